package com.rennovio.metasys.ui.component.trendviewer.legend;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.metasys.ui.component.trendviewer.TrendItem;
import com.rennovio.metasys.ui.component.trendviewer.TrendItemsModel;
import com.rennovio.metasys.ui.component.trendviewer.TrendViewer;
import com.rennovio.metasys.ui.component.trendviewer.chart.ChartUtils;
import com.rennovio.metasys.ui.component.trendviewer.chart.TrendChart;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import lt.monarch.chart.engine.ChartEntity;
import lt.monarch.chart.marker.AbstractMarker;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This is the ColorChooserButton defined in the TrendViewer Legend. This button is used to select
 * a new color for the lines in the chart and legend.
 *
 */
public class ColorChooserButton extends JButton
{
	private static Logger logger = LogManager.getLogger(ColorChooserButton.class);
	private static Icon colorChooserIcon = IconResources.getIcon("trendviewer.colorchooser");
	/**
	 * Shared by all buttons; the legend uses a fixed 20 by 20 pixel button.
	 */
	private static Dimension theSize = new Dimension(20, 20);
	
	private TrendItemsModel theItemsModel = null;
	private ChangeListener theChangeListener = null;	// ChangeListener for the parent trendviewer
	private TrendViewer parentTrendViewer;
	/**
	 * Constructor
	 * 
	 * @param shape
	 *            , the marker whose trend items get the new color
	 * @param theItemsModel
	 *            , the model representing all the trend items for the chart
	 * @param theChangeListener
	 *            , the listener notified when the color is changed
	 * @param parentTrendViewer
	 *            , the TrendViewer supplying the chart background color
	 */
	public ColorChooserButton(MarkerType shape, TrendItemsModel theItemsModel, ChangeListener theChangeListener, TrendViewer parentTrendViewer)
	{
		this.parentTrendViewer = parentTrendViewer;
		setIcon(colorChooserIcon);
		setToolTipText(LangStringResources.getString("trendviewer.colorchooser.tooltip"));
		// The listener captures the marker shape, so one button always recolors the items drawn
		// with that shape.
		addActionListener(new ColorChooserListener(shape));
		setPreferredSize(theSize);
		this.theChangeListener = theChangeListener;
		this.theItemsModel = theItemsModel;
	}
	
	
	/**
	 * ColorChooserListener - displays the JColorChooser and handles the dialog.
	 *
	 */
	private class ColorChooserListener implements ActionListener 
	{
		private MarkerType marker = null;

		/**
		 * Constructor
		 * @param shape
		 * 			the {@link MarkerType} identifying the marker desired
		 */
		public ColorChooserListener(MarkerType shape)
		{
			this.marker = shape;
		}

		/*
		 * (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e)
		{
			// Can't do anything without the items model
			if (theItemsModel == null)
			{
				return;
			}
			// if the marker doesn't have a value, nothing to do
			if (this.marker == null)
			{
				return;
			}

			// Get the TrendItem affected
			ArrayList allItems = theItemsModel.getAllItems();
			if (allItems == null)
			{
				return;
			}
			// Every item sharing the marker is handled, so several matching items each open their
			// own color dialog in turn.
			for (Iterator it = allItems.iterator(); it.hasNext();)
			{
				TrendItem theItem = (TrendItem)it.next();
				// Reference comparison: only the same MarkerType instance matches, not an equal
				// one.
				if (theItem.getShape() == this.marker)
				{
					this.selectNewColor(theItem);
				}
			}

		}

		/**
		 * Helper method to handle the JColorChooser and color selections.
		 * @param theItem
		 * 			the TrendItem representing the selected item whose color is to be changed
		 */
		private void selectNewColor(TrendItem theItem)
		{
			// Blocks until the modal dialog closes and returns null on cancel; the item's current
			// color is the initial choice.
			Color newColor = JColorChooser.showDialog(ColorChooserButton.this, TrendChart.getColorChooserDlgTitle(), theItem.getColor());
			if (newColor == null)
			{
				// User canceled out of the dialog
				return;
			}
			else if (theItem.getChartObject() instanceof ChartEntity)
			{
				// get the TrendItem's index for the JColorChooser dialog interaction with the TrendChart
				int index = theItemsModel.getItemIndex(theItem);

				// Update color in the ChartOptions
				theItemsModel.getChartOptions().setLineColor(index, newColor);

				// Update color in the chart Line for the current ChartEntity
				ChartUtils.setChartLineColor((ChartEntity)theItem.getChartObject(), newColor, theItem);
				
				// Notify the parent, TrendViewer, of the change.
                if (theChangeListener != null)
                {
                	// The line color has already been written into ChartOptions and the chart
                	// entity, so a missing listener only leaves the parent TrendViewer out of
                	// step.
                	theChangeListener.stateChanged(new ChangeEvent(ColorChooserButton.this));
                }
                else
                {
                	logger.error("NO change Listener. Model will not be updated.");
                }                
				
			}
			
			((AbstractMarker)this.marker.getMarker()).getPaintStyle().setForeground(newColor);
			// Filled markers take the new color on both sides; hollow ones keep the chart
			// background inside so they look hollow. This runs even when the item has no
			// ChartEntity.
			if (this.marker.isFilled())
			{
				((AbstractMarker)this.marker.getMarker()).getPaintStyle().setBackground(newColor);
			}
			else
			{
				((AbstractMarker)this.marker.getMarker()).getPaintStyle().setBackground(parentTrendViewer.getChartBackgroundColor());
			}
				
			
			
		}
	} // End Inner Class -- ColorChooserListener
}
