package com.rennovio.framework.ui.component.devicediagnostics.mms.messagebodies;

/**
 * The name and size (in bytes) of one file of a device.
 */
public class FileAndSize {

	private final String file;

	/**
	 * May be null; FileAndSizeListBody then serializes the whole list as no bytes.
	 */
	private final Integer size;

	public FileAndSize(String file, Integer size) {
		this.file = file;
		this.size = size;
	}

	public String getFile() {
		return file;
	}

	public Integer getSize() {
		return size;
	}
}
