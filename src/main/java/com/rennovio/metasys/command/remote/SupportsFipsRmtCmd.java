package com.rennovio.metasys.command.remote;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Remote Command to check if a class supports FIPS.
 */
public class SupportsFipsRmtCmd extends AbstractRemoteCommand {
    /** Standard Logger */
    private static final Logger logger = LogManager.getLogger(SupportsFipsRmtCmd.class.getName());

    /**
     * cached result
     */
    private boolean result;

    /**
     * Constructor
     *
     * @param cmdProps properties for a command
     */
    public SupportsFipsRmtCmd(Properties cmdProps) {
        super(cmdProps);
    }

    /**
     * Set the class id to the RMC
     * @param classId classID
     */
    public void setClassId(String classId) {
        put("classId", classId);
    }

    /**
     * Set the class version to the RMC
     * @param classVersion class version
     */
    public void setClassVersion(String classVersion) {
        put("classVersion", classVersion);
    }

    /**
     * Execute a remotecommand
     *
     * @throws com.rennovio.framework.command.CommandExecutionException execution exception
     */
    @Override
    public void execute() throws CommandExecutionException {

        // The dispatcher is closed in the finally block on every path.
        Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();

        try {
            Element response = dispatcher.dispatch(this);

            if ( response == null ) {
                logger.warn("Command failed? Response is null");
            } else {
                // A response with no child makes this node null; the resulting
                // NullPointerException is caught and logged, and result keeps its value.
                Node node = response.getFirstChild();
                // Boolean.parseBoolean gives false for anything other than "true" ignoring case,
                // including null text.
                this.result = Boolean.parseBoolean(node.getNodeValue());
            }

        } catch (Exception ex) {
            logger.error(ex.getMessage(), ex);

        } finally {
            dispatcher.close();
        }

    }

    /**
     * False until execute has parsed a response, and still false if every call failed.
     */
    public boolean supportsFips() {
        return result;
    }
}
