package com.rennovio.metasys.ui.component.command;

/**
 * Command Viewer Model.
 */
public interface CVModel
{
	/**
	 * DefaultCVModel returns an empty array when it has no usable commands.
	 */
	public CVItemModel[] getCVItems();
}
