/*
 * Keeps a set name and a collection of TTag entries, and indexes those entries into a map from id
 * to content so that getDictionaryItem can look up text by key. setTTags is the only caller of the
 * method that rebuilds that map.
 */
package com.rennovio.domain.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class Dictionary {

    private String set;
    private Collection<TTag> tTags;
    private HashMap<String, String> map = new HashMap<String, String>(); 

    public String getSet() {
        return set;
    }
    
    public void setSet(String set) {
        this.set = set;
    }
    
    public Collection<TTag> getTTags() {
        return tTags;
    }
    
    public void setTTags(Collection<TTag> tTags) {
        this.tTags = tTags;
        setupDictionaryHash(tTags);
    }
    
    public String getDictionaryItem( String key ) {
        return map.get(key);
    }
    
    public HashMap<String, String> getMap()
    {
    	return map;
    }
    
    /**
     * Method to create the dictionary hash map from the Ttag entries.
     * 
     * @param tTags - Ttag entries
     */
    private void setupDictionaryHash( Collection<TTag> tTags ) {
        // A null collection returns early, leaving the previous map and its entries in place even
        // though tTags is now null.
        if( tTags == null ) return;
        ArrayList<TTag> ttagList = new ArrayList<TTag>(tTags);
        // Prime the hash :
        map = new HashMap<String,String>();
        TTag ttag = null;
        for( int index = 0; index < ttagList.size(); index++ ) {
            ttag = ttagList.get(index);
            map.put(ttag.getId(), ttag.getContent() );
        }
    }
    
    public boolean equals(Object other)
    {
    	if (other instanceof Dictionary)
    	{
    		Dictionary that = (Dictionary) other;
    		return equals(this.getSet(), that.getSet()) && equals(this.getTTags(), that.getTTags()) && equals(this.getMap(), that.getMap());
    	}
    	return false;
    }

    private boolean equals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
    
    @Override
    public int hashCode()
    {
    	return super.hashCode();
    }
}
