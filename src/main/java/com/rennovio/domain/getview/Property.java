package com.rennovio.domain.getview;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.Errorable;
import com.rennovio.domain.core.Struct;
import com.rennovio.domain.core.StructElement;
import com.rennovio.domain.core.ValueList;
import com.rennovio.domain.type.DataTypeFactory;

import java.util.ArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Property implements Cloneable, Errorable {
	private static final Logger logger = LogManager.getLogger(Property.class);
	private Data data;
	private com.rennovio.domain.core.Error error;
	private Integer id;
	private String label;
	private String name;
	private Integer status = new Integer(0);
	private Integer dStatus = new Integer(0);
	private Integer arrayIndex;
	private Boolean w;
	private Boolean c;
	private Boolean z;
	private Boolean n;
	private Integer priority;
	private Integer reliability;
    private Boolean f;
    private String objectReference;
    
    public Property() {
    }
    
	public Property(
		Data data,
		Integer id,
		String name){
		this.data = data;
		this.id = id;
		this.name = name;
	}

    public Property(Data data, Integer id) {
    	this(data,id,"");
    }

    /**
     * Builds a list-of property with an empty struct array, ready for addStruct to append to.
     */
    public static Property createProperty(int id) {
        Property zp = new Property();
        Data zdata = new Data();
        ValueList zvl = new ValueList();

        zvl.setStruct(new Struct[0]);
        zdata.setListof(zvl);
        zp.setData(zdata);
        zp.setId(new Integer(id));
        return zp;
    }    
    
	/**
	 * @param data The data to set.
	 */
	public void setData(Data data) {
		this.data = data;
	}


	/**
	 * @param error The error to set.
	 */
	public void setError(com.rennovio.domain.core.Error error){
		this.error = error;
	}
	

	/**
	 * @param id The id to set.
	 */
	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * @param label The label to set.
	 */
	public void setLabel(String label){
		this.label = label;
	}

	/**
	 * @param name The name to set.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param status The status to set.
	 */
	public void setStatus(Integer status) {
		this.status = status;
	}

	/**
	 * @param arrayIndex The arrayIndex to set.
	 */
	public void setArrayIndex(Integer arrayIndex) {
		this.arrayIndex = arrayIndex;
	}

	/**
	 * @param w The w to set.
	 */
	public void setW(Boolean w){
       	this.w = w;
    }
    
	public void setC(Boolean c){
       	this.c = c;
    }
    
	/**
	 * @param z The z to set.
	 */
	public void setZ(Boolean z){
       	this.z = z;
    }

	/**
	 * @param n The n to set.
	 */
	public void setN(Boolean n){
       	this.n = n;
    }

	/**
	 * @param priority The priority value to set.
	 */
	public void setPriority(Integer priority){
       	this.priority = priority;
    }

	/**
	 * @param reliability The reliability value to set.
	 */
	public void setReliability(Integer reliability){
       	this.reliability = reliability;
    }
    
    /**
     * Method setObjectReference.
     * @param objectReference The objectReference to set.
     */
    public void setObjectReference(String objectReference){
       	this.objectReference = objectReference;
    }	
    
    /**
     * Method setF.
     * @param f The f to set.
     */
    public void setF(Boolean f) {
        this.f = f;
    }
    
	/**
	 * @return Returns the data.
	 */
	public Data getData() {
		return data;
	}

	/**
	 * @see com.rennovio.domain.core.Errorable#getError()
	 */
	public com.rennovio.domain.core.Error getError() {
		return error;
	}

	/**
	 * @return Returns the id.
	 */
	public Integer getId() {
		return id;
	}
	
	/**
	 * @return Returns the label.
	 */
	public String getLabel() {
		return label;
	}
	
	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return Returns the status.
	 */
	public Integer getStatus() {
		return status;
	}

	/**
	 * @return Returns the arrayIndex.
	 */
	public Integer getArrayIndex() {
		return arrayIndex;
	}

	/**
	 * @return Returns the w value.
	 */
	public Boolean getW(){
		return w;
 	}
 	
	public Boolean getC(){
		return c;
 	}

 	/**
	 * @return Returns the z value.
	 */
	public Boolean getZ(){
		return z;
 	}

	/**
	 * @return Returns the n value.
	 */
	public Boolean getN(){
		return n;
 	}
 	
	/**
	 * @return Returns the priorty value.
	 */
	public Integer getPriority(){
		return priority;
 	}
 	
	/**
	 * @return Returns the reliability value.
	 */
	public Integer getReliability(){
		return reliability;
 	}

    /**
     * Method getObjectReference.
     * @return objectReference 
     */
    public String getObjectReference(){
    	return objectReference;
    }
    
    
    /**
     * Method getF.
     * @return f
     */
    public Boolean getF() {
        return f;
    }
    
    
    /**
     * A string value counts as valid only when it is not empty; any other data needs a valid
     * unique prop.
     */
    public boolean hasValidDisplayData(){
    	if (getData() == null) return false;
    	if (getData().getString() != null){
    		return !getData().getString().getString().isEmpty();
    	}
    	return getData().getUniqueProp() != null && getData().getUniqueProp().isValid();
    }

    /**
     * Shallow copy, except for the data which is cloned.
     */
    public java.lang.Object clone() {
    	try {
			// Data is cloned separately so the clone can change its value without touching the
			// original; a null data throws NullPointerException here.
			Property clone = (Property)super.clone();
			clone.setData((Data)clone.getData().clone());
	    	return clone;
		} catch (CloneNotSupportedException e) {
			return null;
		}
    }
    
	public boolean equals(final java.lang.Object obj) {
		if(obj instanceof Property) {
			final Property rhs = (Property) obj;

			// Every field except objectReference takes part in equality.
			return equals(data, rhs.data) && equals(priority, rhs.priority) && equals(reliability, rhs.reliability)
				&& equals(id, rhs.id) && equals(name, rhs.name) && equals(arrayIndex, rhs.arrayIndex)
				&& equals(w, rhs.w) && equals(c, rhs.c) && equals(z, rhs.z)  && equals(n, rhs.n)
				&& equals(f, rhs.f) && equals(label, rhs.label) && equals(status, rhs.status) 
				&& equals(error, rhs.error) && equals( dStatus, rhs.dStatus);
		} else {
	    	return false;
	    }
	}

	
    /**
     * Given a "List Of" property, add 'count' elements which the user can start setting. 
     * It's quite common for users of this class to be copying the instance 
     * of StructElement when iterating and setting the collection externally. 
     * This works fine unless users try and edit the collection outside of this method. 
     * To assist with the editing we return an array of StructElement that matches the collection.
     * @param count
     * @return an array of struct elements 
     */
    public StructElement[] addStruct(int count) {
        // Appends one struct per call. With 2 structs and count 3, the array grows to 3 and the
        // last struct has 3 empty elements.
        ValueList tmp = getData().getListof();
        Struct[] str = tmp.getStruct();

        int len = 1;
        if(str != null) {
            len = str.length + 1;
        }
        Struct[] newStr = new Struct[len];
        for(int i = 0; i < len - 1; i++) {
            newStr[i] = str[i];
        }

        ArrayList sl = new ArrayList(count);
        for(int i = 0; i < count; i++) {
            StructElement se = new StructElement();
            sl.add(se);
        }
        Struct s = new Struct();
        s.setStructElement(sl);
        newStr[len - 1] = s;

        tmp.setStruct(newStr);
        
        // The returned array holds the same element instances as the stored struct, so setting
        // them updates the property.
        StructElement[] rVal = new StructElement[count];
        s.getStructElement().toArray(rVal);
        return rVal;
    }
    
    /**
     * Null-aware comparison: two nulls are equal, and a null never equals a non-null.
     */
    private boolean equals(java.lang.Object o1, java.lang.Object o2) {
		if(o1 == null) {
	    	return o2 == null;
		}
	
		return o1.equals(o2);
    }


	public Integer getDStatus() {
		return dStatus;
	}


	public void setDStatus(Integer dStatus) {
		this.dStatus = dStatus;
	}


	/**
	 * @return true if the Data object might have units
	 */
	private boolean mayHaveUnits() {
		// Enum and boolean data never carry units.
		return (getData() != null && getData().getEnum() == null && getData().getBooleanVal() == null);
	}


	private String getUnits() {
		return DataTypeFactory.getDataType(this, null).getProp();
	}

	/**
	 * Analog values may be integers or floats, and may have units.
	 * @return the units associated with the value
	 */
	public String getAttributeUnits() {
		// Returns an empty string, never null, when the data cannot have units.
		String retVal = "";
		if (mayHaveUnits()) {
			retVal = getUnits();
		}
		return retVal;
	}

	public String getValueAsString() {
		return DataTypeFactory.getDataType(this, null).getFormatedData();
    } 	
	@Override
	public int hashCode() {
	    // Hashes only fields of value types that equals also compares, so equal properties
	    // share a hash code.
	    return java.util.Objects.hash(id, name, arrayIndex, priority, reliability, w, c, z, n, f,
	        label, status, dStatus);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Property [");
		if (arrayIndex != null) {
			builder.append("arrayIndex=");
			builder.append(arrayIndex);
			builder.append(", ");
		}
		if (c != null) {
			builder.append("c=");
			builder.append(c);
			builder.append(", ");
		}
		if (dStatus != null) {
			builder.append("dStatus=");
			builder.append(dStatus);
			builder.append(", ");
		}
		if (data != null) {
			builder.append("data=");
			builder.append(data);
			builder.append(", ");
		}
		if (error != null) {
			builder.append("error=");
			builder.append(error);
			builder.append(", ");
		}
		if (f != null) {
			builder.append("f=");
			builder.append(f);
			builder.append(", ");
		}
		if (id != null) {
			builder.append("id=");
			builder.append(id);
			builder.append(", ");
		}
		if (label != null) {
			builder.append("label=");
			builder.append(label);
			builder.append(", ");
		}
		if (n != null) {
			builder.append("n=");
			builder.append(n);
			builder.append(", ");
		}
		if (name != null) {
			builder.append("name=");
			builder.append(name);
			builder.append(", ");
		}
		if (objectReference != null) {
			builder.append("objectReference=");
			builder.append(objectReference);
			builder.append(", ");
		}
		if (priority != null) {
			builder.append("priority=");
			builder.append(priority);
			builder.append(", ");
		}
		if (reliability != null) {
			builder.append("reliability=");
			builder.append(reliability);
			builder.append(", ");
		}
		if (status != null) {
			builder.append("status=");
			builder.append(status);
			builder.append(", ");
		}
		if (w != null) {
			builder.append("w=");
			builder.append(w);
			builder.append(", ");
		}
		if (z != null) {
			builder.append("z=");
			builder.append(z);
		}
		builder.append("]");
		return builder.toString();
	}
	
	
	public static Property copy(Property property) {
		Property p = new Property();
		p.setArrayIndex(property.getArrayIndex());
		p.setC(property.getC());
		p.setDStatus(property.getDStatus());
		// Error and data are copied; a null data makes the clone call below throw
		// NullPointerException.
		p.setError(com.rennovio.domain.core.Error.copy(property.getError()));
		p.setF(property.getF());
		p.setId(property.getId());
		p.setLabel(property.getLabel());
		p.setN(property.getN());
		p.setName(property.getName());
		p.setObjectReference(property.getObjectReference());
		p.setPriority(property.getPriority());
		p.setReliability(property.getReliability());
		p.setStatus(property.getStatus());
		p.setW(property.getW());
		p.setZ(property.getZ());
		p.setStatus(property.getStatus());
		try {
			p.setData((Data)property.getData().clone());
		} catch (CloneNotSupportedException e) {
			// On failure the copy is still returned, with null data.
			logger.error("Could not copy property due to error copying underlaying data object.", e);
		}
		
		return p;
	}
}
