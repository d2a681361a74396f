package com.rennovio.domain.core;

/*
 * This is java class for DoublePointer
 * 
 * <pre>
 * &lt;complexType name="DoublePointer">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="value" type="{http://www.w3.org/2001/XMLSchema}double"          minOccurs="0" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="nil"  type="{http://www.w3.org/2001/XMLSchema}boolean"         default="false" />
 *       &lt;attribute name="type" type="{http://www.w3.org/2001/XMLSchema}token" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * 
 * Simple POJO class to map double items
 */

public class DoublePointer extends TypePointer
{

  /**
   * Null whenever the pointer is nil; setValue keeps the two in step.
   */
  private Double value;

  /**
   * A fresh pointer is nil until a value is set.
   */
  public DoublePointer()
  {
    super();
    setNil(true); 
  }
  
  /**
   * setValue also sets nil, so new DoublePointer(null) is nil just like the no-argument
   * constructor.
   */
  public DoublePointer(Double value)
  {
    setValue(value);
  }
  
	/**
	 * Gets the value of the value property.
	 * 
	 * @return possible object is {@link Double }
	 * 
	 */
  
  public Double getValue()
  {
    // Reports null when nil even if a value field was left behind.
    return isNil() ? null : this.value;
  }

	/**
	 * Sets the value of the value property.
	 * 
	 * @param value
	 *              allowed object is {@link Double }
	 * 
	 */
  public void setValue(Double value)
  {
    this.value = value;
    // Setting a value always clears nil and setting null always sets it, so nil and a null value
    // go together unless setNil is called directly.
    if(value == null)
    {
      setNil(true);
    } else {
      setNil(false);
    }      
    
  }
  public boolean equals(Object obj)
  {
    // Only getValue is compared, so any two nil pointers are equal whatever value field they hold.
    if(obj instanceof DoublePointer)
    {
      DoublePointer other = (DoublePointer)obj;
      return
        (equals(this.getValue(), other.getValue())); 
    } else 
      {
        return false;
      }
  }
  
  public Object clone() throws CloneNotSupportedException 
	{
    // Builds a new pointer instead of using super.clone(), so fields of TypePointer other than nil
    // are not copied.
    DoublePointer retVal = new DoublePointer();
    retVal.setNil(this.isNil());
    if(getValue() == null){
      retVal.setValue(null);
    } else {
      retVal.setValue(Double.valueOf(getValue().doubleValue()));
    }    
    return retVal;
	}
	
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("DoublePointer [");
    // Prints the raw field rather than getValue, so a nil pointer can still show a leftover value.
    builder.append("value=").append(value);
    builder.append("]");
    return builder.toString();
  }

  public int hashCode() {
    return super.hashCode();
  }
}
