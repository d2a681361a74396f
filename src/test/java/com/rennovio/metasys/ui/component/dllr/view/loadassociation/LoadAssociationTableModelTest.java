/*
 * Checks that a sort chosen by column still holds when more loads are appended afterwards. It also
 * checks that getDataAt maps view row indexes to loads in their current sorted order, returning
 * them in the order the indexes are given. Each load is an anonymous GetLoadListData built from a
 * point name and a load name.
 */
package com.rennovio.metasys.ui.component.dllr.view.loadassociation;

import static org.junit.Assert.assertEquals;

import com.rennovio.metasys.dataaccess.report.GetLoadListData;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Demand limiting and load rolling: the load list a load summary's association dialog
 * shows, sorted by the column the user picks.
 */
public class LoadAssociationTableModelTest {

	/**
	 * References are built from the names: point "AHU-1" with load "Fan" gives parent reference
	 * "site:sd/AHU-1" and load reference "site:sd/AHU-1.Fan". The category is always 1.
	 */
	private static GetLoadListData load(final String point, final String loadName) {
		return new GetLoadListData() {
			public String getLoadName() {
				return loadName;
			}

			public String getLoadReference() {
				return "site:sd/" + point + "." + loadName;
			}

			public Integer getObjectCategory() {
				return Integer.valueOf(1);
			}

			public String getParentName() {
				return point;
			}

			public String getParentReference() {
				return "site:sd/" + point;
			}
		};
	}

	@Test
	public void loadsKeepTheChosenSortWhenMoreArrive() {
		LoadAssociationTableModel model = new LoadAssociationTableModel();
		model.appendData(Arrays.asList(load("AHU-1", "Fan"), load("AHU-2", "Chiller")));
		// With false the names come out descending. After the later append they read Lights, Fan,
		// Chiller, so the new load takes its sorted place rather than the end.
		model.sortByColumn(LoadAssociationTableModel.LOAD_NAME_COL, false);
		model.appendData(Arrays.asList(load("AHU-3", "Lights")));

		assertEquals(3, model.getRowCount());
		assertEquals("Lights", model.getValueAt(0, LoadAssociationTableModel.LOAD_NAME_COL));
		assertEquals("Fan", model.getValueAt(1, LoadAssociationTableModel.LOAD_NAME_COL));
		assertEquals("Chiller", model.getValueAt(2, LoadAssociationTableModel.LOAD_NAME_COL));
		// The point reference column follows the load's row, so Fan's row shows AHU-1's reference.
		assertEquals("site:sd/AHU-1", model.getValueAt(1, LoadAssociationTableModel.POINT_REF_COL));

		// With true the point names sort ascending (AHU-1, AHU-2, AHU-3), so rows 2 and 0 are
		// AHU-3 and AHU-1, returned in the order asked.
		model.sortByColumn(LoadAssociationTableModel.POINT_NAME_COL, true);
		List<GetLoadListData> picked = model.getDataAt(new int[] { 2, 0 });
		assertEquals("AHU-3", picked.get(0).getParentName());
		assertEquals("AHU-1", picked.get(1).getParentName());
	}
}
