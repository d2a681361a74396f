/*
 * Builds a login command for one or more destinations, sends it through
 * ItemMonitoringAndCommandingWS.sendCommand and turns the reply into a five-string result plus
 * status fields. sendCmd puts the destination list, a fixed true flag, the user name, the
 * password, the archive name from MetasysProperties, the priority and an optional site director
 * into the request in that order, then hands it to execute. execute overwrites errorStatus,
 * httpsStatus, errorStatusString, errorObject and returnParms on the instance, so callers read the
 * getters only after sendCmd returns. The reply is read by position: a status, a certificate
 * verification status, then either result strings or an error message and object.
 */
package com.rennovio.metasys.ui.wizard;

import com.rennovio.domain.command.CancelCommand;
import com.rennovio.domain.command.Command;
import com.rennovio.domain.command.Parameter;
import com.rennovio.domain.command.ParameterList;
import com.rennovio.domain.core.BooleanPointer;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.ListElement;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.certificatemanagement.CertificateManagementUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LoginPassThruCmd {
    private static final Logger logger = LogManager.getLogger(LoginPassThruCmd.class);

	/**
	 * Sizes returnParms and caps how many reply strings execute copies into it.
	 */
	private static final int NBR_PARAMS = 5;

	private String userName = null;
	private String password = null;
	/**
	 * Zero means the login succeeded; otherwise it holds the reply's status, the command's error
	 * code, or a fixed code set by execute.
	 */
	private int errorStatus = 0;
	/**
	 * Replaced in execute with the list that
	 * CertificateManagementUtil.MetasysCertVerificationStatus.getByOrdinal builds from the reply's
	 * second parameter; it stays empty if that parameter is missing.
	 */
	private List<Integer> httpsStatus = new ArrayList<Integer>();
	/**
	 * Filled by position, so each *_INDEX constant below selects one slot; execute sets it to null
	 * whenever the login fails.
	 */
	private String[] returnParms = new String[NBR_PARAMS];
	private String errorStatusString = null;
	private String errorObject = null;

	// An instance of this class will always have a vector of destinations
	private Vector destinations;

	private String siteDirector = null;

	private boolean priority;

	public static final int NBR_RETURN_PARAMS = 5;

	/**
	 * Slot positions in the array returned by sendCmd, matching the order in which the reply
	 * carries its result strings.
	 */
	public static final int SESSIONID_INDEX = 0;
	public static final int NAME_INDEX = 1;
	public static final int IP_ADDRESS_INDEX = 2;
	public static final int USERID_INDEX = 3;
	public static final int USERNAME_INDEX = 4;

	public static final boolean CHECK_SITE_ONLY = false;
	public static final boolean CHECK_EACH_DEVICE = true;

	/**
	 * Wraps the single destination in a one-element vector, so sendCmd always sends a list;
	 * priority is false and no site director is sent.
	 */
	public LoginPassThruCmd(String destination, String userName, String password) {
		super();
		// This instance will have only one destination
		this.destinations = new Vector(1);
		destinations.add(destination);
		this.userName = userName;
		this.password = password;
		this.priority = false;
	}

	public LoginPassThruCmd(Vector destinations, String userName, String password, boolean priority) {
		super();
		// The caller's vector is stored directly, so changes made to it before sendCmd change what
		// is sent.
		this.destinations = destinations;
		this.userName = userName;
		this.password = password;
		this.priority = priority;
	}

	public LoginPassThruCmd(Vector<DefaultNavNodeModel> destinations, String userName, String password,
			String siteDirector) {
		super();
		this.destinations = destinations;
		this.userName = userName;
		this.password = password;
		this.priority = false;
		this.siteDirector = siteDirector;
	}

	/**
	 * Each call builds a new request, so sendCmd can be repeated with the same fields; the result
	 * is whatever execute leaves in returnParms.
	 */
	public String[] sendCmd() {
		Command tmpCommand = new Command();
		String cmd = "5636";
		tmpCommand.setId(cmd);
		ParameterList pl = new ParameterList();
		tmpCommand.setParameters(pl);
		ArrayList lst = new ArrayList(NBR_PARAMS);
		pl.setParameter(lst);

		// Set up the array of destinations
		Parameter p = new Parameter();
		p.setId(14);
		lst.add(p);
		// Each destination is sent as its toString text, in vector order; an empty vector sends an
		// empty list.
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
		return execute(tmpCommand);
	}

	public int getErrorStatus() {
		return errorStatus;
	}
	
	public List<Integer> getHttpsStatus() {
		return httpsStatus;
	}

	public String getErrorStatusString() {
		return errorStatusString;
	}

	public String getErrorObject() {
		return errorObject;
	}

	/**
	 * Parses the reply by position: the first parameter's unsigned short becomes errorStatus and
	 * the second's becomes httpsStatus, after which the iterator is shared by whichever branch
	 * below runs.
	 */
	private String[] execute(Command command) {
		Iterator i = null;
		try {
			// Cleared first so an error message from an earlier call is not reported with this
			// reply.
			errorStatusString = null;
			Command tmpCommand;

			tmpCommand = ItemMonitoringAndCommandingWS.sendCommand("", command);

			if (tmpCommand instanceof CancelCommand) {
				errorStatus = 0x0200;
				returnParms = null;
			}

			// An error element on the returned command takes precedence: its code becomes
			// errorStatus and no reply parameters are read.
			if ((tmpCommand != null) && (tmpCommand.getError() != null)) {
				errorStatus = tmpCommand.getError().getCode();
				returnParms = null;
			} else if (tmpCommand != null) {
				ParameterList pl;
				i = null;

				pl = tmpCommand.getParameters();
				if (pl != null && pl.getParameter() != null) {
					i = pl.getParameter().iterator();
				}
				if (i != null && i.hasNext()) {
					Object obj = i.next();
					Parameter p;
					Data d;
					if (obj instanceof Parameter) {
						p = (Parameter) obj;
						d = p.getData();
						if (d.getUnsignedShort() != null) {
							errorStatus = d.getUnsignedShort().getValue();
						}
					}
					if (i.hasNext()) {
						obj = i.next();
						Parameter p2;
						Data d2;
						if (obj instanceof Parameter) {
							p2 = (Parameter) obj;
							d2 = p2.getData();
							if (d2.getUnsignedShort() != null) {
								httpsStatus = CertificateManagementUtil.MetasysCertVerificationStatus
										.getByOrdinal(d2.getUnsignedShort().getValue());
							}
						}
					}
				}

				// On success, up to NBR_PARAMS string parameters are copied in reply order; for
				// example, after the two status parameters the next three strings fill slots 0, 1
				// and 2, and slots 3 and 4 keep their earlier values.
				if (errorStatus == 0) {
					for (int j = 0; (j < NBR_PARAMS) && (i != null) && i.hasNext(); j++) {
						Object obj = i.next();
						Parameter p;
						Data d;
						if (obj instanceof Parameter) {
							p = (Parameter) obj;
							d = p.getData();
							if (d.getString() != null) {
								returnParms[j] = d.getString().getString();
							} else {
								// A result parameter with no string value marks the whole login as
								// failed and discards the array.
								errorStatus = 32793;
								returnParms = null;
							}
						}
					}
				} else {
					// On failure, the two parameters after the status pair carry the message and
					// the object name, each read only if it holds a string.
					returnParms = null;
					if (i != null && i.hasNext()) {
						Object obj = i.next();
						Parameter p;
						Data d;
						if (obj instanceof Parameter) {
							p = (Parameter) obj;
							d = p.getData();
							if (d.getString() != null) {
								errorStatusString = d.getString().getString();
							}
						}
					}
					if (i != null && i.hasNext()) {
						Object obj = i.next();
						Parameter p;
						Data d;
						if (obj instanceof Parameter) {
							p = (Parameter) obj;
							d = p.getData();
							if (d.getString() != null) {
								errorObject = d.getString().getString();
							}
						}
					}
				}
			}
		} catch (Throwable ex) {
			logger.error("LoginPassThruCmd communication error: " + ex);
            logger.error(ex);
			errorStatus = 0x0209;
			errorStatusString = ex.getMessage();
			returnParms = null;
		}

		return returnParms;

	}

}
