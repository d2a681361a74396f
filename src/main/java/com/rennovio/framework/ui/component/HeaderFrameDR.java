package com.rennovio.framework.ui.component;

import com.rennovio.domain.event.EventResult;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.ui.component.event.TopEventListener;
import com.rennovio.framework.ui.component.event.UpdateAlarmStatusEvent;
import com.rennovio.framework.ui.component.header.AlarmEvent;
import com.rennovio.metasys.ui.component.AlarmPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.beans.Beans;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * The HeaderFrame houses and manages HeaderItems to the top of a frame. 
 *
 */
public class HeaderFrameDR extends HeaderFrame implements TopEventListener {
	
    /**
     * HeaderFrame default constructor
     */
    public HeaderFrameDR() {
        // The superclass constructor has already run and set up its own helper, poller and panel;
        // these are replaced here, and no poller is created.
        if (Beans.isDesignTime()) {
            /* Called during design time to make a place holder label */
            super.setLayout(new BorderLayout());
            super.add(new JLabel(this.getClass().toString()));
            this.setBackground(Color.yellow);
        } else {
            setComponentHelper(new DirectableComponentHelper());
            
            this.setLayout(new BorderLayout());
            detachablePanel = new DetachablePanel("West","West");
            detachablePanel.setButtonLocation("West");
            detachablePanel.setResizable(false);
        }
        // register the alarm event listener to this class for
        // asynchronous updates
        TopEventServer.instance().addListener(this);
    }
    
	/**
	 * This view is being removed from the display and will not be re-used.
	 * <p>De-register from directors and any other listeners.
	 * 
	 * @return true if successful
	 */
	@Override
	public boolean prepareForDelete() {
        // de-register for any alarm event information asynchronously
        TopEventServer.instance().deregisterForTopEventChanges();
        TopEventServer.instance().removeListener(this);
        // Deregisters from the server before the superclass disposes the panel, so no late event
        // reaches a deleted frame.
        return super.prepareForDelete();
	}

	@Override
	public void getTopEvent(final EventResult topEventResult) {
		//Create runnable for EDT
		class EDTRunnable implements Runnable{
			@Override
			public void run(){
		        AlarmEvent alarm = DomainObjectUtilities.getAlarmEvent(topEventResult);
		        updateAlarmEvent(alarm);
			}
		}
		EDTRunnable edt = new EDTRunnable();
		// Top events may arrive on a server thread, and updateAlarmEvent touches Swing components,
		// so the update is moved to the event dispatch thread.
		if(SwingUtilities.isEventDispatchThread()){
			edt.run();
		}
		else{
			SwingUtilities.invokeLater(edt);
		}
	}

	@Override
	public void updateAlarmIcon() {
        for(HeaderItem headerItem : headerItemList.getListeners()){
            if(headerItem instanceof AlarmPane){
                fireComponentChangedEvent(new UpdateAlarmStatusEvent(headerItem));
            }
        }
	}
}
