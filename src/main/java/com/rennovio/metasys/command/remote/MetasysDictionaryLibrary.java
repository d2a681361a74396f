/*
 * Reads enumeration dictionaries through remote commands configured from
 * getenumsetrmtcmd.properties. Each call builds a fresh command and reloads that property file
 * from the classpath, so nothing is cached between calls. getDictionary sends a set id, an
 * optional subset of indexes and optional name overrides, addressed by the site device of the
 * given reference. getAllCustomEnumSets asks the same device for all of its custom sets.
 */
package com.rennovio.metasys.command.remote;

import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.framework.enumDic.EnumDictionary;
import com.rennovio.framework.util.DictionaryLibrary;
import com.rennovio.metasys.command.GetAllCustomEnumSetsCmd;
import com.rennovio.metasys.command.GetEnumSetRmtCmd;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Dictionary library of the application: standard enumeration sets come from the local
 * dictionaries, custom sets from the device the object lives on. A failed read is logged and
 * answered with null (or no custom sets).
 */
public class MetasysDictionaryLibrary implements DictionaryLibrary
{
    private static final Logger logger = LogManager.getLogger(MetasysDictionaryLibrary.class);

    private static final String PROPERTY_FILE = "getenumsetrmtcmd.properties";

    public EnumDictionary getDictionary(int enumSetId, FullyQualifiedReference fqr)
    {
        // Shorthand for the four-argument form with neither a subset nor name overrides.
        return getDictionary(enumSetId, null, null, fqr);
    }

    public EnumDictionary getDictionary(int enumSetId, List<Integer> enumIndexes, Map<Integer, String> nameOverrides,
            FullyQualifiedReference fqr)
    {
        try
        {
            GetEnumSetRmtCmd command = new GetEnumSetRmtCmd(loadProperties());
            command.setSiteDeviceReference(fqr);
            command.setDictionaryID(enumSetId);
            command.setSubSet(enumIndexes);
            command.setAdditionalItems(nameOverrides);
            command.processCommand();
            // The cast assumes getResults hands back a single EnumDictionary; a ClassCastException
            // is caught below and becomes null.
            return (EnumDictionary) command.getResults();
        }
        catch (Exception e)
        {
            // Every failure ends here and yields null, including a missing property file.
            logger.error("Unable to read enumeration set " + enumSetId, e);
            return null;
        }
    }

    public List<EnumDictionary> getAllCustomEnumSets(FullyQualifiedReference fqr)
    {
        GetAllCustomEnumSetsCmd command = null;
        try
        {
            command = new GetAllCustomEnumSetsCmd(loadProperties());
            command.setSiteDeviceReference(fqr);
            command.processCommand();
        }
        catch (Exception e)
        {
            logger.error("Unable to read the custom enumeration sets", e);
        }
        // Command stays null only if building it or loading the properties failed. A command that
        // was built but failed in processCommand is still asked for its results, so what comes
        // back then depends on that command's state.
        return (command == null) ? new ArrayList<EnumDictionary>() : command.getResults();
    }

    private static Properties loadProperties() throws Exception
    {
        Properties props = new Properties();
        // The name has no leading slash, so it is resolved relative to GetEnumSetRmtCmd's package.
        // A missing file gives null here, props.load then throws NullPointerException, and both
        // callers catch it.
        InputStream in = GetEnumSetRmtCmd.class.getResourceAsStream(PROPERTY_FILE);
        try
        {
            props.load(in);
        }
        finally
        {
            // Guarded because the stream is null when the resource is absent.
            if (in != null)
            {
                in.close();
            }
        }
        return props;
    }
}
