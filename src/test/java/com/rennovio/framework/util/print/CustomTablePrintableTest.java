package com.rennovio.framework.util.print;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.print.PageFormat;

import javax.swing.JTable;

import org.junit.Test;

/**
 * Printing several tables of one view, each table starting on a new page.
 */
public class CustomTablePrintableTest {

	@Test
	public void tableLongerThanAPageIsPagedWholeBeforeTheNextTable() {
		// 60 rows of 16 points take two letter pages, the 5 rows of the second table a third one.
		Component[] tables = { new JTable(60, 3), new JTable(5, 3) };

		// Each table starts a new page, so the 5-row table takes a page of its own rather than the
		// free space on the second.
		assertEquals(3, PrintUtil.calcNumPagesForCustomTable(tables, new PageFormat(), null, null, null, 0, true));
	}
}
