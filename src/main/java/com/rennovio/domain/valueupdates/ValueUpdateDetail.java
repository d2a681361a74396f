/*
 * Immutable record of one decoded value update for an alias: the attribute value, optional
 * priority and reliability, data type, display data and an error status.
 * ValueUpdateEncoder.Encoder builds it while decoding and reads it back while encoding,
 * ValueUpdateDetailConverter turns it into a Property, and formatForLogging renders it for logs.
 * Priority and reliability arrive as nullable Longs and are stored as Optional wrappers. equals
 * and hashCode compare the same seven fields, so two details with the same content are
 * interchangeable as map keys.
 */
package com.rennovio.domain.valueupdates;

import com.rennovio.bacnet.BACnetValue;
import com.rennovio.bacnet.Optional;
import com.rennovio.domain.displaydata.DisplayDataDetail;

public class ValueUpdateDetail {

	/**
	 * Error status meaning success; the encoder writes the attribute branch only when errorStatus
	 * equals this, and any other value makes it write the error-only form.
	 */
	public static final int OK = 0;

	private final long alias;

	private final BACnetValue attributeValue;

	/**
	 * Stored as an Optional rather than a nullable Long; getPriority unwraps it with
	 * getValueOrDefault.
	 */
	private final Optional<Long> priority;

	private final Optional<Long> reliability;

	private final int attributeDataType;
	private final DisplayDataDetail displayData;
	private final int errorStatus;

	/**
	 * A null priority or reliability is recorded as Optional.MISSING_VALUE, so the decoder can
	 * pass the nulls it keeps for absent tags straight through.
	 */
	public ValueUpdateDetail(long alias, BACnetValue attributeValue, Long priority, Long reliability,
			int attributeDataType, DisplayDataDetail displayData, int errorStatus) {
		this.alias = alias;
		this.attributeValue = attributeValue;
		this.priority = priority != null ? Optional.valueOf(priority) : Optional.MISSING_VALUE;
		this.reliability = reliability != null ? Optional.valueOf(reliability) : Optional.MISSING_VALUE;
		this.attributeDataType = attributeDataType;
		this.displayData = displayData;
		this.errorStatus = errorStatus;
	}

	/*
	 * (non-Javadoc)
	 * 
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
		// Exact class match rather than instanceof, so an instance of a subclass is never equal to
		// a plain ValueUpdateDetail.
		if (getClass() != obj.getClass()) {
			return false;
		}
		ValueUpdateDetail other = (ValueUpdateDetail) obj;
		if (alias != other.alias) {
			return false;
		}
		if (attributeDataType != other.attributeDataType) {
			return false;
		}
		if (attributeValue == null) {
			if (other.attributeValue != null) {
				return false;
			}
		} else if (!attributeValue.equals(other.attributeValue)) {
			return false;
		}
		if (displayData == null) {
			if (other.displayData != null) {
				return false;
			}
		} else if (!displayData.equals(other.displayData)) {
			return false;
		}
		if (errorStatus != other.errorStatus) {
			return false;
		}
		// Priority and reliability are compared through their Optional wrappers, so a missing
		// value only equals another missing value as far as Optional.equals allows.
		if (priority == null) {
			if (other.priority != null) {
				return false;
			}
		} else if (!priority.equals(other.priority)) {
			return false;
		}
		if (reliability == null) {
			if (other.reliability != null) {
				return false;
			}
		} else if (!reliability.equals(other.reliability)) {
			return false;
		}
		return true;
	}

	/**
	 * @return the alias
	 */
	public long getAlias() {
		return alias;
	}

	/**
	 * @return the attributeDataType
	 */
	public int getAttributeDataType() {
		return attributeDataType;
	}

	/**
	 * @return the attributeValue
	 */
	public BACnetValue getAttributeValue() {
		return attributeValue;
	}

	/**
	 * @return the displayData
	 */
	public DisplayDataDetail getDisplayData() {
		return displayData;
	}

	/**
	 * @return the errorStatus
	 */
	public int getErrorStatus() {
		return errorStatus;
	}

	/**
	 * @return the priority
	 */
	public Long getPriority() {
		return priority.getValueOrDefault();
	}

	/**
	 * @return the reliability
	 */
	public Long getReliability() {
		return reliability.getValueOrDefault();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the 64-bit alias into 32 bits by XORing its halves, e.g. alias 0x0000000100000002
		// gives 1 ^ 2 = 3 after the int cast.
		result = prime * result + (int) (alias ^ (alias >>> 32));
		result = prime * result + attributeDataType;
		result = prime * result + ((attributeValue == null) ? 0 : attributeValue.hashCode());
		result = prime * result + ((displayData == null) ? 0 : displayData.hashCode());
		result = prime * result + errorStatus;
		result = prime * result + ((priority == null) ? 0 : priority.hashCode());
		result = prime * result + ((reliability == null) ? 0 : reliability.hashCode());
		return result;
	}

	/**
	 * Builds a multi-line, tab-indented dump with one field per line; priority and reliability are
	 * not included.
	 */
	public String formatForLogging(){
		StringBuffer sb = new StringBuffer();
		sb.append("ValueUpdateDetail: \n");
		sb.append("\tAlias: " + getAlias() + "\n");
		sb.append("\tAttributeDataType: " + getAttributeDataType() + "\n");
		
		// A null value is printed as the literal text null instead of calling toString on it.
		if(null != getAttributeValue())
			sb.append("\tValue: " + getAttributeValue().toString() + "\n");
		else
			sb.append("\tValue: " + "null" + "\n");
		
		// Display data is expanded field by field, including each attribute flag, because only its
		// attribute data type, flags, name, category and status are shown; otherwise a single null
		// line is written.
		if(null != getDisplayData()){
			sb.append("\tDisplayData (AttributeDataType): " + getDisplayData().getAttributeDataType() + "\n");
			sb.append("\tDisplayData (AttributeFlags.isConfigurable): " + getDisplayData().getAttributeFlags().isConfigurable() + "\n");
			sb.append("\tDisplayData (AttributeFlags.isPmiRefresh): " + getDisplayData().getAttributeFlags().isPmiRefresh() + "\n");
			sb.append("\tDisplayData (AttributeFlags.isPrioritized): " + getDisplayData().getAttributeFlags().isPrioritized() + "\n");
			sb.append("\tDisplayData (AttributeFlags.isValueNotRequired): " + getDisplayData().getAttributeFlags().isValueNotRequired() + "\n");
			sb.append("\tDisplayData (AttributeFlags.isWriteable): " + getDisplayData().getAttributeFlags().isWriteable() + "\n");
			sb.append("\tDisplayData (AttributeName): " + getDisplayData().getAttributeName() + "\n");
			sb.append("\tDisplayData (Category): " + getDisplayData().getCategory() + "\n");
			sb.append("\tDisplayData (AttributeStatus): " + getDisplayData().getAttributeStatus() + "\n");
		}
		else
			sb.append("\tDisplayData - " + "null" + "\n");
		
		sb.append("\tErrorStatus: " + getErrorStatus() + "\n");
		return sb.toString();
	}

}
