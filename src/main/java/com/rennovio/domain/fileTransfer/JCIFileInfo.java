package com.rennovio.domain.fileTransfer;

import com.rennovio.framework.command.remote.AbstractBusinessObject;

import java.util.Date;

/**
 * Information about a file being transferred: its full path, attributes, modification date and
 * the number of pieces it is sent in; the server's answer to GetFileInfoAndPieces (mapping
 * JCIFileInfo.xml).
 */
public class JCIFileInfo extends AbstractBusinessObject {
	/**
	 * Public fields with no accessors; until assigned, pieces is 0, the flags are false and the
	 * references null.
	 */
	public String fullPath;
	public Date modifiedDate;
	public int pieces;
	public boolean archive;
	public boolean readonly;
	public boolean hidden;
	public boolean system;
}
