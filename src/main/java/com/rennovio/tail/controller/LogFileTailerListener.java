package com.rennovio.tail.controller;

/**
 * This interface is for listeners of LogFileTailer
 * to get source log file new line events from that
 * class.
 */
public interface LogFileTailerListener {
	/**
	 * Called once for each new line read from the tailed log file.
	 */
	public void newLogFileLine(String line);
}
