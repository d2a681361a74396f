package com.rennovio.metasys.util;

import com.rennovio.framework.comm.ServerResourceConnection;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class is an extension of properties class and loads the Metasys
 * timezone properties.
 * 
 * Instantiation of the class will load the properties from the DateTime
 * properties file.
 */
public class JCITimeZoneProperties extends Properties
{

    private static final Logger   logger                = LogManager.getLogger(JCITimeZoneProperties.class);
    
    private final String ERROR_MSG = "Error while fetching time zone ID. ID not found.";

    /**
     * Name of the properties file holding Metasys timezone information.
     */
    private final String           PROPERTIES_FILE_PATH = "com/rennovio/metasys/DateTime.properties";

    /**
     * Creates a Properties object and loads the properties into it.
     */
    public JCITimeZoneProperties()
    {
        super();
        
        // The properties are loaded through a server resource connection during construction. Any
        // failure is handled inside that call.
        ServerResourceConnection src = new ServerResourceConnection(PROPERTIES_FILE_PATH);
        src.loadProperties(this);
    }

    @Override
    public String toString()
    {
        return "JCITimeZoneProperties : " + super.toString();
    }

    /**
     * This method holds the logic to fetch the zone ID from the properties
     * instance.
     * 
     * @param timeZoneId
     * @return String Zone ID
     */
    public String getZoneID(Integer timeZoneId)
    {
        // Returns null for a null id or an unknown id. An unknown id is logged. The lookup key is
        // the id's decimal text, such as "35".
        String id;
        String zoneId = null;

        if (timeZoneId == null)
            return zoneId;

        id = timeZoneId.toString();

        if (id == null || id.isEmpty())
            return zoneId;

        zoneId = this.getProperty(id);

        if (zoneId == null || zoneId.isEmpty())
        {
        	logger.error("getZoneID() - " + ERROR_MSG + " (" + id + ")");
            return null;
        }

        return zoneId;
    }
}
