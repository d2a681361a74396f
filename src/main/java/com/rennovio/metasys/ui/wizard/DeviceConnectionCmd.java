package com.rennovio.metasys.ui.wizard;

import com.rennovio.domain.command.Command;
import com.rennovio.domain.command.Parameter;
import com.rennovio.domain.command.ParameterList;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.List;
import com.rennovio.domain.core.ListElement;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.device.Device;
import com.rennovio.metasys.ui.wizard.deviceConnection.DeviceConnection;

import java.util.ArrayList;
import java.util.zip.DataFormatException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A class to create and run the DeviceConnection command. 
 * Uses a list of device connection objects to send the command through a web service and then creates an updated list of DeviceConnections based on the response from the server.
 * The archive device may be null if device connection is done by automation server (no trend archive specified). 
 */
public class DeviceConnectionCmd {
    private final static Logger logger = LogManager.getLogger(DeviceConnectionCmd.class);
    /**
     * The timeout is sent to the server as a string parameter, so it is kept as text rather than a
     * number; 10000 ms is ten seconds.
     */
    private final String ConnectionTimeoutMilli = "10000";
    private ArrayList<DeviceConnection> deviceConnections;
    // An updated list of deviceConnections with the results, initially empty
    private ArrayList<DeviceConnection> resultDeviceConnections;
    // The following values are the ids of the parameters in the ParameterList
    private int DEVICE_INFORMATION = 1;
    private int USERNAME = 2;
    private int PASSWORD = 3;
    private int TIMEOUT = 4;
    /**
     * Id 5 is not sent by this command; the ids must match what the server expects, not be
     * consecutive.
     */
    private int IS_SECURE_CONNECTION = 6;
    private int CHECK_PARENTING_REQUIRED = 7;

    private boolean checkParenting;

    /**
     * @param deviceConnections the connections to check
     */
    public DeviceConnectionCmd(ArrayList<DeviceConnection> deviceConnections) {
        // Defaults to not sending the CHECK_PARENTING_REQUIRED parameter.
        this(deviceConnections, false);
    }

    /**
     * @param deviceConnections the connections to check
     * @param checkParenting whether to also check of the username/password authentication requires parenting.
     */
    public DeviceConnectionCmd(ArrayList<DeviceConnection> deviceConnections, boolean checkParenting) {
        this.deviceConnections = deviceConnections;
        this.resultDeviceConnections = new ArrayList<DeviceConnection>();
        this.checkParenting = checkParenting;
    }

    /**
     * Returns an updated list of DeviceConnections with the result of the command
     * @return the updated DeviceConnections
     */
    public ArrayList<DeviceConnection> getResult() {
        return resultDeviceConnections;
    }

    /**
     * Creates and executes the DeviceConnection command. 
     * Uses a list of device connection objects to send the command and then creates an updated list of DeviceConnections based on the response from the server.
     */
    public void executeCmd() {
        // Builds the command in a fixed order: device info list, username, password, timeout,
        // secure flag, then the optional parenting flag. An empty deviceConnections list fails at
        // get(0) below before anything is sent.
        Command command = new Command();
        ParameterList parameterList = new ParameterList();
        command.setParameters(parameterList);
        ArrayList<Parameter> parameters = new ArrayList<Parameter>();
        parameterList.setParameter(parameters);

        // The first parameter is the device info string:
        // A list of info Strings
        // For each connection build a list of the connections info: trend archive name and IP, new trend archive name, new trend archive IP, SD name and IP
        Parameter deviceInfoParam = new Parameter();
        deviceInfoParam.setId(DEVICE_INFORMATION);
        parameters.add(deviceInfoParam);

        // Build the list of deviceInfoInputs
        ArrayList<ListElement> elements = new ArrayList<ListElement>(deviceConnections.size());
        for (DeviceConnection dc : deviceConnections) {
            ListElement element = new ListElement();
            StringBuffer elementString = new StringBuffer();
            // Put in the info from the dc
            // The archive device may be null if device connection is done by automation server (no trend archive specified). 
            String ref = null, ipAddr = null;
            if (dc.getArchiveDevice() != null) {
                ref = dc.getArchiveDevice().getReference();
                ipAddr = dc.getArchiveDevice().getIpAddress();
            }
            elementString.append(ref == null ? "" : ref).append(',');
            elementString.append(ipAddr == null ? "" : ipAddr).append(',');
            // If the trend archive has a new name and ip address store those
            if (dc.getArchiveDevice() != null && dc.getArchiveDevice().isRename())
                elementString.append(dc.getArchiveDevice().getOnlineReference()).append(",");
            else
                elementString.append("").append(",");
            if (dc.getArchiveDevice() != null && dc.getArchiveDevice().isIpChange())
                elementString.append(dc.getArchiveDevice().getOnlineIpAddress()).append(",");
            else
                elementString.append("").append(",");
            //  The site director device should be on the line if there is no archive device
            if (dc.getArchiveDevice() != null && dc.getSiteDirectorDevice() == null)
                elementString.append("").append(",");
            else {
                // Reached when there is no archive device, or when both devices exist; a
                // connection with neither device throws a NullPointerException here.
                elementString.append(dc.getSiteDirectorDevice().getReference()).append(",");
                String siteDirectorIp = dc.getSiteDirectorDevice().getIpAddress();
                if (siteDirectorIp != null)
                    elementString.append(siteDirectorIp).append(",");
                else
                    elementString.append("").append(",");
            }
            element.setString(elementString.toString());
            elements.add(element);
        }
        // The list for the deviceInfoList
        List deviceList = new List();
        deviceList.setListElement(elements);
        Data deviceInfoData = new Data();
        deviceInfoData.setList(deviceList);
        deviceInfoParam.setData(deviceInfoData);

        // The latter parameters will all be the same
        // The username, taken from the first connection
        Parameter usernameParam = new Parameter();
        usernameParam.setId(USERNAME);
        Data username = new Data();
        // Every connection is assumed to share the first connection's credentials; only one
        // username and password are sent.
        username.setString(deviceConnections.get(0).getUsername());
        usernameParam.setData(username);
        parameters.add(usernameParam);

        // The password, taken from the first connection
        Parameter passwordParam = new Parameter();
        passwordParam.setId(PASSWORD);
        Data password = new Data();
        password.setString(deviceConnections.get(0).getPassword());
        passwordParam.setData(password);
        parameters.add(passwordParam);

        // Timeout period in milliseconds 
        Parameter connectionTimeout = new Parameter();
        connectionTimeout.setId(TIMEOUT);
        Data timeout = new Data();
        timeout.setString(ConnectionTimeoutMilli);
        connectionTimeout.setData(timeout);
        parameters.add(connectionTimeout);

        // Request a secure connection
        Parameter isSecureConnection = new Parameter();
        isSecureConnection.setId(IS_SECURE_CONNECTION);
        Data isSecure = new Data();
        // "1" means true for the server's flag parameters.
        isSecure.setString("1");
        isSecureConnection.setData(isSecure);
        parameters.add(isSecureConnection);
        
        // If check parenting, add this parameter.
        if (checkParenting) {
            Parameter checkForParenting = new Parameter();
            checkForParenting.setId(CHECK_PARENTING_REQUIRED);
            Data req = new Data();
            req.setString("1");
            checkForParenting.setData(req);
            parameters.add(checkForParenting);
        }

        // Send the command, the response will be a DOM Element
        Element response = null;
        // Any failure or a null response leaves the result list empty; callers see no exception.
        try {
            response = ItemMonitoringAndCommandingWS.sendDeviceConnectionCommand(command);
            if (response == null) {
                logger.error("Device Connection command has a null response from server");
                return;
            }
        } catch (Throwable e) {
            logger.error("Error sending command in ItemMonitoringAndCommandingWS.sendDeviceConnectionCommand.\nError: " + e);
            return;
        }

        // for each DeviceConnection in deviceConnections find the corresponding element from the response
        for (DeviceConnection dc : deviceConnections) {
            // Will make this true if we find the information corresponding to the DC
            boolean found = false;
            // Get the commandDetails for each device
            NodeList commandDetails = response.getElementsByTagName("DeviceConnectionCommandDetails");
            // Responses are matched to connections by reference, not by position, so the response
            // order does not matter. This is a nested scan, about n times m comparisons.
            for (int j = 0; j < commandDetails.getLength(); j++) {
                Element details = (Element) commandDetails.item(j);
                // Get the device reference for the details and compare it to the DeviceConnection
                String devRef = details.getElementsByTagName("archiveReference").item(0).getTextContent();
                String devVersion = details.getElementsByTagName("onlineProductRelease").item(0).getTextContent();
                String deviceId = details.getElementsByTagName("onlineClassId").item(0).getTextContent();                
                String classVersion = details.getElementsByTagName("onlineClassVersion").item(0).getTextContent();

                // Check if we have found the right device by comparing the reference strings, ignoring case
                String dcRef;
                // The match key is the archive reference when there is one, else the site director
                // reference, which must then be non-null.
                if (dc.getArchiveDevice() == null) {
                    dcRef = dc.getSiteDirectorDevice().getReference();
                } else {
                    dcRef = dc.getArchiveDevice().getReference();
                }
                if (dcRef.equalsIgnoreCase(devRef)) {
                    // we found the device
                    found = true;
                    // get the other information
                    Float productVersion =  0.0f;
                    int classId = 1023;
                    Float version = 0.0f;
                    if (devVersion != null && !devVersion.isEmpty()){
                        productVersion = Float.parseFloat(devVersion);
                        if (deviceId != null && !deviceId.isEmpty()) {
                            classId = Integer.parseInt(deviceId);   
                            if (classVersion != null && !classVersion.isEmpty()) {
                                version = Float.parseFloat(classVersion);
                            }
                        }
                    }
                    String host = details.getElementsByTagName("hostUsed").item(0).getTextContent();
                    if(host.isEmpty())
                        host = null;
                    // httpsStatus must be a numeric string; an empty value throws
                    // NumberFormatException, which is not caught here.
                    Integer httpsStatus = Integer.parseInt(details.getElementsByTagName("httpsStatus").item(0).getTextContent());
                    String errorString = details.getElementsByTagName("errorMessage").item(0).getTextContent();

                    // Create the host device for this response. If there is no site director, use the trend archive.
                    Device hostDevice = null;
                    try {
                        // A matching entry whose host device cannot be built is skipped without
                        // setting found, so the connection is then replaced from its NavNode
                        // below.
                        if (dc.getSiteDirectorDevice() != null) // use SD name and ip
                            hostDevice = dc.getSiteDirectorDevice();
                        else // use the new TA name and ip
                            hostDevice = new Device(dc.getArchiveDevice().getOnlineReference(), dc.getArchiveDevice().getOnlineIpAddress());
                    } catch (DataFormatException e) {
                        logger.error("Could not create the host device. Caught DataFormatException:\n" + e);
                        // Can't create the host device so skip this entry
                        continue;
                    }
                    
                    // Get values for requiresAuthentication, defaultCredentials, authenticationExpired
                    String requiresAuthString = details.getElementsByTagName("requiresParenting").item(0).getTextContent();
                    Boolean requiresAuthentication = null;
                    // An empty value stays null, meaning unknown. requiresParenting uses "1" while
                    // the other two flags use "true".
                    if (requiresAuthString != null && !requiresAuthString.isEmpty())
                        requiresAuthentication = requiresAuthString.equals("1");
                    
                    String authenticationExpiredString = details.getElementsByTagName("accountExpired").item(0).getTextContent();
                    Boolean authenticationExpired = null;
                    if (authenticationExpiredString != null && !authenticationExpiredString.isEmpty()) 
                        authenticationExpired = authenticationExpiredString.equals("true");

                    String defaultCredentialsString = details.getElementsByTagName("defaultCredentials").item(0).getTextContent();
                    Boolean defaultCredentials = null;
                    if (defaultCredentialsString != null && !defaultCredentialsString.isEmpty()) 
                        defaultCredentials = defaultCredentialsString.equals("true");
                    
                    // Now update the original DeviceConnection
                    dc.setConnectionStatusByServerResponse(hostDevice, host, httpsStatus, errorString, requiresAuthentication, authenticationExpired, defaultCredentials, productVersion, classId, version);
                    // now add the dc to the output list
                    this.resultDeviceConnections.add(dc);
                    // Only the first matching details entry is used.
                    break;
                }
            }
            if (!found) {
                // The TA device was not found in the command results. We use the NavNode info.
                NavNode navNode = dc.getNavNode();
                // An unmatched connection is replaced by a fresh DeviceConnection built from its
                // NavNode, so the result has one entry per input connection in input order, except
                // for entries skipped on a DataFormatException.
                DeviceConnection newDc = new DeviceConnection(navNode);
                this.resultDeviceConnections.add(newDc);
            }
        }

    }
}
