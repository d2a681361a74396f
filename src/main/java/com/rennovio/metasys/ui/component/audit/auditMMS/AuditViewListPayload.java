/*
 * Decodes a tagged byte stream into an audit view list: a list type, a viewer id, two counts, and
 * then either a list of audit items or an error. The static tables turn each enumerated code on
 * the wire into a string, both for the list type and for each item's result, state, UI change and
 * annotation fields. Each item may also carry an embedded audit message decoded from the same
 * reader. The factory methods build the same two shapes directly, list or error, and encoding
 * always throws, so instances are only ever read in.
 */
package com.rennovio.metasys.ui.component.audit.auditMMS;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.domain.audit.AuditMessageItem;
import com.rennovio.domain.osservices.Payload;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AuditViewListPayload implements Payload {

  public AuditViewListPayload() {
  }

  /**
   * The list and each item inside it both use context tag 0; nesting keeps them apart, because the
   * item loop only looks for opening tags and so stops at the list's closing tag.
   */
  private static final short LIST_TAG = 0;
  private static final short ITEM_TAG = 0;
  private static final short AUDIT_TAG = 1;
  private static final short ERROR_TAG = 9;

  private static final Logger logger = LogManager.getLogger(AuditViewListPayload.class);

  /**
   * Scratch reference to the item being decoded; after decode it still points at the last item
   * read, or at a partly read one if decoding failed.
   */
  private AuditMessageItem auditListItem = null;

  private ArrayList<AuditMessageItem> auditListItems = new ArrayList<AuditMessageItem>();

  private String listType;
  private String viewerId;
  private String uri;
  private int stdCount;
  private int customCount;
  private com.rennovio.domain.core.Error auditViewListError;
  private int listTypeEnumId;
  /**
   * These ints, like uri and the enum id, are only filled through setters; decode stores the
   * per-item values as strings on each item instead.
   */
  private int guid;
  private int changeResult;
  private int state;
  private int uiItemState;
  private int annotationCount;

  /**
   * Hashtable.get returns null for an unmapped code, so an unknown enum on the wire yields a null
   * string rather than an error.
   */
  private static Hashtable<Integer, String> resultMap = new Hashtable<Integer, String>();
  private static Hashtable<Integer, String> stateMap = new Hashtable<Integer,
      String>();
  private static Hashtable<Integer, String> annotationMap = new Hashtable<Integer,
      String>();
  private static Hashtable<Integer, String> uiState = new Hashtable<Integer,
      String>();
  private static Hashtable<Integer, String> viewListType = new Hashtable<Integer,
                                                              String>();

  static {
    resultMap.put(new Integer(0), "ok");
    resultMap.put(new Integer(1), "fail");
    resultMap.put(new Integer(2), "authorization_error");
    resultMap.put(new Integer(3), "unsupported_operation");
    resultMap.put(new Integer(4), "unsupported_operation");

    stateMap.put(new Integer(0), "unknown");
    stateMap.put(new Integer(1), "normal");
    stateMap.put(new Integer(2), "acknowledged");
    stateMap.put(new Integer(3), "discarded");
    stateMap.put(new Integer(4), "completed");
    stateMap.put(new Integer(5), "snoozed");

    annotationMap.put(new Integer(0), "no_annotations");
    annotationMap.put(new Integer(1), "one_annotation");
    annotationMap.put(new Integer(2), "many_annotations");

    uiState.put(new Integer(0), "Add");
    uiState.put(new Integer(1), "Remove");
    uiState.put(new Integer(2), "Change");

    viewListType.put(new Integer(0), "ChangeList");
    viewListType.put(new Integer(1), "InitializedList");
  }

  /**
   * addAll copies the caller's elements into this payload's own list, so later changes to the
   * caller's list are not seen here.
   */
  private AuditViewListPayload(String listType, String viewerId, int stdCount, int customCount,
      ArrayList<AuditMessageItem> list) {
    this.listType = listType;
    this.viewerId = viewerId;
    this.stdCount = stdCount;
    this.customCount = customCount;
    this.auditListItems.addAll(list);
  }

  /**
   * Error variant: both counts are forced to zero and the item list stays empty.
   */
  private AuditViewListPayload(String listType, String viewerId,
      com.rennovio.domain.core.Error auditViewListError) {
    this.listType = listType;
    this.viewerId = viewerId;
    this.auditViewListError = auditViewListError;
    this.stdCount = 0;
    this.customCount = 0;
  }

  public static AuditViewListPayload createFromError(String listType, String viewerId, Integer code,
      String text) {
    return new AuditViewListPayload(listType, viewerId, new com.rennovio.domain.core.Error(code, text));
  }

  public static AuditViewListPayload createFromList(String listType, String viewerId, int stdCount,
      int customCount, ArrayList<AuditMessageItem> list) {
    return new AuditViewListPayload(listType, viewerId, stdCount, customCount, list);
  }

  /**
   * Reads in fixed order: list type enum, viewer string, standard count, custom count, then one
   * context block chosen by its tag number. Items are appended to the existing list, so decoding
   * twice into one instance accumulates them.
   */
  public void decode(byte[] theByteStream) {

    try {

      BACnetReader reader = new BACnetReader(theByteStream);

      // This local String shadows the int field of the same name, so decode never changes that
      // field.
      String uiItemState = null;
      int listTypeEnum = (int) reader.readEnumAP();
      // For example, enum 1 gives "InitializedList", while 2 is unmapped and leaves listType null.
      setListType(viewListType.get(new Integer(listTypeEnum)));
      setViewerId(reader.readStringAP());

      setStdCount((int) reader.readUnsignedAP());
      setCustomCount((int) reader.readUnsignedAP());

      // Tag 0 holds the item list and tag 9 an error; any other tag is only logged, leaving the
      // items and the error as they were.
      switch (reader.peekForTagNumberCS()) {
      case LIST_TAG:
        reader.readOpenCS(LIST_TAG);
        while (reader.peekForOpenCS(ITEM_TAG)) {
          reader.readOpenCS(ITEM_TAG);
          auditListItem = new AuditMessageItem();

          // Each item's fields are read in this order: identifier string, then the result, state,
          // UI change and annotation enums.
          String uniqueIdentifier = reader.readStringAP();
          auditListItem.setUniqueIdentifier(uniqueIdentifier);

          String ackresult = resultMap.get(new Integer((int) reader.readEnumAP()));
          auditListItem.setResult(ackresult);

          String ackstate = stateMap.get(new Integer((int) reader.readEnumAP()));
          auditListItem.setState(ackstate);

          uiItemState = uiState.get(new Integer((int) reader.readEnumAP()));
          auditListItem.setUiItemState(uiItemState);

          String annotationFlag = annotationMap.get(new Integer((int) reader.readEnumAP()));
          auditListItem.setAnnotationCount(annotationFlag);

          // The embedded audit message is optional; AuditMessagePayload reads from this same
          // reader, so its decode must consume exactly its content before closing tag 1 is read.
          if (reader.peekForTagCS(AUDIT_TAG)) {
            reader.readOpenCS(AUDIT_TAG);

            AuditMessagePayload amp = new AuditMessagePayload(reader);
            amp.decode();

            auditListItem.setAuditPayload(amp);
            reader.readCloseCS(AUDIT_TAG);
          }
          // An item is added only once all its fields are read, so an exception mid-item drops
          // that item but keeps those before it.
          auditListItems.add(auditListItem);
          reader.readCloseCS(ITEM_TAG);
        }
        reader.readCloseCS(LIST_TAG);
        break;
      case ERROR_TAG:
        reader.readOpenCS(ERROR_TAG);

        auditViewListError = com.rennovio.domain.core.Error.decode(reader);

        reader.readCloseCS(ERROR_TAG);
        break;
      default:
        logger.error("Invalid tag in AuditViewListPayload");
        break;
      }
    } catch (BACnetException e) {
      logger.error("BACnetException in decode method. " + e.getMessage());
    } catch (Exception e) {
      logger.error("Exception in decode method. " + e.getMessage());
    }
  }

  public byte[] encode() {

    throw new UnsupportedOperationException(
        "The encode method is unsupported for the AuditViewListPayload class.");
  }

  public String getListType() {
    return this.listType;
  }

  public void setListType(String listType) {
    this.listType = listType;
  }

  public int getCustomCount() {
    return this.customCount;
  }

  public void setCustomCount(int customCount) {
    this.customCount = customCount;
  }

  public int getStdCount() {
    return this.stdCount;
  }

  public void setStdCount(int stdCount) {
    this.stdCount = stdCount;
  }

  public String getUri() {
    return this.uri;
  }

  public void setUri(String uri) {
    this.uri = uri;
  }

  public String getViewerId() {
    return this.viewerId;
  }

  public void setViewerId(String viewerId) {
    this.viewerId = viewerId;
  }

  /**
   * Returns the live list, not a copy; changes made through it alter this payload.
   */
  public ArrayList<AuditMessageItem> getAuditListItems() {
    return this.auditListItems;
  }

  public void setAuditListItems(ArrayList<AuditMessageItem> items) {
    this.auditListItems = items;
  }

  /**
   * Non-null only for the error variant or after decoding an error block.
   */
  public com.rennovio.domain.core.Error getAuditError() {
    return auditViewListError;
  }

  public void setViewListTypeEnumId(int enumId) {
    this.listTypeEnumId = enumId;
  }

  public int getViewListTypeEnumId() {
    return this.listTypeEnumId;
  }

  public int getChangeResult() {
    return this.changeResult;
  }

  public void setChangeResult(int changeResult) {
    this.changeResult = changeResult;
  }

  public int getAnnotationCount() {
    return annotationCount;
  }

  public void setAnnotationCount(int annotationCount) {
    this.annotationCount = annotationCount;
  }

  public int getState() {
    return state;
  }

  public void setState(int state) {
    this.state = state;
  }

  public int getUiItemState() {
    return uiItemState;
  }

  public void setUiItemState(int uiItemState) {
    this.uiItemState = uiItemState;
  }

  public int getGuid() {
    return guid;
  }

  public void setGuid(int guid) {
    this.guid = guid;
  }
}
