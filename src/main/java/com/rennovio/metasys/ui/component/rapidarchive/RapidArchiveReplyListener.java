package com.rennovio.metasys.ui.component.rapidarchive;

import com.rennovio.domain.rapidarchive.RapidArchiveMmsReply;

import java.util.EventListener;

/**
 * Classes implementing this interface can be set to be a listener for RapidArchiveMmsReply's.
 */
public interface RapidArchiveReplyListener extends EventListener
{
	/**
	 * Receives the MMS reply data for a publisher.
	 *
	 * @param itemId of publisher
	 * @param mmsReply the received reply
	 */
	public void updateData(int itemId, RapidArchiveMmsReply mmsReply);
}
