/*
 * Resolves cursors by name and caches each result for the life of the class. On a miss it consults
 * a cursors.properties resource in the cursor directory, which may name an image file and hotspot
 * for a custom cursor or a predefined AWT cursor constant, and then falls back to the caller's
 * predefined cursor type. The properties are loaded lazily on the first miss; if loading fails,
 * the file is not consulted again. All state is static and shared by every caller.
 */
package com.rennovio.ugt;

import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.util.TSSystem;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class JCCursorManager {
    private static final Logger       logger            = LogManager.getLogger(JCCursorManager.class);
    /**
     * Fallback results are cached too, so each name is resolved only once even when the file does
     * not list it.
     */
    private static Hashtable          cursors           = new Hashtable(1);
    /**
     * Classpath directory, without a leading slash, holding cursors.properties and the images;
     * changing it after the properties have loaded affects only image lookups.
     */
    private static String             cursorDir         = "com/rennovio/ugt/cursors";
    private static Properties         cursorProperties;
    private static final String       CURSOR_DOT_PREFIX = "Cursor.";
    private static final String       DOT_FILE_SUFFIX   = ".File";
    private static final String       DEFAULT_SUFFIX    = ".Default";
    private static final String       DOT_HOTSPOT_SUFFIX= ".HotSpot";
    private static final String       DOT_NAME_SUFFIX   = ".Name";
    
    /**
     * Passed only as the receiver to Field.getInt, which ignores it for static fields.
     */
    private static Cursor             cursorInstance    = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
    private static boolean            propertiesFileAvailable = true;

    public static void setCursorDir(String dir) {
      cursorDir = dir;
    }

    public static String getCursorDir() {
      return cursorDir;
    }

    public static Cursor getCursor(String cursorName, int defaultCursor) {
      // A null name is logged and returns null without touching the cache.
      if (cursorName == null) {
        logger.error("Cursor name is null");
        return null;
      }

      Cursor cursor = (Cursor)cursors.get(cursorName);
      if (cursor == null) {
        if (propertiesFileAvailable) {
          cursor = getCursorFromFile(cursorName);
        }
        if (cursor == null) {
          cursor = Cursor.getPredefinedCursor(defaultCursor);
        }
        if (cursor == null) {
          cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
          logger.debug("Cursor.DEFAULT_CURSOR created");
        }
        cursors.put(cursorName, cursor);
      }

      return cursor;
    }

    private static Cursor createStandardCursor(String standardCursorName) {
      Cursor cursor = null;
      try {
        // Keeps the text after the first dot, e.g. "Cursor.HAND_CURSOR" gives HAND_CURSOR, and
        // reads that static int on Cursor by reflection; any failure yields null so the caller
        // falls back.
        String constantName = standardCursorName.substring(standardCursorName.indexOf(".") + 1);
        cursor = Cursor.getPredefinedCursor(Cursor.class.getField(constantName).getInt(cursorInstance));
      } catch (Exception e) {
        cursor = null;
      }
      return cursor;
    }

    /**
     * Reads Cursor.<name>.Name, defaulting to the cursor name, and Cursor.<name>.HotSpot as "x,y",
     * e.g. "8,8"; a missing or malformed hotspot is logged and gives null.
     */
    private static Cursor createCustomCursor(String cursorName, String file) {
      String key  = CURSOR_DOT_PREFIX + cursorName;
      String name = cursorProperties.getProperty(key + DOT_NAME_SUFFIX);
      if (name == null) {
        name = cursorName; 
      }

      String hsString = cursorProperties.getProperty(key + DOT_HOTSPOT_SUFFIX);
      if (hsString == null) {
        logger.error("No hotspot property defined for cursor: " + cursorName);
        return null;
      }

      StringTokenizer st = new StringTokenizer(hsString, ",");
      if (st.countTokens() != 2) {
        logger.error("Failed to parse hotspot property for cursor: " + cursorName);
        return null;
      }

      int x=0, y=0;
      try {
        x = Integer.parseInt(st.nextToken());
        y = Integer.parseInt(st.nextToken());
      } catch (NumberFormatException nfe) {
        logger.error("Failed to parse hotspot property for cursor: " + cursorName);
        return null;
      }

      Toolkit toolkit = Toolkit.getDefaultToolkit();
      // The image path is absolute on the classpath under the cursor directory.
      Image   image   = toolkit.getImage(TSEGraphWindow.class.getResource("/" + getCursorDir() + "/" + file));

      Cursor cursor = null;
      try {
        // Toolkit.createCustomCursor is called reflectively; any exception is logged and null is
        // returned.
        Method m = Toolkit.class.getMethod(
                     "createCustomCursor",
                     new Class[] {Image.class, Point.class, String.class});
        cursor = (Cursor)m.invoke(
                   toolkit,
                   new Object[] {image, new Point(x,y), name});

      } catch (Exception e) {
        logger.error(e);
      }
      return cursor;
    }

    private static Cursor getCursorFromFile(String cursorName) {
      Cursor cursor = null;

      // Null only before the first load attempt.
      if (cursorProperties == null) {
        try {
          loadCursorProperties();
        } catch (Exception e) {
          logger.error("Exception: " + e.getClass() + " " + e.getMessage() + " occurred while loading: cursors.properties file");
          propertiesFileAvailable = false;
          return null;
        }
      }

      String propertyPrefix = CURSOR_DOT_PREFIX + cursorName;
      String fileName       = propertyPrefix + DOT_FILE_SUFFIX;
      String defaultCursor  = propertyPrefix + DEFAULT_SUFFIX;

      // A custom image is tried only when TSSystem.isJava2() reports true; otherwise, or when it
      // fails, the .Default entry is used.
      if (TSSystem.isJava2()) {
        if (cursorProperties.containsKey(fileName)) {
          cursor = createCustomCursor(cursorName, cursorProperties.getProperty(fileName));
        }
      }

      if (cursor == null && cursorProperties.containsKey(defaultCursor)) {
        cursor = createStandardCursor(cursorProperties.getProperty(defaultCursor));
      }

      return cursor;
    }

    private static void loadCursorProperties() throws Exception {
      InputStream is = null;
      // The Properties object is assigned before loading, so after a failed load it stays non-null
      // and empty; propertiesFileAvailable then keeps getCursor from calling back in. A missing
      // resource gives a null stream, and load throws, which getCursorFromFile logs.
      cursorProperties = new Properties();

      String f = getCursorDir() + "/" +
                 "cursors.properties";
      try {
        is = JCCursorManager.class.getResourceAsStream("/" + f);
        cursorProperties.load(is);
      } finally {
        if (is != null) {
          is.close();
        }
      }
    }
}
