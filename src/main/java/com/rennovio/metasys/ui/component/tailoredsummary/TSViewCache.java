package com.rennovio.metasys.ui.component.tailoredsummary;

import com.rennovio.domain.tailoredsummary.TSSumDefItem;

import java.util.Vector;

/**
 * Holds the per-summary table layout so that column order and headings can be restored when a
 * summary is selected again.
 */
public class TSViewCache {

	/**
	 * Used as the key in TSViewController's cache map, so equality depends on TSSumDefItem.
	 */
	private TSSumDefItem sumDef;
	/**
	 * The view's column positions mapped to model column indices, stored in view order.
	 */
	private Vector<Integer> columnOrder;
	private Vector<Integer> keyDataColumnOrder;
	/**
	 * Headings are indexed by model column, one more entry than the visible column count.
	 */
	private Vector<String> colHeadings;
	
	/**
	 * Constructor, Sets the TSSumDefItem sumDef
	 * @param sumDef
	 */
	public TSViewCache(TSSumDefItem sumDef) {
		super();
		this.sumDef = sumDef;
	}

	/**
	 * Getter, Returns the Vector<Integer> columnOrder
	 * @return Vector<Integer> columnOrder
	 */
	public Vector<Integer> getColumnOrder() {
		return columnOrder;
	}

	/**
	 * Setter, Sets the Vector<Integer> columnOrder
	 * @param columnOrder
	 */
	public void setColumnOrder(Vector<Integer> columnOrder) {
		this.columnOrder = columnOrder;
	}

	/**
	 * Getter, Returns the Vector<Integer> keyDataColumnOrder
	 * @return Vector<Integer> keyDataColumnOrder
	 */
	public Vector<Integer> getKeyDataColumnOrder() {
		return keyDataColumnOrder;
	}

	/**
	 * Setter, Sets the Vector<Integer> keyDataColumnOrder
	 * @param keyDataColumnOrder
	 */
	public void setKeyDataColumnOrder(Vector<Integer> keyDataColumnOrder) {
		this.keyDataColumnOrder = keyDataColumnOrder;
	}

	/**
	 * Getter, Returns the TSSumDefItem sumDef
	 * @return TSSumDefItem sumDef
	 */
	public TSSumDefItem getSumDef() {
		return sumDef;
	}

	/**
	 * Getter, Returns the Vector<String> colHeadings
	 * @return Vector<String> colHeadings
	 */
	public Vector<String> getColHeadings() {
		return colHeadings;
	}

	/**
	 * Setter, Sets the Vector<String> colHeadings
	 * @param colHeadings
	 */
	public void setColHeadings(Vector<String> colHeadings) {
		this.colHeadings = colHeadings;
	}

	
}
