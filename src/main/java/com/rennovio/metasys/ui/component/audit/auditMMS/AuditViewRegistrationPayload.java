/*
 * Carries a data filter as the payload of an audit view open or close request: encode writes the
 * held filter to a tagged byte stream and decode reads one back into it. The stream starts with
 * page number, page size, viewer id, uri and task id. When a custom filter is set, a context-0
 * block follows, holding one context-0 entry per present criterion, each a numeric criterion code
 * followed by its tagged value. setDataFilter must be called first, since both directions work on
 * that filter. The reader and writer fields let the list helpers share the stream of the current
 * call.
 */
package com.rennovio.metasys.ui.component.audit.auditMMS;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;
import com.rennovio.domain.osservices.Payload;
import com.rennovio.framework.ui.component.filterview.DataFilter;

import java.util.ArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AuditViewRegistrationPayload implements Payload {

  private BACnetReader reader = null;

  private BACnetWriter writer = null;

  private DataFilter dataFilter = null;

  private static final Logger logger = LogManager.getLogger(AuditViewRegistrationPayload.class);

  /**
   * Tag numbers are instance fields rather than constants; tag 0 serves both as the outer criteria
   * block and as each entry inside it.
   */
  byte TAG = 0;
  byte STRING_TAG = 1;
  byte BOOLEAN_TAG = 2;
  byte UNSIGNED_TAG = 3;
  byte DATE_TIME_TAG = 4;
  byte INT_LIST_TAG = 5;
  byte STRING_LIST_TAG = 6;
  byte ANY_TAG = 7;

  /**
   * Criterion codes, written as an unsigned value at the start of each entry so decode can
   * dispatch on it; entries may therefore come in any order.
   */
  int BEGIN_DATE = 0;
  int END_DATE = 1;
  int USERS = 2;
  int CLASS_LEVEL = 3;
  int ACTION_TYPE = 4;
  int DISCARDED = 5;
  int ORIGIN_APPLICATION = 6;

  public byte[] encode() {

    byte[] rv = {(byte) 0x5e};

    DataFilter theFilter = getDataFilter();

    writer = new BACnetWriter(rv.length);

    writer.writeUnsignedAP(theFilter.getPageNo().intValue());

    writer.writeUnsignedAP(theFilter.getPageSize().intValue());

    writer.writeStringAP(theFilter.getViewerId());

    writer.writeStringAP(theFilter.getUri());

    writer.writeEnumAP(theFilter.getTaskId().intValue());

    // The criteria block is written only for a custom filter; decode detects it by peeking for
    // opening tag 0 after the task id.
    if (theFilter.isCustomFilterConfigured()) {

      writer.writeOpenCS(TAG);

      // Both date and time must be set; with only one of them, the bound is left out entirely.
      if (theFilter.getDateAfter() != null && theFilter.getTimeAfter() != null) {

        writer.writeOpenCS(TAG);

        writer.writeUnsignedAP(BEGIN_DATE);

        writer.writeOpenCS(DATE_TIME_TAG);

        writer.writeDateAP(theFilter.getDateAfter());

        writer.writeTimeAP(theFilter.getTimeAfter());

        writer.writeCloseCS(DATE_TIME_TAG);

        writer.writeCloseCS(TAG);
      }

      if (theFilter.getDateBefore() != null && theFilter.getTimeBefore() != null) {

        writer.writeOpenCS(TAG);

        writer.writeUnsignedAP(END_DATE);

        writer.writeOpenCS(DATE_TIME_TAG);

        writer.writeDateAP(theFilter.getDateBefore());

        writer.writeTimeAP(theFilter.getTimeBefore());

        writer.writeCloseCS(DATE_TIME_TAG);

        writer.writeCloseCS(TAG);
      }

      // A null list is left out, while an empty list is written as an open and close pair with no
      // values and decodes back to an empty list.
      if (theFilter.getUsers() != null) {

        writer.writeOpenCS(TAG);

        writeStringListValue(theFilter.getUsers(), USERS, STRING_LIST_TAG);

        writer.writeCloseCS(TAG);
      }

      if (theFilter.getClassLevels() != null) {

        writer.writeOpenCS(TAG);

        writeIntegerListValue(theFilter.getClassLevels(), CLASS_LEVEL, INT_LIST_TAG);

        writer.writeCloseCS(TAG);
      }

      // Origin applications are written before action types although their code is higher; decode
      // matches on the code, not on the position.
      if (theFilter.getOriginApps() != null) {

        writer.writeOpenCS(TAG);

        writeIntegerListValue(theFilter.getOriginApps(), ORIGIN_APPLICATION, INT_LIST_TAG);

        writer.writeCloseCS(TAG);
      }

      if (theFilter.getActionTypes() != null) {

        writer.writeOpenCS(TAG);

        writeIntegerListValue(theFilter.getActionTypes(), ACTION_TYPE, INT_LIST_TAG);

        writer.writeCloseCS(TAG);
      }

      if (theFilter.getDiscarded() != null) {

        writer.writeOpenCS(TAG);

        writer.writeUnsignedAP(DISCARDED);

        // Written as a context-tagged boolean with tag 2 directly after the code, without an inner
        // open and close pair.
        writer.writeBooleanCS(BOOLEAN_TAG, theFilter.getDiscarded());

        writer.writeCloseCS(TAG);
      }

      writer.writeCloseCS(TAG);
    }

    return writer.toArray();
  }

  /**
   * Uses the writer field, so it only works while encode is running; writes the criterion code,
   * then each string between the opening and closing ctag.
   */
  public void writeStringListValue(ArrayList<String> stringList, int tagno, byte ctag) {

    writer.writeUnsignedAP(tagno);

    writer.writeOpenCS(ctag);

    for (int i = 0; i < stringList.size(); i++) {

      writer.writeStringAP(stringList.get(i));
    }

    writer.writeCloseCS(ctag);
  }

  /**
   * Each value is written unsigned; a null element would fail on intValue.
   */
  public void writeIntegerListValue(ArrayList<Integer> stringList, int tagno, byte ctag) {

    writer.writeUnsignedAP(tagno);

    writer.writeOpenCS(ctag);

    for (int i = 0; i < stringList.size(); i++) {

      writer.writeUnsignedAP(stringList.get(i).intValue());
    }

    writer.writeCloseCS(ctag);
  }

  /**
   * The held filter is updated in place; if none is set, the resulting NullPointerException is
   * caught and logged and nothing is read.
   */
  public void decode(byte[] theByteStream) {

    try {

      DataFilter theFilter = getDataFilter();

      reader = new BACnetReader(theByteStream);

      theFilter.setPageNo((int) reader.readUnsignedAP());

      theFilter.setPageSize((int) reader.readUnsignedAP());

      theFilter.setViewerId(reader.readStringAP());

      theFilter.setUri(reader.readStringAP());

      theFilter.setTaskId((int) reader.readEnumAP());

      if (reader.peekForOpenCS(TAG)) {

        reader.readOpenCS(TAG);

        while (reader.peekForOpenCS(TAG)) {

          reader.readOpenCS(TAG);

          // Any other code reads no value, so the next read expects the entry's closing tag 0
          // right away.
          int tagno = (int) reader.readUnsignedAP();

          if (tagno == BEGIN_DATE) {

            reader.readOpenCS(DATE_TIME_TAG);

            theFilter.setDateAfter(reader.readDateAP());

            theFilter.setTimeAfter(reader.readTimeAP());

            reader.readCloseCS(DATE_TIME_TAG);

          } else if (tagno == END_DATE) {

            reader.readOpenCS(DATE_TIME_TAG);

            theFilter.setDateBefore(reader.readDateAP());

            theFilter.setTimeBefore(reader.readTimeAP());

            reader.readCloseCS(DATE_TIME_TAG);

          } else if (tagno == USERS) {

            theFilter.setUsers(readStringListValue(STRING_LIST_TAG));

          } else if (tagno == CLASS_LEVEL) {

            theFilter.setClassLevels(readIntegerListValue(INT_LIST_TAG));

          } else if (tagno == ACTION_TYPE) {

            theFilter.setActionTypes(readIntegerListValue(INT_LIST_TAG));

          } else if (tagno == ORIGIN_APPLICATION) {

            theFilter.setOriginApps(readIntegerListValue(INT_LIST_TAG));

          } else if (tagno == DISCARDED) {

            theFilter.setDiscarded(reader.readBooleanCS(BOOLEAN_TAG));
          }

          reader.readCloseCS(TAG);
        }
      }

      // Reassigns the same object; on an exception this is skipped, but the fields set so far have
      // already changed the filter.
      setDataFilter(theFilter);

    } catch (BACnetException e) {

      logger.error("BACnetException in decode method. " + e.getMessage());

    } catch (Exception e) {

      logger.error("Exception in decode method. " + e.getMessage());
    }
  }

  /**
   * Reads the values between the open and close of the given context tag, giving an empty list if
   * there are none.
   */
  public ArrayList<String> readStringListValue(byte ctag) throws BACnetException {

    ArrayList<String> rv = new ArrayList<String>();

    reader.readOpenCS(ctag);

    // The end-of-stream check stops the loop on a truncated stream instead of reading past the
    // data.
    while (!reader.endOfStream() && !reader.peekForCloseCS(ctag)) {

      rv.add(reader.readStringAP());
    }

    reader.readCloseCS(ctag);

    return rv;
  }

  public ArrayList<Integer> readIntegerListValue(byte ctag) throws BACnetException {

    ArrayList<Integer> rv = new ArrayList<Integer>();

    reader.readOpenCS(ctag);

    while (!reader.endOfStream() && !reader.peekForCloseCS(ctag)) {

      // Values are read as unsigned and narrowed to int.
      rv.add(Integer.valueOf((int) reader.readUnsignedAP()));
    }

    reader.readCloseCS(ctag);

    return rv;
  }

  public DataFilter getDataFilter() {
    return this.dataFilter;
  }

  public void setDataFilter(DataFilter dataFilter) {
    this.dataFilter = dataFilter;
  }
}
