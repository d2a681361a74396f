package com.rennovio.framework.ui.component.xamlgraphic.cov;

import com.rennovio.domain.getview.Property;
import com.rennovio.framework.ui.JCIColors;
import com.rennovio.framework.ui.component.xamlgraphic.mms.item.Attribute;
import com.rennovio.framework.ui.component.xamlgraphic.mms.item.Item;
import com.rennovio.framework.util.DictionaryUtil;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * This OOA-derived class is the COVRegistry class of the COV Data Service proxy binary.
 * It holds the registrations and hands updated property values and errors to the
 * matching registrations.
 */
public class COVRegistry {

	/**
	 * The registered items and associated attributes for the GUI to receive updates on.
	 */
	private Set<COVRegistration> registrations
		= Collections.synchronizedSet(new HashSet<COVRegistration>());
	
	/**
	 * The method for receiving and passing on of batched updates to the GUI.
	 */
	private ICOVUpdater updater;
	
	/**
	 * Whether or not updates from items should be batched.
	 */
	private boolean batchUpdates;
	
	/**
	 * Principal constructor for COVRegistry. Passes in an ICOVUpdater which is handed
	 * to each registration for sending its updates.
	 */
	public COVRegistry(ICOVUpdater updater, boolean batchUpdates) {
		this.batchUpdates = batchUpdates;
		this.updater = updater;
	}

	/**
	 * Adds a registration for the reference and attribute IDs.
	 */
	public synchronized void register(String reference, Set<Integer> attributeIDs){
		// The set uses identity, because COVRegistration does not override equals. Registering the
		// same reference again adds a second registration, and both receive updates.
		registrations.add(
			new COVRegistration(
				reference, attributeIDs, updater,
				batchUpdates
			)
		);
	}

	/**
	 * Hands off the updated Property value--as received from a COVMode object--to the
	 * COVRegistration associated to the FQR contained in the Property
	 * @param property	The Property that has changed
	 */
	public synchronized void process(Property property){
		// Every registration whose FQR equals the property's object reference gets the update,
		// which may be none or several.
		for(COVRegistration registration : registrations){
			if(registration.getFqr().equals(property.getObjectReference())){
				registration.update(property);
			}
		}
	}
	
	public synchronized Set<String> getRegisteredItems(){
		Set<String> set = new HashSet<String>();
		// Iteration holds the registry lock, which every change to the set also holds.
		Iterator<COVRegistration> iterator = this.registrations.iterator();
		
		while (iterator.hasNext()) {
			COVRegistration registeredItem = iterator.next();
			set.add(registeredItem.getFqr());
		}
		
		return set;
	}

	/**
	 * Processes an error for a reference.
	 * The message back to SL will have an inaccessible status on the item.
	 * @param reference The reference of the item
	 * @param errorCode Error code (not used)
	 */
	public synchronized void processError(String reference, int errorCode) {
		String name = "????";
		int imageID = 0;

		for (COVRegistration registration : registrations) {
			if (registration.getFqr().equals(reference)){
				// Each matching registration receives an item marked inaccessible, with name
				// "????", image 0 and no attributes, sent directly without checking that its
				// attributes are ready.
				Integer status = JCIColors.VALUE_INACCESSIBLE;
				Color color = JCIColors.getBackgroundColorForStatus(status);
				String statusText = DictionaryUtil.getEnumItem(DictionaryUtil.ERROR_CODE_NAMES, status.intValue());

				ArrayList<Attribute> attributes = new ArrayList<Attribute>();
				Item item = new Item(reference,	name, statusText, status,
						imageID, color, attributes);
				
				registration.update(item);
			}
		}
	}
	
	/**
	 * Clears the registration set.
	 */
	public synchronized void clear() {
		// This method is synchronized on the registry. The set's own lock still keeps the
		// clear atomic.
		registrations.clear();
	}
}
