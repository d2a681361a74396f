package com.rennovio.metasys.command.remote;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Asks for the objects whose indicated property references the passed in
 * object; the result lists their references, one per line.
 */

public class ArchiveGetUnboundRefRmtCmd extends AbstractRemoteCommand {
	/**
	 * The node list is only set after a successful dispatch.
	 */
	private static final Logger logger = LogManager.getLogger(ArchiveGetUnboundRefRmtCmd.class);
	private NodeList nodeList;

	public ArchiveGetUnboundRefRmtCmd(Properties properties) {
		super(properties);
	}

	@Override
	public void execute() throws CommandExecutionException {
		Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
		nodeList = null;
		try {
			// if network exception then will be caught in this block
			Element result = dispatcher.dispatch(this);
			// A null response throws here; it is logged and rethrown, leaving nodeList unset.
			nodeList = result.getChildNodes();
			
		} catch (Exception e) {
			logger.error(e.getMessage(),e);
			throw new CommandExecutionException(e.getMessage());
		} finally {
			dispatcher.close();
		}
	}

	public void setReference(String reference) {
		put("reference", reference);
	}
	
	public void setProperty(int property) {
		put("property", String.valueOf(property));
	}
	
	/**
	 * Joins each child's "ref" attribute with a trailing newline, e.g. refs a and b give "a\nb\n".
	 * Needs a successful execute first, and every child must be an element.
	 */
	public String getResult() {
		Element child;
		String ref;
		String myResult = "";
		for (int i = 0; i < nodeList.getLength(); i++) {
			child = (Element)nodeList.item(i);
			ref = child.getAttribute("ref");
			myResult += ref;
			myResult += "\n";
		}
		
		return myResult;
	}
}
