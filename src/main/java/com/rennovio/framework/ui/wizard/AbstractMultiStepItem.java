/*
 * Base JPanel for one wizard step, holding a LayoutInfo, a required last-step number and a list of
 * StepTransitionChangeListeners. A controller registers itself on the item as such a listener.
 * Subclasses then call fireJumpTransitionChange to ask it to jump to a step, or
 * fireJumpLimitChange to report a new jump limit. abortMove lets a step veto a move by disabling
 * the controller's buttons and throwing. cleanUp removes the listeners and the panel's children.
 */
package com.rennovio.framework.ui.wizard;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;

import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * <p>Description: This is the JPanel to be displayed.
 * This is an abstract class and
 * to be used by the implementation classes.
 * </p>
 */


public abstract class AbstractMultiStepItem extends JPanel implements MultiStepItem, IDisposable {
  private static final Logger cat = LogManager.getLogger(AbstractMultiStepItem.class);
  /**
   * -1 means unset: getLastStep throws until setLastStep stores a value, and setLastStep rejects
   * negatives, so once set it never returns to -1; zero is accepted.
   */
  private int lastStep = -1;
  private LayoutInfo layout = null;
  private EventListenerList listenerList =
      new EventListenerList();

  public LayoutInfo getLayoutInfo(){
    cat.info(new StringBuffer(50).append("getLayoutInfo returns:").append(layout));
    return layout;
  }

  public void removeStepTransitionChangeListener(StepTransitionChangeListener l) {
    cat.info(new StringBuffer(50).append("removeStepTransitionChangeListener(").append(l).append(")"));
    listenerList.remove(StepTransitionChangeListener.class, l);
  }

  public void addStepTransitionChangeListener(StepTransitionChangeListener l) {
    cat.info(new StringBuffer(50).append("addStepTransitionChangeListener(").append(l).append(")"));
    listenerList.add(StepTransitionChangeListener.class, l);
  }

  /**
   * This is an overload taking LayoutInfo, not JPanel's setLayout(LayoutManager); getLayoutInfo
   * returns this value, null until set.
   */
  public void setLayout(LayoutInfo li){
    layout = li;
  }

  public void setLastStep(int lastStep) {
    if (lastStep < 0)
      throw new RuntimeException(LangStringResources.getString("WizardFramework.StepOutOfRange"));
    this.lastStep = lastStep;
  }

  protected Object[] getListeners() {
    return listenerList.getListenerList();
  }

  public int getLastStep() {
    if (lastStep == -1) {
      throw new RuntimeException(LangStringResources.getString("WizardFramework.UnsetLastStep"));
    }
    return (lastStep);
  }

  protected void fireJumpTransitionChange(int step) {
    // The array alternates class and listener, so stepping down by two from length-2 visits each
    // pair last-registered first; with two listeners the length is 4 and i takes 2, then 0.
    Object[] listeners = listenerList.getListenerList();
    // Process the listeners last to first, notifying
    // those that are interested in this event
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
     if (listeners[i] == StepTransitionChangeListener.class) {
       ((StepTransitionChangeListener) listeners[i + 1]).jumpTransitionChange(step);
     }
     else {
         // Entries of any other class are logged as errors and skipped.
         cat.error(listeners[i]);
     }
    }
  }

  protected void fireJumpLimitChange(JumpLimitChangeEvent jlce) {
    Object[] listeners = listenerList.getListenerList();
    // Process the listeners last to first, notifying
    // those that are interested in this event
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
     if (listeners[i] == StepTransitionChangeListener.class) {
       ((StepTransitionChangeListener) listeners[i + 1]).jumpLimitChange(jlce);
     }
     else {
       cat.error(listeners[i]);
     }
    }
  }

  /**
   * The controller is cast to DefaultMultiStepController, so another controller type fails with
   * ClassCastException. DefaultMultiStepController.fireMove catches the thrown exception, skips
   * the remaining listeners, restores its previous step and leaves the buttons disabled.
   */
  public void abortMove(StepTransitionEvent e, String thrown) throws RuntimeException {
    ((DefaultMultiStepController)e.getController()).setButtonsDisabled();
    throw new RuntimeException(thrown);
  }

  /**
   * Override of IDisposable interface to ensure clean removal of the component
   *  from the UI-Tree.
   */
  public void cleanUp() {
    if (listenerList != null) {
      Object[] objects = listenerList.getListenerList();
      // Looping over the array taken before the loop stays valid while removing, because
      // EventListenerList.remove installs a new array instead of editing this one; the Class
      // entries fail the instanceof test and are skipped.
      for (int i = 0; i < objects.length; i++) {
        if (objects[i] instanceof StepTransitionChangeListener) {
          listenerList.remove(StepTransitionChangeListener.class,
                              (StepTransitionChangeListener) objects[i]);
        }
      }
      // After this, add, remove and the fire methods would reach a null list, so cleanUp must come
      // last; a second call only clears the panel.
      listenerList = null;
    }
    this.removeAll();
  }
}
