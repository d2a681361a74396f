package com.rennovio.framework.ui.component.type;

import com.rennovio.framework.type.DataType;

import java.awt.Dimension;

/**
 *  An interface for datatype components that can be used to display datatypes
 *
 */

public interface DataTypeComponent {
	// default height and width
	public static final Dimension EMPTY_PREFERED_SIZE = new Dimension(150, 20);

	public DataType getDataType();

	public void setDataType(DataType dataType, boolean isEditable, boolean isConfigMode);

	public void refresh();
}
