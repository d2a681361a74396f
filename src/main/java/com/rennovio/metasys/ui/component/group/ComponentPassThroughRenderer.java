/*
 * Lets a table show Swing components stored as cell values by returning each component itself; any
 * other non-null value is shown as a new label holding its text.
 */
package com.rennovio.metasys.ui.component.group;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ComponentPassThroughRenderer implements TableCellRenderer {

	private static final Logger logger = LogManager.getLogger(ComponentPassThroughRenderer.class);
	
	@Override
	public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		if ( value == null ) {
			logger.error("Null input in renderer");
			return null;
		}
		
		if ( !(value instanceof Component) ) {
			// Not a component: show its text in a label instead
			return new JLabel(value.toString());
		}
		
		Component v = (Component)value;
		// Labels are non-opaque by default, so without this their background would not be painted.
		if ( v instanceof JLabel ) {
			((JLabel)v).setOpaque(true);
		}
		return (Component)value;
	}

    
}
