package com.rennovio.metasys.command;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.enumDic.EnumDictionary;
import com.rennovio.framework.util.JCIResourceBundle;

import java.util.MissingResourceException;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This command will find an enum dictionary.
 */
public class GetStandardEnumSetCmd extends EnumDictionaryCommand {
	private static final long serialVersionUID = 5549894150688797488L;
	private static final Logger logger = LogManager
			.getLogger(GetStandardEnumSetCmd.class.getName());


   /**
    * Construct a GetStandardEnumSetCmd implementation.
    * 
    * @param props Property information.
    */
	public GetStandardEnumSetCmd(Properties props) {
		super(props);
	}

   /**
    * Retrieves an EnumDictionary object for passed in ID.
    */
	public void execute() throws CommandExecutionException {
		// For example, dictionaryId 5 gives the bundle name
		// "com.rennovio.framework.enumDic.metasysdictionary_5".
		String localName = "com.rennovio.framework.enumDic.metasysdictionary_"
				+ dictionaryId;
		JCIResourceBundle resourceBundle = null;
		try {
			resourceBundle = JCIResourceBundle.getBundle(localName);
		} catch (MissingResourceException e) {
			logger
					.warn("Unable to find enum dictionary: "
							+ dictionaryId);
		} catch (Exception e2) {
			logger.error("Big problem getting enum set", e2);
		}

		resultSet = new EnumDictionary(resourceBundle, dictionaryId, subSet,
				additionalItems);
	}
}
