package com.rennovio.metasys.ui.component.globalchange.resultlog;

import com.rennovio.domain.command.Parameter;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.NumericProp;
import com.rennovio.domain.core.UniqueProp;
import com.rennovio.domain.core.Unit;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.domain.type.EnumDataType;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.util.Collection;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 
 * This class provides utility methods used by various classes in
 * command status and log.
 *
 */
public class GCResultUtil
{
	private static final Logger logger = LogManager.getLogger(GCResultUtil.class);

	/**
	 * Returns string associated with an enum
	 * @param dictionaryId
	 * 		Dictionary Id
	 * @param enumId
	 * 		Enum Id
	 * @return
	 * 		Enum String
	 */
	public static String getEnumString(int dictionaryId, int enumId)
	{
		return WizardUtil.getEnumString(dictionaryId, enumId);
	}
		
	/**
	 * Returns enum id for a given string for a dictionary 
	 * @param dictionaryId
	 * 		Dictionary Id
	 * @param enumStr
	 * 		String
	 */
	public static int getEnumIdFromString(int dictionaryId, String enumStr)
	{
		// Reverse of getEnumString within the same dictionary.
		return DictionaryUtil.getId(dictionaryId, enumStr);
	}
	
	/**
	 * Given a list of parameters, returns the enum id of the
	 * last enumerated parameter
	 * @param parameters
	 * 		List of parameters
	 * @return
	 * 		Enum Id, or null if no parameter is enumerated
	 */
	public static Integer getParameterEnumId(Collection parameters)
	{
		Integer enumId = null;
		// If several enumerated parameters are present, the last one wins. Non-enum parameters are
		// ignored, and an empty collection returns null.
		for(Parameter parameter : (Collection<Parameter>) parameters)
		{			        	
			DataType dtType = DataTypeFactory.getDataType(parameter.getData());
			if(dtType instanceof EnumDataType)
			{
				EnumDataType enumDT = (EnumDataType)dtType;
				Data data = enumDT.getDomainData();
				com.rennovio.domain.core.Enum enumData = data.getEnum();
				int intEnum = Integer.parseInt(enumData.getContent());
				enumId = new Integer(intEnum);							
			}
		}
		return enumId;
	}
	
	/**
	 * Returns command parameter values given a list of parameters 
	 * @param parameters
	 * 		List of parameters
	 * @return
	 * 		Parameter values
	 */
	public static String getParamValue(Collection parameters)
	{
		// Builds the values as "value[ unit]" joined by ", ". The unit string is appended only
		// when a unit enum is present along the whole UniqueProp, NumericProp, Unit chain.
		StringBuffer params = new StringBuffer();
	
		int count = 0;
		for(Parameter parameter : (Collection<Parameter>)parameters)
		{
			try
			{				
				DataType dtyp = DataTypeFactory.getDataType(parameter.getData());
				// The separator depends on count, which only increases for parameters that
				// complete without an exception.
				if (count >= 1)
					params.append(", ");		
				params.append(dtyp.getData());
				Data dData = (Data)dtyp.getDomainObject();
				UniqueProp uprop = dData.getUniqueProp();
				if(uprop != null)
				{
					NumericProp nprop = uprop.getNumericProp();
					if(nprop != null)
					{
						Unit unit = nprop.getUnit();
						if(unit != null)
						{
							Integer unitE = unit.getValue();
							if(unitE != null)
							{
								int unitEnum = unitE.intValue();
								params.append(" ");
								params.append(WizardUtil.getEnumString(DictionaryUtil.UNIT_NAMES, unitEnum));
							}
						}
					}
				}
			}						
			catch(Exception e)
			{
				logger.error("Unable to obtain data type" + e);
				// A failing parameter is logged, and count is not incremented for it.
				continue;
			}
			count++;
		}	    
		return params.toString();
	}
}
