package com.rennovio.metasys.command;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.AbstractMacroCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.DirectableMenuItem;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.NavTreeView;
import com.rennovio.framework.ui.component.event.NavNodeStatusChangedEvent;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.wizard.DefaultWizardContainer;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.ui.wizard.extensionWizard.ExtensionWizard;
import com.rennovio.metasys.ui.wizard.integrationWizards.IntegrationWizards;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class is responsible for inserting points.
 * It also offers the Extension wizard for a newly
 * created point.
 */
public class InsertPointCmd extends AbstractMacroCommand {

	private static final long serialVersionUID = -3504777780870920503L;

	private static final Logger cat = LogManager.getLogger(InsertPointCmd.class);

	/**
	 * Default Constructor.
	 */
	InsertPointCmd() {
	}

	/**
	 * This method is invoked when the user clicks
	 * this option. It brings up the integration wizard
	 * that will collect all data required to create the
	 * point.
	 * @throws CommandExecutionException
	 */
	public void execute() throws CommandExecutionException {
		// The busy indicator is shown only when services are online; hideCommunicationIcon checks
		// the same flag so on and off stay paired.
		DirectableMenuItem directableMenuItem = (DirectableMenuItem) getSource();
		if (!FrameworkProperties.servicesOffline) {
			setStatusCommunicatingOn(directableMenuItem);
			turnOnBusyCursor();
		}

		NavFrame frame = (NavFrame) getTarget();
		DefaultNavNodeModel theDefaultNode = WizardUtil.getFrameworkTreeSelection(frame);

		Integer classId;
		// In config mode the wizard is opened with class 2002, otherwise with 0.
		if (MetasysProperties.serviceModeIsConfig()) {
			classId = new Integer(2002);
		}
		else {
			classId = new Integer(0);
		}
		IntegrationWizards wizards = new IntegrationWizards(classId, null, new Boolean(true), theDefaultNode, null, null, LangStringResources.getString("PointWizard.DefaultBaseName"), 2);
		wizards.setCommandObj(this);
		DefaultWizardContainer container = wizards.startWizard(JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane), LangStringResources.getString("InsertPointWizard.Title"));

		DefaultNavNodeModel newItem = wizards.getNewItem(); // The newly create PointModel.
		DefaultNavNodeModel parentItem = wizards.getParentItem(); // The parent Node of the new object/point.

		// The wizard container is cleaned up before the result is used; newItem and parentItem
		// were read from the wizard first.
		if (container != null) {
			container.cleanUp();
			container = null;
		}

		// A null new item means the wizard produced nothing, so only cleanup remains.
		if (newItem == null) {
			dispose(wizards);
			return;
		}
		// Only a single point gets the extension wizard; a "multiple" result skips it.
		if (newItem.getType().equalsIgnoreCase("point")) {
			// Start Insert Point Extensions Wizard
			ExtensionWizard extensionWizard = new ExtensionWizard(newItem);
			JDialog extensionContainer = extensionWizard.startWizard(JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane), LangStringResources.getString("ExtensionWizard.Title"));
			if (extensionContainer != null) {
				extensionWizard.cleanUp();
				extensionWizard = null;
				extensionContainer.removeAll();
				extensionContainer.dispose();
				extensionContainer = null;
			}
		}

		// Finally update the navtree and fire the status changed event.
		NavTreeView navTree = WizardUtil.getHardwareTree(frame);

		if (navTree == null) {
			cat.warn("No Hardware NavTreeView available.");
			dispose(wizards);
			return;
		}

		// parentItem is dereferenced here without a null check, so a non-null newItem is assumed
		// to come with a parent.
		DefaultMutableTreeNode parentNode = navTree.findCachedNode(parentItem.getReference());

		if (parentNode != null) {
			parentNode.setAllowsChildren(true);

			// With no existing children the cached node is left as is and only marked as a parent
			// below.
			if(parentNode.getChildCount() != 0) {

                // Copying the existing children to newNode and then updating the navTree with newNode.
                // If we don't do this the remaining children of that node will be lost.
				DefaultNavNodeModel newNode = new DefaultNavNodeModel(parentItem.getReference());

				int TOTAL = parentNode.getChildCount();
				// Always reads index 0: add() moves the child out of parentNode, so the next child
				// shifts to index 0. TOTAL is captured first because the count drops each pass.
				for(int i=0; i<TOTAL; i++) {
					DefaultMutableTreeNode temp = (DefaultMutableTreeNode)parentNode.getChildAt(0);
					newNode.add(temp);
				}

				// A "multiple" result is a container whose children are moved one by one, the same
				// way, instead of adding the container itself.
				if (newItem.getType().equalsIgnoreCase("multiple")) {
					TOTAL = newItem.getChildCount();
					for (int i = 0; i < TOTAL; i++) {
						DefaultMutableTreeNode temp = (DefaultMutableTreeNode)newItem.getChildAt(0);
						newNode.add(temp);
					}
				} else {
					newNode.add(newItem);
				}

				// Cleared before updateView so parentNode is empty when newNode supplies the full
				// child list.
				parentNode.removeAllChildren();
				navTree.updateView(parentNode, newNode);
			}

			if( parentNode instanceof DefaultNavNodeModel) ((DefaultNavNodeModel)parentNode).setIsParent(true);
			navTree.repaint();

		}
		// newItem is non-null here because the null case returned earlier.
		if (MetasysProperties.serviceModeIsConfig()) {
			fireComponentChangedEvent(new NavNodeStatusChangedEvent(newItem.getReference()));

		}

		dispose(wizards);
		return;

	}

	/**
	 * Setting the parameter to null affects only the local copy; cleanUp is the real effect.
	 */
	private void dispose(IntegrationWizards wizard) {
		if(wizard != null) {
			wizard.cleanUp();
			wizard = null;
		}
	}
	/**
	 * Turns off what execute turned on, under the same offline check.
	 */
	public void hideCommunicationIcon() {
		if (!FrameworkProperties.servicesOffline) {
			setStatusCommunicatingOff ((DirectableMenuItem) getSource());
			turnOffBusyCursor();
		}
	}
}
