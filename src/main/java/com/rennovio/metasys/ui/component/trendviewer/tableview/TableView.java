/*
 * Shows a trend's samples in a sortable, read-only JTable and keeps the user's column widths and
 * column order when the items model is replaced. The table's model is a TableSorter wrapping a
 * TableViewModel. setItemsModel first records the width and left-to-right position of each column,
 * keyed by the trend item's unique specifier or by the time column's name. It then passes the new
 * items model on, restores the widths and order, and sizes new columns. The last header-click sort
 * is remembered and re-applied whenever the TableViewModel fires an event. Rows can be copied to
 * the clipboard as tab-separated text.
 */
package com.rennovio.metasys.ui.component.trendviewer.tableview;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.gov.ColumnAdapter;
import com.rennovio.framework.ui.component.gov.DataTypeCellRenderer;
import com.rennovio.framework.ui.component.table.TableUtilities;
import com.rennovio.framework.util.print.PrintUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.audit.TableSorter;
import com.rennovio.metasys.ui.component.gov.DefaultDTCRComponentMap;
import com.rennovio.metasys.ui.component.trendviewer.TrendActionController;
import com.rennovio.metasys.ui.component.trendviewer.TrendItem;
import com.rennovio.metasys.ui.component.trendviewer.TrendItemsModel;
import com.rennovio.metasys.ui.component.trendviewer.TrendLayoutUtils;
import com.rennovio.metasys.ui.component.trendviewer.TrendSubViewBase;
import com.rennovio.metasys.ui.component.trendviewer.legend.TrendLegendDataTypeCellRenderer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

public class TableView extends TrendSubViewBase
{
	private JButton addButton         = new JButton();
	private JButton removeButton      = new JButton();
	private JButton copyButton        = new JButton();
	private JButton updateButton      = new JButton();
	private JTable trendItemsTable    = null;
	private TableViewModel theModel = null;
	private DataTypeCellRenderer dtCellRenderer = null;
	private TrendTableViewHeaderRenderer theHeaderRenderer = null;
	private String copyActionIdentifier = "copyContentsOfViewer"; 
	private TrendActionController actions = null;
	/**
	 * Maps each column key (a trend item's unique specifier string, or the time column's name) to
	 * its last width as a decimal string. storeColumnWidth fills it and resetColumnWidth reads it
	 * back after the items model changes.
	 */
	private HashMap<String,String> reftoColWidthMap = new HashMap<String, String>();
	/**
	 * Column keys in left-to-right visual order at the last snapshot. resetColumnWidth prunes keys
	 * that are gone and appends new ones, and reorderColumns moves each column to its position in
	 * this list.
	 */
	private List<String>colOrderIndexList = new ArrayList<String>();
	/**
	 * Columns that got defaultColWidth because no stored width existed for them.
	 * setAllDeafultsColumnSizes later sizes them to fit, and unselect discards them.
	 */
	private List<TableColumn> tableColumns = new ArrayList<TableColumn>();
	/**
	 * Lets activate widen the time column only on the first activation, so later activations keep
	 * whatever width it has then.
	 */
	private boolean isActivated = false;
	private int defaultColWidth = 90;
	private int timeStampColumnWidth = 145;
	
	private int mode = -1; //default mode to protect anything from using this incorrectly
	/**
	 * Model index of the column last sorted by a header click, or -1 when no sort is active.
	 * tableChanged re-applies this sort so that refreshed data stays sorted.
	 */
	private int columnSorterIdentifier = -1;
	/**
	 * Header text of the sorted column, used to find that column's current visual position after
	 * columns have moved or been rebuilt.
	 */
	private String sorterIdentifier = "";

	/**
	 * Prefix written before any copied value whose reliability is not RELIABLE_VALUE.
	 */
	private static final String UNRELIABLE_STRING = "??? ";
	//this value needs to match the time stamp column index in TableViewModel for correct date sorting
	private static final int DATE_COLUMN = 0; 

	/**
	 * The buttons get their actions before manageMode runs, because manageMode then hides and
	 * disables add and remove in modes 1 and 2. setupTable must run before layout, because
	 * layoutTablePanel receives the table it creates. The view-change panel goes to the north,
	 * above the table panel.
	 */
	public TableView(int theMode, String titleString, int  percentUsed1, TrendActionController trendActions, JPanel viewChanger)
	{
		super();
		mode = theMode;
		setViewChangePanel(viewChanger);
		actions = trendActions;
		addButton.setAction(actions.getAction(1));
		removeButton.setAction(actions.getAction(2));
		updateButton.setAction(actions.getAction(3));
		copyButton.setAction(new CopyAction());
		if (MetasysProperties.serviceModeIsConfig())
		    updateButton.setVisible(false);

		Dimension buttonPreferredSize = new Dimension(20, 20);
		addButton.setPreferredSize(buttonPreferredSize);
		removeButton.setPreferredSize(buttonPreferredSize);
		updateButton.setPreferredSize(buttonPreferredSize);
		removeButton.setEnabled(false);

		manageMode();
		setupTable();
		Component theContent = TrendLayoutUtils.layoutTablePanel(mode, trendItemsTable, copyButton, addButton, updateButton);
		this.setLayout(new BorderLayout());
		this.add(theContent, BorderLayout.CENTER);
		this.add(viewChangePanel, BorderLayout.NORTH);
		trendItemsTable.requestFocus();
	}

	/**
	 * Drops every reference the view holds and empties its collections so the view can be
	 * discarded. Any later call that touches the table or the buttons will fail. It always returns
	 * true.
	 */
	public boolean prepareForDelete()
	{
		addButton = null;
		removeButton = null;
		copyButton = null;
		updateButton = null;
		trendItemsTable= null;
		theModel = null;
		dtCellRenderer = null;
		theHeaderRenderer = null;
		copyActionIdentifier = null;
		actions = null;
		mode = -1;
		theItemsModel = null;
		this.removeAll();
		reftoColWidthMap.clear();
		reftoColWidthMap = null;
		colOrderIndexList.clear();
		colOrderIndexList = null;
		isActivated = false;
		this.tableColumns.clear();
		this.tableColumns = null;
		return true;
	}
	/**
	 * Forgets the remembered sort, so the next tableChanged clears the sort indicator instead of
	 * re-sorting.
	 */
	public void resetSorterIdentifiers()
	{
		columnSorterIdentifier = -1;
		sorterIdentifier="";
	}

	private void setupTable()
	{
		DefaultDTCRComponentMap defaultMap = new DefaultDTCRComponentMap();
		dtCellRenderer = new TrendLegendDataTypeCellRenderer(defaultMap);
		dtCellRenderer.setEditMode(false);
		theHeaderRenderer = new TrendTableViewHeaderRenderer();
		theModel = new TableViewModel();
		// This JTable subclass re-applies the remembered sort after each event whose source is a
		// TableViewModel. Events from other sources only get the default JTable handling.
		trendItemsTable = new JTable(){
			public void tableChanged(TableModelEvent e) {
				super.tableChanged(e);
				if(e.getSource() instanceof TableViewModel)
				{
					TableSorter ts = (TableSorter)trendItemsTable.getModel();
					if(columnSorterIdentifier != -1)
					{
						// The date column uses the three-argument sortByColumn, the same call
						// SortListener uses for it.
						if(columnSorterIdentifier == DATE_COLUMN)
						{
							ts.sortByColumn(columnSorterIdentifier,ts.isAscending(),true);
						}
						else
						{
							ts.sortByColumn(columnSorterIdentifier,ts.isAscending());
						}
						// The indicator is placed by header text, not index, because columns may
						// have been reordered or rebuilt. For example, if the sorted header now
						// sits at visual index 3, the indicator is set to 3. If no header matches,
						// the indicator keeps its previous index.
						for(int colIdx=0; colIdx < trendItemsTable.getColumnCount(); colIdx++)
						{
							if(trendItemsTable.getColumnName(colIdx).equals(sorterIdentifier))
							{
								ts.setVisualSortColumnIdx(colIdx);
							}
						}
					}
					else
					{
						ts.setVisualSortColumnIdx(-1);
					}
					trendItemsTable.getTableHeader().repaint();
				}
		    }
		};
		// Wrapping theModel in a TableSorter is what makes the casts to TableSorter in
		// tableChanged, ColumnMovedHandler and SortListener hold.
		trendItemsTable.setModel(new TableSorter(theModel));
		trendItemsTable.setDefaultRenderer(DataType.class, dtCellRenderer);
		// Column 0 gets the renderer explicitly, in addition to the DataType default renderer.
		trendItemsTable.getColumnModel().getColumn(0).setCellRenderer(dtCellRenderer);
		// With auto-resize off, the widths set by resetColumnWidth and activate are kept as set
		// rather than redistributed across the table.
		trendItemsTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		trendItemsTable.getTableHeader().setReorderingAllowed(true);
		trendItemsTable.getTableHeader().setDefaultRenderer(theHeaderRenderer);
		trendItemsTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		trendItemsTable.getTableHeader().addMouseListener( new SortListener());
		trendItemsTable.getColumnModel().addColumnModelListener(new ColumnMovedHandler(trendItemsTable));

		// Ctrl+C is bound in both the ancestor-of-focus map and the focused-window map, so the
		// copy action fires when any component in the window has focus.
		KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK);

		trendItemsTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(keyStroke,
		copyActionIdentifier);

		trendItemsTable.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke,
		copyActionIdentifier);

		trendItemsTable.getActionMap().put(copyActionIdentifier, new CopyAction());

		TableUtilities.sizeToFitTableColumn(trendItemsTable);
	}

	/**
	 * Modes 1 and 2 hide and disable add and remove and turn edit mode off. Mode 3 turns edit mode
	 * on. Any other value, including the default -1, changes nothing.
	 */
	private void manageMode()
	{
		if (mode == 1 ||
				mode == 2)
		{
			addButton.setVisible(false);
			removeButton.setVisible(false);
			addButton.setEnabled(false);
			removeButton.setEnabled(false);
		}

		if(mode == 1)
			setEditMode(false);
		if(mode == 2)
			setEditMode(false);
		if(mode == 3)
			setEditMode(true);
	}
	/**
	 * Re-applying the same items model rebuilds the columns, widths and button states when this
	 * sub view becomes current. Nothing happens while no items model is set.
	 */
	public void setThisSubViewCurrent()
	{
		if(theItemsModel != null)
		{
			setItemsModel(theItemsModel);
			trendItemsTable.requestFocus();
		}
	}

	/**
	 * Order matters here. Widths and order are recorded from the old columns before the
	 * TableViewModel receives the new items model and fires its HEADER_ROW event. They are
	 * restored, and new columns sized, only afterward. The parameter shadows the field, so
	 * this.theModel is the TableViewModel.
	 */
	public void setItemsModel(TrendItemsModel theModel)
	{
		storeColumnWidth();
		super.setItemsModel(theModel);
		this.theModel.setItemsModel(theModel);
		theHeaderRenderer.setItemsModel(theModel);
		handleButtonEnablement();
		resetColumnWidth();
		setAllDeafultsColumnSizes();
	}

	/**
	 * Walks the columns in visual order, so colOrderIndexList records left-to-right positions. An
	 * item column whose TrendItem is null is skipped, so its width and position are not recorded.
	 */
	private void storeColumnWidth()
	{
		reftoColWidthMap.clear();
		colOrderIndexList.clear();
		for(int col=0; col<trendItemsTable.getColumnCount(); col++)
		{
		    int colindex = trendItemsTable.convertColumnIndexToModel(col);
		    String colName = theModel.getColumnName(colindex);
		    int width = trendItemsTable.getTableHeader().getColumnModel().getColumn(col).getWidth();
		    if(colindex > 0)
		    {
		    	TrendItem colItem = theModel.getTrendItemForColumn(colindex);
		    	if(colItem!=null)
		    	{
		    		reftoColWidthMap.put(colItem.getUniqueSpecifier().toString(),width+"");
		    		colOrderIndexList.add(colItem.getUniqueSpecifier().toString());
		    	}
		    }
		    else
		    {
		    	reftoColWidthMap.put(colName,width+"");
		    	colOrderIndexList.add(colName);

		    }
		}
	}

	private void resetColumnWidth()
	{
		String key;
		//remove columns
		for(int i=colOrderIndexList.size()-1;i>=0;i--)
		{
			//compare with current model
			boolean found = false;
			key = colOrderIndexList.get(i);
			for(int j=0; j<trendItemsTable.getColumnCount(); j++)
			{
				int modelIdx = trendItemsTable.convertColumnIndexToModel(j);
				if (modelIdx > 0)
				{
					TrendItem item = theModel.getTrendItemForColumn(modelIdx);
					if(item.getUniqueSpecifier().toString().equals(key))
						found = true;
				}
				else
				{
					String colname = theModel.getColumnName(0);
					if(colname.toString().equals(key))
						found = true;
				}
			}
			if(!found)
			{
				//remove column
				colOrderIndexList.remove(key);
			}
		}

		// For each column with a stored width, that width is set as both preferred and actual
		// width. A column with no stored width is appended to the order list, set to
		// defaultColWidth and queued in tableColumns.
		for(int col=0; col<trendItemsTable.getColumnCount(); col++)
		{
		    int colindex = trendItemsTable.convertColumnIndexToModel(col);
		    if(colindex > 0)
		    {
		    	TrendItem colItem = theModel.getTrendItemForColumn(colindex);
		    	key=colItem.getUniqueSpecifier().toString();
		    }
		    else
		    {
		    	key=trendItemsTable.getColumnName(col);
		    }
		    if(reftoColWidthMap.containsKey(key))
		    {
	    		int width = Integer.parseInt(reftoColWidthMap.get(key));
	    		trendItemsTable.getTableHeader().getColumnModel().getColumn(col).setPreferredWidth(width);
	    		trendItemsTable.getTableHeader().getColumnModel().getColumn(col).setWidth(width);
		    }
		    else
		    {
		    	colOrderIndexList.add(key);

		    	TableColumn myCol = trendItemsTable.getTableHeader().getColumnModel().getColumn(col);
		    	myCol.setWidth(defaultColWidth);
		    	myCol.setPreferredWidth(defaultColWidth);
		    	tableColumns.add(myCol);
		    }
		}
		reorderColumns();
	}
	/**
	 * Moves the column for each listed key to visual position i, in list order. For example, with
	 * list [Time, B, A] and view [Time, A, B], i=1 moves B from position 2 to 1, giving [Time, B,
	 * A], and i=2 moves A from 2 to 2, which changes nothing. Keys that resolve to -1 are skipped.
	 */
	private void reorderColumns()
	{
		for(int i=0; i<colOrderIndexList.size(); i++)
		{
			int modelIdx = theModel.getColumnIndex(colOrderIndexList.get(i));
			if(modelIdx!= -1)
			{
			    int visualIndex = trendItemsTable.convertColumnIndexToView(modelIdx);
			    trendItemsTable.moveColumn(visualIndex, i);
			}
		}
	}
	/**
	 * Add is enabled only while the item count is below maxTrendItems and the view is in edit
	 * mode. Remove is changed here only when there is no items model.
	 */
	private void handleButtonEnablement()
	{
		if(theItemsModel == null)
		{
			addButton.setEnabled(false);
			removeButton.setEnabled(false);
			return;
		}
		if(theItemsModel.getAllItems().size() < MetasysProperties.maxTrendItems)
			addButton.setEnabled(editMode);
		else
			addButton.setEnabled(false);
		actions.setUpdateActionEnablement();
	}

	/**
	 * deselect
	 */
	public void unselect()
	{
		super.unselect();
		// Drops the queued default-width columns, so they will not be auto-fitted later.
		tableColumns.clear();
	}

	public void activate()
	{
		super.activate();
		if(!isActivated)
		{
			isActivated = true;
			// Sets the time column at visual position 0 to timeStampColumnWidth, once per view.
			trendItemsTable.getTableHeader().getColumnModel().getColumn(0).setPreferredWidth(timeStampColumnWidth);
			trendItemsTable.getTableHeader().getColumnModel().getColumn(0).setWidth(timeStampColumnWidth);
		}
	}

	/**
	 * With no selection, every row is copied. For example, with 3 rows and none selected, rows 0,
	 * 1 and 2 are copied.
	 */
	protected void copyToClipboard()
	{
		int[] selectedRows = trendItemsTable.getSelectedRows();
		if (selectedRows.length == 0)
		{
			selectedRows = new int[trendItemsTable.getRowCount()];
			for (int i = 0; i < trendItemsTable.getRowCount(); i++)
			{
				selectedRows[i] = i;
			}
		}
		copyToClipboard(selectedRows);
	}

	/**
	 * Formatting and the clipboard write run on a new thread, so formatString reads the table from
	 * that thread rather than the event thread.
	 */
	public void copyToClipboard(final int[] rows)
	{
		new Thread() {
			public void run() {
				String s = formatString(rows);
				StringSelection ss = new StringSelection(s);
				Toolkit.getDefaultToolkit().getSystemClipboard()
				.setContents(ss, ss);
			}
		}.start();
	}

	/**
	 * Produces a header line, then one line per requested row, in the current visual column order.
	 * Every field, including the last in a line, is followed by a tab. Each row index is passed to
	 * the table's getValueAt unchanged.
	 */
	public String formatString(final int[] rows)
	{
		StringBuffer buf = new StringBuffer();
		for (int col = 0; col < trendItemsTable.getColumnCount(); col++)
		{
			buf.append(trendItemsTable.getColumnName(col));
			buf.append("\t");
		}
		buf.append("\n");
		for (int x = 0; x < rows.length; x++)
		{
			int row = rows[x];
			for (int col = 0; col < trendItemsTable.getColumnCount(); col++)
			{
				Object o = trendItemsTable.getValueAt(row, col);
				if(o instanceof DataType)
				{
					if(((DataType)o).getReliability()!=DataType.RELIABLE_VALUE)
					{
						buf.append(UNRELIABLE_STRING+o);
					}
					else
						buf.append(o);
				}
				else
				{
					buf.append(o);
				}
				buf.append("\t");
			}
			buf.append("\n");
		}
		return buf.toString();
	}

    /**
     * Queued default-width columns are sized to fit only when the parent is wider than the table's
     * preferred width. The queue is then emptied. Otherwise they stay queued for a later call.
     */
    private void setAllDeafultsColumnSizes()
    {
		if (tableColumns.size() > 0)
		{
			if (this.getParent() != null && this.getParent().getWidth()
					- (int) trendItemsTable.getPreferredSize().getWidth() > 0)
			{
				for (int i = 0; i < tableColumns.size(); i++)
				{
					TableColumn col = tableColumns.get(i);
					int index = trendItemsTable.convertColumnIndexToView(col.getModelIndex());
					TableUtilities.sizeToFitTableColumn(trendItemsTable, index, true);
				}
				tableColumns.clear();
			}
		}
    }
    public JTable getTable()
    {
    	return trendItemsTable;
    }

	/**
	 * @return - Vector of header names
	 */
	public Vector<String> getPrintedHeaderNames()
	{
		return PrintUtil.getPrintedHeaderNames(trendItemsTable);
	}

	/**
	 * @return - Vector of Vector of Strings
	 */
	public Vector<Vector> getPrintedHeaderValues()
	{
		return PrintUtil.getPrintedHeaderValues(trendItemsTable);
	}

	/**
	 * Shared by the copy button and the Ctrl+C binding; it takes its label and tooltip from
	 * language resources.
	 */
	private class CopyAction extends AbstractAction
	{
		public CopyAction()
		{
			super();

			putValue(Action.NAME, LangStringResources.getString("trendviewer.copytoclipboard"));
			putValue(Action.SHORT_DESCRIPTION, LangStringResources.getString("trendviewer.copytoclipboard.tooltip"));
		}

		/**
		 * Called when the copy button or the copy key stroke is used.
		 */
		public void actionPerformed(ActionEvent e)
		{
			copyToClipboard();
		}
	}

	private class ColumnMovedHandler extends ColumnAdapter
	{
		private JTable theTable = null;

		public ColumnMovedHandler(JTable theTable)
		{
			super();
			this.theTable = theTable;
		}

		/**
		 * Keeps the sort indicator on the same column when the user drags a column. Moving from 4
		 * to 1 with the indicator at 2 shifts it to 3, and an indicator at 4 itself becomes 1.
		 * Moving from 1 to 4 with the indicator at 3 shifts it to 2.
		 */
		public void columnMoved(TableColumnModelEvent e)
		{
			if (e.getFromIndex() == e.getToIndex())
				return;

			if (theTable.getModel() instanceof TableSorter)
			{
				TableSorter ts = (TableSorter) theTable.getModel();

				int oldVisualSort = ts.getVisualSortColumnIdx();
				int newVisualSort = oldVisualSort;

				if (oldVisualSort == e.getFromIndex())
					newVisualSort = e.getToIndex();
				else if (oldVisualSort >= e.getToIndex() && oldVisualSort < e.getFromIndex())
					newVisualSort = oldVisualSort + 1;
				else if (oldVisualSort <= e.getToIndex() && oldVisualSort > e.getFromIndex())
					newVisualSort = oldVisualSort - 1;

				ts.setVisualSortColumnIdx(newVisualSort);
			}
		}
	}

	private class SortListener extends MouseAdapter
	{
		public void mouseClicked(MouseEvent e)
		{
			JTableHeader th = (JTableHeader) e.getSource();
			int vColIndex = th.columnAtPoint(e.getPoint());
			if (e.getClickCount() == 1 && vColIndex != -1)
			{
				TableSorter ts = (TableSorter) th.getTable().getModel();

				// A column not currently showing the indicator sorts ascending only when Shift is
				// held. Clicking the column that shows it reverses the current direction.
				boolean shouldBeAscending = e.isShiftDown();
				if (ts.getVisualSortColumnIdx() == vColIndex)
				{
					shouldBeAscending = !ts.isAscending();
				}

				//convert visual column index to explicit column index so we can get the right column header name
				String headerName = th.getTable().getColumnName(vColIndex);

				TableViewModel theViewModel = (TableViewModel)ts.getModel();

				//translate header name to actual column index regardless of any column reordering
				int colIdx = theViewModel.getColumnIdx(headerName);

				if (colIdx == DATE_COLUMN)
				{
					ts.sortByColumn(colIdx, shouldBeAscending, true);
				}
				else
				{
					ts.sortByColumn(colIdx, shouldBeAscending);
				}

				//visual column index is what we use in the renderer
				ts.setVisualSortColumnIdx(vColIndex);

				//store for future use
				columnSorterIdentifier = colIdx;
				// Saving the model index and the header text lets tableChanged re-sort after data
				// refreshes and find the column again after reordering.
				sorterIdentifier = headerName;

				th.repaint();
			}
		}
	}
}
