package com.rennovio.metasys.ui.component.navigationtreeeditor.usernavigationtree;

import com.rennovio.domain.getnavview.Node;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.event.NavNodeStatusChangedEvent;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.navigationtreeeditor.BaseNavigationTreeView;
import com.rennovio.metasys.ui.component.navigationtreeeditor.BaseTreeComponentsDirector;
import com.rennovio.metasys.ui.component.navigationtreeeditor.NavigationTreeUtils;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.Cursor;
import java.io.FileNotFoundException;

import javax.swing.tree.TreePath;

/**
 * UserNavigationTreeView provides the navigation editor panel for user
 * navigation views.
 */
public class UserNavigationTreeView extends BaseNavigationTreeView {

	private UserTreeComponentsDirector viewDirector = new UserTreeComponentsDirector();

	public UserNavigationTreeView(final String fileName, final int orientation,
			final boolean softwareTopologyTree) {
		super(fileName, softwareTopologyTree);
	}

	public UserNavigationTreeView(final String fileName, final int orientation,
			final boolean softwareTopologyTree, final int refreshTime) {
		super(fileName, softwareTopologyTree, refreshTime);
	}

	@Override
	protected BaseTreeComponentsDirector getViewDirector() {
		return viewDirector;
	}

	@Override
	public void cleanUp() {
		// The director is dropped before the base cleanup; calling createModel or endSaving after
		// this throws a NullPointerException.
		viewDirector = null;
		super.cleanUp();
	}

	public void createModel(Node rootViewNode) {
		setModel(viewDirector.createModel(rootViewNode, isInEditMode(),
				getReference()));
	}

	/*
	 * This method is used to load the data of the tree root node and to set up
	 * the jtree
	 * @param parent reference not used
	 */
	@Override
	public void loadDataForNode(TreePath parent) {
		Node rootViewNode = null;
		try {
			String fileName = getReference();
			// If the file is missing, an error box is shown and the model is still built with a
			// null root.
			rootViewNode = NavigationTreeUtils.getUserView(fileName);
		} catch (FileNotFoundException e) {
			WizardUtil.displayErrorBox(MetasysProperties.metasysFrameRootPane,
					LangStringResources
							.getString("userview.ErrorReadingFile"));
		}

		// clear the selection buffer so that it will be regenerated with
		// the new tree structure
		initialize();

		// update tree model
		createModel(rootViewNode);
	}

	/**
	 * sets the cursor to the wait cursor
	 */
	@Override
	protected void beginSaving() {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		super.beginSaving();
	}

	/**
	 * Called when a save process is complete. Sets the cursor back to the
	 * default
	 * 
	 * @param succeeded
	 *            did the save process succeed
	 */
	@Override
	public void endSaving(boolean succeeded) {
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		super.endSaving(succeeded);

		// Listeners are told the view changed only after a successful save in config mode.
		if (succeeded && MetasysProperties.serviceModeIsConfig()) {
			String viewRef = viewDirector.getViewReference();
			NavNodeStatusChangedEvent event = new NavNodeStatusChangedEvent(
					viewRef);
			fireComponentChangedEvent(event);
		}
	}

}
