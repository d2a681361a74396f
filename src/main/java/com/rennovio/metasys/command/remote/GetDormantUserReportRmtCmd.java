package com.rennovio.metasys.command.remote;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.domain.osservices.Message;
import com.rennovio.domain.osservices.PayloadHeader;
import com.rennovio.domain.report.DormantAccountReportReply;
import com.rennovio.domain.report.DormantAccountReportReplyEncoder;
import com.rennovio.domain.report.DormantMetasysUser;
import com.rennovio.domain.report.DormantMetasysUserReply;
import com.rennovio.domain.report.DormantMetasysUserRequest;
import com.rennovio.domain.report.DormantMetasysUserRequestEncoder;
import com.rennovio.framework.ui.component.osservices.ClientOSServices;
import com.rennovio.framework.ui.component.osservices.OSServicesFactory;
import com.rennovio.framework.ui.component.osservices.ReceiverTask;
import com.rennovio.framework.ui.util.ListenerList;
import com.rennovio.framework.ui.util.WeakListenerList;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.ui.component.report.DormantAccountsReportListener;
import com.rennovio.metasys.ui.component.report.DormantAccountsReportSet;
import com.rennovio.metasys.ui.component.report.DormantReportViewTableModel;
import com.rennovio.metasys.ui.wizard.WizardConstants;
import com.rennovio.metasys.util.JCITimeZoneProperties;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Receiver task for the dormant users report packet type.
 * Sends dormant user report requests and passes the decoded replies
 * (the formatted users and the names of devices that answered with an error)
 * to all registered listeners.
 */
public class GetDormantUserReportRmtCmd implements ReceiverTask
{
    /**
     * Logger for decode failures and for date values that cannot be parsed or formatted.
     */
    private static final Logger logger = LogManager.getLogger(GetDormantUserReportRmtCmd.class);
    public static final String EXPERT_NAV_VIEW_REF = "";
    public static final String EXPERT_NAV_VIEW_TYPE = "Hardware";
    private static final String INVALID_DATE = "Invalid date";

    // ENUM values returned from the server
    private static final int NOTAPPLICABLE = 0;
    /**
     * Server enum value for a dormant user; formatUser then reports the days dormant as the time
     * since activity.
     */
    private static final int YES = 1;
    /**
     * Server enum value for a user who is not dormant; formatUser then reports "0" as the time
     * since activity.
     */
    private static final int NO = 2;
    @SuppressWarnings("unused") // Not referenced from a method
    private static final int NEVER = 3;
    /** Table model of the last requested report view **/
    private static DormantReportViewTableModel model;

    /**
     * Listeners are held in a weak list, so a listener that is no longer referenced elsewhere can
     * stop getting notifications without being removed.
     */
    private ListenerList<DormantAccountsReportListener> listeners = (ListenerList) new WeakListenerList();
    
    private List<DormantMetasysUser> usersInfoFormatedForUI;

    public List<DormantMetasysUser> getDormantUsers()
    {
        return usersInfoFormatedForUI;
    }

    /**
     * Shared by all callers; isReadyForRequest is true only while this list is empty, and
     * UpdateWaitingList removes entries from it.
     */
    private static List<String> waitingReportCompletion = new ArrayList<String>();

    /**
     * Created while the class is initialized, before the static block below registers it, so
     * registration always receives a non-null instance.
     */
    private static GetDormantUserReportRmtCmd theInstance = new GetDormantUserReportRmtCmd();

    /**
     * When this packet type shows up, the receiveRequest() method is invoked to handle
     * the dormant user report request from a user.
     */
    static
    {
        OSServicesFactory.getClientOSServices().registerTask(ClientOSServices.DORMANT_USERS_REPORTING_TASK, theInstance);
    }

    /**
     * Returns the only instance of GetDormantUserReportRmtCmd which keeps a record of dormant users report listener objects
     * @return GetDormantUserReportRmtCmd instance
     */
    public static GetDormantUserReportRmtCmd instance() 
    {
        return theInstance;
    }
    /**
     * Returns the second ':'-separated part of each node name
     * @param nodeNameList
     * @return the extracted device names
     */
    private static List<String> getAllDeviceNames(List<String> nodeNameList)
    {
    	List<String> deviceNames =new ArrayList<String>();
    	// An empty input gives an empty list. A name with no ':' makes the split return a single
    	// element, so index 1 throws ArrayIndexOutOfBoundsException. For example, "a:b:c" yields
    	// "b".
    	if (nodeNameList.size() > 0)
        {
    		for(String node :nodeNameList)
    			deviceNames.add(node.split(":")[1]);
        }
    	return deviceNames;
    }
    /**
     * Private, use instance() to get the only instance
     */
    private GetDormantUserReportRmtCmd()
    {
        super();
    }

    /**
     * Sends a dormant user report request for the given devices to the logged in device
     * @param devicePathSet
     * @param selectedModel
     */
    public static void getReportView(Set<String> devicePathSet, DormantReportViewTableModel selectedModel)
    {
        // Kept in a static field, so each call replaces the model from the previous request
        // whatever the caller.
        model = selectedModel;  
        byte[] m_Contents = new byte[0];
        List<String> deviceUUID = new ArrayList<String>();
        {
            // Copies the set into a list in the set's iteration order; a null set throws
            // NullPointerException here.
            deviceUUID.addAll(devicePathSet);
        }
        DormantMetasysUserRequest deviceUUIDList = new DormantMetasysUserRequest(deviceUUID);  
        DormantMetasysUserRequestEncoder encoder = new DormantMetasysUserRequestEncoder(deviceUUIDList);
        m_Contents = encoder.encode();
        // The request always goes to the logged in device, whatever paths are in the set, and uses
        // the dormant users reporting task, the same task the receiver is registered for.
        OSServicesFactory.getClientOSServices().OSSendAsynchToDevice(0, OSServicesFactory.getLoggedInDevice(), 
                ClientOSServices.DORMANT_USERS_REPORTING_TASK, 
                ClientOSServices.DORMANT_USERS_REPORTING_TASK, 
                true, m_Contents); 
    }

    /**
     *  This method is invoked when a GetDormantUserReport request message is observed by this handler
     */
    public void receiveRequest(Object source, Message msg)
    {
        PayloadHeader header = msg.getTheHeader();
        // The contents are assumed to be a byte array; any other payload type throws
        // ClassCastException before the header check.
        byte[] requestContents = (byte[])msg.getTheContents();

        if (header != null)
        {
            DormantAccountReportReplyEncoder encoder = new DormantAccountReportReplyEncoder();
            try 
            {
                encoder.decode(requestContents);
                DormantAccountReportReply replyObject = encoder.getDoramntAccountReportReply();
                List<DormantAccountsReportSet> replyResultSet=  new ArrayList<DormantAccountsReportSet>();	
                Set<String> devicesWithEroneousMsg=new HashSet<String>(); 
                for(DormantMetasysUserReply reply:replyObject.getDeviceUsersList() ){
                	// An error code of 0 means the device sent a user list; any other value
                	// records the device name only, and its users are skipped.
                	if(reply.getError()==0)
                	{
                	  for(DormantMetasysUser user : reply.getUserList())
                      {
                	 	replyResultSet.add(formatUser(user,reply.getDeviceName()));	 
                      }
                	}
                	else
                	{
                		// A set, so a device that reports several errors is listed once.
                		devicesWithEroneousMsg.add(reply.getDeviceName());
                	}                	
                }
                // A reply with no users and no failed devices does not notify listeners.
                if((replyResultSet.size() > 0)||(devicesWithEroneousMsg.size()> 0))
                {
                	List<String> deviceWithErrorMsg = new ArrayList<String>();
                	deviceWithErrorMsg.addAll(devicesWithEroneousMsg);
                	Update(replyResultSet, deviceWithErrorMsg, replyObject.getIsReplyCompleted());
                }
                
            } 
            catch (Exception e) 
            {
                // Any failure, including a parse error in formatUser, drops the whole reply;
                // listeners are not notified for it.
                logger.error("Could not decode a DormantMetasysUserReply message", e);
            }
        }
        else
        {
            // Thrown to the caller of the receiver task, unlike decode failures, which are only
            // logged.
            throw new IllegalStateException("Bad Header.");
        }
    }

    private void UpdateWaitingList(String deviceUUID)
    {
        // List.remove(Object) removes only the first match, so a duplicate entry would still keep
        // isReadyForRequest false.
        if(waitingReportCompletion.contains(deviceUUID))
        {
            waitingReportCompletion.remove(deviceUUID);
        }      
    }
    /**
     *  This method is invoked when a GetDormantUserReport reply message is observed by this handler
     */
    public void receiveReply(Object source, Message msg) {
        PayloadHeader header = msg.getTheHeader();
        byte[] m_psContents = (byte[])msg.getTheContents();

        if (header != null) {

            DormantMetasysUserReply.Encoder encoder = DormantMetasysUserReply.Encoder.INSTANCE;
            try 
            {
                // The decoded reply is not used; this method only logs a decode failure.
                DormantMetasysUserReply reply = encoder.decode(m_psContents);
            } 
            catch (BACnetException e) 
            {
                logger.error("Could not decode a DormantMetasysUserReply message", e);
            }

        }
        else
        {
            throw new IllegalStateException("Bad Header.");
        }
    }

    /**
     * Reports whether the waiting list is empty.
     */
    public static Boolean isReadyForRequest()
    {
        return waitingReportCompletion.isEmpty();
    }

    /**
     * Add a listener to the notification service.
     * @param listener The listener to add
     */
    public void addListener(DormantAccountsReportListener listener)  
    {
        listeners.add(listener);
    }

    /**
     * Removed a listener to the notification service.
     * @param listener The listener to remove
     */
    public void removeListener(DormantAccountsReportListener listener)  
    {
        listeners.remove(listener);
    }

    /**
     *  The following are the helper methods used by the receive Request/Reply methods
     *  to process the received dormant user report message
     */
    public String formatLastLogin(String utcTime, int userTimeZoneId) 
    {
        try 
        {
        	String defaultTimeZone = "1";
            // format of the incoming date string
    		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'k:mm:ss"); 
    		
    		// date format set to MM/dd/yyyy HH:mm:ss TimeZone
    		SimpleDateFormat sdfAmerica = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss zzz");
    		// The user's numeric zone ID is mapped to a Java zone ID; TimeZone.getTimeZone returns
    		// GMT for an ID it does not recognize.
    		TimeZone usersTimeZone = TimeZone.getTimeZone(new JCITimeZoneProperties().getZoneID(userTimeZoneId));
            sdfAmerica.setTimeZone(usersTimeZone);
            // an unknown time zone ID such as "1" resolves to GMT
            TimeZone tzInAmerica = TimeZone.getTimeZone(defaultTimeZone);
            // The incoming time is parsed as GMT and then printed in the user's zone. For example,
            // "2020-01-02T13:00:00" for a user in a GMT-5 zone prints as 01/02/2020 08:00:00 with
            // that zone's short name.
            simpleDateFormat.setTimeZone(tzInAmerica);
            // parse the string into java Date()
            Date date = simpleDateFormat.parse(utcTime);
            return sdfAmerica.format(date);
        } catch (NullPointerException e) {
            logger.error(e.getMessage(), e);
        } catch (ParseException pe) {
            logger.error(pe.getMessage(), pe);
        }

        // Returned on a parse or null failure; formatUser compares against this exact string to
        // detect the failure.
        return INVALID_DATE;
    }
    /**
     * This method gets the user data recieved from the server and format's it to a set for display in the UI
     * @param user
     * @param deviceUUID 
     * @return an instance of DormantAccountsReportSet
     */
    private DormantAccountsReportSet formatUser(DormantMetasysUser user, String deviceUUID) 
    {
        String lastTimeLogin = "";
        String timeSinceActivity = "";
        String timeToDormant = "";
        String lastLogin = "";

        // 	Get all the information from the user and create the formatted UI object	
        String accountName = user.getAccountName();
        String userName = user.getUserName();
        String role = user.getRole();

        // Integer.parseInt throws NumberFormatException on a null or non-numeric account type or
        // status, and receiveRequest then discards the whole reply.
        String userType = DictionaryUtil.getEnumItem(WizardConstants.METASYS_ACCOUNT_TYPE_ENUM_SET, Integer.parseInt(user.getAccountType()));                        
        String accountStatus = DictionaryUtil.getEnumItem(WizardConstants.DORMANT_USER_ACCOUNT_STATUS_ENUM_SET, Integer.parseInt(user.getStatus()));                  
        String timeZone = user.getTimeZoneID();                        

        if(user.getLastSuccessfulLogin()!= null && !user.getLastSuccessfulLogin().isEmpty())
        {
            // A blank time zone makes parseInt throw even when the login date itself could be
            // parsed.
            lastLogin = formatLastLogin(user.getLastSuccessfulLogin(), Integer.parseInt(timeZone));
            if(lastLogin.equals(INVALID_DATE))
            {
                // A login value that is not a date is treated as a numeric enum code; when it is
                // not numeric either, parseInt throws.
                lastLogin = DictionaryUtil.getEnumItem(WizardConstants.DORMANT_STATUS_ENUM_SET, Integer.parseInt(user.getLastSuccessfulLogin()));
                lastTimeLogin=lastLogin;
            }else
                lastTimeLogin= user.getDaysSinceLastLogin();                           
        }

        // A null or empty dormant flag leaves both the time to dormant and the time since activity
        // empty.
        if(user.getIsDormant()!= null && !user.getIsDormant().isEmpty())
        {
            int dormantEnum = Integer.parseInt(user.getIsDormant());
            timeToDormant = DictionaryUtil.getEnumItem(WizardConstants.DORMANT_STATUS_ENUM_SET, dormantEnum);
            switch(dormantEnum)
            {
            case NOTAPPLICABLE:
            {
                timeSinceActivity = timeToDormant; 
                break; 
            }
            case YES:
            {
                timeSinceActivity = user.getDaysDormant(); 
                break;
            }
            case NO:
            {
                timeSinceActivity = "0";
                break;
            }

            // Any value not handled above, including NEVER, leaves timeSinceActivity empty.
            default:
                break; 
            }
        }

        // There is no null check here, unlike the fields above, so a missing value throws and the
        // whole reply is dropped.
        String eventSentStatus = DictionaryUtil.getEnumItem(WizardConstants.DORMANT_STATUS_ENUM_SET, Integer.parseInt(user.getDormantEventSent()));

        // Create the object and add it to the array list of users  
        return new DormantAccountsReportSet(accountName, userName, role, userType, accountStatus, 
                timeZone, lastLogin, lastTimeLogin, timeToDormant, timeSinceActivity, eventSentStatus, deviceUUID);
    }

    /**
     * This method is called to update the registered listeners when the GetDormantUserReport reply is processed.
     * The listeners are notified later on the Swing event thread so that this method returns to the caller immediately.
     */
    public void Update(List<DormantAccountsReportSet> m_listOfUsersInfo, List<String> listOfDevicesWithErrorMessage, boolean isReplyCompleted) 
    {
           // Empty input does not queue a notification on the Swing event thread.
           if ((m_listOfUsersInfo.size() > 0)||(listOfDevicesWithErrorMessage.size() > 0))
           {
        	   // The lists are passed by reference, so the caller must not change them after this
        	   // call.
        	   SwingUtilities.invokeLater(new ListenerNotifierThread(m_listOfUsersInfo, listOfDevicesWithErrorMessage, listeners,isReplyCompleted));
           }
    }    

    /**
     * Class used to notify the DormantAccountsReportListener objects
     */

    private class ListenerNotifierThread implements Runnable {
        private List<DormantAccountsReportSet> m_Payload = null;
        private ListenerList<DormantAccountsReportListener> m_listeners = null;
        private List<String> listOfDevicesWithError=null;
        private boolean isReplyCompleted = false;

        public ListenerNotifierThread(List<DormantAccountsReportSet> m_Payload, List<String> listOfDevicesWithErrorMessage, ListenerList<DormantAccountsReportListener> listeners, boolean isReplyCompleted) {
            this.m_Payload = m_Payload;
            this.listOfDevicesWithError = listOfDevicesWithErrorMessage;
            this.m_listeners = listeners;
            this.isReplyCompleted = isReplyCompleted;
        }

        @Override
        public void run() 
        {
            // Runs on the Swing event thread; listeners are read when the task runs, not when it
            // was queued.
            for (DormantAccountsReportListener listener : (List<DormantAccountsReportListener>) (List) m_listeners.getListeners()) 
            {
                listener.setDormantUserData(m_Payload, listOfDevicesWithError, isReplyCompleted);

            }
        }
    }
}
