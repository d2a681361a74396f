package com.rennovio.framework.ui.util;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Shows a URL (or a local file) in the user's web browser.
 */
public class BrowserControl {

	private static final Logger logger = LogManager.getLogger(BrowserControl.class);

	private BrowserControl() {
	}

	/**
	 * @param url - an absolute URL, or the path of a local file (a "#anchor" after the path is
	 * kept)
	 */
	public static void displayURL(String url) {
		if (url == null) {
			return;
		}
		try {
			URI uri = toURI(url);
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(uri);
			} else if (new File("/usr/bin/xdg-open").canExecute()) {
				// A desktop without the browse action (no GNOME libraries): the freedesktop opener
				// hands the URL to the user's web browser.
				new ProcessBuilder("/usr/bin/xdg-open", uri.toString()).start();
			} else {
				logger.error("No web browser available to display " + url);
			}
		} catch (IOException e) {
			logger.error("Unable to display " + url, e);
		} catch (URISyntaxException e) {
			logger.error("Unable to display " + url, e);
		}
	}

	private static URI toURI(String url) throws URISyntaxException {
		try {
			URI uri = new URI(url);
			// A one-letter scheme is taken as a Windows drive, not a URL. "C:/docs/help.html"
			// parses with scheme "C" and falls through to the file path handling.
			if (uri.isAbsolute() && uri.getScheme().length() > 1) {
				return uri;
			}
		} catch (URISyntaxException e) {
			// not a URL: taken as a file path below
		}
		// A relative reference such as "docs/help.html#intro" also lands here. File.toURI resolves
		// it against the working directory, and the text after the first '#' becomes the fragment.
		int anchor = url.indexOf('#');
		String path = anchor < 0 ? url : url.substring(0, anchor);
		URI fileUri = new File(path).toURI();
		return anchor < 0 ? fileUri : new URI(fileUri.getScheme(), fileUri.getSchemeSpecificPart(), url.substring(anchor + 1));
	}
}
