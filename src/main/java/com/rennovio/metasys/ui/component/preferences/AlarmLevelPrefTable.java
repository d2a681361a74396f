/*
 * Provides a Swing table for editing alarm levels in five columns: selection, level name, priority
 * range, audio file and colour. Cell renderers and editors are chosen by column class and read
 * validity, modified state and the start of each priority range from the shared
 * AlarmLevelPrefTableModel. Row insertion and deletion go through two shared Action objects, used
 * by the popup menu and by outside callers through the getters, whose enabled state the model and
 * selection listeners keep current. The colour column opens a chooser dialog that writes each
 * change straight into the cell. The colour renderer tracks pressed and modified cells as
 * Point(row, column) keys, and JTable's constructor calls setModel before this class's field
 * initializers run.
 */
package com.rennovio.metasys.ui.component.preferences;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.util.JDialogFactory;
import com.rennovio.framework.ui.util.TableIconRenderer;
import com.rennovio.framework.ui.util.ValidatableTextField;
import com.rennovio.metasys.ui.component.preferences.data.AlarmColor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class AlarmLevelPrefTable extends JTable {

	/**
	 * Several fields below are built by their initializers, which run after JTable's constructor
	 * has already called setModel.
	 */
	private static final long serialVersionUID = 4302124797601172422L;
	private AlarmLevelTableCellRenderer levelRenderer = new AlarmLevelTableCellRenderer();
	/**
	 * Built in the constructor body rather than inline because it needs the sample text.
	 */
	private AlarmColorCellRenderer colorRenderer;
	private PriorityTableCellRenderer prioRenderer = new PriorityTableCellRenderer();
	/**
	 * Used for Short columns; it limits typing to whole numbers from 0 to 255.
	 */
	private AlarmLevelPriorityTableCellEditor levelPrioEditor = new AlarmLevelPriorityTableCellEditor();
	/**
	 * Its initializer reads tableModel's audio file validator, so it works only because setModel
	 * has already run during the super constructor.
	 */
	private AlarmLevelAudioFileTableCellEditor levelAudioFileEditor = new AlarmLevelAudioFileTableCellEditor();
	private AlarmLevelHeaderRenderer headerLevelRenderer = new AlarmLevelHeaderRenderer();
	private TableMouseListener tableMouseListener = new TableMouseListener();
	private TableModelChangeListener tableModelListener = new TableModelChangeListener();
	private TableIconRenderer iconRenderer = new TableIconRenderer();

	/**
	 * Has no initializer on purpose. setModel assigns it during the super constructor, and an
	 * initializer, even "= null", would run afterwards and wipe that value.
	 */
	private AlarmLevelPrefTableModel tableModel;
	/**
	 * Shared by the colour cell renderer and the chooser so both show the same preview text.
	 */
	private final String sampleString;
	private InsertRowAction insertAction = new InsertRowAction();
	private DeleteRowAction deleteAction = new DeleteRowAction();
	/**
	 * Holds the same insert and delete Action objects that the getters return, so the enabled
	 * state is the same wherever they appear.
	 */
	private JPopupMenu popupMenu = new JPopupMenu();
	private AlarmLevelSelectionListener selectionListener = new AlarmLevelSelectionListener();
	private AlarmColorChooser colorChooser;
	
	/**
	 * Passing a new model to super triggers the overridden setModel, which sets tableModel, sizes
	 * the columns and registers the model listener.
	 */
	public AlarmLevelPrefTable() {
		super(new AlarmLevelPrefTableModel());
		sampleString = LangStringResources.getString("preferences.alarmcolor.sampletext");
		colorRenderer = new AlarmColorCellRenderer(sampleString);
		colorChooser = new AlarmColorChooser(sampleString);
		// setModel ran before tableModelListener was initialized, so register it here.
		tableModel.addTableModelListener(tableModelListener);
		
		// 23 pixels leaves room for the bordered text fields the renderers draw inside a cell.
		setRowHeight(23);
		setRowSelectionAllowed(true);
		// With auto-resize off, the widths set in sizeColumns are kept and the table can scroll
		// sideways.
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		addMouseListener(tableMouseListener);
		addMouseMotionListener(tableMouseListener);
		// Text columns are drawn either as a text field or as a plain label, depending on whether
		// the cell is editable.
		setDefaultRenderer(String.class, levelRenderer);

		// Add a cell renderer that knows how to draw priority ranges
		setDefaultRenderer(Short.class, prioRenderer);

		// Add the custom renderer for the color column
		setDefaultRenderer(AlarmColor.class, colorRenderer);

		// Add the icon renderer, for icon columns
		setDefaultRenderer(Icon.class, iconRenderer);

		// String cells are edited with the audio file editor, and Short cells below with the
		// priority editor.
		setDefaultEditor(String.class, levelAudioFileEditor);

		setDefaultEditor(Short.class, levelPrioEditor);

		// Add the header renderer
		getTableHeader().setReorderingAllowed(false);
		// Column dragging is switched off just above, because sizeColumns and the renderers refer
		// to columns by fixed index.
		getTableHeader().setDefaultRenderer(headerLevelRenderer);

		// Turn on multiple interval selection
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		// The selection listener switches the delete action on or off.
		getSelectionModel().addListSelectionListener(selectionListener);

		popupMenu.add(insertAction);
		popupMenu.add(deleteAction);
	}

	/**
	 * Assumes exactly five columns in the order listed. Widths total 20+105+100+120+110 = 455
	 * pixels.
	 */
	private void sizeColumns() {
		// Columns: selection, level name, priority, audio file, color
		getColumnModel().getColumn(0).setPreferredWidth(20);
		getColumnModel().getColumn(1).setPreferredWidth(105);
		getColumnModel().getColumn(2).setPreferredWidth(100);
		getColumnModel().getColumn(3).setPreferredWidth(120);
		getColumnModel().getColumn(4).setPreferredWidth(110);
	}

	/**
	 * Delegates to the model, so it reflects whatever the editors have written so far, including
	 * text that has not been committed yet.
	 */
	public boolean isValuesValid() {
		return tableModel.isValid();
	}

	/**
	 * Accepts only AlarmLevelPrefTableModel. Any other model is rejected with
	 * IllegalArgumentException.
	 */
	@Override
	public void setModel(TableModel model) {
		if (model instanceof AlarmLevelPrefTableModel) {
			super.setModel(model);
			tableModel = (AlarmLevelPrefTableModel) model;
			// Columns are rebuilt for each new model, so widths have to be applied again every
			// time.
			sizeColumns();
			// Makes the viewport start out large enough to show the whole table at its preferred
			// size.
			setPreferredScrollableViewportSize(getPreferredSize());
			tableModel.addTableModelListener(tableModelListener);
		} else {
			throw new IllegalArgumentException("Must be an AlarmLevelPrefTableModel.");
		}
	}

	/**
	 * Keeps the colour renderer's modified set and the insert action's enabled state in step with
	 * the model.
	 */
	private class TableModelChangeListener implements TableModelListener {
		public void tableChanged(TableModelEvent event) {
			int column = event.getColumn();
			int start = event.getFirstRow();
			// The last row is clamped to the real row count. For a full data-changed event on 4
			// rows, lastRow is Integer.MAX_VALUE, so end = min(MAX, 3) = 3 and rows 0 to 3 are
			// checked.
			int end = Math.min(event.getLastRow(), tableModel.getRowCount() - 1);

			// A first row of -1 (the header row) skips the colour check. After the loop, insert is
			// enabled only while there are fewer than 10 rows, so 9 rows allow it and 10 do not.
			for (int i = start; i <= end; ++i) {
				// Track modification of the color column
				if (start != -1 && (column == -1 || column == 4)) {
					Point point = new Point(i, 4);
					colorRenderer.setModified(tableModel.isCellModified(i, 4), point);
				}
			}

			// We only allow 10 rows
			insertAction.setEnabled(tableModel.getRowCount() < 10);
		}
	}

	public DeleteRowAction getDeleteAction() {
		return deleteAction;
	}

	public InsertRowAction getInsertAction() {
		return insertAction;
	}

	/**
	 * Delete needs a selected row and at least two rows, so the last remaining row can never be
	 * removed.
	 */
	private class AlarmLevelSelectionListener implements ListSelectionListener {

		public void valueChanged(ListSelectionEvent event) {
			deleteAction.setEnabled((tableModel.getRowCount() > 1 && (getSelectedRow() != -1)));
		}

	}

	private class TableMouseListener extends MouseInputAdapter {

		/**
		 * Clears every pressed cell and presses only the colour cell under the pointer, so the
		 * lowered bevel follows a drag.
		 */
		public void mouseDragged(MouseEvent event) {
			int col = columnAtPoint(event.getPoint());
			int row = rowAtPoint(event.getPoint());
			colorRenderer.clearPressed();
			if (col == 4) {
				colorRenderer.setPressed(true, new Point(row, col));
			}

		}

		/**
		 * The pressed look is recorded for any user, but the renderer draws bevels only for
		 * authorized users.
		 */
		public void mousePressed(MouseEvent event) {
			int col = columnAtPoint(event.getPoint());
			int row = rowAtPoint(event.getPoint());
			// Ignore clicks outside of any row
			if (row < 0) {
				return;
			}
			if (col == 4 && event.getButton() == MouseEvent.BUTTON1) {
				colorRenderer.setPressed(true, new Point(row, col));
			}
			// Popup triggers depend on the platform: some fire on press and others on release, so
			// both handlers check for one.
			if (PreferencesPanel.isUserAuthorizedForSystemEdit()) {
				handlePopupMenu(event);
			}
		}

		/**
		 * The rest of this method opens the colour chooser for a left release on column 4, applies
		 * changes live, and restores the old colour on Cancel.
		 */
		public void mouseReleased(MouseEvent event) {
			if (!PreferencesPanel.isUserAuthorizedForSystemEdit()) {
				return;
			}
			int row = rowAtPoint(event.getPoint());
			int col = columnAtPoint(event.getPoint());
			// Ignore clicks outside of any row
			if (row < 0) {
				return;
			}

			// The release ends the pressed look before anything else happens.
			colorRenderer.clearPressed();
			// A popup release stops here, so a right-click on the colour column does not also open
			// the chooser.
			if (handlePopupMenu(event)) {
				return;
			}

			// Only the color column opens the color chooser
			if (col != 4) {
				return;
			}


			// Grab a reference to the original value of the AlarmColor so we can undo on cancel
			final AlarmColor alarmColor = (AlarmColor) getValueAt(row, col);

			// Preset the chooser with the current colors
			colorChooser.setInitialBGColor(alarmColor.bgColor);
			// Both colours are preset so the chooser starts from the cell's current value.
			colorChooser.setInitialTextColor(alarmColor.textColor);
			// Each change in the chooser stores a new AlarmColor in the clicked cell, so the table
			// shows a preview while the dialog is still open.
			ChangeListener colorChangeListener = new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					AlarmColorChooser sourceChooser = (AlarmColorChooser) e.getSource();
					setValueAt(new AlarmColor(sourceChooser.getSelectedBGColor(), sourceChooser.getSelectedTextColor()),
							row, col);
				}

			};
			colorChooser.addChangeListener(colorChangeListener);

			// The chooser has already written its colours, so OK only needs to close the dialog.
			class OkAction extends AbstractAction {

				private static final long serialVersionUID = 1555343974316216270L;

				public OkAction() {
					putValue(Action.NAME, LangStringResources.getString("common.ok"));
				}

				public void actionPerformed(ActionEvent event) {
					// Nothing to do; the chosen color is already applied
				}

			}

			class CancelAction extends AbstractAction {

				private static final long serialVersionUID = -5076892710241896555L;

				public CancelAction() {
					putValue(Action.NAME, LangStringResources.getString("common.cancel"));
				}

				public void actionPerformed(ActionEvent event) {
					// Set the cell value to the original AlarmColor (undo whatever had been done)
					setValueAt(alarmColor, row, col);
				}

			}

			// Built again on each click, with this table as parent and the shared chooser as its
			// content.
			JDialog dialog = JDialogFactory.createOkCancelJDialog(
					AlarmLevelPrefTable.this,
					LangStringResources.getString("preferences.alarmcolor.colorchooser"),
					AlarmLevelPrefTable.this.colorChooser, true, 
					new OkAction(), 
					new CancelAction());
			dialog.setLocation(event.getPoint());
			dialog.setVisible(true);
			// The dialog is disposed right after setVisible returns, and the listener is removed
			// next.
			dialog.dispose();
			// Without this removal the listener would keep writing to this row's cell in later
			// chooser sessions for other rows.
			colorChooser.removeChangeListener(colorChangeListener);

		}

		/**
		 * Returns true when the event opened the menu. It first selects only the clicked row, so
		 * Insert and Delete act on that row.
		 */
		protected boolean handlePopupMenu(MouseEvent event) {
			if (event.isPopupTrigger()) {
				int row = rowAtPoint(event.getPoint());
				AlarmLevelPrefTable.this.getSelectionModel().clearSelection();
				AlarmLevelPrefTable.this.getSelectionModel().addSelectionInterval(row, row);
				popupMenu.show(AlarmLevelPrefTable.this, event.getX(), event.getY());
				return true;
			}

			return false;
		}
	}

	/**
	 * One label inside a padded panel is reused for every colour cell, so each call resets its
	 * colours and border.
	 */
	private class AlarmColorCellRenderer implements TableCellRenderer {

		private JLabel label = new JLabel();
		private JPanel panel = new JPanel(new BorderLayout());
		private Border pressedBorder = BorderFactory.createLoweredBevelBorder();
		private Border unPressedBorder = BorderFactory.createRaisedBevelBorder();
		/**
		 * Cells are keyed as Point(row, column), with x holding the row.
		 */
		private Set<Point> pressed = new HashSet<Point>();
		private Set<Point> modified = new HashSet<Point>();
		/**
		 * Read once when the renderer is built, so a later change in the user's rights is not
		 * reflected here.
		 */
		private boolean authorized = PreferencesPanel.isUserAuthorizedForSystemEdit();

		/**
		 * Repaints only when the set really changes, so a repeated press on the same cell causes
		 * no repaint.
		 */
		public void setPressed(boolean isPressed, Point point) {
			if (isPressed) {
				if (pressed.add(point)) {
					AlarmLevelPrefTable.this.repaint();
				}
			} else if (pressed.remove(point)) {
				AlarmLevelPrefTable.this.repaint();
			}
		}

		/**
		 * Repaints the whole table unconditionally, even when nothing was pressed.
		 */
		public void clearPressed() {
			pressed.clear();
			AlarmLevelPrefTable.this.repaint();
		}

		/**
		 * Called by the model listener. It works like setPressed but on the modified set.
		 */
		public void setModified(boolean isModified, Point point) {
			if (isModified) {
				if (modified.add(point)) {
					AlarmLevelPrefTable.this.repaint();
				}
			} else if (modified.remove(point)) {
				AlarmLevelPrefTable.this.repaint();
			}
		}

		public AlarmColorCellRenderer(String sampleText) {
			label.setOpaque(true);
			label.setHorizontalAlignment(JLabel.CENTER);

			label.setText(sampleText);
			panel.add(label, BorderLayout.CENTER);
			Border empty = BorderFactory.createEmptyBorder(1, 5, 1, 5);
			panel.setBorder(empty);

		}

		/**
		 * Gives the label a lowered bevel while its cell is in the pressed set and a raised bevel
		 * otherwise, so it looks like a button.
		 */
		private void setBorder(JLabel label, int row, int col) {
			Point point = new Point(row, col);
			if (pressed.contains(point)) {
				this.label.setBorder(pressedBorder);
			} else {
				this.label.setBorder(unPressedBorder);
			}
		}

		/**
		 * The outer panel takes the selection colour, and the label shows the sample text in the
		 * alarm's own background and text colours.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			if (isSelected) {
				panel.setBackground(table.getSelectionBackground());
			} else {
				panel.setBackground(table.getBackground());
			}
			AlarmColor color = (AlarmColor) value;
			label.setBackground(color.bgColor);
			label.setForeground(color.textColor);
			if (authorized) {
				setBorder(label, row, column);
			}
			return panel;
		}

	}

	/**
	 * Swing reuses one component for every cell, so each branch has to set every property it
	 * changes, such as the font, which is set in both branches.
	 */
	private class AlarmLevelTableCellRenderer implements TableCellRenderer {
		private JPanel fieldPanel = new JPanel(new BorderLayout());
		private JPanel labelPanel = new JPanel(new BorderLayout());
		private JTextField field = new JTextField();
		private JLabel label = new JLabel();
		private Font normalFont;
		private Font boldFont;

		public AlarmLevelTableCellRenderer() {
			label.setHorizontalAlignment(JLabel.CENTER);
			normalFont = label.getFont();
			// Uses the same face and size as the default label font, bold, for the level name.
			boldFont = new Font(label.getFont().getName(), Font.BOLD, label.getFont().getSize());
			Border empty = BorderFactory.createEmptyBorder(1, 5, 1, 5);
			fieldPanel.setBorder(empty);
			labelPanel.setBorder(empty);

			labelPanel.add(label, BorderLayout.CENTER);
			fieldPanel.add(field, BorderLayout.CENTER);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			// Editable cells are drawn as a text field, read-only cells as a centred label.
			if (table.isCellEditable(row, column)) {
				field.setText(value.toString());

				// An invalid priority gets the invalid background; otherwise the normal text field
				// background is used.
				if (column == 2) { // priority column
					if (!tableModel.isPriorityValidAt(row)) {
						field.setBackground(UIManager.getColor("JCI.invalidBackground"));
					} else {
						field.setBackground(UIManager
								.getColor("TextField.background"));

					}

				} else if (column == 3) { // audio file column
					// Invalid wins over modified. A cell that is both gets the invalid colour.
					if (isSelected) {
						fieldPanel.setBackground(selectionBackground);
					} else {
						fieldPanel.setBackground(table.getBackground());
					}
					if (!tableModel.isAudioFileValidAt(row)) {
						field.setBackground(UIManager.getColor("JCI.invalidBackground"));
					} else if (tableModel.isCellModified(row, column)) {
						field.setBackground(UIManager.getColor("JCI.modifiedBackground"));
					} else {
						field.setBackground(UIManager.getColor("JCI.unmodifiedBackground"));
					}

				} else {
					if (isSelected) {
						fieldPanel.setBackground(selectionBackground);
					} else {
						fieldPanel.setBackground(table.getBackground());
					}
					field.setBackground(UIManager.getColor("JCI.unmodifiedBackground"));
				}
				return fieldPanel;
			} else {
				// The level name column is bold and follows the selection colours.
				if (column == 1) { // level name column
					if (isSelected) {
						label.setForeground(selectionForeground);
						labelPanel.setBackground(selectionBackground);
					} else {
						labelPanel.setBackground(table.getBackground());
						label.setForeground(table.getForeground());
					}
					label.setFont(boldFont);

				} else {
					label.setFont(normalFont);

				}
				if (column == 0) { // the selection column is shown blank
					label.setText(""); //$NON-NLS-1$

				} else {
					label.setText(value.toString());
				}
				return labelPanel;
			}

		}

	}

	/**
	 * Draws a priority as "start - value": the range start from the model, a dash, and the
	 * editable end value.
	 */
	private class PriorityTableCellRenderer implements TableCellRenderer {
		private JTextField field = new JTextField();
		private JPanel outerPanel = new JPanel(new BorderLayout());
		private JPanel layoutPanel = new JPanel();
		private JLabel label = new JLabel();
		private JLabel dashLabel = new JLabel();
		private GridBagLayout layout = new GridBagLayout();
		/**
		 * Used when the field is read-only, so its text lines up without the field border.
		 */
		private Border emptyBorder = BorderFactory.createEmptyBorder(3, 0, 3, 6);
		private Border textFieldBorder;

		public PriorityTableCellRenderer() {
			dashLabel.setText("-"); //$NON-NLS-1$
			dashLabel.setHorizontalAlignment(JLabel.CENTER);
			label.setOpaque(false);
			label.setHorizontalAlignment(JLabel.RIGHT);
			// The text field's default border is kept so editable cells can get it back after
			// read-only cells replace it.
			textFieldBorder = field.getBorder();
			field.setColumns(5);
			field.setOpaque(true);
			field.setBackground(AlarmLevelPrefTable.this.getBackground());
			layoutPanel.setOpaque(false);
			layoutPanel.setLayout(layout);
			// The label and field each take a third of the spare width. The dash has zero weight
			// and keeps its natural size.
			layoutPanel.add(label, new GridBagConstraints(0, 0, 1, 1, 0.3333, 1.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			layoutPanel.add(dashLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			layoutPanel.add(field, new GridBagConstraints(2, 0, 1, 1, 0.3333, 1.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

			Border empty = BorderFactory.createEmptyBorder(1, 5, 1, 5);

			outerPanel.setBorder(empty);
			outerPanel.add(layoutPanel, BorderLayout.CENTER);

		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			field.setText(value.toString());
			// The left label always shows the model's start of range for this row.
			label.setText(tableModel.getValidPrioStartRange(row));

			field.setBackground(AlarmLevelPrefTable.this.getBackground());
			// Editable priorities are drawn as a bordered, opaque field, using the invalid or
			// modified colour when that applies.
			if (tableModel.isCellEditable(row, column)) {
				field.setBackground(table.getBackground());
				field.setForeground(table.getForeground());
				field.setBorder(textFieldBorder);
				field.setOpaque(true);
				if (!tableModel.isPriorityValidAt(row)) {
					field.setBackground(UIManager.getColor("JCI.invalidBackground"));
				} else if (tableModel.isCellModified(row, column)) {
					field.setBackground(UIManager.getColor("JCI.modifiedBackground"));
				}

			} else {
				// Read-only priorities are drawn as a transparent, borderless field, so they look
				// like plain text.
				if (isSelected) {
					field.setForeground(selectionForeground);
					field.setBackground(selectionBackground);
				} else {
					field.setForeground(table.getForeground());
				}

				field.setBorder(emptyBorder);
				field.setOpaque(false);
			}
			// The labels and outer panel follow the selection colours whatever the editability.
			if (isSelected) {
				label.setForeground(selectionForeground);
				dashLabel.setForeground(selectionForeground);
				outerPanel.setBackground(selectionBackground);
			} else {
				label.setForeground(table.getForeground());
				dashLabel.setForeground(table.getForeground());
				outerPanel.setBackground(table.getBackground());
			}
			return outerPanel;
		}

	}

	private class AlarmLevelHeaderRenderer extends DefaultTableCellRenderer {

		public AlarmLevelHeaderRenderer() {
			setHorizontalAlignment(SwingConstants.CENTER);
		}

		/**
		 * When no name has been set, returns "TableHeader.renderer" in place of null.
		 */
		@Override
		public String getName() {
			String name = super.getName();
			return name == null ? "TableHeader.renderer" : name; //$NON-NLS-1$
		}

		/**
		 * Header colours come from the table's own header, and only the text colour changes for
		 * the "." marker.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			if (table != null) {
				JTableHeader header = table.getTableHeader();
				if (header != null) {
					// A "." header is drawn in the background color, i.e. invisible
					if (value.equals(".")) {
						setForeground(header.getBackground());
					} else {
						setForeground(header.getForeground());
					}
					setBackground(header.getBackground());
				}
			}
			// A null value gives empty text.
			setText((value == null) ? "" : value.toString()); //$NON-NLS-1$
			return this;
		}
		
		private static final long serialVersionUID = 2002313169698376674L;
	}

	/**
	 * Stops any edit in progress first, so typed text is committed before rows shift.
	 */
	private class InsertRowAction extends AbstractAction {

		public InsertRowAction() {
			putValue(Action.NAME, LangStringResources.getString("menuframe.insert"));
		}

		public void actionPerformed(ActionEvent event) {
			if (isEditing()) {
				getCellEditor().stopCellEditing();
			}
			// With no selection the insert index is the last row (row count minus one, or 0 for an
			// empty table). For example, 5 rows give insertNewRowAt(4).
			int row = getSelectedRow();

			if (row == -1) {
				int lastRow = tableModel.getRowCount();
				if (lastRow > 0) {
					lastRow--;
				}
				tableModel.insertNewRowAt(lastRow);
			} else {
				// The selected index is added back to the selection after the insert.
				tableModel.insertNewRowAt(row);
				getSelectionModel().addSelectionInterval(row, row);
			}
		}

		private static final long serialVersionUID = 578080509497265334L;
	}

	/**
	 * Disabled at first. The selection listener enables it.
	 */
	private class DeleteRowAction extends AbstractAction {

		public DeleteRowAction() {
			putValue(Action.NAME, LangStringResources.getString("common.delete"));
			setEnabled(false);
		}

		public void actionPerformed(ActionEvent e) {
			// Ends any edit first, so the editor does not write into a row index that has moved.
			if (isEditing()) {
				getCellEditor().stopCellEditing();
			}
			int[] rows = getSelectedRows();
			if (rows.length == 0) {
				return;
			}
			// Sorting, then removing from the highest index down, keeps the lower indices still to
			// be removed valid. For rows {1,3} out of 4, row 3 goes first and then row 1.
			Arrays.sort(rows);
			// Remove from the bottom up, always keeping at least one row
			for (int row = rows.length - 1; row >= 0; row--) {
				// Stops once a single row is left. For example, with 3 rows and all selected, rows
				// 2 and 1 are removed and row 0 stays.
				if (tableModel.getRowCount() == 1) {
					break;
				}
				tableModel.removeRowAt(rows[row]);
				if (rows[row] > AlarmLevelPrefTable.this.getRowCount() - 1) {
					rows[row] = AlarmLevelPrefTable.this.getRowCount() - 1;
				}
			}
		}

		private static final long serialVersionUID = 8868931562044675117L;
	}

	/**
	 * Edits audio file names in a ValidatableTextField, which takes the model's audio file
	 * validator.
	 */
	private class AlarmLevelAudioFileTableCellEditor extends AbstractCellEditor implements TableCellEditor {

		private JPanel fieldPanel = new JPanel(new BorderLayout());
		private ValidatableTextField field;
		private ActionListener listener;
		private KeyListener changeListener;

		public AlarmLevelAudioFileTableCellEditor() {
			field = new ValidatableTextField(tableModel.getAudioFileValidator(), null);
			Border empty = BorderFactory.createEmptyBorder(1, 5, 1, 5);
			fieldPanel.setBorder(empty);
			fieldPanel.add(field, BorderLayout.CENTER);
			fieldPanel.setBackground(selectionBackground);
			// Pressing Enter in the field commits the edit.
			listener = new ActionListener() {

				public void actionPerformed(ActionEvent event) {
					stopCellEditing();
				}

			};
			// Only key releases are handled, because by then the field's text already contains the
			// typed character.
			changeListener = new KeyListener() {

				public void keyPressed(KeyEvent event) {
					// don't care -- empty to implement KeyListener
				}

				public void keyTyped(KeyEvent event) {
					// don't care -- empty to implement KeyListener
				}

				public void keyReleased(KeyEvent event) {
					// Pushes the text into the model on every key release, so validity and
					// modified colors update while typing. The target is the cell being edited.
					if (isEditing()) {
						setValueAt(getCellEditorValue(), getEditingRow(), getEditingColumn());
					}
				}

			};
			field.addKeyListener(changeListener);

			field.addActionListener(listener);

		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
				int column) {
			field.setText(value.toString());
			// Clears the field's modified flag, so each cell starts out unmodified when editing
			// begins.
			field.resetModified(); // reset the modified flag
			return fieldPanel;
		}

		/**
		 * Returns the raw text, which the model then judges as valid or invalid.
		 */
		public Object getCellEditorValue() {
			return field.getText();
		}

		private static final long serialVersionUID = -4432883574978984267L;
	}

	/**
	 * Edits the end of a priority range with the same layout as the priority renderer, in
	 * selection colours, and limits typing through AlarmPriorityDocument.
	 */
	private class AlarmLevelPriorityTableCellEditor extends AbstractCellEditor implements TableCellEditor {
		private static final long serialVersionUID = -678144651717009938L;
		private JTextField field = new JTextField();
		private JPanel layoutPanel = new JPanel();
		private JLabel label = new JLabel();
		private JLabel dashLabel = new JLabel();
		private GridBagLayout layout = new GridBagLayout();
		private JPanel outerPanel = new JPanel(new BorderLayout());
		private ActionListener listener;
		private KeyListener changeListener;

		public AlarmLevelPriorityTableCellEditor() {
			// Pressing Enter in the field commits the edit.
			listener = new ActionListener() {

				public void actionPerformed(ActionEvent event) {
					stopCellEditing();
				}

			};
			changeListener = new KeyListener() {

				public void keyPressed(KeyEvent event) {
				}

				public void keyTyped(KeyEvent e) {
				}

				public void keyReleased(KeyEvent event) {
					// Pushes the text into the model on every key release, so validity and
					// modified colors update while typing. The target is the cell being edited.
					if (isEditing()) {
						setValueAt(getCellEditorValue(), getEditingRow(), getEditingColumn());
					}
				}

			};
			field.addKeyListener(changeListener);

			field.addActionListener(listener);
			// Every insert and removal in the field goes through the document's range check.
			field.setDocument(new AlarmPriorityDocument());
			dashLabel.setText("-"); //$NON-NLS-1$
			dashLabel.setHorizontalAlignment(JLabel.CENTER);
			dashLabel.setForeground(selectionForeground);
			label.setOpaque(false);
			label.setHorizontalAlignment(JLabel.RIGHT);
			label.setForeground(selectionForeground);
			field.setColumns(5);
			field.setOpaque(true);
			// Clicks on the label, dash or panel are passed on below, so only the text field takes
			// focus.
			layoutPanel.setFocusable(false);

			// Add a mouse listener to any of the panels to detect when anyone is pressed and transfer event to text field
			MouseAdapter mouseAdapter = new MouseAdapter() {

				public void mousePressed(MouseEvent event) {
					field.requestFocusInWindow();
				}
			};
			// One adapter is shared by all three components, and a click on any of them puts the
			// caret in the field.
			label.addMouseListener(mouseAdapter);
			dashLabel.addMouseListener(mouseAdapter);
			layoutPanel.addMouseListener(mouseAdapter);
			layoutPanel.setOpaque(false);
			layoutPanel.setLayout(layout);
			layoutPanel.add(label, new GridBagConstraints(0, 0, 1, 1, 0.3333, 1.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			layoutPanel.add(dashLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			layoutPanel.add(field, new GridBagConstraints(2, 0, 1, 1, 0.3333, 1.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

			Border empty = BorderFactory.createEmptyBorder(1, 5, 1, 5);
			outerPanel.setBackground(selectionBackground);
			outerPanel.setBorder(empty);
			outerPanel.add(layoutPanel, BorderLayout.CENTER);

		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
				int column) {
			field.setText(value.toString());
			// The range start is refreshed for the row being edited.
			label.setText(tableModel.getValidPrioStartRange(row));
			// The invalid colour is applied when editing starts, from the model's current state.
			if (!tableModel.isPriorityValidAt(row)) {
				field.setBackground(UIManager.getColor("JCI.invalidBackground"));
			} else {
				field.setBackground(AlarmLevelPrefTable.this.getBackground());
			}
			return outerPanel;
		}

		/**
		 * Returns an Integer when the model's validator accepts the text, and otherwise the raw
		 * text so the model can mark the cell invalid. For example, accepted "42" becomes Integer
		 * 42.
		 */
		public Object getCellEditorValue() {
			if (tableModel.getPriorityRangeValidator().isValid(field.getText())) {
				return Integer.valueOf(field.getText());
			} else {
				return field.getText();
			}
		}
	}

	/**
	 * Refuses any change that would leave the field text neither empty nor a number the scanner
	 * reads as 0 to 255.
	 */
	private class AlarmPriorityDocument extends PlainDocument {

		public void insertString(int offset, String str, AttributeSet attributes) throws BadLocationException {
			// Builds the text as it would look after the insert and checks that, rather than the
			// inserted piece alone.
			StringBuffer alteredString = new StringBuffer(getText(0, getLength()));
			alteredString.insert(offset, str);
			// For example, with "25" in the field, typing "5" gives "255" and is accepted, while
			// typing "6" gives "256" and is dropped.
			if (isValid(alteredString)) {
				super.insertString(offset, str, attributes);
			}
		}

		// Accepts empty text or an integer from 0 to 255
		private boolean isValid(StringBuffer alteredString) {

			// Empty text is accepted, so the user can clear the field before typing a new number.
			if (alteredString.length() == 0) {
				return true;
			}

			// The first token must read as an int. "12a" is not an int token, so it is rejected.
			Scanner scanner = new Scanner(alteredString.toString());
			if (scanner.hasNextInt()) {
				int newInt = scanner.nextInt();
				if (newInt >= 0 && newInt <= 255) {
					return true;
				}
			}
			return false;
		}

		/**
		 * Deletions get the same check as inserts, so a removal that would leave text outside the
		 * rule is refused.
		 */
		@Override
		public void remove(int offset, int length) throws BadLocationException {
			StringBuffer alteredString = new StringBuffer(getText(0, getLength()));
			alteredString.delete(offset, offset + length);
			if (isValid(alteredString)) {
				super.remove(offset, length);
			}
		}

		private static final long serialVersionUID = 1438388407249301506L;

	}

}
