package com.rennovio.framework.ui.component;

import com.rennovio.framework.ui.component.displaypanel.DisplayPanelGroup;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JSplitPane;

/**
 * This panel will display two viewers text panels side by side. The splitpane
 * between the two views can be resized to suit the user.
 */
public class TwoPanelVLayout extends DisplayFrameLayout
{
    // Panel location constants for use with getDisplayPanel() method.
    public final static int LOCATION_ONE = 0;
    /**
     * Slot 0 is the left panel and slot 1 the right, matching getDisplayPanels() and
     * removeAllDisplayPanels().
     */
    public final static int LOCATION_TWO = 1;
    
    private DisplayPanel displayPanelOne = null;
    private DisplayPanel displayPanelTwo = null;
    private DisplayPanel maximizedPanel = null;
    
    /**
     * Tracks the active panel; a panel is added only once even if set again after restore().
     */
    private DisplayPanelGroup dpGroup = new DisplayPanelGroup();
    
    private JSplitPane splitPane = null;

    /**
     * -1 means the divider has never been stored; addNotify() then centres it instead of restoring
     * a pixel position.
     */
    private int dividerLoc = -1;

    /**
     * Constructor. Creates the split pane holding the two display panels.
     */
    public TwoPanelVLayout() {
        super();
        createComponents();
    }

    /**
     * Set the DisplayPanel component for this display panel object.
     */
    public void setDisplayPanel(DisplayPanel displayPanel, int location) {
      
    	// Any other location is ignored silently; a null panel throws at setMinimumSize.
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
		// the right panel is set.
		setDisplayPanel(panels[0],LOCATION_ONE);
		setDisplayPanel(panels[1],LOCATION_TWO);
	}

    /*
     * (non-Javadoc)
     * 
     * @see com.rennovio.framework.ui.component.DisplayFrameLayout#getDisplayPanels()
     */
    public DisplayPanel[] getDisplayPanels() {
        // Returns a new array each call; slots are null for panels that were removed.
        DisplayPanel[] panels = new DisplayPanel[2];

        panels[0] = displayPanelOne;
        panels[1] = displayPanelTwo;

        return panels;
    }

	/**
	 * The active panel, the one that the next view will be added to.
	 * @return DisplayPanel the current active display panel.
	 */
    public DisplayPanel getActiveDisplayPanel()
    {
        return dpGroup.getActiveDisplayPanel();
    }

	/**
     * Overriden to return the one of the two DisplayPanels depending on the
     * location
     * 
     * @param int
     *            location. Valid values LOCATION_ONE and LOCATION_TWO.
     * @return DisplayPanel the DisplayPanel at the given location.
     *         null is returned if the method is called with an invalid
     *         parameter.
     */
    public DisplayPanel getDisplayPanel(int location) {
        switch (location) {
        case 0:
            return displayPanelOne;
        case 1:
            return displayPanelTwo;
        default:
            return null;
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
        // HORIZONTAL_SPLIT places the panels side by side; with it, JSplitPane.TOP and BOTTOM act
        // as the left and right slots.
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        add(splitPane);
    }

    /**
     * Returns the removed panel, or null for an unknown location. Removing the same slot twice
     * throws, because the field is null by the second setActive call.
     */
    public DisplayPanel removeDiplayPanel(int location)
    {
        DisplayPanel dpanel = null;

        switch (location) {
        case 0:
            splitPane.remove(displayPanelOne);
            if (dpGroup.contains(displayPanelOne)) {
                dpGroup.remove(displayPanelOne);
            }
            // The removed panel may have been the active one, so it is deactivated.
            displayPanelOne.setActive(false);
            dpanel = displayPanelOne;
            displayPanelOne = null;
            break;

        case 1:
            splitPane.remove(displayPanelTwo);
            if (dpGroup.contains(displayPanelTwo)) {
                dpGroup.remove(displayPanelTwo);
            }
            displayPanelTwo.setActive(false);
            dpanel = displayPanelTwo;
            displayPanelTwo = null;
            break;
        }

        return dpanel;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.rennovio.framework.ui.component.DisplayFrameLayout#maximize(com.rennovio.framework.ui.component.DisplayPanel)
     */
    public void maximize(DisplayPanel panel)
    {        
        // The divider position is saved before the split pane is removed, so restore() can put it
        // back.
        storeCurLocs();        
        // A panel that is neither child leaves the split pane in place, yet maximizedPanel is
        // still set to it.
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
    
        this.maximizedPanel = panel;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.rennovio.framework.ui.component.DisplayFrameLayout#restore()
     */
    public void restore()
    {		
      // Removes the maximized panel; both panels are then added back into the split pane before
      // the split pane itself is re-added.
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
    public DisplayPanel[] removeAllDisplayPanels() {
        DisplayPanel[] panel = new DisplayPanel[2];

        panel[0] = removeDiplayPanel(0);
        panel[1] = removeDiplayPanel(1);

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
		// The parent has a size only after super.addNotify(), and that size lets the proportional
		// location turn into pixels.
		super.addNotify();
        if (dividerLoc == -1) {
            splitPane.setSize(getParent().getSize());
            // 0.5 centres the divider, e.g. an 800 pixel wide parent puts it near 400. The resize
            // weight of .5 then shares later width changes equally.
            splitPane.setDividerLocation(0.5);
            splitPane.setResizeWeight(.5);
        }
        else {        
            // Later additions restore the stored pixel position instead of recentring.
            splitPane.setDividerLocation(dividerLoc);
        }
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
        // Null here means neither panel is maximized and both are locked.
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
     * Order of preference: the maximized panel, then an empty unlocked panel (left first), then an
     * unlocked right panel, then an unlocked left panel. Both panels must be set when not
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
        // The saved value is in pixels, because getDividerLocation returns pixels.
        boolean viewsRemoved = super.clearDisplayPanels();
        splitPane.setDividerLocation(currentDividerLocPct);
        return viewsRemoved;
    }
    
}
