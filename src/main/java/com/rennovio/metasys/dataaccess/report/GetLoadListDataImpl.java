/*
 * Turns one report row into a load record. The category and reference come straight from the row,
 * the parent reference is cut from the load reference, and both names are read as strings from the
 * first two cells.
 */
package com.rennovio.metasys.dataaccess.report;

import com.rennovio.domain.rowcolumntablecomponents.Row;

public class GetLoadListDataImpl implements GetLoadListData {

	private static final int LOAD_NAME_COL = 0;
	private static final int PARENT_NAME_COL = 1;
	
	private String loadName, loadReference, parentName, parentReference;
	private Integer category;
	
	GetLoadListDataImpl(Row row) {
		category = row.getItemCategory();
		loadReference = row.getReference();
		// The reference must contain a '.', or index is -1 and substring throws. For example,
		// "a.b.c" gives the parent "a.b".
		int index = loadReference.lastIndexOf('.');
		parentReference = loadReference.substring(0, index);
		loadName = row.getCell(LOAD_NAME_COL).getValue().getString().getString();
		parentName = row.getCell(PARENT_NAME_COL).getValue().getString().getString();
	}
	
	@Override
	public String getLoadName() {
		return loadName;
	}

	@Override
	public String getLoadReference() {
		return loadReference;
	}

	@Override
	public Integer getObjectCategory() {
		return category;
	}

	@Override
	public String getParentName() {
		return parentName;
	}

	@Override
	public String getParentReference() {
		return parentReference;
	}
}
