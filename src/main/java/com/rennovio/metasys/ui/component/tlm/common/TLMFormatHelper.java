package com.rennovio.metasys.ui.component.tlm.common;

import com.rennovio.bacnet.BACnetValue;
import com.rennovio.bacnet.BitString;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.type.NumericDataType;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.ui.component.tlm.data.TLMItem;
import com.rennovio.metasys.ui.component.tlm.data.TLMSample;
import com.rennovio.metasys.ui.component.tlm.data.TLMSampleValue;
import com.rennovio.metasys.ui.component.tlm.exception.TLMRuntimeException;
import com.rennovio.metasys.util.JCITimeZoneProperties;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Helper methods useful when formatting fields in
 * the TLM view presentation components.
 * 
 */
public class TLMFormatHelper {
	/**
	 * Dictionary set that supplies the log status names, indexed by status bit position.
	 */
	private static final int LOG_STATUS_SET_ID = 1549;
	private static final String BLANK = "";
	private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("MM/dd/yy hh:mm:ss a z");
	private static final String FAILURE = LangStringResources.getString("tlm.data.failure.text");
	private static final String STRING_LEFT = " (";
	private static final String STRING_RIGHT = ")";
	private static SimpleDateFormat toolTipDateTimeFormat = new SimpleDateFormat("MM/dd/yy hh:mm:ss.S a z");
	/**
	 * Despite its name, this holds the configured zone when it can be loaded, and falls back to
	 * UTC otherwise.
	 */
	public static TimeZone UTC = TimeZone.getTimeZone("UTC");
	private static String TIME_CHANGE = "Time Change";
	// Defaults above stay in place if the configured zone or text cannot be loaded.
	static {
		try {
			UTC = 
					TimeZone.getTimeZone(new JCITimeZoneProperties().getZoneID(Integer.valueOf(1)));
			TIME_CHANGE = LangStringResources.getString("tlm.log.event.timechange");
		} catch (Exception e) {
		}
	}
		
	/**
	 * Format the reference shown in the legend table: the
	 * item's FQR, or its full name if it has none.
	 * 
	 */
	public static String formatLegendTableReference(TLMItem tlmItem) {
		
		FullyQualifiedReference fqr = tlmItem.getReferenceFQR();
		if (fqr == null) {
			return tlmItem.getFullName();
		} else {
			return fqr.toString();
		}
	}
	
	/**
	 * Format the table header tool tip: the item's FQR,
	 * or its full name if it has none.
	 * 
	 */
	public static String formatTableHeaderToolTip(TLMItem tlmItem) {
		
		FullyQualifiedReference fqr = tlmItem.getReferenceFQR();
		if (fqr == null) {
			return tlmItem.getFullName();
		} else {
			return fqr.toString();
		}
	}
	
	public static String formatChartEventToolTip(TLMSample tlmSample) {
		return formatToolTipDateTime(tlmSample) + "\n" + formatEventText(tlmSample);
	}
	
	/**
	 * Format the JFreeChart chart data tool tip.
	 * 
	 * @param sampleTime - milliseconds converted to a Date
	 * @param tlmSampleValue - The value belonging to the
	 * sample time.
	 * @param timeZone - The time zone of the value time.
	 * @return String value to display in the tool tip.
	 */
	public static String formatChartToolTip(Date sampleTime, TLMSampleValue tlmSampleValue, TimeZone timeZone) {
		if (tlmSampleValue == null) {
			return null;
		}
		
		TLMItem tlmItem = tlmSampleValue.getReference();
		String value = formatValue(tlmSampleValue);
		// The tool tip reads "<date time>, <value>", with the item's functional name on the line
		// above when it has one.
		StringBuffer stringBuffer = new StringBuffer(formatDateTime(timeZone, sampleTime.getTime(), toolTipDateTimeFormat)).append(", ");
		stringBuffer.append(value);
		String dateTime =  stringBuffer.toString();
		
		String functionName = tlmItem.getFunctionalName();
		return functionName != null ? functionName + "\n" + dateTime : dateTime;
	}
	
	/**
	 * Format a give time in milliseconds with the passed in
	 * SimpleDateFormat. If the time zone is provided, it
	 * will be set on the SimpleDateFormat before the format.
	 * What is formatted is defined in the SimpleDateFormat.
	 * 
	 * @param timeZone - time zone to format in, or null to
	 * keep the format's current zone.
	 * @param milliseconds - the time to format.
	 * @param dateFormat - SimpleDateFormat indicating the format
	 * for displaying the date time.
	 * @return String holding the formatted date.
	 */
	public static String formatDateTime(TimeZone timeZone, long milliseconds, SimpleDateFormat dateFormat) {
		// Setting the zone changes the shared format object itself, so the zone carries over to
		// later calls that pass null.
		if (timeZone != null) {
			dateFormat.setTimeZone(timeZone);
		}
		
		Long fObject = milliseconds;
		return dateFormat.format(fObject);
	}
	
	/**
	 * Format the sample time with the passed in
	 * SimpleDateFormat. If the sample's data provides a time
	 * zone, it will be set on the SimpleDateFormat before the
	 * format. What is formatted is defined in the SimpleDateFormat.
	 * 
	 * @param tlmSample - TLMSample containing the collection
	 * time.
	 * @param dateFormat - SimpleDateFormat indicating the format
	 * for displaying the date time.
	 * @return String holding the formatted date.
	 */
	public static String formatDateTime(TLMSample tlmSample, SimpleDateFormat dateFormat) {
		TimeZone timeZone = tlmSample.getTlmData().getTimeZone();
		long milliseconds = tlmSample.getSampleTime();
		if (timeZone != null) {
			dateFormat.setTimeZone(timeZone);
		}
		
		Long fObject = milliseconds;
		return dateFormat.format(fObject);
	}
	
	/**
	 * Format the event text of an event sample.
	 */
	public static String formatEventText(TLMSample tlmSample) {
		Vector<String> logStatusList = DictionaryUtil.getDictionaryList(LOG_STATUS_SET_ID);
		return formatEventText(logStatusList, tlmSample);
	}
		
	/**
	 * Format the event text of an event sample, using the
	 * given log status names.
	 */
	public static String formatEventText(Vector<String> logStatusList, TLMSample tlmSample) {
		
		// Only event samples may be passed in; any other sample throws TLMRuntimeException.
		if (!tlmSample.isEvent()) {
			throw new TLMRuntimeException("NOT AN EVENT!");
		}
		
		if (tlmSample.isLogStatusEvent()) {
			String eventText = BLANK;
			BitString bitString = tlmSample.getLogStatus();
			// Bit i of the log status selects name i. Set bits are joined with commas, for example
			// bits 0 and 2 set give "name0,name2".
			for (int i=0; i<logStatusList.size(); i++) {
				if (bitString.get(i)) {
					eventText+=(eventText.length() == 0 ? BLANK : ",") + logStatusList.get(i);
				}
			}
			
			// When no named bit is set, a first byte of zero maps to the last name in the list.
			// Otherwise the text is "UNKNOWN".
			if (eventText.length() == 0) {
				if ((bitString.getBytes()[0] | 0) == 0) {
					eventText = logStatusList.get(logStatusList.size()-1);
				} else {
					eventText = "UNKNOWN";
				}
			}
			// The raw status is appended in hex, for example "name0 (0x05)".
			return eventText + STRING_LEFT + formatBitString(tlmSample.getLogStatus()) + STRING_RIGHT;
		}
		
		return TIME_CHANGE + ":" + tlmSample.getTimeChange();
	}
	
	/**
	 * Format the BitString as a hex string with leading
	 * 0x.
	 */
	public static String formatBitString(BitString bitString) {
		StringBuilder builder = new StringBuilder();
		builder.append("0x");
		for (byte b : bitString.getBytes()) {

			// Each byte becomes two uppercase hex digits, so bytes {0x0A, 0xFF} give "0x0AFF".
			builder.append(String.format("%1$02X", b));
			
		}
		return builder.toString();
	}
	
	/**
	 * Format the TLMSample Date/Time in the table
	 * cell.
	 */
	public static String formatTableCellDateTime(TLMSample tlmSample) {
		return formatDateTime(tlmSample, dateTimeFormat);
	}

	/**
	 * Format the sample time using the tool tip format.
	 * The sample's time zone is used for this date display.
	 * 
	 * @param tlmSample - TLMSample to extract the time
	 * from with the extracted time zone set on Z.
	 */
	public static String formatToolTipDateTime(TLMSample tlmSample) {
		return formatDateTime(tlmSample, toolTipDateTimeFormat);
	}
	
	/**
	 * Format the SampleValue value in the table cell.
	 */
	public static String formatValue(TLMSampleValue tlmSampleValue) {
		
		TLMItem tlmItem = tlmSampleValue.getReference();
		BACnetValue value = tlmSampleValue.getValue();
		String formattedValue = "";
		// A null value shows the failure text if the sample failed, and an empty string otherwise.
		if (value != null) {		
			if (value.isBitString()) {
				return formatBitString(value.bitStringValue());
			} else if (tlmItem.isEnumSet() && value.isEnumerated()) {
				
				// Enumerated values show as an empty string when the dictionary resources are
				// missing.
				if (TLMUIUtilities.RESOURCES_AVAILABLE) {
					com.rennovio.domain.core.Enum e = new com.rennovio.domain.core.Enum((int)value.enumeratedValue(), tlmItem.getEnumSet().longValue());
					formattedValue = DomainObjectUtilities.getEnumString(e);
				} 
			} else {
				Long displayPrecision = tlmItem.getDisplayPrecision();
				formattedValue = value.toString();
				// Values that do not parse as numbers keep their raw toString text. Precision,
				// units and the "???" unreliable marker are added only when a display precision is
				// set.
				try {
					BigDecimal bigDecimal = new BigDecimal(value.toString());
					if (displayPrecision != null) {
						formattedValue = NumericDataType.formatNumberWithLocale(bigDecimal,
								NumericDataType.getPrecisionScale(Integer.parseInt(tlmItem.getDisplayPrecision().toString())));
						formattedValue += " " + getUnitText(tlmItem);
						if (!tlmSampleValue.isReliable()) {
							formattedValue = "???" + formattedValue;
						}
					}
				} catch (Exception e) {
				}
			}
		} else if (tlmSampleValue.isFailure()) {
			formattedValue = FAILURE + tlmSampleValue.getFailure();
		}
		return formattedValue;
	}
	
	public static String getFormattedUnitText(TLMItem tlmItem) {
		String unitText = getUnitText(tlmItem);
		
		// Returns the unit text wrapped as " (unit)", or an empty string when the item has no unit
		// text.
		return unitText.isEmpty() ? "" : STRING_LEFT + unitText + STRING_RIGHT;
	}
	
	public static String getUnitText(TLMItem tlmItem) {
		String unitText = "";
		if ( tlmItem.getUnit() != null) {
			int enumVal = Integer.parseInt(tlmItem.getUnit().toString());
			unitText = TLMUIUtilities.getEnumString(enumVal);
		}
		return unitText;
	}
}
