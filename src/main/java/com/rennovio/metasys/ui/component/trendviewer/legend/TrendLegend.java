/*
 * Shows the trend viewer's items as a single-selection table inside a scroll pane, with renderers
 * and editors chosen by column class for data values, markers, the hidden checkbox and icons. A
 * LegendTableModel supplies the rows. setItemsModel swaps in a new TrendItemsModel for the table
 * model and for the marker and checkbox renderers and editors together, and keeps the selection by
 * unique specifier. Selection changes and visibility toggles are both reported to the
 * ChangeListener passed in. prepareForDelete releases the parts and must be the last call, because
 * it nulls the fields the other methods use.
 */
package com.rennovio.metasys.ui.component.trendviewer.legend;

import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditor;
import com.rennovio.framework.ui.component.gov.GOVHeaderRenderer;
import com.rennovio.metasys.ui.component.gov.DefaultDTCEComponentMap;
import com.rennovio.metasys.ui.component.gov.DefaultDTCRComponentMap;
import com.rennovio.metasys.ui.component.trendviewer.TrendActionController;
import com.rennovio.metasys.ui.component.trendviewer.TrendItem;
import com.rennovio.metasys.ui.component.trendviewer.TrendItemsModel;
import com.rennovio.metasys.ui.component.trendviewer.TrendViewer;
import com.rennovio.metasys.ui.component.trendviewer.TrendViewerDropTarget;
import com.rennovio.metasys.ui.component.trendviewer.TrendViewerTransferHandler;
import com.rennovio.metasys.ui.component.trendviewer.definition.TrendIconRenderer;

import java.awt.FontMetrics;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputAdapter;

/**
 * The data portion of the trend viewer legend.
 */

public class TrendLegend extends JScrollPane
{
	/** the link to the actual table */
	private JTable trendItemsTable					= null;

	/**
	 * Fixed height in pixels for every table row, applied at the end of the constructor.
	 */
	private static final int TABLE_ROW_HIEGHT			= 22;
	/**
	 * Trend mode given to the constructor and to LegendTableModel; prepareForDelete resets it to
	 * -1.
	 */
	private int mode									= -1;
	/**
	 * Tab label that picks the column layout; setItemsModel compares it with the chart and
	 * definition labels, so it must not be null when that runs.
	 */
	private String currentView							= null;
	private LegendTableModel theModel					= null;
	private ChangeListener theListener					= null;

	private DataTypeCellEditor dtCellEditor				= null;
	private TrendLegendDataTypeCellRenderer dtCellRenderer = null;
	private MarkerRenderer theMarkerRenderer			= null;
	private MarkerEditor theMarkerEditor				= null;
	
	private HiddenCheckboxEditor theHiddenCheckboxEditor 	= null;
	private HiddenCheckboxRenderer theHiddenCheckboxRenderer 	= null;

	/**
	 * The checkbox editor and renderer share this one instance, so a toggle from either runs the
	 * same code and updates the same last-touched item.
	 */
	private HiddenCheckboxListener theHiddenCheckboxListener = new HiddenCheckboxListener();

	/**
	 * Lower bounds for the max widths of the fixed chart-view columns; the header text width is
	 * used instead when it is wider.
	 */
	private static final int COLUMN_ID_HIDDEN_WIDTH = 45;
	private static final int COLUMN_ID_COLOREDSHAPE_WIDTH = 70;
	private static final int COLUMN_ID_ICON = 30;

	private MouseInputAdapter legendListener = null;

	/**
	 * A new DropTarget is created on each setItemsModel call made outside mode 2.
	 */
	private DropTarget dropTarget = null;
	
	private TrendViewer parentViewer = null;

	/** constructor creates actual table, custom renderers, editors, and models
	 * */
	public TrendLegend(int mode, String currentView, ChangeListener theListener, MouseInputAdapter legendListener, TrendViewer parentViewer)
	{
		this.mode = mode;
		this.currentView = currentView;
		this.theListener = theListener;
		this.legendListener = legendListener;
		this.parentViewer = parentViewer;

		DefaultDTCRComponentMap rendererMap = new DefaultDTCRComponentMap();
		dtCellRenderer = new TrendLegendDataTypeCellRenderer(rendererMap);
		DefaultDTCEComponentMap theMap = new DefaultDTCEComponentMap();
		dtCellEditor = new DataTypeCellEditor(theMap);
		theMarkerRenderer = new MarkerRenderer(theListener, parentViewer);
		theMarkerEditor = new MarkerEditor(theListener, parentViewer);
		
		theHiddenCheckboxEditor = new HiddenCheckboxEditor(theHiddenCheckboxListener);
		theHiddenCheckboxRenderer = new HiddenCheckboxRenderer(theHiddenCheckboxListener);

		// Renderers and editors start in edit mode; setEditMode can change this later.
		theMarkerRenderer.setEditMode(true);
		dtCellRenderer.setEditMode(true);
		dtCellEditor.setEditMode(true);

		// The model must exist before setCurrentView below, which passes the view on to it.
		theModel = new LegendTableModel(mode);

		trendItemsTable = new JTable(theModel);

		// JTable picks renderers and editors by the class each column reports, so DataType,
		// MarkerType, Boolean and Integer columns each get their own handling; Boolean columns use
		// the hidden checkbox pair.
		trendItemsTable.setDefaultRenderer(DataType.class, dtCellRenderer);
		trendItemsTable.setDefaultEditor(DataType.class, dtCellEditor);
		
		trendItemsTable.setDefaultRenderer(MarkerType.class, theMarkerRenderer);
		trendItemsTable.setDefaultEditor(MarkerType.class, theMarkerEditor);	
	
		trendItemsTable.setDefaultEditor(Boolean.class, theHiddenCheckboxEditor);
		trendItemsTable.setDefaultRenderer(Boolean.class, theHiddenCheckboxRenderer);
		trendItemsTable.setDefaultRenderer(Integer.class, new TrendIconRenderer());
		
		trendItemsTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		trendItemsTable.getTableHeader().setReorderingAllowed(false);

		GOVHeaderRenderer govHeaderRenderer = new GOVHeaderRenderer(trendItemsTable.getTableHeader().getDefaultRenderer());
		trendItemsTable.getTableHeader().setDefaultRenderer(govHeaderRenderer);

		// notify the listener whenever the selection changes
		ListSelectionModel lsm = trendItemsTable.getSelectionModel();
		// Fires on every selection event, including those sent while a mouse drag is still
		// adjusting, and uses the legend as the event source.
		lsm.addListSelectionListener(new ListSelectionListener()
										{
											public void valueChanged(ListSelectionEvent e)
											{
												ChangeEvent ce = new ChangeEvent(TrendLegend.this);
												TrendLegend.this.theListener.stateChanged(ce);
											}
										});
		lsm.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		if (legendListener != null)
		{
			trendItemsTable.addMouseListener(legendListener);
		}

		setViewportView(trendItemsTable);
		setCurrentView(currentView);
		trendItemsTable.setRowHeight(TABLE_ROW_HIEGHT);
		trendItemsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}


	/** release resources held by the legend
	 * @return boolean
	 */
	public boolean prepareForDelete()
	{
		trendItemsTable.removeMouseListener(legendListener);
		// From here on the fields are null, so no other method of this legend may be called
		// afterwards.
		trendItemsTable = null;
		mode			= -1;
		currentView		= null;
		theModel.prepareForDelete();
		theModel		= null;
		theListener		= null;
		dtCellEditor	= null;
		dtCellRenderer = null;

		theMarkerRenderer.prepareForDelete();
		theMarkerRenderer = null;

		theMarkerEditor.prepareForDelete();
		theMarkerEditor = null;
		
		theHiddenCheckboxEditor.prepareForDelete();
		theHiddenCheckboxEditor = null;
		
		theHiddenCheckboxRenderer.prepareForDelete();
		theHiddenCheckboxRenderer = null;
		
		theHiddenCheckboxListener = null;

		removeAll();

		return true;
	}


	/** sets view to edit mode or read only mode
	 * @param editMode - TRUE for edit mode, FALSE for "read only" mode
	 */
	public void setEditMode(boolean editMode)
	{
		theModel.setEditMode(editMode);
		dtCellEditor.setEditMode(editMode);
		dtCellRenderer.setEditMode(editMode);
		theMarkerRenderer.setEditMode(true);
	}


	/** allows view to control its own tableModel behavior with State Variable passage
	 * @param currentView - TAB IDENTIFIER
	 */
	private void setCurrentView(String currentView)
	{
		this.currentView = currentView;
		theModel.setCurrentView(currentView);
	}


	/** is item selected
	 * @return boolean
	 */
	public boolean isSelection()
	{
		// JTable returns -1 when no row is selected.
		int index = trendItemsTable.getSelectedRow();

		if (index >= 0)
		{
			return true;
		}
		return false;
	}


	/** retrieve selected items
	 * @return TrendItem[]
	 */
	public TrendItem[] getSelectedItems()
	{
		int[] rows = trendItemsTable.getSelectedRows();
		// Returns null rather than an empty array when nothing is selected; setSelectedItems then
		// only clears the selection.
		if (rows == null || rows.length == 0)
		{
			return (null);
		}
		TrendItem[] selectedItems = new TrendItem[rows.length];

		for (int i = 0; i < rows.length; i++)
		{
			selectedItems[i] = theModel.getItemForRow(rows[i]);
		}
		return (selectedItems);
	}


	/** provide item set for selection
	 * @param selectedItems - TREND ITEM ARRAY
	 */
	public void setSelectedItems(TrendItem[] selectedItems)
	{
		trendItemsTable.clearSelection();

		if (selectedItems == null)
		{
			return;
		}
		// Rows are matched by unique specifier rather than by identity, so items can be found
		// again after the model is replaced. Each row is compared with each given item, so the
		// cost is rows times items; null entries are skipped.
		int numRows = theModel.getRowCount();
		int selectedLen = selectedItems.length;
		TrendItem curModelItem = null;
		TrendItem curSelectedItem = null;

		for (int r = 0; r < numRows; r++)
		{
			curModelItem = theModel.getItemForRow(r);

			for (int s = 0; s < selectedLen; s++)
			{
				curSelectedItem = selectedItems[s];

				if (curSelectedItem != null)
				{
					if (curModelItem.getUniqueSpecifier().equals(curSelectedItem.getUniqueSpecifier()))
					{
						// In SINGLE_SELECTION mode, adding an interval replaces the current
						// selection, so if rows 1 and 4 both match, only row 4 stays selected.
						trendItemsTable.addRowSelectionInterval(r, r);
					}
				}
			}
		}
	}


	/** retrieve total item count
	 * @return int
	 */
	public int getItemCount()
	{
		return theModel.getRowCount();
	}


	/** replace existing model with another one (use with caution)
	 * @param theItemModel - TREND ITEMS
	 * @param trendMode - TREND MODE
	 */
	public void setItemsModel(TrendItemsModel theItemModel, int trendMode)
	{
		// preserve item selection
		TrendItem[] selectedItems = getSelectedItems();

		//support for TableCellEditor Component Editing
		if (trendItemsTable != null && trendItemsTable.isEditing())
		{
			// An open edit is ended first, so its value is committed through the current model
			// before the models are replaced.
			trendItemsTable.getCellEditor().stopCellEditing();
		}

		// set new items model
		theMarkerEditor.setItemsModel(theItemModel);
		theMarkerRenderer.setItemsModel(theItemModel);
		theHiddenCheckboxEditor.setItemsModel(theItemModel);
		theHiddenCheckboxRenderer.setItemsModel(theItemModel);
		theModel.setItemsModel(theItemModel);

		//re-apply item selection
		setSelectedItems(selectedItems);

		//no drop target is installed in mode 2
		if(trendMode != 2)
			setTrendViewerDropTarget();

		if(trendItemsTable != null && this.currentView.equals(TrendViewer.getViewLabelChart()))
		{
			// fixed-size columns must be at least as wide as their header text
			FontMetrics fontMetric = trendItemsTable.getFontMetrics(trendItemsTable.getTableHeader().getFont());

			int fontWidth = fontMetric.stringWidth(LegendTableModel.COLUMN_ID_HIDDEN);
			int colWidth = fontMetric.stringWidth(LegendTableModel.COLUMN_ID_COLOREDSHAPE);

			// Max width is the larger of the measured header text and the constant: a hidden
			// header measuring 52 pixels gives 52, one measuring 38 gives 45.
			trendItemsTable.getColumnModel().getColumn(theModel.getColumnIndex(LegendTableModel.COLUMN_ID_HIDDEN)).setMaxWidth((fontWidth > COLUMN_ID_HIDDEN_WIDTH) ? fontWidth : COLUMN_ID_HIDDEN_WIDTH);
			trendItemsTable.getColumnModel().getColumn(theModel.getColumnIndex(LegendTableModel.COLUMN_ID_COLOREDSHAPE)).setMaxWidth((colWidth > COLUMN_ID_COLOREDSHAPE_WIDTH) ? colWidth : COLUMN_ID_COLOREDSHAPE_WIDTH);

			trendItemsTable.getColumnModel().getColumn(theModel.getColumnIndex(LegendTableModel.COLUMN_ID_HIDDEN)).setResizable(false);
			trendItemsTable.getColumnModel().getColumn(theModel.getColumnIndex(LegendTableModel.COLUMN_ID_COLOREDSHAPE)).setResizable(false);
		}

		if(trendItemsTable != null && this.currentView.equals(TrendViewer.getViewLabelDefinition()))
		{
			// In the definition view the icon column, found by its header ".", is capped at
			// COLUMN_ID_ICON pixels and cannot be resized.
			trendItemsTable.getColumnModel().getColumn(theModel.getColumnIndex(".")).setMaxWidth(COLUMN_ID_ICON);
			trendItemsTable.getColumnModel().getColumn(theModel.getColumnIndex(".")).setResizable(false);
		}

	}

	private void setTrendViewerDropTarget()
	{
		if (trendItemsTable != null)
		{
			trendItemsTable.setDragEnabled(true);
			trendItemsTable.setFillsViewportHeight(true);
			// Drops on the table are passed to a transfer handler that acts on the parent viewer;
			// setFillsViewportHeight lets the table span the whole viewport, so a drop below the
			// last row still lands on it.
			dropTarget = new DropTarget(trendItemsTable, 
					new TrendViewerDropTarget(new TrendViewerTransferHandler(new TrendActionController(parentViewer))));

			dropTarget.setActive(true);
		}
	}
	
	
	public class HiddenCheckboxListener implements ActionListener
	{
		private TrendItem lastItemTouched = null;

		public void actionPerformed(ActionEvent e)
		{
			// Acts on the selected row, not on the row of the clicked cell; with no selection it
			// does nothing.
			int index = trendItemsTable.getSelectedRow();

			if(index >= 0)
			{
				TrendItem theItem = theModel.getItemForRow(index);

				// only trend items can be hidden
				if(theItem.isTrend())
				{
					lastItemTouched = theItem;
	
					// Flips the item's visibility; the new value is boxed because the setter takes
					// a Boolean.
					theItem.setVisible(new Boolean(!theItem.isVisible().booleanValue()));
	
					// notify the listener of the visibility change
					ChangeEvent ce = new ChangeEvent(this);
					// The source is this listener, not the legend, which lets the receiver tell a
					// visibility change from a selection change.
					theListener.stateChanged(ce);
				}
			}
		}

		/**
		 * Returns the last trend item whose visibility was toggled, or null if none has been
		 * toggled yet.
		 */
		public TrendItem getLastItemTouched()
		{
			return lastItemTouched;
		}
	}


	// no-op
	public void activate() {}


	// no-op
	public void unselect() {}


	/** get legend table - provide external access to important view data
	 * @return JTable
	 */
	public JTable getTable()
	{
		// Returns null once prepareForDelete has run.
		return trendItemsTable;
	}
}
