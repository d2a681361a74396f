package com.rennovio.domain.fileTransfer;

import java.util.Date;

/**
 * Information about a file being transferred: its full path, attributes, modification date and
 * the number of pieces it is sent in.
 */
public class JCIFileInfo {
	public String fullPath;
	public Date modifiedDate;
	public int pieces;
	public boolean archive;
	public boolean readonly;
	public boolean hidden;
	public boolean system;
}
