package com.rennovio.framework.ui.util;

import java.io.File;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter showing the folders and the files with one extension (case ignored).
 */
public class FileChooserFilter extends FileFilter {

	private final String extension;

	private final String description;

	/**
	 * @param extension - the extension without the dot, such as "xml"
	 */
	public FileChooserFilter(String extension) {
		this(extension, "*." + extension);
	}

	/**
	 * @param extension - the extension without the dot, such as "xml"
	 * @param description - the text the chooser shows for the filter
	 */
	public FileChooserFilter(String extension, String description) {
		this.extension = extension;
		this.description = description;
	}

	@Override
	public boolean accept(File f) {
		// Folders always pass, so the user can still move through the tree.
		if (f.isDirectory()) {
			return true;
		}
		// Both sides are lowercased in the English locale, so "REPORT.XML" matches "xml" whatever
		// casing rules the default locale has.
		return f.getName().toLowerCase(Locale.ENGLISH).endsWith("." + extension.toLowerCase(Locale.ENGLISH));
	}

	@Override
	public String getDescription() {
		return description;
	}
}
