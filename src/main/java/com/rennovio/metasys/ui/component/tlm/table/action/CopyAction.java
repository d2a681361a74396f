/*
 * Builds tab-separated text of the whole trend table and puts it on the system clipboard.
 * formatTable writes a header line of all column names, then one line for each row, asking the
 * table's Span map to skip any column covered by a cell to its left. formatCell turns samples into
 * date-times and sample values into formatted values.
 */
package com.rennovio.metasys.ui.component.tlm.table.action;

import com.rennovio.metasys.ui.component.tlm.common.TLMAction;
import com.rennovio.metasys.ui.component.tlm.common.TLMFormatHelper;
import com.rennovio.metasys.ui.component.tlm.data.TLMModel;
import com.rennovio.metasys.ui.component.tlm.data.TLMSample;
import com.rennovio.metasys.ui.component.tlm.data.TLMSampleValue;
import com.rennovio.metasys.ui.component.tlm.table.TLMTable;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

/**
 * Copies the whole trend table to the clipboard as tab-separated text: a header line of the column
 * names, then one line a row. A cell spanning several columns (an event row) is copied once.
 */
@SuppressWarnings("serial")
public class CopyAction extends TLMAction {

	private static final String NAME = "trendviewer.copytoclipboard";
	private static final String TOOL_TIP = "trendviewer.copytoclipboard.tooltip";

	private final TLMTable table;

	public CopyAction(TLMModel tlmModel, TLMTable table) {
		super(tlmModel, NAME, null, TOOL_TIP, ACTION_NAME);
		setTooltip(TOOL_TIP);
		this.table = table;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		StringSelection selection = new StringSelection(formatTable());
		// StringSelection is also a ClipboardOwner, so it is passed as the owner too.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
	}

	/**
	 * @return the table as tab-separated text
	 */
	public String formatTable() {
		StringBuilder buf = new StringBuilder();
		for (int col = 0; col < table.getColumnCount(); col++) {
			if (col > 0) {
				buf.append('\t');
			}
			buf.append(table.getColumnName(col));
		}
		buf.append('\n');
		for (int row = 0; row < table.getRowCount(); row++) {
			for (int col = 0; col < table.getColumnCount(); col++) {
				// Covered columns are skipped without a tab, so a spanning row has fewer fields
				// than the header. For example, if column 1 covers columns 1 to 3 of four, the
				// line has two fields.
				if (table.getMap().visibleCell(row, col) != col) {
					continue;
				}
				// Because the tab is tied to the column number, the first field of a row has no
				// leading tab.
				if (col > 0) {
					buf.append('\t');
				}
				buf.append(formatCell(table.getValueAt(row, col)));
			}
			buf.append('\n');
		}
		return buf.toString();
	}

	private static String formatCell(Object value) {
		if (value instanceof TLMSample) {
			return TLMFormatHelper.formatTableCellDateTime((TLMSample) value);
		} else if (value instanceof TLMSampleValue) {
			return TLMFormatHelper.formatValue((TLMSampleValue) value);
		}
		// A null cell becomes an empty field, so the columns after it stay aligned.
		return (value == null) ? "" : value.toString();
	}
}
