package com.rennovio.lct;

import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.util.TSSystem;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * <code>JCCursorManager</code> manages all of the cursors used by the <code>Tomahawk</code>
 * project.  Cursors are created on request and stored by the <code>JCCursorManager</code>
 * for later use.
 */
public class JCCursorManager
{
	/** Logging utility reference. */
	private static final Logger logger = LogManager.getLogger(JCCursorManager.class);

    /** Hash table storing all the custom cursors. */
    private static Hashtable cursors = new Hashtable(1);

    /**
     * The path to the location of the cursor files.
     */
    private static String cursorDir = "com/rennovio/lct/cursors";

    /**
     * The properties file which stores information about the cursor files.
     */
    private static Properties cursorProperties;

    /**
     * The prefix that each cursor must start with.
     */
    private final static String CURSOR_DOT_PREFIX = "Cursor.";

    /**
     * The suffix that each cursor file property must end with.
     */
    private final static String DOT_FILE_SUFFIX = ".File";

    /**
     * The suffix that each default cursor property string must end with.
     */
    private final static String DEFAULT_SUFFIX = ".Default";

    /**
     * The position where the hot-spot must be defined for a custom cursor image.
     * (e.g: setting ".HotSpot" to 10,20 would make the hot-spot at x = 10 and y = 20.)
     */
    private final static String DOT_HOTSPOT_SUFFIX = ".HotSpot";

    /**
     * The suffix that each default name property string must end with.
     */
    private final static String DOT_NAME_SUFFIX = ".Name";

    /**
     * Only passed to Field.getInt as the instance. Cursor's constants are static, so any instance
     * works.
     */
    private static Cursor cursorInstance = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);

    /**
     * Determines whether or not the cursors.properties file is available.  It is possible
     * for this file to missing or broken.
     */
    private static boolean propertiesFileAvailable = true;

    /**
     * Sets the cursor directory.
     *
     * @param directory The cursor directory to set
     */
    public static void setCursorDir(String directory)
    {
        cursorDir = directory;
    }

    /**
     * Gets the cursor directory.
     *
     * @return directory
     */
    public static String getCursorDir()
    {
        return cursorDir;
    }

    /**
     * Returns the <code>Cursor</code> for the given <code>String</code> id.
     * If the cursor isn't in the hashtable of cursors, it will be created.
     *
     * @param id The string id of the cursor to retrieve
     * @param shape The shape of the cursor to create if one can't be found
     * @return The cursor with a matching id, null if no cursor with the given id
     *         can be found or created
     */
    public static Cursor getCursor(String id, int shape)
    {
        // A null id is not cached, and every call with it logs an error.
        if(id == null)
        {
        	logger.error("Cursor name is null");
            return null;
        }

        Cursor cursor = (Cursor)cursors.get(id);

        // A lookup order that always ends in a cursor: properties file, then the given shape, then
        // the default. Whatever comes out is cached under the id, so the properties are not read
        // again for it.
        if(cursor == null)
        {
            // Look for the cursor in the cursors.properties file.
            if(propertiesFileAvailable)
            {
                // After one failed load of the properties, propertiesFileAvailable stays false and
                // the file is never tried again.
                cursor = getCursorFromFile(id);
            }

            // Buliding cursor from the file was not successful.
            if(cursor == null)
            {
                // Try and create the cursor using the shape.
                cursor = Cursor.getPredefinedCursor(shape);
            }

            // Using the shape as a cursor was not successful.
            if(cursor == null)
            {
                cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
                logger.debug("Cursor.DEFAULT_CURSOR created");
            }

            // Insert new cursor into the Hashtable.
            cursors.put(id, cursor);
        }

        return cursor;
    }

    /**
     * Creates a standard <code>String</code> cursor from the given String if
     * there is one defined by the Java libraries.
     *
     * @param cursorDefault The String holding the definition of a cursor
     * @return The <code>String</code> cursor previously defined by the String,
     *         null if the String does not define a cursor
     */
    private static Cursor createStandardCursor(String cursorDefault)
    {
        Cursor cursor = null;

        try
        {
            // Get the cursor name.
            String cursorName =
                cursorDefault.substring(cursorDefault.indexOf(".") + 1);

            // Find the field instance of the cursor.
            Class c = java.awt.Cursor.class;

            // Any missing field, or any other reflection failure, ends in the catch below and
            // returns null.
            Field f = c.getField(cursorName);
            int cid = f.getInt(cursorInstance);

            // Get the cursor id.
            cursor = Cursor.getPredefinedCursor(cid);
        }
        catch(Exception e)
        {
            cursor = null;
        }

        return cursor;
    }

    /**
     * Creates a custom <code>String</code> cursor from the given <code>String</code> if
     * there is one defined with an image found in the <code>cursors</code> directory.
     *
     * @param cursorName The name of the cursor
     * @param cursorFile The file where the cursor is defined
     * @return The <code>String</code> cursor previously defined by the <code>String</code>,
     *         null if the <code>String</code> does not define a cursor
     */
    private static Cursor createCustomCursor(String cursorName, String cursorFile)
    {
        String cursorKey = CURSOR_DOT_PREFIX + cursorName;

        String name = cursorProperties.getProperty(cursorKey + DOT_NAME_SUFFIX);
        if(name == null)
        {
            name = cursorName;
        }

        // Parse out the hot-spot value from the properties string.
        String hotSpot = cursorProperties.getProperty(cursorKey+DOT_HOTSPOT_SUFFIX);
        if(hotSpot == null)
        {
            logger.error("No hotspot property defined for cursor: "+cursorName);
            return null;
        }

        // The hot spot must be exactly two comma-separated integers, for example "10,20". Spaces
        // around the numbers make parseInt fail.
        StringTokenizer st = new StringTokenizer(hotSpot,",");
        if(st.countTokens()!=2)
        {
            logger.error("Failed to parse hotspot property for cursor: "+cursorName);
            return null;
        }

        int hotSpotX=0;
        int hotSpotY=0;

        // Convert the strings to integers.
        try
        {
            hotSpotX = Integer.parseInt(st.nextToken());
            hotSpotY = Integer.parseInt(st.nextToken());
        }
        catch(NumberFormatException nfe)
        {
        	logger.error("Failed to parse hotspot property for cursor: "+cursorName);
            return null;
        }

        Toolkit toolkit = Toolkit.getDefaultToolkit();
        // The image path is resolved against the classpath root from the current cursor directory.
        Image img = toolkit.getImage(TSEGraphWindow.class.getResource("/"+getCursorDir()+"/"+cursorFile));

        Cursor cursor = null;

        // createCustomCursor is invoked via reflection.
        try
        {
            Class[] methodArguments
                = {java.awt.Image.class,
                   java.awt.Point.class,
                   java.lang.String.class};

            Method method
                = Toolkit.class.getMethod("createCustomCursor", methodArguments);

            Object arglist[] = new Object[3];
            arglist[0] = img;
            arglist[1] = new Point(hotSpotX,hotSpotY);
            arglist[2] = name;

            cursor = (Cursor)method.invoke(toolkit, arglist);
        }
        catch(Exception ex)
        {
        	logger.error(ex);
        }

        return cursor;
    }

    /**
     * Gets a cursor from a file.
     *
     * @param id The cursor identifier
     * @return The new cursor
     */
    private static Cursor getCursorFromFile(String id)
    {
        Cursor cursor = null;

        // It is the first access of cursor, so read from file
        if(cursorProperties == null)
        {
            try
            {
                loadCursorProperties();
            }
            catch(Exception e)
            {
                // If the properties file can not be read, then abandon looking
                // for properties based cursors.
            	logger.error("Exception: " + e.getClass() + " "
                    + e.getMessage() + " occurred while loading: "
                    + "cursors.properties file");

                propertiesFileAvailable = false;
                return null;
            }
        }

        String temp = CURSOR_DOT_PREFIX+id;
        String file = temp+DOT_FILE_SUFFIX;
        String defaultCursor = temp+DEFAULT_SUFFIX;

        // Custom cursors are only created on Java 2 or later.
        if(TSSystem.isJava2() && cursorProperties.containsKey(file))
        {
            String cursorFile =
                cursorProperties.getProperty(file);

            cursor = createCustomCursor(id, cursorFile);
        }

        if(cursor == null)
        {
            if(cursorProperties.containsKey(defaultCursor))
            {
                temp = cursorProperties.getProperty(defaultCursor);
                cursor = createStandardCursor(temp);
            }
        }

        return cursor;
    }

    /**
     * Retrieves the cursor properties from the cursors.properties file that is
     * in the cursors directory.
     *
     * @exception Exception
     */
    private static void loadCursorProperties() throws Exception
    {
        cursorProperties = new Properties();

        InputStream is = null;
        // Create the file name to load the properties from.
        String filename = getCursorDir()+"/"+"cursors.properties";
        try
        {
            // Load the file as an input stream from this class' classloader.
            is = JCCursorManager.class.getResourceAsStream("/"+filename);

            // Load the properties from the input stream.
            cursorProperties.load(is);
        }
        finally
        {
            if(is!=null)
            {
                is.close();
            }
        }
    }
}
