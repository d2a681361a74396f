package com.rennovio.metasys.command;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.DefaultConfiguration;
import org.w3c.dom.Node;

/**
 * This command acts as a remote client to Export Archive data
 * 
 * 
 */
public class ExportArchiveDataRmtCmd extends AbstractRemoteCommand {

    /**
     * The logger for this class.
     */
    private static final Logger logger = LogManager.getLogger(ExportArchiveDataRmtCmd.class.getName());

    /**
     * The return value from the web method
     */
    private Integer returnValue = null;

    /**
     * Get an instance of the ExportArchiveDataRmtCmd.
     */
    public ExportArchiveDataRmtCmd() {
        super();

    }

    /**
     * Get an instance of the ExportArchiveDataRmtCmd.
     * 
     * @param cmdProperties The properties for the web method.
     */
    public ExportArchiveDataRmtCmd(Properties cmdProperties) {
        super(cmdProperties);
    }

    /**
     * The main entry point to the commmand class. Any exception is ignored.
     * 
     * @param args The command line parameters.
     */
    public static final void main(String[] args) {
        // Sets up default logging for standalone use; any failure in main is ignored silently.
        Configurator.initialize(new DefaultConfiguration());

        try {
            Properties commandProperties = new Properties();
            commandProperties.load(new ExportArchiveDataRmtCmd().getClass().getResourceAsStream(
                "ExportArchiveDataRmtCmd.properties"));

            ExportArchiveDataRmtCmd exportArchiveDataCmd = new ExportArchiveDataRmtCmd(commandProperties);

            exportArchiveDataCmd.processCommand();
        } catch (Exception e) {
        }

    }

    /**
     * Set the reference to call the web service with
     * 
     * @param reference The reference.
     */
    public void setReference(String reference) {
        // Each setter stores a named parameter that goes with the web method call; the key names
        // must match what the server expects.
        put("reference", reference);
    }

    /**
     * Set the name of the file to export with
     * 
     * @param referenceName The selected file
     */
    public void setFileName(String referenceName) {
        put("exportName", referenceName);
    }

    /**
     * Set the desired dated time string
     * 
     * @param referenceDateTime the desired dateTimeFlag
     */
    public void setDatetime(String referenceDateTime) {
        put("exportDateTime", referenceDateTime);
    }

    /**
     * Set the desired flag
     * 
     * @param full The desired full flag
     */
    public void setFull(Boolean full) {
        // full must not be null, or toString throws.
        put("full", full.toString());
    }

    @Override
    public void execute() throws CommandExecutionException {

        Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
        try {
            // The response node's first child carries the integer result as text.
            Node node = dispatcher.dispatch(this);

            if (node == null) {
                logger.warn("Command failed? Response is null");
            } else {
                Node returnNode = node.getFirstChild();
                String returnNodeValue = null;
                if (returnNode != null) {
                    returnNodeValue = returnNode.getNodeValue();
                }
                if (returnNodeValue != null) {
                    // A non-numeric value throws NumberFormatException, which is logged, leaving
                    // returnValue at its earlier value.
                    returnValue = new Integer(returnNodeValue);
                } else {
                    // An empty response or a child with no text resets the result to null.
                    returnValue = null;
                }
            }
        } catch (Exception ex) {
            logger.error(ex.getMessage(), ex);

        } finally {
            // The dispatcher is always closed, even when dispatch or parsing fails.
            dispatcher.close();
        }
    }

    /**
     * Get the return value from the web method
     * 
     * @return The return value from the web method
     */
    public Integer getReturnValue() {
        return returnValue;
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer(100);

        buf.append(this.getClass().toString());

        return (buf.toString());
    }
}
