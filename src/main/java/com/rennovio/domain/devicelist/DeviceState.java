/*
 * Describes one device as seen in a device list: its id, message size, four IPv4 octets, type,
 * status flags, MMS version, host name and a unique string. Instances are filled through setters,
 * copied with the copy constructor, or produced by the nested Encoder. The Encoder writes fifteen
 * application-tagged values followed by two optional context-tagged strings, and reads them back
 * in the same order. equals compares every field, while isSameDevice looks only at the unique
 * string, so a device whose status has changed still counts as the same device.
 */
package com.rennovio.domain.devicelist;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DeviceState {
    private static final Logger logger = LogManager.getLogger(DeviceState.class);

    /**
     * Default device id, kept until a real id is set or decoded.
     */
    public static final int DEVICEID_NOT_SPECIFIED = 65535;

    public static final short DEVICE_TYPE_UNKNOWN = 0;
    public static final short DEVICE_TYPE_UI = 1;
    public static final short DEVICE_TYPE_SITE = 2;

    /**
     * Holds the host name: getHostName returns it and the encoder writes it under TAG_HOST_NAME.
     */
    private String m_fqr = ""; // use this for our devices. it should be unique.
    /**
     * A new instance starts offline and authenticated, with type UNKNOWN and id
     * DEVICEID_NOT_SPECIFIED.
     */
    private boolean m_isOffline = true;
    private short m_deviceType = DEVICE_TYPE_UNKNOWN;
    private boolean m_supportsOSServices;
    private boolean m_isRestart;
    private boolean m_isRemoved;
    private long m_deviceId = DEVICEID_NOT_SPECIFIED;
    private long m_maxMessageSize;
    private long m_mmsVersion = 0L;
    private boolean m_isSiteDirector;
    private boolean m_isLocalDevice;
    private String m_uniqueString = ""; // use this for our devices. it should
    // be unique.

    private boolean m_isAuthenticated = true; // for non-mms device, the
    // authentication is true.
    private short m_ip1 = 0;
    /**
     * m_ip1 to m_ip4 are the address octets from first to last; getIPToString joins them with
     * dots.
     */
    private short m_ip2 = 0;
    private short m_ip3 = 0;
    private short m_ip4 = 0;

    public DeviceState() {

    }

    /**
     * The argument order differs from the encoder's wire order. Here it is mmsVersion,
     * isAuthenticated, isRemoved; on the wire it is mmsVersion, isRemoved, isAuthenticated. Match
     * arguments by name when changing either one.
     */
    public DeviceState(long m_deviceId, long m_maxMessageSize, boolean m_isOffline, short m_deviceType, short m_ip1,
            short m_ip2, short m_ip3, short m_ip4, boolean m_supportsOSServices, boolean m_isRestart, boolean m_isSiteDirector, boolean m_isLocalDevice,
            long m_mmsVersion, boolean m_isAuthenticated, boolean m_isRemoved, String m_fqr, String m_uniqueString) {

        this.m_deviceId = m_deviceId;
        this.m_maxMessageSize = m_maxMessageSize;
        this.m_isOffline = m_isOffline;
        this.m_deviceType = m_deviceType;
        this.m_ip1 = m_ip1;
        this.m_ip2 = m_ip2;
        this.m_ip3 = m_ip3;
        this.m_ip4 = m_ip4;
        this.m_supportsOSServices = m_supportsOSServices;
        this.m_isRestart = m_isRestart;
        this.m_isSiteDirector = m_isSiteDirector;
        this.m_isLocalDevice = m_isLocalDevice;
        this.m_fqr = m_fqr;
        this.m_uniqueString = m_uniqueString;
        this.m_isRemoved = m_isRemoved;
        this.m_mmsVersion = m_mmsVersion;
        this.m_isAuthenticated = m_isAuthenticated;
    }

    /**
     * Copies all seventeen fields, so the copy can be changed through its setters without
     * affecting other.
     */
    public DeviceState(DeviceState other) {
        this.m_fqr = other.m_fqr;
        this.m_isOffline = other.m_isOffline;
        this.m_deviceId = other.m_deviceId;
        this.m_deviceType = other.m_deviceType;
        this.m_ip1 = other.m_ip1;
        this.m_ip2 = other.m_ip2;
        this.m_ip3 = other.m_ip3;
        this.m_ip4 = other.m_ip4;
        this.m_isRestart = other.m_isRestart;
        this.m_maxMessageSize = other.m_maxMessageSize;
        this.m_supportsOSServices = other.m_supportsOSServices;
        this.m_isSiteDirector = other.m_isSiteDirector;
        this.m_isLocalDevice = other.m_isLocalDevice;
        this.m_uniqueString = other.m_uniqueString;
        this.m_isRemoved = other.m_isRemoved;
        this.m_mmsVersion = other.m_mmsVersion;
        this.m_isAuthenticated = other.m_isAuthenticated;
    }

    public boolean isSiteDirector() {
        return m_isSiteDirector;
    }

    public boolean isLocalDevice() {
        return m_isLocalDevice;
    }

    public String getUniqueString() {
        return m_uniqueString;
    }

    public void setIsSiteDirector(final boolean v) {
        m_isSiteDirector = v;
    }

    public void setIsLocalDevice(final boolean v) {
        m_isLocalDevice = v;
    }

    public void setUniqueString(final String uniqueString) {
        m_uniqueString = uniqueString;
    }

    @Deprecated
    public String get_fqr() {
        return m_fqr;
    }

    public void set_fqr(String m_fqr) {
        this.m_fqr = m_fqr;
    }

    public boolean is_isOffline() {
        return m_isOffline;
    }

    public boolean is_mmsAuthenticated() {
        return m_isAuthenticated;
    }

    public void set_isOffline(boolean m_isOffline) {
        this.m_isOffline = m_isOffline;
    }

    public void set_isAuthenticated(boolean m_isAuthenticated) {
        this.m_isAuthenticated = m_isAuthenticated;
    }

    public short get_deviceType() {
        return m_deviceType;
    }

    public void set_deviceType(short m_deviceType) {
        this.m_deviceType = m_deviceType;
    }

    public boolean is_supportsOSServices() {
        return m_supportsOSServices;
    }

    public void set_supportsOSServices(boolean m_supportsOSServices) {
        this.m_supportsOSServices = m_supportsOSServices;
    }

    public boolean is_isRestart() {
        return m_isRestart;
    }

    public boolean is_Removed() {
        return m_isRemoved;
    }

    public void set_isRestart(boolean m_isRestart) {
        this.m_isRestart = m_isRestart;
    }

    public long get_deviceId() {
        return m_deviceId;
    }

    public void set_deviceId(long m_deviceId) {
        this.m_deviceId = m_deviceId;
    }

    public long get_maxMessageSize() {
        return m_maxMessageSize;
    }

    public void set_maxMessageSize(long m_maxMessageSize) {
        this.m_maxMessageSize = m_maxMessageSize;
    }

    public short get_ip1() {
        return m_ip1;
    }

    public void set_ip1(short m_ip1) {
        this.m_ip1 = m_ip1;
    }

    public short get_ip2() {
        return m_ip2;
    }

    public void set_ip2(short m_ip2) {
        this.m_ip2 = m_ip2;
    }

    public short get_ip3() {
        return m_ip3;
    }

    public void set_ip3(short m_ip3) {
        this.m_ip3 = m_ip3;
    }

    public short get_ip4() {
        return m_ip4;
    }

    public void set_ip4(short m_ip4) {
        this.m_ip4 = m_ip4;
    }

    public long getMMSVersion() {
        return m_mmsVersion;
    }

    /**
     * Returns the same value as the deprecated get_fqr; the encoder writes this value as the host
     * name.
     */
    public String getHostName() {
        return m_fqr;
    }

    /**
     * Because the parameter is a DeviceState, this overloads Object.equals and is picked only when
     * the argument's static type is DeviceState; other must be non-null. The two strings are
     * compared with the null-safe helper below and every other field with !=.
     */
    public boolean equals(DeviceState other) {
        if (!equals(m_fqr, other.m_fqr))
            return false;
        if (m_isOffline != other.m_isOffline)
            return false;
        if (m_deviceType != other.m_deviceType)
            return false;
        if (m_supportsOSServices != other.m_supportsOSServices)
            return false;
        if (m_isRestart != other.m_isRestart)
            return false;
        if (m_deviceId != other.m_deviceId)
            return false;
        if (m_maxMessageSize != other.m_maxMessageSize)
            return false;
        if (m_ip1 != other.m_ip1)
            return false;
        if (m_ip2 != other.m_ip2)
            return false;
        if (m_ip3 != other.m_ip3)
            return false;
        if (m_ip4 != other.m_ip4)
            return false;
        if (m_isLocalDevice != other.m_isLocalDevice)
            return false;
        if (m_isSiteDirector != other.m_isSiteDirector)
            return false;
        // to handle m_uniqueString is null case.
        if (!equals(m_uniqueString, other.m_uniqueString))
            return false;
        if (m_isRemoved != other.m_isRemoved)
            return false;
        if (m_isAuthenticated != other.m_isAuthenticated)
            return false;
        if (m_mmsVersion != other.m_mmsVersion)
            return false;
        return true;
    }

    /**
     * Two nulls are equal through the s1 == s2 check; one null and one non-null string are not
     * equal.
     */
    private static boolean equals(final String s1, final String s2) {
        if (s1 == s2) {
            return true;
        }
        if (s1 != null && s2 != null) {
            return s1.equals(s2);
        }
        return false;
    }

    /**
     * Returns true only when this device's unique string is non-empty and equal to other's, so two
     * devices that both have "" are not the same device. A null on either side is logged as an
     * error and the method returns false.
     */
    public boolean isSameDevice(DeviceState other) {
        if (m_uniqueString != null && m_uniqueString.length() > 0 && m_uniqueString.equals(other.m_uniqueString))
            return true;
        else {
            if (m_uniqueString == null || other.m_uniqueString == null) {
                logger.error("NULL uniqueString is INVALID");
            }
            return false;
        }
    }

    /**
     * Builds diagnostic text in which the device type prints as UI or SITE for types 1 and 2, and
     * as NONE for any other value, including UNKNOWN.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("ID=");
        sb.append(get_deviceId());
        sb.append(" FQR=");
        sb.append(get_fqr());
        sb.append(" IP=");
        sb.append(get_ip1());
        sb.append(".");
        sb.append(get_ip2());
        sb.append(".");
        sb.append(get_ip3());
        sb.append(".");
        sb.append(get_ip4());
        sb.append(" offline=");
        sb.append(is_isOffline());
        sb.append(" isRestart=");
        sb.append(is_isRestart());
        sb.append(" hasDR=");
        sb.append(is_supportsOSServices());
        String t = "NONE";
        if (get_deviceType() == DEVICE_TYPE_UI)
            t = "UI";
        if (get_deviceType() == DEVICE_TYPE_SITE)
            t = "SITE";
        sb.append(" type=");
        sb.append(t);
        sb.append(" isSiteDirector=");
        sb.append(isSiteDirector());
        sb.append(" isLocalDevice=");
        sb.append(isLocalDevice());
        sb.append(" UniqueString=");
        sb.append(getUniqueString());
        sb.append("isRemoved=");
        sb.append(is_Removed());
        sb.append(" isAuthenticated=");
        sb.append(is_mmsAuthenticated());
        sb.append("mmsVersion=");
        sb.append(getMMSVersion());
        return sb.toString();
    }

    /**
     * @return the ip address in dotted form, e.g. 203.0.113.5
     */
    public String getIPToString() {
        StringBuffer sb = new StringBuffer();
        sb.append(get_ip1());
        sb.append(".");
        sb.append(get_ip2());
        sb.append(".");
        sb.append(get_ip3());
        sb.append(".");
        sb.append(get_ip4());
        return sb.toString();
    }

    /**
     * Stateless and shared through INSTANCE; DeviceStateList uses it for every element.
     */
    public static class Encoder extends BACnetEncoder<DeviceState> {

        public static final Encoder INSTANCE = new Encoder();

        /**
         * Context tags of the two optional strings that follow the fixed fields.
         */
        private static final short TAG_HOST_NAME = 3;
        private static final short TAG_UNIQUE_STRING = 4;

        /**
         * Appended to every string that is written and stripped again when reading.
         */
        private final String NULL_CHAR_STRING = "\0";

        @Override
        protected DeviceState decodeInternal(BACnetReader bacnetReader) throws BACnetException {

            // Reads the fixed fields in exactly the order encodeInternal writes them.
            long _deviceId = bacnetReader.readUnsignedAP();
            long _maxMsgSize = bacnetReader.readUnsignedAP();
            boolean _isOffline = bacnetReader.readBooleanAP();
            // The device type and the IP octets arrive as enumerated values and are narrowed to
            // short by the cast.
            short _deviceType = (short) bacnetReader.readEnumAP();
            short _ip1 = (short) bacnetReader.readEnumAP();
            short _ip2 = (short) bacnetReader.readEnumAP();
            short _ip3 = (short) bacnetReader.readEnumAP();
            short _ip4 = (short) bacnetReader.readEnumAP();
            boolean _supportsOSServices = bacnetReader.readBooleanAP();
            boolean _isRestart = bacnetReader.readBooleanAP();
            boolean _isSiteDirector = bacnetReader.readBooleanAP();
            boolean _isLocalDevice = bacnetReader.readBooleanAP();
            long _mmsVersion = bacnetReader.readEnumAP();
            boolean _isRemoved = bacnetReader.readBooleanAP();
            boolean _isAuthenticated = bacnetReader.readBooleanAP();

            // Either string may be absent from the stream, in which case the field becomes null
            // instead of the "" that a new instance starts with.
            String _hostName = readOptionalNullTerminatedStringCS(bacnetReader, TAG_HOST_NAME);
            String _uniqueString = readOptionalNullTerminatedStringCS(bacnetReader, TAG_UNIQUE_STRING);

            return new DeviceState(_deviceId, _maxMsgSize, _isOffline, _deviceType, _ip1, _ip2, _ip3, _ip4, _supportsOSServices,
                    _isRestart, _isSiteDirector, _isLocalDevice, _mmsVersion, _isAuthenticated, _isRemoved, _hostName, _uniqueString);
        }

        /**
         * Returns null when the next item does not carry the given tag. Otherwise it reads the
         * string and drops its last character, the terminator added by
         * writeNullTerminatedStringCS, so "abc" written as "abc\0" reads back as "abc".
         */
        private String readOptionalNullTerminatedStringCS(BACnetReader bacnetReader, short tag) throws BACnetException {
            String output = null;
            if (bacnetReader.peekForTagCS(tag)) {
                output = bacnetReader.readStringCS(tag);
                output = output.substring(0, output.length() - 1);
            }
            return output;
        }

        @Override
        protected void encodeInternal(DeviceState domainObject, BACnetWriter bacnetWriter) {

            bacnetWriter.writeUnsignedAP(domainObject.get_deviceId());
            bacnetWriter.writeUnsignedAP(domainObject.get_maxMessageSize());
            bacnetWriter.writeBooleanAP(domainObject.is_isOffline());
            bacnetWriter.writeEnumAP(domainObject.get_deviceType());
            bacnetWriter.writeEnumAP(domainObject.get_ip1());
            bacnetWriter.writeEnumAP(domainObject.get_ip2());
            bacnetWriter.writeEnumAP(domainObject.get_ip3());
            bacnetWriter.writeEnumAP(domainObject.get_ip4());
            bacnetWriter.writeBooleanAP(domainObject.is_supportsOSServices());
            bacnetWriter.writeBooleanAP(domainObject.is_isRestart());
            bacnetWriter.writeBooleanAP(domainObject.isSiteDirector());
            bacnetWriter.writeBooleanAP(domainObject.isLocalDevice());
            bacnetWriter.writeEnumAP(domainObject.getMMSVersion());
            bacnetWriter.writeBooleanAP(domainObject.is_Removed());
            bacnetWriter.writeBooleanAP(domainObject.is_mmsAuthenticated());

            // Writes the host name first and the unique string second, matching the decoder's read
            // order.
            writeNullTerminatedStringCS(domainObject.getHostName(), bacnetWriter, TAG_HOST_NAME);

            writeNullTerminatedStringCS(domainObject.getUniqueString(), bacnetWriter, TAG_UNIQUE_STRING);
        }

        /**
         * An empty string still goes out as the lone terminator and decodes back to "", so null
         * and "" stay distinct across a round trip.
         */
        private void writeNullTerminatedStringCS(String stringValue, BACnetWriter bacnetWriter, short tag) {
            String stringValueToWrite = "";

            // the tagged string is optional; nothing is written for null
            if (stringValue != null) {
                stringValueToWrite = stringValue + NULL_CHAR_STRING;
                bacnetWriter.writeStringCS(tag, stringValueToWrite);
            }
        }
    }
}
