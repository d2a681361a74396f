package com.rennovio.metasys.ui.component.network;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.getview.ViewPruner;
import com.rennovio.domain.type.BooleanDataType;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.type.ContainerDataType;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.EnabledDataType;
import com.rennovio.framework.ui.component.gov.EnabledGOVModel;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.ui.component.gov.MetasysGOVModel;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class defines the Gov Model for the Network Property Sheet. It provides
 * support for enabling and disabling fields. 
 */
public class NetworkGOVModel extends MetasysGOVModel implements EnabledGOVModel
{
	static final int NET_ID_COMPUTER_NAME_PROP_ID = 32531;
	static final Integer NET_ID_COMPUTER_NAME = new Integer(NET_ID_COMPUTER_NAME_PROP_ID);
	static final int NET_ID_DOMAIN_NAME_PROP_ID = 2334;
	static final Integer NET_ID_DOMAIN_NAME = new Integer(NET_ID_DOMAIN_NAME_PROP_ID);
	//Enable DHCP
	static final int LAN_ENABLE_DHCP_PROP_ID = 1138;
	static final Integer LAN_ENABLE_DHCP = new Integer(LAN_ENABLE_DHCP_PROP_ID);
	//IPAddress
	static final int LAN_IP_ADDRESS_PROP_ID = 1135;
	static final Integer LAN_IP_ADDRESS = new Integer(LAN_IP_ADDRESS_PROP_ID);
	//Subnet Mask
	static final int LAN_SUBNET_MASK_PROP_ID = 1136;
	static final Integer LAN_SUBNET_MASK = new Integer(LAN_SUBNET_MASK_PROP_ID);
	//Default gateway
	private static final int LAN_DEFAULT_GATEWAYS_PROP_ID = 1137;
	private static final Integer LAN_DEFAULT_GATEWAYS = new Integer(LAN_DEFAULT_GATEWAYS_PROP_ID);
	private static final int LAN_OBTAIN_DNS_ADDRESS_PROP_ID = 32533;
	private static final Integer LAN_OBTAIN_DNS_ADDRESS = new Integer(LAN_OBTAIN_DNS_ADDRESS_PROP_ID);
	private static final int LAN_DNS_SERVER_IP_ADDRESSES_PROP_ID = 32534;
	private static final Integer LAN_DNS_SERVER_IP_ADDRESSES = new Integer(LAN_DNS_SERVER_IP_ADDRESSES_PROP_ID);
	
	//External LAN properties
	static final int EXTERNAL_LAN_IP_ADDRESS_PROP_ID = 1740;
	static final Integer EXTERNAL_LAN_IP_ADDRESS = new Integer(EXTERNAL_LAN_IP_ADDRESS_PROP_ID);
	static final int EXTERNAL_LAN_SUBNET_MASK_PROP_ID = 1741;
	static final Integer EXTERNAL_LAN_SUBNET_MASK = new Integer(EXTERNAL_LAN_SUBNET_MASK_PROP_ID);
	private static final int EXTERNAL_LAN_DEFAULT_GATEWAYS_PROP_ID = 1742;
	private static final Integer EXTERNAL_LAN_DEFAULT_GATEWAYS = new Integer(EXTERNAL_LAN_DEFAULT_GATEWAYS_PROP_ID);
	static final int EXTERNAL_LAN_ENABLE_DHCP_PROP_ID = 1743;
	static final Integer EXTERNAL_LAN_ENABLE_DHCP = new Integer(EXTERNAL_LAN_ENABLE_DHCP_PROP_ID);
	private static final int EXTERNAL_LAN_OBTAIN_DNS_ADDRESS_PROP_ID = 1744;
	private static final Integer EXTERNAL_LAN_OBTAIN_DNS_ADDRESS = new Integer(EXTERNAL_LAN_OBTAIN_DNS_ADDRESS_PROP_ID);
	private static final int EXTERNAL_LAN_DNS_SERVER_IP_ADDRESSES_PROP_ID = 1745;
	private static final Integer EXTERNAL_LAN_DNS_SERVER_IP_ADDRESSES = new Integer(EXTERNAL_LAN_DNS_SERVER_IP_ADDRESSES_PROP_ID);
	//Struct: DialUp
	private static final int XMS_DIALUP_PROP_ID = 0x7F18;
	private static final Integer XMS_DIALUP = new Integer(XMS_DIALUP_PROP_ID);
	
	private static final int DIALUP_CONNECT_USING_STRUCT_ELEMENT_ID = 170;
	private static final Integer DIALUP_CONNECT_USING = new Integer(DIALUP_CONNECT_USING_STRUCT_ELEMENT_ID);
	private static final int DIALUP_PHONE_NUMBER_STRUCT_ELEMENT_ID = 171;
	private static final Integer DIALUP_PHONE_NUMBER = new Integer(DIALUP_PHONE_NUMBER_STRUCT_ELEMENT_ID);
	private static final int DIALUP_REDIAL_ATTEMPTS_STRUCT_ELEMENT_ID = 172;
	private static final Integer DIALUP_REDIAL_ATTEMPTS = new Integer(DIALUP_REDIAL_ATTEMPTS_STRUCT_ELEMENT_ID);
	private static final int DIALUP_TIME_BETWEEN_REDIAL_STRUCT_ELEMENT_ID = 173;
	private static final Integer DIALUP_TIME_BETWEEN_REDIAL = new Integer(DIALUP_TIME_BETWEEN_REDIAL_STRUCT_ELEMENT_ID);
	private static final int DIALUP_IDLE_TIME_STRUCT_ELEMENT_ID = 174;
	private static final Integer DIALUP_IDLE_TIME = new Integer(DIALUP_IDLE_TIME_STRUCT_ELEMENT_ID);	
	private static final int DIALUP_REDIAL_IF_STRUCT_ELEMENT_ID = 175;
	private static final Integer DIALUP_REDIAL_IF = new Integer(DIALUP_REDIAL_IF_STRUCT_ELEMENT_ID);
	private static final int DIALUP_ENABLE_INTERNET_STRUCT_ELEMENT_ID = 176;
	private static final Integer DIALUP_ENABLE_INTERNET = new Integer(DIALUP_ENABLE_INTERNET_STRUCT_ELEMENT_ID);
	// ISP login
	 private static final int DIALUP_ISP_USERNAME_STRUCT_ELEMENT_ID = 180;
	 private static final Integer DIALUP_ISP_USERNAME = new Integer(DIALUP_ISP_USERNAME_STRUCT_ELEMENT_ID);
	 private static final int DIALUP_ISP_PASSWORD_STRUCT_ELEMENT_ID = 181;
	 private static final Integer DIALUP_ISP_PASSWORD = new Integer(DIALUP_ISP_PASSWORD_STRUCT_ELEMENT_ID);
	//DHCP Section
	private static final int DIALUP_ENABLE_DHCP_STRUCT_ELEMENT_ID = 177;
	private static final Integer DIALUP_ENABLE_DHCP = new Integer(DIALUP_ENABLE_DHCP_STRUCT_ELEMENT_ID);
	private static final int DIALUP_IP_ADDRESS_STRUCT_ELEMENT_ID = 85;
	private static final Integer DIALUP_IP_ADDRESS = new Integer(DIALUP_IP_ADDRESS_STRUCT_ELEMENT_ID);
	// End of DHCP Section
	private static final int DIALUP_OBTAIN_DNS_ADDRESS_STRUCT_ELEMENT_ID = 178;
	private static final Integer DIALUP_OBTAIN_DNS = new Integer(DIALUP_OBTAIN_DNS_ADDRESS_STRUCT_ELEMENT_ID);
	private static final int DIALUP_DNS_SERVER_IP_ADDRESSES_STRUCT_ELEMENT_ID = 179;
	private static final Integer DIALUP_DNS_SERVER_IP_ADDRESSES = new Integer(DIALUP_DNS_SERVER_IP_ADDRESSES_STRUCT_ELEMENT_ID);
	
	private static final Logger logger = LogManager.getLogger(NetworkGOVModel.class);
	/**
	 * This is the listener that enables the data type that can be "enabled" to be enabled.
	 */
	private ChangeListener fieldEnablerListener = new FieldEnabler();
	
	private Map dialUpStructElementIdToDataTypeMap = new Hashtable();
	
	public NetworkGOVModel() {
		super();
	}

	/**
	 * This method overrides the method of the super class to ignore
	 * property changes for the dial up struct.
	 * @param propId Id of the property that changed.
	 * @param data New data for the property.
	 */
	protected void handlePropertyChange(Integer propId, Data data) {
		// Changes to the dial-up struct are only logged, because its elements are decomposed into
		// separate data types when the view is set and a whole-struct change cannot be mapped onto
		// them here.
		if( !XMS_DIALUP.equals(propId)) {
			super.handlePropertyChange(propId, data);
		}
		else {
			logger.info("Unexpected property change received for NetworkView.  PropID = " + propId);
		}
	}

	/**
	 * This method overrides the method of the super class to provide
	 * handling for the setting for the dial up properties.
	 * @param prop Property to update the value for...
	 * @param v Vector containing all the values of a property that can have a single or
	 * multiple values.
	 */
	protected void handleSetViewProperty(Property prop, Vector v) {
		if( XMS_DIALUP.equals(prop.getId())) {
			Map oldElementMap = null;
			if( dialUpStructElementIdToDataTypeMap != null ) {
				// Copies the current element map before it is replaced below, so state from the
				// previous data types can still be read after decomposition.
				oldElementMap = new Hashtable(dialUpStructElementIdToDataTypeMap);
			}
			// Replaces the element map on every set of the dial-up property; any data type looked
			// up earlier from the old map no longer belongs to the model.
			dialUpStructElementIdToDataTypeMap = DomainObjectUtilities.decomposeStructProperty(prop,getPropIdToDataMap(),true);
			handleSetViewStructElement(prop,DIALUP_CONNECT_USING,v);
			handleSetViewStructElement(prop,DIALUP_PHONE_NUMBER,v);
			handleSetViewStructElement(prop,DIALUP_REDIAL_ATTEMPTS,v);
			handleSetViewStructElement(prop,DIALUP_TIME_BETWEEN_REDIAL,v);
			handleSetViewStructElement(prop,DIALUP_IDLE_TIME,v);
			handleSetViewStructElement(prop,DIALUP_REDIAL_IF,v);
			handleSetViewStructElement(prop,DIALUP_ENABLE_INTERNET,v);
			// ISP properties
			handleSetViewStructElement(prop,DIALUP_ISP_USERNAME,v);  
			handleSetViewStructElement(prop,DIALUP_ISP_PASSWORD,v); 
			// DHCP Section starts
			handleSetViewStructElement(prop,DIALUP_ENABLE_DHCP,v);
			handleSetViewStructElement(prop,DIALUP_IP_ADDRESS,v);
			// DHCP Section ends
			handleSetViewStructElement(prop,DIALUP_OBTAIN_DNS,v);
			handleSetViewStructElement(prop,DIALUP_DNS_SERVER_IP_ADDRESSES,v);
			if( oldElementMap != null && oldElementMap.size() > 0) {
				//Have to fix the visibility of the sub elements of the data type that are elements of the DNS server IP Addresses.
				((ContainerDataType)( ( (EnabledDataType)dialUpStructElementIdToDataTypeMap.get(DIALUP_DNS_SERVER_IP_ADDRESSES)).getWrappedDataType())).setContentsVisible(((ContainerDataType)( ( (EnabledDataType)oldElementMap.get(DIALUP_DNS_SERVER_IP_ADDRESSES)).getWrappedDataType())).isContentsVisible());
			}
		}
		else {
			super.handleSetViewProperty(prop,v);
		}
	}

	/**
	 * This method handles setting the dataType for a given struct element based upon the
	 * Vector of values for the property.
	 * @param prop Property that contains the values to give to the struct elements.
	 * @param structElementId Struct Element the value is being set for.
	 * @param v Vector of values to set for the struct; can be used to determine if it
	 * is a mixed or same.
	 */
	private void handleSetViewStructElement(Property prop, Integer structElementId, Vector v) {
		DataType dt = (DataType)dialUpStructElementIdToDataTypeMap.get(structElementId);
		if( null != dt) {
			handleSetViewDataType(dt,prop,DictionaryUtil.getStructPropName(structElementId),v);
		}
	}
	
	/**
	 * Applies the DHCP-driven enablement rules once after view data is loaded, since the change
	 * listener only reacts to later edits. Each rule runs only if its property is present in this
	 * view.
	 */
	private void initializeDataTypeEnablement() {		
		if( dialUpStructElementIdToDataTypeMap.containsKey(DIALUP_ENABLE_DHCP)) {
			updateDialUpEnableDHCPFields( ( DataType ) dialUpStructElementIdToDataTypeMap.get(DIALUP_ENABLE_DHCP));
		}
		if( getPropIdToDataTypeCollectionMap().containsKey(LAN_ENABLE_DHCP)) {
			// Only the first data type for the property is read; the rule assumes all entries for
			// one property share the same value.
			updateLANEnableDHCPFields(((DataType) ((Vector)this.getPropIdToDataTypeCollectionMap().get(LAN_ENABLE_DHCP)).elementAt(0)));
		}
		if( getPropIdToDataTypeCollectionMap().containsKey(EXTERNAL_LAN_ENABLE_DHCP)) {
			updateExternalLANEnableDHCPFields(((DataType) ((Vector)this.getPropIdToDataTypeCollectionMap().get(EXTERNAL_LAN_ENABLE_DHCP)).elementAt(0)));
		}		
	}

	/**
	 * This method makes any EnabledDataTypes that are for enablement.
	 * @param prop Property whose dataType is makign a data type for.
	 * @param propIds Mapping of propIds to data objects from where the value for
	 *        the property can be taken.
	 * @return DataType built for the property.
	 */
	protected DataType makeDataType(Property prop, Hashtable propIds) {
		return DataTypeFactory.getEnabledDataType(prop,propIds);
	}

	/**
	 * This method makes a enabled data type for error case.
	 * @param errorMsg Error message to use for the data.
	 * @return DataType Error data type.
	 */
	protected DataType makeErrorDataType(String errorMsg) {
		return new EnabledDataType(super.makeErrorDataType(errorMsg));		
	}
	
	/**
	 * This method sets the enablement for fields.
	 * @param propId the property Id to change the enablement for.
	 * @param enabled enablement to set for the fields.
	 */
	private void setAttributeEnablement(Integer propId, boolean enabled) {
		Collection c = (Collection)this.getPropIdToDataTypeCollectionMap().get(propId);
		if( c != null) {
			Iterator it = c.iterator();
			while( it.hasNext()) {
				DataType nextDT = (DataType) it.next();
				if( nextDT instanceof EnabledDataType) {
					( (EnabledDataType)nextDT).setEnabled(enabled);
				}
			}
		}
	}
	
	/**
	 * This method sets the value for the data types matching a property id
	 * @param propId Property Id whose data types are being changed
	 * @param v value being set.
	 */
	private void setAttributeValue(Integer propId, String v) {
		Collection c = (Collection)this.getPropIdToDataTypeCollectionMap().get(propId);
		if( c != null) {
			Iterator it = c.iterator();
			while( it.hasNext()) {
				DataType nextDT = (DataType) it.next();
				if( nextDT instanceof EnabledDataType) {
					( (EnabledDataType)nextDT).setData(v);
				}
			}
		}		
	}

	/**
	 * This method updates the enablement of DHCP related dialup settings.
	 * @param prop Enable DHCP property to update adapter properties for.
	 */
	private void updateDialUpEnableDHCPFields(DataType prop) {
		if( prop == null) {
			return;
		}
		// DHCP counts as on only when the value equals the boolean true string; any other value,
		// including mixed, is treated as off.
		boolean enabled = BooleanDataType.getTrueString().equals(prop.getData());
		
		EnabledDataType dndIPAddr = (EnabledDataType)dialUpStructElementIdToDataTypeMap.get(DIALUP_IP_ADDRESS);
		EnabledDataType obtainDNS = ((EnabledDataType)dialUpStructElementIdToDataTypeMap.get(DIALUP_OBTAIN_DNS));
		// With DHCP off the IP address is entered by hand, so obtaining DNS automatically is
		// disabled and forced to false; that in turn enables the DNS server address field below.
		if( !enabled) {
			dndIPAddr.setEnabled(true);
			obtainDNS.setEnabled(false);
			obtainDNS.setData(BooleanDataType.getFalseString());
		}
		else {
			dndIPAddr.setEnabled(false);
			obtainDNS.setEnabled(true);
		}
		// Runs after the obtain-DNS value may have been forced to false, so the DNS server field
		// reflects that new value.
		updateDialUpObtainDNSFields(obtainDNS);
	}
			
	/**
	 * This method updates the obtain DNS server addresses automatically --  field
	 * based upon the DHCP settings.
	 * @param prop Property to enable or disable the fields for.
	 */
	private void updateDialUpObtainDNSFields(DataType prop) {		
		//If obtain automatically is FALSE, the fields are enabled.
		EnabledDataType dndServerIP = (EnabledDataType)dialUpStructElementIdToDataTypeMap.get(DIALUP_DNS_SERVER_IP_ADDRESSES);
		// The DNS server field is enabled only when obtain-automatically is exactly the false
		// string.
		dndServerIP.setEnabled(BooleanDataType.getFalseString().equals(prop.getData()));
	}
	

	/**
	 * This method updates the fields that are enabled or disabled based upon which property
	 * has changed.
	 */
	private void updateFieldEnablement(DataType dt) {
		// LAN and external LAN properties are matched by property id, while dial-up elements are
		// matched by comparing with the data type wrapped in the element map, since struct
		// elements share the dial-up property id.
		Integer propId = dt.getPropertyId(); 
		boolean modifyTable = false;
		if( LAN_ENABLE_DHCP.equals(propId) ) {
			updateLANEnableDHCPFields(dt);
			modifyTable=true;
		}
		else if( EXTERNAL_LAN_ENABLE_DHCP.equals(propId) ) {
			updateExternalLANEnableDHCPFields(dt);
			modifyTable = true;
		}
		else if( LAN_OBTAIN_DNS_ADDRESS.equals(propId)) {
			updateLANObtainDNSAddressAutomaticallyFields(dt);
			modifyTable = true;
		}
		else if( EXTERNAL_LAN_OBTAIN_DNS_ADDRESS.equals(propId)) {
			updateExternalLANObtainDNSAddressAutomaticallyFields(dt);
			modifyTable = true;
		}
		else if( dt.equals(getWrappedDataType((DataType)dialUpStructElementIdToDataTypeMap.get(DIALUP_ENABLE_DHCP)))) {
			updateDialUpEnableDHCPFields(dt);
			modifyTable = true;
		}
		else if( dt.equals(getWrappedDataType((DataType)dialUpStructElementIdToDataTypeMap.get(DIALUP_OBTAIN_DNS)))) {
			updateDialUpObtainDNSFields(dt);
			modifyTable = true;
		}
		if( modifyTable) {
			// One table event is fired after all dependent enablement changes, so the sheet
			// repaints the affected rows together.
			fireModelChangedEvent(new TableModelEvent(this));
		}
	}
	
	private DataType getWrappedDataType(DataType dt) {
		DataType dataType = null;
		if( dt instanceof EnabledDataType) {
			dataType = ( (EnabledDataType)dt).getWrappedDataType();
		}
		else {
			dataType = dt;
		}
		return dataType;
	}
	
	
	/* This method updates the enablement of the LAN values based upon the DHCP setting */
	private void updateLANEnableDHCPFields(DataType prop) {		
		// Here enabled means the manual address fields are editable, which is the case only when
		// DHCP is exactly false; obtain-DNS is enabled only in the opposite case.
		boolean enabled = BooleanDataType.getFalseString().equals(prop.getData());
		setAttributeEnablement(LAN_DEFAULT_GATEWAYS,enabled); 
		setAttributeEnablement(LAN_SUBNET_MASK,enabled);
		setAttributeEnablement(LAN_IP_ADDRESS,enabled);
		setAttributeEnablement(LAN_OBTAIN_DNS_ADDRESS,!enabled);
		if( enabled) {
			setAttributeValue( LAN_OBTAIN_DNS_ADDRESS, BooleanDataType.getFalseString());
		}
		// Assumes the obtain-DNS property is present whenever the enable-DHCP property is; the
		// first entry's value drives the DNS server field.
		updateLANObtainDNSAddressAutomaticallyFields(((DataType)((Collection)getPropIdToDataTypeCollectionMap().get(LAN_OBTAIN_DNS_ADDRESS)).iterator().next()));
	}

	
	/**
	 * This method updates the enablement of the external LAN values based upon the DHCP settings
	 */
	private void updateExternalLANEnableDHCPFields(DataType prop) {		
		//If DHCP is off, the address fields are enabled.
		boolean enabled = BooleanDataType.getFalseString().equals(prop.getData());
		setAttributeEnablement(EXTERNAL_LAN_DEFAULT_GATEWAYS,enabled); 
		setAttributeEnablement(EXTERNAL_LAN_SUBNET_MASK,enabled);
		setAttributeEnablement(EXTERNAL_LAN_IP_ADDRESS,enabled);
		setAttributeEnablement(EXTERNAL_LAN_OBTAIN_DNS_ADDRESS,!enabled);
		if( enabled) {
			setAttributeValue( EXTERNAL_LAN_OBTAIN_DNS_ADDRESS, BooleanDataType.getFalseString());
		}
		// Same assumption as for the LAN: the obtain-DNS property must be present alongside
		// enable-DHCP.
		updateExternalLANObtainDNSAddressAutomaticallyFields(((DataType)((Collection)getPropIdToDataTypeCollectionMap().get(EXTERNAL_LAN_OBTAIN_DNS_ADDRESS)).iterator().next()));
	}

	/**
	 * This method updates the LAN obtain DNS server addresses automatically --  field
	 * based upon the DHCP settings
	 */
	private void updateLANObtainDNSAddressAutomaticallyFields(DataType prop) {		
		//If obtain automatically is FALSE, the fields are enabled.
		boolean enabled = BooleanDataType.getFalseString().equals(prop.getData());
		setAttributeEnablement(LAN_DNS_SERVER_IP_ADDRESSES,enabled);
	}
	
	/**
	 * This method updates the external LAN obtain DNS server addresses automatically --  field
	 * based upon the DHCP settings
	 */
	private void updateExternalLANObtainDNSAddressAutomaticallyFields(DataType prop) {		
		//If obtain automatically is FALSE, the fields are enabled.		
		boolean enabled = BooleanDataType.getFalseString().equals(prop.getData());
		setAttributeEnablement(EXTERNAL_LAN_DNS_SERVER_IP_ADDRESSES,enabled);
	}
	
	/**
	 * This method returns the change listener that is to be added to each of the data types
	 * that is allowed to be "enabled."
	 * @return ChangeListener The listener used to handle enabling the fields.
	 */
	public ChangeListener getDataTypeChangeListener() {
		return fieldEnablerListener;
	}
	
	private class FieldEnabler implements ChangeListener {
		/**
		 * This method handles updating the enablement for other fields based upon
		 * when this field is changed.
		 * @param ce ChangeEvent describing the change...
		 */
		public void stateChanged(ChangeEvent ce) {
			DataType dt = (DataType)ce.getSource();
			updateFieldEnablement(dt);
		}
	}
	/** 
	 * This method overrides the super class to show that the cell is not editable
	 * if its underlying data type is not editable.
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// only the value column (2) can be edited
		if( columnIndex != 2) {
			return false;
		}
		Object cellVal = getValueAt(rowIndex,columnIndex);
		if( cellVal instanceof EnabledDataType) {
			EnabledDataType edt = (EnabledDataType)cellVal;
			return (super.canEditValue(edt.getWrappedDataType(),columnIndex) &&
					(edt.getEnabled() || (edt.getWrappedDataType() instanceof ContainerDataType)));			
		}
		return super.isCellEditable(rowIndex, columnIndex);
	}
	
	/**
	 * Column 2 of each row holds the data type. A property id is added once even when several of
	 * its rows were modified.
	 */
	private void getModifiedData(Vector section, Vector v) {
		DataType prop = null;
		for( int i=0; i<section.size(); i++) {
			Vector row = (Vector) section.get(i);
			prop = (DataType)row.get(2);
			if( prop.isModified()) {
				Integer propId = getDataTypeUUIDToPropertyMap().get(prop.getUUID()).getId();
				if( !v.contains(propId)) {
					v.add(propId);
				}
			}
		}
	}
	
	public Object getModifiedData() {
		Vector v = this.getModifiedPropIds();
		// Returns null rather than an empty pruned view when nothing was modified.
		if( v.size() == 0) {
			return null;
		}
		return ViewPruner.prune(getViewData(), v);
	}
	
	Vector<Integer> getModifiedPropIds() {
		Vector<Integer> v = new Vector<Integer>();
		getModifiedData(getBasicTableData(),v);
		getModifiedData(getAdvancedTableData(),v);
		return v;
	}
	
	/**
	 * Need to initialize the enabling of other sections based upon the
	 * values that are set.
	 */
	public void setViewData(View view) {
		// Enablement depends on the values just loaded, so it must run after the superclass has
		// built the data types.
		super.setViewData(view);
		initializeDataTypeEnablement();
	}	
}
