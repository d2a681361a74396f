package com.rennovio.domain.rowcolumntablecomponents;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * One row of a row/column table: the item it shows (reference, class id, item category) and its
 * cells, in column order.
 */
public class Row {

	private String reference;
	private Integer classId;
	private Integer itemCategory;
	private Collection<Cell> cells = new ArrayList<Cell>();

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public Integer getClassId() {
		return classId;
	}

	public void setClassId(Integer classId) {
		this.classId = classId;
	}

	public Integer getItemCategory() {
		return itemCategory;
	}

	public void setItemCategory(Integer itemCategory) {
		this.itemCategory = itemCategory;
	}

	public Collection<Cell> getCells() {
		return cells;
	}

	public void setCells(Collection<Cell> cells) {
		this.cells = cells;
	}

	/**
	 * The cell of the given column.
	 */
	public Cell getCell(int column) {
		// A List gives direct index access. Other collections are walked, and an index past the
		// end throws NoSuchElementException from the iterator.
		if (cells instanceof java.util.List) {
			return ((java.util.List<Cell>) cells).get(column);
		}
		Iterator<Cell> it = cells.iterator();
		for (int i = 0; i < column; i++) {
			it.next();
		}
		return it.next();
	}

	/**
	 * True when any cell of the row is writable.
	 */
	public boolean containsEditableCells() {
		// cells is null only after setCells(null). Null entries in the collection are skipped.
		if (cells != null) {
			for (Cell cell : cells) {
				if (cell != null && cell.getW()) {
					return true;
				}
			}
		}
		return false;
	}

	public String toString() {
		return new StringBuffer("ROW[reference=").append(reference)
			.append(", cells=").append(cells).append("]").toString();
	}
}
