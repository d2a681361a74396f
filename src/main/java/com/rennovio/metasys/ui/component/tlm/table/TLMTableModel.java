/*
 * Builds the table's cells from the telemetry model. refreshModel first adds a time column and
 * then one column per item, using the TLMItem itself as the column identifier. It then adds one
 * row per sample, with the sample in column 0 and, in each item column, that sample's matching
 * value. getTLMItem finds a column's item by reading those identifiers, so it returns items only
 * after setColumns has run. No cell is ever editable.
 */
package com.rennovio.metasys.ui.component.tlm.table;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.ui.component.tlm.common.TLMFormatHelper;
import com.rennovio.metasys.ui.component.tlm.data.TLMItem;
import com.rennovio.metasys.ui.component.tlm.data.TLMModel;
import com.rennovio.metasys.ui.component.tlm.data.TLMSample;
import com.rennovio.metasys.ui.component.tlm.data.TLMSampleValue;

import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;

import javax.swing.table.DefaultTableModel;

public class TLMTableModel extends DefaultTableModel {

    public static final String TIME_COLUMN_DEFAULT_TEXT = "Time";
    private static final String TIMECOLUMN_LANG_RESOURCE = "tlm.table.timecolumn.text";
	private final TLMModel tlmModel;

	public TLMTableModel(final TLMModel tlmModel) {
		super();
		this.tlmModel = tlmModel;
	}
	
	public TLMItem getTLMItem(int col) {
		// The size check returns null for columns past the identifiers, and the instanceof test
		// returns null for the time column, whose identifier is a string.
		if (columnIdentifiers.size() > col && columnIdentifiers.get(col) instanceof TLMItem) {
			return (TLMItem) columnIdentifiers.get(col);
		}
		return null;
	}
	
	/**
	 * Every item cell of an event sample gets the same event text. Otherwise the sample's value
	 * list is searched for the value whose reference equals the column's item, and an empty string
	 * fills the cell when nothing matches.
	 */
	private Object getValueAtPoint(TLMSample s, final int row, final int col) {
		
		
		if (s.isEvent()) {
			return TLMFormatHelper.formatEventText(s);
		}
		Object obj= "";
		List list = s.getValueList();
		TLMItem item = getTLMItem(col);
		if (item != null) {
			for (Iterator iter = list.iterator(); iter.hasNext();) {
				TLMSampleValue t = (TLMSampleValue) iter.next();
				if (t.getReference().equals(item)) {
					return t;
				}
			}	
		} 		
		
		return obj;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable(final int rowIndex, final int columnIndex) {
		return false;
	}
	
	
	/**
	 * Refreshes the table model with new data.
	 */
	public void refreshModel() {
		// retrieves the table data and sets the corresponding columns.
		setColumns();
		
		// sets the values for the rows.
		SortedMap m = tlmModel.getTLMData().getSamples();
		// The samples come out of a SortedMap, so rows are added in the map's key order.
		TLMSample[] s = new TLMSample[m.size()];
		m.values().toArray(s);
		// The loop starts at 0 on an empty model; when rows are already present, the first sample
		// is skipped.
		int r = (getRowCount() == 0)?0:1;

		for (int i = r; i < s.length; i++) {
			Object[] data = new Object[getColumnCount()];			
			data[0] = s[i];
			
			for (int j = 1; j < getColumnCount(); j++) {
					data[j] = getValueAtPoint(s[i], i, j);
			}
			addRow(data);
		}
	}
	
	/**
	 * Sets the columns for the model.
	 */
	private void setColumns() {
		String TIME_COLUMN_TEXT = LangStringResources.getString(TIMECOLUMN_LANG_RESOURCE);
		// Falls back to the built-in "Time" text when the resource lookup returns the
		// missing-resource marker.
		if (TIME_COLUMN_TEXT.equals("**Missing Resource**")) {
			TIME_COLUMN_TEXT = TIME_COLUMN_DEFAULT_TEXT;
		}
		addColumn(TIME_COLUMN_TEXT);
		List l = tlmModel.getTLMData().getTLMItems();
		for (Iterator iter = l.iterator(); iter.hasNext();) {
			TLMItem item = (TLMItem) iter.next();
			addColumn(item);
		}
	}
}
