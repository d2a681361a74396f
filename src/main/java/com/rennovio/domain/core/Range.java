package com.rennovio.domain.core;

/**
 * <p>
 * This is java class for Range complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="Range">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="lowLimit"      type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="hiLimit"       type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="lowLimitPropId" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="hiLimitPropId" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="zeroAllowed"   type="{http://www.w3.org/2001/XMLSchema}int" 
 *                                                                default="1" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * 
 * 
 */
public class Range {

	/**
	 * Limits are kept as strings and never parsed or checked against each other here.
	 */
	private String	lowLimit;

	private String	hiLimit;

	private String	lowLimitPropId;

	private String	hiLimitPropId;

	/**
	 * Defaults to 1 to match the schema default; any non-zero value counts as allowed.
	 */
	private int	zeroAllowed	= 1;

	/**
	 * Gets the value of the lowLimit property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getLowLimit() {
		return lowLimit;
	}

	/**
	 * Sets the value of the lowLimit property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setLowLimit(String value) {
		this.lowLimit = value;
	}

	/**
	 * Sets the value of the hiLimit property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setHiLimit(String value) {
		this.hiLimit = value;
	}

	/**
	 * Gets the value of the hiLimit property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getHiLimit() {
		return hiLimit;
	}

	/**
	 * Sets the value of the lowLimitPropId property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setLowLimitPropId(String value) {
		this.lowLimitPropId = value;
	}

	/**
	 * Gets the value of the lowLimitPropId property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getLowLimitPropId() {
		return lowLimitPropId;
	}

	/**
	 * Sets the value of the hiLimitPropId property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setHiLimitPropId(String value) {
		this.hiLimitPropId = value;
	}

	/**
	 * Gets the value of the hiLimitPropId property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getHiLimitPropId() {
		return hiLimitPropId;
	}
	/**
	 * Sets the value of the zeroAllowed property.
	 * 
	 */
	public void setZeroAllowed(int value) {
		this.zeroAllowed = value;
	}
	/**
	 * Gets the value of the zeroAllowed property.
	 * 
	 */
	public int getZeroAllowed() {
		return zeroAllowed;
	}

	public boolean isZeroAllowed() {
		// Any value other than 0, including negatives, means zero is allowed.
		return getZeroAllowed() != 0;
	}

  public boolean equals(Object obj) {
    if(obj instanceof Range) {
      Range other = (Range)obj;
      // zeroAllowed is compared as a number; the other four are null-safe string comparisons.
      return equals(getLowLimit(), other.getLowLimit()) &&
      equals(getHiLimit(), other.getHiLimit()) &&
      equals(getLowLimitPropId(), other.getLowLimitPropId()) &&
      equals(getHiLimitPropId(), other.getHiLimitPropId()) &&
      getZeroAllowed() == other.getZeroAllowed();
    } else {
      return false;
    }
  }

  private boolean equals(Object obj1, Object obj2) {
    return (obj1 == null)? obj2 == null: obj1.equals(obj2);
  }

  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("Range [");
    if (hiLimit != null)
      builder.append("hiLimit=").append(hiLimit).append(", ");
    if (hiLimitPropId != null)
      builder.append("hiLimitPropId=").append(hiLimitPropId).append(", ");
    if (lowLimit != null)
      builder.append("lowLimit=").append(lowLimit).append(", ");
    if (lowLimitPropId != null)
      builder.append("lowLimitPropId=").append(lowLimitPropId).append(", ");
    builder.append("zeroAllowed=").append(zeroAllowed);
    builder.append("]");
    return builder.toString();
  }

  /**
   * Hash over the same fields that equals() compares.
   */
  public int hashCode() {
    int result = zeroAllowed;
    result = 31 * result + (lowLimit == null ? 0 : lowLimit.hashCode());
    result = 31 * result + (hiLimit == null ? 0 : hiLimit.hashCode());
    result = 31 * result + (lowLimitPropId == null ? 0 : lowLimitPropId.hashCode());
    result = 31 * result + (hiLimitPropId == null ? 0 : hiLimitPropId.hashCode());
    return result;
  }

}
