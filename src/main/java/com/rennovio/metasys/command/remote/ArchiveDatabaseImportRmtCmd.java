/*
 * Requests a database import from a named archive, sending archive name, session id, action and
 * password as request values. execute keeps the raw reply element in returnValue and its converted
 * form as a DatabaseImportResult. A null reply is only logged and leaves both fields unchanged.
 * Any exception sets status code DEFAULT_ERROR_CODE on the existing result, or on a new one when
 * there is none.
 */
package com.rennovio.metasys.command.remote;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

public class ArchiveDatabaseImportRmtCmd extends AbstractRemoteCommand {
    private static final Logger logger = LogManager.getLogger(ArchiveDatabaseImportRmtCmd.class.getName());
    /**
     * Raw reply element, kept for callers that need more than the converted result.
     */
    private Element returnValue;
    private DatabaseImportResult result;

    private static final int DEFAULT_ERROR_CODE = 520;

    public ArchiveDatabaseImportRmtCmd(Properties properties) {
        super(properties);
    }

    public void setArchiveName(String archiveName) {
        put("archiveName", archiveName);
    }

    public void setSessionId(String sessionId) {
        put("sessionId", sessionId);
    }

    public void setAction(String action) {
        put("action", action);
    }

    public void setPassword(String password) {
        put("password", password);
    }

    public void execute() throws CommandExecutionException {
        Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
        try {
            Element msg = dispatcher.dispatch(this);
            if (msg == null) {
                // No error result is built on this path, so after a first run with a null reply
                // getResult returns null.
                logger.warn("Command failed? Response is null");
            } else {
                // Stored before conversion, so the raw reply stays available even if conversion
                // throws.
                returnValue = msg;
                result = (DatabaseImportResult) BusinessObjectFactory.createBusinessObject(DatabaseImportResult.class, msg);
            }
        } catch (Exception e) {
            // An existing result, such as one from an earlier run, is reused rather than replaced:
            // its other fields stay as they were and only the status code becomes 520.
            if (result == null) {
                result = new DatabaseImportResult();
            }
            result.setStatusCode(DEFAULT_ERROR_CODE);
            logger.error(e.getMessage(), e);
        } finally {
            // Closed on every path.
            dispatcher.close();
        }
    }

    public DatabaseImportResult getResult() {
        return result;
    }

    public Element getReturnValue() {
        return returnValue;
    }
}
