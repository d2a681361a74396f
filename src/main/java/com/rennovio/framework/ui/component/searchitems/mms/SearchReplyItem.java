/*
 * Represents one search result entry that carries either a tree item or an object reference with
 * an error code, and converts it to and from BACnet data through the nested Encoder. Decoding
 * accepts three context-tagged groups: a tree item, an error with a character-string reference and
 * an enumerated code, or a decode error with two unsigned values. Encoding writes the tree group
 * when a tree item is set and the error group otherwise.
 */
package com.rennovio.framework.ui.component.searchitems.mms;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;
import com.rennovio.framework.ui.component.tree.mms.TreeItem;

public class SearchReplyItem {
	public static final short TREE_TAG = 0;
	/**
	 * ERROR_TAG and DECODE_ERROR_TAG both fill objectFQR and errorCode, but with different value
	 * types; the encoder only ever emits TREE_TAG or ERROR_TAG.
	 */
	public static final short ERROR_TAG = 1;
	/**
	 * Tag for a decode error entry.
	 */
	public static final short DECODE_ERROR_TAG = 5;
	
	/* if the tree item is not null, the other two are null */
	private final TreeItem treeItem;
	private final String objectFQR;
	private final Long errorCode;

	public SearchReplyItem(TreeItem treeItem, String objectFQR, Long errorCode) {
		this.treeItem = treeItem;
		this.objectFQR = objectFQR;
		this.errorCode = errorCode;
	}
	public TreeItem getTreeItem(){
		return treeItem;
	}

	public String getObjectFQR(){
		return objectFQR;
	}

	public Long getErrorCode(){
		return errorCode;
	}

	/**
	 * Null-safe multiply-by-31 hash over the three fields, consistent with equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((errorCode == null) ? 0 : errorCode.hashCode());
		result = prime * result + ((objectFQR == null) ? 0 : objectFQR.hashCode());
		result = prime * result + ((treeItem == null) ? 0 : treeItem.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SearchReplyItem other = (SearchReplyItem) obj;
		if (errorCode == null) {
			if (other.errorCode != null)
				return false;
		} else if (!errorCode.equals(other.errorCode))
			return false;
		if (objectFQR == null) {
			if (other.objectFQR != null)
				return false;
		} else if (!objectFQR.equals(other.objectFQR))
			return false;
		if (treeItem == null) {
			if (other.treeItem != null)
				return false;
		} else if (!treeItem.equals(other.treeItem))
			return false;
		return true;
	}
	public static class Encoder extends BACnetEncoder<SearchReplyItem>{
		public static final Encoder INSTANCE = new Encoder();
		
		@Override
		public SearchReplyItem decodeInternal(BACnetReader dec) throws BACnetException {
			TreeItem treeItem = null;
			String objectFQR = null;
			Long errorCode   = null;
			
			// Groups are probed in the order error, decode error, tree; if none is next, nothing
			// is read and all three fields stay null.
			if (dec.peekForOpenCS(ERROR_TAG)) {
				dec.readOpenCS(ERROR_TAG);
				objectFQR   = dec.readStringAP(); //returning  the strings from a CharacterString
				errorCode   = dec.readEnumAP();
				dec.readCloseCS(ERROR_TAG);
			}
			else if (dec.peekForOpenCS(DECODE_ERROR_TAG)) {
				dec.readOpenCS(DECODE_ERROR_TAG);
				// The reference arrives as an unsigned number and is kept as its decimal text, so
				// 42 becomes "42". The code is read as unsigned rather than enumerated.
				objectFQR   = String.valueOf(dec.readUnsignedAP());
				errorCode   = dec.readUnsignedAP();
				dec.readCloseCS(DECODE_ERROR_TAG);
			}
			
			else if (dec.peekForOpenCS(TREE_TAG)) {
				dec.readOpenCS(TREE_TAG);
				treeItem = TreeItem.Encoder.INSTANCE.decode(dec);
				dec.readCloseCS(TREE_TAG);
			}

			return new SearchReplyItem(treeItem, objectFQR, errorCode);
		}

		@Override
		public void encodeInternal(SearchReplyItem obj, BACnetWriter enc) {
			// A null tree item selects the error group. An item decoded from DECODE_ERROR_TAG
			// therefore re-encodes under ERROR_TAG, with its numeric text as a character string
			// and its code as an enumerated value.
			if(obj.getTreeItem() != null) {
				enc.writeOpenCS(TREE_TAG);
				TreeItem.Encoder.INSTANCE.encode(obj.getTreeItem(), enc);
				enc.writeCloseCS(TREE_TAG);
			}
			else {
				enc.writeOpenCS(ERROR_TAG);
				enc.writeStringAP(obj.getObjectFQR());
				enc.writeEnumAP(obj.getErrorCode());
				enc.writeCloseCS(ERROR_TAG);
			}

		}
	}
}
