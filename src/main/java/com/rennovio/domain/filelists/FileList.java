/*
 * Wraps a list of file entries; the list is null until set.
 */
package com.rennovio.domain.filelists;

import java.util.List;

/**
 * A list of files.
 */
public class FileList {
	private List<FileListEntry> files;

	public List<FileListEntry> getFiles() {
		return files;
	}

	public void setFiles(List<FileListEntry> files) {
		this.files = files;
	}
}
