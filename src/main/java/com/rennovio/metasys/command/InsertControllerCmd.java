/*
 * Runs a chain of wizards that insert a controller under the node selected in the framework tree.
 * The first integration wizard creates the item; for an object or controller the extension wizard
 * and field device extension step follow, and the latter can open a second integration wizard for
 * adding points under the new item. Afterwards the parent's node in the hardware tree is rebuilt,
 * listeners are notified in configuration mode, and both wizards are cleaned up. The wizards are
 * kept in fields so that every return path of execute can release them through disposeWizards.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.command.AbstractMacroCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.NavTreeView;
import com.rennovio.framework.ui.component.event.NavNodeStatusChangedEvent;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.wizard.DefaultWizardContainer;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.ui.wizard.extensionWizard.ExtensionWizard;
import com.rennovio.metasys.ui.wizard.integrationWizards.FieldDeviceExtension;
import com.rennovio.metasys.ui.wizard.integrationWizards.IntegrationWizards;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class InsertControllerCmd extends AbstractMacroCommand
{

	private static final Logger cat = LogManager.getLogger(InsertControllerCmd.class);

	private IntegrationWizards myWizard = null;
	private IntegrationWizards myWizard2 = null;


	/*
	 * Creates an instance of InsertControllerCmd
	 */
	InsertControllerCmd()
	{
	}

	public void execute() throws CommandExecutionException
	{
		// The node currently selected in the framework tree becomes the parent folder handed to
		// the first wizard.
		DefaultNavNodeModel floFolder = WizardUtil.getFrameworkTreeSelection((NavFrame) getTarget());

		// Add a controller.
		myWizard = new IntegrationWizards(
			new Integer(278),
			null,
			new Boolean(true),
			floFolder,
			null,
			null,
			LangStringResources.getString("InsertFieldDeviceWizard.DefaultBaseName"),
			1);

		DefaultWizardContainer returnStatus =
			myWizard.startWizard(
				JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane),
				LangStringResources.getString("InsertFieldDeviceWizard.Title"));

		// Results are read right after startWizard returns and before its container is cleaned up.
		DefaultNavNodeModel newItem = myWizard.getNewItem();
		DefaultNavNodeModel parentItem = myWizard.getParentItem();
		DefaultNavNodeModel integration = myWizard.getIntegration();

		if (returnStatus != null)
		{
			returnStatus.cleanUp();
			returnStatus = null;
		}
		// A null new item means nothing was created, so the tree is not refreshed and no event is
		// fired.
		if (newItem == null)
		{
			disposeWizards();
			return;
		}
		// compareTo equal to zero is an exact, case-sensitive match, so only the types object and
		// controller get the extension and point steps.
		if (newItem.getType().compareTo("object") == 0 || newItem.getType().compareTo("controller") == 0)
		{
			ExtensionWizard extenWizard = new ExtensionWizard(newItem);

			// The extension dialog is shown only when the new item has extensions; the helper is
			// cleaned up either way.
			if(extenWizard.hasExtensions())
			{
				JDialog extensionDialog =
				extenWizard.startWizard(
					JOptionPane.getFrameForComponent(
						MetasysProperties.metasysFrameRootPane),
						LangStringResources.getString("ExtensionWizard.Title"));

				extensionDialog.removeAll();
				extensionDialog.dispose();
				extensionDialog = null;
			}
			extenWizard.cleanUp();
			extenWizard = null;

			FieldDeviceExtension fieldDevExt = new FieldDeviceExtension();
			int returnValue3 =
				fieldDevExt.startWizard(
					JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane),
					LangStringResources.getString("Wizard.FieldDevExtTitle"));
			// A return value of 1 continues to the point wizard; any other value skips it but
			// still refreshes the tree below.
			if (returnValue3 == 1)
			{
				Integer itemDMC;
				// The point wizard gets 2002 in configuration service mode and 0 otherwise, with
				// the new item and its integration as context.
				if (MetasysProperties.serviceModeIsConfig())
				{
					itemDMC = new Integer(2002);
				}
				else
				{
					itemDMC = new Integer(0);
				}
				fieldDevExt.cleanUp();
				fieldDevExt = null;
				myWizard2 =
					new IntegrationWizards(
						itemDMC,
						null,
						new Boolean(false),
						null,
						newItem,
						integration,
						LangStringResources.getString("PointWizard.DefaultBaseName"),
						2);

				DefaultWizardContainer returnStatus2 =
				myWizard2.startWizard(
					JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane),
					LangStringResources.getString("InsertPointWizard.Title"));

				if (returnStatus2 != null)
				{
					returnStatus2.cleanUp();
					returnStatus2 = null;
				}
			}
		}

		// Refresh the parent's node in the hardware tree.
		NavTreeView hardwareTree = WizardUtil.getHardwareTree((NavFrame) getTarget());

		// Without a hardware tree there is nothing to refresh, so the wizards are disposed and no
		// event is fired.
		if (hardwareTree == null)
		{
			cat.warn("No Hardware NavTreeView available.");
			disposeWizards();
			return;
		}

		DefaultMutableTreeNode treeNode = hardwareTree.findCachedNode(parentItem.getReference());
		if (treeNode != null)
		{
			// clear all children
			treeNode.removeAllChildren();
			// Children are removed and re-allowed so updateView rebuilds the node from a model
			// created now, after the wizards ran, from the parent's nav view.
			treeNode.setAllowsChildren(true);

			hardwareTree.updateView(treeNode, DomainObjectUtilities.createDefaultNavNodeModel(WizardUtil.getNavView(parentItem.getReference())));
		}

		// Notify listeners about the new item.
		if (MetasysProperties.serviceModeIsConfig())
		{
			// Listeners hear about the new item only in configuration service mode.
			fireComponentChangedEvent(new NavNodeStatusChangedEvent(newItem.getReference()));

		}

		disposeWizards();

	}

	/**
	 * Each wizard is cleaned up and its field cleared, so a second call does nothing.
	 */
	private void disposeWizards()
	{
		if (myWizard != null)
		{
			myWizard.cleanUp();
			myWizard = null;
		}
		if (myWizard2 != null)
		{
			myWizard2.cleanUp();
			myWizard2 = null;
		}

	}
}
