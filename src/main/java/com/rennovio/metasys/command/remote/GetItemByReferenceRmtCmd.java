/*
 * Fetches the item with a given reference and turns it into an Item. The caller sets the reference
 * and calls execute, which sends the command through the shared Dispatcher and converts the first
 * ItemModel element of the reply. The result is then read with getResult.
 */
package com.rennovio.metasys.command.remote;

import com.rennovio.domain.objects.Item;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The class requests the item with the given reference, waits for the response, parses it,
 * and creates the Item object.
 *  
 */
public class GetItemByReferenceRmtCmd extends AbstractRemoteCommand {

	// logger related constructs
	private static final Logger logger = LogManager.getLogger(GetItemByReferenceRmtCmd.class);

	/**
	 * Stays null until an execute finds an ItemModel element, and is never reset by a later run.
	 */
	private Item item = null;

	public Item getResult(){
		return item;
	}
	
	public void setReference(String reference) {
		put("reference", reference);
	}

	public GetItemByReferenceRmtCmd() {
		super();
	}
	
	public GetItemByReferenceRmtCmd(Properties props) {
		super(props);
	}
	
	/**
	 * This is the main method of the class.
	 */
	@Override
	public void execute() throws CommandExecutionException {
		Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
		try {
			Element responseElement = null;
			
			responseElement = dispatcher.dispatch(this);
			// A null reply, like a reply with no ItemModel element, is only logged; execute then
			// returns normally, so callers must check getResult for null.
			if(responseElement == null){
				logger.error("Null response from server.");
				return;
			}
			
			NodeList nodeList = responseElement.getElementsByTagName("ItemModel");
			// If several ItemModel elements come back, only the first becomes the item.
			Node itemNode = nodeList.item(0);			
			if (itemNode == null){
				logger.error("Response does not contain the item.");
				return;
			}
			item = (Item)BusinessObjectFactory.createBusinessObject(com.rennovio.domain.objects.Item.class, itemNode);
			
		} catch (Exception e) {
			logger.error(e.getMessage());
			// Unlike the early returns, a thrown exception reaches the caller as a
			// CommandExecutionException that carries only the message text, not the original
			// cause.
			throw new CommandExecutionException(e.getMessage());
		} finally {
			// The dispatcher is closed on both the early returns and the exception path.
			dispatcher.close();
		}
	}

}
