/*
 * Shows and edits the folder tree of one site, referenced by the string given to the constructor.
 * initialize creates the director and takes the tree panel and tool bar from it. It registers both
 * with the action state manager and lays them out, and the tool bar's Edit, Save and Cancel
 * buttons switch edit mode and fire component events. Children are loaded lazily: expanding a node
 * that has no children yet fires a LoadTreeEvent, which is answered through loadDataForNode.
 * Saving is reported back through the listener callbacks. Progress appears in the panel, and a
 * failed save opens a sorted list of failed object references with an offer to retry.
 */
package com.rennovio.metasys.ui.component.navigationtreeeditor.spacestree;

import com.rennovio.domain.getnavview.Node;
import com.rennovio.framework.command.ViewSourceContainer;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.event.ViewEnterEditModeEvent;
import com.rennovio.framework.ui.component.event.ViewExitEditModeEvent;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.event.LoadTreeEvent;
import com.rennovio.metasys.ui.component.event.RefreshTreeEvent;
import com.rennovio.metasys.ui.component.navigationtreeeditor.Action;
import com.rennovio.metasys.ui.component.navigationtreeeditor.BaseNavigationTreeView;
import com.rennovio.metasys.ui.component.navigationtreeeditor.BaseTreeComponentsDirector;
import com.rennovio.metasys.ui.component.navigationtreeeditor.objectOrder.IObjectOrderSaveListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.TreePath;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * JciComponent that displays a tree of folders in place of Views defined for a site. SpacesTreeView allows the user
 * to re-organize a site hierarchy.
 * <br>
 * 
 * This includes child classes: <br>
 * SpacesTreeToolBar <br>
 * SpacesTreePanel <br>
 * SpacesTreeTransferHandler <br>
 * SpacesTreeViewModel <br>
 * SpacesTreeDirector <br> 
 * <br>
 */
public class SpacesTreeView extends BaseNavigationTreeView implements TreeExpansionListener, IObjectOrderSaveListener
{

	private static final Logger logger = LogManager.getLogger(SpacesTreeView.class);
	/**
	 * Both templates are read once at construction; MessageFormat passes them the progress as
	 * their first argument.
	 */
	private String savingTemplate = LangStringResources.getString("spacestreeeditor.saving"); //$NON-NLS-1$
	private String pastingTemplate = LangStringResources.getString("spacestreeeditor.pasting"); //$NON-NLS-1$

	/**
	 * Passed to loadRootNode whenever the root is loaded; the constructor replaces the empty
	 * default.
	 */
	String selectedSiteReference = ""; //$NON-NLS-1$

	public SpacesTreeView(String selectedSiteReference)
	{
		super("", false); //$NON-NLS-1$
		this.selectedSiteReference = selectedSiteReference;
	}

	/**
	 * The director is created on the first call and reused on every later call; viewDirector is
	 * inherited.
	 */
	@Override
	protected BaseTreeComponentsDirector getViewDirector()
	{
		if (viewDirector == null)
		{
			viewDirector = new SpacesTreeDirector();
		}
		return viewDirector;
	}

	@Override
	public void initialize()
	{
		getViewDirector();
		if (viewDirector != null)
		{
			// The action state manager is handed over before the director initializes, and the
			// panel and tool bar are read only after that.
			viewDirector.setActionStateManager(actionStateManager);
			viewDirector.initialize();
			treePanel = viewDirector.getTreePanel();
			treeToolBar = viewDirector.getToolBar();
			// These registrations let later setEnabled calls reach both the tool bar and the popup
			// menu.
			actionStateManager.addListener(treeToolBar);
			actionStateManager.addListener(treePanel.getPopupMenu());

			// These start enabled; jbInit may disable Edit again, depending on the user's
			// permissions.
			actionStateManager.setEnabled(Action.EDIT, true);
			actionStateManager.setEnabled(Action.SAVE, true);
			actionStateManager.setEnabled(Action.CANCEL, true);
			treePanel.setEditMode(editMode);
			treeToolBar.setEditMode(editMode);

			try
			{
				// A failure here is only logged, so the expansion listener and the save listener
				// below are still attached.
				jbInit();
			}
			catch (Exception e)
			{
				logger.error("initialize: Unable to create the GUI.", e); //$NON-NLS-1$
			}
		}
		getTreePanel().getTree().addTreeExpansionListener(this);

		((SpacesTreeDirector) viewDirector).getModel().setObjectOrderSaveListener(this);
	}

	@Override
	protected void jbInit() throws Exception
	{
		// Clears earlier children so that a repeated call does not add the tool bar and panel
		// twice.
		removeAll();
		setMinimumSize(new Dimension(300, 300));
		setPreferredSize(new Dimension(300, 300));
		setLayout(new BorderLayout());

		add(treeToolBar, BorderLayout.NORTH);
		add(treePanel, BorderLayout.CENTER);

		treeToolBar.addEditActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				setEditMode(true);
				fireComponentChangedEvent(new ViewEnterEditModeEvent(new ViewSourceContainer(SpacesTreeView.this)));
				revalidate();
				repaint();
			}

		});
		treeToolBar.addSaveActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Completion comes back through onSaveFinished, which calls endSaving.
				beginSaving();
			}

		});
		treeToolBar.addCancelActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Cancel leaves edit mode, resets the director's view and fires a load event to
				// rebuild the tree, then announces the exit from edit mode.
				setEditMode(false);
				((SpacesTreeDirector)getViewDirector()).resetView();
				fireLoadTreeEvent();
				fireComponentChangedEvent(new ViewExitEditModeEvent(new ViewSourceContainer(SpacesTreeView.this))); 
				revalidate();
				repaint();
			}
		});

		// 70004: modify permission, 70008: view permission
		if (!MetasysProperties.userAuthorizationRecord.getPermissionForAction(getCategory(), 70004))
		{
			// Edit stays disabled for users without the modify permission, although Save and
			// Cancel keep their initial state.
			actionStateManager.setEnabled(Action.EDIT, false);
		}
		setViewPermitted(MetasysProperties.userAuthorizationRecord.getPermissionForAction(getCategory(), 70008));
	}

	/**
	 * Collapsing needs no work, because loaded children are kept.
	 */
	@Override
	public void treeCollapsed(TreeExpansionEvent e)
	{
	}

	@Override
	public void treeExpanded(TreeExpansionEvent e)
	{
		TreePath tp = e.getPath();
		if (tp.getLastPathComponent() instanceof Node)
		{
			Node node = (Node) tp.getLastPathComponent();
			// A node whose child list is null or empty asks for its children on every expansion,
			// including a node that really has no children.
			if (node.getNode() == null || node.getNode().size() == 0)
			{
				// children not loaded yet, request them
				fireComponentChangedEvent(new LoadTreeEvent(this, tp));
			}
		}
	}

	@Override
	public void loadDataForNode(TreePath path)
	{
		// A null path means the root, which is loaded for the stored site reference and then
		// synchronized; any other path loads only that node's children.
		if (path == null)
		{
			((SpacesTreeDirector) viewDirector).loadRootNode(selectedSiteReference);
			((SpacesTreeDirector) viewDirector).synchronizeWithSpacesTree();
		}
		else
		{
			((SpacesTreeDirector) viewDirector).loadChildNodes(path);
		}
	}

	/**
	 * Indicates to view the end of the saving operation.
	 * 
	 * @param succeeded
	 *            indicated that the operation was successful.
	 */
	@Override
	public void endSaving(boolean succeeded)
	{
		super.endSaving(succeeded);
		// The tree and panel are re-enabled whether or not the save succeeded.
		treePanel.getTree().setEnabled(true);
		treePanel.setEnabled(true);
		if (succeeded)
		{
			if (!((SpacesTreeDirector) viewDirector).spaceViewExists())
			{
				/**
				 * If SpacesView doesn't already exist and has been added as a result
				 * of this save then the navigation frame needs a refresh too.
				 */
				MetasysComponentDirector.getNavFrame().refresh();
			}
			// Listeners are told to refresh the spaces tree only after a successful save.
			fireComponentChangedEvent(new RefreshTreeEvent(this, RefreshTreeEvent.TREE_TYPE.Spaces));
		}
	}

	@Override
	public void updateProgress(int progress)
	{
		// For example, progress 40 is inserted into the saving template as its first argument.
		viewDirector.getTreePanel().setSaveProgressMessage(MessageFormat.format(savingTemplate, Integer.valueOf(progress)));
	}

	public void updatePasteProgress(int progress)
	{
		viewDirector.getTreePanel().setSaveProgressMessage(MessageFormat.format(pastingTemplate, Integer.valueOf(progress)));
	}

	public void endPaste()
	{
		// The progress message is cleared before the director finishes the paste.
		viewDirector.getTreePanel().setSaveProgressMessage(""); //$NON-NLS-1$
		((SpacesTreeDirector) viewDirector).endPaste();
	}

	@Override
	public void onSaveSucceeded(String objRef)
	{
		// An empty reference means no single object to report. Clearing the selection first makes
		// the reset count as a change, so selection listeners run again.
		if (objRef.isEmpty())
		{
			/**
			 * Re-applies the current selection. 
			 */
			TreePath[] treePaths = treePanel.getTree().getSelectionPaths();
			treePanel.getTree().setSelectionPaths(null);
			treePanel.getTree().setSelectionPaths(treePaths);
		}
		else
		{
			((SpacesTreeDirector)viewDirector).getModel().saveSucceeded(objRef);
		}
	}

	@Override
	public void onSaveFinished(HashMap<String, Integer> errorObjlist, int totalAttempts)
	{
		// The save counts as successful only when no object failed. For example, 3 entries out of
		// 10 attempts make it fail, with 3 and 10 filled into the message.
		boolean success = errorObjlist.size() == 0 ? true : false;
		endSaving(success);
		if (!success)
		{
			retryFailedSave(createErrorPanel(MessageFormat.format(LangStringResources.getString("spacestreeeditor.saveFailed"), errorObjlist.size(), totalAttempts),//$NON-NLS-1$
					buildErrorMessageList(errorObjlist)));
		}
	}

	/**
	 * Puts the message at the top, the failed entries in a scrolled 400x150 list in the centre,
	 * and the retry question at the bottom. All three use the same 4-pixel padding.
	 */
	private JPanel createErrorPanel(String message, List<String> errorList)
	{
		JPanel errorPane = new JPanel(new BorderLayout());

		JTextArea topPaneText = new JTextArea();
		EmptyBorder padding = new EmptyBorder(4, 4, 4, 4);
		topPaneText.setText(message);
		topPaneText.setBorder(padding);
		topPaneText.setOpaque(false);
		topPaneText.setEditable(false);
		errorPane.add(topPaneText, BorderLayout.NORTH);

		JList list = new JList(errorList.toArray());

		JScrollPane errorScroll = new JScrollPane(list);
		errorScroll.setPreferredSize(new Dimension(400, 150));
		errorScroll.setBorder(new CompoundBorder(padding, errorScroll.getBorder()));
		errorScroll.setOpaque(false);
		errorPane.add(errorScroll, BorderLayout.CENTER);

		String footer = LangStringResources.getString("spacestreeeditor.saveFailed.retry"); //$NON-NLS-1$
		JTextArea bottomPaneText = new JTextArea();
		bottomPaneText.setText(footer);
		bottomPaneText.setBorder(padding);
		bottomPaneText.setOpaque(false);
		bottomPaneText.setEditable(false);
		errorPane.add(bottomPaneText, BorderLayout.SOUTH);

		return errorPane;
	}

	/**
	 * Each entry is the object reference, followed by its error code name in parentheses when the
	 * code is not null. For example, {"b"=null, "a"=5} gives "a (name of 5)" and then "b". The
	 * list is sorted because HashMap iteration order is not specified.
	 */
	private List<String> buildErrorMessageList(HashMap<String, Integer> errorObjlist)
	{
		List<String> errorList = new ArrayList<String>();
		for (String objRef : errorObjlist.keySet())
		{
			StringBuilder errorText = new StringBuilder(objRef);
			Integer errorCode = errorObjlist.get(objRef);
			if (errorCode != null)
			{
				errorText.append(" ("); //$NON-NLS-1$
				errorText.append(DictionaryUtil.getEnumItem(DictionaryUtil.ERROR_CODE_NAMES, errorCode.intValue()));
				errorText.append(")"); //$NON-NLS-1$
			}
			errorList.add(errorText.toString());
		}
		Collections.sort(errorList);
		return errorList;
	}

	/**
	 * Nothing is done when an XML file cannot be saved.
	 */
	@Override
	public void failedToSaveXMLFile(String fileName)
	{
	}

	private void retryFailedSave(Object messageArea)
	{
		final int retryOption = JOptionPane.showConfirmDialog(JOptionPane.getRootFrame(), messageArea,
				LangStringResources.getString("spacestreeeditor.title"), JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
		// Only a Yes answer starts beginSaving again; No or closing the dialog leaves the unsaved
		// changes as they are.
		if (retryOption == JOptionPane.YES_OPTION)
		{
			beginSaving();
		}
	}
}
