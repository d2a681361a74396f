/*
 * Shows the trend model's items as a table below the chart and turns user actions into changes on
 * the shared model. LegendModel holds no copy of the items: every row count and cell is read again
 * from the TLM data, and a ticked or unticked box is written straight back to it. The panel
 * refreshes the whole table when the model reports a reply, a selection change or a marker colour
 * change. Double-clicking a colour cell opens a colour chooser whose result goes to the model, and
 * clicking the header of the first column selects or deselects all items at once.
 */
package com.rennovio.metasys.ui.component.tlm.legend;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.ui.component.tlm.common.AbstractTLMPanel;
import com.rennovio.metasys.ui.component.tlm.common.TLMFormatHelper;
import com.rennovio.metasys.ui.component.tlm.data.EventData.EventName;
import com.rennovio.metasys.ui.component.tlm.data.TLMData;
import com.rennovio.metasys.ui.component.tlm.data.TLMItem;
import com.rennovio.metasys.ui.component.tlm.data.TLMModel;
import com.rennovio.metasys.ui.component.tlm.data.TLMModelEvent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * Legend below the trend chart: one row an item with a check box that shows or hides its line, its
 * line colour (double-click to change it), its reference, name and units. Clicking the header of
 * the check box column selects or deselects all items.
 */
@SuppressWarnings("serial")
public class TLMLegendPanel extends AbstractTLMPanel {

	/**
	 * Column indexes of the legend model; they must match the order of columnNames in LegendModel.
	 */
	static final int COLUMN_SHOW = 0;
	static final int COLUMN_COLOR = 1;
	static final int COLUMN_REFERENCE = 2;
	static final int COLUMN_NAME = 3;

	/**
	 * Rows are read from tlmModel on every call, so the model needs an event fired to redraw after
	 * the data changes.
	 */
	private final LegendModel legendModel = new LegendModel();
	private JTable table;

	public TLMLegendPanel(TLMModel tlmModel) {
		super(tlmModel);
		initialize();
	}

	private void initialize() {
		setLayout(new BorderLayout());
		table = new JTable(legendModel);
		// Without this renderer, JTable has no default renderer for the Color column class.
		table.getColumnModel().getColumn(COLUMN_COLOR).setCellRenderer(new ColorRenderer());
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int row = table.rowAtPoint(e.getPoint());
				int column = table.columnAtPoint(e.getPoint());
				// Only a double click on a real row of the colour column opens the chooser;
				// rowAtPoint gives -1 below the last row.
				if (e.getClickCount() == 2 && row >= 0 && column == COLUMN_COLOR) {
					chooseColor(legendModel.getItem(row));
				}
			}
		});
		table.getTableHeader().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (table.getTableHeader().columnAtPoint(e.getPoint()) == COLUMN_SHOW) {
					toggleAll();
				}
			}
		});
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	private void chooseColor(TLMItem item) {
		// An item without a marker opens the chooser with no current colour.
		Color current = item.getTLMItemMarker() == null ? null : item.getTLMItemMarker().getColor();
		Color color = JColorChooser.showDialog(this, LangStringResources.getString("trendviewer.legend.col.marker"), current);
		// JColorChooser.showDialog returns null on cancel, and the line colour is then left
		// unchanged.
		if (color != null) {
			tlmModel.changeTLMItemLineColor(item, color);
		}
	}

	private void toggleAll() {
		TLMData data = tlmModel.getTLMData();
		// When some but not all items are selected, one click selects all; only when all are
		// selected does it deselect them.
		if (data.isAllLegendSelected()) {
			data.deSelectAllTrendItems();
		} else {
			data.selectAllTrendItems();
		}
	}

	@Override
	public void tlmModelChanged(TLMModelEvent event) {
		EventName eventName = event.getEventData().getEventName();
		// Other events leave the legend as it is.
		if (eventName == EventName.REPLY_RECIEVED || eventName == EventName.SELECT_TLMITEM
				|| eventName == EventName.MARKER_COLOR) {
			// The refresh is queued on the Swing event thread, whichever thread delivered the
			// model event.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					// A full data change is fired because a reply can change the number of items
					// as well as their values.
					legendModel.fireTableDataChanged();
				}
			});
		}
	}

	/**
	 * Rows are the items of the model's trend data.
	 */
	class LegendModel extends AbstractTableModel {

		private final String[] columnNames = {
				LangStringResources.getString("trendviewer.legend.col.show"),
				LangStringResources.getString("trendviewer.legend.col.marker"),
				LangStringResources.getString("trendviewer.legend.col.reference"),
				LangStringResources.getString("trendviewer.legend.col.name") };

		/**
		 * The row number is used as the index into the item list that getRowCount measures.
		 */
		TLMItem getItem(int row) {
			return tlmModel.getTLMData().getTLMItems().get(row);
		}

		@Override
		public int getRowCount() {
			return tlmModel.getTLMData().getTLMItems().size();
		}

		@Override
		public int getColumnCount() {
			return columnNames.length;
		}

		@Override
		public String getColumnName(int column) {
			return columnNames[column];
		}

		@Override
		public Class<?> getColumnClass(int column) {
			switch (column) {
			case COLUMN_SHOW:
				return Boolean.class;
			case COLUMN_COLOR:
				return Color.class;
			default:
				return String.class;
			}
		}

		/**
		 * An item can be shown only when it is graphable and the limit of visible items allows it;
		 * a shown item can always be hidden.
		 */
		@Override
		public boolean isCellEditable(int row, int column) {
			if (column != COLUMN_SHOW) {
				return false;
			}
			TLMItem item = getItem(row);
			return item.isGraphable() && (item.isSelected() || tlmModel.getTLMData().isLegendItemSelectable(item));
		}

		@Override
		public Object getValueAt(int row, int column) {
			TLMItem item = getItem(row);
			switch (column) {
			case COLUMN_SHOW:
				// An item that is selected but not graphable shows as unticked.
				return Boolean.valueOf(item.isSelected() && item.isGraphable());
			case COLUMN_COLOR:
				// A null colour makes ColorRenderer fall back to the table background.
				return item.getTLMItemMarker() == null ? null : item.getTLMItemMarker().getColor();
			case COLUMN_REFERENCE:
				return TLMFormatHelper.formatLegendTableReference(item);
			default:
				// The unit text is appended to the name with nothing added between them.
				return item.getFunctionalName() + TLMFormatHelper.getFormattedUnitText(item);
			}
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			if (column == COLUMN_SHOW) {
				// Boolean.TRUE.equals treats a null value as false, that is, hide the item.
				tlmModel.getTLMData().selectLegend(getItem(row), Boolean.TRUE.equals(value));
			}
		}
	}

	/**
	 * Shows the line colour as the background of the cell.
	 */
	static class ColorRenderer extends JLabel implements TableCellRenderer {
		ColorRenderer() {
			// A JLabel is not opaque by default, and without this the background colour would not
			// be painted.
			setOpaque(true);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			// The one renderer instance is reused for every colour cell, so the background is set
			// on each call; otherwise the previous cell's colour would remain.
			setBackground(value instanceof Color ? (Color) value : table.getBackground());
			return this;
		}
	}
}
