package com.rennovio.framework.ui.component.xamlgraphic.cov;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.EnumProp;
import com.rennovio.domain.core.UniqueProp;
import com.rennovio.domain.getview.Property;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.dataaccess.properties.ReadProperties;
import com.rennovio.metasys.dataaccess.properties.ReadPropertiesResponseCallback;
import com.rennovio.metasys.dataaccess.properties.ReadPropertiesResponseCallbackEvent;

import java.util.ArrayList;
import java.util.Collection;

/**
 * This OOA-derived class is the ConfigMode class of the COV Data Service proxy binary.
 * The purpose of this class is to read one-time values only for each registered
 * attribute and pass them to the registry.
 */
public class ConfigMode implements COVMode {
	/*
	 * Used to read values from a Metasys device.
	 */
	private ReadProperties readProperties;
	
	/*
	 * Responsible for recording which attributes for a specific reference
	 * should be pushed down once there is a change in a property received
	 * by the COVEndpoint.
	 */
	private COVRegistry registry;
	
	/*
	 * Hardcoded status values used in config mode.
	 */
	private int statusEnumSet = 516;
	private String statusEnumContent = Integer.toString(0);
	private String defaultValueString = "????";
	
	/**
	 * Constructor. Takes in a reading mechanism and the registry. 
	 * Registry will be called to process either the values or errors received.
	 * @param readProperties
	 * @param registry
	 */
	public ConfigMode(ReadProperties readProperties, COVRegistry registry){
		if (readProperties == null)
			throw new NullPointerException("readProperties cannot be null");
		if (registry == null)
			throw new NullPointerException("registry cannot be null");
		
		this.readProperties = readProperties;
		this.registry = registry;
	}
	
	/**
	 * Reads values for a specific-attribute only. Passes these to the registry upon read completion.
	 */
	@Override
	public void register(String reference, int attributeID) {
		ArrayList<String> references = new ArrayList<String> ();
		references.add(reference);
		
		ArrayList<Integer> attributes = new ArrayList<Integer>();
		attributes.add(attributeID);
		
		String customerId = null;
		
		// Multi customer feature
		if(MetasysProperties.serviceModeIsConfig() && FrameworkProperties.isCloudDeployment())
			customerId = FrameworkProperties.customerId;
				
		// Each attribute becomes a separate one-reference, one-attribute read, so registering n
		// attributes issues n requests.
		readProperties.readPropertiesRequest(references, attributes, MetasysProperties.getArchiveName(), customerId, new ReadCallback(reference, registry, attributeID));
	}
	
	// no-op, required by the COVMode interface
	@Override
	public void deregisterAll(){}
	
	// no-op, required by the COVMode interface
	@Override
	public void resume(){}
	
	// no-op, required by the COVMode interface
	@Override
	public void suspend(){}
	
	// no-op, required by the COVMode interface
	@Override
	public void firstRegistrationRequestReceived() {
	}
	
	/**
	 * ReadCallback is a simple callback that intercepts the event of a read complete or not complete
	 * and passes appropriate events further to be processed in the registry.
	 *
	 */
	private class ReadCallback implements ReadPropertiesResponseCallback {
		private COVRegistry registry;
		private String reference;
		private final int attribute;
		
		/**
		 * Constructor for the ReadCallback.
		 * @param reference	The Fully Qualified Reference of this event.
		 * @param registry	The registry that these values will be sent to for further processing. If
		 * 								there is an error, an error value will be
		 * 								sent to the registry to process.
		 * @param attribute	This is the attribute ID associated with this read request. This read request
		 * 								is requesting a value associated with this attribute ID.
		 */
		public ReadCallback(final String reference, final COVRegistry registry, final int attribute) {
			this.reference = reference;
			this.registry = registry;
			this.attribute = attribute;
		}
		
		/**
		 * 
		 * @param The ReadPropertiesResponseCallbackEvent event.
		 */
		@SuppressWarnings("rawtypes")
		@Override
		public void receivedReadResponse(final ReadPropertiesResponseCallbackEvent e) {
			Collection objects = e.getResponse().getObjects().getObject();

			if (objects == null)
				return;
			
			// The raw collection is cast to getview Objects. An element of another type throws
			// ClassCastException.
			for (com.rennovio.domain.getview.Object object: (Collection<com.rennovio.domain.getview.Object>)objects) {
				processObject(object);
			}
		}

		/**
		 * processObject() is a utility method for processing each returned object.
		 * It will process the returned property values or push in the 
		 * default value if the property value was not returned.
		 * @param The object that has been returned by a read results event.
		 */
		private void processObject(com.rennovio.domain.getview.Object object){
			Collection properties = object.getProperty();
			
			// A read that returns no properties produces a default "????" value only for attribute
			// 813. Other attributes get nothing.
			if (properties == null){
				//Only attribute 813 gets a default value when no properties are returned
				if(attribute == 813){
					registry.process(getDefaultProperty());
				}

				return;
			}
			
			for (Property property: (Collection<Property>)properties) {
				// The response properties are retagged with this reference and a status of 0 so
				// the registry can route and compare them.
				property.setObjectReference(reference);
				//set the status to normal
				property.setStatus(0);
				
				
				//If the property is object status, replace its enumeration
				//with the hardcoded set and content.
				if (property.getId() == 512){
					Data data = property.getData();
					com.rennovio.domain.core.Enum enumProp = data.getEnum();
					enumProp.setContent(statusEnumContent);
					enumProp.setSet(statusEnumSet);
					property.setData(data);
				}
				
				registry.process(property);
			}
		}
		
		@Override
		public void timeout(String arg0) {
			// A timeout is handled as an error with code 33822.
			error(arg0, 33822);
		}

		/**
		 * Once we've gotten an error through the responses, we'll construct the default and
		 * error status properties, then pass them to the registry to further process.
		 */
		@Override
		public void error(String command, int error) {
			// The value is pushed before the status, so the status update can complete the item
			// once name and category are already held.
			registry.process(getDefaultProperty());
			registry.process(getErrorStatusProperty());
		}
		
		/**
		 * The default property to push on an update event.
		 * @return The property to send on update down to the registry.
		 */
		private Property getDefaultProperty()
		{
			Property prop = Property.createProperty(attribute);
			prop.setObjectReference(reference);
			Data data = new Data();
			data.setPropId( prop.getId() );
			
			data.setString(defaultValueString);
			prop.setData(data);
			
			return prop;
		}

		/**
		 * The default status to push on an update event.
		 * @return The property's status to send on update down to the registry.
		 */
		private Property getErrorStatusProperty()
		{
			Property prop = Property.createProperty(512);
			prop.setObjectReference(reference);
			com.rennovio.domain.core.Enum e = new com.rennovio.domain.core.Enum();
			// Status 295 in set 516 goes into both the enum and its unique property. getStatusId
			// maps it to a status sent with no attributes when batching.
			e.setContent(Integer.toString(295));
			e.setSet(statusEnumSet);
			UniqueProp uProp = new UniqueProp();
			EnumProp ep = new EnumProp();
			ep.setSet(Integer.toString(statusEnumSet));
			uProp.setEnumProp(ep);

			Data data = new Data();
			data.setEnum(e);
			data.setUniqueProp(uProp);
			
			prop.setData(data);
			
			return prop;
		}
	}
}
