/*
 * Sends action queue commands to the server: running a scheduled report now, rescheduling,
 * commands whose id the caller supplies, and setting the auto-delete day count. Most methods build
 * a Command whose parameter list holds a destination-list parameter made by addDestinations, store
 * it in req and pass it to execute, which sends it and interprets the reply. sendRunNowCmd instead
 * goes through SaveProcessing. Failures are logged rather than thrown.
 */
package com.rennovio.metasys.ui.component.actionq;

import com.rennovio.domain.command.CancelCommand;
import com.rennovio.domain.command.Command;
import com.rennovio.domain.command.Parameter;
import com.rennovio.domain.command.ParameterList;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.List;
import com.rennovio.domain.core.ListElement;
import com.rennovio.domain.core.ShortPointer;
import com.rennovio.domain.core.Struct;
import com.rennovio.domain.core.StructElement;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.reportscheduling.Report;
import com.rennovio.metasys.ui.component.reportscheduling.SaveProcessing;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SendActionQueueCmd 
{

    private static final Logger logger = LogManager.getLogger(SendActionQueueCmd.class);    
	private static final int CMD_IDENTIFIER_ELEMENTS = 2;
    /**
     * Holds the request built by the most recent send method; each send method replaces it before
     * calling execute.
     */
    private Command req = null;
    private static final int DESTINATION_PARM_ID = 14;
    private static final int SCHEDULED_TIME_PARM_ID = 32;
    private static final int NCE_COMMAND_DELETE_ERRORCODE = 1009;
		
    // queue the scheduled report to run at the given start time
    public void sendRunNowCmd(ActionQCmdClass actionCmd, String utcStartTime)
    {
      	Report runNowData = new Report();
      	Report rptSchedData = new Report();
    	
    	String objListDirName = "";
    	String objListName = "";
    	SaveProcessing saveProcess = new SaveProcessing(ActionQueueUI.getInstance());
    	
    	// call GetScheduleData to get all pertinent data needed to put in actionq
    	objListDirName = actionCmd.getDestination();
    	
    	rptSchedData.internalId = actionCmd.getinternalId();  
    	
		// The destination is split at its last '/': "Dir/Sub/List1" gives the list name "List1"
		// and the directory "Dir/Sub".
		int i = objListDirName.lastIndexOf("/");
    	
    	objListName = objListDirName.substring(i + 1, objListDirName.length());  
    	rptSchedData.objectListName = objListName;
    	  	
    	objListDirName = objListDirName.substring(0, objListDirName.lastIndexOf("/"));
    	rptSchedData.objectListDir = objListDirName;
    	
    	// The schedule lookup fills rptSchedData from the internal id and the list location. Only
    	// when it succeeds is the run-now request built, marked as unscheduled and given the
    	// caller's start time.
    	if(saveProcess.callGetScheduleData(rptSchedData))
    	{
    		runNowData.reportName = rptSchedData.reportName;
    		runNowData.objectListName = rptSchedData.objectListName;
    		runNowData.objectListDir = rptSchedData.objectListDir;
    		runNowData.startDate = utcStartTime;   		
    		runNowData.isScheduled = false;  	
    		
    		if (rptSchedData.rptFormatEId == -1)
    			runNowData.rptFormatEId = 3; // default format when none is set
    		else
    			runNowData.rptFormatEId = rptSchedData.rptFormatEId;
    		
    		runNowData.sendToPrinter = rptSchedData.sendToPrinter;
    		runNowData.rptType = rptSchedData.rptType;
    	}
    	else
    	{
    		logger.error("Failed getting schedule data to run report now.");
    		return;
    	}
    	
        // A failed queue add is only logged, and the caller is not told.
        if(!saveProcess.callAddToActionQ(runNowData, false))
    	{
        	
        	logger.error("Failed sending command to run report now.");
    	}
    }
			
    public void sendRescheduleCmd(ArrayList destParms, String utcStartTime)
    {
        req = new Command();
        req.setId("5635");
        ParameterList parmList = new ParameterList();
        req.setParameters(parmList);
        // Parameters are added in a fixed order: the scheduled time (id 32) first, then the
        // destination list (id 14).
        ArrayList<Parameter> parms = new ArrayList<Parameter>(CMD_IDENTIFIER_ELEMENTS);
        parmList.setParameter(parms);
           
        // add time
           Parameter startDateParam = new Parameter();
           startDateParam.setId(SCHEDULED_TIME_PARM_ID);
           parms.add(startDateParam);
           
            Data startDateData = new Data();           
            
            startDateData.setString(utcStartTime);
            startDateParam.setData(startDateData);
            
        
        // The raw ArrayList is passed on as ActionQCmdClass entries, each of which supplies a
        // destination, an internal id and an activity.
        parms.add(addDestinations(destParms, true));    
        if(!execute(req))
    	{        	
    		logger.error("Failed sending reschedule command.");
    	}
    }

    public void sendSimpleCmd(ArrayList<ActionQCmdClass> destParms, String cmdID)
    {
        req = new Command();
        // The command id comes from the caller, so this one method serves every command that needs
        // only the destination list.
        req.setId(cmdID);

        ParameterList parmList = new ParameterList();
        req.setParameters(parmList);
        ArrayList<Parameter> parms = new ArrayList<Parameter>(CMD_IDENTIFIER_ELEMENTS-1);
        parmList.setParameter(parms);
        parms.add(addDestinations(destParms, true));
 
        if(!execute(req))
		{
    		logger.error("Failed sending simple command.");
		}
    }
    
    //Set Autodelete days
    public void sendAutoDeleteDays(final short autoDeleteDays)
    {
        req = new Command();
        req.setId("5637");

        ParameterList parmList = new ParameterList();
        req.setParameters(parmList);
        ArrayList<Parameter> parms = new ArrayList<Parameter>(CMD_IDENTIFIER_ELEMENTS - 1);
        parmList.setParameter(parms);
        
        // The single parameter carries the day count as a short and is given no id, unlike the
        // parameters of the other commands.
        Parameter parameter = new Parameter();
        parms.add(parameter);
        
        Data data = new Data();      
        data.setShortVal(new ShortPointer(new Short(autoDeleteDays)));
        parameter.setData(data);
        
        // The success flag is ignored here, so a rejected value leaves no log entry.
        execute(req);
    }
    
    private boolean execute(Command req)
    {
    	String commandId = req.getId();
    	// Success is assumed and is cleared only when a reply parameter holds the short value 0. A
    	// CancelCommand reply, an error reply and a thrown exception all leave the flag true.
    	boolean successFlag = true;
		
    	try 
    	{
			Command cmd = ItemMonitoringAndCommandingWS.sendCommand(ActionQConstants.actionQReference,req, false);
	
			if(cmd instanceof CancelCommand) 
	        {
	           
				successFlag = true;
	        } 
	        else if(cmd!=null) 
	        {
	        	if (cmd.getError() != null)
	        	{
	        		// For command id 5632 with error code 1009, the user is shown a message box;
	        		// other error replies pass without notice.
	        		if ("5632".equals(commandId) && cmd.getError().getCode() == NCE_COMMAND_DELETE_ERRORCODE)
	        		{
	        			WizardUtil.displayMessageBox(JOptionPane.getRootFrame(),LangStringResources.getString("actionq.NCE.nodelete"));
	        		}
	        		
	        		successFlag = true;
	        	}
	        	
	            Iterator<?> it = null;
	            
	            if(cmd.getParameters() != null && cmd.getParameters().getParameter() != null)
	                it = cmd.getParameters().getParameter().iterator();
	
	            while(it != null && it.hasNext()) 
	            {
	                Object obj = it.next();
	                if(obj instanceof Parameter) 
	                {
	                    Data data = ((Parameter) obj).getData();
	                    if(data.getShortVal() != null && data.getShortVal().getValue().shortValue() == 0) 
	                        successFlag = false;
	                }
	            }           
	        }     
		} catch (Throwable t) 
		{
			logger.error("ActionQ SendActionQueueCmd communication error:" + t);
		}
		return successFlag;
    }
    
    private Parameter addDestinations(ArrayList<ActionQCmdClass> destParms, boolean addActivity)
    {
        // Builds parameter 14 as a list with one struct per entry, holding the destination and
        // internal id strings and, when addActivity is true, the activity as a short. The struct
        // elements carry no index, so only their position tells them apart. With two entries and
        // addActivity true, the list holds two structs of three elements each.
        Parameter parm = new Parameter();
        parm.setId(DESTINATION_PARM_ID);
        Data data = new Data();
        parm.setData(data);

        List destList = new List();
        data.setList(destList);
        
        ArrayList<ListElement> listElementList = new ArrayList<ListElement>(destParms.size());
        destList.setListElement(listElementList);
        ListElement ele;
        Struct elementStruct;
        ArrayList<Struct> structList = new ArrayList<Struct>(destParms.size());
        StructElement destParm;
        StructElement internalIdParm;
        ArrayList<StructElement> structElementList;
  
        for (int i=0;i<destParms.size();i++)
        {
            ele = new ListElement();
            elementStruct = new Struct();
            destParm = new StructElement();
            internalIdParm = new StructElement();
            destParm.setString(destParms.get(i).getDestination());
            internalIdParm.setString(destParms.get(i).getinternalId());
            structElementList = new ArrayList<StructElement>(CMD_IDENTIFIER_ELEMENTS);
            structElementList.add(destParm);
            structElementList.add(internalIdParm);
            if(addActivity == true)
            {
            	StructElement activityParm = new StructElement();
            	activityParm.setShortVal(new ShortPointer(new Short(destParms.get(i).getActivity())));
            	structElementList.add(activityParm);
            }
            elementStruct.setStructElement(structElementList);
            structList.add(elementStruct);
            listElementList.add(ele);
            ele.setStruct(elementStruct);
        }                
        return parm;
    }
}
