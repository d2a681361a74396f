/*
 * Modal dialog, opened from a JCFeatureDialog, that offers the attributes of the node's system
 * object which the owner does not yet hold. Each attribute appears as a check box with a combo for
 * its IO direction. init fetches the system through the Tomahawk soap object, collects candidates
 * with findAttributesToAdd, then lays the rows out in columns of at most 20. OK appends the
 * checked candidates, with their chosen direction, to the owner's attributes, updates the owner's
 * row count, refreshes it and closes. Cancel only closes.
 */
package com.rennovio.lct;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class JCAddFeatureDialog extends JCDialog {
	/**
	 * Holds candidates from the system object that the owner does not already hold. Only the first
	 * numberOfRows entries are filled.
	 */
	private JCAttribute[] attributesToAdd;
	/**
	 * First set to the system's node count (or 3 when no system is found) to size the arrays.
	 * findAttributesToAdd then resets it to the number of candidates actually found.
	 */
	private int numberOfRows;

	private JCFeatureDialog owner;
	private JCheckBox[] checkBox;
	private JComboBox[] comboBox;

	/**
	 * Combo labels loaded from resources when the class initializes. They are also matched against
	 * combo entries to pick each initial selection.
	 */
	public static String INPUT = Tomahawk.getResources().getString("string.Input");
	public static String OUTPUT = Tomahawk.getResources().getString("string.Output");
	public static String BOTH = Tomahawk.getResources().getString("string.Both");

	public static final int ATTRIBUTES = 0;
	public static final int IO = 1;
	public static final int COLUMNS = 2;
	public static final int ROW_HEIGHT = 25;

	/**
	 * owner is cast to JCFeatureDialog, so it must be one. Node and owner are both set before
	 * init, which reads both.
	 */
	public JCAddFeatureDialog(JDialog owner, JCNode node) {
		super(owner, true);

		setNode(node);
		this.owner = (JCFeatureDialog)owner;
		setResizable(false);
		init();
	}

	// Private methods
	private void init() {
		JCSoapSystem sys = 
			((JCSoap)(getTomahawk().getSoap())).getSystemObject(super.getNode().getReferenceValue(), super.getNode().getClassid());

		numberOfRows = 3;
		if(sys != null) {
			numberOfRows = sys.getNodeCount();
		}
		attributesToAdd = new JCAttribute[numberOfRows];

		// Find the attributes to add
		findAttributesToAdd();

		// Columns are derived from the candidate count. For 45 rows: 44/20+1 = 3 columns and
		// (45+2)/3 = 15 rows per column. With 0 rows, integer division gives 1 column of 0 rows.
		int numberOfColumns = (numberOfRows - 1) / 20 + 1;
		int numberOfRowsPerColumn = (numberOfRows + numberOfColumns - 1) / numberOfColumns;

		// Opens beside the owner's right edge, level with its top. Width is 300 per column; height
		// is 100 plus 25 per row, so 15 rows give 475.
		this.setBounds(new Rectangle(
				(int)owner.getBounds().getX()+(int)owner.getBounds().getWidth(),
				(int)owner.getBounds().getY(),
				300*numberOfColumns,
				100+ROW_HEIGHT*numberOfRowsPerColumn));

		this.getContentPane().setLayout(new BorderLayout());

		checkBox = new JCheckBox[numberOfRows];
		comboBox = new JComboBox[numberOfRows]; 
		JPanel mainPanel;
		if(numberOfColumns > 1) {
			mainPanel = new JPanel(new GridLayout(1,numberOfColumns));
			JPanel[] panels = new JPanel[numberOfColumns];
			for(int i = 0; i < numberOfColumns; i++) {
				panels[i] = new JPanel(new JCColumnLayout(this, "120,120"));
				mainPanel.add(panels[i]);
			}
			
			for(int i = 0; i < numberOfRows; i++) {
				checkBox[i] = new JCheckBox(attributesToAdd[i].getAttrName());
				// Row i goes into panel i / rows-per-column, so with 15 per column, row 31 lands
				// in the third panel.
				panels[i/numberOfRowsPerColumn].add(checkBox[i]);
				comboBox[i] = newComboBox(attributesToAdd[i]);
				panels[i/numberOfRowsPerColumn].add(comboBox[i]);
			}
		} else {
			mainPanel = new JPanel(new JCColumnLayout(this, "120,120"));
			for(int i = 0; i < numberOfRows; i++) {
				checkBox[i] = new JCheckBox(attributesToAdd[i].getAttrName());
				mainPanel.add(checkBox[i]);
				comboBox[i] = newComboBox(attributesToAdd[i]);
				mainPanel.add(comboBox[i]);
			}
		}
		this.getContentPane().add(mainPanel, BorderLayout.CENTER);

		addButtonPanel(null);
	}

	private JComboBox newComboBox(JCAttribute attr) {
		JComboBox comboBox=new JComboBox();
		addComboBoxEntries(attr, comboBox);
		// Preselects the entry for the attribute's current IO value. If that entry is absent, such
		// as Input on a read-only attribute, the combo keeps its first entry.
		if(attr.getIoValue() == JCAttribute.INPUT) {
			selectEntry(comboBox, INPUT);
		} else if(attr.getIoValue() == JCAttribute.OUTPUT) {
			selectEntry(comboBox, OUTPUT);
		} else {
			selectEntry(comboBox, BOTH);
		}
		return comboBox;
	}

	// Selects the entry whose label matches the given text.
	private void selectEntry(JComboBox comboBox, String label) {
		// Matches on toString, which is the JComboBoxEntry label. With no match, the selection is
		// left unchanged.
		String text = (label != null) ? label : "";
		for(int i = 0; i < comboBox.getItemCount(); i++) {
			if(text.equals(comboBox.getItemAt(i).toString())) {
				comboBox.setSelectedIndex(i);
				return;
			}
		}
	}

	private void addComboBoxEntries(JCAttribute attr, JComboBox comboBox) {
		// Input is offered unless the IO type is READONLY, Output always, and Both only for
		// prioritized attributes, so every combo has at least one entry.
		if(attr.getIoType() != JCAttribute.READONLY) {
			comboBox.addItem(new JComboBoxEntry(INPUT, JCAttribute.INPUT));
		}
		comboBox.addItem(new JComboBoxEntry(OUTPUT, JCAttribute.OUTPUT));
		if(attr.isPrioritized()) {
			comboBox.addItem(new JComboBoxEntry(BOTH, JCAttribute.BOTH));
		}
	}

	private void findAttributesToAdd() {
		JCAttribute[] currentAttr = owner.attributes;
		JCSoapSystem sys = 
			((JCSoap)(getTomahawk().getSoap())).getSystemObject(getNode().getReferenceValue(), getNode().getClassid());
		int index = 0;
		numberOfRows = 0;
		
		// Duplicates are found with JCAttribute.equals, which compares names, so a system node
		// whose name matches an owner attribute is left out. The array was sized to the node
		// count, so index cannot pass its end.
		for( int i = 0; sys != null && i < sys.getNodeCount(); i++) {
			JCAttribute attr = new JCAttribute(sys.getNode(i).getAttrNum(),
					sys.getNode(i).getType(),
					sys.getNode(i).getDefaultIO());
			attr.setAttrName(sys.getNode(i).getName());

			boolean alreadyAdded = false;
			if(currentAttr != null) {
				for(int j = 0; (alreadyAdded == false) && (j < currentAttr.length); j++) {
					if (currentAttr[j].equals(attr)) {
						alreadyAdded = true;
					}
				}
			}

			if (!alreadyAdded) {
				attributesToAdd[index++] = attr;
				numberOfRows++;
			}
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String str = e.getActionCommand(); 
		if (str.equals("OK")) { 
			onOK();
		} else if (str.equals("Cancel")) {
			onCancel();
		}
	}

	private void onOK() {

		// Works in two passes: first count the existing attributes plus checked rows to size the
		// array, then copy the existing attributes and append the checked candidates.
		int numberOfNewAttributes = 0;
		if(owner.attributes != null) {
			numberOfNewAttributes += owner.attributes.length;
		}
		for(int i = 0; i < numberOfRows; i++) {
			if (checkBox[i].isSelected()) {
				++numberOfNewAttributes;
			}
		}

		JCAttribute[] newAttributes = new JCAttribute[numberOfNewAttributes];

		// Load the current attributes first into the list followed by the new attributes.
		int index = 0;
		if(owner.attributes != null) {
			for(int i = 0; i < owner.attributes.length; i++) {
				newAttributes[index++] = owner.attributes[i];
			}
		}
		for(int i = 0; i < numberOfRows; i++) {
			if(checkBox[i].isSelected()==true) {
				newAttributes[index] = attributesToAdd[i];

				JComboBoxEntry str=(JComboBoxEntry)comboBox[i].getSelectedItem();
				// The chosen IO value is written into the candidate object itself before it joins
				// the owner's list.
				newAttributes[index++].setIoValue(str.getValue());
			}
		}

		// The owner's list and row count are replaced before refresh(false) is called.
		owner.attributes = newAttributes;
		owner.numberOfRows = index;
		
		owner.refresh(false);
		dispose();
	}

	private void onCancel() {
		dispose();
	}

	private class JComboBoxEntry {
		private String entry;
		private int value;
		public JComboBoxEntry(String entry, int io)	{				
			// A null label becomes empty, so toString never returns null to the combo or to
			// selectEntry.
			this.entry = (entry != null) ? entry : ""; 
			this.value = io;
		}

		public int getValue() {
			return value;
		}

		@Override
		public String toString() {
			return entry;
		}
	}
}
