package com.rennovio.domain.tailoredsummary;

import com.rennovio.bacnet.BACnetEncodableList;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;
import com.rennovio.framework.ui.component.tree.mms.TreeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a Bacnet type that is used to send/receive TRS data for individual cell.
 * 
 *
 */

public class TailoredSummaryCell {
	
	/**
	 * Context tags for the cell encoding. TAG_FQR_IN_ERROR is nested inside the error block only,
	 * so its value may overlap the outer tags.
	 */
	private static final short TAG_ATTRIBUTE = 3;
	private static final short TAG_CELL_DETAILS = 4;
	private static final short TAG_CELL_CLASSVERSION = 5;
	private static final short TAG_CELL_MULTIPLERESULT = 6;
	private static final short TAG_ERROR = 9;
	private static final short TAG_FQR_IN_ERROR = 1;
	
	private final String fullyQualifiedReference;
	private final String userName;
	private final int attributeId;
	private final int classId;
	private final int bacnetClassId; 
	private final String nodeType;
	private final String classVersion;
	private final BACnetEncodableList<TreeItem> multipleResult;
	private final com.rennovio.domain.core.Error error;
	
	/**
	 * Constructs an empty TRS cell with only the provided attribute ID set
	 * 
	 * @param attributeId the attribute ID for the row header cells
	 */
	public TailoredSummaryCell(int attributeId) {
		// Passes null as the class version, which the main constructor turns into "".
		this("", "", attributeId, -1, -1, "", null);
	}

	
	/**
	 * Constructs an error TRS cell with only the provided error
	 * 
	 * @param error the error to display for that cell
	 */
	public TailoredSummaryCell(com.rennovio.domain.core.Error error) {
		// Error cells carry no reference, so encode leaves out the TAG_FQR_IN_ERROR element.
		this("", "", 429, -1, -1, "","", error, null);
	}
	
	/**
	 * Constructs an error TRS cell with only the provided error
	 * 
	 * @param fullyQualifiedReference the fully qualified reference of the object whose attribute the error is for
	 * @param error the error to display for that cell
	 */
	public TailoredSummaryCell(String fullyQualifiedReference, com.rennovio.domain.core.Error error) {
		this(fullyQualifiedReference, "", 429, -1, -1, "", "", error, null);
	}
	/*
	 * constructs a multiple tree items in one cell 
	 * 
	 */
	public TailoredSummaryCell(List<TreeItem> multipleResult){
		this("", "", 429, -1, -1, "","", null, multipleResult);
	}
	
	/**
	 * Constructs a TRS cell from the provided reference, userName and attribute ID
	 * 
	 * @param ref the fully qualified reference of the object for this cell
	 * @param userName the user name of the object for this cell
	 * @param aId the attribute ID for the row header cells
	 * @param cId the class ID for the cell
	 * @param bacnetCId the BACnet class ID for the cell
	 * @param nodeType the node type description
	 * @param classVersion the class version for the cell
	 */
	public TailoredSummaryCell(String ref, String userName, int aId, int cId, int bacnetCId, String nodeType, String classVersion) {
		this(ref, userName, aId, cId, bacnetCId, nodeType, classVersion, null, null);
	}
	
	/**
	 * Constructs a TRS cell from the provided reference, userName and attribute ID
	 * 
	 * @param ref the fully qualified reference of the object for this cell
	 * @param userName the user name of the object for this cell
	 * @param aId the attribute ID for the row header cells
	 * @param cId the class ID for the cell
	 * @param bacnetCId the BACnet class ID for the cell
	 * @param nodeType the node type description
	 * @param classVersion the class version for the cell
	 * @param error the error for the cell
	 * @param multipleResult the tree items held by the cell
	 */
	public TailoredSummaryCell(String ref, String userName, int aId, int cId, int bacnetCId, String nodeType,  String classVersion, com.rennovio.domain.core.Error error, List<TreeItem> multipleResult) {
		// fullyQualifiedReference must not be null: encode calls isEmpty and length on it.
		this.fullyQualifiedReference = ref;
		this.userName = userName;
		this.attributeId = aId;
		this.classId =  cId;
		this.bacnetClassId = bacnetCId;
		this.nodeType = nodeType;
		if (classVersion == null) {
			this.classVersion = "";
		}
		else {
			this.classVersion = classVersion;
		}
		//the Minimum size of tree list is 1
		if (multipleResult!=null && multipleResult.size()>= 1)
			this.multipleResult = new BACnetEncodableList<TreeItem>(multipleResult);
		else
			this.multipleResult = null;
		this.error = error;
	}
	
	/**
	 * Returns the fully qualified reference of the object for this cell
	 * 
	 * @return the fully qualified reference of the object for this cell
	 */
	public String getFullyQualifiedReferemce() {
		return fullyQualifiedReference;
	}
	
	/**
	 * Returns the user name of the object for this cell
	 * 
	 * @return the user name of the object for this cell
	 */
	public String getUserName() {
		return userName;
	}
	
	/**
	 * Returns the attribute ID for the row header cells
	 * 
	 * @return the attribute ID for the row header cells
	 */
	public com.rennovio.domain.core.Enum getAttributeId() {
		// Wraps the attribute ID with the enumeration set number 509; both class IDs below use set
		// 508.
		return new com.rennovio.domain.core.Enum(attributeId, 509L);
	}
	
	/**
	 * Returns the class ID for the cell
	 * 
	 * @return the class ID for the cell
	 */
	public com.rennovio.domain.core.Enum getClassId() {
		return new com.rennovio.domain.core.Enum(classId, 508L);
	}
	
	 /**
	 * Returns the BACNet class ID for the cell
	 * 
     * @return the BACnet class ID for the cell
     */
    public com.rennovio.domain.core.Enum getBACnetClassId() {
        return new com.rennovio.domain.core.Enum(bacnetClassId, 508L);
    }

	/**
	 * Returns the node type string for the object associated with this cell
	 * 
	 * @return the node type string for the object associated with this cell
	 */
	public String getNodeType() {
		return nodeType;
	}
	
	/**
	 * Returns the class version for this cell
	 * 
	 * @return the class version for this cell
	 */
	public String getClassVersion() {
		return classVersion;
	}

	/**
	 * Returns the list of the cell results in MultipleResult
	 * @return  BACnet list of MultipleResult held
	 */
	public BACnetEncodableList<TreeItem> getMultipleResult() {
		return multipleResult;
	}
	
	/**
	 * Returns the error message associated with this cell
	 * 
	 * @return the error message associated with this cell
	 */
	public com.rennovio.domain.core.Error getError() {
		return error;
	}
	
	/**
	 * Exactly one shape is written, in this priority: an error with a code, then a non-empty
	 * multiple result, then the attribute with optional details. An error with a null code falls
	 * through to the later branches.
	 */
	public void encode(BACnetWriter writer) {
		if (error != null && error.getCode()!=null) {
			writer.writeOpenCS(TAG_ERROR);
			if (!fullyQualifiedReference.isEmpty()) {
                writer.writeStringCS(TAG_FQR_IN_ERROR, fullyQualifiedReference);
            }
			writer.writeEnumAP(error.getCode().intValue());
			writer.writeStringAP(error.getContent());
			writer.writeCloseCS(TAG_ERROR);
		} 
		else if (multipleResult!=null && multipleResult.size()>= 1) {
			writer.writeOpenCS(TAG_CELL_MULTIPLERESULT);
			for (TreeItem treeItem:multipleResult)
			{
				TreeItem.Encoder.INSTANCE.encode(treeItem, writer);
			}
			writer.writeCloseCS(TAG_CELL_MULTIPLERESULT);
		}
		else {
			writer.writeEnumCS(TAG_ATTRIBUTE, attributeId);
			// The details block is written only when a reference is present, so a cell built from
			// an attribute ID alone encodes just the attribute enum.
			if (fullyQualifiedReference.length() != 0) {
				writer.writeOpenCS(TAG_CELL_DETAILS);
				writer.writeStringAP(fullyQualifiedReference);
				writer.writeStringAP(userName);
				writer.writeEnumAP(classId);
	            writer.writeEnumAP(bacnetClassId);
				writer.writeStringAP(nodeType);
				// The class version is optional on the wire; decode checks for its tag and uses ""
				// when it is absent.
				if (classVersion!=null && !classVersion.isEmpty()) {
					writer.writeStringCS(TAG_CELL_CLASSVERSION, classVersion);
				}
				writer.writeCloseCS(TAG_CELL_DETAILS);	
			}
		}
	}
	
	/**
	 * Mirrors encode: the first peek chooses error, multiple result, or attribute form. Any other
	 * leading tag makes readEnumCS(TAG_ATTRIBUTE) fail.
	 */
	public static TailoredSummaryCell decode(BACnetReader reader)
            throws BACnetException {
        String fqr = "";
        String userName = "";
		int cId = -1, BACnetCId = -1;
		String nodeType = "";
		String classVersion = "";
		int errorCode;
		String errorString;		
		List<TreeItem> multipleResult = new ArrayList<TreeItem>();
		
		if (reader.peekForOpenCS(TAG_ERROR)) {
			reader.readOpenCS(TAG_ERROR);
			if (reader.peekForTagCS(TAG_FQR_IN_ERROR)) {
				fqr = reader.readStringCS(TAG_FQR_IN_ERROR);
			}			
			errorCode = (int)reader.readEnumAP();
			errorString = reader.readStringAP();
			reader.readCloseCS(TAG_ERROR);
			return new TailoredSummaryCell(fqr,
					new com.rennovio.domain.core.Error(Integer.valueOf(errorCode), errorString));
		}
		else if (reader.peekForOpenCS(TAG_CELL_MULTIPLERESULT))
		{
			reader.readOpenCS(TAG_CELL_MULTIPLERESULT);
			// Items are read until the close tag. Zero items produces an empty list, which the
			// constructor stores as null.
			while(!reader.peekForCloseCS(TAG_CELL_MULTIPLERESULT))
			{
				multipleResult.add(TreeItem.Encoder.INSTANCE.decode(reader));
			}
			reader.readCloseCS(TAG_CELL_MULTIPLERESULT);
			
			return new TailoredSummaryCell(multipleResult);
		}

		int attrId = (int) reader.readEnumCS(TAG_ATTRIBUTE);
		if (reader.peekForOpenCS(TAG_CELL_DETAILS)) {
			reader.readOpenCS(TAG_CELL_DETAILS);
			fqr = reader.readStringAP();
			userName = reader.readStringAP();
			cId = (int) reader.readEnumAP();
			BACnetCId = (int)reader.readEnumAP();
			nodeType = reader.readStringAP();
            if (reader.peekForTagCS(TAG_CELL_CLASSVERSION)) {
                classVersion = reader.readStringCS(TAG_CELL_CLASSVERSION);
            }
			reader.readCloseCS(TAG_CELL_DETAILS);
		}
		// Without a details block, cId and BACnetCId stay -1 and the strings stay "", which
		// matches the attribute-only constructor.
		return new TailoredSummaryCell(fqr, userName, attrId, cId, BACnetCId, nodeType, classVersion);
	}
	
	/**
	 * multipleResult is left out of both hash and equals, so cells that differ only in their tree
	 * items compare equal.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + attributeId;
		result = prime * result + bacnetClassId;
		result = prime * result + classId;
		result = prime * result + ((error == null) ? 0 : error.hashCode());
		result = prime * result + ((fullyQualifiedReference == null) ? 0 : fullyQualifiedReference.hashCode());
		result = prime * result + ((nodeType == null) ? 0 : nodeType.hashCode());
		result = prime * result + ((classVersion == null) ? 0 : classVersion.hashCode());
		result = prime * result + ((userName == null) ? 0 : userName.hashCode());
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
	    
	    TailoredSummaryCell other = (TailoredSummaryCell)obj;
	    
	    if (attributeId != other.attributeId) {
	    	return false;
	    }
	    if (bacnetClassId != other.bacnetClassId) {
	    	return false;
	    }
	    if (classId != other.classId) {
	    	return false;
	    }
	    
	    if (error == null) {
	      if (other.error != null) {
	    	  return false;
	      }
	    } else if (!error.equals(other.error)) {
	    	return false;
	    } 
	    
	    if (fullyQualifiedReference == null) {
		    if (other.fullyQualifiedReference != null) {
		    	return false;
		    }
	    } else if (!fullyQualifiedReference.equals(other.fullyQualifiedReference)) {
	    	return false;
	    }
	    
	    if (nodeType == null) {
		    if (other.nodeType != null) {
		    	return false;
		    }
	    } else if (!nodeType.equals(other.nodeType)) {
	    	return false;
	    }
	    
	    if (classVersion == null) {
		    if (other.classVersion != null) {
		    	return false;
		    }
	    } else if (!classVersion.equals(other.classVersion)) {
	    	return false;
	    }
	    
	    if (userName == null) {
		    if (other.userName != null) {
		    	return false;
		    }
	    } else if (!userName.equals(other.userName)) {
	    	return false;
	    }
	    
	    return true;
	  }
}
