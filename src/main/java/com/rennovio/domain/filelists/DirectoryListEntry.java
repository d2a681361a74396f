/*
 * Describes one directory entry: its name, a nested flag, and the files listed under it, each null
 * until set.
 */
package com.rennovio.domain.filelists;

import java.util.List;

/**
 * A directory and the files in it.
 */
public class DirectoryListEntry {
	private String name;
	/**
	 * Boxed, so it can be null as well as true or false.
	 */
	private Boolean nested;
	private List<FileListEntry> theFiles;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Boolean getNested() {
		return nested;
	}

	public void setNested(Boolean nested) {
		this.nested = nested;
	}

	public List<FileListEntry> getTheFiles() {
		return theFiles;
	}

	public void setTheFiles(List<FileListEntry> theFiles) {
		this.theFiles = theFiles;
	}
}
