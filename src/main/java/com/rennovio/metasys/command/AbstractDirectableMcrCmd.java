package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractMacroCommand;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.util.DictionaryUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class AbstractDirectableMcrCmd extends AbstractMacroCommand {
	private static final Logger logger= LogManager.getLogger(AbstractDirectableMcrCmd.class);
	
	public AbstractDirectableMcrCmd() {
		super();
	}
	
	/**
	 * Get the error object.
	 * 
	 * @return com.rennovio.domain.core.Error
	 */
	public abstract com.rennovio.domain.core.Error getErrorObject();
	
	/**
	 * Get the error message.
	 * 
	 * @return java.lang.String
	 */
	public String getErrorString() {
		com.rennovio.domain.core.Error error= getErrorObject();

		if (error == null)
			return "";
		
		// Build resulting message
		return assembleErrorMsg(error.getCode(), error.getContent());
	}
	
	/**
	 * Error code 0 means "no error" and yields an empty string; a null code would throw on
	 * unboxing.
	 */
	private static String assembleErrorMsg(Integer errorCode, String content) 
	{
		// Don't get error code or content if we don't have an error.
		if ( errorCode.intValue() == 0 )
			return "";

		String errStr = new String("");
		if( content != null )
		{
			errStr = content;
		}
		else
		{
			// When the error has no content of its own, the generic localized message is used in
			// its place.
			errStr = LangStringResources.getString( "comon.error.occured" );
		}
        
        errStr += "  ";

		// The code is turned into its name from dictionary enumeration set 516 and appended after
		// two spaces.
		errStr += getEnumString(DictionaryUtil.ERROR_CODE_NAMES, errorCode.intValue());
		
	 	return errStr;
	}
	

	/**This method obtains an enumeration item name for an enumerations set.
	 * @param enumerationSetId - an integer representing the Id for the desired
	 *		enumeration set.
	 * @param enumItemId - an integer representing the Id for the desired
	 *		enumeration item.
	 * @return enumerationString - a String object containing the name of the
	 *		enumeration item.
	 */
	protected static String getEnumString(int enumerationSetId, int enumItemId)
	{
		String enumerationString= DictionaryUtil.getEnumItem(enumerationSetId,
			enumItemId);

		// With no dictionary entry, the numeric item id is returned as text, so the caller always
		// gets a non-null string.
		if (enumerationString == null) {
			enumerationString= Integer.toString(enumItemId);
			String enumerationSetString= Integer.toString(enumerationSetId);
			logger.error("Missing dictionary entry: "
				+"Set = " +enumerationSetString +" : "
				+"id = " +enumerationString);
		}		
		
		return enumerationString;
	}
}
