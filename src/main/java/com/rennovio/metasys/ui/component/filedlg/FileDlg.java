package com.rennovio.metasys.ui.component.filedlg;

import com.rennovio.domain.filelists.FileList;
import com.rennovio.domain.filelists.FileListEntry;
import com.rennovio.metasys.ui.component.filedlg.filetree.FileTreePanel;
import com.rennovio.metasys.ui.component.filedlg.filetree.FileTreeSelectionListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This is the basic file dialog assembly. Subclasses supply the file list, base directory, button actions, optional content
 * and selection handling.
 * 
 * To use this dialog you must do the following:
 * 
 * Step 1: Write the buttons you need
 * 
 * Step 2: associate these buttons to the actions you want to occur in the event it happens.
 * 
 * Step 3: Instantiate object and initialize
 */
public abstract class FileDlg extends JDialog implements FileTreeSelectionListener {
	private FileTreePanel theTreePanel = new FileTreePanel();
	private JPanel mainPanel = new JPanel();
	private JPanel buttonPanel = new JPanel();
	private JPanel contentPanel = new JPanel();

	protected Map buttonMap = new HashMap();

	public FileDlg(final Frame owner, final String title) {
		// Modal, so the constructor of a subclass blocks in setVisible until the dialog is hidden.
		super(owner, title, true);
		mainPanel.setLayout(new BorderLayout());
		buttonPanel.setLayout(new FlowLayout());
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(buttonPanel, BorderLayout.SOUTH);
		mainPanel.add(contentPanel, BorderLayout.SOUTH);
		mainPanel.add(theTreePanel, BorderLayout.CENTER);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(mainPanel, BorderLayout.CENTER);
	}

	/**
	 * Calls the abstract hooks, so subclass fields they read, such as the base directory, must be
	 * set before this runs.
	 */
	public void initialize() {
		// getFileList() may return null after a failed load; the tree panel receives that value as
		// is.
		theTreePanel.setFileList(getFileList(), getBaseDirectory());
		setButtonActions(getButtonActions());
		Component content = getContent();
		if (content != null) {
			setContent(content);
		}
		// The dialog listens to its own tree and passes selections to handleSelectionChanged.
		addFileTreeSelectionListener(this);
	}

	protected DefaultMutableTreeNode findNodeWithUserObj(String userObj) {
		return theTreePanel.findNodeWithUserObj(userObj);
	}

	protected DefaultMutableTreeNode findNodeForDirectory(String dirToFind) {
		return theTreePanel.findNodeForDirectory(dirToFind);
	}

	/**
	 * This is done separately from initialize to allow us to intercept that a network failure occurred and close the dialog. No one wants to see a dialog
	 * that pops up and gives no indication of what the status is to the user.
	 */
	protected abstract FileList getFileList();

	/**
	 * @return the BaseDirectory for this dialog
	 */
	protected abstract String getBaseDirectory();

	/**
	 * This is pure virtual so the derived classes have to be specific
	 */
	protected abstract Action[] getButtonActions();

	/**
	 * This is pure virtual so the derived classes have to be specific
	 * 
	 * @return a component or null if no specific content is desired
	 */
	protected abstract Component getContent();

	/**
	 * This is pure virtual so the derived classes have to be specific
	 */
	protected abstract void handleSelectionChanged(FileListEntry[] curSelection);

	public void setButtonActions(Action[] theButtonActions) {
		if (theButtonActions == null) {
			return;
		}
		// Buttons are keyed by their action's NAME value; actions with the same name overwrite
		// earlier map entries, although each button is still added to the panel.
		buttonMap.clear();
		for (int i = 0; i < theButtonActions.length; i++) {
			JButton button = new JButton(theButtonActions[i]);
			buttonPanel.add(button);
			buttonMap.put(theButtonActions[i].getValue(Action.NAME), button);
		}
	}

	public void setContent(Component curContent) {
		contentPanel.add(curContent);
	}

	public void addFileTreeSelectionListener(FileTreeSelectionListener curListener) {
		theTreePanel.addFileTreeSelectionListener(curListener);
	}

	public void removeFileTreeSelectionListener(FileTreeSelectionListener curListener) {
		theTreePanel.removeFileTreeSelectionListener(curListener);
	}

	protected void allowMultiSelect(boolean masterSwitchControl) {
		theTreePanel.allowMultiSelect(masterSwitchControl);

	}

	public void selectionChanged(FileListEntry[] newlySelectedItems) {
		handleSelectionChanged(newlySelectedItems);
	}
}
