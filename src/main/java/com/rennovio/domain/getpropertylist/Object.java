package com.rennovio.domain.getpropertylist;

import java.util.Collection;

/**
 * Carries the same simple name as java.lang.Object, so other code in this package that means the
 * root type must write java.lang.Object in full.
 */
public class Object {
	private String
	ref;
	private Integer
	classid;
	private Double
	classVersion;
	private Collection<Property>
	property;
	/**
	 * Defaults to 5 for every new instance; callers that need another category must set it.
	 */
	private Integer
	itemCategory = new Integer(5);


	/**
	 * @return Returns the ref.
	 */
	public String getRef() {
		return ref;
	}

	/**
	 * @param ref The ref to set.
	 */
	public void setRef(String ref) {
		this.ref = ref;
	}

	/**
	 * @param classid The Class ID to set.
	 */
	public void setClassid(Integer classid) {
		this.classid = classid;
	}
	
	/**
	 * @return Returns the ClassId
	 */
	public Integer getClassid() {
		return classid;
	}

	/**
	 * @param classVersion The classVersion to set.
	 */
	public void setClassVersion(Double classVersion) {
		this.classVersion = classVersion;
	}

	/**
	 * @return Returns the classVersion.
	 */
	public Double getClassVersion() {
		return this.classVersion;
	}
	
	/**
	 * @param property The property to set.
	 */
	public void setProperty(Collection<Property> property){
		this.property = property;
	}	
	/**
	 * @return Returns the properties.
	 */
	public Collection<Property> getProperty(){
		return this.property;
	}	

	/**param itemCategory the itemCategory to set
	*/
	public void setItemCategory(Integer itemCategory) {
		this.itemCategory = itemCategory;
	}

	/**@return Returns the itemCategory.
	*/
	public Integer getItemCategory() {
		return this.itemCategory;
	}

}
