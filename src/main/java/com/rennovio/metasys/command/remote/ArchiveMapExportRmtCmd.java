/*
 * Requests a map export of the given references, with an option value and a logic flag, and
 * exposes the status code and export path from the reply. Setters store their values as strings.
 * execute converts the reply into a MapExportResult. On a null reply, an unconvertible reply or
 * any exception, it substitutes a new result whose status is DEFAULT_ERROR_CODE, so result is set
 * once execute returns and the getters rely on that.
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

public class ArchiveMapExportRmtCmd extends AbstractRemoteCommand {
    private static final Logger logger = LogManager.getLogger(ArchiveMapExportRmtCmd.class.getName());
    private MapExportResult result;

    /**
     * Status code used whenever the export reply is missing or cannot be converted.
     */
    private static final int DEFAULT_ERROR_CODE = 1023;
    
    public ArchiveMapExportRmtCmd(Properties properties) {
        super(properties);
    }

    public void setReferences(String references) {
        put("references", references);
    }

    public void setOption(int option) {
        // Sent under the key options in decimal, for example 5 becomes "5".
        put("options", Integer.toString(option));
    }

    public void setEnableLogic(boolean enable) {
        // true is sent as "1" and false as "0".
        put("inputEnableLogic", enable ? "1" : "0");
    }

    @Override
    public void execute() throws CommandExecutionException {
        Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
        try {
            Element msg = dispatcher.dispatch(this);
            if (msg == null) {
                // Thrown only so the catch below builds the error result.
                throw new Exception("Server response is NULL.");
            }
            
            result = (MapExportResult) BusinessObjectFactory.createBusinessObject(MapExportResult.class, msg);
            
            if(result == null) {
                // Prints to standard output before throwing, in addition to the logging done in
                // the catch.
                System.out.println("Dang");
                throw new Exception("Server response is not null, but it could not be parsed to business object");
            }

        } catch (Exception e) {
            // Replaces any partial result, so a failed run reports 1023.
            result = new MapExportResult();
            result.setStatusCode(DEFAULT_ERROR_CODE);
            logger.error(e.getMessage(), e);
        } finally {
            // Closed on every path.
            dispatcher.close();
        }
    }
    
    public Integer getStatusCode() {
        return result.getStatusCode();
    }

    public String getMapExportPath() {
        // The export path is read from the result's note field.
        return result.getNote();
    }
}
