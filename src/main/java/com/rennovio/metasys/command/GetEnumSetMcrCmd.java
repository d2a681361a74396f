/*
 * Fills an enumeration dictionary for a UI receiver. The source's DictionarySetReceiver supplies
 * the site device reference, dictionary id, subset and additional items, which are copied into a
 * GetEnumSetRmtCmd built from a properties file. The command's results are then stored back
 * through setResults. A null receiver makes execute do nothing.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.enumDic.DictionarySetReceiver;
import com.rennovio.framework.enumDic.DictionarySetReceiverWrapper;
import com.rennovio.framework.enumDic.EnumDictionary;

import java.io.InputStream;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GetEnumSetMcrCmd extends AbstractCommand {
	private static final long serialVersionUID = 1890575467676894705L;
	private static final Logger logger = LogManager.getLogger(GetEnumSetMcrCmd.class.getName());
		
	GetEnumSetMcrCmd() {		
	}
		
	@Override
	public void execute() throws CommandExecutionException {
		try {			
			
			DictionarySetReceiver dsr = ((DictionarySetReceiverWrapper) getSource()).getDictionarySet();
			if (dsr != null) {
			
				Properties props = new Properties();
				// Loaded from this class's own package on the classpath; a missing file makes load
				// throw, which ends in the handler below.
				InputStream resourceStream = GetEnumSetMcrCmd.class.getResourceAsStream("getenumsetrmtcmd.properties");
				props.load(resourceStream);
				
				GetEnumSetRmtCmd command = new GetEnumSetRmtCmd(props);
				command.setSiteDeviceReference(dsr.getSiteDeviceReference());
				command.setDictionaryID(dsr.getDictionaryId());
				command.setSubSet(dsr.getSubSet());
				command.setAdditionalItems(dsr.getAdditionalItems());
				
				command.processCommand();
				
				dsr.setResults((EnumDictionary)command.getResults());

			}
			
		}
		catch (Exception e) {
    		// Every failure is logged and rethrown as a CommandExecutionException holding only the
    		// message text.
    		logger.error(e.getMessage(), e);
    		throw new CommandExecutionException(e.getMessage());    		
    	}		
	}
}
