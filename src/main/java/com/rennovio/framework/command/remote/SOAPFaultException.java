package com.rennovio.framework.command.remote;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.util.DictionaryUtil;

import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.soap.Fault;

// This class abstracts the Apache SOAP exceptions.  The important fault codes
// are in the detail entries Vector of the wrapped Fault.
//
// Specific use case fault code constants are set up here.
//
public class SOAPFaultException extends CommandExecutionException {
    public static final int DEVICE_NOT_ONLINE_CODE = 432;

    //-------------------------------------------------------------------------
    // Startup Method handling:
    public static final int DEVICE_STARTUP_INIT                 = 12000;
    public static final int DEVICE_STARTING_UP                  = 12001;
    public static final int DEVICE_SHUTTING_DOWN                = 12003;
    //
    //-------------------------------------------------------------------------

    //-------------------------------------------------------------------------
    // Unlicensed device
    public static final int DEVICE_UNLICENSED                 = 12030;
    //
    //-------------------------------------------------------------------------


    private String         faultString   = LangStringResources.getString("exception.soapFault.noDetail");
    private Fault          fault;
    private Integer        code;

    private static Logger logger = LogManager.getLogger(SOAPFaultException.class);

    /**
     * Construct a SOAPFaultException wrapping the apache SOAP Fault detail
     * @param f the apache SOAP fault detail
     */
    public SOAPFaultException(Fault f) {
        fault = f;

        // get the detail vector with the fault code
        Vector detail = fault.getDetailEntries();
        // With no detail entries the code stays null and the fault string keeps its default
        // localized no-detail text.
        if(null != detail && detail.size() > 0) {
            // get the integer fault code
            code = (Integer)detail.elementAt(0);
            if(null != code) {
                // The code is looked up in dictionary enum set 516; a result ending in "(text not
                // found)" keeps the default no-detail text instead of a useless label.
                String str = DictionaryUtil.getEnumItem(DictionaryUtil.ERROR_CODE_NAMES, code.intValue());
                if (null != str && !str.endsWith("(text not found)")) {
                    faultString =
                        new StringBuffer(LangStringResources.getString("exception.soapFaultEncountered")).
                        append(" ").append(str).toString();
                }
            }
        }

        logger.debug("SOAPFaultEncountered: " + getFaultString());
    }

    /**
     * Get the detail fault string of this SOAPFaultException
     * @return the fault string
     */
    public String getDetail() {
        return this.fault.getFaultString();
    }

    public boolean isServerFault() {
        // Throws NullPointerException if the wrapped fault has no fault code;
        // getServerFaultMessage catches that case.
        return fault.getFaultCode().contains("Server");
    }

    public String getServerFaultMessage() {
        // Any failure while reading the fault, including a null code, yields an empty string
        // rather than an exception.
        try {
            if (!isServerFault() || fault.getFaultString() == null) {
                return "";
            }

            return fault.getFaultString();
        } catch (Throwable t) {
        }
        return "";
    }

    /**
     * Get the enhanced fault string with Fault String detail
     */
    public String getFaultString() {
        return faultString;
    }

    /**
     * The message is the enhanced fault string, not the raw SOAP fault string, which is available
     * from getDetail.
     */
    @Override
    public String getMessage() {
        return faultString;
    }

    /**
     * Get the integer fault code from the APACHE fault detail vector
      * @return the faultcode
     */
    public Integer getFaultCode() {
        return code;
    }
}
