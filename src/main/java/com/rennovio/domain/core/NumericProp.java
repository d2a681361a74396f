package com.rennovio.domain.core;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import java.util.Objects;

/**
 * <p>
 * This is java class for NumericProp complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="NumericProp">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="range"   type="{}Range" minOccurs="0"/>
 *         &lt;element name="cov"     type="{}Cov" minOccurs="0"/>
 *         &lt;element name="unit"    type="{}Unit" minOccurs="0"/>
 *         &lt;element name="precision" type="{}Precision" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * 
 * 
 */
public class NumericProp
{
  private Range     range;

  private Cov       cov;

  private Unit      unit;

  private Precision precision;
  
	private static final short	UNIT_TAG = 1;
	private static final short	PRECISION_TAG = 2;

  
// Leaves all items unset
  public NumericProp()
  {
  }
  
// Long.MAX_VALUE marks an absent unit or precision
	public NumericProp(long enumOfUnits, long enumOfPrecision)
		{
    		// Long.MAX_VALUE leaves the unit null instead of storing it.
    		if(enumOfUnits != Long.MAX_VALUE)
    		  {
    		    this.unit = new Unit();
    		    this.unit.setContent(
    		    String.valueOf(enumOfUnits));
    		  }
    		if(enumOfPrecision != Long.MAX_VALUE)
    		  {
    		    this.precision = new Precision();
    		    this.precision.setContent(
    		      String.valueOf(enumOfPrecision));
    		  }
    }
  /**
	 * Gets the value of the range property.
	 * 
	 * @return possible object is {@link Range }
	 * 
	 */
  public Range getRange()
  {
    return range;
  }

	/**
	 * Sets the value of the range property.
	 * 
	 * @param value
	 *              allowed object is {@link Range }
	 * 
	 */
  public void setRange(Range value)
  {
    this.range = value;
  }

	/**
	 * Sets the value of the cov property.
	 * 
	 * @param value
	 *              allowed object is {@link Cov }
	 * 
	 */
  public void setCov(Cov value)
  {
    this.cov = value;
  }

	/**
	 * Gets the value of the cov property.
	 * 
	 * @return possible object is {@link Cov }
	 * 
	 */
  public Cov getCov()
  {
    return cov;
  }


	/**
	 * Sets the value of the unit property.
	 * 
	 * @param value
	 *              allowed object is {@link Unit }
	 * 
	 */
  public void setUnit(Unit value)
  {
    this.unit = value;
  }

	/**
	 * Gets the value of the unit property.
	 * 
	 * @return possible object is {@link Unit }
	 * 
	 */
  public Unit getUnit()
  {
    return unit;
  }

  /**
   * Returns an empty string rather than null when no unit is set.
   */
  public String getUnitsString()    {
       if(this.unit != null){
    	 return this.unit.getFormattedString(); 
       }
       else{
    	 return "";  
       }
    }
	/**
	 * Sets the value of the precision property.
	 * 
	 * @param value
	 *              allowed object is {@link Precision }
	 * 
	 */
  public void setPrecision(Precision value)
  {
    this.precision = value;
  }

	/**
	 * Gets the value of the precision property.
	 * 
	 * @return possible object is {@link Precision }
	 * 
	 */
  public Precision getPrecision()
  {
    return precision;
  }
  public boolean equals(Object obj)
  {
    if(obj instanceof NumericProp)
    {
      NumericProp other = (NumericProp)obj;
      return equals(range, other.range) &&
        equals(cov, other.cov) &&
        equals(unit, other.unit) &&
        equals(precision, other.precision);
    } else 
    {
      return false;
    }
  }
  
  private boolean equals(Object obj1, Object obj2)
  {
    return (obj1 == null)? obj2 == null: obj1.equals(obj2);
  }
  
  /**
   * Decode the NumericProp object
   * 
   * @param reader
   * @return NumericProp
   * @throws BACnetException
   */
	static public NumericProp decode(BACnetReader reader) throws BACnetException 
		{
			// Long.MAX_VALUE stands for a tag that is absent; the constructor then leaves that
			// item null.
			long enumOfUnits			= Long.MAX_VALUE;
			long enumOfPrecision	= Long.MAX_VALUE;
	
			// Context specific tag 1
			if (reader.peekForTagNumberCS() == NumericProp.UNIT_TAG)
			{
				enumOfUnits = reader.readEnumCS(NumericProp.UNIT_TAG);
			}
	
			// Context specific tag 2
			if (reader.peekForTagNumberCS() == NumericProp.PRECISION_TAG)
			{
				enumOfPrecision = reader.readEnumCS(NumericProp.PRECISION_TAG);
			}
	
	        return new NumericProp(enumOfUnits, enumOfPrecision);
		}
	
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("NumericProp [");
    if (cov != null)
      builder.append("cov=").append(cov).append(", ");
    if (precision != null)
      builder.append("precision=").append(precision).append(", ");
    if (range != null)
      builder.append("range=").append(range).append(", ");
    if (unit != null)
      builder.append("unit=").append(unit);
    builder.append("]");
    return builder.toString();
  }

  /**
   * Content hash, consistent with equals().
   */
  public int hashCode() {
    return Objects.hash(range, cov, unit, precision);
  }

	}
