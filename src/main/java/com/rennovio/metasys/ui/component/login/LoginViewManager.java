package com.rennovio.metasys.ui.component.login;

import com.rennovio.metasys.ui.component.security.SessionManager;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Watches for user inactivity while the login view is shown and notifies the
 * registered callbacks once the display timeout has elapsed.
 */
public class LoginViewManager {
	/**
	 * Written by the AWT listener and read by the timer thread without synchronization.
	 */
	private static long lastActivityTimeMillis;
	private static long userTimeoutMillis;
	private static final long CHECK_INTERVAL = 2000; // check time-out every two
														// seconds
	private static final long SESSION_KEEP_ALIVE_EVENT_MASK = AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK
			| AWTEvent.MOUSE_MOTION_EVENT_MASK;

	/**
	 * Logs under the SessionManager logger, so these messages appear in that category.
	 */
	private static final Logger logger = LogManager.getLogger(SessionManager.class);
	private static Timer sessionTimer;
	private static final SessionListener SESSION_KEEP_ALIVE_LISTENER = new SessionListener();
	/**
	 * Callbacks are removed after one timeout fires, so each start() arms a single notification.
	 */
	private static ArrayList<LoginTimeoutCallback> callbacks = new ArrayList<LoginTimeoutCallback>();

	// Static initializer.
	static {
		lastActivityTimeMillis = System.currentTimeMillis();
	}

	/**
	 * This method runs when the Java Timer checking time-out fires. If the
	 * time-out has elapsed, the registered callbacks are notified on the event
	 * dispatch thread and then cleared.
	 */
	private static void checkTimeOut() {
		long currentTimeMillis = System.currentTimeMillis();
		long timeDiff = currentTimeMillis - lastActivityTimeMillis;
		// Strictly greater: with a 30 s timeout, 30000 ms of idleness does not trigger, 30001 ms
		// does.
		boolean terminate = timeDiff > userTimeoutMillis;

		logger.debug("Checking session timeout. Current Time=" + currentTimeMillis + " Last Activity Time="
				+ lastActivityTimeMillis + " User Timeout Interval="
				+ userTimeoutMillis + " TERMINATE=" + terminate);
		// The timer keeps running after a timeout and callbacks may fire again on later ticks
		// until stop() is called or the list empties.
		if (terminate) {
			// Callbacks touch Swing components, so they run on the event dispatch thread, not the
			// timer thread.
			SwingUtilities.invokeLater(new Runnable() {
				
				@Override
				public void run() {
					for(LoginTimeoutCallback callback: callbacks){
						callback.timeout();
					}
					callbacks.clear();		
				}
			});					
		}		
	}
		 
	/**
	 * Registers first and then stops any running timer, so calling start twice restarts the
	 * countdown rather than leaving two timers.
	 */
	public static synchronized void start(int displayTimeInSecs, LoginTimeoutCallback loginTimeoutCallback){
		addLoginTimeoutCallback(loginTimeoutCallback);
		stop();
		startSessionTimer(displayTimeInSecs);
	}
	
	public static synchronized void addLoginTimeoutCallback(LoginTimeoutCallback loginTimeoutCallback){
		// Duplicates are ignored so one view is notified only once per timeout.
		if(!callbacks.contains(loginTimeoutCallback)){
			callbacks.add(loginTimeoutCallback);
		}
	}

	private static void startSessionTimer(int displayTimeInSecs) {
		// Daemon timer, so it never keeps the JVM alive; the first check happens after 2 s.
		sessionTimer = new Timer(true);
		sessionTimer.scheduleAtFixedRate(new LoginBannerTimerTask(), CHECK_INTERVAL, CHECK_INTERVAL);
		// Seconds to millis in int arithmetic: 60 gives 60000; values above about 2.1 million
		// seconds overflow before widening.
		userTimeoutMillis = displayTimeInSecs * 1000;
		Toolkit.getDefaultToolkit().addAWTEventListener(SESSION_KEEP_ALIVE_LISTENER, SESSION_KEEP_ALIVE_EVENT_MASK);
		// The idle clock restarts here, so time before start() never counts.
		lastActivityTimeMillis = System.currentTimeMillis();
	}

	/**
	 * Cancels the time-out timer, if running, and stops listening for user
	 * activity.
	 */
	public static synchronized void stop() {
		// The listener is only removed when a timer existed, matching the pair added in
		// startSessionTimer.
		if (null != sessionTimer) {
			sessionTimer.cancel();
			sessionTimer = null;
			Toolkit.getDefaultToolkit().removeAWTEventListener(SESSION_KEEP_ALIVE_LISTENER);
		}
	}

	/**
	 * This is the Java timer task that periodically checks the time-out value.
	 */
	private static class LoginBannerTimerTask extends TimerTask {
		/**
		 * This method will check time-out of the timer.
		 */
		@Override
		public void run() {
			checkTimeOut();
		}
	}

	private static class SessionListener implements AWTEventListener {

		@Override
		public void eventDispatched(AWTEvent event) {
			long currentTimeMillis = System.currentTimeMillis();
			// Any key, mouse or mouse-motion event anywhere in the app counts as activity and
			// resets the idle clock.
			lastActivityTimeMillis = currentTimeMillis;
			logger.debug("SessionManager received event of type " + event.getClass().getName()
					+ " at time " + currentTimeMillis);
		}

	}
	
            // Prevent instantiation of this utility class.
    private LoginViewManager() {}
}
