/*
 * Abstract BorderLayout panel for layouts that hold a set of display panels; subclasses decide how
 * panels are stored, placed, maximized and removed. The shared methods here work only through
 * getDisplayPanels: picking a default active panel, clearing every panel, and a recursive check
 * for whether a component sits inside a container. Callers reach the panels through the
 * location-indexed accessors the subclasses implement.
 */
package com.rennovio.framework.ui.component;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public abstract class DisplayFrameLayout extends JPanel implements IDisposable {

    public DisplayFrameLayout() {
        setLayout(new BorderLayout());
    }

    public abstract void setDisplayPanel(DisplayPanel displayPanel, int location) throws ArrayIndexOutOfBoundsException;
    public abstract void setDisplayPanel(DisplayPanel[] displayPanels) throws ArrayIndexOutOfBoundsException;

    public abstract DisplayPanel[] getDisplayPanels();
    public abstract int getDisplayPanelCount();
    public abstract DisplayPanel getDisplayPanel(int location);
    public abstract DisplayPanel getActiveDisplayPanel();

    public abstract DisplayPanel removeDiplayPanel(int location);
    public abstract DisplayPanel[] removeAllDisplayPanels();

    public abstract void maximize(DisplayPanel panel);
    public abstract void restore();

    public abstract boolean prepareForDelete();

    /**
     * Depth-first search that returns true when the component is the container itself or any
     * descendant of it. A child that is itself a Container is matched by the first check of the
     * recursive call, so the else branch only tests plain components.
     */
    protected boolean containsComponent(Component component, Container container)
    {
      if(component == container) return true;
      for(int i = 0; i < container.getComponentCount(); i++)
      {
        if(container.getComponent(i) instanceof Container)
      {
        if(containsComponent(component, (Container)container.getComponent(i))) return true;
      }else if(component == container.getComponent(i))
        {
          return true;
        }
      }
      return false;
    }


    /**
     * Does nothing when any panel is already active. Otherwise it activates the lowest-index panel
     * with no current viewer, or failing that the highest-index unlocked panel. For example, with
     * [panel with viewer, empty panel, locked panel] index 1 becomes active. If every entry is
     * null or locked and none is empty, no panel is activated.
     */
    public void setDefaultActiveDisplayPanel() {
		final DisplayPanel[] allPanels = getDisplayPanels();

		if (!containsActivePanel(allPanels)) {

			DisplayPanel hightPriorityPanel = getLowestEmptyPanel(allPanels);

			if (hightPriorityPanel == null) {
				hightPriorityPanel = getHighestUnlockedPanel(allPanels);
			}

			if (hightPriorityPanel != null) {
				hightPriorityPanel.setActive(true);
			}
		}
	}

	/**
	 * Scans from index 0 and returns the first non-null panel with no current viewer, or null when
	 * there is none or the array is empty.
	 */
	private DisplayPanel getLowestEmptyPanel(final DisplayPanel[] allPanels) {
		DisplayPanel lowestEmptyPanel = null;

		for (int index = 0; index < allPanels.length; index++) {
			if ((allPanels[index] != null) && (allPanels[index].getCurrentViewer() == null)) {
				lowestEmptyPanel = allPanels[index];
				break;
			}
		}

		return lowestEmptyPanel;
	}

	private boolean containsActivePanel(final DisplayPanel[] allPanels) {
		boolean containsActivePanel = false;

		for (int index = 0; index < allPanels.length; index++) {
			if ((allPanels[index] != null) && allPanels[index].isActive()) {
				containsActivePanel = true;
				break;
			}
		}

		return containsActivePanel;
	}

	/**
	 * Scans from the last index down, so the later of two unlocked panels wins; null entries are
	 * skipped and null is returned when none qualifies.
	 */
	private DisplayPanel getHighestUnlockedPanel(final DisplayPanel[] allPanels) {
		DisplayPanel highestUnlockedPanel = null;

		for (int index = allPanels.length - 1; index > -1; index--) {
			if ((allPanels[index] != null) && !allPanels[index].isLocked()) {
				highestUnlockedPanel = allPanels[index];
				break;
			}
		}

		return highestUnlockedPanel;
	}

    /**
     * Shows the localized error in a dialog with no parent and returns null, so callers must
     * handle a null panel.
     */
    public DisplayPanel getDefaultDisplayPanel() {
      JOptionPane.showMessageDialog(null, LangStringResources.getString("displaypanel.adview.error"));
      return null;
    }

    public DisplayPanel getDefaultDisplayPanel(String error) {
      JOptionPane.showMessageDialog(null, error);
      return null;
    }

    /**
     * Stops at the first panel that is in edit mode or whose clear() fails, and returns false.
     * Panels before it stay unlocked and cleared; they are not restored. Every entry is
     * dereferenced, so a null entry throws NullPointerException.
     */
    public boolean clearDisplayPanels() {
        DisplayPanel[] panels = getDisplayPanels();
        for (int i=0; i<panels.length; i++) {
            if (panels[i].getEditMode()) {
                return false;
            }
            // A locked panel is unlocked before clear() is called on it.
            if (panels[i].isLocked()) {
                panels[i].setLocked(false);
            }
            if (!panels[i].clear()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Removes all child components from this panel; the display panels themselves are not told to
     * clean up.
     */
    public void cleanUp()
    {
      removeAll();
    }
  }
