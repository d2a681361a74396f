package com.rennovio.framework.ui.component.xamlgraphic.cov;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.valueupdates.RegisterRequest;
import com.rennovio.domain.valueupdates.RegisterRequestObject;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.PropertySubject;
import com.rennovio.framework.ui.component.messaging.ITransport;
import com.rennovio.framework.ui.component.messaging.Message;
import com.rennovio.framework.ui.component.messaging.MessageEndpoint;
import com.rennovio.framework.ui.component.messaging.MessageEndpointAddress;
import com.rennovio.framework.ui.component.messaging.MetasysMessagingException;
import com.rennovio.framework.ui.component.xamlgraphic.constants.DataServiceMessageType;
import com.rennovio.framework.ui.component.xamlgraphic.constants.DataServiceTaskID;
import com.rennovio.framework.ui.component.xamlgraphic.mms.item.Item;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.dataaccess.properties.PropertiesDAManager;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This OOA-derived class is the COVEndpoint class of the COV Data Service proxy binary.
 * It receives register and deregister messages via the dependecy-injected messaging
 *  transport then passes these messages to the next level in the controller (the COV App
 *  class) to process, and sends item updates back through the transport.
 */
public class COVEndpoint extends MessageEndpoint implements ICOVUpdater,
	IDisposable {

	private static final int OS = 0;
	private static final int DEVICE_ID = 0;
	
	//messaging source and destination addresses
	MessageEndpointAddress src = new MessageEndpointAddress(DataServiceTaskID.COV_DATA_SERVICE_JAVA.getValue(),
			OS,DEVICE_ID);
	MessageEndpointAddress dest = new MessageEndpointAddress(DataServiceTaskID.COV_DATA_SERVICE_CSHARP.getValue(),
			OS,DEVICE_ID);
	
	/**
	 * The controller of the COV data service--to register & de-register
	 * item and item attribute properties and to receive updates to them.
	 */
	private final ICOVApp covApp;
	
	/**
	 * indicates whether waiting on SL to send COV messages
	 */
	private boolean waitingForRequestsFromSL = true;
	
	/*
	 * Responsible for recording which attributes for a specific reference
	 * should be pushed down once there is a change in a property received
	 * by the COVEndpoint.
	 */
	COVRegistry registry;
	
	private static final Logger logger = LogManager.getLogger(COVEndpoint.class);

	/**
	 * decodeRegisterRequest retrieves the list of objects (ref, list of attributes) to be registered from the message payload.
	 * @param bytes The message payload
	 * @return The decoded objects, or an empty list if decoding fails
	 */
	private static List<RegisterRequestObject> decodeRegisterRequest(byte[] bytes){
		List<RegisterRequestObject> objects = null;
		
		try{
			// Any BACnetException is logged and turned into an empty list, so callers never
			// receive null from this method.
			RegisterRequest registerRequestObj = RegisterRequest.Encoder.INSTANCE.decode(bytes);
			objects = registerRequestObj.getObjects();
		}
		catch(BACnetException bne){
			logger.error("COVEndpoint - Retrieval error. ", bne);
			objects = new ArrayList<RegisterRequestObject>();
		}
		
		return objects;
	}

	private static boolean isDeregisterMsg(Message message){
		return message.getType() == DataServiceMessageType.COV_DEREGISTER_REQUEST.getValue();
	}

	private static boolean isRegisterMsg(Message message){
		return message.getType() == DataServiceMessageType.COV_REGISTER_REQUEST.getValue();
	}
	
	public COVEndpoint(ITransport transport, ExecutorService executor) {
		super(DataServiceTaskID.COV_DATA_SERVICE_JAVA.getValue(), transport, executor);

		COVMode covMode = null;

		// Config mode reads values once and registers with unbatched updates. Online mode batches
		// updates. The registry needs this endpoint as its updater before COVApp is built.
		if(MetasysProperties.serviceModeIsConfig())
		{
			registry = new COVRegistry(this, false);
			covMode = new ConfigMode(PropertiesDAManager.getInstance(), registry);
		}
		else
		{
			registry = new COVRegistry(this, true);
			covMode = new OnlineMode((PropertySubject)MetasysComponentFactory.instance().createClientPropertyManager(), registry);
		}
		covApp = new COVApp(registry, covMode);
	}

	public void resume(){
		covApp.resume();
	}

	public void suspend(){
		covApp.suspend();
	}

	/**
	 * executeDeregistrationRequest retrieves the list of objects (ref, list of attributes) to be deregistered from the message payload.
	 * It then calls the deregister function on the COVApp to unregister these items and attributes.
	 * @param payload The message payload
	 * @return Nothing
	 */
	private void executeDeregistrationRequest(final byte[] payload){
		List<RegisterRequestObject> objects = decodeRegisterRequest(payload);
		
		for(RegisterRequestObject object: objects){
			covApp.deregister(object.getReference(), object.getAttributes());
		}
	}

	/**
	 * executeRegistrationRequest retrieves the list of objects (ref, list of attributes) to be registered from the message payload.
	 * It then calls the register function on the COVApp to register these items and attributes.
	 * @param payload The message payload
	 * @return Nothing
	 */
	private void executeRegistrationRequest(final byte[] payload){
		List<RegisterRequestObject> objects = decodeRegisterRequest(payload);
		
		for(RegisterRequestObject object: objects){
			// A missing priority flag is treated as false.
			boolean isPriorityRequest = (object.getIsPriorityRequest() == null)?false:object.getIsPriorityRequest();
			covApp.register(object.getReference(), object.getAttributes(), isPriorityRequest);
		}
	}

	public void executePreFetchRegistrationRequest(Map<FullyQualifiedReference, ArrayList<Integer>> referencesToRegister){
		
		// Pre-fetched registrations are never priority requests. Each reference is passed as its
		// string form, so it must match the FQR strings used by the registry.
		for(FullyQualifiedReference reference: referencesToRegister.keySet()){
			covApp.register(reference.toString(), referencesToRegister.get(reference), false);
		}
	}

	/**
	 * Whenever there is a message to the COVEndpoint,
	 * this method will be called.
	 * @param A message object to process
	 */
	@Override
	protected void receive(Message message) {
		// The first message of any type triggers this notice once. The flag is not synchronized,
		// so it assumes receive is not called concurrently.
		if (waitingForRequestsFromSL){
			waitingForRequestsFromSL = false;
			covApp.firstRegistrationRequestReceived();
		}
		
		if (isRegisterMsg(message)){
			byte[] messagePayload = message.getPayload();
			// The payload is decoded here only to check that it is not empty, and it is decoded
			// again inside executeRegistrationRequest. An undecodable payload therefore registers
			// nothing.
			List<RegisterRequestObject> objects = decodeRegisterRequest(messagePayload);
			if (objects.size() > 0)
				executeRegistrationRequest(messagePayload);
		} else if (isDeregisterMsg(message)){
			executeDeregistrationRequest(message.getPayload());
		} else {
			// Any type other than register or deregister is rejected. The first-request notice
			// above has already fired by this point.
			throw new UnsupportedOperationException("COVEndpoint received an unexpected message type.");
		}
	}
	
	private void sendMessage(Message msg){
		// Send failures are logged and swallowed, so one failed item does not stop the rest of the
		// batch.
		try {
			transport.send(msg);
		} catch (MetasysMessagingException mme) {
			logger.error("Error sending update message for COV Data Service. ", mme);
		}
	}
	
	/**
	 * An update to the COV. This method is called by a COVRegistration when a registered value
	 * updates.
	 * @param ArrayList<Item> A list of updated items.
	 */
	@Override
	public void update(ArrayList<Item> data) {
		Message msg = null;
		for (Item item : data) {
			// Each item goes in its own COV_UPDATE message from the Java task to the C# task.
			msg = new Message(src, dest, Item.Encoder.INSTANCE.encode(item), DataServiceMessageType.COV_UPDATE.getValue(),false, false,false, 0L );
			sendMessage(msg);
		}
	}

	@Override
	public void cleanUp() {
		covApp.cleanUp();
	}
}
