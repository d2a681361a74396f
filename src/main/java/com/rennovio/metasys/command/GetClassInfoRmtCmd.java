package com.rennovio.metasys.command;

import com.rennovio.domain.getclassinfo.ObjectClasses;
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

public class GetClassInfoRmtCmd extends AbstractRemoteCommand{
    private final static Logger logger = LogManager.getLogger(GetClassInfoRmtCmd.class.getName());

	private ObjectClasses returnValue = null;

	private static final String REFERENCE = "reference";
	private static final String CLASS_ID = "classID";
	private static final String CLASS_VERSION = "classVersion";
	private static final String FILTER = "filter";

    /**
     * GetClassInfoRmtCmd default constructor.
     */
    public GetClassInfoRmtCmd() {
    }

    /**
     * GetClassInfoRmtCmd constructor.
     * @param context java.util.Properties
     */
    public GetClassInfoRmtCmd(Properties context) {
        super(context);
    }

    /**
     * Standalone manual run against reference "N50". It uses a default log4j configuration and
     * discards every exception.
     */
    public static final void main (String[] args) {
		Configurator.initialize(new DefaultConfiguration());
    	GetClassInfoRmtCmd command = null;

        try
        {
            // Create the properties object
            Properties properties = new Properties ();

            // This file name differs from the one GetClassInfoMcrCmd loads, and the stream is
            // resolved relative to this class's package.
            properties.load ( new GetClassInfoRmtCmd().getClass ().getResourceAsStream ("GetClassInformtcmd.properties" ) );
            command = new GetClassInfoRmtCmd(properties);

            command.setReference("N50");

            // execute command
            try {
                command.processCommand ();
            }
            catch (Exception e) {
        }

        }
        catch ( Exception e ) {
        }
    }

    /**
     *  This method set the reference key in the client_command_map.
     *
     * @param reference java.lang.String
     */

	public void setReference(String reference){
		// A null reference is sent as an empty string rather than omitted.
		String referenceValue = "";
		if (reference != null)
			referenceValue = reference;

		put(REFERENCE,referenceValue);
	}

    /**
     *  This method set the classID key in the client_command_map.
     *
     * @param classID java.lang.Integer
     */

	public void setClassId(Integer classID){
		// A null class ID is sent as "-1".
		String classIDValue = "-1";
		if (classID != null)
			classIDValue = classID.toString();

		put(CLASS_ID,classIDValue);
	}

    /**
     *  This method set the classVersion key in the client_command_map.
     *
     * @param classVersion java.lang.String
     */

	public void setClassVersion(String classVersion){
		String classVersionValue = "";
		if (classVersion != null)
			classVersionValue = classVersion;

		put(CLASS_VERSION,classVersionValue);
	}

    /**
     *  This method set the filter key in the client_command_map.
     *
     * @param filter java.lang.Integer
     */

	public void setFilter(Integer filter){
       //the filter key is only set when a filter is given
		if (filter != null){
			put(FILTER,filter.toString());
		}
	}

    /**
     * Execute command.
     *
     * @throws CommandExecutionException
     */

    public void execute()
        throws CommandExecutionException
    {
        // Failures never reach the caller: they are only logged, and returnValue stays null or
        // keeps its previous value.
        Dispatcher dispatcher = null;
        dispatcher = DispatcherHome.getInstance ().getDispatcher ();

        try
        {
            Element response = dispatcher.dispatch(this);

            if (response == null)
            {
                logger.warn("Command failed? Response is null");
            }
			else
			{
				// Only the first child node is parsed. If that node is not an Element, the cast
				// throws and the exception is logged.
				Element childElement = (Element)response.getFirstChild();
    			returnValue = (ObjectClasses)BusinessObjectFactory.createBusinessObject(ObjectClasses.class, childElement);
    		}//end null check
        }//end try

        catch (Exception e)
        {
            logger.error(e.getMessage());
        }
        finally
        {
            dispatcher.close ();
        }//end finally
    }


    /**
     *  Return the return value
     *
     * @return the return value
     */

    public ObjectClasses getReturnValue (){
        return returnValue;
    }


    public java.lang.String toString()
    {
        StringBuffer stringBuffer = new StringBuffer(100);

        stringBuffer.append(this.getClass().toString());

        return stringBuffer.toString();
    }

}
