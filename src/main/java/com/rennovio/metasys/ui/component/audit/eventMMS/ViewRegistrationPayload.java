/*
 * Serializes a DataFilter into a BACnet-encoded request and fills one back from such bytes. encode
 * writes page number, page size, viewer id, URI and task id as application-tagged values. It then
 * writes one outer context block tagged TAG, in which each criterion sits in its own inner TAG
 * block, led by its numeric key and followed by its value. decode reads the same header, then
 * walks the inner blocks and dispatches on the key. Both methods read the filter through
 * getDataFilter, so setDataFilter must be called first, and the list helpers use the reader and
 * writer fields that decode and encode create.
 */
package com.rennovio.metasys.ui.component.audit.eventMMS;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;
import com.rennovio.domain.osservices.Payload;
import com.rennovio.framework.ui.component.filterview.DataFilter;
import com.rennovio.metasys.ui.component.filedlg.filetree.FileTreeUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ViewRegistrationPayload implements Payload {

	private static final Logger logger = LogManager.getLogger(ViewRegistrationPayload.class);
	/**
	 * Created afresh by each decode call; readStringListValue and readIntegerListValue read from
	 * it, so they only work while a decode is under way.
	 */
	private BACnetReader reader = null;
	/**
	 * Created afresh by each encode call and shared with the two write helpers, which therefore
	 * only work inside encode.
	 */
	private BACnetWriter writer = null;
	private DataFilter dataFilter = null;

	/**
	 * Context tag numbers; TAG marks both the outer container and every per-criterion block, and
	 * the others wrap a single value or list.
	 */
	byte TAG = 0;
	byte STRING_TAG = 1;
	byte BOOLEAN_TAG = 2;
	byte UNSIGNED_TAG = 3;
	byte DATE_TIME_TAG = 4;
	byte INT_LIST_TAG =5;
	byte STRING_LIST_TAG =6;
	byte ANY_TAG = 7;

	/**
	 * Criterion keys, written as the first unsigned value inside each per-criterion block; decode
	 * dispatches on them, so encoder and decoder must keep the same numbers.
	 */
	int ITEM_CATEGORY = 0;
	int BEGIN_DATE = 1;
	int END_DATE = 2;
	int ALARM_TYPE = 3;
	int MIN_PRIORITY = 4;
	int MAX_PRIORITY = 5;
	int ACK_REQUIRED = 6;
	int ACKNOWLEDGED = 7;
	int COMPLETED = 8;
	int DISCARDED = 9;
	int USERS = 10;
	int USER_DEFINED_CATEGORIES = 11;	

	@Override
	public byte[] encode() {
		byte[] tempBytes = null;
		// Dereferenced right away, so encode needs a filter set beforehand or it fails with a
		// NullPointerException.
		DataFilter dataFilterTemp = getDataFilter();
		tempBytes = new byte[1];
		tempBytes[0] = 94;
		writer = new BACnetWriter(tempBytes.length);
		writer.writeUnsignedAP(dataFilterTemp.getPageNo());
		writer.writeUnsignedAP(dataFilterTemp.getPageSize());
		writer.writeStringAP(dataFilterTemp.getViewerId());
		writer.writeStringAP(dataFilterTemp.getUri());
		writer.writeEnumAP(dataFilterTemp.getTaskId());

		// A configured custom filter writes one block per non-null criterion; otherwise only item
		// categories are sent.
		if(dataFilterTemp.isCustomFilterConfigured()){
			writer.writeOpenCS((short) TAG);
			if(dataFilterTemp.getUserSelectedCategories() != null){
				writer.writeOpenCS((short) TAG);
				writeIntegerListValue(dataFilterTemp.getUserSelectedCategories(), USER_DEFINED_CATEGORIES, INT_LIST_TAG);
				writer.writeCloseCS((short) TAG);
			}

			if(dataFilterTemp.getItemCategory() != null){
				writer.writeOpenCS((short) TAG);
				writeIntegerListValue(dataFilterTemp.getItemCategory(), ITEM_CATEGORY, INT_LIST_TAG);
				writer.writeCloseCS((short) TAG);
			}
			// A begin bound is sent only when both date and time are present, so a date without a
			// time is dropped; the pair is wrapped in a DATE_TIME_TAG block.
			if(dataFilterTemp.getDateAfter() != null && dataFilterTemp.getTimeAfter() != null){
				writer.writeOpenCS((short) TAG);
				writer.writeUnsignedAP(BEGIN_DATE);
				writer.writeOpenCS((short) DATE_TIME_TAG);
				writer.writeDateAP(dataFilterTemp.getDateAfter());
				writer.writeTimeAP(dataFilterTemp.getTimeAfter());
				writer.writeCloseCS((short) DATE_TIME_TAG);
				writer.writeCloseCS((short) TAG);
			}	
			if(dataFilterTemp.getDateBefore() != null && dataFilterTemp.getTimeBefore() != null){
				writer.writeOpenCS((short) TAG);
				writer.writeUnsignedAP(END_DATE);
				writer.writeOpenCS((short) DATE_TIME_TAG);
				writer.writeDateAP(dataFilterTemp.getDateBefore());
				writer.writeTimeAP(dataFilterTemp.getTimeBefore());
				writer.writeCloseCS((short) DATE_TIME_TAG);
				writer.writeCloseCS((short) TAG);
			}

			if(dataFilterTemp.getAlarmTypes()!= null){
				writer.writeOpenCS((short) TAG);
				writeIntegerListValue(dataFilterTemp.getAlarmTypes(), ALARM_TYPE, INT_LIST_TAG);
				writer.writeCloseCS((short) TAG);
			}
			// Each priority bound is written only when both minimum and maximum are set, so a
			// filter with just one of them sends neither.
			if(dataFilterTemp.getMinPriority() != null && dataFilterTemp.getMaxPriority() != null){
				writer.writeOpenCS((short) TAG);
				writer.writeUnsignedAP(MIN_PRIORITY);
				writer.writeUnsignedCS((short) UNSIGNED_TAG, dataFilterTemp.getMinPriority());
				writer.writeCloseCS((short) TAG);
			}
			if(dataFilterTemp.getMinPriority() != null && dataFilterTemp.getMaxPriority() != null){
				writer.writeOpenCS((short) TAG);
				writer.writeUnsignedAP(MAX_PRIORITY);
				writer.writeUnsignedCS((short) UNSIGNED_TAG, dataFilterTemp.getMaxPriority());
				writer.writeCloseCS((short) TAG);
			}
			if(dataFilterTemp.getAckRequired()!= null){
				writer.writeOpenCS((short) TAG);
				writer.writeUnsignedAP(ACK_REQUIRED);
				writer.writeBooleanCS((short) BOOLEAN_TAG, dataFilterTemp.getAckRequired());
				writer.writeCloseCS((short) TAG);
			}
			if(dataFilterTemp.getAcknowledged() != null){
				writer.writeOpenCS((short) TAG);
				writer.writeUnsignedAP(ACKNOWLEDGED);
				writer.writeBooleanCS((short) BOOLEAN_TAG, dataFilterTemp.getAcknowledged());
				writer.writeCloseCS((short) TAG);
			}
			if(dataFilterTemp.getCompleted()!= null){
				writer.writeOpenCS((short) TAG);
				writer.writeUnsignedAP(COMPLETED);
				writer.writeBooleanCS((short) BOOLEAN_TAG, dataFilterTemp.getCompleted());
				writer.writeCloseCS((short) TAG);
			}
			if(dataFilterTemp.getDiscarded()!= null){
				writer.writeOpenCS((short) TAG);
				writer.writeUnsignedAP(DISCARDED);
				writer.writeBooleanCS((short) BOOLEAN_TAG, dataFilterTemp.getDiscarded());
				writer.writeCloseCS((short) TAG);
			}
			if(dataFilterTemp.getUsers()!= null){
				writer.writeOpenCS((short) TAG);
				writeStringListValue(dataFilterTemp.getUsers(), USERS, STRING_LIST_TAG);
				writer.writeCloseCS((short) TAG);
			}
			writer.writeCloseCS((short) TAG);
		}

		else{
			// The fallback still emits the outer block and one inner block, and the inner block
			// stays empty when no item categories are set.
			writer.writeOpenCS((short) TAG);
			writer.writeOpenCS((short) TAG);
			if(dataFilterTemp.getItemCategory() != null){
				writeIntegerListValue(dataFilterTemp.getItemCategory(), ITEM_CATEGORY, INT_LIST_TAG);
			}
			writer.writeCloseCS((short) TAG);
			writer.writeCloseCS((short) TAG);
		}

		return writer.toArray();
	}

	/**
	 * Writes the second parameter as the criterion key, then every string inside an open/close
	 * pair of the context tag given as the third parameter; an empty list gives an empty pair.
	 */
	public void writeStringListValue(ArrayList<String> strList, int INT_LIST_TAG, byte STRING_LIST_TAG){
		writer.writeUnsignedAP(INT_LIST_TAG);
		writer.writeOpenCS((short) STRING_LIST_TAG);
		for (int i=0; i<strList.size(); i++){
			writer.writeStringAP(strList.get(i));
		}
		writer.writeCloseCS((short) STRING_LIST_TAG);
	}

	/**
	 * Same layout as writeStringListValue, with each element written as an application-tagged
	 * unsigned value.
	 */
	public void writeIntegerListValue(ArrayList<Integer> intList, int INT_LIST_TAG, byte STRING_LIST_TAG){
		writer.writeUnsignedAP(INT_LIST_TAG);
		writer.writeOpenCS((short) STRING_LIST_TAG);
		for (int i=0; i<intList.size(); i++){
			writer.writeUnsignedAP(intList.get(i));
		}
		writer.writeCloseCS((short) STRING_LIST_TAG);
	}

	@Override
	public void decode(byte[] theBytes) {
		try {
			// Setters are applied to this same object as values are read, so when a
			// BACnetException stops decoding partway, the filter keeps what was already read and
			// the error is only logged.
			DataFilter dataFilterTemp = getDataFilter();
			reader = new BACnetReader(theBytes);
			dataFilterTemp.setPageNo((int)reader.readUnsignedAP());
			dataFilterTemp.setPageSize((int)reader.readUnsignedAP());
			dataFilterTemp.setViewerId(reader.readStringAP());
			dataFilterTemp.setUri(reader.readStringAP());
			dataFilterTemp.setTaskId((int)reader.readEnumAP());
			// Criteria are decoded only when this first check against TAG matches; otherwise the
			// filter keeps just the header fields.
			if(reader.readSignedCS((short)TAG)==TAG){
				// Each pass handles one inner block: a tag check, the key, the value for that key,
				// then the closing tag; the loop ends at end of stream or at the first check that
				// does not match TAG.
				while(!reader.endOfStream() && reader.readSignedCS((short)TAG)==TAG){
					int dataValue = (int)reader.readUnsignedAP();
					if(dataValue == ITEM_CATEGORY){
						dataFilterTemp.setItemCategory(readIntegerListValue(INT_LIST_TAG));
					}
					else if(dataValue == USER_DEFINED_CATEGORIES){
						// User defined categories are read as the unsigned ids that encode writes;
						// DataFilter takes their names and maps them back to the ids.
						ArrayList<Integer> categoryIds = readIntegerListValue(INT_LIST_TAG);
						// The two lists act as parallel arrays: a position found in the id list
						// selects the name at the same position. For example ids [12, 40] with
						// authorized ids [40, 7, 12] and names [A, B, C] give [C, A]; an id absent
						// from the authorized list is skipped.
						List authorizedIds = FileTreeUtil.getViewAuthorizedCategoryIds();
						List authorizedNames = FileTreeUtil.getViewAuthorizedCategoryNames();
						ArrayList<String> categoryNames = new ArrayList<String>();
						for(int i = 0; i < categoryIds.size(); i++){
							int index = authorizedIds.indexOf(categoryIds.get(i));
							if(index >= 0){
								categoryNames.add((String)authorizedNames.get(index));
							}
						}
						dataFilterTemp.setUserSelectedCategories(categoryNames);
					}
					else if(dataValue == BEGIN_DATE){
						reader.readOpenCS((short)DATE_TIME_TAG);
						dataFilterTemp.setDateAfter(reader.readDateAP());
						dataFilterTemp.setTimeAfter(reader.readTimeAP());
						reader.readCloseCS((short)DATE_TIME_TAG);
					}

					else if(dataValue == END_DATE){
						reader.readOpenCS((short)DATE_TIME_TAG);
						dataFilterTemp.setDateBefore(reader.readDateAP());
						dataFilterTemp.setTimeBefore(reader.readTimeAP());
						reader.readCloseCS((short)DATE_TIME_TAG);
					}

					else if(dataValue == ALARM_TYPE){
						dataFilterTemp.setAlarmTypes(readIntegerListValue(INT_LIST_TAG));
					}

					else if(dataValue == MIN_PRIORITY){
						dataFilterTemp.setMinPriority((int)reader.readUnsignedCS((short)UNSIGNED_TAG));
					}
					else if(dataValue == MAX_PRIORITY){
						dataFilterTemp.setMaxPriority((int)reader.readUnsignedCS((short)UNSIGNED_TAG));
					}
					else if(dataValue == ACK_REQUIRED){
						dataFilterTemp.setAckRequired(reader.readBooleanCS((short)BOOLEAN_TAG));
					}

					else if(dataValue == ACKNOWLEDGED){
						dataFilterTemp.setAcknowledged(reader.readBooleanCS((short)BOOLEAN_TAG));
					}
					else if(dataValue == COMPLETED){
						dataFilterTemp.setCompleted(reader.readBooleanCS((short)BOOLEAN_TAG));
					}
					else if(dataValue == DISCARDED){
						dataFilterTemp.setDiscarded(reader.readBooleanCS((short)BOOLEAN_TAG));
					}
					else if(dataValue == USERS){
						dataFilterTemp.setUsers(readStringListValue(STRING_LIST_TAG));
					} 
					// Runs for every key, including keys with no branch above, which read no value
					// before it.
					reader.readCloseCS((short)TAG);
				}
			}		
			setDataFilter(dataFilterTemp);
		} catch (BACnetException e) {
			logger.error(e);
		}

	}

	/**
	 * Each element is read as a tag check, an application-tagged string and a closing tag;
	 * collection stops at end of stream or a failed check, so an immediate mismatch returns an
	 * empty list.
	 */
	public ArrayList<String> readStringListValue(byte tag) throws BACnetException{
		ArrayList<String> theAsnVal = new ArrayList<String>();
		while(!reader.endOfStream()&& reader.readSignedCS((short)tag)==tag){
			theAsnVal.add(reader.readStringAP());
			reader.readCloseCS((short)tag);
		}
		return theAsnVal;
	}

	/**
	 * Same loop as readStringListValue, reading each element as an unsigned value narrowed to int.
	 */
	public ArrayList<Integer> readIntegerListValue(byte tag) throws BACnetException{
		ArrayList<Integer> theAsnVal = new ArrayList<Integer>();
		while(!reader.endOfStream() && reader.readSignedCS((short)tag)==tag){
			theAsnVal.add((int)reader.readUnsignedAP());
			reader.readCloseCS((short)tag);
		}
		return theAsnVal;
	}

	public DataFilter getDataFilter() {
		return dataFilter;
	}

	public void setDataFilter(DataFilter dataFilter) {
		this.dataFilter = dataFilter;
	}
}
