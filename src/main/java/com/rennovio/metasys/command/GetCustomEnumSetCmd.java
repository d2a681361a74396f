/*
 * Loads one custom enumeration dictionary by ID for the site device. When that dictionary is
 * empty, it runs GetStandardEnumSetCmd with the same settings and wraps the standard result in a
 * CustomEnumDictionary. As a result, both paths store a custom dictionary.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.enumDic.CustomEnumDictionary;
import com.rennovio.framework.enumDic.EnumDictionary;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GetCustomEnumSetCmd extends EnumDictionaryCommand {

    private static final Logger logger = LogManager.getLogger(GetCustomEnumSetCmd.class);

    public GetCustomEnumSetCmd(Properties defaults) {
        super(defaults);
    }

    public void execute() throws CommandExecutionException {
        logger.debug("Reading Custom Enumeration:" + dictionaryId);

        resultSet = new CustomEnumDictionary(dictionaryId, siteDeviceReference, webServiceImpl);

        if (resultSet == null || resultSet.isEmpty()) {
            // load the standard enumerations from the device
            EnumDictionaryCommand command = new GetStandardEnumSetCmd(defaults);

            // Passes on the additional items, ID, device reference and subset so that the fallback
            // loads the same set from the standard source.
            command.setAdditionalItems(additionalItems);
            command.setDictionaryID(dictionaryId);
            command.setSiteDeviceReference(siteDeviceReference);
            command.setSubSet(subSet);

            command.execute();
            // The fallback's results are cast to EnumDictionary before being wrapped.
            resultSet = new CustomEnumDictionary((EnumDictionary) command.getResults(), siteDeviceReference, webServiceImpl);
        }
    }
}
