/*
 * Runs the site wizard against the current framework-tree selection and inserts the new node under
 * its parent in every hardware navigation tree. It then asks the user whether to follow with a
 * site discovery, a supervisory device, a Metasys server or nothing. Events fired here go through
 * a private DirectableComponentHelper created in the constructor, so listeners registered on this
 * command receive both the status-changed event and the follow-up insert events. The wizard and
 * the helper are released together by cleanUp.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractMacroCommand;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DirectableComponentHelper;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.NavTreeView;
import com.rennovio.framework.ui.component.event.NavNodeStatusChangedEvent;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.wizard.DefaultWizardContainer;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.event.InsertDeviceEvent;
import com.rennovio.metasys.ui.component.event.InsertMetasysServerEvent;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.ui.wizard.objectWizard.ObjectWizard;

import java.util.EventObject;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class is responsible for inserting a site.
 */
public class InsertSiteCmd extends AbstractMacroCommand {

	private static final Logger cat = LogManager.getLogger(InsertSiteCmd.class);

	/**
	 * The helper class that manages all ComponentChangedListeners.
	 */
	private DirectableComponentHelper componentHelper = null;

	/**
	 * Default Constructor.
	 */
	InsertSiteCmd() {
		// The helper must exist before execute runs, since fireComponentChangedEvent and the
		// listener methods dereference it without a null check.
		setComponentHelper(new DirectableComponentHelper());
	}

	/**
	 * This method is invoked when the user clicks
	 * this option. It brings up the object wizard
	 * that will collect all data required to create the
	 * site.
	 */
	public void execute() {
		// The parameters are fixed to create a new site
		NavFrame frame = (NavFrame) getTarget();
		DefaultNavNodeModel theFrameworkNode = WizardUtil.getFrameworkTreeSelection(frame);

		// The argument values are fixed for site creation; the parent context comes from the
		// current selection and the default base name from the resource bundle.
		ObjectWizard objectWizard =
			new ObjectWizard(
				new Boolean(false),
				7,
				new Integer(286),
				null,
				new Boolean(true),
				theFrameworkNode,
				LangStringResources.getString("SiteWizard.DefaultBaseName"));
		DefaultWizardContainer container = objectWizard.startWizard(JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane), LangStringResources.getString("InsertSiteWizard.Title"));
		DefaultNavNodeModel newItem = objectWizard.getNewItem();
		DefaultNavNodeModel parentItem = objectWizard.getParentItem();

		if (container != null)
			container.dispose();
		// A null new item ends the command with no tree update and no events, after releasing both
		// the wizard and the helper.
		if (newItem == null) {
			cleanUp(objectWizard);
			return;
		}
		// Update every hardware navTreeView, not only the first one.
		Vector navTrees = WizardUtil.getHardwareTrees(frame);
		if (navTrees == null || navTrees.size() == 0)
		{
			cat.warn("No Hardware NavTreeView available.");
			dispose(objectWizard);
			return;
		}
		// The same new node is inserted under parentItem in each hardware tree, so every open
		// hardware view shows the site.
		for (Iterator iterator = navTrees.iterator(); iterator.hasNext();) {
			NavTreeView navTree = (NavTreeView) iterator.next();
			navTree.insertNewChild(parentItem,newItem);
		}

		// Fire the status changed event.
		if (MetasysProperties.serviceModeIsConfig())
			fireComponentChangedEvent(
				new NavNodeStatusChangedEvent(newItem.getReference()));
		String discoverSite = LangStringResources.getString("Wizard.Site.SiteDiscovery");
		String addSupervisoryDevice = LangStringResources.getString("InsertSiteWizard.SupervisoryDevice");
		String addMetasysServer = LangStringResources.getString("InsertSiteWizard.MetasysServer");
		String doNotInsert = LangStringResources.getString("InsertSiteWizard.None");
		// The returned option is compared by reference with the four strings passed in, so the
		// factory must hand back one of those same String instances; any other value, including
		// null, matches no branch and falls through to cleanUp.
		Object selectedOption = MetasysComponentFactory.instance().getInsertCmdSelection(discoverSite, addSupervisoryDevice, addMetasysServer, doNotInsert);
		if (selectedOption == doNotInsert) return;
 		if (selectedOption == addSupervisoryDevice) {
 			fireComponentChangedEvent(new InsertDeviceEvent(this));
 		}
 		else if(selectedOption == addMetasysServer) {
 			fireComponentChangedEvent(new InsertMetasysServerEvent(this));
 		}
 		else if (selectedOption == discoverSite) {
 			// Discovery runs synchronously as a nested command on the newly created site node.
 			DiscoverSiteUIMcrCmd cmd = new DiscoverSiteUIMcrCmd(newItem);
 			cmd.execute();
 		}
 		cleanUp(objectWizard);
	}

	/**
	 * Registers listeners for ComponentChanged Event.
	 */
	public void addComponentChangedListener(ComponentChangedListener l) {

		getComponentHelper().addComponentChangedListener(l);

	}

	/**
	 * Fires ComponentChanged events.
	 */
	@Override
	public void fireComponentChangedEvent(EventObject event) {

		// Overriding the inherited fire method sends every event, including those fired in
		// execute, to the listeners held by this command's helper.
		getComponentHelper().fireComponentChangedEvent(event);

	}

	/**
	 * Removes registered listeners.
	 */
	public void removeComponentChangedListener(ComponentChangedListener l) {

		getComponentHelper().removeComponentChangedListener(l);

	}

	private DirectableComponentHelper getComponentHelper() {

		return this.componentHelper;

	}

	private void setComponentHelper(DirectableComponentHelper componentHelper) {

		this.componentHelper = componentHelper;

	}

	private void cleanUp(IDisposable wiz){
		dispose(wiz);
		getComponentHelper().cleanUp();
	}

}
