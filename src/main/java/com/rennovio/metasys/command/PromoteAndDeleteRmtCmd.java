package com.rennovio.metasys.command;

import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.reference.FullyQualifiedReferenceFormatException;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;
import com.rennovio.metasys.command.deletion.DeleteState;
import com.rennovio.metasys.command.deletion.DeleteStatus;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * This command is the RemoteCommand for the PromoteAndDeleteCmd.
 */
public class PromoteAndDeleteRmtCmd extends AbstractRemoteCommand {

    /** Debugging object */
    private static final Logger logger = LogManager.getLogger(PromoteAndDeleteRmtCmd.class.getName());

    /* Variable to store the remote command result */
    private DeleteState result;

    /* Variable to store the siteReference of the New Site director */
    private String siteReference;

    /* Reference key property */
    private static final String REFERENCE_KEY = "newSiteDirReference";

    /**
     * Constructor
     * 
     * @param properties
     *            contains all <code>Command</code> parameters.
     */
    public PromoteAndDeleteRmtCmd(Properties properties) {
        super(properties);
    }

    /* Return the <code>DeleteState</code> for the command */
    public DeleteState getResult() {
        return this.result;
    }

    /**
     * Set the new Site Director.
     * 
     * @param newSiteDirReference
     *            to promote
     */
    public void setSiteDirector(String newSiteDirReference) {
        this.siteReference = newSiteDirReference;
    }

    /**
     * Executes a RemoteCommand and parses xml response into the DeleteState
     * object.
     */
    @Override
    public void execute() throws CommandExecutionException {

        Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
        try {

            /*
             * Add the new site director reference to the command.
             */
            this.put(REFERENCE_KEY, this.siteReference);

            /* Get the Response of the command */
            Element element = dispatcher.dispatch(this);
            // The response is expected to hold a child element whose first child carries the value
            // and reference attributes.
            Element child = (Element) element.getFirstChild();

            Node state = child.getFirstChild();

            /* Populate the DeleteState from the response */
            if (state != null) {

                // Any value other than zero leaves the status as UNDELETED; only zero maps to
                // DELETED.
                DeleteStatus status = DeleteStatus.UNDELETED;

                NamedNodeMap map = state.getAttributes();
                Integer value = Integer.parseInt(map.getNamedItem("value").getNodeValue());
                
                String ref = map.getNamedItem("reference").getNodeValue();
                // simple mapping of UI directive to device deletion status code
                if (value.intValue() == 0) {
					status = DeleteStatus.DELETED;
				}
				
				// Only the device host name is kept from the returned reference; it is rebuilt as
				// a reference with host name used for both parts and an empty item part.
				FullyQualifiedReference fqRefObj = FullyQualifiedReference.parse(ref);
				String hostName = fqRefObj.getDeviceHostname();
				FullyQualifiedReference fqRef = new FullyQualifiedReference(hostName, hostName, "");
				String devName = fqRef.getDeviceReference();
				
				this.result = new DeleteState(devName, status);
			}

        } // end-try
        catch (CommandExecutionException | FullyQualifiedReferenceFormatException exp) {
            logger.error(exp.getMessage(), exp);
        }

        finally {
            // The dispatcher is closed on every path, including after a logged failure.
            dispatcher.close();
        }
    }

}
