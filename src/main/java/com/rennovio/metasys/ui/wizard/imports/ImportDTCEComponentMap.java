/*
 * Component map for editing import table cells. getEditableCellComponent returns an
 * ImportObjectListComboBox for list values of the import category and a DataTypeItemRefField for
 * string values. Any other value gets the base map's component. The two import components are
 * single instances reused for every cell, and setDataType reconfigures them on each call.
 */
package com.rennovio.metasys.ui.wizard.imports;

import com.rennovio.domain.type.ListOfDataType;
import com.rennovio.domain.type.StringDataType;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.type.DataTypeCellRendererComponentMap;
import com.rennovio.framework.ui.component.type.DataTypeComboBox;
import com.rennovio.framework.ui.component.type.DataTypeItemRefField;
import com.rennovio.metasys.ui.component.gov.DefaultDTCEComponentMap;

import javax.swing.JComponent;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class ImportDTCEComponentMap extends DefaultDTCEComponentMap
{
	private ImportObjectListComboBox dataTypeComboBox = new ImportObjectListComboBox (true);
	private DataTypeItemRefField dataTypeItemRef = new DataTypeItemRefField();

	public ImportDTCEComponentMap (DataTypeCellRendererComponentMap dtcrComponentMap)
	{
        // The popup listener goes on the combo box inherited from the base map, not on the import
        // combo box, and resizes its popup just before it opens.
        DataTypeComboBox combo = (DataTypeComboBox)getDataTypeComboBox();
        final DataTypeComboBox comboBox = combo;
        combo.addPopupMenuListener(new PopupMenuListener()
		{
			public void popupMenuCanceled(PopupMenuEvent arg0)
			{}
			public void popupMenuWillBecomeInvisible(PopupMenuEvent arg0)
			{}
			public void popupMenuWillBecomeVisible(PopupMenuEvent arg0)
			{
				comboBox.resizeComboPopup();
			}
        });
	}

    public JComponent getEditableCellComponent (DataType dataType, boolean editMode, boolean configMode, DefaultImportDataTableEditor dataTableEditor)
    {
        // The import-category check comes first, so a list value of any other category falls
        // through to the base map.
        if (dataType instanceof ListOfDataType &&
                    dataType.getCategory() == DataType.IMPORT_DATA_CATEGORY)
        {
            dataTypeComboBox.setDataType (dataType);
            return dataTypeComboBox;
        }     else if (dataType instanceof StringDataType) {
        	dataTypeItemRef.setDataType( dataType, editMode, configMode );
        	return dataTypeItemRef;
        }
       
        return super.getCellComponent (dataType, editMode, configMode);

    }


}
