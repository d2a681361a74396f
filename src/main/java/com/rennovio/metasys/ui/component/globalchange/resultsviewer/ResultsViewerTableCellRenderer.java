/*
 * Renders every results-table cell as text: TimeStamp values become their formatted text and other
 * values are cast to String. It builds a tooltip for each column, pulling the item reference or
 * enum ids from hidden model columns. When and Item cells are drawn with a left-truncating label
 * that copies the colours, opacity and border of the default rendering.
 */
package com.rennovio.metasys.ui.component.globalchange.resultsviewer;

import com.rennovio.framework.type.TimeStamp;
import com.rennovio.framework.ui.component.type.LeftTruncatableDataTypeLabel;

import java.awt.Component;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The table cell renderer for the global change results table.
 * 
 */
public class ResultsViewerTableCellRenderer extends DefaultTableCellRenderer {
	
	private static final long serialVersionUID = 546961696034641551L;
	
	private final Logger logger = LogManager.getLogger(ResultsViewerTableCellRenderer.class);

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,boolean hasFocus, int row, int column) {
		
		JComponent comp = null;
		String formatedData = null;
		String timeZone = "";
		String toolTip = new String();
		if (value !=null) {
			try {
				if (value instanceof TimeStamp) {
					formatedData = ((TimeStamp) value).getFormatedData();
					// The time zone display name is used only in the When tooltip.
					timeZone = ((TimeStamp) value).getTimeZone().getDisplayName(Locale.getDefault());
				} else {
					// A value that is neither a TimeStamp nor a String fails this cast; the error
					// is logged with its row and column, then rethrown.
					formatedData = (String) value;
				}
			} catch (ClassCastException e) {
				logger.error("Value not a string: row: " + row + " column: " + column, e);
				throw e;
			}
        	// First call the base class method to setup this component
        	// No need to format the data here.
        	int modelColumn = table.convertColumnIndexToModel(column);
        	comp = (JComponent) super.getTableCellRendererComponent(table,formatedData,isSelected,hasFocus,row,modelColumn);
    		if (modelColumn == ResultsViewerController.WHEN_COLUMN) {
        		toolTip = formatedData + " " + timeZone;
    		} else if (modelColumn == ResultsViewerController.ITEM_COLUMN) {
    			// The Item tooltip is HTML, with the item name on one line and the hidden item
    			// reference below it.
    			toolTip = "<html><font size=2 face=Dialog>" + formatedData + "<br>" +
    			          table.getModel().getValueAt(row, ResultsViewerController.ITEM_REFERENCE_COLUMN).toString() + 
    			          "</font></html>";
        	} else if (modelColumn == ResultsViewerController.PARAMETERS_COLUMN) {
        		// The Parameters and Change tooltips append the hidden enum id when one is stored:
        		// text "X" with id 7 gives "X (7) ", trailing space included.
        		StringBuffer buffer = new StringBuffer(formatedData);
        		Object paramtEnumId = table.getModel().getValueAt(row,ResultsViewerController.PARAM_ENUM_ID_COLUMN);
        		if (paramtEnumId != null) {
        			buffer.append(" (");
        			buffer.append(paramtEnumId.toString());
        			buffer.append(") ");
        		}
    			toolTip = buffer.toString();
       		} else if (modelColumn == ResultsViewerController.CHANGE_COLUMN) {
        		StringBuffer buffer = new StringBuffer(formatedData);
        		Object changeEnumId = table.getModel().getValueAt(row,ResultsViewerController.CHANGE_ENUM_ID_COLUMN);
        		if (changeEnumId != null) {
        			buffer.append(" (");
        			buffer.append(changeEnumId.toString());
        			buffer.append(") ");
        		}
        		toolTip = buffer.toString();
        	} else {
    			toolTip = formatedData;
        	}
    		// When and Item cells get a new LeftTruncatableDataTypeLabel on each call, styled from
    		// the base component so selection colours still show.
    		if ( (modelColumn ==  ResultsViewerController.WHEN_COLUMN) || (modelColumn ==  ResultsViewerController.ITEM_COLUMN)) {
            	LeftTruncatableDataTypeLabel label = new LeftTruncatableDataTypeLabel();
            	label.setText(formatedData);
            	if (toolTip == null  || toolTip.isEmpty()) {
            		label.setToolTipText(null);
            	} else {
            		label.setToolTipText(toolTip);
            	}
            	label.setForeground(comp.getForeground());
            	label.setBackground(comp.getBackground());
            	label.setOpaque(comp.isOpaque());
            	label.setBorder(comp.getBorder());
        		comp = label;
        	} else {
        		// An empty tooltip becomes null, which removes the tooltip instead of showing an
        		// empty one.
        		if (toolTip == null  || toolTip.isEmpty()) {
        			toolTip = null;
        		}
        		comp.setToolTipText(toolTip);
        	}
        	
		}
		return comp;
	}
	
}
