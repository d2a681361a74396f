/*
 * Holds the addressing and control fields that go with each routed message, plus the integer codes
 * used for its message type. Each field starts at a default: -1 for ids and types, true for the
 * three flags, and 0 for the tracker id. Callers fill fields through plain setters, and
 * RoutedMessage.Encoder reads and writes a subset of them on the wire, building a fresh header on
 * decode. Equality and hashing cover every field except invokeId. The header is mutable, so
 * changing a field after using it as a hash key changes its hash.
 */
package com.rennovio.domain.osservices;

public class PayloadHeader {
    /**
     * These codes share an integer space with msgType, which the encoder writes as an enumerated
     * value, so renumbering a constant changes what goes on the wire for any caller that uses it.
     * The sequence has gaps: no constant here takes 12, 22, 23 or 78.
     */
    public static final int UNKNOWN_MSG = 0;
    public static final int ERROR_MSG = 1;
    public static final int REGISTER_MSG = 2;
    public static final int DEREGISTER_MSG = 3;
    public static final int VALUE_UPDATE_MSG = 4;
    public static final int DEVICE_STATUS_MSG = 5;
    public static final int LOGOUT_MSG = 6;
    public static final int DEREGISTER_ALL = 7;
    public static final int READ_PROP_MULTIPLE_WS = 8;
    public static final int SHUTDOWN_MSG = 9;
    public static final int REG_TE_MSG = 10;
    public static final int DEREG_TE_MSG = 11;
    public static final int TE_MSG = 13;
    public static final int DIAGNOSTICS_MSG = 14;
    public static final int REMOVE_DEVICE = 15;
    public static final int REMOVE_DEVICE_BY_ID = 16;
    public static final int DEVICE_STATUS_SS = 17;
    public static final int MESSENGER_MSG = 18;
    public static final int USER_UPDATE = 19;
    public static final int READ_ATTRIBUTES_XML = 20;
    public static final int WRITE_ATTRIBUTES_XML = 21;
    public static final int READ_ATTRIBUTES_BACNET = 24;
    public static final int ROUTE_MSG = 25;
    public static final int OPEN_VIEW_MSG = 26;
    public static final int CLOSE_VIEW_MSG = 27;
    public static final int VIEW_LIST_UPDATE_MSG = 28;
    public static final int VIEW_LIST_ITEM_UPDATE_MSG = 29;
    public static final int DEVICE_STATUS_CHANGE_MSG = 30;
    public static final int DEVICE_STATUS_CHANGE_REG_MSG = 31;
    public static final int DEVICE_STATUS_CHANGE_DEREG_MSG = 32;
    public static final int EVENT_STATE_CHANGE_REG = 33;
    public static final int EVENT_STATE_CHANGE_DEREG = 34;
    public static final int EVENT_STATE_CHANGE = 35;

    /**
     * Blank lines only group the constants visually, and the names mix upper-snake and camel case,
     * so look a code up by value as well as by name.
     */
    public static final int UPDATE_TREE = 36;
    public static final int DELETE_TREE = 37;
    public static final int ADD_ITEM = 38;
    public static final int UPDATE_ITEM = 39;
    public static final int DELETE_ITEM = 40;

    public static final int MCE_OBJECT_COMMAND = 41;
    public static final int REQUEST_TAILORED_SUMMARY = 42;
    public static final int MCE_CHANGED_ATTRIBUTE = 43;

    public static final int GET_EVENT_LIST_WS = 44;

    public static final int ALARM_LIST_UPDATE = 45;
    public static final int LOAD_LEVEL_UPDATE = 46;

    public static final int GSI_REGISTER_SUMMARIZED = 47;
    public static final int GSI_REGISTER_DETAILS = 48;
    public static final int GSI_DEREGISTER_DETAILS = 49;

    public static final int SELFTIMERMESSAGE = 50;

    public static final int GetItemsByBACoid = 51;
    public static final int GetTreeList = 52;
    public static final int CompareTrees = 53;
    public static final int GetTreeInfo = 54;
    public static final int GetTree = 55;
    public static final int GET_ITEMS = 56;
    public static final int TrendPoll = 57;
    public static final int TrendSamples = 58;
    
    public static final int GSI_UPDATE_SUMMARIZED_ALARMLIST = 59;
    public static final int GSI_UPDATE_DETAIL_ALARMLIST = 60;
    public static final int UPDATE_ALL_ITEMS_CACHE = 61;
    public static final int LEGACY_NAVTREE_REQUEST = 62;
    public static final int LEGACY_NAVTREE_UPDATE_NOTIFY = 63;
    
    public static final int SEND_COMMAND_WS = 64;
    
    public static final int MCE_WARMSTART_COMPLETE = 65;
    
    public static final int RegisterNonSiteDevice = 66;
    public static final int DeRegisterNonSiteDevice = 67;
    public static final int NonSiteDeviceReady = 68;
    
    public static final int HTTPNonSiteReg = 69;
    public static final int HTTPNonSiteAck = 70;
    public static final int HTTPNonSiteDeReg = 71;
    
    public static final int HTTPSetPollRate = 72;
    public static final int HTTPSetNetworkTolerance = 73;
    
    public static final int DELETE_ALL_TREES = 74;
    public static final int LegacyDownloadInProgressNotify = 75;
    
    public static final int USER_DICTIONARY_LOCAL = 76;
    public static final int USER_DICTIONARY_SITE = 77;
    public static final int USER_DICTIONARY_SET_UPDATE = 79;
    
    public static final int WRITE_ATTRIBUTES = 80;
    
    public static final int SEARCH_ITEMS = 81;

    public static final int ForwardEvents = 82;
    public static final int WaitingToSendEvents = 83;
    
    public static final int UserDictionarySendSets = 84;
    public static final int UserDictionaryCustomSingle = 85;
    public static final int UserDictionaryCustomAll = 86;
    
    public static final int BulkUpdate = 87;
    
    public static final int RegisterNetworkDevice = 88;
    public static final int UpdateProxy = 89;
    public static final int SetNetworkDevicePollRate = 90;
    
    public static final int  AddSSLCertificate = 91;
    public static final int  MaskSSLCertificateErrors = 92;
    
    public static final int Preshutdown = 93;
    public static final int DeRegisterNetworkDevice = 94;
    
    public static final int GetTreeListDetails = 95;
    
    public static final int REQUEST_EQUIPMENT_DISCOVERY = 96;
    public static final int EOS_COV = 97;
    
    public static final int WEATHER_CONFIG = 98;
    public static final int ENERGY_PRICE_CONFIG = 99;
    
    public static final int SCT_RAC_GET_CONTROLLERS  = 100;
    public static final int SCT_POINT_INVOLVEMENT_DATA  = 101;
    public static final int TIME_SYNC_EQUIPMENT  = 102;
    public static final int TIME_SYNC_UI  = 103;
    
    public static final int FORWARD_AUDITS  = 104;
    public static final int WAITING_TO_SEND_AUDITS  = 105;
    public static final int CLIENT_DELIVERY_LOCATION  = 106;
    
    public static final int GET_ALL_BACNET_EXPOSED_CAF_OBJECTS = 107;
    public static final int GET_ALL_CAF_OBJECTS = 108;

    public static final int READ_CAF_PROPERTIES = 109;
    public static final int WRITE_CAF_PROPERTIES = 110;

    /**
     * -1 marks an id as unset. For destDevId and srcDevId the encoder writes -1 as the marker
     * 4294967041. For srcOSId it writes the low 32 bits, so -1 goes out as 4294967295.
     */
    private int destTaskId = -1;
    private int sourceTaskId = -1;
    /**
     * RoutedMessage.Encoder neither writes nor reads this field, so a decoded header keeps -1
     * here.
     */
    private int destOSid = -1;
    private long destDevId = -1;
    /**
     * This flag is sent inverted: the encoder writes !isRequest and the decoder negates it back,
     * so true here is false on the wire.
     */
    private boolean isRequest = true;
    private int msgType = -1;
    /**
     * The encoder does not send this field, so a decoded header keeps -1.
     */
    private int replyMsgType = -1;
    private int srcOSId = -1;
    private long srcDevId = -1;
    /**
     * The encoder does not send this field, and equals, hashCode and toString all ignore it.
     */
    private int invokeId = -1;
    /**
     * Both flags are encoded as booleans right after destDevId, the reply flag first.
     */
    private boolean isReplyNeeded = true;
    private boolean isAckNeeded = true;

    /**
     * This defaults to 0 rather than -1, so a tracker id of 0 cannot be told apart from one never
     * set. The encoder does not send it.
     */
    private long requestTrackerId = 0;

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getReplyMsgType() {
        return replyMsgType;
    }

    public void setReplyMsgType(int replyMsgType) {
        this.replyMsgType = replyMsgType;
    }

    public int getSourceTaskId() {
        return sourceTaskId;
    }

    public void setSourceTaskId(int sourceTaskId) {
        this.sourceTaskId = sourceTaskId;
    }

    public int getDestTaskId() {
        return destTaskId;
    }

    public void setDestTaskId(int destTaskId) {
        this.destTaskId = destTaskId;
    }

    public long getDestDevId() {
        return destDevId;
    }

    public void setDestDevId(long destDevId) {
        this.destDevId = destDevId;
    }

    public boolean isRequest() {
        return isRequest;
    }

    public void setIsRequest(boolean request) {
        this.isRequest = request;
    }

    public boolean isReplyNeeded() {
        return isReplyNeeded;
    }

    public void setIsReplyNeeded(boolean isReplyNeeded) {
        this.isReplyNeeded = isReplyNeeded;
    }

    public boolean isAckNeeded() {
        return isAckNeeded;
    }

    public void setIsAckNeeded(boolean isAckNeeded) {
        this.isAckNeeded = isAckNeeded;
    }

    public int getInvokeId() {
        return invokeId;
    }

    public void setInvokeId(int invokeId) {
        this.invokeId = invokeId;
    }

    /**
     * The lower-case "src" in getsrcOSId and setsrcOSId is the spelling RoutedMessage.Encoder
     * calls, so a rename must update the encoder too.
     */
    public int getsrcOSId() {
        return srcOSId;
    }

    public void setsrcOSId(int srcOSId) {
        this.srcOSId = srcOSId;
    }

    public long getRequestTrackerId() {
        return requestTrackerId;
    }

    public void setRequestTrackerId(long requestTrackerId) {
        this.requestTrackerId = requestTrackerId;
    }

    public int getDestOSId() {
        return destOSid;
    }

    public void setDestOSId(int destOSid) {
        this.destOSid = destOSid;
    }

    public long getSrcDevId() {
        return srcDevId;
    }

    public void setSrcDevId(long srcDevId) {
        this.srcDevId = srcDevId;
    }

    @Override
    public int hashCode() {
        // This folds twelve fields with the usual 31 multiplier; int overflow wraps silently,
        // which is harmless for a hash. Longs fold their high half into the low half by XOR, as
        // Long.hashCode does. For example, destDevId -1 gives 0xFFFFFFFF00000000, which casts to
        // int 0. Booleans map to 1231 or 1237, as Boolean.hashCode does.
        final int prime = 31;
        int result = 1;
        result = prime * result + (int) (destDevId ^ (destDevId >>> 32));
        result = prime * result + destOSid;
        result = prime * result + destTaskId;
        result = prime * result + (isAckNeeded ? 1231 : 1237);
        result = prime * result + (isReplyNeeded ? 1231 : 1237);
        result = prime * result + (isRequest ? 1231 : 1237);
        result = prime * result + msgType;
        result = prime * result + replyMsgType;
        result = prime * result + (int) (requestTrackerId ^ (requestTrackerId >>> 32));
        result = prime * result + sourceTaskId;
        result = prime * result + (int) (srcDevId ^ (srcDevId >>> 32));
        result = prime * result + srcOSId;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // The check is a same-reference shortcut, then an exact class match, so an instance of a
        // subclass is never equal to a PayloadHeader.
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        PayloadHeader other = (PayloadHeader) obj;
        // Each field that hashCode uses is compared in turn. Headers that differ only in invokeId
        // are equal.
        if (destDevId != other.destDevId) {
            return false;
        }
        if (destOSid != other.destOSid) {
            return false;
        }
        if (destTaskId != other.destTaskId) {
            return false;
        }
        if (isAckNeeded != other.isAckNeeded) {
            return false;
        }
        if (isReplyNeeded != other.isReplyNeeded) {
            return false;
        }
        if (isRequest != other.isRequest) {
            return false;
        }
        if (msgType != other.msgType) {
            return false;
        }
        if (replyMsgType != other.replyMsgType) {
            return false;
        }
        if (requestTrackerId != other.requestTrackerId) {
            return false;
        }
        if (sourceTaskId != other.sourceTaskId) {
            return false;
        }
        if (srcDevId != other.srcDevId) {
            return false;
        }
        if (srcOSId != other.srcOSId) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Eleven fields are printed; replyMsgType and invokeId are left out. Two headers that
        // equals tells apart can therefore print the same text when they differ only in
        // replyMsgType.
        StringBuffer buf = new StringBuffer();
        buf.append("Payload Header: destDevId [");
        buf.append(destDevId).append("]");
        buf.append(" destOSid [").append(destOSid).append("]");
        buf.append(" destTaskId [").append(destTaskId).append("]");
        buf.append(" isAckNeeded [").append(isAckNeeded).append("]");
        buf.append(" isReplyNeeded [").append(isReplyNeeded).append("]");
        buf.append(" isRequest [").append(isRequest).append("]");
        buf.append(" msgType [").append(msgType).append("]");
        buf.append(" requestTrackerId [").append(requestTrackerId).append("]");
        buf.append(" sourceTaskId [").append(sourceTaskId).append("]");
        buf.append(" srcDevId [").append(srcDevId).append("]");
        buf.append(" srcOSId [").append(srcOSId).append("]");

        return buf.toString();
    }
}
