package com.rennovio.metasys.command.remote;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

/**
 * Writes an organized all-items tree (XML file content) to the referenced item; the server answers
 * with a status code.
 */
public class OrganizeAllItemsTreeRmtCmd extends AbstractRemoteCommand {

    private static final Logger logger = LogManager.getLogger(OrganizeAllItemsTreeRmtCmd.class);

    /** -1 when no response was received. */
    private int response = -1;

    public OrganizeAllItemsTreeRmtCmd(Properties properties) {
        super(properties);
    }

    @Override
    public void execute() throws CommandExecutionException {
        Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
        try {
            Element dom = dispatcher.dispatch(this);
            if (dom == null) {
                // A null response leaves response at its current value, -1 if nothing was received
                // before. The finally still closes the dispatcher.
                return;
            }
            // A missing first child or non-numeric text throws here. The catch logs only the
            // message, without the stack trace, and the status stays unchanged.
            response = Integer.parseInt(dom.getFirstChild().getNodeValue());
        } catch (Exception e) {
            logger.error("An exception occurred while organizing the tree: " + e.getMessage());
        } finally {
            dispatcher.close();
        }
    }

    public void setReference(String reference) {
        put("reference", reference);
    }

    public void setProperty(int property) {
        // Sent as decimal text, for example 85 becomes "85".
        put("property", String.valueOf(property));
    }

    public void setFileContent(Element fileContent) {
        // Unlike the other parameters, the file content is put as a DOM element rather than as
        // text.
        put("fileContent", fileContent);
    }

    /**
     * @return the status code of the request, or -1 if no response was received.
     */
    public int getResponse() {
        return response;
    }
}
