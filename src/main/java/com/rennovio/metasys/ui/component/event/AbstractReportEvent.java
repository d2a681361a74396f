package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

/**
 * Abstract event for reports.
 * 
 */
public abstract class AbstractReportEvent extends EventObject
{	
    /**
     * The key into the lang properties to retrieve the localized title.
     */
    private String reportTitleKey;

    /**
     * The specific report id to identify the report.
     */
    private String reportType;

    /**
     * Standard constructor.
     */
    public AbstractReportEvent(Object object, String title, String type) 
    {
        // Title and type are stored as given; null is kept and handed back by the getters.
        super(object);
        reportTitleKey = title;
        reportType = type;      
    }

    /**
     * Method to retrieve the localized title.
     * 
     * @return The title key.
     */
    public String getTitleKey()
    {
        // Returns the lookup key, not localized text; callers resolve it themselves.
        return reportTitleKey;
    }
    
    /**
     * Get the reportType to identify the report.
     * 
     * @return The type of the report.
     */
    public String getType()
    {
        return reportType;
    }
}
