/*
 * Builds a custom enumeration dictionary for each enumeration ID found in one custom-enumeration
 * XML element fetched for the site device. The dictionaries are collected in a list that the
 * caller reads through getResults after execute.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.enumDic.CustomEnumDictionary;
import com.rennovio.framework.enumDic.EnumDictionary;
import com.rennovio.framework.util.CustomDictionaryUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

public class GetAllCustomEnumSetsCmd extends EnumDictionaryCommand {

    private static final Logger logger = LogManager.getLogger(GetAllCustomEnumSetsCmd.class);
    /**
     * Created once per command and never cleared, so calling execute twice appends a second set of
     * dictionaries to the same list.
     */
    private List<EnumDictionary> resultSet = new ArrayList<EnumDictionary>();

    public GetAllCustomEnumSetsCmd(Properties defaults) {
        super(defaults);
    }

    @Override
    public void execute() throws CommandExecutionException {
        logger.debug("Reading Custom Enumerations");

        Element customEnums = null;
        CustomEnumDictionary customEnumSet = null;
        customEnums = CustomDictionaryUtil.getCustomEnumXML(siteDeviceReference, webServiceImpl);
        // When no XML comes back, the list is left unchanged, which is empty on a fresh command.
        if (customEnums != null) {
            List<Integer> customEnumIDS = CustomDictionaryUtil.getEnuemrationIDSfromXML(customEnums);
            for (Integer enumID : customEnumIDS) {
                // Every dictionary receives the same parsed XML element, so the element is fetched
                // once and shared across all IDs.
                customEnumSet = new CustomEnumDictionary(enumID.intValue(), siteDeviceReference, customEnums, webServiceImpl);
                resultSet.add(customEnumSet);
            }
        }
    }

    public List<EnumDictionary> getResults() {
        return resultSet;
    }
}
