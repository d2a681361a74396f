/*
 * Searches the reference strings of a Node tree with a pattern built from the find field and the
 * chosen search mode, lists each match with its proposed replacement in a table, and writes
 * replacements back into the selected or all matched nodes. Find empties the old results, builds a
 * Regex and walks the tree on a background thread. Each match is posted to the event dispatch
 * thread as a table row, and stopRunnable, queued after the walk, re-enables Find. A hidden fourth
 * column keeps each Node so Replace can call setReference with the After text. searchText and
 * replaceText are shared by the search thread and the cell renderer, and dataChanged reports
 * whether any replacement ran.
 */
package com.rennovio.metasys.ui.component.navigationtreeeditor;

import com.rennovio.domain.getnavview.Node;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.ui.component.table.DefaultSortableTableModel;
import com.rennovio.framework.ui.component.table.SortableJTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.regex.PatternSyntaxException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FindAndReplacePanel extends JPanel {

	private static final Logger logger = LogManager.getLogger(FindAndReplacePanel.class);

	/**
	 * Model column indexes; NODE_COL is removed from the view's column model, so only indexes 0 to
	 * 2 also work as view columns in the renderer.
	 */
	private final int ICON_COL = 0;
	private final int BEFORE_COL = 1;
	private final int AFTER_COL = 2;
	private final int NODE_COL = 3;

	/**
	 * SITES and DEVICES are display strings the radio buttons put in the find field; DEVICES is
	 * compared with the field text again when Find runs.
	 */
	private final String SITES = LangStringResources.getString("userview.allSiteNames");
	private final String DEVICES = LangStringResources.getString("userview.allDeviceNames");
	/**
	 * Pattern for one or more letters, digits, underscores, spaces or hyphens; it has no colon or
	 * slash, so a match stops at those separators.
	 */
	private final String OBJ_CHARS = "[a-zA-Z_0-9 -]+";

	private JTextField findTextField;
	private JTextField replaceTextField;

	private JButton findButton;
	private JButton replaceButton;
	private JButton replaceAllButton;
	private JButton clearButton;
	private JButton closeButton;

	private JRadioButton siteCheckBox;
	private JRadioButton deviceCheckBox;
	private JRadioButton objectCheckBox;

	private SortableJTable table;
	private ResultTableModel model;
	private JStatusBar statusBar;

	/**
	 * Root of the tree that Find walks; replacements change its descendants in place.
	 */
	private Node node;

	/**
	 * Its part before the first ':' fills the replace field in site mode, and class 348 nodes
	 * whose reference equals it are skipped by the search.
	 */
	private String reference;
	private Runnable stopRunnable;
	private ResultRenderer resultRenderer;
	/**
	 * Set on the event thread by Find, then read by the search thread and by the renderer for
	 * highlighting; device mode prefixes both with ':'.
	 */
	private String searchText;
	private String replaceText;
	private MessageFormat foundMsg;
	private MessageFormat replacedMsg;
	private MessageFormat highlightMsg;

	/**
	 * Set to true by Replace and Replace All and never reset; returned by dataChanged.
	 */
	private boolean changed;

	public FindAndReplacePanel(String reference, Node node)
	{

		this.reference = reference;
		this.node = node;

		setLayout(new BorderLayout());

		JPanel findReplacePanel = new JPanel();
		findReplacePanel.setLayout(new GridBagLayout());

		JLabel findLabel = new JLabel(LangStringResources.getString("userview.find"));
		JLabel replaceLabel = new JLabel(LangStringResources.getString("userview.replaceWith"));

		findTextField = new JTextField();
		replaceTextField = new JTextField();

		// Runs after every key release in either field, so Find is enabled only while both fields
		// hold text.
		KeyAdapter keyListener = new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				updateFindButton();
			}
		};

		findTextField.addKeyListener(keyListener);
		replaceTextField.addKeyListener(keyListener);

		// foundMsg takes a row count, replacedMsg a replaced count and a total, and highlightMsg
		// the three parts before, inside and after a match.
		foundMsg = new MessageFormat(LangStringResources.getString("userview.result.found"));
		replacedMsg = new MessageFormat(LangStringResources.getString("userview.result.replaced"));
		highlightMsg = new MessageFormat(LangStringResources.getString("userview.result.highlight"));
		findButton = new JButton(LangStringResources.getString("userview.findButton"));
		findButton.setEnabled(false);
		findButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// removeAllRows also resets the sort, so new rows arrive in tree order.
				model.removeAllRows();
				table.removeSortableIcon();
				statusBar.clearMessage();

				boolean isWholeWord = false;

				Regex regex;

				try {
					searchText = findTextField.getText();
					replaceText = replaceTextField.getText();

					// Site mode ignores the field text and matches the run of name characters at
					// the very start of the reference (\A); whole-word is set in this mode.
					if (siteCheckBox.isSelected()) {
						searchText = "\\A[a-zA-Z_0-9 -]+";
						isWholeWord = true;
					} else if (deviceCheckBox.isSelected()) {
						// In device mode the DEVICES placeholder means any name; then ':' is put
						// in front of both texts, so typed "AHU1" with "AHU2" becomes ":AHU1"
						// replaced by ":AHU2".
						if (searchText.equals(DEVICES)) {
							searchText = OBJ_CHARS;
							isWholeWord = true;
						}
						searchText = ":".concat(searchText);
						replaceText = ":".concat(replaceText);
					}
					// A find text that does not compile as a pattern throws
					// PatternSyntaxException, and the click then does nothing more.
					regex = new Regex(searchText, isWholeWord);

				} catch (PatternSyntaxException pse) {
					//sorry, we consider your search string a failure............
					return;
				}

				// Find stays disabled until stopRunnable runs; start also clears the status
				// message.
				findButton.setEnabled(false);
				statusBar.start();

				// Runs off the event thread; each row is posted with invokeLater, and stopRunnable
				// is posted after the walk, so it runs after every row has been added.
				Runnable searchRunnable = new Runnable() {
					@Override
					public void run() {
						// JStatusBar.setMessage posts to the event thread when called from another
						// thread.
						statusBar.setMessage(foundMsg.format(new Object[] { 0 }));
						traverseReferences(node, regex);
						SwingUtilities.invokeLater(stopRunnable);
					}
				};

				new Thread(searchRunnable, "FIND AND REPLACE THREAD").start();
			}
		});

		clearButton = new JButton(LangStringResources.getString("common.clear"));
		clearButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// In site mode the fields are fixed by the radio button, so Clear empties only the
				// results.
				if (!siteCheckBox.isSelected()) {
					findTextField.setText("");
					replaceTextField.setText("");
				}

				model.removeAllRows();
				statusBar.clearMessage();

				updateFindButton();
			}
		});

		replaceButton = new JButton(LangStringResources.getString("userview.replaceButton"));
		replaceButton.setEnabled(false);
		replaceButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				statusBar.start();

				// Both counts are read before updateRows removes the replaced rows.
				int numberOfSelected = table.getSelectedRowCount();
				int numberOfTotal = table.getRowCount();

				//model needs to be aware of all rows to be removed so removal can be done in reverse
				model.updateRows(table.getSelectedRows());
				statusBar.setMessage(replacedMsg.format(new Object[] { numberOfSelected, numberOfTotal }));
				statusBar.stop();
				changed = true;
			}
		});

		replaceAllButton = new JButton(LangStringResources.getString("userview.replaceAllButton"));
		replaceAllButton.setEnabled(false);
		replaceAllButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				statusBar.start();

				// The total is read before updateAllRows empties the model, so the message reports
				// it twice, as replaced and as total.
				int numberOfTotal = model.getRowCount();
				model.updateAllRows();

				statusBar.setMessage(replacedMsg.format(new Object[] { numberOfTotal, numberOfTotal }));
				statusBar.stop();
				changed = true;
			}
		});

		closeButton = new JButton(LangStringResources.getString("common.close"));
		closeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				// Closes only when this panel's root is a JDialog; any other host is left open.
				Component c = SwingUtilities.getRoot(FindAndReplacePanel.this);
				if (c instanceof JDialog) {
					((JDialog) c).dispose();
				}
			}
		});

		// Default mode: the typed find and replace text is used unchanged.
		objectCheckBox = new JRadioButton(LangStringResources.getString("userview.option.all"), true);

		siteCheckBox = new JRadioButton(LangStringResources.getString("userview.option.site"));
		siteCheckBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent itemEvent) {

				// On selection both fields are filled and locked; reference must contain ':',
				// since indexOf returns -1 otherwise and substring(0, -1) throws.
				if (itemEvent.getStateChange() == java.awt.event.ItemEvent.SELECTED) {
					findTextField.setText(SITES);
					findTextField.setEnabled(false);
					replaceTextField.setText(reference.substring(0, reference.indexOf(':')));
					replaceTextField.setEnabled(false);
					updateFindButton();
				} else {
					findTextField.setText("");
					findTextField.setEnabled(true);
					replaceTextField.setText("");
					replaceTextField.setEnabled(true);
					updateFindButton();
				}
			}
		});

		deviceCheckBox = new JRadioButton(LangStringResources.getString("userview.option.device"));
		deviceCheckBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent itemEvent) {
				// On deselection the find text is cleared only if it still shows DEVICES, so typed
				// text survives.
				if (itemEvent.getStateChange() == java.awt.event.ItemEvent.SELECTED) {
					findTextField.setText(DEVICES);
					updateFindButton();
				}
				else {
					if (findTextField.getText().equals(DEVICES)) {
						findTextField.setText("");
					}
				}
			}
		});

		// The group keeps the three modes exclusive; switching deselects the old button before
		// selecting the new one, so its listener runs first.
		ButtonGroup radioButtonGroup = new ButtonGroup();
		radioButtonGroup.add(objectCheckBox);
		radioButtonGroup.add(siteCheckBox);
		radioButtonGroup.add(deviceCheckBox);

		// Labels sit in column 0, the fields span columns 1 to 3 and take the extra width, and the
		// buttons sit in column 4.
		findReplacePanel.add(findLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 6, 0, 6), 0, 0));
		findReplacePanel.add(replaceLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(6, 6, 10, 6), 0, 0));
		findReplacePanel.add(findTextField, new GridBagConstraints(1, 0, 3, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(10, 0, 0, 6), 0, 0));
		findReplacePanel.add(replaceTextField, new GridBagConstraints(1, 1, 3, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(6, 0, 10, 6), 0, 0));
		findReplacePanel.add(findButton, new GridBagConstraints(4, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 6), 0, 0));
		findReplacePanel.add(clearButton, new GridBagConstraints(4, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 0, 10, 6), 0,
				0));

		JPanel resultsPanel = new JPanel(new BorderLayout());

		resultRenderer = new ResultRenderer();
		model = new ResultTableModel();
		table = new SortableJTable();
		table.setDefaultRenderer(Object.class, resultRenderer);
		table.getTableHeader().setReorderingAllowed(false);
		table.setModel(model);
		// Hides the Node column from the view only; the model keeps the Node at NODE_COL for
		// updateRow.
		table.getColumnModel().removeColumn(table.getColumnModel().getColumn(NODE_COL));
		// Replace is enabled only while rows are selected; events still adjusting during a drag
		// are ignored.
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (!e.getValueIsAdjusting()) {
					replaceButton.setEnabled(table.getSelectedRowCount() > 0);
				}
			}
		});
		table.getColumnModel().getColumn(ICON_COL).setMaxWidth(20);
		// Fires on every model change, including each added row and each removal, so Replace All
		// tracks whether any rows remain.
		model.addTableModelListener(new TableModelListener() {
			@Override
			public void tableChanged(TableModelEvent e) {
				replaceAllButton.setEnabled(model.getRowCount() > 0);
			}
		});

		JPanel tablePanel = new JPanel(new BorderLayout(0, 0));
		tablePanel.add(new JScrollPane(table), BorderLayout.CENTER);
		tablePanel.setBorder(BorderFactory.createTitledBorder(LangStringResources.getString("userview.results")));

		statusBar = new JStatusBar();

		JPanel rightPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		rightPanel.add(replaceAllButton);
		rightPanel.add(replaceButton);
		rightPanel.add(closeButton);

		resultsPanel.add(tablePanel, BorderLayout.CENTER);
		resultsPanel.add(rightPanel, BorderLayout.SOUTH);

		JPanel searchPanel = new JPanel(new GridBagLayout());
		searchPanel.setBorder(BorderFactory.createTitledBorder(LangStringResources.getString("userview.option.search")));
		searchPanel.add(objectCheckBox, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		searchPanel.add(siteCheckBox, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		searchPanel.add(deviceCheckBox, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		// An empty filler with weight 1 takes the spare width and keeps the radio buttons at the
		// left.
		searchPanel.add(new JPanel(), new GridBagConstraints(1, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		JPanel topPanel = new JPanel(new BorderLayout(0, 0));
		topPanel.add(findReplacePanel, BorderLayout.CENTER);
		topPanel.add(searchPanel, BorderLayout.SOUTH);

		add(topPanel, BorderLayout.NORTH);
		add(resultsPanel, BorderLayout.CENTER);
		add(statusBar, BorderLayout.SOUTH);

		// Posted to the event thread by the search thread when its walk ends.
		stopRunnable = new Runnable() {
			@Override
			public void run() {
				statusBar.stop();
				findButton.setEnabled(true);
			}
		};
	}

	/**
	 * Depth-first, parent-before-children walk, run on the search thread. Nodes with a null
	 * reference or class id 2001 are not matched but their children are still visited. A non-empty
	 * result from find counts as a match, and the row holds class id, old reference, new reference
	 * and the Node.
	 */
	private void traverseReferences(Node node, Regex regex)
	{
		final String ref = node.getReference();

		if (ref != null && node.getClassId() != 2001) {

			// skip class 348 nodes that hold this panel's own reference
			if (node.getClassId() != 348 || !ref.equals(reference)) {

				// Both strings are computed here on the search thread, so the posted row holds
				// values fixed at this point.
				final String foundRefBefore = regex.find(ref);
				final String foundRefAfter = regex.replace(ref, replaceText);

				if (foundRefBefore.length() > 0)
				{
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							model.addRow(new Object[] { node.getClassId(), ref, foundRefAfter, node });
							// The count is read after the add, so the message counts rows as they
							// arrive.
							statusBar.setMessage(foundMsg.format(new Object[] { model.getRowCount() }));
						}
					});
				}
			}
		}

		// A null child list ends the recursion at this node.
		if (node.getNode() != null)
		{
			for (Node childNode : node.getNode())
			{
				traverseReferences(childNode, regex);
			}
		}
	}

	private void updateFindButton()
	{
		// In device mode the DEVICES placeholder fills the find field, but Find stays disabled
		// until replace text is typed.
		findButton.setEnabled(findTextField.getText().length() > 0 &&
			replaceTextField.getText().length() > 0);
	}

	/**
	 * Package-private; true once any replacement has run since construction.
	 */
	boolean dataChanged()
	{
		return changed;
	}

	/**
	 * Case-insensitive search for the first plain-text occurrence of searchItem, not a pattern.
	 * The matched span drops a leading ':' and a trailing '/' or ':'. For "Bldg:AHU1/Fan" and
	 * ":ahu1", index 4 becomes 5, end stays 9, giving "Bldg:", "AHU1", "/Fan". An empty item, no
	 * match or any exception returns the original text.
	 */
	private String highlight(String wholeOriginal, String searchItem) {
		String result = null;

		// Only the copies are lowercased; the substrings are cut from wholeOriginal, so the shown
		// text keeps its case.
		searchItem = searchItem.toLowerCase();
		String wholeLowercase = wholeOriginal.toLowerCase();

		try {
			//sanity check
			if (searchItem.length() > 0) {
				int foundIndex = wholeLowercase.indexOf(searchItem);
				int foundEndIndex = foundIndex + searchItem.length();
				if (foundIndex < foundEndIndex && foundIndex >= 0) {
					// don't highlight a leading colon
					if (wholeLowercase.charAt(foundIndex) == ':') {
						foundIndex++;
					}
					// don't include last forward-slash or colon
					if (wholeLowercase.charAt(foundEndIndex-1) == '/' || wholeLowercase.charAt(foundEndIndex-1) == ':'){
						foundEndIndex--;
					}
					// Return highlighted reference with 3 segmented blocks.
					result = highlightMsg.format(new Object[] { wholeOriginal.substring(0, foundIndex), wholeOriginal.substring(foundIndex, foundEndIndex), wholeOriginal.substring(foundEndIndex) });
				}
			}
		} catch (Exception e) {
			logger.error(e);
		}
		// The unformatted text is the fallback whenever no highlight was built.
		return (result != null) ? result : wholeOriginal;
	}

	/**
	 * Builds cell text and icon per column; column is a view index, which matches the model here
	 * because the hidden Node column is the last one. The icon column converts the stored class id
	 * to an icon and shows "**Missing Resource**" when none is found; Before and After cells
	 * highlight searchText and replaceText.
	 */
	private class ResultRenderer extends DefaultTableCellRenderer {
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			Icon icon = null;
			String str = "";
			switch (column) {
			case ICON_COL:
				// The value is the class id that traverseReferences stored in column 0.
				icon = IconResources.getIcon(Integer.valueOf(value.toString()).intValue(), true);
				if (icon == null) {
					str = "**Missing Resource**";
				}
				break;
			case BEFORE_COL:
				str = highlight(value.toString(), searchText);
				break;
			case AFTER_COL:
				str = highlight(value.toString(), replaceText);
				break;
			default:
				break;
			}

			setIcon(icon);
			setText(str);

			return this;
		}
	}

	/**
	 * Result rows of class id, old reference, new reference and Node; sortCol and ascending record
	 * the last sort requested through sortByColumn.
	 */
	private class ResultTableModel extends DefaultSortableTableModel {
		private int sortCol = -1;
		private boolean ascending = true;
		private final Vector<String> headers;

		public ResultTableModel() {
			super();

			// Four headers, with blanks for the icon column and the hidden Node column.
			headers = new Vector<>(4);
			headers.add(" ");
			headers.add(LangStringResources.getString("userview.result.column1"));
			headers.add(LangStringResources.getString("userview.result.column2"));
			headers.add(" ");

			setColumnIdentifiers(headers);
		}

		//all columns are sortable
		public boolean isColumnSortable(int column) {
			return true;
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}

		/**
		 * Removes from index 0 until empty, then resets sorting to column -1, ascending.
		 */
		public void removeAllRows() {
			while (getRowCount() > 0) {
				removeRow(0);
			}
			endSorting();
		}

		public void endSorting() {
			sortCol = -1;
			ascending = true;
			sortByColumn(sortCol, ascending);
		}

		@Override
		public void sortByColumn(int col, boolean ascending) {
			sortCol = col;
			this.ascending = ascending;
			super.sortByColumn(col, ascending);
			// Every sort fires a full data-changed event, which also updates Replace All's enabled
			// state.
			fireTableDataChanged();
		}

		//updates a single node
		private void updateRow(int index) {
			((Node) this.getValueAt(index, NODE_COL)).setReference(table.getValueAt(index, AFTER_COL).toString());
		}

		/**
		 * Writes each row's After text into its Node first, then empties the model, so indexes
		 * stay valid during the updates.
		 */
		public void updateAllRows() {
			for (int index=0; index < getRowCount(); index++) {
				updateRow(index);
			}
			removeAllRows();
		}

		/**
		 * Updates every selected Node first, then removes rows from the highest index down. For
		 * rows [1, 3], row 3 goes first; removing 1 first would shift old row 3 to index 2.
		 */
		public void updateRows(int[] rows) {

			List<Integer> sortedRow = new ArrayList<>(rows.length);

			for (int i = 0; i < rows.length; i++) {
				updateRow(rows[i]);
				sortedRow.add(new Integer(rows[i]));
			}

			// Ascending then reversed gives descending order for the removal loop.
			Collections.sort(sortedRow);
			Collections.reverse(sortedRow);

			for (Integer row: sortedRow) {
				removeRow(row);
			}
		}
	}
}
