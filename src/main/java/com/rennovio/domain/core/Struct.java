package com.rennovio.domain.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * <p>
 * This is java class for Struct complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="Struct">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="structElement" type="{}StructElement" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * 
 * 
 */
public class Struct implements CanClone {

	private Collection<StructElement> structElement;

	/**
	 * Gets the value of the structElement property.
	 * 
	 */
  public Collection<StructElement> getStructElement()
  {
    return structElement;
  }

	/**
	 * Sets the value of the structElement property.
	 * 
	 */
  public void setStructElement(Collection<StructElement> structElement)
  {
    this.structElement = structElement;
  }

  public boolean equals(Object obj)
  {
    if(obj instanceof Struct){
      Struct other = (Struct)obj;
      return equals(getStructElement(), other.getStructElement());
    } else {
      return false;
    }
  }
  private boolean equals(Object obj1, Object obj2)
  {
    return (obj1 == null)? obj2 == null: obj1.equals(obj2);
  }
  public Object clone() throws CloneNotSupportedException 
  {
    // Starts from a shallow copy, then gives the clone its own list so the two never share
    // elements.
    Struct ret = (Struct)super.clone();
    if(null != structElement){
      // The copy is always an ArrayList whatever the source collection type, and keeps the
      // source's iteration order.
      ret.structElement = new ArrayList<StructElement>();
      Iterator<StructElement> iter = structElement.iterator();
      while(iter.hasNext()){
        ret.structElement.add((StructElement)iter.next().clone());
      }
    }
    return ret;
  }

  /**
   * Hash of the element collection, consistent with equals().
   */
  public int hashCode() {
    return (structElement == null) ? 0 : structElement.hashCode();
  }

}
