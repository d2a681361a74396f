/*
 * Sends this command through a pooled Dispatcher and turns the XML reply into a list of License
 * objects, one per License element, read afterwards through getDeviceSWMLicenseStatus. Each
 * License element must hold FeatureName, FeatureVersion, LicenseStatus and DaysExpires children.
 * The dispatcher is closed whether or not the call succeeds.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.license.License;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetDeviceSWMLicenseStatusRmtCmd extends AbstractRemoteCommand {
	private static final Logger logger = LogManager.getLogger(GetDeviceSWMLicenseStatusRmtCmd.class.getName());
	/**
	 * Null until a non-null reply arrives; then a fresh list, which keeps the licenses already
	 * parsed if a later element fails.
	 */
	private List<License> result = null;


	public GetDeviceSWMLicenseStatusRmtCmd() {
	}

	public GetDeviceSWMLicenseStatusRmtCmd(Properties props) {
		super(props);
	}

	@Override
	public void execute() throws CommandExecutionException {
		Element response;

		Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
		try {
			response = (Element) dispatcher.dispatch(this);

			if (response == null) {
				logger.warn("Command failed? Response is null");
			} else {
				result = new ArrayList<License>();
				NodeList nList = response.getElementsByTagName("License");
                for(int i = 0; i < nList.getLength(); i++){
                	Element element = (Element)nList.item(i);
                	String featureName = element.getElementsByTagName("FeatureName").item(0).getTextContent();
                	String featureVersion = element.getElementsByTagName("FeatureVersion").item(0).getTextContent();
                	String licenseStatus = element.getElementsByTagName("LicenseStatus").item(0).getTextContent();
                	String daysExpires = element.getElementsByTagName("DaysExpires").item(0).getTextContent();
                	// A LicenseStatus of "0" maps to true and any other text to false; DaysExpires
                	// must be a decimal integer, e.g. "30" gives 30, or parseInt throws and the
                	// loop stops.
                	License licenseElement = new License(featureName, "", featureVersion, licenseStatus.equals("0") ? true : false, Integer.parseInt(daysExpires));
                	result.add(licenseElement);
                }
			}
		}  catch (Exception ce) {
			// Errors are logged with their message only and not rethrown, so the caller must check
			// the result for null.
			logger.error(ce.getMessage());
		} finally {
			//making sure connection is closed
			dispatcher.close();
		}
	}

	public List<License> getDeviceSWMLicenseStatus(){
		return result;
	}

	/**
	 * Returns only the class name text, e.g. "class
	 * com.rennovio.metasys.command.GetDeviceSWMLicenseStatusRmtCmd".
	 */
	public String toString(){
        StringBuffer b = new StringBuffer(100);
        b.append(getClass().toString());
        return b.toString();
    }

}
