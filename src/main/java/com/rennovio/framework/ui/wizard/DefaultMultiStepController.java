package com.rennovio.framework.ui.wizard;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.ui.IDisposable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.EventListenerList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * <p>Description: This is the default Controller class.  This allows for navigation
 * and provides required buttons Back, Next, Cancel and Finish.  Can be used for
 * Widgets or "listening" navigation.
 * </p>
 */

public class DefaultMultiStepController extends JPanel implements MultiStepController, IDisposable {
  /**
   * Returned by a listener's getJumpLimit when it places no limit on how far the wizard may jump.
   */
  public static final int DONT_CARE_STEP = -1;
  private static final Logger cat = LogManager.getLogger(DefaultMultiStepController.class);
  /**
   * These labels are static but are reloaded by every constructor. The most recently built
   * controller sets the text for all instances.
   */
  private static String CANCEL_COMMAND;
  private static String FINISH_COMMAND;
  private static String SUMMARY_COMMAND;
  private static String NEXT_COMMAND;
  private static String PREV_COMMAND;
  LayoutInfo layout = null;
  boolean hasSummary = false;
  private JButton nextButton = null;
  private JButton prevButton = null;
  private JButton cancelButton = null;
  private JButton finishButton = null;
  private JPanel controlPanel = null;
  private BorderLayout localLayout = null;
  private EventListenerList listenerList = null;
  private Responses JumpLimits = null;
  /**
   * Steps count from 1. fireMove overwrites currentStep with the target step before any listener
   * runs.
   */
  private int currentStep = 1;
  private int transitionStep = 1;
  private int lastStep = 1;

  /**
   * steps becomes lastStep, the number of the final step. summary makes the Finish button first
   * act as a jump to that step.
   */
  public DefaultMultiStepController(LayoutInfo li, int steps, boolean summary){
    this("DefaultMultiStepController", li);

    lastStep = steps;
    hasSummary = summary;
  }

  public DefaultMultiStepController(String name, LayoutInfo li){
    listenerList = new EventListenerList();

    initializeConstantStrings();

    layout = li;
  }

  private void initializeConstantStrings()
  {   
      CANCEL_COMMAND = LangStringResources.getString("DMSC.Cancel");
      FINISH_COMMAND = LangStringResources.getString("DMSC.Finish");
      SUMMARY_COMMAND = LangStringResources.getString("DMSC.Last");
      NEXT_COMMAND = LangStringResources.getString("DMSC.Next");
      PREV_COMMAND = LangStringResources.getString("DMSC.Back");
  }
  
  /**
   * The Finish button becomes the default only when it is enabled and shows the finish text, not
   * the summary text. Otherwise Next is the default if enabled, else there is none.
   */
  private void setDefaultButton() {
    // set default button as per usability guideline
    JRootPane rootPane = getRootPane();
    if (rootPane != null) {
      // finishButton and nextButton exist only after initialize(). Calling this before then throws
      // a NullPointerException.
      if (finishButton.isEnabled() && finishButton.getText().equals(FINISH_COMMAND)) {
        rootPane.setDefaultButton(finishButton);
      }
      else if ( nextButton.isEnabled()) {
         rootPane.setDefaultButton(nextButton);
       }
      else {
        rootPane.setDefaultButton(null);
      }
    }
  }

/**
 * Sets the button states (enabled/disabled, finish button text) as per the
 * summary button availability, the current step and the current jump limit.
 */
  public void setButtonStates() {

    if (hasSummary) {
      // At or past the last step the button finishes. Before that it jumps to the summary, and
      // only if the limit reaches lastStep-1. For example, with lastStep 5 it needs a limit of at
      // least 4.
      if (currentStep >= lastStep) {
        finishButton.setEnabled(true);
        finishButton.setText(FINISH_COMMAND);
      }
      else {
        finishButton.setText(SUMMARY_COMMAND);

        if (getJumpLimitResponses().Limit() >= (lastStep-1)) {
          finishButton.setEnabled(true);
        }
        else {
          finishButton.setEnabled(false);
        }
      }
    }
    else {
      // With no summary the limit must be strictly greater than lastStep-1. With lastStep 5,
      // Finish enables only when the limit is 5 or more.
      if (getJumpLimitResponses().Limit() > (lastStep-1)) {
        finishButton.setEnabled(true);
      }
      else {
        finishButton.setEnabled(false);
      }
    }
    if (currentStep >= lastStep) {   // disable next button at last step
      nextButton.setEnabled(false);
    }
    else {
      // Next is enabled while the limit is at least the current step, so a limit of 3 allows
      // moving from step 3 to step 4.
      if (getJumpLimitResponses().Limit() >= currentStep) {
        nextButton.setEnabled(true);
      }
      else {
        nextButton.setEnabled(false);
      }
    }
    if (currentStep <= 1) { // sanity check for step 1 and escape near misses
      // Clamps steps below 1 (for example Back pressed at step 1) back to 1, so later events never
      // carry step 0 or lower.
      currentStep = 1;
      prevButton.setEnabled(false);
    }
    else {
      prevButton.setEnabled(true);
    }

    setDefaultButton();
  }

  public void setButtonsDisabled() {
    prevButton.setEnabled(false);
    nextButton.setEnabled(false);
    finishButton.setEnabled(false);
  }

  public void setLastStep(int lastStep) {
    if (lastStep < 0)
      throw new RuntimeException(LangStringResources.getString("WizardFramework.StepOutOfRange"));
    this.lastStep = lastStep;
    // This creates the Responses object if needed, so its step count stays equal to lastStep.
    getJumpLimitResponses().setLastStep(this.lastStep);

  }

  public Component getUIComponent() {
    cat.info(new StringBuffer("getUIComponent returns: ").append(this));
    return this;
  }

  public LayoutInfo getLayoutInfo() {
    cat.info(new StringBuffer("getLayoutInfo returns: ").append(layout));
    return layout;
  }

  public int getLastStep() {
    return lastStep;
  }

  public void addMultiStepControllerListener(MultiStepControllerListener l) {
    cat.info(new StringBuffer("addMultiStepControllerListener( ").append(l).append(")"));
    listenerList.add(MultiStepControllerListener.class, l);
  }

  public void removeMultiStepControllerListener(MultiStepControllerListener l) {
    cat.info(new StringBuffer("removeMultiStepControllerListener (").append(l).append(")"));
    listenerList.remove(MultiStepControllerListener.class, l);
  }

  /**
   * Must run after listeners are added. Its final fireMove(0 to 1) and jump-limit query only reach
   * listeners registered by then.
   */
  public void initialize() {
    setBackground(UIManager.getColor("JCI.background"));
    setForeground(UIManager.getColor("JCI.foreground"));

    cat.info("initialize()");
    controlPanel = new JPanel();
    controlPanel.setBackground(getBackground());
    controlPanel.setForeground(getForeground());

    cancelButton = new JButton(CANCEL_COMMAND);
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        fireCancel();
      }
    });
    controlPanel.add(cancelButton);

    prevButton = new JButton(PREV_COMMAND);
    prevButton.setVerticalTextPosition(SwingConstants.CENTER);
    prevButton.setHorizontalTextPosition(SwingConstants.RIGHT);
    // Removing the margin on the icon side keeps the arrow tight to the button edge. Next does the
    // same on its right side.
    Insets margin = prevButton.getMargin();
    if (margin != null) {
      margin.left = 0;
      prevButton.setMargin(margin);
    }
    prevButton.setIcon(IconResources.getIcon("common.leftArrow"));
    prevButton.setRolloverIcon(IconResources.getIcon("common.leftArrow.hover"));

    prevButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
          fireMove(new StepTransitionEvent(DefaultMultiStepController.this,
                                           currentStep, currentStep - 1));
      }
    });
    controlPanel.add(prevButton);

    nextButton = new JButton(NEXT_COMMAND);
    nextButton.setVerticalTextPosition(SwingConstants.CENTER);
    nextButton.setHorizontalTextPosition(SwingConstants.LEFT);
    margin = nextButton.getMargin();
    if (margin != null) {
      margin.right = 0;
      nextButton.setMargin(margin);
    }
    nextButton.setIcon(IconResources.getIcon("common.rightArrow"));
    nextButton.setRolloverIcon(IconResources.getIcon("common.rightArrow.hover"));

    nextButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        nextPushed();
      }
    });
    controlPanel.add(nextButton);
    finishButton = new JButton();
    if (hasSummary) {

        finishButton.setText(SUMMARY_COMMAND);
    }
    else {
        finishButton.setText(FINISH_COMMAND);
    }
    finishButton.setEnabled(false);
    finishButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        OnFinish();
      }
    });
    controlPanel.add(finishButton);

    localLayout = new BorderLayout();
    setLayout(localLayout);
    add(controlPanel, BorderLayout.CENTER);

   // Change the style of the border
    controlPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.WHITE));

   // The initial move uses 0 as the source step, so listeners can tell the opening display apart
   // from a normal move.
   fireMove(new StepTransitionEvent(this, 0, 1));
   fireGetJumpLimit();
  }

  // implementations of StepTransitionChangeListener
  public void jumpTransitionChange(int step) {
    cat.info(new StringBuffer("Reply: jumpTransitionChange(").append(step).append(")"));

    // this needs to respect the current jump limit
    int currentLimit = getJumpLimitResponses().Limit() + 1;
    if (currentLimit < step) {
      step = currentLimit;
    }

    fireMove(new StepTransitionEvent(this, currentStep, step));

  }

  public void jumpLimitChange(JumpLimitChangeEvent jlce) {
    cat.info(new StringBuffer("Asynch report: jumpLimitChange(").append(jlce).append(")"));
    // Reads the old value first so listeners are only told again when noting this response
    // actually changes the combined limit.
    int currentLimit = getJumpLimitResponses().Limit();
    getJumpLimitResponses().noteResponse(jlce.getSource(), jlce.getLimit());
    if (getJumpLimitResponses().Limit() != currentLimit) {
      fireSetJumpLimit();
    }
  }

  public String toString() {
    return new StringBuffer(50).append("DefaultMultiStepController").toString();
  }


/*
  Reponding to close event.  Assume Cancel and forward.
*/
  public void containerClosing() {
    fireCancel();
  }

  /**
   * this method broadcasts a StepTransitionEvent
   */
  protected void fireMove(StepTransitionEvent e)
  {
    // Updated before notifying, so listeners and the button states already see the target step.
    int previousStep = currentStep;
    currentStep = e.getTransitionStep();

    // Guaranteed to return a non-null array
    Object[] listeners = listenerList.getListenerList();

    // Process the listeners last to first, notifying
    // those that are interested in this event
    try {
      for (int i = listeners.length - 2; i >= 0; i -= 2) {
        if (listeners[i] == MultiStepControllerListener.class) {
          ( (MultiStepControllerListener) listeners[i + 1]).move(e);
        }
      }
      //now inquire as to limits.
      fireGetJumpLimit();
    }
    catch (Exception ex) {
      // A listener exception, such as the one thrown by abortMove, ends the broadcast and the
      // limit query. It is logged at info level and currentStep returns to the previous step; the
      // buttons stay as the listener left them (abortMove disables them).
      cat.info(ex.getMessage());
      currentStep = previousStep;
    }
  }

  /**
   * this method initiates a retreival of jump limit responses from the listeners
   */

  protected void fireGetJumpLimit() {
    // Guaranteed to return a non-null array
    Object[] listeners = listenerList.getListenerList();
    // Process the listeners last to first, notifying
    // those that are interested in this event
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == MultiStepControllerListener.class) {
        ( (MultiStepControllerListener) listeners[i + 1]).getJumpLimit();
      }
    }
    // Listener replies are collected by the Responses object. The buttons are refreshed only after
    // every listener has been asked.
    setButtonStates();
  }

  /**
   * this method sets a jump limit to all listeners
   */
  protected void fireSetJumpLimit() {
    // Guaranteed to return a non-null array
    Object[] listeners = listenerList.getListenerList();
    // Process the listeners last to first, notifying
    // those that are interested in this event
    int limit = getJumpLimitResponses().Limit();
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == MultiStepControllerListener.class) {
        ( (MultiStepControllerListener) listeners[i + 1]).setJumpLimit(limit);
      }
    }
    setButtonStates();
  }

/**
 * this method broadcasts a StepTransition Cancel event
 */
  protected void fireCancel() {
    // transitionStep stays 1 in this class, so cancel and finish events always carry 1 as their
    // target.
    fireCancel(new StepTransitionEvent(this, currentStep, transitionStep));
  }

/**
 * this method broadcasts a StepTransition Finish event
 */
  protected void fireFinish() {
    fireFinish(new StepTransitionEvent(this, currentStep, transitionStep));
  }

  protected void fireHelp() {
    fireHelp(currentStep);
  }

  protected void fireHelp(int step) {
    // Guaranteed to return a non-null array
    Object[] listeners = listenerList.getListenerList();
    // Process the listeners last to first, notifying
    // those that are interested in this event
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == MultiStepControllerListener.class) {
        ( (MultiStepControllerListener) listeners[i + 1]).help(step);
      }
    }
  }


/**
 * this method broadcasts a StepTransition Cancel event using a StepTransitionEvent
 * @param e StepTransitionEvent
 */
  protected void fireCancel(StepTransitionEvent e) {
    // Guaranteed to return a non-null array
    Object[] listeners = listenerList.getListenerList();
    // Process the listeners last to first, notifying
    // those that are interested in this event
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == MultiStepControllerListener.class) {
        ( (MultiStepControllerListener) listeners[i + 1]).cancel(e);
      }
    }
  }

/**
 * this method broadcasts a StepTransition Finish event using a StepTransitionEvent
 * if every listener returns true, a global close will occure.
 * @param e StepTransitionEvent
 */
  protected void fireFinish(StepTransitionEvent e) {
    // Guaranteed to return a non-null array
    Object[] listeners = listenerList.getListenerList();
    // Process the listeners last to first, notifying
    // those that are interested in this event
    boolean canClose = true;
    // Every listener is asked, even after one refuses. close() is broadcast only if none returned
    // false.
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == MultiStepControllerListener.class) {
        if (!( (MultiStepControllerListener) listeners[i + 1]).finish(e)) {
          canClose = false;
        }
      }
    }

    if (canClose) {

      for (int i = listeners.length - 2; i >= 0; i -= 2) {
        if (listeners[i] == MultiStepControllerListener.class) {
          ( (MultiStepControllerListener) listeners[i + 1]).close();
        }
      }


    }
  }

  protected void fireResetData() {
    Object[] listeners = listenerList.getListenerList();
    // Process the listeners last to first, notifying
    // those that are interested in this event
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == MultiStepControllerListener.class) {
        ( (MultiStepControllerListener) listeners[i + 1]).resetData();
      }
    }
  }

  /**
   * Returns a valid JumpLimit object
   * @return Limits
   */
  private Responses getJumpLimitResponses() {
    // Created lazily with the lastStep value current at that moment. setLastStep later passes on
    // any change.
    if (JumpLimits == null) {
      JumpLimits = new Responses(listenerList, lastStep);
    }
    return JumpLimits;
  }

  private void nextPushed() {
    fireMove(new StepTransitionEvent(this, currentStep, currentStep + 1));
  }

  private void OnFinish() {

    // With a summary, Finish first moves to the last step. It only finishes when that step is
    // already showing.
    if (hasSummary&&(currentStep!=lastStep))
    {
      fireMove(new StepTransitionEvent(this, currentStep, lastStep));
    }
    else
    {
      fireFinish();
    }

  }

  /**
   * Override of IDisposable interface to ensure clean removal of the component
   *  from the UI-Tree.
   */
  public void cleanUp() {
    // As in the item class, listenerList is null after this runs, so any later event firing
    // throws.
    if (controlPanel != null) {
      controlPanel.removeAll();
      controlPanel = null;
    }
    if (listenerList != null) {
      Object[] objects = listenerList.getListenerList();
      for (int i = 0; i < objects.length; i++) {
        if (objects[i] instanceof MultiStepControllerListener) {
          listenerList.remove(MultiStepControllerListener.class,
                              (MultiStepControllerListener) objects[i]);
        }
      }
      listenerList = null;
    }
    this.removeAll();
  }
}
