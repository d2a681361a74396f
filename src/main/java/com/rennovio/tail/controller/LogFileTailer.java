package com.rennovio.tail.controller;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * Thread that watches a log file and tells its listeners of every line added to it. The file is
 * checked once per sample interval; when it became shorter (rolled over) it is read from the
 * start again.
 */
public class LogFileTailer extends Thread {

	private final File logfile;
	private final long sampleInterval;
	private final boolean startAtBeginning;
	private volatile boolean tailing = false;
	private final List<LogFileTailerListener> listeners = new ArrayList<LogFileTailerListener>();

	/**
	 * @param startAtBeginning true to report the lines already in the file, false to report only
	 *            lines added after the start
	 */
	public LogFileTailer(File file, long sampleInterval, boolean startAtBeginning) {
		this.logfile = file;
		this.sampleInterval = sampleInterval;
		this.startAtBeginning = startAtBeginning;
		// A daemon thread, so it does not keep the JVM alive.
		setDaemon(true);
	}

	public void addLogFileTailerListener(LogFileTailerListener l) {
		synchronized (listeners) {
			listeners.add(l);
		}
	}

	public void removeLogFileTailerListener(LogFileTailerListener l) {
		synchronized (listeners) {
			listeners.remove(l);
		}
	}

	protected void fireNewLogFileLine(String line) {
		LogFileTailerListener[] copy;
		synchronized (listeners) {
			// Listeners run on a snapshot taken under the lock, so one may add or remove listeners
			// while being called.
			copy = listeners.toArray(new LogFileTailerListener[listeners.size()]);
		}
		for (LogFileTailerListener l : copy) {
			l.newLogFileLine(line);
		}
	}

	/**
	 * Ends the tailing after the current sample.
	 */
	public void stopTailing() {
		tailing = false;
		interrupt();
	}

	@Override
	public void run() {
		// A byte offset; starting at the current length skips the existing content.
		long filePointer = startAtBeginning ? 0 : logfile.length();
		tailing = true;
		while (tailing) {
			try {
				long fileLength = logfile.length();
				if (fileLength < filePointer) {
					filePointer = 0;
				}
				if (fileLength > filePointer) {
					RandomAccessFile file = new RandomAccessFile(logfile, "r");
					try {
						file.seek(filePointer);
						String line = file.readLine();
						while (line != null && tailing) {
							fireNewLogFileLine(line);
							line = file.readLine();
						}
						// The next sample reads on from here.
						filePointer = file.getFilePointer();
					} finally {
						file.close();
					}
				}
				// stopTailing's interrupt cuts this wait short.
				sleep(sampleInterval);
			} catch (InterruptedException e) {
				// stopTailing ends the loop
			} catch (IOException e) {
				// A read error is retried after one interval from the same offset.
				try {
					sleep(sampleInterval);
				} catch (InterruptedException ie) {
					// stopTailing ends the loop
				}
			}
		}
	}
}
