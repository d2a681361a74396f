/*
 * Loads icon images from the classpath root by file name and caches them per name in a static
 * table, so each name is resolved only once.
 */
package com.rennovio.metasys.ui.laf;

import java.net.URL;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LAFRegistry
{
    private static final String RESOURCE_PATH = "/";

    private static final Logger log = LogManager.getLogger(LAFRegistry.class);

    private static Map<String, Icon> iconCache = new Hashtable<String, Icon>();

    private LAFRegistry()
    {
    }

    public static Icon getIcon(String fileName)
    {
        if (iconCache.containsKey(fileName))
        {
            return iconCache.get(fileName);
        }
        String path = RESOURCE_PATH + fileName;
        URL imageURL = LAFRegistry.class.getResource(path);
        ImageIcon icon;
        // A missing resource is logged and an empty ImageIcon is cached in its place. Later calls
        // return that same empty icon without logging again.
        if (imageURL == null)
        {
            log.error("Unable to load: " + path);
            icon = new ImageIcon();
        }
        else
        {
            icon = new ImageIcon(imageURL);
        }
        iconCache.put(fileName, icon);
        return icon;
    }

}
