package com.rennovio.domain.equipmentdiscovery;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.domain.osservices.Payload;
import com.rennovio.domain.reference.FullyQualifiedReferenceFormatException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Container class for Equipment Discovery MMS request.
 */
public class EquipmentDiscoveryMmsRequestEncoder implements Payload
{

    /**
     * Shared by all instances; decode failures are logged here with the exception attached.
     */
    private static final Logger logger = LogManager.getLogger(EquipmentDiscoveryMmsRequestEncoder.class);

    private EquipmentDiscoveryMmsRequest request;

    /**
     * Constructor used for encoding an EquipmentDiscovery MMS Request
     * @param r equipment discovery request
     * @throws IllegalArgumentException indicates that the request can't be null
     */
    public EquipmentDiscoveryMmsRequestEncoder(EquipmentDiscoveryMmsRequest r) throws IllegalArgumentException
    {
        // Rejects null up front so that encode, which dereferences the request, cannot be reached
        // with nothing to encode.
        if (null == r)
        {
            throw new IllegalArgumentException("Ivalid data in EquipmentDiscoveryMmsRequestEncoder.");
        }
        request = r;
    }

    /**
     * Constructor used for decoding the EquipmentDiscovery MMS request.
     */
    public EquipmentDiscoveryMmsRequestEncoder() 
    {
        // Stays null until decode succeeds; calling encode before a successful decode throws a
        // NullPointerException.
        request = null;
    }
    /**
     * used for post processing after the decode step to retrieve the data
     * @return The Equipment Discovery Request object. Could be null if decoding failed.
     */
    public EquipmentDiscoveryMmsRequest getEquipmentDiscoveryMmsRequest()
    {
        return request;
    }

    /* (non-Javadoc)
     * @see com.rennovio.domain.osservices.Payload#decode(byte[])
     */

    @Override
    public void decode(byte[] buffer)
    {
        try
        {
            request = EquipmentDiscoveryMmsRequest.decode(buffer);
        }
        catch (BACnetException | FullyQualifiedReferenceFormatException e)
        {
            logger.error("Failed to decode EquipmentDiscoveryMmsRequest",e);  
            // Resets to null so callers can detect the failure through
            // getEquipmentDiscoveryMmsRequest instead of getting a stale request.
            request = null;
        }
    }

    @Override
    public byte[] encode()
    {
        // Only valid after the request constructor or a successful decode; otherwise request is
        // null.
        return request.encode();
    }

}
