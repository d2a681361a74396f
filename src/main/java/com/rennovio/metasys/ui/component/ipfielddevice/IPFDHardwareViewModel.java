package com.rennovio.metasys.ui.component.ipfielddevice;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.getview.ViewPruner;
import com.rennovio.domain.type.BooleanDataType;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.framework.type.ContainerDataType;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.EnabledDataType;
import com.rennovio.framework.ui.component.gov.EnabledGOVModel;
import com.rennovio.metasys.ui.component.gov.MetasysGOVModel;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class IPFDHardwareViewModel extends MetasysGOVModel
   implements EnabledGOVModel
{
   // Computer name and domain name properties.
   static final int NET_ID_COMPUTER_NAME_PROP_ID = 32531;
   /**
    * Boxed copies of the ids are used as keys into the property map and for Vector.contains
    * checks.
    */
   static final Integer NET_ID_COMPUTER_NAME = new Integer(NET_ID_COMPUTER_NAME_PROP_ID);
   
   static final int NET_ID_DOMAIN_NAME_PROP_ID = 2334;
   static final Integer NET_ID_DOMAIN_NAME = new Integer(NET_ID_DOMAIN_NAME_PROP_ID);
   
   // Keep track of these so we can disable those fields that need to be disabled and validate others.
   static final int LAN_ENABLE_DHCP_PROP_ID = 1138;
   static final Integer LAN_ENABLE_DHCP = new Integer(LAN_ENABLE_DHCP_PROP_ID);
   
   static final int LAN_IP_ADDRESS_PROP_ID = 1135;
   static final Integer LAN_IP_ADDRESS = new Integer(LAN_IP_ADDRESS_PROP_ID);
   
   static final int LAN_SUBNET_MASK_PROP_ID = 1136;
   static final Integer LAN_SUBNET_MASK = new Integer(LAN_SUBNET_MASK_PROP_ID);
   
   private static final int LAN_DEFAULT_GATEWAYS_PROP_ID = 1137;
   private static final Integer LAN_DEFAULT_GATEWAYS = new Integer(LAN_DEFAULT_GATEWAYS_PROP_ID);
   
   private static final int LAN_OBTAIN_DNS_ADDRESS_PROP_ID = 32533;
   private static final Integer LAN_OBTAIN_DNS_ADDRESS = new Integer(LAN_OBTAIN_DNS_ADDRESS_PROP_ID);

   private static final int LAN_DNS_SERVER_IP_ADDRESSES_PROP_ID = 32534;
   private static final Integer LAN_DNS_SERVER_IP_ADDRESSES = new Integer(LAN_DNS_SERVER_IP_ADDRESSES_PROP_ID);
    

   //define the log
   private static final Logger logger = LogManager.getLogger(IPFDHardwareViewModel.class);

   protected void handlePropertyChange(Integer propertyId, Data value)
   {
      // No logic for any of the known properties. Log an info message.
      logger.info("Unexpected property change received for IPFDHardwareView.  PropID = " + propertyId);
   }
   
   private void initializeDataTypeEnablement()
   {
      Vector lanEnableDHCPVector = (Vector)getPropIdToDataTypeCollectionMap().get(LAN_ENABLE_DHCP);
      // Assumes the DHCP property is present in the view; a missing entry throws here.
      DataType lanEnableDHCPDT = (DataType)lanEnableDHCPVector.elementAt(0);
      updateLANEnableDHCPFields(lanEnableDHCPDT);
   }
   
   protected DataType makeDataType(Property property, Hashtable dataTypeUUIDToPropertyMap)
   {
      return DataTypeFactory.getEnabledDataType(property, dataTypeUUIDToPropertyMap);
   }

   protected DataType makeErrorDataType(String key)
   {
      return new EnabledDataType(super.makeErrorDataType(key));
   }
   
   private void setAttributeEnablement(Integer propertyId, boolean enableIt)
   {
      Collection properties = (Collection)getPropIdToDataTypeCollectionMap().get(propertyId);
      if (properties == null)
      {
         // No property implementing this property ID. Nothing to do.
         return;
      }
      
      Iterator iter = properties.iterator();
      while (iter.hasNext())
      {
         DataType dt = (DataType)iter.next();
         if (dt instanceof EnabledDataType)
         {
          	((EnabledDataType)dt).setEnabled(enableIt);	
         }
      }
   }
   
   private void setAttributeValue(Integer propertyId, String value)
   {
      Collection properties = (Collection)getPropIdToDataTypeCollectionMap().get(propertyId);
      if (properties == null)
      {
         // No property implementing this property ID. Nothing to do.
         return;
      }
     
      Iterator iter = properties.iterator();
      while (iter.hasNext())
      {
         DataType dt = (DataType)iter.next();
         if (dt instanceof EnabledDataType)
         {
          	((EnabledDataType)dt).setData(value);	
         }
      }
   }
   
   private void updateFieldEnablement(DataType dt)
   {
      boolean fieldEnablementUpdated = false;
      Integer propertyId = dt.getPropertyId();

      // Enable/Disable attributes based on the value of boolean datatype dt
      if(LAN_ENABLE_DHCP.equals(propertyId))
      {
         updateLANEnableDHCPFields(dt);
         fieldEnablementUpdated = true;
      }
      else if (LAN_OBTAIN_DNS_ADDRESS.equals(propertyId)) 
      {
         updateLANObtainDNSAddressAutomaticallyFields(dt);
         fieldEnablementUpdated = true;
      }
      
      if (fieldEnablementUpdated)
      {
         fireModelChangedEvent(new TableModelEvent(this));
      }
   }
   
   private void updateLANEnableDHCPFields(DataType dt) {
      // Any value other than the false string, including null, counts as DHCP enabled.
      boolean enableDHCPisFalse = BooleanDataType.getFalseString().equals(dt.getData());

      // The following attributes are enabled only when the siteServerUseDHCP attribute is false
      setAttributeEnablement(LAN_DEFAULT_GATEWAYS, enableDHCPisFalse);
      setAttributeEnablement(LAN_SUBNET_MASK, enableDHCPisFalse);
      setAttributeEnablement(LAN_IP_ADDRESS, enableDHCPisFalse);
      // The following attribute is enabled only when the siteServerUseDHCP attribute is true
      setAttributeEnablement(LAN_OBTAIN_DNS_ADDRESS, !enableDHCPisFalse);

      // If we disable obtain DNS address automatically set it to "False" so the user can type.
      if(enableDHCPisFalse)
         setAttributeValue(LAN_OBTAIN_DNS_ADDRESS, BooleanDataType.getFalseString());
      
      //Then update the LAN_OBTAIN_DNS_ADDRESS field for for this change.
      DataType canObtainAutoDNSDT = (DataType)((Collection)getPropIdToDataTypeCollectionMap().get(LAN_OBTAIN_DNS_ADDRESS)).iterator().next();
      updateLANObtainDNSAddressAutomaticallyFields(canObtainAutoDNSDT);
   }

   private void updateLANObtainDNSAddressAutomaticallyFields(DataType dt)
   {
      boolean cannotObtainDnsAutomatically = BooleanDataType.getFalseString().equals(dt.getData());

      // The following attribute is enabled only when the canSiteServerObtainDNSAutomatically
      // attribute is false
      setAttributeEnablement(LAN_DNS_SERVER_IP_ADDRESSES, cannotObtainDnsAutomatically);
   }
   
   public ChangeListener getDataTypeChangeListener()
   {
      return fieldEnablerListener;
   }
   
   public boolean isCellEditable(int rowIndex, int columnIndex)
   {
      // only the value column (2) can be edited
      if (columnIndex != 2) return false;
      
      Object value = getValueAt(rowIndex, columnIndex);
      if (value instanceof EnabledDataType) {
         EnabledDataType edt = (EnabledDataType)value;
         return super.canEditValue(edt.getWrappedDataType(), columnIndex) &&
            (edt.getEnabled() || edt.getWrappedDataType() instanceof ContainerDataType);
      }
      return super.isCellEditable(rowIndex, columnIndex);
   }
   
   private void getModifiedData(Vector visibleRows, Vector modifiedData)
   {
      DataType activeDT;
      Integer activePropertyId;
      Property activeProperty;

      for (int i = 0; i < visibleRows.size(); i++)
      {
         activeDT = (DataType)((Vector)visibleRows.get(i)).get(2);
         if (activeDT.isModified())
         {
            activeProperty = getDataTypeUUIDToPropertyMap().get(activeDT.getUUID());
            activePropertyId = activeProperty.getId();
            // Each property id is listed once, even if it appears in both the basic and advanced
            // tables.
            if(!modifiedData.contains(activePropertyId))
            {
               modifiedData.add(activePropertyId);
            }
         }
      }
   }
   
   // Prune the view data we are saving back to just the modified data.  This is so we
   //  do not send back every read only and enable disabled attributes back down.
   public Object getModifiedData()
   {
      Vector modifiedData = getModifiedPropIds();

      // Null means there is nothing to send.
      if (modifiedData.size() == 0)
      {
         return null;
      }
      // Only modified properties are sent, so read-only and disabled attributes are not written
      // back.
      return ViewPruner.prune(getViewData(), modifiedData);
   }

   Vector<Integer> getModifiedPropIds() {
      // Get the modified propertyId's and return the data that has been modified
      Vector modifiedData = new Vector<Integer>();
      
      getModifiedData(getBasicTableData(), modifiedData);
      getModifiedData(getAdvancedTableData(), modifiedData);
      
      return modifiedData;
   }
   
   public void setViewData(View viewData)
   {
      super.setViewData(viewData);
      // Enablement must be recomputed after new data arrives, because the DHCP value may have
      // changed.
      initializeDataTypeEnablement();
   }

   /**
    * Listens for changes to boolean datatypes that require that a collection of other datatypes be
    * enabled/disabled.
    */
   private ChangeListener fieldEnablerListener = new FieldEnabler();
   
   private class FieldEnabler implements ChangeListener {

      public void stateChanged(ChangeEvent evt)
      {
         // If we get to here we know that someone has changed the value of a boolean.
         // Use it to see if we need to enable or disable any attributes.
         DataType changedDT = (DataType)evt.getSource();
         // Only the DHCP and obtain-DNS properties affect enablement; other sources are ignored
         // and fire no event.
         updateFieldEnablement(changedDT);
      }
   }
   
}
