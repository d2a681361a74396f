/*
 * Runs the trend study wizard against the current framework-tree selection. If it yields a new
 * node, the node is inserted under the wizard's parent node in every hardware navigation tree, and
 * a status-changed event is fired when the service mode is config.
 */
package com.rennovio.metasys.command;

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
import com.rennovio.metasys.ui.wizard.trendStudyWizard.TrendStudyWizard;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Command invoked to create Trend Studies.
 */
public class InsertTrendStudyCmd
	extends AbstractMacroCommand {

	private static final Logger cat =  LogManager.getLogger(InsertTrendStudyCmd.class);
	
	/**
	 * Default Constructor.
	 */
	InsertTrendStudyCmd() {

	}

	public void execute() throws CommandExecutionException {

		NavFrame frame = (NavFrame) getTarget();
		DefaultNavNodeModel theFrameworkNode = WizardUtil.getFrameworkTreeSelection(frame);

		// The wizard gets the selected framework node as its starting context and a localized
		// default base name.
		TrendStudyWizard trendStudyWizard =
			new TrendStudyWizard(
				new Boolean(true),
				theFrameworkNode,
				LangStringResources.getString("TrendStudyWizard.DefaultBaseName"));
		DefaultWizardContainer container =
			trendStudyWizard.startWizard(JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane), LangStringResources.getString("InsertTrendStudyWizard.Title"));
		DefaultNavNodeModel newItem = trendStudyWizard.getNewItem();
		DefaultNavNodeModel parentItem = trendStudyWizard.getParentItem();

		// The dialog container is disposed before the null check, so it is closed whether or not
		// an item was created.
		if (container != null)
			container.dispose();

		if (newItem == null) {
			dispose(trendStudyWizard);
			return;
		}

		Vector navTrees = WizardUtil.getHardwareTrees(frame);
		// With no hardware tree the node is not shown anywhere and no event is fired; the wizard
		// is still released.
		if (navTrees == null || navTrees.size() == 0)
		{
			cat.warn("No Hardware NavTreeView available.");
			dispose(trendStudyWizard);
			return;
		}
		// Each tree receives the same newItem under parentItem.
		for (Iterator iterator = navTrees.iterator(); iterator.hasNext();) {
			NavTreeView navTree = (NavTreeView) iterator.next();
			navTree.insertNewChild(parentItem,newItem);
		}
		// Fire the status changed event.
		if (MetasysProperties.serviceModeIsConfig())
			fireComponentChangedEvent(
				new NavNodeStatusChangedEvent(newItem.getReference()));

		dispose(trendStudyWizard);
		return;
	}

}
