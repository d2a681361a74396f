/*
 * Builds the Swing panel for the multi-edit dialog: instruction text, then a reset button above a
 * scrollable property table. OK and Cancel are handed to the inherited action area through
 * addAction. The constructor lays out the UI and then installs a fresh view model, so the table
 * always has a model. A controller may later call setViewModel with its own model, which replaces
 * the table model. Renderers and editors registered by class reach the cells through that model's
 * getColumnClass, and the header renderer hides the icon column's header text.
 */
package com.rennovio.metasys.ui.component.dllr.view.loadsummary.multiedit;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.JCIInstructionPanel;
import com.rennovio.framework.ui.component.table.NavigatableJTable;
import com.rennovio.framework.ui.component.table.TableUtilities;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class renders the Multi-edit view of a series of loads.
 */
public class MultiEditViewImpl extends JCIInstructionPanel implements MultiEditView {
	/**
	 * Pixel width of column 0, the icon column in MultiEditTableModel; minimum and maximum are
	 * both set to it so the column neither grows nor shrinks.
	 */
	private static final int ICON_COL_WIDTH = 20;

	private final JPanel mainPanel = new JPanel(new GridBagLayout());

	private MultiEditViewModel model = null;

	private final JButton resetButton = new JButton();

	private final JTable table = new NavigatableJTable();

	private final TableHeaderRenderer tableHeaderRenderer = new TableHeaderRenderer();

	static final Logger logger = LogManager.getLogger(MultiEditViewImpl.class);

	/**
	 * Constructs and initializes MultiEditViewImpl
	 */
	public MultiEditViewImpl() {
		super();
		initUI();
		// Gives the table a model and a fixed icon column before any controller supplies its own
		// model.
		setViewModel(new MultiEditViewModel());
	}

	/**
	 * Returns this panels reference to support the superclass.
	 *
	 * @return MultiEditViewImpl.this
	 */
	@Override
	public JComponent getComponent() {
		return this;
	}

	@Override
	public void setCancelAction(Action action) {
		// Cancel and OK both go to the inherited action area via addAction; only reset gets its
		// own button inside mainPanel.
		action.putValue(Action.NAME, LangStringResources.getString("common.cancel"));
		addAction(action);
	}

	@Override
	public void setMultiEditTableEditor(Class<?> clazz, TableCellEditor tce) {
		table.setDefaultEditor(clazz, tce);
	}

	@Override
	public void setMultiEditTableRenderer(Class<?> clazz, TableCellRenderer tcr) {
		table.setDefaultRenderer(clazz, tcr);
	}

	@Override
	public void setOkAction(Action action) {
		action.putValue(Action.NAME, LangStringResources.getString("common.ok"));
		addAction(action);
	}

	@Override
	public void setResetAction(Action action) {
		action.putValue(Action.NAME, LangStringResources.getString("dllr.loadsummary.multiedit.reset"));
		resetButton.setAction(action);
	}

	@Override
	public void setViewModel(MultiEditViewModel viewModel) {
		model = viewModel;
		// setModel rebuilds the columns from the new model, which drops earlier width settings, so
		// adjustColumnWidths must run after it on every call.
		table.setModel(model.getTableModel());
		adjustColumnWidths();
		TableUtilities.resizeTableRows(table);
	}

	/*
	 * Fixes the width of the icon column
	 */
	private void adjustColumnWidths() {
		// Assumes the model has at least one column; MultiEditTableModel always reports three.
		TableColumn column = table.getColumnModel().getColumn(0);
		column.setMaxWidth(ICON_COL_WIDTH);
		column.setMinWidth(ICON_COL_WIDTH);
		column.setResizable(false);
	}

	/**
	 * This method initializes the screen and assigns buttons, modes and models.
	 */
	private void initUI() {
		setInstructions(LangStringResources.getString("dllr.loadsummary.multiedit.instructions"));
		GridBagConstraints gbc = new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0);
		mainPanel.add(resetButton, gbc);

		// Grid row 3 with weights 1.0 and BOTH lets the table take all spare space while the reset
		// button at row 0 keeps its size; rows 1 and 2 hold nothing, so they collapse to zero
		// height.
		gbc = new GridBagConstraints(0, 3, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 10, 5, 10), 0, 0);

		JScrollPane scrollPane = new JScrollPane(table);

		table.setColumnSelectionAllowed(false);
		// With both selections off, JTable never reports a cell as selected, so
		// MultiEditCellRenderer always takes its renderer branch rather than the editor branch.
		table.setRowSelectionAllowed(false);
		table.getTableHeader().setReorderingAllowed(false);
		table.getTableHeader().setDefaultRenderer(tableHeaderRenderer);
		mainPanel.add(scrollPane, gbc);
		this.setContent(mainPanel);
	}

	/**
	 * Renders column headers of the table
	 */
	private class TableHeaderRenderer extends DefaultTableCellRenderer {

		public TableHeaderRenderer() {
			super();
			setHorizontalAlignment(CENTER);
		}

		@Override
		public String getName() {
			String name = super.getName();
			// Falls back to the name Swing gives its own header renderer whenever no name has been
			// set.
			return (name == null)
					? "TableHeader.renderer"
					: name;
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			if (table != null) {
				JTableHeader tableHeader = table.getTableHeader();
				if (tableHeader != null) {
					// We only want to make the icon column a different color.
					if (".".equals(value)) {
						// "." is the icon column's header text in MultiEditTableModel; painting it
						// in the header's background colour makes it invisible while the other
						// headers stay readable.
						setForeground(tableHeader.getBackground());
					} else {
						setForeground(tableHeader.getForeground());
					}

					setBackground(tableHeader.getBackground());
				}
			}
			setText((value == null)
					? ""
					: value.toString());
			return this;
		}
	}
}
