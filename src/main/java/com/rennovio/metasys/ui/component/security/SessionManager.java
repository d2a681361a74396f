/*
 * Logs the user out after a period with no mouse or keyboard input. start() reads the user's
 * account policy and, unless that policy never terminates sessions, starts a daemon timer and a
 * global AWT listener. The listener stamps the time of each matching event, and the timer compares
 * that stamp with the policy timeout every 50 seconds. When the limit has passed, the logout runs
 * on the Swing event thread and first calls stop(), which removes the timer and the listener. All
 * state is static, so one session is tracked for the whole application.
 */
package com.rennovio.metasys.ui.component.security;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.util.LogoutUtil;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 *  A class that manages the current user session.  After an inactive timeout period
 *  this class will force the application to log off the user.
 */
public class SessionManager
{
    /**
     *  Interval between checks in milliseconds.
     */
    private static final long CHECK_INTERVAL = 50000;

    /**
     *  Mask will filter mouse, mouse motion and keyboard events
     */
    private static final long SESSION_KEEP_ALIVE_EVENT_MASK = AWTEvent.MOUSE_EVENT_MASK |
            AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.KEY_EVENT_MASK;

    /**
     *  The listener that will receive keep alive events
     */
    private static final SessionListener SESSION_KEEP_ALIVE_LISTENER = new SessionListener();


    /**
     *  Control variables for determining if the user should be logged off.
     */
    private static long lastActivityTimeMillis = System.currentTimeMillis();
    private static Timer sessionTimer;
    private static SecurityUserModel user;
    /**
     * Inactivity limit in milliseconds, computed from the policy's minutes in startSessionTimer;
     * 15 minutes gives 900000.
     */
    private static long userTimeoutMillis;

    // Logger.
    private static final Logger logger = LogManager.getLogger(SessionManager.class);

    /**
     *  Constructor
     */
    private SessionManager()
    {
    }

    static private void checkTimeOut()
    {
        final long curTime = System.currentTimeMillis();
        final long lastActivity = lastActivityTimeMillis;
        // The check runs only once every CHECK_INTERVAL, so logout can come up to about 50 seconds
        // after the limit passes. With a 900000 ms limit, idle time of 920000 ms may first be seen
        // at the next 50000 ms tick.
        final boolean timeOut = curTime - lastActivity > userTimeoutMillis;

        if (logger.isDebugEnabled())
        {
            final StringBuffer str = new StringBuffer("Checking session timeout. ")
                    .append("Current Time=")
                    .append(curTime)
                    .append(" Last Activity Time=")
                    .append(lastActivity)
                    .append(" User Timeout Interval=")
                    .append(userTimeoutMillis)
                    .append(" TERMINATE=")
                    .append(timeOut);
            logger.debug(str.toString());
        }

        if (timeOut)
        {
            // This runs on the timer thread, so the logout is handed to the Swing event thread
            // instead of touching the UI here.
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    terminateSession();
                }
            });
        }
    }

    /**
     *  Method used to start up the session manager.  The session manager will use this user
     *  objects timeout policy data.
     *  @param user SecurityUserModel data object
     */
    public synchronized static void start(SecurityUserModel user)
    {
        SessionManager.user = user;
        // Any timer from an earlier session is cancelled first, so calling start again replaces
        // the timer and listener rather than adding a second pair.
        stop();

        if (!SessionManager.user.getUserAccountPolicy().getNeverTerminateSession())
        {
            startSessionTimer();
        }
    }

    private static void startSessionTimer()
    {
        // true makes the timer a daemon thread, so it does not keep the application running; the
        // first check comes one full interval after start.
        sessionTimer = new Timer(true);
        sessionTimer.scheduleAtFixedRate(new SessionTimerTask(), CHECK_INTERVAL, CHECK_INTERVAL);

        userTimeoutMillis = (60 * 1000) * user.getUserAccountPolicy().getTerminateMinutes();

        Toolkit.getDefaultToolkit().addAWTEventListener(SESSION_KEEP_ALIVE_LISTENER,
                SESSION_KEEP_ALIVE_EVENT_MASK);

        // Resetting the stamp starts the countdown now, so idle time from before start does not
        // count.
        lastActivityTimeMillis = System.currentTimeMillis();
    }

    /**
     *  Method used to stop the session manager.
     */
    public static synchronized void stop()
    {
        if (null != sessionTimer)
        {
            sessionTimer.cancel();
            sessionTimer = null;

            // The listener is removed only when a timer existed, matching startSessionTimer, which
            // adds both together.
            Toolkit.getDefaultToolkit().removeAWTEventListener(SESSION_KEEP_ALIVE_LISTENER);
        }
    }

    private static synchronized void terminateSession()
    {
        if (logger.isDebugEnabled())
            logger.debug("Terminating user session.");

        // Stopping first cancels the timer, so no further checks can queue another termination
        // while logout proceeds.
        stop();
        LogoutUtil.forceLogout(LangStringResources.getString("sessionTimedOut"), 108);
        SecurityComponentsDirector.exitSecurityUI();
        NavFrame.stopUnlicensedItemsTimer();

        if (logger.isDebugEnabled())
            logger.debug("User session terminated.");
    }

    private static class SessionTimerTask extends TimerTask
    {
        public void run()
        {
            checkTimeOut();
        }
    }

////////////////////////////////////////////////////////////////////////////////
// SessionListener class
////////////////////////////////////////////////////////////////////////////////

    /**
     *  Implementation of an AWTEventListener.
     */
    private static class SessionListener implements AWTEventListener
    {
        public void eventDispatched(AWTEvent event)
        {
            final long currentTime = System.currentTimeMillis();
            // Called on the event thread for each mouse, mouse-motion or key event in any window;
            // only the time is kept.
            lastActivityTimeMillis = currentTime;
            if (logger.isDebugEnabled())
            {
                StringBuffer str = new StringBuffer("SessionManager received event of type ");
                str.append(event.getClass().getName()).append(" at time ").append(currentTime);
                logger.debug(str.toString());
            }
        }
    }
}
