/*
 * Chooses between GetCustomEnumSetCmd and GetStandardEnumSetCmd according to
 * DictionaryUtil.isCustomEnumSet on the dictionary id. It copies this command's request fields and
 * web service into the chosen command, runs it, and keeps its results in resultSet.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.enumDic.EnumDictionary;
import com.rennovio.framework.util.DictionaryUtil;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GetEnumSetRmtCmd extends EnumDictionaryCommand {
    private static final long serialVersionUID = -2617568526909330320L;

    private static final Logger logger = LogManager.getLogger( GetEnumSetRmtCmd.class );

    public GetEnumSetRmtCmd(Properties props) {
        super( props );
        
    }

    @Override
	public void execute() throws CommandExecutionException {

        EnumDictionaryCommand enumSetCommand;
        
        if (DictionaryUtil.isCustomEnumSet(this.dictionaryId)) {
       	 enumSetCommand = new GetCustomEnumSetCmd( defaults );
       	 logger.debug("GetEnumSetRmtCmd getting Custom EnumSet for set:" + this.dictionaryId);
        }else {
       	 enumSetCommand = new GetStandardEnumSetCmd( defaults );
       	 logger.debug("GetEnumSetRmtCmd getting Standard EnumSet for set:" + this.dictionaryId);
        }
                
        enumSetCommand.setWebServiceImpl( webServiceImpl );        
        enumSetCommand.setAdditionalItems( additionalItems );
        enumSetCommand.setDictionaryID( dictionaryId );
        enumSetCommand.setSiteDeviceReference( siteDeviceReference );
        enumSetCommand.setSubSet( subSet );
        // The delegate's execute is called directly, so any CommandExecutionException it throws
        // passes up unchanged and resultSet keeps its earlier value.
        enumSetCommand.execute();
        // The results are cast to EnumDictionary; resultSet is replaced only after the delegate
        // returns normally.
        resultSet = (EnumDictionary)enumSetCommand.getResults();
    }
}
