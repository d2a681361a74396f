/*
 * Describes one property of a CAF object (identifier, name, type, value, validation text, status
 * and four optional flags) and converts it to and from a context-tagged BACnet structure. encode
 * writes the identifier, name and type as untagged values that are always present, then each
 * optional field only when it is set, then a closing tag. The static decode reads the same
 * sequence and builds a new instance, leaving missing optional fields null. The nullable flag is
 * exposed inverted, through getRequired and setRequired. The nested enum maps numeric status codes
 * to translated status texts.
 */
package com.rennovio.domain.trunkutilities;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;
import com.rennovio.framework.i18n.LangStringResources;

public class CafProperty {
	
	/**
	 * Context tag numbers for the property structure and its optional fields; the numbering does
	 * not follow the order in which encode writes the fields.
	 */
	static final short TAG_CAF_PROPERTY = 4;
	static final short TAG_VALUE = 5;
	static final short TAG_VALIDATION = 6;
	static final short TAG_CAF_STATUS = 7;
	static final short TAG_CONFIGURABLE = 8;
	static final short TAG_WRITEABLE = 9;
	static final short TAG_ARCHIVABLE = 10;
	static final short TAG_NULLABLE = 11;
	
	private int propertyId;
	private String propertyName;
	private String type;
	private String value;
	private String validation;
	/**
	 * Status and the four flags are boxed so that null can mean "not present", which encode uses
	 * to skip the field.
	 */
	private Integer status;
	private Boolean configurable;
	private Boolean archivable;
	private Boolean writable;
	private Boolean nullable;
	
	public CafProperty() {
	}

	public CafProperty(int propertyId, String propertyName, String type, String value, String validation, Integer status,
			Boolean configurable, Boolean archivable, Boolean writable, Boolean nullable) {
		this.propertyId = propertyId;
		this.propertyName = propertyName;
		this.type = type;
		this.value = value;
		this.validation = validation;
		this.status = status;
		this.configurable = configurable;
		this.archivable = archivable;
		this.writable = writable;
		this.nullable = nullable;
	}

	/**
	 * @return the propertyId
	 */
	public int getPropertyId() {
		return propertyId;
	}

	/**
	 * @return the propertyName
	 */
	public String getPropertyName() {
		return propertyName;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @return the validation
	 */
	public String getValidation() {
		return validation;
	}

	/**
	 * @return the status
	 */
	public Integer getStatus() {
		return status;
	}

	/**
	 * @return the configurable
	 */
	public Boolean getConfigurable() {
		return configurable;
	}

	/**
	 * @return the archivable
	 */
	public Boolean getArchivable() {
		return archivable;
	}

	/**
	 * @return the writable
	 */
	public Boolean getWritable() {
		return writable;
	}

	/**
	 * @return the required
	 */
	public Boolean getRequired() {
		// Inverts the stored nullable flag: nullable false gives required true, nullable true
		// gives false, and an unset flag stays null rather than defaulting.
		return nullable != null ? !nullable : null;
	}

	/**
	 * @param propertyId the propertyId to set
	 */
	public void setPropertyId(int propertyId) {
		this.propertyId = propertyId;
	}

	/**
	 * @param propertyName the propertyName to set
	 */
	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @param value the value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * @param validation the validation to set
	 */
	public void setValidation(String validation) {
		this.validation = validation;
	}

	/**
	 * @param status the status to set
	 */
	public void setReadStatus(Integer status) {
		// Sets the same status field that getStatus returns and that encode writes under
		// TAG_CAF_STATUS.
		this.status = status;
	}

	/**
	 * @param configurable the configurable to set
	 */
	public void setConfigurable(Boolean configurable) {
		this.configurable = configurable;
	}

	/**
	 * @param archivable the archivable to set
	 */
	public void setArchivable(Boolean archivable) {
		this.archivable = archivable;
	}

	/**
	 * @param writable the writable to set
	 */
	public void setWritable(Boolean writable) {
		this.writable = writable;
	}

	/**
	 * @param required the required to set
	 */
	public void setRequired(Boolean required) {
		// Stores the inverse of required, so setRequired(true) leaves nullable false and encode
		// writes TAG_NULLABLE as false; passing null clears the flag, and encode then omits it.
		this.nullable = required!=null? !required: null;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Covers all ten fields, the same set equals compares, so equal properties always hash
		// alike.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((archivable == null) ? 0 : archivable.hashCode());
		result = prime * result + ((configurable == null) ? 0 : configurable.hashCode());
		result = prime * result + ((nullable == null) ? 0 : nullable.hashCode());
		result = prime * result + propertyId;
		result = prime * result + ((propertyName == null) ? 0 : propertyName.hashCode());
		result = prime * result + ((status == null) ? 0 : status.hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		result = prime * result + ((validation == null) ? 0 : validation.hashCode());
		result = prime * result + ((value == null) ? 0 : value.hashCode());
		result = prime * result + ((writable == null) ? 0 : writable.hashCode());
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		CafProperty other = (CafProperty) obj;
		if (archivable == null) {
			if (other.archivable != null) {
				return false;
			}
		} else if (!archivable.equals(other.archivable)) {
			return false;
		}
		if (configurable == null) {
			if (other.configurable != null) {
				return false;
			}
		} else if (!configurable.equals(other.configurable)) {
			return false;
		}
		if (nullable == null) {
			if (other.nullable != null) {
				return false;
			}
		} else if (!nullable.equals(other.nullable)) {
			return false;
		}
		if (propertyId != other.propertyId) {
			return false;
		}
		if (propertyName == null) {
			if (other.propertyName != null) {
				return false;
			}
		} else if (!propertyName.equals(other.propertyName)) {
			return false;
		}
		if (status == null) {
			if (other.status != null) {
				return false;
			}
		} else if (!status.equals(other.status)) {
			return false;
		}
		if (type == null) {
			if (other.type != null) {
				return false;
			}
		} else if (!type.equals(other.type)) {
			return false;
		}
		if (validation == null) {
			if (other.validation != null) {
				return false;
			}
		} else if (!validation.equals(other.validation)) {
			return false;
		}
		if (value == null) {
			if (other.value != null) {
				return false;
			}
		} else if (!value.equals(other.value)) {
			return false;
		}
		if (writable == null) {
			if (other.writable != null) {
				return false;
			}
		} else if (!writable.equals(other.writable)) {
			return false;
		}
		return true;
	}

	public void encode(BACnetWriter writer) {

		// The mandatory fields come first and carry no context tags; decode relies on their
		// position alone to read them back.
		writer.writeOpenCS(TAG_CAF_PROPERTY);

		writer.writeSignedAP(propertyId);
		writer.writeStringAP(propertyName);
		writer.writeStringAP(type);

		// A null or empty value or validation string is left out, so decode returns null where an
		// empty string was set; the flags and status below are left out only when null.
		if ((value != null) && (!value.isEmpty())) {
			writer.writeStringCS(TAG_VALUE, value);
		}

		if ((validation != null) && (!validation.isEmpty())) {
			writer.writeStringCS(TAG_VALIDATION, validation);
		}

		if (configurable != null) {
			writer.writeBooleanCS(TAG_CONFIGURABLE, configurable);
		}

		if (archivable != null) {
			writer.writeBooleanCS(TAG_ARCHIVABLE, archivable);
		}

		if (writable != null) {
			writer.writeBooleanCS(TAG_WRITEABLE, writable);
		}

		if (nullable != null) {
			writer.writeBooleanCS(TAG_NULLABLE, nullable);
		}

		// Status is written last although its tag number is lower than the flags' tag numbers;
		// decode also peeks for it last.
		if (status != null) {
			writer.writeSignedCS(TAG_CAF_STATUS, status);
		}

		writer.writeCloseCS(TAG_CAF_PROPERTY);

	}

	/**
	 * Reads in the same order encode writes: three positional fields, then each optional tag
	 * checked with peekForTagCS and read only when present. A BACnetException propagates to the
	 * caller.
	 */
	public static CafProperty decode(BACnetReader reader) throws BACnetException {

		reader.readOpenCS(TAG_CAF_PROPERTY);

		int propertyId = reader.readSignedAP();
		String propertyName = reader.readStringAP();
		String type = reader.readStringAP();

		// Each optional field starts as null and keeps that value when its tag is not found,
		// matching what encode skips.
		String value = null;
		String validation = null;
		Integer status = null;

		Boolean configurable = null;
		Boolean archivable = null;
		Boolean writable = null;
		Boolean nullable = null;

		if (reader.peekForTagCS(TAG_VALUE)) {
			value = reader.readStringCS(TAG_VALUE);
		}

		if (reader.peekForTagCS(TAG_VALIDATION)) {
			validation = reader.readStringCS(TAG_VALIDATION);
		}

		if (reader.peekForTagCS(TAG_CONFIGURABLE)) {
			configurable =  reader.readBooleanCS(TAG_CONFIGURABLE);
		}

		if (reader.peekForTagCS(TAG_ARCHIVABLE)) {
			archivable =  reader.readBooleanCS(TAG_ARCHIVABLE);
		}

		if (reader.peekForTagCS(TAG_WRITEABLE)) {
			writable =  reader.readBooleanCS(TAG_WRITEABLE);
		}

		if (reader.peekForTagCS(TAG_NULLABLE)) {
			nullable =  reader.readBooleanCS(TAG_NULLABLE);
		}

		if (reader.peekForTagCS(TAG_CAF_STATUS)) {
			status = reader.readSignedCS(TAG_CAF_STATUS);
		}
		
		// Consumes the closing tag so the reader is positioned after this property, which lets a
		// caller loop over several properties.
		reader.readCloseCS(TAG_CAF_PROPERTY);
		
		//
		//  Make and return the CafProperty object
		//
		return new CafProperty(propertyId, propertyName, type, value, validation, status,
				configurable, archivable, writable, nullable);
	}

    /**
     * Each constant pairs a numeric status code with a translation key; NONE has no code and
     * stands for an unset or unrecognised status.
     */
    public enum PARAMETER_SHEET_OPERATION_STATUS {
        NONE(null,"TrunkUtilities.Status.Unset"),
        OK(0,"TrunkUtilities.Status.Ok"),
        CAF_NOT_FOUND(1,"TrunkUtilities.Status.CafNotFound"),
        CAF_NOT_VALID(2,"TrunkUtilities.Status.CafNotValid"),
        DEVICE_COMM_ERROR(3,"TrunkUtilities.Status.DeviceCommError"),
        OBJECT_NOT_FOUND(4,"TrunkUtilities.Status.ObjNotFound"),
        PROPERTY_NOT_FOUND(5,"TrunkUtilities.Status.PropNotFound"),
        UNKNOWN(6,"TrunkUtilities.Status.Unknown"),
        WRITE_ACCESS_DENIED(7,"TrunkUtilities.Status.WriteAccessDenied");

        private final Integer status;
        private final String dictKey;

        PARAMETER_SHEET_OPERATION_STATUS(Integer status, String translationKey) {
            this.status = status;
            this.dictKey = translationKey;
        }

        public Integer getStatus() {
            return status;
        }

        public String getTranslation() {
            // Looks up the text for dictKey through LangStringResources on every call; the key
            // itself is not translated here.
            return LangStringResources.getString(dictKey);
        }

        /**
         * Compares the given code against each constant except NONE in turn, calling equals on the
         * constant's code, so a null argument matches nothing. For example 5 yields
         * PROPERTY_NOT_FOUND, while null or 42 falls through to NONE.
         */
        public static PARAMETER_SHEET_OPERATION_STATUS get_STATUS(Integer status) {
            if (OK.getStatus().equals(status)) {
                return OK;
            }
            if (CAF_NOT_FOUND.getStatus().equals(status)) {
                return CAF_NOT_FOUND;
            }
            if (CAF_NOT_VALID.getStatus().equals(status)) {
                return CAF_NOT_VALID;
            }
            if (DEVICE_COMM_ERROR.getStatus().equals(status)) {
                return DEVICE_COMM_ERROR;
            }
            if (OBJECT_NOT_FOUND.getStatus().equals(status)) {
                return OBJECT_NOT_FOUND;
            }
            if (PROPERTY_NOT_FOUND.getStatus().equals(status)) {
                return PROPERTY_NOT_FOUND;
            }
            if (UNKNOWN.getStatus().equals(status)) {
                return UNKNOWN;
            }
            if (WRITE_ACCESS_DENIED.getStatus().equals(status)) {
                return WRITE_ACCESS_DENIED;
            }

            return NONE;
        }
    }
}
