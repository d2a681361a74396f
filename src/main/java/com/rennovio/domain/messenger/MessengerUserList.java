/*
 * Holds a BACnet encodable list of MessengerEntry records and exposes their user names. The nested
 * Encoder decodes the list with MessengerEntry.Encoder and wraps it, and encoding writes the
 * stored list back the same way. Both constructors leave the list non-null.
 */
package com.rennovio.domain.messenger;

import com.rennovio.bacnet.BACnetEncodableList;
import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

import java.util.ArrayList;
import java.util.List;

public class MessengerUserList
{
    private static final String NULL_MESSENGER_ENTRY_LIST = "Null Messenger Entry List";
    /**
     * Never null after construction, since the default constructor builds an empty list and the
     * other constructor rejects null.
     */
    private final BACnetEncodableList<MessengerEntry> messengerEntryList;
    
    public MessengerUserList()
    {
        this.messengerEntryList = new BACnetEncodableList<MessengerEntry>();
    }
    
    
	public MessengerUserList(BACnetEncodableList<MessengerEntry> messengerEntryList) 
	{
        this.messengerEntryList = messengerEntryList;
        // Checked after assignment, but the throw still prevents a list-less instance from
        // escaping the constructor.
        if (this.messengerEntryList == null)
        {
            throw new NullPointerException(NULL_MESSENGER_ENTRY_LIST);
        }
	}    


    @Override
	public boolean equals(Object obj) 
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MessengerUserList other = (MessengerUserList) obj;
		if (messengerEntryList == null) {
			if (other.messengerEntryList != null)
				return false;
		} else if (!messengerEntryList.equals(other.messengerEntryList))
			return false;
		return true;
	}

    
    public  String[] getAll()
    {
    	List<String> userList = new ArrayList<String>();
    	// Entries without a user are skipped while order and duplicates are kept, so users "a",
    	// null, "a" give ["a", "a"].
    	for(MessengerEntry element : messengerEntryList)
    	{
    		if (element.getUser() != null)
    		{
    			userList.add(element.getUser());
    		}
    	}
        return userList.toArray(new String[userList.size()]);
    }

    @Override
	public int hashCode() 
    {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((messengerEntryList == null) ? 0 : messengerEntryList.hashCode());
		return result;
	}
    
    public static class Encoder extends BACnetEncoder<MessengerUserList>
    {
        public static final Encoder INSTANCE = new Encoder();

		@Override
		protected MessengerUserList decodeInternal(BACnetReader buffer) throws BACnetException 
		{
			BACnetEncodableList<MessengerEntry> messengerEntryList = BACnetEncodableList.decode(buffer, MessengerEntry.Encoder.INSTANCE);
            return new MessengerUserList(messengerEntryList);
        }

		@Override
		protected void encodeInternal(MessengerUserList object, BACnetWriter stream) 
		{
			// Writes the stored list directly, in the same element layout decodeInternal reads.
			object.messengerEntryList.encode(stream, MessengerEntry.Encoder.INSTANCE);
		}
    }

}
