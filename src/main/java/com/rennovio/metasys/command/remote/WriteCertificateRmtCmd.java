package com.rennovio.metasys.command.remote;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Node;

/**
 * <code>WriteCertificateRmtCmd</code> writes the given certificate
 * to the controller and keeps the returned status.
 *
 */
public class WriteCertificateRmtCmd extends AbstractRemoteCommand {
    /** Standard Logger */
    private static final Logger logger = LogManager.getLogger(WriteCertificateRmtCmd.class.getName());
    /** Param String for the write certificate value */
    public final String paramCertificate = "certificate";
    /** Param String for the reference to the controller */
    public final String paramReference = "reference";
    /** Param String for the private key */
    public final String paramPrivateKey = "privateKey";
    /** the method return status */
    private Integer status = null;

    /**
     * Constructor
     */
    public WriteCertificateRmtCmd() {}

    /**
     * Create the remote command with the given properties
     * @param cmdProps - Properties
     */
    public WriteCertificateRmtCmd(Properties cmdProps) {
        super(cmdProps);
    }

    /**
     * Set the certificate to write to the controller, this should be base64 encoded DER format
     * @param certificate - base64 encoded DER format certificate
     */
    public void setCertificate(String certificate){
        // Base64 encoded DER text, as the setter documentation says.
        this.put(paramCertificate, certificate);
    }

    /**
     * Set the reference to a controller to send to
     * @param reference - reference of a controller
     */
    public void setReference(String reference) {
        this.put(paramReference, reference);
    }

    /**
     * Set the private key to send; a null key is not sent
     * @param privateKey - base64 encoded DER format private key
     */
    public void setPrivateKey(String privateKey) {
        // A null key returns early, so the private key parameter is left out of the request
        // instead of being sent empty.
        if(privateKey == null) {
            return;
        }
        this.put(paramPrivateKey, privateKey);
    }
    
    /**
     * @return The status of the method call.
     */
    public Integer getStatus() {
        return status;
    }

    /**
     * @see com.rennovio.framework.command.remote.AbstractRemoteCommand#execute()
     */
    @Override
    public void execute() throws CommandExecutionException {
        Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();

        // Exceptions are logged and swallowed; a parse failure leaves status at its earlier value.
        try {
            Node response = dispatcher.dispatch(this);

            if ( response == null ) {
                logger.warn("Command failed? Response is null");

            } else {

                // the returned status value
                Node node = response.getFirstChild();

                // A response with no child or no node value resets status to null.
                String returnVal = null;
                if ( node != null ) {
                    returnVal = node.getNodeValue();
                }
                
                if ( returnVal != null ) {
                    // Non-numeric text throws NumberFormatException, which is caught below.
                    status = new Integer(returnVal);
                } else {
                    status = null;
                }
            }
            
        } catch (Exception ex) {
            logger.error(ex.getMessage(), ex);
            
        } finally {
            dispatcher.close();
        }
        
    }

}
