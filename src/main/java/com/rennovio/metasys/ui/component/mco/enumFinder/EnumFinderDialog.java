package com.rennovio.metasys.ui.component.mco.enumFinder;

import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.table.TableUtilities;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.mco.enumFinder.dictionary.EnumFinderDictionary;
import com.rennovio.metasys.ui.component.mco.enumFinder.dictionary.IEnumSet;
import com.rennovio.metasys.ui.component.mco.enumFinder.patternHighlight.PatternHighlightingTable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * Modal dialog that enables users to search for an enum within standard and custom
 * enum sets.  Selecting a valid enum set will update its backing field.
 */
public class EnumFinderDialog extends JDialog {
	
	/** Default width for this dialog. */
	private static final int DEFAULT_WIDTH 	= 800;
	
	/** Default height for this dialog. */
	private static final int DEFAULT_HEIGHT = 600;
	
	/** Action command for enter key press in the table. */
	private static final String TABLE_ENTER_ACTION = "tableEnter";
	
	/** Backing field for this enum finder. */
	private Integer preSelectedSetId;
	
	/** Backing model for PatternHighlighlingTable. */
	private EnumFinderDictionary dictionary;
	
	
	/** Triggered by pressing enter in a search bar. */
	private Action searchAction;
	
    	/** Visible after the user selects a valid result set and disappears if user selects an invalid set. */
	private JTable selectedSetTable;
	private JScrollPane selectedSetScroll;
	
    	/** Holds an arbitrary number of search bars. This enables users to search a single table according
    	    to multiple phrases. */
	private JPanel searchBarsPanel;
	
	private JPanel buttonPanel;
	private JButton okButton;
	private JButton cancelButton;
	
    	/** Clicking this button adds a new search bar. */
	private JButton addButton;
	
	/** Displays the selected set's name and ID. */
	private JLabel selectedSetTableLabel;
	
	/** Main panel of this dialog - holds most of the ui components. */
	private JPanel enumFinderPanel;
	
	/** JTable for searching. Features on-the-fly filtering. */
	PatternHighlightingTable searchTable;	
	
	/**
	 * Constructor. Creates an enumFinderDialog.
	 * 
	 * @param setIds				set of distinct set IDs in the ComboBox that preceded this.
	 * @param preSelectedSetId		the originally-selected Id.
	 * @param parentRef				reference to device dataType belongs to
	 */
	public EnumFinderDialog(int[] setIds, Integer preSelectedSetId, FullyQualifiedReference parentRef) {
		// Modal, so showDialog blocks until the dialog is disposed and then reads the selection.
		super(JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane), true);
		this.dictionary = new EnumFinderDictionary(setIds, parentRef);
		this.preSelectedSetId = preSelectedSetId;
		
		initialize();
		
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Closing the window clears the selection, so showDialog returns null just as for
				// Cancel.
				cancelAction();
			}
		});
	}
	
	/**
	 * Add this enum finder searchPanel, button panels to this JDIalog
	 * 
	 * 	enumFinderPanel (GridBagLayout)
	 * 
	 * 		|-----searchBarPanel----|	-----add button------|
	 * 		
	 * 		|--------searchTable (+scrollbar)------------------|
	 * 	
	 * 		|-selectedSetTableScroll (+label)(added dynamically--|
	 * 
	 * 	buttonPanel
	 * 
	 * 		|---OK---|--Cancel--|
	 */
	private void initialize() {
		this.setTitle(LangStringResources.getString("EnumFinder.title")); // "Enum Finder"
		
		// enumFinderPanel uses grid bag layout
		this.enumFinderPanel = new JPanel();
		this.enumFinderPanel.setLayout(new GridBagLayout());
		
		this.searchAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				// With no rows there is nothing to select, and setRowSelectionInterval(0, 0) would
				// throw.
				if (searchTable.getRowCount() <= 0)
					return;
				
				// search "button", i.e. pushing enter while a search field
				// is focused, will cause focus to shift over to the table
				// and the first row is selected
				searchTable.setRowSelectionInterval(0, 0);
				searchTable.requestFocus();
				
				// When every visible row belongs to one set, Enter accepts it at once; the row
				// selected above is what gets returned.
				if (isOnlyOneEnumMatched())
					dispose();
			}
		};
		
		// create searchBar input panel
		initSearchBarsPanel();
		initAddButton();
		
		// create search table
		initSearchTable();
		
		// Fills grid row 4, between the results table in row 3 and the details label in row 5.
		addHorizontalSeparatorToPanel(this.enumFinderPanel, 4, 30, 0);
		
		// set table for extra information about a selected enum set
		initSelectedSetTable();
		
		// first search bar
		this.addSearchBar();
		
		// create button panel
		initButtonPanel();
		
		this.enumFinderPanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		
		// by default, do not show the details table.
		this.setSelectedSetTableVisible(false);
				
		// select the row with the pre-selected set id by default.
		int selectedRow = getCurrentSetIdTableRowIndex(preSelectedSetId);
		// An unknown or null-matched ID falls back to row 0; this throws when the table has no
		// rows at all.
		searchTable.setRowSelectionInterval(selectedRow, selectedRow);
				
		JPanel dialogPanel = new JPanel(new BorderLayout());
		
		dialogPanel.add(this.enumFinderPanel, BorderLayout.CENTER);
		dialogPanel.add(buttonPanel, BorderLayout.SOUTH);
		
		this.add(dialogPanel);
	}
	
	private void initSearchBarsPanel() {
		// "Search Criteria" label
		this.addLabel(this.enumFinderPanel, "EnumFinder.searchCriteria", 0, 0);
		
		// filter text bars are added to this panel by user
		this.searchBarsPanel = new JPanel();
		// Zero rows with one column: the grid grows downward as search bars are added.
		GridLayout gl = new GridLayout(0, 1);
		gl.setVgap(3); // add padding between JTextFields
		this.searchBarsPanel.setLayout(gl);
		
		// add prompt panel
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.gridy = 1;
		c.weightx = 1.0;
		this.enumFinderPanel.add(this.searchBarsPanel, c);
	}
	
	/**
	 * "+" button which adds new search bars.
	 */
	private void initAddButton () {
		this.addButton = new JButton("+");
		this.addButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				addSearchBar();
			}
		});
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 1;
		c.anchor = GridBagConstraints.FIRST_LINE_END;
		c.insets = new Insets(0, 10, 0, 0);
		this.enumFinderPanel.add(this.addButton, c);
	}
	
	/**
	 * Add a new search JTextField to searchBarsPanel.
	 */
	void addSearchBar() {
		JTextField newSearchField = new JTextField();
		this.searchBarsPanel.add(newSearchField);
		// The table filters on every registered field, so each new bar narrows the results
		// further.
		this.searchTable.addFilterTextComponent(newSearchField);
		
		// search "button", i.e. pushing enter while a search field is focused,
		// triggers the search action.
		newSearchField.addActionListener(this.searchAction);
		
		// Without revalidate the new field is added but not laid out until the next resize.
		this.enumFinderPanel.revalidate(); // causes new search bar to appear
		
		// limit to 5 search bars
		if (this.searchTable.getFilterTextCount() >= 5)
			this.addButton.setEnabled(false);
	}
	
	/**
	 * Creates a PatternHighlightingTable containing all available enum sets
	 * matching the search parameters.  Features a secondary table for further
	 * information about a selected row.
	 */
	@SuppressWarnings("serial")
	private void initSearchTable() {
		// label for search table
		this.addLabel(this.enumFinderPanel, "common.results", 2, 15); // "Results"
		
		// Double-clicking goes through okButton, so it behaves exactly like OK and uses the same
		// closing path.
		this.searchTable = new EnumHighlightingTable(this.dictionary) {
			@Override
			protected void onRowDoubleClick(int index) {
				// double-clicking a row is equivalent to selecting that row and pressing "OK"
				okButton.doClick();
			}
		};
		
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.gridx = 0;
		c.gridy = 3;
		c.weightx = 1.0;
		c.gridwidth = 2;
		c.weighty = 1.0;
		
		this.enumFinderPanel.add(new JScrollPane(this.searchTable), c);
		
		// populate the selected set table any time the selected row changes
		this.searchTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				populateSelectedSetTable();
				setEnumSetDetailsLabel();
				// When the selection is cleared, getSelectedRow is -1; the scroll is asked for an
				// invalid row's rectangle and moves nothing.
				searchTable.scrollRectToVisible(new Rectangle(searchTable.getCellRect(searchTable.getSelectedRow(), 0, true)));
			}
		});
		
		// pressing enter inside the table closes the dialog with the current selection
		searchTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), TABLE_ENTER_ACTION);
		searchTable.getActionMap().put(TABLE_ENTER_ACTION, new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Enter inside the table closes the dialog and keeps the selection, which is the
				// same as OK.
				dispose();
			}
		});
		
		// add a little padding to each table column, but don't stretch out to viewport
		TableUtilities.sizeToFitTableColumn(searchTable, false);
	}
	
	/**
	 * Adds enum details of the current selected enum set to selectedSetTabe.
	 */
	void populateSelectedSetTable() {
		// get current selected set
		DefaultTableModel model = (DefaultTableModel)selectedSetTable.getModel();
		
		// remove previous values
		model.setRowCount(0);
		
		// populate table with new values
		IEnumSet enumSet = getSelectedEnumSet();
		if (enumSet != null) {
			for (Integer enumId : enumSet.getEnumIds()) {
				model.addRow(new Object[] {
					enumId,
					enumSet.get(enumId.intValue())
				});
			}
		}
		
		// if no result was found, do not show details table
		this.setSelectedSetTableVisible(model.getRowCount() > 0);
	}
	
	/**
	 * Sets the details label text to the selected set's name and ID.
	 */
	void setEnumSetDetailsLabel() {
		IEnumSet selectedSet = getSelectedEnumSet();
		// On a null set the label keeps its previous text; it is hidden anyway whenever the
		// details table is empty.
		if (selectedSet != null && selectedSetTableLabel != null) {
			String labelText = String.format("%s (ID=%d)",
					selectedSet.getSetName(), 
					selectedSet.getSetID());
	        
			selectedSetTableLabel.setText(labelText);
			return;
		}
	}
	
	/**
	 * Hide or show table details, as well as a label which identifies the
	 * selected set.
	 */
	private void setSelectedSetTableVisible(boolean isVisible) {
		// initSelectedSetTable must run before this, or these fields are null.
		this.selectedSetTableLabel.setVisible(isVisible);
		this.selectedSetScroll.setVisible(isVisible);
	}
	
	private static void addHorizontalSeparatorToPanel(JPanel panel, int row, int topPadding, int bottomPadding) {
		// horizontal separator
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 2;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(topPadding, 0, bottomPadding, 0);
		   
		panel.add(new JSeparator(SwingConstants.HORIZONTAL), c);
	}

	private void initSelectedSetTable() {
		// "Enum Set" label
		this.selectedSetTableLabel = this.addLabel(this.enumFinderPanel, "EnumFinder.enumSetDetails", 5, 20);
		
		// "Enum ID", "Enum Value"
		DefaultTableModel model = new DefaultTableModel();
		model.addColumn(LangStringResources.getString("EnumFinder.enumId"));
		model.addColumn(LangStringResources.getString("EnumFinder.enumValue"));
		
		this.selectedSetTable = new JTable(model);
		// A width of 1 lets GridBag set the width; 200 sets the table's preferred height.
		this.selectedSetTable.setPreferredScrollableViewportSize(new Dimension(1,200));
		
		// table should not be editable
		this.selectedSetTable.setEnabled(false);
		
		this.selectedSetScroll = new JScrollPane(this.selectedSetTable);
		
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.gridx = 0;
		c.gridy = 6;		
		c.gridwidth = 2;
		// Gives the details area part of the extra height, while the results table keeps weight
		// 1.0.
		c.weighty = 0.66;
		this.enumFinderPanel.add(this.selectedSetScroll, c);
	}
	
	/**
	 * Panel containing OK and Cancel buttons.
	 */
	private void initButtonPanel() {
		// OK button
		this.okButton = new JButton();
		this.okButton.setText(LangStringResources.getString("common.ok")); // "OK"
		this.okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// OK only closes the dialog; the row still selected is the result.
				dispose();
			}
		});
		
		// Cancel button
		cancelButton = new JButton();
		cancelButton.setText(LangStringResources.getString("common.cancel")); // "Cancel"
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				cancelAction();
				// The selection is cleared before dispose so showDialog returns null.
				dispose();
			}
		});
		
		buttonPanel = new JPanel();
		FlowLayout fl = new FlowLayout();
		fl.setAlignment(FlowLayout.RIGHT);
		buttonPanel.setLayout(fl);
		
		// OK button
		buttonPanel.add(okButton);
		
		// Cancel button
		buttonPanel.add(cancelButton);
	}
	
	/**
	 * Cancel button action command.
	 */
	public void cancelAction() {
		// With no selected row, getSelectedEnumSetId returns null, which callers read as cancel.
		this.searchTable.clearSelection();
	}
	
	/**
	 * Used to label various GUI elements.
	 * 
	 * @param panel					panel to add this label to
	 * @param langStringPropPath	path of lang string for this label
	 * @param row					row number in grid bag layout
	 * @param topPadding			add a little space above the label
	 * @return						a reference to the created label
	 */
	private JLabel addLabel(JPanel panel, String langStringPropPath, int row, int topPadding) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = row;
        c.anchor = GridBagConstraints.LAST_LINE_START;
        c.insets = new Insets(topPadding, 0, 2, 0);
        
		JLabel label = new JLabel(LangStringResources.getString(langStringPropPath));
        label.setFont(label.getFont().deriveFont(Font.BOLD, 14f)); // 14pt bold
        panel.add(label, c);
        
        return label;
	}
	
	/**
	 * Launch a dialog for the enum finder.
	 * @return				the selected set's id
	 */
	public Integer showDialog() {
		this.setSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));
		this.setResizable(true);
		this.setLocationRelativeTo(getParent());
		// Blocks here because the dialog is modal; the selection is read after it closes.
		this.setVisible(true);
		return getSelectedEnumSetId();
	}

    
    /**
     * Finds the row index given a setID. There are no guarantees on which 
     * row will selected when more than one row contains the same setID.
	 * @param setId			a setID
	 * @return				index of next row within searchTable that contains
	 * 							that ID
     */
    private int getCurrentSetIdTableRowIndex(Integer setId) {
    	// The set ID is model column 0, mapped here to its view position in case the columns were
    	// reordered.
    	int columnIndex = this.searchTable.convertColumnIndexToView(0);
    	for (int i = 0; i < this.searchTable.getRowCount(); i++) {
    		// A null setId matches no row, so the search falls back to row 0.
    		if (setId != null && setId.equals((Integer)this.searchTable.getValueAt(i, columnIndex))) {
    			return i;
    		}
    	}
    	
        return 0;
    }
	
	/**
	 * @return			IEnumSet that is currently selected
	 */
	public IEnumSet getSelectedEnumSet() {
		// Returns whatever the dictionary returns for a null ID when nothing is selected.
		return dictionary.get(this.getSelectedEnumSetId());
	}
	
	/**
	 * @return			ID of set that is currently selected
	 */
	public Integer getSelectedEnumSetId() {
		int selectedRow = searchTable.getSelectedRow();
		if (selectedRow >= 0 && dictionary != null)
			return (Integer)searchTable.getValueAt(selectedRow, searchTable.convertColumnIndexToView(0));
		else
			return null;
	}
	
	/**
	 * True if the table contains only one distinct set.
	 */
	boolean isOnlyOneEnumMatched() {
		// Throws when the table has no rows; the search action checks the row count before calling
		// this.
		int modelIndex = searchTable.convertColumnIndexToView(0);
		int lastId = (Integer)searchTable.getValueAt(0, modelIndex);
		
		for (int i = 1; i < searchTable.getRowCount(); i++) {
			// Compares unboxed ints, so equal IDs above the Integer cache range still compare as
			// equal.
			if (lastId != (Integer)searchTable.getValueAt(i, modelIndex))
				return false;
		}
		return true;
	}
}
