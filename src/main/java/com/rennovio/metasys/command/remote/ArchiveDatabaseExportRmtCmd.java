/*
 * Requests a database export to a named archive, protected by a password, and exposes the reply's
 * status code and note. execute dispatches the command and converts the reply into a
 * DatabaseExportResult. A null reply, a reply that cannot be converted, or any other exception is
 * replaced by a fresh result whose status code is DEFAULT_ERROR_CODE. After execute returns,
 * result is therefore never null, and the getters are meant to be called only after execute.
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

public class ArchiveDatabaseExportRmtCmd extends AbstractRemoteCommand {
    private static final Logger logger = LogManager.getLogger(ArchiveDatabaseExportRmtCmd.class.getName());
    private DatabaseExportResult result;

    /**
     * Status code reported whenever the export reply could not be obtained or converted.
     */
    private static final int DEFAULT_ERROR_CODE = 1023;

    public ArchiveDatabaseExportRmtCmd(Properties properties) {
        super(properties);
    }

    public void setArchiveName(String archiveName) {
        put("archive", archiveName);
    }

    public void setPassword(String password) {
        put("password", password);
    }
    
    public void execute() throws CommandExecutionException {
        Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
        try {
            Element msg = dispatcher.dispatch(this);
            if (msg == null) {
                // Thrown only to reach the catch below, which builds the error result.
                throw new Exception("Server response is NULL.");
            }
            
            result = (DatabaseExportResult) BusinessObjectFactory.createBusinessObject(DatabaseExportResult.class, msg);
            
            if(result == null) {
                throw new Exception("Server response is not null, but it could not be parsed to business object");
            }

        } catch (Exception e) {
            // Replaces any partly set result, so a failed run always reports 1023 through
            // getStatusCode.
            result = new DatabaseExportResult();
            result.setStatusCode(DEFAULT_ERROR_CODE);
            logger.error(e.getMessage(), e);
        } finally {
            // Closed on both the success and the error path.
            dispatcher.close();
        }
    }

    public Integer getStatusCode() {
        return result.getStatusCode();
    }

    public String getArchivePath() {
        // The archive path is carried in the result's note field.
        return result.getNote();
    }
}
