package com.rennovio.metasys.ui.wizard.imports;

import com.rennovio.domain.type.ListOfDataType;
import com.rennovio.domain.type.LongDataType;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.util.DictionaryUtil;

import javax.swing.JComboBox;

/**
 * List Combo Box Component for the Enumeration Object List.
 *
 * @see javax.swing.JComboBox
 */
public class ImportObjectListComboBox extends JComboBox
{
    /**
     * List Combo Box Component for the Enumeration Object List.
     *
     */
    public ImportObjectListComboBox(boolean editable)
    {
        // The flag is only stored on this object for clone to copy; the JComboBox editable
        // property is not set here.
        super();
        this.editable = editable;
    }

    /**
     * Set the data type of the component.
     *
     * @param data_type the data type of the component.
     */
    public void setDataType(DataType data_type)
    {
        // A null data type is ignored and leaves the current items in place.
        if (data_type == null)
        {
            return;
        }

        // Existing items are removed first, so repeated calls replace the list instead of
        // appending to it.
        removeAllItems();
        addListItems(data_type);
    }

    /**
     * The clone gets the editable flag but no items; setDataType must be called on it to fill the
     * list.
     */
    public Object clone() {
        return new ImportObjectListComboBox(this.editable);
    }


    /**
     * Add List Items set.
     *
     * @param data_type the data type which contains list items
     */
    private void addListItems(DataType data_type)
    {
        //get the list of items
        DataType[] data_types = ((ListOfDataType)data_type).getDataTypes();

        // Each element must be a LongDataType whose formatted text parses as an integer, or the
        // cast or the Integer constructor throws.
        for (int i=0;i<data_types.length;i++) {
            LongDataType dataType = (LongDataType)data_types[i];
            Integer elementNumber = new Integer(dataType.getFormatedData());
            // Every item uses the same object names set; only the element number differs
            // between items.
            addItem(new ImportEnumDataType(DictionaryUtil.OBJECT_NAMES, elementNumber.intValue()));
        }
    }
    private boolean editable;
}
