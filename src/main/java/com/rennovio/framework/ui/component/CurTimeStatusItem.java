package com.rennovio.framework.ui.component;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.util.DateUtil;
import com.rennovio.metasys.util.DateTimeUtil;

import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Status bar label showing the server clock, refreshed once a minute by a daemon thread while
 * running.
 */
public class CurTimeStatusItem extends JLabel implements StatusItem
{
    
    /**
     * Instance of the current time thread.
     */
    private UpdateTimeThread timeThread;
    
    /**
     * Thread running flag.
     */
    private boolean isRunning;
    
    /**
     * Clock update interval.
     */
    private static final long CLOCK_UPDATE_INTERVAL = 60000;
    
    /**
     * Logger to log messages.
     */
    private static final Logger logger = LogManager.getLogger(CurTimeStatusItem.class);
    
    /**
     * Default constructor.
     */
    public CurTimeStatusItem()
    {
        try
        {
        	jbInit();
        }
        catch (Exception e)
        {
            logger.error(e);
        }
    }
    
	/**
	 * Start the clock thread.
	 */
	public synchronized void startClock()
	{
	    // The flag is set before the thread starts so the loop condition is already true on its
	    // first check.
	    isRunning = true;
		timeThread = new UpdateTimeThread();
        timeThread.start();
	}
	
	/**
	 * Stop the clock thread.
	 */
	public synchronized void stopClock()
	{
	    // The flag is cleared before the interrupt so the interrupted thread sees false and exits
	    // without logging an error.
	    isRunning = false;
	    if(timeThread != null)
	    {
		    timeThread.interrupt();
		   	timeThread = null;
	    }
	}

    /**
     * @see com.rennovio.framework.ui.component.StatusItem#getUIComponent()
     */
    public JComponent getUIComponent()
    {
        return this;
    }
    
	/**
	 * @see com.rennovio.framework.ui.component.StatusItem#getValue()
	 */
	public Object getValue() 
	{
		return null;
	}

    /**
     * Initialize the components.
     */
    private void jbInit() throws Exception
    {
	    this.setText("Cur Time");
    }
	
	/**
	 * Return the server string.
	 */
	private String getServerString()
	{
	    return LangStringResources.getString("curtime.server") + " ";
	}

	
	/**
	 * Set the time.
	 * @param date the time.
	 * @param timeZone the timeZone.
	 */
	public void setTime(long date, TimeZone timeZone)
	{
		// Copies into final locals because the anonymous Runnable can only capture final
		// variables.
		final long date1 = date;
		final TimeZone  timeZone1 = timeZone;
		Runnable runnable = new Runnable()
		{
			public void run()
			{
				Date d = new Date(date1);
				// Both formatters get the server time zone set on them, so the label shows server
				// time, not local time.
				DateFormat formatter = DateUtil.getDateFormat();
				DateFormat tzFormatter = DateUtil.getTimeZoneFormat();
				formatter.setTimeZone(timeZone1);
				tzFormatter.setTimeZone(timeZone1);

				 setText(
					getServerString()
					+ formatter.format(d) 
						+ " " + tzFormatter.format(d));
			}
		};
		// Text is only changed on the event dispatch thread; a call from the clock thread is
		// queued with invokeLater instead.
		if (SwingUtilities.isEventDispatchThread())
		{
			runnable.run();
		}
		else 
		{
			SwingUtilities.invokeLater(runnable);
		}
	}
    
    /**
     * Set the time server UI component's value. 
     * @param value the value to be set.
     */
	public void setValue(Object value)
	{
	}
	
    /**
     *  Class defines a thread that updates a date/timestamp value in the status bar.
     */
    private class UpdateTimeThread extends Thread
    {
    	/**
		 * Default constructor
		 */
		private UpdateTimeThread()
		{
		    super();
			// Daemon so a clock that is never stopped does not keep the JVM alive.
			setDaemon(true);
			setName("Current Time Status Bar Thread");
		}
		
		/**
		 *Controls the behavior of the thread.
		 */
		public void run()
		{
			// The loop re-reads the flag after each sleep, so a stop takes effect at the next wake
			// or on interrupt.
			while(isRunning)
			{
				setTime(DateTimeUtil.getServerDate().getTime(), 
				        DateTimeUtil.getServerTimeZone());
				
				try
				{
				    // Sleep is 60000 ms, so the displayed time may lag the server by up to one
				    // minute.
				    Thread.sleep(CLOCK_UPDATE_INTERVAL);
				}
			    catch(InterruptedException e)
			    {
			        // An interrupt while still running did not come from stopClock, so it is
			        // logged; either way the thread ends.
			        if(isRunning)
			        {
			            logger.error("Current Time Status Bar Thread was "
			                    + "interrupted unexpectedly", e);
			        }
			        break;
			    }
			}
		}
	}
}
