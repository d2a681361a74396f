package com.rennovio.metasys.ui.component.navigationtreeeditor.allitemsorganizer;

import com.rennovio.domain.getnavview.Node;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.ui.component.event.LoadTreeEvent;
import com.rennovio.metasys.ui.component.event.RefreshTreeEvent;
import com.rennovio.metasys.ui.component.navigationtreeeditor.BaseNavigationTreeView;
import com.rennovio.metasys.ui.component.navigationtreeeditor.BaseTreeComponentsDirector;
import com.rennovio.metasys.ui.component.navigationtreeeditor.objectOrder.IObjectOrderSaveListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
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

/**
 * AllItemsOrganizerView provides the ability to edit the organization of the devices and points 
 * that are available on the current metasys network. The view lists devices, device networks, 
 * points and point groups in an ordered manner.  The organization of this list can be changed by 
 * changing the order of the objects in the list.
 */
@SuppressWarnings("serial")
public class AllItemsOrganizerView extends BaseNavigationTreeView implements TreeExpansionListener,
																			IObjectOrderSaveListener {	
	// Instance variables
	private AllItemsOrganizerDirector	viewDirector	= 
																new AllItemsOrganizerDirector();
	private String						savingTemplate	= 
																LangStringResources											
																.getString("allitemsorganizer.saving");
	
	/**
	 * Default convenience constructor
	 */
	public AllItemsOrganizerView() {
		// Passes an empty title and false to the base view; what those two arguments control is
		// decided by BaseNavigationTreeView.
		super("", false);
	}
	
	/**
	 * Returns the director associated with this component
	 * 
	 * @return An AllItemsOrganizerDirector instance
	 */
	@Override
	protected BaseTreeComponentsDirector getViewDirector() {
		return viewDirector;
	}

	/**
	 * Initialize the component 
	 */
	@Override
	public void initialize() {
		super.initialize();
		
		// Registered after super.initialize() so that the tree panel exists; every expansion then
		// triggers the lazy child load.
		getTreePanel().getTree().addTreeExpansionListener(this);
		// The model reports save progress, success and failure back to this view, so these
		// callbacks run only after this registration.
		viewDirector.getModel().setObjectOrderSaveListener(this);
	}
	
	/**********************************************************************************************
	 **********************************************************************************************
	 ** 
	 **                         TreeExpansionListener implementation
	 ** 
	 **********************************************************************************************
	 *********************************************************************************************/

	/**
	 * Called when a node is collapsed. 
	 */
	public void treeCollapsed(TreeExpansionEvent event) {
		// Nothing to do
	}

	/**
	 * Called when a node is expanded.  Checking to see if the node is still a place holder as 
	 * we only want to fire the tree expaned event to the director if we still have placeholder 
	 * nodes.  Once we have replaced the placeholders we can ignore further tree expaned events 
	 * for this node.
	 * 
	 * @param event Tree expansion event
	 */
	public void treeExpanded(TreeExpansionEvent event) {
		TreePath path = event.getPath();
		if (path.getLastPathComponent() instanceof Node) {
			Node node = (Node)path.getLastPathComponent();
			// A node with a null or empty child collection has not loaded its children yet. A node
			// whose children are already loaded does not trigger another server request when it is
			// expanded again.
			if (node.getNode() == null || node.getNode().size() == 0) {
				fireComponentChangedEvent(new LoadTreeEvent(this, path));
			}
		}
	}

	/**
	 * Calls the director to load children nodes for the path specified
	 * 
	 * @param path A TreePath
	 */
	public void loadDataForNode(TreePath path) {
		// A null path means the whole tree is being loaded. The root is loaded first so that the
		// synchronization has a tree to work on.
		if (path == null) {
			viewDirector.loadRootNode();
			viewDirector.synchronizeWithAllItemsTree();
		}
		else {
			viewDirector.loadChildNodes(path);
		}
	}
	
	/**
	 * This method is called at the end of the save process.  It fires a RefreshTreeEvent to
	 * update the All Items tree if the onSaveFinished method was called with failures is zero.
	 * 
	 * @param isSuccess true if the save was successful
	 */
	@Override
	public void endSaving(boolean isSuccess) {
		// The base class finishes the save state before the refresh event, so the All Items tree
		// refreshes only after saving has ended.
		super.endSaving(isSuccess);
		if (isSuccess) {
			// Fire an event to update the All items tree with the modified data
			fireComponentChangedEvent(
							new RefreshTreeEvent(this, RefreshTreeEvent.TREE_TYPE.All));
		}
	}
	
	/**********************************************************************************************
	 **********************************************************************************************
	 ** 
	 **                      IObjectOrderSaveListener implementation
	 ** 
	 **********************************************************************************************
	 *********************************************************************************************/
	
	/**
	 * This method updates the progress bar to the current percentage.
	 * 
	 * @param percentComplete int indicating the percent completed.
	 */
	public void updateProgress(int percentComplete) {
		// The saving template takes the percentage as argument {0}. For example, 45 fills that
		// placeholder with "45".
		viewDirector.getTreePanel().setSaveProgressMessage(
				MessageFormat.format(savingTemplate, percentComplete));
	}
	
	/**
	 * This method is called for every item that successfully updates its order.  Calls the view 
	 * model which sets the node to not modified.
	 * 
	 * @param objectReference A String containing the reference of the object that successfully 
	 * saved.
	 */
	public void onSaveSucceeded(String objectReference) {
		viewDirector.getModel().saveSucceeded(objectReference);
	}
	
	/**
	 * This method is called when the save process has completed.  Calls the endSaving method with 
	 * true if the failures count is zero and false otherwise.  If there is an error, the error 
	 * panel is generated with 'failures' number of entries.
	 * 
	 * @param failures A HashMap representing the devices that could not be saved along with the 
	 * corresponding status code.
	 * @param totalCount An int representing the number of devices that had start the save process.
	 */
	public void onSaveFinished(HashMap<String, Integer> failures, int totalCount) {
		// Success depends only on an empty failure map, and totalCount does not affect it. A
		// single failed object makes the whole save count as failed.
		boolean isSuccess = failures.size() == 0;
		// endSaving runs before the retry dialog, so the saving state is cleared even while the
		// modal prompt is open.
		endSaving(isSuccess);

		if (!isSuccess) {
			// The saveFailed template takes the failure count as {0} and the total as {1}. For
			// example, 2 failures out of 10 gives those two numbers.
			JPanel panel = createErrorPanel(MessageFormat.format(
					LangStringResources.getString("allitemsorganizer.saveFailed"), 
							failures.size(), totalCount), buildErrorMessageList(failures));
			retryFailedSave(panel);
		}
	}
	
	/**
	 * This method generates a panel to display when there is one or more server or domain that are
	 * in a fail state.
	 * 
	 * @param preamble	 message to display before the list of failed objects
	 * @param errors	 list of messages for each failed object
	 * @return A JPanel that can be displayed when save failures occur.
	 */
	private JPanel createErrorPanel(String preamble, List<String> errors) {
		JPanel panel = new JPanel(new BorderLayout());
		JTextArea preambleArea = new JTextArea();
		
		EmptyBorder spaceBorder = new EmptyBorder(4,4,4,4);
		
		// Create the preamble area
		preambleArea.setText(preamble);
		preambleArea.setBorder(spaceBorder);
		preambleArea.setOpaque(false);
		preambleArea.setEditable(false);
		
		// put the preamble in a frame
		panel.add(preambleArea, BorderLayout.NORTH);
		
		// Create a list component
		JList warningList = new JList(errors.toArray());			
		JScrollPane scrollPane = new JScrollPane(warningList);
		// A fixed 400x150 preferred size keeps a long failure list scrolling instead of stretching
		// the dialog.
		scrollPane.setPreferredSize(new Dimension(400,150));
		// Wraps the scroll pane's own border inside a 4-pixel margin so the list lines up with the
		// text areas above and below.
		scrollPane.setBorder(new CompoundBorder(spaceBorder, scrollPane.getBorder()));
		scrollPane.setOpaque(false);
		
		panel.add(scrollPane, BorderLayout.CENTER);
		
		String postList = LangStringResources.getString("allitemsorganizer.saveFailed.retry");
		
		// Create the text area that goes after the device list
		JTextArea postListArea = new JTextArea();
		
		// Set up the post list area
		postListArea.setText(postList);
		postListArea.setBorder(spaceBorder);
		postListArea.setOpaque(false);
		postListArea.setEditable(false);
		
		// Add the post list text area
		panel.add(postListArea, BorderLayout.SOUTH);
		
		return panel;
	}
	
	/**
	 * Converts the HashMap of object references -> error codes into an ordered list of messages.
	 * 
	 * @param errors A HashMap containing the object references -> error codes
	 * @return The list of messages
	 */
	private List<String> buildErrorMessageList(HashMap<String, Integer> errors) {
		List<String> entries = new ArrayList<String>();
	
		// HashMap iteration order is arbitrary, so the entries are sorted afterwards to give the
		// user a stable, readable order.
		for(String key : errors.keySet()) {
			StringBuilder entry = new StringBuilder(key);
			Integer errorCode = errors.get(key);
			// A null error code gives just the reference with no parenthesised status text.
			if (errorCode != null) {
				entry.append(" (");
				// The integer code is looked up in enumeration set 516 to produce readable text.
				entry.append(DictionaryUtil.getEnumItem(DictionaryUtil.ERROR_CODE_NAMES, errorCode.intValue()));
				entry.append(")");
			}
			entries.add(entry.toString());
		}

		// Entries start with the object reference, so they sort by reference.
		Collections.sort(entries);
		return entries;
	}
	
	/**
	 * This method is called when it fails to write the XML node hierarchy file.
	 * 
	 * @param filePath A String containing the path to the file that we were trying to create/edit.
	 */
	public void failedToSaveXMLFile(String filePath) {
		String content = MessageFormat.format(
									LangStringResources.getString("allitemsorganizer.xmlFileSaveFailed"),
									filePath);
		
		// A plain String is passed here, while onSaveFinished passes a JPanel. JOptionPane accepts
		// either as the message.
		retryFailedSave(content);
	}
	
	/**
	 * This method confirms with the user before retrying the save operation.
	 * 
	 * @param message The message to display to the user. Could be a string or a JPanel.
	 */
	private void retryFailedSave(Object message) {
		// Ask the user if they would like to retry.
		int option = JOptionPane.showConfirmDialog(
								JOptionPane.getRootFrame(),
								message, 
								LangStringResources.getString("allitemsorganizer.title"),
								JOptionPane.YES_NO_OPTION,
								JOptionPane.ERROR_MESSAGE);
		
		// A "No" answer or a closed dialog leaves the unsaved changes modified and does not save
		// again.
		if (option == JOptionPane.YES_OPTION) {
			beginSaving();
		}
	}
}
