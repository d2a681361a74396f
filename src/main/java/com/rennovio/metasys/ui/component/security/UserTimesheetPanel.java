/*
 * Shows a 24-hour by 7-day grid that edits the current user's access timesheet by clicking,
 * dragging and double-clicking. Each edit goes through setAllowAt, which writes the model, flags
 * the parent container as changed and repaints. A press on a day cell toggles that cell and starts
 * a drag. Dragging records the current cell so the renderer can outline the rectangle. Release
 * copies the start cell's new value over the whole rectangle. The drag fields live on the panel,
 * so the listeners and the renderer share them, and the model is read each time a cell is painted.
 */
package com.rennovio.metasys.ui.component.security;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.gov.GOVHeaderRenderer;
import com.rennovio.framework.ui.component.table.TableUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * Tab for setting user timesheets.
 */
public class UserTimesheetPanel extends JPanel {
	
	private static final boolean ALLOW = true;
	private static final boolean DISALLOW = false;
	/**
	 * Sentinel for the drag fields meaning no drag is in progress; with every field at
	 * Integer.MAX_VALUE the renderer's bounding box is the single cell MAX_VALUE, MAX_VALUE, which
	 * no real cell matches, so nothing is outlined.
	 */
	private static final int CLEARED_VALUE = Integer.MAX_VALUE;

	public static final int MAX_GRACE_PERIOD = 60;

	/**
	 * The table has two leading label columns before the seven days, so a table column maps to
	 * model day column minus 2; for example table column 4 is model column 2, Tuesday.
	 */
	public static final int TIMESHEET_DAYS = 7;
	public static final int TIMESHEET_HOURS = 24;

	// Main UI Widgets and models
	private JTable table;
	private JScrollPane tableScroll;

	private DefaultTableModel tableModel;

	private SecurityUserTimeSheetModel timeModel;

	private JPanel legendPanel;
	private JPanel eastPanel;

	// Drag handling variables
	private int startDragCol = CLEARED_VALUE;
	/**
	 * Drag coordinates are kept in table columns, not model columns, so any model access subtracts
	 * 2.
	 */
	private int startDragRow = CLEARED_VALUE;
	private int currentDragCol = CLEARED_VALUE;
	private int currentDragRow = CLEARED_VALUE;

	/**
	 * Stays null when the public no-arg constructor is used, and then edits are not reported as
	 * changes.
	 */
	private ParentContainer parent;

	/**
	 * Constructor for Timesheet tab with reference to parent container 
	 * @param parent container notified of changes
	 */
	UserTimesheetPanel(ParentContainer parent) {
		this();
		this.parent = parent;
	}

	/**
	 * Empty Constructor
	 */
	public UserTimesheetPanel() {
		super(new BorderLayout());

		// Two blank label columns come first, then Sunday to Saturday, which makes model column 0
		// Sunday.
		Vector tableHeader = new Vector();
		tableHeader.add(" ");
		tableHeader.add(" ");
		tableHeader.add(LangStringResources.getString("schedule.Sun"));
		tableHeader.add(LangStringResources.getString("schedule.Mon"));
		tableHeader.add(LangStringResources.getString("schedule.Tue"));
		tableHeader.add(LangStringResources.getString("schedule.Wed"));
		tableHeader.add(LangStringResources.getString("schedule.Thu"));
		tableHeader.add(LangStringResources.getString("schedule.Fri"));
		tableHeader.add(LangStringResources.getString("schedule.Sat"));

		tableModel = new UneditableModel(tableHeader, TIMESHEET_HOURS);

		table = new JTable(tableModel);
		tableScroll = new JScrollPane(table);

		table.setRowSelectionAllowed(false);
		// Two separate listener instances are registered, but they keep no state of their own, so
		// press, drag and release still share the panel's drag fields.
		table.addMouseListener(new SelectionListener());
		table.addMouseMotionListener(new SelectionListener());
		table.setDefaultRenderer(Object.class,new TimesheetRenderer());

		// The panel is bound to whichever user is current when it is built, and every edit writes
		// straight into that user's timesheet model.
		timeModel = SecurityDataModel.instance().getCurrentUser().getUserTimeSheet();

		// Setup the main Timesheet table
		setupTable();
		
		final JTableHeader header = table.getTableHeader() ;
		header.addMouseListener(new MouseInputAdapter() {
			public void mousePressed(MouseEvent me){
				if(SecurityDataModel.isCurrentUserReadOnly()) {
					return;
				}
				
                if (me.getClickCount() == 2) {
                	Point p = me.getPoint() ;
                	// Subtracting 2 turns the header's table column into the model day column.
                	int column = header.columnAtPoint(p) - 2;
                	
                	boolean allowColumn = true;
                	// Column toggle: if every hour is allowed, the whole column becomes
                	// disallowed, otherwise the whole column becomes allowed; for example with 23
                	// of 24 hours allowed the scan ends false, flips to true, and all 24 are
                	// allowed.
                	for(int row = 0; row < TIMESHEET_HOURS; row++) {
                		if(DISALLOW == UserTimesheetPanel.this.getAllowAt(row, column)) {
                			allowColumn = false;
                			break;
                		}
                	}
                	
                	// Switch the column value
                	allowColumn = !allowColumn;
                	for(int row = 0; row < TIMESHEET_HOURS; row++) {
                		UserTimesheetPanel.this.setAllowAt(row, column, allowColumn);
                	}
                }

			}	
		});
		
	    table.getTableHeader().setDefaultRenderer(new GOVHeaderRenderer(table.getTableHeader().getDefaultRenderer()));		
		table.getTableHeader().setResizingAllowed(false);
		table.getTableHeader().setReorderingAllowed(false);

		legendPanel = new JPanel();
		legendPanel.setBorder(BorderFactory.createTitledBorder(LangStringResources.getString("common.legend")));

		legendPanel.setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();

		JLabel allowedLabel = new JLabel("<-- " + LangStringResources.getString("security.ui.accessallowed"));
		JLabel deniedLabel  = new JLabel("<-- " + LangStringResources.getString("security.ui.accessdenied"));

		// Legend sample whose first entry is selected, so its top row draws in the selected look
		// next to the allowed label and its bottom row in the plain look next to the denied label.
		String[] data = { "0", "0" };
		JList x = new JList(data);
		x.setSelectedIndex(0);

		gbc.gridheight = 2;
		gbc.gridx = 0;
		gbc.gridy = 0;
		legendPanel.add(x, gbc);
		gbc.gridheight = 1;
		gbc.gridx = 1;
		legendPanel.add(allowedLabel, gbc);
		gbc.gridy = 1;
		legendPanel.add(deniedLabel, gbc);

		JPanel flushLeftPanel  = new JPanel(new BorderLayout());
		eastPanel = new JPanel(new BorderLayout());
		JPanel centerLegendPanel  = new JPanel();
		centerLegendPanel.add(legendPanel);
	
		eastPanel.add(centerLegendPanel,BorderLayout.CENTER);
		flushLeftPanel.add(eastPanel,BorderLayout.SOUTH);
		
		JScrollPane scrollPane = new JScrollPane();
		// The viewport is sized to the table's full preferred size so the whole 24-row grid shows
		// without scrolling when there is room.
		table.setPreferredScrollableViewportSize(table.getPreferredSize());		
		scrollPane.setPreferredSize(table.getPreferredScrollableViewportSize());
		scrollPane.getViewport().add(tableScroll);
		
	    // Labels whose text matches their background act as invisible padding on the north, west
	    // and south sides.
	    JLabel northWall = new JLabel("..");
	    northWall.setForeground(northWall.getBackground());
	    JLabel westWall = new JLabel("..");
	    westWall.setForeground(westWall.getBackground());
	    JLabel southWall = new JLabel("..");
	    southWall.setForeground(southWall.getBackground());
		
		add(northWall,BorderLayout.NORTH);
		add(westWall,BorderLayout.WEST);
		add(scrollPane);
		add(flushLeftPanel,BorderLayout.EAST);
		add(southWall,BorderLayout.SOUTH);

		revalidate();
		repaint();
	}

	/**
	 * Setup the timesheet table cell with data
	 */
	private void setupTable() {
		// Column 0 only labels midnight at row 0 and noon at row 12; its other rows stay empty.
		table.setValueAt(LangStringResources.getString("common.midnight"), 0, 0);
		table.setValueAt(LangStringResources.getString("common.noon"), 12, 0);

		// Columns 1 to 8 get the hour number as their value, so day cells also show the hour, and
		// the renderer colours them by access.
		for (int col = 1; col < 9; col++) {
			table.getColumnModel().getColumn(col);

			for (int row = 0; row < TIMESHEET_HOURS; row++) {
				table.setValueAt(new Integer(row), row, col);
			}
		}

		int count = table.getColumnModel().getColumnCount();

		for (int column = 0; column < count; column++) {
			TableUtilities.sizeToFitTableColumn(table, column, true);
		}
		
		revalidate();
		repaint();
	}

	/**
	 * Returns whether access is allowed at the given hour and day
	 * @param row hour of the day
	 * @param col day of the week
	 * @return true if access is allowed
	 */
	private boolean getAllowAt(int row, int col) {
		return (timeModel.getValueAt(row, col));
	}

	/**
	 * Edits from the header and from the mouse listener use this method, so each one marks the
	 * parent as changed and repaints.
	 */
	private void setAllowAt(int row, int col, boolean allow) {
	    timeModel.setValueAt(row, col, allow);
	    
	    if(parent != null)
	    {
	    	parent.setChanged(true);
	    }
	    
	    table.repaint();
	}

	private void setCurrentDragCol(int col) {
		// Column -1, meaning outside the table, is ignored, so the last valid column is kept;
		// columns 0 and 1 clamp to 2, so a drag over the label columns stops at Sunday.
		if (col != -1) {
			if (col < 2) {
				currentDragCol = 2;
			} else {
				currentDragCol = col;
			}
		}
	}

	private void setCurrentDragRow(int row) {
		// Row -1 is ignored the same way, so leaving the table keeps the last row.
		if (row != -1) {
			currentDragRow = row;
		}
	}

	void setModelToUI(SecurityUserModel user) {
	}

	/**
	 * Table model that prevents editing of cells
	 */
	@SuppressWarnings({"serial", "unchecked"})
	private class UneditableModel extends DefaultTableModel {

		@SuppressWarnings("rawtypes")
		public UneditableModel(Vector columnNames,int rows) {
			super(columnNames, rows);
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			// No cell is editable, so clicks reach the selection listener instead of opening an
			// editor.
			return false;
		}

	}

	@SuppressWarnings("serial")
	public class SelectionListener extends MouseInputAdapter {

		@Override
		public void mouseDragged(MouseEvent e) {
			if(SecurityDataModel.isCurrentUserReadOnly()) {
				return;
			}
			
			// Tracking only runs after a press on a day cell has set the start row.
			if (startDragRow != CLEARED_VALUE) {
				Point p = e.getPoint();
				setCurrentDragRow(table.rowAtPoint(p));
				setCurrentDragCol(table.columnAtPoint(p));
				table.revalidate();
				table.repaint();
			}
		}

		@Override
		public void mousePressed(MouseEvent e) {
			if(SecurityDataModel.isCurrentUserReadOnly()) {
				return;
			}
			
			Point p = e.getPoint();
			int suspectedRow = table.rowAtPoint(p);
			int suspectedCol = table.columnAtPoint(p);
			
			// Check to see if this was a double click on the hour row
			if(suspectedCol == 0 || suspectedCol == 1) {
				
                // A double click on a label column toggles all seven days of that hour, with the
                // same rule as the header's column toggle.
                if (e.getClickCount() == 2) {
                	
                	boolean allowRow = true;                	
                	for(int col=0;col<TIMESHEET_DAYS;col++) {
                		if(DISALLOW == UserTimesheetPanel.this.getAllowAt(suspectedRow, col)) {
                			allowRow = false;
                			break;
                		}
                	}
                	
                	// Switch the row value
                	allowRow = !allowRow;
                	for(int col=0;col<TIMESHEET_DAYS;col++) {
                		UserTimesheetPanel.this.setAllowAt(suspectedRow, col, allowRow);
                	}                																
                }
			}
			else
			{
				// Presses on the label columns never reach here, so only a day cell can start a
				// drag.
				startDragRow = table.rowAtPoint(p);
				startDragCol = table.columnAtPoint(p);
				setCurrentDragRow(startDragRow);
				setCurrentDragCol(startDragCol);

				// Determine what the new value is and set it
				if (ALLOW == getAllowAt(startDragRow, startDragCol - 2)) {
					setAllowAt(startDragRow, startDragCol - 2, DISALLOW);
				} else {
					setAllowAt(startDragRow, startDragCol - 2, ALLOW);
				}
			}

		}

		@Override
		public void mouseReleased(MouseEvent e) {
			if(SecurityDataModel.isCurrentUserReadOnly()) {
				return;
			}
			
			if (startDragRow != CLEARED_VALUE) {
				Point p = e.getPoint();
				setCurrentDragRow(table.rowAtPoint(p));
				setCurrentDragCol(table.columnAtPoint(p));

				// Construct the bounding box
				int startRow = startDragRow < currentDragRow ? startDragRow : currentDragRow;
				int endRow = startDragRow > currentDragRow ? startDragRow : currentDragRow;

				int startCol = startDragCol < currentDragCol ? startDragCol	: currentDragCol;
				int endCol = startDragCol > currentDragCol ? startDragCol : currentDragCol;

				// This value is read after mousePressed flipped the start cell, so the whole
				// rectangle takes that new value.
				boolean isAllowed = getAllowAt(startDragRow,startDragCol - 2);

				for (int row = startRow; row <= endRow; row++) {
					for (int col = startCol; col <= endCol; col++) {
						setAllowAt(row, col - 2, isAllowed);
					}
				}

				// Clearing the fields ends the drag, removes the outline on the repaint below, and
				// lets the next press start fresh.
				startDragRow = CLEARED_VALUE;
				startDragCol = CLEARED_VALUE;
				currentDragRow = CLEARED_VALUE;
				currentDragCol = CLEARED_VALUE;

				table.revalidate();
				table.repaint();
			}
		}
	}

	@SuppressWarnings("serial")
	private class TimesheetRenderer implements TableCellRenderer {

		/**
		 * Allowed cells use the tree selection colours; a single label and border are reused for
		 * every cell.
		 */
		Color selectionBg = UIManager.getColor("Tree.selectionBackground");
		Color selectionFg = UIManager.getColor("Tree.selectionForeground");
		TimesheetLineBorder border = new TimesheetLineBorder();
		JLabel cell = new JLabel();
		Color defaultBack = cell.getBackground();
		Color defaultFore = cell.getForeground();

		public TimesheetRenderer() {
		}

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row, int column) {

			// Because the label is shared, its edges and colours are reset on each call before
			// this cell's state is applied.
			border.clearEdges();
			cell.setText( value == null ? "" : value.toString());

			if (column > 1) {
				if (ALLOW == getAllowAt(row, column - 2)) {
					cell.setBackground(selectionBg);
					cell.setForeground(selectionFg);
				} else {
					cell.setBackground(table.getBackground());
					cell.setForeground(table.getForeground());
				}

				// Construct the bounding box
				int startRow = startDragRow < currentDragRow ? startDragRow
						: currentDragRow;
				int endRow = startDragRow > currentDragRow ? startDragRow
						: currentDragRow;

				int startCol = startDragCol < currentDragCol ? startDragCol
						: currentDragCol;
				int endCol = startDragCol > currentDragCol ? startDragCol
						: currentDragCol;

				// Only cells inside the drag box get the border, with an edge drawn on each side
				// that lies on the box's perimeter.
				if (row >= startRow && row <= endRow && column >= startCol
						&& column <= endCol) {
					border.setTop(row == startRow);
					border.setBottom(row == endRow);
					border.setLeft(column == startCol);
					border.setRight(column == endCol);
					cell.setBorder(border);
				}
			} else {
				cell.setForeground(defaultFore);
				cell.setBackground(defaultBack);
			}

			cell.setOpaque(true);
			return cell;
		}
	}
}
