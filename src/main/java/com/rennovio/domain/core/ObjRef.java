package com.rennovio.domain.core;

/*
 * This is java class for ObjRef
 *
  * <pre>
  * &lt;complexType name="ObjRef">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="objRef"   type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="BACoid"   type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="address" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="devBACoid" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="itemName"  type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="nil"   type="{http://www.w3.org/2001/XMLSchema}boolean"  default="false" />
 *       &lt;attribute name="type" type="{http://www.w3.org/2001/XMLSchema}token" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
  * 
  * Simple POJO class to map ObjRef items
  */

public class ObjRef extends TypePointer
{

  /**
   * Starts empty, not null, so isNil() on a new object still depends only on the nil flag until
   * something is set.
   */
  private String objRef = "";
  
  private String BACoid;
  
  private String address;
  
  private String devBACoid;
  
  private String itemName;
  
  public ObjRef()
  {
    super();
    setNil(true);
  }
  
  public boolean equals(Object obj)
  {
    if(obj instanceof ObjRef) {
      ObjRef other = (ObjRef)obj;
      return equals(getObjRef(), other.getObjRef()) &&
        equals(getBACoid(), other.getBACoid()) &&
        equals(getAddress(), other.getAddress()) &&
        equals(getDevBACoid(), other.getDevBACoid()) &&
        equals(getItemName(), other.getItemName());
    } else 
      {
        return false;
      }
  }

	/**
	 * Gets the value of the objRef property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
  
  public String getObjRef()
  {
    return isNil() ? null : this.objRef;
  }

	/**
	 * Sets the value of the objRef property.
	 * 
	 * @param value
	 *              allowed object is {@link String }
	 * 
	 */
  
  public void setObjRef(String value)
  {
    // Any setter clears the nil flag, even when given null; isNil() then falls back to the field
    // checks.
    this.setNil(false);
    this.objRef = value;
  }
	/**
	 * Sets the value of the BACoid property.
	 * 
	 * @param value
	 *              allowed object is {@link String }
	 */
	public void setBACoid(String value) 
	  {
	    this.setNil(false);
	    this.BACoid = value;
	  }
	/**
	 * Gets the value of the BACoid property.
	 * 
	 * @return possible object is {@link String }
	 */
  public String getBACoid()
  {
    return BACoid;
  }
	/**
	 * Sets the value of the address property.
	 * 
	 * @param value
	 *              allowed object is {@link String }
	 */
	public void setAddress(String value) 
	  {
	    this.setNil(false);
	    this.address = value;
	  }
	/**
	 * Gets the value of the address property.
	 * 
	 * @return possible object is {@link String }
	 */
  public String getAddress()
  {
    return address;
  }
	/**
	 * Sets the value of the devBACoid property.
	 * 
	 * @param value
	 *              allowed object is {@link String }
	 */
	public void setDevBACoid(String value)
	{
	    this.setNil(false);
	    this.devBACoid = value;
	}
	/**
	 * Gets the value of the devBACoid property.
	 * 
	 * @return possible object is {@link String }
	 */
  public String getDevBACoid()
  {
    return devBACoid;
  }
	/**
	 * Sets the value of the itemName property.
	 * 
	 * @param value
	 *              allowed object is {@link String }
	 */
  public void setItemName(String value)
  {
    this.setNil(false);
    this.itemName = value;
  }
  
	/**
	 * Gets the value of the itemName property.
	 * 
	 * @return possible object is {@link String }
	 */
  public String getItemName()
  {
    return itemName;
  }
  
  /**
   * Nil when the flag is set, or when objRef, BACoid and devBACoid are all null; address and
   * itemName alone never make it non-nil.
   */
  public boolean isNil()
  {
    if(super.isNil() == true)
    {
      return true;
    }
    if(this.objRef != null)
    {
      return false;
    }
    // Reached only with objRef null, as after setObjRef(null).
    return BACoid == null && this.devBACoid == null;
  }
  
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("ObjRef [");
    builder.append("BACoid=").append(BACoid).append(", ");
    builder.append("address=").append(address).append(", ");
    builder.append("devBACoid=").append(devBACoid).append(", ");
    builder.append("itemName=").append(itemName).append(", ");
    builder.append("objRef=").append(objRef).append("]");
    return builder.toString();
  }

  /**
   * Mixes in the base hash, so whether equal objects hash alike depends on TypePointer.
   */
  public int hashCode() {
    final int prime = 31;
    int result = super.hashCode();
    result = prime * result + ((BACoid == null) ? 0 : BACoid.hashCode());
    result = prime * result + ((address == null) ? 0 : address.hashCode());
    result = prime * result + ((devBACoid == null) ? 0 : devBACoid.hashCode());
    result = prime * result + ((itemName == null) ? 0 : itemName.hashCode());
    result = prime * result + ((objRef == null) ? 0 : objRef.hashCode());
    return result;
  }

}
