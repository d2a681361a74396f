package com.rennovio.framework.ui.component;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.ui.component.event.HeaderFrameUpdateEvent;
import com.rennovio.framework.ui.component.event.UpdateAlarmStatusEvent;
import com.rennovio.framework.ui.component.header.AlarmEvent;
import com.rennovio.framework.ui.util.DefaultListenerList;
import com.rennovio.framework.ui.util.ListenerList;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.AlarmPane;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.preferences.UserPreferenceManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.util.EventObject;
import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The HeaderFrame houses and manages HeaderItems to the top of a frame. 
 *
 */
public class HeaderFrame extends JPanel implements DirectableComponent {
	private static final Logger logger = LogManager.getLogger(HeaderFrame.class);
	
	/**
	 * ComponentHelper to handle firing/adding component changed event listeners
	 */
	private DirectableComponentHelper componentHelper = null;

	/**
	 * Preferred size of the Header Bar
	 */
	private Dimension headerSize = null;
    
    /**
     * Listener fired by the poller to check for pending alarms every {@link FrameworkProperties#alarmPollDelay} ms.
     * No timer scheduled if {@link FrameworkProperties#alarmPollDelay} == 0
     */
    private ActionListener pollEventListener = new PollEventListener();

	/**
	 * Pending alarm check timer
	 */
	private Timer poller = null;
    
    /**
     * If an alarm event or alarm-type navigation event comes in that has already 
     * been displayed, with this property set to true, it will be displayed 
     * again, otherwise just don't display it again. Reset to false after
     * each displayed alarm.
     */
    private boolean displayDuplicateAlarmEvents = false;

	private MetasysComponentDirector director;
	
	/**
	 * Whether the alarm popup is enabled, if it is false and an alarm
	 * is shown the user must click the alarm icon to view the available items.
	 */
	private boolean isAlarmPopupEnabled = true;
	
	/**
	 * Whether the alarm popup initial alarm popup setting has been checked,
	 * this will be loaded once when the enabled setting is used for the first time.
	 */
	private boolean isAlarmPopupEnabledChecked = false;
	
	/**
	 * Delays bringing the frame to the front after a new alarm comes in.
	 */
	private ToFrontTimer toFrontTimer = new ToFrontTimer(4, TimeUnit.SECONDS);
	
	
	/**
	 * Waits the given time on its own thread and then brings the alarm popup
	 * to the front, unless the event was removed in the meantime or the
	 * popup has been disabled. Only one wait is pending at a time.
	 */
	private class ToFrontTimer implements Runnable{
		private long sleepTime;
		private Thread curThread = null;
		private boolean removing = false;
		
		public ToFrontTimer(long sleepTime, TimeUnit timeUnit){
			// Stored in milliseconds so it can be passed straight to Object.wait; 4 seconds
			// becomes 4000.
			this.sleepTime = TimeUnit.MILLISECONDS.convert(sleepTime, timeUnit);
		}
		
		/**
		 * Only flags a removal while a wait is pending; with no thread running there is nothing to
		 * cancel, so the flag is left false.
		 */
		public synchronized void removeEvent(){
			if(curThread != null){
				removing = true;
				notifyAll();
			}
		}
		
		@Override
		public void run() {
			// The finally block always clears the thread and flag, so a later toFront call can
			// start a new wait even if bringToFront throws.
			try{
				synchronized (this) {
					try{
						// Waits on this object's monitor, so removeEvent's notifyAll ends the wait
						// early; the pop-up is then skipped because removing is true.
						wait(sleepTime);
					} catch (InterruptedException e) {
						logger.info("Alarm popup sleep interupted.", e);
					}
					// Re-reads the pop-up setting after the wait, so disabling pop-ups during the
					// delay stops the frame from being raised.
					if(!removing && isAlarmPopupEnabled()){
						bringToFront();
					}
				}
			}finally{
				synchronized (this) {
					curThread = null;
					removing = false;
				}
			}
		}
		
		/**
		 * A call made while a wait is pending is ignored, so repeated alarms do not stack up
		 * several delayed raises.
		 */
		public synchronized void toFront(){
			if(curThread == null){
				curThread = new Thread(this, "AlarmBar ToFrontTimer");
				curThread.start();
			}
		}
	}
    /**
     * Inner class used by poller to listen for action events to request pending alarm summary update from server.
     */
    private class PollEventListener implements ActionListener {
        @Override
		public void actionPerformed(java.awt.event.ActionEvent e) {
        	// Users with permitted categories under 5 get a full header update on each tick; users
        	// without any get one explicit alarm status event, and polling then stops.
        	if (MetasysProperties.userAuthorizationRecord.getPermittedCategories(5).size() > 0) {
        		fireComponentChangedEvent(new HeaderFrameUpdateEvent(HeaderFrame.this));
        	}
        	else if (poller == null || poller.isRunning()) {
        		// Stopping inside the loop still fires the event for every AlarmPane, because the
        		// running check happens only once before the loop.
        		for(HeaderItem header : headerItemList.getListeners()){
        			if(header instanceof AlarmPane){
        				fireComponentChangedEvent(new UpdateAlarmStatusEvent(header)); // Send explicit event
            			if (poller != null) poller.stop();
        			}
        		}
        	}
        }
    };

    /**
     * List of HeaderItems
     */
    ListenerList<HeaderItem> headerItemList = new DefaultListenerList<>();

    /**
     * DetachablePanel control half of this HeaderFrame
     */
    DetachablePanel detachablePanel = null;
    
    /**
     * HeaderFrame default constructor
     */
    public HeaderFrame() {
        // In a GUI builder only a yellow placeholder label is built, so the helper, poller and
        // detachable panel stay null at design time.
        if (Beans.isDesignTime()) {
            /* Called during design time to make a place holder label */
            super.setLayout(new BorderLayout());
            super.add(new JLabel(this.getClass().toString()));
            this.setBackground(Color.yellow);
        } else {
            setComponentHelper(new DirectableComponentHelper());
            
            // set the initial refresh time
            if (FrameworkProperties.alarmPollDelay != 0) {
                poller = new Timer((int) FrameworkProperties.alarmPollDelay, pollEventListener);
                poller.setRepeats(true);
                poller.setInitialDelay(10000); // allow 10 seconds before polling for the first time
            }
            
            this.setLayout(new BorderLayout());
            detachablePanel = new DetachablePanel("West","West");
            detachablePanel.setButtonLocation("West");
            detachablePanel.setResizable(false);
        }
    }
    /** Starts initial polling */
    public void startPolling(){
        if (poller != null && !poller.isRunning()) poller.start();
    }

    @Override
	public void addComponentChangedListener(ComponentChangedListener listener) {
        getComponentHelper().addComponentChangedListener(listener);
    }
    
    /**
     * Method used to add HeaderItems and bind listeners to this HeaderFrame.
     * @param header HeaderItem to be added and bound
     */
    public void addHeaderItem(HeaderItem header){
    	headerItemList.add(header);
    }
        
    /**
     * Fires the ComponentChangedEvent.
     * @param componentChangedEvent Object holding information from which event was fired.
     */
    @Override
	public void fireComponentChangedEvent(EventObject componentChangedEvent) {
        getComponentHelper().fireComponentChangedEvent(componentChangedEvent);
    }
    /**
     * Return size used to display HeaderFrame if set, otherwise calculate.
     */
    @Override
	public Dimension getPreferredSize() {
    	Dimension calcDimension = null;
    	if (headerSize != null) calcDimension = headerSize;
    	else calcDimension =  super.getPreferredSize();

        return calcDimension;
    }
	/**
	 * This view is being removed from the display and will not be re-used.
	 * <p>De-register from directors and any other listeners.
	 * 
	 * @return true if successful
	 */
	public boolean prepareForDelete(){
	    // The listener is removed and the field is nulled so the stopped Timer no longer holds a
	    // reference to this frame.
	    if (poller != null) {
	        poller.stop();
	        poller.removeActionListener(pollEventListener);
	        poller = null;
	    }
	    
        // Disposes the detached frame
        if (detachablePanel != null) {
            detachablePanel.dispose();
            detachablePanel = null;
        }
        // Clears the shown HeaderItem's listeners
        for(HeaderItem headerItem : headerItemList.getListeners()){
        	if(headerItem instanceof AlarmPane){
        		((AlarmPane)headerItem).prepareForDelete();
        	}
        }
        // Clears HeaderItems
        headerItemList.clear();
        return true;
	}
    
    @Override
	public void removeComponentChangedListener(ComponentChangedListener listener) {
        getComponentHelper().removeComponentChangedListener(listener);
    }
    
    
	public void updateAlarmEvent(AlarmEvent alarm){

        fireAlarmEvent(alarm);
	}
	
	private void fireAlarmEvent(AlarmEvent alarm) {
	    fireAlarmEvent(alarm, false);
	}
	/**
	 * The show flag forces the alarm bar to appear now instead of after the delayed raise.
	 */
	private void fireAlarmEvent(AlarmEvent alarm, boolean show) {



	    boolean bShow = show;
		// Nothing is displayed until a user is logged in with a non-empty name, unless the service
		// runs in simulation mode.
		if (MetasysProperties.serviceModeIsSimulation() ||
        		(FrameworkProperties.userName != null && FrameworkProperties.userName.length() > 0)) {

	    	for(HeaderItem headerItem : headerItemList.getListeners()){
	    		if(headerItem instanceof AlarmPane){
	    	        // Read for each pane, because the first read may load the user's default
	    	        // preference.
	    	        boolean isAlarmPopupEnabled = isAlarmPopupEnabled();
	    	        ((AlarmPane)headerItem).setAlarmPopupEnabled(isAlarmPopupEnabled);
	    	        
	    			// A null event or a non-alarm event goes to the else branch, which clears the
	    			// bar and cancels any pending delayed raise.
	    			if(alarm != null && alarm.isAlarm()){
	    			    if(!isAlarmPopupEnabled){
	    			        if(detachablePanel.isDetachableFrameVisible()) {detachablePanel.closeDetachedFrame();}
	    			        headerItem.setAlarmEvent(alarm);
	    			    } else {
	    	    			/*
	    	    			 * Show header if is already visible regardless of the detachable status Just reset the preferred size
	    	    			 * This way an alarm does not hide another if it is auto popped
	    	    			 */
	    	    			boolean isDetachableFrameVisible = detachablePanel.isDetachableFrameVisible();
	    	    			// same alarm only counts if this item is the one currently shown
	    	    			boolean sameAlarmEvent = detachablePanel.isContent((AlarmPane)headerItem) && headerItem.isSameAlarmEvent(alarm);
                            // When the frame is already showing, its content is not replaced, so a
                            // new alarm does not hide one that popped up on its own.
                            if (isDetachableFrameVisible){
                                
                                headerItem.setPreferredSize(headerItem.getPreferredSize());
                                    
                            }else{
                                // New alarm, alarm bar not visible, replace contents & pop out immediately
                                replaceHeaderItemContent(headerItem, alarm);
                                bringToFront();
                                bShow = true;
                            }
	    	    			// When the frame was hidden, bShow is true, so any new alarm is set
	    	    			// and raised at once; a duplicate is shown again only if the one-shot
	    	    			// flag is set.
	    	    			if( (!sameAlarmEvent && (isDetachableFrameVisible || bShow)) || displayDuplicateAlarmEvents()) {
	    	    			    headerItem.setAlarmEvent(alarm);
	    	    			    if (bShow) {
	    	    			        bringToFront(); // should always show alarm bar in this case
	    	    			    } else {
	    	    			        toFrontTimer.toFront(); // brings to front after a delay, unless the event is removed meanwhile
	    	    			    }
	    	    			    // Clears the one-shot flag so that only the next displayed alarm
	    	    			    // can repeat an already displayed event.
	    	    			    displayDuplicateAlarmEvents(false);
	    	    			}
	    			    }
	                }
	                else {
	                	toFrontTimer.removeEvent(); // remove pending event if there was one, no more alarms so prevent later popping
	                    headerItem.setAlarmEvent(alarm);
			            // Saves the detached state before closing, so it can be restored when the
			            // next alarm arrives.
			            detachablePanel.saveDetachedState();
	                    detachablePanel.closeDetachedFrame();
	                }
	    		}
	    	}
		}
	}

	/**
	 * Ensures that the alarm bar will display the current alarm event, if there is one.
	 */
	public void showCurrentAlarmBarNow() {
        for (HeaderItem headerItem : headerItemList.getListeners()) {
            if (headerItem instanceof AlarmPane) {
                // pull current alarm event and pass to fireAlarmEvent with 
                // show = true, so that alarm is automatically shown immediately
                AlarmEvent alarm = getCurrentAlarmEvent();
                fireAlarmEvent(alarm, true);
            }
        }
	}
	/**
	 * Clears this panel and moves the item's component into the detached frame, which cannot be
	 * closed by the user while an alarm is shown.
	 */
	private void replaceHeaderItemContent(HeaderItem headerItem, AlarmEvent alarm) {
		this.removeAll();
		detachablePanel.setContent(headerItem.getUIComponent());
		detachablePanel.removeFrameWindowListeners();
		detachablePanel.setFrameTitle(headerItem.getPreferredTitle());
		detachablePanel.allowClose(false);
		headerItem.setAlarmEvent(alarm);
		detachablePanel.detach(true);
		headerItem.setPreferredSize(headerItem.getPreferredSize());
	}

	/**
	 * Get DirectableComponentHelper used to handle events with contained view
	 */
	private DirectableComponentHelper getComponentHelper() {
		return componentHelper;
	}
	/**
	 * Set DirectableComponentHelper used to handle actions
	 * @param helper DirectableComponentHelper used to handle actions for HeaderFrame
	 */
	void setComponentHelper(DirectableComponentHelper helper) {
		componentHelper = helper;
	}
	
    public boolean displayDuplicateAlarmEvents() {
        return displayDuplicateAlarmEvents;
    }
    public void displayDuplicateAlarmEvents(boolean displayDuplicateAlarmEvents) {
        this.displayDuplicateAlarmEvents = displayDuplicateAlarmEvents;
    }

	/**
	 * Sets whether the alarm popup is enabled, if it is false and an alarm
	 * is shown the user must click the alarm icon to view the available items.
	 * @param isAlarmPopupEnabled the isAlarmPopupEnabled to set
	 */
	public void setAlarmPopupEnabled(boolean isAlarmPopupEnabled) {
		if(!isAlarmPopupEnabledChecked){
			isAlarmPopupEnabledChecked = true;
		}
		this.isAlarmPopupEnabled = isAlarmPopupEnabled;
	}

	/**
	 * Returns whether the alarm popup is enabled, if it is false and an alarm
	 * is shown the user must click the alarm icon to view the available items.
	 * @return the isAlarmPopupEnabled
	 */
	public boolean isAlarmPopupEnabled() {
		// A user who may not disable pop-ups always gets them, whatever value is stored.
		if(MetasysProperties.getUser() != null && !MetasysProperties.getUser().getUserProperties().getCanDisableAlarmPopUps()){
			return true;
		}
		// The user preference is loaded only on the first read; an earlier call to
		// setAlarmPopupEnabled skips this load.
		if(!isAlarmPopupEnabledChecked){
			isAlarmPopupEnabledChecked = true;
			isAlarmPopupEnabled = UserPreferenceManager.getInstance().getDefaultEnableAlarmPopUps();
		}		
		return isAlarmPopupEnabled;
	}
	
	public MetasysComponentDirector getDirector() {
		return director;
	}
	
	/**
	 * Remember a directable container that will forward events to
	 * a controller.
	 */
	public void setDirector(MetasysComponentDirector directable) {
		director = directable;
	}
	
	/**
	 * Display the header frame
	 */
	public void displayHeaderFrame() {
		// Runs one poll immediately with a null event; the listener does not read the event.
		pollEventListener.actionPerformed(null);
	}
	
	/**
	 * Hide the header frame
	 */	
	public void hideHeaderFrame() {
        if(detachablePanel.isDetachableFrameVisible()) {
        	detachablePanel.closeDetachedFrame();
        }
        fireUpdateAlarmStatusEvent();
	}
    
	/**
	 * Fires an UpdateAlarmStatusEvent from the shown AlarmPane, if any.
	 */
	public void fireUpdateAlarmStatusEvent() {
    	if(detachablePanel.getContent() instanceof AlarmPane){
            AlarmPane alarmPane = ((AlarmPane)detachablePanel.getContent());
			alarmPane.fireComponentChangedEvent(new UpdateAlarmStatusEvent(alarmPane));
    	}	
    }
	
	/**
	 * Returns the current Alarm Event displayed in the pending bar.
	 */
	public AlarmEvent getCurrentAlarmEvent() {
        AlarmEvent alarm = null;
        for(HeaderItem headerItem : headerItemList.getListeners()){
            if(headerItem instanceof AlarmPane){
                alarm = ((AlarmPane)headerItem).getCurrentAlarmEvent();
                break;
            }
        }
        return alarm;
	}
	
	/**
	 * Only bring to front if header frame exists.
	 */
	public synchronized void bringToFront() {
		// Swing work must run on the event dispatch thread; ToFrontTimer calls this method from
		// its own thread.
		Runnable bringToFront = new Runnable() {
			@Override
			public void run() {
				if (detachablePanel != null) { // the detachable panel is null once deleted
					detachablePanel.bringToFront();
				}
			}
		};
		if(SwingUtilities.isEventDispatchThread()){
			bringToFront.run();
		}
		else{
			SwingUtilities.invokeLater(bringToFront);
		}
	}
}
