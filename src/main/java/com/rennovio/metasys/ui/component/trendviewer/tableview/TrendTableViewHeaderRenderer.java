/*
 * Renders each trend table header cell as a bevelled label that can truncate from the left and
 * shows the header text. When the table model is a TableSorter, the sort column also gets an
 * ascending or descending icon. If an items model has been set, each model column above 0 is
 * matched to a visible trend item, which supplies a tooltip. Columns for historical items are
 * wrapped in a panel that adds an extra icon on the east side. A new label is built on every call,
 * while the border, the icons and the image label are shared fields reused across calls.
 */
package com.rennovio.metasys.ui.component.trendviewer.tableview;

import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.ui.component.type.LeftTruncatableDataTypeLabel;
import com.rennovio.metasys.ui.component.audit.TableSorter;
import com.rennovio.metasys.ui.component.trendviewer.TrendItem;
import com.rennovio.metasys.ui.component.trendviewer.TrendItemsModel;
import com.rennovio.metasys.ui.component.trendviewer.samples.TrendSampleUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TrendTableViewHeaderRenderer extends DefaultTableCellRenderer
{
	private static Logger logger = LogManager.getLogger(TrendTableViewHeaderRenderer.class);

	/**
	 * Stays null until setItemsModel is called; while it is null, headers get no tooltip and no
	 * historical panel.
	 */
	private TrendItemsModel theItemsModel = null;

	/**
	 * A single border instance is shared by every label and panel this renderer builds.
	 */
	private Border raisedBevelBorder = BorderFactory.createRaisedBevelBorder();

	private Icon ascendingIcon = IconResources.getIcon("sortable.ascending");

	private Icon descendingIcon = IconResources.getIcon("sortable.descending");
	
	/**
	 * This one label is added to every historical panel; a Swing component has only one parent, so
	 * adding it to a new panel takes it out of the previous one.
	 */
	private JLabel lblImage = new JLabel(IconResources.getIcon(425,false));

	/**
	 * constructor
	 *
	 */
	public TrendTableViewHeaderRenderer()
	{
	}
	
	/**
	 * @param itemsModel the model to use to determine item names
	 */
	public void setItemsModel(TrendItemsModel itemsModel)
	{
		// Passing null turns off the trend item lookup in getTableCellRendererComponent.
		this.theItemsModel = itemsModel;
	}
	
	/**
	 * Obtain the trend item for the input column
	 * 
	 * @param inputColumnIndex
	 * @return be mindful that the model column index starts at 0, but
	 * the input column index starts at 1 as it includes the time column
	 */
	private TrendItem getTrendItemForColumn(int inputColumnIndex)
	{
		// Example with three visible items: index 3 is not above the size, so get(2) returns the
		// last item; index 4 fails the size check and returns null after logging. Callers pass
		// only indices above zero, since index 0 would reach get(-1).
		ArrayList trendItems = theItemsModel.getAllVisibleTrendItems();
		if (trendItems.size() < inputColumnIndex)
		{
			logger.error("Requesting column name of non-existant column.");
			return null;
		}
		return (TrendItem) trendItems.get(inputColumnIndex - 1);
	}

	private LeftTruncatableDataTypeLabel buildLabel()
	{
		LeftTruncatableDataTypeLabel retVal = new LeftTruncatableDataTypeLabel();
		retVal.setBorder(raisedBevelBorder);
		return retVal;
	}
	/* (non-Javadoc)
	 * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(JTable jtable, Object value, boolean isSelected, boolean hasFocus,
			int row, int column)
	{
		// A fresh label on each call keeps the icon, tooltip and border set for one column from
		// leaking into another.
		LeftTruncatableDataTypeLabel retVal = buildLabel();
		if (value instanceof String)
		{
			retVal.setText((String) value);
		}
		else
		{
			// A null header value would throw a NullPointerException on the next line.
			logger.error("Non-String header value.");
			retVal.setText(value.toString());
		}
		if (jtable.getModel() instanceof TableSorter)
		{
			TableSorter thisModel = (TableSorter) jtable.getModel();
			// Here column is a view index, and it is compared directly with the sorter's visual
			// sort index.
			if (column == thisModel.getVisualSortColumnIdx())
			{
				Icon toUse = null;
				if (thisModel.isAscending())
				{
					toUse = ascendingIcon;
				}
				else
				{
					toUse = descendingIcon;
				}
				retVal.setIcon(toUse);
			}
			if (theItemsModel != null)
			{
				// Converting to the model index keeps the item mapping correct after the user
				// reorders columns.
				int modelColIdx = jtable.convertColumnIndexToModel(column);
				if (modelColIdx > 0)
				{
					TrendItem thisTrendItem = getTrendItemForColumn(modelColIdx);
					if (thisTrendItem != null)
					{
						// The label tooltip shows the raw reference data; the historical panel
						// below uses the text-substituted form instead.
						retVal.setToolTipText(thisTrendItem.getReference().getData());
						
						if(thisTrendItem.isHistorical())
						{
							JPanel panel = new JPanel(new BorderLayout());
							panel.add(retVal,BorderLayout.CENTER);
							// The border moves from the label to the panel, so one bevel surrounds
							// both the text and the icon.
							retVal.setBorder(null);
							panel.add(lblImage,BorderLayout.EAST);
							// Taking the header's background stops the panel from showing a
							// different colour behind the label.
							panel.setBackground(jtable.getTableHeader().getBackground());
							panel.setToolTipText(TrendSampleUtils.replaceAttributeIdWithText(thisTrendItem.getReference().getData()));
							panel.setBorder(raisedBevelBorder);
							
							return panel;
						}
					}
				}
			}
		}
		return retVal;
	}
}
