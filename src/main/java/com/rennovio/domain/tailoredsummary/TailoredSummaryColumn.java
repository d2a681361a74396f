package com.rennovio.domain.tailoredsummary;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

/**
 * This class represents a Bacnet type that is used to send/receive TRS data for a single column.
 * 
 *
 */

public class TailoredSummaryColumn {
	
	private final String name;
	/**
	 * Boxed Boolean; a null flag is handled by equals and hashCode, but it is passed unchecked to
	 * writeBooleanAP in encode.
	 */
	private final Boolean hasItemQuery;
	
	/**
	 * Constructs an empty TRS column object
	 */
	public TailoredSummaryColumn() {
		this("", false);
	}

	/**
	 * Constructs a TRS column object with the provided name and hasItemQuery flag
	 * 
	 * @param name the name of the column
	 * @param hasItemQuery whether this column has a List-Item-Query associated with it
	 */
	public TailoredSummaryColumn(String name, Boolean hasItemQuery) {
		this.hasItemQuery = hasItemQuery;
		this.name = name;
	}
	
	/**
	 * Gets the name of this column
	 * 
	 * @return the name of the column
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Gets the hasItemQuery flag which indicates if this column has an associated List-Item-Query
	 * 
	 * @return the hasItemQuery flag
	 */
	public Boolean getHasItemQuery() {
		return hasItemQuery;
	}
	
	/**
	 * Encodes this object into a BACnetWriter for transmission 
	 * 
	 * @param writer BACnetWriter to populate with this object's encoding
	 */
	public void encode(BACnetWriter writer) {
		writer.writeStringAP(name);
		writer.writeBooleanAP(hasItemQuery);
	}
	
	/**
	 * Decodes a BACnetReader to create a TailoredSummaryColumn object
	 * 
	 * @param reader BACnetReader to decode
	 * @return TailoredSummaryColumn object constructed from the decoded data
	 */
	public static TailoredSummaryColumn decode(BACnetReader reader) throws BACnetException {
		String name = reader.readStringAP();
		Boolean hasItemQuery = reader.readBooleanAP();
		return new TailoredSummaryColumn(name, hasItemQuery);
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
	    result = prime * result + ((hasItemQuery == null) ? 0 : hasItemQuery.hashCode());
	    result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	  }
	
	  @Override
	  public boolean equals(Object obj) {
	    if (this == obj) {
		     return true;
	    }
	    
	    if (obj == null) {
	    	return false;
	    }
	    
	    if (getClass() != obj.getClass()) {
	    	return false;
	    }
	    
	    TailoredSummaryColumn other = (TailoredSummaryColumn)obj;
	    if (hasItemQuery == null) {
	      if (other.hasItemQuery != null) {
	    	  return false;
	      }
	    } else if (!hasItemQuery.equals(other.hasItemQuery)) {
	    	return false;
	    } 
	    
	    if (name == null) {
		    if (other.name != null) {
		    	return false;
		    }
	    } else if (!name.equals(other.name)) {
	    	return false;
	    }
	    
	    return true;
	  }
	 
}
