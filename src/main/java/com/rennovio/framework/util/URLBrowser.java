package com.rennovio.framework.util;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class provides a way to browse a URL using the default browser on the system.
 */
public class URLBrowser {

    /**
     * Null when the platform has no Desktop support; browseURL then only logs.
     */
    private static Desktop desktop;
    private static final Logger logger = LogManager.getLogger(URLBrowser.class);

    static {
        if (!Desktop.isDesktopSupported()) {
            logger.error("The platforom does not support Desktop. URL Browsing will not work.");
            desktop = null;
        } else {
            desktop = Desktop.getDesktop();
        }
    }

    /**
     * Browse the URL passed in.
     * 
     * @param url The URL to browse to.
     */
    public static void browseURL(String url) {
        if (desktop == null) {
            logger.error("The platform does not support Desktop Browsing.");
            return;
        }
        try {
            desktop.browse(new URI(url));
        } catch (IOException | URISyntaxException e) {
        }
    }
}
