package com.rennovio.metasys.ui.component.notification.address;

/**
 * The model for the editor AddressEditor. This model holds a recipient address.
 *
 */
public class RecipientsAddressModel {

    /**
     * The value indicating that the value is not yet defined.
     */
    public static final int UNDEFINED = Integer.MIN_VALUE;

    /**
     * IP Address, or MS/TP node address.
     */
    private byte[] address = new byte[4];

    /**
     * The network number. It should be in the range 1..65534, 0 (local) or
     * 0xFFFF (broadcast).
     */
    private int netNumber = UNDEFINED;

    /**
     * UDP Port. Values are 0..65535.
     */
    private int udpPort = UNDEFINED;

    /**
     * Object identifier. Values are 0..4194302.
     */
    private long oid = UNDEFINED;

    /**
     * Constructs a RecipientsAddressModel
     */
     public RecipientsAddressModel() {
         // All fields start undefined except the address, which starts as four zero bytes.
         super();
     }

    /**
     * Returns the address.
     *
     * @return the address. Never returns null.
     */
    public byte[] getAddress() {
        // The live array is returned, not a copy. The editor writes octets into it in place, and
        // callers share that state.
        return address;
    }

    /**
     * Returns the network number.
     *
     * @return the net number. It will be in the range 1..65534, 0 (local) or
     * 0xFFFF (broadcast).
     */
    public int getNetNumber() {
        // A new model returns UNDEFINED until a net number is set.
        return netNumber;
    }

    /**
     * Returns the UDP port.
     *
     * @return the UDP port. It will range from 0..65535 or UNDEFINED.
     */
    public int getUDPPort() {
        return udpPort;
    }

    /**
     * Returns the OID.
     *
     * @return the OID. It will range from 0..4194302 or UNDEFINED.
     */
    public long getOID() {
        return oid;
    }

    /**
     * Sets the network number that's associated with this address.
     *
     * @param netNumber  the network number. It will be in the range 1..65534,
     * 0 (local) or 0xFFFF (broadcast).
     */
    public void setNetNumber(int netNumber) {
        // The value is stored without checking the range given above.
        this.netNumber = netNumber;
    }

    /**
     * Sets the UDP Port that's associated with this model.
     *
     * @param udpPort   the UDP port. It will range from 0..65535.
     */
    public void setUDPPort(int udpPort) {
        // The value is stored without a range check. The editor may also pass UNDEFINED.
        this.udpPort = udpPort;
    }

    /**
     * Sets the OID associated with this model.
     *
     * @param oid  the object identifier. It will range from 0..4194302.
     */
    public void setOID(long oid) {
        // The value is stored without a range check. The editor may also pass UNDEFINED.
        this.oid = oid;
    }

}
