package com.rennovio.metasys.command;

import com.rennovio.domain.getview.ViewData;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

public class GetConfigViewRemoteCmd extends AbstractRemoteCommand  {
    private final static Logger logger = LogManager.getLogger(GetConfigViewRemoteCmd.class.getName());
    private String reference = null;
    private int classID = -1;
    private String classVersion = null;
    private ViewData viewData = null;

    /**
     * GetConfigViewRemoteCmd. This is the class for the Command Object that goes to
     * the metasys server to get the view data.
     * 
     * @param context The context Properties object.
     */
    public GetConfigViewRemoteCmd(Properties context) {
        super(context);
    }

    /**
     * A null version sends an empty string but leaves the field unchanged.
     */
    public void setClassVersion(String classVersion)
    {
        if (classVersion == null)
        {
            put("classVersion", "");
        }
        else
        {
            this.classVersion = classVersion;
            put("classVersion", classVersion);
        }
    }

    /**
     * A null reference is ignored entirely, so any earlier value remains in the request.
     */
    public void setReference(String ref) {
        if (ref == null)
            return;
        this.reference = ref;
        put("reference", ref);
    }

    /**
     * The field and the request key are both set.
     */
    public void setClassId(int id) {
        this.classID = id;

        put("classID", Integer.toString(id));
    }

    /**
     * This returns the view data object. The command has to be executed
     * to get the data from the server.
     * 
     * @return ViewData with all info set
     */
    public ViewData getViewData() {
        return viewData;
    }

    /**
     * @exception CommandExecutionException
     */
    public void execute() throws CommandExecutionException {
        // Get the view data from the metasys site.

        Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
        Element commandEl = null;

        try {
            commandEl = dispatcher.dispatch(this);

            if (commandEl == null) {
                logger.error("Error sending command.");
                return;
            }
            
            // Only the first child is parsed, and it must be an Element or the cast throws.
            Element childElement = (Element)commandEl.getFirstChild();
            
			viewData = (ViewData) BusinessObjectFactory.createBusinessObject(ViewData.class, childElement);
        } finally {
            dispatcher.close();
        }
    }

    /**
     * Returns the String representation of this object.
     *
     * @return java.lang.String the String representation of this object.
     */

    public java.lang.String toString()
    {
        StringBuffer stringBuffer = new StringBuffer(100);
        stringBuffer.append(this.getClass().toString());
        return stringBuffer.toString();
    }

}
