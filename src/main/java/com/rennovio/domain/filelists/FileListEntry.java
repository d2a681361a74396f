/*
 * Describes one file of a list: its name, directory, text content, an overwrite expectation and a
 * read error code; getters and setters store and return values unchanged.
 */
package com.rennovio.domain.filelists;

/**
 * A file of a directory list, with the read error code (0 when the file could be read).
 */
public class FileListEntry {
	private String fileName;
	private String dirName;
	private String content;
	/**
	 * Boxed, so it may be null besides true or false.
	 */
	private Boolean expectOverwrite;
	/**
	 * Primitive, so an entry whose error is never set reads as 0.
	 */
	private int readError;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getDirName() {
		return dirName;
	}

	public void setDirName(String dirName) {
		this.dirName = dirName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Boolean getExpectOverwrite() {
		return expectOverwrite;
	}

	public void setExpectOverwrite(Boolean expectOverwrite) {
		this.expectOverwrite = expectOverwrite;
	}

	public int getReadError() {
		return readError;
	}

	public void setReadError(int readError) {
		this.readError = readError;
	}
}
