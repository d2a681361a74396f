/*
 * Fetches the action queue from the server and turns it into a sorted list of ActionQCmdClass
 * entries. GetQueueData sends one command with an empty parameter list and reads the first reply
 * parameter as the auto-delete day count, storing it in a field. It then walks each remaining
 * parameter's struct by element index, gathers the values into locals and builds one entry per
 * parameter. A SOAP fault from the server is rethrown, while any other failure makes the method
 * return null. The finished list is sorted with completed actions first, then started ones, then
 * pending ones by scheduled time; getAutoDeleteDays reports the count stored by the last call that
 * read a reply.
 */
package com.rennovio.metasys.ui.component.actionq;

import com.rennovio.domain.command.Command;
import com.rennovio.domain.command.Parameter;
import com.rennovio.domain.command.ParameterList;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.StructElement;
import com.rennovio.framework.command.remote.SOAPFaultException;
import com.rennovio.framework.enumDic.EnumDictionary;
import com.rennovio.framework.util.DateUtil;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.certificatemanagement.CertificateManagementUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GetActionQueueData 
{
    private static final Logger logger = LogManager.getLogger(GetActionQueueData.class);  
    
    /**
     * Maps the numeric status codes found in the additional-info text to readable status strings,
     * and is shared by all instances.
     */
    private static final EnumDictionary jciStatusDictionary = 
            DictionaryUtil.getEnumDictionary(DictionaryUtil.ERROR_CODE_NAMES);
    
	/**
	 * Set only by GetQueueData from the first reply parameter, so it stays 0 until that call has
	 * read a reply.
	 */
	private short autoDeleteDays;

    
    /**
     * Builds a new list on each call. A single try block wraps the whole loop, so one entry that
     * fails to parse discards every entry rather than being skipped.
     */
    public ArrayList<ActionQCmdClass> GetQueueData() throws SOAPFaultException
    {
       
    	ArrayList<ActionQCmdClass> returnList = new ArrayList<ActionQCmdClass>();
                    
        try
        {
        	Command command = new Command();
	            command.setId("5631");
	            command.setParameters(new ParameterList());
	            
	            Command reply = null;
	            reply = ItemMonitoringAndCommandingWS.sendCommand(ActionQConstants.actionQReference, command, true);
	            
	            Iterator<?> iterator = null;
	            // Either level of the reply's parameter container can be null. In that case the
	            // iterator stays null and an empty list is returned, not null.
	            if(reply.getParameters() != null && reply.getParameters().getParameter() != null)
	            {
	                iterator = reply.getParameters().getParameter().iterator();	               
	            }
	            
	            if(iterator != null)
	            {
	            	// The first reply parameter is not a queue entry: it carries the auto-delete
	            	// day count as a short, and the loop below starts from the second parameter.
	            	Object object = iterator.next();
                    autoDeleteDays = ((Parameter) object).getData().getShortVal().getValue();
	            	
	                while(iterator.hasNext())
	                {
		              	object = iterator.next();
		                // Objects that are not Parameters, and parameters without data, are
		                // skipped and add no entry.
		                if(object instanceof Parameter)
		                {
		                    Data data = ((Parameter)object).getData();
		                    if(data != null)
		                    {
		                    	 // Struct elements are identified by getIndex rather than by
		                    	 // position, so they may arrive in any order; indexes the switch
		                    	 // does not list are ignored.
		                    	 Object[] structElements = data.getStruct().getStructElement().toArray();
		                    	 ActionQCmdClass actionQCmd = null;
		                    	 
		                    	 // These locals hold values until the entry object exists.
		                    	 // Defaults apply for indexes the struct omits; for example,
		                    	 // description stays the string "0".
		                    	 long actionId = 0;
		                    	 String destination = null;
		                    	 String scheduledTime = null;
		                    	 String internalId = null;
		                    	 short activity = 0;
		                    	 String description = "0";
		                         String startTime = null;
		                         String endTime = null;
		                         String timeZoneId = null;
		                         boolean commandable = false;
		                         int status = 0;
		                         String additionalInfo = null;
		                         String loadAction = null;
		                         String outputFileName = null;
		                         short progress = 0;
		                         
		                         short reportType = 1;  //default report type
		                         // The found flags record which optional indexes were present, so
		                         // setters run only for those and the entry keeps its own defaults
		                         // otherwise; timeZoneId, startTime and endTime use null in place
		                         // of a flag.
		                         boolean foundReportType = false;
		                         boolean foundCommandable = false;
		                         boolean foundStatus = false;
		                         boolean foundAdditionalInfo = false;
		                         boolean foundLoadAction = false;
		                         boolean foundOutputFileName = false;
		                         boolean foundProgress = false;

		                         for(int i = 0; i < structElements.length; i++)
			                   	 {
		                        	 StructElement element = (StructElement)structElements[i];
		                     		 switch(element.getIndex())
		                     		 {
		                     		 case 1:
                                         // The action id may arrive as a short or as an unsigned
                                         // long. When the short is absent, the unsigned long value
                                         // is used instead.
                                         if (element.getShortVal() != null)
                                        	 actionId = element.getShortVal().getValue();
                                             
                                         else
                                         	actionId = element.getUnsignedLong().getValue();
                                         break;
		                     		 case 2:
                                         destination = element.getString().getString();
                                         break;
		                     		 case 3:
                                         internalId = element.getString().getString();
                                         break;
		                     		 case 11:
                                         activity = element.getShortVal().getValue();
                                         break;
		                     		 case 12:
                                         // Description prefers the short form rendered as decimal
                                         // text, then the string form; if neither exists, the
                                         // default "0" is kept.
                                         if(element.getShortVal() != null)
                                         	description = element.getShortVal().getValue().toString();
                                         
                                         else
                                         {
                                         	if(element.getString() != null)
                                         		description = element.getString().getString();
                                         }
                                         break;
		                     		 case 13:
                                         if (element.getString() != null)
                                         	startTime = element.getString().getString();
                                         break;
		                     		 case 14:
		                     			progress = element.getShortVal().getValue();
		                            	foundProgress = true;
		                            	break;
		                     		 case 15:
		                     			 endTime = element.getString().getString();                        	
		                            	break;
		                     		 case 16:
		                     			 status = element.getLongVal().getValue().intValue();
		                            	 foundStatus = true;
			                     		 break;
		                     		 //17: additional info; each "path(code)" line up to the first empty line
		                     		 //is rewritten as "path : status text (code)", the rest is kept as is

                                         case 17:
                                        	 // The flag is set before parsing, so even if the
                                        	 // rewrite below throws, the entry still receives
                                        	 // additionalInfo with whatever value it held at the
                                        	 // failure, normally the raw string.
                                        	 foundAdditionalInfo = true;
		                                    try
		                                    {
		                                    	additionalInfo = element.getString().getString();
		                                    	if(additionalInfo!= null && additionalInfo.length() > 0)
		                                    	{
		                                    		StringBuilder addInfoPrefix = new StringBuilder();
		                                    		StringBuilder addInfoSuffix = new StringBuilder();
		                                    		// For "Site/Point(5)\n\nNote" the split gives three
		                                    		// pieces: the path line, an empty separator line and
		                                    		// the note.
		                                    		String lStrings[] = additionalInfo.split("\n");
		                                    		
		                                      	    Integer length = lStrings.length;
		                                       	    Integer k = 0;
		                                       	  
		                                    	    // length ends as the index of the first empty line,
		                                    	    // or as the line count when there is none; only the
		                                    	    // lines before it are rewritten. In the example,
		                                    	    // length becomes 1.
		                                    	    while (k < lStrings.length)
		                                    	    {
		                                    	    	if (lStrings[k].length() == 0)
		                                    	    	{
		                                    	    		length = k;
		                                    	    		break;
		                                    	    	}
		                                    	    	k++;
		                                    	    }
		                                   		String lRefObjStatusCode="";
		                                   		String lRefObjStatus="";
		                                   		String lRefObjPath="";
		                                        	Integer j1=0;
		                                      	while(j1<length)
		                               			{
		                                      		// The path is everything before the first '('. A
		                                      		// line without '(' makes substring throw, which the
		                                      		// catch below logs, and the unrewritten text stays
		                                      		// in additionalInfo.
		                                      		lRefObjPath = lStrings[j1].substring(0, lStrings[j1].indexOf('('));
		                                      		 
		                                      		 // Finds the first parenthesised run of digits.
		                                      		 // group(0) includes the parentheses, which are
		                                      		 // stripped before the code is parsed and looked up
		                                      		 // in the dictionary.
		                                      		 final Pattern p = Pattern.compile("\\((\\d+)\\)");
		                                      	      Matcher m = p.matcher(lStrings[j1]);
		                                      	      
		                                      	      if (m.find())
		                                      	      {
		                                      	    	   lRefObjStatusCode = m.group(0).replace("(", "").replace(")", "");
		                                      	    	   lRefObjStatus = jciStatusDictionary.get(Integer.parseInt(lRefObjStatusCode));
		                                      	      }
		                                      	 	// In the example, the line becomes "Site/Point : "
		                                      	 	// followed by the dictionary text for code 5 and
		                                      	 	// then " (5)".
		                                      	 	addInfoPrefix.append(lRefObjPath + " : "+ lRefObjStatus+ " (" + lRefObjStatusCode + ")\n");
		                               				j1++;	
		                               			}
		                                        // A blank line separates the rewritten block from
		                                        // the rest, matching the separator in the input.
		                                        addInfoPrefix.append("\n");
		                                              // Copying starts at length + 1 to skip the empty
		                                              // separator line itself, so in the example only
		                                              // "Note" plus a newline is appended. When no empty
		                                              // line exists, this loop runs zero times.
		                                              for(int j = length + 1; j < lStrings.length; j++)
		                                              {
		                                            	  addInfoSuffix.append(lStrings[j] + "\n");			                                            	  
		                                              }
		                                              
		                                              additionalInfo = addInfoPrefix.toString() + addInfoSuffix.toString();

		                                    	}                                    	
		                                    }
		                                    catch(Exception e)
		                                    {
		                                    	logger.error("Exception caught while parsing the additional info index 17." + e);
		                                    }

                                         break;
		                     		 case 18:
                                         scheduledTime = element.getString().getString();

                                         break;
		                     		 case 19:
                                         // loadAction becomes the empty string when neither a
                                         // short nor a string form is present, and is still
                                         // flagged as found.
                                         loadAction = "";
                                         
                                         if(element.getShortVal() != null)
                                         {
                                         	loadAction = element.getShortVal().getValue().toString();
                                         }
                                         
                                         else
                                         {
                                         	if(element.getString() != null)
                                         		loadAction = element.getString().getString();
                                         }
                                       
                                         foundLoadAction = true;
                                         break;
		                     		 case 33:
                                         outputFileName = element.getString().getString();
                                         foundOutputFileName = true;
                                         break;
		                     		 case 34:
                                         commandable = element.getBooleanVal().getValue();
                                         foundCommandable = true;

                                         break;
		                     		 case 38:
                                         if (element.getString() != null)
                                         	timeZoneId = element.getString().getString();
                                         break;
		                     		 case 39:
                                         reportType = element.getShortVal().getValue();
                                         foundReportType = true;
                                         break;

		                     		 case 44:
		                     			 // Index 44 carries a certificate verification status
		                     			 // ordinal, which is expanded into a list of status
		                     			 // values. The entry is created here from the values
		                     			 // gathered so far, so indexes that come after 44 reach it
		                     			 // only through the setter block below.
		                     			 List<Integer> actionStatuses = 
		                        					 CertificateManagementUtil.MetasysCertVerificationStatus.getByOrdinal( element.getLongVal().getValue().intValue());
		                     			 actionQCmd = new ActionQCmdClass(actionStatuses, actionId, destination, scheduledTime, internalId, activity, description);
		                     			 returnList.add(actionQCmd);
		                     			break;
		                     				
		                     			}  //close switch
		                     		 
		                     		// Runs after every element once the entry exists, so values
		                     		// read both before and after index 44 are applied. The setters
		                     		// may run repeatedly with the same values.
		                     		if(actionQCmd != null)
		    		                {
		    		                	if(timeZoneId != null)
		    		                		 actionQCmd.setTimeZoneId(timeZoneId);
		    		                	if(startTime != null)
		    		                		 actionQCmd.setStartTime(startTime);
		    		                	if(endTime != null)
		    		                		actionQCmd.setEndTime(endTime);
		    		                	if(foundReportType == true)
		    		                		actionQCmd.setReportType(reportType);
		    		                	if(foundCommandable == true)
		    		                		actionQCmd.setCommandable(commandable);
		    		                	if(foundStatus == true)
		    		                		actionQCmd.setStatus(status);
		    		                	if(foundAdditionalInfo == true)
		    		                		actionQCmd.setAdditionalInfo(additionalInfo);
		    		                	if(foundLoadAction == true)
		    		                		actionQCmd.setLoadAction(loadAction);
		    		                	if(foundOutputFileName == true)
		    		                		actionQCmd.setOutputFileName(outputFileName);
		    		                	if(foundProgress == true)
		    		                		actionQCmd.setProgress(progress);
		    		                	
		    		                }
		                       }  //close for loop 
		                     		
		                     		if (actionQCmd == null) //no certificate action status parameter is returned
		                     		{
	                       					// Without index 44, the entry is built after the loop
	                       					// with a single UNDETERMINED status and then receives
	                       					// the same optional values as in the loop.
	                       					List<Integer> actionStatuses = new ArrayList<Integer>();
	                       					actionStatuses.add(CertificateManagementUtil.MetasysCertVerificationStatus.UNDETERMINED.status);                     					
			                     			actionQCmd = new ActionQCmdClass(actionStatuses, actionId, destination, scheduledTime, internalId, activity, description);
			                     			returnList.add(actionQCmd);

		                     			if(timeZoneId != null)
			                		        actionQCmd.setTimeZoneId(timeZoneId);
		                     			if(startTime != null)		                     				
			                		        actionQCmd.setStartTime(startTime);
		                     			if(endTime != null)
		    		                		actionQCmd.setEndTime(endTime);
		    		                	if(foundReportType == true)
		    		                		actionQCmd.setReportType(reportType);
		    		                	if(foundCommandable == true)
		    		                		actionQCmd.setCommandable(commandable);
		    		               
		    		                	if(foundStatus == true)
		    		                		actionQCmd.setStatus(status);
		    		                	if(foundAdditionalInfo == true)
		    		                		actionQCmd.setAdditionalInfo(additionalInfo);
		    		                	if(foundLoadAction == true)
		    		                		actionQCmd.setLoadAction(loadAction);
		    		                	if(foundOutputFileName == true)
		    		                		actionQCmd.setOutputFileName(outputFileName);
		    		                	if(foundProgress == true)
		    		                		actionQCmd.setProgress(progress);   		                	
		    		                

			                   }
	                      }    //close if data
		                  
		             }   //close if parameter
		         }   //close while
   	
			}    		//close if iterator
		}
		catch (Throwable t) 
		{
			// Any failure discards the partial results. Errors other than SOAP faults are
			// swallowed, so callers receive null and have to tell it apart from an empty list.
			returnList = null;

			if (t instanceof SOAPFaultException)
			{
				throw (SOAPFaultException) t;
			}
		}
        
        if(returnList != null)    		// sort for upcoming and completed
        {
        	//sort completed first
            Collections.sort(returnList, new Comparator<ActionQCmdClass>() {
                
                @Override
                public int compare(ActionQCmdClass aqcc, ActionQCmdClass aqcc1)
                {
                	// Each time string is converted to a Date, and the branches below treat a null
                	// Date as that time being absent.
                	Date endTime = DateUtil.stringToDate(aqcc.getEndTime());
                	Date startTime = DateUtil.stringToDate(aqcc.getStartTime());
                	Date scheduledTime = DateUtil.stringToDate(aqcc.getScheduledTime());
                	
                	Date endTime1 = DateUtil.stringToDate(aqcc1.getEndTime());
                	Date startTime1 = DateUtil.stringToDate(aqcc1.getStartTime());
                	Date scheduledTime1 = DateUtil.stringToDate(aqcc1.getScheduledTime());

                	if(endTime != null && endTime1 != null)		// both completed, then most recent completed first
                	{
                		// The arguments are swapped so that a later end time sorts earlier: end
                		// times of 10:00 and 09:00 order as 10:00 first.
                		return endTime1.compareTo(endTime);
                	}
                	
                	else if(endTime != null && endTime1 == null) 	// if one completed other not, then completed first
                	{
                		return -1;                		
                	}
                	else if(endTime == null && endTime1 != null)
                	{
                		return 1;
                	}
                	
					else if(startTime != null && startTime1 != null)	// both started, the earliest started first
                	{
                		return startTime.compareTo(startTime1);
                	}
                	
                	else if(startTime != null && startTime1 == null) 	// if one started, the other not, then started first
                	{
                		return -1;                		
                	}
                	
					else if(startTime == null && startTime1 != null)	// same as above
                	{
                		return 1;                		
                	} 
                	// if both not started yet, sorted by scheduled next date
                	else if(scheduledTime != null && scheduledTime1 != null )
                	{
                		// Entries with neither an end time nor a start time are ordered by
                		// scheduled time, earliest first. Entries with no usable time in any field
                		// compare equal and keep their relative order, since Collections.sort is
                		// stable.
                		return scheduledTime.compareTo(scheduledTime1);                		
                	}
                	else if(scheduledTime != null && scheduledTime1 == null) 	
                	{
                		return -1;                		
                	}
                	else if(scheduledTime == null && scheduledTime1 != null)	
                	{
                		return 1;                		
                	} 
                	return 0;
                	
                }
            }); 
        }
        
        return returnList;
    }
    
    /**
     * Returns 0 until GetQueueData has read a reply, and keeps the last stored value if a later
     * call fails before reading one.
     */
    public short getAutoDeleteDays() 
    {
		return autoDeleteDays;
	}

}
