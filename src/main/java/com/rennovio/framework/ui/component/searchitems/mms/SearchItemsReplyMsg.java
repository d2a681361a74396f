package com.rennovio.framework.ui.component.searchitems.mms;

import com.rennovio.bacnet.BACnetEncodableList;
import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

import java.util.List;

/**
 * Class represents a set of one or more addressable system image item entries.
 * 
 */
public class SearchItemsReplyMsg {
	/**
	 * Holds the search results; equals and hashCode depend only on this list.
	 */
	private final BACnetEncodableList<SearchReplyItem> replyItems;

	/**
	 * Create searchItemsReply message.
	 * 
	 * @param replyItems list of a set of one or more addressable system image item entries.
	 */
	public SearchItemsReplyMsg(List<SearchReplyItem> replyItems){
		// The items are wrapped in a BACnetEncodableList so the Encoder can write them as one list
		// element.
		this.replyItems = new BACnetEncodableList<SearchReplyItem>(replyItems);
	}
	/**
	 * Get reply items
	 * @return the reply items
	 */
	public BACnetEncodableList<SearchReplyItem> getReplyItems() {
		return replyItems;
	}

	
	 @Override
	  public int hashCode() {
	    final int prime = 31;
	    int result = 1;
	    // Uses the same field as equals, so equal messages always hash alike.
	    result = prime * result + ((replyItems == null) ? 0 : replyItems.hashCode());
	    return result;
	  }

	  @Override
	  public boolean equals(Object obj) {
	    if (this == obj){
	      return true;
	    }
	    if (obj == null){
	      return false;
	    }
	    if (getClass() != obj.getClass()){
	      return false;
	    }
	    final SearchItemsReplyMsg other = (SearchItemsReplyMsg) obj;
	    if (replyItems== null) {
	      if (other.replyItems != null){
	        return false;
	      }
	    }
	    else if (!replyItems.equals(other.replyItems)){
	      return false;
	    }
	    return true;
	  }

/**
	  * Encodes/decodes the SearchItemsReplyMsg object
	  */
	  public static class Encoder extends BACnetEncoder<SearchItemsReplyMsg> {
		  public static final Encoder INSTANCE = new Encoder();
		  
		  @Override
		  public SearchItemsReplyMsg decodeInternal(BACnetReader buffer) throws BACnetException {
			  // The body is only the encoded list with no surrounding tag; the layout is the same
			  // as GetItemsReplyMsg, but the two classes are not interchangeable under equals.
			  final BACnetEncodableList<SearchReplyItem> itemList = BACnetEncodableList.decode(buffer, SearchReplyItem.Encoder.INSTANCE);
			  return new SearchItemsReplyMsg(itemList);
		  }	  
		 
		@Override
		public void encodeInternal(SearchItemsReplyMsg msg, BACnetWriter buffer) {
			// Must stay symmetric with decodeInternal: any tag added here has to be read there
			// too.
			msg.getReplyItems().encode(buffer, SearchReplyItem.Encoder.INSTANCE);
		}
	
	}	
}
