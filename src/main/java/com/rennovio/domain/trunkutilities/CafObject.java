/*
 * Represents one object in a CAF list, with name, description, object id and a list of CafProperty
 * entries. It encodes them as application-tagged name, description, id and content numbers,
 * followed by the properties inside context tag 3. decode reads the same order and builds a new
 * BACoid with an empty name. Equality and hash use the id, properties and name but not the
 * description.
 */
package com.rennovio.domain.trunkutilities;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;
import com.rennovio.domain.core.BACoid;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CafObject {

	/**
	 * Package-visible tag bracketing the property list in both encode and decode.
	 */
	static final short TAG_CAF_PROPERTY_LIST = 3;

    private String objectName;
    private String description;
    private BACoid bacoid;
    private List<CafProperty> cafProperties;
    
    private static Logger logger = LogManager.getLogger(CafObject.class);

    public CafObject(){
    }
    
    public CafObject(String objectName,
			BACoid bacoid,
			List<CafProperty> caf, String description) {
		super();
		this.objectName = objectName;
		this.bacoid = bacoid;
		this.cafProperties = caf;
		this.description = description;
	}

	public String getObjectName() {
		return objectName;
	}

	public String getDescription() {
		return description;
	}

	public BACoid getBacoid() {
		return bacoid;
	}

	public List<CafProperty> getCafProperties() {
		return cafProperties;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public void setBacoid(BACoid bacoid) {
		this.bacoid = bacoid;
	}

	public void setCafProperties(List<CafProperty> cafProperties) {
		this.cafProperties = cafProperties;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	public int hashCode(){
		 final int prime = 31;
		    int result = 1;
		    result = prime * result + ((bacoid == null) ? 0 : bacoid.hashCode());
		    result = prime * result + ((cafProperties == null) ? 0 : cafProperties.hashCode());
		    result = prime * result + ((objectName == null) ? 0 : objectName.hashCode());
		    return result;
		 }

		 public boolean equals(Object obj){
		    if (this == obj)
		       return true;
		    if (obj == null)
		       return false;
		    if (getClass() != obj.getClass())
		       return false;
		    CafObject other = (CafObject)obj;
		    if (bacoid == null) {
		       if (other.bacoid != null)
		          return false;
		    }
		    else if (!bacoid.equals(other.bacoid))
		       return false;
		    if (cafProperties == null) {
		       if (other.cafProperties != null)
		          return false;
		    }
		    else if (!cafProperties.equals(other.cafProperties))
		       return false;
		    if (objectName == null) {
		       if (other.objectName != null)
		          return false;
		    }
		    else if (!objectName.equals(other.objectName))
		       return false;
		    return true;
		 }

	public void encode(BACnetWriter writer) {
		
		writer.writeStringAP(this.objectName);
		writer.writeStringAP(this.description);
		// A null bacoid is written as id 0 and content 0, so decode returns a BACoid with id 0 and
		// content "0", not null.
		writer.writeSignedAP(bacoid!=null ? bacoid.getId().intValue() : 0);
		int content=0;
		// Content is stored as text and must parse as an integer, otherwise the error is logged
		// and 0 is written; for example, content "17" goes out as 17 and content "x" as 0.
		try{
			content = Integer.valueOf(bacoid!=null ?bacoid.getContent():"0");
		}catch(NumberFormatException e){
			logger.error("failed to parse BACoid id", e);
		}
		writer.writeSignedAP(content);
		
		//add caf numbers
    	writer.writeOpenCS(TAG_CAF_PROPERTY_LIST);
		// cafProperties must be non-null; an empty list still writes the opening and closing tag
		// 3.
		for( CafProperty prop : this.cafProperties ) {
			prop.encode(writer);
		}
		writer.writeCloseCS(TAG_CAF_PROPERTY_LIST);
	}

	public static CafObject decode(BACnetReader reader) throws BACnetException {
		String obName = reader.readStringAP();
		String description = reader.readStringAP();
		int oid = reader.readSignedAP();
		int content = reader.readSignedAP();
		
		
		reader.readOpenCS(TAG_CAF_PROPERTY_LIST);
    	List<CafProperty> cafs = new ArrayList<CafProperty>();
    	while(!reader.peekForCloseCS(TAG_CAF_PROPERTY_LIST)){
    		cafs.add(CafProperty.decode(reader));			
    	}
    	reader.readCloseCS(TAG_CAF_PROPERTY_LIST);

    	
    	BACoid bacoid = new BACoid();
    	bacoid.setId(oid);
    	// Content comes back as a decimal string, matching the text that encode parsed.
    	bacoid.setContent(""+content);
    	bacoid.setName("");
    	
    	// Argument order here is name, id, properties, description, unlike the wire order, which
    	// puts description second.
    	return new CafObject(obName,bacoid,cafs,description);
	}
	 
	 
}
