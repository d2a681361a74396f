/*
 * A preferences panel that edits an ordered list of predefined strings, either reasons or
 * annotations depending on the type passed in. The constructor copies the stored list from
 * SystemPreferenceManager into a Vector that backs a single-selection JList. The add, delete,
 * move-up and move-down actions change that Vector, reload the list data, set panelChanged and
 * fire a panel-changed event. saveSystemChanges writes the Vector back only when panelChanged is
 * set, while applyChanges reloads it from the manager and drops unsaved edits.
 */
package com.rennovio.metasys.ui.component.preferences.mve;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.ui.component.preferences.PreferencesPanel;
import com.rennovio.metasys.ui.component.preferences.SystemPreferenceManager;
import com.rennovio.metasys.ui.component.security.ParentContainer;
import com.rennovio.metasys.ui.wizard.JCIVertFlowPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class PredefinedStringsPanel extends PreferencesPanel implements ListSelectionListener
{
	private static final long serialVersionUID = 31L;
	/**
	 * Upper bound on the text length that ValidKeyDocument lets the entry field hold.
	 */
	private static final int MAX_CHARS = 255;
	public static final int REASONS = 1;
	public static final int ANNOTATIONS = 2;
	
	/**
	 * Picks which stored list is edited. For a value other than REASONS or ANNOTATIONS, the
	 * switches load and save nothing and values stays null.
	 */
	private int type = -1;
	/**
	 * True while the Vector holds edits made since the last save or apply.
	 */
	private boolean panelChanged = false;
	/**
	 * Stays true after the first save that wrote data, so saveSystemChanges keeps returning true
	 * on later calls.
	 */
	private boolean panelEverChanged = false;
	/**
	 * Shared model for theList and every action. applyChanges replaces it with a fresh copy.
	 */
	private Vector<String> values = null;
	private JList theList = null;
	private JTextField entryField = null;
	private Dimension buttonSize = new Dimension(120, 23);
	
	private JButton addButton;
	private JButton deleteButton;
	private JButton moveUpButton;
	private JButton moveDownButton;
	
	public PredefinedStringsPanel(ParentContainer jciparent, int type) 
	{
		super(jciparent);
		this.type = type;
		
		switch(type)
		{
		case REASONS:
			// new Vector copies the elements, so edits touch only this panel's Vector until
			// saveSystemChanges passes it to the manager.
			values = new Vector<String>(SystemPreferenceManager.getInstance().getPredefinedReasonsWithoutLookups());
			break;
		case ANNOTATIONS:
			values = new Vector<String>(SystemPreferenceManager.getInstance().getPredefinedAnnotations());
			break;
		}
		
		initUI();
	}
	
	public void valueChanged(ListSelectionEvent evt)
	{
		// With no values only the delete button is switched off; the move buttons keep their
		// current state.
		if (values == null)
		{
			deleteButton.setEnabled(false);
			return;
		}
		else if (values.size() == 0)
		{
			deleteButton.setEnabled(false);
			return;
		}
		
		boolean authorized = isUserAuthorizedForSystemEdit();
		deleteButton.setEnabled(!theList.isSelectionEmpty() && authorized);
		// Example: with three items and index 2 selected, move-up is enabled and move-down is
		// disabled because isSelectedIndex(2) is true.
		moveUpButton.setEnabled(!theList.isSelectedIndex(0) && !theList.isSelectionEmpty() && authorized);
		moveDownButton.setEnabled(!theList.isSelectedIndex(values.size() - 1) && !theList.isSelectionEmpty() && authorized);
		
		if (deleteButton.isEnabled())
			deleteButton.requestFocus();
	}
	
	private void initUI()
	{
		String label1 = null;
		String label2 = null;
		switch(type)
		{
		case REASONS:
			label1 = LangStringResources.getString("mve.reason_entry_label"); 
			label2 = LangStringResources.getString("mve.reason_list_label");
			break;
		case ANNOTATIONS:
			label1 = LangStringResources.getString("mve.annotation_entry_label"); 
			label2 = LangStringResources.getString("mve.annotation_list_label");
			break;
		default:
			label1 = LangStringResources.getString("mve.reason_entry_label"); 
			label2 = LangStringResources.getString("mve.reason_list_label");
			break;
		}
		
		JPanel addAndDeletePanel = new JPanel(new BorderLayout(10, 10));
		entryField = new JTextField();
		// The document is replaced before the listener is attached, so getDocument below returns
		// the ValidKeyDocument and the listener sees its changes.
		entryField.setDocument(new ValidKeyDocument());
		addButton = new JButton(new addAction());
		addButton.setPreferredSize(buttonSize);
		// Add stays disabled until check sees text. Whitespace-only text enables it, but addAction
		// trims and ignores blank entries.
		addButton.setEnabled(false);
		// Without system-edit authorization nothing can be typed here, so check never enables the
		// add button.
		entryField.setEnabled(isUserAuthorizedForSystemEdit());
		entryField.getDocument().addDocumentListener(new DocumentListener(){
			public void insertUpdate(DocumentEvent evt){ check(); }
			public void removeUpdate(DocumentEvent evt){ check(); }
			public void changedUpdate(DocumentEvent evt){ check(); }
			
			void check()
			{
				addButton.setEnabled(entryField.getText().length() > 0);
			}
		});
		addAndDeletePanel.add(entryField, BorderLayout.CENTER);
		addAndDeletePanel.add(addButton, BorderLayout.EAST);
		addAndDeletePanel.setBorder(BorderFactory.createTitledBorder(label1));
		
		
		JPanel listPanel = new JPanel(new BorderLayout(10, 10));
		theList = new JList(values);
		// Single selection means getSelectedIndices in the actions returns at most one index.
		theList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		theList.addListSelectionListener(this);
		
		JCIVertFlowPanel listButtons = new JCIVertFlowPanel();
		deleteButton = new JButton(new deleteAction());
		deleteButton.setPreferredSize(buttonSize);
		deleteButton.setEnabled(false);
		moveUpButton = new JButton(new moveUpAction());
		moveUpButton.setPreferredSize(buttonSize);
		moveUpButton.setEnabled(false);
		moveDownButton = new JButton(new moveDownAction());
		moveDownButton.setPreferredSize(buttonSize);
		moveDownButton.setEnabled(false);
		listButtons.setInsets(new Insets(5, 10, 5, 10));
		listButtons.addVertically(deleteButton);
		listButtons.addVertically(moveUpButton);
		listButtons.addVertically(moveDownButton);
		
		listPanel.add(new JScrollPane(theList), "Center");
		listPanel.add(listButtons, "East");
		listPanel.setBorder(BorderFactory.createTitledBorder(label2));

		setLayout(new BorderLayout(10, 10));
		JPanel tempPanel = new JPanel(new BorderLayout());
		// systemPanel is inherited from PreferencesPanel and sits above the entry box.
		tempPanel.add(systemPanel, BorderLayout.NORTH);
		tempPanel.add(addAndDeletePanel, BorderLayout.CENTER);
		this.add(tempPanel, BorderLayout.NORTH);
		this.add(listPanel, BorderLayout.CENTER);
		
	}
	
	@Override
	public BitSet isChanged()
	{
		// Only bit 0 is used, mirroring panelChanged; the other bits stay clear.
		BitSet ret = new BitSet(3);
		ret.set(0, panelChanged);
		return ret;
	}
	
	@Override
	public boolean isPanelChanged()
	{
		return panelChanged;
	}
	
	@Override
	public boolean areUserChangesValid()
	{
		return true;
	}
	
	@Override
	public boolean saveUserChanges()
	{
		// This panel writes nothing at user or expert level; only saveSystemChanges stores data.
		return false;
	}
	
	@Override
	public boolean areExpertChangesValid()
	{
		return true;
	}
	
	@Override
	public boolean saveExpertChanges()
	{
		return false;
	}
	
	@Override
	public boolean areSystemChangesValid()
	{
		return true;
	}
	
	@Override
	public boolean saveSystemChanges()
	{
		// The flag is cleared before the write, and a call with no pending edits writes nothing
		// and returns panelEverChanged.
		if (panelChanged)
		{
			panelEverChanged = true;
			panelChanged = false;
			
			switch(type)
			{
			case REASONS:
				SystemPreferenceManager.getInstance().setPredefinedReasons(values);
				break;
			case ANNOTATIONS:
				SystemPreferenceManager.getInstance().setPredefinedAnnotations(values);
				break;
			}
		}
		return panelEverChanged;
	}
	
	@Override
	public String getInvalidFieldNames()
	{
		return null;
	}
	
	@Override
	public void applyChanges()
	{
		switch(type)
		{
		case REASONS:
			values = new Vector<String>(SystemPreferenceManager.getInstance().getPredefinedReasonsWithoutLookups());
			break;
		case ANNOTATIONS:
			values = new Vector<String>(SystemPreferenceManager.getInstance().getPredefinedAnnotations());
			break;
		}
		
		// setListData installs a new model for the fresh Vector, which also clears the selection.
		theList.setListData(values);
		validate();
		
		panelChanged = false;
	}
	
	@Override
	protected void cleanup()
	{
		// getListenerList returns class and listener entries in alternating order. Copying them
		// first keeps the iteration independent of the removals, and the instanceof check skips
		// the Class entries.
		Object[] objs = eventList.getListenerList();
		List<Object> eventsToRemove = new ArrayList<Object>();
		
		for (Object obj : objs)
			eventsToRemove.add(obj);
		
		for (Object obj : eventsToRemove)
		{
			if (obj instanceof ChangeListener)
				eventList.remove(ChangeListener.class, ((ChangeListener)obj));
		}
	}
	
	private class deleteAction extends AbstractAction
	{
		private static final long serialVersionUID = 31L;

		public deleteAction()
		{
			putValue(Action.NAME, LangStringResources.getString("common.delete"));
		}
		
		public void actionPerformed(ActionEvent a)
		{
			if (theList.isSelectionEmpty())
				return;
			
			int[] listIndices = theList.getSelectedIndices();
			
			panelChanged = true;
			// Removes from the highest index down so earlier removals don't shift later indices.
			for (int i = listIndices.length - 1; i >= 0; i--)
				values.remove(listIndices[i]);
			
			theList.setListData(values);
			// setListData cleared the selection, so it is restored. Example: with [a,b,c],
			// deleting index 2 leaves size 2, which is not greater than 2, so index 1 is selected;
			// deleting index 0 selects index 0, now b.
			if (values.size() > listIndices[0])
				theList.setSelectedIndex(listIndices[0]);
			else if (values.size() > 0)
				theList.setSelectedIndex(values.size() - 1);
			
			validate();
			firePanelChangedEvent();
		}
	}
	
	private class addAction extends AbstractAction
	{
		private static final long serialVersionUID = 31L;

		public addAction()
		{
			putValue(Action.NAME, LangStringResources.getString("common.add"));
		}
		
		public void actionPerformed(ActionEvent a)
		{
			String entry = entryField.getText();
			// Blank input after trimming is ignored, and duplicates aren't checked, so the same
			// string can be added twice.
			if (entry == null)
				return;
			
			entry = entry.trim();
			if (entry.length() > 0)
			{
				values.add(entry);
				// Clearing the field fires removeUpdate, and check then disables the add button
				// again.
				entryField.setText("");
				theList.setListData(values);
				validate();
				panelChanged = true;
				firePanelChangedEvent();
			}
		}
	}
	
	private class moveDownAction extends AbstractAction
	{
		private static final long serialVersionUID = 31L;

		public moveDownAction()
		{
			putValue(Action.NAME, LangStringResources.getString("userview.MoveDown"));
		}
		
		public void actionPerformed(ActionEvent a)
		{
			if (theList.isSelectionEmpty())
				return;
			// This guard repeats the button's enabled rule, so values.get(i + 1) below stays in
			// range for the single selected index.
			if (theList.isSelectedIndex(values.size() - 1))
				return;
			
			int[] listIndices = theList.getSelectedIndices();
			
			panelChanged = true;
			for(int i : listIndices)
			{
				// Swaps the item with its successor. Example: [a,b,c] with index 0 selected
				// becomes [b,a,c], and the selection moves to index 1.
				String thisOne = values.get(i);
				String nextOne = values.get(i + 1);
				values.set(i, nextOne);
				values.set(i + 1, thisOne);
			}
			
			theList.setListData(values);
			// Reselects the moved item at its new position, because setListData cleared the
			// selection.
			for(int i : listIndices)
				theList.addSelectionInterval(i + 1, i + 1);
			validate();
			firePanelChangedEvent();
		}
	}
	
	private class moveUpAction extends AbstractAction
	{
		private static final long serialVersionUID = 31L;

		public moveUpAction()
		{
			putValue(Action.NAME, LangStringResources.getString("userview.MoveUp"));
		}
		
		public void actionPerformed(ActionEvent a)
		{
			if (theList.isSelectionEmpty())
				return;
			// Guard against the first item, so values.get(i - 1) below stays in range.
			if (theList.isSelectedIndex(0))
				return;
			
			int[] listIndices = theList.getSelectedIndices();
			
			panelChanged = true;
			for(int i : listIndices)
			{
				// Swaps the item with its predecessor. Example: [a,b,c] with index 2 selected
				// becomes [a,c,b], and the selection moves to index 1.
				String thisOne = values.get(i);
				String prevOne = values.get(i - 1);
				values.set(i, prevOne);
				values.set(i - 1, thisOne);
			}
			
			theList.setListData(values);
			for(int i : listIndices)
				theList.addSelectionInterval(i - 1, i -1);
			validate();
			firePanelChangedEvent();
		}
	}
	
	// Limits the entry field to MAX_CHARS characters, truncating inserted text that would exceed it
	private class ValidKeyDocument extends PlainDocument 
	{
		private static final long serialVersionUID = 31L;

		public ValidKeyDocument() 
		{
			super();
		}
		
		public void insertString(int offset, String str, AttributeSet attr)
				throws BadLocationException 
		{
			// strLen is the remaining capacity. Example: with 250 characters present, pasting 10
			// inserts only the first 5; at 255 characters an empty string is inserted.
			int strLen = MAX_CHARS - getLength();
			super.insertString(offset,
					(str.length() > strLen ? str.substring(0, strLen) : str),
					attr);
		}
	}
}
