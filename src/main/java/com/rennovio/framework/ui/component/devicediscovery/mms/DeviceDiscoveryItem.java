/*
 * Holds one discovery record and turns it two ways: into a DeviceDiscoveryResult for the UI, and
 * to and from its wire form through the nested Encoder. The Encoder's decodeInternal and
 * encodeInternal must read and write the same eleven fields in the same order, or every later
 * field lands in the wrong place.
 */
package com.rennovio.framework.ui.component.devicediscovery.mms;

import com.rennovio.framework.ui.component.devicediscovery.DeviceDiscoveryResult;

/**
 * One device found by a discovery, as sent in a discovery update reply. The fields are written in
 * the order of the DeviceDiscoveryResult they turn into, the DHCP flag as a boolean and all others
 * as strings.
 */
public class DeviceDiscoveryItem
{
    /**
     * All eleven fields are final and set only by the constructor, so an item cannot change after
     * it is built or decoded.
     */
    private final String name;
    private final String ipAddress;
    private final String macAddress;
    private final String osVersion;
    private final String productCode;
    private final boolean dhcpEnabled;
    private final String appVersion;
    private final String message;
    private final String batteryStatus;
    private final String neuronId;
    private final String messageType;

    /**
     * Stores each argument as given, with no null checks, so a null string passes on to
     * toDiscoveryResult and to the writer.
     */
    public DeviceDiscoveryItem(String name, String ipAddress, String macAddress, String osVersion,
            String productCode, boolean dhcpEnabled, String appVersion, String message,
            String batteryStatus, String neuronId, String messageType)
    {
        this.name = name;
        this.ipAddress = ipAddress;
        this.macAddress = macAddress;
        this.osVersion = osVersion;
        this.productCode = productCode;
        this.dhcpEnabled = dhcpEnabled;
        this.appVersion = appVersion;
        this.message = message;
        this.batteryStatus = batteryStatus;
        this.neuronId = neuronId;
        this.messageType = messageType;
    }

    /**
     * Builds a new result on each call, boxing the DHCP flag with Boolean.valueOf; the arguments
     * follow the constructor's order.
     */
    public DeviceDiscoveryResult toDiscoveryResult()
    {
        return new DeviceDiscoveryResult(name, ipAddress, macAddress, osVersion, productCode,
                Boolean.valueOf(dhcpEnabled), appVersion, message, batteryStatus, neuronId, messageType);
    }

    public static class Encoder extends com.rennovio.bacnet.BACnetEncoder<DeviceDiscoveryItem>
    {
        /**
         * The Encoder holds no fields of its own, so this one shared instance serves every caller.
         */
        public final static Encoder INSTANCE = new Encoder();

        @Override
        protected DeviceDiscoveryItem decodeInternal(com.rennovio.bacnet.BACnetReader reader) throws com.rennovio.bacnet.BACnetException
        {
            // Reads come in the order encodeInternal writes. If only one side is reordered, say
            // ipAddress and macAddress are swapped in the reads, the MAC address ends up in
            // ipAddress.
            String name = reader.readStringAP();
            String ipAddress = reader.readStringAP();
            String macAddress = reader.readStringAP();
            String osVersion = reader.readStringAP();
            String productCode = reader.readStringAP();
            // This is the only non-string value, sixth in line between productCode and appVersion,
            // matching writeBooleanAP in the same place.
            boolean dhcpEnabled = reader.readBooleanAP();
            String appVersion = reader.readStringAP();
            String message = reader.readStringAP();
            String batteryStatus = reader.readStringAP();
            String neuronId = reader.readStringAP();
            String messageType = reader.readStringAP();
            return new DeviceDiscoveryItem(name, ipAddress, macAddress, osVersion, productCode, dhcpEnabled,
                    appVersion, message, batteryStatus, neuronId, messageType);
        }

        @Override
        protected void encodeInternal(DeviceDiscoveryItem object, com.rennovio.bacnet.BACnetWriter writer)
        {
            // The nested class reads the outer item's private fields directly; there are no
            // getters.
            writer.writeStringAP(object.name);
            writer.writeStringAP(object.ipAddress);
            writer.writeStringAP(object.macAddress);
            writer.writeStringAP(object.osVersion);
            writer.writeStringAP(object.productCode);
            writer.writeBooleanAP(object.dhcpEnabled);
            writer.writeStringAP(object.appVersion);
            writer.writeStringAP(object.message);
            writer.writeStringAP(object.batteryStatus);
            writer.writeStringAP(object.neuronId);
            writer.writeStringAP(object.messageType);
        }
    }
}
