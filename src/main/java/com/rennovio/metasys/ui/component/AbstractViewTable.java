package com.rennovio.metasys.ui.component;

import java.util.HashMap;

/**
 * The base class for View Tables.
 * In the event that a requested String key can't be found, the table
 * falls back to the value stored under the part of the key before the first
 * '.' followed by ".-1", e.g. a request for "bac.12" falls back to "bac.-1".
 */
public abstract class AbstractViewTable extends HashMap<Object, Integer>
{
	/**
	 * {@inheritDoc}
	 */
    @Override
	public Integer get(Object key)
    {
        Integer ret = super.get(key);
        if(ret == null && key instanceof String)
        {
        	// Only String keys get the fallback; a String without '.' makes substring throw, since
        	// indexOf returns -1.
        	ret = super.get(getDefaultKey((String)key));
        }
        return ret;
    }

    private String getDefaultKey(String key)
    {
    	// this assumption is for dynamic row views only.  if we ever have to do for non-dynamic rows,
    	// we need some kind of way to designate a default instance
    	String defKey = key.substring(0,key.indexOf('.')) + ".-1";
    	return defKey;
    }
}
