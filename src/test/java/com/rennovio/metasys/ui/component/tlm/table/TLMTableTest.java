package com.rennovio.metasys.ui.component.tlm.table;

import static org.junit.Assert.assertEquals;

import com.rennovio.bacnet.BACnetDate;
import com.rennovio.bacnet.BACnetEncodableList;
import com.rennovio.bacnet.BACnetTime;
import com.rennovio.bacnet.BACnetValue;
import com.rennovio.bacnet.ObjectIdentifier;
import com.rennovio.domain.osservices.Message;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.framework.ui.component.tlm.mms.TLMReplyFQRObject;
import com.rennovio.framework.ui.component.tlm.mms.TLMReplyLogDataObject;
import com.rennovio.framework.ui.component.tlm.mms.TLMReplyLogObject;
import com.rennovio.framework.ui.component.tlm.mms.TLMReplyObject;
import com.rennovio.metasys.ui.component.tlm.data.DefaultTLMModel;
import com.rennovio.metasys.ui.component.tlm.dispatcher.TLMDispatcher;
import com.rennovio.metasys.ui.component.tlm.dispatcher.TLMDispatcherEvent;
import com.rennovio.metasys.ui.component.tlm.dispatcher.TLMDispatcherListener;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import org.junit.Test;

/** The trend log's table view of a reply with two samples of one item. */
public class TLMTableTest {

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

	/** The sample of the hour, of one item. */
	private static TLMReplyLogObject sample(int hour, float value) {
		return new TLMReplyLogObject(new BACnetDate(126, 3, 10, 2), new BACnetTime(hour, 0, 0, 0),
				new BACnetEncodableList<TLMReplyLogDataObject>(new TLMReplyLogDataObject[] {
						new TLMReplyLogDataObject(BACnetValue.fromReal(value), Boolean.TRUE, null)}), null, null);
	}

	/**
	 * Pressing on the last row's value and dragging down past the last row, inside the value
	 * column, keeps the last row's value selected.
	 */
	@Test
	public void aDragBelowTheLastRowKeepsTheSelection() throws Exception {
		QuietDispatcher dispatcher = new QuietDispatcher();
		DefaultTLMModel model = new DefaultTLMModel("Site:SD1/Trend1", new ObjectIdentifier(20, 1), dispatcher);
		model.updateData();
		model.replyReceived(new TLMDispatcherEvent(dispatcher.invokeId, dispatcher, new TLMReplyObject("Site:SD1/Trend1", null,
				new BACnetEncodableList<TLMReplyFQRObject>(new TLMReplyFQRObject[] {new TLMReplyFQRObject(new ObjectIdentifier(0, 7),
						new ObjectIdentifier(8, 1), "Site:SD1/AI7", 85L, null, null, 1L, null)}),
				new BACnetEncodableList<TLMReplyLogObject>(new TLMReplyLogObject[] {sample(10, 21.5f), sample(11, 22.5f)}))));

		TLMTable table = new TLMTable(model);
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
}
