/*
 * Wizard step controller that tracks the selected destination in a navigation tree, together with
 * its enclosing device node and its enclosing node of class id 286.
 * destinationChanged(TreeSelectionEvent) updates the current values; fireMove compares them with a
 * snapshot taken at the previous move and, on a forward move to a destination under a different
 * site or a device of another class id or version, asks the user to confirm a data reset before
 * continuing. The snapshot is refreshed on every move that goes ahead, and cleanUp clears both
 * sets of values.
 */
package com.rennovio.metasys.ui.wizard;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.wizard.DefaultMultiStepController;
import com.rennovio.framework.ui.wizard.LayoutInfo;
import com.rennovio.framework.ui.wizard.StepTransitionEvent;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class MetasysMultiStepController extends DefaultMultiStepController implements DestinationListener {

	/**
	 * The current* fields follow the tree selection; the prev* fields hold the values seen at the
	 * last move that went ahead.
	 */
	DefaultNavNodeModel currentDestination = null;

	DefaultNavNodeModel currentHostDevice = null;

	DefaultNavNodeModel currentHostSite = null;

	DefaultNavNodeModel prevDestination = null;

	DefaultNavNodeModel prevHostDevice = null;

	DefaultNavNodeModel prevHostSite = null;

	public MetasysMultiStepController(LayoutInfo layout, int steps, boolean backEnabled) {
		super(layout, steps, backEnabled);
	}

	public MetasysMultiStepController(String title, LayoutInfo layout) {
		super(title, layout);
	}

	public void destinationChanged(TreeSelectionEvent e) {

		TreePath tp = e.getNewLeadSelectionPath();

		// A cleared selection sets every current value to null, which turns off the change checks
		// in fireMove until something is selected again.
		if (tp == null) {
			this.currentDestination = null;
			this.currentHostDevice = null;
			this.currentHostSite = null;
		}

		else {
			// Expects DefaultMutableTreeNode nodes whose user objects are DefaultNavNodeModel; any
			// other type fails the cast.
			DefaultMutableTreeNode tn = (DefaultMutableTreeNode) tp.getLastPathComponent();
			DefaultNavNodeModel nv = (DefaultNavNodeModel) tn.getUserObject();

			this.currentDestination = nv;
			// Both searches start at the selected node itself, so a selected device is its own
			// host device.
			this.currentHostDevice = getParentWithType("device", tn);
			this.currentHostSite = getParentWithClassId(286, tn);

		}
	}

	/**
	 * Walks up through the parents until a node's class id matches; it returns null past the root
	 * and also when it reaches a node with a null user object.
	 */
	public DefaultNavNodeModel getParentWithClassId(int classId, DefaultMutableTreeNode tn) {
		while (tn != null && tn.getUserObject() != null
				&& ((DefaultNavNodeModel) tn.getUserObject()).getClassId().intValue() != classId) {
			tn = (DefaultMutableTreeNode) tn.getParent();
		}
		if (tn == null)
			return null;

		return (DefaultNavNodeModel) tn.getUserObject();
	}

	public DefaultNavNodeModel getParentWithType(String type, DefaultMutableTreeNode tn) {
		while (tn != null && tn.getUserObject() != null
				&& !type.equals(((DefaultNavNodeModel) tn.getUserObject()).getType())) {
			tn = (DefaultMutableTreeNode) tn.getParent();
		}
		if (tn == null)
			return null;

		return (DefaultNavNodeModel) tn.getUserObject();
	}

	/**
	 * False unless both devices are known; class ids are compared as int values and versions with
	 * equals.
	 */
	private boolean deviceClassIdOrVersionChanged() {

		if (prevHostDevice == null || currentHostDevice == null)
			return false;

		if (prevHostDevice.getClassId().intValue() != currentHostDevice.getClassId().intValue())
			return true;

		if (prevHostDevice.getClassVersion().equals(currentHostDevice.getClassVersion()) == false)
			return true;

		return false;
	}

	private boolean hostSiteChanged() {

		if (currentHostSite == null || prevHostSite == null)
			// o sito corrente o quello precedente non sono determinati: non effettuo nessun controllo
			return false;

		if (currentHostSite.equals(prevHostSite))
			return false;

		return true;
	}

	/**
	 * False unless both destinations are known, so the first move after a selection, or after
	 * cleanUp, never asks for confirmation.
	 */
	private boolean destinationChanged() {
		if (currentDestination == null || prevDestination == null)
			return false;

		if (currentDestination.equals(prevDestination))
			return false;

		return true;
	}

	public void fireMove(StepTransitionEvent event) {

		// Only forward moves are checked; for example, moving from step 1 to step 2 after picking
		// a destination in another site shows the confirmation box.
		if ((event.getCurrentStep() < event.getTransitionStep()) && destinationChanged()
				&& (hostSiteChanged() || deviceClassIdOrVersionChanged())) {
			int choice = WizardUtil.displayConfirmBox(null,
					LangStringResources.getString("MetasysMultiStepController.ConfirmResetConfig"),
					LangStringResources.getString("MetasysMultiStepController.ConfirmResetConfigTitle"));
			// Choice 2 returns without updating the snapshot or calling super.fireMove, so the
			// wizard stays on the current step and the same check runs again on the next attempt.
			if (choice == 2)
				return;
			fireResetData();
		}

		// Taken on backward moves too, so the next comparison is always against the destination in
		// use at the last move.
		this.prevDestination = this.currentDestination;
		this.prevHostDevice = this.currentHostDevice;
		this.prevHostSite = this.currentHostSite;

		super.fireMove(event);

	}

	public void cleanUp() {
		this.currentDestination = null;
		this.currentHostDevice = null;
		this.currentHostSite = null;
		this.prevDestination = null;
		this.prevHostDevice = null;
		this.prevHostSite = null;

		super.cleanUp();
	}

}
