package com.rennovio.metasys.ui.application;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Intercepts runtime exceptions that reach the top of the thread it is set on (the event queue
 * thread of the frame) and writes them to the log.
 */
public class MetasysEQUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler
{
    /**
     * Logger for this class.
     */
    private static Logger logger = LogManager.getLogger(MetasysEQUncaughtExceptionHandler.class.getName());

    public void uncaughtException(Thread t, Throwable e)
    {
        // Errors as well as exceptions arrive here. They are logged with their stack trace and
        // never rethrown.
        logger.error("Uncaught exception in thread " + t.getName(), e);
    }
}
