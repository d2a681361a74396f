/*
 * Sends a remote getView request for one view of an object and keeps the parsed ViewData. Setters
 * record the reference, view id and edit mode as string parameters; execute then dispatches, takes
 * the first viewData element of the reply and builds the domain object from it. execute logs
 * failures and does not throw them, so a caller can detect failure only through a null from
 * getViewData. main runs one request on its own under log4j's default configuration.
 */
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
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.DefaultConfiguration;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetViewRemoteCmd extends AbstractRemoteCommand {

	private static final Logger logger = LogManager.getLogger(GetViewRemoteCmd.class.getName());
	private String reference = null;
	private int viewId = -1;
	private boolean editMode = false;
	private boolean useDictionary = false;
	
	
	private ViewData viewData     = null;

	public GetViewRemoteCmd(Properties p){
		super(p);
		// useDictionary is always sent as false, because no setter changes it.
		put("useDictionary", new Boolean(useDictionary).toString());
	}

	public void setEditMode(boolean mode) {
		editMode  = mode;
		put("editMode", (editMode ? "true" : "false"));
	}
	
	public void setReference(String ref) {
		if( ref == null ) {
			return;
		}
		reference = ref;
		put("reference", reference);
	}
	
	public void setViewId(int id) {
	    viewId = id;
		// Concatenation turns the id into its decimal text; for example, 23 becomes "23".
		put("viewId", "" + viewId);
	}
	public ViewData getViewData(){
		return viewData;
	}

	public void execute() throws CommandExecutionException {
		Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
		try{
			Element responseElem = dispatcher.dispatch(this);
			NodeList viewDataList = responseElem.getElementsByTagName("viewData");
			Element vData = (Element)viewDataList.item(0);
			viewData 	 = (ViewData)BusinessObjectFactory.createBusinessObject(ViewData.class, vData);
			// The object tag count and the response dump are only produced when debug logging is
			// on.
			if( logger.isDebugEnabled() ) {
				NodeList objects = responseElem.getElementsByTagName("object");
				logger.debug("OBJECT TAGS: " + objects.getLength());
				logger.debug("Response element: " + responseElem);
			}
		} catch (Exception ee) {
			// Exceptions end here: viewData keeps its earlier value, which is null on a fresh
			// command, and the dispatcher is still closed below.
			logger.error(ee.getMessage());
		} finally {
	    	dispatcher.close();
		}
	}

	/*
	 * A meaningful toString() method to distinguish commands in the log.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer(100);
		sb.append(this.getClass().toString());
		return sb.toString();
	}

	public static void main(String[] args) {
		
		Configurator.initialize(new DefaultConfiguration());

		Properties commandProps = new Properties();
		try {
			// The properties are read from the resource beside GetViewListRemoteCmd, which is in
			// this same package.
			commandProps.load(GetViewListRemoteCmd.class.getResourceAsStream(
					"getviewrmtcmd.properties"));
			GetViewRemoteCmd remoteCommand = new GetViewRemoteCmd(commandProps);
			remoteCommand.setEditMode(true);
			remoteCommand.setReference("N50.Programming.AV-1");
			remoteCommand.setViewId(23);
			remoteCommand.execute();
			
		} catch (Throwable e) {
			logger.error("Error: ", e);
		}

	}
}
