/*
 * Sends a reference, a numeric property and an XML element as file content to the remote side, and
 * keeps the integer that the reply carries. Setters store each value through put before execute
 * dispatches the command. getResponse returns -1 until a reply is parsed, and it stays -1 when the
 * reply is null or unreadable, since those cases only return or log.
 */
package com.rennovio.metasys.command.remote;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

public class AddResourceFileExtensionXmlRmtCmd extends AbstractRemoteCommand {
	private static final Logger logger = LogManager.getLogger(AddResourceFileExtensionXmlRmtCmd.class);
    private int response = -1;

    public AddResourceFileExtensionXmlRmtCmd(Properties properties) {
        super(properties);
    }

    @Override
    public void execute() throws CommandExecutionException {
        Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();

        try {
            Element result = dispatcher.dispatch(this);

            // A null reply leaves response at its previous value; the finally block still closes
            // the dispatcher.
            if (result == null) {
                return;
            }

            // The reply's first child must be a text node holding a decimal integer, for example
            // "3" gives 3; any other text raises NumberFormatException, which is caught below.
            response = Integer.parseInt(result.getFirstChild().getNodeValue());
        } catch (Exception e) {
            // Only the message is logged, not the stack trace.
            logger.error("An exception occurred while writing the file: " + e.getMessage());
        } finally {
            dispatcher.close();
        }
    }

    public void setReference(String reference) {
        // Null is not filtered here; it goes straight to put.
        put("reference", reference);
    }
    
    public void setProperty(int property) {
        put("property", String.valueOf(property));
    }

    public void setFileContent(Element value) {
        put("fileContent", value);
    }

    public int getResponse() {
        return response;
    }
}
