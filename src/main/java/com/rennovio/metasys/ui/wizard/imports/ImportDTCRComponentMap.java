/*
 * Rendering counterpart of the editor map: list values of the import category are drawn with this
 * map's own ImportObjectListComboBox, apart from the editor's instance, and all other values go to
 * the base map.
 */
package com.rennovio.metasys.ui.wizard.imports;

import com.rennovio.domain.type.ListOfDataType;
import com.rennovio.framework.type.DataType;
import com.rennovio.metasys.ui.component.gov.DefaultDTCRComponentMap;

import javax.swing.JComponent;

public class ImportDTCRComponentMap
	extends DefaultDTCRComponentMap
{
	private ImportObjectListComboBox dataTypeComboBox = new ImportObjectListComboBox (true);
	
    public JComponent getCellComponent (DataType dataType, boolean editMode, boolean configMode)
    {
        if (dataType instanceof ListOfDataType &&
                    dataType.getCategory() == DataType.IMPORT_DATA_CATEGORY)
        {
            dataTypeComboBox.setDataType (dataType);
            return dataTypeComboBox;
        }
       
        return super.getCellComponent (dataType, editMode, configMode);
    }
}
