package com.rennovio.framework.ui.wizard;

import com.rennovio.framework.ui.IDisposable;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.event.EventListenerList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * <p>Description: This is the default behavior of a wizard contained in
 * a dialog window.  It provides basic IDisposable and recieving all Controller
 * events. Additionally it provided the basic contained window properties. To
 * use a custom wizard contained the user must override this class and set the
 *  methods cancel(), close(), and finish().</p>
*/
public class DefaultWizardContainer extends JDialog implements WizardContainer, IDisposable {
    private static final Logger cat = LogManager.getLogger(DefaultWizardContainer.class);
    private EventListenerList listenerList = new EventListenerList();

    /**
     * Stays CANCEL_OPTION if the window is closed and the controller's cancel never reaches this
     * container.
     */
    private int returnValue = CANCEL_OPTION;

    /** Return code if the contained finished normally.*/
    public static final int FINISH_OPTION = 0;

    /** Return code if the contained cancelled.*/
    public static final int CANCEL_OPTION = 1;


    public DefaultWizardContainer( Frame parent, String title, Wizardable wt) {
        this(parent, title);
        setWizardable(wt);
    }

    /**
     *
     * @param parent Frame
     * @param title String
     */
    public DefaultWizardContainer(Frame parent, String title) {
        // The dialog is modal, so setVisible(true) blocks the caller until the wizard hides it.
        super(parent, title, true);

        setResizable(true);
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        addWindowListener(
                new WindowAdapter() {
            // The controller hears containerClosing and treats it as Cancel. If this container
            // also listens to that controller, cancel() runs before the hide and dispose here.
            public void windowClosing(WindowEvent e) {
                cat.debug("Close the WizardableContent");
                fireContainerClosing();
                setVisible(false);
                dispose();
            }
        }
        );
    }

    /**
     * Sets the wizardable into this panel
     * @param wt Wizardable
     */
    public void setWizardable(Wizardable wt) {
        // Only adds the component. Calling it twice puts both components into the content pane.
        getContentPane().add(wt.getUIComponent());
    }

    /**
     * This should be overridden if more functionality is needed to determine if
     * the use can finish before it goes to last step.  By default its returns true.
     * @param e StepTransitionEvent
     * @return boolean Defaults to true always.
     */
    public boolean isFinishAllowed(StepTransitionEvent e) {
        return true;
    }

    /**
     * This should be overridden if more functionality is needed to determine if
     * the use can continue to the next step or not.  By default its returns true.
     *
     * @param e StepTransitionEvent
     * @return boolean Defaults to true always.
     */
    public boolean isNextStepAllowed(StepTransitionEvent e) {
        return true;
    }

    /**
     * Returns DefaultWizardContainer.FINISH_OPTION if the contained finished normally. (User clikced finish or some internal call's this containers .close()
     * method).  Defaults to CANCEL_OPTION; a cancel message also sets CANCEL_OPTION.
     * @return int the wizard result
     */
    public int getWizardResult() {
        return returnValue;
    }

    /**
     * Adds a member of WizardCotnainerListener to listen to the overlying events.
     * @param l WizardContainerListener
     */
    public void addWizardContainerListener(WizardContainerListener l) {
        cat.info(new StringBuffer("addWizardContainerListener( ").append(l).append(
                ")"));
        listenerList.add(WizardContainerListener.class, l);
    }

    /**
     * Removes a member of WizardCotnainerListener to listen to the overlying events.
     * @param l WizardContainerListener
     */
    public void removeWizardContainerListener(WizardContainerListener l) {
        cat.info(new StringBuffer("removeWizardContainerListener (").append(l).append(
                ")"));
        listenerList.remove(WizardContainerListener.class, l);
    }

    public void cancel(StepTransitionEvent e) {
        cat.debug(toString() + " recieved the cancel message!!");
        // Callers see CANCEL_OPTION both after an explicit cancel and when no result was
        // recorded.
        returnValue = CANCEL_OPTION;
        setVisible(false);
        dispose();
    }

    public void help(int step) {
        cat.info(toString() + " recieved the help message");
    }

    public void close() {
        cat.debug(toString() + " recieved the finish message!!");
        // close() comes from the controller only when every listener's finish() returned true.
        returnValue = FINISH_OPTION;
        setVisible(false);
        dispose();
    }

    public boolean finish(StepTransitionEvent e) {
        return true;
    }

    public void resetData() {
    }

    public void move(StepTransitionEvent e) {
        cat.debug(toString() + " recieved the move message");
    }

    public String toString() {
        return "DefaultWizardContainer";
    }

    protected void fireContainerClosing() {
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == WizardContainerListener.class) {
                ( (WizardContainerListener) listeners[i + 1]).containerClosing();
            }
        }
    }

    public void setJumpLimit(int i) {  }
    /**
     * Never limits navigation. The controller's Responses object receives DONT_CARE_STEP from this
     * container.
     */
    public int getJumpLimit() { return DefaultMultiStepController.DONT_CARE_STEP;}

    /**
     * Override of IDisposable interface to ensure clean removal of the component
     *  from the UI-Tree.
     */
  		public void cleanUp(){
			if(listenerList != null) {
				Object[] objects = listenerList.getListenerList();
				for(int i=0; i<objects.length; i++) {
					if(objects[i] instanceof WizardContainerListener)
					{
						listenerList.remove(WizardContainerListener.class,(WizardContainerListener)objects[i]);
					}
				}
				listenerList = null;
			}
  			// Disposes the dialog even if the listeners were already cleared. Later add or fire
  			// calls then throw because listenerList is null.
  			dispose();
  		}

}
