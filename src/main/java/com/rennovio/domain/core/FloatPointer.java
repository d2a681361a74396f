package com.rennovio.domain.core;

/*
 * This is java class for FloatPointer
 * 
 * <pre>
 * &lt;complexType name="FloatPointer">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="value" type="{http://www.w3.org/2001/XMLSchema}float"          minOccurs="0" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="nil"  type="{http://www.w3.org/2001/XMLSchema}boolean"         default="false" />
 *       &lt;attribute name="type" type="{http://www.w3.org/2001/XMLSchema}token" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * 
 * Simple POJO class to map float items
 */

public class FloatPointer extends TypePointer
{

  /**
   * Null whenever the pointer is nil; setValue keeps the two in step.
   */
  private Float value;

  /**
   * A fresh pointer is nil until a value is set.
   */
  public FloatPointer()
  {
    super();
    setNil(true); 
  }
  
  /**
   * Goes through setValue, so passing null still leaves the pointer nil.
   */
  public FloatPointer(Float value)
  {
    setValue(value);
  }
  
	/**
	 * Gets the value of the value property.
	 * 
	 * @return possible object is {@link Float }
	 * 
	 */
  
  public Float getValue()
  {
    // Reports null when nil even if a value field was left behind.
    return isNil() ? null : this.value;
  }

	/**
	 * Sets the value of the value property.
	 * 
	 * @param value
	 *              allowed object is {@link Float }
	 * 
	 */
  public void setValue(Float value)
  {
    // The field is written even for null, so clearing drops the old number instead of keeping it
    // behind the flag.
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
    // Only getValue() is compared, so any two nil pointers are equal, and inherited state other
    // than nil plays no part.
    if(obj instanceof FloatPointer)
    {
      FloatPointer other = (FloatPointer)obj;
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
    FloatPointer retVal = new FloatPointer();
    retVal.setNil(this.isNil());
    // getValue() is null when nil, so a nil source gives a nil copy even if its value field still
    // holds a number.
    if(getValue() == null){
      retVal.setValue(null);
    } else {
      retVal.setValue(Float.valueOf(getValue().floatValue()));
    }    
    return retVal;
	}
	
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("FloatPointer [");
    // Prints the raw field rather than getValue(), so a pointer made nil through setNil can still
    // show a number.
    builder.append("value=").append(value);
    builder.append("]");
    return builder.toString();
  }

  public int hashCode() {
    return super.hashCode();
  }
}
