/*
 * Contract for turning request parameters into outgoing message payloads and turning incoming
 * payloads back into typed replies. Methods named build return an untyped Object payload, and
 * methods named decode take an untyped Object and return a specific reply type such as a register
 * response or an event list. DomainServicesFactory chooses the implementation: a mock during unit
 * testing, otherwise DomainServicesImpl.
 */
package com.rennovio.domain.osservices;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.domain.devicelist.DeviceStateList;
import com.rennovio.domain.equipmentdiscovery.EquipmentDiscoveryMmsReply;
import com.rennovio.domain.event.EventResult;
import com.rennovio.domain.messenger.MessageListPayload;
import com.rennovio.domain.messenger.MessengerUserList;
import com.rennovio.domain.mve.Signature;
import com.rennovio.domain.propertiesaccess.ErrorResponsePayload;
import com.rennovio.domain.propertiesaccess.ReadAttributesResponsePayload;
import com.rennovio.domain.propertiesaccess.ReadPropertiesResponsePayload;
import com.rennovio.domain.propertiesaccess.WritePropertiesResponsePayload;
import com.rennovio.domain.rapidarchive.RapidArchiveMmsReply;
import com.rennovio.domain.sharedrep.Annotation;
import com.rennovio.domain.tailoredsummary.TSInfo;
import com.rennovio.domain.trunkutilities.CafModel;
import com.rennovio.domain.trunkutilities.TrunkUtilitiesMmsReply;
import com.rennovio.domain.valueupdates.DeregisterResponsePayload;
import com.rennovio.domain.valueupdates.MultiRegisterResponsePayload;
import com.rennovio.domain.valueupdates.MultiValueUpdatePayload;
import com.rennovio.domain.valueupdates.RegisterResponsePayload;
import com.rennovio.framework.ui.component.devicediagnostics.mms.DeviceDiagnosticsMessage;
import com.rennovio.framework.ui.component.devicediscovery.mms.DeviceDiscoveryTokenMsg;
import com.rennovio.framework.ui.component.devicediscovery.mms.DeviceDiscoveryUpdateResponseMsg;
import com.rennovio.framework.ui.component.filterview.DataFilter;
import com.rennovio.framework.ui.component.gsi.mms.GSIServerDeviceInfo;
import com.rennovio.framework.ui.component.gsi.mms.updates.detailed.GSIServerDetailedUpdateMsg;
import com.rennovio.framework.ui.component.gsi.mms.updates.summarized.GSIServerSummarizedUpdateMsg;
import com.rennovio.framework.ui.component.searchitems.mms.GetItemsReplyMsg;
import com.rennovio.framework.ui.component.searchitems.mms.SearchItemsReplyMsg;
import com.rennovio.framework.ui.component.userdictionary.mms.UserDictionaryMsg;
import com.rennovio.framework.ui.component.writeattributes.mms.WriteAttributesReply;
import com.rennovio.metasys.ui.component.audit.auditMMS.AuditViewListPayload;
import com.rennovio.metasys.ui.component.audit.eventMMS.EventListItemPayload;

import java.util.Collection;
import java.util.List;

public interface DomainServices {
	
	/**
	 * Takes the view id and an int update interval and returns the payload as an untyped Object
	 * for the caller to send.
	 */
	public Object buildRegisterPayload(String viewId, int updateInterval);
	
	/**
	 * Takes the same view id plus an int token, so a caller must hold both values to end the
	 * updates.
	 */
	public Object buildDeregisterPayload(String viewId, int token);
	
	public Object buildStatusReply(int status);

	/**
	 * Turns a raw message, typed only as Object, into a Messages container; encodeMessages goes
	 * the other way and yields bytes.
	 */
	public Messages decodeMessages(Object arg1);
	
	public byte[] encodeMessages(Messages messages);

	public RegisterResponsePayload decodeRegisterPayload(Object messagePayload);

	public DeregisterResponsePayload decodeDeregisterPayload(Object messagePayload);

	public MultiRegisterResponsePayload decodeMultiRegisterPayload(Object messagePayload);

	public MultiValueUpdatePayload decodeMultiValueUpdatePayload(Object messagePayload);

	public Object buildDeviceListRegisterPayload();
	
	public DeviceStateList decodeDeviceStateListPayload(Object messagePayload);
    
    public Object buildTopEventRegisterPayload();
	
	public EventResult decodeTopEventPayload(Object messagePayload);
    
	public Object buildMessengerRegisterPayload(String user);
	
	public MessageListPayload decodeMessengerListPayload(Object messagePayload);
	
	public MessengerUserList decodeMessengerUserList(Object payloads);
	
	/**
	 * Takes header bytes and application bytes and returns a single packaged byte array.
	 */
	public byte[] doPackaging(byte[] header, byte[] application);

	public ReadPropertiesResponsePayload decodeReadPropertiesResponsePayload(Object messagePayload);
	
	/**
	 * Despite the Properties name, returns a ReadAttributesResponsePayload rather than the
	 * ReadPropertiesResponsePayload of the method above.
	 */
	public ReadAttributesResponsePayload decodeBacnetReadPropertiesResponsePayload(Object messagePayload);

	public WritePropertiesResponsePayload decodeWritePropertiesResponsePayload(Object messagePayload);
	public ErrorResponsePayload decodeErrorResponsePayload(Object messagePayload);
	
	/**
	 * Takes a list of property ids, so one request can name several properties of the node,
	 * together with accessId, accessDomain and the isFromMVE flag.
	 */
	public Object buildReadPropertiesRequestPayload(String nodeName, List<Integer> propertyId, String accessId, String accessDomain, boolean isFromMVE);
	/**
	 * Carries a whole getview Object with the values to write, plus a Signature and an Annotation,
	 * alongside the same access id and domain that reads use.
	 */
	public Object buildWritePropertiesRequestPayload(String nodeName, com.rennovio.domain.getview.Object object, String accessId, String accessDomain, Signature signature, Annotation annotation);
	
	/**
	 * Both this and the audit variant below build a registration from a DataFilter.
	 */
	public Object buildViewRegistrationPayload(DataFilter payload);
	
	public Object buildAuditViewRegistrationPayload(DataFilter payload);
	
	public EventListItemPayload decodeEventListPayload(Object messagePayload);
	
	public AuditViewListPayload decodeAuditViewListPayload(Object messagePayload);

	public TSInfo decodeTailoredSumResponsePayload(Object messagePayload);

	public EquipmentDiscoveryMmsReply decodeEquipmentDiscoveryResponsePayload(Object messagePayload);
	
	public CafModel decodeCafModelResponsePayload(Object responsePayload);
	/**
	 * Takes a response payload like decodeCafModelResponsePayload but returns a
	 * TrunkUtilitiesMmsReply instead of a CafModel.
	 */
	public TrunkUtilitiesMmsReply decodeCafModelReplyPayload(Object responsePayload);

	public RapidArchiveMmsReply decodeRapidArchiveResponsePayload(Object messagePayload);

	public GSIServerDetailedUpdateMsg decodeGSIServerDetailedUpdateMsgPayload(Object messagePayload);

	public GSIServerSummarizedUpdateMsg decodeGSIServerSummarizedUpdateMsgPayload(Object messagePayload);

	/**
	 * The only method here that declares the checked BACnetException, so callers must catch it or
	 * pass it on.
	 */
	public Object buildGSIServerDetailedRequestMsgPayload(Collection<GSIServerDeviceInfo> deviceInfos) throws BACnetException;

	public UserDictionaryMsg decodeUserDictionaryMsgPayload(Object messagePayload);

	public SearchItemsReplyMsg decodeSearchItemsReplyMsgPayload(Object messagePayload);

	public GetItemsReplyMsg decodeGetItemsReplyMsgPayload(Object messagePayload);
	
	public WriteAttributesReply decodeWriteAttributesReply(Object messagePayload);

	public com.rennovio.framework.ui.component.devicediscovery.mms.DeviceDiscoveryUpdateResponseMsg decodeDeviceDiscoveryReplyMsgPayload(Object messagePayload);
	
	public DeviceDiscoveryTokenMsg decodeDeviceDiscoveryTokenMsgPayload(Object messagePayload);
	
	public DeviceDiagnosticsMessage decodeDeviceDiagnosticsMsg(Object messagePayload);
}
