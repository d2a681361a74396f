/*
 * Carries extra per-cell data for the load summary table alongside a wrapped data value and its
 * enabled flag: an error code, a load category, a point status and a strategy-mismatch flag.
 * LoadTypeRenderer reads these to choose the lock icon, the background colour, the enabled state
 * and the tool tips.
 */
package com.rennovio.metasys.ui.component.dllr.view;

import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.EnabledDataType;

/**
 * Wrapper object for LoadType EnumDataType of the DLLR Load Summary screen table.
 */
@SuppressWarnings("serial")
public class LoadTypeDataWrapper extends EnabledDataType {

	/**
	 * The value -1 means no error. The renderer shows an error-name tool tip only for codes of 0
	 * or more.
	 */
	int errorCode = -1;
	/**
	 * Stays -1 until set. For column 0 the renderer passes it to the permission check.
	 */
	int loadCategory = -1;
	/**
	 * The renderer uses this to pick the cell background colour.
	 */
	private int pointStatus = 0;
	boolean strategyMismatch = false;
	private DateTimeDataType dateTimeType = null;

	public LoadTypeDataWrapper(final DataType dataTypeToWrap) {
		super(dataTypeToWrap);
	}

	public LoadTypeDataWrapper(final DataType dataTypeToWrap, final int newLoadCategory, final boolean newEnabledState) {
		super(dataTypeToWrap, newEnabledState);
		this.loadCategory = newLoadCategory;
	}

	/**
	 * A null date-time wraps a null value, and the load category stays -1.
	 */
	public LoadTypeDataWrapper(final DateTimeDataType newDateTimeType) {
		super((newDateTimeType != null) ? newDateTimeType.getDataAsDataType() : null);
		this.dateTimeType = newDateTimeType;
	}

	public DateTimeDataType getDateTime() {
		return dateTimeType;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public int getLoadCategory() {
		return loadCategory;
	}

	public boolean isStrategyMismatch() {
		return strategyMismatch;
	}

	public void setErrorCode(final int newErrorCode) {
		this.errorCode = newErrorCode;
	}

	public void setLoadCategory(final int loadCategory) {
		this.loadCategory = loadCategory;
	}

	public int getPointStatus() {
		return pointStatus;
	}

	public void setPointStatus(final int status) {
		this.pointStatus = status;
	}

	public void setStrategyMismatch(final boolean isMismatch) {
		this.strategyMismatch = isMismatch;
	}
}
