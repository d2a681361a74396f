package com.rennovio.domain.core;

/*
 * This is java class for BooleanPointer
 * 
 * <pre>
 * &lt;complexType name="BooleanPointer">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="value" type="{http://www.w3.org/2001/XMLSchema}boolean"          minOccurs="0" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="nil"  type="{http://www.w3.org/2001/XMLSchema}boolean"         default="false" />
 *       &lt;attribute name="type" type="{http://www.w3.org/2001/XMLSchema}token" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * 
 * Simple POJO class to map boolean items
 */

public class BooleanPointer extends TypePointer
{

  /**
   * Null whenever the pointer is nil; setValue keeps the two in step.
   */
  private Boolean value;

  /**
   * A fresh pointer is nil until a value is set.
   */
  public BooleanPointer()
  {
    super();
    setNil(true); 
  }
  
  public BooleanPointer(Boolean value)
  {
    // No setNil(true) first: setValue derives nil from the argument, so new BooleanPointer(null)
    // is nil.
    setValue(value);
  }
  
	/**
	 * Gets the value of the value property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
  
  public Boolean getValue()
  {
    // Reports null when nil even if a value field was left behind.
    return isNil() ? null : this.value;
  }

	/**
	 * Sets the value of the value property.
	 * 
	 * @param value
	 *              allowed object is {@link Boolean }
	 * 
	 */
  public void setValue(Boolean value)
  {
    this.value = value;
    if(value == null)
    {
      setNil(true);
    } else {
      setNil(false);
    }      
    
  }
  public boolean equals(Object obj)
  {
    if(obj instanceof BooleanPointer)
    {
      BooleanPointer other = (BooleanPointer)obj;
      // Compares only getValue, so the nil flag counts only through the null it yields. Two nil
      // pointers are equal.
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
    BooleanPointer retVal = new BooleanPointer();
    // This copied flag is then overwritten by setValue, which sets nil from the value, so the
    // copy's flag always matches its value.
    retVal.setNil(this.isNil());
    if(getValue() == null){
      retVal.setValue(null);
    } else {
      retVal.setValue(Boolean.valueOf(getValue().booleanValue()));
    }    
    return retVal;
	}
	
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("BooleanPointer [");
    // Prints the raw field, not getValue, so a leftover value shows even when nil.
    builder.append("value=").append(value);
    builder.append("]");
    return builder.toString();
  }

  public int hashCode() {
    // value is not folded in, so pointers with different values may share a hash, which equals
    // allows.
    return super.hashCode();
  }
}
