/*
 * Validates, stores and renders the string value of a domain property according to its category,
 * on top of the shared data type base. setDataInternal refuses text longer than getValidLength
 * outright. Text that fails the category rules is still accepted: it is kept in invalidString
 * while the domain string is cleared, so isValid and getData report that text until a valid value
 * replaces it. Password-like categories render as a fixed mask and track modified by comparing raw
 * input with the initial stored value. compareTo ranks first by reliability, then against numeric
 * types by whether this string is empty.
 */
package com.rennovio.domain.type;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.reference.FullyQualifiedReferenceFormatException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.InvalidPropertyException;
import com.rennovio.framework.type.RedirectedValue;
import com.rennovio.framework.util.DataTypeUtilities;

import java.util.Hashtable;

public class StringDataType extends AbstractDataType {

	private static final int VALID_STRING_LENGTH = 32767;
	private static final int VALID_TEXT_BLOCK_STRING_LENGTH = 16000;
	private static final int MAX_ALARM_VALUES_TEXT_LENGTH = 255;
	/**
	 * Non-null means the last accepted input failed validation; it then overrides the stored
	 * string in getData and forces isValid to false.
	 */
	private String invalidString = null;

	public StringDataType(Data domainData, Hashtable<Integer, RedirectedValue> topLevelPropertyMapping) throws InvalidPropertyException {
		super(domainData, topLevelPropertyMapping);
		if (getCategory() == PASSWORD_CATEGORY || getCategory() == USERNAME_MASK_CATEGORY || getCategory() == BACNET_COMM_PASSWORD_CATEGORY) {
			// Password-like values are masked by getData, so the initial raw string is captured as
			// the default for setDataInternal to compare against.
			setDefaultData(getDomainData().getString().getString());
		}
		// The tooltip ends with the length limit, for example 32767 for a plain string with no
		// size in the domain data.
		setToolTipText(LangStringResources.getString("string.tooltiptext") + getValidLength());
	}

	boolean validateDataType(Data domainData) {
		return domainData.getString() != null;
	}

	String getDataTypeDescription() {
		return "string type";
	}

	@Override
	public boolean isValid() {
		// A duplicate fails before any validity change check is run.
		if (isDuplicate()) {
			return false;
		}
		if (invalidString != null) {
			return checkForValidityChange(false);
		} else if (getDomainData().getString().isNil()) {
			return checkForValidityChange(!isValueRequired());
		}
		return checkForValidityChange(isValid(getDomainData().getString().getString()));
	}

	private boolean isValid(String str) {
		// An optional empty value passes before any category rule, so a blank optional email or
		// phone is accepted.
		if (isValueRequired() == false && str.equals("")) {
			return true;
		}
		// Any text containing "<html>", in any letter case, is refused; getData escapes such text
		// if it is already stored.
		if (str.toLowerCase().contains("<html>")) {
			return false;
		}
		switch (getCategory()) {
			case EMAIL_ADDRESS_CATEGORY:
				if (DataTypeUtilities.validateEmailAddress(str) == false) {
					return false;
				}
				break;
			case EMAIL_ADDRESS_LIST_CATEGORY:
				// Reached with an empty string only when a value is required.
				if ((str.length() < 1) || (DataTypeUtilities.validateMultiEmailAddress(str) == false)) {
					return false;
				}
				break;
			case PHONE_CATEGORY:
				for (int i = 0; i < str.length(); i++) {
					// Allowed are digits, uppercase T, P and W, parentheses, '-', '@', space,
					// comma and '+'. So "+1 (555) 010-2000" passes and "555 x12" fails on 'x'.
					if (Character.isDigit(str.charAt(i)) == false && str.charAt(i) != 'T' && str.charAt(i) != 'P' && str.charAt(i) != 'W' && str.charAt(i) != '(' && str.charAt(i) != ')' && str.charAt(i) != '-' && str.charAt(i) != '@' && str.charAt(i) != ' ' && str.charAt(i) != ',' && str.charAt(i) != '+') {

						return false;
					}
				}
				break;

			case OBJECT_NAME_CATEGORY:
				// Object names must be non-empty and free of @ ? * # ' [ ].
				if (str.length() < 1) {
					return false;
				}
				for (int i = 0; i < str.length(); i++) {
					if (str.charAt(i) == '@' || str.charAt(i) == '?' || str.charAt(i) == '*' || str.charAt(i) == '#' || str.charAt(i) == '\'' || str.charAt(i) == '[' || str.charAt(i) == ']') {
						return false;
					}

				}
				break;

			case UNQUALIFIED_HOST_NAME:

				// With no size in the domain data, the limit here is 63. Under the rule below,
				// "a-b" passes, while "-ab", "ab-" and "a_b" fail.
				if (str.length() > getValidLength()) {
					return false;
				}
				// Allow alphanumerics, with '-' only between the first and last character.
				for (int i = 0; i < str.length(); i++) {
					if (Character.isLetterOrDigit(str.charAt(i)) != true) {
						if (i == 0 || i == str.length() - 1 || str.charAt(i) != '-') {
							return false;
						}
					}
				}
				break;

			case ITEM_REFERENCE_CATEGORY:
				// A plain reference must contain none of '.', ':' or '/'. "Zone1" may go on, and
				// "a.b" is refused unless it parses as fully qualified.
				if (FullyQualifiedReference.isFullyQualifiedReference(str) || !(str.contains(".") || str.contains(":") || str.contains("/"))) {
					if (str != null) {
						if (FullyQualifiedReference.isFullyQualifiedReference(str)) {
							// Fully qualified reference: limit the last item fragment
							try {
								if (FullyQualifiedReference.parse(str).getLastItemFragment().length() > 32) {
									return false;
								}
							} catch (FullyQualifiedReferenceFormatException e) {
								// An unparsable fully qualified reference falls through to the
								// general length check.
								break;
							}
						} else {
							// String Reference length constraint
							if (str.length() > 32) {
								return false;
							}
						}
					}
				} else {
					return false;
				}
				break;

			case NAME_CATEGORY:
			case FILENAME_EXE_TYPE_CATEGORY:
				// Whitespace-only names are refused, even when optional, unless exactly empty.
				if ("".equalsIgnoreCase(str.trim())) {
					return false;
				}
				break;

			case CUSTOM_ENUM_CATEGORY:
				if ("".equalsIgnoreCase(str.trim())) {
					return false;
				}
				break;

			case EDITABLE_REFERENCE_CATEGORY:
				if (isValueRequired() && (str.trim().isEmpty())) {
					return false;
				}
				break;
			case BACNET_COMM_PASSWORD_CATEGORY:
				// An unmodified BACnet password passes with no length check; once modified it must
				// fit in 20 characters.
				if (isModified() == true) {
					return str.length() <= getValidLength();
				} else {
					return true;
				}
			default:
				break;
		}
		// Every category that breaks out of the switch ends with the general length limit.
		return (str.length() <= getValidLength());
	}

	@Override
	public String getData() {
		// Masked categories always render ten asterisks, even when the stored value is empty.
		if (getCategory() == PASSWORD_CATEGORY || getCategory() == USERNAME_MASK_CATEGORY || getCategory() == BACNET_COMM_PASSWORD_CATEGORY) {
			return "**********";
		}
		if (getInvalidString() != null) {
			return getInvalidString();
		}
		if (getDomainData().getString().isNil()) {
			return "";
		}
		if (getDomainData().getString().getString().toLowerCase().contains("<html>")) {
			// Angle brackets are escaped so "<html>x" renders as "&lt;html&gt;x".
			return getDomainData().getString().getString().replaceAll("<", "&lt;").replaceAll(">", "&gt;");
		} else {
			return getDomainData().getString().getString();
		}
	}

	public boolean setDataInternal(String value) {
		// Only overlong input is refused with false; every other invalid input is kept and
		// reported through isValid.
		if (value.length() > getValidLength()) {
			return false;
		}
		if (isValid(value) == false) {
			// The domain string is nulled so only the held invalid text is visible.
			setInvalidString(value);
			getDomainData().getString().setString(null);
			updatePropMapping();
			return true;
		}
		setInvalidString(null);
		if (isValueRequired() == false && value.equals("")) {
			// An optional empty value is stored as nil rather than as an empty string.
			getDomainData().getString().setNil(true);
		} else {
			getDomainData().getString().setString(value);
		}
		if (getCategory() == PASSWORD_CATEGORY || getCategory() == USERNAME_MASK_CATEGORY || getCategory() == BACNET_COMM_PASSWORD_CATEGORY) {
			// getData would return the mask here, so the raw input is compared with the captured
			// default.
			if (value.equals(getDefaultData())) {
				setModified(false);
			} else {
				setModified(true);
			}
		} else {
			if (getData().equals(getDefaultData())) {
				setModified(false);
			} else {
				setModified(true);
			}
		}
		updatePropMapping();
		return true;
	}

	public String getProp() {
		return "";
	}

	public Object getDomainObject() {
		return getDomainData();
	}

	private void setInvalidString(String str) {
		invalidString = str;
	}

	private String getInvalidString() {
		return invalidString;
	}

	public int getValidLength() {
		// The checks run in order: text block 16000, alarm values text 255, BACnet password 20,
		// then any size in the domain data, then 63 for host names, else 32767. A domain size
		// therefore overrides the host name limit.
		if (getCategory() == TEXT_BLOCK_CATEGORY) {
			return VALID_TEXT_BLOCK_STRING_LENGTH;
		} else if (getCategory() == ALARM_VALUES_TEXT_CATEGORY) {
			return MAX_ALARM_VALUES_TEXT_LENGTH;
		} else if (getCategory() == BACNET_COMM_PASSWORD_CATEGORY) {
			return 20;
		} else if (getDomainData().getUniqueProp() != null && getDomainData().getUniqueProp().getStringProp() != null && getDomainData().getUniqueProp().getStringProp().getSize() != null) {
			return getDomainData().getUniqueProp().getStringProp().getSize();
		} else {
			if (getCategory() == UNQUALIFIED_HOST_NAME) {
				return 63;
			}
			return VALID_STRING_LENGTH;
		}
	}

	@Override
	protected boolean allowCategory(int category) {
		switch (category) {
		case OBJECT_NAME_CATEGORY:
		case UNQUALIFIED_HOST_NAME:
		case PHONE_CATEGORY:
		case PASSWORD_CATEGORY:
		case EMAIL_ADDRESS_CATEGORY:
		case NAME_CATEGORY:
		case TEXT_BLOCK_CATEGORY:
		case FILENAME_EXE_TYPE_CATEGORY:
		case FILENAME_ANY_TYPE_CATEGORY:
		case EMAIL_ADDRESS_LIST_CATEGORY:
		case EDITABLE_REFERENCE_CATEGORY:
		case ALARM_VALUES_TEXT_CATEGORY:
		case EDITABLE_NAME_CATEGORY:
		case NO_EDIT_IN_UI_CATEGORY:
		case USERNAME_MASK_CATEGORY:
		case BACNET_COMM_PASSWORD_CATEGORY:
		case ITEM_REFERENCE_CATEGORY:
		case LEFT_TRUNCATED_STRING_CATEGORY:
		case CUSTOM_ENUM_CATEGORY:
			return true;
		default:
			return false;
		}
	}

	@Override
	public boolean isWritable() {
		// This category is never writable, whatever the base class decides.
		if (getCategory() == NO_EDIT_IN_UI_CATEGORY) {
			return false;
		}
		return super.isWritable();
	}

	@Override
	public int compareTo(DataType dataType) {
		// On equal reliability against a numeric type, a non-empty rendering ranks this string
		// above it (1), and an empty one ranks it below (-1). Masked categories always render ten
		// asterisks, so they always rank above.
		int reliability = compareReliability(dataType);
		if (reliability == 0) {
			if (dataType instanceof NumericDataType) {
				String myData = getData();
				if (myData != null && myData.length() >= 1) {
					reliability = 1;
				} else {
					reliability = -1;
				}
			} else {
				reliability = super.compareTo(dataType);
			}
		}
		return reliability;
	}

}
