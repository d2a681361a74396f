package com.rennovio.metasys.ui.component.audit;

import com.rennovio.metasys.ui.component.preferences.ISystemPreferenceManager;
import com.rennovio.metasys.ui.component.preferences.SystemPreferenceManager;
import com.rennovio.metasys.ui.component.preferences.data.AlarmColor;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer that sets the row colors based on the
 * priority of the event and the acknowledgement status
 */
public class EventTableRenderer extends DefaultTableCellRenderer
{
	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column)
	{
		/* get the priority of the current row. */
		DefaultEventViewerTableModel model = (DefaultEventViewerTableModel) table.getModel();
		// Same priority and ack color rule as EventTableIconRenderer; change both together so the
		// icon cell matches its row.
		ISystemPreferenceManager sysPrefManager = SystemPreferenceManager.getInstance();

		short priority = ((Integer) model.getValueAt(row, 2)).shortValue();

		/* If the event has not been acknowledged yet, reflect the priority color */
		if(!model.isAcknwoleged(row))
		{
		    AlarmColor alarmColor = sysPrefManager.getAlarmColorAtPriority(priority);
			Color bgColor = alarmColor.bgColor;
			Color fgColor = alarmColor.textColor;
			
			if(sysPrefManager.getUseTranslucentColors())
			{				
				// Alpha 30 of 255 gives a faint tint of the priority color.
				bgColor = new Color(bgColor.getRed(), bgColor.getGreen(), bgColor.getBlue(), 30);
				/* fg color falls back to the table's foreground */
				fgColor = table.getForeground();
			}
			setBackground(bgColor);
			setForeground(fgColor);
		}
		else
		{				
			// Acknowledged rows use a look-and-feel color key, which is null if the key is not
			// defined.
			setBackground(UIManager.getColor("JCI.inactiveSelectionBackground"));
			setForeground(table.getForeground());
		}

		/* set the tooltip text up for the cell in question */
		setToolTipText(model.getReferenceAtRow(row));

		/* draw the cell. */
		if(isSelected == true)
		{
		    /* If the current background is different from teh table background, then it has a custom priority color as bockground */
    		if(getBackground().equals(table.getBackground()) == false)
    		{
    			// Selection always replaces the background; the foreground is only replaced for
    			// rows that had a priority color, to keep text readable on it.
    			setBackground	(table.getSelectionBackground());
    			setForeground	(table.getSelectionForeground());
    		}
    		else
    		{
    			setBackground	(table.getSelectionBackground());
    		}
		}
		
		// setValue comes after the colors so it is not overwritten; this renderer is shared across
		// all cells.
		setValue(value);
		
		return this;
	}
}
