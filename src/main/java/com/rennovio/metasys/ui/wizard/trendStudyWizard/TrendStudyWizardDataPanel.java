/*
 * Drives a multi-step wizard that creates an object of class 345 under a chosen destination, with
 * a trend-item list built from the objects the user selects. The constructor fixes the class and
 * start values, and initialize registers the pages by step number. move then fills or reads each
 * page as the user goes between steps, keeping the chosen destination and objects in fields
 * between calls. finish builds a View from the configure page, fills in any missing user name,
 * object reference and points list, and sends the result to ItemCreationWS.createItem. On success
 * it records the new node and its parent for getNewItem and getParentItem, and cleanUp drops that
 * state.
 */
package com.rennovio.metasys.ui.wizard.trendStudyWizard;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.LongPointer;
import com.rennovio.domain.core.Struct;
import com.rennovio.domain.core.StructElement;
import com.rennovio.domain.core.ValueList;
import com.rennovio.domain.createitem.CreateItemResult;
import com.rennovio.domain.getview.Group;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.SubGroup;
import com.rennovio.domain.getview.View;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEValidationCanceledException;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.ui.wizard.StepTransitionEvent;
import com.rennovio.framework.util.DateUtil;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.command.remote.ItemCreationWS;
import com.rennovio.metasys.ui.component.error.ErrorFrame;
import com.rennovio.metasys.ui.wizard.ConfigurePage;
import com.rennovio.metasys.ui.wizard.DefaultWizardPage;
import com.rennovio.metasys.ui.wizard.DestPage;
import com.rennovio.metasys.ui.wizard.LayeredPanel;
import com.rennovio.metasys.ui.wizard.NamePage;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.util.NodeUtil;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Step numbers below are logical; getStepNumber maps them to page indexes, shifting them down by
 * one when the destination step is hidden.
 */
public class TrendStudyWizardDataPanel extends LayeredPanel
{
    private static final long serialVersionUID = 31L;
    private static final Logger    cat    = LogManager.getLogger(TrendStudyWizardDataPanel.class);
    /**
     * Assigned only in setDefaultViewProperties; it stays null until the configure step is first
     * reached.
     */
    private DateFormat timeFormat;    
    
    /**
     * newItem and parentItem stay null until finish succeeds, and cleanUp resets them.
     */
    private DefaultNavNodeModel newItem = null;
    private DefaultNavNodeModel parentItem = null;
      
    /**
     * Null is treated like true: the destination page is shown.
     */
    private Boolean userSelectedDestination;
    private String baseName;
    private Integer selectedClassId;
    private String selectedClassVersion;
    /**
     * Starts as the constructor argument, is replaced when the user leaves the destination page
     * forward, and must be non-null by the configure step, because its class id and reference are
     * read there.
     */
    private DefaultNavNodeModel selectedDestination;
    /**
     * Null until the user first moves forward off the objects step; it is restored into the
     * objects page each time that page is entered.
     */
    private ArrayList<NavNode> selectedObjects;
    
    private static final int STEP_DEST = 1;
    private static final int STEP_NAME = 2;
    private static final int STEP_OBJECTS = 3;
    private static final int STEP_CONFIGOPTS = 4;
    private static final int STEP_SUMMARY = 5;
    
    /**
     * Set after the first pass through the configure step so the default attribute values are
     * written only once.
     */
    private boolean bConfigured = false;
       
    /**
     * Class constructor.
     * @param runLevel Passed on to the layered panel.
     */
    public TrendStudyWizardDataPanel(int runLevel, Boolean userSelectedDestination, DefaultNavNodeModel selectedDestination, String baseName) 
    {
        super(runLevel);
        this.userSelectedDestination = userSelectedDestination;
        this.baseName = baseName;
        // The class id is fixed here and is used for the destination tree filter, the configure
        // views, the summary type text and the created object's class.
        this.selectedClassId = 345;
        this.selectedClassVersion = null;
        this.selectedDestination = selectedDestination;
    }
    
    public void initialize()
    { 
        if (cat.isInfoEnabled()) 
            cat.info(LangStringResources.getString("Wizard.initialize"));
        
        //add non-added pages in step order; page identified by step#
        
        //intro page
        addPage(new DefaultWizardPage(
            super.getLastStep(),
            this), 0);
        
        // Page indexes come from getStepNumber, so with the destination hidden the later pages
        // move down by one (name 2 to 1, objects 3 to 2, and so on) and leave no gap after the
        // intro page.
        if (hasDestinationStep())
        {
	        addPage(new DestPage(
	            super.getLastStep(),
	            this), getStepNumber(STEP_DEST));
        }
        
        addPage(new NamePage(
            super.getLastStep(),
            this), getStepNumber(STEP_NAME));
               
        addPage(new TrendStudyWizardSelectObjects(
            super.getLastStep(),
            this), getStepNumber(STEP_OBJECTS));
        
        addPage(new ConfigurePage(
            super.getLastStep(),
            this), getStepNumber(STEP_CONFIGOPTS));

        // The summary page takes no step or listener, unlike the pages above.
        addPage(new TrendStudySummary(), getStepNumber(STEP_SUMMARY));
        

    }
 
    /**
     * Only an explicit false hides the destination step; null and true both show it.
     */
    private boolean hasDestinationStep()
    {
    	if (userSelectedDestination == null)
    	{
    		return true;
    	}
    	else if (userSelectedDestination)
    	{
    		return true;
    	}
    	else
    	{
    		return false;
    	}
    }
    
    /**
     * Example: with userSelectedDestination false, STEP_SUMMARY 5 maps to 4, while STEP_DEST 1
     * maps to 0 and is logged as an error; callers avoid that case by checking hasDestinationStep
     * or destPage first.
     */
    private int getStepNumber(int stepNumber)
    {
    	int toReturn = stepNumber;

    	if((userSelectedDestination != null) && (!userSelectedDestination))
    	{
	    	toReturn--;
    	}
    	if (toReturn <= 0)
    		cat.error("Getting invalid step number");
    	return toReturn;
    }
    
    
    /**
     * Returns null when the step is hidden or the page there is not a DestPage, and throws when no
     * page has been added at that index.
     */
    private DestPage getDestPage()
    {
    	if (hasDestinationStep() == false)
    		return null;
    	
        JPanel panel = getPage(getStepNumber(STEP_DEST));
        
        if (panel == null)
        {
            throw new RuntimeException(LangStringResources.getString("Wizard.Non_initialized_page"));
        }
        if (panel instanceof DestPage)
        {
        	return (DestPage)panel;
        }
        else
        {
        	return null;
        }
    }
    
    /**
     * Move method handles transfering data between steps.
     * @param transition The event object containing transition information
     */
    public void move(StepTransitionEvent transition)
    {
        if (cat.isInfoEnabled()) 
            cat.info(new StringBuilder(LangStringResources.getString("Wizard.move_")).append(transition).toString());
        
        // destPage is null whenever the destination step is hidden, so code must check it for null
        // before using it.
        DestPage       destPage = this.getDestPage();
        // These casts assume initialize has already added each page at its mapped index.
        NamePage       namePage = (NamePage)this.getPage(getStepNumber(STEP_NAME));
        
        TrendStudyWizardSelectObjects objectPage = (TrendStudyWizardSelectObjects)this.getPage(getStepNumber(STEP_OBJECTS));
        ConfigurePage configPage = (ConfigurePage)this.getPage(getStepNumber(STEP_CONFIGOPTS));
        TrendStudySummary summaryPage = (TrendStudySummary)this.getPage(getStepNumber(STEP_SUMMARY));
        
        if (namePage == null)
        {
            throw new RuntimeException(LangStringResources.getString("Wizard.Non_initialized_page"));
        }
        
    //first page: populate the destination tree filtered by the created class
        if (destPage != null && (transition.getTransitionStep() == this.getStepNumber(STEP_DEST)))
        {
            try {         
                destPage.populateTreeWithChildTypeFilter(selectedClassId, selectedClassVersion);
            }  
            catch (Exception e) {
                ErrorFrame.getInstance().addError(LangStringResources.getString("Wizard.NoValidTree"));
                abortMove(transition, LangStringResources.getString("Wizard.NoValidTree"));
            }
            destPage.setSelection(selectedDestination);
        }

    //Save DestPage tree selection.
        if (destPage != null && transition.getTransitionStep() > this.getStepNumber(STEP_DEST) && transition.getCurrentStep() == this.getStepNumber(STEP_DEST))
        {
            selectedDestination = destPage.getTreeSelection();
        }     
        
    //second page: populate Name Page tree with destPage selection.
        if (transition.getTransitionStep() >= this.getStepNumber(STEP_NAME) && transition.getCurrentStep() <= this.getStepNumber(STEP_NAME)){
            namePage.setBaseName(baseName);
            try {
                namePage.populateTree(selectedDestination);
            }
            catch (Exception e) {
                ErrorFrame.getInstance().addError(LangStringResources.getString("Wizard.NoValidTree"));
                abortMove(transition, LangStringResources.getString("Wizard.NoValidTree"));
            }
        }
        
        if (transition.getTransitionStep() > this.getStepNumber(STEP_NAME) && transition.getCurrentStep() <= this.getStepNumber(STEP_NAME))
        {
        }
        // Runs on every move whatever the step; '.' is also the separator used when the object
        // reference is built from this name.
        namePage.addInvalidCharacter('.');
        
    //third page: populate Select Objects Page tree with the class filter and the saved selections.
        if (transition.getTransitionStep() == this.getStepNumber(STEP_OBJECTS)){
            Integer parentClassId = null;
        	if (destPage != null)
        	{
        		parentClassId = destPage.getDestinationDeviceClassId(this.selectedDestination);
        	}
            objectPage.populateClassIdTree(155, 
            							   "1.0",
            							   parentClassId);
            objectPage.setSelections(this.selectedObjects);
        }
                
    //Save Select Objects Page tree selection.
        if (transition.getTransitionStep() > this.getStepNumber(STEP_OBJECTS) && transition.getCurrentStep() == this.getStepNumber(STEP_OBJECTS))
        {
            // Saved before the configure block below runs, so updateItems in the same call sees
            // the fresh selection.
            this.selectedObjects = objectPage.getTreeSelections();
        }        
        
    //fourth page: populate Configure Page with object type information and name page selection.
        if (transition.getTransitionStep() >= this.getStepNumber(STEP_CONFIGOPTS)) 
        {
        	// Example: a destination reference "Parent" and name "Study1" give "Parent/Study1"
        	// when the destination class is in NodeUtil.getDeviceTypes(), otherwise
        	// "Parent.Study1"; finish uses the same rule.
        	String separator = ".";
        	if (NodeUtil.getDeviceTypes().contains(selectedDestination.getClassId()))
        	{
        		separator = "/";
        	}
            	
            // initialize views with default values for new trend items
            if (!bConfigured)
            {
            	// The four attributes that setDefaultViewProperties fills are flagged before the
            	// views are populated, on the first pass only.
            	configPage.setPropertyModified(142); 
            	configPage.setPropertyModified(2548);
            	configPage.setPropertyModified(2534);
            	configPage.setPropertyModified(2535);
            }
            
            // The full reference is passed together with the bare name, the fixed class id and a
            // null version.
            if (!configPage.populateConfigViews(selectedDestination.getReference() + separator + namePage.getObjectName(), 
            									namePage.getObjectName(),
            									(int)selectedClassId,
            									selectedClassVersion))
            {
            	abortMove(transition, LangStringResources.getString("Wizard.GetConfigViewsFailed"));
            }
            
            if (!bConfigured)
            {
            	// Defaults are written after populateConfigViews so they land in the views just
            	// built; later passes skip this.
            	setDefaultViewProperties(configPage);
            	bConfigured = true;
            }            	
            
            // Items are pushed only on moves that start at the objects step, which are the only
            // moves that have just refreshed selectedObjects.
            if ((transition.getCurrentStep() == this.getStepNumber(STEP_OBJECTS) && transition.getTransitionStep() == this.getStepNumber(STEP_CONFIGOPTS)) 
             || (transition.getCurrentStep() == this.getStepNumber(STEP_OBJECTS) && transition.getTransitionStep() == this.getStepNumber(STEP_SUMMARY))) 
            {
            	configPage.updateItems(selectedObjects);	
            }
        }
        
        // Any move past the configure step must pass its validation; otherwise the wizard is sent
        // back to that step and super.move is skipped.
        if (transition.getTransitionStep() > this.getStepNumber(STEP_CONFIGOPTS)) 
        {
            if (!configPage.validateItem())
            {
                fireJumpTransitionChange(this.getStepNumber(STEP_CONFIGOPTS));
                return;
            }
        }
              
    //fifth page: populate Summary Page with object type, destination and name.
        if (transition.getTransitionStep() >= this.getStepNumber(STEP_SUMMARY)) 
        {
            summaryPage.setDefaults();
            
            // If the dictionary has no entry, the numeric id text, "345", is shown instead and the
            // gap is logged.
            String objTypeEnum = DictionaryUtil.getEnumItem(DictionaryUtil.OBJECT_NAMES, (int)selectedClassId);
            if (objTypeEnum == null)
            {
                objTypeEnum = selectedClassId.toString();
                cat.error("Missing dictionary entry: Set = OBJECT_TYPE_ENUM_SET : id = " + objTypeEnum);
            }
            summaryPage.setObjType(objTypeEnum);
            summaryPage.setRefName(selectedDestination.getReference());
            summaryPage.setName(namePage.getObjectName());
            // Both the name and the user name on the summary come from the name page, not from any
            // user name edited on the configure page.
            summaryPage.setUserName(namePage.getObjectName());
        }
        // Called last, after every page involved in this move has been filled.
        super.move(transition);
    }
    
    /**
     * Start values are eight hours before now, end values are now: attributes 142 and 2534 get the
     * start time and date, 2548 and 2535 get the end.
     */
    private void setDefaultViewProperties(ConfigurePage configPage)
    {       
        Calendar         c = Calendar.getInstance();

        // Calendar is lenient by default, so at 3 AM the HOUR field becomes -5 and rolls back to 7
        // PM of the previous day; the date string then shows that day.
        c.set(Calendar.HOUR, c.get(Calendar.HOUR) - 8);  // get 8 hours ago

        long             ms = System.currentTimeMillis();
        // 8 * 60 * 60 * 1000 is 28,800,000 ms, which is eight hours.
        Date             d = new Date(ms - (8 * 60 * 60 * 1000));       // epoch 8 hours ago in ms
        
        timeFormat = DateUtil.getTimeFormat(DateFormat.LONG);// time format (start time, end time), as the time attributes read it
        String           timeStr = timeFormat.format(d);
        // Format is year.month.day.weekday: MONTH is zero-based, hence the +1, and DAY_OF_WEEK
        // runs from 1 for Sunday to 7 for Saturday.
        String           dateStr = c.get(Calendar.YEAR) + "."
                                 + (c.get(Calendar.MONTH) + 1) + "."
                                 + c.get(Calendar.DAY_OF_MONTH) + "."
                                 + c.get(Calendar.DAY_OF_WEEK);
        
            configPage.setAttributeValue(142, timeStr, true);
            configPage.setAttributeValue(2534, dateStr, true);

            d = new Date(ms);
            timeStr = timeFormat.format(d);
            // Adding eight hours back rolls the lenient calendar forward to the current date for
            // the end values.
            c.set(Calendar.HOUR, c.get(Calendar.HOUR) + 8);  // back to now
            dateStr = c.get(Calendar.YEAR) + "."
                                 + (c.get(Calendar.MONTH) + 1) + "."
                                 + c.get(Calendar.DAY_OF_MONTH) + "."
                                 + c.get(Calendar.DAY_OF_WEEK);

            configPage.setAttributeValue(2548, timeStr, true);
            configPage.setAttributeValue(2535, dateStr, true);
                                 
    }

    /**
     * Finish method handles operations when the user has completed the wizard.
     * @param transition The event object containing transition information
     */
    public boolean finish(StepTransitionEvent transition)
    {
        if (cat.isInfoEnabled()) 
            cat.info(new StringBuilder(LangStringResources.getString("Wizard.finish_")).append(transition).toString());
            
        // Only the name and configure pages are needed here; the destination comes from the saved
        // field.
        NamePage       namePage = (NamePage)this.getPage(getStepNumber(STEP_NAME));
        ConfigurePage  configPage = (ConfigurePage)this.getPage(getStepNumber(STEP_CONFIGOPTS));

        if (namePage == null || configPage == null)
        {
            WizardUtil.displayErrorBox(this.getUIComponent(), LangStringResources.getString("Wizard.Non_initialized_page"));
            return false;
        }
        
    //get the final view
        View  viewData = configPage.getCreateableViewData();
        if (viewData == null)
        {
            WizardUtil.displayErrorBox(this.getUIComponent(), LangStringResources.getString("Wizard.NullViewData"));
            return false;
        }

    //add the userName attribute & data to the view
        String userName = configPage.getUserName();
        // The name page's name is written into property 2390 only when the configure page has no
        // user name; a user name set there is left in the view as it is.
        if (userName == null || userName.equals(""))
        {   //no user name, try the initial one from the name page
            userName = namePage.getObjectName();
            if (userName == null || userName.equals(""))
            {   
                WizardUtil.displayErrorBox(this.getUIComponent(), LangStringResources.getString("Wizard.NullUserName"));
                return false;
            }
            Data userNameAttrData = createStringValue(userName);
            Property property = getAttrProperty(viewData, 2390);
            if (property == null)
            {   //no username property was present
                insertAttr(viewData, 2390, userNameAttrData);
            }
            else
            {
                property.setData(userNameAttrData); //override any pre-set valued
            }
        }
        
    //the destination reference is required
        String historianRef = this.selectedDestination.getReference();
        if (historianRef == null || historianRef.equals(""))
        {
            WizardUtil.displayErrorBox(this.getUIComponent(), LangStringResources.getString("Wizard.NullObjRef"));
            return false;
        }
        
    //add the TrendStudy object reference string to the view
        String objectRef = configPage.getObjectReference();
        // As with the user name, a reference from the configure page is kept; only an empty one is
        // rebuilt with the same separator rule as move and stored in property 32527.
        if (objectRef == null || objectRef.equals(""))
        {   
        String separator = ".";
        if (NodeUtil.getDeviceTypes().contains(selectedDestination.getClassId()))
        {
        	separator = "/";
        }
        objectRef = historianRef + separator + namePage.getObjectName();       
        
        Data objectRefAttrData = createStringValue(objectRef);
        Property property = getAttrProperty(viewData, 32527);
        if (property == null)
        {   
            //no object reference property present
            insertAttr(viewData, 32527, objectRefAttrData);
        }
        else
        {
            property.setData(objectRefAttrData); //override any pre-set value
        }
        }
        // Points come from the configure page when it has any; a non-null list with no structs
        // adds nothing and the selection is not used.
        ValueList points = configPage.getItems();
        if (points != null)
        {
            if (points.getStruct() != null && points.getStruct().length > 0)
            {
                Data      points1 = new Data();
                points1.setListof(points);
                Property property = getAttrProperty(viewData, 2547);
                if (property == null)
                {   
                    //no points property present
                    insertAttr(viewData, 2547, points1);
                }
                else
                {
                    property.setData(points1); //override any pre-set value
                }
            }
        }
        else
        {
        	// With no list from the configure page, one struct per selected object is built, in
        	// selection order.
        	if (selectedObjects != null)
        	{
            	// Add points attribute 
                ValueList              valueList = new ValueList();
                Struct [] 			   structs = new com.rennovio.domain.core.Struct[selectedObjects.size()];
            
                for (int i = 0; i < selectedObjects.size(); i++)
                {
                	// selectedObjects comes from TrendStudyWizardSelectObjects.getTreeSelections,
                	// which sets each item's parent from the tree, so getParent yields the host
                	// device node.
                	DefaultNavNodeModel selectedObject = (DefaultNavNodeModel)selectedObjects.get(i);
                	String trendReference = selectedObject.getReference();
                	String hostDeviceReference = ((NavNode )selectedObject.getParent()).getReference();
                	
                	List<StructElement>   elements = new ArrayList<StructElement>();
                	StructElement         referenceElem = new StructElement();
                	StructElement         hostDeviceElem = new StructElement();
                	
                	StructElement         trendStatusElem = new StructElement();
                	StructElement         alertStatusElem = new StructElement();
                    com.rennovio.domain.core.Enum trendStatus = new com.rennovio.domain.core.Enum();
                    com.rennovio.domain.core.Enum alertStatus = new com.rennovio.domain.core.Enum();

                	// Both status enums start at the first entry of their dictionary sets (557 and
                	// 558) with content "0".
                	trendStatus.setSet(557);
                	trendStatus.setText(DictionaryUtil.getEnumDictionary(557).get(0));
                	trendStatus.setContent("0");
                	alertStatus.setSet(558);
                	alertStatus.setText(DictionaryUtil.getEnumDictionary(558).get(0));
                	alertStatus.setContent("0");
                	
                	alertStatusElem.setEnum(alertStatus);
                	trendStatusElem.setEnum(trendStatus);                	
                	referenceElem.setObjref(trendReference);
                	hostDeviceElem.setString(WizardUtil.getHostDeviceFullRef(hostDeviceReference));
                	
                	StructElement intervalElem = new StructElement();
                	intervalElem.setUnsignedLong( new LongPointer());
                	intervalElem.getUnsignedLong().setValue(Long.valueOf("0"));
                	
                	// The order of this list is the struct layout: reference, host device, trend
                	// status, interval 0, alert status; keep it when editing.
                	elements.add(referenceElem);
                	elements.add(hostDeviceElem);

                	elements.add(trendStatusElem);
                	elements.add(intervalElem);
                	elements.add(alertStatusElem);

                	structs[i] = new Struct();
                	structs[i].setStructElement(elements);
                }
                valueList     .setStruct(structs);
                Data      points1 = new Data();
                points1.setListof(valueList);
                    	
                // update view                   
                Property property = getAttrProperty(viewData,
            										2547);
                if (property == null)
                {   
                //no points property present
                    insertAttr(viewData, 
            					2547, 
            					points1);
                }
                else
                {
                    property.setData(points1); //override any pre-set value
                }
                   
            }   // end-if (selectedObjects != null)

        }   // end-else(points==null)
        
    //add the object id attribute to the view
        String        objectID       =configPage.getObjectId();
        // The object id is optional; new Integer throws NumberFormatException if the configure
        // page returns non-numeric text.
        Integer objectType = selectedClassId;

        
        com.rennovio.domain.getview.Object or = new com.rennovio.domain.getview.Object();
        or.setRef(objectRef);
        or.setClassId(objectType);
        
        if (objectID == null)
        {
        	or.setObjectid(null);
        }
        else
        {
        	or.setObjectid(new Integer(objectID));
        }
        
        // Raw list holding the single view built above.
        ArrayList ars = new ArrayList(1);
        ars.add(viewData);
        or.setView(ars);
    
    //persist the Object
        try
        {
            // A null result and a non-zero status code both count as failure; only status 0
            // carries on to record the new item.
            CreateItemResult result = ItemCreationWS.createItem(historianRef, or);
            if (result == null)
            {
                WizardUtil.displayErrorBox(this.getUIComponent(), LangStringResources.getString("Wizard.CreateObjectFailed"));
                return false;
            }
            else if (result.getStatusCode().intValue() != 0)
            {
            	WizardUtil.displayErrorBox(this.getUIComponent(), result.getErrorString());
                return false;              	
            }
        }
        catch(MVEValidationCanceledException e)
        {
            // MVE canceled so swallow the exception
            return false;
        }
        catch (CommandExecutionException e)
        {
            // Display the error
            WizardUtil.displayErrorBox(this.getUIComponent(), e.getMessage());
            // A cancelled validation returns false without a message, while a command failure
            // shows the exception text.
            return false;
        }

    //make the new object available for setting the tree node for others to access
        newItem = new DefaultNavNodeModel();
        newItem.setClassId(objectType);
        newItem.setClassVersion(selectedClassVersion);
        newItem.setLabel(userName);        
        newItem.setName(userName);
        newItem.setReference(objectRef);
        newItem.setType("object");
        
        parentItem = selectedDestination;
        
        return true;
    }

    /**
     * Close method; nothing to clean up when the user cancels the wizard.
     */
    public void close()
    {
    }
    
    /** 
     * Help method; logs the request and rejects unknown pages.
     */
    public void help(int pageNo)
    {
        cat.info(this.toString() + " recieved the help message");
        // Pages 1 and 2 are accepted without any action; every other page number throws.
        switch(pageNo)
        {
            case 1:
            case 2:
            {
                break;
            }
            
            default :
                throw new RuntimeException(LangStringResources.getString("Wizard.InvalidPage"));
        }
    }

    /**
     * Appends to the first subgroup of the first group by copying its property list and setting
     * the copy back; with no group or subgroup nothing is added and nothing is logged.
     */
    private void insertAttr(View viewData, Integer propertyId, Data data)
    {
        if (viewData == null)
        {
            cat.error("null viewData at create time");
            return;
        }
        if (data == null)
        {
            cat.error("null attribute data at create time");
            return;
        }
    //append the property to the first subgroup of the first group
        ArrayList<Group>    groups = new ArrayList<Group>(viewData.getGroup());
        Group       group = null;
        SubGroup subgroup = null;
        Property property = null;
        if (groups.size() > 0)
        {
            group = groups.get(0);
            ArrayList<SubGroup>    subgroups = new ArrayList<SubGroup>(group.getSubGroup());
            if (subgroups.size() > 0)
            {
                subgroup = subgroups.get(0);
                ArrayList<Property>    properties = new ArrayList<Property>(subgroup.getProperty());
                property = new Property();
                property.setId(propertyId);
                property.setData(data);
                properties.add(property);
                subgroup.setProperty(properties);
            }
        }
        
    }
    
    private Data createStringValue(String value)
    {
        Data      data = new Data();
        data.setString(value);
        return data;
    }
    
    /**
     * Searches every group and subgroup in order and returns the first property whose id matches,
     * or null when none does.
     */
    private Property getAttrProperty(View viewData, Integer propertyId) 
    {
        if (viewData == null)
        {
            cat.error("null viewData");
            return null;
        }
        
    //find the requested property
        ArrayList<Group>    groups = new ArrayList<Group>(viewData.getGroup());
        Group       group = null;
        SubGroup subgroup = null;
        Property property = null;
        int                   s, e, p;
        for (s = 0; s < groups.size(); s++)
        {
            group = groups.get(s);
            ArrayList<SubGroup>    subgroups = new ArrayList<SubGroup>(group.getSubGroup());
            for (e = 0; e < subgroups.size(); e++)
            {
                subgroup = subgroups.get(e);
                ArrayList<Property>    properties = new ArrayList<Property>(subgroup.getProperty());
                for (p = 0; p < properties.size(); p++)
                {
                    property = properties.get(p);
                    if (property.getId().intValue() == propertyId.intValue())
                    {
                        return property;
                    }
                }
            }
        }

        return null;        
    }
    
    /**
     * Returns the DefaultNavNodeModel for the new item created in the BAS tree.
     * @return The DefaultNavNodeModel for the new item created in the BAS tree.
     */
    public DefaultNavNodeModel getNewItem() 
    {
        return newItem;
    }
    
    /**
     * Returns the DefaultNavNodeModel for its parent item of the new item created in the BAS tree.
     * @return The DefaultNavNodeModel for the its parent item of the new item created in the BAS tree.
     */
    public DefaultNavNodeModel getParentItem()
    {
        return parentItem;
    }  

    /* (non-Javadoc) 
     * @see com.rennovio.framework.ui.IDisposable#cleanUp()
     */
    public void cleanUp()
    {
    	newItem = null;
    	parentItem = null;
    	selectedDestination = null;
    	// The selection list is emptied before the field is dropped.
    	if (selectedObjects != null)
    	{
    		selectedObjects.clear();
    		selectedObjects = null;
    	}
    	// Local state is cleared before the base class cleans up.
    	super.cleanUp();
    }
}
