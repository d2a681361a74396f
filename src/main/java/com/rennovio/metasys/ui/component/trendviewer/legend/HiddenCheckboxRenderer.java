package com.rennovio.metasys.ui.component.trendviewer.legend;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.metasys.ui.component.preferences.UserPreferenceManager;
import com.rennovio.metasys.ui.component.trendviewer.TrendItem;
import com.rennovio.metasys.ui.component.trendviewer.TrendItemsModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Custom TableCellRenderer for the hiding checkboxes in the Legend of the TrendViewer. Used to stop the TrendViewer from having more visible
 * trends than the user preference allows, despite the number of TrendItems contained in the TrendItemsModel. If they wish to show another
 * then they must first hide another.
 */

public class HiddenCheckboxRenderer implements TableCellRenderer
{
    private static Logger logger = LogManager.getLogger(HiddenCheckboxRenderer.class);
    
    private JPanel thePanel = new JPanel(new BorderLayout());
    private JCheckBox theBox = new JCheckBox();
    private TrendItemsModel theItemsModel = null;
    private JLabel imageLbl = new JLabel();    
    private JLabel adsImageLbl;
    private JLabel spacerImageLbl;
    private ActionListener theActionListener = null;
    
    /**
     * Constructor
     */
    public HiddenCheckboxRenderer(ActionListener actionLister)
    {
    	super();
        
    	// Add listener for the check box
        this.theActionListener = actionLister;
        
        this.theBox.setText("");
        // A renderer only paints, so this listener does not get clicks from the table cells
        // themselves.
        this.theBox.addActionListener(this.theActionListener);
        
    	this.thePanel.add(this.theBox, BorderLayout.CENTER);
        this.thePanel.add(this.imageLbl, BorderLayout.EAST);

    	// setup the ads image
    	this.adsImageLbl = new JLabel( IconResources.getIcon(425, false) );
    	
    	// setup the spacer image
    	this.spacerImageLbl = new JLabel( IconResources.getIcon("common.spacer") );
    	
    }

    /** Cleanup for this renderer */
    public void prepareForDelete()
    {
    	// After this call every component field is null, so the renderer must not be used again.
    	this.thePanel.removeAll();
    	this.theBox.removeActionListener(this.theActionListener);
    	this.theActionListener = null;
    	this.thePanel = null;
    	this.theBox = null;
    	this.imageLbl = null;
    	this.adsImageLbl = null;
    	this.spacerImageLbl = null;
    	this.theItemsModel = null;
    }
    
    /**
     * Method used to pass in the TrendItemsModel - usually set by the parent TrendViewer
     * @param theItemsModel
     * 			the TrendItemsModel representing the current state of the TrendViewer Items			
     */
    public void setItemsModel(TrendItemsModel theItemsModel)
    {
    	this.theItemsModel = theItemsModel;
    }
    
    
	/*
	 * (non-Javadoc)
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		// Disable the box when the Max number of shown TrendItems is met or exceeded 
        boolean enableBox = true;
		TrendItem trendItem = null;
		
		if (table.getModel() instanceof LegendTableModel)
		{
			trendItem = ((LegendTableModel)table.getModel()).getItemForRow(row);
			// getItemForRow is assumed never to return null here; a null item throws.
			if (!trendItem.isTrend())
			{
				// Not allowed to show Control Points
				enableBox = false;
			}


			// The same panel is stamped for every row, so both the image and the tooltip are reset
			// on each call to keep one row's state out of the next.
			if (trendItem.isHistorical())
			{
				// Setup the ads image
				this.thePanel.remove(this.imageLbl);
				this.imageLbl = this.adsImageLbl;
				this.thePanel.add(this.imageLbl, BorderLayout.EAST);
				
				// setup tooltip
				this.thePanel.setToolTipText(LangStringResources.getString("trendviewer.view.historicaltrend.tooltip"));
				
			}
			else
			{
				// Setup the spacer image
				this.thePanel.remove(this.imageLbl);
				this.imageLbl = this.spacerImageLbl;
				this.thePanel.add(this.imageLbl, BorderLayout.EAST);
				
				// setup tooltip
				this.thePanel.setToolTipText(null);
			}
			
			
		}
		
			
		// Same rule as the editor: only items not yet visible are disabled at the limit, so a
		// visible trend can always be hidden. A null visibility counts as hidden.
		if ((trendItem == null || trendItem.isVisible() == null || !trendItem.isVisible()) && this.theItemsModel != null)
		{
	        // Enable or Disable the box based on the number of visible TrendItems
			ArrayList<TrendItem> visItems = this.theItemsModel.getAllVisibleTrendItems();	// get all visible items
	        if (visItems != null)
	        {
	    	    // For example, with a maximum of 5 and 6 visible trends, every hidden row stays
	    	    // disabled until two are hidden.
	    	    int numMaxVisItems = UserPreferenceManager.getInstance().getMaxVisibleTrends().intValue();
	        	// If we can't show any more then disable it
	    	    if (visItems.size() >= numMaxVisItems)
	            {
	        		enableBox = false;
	            }
	        }			
		}
        
		this.theBox.setEnabled(enableBox);

        if (value instanceof Boolean)
        {
            this.theBox.setSelected(((Boolean)value).booleanValue());
            
            // Colors must be set in both branches because this shared panel is repainted for every
            // row.
            if (isSelected)
            {

	            // Make sure the box in the table cell is being highlighted as well
	            this.theBox.setBackground(table.getSelectionBackground());
	            
	            // Make sure the panel itself has the row selected
	            this.thePanel.setBackground(table.getSelectionBackground());
	    		// Opacity is turned on here and never turned off, so later unselected rows stay
	    		// opaque with the table background.
	    		this.thePanel.setOpaque(true);
            }
            else
            {
	            // Use the normal table background for the box
	            this.theBox.setBackground(table.getBackground());
	            
	            // Use the normal table background for the panel
	            this.thePanel.setBackground(table.getBackground());
            }
                        
            
            return this.thePanel;
        }
        else    // this shouldn't be possible, but...
        {
        	// The message names the editor class, though it is logged by the renderer. A null
        	// value throws on the next line.
        	logger.error("Invalid type for HiddenCheckboxEditor.");
            return new JLabel(value.toString());
        }        

	} // End Method -- getTableCellRendererComponent

    
}
