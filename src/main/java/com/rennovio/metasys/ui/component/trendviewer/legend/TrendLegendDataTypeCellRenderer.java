/*
 * Renders the legend table's data type cells by taking the base renderer's component and adjusting
 * it. The value supplies a tooltip; left-truncatable labels are made opaque, and attribute ids in
 * string values are replaced with text. Combo boxes get a list renderer, the look-and-feel
 * foreground and a tooltip from the selected option. Finally, non-editable cells get the table's
 * selection color when selected, and the UIManager background in place of green when not. Editable
 * cells keep the base renderer's background.
 */
package com.rennovio.metasys.ui.component.trendviewer.legend;

import com.rennovio.domain.type.StringDataType;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.Option;
import com.rennovio.framework.ui.component.gov.DataTypeCellRenderer;
import com.rennovio.framework.ui.component.type.DataTypeCellRendererComponentMap;
import com.rennovio.framework.ui.component.type.DataTypeComboBox;
import com.rennovio.framework.ui.component.type.LeftTruncatableDataTypeLabel;
import com.rennovio.metasys.ui.component.trendviewer.samples.TrendSampleUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.UIManager;

/**
 *	Cell renderer for data type values in the trend legend.
 */

public class TrendLegendDataTypeCellRenderer extends DataTypeCellRenderer
{
	/**
	 * This one list renderer instance is reused for every combo box the renderer returns.
	 */
	private ColoredRenderer myColoredRenderer = new ColoredRenderer();

	public TrendLegendDataTypeCellRenderer(DataTypeCellRendererComponentMap rendererMap)
	{
		super(rendererMap);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
												   boolean hasFocus, int row, int column)
	{
		Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		if(component instanceof JComponent)
		{
			if(value instanceof DataType)
			{
				String tt = ((DataType)value).getToolTipText();
				
				// A null or empty tooltip is not applied, so the component keeps whatever tooltip
				// it already had.
				if(tt != null && tt.length() > 0)
				{
					((JComponent)component).setToolTipText(tt);
				}
			}

			// Made opaque so that the background set further down is painted.
			if(component instanceof LeftTruncatableDataTypeLabel)
			{
				((LeftTruncatableDataTypeLabel) component).setOpaque(true);
				
				if(value instanceof StringDataType)
				{
					((LeftTruncatableDataTypeLabel) component).setText(TrendSampleUtils.replaceAttributeIdWithText(((StringDataType) value).getData()));
				}
			}

			if (component instanceof DataTypeComboBox)
			{
				DataTypeComboBox comboBox = (DataTypeComboBox)component;

				//apply list cell renderer
				comboBox.setRenderer(myColoredRenderer);
				//set color
				comboBox.setForeground(UIManager.getColor("ComboBox.foreground"));
				//set tool tip
				comboBox.setToolTipText(((Option) comboBox.getSelectedItem()).getDisplayValue());
			}
		}

		if (!isSelected)
		{
			//set normal color otherwise we could get green cell.
			if(!table.isCellEditable(row, column))
				if (component.getBackground() != null)
					if(component.getBackground().equals(Color.green))
						component.setBackground(UIManager.getColor("background"));	
		}
		else
		{
			// non-editable selected cells use the table selection color
			if(!table.isCellEditable(row, column))
				if (component.getBackground() != null)
					component.setBackground(table.getSelectionBackground());	
		}

		return component;
	}

	class ColoredRenderer extends DefaultListCellRenderer
	{
		/**
		 * Returns the default list rendering unchanged.
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			Component theComponent = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

			return theComponent;
		}
	}
}
