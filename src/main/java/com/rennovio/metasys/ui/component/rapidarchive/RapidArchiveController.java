/*
 * Loads, edits and saves a table of field controllers held in a RapidArchiveFieldControllerModel.
 * Existing rows come from one asynchronous archive request per supervisory device, whose replies
 * arrive in updateData(int, RapidArchiveMmsReply), or from one synchronous batched property read.
 * New rows are built from a selected row using the supervisor, template and device-type caches
 * loaded beforehand. CAF parameter values are read and written through CafApiTransport; writes go
 * one batch at a time behind two static semaphores, and a lock-guarded counter tracks requests
 * still waiting for a reply. save and saveCafModel gather every change set on the calling thread,
 * then run the remote steps in a fixed order on a worker thread, counting units for a percent
 * message and collecting failures in failedRequests.
 */
package com.rennovio.metasys.ui.component.rapidarchive;

import com.rennovio.components.Callback;
import com.rennovio.domain.core.AttrRef;
import com.rennovio.domain.core.BACoid;
import com.rennovio.domain.core.BooleanPointer;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.DomainString;
import com.rennovio.domain.core.EnumProp;
import com.rennovio.domain.core.IntegerPointer;
import com.rennovio.domain.core.ListofProp;
import com.rennovio.domain.core.LongPointer;
import com.rennovio.domain.core.ObjRef;
import com.rennovio.domain.core.Pair;
import com.rennovio.domain.core.StringProp;
import com.rennovio.domain.core.Struct;
import com.rennovio.domain.core.StructElement;
import com.rennovio.domain.core.StructElementProp;
import com.rennovio.domain.core.StructProp;
import com.rennovio.domain.core.UniqueProp;
import com.rennovio.domain.core.ValueList;
import com.rennovio.domain.createitem.CreateItemResult;
import com.rennovio.domain.getnavview.Node;
import com.rennovio.domain.getview.Group;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.SubGroup;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.getview.ViewData;
import com.rennovio.domain.objects.Objects;
import com.rennovio.domain.rapidarchive.RapidArchiveMmsController;
import com.rennovio.domain.rapidarchive.RapidArchiveMmsIntegration;
import com.rennovio.domain.rapidarchive.RapidArchiveMmsReply;
import com.rennovio.domain.rapidarchive.RapidArchiveMmsRequest;
import com.rennovio.domain.rapidarchive.RapidArchiveMmsRequestEncoder;
import com.rennovio.domain.readpropertiesmultiple.Item;
import com.rennovio.domain.readpropertiesmultiple.Items;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.reference.FullyQualifiedReferenceFormatException;
import com.rennovio.domain.trunkutilities.CafModel;
import com.rennovio.domain.trunkutilities.CafObject;
import com.rennovio.domain.trunkutilities.CafObjectsModel;
import com.rennovio.domain.trunkutilities.CafProperty;
import com.rennovio.domain.trunkutilities.ControllerObject;
import com.rennovio.domain.trunkutilities.TrunkUtilitiesMmsReply;
import com.rennovio.domain.trunkutilities.TrunkUtilitiesMmsRequest;
import com.rennovio.domain.type.AbstractDataType;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.domain.type.EnumDataType;
import com.rennovio.domain.type.ObjRefDataType;
import com.rennovio.domain.type.StringDataType;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.domain.writepropertymultiple.WritePropertyMultipleResponseData;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.framework.mve.MVEValidationCanceledException;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.Option;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.framework.util.ReadPropertyUtil;
import com.rennovio.framework.util.ZipAndEncode;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ArchiveWS;
import com.rennovio.metasys.command.remote.ItemCreationWS;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWSImpl;
import com.rennovio.metasys.command.remote.WritePropertyMultipleException;
import com.rennovio.metasys.ui.component.GetDiscoveryStatusDirectable;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.equipmentdiscovery.EquipmentDiscoveryController;
import com.rennovio.metasys.ui.component.pointlisteditor.PointListRow;
import com.rennovio.metasys.ui.component.pointlisteditor.PropertiesBuilder;
import com.rennovio.metasys.ui.component.trunkutilities.CafApiReplyListener;
import com.rennovio.metasys.ui.component.trunkutilities.CafApiTransport;
import com.rennovio.metasys.ui.component.trunkutilities.ParameterDefinition;
import com.rennovio.metasys.ui.component.trunkutilities.ViewModeOption;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.util.NodeUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.TreeNode;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Interfaces with NAEs to discover the Field Controllers residing in an archive and converts the data to model objects.
 *
 */
public class RapidArchiveController implements RapidArchiveReplyListener, CafApiReplyListener
{
    /**
     * Root reference whose direct children loadTemplateMap reads as controller templates; the text
     * is passed to WizardUtil.getNodeList exactly as written, placeholder included.
     */
    private static final String CONTROLLER_TEMPLATES_REFERENCE = "SCT:SCT/$site.ControllerTemplates";	
	/**
	 * Property id given to a parameter column when its CAF object lists no properties;
	 * getParameterColumns and addCafColumns both fall back to it.
	 */
	private static final int DEFAULT_VALUE_ATTR = 3113;
	/**
	 * Number of seconds writeCafModel waits for saveReply on each batch before recording that
	 * batch as failed with status 33822; read once when the class loads.
	 */
	private final static int CafBatchSaveTimeout = FrameworkProperties.getCafBatchTimeout();

    private static Logger logger = LogManager.getLogger(RapidArchiveController.class);
    
    /**
     * Resource keys for the error dialogs that save and saveCafModel show before returning false
     * to their callback.
     */
    private static final String ERROR_PENDING_MMS_KEY = "rapidArchive.fieldController.pendingMMS";
    private static final String ERROR_INVALID_FIELDS_KEY = "rapidArchive.fieldController.invalidFields";
    private static final String ERROR_INVALID_FIELDS_TITLE_KEY = "rapidArchive.fieldController.invalidFields.title";
    
    /**
     * Shared transports; each request passes this controller as its listener, so replies come back
     * through updateData and saveReply on the transport's threads.
     */
    private RapidArchiveTransport transport = RapidArchiveTransport.getInstance();
    private CafApiTransport cafTransport = CafApiTransport.getInstance();
    /**
     * String size declared for the point category struct element when the template device reports
     * product release 10.0 or later.
     */
    public static final int POINT_CATEGORY_LENGTH = 255;
    
    /**
     * Holds every row shown in the table; all loading, insertion and CAF methods read and write it
     * by row index and column index.
     */
    private RapidArchiveFieldControllerModel model = new RapidArchiveFieldControllerModel();
    
    /**
     * Filled by loadSupervisorIntegrationMap: each supervisory device, as a reference plus item
     * name, maps to its integration child nodes in discovery order. insertNewFieldController looks
     * up a row's supervisory device here to find the integration the new row belongs to.
     */
    private Map<ObjRef, List<Node>> supervisorIntegrationMap = new LinkedHashMap<ObjRef, List<Node>>();
    /**
     * Cache of device-type options per integration reference, filled by
     * getDeviceTypesForIntegration; a discovery that returns no class ids is not cached, so the
     * next call runs discovery again.
     */
    private Map<String, Option[]> integrationDeviceMap = new HashMap<String, Option[]>();
    /**
     * Filled by loadTemplateMap from attribute 3060 of each template; a template without that
     * attribute is not added to any class id.
     */
    private Map<Integer,List<Node>> classTemplateMap = new LinkedHashMap<Integer,List<Node>>(); 
    /**
     * Filled from attribute 6050 of each template in loadTemplateMap; entries are added or
     * replaced but this map is not cleared between loads.
     */
    private Map<String, String> eqDefTemplateMap = new LinkedHashMap<String, String>(); //<TemplateObjRef, EquipmentDefinition>
    /**
     * Filled from attribute 908 of each equipment definition; getTemplateAuthorizationCategory
     * also stores "5" here for any template it is asked about that has no entry.
     */
    private Map<String, String> templateAuthCategoryMap = new LinkedHashMap<String, String>(); //<TemplateObjRef, AuthorizationCategory>
    /**
     * Records the template each existing controller held when its archive reply arrived, and is
     * updated after each template write; save compares against it to find changed templates and
     * getExistingTemplate reads it.
     */
    private Map<String, ObjRef> deviceTemplateMap = new LinkedHashMap<String, ObjRef>(); //<FQR,Template ObjRef>
    /**
     * Correlation id to supervisory node for archive requests still awaiting a reply; the loader
     * thread also uses its size to keep at most ten requests outstanding.
     */
    private Map<Integer, NavNode> searchRequests = Collections.synchronizedMap(new HashMap<Integer, NavNode>());
    
    /**
     * Load progress: updateData reports loading done when completedNAEs reaches
     * searchedSupervisors, and picks the error message when failedNAEs is above zero.
     */
    private int searchedSupervisors;
    private int completedNAEs;
    private int failedNAEs = 0;
    /**
     * Save progress: each unit of work adds one to totalNumberSent when started and one to
     * totalNumberCompleted when finished, so updateProgress reaches 100 percent when both equal
     * totalNumberToSend.
     */
    private int totalNumberCompleted;
    private int totalNumberSent;
    private int totalNumberToSend = 0;
    /**
     * Failure key, usually an FQR or a message, mapped to a status code; written under
     * synchronized(this) in addToFailedRequests, so a second failure for the same key replaces the
     * first code. Cleared at the start of save and saveCafModel.
     */
    private HashMap<String, Integer> failedRequests = new HashMap<String, Integer>();
    /**
     * CAF FQRs whose reply values were already applied; with preserveCafParams set,
     * updateData(CafModel) skips rows whose FQR is listed unless the row is new or has no existing
     * template.
     */
    private ArrayList<String> cafsLoaded = new ArrayList<String>();
   
    /**
     * recreatePoints and createMuiObjects decide whether save deletes and recreates points and
     * whether it builds equipment objects, spaces and relationships; readWriteOnlineCaf chooses
     * online over archive CAF traffic, and writeOnlineAndArchiveCaf makes saveCafModel also write
     * the archive.
     */
    public boolean recreatePoints = true;
    public boolean createMuiObjects = true;
    public boolean preserveCafParams = false;
    public boolean readWriteOnlineCaf = false;
    public boolean writeOnlineAndArchiveCaf=false;
	/**
	 * Passed into every model call that builds or reads CAF data for a row.
	 */
	private boolean isParameterSheet;
	/**
	 * Online connection given to online CAF read requests and to the online copy written by
	 * saveCafModel; it stays null until setConnection is called.
	 */
	private TrunkUtilityConnection connection;
	/**
	 * Set for each template in createEquipmentsDefinitionFromControllerTemplates from the
	 * template's product release, then read while building that template's struct declaration and
	 * per-point values.
	 */
	private boolean hasCategoryData = false;
	
   	 protected boolean isParameterSheet()
    {
    	return isParameterSheet;
    }
    
    private String _siteDirectorReference;
    /**
     * Template item name that preservingCafParams compares against; updateData also puts it in
     * place of a matching controller's template username.
     */
    private String selectedTemplate = null;
	
	/**
	 * Element ids of the struct declared for each equipment definition attribute; the per-point
	 * StructElement values are added in the same order as these declarations.
	 */
	private static final Integer LABEL_ID = 10;
	private static final Integer SHORT_NAME_ID = 470;
	private static final Integer CATEGORY_ID = 472;
	private static final Integer ATTRIBUTE_ID = 225;
	private static final Integer INSTANCE_ID = 5;
	private static final Integer NET_POINT_ADDRESS_ID = 117;
	private static final Integer NET_POINT_TYPE_ID = 116;
	private static final Integer SEARCH_CRITERIA_ID = 471;
	
	/**
	 * Short names placed in equipment definition structs are cut to this many characters.
	 */
	public static final Integer SHORT_NAME_MAX_LENGTH = 32;
	/**
	 * Cap used both by truncatePointName and as the declared size of the instance and search
	 * string elements.
	 */
	private static final Integer POINT_NAME_MAX_LENGTH = 400;
	/**
	 * Limit on the number of point structs written into one equipment definition, and the declared
	 * list limit of that attribute.
	 */
	private static final int EQUIP_DEF_MAX_ATTRS = 200;

    /**
     * Receives every status line shown by the wizard: load progress, completion messages and save
     * percentages.
     */
    private final Callback updateWizardStatusMsgCallback;
	
    /**
     * With preserveCafParams set, point recreation and equipment object creation start off and the
     * model disallows template changes; updateViewOptions can later turn the first two back on.
     * The site director reference is only stored here.
     */
    public RapidArchiveController(boolean isParameterSheet, String siteDirectorReference, boolean preserveCafParams, String selectedTemplate, Callback updateWizardStatusMsgCallback)
    {
        this.updateWizardStatusMsgCallback = updateWizardStatusMsgCallback;
        
        this.isParameterSheet=isParameterSheet;
    	_siteDirectorReference=siteDirectorReference;
    	this.preserveCafParams = preserveCafParams;
        recreatePoints = !preserveCafParams;
        createMuiObjects = !preserveCafParams;
        model.setPreserveCafParams(preserveCafParams);
        model.setSelectedTemplate(selectedTemplate);
        model.setAllowTemplateModification(!preserveCafParams);
        cafsLoaded = new ArrayList<String>();
        this.selectedTemplate = selectedTemplate;
    }

    public RapidArchiveFieldControllerModel getModel()
    {
        return model;
    }
    
    /**
     * Keeps the point and equipment options and forces both online CAF options off, so later CAF
     * reads and writes use the archive.
     */
    public void updateRacOptions(boolean recreatePoints, boolean createMuiObjects) {
    	updateViewOptions(recreatePoints,createMuiObjects,false,false);
    }
    
    public void updateViewOptions(boolean recreatePoints, boolean createMuiObjects
    		, boolean readWriteOnlineCaf
    		,boolean writeOnlineAndArchiveCaf
    		) {
    	this.recreatePoints= recreatePoints;
    	this.createMuiObjects= createMuiObjects;
    	this.readWriteOnlineCaf=readWriteOnlineCaf;
    	this.writeOnlineAndArchiveCaf=writeOnlineAndArchiveCaf;
    }
    
    /**
     * Counts the supervisory devices to wait for on the calling thread, then sends one archive
     * request per supervisory device from a background thread. With an empty list, each site
     * node's supervisory children are counted and the thread appends every NavNode child to the
     * caller's list, non-supervisory ones included; those are skipped when sending. With a
     * non-empty list, the count is simply the list size.
     */
    public void populateExistingControllers(final ArrayList<NavNode> devices)
    {
        // These counters must start at zero because updateData compares completedNAEs to
        // searchedSupervisors to decide when loading is done.
        searchedSupervisors = 0;
        completedNAEs = 0;
        failedNAEs = 0;
        final List<DefaultNavNodeModel> nodes = NodeUtil.getSiteNodes();
        if(nodes != null && !nodes.isEmpty())
        {
            if( devices.size() == 0 )
            {
                //Just query the SD for the field controllers
                for (DefaultNavNodeModel sdNode : nodes)
                {
                    for(int j = 0; j < sdNode.getChildCount(); j++)
                    {
                        TreeNode naeNode = sdNode.getChildAt(j);
                        if(naeNode instanceof NavNode)
                        {
                            if(NodeUtil.isSupervisoryDevice(((NavNode)naeNode).getClassId()))
                            {
                                searchedSupervisors++;
                            }
                        }
                    }
                }
            }
            else
            {
                //Search only the passed in NAEs
                searchedSupervisors = devices.size();
            }
            
            // The message gets the completed count, zero here, and the number of devices being
            // waited for.
            updateWizardStatusMsgCallback.execute(MessageFormat.format(LangStringResources.getString("rapidArchive.fieldController.loading"), completedNAEs, devices.size() == 0 ? searchedSupervisors : devices.size()));
            
            // Requests are sent off the calling thread because the loop below may sleep while ten
            // requests are outstanding.
            new Thread("Rapid Archive Data Loader")
            {
                @Override
                public void run()
                {
                    if( devices.size() == 0 )
                    {
                        //Just query the SD for the field controllers
                        for (DefaultNavNodeModel sdNode : nodes)
                        {
                            for(int j = 0; j < sdNode.getChildCount(); j++)
                            {
                                TreeNode naeNode = sdNode.getChildAt(j);
                                if(naeNode instanceof NavNode)
                                {
                                    // Every child is appended; the supervisory-device test in the
                                    // next loop filters out the rest.
                                    devices.add((NavNode)naeNode);
                                }
                            }
                        }
                    }
                    
                    for(NavNode currentNode : devices)
                    {
                        if(NodeUtil.isSupervisoryDevice(currentNode.getClassId()))
                        {
                            // Throttle: updateData removes an entry for each reply, so this polls
                            // every 250 ms until fewer than ten requests are pending. An interrupt
                            // is only logged and the wait goes on.
                            while(searchRequests.size() >= 10)
                            {
                                try
                                {
                                    sleep(250);
                                }
                                catch (InterruptedException e)
                                {
                                    logger.error(e.getMessage(), e);
                                }
                                
                            }
                            
                            // If parsing fails, the request is still sent with this empty
                            // reference, and the device still counts toward completion.
                            FullyQualifiedReference deviceRef = new FullyQualifiedReference(); 
                            try
                            {
                                deviceRef = FullyQualifiedReference.parse(currentNode.getReference());
                            }
                            catch (FullyQualifiedReferenceFormatException e)
                            {
                                logger.error("Error creating payload: ", e);
                            }
                            // The archive name and customer id are read fresh for each request in
                            // createPayload.
                            RapidArchiveMmsRequestEncoder payload = createPayload(deviceRef);
                            // The id is stored after the request is sent, while the map is held.
                            // updateData reads this map under the same lock to find the
                            // supervisor, so a reply that arrives early waits for the put.
                            synchronized (searchRequests)
                            {
                                Integer correlationId = transport.readFieldControllers(payload, RapidArchiveController.this);
                                searchRequests.put(correlationId, currentNode);
                            }
                        }
                    }
                }
            }.start();
        }
        else
        {
            logger.error("Invalid NavTree - Aborting load of Field Controllers");
        }
    }
    
    /**
     * Reads the "Hardware" navigation view under the given reference on the calling thread and
     * turns each direct child into a node model carrying reference, name and class id. It then
     * hands them to the Collection overload. A failed call, or a view with no children, ends
     * loading with the error message and an empty argument.
     */
    public void populateExistingControllers(final String deviceRef)
    {
        Node rootNavNode = null;
        try
        {
            rootNavNode = ItemMonitoringAndCommandingWS.getNavView(deviceRef, "Hardware",
                    53, 1, false, -1, "1.0");
        }
        catch (CommandExecutionException e)
        {
            logger.error("Error Loading field controllers", e);
            updateWizardStatusMsgCallback.execute(MessageFormat.format(LangStringResources.getString("rapidArchive.fieldController.doneLoadingErrors"), ""));
            return;
        }
        if(rootNavNode != null && rootNavNode.getNode() != null && !rootNavNode.getNode().isEmpty())
        {
            Collection<DefaultNavNodeModel> devices = new ArrayList<DefaultNavNodeModel>();
            for(Node childNode : rootNavNode.getNode())
            {
                DefaultNavNodeModel model = new DefaultNavNodeModel(childNode.getReference(), childNode.getItemName());
                model.setClassId(childNode.getClassId());
                devices.add(model);
            }
            populateExistingControllers(devices);
        }
        else
        {
            logger.error("Error Loading field controllers, no data returned from GetNavView");
            updateWizardStatusMsgCallback.execute(MessageFormat.format(LangStringResources.getString("rapidArchive.fieldController.doneLoadingErrors"), ""));
        }
    }
    
    /**
     * Loads rows synchronously for the given devices with one batched read of attributes 908 and
     * 12193 for all of them, then adds one EXISTING row per device and refreshes the table once.
     * The collection must not be empty, since its first reference becomes the base reference of
     * the read.
     */
    public void populateExistingControllers(Collection<DefaultNavNodeModel> devices)
    {
        Set<String> objects = new HashSet<String>();
        List<Integer> attributes = new ArrayList<Integer>(Arrays.asList(new Integer[] {908, 12193}));
        
        for(DefaultNavNodeModel device : devices)
        {
            objects.add(device.getReference());
        }
        
        // The attribute list is the same for every object; replies are matched to devices below by
        // case-insensitive reference.
        Items fieldControllerInfo = ReadPropertyUtil.createWithIdenticalAttributeLists(objects.iterator().next(), objects, attributes, new ItemMonitoringAndCommandingWSImpl()).execute();
        
        for(DefaultNavNodeModel currentNode : devices)
        {
            Map<Integer, Object> values = new HashMap<Integer, Object>();
            if(fieldControllerInfo != null && fieldControllerInfo.getItems() != null && !fieldControllerInfo.getItems().isEmpty())
            {
                for(Item item : fieldControllerInfo.getItems())
                {
                    if(item.getObject() != null)
                    {
                        // Only the first item whose reference matches the device supplies values;
                        // the break stops the scan there.
                        if(currentNode.getReference().equalsIgnoreCase(item.getObject().getRef()))
                        {
                            for(Property property : item.getObject().getProperty())
                            {
                                if(property.getData() != null)
                                {
                                    values.put(property.getId(), property.getData().getCurrentValue());
                                }
                            }
                            break;
                        }
                    }
                }
            }

            // A device whose reference does not parse is logged and left out of the table.
            FullyQualifiedReference fullyQualifiedReference = null;
            try
            {
                fullyQualifiedReference = FullyQualifiedReference.parse(currentNode.getReference());
            }
            catch (FullyQualifiedReferenceFormatException e)
            {
                logger.error("Failed to parse FQR", e);
                continue;
            }
            
            String name = currentNode.getName(); 
            ObjRef device = new ObjRef();
            device.setObjRef(fullyQualifiedReference.getDeviceReference());
            ObjRef supervisor = new ObjRef();
            supervisor.setObjRef(fullyQualifiedReference.getParent().toString());
            Integer classId = currentNode.getClassId();
            String description = null;
            // Attribute 908 is read as an enum whose content is the numeric category; a device
            // without it gets category 12.
            int category = values.containsKey(908) ? Integer.valueOf(((com.rennovio.domain.core.Enum)values.get(908)).getContent()) : 12;
            String mac = null;
            IntegerPointer macAddress = null;
            LongPointer instanceNumber = null;
            String neuronId = null;
            String dsn1 = null;
            String dsn2 = null;
            IntegerPointer n2Address = null;
            Integer controllerNumber = null;
            Boolean dhcpEnabled = null;
            String ipAddress = null;
            String ipMask = null;
            String ipRouter = null;
            ObjRef template = new ObjRef();
        	// The template is used only when attribute 12193 came back as an ObjRef; otherwise the
        	// row gets an empty ObjRef.
        	if(values.containsKey(12193) && (values.get(12193) instanceof ObjRef))
        	{
        		template = (ObjRef)values.get(12193);
        		
        	}

            
            // Only category and template come from the read; every address and identity field is
            // passed as null for these rows.
            model.addFieldController(fullyQualifiedReference, name, device, supervisor, classId, description, category,
                    mac, macAddress, instanceNumber, controllerNumber, dhcpEnabled, ipAddress, ipMask, ipRouter, neuronId, dsn1, dsn2, n2Address,
                    null, null, null, null, template, null, null, RapidArchiveFieldControllerModel.State.EXISTING, false);
        }
        model.fireTableDataChanged();
        updateWizardStatusMsgCallback.execute(LangStringResources.getString("rapidArchive.fieldController.doneLoading"));
    }
    
    /**
     * Builds one archive read request for a device. customerId is parsed from FrameworkProperties
     * and defaults to 0 when it is null or empty; non-numeric text makes Integer.valueOf throw.
     */
    private RapidArchiveMmsRequestEncoder createPayload(FullyQualifiedReference deviceFQR)
    {
        String archiveName = MetasysProperties.getArchiveName();
        int customerId = (FrameworkProperties.customerId != null && !FrameworkProperties.customerId.isEmpty()) ? Integer.valueOf(FrameworkProperties.customerId) : 0;

        RapidArchiveMmsRequest request = new RapidArchiveMmsRequest(archiveName, customerId, deviceFQR);
        return new RapidArchiveMmsRequestEncoder(request);
    }
    
    /**
     * Rebuilds the supervisor-to-integration cache from a depth-3 node read of each site node,
     * made on the calling thread. The map is cleared first, so devices absent from the new read
     * disappear, and a supervisory device with no integrations maps to an empty list.
     */
    public void loadSupervisorIntegrationMap()
    {
        supervisorIntegrationMap.clear();
        final List<DefaultNavNodeModel> nodes = NodeUtil.getSiteNodes();
        if(nodes != null && !nodes.isEmpty())
        {
            for(DefaultNavNodeModel naeNavNode : nodes)
            {
                Collection<Node> discoveredNodes = WizardUtil.getNodeList(naeNavNode.getReference(), 3);
                for(Node supervisor : discoveredNodes)
                {
                    if(NodeUtil.isSupervisoryDevice(supervisor.getClassId()))
                    {
                        List<Node> deviceList = new ArrayList<Node>();
                        for(Node integration : supervisor.getNode())
                        {
                            if(NodeUtil.isIntegration(integration.getClassId()))
                            {
                                deviceList.add(integration);
                            }
                        }
                        ObjRef ref = new ObjRef();
                        ref.setObjRef(supervisor.getReference());
                        ref.setItemName(supervisor.getItemName());
                        supervisorIntegrationMap.put(ref, deviceList);
                    }
                }
            }
        }
        else
        {
            logger.error("Invalid NavTree - Aborting load of Field Controllers");
        }
    }
    
    /**
     * Returns the map's live key set, which changes on the next loadSupervisorIntegrationMap.
     */
    public Collection<ObjRef> getSupervisors()
    {
        return supervisorIntegrationMap.keySet();
    }
    
    /**
     * Returns null for a reference that is not a key; insertNewFieldController iterates the result
     * directly.
     */
    public Collection<Node> getIntegrations(ObjRef objRef)
    {
        return supervisorIntegrationMap.get(objRef);
    }

	/**
	 * Two batched reads: attributes 3060 and 6050 of every template under
	 * CONTROLLER_TEMPLATES_REFERENCE, which fill classTemplateMap and eqDefTemplateMap. Then
	 * attribute 908 of every equipment definition found, which fills templateAuthCategoryMap. Only
	 * classTemplateMap is cleared first.
	 */
	public void loadTemplateMap() {
		this.classTemplateMap.clear();
		Collection<Node> nodes =
				WizardUtil.getNodeList(CONTROLLER_TEMPLATES_REFERENCE, 
									   1);
		if (nodes != null && !nodes.isEmpty()) {
			String templateFQR="";
			Set<String> nodeStrings=new HashSet<String>();
			
			for (Node node : nodes) {
				// The first reference met serves as the base reference of the batched read.
				if (templateFQR.isEmpty()) {
					templateFQR=node.getReference();
				}
				nodeStrings.add(node.getReference());
			}
			Items propResult = 
					ReadPropertyUtil.createWithIdenticalAttributeLists(templateFQR, nodeStrings, 
																		Arrays.asList(new Integer[] {3060, 6050}),
															 		 new ItemMonitoringAndCommandingWSImpl()).execute();

			if (propResult != null && 
		  		propResult.getItems()!= null && propResult.getItems().size() > 0) {
				for (Node node : nodes) {
					// This default is overwritten before use; a node is added to the map only when
					// its 3060 property is found.
					Integer classId = 1023;
						
					for (Item item : propResult.getItems()) {
						com.rennovio.domain.getview.Object obj=item.getObject();
						if (obj != null && obj.getRef().equalsIgnoreCase(node.getReference())) {
							for (Property property : obj.getProperty()) {
								if (property != null && property.getId()==3060) {
									classId =  Integer.valueOf(property.getData().getEnum().getContent());
									ObjRef ref = new ObjRef();
									ref.setObjRef(node.getReference());
									ref.setItemName(node.getItemName());
									// Templates are grouped by the class id read from their own
									// 3060 value; two templates for the same class end up in one
									// list in node order.
									if(this.classTemplateMap.containsKey(classId)){
										this.classTemplateMap.get(classId).add(node);
									}
									else {
										List<Node> tempList = new ArrayList<Node>();
										tempList.add(node);
										this.classTemplateMap.put(classId,tempList);
									}
								}
								else if(property != null && property.getId()==6050) {
									// Only a non-nil reference with non-empty text is recorded as
									// the template's equipment definition.
									ObjRef objref = property.getData().getObjref();
								      if(objref != null && !objref.isNil()) {
								    	  String equipDef = objref.getObjRef();
								    	  if(equipDef!=null && !equipDef.isEmpty()) {
								    		  this.eqDefTemplateMap.put(node.getReference(), equipDef);
								    	  }
								      }
								}
								
							}
							// Stops scanning items once the one for this node has been handled.
							break;
						}
					}					
				}
			}
			
			//Read the authorization category of each equipment definition
			String eqDefStr="";
			Set<String> eqDefs=new HashSet<String>();
			// Collects the distinct equipment definitions; the first one seen becomes the base
			// reference of the second read.
			for ( String eqDef : this.eqDefTemplateMap.values()) {
				if (eqDefStr.isEmpty()) {
					eqDefStr=eqDef;
				}
				eqDefs.add(eqDef);
			}
			
			propResult = 
					ReadPropertyUtil.createWithIdenticalAttributeLists(eqDefStr, eqDefs, 
																		Arrays.asList(new Integer[] {908}),
															 		 new ItemMonitoringAndCommandingWSImpl()).execute();
			
			if (propResult != null && 
		  		propResult.getItems()!= null && propResult.getItems().size() > 0) {
				for (Item item : propResult.getItems()) {
					com.rennovio.domain.getview.Object obj=item.getObject();
					// For each definition read, only the first template in insertion order that
					// points to it gets the category, because of the break below. A second
					// template sharing the definition falls back to "5" in
					// getTemplateAuthorizationCategory.
					for (Map.Entry<String, String> e : this.eqDefTemplateMap.entrySet()) {
						String tempRef = e.getKey();
						String eqDef = e.getValue();
						if (obj != null && obj.getRef().equalsIgnoreCase(eqDef)) {
							for (Property property : obj.getProperty()) {
								if (property != null && property.getId()==908) {
									String authCat =  property.getData().getEnum().getContent();
									this.templateAuthCategoryMap.put(tempRef, authCat);
								}
							}
							break;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Returns the cached list itself for a known class id, or a new empty list otherwise, so
	 * callers can iterate without checks.
	 */
	public Collection<Node> getTemplates(Integer classId) {
		if(this.classTemplateMap!=null && classTemplateMap.containsKey(classId)) {
			List<Node> nodes = this.classTemplateMap.get(classId);
			if(nodes!=null)
				return this.classTemplateMap.get(classId);
		}
		return new ArrayList<Node>();
	}

	/**
	 * An unknown template gets "5", which is stored so the same value comes back on later calls.
	 */
	public String getTemplateAuthorizationCategory(String templateRef) {
		
		if(!this.templateAuthCategoryMap.containsKey(templateRef)) {
			this.templateAuthCategoryMap.put(templateRef, Integer.toString(5));
		}
		return this.templateAuthCategoryMap.get(templateRef);
		
	}

	/**
	 * Runs a discovery directable with option 4 on the calling thread and turns each returned
	 * class id into an Option labelled from the object-name dictionary. A null or empty reference,
	 * or a discovery with no class ids, yields an empty array that is not cached. Later calls for
	 * a cached reference return the same array.
	 */
	public Option[] getDeviceTypesForIntegration(String integrationRef)
    {
        if(integrationRef != null && !integrationRef.isEmpty())
        {
            if(!integrationDeviceMap.containsKey(integrationRef))
            {
                GetDiscoveryStatusDirectable directable = (GetDiscoveryStatusDirectable) MetasysComponentFactory.instance().createGetDiscoveryStatusDirectable();
                directable.setReference(integrationRef);
                directable.setSubReference(null);
                directable.setDiscoveryOption(4);
                directable.setEngParam1(new Long(0));
                directable.setEngParam2(new Long(0));
                directable.execute();
                LongPointer[] supportedDevicesEnum = directable.getDeviceClassIds();
                if (supportedDevicesEnum == null || supportedDevicesEnum.length < 1)
                {
                    return new Option[0];
                }

                int deviceEnumLength = supportedDevicesEnum.length;

                Option[] enumItems = new Option[deviceEnumLength];

                for (int localX = 0; localX < deviceEnumLength; ++localX)
                {
                    // The long class id is narrowed to int for the Option value and the dictionary
                    // lookup.
                    int enumValue = (int)supportedDevicesEnum[localX].getValue().longValue();
                    enumItems[localX] = new Option(DictionaryUtil.getEnumItem(DictionaryUtil.OBJECT_NAMES, enumValue),enumValue);
                }
                
                integrationDeviceMap.put(integrationRef, enumItems);
            }
            return integrationDeviceMap.get(integrationRef);
        }
        else
        {
            return new Option[0];
        }
    }
 
    /**
     * Splits a name into its text and trailing digits and counts up until the result is not in
     * children, keeping the digit width. "FD-4" gives "FD-5"; "Box007" with "Box008" taken gives
     * "Box009". A name with no trailing digits gets a space and starts from 1, so "Room" becomes
     * "Room 1".
     */
    private String generateName(String name, Set<String> children)
    {
        String textUpToNumbers = name.replaceAll("\\d*$", "");
        // Removes the text part to leave the trailing digits; for "Box007", textUpToNumbers is
        // "Box" and numbers is "007".
        String numbers = name.replace(textUpToNumbers, "");
        int digits = numbers.length();

        if(numbers.isEmpty())
        {
            textUpToNumbers += " ";
            numbers = "0";
        }

        int number = 0;
        try
        {
            // Digits too long for an int leave number at 0, so "X99999999999", eleven digits,
            // becomes "X00000000001".
            number = Integer.valueOf(numbers);
        } 
        catch(NumberFormatException nfe)
        {
            logger.debug(nfe.getMessage(), nfe);
        }
        do
        {
            ++number;
            numbers = Integer.toString(number);
            // Pads with leading zeros back to the original width; width zero, the no-digit case,
            // adds nothing.
            while(numbers.length() < digits)
            {
                numbers = "0" + numbers;
            }
        } while(children.contains(textUpToNumbers + numbers));

        return textUpToNumbers + numbers;
    }
    
    /**
     * Returns the node's children as a List stored on the node. A non-List collection is copied
     * into an ArrayList, which replaces the node's own collection, so the node and caller share
     * one list afterwards. A null node gives a new empty list that no node holds.
     */
    private List<Node> getChildrenAsList(Node navNode)
    {
        if(navNode == null)
        {
            return new ArrayList<Node>();
        }
        
        List<Node> childList = null;
        if(navNode.getNode() instanceof List)
        {
            childList = (List<Node>)navNode.getNode();
        }
        else
        {
            if(navNode.getNode() != null)
            {
                childList = new ArrayList<Node>(navNode.getNode());
            }
            else
            {
                childList = new ArrayList<Node>();
            }
            navNode.setNode(childList);
        }
        
        return childList;
    }

    /**
     * Monitor shared by insertNewFieldController and the row-adding part of updateData, so an
     * inserted row and rows from an archive reply are not added at the same moment.
     */
    final Object LOCK = new Object();
    /**
     * Adds one NEW row. With index >= 0 the row is derived from the selected row: the next free
     * name and FQR segment under the same integration, same category, class and version, next MAC
     * address, a free instance id, controller number plus one, and the next IP address when DHCP
     * is off. With a negative index, defaults go under the first integration found. Here parent
     * holds the supervisory device and supervisor the integration, matching the argument order
     * used in updateData.
     */
    public void insertNewFieldController(int index)
    {
        synchronized (LOCK) {
            
        	// Defaults for the no-selection case; the FQR has empty site and device parts and only
        	// the item name.
        	FullyQualifiedReference fullyQualifiedReference = new FullyQualifiedReference("","","FD-4");
            String name = "FD-4";
            ObjRef parent = null;
            ObjRef supervisor = new ObjRef();
            ObjRef device = new ObjRef();
            String description = "";
            int category = 5;
            IntegerPointer macAddress = new IntegerPointer(4);
            String mac = "";
            String mapperName = null;
            int classId = 197;
            Integer version = null;
            Integer controllerNumber = null;
            LongPointer instanceNumber = null;
            String neuronId = null;
            String dsn1 = null;
            String dsn2 = null;
            IntegerPointer n2Address = null;
            String selectedDeviceTypeValue = null;
            Boolean dhcpEnabled = null;
            String ipAddress = null;
            String ipMask = null;
            String ipRouter = null;
            String controllerVersion = "-1";
            if(index >= 0)
            {
                //make name based off of the selected one        	
                parent = ((ObjRefDataType)model.getValueAt(index, 2)).getDomainData().getObjref();


                ObjRefDataType selectedSupervisor = ((ObjRefDataType)model.getValueAt(index, 3));
                ObjRef supRef = selectedSupervisor.getDomainData().getObjref();
                // Column 3 holds the integration; a nil value leaves the new row's integration
                // empty.
                if(!supRef.isNil())
                {
                    supervisor.setObjRef(supRef.getObjRef());
                    supervisor.setItemName(supRef.getItemName());
                }
                
                // The new row gets the selected row's template under a new username from the
                // model; device carries it into the template argument of addFieldController.
                ObjRef template = model.getSelectedTemplate(index);
        		if(!template.isNil() && template.getItemName()!=null) {
        			device.setObjRef(template.getObjRef());
        			String username = model.getUsernameForNewTemplate(template.getItemName());
        			device.setItemName(username);
        		}

                //get integration from parent supervisor
                Node selectedNAE = null;
                // Picks the integration node under the selected row's supervisory device whose
                // reference equals column 3; if none matches, selectedNAE stays null and no
                // existing children are considered.
                for(Node nae : getIntegrations(parent))
                {
                    if(nae.getReference().equals(supervisor.getObjRef()))
                    {
                        selectedNAE = nae;
                        break;
                    }
                }

                // Names and last reference segments of children already present on the device.
                List<Node> childList = getChildrenAsList(selectedNAE);
                Set<String> usedNames = new HashSet<String>(childList.size());
                for(int i = 0; i < childList.size(); i++)
                {
                    usedNames.add(childList.get(i).getItemName());
                }

                Set<String> usedReference = new HashSet<String>(childList.size());
                for(int i = 0; i < childList.size(); i++)
                {
                    String[] nodeName = childList.get(i).getReference().split(RapidArchiveFieldControllerModel.FQR_DELIMITERS);
                    usedReference.add(nodeName[nodeName.length - 1]);
                }

                // Rows of the same integration already in the table, saved or not, are also marked
                // as used, so inserting twice in a row does not repeat a name.
                for(int i = 0; i < model.getRowCount(); i++)
                {
                    ObjRefDataType modelObjRef = (ObjRefDataType)model.getValueAt(i, 3);
                    if(modelObjRef.getDomainData().getObjref().equals(supRef))
                    {
                        usedNames.add(((DataType)model.getValueAt(i, 1)).getData());

                        String[] nodeName = ((StringDataType)model.getValueAt(i, 0)).getData().split(RapidArchiveFieldControllerModel.FQR_DELIMITERS);
                        usedReference.add(nodeName[nodeName.length - 1]);
                    }
                }

                // The name is numbered from the selected row's name: "VAV-07" with "VAV-08" in use
                // gives "VAV-09".
                name = ((DataType)model.getValueAt(index, 1)).getData();
                name = generateName(name, usedNames);

                mapperName = null;

                // The reference segment is numbered independently of the display name, using the
                // last segment of column 0 split by the model's FQR delimiters.
                String[] nodeName = ((StringDataType)model.getValueAt(index, 0)).getData().split(RapidArchiveFieldControllerModel.FQR_DELIMITERS);
                String fqrName = generateName(nodeName[nodeName.length - 1], usedReference);
                fullyQualifiedReference = new FullyQualifiedReference("","", fqrName);

                DataType nameDataType = (DataType)model.getValueAt(index, 1);
                DataType descriptionDataType = (DataType)model.getValueAt(index, 5);
                // A description that equals the selected row's name follows the new name; any
                // other description is copied unchanged.
                if(nameDataType.getData().equals(descriptionDataType.getData()))
                {
                    description = name;
                }
                else
                {
                    description = descriptionDataType.getData();
                }

                // Columns 6 and 4 hold enums whose content is the numeric category and class id; a
                // null class content falls back to 1023.
                category = Integer.valueOf(((AbstractDataType)model.getValueAt(index, 6)).getDomainData().getEnum().getContent());
                //get nextMacAddress
                int nextMacAddress = model.getNextMacAddress(supervisor.getObjRef());
                macAddress.setValue(nextMacAddress);

                String deviceVal = ((AbstractDataType)model.getValueAt(index, 4)).getDomainData().getEnum().getContent();
                classId = deviceVal != null ? Integer.valueOf(deviceVal) : 1023;

                // Column 19 holds the version only when it is an EnumDataType; otherwise version
                // stays null.
                Object versionValue = model.getValueAt(index, 19);
                if(versionValue != null && versionValue instanceof EnumDataType)
                {
                    version = ((EnumDataType)versionValue).getEnumItem();
                }
                
                List<Integer> existingInstanceIds = new ArrayList<Integer>();
                try
                {
                    // Asks the archive for rowCount + 1 available instance ids and keeps those
                    // that parse as integers. The first one the model has not allocated is used:
                    // returned 5, 6 and 7 with 5 allocated gives 6. No free id, or a failed call,
                    // leaves 0.
                    NodeList instances = ArchiveWS.GetAvailableInstanceIds(model.getRowCount() + 1).getElementsByTagName("instance");
                    for(int i = 0; i < instances.getLength(); i++)
                    {
                        org.w3c.dom.Node instance = instances.item(i);
                        if(instance.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE)
                        {
                            try
                            {
                                existingInstanceIds.add(Integer.valueOf(((Element)instance).getAttribute("id")));
                            }
                            catch(NumberFormatException e)
                            {
                                logger.error("Failed to parse instance Id", e);
                            }
                        }
                    }
                }
                catch(CommandExecutionException e)
                {
                    logger.error("Failed to read available instance IDs", e);
                }
                List<Integer> allocatedInstances = model.getAllocatedInstanceNumbers();
                instanceNumber = new LongPointer(0l);
                for(Integer testInstanceId :existingInstanceIds)
                {
                    if(!allocatedInstances.contains(testInstanceId))
                    {
                        instanceNumber = new LongPointer(testInstanceId.longValue());
                        break;
                    }
                }

                //Controller Number
                DataType numObj = (DataType)model.getValueAt(index, 10);
                // noDataObject is a shared placeholder compared by identity; only real data is
                // parsed, and "12" becomes controller number 13.
                if( numObj != null && numObj != RapidArchiveFieldControllerModel.noDataObject ) 
    			{
    				if( numObj.getData() != null && !numObj.getData().isEmpty() ) 
    				{
                        try
                        {
                            controllerNumber = Integer.parseInt(numObj.getData());
                            controllerNumber++;
                        }
                        catch(NumberFormatException e)
                        {
                            logger.error("Unable to parse controller number", e);
                        }
    				}
    			}
    			//DHCP Enabled
                DataType dhcpObj = (DataType)model.getValueAt(index, 11);
                // Boolean.parseBoolean is true only for "true" in any case, so other text counts
                // as DHCP off.
                if( dhcpObj != null && dhcpObj.getData() != null && !dhcpObj.getData().isEmpty() )
                {
                    dhcpEnabled = Boolean.parseBoolean(dhcpObj.getData());
                }
                if( dhcpEnabled == null || !dhcpEnabled )
                {
                    //IP Address
                    DataType ipAddressObj = (DataType)model.getValueAt(index, 12);
                    if( ipAddressObj != null && ipAddressObj.getData() != null && !ipAddressObj.getData().isEmpty() )
                    {
                        Object pointer = ipAddressObj.getDomainObject();
                        // The increment needs the address as an array of at least four values; any
                        // other form is copied as text below.
                        if(pointer instanceof Data && ((Data)pointer).getArray() != null && ((Data)pointer).getArray().getCurValue() != null && ((Data)pointer).getArray().getCurValue().length >= 4)
                        {
                            try
                            {
                                // A clone of the selected row's data is edited so the new address
                                // is formed without writing into the selected row's Data object.
                                Data dupe = (Data)(((Data)pointer).clone());
                                Object suffix = dupe.getArray().getCurValue()[3];
                                if(suffix instanceof IntegerPointer)
                                {
                                    ((IntegerPointer)suffix).setValue(((IntegerPointer)suffix).getValue() + 1);
                                }

                                ipAddress = DataTypeFactory.getDataType(dupe).toString();
                            }
                            catch(CloneNotSupportedException e)
                            {
                                logger.error("Failed to clone ip address", e);
                            }
                        }
                        else
                        {
                            ipAddress = ipAddressObj.getData();
                        }
                    }
                    //Mask
                    DataType maskObj = (DataType)model.getValueAt(index, 13);
                    if( maskObj != null && maskObj.getData() != null && !maskObj.getData().isEmpty() )
                    {
                        ipMask = maskObj.getData();
                    }
                    //Router
                    DataType routerObj = (DataType)model.getValueAt(index, 14);
                    if( routerObj != null && routerObj.getData() != null && !routerObj.getData().isEmpty() )
                    {
                        ipRouter = routerObj.getData();
                    }
                }
                else
                {
                    // With DHCP on, all three address fields are set to zeros.
                    ipAddress = "0.0.0.0";
                    ipMask = "0.0.0.0";
                    ipRouter = "0.0.0.0";
                }
            }
            else
            {
                // No selection: the first supervisory device, in map order, that has any
                // integration is chosen, along with its first integration.
                boolean isSupFound = false;
                if(getSupervisors().size() >= 1)
                {
                    for( ObjRef supObjRef : getSupervisors())
                    {
                        if (getIntegrations(supObjRef).isEmpty())
                            continue;				

                        for( Node nae :	 getIntegrations(supObjRef) )
                        {
                            isSupFound = true;
                            parent = supObjRef;
                            supervisor = new ObjRef();
                            supervisor.setItemName(nae.getItemName());
                            supervisor.setObjRef(nae.getReference());
                            Option[] deviceTypes = getDeviceTypesForIntegration(nae.getReference());
                            // The first device type offered by that integration supplies the class
                            // id when its value is an Integer; otherwise 197 stays.
                            if( deviceTypes.length >= 1 ) {
                                Option defaultOption = deviceTypes[0];
                                classId = defaultOption.getValue() instanceof Integer ? (Integer)defaultOption.getValue() : classId;
                            }
                            break;
                        }
                        if( isSupFound )  
                            break;
                    }
                }
            }

            // When no supervisory device with an integration was found, parent is null and nothing
            // is added.
            if(parent != null)
                model.addFieldController(fullyQualifiedReference, name, parent, supervisor, classId, description, category, mac, macAddress, instanceNumber, controllerNumber, dhcpEnabled, ipAddress, ipMask, ipRouter, neuronId, dsn1, dsn2, n2Address,
                version, mapperName, selectedDeviceTypeValue, null, device, new ObjRef(), controllerVersion, RapidArchiveFieldControllerModel.State.NEW, true);
        }
    }

    /**
     * Reply to one archive request, called on a transport thread. The correlation entry is removed
     * under the same monitor the loader uses, so an early reply waits until the id is stored. An
     * error reply only counts as a failure and is logged. Otherwise each controller of each
     * integration becomes an EXISTING row under LOCK, followed by one validation and refresh.
     * After the last expected reply, the final status message is sent.
     */
    public void updateData(int correlationId, RapidArchiveMmsReply reply)
    {
        NavNode source;
        synchronized (searchRequests)
        {
            source = searchRequests.remove(correlationId);
        }
        completedNAEs++;
    	updateWizardStatusMsgCallback.execute(MessageFormat.format(LangStringResources.getString("rapidArchive.fieldController.loading"), completedNAEs, searchedSupervisors));
        if(reply.getError() != null && reply.getError().getCode() != 0)
        {
            failedNAEs++;
            int errorCode = reply.getError().getCode();
            String errorString = DictionaryUtil.getErrorName(errorCode) + " (" + errorCode + ")";
            String errorMessage = MessageFormat.format(LangStringResources.getString("rapidArchive.fieldController.failedMMS"), errorString, reply.getError().getContent());
            logger.error(errorMessage);
        }
        else
        {
            synchronized (LOCK) {

	            for(RapidArchiveMmsIntegration integration : reply.getIntegrations())
            {
                // This node model only carries the integration's reference and name into the
                // parent ObjRef below.
                DefaultNavNodeModel node = new DefaultNavNodeModel(integration.getReference(), integration.getUserName());
                node.setClassId(Long.valueOf(integration.getClassId()).intValue());
                node.setClassVersion(integration.getClassVersion());
                    for(RapidArchiveMmsController controller : integration.getControllers())
                {
                    FullyQualifiedReference fullyQualifiedReference = new FullyQualifiedReference();
                    try
                    {
                        // A controller whose reference does not parse is logged and skipped; the
                        // other controllers of the reply are still added.
                        fullyQualifiedReference = FullyQualifiedReference.parse(controller.getReference());
                    }
                    catch(FullyQualifiedReferenceFormatException e)
                    {
                        logger.error("Failed to parse Reference: " + integration.getReference(), e);
                        continue;
                    }

                    ObjRef supervisor = new ObjRef();
                    // The supervisory device is the node this request was sent for, found through
                    // the correlation id.
                    supervisor.setObjRef(source.getReference());
                    supervisor.setItemName(source.getName());
                    ObjRef parent = new ObjRef();
                    parent.setObjRef(node.getReference());
                    parent.setItemName(node.getName());

                    // Missing or unparseable numbers fall back to MAC 0, instance 1 and N2 address
                    // 0.
                    IntegerPointer macAddress = new IntegerPointer(0);
                    try
                    {
                            if(controller.getMacAddress() != null && !controller.getMacAddress().isEmpty())
                        {
                            macAddress.setValue(Integer.parseInt(controller.getMacAddress()));
                        }
                    }
                    catch(NumberFormatException e)
                    {
                        logger.error("Error parsing macAddress", e);
                    }

                    LongPointer instanceAddress = new LongPointer(1l);
                    try
                    {
                        if(controller.getInstanceAddress() != null)
                        {
                            instanceAddress.setValue(Long.parseLong(controller.getInstanceAddress()));
                        }
                    }
                    catch(NumberFormatException e)
                    {
                        logger.error("Error parsing instanceAddress", e);
                    }

                        IntegerPointer n2Address = new IntegerPointer(0);
                    try
                    {
                        if(controller.getN2Address() != null)
                            {
                            n2Address.setValue(Integer.parseInt(controller.getN2Address()));
                        }
                    }
                        catch(NumberFormatException e)
                        {
                        logger.error("Error parsing n2Address", e);
                        }
                    ObjRef template=new ObjRef();
                    try
                    {
                        // A template is recorded only when both its reference and username came
                        // back. The username is mapped through the model, unless
                        // preservingCafParams matches the raw username, in which case
                        // selectedTemplate is used. The result is stored by FQR for later change
                        // detection.
                        if(controller.getTemplateRef() != null && controller.getTemplateUsername() != null)
                        {
                            template.setObjRef(controller.getTemplateRef());                    	
                            String username = this.model.getUsernameForExistingTemplate(controller.getTemplateUsername());
                            if (preservingCafParams(controller.getTemplateUsername()))
                            {
                            	username = selectedTemplate;
                            }
                            template.setItemName(username);  
                            this.deviceTemplateMap.put(fullyQualifiedReference.toString(), template);
                        }
                    }
                    catch(NumberFormatException e)
                    {
                    	logger.error("Error parsing mmsController template information", e);
                    }
                    
                    // The version is the integer after the first dot of the controller type: "T.3"
                    // gives 3, and no dot keeps 1. Text after the dot that is not an integer makes
                    // Integer.valueOf throw.
                    Integer controllerVersion = 1;

                    String classVersion = controller.getControllerType();
                    if (classVersion != null && !classVersion.isEmpty() && classVersion.indexOf('.') >= 0 ) 
    				{
                    	controllerVersion = Integer.valueOf(classVersion.substring(classVersion.indexOf('.')+1));
                    }
                        
                    // The supervisory device is passed before the integration, matching the order
                    // in insertNewFieldController.
                    model.addFieldController(fullyQualifiedReference, controller.getUserName(), supervisor, parent, Long.valueOf(controller.getClassId()).intValue(), controller.getDescription(), Long.valueOf(controller.getCategory()).intValue(), controller.getMapperInstanceNumber(), macAddress,
                        instanceAddress, controller.getControllerNumber(), controller.getDhcpEnabled(), controller.getIpAddress(), controller.getIpMask(), controller.getIpRouter(), controller.getNeuronId(), controller.getDsn1(), controller.getDsn2(), n2Address,
                            controllerVersion,
                            null, null,
                             null,
                             template,
                             new ObjRef(),
                        controller.getClassVersion(), RapidArchiveFieldControllerModel.State.EXISTING, false);
                }
            }
            // Validation and refresh run once per reply, after all its rows are added.
            model.performValidation();
            model.fireTableDataChanged();
        }
        }

        // Equality with the number of devices being waited for marks the last reply; failedNAEs
        // selects the message.
        if(completedNAEs == searchedSupervisors)
        {
            if(failedNAEs != 0)
            {
            	updateWizardStatusMsgCallback.execute(MessageFormat.format(LangStringResources.getString("rapidArchive.fieldController.doneLoadingErrors"), failedNAEs));
            }
            else
            {
            	updateWizardStatusMsgCallback.execute(LangStringResources.getString("rapidArchive.fieldController.doneLoading"));
            }
        }
    }


    /**
     * Update CAF Parameter Data for loaded devices on Field Controller and Supervisory Devices. 
     */
   
    @Override
    public void updateData(CafModel model) { 
    	// Reply to a CAF read. The reply's values are indexed by FQR and by (object id, property
    	// id). For each table row, only placeholder cells (no data, waiting or error) are filled
    	// from that row's CAF FQR, converting each typed text value into Data with its flags. The
    	// row's import parameters are then applied. Applied FQRs go into cafsLoaded, and
    	// receiveRequest lowers the outstanding count once per reply, data or not. The parameter
    	// named model is the reply; this.model is the table.
    	if (model != null && model.getCafObjectsModel() != null && !model.getCafObjectsModel().isEmpty()) {
    		Map<String,Map<Pair<BACoid, Integer>, CafProperty>> fqrParamMap= new HashMap<String,Map<Pair<BACoid, Integer>, CafProperty>>();
    		for (CafObjectsModel cafObjectsModel : model.getCafObjectsModel()) {
    		    
    			Map<Pair<BACoid, Integer>, CafProperty> paramMap = new HashMap<Pair<BACoid, Integer>, CafProperty>();
    			
    			for(CafObject cafObject : cafObjectsModel.getCafObjects()) {
    				for (CafProperty prop : cafObject.getCafProperties()) { 
	    				paramMap.put(new Pair<BACoid, Integer>(cafObject.getBacoid(), prop.getPropertyId()),
	    				prop);
    				}
    	        }
    			
    			// A reply carrying both a controller FQR and a resource FQR stores the same
    			// parameter map under both keys, so a row matches whichever FQR the model gives
    			// for it.
    			if (cafObjectsModel.getCafControllerFQR() != null && !cafObjectsModel.getCafControllerFQR().isEmpty())
    				fqrParamMap.put(cafObjectsModel.getCafControllerFQR(), paramMap);
    			
    			if (cafObjectsModel.getCafResourceFQR() != null && !cafObjectsModel.getCafResourceFQR().isEmpty())
    				fqrParamMap.put(cafObjectsModel.getCafResourceFQR(), paramMap);
    		}
    		ArrayList<String> fqrsFromCaf=new ArrayList<String>();
    	    for(int i = 0; i < this.model.getRowCount(); i++ ) {
    	    	// The row's CAF FQR is worked out with the same flags used when its read was sent,
    	    	// so lookups match the keys above.
    	    	String fqr = this.model.getCafForModelRow(i, readWriteOnlineCaf, isParameterSheet, preserveCafParams, false);
	    		Map<Pair<BACoid, Integer>, CafProperty> paramMap = fqrParamMap.get(fqr);
	    		if (paramMap != null && !paramMap.isEmpty()) {
	    			fqrsFromCaf.add(fqr);
	    		
	    			// When preserving parameters, a row's values are applied only on the first
	    			// reply for its FQR, unless the row is new or has no recorded template;
	    			// without preservation every reply is applied.
	    			if (!preserveCafParams || !cafsLoaded.contains(fqr) || this.model.isControllerNew(i) || getExistingTemplate(i)==null) {
			      	for (Pair<BACoid, Integer> parameter : this.model.getParameters()) {
				        	int columnIndex = this.model.getParameterColumn(parameter);
				        	DataType dataType=(DataType)this.model.getValueAt(i, columnIndex);
				        	
				        	//ONLY UPDATE Default Cells
				        	if ( dataType == RapidArchiveFieldControllerModel.noDataObject || dataType == RapidArchiveFieldControllerModel.waitingDataObject 
				        			|| dataType == RapidArchiveFieldControllerModel.errorDataObject) {
		  	        		CafProperty cafProp = paramMap.get(parameter);
		  	        		if (cafProp != null) {
		  	        			
		  	        			boolean success = true;
		  	        			Data fieldData = new Data();
		  	        			try {
		  	        				// The type text is matched in lower case, so "unsignedShort"
		  	        				// hits the unsignedshort case. A null type or a value that
		  	        				// does not parse lands in the catch below and makes the cell a
		  	        				// locked no-data cell.
		  	        				switch(cafProp.getType().toLowerCase()) { 
		  	        					case "string":
		  	        						fieldData.setString(cafProp.getValue());
		  	        						// A string parameter with no value is marked nil
		  	        						// instead of holding text.
		  	        						if (cafProp.getValue()==null)
		  	        							fieldData.getString().setNil(true);
		  	        						break;
		  	        					case "float":
			  	        					fieldData.setFloatVal(Float.parseFloat(cafProp.getValue()));
		  	        						break;
		  	        					case "double":
			  	        					fieldData.setDoubleVal(Double.parseDouble(cafProp.getValue()));
		  	        						break;
		  	        					case "unsignedbyte":
			  	        					fieldData.setUnsignedByte(Integer.parseInt(cafProp.getValue()));
		  	        						break;
		  	        					case "unsignedshort":
			  	        					fieldData.setUnsignedShort(Integer.parseInt(cafProp.getValue()));
		  	        						break;
		  	        					case "unsignedlong":
			  	        					fieldData.setUnsignedLong(Long.parseLong(cafProp.getValue()));
		  	        						break;
		  	        					case "boolean":
			  	        					fieldData.setBooleanVal(new BooleanPointer(Boolean.valueOf(cafProp.getValue())));
		  	        						break;
		  	        					case "enum":
		  	        					{
		  	        						// value format is "<set>:<value>"
		  	        						int enumSet = 0;
		  	        						// Characters other than digits and dots are stripped
		  	        						// from the value part: "3:12abc" gives set 3, value
		  	        						// 12. "3:1.5" keeps its dot, so parsing fails after
		  	        						// the set was read and yields set 3, value 0.
		  	        						int enumValue = 0;
		  	        						try {
		  	        							String[] enumParts = cafProp.getValue().split(":");
		  	        							enumSet = Integer.parseInt(enumParts[0]);
		  	        							enumValue = Integer.parseInt(enumParts[1].replaceAll("[^\\d.]", ""));
		  	        						} catch (Exception e) {
		  	        							logger.error("Unable to parse enum from '" + cafProp.getValue() + "'", e);
		  	        						}
		  	        						fieldData.setEnum(new com.rennovio.domain.core.Enum(enumValue, enumSet));
		  	        						break;
		  	        					}
		  	        					case "listof":
		  	        					case "array":
		  	        						if (cafProp.getPropertyId() == 1135 ||
		  	        							cafProp.getPropertyId() == 1136 ||
		  	        							cafProp.getPropertyId() == 1137) {
		  	        							
		  	        							ValueList unsignedByteList = new ValueList();
		  	        							String[] time =  cafProp.getValue().split("\\." );
		  	        							IntegerPointer [] unsignedByte = new IntegerPointer[ time.length ];
		  	        							for(int i2 = 0; i2 < time.length; i2++) {
		  	        								unsignedByte[i2] = new IntegerPointer(Integer.parseInt(time[i2]));
		  	        							}
		  	        							unsignedByteList.setUnsignedByte(unsignedByte);
		  	        							fieldData.setArray(unsignedByteList);
		  	        							break;
		  	        						}
		  	        						// Other list or array properties are kept as plain
		  	        						// text; success stays true, so the reply's flags still
		  	        						// apply.
		  	        						logger.error("Unsupported Array Property ID :" + cafProp.getType());
		  	        						fieldData.setString(cafProp.getValue());
		  	        						break;
		  	        					// Unknown types show the no-data text and are locked by
		  	        					// the success check below.
		  	        					default:
		  	        						logger.error("Unsupported Property Type :" + cafProp.getType());
		  	        						fieldData.setString(LangStringResources.getString("rapidArchive.fieldController.nodata"));
		  	        						success = false;
		  	        				}
		  	        			} catch (Exception e) {
		  	        				success=false;
		  	        				logger.error(MessageFormat.format("Unable to parse {0} from Type:{1} with value:{2}",
		  	        					DictionaryUtil.getPropertyName(cafProp.getPropertyId()),cafProp.getType(), cafProp.getValue()), e);
		  	        				fieldData.setString(LangStringResources.getString("rapidArchive.fieldController.nodata"));
		  	        			}
		  	        			
		  	        			// Validation text is a data fragment; wrapping it in a viewData
		  	        			// skeleton lets BusinessObjectFactory parse it, and the first
		  	        			// property's uniqueProp is attached to the cell. Empty text or
		  	        			// "--" means no validation.
		  	        			if (cafProp.getValidation() != null && !cafProp.getValidation().isEmpty()
		  	        					&& !cafProp.getValidation().equalsIgnoreCase("--")) {
		  	    		  	        StringBuffer validationSBXML= new StringBuffer();
		  	    		  	        validationSBXML.append("<viewData><object><view><group><subgroup><property><data>");
		  	    		  	        validationSBXML.append(cafProp.getValidation());
		  	    		  	        validationSBXML.append("</data></property></subgroup></group></view></object></viewData>");
		  	    	    			ViewData viewDataResult = (ViewData) BusinessObjectFactory.createBusinessObject(ViewData.class, new StringReader(validationSBXML.toString()), true);
		  	    	    			
		  	    	    			 if(viewDataResult != null && viewDataResult.getObject() != null && viewDataResult.getObject().getView() != null && !viewDataResult.getObject().getView().isEmpty() )
		  	    						{
		  	    							View view = viewDataResult.getObject().getView().iterator().next();
		  	    							if (view.getGroup() != null && !view.getGroup().isEmpty())
		  	    							{
		  	    								Group group= view.getGroup().iterator().next();
		  	    								if (group.getSubGroup() != null && !group.getSubGroup().isEmpty())
		  	    								{
		  	    									SubGroup subGroup = group.getSubGroup().iterator().next();
		  	    									if (subGroup.getProperty() != null && !subGroup.getProperty().isEmpty())
		  	    									{
		  	    										Property property = subGroup.getProperty().iterator().next();
		  	    										if (property.getData() != null && property.getData().getUniqueProp()!= null)
		  	    										{
		  	    											fieldData.setUniqueProp(property.getData().getUniqueProp());
		  	    										}
		  	    									}
		  	    								}
		  	    							}
		  	    						}
		  	        			} else if (cafProp.getPropertyId() == 1135 ||
		  	        					cafProp.getPropertyId() == 1136 ||
		  	        					cafProp.getPropertyId() == 1137) {
		  	    	    			UniqueProp uniqueProp = new UniqueProp();
		  	    	    				uniqueProp.setCategory(DataType.IP_ADDRESS_CATEGORY);
		  	    	    				fieldData.setUniqueProp(uniqueProp);
		  	    	    		}
		  	        			// The cell type follows whichever Data field was set above.
		  	        			DataType newCell = DataTypeFactory.getDataType(fieldData);
		  	        			// Cells loaded for the preserved template are marked modified; all
		  	        			// other loaded cells start unmodified.
		  	        			if (!preservingCafParams(this.model.getSelectedTemplate(i).getItemName())) {
		  	        				newCell.setModified(false);
		  	        			}else {
		  	        				newCell.setModified(true);
		  	        			}
		  	            			
		  	        			// Column 0 holds the row's reference, which the cell keeps as its
		  	        			// parent reference.
		  	        			Object referenceDataType = this.model.getValueAt(i, 0);
		  	        			if( referenceDataType != null && referenceDataType instanceof StringDataType ) {
		  	        				newCell.setParentReference(((StringDataType)referenceDataType).getFormatedData());
		  	        			}
		  	        			if (newCell instanceof AbstractDataType) {
		  	        				// A status other than OK is shown as the cell's tooltip, using
		  	        				// the status's translation.
		  	        				CafProperty.PARAMETER_SHEET_OPERATION_STATUS status = CafProperty.PARAMETER_SHEET_OPERATION_STATUS.get_STATUS(cafProp.getStatus());
		  	        				if (status != CafProperty.PARAMETER_SHEET_OPERATION_STATUS.OK) {
		  	        					((AbstractDataType)newCell).setToolTipText(status.getTranslation());
		  	        				}
		  	        			}
		  	        			// Configurable, writable and required flags are copied only when
		  	        			// the reply supplies them; cells that failed conversion are locked
		  	        			// read-only and not required.
		  	        			if (success) {
		  	        				if( cafProp.getConfigurable() != null ) {
		  	        					newCell.setConfigurable(cafProp.getConfigurable());
		  	        				}
		  	        				if (cafProp.getWritable() != null ) {
		  	        					newCell.setWritable(cafProp.getWritable());
		  	        				}
		  	        				if (cafProp.getRequired() != null) {
		  	        					newCell.setValueRequired(cafProp.getRequired());
		  	        				}
		  	        			} else {
		  	        				newCell.setConfigurable(false);
		  	        				newCell.setWritable(false);
		  	        				newCell.setValueRequired(false);
		  	        			}
		  	        			this.model.setValueAt(newCell, i, columnIndex);
	  	        			}
		  	        	}
		        	}
			    	// Runs once for each row whose FQR had data, even when no cell of the row was
			    	// a placeholder.
			    	this.model.applyImportParameters(i);
	    		}
		    } else {
		    	logger.info("No Data for Row:" + i);
		    }
    	}
	    	// Both branches call receiveRequest exactly once, matching the single count added for
	    	// the request in readCafData.
	    	cafsLoaded.addAll(fqrsFromCaf);
		    receiveRequest();
    	} else {
    		logger.error("No Data returned from readCafData");
    		receiveRequest();
		}
    }

    private boolean preservingCafParams(String selectedTempalte) {
    	// A null name never matches. Callers pass template item names.
    	return this.preserveCafParams && selectedTempalte != null && selectedTempalte.equals(this.selectedTemplate);
    }
    
    /**
     * Returns the template recorded for the row's FQR, or null when the row has none.
     */
    public ObjRef getExistingTemplate(int row) {
    	String fqr=(model.getFQR(row)).toString();
    	return deviceTemplateMap.containsKey(fqr)?deviceTemplateMap.get(fqr):null;
    }
    
    protected boolean userConfirmDeleteDialog()
    {
    	// Returns true only when the user presses OK; closing the dialog returns false.
    	int dialogChoice = JOptionPane.showConfirmDialog(JOptionPane.getRootFrame(),    			
    	LangStringResources.getString("rapidArchive.fieldController.delete.message")  ,
        LangStringResources.getString("rapidArchive.fieldController.delete.title"),
       JOptionPane.OK_CANCEL_OPTION);
        		
    	return  dialogChoice == JOptionPane.OK_OPTION;
    }
   
    /**
     * Saves only CAF parameters. The model must pass isValid(true), otherwise the callback gets
     * false. Online changes are sent when readWriteOnlineCaf is set; archive changes are sent when
     * it is not set, or when writeOnlineAndArchiveCaf is set. With nothing to send, the callback
     * gets true at once. Otherwise a worker thread writes online then archive, and reports success
     * only when no failure was recorded.
     */
    public void saveCafModel(final Callback saveCallback) {
    	this.failedRequests.clear();
      	if(!this.model.isValid(true))
        {
          JOptionPane.showMessageDialog(JOptionPane.getRootFrame(),
                LangStringResources.getString(RapidArchiveController.ERROR_INVALID_FIELDS_KEY),
                LangStringResources.getString(RapidArchiveController.ERROR_INVALID_FIELDS_TITLE_KEY),
                JOptionPane.ERROR_MESSAGE);
          saveCallback.execute(Boolean.valueOf(false));
          return;
        }        

		// Progress counters restart for this save.
		totalNumberToSend = 0;
		totalNumberCompleted = 0;
		totalNumberSent = 0;

    	final CafModel modifiedOnlineCafModel = model.getModifiedCafModel(true, isParameterSheet,true);
    	final CafModel modifiedArchiveCafModel = model.getModifiedCafModel(false,isParameterSheet,true);
    	
    	if (readWriteOnlineCaf  && modifiedOnlineCafModel != null && modifiedOnlineCafModel.getCafObjectsModel() != null && !modifiedOnlineCafModel.getCafObjectsModel().isEmpty() ) {
    		totalNumberToSend+=modifiedOnlineCafModel.getCafObjectsModel().size();
    	}
    	
    	if ((!readWriteOnlineCaf  || this.writeOnlineAndArchiveCaf ) && modifiedArchiveCafModel != null && modifiedArchiveCafModel.getCafObjectsModel() != null && !modifiedArchiveCafModel.getCafObjectsModel().isEmpty() ) {
    		totalNumberToSend+=modifiedArchiveCafModel.getCafObjectsModel().size();
    	}
		

		// Returning here also keeps updateProgress from running with a total of zero.
		if (totalNumberToSend==0) { //No difference
			saveCallback.execute(Boolean.valueOf(true));
			return;
		}
		
		new Thread(new Runnable()
    	{
    	    @Override
    	    public void run()
    	    {

    	    	if (readWriteOnlineCaf  && modifiedOnlineCafModel != null && modifiedOnlineCafModel.getCafObjectsModel() != null && !modifiedOnlineCafModel.getCafObjectsModel().isEmpty() ) {

    	    		// The online copy gets the current connection, so setConnection must be called
    	    		// before an online save.
    	    		CafModel childModel = new CafModel("", new ArrayList<CafObjectsModel>(modifiedOnlineCafModel.getCafObjectsModel()));
    	    		childModel.setConnection(connection);
    	    		writeCafModel(childModel);
    	    	}
    	    	
    	    	if ((!readWriteOnlineCaf  || writeOnlineAndArchiveCaf) && modifiedArchiveCafModel != null && modifiedArchiveCafModel.getCafObjectsModel() != null && !modifiedArchiveCafModel.getCafObjectsModel().isEmpty() ) { //write offline
    	    		writeCafModel(modifiedArchiveCafModel);
    	    	}
    	    	
    			model.fireTableDataChanged();
    			boolean saved;
    			// failedRequests is read under the same monitor addToFailedRequests writes under.
    			synchronized (RapidArchiveController.this) {
    				saved = failedRequests.isEmpty();
    			}
    			if (saved) {
    				// The model is told the save completed only when no failure was recorded; the
    				// callback gets the outcome either way.
    				model.saveComplete();
    			}
    		
    			saveCallback.execute(Boolean.valueOf(saved));	
			}
    	}).start();
      
    	
    }

    /**
     * Full save. Refuses while CAF requests are still outstanding or the model fails
     * isValid(false), giving the callback false. All change sets are read from the model on the
     * calling thread. A worker then runs the remote steps in order: create controllers, write
     * template changes, write modified controllers, delete and recreate points, create equipment
     * definitions, create equipment objects, create spaces, link spaces and equipment, write CAF.
     * The result is reported on the Swing event thread.
     */
    public void save(final Callback saveCallback)
    {
        failedRequests.clear();
        if(hasOngoingRequests())
        {
            JOptionPane.showMessageDialog(JOptionPane.getRootFrame(),
                    LangStringResources.getString(RapidArchiveController.ERROR_PENDING_MMS_KEY),
                    LangStringResources.getString(RapidArchiveController.ERROR_INVALID_FIELDS_TITLE_KEY),
                    JOptionPane.ERROR_MESSAGE);
            saveCallback.execute(Boolean.valueOf(false));
            return;
        }
        
        if(!model.isValid(false))
        {
            JOptionPane.showMessageDialog(JOptionPane.getRootFrame(),
                    LangStringResources.getString(RapidArchiveController.ERROR_INVALID_FIELDS_KEY),
                    LangStringResources.getString(RapidArchiveController.ERROR_INVALID_FIELDS_TITLE_KEY),
                    JOptionPane.ERROR_MESSAGE);
            saveCallback.execute(Boolean.valueOf(false));
            return;
        }

        final Map<String, Collection<com.rennovio.domain.getview.Object>> newFieldControllers = model.getNewFieldControllers();
        final List<Map<Integer, String>> controllerTemplatesToCreate = model.getControllerTemplatesThatNeedEquipmentDefinitions();        
        final Map<String, Collection<com.rennovio.domain.getview.Object>> modifiedFieldControllers = model.getModifiedFieldControllers();
        // deviceTemplateMap is passed so the model can compare each row's template with the one
        // recorded when the row was loaded or last written.
        final Map<Integer, ObjRef> controllersWithChangedTemplate = model.getControllersWithChangedTemplate(deviceTemplateMap);
        // The CAF write follows the current online or archive mode; unlike saveCafModel, only one
        // of the two is written.
        final CafModel modifiedCafModel = model.getModifiedCafModel(this.readWriteOnlineCaf,isParameterSheet,true);
        // When an option is off, an empty collection stands in, so the later steps see nothing to
        // do.
        final Map<String, Map<String, List<String>>> pointsToCreate = this.recreatePoints ? this.model.getPointsToCreate() : new HashMap<String, Map<String, List<String>>>();
        final Map<String, List<NavNode>> equipMap = this.createMuiObjects ? this.model.getEquipmentObjectsToCreate() : new HashMap<String, List<NavNode>>(); 
        final Set<String> spaceFQRList = this.createMuiObjects ? this.model.getSpacesRequired() : new LinkedHashSet<String>();
        final Map<String, Set<String>> spaceRelationships = this.createMuiObjects ? this.model.getSpaceRelationships() : new HashMap<String, Set<String>>();
        final Map<String, Set<String>> equipmentRelationships = this.createMuiObjects ? this.model.getEquipmentRelationships() : new HashMap<String, Set<String>>();
        
        final Set<String> requiredSpacesList = new LinkedHashSet<String>();
        // Reads the Spaces tree once; only spaces not found in it are queued for creation. If the
        // read fails, no spaces are created.
        if (spaceFQRList != null && !spaceFQRList.isEmpty()) {
        	Node result;
			try {
				result=ItemMonitoringAndCommandingWS.getNavView("","Spaces",93,99,false,-1,"1.0");
				for (String fqrString :spaceFQRList) {
					Node spaceNode = WizardUtil.findNode(result, fqrString);
					if (spaceNode == null) {
						requiredSpacesList.add(fqrString);
					}
				}
			}
			catch (CommandExecutionException e) {
				logger.error("Could not load spaces tree",e);
			}
		}
        // Each counted unit adds two to the sent and completed totals, so updateProgress reaches
        // 100 when all are done. Template writes, equipment definitions, equipment objects and
        // relationships are not counted and do not report progress.
        totalNumberToSend = 0;
        totalNumberCompleted = 0;
        totalNumberSent = 0;

        if( modifiedFieldControllers != null ) 
        {
        	for( String fqr : modifiedFieldControllers.keySet() ) 
        	{
        		totalNumberToSend +=( modifiedFieldControllers.get(fqr) != null ) ? modifiedFieldControllers.get(fqr).size() : 0;
        	}
        }
        
        if( newFieldControllers != null ) 
        {
        	for( String fqr : newFieldControllers.keySet() ) 
        	{
        		totalNumberToSend +=(newFieldControllers.get(fqr) != null ) ? newFieldControllers.get(fqr).size() : 0;
        	}
        }

        if( pointsToCreate != null ) {
        	for( Map<String, List<String>> folderPoints  : pointsToCreate.values() ) {
        		for(List<String>  points : folderPoints.values()) {
        			// Each point reference is counted twice because deleteExistingPoints and
        			// createNewPoints each record a sent and a completed unit for it.
        			totalNumberToSend +=points.size() * 2; // check for & delete existing + create point object
        		}
        	}
        }
        
        if (modifiedCafModel != null && modifiedCafModel.getCafObjectsModel() != null && !modifiedCafModel.getCafObjectsModel().isEmpty()) {
    		totalNumberToSend+=modifiedCafModel.getCafObjectsModel().size();
    	}
        
        totalNumberToSend += requiredSpacesList.size();
        
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // Controllers are created before template and property writes, and existing points
                // are deleted before new ones are created.
                if( newFieldControllers != null && newFieldControllers.size() > 0 ) 
                {
                    createNewFieldControllers(newFieldControllers);
                }
                
                if( controllersWithChangedTemplate.size() > 0 )
                {
                    writeControllersWithChangedTemplate(controllersWithChangedTemplate);
                }
                
                if( modifiedFieldControllers != null && modifiedFieldControllers.size() > 0 ) 
                {
                    writeModifiedFieldControllers(modifiedFieldControllers);
                }
                
                if( pointsToCreate != null && pointsToCreate.size() > 0 ) 
                {
                	deleteExistingPoints(pointsToCreate);
                    createNewPoints(pointsToCreate, spaceRelationships);
                }                
                
                if( controllerTemplatesToCreate != null && controllerTemplatesToCreate.size() > 0 ) 
                {
                	createEquipmentsDefinitionFromControllerTemplates(controllerTemplatesToCreate);
                	
                }
                // Collects what each equipment creation returns; the relationship steps look up
                // created equipment references in this map.
                Map<String,String> eqRef =new HashMap<String,String>();
                    if( equipMap != null && !equipMap.isEmpty() ) 
                    {
                        
                        for (String equipmentTemplateRef : equipMap.keySet()) {
                     List<NavNode> list=equipMap.get(equipmentTemplateRef);
                            eqRef.putAll(createAndUpadateEquipementObjects(equipmentTemplateRef,list));   	

                        }
                }
                
                if (!requiredSpacesList.isEmpty()) {
                    createRequiredSpaces(requiredSpacesList);
                }
                // Space and equipment relationships are written only when at least one equipment
                // object was created.
                if (!eqRef.isEmpty() && !spaceRelationships.isEmpty()) {
                    updateSpaceRelationships(spaceRelationships,eqRef);
                }

                if (!eqRef.isEmpty() && !equipmentRelationships.isEmpty()) {
                    updateEquipmentRelationships(equipmentRelationships,eqRef);
                }
                
                // The CAF write runs last; writeCafModel blocks this thread on each batch until
                // its reply or timeout.
                if (modifiedCafModel != null ) {
                	writeCafModel(modifiedCafModel);	
                }
                
                try
                {
                    // invokeAndWait runs the refresh, callback and dialogs on the Swing event
                    // thread and keeps this worker waiting until they finish.
                    SwingUtilities.invokeAndWait(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            model.fireTableDataChanged();                       
                            if(failedRequests.size() == 0)
                            {
                                model.saveComplete();
                                saveCallback.execute(Boolean.valueOf(true));
                            }
                            else {
    							List<String> errorMesages = buildErrorMessageList(failedRequests);
    							String msg;
    							// A single failure whose text contains the parameter label, the
    							// key saveReply uses for an empty-payload reply, is treated as
    							// success with a timeout warning. In that case saveComplete is not
    							// called.
    							if(errorMesages.size()==1 && errorMesages.get(0).indexOf(LangStringResources.getString("rapidArchive.fieldController.combobox.parameter"))>=0) {
    								 saveCallback.execute(Boolean.valueOf(true));

    								msg = LangStringResources.getString("parameterSheet.writeProperty.serverTimeout");
    								showSaveWarning(msg);
    								
    							} else { 
    								saveCallback.execute(Boolean.valueOf(false));
    								
    								// The message gets the number of failures and the number of
    								// units sent.
    								msg = MessageFormat.format(LangStringResources.getString("spacestreeeditor.saveFailed"),failedRequests.size(),totalNumberSent);
    								// The callback has already received false; if the user
    								// retries, save runs again and the same callback is called
    								// once more.
    								showSaveFailed(msg, errorMesages, saveCallback);
    							}
    							logger.error(msg);    							
    						}
    					}
    				});
    			} catch (InvocationTargetException | InterruptedException e) {
					logger.error("Failed to notify save complete",e); 
				}
            }
        }).start();
    }
	
	
	/**
	 * Shows msg in a wrapped, read-only text area as a warning dialog titled with the field
	 * controller title.
	 */
	private void showSaveWarning(String msg){
		JPanel msgPanel = createWarningPanel(msg);
		JOptionPane.showMessageDialog(JOptionPane.getRootFrame(), msgPanel,LangStringResources.getString("rapidArchive.fieldController.title"),JOptionPane.WARNING_MESSAGE);
	}


	/**
	 * Builds the error panel listing each failure and asks whether to retry the whole save.
	 */
	private void showSaveFailed(String msg, List<String>  errorMesages,Callback saveCallback) {
		JPanel msgPanel = createErrorPanel(msg, errorMesages);
		retryFailedSave(msgPanel,saveCallback);	
	}

	/**
	 * Creates all missing spaces with one createItem call, using the first space as the target
	 * reference. Each space gets class 806, attribute 2390 set to the part of its item reference
	 * after the last dot ("Bldg.Floor1.Room2" gives "Room2"), and 32527 set to its full FQR. A
	 * reference that does not parse is logged and left out but still counted. A null result
	 * records 441 under the first space; a nonzero status records the failed object.
	 */
	protected void createRequiredSpaces(Set<String> spaces){
    	int numObjects = spaces.size();
    	
    	Collection<com.rennovio.domain.getview.Object> createSpaces = new ArrayList<com.rennovio.domain.getview.Object>();
    	Iterator<String> iter = spaces.iterator();
    	while(iter.hasNext()) {
    		String ref = iter.next();
    		com.rennovio.domain.getview.Object spaceObject = new com.rennovio.domain.getview.Object();
    		spaceObject.setClassId(806);
    		spaceObject.setRef(ref);
    		try {
				FullyQualifiedReference fqr = FullyQualifiedReference.parse(ref);
				List<Property> properties = new ArrayList<Property>();
				Data data = new Data();
				data.setString(fqr.getItemReference().substring(fqr.getItemReference().lastIndexOf('.')+1).toString());
				Property p = new Property(data,2390);
				properties.add(p);
				data = new Data();
				data.setString(fqr.toString());
				p = new Property(data,32527); // reference property
				properties.add(p);
				List<View> viewList = new ArrayList<View>();
				viewList.add(DomainObjectUtilities.createView(properties));
				spaceObject.setView(viewList);
				
				createSpaces.add(spaceObject);
			} catch (FullyQualifiedReferenceFormatException e) {
				logger.error("",e);
			}
    	}
    	
    	totalNumberSent += numObjects;
		CreateItemResult result = null;
        try
        {
        	result = ItemCreationWS.createItem(spaces.iterator().next(), createSpaces);

        } 
        catch(CommandExecutionException | MVEValidationCanceledException e) {}
        
        if( result == null ) 
        {
        	addToFailedRequests(spaces.iterator().next(), 441);
        } 
        else if( result.getStatusCode() != 0 ) {
        	addToFailedRequests(result.getFailedObject(), result.getStatusCode());
        }     
        
        totalNumberCompleted += numObjects;  
        updateProgress();
    	
    }
    
    /**
     * Builds one equipment definition per equipment object that has a name and a struct in
     * attribute 902, grouped by controller template. Each map entry gives the equipment reference
     * at key 0, the content used for the new definition's attribute 908 at key 1, and the template
     * FQR at key 2. Each definition is created under the template's "definitions" folder with a
     * name not yet used there. The equipment object's attribute 6050 is then pointed at the new
     * definition. Any unexpected exception records one failure with status 32793.
     */
    protected void createEquipmentsDefinitionFromControllerTemplates(List<Map<Integer, String>> controllerTemplatesToCreate) 
    {
		try {
			
		    // Structure: <templateFQR, Set<equipmentRef>>
			 Map<String, Set<String>> templatesMap = new HashMap<String, Set<String>>();
			 Map<String,String > equipmentDescriptions = new HashMap<String,String>();
			
			for( Map<Integer, String> template : controllerTemplatesToCreate ) 
			{
				// Groups equipment references by template, so each template's existing definitions
				// and release are read once.
				String templateFQR = template.get(2);
				String equipmentRef = template.get(0);
				
				if(templatesMap.containsKey(templateFQR)) {
					Set<String> equipmentRefList = templatesMap.get(templateFQR);
					equipmentRefList.add(equipmentRef);
				}
				else {
					Set<String> equipmentRefList = new HashSet<String>();
					equipmentRefList.add(equipmentRef);
					templatesMap.put(templateFQR, equipmentRefList);
				}			
				equipmentDescriptions.put(template.get(0), template.get(1));
			}
			
			for(String templateFQR: templatesMap.keySet()) 
			{
				
					Set<String> equipRefs =  templatesMap.get(templateFQR);
					
					FullyQualifiedReference fqr = null;
					try {
						fqr = FullyQualifiedReference.parse(templateFQR);
					} catch (FullyQualifiedReferenceFormatException e) {
						logger.error(e.getMessage(), e);
						addToFailedRequests(templateFQR, 520);
						continue;
					}
			
					try {
						// Releases from 10.0 get free-text point categories; older ones get the
						// enum form built below.
						this.hasCategoryData = ItemMonitoringAndCommandingWS.getItemByReference(templateFQR).getProductRelease() >= 10.0f;
					} catch (CommandExecutionException e1) {
						logger.error(e1.getMessage(), e1);
						addToFailedRequests(templateFQR, 520);
						continue;
					}
					
			 		Node templateNavView = null;
					try {
						
						templateNavView = ItemMonitoringAndCommandingWS.getNavView(fqr.toString()+"/definitions", 
								  "Hardware", 52,-1,false,-1,"");
					} catch (CommandExecutionException e) {
						logger.error(e.getMessage(), e);
						addToFailedRequests(fqr.toString(), 520);
						// A failed read here returns from the method, so later templates are not
						// processed either.
						return;
					}
					
					List<String> existingEqDef=new ArrayList<String>();
					if(templateNavView.getNode()!=null)
					{
						// Last fragments of existing definitions (class 807) are kept so new
						// definitions get distinct names.
						for(Node currentEqDef:templateNavView.getNode())
						{
							if(currentEqDef.getClassId()==807)
							{
							try {
								existingEqDef.add(FullyQualifiedReference.parse(currentEqDef.getReference()).getLastItemFragment());
							} catch (FullyQualifiedReferenceFormatException e) {
								logger.error(e.getMessage(), e);
							}
						}
					}
					}
					
					// The base reference of the read is the first entry's equipment reference,
					// while the objects read are this template's equipment references.
					Items equipRefDatas = ReadPropertyUtil.createWithIdenticalAttributeLists(controllerTemplatesToCreate.get(0).get(0), equipRefs, Arrays.asList(new Integer[] {2390, 902, 908 }),new ItemMonitoringAndCommandingWSImpl()).execute();
					for(Item item: equipRefDatas.getItems())
					{
						com.rennovio.domain.getview.Object equipObj = item.getObject();
						Collection<Property> equipProps = equipObj.getProperty();
						String equipName =null;
						String attrRef =null;
						com.rennovio.domain.core.Enum authCategory =new  com.rennovio.domain.core.Enum(equipmentDescriptions.get(equipObj.getRef()),4294967295L);

						for(Property equipProp: equipProps) 
						{
							if( equipProp.getId() == 2390) 
							{
								equipName = equipProp.getData().getString().getString();
							}	
							else if( equipProp.getId() == 902) {
								// attrRef is set only when 902 holds a struct; without it, or
								// without a 2390 name, the equipment is skipped.
								if(equipProp.getData().getStruct()!=null){
									attrRef = equipObj.getRef();
								}
							}
						}
						
						Objects equipCL = null;
						if(equipName!=null && attrRef != null )
						{
							Element EqXML = null;
							try {
								EqXML = ItemMonitoringAndCommandingWS.readFileXml(attrRef, 902);
								if (EqXML != null) {
									String nodeName = EqXML.getNodeName();
									// Only content wrapped in the base64-zip tag is decoded; any
									// other XML leaves equipCL null and the equipment is skipped.
									if (nodeName != null && nodeName.equals(ZipAndEncode.BASE64_ZIP_TAG)) {
										// Get encoded Content
										String uncompressedXml = ZipAndEncode.decodeAndUnzipTheString(EqXML.getTextContent());
										if (uncompressedXml !=null && !uncompressedXml.isEmpty()) {
											equipCL = (Objects) BusinessObjectFactory.createBusinessObject(Objects.class, new StringReader(uncompressedXml),true);
										}
									}
								}
							} catch (CommandExecutionException e) {
								logger.error(e.getMessage(), e);
								addToFailedRequests(attrRef, 520);
								// As above, a failed read returns from the whole method.
								return;		
							}

						}
						if( equipCL != null )
						{    

							//filter supported Point Object
							Collection<com.rennovio.domain.getview.Object> allPoints = equipCL.getObject();
							List<com.rennovio.domain.getview.Object> points = new ArrayList<com.rennovio.domain.getview.Object>(); 
							for (com.rennovio.domain.getview.Object point: allPoints) {
								// Keeps only point classes the point list editor supports; the
								// rest are left out of the definition.
								if (PointListRow.getSupportedPoints().contains(point.getClassId()) ) {
									points.add(point);
								}
							}

		
							//create Equipment Definition Object for each controller template
							com.rennovio.domain.getview.Object equipmentDefinition = new com.rennovio.domain.getview.Object() ;
							
							View view = new View();
							Group group = new Group();
							SubGroup SubGroup1 = new SubGroup();
							Collection<Property> properties = new ArrayList<Property>();
							Data data = new Data();
							Collection<Struct> structs = new  ArrayList<Struct>();

							// Group 1 and subgroup 2 hold every property of the new definition.
							group.setId(1);
							SubGroup1.setId(2);
							Collection<SubGroup> collectionSubGroup = new ArrayList<SubGroup>();
							
							//Attribute Struct
							Property listofStructProp = new Property();
							ValueList valueList = new ValueList();
							// Attribute 4560 is a list of up to EQUIP_DEF_MAX_ATTRS structs, one
							// per point, declared by the eight elements below.
							listofStructProp.setId(4560);
		
							UniqueProp uniqueProp = new UniqueProp();
							uniqueProp.setCategory(DataType.DEFAULT_UI_EDITOR_CATEGORY);
							ListofProp listofProp = new ListofProp();
							listofProp.setLimit(EQUIP_DEF_MAX_ATTRS);
							listofProp.setType("struct");
							UniqueProp listofItemUniqueProp = new UniqueProp();
							listofItemUniqueProp.setCategory(0);
							listofProp.setUniqueProp(listofItemUniqueProp);
							uniqueProp.setListofProp(listofProp);
							
							//Structure Declaration
							StructProp structSection = new StructProp();
							//Label 
							StructElementProp labelItem = new StructElementProp();
							labelItem.setId(LABEL_ID);
							labelItem.setType("string");
							UniqueProp uniquePropItem = new UniqueProp();
							StringProp labelProp = new StringProp();
							labelProp.setSize(128); 
							uniquePropItem.setStringProp(labelProp);
							labelItem.setUniqueProp(uniquePropItem);
							//Short Name
							StructElementProp shortNameItem = new StructElementProp();
							shortNameItem.setId(SHORT_NAME_ID);
							shortNameItem.setType("string");
							uniquePropItem = new UniqueProp();
							StringProp shortNameProp = new StringProp();
							shortNameProp.setSize(SHORT_NAME_MAX_LENGTH); 
							uniquePropItem.setStringProp(shortNameProp);
							shortNameItem.setUniqueProp(uniquePropItem);
							//Category
							StructElementProp categoryItem = new StructElementProp();
							categoryItem.setId(CATEGORY_ID);
							// The category element is a string of POINT_CATEGORY_LENGTH for newer
							// releases, or an enum of set 1769 otherwise.
							if (hasCategoryData) { 
								categoryItem.setType("string");
								uniquePropItem = new UniqueProp();
								StringProp categorySize = new StringProp();
								categorySize.setSize(POINT_CATEGORY_LENGTH);
								uniquePropItem.setStringProp(categorySize);
								categoryItem.setUniqueProp(uniquePropItem);
								
							}  else { // ENUM TYPE
								categoryItem.setId(CATEGORY_ID);
								categoryItem.setType("enum");
								uniquePropItem = new UniqueProp();
								EnumProp categoryEnumProp = new EnumProp();
								categoryEnumProp.setSet(Integer.valueOf(1769).toString());
								uniquePropItem.setEnumProp(categoryEnumProp);
								categoryItem.setUniqueProp(uniquePropItem);
							}

							//PointAttribute
							StructElementProp pointAttributeItem = new StructElementProp();
							pointAttributeItem.setId(ATTRIBUTE_ID);
							pointAttributeItem.setType("enum");
							uniquePropItem = new UniqueProp();
							EnumProp pointAttribProp = new EnumProp();
							pointAttribProp.setSet(Integer.valueOf(509).toString());
							pointAttribProp.setSize("65535");
							uniquePropItem.setEnumProp(pointAttribProp);

							pointAttributeItem.setUniqueProp(uniquePropItem);
							//Instance
							StructElementProp instanceItem = new StructElementProp();
							instanceItem.setId(INSTANCE_ID);
							instanceItem.setType("string");
							uniquePropItem = new UniqueProp();
							StringProp instanceProp = new StringProp();
							instanceProp.setSize(POINT_NAME_MAX_LENGTH); 
							uniquePropItem.setStringProp(instanceProp);
							instanceItem.setUniqueProp(uniquePropItem);
							
							//Point Address
							StructElementProp pointAddressItem = new StructElementProp();
							pointAddressItem.setId(NET_POINT_ADDRESS_ID);
							pointAddressItem.setType("unsignedShort");

							//Network Point Type Attribute
							StructElementProp netPointTypeItem = new StructElementProp();
							netPointTypeItem.setId(NET_POINT_TYPE_ID);
							netPointTypeItem.setType("enum");
							uniquePropItem = new UniqueProp();
							EnumProp netPointTypeProp = new EnumProp();
							netPointTypeProp.setSet(Integer.valueOf(23).toString());
							uniquePropItem.setEnumProp(netPointTypeProp);
							netPointTypeItem.setUniqueProp(uniquePropItem);
							
							//search 
							StructElementProp searchItem = new StructElementProp();
							searchItem.setId(SEARCH_CRITERIA_ID);
							searchItem.setType("string");
							uniquePropItem = new UniqueProp();
							StringProp searchItemProp = new StringProp();
							searchItemProp.setSize(POINT_NAME_MAX_LENGTH); 
							uniquePropItem.setStringProp(searchItemProp);
							searchItem.setUniqueProp(uniquePropItem);
							
							
							// This order is the order in which each point's StructElement values
							// are added below: name, short name, category, attribute, instance,
							// address, network point type, search.
							structSection.setStructElementProp(Arrays.asList(new StructElementProp[]{
								labelItem,shortNameItem,categoryItem,pointAttributeItem,instanceItem,pointAddressItem,netPointTypeItem,searchItem
							}));
							listofItemUniqueProp.setStructProp(structSection);

							for( com.rennovio.domain.getview.Object point : points)
							{
								// Points past the limit are dropped, even though later points in
								// the list may be complete.
								if( structs.size() >= EQUIP_DEF_MAX_ATTRS) 
							    {
								   break;
							    }
								
								String equipPointName  = null;
								String equipPointInstance = null;
								Data equipPointCategory = null;
								Long equipNetPointAddress = null;
								
								Collection<Property> props = point.getProperty();
								
								for(Property prop: props)
								{
									switch(prop.getId()) {
									// Attribute 28 supplies the name, keeping only the part after
									// the last dot: "A.B.ZN-T" gives "ZN-T".
									case 28:
										Data valueData = prop.getData();
										if( valueData!= null) {
											DomainString value = valueData.getString();
											if( value != null ) {
												String name = value.getString();
												int index  = name.lastIndexOf(".");
												if(index >= 0)
												{
													name = name.substring(index + 1);
												}
												equipPointName = name;
											}
										}
										break;
										
									// Attribute 2390 supplies the instance text, 3670 the category
									// data and 32589 the network point address.
									case 2390:
										Data instanceData = prop.getData();
										    if( instanceData != null ) {
												DomainString value = instanceData.getString();
												if( value != null ) {
													equipPointInstance = value.getString();
												}
										    }
										break;
										
									case 3670:
										Data catValueData = prop.getData();
										    if( catValueData != null ) {
												equipPointCategory = catValueData;
										}
										break;
										
									case 32589:
										Data netPointData = prop.getData();
											if( netPointData != null ) {
													LongPointer netPointLongVal = netPointData.getUnsignedLong();
													if( netPointLongVal != null ) {
														equipNetPointAddress = netPointLongVal.getValue();
													}
											}
										
										break;
									}
								}
								//Points without an instance or network point address are not added to the definition
								if(equipPointInstance == null || equipNetPointAddress == null )
								{
									continue;
								}
								
								Struct pointStructData = new Struct();
								
								Collection<StructElement> pointStructElements = new ArrayList<StructElement>();
								//Name
								StructElement elementData = new StructElement();
								// The label falls back to the instance text when no name was found
								// or it is empty.
								elementData.setString(new DomainString( equipPointName != null && !equipPointName.isEmpty() ? equipPointName : equipPointInstance));
								pointStructElements.add(elementData);
								//ShortName
								elementData = new StructElement();
								// Short names are the first SHORT_NAME_MAX_LENGTH characters of
								// the instance text.
								elementData.setString(new DomainString( equipPointInstance.length() <= SHORT_NAME_MAX_LENGTH ? equipPointInstance : equipPointInstance.substring(0,SHORT_NAME_MAX_LENGTH)));
								pointStructElements.add(elementData);
								
								//PointCategory
								if (hasCategoryData) {
									elementData = new StructElement();
									String categoryString ="";
									if(equipPointCategory != null && !equipPointCategory.isNilOrEmpty()){
										if (equipPointCategory.getCurrentValue() instanceof com.rennovio.domain.core.Enum) {
											categoryString = equipPointCategory.getEnum().getText();
										}
										else if (equipPointCategory.getCurrentValue() instanceof DomainString) {
											categoryString = equipPointCategory.getString().getString();
										}
									}
								
									elementData.setString(new DomainString(categoryString));
									pointStructElements.add(elementData);
								} else {
									elementData = new StructElement();
									Integer enumDataToSet = 0;
									elementData.setEnum(new com.rennovio.domain.core.Enum(enumDataToSet,4294967295L));
									pointStructElements.add(elementData);
								}
								
								
								//PointAttribute
								elementData = new StructElement();
								// Every point gets the same attribute enum 85.
								elementData.setEnum(new com.rennovio.domain.core.Enum(85,4294967295L));
								pointStructElements.add(elementData);
								// Instance Address
								elementData = new StructElement();
								// The instance element holds the network point address as text,
								// and the address element that follows is set to 0.
								elementData.setString(new DomainString(equipNetPointAddress.toString()));
								pointStructElements.add(elementData);
								
								// Controller Address
								elementData = new StructElement();
								IntegerPointer value = new IntegerPointer(0);
								elementData.setUnsignedShort(value);
								pointStructElements.add(elementData);
								
								//Net Point TYPE
								elementData = new StructElement();
								elementData.setEnum(new com.rennovio.domain.core.Enum(1,4294967295L));
								pointStructElements.add(elementData);
								
								//Search CRITERIA
								elementData = new StructElement();
								// The search criterion wraps the instance text in wildcards:
								// "AI-3" gives "*AI-3*".
								elementData.setString(new DomainString("*"+equipPointInstance+"*"));
								pointStructElements.add(elementData);
								
								pointStructData.setStructElement(pointStructElements);
								
								structs.add(pointStructData);								
							}
		
							valueList.setStruct(structs.toArray(new Struct[]{}));
							data.setListof(valueList);
							data.setUniqueProp(uniqueProp);
							listofStructProp.setData(data);
							listofStructProp.setId(4560);
							listofStructProp.setStatus(0);
							
							//Point Categories
							Property listofPointCategoryProp = new Property();
							// Attribute 4561 lists one enum per filtered point, numbered from
							// 7000: the third point gets 7002.
							listofPointCategoryProp.setId(4561);
							listofPointCategoryProp.setStatus(0);
							
							data = new Data();
							uniqueProp = new UniqueProp();					
							listofProp = new ListofProp();
							listofProp.setType("enum");
							
							//PointCategory
							uniquePropItem = new UniqueProp();
							EnumProp enumProp = new EnumProp();
							enumProp.setSet(Integer.valueOf(509).toString());
							enumProp.setSize("65535");
							uniquePropItem.setEnumProp(enumProp);
							
							listofProp.setUniqueProp(uniquePropItem);
							uniqueProp.setListofProp(listofProp);
							valueList = new ValueList();
							com.rennovio.domain.core.Enum[] enums = new com.rennovio.domain.core.Enum[points.size()];
							for(int i = 0; i < points.size() && i < EQUIP_DEF_MAX_ATTRS; i++)
							{
								enums[i] = new com.rennovio.domain.core.Enum(7000 + i ,4294967295L);
							}
							valueList.setEnum(enums);
							data.setUniqueProp(uniqueProp);
							data.setListof(valueList);  
							listofPointCategoryProp.setData(data);

							
							properties.add(listofStructProp);
							properties.add(listofPointCategoryProp);
							
							// The name and reference data stay empty until the definition name is
							// chosen below.
							Property propName = new Property();									//create name property								
							Data nameData = new Data();
							propName.setData(nameData);
							propName.setId(2390);
							propName.setW(true);
							propName.setC(true);
							properties.add(propName);							

							Property propRef = new Property();									//create reference property								
							Data refData = new Data();
							propRef.setData(refData);
							propRef.setId(32527);
							properties.add(propRef);							
							
							Property catProp = new Property();
							catProp.setC(true);
							catProp.setW(true);
							catProp.setId(908);
							data = new Data();
							// The content taken from key 1 of the template entry is written as
							// attribute 908 with enum set 33.
							data.setEnum(new com.rennovio.domain.core.Enum(authCategory.getContent(),33L));
							catProp.setData(data);
							properties.add(catProp);
							
							SubGroup1.setProperty(properties);
							collectionSubGroup.add(SubGroup1);
							group.setSubGroup(collectionSubGroup);
							Collection<Group> groupCollection = new ArrayList<Group>();
							groupCollection.add(group);
							view.setGroup(groupCollection);
							List<View> viewCollection = new ArrayList<View>();
							viewCollection.add(view);
							equipmentDefinition.setView(viewCollection);		
			
							FullyQualifiedReference templateFQRStream = null;
							try {
								templateFQRStream = FullyQualifiedReference.parse(attrRef);
							} catch (FullyQualifiedReferenceFormatException e) {
								logger.error(e.getMessage(), e);
								continue;
							}
							
							if(templateFQRStream != null)
							{
								// Appends " 1", " 2" and so on until the name is unused: with
								// "Ctl" and "Ctl 1" taken, the result is "Ctl 2".
								String definitionName = templateFQRStream.getLastItemFragment();
								int index = 1;
								while(existingEqDef.contains(definitionName)) { 
									definitionName = templateFQRStream.getLastItemFragment() + " " + index++; 
								}
								nameData.setString(new DomainString(equipName));
								refData.setString(new DomainString(fqr.createChild("definitions." + definitionName).toString()));
								
								// The definition is created as class 807 in the template's
								// "definitions" child.
								equipmentDefinition.setRef(fqr.createChild("definitions."+definitionName).toString());
								equipmentDefinition.setClassId(807);  // Classdef of equipment definition

								try 
								{
									ItemCreationWS.createItem(fqr.toString()+"/definitions", equipmentDefinition);


									// The new name is recorded so a later equipment with the same
									// fragment gets a suffix.
									existingEqDef.add(definitionName);
									// Writes attribute 6050 of the equipment object, as class 2008
									// in view 27, to reference the new definition.
									Objects objects = new Objects();
									com.rennovio.domain.getview.Object attrRefObject = new com.rennovio.domain.getview.Object();
									View attrView = new View();
									Group attrGroup = new Group();
									SubGroup attrSubGroup = new SubGroup();
									Property attrProperty = new Property();
									Data attrData = new Data();
									ObjRef equipObjRef = new ObjRef();
									equipObjRef.setItemName(definitionName);
									equipObjRef.setObjRef(fqr.createChild("definitions."+definitionName).toString());
									attrData.setObjref(equipObjRef);
									attrProperty.setC(true);
									attrProperty.setId(6050);
									attrProperty.setW(true);
									attrProperty.setData(attrData);
									attrSubGroup.setId(2);
									attrSubGroup.setProperty(Arrays.asList(new Property[]{attrProperty}));
									attrGroup.setId(1);
									attrGroup.setSubGroup(Arrays.asList(new SubGroup[]{attrSubGroup}));
									attrView.setId(27);
									attrView.setGroup(Arrays.asList(new Group[]{attrGroup}));
									attrRefObject.setView(Arrays.asList(new View[]{attrView}));
									attrRefObject.setClassVersion(1.0f);
									attrRefObject.setClassId(2008);
									attrRefObject.setRef(equipObj.getRef());
									objects.setObject(Arrays.asList(new com.rennovio.domain.getview.Object[] { attrRefObject }));
									try 
									{
										ItemMonitoringAndCommandingWS.writePropertyMultiple(objects, equipObj.getRef(),2008, 1.0f,null);

									} catch (RemoteException e) {
										// If this write fails, the definition stays created and
										// the equipment reference is recorded as failed.
										logger.error(e.getMessage(), e);
										addToFailedRequests(equipObj.getRef(), 520);								
									}

								} 
								catch (MVEValidationCanceledException e) {
									addToFailedRequests(equipObj.getRef(), 520);								
									logger.error(e.getMessage(), e);
								} 
								catch (CommandExecutionException e) {
									addToFailedRequests(equipObj.getRef(), 520);
									logger.error(e.getMessage(), e);
								}
							}
						}
				
			
				}
			}
		} catch (Exception e) {
			addToFailedRequests(LangStringResources.getString("EquipmentDefWizard.DefaultBaseName"),32793);
			logger.error(e.getMessage(), e);
		}
	}	
	
	/**
	 * For each key in equipmentRelationships whose created equipment reference is in eqRefList,
	 * reads that equipment's attribute 6049, merges the references already there into the key's
	 * set, and writes the merged list back. All objects go in one write, using the first object's
	 * reference. The sets inside equipmentRelationships are modified in place. At least one
	 * equipment reference must be found, since the read takes the first as its base.
	 */
	protected void updateEquipmentRelationships(
			Map<String, Set<String>> equipmentRelationships,
			Map<String, String> eqRefList) {
    	

    	Set<String> equipRefs = new HashSet<String>();
	 	//go through property for each equipRef and update attribute with equipRef
    	for (String pointRef : equipmentRelationships.keySet()) {
        	String equipRef =eqRefList.get(pointRef);
        	if (equipRef !=null && !equipRef.isEmpty()) {
        		equipRefs.add(equipRef);
        	}
		} 
    	// Every object read is written back, including those whose 6049 carried an error and so
    	// were not changed.
    	Objects equipObjs = new Objects();
    	Items  equipRefItems = ReadPropertyUtil.createWithIdenticalAttributeLists(equipRefs.iterator().next(), equipRefs, Arrays.asList(new Integer[] {6049}),new ItemMonitoringAndCommandingWSImpl()).execute();
        for (Item item : equipRefItems.getItems()) {
        	com.rennovio.domain.getview.Object obj = item.getObject();
        	equipObjs.addObject(obj);
        	for (Property property : obj.getProperty()) {
        		if( property.getId() == 6049 && property.getError() == null) {
        			String pointRef = null;
        			// Finds the key by value: the first key in eqRefList whose created reference
        			// equals this object.
        			for (String spaceRefKey : eqRefList.keySet()) {
						if ( eqRefList.get(spaceRefKey).equals(item.getObject().getRef())) {
							pointRef = spaceRefKey;
							break;
						}
					} 
        			if (pointRef!=null && !pointRef.isEmpty()) {
            			Set<String> equipmentPointRefs =equipmentRelationships.get(pointRef);
            			ValueList values = property.getData().getListof();
            			if (!values.isNil()) {
            				for (ObjRef objRef : Arrays.asList(values.getObjref())) {
            					equipmentPointRefs.add(objRef.getObjRef());
    						}
            			}
            			
            			//create ObjReference from existing
            			ObjRef[] newValues = new ObjRef[equipmentPointRefs.size()];
            			int ii = 0;
            			for (String equipRef : equipmentPointRefs) {

            				ObjRef newObjRef = new ObjRef();
            				newObjRef.setObjRef(equipRef);
            				newValues[ii++] =newObjRef;
            			}
            			// update property				
            			values.setObjref(newValues);
        			}
        		}
        	}
        }
    	 try {
             ItemMonitoringAndCommandingWS.writePropertyMultiple(equipObjs,equipObjs.getObject().iterator().next().getRef(),-1, 1.0f, null);
         } catch (RemoteException e) {
        	 logger.error("Failed to save space relationships", e);
        	 addToFailedRequests(equipObjs.getObject().iterator().next().getRef(),520);
         }

	}

	/**
	 * Reads attribute 6049 of each key in spaceRelationships. The key's members are translated to
	 * created references through spacesRequiredList, called with the created equipment map in
	 * save. The translated references and any already listed are merged, and every object is
	 * written back in one call based on the first object's reference. Members without a created
	 * reference are left out.
	 */
	protected void updateSpaceRelationships(Map<String, Set<String>> spaceRelationships, Map<String, String> spacesRequiredList){
    	Objects spaceObjs = new Objects();
    	Items  spaceRefItems = ReadPropertyUtil.createWithIdenticalAttributeLists(spaceRelationships.keySet().iterator().next(), spaceRelationships.keySet(), Arrays.asList(new Integer[] {6049}),new ItemMonitoringAndCommandingWSImpl()).execute();
        for (Item item : spaceRefItems.getItems()) {
        	com.rennovio.domain.getview.Object obj = item.getObject();
        	spaceObjs.addObject(obj);
        	for (Property property : obj.getProperty()) {
        		if( property.getId() == 6049 && property.getError() == null) {
        			// get spaceRefs of SpaceKey
        			Set<String> spaceRefKeys  = spaceRelationships.get(item.getObject().getRef());
        			Set<String> spaceRefs = new HashSet<String>();
        			for (String spaceRefKey : spaceRefKeys) {
						String spaceRef =spacesRequiredList.get(spaceRefKey);
						if (spaceRef !=null && !spaceRef.isEmpty()) {
							spaceRefs.add(spaceRef);
						}
					}
        			
        			ValueList values = property.getData().getListof();
        			if (!values.isNil()) {
        				for (ObjRef objRef : Arrays.asList(values.getObjref())) {
        					spaceRefs.add(objRef.getObjRef());
						}
        			}
        			
        			//create ObjReference from existing
        			ObjRef[] newValues = new ObjRef[spaceRefs.size()];
        			int ii = 0;
        			for (String spaceRef : spaceRefs) {

        				ObjRef newObjRef = new ObjRef();
        				newObjRef.setObjRef(spaceRef);
        				newValues[ii++] =newObjRef;
					}
        			// update property				
        			values.setObjref(newValues);
        		}
        	}
        }
    	 try {
             ItemMonitoringAndCommandingWS.writePropertyMultiple(spaceObjs,spaceObjs.getObject().iterator().next().getRef(),-1, 1.0f, null);
         } catch (RemoteException e) {
        	 logger.error("Failed to save space relationships", e);
        	 addToFailedRequests(spaceObjs.getObject().iterator().next().getRef(),520);
         }

	}

    /**
     * Disassociates a field controller from a supervisory devices, does not remove it from the field bus
     * @param controllerRefs
     */
    protected void deleteDeletedFieldControllers(Collection<String> controllerRefs)
    {
        // Resets the progress counters to this batch alone, then deletes the controllers one at a
        // time; a remote failure records 520 for that reference and the loop continues.
        totalNumberSent = 0;
        totalNumberCompleted = 0;
        totalNumberToSend = controllerRefs.size();
        for (String fqr : controllerRefs)
        { 
            totalNumberSent++;
            updateProgress();
            try
            {
                ItemCreationWS.deleteItem(fqr, null);
            } catch (RemoteException e) {
                addToFailedRequests(fqr, 520);
            }finally {
 	           totalNumberCompleted++;
 	           updateProgress();
 	        }
        }
    }

    /**
     * Writes the CAF model one batch at a time. Each batch takes the single cafSaveLock permit,
     * then the single cafReplyLock permit. It raises the outstanding count, sends, and tries to
     * take cafReplyLock again, which can succeed only after saveReply releases it. A missing reply
     * within CafBatchSaveTimeout records the batch's controller FQRs with 33822. The finally block
     * releases both semaphores and counts the batch as completed either way.
     */
    protected void writeCafModel(CafModel modifiedCafModel) {

        for (CafModel modifiedCafModelChild : createCafModelsForBatching(modifiedCafModel)) {
            boolean replyReceived = false;
            try {
            	
            	logger.info("Rapid Archive locking on " + modifiedCafModelChild.getCafObjectsModel().size() + " number...");
            	cafSaveLock.acquire();
            	cafReplyLock.acquire();
            	logger.info("Rapid Archive locked. on " + modifiedCafModelChild.getCafObjectsModel().size() + " number...");
            	requestCountLock.lock();
                currentRequests++;
                requestCountLock.unlock();
                cafTransport.writeCafData(Arrays.asList(modifiedCafModelChild), this);
                
                totalNumberSent+=modifiedCafModelChild.getCafObjectsModel().size();
                updateProgress();

            	//wait for reply to be completed
                logger.info("waiting for reply, for up to " + CafBatchSaveTimeout +" seconds...");
				replyReceived = cafReplyLock.tryAcquire(CafBatchSaveTimeout,TimeUnit.SECONDS);              		 
				if (!replyReceived) {
					logger.error("reply has not occured. Timeout while writing caf parameter data");
					this.addToFailedRequests(modifiedCafModelChild, 33822);
				} 				
            } catch (InterruptedException e) {
            	this.addToFailedRequests(modifiedCafModelChild, 441);
            	logger.error("Exception while writing caf parameter data", e);
            } finally {
            	if (replyReceived) {
            		logger.info("reply lock was aquired.");
            	} else {
            		logger.error("reply lock was NOT aquired.");
            	}
 	           totalNumberCompleted+=modifiedCafModelChild.getCafObjectsModel().size();
 	           updateProgress();
 	           cafSaveLock.release();
 	           cafReplyLock.release();
 	        }
        }
    }
    
    
    /**
     * Splits the objects into CafModels of at most CafApiTransport.QUERY_SIZE each, copying
     * archive and connection onto each one; with a size of 10, 23 objects give batches of 10, 10
     * and 3.
     */
    private List<CafModel> createCafModelsForBatching(CafModel modifiedCafModel) {
		int counter = 0;
		ArrayList<CafModel> splitBatches = new ArrayList<CafModel>();
		ArrayList<CafObjectsModel> currentBatch = new ArrayList<CafObjectsModel>();
		    
		for (CafObjectsModel cafObjectsModelChild : modifiedCafModel.getCafObjectsModel()) {
			currentBatch.add(cafObjectsModelChild);
			counter++;
		    if (counter >= CafApiTransport.QUERY_SIZE) {		    	
		    	// A copy of the batch is used because currentBatch is cleared and reused for the
		    	// next batch.
		    	CafModel modifiedCafModelChild = new CafModel(modifiedCafModel.getArchive(), new ArrayList<CafObjectsModel>(currentBatch));
		    	modifiedCafModelChild.setConnection(modifiedCafModel.getConnection());
		    	splitBatches.add(modifiedCafModelChild);
		    	currentBatch.clear();
		    	counter = 0;
		    }
		}
		
		if (!currentBatch.isEmpty()) {
	    	CafModel modifiedCafModelChild = new CafModel(modifiedCafModel.getArchive(), new ArrayList<CafObjectsModel>(currentBatch));
	    	modifiedCafModelChild.setConnection(modifiedCafModel.getConnection());
	    	splitBatches.add(modifiedCafModelChild);
	    	currentBatch.clear();
	    	counter = 0;
	    }
		return splitBatches;
	}
      
    /**
     * Rows are removed in the order given, then the table is refreshed and revalidated once.
     */
    protected void removeRows(ArrayList<Integer> rowsToDelete)
    {
        for(int currentRow : rowsToDelete)
        {
            model.removeRow(currentRow);
        }
        model.fireTableDataChanged();
        model.performValidation();
    }

    /**
     * One createItem call per parent FQR with all its new objects. A swallowed exception leaves
     * result null and records 441 under the FQR; a nonzero status records the failed object and
     * code; success tells the model the FQR's controllers now exist.
     */
    protected void createNewFieldControllers( Map<String, Collection<com.rennovio.domain.getview.Object>> newFieldControllers)
    { 
    	for( String fqr : newFieldControllers.keySet() ){
            CreateItemResult result = null;
            int numObjects = newFieldControllers.get(fqr).size();
            Collection<com.rennovio.domain.getview.Object> objects = newFieldControllers.get(fqr);
        	totalNumberSent += numObjects;
          
            try
             {
            	result = ItemCreationWS.createItem(fqr, objects);

            } 
            catch(CommandExecutionException | MVEValidationCanceledException e) {}
            
            if( result == null ) 
            {
            	addToFailedRequests(fqr, 441);
            } 
            else if( result.getStatusCode() != 0 ) 
            {
            	String failedObject = result.getFailedObject();
            	Integer failedProperty = result.getFailedProperty();
            	logger.error("Failure in RAC Create for object : " + failedObject + " and propertyID : " + failedProperty );
            	addToFailedRequests(result.getFailedObject(), result.getStatusCode());
            } 
            else 
            {
            	model.createFieldControllersComplete(fqr);
            }
            totalNumberCompleted += numObjects;   
            updateProgress();
        } 
    }

	/**
	 * For each row whose template changed, writes attribute 12193 with the new template reference.
	 * A change back to the template recorded for the row, compared case-insensitively, only
	 * restores it in the model without a write. On success, a non-empty reference is recorded with
	 * its username; an empty one clears the row's template and its record. A
	 * WritePropertyMultipleException naming a failed object supplies the key and code; other
	 * errors record 441 under the row's FQR.
	 */
	protected void writeControllersWithChangedTemplate(
			Map<Integer, ObjRef> controllersWithChangedTemplate) {
		
		for(Integer row : controllersWithChangedTemplate.keySet()){
			String fqr = model.getFQR(row).toString();
			int classId = model.getClassId(row);
			if( this.deviceTemplateMap.containsKey(fqr)) {
				ObjRef existingTemplateRef = this.deviceTemplateMap.get(fqr);
				
				if (controllersWithChangedTemplate.get(row).getObjRef() != null && controllersWithChangedTemplate.get(row).getObjRef().equalsIgnoreCase(existingTemplateRef.getObjRef())) {
					model.setTemplate(row, existingTemplateRef);
					continue;
				}
			}
			
    		try {
    			Data details = new Data();
    			ObjRef templateRef = new ObjRef();
    			templateRef.setObjRef(controllersWithChangedTemplate.get(row).getObjRef());
                details.setObjref(templateRef);
                WritePropertyMultipleResponseData response = ItemMonitoringAndCommandingWS.writePropertyMultiple(fqr, 12193L, details, classId, -1);
                if( response == null ) {
                    addToFailedRequests(fqr, 441);
                } else if( response.getStatusCode() != 0 ) {
                    addToFailedRequests(response.getFailedObject(), response.getStatusCode());
                } else {
                	if(templateRef.getObjRef() != null && !templateRef.getObjRef().isEmpty()) {
                    	String username = model.getUsernameForExistingTemplate(controllersWithChangedTemplate.get(row).getItemName());
                    	templateRef.setItemName(username);                    
                    	deviceTemplateMap.put(fqr,templateRef);
                    	model.setTemplate(row, templateRef);
                	} else {
                		deviceTemplateMap.remove(fqr);
                		model.setTemplate(row, new ObjRef()); 
                	}
                }
            } catch (RemoteException | MVEValidationCanceledException e) {
            	String errorFQR = fqr;
            	Integer errorCode = 441;
                if( e instanceof WritePropertyMultipleException && ((WritePropertyMultipleException)e).getFailedObject() != null && 
                        !((WritePropertyMultipleException)e).getFailedObject().isEmpty() ) {
                    errorFQR = ((WritePropertyMultipleException)e).getFailedObject();
                    errorCode = ((WritePropertyMultipleException)e).getStatusCode();
                }
                this.addToFailedRequests(errorFQR, errorCode);
            }
        }

	}

    /**
     * One writePropertyMultiple per FQR with all its modified objects. A null response records
     * 441; a nonzero status records the failed object. A WritePropertyMultipleException naming an
     * object supplies the key and code. The finally block counts the objects as completed whether
     * or not the write worked.
     */
    protected void writeModifiedFieldControllers(Map<String, Collection<com.rennovio.domain.getview.Object>> modifiedFieldControllers)
    {
        WritePropertyMultipleResponseData result = null;
        for( String fqr : modifiedFieldControllers.keySet() ) {
        	int numObjects = modifiedFieldControllers.get(fqr).size();       	          
        	Objects objects = new Objects();
            objects.setObject(modifiedFieldControllers.get(fqr));
        	totalNumberSent += numObjects;
           updateProgress();
        	try {
                result = ItemMonitoringAndCommandingWS.writePropertyMultiple(objects, fqr, -1, 1.0f, null);
                if( result == null ) {
                	addToFailedRequests(fqr, 441);
                } else if( result.getStatusCode() != 0 ) {
                    addToFailedRequests(result.getFailedObject(), result.getStatusCode());
                } else {
                	model.modifyFieldControllersComplete(fqr);
                }
            } catch (RemoteException e) {
                String errorFQR = fqr;
                Integer errorCode = 441;
                if( e instanceof WritePropertyMultipleException && ((WritePropertyMultipleException)e).getFailedObject() != null && 
                        !((WritePropertyMultipleException)e).getFailedObject().isEmpty() ) {
                    errorFQR = ((WritePropertyMultipleException)e).getFailedObject();
                    errorCode = ((WritePropertyMultipleException)e).getStatusCode();
                }
                this.addToFailedRequests(errorFQR, errorCode);
            } finally {
 	           totalNumberCompleted += numObjects;
 	           updateProgress(); 
 	        }
        }
    }
    

    /**
     * For each point reference, lists the objects one level under it and deletes each. One
     * progress unit per reference, however many children it had; a failed delete records 441 for
     * that child and the loop continues.
     */
    protected void deleteExistingPoints(Map<String, Map<String, List<String>>> pointsToCreate )
    {
        
    	for( Map<String, List<String>> points : pointsToCreate.values() ) {
    		for ( List<String> folderPoints : points.values() ) { 
    			for ( String pointRef : folderPoints ) {
    				totalNumberSent++;
                    updateProgress();
    		    	Collection<Node> pointsToDelete = WizardUtil.getNodeList(pointRef, 1);
    		        if( pointsToDelete != null && pointsToDelete.size() > 0 ) {
    		            for( Node point : pointsToDelete ) {
    		                 try
    		                 {
    		                     ItemCreationWS.deleteItem(point.getReference(), null);
    		                 } catch (RemoteException e)  {
    		                     addToFailedRequests(point.getReference(), 441);
    		                 }
    		            }
    		        }
    		        totalNumberCompleted++;
                    updateProgress();
    			}
    		}
    	}
    }
    

    /**
     * For each equipment template reference, decodes the zipped point definitions stored in its
     * attribute 902 and strips properties that are uninitialized, nil, empty, or have id 3670,
     * 3365 or 796. Then, per subfolder and per equipment point reference, it clones every template
     * point, names it and moves its references under that equipment. Each subfolder's points go in
     * one createItem call. A template whose data cannot be read or decoded is logged and skipped.
     */
    protected void createNewPoints( Map<String, Map<String, List<String>>> pointsToCreate,Map<String, Set<String>> newSpaceMap) {
        for( String fqrString : pointsToCreate.keySet() ) {
        	
        	Objects pointContainer = null;
			try {

				Element EqPointXML = ItemMonitoringAndCommandingWS.readFileXml(fqrString, 902);
				if (EqPointXML != null) {
					String nodeName = EqPointXML.getNodeName();
					if (nodeName != null && nodeName.equals(ZipAndEncode.BASE64_ZIP_TAG)) {
						// Get encoded Content
						String uncompressedXml = ZipAndEncode.decodeAndUnzipTheString(EqPointXML.getTextContent());
						if (uncompressedXml !=null && !uncompressedXml.isEmpty()) {
							pointContainer = (Objects) BusinessObjectFactory.createBusinessObject(Objects.class, new StringReader(uncompressedXml),true);
						}
					}
				}
			} catch (CommandExecutionException e) {
				logger.error(e.getMessage(), e);
				continue;
			}

            if (pointContainer == null  || pointContainer.getObject() == null || pointContainer.getObject().size() < 1 ) {
                logger.error("Cannot create points for " + fqrString );
                continue;
            }

            //strip uninitialized, empty and excluded properties from the point definitions
            for (com.rennovio.domain.getview.Object pointDef:pointContainer.getObject()) {
                List<Property> deletePropertyList = new ArrayList<Property>();
                for (Property property : pointDef.getProperty()) {
                	Data data = property.getData(); 
                	if (data.isNotInitialized() || data.isNilOrEmpty()) {
                		deletePropertyList.add(property);
                	} else if (property.getId().equals(3670) || 
                				property.getId().equals(3365) || 
                				property.getId().equals(796)  ) { 
                		deletePropertyList.add(property);
                	} 
                }
	    		// Stripping changes the template objects once, before any clone is taken, so every
	    		// copy comes from the stripped definitions.
	    		pointDef.getProperty().removeAll(deletePropertyList);
			}
            
            //determine name label
    		Object equipNamePattern = ReadPropertyUtil.readAttributeValue(fqrString, 3826);
    		// Attribute 3826 sets how many trailing space levels prefix the point names: 10 by
    		// default, 0 for none. Attribute 3827 decides whether the equipment name is added,
    		// true by default.
    		int equipLabelNameRow = 10;
    		if(equipNamePattern != null && equipNamePattern instanceof IntegerPointer)
    		{
    			equipLabelNameRow = ((IntegerPointer)equipNamePattern).getValue();
    		}
    		Object addSerialPrefix = ReadPropertyUtil.readAttributeValue(fqrString, 3827);
    		boolean prependName = true;
    		if(addSerialPrefix != null && addSerialPrefix instanceof BooleanPointer) 
    		{
    			prependName = ((BooleanPointer)addSerialPrefix).getValue();
    		}
        	            
            Map<String,List<String>> newPoints = pointsToCreate.get(fqrString);
            
            for( String subFolder : newPoints.keySet() ) {
                Collection<com.rennovio.domain.getview.Object> newPointObjects = new ArrayList<com.rennovio.domain.getview.Object>();
                List<String> equipPointRefs = newPoints.get(subFolder);
                for( String pointRef: equipPointRefs ) {
	            	FullyQualifiedReference equipPointFqr = null;
	        		try {
	        			equipPointFqr = FullyQualifiedReference.parse(pointRef);
					} catch (FullyQualifiedReferenceFormatException e) {
						logger.error(e.getMessage(), e);
						continue;
					}

	        		// The space prefix and equipment name are worked out once per equipment and
	        		// reused for each of its points.
	        		String spacePrefix = getSpaceForPointName(newSpaceMap,pointRef,equipLabelNameRow);
	    			Object spacePrefixData = ReadPropertyUtil.readAttributeValue(pointRef,2390);
	    			String equipName = spacePrefixData instanceof DomainString ? ((DomainString) spacePrefixData).getString() : "" ;
	            	
	            	 // Template points get descending object orders: with three points, 3, 2, then
	            	 // 1.
	            	 int objectOrder = pointContainer.getObject().size();
	                 for (com.rennovio.domain.getview.Object templatePointObject:pointContainer.getObject()) {
	                
	                 	// Each equipment works on cloned objects and cloned properties, so edits
	                 	// below are not made on the template objects.
	                 	com.rennovio.domain.getview.Object pointObject = (com.rennovio.domain.getview.Object)templatePointObject.clone();
	                     // The builder's list starts with the object-order property, and the
	                     // cloned template properties follow it.
	                     PropertiesBuilder builder = new PropertiesBuilder();
	                     builder.addObjectOrder(objectOrder--);

	                     Collection<Property> pointProperties = builder.getProperties();
	        			for (Property prop : pointObject.getProperty()) {
	        				pointProperties.add((Property)prop.clone());
	        			}

	        			pointObject.setProperty(pointProperties);
	            		
	            		for ( Property point : pointObject.getProperty()) {
	            			// The name is the space prefix, then the equipment name and a dot,
	            			// then the template name: "Floor1.Room2." plus "Unit-1" and "SAT"
	            			// gives "Floor1.Room2.Unit-1.SAT", cut to its last 400 characters if
	            			// longer.
	            			if( point.getId() == 2390 ) {
	            				StringBuilder name = new StringBuilder();
	            				if (!spacePrefix.isEmpty())
	            					name.append(spacePrefix);
	            				
	                			if (prependName) {
	                				name.append(String.format("%s.",equipName));
	                			}
	            				Data data = point.getData();
	            				name.append(data.getString().getString());
	            				data.setString(truncatePointName(name.toString()));
	            				
	            			}
	            			// The reference text becomes a child of the equipment reference, and
	            			// the object takes the same reference; other object and attribute
	            			// references are moved under the equipment in the same way.
	            			if(point.getId() == 32527 ) {
	            		
	            				Data data = point.getData();
	            				
	            				String newFQR = equipPointFqr.createChild(data.getString().getString()).toString();
	            				data.setString(newFQR);
	            				pointObject.setRef(newFQR);
	            			} else if (point.getData().getObjref() != null && point.getData().getObjref().getObjRef() != null ) {
	            				Data data = point.getData();
	            				String newFQR = equipPointFqr.createChild(data.getObjref().getObjRef()).toString();
	            				data.getObjref().setObjRef(newFQR);
	            			} else if (point.getData().getAttrref() != null) {
	            				Data data = point.getData();
	            				String attributeRef = data.getAttrref().getContent();
	            				if (attributeRef!=null) {
	            					String newFQR = equipPointFqr.createChild(attributeRef).toString();
	            					AttrRef newAttrRef = new AttrRef();
	            					newAttrRef.setContent(newFQR);
	            					newAttrRef.setId(data.getAttrref().getId());
	            					data.setAttrref(newAttrRef);
	            				}
	            			}
	            		}
	    	            newPointObjects.add(pointObject);
	    	        }

                 }
                // Progress counts one unit per equipment point reference, not per object created.
                totalNumberSent += equipPointRefs.size();
                updateProgress();
             	CreateItemResult result = null;
                try
                {
                	result =
                           ItemCreationWS.createItem(subFolder,newPointObjects,(MVEData)null);

                } catch (CommandExecutionException e)  {
                }
                // An exception from createItem is swallowed, so it shows up here as a null result
                // and is recorded as 441 under the subfolder.
                if( result == null ) {
                	addToFailedRequests(subFolder, 441);
                }
                else if( result.getStatusCode() != 0 ) {
                   addToFailedRequests(result.getFailedObject(), result.getStatusCode());
                } 
                
		        totalNumberCompleted += equipPointRefs.size();
		        updateProgress();
            }
            
        }
    }

    /**
     * Returns "" when the label setting is 0 or no space lists the point. Otherwise it uses the
     * first space whose member set, printed as text, contains the point reference as a substring.
     * The result is that space's trailing levels.
     */
    private String getSpaceForPointName(Map<String, Set<String>> newSpaceMap,
			String pointRef,int labelSetting) {
    	if (labelSetting == 0) {
    		return "";
    	}
    	
		for( Map.Entry<String, Set<String>> entry : newSpaceMap.entrySet()) {
			if (entry.getValue().toString().contains(pointRef)) {
				return getSpaceByLevel(entry.getKey().toString(), labelSetting);
			}
		}
		return "";
	}

    /**
     * Drops everything up to the first "/" and keeps the last labelSetting dot-separated parts,
     * each followed by a dot. "A:B/Bldg.Floor1.Room2" with 2 gives "Floor1.Room2."; with 10 it
     * gives "Bldg.Floor1.Room2.".
     */
    private String getSpaceByLevel(String spaceFQR, int labelSetting) {
		StringBuilder name = new StringBuilder();
		String[] spaceParts = spaceFQR.split("\\." );
		int spaceLength = labelSetting;
		String firstItem=spaceParts[0];
		spaceParts[0] = firstItem.substring(firstItem.indexOf("/") +1, firstItem.length());

		if (spaceParts.length < labelSetting) {
			spaceLength = spaceParts.length;
		}
		for (int ii = 1; ii <= spaceLength; ii++) {
			name.insert(0,String.format("%s.", spaceParts[spaceParts.length -  ii]));
		}
		
		return name.toString();
	}

	/**
	 * Longer names keep their last POINT_NAME_MAX_LENGTH characters, then are trimmed: a
	 * 450-character name loses its first 50.
	 */
	private String truncatePointName(String newFQR) {
        if (newFQR.length() <= POINT_NAME_MAX_LENGTH) { 
        	return newFQR;
        }
        
        return newFQR.substring(newFQR.length() - POINT_NAME_MAX_LENGTH, newFQR.length()).trim();
	}

    /**
     * Reads attribute 6050 of the given reference, taking the first property of the first item, to
     * find the equipment definition. It then runs an EquipmentDiscoveryController on that
     * definition with the given point nodes as rows, and returns what saveEquipment(false)
     * returns. A null anywhere in the read chain, or a definition without a username, gives an
     * empty map.
     */
    protected Map<String,String> createAndUpadateEquipementObjects(String equipmentDefinitionRef, List<NavNode> equipPointList)
    {    
		String equipDefRef = "";
		String equipDefUsername = "";
		Map<String,String> createResult = new HashMap<String, String>();
        try {
            ObjRef equipDefObjRef = 
                ReadPropertyUtil.createWithIdenticalAttributeLists(equipmentDefinitionRef, 
                													new HashSet<String>(Arrays.asList(new String[] {equipmentDefinitionRef})), 
                													Arrays.asList(new Integer[] {6050}),
                													new ItemMonitoringAndCommandingWSImpl())
                .execute().getItems().iterator().next().getObject().getProperty().iterator().next().getData().getObjref();
    		equipDefRef = equipDefObjRef.getObjRef();
    		equipDefUsername= equipDefObjRef.getItemName();
        } catch( NullPointerException e) {
			logger.error("Unable to read Equipment Defintion from Controller Template: " + equipmentDefinitionRef,e);
			return new HashMap<String, String>();
		}

		if (equipDefUsername == null || equipDefUsername.isEmpty()) {
			return createResult;
		}
	    DefaultNavNodeModel equipDefNode =  new DefaultNavNodeModel(equipDefRef, equipDefUsername);
		equipDefNode.setClassId(807);
		// The discovery controller is set up in this order: definition reference, rows, then
		// clearServing, before saving.
		EquipmentDiscoveryController equipController = new EquipmentDiscoveryController();   
		equipController.updateEquipmentDefinitionReference(equipDefNode);
		NavNode[] equipPointNodes = new NavNode[equipPointList.size()];
		equipPointList.toArray(equipPointNodes);
		equipController.addRow(equipPointNodes);
		equipController.clearServing();
		boolean couldLock = false;		
		try {
			// Waits up to 60 seconds for the controller's save lock and saves only if it was
			// obtained; the finally block releases it only in that case.
			couldLock = equipController.getModel().getSaveLock().tryAcquire(60, TimeUnit.SECONDS);

			if (couldLock) {
				createResult = equipController.saveEquipment(false);
			}
			else {
				logger.error("Unable to acquire saveLock");
			}
		} catch (InterruptedException e) {
			logger.error("Acquire saveLock interrupted", e);
		} finally {
			if (couldLock) {
				equipController.getModel().getSaveLock().release();
			}
		}
		return createResult;
    }

    /**
     * Records every controller FQR of the batch with the same status code.
     */
    private void addToFailedRequests(CafModel cafModels, int statusCode)
    {
    	for (CafObjectsModel cafObjectsModel : cafModels.getCafObjectsModel()){
    		addToFailedRequests( cafObjectsModel.getCafControllerFQR(), statusCode);
    	}
    }
        
    /**
     * Synchronized on this, the monitor saveCafModel also reads failedRequests under; a repeated
     * key keeps only the latest code.
     */
    protected void addToFailedRequests(String key, int value)
    {
    	logger.error("addToFailedRequests: FQR = " + key + ", status = " + value);
        synchronized(this)
        {
            failedRequests.put(key, value);
        }
    }

	/**
	 * Shows the message in a wrapped, read-only text area with a fixed 400 by 150 preferred size.
	 */
	private JPanel createWarningPanel(String alertMessage) {
		JPanel panel = new JPanel( new BorderLayout() );

		EmptyBorder em = new EmptyBorder( 4, 4, 4, 4 );
		
		JTextArea alertTextField = new JTextArea();
		alertTextField.setPreferredSize(new Dimension(400,150));
		alertTextField.setText( alertMessage );
		alertTextField.setBorder(em);
		alertTextField.setOpaque( false );
		alertTextField.setEditable( false );
		alertTextField.setLineWrap( true );
		alertTextField.setWrapStyleWord( true );
		panel.add( alertTextField, BorderLayout.CENTER );
		return panel;
	}

	/**
	 * Message at the top, a scrollable list of failures in the middle and the retry question at
	 * the bottom.
	 */
	private JPanel createErrorPanel(String alertMessage, List<String> errors) {
		JPanel panel = new JPanel( new BorderLayout() );
		
		EmptyBorder em = new EmptyBorder( 4, 4, 4, 4 );
		
		JTextArea alertTextField = new JTextArea();
		alertTextField.setText( alertMessage );
		alertTextField.setBorder(em);
		alertTextField.setOpaque( false );
		alertTextField.setEditable( false );
		panel.add( alertTextField, BorderLayout.NORTH );

		JList errorList = new JList(errors.toArray());
		JScrollPane scrollPaneForConstraintGrid = new JScrollPane( errorList );
		scrollPaneForConstraintGrid.setPreferredSize(new Dimension(400,150));
		scrollPaneForConstraintGrid.setBorder( new CompoundBorder(em, scrollPaneForConstraintGrid.getBorder()) );
		scrollPaneForConstraintGrid.setOpaque( false );
        panel.add(scrollPaneForConstraintGrid, BorderLayout.CENTER);

        JTextArea retryTextArea = new JTextArea();
		retryTextArea.setText(LangStringResources.getString("rapidArchive.fieldController.saveFailed.retry"));
        retryTextArea.setBorder(em);
        retryTextArea.setOpaque( false );
        retryTextArea.setEditable( false );
		panel.add( retryTextArea, BorderLayout.SOUTH );

		return panel;
	}

	/**
	 * Each entry is the key followed by the dictionary name of its code in parentheses; the list
	 * is sorted alphabetically, so entries with the same FQR prefix sit together.
	 */
	private List<String> buildErrorMessageList(HashMap<String, Integer> failedDevices) {
		List<String> listItems = new ArrayList<String>();
		for (String fqr : failedDevices.keySet()) {
			StringBuilder item = new StringBuilder();
			item.append(fqr);
			Integer errorCode = failedDevices.get(fqr);
			if( errorCode != null ) {
				item.append(" (");
				item.append(DictionaryUtil.getEnumItem(DictionaryUtil.ERROR_CODE_NAMES, errorCode));
				item.append(")");
			}
			listItems.add(item.toString());
		}
		Collections.sort(listItems);
		return listItems;
	}

	/**
	 * Choosing Yes runs the whole save again with the same callback; any other choice leaves the
	 * failed state as it is.
	 */
	private void retryFailedSave(Object message, final Callback saveCallback) {
		int result = JOptionPane.showConfirmDialog(
				JOptionPane.getRootFrame(),
				message,
				LangStringResources.getString("rapidArchive.fieldController.title"),
				JOptionPane.YES_NO_OPTION,
				JOptionPane.ERROR_MESSAGE);
		if (result == JOptionPane.YES_OPTION) {
			save(saveCallback);
		}
	}

    /**
     * Each unit adds one when sent and one when completed, so (sent + completed) * 50 / toSend
     * reaches 100 when all are done. With 4 to send, 4 sent and 2 completed, the result is 75.
     * Integer division rounds down.
     */
    protected void updateProgress()
    {
      int percent = ((totalNumberSent + totalNumberCompleted) * 50) / totalNumberToSend;
      updateWizardStatusMsgCallback.execute(MessageFormat.format(LangStringResources.getString("progress.savingPercent"), percent));
    }



	/**
	 * Lists the (object id, property id) pair of each CAF object in the chosen definition, in
	 * definition order, using the first property's id or DEFAULT_VALUE_ATTR when it has none. The
	 * DEFINITION option gives an empty list.
	 */
	public static List<Pair<BACoid, Integer>> getParameterColumns(ViewModeOption option)
	{
		List<Pair<BACoid, Integer>> parameters = new ArrayList<Pair<BACoid, Integer>>();
		// properties columns
		if (option != ViewModeOption.DEFINITION) {
			ParameterDefinition definition = null;
			
			if (option == ViewModeOption.PARAMETER) {// default parameter sheet
				definition = ParameterDefinition.Default;
			}else if (option == ViewModeOption.APPLICATION_OPTIONS) {// application options
				definition = ParameterDefinition.ApplicationOptions;
			}else {//  custom uploaded parameter definition
				definition = ParameterDefinition.loadView(option);
			}
			for (CafObject cafObject : definition.getCafObjects()) {
				int propertyId = DEFAULT_VALUE_ATTR;
				if( cafObject.getCafProperties() != null && !cafObject.getCafProperties().isEmpty()){
					propertyId = cafObject.getCafProperties().get(0).getPropertyId();
				}
				parameters.add(new Pair<BACoid, Integer>(cafObject.getBacoid(), propertyId));
			}
		}
		
		return parameters;
	}
	
	/**
	 * Reads every model parameter for every row, sending one request list per row.
	 */
	public void readCafData() {
		for( int i = 0; i < model.getRowCount() ; i++ ){
			readCafData(model.getParameters(),i);
        }
	}
	
	/**
	 * Converting to a set drops duplicate (object, property) pairs before each row's read.
	 */
	public void readCafData(ViewModeOption option) {
		HashSet<Pair<BACoid, Integer>> parameters = new HashSet<Pair<BACoid, Integer>>( getParameterColumns(option) );
		for( int i = 0; i < model.getRowCount() ; i++ ){
			readCafData(parameters, i);
        }
	}
	
	public void readCafData(ViewModeOption option,int rowNumber) {
		Set<Pair<BACoid, Integer>> parameters = new HashSet<Pair<BACoid, Integer>>( getParameterColumns(option) );
		
		readCafData(parameters, rowNumber);
        	
	}
	
    /**
     * 
     * @param parameters
     * @param modelIndex index of row in the model
     */
    private void readCafData (Set<Pair<BACoid, Integer>> parameters, int modelIndex) {
		
		
		// Builds and sends the CAF read for one model row. Only cells still waiting, or in error
		// and reset to waiting, are requested. The row's request is added here unless
		// createCafReadRequest already added one. The count is raised before sending, so a fast
		// reply calling receiveRequest cannot lower it first.
		Set<CafObject> cafObjects  = new HashSet<CafObject>();
		Set<ControllerObject> controllerObjects = new HashSet<ControllerObject>();
		List<TrunkUtilitiesMmsRequest> requests = new ArrayList<TrunkUtilitiesMmsRequest>();
		
		createCafReadRequest(parameters,cafObjects,controllerObjects, requests,modelIndex);
	
		if (!cafObjects.isEmpty() && !controllerObjects.isEmpty()) {
				
			// Archive reads carry the archive name and no connection; online reads carry an empty
			// name and the current connection.
			requests.add(new TrunkUtilitiesMmsRequest(
					this.readWriteOnlineCaf? "" : MetasysProperties.getArchiveName(),
					this.readWriteOnlineCaf? this.connection : null, 
							new ArrayList<CafObject>(cafObjects), 
							new ArrayList<ControllerObject>(controllerObjects)));
        }
		
		requestCountLock.lock();
		try {
            currentRequests+= requests.size();
		} finally {
			requestCountLock.unlock();
		}
            cafTransport.readCafData(requests, this);
	}


	/**
	 * Fills the sets for one row. In online mode, class 197 takes its MSTP instance from 32589 and
	 * its instance from 2858, and class 863 takes its instance from 32589; missing values become
	 * 0. A row with no CAF FQR gets noDataObject in every column from 27 to the last. The
	 * controller is added once, on the first parameter that needs reading.
	 */
	private void createCafReadRequest(Set<Pair<BACoid, Integer>> parameters,
			Set<CafObject> cafObjects, Set<ControllerObject> controllerObjects,
			List<TrunkUtilitiesMmsRequest> requests,int i) {
		
	
		boolean batched = false;
		
    	String fqrString =this.model.getCafForModelRow(i, this.readWriteOnlineCaf, isParameterSheet, preserveCafParams,false);
    	
    	ControllerObject controllerObject = new ControllerObject();
    	controllerObject.reference = fqrString;
    	
		if ( this.readWriteOnlineCaf ) {
    		Object instanceData = ReadPropertyUtil.readAttributeValue(fqrString, 32589);
    		Object instanceNumberData = ReadPropertyUtil.readAttributeValue(fqrString, 2858);
    		Object classId = ReadPropertyUtil.readAttributeValue(fqrString, 75);
		 
    		if (classId instanceof BACoid && ((BACoid) classId).getId() == 197) {
				controllerObject.MSTPInstanceNumber = (int) (instanceData instanceof LongPointer ? ((LongPointer) instanceData).getValue() : 0); 
				controllerObject.InstanceNumber = instanceNumberData instanceof IntegerPointer ? ((IntegerPointer) instanceNumberData).getValue() : 0; 
    		}
    		else if (classId instanceof BACoid && ((BACoid) classId).getId() == 863) {
				controllerObject.InstanceNumber = (int) (instanceData instanceof LongPointer ? ((LongPointer) instanceData).getValue() : 0); 
    		}
    	}
    	
        if(  fqrString == null  || fqrString.isEmpty() ) {
        	for( int j = 27; j < model.getColumnCount(); j++ ) {
        		model.setValueAt(RapidArchiveFieldControllerModel.noDataObject,i,j);
        	}
		} else {
			for( Pair<BACoid, Integer> bacoid : parameters ) {
				int columnId= this.model.getParameterColumn(bacoid);	                    	
		    	boolean parameterNotRead = false;
		    	DataType currentData = (DataType)model.getValueAt(i, columnId);
		    	// Cells already holding data or noDataObject are not requested; error cells are
		    	// reset to waiting and requested again.
		    	if ( currentData == RapidArchiveFieldControllerModel.waitingDataObject  ) {
		    		parameterNotRead = true;
		    	}
		    	if ( currentData ==  RapidArchiveFieldControllerModel.errorDataObject ) {
		    		this.model.setValueAt(RapidArchiveFieldControllerModel.waitingDataObject, i, columnId);
		    		parameterNotRead = true;
		    	}
		    	
		    	
		    	//only read default values
		    	if ( parameterNotRead ) {
		    		if (!batched) {
		    			batched = true;
		    			controllerObjects.add(controllerObject);
		    		}
			
		    		// Each request names only the property id, with every other field blank,
		    		// inside an object identified by its object id.
		    		CafProperty cafProperty = new CafProperty(bacoid.getRight(),"","","","",
		    				null, null, null, null, null);
	    			CafObject cafObject = new CafObject("", bacoid.getLeft(),Arrays.asList(cafProperty),"");
	    			cafObjects.add(cafObject);
		    	}
	        }
			//batch incase of too many.
			if (controllerObjects.size() >= CafApiTransport.QUERY_SIZE) {
				requests.add(new TrunkUtilitiesMmsRequest(
						this.readWriteOnlineCaf? "" : MetasysProperties.getArchiveName(), 
						this.readWriteOnlineCaf? this.connection : null,
								new ArrayList<CafObject>(cafObjects), 
								new ArrayList<ControllerObject>(controllerObjects)));
				
				controllerObjects.clear();
				cafObjects.clear();
			}
		}
			
	}

	/**
	 * Adds one table column per CAF object of the chosen definition, titled "object name (first
	 * property name)" and keyed like getParameterColumns. Each object must list at least one
	 * property, because the title reads the first before the fallback check.
	 */
	public void addCafColumns(ViewModeOption option) {
		
		ParameterDefinition definition = null;
		
		if (option == ViewModeOption.PARAMETER) {// default parameter sheet
			definition = ParameterDefinition.Default;
		}else if (option == ViewModeOption.APPLICATION_OPTIONS) {// application options
			definition = ParameterDefinition.ApplicationOptions;
		}else {//  custom uploaded parameter definition
			definition = ParameterDefinition.loadView(option);
		}
		
		for (CafObject cafObject : definition.getCafObjects()) {
			String columnName =  String.format("%s (%s)", cafObject.getObjectName(),cafObject.getCafProperties().get(0).getPropertyName());
			int propertyId = DEFAULT_VALUE_ATTR;
			if( cafObject.getCafProperties() != null && !cafObject.getCafProperties().isEmpty()){
				propertyId = cafObject.getCafProperties().get(0).getPropertyId();
			}
			
			model.addParameterColumn(new Pair<BACoid, Integer>(cafObject.getBacoid(), propertyId) , columnName, cafObject.getDescription());
		}
	}

	/**
	 * Reply to a CAF write batch. A reply without an FQR is recorded as a timeout under the
	 * parameter label with 33822; save treats that lone entry as a warning. Each write error is
	 * recorded as "fqr (property name:value)" with status 402.
	 */
	@Override
	public void saveReply(TrunkUtilitiesMmsReply reply) {

		if (reply.getCafFqr() == null || reply.getCafFqr().isEmpty()) {
			//Server Timeout
			logger.error("Save Reply returned with Empty Payload, logging request as timeout");
    		this.addToFailedRequests(LangStringResources.getString("rapidArchive.fieldController.combobox.parameter"), 33822);
		} 
		if (reply.getCafWriteErrors() != null && !reply.getCafWriteErrors().isEmpty()) {
			for (CafProperty cafProperty : reply.getCafWriteErrors()) {
				logger.error(MessageFormat.format("Failed to save Parameter {0} with value {1}",
						cafProperty.getPropertyId(), cafProperty.getValue()));
	    		this.addToFailedRequests(MessageFormat.format("{0} ({1}:{2})",
	    				reply.getCafFqr(),
	    				DictionaryUtil.getPropertyName(cafProperty.getPropertyId()),
	    				cafProperty.getValue()), 402 );
	        	
			}
		}
		
		// Releasing after the failure bookkeeping wakes the writer thread that is waiting in
		// writeCafModel on tryAcquire, so the failures are recorded before it resumes.
		cafReplyLock.release();
		// Lowers the outstanding count raised in writeCafModel for this batch.
		receiveRequest();
	}
	
	/**
	 * Lowers the outstanding count, never below 0. On reaching 0 it wakes threads in
	 * awaitOngoingRequests and, after the lock is released, asks the model to refresh its errors.
	 */
	private void receiveRequest() {
		boolean needsPropogate=false;
		requestCountLock.lock();
        try {
	    		currentRequests--;
	    	if(currentRequests <= 0) {
	    		currentRequests = 0;
						requestCondition.signalAll();
						needsPropogate=true;
					}
        } finally {
            requestCountLock.unlock();
            if (needsPropogate) {
            	this.model.updateErrors();
            }
        }
        
	}
	
	/**
	 * Guards currentRequests; requestCondition is signalled when the count returns to zero.
	 */
	final Lock requestCountLock = new ReentrantLock();
	final Condition requestCondition = requestCountLock.newCondition();
    private int currentRequests = 0;

    /**
     * Static and holding one permit each, so CAF batch writes from every controller instance wait
     * on the same two semaphores.
     */
    private final static Semaphore cafSaveLock = new Semaphore(1);
    private final static Semaphore cafReplyLock = new Semaphore(1);


    /**
     * Blocks the calling thread until no CAF read or write awaits a reply; the lock is reentrant,
     * so hasOngoingRequests can lock again while it is held here.
     */
    public void awaitOngoingRequests() {
        try
        {
        	requestCountLock.lock();
			while (hasOngoingRequests()) {
				requestCondition.await();
        	}
	        requestCountLock.unlock();
		} catch (Exception e) {
			logger.error("exception during awaitOngoingRequests",e);
		} 
    }

    /**
     * Resets a negative count to zero before testing, so only a positive count counts as
     * outstanding.
     */
    public boolean hasOngoingRequests()
    {
    	requestCountLock.lock();
        try
        {
			if (currentRequests < 0) {
				currentRequests = 0;
			}
            return currentRequests != 0;
        }
        finally
        {
            requestCountLock.unlock();
        }
        
    }

    /**
     * Used by later online CAF reads and by saveCafModel's online write; it has no effect on
     * requests already sent.
     */
    public void setConnection(TrunkUtilityConnection connection) {
		this.connection=connection;	
	}
	
}
