package com.rennovio.framework;

import com.rennovio.framework.logging.LoggingConfigurator;
import com.rennovio.framework.util.DateUtil;
import com.rennovio.framework.util.JCILogger;
import com.rennovio.metasys.ui.component.preferences.ExpertPreferenceManager;
import com.rennovio.metasys.ui.component.preferences.IExpertPreferenceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.util.Date;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class contains the logUtility methods.
 */
public class LogUtility {
    /** The logger. */
    private static final Logger logger = LogManager.getLogger(LogUtility.class);

    /** The log formatter. */
    private static final DateFormat logFormatter = DateUtil.getLoggerDateFormat();

    /** The megabyte. */
    private static final int MEGABYTE = 1024 * 1024;

    /** The max file size bytes. */
    private static final int MAX_FILE_SIZE = 200000;

    /** The binary logger. */
    private static final JCILogger binaryLogger = new JCILogger();

    /** The mms logger. */
    private static final JCILogger mmsLogger = new JCILogger();

    /**
     * Read file to string.
     * 
     * @param file
     *            the file
     * @return the string
     */
    private static String readFileToString(final File file) {
        // Reads the whole file in one read call; the content is returned only when that call fills
        // the buffer, otherwise null. Files over Integer.MAX_VALUE bytes overflow the int cast.
        try {
            byte[] data = new byte[(int) file.length()];
            if (new FileInputStream(file).read(data) == file.length()) {
                // Decodes with the platform default charset.
                return new String(data);
            }
        } catch (Exception re) {
            logger.error("Unable to read file to string.  File:  " + file);
        }
        // Null covers both a short read and any exception, so callers cannot tell them apart.
        return null;
    }

    /**
     * To binary file.
     * 
     * @param data
     *            the data
     */
    public static void toBinaryFile(final byte[] data) {
        toBinaryFile(data, true);
    }

    /**
     * To binary file.
     * 
     * @param str
     *            the str
     */
    public static void toBinaryFile(final String str) {
        // Encodes with the platform default charset before delegating.
        toBinaryFile(str.getBytes(), true);
    }

    /**
     * To binary file.
     * 
     * @param data
     *            the data
     * @param timestamp
     *            the timestamp
     */
    private static synchronized void toBinaryFile(final byte[] data, final boolean timestamp) {
        // Nothing is written unless binary logging is enabled in the expert preferences; the check
        // runs on every call.
        IExpertPreferenceManager pm = ExpertPreferenceManager.getInstance();
        if (!pm.getEnableBinaryLogging()) {
            return;
        }

        String bkuploggingPrefix = LoggingConfigurator.getLOGGING_FILE_EXPERT_BINARY();
        // The roll size is the preference in megabytes times MEGABYTE, e.g. 5 gives 5 * 1048576 =
        // 5242880 bytes, with the preferred number of backup files kept.
        binaryLogger.log(bkuploggingPrefix, data, timestamp, (pm.getMaxLogFileSize())
                        * LogUtility.MEGABYTE, pm.getNumBkupLogFiles().intValue());

    }

    /**
     * To file.
     * 
     * @param data
     *            the data
     * @param fileName
     *            the file name
     * @return true, if successful
     */
    public static boolean toFile(final byte[] data, final String fileName) {
        // Always prefixes the data with a timestamp.
        return toFile(data, fileName, true);
    }

    /**
     * To file.
     * 
     * @param data
     *            the data
     * @param fileName
     *            the file name
     * @param timestamp
     *            the timestamp
     * @return true, if successful
     */
    private static boolean toFile(final byte[] data, final String fileName, final boolean timestamp) {
        try {

            File dataFile = new File(fileName);

            // If the file does not exist, we create it.
            dataFile.createNewFile();

            // Create the data stream for writing the data into the file
            FileOutputStream dataOut;

            // If the filesize is excessive then we just skip on the existing
            // data and create a new file.
            if (dataFile.length() > MAX_FILE_SIZE) {
                // Opening without append truncates the file to zero length before it is read
                // below, so the read sees an empty file and the entry starts the new file.
                dataOut = new FileOutputStream(dataFile, false);
                String copyText = readFileToString(dataFile);
                // Returns false, with the output stream still open, only when the read fails.
                if (copyText == null) {
                    return false;
                }

                // Writes back what was read after the truncation, which is nothing.
                dataOut.write(copyText.getBytes());
            } else {
                // At or under MAX_FILE_SIZE (200000 bytes) new data is appended.
                dataOut = new FileOutputStream(dataFile, true);
            }

            // write the timestamp to the file.
            if (timestamp) {
                // Each entry starts on a new line as "<formatted date> --> " followed by the data.
                dataOut.write((("\n" + logFormatter.format(new Date())) + " --> ").getBytes());
            }

            // write the data into the file.
            dataOut.write(data);

            // flush the dataStream to the file.
            dataOut.flush();

            // close the streams.
            dataOut.close();
        } catch (Throwable t) {
            // Throwable is caught, so errors as well as exceptions yield false; a stream opened
            // before the failure is not closed.
            logger.error("Failed to write file: " + fileName, t);
            return false;
        }
        return true;
    }


    /**
     * To mms file.
     * 
     * @param s
     *            the s
     * @param timestamp
     *            the timestamp
     * @param instrumented
     *            -- true if logging call is from Instrumenting wsapi implementation
     */
    private static synchronized void toMMSFile(final String s, final boolean timestamp, final boolean instrumented) {
        // Skips logging when it is disabled, and also skips calls from the instrumented path
        // unless instrumenting is enabled.
        IExpertPreferenceManager pm = ExpertPreferenceManager.getInstance();
        if (!pm.getEnableLogging() || (instrumented && !pm.getWsEnabledInstrumenting())) {
            return;
        }

        String loggingPrefix = LoggingConfigurator.getLOGGING_FILE_EXPERT_MMS();
        // Rolls over at the preferred size in megabytes converted to bytes, keeping the preferred
        // number of backups.
        mmsLogger.log(loggingPrefix, s, timestamp, (pm.getMaxLogFileSize()) * LogUtility.MEGABYTE,
                pm.getNumBkupLogFiles().intValue());

    }


    /**
     * To mms file.
     *
     * @param s the s
     * @param timestamp the timestamp
     */
    public static void toMMSFile(final String s, final boolean timestamp) {
        // Public entry point; always marks the call as not instrumented.
        toMMSFile(s, timestamp, false);
    }

}
