package com.rennovio.framework.util;

import com.rennovio.domain.type.DoubleDataType;
import com.rennovio.domain.type.FloatDataType;
import com.rennovio.domain.type.LongDataType;
import com.rennovio.domain.type.NumericDataType;
import com.rennovio.domain.type.ShortDataType;
import com.rennovio.domain.type.UByteDataType;
import com.rennovio.domain.type.ULongDataType;
import com.rennovio.domain.type.UShortDataType;
import com.rennovio.framework.type.ContainerDataType;
import com.rennovio.framework.type.DataType;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.StringCharacterIterator;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * @class DataTypeUtilities
 *
 *	<p>Provides client services in the Framework Utility layer
 *	that do not have to be member functions of the DataType
 *	inheritance hierarchy.</p>
 */

public final class DataTypeUtilities {

	public static final String DEFAULT_SCIENTIFIC_PATTERN = "0.0####E0";
	public static final String DEFAULT_NORMAL_PATTERN = 
		"###,###,###,###,###,###,##0.0#####";

	private DataTypeUtilities() {
	}

	/**
	 *	<p>Editable or not will be based upon whether or not the
	 *	caller is running in Config Mode and whether or not the
	 *	component's isConfigurable/isWritable is true.</p>
	 *
	 *	<p>A ContainerDataType will be considered editable if
	 *	isConfigurable/isWritable is true or if isViewModifiable is
	 *	true.</p>
	 */

	public static boolean isEditable(
		boolean isConfigurationMode,
		boolean isAdjustableView,
		DataType component) {

		// Containers count as editable if either rule holds. A view-modifiable container is
		// editable even outside configuration mode.
		boolean isEditable =
			isWritableOrConfigurable(
				isConfigurationMode, isAdjustableView, component);

		if (component instanceof ContainerDataType) {
			ContainerDataType containerDataType =
				(ContainerDataType)component;

			isEditable = isEditable || containerDataType.isViewModifiable();
		}

		return isEditable;
	}

	/**
	 *	<h2> isWritableOrConfigurable </h2>
	 *
	 *		<p><strong>Description</strong>
	 *
	 *		Return whether or not the component is writable or configurable.
	 *		Outside configuration mode false is returned. Otherwise, if
	 *		isAdjustableView is true the component's isConfigurable
	 *		attribute is returned, else its isWritable attribute.
	 *
	 *	@param		isConfigurationMode	if it is configuration mode
	 *	@param		isAdjustableView	if it is adjustable view
	 *	@param		component			the component
	 *	@returns	false if isConfigurationMode == false.<br>
	 *				true if isAdjustableView == false and the component is
	 *				writable.<br>
	 *				true if isAdjustableView == true and the component is
	 *				configurable.<br>
	 */

	public static boolean isWritableOrConfigurable(
			boolean isConfigurationMode,
			boolean isAdjustableView,
			DataType component) {
		boolean isWritableOrConfigurable = false;

		if (isConfigurationMode) {
			if (isAdjustableView) {
				isWritableOrConfigurable = component.isConfigurable();
			}
			else {
				isWritableOrConfigurable = component.isWritable();
			}
		}

		return isWritableOrConfigurable;
	}

	/**
	 * Validate a comma-separated list of email addresses.
	 * @param email the multi-email address
	 * @return true if ok, false if not.
	 */
	public static boolean validateMultiEmailAddress(String email) {
		String commaSepList = ",";

		// StringTokenizer silently merges and skips empty fields, so doubled, leading and trailing
		// commas are rejected explicitly beforehand.
		if ((email.indexOf(",,") != -1) || email.endsWith(commaSepList)
				|| email.startsWith(commaSepList)) {

			return false;
		}

		StringTokenizer st = new StringTokenizer(email, commaSepList);

		while (st.hasMoreTokens()) {
			String token = null;

			token = st.nextToken();

			token = token.trim();

			if (token.equals("") || !validateEmailAddress(token)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Validate an email address.
	 * @param email the email address
	 * @return true if ok, false if not.
	 */
	public static boolean validateEmailAddress(String email) {

		if (email.indexOf(" ") != -1) {
			return false;
		}

		// Requires a non-'@' first character, an '@' followed by a character that is neither '@'
		// nor '.', then at least one '.' after it with a character following each dot. No further
		// '@' is allowed after the first one.
		StringCharacterIterator sci = new StringCharacterIterator(email);

		if (sci.current() == '@') {
			return false;
		}

		// search for '@'
		while ((sci.current() != StringCharacterIterator.DONE) &&
				(sci.next() != '@')) {
		}

		if (sci.current() == StringCharacterIterator.DONE) {
			return false;
		}

		// Fails on a trailing '@' such as "user@".
		if (sci.next() == StringCharacterIterator.DONE) {
			return false;
		}

		if ((sci.current() == '@') || (sci.current() == '.')) {
			return false;
		}

		boolean isd = false;

		do {
			while ((sci.current() != StringCharacterIterator.DONE) &&
					(sci.current() != '@') && (sci.next() != '.')) {
			}

			if (sci.current() == '@') {
				return false;
			}

			if (sci.current() == '.') {
				isd = true;

				if (sci.next() == StringCharacterIterator.DONE) {
					return false;
				}

				// Rejects consecutive dots in the domain, e.g. "a@b..c".
				if (isd && (sci.current() == '.')) {
					return false;
				}
			}
		}
		while (sci.current() != StringCharacterIterator.DONE);

		if (isd) {
			return true;
		}

		return false;

	}

	/**
	 * Return the best fit number format instance to use to format the datatype.
	 * @param ndt numeric datatype.
	 * @return a {@link NumberFormat} instance formatted using the precision details.
	 */
	public static NumberFormat getNumberFormatInstance(NumericDataType ndt) {
		return getNumberFormatInstance(ndt, Locale.getDefault());
	}

	/**
	 * Return the best fit number format instance to use to format the datatype.
	 * @param ndt numeric datatype.
	 * @param locale locale
	 * @return a {@link NumberFormat} instance formatted using the precision details.
	 * @throws IllegalArgumentException
	 */
	public static NumberFormat getNumberFormatInstance(NumericDataType ndt, Locale 
            locale)
			throws IllegalArgumentException {
		NumberFormat nf = null;
		Locale targetLocale = null;

		if (locale == null) {
			targetLocale = Locale.getDefault();
		}
		else {
			targetLocale = locale;
		}

		// Floating types get a locale number format and integer types get an integer format
		// without grouping. Any other NumericDataType throws.
		if ((ndt instanceof DoubleDataType) || (ndt instanceof FloatDataType)) {
			nf = NumberFormat.getNumberInstance(targetLocale);
		}
		else if ((ndt instanceof ULongDataType) || (ndt instanceof UShortDataType) 
            || (ndt instanceof UByteDataType)
			|| (ndt instanceof ShortDataType) 
            || (ndt instanceof LongDataType)) {
			nf = NumberFormat.getIntegerInstance(targetLocale);

			nf.setGroupingUsed(false);
		}
		else {
			// datatype is not a numeric data type
			throw new IllegalArgumentException(
                    "Object is not a NumericDataType");
		}
	

		// Only floating types are tuned to their data. If the data is null, empty or unparseable,
		// the plain locale format is returned.
		if ((ndt instanceof DoubleDataType) || (ndt instanceof FloatDataType)) {
			if (ndt.getData() == null) {
				return nf;
			}

			String data = ndt.getData();

			if (data.isEmpty()) {
				return nf;
			}
			Integer userPrecision = ndt.getPrecision();

			BigDecimal bigDecimal = null;

			try {
				bigDecimal = new BigDecimal(ndt.getData());
			}
			catch (NumberFormatException nfe) {
				return nf;
			}
			
			applyNumericPattern(nf, bigDecimal, userPrecision);
		}

		return nf;
	}

	/**
	 * Picks the fixed pattern when the decimal exponent truncates into -6..6, else scientific.
	 * Example: 1234567.0 gives log10 ≈ 6.09, truncated to 6, so it is still fixed. 12345678 gives
	 * 7, so it becomes "1.2346E7".
	 */
	private static void applyNumericPattern(NumberFormat nf, BigDecimal bigDecimal, 
            Integer precision) {
	    if (bigDecimal != null && nf != null) { 
	        double doubleValue = bigDecimal.doubleValue();
    
            Integer scaleOfBigDecimal = bigDecimal.scale();

            
            int ten_exponent = 0;
    
            
            // log10 of zero is negative infinity, so zero is kept at exponent 0.
            if (doubleValue != 0) {
                ten_exponent = (int) Math.log10(Math.abs(doubleValue));
            }
           
            // The cast assumes the locale's NumberFormat is a DecimalFormat.
            if ((ten_exponent >= -6) && (ten_exponent <= 6)) {
                ((DecimalFormat) nf).applyPattern(DEFAULT_NORMAL_PATTERN);
    
                // An explicit precision fixes the digit count, e.g. precision 2 prints 3.1 as
                // "3.10". Without one, up to the data's own scale is shown.
                if (precision != null) { 
                    nf.setMaximumFractionDigits(precision);
                    nf.setMinimumFractionDigits(precision);
                }
                else {
                    nf.setMaximumFractionDigits(scaleOfBigDecimal);
                }
               
    
                nf.setGroupingUsed(false);
            }
            else {
                ((DecimalFormat) nf).applyPattern(DEFAULT_SCIENTIFIC_PATTERN);
            }
	    }
	}

	/**
	 * Apply the datatype default locale to the data of a datatype.
	 * @param ndt datatype
	 * @return formatted data
	 */
	public static String applyDefaultLocaleFormat(NumericDataType ndt) {
		return applyLocaleFormat(ndt, Locale.getDefault());
	}

	/**
	 * Apply a specific locale to the data of a datatype.
	 * @param ndt datatype
	 * @param l locale
	 * @return formatted data
	 */
	public static String applyLocaleFormat(NumericDataType ndt, Locale l) {
		String formattedNumber = null;
		Locale targetLocale = null;

		if (l == null) {
			targetLocale = Locale.getDefault();
		}
		else {
			targetLocale = l;
		}

		if (ndt != null) {
			// Stored data is parsed with US conventions (dot decimal) before being reformatted for
			// the target locale. Unparseable data is returned as stored.
			NumberFormat nfStdLocale = getNumberFormatInstance(ndt,
                    Locale.US);

			if (nfStdLocale != null) {
				Number n = null;

				try {
					if (ndt.getData() != null) {
						n = nfStdLocale.parse(ndt.getData());
					}
				}
				catch (ParseException pe) {
					formattedNumber = ndt.getData();
				}

				if (n != null) {
					NumberFormat nf = getNumberFormatInstance(ndt, 
                            targetLocale);

					formattedNumber = nf.format(n);
				}
			}
			else {
				formattedNumber = ndt.getData();
			}
		}

		return formattedNumber;
	}
	
	/**
	 * Apply default locale format for plain data
	 * @param data
	 * @return formatted data with default locale
	 */
	public static String applyDefaultLocaleFormat(String data) {
		return applyLocaleFormat(data, Locale.getDefault());
	}
	
	/**
	 * Apply a locale format to plain data
	 * @param data
	 * @param l
	 * @return formatted data
	 */
	public static String applyLocaleFormat(String data, Locale l) {
		String formattedString = data;
		
		if (data != null && !data.isEmpty()) {
			BigDecimal bigDecimal = null;

			try {
				bigDecimal = new BigDecimal(data);
			}
			catch (NumberFormatException nfe) {
				return formattedString;
			}
			
			Double dataObj;
			Locale targetLocale = null;

			if (l == null) {
				targetLocale = Locale.getDefault();
			}
			else {
				targetLocale = l;
			}

			NumberFormat formatter = NumberFormat.getNumberInstance(targetLocale);

			// The data's own scale serves as the precision, so trailing zeros such as "1.50" stay
			// as written. Text that is not a valid BigDecimal is returned unchanged.
			applyNumericPattern(formatter, bigDecimal, bigDecimal.scale());
			dataObj = Double.valueOf(bigDecimal.doubleValue());

			if (dataObj != null) {

				formattedString = formatter.format(bigDecimal);
			}

		}
		return formattedString;
	}
	
	
}
