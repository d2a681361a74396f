package com.rennovio.metasys.ui.component.globalchange.resultlog;

import java.util.Vector;

import javax.swing.table.TableModel;

/**
 * Defines the interface to format various components of the global change wizard,
 * such as command/items table, get formatted string and a list of table header and values.
 * Used for printing command/items, copying command/items to clipboard and
 * save command/items to file.
 *
 */
public interface GCLogFormatter
{
	/**
	 * Codes passed to GCLogFormatterFactory.getLogFormatter to choose which formatter is built.
	 */
	public static final int SAVE_TO_FILE_LOG_FORMAT = 1;
	public static final int COPY_TO_CLIPBOARD_LOG_FORMAT = 2;
	public static final int PRINT_LOG_FORMAT = 3;

	/**
	 * return formated table as a string
	 */
	public String FormatString();

	/**
	 * return formated table as a string for given row indexes
	 */
	public String FormatString(TableModel model, int [] rowIndexes);

	/**
	 * return formated table header as a vector
	 */
	public Vector FormatHeaderVector();

	/**
	 * return formated table values as a vector
	 */
	public Vector FormatValuesVector(TableModel model);
}
