/*
 * Remote command that fetches the potential parents for a reference, class id and class version as
 * a NavViewData tree. Setters put the parameters for dispatch. execute maps the first navView
 * element of the response and applies the site order to its root node. getReturnValue then hands
 * the tree to the caller. Errors are logged and not rethrown, and a null response leaves
 * returnValue as it was, null on a new instance.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.getnavview.NavViewData;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;
import com.rennovio.metasys.command.siteorder.SiteOrderApplicator;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.DefaultConfiguration;
import org.w3c.dom.Element;

/**
 *	Returns the list of potential parents for a given reference/classId/classVersion
 */
public class GetPotentialParentsRmtCmd extends AbstractRemoteCommand {

	private static final Logger logger = LogManager.getLogger ( GetPotentialParentsRmtCmd.class.getName() );
    private NavViewData returnValue = null;

	public  GetPotentialParentsRmtCmd () {}

	public  GetPotentialParentsRmtCmd (Properties props) { super(props); }

	/**
	 * Standalone run with a fixed sample reference; any exception is discarded.
	 */
	public static final void main( String args[] ){
		
		Configurator.initialize(new DefaultConfiguration());

		try {
			Properties props = new Properties();
			props.load(new GetPotentialParentsRmtCmd().getClass().getResourceAsStream("GetPotentialParentsrmtcmd.properties") );
			GetPotentialParentsRmtCmd cmd = new GetPotentialParentsRmtCmd(props);
			cmd.setReference("N50");
			cmd.processCommand();
		} catch(Exception e) {}

	}

	/**
	 * Null is sent as an empty string, so a "reference" entry is present after every call.
	 */
	public void setReference(String reference) { if (reference != null) { put("reference", reference); } else { put("reference", ""); } }
	/**
	 * A null class id is logged, and no "classId" entry is put, leaving any earlier value in
	 * place.
	 */
	public void setClassId(Integer classId) {
		if (classId == null)
		{
			logger.error("NULL classId in GetPotentialParents");
			return;
		}
		put( "classId", classId.toString() );
	}
	/**
	 * Null is sent as an empty string.
	 */
	public void setClassVersion(String classVersion) { if (classVersion != null) { put("classVersion", classVersion); } else { put("classVersion", ""); } }

	public void execute() throws CommandExecutionException {

		Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();

		try  {
			
			Element element = dispatcher.dispatch( this);
			if(element==null)
				logger.warn("Command failed? Response is null");
			else
			{
				// Only the first navView element in the response is read.
				Element navViewElement = (Element) element.getElementsByTagName("navView").item(0);
				NavViewData navViewList = (NavViewData) BusinessObjectFactory.createBusinessObject(NavViewData.class, navViewElement);
                // The site order is applied to the root before storing, so getReturnValue returns
                // the ordered tree. A null mapping is stored as null.
                if(navViewList != null)
					SiteOrderApplicator.applySiteOrder(navViewList.getNode());
                returnValue = navViewList;
			}
		}
		catch(Exception e){
			logger.error( e.getMessage() );
			
		} finally {
			// The dispatcher is closed in every case, including after a logged failure.
			dispatcher.close();
		}
		
	}

    public NavViewData getReturnValue() {
        return returnValue;
    }

	public String toString() {
		StringBuffer sb = new StringBuffer(100);
		sb.append(this.getClass().toString());
		return sb.toString();
	}
}
