/*
 * Runs a discovery request for a reference in the background, then polls its status until it ends,
 * and reports to an AutoDetectListener. The setters for references, engineering parameters, option
 * and listener must be called before start(), because run() reads those fields. The chosen option
 * is sent once; after that, status requests repeat with a 500 ms sleep for as long as the command
 * reports status 1 with an empty error string. Each request is a fresh command that carries folder
 * names collected once by a recursive nav-view walk.
 */
package com.rennovio.metasys.ui.wizard.controllerdatasource;

import com.rennovio.domain.getnavview.Node;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.metasys.ui.component.GetDiscoveryStatusDirectable;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AutoDetectThread extends Thread 
{
	private static final Logger logger = LogManager.getLogger(AutoDetectThread.class);

	// 1 = start discovery, 2 = stop discovery, 0 = request status
	private int discoveryOption=1;
	/**
	 * Most recent command built by sendGetDiscoveryStatus; run() reads its status and error string
	 * after each request, and getTheCmd exposes it.
	 */
	private GetDiscoveryStatusDirectable theCmd=null;
	private AutoDetectListener parent=null;

	private String parentRef=null;
	private boolean stopNow=false;
	
	private String subRef=null;
	private Long engParam1=null;
	private Long engParam2=null;
	private String engParam3=null;
	private boolean isEngView=false;
	Collection<String> folderNames=null;
	/**
	 * Value given to discoveryComplete: false after a start pass, or true if the first pass was
	 * not a start (for example, option 0), so it was still null at the end.
	 */
	private Boolean cachedData=null;
	
	public AutoDetectThread()
	{
		// Daemon, so a poll still running does not keep the JVM alive.
		setDaemon(true);
		setName("Metasys Wizard Auto Detect thread");
	}
	
	public void run()
	{
		boolean keepGoing = true;
		while (keepGoing)
		{
			//if start
			if (discoveryOption == 1)
			{
				//clear cached data
				cachedData = new Boolean(false);
			}
			yield();
			//get results
			sendGetDiscoveryStatus(discoveryOption);

			//if stopNow then forceExit
			boolean forceExit = stopNow;
			// With no stop request, forceExit is false whatever the option.
			forceExit = forceExit && (discoveryOption == 2);
			yield();
			//if stopNow then stop
			if ((!forceExit) && (stopNow) && (discoveryOption == 2))
			{
				sendGetDiscoveryStatus(discoveryOption);
			}
			// Every pass after the first only asks for status, so a start or stop is sent exactly
			// once.
			discoveryOption=0;
			// status 1 = discovery still running
			if (
					(
							(theCmd.getErrorString() != null)
							&& (theCmd.getErrorString().equals(""))
							&& (theCmd.getStatus()!=null)
							&& (theCmd.getStatus().intValue()==1)
					)
					&& (!stopNow)
			)
			{
				yield();
				try 
				{
					// Poll interval; an interrupt is only logged, and the loop goes on to the next
					// status request.
					sleep(500);
				} 
				catch (InterruptedException e) {
					logger.info("AutoDetectThread - sleep interrupted.");
				}
			}
			else
			{
				// A null or non-empty error string, any status other than 1, or a stop request
				// ends polling; discoveryComplete then fires only for status 2 or 3.
				keepGoing=false;
				stopNow=false;
				// status 2 = complete, 3 = aborted
				if ((theCmd.getStatus()!=null) && ((theCmd.getStatus().intValue()==2)||(theCmd.getStatus().intValue()==3)))
				{
					if (cachedData == null) 
					{
						cachedData=new Boolean(true);
					}
					parent.discoveryComplete(cachedData);
				}
			}
		}
	}
	
	public void setStopNow(boolean stopNow) 
	{
		this.stopNow = stopNow;
	}
	
	public void setDiscoveryOption(int discoveryOption) 
	{
		this.discoveryOption = discoveryOption;
	}
	
	public void setParentRef(String parentRef) 
	{
		this.parentRef = parentRef;
	}
	
	public void setSubRef(String subRef) 
	{
		this.subRef = subRef;
	}
	
	public void setIsEngView(boolean isEngView) 
	{
		this.isEngView = isEngView;
	}
	
	public void setEngParam1(Long engParam1) 
	{
		this.engParam1 = engParam1;
	}
	
	public void setEngParam2(Long engParam2) 
	{
		this.engParam2 = engParam2;
	}

	public void setEngParam3(String engParam3) 
	{
		this.engParam3 = engParam3;
	}
	
	public void setParent(AutoDetectListener parent) 
	{
		this.parent = parent;
	}
	
	public GetDiscoveryStatusDirectable getTheCmd() 
	{
		return theCmd;
	}
	
	private void sendGetDiscoveryStatus(int discoveryOption) 
	{	
		// A new command is built on every call, replacing theCmd, so earlier results are not
		// reused.
		theCmd = (GetDiscoveryStatusDirectable) MetasysComponentFactory.instance().createGetDiscoveryStatusDirectable();
		theCmd.setReference(parentRef);
		theCmd.setSubReference(subRef);
		theCmd.setDiscoveryOption(new Integer(discoveryOption));
		theCmd.setEngView(new Boolean(isEngView));
		theCmd.setIncludeAll(true);
		theCmd.setEngParam1(engParam1);
		theCmd.setEngParam2(engParam2);
		theCmd.setEngParam3(engParam3);
		
		// The folder walk runs only while the list is null or empty, so a walk that finds no
		// folders is repeated on every request; a non-empty list from setFolderNames skips it.
		if ((folderNames == null) || (folderNames.size() == 0))
		{
			folderNames = new ArrayList<String>();
			populateFolderNames(subRef, null);
		}

		theCmd.setExistingFolderNames(folderNames);		
		theCmd.execute();	
		//if stopNow then don't notify parent
		if (!stopNow)
		{
			// Skipped while a stop is requested, so the listener gets no values from a stop
			// request.
			parent.newValuesReceived(theCmd);
		}
	}

	public void setFolderNames(Collection<String> folderNames)
	{
		this.folderNames = folderNames;
	}

	// class id 176 marks a folder node
	protected void populateFolderNames(String reference, DefaultNavNodeModel node)
	{
		if ((node != null)&&(node.getClassId().intValue()==176))
		{
			// Strips subRef and one following separator character, for example subRef "A:B" with
			// reference "A:B.F1" keeps "F1"; assumes subRef is non-null.
			StringBuffer temp = new StringBuffer(node.getReference());
			temp.delete(0, subRef.length()+1);
			folderNames.add(temp.toString());
		}

		// The root call passes a null node, so it adds nothing itself and only descends into
		// children that are parents or folders.
		Node theView=WizardUtil.getNavView(reference);
		if ((theView != null)&&(theView.getParent()))
		{		
			DefaultNavNodeModel theChildView=DomainObjectUtilities.createDefaultNavNodeModel(theView);
			for (int i=0; i<theChildView.getChildCount(); i++)
			{
				if (((DefaultNavNodeModel)theChildView.getChildAt(i)).isParent() || ((DefaultNavNodeModel)theChildView.getChildAt(i)).getClassId().intValue()==176)
				{
					populateFolderNames(((DefaultNavNodeModel)theChildView.getChildAt(i)).getReference(), (DefaultNavNodeModel)theChildView.getChildAt(i));								
				}
			}
		}
	}
}
