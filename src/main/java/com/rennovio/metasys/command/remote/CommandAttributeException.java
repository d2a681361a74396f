package com.rennovio.metasys.command.remote;

/**
 * Runtime exception for command attribute failures; it may carry the xpath of the XML reached just
 * before the failure.
 */
public class CommandAttributeException extends RuntimeException {
    static final long serialVersionUID =31L;
	/**
	 * Set only by the constructors that take an xpath; the others leave it null.
	 */
	protected String xpath;

	public CommandAttributeException() {
		super();
	}

	public CommandAttributeException(String s) {
		super(s);
	}

	public CommandAttributeException(String s, Throwable throwable) {
		super(s, throwable);
	}
	
	public CommandAttributeException(Throwable throwable) {
		super(throwable);
	}
	
	/**
	 * Construct a CommandAttributeException with a message and the xpath that caused the exception
	 *
	 * @param	s	A String that describes this exception
	 * @param	xpath	A String containing the xpath of the xml just before the exception occurred
	 */
	public CommandAttributeException(String s, String xpath) {
		super(s);
		this.xpath = xpath;
	}
	
	/**
	 * Construct a CommandAttributeException with a message, the xpath that caused the exception,
     * and the original exception that caused the exception
	 *
	 * @param	s	A String that describes this exception
	 * @param	throwable	A Throwable thrown from the root cause of this exception
	 * @param	xpath	A String containing the xpath of the xml just before the exception occurred
	 */
	public CommandAttributeException(String s, Throwable throwable, String xpath) {
		super(s, throwable);
		this.xpath = xpath;
	}

	 /**
	 * Construct a CommandAttributeException with the original exception that caused the exception and
     * the xpath that caused the exception
	 *@param	throwable	A Throwable thrown from the root cause of this exception
	 * @param	xpath	A String containing the xpath of the xml just before the exception occurred
	 */
    public CommandAttributeException(Throwable throwable, String xpath) {
        super(throwable);
        this.xpath = xpath;
    }
    
    /**
	 *Get the xpath of the xml just before the exception occured
 	 *
 	 * @return	A String (or null) which is the xpath
 	 */
	public String getXPath(){
		// Null when the exception was built without an xpath.
		return xpath;
	}
    
}
