package com.rennovio.metasys.ui.component.trendviewer.legend;

import com.rennovio.framework.image.IconResources;
import com.rennovio.metasys.ui.component.preferences.UserPreferenceManager;
import com.rennovio.metasys.ui.component.trendviewer.TrendItem;
import com.rennovio.metasys.ui.component.trendviewer.TrendItemsModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Custom TableCellEditor for the hiding checkboxes in the Legend of the TrendViewer. Used to stop the TrendViewer from having more visible
 * trends than the user preference allows, despite the number of TrendItems contained in the TrendItemsModel. If they wish to show another
 * then they must first hide another.
 */

public class HiddenCheckboxEditor extends AbstractCellEditor implements TableCellEditor
{
    private static Logger logger = LogManager.getLogger(HiddenCheckboxEditor.class);
    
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
    public HiddenCheckboxEditor(ActionListener actionLister)
    {
    	super();
        
        // Adding listener for the check box
        this.theActionListener = actionLister;
        
        this.theBox.setText("");
        // The same listener is kept so prepareForDelete can remove exactly the one it added.
        this.theBox.addActionListener(this.theActionListener);
        
    	this.thePanel.add(this.theBox, BorderLayout.CENTER);
        this.thePanel.add(this.imageLbl, BorderLayout.EAST);

    	// setup the ads image
    	this.adsImageLbl = new JLabel( IconResources.getIcon(425, false) );
    	
    	// setup the spacer image
    	this.spacerImageLbl = new JLabel( IconResources.getIcon("common.spacer") );
    	
    }

    /** Cleanup for this editor */
    public void prepareForDelete()
    {
    	// After this call every component field is null, so any later editing call throws; it must
    	// be the last use of the editor.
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
     * @see javax.swing.CellEditor#getCellEditorValue()
     */
    public Object getCellEditorValue() 
    {
        // Reports only the checkbox state; the row's item is not returned.
        return new Boolean(theBox.isSelected());
    }

	/*
	 * (non-Javadoc)
	 * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
	 */
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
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

			// The EAST label is swapped each call because the one panel serves every row being
			// edited.
			if (trendItem.isHistorical())
			{
				// Setup the ads image
				this.thePanel.remove(this.imageLbl);
				this.imageLbl = this.adsImageLbl;
				this.thePanel.add(this.imageLbl, BorderLayout.EAST);
			}
			else
			{
				// Setup the spacer image
				this.thePanel.remove(this.imageLbl);
				this.imageLbl = this.spacerImageLbl;
				this.thePanel.add(this.imageLbl, BorderLayout.EAST);
			}
			
		}
		
			
		// The limit is checked only for items not yet visible, so a visible item can always be
		// hidden even when the count is at or above the maximum. A null visibility counts as
		// hidden.
		if ((trendItem == null || trendItem.isVisible() == null || !trendItem.isVisible()) && this.theItemsModel != null)
		{
	        // Enable or Disable the box based on the number of visible TrendItems
			ArrayList<TrendItem> visItems = this.theItemsModel.getAllVisibleTrendItems();	// get all visible items
	        if (visItems != null)
	        {
	    	    // For example, with a maximum of 5 and 5 visible trends, hidden rows are disabled
	    	    // until one is hidden.
	    	    int numMaxVisItems = UserPreferenceManager.getInstance().getMaxVisibleTrends().intValue();
	        	// If we can't show any more then disable it
	    	    if (visItems.size() >= numMaxVisItems)
	            {
	        		enableBox = false;
	            }
	        }			
		}
        
		// Disabling only blocks clicks; the stored value is still set below.
		this.theBox.setEnabled(enableBox);

        if (value instanceof Boolean)
        {
            this.theBox.setSelected(((Boolean)value).booleanValue());
            // Make sure the box in the table cell is being highlighted as well
            this.theBox.setBackground(table.getSelectionBackground());
            // Make sure the panel itself has the row selected
            this.thePanel.setBackground(table.getSelectionBackground());
    		// Without opacity the panel background would not paint.
    		this.thePanel.setOpaque(true);
            
            return this.thePanel;
        }
        else    // this shouldn't be possible, but...
        {
        	logger.error("Invalid type for HiddenCheckboxEditor.");
            // Reached for a non-Boolean value; a null value throws here.
            return new JLabel(value.toString());
        }        

	} // End Method -- getTableCellEditorComponent

    
}
