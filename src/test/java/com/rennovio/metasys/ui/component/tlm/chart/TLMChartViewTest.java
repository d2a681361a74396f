package com.rennovio.metasys.ui.component.tlm.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.rennovio.bacnet.BACnetDate;
import com.rennovio.bacnet.BACnetEncodableList;
import com.rennovio.bacnet.BACnetTime;
import com.rennovio.bacnet.BACnetValue;
import com.rennovio.bacnet.ObjectIdentifier;
import com.rennovio.domain.osservices.Message;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.tlm.mms.TLMReplyFQRObject;
import com.rennovio.framework.ui.component.tlm.mms.TLMReplyLogDataObject;
import com.rennovio.framework.ui.component.tlm.mms.TLMReplyLogObject;
import com.rennovio.framework.ui.component.tlm.mms.TLMReplyObject;
import com.rennovio.metasys.ui.application.Shown;
import com.rennovio.metasys.ui.component.tlm.actions.XAxisScaleAction;
import com.rennovio.metasys.ui.component.tlm.actions.YAxisScaleAction;
import com.rennovio.metasys.ui.component.tlm.chart.range.date.DateScaleDialog;
import com.rennovio.metasys.ui.component.tlm.chart.range.value.ValueScaleDialog;
import com.rennovio.metasys.ui.component.tlm.data.DateScale;
import com.rennovio.metasys.ui.component.tlm.data.DefaultTLMModel;
import com.rennovio.metasys.ui.component.tlm.data.TLMSampleValue;
import com.rennovio.metasys.ui.component.tlm.data.ValueScale;
import com.rennovio.metasys.ui.component.tlm.dispatcher.TLMDispatcher;
import com.rennovio.metasys.ui.component.tlm.dispatcher.TLMDispatcherEvent;
import com.rennovio.metasys.ui.component.tlm.dispatcher.TLMDispatcherListener;
import com.rennovio.metasys.ui.component.tlm.table.TLMTable;

import lt.monarch.chart.chart2D.series.LineSeries;
import lt.monarch.chart.engine.ChartObject;
import lt.monarch.chart.models.DataColumnType;
import lt.monarch.chart.swing.JChartPanel;
import lt.monarch.chart.view.LabeledChart;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * A trend log reply with two samples of one item, fed to the model, is drawn by the trend log
 * chart view as a line series holding both samples, and its table keeps a selection dragged
 * below its rows.
 */
public class TLMChartViewTest {

	/** A dispatcher that sends nothing and answers each request with the same invoke id. */
	private static class QuietDispatcher implements TLMDispatcher {
		final Object invokeId = new Object();

		public void addDispatcherListener(TLMDispatcherListener tlmDispatcherListener) {
		}

		public void removeDispatcherListener(TLMDispatcherListener tlmDispatcherListener) {
		}

		public Object OSSendAsynchToDevice(ObjectIdentifier objId, FullyQualifiedReference objRef, BACnetDate startDate,
				BACnetTime startTime, BACnetDate endDate, BACnetTime endTime) {
			return invokeId;
		}

		public void registerTask() {
		}

		public void replyReceived(Object clientObject, Message replyMessage) {
		}

		public void deregisterTask() {
		}
	}

	/** The sample of the hour, a value for each item. */
	private static TLMReplyLogObject sample(int hour, float... values) {
		TLMReplyLogDataObject[] data = new TLMReplyLogDataObject[values.length];
		for (int i = 0; i < values.length; i++) {
			data[i] = new TLMReplyLogDataObject(BACnetValue.fromReal(values[i]), Boolean.TRUE, null);
		}
		return new TLMReplyLogObject(new BACnetDate(126, 3, 10, 2), new BACnetTime(hour, 0, 0, 0),
				new BACnetEncodableList<TLMReplyLogDataObject>(data), null, null);
	}

	/** The trend item of the analog input of that instance. */
	private static TLMReplyFQRObject item(int instance) {
		return new TLMReplyFQRObject(new ObjectIdentifier(0, instance), new ObjectIdentifier(8, 1),
				"Site:SD1/AI" + instance, 85L, null, null, 1L, null);
	}

	/** The trend's model, its request answered with a reply of the items and samples. */
	private static DefaultTLMModel answered(TLMReplyFQRObject[] items, TLMReplyLogObject... samples) {
		QuietDispatcher dispatcher = new QuietDispatcher();
		DefaultTLMModel model = new DefaultTLMModel("Site:SD1/Trend1", new ObjectIdentifier(20, 1), dispatcher);
		model.updateData();
		model.replyReceived(new TLMDispatcherEvent(dispatcher.invokeId, dispatcher, new TLMReplyObject("Site:SD1/Trend1", null,
				new BACnetEncodableList<TLMReplyFQRObject>(items), new BACnetEncodableList<TLMReplyLogObject>(samples))));
		return model;
	}

	@Test
	public void initChartDrawsTheLoggedSamplesAsALineSeries() {
		DefaultTLMModel model = answered(new TLMReplyFQRObject[] {item(7)}, sample(10, 21.5f), sample(11, 22.5f));
		// No user preferences are loaded here, so the chart colours and grid are set as a user would.
		model.getTLMChartModel().setChartBackGroundColor(Color.WHITE);
		model.getTLMChartModel().setGridLine(GridLine.NONE);

		TLMChartView view = new TLMChartView(model);
		view.initChart();

		JChartPanel panel = null;
		for (Component c : view.getComponents()) {
			if (c instanceof JChartPanel) {
				panel = (JChartPanel) c;
			}
		}
		assertNotNull(panel);
		List<LineSeries> itemSeries = new ArrayList<LineSeries>();
		for (ChartObject object : ((LabeledChart) panel.getView()).getChart().getObjects()) {
			if (object instanceof LineSeries && ((LineSeries) object).getMetaDataModel() instanceof TLMMetaDataModel) {
				itemSeries.add((LineSeries) object);
			}
		}
		assertEquals(1, itemSeries.size());
		LineSeries series = itemSeries.get(0);
		assertEquals(2, series.getDataModel().getPointCount());
		assertEquals(21.5, (Double) series.getDataModel().getValueAt(DataColumnType.VALUE, 0), 1e-6);
		assertEquals(22.5, (Double) series.getDataModel().getValueAt(DataColumnType.VALUE, 1), 1e-6);
	}

	/**
	 * With a single sample the date range's start and end fields are equal; OK on the dialog's
	 * automatic scaling (as it opens) closes it and puts the time axis back to automatic.
	 */
	@Test
	public void automaticTimeScalingIsKeptWithASingleSample() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		DefaultTLMModel model = answered(new TLMReplyFQRObject[] {item(7)}, sample(10, 21.5f));
		// a time range the user set before
		model.getTLMData().setDateScale(new DateScale(model.getTLMData().getFirstEntryTime() - 3600000L,
				model.getTLMData().getFirstEntryTime() + 3600000L));

		SwingUtilities.invokeLater(() -> new XAxisScaleAction(model).actionPerformed(null));
		Window dialog = SwingUtilities.getWindowAncestor(Shown.find(DateScaleDialog.class));
		pressOk(dialog);
		boolean open = dialog.isShowing();
		for (Window w : Window.getWindows()) {
			SwingUtilities.invokeLater(w::dispose);
		}
		assertFalse("the time range dialog stayed open", open);
		assertNull(model.getTLMData().getDateScale());
	}

	/**
	 * Stacked value axes: a manual range set on the first trend item in the value range dialog is
	 * kept when the dialog then sets a range on the second.
	 */
	@Test
	public void eachStackedItemKeepsItsOwnValueRange() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		DefaultTLMModel model = answered(new TLMReplyFQRObject[] {item(7), item(8)}, sample(10, 30f, 50f), sample(11, 31f, 51f));
		model.getTLMChartModel().setStackedYAxis(true);

		scaleItem(model, 1, "0", "50");
		scaleItem(model, 2, "30", "60");
		ValueScale kept = model.getTLMData().getTLMItems().get(0).getValueScale();
		assertNotNull("the first item's range was lost", kept);
		assertEquals(50, kept.getMaxValue(), 1e-6);
		assertEquals(60, model.getTLMData().getTLMItems().get(1).getValueScale().getMaxValue(), 1e-6);
	}

	/** Opens the value range dialog, picks the item, unchecks automatic, types the range and OKs. */
	private static void scaleItem(DefaultTLMModel model, int item, String min, String max) throws Exception {
		SwingUtilities.invokeLater(() -> new YAxisScaleAction(model).actionPerformed(null));
		ValueScaleDialog panel = Shown.find(ValueScaleDialog.class);
		Window dialog = SwingUtilities.getWindowAncestor(panel);
		SwingUtilities.invokeAndWait(() -> {
			Shown.all(panel, JComboBox.class).get(0).setSelectedIndex(item);
			Shown.all(panel, JCheckBox.class).get(0).doClick();
			Shown.all(panel, JTextField.class).get(0).setText(min);
			Shown.all(panel, JTextField.class).get(1).setText(max);
		});
		pressOk(dialog);
		assertFalse("the value range dialog stayed open", dialog.isShowing());
	}

	/** Presses the range dialog's OK and waits up to 5 s for it to close. */
	private static void pressOk(Window dialog) throws Exception {
		SwingUtilities.invokeLater(Shown.button(dialog, LangStringResources.getString("rangeconfigdlg.ok"))::doClick);
		for (int i = 0; i < 50 && dialog.isShowing(); i++) {
			Thread.sleep(100);
		}
	}

	/**
	 * In the trend log's table, pressing on the last row's value and dragging down past the last
	 * row, inside the value column, keeps the last row's value selected.
	 */
	@Test
	public void aDragBelowTheLastRowOfTheTableKeepsTheSelection() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		TLMTable table = new TLMTable(answered(new TLMReplyFQRObject[] {item(7)}, sample(10, 21.5f), sample(11, 22.5f)));
		SwingUtilities.invokeAndWait(() -> {
			table.refreshTable();
			table.setSize(table.getPreferredSize());
			Rectangle cell = table.getCellRect(1, 1, false);
			int x = cell.x + cell.width / 2;
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, x, cell.y + 2, 1,
					false, MouseEvent.BUTTON1));
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, x,
					table.getHeight() + 10, 0, false, MouseEvent.BUTTON1));
		});
		assertEquals(1, table.getSelectedRow());
		assertEquals(1, table.getSelectedColumn());
	}

	/**
	 * The user drags the second value column of the trend log's table in front of the first and
	 * copies the selection: each copied header stands over its own values.
	 */
	@Test
	public void copiedHeadersFollowDraggedColumns() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		DefaultTLMModel model = answered(new TLMReplyFQRObject[] {item(7), item(8)}, sample(10, 30f, 50f), sample(11, 31f, 51f));
		TLMTable table = new TLMTable(model);
		SwingUtilities.invokeAndWait(() -> {
			table.refreshTable();
			table.getColumnModel().moveColumn(2, 1);
			table.updateSelectionData();
		});
		String[] lines = model.getSelectionData().getFormattedValues().split("\n");
		String[] headers = lines[0].split("\t");
		assertEquals(table.getColumnName(1), headers[1]);
		assertEquals(table.getColumnName(2), headers[2]);
		assertTrue(headers[1].contains("AI8"));
	}

	/**
	 * A value column of the trend log's table holds a sample without that item's value (an empty
	 * filler) between two values; sorting it, as a click on its header does, puts its values in
	 * ascending order.
	 */
	@Test
	public void sortingAColumnWithAnEmptyCellOrdersItsValues() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		TLMTable table = new TLMTable(answered(new TLMReplyFQRObject[] {item(7), item(8)}, sample(10, 1f, 5f), sample(11, 1f),
				sample(12, 1f, 3f)));
		List<Double> values = new ArrayList<Double>();
		SwingUtilities.invokeAndWait(() -> {
			table.refreshTable();
			table.getRowSorter().toggleSortOrder(2);
			for (int r = 0; r < table.getRowCount(); r++) {
				if (table.getValueAt(r, 2) instanceof TLMSampleValue) {
					values.add(((TLMSampleValue) table.getValueAt(r, 2)).doubleValue());
				}
			}
		});
		assertEquals(Arrays.asList(3.0, 5.0), values);
	}

	/**
	 * The first item of the trend log's table has failed over the whole log (so it has no graph);
	 * sorting the second item's column, as a click on its header does, puts its values in
	 * ascending order.
	 */
	@Test
	public void sortingAColumnAfterAFailedItemOrdersItsValues() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		TLMReplyLogObject[] samples = new TLMReplyLogObject[5];
		float[] second = {20f, 9f, 31f, 10f, 4f};
		for (int i = 0; i < samples.length; i++) {
			samples[i] = new TLMReplyLogObject(new BACnetDate(126, 3, 10, 2), new BACnetTime(10 + i, 0, 0, 0),
					new BACnetEncodableList<TLMReplyLogDataObject>(new TLMReplyLogDataObject(null, Boolean.TRUE, 1L),
							new TLMReplyLogDataObject(BACnetValue.fromReal(second[i]), Boolean.TRUE, null)), null, null);
		}
		TLMTable table = new TLMTable(answered(new TLMReplyFQRObject[] {item(7), item(8)}, samples));
		List<Double> values = new ArrayList<Double>();
		SwingUtilities.invokeAndWait(() -> {
			table.refreshTable();
			table.getRowSorter().toggleSortOrder(2);
			for (int r = 0; r < table.getRowCount(); r++) {
				values.add(((TLMSampleValue) table.getValueAt(r, 2)).doubleValue());
			}
		});
		assertEquals(Arrays.asList(4.0, 9.0, 10.0, 20.0, 31.0), values);
	}
}
