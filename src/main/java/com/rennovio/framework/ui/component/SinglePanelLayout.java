/*
 * Display frame layout that shows at most one display panel, placed at the center of this
 * container. Setting the panel clears the container, adds the panel and refreshes the view.
 * Removing it detaches and deactivates it. The default-panel lookups hand out that panel while it
 * exists and is not locked, and otherwise defer to the superclass. Maximize and restore do nothing
 * here.
 */
package com.rennovio.framework.ui.component;

import java.awt.BorderLayout;
import java.awt.Dimension;

public class SinglePanelLayout extends DisplayFrameLayout
{
  public static final int LOCATION_ONE = 0;

  /**
   * The only panel slot; null until a panel is set, and null again after removal.
   */
  private DisplayPanel displayPanelOne = null;

  @Override
  public void restore()
  {
  }

  @Override
  public void maximize(DisplayPanel maximizedPanel)
  {
  }

  @Override
  public void setDisplayPanel(DisplayPanel panel, int location)
  {
    // Only LOCATION_ONE is accepted; any other location returns without changing anything.
    switch (location)
    {
    case LOCATION_ONE:
      displayPanelOne = panel;
      // The panel must not be null, because its minimum size is set before it is added.
      displayPanelOne.setMinimumSize(new Dimension(100, 100));
      // Clearing the container first makes a new panel replace the previous one instead of sitting
      // beside it.
      removeAll();
      add(displayPanelOne, BorderLayout.CENTER);
      revalidate();
      repaint();
      break;
    default:
      return;
    }
  }

  @Override
  public void setDisplayPanel(DisplayPanel[] displayPanels)
                                                           throws ArrayIndexOutOfBoundsException
  {
    // Only the first element is used; an empty array throws ArrayIndexOutOfBoundsException.
    setDisplayPanel(displayPanels[0], LOCATION_ONE);
  }

  @Override
  public DisplayPanel[] getDisplayPanels()
  {
    return new DisplayPanel[]
    { displayPanelOne };
  }

  @Override
  public DisplayPanel getActiveDisplayPanel()
  {
    if (displayPanelOne != null && displayPanelOne.isActive())
    {
      return displayPanelOne;
    }
    return null;
  }

  @Override
  public DisplayPanel getDisplayPanel(int location)
  {
    switch (location)
    {
    case LOCATION_ONE:
      return displayPanelOne;
    default:
      return null;
    }
  }

  @Override
  public int getDisplayPanelCount()
  {
    return 1;
  }

  @Override
  public DisplayPanel removeDiplayPanel(int location)
  {
    switch (location)
    {
    case LOCATION_ONE:
      remove(displayPanelOne);
      // A panel must be set before removal, because setActive is called on it.
      displayPanelOne.setActive(false);
      DisplayPanel displayPanel = displayPanelOne;
      displayPanelOne = null;
      return displayPanel;
    default:
      return null;
    }
  }

  @Override
  public DisplayPanel[] removeAllDisplayPanels()
  {
    // When no panel is set, the result is a one-element array holding null, and removeDiplayPanel
    // is not called on the empty slot.
    return new DisplayPanel[]
    { displayPanelOne == null ? null : removeDiplayPanel(LOCATION_ONE) };
  }

  @Override
  public boolean prepareForDelete()
  {
    // A panel must be set; the result is that panel's own answer.
    return displayPanelOne.prepareForDelete();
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
    // A missing or locked panel yields null so the caller falls back to the
    // superclass default.
    if (displayPanelOne != null && !displayPanelOne.isLocked())
    {
      return displayPanelOne;
    }
    return null;
  }
  
  

}
