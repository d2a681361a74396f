/*
 * Checked exception that carries a text buffer next to its message. The buffer can be seeded by a
 * constructor and extended with addStack, and getStack returns the text joined so far.
 */
package com.rennovio.graph.xml;

import java.io.StringWriter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ServiceException extends Exception
{
    private StringBuffer stack;
    private static final Logger logger = LogManager.getLogger(ServiceException.class);

    public ServiceException(String aMessage)
    {
        super(aMessage);
        stack = new StringBuffer();
    }

    /**
     * Takes only the wrapped exception's message and does not set it as the cause. The exception
     * itself goes to the error log. The StringWriter is never written to, so its buffer adds
     * nothing to stack.
     */
    public ServiceException(Exception e)
    {
        this(e.getMessage());
        
        StringWriter w = new StringWriter();

        stack.append(w.getBuffer());
        logger.error(e);
        try {
            w.close();
        }catch(Exception im) {
        	
        }
    }

    public ServiceException(String aMessage, String stack)
    {
        super(aMessage);
        this.stack = new StringBuffer();
        this.stack.append(stack);
    }

    /**
     * A newline always comes before the added text, so on an empty buffer the result begins with a
     * newline.
     */
    public final void addStack(String stack)
    {
        this.stack.append("\n");
        this.stack.append(stack);
    }

    public final String getStack()
    {
        return stack.toString();
    }
}
