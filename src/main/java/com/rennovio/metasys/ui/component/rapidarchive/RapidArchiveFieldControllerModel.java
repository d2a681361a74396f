package com.rennovio.metasys.ui.component.rapidarchive;

import com.rennovio.domain.core.ArrayProp;
import com.rennovio.domain.core.BACoid;
import com.rennovio.domain.core.BooleanPointer;
import com.rennovio.domain.core.ClassItem;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.EnumProp;
import com.rennovio.domain.core.IntegerPointer;
import com.rennovio.domain.core.ListofProp;
import com.rennovio.domain.core.LongPointer;
import com.rennovio.domain.core.NumericProp;
import com.rennovio.domain.core.ObjRef;
import com.rennovio.domain.core.ObjRefProp;
import com.rennovio.domain.core.Pair;
import com.rennovio.domain.core.Range;
import com.rennovio.domain.core.StringProp;
import com.rennovio.domain.core.UniqueProp;
import com.rennovio.domain.core.ValueList;
import com.rennovio.domain.getnavview.Node;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getviewlist.ViewDefn;
import com.rennovio.domain.readpropertiesmultiple.Item;
import com.rennovio.domain.readpropertiesmultiple.Items;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.reference.FullyQualifiedReferenceFormatException;
import com.rennovio.domain.trunkutilities.CafModel;
import com.rennovio.domain.trunkutilities.CafObject;
import com.rennovio.domain.trunkutilities.CafObjectsModel;
import com.rennovio.domain.trunkutilities.CafProperty;
import com.rennovio.domain.type.AbstractDataType;
import com.rennovio.domain.type.BooleanDataType;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.domain.type.EnumDataType;
import com.rennovio.domain.type.ListOfDataType;
import com.rennovio.domain.type.ObjRefDataType;
import com.rennovio.domain.type.StringDataType;
import com.rennovio.domain.type.UByteDataType;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.domain.util.NMToken;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.DefaultDataType;
import com.rennovio.framework.type.Option;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.framework.util.ReadPropertyUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWSImpl;
import com.rennovio.metasys.command.remote.RoomScheduleParameter;
import com.rennovio.metasys.util.DeviceProductVersionUtil;
import com.rennovio.metasys.util.NodeUtil;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.grid.ColumnIdentifierTableModel;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.MultiTableModel;

import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Rows live in the inherited dataVector as one Vector per row, and cells are read back through
 * getValueAt. The multi-table and column-identifier methods at the end report a single table in
 * which every column is a regular one, with column identifiers equal to the header names.
 */
public class RapidArchiveFieldControllerModel extends DefaultTableModel implements MultiTableModel, ColumnIdentifierTableModel {
    private static final Logger logger = LogManager.getLogger(RapidArchiveFieldControllerModel.class);
    //Object type letters followed by instance digits
    private static final Pattern pattern = Pattern.compile("([A-Z]*)(\\d*)");
    /**
     * Property ids of the DHCP, IP Address, IP Mask and IP Router columns, as labelled in
     * setupTableColumns. When any one of these parameters is modified on a row,
     * getModifiedCafModel sends all four, so the addressing values travel together.
     */
    private static final List<Integer> IP_PROPERTIES = Arrays.asList(1138, 1135, 1136, 1137);
    /**
     * Each single character in this class separates one level of a spaces path. For example,
     * "B.F/R" gives three levels. "&&" is not in the class: it is split separately and makes
     * sibling spaces at one level.
     */
    public static final String SPACE_DELIMITERS = "[@\\.\\?\\*#\\[\\]\"\\':\\\\/<>|,]";

    /**
     * Caches the naeSupportsMUI answer per site reference. An entry is filled on the first lookup
     * and is never cleared, so a site's answer stays fixed for the lifetime of the model.
     */
    private Map<String, Boolean> siteSupportMUI = new HashMap<>();

    /**
     * Shared sentinel cells that all rows reuse. Validators and getAllocatedInstanceNumbers
     * compare against them by equals or identity. Waiting fills parameter cells until their values
     * arrive, noData stands for a cell that does not apply to the row, and error replaces waiting
     * cells in updateErrors. All three are non-configurable, so isCellEditable refuses them.
     */
    protected static final DefaultDataType waitingDataObject;
    protected static final DefaultDataType noDataObject;
    protected static final DefaultDataType errorDataObject;

    /**
     * Fixed column indices. They must match the order in which addFieldController adds cells and
     * setupTableColumns adds headers. Columns 0 to 23 hold DataType cells, 24 to 26 hold the
     * equipment ObjRef, the class version String and the State, and parameter columns start at 27.
     */
    protected static final int REFERENCE_COLUMN = 0;
    protected static final int USERNAME_COLUMN = 1;
    protected static final int NAE_COLUMN = 2;
    protected static final int INTEGRATION_COLUMN = 3;
    protected static final int CLASS_ID_COLUMN = 4;
    protected static final int DESCRIPTION_COLUMN = 5;
    protected static final int CATEGORY_COLUMN = 6;
    protected static final int OBJECT_IDENTIFIER_COLUMN = 7;
    protected static final int MAC_ADDRESS_COLUMN = 8;
    protected static final int INSTANCE_NUMBER_COLUMN = 9;
    protected static final int CONTROLLER_NUMBER_COLUMN = 10;
    protected static final int DHCP_COLUMN = 11;
    protected static final int IP_ADDRESS_COLUMN = 12;
    protected static final int IP_MASK_COLUMN = 13;
    protected static final int IP_ROUTER_COLUMN = 14;
    protected static final int NEURON_ID_COLUMN = 15;
    protected static final int DSN_1_COLUMN = 16;
    protected static final int DSN_2_COLUMN = 17;
    protected static final int NET_N2_ADDRESS_COLUMN = 18;
    protected static final int CONTROLLER_TYPE_COLUMN = 19;
    protected static final int EQUIPMENT_NAME_COLUMN = 20;
    protected static final int SPACES_TREE_COLUMN = 21;
    protected static final int SERVED_BY_COLUMN = 22;
    protected static final int TEMPLATE_COLUMN = 23;
    /**
     * DEVICE_COLUMN_COUNT equals EQUIPMENT_COLUMN, so loops written as "col < DEVICE_COLUMN_COUNT"
     * cover the DataType device cells and stop just before the raw equipment, version and state
     * cells.
     */
    protected static final int DEVICE_COLUMN_COUNT = 24;
    protected static final int EQUIPMENT_COLUMN = 24;
    protected static final int CLASS_VERSION_COLUMN = 25;
    protected static final int STATE_COLUMN = 26;
    /**
     * Both counts are zero, so getColumnType returns 0 for every column in range.
     */
    protected static final int NUMBER_HEADER_COLUMNS = 0;
    protected static final int NUMBER_FOOTER_COLUMNS = 0;

    /**
     * Mapping of class ID to the hardware attribute IDs it supports
     */
    private static Map<Integer, Set<Integer>> classId_Attribute_Map;
    /**
     * Cache from an NAE reference to its numeric release, created on first use by getNAERelease;
     * each NAE is read remotely only once.
     */
    private Map<String, Double> nae_Release_Map;
    /**
     * Determines if the model is in Edit Mode
     */
    private boolean editMode = false;
    /**
     * When false, isCellEditable refuses the template column in every row, whatever the cell's
     * configurable flag says.
     */
    private boolean allowTemplateModification = true;

    /**
     * Splitting a reference on '.', '/' or ':' and taking the last token gives the controller's
     * own name. For example, "NAE/Trunk.FC1" gives "FC1"; getNewFieldControllers,
     * getModifiedCafModel and the duplicate-reference check all rely on this.
     */
    protected static String FQR_DELIMITERS = "[\\./:]";

    /**
     * These indices coincide with REFERENCE_COLUMN, USERNAME_COLUMN and NAE_COLUMN.
     * AUTHORIZATION_CATEGORY_FIELD is also used as a column index in getModifiedHardwarePoints and
     * as the base of the parameter-column start in getModifiedCafModel (1 + 26 = 27).
     */
    public static final int REFERENCE_FIELD = 0;
    public static final int AUTHORIZATION_CATEGORY_FIELD = 1;
    public static final int SITE_DEVICE_FIELD = 2;

    //Parameter Sheet ColumnHeader
    private Map<Integer, String> parameterColumnName = new HashMap<>();
    /**
     * parameterColumn and columnParameter are inverse maps between a (BACoid, attribute id) pair
     * and its column index, while the name and description maps are keyed by that same column
     * index. Only addParameterColumn writes the four maps, and it writes them together, so they
     * stay in step.
     */
    private Map<Integer, String> parameterColumnDescription = new HashMap<>();
    private Map<Pair<BACoid, Integer>, Integer> parameterColumn = new HashMap<>();
    private Map<Integer, Pair<BACoid, Integer>> columnParameter = new HashMap<>();
    /**
     * Import parameters, keyed by the row index a row received when addFieldController added it.
     * applyImportParameters reads them back by that same index.
     */
    private Map<Integer, Collection<RoomScheduleParameter>> controllerImportParameters = new HashMap<>();

    private boolean isViewApplicationOptions = false;
    private boolean isParameterSheetViewOnline = false;

    /**
     * When set, only rows using the selected template are added and the already loaded CAF parameters are kept.
     */
    private boolean preserveCafParams = false;

    /**
     * Compared with each template's item name in addFieldController while preserveCafParams is
     * set. While it is null, no template name equals it, so every row is skipped.
     */
    private String selectedTemplate = null;

    /**
     * Marker prefix for an existing template's username
     */
    private static final String sameTemplateMarker = "* ";

    static {
        // Maps each class id to the property ids of the hardware cells that getValueAt shows for
        // that class; any other hardware cell, and every hardware cell of an unlisted class, reads
        // as noDataObject. For example, class 863 shows Instance # (32589), Controller # (6056)
        // and the four IP cells, but not MAC Address (2858).
        classId_Attribute_Map = new HashMap<>();
        classId_Attribute_Map.put(197, new HashSet<>(Arrays.asList(32589, 2858)));
        classId_Attribute_Map.put(278, new HashSet<>(Arrays.asList(806, 1357)));
        classId_Attribute_Map.put(350, new HashSet<>(Arrays.asList(32593, 32618, 32619)));
        classId_Attribute_Map.put(508, new HashSet<>(Arrays.asList(32589)));
        classId_Attribute_Map.put(863, new HashSet<>(Arrays.asList(32589, 6056, 1138, 1135, 1136, 1137)));

        // noDataObject and errorDataObject show the same text and differ only in their tooltip
        // key, so comparisons by displayed data cannot tell them apart.
        noDataObject = new DefaultDataType(LangStringResources.getString("rapidArchive.fieldController.nodata"), LangStringResources.getString("rapidArchive.fieldController.noattributetooltip"));
        noDataObject.setConfigurable(false);
        noDataObject.setWritable(false);

        waitingDataObject = new DefaultDataType(LangStringResources.getString("rapidArchive.fieldController.waiting"), LangStringResources.getString("rapidArchive.fieldController.waitingtooltip"));
        waitingDataObject.setConfigurable(false);
        waitingDataObject.setWritable(false);

        errorDataObject = new DefaultDataType(LangStringResources.getString("rapidArchive.fieldController.nodata"), LangStringResources.getString("rapidArchive.fieldController.noDatatooltip"));
        errorDataObject.setConfigurable(false);
        errorDataObject.setWritable(false);
    }

    /**
     * Compares with the enum constant by identity, which is exact for enums. Cells padded with
     * null read as not NEW.
     */
    public boolean isControllerNew(int row) {
        return getValueAt(row, STATE_COLUMN) == State.NEW;
    }

    /**
     * The parameter maps are still empty here, so only the 27 fixed headers are created, and there
     * are no rows.
     */
    public RapidArchiveFieldControllerModel() {
        //Columns Setup
        setupTableColumns();
    }

    /**
     * Sets whether the table model should preserve parameters or ignore those already pulled in
     *
     * @param preserveCafParams Whether parameters should be preserved
     */
    public void setPreserveCafParams(boolean preserveCafParams) {
        // Read by addFieldController to filter rows, by stateChanged to keep parameter cells when
        // the template changes, and by getModifiedCafModel to choose the CAF source and to send
        // all hardware points.
        this.preserveCafParams = preserveCafParams;
    }

    /**
     * Set the item name of the template whose rows are kept while preserving parameters
     *
     * @param selectedTemplate Template item name
     */
    public void setSelectedTemplate(String selectedTemplate) {
        this.selectedTemplate = selectedTemplate;
    }

    //Adding controller to TableModel
    public void addFieldController(FullyQualifiedReference itemRef, String authorizationCat, ObjRef objectIdentifier,
                                   ObjRef naeNameRef, Integer classId, String description, int category,
                                   String macAddress, IntegerPointer rpdc, LongPointer instanceNumber,
                                   Integer controllerType, Boolean dhcpFlag, String ipAddress, String subnetMask,
                                   String ipRouterAddress, String neuronId, String dsn1, String dsn2,
                                   IntegerPointer n2Address, Integer netType, String equipmentName,
                                   String spacesPath, List<ObjRef> servedByList, ObjRef template,
                                   ObjRef equipmentObj, String classVersion, State state, boolean selected) {
        // Passes the selected flag through as fireDataChange and supplies no import parameters.
        addFieldController(itemRef, authorizationCat, objectIdentifier, naeNameRef, classId, description,
                category, macAddress, rpdc, instanceNumber, controllerType, dhcpFlag, ipAddress, subnetMask, ipRouterAddress,
                neuronId, dsn1, dsn2, n2Address, netType, equipmentName, spacesPath, servedByList, template, equipmentObj,
                classVersion, state, selected, null);
    }

    /**
     * Builds the 27 fixed cells in column order, then appends one waiting cell per known parameter
     * column, registers any new parameter columns from parameters, and adds the row. itemRef,
     * objectIdentifier, naeNameRef, template and state must be non-null, because all five are
     * dereferenced. Building the row reads the NAE release, which may need a remote read the first
     * time.
     */
    public void addFieldController(FullyQualifiedReference itemRef, String authorizationCat, ObjRef objectIdentifier,
                                   ObjRef naeNameRef, Integer classId, String description, int category,
                                   String macAddress, IntegerPointer rpdc, LongPointer instanceNumber,
                                   Integer controllerType, Boolean dhcpFlag, String ipAddress, String subnetMask,
                                   String ipRouterAddress, String neuronId, String dsn1, String dsn2,
                                   IntegerPointer n2Address, Integer netType, String equipmentName,
                                   String spacesPath, List<ObjRef> servedByList, ObjRef template,
                                   ObjRef equipmentObj, String classVersion, State state,
                                   boolean fireDataChange,
                                   Collection<RoomScheduleParameter> parameters) {
        Vector row = new Vector();

        // In preserve mode, a row is dropped without a trace, with no cell, event or stored
        // parameters, unless its template's item name equals selectedTemplate.
        if (preserveCafParams) {
            // Skip rows that don't use the selected template
            if (template == null || template.getItemName() == null || template.getItemName().isEmpty() || !template.getItemName().equals(selectedTemplate)) {
                return;
            }
        }

        // A NEW row shows only its item reference and stays editable. An existing row shows its
        // full reference string and is read-only. getNewFieldControllers later rebuilds the full
        // reference of a NEW row from its integration cell.
        row.add(getStringDataType(state.equals(State.NEW) ? itemRef.getItemReference() : itemRef.toString(), DataType.ITEM_REFERENCE_CATEGORY, 400, 32527, state.equals(State.NEW))); //ReferenceField

        // NAME_CATEGORY makes getStringDataType mark this cell as required, so an empty
        // authorization category fails validation.
        row.add(getStringDataType(authorizationCat, DataType.NAME_CATEGORY, 400, 2390, true)); //Authorization Category Field
        // objectIdentifier fills the NAE cell and naeNameRef fills the integration cell. Both
        // cells are editable only on NEW rows, and only when the reference is not nil.
        row.add(getObjRefDataType(objectIdentifier, state.equals(State.NEW))); //NAE Field
        row.add(getObjRefDataType(naeNameRef, state.equals(State.NEW))); //Integration Field

        // Class id 1023 is stored as a nil enum, which getEnumDataType makes non-configurable
        // whatever the flag says. updateObjectIdentifier maps a nil class back to 1023.
        row.add(getEnumDataType(objectIdentifier, 50012, DictionaryUtil.OBJECT_NAMES, (classId != 1023) ? classId : null, DataType.OBJECT_CATEGORY_CATEGORY, state.equals(State.NEW))); //Device Type column for future option toggle to include classId
        // The description limit is 40 characters, raised to 64 when the NAE release is at least
        // 8.0. For example, a release of 7.5 keeps 40. The Double returned by getNAERelease is
        // unboxed here.
        int descLength = 40;
        double nae_release = getNAERelease(objectIdentifier.getObjRef());
        if (nae_release >= 8.0) {
            descLength = 64;
        }
        row.add(getStringDataType(description, DataType.DESCRIPTION_CATEGORY, descLength, 28, true)); //Description Field
        // The security category is always given a value, so the enum is never nil and the cell
        // stays configurable.
        row.add(getEnumDataType(objectIdentifier, 908, DictionaryUtil.SECURITY_CATEGORY_NAMES, category, DataType.OBJECT_CATEGORY_CATEGORY, true)); //Category Column

        // The instance is the text after the first '.' of macAddress, or "0" when there is none.
        // For example, "3.17" gives "17" and "12" gives "0". getNewFieldControllers later drops an
        // object identifier whose instance is "0".
        String instance = "0";
        if (macAddress != null && !macAddress.isEmpty() && macAddress.indexOf('.') >= 0)
            instance = macAddress.substring(macAddress.indexOf('.') + 1);

        BACoid baCoid = new BACoid();
        baCoid.setId(classId);
        baCoid.setContent(instance);

        Data data = new Data();
        data.setBACoid(baCoid);

        // The object identifier is not required, and it carries property 75, which
        // getNewFieldControllers checks by that id.
        DataType dt = DataTypeFactory.getDataType(data);
        dt.setValueRequired(false);
        dt.setPropertyId(75);
        dt.setConfigurable(true);
        row.add(dt); //Object Identifier Column
        // The MAC address is limited to the range 4 to 127. A null value becomes 0 inside
        // getUnsignedByteDataType.
        row.add(getUnsignedByteDataType(rpdc, 2858, 4, 127, true, true)); //Mac Address Column
        row.add(getUnsignedLongDataType(instanceNumber, 32589, true, true)); //Instance Column
        // A null controller number becomes the minimum, 0, and the range 0 to 999 is attached to
        // the cell.
        row.add(getShortDataType(controllerType, (short) 0, (short) 999, 6056, true)); //Controller Number
        // A null DHCP flag is shown as true.
        row.add(getBooleanDataType(dhcpFlag, 1138, true)); //DHCP Flag
        row.add(getIPAddressDataType(ipAddress, 1135, true)); //IP Address
        row.add(getIPAddressDataType(subnetMask, 1136, true)); //IP Mask
        row.add(getIPAddressDataType(ipRouterAddress, 1137, true)); //IP Router
        // Category 0 is not NAME_CATEGORY, so these string cells are optional. Each is limited to
        // 40 characters.
        row.add(getStringDataType(neuronId, 0, 40, 32593, true)); //Neuron ID Field
        row.add(getStringDataType(dsn1, 0, 40, 32618, true)); //DSN 1 Field
        row.add(getStringDataType(dsn2, 0, 40, 32619, true)); //DSN 2 Field
        // A missing N2 address defaults to 1 here instead of the 0 that getUnsignedByteDataType
        // would use.
        row.add(getUnsignedByteDataType((n2Address != null) ? n2Address : new IntegerPointer(1), 806, true, true)); //Net-N2 Address
        // The controller type comes from enum set 40, and a missing value defaults to 1, so this
        // cell is never nil.
        row.add(getEnumDataType(objectIdentifier, 1357, 40, (netType != null) ? netType : 1, 0, true)); //Controller Type

        //Equipment Name Field
        row.add(getStringDataTypeOptional(equipmentName, 32, 400, 2390, true));

        //Spaces Tree Field
        row.add(getStringDataType(spacesPath, 0, null, 6049, true));

        //Served By Field
        Data servedByData = new Data();
        servedByData.setPropId(6049);

        ObjRefProp servedByObjRefProp = new ObjRefProp();
        ClassItem[] classItems = new ClassItem[1];
        classItems[0] = new ClassItem();
        classItems[0].setId(805);
        servedByObjRefProp.setClassItem(classItems);

        UniqueProp servedByUniqueProp = new UniqueProp();
        servedByUniqueProp.setObjrefProp(servedByObjRefProp);

        ListofProp servedByListOfProp = new ListofProp();
        servedByListOfProp.setUniqueProp(servedByUniqueProp);
        servedByListOfProp.setType(NMToken.OBJREF.toString());

        UniqueProp uniqueProp = new UniqueProp();
        uniqueProp.setListofProp(servedByListOfProp);
        uniqueProp.setCategory(DataType.LISTOF_UNIQUE_CATEGORY);

        servedByData.setUniqueProp(uniqueProp);

        // A null or empty served-by list leaves the ValueList without an objref array, and
        // getEquipmentRelationships then skips the row.
        ValueList valueList = new ValueList();
        if (servedByList != null && !servedByList.isEmpty()) {
            ObjRef[] servedByObjRefs = new ObjRef[servedByList.size()];
            servedByList.toArray(servedByObjRefs);
            valueList.setObjref(servedByObjRefs);
        }
        servedByData.setListof(valueList);

        DataType servedByDataType = DataTypeFactory.getDataType(servedByData);
        servedByDataType.setPropertyId(6049);
        servedByDataType.setConfigurable(true);
        row.add(servedByDataType);

        //Template Field
        DataType templateColumn = getObjRefDataType(template, true);
        templateColumn.setValueRequired(false);
        templateColumn.setConfigurable(true);
        row.add(templateColumn);

        //Equipment Object
        row.add(equipmentObj);

        //Class Version
        row.add(classVersion);

        //State Column
        row.add(state);

        //Initial Data until Import Parameters is complete
        for (Pair<BACoid, Integer> p : parameterColumn.keySet()) {
            row.add(waitingDataObject);
        }

        //If passed with data
        if (parameters != null && !parameters.isEmpty()) {
            for (RoomScheduleParameter parameter : parameters) {
                int type = DictionaryUtil.getId(509, parameter.getType());
                String bacoid = parameter.getBacoid();
                BACoid b = getBACoid(bacoid);

                if (b != null) {
                    Integer existingColumn = addParameterColumn(new Pair<>(b, type), "", "");

                    if (row.size() == existingColumn) {
                        row.add(waitingDataObject);
                    }
                }
            }
            // Stored under getRowCount() taken before the row is added, which is the index the row
            // is about to receive. applyImportParameters looks the parameters up by that index.
            controllerImportParameters.put(getRowCount(), parameters);
        }

        // The row is added on the event thread. invokeAndWait blocks the caller until the row is
        // in place, so getRowCount is current when this method continues. If the call fails or is
        // interrupted, the error is logged and the row is not added.
        if (SwingUtilities.isEventDispatchThread()) {
            addRow(row);
        } else {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {

                    @Override
                    public void run() {
                        addRow(row);
                    }
                });
            } catch (InvocationTargetException | InterruptedException e) {
                logger.error("Failed to add row to Rapid Archive Table", e);
            }
        }
        // Callers that pass false, for example while loading many rows, must fire the table change
        // and run performValidation themselves afterwards.
        if (fireDataChange) {
            fireTableDataChanged();

            //validate everything that needs validation
            performValidation();
        }
    }

    /**
     * On a cache miss, synchronously reads the NAE's class id and attribute 901, maps them to a
     * product version string through DeviceProductVersionUtil, and caches that string parsed as a
     * Double. The read must return at least one item and the version must parse as a number, or an
     * exception propagates to addFieldController.
     */
    private Double getNAERelease(String naeRef) {
        if (nae_Release_Map == null) {
            nae_Release_Map = new HashMap<>();
        }

        if (!nae_Release_Map.containsKey(naeRef)) {

            HashSet<String> naeRefSet = new HashSet<>(Arrays.asList(naeRef));
            List<Integer> naeAttributes = Arrays.asList(50012, 901);
            Items items = ReadPropertyUtil.createWithIdenticalAttributeLists(naeRef, naeRefSet, naeAttributes, new ItemMonitoringAndCommandingWSImpl()).execute();

            String type = DeviceProductVersionUtil.getCurrentProductVersion(items.getItems().iterator().next().getObject().getClassId(), items.getItems().iterator().next().getObject().getClassVersion().toString());

            nae_Release_Map.put(naeRef, Double.valueOf(type));
        }

        return nae_Release_Map.get(naeRef);
    }

    /**
     * Unlike the inherited addRow, this override fires no row-inserted event, so callers must
     * notify the table themselves. The new row is padded with nulls, or cut, to the current column
     * count.
     */
    @Override
    public void addRow(Vector rowData) {
        int rowCount = getRowCount();
        dataVector.insertElementAt(rowData, rowCount);

        // ensure table is the correct size
        dataVector.setSize(getRowCount());

        // ensure new row is not null and is the correct size
        if (dataVector.elementAt(rowCount) == null) {
            dataVector.setElementAt(new Vector(), rowCount);
        }
        ((Vector) dataVector.elementAt(rowCount)).setSize(getColumnCount());
    }

    /**
     * The object type letters are looked up in dictionary 508 to get the id, and the digits become
     * the content. For example, "AV12" gives the id for "AV" with content "12". Input that starts
     * in lowercase gives an empty type and an empty instance.
     */
    private BACoid getBACoid(String bacoidRef) {
        BACoid b = null;

        Matcher m = pattern.matcher(bacoidRef);
        if (m.find()) {

            b = new BACoid();

            int id = DictionaryUtil.getId(508, m.group(1));
            b.setId(id);
            b.setContent(m.group(2));
        }

        return b;
    }

    /**
     * Property id 0xFFFC marks reference cells so that the save builders and the MAC check skip
     * them. The cell is required, and it is configurable only when asked and when objRef is not
     * nil. objRef must be non-null.
     */
    private DataType getObjRefDataType(ObjRef objRef, boolean configurable) {
        Data data = new Data();
        data.setObjref(objRef);
        DataType dt = DataTypeFactory.getDataType(data);
        // marker id so object reference columns are left out of property lists
        dt.setPropertyId(0xFFFC);
        dt.setValueRequired(true);
        dt.setConfigurable(configurable && !objRef.isNil());

        return dt;
    }

    /**
     * Prefixing a template's username with the marker flags it as the template already applied.
     * getPointsToCreate, getEquipmentObjectsToCreate and getControllersWithChangedTemplate skip or
     * compare on that flag.
     */
    public String getUsernameForExistingTemplate(String nameBeforeModification) {
        return sameTemplateMarker + nameBeforeModification;
    }

    /**
     * Removes every occurrence of the marker, not only a leading one. For example, "* AHU" becomes
     * "AHU".
     */
    public String getUsernameForNewTemplate(String nameBeforeModification) {
        return nameBeforeModification.replace(sameTemplateMarker, "");
    }

    /**
     * The category is set on the UniqueProp, and maxLength becomes the StringProp size; a null
     * maxLength sets no size. The cell is required only when the category is NAME_CATEGORY.
     */
    private DataType getStringDataType(String str, int category, Integer maxLength, int propId, boolean configurable) {
        Data data = new Data();
        data.setString(str);
        UniqueProp uniqueProp = new UniqueProp();
        uniqueProp.setCategory(category);
        data.setUniqueProp(uniqueProp);
        StringProp stringProp = new StringProp();
        stringProp.setSize(maxLength);
        if (data.getUniqueProp() != null) {
            data.getUniqueProp().setStringProp(stringProp);
        } else {
            uniqueProp = new UniqueProp();
            uniqueProp.setStringProp(stringProp);
            data.setUniqueProp(uniqueProp);
        }
        DataType dt = DataTypeFactory.getDataType(data);
        dt.setValueRequired(category == DataType.NAME_CATEGORY);
        dt.setPropertyId(propId);
        dt.setConfigurable(configurable);
        return dt;
    }

    /**
     * Builds the same cell as getStringDataType, but it is never required, whatever the category.
     */
    private DataType getStringDataTypeOptional(String str, int category, Integer maxLength, int propId, boolean configurable) {
        Data data = new Data();
        data.setString(str);
        UniqueProp uniqueProp = new UniqueProp();
        uniqueProp.setCategory(category);
        data.setUniqueProp(uniqueProp);
        StringProp stringProp = new StringProp();
        stringProp.setSize(maxLength);
        if (data.getUniqueProp() != null) {
            data.getUniqueProp().setStringProp(stringProp);
        } else {
            uniqueProp = new UniqueProp();
            uniqueProp.setStringProp(stringProp);
            data.setUniqueProp(uniqueProp);
        }
        DataType dt = DataTypeFactory.getDataType(data);
        dt.setValueRequired(false);
        dt.setPropertyId(propId);
        dt.setConfigurable(configurable);
        return dt;
    }

    /**
     * No range limits are attached.
     */
    private DataType getUnsignedByteDataType(IntegerPointer value, int propId, boolean configurable, boolean required) {
        return getUnsignedByteDataType(value, propId, null, null, configurable, required);
    }

    /**
     * A null value becomes 0. A Range is attached only when at least one limit is given, and each
     * limit is stored as text.
     */
    private DataType getUnsignedByteDataType(IntegerPointer value, int propId, Integer lowLimit, Integer highLimit, boolean configurable, boolean required) {
        Data data = new Data();
        data.setUnsignedByte((value != null ? value : new IntegerPointer(0)));
        if (lowLimit != null || highLimit != null) {
            UniqueProp uniqueProp = new UniqueProp();
            NumericProp numericProp = new NumericProp();
            Range range = new Range();
            if (lowLimit != null) {
                range.setLowLimit(lowLimit.toString());
            }
            if (highLimit != null) {
                range.setHiLimit(highLimit.toString());
            }
            numericProp.setRange(range);
            uniqueProp.setNumericProp(numericProp);
            data.setUniqueProp(uniqueProp);
        }

        DataType dt = DataTypeFactory.getDataType(data);
        dt.setValueRequired(required);
        dt.setPropertyId(propId);
        dt.setConfigurable(configurable);
        return dt;
    }

    /**
     * A null value becomes 0L, and no range is attached.
     */
    private DataType getUnsignedLongDataType(LongPointer value, int propId, boolean configurable, boolean required) {
        Data data = new Data();
        data.setUnsignedLong(value != null ? value : new LongPointer(0L));
        DataType dt = DataTypeFactory.getDataType(data);
        dt.setValueRequired(required);
        dt.setPropertyId(propId);
        dt.setConfigurable(configurable);
        return dt;
    }

    /**
     * The enum set id goes both on the EnumProp, as text, and on the Enum value. A null value
     * gives a nil enum, which makes the cell non-configurable whatever the flag says. The parent
     * reference is objRef's reference, or "" when it is null, and objRef itself must be non-null.
     */
    private DataType getEnumDataType(ObjRef objRef, int propId, int set, Integer value, int category, boolean configurable) {
        EnumProp enumProp = new EnumProp();
        String s = Integer.toString(set);
        enumProp.setSet(s);
        UniqueProp uniqueProp = new UniqueProp();
        uniqueProp.setCategory(category);
        uniqueProp.setEnumProp(enumProp);
        com.rennovio.domain.core.Enum enumData = new com.rennovio.domain.core.Enum();
        enumData.setSet(set);

        if (value != null) {
            enumData.setContent(String.valueOf(value));
        } else {
            enumData.setNil(true);
            enumData.setContent(null);
        }
        Data data = new Data();
        data.setUniqueProp(uniqueProp);
        data.setEnum(enumData);
        DataType dt = DataTypeFactory.getDataType(data);
        dt.setConfigurable(configurable && !enumData.isNil());
        dt.setParentReference(objRef.getObjRef() != null ? objRef.getObjRef() : "");
        dt.setPropertyId(propId);
        return dt;
    }

    private Object getIPAddressDataType(String str, int propId, boolean configurable) {
        ArrayProp arrayProp = new ArrayProp();
        arrayProp.setSize(4);
        arrayProp.setType("unsignedByte");
        UniqueProp uniqueProp = new UniqueProp();
        uniqueProp.setCategory(DataType.IP_ADDRESS_CATEGORY);
        uniqueProp.setArrayProp(arrayProp);
        String[] parts = (str != null ? str.split("\\.") : null);
        IntegerPointer[] data = new IntegerPointer[]{new IntegerPointer(0), new IntegerPointer(0), new IntegerPointer(0), new IntegerPointer(0)};
        if (parts != null && parts.length >= 4) {
            for (int i = 0; i < 4; i++) {
                try {
                    data[i] = new IntegerPointer(Integer.parseInt(parts[i]));
                } catch (NumberFormatException e) {
                    logger.error("Failed to parse IP Address: " + str, e);
                }
            }
        }
        ValueList valueList = new ValueList();
        valueList.setUnsignedByte(data);
        Data domainData = new Data();
        domainData.setUniqueProp(uniqueProp);
        domainData.setArray(valueList);
        DataType dt = DataTypeFactory.getDataType(domainData);
        dt.setConfigurable(configurable);
        dt.setPropertyId(propId);
        return dt;
    }

    /**
     * A null value is stored as true, matching the DHCP default in addFieldController.
     */
    private Object getBooleanDataType(Boolean value, int propId, boolean configurable) {
        Data data = new Data();
        data.setBooleanVal(new BooleanPointer(value == null ? true : value));
        DataType dt = DataTypeFactory.getDataType(data);
        dt.setConfigurable(configurable);
        dt.setPropertyId(propId);
        return dt;
    }

    /**
     * A null value becomes min. A given value is narrowed with shortValue before it is stored, and
     * the range min to max is attached as text.
     */
    private Object getShortDataType(Integer value, short min, short max, int propId, boolean configurable) {
        Data data = new Data();
        data.setShortVal(value != null ? value.shortValue() : min);
        NumericProp numericProp = new NumericProp();
        Range range = new Range();
        range.setLowLimit(min + "");
        range.setHiLimit(max + "");
        numericProp.setRange(range);
        UniqueProp uniqueProp = new UniqueProp(numericProp);
        data.setUniqueProp(uniqueProp);
        DataType dt = DataTypeFactory.getDataType(data);
        dt.setConfigurable(configurable);
        dt.setPropertyId(propId);
        return dt;
    }

    /**
     * Each fixed column reports its own class, and every other column, including all parameter
     * columns, reports DataType. getCellClassAt returns the same value for every row.
     */
    @Override
    public Class<?> getColumnClass(int column) {
        if (column == REFERENCE_COLUMN)
            return FullyQualifiedReference.class;
        else if (column == INTEGRATION_COLUMN)
            return ObjRefDataType.class;
        else if (column == NAE_COLUMN)
            return ObjRefDataType.class;
        else if (column == TEMPLATE_COLUMN)
            return ObjRefDataType.class;
        else if (column == EQUIPMENT_COLUMN)
            return ObjRef.class;
        else if (column == CLASS_VERSION_COLUMN)
            return String.class;
        else if (column == STATE_COLUMN)
            return State.class;

        return DataType.class;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Cells are editable only in edit mode and only if flagged as configurable. The equipment, class version and
     * state columns are never editable.
     */
    @Override
    public boolean isCellEditable(int row, int column) {
        if (!isEditMode()) {
            return false;
        }

        if (column != EQUIPMENT_COLUMN && column != CLASS_VERSION_COLUMN && column != STATE_COLUMN) {
            // Identifying columns can only be edited on new rows
            if (((column == REFERENCE_COLUMN) || (column == INTEGRATION_COLUMN) || (column == NAE_COLUMN) || (column == CLASS_ID_COLUMN))
                    && getValueAt(row, STATE_COLUMN) != State.NEW) {
                return false;
            }

            if ((column == TEMPLATE_COLUMN) && !allowTemplateModification) {
                return false;
            }

            // Any cell that is not a DataType, including null padding, is editable once it reaches
            // here, because only DataType cells carry a configurable flag.
            Object value = getValueAt(row, column);
            if (value instanceof DataType) {
                return ((DataType) value).isConfigurable();
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Every read in this class goes through this masking, except the few that call
     * super.getValueAt directly. The NAE cell must be an ObjRefDataType with domain data, or the
     * cast fails for the spaces and served-by columns.
     */
    @Override
    public Object getValueAt(int row, int column) {

        //Spaces and Served By are only shown when the NAE's site supports the facility UI
        if (column == SPACES_TREE_COLUMN || column == SERVED_BY_COLUMN) {
            // The site lookup is cached per site, so after the first read of each site this costs
            // only a parse.
            ObjRefDataType naeDataType = (ObjRefDataType) super.getValueAt(row, NAE_COLUMN);
            String selectedNae = naeDataType.getDomainData().getObjref().getObjRef();

            if (naeSupportsMUI(selectedNae)) {
                return super.getValueAt(row, column);
            } else {
                return noDataObject;
            }
        }

        //Hook for Hardware rules.
        if (isHardwareAttribute(column)) {

            //Get Class Id
            Object classIdObj = super.getValueAt(row, CLASS_ID_COLUMN);
            // If the class id cell is not an EnumDataType, for example because it is null padding,
            // every hardware cell of that row reads as noDataObject.
            if (classIdObj instanceof EnumDataType) {
                EnumDataType classIdDT = (EnumDataType) classIdObj;

                Object obj = super.getValueAt(row, column);
                if (obj instanceof DataType) {

                    //check classId
                    DataType dataType = (DataType) obj;
                    int classId = classIdDT.getEnumItem();

                    Set<Integer> propIdSet = classId_Attribute_Map.get(classId);

                    // For example, on a class 863 row the Instance # cell (32589) is in the set
                    // and is returned, while the MAC Address cell (2858) is not and reads as
                    // noDataObject.
                    if (propIdSet != null && propIdSet.contains(dataType.getPropertyId())) {
                        return dataType;
                    }
                }
            }
            return noDataObject;
        }

        return super.getValueAt(row, column);
    }

    /**
     * Parses the NAE reference, takes its site, and caches whether that site supports the facility
     * UI. A reference that cannot be parsed is logged and gives false, and that result is not
     * cached.
     */
    private boolean naeSupportsMUI(String selectedNae) {
        try {
            FullyQualifiedReference fqr = FullyQualifiedReference.parse(selectedNae);
            String siteRef = fqr.getSiteReference();

            boolean supportsMui = false;
            if (siteSupportMUI.containsKey(siteRef)) {
                supportsMui = siteSupportMUI.get(siteRef);
            } else {
                supportsMui = NodeUtil.siteSupportsFacilityUI(NodeUtil.getSiteNode(NodeUtil.getSiteNodes(), siteRef));

                siteSupportMUI.put(siteRef, supportsMui);
            }
            return supportsMui;
        } catch (FullyQualifiedReferenceFormatException e) {
            logger.error("Unable to parse reference", e);
        }

        return false;
    }

    /**
     * Only columns 8 to 19 qualify: MAC Address through Controller Type, twelve columns in all.
     * Every listed exclusion either lies below column 8 or is 20 or higher, so it never changes
     * the result.
     */
    private boolean isHardwareAttribute(int col) {
        if (col < MAC_ADDRESS_COLUMN) {
            return false;
        } else if (col < DEVICE_COLUMN_COUNT && col != CLASS_ID_COLUMN && col != DESCRIPTION_COLUMN && col != CATEGORY_COLUMN && col != TEMPLATE_COLUMN && col != EQUIPMENT_NAME_COLUMN && col != SPACES_TREE_COLUMN && col != SERVED_BY_COLUMN) {
            return true;
        }

        return false;
    }

    /**
     * Builds the column headers: the fixed device columns followed by the parameter columns in column order.
     */
    private void setupTableColumns() {
        Vector columnsV = new Vector<>();
        columnsV.add(DictionaryUtil.getEnumItem(DictionaryUtil.PROPERTY_NAMES, 32527)); //Reference
        columnsV.add(DictionaryUtil.getEnumItem(DictionaryUtil.PROPERTY_NAMES, 2390)); //Authorization Category
        columnsV.add(LangStringResources.getString("rapidArchive.fieldController.column.nae")); //NAE Name
        columnsV.add(LangStringResources.getString("rapidArchive.fieldController.column.integration")); //Integration
        columnsV.add(DictionaryUtil.getEnumItem(DictionaryUtil.PROPERTY_NAMES, 50012)); //Class ID
        columnsV.add(DictionaryUtil.getEnumItem(DictionaryUtil.PROPERTY_NAMES, 28)); //Description
        columnsV.add(DictionaryUtil.getEnumItem(DictionaryUtil.PROPERTY_NAMES, 908)); //Category
        columnsV.add(DictionaryUtil.getEnumItem(DictionaryUtil.PROPERTY_NAMES, 75)); //Object Identifier
        columnsV.add(DictionaryUtil.getEnumItem(DictionaryUtil.PROPERTY_NAMES, 2858)); //MAC Address
        columnsV.add(DictionaryUtil.getEnumItem(DictionaryUtil.PROPERTY_NAMES, 32589)); //Instance #
        columnsV.add(DictionaryUtil.getEnumItem(DictionaryUtil.PROPERTY_NAMES, 6056)); //Controller #
        columnsV.add(DictionaryUtil.getEnumItem(DictionaryUtil.PROPERTY_NAMES, 1138)); //DHCP
        columnsV.add(DictionaryUtil.getEnumItem(DictionaryUtil.PROPERTY_NAMES, 1135)); //IP Address
        columnsV.add(DictionaryUtil.getEnumItem(DictionaryUtil.PROPERTY_NAMES, 1136)); //IP Mask
        columnsV.add(DictionaryUtil.getEnumItem(DictionaryUtil.PROPERTY_NAMES, 1137)); //IP Router
        columnsV.add(DictionaryUtil.getEnumItem(DictionaryUtil.PROPERTY_NAMES, 32593)); //Neuron ID
        columnsV.add(DictionaryUtil.getEnumItem(DictionaryUtil.PROPERTY_NAMES, 32618)); //DSN1
        columnsV.add(DictionaryUtil.getEnumItem(DictionaryUtil.PROPERTY_NAMES, 32619)); //DSN2 (not required)
        columnsV.add(DictionaryUtil.getEnumItem(DictionaryUtil.PROPERTY_NAMES, 806)); //N2 Address
        columnsV.add(DictionaryUtil.getEnumItem(DictionaryUtil.PROPERTY_NAMES, 1357)); //Controller Type
        // The trailing space makes this header differ from the Authorization Category header,
        // which is built from the same property name.
        columnsV.add(DictionaryUtil.getEnumItem(DictionaryUtil.PROPERTY_NAMES, 2390) + " "); //Equipment Name (not required)
        columnsV.add(DictionaryUtil.getEnumItem(DictionaryUtil.OBJECT_NAMES, 806)); //Spaces Tree

        columnsV.add(DictionaryUtil.getEnumItem(DictionaryUtil.PROPERTY_NAMES, 6049)); //Served By
        columnsV.add(LangStringResources.getString("rapidArchive.fieldController.column.template")); //Use Template
        // These three headers are fixed text and are not localized.
        columnsV.add("Equipment_Obj_Ref"); //Equipment Obj Ref
        columnsV.add("CLASS_VERSION"); //CLASS_VERSION
        columnsV.add("STATE"); //STATE

        // Parameter columns are numbered from 27 upward, so sorting their indices lists the names
        // in column order after the 27 fixed headers.
        List<Integer> valueKeys = new ArrayList<>(parameterColumnName.keySet());
        Collections.sort(valueKeys);
        for (int key : valueKeys) {
            columnsV.add(parameterColumnName.get(key));
        }

        setColumnIdentifiers(columnsV);
    }

    /**
     * Get all of the currently configured reference.
     *
     * @return list of FQR
     */
    public Set<String> getControllerReferences() {
        Set<String> items = new HashSet<>();

        for (int row = 0; row < getRowCount(); row++) {
            FullyQualifiedReference itemRef = getFQR(row);
            if (itemRef != null) {
                items.add(itemRef.toString());
            }
        }

        return items;

    }

    /**
     * The reference cell must be a StringDataType. Returns null when its text cannot be parsed.
     * For a NEW row the text is only the item part until getNewFieldControllers rewrites it.
     */
    public FullyQualifiedReference getFQR(int row) {
        //Get Reference from FieldController
        StringDataType refDataType = (StringDataType) getValueAt(row, REFERENCE_COLUMN);
        FullyQualifiedReference reference;
        try {
            reference = FullyQualifiedReference.parse(refDataType.getData());
            return reference;
        } catch (FullyQualifiedReferenceFormatException e) {
            logger.error("Failed to create referece for item: " + refDataType.getData(), e);
            return null;
        }
    }

    /**
     * Any failure, such as a wrong cell type or a null cell, is logged and gives -1.
     */
    public int getClassId(int row) {
        try {
            //Get Class ID from FieldController Row
            EnumDataType classIdDataType = (EnumDataType) getValueAt(row, CLASS_ID_COLUMN);
            return classIdDataType.getEnumItem();
        } catch (Exception e) {
            logger.error("Failed to get classId for controller row number : " + row, e);
        }
        return -1;
    }

    /**
     * Replaces the ObjRef held in the cell and sets the default display text to its item name. The
     * cell is not marked modified and no event is fired. templateRef must be non-null.
     */
    public void setTemplate(int row, ObjRef templateRef) {

        ObjRefDataType templateColumn = (ObjRefDataType) getValueAt(row, TEMPLATE_COLUMN);

        templateColumn.getDomainData().setObjref(templateRef);
        templateColumn.setDefaultData(templateRef.getItemName());
    }

    // Keyed by NAE reference. Maps to the field controllers that belong to that NAE.
    public Map<String, Collection<com.rennovio.domain.getview.Object>> getModifiedFieldControllers() {

        Map<String, Collection<com.rennovio.domain.getview.Object>> controllerMap = new HashMap<>();

        int rowCount = getRowCount();

        //Track state to ensure that the field controller exists.
        Object state;

        for (int row = 0; row < rowCount; row++) {

            state = getValueAt(row, STATE_COLUMN);

            if (state == State.EXISTING) {

                FullyQualifiedReference itemRef = getFQR(row);

                if (itemRef != null) {

                    List<Property> propList = new ArrayList<>();

                    for (int col = 0; col < DEVICE_COLUMN_COUNT; col++) {

                        Object dataObj = getValueAt(row, col);

                        if (col != EQUIPMENT_NAME_COLUMN && dataObj instanceof AbstractDataType && ((AbstractDataType) dataObj).isModified()
                                && ((AbstractDataType) dataObj).getDomainData() != null
                                && ((AbstractDataType) dataObj).getPropertyId() != 0xFFFC
                                && ((AbstractDataType) dataObj).getPropertyId() != 6049) {

                            Data data = new Data();

                            Property propObj = new Property();

                            propObj.setId(((AbstractDataType) dataObj).getPropertyId());

                            // Only the IP Router property (1137) is wrapped as a list holding one
                            // array; IP Address and IP Mask are sent as their plain array data.
                            if (((AbstractDataType) dataObj).getPropertyId() == 1137) {

                                Data domainData = ((AbstractDataType) dataObj).getDomainData();

                                ValueList vl = new ValueList();
                                vl.setArray(new ValueList[]{domainData.getArray()});

                                data.setListof(vl);
                            } else {
                                data = ((AbstractDataType) dataObj).getDomainData();
                            }

                            propObj.setData(data);

                            propList.add(propObj);
                        }
                    }

                    if (!propList.isEmpty()) {

                        com.rennovio.domain.getview.Object obj = new com.rennovio.domain.getview.Object();
                        EnumDataType classIdDataType = (EnumDataType) getValueAt(row, CLASS_ID_COLUMN);
                        Data classIdData = classIdDataType.getDomainData();

                        // The class id is parsed from the enum's content text, so the row needs a
                        // non-nil class id here.
                        obj.setClassId(Integer.valueOf(classIdData.getEnum().getContent()));
                        obj.setRef(itemRef.toString());

                        List viewList = new ArrayList<>();

                        viewList.add(DomainObjectUtilities.createView(propList));

                        obj.setView(viewList);

                        // 'nae reference'
                        String naeRef = ((ObjRefDataType) getValueAt(row, NAE_COLUMN)).getDomainData().getObjref().getObjRef();

                        if (controllerMap.containsKey(naeRef)) {
                            Collection<com.rennovio.domain.getview.Object> existingList = controllerMap.get(naeRef);
                            existingList.add(obj);
                        } else {
                            List<com.rennovio.domain.getview.Object> controllerList = new ArrayList<>();
                            controllerList.add(obj);
                            controllerMap.put(naeRef, controllerList);
                        }
                    }
                }

            }
        }
        return controllerMap;
    }

    //Create a list of controllers that have a different template selected to create the points for them.
    public Map<Integer, ObjRef> getControllersWithChangedTemplate(Map<String, ObjRef> preservedTemplates) {

        Map<Integer, ObjRef> changedControllers = new HashMap<>();

        int rowCount = getRowCount();

        //For every controller, look at configured refernce
        for (int row = 0; row < rowCount; row++) {
            FullyQualifiedReference ref = getFQR(row);
            // Assumes every row's reference parses, because the result of getFQR is dereferenced
            // here.
            String referenceItem = ref.toString();
            ObjRef selectedTemplate = getSelectedTemplate(row);

            if (!preservedTemplates.containsKey(referenceItem)) {
                //skip if template is empty
                if (selectedTemplate.getObjRef() != null && !selectedTemplate.getObjRef().isEmpty()) {
                    changedControllers.put(row, selectedTemplate);
                }
            } else if ((!preservedTemplates.get(referenceItem).getObjRef().equals(selectedTemplate.getObjRef())) || (!selectedTemplate.getItemName().contains(sameTemplateMarker))) {
                changedControllers.put(row, selectedTemplate);
            }
        }
        return changedControllers;
    }

    // Keyed by NAE reference. Maps to the field controllers that belong to that NAE.
    public Map<String, Collection<com.rennovio.domain.getview.Object>> getNewFieldControllers() {

        Map<String, Collection<com.rennovio.domain.getview.Object>> controllerMap = new HashMap<>();

        int rowCount = getRowCount();

        //Track state to ensure that the field controller is new.
        Object state;

        for (int row = 0; row < rowCount; row++) {

            state = getValueAt(row, STATE_COLUMN);

            if (state == State.NEW) {

                ObjRefDataType refDataType = (ObjRefDataType) getValueAt(row, INTEGRATION_COLUMN);

                FullyQualifiedReference parentItemReference;
                try {
                    // If the integration reference cannot be parsed, the row is skipped entirely
                    // and its reference cell is left unchanged.
                    parentItemReference = FullyQualifiedReference.parse(((Data) refDataType.getDomainObject()).getObjref().getObjRef());
                } catch (FullyQualifiedReferenceFormatException e) {
                    logger.error("Failed to create referece for item: " + refDataType.getObjRef().getReference(), e);
                    continue;
                }

                //Get Reference from FieldController
                StringDataType refColumn = (StringDataType) getValueAt(row, REFERENCE_COLUMN);
                String[] splitReference = refColumn.getData().split(FQR_DELIMITERS);

                // The last token is the controller's own name. For example, "FC-1", or
                // "NAE/Trunk.FC-1", gives "FC-1".
                String controllerRef = splitReference[splitReference.length - 1];

                FullyQualifiedReference itemRef = parentItemReference.createChild(controllerRef);
                refColumn.setData(itemRef.toString());

                List<Property> propList = new ArrayList<>();

                for (int col = 0; col < DEVICE_COLUMN_COUNT; col++) {

                    Object dataObj = getValueAt(row, col);

                    if (dataObj instanceof AbstractDataType && ((AbstractDataType) dataObj).getDomainData() != null
                            && ((AbstractDataType) dataObj).getPropertyId() != 0xFFFC
                            && ((AbstractDataType) dataObj).getPropertyId() != 6049) {

                        Data data = new Data();

                        int propId = ((AbstractDataType) dataObj).getPropertyId();

                        Property propObj = new Property();

                        propObj.setId(((AbstractDataType) dataObj).getPropertyId());

                        // The equipment name shares property 2390 with the authorization category
                        // and is skipped by column, so only the authorization category supplies
                        // 2390.
                        if (col != EQUIPMENT_NAME_COLUMN) {
                            if (propId == 1137) {

                                Data domainData = ((AbstractDataType) dataObj).getDomainData();

                                ValueList vl = new ValueList();
                                vl.setArray(new ValueList[]{domainData.getArray()});

                                data.setListof(vl);
                            } else {
                                data = ((AbstractDataType) dataObj).getDomainData();

                                //skip a zero instance number, the class id and an unset object identifier
                                if (propId == 32589 && data.getCurrentValue().equals(new LongPointer(0L)) || propId == 50012) {
                                    continue;
                                } else if (propId == 75 && (data.getCurrentValue() instanceof BACoid)) {
                                    if (((BACoid) data.getCurrentValue()).getContent().equals("0") || ((BACoid) data.getCurrentValue()).isNil()) {
                                        continue;
                                    }
                                }
                            }
                            propObj.setData(data);
                            propList.add(propObj);
                        }
                    }
                }

                if (!propList.isEmpty()) {

                    com.rennovio.domain.getview.Object obj = new com.rennovio.domain.getview.Object();
                    EnumDataType classIdDataType = (EnumDataType) getValueAt(row, CLASS_ID_COLUMN);
                    Data classIdData = classIdDataType.getDomainData();
                    obj.setClassId(Integer.valueOf(classIdData.getEnum().getContent()));
                    obj.setRef(itemRef.toString());

                    List viewList = new ArrayList<>();
                    viewList.add(DomainObjectUtilities.createView(propList));
                    obj.setView(viewList);
                    // 'nae reference'
                    String naeRef = ((ObjRefDataType) getValueAt(row, NAE_COLUMN)).getDomainData().getObjref().getObjRef();

                    if (controllerMap.containsKey(naeRef)) {
                        Collection<com.rennovio.domain.getview.Object> existingList = controllerMap.get(naeRef);
                        existingList.add(obj);
                    } else {
                        List<com.rennovio.domain.getview.Object> controllerList = new ArrayList<>();
                        controllerList.add(obj);
                        controllerMap.put(naeRef, controllerList);
                    }
                }
            }
        }
        return controllerMap;
    }

    /**
     * Builds a map from template reference to NAE reference to controller references. For example,
     * two rows on the same NAE using template T give {T: {NAE: [fc1, fc2]}}. Rows without a
     * template, or whose template name carries the marker, are skipped. The item name must be
     * non-null and the reference must parse when a template is set.
     */
    public Map<String, Map<String, List<String>>> getPointsToCreate() {
        Map<String, Map<String, List<String>>> pointsToCreate = new HashMap<>();

        int rowCount = getRowCount();

        for (int row = 0; row < rowCount; row++) {

            ObjRef templateRef = getSelectedTemplate(row);

            String selectedTemplate = templateRef.getObjRef();
            if (selectedTemplate != null && !selectedTemplate.isEmpty()) {
                // Skip if no user change
                if (getSelectedTemplate(row).getItemName().contains(sameTemplateMarker)) {
                    continue;
                }
                String controllerRef = getFQR(row).toString();

                // 'nae reference'
                String deviceRef = ((ObjRefDataType) getValueAt(row, NAE_COLUMN)).getDomainData().getObjref().getObjRef();

                if (pointsToCreate.containsKey(selectedTemplate)) {
                    Map<String, List<String>> naeMap = pointsToCreate.get(selectedTemplate);
                    if (naeMap.containsKey(deviceRef)) {
                        naeMap.get(deviceRef).add(controllerRef);
                    } else {
                        List<String> controllerList = new ArrayList<>();
                        controllerList.add(controllerRef);
                        naeMap.put(deviceRef, controllerList);
                    }
                } else {
                    Map<String, List<String>> naeMap = new HashMap<>();
                    List<String> controllerList = new ArrayList<>();
                    controllerList.add(controllerRef);
                    naeMap.put(deviceRef, controllerList);
                    pointsToCreate.put(selectedTemplate, naeMap);
                }
            }
        }

        return pointsToCreate;
    }

    /**
     * Get a unique set of space references that need to be created, whether they already exist or not.
     *
     * @return Set
     */
    public Set<String> getSpacesRequired() {

        int rowCount = getRowCount();
        Set<String> structureSet = new LinkedHashSet<>();

        for (int row = 0; row < rowCount; row++) {

            Object column = getValueAt(row, SPACES_TREE_COLUMN);

            if (column instanceof StringDataType) {
                try {
                    String[] tempSplit = ((StringDataType) column).getData().split(SPACE_DELIMITERS);

                    // Reads the raw NAE cell, which getValueAt never masks anyway.
                    String siteRef = ((ObjRefDataType) super.getValueAt(row, NAE_COLUMN)).getDomainData().getObjref().getObjRef();
                    FullyQualifiedReference naeRef = FullyQualifiedReference.parse(siteRef);
                    FullyQualifiedReference siteDeviceRef = FullyQualifiedReference.parse(naeRef.getSiteDeviceReference());

                    // kept separate so that compound paths all branch from the same parent
                    FullyQualifiedReference workingRef = siteDeviceRef;

                    FullyQualifiedReference compoundPathRef = null;

                    for (String tempSplit1 : tempSplit) {
                        String[] compoundPaths = tempSplit1.split(Pattern.quote("&&"));

                        if (compoundPaths.length <= 1) {
                            workingRef = workingRef.createChild(tempSplit1.trim());
                            // A reference equal to the site device itself is never added.
                            if (!workingRef.equals(siteDeviceRef)) {
                                structureSet.add(workingRef.toString());
                            }
                        } else {
                            // Every compound token in the path branches from the level that was
                            // current when the first compound token was reached, while the plain
                            // tokens that follow continue from the last sibling created.
                            if (compoundPathRef == null) {
                                compoundPathRef = workingRef;
                            }
                            for (int j = 0; j < compoundPaths.length; j++) {
                                workingRef = compoundPathRef.createChild(compoundPaths[j].trim());
                                if (!workingRef.equals(siteDeviceRef)) {
                                    structureSet.add(workingRef.toString());
                                }
                            }
                        }
                    }
                } catch (FullyQualifiedReferenceFormatException e) {
                    logger.error("error parsing space reference", e);
                }
            }
        }
        return structureSet;
    }

    /**
     * Get a map of space references that are to be mapped to field controller item references
     *
     * @return Map<String, Set < String>>
     */
    public Map<String, Set<String>> getSpaceRelationships() {

        Map<String, Set<String>> structureMap = new HashMap<>();

        int rowCount = getRowCount();

        for (int row = 0; row < rowCount; row++) {

            Object column = getValueAt(row, SPACES_TREE_COLUMN);
            if (column instanceof StringDataType) {

                try {
                    String spaceData = ((StringDataType) column).getData();
                    // Empty paths are skipped here, so a row with no spaces gets no relationship.
                    if (!spaceData.isEmpty()) {
                        String[] tempSplit = spaceData.split(SPACE_DELIMITERS);

                        String siteRef = ((ObjRefDataType) super.getValueAt(row, NAE_COLUMN)).getDomainData().getObjref().getObjRef();
                        FullyQualifiedReference naeRef = FullyQualifiedReference.parse(siteRef);

                        FullyQualifiedReference workingRef = FullyQualifiedReference.parse(naeRef.getSiteDeviceReference());
                        FullyQualifiedReference compoundPathRef = null;

                        List<FullyQualifiedReference> compoundPathReferences = new ArrayList<>();

                        for (String tempSplit1 : tempSplit) {
                            String[] compoundPaths = tempSplit1.split(Pattern.quote("&&"));

                            if (compoundPaths.length <= 1) {
                                workingRef = workingRef.createChild(tempSplit1.trim());
                            } else {
                                if (compoundPathRef == null) {
                                    compoundPathRef = workingRef;
                                }
                                for (int j = 0; j < compoundPaths.length; j++) {
                                    compoundPathReferences.add(compoundPathRef.createChild(compoundPaths[j].trim()));
                                }
                            }
                        }

                        String controllerRef = ((StringDataType) getValueAt(row, REFERENCE_COLUMN)).getData();

                        // A compound token always adds at least two entries, so a size of at most
                        // 1 means the path had no compound token and the row goes under its last
                        // level.
                        if (compoundPathReferences.size() <= 1) {
                            if (structureMap.containsKey(workingRef.toString())) {
                                structureMap.get(workingRef.toString()).add(controllerRef);
                            } else {
                                Set<String> list = new LinkedHashSet<>();
                                list.add(controllerRef);
                                structureMap.put(workingRef.toString(), list);
                            }
                        } else {
                            for (int j = 0; j < compoundPathReferences.size(); j++) {
                                FullyQualifiedReference split = compoundPathReferences.get(j);
                                if (structureMap.containsKey(split.toString())) {
                                    structureMap.get(split.toString()).add(controllerRef);
                                } else {
                                    Set<String> list = new LinkedHashSet<>();
                                    list.add(controllerRef);
                                    structureMap.put(split.toString(), list);
                                }
                            }
                        }
                    }
                } catch (FullyQualifiedReferenceFormatException e) {
                    logger.error("error parsing space reference", e);
                }
            }
        }
        return structureMap;
    }

    /**
     * Maps each controller's reference text to the set of its served-by references. Rows with the
     * same reference are merged. Rows whose served-by cell is masked, or has no objref array or an
     * empty one, are skipped.
     */
    public Map<String, Set<String>> getEquipmentRelationships() {

        Map<String, Set<String>> uniquelist = new HashMap<>();

        int rowCount = getRowCount();

        for (int row = 0; row < rowCount; row++) {

            Object column = getValueAt(row, SERVED_BY_COLUMN);

            if (column instanceof ListOfDataType && ((ListOfDataType) column).getDomainData() != null && ((ListOfDataType) column).getDomainData().getListof() != null && ((ListOfDataType) column).getDomainData().getListof().getObjref() != null) {

                ObjRef[] references = ((ListOfDataType) column).getDomainData().getListof().getObjref();

                if (references.length >= 1) {
                    String controllerRef = ((StringDataType) getValueAt(row, REFERENCE_COLUMN)).getData();

                    Set<String> set = new HashSet<>();

                    for (ObjRef reference : references) {
                        set.add(reference.getObjRef());
                    }

                    if (uniquelist.containsKey(controllerRef)) {
                        uniquelist.get(controllerRef).addAll(set);
                    } else {
                        Set<String> elements = new LinkedHashSet<>();
                        elements.addAll(set);
                        uniquelist.put(controllerRef, elements);
                    }
                }
            }
        }
        return uniquelist;
    }

    /**
     * For rows on facility-enabled sites that have a newly chosen template, meaning a non-empty
     * template without the marker, and no equipment object yet, builds a nav node named by the
     * equipment name or, failing that, the username. Nodes are grouped by template reference. For
     * NEW rows the result depends on whether getNewFieldControllers has already rewritten the
     * reference cell.
     */
    public Map<String, List<NavNode>> getEquipmentObjectsToCreate() {
        Map<String, List<NavNode>> objectMap = new HashMap<>();

        int rowCount = getRowCount();

        for (int i = 0; i < rowCount; i++) {

            String naeRef = ((ObjRefDataType) getValueAt(i, NAE_COLUMN)).getObjRef().getReference();

            if (naeSupportsMUI(naeRef)) {
                //Get Template
                String templateName = ((ObjRefDataType) getValueAt(i, TEMPLATE_COLUMN)).getDefaultData();
                String templateRef = ((ObjRefDataType) getValueAt(i, TEMPLATE_COLUMN)).getDomainData().getObjref().getObjRef();

                //Skip if no template selected or if the template is the existing one
                if (templateRef == null || templateRef.isEmpty() || templateName.contains(sameTemplateMarker)) {
                    continue;
                }

                //Skip if there is an equipment already associated
                ObjRef referenceObjRef = (ObjRef) getValueAt(i, EQUIPMENT_COLUMN);

                if (referenceObjRef == null || referenceObjRef.getObjRef() == null || referenceObjRef.getObjRef().isEmpty()) {
                    //Get Reference from FieldController
                    StringDataType refDataType = (StringDataType) getValueAt(i, REFERENCE_COLUMN);
                    FullyQualifiedReference itemRef;
                    try {
                        itemRef = FullyQualifiedReference.parse(refDataType.getData());
                    } catch (FullyQualifiedReferenceFormatException e) {
                        logger.error("Failed to create referece for item: " + refDataType.getData(), e);
                        continue;
                    }

                    //Use equipment name if it exists.  Otherwise use the username column
                    String equipmentName = ((StringDataType) getValueAt(i, EQUIPMENT_NAME_COLUMN)).getData();
                    if (equipmentName == null || equipmentName.isEmpty()) {
                        equipmentName = ((StringDataType) getValueAt(i, USERNAME_COLUMN)).getData();
                    }

                    DefaultNavNodeModel navData = new DefaultNavNodeModel(itemRef.toString(), equipmentName);
                    navData.setLabel(equipmentName);
                    navData.setClassId(((EnumDataType) getValueAt(i, CLASS_ID_COLUMN)).getEnumItem());

                    if (objectMap.containsKey(templateRef)) {
                        objectMap.get(templateRef).add(navData);
                    } else {
                        List<NavNode> itemList = new ArrayList<>();
                        itemList.add(navData);
                        objectMap.put(templateRef, itemList);
                    }
                }
            }
        }

        return objectMap;
    }

    /**
     * Collects each distinct template used on facility-enabled sites whose category text is
     * non-empty. It reads property 6050 of all of them in one call, passing the first template
     * found as the first argument, and returns maps {0: template, 1: category text, 2: site
     * device} for templates whose 6050 reference is nil or empty.
     */
    public List<Map<Integer, String>> getControllerTemplatesThatNeedEquipmentDefinitions() {
        List<Map<Integer, String>> it = new ArrayList<>();

        List<String> templateList = new ArrayList<>();
        Map<String, String> descriptionMap = new HashMap<>();
        Map<String, String> siteDeviceMap = new HashMap<>();
        String siteDevice = null;

        int rowCount = getRowCount();

        for (int i = 0; i < rowCount; i++) {

            String naeRef = ((ObjRefDataType) getValueAt(i, NAE_COLUMN)).getObjRef().getReference();
            if (naeSupportsMUI(naeRef)) {
                String template = ((ObjRefDataType) getValueAt(i, TEMPLATE_COLUMN)).getDomainData().getObjref().getObjRef();
                // The value held as description comes from the category cell: it is the category
                // enum's content text.
                String description = ((EnumDataType) getValueAt(i, CATEGORY_COLUMN)).getDomainData().getEnum().getContent();

                if (template != null && !template.isEmpty() && description != null && !description.isEmpty() && !templateList.contains(template)) {
                    descriptionMap.put(template, description);

                    String siteDeviceRef = "";
                    try {
                        FullyQualifiedReference naeFQR = FullyQualifiedReference.parse(naeRef);

                        siteDeviceRef = naeFQR.getSiteDeviceReference();
                    } catch (FullyQualifiedReferenceFormatException ex) {
                        logger.error("Could not parse NAE Reference", ex);
                    }

                    // An NAE reference that cannot be parsed leaves the site device as "" for that
                    // template.
                    siteDeviceMap.put(template, siteDeviceRef);
                    templateList.add(template);

                    if (siteDevice == null) {
                        siteDevice = template;
                    }
                }
            }
        }

        // No qualifying template means no remote read and an empty list.
        if (siteDevice == null) {
            return it;
        }

        List<Integer> attributes = new ArrayList<>();
        attributes.add(6050);

        if (templateList.size() > 0) {
            HashSet<String> refSet = new HashSet<>(templateList);

            Items items = ReadPropertyUtil.createWithIdenticalAttributeLists(siteDevice, refSet, attributes, new ItemMonitoringAndCommandingWSImpl()).execute();

            for (Item item : items.getItems()) {

                com.rennovio.domain.getview.Object obj = item.getObject();

                for (Property prop : obj.getProperty()) {
                    if (prop.getId() == 6050) {
                        //Only add if Equipment reference is empty
                        if (prop.getData().getObjref().isNil() || prop.getData().getObjref().getObjRef().isEmpty()) {
                            Map<Integer, String> templateMap = new HashMap<>();
                            templateMap.put(0, obj.getRef());
                            templateMap.put(1, descriptionMap.get(obj.getRef()));
                            templateMap.put(2, siteDeviceMap.get(obj.getRef()));

                            it.add(templateMap);
                        }
                    }
                }
            }
        }

        return it;
    }

    /**
     * Retrieves a modified {@link CafModel} to be imported based on the current model values.
     *
     * @param refReplace         True to use each row's own reference as the CAF reference
     * @param removeTemplate     True to take the CAF reference from the row's own item
     * @param removeTemplateName True to take preserved parameters from the selected template
     * @return The modified model, or null if there are no changes to apply
     */
    public CafModel getModifiedCafModel(boolean refReplace, boolean removeTemplate, boolean removeTemplateName) {

        List<CafObjectsModel> cafObjectsModels = new ArrayList<>();
        String fittingRef = null;

        int rows = getRowCount();

        for (int row = 0; row < rows; row++) {

            List<CafObject> objectList = new ArrayList<>();

            String caf_reference = getCafForModelRow(row, refReplace, removeTemplate, preserveCafParams, removeTemplateName);

            StringDataType strData = (StringDataType) getValueAt(row, REFERENCE_COLUMN);
            String reference = strData.getData();

            if (caf_reference != null) {

                //New rows, references from another item and preserved parameters send all hardware points
                boolean fitting = (getValueAt(row, STATE_COLUMN) == State.NEW) || (!caf_reference.startsWith(reference)) || (preserveCafParams);
                boolean saveAllIP = shouldSaveAllIP(row);

                List<CafObject> hardwareList = getModifiedHardwarePoints(row, fitting);
                objectList.addAll(hardwareList);

                // 1 + 26 = 27, the first parameter column.
                for (int col = AUTHORIZATION_CATEGORY_FIELD + 26; col < getColumnCount(); col++) {

                    Object dataObj = getValueAt(row, col);
                    if (dataObj instanceof DataType) {
                        // In preserve mode with removeTemplateName set, cells that show the
                        // no-data text are skipped. errorDataObject shows the same text, so error
                        // cells are skipped too.
                        if (removeTemplateName && preserveCafParams && (noDataObject.getData()).equals(((DataType) dataObj).getData())) {
                            continue;
                        }

                        // Unmodified cells are skipped, unless some modified parameter on this row
                        // has an IP property and this column's property is one of the four IP
                        // properties, in which case all four are sent.
                        if (!((DataType) dataObj).isModified() && !(saveAllIP && IP_PROPERTIES.contains(getParameter(col).getRight()))) {
                            continue;
                        }

                        Pair<BACoid, Integer> attribute = getParameter(col);

                        List<CafProperty> propList = new ArrayList<>();
                        CafProperty caffeineProperty = new CafProperty();
                        caffeineProperty.setPropertyId(attribute.getRight());

                        if (dataObj instanceof EnumDataType) {
                            // Enum cells send their numeric item and all other cells send their
                            // display text.
                            caffeineProperty.setValue(((EnumDataType) dataObj).getEnumItem() + "");
                        } else {
                            caffeineProperty.setValue(((DataType) dataObj).getData());
                        }

                        propList.add(caffeineProperty);
                        objectList.add(new CafObject("", attribute.getLeft(), propList, ""));
                    }

                }

                if (!objectList.isEmpty()) {

                    // Rebuilds a NEW row's full reference in the same way as
                    // getNewFieldControllers, but does not write it back.
                    if (getValueAt(row, STATE_COLUMN) == State.NEW) {
                        ObjRefDataType refDataType = (ObjRefDataType) getValueAt(row, INTEGRATION_COLUMN);

                        try {
                            FullyQualifiedReference parentItemReference;
                            parentItemReference = FullyQualifiedReference.parse(((Data) refDataType.getDomainObject()).getObjref().getObjRef());

                            StringDataType refColumn = (StringDataType) getValueAt(row, REFERENCE_COLUMN);
                            String[] splitReference = refColumn.getData().split(FQR_DELIMITERS);
                            String controllerRef = splitReference[splitReference.length - 1];

                            fittingRef = parentItemReference.createChild(controllerRef).toString();
                        } catch (FullyQualifiedReferenceFormatException e) {
                            logger.error("Failed to create referece for item: " + reference, e);
                            // Skips the whole row: its collected objects are discarded.
                            continue;
                        }
                    } else {
                        fittingRef = reference;
                    }

                    Object instanceNumberDataType = ReadPropertyUtil.readAttributeValue(fittingRef, 32589);
                    Object mac = ReadPropertyUtil.readAttributeValue(fittingRef, 2858);
                    Object categoryObj = ReadPropertyUtil.readAttributeValue(fittingRef, 75);

                    int category = 0;
                    int macInt = 0;

                    // When the target's object identifier has class 197, the instance number
                    // becomes the category and the MAC becomes macInt. For class 863, the instance
                    // number becomes macInt and the category stays 0. Any other class, and any
                    // value of an unexpected type, leaves 0.
                    if (categoryObj instanceof BACoid && ((BACoid) categoryObj).getId() == 197) {
                        category = (int) ((instanceNumberDataType instanceof LongPointer) ? (((LongPointer) instanceNumberDataType).getValue()) : 0);
                        macInt = ((mac instanceof IntegerPointer) ? (((IntegerPointer) mac).getValue()) : 0);
                    } else if (categoryObj instanceof BACoid && ((BACoid) categoryObj).getId() == 863) {
                        macInt = (int) ((instanceNumberDataType instanceof LongPointer) ? (((LongPointer) instanceNumberDataType).getValue()) : 0);
                    }

                    CafObjectsModel cafObjectsModel = new CafObjectsModel(caf_reference, fittingRef, macInt, category, objectList);
                    cafObjectsModels.add(cafObjectsModel);
                }
            }
        }

        if (!cafObjectsModels.isEmpty()) {
            return new CafModel(MetasysProperties.getArchiveName(), cafObjectsModels);
        }

        return null;
    }

    /**
     * Handles eight fixed cells in order: MAC, instance, authorization category, controller
     * number, DHCP, IP address, mask and router. Each is emitted when autoPopulate is set or the
     * cell is modified, but never when getValueAt masks it as noDataObject. MAC targets BACoid 307
     * and the rest target BACoid 8, each with content "1".
     */
    private List<CafObject> getModifiedHardwarePoints(int row, boolean autoPopulate) {

        List<CafObject> objectList = new ArrayList<>();

        Object column = getValueAt(row, MAC_ADDRESS_COLUMN);
        if (autoPopulate || (column instanceof DataType && ((DataType) column).isModified())) {
            if (column instanceof DataType && !noDataObject.equals(column)) {

                List<CafProperty> propList = new ArrayList<>();
                CafProperty caffeineProperty = new CafProperty();
                caffeineProperty.setPropertyId(2858);
                caffeineProperty.setValue(((DataType) column).getData());
                propList.add(caffeineProperty);

                objectList.add(new CafObject("", new BACoid(307, "1", ""), propList, ""));
            }
        }

        column = getValueAt(row, INSTANCE_NUMBER_COLUMN);
        if (autoPopulate || (column instanceof DataType && ((DataType) column).isModified())) {
            if (column instanceof DataType && !noDataObject.equals(column)) {

                List<CafProperty> propList = new ArrayList<>();
                CafProperty caffeineProperty = new CafProperty();
                caffeineProperty.setPropertyId(75);
                // For example, an instance of 1200 is sent as "8:1200" under property 75.
                caffeineProperty.setValue("8:" + ((DataType) column).getData());
                propList.add(caffeineProperty);

                objectList.add(new CafObject("", new BACoid(8, "1", ""), propList, ""));
            }
        }

        column = getValueAt(row, AUTHORIZATION_CATEGORY_FIELD);
        if (autoPopulate || (column instanceof DataType && ((DataType) column).isModified())) {
            if (column instanceof DataType && !noDataObject.equals(column)) {

                List<CafProperty> propList = new ArrayList<>();
                CafProperty caffeineProperty = new CafProperty();
                caffeineProperty.setPropertyId(2390);
                caffeineProperty.setValue(((DataType) column).getData());
                propList.add(caffeineProperty);

                objectList.add(new CafObject("", new BACoid(8, "1", ""), propList, ""));
            }
        }

        column = getValueAt(row, CONTROLLER_NUMBER_COLUMN);
        if (autoPopulate || (column instanceof DataType && ((DataType) column).isModified())) {
            if (column instanceof DataType && !noDataObject.equals(column)) {

                List<CafProperty> propList = new ArrayList<>();
                CafProperty caffeineProperty = new CafProperty();
                caffeineProperty.setPropertyId(6056);
                caffeineProperty.setValue(((DataType) column).getData());
                propList.add(caffeineProperty);

                objectList.add(new CafObject("", new BACoid(8, "1", ""), propList, ""));
            }
        }

        column = getValueAt(row, DHCP_COLUMN);
        if (autoPopulate || (column instanceof DataType && ((DataType) column).isModified())) {
            if (column instanceof DataType && !noDataObject.equals(column)) {

                List<CafProperty> propList = new ArrayList<>();
                CafProperty caffeineProperty = new CafProperty();
                caffeineProperty.setPropertyId(1138);
                caffeineProperty.setValue(((DataType) column).getData());
                propList.add(caffeineProperty);

                objectList.add(new CafObject("", new BACoid(8, "1", ""), propList, ""));
            }
        }

        column = getValueAt(row, IP_ADDRESS_COLUMN);
        if (autoPopulate || (column instanceof DataType && ((DataType) column).isModified())) {
            if (column instanceof DataType && !noDataObject.equals(column)) {
                List<CafProperty> propList = new ArrayList<>();
                CafProperty caffeineProperty = new CafProperty();
                caffeineProperty.setPropertyId(1135);
                caffeineProperty.setValue(((DataType) column).getData());
                propList.add(caffeineProperty);

                objectList.add(new CafObject("", new BACoid(8, "1", ""), propList, ""));
            }
        }

        column = getValueAt(row, IP_MASK_COLUMN);
        if (autoPopulate || (column instanceof DataType && ((DataType) column).isModified())) {
            if (column instanceof DataType && !noDataObject.equals(column)) {

                List<CafProperty> propList = new ArrayList<>();
                CafProperty caffeineProperty = new CafProperty();
                caffeineProperty.setPropertyId(1136);
                caffeineProperty.setValue(((DataType) column).getData());
                propList.add(caffeineProperty);

                objectList.add(new CafObject("", new BACoid(8, "1", ""), propList, ""));
            }
        }

        column = getValueAt(row, IP_ROUTER_COLUMN);
        if (autoPopulate || (column instanceof DataType && ((DataType) column).isModified())) {
            if (column instanceof DataType && !noDataObject.equals(column)) {

                List<CafProperty> propList = new ArrayList<>();
                CafProperty caffeineProperty = new CafProperty();
                caffeineProperty.setPropertyId(1137);
                caffeineProperty.setValue(((DataType) column).getData());
                propList.add(caffeineProperty);

                objectList.add(new CafObject("", new BACoid(8, "1", ""), propList, ""));
            }
        }

        return objectList;
    }

    /**
     * 21 + 1 + 5 = 27, the first parameter column. Returns true as soon as any modified parameter
     * cell holds one of the four IP properties. Every parameter column has a columnParameter
     * entry, so getRight is never called on null.
     */
    private boolean shouldSaveAllIP(int row) {
        int colRealoc = DESCRIPTION_COLUMN;
        for (int col = SPACES_TREE_COLUMN + 1 + colRealoc; col < getColumnCount(); col++) {

            Object value = getValueAt(row, col);

            if (value instanceof DataType && ((DataType) value).isModified() && IP_PROPERTIES.contains(getParameter(col).getRight())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Compares the argument with each row's integration reference and returns one more than the
     * highest MAC of at least 4 among the matching rows, or 4 when there is none. For example,
     * MACs 4 and 7 give 8, while a lone MAC of 2 gives 4. Masked cells are not UByteDataType and
     * are ignored.
     */
    public int getNextMacAddress(String templateRef) {

        int macAddress = 4; // default when no row under this integration has a MAC address

        for (int i = 0; i < getRowCount(); i++) {

            String naeRef = ((ObjRefDataType) getValueAt(i, INTEGRATION_COLUMN)).getObjRef().getReference();
            if (naeRef != null && naeRef.equals(templateRef)) {

                Object column = getValueAt(i, MAC_ADDRESS_COLUMN);

                if (column instanceof UByteDataType) {

                    IntegerPointer mac = ((UByteDataType) column).getDomainData().getUnsignedByte();

                    if (!mac.isNil() && mac.getValue() >= macAddress) {
                        macAddress = mac.getValue() + 1;
                    }
                }
            }
        }

        return macAddress;
    }

    /**
     * With refReplace, returns the row's own reference text, or "" when it does not parse, without
     * a view lookup. Otherwise it resolves a CAF view: from the template in preserve mode with
     * removeTemplateName, from the row's item in preserve mode without it, and from the row's item
     * for an existing row keeping its template or with removeTemplate. In every other case, such
     * as a new row with template T, it resolves from T.
     */
    public String getCafForModelRow(int row, boolean refReplace, boolean removeTemplate, boolean useImportedParameters, boolean removeTemplateName) {

        String cafRef = null;
        Boolean isNew = isControllerNew(row);
        ObjRef selectedTemplate = getSelectedTemplate(row);
        if (refReplace) {
            //Use the row's own reference
            FullyQualifiedReference ref = getFQR(row);
            if (ref != null)
                cafRef = ref.toString();
            else
                cafRef = "";
        } else {
            if (useImportedParameters) {
                if (removeTemplateName) {
                    //Imported parameters taken from the selected template
                    cafRef = getCafReference(selectedTemplate.getObjRef());
                } else {
                    //Imported parameters taken from the row's own item
                    cafRef = getCafReference(getFQR(row).toString());
                }
            } else {
                if ((!isNew && !isNewTemplate(row)) || (removeTemplate)) {
                    //Existing row with its existing template, or template removed: use the row's own item
                    cafRef = getCafReference(getFQR(row).toString());
                } else {
                    //New row or new template: use the selected template
                    cafRef = getCafReference(selectedTemplate.getObjRef());
                }
            }
        }
        return cafRef;
    }

    /**
     * Returns the reference of the first view definition with id 55 in the item's view list.
     * Returns null for a null or empty ref, when there is no such view, or when the command fails,
     * which is logged. Each call makes one remote request, and nothing is cached.
     */
    private String getCafReference(String ref) {

        if (ref == null || ref.isEmpty()) {
            return null;
        }

        String cafRef = null;

        try {
            for (Object o : ItemMonitoringAndCommandingWS.getViewList(ref, true, false, false).getViewDefns().getViewDefn()) {
                if (o instanceof ViewDefn && ((ViewDefn) o).getId() == 55) {
                    cafRef = ((ViewDefn) o).getReference();
                    break;
                }
            }

        } catch (CommandExecutionException e) {
            logger.error("Error Loading Parameter Views", e);
        }

        return cafRef;
    }

    /**
     * Every write fires a full data change, so resetCafDataRow fires once per parameter column.
     * addParameterColumn calls super.setValueAt to avoid this.
     */
    @Override
    public void setValueAt(Object dataType, int row, int column) {
        super.setValueAt(dataType, row, column);
        fireTableDataChanged();
    }

    /**
     * Turns on Edit Mode.
     */
    public void startEditing() {
        editMode = true;
    }

    /**
     * Turns off Edit Mode.
     */
    public void stopEditing() {
        editMode = false;
    }

    /**
     * Turns off edit mode, reverts any changes made and notifies the table to update.
     */
    public void cancelEditing() {

        editMode = false;

        //Remove any new rows
        for (int row = getRowCount() - 1; row >= 0; row--) {
            if (getValueAt(row, STATE_COLUMN) == State.NEW) {
                dataVector.removeElementAt(row);
            }
        }

        // run through the table and update all cells that were modified
        for (Object col : dataVector) {
            if (col instanceof Iterable) {
                for (Object obj : (Iterable) col) {

                    if (obj instanceof AbstractDataType) {
                        AbstractDataType pnt = (AbstractDataType) obj;
                        if (pnt.isModified() || !pnt.isValid()) {
                            if (pnt instanceof BooleanDataType) {
                                // Boolean cells take an Option built from the default text, and
                                // only "true", in any case, gives true.
                                pnt.setData(new Option(pnt.getDefaultData(), new Boolean(pnt.getDefaultData())));
                            } else {
                                pnt.setData(pnt.getDefaultData());
                            }
                            pnt.setModified(false);
                            pnt.setDuplicate(false);
                        }
                    }
                }
            }
        }

        // tell the table to update itself
        fireTableDataChanged();
    }

    /**
     * Convenience method to perform validation on all points in the table model.
     *
     * @param columns int... columnsToValidate
     */
    public void performValidation(int... columns) {

        if (columns != null && columns.length >= 1) {
            StringWriter sw = new StringWriter();
            for (int value : columns) {
                sw.write(Integer.toString(value));
                sw.write(", ");
            }
        }

        if (columns == null || columns.length == 0) {

            validateSpacesTree(null);
            validateDuplicateReferencesPerIntegration();
            validateDuplicateMacAddressesPerIntegration();
            validateIpInstanceId();
            validateIpAddress();

        } else {

            for (int column : columns) {

                switch (column) {

                    case REFERENCE_COLUMN:

                        validateDuplicateReferencesPerIntegration();

                        break;

                    case MAC_ADDRESS_COLUMN:

                        validateDuplicateMacAddressesPerIntegration();

                        break;

                    case INSTANCE_NUMBER_COLUMN:

                        validateIpInstanceId();

                        break;

                    case IP_ADDRESS_COLUMN:

                        validateIpAddress();

                        break;

                }
            }
        }
    }

    /**
     * Convenience method to determine if all the items in the model have valid inputs.
     *
     * @param additionalData True to validate only the parameter columns, otherwise validate all columns
     * @return boolean
     */
    public boolean isValid(boolean additionalData) {

        int startingColumn = additionalData ? STATE_COLUMN + 1 : REFERENCE_COLUMN;

        for (int row = 0; row < getRowCount(); row++) {
            for (int col = startingColumn; col < getColumnCount(); col++) {

                Object dataObj = getValueAt(row, col);
                if (dataObj instanceof DataType && !((DataType) dataObj).isValid()) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Looks up the root space remotely, then checks each spaces cell of one row, or of all rows
     * when rowNum is null. It rewrites badly spaced paths and uses the duplicate flag and the
     * tooltip to report the error from isValidSpaceSequence. Empty paths are cleared of any error.
     */
    private void validateSpacesTree(Integer rowNum) {
        String rootSpaceReference = "";
        try {
            //Find Root Space to cross check with Spaces String
            Node rootNode = ItemMonitoringAndCommandingWS.getNavView("", "Spaces", 93, 3, false, 806, "1.0");
            // Follows the first child down the tree until it reaches a node of class 806, or runs
            // out of children.
            while (rootNode != null && rootNode.getClassId() != 806 && rootNode.getNode() != null && !rootNode.getNode().isEmpty()) {
                rootNode = rootNode.getNode().iterator().next();
            }

            if (rootNode != null && rootNode.getClassId() == 806) {
                try {
                    rootSpaceReference = FullyQualifiedReference.getFunctionalName(rootNode.getReference());
                } catch (FullyQualifiedReferenceFormatException e) {
                    logger.error("Unable to parse root space", e);
                }
            }

        } catch (CommandExecutionException e) {
            logger.error("Unable to load Spaces Tree", e);
        }

        int rowMin = rowNum != null ? rowNum : 0;
        int rowMax = rowNum != null ? rowNum + 1 : getRowCount();

        for (int row = rowMin; row < rowMax; row++) {
            Object data = getValueAt(row, SPACES_TREE_COLUMN);
            if (data instanceof StringDataType) {
                StringDataType strData = (StringDataType) data;
                String spaceRef = strData.getData();

                String[] spaceRef_Temp = spaceRef.split(SPACE_DELIMITERS);

                if (spaceRef.isEmpty()) {
                    strData.setDuplicate(false);
                } else {
                    //If Root Space is Empty or Root Reference does not exist. Assigned First Space Root
                    if (rootSpaceReference == null || rootSpaceReference.isEmpty()) {
                        // If no root was found, the first non-empty row's first level becomes the
                        // root. That value persists, so it also serves as the root for every later
                        // row in the same pass.
                        rootSpaceReference = spaceRef_Temp[0];
                    }

                    int tokenSize = spaceRef_Temp.length;

                    if (tokenSize > 1) {
                        // The character right after the first token is that token's delimiter. For
                        // example, "Bldg . Floor1" splits into "Bldg " and " Floor1", with '.' at
                        // index 5. The path is rebuilt as "Bldg.Floor1", and because the length
                        // drops from 13 to 11 it is written back.
                        int idClosestToFirstDelimiter = spaceRef_Temp[0].length();
                        char delimiter = spaceRef.charAt(idClosestToFirstDelimiter);
                        if (!Character.isLetterOrDigit(delimiter) && !Character.isWhitespace(delimiter)) {
                            //Correct other formatting issues
                            String updatedValue = trimLeadingAndTrailingSpaces(spaceRef_Temp, row, delimiter);

                            if (!updatedValue.isEmpty() && spaceRef.length() != updatedValue.length()) {
                                ((StringDataType) data).setData(updatedValue);
                            }
                        }
                    }

                    //Set Tooltip for validation
                    String error = isValidSpaceSequence(spaceRef_Temp, rootSpaceReference);
                    strData.setDuplicate(error != null && !error.isEmpty());
                    strData.setToolTipText(error);
                }
            }
        }
    }

    /**
     * Joins the non-empty tokens, trimmed, with the given delimiter. For example, ["A", "", "B "]
     * with '.' gives "A.B". The row argument plays no part.
     */
    private String trimLeadingAndTrailingSpaces(String[] sb, int row, char delimiter) {

        StringBuilder updatedValue = new StringBuilder();
        boolean firstSpace = true;
        for (String token : sb) {
            if (!token.isEmpty()) {
                if (!firstSpace) {
                    updatedValue.append(delimiter);
                }
                updatedValue.append(token.trim());
                firstSpace = false;
            }
        }

        return (updatedValue.toString());
    }

    /**
     * Validate the given path
     *
     * @param spaceSequence Tree Path
     * @param rootSpace     Root Reference
     * @return Error message if invalid, null if valid
     */
    private String isValidSpaceSequence(String[] spaceSequence, String rootSpace) {
        if (spaceSequence.length == 0) {
            return LangStringResources.getString("rapidArchive.spaceValidation.cannotStartWithDelimiter");
        }

        if (!rootSpace.equals(spaceSequence[0].trim())) {
            return MessageFormat.format(LangStringResources.getString("rapidArchive.spaceValidation.rootSpaceMismatch"), spaceSequence[0]);
        }

        if (spaceSequence.length > 10) {
            return MessageFormat.format(LangStringResources.getString("rapidArchive.spaceValidation.tooManyLevels"), 10);
        }

        for (String token : spaceSequence) {

            //Compound paths are separated by &&
            String[] compoundPaths = token.split(Pattern.quote("&&"));

            if (compoundPaths.length <= 1) {

                //Validate length against the allowed short name length
                if (token.length() > RapidArchiveController.SHORT_NAME_MAX_LENGTH) {
                    return MessageFormat.format(LangStringResources.getString("rapidArchive.spaceValidation.spaceCharsTruncation"), RapidArchiveController.SHORT_NAME_MAX_LENGTH);
                }
            } else {
                for (int j = 0; j < compoundPaths.length; j++) {
                    if (compoundPaths[j].length() > RapidArchiveController.SHORT_NAME_MAX_LENGTH) {
                        return MessageFormat.format(LangStringResources.getString("rapidArchive.spaceValidation.spaceCharsTruncation"), RapidArchiveController.SHORT_NAME_MAX_LENGTH);
                    }
                }
            }
        }

        return null;
    }

    /**
     * Groups rows by the lowercased "NAE/integration" text, then by the lowercased last token of
     * the reference. Every cell in a group of two or more is flagged, and single cells are
     * cleared. For example, FC1 and fc1 under the same pair are both flagged.
     */
    private void validateDuplicateReferencesPerIntegration() {
        // Map<IntegrationRef, Map<ControllerItemRef, List<DataType> >>
        Map<String, Map<String, List<DataType>>> duplicateNumbers = new HashMap<String, Map<String, List<DataType>>>();

        int rowCount = getRowCount();

        for (int row = 0; row < rowCount; row++) {

            // NAE and integration pair
            String integrationRef = (((DataType) getValueAt(row, NAE_COLUMN)).getData() + "/" + ((DataType) getValueAt(row, INTEGRATION_COLUMN)).getData()).toLowerCase();
            DataType desc = (DataType) getValueAt(row, REFERENCE_COLUMN);

            String[] splitReference = desc.getData().split(FQR_DELIMITERS);
            String controllerRef = splitReference[splitReference.length - 1].toLowerCase();

            if (duplicateNumbers.containsKey(integrationRef)) {
                Map<String, List<DataType>> existingNumberMap = duplicateNumbers.get(integrationRef);

                if (existingNumberMap.containsKey(controllerRef)) {
                    existingNumberMap.get(controllerRef).add(desc);
                } else {
                    List<DataType> existingList = new ArrayList<DataType>();
                    existingList.add(desc);
                    existingNumberMap.put(controllerRef, existingList);
                }
            } else {
                Map<String, List<DataType>> newNumberMap = new HashMap<String, List<DataType>>();
                List<DataType> existingList = new ArrayList<DataType>();
                existingList.add(desc);
                newNumberMap.put(controllerRef, existingList);
                duplicateNumbers.put(integrationRef, newNumberMap);
            }

        }

        Iterator<String> macAddressIt = duplicateNumbers.keySet().iterator();

        // this is the difficult part...turning on or off the duplicate flag
        // ensuring the correct descriptions are flagged and unflagged

        while (macAddressIt.hasNext()) {

            String intRef = macAddressIt.next();

            Map<String, List<DataType>> descTypeList = duplicateNumbers.get(intRef);

            Iterator<String> descTypeIt = descTypeList.keySet().iterator();

            while (descTypeIt.hasNext()) {

                String desc = descTypeIt.next();

                List<DataType> dts = descTypeList.get(desc);

                boolean duplicate = dts.size() > 1;

                Iterator<DataType> macIt = dts.iterator();

                while (macIt.hasNext()) {

                    Object mac = macIt.next();

                    if (mac instanceof AbstractDataType) {
                        ((AbstractDataType) mac).setDuplicate(duplicate);
                    }
                }
            }
        }

    }

    /**
     * Checks the whole table rather than each integration. Masked cells and unparsable values are
     * skipped, and 0 and 1 are always cleared, never flagged. Any other value shared by two rows,
     * for example 1200 twice, flags both rows.
     */
    private void validateIpInstanceId() {
        Map<Long, List<DataType>> duplicateNumbers = new HashMap<>();

        int rowCount = getRowCount();

        for (int row = 0; row < rowCount; row++) {

            DataType instanceId = (DataType) getValueAt(row, INSTANCE_NUMBER_COLUMN);

            if (noDataObject.equals(instanceId)) {
                continue;
            }

            Long value;

            try {
                value = Long.parseLong(instanceId.getData());
            } catch (NumberFormatException nfe) {
                continue;
            }

            if (value != 0 && value != 1) {

                if (duplicateNumbers.containsKey(value)) {
                    duplicateNumbers.get(value).add(instanceId);
                } else {
                    List<DataType> newList = new ArrayList<DataType>();
                    newList.add(instanceId);
                    duplicateNumbers.put(value, newList);
                }
            } else {
                ((AbstractDataType) instanceId).setDuplicate(false);
            }
        }

        Iterator<Long> instanceIt = duplicateNumbers.keySet().iterator();

        // this is the difficult part...turning on or off the duplicate flag
        // ensuring the correct descriptions are flagged and unflagged

        while (instanceIt.hasNext()) {

            Long instanceId = instanceIt.next();

            if (duplicateNumbers.get(instanceId).size() == 1) {
                ((AbstractDataType) duplicateNumbers.get(instanceId).get(0)).setDuplicate(false);
            } else {
                Iterator<DataType> instanceIt2 = duplicateNumbers.get(instanceId).iterator();
                while (instanceIt2.hasNext()) {
                    Object instanceNumber = instanceIt2.next();
                    ((AbstractDataType) instanceNumber).setDuplicate(true);
                }
            }
        }
    }

    /**
     * Checks the whole table. Masked IP cells are skipped. A row whose DHCP value parses as true
     * is cleared and left out of the grouping. A DHCP cell holding a sentinel or empty text counts
     * as static. The remaining rows are grouped by their display text, and every shared address is
     * flagged.
     */
    private void validateIpAddress() {
        Map<String, List<DataType>> duplicateNumbers = new HashMap<String, List<DataType>>();

        int rowCount = getRowCount();

        for (int row = 0; row < rowCount; row++) {

            DataType ipAddr = (DataType) getValueAt(row, IP_ADDRESS_COLUMN);
            DataType dhcpDataType = (DataType) getValueAt(row, DHCP_COLUMN);

            if (noDataObject.equals(ipAddr)) {
                continue;
            }

            if (dhcpDataType != null && !errorDataObject.equals(dhcpDataType) && !noDataObject.equals(dhcpDataType) && !waitingDataObject.equals(dhcpDataType) && dhcpDataType.getData() != null && !dhcpDataType.getData().isEmpty()) {
                Boolean dhcpValue = false;
                try {
                    dhcpValue = Boolean.parseBoolean(dhcpDataType.getData());
                } catch (Exception e) {
                    logger.error("Failed to parse the dhcp flag", e);
                }

                if (dhcpValue) {
                    //we want to make sure that the ipaddress is valid here.  DHCP will cause duplicates
                    ((AbstractDataType) ipAddr).setDuplicate(false);
                    continue;
                }
            }

            String value = ipAddr.getData();

            if (duplicateNumbers.containsKey(value)) {
                duplicateNumbers.get(value).add(ipAddr);
            } else {
                List<DataType> newList = new ArrayList<DataType>();
                newList.add(ipAddr);
                duplicateNumbers.put(value, newList);
            }
        }

        Iterator<String> instanceIt = duplicateNumbers.keySet().iterator();

        // this is the difficult part...turning on or off the duplicate flag
        // ensuring the correct descriptions are flagged and unflagged

        while (instanceIt.hasNext()) {

            String instanceId = instanceIt.next();

            if (duplicateNumbers.get(instanceId).size() == 1) {
                ((AbstractDataType) duplicateNumbers.get(instanceId).get(0)).setDuplicate(false);
            } else {
                Iterator<DataType> instanceIt2 = duplicateNumbers.get(instanceId).iterator();
                while (instanceIt2.hasNext()) {
                    Object instanceNumber = instanceIt2.next();
                    ((AbstractDataType) instanceNumber).setDuplicate(true);
                }
            }
        }
    }

    /**
     * Groups rows by "NAE/integration" text, which is not lowercased here, unlike in the reference
     * check, and then by numeric MAC. Cells with the 0xFFFC marker and non-numeric text are
     * skipped. Every MAC that appears more than once in a group is flagged.
     */
    private void validateDuplicateMacAddressesPerIntegration() {
        // Map<IntegrationRef, Map<MAC Address, List<DataType> >>
        Map<String, Map<Integer, List<DataType>>> duplicateNumbers = new HashMap<String, Map<Integer, List<DataType>>>();

        int rowCount = getRowCount();

        for (int row = 0; row < rowCount; row++) {

            String desc = ((DataType) getValueAt(row, NAE_COLUMN)).getData() + "/" + ((DataType) getValueAt(row, INTEGRATION_COLUMN)).getData();
            DataType macAddr = (DataType) getValueAt(row, MAC_ADDRESS_COLUMN);

            if (macAddr.getPropertyId() == 0xFFFC) {
                continue;
            }

            Integer integer;

            try {
                integer = Integer.parseInt(macAddr.getData());
            } catch (NumberFormatException nfe) { //Auto import deviceInfo will have some data as null.
                continue;
            }

            if (duplicateNumbers.containsKey(desc)) {
                Map<Integer, List<DataType>> existingNumberMap = duplicateNumbers.get(desc);
                if (existingNumberMap.containsKey(integer)) {
                    existingNumberMap.get(integer).add(macAddr);
                } else {
                    List<DataType> existingList = new ArrayList<DataType>();
                    existingList.add(macAddr);
                    existingNumberMap.put(integer, existingList);
                }
            } else {
                Map<Integer, List<DataType>> newNumberMap = new HashMap<Integer, List<DataType>>();
                List<DataType> existingList = new ArrayList<DataType>();
                existingList.add(macAddr);
                newNumberMap.put(integer, existingList);
                duplicateNumbers.put(desc, newNumberMap);
            }

        }

        Iterator<String> macAddressIt = duplicateNumbers.keySet().iterator();

        // this is the difficult part...turning on or off the duplicate flag
        // ensuring the correct descriptions are flagged and unflagged

        while (macAddressIt.hasNext()) {

            String desc = macAddressIt.next();

            Map<Integer, List<DataType>> descTypeList = duplicateNumbers.get(desc);

            Iterator<Integer> descTypeIt = descTypeList.keySet().iterator();

            while (descTypeIt.hasNext()) {

                Integer type = descTypeIt.next();

                List<DataType> macs = descTypeList.get(type);

                boolean duplicate = macs.size() > 1;

                Iterator<DataType> macIt = macs.iterator();

                while (macIt.hasNext()) {

                    Object mac = macIt.next();

                    if (mac instanceof AbstractDataType) {
                        ((AbstractDataType) mac).setDuplicate(duplicate);
                    }
                }
            }
        }
    }

    /**
     * Matches the reference cell's text, ignoring case, and returns the first matching row. With
     * no match the error is logged and an IllegalArgumentException is thrown.
     */
    public int getModelIndexByItemRef(String itemRef) {

        for (int row = 0; row < getRowCount(); row++) {

            DataType dataType = (DataType) getValueAt(row, REFERENCE_COLUMN);

            if (dataType instanceof StringDataType && ((StringDataType) dataType).getData().equalsIgnoreCase(itemRef)) {
                return row;
            }
        }

        String exceptionMessage = String.format("Reference: %s does not exist in the Rapid Archive Table.", itemRef);
        logger.error(exceptionMessage);

        throw new IllegalArgumentException(exceptionMessage);

    }

    /**
     * Marks the new rows under the given NAE as saved.
     *
     * @param naeReference NAE reference
     */
    public void createFieldControllersComplete(String naeReference) {
        for (int row = getRowCount() - 1; row >= 0; row--) {
            Object state = getValueAt(row, STATE_COLUMN);

            if (state == State.NEW) {
                DataType dataType = (DataType) getValueAt(row, NAE_COLUMN);
                if (dataType instanceof ObjRefDataType && ((Data) dataType.getDomainObject()).getObjref().getObjRef().equalsIgnoreCase(naeReference)) {
                    saveRowComplete(row);
                }
            }
        }
    }

    /**
     * Completes the EXISTING rows whose NAE reference matches, ignoring case, in the same way as
     * createFieldControllersComplete does for NEW rows.
     */
    public void modifyFieldControllersComplete(String naeReference) {
        for (int row = 0; row < getRowCount(); row++) {
            Object state = getValueAt(row, STATE_COLUMN);

            if (state == State.EXISTING) {
                DataType dataType = (DataType) getValueAt(row, NAE_COLUMN);
                if (dataType instanceof ObjRefDataType && ((Data) dataType.getDomainObject()).getObjref().getObjRef().equalsIgnoreCase(naeReference)) {
                    saveRowComplete(row);
                }
            }

        }
    }

    /**
     * Works on the raw row vector, so masked cells are committed as well. Modified data becomes
     * the new default, so a later cancelEditing reverts to the saved values. All modified flags
     * are cleared, and the reference, integration, NAE and class id cells are locked.
     */
    private void saveRowComplete(int row) {
        Vector controlerVector = (Vector) dataVector.get(row);

        controlerVector.setElementAt(State.EXISTING, STATE_COLUMN);

        for (int i = 0; i < controlerVector.size(); i++) {

            Object dataType = controlerVector.get(i);

            // if the data type is an AbstractDataType
            if (dataType instanceof AbstractDataType) {

                AbstractDataType dt = (AbstractDataType) dataType;

                if (dt.isModified()) {
                    dt.setDefaultData(dt.getData());
                }

                dt.setModified(false);

                if (i == REFERENCE_COLUMN || i == INTEGRATION_COLUMN || i == NAE_COLUMN || i == CLASS_ID_COLUMN) {
                    dt.setConfigurable(false);
                }
            }
        }

        fireTableRowsUpdated(row, row);
    }

    /**
     * Only leaves edit mode and refreshes the table. Committing row state is left to the two
     * ...Complete methods.
     */
    public void saveComplete() {

        editMode = false;
        fireTableDataChanged();
    }


    /**
     * Reacts to an edited cell. An NAE change writes the node into the integration cell, and both
     * NAE and integration changes then update the class id, object identifier and template. A
     * class id change updates the object identifier and template, and a template change resets the
     * parameter cells unless preserving. A spaces change validates only that row, and any other
     * column goes to performValidation.
     */
    public void stateChanged(ChangeEvent e, int row, int column, NavNode node, Integer classId) {

        if (column == NAE_COLUMN) {

            ObjRefDataType dataTypeAtRow = (ObjRefDataType) getValueAt(row, INTEGRATION_COLUMN);
            setObjRefInternal(dataTypeAtRow, node);
            //Enabled if not nil since the data is already set.
            dataTypeAtRow.setConfigurable((node != null));
            // updateClassId must run first, because updateObjectIdentifier reads the class id cell
            // that it sets.
            updateClassId(row, node, classId);
            updateObjectIdentifier(row);
            updateTemplate(row);
            performValidation(REFERENCE_COLUMN, MAC_ADDRESS_COLUMN, INSTANCE_NUMBER_COLUMN, INTEGRATION_COLUMN, CLASS_ID_COLUMN, TEMPLATE_COLUMN, OBJECT_IDENTIFIER_COLUMN);
            fireTableDataChanged();
        } else if (column == INTEGRATION_COLUMN) {
            updateClassId(row, node, classId);
            updateObjectIdentifier(row);
            updateTemplate(row);
            performValidation(REFERENCE_COLUMN, MAC_ADDRESS_COLUMN, INSTANCE_NUMBER_COLUMN, INTEGRATION_COLUMN, CLASS_ID_COLUMN, TEMPLATE_COLUMN, OBJECT_IDENTIFIER_COLUMN);
            fireTableDataChanged();
        } else if (column == CLASS_ID_COLUMN) {
            updateObjectIdentifier(row);
            updateTemplate(row);
            performValidation(CLASS_ID_COLUMN, TEMPLATE_COLUMN, OBJECT_IDENTIFIER_COLUMN);
            fireTableDataChanged();
        } else if (column == TEMPLATE_COLUMN) {

            if (!preserveCafParams) {
                resetCafDataRow(row); //No need to reset the headers
                performValidation(TEMPLATE_COLUMN);
            }
        } else if (column == SPACES_TREE_COLUMN) {
            validateSpacesTree(row);
        } else {
            performValidation(column);
        }

    }

    /**
     * Updates the Object Identifier column with the selected class ID
     */
    private void updateObjectIdentifier(int row) {
        AbstractDataType classIdDataType = (AbstractDataType) getValueAt(row, CLASS_ID_COLUMN);

        AbstractDataType objectIdentifier = (AbstractDataType) getValueAt(row, OBJECT_IDENTIFIER_COLUMN);
        BACoid bacoid = objectIdentifier.getDomainData().getBACoid();

        if (classIdDataType.getDomainData().getEnum().isNil()) {
            bacoid.setId(1023);
        } else {
            try {
                bacoid.setId(Integer.valueOf(classIdDataType.getDomainData().getEnum().getContent()));
            } catch (NumberFormatException e) {
                logger.error("Unable to parse classId", e);
            }
        }
    }

    /**
     * True only when the item name is non-empty and does not start with the marker. This tests the
     * prefix, whereas getPointsToCreate and getEquipmentObjectsToCreate test for the marker
     * anywhere in the name.
     */
    public boolean isNewTemplate(int row) {
        ObjRef objRef = getSelectedTemplate(row);
        if ((objRef.getItemName() != null) && (!objRef.getItemName().isEmpty())) {
            return !objRef.getItemName().startsWith(sameTemplateMarker);
        }

        return false;
    }

    /**
     * Returns the live ObjRef held in the cell, so any change to it, as in updateTemplate, changes
     * the row.
     */
    public ObjRef getSelectedTemplate(int row) {
        ObjRefDataType dataType = (ObjRefDataType) getValueAt(row, TEMPLATE_COLUMN);
        return dataType.getDomainData().getObjref();
    }

    /**
     * Clears the template in place, so getPointsToCreate, getEquipmentObjectsToCreate and
     * getControllersWithChangedTemplate then treat the row as having no template.
     */
    private void updateTemplate(int row) {
        ObjRef objRef = getSelectedTemplate(row);
        objRef.setItemName("");
        objRef.setObjRef("");
        objRef.setNil(true);
    }

    /**
     * Stores the given class id as an Option. Required is switched off around the write and back
     * on after it, so the cell always ends up required, and it is configurable only when a node
     * was chosen.
     */
    private void updateClassId(int row, NavNode node, Integer classId) {

        EnumDataType classIdDataType = (EnumDataType) getValueAt(row, CLASS_ID_COLUMN);
        classIdDataType.setValueRequired(false);
        Option option = new Option("", classId);
        classIdDataType.setDataInternal(option);
        classIdDataType.setValueRequired(true);

        //Enabled if not nil since the data is already set.
        classIdDataType.setConfigurable((node != null));
    }

    /**
     * Resets every row's parameter cells to waiting. Each reset goes through setValueAt, so it
     * fires a full data change per cell.
     */
    public void resetCafData() {
        for (int row = 0; row < getRowCount(); row++) {
            resetCafDataRow(row);
        }
    }

    /**
     * Sets every parameter column of the row to waiting
     *
     * @param row
     */
    private void resetCafDataRow(int row) {
        // Starts at 27, so none of the fixed cells are touched.
        for (int col = STATE_COLUMN + 1; col < getColumnCount(); col++) {
            setValueAt(waitingDataObject, row, col);
        }
    }

    /**
     * Turns each parameter cell still waiting into the error placeholder. Calling it after
     * parameter loading ends marks the values that never arrived.
     */
    public void updateErrors() {
        for (int row = 0; row < getRowCount(); row++) {
            for (int col = STATE_COLUMN + 1; col < getColumnCount(); col++) {
                Object data = getValueAt(row, col);
                if (data.equals(waitingDataObject)) {
                    setValueAt(errorDataObject, row, col);
                }
            }
        }
    }

    /**
     * Creates and sets an ObjRef as it's domain object.
     *
     * @param dataType The {@link ObjRefDataType} to update
     * @param node     The selected {@link NavNode}. May be null.
     */
    private void setObjRefInternal(ObjRefDataType dataType, NavNode node) {

        if (node == null) {
            dataType.setDataInternal(null);
            ObjRef objRef = new ObjRef();
            objRef.setItemName("");
            objRef.setNil(true);
            dataType.getDomainData().setObjref(objRef);
        } else {
            dataType.setDataInternal((node.getReference().equalsIgnoreCase("") ? null : node.getReference()));
            ObjRef objRef = new ObjRef();
            objRef.setItemName(node.getName());
            objRef.setObjRef(node.getReference());
            objRef.setNil(false);
            dataType.getDomainData().setObjref(objRef);
        }

        // now that we have updated the dataType, set it to modified
        dataType.setModified(true);
        dataType.isValid();
    }

    // MultiTableModel methods...

    /**
     * Get the column type that this column belongs to: header (1), footer (2) or regular (0).
     *
     * @param column the column index in the model perspective
     * @return the column type of the column
     */
    @Override
    public int getColumnType(int column) {
        // With zero header and zero footer columns, every column in range returns 0.
        if (column < NUMBER_HEADER_COLUMNS) {
            return 1;
        } else if (column >= getColumnCount() - NUMBER_FOOTER_COLUMNS) {
            return 2;
        } else {
            return 0;
        }
    }

    @Override
    public int getTableIndex(int table) {
        return 0;
    }

    /*
     * Column Identifier Table Model
     */
    @Override
    public Object getColumnIdentifier(int column) {
        // Identifiers are the header names, so parameter columns that have no name yet all share
        // "" as identifier.
        return getColumnName(column);
    }

    /**
     * Adds the the given parameter to the parameter column list
     *
     * @param parameter Parameter to add
     * @param name      Name of the parameter
     * @param desc      Description of the parameter
     * @return Column index of the parameter
     */
    public int addParameterColumn(Pair<BACoid, Integer> parameter, String name, String desc) {

        int column = -1;

        String tempName = (name != null) ? name : "";
        String tempDesc = (desc != null) ? desc : "";

        if (parameterColumn.containsKey(parameter)) {
            int id = parameterColumn.get(parameter);

            //Update Description if empty
            if (parameterColumnDescription.get(id).isEmpty()) {
                parameterColumnDescription.put(id, tempDesc);
            }

            //Update Name if empty
            if (parameterColumnName.get(id).isEmpty()) {
                parameterColumnName.put(id, tempName);

                //SetColumn Headers to show updated name
                setupTableColumns();
            }

            return id;

        } else {

            //Next free column index
            column = getColumnCount();
            parameterColumn.put(parameter, column);
            parameterColumnName.put(column, tempName);
            columnParameter.put(column, parameter);
            parameterColumnDescription.put(column, tempDesc);

            //SetColumn Headers to show updated name
            setupTableColumns();

            //Set Inital Value
            for (int row = 0; row < getRowCount(); row++) {
                // super.setValueAt avoids the full data change that this class's setValueAt fires
                // for every cell.
                super.setValueAt(waitingDataObject, row, column);
            }

            return column;
        }
    }

    /**
     * Find the column from the parameter
     *
     * @param parameter Parameter to search for
     * @return Index of the parameter column
     */
    public int getParameterColumn(Pair<BACoid, Integer> parameter) {

        // Returns -1 when the parameter has no column.
        int column = -1;

        if (parameterColumn.containsKey(parameter)) {
            column = parameterColumn.get(parameter);
        }

        return column;
    }

    /**
     * Get Parameter at the given column
     *
     * @param column Column Index
     * @return Parameter at the column or null if not found
     */
    public Pair<BACoid, Integer> getParameter(Integer column) {
        return columnParameter.get(column);
    }

    /**
     * Get the parameter description at the given column
     *
     * @param column Column Index
     * @return Description at the column or null if not found
     */
    public String getDescription(Integer column) {
        return parameterColumnDescription.get(column);
    }

    /**
     * Convenience method that will return the collection of parameters that make up the dynamic columns
     */
    public Set<Pair<BACoid, Integer>> getParameters() {
        // Returns the live key set, so it reflects parameters added later.
        return parameterColumn.keySet();
    }

    @Override
    public Class<?> getCellClassAt(int row, int column) {
        return getColumnClass(column);
    }


    @Override
    public ConverterContext getConverterContextAt(int row, int column) {
        // No per-cell converter context is supplied.
        return null;
    }

    @Override
    public EditorContext getEditorContextAt(int row, int column) {
        // No per-cell editor context is supplied.
        return null;
    }

    public void setAllowTemplateModification(boolean allowTemplateModification) {
        this.allowTemplateModification = allowTemplateModification;
    }

    /**
     * Applies the imported parameter values to the given row
     *
     * @param row Controller Row to apply parameter data.
     */
    public void applyImportParameters(int row) {
        Collection<RoomScheduleParameter> value = controllerImportParameters.get(row);

        if (value != null && value.size() > 0) {
            for (RoomScheduleParameter dto : value) {

                BACoid baCoid = getBACoid(dto.getBacoid());
                int id = DictionaryUtil.getId(509, dto.getType());

                Pair<BACoid, Integer> parameter = new Pair<>(baCoid, id);

                Integer column = parameterColumn.get(parameter);
                if (column != null) {
                    Object dt = getValueAt(row, column);
                    if (dt instanceof DataType && isCellEditable(row, column)) {
                        ((DataType) dt).setData(dto.getValue());
                    }
                }
            }
        }
    }

    /**
     * Sentinel cells are excluded by identity, and empty or unparsable values are skipped, with
     * unparsable ones logged. Duplicates are kept, so two rows with 1200 give [1200, 1200].
     */
    public List<Integer> getAllocatedInstanceNumbers(){

        List<Integer> instances = new ArrayList<>();

        for(int i = 0; i < getRowCount(); i++){

            Object instanceRef = getValueAt(i, INSTANCE_NUMBER_COLUMN);
            if(instanceRef instanceof DataType && instanceRef != noDataObject && instanceRef != waitingDataObject
                    && ((DataType) instanceRef).getData() != null && !((DataType) instanceRef).getData().isEmpty()){

                try {
                    int instanceNumber = Integer.parseInt(((DataType) instanceRef).getData());
                    instances.add(instanceNumber);
                } catch(NumberFormatException e){
                    logger.error("Faled to parse Instance Number", e);
                    continue;
                }
            }
        }
            return instances;
    }
    public boolean isViewApplicationOptions() {
        return isViewApplicationOptions;
    }

    public void isViewApplicationOptions(boolean  isViewApplicationOptions) {
        this.isViewApplicationOptions =  isViewApplicationOptions;
    }

    public void isParameterSheetViewOnline(boolean isParameterSheetViewOnline){
        this.isParameterSheetViewOnline = isParameterSheetViewOnline;
    }

    public boolean isParameterSheetViewOnline(){
        return this.isParameterSheetViewOnline;
    }
    /**
     * NEW rows are dropped by cancelEditing and become EXISTING when
     * createFieldControllersComplete commits them. Only NEW rows allow editing of the reference,
     * integration, NAE and class id cells.
     */
    public enum State {
        NEW, EXISTING
    }
}
