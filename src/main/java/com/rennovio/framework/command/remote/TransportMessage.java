/*
 * Extends the Apache SOAP transport message with one integer status code that callers store and
 * read back; each constructor only passes its arguments to the matching superclass constructor, so
 * parsing and content handling stay in the library class.
 */
package com.rennovio.framework.command.remote;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.mail.MessagingException;

import org.apache.soap.SOAPException;
import org.apache.soap.rpc.SOAPContext;

public class TransportMessage extends org.apache.soap.transport.TransportMessage {
    /**
     * No constructor sets this, so it reads 0 until setStatusCode is called.
     */
    private int statusCode;

    public TransportMessage() {
        super();
    }

    public TransportMessage(String ct, SOAPContext sc, Hashtable ftable)
        throws IllegalArgumentException, MessagingException, IOException,
        SOAPException {
        super(ct, sc, ftable);
    }

    public TransportMessage(InputStream in, int contLen, String ct,
        SOAPContext sc, Hashtable ftable)
        throws IllegalArgumentException, MessagingException, IOException,
        SOAPException {
        super(in, contLen, ct, sc, ftable);
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
