package com.rennovio.framework.ui.component.osservices;

import java.util.Hashtable;

/**
 * These constants are task ids that identify the source and destination of a message. Each id must
 * be unique, because registerTask keys receivers by this number.
 */
public interface ClientOSServices
{

	/** these are the values you must use when specifying a SourceTaskId or
	 * DestTaskId to methods in this interface such as OSSendRoutedMsg() and
	 * sendAllMessagesNow()
	 */
	/** indicates that no Task is to handle/send this message
	 * NOTE: perhaps you thought DEVICE_ID_LOCAL was "unknown OS ID"? that 
	 * is not the case, it can only be one extreme or the other so dont try 
	 * to make it be "somewhere in between"! Unfortunately, a little cryptic,
	 * but this says NO TASK can handle messages from us or to us, because we 
	 * are ALWAYS local and there is no (mechanism to) communicate between 
	 * Tasks on the same OS
	 */
	final public static int EnumTaskId_Unknown = 0;
	/** the Value Update Client Task	*/
	final public static int VALUE_UPDATE_TASK         = 1;
	/** the Framework Registry Cache Task	*/
	final public static int REGISTRY_CACHE_TASK       = 2;
	/** the Client COV Monitor Task (ie: DetectValueAvailable Task) */
	final public static int EnumCOVMonitor            = 3;
	/** all messages from UI for 1 or more remote devices, and UI mgmnt.
	 * of the device list.
	 */
	final public static int DEVICE_LIST_SERVER_TASK       = 4;
	/** device list requests coming from local server's OS Platform Agents */
	final public static int EnumDevListMonitorOS  = 5;
	/** device list requests coming from local server's Server Services */
	final public static int EnumDevListMonitorSS  = 6;
	/** same as DEVICE_LIST_SERVER_TASK except only used to send/receive messages via 
	 * transport specified by the UI, and not NECESSARILY through apache, but 
	 * only used for TURBO confirming that a site is back on line... used only
	 * by the Device List Server task
	 */
	final public static int DEVICE_LIST_SERVER_TASK_UI       = 7;
		
	/**
	 * The ids are not contiguous. Values 8 to 10, 12, 13, 49, 50, 81 and 82 are not defined here.
	 */
	final public static int TOP_EVENT_SERVER_TASK  = 11;
	final public static int DIAGNOSTIC_QUERY		= 14;
	final public static int TOP_EVENT_SERVER_TASK_UI = 15;
	final public static int DIAGNOSTICS_TASK     = 16;
	final public static int HTTP_TRANSPORT_TASK  = 17;
	final public static int OS_TRANSPORT_TASK    = 18;
	/**
	 * This id is the one MessengerReceiver registers under to receive messenger traffic on the UI
	 * side.
	 */
	final public static int MESSENGER_TASK_UI		     = 19;
    /**
     * This id is the destination MessengerReceiver sends its register and deregister requests to.
     */
    final public static int MESSENGER_SERVER_TASK     = 20;
	final public static int OBJECT_BRIDGE_TASK        = 21; //ONLY used if on CLIENT!
	final public static int OBJECT_BRIDGE_ROUTER_TASK = 22; //this is the OTHER part, the router who says their is no object bridge!
	final public static int OBJECT_BRIDGE_UI_TASK = 23; //used by ME4U UI to send out requests (client message to the server)
	final public static int ROUTER_TASK           = 24; //handles routing of messages
    final public static int SIDE_WIDE_DEVICE_LIST_TASK = 25;
    final public static int EVENT_VIEW_COORDINATOR_TASK = 26;
    final public static int EVENT_VIEW_BUILDER_TASK = 27;
    final public static int AUDIT_VIEW_COORDINATOR_TASK = 28;
    final public static int AUDIT_VIEW_BUILDER = 29;
    final public static int EVENT_VIEW_TASK = 30;
    final public static int AUDIT_VIEW_TASK = 31;
    final public static int LGS_DEVICE_LIST_MONITOR_TASK = 32;    
    final public static int EVENT_ACTION_TASK = 33;
    final public static int LGS_ALERT_SYNC_TASK = 34;    

    final public static int LGS_READ_ATTRIBUTES_CACHE = 35;
    final public static int LGS_MMS_COV_SUBSCRIBER = 36;
    final public static int ALARM_LIST_SERVER_TASK = 37;
    final public static int LEGACY_ALARM_LIST_TASK = 38;
    final public static int GSI_SERVER_TASK = 39;
    final public static int TREND_DISPATCHER_TASK = 40;
    final public static int TREND_POLLER_TASK = 41;
    final public static int TREND_DATA_RECEIVER_TASK = 42;
    final public static int TREND_CLEAN_UP_DEAMON_TASK = 43;
    final public static int NAVIGATION_TREE_SERVER_TASK = 44;
    final public static int LEGACY_NAVIGATION_TREE_MONITOR_TASK = 45;
    /**
     * This id is the one NavTreeCacheTask registers under. It then fans incoming messages out by
     * message type.
     */
    final public static int NAVIGATION_TREE_CACHE_TASK = 46;
    final public static int OBJECT_INTERFACE_SERVICE_TASK = 47;
    final public static int LOAD_BALANCER_TASK = 48;
    final public static int TAILORED_SUMMARY_TASK = 51;
    final public static int SYNCH_MMS_TASK = 52;
    final public static int LEGACY_NTM_RESPONDER_TASK = 53;
    final public static int TREND_FORWARDER_TASK = 54;
    final public static int MANAGED_DEVICE_REGISTRATIONS_TASK = 55;
    final public static int USERDICTIONARY_TASK = 56;
    final public static int EVENT_FORWARDER = 57;
    final public static int EVENT_RECEIVER = 58;
    final public static int MMS_REMOTE = 59;
    final public static int MMS_INTERFACE = 60;
    
    final public static int DATA_COLLECTOR_PANOPTIX = 61;
    final public static int HISTORIAN_ACCESS_PANOPTIX = 62;
    final public static int MMS_CLIENT_TEST = 63;
    
    final public static int ADMIN_SERVICE = 64;
    final public static int EQUIPMENT_DISCOVERY_TASK = 65;
    
    final public static int MMS_TO_WS_CONVERTOR = 66;
    final public static int DEVICE_DISCOVERY = 67;
    final public static int DEVICE_DIAGNOSTICS = 68;
    final public static int EOS_COV_SERVER_TASK = 69;
    final public static int WEATHER_COLLECTOR_TASK = 70;
    final public static int ENERGY_PRICE_COLLECTOR_TASK = 71;
    
    final public static int SCT_POINT_INVOLVEMENT_TASK = 72;
    final public static int SCT_RAPID_ARCHIVE_CREATION_TASK = 73;
    
    //For Dormant User Reporting
    final public static int DORMANT_USERS_REPORTING_TASK = 74;
    final public static int DORMANT_USER_REPORTING_SCHEDULE_TASK = 75;
    
    final public static int TIME_SYNC = 76;
    final public static int AUDIT_FORWARDER = 77;
    final public static int AUDIT_RECEIVER = 78;
    
    final public static int SMART_EQUIPMENT_DELIVERY_TASK = 79;
    
    final public static int SEGWAY_TASK = 80;
    /**
     * This is the highest id defined, 83, which MAX_TASK_ID currently takes its value from.
     */
    final public static int CAF_DATA_ACCESS = 83;

    /**
     * If adding new tasks increase this constant 
     */
    final public static int MAX_TASK_ID = CAF_DATA_ACCESS;


  // Device is same as the CURRENT PROCESS space, aka whatever process being
  // run (dll, exe, applet etc). this ASSUMES only 1 per process, otherwise
  // one of them will have it just because they were loaded slightly before
  // another.
  final public static int SERVER_LOCAL_DEVICE = 1;
  
   
  /**
   * These are device types, a separate numbering from the task ids above.
   */
  final public static int DEVICE_TYPE_UNKNOWN = 0;
  final public static int DEVICE_TYPE_UI = 1;
  final public static int DEVICE_TYPE_SITE = 2;
  
  /** all interfaces like UI Platform Agents or Server Gateways, need one
   * of these methods to send messages to other OSes or ourself.
   * 
   * @returns the int:MessageID of the sent message. caller can use that value
   * to see if the reply used that messageID (may be same whence we received
   * the message and not ourself, from OSTransport)
   */
  abstract public int OSSendAsynchToDevice(int msgType,
            final int deviceNumber,
            final int destTaskId,
            final int srcTaskId,
            final boolean isReplyNecessary,
            final Object payloadDataObject
            );
        
  /**
   * Use this method to put a message on the queue such that we can have
   * this send get routed by the local routing table on to the destination
   * device.
   * @param routeIdentifier the site OSID that knows specifically who to get a 
   *          route from, if THIS OS doesn't know the route (or doesn't
   *          know the route for the connection to the site OSID).
   * @returns u:int - the messageID value used for the sent out message
   */
  abstract public int OSSendRoutedMsg(String routeIdentifier,
                                       int msgType,
                                       int dstOID, int destTaskId,
                                       int srcTaskId,
                                       boolean isReplyNecessary,
                                       Object payloadDataObject);

  /** this method constructs a newly formatted message and puts it on
   * the queue for this client to transport to whereever identified
   * by the correct OSId. it correlates requests with replies by the
   * int:IDofSourceReqest in which it puts inside the message.
   *
   * NOTE: when an OSId equal to that of OSId.LOCAL is specified, then the
   * message is locally loopbacked (handed back into this program) to the
   * messageHeaderLookupTable . this
   * provides a generic loopback so a requester can also be the handler of
   * the same message locally, similar to an agent.
   *
   * NOTE, WARNING: this replier DEMANDS that the int:msgTypeEnum is passed AS
   * A VALUE OTHER than zero. ONLY when the device is LOCAL, if specified to
   * be MsgId.IS_REPLY, will the msgType be the IS_REPLY category (or it could
   * be one of the specific custom values and not a special value). aka, that
   * is a local-only convenience im adding for later, so its easier for the
   * local receiver to know what type of data was returned from a local send.
   *
   * @throws IllegalArgumentException when either the int:msgType is zero!, or
   * when your int:IDofSourceRequest does not actually MATCH one you used on
   * your call to
   * @returns nothing, data is put onto the queue to be transported to the
   * correct OS, 'when it can be'.
   */
  abstract public void OSReplyToDevice (
                                         Object payloadDataObject,
                                         int messageIDofRequestor);

  /**
   * use this method to register your EXISTANCE to this ME4UOS , aka to a common
   * OS registrar such as a Message Transport. otherwise, you cannot send 
   * messages OUT onto the wire.
   * 
   */
  abstract public void registerTask (
		  int taskOSId, ReceiverTask theReceiverTaskAgent);

  
  /**
   * 
   * @param int:taskOSId here is the values listed in this interface to idenfity
   * which task is involved... the { EnumTaskOSId }
   */
  abstract public void deregisterTask ( int taskOSId );

  /**
   * Used to specify that the caller of this method wants to handle communication
   * with the wire. If you don't call this method (ie. start the client OSServices
   * in UI mode, it will not send / receive messages off to the wire)
   * NOTE: this class assumes that the caller of this will be responsible for starting
   * a thread to service the transport and call {@link ClientOSServices#beginMessaging()}
   * @param transport
   */
  abstract public void setTransport(MessageTransport transport);
  
  /**
   * Stops sending and receiving of messages from OS
   */
  abstract public void stopMessaging();
  
  /**
   * calls setCommunicating(true) on the inbox and the outbox.
   */
  abstract public void beginMessaging() ;
  
  
	/*
	 * sets these when doing a discover for that task
	 * if this method takes in NULL, then simply means we RESET the list of
	 * specific headers, so no specific headers to req on subsequent discovers
	 * UNLESS you specify new ones.. aka since the headers are only used for
	 * a SINGLE discovery msg, flushing and not saving them from one discovery
	 * request of task, to the next discovery isnt a bad idea.
	 * PS: the reply only uses the stuff returned via setDiscoveryResults() ,
	 * not the reply! so, just ask for the stuff, check for who you want,
	 * and if not found, specifically check for the ones you didnt get YET.
	 */
	abstract public void setHeaders(Hashtable<String,Object> specificHeaderVals);
  
	/** Reading of category routines use this method to access this entity,
	 * such that it may compute the int:localOSId from this object
	 * (because this object has a list of open connections and their OSIds
	 * for same).
	 * @returns int:OSId the entity uses for the local machine.
	 */
	abstract public int getLocalOSId();
	
	
	/** sends all messages in the turbo queue now (as fast as possible) */
	abstract public void sendAllMessagesNow();
	
	/**
	 * sets up the outbox to send messages as fast as possible until some
	 * other thread tells the outbox to go into normal mode.
	 */
	abstract public void startTurboMode();
	
	/**
	 * This is declared with no further contract in this interface. Callers get only what the
	 * implementation provides.
	 */
	abstract public void reInit();
}
