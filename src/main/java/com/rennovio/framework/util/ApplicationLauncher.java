package com.rennovio.framework.util;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Starts outside applications for the user; failures are logged.
 */
public class ApplicationLauncher {

	private static final Logger logger = LogManager.getLogger(ApplicationLauncher.class);

	private ApplicationLauncher() {
	}

	/**
	 * Starts an application: a file that exists is opened with the application the desktop
	 * associates with it, anything else is run as a command line.
	 */
	public static void launchApplication(String application) {
		// Null, empty and all-blank input is ignored without a log entry.
		if (application == null || application.trim().length() == 0) {
			return;
		}
		try {
			File file = new File(application);
			// Without desktop support, an existing file falls through to exec and its path is run
			// as a command.
			if (file.exists() && Desktop.isDesktopSupported()) {
				Desktop.getDesktop().open(file);
			} else {
				// exec splits the string on whitespace, so a path containing spaces runs as a
				// program plus arguments.
				Runtime.getRuntime().exec(application);
			}
		} catch (IOException e) {
			logger.error("Unable to launch application: " + application, e);
		}
	}

	/**
	 * Runs a full command line (program and arguments) as a new process.
	 */
	public static void launchApplicationAlternative(String commandLine) {
		// Unlike launchApplication, null or empty input is not filtered. exec then throws an
		// unchecked exception, which the catch below does not handle.
		try {
			Runtime.getRuntime().exec(commandLine);
		} catch (IOException e) {
			logger.error("Unable to launch application: " + commandLine, e);
		}
	}
}
