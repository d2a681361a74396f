/*
 * Persistence failure that forwards either a message or a wrapped exception to ServiceException.
 */
package com.rennovio.graph.xml;

public class PersistenceException extends ServiceException
{
    public PersistenceException(String aMessage)
    {
        super(aMessage);
    }
  
    public PersistenceException(Exception e)
    {
        super(e); 
    }
}
