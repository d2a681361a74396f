package com.rennovio.metasys.ui.component.navigationtreeeditor;

import com.rennovio.domain.getnavview.Node;
import com.rennovio.domain.getnavview.UserViewData;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.util.ZipAndEncode;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.util.NodeUtil;

import java.io.FileNotFoundException;
import java.io.StringReader;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

public class NavigationTreeUtils {

	private static final Logger logger = LogManager.getLogger(NavigationTreeUtils.class);

	private NavigationTreeUtils() {
		// Prevents class instantiation
	}

	/**
	 * Method that returns if a node is a folder or not.
	 * 
	 * @param node
	 *            The node from the tree
	 * @return true if the node is a folder false if not
	 */
	public static boolean isFolder(Object node) {

		if (node instanceof Node) {
			Node domainNode = (Node) node;
			// Containers count as folders, and so does any user view even when getParent() is
			// false.
			return domainNode.getParent() || isUserView(domainNode);
		}

		return false;
	}

	/**
	 * Method that returns if a node is a graphic or not.
	 * 
	 * @param node
	 *            The node from the tree
	 * @return true if the node is a graphic false if not
	 */
	public static boolean isGraphic(Object node) {

		if (node instanceof Node) {
			Node domainNode = (Node) node;

			return domainNode.getClassId() == 344 
				|| domainNode.getClassId() == 717;
		}

		return false;
	}

	/**
	 * Method that returns if a node is a device or not.
	 * 
	 * @param node
	 *            The node from the tree
	 * @return true if the node is a device false if not
	 */
	public static boolean isDevice(Object node) {
		if (node instanceof Node) {
			Node domainNode = (Node) node;
			if (NodeUtil.getDeviceTypes().contains(domainNode.getClassId())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Method that checks for User Templates folder
	 * 
	 * @param node
	 * @return
	 */
	public static boolean isUTFolder(Object node) {

		if (node instanceof Node) {
			Node domainNode = (Node) node;
			if (domainNode.getClassId() == 2001) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Checks whether the node is a site device, i.e. a device or server whose
	 * reference has the same part before and after the ':' separator.
	 * 
	 * @param node
	 * @return
	 */
	
	public static boolean isSiteDevice(Node node) {
		
		if (node.getType().equals("device") || node.getType().equals("server")) {
			String nodeReference = node.getReference();
			// Assumes a reference containing ':'; without one indexOf returns -1 and substring
			// throws. For "A:A" both parts are "A", so the node is a site device; "A:B" is not.
			String siteReference = nodeReference.substring(0, nodeReference.indexOf(':'));
			String deviceReference = nodeReference.substring(nodeReference.indexOf(':') + 1,nodeReference.length());
			
			if (siteReference.equals(deviceReference)) {
				return true;
			}
		}

		return false;
	}
	
	/**
	 * To check whether the node is a UserView rather than folder
	 * 
	 * @param node
	 * @return
	 */
	public static boolean isUserView(Node node) {
		return node.getClassId() == 2001 || node.getClassId() == 348;
	}

	/**
	 * This method calls getMetasysFile web service to get the user view data
	 * and converts the response into Node object
	 * 
	 * @param path
	 * @return
	 * @throws FileNotFoundException
	 */
	public static Node getUserView(String path) throws FileNotFoundException {

		Node node = null;
		Element root = null;
		UserViewData userViewData = null;

		try {
			// Read failures are logged and swallowed, so the method then returns null instead of
			// throwing.
			root = ItemMonitoringAndCommandingWS.readFileXml(path, 902);
		} catch (Exception e) {
			logger.error("Error retrieving the user nav view data: " + e.getMessage());
		}

		if (root != null) {
			String nodeName = root.getNodeName();
			// A zipped, encoded payload is unpacked first; an empty result or one starting with
			// "<error>" becomes FileNotFoundException, carrying the error text when there is one.
			if (nodeName != null && nodeName.equals(ZipAndEncode.BASE64_ZIP_TAG)) {

				String xml = ZipAndEncode.decodeAndUnzipTheString(root.getTextContent());
				if (xml == null || xml.isEmpty()) {
					throw new FileNotFoundException();
				} else if (xml.startsWith("<error>")) {
					throw new FileNotFoundException(xml);
				}
				userViewData = (UserViewData) BusinessObjectFactory.createBusinessObject(UserViewData.class, new StringReader(xml));
			} else if (nodeName != null && nodeName.equals("error")) {
				throw new FileNotFoundException();
			} else {
				userViewData = (UserViewData) BusinessObjectFactory.createBusinessObject(UserViewData.class, root);
			}
		}
		if (userViewData != null) {
			node = userViewData.getNode();
		}
		
		return node;
	}

}
