package com.rennovio.metasys.util;

import com.rennovio.domain.sharedrep.TimeStamp;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.ServerTimeAccess;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.TimeManagementTimeServiceWS;
import com.rennovio.metasys.ui.component.preferences.SystemPrefChangeEventListener;
import com.rennovio.metasys.ui.component.preferences.SystemPreferenceManager;
import com.rennovio.metasys.ui.component.preferences.SystemPreferencesChangedEvent;
import com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences;

import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Client-side copy of the server clock and time zone, advanced locally each second and resynced
 * from the server on a timer or on demand.
 */
public class DateTimeUtil implements ServerTimeAccess, SystemPrefChangeEventListener
{
    private static final int TIME_UPDATE_DELTA = 15000;
    private static final Logger logger = LogManager.getLogger(DateTimeUtil.class);
    private static final JCITimeZoneProperties jciTimeZoneProperties = new JCITimeZoneProperties();
    private static final String DEFAULT_TIMEZONE = "UTC";
    private static TimeZone curTimeZone;
    private static final TimeZone localTimeZone = TimeZone.getDefault();
    /**
     * Shared mutable Date, copied by getServerDate; the ticker and every sync mutate
     * this one object.
     */
    private static final Date curDateTime = new Date();
    private static final int TIME_INCREMENT = 1000; // 1 second - in milliseconds
    private static final Timer timeTicker = new Timer(true);
    private static long lastSyncTime = 0;
    private static boolean lastSyncSucceeded = false;
    /**
     * Must be created after the static fields above, since the constructor registers with the
     * preference manager while the class is initialising.
     */
    private static final DateTimeUtil instance = new DateTimeUtil();

    private static final TimerTask timerTask = new TimerTask()
    {
        @Override
        public void run()
        {
            // Adds one second per tick, so between syncs the clock drifts by however late the
            // timer fires.
            DateTimeUtil.curDateTime.setTime(DateTimeUtil.curDateTime.getTime() + TIME_INCREMENT);
        }
    };

    private static final TimeSyncThread timeSynchronizer = new TimeSyncThread();

    static
    {
        // First tick after one second, then every second on a daemon timer thread that never
        // stops.
        DateTimeUtil.timeTicker.scheduleAtFixedRate(DateTimeUtil.timerTask, TIME_INCREMENT, TIME_INCREMENT);
        DateTimeUtil.timeSynchronizer.setDaemon(true);
        DateTimeUtil.timeSynchronizer.setName("Time Synchronizer Thread");
        DateTimeUtil.timeSynchronizer.start();
    }

    /**
     * Registers the instance as a listener for system preference changes.
     */
    private DateTimeUtil()
    {
        SystemPreferenceManager.getInstance().addSystemPreferencesChangeListener(this);
    }

    /**
     * Singleton accessor method. Returns the system's instance of a
     * ServerTimeAccess.
     * 
     * @return The system's instance of a ServerTimeAccess.
     */
    public static ServerTimeAccess getInstance()
    {
        // Each access retries a failed sync; syncTime's 15 s throttle limits how often that
        // reaches the server.
        if (!lastSyncSucceeded)
        {
            DateTimeUtil.instance.syncTimeWithServer();
        }
        return DateTimeUtil.instance;
    }

    /**
     * Static method to load the TimeZone and Current time into memory
     * statically. the startUp methods. Unless otherwise handled, this also need
     * to be handled by the startUp routine, the server DateTime will default to
     * the Local Time Zone.
     * 
     * @param timeStamp that contians the server time and time zone.
     */
    public static void setServerTime(final TimeStamp timeStamp)
    {
        // A null timestamp or null date is ignored, leaving the success flag and clock untouched.
        if (timeStamp == null)
        {
            return;
        }
        if (timeStamp.getDateTime() == null)
        {
            return;
        }
        // Marks success before the zone is read, so getters called afterwards do not trigger a
        // sync.
        lastSyncSucceeded = true;
        lastSyncTime = System.currentTimeMillis();
        setCurTimeZone(timeStamp);
        setCurTime(timeStamp);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.rennovio.framework.command.remote.ServerTimeAccess#serverDate()
     */
    @Override
    public Date serverDate()
    {
        return getServerDate();
    }

    public TimeZone serverTimeZone()
    {
        return getServerTimeZone();
    }

    /**
     * Stops the timer thread which periodically sync's the server time.
     */
    public static void stopTimeUpdates()
    {
        // Takes effect only when the sync thread next reaches its wait loop; a sleep in progress
        // still completes and syncs once.
        synchronized (timeSynchronizer)
        {
            timeSynchronizer.enable(false);
        }
    }

    /**
     * Starts the timer thread which periodically sync's the server time.
     */
    public static void startTimeUpdates()
    {
        synchronized (timeSynchronizer)
        {
            timeSynchronizer.enable(true);
            // Wakes the thread blocked in wait() in TimeSyncThread.run, which holds the same
            // monitor.
            timeSynchronizer.notify();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.rennovio.framework.command.remote.ServerTimeAccess#syncTimeWithServer()
     */
    @Override
    public void syncTimeWithServer()
    {
        DateTimeUtil.syncTime();
    }

    /**
     * Returns true if the attempt to sync the time with the server succeeded,
     * false if it failed.
     * 
     * @return flag indicating whether the sync attempt succeeded or not.
     */
    public static boolean lastSyncSucceeded()
    {
        return lastSyncSucceeded;
    }

    /*
     * This method provides the functionality to throttle querying of the server
     * time so it is not done more than a defined rate. The actual sync query is
     * synchronized so that we are doing the compare on the same attempt to run.
     */
    private synchronized static void syncTime()
    {
        final long timeContact = System.currentTimeMillis();
        // abs() also lets a sync through when the system clock has moved backwards by more than
        // the delta; lastSyncTime 0 always passes.
        if (Math.abs(timeContact - lastSyncTime) > TIME_UPDATE_DELTA)
        {
            TimeStamp timeStamp = null;
            try
            {
                timeStamp = TimeManagementTimeServiceWS.getCurrentTime();
                // Recorded before the zone lookup, so an exception there still counts as a recent
                // attempt.
                lastSyncTime = timeContact;
                lastSyncSucceeded = timeStamp != null && timeStamp.getDateTime() != null;
                setCurTimeZone(timeStamp);
                setCurTime(timeStamp);
            }
            catch (final CommandExecutionException e)
            {
                // If the sync fails, we'll set the variable to false for further logic
                // to try to sync again
                lastSyncSucceeded = false;
                // Additionally, set the sync time to zero so that when the subsequent
                // call gets made, it's less than the sync trigger limit
                lastSyncTime = 0;
            }
        }
    }

    private static void setCurTime(final TimeStamp timeStamp)
    {
        if (timeStamp == null || timeStamp.getDateTime() == null)
        {
            DateTimeUtil.logger.error("Unable to get System time");
        }
        else
        {
            DateTimeUtil.curDateTime.setTime(timeStamp.getDateTime().getTime());
        }
    }

    /**
     * Also changes the JVM default time zone, so every default-zone formatter in the process
     * follows the server.
     */
    private static void setCurTimeZone(final TimeStamp timeStamp)
    {
        // Retrieve the EnumBase and the enum's ID and get the time zone ID
        // associated with that enum.
        if (timeStamp == null)
        {
            // If there is no timestamp, then default to UTC
            // but do not do this if we already have a current timezone
            // setting
            if (DateTimeUtil.curTimeZone == null)
            {
                DateTimeUtil.curTimeZone = TimeZone.getTimeZone(DateTimeUtil.DEFAULT_TIMEZONE);
                DateTimeUtil.logger.error("Unable to get System time stamp, defaulting to UTC.");
            }
        }
        else
        {
            // Zone id 0 always means fall back to UTC, replacing any zone already set.
            final Integer tzId = Integer.valueOf(timeStamp.getTimeZoneEnum().getEnum().getContent());
            final String timeZoneId = DateTimeUtil.jciTimeZoneProperties.getZoneID(tzId);
            if (tzId.intValue() == 0)
            {
                // Reset the timezone back to UTC
                DateTimeUtil.curTimeZone = TimeZone.getTimeZone(DateTimeUtil.DEFAULT_TIMEZONE);
                DateTimeUtil.logger.error("Unable to get System Time Zone, defaulting to UTC.");
            }
            else if (timeZoneId == null)
            {
                // If there is no timezone ID, then use UTC,
                // but do not do this if we already have a current timezone
                // setting
                if (DateTimeUtil.curTimeZone == null)
                {
                    DateTimeUtil.curTimeZone = TimeZone.getTimeZone(DateTimeUtil.DEFAULT_TIMEZONE);
                    DateTimeUtil.logger.error("Unable to get System Time Zone for ID: " + tzId);
                }
            }
            else
            {
                DateTimeUtil.curTimeZone = TimeZone.getTimeZone(timeZoneId);

                // Keeps the raw offset under the same id but drops daylight saving; e.g. a raw
                // offset of -5 h stays -5 h all year.
                if (tzId.intValue() > 1000)
                {
                    // IDs above 1000 use only the raw offset, without daylight saving rules
                    DateTimeUtil.curTimeZone = new SimpleTimeZone(DateTimeUtil.curTimeZone.getRawOffset(), timeZoneId);
                }
            }
        }

        // Runs on every path, including when curTimeZone stays null.
        TimeZone.setDefault(DateTimeUtil.curTimeZone);
    }

    /**
     * Method to retrieve the Current server time as being used by the client.
     * 
     * @return Date representation of the current server time.
     */
    public static Date getServerDate()
    {
        if (!lastSyncSucceeded)
        {
            DateTimeUtil.instance.syncTimeWithServer();
        }
        // Returns a copy of the shared Date so callers cannot change the client clock.
        return new Date(DateTimeUtil.curDateTime.getTime());
    }

    /**
     * Method to retrieve the TimeZone as being used by the client.
     * 
     * @return Represents the TimeZone of the server and the client.
     */
    public static TimeZone getServerTimeZone()
    {
        if (!lastSyncSucceeded)
        {
            DateTimeUtil.instance.syncTimeWithServer();
        }
        return DateTimeUtil.curTimeZone;
    }

    /**
     * Method to retrieve the TimeZone as being used by the machine running the client.
     * 
     * @return Represents the TimeZone of the machine running the client.
     */
    public static TimeZone getLocalTimeZone()
    {
        return DateTimeUtil.localTimeZone;
    }

    /**
     * Method to retrieve the TimeZone being used by the client. When the client is running in
     * configuration service mode, return the TimeZone of the machine running the client,
     * otherwise return the TimeZone of the server the client is running against.
     * 
     * 
     * @return Represents the TimeZone for the client.
     */
    public static TimeZone getTimeZone()
    {
        // Initial value is always overwritten below.
        TimeZone timezone = getLocalTimeZone();

        if (MetasysProperties.serviceModeIsConfig())
        {
            timezone = getLocalTimeZone();
        }
        else
        {
            timezone = getServerTimeZone();
        }

        return timezone;
    }

    /**
     * Method to retrieve the local JCI Time Zone.
     * 
     * @return JCI Time Zone
     */
    public static JCITimeZoneProperties getJCITimeZoneProperties()
    {
        return DateTimeUtil.jciTimeZoneProperties;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.rennovio.metasys.ui.component.preferences.SystemPrefChangeEventListener
     * #preferencesChanged
     * (com.rennovio.metasys.ui.component.preferences.SystemPreferencesChangedEvent
     * )
     */
    @Override
    public void preferencesChanged(final SystemPreferencesChangedEvent event)
    {
        if (event.hasChanged(ISystemPreferences.PREFERENCE.TIME_SYNC_INTEVAL))
        {
            // Interrupting the sleep makes the thread sync immediately and then sleep with the new
            // interval.
            DateTimeUtil.timeSynchronizer.interrupt();
        }
    }

    /**
     * Loop: wait while disabled, sleep the preference interval, then sync; runs until the JVM
     * exits.
     */
    private static class TimeSyncThread extends Thread
    {
        /**
         * Written and read only under this thread's monitor in the callers shown and in the wait
         * loop.
         */
        private boolean running;

        public void enable(final boolean enable)
        {
            running = enable;
        }

        @Override
        public void run()
        {
            for (;;)
            {
                synchronized (this)
                {
                    while (!running)
                    {
                        try
                        {
                            wait();
                        }
                        catch (final Exception ioe)
                        {
                            DateTimeUtil.logger.error(ioe.getMessage());
                        }
                    }

                }

                try
                {
                    // Interval preference is in minutes; e.g. 5 gives 5 * 60 * 1000 = 300000 ms.
                    sleep((SystemPreferenceManager.getInstance().getServerTimeSync()
                        .intValue()) * 60 * 1000);
                }
                catch (final InterruptedException ie)
                {
                    DateTimeUtil.logger.warn("Time synchronizing thread: sleep interrupted.");
                }
                DateTimeUtil.syncTime();
            }
        }
    }

}
