/*
 * Encodes a trunk utility request as a BACnet payload: a connection section followed by a list of
 * CafObjectsModel entries. encode picks the section from the connection: with none it writes the
 * archive name, otherwise it writes the fields for a passthru, direct Ethernet or router link,
 * each behind a signed type code. decode reads the code, rebuilds either the archive name or a
 * TrunkUtilityConnection, then reads CAF entries while more follow. equals and hashCode cover
 * archive, connection and the entry list.
 */
package com.rennovio.domain.trunkutilities;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;
import com.rennovio.bacnet.BACnetWriter;
import com.rennovio.domain.osservices.Payload;
import com.rennovio.metasys.ui.component.rapidarchive.TrunkUtilityConnection;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CafModel implements Payload {

	private static final Logger logger = LogManager.getLogger(TrunkUtilitiesMmsRequest.class);
	
	private String archive;

    private List<CafObjectsModel> cafObjectsModel;
    private TrunkUtilityConnection connection;

	/**
	 * Type codes written first in every encoding; decode compares the value it reads against these
	 * same fields.
	 */
	private static int ConnectionTypeArchive = 0;

	private static int ConnectionTypePassthru= 1;
	private static int ConnectionTypeDirect = 2;
	private static int ConnectionTypeRouter = 2;
    
    /**
     * The connection starts null, which selects archive mode in encode until setConnection is
     * called.
     */
    public CafModel(String archive,List<CafObjectsModel> cafObjectsModel) {
		super();
		this.archive = archive;
		this.cafObjectsModel = cafObjectsModel;
	}
    
	public List<CafObjectsModel> getCafObjectsModel() {
		return cafObjectsModel;
	}
	public void setCafObjectsModel(List<CafObjectsModel> cafObjectsModel) {
		this.cafObjectsModel = cafObjectsModel;
	}
	public TrunkUtilityConnection getConnection() {
		return connection;
	}

	public void setConnection(TrunkUtilityConnection connection) {
		this.connection = connection;
	}

	public String getArchive() {
		return archive;
	}

	public int hashCode(){
		final int prime = 31;
		int result = 1;
		result = prime * result + ((archive == null) ? 0 : archive.hashCode());
		result = prime * result + ((cafObjectsModel == null) ? 0 : cafObjectsModel.hashCode());
		result = prime * result + ((connection == null) ? 0 : connection.hashCode());
		return result;
	}

	public boolean equals(Object obj){
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CafModel other = (CafModel)obj;
		if (archive == null) {
			if (other.archive != null)
				return false;
		}
		else if (!archive.equals(other.archive))
			return false;
		if (cafObjectsModel == null) {
			if (other.cafObjectsModel != null)
				return false;
		}
		else if (!cafObjectsModel.equals(other.cafObjectsModel))
			return false;
		if (connection == null) {
			if (other.connection != null)
				return false;
		}
		else if (!connection.equals(other.connection))
			return false;
		return true;
	}


	@Override
	public byte[] encode() {
		BACnetWriter writer = new BACnetWriter();
		// With no connection only the type code and the archive name are written.
		if(this.connection == null) {
			writer.writeSignedAP(ConnectionTypeArchive);
			writer.writeStringAP(archive);
		}
		else if(this.connection.getType() == TrunkUtilityConnection.ConnectionType.ConnectionTypeEnum.NxEPassthru)
		{
			// Passthru order is host name, trunk number, user name, password; decode reads them
			// back in this exact order.
			writer.writeSignedAP(ConnectionTypePassthru);
			writer.writeStringAP(connection.getHostName());
			writer.writeSignedAP(connection.getTrunkNumber());
			writer.writeStringAP(connection.getUsername());
			writer.writeStringAP(connection.getPassword());
		}
		else if(this.connection.getType() == TrunkUtilityConnection.ConnectionType.ConnectionTypeEnum.DirectEthernet)
		{
			writer.writeSignedAP(ConnectionTypeDirect);
			writer.writeStringAP(connection.getIpAddress());
			// Port, network number and secure-connect port go out as decimal strings, not
			// integers, so decode parses them back with Integer.valueOf; for example UDP port
			// 47808 is written as the text 47808.
			writer.writeStringAP( Integer.valueOf(connection.getUdpPort()).toString());
			writer.writeStringAP( Integer.valueOf(connection.getNetworkNumber()).toString());
			writer.writeSignedAP(connection.getTrunkNumber());
			writer.writeStringAP( Integer.valueOf(connection.getBacnetScPort()).toString());
		}
		else if(this.connection.getType() == TrunkUtilityConnection.ConnectionType.ConnectionTypeEnum.MapBACnetRouter)
		{
			writer.writeSignedAP(ConnectionTypeRouter);
			writer.writeStringAP(connection.getIpAddress());
			writer.writeStringAP( Integer.valueOf(connection.getUdpPort()).toString());
			writer.writeStringAP( Integer.valueOf(connection.getNetworkNumber()).toString());
			writer.writeSignedAP(connection.getTrunkNumber());
			writer.writeStringAP( Integer.valueOf(connection.getBacnetScPort()).toString());
		}
		

		//add caf numbers
		for( CafObjectsModel caf : this.cafObjectsModel ) {
			caf.encode(writer);
		}
		return writer.toArray();
	}

	@Override
	public void decode(byte[] data) {

		BACnetReader reader = new BACnetReader(data);
		try
		{
			int connectionType = reader.readSignedAP();
			if( connectionType == ConnectionTypeArchive)
			{
				this.archive = reader.readStringAP();
				this.connection = null;
			}
			else if( connectionType == ConnectionTypePassthru)
			{
				String hostname = reader.readStringAP();
				int trunkNumber = reader.readSignedAP();
				String username = reader.readStringAP();
				String password= reader.readStringAP();
				// The trailing arguments a passthru link leaves unused are an empty string and
				// three zeros.
				this.connection = new TrunkUtilityConnection(TrunkUtilityConnection.ConnectionType.ConnectionTypeEnum.NxEPassthru,trunkNumber,hostname,username,password,"",0,0,0);
				
			}
			else if( connectionType == ConnectionTypeDirect)
			{
				String ipaddress = reader.readStringAP();
				// A non-numeric string here raises NumberFormatException, which the
				// BACnetException handler below does not catch.
				int udpPort = Integer.valueOf(reader.readStringAP());
				int networkNumber = Integer.valueOf(reader.readStringAP());
				int trunkNumber = reader.readSignedAP();
				int bacnetScPort = Integer.valueOf(reader.readStringAP());
				this.connection = new TrunkUtilityConnection(TrunkUtilityConnection.ConnectionType.ConnectionTypeEnum.DirectEthernet,trunkNumber,null,null,null,ipaddress,udpPort,networkNumber,bacnetScPort);
			}
			// The list is replaced, not appended to, so entries from an earlier decode do not
			// carry over.
			this.cafObjectsModel = new ArrayList<CafObjectsModel>();
			
			// Entries are read as long as the next item is an opening context tag 0, so decoding
			// stops at the first item that is not such a tag.
			while(reader.peekForOpenCS((short) 0)){
				CafObjectsModel caf = CafObjectsModel.decode(reader);			
				this.cafObjectsModel.add(caf);
			}
		}	catch (BACnetException e) {
			// Assignments made before the failure remain, so a broken stream can leave the
			// connection set and the entry list partly filled.
			logger.error("BACnetException decoding Tailored Summary Request: " + e.getMessage());
		}
	}
}
