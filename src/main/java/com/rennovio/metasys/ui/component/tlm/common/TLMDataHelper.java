/*
 * Turns BACnet reply data into the TLM domain model. decodeReplyObject decodes a message payload
 * into a reply object. buildTLMSamplesData then builds one item per reference in the reply and one
 * sample per log entry, pairing each log's values with the items by position. Equal sample values
 * are interned through a per-instance cache, so reusing one helper lets repeated values across
 * replies share an object. The static date, time and encoding helpers hold no state.
 */
package com.rennovio.metasys.ui.component.tlm.common;

import com.rennovio.bacnet.BACnetDate;
import com.rennovio.bacnet.BACnetEncodableList;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetTime;
import com.rennovio.bacnet.BACnetValue;
import com.rennovio.bacnet.BitString;
import com.rennovio.bacnet.ObjectIdentifier;
import com.rennovio.domain.osservices.Message;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.reference.FullyQualifiedReferenceFormatException;
import com.rennovio.framework.ui.component.tlm.mms.TLMReplyFQRObject;
import com.rennovio.framework.ui.component.tlm.mms.TLMReplyLogDataObject;
import com.rennovio.framework.ui.component.tlm.mms.TLMReplyLogObject;
import com.rennovio.framework.ui.component.tlm.mms.TLMReplyObject;
import com.rennovio.framework.ui.component.tlm.mms.TLMRequestObject;
import com.rennovio.framework.ui.component.tlm.mms.TLMRequestObjectPayload;
import com.rennovio.metasys.ui.component.tlm.data.TLMData;
import com.rennovio.metasys.ui.component.tlm.data.TLMItem;
import com.rennovio.metasys.ui.component.tlm.data.TLMSample;
import com.rennovio.metasys.ui.component.tlm.data.TLMSampleValue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A collection of helper methods useful during a parsing
 * operation.
 * 
 */
public class TLMDataHelper {
	private static final String NULL_DATE_TIME = "Null BACnetDate, BACnetTime";
	/**
	 * Maps each value to the first equal instance seen. It is keyed by equals/hashCode, so
	 * duplicates across samples collapse to one object.
	 */
	private Map<BACnetValue, BACnetValue> bACnetValueCache = Collections.synchronizedMap(new WeakHashMap<BACnetValue, BACnetValue>());
		
	/**
	 * Convert the date and time from the reply into the
	 * number of milliseconds since January 1, 1970, using
	 * the TLM time zone.
	 * 
	 * @param date - BACnetDate as defined by BACnet specification.
	 * @param time - BACnetTime as defined by BACnet specification.
	 * @return long value; the number of milliseconds between the
	 * date/time parameters and January 1, 1970.
	 */
	public static long calculateLongTime(BACnetDate date, BACnetTime time) {
		if (date == null || time == null) {
			throw new IllegalArgumentException(NULL_DATE_TIME);
		}
		
		Calendar calendar = Calendar.getInstance(TLMFormatHelper.UTC);
		// Clears every field first, so no part of the current time leaks into fields that are not
		// set below.
		calendar.clear();
		calendar.set(Calendar.YEAR, BACnetDate.getActualYear(date));
		// BACnet months count from 1 and Calendar months from 0, so March (3) becomes 2.
		calendar.set(Calendar.MONTH, date.getMonth()-1);
		calendar.set(Calendar.DAY_OF_MONTH, date.getDayOfMonth());
		calendar.set(Calendar.DAY_OF_WEEK, BACnetDate.getActualDayOfWeek(date));
		calendar.set(Calendar.HOUR, time.getHour());
		calendar.set(Calendar.MINUTE, time.getMinute());
		calendar.set(Calendar.SECOND, time.getSecond());
		// The time carries hundredths of a second. For example, 45 hundredths becomes 450 ms.
		calendar.set(Calendar.MILLISECOND, time.getHundredth() * 10);
		return calendar.getTimeInMillis();
	}
	
	/**
	 * Decode a reply message given the payload.
	 * 
	 * @param message - the reply message to decode.
	 * @return - the BACnet TLMReplyObject holding the message,
	 * or null if the message has no usable payload.
	 * @throws BACnetException 
	 */
	public static TLMReplyObject decodeReplyObject(Message message) throws BACnetException {
		Object payload = message.getTheContents();		
		// The contents must be a byte array. A missing payload, or one of a single byte or less,
		// is treated as no reply rather than decoded.
		if (payload == null || ((byte[])payload).length <= 1) {
			return null;
		}
		
		return TLMReplyObject.Encoder.INSTANCE.decode((byte[])payload);
	}

	/**
	 * Encode the request.
	 */
	public static TLMRequestObjectPayload encodeRequestObject(ObjectIdentifier deviceId, String fqType,
			BACnetDate updateData, BACnetTime updateTime, BACnetDate fromDate, BACnetTime fromTime) {
		// Wraps the request fields, unchanged, in a payload ready for sending.
		return new TLMRequestObjectPayload(new TLMRequestObject(deviceId, fqType, 
				updateData, updateTime, fromDate, fromTime));
	}
	
	// *************************
	// * TLMReplyObject Helper **
	// *************************	
	
	private TLMItem buildTLMItem(TLMData tlmData, TLMReplyFQRObject replyFQR) throws FullyQualifiedReferenceFormatException {
		long bACnetAttribute = replyFQR.getAttributeId();
		ObjectIdentifier deviceId = replyFQR.getDeviceId();
		// Parsed only when the reply carries an FQR string. A malformed string throws and aborts
		// the whole reply build.
		FullyQualifiedReference referenceFQR = replyFQR.getFqr() == null ? null : FullyQualifiedReference.parse(replyFQR.getFqr());
		ObjectIdentifier objectId = replyFQR.getObjectId();
		Long enumSet = replyFQR.getObjectEnumSet();
		Long unit = replyFQR.getObjectUnit();
		
		Long displayPrecision = replyFQR.getDisplayPrecision();
		Long elementCount = replyFQR.getElementIndex();
		
		return new TLMItem(tlmData, referenceFQR, deviceId, objectId, bACnetAttribute, enumSet, unit, displayPrecision, elementCount);
	}
	
	/**
	 * Build a List of {@link TLMItem} that represent
	 * the constructs defined in the reply object.
	 * 
	 * @return List of TLMItems
	 * @throws FullyQualifiedReferenceFormatException on invalid
	 * FQR construction.
	 */
	private List<TLMItem> buildTLMItemData(TLMData tlmData, TLMReplyObject replyObject) throws FullyQualifiedReferenceFormatException {
		BACnetEncodableList<TLMReplyFQRObject> referenceFQRList = replyObject.getRefrenceFQRList();
		List<TLMItem> itemList = new ArrayList<>(referenceFQRList.size());
				
		// Keeps reply order, which buildTLMSample relies on when it pairs log data to items by
		// index.
		for (TLMReplyFQRObject replyFQR : referenceFQRList) {
			itemList.add(buildTLMItem(tlmData, replyFQR));
		}
		return 	itemList;		
	}
	
	private TLMSample buildTLMSample(TLMData tlmData, List<TLMItem> itemList, TLMReplyLogObject replyLog) {
		BACnetDate collectionDate = replyLog.getCollectionDate();
		BACnetTime collectionTime = replyLog.getCollectionTime();
		// Throws IllegalArgumentException if the log entry lacks a date or time.
		long sampleTime = calculateLongTime(collectionDate, collectionTime);
		
		BitString bitString = replyLog.getLogStatus();
		Float timeStamp = replyLog.getTimeChange();
		
		BACnetEncodableList<TLMReplyLogDataObject> dataList = replyLog.getLogDataList();
		// Stays null when the log has no data list, so the sample is built without values.
		List<TLMSampleValue> sampleValueList = null;
		if (dataList != null) {
			sampleValueList = new ArrayList<>(dataList.size());
			for (int i = 0; i < itemList.size(); i++) {
				// Pairs data and items by position and stops at the shorter list. For example, 3
				// items and 2 data entries give 2 values. Data beyond the item count is ignored.
				if (dataList.size() > i) {
					TLMItem tlmItem = itemList.get(i);
					TLMReplyLogDataObject replyData = dataList.get(i);
					sampleValueList.add(buildTLMSampleValue(tlmItem, sampleTime, replyData));
				}
			}
		}
		
		return new TLMSample(tlmData, collectionDate, collectionTime, sampleValueList,
			bitString == null ? null : bitString, timeStamp);				
	}
	
	/**
	 * Entry point for a decoded reply. FQR parse errors from any reference propagate and no
	 * partial result is returned.
	 */
	public TLMReplyData buildTLMSamplesData(TLMData tlmData, TLMReplyObject replyObject) throws FullyQualifiedReferenceFormatException {
		BACnetEncodableList<TLMReplyLogObject> logList = replyObject.getLogList();
		List<TLMSample> sampleList = new ArrayList<>(logList.size());
		
		// Items are built once and shared by every sample of this reply.
		List<TLMItem> tlmItemList = buildTLMItemData(tlmData, replyObject);
				
		for (TLMReplyLogObject replyLog : logList) {
			sampleList.add(buildTLMSample(tlmData, tlmItemList, replyLog));
		}
		return new TLMReplyData(tlmItemList, sampleList);
	}
	
	private TLMSampleValue buildTLMSampleValue(TLMItem tlmItem, long sampleTime, TLMReplyLogDataObject replyLogData) {
		// Interned through the cache, so equal values from different samples share one instance.
		BACnetValue bacnetValue = getBACnetCacheValue(replyLogData.getValue());
		Long failure = replyLogData.getFailure();
		Boolean reliable = replyLogData.getReliable();
		return new TLMSampleValue(tlmItem, sampleTime, bacnetValue, reliable, failure);
	}
	
	private BACnetValue getBACnetCacheValue(BACnetValue bacnetValue) {
		if (bacnetValue == null) {
			return null;
		}
		
		// Adds the value only on first sight. Later equal values get the stored instance back, and
		// null input returns null above.
		if (bACnetValueCache.get(bacnetValue) == null) {
			bACnetValueCache.put(bacnetValue, bacnetValue);
		}
		return bACnetValueCache.get(bacnetValue);
	}
}
