package com.rennovio.framework.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.Format;
import java.util.Date;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * <p>
 * Title: JCILogger
 * </p>
 * <p>
 * Description: The JCILogger class is a general purpose file logger.
 * </p>
 * 
 */
public class JCILogger {

    private static final Logger logger = LogManager.getLogger(JCILogger.class);
    // used for timestamping log entry
    private final Format formatter = DateUtil.getLoggerDateFormat();

    /**
     * JCILogger constructor
     */
    public JCILogger() {

    }

    public void log(String fileName, String message, boolean printSeparator, long maxSize, int backupCount) {
        log(fileName, message.getBytes(), printSeparator, maxSize, backupCount);
    }

    /**
     * log the string to the current logger
     * 
     * @param fileName
     *            file to write too
     * @param message
     *            to write
     * @param printSeparator
     *            true to print separator at beginning of log entry
     * @param maxSize
     *            maximum size in bytes for log file
     * @param backupCount
     *            number of backups to use as a ring buffer
     */
    public void log(String fileName, byte[] message, boolean printSeparator, long maxSize, int backupCount) {
        try {
            boolean append = true;
            File file = new File(fileName);
            file.createNewFile();
            // The check happens before the write, so a file can grow past maxSize by one entry.
            // With a backupCount of 0 or less, the file is simply truncated and no backup is made.
            if (file.length() > maxSize) {
                // if we have limited the number of backups we keep..
                if (backupCount > 0) {
                    backupLogFile(fileName, backupCount);
                }
                append = false;
            }
            // Every error, including a failed write, is swallowed silently. The stream is not
            // closed if a write throws.
            OutputStream out = new FileOutputStream(fileName, append);
            // timestamp the log
            StringBuilder logBuilder = new StringBuilder();
            if (printSeparator) {
                logBuilder.append("\n=========");
            }

            logBuilder.append("\n" + formatter.format(new Date()) + " --> ");
            String log = logBuilder.toString();
            out.write(log.getBytes());
            out.write(message);
            out.close();
        } catch (Exception e) {
        }
    }

    /**
     * Copies the log file to the next free backup file, or overwrites the oldest backup.
     * 
     * @param fileName
     * @param backupCount
     */
    private void backupLogFile(String fileName, int backupCount) {
        String backupName = fileName + ".";
        int nextFile = 1;
        long oldestFile = System.currentTimeMillis();
        // Backups are numbered 1 to backupCount. The first missing number is used; if all exist,
        // the one with the oldest modification time is overwritten.
        for (int i = nextFile; i <= backupCount; i++) {
            File backupFile = new File(backupName + i);
            if (!backupFile.exists()) {
                nextFile = i;
                break;
            } else if (backupFile.lastModified() < oldestFile) {
                oldestFile = backupFile.lastModified();
                nextFile = i;
            }
        }
        String saveFileName = backupName + nextFile;
        // save the old log file, overwriting if necessary
        try {
            // The copy does not close its streams if a read or write fails. A failed backup is
            // only logged, and the caller still truncates the log.
            byte[] buff = new byte[1024];
            int cnt = 0;
            InputStream in = new FileInputStream(fileName);
            OutputStream out = new FileOutputStream(saveFileName);
            while ((cnt = in.read(buff)) > 0) {
                out.write(buff, 0, cnt);
            }
            in.close();
            out.close();
        } catch (Exception e) {
            logger.warn("Error saving backup log file: " + e.getMessage());
        }
    }
}
