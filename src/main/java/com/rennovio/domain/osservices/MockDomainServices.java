/*
 * Stands in for DomainServices in tests: its builders return in-memory payload objects instead of
 * encoded bytes, and most of its decoders hand back the incoming object when it already has the
 * expected type. The decoders follow three patterns: some return null on a type mismatch; others
 * throw IllegalArgumentException for null or a wrong type; and a few really decode a byte[]. Two
 * fields are shared state: status is copied into every register and deregister payload, and
 * aliasAppender is a counter that hands out successive aliases. Call setAliasAppender and
 * setStatus before building payloads so that the built payloads carry the values a test expects.
 */
package com.rennovio.domain.osservices;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.LongPointer;
import com.rennovio.domain.devicelist.DeviceListRegisterPayload;
import com.rennovio.domain.devicelist.DeviceStateList;
import com.rennovio.domain.equipmentdiscovery.EquipmentDiscoveryMmsReply;
import com.rennovio.domain.event.EventResult;
import com.rennovio.domain.event.TopEventRegistration;
import com.rennovio.domain.event.TopEventRegistrationPayload;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.messenger.MessageListPayload;
import com.rennovio.domain.messenger.MessengerRegisterPayload;
import com.rennovio.domain.messenger.MessengerUserList;
import com.rennovio.domain.messenger.MessengerUserListPayload;
import com.rennovio.domain.mve.Signature;
import com.rennovio.domain.objects.Objects;
import com.rennovio.domain.propertiesaccess.ErrorResponsePayload;
import com.rennovio.domain.propertiesaccess.ReadAttributesResponsePayload;
import com.rennovio.domain.propertiesaccess.ReadPropertiesRequestPayload;
import com.rennovio.domain.propertiesaccess.ReadPropertiesResponsePayload;
import com.rennovio.domain.propertiesaccess.WritePropertiesRequestPayload;
import com.rennovio.domain.propertiesaccess.WritePropertiesResponsePayload;
import com.rennovio.domain.rapidarchive.RapidArchiveMmsReply;
import com.rennovio.domain.sharedrep.Annotation;
import com.rennovio.domain.tailoredsummary.TSInfo;
import com.rennovio.domain.trunkutilities.CafModel;
import com.rennovio.domain.trunkutilities.TrunkUtilitiesMmsReply;
import com.rennovio.domain.valueupdates.DeregisterResponsePayload;
import com.rennovio.domain.valueupdates.MultiRegisterRequestPayload;
import com.rennovio.domain.valueupdates.MultiRegisterResponsePayload;
import com.rennovio.domain.valueupdates.MultiValueUpdatePayload;
import com.rennovio.domain.valueupdates.RegisterResponsePayload;
import com.rennovio.domain.valueupdates.ValueUpdatePayload;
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
import com.rennovio.metasys.ui.component.audit.eventMMS.ViewRegistrationPayload;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * MockDomainServices is a mock class of DomainServices
 * @see DomainServices
 */
public class MockDomainServices implements DomainServices {
    
    /**
     * Only decodeMessengerUserList logs through this logger, when decoding fails.
     */
    private static final Logger logger = LogManager.getLogger(MockDomainServices.class);

    /**
     * aliasAppender is a long which is set in setAliasAppender and used in buildRegisterPayload
     */
    private long aliasAppender = 0;
    
    /**
     * userId is a long which is set at 1
     */
    private long userId = 1;
    
    /**
     * status is an int which is set to 0
     */
    private int status = 0;

    /**
     * setAliasAppender
     * sets the aliasAppender
     * @see aliasAppender
     * @param aliasAppender is an long
     */
    public void setAliasAppender(long aliasAppender) {
    	this.aliasAppender = aliasAppender;
    }

    /**
     * setStatus
     * sets status
     * @param status is an int
     * @see status
     */
    public void setStatus(int status) {
        this.status = status;
    }

    
    @Override
    public byte[] encodeMessages(Messages ms) {
    	// Returns null for any Messages; no bytes are produced.
    	return null;
    }
    
    /**
     * buildRegisterPayload
     * builds a RegisterResponsePayload
     * @param ref is an String
     * @param type is an int
     * @return RegisterResponsePayload
     * @see RegisterResponsePayload
     */
    @Override
    public Object buildRegisterPayload(String ref, int type) {
        // The ref and type arguments are ignored; every payload gets the current counter and the
        // shared status.
        RegisterResponsePayload payload = new RegisterResponsePayload();
        payload.setAlias(aliasAppender);
        // Post-increment after use: with aliasAppender set to 5, the first call yields alias 5 and
        // the next yields 6.
        aliasAppender++;
        payload.setStatus(status);
        return payload;
    }

    @Override
    public Object buildDeviceListRegisterPayload() {
        return new DeviceListRegisterPayload();
    }

    @Override
    public MessageListPayload decodeMessengerListPayload(Object payload) {
        MessageListPayload messageListPayload = new MessageListPayload();
        // This decoder really parses bytes; any payload that is not a byte[] fails the cast with
        // ClassCastException.
        messageListPayload.decode((byte[]) payload);
        return messageListPayload;
    }

    @Override
    public MessengerUserList decodeMessengerUserList(Object payload) 
    {
        // A BACnetException is logged and an empty MessengerUserList returned instead, so callers
        // never get null from this method.
        try {
            MessengerUserList userList = null;
            final MessengerUserListPayload userListPayload = new MessengerUserListPayload(new MessengerUserList());
            userListPayload.decode((byte[]) payload);
            userList = userListPayload.getDecodedObject();
            
            return userList;
        } catch (BACnetException e) {
            logger.error(e.getMessage(), e);
        }
        return new MessengerUserList();
    }

    @Override
    public Object buildMessengerRegisterPayload(String user) {
        MessengerRegisterPayload messengerRegisterPayload = new MessengerRegisterPayload();
        messengerRegisterPayload.setUser(user);
        return messengerRegisterPayload;
    }

    @Override
    public Object buildDeregisterPayload(String ref, int type) {
        DeregisterResponsePayload payload = new DeregisterResponsePayload();
        // Deregistration reuses the same status value that register payloads carry, so one
        // setStatus call drives both.
        payload.setStatus(status);
        return payload;
    }

    @Override
    public Object buildTopEventRegisterPayload() {
        // userId stays at 1 because nothing in this class changes it.
        TopEventRegistration registration = new TopEventRegistration(userId);
        return new TopEventRegistrationPayload(registration);
    }

    @Override
    public Object buildStatusReply(int status) {
        // The int is autoboxed to an Integer; no payload object is built.
        return status;
    }

    @Override
    public Messages decodeMessages(Object payload) {
        // Accepts a raw ArrayList that a test supplied as the payload; the cast is unchecked, so
        // elements that are not Message fail only when they are later used as one. Max size comes
        // from the default constructor.
        if (payload instanceof ArrayList) {
            Messages messages = new Messages();
            messages.setMessages((ArrayList<Message>) payload);
            return messages;
        } else {
            return null;
        }
    }

    @Override
    public RegisterResponsePayload decodeRegisterPayload(Object payload) {
        // instanceof is false for null, so a null payload returns null here just as a payload of
        // the wrong type does; the following decoders of this shape behave the same way.
        if (payload instanceof RegisterResponsePayload) {
            return (RegisterResponsePayload) payload;
        } else {
            return null;
        }
    }

    @Override
    public DeviceStateList decodeDeviceStateListPayload(Object payload) {
        if (payload instanceof DeviceStateList) {
            return (DeviceStateList) payload;
        } else {
            return null;
        }
    }

    @Override
    public MultiRegisterResponsePayload decodeMultiRegisterPayload(Object payload) {
        if (payload instanceof MultiRegisterResponsePayload) {
            return (MultiRegisterResponsePayload) payload;
        } else {
            return null;
        }
    }

    @Override
    public MultiValueUpdatePayload decodeMultiValueUpdatePayload(Object payload) {
        if (payload instanceof MultiValueUpdatePayload) {
            return (MultiValueUpdatePayload) payload;
        } else {
            return null;
        }
    }

    @Override
    public DeregisterResponsePayload decodeDeregisterPayload(Object payload) {
        if (payload instanceof DeregisterResponsePayload) {
            return (DeregisterResponsePayload) payload;
        } else {
            return null;
        }
    }

    public ValueUpdatePayload decodeValueUpdatePayload(Object payload) {
        if (payload instanceof ValueUpdatePayload) {
            return (ValueUpdatePayload) payload;
        } else {
            return null;
        }
    }

    @Override
    public byte[] doPackaging(byte [] securityHeader, byte[] body) {
    	// The security header is ignored and the body returned unchanged, so no Packaging framing
    	// is added.
    	return body;
    }
    
    @Override
    public EventResult decodeTopEventPayload(Object payload) {
        if (payload instanceof EventResult) {
            return (EventResult) payload;
        } else {
            return null;
        }
    }

    @Override
    public ReadPropertiesResponsePayload decodeReadPropertiesResponsePayload(Object payload) {
        // Null and non-byte[] payloads are rejected; accepted bytes are turned into a String with
        // the platform default charset before the response is parsed.
        if (payload == null) {
            throw new IllegalArgumentException("Null payload object.");
        }

        if (!(payload instanceof byte[])) {
            throw new IllegalArgumentException("Expected byte[], was [" + payload.getClass() + "]");
        }

        final String responseStr = new String((byte[]) payload);
        return new ReadPropertiesResponsePayload(responseStr);
    }

    @Override
    public WritePropertiesResponsePayload decodeWritePropertiesResponsePayload(Object payload) {
        if (payload instanceof WritePropertiesResponsePayload) {
            return (WritePropertiesResponsePayload) payload;
        } else {
            // Unlike the null-returning decoders above, a payload of another type throws
            // IllegalStateException naming its class.
            throw new IllegalStateException("Payload expected to be WritePropertiesResponsePayload but was of type ["
                                                    + payload.getClass() + "]");
        }
    }
    
    @Override
    public Object buildReadPropertiesRequestPayload(String ref, List<Integer> propIds, String jobId, String simulatedId, boolean usePropertyRead) {
        // With usePropertyRead false, the request carries jobId and simulatedId; otherwise those
        // are dropped and each property id becomes its own registry entry on ref, e.g. propIds
        // [85, 77] gives entries (ref, 85) and (ref, 77).
        if (usePropertyRead == false) {
            return new ReadPropertiesRequestPayload(ref, propIds, jobId, simulatedId);
        } else { 
            MultiRegisterRequestPayload request = new MultiRegisterRequestPayload();
            for (Integer propertyId : propIds) {
                request.addRegistry(ref, propertyId);
            }
            return request;
        }
    }

    /**
     * Builds a canned reply holding one object for ref with one property per requested id, each
     * holding its own id as its value: propIds [85] yields property 85 with unsigned-long data 85.
     */
    public Object buildReadPropertiesResponsePayload(String ref, List<Integer> propIds) {
        
        ObjectsBuilder builder = new ObjectsBuilder(ref, propIds);
        
        ReadPropertiesResponsePayload response = new ReadPropertiesResponsePayload(builder.asObjects());
    
        return response;
    }
    
    @Override
    public Object buildWritePropertiesRequestPayload(String ref, com.rennovio.domain.getview.Object obj, String propRef, 
                  String writeValue, Signature signature, Annotation annotation) {
        return new WritePropertiesRequestPayload(ref, obj, propRef, writeValue, signature, annotation);    
    }
    
    public Object buildWritePropertiesResponsePayload() {
        // The result is a fixed XML document reporting status code 0 and zero for the failed
        // property and index, whatever was written.
        return new WritePropertiesResponsePayload("<WritePropertyMultipleResult><StatusCode>0</StatusCode><FailedProperty>0</FailedProperty><FailedIndex>0</FailedIndex><Note/></WritePropertyMultipleResult>");
    }

    @Override 
    public ErrorResponsePayload decodeErrorResponsePayload(Object payload) {
        if (payload == null) {
            throw new IllegalArgumentException("Null payload object.");
        }

        if (!(payload instanceof byte[])) {
            throw new IllegalArgumentException("Expected byte[], was [" + payload.getClass() + "]");
        }
        
        // The bytes go straight to ErrorResponsePayload after the same null and type checks as the
        // read-properties decoder.
        return new ErrorResponsePayload((byte[]) payload);
    }

    /**
     * An inner class that keeps the reference and property ids until asObjects builds the single
     * mock object from them.
     */
    private class ObjectsBuilder
    {
        private String objectRef = null;
        private Collection<Integer> propIds = null;
        
        public ObjectsBuilder(String objectRef, Collection<Integer> propIds)
        {
            this.objectRef = objectRef;
            this.propIds = propIds;
        }
        
        public Objects asObjects()
        {
            final Objects result = new Objects();
            
            final Collection<com.rennovio.domain.getview.Object> objects = new ArrayList<com.rennovio.domain.getview.Object>();
            // Properties are built first and then attached to the object, so the object always
            // carries exactly one property per id, in the collection's iteration order.
            final Collection<Property> jciProperties = buildJCIPropertyCollection();
            // Create the mock JCI Object
            final com.rennovio.domain.getview.Object mockObject = buildJCIObject(objectRef);
            mockObject.setProperty(jciProperties);
            objects.add(mockObject);
            
            result.setObject(objects);
            
            return result;
        }
       
        private Collection<Property> buildJCIPropertyCollection()
        {
            final Collection<Property> properties = new ArrayList<Property>();
            Data data = null;
            Property property = null;
             
            for (Integer propId : propIds)
            {
                // Create the mock JCI Property
                property = new Property();
                property.setId(propId);
                property.setF(true);
                // Create the mock JCI Data
                data = new Data();
                // The data value copies the property id, which lets a test check which id produced
                // which property.
                data.setUnsignedLong(new LongPointer(Long.valueOf(propId.longValue())));
                property.setData(data);
                
                properties.add(property);
            }
            
            return properties;
        }
        
        private com.rennovio.domain.getview.Object buildJCIObject(String objectRef)
        {
            final com.rennovio.domain.getview.Object object = new com.rennovio.domain.getview.Object();            
            object.setRef(objectRef);
            // Class id 1, class version 6.0 and object id 2 are fixed for every ref.
            object.setClassId(1);
            object.setClassVersion((float) 6.0);
            object.setObjectid(2);
            return object;
        }
    }

	@Override
	public ReadAttributesResponsePayload decodeBacnetReadPropertiesResponsePayload(Object payload) {
		if (payload == null) {
			throw new IllegalArgumentException("Null payload object.");
		}
		
		if (!(payload instanceof byte[])) {
			throw new IllegalArgumentException("Expected byte[], was [" + payload.getClass() + "]");
		}

		// Even a valid byte[] yields null; the checks above only decide whether an exception is
		// thrown.
		return null;
	}

	@Override
	public Object buildViewRegistrationPayload(DataFilter filter) {
		// Returns null for every filter; the methods down to
		// decodeGSIServerDetailedRequestMsgPayload likewise return null without looking at their
		// arguments.
		return null;
	}

	public Object buildViewDeregistrationPayload(DataFilter filter) {
		return null;
	}

	public ViewRegistrationPayload decodeViewRegistrationPayload(Object payload) {
		return null;
	}

	@Override
	public EventListItemPayload decodeEventListPayload(Object payload) {
		return null;
	}

	@Override
	public AuditViewListPayload decodeAuditViewListPayload(Object payload) {
		return null;
	}

	@Override
	public Object buildAuditViewRegistrationPayload(DataFilter filter) {
		return null;
	}

	@Override
	public TSInfo decodeTailoredSumResponsePayload(Object payload) {
		return null;
	}

	@Override
	public EquipmentDiscoveryMmsReply decodeEquipmentDiscoveryResponsePayload(Object payload) {
		return null;
	}

	@Override
	public GSIServerDetailedUpdateMsg decodeGSIServerDetailedUpdateMsgPayload(Object payload) {
		return null;
	}

	@Override
	public GSIServerSummarizedUpdateMsg decodeGSIServerSummarizedUpdateMsgPayload(Object payload) {
		return null;
	}

	@Override
	public Object buildGSIServerDetailedRequestMsgPayload(Collection<GSIServerDeviceInfo> deviceInfo) {
		return null;
	}

    @Override
    public UserDictionaryMsg decodeUserDictionaryMsgPayload(Object payload) {
        // From here on through decodeDeviceDiagnosticsMsg, decoders reject null and wrong types
        // with IllegalArgumentException and otherwise return the payload cast to the expected
        // message type.
        if (payload == null) {
            throw new IllegalArgumentException("Null payload object.");
        }

        if (!(payload instanceof UserDictionaryMsg)) {
            throw new IllegalArgumentException("Expected UserDictionaryMsg, was [" + payload.getClass() + "]");
        }

        return (UserDictionaryMsg) payload;
    }

    @Override
    public WriteAttributesReply decodeWriteAttributesReply(Object payload) {
        if (payload == null) {
            throw new IllegalArgumentException("Null payload object.");
        }

        if (!(payload instanceof WriteAttributesReply)) {
            throw new IllegalArgumentException("Expected WriteAttributesReply, was [" + payload.getClass() + "]");
        }

        return (WriteAttributesReply) payload;
    }

	@Override
	public SearchItemsReplyMsg decodeSearchItemsReplyMsgPayload(Object payload) {
		if (payload == null) {
			throw new IllegalArgumentException("Null payload object.");
		}

		if (!(payload instanceof SearchItemsReplyMsg)) {
			throw new IllegalArgumentException("Expected SearchItemsReplyMsg, was ["+payload.getClass()+"]");
		}

		return (SearchItemsReplyMsg) payload;
	}
    
    @Override
    public GetItemsReplyMsg decodeGetItemsReplyMsgPayload(Object payload) {
        if (payload == null) {
            throw new IllegalArgumentException("Null payload object.");
        }

        if (!(payload instanceof GetItemsReplyMsg)) {
            throw new IllegalArgumentException("Expected GetItemsReplyMsg, was ["+payload.getClass()+"]");
        }

        return (GetItemsReplyMsg) payload;
    }	
	
	@Override
	public DeviceDiscoveryUpdateResponseMsg decodeDeviceDiscoveryReplyMsgPayload(Object payload) {
		if (payload == null) {
			throw new IllegalArgumentException("Null payload object.");
		}
		
		if (!(payload instanceof DeviceDiscoveryUpdateResponseMsg)) {
			throw new IllegalArgumentException("Expecting DeviceDiscoveryReplyMsg, was [" + payload.getClass() + "]");
		}

		return (DeviceDiscoveryUpdateResponseMsg)payload;
	}
	
	@Override
	public DeviceDiscoveryTokenMsg decodeDeviceDiscoveryTokenMsgPayload(Object payload) {
		if (payload == null) {
			throw new IllegalArgumentException("Null payload object.");
		}
		
		if (!(payload instanceof DeviceDiscoveryTokenMsg)) {
			throw new IllegalArgumentException("Expecting DeviceDiscoveryTokenMsg, was [" + payload.getClass() + "]");
		}

		return (DeviceDiscoveryTokenMsg)payload;
	}
	@Override
	public DeviceDiagnosticsMessage decodeDeviceDiagnosticsMsg(Object payload) {
		if (payload == null) {
			throw new IllegalArgumentException("Null payload object.");
		}

		if (!(payload instanceof DeviceDiagnosticsMessage)) {
			throw new IllegalArgumentException("Expecting DeviceDiagnosticsMessage, was ["+payload.getClass()+"]");
		}
		return (DeviceDiagnosticsMessage)payload;
	}

	@Override
	public RapidArchiveMmsReply decodeRapidArchiveResponsePayload(Object payload) {
		// The rapid archive, CAF model and trunk utilities decoders below return null for any
		// payload.
		return null;
	}

	@Override
	public CafModel decodeCafModelResponsePayload(Object payload) {
		
		return null;
	}
	@Override
	public TrunkUtilitiesMmsReply decodeCafModelReplyPayload(Object payload)
	{
		return null;
	}
}
