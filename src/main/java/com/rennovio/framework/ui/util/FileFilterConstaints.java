package com.rennovio.framework.ui.util;

/**
 * File name extensions offered by the file choosers.
 */
public class FileFilterConstaints {

	/**
	 * Given without the dot, as FileChooserFilter expects.
	 */
	public static final String EXE = "exe";

	public static final String XML = "xml";

	public static final String TXT = "txt";

	private FileFilterConstaints() {
	}
}
