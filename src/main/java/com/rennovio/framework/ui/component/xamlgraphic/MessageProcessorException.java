package com.rennovio.framework.ui.component.xamlgraphic;

import com.rennovio.framework.util.DictionaryUtil;

/**
 * Class for exceptions when processing a message for an endpoint
 */
public class MessageProcessorException extends Exception {
    
    /**
     * The default error code
     */
    private static final int DEFAULT_ERROR_CODE = 1023;
    
    /**
     * The error code for this exception
     */
    private int errorCode = DEFAULT_ERROR_CODE;
    
    /**
     * Default constructor
     */
    public MessageProcessorException() {
        super();
    }

    /**
     * Constructor with the cause passed in
     * @param cause the Throwable that caused the failure
     */
    public MessageProcessorException(Throwable cause) {
        super(cause);
    }
    
    /**
     * Constructor with a cause and an error code
     * @param cause the Throwable that caused the failure
     * @param errorCodeIn the error code for this exception
     */
    public MessageProcessorException(Throwable cause, int errorCodeIn) {
        super(cause);
        this.errorCode = errorCodeIn;
    }
    
    /**
     * Constructor with an error code
     * @param errorCodeIn the error code for this exception
     */
    public MessageProcessorException(int errorCodeIn) {
        this.errorCode = errorCodeIn;
    }
    
    /**
     * Returns the error code
     * @return the code
     */
    public int getErrorCode() {
        return this.errorCode;
    }
    
    /**
     * Returns the error name for the error code
     * @return the error text
     */
    public String getErrorText() {
        // The text comes from the dictionary lookup for the current code, whether that is the
        // default or one passed in.
        return DictionaryUtil.getErrorName(this.errorCode);
    }
}
