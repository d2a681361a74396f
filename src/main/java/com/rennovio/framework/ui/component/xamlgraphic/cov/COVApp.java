package com.rennovio.framework.ui.component.xamlgraphic.cov;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This OOA-derived class is the COVApp class of the COV Data Service proxy binary.
 * The sole responsibility of this class is to handle a register or deregister operation
 * (e.g. object reference + attribute IDs) by recording it in the registry and
 * registering each attribute with the COV mode.
 */
public class COVApp implements ICOVApp {

	static final Set<Integer> ITEM_ATTRIBUTES = new HashSet<Integer>();

	// attributes every item needs: status (512), name (2390) and category (908)
	static{
		ITEM_ATTRIBUTES.add(512);
		ITEM_ATTRIBUTES.add(2390);
		ITEM_ATTRIBUTES.add(908);
	}

	/*
	 * Responsible for recording which attributes for a specific reference
	 * should be pushed down once there is a change in a property received
	 * by the COVEndpoint.
	 */
	private COVRegistry registry;
	
	/*
	 * Established by the class construction and is used to register attributes
	 *  of an object.
	 */
	private COVMode covMode;

	/**
	 * Constructs a COVApp with the passed COVRegistry and COVMode
	 * @param A COVRegistry
	 * @param A class implementing COVMode
	 */
	public COVApp(COVRegistry registry, COVMode covMode){
		if (registry == null)
			throw new NullPointerException("Registry cannot be null");
		if (covMode == null)
			throw new NullPointerException("covMode cannot be null");
		this.registry = registry;
		this.covMode = covMode;
	}


	/**
	 * Cleans up the App. 
	 * Deregisters all items from the mode and clears the registry.
	 */
	@Override
	public void cleanUp(){
		// The mode is stopped first so that no value arrives for a registration that has already
		// been removed.
		covMode.deregisterAll();
		registry.clear();
	}

	@Override
	public void deregister(String reference, List<Integer> attributeIDs) {
		//ignored
	}

	/**
	 * Registers the specified attributes, together with the item attributes,
	 * for the specified item reference.
	 * @param reference	Item reference as a string
	 * @param attributeIDs List of attribute IDs
	 */
	@Override
	public void register(String reference, List<Integer> attributeIDs, boolean isPriorityRequest) {
		// Copying into a set drops duplicate IDs, so each attribute reaches the mode only once
		// even if the caller lists it twice. A null list throws NullPointerException here, before
		// the registry is touched.
		HashSet<Integer> attributes = new HashSet<Integer>(attributeIDs);
		// The status, name and category attributes are always added, because COVRegistration needs
		// all three before it can build an Item.
		attributes.addAll(ITEM_ATTRIBUTES);
		// The registry gets its own copy of the set, so later changes to the local set do not
		// reach the stored registration.
		registry.register(reference, new HashSet<Integer>(attributes));
		// The registry entry is made before the mode registers. A value the mode reports straight
		// away can then find a matching registration.
		for(int IDToRegister: attributes){
			covMode.register(reference, IDToRegister);
		}
	}

	@Override
	public void suspend() {
		covMode.suspend();

	}

	@Override
	public void resume() {
		covMode.resume();

	}

	@Override
	public void firstRegistrationRequestReceived() {
		covMode.firstRegistrationRequestReceived();
	}
}
