/*
 * Loads a site view's data from the server and installs it as the model of the SiteView source.
 * run reads getviewrmtcmd.properties, configures a GetViewRemoteCmd with the view's reference,
 * view id and edit mode, and processes it. When data returns, it builds a SiteViewModel, takes the
 * first View, gathers device nodes through WizardUtil and adds a host-device enum property. It
 * then sets the model, class id and class version. execute just calls run, so the same work can
 * also run on a thread.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.Dictionary;
import com.rennovio.domain.core.EnumProp;
import com.rennovio.domain.core.TTag;
import com.rennovio.domain.core.UniqueProp;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.View;
import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.site.SiteView;
import com.rennovio.metasys.ui.component.site.SiteViewModel;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SiteGetViewCmd extends AbstractCommand implements Runnable {

	private static final Logger logger = LogManager.getLogger(SiteGetViewCmd.class);
	
	SiteGetViewCmd() {
	}

	public void execute() throws CommandExecutionException {
		run();
	}

	public void run() {
		InputStream in = null;
		
		try {
			in = this.getClass().getResourceAsStream("getviewrmtcmd.properties");
			// The file is resolved relative to this class's package; if it is missing, the stream
			// is null and load throws into the generic catch.
			Properties p = new Properties();
			p.load(in);
			GetViewRemoteCmd cmd = new GetViewRemoteCmd(p);
			SiteView view = (SiteView) getSource();
			cmd.setReference(view.getReference());
			cmd.setViewId(view.getViewId());
			cmd.setEditMode(view.isInEditMode());
			cmd.processCommand();

			// Without view data, the SiteView keeps its current model.
			if (cmd.getViewData() != null) {
				SiteViewModel viewModel = new SiteViewModel();
				viewModel.setEditMode(view.isInEditMode());
				viewModel.setConfiguring(MetasysProperties.serviceModeIsConfig());
				viewModel.setReference(view.getReference());
				
				View v = null;
				// Take the first returned view and add the "Site Director" attribute to it
				try {
					// Any failure here, such as an empty view list, leaves v null, so the model is
					// set without view data.
					v = (View) cmd.getViewData().getObject().getView().toArray()[0];
					Collection deviceNodes = WizardUtil.getNodeList(view.getReference());
					Collection filteredDeviceNodes = 
						WizardUtil.filterHostDeviceNodes(deviceNodes, view.getReference(), 
								0, "0.0", 1);
					// The view's device list uses all nodes, while the property's tags use only
					// the filtered ones.
					view.setDeviceList(WizardUtil.convertNodesToHostNames(deviceNodes)); 
					addHostDevicePropertyToView(v, view.getReference(), filteredDeviceNodes);
				} catch (Exception ex) {
					new View(new Integer(56),
							LangStringResources.getString("SiteView.Title"),
							null);
					v = null;
				}

				if (v != null) {
					viewModel.setViewData(v);
				}

				view.setModel(viewModel);
				view.setClassId(286);
				view.setClassVersion(cmd.getViewData().getObject().getClassVersion().toString());
			}
		} catch (CommandExecutionException e) {
			logger.error("Remote call Failed", e);
		} catch (Exception e) {
			logger.error("Can not load properties", e);
		} finally {
			// The stream is closed on every path; a close failure is only logged.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					logger.error("Can not load properties", e);
				}
			}
		}
	}

	public String toString() {
		StringBuffer buf = new StringBuffer(100);
		buf.append(this.getClass().toString());
		return buf.toString();
	}
	
	/**
	 * Adds an enum property whose dictionary lists the host device as tag 0, then the other nodes
	 * numbered from 1; a null node collection adds nothing.
	 */
	public void addHostDevicePropertyToView(View v, String reference,
			Collection deviceNodes) { 
		if (deviceNodes == null)
			return;

		// Create an Enum value for "Site Director" attr.
		String hostDevice = WizardUtil.getHostNameOfDevice(reference); 
		com.rennovio.domain.core.Enum enumVal = new com.rennovio.domain.core.Enum();
		enumVal.setContent("0");
		enumVal.setSet(new Integer(509));
		enumVal.setText(hostDevice);

		// Build the tags: host device first, then the other device nodes
		ArrayList ttags = new ArrayList(10);
		TTag ttag = new TTag();
		ttag.setContent(hostDevice);
		ttag.setId("0");
		ttags.add(ttag);
		int k = 1;
		// Example: host B with nodes [A, B, C] gives tags B=0, A=1, C=2, since B is skipped when
		// met again.
		for (int i = 0, len = deviceNodes.size(); i < len; i++) {
			String n = (String) deviceNodes.toArray()[i];
			if (n.equals(hostDevice))
				continue;
			TTag tt = new TTag();
			tt.setContent(n);
			tt.setId(Integer.toString(k));
			ttags.add(tt);
			k++;
		}

		// Create a Enum Prop 
		Dictionary dict = new Dictionary();
		dict.setSet(Integer.toString(509));
		dict.setTTags(ttags);

		EnumProp enumProp = new EnumProp();
		enumProp.setDictionary(dict);
		enumProp.setSet(Integer.toString(509));

		UniqueProp uProp = new UniqueProp();
		uProp.setEnumProp(enumProp);
		uProp.setCategory(DataType.SITE_DIRECTOR_WARNING_CATEGORY);

		Data data = new Data();
		data.setUniqueProp(uProp);
		data.setEnum(enumVal);

		Property property = WizardUtil.insertAttr(v, new Integer(
				65533), data);
		// A null property only logs an error; otherwise the C and W flags both follow config
		// service mode, and the label is localized.
		if (property == null)
			logger.error("Could not create a custom Enum for Site Director Attr.");
		else {
			boolean mode = MetasysProperties.serviceModeIsConfig();
			property.setC(new Boolean(mode));
			property.setW(new Boolean(mode));
			property.setLabel(LangStringResources
					.getString("SiteView.SiteDirectorAttrLabel"));
		}
	}
}
