package com.rennovio.domain.core;

/**
 * <p>
 * This is Java class for ObjRefProp complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ObjRefProp">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="propertyFilter" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="classItem" type="{}ClassItem" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * 
 * 
 */
public class ObjRefProp {

	/**
	 * Stays 0 until set; there is no separate marker for an absent filter.
	 */
	private int			propertyFilter;
	private ClassItem[]	classItem;

	/**
	 * Gets the value of the propertyFilter property.
	 * 
	 */
	public int getPropertyFilter() {
		return propertyFilter;
	}

	/**
	 * Sets the value of the propertyFilter property.
	 * 
	 */
	public void setPropertyFilter(int value) {
		this.propertyFilter = value;
	}

	/**
	 * Sets the classItem property.
	 */
	public void setClassItem(ClassItem[] classItem) {
		// Stores the caller's array itself, so later changes to it show through the getter.
		this.classItem = classItem;
	}

	/**
	 * Gets the value of the classItem property.
	 * 
	 */
	public ClassItem[] getClassItem() {
		return classItem;
	}

}
