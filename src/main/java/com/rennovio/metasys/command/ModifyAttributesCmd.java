/*
 * Applies attribute changes entered in a modify dialog, either as one blocking write for a single
 * item or as batched background writes across many items. execute checks that the command source
 * is the dialog and that it holds modified objects, then branches on the dialog mode. The single
 * path calls the properties data-access manager once, then either cleans up the dialog on status 0
 * or shows a composed error and re-enables Send. The global path confirms any unauthorized items,
 * runs validation, may clear the shared results log, and then starts a daemon ModifyThread. That
 * thread writes the batches, logs one entry per attribute per item, and hands a summary to the
 * Swing event thread.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.getview.Property;
import com.rennovio.domain.objects.Objects;
import com.rennovio.domain.writepropertymultiple.WritePropertyMultipleResponseData;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.framework.mve.MVEUtil;
import com.rennovio.framework.type.TimeStamp;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.util.DateUtil;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.dataaccess.properties.PropertiesDAManager;
import com.rennovio.metasys.dataaccess.properties.WritePropertiesResponse;
import com.rennovio.metasys.ui.component.globalchange.GCCompletedDlg;
import com.rennovio.metasys.ui.component.globalchange.resultlog.GCResult;
import com.rennovio.metasys.ui.component.globalchange.resultlog.GCResultEntry;
import com.rennovio.metasys.ui.component.globalchange.resultlog.GCResultsLogImp;
import com.rennovio.metasys.ui.component.modify.ModifyDialog;
import com.rennovio.metasys.ui.component.modify.ModifyUtil;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.util.DateTimeUtil;

import java.awt.Cursor;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ModifyAttributesCmd extends AbstractCommand 
	{
		 private static final long serialVersionUID = 1648696899104809353L;
		
	    private Logger logger = LogManager.getLogger(ModifyAttributesCmd.class);
		private List<NavNode> selectedItemList;
		private List<NavNode> authItemList;
	    private List<NavNode> unAuthItemList;
	    private List<com.rennovio.domain.getview.Object> modifiedAttrList;
	    /**
	     * Taken from the command source in execute. The single path uses it for error boxes, and
	     * the worker thread reads it for formatted values and for the completion cleanup.
	     */
	    private ModifyDialog modifyDlg;
	    /**
	     * Assigned only on the global path, before the worker starts; writeLogEntryForEachAttr
	     * adds entries to it from the worker thread.
	     */
	    private GCResultsLogImp gcResultsLog;  
        /**
         * Localized change type stamped on every results log entry that the worker thread creates.
         */
        private String modifyChangeType;


	    public ModifyAttributesCmd() 
	    	{
	    	
	    	}

	    /** 
	     * Causes the command to be executed
	     * 
	     * @throws	CommandExecutionException
	     *				Thrown when the execution of this command fails.
	     **/
	    public void execute() 
	    	throws CommandExecutionException 
	    	{
	    	// Any other source is rejected with only a log entry; nothing is shown to the user.
	    	if ( getSource() instanceof ModifyDialog )
	    		{
	    		modifyDlg = (ModifyDialog)getSource();
	            modifyChangeType = LangStringResources.getString("globalmodifydlg.modify.changetype");

	    		modifiedAttrList = modifyDlg.getModifiedAttrList();
	    		// A null or empty list means nothing was edited, so neither path runs.
	    		if ( modifiedAttrList == null || modifiedAttrList.size() == 0 )
	    			{
	    			logger.error("There are no items or attributes to modify.");
	    			return;
	    			}

	    		boolean isSingleModify = (modifyDlg.getMode() == ModifyDialog.MODE.SINGLE_MODIFY) ? true : false;
	    		if ( isSingleModify )
	    			executeSingleModify();
	    		else
	    			{
	    	    	selectedItemList = modifyDlg.getSelectedItems();
	    	    	authItemList = modifyDlg.getAuthorizedItems();
		    		unAuthItemList = modifyDlg.getUnauthorizedItems();

		    		// The unauthorized list may be null here; both proceedWithUnauthorized and the
		    		// worker check for that before using it.
		    		if ( selectedItemList == null || authItemList == null ||
		    			selectedItemList.size() == 0 || authItemList.size() == 0 )
		    			{
		    			logger.error("Missing selected items and/or authorization information.");
		    			return;
		    			}

		    		executeGlobalModify();
	    			}
	    		}
	    	else
	    		logger.error("Source of this command must be the modify dialog.");
	    	}

	    /**
	     * Executes a single modify
	     */
	    private void executeSingleModify()
	    	{
	    	// Single modify expects exactly one object in the modified list, holding every changed
	    	// property of the one item.
	    	int numParams = modifiedAttrList.size();
	    	if ( numParams != 1 )
	    		{
	    		logger.error("Cannot write to more than one item using a single modify.");
	    		return;
	    		}

	   		// Send stays disabled for the duration of the blocking write; every failure branch
	   		// below re-enables it so the user can retry.
	   		modifyDlg.setSendButtonEnabled(false);

    		String archiveName = null;
    		String customerId = null;

    		// Archive name and customer id are passed only in configuration service mode, and
    		// customer id only for cloud deployments as well; otherwise both stay null.
    		if (MetasysProperties.serviceModeIsConfig() )
    			{
    			archiveName = MetasysProperties.getArchiveName();
    			if ( FrameworkProperties.isCloudDeployment() )
    				customerId = FrameworkProperties.customerId;
    			}

	    	Objects objects = new Objects();
			objects.setObject(modifiedAttrList);
			List list = PropertiesDAManager.getInstance().writeProperties(FrameworkProperties.getUserName(), objects, archiveName, customerId);

			// A null list re-enables Send without an error box or log entry here, unlike the
			// empty-list case below.
			if ( list == null )
				{
				modifyDlg.setSendButtonEnabled(true);
				return;
				}

			WritePropertiesResponse response = null;
			WritePropertyMultipleResponseData responseData = null;

			if ( list.size() == 0 )
				{
				logger.error("No response information returned.");
				WizardUtil.displayErrorBox(
					modifyDlg,
					LangStringResources.getString("common.error.commfailure"));
				modifyDlg.setSendButtonEnabled(true);
				return;
				}
			else
				{
				// Only the first response is read, matching the single object that was sent.
				response = (WritePropertiesResponse)list.get(0);
				if ( response == null )
					{
					logger.error("Response details missing.");
					WizardUtil.displayErrorBox(
						modifyDlg,
						LangStringResources.getString("common.error.commfailure"));
					modifyDlg.setSendButtonEnabled(true);
					return;
					}
				else
					{
					responseData = response.getResponse();
					if ( responseData == null )
						{
						logger.error("Response data details missing.");
						WizardUtil.displayErrorBox(
							modifyDlg,
							LangStringResources.getString("common.error.commfailure"));
						modifyDlg.setSendButtonEnabled(true);
						return;
						}
					}
				}

			// Status 0 is success: the dialog is cleaned up and the cursor is reset further down.
			if ( responseData.getStatusCode() == 0 )
        			{
				modifyDlg.cleanUp();
        			}
			else
				{
				String firstPartMsg =  LangStringResources.getString("singlemodifydlg.error.attribute.message");
        			String format = LangStringResources.getString("singlemodifydlg.error.attribute.error");
        			String format2 = LangStringResources.getString("singlemodifydlg.error.attribute");

				String errorName = DictionaryUtil.getErrorName(responseData.getStatusCode());

				String propName = "";
				// A failed property id of 0 means no property was reported, so the parenthesized
				// name is left out.
				if ( responseData.getFailedProperty() != 0 )
					propName = " (" + DictionaryUtil.getPropertyName(responseData.getFailedProperty()) + ")";

				String fullMsg = firstPartMsg + "\n" +
					MessageFormat.format(format, new Object[] {errorName, propName});

				com.rennovio.domain.getview.Object reqObj = modifiedAttrList.get(0);
				String attrName = "";
				// Builds a comma-separated list of the requested property names; for example, two
				// properties give "A, B, " before the trim below.
				Iterator it = reqObj.getProperty().iterator();
				while ( it.hasNext() )
					{
					attrName += DictionaryUtil.getEnumItem(DictionaryUtil.PROPERTY_NAMES, ((Property)it.next()).getId().intValue());
					attrName += ", ";
					}
				// With no properties the string stays empty and this check skips the trim.
				if ( attrName.length() >= 2 )
					attrName = attrName.substring(0, attrName.length()-2);

				fullMsg += "\n" + MessageFormat.format(format2, new Object[] {attrName});

				logger.error("Error sending request: " + errorName);

				WizardUtil.displayErrorBox(modifyDlg, fullMsg);
				modifyDlg.setSendButtonEnabled(true);
				}

			// Reached after success and after a status error, but not after the early returns
			// above.
			JOptionPane.getRootFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	    	}

	    /**
	     * Executes a global modify
	     */
	    private void executeGlobalModify()
	    	{
	        // No or Cancel on the unauthorized prompt stops the modify before any validation or
	        // write.
	        if ( !proceedWithUnauthorized() )
	            return;

	        /** Perform validation if required */
	        Collection items = new Vector();
	        // Validation receives the references of the authorized items only.
	        Iterator iter = authItemList.iterator();
	        while ( iter.hasNext() )
	            {
	            NavNode node = (NavNode)iter.next();
	            items.add(node.getReference());
	            }
	        
	        MVEData mveData = MVEUtil.performValidationIfRequired(items);
	        // Only an explicit cancel stops the modify; a null result goes ahead and is passed
	        // unchanged to every write request.
	        if ( mveData != null && mveData.wasCanceled() )
	        	return;

	        // The log must be in place before the thread starts, because the worker adds entries
	        // to it.
	        gcResultsLog = GCResultsLogImp.getInstance();
	        checkResultsLogSize();
	        modifyDlg.displayChangeResultsViewer();
	        // The dialog is only hidden here; CleanUpThread calls cleanUp on it once the run
	        // completes.
	        modifyDlg.setVisible(false);

	        ModifyThread thr = new ModifyThread(
	        	selectedItemList, authItemList, unAuthItemList, modifiedAttrList, mveData);
	        // Registered as active before starting; the thread removes itself only when it
	        // finishes without being interrupted or losing the session.
	        ModifyUtil.addActiveModifyThread(thr);
	        thr.start();
	    	}

		/**
		 * Returns true when there are no unauthorized items or the user answers Yes. Cancel cleans
		 * up the dialog and No leaves it open for more edits; both return false.
		 */
		private boolean proceedWithUnauthorized()
	    	{
	        int ok = JOptionPane.OK_OPTION;
	        if ( unAuthItemList != null && unAuthItemList.size() != 0 )
	            {
	            ok = JOptionPane.showConfirmDialog(modifyDlg, LangStringResources.getString("globalmodifydlg.authorize.confirm"), LangStringResources.getString("globalmodifydlg.authorize.title"), JOptionPane.YES_NO_CANCEL_OPTION);
	            // Cancel closes the dialog, No returns to it
	            if ( ok == JOptionPane.CANCEL_OPTION )
	                {
	                modifyDlg.cleanUp();
	                return false;
	                }
	            else if ( ok == JOptionPane.NO_OPTION )
	            	return false;
	            }

	    	return true;
	    	}

		private void checkResultsLogSize()
	    	{
	    	int sizeInBytes = gcResultsLog.getSizeOf();
	        int sizeInMegaBytes = sizeInBytes / (1024*1024);
	        // Raw bytes are compared with the configured megabytes times 1048576, while the
	        // message shows whole megabytes rounded down; for example, 5,767,168 bytes shows as 5.
	        if ( sizeInBytes > MetasysProperties.defaultResultsLogSize * 1024*1024 )
	            {
	            // Ask user about clearing log
	            String msg = MessageFormat.format(LangStringResources.getString("resultslog.size"), new Object[] {new Integer(sizeInMegaBytes)});
	            String titl = LangStringResources.getString("resultslog.confirm.clear.results.log.title");
	            int ok = WizardUtil.displayQuestionBox(MetasysProperties.metasysFrameRootPane, msg, titl);
	            // Only an explicit Yes clears the log; any other answer keeps the existing
	            // entries.
	            if ( ok == JOptionPane.YES_OPTION )
	                {
	                gcResultsLog.removeAll();
	                }
	            }
	    	}


		/**
		 * Runnable that carries the final counts to the event thread, where it cleans up the
		 * modify dialog and shows the completion summary.
		 */
		private class CleanUpThread implements Runnable 
			{
		    	private ModifyDialog dlg;

		    	private String attrNames;
		    	private String startTime = null;
		    	private String completeTime = null;
		    	private int numAttempted = -1;
		    	private int numUnauthorized = -1;
		    	private int numFailed = -1;
		    	private int numSucceeded = -1;

		    	public CleanUpThread(ModifyDialog dlg, String attrNames, String startTime, String completeTime, int numFailed, int numUnauth,
		    		int numSucceeded, int numAttempted)
		    		{
		    		this.dlg = dlg;

		    		this.attrNames = attrNames;
		    		this.startTime = startTime;
		    		this.completeTime = completeTime;
		    		this.numAttempted = numAttempted;
		    		this.numUnauthorized = numUnauth;
		    		this.numSucceeded = numSucceeded;
		    		this.numFailed = numFailed;
		    		}

		    	public void run()
		    		{
		    		// Cleanup runs before the summary dialog is built and shown.
		    		dlg.cleanUp();

		    		JOptionPane.getRootFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		    		GCCompletedDlg completedDlg =
		    			new GCCompletedDlg(JOptionPane.getRootFrame(), LangStringResources.getString("globalchangedlg.results.command.modify.title"),
		    				LangStringResources.getString("globalchangedlg.results.attributes"), LangStringResources.getString("globalchangedlg.results.command.modify.msg"));

		    		completedDlg.updateInfo(attrNames, startTime, completeTime, numFailed, numUnauthorized,
		    			numSucceeded, numAttempted);
		    		completedDlg.pack();
		    		completedDlg.setVisible(true);
		    		}
			}


	    /**
	     * Worker that performs a global modify off the event thread. Its counters are changed only
	     * inside run and its helpers; killThread is set through interrupt, which another thread
	     * can call.
	     */
	    public class ModifyThread extends Thread 
	    	{
	    	private List<NavNode> selectedItemList;
	    	private List<NavNode> authItemList;
	        private List<NavNode> unAuthItemList;
	        private List<com.rennovio.domain.getview.Object> modAttrList;
	        private MVEData mveData;

	    	private String userName;
	    	
	    	/**
	    	 * Unauthorized counts selected items on the unauthorized list. Failed counts
	    	 * inaccessible items, failed batches and error responses. Succeeded counts responses
	    	 * with status 0.
	    	 */
	    	private int numUnauthorized = 0;
	    	private int numFailed = 0;
	    	private int numSucceeded = 0;

	    	private boolean killThread = false;

	    	/*
	    	 * Constructor for ModifyThread
	    	 * 
	    	 * @param		List			list of selected item nodes
	    	 * @param		List			list of authorized item nodes
	    	 * @param		List			list of unauthorized item nodes
	    	 * @param		List			list of new modified attributes
	    	 * @param		MVEData			mveData
	    	 */
	    	private ModifyThread(List<NavNode> selectedItemList, List<NavNode> authItemList, List<NavNode> unAuthItemList, List<com.rennovio.domain.getview.Object> modAttrList,
	    		MVEData mveData)
	    		{
	    		this.selectedItemList = selectedItemList;
	    		this.authItemList = authItemList;
	    		this.unAuthItemList = unAuthItemList;
	    		this.modAttrList = modAttrList;
	    		this.mveData = mveData;

	    		// Captured at construction, so every request and log entry uses the user who
	    		// started the modify.
	    		this.userName = FrameworkProperties.getUserName();

	    		setName("Global Modify thread");
	    		// Daemon, so a modify that is still running does not keep the JVM alive when other
	    		// threads end.
	    		setDaemon(true);
	    		}

	    	/**
	    	 * Sends the write requests in batches and logs the results
	    	 */
	    	public void run()
	    		{
				// Start and end times come from the server date, not the local clock.
				Date startDate = new Date(DateTimeUtil.getServerDate().getTime());

			    // Selected items that will not be sent are logged first. Unauthorized ones get the
			    // unauthorized message, and those missing from the authorized list are logged as
			    // inaccessible. Authorized items are logged later from their responses.
			    Iterator it = selectedItemList.iterator();
	    		while ( it.hasNext() )
	    			{
	    			NavNode node = (NavNode)it.next();
	    			if ( unAuthItemList != null && unAuthItemList.contains(node) )
	    				{
	    				writeLogEntryForEachAttr(
	    					node, -1, LangStringResources.getString("globalmodifydlg.error.unauthorized"));
	    				numUnauthorized++;
	    				}
	    			else
	    			if ( !authItemList.contains(node) )
	    				{
	    				writeLogEntryForEachAttr(node, -1, LangStringResources.getString("common.item.inaccessible"));
	    				numFailed++;
	    				}
	    			}

				
				String archiveName = null;
				String customerId = null;
				if (MetasysProperties.serviceModeIsConfig() )
					{
					archiveName = MetasysProperties.getArchiveName();
					if ( FrameworkProperties.isCloudDeployment() )
						customerId = FrameworkProperties.customerId;
					}

				// Batches are index ranges into modAttrList. With a limit of 50 and 120 objects,
				// the ranges are [0,50), [50,100) and [100,120); then start equals end and the
				// loop ends. An empty list sends nothing.
				int maxItemsPerRequest = MetasysProperties.getGlobalModifyMaxItemsPerRequest();
				int start = 0, end = maxItemsPerRequest;
				if ( modAttrList.size() < maxItemsPerRequest )
					end = modAttrList.size();

				PropertiesDAManager manager = PropertiesDAManager.getInstance();

				int iteration = 1;
				/* Send one batch per pass; stop once start reaches end, i.e. all items were sent
				 */
				while ( start != end && !killThread && !FrameworkProperties.getSessionInvalidated() )
	    			{
					sendWriteRequest(start, end, archiveName, customerId, manager);

					start = end;
					// The next end is capped at the list size once another full batch would run
					// past it.
					if ( modAttrList.size() < (maxItemsPerRequest * (iteration+1)) )
						end = modAttrList.size();
					else
						end += maxItemsPerRequest;

					iteration++;
					}

				Date endDate = new Date(DateTimeUtil.getServerDate().getTime());

				// If the thread was interrupted or the session was invalidated, it stays
				// registered and no completion dialog is shown.
				if ( !killThread && !FrameworkProperties.getSessionInvalidated() )
					{
					ModifyUtil.removeActiveModifyThread(this);
					DateFormat dateFormat = DateUtil.getDateFormat(DateFormat.SHORT, DateFormat.DEFAULT);
					dateFormat.setTimeZone(DateTimeUtil.getTimeZone());

					// The summary is queued to the event thread, and the attempted count is the
					// number of selected items.
					SwingUtilities.invokeLater(
						new CleanUpThread(modifyDlg, getAttrNames(), dateFormat.format(startDate), dateFormat.format(endDate),
						numFailed, numUnauthorized, numSucceeded, selectedItemList.size()));
					}
	    		}

			/**
			 * Names are taken only from the first modified object; the two deleteCharAt calls
			 * remove the trailing ", ".
			 */
			private String getAttrNames()
				{
				StringBuilder attrNames = new StringBuilder();
				com.rennovio.domain.getview.Object object = modAttrList.get(0);
				Iterator it = object.getProperty().iterator();
				while ( it.hasNext() )
					{
					Object ob = it.next();
					if ( ob instanceof Property )
						{
						Property property = (Property)ob;
						attrNames.append(DictionaryUtil.getEnumItem(DictionaryUtil.PROPERTY_NAMES, property.getId().intValue()));
						attrNames.append(", ");
						}
					}

				attrNames.deleteCharAt(attrNames.length()-1);
				attrNames.deleteCharAt(attrNames.length()-1);

				return(attrNames.toString());
				}

			/**
			 * Besides the standard interrupt, this sets the flag that the batch loop and
			 * sendWriteRequest poll, so sending stops at their next check.
			 */
			public void interrupt()
				{
				super.interrupt();
				killThread = true;
				}

			/**
			 * Sends the modAttrList entries from start to end-1 as one request, then logs and
			 * counts each returned response.
			 */
			private void sendWriteRequest(int start, int end, String archiveName, String customerId, PropertiesDAManager manager)
				{
				if ( killThread || FrameworkProperties.getSessionInvalidated() )
					return;

				List subList = modAttrList.subList(start, end);

				Objects objects = new Objects();
				objects.setObject(subList);
				List addMsgs = manager.writeProperties(userName, objects, archiveName, customerId, mveData);

				// A null reply marks each index in the range as failed with a communication error,
				// using the authorized item at that index, unless the thread was interrupted or
				// the session was lost.
				if ( addMsgs == null )
					{
					if ( killThread || FrameworkProperties.getSessionInvalidated() )
						return;

					for ( int i = start; i < end; i++ )
				    	{
						writeLogEntryForEachAttr(
							authItemList.get(i), -1, LangStringResources.getString("common.error.commfailure"));
				    	numFailed++;
				    	}

					return;
					}

				Iterator it = addMsgs.iterator();

				while ( it.hasNext() )
		    		{
					if ( killThread || FrameworkProperties.getSessionInvalidated() )
						return;

		    		WritePropertiesResponse response = (WritePropertiesResponse)it.next();

		    		WritePropertyMultipleResponseData responseData = response.getResponse();

		    		NavNode node = null;
		    		// Each response is matched to an authorized node by object reference. An
		    		// unmatched response leaves node null, so no log entry is written for it,
		    		// although a counter is still incremented.
		    		Iterator iter = authItemList.iterator();
		    		while ( iter.hasNext() )
		    			{
		    			NavNode tempNode = (NavNode)iter.next();
		    			if ( tempNode.getReference().equals(response.getObjectReference()) )
		    				{
		    				node = tempNode;
		    				break;
		    				}
		    			}

		    		if ( responseData == null )
		    			{
		    			writeLogEntryForEachAttr(
		    				node, -1, LangStringResources.getString("globalmodifydlg.error.noresponse"));
		    			numFailed++;
		    			}
		    		else
		    		if ( responseData.getStatusCode() == 0 )
		    			{
		    			writeLogEntryForEachAttr(node, 0, null);
		    			numSucceeded++;
		    			}
		    		else
		    			{
		    			// The error text is the dictionary name of the status code, plus the
		    			// failed property name in parentheses when its id is non-zero.
		    			String errorName = DictionaryUtil.getErrorName(responseData.getStatusCode());

		    			if ( responseData.getFailedProperty() != 0 )
							errorName += " (" + DictionaryUtil.getPropertyName(responseData.getFailedProperty()) + ")";

						writeLogEntryForEachAttr(node, responseData.getStatusCode(), errorName);
		    			numFailed++;
		    			}
		    		}
				}

	    	/**
	    	 * Adds one results log entry for each property of the first modified object, so an
	    	 * item changed on three attributes yields three entries with the same status. A null
	    	 * node is ignored.
	    	 */
	    	private void writeLogEntryForEachAttr(NavNode node, int errorCode, String status)
	    		{
	    		if ( node == null )
	    			return;

	    		com.rennovio.domain.getview.Object requestObj = modAttrList.get(0);
	    		Iterator it = requestObj.getProperty().iterator();
	    		while ( it.hasNext() )
	    			{
	    			Property property = (Property)it.next();
	    			GCResult result = createResultsLogEntry(node.getName(), node.getReference(), getParameterString(property), errorCode);
	    			
	    			GCResultEntry resultEntry = new GCResultEntry(result);
	    			if ( status != null )
				    	resultEntry.setStatus(status);

	    			gcResultsLog.addNewResult(resultEntry);
	    			}
	    		}

	    	/*
	    	 * Gets a string that will display parameter data
	    	 * 
	    	 * @param		Property object
	    	 * @return		formatted String
	    	 */
	    	private String getParameterString(Property property)
	    		{
	    		String paramString = DictionaryUtil.getEnumItem(DictionaryUtil.PROPERTY_NAMES,
					property.getId().intValue()) + ", ";
	    		// Value formatting is delegated to the dialog, giving a string of the form "name,
	    		// value".
	    		paramString += modifyDlg.getFormattedData(property);

	    		return paramString;
	    		}

	    	/*
	    	 * Creates a GCResult object
	    	 * 
	    	 * @param		item name
	    	 * @param		item reference
	    	 * @param		String containing parameter(s) data
	    	 * @param		status of the response
			 * @return		GCResult object
	    	 */
	    	private GCResult createResultsLogEntry(String name, String reference, String parameterString, int status)
	    		{
				// The timestamp uses the local clock at logging time in the DateTimeUtil time
				// zone, unlike the server-based start and end times of the run.
				TimeStamp timeStamp = new TimeStamp(new java.util.Date(), DateTimeUtil.getTimeZone());
	    		return new GCResult(userName, timeStamp, name, reference, modifyChangeType, null, parameterString, null, status);
	    		}
	    	}
	}
