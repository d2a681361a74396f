package com.rennovio.domain.filelists;

import java.util.List;

/**
 * A list of directories.
 */
public class DirectoryList {
	private List<DirectoryListEntry> theDirs;

	public List<DirectoryListEntry> getTheDirs() {
		return theDirs;
	}

	public void setTheDirs(List<DirectoryListEntry> theDirs) {
		this.theDirs = theDirs;
	}
}
