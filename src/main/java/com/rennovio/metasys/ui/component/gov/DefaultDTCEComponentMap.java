/*
 * Picks the Swing editor component for a table cell from the runtime class of a DataType and its
 * category or property id, then configures it with that data type and the caller's flags.
 * getCellComponent tests the type against a fixed, ordered chain of conditions, so the first match
 * wins and a more specific case must sit above any broader one that would also match. Every
 * component is a static singleton created once when the class is initialised, so all map instances
 * and all callers of the public static getters share the same objects. Each call reconfigures the
 * chosen component through setDataType, replacing whatever data type it held from a previous call.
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
import com.rennovio.domain.type.ListDataType;
import com.rennovio.domain.type.ListOfDataType;
import com.rennovio.domain.type.NumericDataType;
import com.rennovio.domain.type.ObjRefDataType;
import com.rennovio.domain.type.StringDataType;
import com.rennovio.domain.type.StructDataType;
import com.rennovio.domain.type.TimeDataType;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.ListOfInterface;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditorComponentMap;
import com.rennovio.framework.ui.component.type.AlarmValuesDataTypeField;
import com.rennovio.framework.ui.component.type.AttrRefDataTypeField;
import com.rennovio.framework.ui.component.type.BACnetRecipientField;
import com.rennovio.framework.ui.component.type.BacnetCommPasswordField;
import com.rennovio.framework.ui.component.type.BitsDataTypeComponent;
import com.rennovio.framework.ui.component.type.BrowseViewDataTypeField;
import com.rennovio.framework.ui.component.type.DataTypeBACDateTimeField;
import com.rennovio.framework.ui.component.type.DataTypeCollectionTable;
import com.rennovio.framework.ui.component.type.DataTypeComboBox;
import com.rennovio.framework.ui.component.type.DataTypeComponent;
import com.rennovio.framework.ui.component.type.DataTypeDelayedMaskingField;
import com.rennovio.framework.ui.component.type.DataTypeIPAddrField;
import com.rennovio.framework.ui.component.type.DataTypePasswordField;
import com.rennovio.framework.ui.component.type.DataTypeTextField;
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
import com.rennovio.framework.ui.component.type.ListOfDataTypeField;
import com.rennovio.framework.ui.component.type.NetworkDestinationField;
import com.rennovio.framework.ui.component.type.NumericDataTypeTextField;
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
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * This class defines a set of default mappings for types of DataType's to a set of given
 * components.
 */
@SuppressWarnings( "unchecked" )
public class DefaultDTCEComponentMap implements DataTypeCellEditorComponentMap
{
    /**
     * Each editor below is built once at class initialisation and never replaced, so a component
     * handed out earlier is the same object that a later call with a matching data type
     * reconfigures.
     */
    private static final DataTypeComponent    dataTypeTextField = new DataTypeTextField();
    private static final DataTypeComponent    dataTypeComboBox = new DataTypeComboBox( true );
    private static final DataTypeComponent    dtList = new DataTypeCollectionTable( true );
    private static final DataTypeComponent    listOfField = new ListOfDataTypeField( true );
    private static final DataTypeComponent    dateTextField = new DateDataTypeTextField();
    private static final DataTypeComponent    bacnetUnspecifiedDateField = new DataTypeUnspecifiedDateField();
    private static final DataTypeComponent    bacnetDatePatternField = new DatePatternDataTypeComponent();
    private static final DataTypeComponent    timeComponent = new TimeDataTypeComponent();
    private static final DataTypeComponent    bacnetUnspecifiedTimeField = new DataTypeUnspecifiedTimeField();
    private static final DataTypeComponent    timePatternComponent = new TimePatternDataTypeComponent();
    private static final DataTypeComponent    objRefComponent = new ObjRefDataTypeComponent();
    private static final DataTypeComponent    attrRefField = new AttrRefDataTypeField( true );
    private static final DataTypeComponent    emailDDAField = new EmailDDADataTypeField( true );
    private static final DataTypeComponent    bitsComponent = new BitsDataTypeComponent();
    private static final DataTypeComponent    maskedUsernameField = new DataTypeDelayedMaskingField();
    /**
     * Declared with its concrete type so the typed getter can return it without a cast.
     */
    private static final DataTypePasswordField  passwordField = new DataTypePasswordField();
    /**
     * Declared with its concrete type because getBacnetCommPasswordDataTypeComponent returns
     * BacnetCommPasswordField rather than DataTypeComponent.
     */
    private static final BacnetCommPasswordField bacnetCommPasswordField = new BacnetCommPasswordField();
    private static final DataTypeIPAddrField  ipAddrField = new DataTypeIPAddrField();
    private static final ViewNestedCollectionsButton viewButton = new ViewNestedCollectionsButton( true );
    private static final DataTypeComponent    rgbField = new RGBDataTypeField();
    private static final DataTypeComponent    fileBrowseField = new FileBrowseDataTypeField();
    /**
     * A second FileBrowseDataTypeField kept apart from fileBrowseField; getCellComponent sets its
     * file option to ALL each time it hands it out.
     */
    private static final DataTypeComponent    allFilesBrowseField = new FileBrowseDataTypeField();
    private static final DataTypeComponent    browseViewField = new BrowseViewDataTypeField();
    private static final DataTypeComponent    bacnetDateTimeField = new DataTypeBACDateTimeField();
    private static final DataTypeComponent    bacnetDateTimePatternField = new DateTimePatternTypeField();
    private static final DataTypeComponent    loadRatingDataTypeField = new LoadRatingDataTypeField();
    private static final DataTypeComponent    alarmValuesDataTypeField = new AlarmValuesDataTypeField( true );
    private static final DataTypeComponent    uniqueListOfDataTypeField = new UniqueListOfDataTypeField( true );
    private static final DataTypeComponent    editableReferenceDataTypeField = new EditableReferenceDataTypeField();
    private static final DataTypeComponent    editableNameDataTypeField = new EditableNameDataTypeField();
    /**
     * A separate DataTypeTextField built with a character argument, so its setup stays apart from
     * the shared default dataTypeTextField.
     */
    private static final DataTypeComponent    enumNameDataTypeTextField = new DataTypeTextField( "@?*#/:.[]," );
    private static final DataTypeComponent    networkDestinationField = new NetworkDestinationField();
    private static final DataTypeComponent    bacnetRecipientField = new BACnetRecipientField();
    private static final DataTypeComponent    filteredTypeAndAttrField = new FilteredTypeAndAttrField();
    private static final DataTypeComponent    numericDataTypeTextField = new NumericDataTypeTextField();
    private static final DataTypeComponent    filteredDataTypeComboBox  = new FilteredDataTypeComboBox( true );
    private static final DataTypeComponent    dataTypeEnumField  = new DataTypeEnumField( true );

    /**
     * Get the given component.
     *
     * @param dataType The DataType
     * @param editable Flag to determine if DataType component is editable.
     * @param displayUnits Flag to determine if DataType component should display units.
     * @return The component for the given data type.
     */
    @Override
    public JComponent getCellComponent( DataType   dataType,
                                        boolean    editable,
                                        boolean    displayUnits )

    {
        // Categories and property ids are compared by their numeric codes.
        Object component = null;

        // Enums in the object category take the filtered combo box whatever the property id or
        // editable flag, so this test must stay above the other enum branches, which would
        // otherwise catch them.
        if ( (dataType instanceof EnumDataType) &&
             (dataType.getCategory() == DataType.OBJECT_CATEGORY_CATEGORY) )
        {
            component = getFilteredDataTypeComboBox();
        }
        else if( dataType instanceof EnumDataType && 
                 dataType.getPropertyId() == 931 &&
                 editable ) 
        {
            // Only an editable enum with property id 931 gets this field; a read-only one fails
            // the editable test and falls to the plain combo box below.
            component = getDataTypeEnumField();
        }
        else if ( dataType instanceof EnumDataType ||
                  dataType instanceof BooleanDataType )
        {
            // Booleans share the same combo box instance as the remaining enums.
            component = getDataTypeComboBox();
        }
        else if( dataType instanceof ArrayDataType &&
                 (( dataType.getCategory() == DataType.IP_ADDRESS_CATEGORY ) ||
                  ( dataType.getCategory() == DataType.MAC_ADDRESS_CATEGORY )))
        {
            // Address arrays are matched before the nested-collection check, so an IP or MAC array
            // gets the address field even when it is read-only or holds containers.
            component = getDataTypeIPAddrField();
        }
        else if( dataType instanceof StructDataType &&
                 (( dataType.getCategory() == DataType.HOSTNAME_OR_IP_ADDR_CATEGORY ) ||
                  ( dataType.getCategory() == DataType.SITE_DIRECTOR_WARNING_CATEGORY ) ))
        {
            // These two struct categories are edited as plain text and reuse the shared default
            // text field.
            component = getDataTypeTextField();
        }
        else if( dataType instanceof StructDataType &&
                 ( dataType.getCategory() == DataType.BACNET_DATE_TIME_CATEGORY ))
        {
            // Each category-specific struct branch must stay above the general Array/Struct
            // branch, which would otherwise turn these structs into a collection table.
            component = getBacnetDateTimeField();
        }
        else if( dataType instanceof StructDataType &&
                 ( dataType.getCategory() == DataType.BACNET_DATE_TIME_PATTERN_CATEGORY ))
        {
            component = getBacnetDateTimePatternField();
        }
        else if( dataType instanceof StructDataType &&
                 ( dataType.getCategory() == DataType.NETWORK_DESTINATION_CATEGORY ))
        {
            component = getNetworkDestinationField();
        }
        else if( dataType instanceof StructDataType &&
				 ( dataType.getCategory() == DataType.BACNET_RECIPIENT_CATEGORY ))
        {
            component = getBACnetRecipientField();
        }
        else if( dataType instanceof StructDataType &&
				 ( dataType.getCategory() == DataType.FILTERED_TYPE_AND_ATTR_CATEGORY ))
        {
            // Last of the category-specific struct editors; a struct with any other category
            // continues to the nested-collection tests and then to the collection table.
            component = getFilteredTypeAndAttrField();
        }
        else if( dataType instanceof ArrayDataType &&
                (((ArrayDataType)dataType).containsContainers() ||
                    !((ArrayDataType)dataType).isRootContainer()) &&
                 !editable )
        {
            // A read-only array that holds containers or is not a root container shows as a button
            // for viewing nested collections. For example, an array nested in a struct gets the
            // button with editable false but reaches the collection table with editable true.
            component = getNestedCollectionsButton();
        }
        else if( dataType instanceof ListOfInterface && 
                 dataType.getPropertyId() == 4560 &&
                 dataType.getCategory() != DataType.DEFAULT_UI_EDITOR_CATEGORY)
        {
            // The flags are forced off so the setDataType call after the chain configures the
            // button as read-only without units, even if the caller asked for an editable cell;
            // the DEFAULT_UI_EDITOR category skips this and goes on to the later list branches.
            editable = false;
            displayUnits = false;
            component = getNestedCollectionsButton();
        }
        else if( dataType instanceof ListOfInterface && 
                 (((ListOfInterface)dataType).containsContainers() ||
                    !((ListOfInterface)dataType).isRootContainer()) &&
                 !editable )
        {
        	// Same nested rule as for arrays, applied to ListOfInterface before the
        	// category-specific list editors further down, so a read-only nested list gets the
        	// button instead of those editors.
        	component = getNestedCollectionsButton();
        }
        else if( dataType instanceof ArrayDataType ||
                          dataType instanceof StructDataType )
        {
            // Remaining arrays and structs, editable ones or read-only roots without containers,
            // get the shared collection table.
            component = getDataTypeCollectionTable();
        }
        else if( dataType instanceof DateDataType )
        {
            
            // Date types choose by category: BACnet pattern, BACnet unspecified, otherwise the
            // plain date field.
            if( dataType.getCategory() == DataType.BACNET_DATE_PATTERN_CATEGORY )
            {
                component = getDatePatternComponentTypeField();
            }
            else if( dataType.getCategory() == DataType.BACNET_DATE_UNSPECIFIED_CATEGORY )
            {
                component = getDateUnspecifiedTypeField();
            }
            else
            {
                component = getDateDataTypeTextField();
            }
        }
        else if( dataType instanceof TimeDataType )
        {
            // Time types follow the same three-way category split as dates.
            if( dataType.getCategory() == DataType.BACNET_TIME_PATTERN_CATEGORY )
            {
                component = getTimePatternComponentTypeField();
            }
            else if( dataType.getCategory() == DataType.BACNET_TIME_UNSPECIFIED_CATEGORY )
            {
                component = getTimeUnspecifiedTypeField();
            }
            else
            {
                component = getTimeDataTypeComponent();
            }
        }
        else if( dataType instanceof AttrRefDataType )
        {
            // Attribute references are matched before object references, so an attribute reference
            // never reaches the ObjRef branches.
            component = getAttrRefDataTypeField();
        }
        else if( dataType instanceof ObjRefDataType && dataType.getCategory() ==
                                                                  DataType.UI_VIEW_CONTENT_CATEGORY) //Not PropertyID
        {
            // Must stay above the general ObjRef branch, which would otherwise take view-content
            // references.
            component = getBrowseViewDataTypeField();
        }
        else if( dataType instanceof ObjRefDataType )
        {
            component = getObjRefDataTypeComponent();
        }
        else if( dataType instanceof ListOfDataType && dataType.getCategory() ==
                                                       DataType.LOAD_RATING_CATEGORY )
        {
            // Load-rating and unique-list categories are tested on ListOfDataType, whereas the
            // alarm-values branch accepts any ListOfInterface.
            component = getLoadRatingDataTypeField();
        }
        else if( dataType instanceof ListOfInterface && dataType.getCategory() ==
                DataType.ALARM_VALUES_EXTENSION_CATEGORY )
        {
            component = getAlarmValuesDataTypeField();
        }
        else if( dataType instanceof ListOfDataType && dataType.getCategory() ==
                                                       DataType.LISTOF_UNIQUE_CATEGORY )
        {
            component = getUniqueListOfDataTypeField();  
        }
        else if( dataType instanceof ListOfInterface )
        {
            // Any ListOfInterface not caught by an earlier branch ends up in the generic list-of
            // field.
            component = getListOfDataTypeField();
        }
        else if( dataType instanceof BitsDataType )
        {
            // Bits types get a dedicated component, not the default text field.
            component = getBitsDataTypeComponent();
        }
        else if(dataType instanceof ListDataType && 
                (((ListDataType)dataType).containsContainers() ||
                !((ListDataType)dataType).isRootContainer()) &&
                !editable )
        {
            // ListDataType gets the same nested read-only rule as arrays, but is tested only after
            // the ListOfInterface branches, so a type matching both takes the list-of path.
            component = getNestedCollectionsButton();
        }
        else if( dataType instanceof ListDataType  )
        {
            // Editable lists, or read-only root lists without containers, use the shared
            // collection table.
            component = getDataTypeCollectionTable();
        }
        else if( dataType instanceof StringDataType &&
                 dataType.getCategory() ==
                 DataType.USERNAME_MASK_CATEGORY )
        {
            // String categories are tested one by one; a StringDataType whose category matches
            // none of these falls to the default text field at the end.
            component = getMaskedUsernameDataTypeComponent();
        }
        else if( dataType instanceof StringDataType &&
                 dataType.getCategory() == DataType.PASSWORD_CATEGORY )
        {
            component = getPasswordDataTypeComponent();
        }
        else if( dataType instanceof StringDataType &&
                	dataType.getCategory() == DataType.BACNET_COMM_PASSWORD_CATEGORY )
        {
       			// Gets the concrete BacnetCommPasswordField; it still reaches the common
       			// setDataType call below because the variable is typed Object.
       			component = getBacnetCommPasswordDataTypeComponent();
        }
        else if( dataType instanceof StringDataType &&
                 dataType.getCategory() == DataType.TEXT_BLOCK_CATEGORY )
        {
            // getDataTypeTextArea returns the same shared instance as getDataTypeTextField, so
            // text-block strings and default-typed cells are served by one object.
            component = getDataTypeTextArea();
        }
        else if( dataType instanceof StringDataType &&
                dataType.getCategory() == DataType.EMAIL_ADDRESS_LIST_CATEGORY )
        {
            component = getEmailDDADataTypeField();
        }
        else if( dataType instanceof StringDataType &&
                 (dataType.getCategory() == DataType.FILENAME_EXE_TYPE_CATEGORY ) )
        {
           // The executable-filename category uses fileBrowseField, whose file option this method
           // never sets.
           component = getFileBrowseDataTypeField();
        }
        else if( dataType instanceof StringDataType &&
                (dataType.getCategory() == DataType.FILENAME_ANY_TYPE_CATEGORY) )
        {
           // Category 42 uses its own file-browse instance, so the file option set here does not
           // reach the category 41 instance.
           component = allFilesBrowseField;
           ((FileBrowseDataTypeField)component).setFileOption(FileBrowseDataTypeField.FILE_OPTION.ALL);
        }
        else if(dataType instanceof StringDataType && 
        	 	 dataType.getCategory() == DataType.EDITABLE_REFERENCE_CATEGORY )
        {
            component = getEditableReferenceDataTypeField();
        }
        else if(dataType instanceof StringDataType && 
        	    dataType.getCategory() == DataType.EDITABLE_NAME_CATEGORY )
        {
            component = getEditableNameDataTypeField();
        }
        else if(dataType instanceof StringDataType && 
        		dataType.getCategory() == DataType.CUSTOM_ENUM_CATEGORY )
        {
            // The custom enum category uses the text field built with its own argument string, not
            // the default text field.
            component = getEnumNameDataTypeField();
        }
        else if( dataType instanceof ColorDataType &&
                 dataType.getCategory() == DataType.COLOR_VALUE_CATEGORY )
        {
            // Only color values with this category get the RGB field; a color type with any other
            // category goes on to the numeric test and then the default.
            component = getRGBDataTypeField();
        }
        else if(dataType instanceof NumericDataType)
        {
            // Numeric types are tested after every other type, so a numeric type matched above
            // keeps its earlier editor.
            component = getNumericDataTypeTextField();
        }
        else // Default value
        {
            // Anything not matched above, including unmatched string categories, gets the shared
            // default text field.
            component = getDataTypeTextField();
        }

        ((DataTypeComponent)component).setDataType(dataType, editable, displayUnits);

        // The cast relies on every component chosen above also being a JComponent; one that is not
        // would raise ClassCastException here rather than at compile time.
        return (JComponent)component;
    }

    /**
     * JTable looks up an editor by the column class and then its superclasses, so registering
     * AbstractDataType covers columns typed with its subclasses, and registering DataType covers
     * columns declared with exactly that class.
     */
    public void setDefaultEditors(final JTable table, final TableCellEditor cellEditor)
    {
        table.setDefaultEditor(DataType.class, cellEditor);
        table.setDefaultEditor(AbstractDataType.class, cellEditor);
    }

    /** @return the attrRefField */
    public static DataTypeComponent getAttrRefDataTypeField()
    {
        // Like every getter here, returns the shared static instance itself, so a caller that
        // configures it also changes what getCellComponent later hands out for that case.
        return attrRefField;
    }

    public static DataTypeComponent getEmailDDADataTypeField()
    {
        return emailDDAField;
    }

    public static DataTypeComponent getDataTypeIPAddrField()
    {
        // Declared to return DataTypeComponent, though the field holds the concrete
        // DataTypeIPAddrField.
        return ipAddrField;
    }

    /** @return the bitsComponent */
    public static DataTypeComponent getBitsDataTypeComponent()
    {
        return bitsComponent;
    }

    /** @return the dtList */
    public static DataTypeComponent getDataTypeCollectionTable()
    {
        // Shared by array, struct and list cells alike, so the table reflects whichever of these
        // was configured last.
        return dtList;
    }

    /** @return the dataTypeComboBox */
    public static DataTypeComponent getDataTypeComboBox()
    {
        return dataTypeComboBox;
    }
    
    /** @return the filteredDataTypeComboBox */
    public static DataTypeComponent getFilteredDataTypeComboBox()
    {
        return filteredDataTypeComboBox;
    }

    public static DataTypeComponent getDataTypeEnumField()
    {
        return dataTypeEnumField;
    }

    /** @return the dataTypeTextField */
    public static DataTypeComponent getDataTypeTextField()
    {
        // The fallback editor, also used for hostname and site-director struct categories and for
        // text-block strings.
        return dataTypeTextField;
    }

    public static DataTypeComponent getDataTypeTextArea()
    {
        // Returns dataTypeTextField, the same object as getDataTypeTextField.
        return dataTypeTextField;
    }

    public static DataTypeComponent getDateDataTypeTextField()
    {
        return dateTextField;
    }

    /** @return the timeComponent */
    public static DataTypeComponent getTimeDataTypeComponent()
    {
        return timeComponent;
    }

    /** @return the listOfField */
    public static DataTypeComponent getListOfDataTypeField()
    {
        return listOfField;
    }

    /** @return the objRefComponent */
    public static DataTypeComponent getObjRefDataTypeComponent()
    {
        return objRefComponent;
    }

    /** @return the maskedUsernameField */
    public static DataTypeComponent getMaskedUsernameDataTypeComponent()
    {
    	return maskedUsernameField;
    }

    /** @return the passwordField */
    public static DataTypeComponent getPasswordDataTypeComponent()
    {
    	return passwordField;
    }
    
    /**
     * Typed as BacnetCommPasswordField so callers can reach its specific methods without casting.
     */
    public static BacnetCommPasswordField getBacnetCommPasswordDataTypeComponent()
    {
        return bacnetCommPasswordField;
    }
    
    /** @return the viewButton */
    public static DataTypeComponent getNestedCollectionsButton()
    {
        // One button serves every nested-collection case: arrays, lists, ListOf types and the
        // property-id 4560 case.
        return viewButton;
    }

    @Override
    public Object clone()
    {
        // The instance holds no fields, so a fresh map is a full copy; it returns the same static
        // components as the original.
        return new DefaultDTCEComponentMap();
    }

    /** @return the rgbField */
    public static DataTypeComponent getRGBDataTypeField()
    {
        return rgbField;
    }

    /** @return the fileBrowseField */
    public static DataTypeComponent getFileBrowseDataTypeField()
    {
        // Returns the field used for the executable-filename category, separate from the all-files
        // instance the dispatcher uses for the other filename category.
        return fileBrowseField;
    }

    public static DataTypeComponent getBrowseViewDataTypeField()
    {
        return browseViewField;
    }

    public static DataTypeComponent getBacnetDateTimeField()
    {
        return bacnetDateTimeField;
    }

    public static DataTypeComponent getLoadRatingDataTypeField()
    {
        return loadRatingDataTypeField;
    }

    public static DataTypeComponent getAlarmValuesDataTypeField()
    {
        // Chosen for any ListOfInterface with the alarm-values category, unless the earlier
        // nested-collection test sent it to the view button.
        return alarmValuesDataTypeField;
    }

    public static DataTypeComponent getUniqueListOfDataTypeField()
    {
        return uniqueListOfDataTypeField;
    }

    public static DataTypeComponent getNetworkDestinationField()
    {
        return networkDestinationField;
    }
    
	public static DataTypeComponent getBACnetRecipientField()
	{
		// Reached only for structs in the BACnet recipient category.
		return bacnetRecipientField;
	}
	
    public static DataTypeComponent getEditableReferenceDataTypeField()
    {
         return editableReferenceDataTypeField; 
    }
    
    public static DataTypeComponent getEditableNameDataTypeField()
    {
         return editableNameDataTypeField; 
    }
    
    public static DataTypeComponent getEnumNameDataTypeField()
    {
         // Returns the text field built with its own argument string, not the default text field.
         return enumNameDataTypeTextField; 
    }
    
    public static DataTypeComponent getFilteredTypeAndAttrField()
    {
         return filteredTypeAndAttrField; 
    }

	public static DataTypeComponent getDatePatternComponentTypeField()
	{
		// Used for dates in the BACnet date pattern category; the time counterpart is
		// getTimePatternComponentTypeField.
		return bacnetDatePatternField;
	}

	public static DataTypeComponent getTimePatternComponentTypeField()
	{
		return timePatternComponent;
	}
	
	public static DataTypeComponent getBacnetDateTimePatternField()
	{
		return bacnetDateTimePatternField;
	}

	public static DataTypeComponent getDateUnspecifiedTypeField() 
	{
		return bacnetUnspecifiedDateField;
	}

	public static DataTypeComponent getTimeUnspecifiedTypeField() 
	{
		// Used for times in the BACnet unspecified-time category; other time categories go to the
		// pattern or plain time component.
		return bacnetUnspecifiedTimeField;
	}

	/**
	 * Nothing to release: the components are static and shared by every instance, so disposing of
	 * them here would affect other maps.
	 */
	@Override
    public void cleanUp()
    {
        // Not Applicable.
    }

    public static DataTypeComponent getNumericDataTypeTextField()
    {
        // Returned for any NumericDataType that none of the earlier, more specific branches
        // matched.
        return numericDataTypeTextField;
    }
}
