/*
 * Holds values shared between the single sign-on commands and the SOAP handler, in one lazily
 * created, process-wide instance. Callers set plain string fields, and MseaSoapHandler overwrites
 * result after each inbound response. The getSoapBody* helpers find elements by plain string
 * search in soapBody, not by XML parsing, so soapBody must be set before they are called.
 */
package com.rennovio.metasys.command.ldap.activedirectory.sso;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Shared holder for values exchanged between the single sign-on commands and
 * the SOAP handling code in this package.
 */

public class SsoMediator {

    /**
     * Created on the first getInstance call; every later call returns this same object.
     */
    private static SsoMediator instance = null;

    private static final Logger logger = LogManager.getLogger(SsoMediator.class);
    

    
    private String initVectorValue;
    private String cipherValue;
    private String soapBody;
    private String envelope;
    private String result;
    
    protected SsoMediator() {
        // Exists only to defeat instantiation.
    }
    
    public static SsoMediator getInstance() {
        if(instance == null) {
           instance = new SsoMediator();
        }
        return instance;
    }

    public String getCipherValue() {
        return cipherValue;
    }

    public void setCipherValue(String cipherValue) {
        this.cipherValue = cipherValue;
    }

    public String getInitVectorValue() {
        return initVectorValue;
    }

    public void setInitVectorValue(String initVectorValue) {
        this.initVectorValue = initVectorValue;
    }

    public String getSoapBody() {
        return soapBody;
    }

    public void setSoapBody(String soapBody) { 
        this.soapBody = soapBody;
    }

    /**
     * Text of the first ed:CipherValue element in soapBody; a null soapBody throws
     * NullPointerException inside getElementValue.
     */
    public String getSoapBodyCipherValue1() {
        String searchString = "ed:CipherValue";
        
        return this.getElementValue(searchString);
    }
    
    // Returns the text of the last ed:CipherValue element in the SOAP body.
    public String getSoapBodyCipherValue2() {
        String searchString = "ed:CipherValue";
        // The added 2 covers the "<" and ">" around the tag name. Example: "ed:CipherValue" has 14
        // characters, so an opening tag found at 100 puts begin at 116.
        int begin = this.soapBody.lastIndexOf("<" + searchString + ">") + searchString.length() + 2;
        int end = this.soapBody.lastIndexOf("</" + searchString + ">");
        return this.soapBody.substring(begin, end);
    }
    
    public String getSoapBodyInitVector() {
        String searchString = "ed:InitVector";
        return getElementValue(searchString);
    }

    /**
     * Returns the text between the first exact "<tag>" and the first "</tag>". Example:
     * "<a><b>xy</b></a>" with tag "b" gives begin 3+1+2=6 and end 8, so "xy". Tags with attributes
     * or a different prefix do not match. A missing closing tag makes end -1, and the resulting
     * exception is logged and rethrown.
     */
    public String getElementValue(String encryptedDataXml, String tag) {
        String val = null;
        
        try {
            int begin = encryptedDataXml.indexOf("<" + tag + ">") + tag.length() + 2;
            int end = encryptedDataXml.indexOf("</" + tag + ">");
            val = encryptedDataXml.substring(begin, end);
        } catch(StringIndexOutOfBoundsException e) {
            logger.error("ERROR: Element Retrieval." + e.getMessage());
            throw e;
        }
        
        return val;
    }
    
    /**
     * Searches soapBody, so setSoapBody must have been called first.
     */
    public String getElementValue(String tag) {
        return this.getElementValue(soapBody, tag);
    }

    public void setEnvelope(String envelope) {
        this.envelope = envelope;
        
    }
    
    public String getEnvelope() {
        return this.envelope;
    }

    public String getResult() {
        return result;
    }

    /**
     * Overwritten by MseaSoapHandler on every inbound message, so only the latest response is
     * kept.
     */
    public void setResult(String result) {
        this.result = result;
    }
}
