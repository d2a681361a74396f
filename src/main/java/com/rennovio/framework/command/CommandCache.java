package com.rennovio.framework.command;

import java.util.Hashtable;
import java.util.Map;

/**
 *  CommandCache keeps command results by command class and signature, so that
 *  a repeated command can be given the results from the last run.
 *  
 * 
 */
public class CommandCache {
		
    private Hashtable commandsSet = new Hashtable();;

    CommandCache() 
    {
    }

    public void setCacheResults(Cachable cachable) 
    {
    	// Keyed by the class string, e.g. "class a.B", so each command class gets its own
    	// signature map.
    	String className = cachable.getClass().toString();
        Map commandSet = (Map)commandsSet.get(className);
        if(commandSet == null) {
        	commandSet = new Hashtable();
        	commandsSet.put(className, commandSet);
        }	
        // A null signature is never cached, and a null result would make Hashtable throw.
        if(cachable.getSignature() != null && cachable.getResults() != null) {
        	commandSet.put(cachable.getSignature(), cachable.getResults());
        }	
    }
    
    public Object getCacheResults(Cachable cachable)
    {
    	Object results = null;
    	Hashtable commandSet = null;
    	String className = cachable.getClass().toString();
    	commandSet =(Hashtable)commandsSet.get(className);
        // Returns null for an unknown class, a null signature, or a signature never stored.
        if(commandSet != null && cachable.getSignature() != null) {
        	results = commandSet.get(cachable.getSignature());
        }
        return results;
    }
}
