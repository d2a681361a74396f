/*
 * Holds a main summary table and a key data table built from the same key-data vector, and fills
 * both from replies requested through a shared transport instance. getViewData hands a request to
 * the transport with this model as the TSReplyListener. updateData then loads the reply into both
 * tables, caches the main table's row count and passes the reply on to each registered
 * TSModelChangedListener. The copy methods write selected rows to the system clipboard as
 * tab-separated text with a header line.
 */
package com.rennovio.metasys.ui.component.tailoredsummary;

import com.rennovio.domain.tailoredsummary.TSChildItem;
import com.rennovio.domain.tailoredsummary.TSGraphicItem;
import com.rennovio.domain.tailoredsummary.TSInfo;
import com.rennovio.domain.tailoredsummary.TSItem;
import com.rennovio.domain.tailoredsummary.TailoredSummaryMmsRequest;
import com.rennovio.domain.type.ShortDataType;
import com.rennovio.framework.ui.util.ListenerList;
import com.rennovio.framework.ui.util.WeakListenerList;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.util.List;
import java.util.Vector;

import javax.swing.table.TableModel;

/**
 * TSViewModel Tailored summary model class to provides model data
 * 
 * 
 */
public class TSViewModel implements TSReplyListener {
	/* key data table model */
	private TSKeyDataTableModel keyDataModel;
	/* main data table model */
	private TSTableModel tsModel;

	/* transport implementation */
	private TSTransport transport;

	/**
	 * A cached copy of the main table's row count, refreshed only in updateData, so getRowCount
	 * reports the count as of the last reply rather than asking tsModel.
	 */
	private int rowCount = 0;

	/* listener list */
	private ListenerList<TSModelChangedListener> listeners = new WeakListenerList<TSModelChangedListener>();

	/**
	 * Constructor
	 * 
	 * @param keyData
	 */
	public TSViewModel(Vector<TSChildItem> keyData) {
		tsModel = new TSTableModel(keyData);
		keyDataModel = new TSKeyDataTableModel(keyData);

		transport = TSTransport.getInstance();
	}

	/**
	 * An error reply leaves both tables holding their previous data, but the row count is still
	 * re-read and listeners are still notified with the reply, so they can react to the error
	 * themselves.
	 */
	@Override
	public void updateData(TSInfo info) {
		// If the reply has no error update models.
		if (info.getError() == null) {
			tsModel.setTableData(info);
			keyDataModel.setTableData(info);
		}

		setRowCount(tsModel.getRowCount());

		notifyListeners(info);
	}

	public void getViewData(final TailoredSummaryMmsRequest mmsReq) {
		transport.getViewData(mmsReq, TSViewModel.this);
	}

	public void addListener(TSModelChangedListener listener) {
		listeners.add(listener);
	}

	public void removeListener(TSModelChangedListener listener) {
		listeners.remove(listener);
	}

	private void setRowCount(int rows) {
		rowCount = rows;
	}

	/**
	 * Returns row count
	 * 
	 * @return
	 */
	public int getRowCount() {
		return rowCount;
	}

	private void notifyListeners(TSInfo info) {
		for (TSModelChangedListener listener : listeners.getListeners()) {
			listener.modelChanged(info);
		}
	}

	/**
	 * Returns key data table model
	 * 
	 * @return
	 */
	public TableModel getKeyTableModel() {
		return keyDataModel;
	}

	/**
	 * Returns main table model
	 * 
	 * @return
	 */
	public TableModel getMainTableModel() {
		return tsModel;
	}

	/**
	 * Call before View removed, we clean up, persist anything we need to
	 */
	public void prepareForDelete() {
		// Besides emptying both tables as clearData does, this passes true rather than false to
		// the main model, detaches from the transport and discards the listener list.
		tsModel.prepareForDelete(true);

		keyDataModel.prepareForDelete();

		/* remove listener from transport */
		transport.removeListener(this);

		if(listeners != null) {
			listeners.clear();
			listeners = null;
		}
	}

	/**
	 * Call before View hidden
	 */
	public void prepareForHide() {
		tsModel.prepareForHide();
		keyDataModel.prepareForHide();
	}

	public void prepareForShow() {
		tsModel.prepareForShow();
		keyDataModel.prepareForShow();

	}

	public void clearData() {
		// Uses the same table teardown as prepareForDelete but passes false to the main model, and
		// keeps the transport registration and the listeners.
		tsModel.prepareForDelete(false);

		keyDataModel.prepareForDelete();

	}

	/**
	 * Copies data from table
	 * 
	 * @param selectedRows
	 */
	public void copyData(final int[] selectedRows) {
		// Formatting and the clipboard write run on a new thread, so the caller returns at once.
		new Thread() {
			@Override
			public void run() {
				String data = FormatDataString(selectedRows);
				StringSelection stringSelection = new StringSelection(data);
				Toolkit tk = Toolkit.getDefaultToolkit();
				Clipboard c = tk.getSystemClipboard();
				c.setContents(stringSelection, stringSelection);
			}
		}.start();
	}

	/**
	 * Builds a header line of column names joined by tabs, then one newline-prefixed line per
	 * selected index. An index at or past the row count still adds its newline but no cells, which
	 * leaves an empty line. For example, with three rows and selectedRows {0, 5}, the result is
	 * the header, then row 0's cells, then a trailing empty line.
	 */
	public String FormatDataString(int[] selectedRows) {
		StringBuffer data = new StringBuffer();

		/* set headers */
		for (int i = 0; i < tsModel.getColumnCount(); i++) {
			if (i != 0)
				data.append('\t');

			data.append(tsModel.getColumnName(i));
		}
		
		/* handle multiple rows selected */
		for (int i = 0; i < selectedRows.length; i++) {
			data.append("\n");

			int rowToTake = selectedRows[i];

			if (rowToTake >= tsModel.getRowCount())
				continue;

			for (int j = 0; j < tsModel.getColumnCount(); j++) {
				if (j != 0)
					data.append('\t');

				// For ShortDataType cells the backing TSItem decides the text. A graphic item's
				// non-empty FQR wins; otherwise the cell value is used only when the item has an
				// attribute ID, and an empty string is written if neither holds.
				if (tsModel.getValueAt(rowToTake, j) instanceof ShortDataType) {
					TSItem tsItem = tsModel.getTsDataItem(rowToTake, j);
					if (tsItem != null && tsItem instanceof TSGraphicItem && ((TSGraphicItem) tsItem).getGraphicFQR() != null && !((TSGraphicItem) tsItem).getGraphicFQR().isEmpty()) {
						data.append(((TSGraphicItem) tsItem).getGraphicFQR());
					} else if (tsItem != null && tsItem.getAttributeID() != null) {
						Object value = tsModel.getValueAt(rowToTake, j);

						data.append((value != null) ? value : "");
					} else
						data.append("");
				} else {
					// Other cells write their value's string form, or nothing when the value is
					// null, so the tab positions stay aligned.
					Object value = tsModel.getValueAt(rowToTake, j);

					data.append((value != null) ? value : "");
				}
			}
		}
		return data.toString();
	}

	/**
	 * Copy data (Key data table)
	 * 
	 * @param selectedRows
	 */
	public void copyKeyData(final int[] selectedRows) {
		new Thread() {
			@Override
			public void run() {
				String data = FormatKeyString(selectedRows);
				StringSelection stringSelection = new StringSelection(data);
				Toolkit tk = Toolkit.getDefaultToolkit();
				Clipboard c = tk.getSystemClipboard();
				c.setContents(stringSelection, stringSelection);
			}
		}.start();
	}

	/**
	 * Returns data (Key data table) as a string
	 * 
	 * @param selectedRows
	 * @return
	 */
	public String FormatKeyString(int[] selectedRows) {
		StringBuffer data = new StringBuffer();

		/* set headers */
		for (int i = 0; i < keyDataModel.getColumnCount(); i++) {
			if (i != 0)
				data.append('\t');

			data.append(keyDataModel.getColumnName(i));
		}
		
		for (int i = 0; i < selectedRows.length; i++) {
			data.append("\n");

			int rowToTake = selectedRows[i];

			if (rowToTake >= keyDataModel.getRowCount())
				continue;

			for (int j = 0; j < keyDataModel.getColumnCount(); j++) {
				if (j != 0)
					data.append('\t');

				// Unlike the main table, a ShortDataType cell here never writes its value: it
				// yields the graphic item's non-empty FQR or an empty string.
				if (keyDataModel.getValueAt(rowToTake, j) instanceof ShortDataType) {
					TSItem tsItem = keyDataModel.getKeyDataItem(rowToTake, j);
					String temp = "";
					if (tsItem != null && tsItem instanceof TSGraphicItem && ((TSGraphicItem) tsItem).getGraphicFQR() != null && !((TSGraphicItem) tsItem).getGraphicFQR().isEmpty()) {
						temp = ((TSGraphicItem) tsItem).getGraphicFQR();
					}
					data.append(temp);
				} else {
					Object value = keyDataModel.getValueAt(rowToTake, j);

					data.append((value != null) ? value : "");
				}
			}
		}
		return data.toString();
	}
}
