/*
 * Keeps a fixed array of five validation rules, each tied to class ids and an ordered list of
 * attribute ids. The two static entry points build a Validator over that array and run either
 * every rule for an object's class or only the rules that read a given property. Validator hands
 * each rule its properties in the order of its getAttributes list, so each rule's index constants
 * must match those list positions. Messages are looked up in DictionaryUtil's error code names by
 * number, and each error lists the properties involved.
 */
package com.rennovio.metasys.ui.component.pointlisteditor;

import com.rennovio.domain.getview.Property;
import com.rennovio.framework.util.DictionaryUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Validations {
	
	private static final Logger cat = LogManager.getLogger(Validations.class);
	
	private static Validation[] validations = new Validation[] {
			new Validation() {
				
				// Index constants match positions in getAttributes: 109 is at 0, 1417 at 1, 1418
				// at 2 and 1419 at 3.
				private final int SETPOINT_REFERENCE = 0;
				private final int COOLING = 1;
				private final int HEATING = 2;
				private final int OCCUPANCY = 3;
				
				@Override
				public List<Integer> getClassIds() {
					return Arrays.asList(156);
				}

				@Override
				public List<Integer> getAttributes() {
					return Arrays.asList(109, 1417, 1418, 1419);
				}

				@Override
				public List<ValidationError> validate(Property[] props) {
					// Both cooling and heating being empty is allowed unless occupancy is set; in
					// that case the error lists occupancy first.
					if ((props[COOLING].getData().isNilOrEmpty() && props[HEATING].getData().isNilOrEmpty())) {
						if (!props[OCCUPANCY].getData().isNilOrEmpty()) {
							return Arrays.asList(new ValidationError(DictionaryUtil.getEnumItem(DictionaryUtil.ERROR_CODE_NAMES, 34055), new Property[] {props[OCCUPANCY],props[COOLING],props[HEATING]}));
						}
					}
					else {
						// At least one of cooling and heating is set, so the other must be set
						// too; when both are set, a non-empty setpoint reference is reported.
						if (props[COOLING].getData().isNilOrEmpty()) {
							return Arrays.asList(new ValidationError(DictionaryUtil.getEnumItem(DictionaryUtil.ERROR_CODE_NAMES, 34055), new Property[] {props[COOLING],props[HEATING]}));
						}
						else if (props[HEATING].getData().isNilOrEmpty()) {
						    return Arrays.asList(new ValidationError(DictionaryUtil.getEnumItem(DictionaryUtil.ERROR_CODE_NAMES, 34055), new Property[] {props[HEATING],props[COOLING]}));
						}
						else if (!props[SETPOINT_REFERENCE].getData().isNilOrEmpty()){
							return Arrays.asList(new ValidationError(DictionaryUtil.getEnumItem(DictionaryUtil.ERROR_CODE_NAMES, 34055), new Property[] {props[SETPOINT_REFERENCE],props[COOLING],props[HEATING]}));
						}
					}
					return new ArrayList<ValidationError>();
				}
				
			},
			new Validation() {
				
				// Positions follow getAttributes: 636 at 0, 635 at 1, 637 at 2 and 1417 at 3.
				private final int LOW_WARNING_OFFSET = 0;
				private final int HIGH_WARNING_OFFSET = 1;
				private final int DIFFERENTIAL = 2;
				private final int COOLING_SP_REF = 3;
				
				@Override
				public List<Integer> getClassIds() {
					return Arrays.asList(156);
				}

				@Override
				public List<Integer> getAttributes() {
					return Arrays.asList(636, 635, 637, 1417);
				}

				@Override
				public List<ValidationError> validate(Property[] props) {
					if (!props[COOLING_SP_REF].getData().isNilOrEmpty()) {
						return new ArrayList<ValidationError>();
					}
					if (props[LOW_WARNING_OFFSET].getData().isNilOrEmpty() && props[HIGH_WARNING_OFFSET].getData().isNilOrEmpty()) {
						return new ArrayList<ValidationError>();
					}
					else {
						// Exactly one offset is set at this point, and the empty one is listed
						// first in the error.
						if (props[LOW_WARNING_OFFSET].getData().isNilOrEmpty()) {
							return Arrays.asList(new ValidationError(DictionaryUtil.getEnumItem(DictionaryUtil.ERROR_CODE_NAMES, 34055), new Property[] {props[LOW_WARNING_OFFSET],props[DIFFERENTIAL],props[HIGH_WARNING_OFFSET]}));
						}
						else if (props[HIGH_WARNING_OFFSET].getData().isNilOrEmpty()) {
						    return Arrays.asList(new ValidationError(DictionaryUtil.getEnumItem(DictionaryUtil.ERROR_CODE_NAMES, 34055), new Property[] {props[HIGH_WARNING_OFFSET],props[DIFFERENTIAL],props[LOW_WARNING_OFFSET]}));
						}
						else { 
							float low = props[LOW_WARNING_OFFSET].getData().getFloatVal().getValue();
							float high = props[HIGH_WARNING_OFFSET].getData().getFloatVal().getValue();
							float diff = props[DIFFERENTIAL].getData().isNilOrEmpty() ? 0 : props[DIFFERENTIAL].getData().getFloatVal().getValue();
							// The low offset is negated before the comparison, and an empty
							// differential counts as 0. Example: low -5, high 3 and differential 1
							// give 5 + 1 = 6 >= 3 - 1 = 2, which is an error. Because low < high,
							// the differential is listed first; otherwise only the two offsets are
							// listed.
							if (-(low) + diff >= high - diff) {
								if (low < high) {
									return Arrays.asList(new ValidationError(DictionaryUtil.getEnumItem(DictionaryUtil.ERROR_CODE_NAMES, 258), new Property[] {props[DIFFERENTIAL],props[LOW_WARNING_OFFSET],props[HIGH_WARNING_OFFSET]}));
								}
								else {
									return Arrays.asList(new ValidationError(DictionaryUtil.getEnumItem(DictionaryUtil.ERROR_CODE_NAMES, 258), new Property[] {props[LOW_WARNING_OFFSET],props[HIGH_WARNING_OFFSET]}));
								}
							}
						}
					}
					return new ArrayList<ValidationError>();
				}
				
			},
			new Validation() {
				
				private final int LOW_ALARM = 0;
				private final int HIGH_ALARM = 1;
				private final int DIFFERENTIAL = 2;
				
				@Override
				public List<Integer> getClassIds() {
					return Arrays.asList(156);
				}

				@Override
				public List<Integer> getAttributes() {
					return Arrays.asList(632, 631, 637);
				}

				@Override
				public List<ValidationError> validate(Property[] props) {
					// Nothing is compared unless both alarm limits are set.
					if (props[LOW_ALARM].getData().isNilOrEmpty() || props[HIGH_ALARM].getData().isNilOrEmpty()) {
						return new ArrayList<ValidationError>();
					}
					else {
						float low = props[LOW_ALARM].getData().getFloatVal().getValue();
						float high = props[HIGH_ALARM].getData().getFloatVal().getValue();
						float diff = props[DIFFERENTIAL].getData().isNilOrEmpty() ? 0 : props[DIFFERENTIAL].getData().getFloatVal().getValue();
						// The limits must be more than twice the differential apart. Example: low
						// 10, high 14 and differential 2 give 12 >= 12, which raises error 258;
						// differential 1 gives 11 >= 13, which passes. The differential is listed
						// first when low < high and last otherwise.
						if (low + diff >= high - diff) {
							if (low < high) {
								return Arrays.asList(new ValidationError(DictionaryUtil.getEnumItem(DictionaryUtil.ERROR_CODE_NAMES, 258), new Property[] {props[DIFFERENTIAL],props[LOW_ALARM],props[HIGH_ALARM]}));
							}
							else {
								return Arrays.asList(new ValidationError(DictionaryUtil.getEnumItem(DictionaryUtil.ERROR_CODE_NAMES, 258), new Property[] {props[LOW_ALARM],props[HIGH_ALARM],props[DIFFERENTIAL]}));
							}
						}
					}
					return new ArrayList<ValidationError>();
				}
				
			}, 
			new Validation() {
				
				// Positions: 126 at 0, 2550 at 1 and 2549 at 2; this is the only rule in the array
				// for class 155.
				private final int BUFFER_SIZE = 0;
				private final int TRANSFER_SETPOINT = 1;
				private final int REPOSITORY_ENABLED = 2;
				
				@Override
				public List<Integer> getClassIds() {
					return Arrays.asList(155);
				}

				@Override
				public List<Integer> getAttributes() {
					return Arrays.asList(126, 2550, 2549);
				}

				@Override
				public List<ValidationError> validate(Property[] props) {
					// The check applies only while the repository flag is true.
					if (!props[REPOSITORY_ENABLED].getData().getBooleanVal().getValue()) {
						return new ArrayList<ValidationError>();
					}
					long bufferSize;
					try {	
						// The buffer size may be held as an unsigned long or as an unsigned short;
						// any exception while reading it is logged and reported as error 429 on
						// the buffer size alone.
						if (props[BUFFER_SIZE].getData().getUnsignedLong() != null) {
							bufferSize = props[BUFFER_SIZE].getData().getUnsignedLong().getValue();
						}
						else {
							bufferSize = props[BUFFER_SIZE].getData().getUnsignedShort().getValue();
						}
					}
					catch (Exception e) {
						cat.error("error validating trend buffer size: " + e.getMessage());
						return Arrays.asList(new ValidationError(DictionaryUtil.getEnumItem(DictionaryUtil.ERROR_CODE_NAMES, 429), new Property[] {props[BUFFER_SIZE]}));
					}
					// The buffer must be at least the transfer setpoint. Example: size 100 with
					// setpoint 200 gives error 258, while size 200 with setpoint 200 passes.
					if (bufferSize < props[TRANSFER_SETPOINT].getData().getUnsignedShort().getValue()) {
						return Arrays.asList(new ValidationError(DictionaryUtil.getEnumItem(DictionaryUtil.ERROR_CODE_NAMES, 258), new Property[] {props[BUFFER_SIZE],props[TRANSFER_SETPOINT]}));
					}
					return new ArrayList<ValidationError>();
				}
				
			},
			new Validation() {
				
				// Positions follow getAttributes in order, 109 at 0 through 1417 at 7; these ids
				// are shared with the earlier class 156 rules, so one edit can trigger several
				// rules.
				private final int SETPOINT_REFERNCE = 0;
				private final int LOW_WARNING_OFFSET = 1;
				private final int HIGH_WARNING_OFFSET = 2;
				private final int LOW_ALARM = 3;
				private final int HIGH_ALARM = 4;
				private final int DIFFERENTIAL = 5;
				private final int WARNING_REFERENCE = 6;
				private final int COOLING_SP_REF = 7;
				
				@Override
				public List<Integer> getClassIds() {
					return Arrays.asList(156);
				}

				@Override
				public List<Integer> getAttributes() {
					return Arrays.asList(109, 636, 635, 632,
							631, 637, 627, 1417);
				}

				@Override
				public List<ValidationError> validate(Property[] props) {
					// Continues only when both the setpoint reference and the cooling setpoint
					// reference are empty, and then only if the low warning offset is set.
					if (!(props[SETPOINT_REFERNCE].getData().isNilOrEmpty() && props[COOLING_SP_REF].getData().isNilOrEmpty())) {
						return new ArrayList<ValidationError>();
					}
					else {
						if (props[LOW_WARNING_OFFSET].getData().isNilOrEmpty()) {
							return new ArrayList<ValidationError>();
						}
						else {
							// Unlike the other rules, this one can return two errors, one for each
							// alarm side.
							List<ValidationError> errors = new ArrayList<ValidationError>();
							if (!props[LOW_ALARM].getData().isNilOrEmpty()) {
								float lowAlarm = props[LOW_ALARM].getData().isNilOrEmpty() ? 0 : props[LOW_ALARM].getData().getFloatVal().getValue();
								float warnRef = props[WARNING_REFERENCE].getData().isNilOrEmpty() ? 0 : props[WARNING_REFERENCE].getData().getFloatVal().getValue();
								float lowWarnOff = props[LOW_WARNING_OFFSET].getData().isNilOrEmpty() ? 0 : props[LOW_WARNING_OFFSET].getData().getFloatVal().getValue();
								// Low side: the warning reference minus the low offset must stay
								// above the low alarm plus the differential, with empty values
								// counting as 0. Example: reference 20 and offset 3 give 17; low
								// alarm 15 and differential 2 also give 17; 17 <= 17 is an error.
								float breakVal = warnRef - lowWarnOff;
								float breakLine = lowAlarm + (props[DIFFERENTIAL].getData().isNilOrEmpty() ? 0 : props[DIFFERENTIAL].getData().getFloatVal().getValue());
								if (breakVal <= breakLine) {
									errors.add(new ValidationError(DictionaryUtil.getEnumItem(DictionaryUtil.ERROR_CODE_NAMES, 258), new Property[] {props[DIFFERENTIAL],props[LOW_ALARM],props[WARNING_REFERENCE],props[LOW_WARNING_OFFSET]}));
								}
							}
							if (!props[HIGH_ALARM].getData().isNilOrEmpty()) {
								float warnRef = props[WARNING_REFERENCE].getData().isNilOrEmpty() ? 0 : props[WARNING_REFERENCE].getData().getFloatVal().getValue();
								float highWarnOff = props[HIGH_WARNING_OFFSET].getData().isNilOrEmpty() ? 0 : props[HIGH_WARNING_OFFSET].getData().getFloatVal().getValue();
								float diff = props[DIFFERENTIAL].getData().isNilOrEmpty() ? 0 : props[DIFFERENTIAL].getData().getFloatVal().getValue();
								// The high side mirrors it: reference 20 plus high offset 4 gives
								// 24, and high alarm 26 minus differential 1 gives 25; 24 >= 25 is
								// false, so there is no error.
								float breakVal = warnRef + highWarnOff;
								float breakLine = (props[HIGH_ALARM].getData().isNilOrEmpty() ? 0 : props[HIGH_ALARM].getData().getFloatVal().getValue()) - diff;
								if (breakVal >= breakLine) {
									errors.add(new ValidationError(DictionaryUtil.getEnumItem(DictionaryUtil.ERROR_CODE_NAMES, 258), new Property[] {props[DIFFERENTIAL],props[HIGH_ALARM],props[WARNING_REFERENCE],props[HIGH_WARNING_OFFSET]}));
								}
							}
							return errors;
						}
					}
				}
				
			}
	};
	
	/**
	 * Builds a new Validator over the shared rule array on each call. Only rules whose attribute
	 * list holds the property's id run, and their values come from the object's own properties, so
	 * the passed Property is used only for its id.
	 */
	public static List<ValidationError> validate(com.rennovio.domain.getview.Object object, Property property) {
		Validator validator = new Validator(validations);
		return validator.validateProperty(object, property);
	}
	
	/**
	 * Runs every rule registered for the object's class id, whichever property changed.
	 */
	public static List<ValidationError> validateAll(com.rennovio.domain.getview.Object object) {
		Validator validator = new Validator(validations);
		return validator.performValidation(object);
	}
}
