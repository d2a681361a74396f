/*
 * Holds a fixed array of DeviceState objects and encodes it for BACnet. The list is written as an
 * enumerated count, followed by one block per state made of a length and the bytes that
 * DeviceState.Encoder produced for that state. Decoding reverses this, giving each state its own
 * reader. encode and decode are shortcuts to the shared Encoder.
 */
package com.rennovio.domain.devicelist;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeviceStateList {
    /**
     * Serves only as the toArray type argument; because it has zero length, toArray allocates a
     * new array of the list's size.
     */
    private static final DeviceState[] EMPTY_ARRAY = new DeviceState[0];
    private static final List<DeviceState> EMPTY_LIST = Collections.emptyList();
    private final DeviceState[] deviceStates;

    public DeviceStateList() {
        this(EMPTY_LIST);
    }

    /**
     * Clones the varargs array, so later changes to the caller's array do not reach this list; the
     * DeviceState objects themselves are shared.
     */
    public DeviceStateList(DeviceState... deviceStates) {
        this.deviceStates = deviceStates.clone();
    }

    public DeviceStateList(List<DeviceState> deviceStates) {
        this(deviceStates.toArray(EMPTY_ARRAY));
    }

    /**
     * Returns a fresh copy each time, so callers cannot reorder or replace entries, though they
     * can still change the states through their setters.
     */
    public DeviceState[] getStates() {
        return deviceStates.clone();
    }

    public int getStateCount() {
        return deviceStates.length;
    }

    public byte[] encode() {
        return Encoder.INSTANCE.encode(this);
    }

    public static DeviceStateList decode(byte[] bytes) throws BACnetException {
        return Encoder.INSTANCE.decode(bytes);
    }

    public static class Encoder
            extends BACnetEncoder<DeviceStateList> {
        public static final Encoder INSTANCE = new Encoder();

        private static final BACnetEncoder<DeviceState> DEVICE_STATE_DECODER = DeviceState.Encoder.INSTANCE;
        private static final BACnetEncoder<DeviceState> DEVICE_STATE_ENCODER = DEVICE_STATE_DECODER;

        @Override
        protected DeviceStateList decodeInternal(BACnetReader bacnetReader)
                throws BACnetException {
            // Number of states, written by encodeInternal as an enumerated value.
            int count = (int) bacnetReader.readEnumAP();

            List<DeviceState> deviceStates = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                deviceStates.add(decodeDeviceState(bacnetReader));
            }

            return new DeviceStateList(deviceStates);
        }

        /**
         * Each state is preceded by its byte length. Decoding it through a separate reader over
         * just those bytes keeps one state's decoder from reading into the next block. For two
         * states of 40 and 52 bytes, the stream is 2, 40, the 40 bytes, 52, the 52 bytes.
         */
        private DeviceState decodeDeviceState(BACnetReader bacnetReader) throws BACnetException {
            int byteCount = (int) bacnetReader.readEnumAP();
            byte[] byteArray = new byte[byteCount];
            bacnetReader.readRaw(byteArray);
            BACnetReader localBACnetReader = new BACnetReader(byteArray);
            return DEVICE_STATE_DECODER.decode(localBACnetReader);
        }

        @Override
        protected void encodeInternal(DeviceStateList domainObject, BACnetWriter bacnetWriter) {
            bacnetWriter.writeEnumAP(domainObject.getStateCount());
            for (DeviceState deviceState : domainObject.getStates()) {
                encodeDeviceState(bacnetWriter, deviceState);
            }
        }

        /**
         * Encodes the state into its own writer first, because its length has to be written before
         * its bytes.
         */
        private void encodeDeviceState(BACnetWriter bacnetWriter, DeviceState deviceState) {
            BACnetWriter localBACnetWriter = new BACnetWriter();
            DEVICE_STATE_ENCODER.encode(deviceState, localBACnetWriter);
            byte[] byteArray = localBACnetWriter.toArray();
            bacnetWriter.writeEnumAP(byteArray.length);
            bacnetWriter.writeRaw(byteArray);
        }
    }
}
