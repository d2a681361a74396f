package com.rennovio.metasys.ui.component.tlm.table;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.ui.component.tlm.common.TLMFormatHelper;
import com.rennovio.metasys.ui.component.tlm.data.EventData;
import com.rennovio.metasys.ui.component.tlm.data.SelectionData;
import com.rennovio.metasys.ui.component.tlm.data.TLMItem;
import com.rennovio.metasys.ui.component.tlm.data.TLMModel;
import com.rennovio.metasys.ui.component.tlm.data.TLMModelEvent;
import com.rennovio.metasys.ui.component.tlm.data.TLMModelListener;
import com.rennovio.metasys.ui.component.tlm.data.TLMSample;
import com.rennovio.metasys.ui.component.tlm.data.TLMSampleValue;
import com.rennovio.metasys.ui.component.tlm.table.action.CopyAction;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

public class TLMTable extends JTable implements TLMModelListener {

	private static final String NO_VALUE_TIP = LangStringResources.getString("tlm.data.novalueattimestamp");
	private TLMModel tlmModel;
	private TLMTableCellRenderer tlmRenderer = new TLMTableCellRenderer();
	private int eventTextWidth;
	
	/**
	 * Constructor.
	 * 
	 * @param tlmModel
	 *            TLMModel
	 */
	public TLMTable(final TLMModel tlmModel) {
		super();
		this.tlmModel = tlmModel;
		initialize();
	}
	
    /**
     * Returns the column at the given point, resolved to its visible cell.
     * 
     * @param point
     *            the location of interest
     * @return the visible column index, or a negative value if the point
     *         lies outside any column
     */
    public int columnAtPoint(final Point point) {
    	// A negative index means the point is outside every column and is passed back unchanged.
    	int c = super.columnAtPoint(point);
    	if (c < 0) {
    		return c;
    	}
    	int r = super.rowAtPoint(point);
        // Clicks on any column of an event row resolve to column 1, where its spanning text is
        // drawn.
        return r < 0 ? c : map.visibleCell(r, c);
    }
    
	protected JTableHeader createDefaultTableHeader() {
        return new JTableHeader(columnModel) {

			public String getToolTipText(MouseEvent e) 
			{
				int index = TLMTable.this.getTableHeader().columnAtPoint(e.getPoint());
				String name = TLMTable.this.getColumnName(index);
				String header = name;
				List list = TLMTable.this.tlmModel.getTLMData().getTLMItems();
				for (Iterator iter = list.iterator(); iter.hasNext();) {
					TLMItem item = (TLMItem) iter.next();
					if (item.getFunctionalName().equals(name)) {
						header = TLMFormatHelper.formatTableHeaderToolTip(item);
						break;
					}
				}
		
				// An empty tooltip becomes null so that Swing shows no tooltip at all.
				return header.length() == 0 ? null : header;
			}
			
        };
    }
    
    
    /**
     * Returns the cell rectangle, widened to cover all columns the cell spans.
     * 
     * @param row
     *            the row whose value is to be queried
     * @param column
     *            the column whose value is to be queried
     * @return the Rectangle containing the cell at location
     *         <code>row,column</code>
     */
    public Rectangle getCellRect(final int row, final int column, final boolean includeSpacing) {
		// The span map is a field initialized after the JTable constructor runs, so it is still
		// null during super() when Swing calls this method.
		if (map == null) {
			return super.getCellRect(row, column, includeSpacing);
		}
		int i = map.visibleCell(row, column);
		Rectangle sRect = super.getCellRect(row, i, includeSpacing);
		// Each extra spanned column adds its width, so an event row's column 1 covers every column
		// to the right edge.
		if (map.span(row, i) != 1) {
			for (int j = 1; j < map.span(row, i); j++) {
				sRect.width += getColumnModel().getColumn(i + j).getWidth();
			}
		}
		return sRect;
	}
    
	public Span getMap() {
		return map;
	}
	
	
	/**
	 * Returns the string to be used as the tooltip for the table.
	 * 
	 * @param e
	 *            the mouse event giving where the mouse is located
	 * @return the string to be used as the tooltip
	 */
	public String getToolTipText(final MouseEvent e) {
		java.awt.Point p = e.getPoint();
		int rowIndex = rowAtPoint(p);
		int colIndex = columnAtPoint(p);
		return getToolTipText(rowIndex, colIndex);
	}
	
	public String getToolTipText(int rowIndex, int colIndex) {
		String tip;
		Object val = getValueAt(rowIndex, colIndex);
		// Empty strings from the model, such as the filler for missing values, show the no-value
		// tip.
		if (val == null || val.toString().isEmpty()) {
			tip = NO_VALUE_TIP;
		} else if (val instanceof TLMSampleValue) {
			TLMSampleValue value = (TLMSampleValue) val;
			if (value.toString().length() == 0) {
				tip = NO_VALUE_TIP;
			} else {
				tip = TLMFormatHelper.formatValue(value);
			}
		} else if (val instanceof TLMSample) {
			TLMSample value = (TLMSample) val;
			if (value.toString().length() == 0) {
				tip = NO_VALUE_TIP;
			} else {
				tip = TLMFormatHelper.formatToolTipDateTime(value);
			}
		} else {
			// Event rows hold formatted text, so the text itself is the tooltip.
			return val.toString();
		}
		return tip;
	}
	
	/**
	 * Initializes the table's UI, default render, and action map.
	 */
	private void initialize() 
	{
		
		setUI(new TLMTableUI());
		setAutoResizeMode(AUTO_RESIZE_OFF);
		getTableHeader().setDefaultRenderer(new TLMTableHeaderRenderer());
		//When CTRL+C is pressed, CopyAction should be executed irrespective of 
		//view-tab/selected-row/selected-cell
		final AbstractAction action =  new AbstractAction(){

			@Override
			public void actionPerformed(final ActionEvent event){
				new CopyAction(tlmModel,TLMTable.this).actionPerformed(null);
			}
		};
		
		// The action object is its own key in the action map and input map.
		getActionMap().put(action, action);
		KeyStroke copyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_C,InputEvent.CTRL_MASK);
		// It is bound in both focus scopes so that Ctrl+C copies whether focus is on the table or
		// elsewhere in the window.
		getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(copyStroke, action);
		getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(copyStroke, action);
		
		// Any drag that involves the time column becomes a no-op move, so column 0 always stays
		// first.
		setColumnModel(new DefaultTableColumnModel() {

			@Override
			public void moveColumn(int oldIndex, int newIndex) {
				// the time column stays in place
				if(oldIndex==0 || newIndex==0)
					super.moveColumn(0, 0);
				else
					super.moveColumn(oldIndex, newIndex);
			}
			
		});
		setModel(new TLMTableModel(tlmModel));
		// Listening to the model lets each reply rebuild the table through refreshTable.
		tlmModel.addTLMModelListener(this);	
		
	}
	
    private Span map = new Span () {

        @Override
        public int span(int row, int column) {
            // Assumes column 0 holds a TLMSample; an event row's column 1 spans all the remaining
            // columns, for example 3 columns when there are 4 in total.
            if (column == 1 && ((TLMSample)TLMTable.this.getValueAt(row, 0)).isEvent()) {
                return TLMTable.this.getColumnCount() - 1;
            }
            return 1;
        }

        @Override
        public int visibleCell(int row, int column) {
            if (column == 1 && ((TLMSample)TLMTable.this.getValueAt(row, 0)).isEvent()) {
                return 1;
            }
            return column;
        }
		
    };
	
	/**
	 * Refreshes the table.
	 */
	public void refreshTable() {	
		
		// The old sorter is removed first so it is never left bound to a model that is being
		// replaced.
		setRowSorter(null);
		TLMTableModel model = new TLMTableModel(tlmModel);
		setModel(model);
		model.refreshModel();
		
		for (int i = 0; i < getColumnCount(); i++) {
			// Every column gets the shared renderer again, because setModel recreates the columns.
			if (getColumnModel().getColumn(i).getCellRenderer() != tlmRenderer) {
				getColumnModel().getColumn(i).setCellRenderer(tlmRenderer);
			}
		}
		
        TableRowSorter sorter = new TableRowSorter(model);
        List list = tlmModel.getTLMData().getTLMItems();
        // Each item has its column, from column 1 after the time column; graphable items' columns
        // sort by value.
        int viewCol = 1;
        sorter.setComparator(0, new Comparator<TLMSample>() {
			@Override
			public int compare(TLMSample o1, TLMSample o2) {
				// Time rows are sorted by sample time, not by their text.
				if (o1.getSampleTime() < o2.getSampleTime()) {
					return -1;
				} else if (o1.getSampleTime() > o2.getSampleTime()) {
					return 1;
				}
				return 0;
			}
        });
        for (Iterator iter = list.iterator(); iter.hasNext();) {
        	TLMItem item = (TLMItem) iter.next();
			if  (item.isGraphable()) {
				sorter.setComparator(viewCol, new Comparator<Object>() {
					@Override
					public int compare(Object o1, Object o2) {
						if (o1 instanceof TLMSampleValue && o2 instanceof TLMSampleValue) {
							// Two values compare by their numbers (a failure by its code).
							try {
								TLMSampleValue ts1 = (TLMSampleValue)o1;
								TLMSampleValue ts2 = (TLMSampleValue)o2;
								if (ts1.doubleValue() < ts2.doubleValue()) {
									return -1;
								} else if (ts1.doubleValue() > ts2.doubleValue()) {
									return 1;
								}
								
							} catch (Exception e) {
							}
							return 0;
						}
						// Empty fillers and event text sort alike, before every value, so the order stays consistent.
						return Boolean.compare(o1 instanceof TLMSampleValue, o2 instanceof TLMSampleValue);
					}
		        });
			}
			viewCol++;
		}      
		setRowSorter(sorter);
		
		// Widths are measured after the sorter is set, so that every row is measured.
		sizeToFitTableColumn();
		
	}

	
	
	/**
	 * Sets the table column widths. If the data columns together are too
	 * narrow to display the event text, the last column is widened to the
	 * width of the event text.
	 */
	private void sizeToFitTableColumn()
	{		
		int totalWidth = 0;
		
		for (int i=0; i< getColumnCount(); ++i)
		{	
			// widestCellInColumn also updates eventTextWidth as a side effect, and the check below
			// depends on that.
			int width = widestCellInColumn(i, true) + getColumnModel().getColumnMargin();
			getColumnModel().getColumn(i).setPreferredWidth(width);
			getColumnModel().getColumn(i).setWidth(width);
		}
		//if the data column widths added up are less than the event text width then resize the last column
		for (int i=1; i< getColumnCount(); ++i)
		{	
			totalWidth += getColumnModel().getColumn(i).getWidth();			
		}
		
		// The time column is excluded from the total; only the data columns together must be wide
		// enough for the spanning event text.
		if (totalWidth < this.eventTextWidth) {
			TableColumn column = getColumnModel().getColumn(getColumnCount() - 1);
			// This works out to eventTextWidth itself; for example, if the width is 50 and the
			// text is 180, the column becomes 180.
			int newLength = column.getWidth() + (eventTextWidth - column.getWidth());
			column.setPreferredWidth(newLength);
			column.setWidth(newLength);
		}
	}
	
	public void tlmModelChanged(TLMModelEvent event) {
		if (event.getEventData().getEventName() == EventData.EventName.REPLY_RECIEVED) {
			// Model events may arrive off the Event Dispatch Thread, so the rebuild is queued onto
			// it.
			SwingUtilities.invokeLater(new Runnable() {
				
				@Override
				public void run() {
					refreshTable();
				}
			});
		}
	}
	
	/**
	 * Populates the tlm model with current selection data for copying to the clipboard.
	 */
	public void updateSelectionData()
	{
		int [] rows = getSelectedRows();
		// If nothing is selected, every row is copied.
		if (rows.length == 0) {
			rows = new int [getRowCount()];
			for (int i=0; i < getRowCount(); ++i) {
				rows[i] = i;
			}			
		}		
		TLMTableModel model = (TLMTableModel) getModel();
		String[] headers = new String[getColumnCount()];
		String[][] values = new String[rows.length][getColumnCount()];
		
		headers[0] = getColumnName(0);
		
		for (int i=1; i<headers.length; i++) {
			// Column i of the view is mapped to its model column, so a dragged column keeps its header.
			TLMItem item = model.getTLMItem(convertColumnIndexToModel(i));
			headers[i] = item.toString();
		}
		
		for (int r=0; r < rows.length; r++) {
			for (int c=0; c <headers.length; c++) {
				Object val = getValueAt(rows[r], c);
				if (val == null)
					values[r][c] = "";
				else if (val instanceof TLMSampleValue)
					values[r][c] = TLMFormatHelper.formatValue((TLMSampleValue)val);				
				else
					values[r][c] = val.toString();
			}
		}
		
		tlmModel.setSelectionData(new SelectionData (headers, values));
	}	
	
	/**
	 * Returns maximum width of a column, Math is done to determine the width of a column depending on the 
	 * renderer that is chosen.
	 */
	private int widestCellInColumn(final int col, final boolean includeHeader) 
	{
		TableColumn column = getColumnModel().getColumn(col);
		Component comp;
		int headerWidth = 0;
		int cellWidth = 0;
		// Adds a fixed 12-pixel margin to the header width only.
		int padding = 12;
		int columnWidth = 0;
		
		if (includeHeader) {
			TableCellRenderer headerRenderer = null;
			JTableHeader tableHeader = getTableHeader();
			if (tableHeader != null) {
				headerRenderer = tableHeader.getDefaultRenderer();
				TableCellRenderer columnHeaderRenderer = column.getHeaderRenderer(); 
				if (columnHeaderRenderer != null) {
					headerRenderer = columnHeaderRenderer;
				}

				comp = headerRenderer.getTableCellRendererComponent( this, getColumnName(col), false, false,-1, col);
				headerWidth = comp.getPreferredSize().width + padding;
				columnWidth = Math.max(columnWidth, headerWidth);
			}
		}
		
		for (int r = 0; r < getRowCount(); r++) {
			Object value = getValueAt(r, col);
			comp = getCellRenderer(r, col).getTableCellRendererComponent( this, getValueAt(r, col), false, false, r, col);
			// Text containing these markers is treated as event text, so it adds to eventTextWidth
			// rather than to the column width.
			if (value != null && (value.toString().indexOf("LOG") != -1 || value.toString().indexOf("TIME") != -1)) {
				eventTextWidth = Math.max(comp.getFontMetrics(comp.getFont()).stringWidth(value.toString().trim()), eventTextWidth);					
			} else if (comp != null) {
				cellWidth = comp.getPreferredSize().width;
				columnWidth = Math.max(columnWidth, cellWidth);
			}
		}		
		return columnWidth;
	}
}
