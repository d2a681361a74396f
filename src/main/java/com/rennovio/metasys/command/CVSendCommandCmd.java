/*
 * Sends the command chosen in a CommandView either to one item or, in global mode, to each
 * selected navigation node. In single mode run() calls ItemMonitoringAndCommandingWS.sendCommand
 * on the calling thread and reports the response with dialogs. In global mode processGlobalCommand
 * first asks about unauthorized items, validates the authorized references, and offers to clear an
 * oversized results log. It then hides the dialog and starts a CmdThread. That thread sends to the
 * nodes one after another and appends GCResultEntry records to the shared results log. When it
 * finishes, it queues a CleanUpThread on the Swing event thread, which closes the view and shows a
 * summary.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.command.CancelCommand;
import com.rennovio.domain.command.Command;
import com.rennovio.domain.command.ParameterList;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.SOAPFaultException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.framework.mve.MVEUtil;
import com.rennovio.framework.type.TimeStamp;
import com.rennovio.framework.ui.component.devicelist.DeviceListServer;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.util.DateUtil;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.CommandView;
import com.rennovio.metasys.ui.component.globalchange.GCCompletedDlg;
import com.rennovio.metasys.ui.component.globalchange.resultlog.GCResult;
import com.rennovio.metasys.ui.component.globalchange.resultlog.GCResultEntry;
import com.rennovio.metasys.ui.component.globalchange.resultlog.GCResultUtil;
import com.rennovio.metasys.ui.component.globalchange.resultlog.GCResultsLogImp;
import com.rennovio.metasys.ui.component.tree.GCNavNodeModel;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.util.DateTimeUtil;

import java.awt.Component;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CVSendCommandCmd extends AbstractCommand
{ 
    /**
     * The inner classes also use this logger through the outer instance, so processGlobalCommand
     * and CmdThread write to the same logger.
     */
    public Logger logger = LogManager.getLogger(CVSendCommandCmd.class);
    private static final long serialVersionUID = -4470224843224011210L;
    /**
     * Filled lazily from GCResultsLogImp.getInstance() in processGlobalCommand. CmdThread reads it
     * through the outer instance, so it must be set before the thread is started.
     */
    private GCResultsLogImp gcResultsLog;

    /**
     * The constructor is package-private, so only code in this package can create the command.
     */
    CVSendCommandCmd()
    {
        super();
    }
    
    @Override
    public void execute() throws CommandExecutionException {
        // Runs the whole send on the caller's thread. In global mode only the setup happens here,
        // and the sending runs on a CmdThread.
        CVSendCommandCmd.this.run();
    }

    /**
     * The source must be a CommandView. The cast below throws ClassCastException for any other
     * source.
     */
    public void run() throws CommandExecutionException
    {
        CommandView cmdView = (CommandView) getSource();
        
        // Check that selection is valid
        if(!cmdView.isSelectionValid())
        {
            // An invalid selection returns without a message and leaves the view open.
            return;
        }
        
        Command command = cmdView.getSelectedCommand().getCommand();
        
        // Check that we have valid command, otherwise can't do anything
        if (command == null)
        {
            // Put up a dialog and return
            JOptionPane.showMessageDialog(cmdView, LangStringResources.getString("command.error.select"));
            return;
        }
        
        // Clear dictionary cache explicitly when appropriate Id is sent 
        try{
            // When the command's user id parses to 475, the dictionary cache is cleared before
            // sending. A non-numeric id throws NumberFormatException here, which is ignored so
            // that sending still goes ahead.
            if (Integer.valueOf(command.getUserId()).intValue() == 475){
                DictionaryUtil.clearDictionaryCache();
            }
        }catch(NumberFormatException nfe){}
        
        if(cmdView.isGlobalCmdMode())
        {
            // A non-numeric user id that got past the check above is logged in
            // processGlobalCommand, and nothing is sent.
            processGlobalCommand(cmdView,command);
        }
        else
        {
            // Send command to device immediately
            Command resp = ItemMonitoringAndCommandingWS.sendCommand(cmdView.getReference(), command, false);
            
            // Check if cancellation was due to item or answer to an openend dialog
            if (resp instanceof CancelCommand) 
            {
                // A CancelCommand response ends the send with no message and leaves the view open.
                return;
            }
            
            // Check that a command response was received and dispose dialog, otherwise display error
            if (resp != null && resp.getError() != null)
            {
                // The view stays open when the response carries an error. The message is the
                // localized prefix followed by the error text from DomainObjectUtilities.
                JOptionPane.showMessageDialog(cmdView, LangStringResources.getString("command.error.response") + DomainObjectUtilities.getErrorString(resp.getError()));
            }
            else if (resp != null)
            {
                // The view is disposed only when a non-null response arrives without an error.
                cmdView.dispose();
            }
            else
            {
                // A null response means nothing came back from the send, and the view stays open.
                JOptionPane.showMessageDialog(cmdView, LangStringResources.getString("command.error.send"));
            }
        }
    }
    
    /**
     * Does the setup for a global send on the caller's thread and then hands the per-node work to
     * a CmdThread. Each early return below leaves the dialog as it is, except Cancel, which also
     * cleans up the view.
     */
    private void processGlobalCommand(CommandView cmdView,Command command)
    {
        // This is the full set of nodes the thread will walk, including the unauthorized ones.
        // Those get a log entry but are not sent to.
        GCNavNodeModel[] selectedNodes = cmdView.getGCNodes();
        MVEData mveData = null;
        Collection parameters = null;
        String parameterName = null;
        int userId = 0;
        // Stays -1 unless the confirmation dialog below is shown.
        int option = -1;
        
        if(gcResultsLog == null)
            gcResultsLog = GCResultsLogImp.getInstance();
        
        try
        {
            // catch(Exception) also covers a null id. Unlike the check in run(), a bad id here
            // stops the global send after it is logged.
            userId = Integer.valueOf(command.getUserId()).intValue();
        }
        catch(Exception e)
        {
            logger.error("Invalid userId for cmd: " + command.getUserId(),e);
            return;
        }
        
        // Both lists are computed for the same user id. CmdThread uses them to sort each node into
        // unauthorized, sendable or inaccessible.
        List authorizedItemList = cmdView.getAuthorizedItemList(new Integer(userId));
        List unauthorizedItemList = cmdView.getUnauthorizedItemList(new Integer(userId));
        
        // The confirmation is asked only when at least one selected item is unauthorized.
        if(unauthorizedItemList.size() != 0)
        {
            option = showConfirmMessage(cmdView,"globalcommanddlg.confirm.send.authorized.cmd");
            
            // Cancel cleans up the view and closes its parent dialog. No returns with the dialog
            // still open so the user can change the selection. Yes goes on to send to the
            // authorized items.
            if(option == JOptionPane.CANCEL_OPTION)
            {
                cmdView.doCleanUp();
                
                if(cmdView.getDlgParent() != null)
                {
                    cmdView.getDlgParent().dispose();
                }
                return;
            }
            else if(option == JOptionPane.NO_OPTION) return;
        }
        
        // Check for validation
        List refList = new ArrayList();
        
        // Only NavNode entries contribute references to validation; any other objects in the list
        // are skipped.
        if(authorizedItemList != null)
        {
            for(Iterator it = authorizedItemList.iterator(); it.hasNext();)
            {
                Object next = it.next();
                if(next instanceof NavNode)
                {
                    refList.add(((NavNode)next).getReference());
                }
            }
        }
        
        // Only a cancelled result stops here. A null result is passed to the thread unchanged.
        mveData = MVEUtil.performValidationIfRequired(refList);
        
        if(mveData != null && mveData.wasCanceled())
        {
            return;
        }
        
        // Check results log size for a certain byte size and prompt the user
        // to clear the logs.
        int resultsLogSize = gcResultsLog.getSizeOf();
        // Integer division truncates the size shown to the user. For example, with
        // defaultResultsLogSize 5 the limit is 5,242,880 bytes, so a 5,767,168-byte log triggers
        // the prompt and is reported as 5 MB.
        int resultsLogSizeMb = resultsLogSize / (1024 * 1024);
        if(resultsLogSize > MetasysProperties.defaultResultsLogSize * (1024*1024))
        {
            int answer = WizardUtil.displayQuestionBox(cmdView,
                                                                                                   MessageFormat.format(LangStringResources.getString("resultslog.size"),
                                                                                                                        new Object[]{new Integer(resultsLogSizeMb)}),
                                                                                                   LangStringResources.getString("resultslog.confirm.clear.results.log.title"));
            // Only an answer of 0 clears the log. Any other answer keeps the existing entries, and
            // the send goes ahead in either case.
            if(answer == 0)
            {
                gcResultsLog.removeAll();
            }
        }

        if(cmdView.getViewResLog())
        {
            cmdView.createCmdResultsViewer();
        }
        
        ParameterList parameterList = command.getParameters();
        
        // parameters and parameterName stay null when the command has no parameters. CmdThread
        // then derives its parameter enum id from null.
        if(parameterList != null && parameterList.getParameter() != null)
        {
            parameters = parameterList.getParameter();
            parameterName = GCResultUtil.getParamValue(parameters);
        }
        
        // The dialog is only hidden here. CleanUpThread disposes the view after all nodes have
        // been processed.
        cmdView.getDlgParent().setVisible(false);
        CmdThread cmdThread = new CmdThread(parameters,parameterName,cmdView,command);
        // Every setter is called before start(). Thread.start makes these values visible to run(),
        // and setting them afterwards would race with the loop.
        cmdThread.setAuthorizedItemList(authorizedItemList);
        cmdThread.setUnauthorizedItemList(unauthorizedItemList);
        cmdThread.setNavNode(selectedNodes);
        cmdThread.setMVEData(mveData);
        cmdThread.start();
    }
    
    /**
     * Walks the selected nodes off the Swing thread. It records one outcome per node in the shared
     * results log and counts the outcomes for the summary.
     */
    private class CmdThread extends Thread
    {
        private Collection params = null;
        private String paramName = null;
        private CommandView commandView = null;
        private Command command = null;
        private NavNode[] selectedNodes;
        private List authorizedItemList;
        private List unauthorizedItemList;
        /**
         * Both enum ids are computed once in the constructor and copied into every GCResult that
         * createGCResult builds.
         */
        private Integer parameterEnumId = null;
        private Integer commandEnumId = null;
        private MVEData mveData = null;
        
        public CmdThread(Collection parameters,String paramName,CommandView commandView,Command command)
        {
            params = parameters;
            this.paramName = paramName;
            this.commandView = commandView;
            this.command = command;
            setName("Command thread");
            // As a daemon thread it does not keep the JVM alive, so an unfinished loop ends when
            // the application exits.
            setDaemon(true);
            parameterEnumId = GCResultUtil.getParameterEnumId(params);
            
            if(command.getEnum() != null)
            {
                commandEnumId = new Integer(command.getEnum().getContent());
            }
        }
        
        public void setMVEData(MVEData data)
        {
            mveData = data;
        }
        
        public void setNavNode(NavNode[] navNodes)
        {
            selectedNodes = navNodes;
        }
        
        public void setAuthorizedItemList(List list)
        {
            authorizedItemList = list;
        }
        
        public void setUnauthorizedItemList(List list)
        {
            unauthorizedItemList = list;
        }
        
        /**
         * Each node falls into one of three branches: in the unauthorized list, in the authorized
         * list, or in neither. Only the second branch contacts the server.
         */
        public void run()
        {
            // This local shadows the command field. It holds the response for the current node,
            // while this.command is the command being sent and the text written to the log.
            Command command = null;
            GCResultEntry gcResultEntry = null;
            String userName = null;
            int numFailed = 0;
            int numUnathorized = 0;
            int numSucceeded = 0;
            userName = FrameworkProperties.userName;
            
            // The server dates are copied and formatted only at the end, for the summary dialog.
            Date startDate = DateTimeUtil.getServerDate();
            Date tempStartDate = new Date(startDate.getTime());
            
            for(int index =0 ; index < selectedNodes.length; index++)
            {
                NavNode nodeItem = selectedNodes[index];
                gcResultEntry = null;
                
                // Create time stamp using the localized data and time zone
                TimeStamp timeStamp = new TimeStamp(new Date(), DateTimeUtil.getTimeZone());
                
                // The unauthorized check comes first, so a node in both lists is logged as
                // unauthorized with code -1 and is never sent to.
                if(unauthorizedItemList.contains(nodeItem))
                {
                    GCResult result = createGCResult(userName,timeStamp,nodeItem.getName(),nodeItem.getReference(),this.command.toString(),paramName,-1);
                    gcResultEntry = new GCResultEntry(result);
                    gcResultEntry.setStatus(LangStringResources.getString("globalcommanddlg.error.unauthorized.command"));
                    gcResultsLog.addNewResult(gcResultEntry);
                    numUnathorized = numUnathorized + 1;
                }
                else if(authorizedItemList.contains(nodeItem) || unauthorizedItemList.contains(nodeItem))
                {
                    try
                    {
                        // A session invalidated mid-run stops the whole loop, so the remaining
                        // nodes get no entries. The same flag also suppresses the summary at the
                        // end.
                        if(FrameworkProperties.getSessionInvalidated())
                        {
                            break;
                        }
                        
                        MVEData data = null;
                        
                        // Validation data is attached only for MVE devices. Other devices are sent
                        // a null.
                        if(DeviceListServer.instance().isMVEDevice(nodeItem.getReference()))
                        {
                            data = mveData;
                        }
                        
                        command = ItemMonitoringAndCommandingWS.sendCommand(nodeItem.getReference(), this.command,data);
                    }
                    catch(SOAPFaultException sfe)
                    {
                        Integer code = sfe.getFaultCode();
                        
                        // A fault without a code is logged with -1, the same code used for the
                        // other failures.
                        if(code == null) code = new Integer(-1);
                        
                        GCResult result = createGCResult(userName,timeStamp,nodeItem.getName(),nodeItem.getReference(),this.command.toString(),paramName,code.intValue());
                        gcResultEntry = new GCResultEntry(result);
                        gcResultEntry.setStatus(sfe.getFaultString());
                        numFailed = numFailed + 1;
                        gcResultsLog.addNewResult(gcResultEntry);
                        // continue skips the response handling below, because the entry has
                        // already been added and counted.
                        continue;
                    }
                    catch(CommandExecutionException cee)
                    {
                        // Ignoring exceptions because global change needs to
                        // continue.
                        logger.error("Command execution error: " + cee.getMessage());
                        GCResult result = createGCResult(userName,timeStamp,nodeItem.getName(),nodeItem.getReference(),this.command.toString(),paramName,-1);
                        gcResultEntry = new GCResultEntry(result);
                        gcResultEntry.setStatus(cee.getMessage());
                        numFailed = numFailed + 1;
                        gcResultsLog.addNewResult(gcResultEntry);
                        continue;
                    }
                    catch(Exception e)
                    {
                        // Ignoring exceptions because global change needs to
                        // continue.
                        logger.error("Unknown error sending command: " + e.getMessage());
                        GCResult result = createGCResult(userName,timeStamp,nodeItem.getName(),nodeItem.getReference(),this.command.toString(),paramName,-1);
                        gcResultEntry = new GCResultEntry(result);
                        gcResultEntry.setStatus(LangStringResources.getString("exception.soapFault.noDetail"));
                        numFailed = numFailed + 1;
                        gcResultsLog.addNewResult(gcResultEntry);
                        continue;
                    }
                    
                    // An error response is logged with the server's error code and no status text,
                    // and is counted as failed.
                    if(command != null && command.getError() != null)
                    {
                        GCResult result = createGCResult(userName,timeStamp,nodeItem.getName(),nodeItem.getReference(),this.command.toString(),paramName,command.getError().getCode());
                        gcResultEntry = new GCResultEntry(result);
                        numFailed = numFailed + 1;
                    }
                    else if(command != null)
                    {
                        // Error code 0 marks success in the log entry.
                        GCResult result = createGCResult(userName,timeStamp,nodeItem.getName(),nodeItem.getReference(),this.command.toString(),paramName,0);
                        gcResultEntry = new GCResultEntry(result);
                        numSucceeded = numSucceeded + 1;
                    }
                    
                    // A null response sets neither branch, so that node is neither logged nor
                    // counted. The attempted count can therefore exceed failed plus unauthorized
                    // plus succeeded.
                    if(gcResultEntry != null)
                    {
                        // Entries are dropped if the session became invalid during this send,
                        // although the counters above have already been incremented.
                        if(!FrameworkProperties.getSessionInvalidated())
                        {
                            gcResultsLog.addNewResult(gcResultEntry);
                        }
                    }
                }
                else // Item may not be accessible
                {
                    // A node in neither list is logged as inaccessible with code -1 and counted as
                    // failed.
                    GCResult result = createGCResult(userName,timeStamp,nodeItem.getName(),nodeItem.getReference(),this.command.toString(),paramName,-1);
                    gcResultEntry = new GCResultEntry(result);
                    gcResultEntry.setStatus(LangStringResources.getString("common.item.inaccessible"));
                    numFailed = numFailed + 1;
                    gcResultsLog.addNewResult(gcResultEntry);
                }
            }
            
            Date completeDate = DateTimeUtil.getServerDate();
            Date tempCompleteDate = new Date(completeDate.getTime());
            
            // The summary is shown only if the session is still valid after the loop.
            if(!FrameworkProperties.getSessionInvalidated())
            {
                // Short date and medium time, in the time zone supplied by DateTimeUtil, so start
                // and end match the time stamps in the log entries.
                DateFormat format = DateUtil.getDateFormat(DateFormat.SHORT, DateFormat.MEDIUM);
                format.setTimeZone(DateTimeUtil.getTimeZone());
                // The view is disposed and the summary dialog shown on the Swing event thread.
                // selectedNodes.length is passed as the attempted count.
                SwingUtilities.invokeLater(new CleanUpThread(commandView,
                									this.command,
                                                    format.format(tempStartDate),
                                                    format.format(tempCompleteDate),
                                                    numFailed,
                                                    numUnathorized,
                                                    numSucceeded,
                                                    selectedNodes.length));
            }
        }
        
        private boolean isNodeAuthorized(NavNode node,List userList)
        {
            if(userList != null && userList.contains(node))
            {
                return true;
            }
            
            return false;
        }
        
        /**
         * Adds the enum ids computed in the constructor, so callers pass only the per-node values
         * and the error code.
         */
        private GCResult createGCResult(String userName,TimeStamp timeStamp,String nodeName,
                                        String reference,String command,String paramName,
                                        int errorCode)
        {
            return new GCResult(userName,timeStamp,nodeName,reference,command,commandEnumId,
                    paramName,parameterEnumId,errorCode);
        }
        
    }
    /**
     * A Runnable, not a thread: CmdThread hands it to SwingUtilities.invokeLater, so it runs on
     * the event thread.
     */
    private class CleanUpThread implements Runnable
    {
        private CommandView commandView = null;
        private Command command = null;
        private String startTime = null;
        private String completeTime = null;
        /**
         * The -1 defaults are always overwritten by the constructor.
         */
        private int numAttempted = -1;
        private int numUnauthorized = -1;
        private int numFailed = -1;
        private int numSucceeded = -1;
        
        public CleanUpThread(CommandView cmdView,Command command,String startTime,String completeTime,
                int numFailed,int numUnauthorized,int numSucceeded,int numAttempted)
        {
            commandView = cmdView;
            this.command = command;
            this.startTime = startTime;
            this.completeTime = completeTime;
            this.numAttempted = numAttempted;
            this.numUnauthorized = numUnauthorized;
            this.numSucceeded = numSucceeded;
            this.numFailed = numFailed;
        }
        
        public void run()
        {
            // The hidden command view is disposed first. The summary dialog is then parented to
            // the JOptionPane root frame, because the view is gone.
            commandView.dispose();

            GCCompletedDlg dlg = new GCCompletedDlg(JOptionPane.getRootFrame(),
                                                                                       LangStringResources.getString("globalchangedlg.results.command.completed.title"),
                                                                                       LangStringResources.getString("globalcommanddlg.items.info.command"),
                                                                                       LangStringResources.getString("globalchangedlg.results.command.completed.msg"));
            dlg.updateInfo(command.toString(),
                         startTime,
                         completeTime,
                         numFailed,
                         numUnauthorized,
                         numSucceeded,
                         numAttempted);
            dlg.setVisible(true);
        }
    }
    
    /**
     * message is a resource key and is looked up here. The result is one of the YES, NO or CANCEL
     * constants, or CLOSED_OPTION when the dialog is closed.
     */
    private int showConfirmMessage(Component parent,String message)
    {
        int option = JOptionPane.showConfirmDialog(parent,
                LangStringResources.getString(message),
                LangStringResources.getString("globalcommanddlg.confirm.send.authorized.cmd.title"),
                JOptionPane.YES_NO_CANCEL_OPTION);
        
        return option;
    }
    
    private boolean isUnauthorizedItem(NavNode[] items,List selectedItems)
    {
        for(int index = 0; index < items.length; index++)
        {
            if(!selectedItems.contains(items[index]))
            {
                return true;
            }
        }
        
        return false;
    }
}
