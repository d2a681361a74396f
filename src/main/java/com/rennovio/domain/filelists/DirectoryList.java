package com.rennovio.domain.filelists;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

import java.util.List;

/**
 * A list of directories, sent to and answered by the file and directory services.
 */
public class DirectoryList extends AbstractBusinessObject {
	/**
	 * Null until setTheDirs is called; the getter returns the same list the setter stored.
	 */
	private List<DirectoryListEntry> theDirs;

	public List<DirectoryListEntry> getTheDirs() {
		return theDirs;
	}

	public void setTheDirs(List<DirectoryListEntry> theDirs) {
		this.theDirs = theDirs;
	}
}
