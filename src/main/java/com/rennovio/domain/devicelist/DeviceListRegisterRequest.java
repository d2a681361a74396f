/*
 * Holds a fixed set of parameters for a device-list registration, and its Encoder writes and reads
 * them as a sequence of BACnet application-tagged values. Encoder.encodeInternal and
 * decodeInternal must handle the eight fields in the same order and with the same kinds (unsigned,
 * enumerated, boolean), because the reader has no field names to match on. equals and hashCode
 * cover all eight fields, so two requests built from the same values are interchangeable in
 * comparisons and as hash keys.
 */
package com.rennovio.domain.devicelist;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;
import com.rennovio.framework.FrameworkProperties;

import java.util.Objects;

public class DeviceListRegisterRequest {
    private final long deviceId;
    private final long osId;
    private final long taskId;
    private final long timeout;
    private final long deviceTypes;
    private final boolean changeNotificationsOnly;
    private final long minMmsVersion;
    private final long maxMmsVersion;

    /**
     * Default device, task and OS ids are all 0, the timeout comes from
     * FrameworkProperties.DEVICE_OFFLINE_TIMEOUT, device types is 2, only change notifications are
     * requested, and the MMS version range is 0 to 8.
     */
    public DeviceListRegisterRequest() {
        this(0L, 0L, 0L,  FrameworkProperties.DEVICE_OFFLINE_TIMEOUT, 2L, true, 0L, 8L);
    }

    /**
     * The parameters run deviceId, taskId, osId, which is not the field order; the default
     * constructor and the decoder both pass arguments in this parameter order.
     */
    public DeviceListRegisterRequest(long deviceId, long taskId, long osId, long timeout, long deviceTypes,
            boolean changeNotificationsOnly, long minMmsVersion, long maxMMSVersion) {
        this.deviceId = deviceId;
        this.osId = osId;
        this.taskId = taskId;
        this.timeout = timeout;
        this.deviceTypes = deviceTypes;
        this.changeNotificationsOnly = changeNotificationsOnly;
        this.minMmsVersion = minMmsVersion;
        this.maxMmsVersion = maxMMSVersion;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public long getTaskId() {
        return taskId;
    }

    public long getOsId() {
        return osId;
    }

    public long getTimeout() {
        return timeout;
    }

    public long getDeviceTypes() {
        return deviceTypes;
    }

    public boolean isChangeNotificationsOnly() {
        return changeNotificationsOnly;
    }

    public long getMinMMSVersion() {
        return minMmsVersion;
    }

    public long getMaxMMSVerion() {
        return maxMmsVersion;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null)
            return false;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // request, even with the same field values.
        if (getClass() != o.getClass())
            return false;
        DeviceListRegisterRequest other = (DeviceListRegisterRequest) o;
        if (changeNotificationsOnly != other.changeNotificationsOnly)
            return false;
        if (deviceId != other.deviceId)
            return false;
        if (deviceTypes != other.deviceTypes)
            return false;
        if (osId != other.osId)
            return false;
        if (taskId != other.taskId)
            return false;
        if (timeout != other.timeout)
            return false;
        if (minMmsVersion != other.minMmsVersion)
            return false;
        if (maxMmsVersion != other.maxMmsVersion)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields that equals compares, which keeps the two consistent.
        return Objects.hash(deviceId, osId, taskId, timeout, deviceTypes, changeNotificationsOnly, minMmsVersion,
                maxMmsVersion);
    }

    /**
     * Stateless, so the single INSTANCE is shared by DeviceListRegisterPayload and any other
     * caller.
     */
    public static class Encoder extends BACnetEncoder<DeviceListRegisterRequest> {
        public static final Encoder INSTANCE = new Encoder();

        @Override
        protected DeviceListRegisterRequest decodeInternal(BACnetReader bacnetReader) throws BACnetException {
            // The wire order is deviceId, taskId, osId, timeout, device types, the notification
            // flag, then min and max MMS version; it must stay identical to encodeInternal below.
            long deviceId = bacnetReader.readUnsignedAP();
            long taskId = bacnetReader.readEnumAP();
            long osId = bacnetReader.readUnsignedAP();
            long timeout = bacnetReader.readUnsignedAP();
            long deviceTypes = bacnetReader.readEnumAP();
            boolean changeNotificationOnly = bacnetReader.readBooleanAP();
            long minMMSversion = bacnetReader.readEnumAP();
            long maxMMSversion = bacnetReader.readEnumAP();
            return new DeviceListRegisterRequest(deviceId, taskId, osId, timeout,
                    deviceTypes, changeNotificationOnly, minMMSversion, maxMMSversion);
        }

        @Override
        protected void encodeInternal(DeviceListRegisterRequest domainObject, BACnetWriter bacnetWriter) {
            // Device id, OS id and timeout go out as unsigned values, while task id, device types
            // and both MMS versions go out as enumerated values; changing a kind here without the
            // same change in decodeInternal breaks decoding.
            bacnetWriter.writeUnsignedAP(domainObject.getDeviceId());
            bacnetWriter.writeEnumAP(domainObject.getTaskId());
            bacnetWriter.writeUnsignedAP(domainObject.getOsId());
            bacnetWriter.writeUnsignedAP(domainObject.getTimeout());
            bacnetWriter.writeEnumAP(domainObject.getDeviceTypes());
            bacnetWriter.writeBooleanAP(domainObject.isChangeNotificationsOnly());
            bacnetWriter.writeEnumAP(domainObject.getMinMMSVersion());
            bacnetWriter.writeEnumAP(domainObject.getMaxMMSVerion());
        }
    }
}
