/*
 * Holds the items and samples built from one reply, as the two lists produced by
 * TLMDataHelper.buildTLMSamplesData.
 */
package com.rennovio.metasys.ui.component.tlm.common;

import com.rennovio.metasys.ui.component.tlm.data.TLMItem;
import com.rennovio.metasys.ui.component.tlm.data.TLMSample;

import java.util.List;

public class TLMReplyData {
	private final List<TLMItem> itemList;
	private final List<TLMSample> sampleList;
	
	/**
	 * Package-private, so only code in this package creates it. It stores the given lists as they
	 * are, without copying them.
	 */
	TLMReplyData(List<TLMItem> itemList, List<TLMSample> sampleList) {
		this.itemList = itemList;
		this.sampleList = sampleList;
	}
	
	public List<TLMItem> getItemList() {
		return itemList;
	}
	
	public List<TLMSample> getSamplesList() {
		return sampleList;
	}
}
