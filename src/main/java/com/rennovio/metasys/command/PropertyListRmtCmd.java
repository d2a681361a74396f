package com.rennovio.metasys.command;

import com.rennovio.domain.getpropertylist.PropertyList;
import com.rennovio.domain.getpropertylist.PropertyListInputs;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.DefaultConfiguration;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Contacts the server for object property information based upon the methodology provided in the
 * <code>properties</code> passed to this class.
 */
public class PropertyListRmtCmd extends AbstractRemoteCommand {

    /* Debugging object */
    private static final Logger logger = LogManager.getLogger(PropertyListRmtCmd.class.getName());

    /**
     * Inputs (class id, class version and filter) of the property list request.
     */
    private PropertyListInputs requestList = null;

    /** The response from the server. */
    private PropertyList returnValue = null;

    /**
     * The properties configure the remote command and are passed unchanged to the base class.
     */
    public PropertyListRmtCmd(Properties properties) {
        super(properties);
    }

    /**
     * Main method used for testing this <code>RemoteCommand</code>.
     * 
     * @param args
     *            unused.
     */
    public static final void main(String[] args) {
        // Logging gets a default configuration so this main method can run on its own.
        Configurator.initialize(new DefaultConfiguration());

        try {
            Properties properties = new Properties();
            properties.load(properties.getClass().getResourceAsStream("PropertyListrmtcmd.properties"));

            PropertyListRmtCmd command = new PropertyListRmtCmd(properties);
            command.setReference("N50");
            command.processCommand();
        } catch (Exception e) {
            // Do Nothing
        }
    }

    /**
     * Sets the inputs of the property list request.
     * 
     * @param requestList <code>PropertyListInputs</code>
     */
    public void setPropertyList(PropertyListInputs requestList) {
        this.requestList = requestList;
    }

    /**
     * Sets the Reference string Property for the remote command.
     * 
     * @param reference
     *            <code>String</code> to assign the reference parameter.
     */
    public void setReference(String reference) {
        this.put("reference", reference);
    }

    /**
     * Performs the <code>RemoteCommand</code> execution.
     */
    @Override
    public void execute() throws CommandExecutionException {
        // The dispatcher is obtained before the try block so the finally clause can always close
        // it.
        Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
        try {
            // setPropertyList must be called before execution; with no inputs set this throws and
            // is only logged.
            this.put("classID", requestList.getClassId());

            // A null class version is sent as an empty string.
            if (requestList.getClassVersion() == null) {
                this.put("classVersion", "");
            } else {
                this.put("classVersion", requestList.getClassVersion());
            }
            this.put("filter", requestList.getFilter());

            Element e = dispatcher.dispatch(this);

            // A null response leaves returnValue null and is only logged as a warning.
            if (e == null) {
                logger.warn("Command failed? Response is null");
            } else {
                // Populate the DomainObject class from the DOM.
                try {
                    Node n = e.getFirstChild();
                    // The first child of the response element is turned into the PropertyList; a
                    // failure here leaves returnValue null.
                    returnValue = (PropertyList) BusinessObjectFactory.createBusinessObject(PropertyList.class, n);
                } catch (Exception f) {
                    logger.error(f.getClass().toString() + " : " + f.getMessage(), f);
                }
            }
        }
        catch (Exception exception) {
            logger.error(exception.getMessage(), exception);
        }
        finally {
            // The dispatcher is closed on every path.
            dispatcher.close();
        }
    }

    /**
     * Obtain the retrieved <code>DomainObject</code>.
     * 
     * @return A <code>DomainObject</code> containing the information which resulted from the execution of this
     *   <code>RemoteCommand</code>.
     */
    public PropertyList getReturnValue() {
        return this.returnValue;
    }

    /**
     * Provides a String representation of this object.
     * 
     * @return A String representation of this object.
     */
    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer(100);
        buf.append(this.getClass().toString());
        return buf.toString();
    }
}
