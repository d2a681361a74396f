package com.rennovio.framework.ui.component.xamlgraphic.cov;

import com.rennovio.domain.getview.Property;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.framework.ui.JCIColors;
import com.rennovio.framework.ui.component.xamlgraphic.mms.item.Attribute;
import com.rennovio.framework.ui.component.xamlgraphic.mms.item.Item;
import com.rennovio.framework.ui.component.xamlgraphic.mms.item.valuedisplay.EnumValueDisplay;
import com.rennovio.framework.ui.component.xamlgraphic.mms.item.valuedisplay.ValueDisplay;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.framework.util.constants.StatusConstants;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * This OOA-derived class is the COVRegistration class of the COV Data Service proxy binary.
 * The sole responsibility of this class is to store one registration in memory, examine the
 * data pushed in from a COVMode object and check for differences in the data and status
 * format for delivery to the Silverlight client.
 */
public class COVRegistration {
	/**
	 * The object being registered.
	 */
	private String fqr;
	
	/**
	 * The list of attribute IDs registered for the object.
	 */
	private Set<Integer> attributeIDs; 
	
	/**
	 * The current values--if any--held for the object, identified by the attribute ID in the key.
	 * The keyset of the hashtable indicates the attributes received so far for the object.
	 */
	private Hashtable<Integer, Attribute> currentAttributes = new Hashtable<Integer, Attribute>();
	
	/**
	 * The current property values--if any--held for the object, identified by the attribute ID in the key.
	 */
	private Hashtable<Integer, Property> currentProperties = new Hashtable<Integer, Property>();
	/**
	 * Responsible for notification of a COV change out to a transport.
	 */
	private ICOVUpdater updater;
	
	/**
	 * Indicates whether data from the registration will be batched till an entire update is ready
	 * or be pushed down as they arrive.
	 */
	private boolean batchResponses;
	
	/**
	 * Construct a COVRegistration object.
	 * @param reference		The reference of the object being registered
	 * @param attributeIDs	List of attribute IDs registered for the object
	 * @param updater			Object for handling COV-related callbacks
	 */
	public COVRegistration(String reference, Set<Integer> attributeIDs, ICOVUpdater updater, boolean batchResponses){
		this.batchResponses = batchResponses;
		this.fqr = reference;
		this.attributeIDs = attributeIDs;
		this.updater = updater;
	}
	
	/**
	 * Accessor for the fqr of this object
	 * @return a String which holds the Fully Qualified Reference of this COVRegistration object.
	 */
	public String getFqr() {
		return this.fqr;
	}

	/**
	 * Receives an update when a COV occurs.
	 * @param The property that holds the updated value
	 */
	public void update(Property property){
		// Unbatched responses replace value and units with "????" for every attribute except 2390
		// and 28.
		Attribute attribute = Attribute.constructFromProperty(property);
		int identifier = attribute.getId();

		//Apply ???? to value and units of attributes other than 2390 (name) and 28 if responses are not batched
		if(!batchResponses && identifier != 2390 && identifier != 28)
		{
			attribute = new Attribute(identifier, attribute.getName(),
					"????",
					"????",
					attribute.getReliable(),
					attribute.getValueDisplay());
		}

		//ignore different attributes than those registered
		if(!attributeIDs.contains(identifier)){
			return;
		}

		//attribute not in hash table, must be initial value
		if (!currentAttributes.containsKey(identifier)){
			currentAttributes.put(identifier, attribute);
			currentProperties.put(identifier, property);

			updated(attribute, true);
		} else {
			if (isDifferent(identifier, property, attribute)){
				currentAttributes.put(identifier, attribute);
				currentProperties.put(identifier, property);
				updated(attribute, false);
			}
		}
	}

	/**
	 * Pushes the given item down through the updater where it will be packaged and sent.
	 * @param item An item suitable for pushing down to SL.
	 */
	public void update(final Item item){
		ArrayList<Item> items = new ArrayList<Item>();
		items.add(item);
		updater.update(items);
	}
	
	private boolean isDifferent(int identifier, Property property, Attribute attribute){
		Attribute currentAttribute = currentAttributes.get(identifier);
		Property currentProperty = currentProperties.get(identifier);

		if(!currentAttribute.equals(attribute)){
			return true;
		}

		// The status is compared with Objects.equals, so a change from null to a status, or the
		// reverse, counts as a difference.
		if(!Objects.equals(property.getStatus(), currentProperty.getStatus())){
			return true;
		}

		return false;
	}
	
	private String getItemName(){
		Property nameProperty = currentProperties.get(2390);

		return nameProperty.getValueAsString();
	}
	
	/**
	 * Gets the object status text.
	 * @return A String which represents the status text of the updated object.
	 */
	private static String getStatusText(int objectStatusValue){
		// Values below 256 are looked up in enum set 505, and all others in set 516.
		if (objectStatusValue < 256) {
			return WizardUtil.getEnumString(505, objectStatusValue, new FullyQualifiedReference[0]);
		}
		
		return WizardUtil.getEnumString(DictionaryUtil.ERROR_CODE_NAMES, objectStatusValue, new FullyQualifiedReference[0]);
	}

	/**
	 * Gets the category ID.
	 * @return An int which represents the category ID of the updated object.
	 */
	private int getCategoryId(){
		Attribute categoryAttribute = currentAttributes.get(908);
		ValueDisplay categoryAttributeDisplayValue = categoryAttribute.getValueDisplay();
		
		// A category without an enum display gives 0.
		if(categoryAttributeDisplayValue instanceof EnumValueDisplay){
			EnumValueDisplay value = (EnumValueDisplay) categoryAttributeDisplayValue;

			return (int) value.getValue();
		}

		return 0;
	}
	
	private int getStatusId(){
		Property statusProperty = currentProperties.get(512);
		Integer propertyStatusId = statusProperty.getStatus();

		// DEVICE_OFFLINE, OBJECT_NOT_BOUND and OBJECT_DELETED are taken from the property status.
		// Otherwise the status comes from the enum content, and VALUE_CANT_BE_READ is used when
		// there is no enum. Non-numeric enum content throws NumberFormatException.
		if(propertyStatusId == StatusConstants.DEVICE_OFFLINE 
					|| propertyStatusId == StatusConstants.OBJECT_NOT_BOUND
					|| propertyStatusId == StatusConstants.OBJECT_DELETED){
			return propertyStatusId;
		}

		com.rennovio.domain.core.Enum statusPropertyEnumValue = statusProperty.getData().getEnum();

		if (statusPropertyEnumValue == null) {
			return StatusConstants.VALUE_CANT_BE_READ;
		}

		return Integer.parseInt(statusPropertyEnumValue.getContent());
	}
	
	/**
	 * Provides a color code for the color-coded status indicator packaged
	 * into the item.
	 * @param An int which holds the status of an updated object to which we are getting a color code.
	 * @return A color value, color code, representing the status passed in.
	 */
	private static Color getStatusColor(int statusId){
		return JCIColors.getBackgroundColorForStatus(statusId);
	}
	
	/**
	 * Package the received attributes together and create an update to the Silverlight client side.
	 * Make this update available to an ICOVUpdater, a class responsible for handing this update to
	 * a transport. The ICOVUpdater is only called if all of the required attributes of the object
	 * have values.
	 * @param updatedAttribute	The latest attribute and the source of the change in state.
	 * @param sendAllAttributes		True == the item contains the contents of ALL attributes, false == only the updated
	 * 													attribute (or all item attributes) will be contained in the item.
	 */
	private void updated(Attribute updatedAttribute, Boolean sendAllAttributes){
		//first check whether or not all of our attributes are ready to pack into a message
		Set<Integer> requiredRegisteredIDs =  (batchResponses) ? attributeIDs : COVApp.ITEM_ATTRIBUTES;
		
		if(!currentAttributes.keySet().containsAll(requiredRegisteredIDs)){
			return;
		}
		
		//All of our attributes are ready to pack into a message, let's do it...
		Item item = null;
		int statusId = getStatusId();
		
		List<Attribute> attributes = null;
		
		//if in batching mode and the status is one of these, don't send attributes
		if((statusId == StatusConstants.VALUE_CANT_BE_READ ||
				statusId == StatusConstants.DEVICE_OFFLINE ||
				statusId == StatusConstants.OBJECT_DELETED ||
				statusId == StatusConstants.OBJECT_NOT_BOUND) && batchResponses){
			attributes = new ArrayList<Attribute>();
		}else{
			if(sendAllAttributes){
				attributes = new ArrayList<Attribute>(currentAttributes.values());
			}else if(ShouldSendAllAttributes(updatedAttribute)){
				attributes = ConvertAttributeValueDisplay(currentAttributes.values());
			}else{
				if(updatedAttribute == null)throw new IllegalArgumentException("attribute cannot be null");

				attributes = new ArrayList<Attribute>();
				attributes.add(updatedAttribute);
			}
		}
		
		//stick all of our item data into an Item object
		item = new Item(
					fqr,
					getItemName(),
					getStatusText(statusId),
					statusId,
					getCategoryId(),
					getStatusColor(statusId),
					attributes
				);

		ArrayList<Item> itemList = new ArrayList<Item>();

		itemList.add(item);
		
		//pass our item to the updater, which takes care of the actual send
		updater.update(itemList);
	}
	
	private ArrayList<Attribute> ConvertAttributeValueDisplay(Collection<Attribute> attributes){
		ArrayList<Attribute> newAttributes = new ArrayList<Attribute>();
		EnumValueDisplay enumValueDisplay;
		
		for (Attribute attrib : attributes){

			if (attrib.getValueDisplay() != null && attrib.getValueDisplay().isEnumValueDisplay())
			{
				EnumValueDisplay ogValueDisplay = (EnumValueDisplay)attrib.getValueDisplay();
				// The copy keeps the reliability, text and value of the enum display and leaves
				// the held attribute unchanged.
				enumValueDisplay = new EnumValueDisplay(ogValueDisplay.isReliable(), ogValueDisplay.getText(),ogValueDisplay.getValue(), new ArrayList());
				newAttributes.add(new Attribute(attrib.getId(), attrib.getName(), attrib.getValue(), attrib.getUnits(), attrib.getReliable(), enumValueDisplay));
			}
			else
			{
				newAttributes.add(attrib);
			}
		}
		
		return newAttributes;
	}

	private Boolean ShouldSendAllAttributes(Attribute updatedAttribute){
		return (updatedAttribute != null && (COVApp.ITEM_ATTRIBUTES.contains(updatedAttribute.getId())));
	}
}
