/*
 * Chooses the editor component for a destination grid cell. Cells whose Data domain object holds a
 * list get one of two filter panels, with the audit-filter category taking the second. Every other
 * cell gets the default editor.
 */
package com.rennovio.metasys.ui.component.device;

import com.rennovio.domain.core.Data;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.type.DataTypeComponent;
import com.rennovio.metasys.ui.component.gov.DefaultDTCEComponentMap;
import com.rennovio.metasys.ui.component.type.AbstractFilterPanelDataTypeComponent;

import javax.swing.JComponent;

public class DestinationEditorComponentMap extends DefaultDTCEComponentMap
{
	private DataTypeComponent filterPanel;
	private DataTypeComponent auditFilterPanel;

	public DestinationEditorComponentMap(AbstractFilterPanelDataTypeComponent filterPanel, AbstractFilterPanelDataTypeComponent auditFilterPanel)
	{
		super();
		this.filterPanel = filterPanel;
		this.auditFilterPanel = auditFilterPanel;
	}

	public JComponent getCellComponent(DataType value, boolean viewable, boolean changeable)
	{
		try
		{
			// One panel instance is shared by all matching cells and is reconfigured through
			// setDataType for each one.
			if (null != value.getDomainObject() && ((Data) value.getDomainObject()).getListof() != null)
			{
				if (value.getCategory() == DataType.DDA_AUDIT_FILTERS_CATEGORY)
				{
					this.auditFilterPanel.setDataType(value, viewable, changeable);
					return (JComponent) this.auditFilterPanel;
				}
				else
				{
					this.filterPanel.setDataType(value, viewable, changeable);
					return (JComponent) this.filterPanel;
				}
			}
		}
		catch (UnsupportedOperationException e)
		{
			// fall back to the default component
		}
        
		return super.getCellComponent(value, viewable, changeable);
	}

}
