/*
 * Chooses the renderer component for a destination grid cell. A cell needs a Data domain object
 * holding a list and must also implement ListOfInterface before it gets a filter panel; the
 * audit-filter category takes the audit panel. Both panels are shared instances that setDataType
 * reconfigures. Any other value, an unsupported operation, or a logged NullPointerException leads
 * to the default renderer.
 */
package com.rennovio.metasys.ui.component.device;

import com.rennovio.domain.core.Data;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.ListOfInterface;
import com.rennovio.framework.ui.component.type.DataTypeComponent;
import com.rennovio.metasys.ui.component.gov.DefaultDTCRComponentMap;
import com.rennovio.metasys.ui.component.type.AbstractFilterPanelDataTypeComponent;

import javax.swing.JComponent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DestinationRendererComponentMap extends DefaultDTCRComponentMap
{
	private static final Logger logger = LogManager.getLogger(DestinationRendererComponentMap.class);

	private DataTypeComponent filterPanel;
	private DataTypeComponent auditFilterPanel;

	public DestinationRendererComponentMap(AbstractFilterPanelDataTypeComponent filterPanel, AbstractFilterPanelDataTypeComponent auditFilterPanel)
	{
		super();
		this.filterPanel = filterPanel;
		this.auditFilterPanel = auditFilterPanel;
	}

	public JComponent getCellComponent(DataType value, boolean viewable, boolean changeable)
	{
		try
		{
			if (null != value.getDomainObject() && ((Data) value.getDomainObject()).getListof() != null && value instanceof ListOfInterface)
			{
				if (value.getCategory() == DataType.DDA_AUDIT_FILTERS_CATEGORY)
				{
					this.auditFilterPanel.setDataType(value, viewable, changeable);
					return (JComponent) this.auditFilterPanel;
				}
				this.filterPanel.setDataType(value, viewable, changeable);
				return (JComponent) this.filterPanel;
			}
		}
		catch (UnsupportedOperationException e)
		{
			// fall back to the default component
		}
		catch (NullPointerException e)
		{
			logger.error("UNEXPECTED EXCEPTION: " + e);
		}
		return super.getCellComponent(value, viewable, changeable);
	}
}
