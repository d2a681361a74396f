package com.rennovio.metasys.ui.component;

import com.rennovio.domain.reference.FullyQualifiedReference;

import java.util.zip.DataFormatException;

public class Item 
{

	private int itemId;				//returned by host
	
	/**
	 * The raw string is stored unchanged, whether or not it parses.
	 */
	private String reference;		//Reference to the fully qualified reference (CSEName:ProtServerHostName/deviceRef/agentRef Reference)
									//Used by others to reference the item in the db
	
	private FullyQualifiedReference fqr;

	//DO NOT SET THE IS PRPERY FOR THE FOLLOWING FIELDS. THEY ARE RESERVED FOR FUTURE USE.
	
	private String username;		//Future Use: To get this object from another CSE or S1*. Don't set get for username.
	private float productRelease;	//Future Use: To know what particular version of the DB schema
	private int classId;			//Future Use: GetPropertyValue()
	private float classVersion;		//Future Use: Validate that the class version is correct
	
	/** 
	 * @param hostReference. For example, $RIC:Agent1/Site1/Site Header, or $RIC:Agent1
	 * 
					FullyQualifiedReference contains the followings:
					getCriticalSystemEnvironmentName()   $RIC
				    The Site Server or Local ACS protocolServerHostName  e.g. Agent1   
				    The reference of the item on the host, or an empty string
				    when the reference has no "/"
						
	 * @exception DataFormatException. Thrown if the hostReference does not follow the fully qualified reference
	 * @see FullyQualifiedReference
	 */
	
	public Item (String hostReference) throws DataFormatException
	{
		// Throws DataFormatException unless the reference contains ":".
		SetNewReference(hostReference);
	}
	
	public void SetNewReference(String hostReference) throws DataFormatException
	{
		
		//A reference containing "/" carries a path after the protocol server name.
		this.reference = hostReference;

		if (hostReference.contains("/"))
		{
			if (hostReference.contains(":") == false)
			{
				// With a "/" present, the name before ":" and the part up to the first "/" are
				// both required.
				throw new DataFormatException("This is a non-device item reference. However, it does not contain the site server host name and the device host name information. Cannot set the item reference for value [" + hostReference + "]"); 
			}

		    // For "$RIC:Agent1/Site1", this gives hostName "$RIC".
		    String hostName=hostReference.split(":",0)[0]; //$RIC
		    // This takes the text between the first ":" and the first "/", e.g. "Agent1". If the
		    // "/" comes before the ":", substring throws StringIndexOutOfBoundsException.
		    String protocolServer=hostReference.substring(hostReference.indexOf(":") + 1, hostReference.indexOf("/")); //Agent1
		    
		    // The full original string is passed as the item reference.
		    fqr = new FullyQualifiedReference(hostName, protocolServer, hostReference);
		}
		else //no slash
		{
			if (hostReference.contains(":") == false)
			{
				throw new DataFormatException("Cannot set the item reference for value [" + hostReference + "]");
			}

			String hostName=hostReference.split(":",0)[0]; //$RIC
		    // split drops trailing empty strings, so "$RIC:" gives a one-element array and index 1
		    // throws ArrayIndexOutOfBoundsException.
		    String protocolServer=hostReference.split(":",0)[1]; //Agent1
		    
			// A reference without "/" names only the server, so the item reference part is empty.
			fqr = new FullyQualifiedReference(hostName, protocolServer, "");
		}
		
	}
	
	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}
	
	public String getReference()
	{
		return this.reference;
	}
	
	public void setReference(String reference)
	{
		this.reference = reference;	
	}	
	
	/**
	 * @return returns a FullyQualifiedReference object
	 */
	public FullyQualifiedReference fqr() 
	{
		return fqr;
	}
	
	public void setFqr(FullyQualifiedReference newFqr) 
	{
		fqr = newFqr;
	}	
	
	/** Don't set the is property.
	 * Future Use: To get this object from another CSE or S1*
	 */
	public String getUsername() {
		return username;
	}
	/** Don't set the is property.
	 * Future Use: To get this object from another CSE or S1*
	 */
	public void setUsername(String username) {
		this.username = username;
	}
	/** Don't set the is property.
	 * Future Use: To know what particular version of the DB schema
	 */
	public float getProductRelease() {
		return productRelease;
	}
	/** Don't set the is property.
	 * Future Use: To know what particular version of the DB schema
	 */
	public void setProductRelease(float newRelease) {
		this.productRelease = newRelease;
	}
	/** Don't set the is property.
	 * Future Use: GetPropertyValue()
	 */
	public int getClassId()
	{
		return classId;
	}
	/** Don't set the is property. 
	 * Future Use: GetPropertyValue()
	 */
	public void setClassId(int classId)
	{
		this.classId = classId;
	}
	/** Don't set the is property. 
	 * Future Use: Validate that the class version is correct
	 */
	public float getClassVersion()
	{
		return classVersion;
	}
	/** Don't set the is property. 
	 * Future Use: Validate that the class version is correct
	 */
	public void setClassVersion(float classVersion)
	{
		this.classVersion = classVersion;
	}
	
}
