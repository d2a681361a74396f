/*
 * Swing wizard whose DefaultWizardModel holds a HistoryItem at West, a MetasysMultiStepController
 * at South, and Center panels that callers add through setCenterPanel. startWizard wraps the
 * wizard in a DefaultWizardContainer, initializes it, applies the size stored under
 * WIZARD_DIALOG_NAME, shows it, and saves the size again once setVisible returns. setLastStep
 * passes a new step count to the controller and to every item in the model. cleanUp releases the
 * dialog, history, controller and model, so the other methods must not be used afterwards.
 */
package com.rennovio.metasys.ui.wizard;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.wizard.AbstractMultiStepItem;
import com.rennovio.framework.ui.wizard.DefaultWizardContainer;
import com.rennovio.framework.ui.wizard.DefaultWizardModel;
import com.rennovio.framework.ui.wizard.DefaultWizardable;
import com.rennovio.framework.ui.wizard.LayoutInfo;
import com.rennovio.framework.ui.wizard.MultiStepItem;
import com.rennovio.framework.ui.wizard.StepTransitionEvent;
import com.rennovio.framework.ui.wizard.WizardModel;
import com.rennovio.framework.util.InterfaceUtil;
import com.rennovio.metasys.command.InsertPointCmd;

import java.awt.BorderLayout;
import java.awt.Frame;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Wizard Class for default implementation
 ***********************************************************
 */
public class MetasysWizard extends DefaultWizardable {
    private static final Logger LOGGER = LogManager.getLogger(MetasysWizard.class);

	// The container of this Wizard
	private DefaultWizardContainer parentDialog = null;
	private DefaultWizardModel model = null;
	/**
	 * Static, so every MetasysWizard instance shares one value: building a second wizard or
	 * calling setLastStep on any instance changes what getLastStep returns on all of them.
	 */
	private static int lastStep = 0;
	private HistoryItem theHistory = null;
	private MetasysMultiStepController theController = null;
	private InsertPointCmd ipcmd = null;
	/**
	 * Key under which InterfaceUtil restores and saves the dialog size; every wizard uses the same
	 * key.
	 */
	private static String WIZARD_DIALOG_NAME = "WIZARD_DIALOG";

	/**********************************************************************
	 * Constructor of the Wizard
	 * 
	 **********************************************************************/
	public MetasysWizard(int steps, boolean backEnabled) {

		lastStep = steps;
		setLayout(new BorderLayout());
		model = new DefaultWizardModel();
		// The history and the controller are built with the same step count, and setLastStep keeps
		// them in step when it changes.
		theHistory = new HistoryItem(new LayoutInfo("West"), lastStep);
		model.addMultiStepItem(theHistory);
		theController = new MetasysMultiStepController(new LayoutInfo("South"), lastStep, backEnabled);
		model.setMultiStepController(theController);

	}

	/**********************************************************************
	 * Starts the wizard with no parent
	 * 
	 **********************************************************************/
	public DefaultWizardContainer startWizard(String title) {
		return startWizard(null, title);
	}

	/**********************************************************************
	 * Starts the wizard and displays in (blocking) dialog box
	 * 
	 **********************************************************************/
	public DefaultWizardContainer startWizard(Frame parent, String title) {
		return startWizard(parent, title, 600, 475);
	}

	/**********************************************************************
	 * Starts the wizard with the given title and size and displays in (blocking) dialog box
	 * 
	 **********************************************************************/
	public DefaultWizardContainer startWizard(Frame parent, String title, int width, int height) {
        if (LOGGER.isInfoEnabled()) {
        	LOGGER.info(new StringBuffer("startWizard: ").append(this).append(" : ").append(title).toString());
        }

		// Each call builds a new container and replaces parentDialog, so close and resizeDialog
		// act on the most recent dialog.
		parentDialog = new DefaultWizardContainer(parent, title, this);
		initialize(parentDialog);
		// Acts only if setCommandObj was called before startWizard.
		hideCommunicationIcon();
		// The given width and height are passed with the size key, so a size stored under that key
		// may be used instead of the defaults 600 by 475.
		InterfaceUtil.setSize(parentDialog, WIZARD_DIALOG_NAME, width, height);
		parentDialog.setLocationRelativeTo(parent);
		parentDialog.setVisible(true);
		// Runs only after setVisible returns, so the size saved is the one the dialog has at that
		// point.
		InterfaceUtil.saveSize(parentDialog, WIZARD_DIALOG_NAME);
		return parentDialog;
	}

	/**********************************************************************
	 * Resizes the parent dialog
	 * 
	 **********************************************************************/
	public void resizeDialog(int width, int height) {
		// Does nothing before startWizard or after cleanUp, since parentDialog is null then.
		if (parentDialog == null)
			return;
		InterfaceUtil.setSize(parentDialog, WIZARD_DIALOG_NAME, width, height);
		parentDialog.invalidate();
		parentDialog.validate();
		parentDialog.repaint();
	}

	/**********************************************************************
	 * Set Main panel
	 * 
	 **********************************************************************/
	public void setCenterPanel(AbstractMultiStepItem absItem) {
        if (absItem == null) {
            return;
        }

        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(new StringBuffer("setCenterPanel: ").append(absItem).toString());
        }

		// Each panel is placed at Center and appended to the model after the history item, so the
		// model keeps its items in the order they were added.
		absItem.setLayout(new LayoutInfo("Center"));
		model.addMultiStepItem(absItem);
	}

	/**********************************************************************
	 * Determines whether finish is allowed
	 * 
	 **********************************************************************/
	public boolean finish(StepTransitionEvent e) {
		// Always true, so finishing is never blocked here.
		return (true);
	}

	/**********************************************************************
	 * Hides and disposes the wizard dialog
	 * 
	 **********************************************************************/
    public void close() {
		LOGGER.debug(this.toString() + " recieved the finish message!!");
		// Needs startWizard to have run first; with no dialog, parentDialog is null and this
		// throws.
		parentDialog.setVisible(false);
		parentDialog.dispose();
	}

	/**********************************************************************
	 * Any code that needs to be run on cancel
	 * 
	 **********************************************************************/
	public void cancel(StepTransitionEvent e) {
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(new StringBuffer("cancel: ").append(e).toString());
        }
    }

	/**********************************************************************
	 * Any code that needs to be run on help
	 * 
	 **********************************************************************/
	public void help(int step) {
		LOGGER.info(this.toString() + " recieved the help message");
	}

	/**********************************************************************
	 * Sets the last step on the wizard, its controller and all its items
	 **********************************************************************/
	public void setLastStep(int step) {
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(new StringBuffer("setLastStep: ").append(step).toString());
        }

		lastStep = step;
		// Casts the controller and every item, so only a MetasysMultiStepController and
		// AbstractMultiStepItem items should go into this model.
		MetasysMultiStepController ctrl = (MetasysMultiStepController) model.getMultiStepController();
		ctrl.setLastStep(step);

		MultiStepItem[] items = model.getMultiStepItems();
		for (MultiStepItem item : items) {
			AbstractMultiStepItem abs = (AbstractMultiStepItem) item;
			abs.setLastStep(step);
		}

	}

	/**********************************************************************
	 * Gets the number of steps for the wizard
	 * 
	 **********************************************************************/
	public int getLastStep() {
		return lastStep;
	}

	/**********************************************************************
	 * Gets the History for this wizard
	 * 
	 **********************************************************************/
	public HistoryItem getHistoryItem() {
		return theHistory;
	}

	/**********************************************************************
	 * Gets the controller for this wizard
	 * 
	 **********************************************************************/
	public MetasysMultiStepController getController() {
		return theController;
	}

	/**********************************************************************
	 * Gets the model for this wizard
	 * 
	 **********************************************************************/
	public WizardModel getModel() {
		return model;
	}

	/**********************************************************************
	 * Returns a New Item to process
	 * 
	 **********************************************************************/
	public DefaultNavNodeModel getNewItem() {
		return null;
	}

	/**
	 * Each part is cleaned before its reference is dropped; the controller's cleanUp also clears
	 * its destination snapshot.
	 */
	public void cleanUp() {
		if (parentDialog != null) {
			parentDialog.cleanUp();
			parentDialog = null;
		}
		model = null;
		if (theHistory != null) {
			theHistory.cleanUp();
			theHistory = null;
		}
		if (theController != null) {
			theController.cleanUp();
			theController = null;
		}

		super.cleanUp();
	}

	/**********************************************************************
	 * Set InsertPointCmd
	 * 
	 **********************************************************************/
	public void setCommandObj(AbstractCommand curCmd) {
		// Any command that is not an InsertPointCmd throws ClassCastException here.
		ipcmd = (InsertPointCmd) curCmd;
	}

	/**********************************************************************
	 * Hide communication icon
	 * 
	 **********************************************************************/
	public void hideCommunicationIcon() {
		if (ipcmd != null) {
			ipcmd.hideCommunicationIcon();
		}
	}
}
