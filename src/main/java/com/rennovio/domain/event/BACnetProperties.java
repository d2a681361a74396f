package com.rennovio.domain.event;

import com.rennovio.bacnet.BACnetEncoder;
import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetTimestamp;
import com.rennovio.bacnet.BACnetWriter;
import com.rennovio.bacnet.ObjectIdentifier;
import com.rennovio.domain.core.BACoid;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.framework.type.DataType;

import java.util.Hashtable;

/**
 * This class represents the BACnet properties of a ImmutableEvent
 */
public class BACnetProperties
{

    // BACnet data type is unsigned32 or 4 bytes
    private long device;

    // BACnet data type is unsigned32 or 4 bytes
    private long point;

    private BACnetTimestamp timestamp;

    // BACnet type is enum. BACnetTimestamp makes a translation from this numeric value to clock or numericTime objects.
    private long bacnet_timestamp_type;
    // BACnet data type is unsigned32 or 4 bytes
    private long bacnet_timestamp;

    /**
     * Returns the Device object ID formatted string.
     * @return - Device object ID formatted.
     */
    public String getFormattedDeviceID()
    {
        return getDeviceID().getFormatedData();
    }

    /**
     *  Need an empty constructor
     */
    public BACnetProperties()
    {
    }

    /**
     * Construct the object with the device, point and timestamp. Make sure
     * that when the whole object is request, the timestamp is initialized
     * 
     * @param device the device identifier
     * @param point the point identifier
     * @param timestamptype the timestamp type
     * @param time the timestamp numeric value
     */
    public BACnetProperties( long device, long point, long timestamptype, long time )
    {
        this.device = device;
        this.point = point;
        this.bacnet_timestamp_type = timestamptype;
        this.bacnet_timestamp = time;
        // Built eagerly so that equals and hashCode, which read the timestamp field directly, see
        // the same value the encoder writes.
        this.timestamp = new BACnetTimestamp( time, (int) timestamptype );
    }

    /**
     * 
     * @return The bacnet device identifier
     */
    public long getDevice()
    {
        return device;
    }

    public void setDevice(long deviceID)
    {
        device = deviceID;
    }

    /**
     * 
     * @return the ID of the device
     */
    public DataType getDeviceID()
    {
        // The packed long is split into object type and instance number, which become the id and
        // content of the coid.
        ObjectIdentifier tempBaId = ObjectIdentifier.fromLong( device );
        BACoid deviceCoid = new BACoid();
        deviceCoid.setId( new Integer( tempBaId.getObjectType() ) );
        deviceCoid.setContent( Integer.toString( tempBaId.getInstanceNumber() ) );
        Data data = new Data();
        data.setBACoid( deviceCoid );
        return DataTypeFactory.getDataType(data, new Hashtable());
    }

    /**
     * @return the identifier of the bacnet point
     */
    public long getPoint()
    {
        return point;
    }

    public void setPoint(long pointID)
    {
        point = pointID;
    }

    /**
     * 
     * @return - The point identifier
     */
    public DataType getPointID()
    {
        ObjectIdentifier tempBaId = ObjectIdentifier.fromLong( point );
        BACoid pointCoid = new BACoid();
        pointCoid.setId( new Integer( tempBaId.getObjectType() ) );
        pointCoid.setContent( Integer.toString( tempBaId.getInstanceNumber()) );
        Data pdata = new Data();
        pdata.setBACoid( pointCoid );
        return DataTypeFactory.getDataType( pdata, new Hashtable() );
    }

    /**
     * @return the timestamp, created from the raw values if not yet set
     */
    public BACnetTimestamp getTimestamp()
    {
        ensureValidTimestamp();
        return timestamp;
    }

    /**
     * Objects made with the empty constructor and the setters have no timestamp until one of the
     * getters builds it from the raw fields.
     */
    private void ensureValidTimestamp()
    {
        // Build the timestamp lazily from bacnet_timestamp and bacnet_timestamp_type
        if(timestamp == null) {
            // Later changes to bacnet_timestamp or bacnet_timestamp_type are not picked up once
            // the timestamp exists, because it is only built while null.
            this.timestamp = new BACnetTimestamp( bacnet_timestamp, (int) bacnet_timestamp_type );         
        }
    }

    /**
     * Replaces the timestamp object without updating bacnet_timestamp or bacnet_timestamp_type, so
     * the raw fields and the object can disagree.
     */
    public void setTimestamp(BACnetTimestamp timestampobj)
    {
        this.timestamp = timestampobj;
    }

    /**
     * 
     * @return The formatted timestamp
     */
    public String getFormattedTimestamp()
    {
        ensureValidTimestamp();
        String result = "";
        if( null != timestamp )
        {
            result = timestamp.getFormatttedTimestamp();
        }
        return result;
    }

    /**
     * 
     * @return A string with the pointID
     */
    public String getFormattedPointID()
    {
        return getPointID().getFormatedData();
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Folds each 64-bit long into an int by XOR of its high and low halves, the same scheme
        // Long.hashCode uses.
        result = prime * result + (int) (device ^ (device >>> 32));
        result = prime * result + (int) (point ^ (point >>> 32));
        // Reads the field without building it, so hashCode can change after getTimestamp first
        // builds a lazy timestamp.
        result = prime * result + ( timestamp == null ? 0 : timestamp.hashCode() );
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if( this == obj )
        {
            return true;
        }
        if( obj == null )
        {
            return false;
        }
        if( getClass() != obj.getClass() )
        {
            return false;
        }
        BACnetProperties other = (BACnetProperties) obj;
        if( device != other.device )
        {
            return false;
        }
        if( point != other.point )
        {
            return false;
        }
        // Both timestamps are read through getTimestamp, so a lazy timestamp is built on each
        // side before they are compared.
        if( getTimestamp() == null )
        {
            if( other.getTimestamp() != null )
            {
                return false;
            }
        }
        else if( !getTimestamp().equals( other.getTimestamp() ) )
        {
            return false;
        }
        return true;
    }

    /**
     * 
     * @return The bacnet timestamp type
     */
    public long getBacnet_timestamp_type()
    {
        return bacnet_timestamp_type;
    }

    /**
     * Set the bacnet timestamp type
     * @param bacnet_timestamp_type bacnet timestamp type
     */
    public void setBacnet_timestamp_type(long bacnet_timestamp_type)
    {
        // Does not rebuild an existing timestamp object; see ensureValidTimestamp.
        this.bacnet_timestamp_type = bacnet_timestamp_type;
    }

    /**
     * @return the bacnet timestamp
     */
    public long getBacnet_timestamp()
    {
        return bacnet_timestamp;
    }

    /**
     * Set the bacnet timestamp
     * @param bacnet_timestamp bacnet timestamp
     */
    public void setBacnet_timestamp(long bacnet_timestamp)
    {
        this.bacnet_timestamp = bacnet_timestamp;
    }

    /**
     *  Coder / decoder
     */
    public static class Encoder extends BACnetEncoder<BACnetProperties>
    {

        public final static Encoder INSTANCE = new Encoder();

        @Override
        /**
         * Method to decode from the bacnet byte stream. It uses the constructor to make sure
         * that the timestamp object is created
         * @param in
         * @return
         * @throws BACnetException
         */
        protected BACnetProperties decodeInternal(BACnetReader in) throws BACnetException
        {
            // Fields are read in the same order encodeInternal writes them: device, point,
            // timestamp type, timestamp value.
            long device = in.readUnsignedAP();
            long point = in.readUnsignedAP();
            long timeType = in.readEnumAP();
            long time = in.readUnsignedAP();
            // Uses the four-argument constructor so the timestamp object exists right after
            // decoding.
            return new BACnetProperties( device, point, timeType, time );
        }

        @Override
        protected void encodeInternal( BACnetProperties value, BACnetWriter out )
        {
            out.writeUnsignedAP( value.getDevice() );
            out.writeUnsignedAP( value.getPoint() );
            // Writes from the timestamp object rather than the raw fields, so a timestamp set
            // through setTimestamp wins over bacnet_timestamp and bacnet_timestamp_type.
            out.writeEnumAP( value.getTimestamp().getType() );
            out.writeUnsignedAP( value.getTimestamp().getTimestamp() );
        }

    }
}
