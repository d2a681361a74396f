package com.rennovio.metasys.ui.application;

/**
 * An enumeration of the various Metasys viewers that startup by url query key.
 */
public enum StartableViewer
{
    /**
     * Represents the Audit Viewer viewer type
     */
    AUDIT_VIEWER("auditviewer"),
    /**
     * Represents the Event Viewer viewer type
     */
    EVENT_VIEWER("eventviewer");

    private String queryString;

    /**
     * Constructor
     * 
     * @param queryString
     *            the query key string of the startable viewer
     */
    private StartableViewer(String queryString)
    {
        this.queryString = queryString;
    }

    /**
     * Returns the StartableViewer object by the query key name. Always compares
     * lower-case api
     * 
     * @param name
     *            the name of the query key that represents the viewer
     * 
     * @return StartableViewer -
     *         the viewer object represented by the query key
     */

    public static StartableViewer getStartableViewer(String name)
    {
        // Interning the lower-cased name lets the reference comparison below match, because the
        // query strings are literals and so are interned as well. A null name throws
        // NullPointerException here.
        name = name.toLowerCase().intern();
        StartableViewer[] viewers = StartableViewer.values();

        for (int i = 0; i < viewers.length; i++)
        {
            // Reference equality is enough only because both sides are interned. Comparing a
            // non-interned string this way would never match.
            if (viewers[i].queryString == name)
            {
                return viewers[i];
            }
        }

        // Unknown keys give null, so callers must check for it.
        return null;
    }
}
