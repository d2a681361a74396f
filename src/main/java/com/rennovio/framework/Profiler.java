package com.rennovio.framework;

import org.apache.logging.log4j.Logger;

/**
 * The Class Profiler handles all profiling for the framework and model. All profiling done will
 * be written using the logger called with the output prefixed with "PROFILE:". Profiling should not
 * be done if the given logger is not enabled at debug level or if the framework properties have the
 * profiling enabled property as false.
 * 
 */
public class Profiler {

    /** The logger identifier for profiling. */
    public static final String IDENTIFIER = "PROFILE:";

    /** The "Enter" keyword identifier. */
    public static final String ENTER = "Enter";

    /** The "Exit" keyword identifier. */
    public static final String EXIT = "Exit";

    /** The "Creation" keyword identifier. */
    public static final String CREATE = "Creation";

    /** The "Time Check before" keyword identifier. */
    public static final String PRE_TIME = "Time Check before";

    /** The "Time Check after" keyword identifier. */
    public static final String POST_TIME = "Time Check after";

    /**
     * Instantiates a new profiler.
     */
    private Profiler() {
        // Utility class, prevent instantiation.
    }

    /**
     * Note the entrance of an class.
     * 
     * @param log
     *            the log
     * @param className
     *            of the class
     */
    public static void enter(final Logger log, final String className) {
        // An empty additional-info string still leaves a trailing space in the message.
        note(log, className, ENTER, "");
    }

    /**
     * Note the entrance of an class.
     * 
     * @param log
     *            the log
     * @param className
     *            of the class
     * @param additionalInfo
     *            of the class
     */
    public static void enter(final Logger log, final String className, final String additionalInfo) {
        note(log, className, ENTER, additionalInfo);
    }

    /**
     * Note the exit of a class.
     * 
     * @param log
     *            the log
     * @param className
     *            of the class
     * @param additionalInfo
     *            of the class
     */
    public static void exit(final Logger log, final String className, final String additionalInfo) {
        note(log, className, EXIT, additionalInfo);
    }


    /**
     * Note the exit of a class.
     * 
     * @param log
     *            the log
     * @param className
     *            of the class
     */
    public static void exit(final Logger log, final String className) {
        // Same as the three-argument form with empty additional info.
        note(log, className, EXIT, "");
    }


    /**
     * Note a class action and className; this is a generic format.
     * 
     * @param log
     *            the log
     * @param className
     *            of the class
     * @param action
     *            the action
     * @param additionalInfo
     *            of the class
     */
    public static void note(final Logger log, final String className, final String action, final String additionalInfo) {
        if (isEnabled(log)) {
            // Message format is "PROFILE: <action> <className> <additionalInfo>"; it is built only
            // after the enabled check, so disabled profiling costs no string work.
            log.debug(new StringBuffer(30).append(IDENTIFIER).append(" ").append(action).append(" ").append(className)
                            .append(" ").append(additionalInfo).toString());
        }
    }

    /**
     * Checks if profiling is enabled for the given debug logger.
     * 
     * @param log
     *            the log to check
     * @return true if profiling is enabled on the framework and the given logger
     */
    public static boolean isEnabled(final Logger log) {
        // Both the framework flag and the logger's debug level must be on; log must not be null.
        if (FrameworkProperties.profilingEnabled && log.isDebugEnabled()) {
            return true;
        }
        return false;
    }

}
