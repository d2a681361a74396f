/*
 * Builds and parses a request payload made of a connection block followed by two lists bracketed
 * by context tags. encode writes a signed connection code, then the fields for that connection
 * kind, then the CafObject list and the controller reference list, using a BACnetWriter. decode
 * reads the same sequence in the same order with a BACnetReader and replaces the instance's fields
 * as it goes. The connection code selects the branch on both sides, so writer and reader must keep
 * their field orders in step.
 */
package com.rennovio.domain.trunkutilities;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;
import com.rennovio.domain.osservices.Payload;
import com.rennovio.metasys.ui.component.rapidarchive.TrunkUtilityConnection;
import com.rennovio.metasys.ui.component.rapidarchive.TrunkUtilityConnection.ConnectionType.ConnectionTypeEnum;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TrunkUtilitiesMmsRequest implements Payload {
 
	private static final Logger logger = LogManager.getLogger(TrunkUtilitiesMmsRequest.class);
	private String l_archive;
	private TrunkUtilityConnection l_connection = null;
	private List<CafObject> l_attributes; 
	private List<ControllerObject> l_cafFQRs;
 
    /**
     * Context tags that open and close the two lists; decode expects the object list (0) before
     * the reference list (1), the same order encode writes them.
     */
    private static final short TAG_CAF_OBJ_LIST                                 = 0;
    private static final short TAG_CAF_FQRS_LIST                                = 1; 
    
    /**
     * Signed code written first in the trunk block and used by decode to choose which fields
     * follow; Direct and Router share the value 2, so both write the same five fields and decode
     * rebuilds either as DirectEthernet.
     */
    private static int ConnectionTypeArchive 			= 0;
    private static int ConnectionTypePassthru       	= 1;
    private static int ConnectionTypeDirect 			= 2;
    private static int ConnectionTypeRouter             = 2;

	/**
	 * Stores the lists as given, without copying, so later changes made by the caller show up in
	 * encode, equals and hashCode.
	 */
	public TrunkUtilitiesMmsRequest(String archive, TrunkUtilityConnection conn, List<CafObject> attrbutes, List<ControllerObject> fqrList) {
		l_archive = archive;
		l_connection = conn;
		l_attributes = attrbutes;
		l_cafFQRs = fqrList;
	}

	public String getArchive() { return l_archive; }
	public TrunkUtilityConnection getConnection() { return l_connection; }
	public List<CafObject> getAttributes() { return l_attributes; }
	public List<ControllerObject> getCafFQRs() { return l_cafFQRs; }
	
    /**
     * The hash uses archive, attributes and FQR list only, matching equals; the connection is part
     * of neither. With all three null the result is 31*(31*(31*1+0)+0)+0 = 29791.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((l_archive == null) ? 0 : l_archive.hashCode());
        result = prime * result + ((l_attributes == null) ? 0 : l_attributes.hashCode());
        result = prime * result + ((l_cafFQRs == null) ? 0 : l_cafFQRs.hashCode());
        return result;
    }
 
    /**
     * Two requests with equal archive paths and equal lists compare equal even when their
     * connections differ; the lists compare element by element in order.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        TrunkUtilitiesMmsRequest other = (TrunkUtilitiesMmsRequest) obj;
        if (l_archive == null) {
            if (other.l_archive != null) return false;
        } else if (!l_archive.equals(other.l_archive)) return false;
        if (l_attributes == null) {
            if (other.l_attributes != null) return false;
        } else if (!l_attributes.equals(other.l_attributes)) return false;
        if (l_cafFQRs == null) {
            if (other.l_cafFQRs != null) return false;
        } else if (!l_cafFQRs.equals(other.l_cafFQRs)) return false;
        return true;
    }

	/**
	 * Encode the MMS request object.
	 * <pre>
	 * 
	 * TRUNK/UTILITY BLOCK {
	 *      SINT        CONN_TYPE;
	 *       Only one of the following
	 *        ARCHIVE {
	 *           CHAR_ENCODING FILE_PATH;
	 *        }
	 *
	 *        PASSTHRU {
	 *           CHAR_ENCODING HOST_NAME;
	 *           SINT          TRUNK_NUMBER;
	 *           CHAR_ENCODING USER_NAME;
	 *           CHAR_ENCODING PASSWORD;
	 *        }
	 *
	 *        DIRECT / ROUTER {
	 *           CHAR_ENCODING IP_ADDRESS;
	 *           CHAR_ENCODING PORT;
	 *           CHAR_ENCODING NET_NUM;
	 *           SINT     TRUNK_NUMBER;
	 *           CHAR_ENCODING BACNETSC_PORT;
	 *        }
	 * }
	 *
	 * TAILORED SUMMARY BLOCK
	 * CS  CAF_OBJ_LIST {
	 *     CAF_OBJECT ...
	 * }
	 *
	 * CS  CAF_FULLY_QUALIFIED_REFERENCE_LIST {
	 *     CHAR_ENCODING FQR;
	 *     SINT   INSTANCE_NUMBER;
	 *     SINT   MSTP_INSTANCE_NUMBER;
	 * }
	 *
	 * </pre>
	 * 
	 */
	public byte[] encode() {
		BACnetWriter writer = new BACnetWriter();
		// A null connection selects the archive form, writing code 0 and the file path; l_archive
		// is written only on this branch.
		if(l_connection == null)
		{
			writer.writeSignedAP(ConnectionTypeArchive);
			writer.writeStringAP(l_archive);
		}
        else if(l_connection.getType() == ConnectionTypeEnum.NxEPassthru)
		{
			writer.writeSignedAP(ConnectionTypePassthru);
			writer.writeStringAP(l_connection.getHostName());
			writer.writeSignedAP(l_connection.getTrunkNumber());
			writer.writeStringAP(l_connection.getUsername());
			writer.writeStringAP(l_connection.getPassword());
		}
		else if(l_connection.getType() == ConnectionTypeEnum.DirectEthernet)
		{
			writer.writeSignedAP(ConnectionTypeDirect);
			writer.writeStringAP(l_connection.getIpAddress());
			// Port, network number and BACnet/SC port go out as decimal strings, not signed
			// integers; a port of 5000 is written as "5000", and decode parses it back with
			// Integer.valueOf.
			writer.writeStringAP(Integer.valueOf(l_connection.getUdpPort()).toString());
			writer.writeStringAP(Integer.valueOf(l_connection.getNetworkNumber()).toString());
			writer.writeSignedAP(l_connection.getTrunkNumber());
			writer.writeStringAP(Integer.valueOf(l_connection.getBacnetScPort()).toString());
		}
        else if(l_connection.getType() == ConnectionTypeEnum.MapBACnetRouter)
        {
          // Writes the same code and field order as the direct branch, so decode cannot tell the
          // two apart from the block alone.
          writer.writeSignedAP(ConnectionTypeRouter);
          writer.writeStringAP(l_connection.getIpAddress());
          writer.writeStringAP(Integer.valueOf(l_connection.getUdpPort()).toString());
          writer.writeStringAP(Integer.valueOf(l_connection.getNetworkNumber()).toString());
          writer.writeSignedAP(l_connection.getTrunkNumber());
          writer.writeStringAP(Integer.valueOf(l_connection.getBacnetScPort()).toString());
        }
 
		// For a connection type that matches none of the branches above, no trunk block is written
		// and the stream starts with this open tag.
		writer.writeOpenCS(TAG_CAF_OBJ_LIST);

		// Each CafObject writes itself into the shared writer between the open and close tags; the
		// list must not be null for this loop to run.
		for (CafObject obj : l_attributes ) {
			obj.encode(writer);
		}
		writer.writeCloseCS(TAG_CAF_OBJ_LIST);
		writer.writeOpenCS(TAG_CAF_FQRS_LIST);
		// Each reference is three values in fixed order: string reference, instance number, MS/TP
		// instance number; decode reads them in that same order.
		for (ControllerObject obj : l_cafFQRs ) {
			writer.writeStringAP(obj.reference);
			writer.writeSignedAP(obj.InstanceNumber);
			writer.writeSignedAP(obj.MSTPInstanceNumber);
		}
		writer.writeCloseCS(TAG_CAF_FQRS_LIST);

		return writer.toArray();
	}
	
	/** 
	 * Decode the MMS request object.
	 * <pre>
	 * 
	 * TRUNK/UTILITY BLOCK {
	 *      SINT        CONN_TYPE;                      
	 *       Only one of the following  
	 *        ARCHIVE {
	 *           CHAR_ENCODING FILE_PATH;
	 *        }
	 *
	 *        PASSTHRU {
	 *           CHAR_ENCODING HOST_NAME;
	 *           SINT          TRUNK_NUMBER;
	 *           CHAR_ENCODING USER_NAME;
	 *           CHAR_ENCODING PASSWORD;
	 *        }
	 *
	 *        DIRECT {
	 *           CHAR_ENCODING IP_ADDRESS;
	 *           CHAR_ENCODING PORT;
	 *           CHAR_ENCODING NET_NUM;
	 *           SINT          TRUNK_NUMBER;
	 *           CHAR_ENCODING BACNETSC_PORT;
	 *        }
	 *  }
	 *
	 * Tailored Summary block
	 * CS  CAF_OBJ_LIST {
	 *     CAF_OBJECT ...
	 * }
	 *
	 * CS  CAF_FULLY_QUALIFIED_REFERENCE_LIST {
	 *     CHAR_ENCODING FQR;
	 *     SINT   INSTANCE_NUMBER;
	 *     SINT   MSTP_INSTANCE_NUMBER;
	 * }
	 *
	 * </pre>
	 * 
	 */
	public void decode(byte[] b) {
		try {

			BACnetReader reader = new BACnetReader(b);
			int connectiontype = reader.readSignedAP();
			// Code 0 clears any connection so that a later encode takes the archive branch again.
			if(connectiontype == ConnectionTypeArchive)
			{
				l_archive = reader.readStringAP();
				l_connection = null;
			}
			else if (connectiontype == ConnectionTypePassthru)
			{
				String hostNameStr = reader.readStringAP();
				int portInt = reader.readSignedAP();
				String usernameStr = reader.readStringAP();
				String passwordStr = reader.readStringAP();
				
				// Only host, the signed value, username and password are read for passthru; the
				// remaining constructor arguments are filled with an empty string and zeros.
				l_connection = new TrunkUtilityConnection(ConnectionTypeEnum.NxEPassthru, portInt, hostNameStr, usernameStr, passwordStr, "", 0, 0,0);
			}
			else if (connectiontype == ConnectionTypeDirect)
			{
				String ipStr = reader.readStringAP();
				String udpPortStr = reader.readStringAP();
				String netNumberStr = reader.readStringAP();
				int trunkNumber = reader.readSignedAP();
				String bacnetscPortStr = reader.readStringAP();
				
				// The numeric fields arrive as strings and are parsed here; a router connection
				// encoded with code 2 comes back as DirectEthernet.
				l_connection = new TrunkUtilityConnection(ConnectionTypeEnum.DirectEthernet, trunkNumber, null, null, null, ipStr, Integer.valueOf(udpPortStr),
															  Integer.valueOf(netNumberStr), Integer.valueOf(bacnetscPortStr));
			}
			
			// Fresh lists replace the old ones, so decoded contents never merge with earlier data.
			// An unrecognised connection code matches no branch, leaves l_connection as it was,
			// and reading continues here.
			l_attributes = new ArrayList<CafObject>();
			reader.readOpenCS(TAG_CAF_OBJ_LIST);

			// Peeking for the close tag without consuming it lets an open tag followed directly by
			// its close tag yield an empty list; readCloseCS then consumes the tag.
			while (!reader.peekForCloseCS(TAG_CAF_OBJ_LIST))
				l_attributes.add(CafObject.decode(reader));

			reader.readCloseCS(TAG_CAF_OBJ_LIST);

			l_cafFQRs = new ArrayList<ControllerObject>();
			reader.readOpenCS(TAG_CAF_FQRS_LIST);

			while (!reader.peekForCloseCS(TAG_CAF_FQRS_LIST)) {
				ControllerObject obj = new ControllerObject();
				obj.reference = reader.readStringAP();
				obj.InstanceNumber = reader.readSignedAP();
				obj.MSTPInstanceNumber = reader.readSignedAP();
				l_cafFQRs.add(obj);
			}

			reader.readCloseCS(TAG_CAF_FQRS_LIST);
		} catch (BACnetException e) {
			logger.error("BACnetException decoding Tailored Summary Request: " + e.getMessage());
		}
	}

}
