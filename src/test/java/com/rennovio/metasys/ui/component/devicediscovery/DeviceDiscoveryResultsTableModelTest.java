/*
 * Checks that a repeat answer from a device replaces its row in place instead of adding one, and
 * that clear removes every row. A listener records each TableModelEvent in order, so the test can
 * check the event type and row range of each step by its position in the list.
 */
package com.rennovio.metasys.ui.component.devicediscovery;

import static org.junit.Assert.assertEquals;

import com.rennovio.framework.ui.component.devicediscovery.DeviceDiscoveryResult;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.junit.Test;

/**
 * Device discovery: the results table the discovery view fills as devices answer.
 */
public class DeviceDiscoveryResultsTableModelTest {

	private static DeviceDiscoveryResult device(String name, String ip, String mac) {
		// Every field except name, IP and MAC is fixed, so results differ only in those three.
		return new DeviceDiscoveryResult(name, ip, mac, "os", "pc", Boolean.TRUE, "1.0", "msg", "ok", "n", "t");
	}

	@Test
	public void deviceAnsweringAgainUpdatesItsRowAndNewDeviceAddsOne() {
		DeviceDiscoveryResultsTableModel model = new DeviceDiscoveryResultsTableModel();
		final List<TableModelEvent> events = new ArrayList<TableModelEvent>();
		model.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				events.add(e);
			}
		});

		model.addDeviceDiscoveryResult(device("SD-1", "10.0.0.1", "00:11"));
		model.addDeviceDiscoveryResult(device("SD-2", "10.0.0.2", "00:22"));
		// This result has SD-1's name and MAC with a new IP. Row 0 takes the new IP, the count
		// stays 2, and event 2 is an UPDATE at row 0.
		model.addDeviceDiscoveryResult(device("SD-1", "10.0.0.9", "00:11"));

		assertEquals(2, model.getRowCount());
		assertEquals("SD-1", model.getValueAt(0, 0));
		assertEquals("10.0.0.9", model.getValueAt(0, 2));
		assertEquals("00:22", model.getValueAt(1, 1));
		// Event 0, from the first add, is not checked. Event 1 is the insert of SD-2.
		assertEquals(TableModelEvent.INSERT, events.get(1).getType());
		assertEquals(TableModelEvent.UPDATE, events.get(2).getType());
		assertEquals(0, events.get(2).getFirstRow());

		model.clear();
		assertEquals(0, model.getRowCount());
		assertEquals(TableModelEvent.DELETE, events.get(3).getType());
		// The delete covers rows 0 to 1, the two rows that were in the table.
		assertEquals(1, events.get(3).getLastRow());
	}
}
