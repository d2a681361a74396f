/*
 * Registers six panel layouts with a DisplayFrame and switches between them, keeping a map from
 * its own layout-type constants to the indices the frame returned. setLayout carries the current
 * display panels into the target layout through reconcileChange. That method creates factory
 * panels when the target needs more, and when it needs fewer it orders panels by priority so
 * locked ones survive and the rest are prepared for deletion. setDefaultLayout instead fills the
 * layout named in the user preferences with new panels. Layouts are registered on the event
 * dispatch thread, deferred with invokeLater when the constructor runs elsewhere, so map lookups
 * only work after that task has run.
 */
package com.rennovio.framework.ui.component;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.ui.component.preferences.UserPreferenceManager;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class DisplayFrameManager {
  /**
   * Layout-type keys used by callers and by indexMap; they are not the frame's own layout indices.
   */
  public static final int SINGLE_PANEL = 0;
  public static final int TWOH_PANEL = 1;
  public static final int TWOV_PANEL = 2;
  public static final int THREEH_PANEL = 3;
  public static final int THREEV_PANEL = 4;
  public static final int FOUR_PANEL = 5;

  private DisplayFrame displayFrame = null;
  /**
   * Layout-type constant to the index DisplayFrame.addLayout returned for it; filled only by
   * createLayouts.
   */
  private HashMap<Integer, Integer> indexMap = new HashMap<Integer, Integer>();

  public DisplayFrameManager(DisplayFrame displayFrame) {
    this.displayFrame = displayFrame;
    createComponents();
  }

  /**
   * Each case does the same thing with its own constant, and unknown values are ignored. The
   * layout is shown only when reconcileChange accepts the change, so a refused panel reduction
   * leaves the current layout on screen.
   */
  public void setLayout(int layoutIndex) {
    switch (layoutIndex) {
    case SINGLE_PANEL:
        if (reconcileChange(getCurrentLayout(), SINGLE_PANEL)) {
            setDisplayFrameLayout(SINGLE_PANEL);
        }
        break;

    case TWOH_PANEL:
        if (reconcileChange(getCurrentLayout(), TWOH_PANEL)) {
            setDisplayFrameLayout(TWOH_PANEL);
        }
        break;

    case TWOV_PANEL:
        if (reconcileChange(getCurrentLayout(), TWOV_PANEL)) {
            setDisplayFrameLayout(TWOV_PANEL);
        }
        break;

    case THREEH_PANEL:
        if (reconcileChange(getCurrentLayout(), THREEH_PANEL)) {
            setDisplayFrameLayout(THREEH_PANEL);
        }
        break;

    case THREEV_PANEL:
        if (reconcileChange(getCurrentLayout(), THREEV_PANEL)) {
            setDisplayFrameLayout(THREEV_PANEL);
        }
        break;

    case FOUR_PANEL:
        if (reconcileChange(getCurrentLayout(), FOUR_PANEL)) {
            setDisplayFrameLayout(FOUR_PANEL);
        }
        break;

    default:
    }
  }

  /**
   * Fills the layout chosen in the user preferences with new display panels
   * and shows it.
   */
  public void setDefaultLayout() {
      
    // This path skips reconcileChange, so panels of the layout currently shown are not carried
    // over; the chosen layout gets new factory panels.
    int layoutType = UserPreferenceManager.getInstance().getDefaultPanelLayout();

      switch (layoutType) {
      case DisplayFrameManager.SINGLE_PANEL:
          // The cast depends on createLayouts having registered a SinglePanelLayout under
          // SINGLE_PANEL; each case pairs its constant with its layout class the same way.
          SinglePanelLayout singleLayout = (SinglePanelLayout)displayFrame.getLayout(indexMap.get(SINGLE_PANEL).intValue());
          singleLayout.setDisplayPanel((DisplayPanel)BaseComponentFactorySingleton.instance().createDisplayPanel(), 0);
          setDisplayFrameLayout(DisplayFrameManager.SINGLE_PANEL);
          break;
          
      case DisplayFrameManager.TWOH_PANEL:
          TwoPanelHLayout twoHLayout = (TwoPanelHLayout)displayFrame.getLayout(indexMap.get(TWOH_PANEL).intValue());
          DisplayPanel[] twoHDisplayPanels = new DisplayPanel[2];
          twoHDisplayPanels[0] = (DisplayPanel)BaseComponentFactorySingleton.instance().createDisplayPanel();
          twoHDisplayPanels[1] = (DisplayPanel)BaseComponentFactorySingleton.instance().createDisplayPanel();
          twoHLayout.setDisplayPanel(twoHDisplayPanels);
          setDisplayFrameLayout(DisplayFrameManager.TWOH_PANEL);
          break;
          
      case DisplayFrameManager.TWOV_PANEL:
          TwoPanelVLayout twoVLayout = (TwoPanelVLayout)displayFrame.getLayout(indexMap.get(TWOV_PANEL).intValue());
          DisplayPanel[] twoVDisplayPanels = new DisplayPanel[2];
          twoVDisplayPanels[0] = (DisplayPanel)BaseComponentFactorySingleton.instance().createDisplayPanel();
          twoVDisplayPanels[1] = (DisplayPanel)BaseComponentFactorySingleton.instance().createDisplayPanel();
          twoVLayout.setDisplayPanel(twoVDisplayPanels);
          setDisplayFrameLayout(DisplayFrameManager.TWOV_PANEL);
          break;
          
      case DisplayFrameManager.THREEV_PANEL:
          ThreePanelVLayout threeVLayout = (ThreePanelVLayout)displayFrame.getLayout(indexMap.get(THREEV_PANEL).intValue());
          DisplayPanel[] threeVDisplayPanels = new DisplayPanel[3];
          threeVDisplayPanels[0] = (DisplayPanel)BaseComponentFactorySingleton.instance().createDisplayPanel();
          threeVDisplayPanels[1] = (DisplayPanel)BaseComponentFactorySingleton.instance().createDisplayPanel();
          threeVDisplayPanels[2] = (DisplayPanel)BaseComponentFactorySingleton.instance().createDisplayPanel();
          threeVLayout.setDisplayPanel(threeVDisplayPanels);
          setDisplayFrameLayout(DisplayFrameManager.THREEV_PANEL);
          break;
          
      case DisplayFrameManager.THREEH_PANEL:
          ThreePanelHLayout threeHLayout = (ThreePanelHLayout)displayFrame.getLayout(indexMap.get(THREEH_PANEL).intValue());
          DisplayPanel[] threeHDisplayPanels = new DisplayPanel[3];
          threeHDisplayPanels[0] = (DisplayPanel)BaseComponentFactorySingleton.instance().createDisplayPanel();
          threeHDisplayPanels[1] = (DisplayPanel)BaseComponentFactorySingleton.instance().createDisplayPanel();
          threeHDisplayPanels[2] = (DisplayPanel)BaseComponentFactorySingleton.instance().createDisplayPanel();
          threeHLayout.setDisplayPanel(threeHDisplayPanels);
          setDisplayFrameLayout(DisplayFrameManager.THREEH_PANEL);
          break;
          
      case DisplayFrameManager.FOUR_PANEL:
          FourPanelLayout fourLayout = (FourPanelLayout)displayFrame.getLayout(indexMap.get(FOUR_PANEL).intValue());
          DisplayPanel[] fourDisplayPanels = new DisplayPanel[4];
          fourDisplayPanels[0] = (DisplayPanel)BaseComponentFactorySingleton.instance().createDisplayPanel();
          fourDisplayPanels[1] = (DisplayPanel)BaseComponentFactorySingleton.instance().createDisplayPanel();
          fourDisplayPanels[2] = (DisplayPanel)BaseComponentFactorySingleton.instance().createDisplayPanel();
          fourDisplayPanels[3] = (DisplayPanel)BaseComponentFactorySingleton.instance().createDisplayPanel();
          fourLayout.setDisplayPanel(fourDisplayPanels);
          setDisplayFrameLayout(DisplayFrameManager.FOUR_PANEL);
          break;
          
      default:
          // Unknown preference value: fall back to the single panel layout
          SinglePanelLayout defaultLayout = (SinglePanelLayout)displayFrame.getLayout(indexMap.get(SINGLE_PANEL).intValue());
          defaultLayout.setDisplayPanel((DisplayPanel)BaseComponentFactorySingleton.instance().createDisplayPanel(), 0);
          setDisplayFrameLayout(DisplayFrameManager.SINGLE_PANEL);
      }
  }

  /**
   * Shows the layout of the given type, using the index it was registered
   * under in the display frame.
   * @param layoutIndex
   */
  private void setDisplayFrameLayout (int layoutIndex) {
      // For a type that is not registered, or before createLayouts has run, get returns null and
      // intValue throws NullPointerException.
      displayFrame.setLayout(indexMap.get(new Integer(layoutIndex)).intValue());
  }

  public DisplayFrameLayout getLayout(int layoutIndex) {
    return displayFrame.getLayout(indexMap.get(new Integer(layoutIndex)).intValue());
  }

  /**
   * Returns the layout type key of the layout the display frame shows, and -1 when no layout is
   * shown or none matches.
   */
  public int getCurrentLayout() {
      // A frame index of -1 means nothing is shown yet, which reconcileChange treats as having no
      // previous layout.
      if (displayFrame.getCurrentLayoutIndex() == -1) {
          return -1;
      }
      int mappedIndex = -1;
      // Reverse lookup from frame index to layout type over the map entries; it returns the first
      // key whose value matches, or -1 when the shown layout was not registered by this manager.
      for (Object key : indexMap.keySet()) {
        if(indexMap.get(key).intValue() == displayFrame.getCurrentLayoutIndex()) {
          mappedIndex = ((Integer) key).intValue();
          return mappedIndex;
        }
      }
      return mappedIndex;
  }

  private void createComponents() {
      // Registers directly when already on the event dispatch thread; otherwise it queues the work
      // there, so the constructor can return before indexMap is filled.
      if (EventQueue.isDispatchThread()) {
          createLayouts();
      } else {
          SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                  createLayouts();
              }
          });
      }
  }

  /**
   * Each addLayout result is stored under its type so later lookups do not depend on the order the
   * frame assigns indices.
   */
  private void createLayouts() {

      // Map each layout type to the index the display frame assigned to it
      int index;
      index = displayFrame.addLayout(new SinglePanelLayout());
      indexMap.put(new Integer(SINGLE_PANEL), index);

      index = displayFrame.addLayout(new TwoPanelHLayout());
      indexMap.put(new Integer(TWOH_PANEL), index);

      index = displayFrame.addLayout(new TwoPanelVLayout());
      indexMap.put(new Integer(TWOV_PANEL), index);
      
      index = displayFrame.addLayout(new ThreePanelHLayout());
      indexMap.put(new Integer(THREEH_PANEL), index);

      index = displayFrame.addLayout(new ThreePanelVLayout());
      indexMap.put(new Integer(THREEV_PANEL), index);
      
      index = displayFrame.addLayout(new FourPanelLayout());
      indexMap.put(new Integer(FOUR_PANEL), index);

  }

  /**
   * Moves panels from the shown layout into the target one and returns whether the switch may go
   * ahead. Switching to the same layout returns true and leaves the panels untouched.
   */
  private boolean reconcileChange(int currentLayout, int newLayout) {
    if (currentLayout == newLayout) {
      return true;
    }

    DisplayFrameLayout newDisplayFrameLayout = getLayout(newLayout);
    int panelCount = newDisplayFrameLayout.getDisplayPanelCount();

    // With nothing shown yet, the target layout is simply filled with factory panels up to its
    // panel count.
    if (currentLayout == -1) { // There isn't any previous layout
        DisplayPanel[] newDisplayPanelArray = new DisplayPanel[panelCount];
        for (int i=0; i<newDisplayPanelArray.length; i++) {
            newDisplayPanelArray[i] = (DisplayPanel)BaseComponentFactorySingleton.instance().createDisplayPanel();
        }
        newDisplayFrameLayout.setDisplayPanel(newDisplayPanelArray);
        return true;
    }

    DisplayFrameLayout oldDisplayFrameLayout = getLayout(currentLayout);
    // A maximized active panel is restored and unflagged before its panels move, so it does not
    // enter the new layout still maximized.
    DisplayPanel activePanel = oldDisplayFrameLayout.getActiveDisplayPanel();
    if (activePanel != null && oldDisplayFrameLayout.getActiveDisplayPanel().isMaximized()) {
        oldDisplayFrameLayout.getActiveDisplayPanel().restore();
        oldDisplayFrameLayout.getActiveDisplayPanel().setMaximized(false);
    }
    DisplayPanel[] currentPanels = oldDisplayFrameLayout.getDisplayPanels();

    // Same count: the panels move across in their current order.
    if (currentPanels.length == panelCount) {
        oldDisplayFrameLayout.removeAllDisplayPanels();
        newDisplayFrameLayout.setDisplayPanel(currentPanels);
    } else if (currentPanels.length > panelCount) {
        // selectPanelsToKeep reorders currentPanels in place so the panels to keep come first;
        // when a locked panel would be dropped, the user sees a dialog and both layouts stay as
        // they were.
        if (!selectPanelsToKeep(currentPanels, panelCount)) {
            JOptionPane.showMessageDialog(null, LangStringResources.getString("displaypanel.removeview.error"));
            return false;
        }
        int uneditablePanelCount = currentPanels.length - panelCount - 1;
        checkForUnsaved(currentPanels, uneditablePanelCount);
        oldDisplayFrameLayout.removeAllDisplayPanels();
        newDisplayFrameLayout.setDisplayPanel(currentPanels);
        // Positions from panelCount onward hold the lowest-priority panels after sorting; they are
        // prepared for deletion only after leaving the old layout.
        for (int i=panelCount; i<currentPanels.length; i++) {
            currentPanels[i].prepareForDelete();
        }

    } else if (currentPanels.length < panelCount) {
        // Fewer panels: existing ones keep their positions and factory panels fill the rest. Going
        // from 2 to 4, indices 0 and 1 are reused and 2 and 3 are new.
        DisplayPanel[] newPanelArray = new DisplayPanel[panelCount];
        System.arraycopy(currentPanels, 0, newPanelArray, 0, currentPanels.length);
        for (int i=currentPanels.length; i<newPanelArray.length; i++) {
            newPanelArray[i] = (DisplayPanel)BaseComponentFactorySingleton.instance().createDisplayPanel();
        }
        oldDisplayFrameLayout.removeAllDisplayPanels();
        newDisplayFrameLayout.setDisplayPanel(newPanelArray);
    }
    // The previously active panel is marked active again after the move, since moving between
    // layouts may not keep that state.
    if(activePanel != null) {
        activePanel.setActive(true);
    }
    return true;
  }

  private void checkForUnsaved(DisplayPanel[] panels, int uneditablePanelCount) {

  }

  /**
   * Orders the panels by priority. Returns false if a locked panel would
   * fall outside the number of panels to keep.
   */
  private boolean selectPanelsToKeep(DisplayPanel[] currentPanels, int panelCount) {
      // Example: [other, locked, empty, active] reduced to 2 sorts to [locked, active, other,
      // empty]; positions 2 and 3 hold no locked panel, so the method returns true and the array
      // is rewritten in that order.
      List<PriorityDisplayPanel> prioritizedPanels = prioritizeDisplayPanel(currentPanels);
      // Because sorting is by descending priority, a locked panel at or beyond panelCount means
      // there are more locked panels than slots.
      for (int i=panelCount; i<prioritizedPanels.size(); i++) {
          if (prioritizedPanels.get(i).priority == PriorityDisplayPanel.LOCKED_PRIORITY) {
              return false;
          }
      }

      // Writes the sorted order back into the caller's array, which reconcileChange then uses for
      // both keeping and deleting.
      for (int i=0; i<currentPanels.length; i++) {
          currentPanels[i] = prioritizedPanels.get(i).displayPanel;
      }
      return true;
  }

  /**
   * The checks run in order, so a locked panel counts as locked even when empty or active, and an
   * empty panel counts as empty even when active.
   */
  private List<PriorityDisplayPanel> prioritizeDisplayPanel(DisplayPanel[] currentPanels) {
      ArrayList<PriorityDisplayPanel> panelList = new ArrayList<PriorityDisplayPanel>();
      for (int i=0; i<currentPanels.length; i++) {
          if (currentPanels[i].isLocked()) {
              panelList.add(new PriorityDisplayPanel(PriorityDisplayPanel.LOCKED_PRIORITY, currentPanels[i]));
          } else if (currentPanels[i].isEmpty()) {
              panelList.add(new PriorityDisplayPanel(PriorityDisplayPanel.EMPTY_PRIORITY, currentPanels[i]));
          } else if (currentPanels[i].isActive()) {
              panelList.add(new PriorityDisplayPanel(PriorityDisplayPanel.ACTIVE_PRIORITY, currentPanels[i]));
          } else {
              panelList.add(new PriorityDisplayPanel(PriorityDisplayPanel.OTHER_PRIORITY, currentPanels[i]));
          }
      }
      // Sorts by descending priority; Collections.sort is stable, so panels of equal priority keep
      // their original relative order.
      Collections.sort(panelList, new Comparator<Object>(){
          @Override
          public int compare(Object o1, Object o2) {
              // Subtraction cannot overflow because priorities range from 1 to 4.
              return ((PriorityDisplayPanel)o2).priority - ((PriorityDisplayPanel)o1).priority;
          }
      });
      return panelList;

  }

  /**
   * Pairs a panel with its priority for sorting; a higher value means the panel is kept first.
   */
  private class PriorityDisplayPanel {
      public static final int LOCKED_PRIORITY = 4;
      public static final int ACTIVE_PRIORITY = 3;
      public static final int OTHER_PRIORITY = 2;
      public static final int EMPTY_PRIORITY = 1;
      public int priority;
      public DisplayPanel displayPanel;
      public PriorityDisplayPanel(int priority, DisplayPanel displayPanel) {
          this.priority = priority;
          this.displayPanel = displayPanel;
      }
  }

}
