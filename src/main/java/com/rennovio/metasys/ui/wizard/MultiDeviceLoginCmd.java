/*
 * Sends a login command for several navigation nodes and collects, per device id, whether the
 * login succeeded and an integer certificate verification result. sendCmd builds the destination
 * list, a fixed true flag, the user name, password, archive name and priority, plus optional site
 * director, device name and IP address parameters, then calls execute. execute sends it through
 * ItemMonitoringAndCommandingWS.sendMultiDeviceLoginCommand, which returns an XML element, and
 * reads every "device" element into two maps keyed by device id. Callers set overrides before
 * sendCmd and read the maps afterwards; failures are only logged.
 */
package com.rennovio.metasys.ui.wizard;

import com.rennovio.domain.command.Command;
import com.rennovio.domain.command.Parameter;
import com.rennovio.domain.command.ParameterList;
import com.rennovio.domain.core.BooleanPointer;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.List;
import com.rennovio.domain.core.ListElement;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MultiDeviceLoginCmd {
    private static final Logger logger = LogManager.getLogger(MultiDeviceLoginCmd.class);

	/**
	 * Used only as the initial capacity of the request list, which grows past it when the optional
	 * parameters are added.
	 */
	private static final int NBR_PARAMS = 5;

	private String userName = null;
	private String password = null;

	private Vector<NavNode> destinations;

	private String siteDirector = null;

	private boolean priority;
	/**
	 * Both maps build up across calls; a device id seen again overwrites its earlier entry.
	 */
	private HashMap<String, Boolean> deviceDetails = new HashMap<String, Boolean>();
	private HashMap<String, Integer> certVerificationStatusDetails = new HashMap<String, Integer>();
	private String overrideIPAddr = null;
	private String overrideDevName = null;

	public static final int NBR_RETURN_PARAMS = 5;

	public static final int SESSIONID_INDEX = 0;
	public static final int NAME_INDEX = 1;
	public static final int IP_ADDRESS_INDEX = 2;
	public static final int USERID_INDEX = 3;
	public static final int USERNAME_INDEX = 4;

	public static final boolean CHECK_SITE_ONLY = false;
	public static final boolean CHECK_EACH_DEVICE = true;

	/**
	 * The caller's vector is stored directly; each node is sent as its toString text.
	 */
	public MultiDeviceLoginCmd(Vector<NavNode> destinations, String userName, String password, boolean priority) {
		super();

		this.destinations = destinations;
		this.userName = userName;
		this.password = password;
		this.priority = priority;
	}

	public void sendCmd() {
		Command tmpCommand = new Command();
		String cmd = "5648";
		tmpCommand.setId(cmd);
		ParameterList pl = new ParameterList();
		tmpCommand.setParameters(pl);
		ArrayList lst = new ArrayList(NBR_PARAMS);
		pl.setParameter(lst);

		// Set up the array of destinations
		Parameter p = new Parameter();
		p.setId(14);
		lst.add(p);
		ArrayList libuffer = new ArrayList(destinations.size());
		for (int i = 0; i < destinations.size(); i++) {
			ListElement le = new ListElement();

			le.setString(destinations.get(i).toString());
			libuffer.add(le);
		}
		com.rennovio.domain.core.List l = new com.rennovio.domain.core.List();
		l.setListElement(libuffer);
		Data data = new Data();
		data.setList(l);
		p.setData(data);

		p = new Parameter();
		p.setId(59);
		lst.add(p);
		data = new Data();
		data.setBooleanVal(true);
		p.setData(data);

		// Set up the User name
		p = new Parameter();
		p.setId(10);
		lst.add(p);
		data = new Data();
		data.setString(this.userName);
		p.setData(data);

		// Set up the Password
		p = new Parameter();
		p.setId(11);
		lst.add(p);
		data = new Data();
		data.setString(this.password);
		p.setData(data);

		// Set up the Archive name
		p = new Parameter();
		p.setId(31);
		lst.add(p);
		data = new Data();
		data.setString(MetasysProperties.getArchiveName());
		p.setData(data);

		// Set up Priority
		p = new Parameter();
		p.setId(1);
		lst.add(p);
		data = new Data();
		data.setBooleanVal(new BooleanPointer(new Boolean(priority)));
		p.setData(data);

		// Set up the Site Director name, if was provided
		if (this.siteDirector != null) {
			p = new Parameter();
			p.setId(17);
			lst.add(p);
			data = new Data();
			data.setString(this.siteDirector);
			p.setData(data);
		}

		// Set up the overridden device name, if was provided
		if (this.overrideDevName != null && !this.overrideDevName.isEmpty()) {
			p = new Parameter();
			p.setId(15);
			lst.add(p);
			data = new Data();
			data.setString(this.overrideDevName);
			p.setData(data);
		}

		// Set up the Passed IP address
		if (this.overrideIPAddr != null && !this.overrideIPAddr.isEmpty()) {
			p = new Parameter();
			p.setId(4);
			lst.add(p);
			data = new Data();
			data.setString(this.overrideIPAddr);
			p.setData(data);
		}
		execute(tmpCommand);
	}

	/**
	 * Returns the map itself, so later calls to sendCmd change what the caller holds.
	 */
	public HashMap<String, Integer> getCertVerificationStatusDetails() {
		return certVerificationStatusDetails;
	}

	public HashMap<String, Boolean> getLoginResponseDetails() {
		return deviceDetails;
	}

	/**
	 * Each device element is read by position: the first child's text is the device id, the second
	 * child's text is the login flag, and the last child's text is the certificate result.
	 */
	private void execute(Command command) {
		Element resDoc;
		try {
			resDoc = ItemMonitoringAndCommandingWS.sendMultiDeviceLoginCommand("", command);

			// A null response returns without touching either map.
			if (resDoc == null || resDoc.getElementsByTagName("MultiDeviceLogin") == null) {
				return;
			}

			NodeList deviceEles = resDoc.getElementsByTagName("device");
			Node child;
			for (int i = 0; i < deviceEles.getLength(); i++) {
				Element el = (Element) deviceEles.item(i);
				child = el.getFirstChild();
				String devId = child.getTextContent().toString();
				child = child.getNextSibling();
				// Boolean.parseBoolean yields true only for the text "true" in any letter case;
				// anything else counts as a failed login.
				boolean status = Boolean.parseBoolean(child.getTextContent().toString());

				child = el.getLastChild();
				// Integer.parseInt throws on non-numeric text, which ends the loop: devices read
				// before that keep their entries and later ones get none.
				int certVerResult = Integer.parseInt(child.getTextContent().toString());
				// Both puts come after all parsing, so a device either appears in both maps or in
				// neither; for example, children with the texts dev1, true and 0 give dev1 mapped
				// to true and to 0.
				certVerificationStatusDetails.put(devId, certVerResult);
				deviceDetails.put(devId, status);
			}
		} catch (Throwable ex) {
			// Only logged, so callers see a failure as device ids missing from the maps.
			logger.error("MultiDeviceLoginCmd communication error: " + ex);
		}

	}

	/**
	 * Sets the IP address and device name overrides; null or empty values are not sent
	 * 
	 * @param ipAddress
	 * @param devName
	 */
	public void setOverrides(String ipAddress, String devName) {
		// Only stored here; they take effect on the next sendCmd.
		this.overrideIPAddr = ipAddress;
		this.overrideDevName = devName;
	}

}
