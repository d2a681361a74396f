/*
 * A combo box for enum data types that narrows the offered options by the current user's action
 * permissions. setDataType resolves the enum dictionary for the data's enum set, scoped to the
 * parent reference when that parses. For enum set 33 it keeps only the options the user may act
 * on, and other sets keep every option. In edit mode the model holds every kept option, and
 * otherwise it holds one. When key 5 is not permitted in edit mode, the stored value is replaced
 * once per box.
 */
package com.rennovio.metasys.ui.component.type;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.reference.FullyQualifiedReferenceFormatException;
import com.rennovio.domain.type.EnumDataType;
import com.rennovio.framework.enumDic.EnumDictionary;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.Option;
import com.rennovio.framework.ui.component.type.DataTypeComboBox;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Extends {@link DataTypeComboBox} to filter out objects we don't have
 * permission to see.
 */
public class FilteredDataTypeComboBox extends DataTypeComboBox {

    private static final Logger logger = LogManager.getLogger(FilteredDataTypeComboBox.class);

    /**
     * Set once the stored enum value has been replaced, so later setDataType calls on the same box
     * never overwrite it again.
     */
    private boolean firstValueSet;
    /**
     * Instantiates a new filtered data type combo box.
     * 
     * @param editable the editable
     */
  
    public FilteredDataTypeComboBox(boolean editable) {
        super(editable);
        firstValueSet = false;
    }
    
    @Override
    public void setDataType(DataType dt, boolean editable, boolean editMode) {
        if (dt == null) {
            return; // ignore setting to null
        }


        // Non-enum types return before removeAllItems, so the current items and data type stay
        // unchanged.
        if (!(dt instanceof EnumDataType)) {
            logger.error("dataType not an EnumDataType, abort setDataType");
            return;
        }

        removeAllItems();

        this.dataType = dt;
        ArrayList<Option> filteredOptions = new ArrayList<Option>();
        Option[] options = this.dataType.getOptions();
        int firstAuthorizedOptionIndex = -1;
        boolean makeAnyPermittedValueRead = false;

        // Filter the options
        Integer enumId = ((Data)dataType.getDomainObject()).getEnum().getSet();

        FullyQualifiedReference fullRef = null;
        try
        {
            // A parse failure leaves fullRef null, and the unscoped dictionary lookup below is
            // used instead.
            fullRef = FullyQualifiedReference.parse(dataType.getParentReference());
        }catch (FullyQualifiedReferenceFormatException ffe) {
            logger.error("Failed to parse ParentReference", ffe);
        }

        EnumDictionary dict;
        if (fullRef != null) {
            dict = DictionaryUtil.getEnumDictionary(enumId.intValue(),fullRef);
        } else {
            dict = DictionaryUtil.getEnumDictionary(enumId.intValue());
        }

        switch (enumId.intValue()) {

        // ACTION authorization check
        case 33: // Category
            // The sorted dictionary keys are matched to options by position, so option x is taken
            // to carry key enumValues.get(x).
            List<Integer> enumValues = dict.getSortedKeyList();

            for (int x = 0; x < options.length; x++) {
                int enumVal = enumValues.get(x).intValue();
                
                // keep only the options the user is authorized for
                if( editMode ) {
 
                    // Edit mode checks each key against action 70026, and view mode checks it
                    // against action 70004.
                    if (MetasysProperties.userAuthorizationRecord.getPermissionForAction(enumVal, 70026)) {
                        filteredOptions.add(options[x]);

                        if (firstAuthorizedOptionIndex < 0) {
                            firstAuthorizedOptionIndex = x;
                        }
                    }else if (enumVal == 5) // not permitted: a permitted value is set below
                    {
                        // An unpermitted key 5 marks the data modified and asks for a replacement
                        // value below.
                        this.dataType.setModified(true);
                        makeAnyPermittedValueRead = true;
                    }                
                }
                else  {
                    if (MetasysProperties.userAuthorizationRecord.getPermissionForAction(enumVal, 70004)) {
                        filteredOptions.add(options[x]);
                    }
                }
            }

            if (makeAnyPermittedValueRead&&(!firstValueSet)){
            	
                firstValueSet = true;
                if (firstAuthorizedOptionIndex >= 0) {
                   
                    // For example, with keys [1, 5, 7] where only 7 is permitted in edit mode,
                    // firstAuthorizedOptionIndex is 2 and the content becomes "7".
                    Object obj = enumValues.get(firstAuthorizedOptionIndex);
                   ((Data)dataType.getDomainObject()).getEnum().setContent(String.valueOf(obj));
                } else {
                    // No value permitted. Use 0 value
                   ((Data)dataType.getDomainObject()).getEnum().setContent("0");
                }

            }

            break;

        default:
            // For all other enums, just add all the options.
            filteredOptions.addAll(Arrays.asList(options));
            break;
        }

        // Uses the box's own edit mode, not the editMode argument that drove the permission
        // filtering above.
        if (this.isEditMode()) {
            if (filteredOptions.size() != 0) {
                setModel(new DefaultComboBoxModel(filteredOptions.toArray(new Option[0])));
            } else {
                // there must always be at least one item in the combo box model
                Option [] opt = {new Option("" ,null)};
                setModel(new DefaultComboBoxModel(opt));
            }
        } else {
            // Outside edit mode the model holds the current option if it survived filtering, or
            // else the first kept one. With nothing kept, no new model is set and the box stays
            // emptied by removeAllItems.
            if( filteredOptions.contains(((EnumDataType)dataType).getOptionData()) ) {
                setModel(new DefaultComboBoxModel(new Option[] { ((EnumDataType)dataType).getOptionData() }));
            }
            else if( filteredOptions.size() != 0 ) {
                setModel(new DefaultComboBoxModel(new Option[] { filteredOptions.get(0) }));
            }
        }

        try {
            // Selection failures are logged and swallowed, so the tooltip is still set.
            updateComboboxSelection(this.dataType.getOptionData());
        } catch (Exception e) {
            logger.error("Unable to set FilteredDataTypeComboBox selection: " + e.getMessage());
            logger.error("DataType data='" + this.dataType.getOptionData() + "'");
        }

        setToolTipText(dt.getToolTipText());
    }
}
