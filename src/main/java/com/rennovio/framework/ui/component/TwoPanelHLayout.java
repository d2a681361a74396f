package com.rennovio.framework.ui.component;

import com.rennovio.framework.ui.component.displaypanel.DisplayPanelGroup;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JSplitPane;

/**
 * This panel will display two viewers text panels one above the other. The splitpane
 * between the two views can be resized to suit the user.
 */
public class TwoPanelHLayout extends DisplayFrameLayout
{
    // Panel location constants for use with getDisplayPanel() method.
    public final static int LOCATION_ONE = 0;
    /**
     * Indexes match the array order used by getDisplayPanels() and removeAllDisplayPanels(): slot
     * 0 is the top panel, slot 1 the bottom.
     */
    public final static int LOCATION_TWO = 1;
    
    private DisplayPanel displayPanelOne = null;
    private DisplayPanel displayPanelTwo = null;
    private DisplayPanel maximizedPanel = null;
    private JSplitPane splitPane = null;

    /**
     * -1 means the divider has never been stored; addNotify() then centres it instead of restoring
     * a pixel position.
     */
    private int dividerLoc = -1;
    
    /**
     * Tracks which of the two panels is active; a panel is added only once even if set again after
     * restore().
     */
    private DisplayPanelGroup dpGroup = new DisplayPanelGroup();

    /**
     * Constructor. Creates the split pane holding the two display panels.
     */
    public TwoPanelHLayout() {
        super();
        createComponents();
    }

    
    /**
     * Set the DisplayPanel component for this display panel object.
     */
    public void setDisplayPanel(DisplayPanel displayPanel, int location)
    {
    	// Any location other than LOCATION_ONE or LOCATION_TWO is ignored silently. A null panel
    	// throws at setMinimumSize.
    	switch(location)
    	{
    		case LOCATION_ONE:
                this.displayPanelOne = displayPanel;
                // The 100x100 minimum stops the divider from collapsing either panel completely.
                displayPanelOne.setMinimumSize(new Dimension(100, 100));
                if (!dpGroup.contains(displayPanelOne)) {
                    dpGroup.add(displayPanelOne);
                }
                splitPane.add(displayPanelOne, JSplitPane.TOP);
                break;
            case LOCATION_TWO:
                this.displayPanelTwo = displayPanel;
                displayPanelTwo.setMinimumSize(new Dimension(100, 100));
                if (!dpGroup.contains(displayPanelTwo)) {
                    dpGroup.add(displayPanelTwo);
                }
                splitPane.add(displayPanelTwo, JSplitPane.BOTTOM);
                break;
    	}
       
    }
    
    	/**
	 * Set the DisplayPanel component for this display panel object.
	 * @param panels
	 * @throws ArrayIndexOutOfBoundsException
	 */
	public void setDisplayPanel(DisplayPanel[] panels) throws ArrayIndexOutOfBoundsException
	{
		// Needs at least two entries; a shorter array throws ArrayIndexOutOfBoundsException before
		// the second panel is set.
		setDisplayPanel(panels[0], LOCATION_ONE);
		setDisplayPanel(panels[1], LOCATION_TWO);
	}

    /*
     * (non-Javadoc)
     * 
     * @see com.rennovio.framework.ui.component.DisplayFrameLayout#getDisplayPanels()
     */
    public DisplayPanel[] getDisplayPanels() {
        // Returns a new array each call, so callers may change it without touching the layout;
        // slots may be null after removal.
        DisplayPanel[] panels = new DisplayPanel[2];

        panels[0] = displayPanelOne;
        panels[1] = displayPanelTwo;

        return panels;
    }
    
    /**
     * The active panel, the one that the next view will be added to.
     * @return active DisplayPanel in layout. 
     */
    public DisplayPanel getActiveDisplayPanel()
    {
        // Comes from dpGroup, so it can only be a panel that was set and not removed since.
        return dpGroup.getActiveDisplayPanel();
    }
    
     
   	/**
	 * Overriden to return the one of the two DisplayPanels depending on the
	 * location 
	 * @param int location. Valid values LOCATION_ONE and LOCATION_TWO.
	 * @return DisplayPanel the DisplayPanel at the given location.
	 * null is returned if the method is called with an invalid parameter.
	 */
    public DisplayPanel getDisplayPanel(int location)
    {
    	switch(location)
    	{
    		case 0:	return displayPanelOne;
    		case 1:	return displayPanelTwo;
    		default: return null;
    	}
    }
     
    public int getDisplayPanelCount()
    {
        return 2;
    }

    /**
     * Creates the GUI components that make up the JPanel.
     */
    public void createComponents() {
        // VERTICAL_SPLIT stacks the panels one above the other, matching the TOP and BOTTOM slots
        // used in setDisplayPanel.
        splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        add(splitPane);
    }
    
    /**
     * Returns the removed panel, or null for an unknown location. Calling it twice for the same
     * slot throws, because the field is already null at the second setActive call.
     */
    public DisplayPanel removeDiplayPanel(int location)
    {
    	DisplayPanel dpanel = null;	
        switch (location)
         {
         	case 0:
         			splitPane.remove(displayPanelOne);
         			if( dpGroup.contains( displayPanelOne))
         				dpGroup.remove( displayPanelOne);
         			displayPanelOne.setActive( false); // The selected panel may be removed.
         			dpanel = displayPanelOne;
         			displayPanelOne = null;  
         			break;
         	
         	case 1:
         			splitPane.remove(displayPanelTwo);
         			if( dpGroup.contains( displayPanelTwo))
         				dpGroup.remove( displayPanelTwo);
         			displayPanelTwo.setActive( false); // The selected panel may be removed.
         			dpanel = displayPanelTwo;
         			displayPanelTwo = null;
         			break;
         }
		return dpanel;	
    }
    
    public void maximize(DisplayPanel panel)
    { 
        
      // The divider position is saved before the split pane leaves the hierarchy, so restore() can
      // put it back.
      storeCurLocs();
      // A panel that is neither child leaves the split pane in place, yet maximizedPanel is still
      // set to it.
      if (panel == displayPanelOne)
      {
        remove(splitPane);
        add(displayPanelOne, BorderLayout.CENTER);
      }
      else if (panel == displayPanelTwo) 
      {
        remove(splitPane);
        add(displayPanelTwo, BorderLayout.CENTER);
      }
       
      maximizedPanel = panel;
    }
    
    
    public void restore()
    {		
      // Clears the maximized panel; setDisplayPanel then moves both panels back into the split
      // pane before the split pane is re-added.
      removeAll();
      setDisplayPanel(getDisplayPanels());
      add(splitPane, BorderLayout.CENTER);
      
      maximizedPanel = null;

      // restore old dimensions
      restoreLocs();
    }

    /**
     * Removes all the DisplayPanel components contained in this display layout.
     */
    public DisplayPanel[] removeAllDisplayPanels()
    {
       DisplayPanel[] panel = new DisplayPanel[2];

       // Slot 0 is removed before slot 1; each call nulls its field, so a second call throws on
       // setActive.
       panel[0] = removeDiplayPanel( 0);
       panel[1] = removeDiplayPanel( 1);
        
       return panel;
    }
    
    
	/**
	 * @inheritDoc
	 * After the super class method is called  the receiving panel will be a
	 * a child of the JFrame component,i.e the parent of that component 
	 * (not null) will have an actual size and location .Having implemented 
	 * the above we can then initialise the divider location 
	 */
	public void addNotify()
	{
		// The parent is only available after super.addNotify(), and setting the split pane to its
		// size lets a proportional divider location resolve to real pixels.
		super.addNotify();

        if (dividerLoc == -1) {
            splitPane.setSize(getParent().getSize());
            // 0.5 splits the space evenly, e.g. a 600 pixel high parent puts the divider near 300.
            // The resize weight of .5 then shares later size changes equally.
            splitPane.setDividerLocation(0.5);
            splitPane.setResizeWeight(.5);
         }
         else  
            splitPane.setDividerLocation(dividerLoc);

	}

	/**
	 * Stores the position of the divider in the split pane.
	 */
	private void storeCurLocs() {
		dividerLoc = splitPane.getDividerLocation();
	}

	/**
	 * Restores the position of the divider in the split pane.
	 */
	private void restoreLocs() {
		splitPane.setDividerLocation(dividerLoc);
	}    

    /**
     * Prepares for delete. This layout is going to be removed. Return false
     * if any objects are prohibiting the removal of this layout.
     * @inheritDoc
     */
	public boolean prepareForDelete()
	{
		// Stops at the first panel that refuses, so the second panel is not asked. Both panels
		// must be set, or this throws.
		if( !displayPanelOne.prepareForDelete())
			//cell was not removed.
			return false;
		if( !displayPanelTwo.prepareForDelete())
			return false;
		return true;
	}

    /**
     * Returns the first available display panel as the default panel for
     * the layout.  If a view was maximized return it if available.
     * @inheritDoc
     */
    public DisplayPanel getDefaultDisplayPanel()
    {
        // getAvailablePanel returns null only when neither panel is maximized and both are locked.
        DisplayPanel panel = getAvailablePanel();
        if (panel != null) {
            return panel;
        }

        return super.getDefaultDisplayPanel();
    }

    /**
     * Overridden to return a view & provide opportunity
     * for derived classes to define smarter logic.
     * For example it would be appropriate to consider the 
     * view category (PI view goes to left panel, 
     * custom view goes in the right).
     * @inheritDoc
     * @param error
     * @return
     */
    public DisplayPanel getDefaultDisplayPanel(String error)
    {
        DisplayPanel panel = getAvailablePanel();
        if (panel != null) {
            return panel;
        }
        
        // for now
        return super.getDefaultDisplayPanel(error);
    }
    
    /**
     * Order of preference: the maximized panel, then an empty unlocked panel (top first), then an
     * unlocked bottom panel, then an unlocked top panel. Both panels must be set when not
     * maximized.
     */
    private DisplayPanel getAvailablePanel()
    {
        DisplayPanel panel = null;
        if (maximizedPanel != null) {
            // must return a view but at a minimum return the view that was
            // maximized in the first place.
            if (!maximizedPanel.isLocked()) {
                return maximizedPanel;
            }
            else {
                // must return non-null response, so fall back to the
                // default panel of the super class.
                return super.getDefaultDisplayPanel();
            }
        }
        
        // we're not maximized.
        if (displayPanelOne.isEmpty() && !displayPanelOne.isLocked()) {
            panel = displayPanelOne;            
        }
        else if (displayPanelTwo.isEmpty() && !displayPanelTwo.isLocked()) {
            panel = displayPanelTwo;            
        }
        else if (!displayPanelTwo.isLocked()){
            panel = displayPanelTwo;
        }
        else if (!displayPanelOne.isLocked()) {
            panel = displayPanelOne;            
        }
        
        return panel;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.rennovio.framework.ui.component.DisplayFrameLayout#clearDisplayPanels()
     */
    public boolean clearDisplayPanels()
    {
        /* split pane resizes/relocates its divider after the remove of the
         * component so we need to restore the divider info again after the
         * remove 
         */
        int currentDividerLocPct = splitPane.getDividerLocation();
        // getDividerLocation returns pixels, so the saved value is a pixel position, not a
        // percentage.
        boolean viewsRemoved = super.clearDisplayPanels();
        splitPane.setDividerLocation(currentDividerLocPct);
        return viewsRemoved;
    }
    
}
