/*
 * Display frame layout that arranges three display panels. Panel one sits on the left of a
 * horizontal split pane, and on its right a vertical split pane holds panel two on top and panel
 * three below. A display panel group tracks the placed panels and answers which one is active.
 * Maximizing saves both divider positions, then swaps the outer split pane for a single panel;
 * restore rebuilds the split panes and reapplies those positions. The default-panel lookups pick
 * an empty unlocked panel first, then any unlocked one, and only then fall back to the superclass.
 */
package com.rennovio.framework.ui.component;

import com.rennovio.framework.ui.component.displaypanel.DisplayPanelGroup;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JSplitPane;

public class ThreePanelHLayout extends DisplayFrameLayout
{
  public static final int LOCATION_ONE = 0;
  public static final int LOCATION_TWO = 1;
  public static final int LOCATION_THREE = 2;

  private DisplayPanel displayPanelOne = null;
  private DisplayPanel displayPanelTwo = null;
  private DisplayPanel displayPanelThree = null;

  /**
   * The panel currently shown alone; null whenever the split panes are displayed.
   */
  private DisplayPanel maximizedPanel = null;

  private JSplitPane largeSplitPane = null;
  /**
   * Saved divider position; -1 means nothing has been stored yet, and addNotify then uses
   * proportional defaults.
   */
  private int largeDividerLoc = -1;

  private JSplitPane smallSplitPane = null;
  private int smallDividerLoc = -1;
  /**
   * Holds each placed panel once; placement and removal keep it in step with the three slots.
   */
  private DisplayPanelGroup dpGroup = new DisplayPanelGroup();

  public ThreePanelHLayout()
  {
    // The split panes must exist before any panel is placed, because setDisplayPanel adds panels
    // straight into them.
    createComponents();
  }

  /**
   * @param displayPanels
   * @throws ArrayIndexOutOfBoundsException
   */
  @Override
  public void setDisplayPanel(DisplayPanel[] displayPanels) throws ArrayIndexOutOfBoundsException
  {
    // The array needs at least three non-null elements; a shorter one throws
    // ArrayIndexOutOfBoundsException.
    setDisplayPanel(displayPanels[0], LOCATION_ONE);
    setDisplayPanel(displayPanels[1], LOCATION_TWO);
    setDisplayPanel(displayPanels[2], LOCATION_THREE);
  }

  @Override
  public void setDisplayPanel(DisplayPanel panel, int location) throws ArrayIndexOutOfBoundsException
  {
    switch (location)
    {
    case LOCATION_ONE:
      displayPanelOne = panel;
      displayPanelOne.setMinimumSize(new Dimension(100, 100));
      // The contains check keeps the group free of duplicates when restore places the same panels
      // again.
      if (!dpGroup.contains(displayPanelOne))
      {
        dpGroup.add(displayPanelOne);
      }
      // Adding at a split pane position replaces the component already there, so placing a panel
      // again does not stack components.
      largeSplitPane.add(displayPanelOne, JSplitPane.LEFT);
      break;
    case LOCATION_TWO:
      displayPanelTwo = panel;
      displayPanelTwo.setMinimumSize(new Dimension(100, 100));
      if (!dpGroup.contains(displayPanelTwo))
      {
        dpGroup.add(displayPanelTwo);
      }
      smallSplitPane.add(displayPanelTwo, JSplitPane.TOP);
      break;
    case LOCATION_THREE:
      displayPanelThree = panel;
      displayPanelThree.setMinimumSize(new Dimension(100, 100));
      if (!dpGroup.contains(displayPanelThree))
      {
        dpGroup.add(displayPanelThree);
      }
      smallSplitPane.add(displayPanelThree, JSplitPane.BOTTOM);
      break;
    default:
      // Unknown locations are ignored.
      break;
    }
  }

  @Override
  public DisplayPanel getActiveDisplayPanel()
  {
    return dpGroup.getActiveDisplayPanel();
  }

  @Override
  public int getDisplayPanelCount()
  {
    return 3;
  }

  @Override
  public DisplayPanel[] getDisplayPanels()
  {
    return new DisplayPanel[]
    { displayPanelOne, displayPanelTwo, displayPanelThree };
  }

  /**
   * @param location
   */
  @Override
  public DisplayPanel getDisplayPanel(int location)
  {
    switch (location)
    {
    case LOCATION_ONE:
      return displayPanelOne;
    case LOCATION_TWO:
      return displayPanelTwo;
    case LOCATION_THREE:
      return displayPanelThree;
    default:
      return null;
    }
  }

  /**
   * @param maximizedPanel
   */
  @Override
  public void maximize(DisplayPanel maximizedPanel)
  {
    // hide the split pane, and add the maximized panel
    storeCurLocs();

    // remove the big split pane (Hint: It contains the small split pane as well) and add the
    // maximized panel if it's the display panel that we really have
    if (displayPanelOne == maximizedPanel)
    {
      // The large split pane contains the small one, so removing it hides all three panels before
      // the chosen one is added alone.
      remove(largeSplitPane);
      add(displayPanelOne, BorderLayout.CENTER);
    }
    else if (displayPanelTwo == maximizedPanel)
    {
      remove(largeSplitPane);
      add(displayPanelTwo, BorderLayout.CENTER);
    }
    else if (displayPanelThree == maximizedPanel)
    {
      remove(largeSplitPane);
      add(displayPanelThree, BorderLayout.CENTER);
    }

    // The panel is recorded even when it matches none of the three, and in that case the split
    // panes stay in view.
    this.maximizedPanel = maximizedPanel;
  }

  @Override
  public void restore()
  {
    // add split pane back, and display the remaining part of the display panels
    removeAll();
    // removeAll drops the maximized panel; placing all three again puts it back into its split
    // pane, so every slot must be set.
    setDisplayPanel(getDisplayPanels());
    add(largeSplitPane, BorderLayout.CENTER);
    maximizedPanel = null;

    // restore the divider locations
    restoreLocs();
  }

  /**
   * @param location
   */
  @Override
  public DisplayPanel removeDiplayPanel(int location)
  {
    DisplayPanel displayPanel = null;

    switch (location)
    {
    case LOCATION_ONE:
      displayPanel = displayPanelOne;
      // The slot must be set before removal, because setActive is called on it.
      largeSplitPane.remove(displayPanelOne);
      if (dpGroup.contains(displayPanelOne))
      {
        dpGroup.remove(displayPanelOne);
      }
      displayPanelOne.setActive(false);

      displayPanelOne = null;
      return displayPanel;
    case LOCATION_TWO:
      displayPanel = displayPanelTwo;
      smallSplitPane.remove(displayPanelTwo);
      if (dpGroup.contains(displayPanelTwo))
      {
        dpGroup.remove(displayPanelTwo);
      }
      displayPanelTwo.setActive(false);
      displayPanelTwo = null;
      return displayPanel;
    case LOCATION_THREE:
      displayPanel = displayPanelThree;
      smallSplitPane.remove(displayPanelThree);
      if (dpGroup.contains(displayPanelThree))
      {
        dpGroup.remove(displayPanelThree);
      }
      displayPanelThree.setActive(false);
      displayPanelThree = null;
      return displayPanel;
    default:
      return null;
    }
  }

  @Override
  public DisplayPanel[] removeAllDisplayPanels()
  {
    // Panels are removed in order one, two, three, and every slot must be set.
    return new DisplayPanel[]
    { removeDiplayPanel(LOCATION_ONE), removeDiplayPanel(LOCATION_TWO),
        removeDiplayPanel(LOCATION_THREE) };
  }

  @Override
  public void addNotify()
  {
    super.addNotify();

    // Saved positions are reapplied only when both were stored, by maximize or by
    // clearDisplayPanels.
    if (largeDividerLoc != -1 && smallDividerLoc != -1)
    {
      largeSplitPane.setDividerLocation(largeDividerLoc);
      smallSplitPane.setDividerLocation(smallDividerLoc);
    }
    else
    {
      // Proportional divider positions come from a split pane's current size, so the sizes are set
      // from the parent first, with the small pane at half the parent width. For an 800 by 600
      // parent, the large divider lands near x 400 and the small one near y 300.
      largeSplitPane.setSize(getParent().getSize());
      smallSplitPane.setSize(getParent().getSize().width / 2, getParent().getSize().height);
      largeSplitPane.setDividerLocation(.5);
      smallSplitPane.setDividerLocation(.5);
      // A weight of 0.5 shares later resizing evenly between the two sides of each split.
      largeSplitPane.setResizeWeight(0.5);
      smallSplitPane.setResizeWeight(0.5);
    }
  }

  /**
   * Called by maximize before the split panes are removed, so restore can return the dividers to
   * where they were.
   */
  private void storeCurLocs()
  {
    this.largeDividerLoc = largeSplitPane.getDividerLocation();
    this.smallDividerLoc = smallSplitPane.getDividerLocation();
  }

  private void restoreLocs()
  {
    largeSplitPane.setDividerLocation(largeDividerLoc);
    smallSplitPane.setDividerLocation(smallDividerLoc);
  }

  /**
   * Tell the display panels that they need to clean up and get ready to be deleted.
   */
  @Override
  public boolean prepareForDelete()
  {
    // Stops at the first panel that answers false and leaves the later panels unasked; all three
    // slots must be set.
    if (!displayPanelOne.prepareForDelete())
    {
      return false;
    }
    if (!displayPanelTwo.prepareForDelete())
    {
      return false;
    }
    if (!displayPanelThree.prepareForDelete())
    {
      return false;
    }

    return true;
  }

  private void createComponents()
  {
    largeSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

    smallSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    // The small split pane fills the right side of the large one.
    largeSplitPane.add(smallSplitPane, JSplitPane.RIGHT);

    // Only the large split pane is added to this layout; it carries the small one.
    add(largeSplitPane, BorderLayout.CENTER);

  }

  @Override
  public DisplayPanel getDefaultDisplayPanel()
  {
    DisplayPanel availablePanel = getAvailablePanel();
    if (availablePanel != null)
    {
      return availablePanel;
    }
    return super.getDefaultDisplayPanel();
  }

/**
 * @param error
 */
@Override
public DisplayPanel getDefaultDisplayPanel(String error)
{
  DisplayPanel availablePanel = getAvailablePanel();
  if (availablePanel != null)
  {
    return availablePanel;
  }
  return super.getDefaultDisplayPanel(error);
}

  private DisplayPanel getAvailablePanel()
  {
    // In maximized mode, use the maximized panel unless it is locked.
    if (maximizedPanel != null)
    {
      if (!maximizedPanel.isLocked())
      {
        return maximizedPanel;
      }
      else
      {
        // A locked maximized panel yields the superclass default directly, without looking at the
        // hidden panels.
        return super.getDefaultDisplayPanel();
      }
    }

    // first priority is if it's available and not locked
    if (displayPanelOne.isEmpty() && !displayPanelOne.isLocked())
    {
      return displayPanelOne;
    }

    // second priority is if it's available and not locked
    if (displayPanelTwo.isEmpty() && !displayPanelTwo.isLocked())
    {
      return displayPanelTwo;
    }

    // third priority is if it's available and not locked
    if (displayPanelThree.isEmpty() && !displayPanelThree.isLocked())
    {
      return displayPanelThree;
    }

    // no available panel, so now we just find the first one we find that
    // is not locked, starting with the third

    if (!displayPanelThree.isLocked())
    {
      return displayPanelThree;
    }

    if (!displayPanelTwo.isLocked())
    {
      return displayPanelTwo;
    }

    if (!displayPanelOne.isLocked())
    {
      return displayPanelOne;
    }

    // Null makes both getDefaultDisplayPanel overloads fall back to the superclass.
    return null;
  }
  
  /**
   * clears all display panels
   * @return boolean true if this request is successful otherwise returns false 
   */
  @Override
  public boolean clearDisplayPanels()
  {
    // Saving into the fields also lets a later addNotify reuse these positions.
    largeDividerLoc = largeSplitPane.getDividerLocation();
    smallDividerLoc = smallSplitPane.getDividerLocation();
    
    boolean returnval = super.clearDisplayPanels();
    
    // The positions are reapplied after the superclass clears the panels, so the dividers keep
    // their place.
    largeSplitPane.setDividerLocation(largeDividerLoc);
    smallSplitPane.setDividerLocation(smallDividerLoc);
    
    
    return returnval;
  }
}
