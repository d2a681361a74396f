package com.rennovio.domain.core;

/*
 * This is java class for Oid
 * 
 * <pre>
 * &lt;complexType name="Oid">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="oid"   type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"  maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="nil"   type="{http://www.w3.org/2001/XMLSchema}boolean"  default="false" />
 *       &lt;attribute name="type" type="{http://www.w3.org/2001/XMLSchema}token" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * 
 * Simple POJO class to map Oid items
 */

public class Oid extends TypePointer
{

  private String oid = "";
  
  public String getOid()
  {
    // A nil Oid reports null although the field starts as an empty string.
    return isNil() ? null: this.oid;
  }
 
  /**
   * Null marks the Oid nil; any other value, including an empty string, makes it non-nil.
   */
  public void setOid(String value)
  {
    if(value == null)
    {
      setNil(true);
    } else {
      setNil(false);
    }
    this.oid = value;
  }


  public boolean equals(Object obj)
  {
    if(obj instanceof Oid){
      Oid other = (Oid)obj;
      return equals(getOid(), other.getOid());
    } else 
    {
      return false;
    }
  }


  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("Oid [");
    builder.append("oid=").append(oid);
    builder.append("]");
    return builder.toString();
  }

  /**
   * Hash of the oid text, consistent with equals().
   */
  public int hashCode() {
    return getOid() == null ? 0 : getOid().hashCode();
  }
}
