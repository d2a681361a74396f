package com.rennovio.metasys;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.DoublePointer;
import com.rennovio.domain.core.FloatPointer;
import com.rennovio.domain.core.LongPointer;
import com.rennovio.domain.core.UniqueProp;
import com.rennovio.domain.core.Unit;
import com.rennovio.domain.getview.Group;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.SubGroup;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.getview.ViewData;
import com.rennovio.framework.comm.ServerResourceConnection;
import com.rennovio.framework.util.ScientificNotationFormat;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The MetasysUnits class holds all of the logic for converting units from stored 
 * unit IDs based on the locale.
 * 
 */
public class MetasysUnits implements Map{
    /**
     * Location of the Metasys Units properties file relative to the classpath
     */
    private static final String METASYS_UNITS_PROPERTIES_FILE_LOCATION = "com/rennovio/metasys/MetasysUnits.properties";

    /**
     * Location of the Metasys Unit Conversion properties file relative to the classpath
     */    
    private static final String METASYS_UNIT_CONVERSION_PROPERTIES_FILE_LOCATION = "com/rennovio/metasys/MetasysUnitConversion.properties";
	
    /**
	 * Properties object that will hold all of the user preference to unit locale associations
	 */
	private static final Properties metasysUnitsProps = new Properties();

	/**
	 * Properties object that will hold all of the unit conversion information
	 */
	private static final Properties metasysUnitConversionProps = new Properties();

	/**
	 * String value used to show that the current user preferred unit system is imperial
	 */
	public static final String UNITS_IMPERIAL = "Imperial";

	/**
	 * String value used to show that the current user preferred unit system is metric
	 */
	public static final String UNITS_METRIC = "Metric";

	/**
	 * Key to be used when extracting the conversion string for Imperial to Metric unit conversion
	 */
	public static final String IMPERIAL_TO_METRIC = "ImperialToMetricID";

	/**
	 * Key to be used when extracting the conversion string for Metric to Imperial unit conversion
	 */
	public static final String METRIC_TO_IMPERIAL = "MetricToImperialID";

	/**
	 *  Constants for exception thrown when the unit conversion and units properties file cannot be found
	 */
	public static final String UNIT_CONVERSION_PROPERTIES_NOT_FOUND = "Error. Could not find Metasys Unit Conversion properties file.";
	
	/**
	 *  Constants for exception thrown when the unit conversion and units properties file cannot be found
	 */
	public static final String UNITS_PROPERTIES_NOT_FOUND = "Error. Could not find Metasys Units properties file.";

	/**
	 * Constants used in Exception and log messages to be thrown and logged for number conversion 
	 */
	public static final String NUMERIC_CONVERSION_FAILED = "Error. Numeric conversion failed on: ";
	/**
	 * Messages prefixed to the offending text when a parsed string or a converted Long, Float or
	 * Double cannot be produced; all three are logged rather than thrown.
	 */
	public static final String LONG_CONVERSION_FAILED = "Error. Failed to convert string to Long: ";
	public static final String FLOAT_CONVERSION_FAILED = "Error. Failed to convert string to Float: ";
	public static final String DOUBLE_CONVERSION_FAILED = "Error. Failed to convert string to Double: ";

	/**
	 * Values used for formatting
	 */
	public static final int HIGH_DECIMAL_PLACE = 1;
	/**
	 * Passed as the two arguments of every ScientificNotationFormat built when parsing a converted
	 * number back to Float, Double or Long.
	 */
	public static final int LOW_DECIMAL_PLACE = -1;

	/**
	 * Logger
	 */
	private static final Logger logger = LogManager.getLogger(MetasysUnits.class);

	//START CONVERTED UNIT ID VALUES
	private static final int SQ_METER  =  0;
	private static final int SQ_FT     =  1;
	private static final int METER     = 31;
	private static final int INCH      = 32;
	private static final int FEET      = 33;
	private static final int KG        = 39;
	private static final int POUND     = 40;
	private static final int DEG_C     = 62;
	private static final int DEG_F     = 64;
	private static final int METER_PER_SEC = 74;
	private static final int KM_PER_HR    = 75;
	private static final int FEET_PER_SEC = 76;
	private static final int MILE_PER_HR  = 78;
	private static final int CUBIC_FEET   = 79;
	private static final int CUBIC_METER  = 80;
	private static final int LITER        = 82;
	private static final int GAL          = 83;    
	private static final int LITER_PER_MIN = 88;
	private static final int GAL_PER_MIN = 89;
	private static final int SQ_INCH     = 115;
	private static final int SQ_CM       = 116;
	private static final int CM          = 118;
	private static final int DELTA_DEG_F = 120;
	private static final int DELTA_DEG_K = 121;
	private static final int KM       = 290;
	private static final int MILE     = 294;
	/**
	 * Matched against a property's own id, not a unit id, so a property with this id keeps its
	 * value while others of the same unit change.
	 */
	private static final int COV_INCREMENT = 22; // property id that is never converted
	//END CONVERTED UNIT ID VALUES

	/** 
	 * There are no instances of this class since its only purpose is to hold utility methods.
	 */
	private MetasysUnits() {}

	/**
	 * Returns the current preferred unit system for the operator
	 * 
	 * @return MetasysUnits.UNITS_IMPERIAL if the current operator's locale should be displayed in imperial units
	 * 				MetasysUnits.UNITS_METRIC if the current operator's locale should be displayed in metric units
	 * 				MetasysUnits.UNITS_METRIC is also the default value
	 * 				MetasysUnits.UNITS_IMPERIAL is returned as the default if the units properties file could not be found
	 */
	@SuppressWarnings("boxing")
	public static String getPreferredUnits(){		
		try{
			// Both property sets load lazily on first use; an empty set is read as "not yet
			// loaded", so a file with no entries is reloaded on every call.
			if (metasysUnitsProps.isEmpty()){
				loadUnitProperties();
			}
		}catch (Exception e){
			// A missing units file yields Imperial, while any other load failure is logged and
			// yields Metric. The message is compared, so a failure whose message is null throws
			// from this line instead.
			if (e.getMessage().equals(UNITS_PROPERTIES_NOT_FOUND)){
				return UNITS_IMPERIAL;
			}else{
				logger.error(e);
				return UNITS_METRIC;
			}		
		}		

		// The file loaded but held nothing, so fall back to the Metric default.
		if (metasysUnitsProps.size() == 0){
			return UNITS_METRIC;
		}
		
		Locale currentLocale = Locale.getDefault();
		String language = currentLocale.getLanguage();
		String country = currentLocale.getCountry();

		String languageCountry;
		// Locale.getCountry() returns an empty string rather than null when no country is set, so
		// the key then becomes "en_" and not "en". A file entry must match that form to be found.
		if (country == null){
			languageCountry = language;
		} else {
		    languageCountry = language + "_" + country;
		}
		
		String unitsSetting = null;
		unitsSetting = metasysUnitsProps.getProperty(languageCountry);
		// A locale with no entry in the units file is treated as Metric.
		if (unitsSetting == null){
			unitsSetting = UNITS_METRIC;
		}

		return unitsSetting;
	}

	/**
	 * Will use the unit ID to return a string associated with the conversion unit for the unit ID
	 * values are read in from a properties file which may be changed in case a value is not right.
	 * 
	 * @param unitIdIn String value to be checked to see if there is a conversion
	 * 
	 * @return Returns the unitID being passed in if there is no conversion value for the unit, or
	 * a conversion string if there is a conversion.
	 */
	@SuppressWarnings("boxing")
	public static String getUnitConversion(String unitIdIn){
		String returnString = unitIdIn;
		
		String conversionKey;
		// Metric preference means stored imperial units are looked up for conversion, so the key
		// becomes e.g. "ImperialToMetricID64" for unit 64. Otherwise the reverse prefix is used.
		if (getPreferredUnits().equals(UNITS_METRIC)){
			conversionKey = IMPERIAL_TO_METRIC + unitIdIn;
		}else{
			conversionKey = METRIC_TO_IMPERIAL + unitIdIn;
		}
		
		if (metasysUnitConversionProps.isEmpty()){
			loadUnitConversionProperties();
		}
		
		// A key with no entry means the unit needs no conversion, and the input id comes back
		// unchanged. Callers detect a change by comparing the result with what they passed.
		String conversionLookup = metasysUnitConversionProps.getProperty(conversionKey);
		if (conversionLookup != null){
			returnString = conversionLookup;
		}

		return returnString;
	}
	
	/**
	 * Convert a string value to either metric or imperial preferred unit system based
	 * on the systems that is currently being used by the operator
	 * @param valueIn String value that will be converted from one unit system to another
	 * @param unitIdIn Unit id represented in the current operator's preferred unit system
	 * @return Returns the converted string value if the operator's locale does not use the
	 * same unit system for the unit ID being passed in. Returns the original string value
	 * if the value does not need conversion or is null or empty.
	 */
	public static String convertValueToPreferredUnits(String valueIn, int unitIdIn) throws NumberFormatException{
		// Null and empty pass through untouched; any other text that Double.parseDouble rejects is
		// logged and rethrown as NumberFormatException.
		if (valueIn == null || (valueIn.length() == 0)){
			return valueIn;
		}
				
		String returnString = valueIn;
		double valueInDouble = 0;
		
		try{
			valueInDouble = Double.parseDouble(valueIn);
		}catch (Exception e){
			logger.error(NUMERIC_CONVERSION_FAILED + valueIn);
			throw new NumberFormatException(NUMERIC_CONVERSION_FAILED + valueIn);
		}		
						
		DecimalFormat formatter = new DecimalFormat(); //formatter is only used in some cases
		// The switch is on the target unit id, so each factor converts into that unit. For
		// example, METER multiplies feet by 0.3048 (10 ft gives 3.048). An id not listed returns
		// the input text unchanged.
		switch (unitIdIn){
		case SQ_METER:
			returnString = String.valueOf(valueInDouble * (0.0929));				
			break;
		case SQ_FT:
			returnString = String.valueOf(valueInDouble * (10.76));
			break;
		case METER:
			returnString = String.valueOf(valueInDouble * (0.3048));
			break;
		case INCH:
			returnString = String.valueOf(valueInDouble * (0.3937));
			break;
		case FEET:
			returnString = String.valueOf(valueInDouble * (3.281));
			break;
		case KG:
			returnString = String.valueOf(valueInDouble * (0.4536));
			break;
		case POUND:
			returnString = String.valueOf(valueInDouble * (2.205));
			break;
		// Temperatures are rounded to whole degrees by the default-locale DecimalFormat, so 72 F
		// gives "22" and 22 C gives "72". That output may contain grouping separators, such as
		// "1,832".
		case DEG_C:
			formatter.setMinimumFractionDigits(0);
			formatter.setMaximumFractionDigits(0);
			returnString = formatter.format((valueInDouble-32) * (1/1.8));
			break;
		case DEG_F:
			formatter.setMinimumFractionDigits(0);
			formatter.setMaximumFractionDigits(0);
			returnString = formatter.format((valueInDouble * 1.8) + 32);
			break;
		case METER_PER_SEC:
			returnString = String.valueOf(valueInDouble * (0.3047));
			break;
		case KM_PER_HR:
			returnString = String.valueOf(valueInDouble * (1.61));
			break;
		case FEET_PER_SEC:
			returnString = String.valueOf(valueInDouble * (3.281));
			break;
		case MILE_PER_HR:
			returnString = String.valueOf(valueInDouble * (0.621));
			break;
		case CUBIC_FEET:
			returnString = String.valueOf(valueInDouble * (35.315));
			break;
		case CUBIC_METER:
			returnString = String.valueOf(valueInDouble * (0.0283));
			break;
		case LITER:
			returnString = String.valueOf(valueInDouble * (3.78));
			break;
		case GAL:
			returnString = String.valueOf(valueInDouble * (0.2642));
			break;
		case LITER_PER_MIN:
			returnString = String.valueOf(valueInDouble * (3.79));
			break;
		case GAL_PER_MIN:
			returnString = String.valueOf(valueInDouble * (0.2642));
			break;
		case SQ_INCH:
			returnString = String.valueOf(valueInDouble * (0.155));
			break;
		case SQ_CM:
			returnString = String.valueOf(valueInDouble * (6.452));
			break;
		case CM:
			returnString = String.valueOf(valueInDouble * (2.54));
			break;
		// Temperature differences keep one decimal and have no +32 offset: a 10 delta-C gives
		// "18.0" and a 10 delta-F gives "5.6".
		case DELTA_DEG_F:
			formatter.setMinimumFractionDigits(1);
			formatter.setMaximumFractionDigits(1);
			returnString = formatter.format((valueInDouble * 1.8));
			break;
		case DELTA_DEG_K:
			formatter.setMinimumFractionDigits(1);
			formatter.setMaximumFractionDigits(1);
			returnString = formatter.format((valueInDouble * (1/1.8)));
			break;
		case KM:
			returnString = String.valueOf(valueInDouble * (1.6093));
			break;
		case MILE:
			returnString = String.valueOf(valueInDouble * (0.62137));
			break;
		}

		return returnString;
	}
	
	/**
	 * Will traverse the whole ViewData object to find all of the Properties that have a 
	 * enum set with an id equal to 507.  507 is a unique id for a given property in the 
	 * system that specifies the unit being used for the property.  If the corresponding
	 * property is found to have a unit that needs to be converted it is converted.  This
	 * method will alter the original object that is being passed in and adds the id's of
	 * the properties that have been changed to the given list.
	 * 
	 * @param dataIn ViewData object to be searched for property potential conversion
	 * @param propertyIds ArrayList of property ids that were altered as a result of this operation
	 */
	public static void convertDataToPreferredUnits(ViewData dataIn, ArrayList propertyIds){
		// Walks Object, View, Group, SubGroup and Property, skipping null lists at each level. The
		// properties are changed in place, and each changed property's id is appended to
		// propertyIds.
		com.rennovio.domain.getview.Object unitsObjectData = dataIn.getObject();

		if (unitsObjectData != null){
			Collection<View> unitsViewList = unitsObjectData.getView();
			for (View thisView : unitsViewList){
				if (thisView.getGroup() != null){
					Collection<Group> groupList = thisView.getGroup();
					for (Group thisGroup : groupList){
						if (thisGroup.getSubGroup() != null){
							Collection<SubGroup> subGroupList = thisGroup.getSubGroup();
							for (SubGroup thisSubGroup : subGroupList){
								if (thisSubGroup.getProperty() != null){
									Collection<com.rennovio.domain.getview.Property> propertyList = thisSubGroup.getProperty();
									for (com.rennovio.domain.getview.Property subGroupProperty : propertyList){
										// getData() is dereferenced without a check, so every
										// property must carry Data.
										com.rennovio.domain.core.Enum dataPropertyEnum = subGroupProperty.getData().getEnum();
										// If this property is an enumeration and the property id matches 507
										// We have found a unit conversion property
										if (dataPropertyEnum != null && dataPropertyEnum.getSet() != null && dataPropertyEnum.getSet() == 507){
											String conversionEnumContent = getUnitConversion(dataPropertyEnum.getContent()); //returns the unit ID if no conversion
											if (! conversionEnumContent.equals(dataPropertyEnum.getContent())){
												dataPropertyEnum.setContent(conversionEnumContent); 
												propertyIds.add(subGroupProperty.getId()); //keep track of i/d for return
											}								
										} else if (dataPropertyEnum == null){
											convertPropertyToPreferredUnits(propertyIds, subGroupProperty);
										}
									}
								}						
							}					
						}					
					}				
				}			
			}		
		}
	}

	
	
	/**
	 * Helper method for processing the conversion of all numeric property types that have not been 
	 * marked as an enum type
	 * 
	 * @param changedPropertyIds ArrayList of property ids that were altered as a result of this operation
	 * @param conversionProperty Property to examine to see if it needs to be converted to a numeric unit type
	 */
	private static void convertPropertyToPreferredUnits(ArrayList changedPropertyIds, Property conversionProperty){
		// A property with this id is never converted, even when it carries a convertible unit.
		if (conversionProperty.getId() == COV_INCREMENT){
			return;
		}

		Data propertyData = conversionProperty.getData();
		UniqueProp propertyUniqueProp = propertyData.getUniqueProp();
		if (propertyUniqueProp != null && propertyUniqueProp.getNumericProp() != null && propertyUniqueProp.getNumericProp().getUnit() != null){
			Unit propertyUnit = propertyUniqueProp.getNumericProp().getUnit();
			Integer unitIntValue = propertyUnit.getValue();
			String unitConverstion = getUnitConversion(unitIntValue.toString());
			// Conversion runs only when the unit maps to a different id and the unit has a
			// non-empty propId. The id is recorded before the value is converted, so it is listed
			// even if no value pointer is present.
			if (! unitConverstion.equals(unitIntValue.toString()) && propertyUnit.getPropId() != null && propertyUnit.getPropId().length() > 0){
				changedPropertyIds.add(conversionProperty.getId());
				
				FloatPointer floatVal = propertyData.getFloatVal();
    			DoublePointer doubleVal = propertyData.getDoubleVal();			
    			LongPointer longVal = propertyData.getLongVal();
    			
				// Only the first non-null pointer is converted, checked in the order float, long,
				// double. The Unit object itself is not updated here.
				if(floatVal != null) {
					if(floatVal.getValue() != null)
						propertyData.setFloatVal(new FloatPointer(convertFloat(unitConverstion, floatVal.getValue()))); 
				}else if(longVal != null) {
					if(longVal.getValue() != null)
						propertyData.setLongVal(new LongPointer(convertLong(unitConverstion, longVal.getValue())));
				}else if (doubleVal != null) {
					if(doubleVal.getValue()!=null)
						propertyData.setDoubleVal(new DoublePointer(convertDouble(unitConverstion, doubleVal.getValue())));					
				}
			}
		}
	}

	/**
	 * @param unitConverstion Unit ID that we wish to convert the given value to
	 * @param value Float value that needs to be converted to another unit type
	 * @return Returns the converted float value using the same unit ID that has been passed in
	 */
	private static Float convertFloat(String unitConverstion, Float value) {
		
		Float returnFloat = null;
		try {
			// The converted text is parsed back to a number. Temperature output may contain
			// grouping commas, and a ParseException there leaves null in the new pointer. A
			// NumberFormatException from the conversion or from parseInt is not caught here.
			ScientificNotationFormat formatter = new ScientificNotationFormat(HIGH_DECIMAL_PLACE, LOW_DECIMAL_PLACE);
			String convertedValue = convertValueToPreferredUnits(value.toString(), Integer.parseInt(unitConverstion));
			returnFloat = formatter.parse(convertedValue).floatValue();
		}catch (ParseException e) {
			logger.error(FLOAT_CONVERSION_FAILED + value.toString());
		}
		return returnFloat;
	}

	/**
	 * @param unitConverstion Unit ID that we wish to convert the given value to
	 * @param value Double value that needs to be converted to another unit type
	 * @return Returns the converted double value using the same unit ID that has been passed in
	 */
	private static Double convertDouble(String unitConverstion, Double value) {
		Double returnDouble = null;
		try {
			ScientificNotationFormat formatter = new ScientificNotationFormat(HIGH_DECIMAL_PLACE, LOW_DECIMAL_PLACE);
			String convertedValue = convertValueToPreferredUnits(value.toString(), Integer.parseInt(unitConverstion));
			returnDouble = formatter.parse(convertedValue).doubleValue();
		}catch (ParseException e) {
			logger.error(DOUBLE_CONVERSION_FAILED + value.toString());
		}
		return returnDouble;
	}

	/**
	 * @param unitConverstion Unit ID that we wish to convert the given value to
	 * @param value Long value that needs to be converted to another unit type
	 * @return Returns the converted long value using the same unit ID that has been passed in
	 */
	private static Long convertLong(String unitConverstion, Long value) {
		Long returnLong = null;
		try {
			ScientificNotationFormat formatter = new ScientificNotationFormat(HIGH_DECIMAL_PLACE, LOW_DECIMAL_PLACE);
			String convertedValue = convertValueToPreferredUnits(value.toString(), Integer.parseInt(unitConverstion));
			// longValue() truncates the parsed result, so a long of 10 feet converted to meters
			// (3.048) is stored as 3.
			returnLong = formatter.parse(convertedValue).longValue();
		}catch (ParseException e) {
			logger.error(LONG_CONVERSION_FAILED + value.toString());
		}
		return returnLong;
	}	
	
	/**
	 * Private helper method for loading the unit conversion property file
	 */
	private static void loadUnitConversionProperties(){
		ServerResourceConnection unitConversionResourceConnection = new ServerResourceConnection(METASYS_UNIT_CONVERSION_PROPERTIES_FILE_LOCATION);
		unitConversionResourceConnection.loadProperties(metasysUnitConversionProps);
	}

	/**
	 * Private helper method for loading the units property file
	 */
	private static void loadUnitProperties(){
		ServerResourceConnection resourceConnection = new ServerResourceConnection(METASYS_UNITS_PROPERTIES_FILE_LOCATION);
		resourceConnection.loadProperties(metasysUnitsProps);
	}

	/*(non-Javadoc)
	* @see java.util.Map#clear()
	*/
	@Override
	public void clear() {
		// The Map methods all delegate to the shared static units properties, so every instance
		// reads and writes the same data, and clear() forces a reload on the next
		// getPreferredUnits().
		metasysUnitsProps.clear();
	}

	/*(non-Javadoc)
	* @see java.util.Map#containsKey(java.lang.Object)
	*/
	@Override
	public boolean containsKey(Object key) {
		return metasysUnitsProps.containsKey(key);
	}

	/*(non-Javadoc)
	* @see java.util.Map#containsValue(java.lang.Object)
	*/
	@Override
	public boolean containsValue(Object value) {
		return metasysUnitsProps.containsValue(value);
	}

	/*(non-Javadoc)
	* @see java.util.Map#entrySet()
	*/
	@SuppressWarnings("rawtypes")//this is to satisfy the abstract class we are implementing
	@Override
	public Set entrySet() {
		return metasysUnitsProps.entrySet();
	}

	/*(non-Javadoc)
	* @see java.util.Map#equals(java.lang.Object)
	*/
	@Override
	public boolean equals(Object o) {
		// Equality and hash code are those of the shared properties, not of this object.
		return metasysUnitsProps.equals(o);
	}

	/*(non-Javadoc)
	* @see java.util.Map#get(java.lang.Object)
	*/
	@Override
	public Object get(Object key) {
		return metasysUnitsProps.get(key);
	}

	/*(non-Javadoc)
	* @see java.util.Map#hashCode()
	*/
	@Override
	public int hashCode() {
		return metasysUnitsProps.hashCode();
	}

	/*(non-Javadoc)
	* @see java.util.Map#isEmpty()
	*/
	@Override
	public boolean isEmpty() {
		return metasysUnitsProps.isEmpty();
	}

	/*(non-Javadoc)
	* @see java.util.Map#keySet()
	*/
	@SuppressWarnings("rawtypes")//this is to satisfy the abstract class we are implementing
	@Override
	public Set keySet() {
		return metasysUnitsProps.keySet();
	}

	/*(non-Javadoc)
	* @see java.util.Map#put(java.lang.Object, java.lang.Object)
	*/
	@Override
	public Object put(Object key, Object value) {
		return metasysUnitsProps.put(key, value);
	}

	/*(non-Javadoc)
	* @see java.util.Map#putAll(java.util.Map)
	*/
	@SuppressWarnings("rawtypes")//this is to satisfy the abstract class we are implementing
	@Override
	public void putAll(Map copyIn) {
		metasysUnitsProps.putAll(copyIn);
	}

	/*(non-Javadoc)
	* @see java.util.Map#remove(java.lang.Object)
	*/
	@Override
	public Object remove(Object key) {
		return metasysUnitsProps.remove(key);
	}

	/*(non-Javadoc)
	* @see java.util.Map#size()
	*/
	@Override
	public int size() {
		return metasysUnitsProps.size();
	}

	/*(non-Javadoc)
	* @see java.util.Map#values()
	*/
	@SuppressWarnings("rawtypes")//this is to satisfy the abstract class we are implementing
	@Override
	public Collection values() {
		return metasysUnitsProps.values();
	}
}
