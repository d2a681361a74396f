/*
 * Adapts the DomainServices interface to concrete payload classes: build methods wrap caller
 * arguments in request objects, and decode methods turn raw byte[] messages into typed replies.
 * Every decode casts its Object argument to byte[], so any other type raises ClassCastException
 * unless a method checks first. Decode failures are handled in several ways: some methods log and
 * return an empty or error-carrying object, some log and return null, and some let the decoder's
 * behaviour pass to the caller. Messages are carried inside a Packaging envelope, with
 * decodeMessages and doPackaging/encodeMessages working on the two layers. The class holds no
 * per-instance state, and the only shared member is the static logger.
 */
package com.rennovio.domain.osservices;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.domain.devicelist.DeviceListRegisterPayload;
import com.rennovio.domain.devicelist.DeviceStateList;
import com.rennovio.domain.equipmentdiscovery.EquipmentDiscoveryMmsReply;
import com.rennovio.domain.event.EventResult;
import com.rennovio.domain.event.TopEventRegistration;
import com.rennovio.domain.event.TopEventRegistrationPayload;
import com.rennovio.domain.messenger.MessageListPayload;
import com.rennovio.domain.messenger.MessengerRegisterPayload;
import com.rennovio.domain.messenger.MessengerUserList;
import com.rennovio.domain.messenger.MessengerUserListPayload;
import com.rennovio.domain.mve.Signature;
import com.rennovio.domain.propertiesaccess.ErrorResponsePayload;
import com.rennovio.domain.propertiesaccess.ReadAttributesResponsePayload;
import com.rennovio.domain.propertiesaccess.ReadPropertiesRequestPayload;
import com.rennovio.domain.propertiesaccess.ReadPropertiesResponsePayload;
import com.rennovio.domain.propertiesaccess.WritePropertiesRequestPayload;
import com.rennovio.domain.propertiesaccess.WritePropertiesResponsePayload;
import com.rennovio.domain.rapidarchive.RapidArchiveMmsReply;
import com.rennovio.domain.sharedrep.Annotation;
import com.rennovio.domain.tailoredsummary.TSInfo;
import com.rennovio.domain.tailoredsummary.TailoredSummaryMmsReply;
import com.rennovio.domain.trunkutilities.CafModel;
import com.rennovio.domain.trunkutilities.TrunkUtilitiesMmsReply;
import com.rennovio.domain.valueupdates.DeregisterRequestPayload;
import com.rennovio.domain.valueupdates.DeregisterResponsePayload;
import com.rennovio.domain.valueupdates.MultiRegisterRequestPayload;
import com.rennovio.domain.valueupdates.MultiRegisterResponsePayload;
import com.rennovio.domain.valueupdates.MultiValueUpdatePayload;
import com.rennovio.domain.valueupdates.RegisterRequestPayload;
import com.rennovio.domain.valueupdates.RegisterResponsePayload;
import com.rennovio.domain.xmlparser.XMLUtils;
import com.rennovio.framework.ui.component.devicediagnostics.mms.DeviceDiagnosticsMessage;
import com.rennovio.framework.ui.component.devicediscovery.mms.DeviceDiscoveryTokenMsg;
import com.rennovio.framework.ui.component.devicediscovery.mms.DeviceDiscoveryUpdateResponseMsg;
import com.rennovio.framework.ui.component.filterview.DataFilter;
import com.rennovio.framework.ui.component.gsi.mms.GSIServerDeviceInfo;
import com.rennovio.framework.ui.component.gsi.mms.requests.detailed.GSIServerDetailedRequestMsg;
import com.rennovio.framework.ui.component.gsi.mms.requests.detailed.GSIServerDetailedRequestMsgEncoder;
import com.rennovio.framework.ui.component.gsi.mms.updates.detailed.GSIServerDetailedUpdateMsg;
import com.rennovio.framework.ui.component.gsi.mms.updates.detailed.GSIServerDetailedUpdateMsgEncoder;
import com.rennovio.framework.ui.component.gsi.mms.updates.summarized.GSIServerSummarizedUpdateMsg;
import com.rennovio.framework.ui.component.gsi.mms.updates.summarized.GSIServerSummarizedUpdateMsgEncoder;
import com.rennovio.framework.ui.component.searchitems.mms.GetItemsReplyMsg;
import com.rennovio.framework.ui.component.searchitems.mms.SearchItemsReplyMsg;
import com.rennovio.framework.ui.component.userdictionary.mms.UserDictionaryMsg;
import com.rennovio.framework.ui.component.userdictionary.mms.UserDictionaryMsgEncoder;
import com.rennovio.framework.ui.component.writeattributes.mms.WriteAttributesReply;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.audit.auditMMS.AuditViewListPayload;
import com.rennovio.metasys.ui.component.audit.auditMMS.AuditViewRegistrationPayload;
import com.rennovio.metasys.ui.component.audit.eventMMS.EventListItemPayload;
import com.rennovio.metasys.ui.component.audit.eventMMS.ViewRegistrationPayload;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Stateless implementation: every method builds or decodes fresh objects or uses the decoders'
 * static INSTANCE singletons, so one instance can serve all callers.
 */
public class DomainServicesImpl implements DomainServices {
	private static final Logger logger = LogManager.getLogger(DomainServicesImpl.class);

	@Override
	public Object buildDeviceListRegisterPayload() {
		// The device list registration carries no fields, so a bare instance is all the request
		// needs.
		return new DeviceListRegisterPayload();
	}

	@Override
	public Object buildMessengerRegisterPayload(String user) {
		// The user string is stored as given; a null user is passed on without checks.
		MessengerRegisterPayload p = new MessengerRegisterPayload();
		p.setUser(user);
		return p;
	}

	@Override
	public Object buildRegisterPayload(String object, int prop) {
		// Registers interest in one property of one object; the deregister builder below takes the
		// same pair.
		RegisterRequestPayload p = new RegisterRequestPayload();
		p.setObject(object);
		p.setPropId(prop);
		return p;
	}

	@Override
	public Object buildDeregisterPayload(String object, int prop) {
		DeregisterRequestPayload p = new DeregisterRequestPayload();
		p.setObject(object);
		p.setPropId(prop);
		return p;
	}


	/**
	 * On a BACnetException the failure is logged and an empty DeviceStateList is returned, so
	 * callers always get a non-null list and never see the exception.
	 */
	@Override
	public DeviceStateList decodeDeviceStateListPayload(final Object payload) {
		try {
			return DeviceStateList.decode((byte[]) payload);
		} catch (final BACnetException e) {
			logger.error("Error decoding a DeviceStateList while processing a DeviceListServer update", e);
		}
		return new DeviceStateList();
	}

	@Override
	public MessageListPayload decodeMessengerListPayload(Object payload) {
		// Unlike the methods around it, nothing here catches errors, so whatever decode does on
		// malformed bytes reaches the caller.
		MessageListPayload p = new MessageListPayload();
		p.decode((byte[])payload);
		return p;
	}

	@Override
	public MessengerUserList decodeMessengerUserList(Object payload) {

		try{
			// The payload wraps a fresh MessengerUserList, and getDecodedObject returns that list
			// after decode; on failure an empty list takes its place.
			MessengerUserListPayload p = new MessengerUserListPayload(new MessengerUserList());
			p.decode((byte[])payload);
			return p.getDecodedObject();
		}
		catch (BACnetException e) {
			logger.error(e.getMessage(), e);
			return new MessengerUserList();
		}
	}

	@Override
	public Object buildTopEventRegisterPayload() {

		// The default registration uses id 0, which is kept when there is no current user or the
		// user id is null or empty.
		TopEventRegistrationPayload payload = new TopEventRegistrationPayload(new TopEventRegistration(0));
		if(MetasysProperties.getUser() != null &&
				MetasysProperties.getUser().getId() != null &&
				MetasysProperties.getUser().getId().length() > 0){
			// The id must be a decimal number that fits in a long, or Long.valueOf throws
			// NumberFormatException out of this method; for example id "42" gives a registration
			// for 42.
			TopEventRegistration reg = new TopEventRegistration(Long.valueOf(MetasysProperties.getUser().getId()));
			payload = new TopEventRegistrationPayload(reg);
		}
		return payload;
	}

	@Override
	public EventResult decodeTopEventPayload(Object payload) {
		// Decodes in place and returns the same instance, with no error handling of its own.
		EventResult eventResult = new EventResult();
		eventResult.decode((byte[])payload);

		return eventResult;
	}

	@Override
	public RegisterResponsePayload decodeRegisterPayload(final Object payload) {
		// XML replies are mapped straight onto the response class; the cast assumes
		// getClassFromXML returns an instance of the class it was asked for.
		return (RegisterResponsePayload) XMLUtils.getClassFromXML((byte[])payload, RegisterResponsePayload.class, true);
	}

	@Override
	public MultiRegisterResponsePayload decodeMultiRegisterPayload(final Object payload) {
		final MultiRegisterResponsePayload p = new MultiRegisterResponsePayload();
		p.decode((byte[])payload);
		return p;
	}

	@Override
	public DeregisterResponsePayload decodeDeregisterPayload(final Object payload) {
		return (DeregisterResponsePayload) XMLUtils.getClassFromXML((byte[])payload, DeregisterResponsePayload.class, true);
	}

	@Override
	public MultiValueUpdatePayload decodeMultiValueUpdatePayload(final Object payload) {
		final MultiValueUpdatePayload p = new MultiValueUpdatePayload();
		p.decode((byte[])payload);
		return p;
	}

	@Override
	public ReadPropertiesResponsePayload decodeReadPropertiesResponsePayload(final Object payload) {
		// The explicit checks turn a null or non-byte[] payload into an IllegalArgumentException
		// naming the actual class, instead of a NullPointerException or ClassCastException.
		if(payload == null)
			throw new IllegalArgumentException("Null payload object.");
		else if(!(payload instanceof byte[]))
			throw new IllegalArgumentException("Expected byte[], was [" + payload.getClass() + "]");
		String xmlSource = null;
		try {
			// The bytes are read as UTF-8 XML, and the parsing happens in the
			// ReadPropertiesResponsePayload constructor.
			xmlSource = new String((byte[]) payload, StandardCharsets.UTF_8);
			return new ReadPropertiesResponsePayload(xmlSource);
		} catch(final Exception e) {
			// Any exception from the conversion or the constructor is logged and the method
			// returns null, so callers must handle a null result.
			logger.error("Failed to read properties response payload", e);
		}

		return null;
	}

	@Override
	public ReadAttributesResponsePayload decodeBacnetReadPropertiesResponsePayload(final Object payload) {
		if(payload == null)
			throw new IllegalArgumentException("Null payload object.");
		else if(!(payload instanceof byte[]))
			throw new IllegalArgumentException("Expected byte[], was [" + payload.getClass() + "]");

		// Checked the same way as above, but decode errors are not caught here.
		final ReadAttributesResponsePayload p = new ReadAttributesResponsePayload();
		p.decode((byte[])payload);
		return p;
	}

	@Override
	public WritePropertiesResponsePayload decodeWritePropertiesResponsePayload(final Object payload) {
		if(payload == null)
			throw new IllegalArgumentException("Null payload object.");
		else if(!(payload instanceof byte[]))
			throw new IllegalArgumentException("Expected byte[], was [" + payload.getClass() + "]");

		return new WritePropertiesResponsePayload(new String((byte[])payload));
	}

	@Override
	public ErrorResponsePayload decodeErrorResponsePayload(final Object payload) {
		if(payload == null)
			throw new IllegalArgumentException("Null payload object.");
		else if(!(payload instanceof byte[]))
			throw new IllegalArgumentException("Expected byte[], was [" + payload.getClass() + "]");

		// The raw bytes go to the constructor unchanged, with no text conversion.
		return new ErrorResponsePayload((byte[])payload);
	}

	@Override
	public Object buildStatusReply(final int status) {
		return null;
	}

	@Override
	public Messages decodeMessages(final Object contents) {
		try {
			// Decoding runs in two stages: the outer Packaging envelope is decoded first, and only
			// its body is decoded as Messages; a failure in either stage is logged and the method
			// returns null.
			final Packaging p = Packaging.Encoder.INSTANCE.decode((byte[]) contents);
			return Messages.Encoder.INSTANCE.decode(p.getBody());
		} catch (final BACnetException ex) {
			logger.error(ex.getMessage(), ex);
		}
		return null;
	}

	public String getMessagesXML(final Messages messages) {
		// Renders the Messages object as XML through XMLUtils, passing 0 as the second argument.
		return XMLUtils.getClassXML(messages, 0);
	}


	@Override
	public byte[] doPackaging(final byte[] header, final byte[] body) {
		// Combines header and body into one Packaging envelope and returns its encoded bytes.
		return new Packaging(header,body).encode();
	}

	@Override
	public Object buildReadPropertiesRequestPayload(String object, List<Integer> properties, String auth, String ssoToken, boolean force) {
		// Without force a one-shot read request is built that carries the auth and SSO token.
		if(!force)
			return new ReadPropertiesRequestPayload(object, properties, auth, ssoToken);
		// With force the read becomes a multi-register request with one registry per property, and
		// auth and ssoToken are not used; for example properties [85, 77] give two registries on
		// the same object.
		MultiRegisterRequestPayload p = new MultiRegisterRequestPayload();
		for(Integer prop : properties) 
			p.addRegistry(object, prop);
		return p;
	}

	@Override
	public Object buildWritePropertiesRequestPayload(String object, com.rennovio.domain.getview.Object value, String auth, String ssoToken, Signature signer, Annotation annotation) {
		return new WritePropertiesRequestPayload(object, value, auth, ssoToken, signer, annotation);
	}

	@Override
	public Object buildViewRegistrationPayload(DataFilter filter) {
		// The filter is stored as given; the audit variant below follows the same pattern with its
		// own payload type.
		ViewRegistrationPayload p = new ViewRegistrationPayload();
		p.setDataFilter(filter);
		return p;
	}
	@Override
	public EventListItemPayload decodeEventListPayload(Object contents) {
		// Events and audit entries below are decoded in place with no error handling.
		EventListItemPayload e = new EventListItemPayload();
		e.decode((byte[])contents);
		return e;
	}

	@Override
	public Object buildAuditViewRegistrationPayload(DataFilter filter) {
		AuditViewRegistrationPayload p = new AuditViewRegistrationPayload();
		p.setDataFilter(filter);
		return p;
	}
	@Override
	public AuditViewListPayload decodeAuditViewListPayload(Object contents) {
		AuditViewListPayload e = new AuditViewListPayload();
		e.decode((byte[])contents);
		return e;
	}

	@Override
	public TSInfo decodeTailoredSumResponsePayload(java.lang.Object contents) {
		// Stays null if the decoder returns null without throwing, so callers can receive null.
		TSInfo tsReply = null;
		try {
			TailoredSummaryMmsReply tailoredSummaryMmsReply = TailoredSummaryMmsReply.decode((byte[]) contents);
			if (tailoredSummaryMmsReply != null) {
				tsReply = tailoredSummaryMmsReply.convertToTSInfo();
			}
		} catch (BACnetException e) {
			logger.error("Exception occurred while decoding Tailored Summary reply: " + e.getMessage());
			// On a decode failure a TSInfo carrying an Error with code 520 and the exception
			// message is returned instead of null.
			tsReply = new TSInfo();
			tsReply.setError(new com.rennovio.domain.core.Error(520, e.getMessage()));
		}
		return tsReply;
	}

	@Override
	public EquipmentDiscoveryMmsReply decodeEquipmentDiscoveryResponsePayload(Object contents) {
		EquipmentDiscoveryMmsReply equipDiscoReply = null;
	    try {
	    	equipDiscoReply = EquipmentDiscoveryMmsReply.decode((byte[]) contents);
	    } catch (BACnetException ex) {
	    	logger.error("Exception occurred while decoding Equipment Discovery reply: ", ex);
	    	// On failure the reply is built around an Error with code -1 and the exception
	    	// message, so callers check the reply for an error rather than for null; the Rapid
	    	// Archive method below does the same.
	    	equipDiscoReply = new EquipmentDiscoveryMmsReply(new com.rennovio.domain.core.Error(-1, ex.getMessage()));
	    }
		return equipDiscoReply;
	}

	@Override
	public RapidArchiveMmsReply decodeRapidArchiveResponsePayload(Object xmlstr) {
		RapidArchiveMmsReply reply = null;
		try {
			reply = RapidArchiveMmsReply.decode((byte[]) xmlstr);
	    } catch (BACnetException ex) {
	    	logger.error("Exception occurred while decoding Rapid Archive reply: ", ex);
	    	reply = new RapidArchiveMmsReply(new com.rennovio.domain.core.Error(-1, ex.getMessage()));
	    }
		return reply;
	}

	@Override
	public GSIServerDetailedUpdateMsg decodeGSIServerDetailedUpdateMsgPayload(Object payload) {
		// A new encoder is used per call because the decoded message is read back from the
		// encoder, so decode must run before getDetailedUpdateMsg.
		GSIServerDetailedUpdateMsgEncoder de = new GSIServerDetailedUpdateMsgEncoder();
		de.decode((byte[])payload);
		return de.getDetailedUpdateMsg();	
	}

	@Override
	public GSIServerSummarizedUpdateMsg decodeGSIServerSummarizedUpdateMsgPayload(Object payload) {
	    GSIServerSummarizedUpdateMsgEncoder se = new GSIServerSummarizedUpdateMsgEncoder();
		se.decode((byte[])payload);
		return se.getSummarizedUpdateMsg();
	}

	@Override
	public Object buildGSIServerDetailedRequestMsgPayload(Collection<GSIServerDeviceInfo> devices) {
	    GSIServerDetailedRequestMsg msg = new GSIServerDetailedRequestMsg(devices);
	    // Pairs the request with its encoder through BACnetPayload.wrap rather than encoding here.
	    return BACnetPayload.wrap(new GSIServerDetailedRequestMsgEncoder(), msg);
	}

	@Override
	public UserDictionaryMsg decodeUserDictionaryMsgPayload(Object payload) {
	    UserDictionaryMsgEncoder enc = new UserDictionaryMsgEncoder();
	    // The decoded dictionary is held by the encoder and is available only after decode
	    // returns.
	    enc.decode((byte[])payload);
		return enc.getUserDictionaryMsg();
	}

	@Override
	public WriteAttributesReply decodeWriteAttributesReply(final Object payload) {
		final WriteAttributesReply.Encoder en = WriteAttributesReply.Encoder.INSTANCE;

		try {
			// The shared Encoder.INSTANCE decodes straight to the reply; a BACnetException is
			// logged and the method returns null, as do the search, get-items, device discovery
			// and diagnostics decoders below.
			return en.decode((byte[])payload);
		} catch (BACnetException e) {
			logger.error("Could not decode a WriteAttributesReply message", e);
		}

		return null;
	}
	@Override
	public SearchItemsReplyMsg decodeSearchItemsReplyMsgPayload(final Object payload) {
	    final SearchItemsReplyMsg.Encoder en = SearchItemsReplyMsg.Encoder.INSTANCE;
	    
	    try {
	        return en.decode((byte[])payload);
	    } catch (BACnetException e) {
	        logger.error("Could not decode a SearchItemsReplyMsg message", e);
	    }
	    
	    return null;
	}
	
    @Override
    public GetItemsReplyMsg decodeGetItemsReplyMsgPayload(Object payload) {
        final GetItemsReplyMsg.Encoder en = GetItemsReplyMsg.Encoder.INSTANCE;
        
        try {
            return en.decode((byte[])payload);
        } catch (BACnetException e) {
            logger.error("Could not decode a GetItemsReplyMsg message", e);
        }
        
        return null;
    }

    @Override
    public DeviceDiscoveryUpdateResponseMsg decodeDeviceDiscoveryReplyMsgPayload(Object payload) {
        DeviceDiscoveryUpdateResponseMsg.Encoder encoder = DeviceDiscoveryUpdateResponseMsg.Encoder.INSTANCE;
        
        try {
            return encoder.decode((byte[])payload);
        } catch (BACnetException e) {
            logger.error("Could not decode a DeviceDiscoveryReplyMsg message", e);
            
            return null;
        }
    }

    @Override
    public DeviceDiscoveryTokenMsg decodeDeviceDiscoveryTokenMsgPayload(Object payload) {
        DeviceDiscoveryTokenMsg.Encoder encoder = DeviceDiscoveryTokenMsg.Encoder.INSTANCE;
        
        try {
            return encoder.decode((byte[])payload);
        } catch (BACnetException e) {
            logger.error("Could not decode a DeviceDiscoveryTokenMsg message", e);
            
            return null;
        }
    }
	@Override
	public DeviceDiagnosticsMessage decodeDeviceDiagnosticsMsg(Object payload) {
		final DeviceDiagnosticsMessage.Encoder en = DeviceDiagnosticsMessage.Encoder.INSTANCE;
		try {
			return en.decode((byte[])payload);
		} catch (BACnetException e) {
			logger.error("Could not decode a DeviceDiagnosticsMessage", e);
		}
		return null;
	}	
	
	@Override
	public byte[] encodeMessages(final Messages messages) {
		// The Messages body is encoded without an envelope; doPackaging is the separate step that
		// wraps bytes in a Packaging.
		return Messages.Encoder.INSTANCE.encode(messages);
	}



	@Override
	public CafModel decodeCafModelResponsePayload(final Object payload) {
	    // Built with null arguments and returned after decode has run on it, with no exception
	    // handling; the Trunk Utilities reply below works the same way.
	    final CafModel msg = new CafModel(null, null);
	    msg.decode((byte[]) payload);
	    return msg;
	}
	
    @Override
    public TrunkUtilitiesMmsReply decodeCafModelReplyPayload(final Object payload) {
        final TrunkUtilitiesMmsReply reply = new TrunkUtilitiesMmsReply(null, null);
        reply.decode((byte[]) payload);
        return reply;
    }
}
