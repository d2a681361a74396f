/*
 * Chooses and configures the Swing component that renders or edits one DataType value in a table
 * cell. The static initializer builds one shared instance of each component class when the class
 * loads. getCellComponent walks an ordered if-else chain of instanceof, category, property id,
 * editable and writable/configurable tests, where the first match wins. It fetches the matching
 * shared component through its static getter and calls setDataType on it before returning it.
 * Every call and every instance of the map reuse those same components, so a returned component
 * may be reconfigured by the next call; any runtime failure yields a fixed error label instead.
 */
package com.rennovio.metasys.ui.component.gov;

import com.rennovio.domain.type.AbstractDataType;
import com.rennovio.domain.type.ArrayDataType;
import com.rennovio.domain.type.AttrRefDataType;
import com.rennovio.domain.type.BitsDataType;
import com.rennovio.domain.type.BooleanDataType;
import com.rennovio.domain.type.ColorDataType;
import com.rennovio.domain.type.DateDataType;
import com.rennovio.domain.type.EnumDataType;
import com.rennovio.domain.type.HexBinaryDataType;
import com.rennovio.domain.type.ListDataType;
import com.rennovio.domain.type.ListOfDataType;
import com.rennovio.domain.type.NumericDataType;
import com.rennovio.domain.type.ObjRefDataType;
import com.rennovio.domain.type.StringDataType;
import com.rennovio.domain.type.StructDataType;
import com.rennovio.domain.type.TimeDataType;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.DefaultDataType;
import com.rennovio.framework.type.IconDataType;
import com.rennovio.framework.type.ObjRefInterface;
import com.rennovio.framework.ui.component.type.AlarmValuesDataTypeField;
import com.rennovio.framework.ui.component.type.AttrRefDataTypeField;
import com.rennovio.framework.ui.component.type.AttrRefDataTypeLabel;
import com.rennovio.framework.ui.component.type.BACnetRecipientField;
import com.rennovio.framework.ui.component.type.BitsDataTypeComponent;
import com.rennovio.framework.ui.component.type.BrowseViewDataTypeField;
import com.rennovio.framework.ui.component.type.DataTypeBACDateTimeField;
import com.rennovio.framework.ui.component.type.DataTypeCellRendererComponentMap;
import com.rennovio.framework.ui.component.type.DataTypeCollectionTable;
import com.rennovio.framework.ui.component.type.DataTypeComboBox;
import com.rennovio.framework.ui.component.type.DataTypeComponent;
import com.rennovio.framework.ui.component.type.DataTypeHexBinaryField;
import com.rennovio.framework.ui.component.type.DataTypeIPAddrField;
import com.rennovio.framework.ui.component.type.DataTypeLabel;
import com.rennovio.framework.ui.component.type.DataTypeTextArea;
import com.rennovio.framework.ui.component.type.DataTypeUnspecifiedDateField;
import com.rennovio.framework.ui.component.type.DataTypeUnspecifiedTimeField;
import com.rennovio.framework.ui.component.type.DateDataTypeTextField;
import com.rennovio.framework.ui.component.type.DatePatternDataTypeComponent;
import com.rennovio.framework.ui.component.type.DateTimePatternTypeField;
import com.rennovio.framework.ui.component.type.EditableNameDataTypeField;
import com.rennovio.framework.ui.component.type.EditableReferenceDataTypeField;
import com.rennovio.framework.ui.component.type.EmailDDADataTypeField;
import com.rennovio.framework.ui.component.type.FileBrowseDataTypeField;
import com.rennovio.framework.ui.component.type.FilteredTypeAndAttrField;
import com.rennovio.framework.ui.component.type.IconDataTypeLabel;
import com.rennovio.framework.ui.component.type.LeftTruncatableDataTypeLabel;
import com.rennovio.framework.ui.component.type.ListOfDataTypeField;
import com.rennovio.framework.ui.component.type.NetworkDestinationField;
import com.rennovio.framework.ui.component.type.NumericDataTypeLabel;
import com.rennovio.framework.ui.component.type.ObjRefDataTypeComponent;
import com.rennovio.framework.ui.component.type.RGBDataTypeField;
import com.rennovio.framework.ui.component.type.TimeDataTypeComponent;
import com.rennovio.framework.ui.component.type.TimePatternDataTypeComponent;
import com.rennovio.framework.ui.component.type.UniqueListOfDataTypeField;
import com.rennovio.framework.ui.component.type.ViewNestedCollectionsButton;
import com.rennovio.metasys.ui.component.mco.enumFinder.DataTypeEnumField;
import com.rennovio.metasys.ui.component.type.FilteredDataTypeComboBox;
import com.rennovio.metasys.ui.component.type.LoadRatingDataTypeField;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Holds no instance fields, so every instance, including those made by clone, hands out the same
 * static components.
 */
public class DefaultDTCRComponentMap implements DataTypeCellRendererComponentMap {
    private static final Logger logger = LogManager.getLogger(DefaultDTCRComponentMap.class);
    /**
     * Placeholder returned from the catch in getCellComponent; one label is shared by every failed
     * call.
     */
    private static final JLabel dummyDataTypeComponenent = new JLabel("INTERNAL UI ERROR");
    private final static DataTypeComponent filteredDataTypeComboBox;
    private final static DataTypeComponent dataTypeEnumField;
    private final static DataTypeComponent leftTruncatableDataTypeLabel;
    private final static DataTypeComponent dataTypeLabel;
    private final static DataTypeComponent numericDataTypeLabel;
    private final static DataTypeComponent attrRefComponent;
    private final static DataTypeComponent bitsComponent;
    private final static DataTypeComponent dataTypeCollectionTable;
    private final static DataTypeComponent dtTextArea;
    /**
     * Holds the hex-binary field returned by getDataTypeHexBinaryField, despite its name.
     */
    private final static DataTypeComponent dtTextPane;
    private final static DataTypeComponent objRefComponent;
    private final static DataTypeComponent attrRefField;
    private final static DataTypeComponent iconLabel;
    private final static DataTypeComponent listOfDataTypeField;
    private final static DataTypeComponent uniqueListOfDataTypeField;
    private final static DataTypeIPAddrField ipAddrField;
    private final static ViewNestedCollectionsButton viewButton;
    private final static DataTypeComponent dateTextField;
    private final static DataTypeComponent timeComponent;
    private final static DataTypeComponent emailDDAField;
    private final static DataTypeComponent rgbField;
    private final static DataTypeComponent bacnetDateTimeField;
    private final static DataTypeComponent loadRatingDataTypeField;
    private final static DataTypeComponent alarmValuesDataTypeField;
    private final static DataTypeComponent fileBrowseField;
    private final static DataTypeComponent browseViewField;
    /**
     * A DefaultDataType named "null", exposed through getDefaultDataType.
     */
    private final static DefaultDataType nullDataType;
    private final static DataTypeComponent dataTypeComboBox;
    private final static DataTypeComponent editableReferenceDataTypeField;
    private final static DataTypeComponent editableNameDataTypeField;
    private final static DataTypeComponent networkDestinationField;
    private final static DataTypeComponent bacnetRecipientField;
    private final static DataTypeComponent filteredTypeAndAttrField;
    private final static DataTypeComponent bacnetDatePatternField;
    private final static DataTypeComponent bacnetUnspecifiedDateField;
    private final static DataTypeComponent timePatternComponent;
    private final static DataTypeComponent bacnetUnspecifiedTimeField;
    private final static DataTypeComponent bacnetDateTimePatternField;

    static {
        // Each component is created exactly once, on class load, and is then shared by every cell
        // that maps to it.
        dataTypeComboBox = new DataTypeComboBox(false);
        ((DataTypeLabel) (dataTypeLabel = new DataTypeLabel())).setOpaque(true);
        attrRefComponent = new AttrRefDataTypeLabel();
        bitsComponent = new BitsDataTypeComponent();
        nullDataType = new DefaultDataType("null");
        dtTextArea = new DataTypeTextArea();
        dtTextPane = new DataTypeHexBinaryField();
        objRefComponent = new ObjRefDataTypeComponent();
        attrRefField = new AttrRefDataTypeField(false);
        iconLabel = new IconDataTypeLabel();
        ipAddrField = new DataTypeIPAddrField();
        viewButton = new ViewNestedCollectionsButton(false);
        dateTextField = new DateDataTypeTextField();
        bacnetUnspecifiedDateField = new DataTypeUnspecifiedDateField();
        bacnetDatePatternField = new DatePatternDataTypeComponent();
        timeComponent = new TimeDataTypeComponent();
        bacnetUnspecifiedTimeField = new DataTypeUnspecifiedTimeField();
        timePatternComponent = new TimePatternDataTypeComponent();
        emailDDAField = new EmailDDADataTypeField(false);
        leftTruncatableDataTypeLabel = new LeftTruncatableDataTypeLabel();
        rgbField = new RGBDataTypeField();
        fileBrowseField = new FileBrowseDataTypeField();
        browseViewField = new BrowseViewDataTypeField();
        bacnetDateTimeField = new DataTypeBACDateTimeField();
        bacnetDateTimePatternField = new DateTimePatternTypeField();
        loadRatingDataTypeField = new LoadRatingDataTypeField();
        alarmValuesDataTypeField = new AlarmValuesDataTypeField(false);
        editableReferenceDataTypeField = new EditableReferenceDataTypeField();
        editableNameDataTypeField = new EditableNameDataTypeField();
        networkDestinationField = new NetworkDestinationField();
        bacnetRecipientField = new BACnetRecipientField();
        filteredTypeAndAttrField = new FilteredTypeAndAttrField();
        numericDataTypeLabel = new NumericDataTypeLabel();
        dataTypeCollectionTable = new DataTypeCollectionTable(false);
        listOfDataTypeField = new ListOfDataTypeField(false);
        uniqueListOfDataTypeField = new UniqueListOfDataTypeField(false);
        filteredDataTypeComboBox = new FilteredDataTypeComboBox(false);
        dataTypeEnumField = new DataTypeEnumField(true);
    }

    /**
     * Does nothing, since the components are static and shared rather than owned by an instance.
     */
    @Override
    public void cleanUp() {
    }

    /**
     * Order in the chain below matters because the first true test wins. For example, an editable,
     * writable EnumDataType whose category is OBJECT_CATEGORY_CATEGORY gets the filtered combo box
     * even when its property id is 931. A non-editable enum skips all three enum branches and is
     * tested against the later ones, ending at the default label if nothing else matches.
     */
    @Override
    public JComponent getCellComponent(DataType type, boolean editable, boolean configurable) {
        try {
            DataTypeComponent ret = null;
            // In this and most later editability tests, the editable argument is paired with the
            // type's own isWritable or isConfigurable flags; the configurable argument is not
            // consulted.
            if (type instanceof EnumDataType && type.getCategory() == DataType.OBJECT_CATEGORY_CATEGORY && editable
                    && (type.isWritable() || type.isConfigurable())) {
                ret = getFilteredDataTypeComboBox();
            } else if (type instanceof EnumDataType && type.getPropertyId() == 931 && editable
                    && (type.isWritable() || type.isConfigurable())) {
                // Reached only by editable, writable or configurable enums with property id 931
                // whose category is not OBJECT_CATEGORY_CATEGORY.
                ret = getDataTypeEnumField();
            } else if ((type instanceof EnumDataType || type instanceof BooleanDataType) && editable
                    && (type.isWritable() || type.isConfigurable())) {
                // Covers remaining editable enums and booleans; read-only ones fall through to
                // later branches.
                ret = getDataTypeComboBox();
            } else if (type instanceof IconDataType) {
                // Icon types are matched before any category test, whatever the editable flags.
                ret = getIconDataTypeLabel();
            } else if (type instanceof AttrRefDataType && (editable && type.isWritable()
                    || configurable && type.isConfigurable())) {
                // Unlike the other branches, this pairs editable with isWritable and configurable
                // with isConfigurable. For example, editable=false, configurable=true on a
                // configurable type gives the field, while editable=true on a type that is only
                // configurable, with configurable=false, gives the label below.
                ret = getAttrRefDataTypeField();
            } else if (type instanceof AttrRefDataType) {
                ret = getAttrRefDataTypeLabel();
            } else if (type instanceof BitsDataType) {
                // Bits types use one component whether or not the cell is editable.
                ret = getBitsDataTypeComponent();
            } else if (type instanceof StructDataType && type.getCategory() == DataType.VERSION_CATEGORY) {
                ((DataTypeLabel) (ret = getDataTypeLabel())).showProp(!editable);
            } else if (type instanceof StructDataType
                    && (type.getCategory() == DataType.HOSTNAME_OR_IP_ADDR_CATEGORY || type.getCategory() == DataType.SITE_DIRECTOR_WARNING_CATEGORY)) {
                ((DataTypeLabel) (ret = getDataTypeLabel())).showProp(!editable);
            } else if (type instanceof StructDataType && type.getCategory() == DataType.BACNET_DATE_TIME_CATEGORY) {
                if (editable && (type.isWritable() || type.isConfigurable())) {
                    // Only editable, writable or configurable BACnet date-time structs get the
                    // editor; others are shown as plain text.
                    ret = getBacnetDateTimeField();
                } else {
                    ret = getDataTypeLabel();
                }
            } else if (type instanceof StructDataType && type.getCategory() == DataType.BACNET_DATE_TIME_PATTERN_CATEGORY) {
                if (editable && (type.isWritable() || type.isConfigurable())) {
                    // Same rule as the date-time case above, for the pattern category.
                    ret = getBacnetDateTimePatternField();
                } else {
                    ret = getDataTypeLabel();
                }
            } else if (type instanceof StructDataType && type.getCategory() == DataType.NETWORK_DESTINATION_CATEGORY) {
                // Network destination and BACnet recipient structs get their field regardless of
                // the editable flags, which are still passed to setDataType below.
                ret = getNetworkDestinationField();
            } else if (type instanceof StructDataType && type.getCategory() == DataType.BACNET_RECIPIENT_CATEGORY) {
                ret = getBACnetRecipientField();
            } else if (type instanceof StructDataType && type.getCategory() == DataType.FILE_CATEGORY) {
                ((DataTypeLabel) (ret = getDataTypeLabel())).showProp(!editable);
            } else if (type instanceof StructDataType && type.getCategory() == DataType.FILTERED_TYPE_AND_ATTR_CATEGORY) {
                // Struct categories not matched here fall through to the collection table further
                // down.
                ret = getFilteredTypeAndAttrField();
            } else if (type instanceof ArrayDataType
                    && (type.getCategory() == DataType.IP_ADDRESS_CATEGORY || type.getCategory() == DataType.MAC_ADDRESS_CATEGORY)) {
                if (editable && (type.isWritable() || type.isConfigurable())) {
                    // IP and MAC address arrays share the IP address field when editable;
                    // read-only ones use the plain label.
                    ret = getDataTypeIPAddrField();
                } else {
                    ret = getDataTypeLabel();
                }
            } else if (type instanceof ArrayDataType
                    && (((ArrayDataType) type).containsContainers()
                            || !((ArrayDataType) type).isRootContainer())
                    && !editable) {
                // A read-only array that holds containers or is not a root container is shown as a
                // button for viewing nested collections; the same array when editable reaches the
                // collection table further down.
                ret = getNestedCollectionsButton();
            } else if (type instanceof ListOfDataType && type.getCategory() == DataType.LOAD_RATING_CATEGORY) {
                // Load rating, alarm values and unique ListOf categories are tested before the
                // generic ListOf branches, so they win regardless of nesting or editability.
                ret = getLoadRatingDataTypeField();
            } else if (type instanceof ListOfDataType && type.getCategory() == DataType.ALARM_VALUES_EXTENSION_CATEGORY) {
                ret = getAlarmValuesDataTypeField();
            } else if (type instanceof ListOfDataType && type.getCategory() == DataType.LISTOF_UNIQUE_CATEGORY) {
                ret = getUniqueListOfDataTypeField();
            } else if (type instanceof ListOfDataType
                    && (type.getPropertyId() == 4560 && type.getCategory() != DataType.DEFAULT_UI_EDITOR_CATEGORY)) {
                // For property id 4560, both flags are forced to false before setDataType runs
                // below, so the button is configured read-only even when the caller asked for an
                // editor. A DEFAULT_UI_EDITOR_CATEGORY type with that id skips this branch and
                // falls through to the later ListOf tests.
                editable = false;
                configurable = false;
                ret = getNestedCollectionsButton();

            } else if (type instanceof ListOfDataType
                    && (((ListOfDataType) type).containsContainers()
                            || !((ListOfDataType) type).isRootContainer())
                    && !editable) {
                // Same nested-collection rule as for arrays: only read-only lists that hold
                // containers or are not root containers get the button.
                ret = getNestedCollectionsButton();
            } else if (type instanceof ArrayDataType || type instanceof StructDataType) {
                // Catches every array and struct not matched above, editable or not; it precedes
                // the ListOf branch, but the two type tests do not overlap in the shown logic.
                ret = getDataTypeCollectionTable();
            } else if (type instanceof ListOfDataType) {
                // Remaining ListOf types, including editable nested ones, get the list field.
                ret = getListOfDataTypeField();
            }
            else if (type instanceof ListDataType
                    && (((ListDataType) type).containsContainers()
                            || !((ListDataType) type).isRootContainer())
                    && !editable) {
                // Same read-only nested rule applied to ListDataType.
                ret = getNestedCollectionsButton();
            } else if (type instanceof ListDataType) {
                ret = getDataTypeCollectionTable();
            } else if (type instanceof HexBinaryDataType) {
                ret = getDataTypeHexBinaryField();
            } else if (type instanceof ObjRefDataType && type.getCategory() == DataType.UI_VIEW_CONTENT_CATEGORY) {
                // UI view content references get the browse field, and this must come before the
                // broader ObjRefInterface test, which would otherwise catch them.
                ret = getBrowseViewDataTypeField();
            } else if (type instanceof ObjRefInterface) {
                // Matches any type implementing ObjRefInterface, not just ObjRefDataType.
                ret = getObjRefDataTypeComponent();
            } else if (type instanceof DateDataType && editable
                    && (type.isConfigurable() || type.isWritable())) {
                // Editable dates are split by category into pattern, unspecified and plain
                // editors; read-only dates fall through to later tests.
                if (type.getCategory() == DataType.BACNET_DATE_PATTERN_CATEGORY) {
                    ret = getDatePatternComponentTypeField();
                } else if (type.getCategory() == DataType.BACNET_DATE_UNSPECIFIED_CATEGORY) {
                    ret = getDateUnspecifiedTypeField();
                } else {
                    ret = getDateDataTypeTextField();
                }
            } else if (type instanceof TimeDataType && editable
                    && (type.isConfigurable() || type.isWritable())) {
                // Same split for editable times: pattern, unspecified, then plain editor.
                if (type.getCategory() == DataType.BACNET_TIME_PATTERN_CATEGORY) {
                    ret = getTimePatternComponentTypeField();
                } else if (type.getCategory() == DataType.BACNET_TIME_UNSPECIFIED_CATEGORY) {
                    ret = getTimeUnspecifiedTypeField();
                } else {

                    ret = getTimeDataTypeComponent();
                }
            } else if (type instanceof StringDataType && type.getCategory() == DataType.TEXT_BLOCK_CATEGORY) {
                // The string categories below are each matched once; a string in none of them
                // reaches the default label.
                ret = getDataTypeTextArea();
            } else if (type instanceof StringDataType && type.getCategory() == DataType.EMAIL_ADDRESS_LIST_CATEGORY) {
                ret = getEmailDDADataTypeField();
            } else if (type instanceof StringDataType && type.getCategory() == DataType.LEFT_TRUNCATED_STRING_CATEGORY) {
                ret = getDataTypeLeftTruncatableLabel();
            } else if (type instanceof StringDataType && type.getCategory() == DataType.FILENAME_EXE_TYPE_CATEGORY) {
                ret = getFileBrowseDataTypeField();
            } else if (type instanceof StringDataType && type.getCategory() == DataType.FILENAME_ANY_TYPE_CATEGORY) {
                // Both file-name categories share one field; this one sets the ALL option on that
                // shared instance before setDataType runs.
                ret = getFileBrowseDataTypeField();
                ((FileBrowseDataTypeField) ret).setFileOption(FileBrowseDataTypeField.FILE_OPTION.ALL);
            } else if (type instanceof StringDataType && type.getCategory() == DataType.EDITABLE_REFERENCE_CATEGORY) {
                ret = getEditableReferenceDataTypeField();
            } else if (type instanceof StringDataType && type.getCategory() == DataType.EDITABLE_NAME_CATEGORY) {
                ret = getEditableNameDataTypeField();
            } else if (type instanceof ColorDataType && type.getCategory() == DataType.COLOR_VALUE_CATEGORY && editable) {
                // Colour values get the RGB field only when editable; read-only colours fall
                // through to the later tests.
                ret = getRGBDataTypeField();
            } else if (type instanceof NumericDataType) {
                // Numeric types use a label whatever the editable flags.
                ret = getNumericDataTypeLabel();
            } else {
                ((DataTypeLabel) (ret = getDataTypeLabel())).setDataType(type, editable,
                        configurable);
                // A null type arrives here because every instanceof test above is false for null;
                // showProp is then skipped for it.
                if (type == null) {
                    getDefaultDataType();
                } else {
                    ((DataTypeLabel) ret).showProp(!editable);
                }
                // Returns early, so the label already configured above bypasses the shared
                // setDataType call and the empty-text sizing below.
                return (JComponent) ret;
            }
            // Uses the flags as possibly overridden in the property 4560 branch, not necessarily
            // the caller's values.
            ret.setDataType(type, editable, configurable);
            if (ret instanceof DataTypeLabel) {
                DataTypeLabel label = (DataTypeLabel) ret;
                // A label whose text is null or empty is given EMPTY_PREFERED_SIZE so that an
                // empty cell still gets a defined size.
                if (label.getText() == null || label.getText().equals("")) {
                    label.setPreferredSize(DataTypeComponent.EMPTY_PREFERED_SIZE);
                }
            }
            return (JComponent) ret;
        } catch (RuntimeException e) {
            logger.error("Error getting data type component.", e);
            return dummyDataTypeComponenent;
        }
    }

    /**
     * JTable looks up default renderers by the column's declared class, so the renderer is
     * registered under both DataType and AbstractDataType to cover columns declared as either.
     */
    public void setDefaultRenderers(final JTable table, final TableCellRenderer renderer) {
        table.setDefaultRenderer(DataType.class, renderer);
        table.setDefaultRenderer(AbstractDataType.class, renderer);
    }

    /**
     * This getter, like every one below, returns the single shared instance built in the static
     * initializer and never a new component.
     */
    public static DataTypeComponent getAttrRefDataTypeField() {
        return attrRefField;
    }

    public static DataTypeComponent getDataTypeIPAddrField() {
        return ipAddrField;
    }

    public static DataTypeComponent getDateDataTypeTextField() {
        return dateTextField;
    }

    public static DataTypeComponent getTimeDataTypeComponent() {
        return timeComponent;
    }

    public static DataTypeComponent getAttrRefDataTypeLabel() {
        return attrRefComponent;
    }

    public static DataTypeComponent getBitsDataTypeComponent() {
        return bitsComponent;
    }

    /**
     * Shared by the array, struct and ListDataType branches of getCellComponent.
     */
    public static DataTypeComponent getDataTypeCollectionTable() {
        return dataTypeCollectionTable;
    }

    public static DataTypeComponent getDataTypeComboBox() {
        return dataTypeComboBox;
    }

    public static DataTypeComponent getFilteredDataTypeComboBox() {
        return filteredDataTypeComboBox;
    }

    public static DataTypeComponent getDataTypeEnumField() {
        return dataTypeEnumField;
    }

    public static DataTypeComponent getDataTypeLeftTruncatableLabel() {
        return leftTruncatableDataTypeLabel;
    }

    /**
     * The most widely shared component: several struct categories, read-only IP and date-time
     * cases, and the default fallback all return this one label.
     */
    public static DataTypeComponent getDataTypeLabel() {
        return dataTypeLabel;
    }

    public static DataTypeComponent getDataTypeTextArea() {
        return dtTextArea;
    }

    /**
     * Returns the component stored in dtTextPane.
     */
    public static DataTypeComponent getDataTypeHexBinaryField() {
        return dtTextPane;
    }

    /**
     * getCellComponent calls this on a null type but does not use the result.
     */
    public static DefaultDataType getDefaultDataType() {
        return nullDataType;
    }

    public static DataTypeComponent getIconDataTypeLabel() {
        return iconLabel;
    }

    public static DataTypeComponent getListOfDataTypeField() {
        return listOfDataTypeField;
    }

    public static DataTypeComponent getUniqueListOfDataTypeField() {
        return uniqueListOfDataTypeField;
    }

    public static DataTypeComponent getObjRefDataTypeComponent() {
        return objRefComponent;
    }

    /**
     * Returned by four separate branches of getCellComponent for read-only nested arrays and
     * lists, and for the property 4560 list case.
     */
    public static DataTypeComponent getNestedCollectionsButton() {
        return viewButton;
    }

    public static DataTypeComponent getEmailDDADataTypeField() {
        return emailDDAField;
    }

    public static DataTypeComponent getRGBDataTypeField() {
        return rgbField;
    }

    /**
     * One instance serves both the executable and any-type file categories, so its file option
     * persists between calls.
     */
    public static DataTypeComponent getFileBrowseDataTypeField() {
        return fileBrowseField;
    }

    public static DataTypeComponent getBrowseViewDataTypeField() {
        return browseViewField;
    }

    public static DataTypeComponent getBacnetDateTimeField() {
        return bacnetDateTimeField;
    }

    public static DataTypeComponent getLoadRatingDataTypeField() {
        return loadRatingDataTypeField;
    }

    public static DataTypeComponent getAlarmValuesDataTypeField() {
        return alarmValuesDataTypeField;
    }

    public static DataTypeComponent getEditableReferenceDataTypeField() {
        return editableReferenceDataTypeField;
    }

    public static DataTypeComponent getEditableNameDataTypeField() {
        return editableNameDataTypeField;
    }

    public static DataTypeComponent getNetworkDestinationField() {
        return networkDestinationField;
    }

    public static DataTypeComponent getBACnetRecipientField() {
        return bacnetRecipientField;
    }

    public static DataTypeComponent getFilteredTypeAndAttrField() {
        return filteredTypeAndAttrField;
    }

    public static DataTypeComponent getNumericDataTypeLabel() {
        return numericDataTypeLabel;
    }

    public static DataTypeComponent getDatePatternComponentTypeField() {
        return bacnetDatePatternField;
    }

    public static DataTypeComponent getTimePatternComponentTypeField() {
        return timePatternComponent;
    }

    public static DataTypeComponent getBacnetDateTimePatternField() {
        return bacnetDateTimePatternField;
    }

    public static DataTypeComponent getDateUnspecifiedTypeField() {
        return bacnetUnspecifiedDateField;
    }

    public static DataTypeComponent getTimeUnspecifiedTypeField() {
        return bacnetUnspecifiedTimeField;
    }

    /**
     * Builds a new map instead of copying fields; with no instance state, the new map behaves
     * identically and shares the same static components.
     */
    @Override
    public Object clone() {
        return new DefaultDTCRComponentMap();
    }
}
