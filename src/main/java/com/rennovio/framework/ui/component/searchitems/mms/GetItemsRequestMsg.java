package com.rennovio.framework.ui.component.searchitems.mms;

import com.rennovio.bacnet.BACnetEncodableList;
import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;
import com.rennovio.framework.ui.component.tree.mms.AttributeIdValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * GetItemsRequestMsg represents request parameter for getItems  command.
 * 
 */
public class GetItemsRequestMsg {

  private final BACnetEncodableList<String> fqrs;
  private final int depth;
  private final BACnetEncodableList<AttributeIdValuePair> filterAttributes;

  /**
   * Public attribute id that callers may use in filter attribute pairs.
   */
  public static final int CLASS_ID_ATTR = 50012;
 
  /**
   * Context tags that frame the fqr list and each filter pair on the wire; encode and decode must
   * use the same numbers.
   */
  private static final short FQR_TAG = 0;
  private static final short ATTRIBUTE_VALUE_PAIR_TAG = 3;
  
  /**
   * Traversal depth from the parents to retrieve, object and all children.
   */
  public static final int OBJECT_AND_ALL_CHILDREN = 0;
  /**
   * Traversal depth from the parents to retrieve, object only.
   */
  public static final int OBJECT_ONLY = 1;
  /**
   * Traversal depth from the parents to retrieve, object and first level of  children.
   */
  public static final int OBJECT_AND_FIRST_LEVEL_CHILDREN = 2;

  /**
   * Creates empty request message
   */
  public GetItemsRequestMsg() {
      // An empty request asks for the object only, unlike the two-list constructor, which asks for
      // first level children.
      this(new BACnetEncodableList<String>(), OBJECT_ONLY, new BACnetEncodableList<AttributeIdValuePair>());
  }

  /**
   * Creates a GetItemsRequestMsg  message object
   * 
   * @param fqrs                Fully Qualified Reference attribute- point, device and network tag.
   * @param filterAttributes     list of attribute key-value pairs that the client specifies to select a subset of attribute/value pairs to return
   */
  public GetItemsRequestMsg(List<String> fqrs, List<AttributeIdValuePair> filterAttributes) {
      this(fqrs, OBJECT_AND_FIRST_LEVEL_CHILDREN, filterAttributes);
  }

  /**
   * Creates a GetItemsRequestMsg message  object
   * 
   * @param fqrs               Fully Qualified Reference attribute- point, device and network tag.
   * @param                    depth  traversal depth from the parent to retrieve, object only, object  and first level of children and all children
   * @param                    filterAttributes list of attribute key-value pairs that the client specifies to select a subset of attribute/value pairs to return
   */
  public GetItemsRequestMsg(List<String> fqrs, int depth, List<AttributeIdValuePair> filterAttributes) {
    this.fqrs = new BACnetEncodableList<String>(fqrs);
    // Any depth outside 0 to 2 is quietly mapped to OBJECT_AND_ALL_CHILDREN, the widest traversal,
    // so a bad value such as 7 widens the request instead of failing.
    switch(depth) {
    case OBJECT_AND_ALL_CHILDREN:   // fall thru
    case OBJECT_ONLY:               // fall thru
    case OBJECT_AND_FIRST_LEVEL_CHILDREN:
      this.depth = depth;
      break;
    default:
      this.depth = OBJECT_AND_ALL_CHILDREN;
    }
    this.filterAttributes = new BACnetEncodableList<AttributeIdValuePair>(filterAttributes);
  }

  public BACnetEncodableList<String> getFQRs() {
    return fqrs;
  }

  /**
   * Get traversal depth from the parents to retrieve
   * @return the traversal depth
   */
  public int getDepth() {
    return depth;
  }

  /**
   * Get filter attributes which can be used to filter the returned objects and attributes.
   * @return the filter attributes
   */
  public BACnetEncodableList<AttributeIdValuePair> getFilterAttributes() {
    return filterAttributes;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Depth, filters and fqrs all take part, matching the fields compared in equals.
    result = prime * result + depth;
    result = prime * result + ((filterAttributes == null) ? 0 : filterAttributes.hashCode());
    result = prime * result + ((fqrs == null) ? 0 : fqrs.hashCode());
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
    GetItemsRequestMsg other = (GetItemsRequestMsg) obj;
    if (depth != other.depth) {
      return false;
    }
    if (filterAttributes == null) {
      if (other.filterAttributes != null) {
        return false;
      }
    }
    else if (!filterAttributes.equals(other.filterAttributes)) {
      return false;
    }
    if (fqrs == null) {
      if (other.fqrs != null) {
        return false;
      }
    }
    else if (!fqrs.equals(other.fqrs)) {
      return false;
    }
    return true;
  }

  /**
   * Encoder/decoder for the GetItemsRequestMsg object
   */
  public static class Encoder extends BACnetEncoder<GetItemsRequestMsg> {
    public static final Encoder INSTANCE = new Encoder();

    @Override
    public GetItemsRequestMsg decodeInternal(BACnetReader buffer) throws BACnetException {
      BACnetEncodableList<String> fqrs = null;
      long depth;
      BACnetEncodableList<AttributeIdValuePair> filterAttributes = null; 
      List<AttributeIdValuePair> filterAttrList = new ArrayList<AttributeIdValuePair>();

      // Order on the wire is fixed: tagged fqr list, then depth as an enumerated value, then zero
      // or more tagged filter pairs.
      buffer.readOpenCS(FQR_TAG);
      fqrs = BACnetEncodableList.decode(buffer, BACnetEncoder.getStringEncoder());
      buffer.readCloseCS(FQR_TAG);

      // Read as a long and narrowed to int below; an out-of-range depth falls to
      // OBJECT_AND_ALL_CHILDREN in the constructor.
      depth =  buffer.readEnumAP();      
      
      // Build the filter attribute list (if any)
      while (buffer.peekForOpenCS(ATTRIBUTE_VALUE_PAIR_TAG)) {
    	  buffer.readOpenCS(ATTRIBUTE_VALUE_PAIR_TAG);
    	  filterAttrList.add(AttributeIdValuePair.Encoder.INSTANCE.decode(buffer));
    	  buffer.readCloseCS(ATTRIBUTE_VALUE_PAIR_TAG);
      }
      filterAttributes = null;
      
      // Goes through the validating constructor, so a decoded depth gets the same range check as a
      // locally built one.
      return new GetItemsRequestMsg(fqrs, (int)depth, filterAttrList);
    }

    @Override
    public void encodeInternal(GetItemsRequestMsg msg, BACnetWriter buffer) {
      buffer.writeOpenCS(FQR_TAG);
      msg.getFQRs().encode(buffer, BACnetEncoder.getStringEncoder());
      buffer.writeCloseCS(FQR_TAG);
      
      // Depth is written as an enumerated value because decodeInternal reads it with readEnumAP.
      buffer.writeEnumAP(msg.getDepth());
      
      // Each pair gets its own open and close tag 3, which is what the peek loop in decodeInternal
      // expects.
      if(msg.getFilterAttributes() != null) {
    	  for(AttributeIdValuePair pair : msg.getFilterAttributes()) {
    		  buffer.writeOpenCS(ATTRIBUTE_VALUE_PAIR_TAG);
    		  AttributeIdValuePair.Encoder.INSTANCE.encode(pair, buffer);
    		  buffer.writeCloseCS(ATTRIBUTE_VALUE_PAIR_TAG);
    	  }
      }
    }

  }
}
