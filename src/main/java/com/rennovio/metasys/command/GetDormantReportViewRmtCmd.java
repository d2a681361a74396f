/*
 * Fetches the dormant-user report over a pooled Dispatcher and turns it into DormantMetasysUser
 * rows. Each DormantReport element holds one child element per user, whose fields are read as
 * text. Resource keys among them are localized through LangStringResources, and the last login
 * time is reformatted into the user's time zone by formatLastLogin. setReference must be called
 * before execute, and getDormantUsers returns the rows afterwards. Only CommandExecutionException
 * is logged and rethrown; the dispatcher is closed on every path.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.report.DormantMetasysUser;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.util.JCITimeZoneProperties;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetDormantReportViewRmtCmd extends AbstractRemoteCommand {
	private static final Logger logger = LogManager.getLogger(GetDormantReportViewRmtCmd.class.getName());
	
	/**
	 * Null until a dispatch returns; each run then starts a new list.
	 */
	private List<DormantMetasysUser> dormantusers; 

	public List<DormantMetasysUser> getDormantUsers() {
		return dormantusers;
	}

	public void setReference(String ref) {
		put("reference", ref);
	}

	public GetDormantReportViewRmtCmd(Properties props) {
		super(props);
	}

	@Override
	public void execute() throws CommandExecutionException {
		Element response;		
				
		Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();		
		try {
			response = dispatcher.dispatch(this);
			
			dormantusers = new ArrayList<DormantMetasysUser>();
			
			NodeList nList = response.getElementsByTagName("DormantReport");
            for(int i = 0; i < nList.getLength(); i++){
            	Element element = (Element)nList.item(i);
            	
            	// Every child node is cast to Element, so the reply must hold no text nodes
            	// between user elements.
            	NodeList userList = element.getChildNodes();
            	String isDormant = "";
            	String lastSuccessTimeZone = "";
            	for(int j = 0; j < userList.getLength(); j++){
            		Element item = (Element)userList.item(j);
	            	String userAccountName = item.getElementsByTagName("UserAccountName").item(0).getTextContent();
	            	String userName = item.getElementsByTagName("UserName").item(0).getTextContent();
	            	String role = item.getElementsByTagName("Role").item(0).getTextContent();
	            	// Account type and status arrive as resource keys and are replaced by their
	            	// localized text here.
	            	String accountType = LangStringResources.getString(item.getElementsByTagName("LocalOrActiveDirectory").item(0).getTextContent());
	            	String status = LangStringResources.getString(item.getElementsByTagName("Status").item(0).getTextContent());
	            	String lastSuccessfulLogin = LangStringResources.getString("dormantreport.never");
	            	String lastLogin = item.getElementsByTagName("LastSuccessfulLogin").item(0).getTextContent();
	            	// "dormantreport.never" is a sentinel for a user who never logged in; such a
	            	// user keeps the localized never text. Only otherwise is TimeZoneId read and
	            	// the time converted.
	            	if (!lastLogin.equals("dormantreport.never")) {
	            		lastSuccessTimeZone = item.getElementsByTagName("TimeZoneId").item(0).getTextContent();
	            		// TimeZoneId must be a decimal integer, e.g. "5" becomes 5 for the zone
	            		// lookup, or parseInt throws.
	            		lastSuccessfulLogin = formatLastLogin(lastLogin, Integer.parseInt(lastSuccessTimeZone));
	            	}
	            	
	            	String daysSinceLastLogin = item.getElementsByTagName("DaysSinceLastLogin").item(0).getTextContent();
	            	// The day count is passed on as text, e.g. "42"; only the never sentinel is
	            	// localized.
	            	if (daysSinceLastLogin.equals("dormantreport.never")) {
	            		daysSinceLastLogin = LangStringResources.getString("dormantreport.never");
	            	}
	            	// Translated first, then compared with the not-applicable key; the same key
	            	// check is repeated for DaysDormant and DormantEventSent.
	            	isDormant = LangStringResources.getString(item.getElementsByTagName("IsDormant").item(0).getTextContent());
	            	if (isDormant.equals("dormantreport.notapplicable")) {
	            		isDormant = LangStringResources.getString("dormantreport.notapplicable");
	            	}
	            	String daysDormant = item.getElementsByTagName("DaysDormant").item(0).getTextContent();
	            	if (daysDormant.equals("dormantreport.notapplicable")) {
	            		daysDormant = LangStringResources.getString("dormantreport.notapplicable");
	            	}
	            	String dormantEventSent = LangStringResources.getString(item.getElementsByTagName("DormantEventSent").item(0).getTextContent());
	            	if (dormantEventSent.equals("dormantreport.notapplicable")) {
	            		dormantEventSent = LangStringResources.getString("dormantreport.notapplicable");
	            	}
	            	String deviceHostName = item.getElementsByTagName("DeviceHostName").item(0).getTextContent();
	            	DormantMetasysUser dmu = new DormantMetasysUser(userAccountName, userName, role, accountType, status, lastSuccessTimeZone, 
	            			lastSuccessfulLogin, daysSinceLastLogin, isDormant, daysDormant, dormantEventSent);
	            	dormantusers.add(dmu);
            	}
            }
		} catch (CommandExecutionException ce) {
			logger.error(ce.getMessage(), ce);
			throw ce;
		} finally {

			//making sure connection is closed
			dispatcher.close();
		}
	}
	
	/**
	 * Parses the server timestamp in the fixed pattern yyyy-MM-dd'T'k:mm:ss, where k is the hour
	 * from 1 to 24, reading it in the zone named by serverTimeZone. It then prints the time as
	 * MM/dd/yyyy HH:mm:ss plus a zone abbreviation, in the zone that JCITimeZoneProperties gives
	 * for the numeric id.
	 */
	public String formatLastLogin(String date, int timezone) {
	       
       try{
    	   String serverTimeZone = "1";
    	   SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'k:mm:ss");
    	   
    	   SimpleDateFormat zonedSdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss zzz");
    	   zonedSdf.setTimeZone(TimeZone.getTimeZone(new JCITimeZoneProperties().getZoneID(Integer.valueOf(timezone))));
    	   
	        sdf.setTimeZone(TimeZone.getTimeZone(serverTimeZone));
	        Date dateWithTimeZone = sdf.parse(date);
	        
	        return zonedSdf.format(dateWithTimeZone);
       }catch(NullPointerException p) {
    	   logger.error(p.getMessage(), p);
       }catch (ParseException p) {
           logger.error(p.getMessage(), p);
       }
		return "Invalid date";
    }
	

}
