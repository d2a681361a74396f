package com.rennovio.metasys.ui.component.trendviewer.definition;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.metasys.util.NodeUtil;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer that shows an icon for the cell value: the value itself if it is an Icon, the
 * historical trend (ADS) icon for an ADS object type, or a spacer for any other non-Integer value.
 *
 */
public class TrendIconRenderer extends DefaultTableCellRenderer
{
	/**
	 * Icons are loaded once per renderer rather than on every paint.
	 */
	private Icon ads_Icon;
	private Icon spacer_Icon;
	
	/** Constructor */
	public TrendIconRenderer()
	{
		this.ads_Icon = IconResources.getIcon(425, false);
		this.spacer_Icon = IconResources.getIcon("common.spacer");
	}
	
	/*
	 * (non-Javadoc)
	 * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	public Component getTableCellRendererComponent(JTable table,
												  Object value,
													boolean isSelected,
													boolean hasFocus,
													int row,
													int column) 
	{
		// The superclass call applies selection colors and text first; the icon and text set below
		// then replace the text.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		
		// Pick the image for the cell value
		Icon icon = null;	
		// Icon values win over everything else, so a model can supply any image directly.
		if (value instanceof Icon)
		{
			icon = (Icon)value;
		}
		else if (value instanceof Integer)
		{
			int objectType = ((Integer)value).intValue();
			// An Integer that is not an ADS type leaves icon null and so falls through to the
			// missing resource text.
			if (NodeUtil.isADS(objectType))
			{
				icon = this.ads_Icon;
				// This tooltip is never cleared, so it can remain on later cells drawn by this
				// shared renderer.
				setToolTipText(LangStringResources.getString("trendviewer.view.historicaltrend.tooltip"));
			}
		}
		else
		{
			// Setup the spacer image
			icon = this.spacer_Icon;
		}
		
		if( icon != null )
		{
			setIcon(icon);
			setText("");
		}
		else
		{
			// Reached only for an Integer value that is not an ADS type; the previous cell's icon
			// is cleared.
			setIcon(null);
			setText("**Missing Resource**");
		}
		
		return this;
	}
	
}
