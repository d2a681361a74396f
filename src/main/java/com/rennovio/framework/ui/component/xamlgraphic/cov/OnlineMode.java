/*
 * Connects COV consumers to a PropertySubject and sends every value it receives into a
 * COVRegistry. register adds this object as a listener and processes any value returned at
 * registration right away. Later change events and faults arrive through the listener callbacks
 * and end in the same registry.process call. Change events are dropped until
 * firstRegistrationRequestReceived clears the ignore flag, which starts set. suspend and resume
 * act only on the references the registry reports as registered, while deregisterAll detaches this
 * listener from the registrar as a whole.
 */
package com.rennovio.framework.ui.component.xamlgraphic.cov;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.getview.Property;
import com.rennovio.framework.command.remote.SOAPFaultException;
import com.rennovio.framework.cpm.CPMListener;
import com.rennovio.framework.ui.component.CPMException;
import com.rennovio.framework.ui.component.PropertySubject;

import java.beans.PropertyChangeEvent;
import java.util.Collection;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class OnlineMode implements COVMode, CPMListener {
	private static final Logger logger = LogManager.getLogger(OnlineMode.class);
	
	private PropertySubject covRegistrar;
	private COVRegistry registry;
	/**
	 * Starts true, so change events are discarded until the first registration request is
	 * reported; it is read and written only while holding ignoreUpdatesLock.
	 */
	private boolean ignoreUpdates;
	private final Object ignoreUpdatesLock;

	/**
	 * 
	 * @param Registrar
	 *            The target to which requests are registered
	 */
	public OnlineMode(PropertySubject Registrar, COVRegistry registry) {
		this.covRegistrar = Registrar;
		this.registry = registry;
		ignoreUpdates = true;
		ignoreUpdatesLock = new Object();
	}

	/**
	 *  Called by consumers to register for COV events.
	 */
	@Override
	public synchronized void register(String objectReference, int propId) {
		try {
			// The registrar may return the current value at registration time, and the cast
			// assumes that value is a Property.
			Property property = (Property) covRegistrar.addPropertyChangeListener(objectReference, propId, this);

			// Process the value returned by the registration, if any.
			if (property != null) {
				registry.process(property);
			}
		} catch (CPMException e) {
			// A failed registration is only logged, so the caller gets no exception and nothing
			// reaches the registry.
			logger.error(e.getMessage(), e);
		}
	}

	@Override
	public void suspend() {
		// Only references the registry already lists are suspended, so registrations it does not
		// report are left untouched.
		for (String objectReference : registry.getRegisteredItems()) {
			covRegistrar.suspendPropertyChangeListener(objectReference, this);
		}
	}

	@Override
	public void resume() {
		for (String objectReference : registry.getRegisteredItems()) {
			covRegistrar.resumePropertyChangeListener(objectReference, this);
		}
	}

	/**
	 * Processes each property carried by the event, unless updates are still ignored.
	 *  
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void propertyChange(PropertyChangeEvent evt) {
		// Only the flag check holds the lock, so registry processing below runs without holding
		// ignoreUpdatesLock.
		synchronized(ignoreUpdatesLock) {
			if (ignoreUpdates) {
				return;
			}
		}
		
		// The event's new value is treated as a batch of Property objects, each processed in turn;
		// a null entry is skipped in processPropertyChange.
		for (Property property : (Collection<Property>) evt.getNewValue()) {	
			processPropertyChange(property);
		}
	}

	/**
	 * Notification that the COV
	 * has received the first registration request.  This will enable events
	 * to be sent out.
	 */
	@Override
	public void firstRegistrationRequestReceived() {
		synchronized(ignoreUpdatesLock) {
			ignoreUpdates = false;
		}
		}

	private void processPropertyChange(Property property) {
		
		// A NullPointerException from the registry is logged and swallowed so the rest of the
		// batch continues; any other runtime exception is logged and rethrown, which ends the loop
		// in propertyChange.
		try {	
			
			if (property == null){
				return;
			}
			
			// Process the subscription response.
			registry.process(property);
		}catch( NullPointerException ex ) {
			logger.error("Could not process property due to exception. Value of Property: " + property.toString(), ex);
		}catch (RuntimeException ex){
			logger.error("Processing of property caused unexpected exception. " + property.toString(), ex);
			throw ex;
		}
	}
	
	@Override
	public void handleFault(String objectReference, int propId, Object result){
		logger.debug("COVApp - Fault occurred in CPM.  Ref:" +objectReference+", PropId:"+propId+", Fault:"+result);
		// Builds a property with empty Data so the fault reaches the registry through the same
		// process path as a normal value.
		Property property = new Property();
		property.setId(propId);
		property.setObjectReference(objectReference);
		property.setData( new Data() );				
		// A SOAP fault supplies its own fault code as the status; any other result, including
		// null, gets the fixed status 295.
		if ( result != null && result instanceof SOAPFaultException ) {
			property.setStatus(((SOAPFaultException) result).getFaultCode());
		} else {
			property.setStatus(295);
		}		
		registry.process(property);		
	}

	/* 
	 * Removes this listener from all registrations.
	 */
	@Override
	public void deregisterAll() {
		covRegistrar.removePropertyChangeListener(this);
		
	}

}
