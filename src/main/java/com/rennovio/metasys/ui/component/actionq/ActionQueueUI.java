/*
 * Hosts the action queue view as a single shared component that swaps three panels in a
 * CardLayout: the main queue frame (card AF), the schedule panel (SF) and the status panel (ST).
 * The constructor registers this object as the ChangeFrameListener of all three panels, and
 * changeFrame passes the chosen commands to the target panel, optionally reloads the queue, then
 * shows that card. A daemon QueueDataThread polls the queue service and redraws the main frame on
 * the Swing event thread only when the data or the auto-delete days change, keeping the selection
 * across redraws. refresh does the same fetch on demand while the poller is paused. prepareForShow
 * and prepareForHide resume and pause polling, and prepareForDelete stops it and drops the shared
 * instance.
 */
package com.rennovio.metasys.ui.component.actionq;

import com.rennovio.framework.command.remote.SOAPFaultException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.DirectableComponentHelper;
import com.rennovio.framework.ui.component.ObjectInstanceWrapper;
import com.rennovio.framework.ui.component.PrintableComponent;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.Viewer;
import com.rennovio.framework.ui.component.Visitable;
import com.rennovio.framework.ui.component.event.GetViewEvent;
import com.rennovio.framework.ui.component.event.SetSelectedItemEvent;
import com.rennovio.framework.ui.component.viewer.ViewerDataModel;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.MetasysVisitable;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ActionQueueUI extends PrintableComponent 
	implements ChangeFrameListener, Viewer, DirectableComponent
{
	private static final long serialVersionUID = 3304348509116103728L;

	private static final Logger logger = LogManager.getLogger(ActionQueueUI.class);
    
    /** Default number of days to leave completed commands in the action queue    */
    public final static int DEFAULT_DELETE_DAYS = 7;
    
    private String title; 
    private DirectableComponentHelper dcHelper;   
    /**
     * Held weakly, so the shared instance can be garbage-collected once nothing else references
     * it; getInstance then builds a new one.
     */
    private static WeakReference<ActionQueueUI> actionQInstance = null;
    /**
     * Fetches the queue contents and auto-delete days; used both by the polling thread and by
     * refresh.
     */
    private GetActionQueueData getDataCmd = null;
    private ActionQueueFrame actionQFrame;
    private ActionQueueSchedule actionQSchedule;
    private boolean isInitialized = false;
    private ActionQueueStatus actionQStatus;
    private QueueDataThread queueDataThread;
    /**
     * Name of the visible card, one of AF, SF or ST; getPrintableComponent uses it to choose what
     * to print.
     */
    private String currentDisplayFrame;
    private CardLayout cardLayout;
    private boolean locked;
    /**
     * Whether the last update reported active commands; it starts true, so the first update
     * reporting none shows the completed commands.
     */
    private boolean activeCmd=true;

    /**
     * Background poller. oldCmdList is the last list drawn and newCmdList the latest fetch. The
     * pause and kill flags are changed under the thread's own monitor, and the notify in those
     * methods wakes the wait in run.
     */
    class QueueDataThread extends Thread
    {
        /**
         * Redraw job posted to the Swing event thread; it reads newCmdList and newAutoDeleteDays
         * as they are when it runs, not as they were when posted.
         */
        Runnable runnable;
        /**
         * Set true just before each posting and cleared by the job itself, so if several postings
         * queue up before the event thread runs them, only the first redraws and the rest do
         * nothing.
         */
        boolean runnableCanExecute = true;
        ArrayList<ActionQCmdClass> oldCmdList;
        ArrayList<ActionQCmdClass> newCmdList;
        /**
         * Starts at 0; with oldCmdList also null, the first successful poll always redraws unless
         * updateThreadData has already set both.
         */
        short oldAutoDeleteDays = 0;
        short newAutoDeleteDays;
       
        boolean pause = false;
        boolean kill = false;

        public QueueDataThread()
        {
            // Daemon, so a running poller does not keep the JVM from exiting.
            this.setDaemon(true);
            this.setName("Action Queue Data Thread");
            
            runnable = new Runnable()
            {
                public void run()
                {
                    if (runnableCanExecute)
                    {
                        runnableCanExecute = false;
                        try
                        {
                            // Runs on the event thread, so the cursor change and the frame update
                            // happen there; the boolean from UpdateQueueData feeds
                            // checkForCompletedCmds.
                            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                            checkForCompletedCmds(actionQFrame.UpdateQueueData(newCmdList, newAutoDeleteDays));
                        }
                        catch (Exception e)
                        {
                            logger.error("ActionQ UpdateActionQData error:"+e);
                        }
                        finally
                        {
                            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        }
                    }
                }
            };
        }
        
        /**
         * Takes the same monitor as run, so it waits until any fetch under way finishes; notify
         * cuts the timed wait short so the loop reaches its pause check at once.
         */
        public void pauseThread()
        {
            synchronized (this)
            {
                pause = true;
                notify();
            }
        }
        
        /**
         * Drops both lists and sets kill; run leaves its loop at the next check of kill, and the
         * pause loop also exits because it tests kill.
         */
        public void killThread()
        {
            synchronized (this)
            {
                if (oldCmdList != null)
                {
                    oldCmdList.clear();
                    oldCmdList = null;
                }
                if (newCmdList != null)
                {
                    newCmdList.clear();
                    newCmdList = null;
                }
                kill = true;
                notify();
            }
        }
        
        /** initiates the thread by clearing the pause flag and notifying the thread
		 * to continue it's processing                                          */
        public void resumeThread()
        {
            synchronized (this)
            {
                pause = false;
                notify();
            }
        }
        /**
         * Called by refresh after an on-demand fetch: stores a copy of that list and its days as
         * the last drawn state, so the next poll redraws only if the service returns something
         * different.
         */
        public void updateThreadData(ArrayList<ActionQCmdClass> cmdData, short days)
        {
            if (this.oldCmdList != null)
            {
                oldCmdList.clear();
                oldCmdList = null;
            }
            this.oldCmdList = new ArrayList<ActionQCmdClass>(cmdData);
            this.oldAutoDeleteDays = days;
            
        }
       
        /**
         * Each pass fetches, decides whether to redraw, waits, then stays blocked while paused.
         * Any exception is logged and the loop continues until kill is set.
         */
        public void run()
        {
            while (!kill)
            {
                try
                {
                    synchronized (this)
                    {
                     
                        // Fetched while holding the monitor; a null result skips the comparison
                        // and the redraw, but the thread still waits and polls again.
                        newCmdList = getDataCmd.GetQueueData();
                        if (newCmdList != null)
                        {
                        newAutoDeleteDays = getDataCmd.getAutoDeleteDays();
                        boolean updateTable = false;
                        // A change in days forces a redraw without comparing lists: old 7 and new
                        // 14 sets old to 14 and redraws.
                        if (oldAutoDeleteDays != newAutoDeleteDays)
                        {
                            oldAutoDeleteDays = newAutoDeleteDays;
                            updateTable = true; 
                        }
                        else if (oldCmdList != null && newCmdList.size() == oldCmdList.size())
                        {
                           // Same size: elements are compared in order with equals, and the first
                           // mismatch forces a redraw; identical lists leave updateTable false and
                           // nothing is posted.
                           for (int i =0; i < oldCmdList.size(); i++)
                           {
                               if (!oldCmdList.get(i).equals(newCmdList.get(i)))
                               {
                                   //one of the items was different
                                   updateTable = true;
                                   break;
                               }
                           }
                        }
                        else
                        {
                            //the old list is null, or the sizes were different
                           updateTable = true; 
                        }

                        if (updateTable)
                        {
                            // Internal ids of the commands marked selected in the last drawn list,
                            // gathered before that list is replaced.
                            ArrayList<Object> selectedCmds = new ArrayList<Object>();
                            if (oldCmdList != null && !oldCmdList.isEmpty())
                            {
                                for (ActionQCmdClass aqcc : oldCmdList)
                                {
                                    if (aqcc.getSelected())
                                    {
                                        selectedCmds.add(aqcc.getinternalId());
                                    }
                                }
                            }
	                        // Arms the job and hands it to the event thread; this thread carries
	                        // on without waiting for the redraw.
	                        runnableCanExecute = true;
	                        SwingUtilities.invokeLater(runnable);
                        
	                        if (newCmdList.clone() instanceof ArrayList<?>)
	                        {
	                            @SuppressWarnings("unchecked")
	                            ArrayList<ActionQCmdClass> tempList = (ArrayList<ActionQCmdClass>)newCmdList.clone();
	                            // ArrayList.clone is a shallow copy, so oldCmdList holds the same
	                            // command objects as newCmdList, the list the posted job draws.
	                            oldCmdList = tempList;
	                        }
	                        else
	                        {
	                            
	                            logger.error("ActionQueueUI - invalid data present in command list.");
	                        }
                        
	                        //Re-select current commands in the new list, loaded into the old list.
	                        if (!selectedCmds.isEmpty() && oldCmdList != null)
	                        {
		                        // Restores the selection by id on those shared objects: if ids 4
		                        // and 9 were selected, the commands with ids 4 and 9 in the new
		                        // data are marked selected; ids no longer present are simply
		                        // dropped.
		                        for (ActionQCmdClass aqcc : oldCmdList)
		                        {
		                            if (selectedCmds.contains(aqcc.getinternalId()))
		                            {
		                                aqcc.setSelected(true);
		                            }
		                        }
		                       
	                        }
                        }
                        }
                        //in config mode, poll more often while a command has activity 0
                        int waitDelay = 20000;
                        // The delay drops from 20000 ms to 1000 ms as soon as one command in the
                        // last drawn list has activity 0; in online mode, or with no list, it
                        // stays 20000.
                        if (MetasysProperties.serviceModeIsConfig() && oldCmdList != null)
                        {
                            for (ActionQCmdClass aqcc : oldCmdList)
                            {
                                if (aqcc.getActivity() == 0)
                                {
                                    waitDelay = 1000;
                                    break;
                                }
                            }
                        }
                        // Releases the monitor while waiting, so pauseThread, resumeThread and
                        // killThread can get in; their notify ends the wait early.
                        wait(waitDelay);
                      
                        // While paused, waits with no timeout until resumeThread or killThread
                        // notifies.
                        while (pause && !kill)
                        {
                            try
                            {
                                wait();
                            }
                            catch (Exception e)
                            {
                                logger.error("ActionQ UpdateActionQData error:"+e);
                            }
                        }
                    }
                }
                catch (InterruptedException e)
                {
                    // An interrupt is logged and the loop goes on unless kill is set.
                    logger.warn("ActionQ thread interupted" + e);
                }
                catch (Exception e)
                {
                    logger.error( "ActionQ UpdateActionQData error:", e );
                }
            }

        }
      
    }

    /**
     * Private, so instances come only from getInstance. Builds the three panels, registers this
     * object as their listener, adds them as cards AF, SF and ST, and starts polling at once; if
     * neither service mode applies, title stays null.
     */
    private ActionQueueUI()
    {
        dcHelper = new DirectableComponentHelper();
        cardLayout = new CardLayout();
        if (MetasysProperties.serviceModeIsConfig())
        {
            title = LangStringResources.getString("actionq.title");
        }
        else if (MetasysProperties.serviceModeIsOnline())
        {
            title = LangStringResources.getString("actionq.ads.title");
        }

        actionQFrame = (ActionQueueFrame)MetasysComponentFactory.instance().
            createActionQueueFrame();
        actionQFrame.addChangeFrameListeners(this);

        actionQSchedule = new ActionQueueSchedule();
        actionQSchedule.addChangeFrameListener(this);

        actionQStatus = new ActionQueueStatus();
        actionQStatus.addChangeFrameListener(this);
        getDataCmd = new GetActionQueueData();
        this.setLayout(cardLayout);

        this.add(actionQFrame, "AF");
        this.add(actionQSchedule, "SF");
        this.add(actionQStatus, "ST");

        queueDataThread = new QueueDataThread();
        queueDataThread.start();
    }
   
	/**
     * Returns the single shared instance of this class, creating it if needed.
     * 
     * @return the shared ActionQueueUI instance
     */
    public static synchronized ActionQueueUI getInstance()
    {
        // Creates a new instance when none exists yet or the weak reference has been cleared,
        // showing the main card first.
        if (actionQInstance == null || actionQInstance.get() == null)
        {
            ActionQueueUI aqUI = new ActionQueueUI();
            aqUI.currentDisplayFrame = "AF";
            aqUI.cardLayout.show(aqUI, aqUI.currentDisplayFrame);
            actionQInstance = new WeakReference<ActionQueueUI>(aqUI);
        }
        // In config mode every call, not only the first, resets the main frame's tabs and switches
        // back to the main card.
        if (MetasysProperties.serviceModeIsConfig())
        {        
            // Show the Command View Tab each time the ActionQ is invoked.
            actionQInstance.get().actionQFrame.resetTabView();
            actionQInstance.get().currentDisplayFrame = "AF";
            actionQInstance.get().cardLayout.show(actionQInstance.get(), 
                actionQInstance.get().currentDisplayFrame);
        }
        return actionQInstance.get();
    }

    /**
     * Returns <code>false</code> on the first call and marks this component
     * as initialized; every later call returns <code>true</code>.
     *
     * @return whether this component was already initialized
     */
    public boolean getIsInitialized()
    {
        // Returns true only from the second call on: the first call sets the flag and reports
        // false, so a caller can run one-time setup on that call.
        if (!isInitialized)
        {
            isInitialized = true;
            return false;
        }
        else
        {
            return isInitialized;
        }
    }

    /**
     * Reloads the action queue data.
     */
    public void UpdateActionQData()
    {
        refresh();
    }

    /**
     * Change the ActionQueue GUI frame to display
     * ActionQueueFrame, ActionQueueSchedule, or ActionQueueStatus.
     * @param frame 2 for the schedule frame, 3 for the status frame,
     *              anything else for the main frame
     * @param cmd a data structure containing data about the command to
     *            be scheduled, displayed, or executed now
     * @param updateActionQ whether to refresh the queue data
     */
    public void changeFrame(int frame, ArrayList<ActionQCmdClass> cmd, boolean updateActionQ)
    {
       
        // Example: frame 3 with a one-element list shows that command on the status panel; frame
        // 1, as the status panel's OK button sends, falls to default and passes its null list to
        // the main frame.
        switch (frame)
        {
            case 2:
               currentDisplayFrame = "SF";
               actionQSchedule.SetCmdData(cmd);
               break;
            case 3:
                currentDisplayFrame = "ST";
                actionQStatus.SetCmdData(cmd);
                break;
            default:
                currentDisplayFrame = "AF";
                actionQFrame.SetCmdData(cmd);
                break;
         
        }
        // The reload happens before the card switch, so the main frame already holds fresh data
        // when it is shown.
        if (updateActionQ)
        {
            refresh();
        }
        ((CardLayout)getLayout()).show(this, currentDisplayFrame);
    }

    
    /** unsupported*/
    public void setViewEditable( boolean b )
    {
    }

    /** unsupported*/
    public void setEditMode( boolean b )
    {
    }

    /** Set the title of this component  */
    public void setTitle( String title )
    {
        this.title = title;
    }

    /** Returns this action queue UI object*/
    public View getSelectedView()
    {
        return this;
    }
    
    /** Return false, indicating this component is not editable*/
    public boolean isViewEditable() 
    {
        return false;
    }

    public boolean isInEditMode() 
    {
        return false;
    }

    /** Return this container */
    public Container getContainer() 
    {
        return this;
    }

    
    /** return the title of this component */
    public String getTitle() 
    {
        return title;
    }
    
    /** return the title of this component */
    String getTitleText()
    {
        return title;
    }

    /**
     * Gets the header names for printing.
     * 
     * @return a Vector containing the title of this component
     */
    public Vector getPrintedHeaderNames()
    {
        Vector names = new Vector();
        names.add(getTitleText());
        return names;
    }

    /**
     * Gets the header values for printing.
     * 
     * @return a Vector containing a single empty string
     */
    public Vector getPrintedHeaderValues()
    {
        Vector values = new Vector();
        values.add("");
       
        return values;
    }

	/**
     * Returns this component as the only view.
     */
    public View[] getViews()
    {
        View[] viewArr = new View[1];
        viewArr[0] = this;
        return viewArr;
    }

   public int getViewCount()
   {
       return 1;
   }

	/**
     * Get the view at the specified index.
     * @param index the index of the desired view
     * @return this component for index 0, otherwise null
     */
    public View getViewAt( int index )
    {
        return (index == 0)? this: null;

    }

    /** Returns null -- no data model. */
    public ViewerDataModel getModel()
    {
        return null;
    }

    public void prepareForShow()
    {
        // Showing the view resumes polling; hiding it pauses polling until the next show or
        // refresh.
        queueDataThread.resumeThread();
    }
    public void prepareForHide()
    {
        queueDataThread.pauseThread();
    }
    
    public void fireComponentChangedEvent(EventObject e)
    {
        dcHelper.fireComponentChangedEvent(e);
    }

    public void removeComponentChangedListener(ComponentChangedListener l)
    {
        dcHelper.removeComponentChangedListener(l);
    }

    public void addComponentChangedListener(ComponentChangedListener l)
    {
        dcHelper.addComponentChangedListener(l);
    }
    public boolean prepareForDelete()
    {
        // Stops polling, detaches from the main frame and clears the shared reference, so the next
        // getInstance builds a new instance.
        queueDataThread.killThread();
        actionQFrame.removeChangeFrameListeners(this);
        ActionQueueUI.actionQInstance = null;
        
        return true;
    }
    
    public void addView(View v)
    {
    }

    /**
     * {@inheritDoc}
     */
    public EventObject getEvent()
    {
        SetSelectedItemEvent event = new 
            SetSelectedItemEvent(ObjectInstanceWrapper.newSelectable(this));

        return event;
    }
    
    /**
    * {@inheritDoc}
    */
   public void unselect()
   {
   }

   public String getReference()
   {
       return title;
   }
   
   /**
    * {@inheritDoc}
    */
   public Object getSelectedData(String objectType)
   {
       return null;
   }
   
   /**
    * {@inheritDoc}
    */
   public Component getComponent()
   {
      return this.getContainer();
   }
	
   public void parentActivated()
   {
   }

   public void parentDeactivated()
   {
   }
   
   public int getClassId()
   {
       return -1;
   }

    // Returns the currently displayed frame for printing.
    public Component getPrintableComponent()
    {
        // Any value other than AF or SF selects the status panel.
        if (currentDisplayFrame.compareTo("AF")==0)
        {
            return actionQFrame;
        }
        else if (currentDisplayFrame.compareTo("SF")==0)
        {
            return actionQSchedule;
        }
        else
        {
            return actionQStatus;
        }
    }

    /**
     * On-demand reload: fires a GetViewEvent carrying this component, pauses the poller, fetches
     * and draws on the calling thread, then hands the result to the poller as its last drawn state
     * and resumes it.
     */
    public void refresh()
    {
        ArrayList<ActionQCmdClass> newCmdList = null;
        // Used if the days cannot be read: if GetQueueData returns a list but getAutoDeleteDays
        // then throws, the thread still receives that list with these 7 days.
        short newAutoDeleteDays = ActionQueueUI.DEFAULT_DELETE_DAYS; 
        try
        {
            // Paused first so the poller does not fetch at the same time; pauseThread waits for
            // any fetch in progress.
            queueDataThread.pauseThread();
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
           
            fireComponentChangedEvent(new GetViewEvent(
                    new ObjectInstanceWrapper(this)));
           
            newCmdList = getDataCmd.GetQueueData();
            newAutoDeleteDays = getDataCmd.getAutoDeleteDays();
            
            if (newCmdList != null)
            {
                boolean activeCmds = actionQFrame.UpdateQueueData(newCmdList, 
                   newAutoDeleteDays);
                checkForCompletedCmds(activeCmds);
            }
            
        }
        catch (SOAPFaultException sfe)
        {
            // A SOAP fault also shows an error dialog; any other exception is only logged.
            logger.error("Could not communicate with the ActionQ Service.  Service may be down.");
            JOptionPane.showMessageDialog(this,
                  LangStringResources.getString("reportscheduling.commerror.lbl"),
                  LangStringResources.getString("reportscheduling.error.lbl"),
                  JOptionPane.ERROR_MESSAGE);
        }
        catch (Exception ex)
        {
            logger.error("Unexpected exception occurred. ", ex);
        }
        finally
        {
            // Restarts polling if the thread has ended, for example after killThread, so every
            // refresh leaves a live poller behind.
            if (!queueDataThread.isAlive())
            {
                queueDataThread = new QueueDataThread();
                queueDataThread.start();
            }
            if (newCmdList != null)
            {
                // Only a fetched list becomes the poller's baseline; when the fetch fails, the
                // poller keeps its previous one.
                queueDataThread.updateThreadData(newCmdList, newAutoDeleteDays);
            }
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            // Always resumes, even if the view had been paused by prepareForHide before refresh
            // was called.
            queueDataThread.resumeThread();
        }
    }
    
    public void accept(Visitable v)
    {
        ((MetasysVisitable)v).visit(this);
    }

   public void setCategory(int type)
   {
   }

    public int getCategory()
    {
    	return 5;
    }

   /**
    *  {@inheritDoc}
    */
    public void setViewPermitted(boolean viewAllowed)
    {
    }

    /**
     *  {@inheritDoc}
     */
     public boolean getViewPermitted()
     {
     	return true;
     }

   public void setLocked(boolean locked)
   {
       this.locked = locked;
   }

   public boolean isLocked()
   {
       return locked;
   }

   public ActionQueuePanel getScheduledPanel()
   {
       return actionQFrame.getPanel(1);
   }

   /**
    * Calls displayCompletedCmds only when the state goes from active to inactive: results true,
    * true, false, false show the completed commands once, at the third.
    */
   private void checkForCompletedCmds(boolean activeCmds)
   {
      if (activeCmds == false && activeCmd == true)
      {
          actionQFrame.displayCompletedCmds();
      }
      activeCmd = activeCmds;
   }
   
   public boolean supportsDragDrop()
   {
       return false;
   }
}
