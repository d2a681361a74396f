/*
 * Turns user text into a short held in the domain data's short value, and renders it back as text,
 * on top of the numeric base class's range, validity and modified tracking. setDataInternal parses
 * the text. Empty input clears the value, and a lone "-" or a value the range rejects below the
 * high limit is kept as invalid text. Any other value is either stored or refused. isValid and
 * getData read the invalid text first, so held text wins over the stored value. In the schedule
 * values category a nil short shows as a localized release label and yields an empty prop.
 */
package com.rennovio.domain.type;

import com.rennovio.domain.core.Data;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.InvalidPropertyException;

import java.util.Hashtable;

import org.apache.logging.log4j.LogManager;

public class ShortDataType extends NumericDataType {

	/**
	 * These equal the full range of Java's short and are handed to the base class as Doubles by
	 * getMaxNumericVal and getMinNumericVal.
	 */
	public static final short MIN_SHORT = -32768;
	public static final short MAX_SHORT = 32767;

	public ShortDataType(Data domainData, Hashtable topLevelPropertyMapping) throws InvalidPropertyException {
		this(domainData, topLevelPropertyMapping, true);
		logger = LogManager.getLogger(ShortDataType.class);
	}

	public ShortDataType(Data domainData, Hashtable topLevelPropertyMapping, boolean isPrimaryDataType) throws InvalidPropertyException {
		super(domainData, topLevelPropertyMapping, isPrimaryDataType);
		logger = LogManager.getLogger(ShortDataType.class);
	}

	/**
	 * True only when the domain data has a short value holder, which every other method here
	 * dereferences without a null check.
	 */
	boolean validateDataType(Data domainData) {
		return domainData.getShortVal() != null;
	}

	String getDataTypeDescription() {
		return "short type";
	}

	@Override
	public boolean isValid() {
		if (getInvalidState() != null) {
			return false;
		} else {
			// With no held invalid text, validity rests on the stored value alone, which may be
			// null after an empty entry.
			return isValid(getDomainData().getShortVal().getValue());
		}
	}

	/**
	 * A null value passes only when no value is required; otherwise the value must also pass the
	 * base class's isInRange.
	 */
	private boolean isValid(Short value) {
		boolean isValid = true;
		if (value == null) {
			return !isValueRequired();
		}

		short shortValue = value.shortValue();
		isValid = isValid && (shortValue <= MAX_SHORT);
		isValid = isValid && (shortValue >= MIN_SHORT);

		isValid = isValid && isInRange(shortValue);

		return isValid;
	}

	@Override
	public String getData() {
		if (getInvalidState() != null) {
			return getInvalidState();
		} else if (getDomainData().getShortVal().getValue() == null) {
			return "";
		} else {
			return getDomainData().getShortVal().getValue().toString();
		}
	}

	@Override
	public String getFormatedData() {
		// A nil schedule value is shown as the localized release label rather than as a number;
		// getNil() is checked first because it can be null.
		if (getCategory() == SCHEDULE_VALUES_CATEGORY && getDomainData().getShortVal().getNil() != null && getDomainData().getShortVal().isNil()) {
			return LangStringResources.getString("schedule.Release");
		} else {
			return super.getFormatedData();
		}
	}

	@Override
	public boolean setDataInternal(String value) {
		// Clearing is always accepted; it is valid only if the property is optional, and modified
		// is recomputed against the default.
		if (value.length() == 0) {
			getDomainData().getShortVal().setValue(null);
			setInvalidState(null);
			setModified(checkModified());
			checkForValidityChange(!isValueRequired());
			updatePropMapping();
			return true;
		} else if (value.equals("-")) {
			setInvalidState(value);
			getDomainData().getShortVal().setValue(null);
			checkForValidityChange(false);
			updatePropMapping();
			return true;
		}
		Short shortVal;
		try {
			// Non-integer text or text past the short range, such as "40000", throws here and the
			// input is refused with false.
			shortVal = new Short(value.trim());
		} catch (NumberFormatException e) {
			return false;
		}
		Double maxRange = getHighRange();
		// A parsed value the range rejects but that sits below the high limit is held as invalid
		// text rather than refused. With a high limit of 100 and an input of "5" rejected by
		// isInRange, 5 < 100, so "5" is kept and true returned. An out-of-range "150" skips this
		// branch and is refused by isValid below.
		if (!isInRange(shortVal.doubleValue()) && maxRange != null && (shortVal.doubleValue() < maxRange)) {
			setInvalidState(value);
			getDomainData().getShortVal().setValue(null);
			checkForValidityChange(false);
			updatePropMapping();
			return true;
		}
		if (!isValid(shortVal)) {
			return false;
		}
		setInvalidState(null);
		getDomainData().getShortVal().setValue(shortVal);
		updatePropMapping();
		// Modified compares the rendered text with the default, so input "007" stores 7, renders
		// "7", and matches a default of "7".
		if (getData().equals(getDefaultData())) {
			setModified(false);
		} else {
			setModified(true);
		}
		// The method's result comes from the validity change check, not a fixed true.
		return checkForValidityChange(true);
	}

	public Double getMaxNumericVal() {
		return Double.valueOf(MAX_SHORT);
	}

	public Double getMinNumericVal() {
		return Double.valueOf(MIN_SHORT);
	}

	@Override
	public String getProp() {
		// A nil schedule value contributes an empty prop instead of the base class's value.
		if (getCategory() == SCHEDULE_VALUES_CATEGORY && getDomainData().getShortVal().getNil() != null && getDomainData().getShortVal().isNil()) {
			return "";
		} else {
			return super.getProp();
		}
	}
}
