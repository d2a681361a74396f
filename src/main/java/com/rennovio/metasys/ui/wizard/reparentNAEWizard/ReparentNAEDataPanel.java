/*
 * Runs the reparent wizard: it picks devices, collects login credentials, shows a summary, and on
 * finish sends reparent commands to the server. initialize builds the pages, and setupPages
 * registers them at steps 1 to 3 behind the default page at step 0. move carries the device
 * selection to the login page and builds the summary text, then hands off to the superclass.
 * finish builds the shared action-queue elements and copies them once for each credentials set,
 * adding that set's username, password and destination list. Each copy goes through
 * sendActionQCmd. The first non-zero error code is shown and stops the finish. Otherwise the
 * success flag that displayActionQ reports is set.
 */
package com.rennovio.metasys.ui.wizard.reparentNAEWizard;

import com.rennovio.domain.command.CancelCommand;
import com.rennovio.domain.command.Command;
import com.rennovio.domain.command.Parameter;
import com.rennovio.domain.command.ParameterList;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.ListElement;
import com.rennovio.domain.core.LongPointer;
import com.rennovio.domain.core.Struct;
import com.rennovio.domain.core.StructElement;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.ui.wizard.StepTransitionEvent;
import com.rennovio.framework.util.DateUtil;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.actionq.ActionQOperation;
import com.rennovio.metasys.ui.wizard.DefaultWizardPage;
import com.rennovio.metasys.ui.wizard.LayeredPanel;
import com.rennovio.metasys.ui.wizard.LoadWizardSummaryPage;
import com.rennovio.metasys.ui.wizard.WizardLoadLoginPage;
import com.rennovio.metasys.ui.wizard.WizardSelectDevicesPage;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.util.Credentials;
import com.rennovio.metasys.util.NodeUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class is the data panel for the Reparent NAE Wizard, responsible for passing commands to 
 *	sequence through the wizard.
 */
@SuppressWarnings("serial")
public class ReparentNAEDataPanel extends LayeredPanel {
	private static final Logger logger = LogManager.getLogger(ReparentNAEDataPanel.class);

	/**
	 * Parameter id that carries the action-queue struct in sendActionQCmd, next to the destination
	 * parameter.
	 */
	private static final int COMMON_LOAD_DATA_CMDPARM = 30;
	private static final int DESTINATION_CMDPARM = 14;//parm that holds the devices to reparent
	/**
	 * Step numbers serve two uses: setupPages uses them as page indices, and move compares them to
	 * the transition step, so both must stay in line.
	 */
	private static final int REPARENT_LOGIN_PAGE_STEP = 2;
	private static final int REPARENT_SUMMARY_PAGE_STEP = 3;

	// Data for command
	private Vector<NavNode> selectedDevices;

	/**
	 * === Pages =============================================================================
	 */
    private DefaultWizardPage defaultPage = null;
	/**
	 * These pages are created in initialize; move throws while any of them is still null.
	 */
	private SelectReparentNAEDevicesPage selDevPage = null;
	private WizardLoadLoginPage loginPage = null;
	private LoadWizardSummaryPage summaryPage = null;

	// Items preselected in the device tree
	private ArrayList<NavNode> preSelectedItems;

	// Indicates if the last action queue was executed successfully
	private boolean completedSuccessfully = false;

    /**
     * === Variables ========================================================================
     */

    private int loginStep = REPARENT_LOGIN_PAGE_STEP;
    /**
     * Compared against the transition step in move to decide when to rebuild the summary data.
     */
    private int summaryStep = REPARENT_SUMMARY_PAGE_STEP;

    public ReparentNAEDataPanel(int totalSteps, ArrayList<NavNode> preSelectedItems) {
    	super(totalSteps);

        this.preSelectedItems = preSelectedItems;
    }

	public void initialize() {
		if (logger.isInfoEnabled()) {
			logger.info(LangStringResources.getString("loadWizard.initialize"));
		}

		defaultPage = new DefaultWizardPage(0, this);
		selDevPage = new SelectReparentNAEDevicesPage(0, this);
		selDevPage.setSelectionClasses(new ArrayList<>(NodeUtil.getDeviceTypes()));
		// Seeds the tree with the items the wizard was opened with, filtered to the device types
		// set just above.
		selDevPage.populateTree(preSelectedItems, 4);
		loginPage = new WizardLoadLoginPage(0, this);
		summaryPage = new LoadWizardSummaryPage();

		// The default page takes index 0, so the selectable pages start at 1.
		addPage(defaultPage, 0);

		// Must run after the pages are constructed, because it registers them and sets their text.
		setupPages();
    }

    @Override
    public void move(StepTransitionEvent ev) {
		if (logger.isInfoEnabled()) {
			logger.info(new StringBuffer(LangStringResources.getString("loadWizard.move_")).append(ev).toString());
		}

        // check for non-initialized pages ...
        if ( (selDevPage == null) || (loginPage == null) || (summaryPage == null) ) {
            throw new RuntimeException( LangStringResources.getString("loadWizard.Non_initialized_page") );
        }

        int step = ev.getTransitionStep();
        
        // Entering the login step takes a snapshot of the current selection and keeps it as the
        // new preselection, so the login page asks for credentials only for those devices.
        if (step == loginStep) {
    		selectedDevices = selDevPage.getSelectedItems();

            preSelectedItems = new ArrayList<NavNode>(selectedDevices);

            loginPage.setSelectedItems(selectedDevices);
        }
        // The selection is read again here rather than reused, so it matches what is on the device
        // page at this moment.
        if (step == summaryStep) {
            String loadConfigMsg = LangStringResources.getString(
            		MetasysProperties.serviceModeIsOnline() ? "ParentNAEWizard.Online.Summary" : "ParentNAEWizard.Summary");

            // Passed through unchanged as the summary page's action value.
            short actionValue = -1;

            selectedDevices = selDevPage.getSelectedItems();

			// The device names are joined with ", " and appended directly after the localized
			// prefix. For example, devices A, B and C give prefix + "A, B, C"; an empty selection
			// leaves the prefix alone.
			if (selectedDevices.size() > 1) {
				for (int i = 0; i < selectedDevices.size() - 1; i++) {
					loadConfigMsg += selectedDevices.get(i) + ", "; //$NON-NLS-1$
				}
				loadConfigMsg += selectedDevices.get(selectedDevices.size() - 1);
			} else if (selectedDevices.size() == 1) {
				loadConfigMsg += selectedDevices.get(0);
			}

            Date now = new Date();
			// Records the local time-zone id and the current time, both taken at the moment of the
			// transition.
			summaryPage.setSummaryData(loadConfigMsg, TimeZone.getDefault().getID(), now, selectedDevices, actionValue);
        }

        // Delegates only after the login and summary pages have their data, so the next page shows
        // current values.
        super.move(ev);
    }

	/**
	 * Builds and sends the reparent action queue command for each set of device credentials.
	 */
    @Override
    public boolean finish(StepTransitionEvent ev) {
		if (logger.isInfoEnabled()) {
			logger.info(new StringBuffer(LangStringResources.getString("loadWizard.finish_")).append(ev).toString());
		}

        // The device and login pages are fetched by index, 1 and then 2, and cast. This relies on
        // the order set in setupPages.
        int page = 1;

		WizardSelectDevicesPage _selDevPage = (WizardSelectDevicesPage) this.getPage(page++);
		WizardLoadLoginPage _loginPage = (WizardLoadLoginPage) this.getPage(page++);

        // Check for non-initialized pages ...
        if ( (_selDevPage == null) || (_loginPage == null) ) {
            throw new RuntimeException( LangStringResources.getString("loadWizard.Non_initialized_page") );
        }
		ArrayList<StructElement> actionQElements = new ArrayList<StructElement>();
        // Action
        StructElement action = new StructElement();
        // The action field combines two operation flags with a bitwise OR into a single unsigned
        // long.
        action.setUnsignedLong(new LongPointer(Long.valueOf(ActionQOperation.Download.getValue() | ActionQOperation.ParentNAE.getValue())));
        action.setIndex( new Integer(1) );
        actionQElements.add(action);

        // Archive Name
		StructElement archiveName = new StructElement();
        archiveName.setString(MetasysProperties.getArchiveName());
        archiveName.setIndex( new Integer(2) );
        actionQElements.add(archiveName);

        // Start time
		StructElement startTime = new StructElement();
		// The start time is always now, stamped in UTC whatever the local zone.
		startTime.setString(DateUtil.getUtcTimeStamp(new Date(), TimeZone.getTimeZone("UTC")));
        startTime.setIndex( new Integer(3) );
        actionQElements.add(startTime);

    	// Reparent after successful update
    	StructElement reparentOption = new StructElement();
    	reparentOption.setString(String.valueOf(true));
    	reparentOption.setIndex(new Integer(43));
		actionQElements.add(reparentOption);

    	// user ID
		String userID = _loginPage.getUserId(true);
		StructElement userIDElement = new StructElement();
		userIDElement.setString(userID);
		userIDElement.setIndex(new Integer(51));
		actionQElements.add(userIDElement);

    	// password
		String password = _loginPage.getPassword(true);
		StructElement passwordElement = new StructElement();
		passwordElement.setString(password);
		passwordElement.setIndex(new Integer(52));
		actionQElements.add(passwordElement);

    	// sender name
    	StructElement username = new StructElement();
    	username.setString(FrameworkProperties.userName);
    	username.setIndex(new Integer(10));
		actionQElements.add(username);

        // Refers to the same list, not a copy. Each credentials set copies it below so that one
        // set's username and password never leak into the next command.
        ArrayList<StructElement> commonQData = actionQElements;
        Map<Credentials, List<NavNode>> recipientCredentialsMap = _loginPage.getCredentialDeviceMap();

        // One command is sent per set of destination device credentials
        List<Integer> errorCodeList = new ArrayList<Integer>();

        // Commands are sent only in config service mode. In any other mode the error list stays
        // empty and finish succeeds without sending anything.
        if (MetasysProperties.serviceModeIsConfig()) {
			for (Credentials credentialsSet : recipientCredentialsMap
					.keySet()) {
				ArrayList<StructElement> splitActionQ = new ArrayList<StructElement>(
						commonQData);

				// Credentials for destination device
				StructElement destDeviceUserName = new StructElement();
				destDeviceUserName.setString(credentialsSet.getUsername());
				destDeviceUserName.setIndex(new Integer(40));
				splitActionQ.add(destDeviceUserName);

				StructElement destDevicePassword = new StructElement();
				destDevicePassword.setString(credentialsSet.getPassword());
				destDevicePassword.setIndex(new Integer(41));
				splitActionQ.add(destDevicePassword);

				List<NavNode> recipients = recipientCredentialsMap
						.get(credentialsSet);

				ArrayList<ListElement> destinationList = new ArrayList<ListElement>(
						recipients.size());

				// Each destination is sent by its node reference, in the order the login page
				// grouped the devices.
				for (int i = 0; i < recipients.size(); i++) {
					ListElement destElement = new ListElement();
					destElement.setString(recipients.get(i).getReference());
					destinationList.add(destElement);
				}

				// One command is sent per credentials key, and its error code is kept in map
				// iteration order.
				errorCodeList.add(sendActionQCmd(splitActionQ, destinationList));
			}
        }

		int targetErrorCode = 0;

		// Keeps only the first non-zero code, in map iteration order. For example, the codes [0,
		// 512, 32793] give 512.
		for (Integer errorCode : errorCodeList) {
			if (errorCode != 0) {
				targetErrorCode = errorCode;
				break;
			}
		}

        if (targetErrorCode != 0) {
            // display error dialog
        	StringBuffer itemBuf = new StringBuffer(
        			LangStringResources.getString("loadWizard.SummaryError"));
        	itemBuf.append("\n");

            // see if we can find a text description in the dictionary
            try {
    			// If the dictionary lookup throws, the message falls back to the numeric code
    			// alone.
    			itemBuf.append( DictionaryUtil.getEnumItem(DictionaryUtil.ERROR_CODE_NAMES, targetErrorCode) );
    			itemBuf.append( " " );
    		} catch (Throwable e) {
    		}

    		// display error number and error text (if we have it)
            MessageFormat messageFormat =
            		new MessageFormat(LangStringResources.getString("loadWizard.valueInParenthesis"));
            // The code is formatted as a string, so the pattern gets digits without grouping;
            // 32793 stays "32793".
            Object[] params = { Integer.toString(targetErrorCode) };
            itemBuf.append( messageFormat.format(params) );
            WizardUtil.displayErrorBox( this, itemBuf.toString() );
            // Returning false leaves the success flag unchanged.
            return false;
        }
        // This flag is set here only and never cleared in this class.
        completedSuccessfully  = true;
        return true;
    }

    /**
	 * Sends the action queue command with its list of devices to reparent.
     *
     * @param messageParts action queue elements
     * @param reparentDeviceList devices to reparent
     * @return adjusted error code based on command receipt and/or response
     */
    private int sendActionQCmd(ArrayList<StructElement> messageParts, ArrayList<ListElement> reparentDeviceList) {
        // Builds the destination parameter: a list of references wrapped in Data.
        Parameter recipients = new Parameter();
        recipients.setId(DESTINATION_CMDPARM);

     // Wrapper
        com.rennovio.domain.core.List recipientList = new com.rennovio.domain.core.List();
        recipientList.setListElement(reparentDeviceList);

        Data recipientData = new Data();
        recipientData.setList(recipientList);

        recipients.setData(recipientData);

        // Create the command
        Command cmd = new Command();
        // Every reparent request is sent under the command id "5630".
        cmd.setId("5630");
		
		Struct actionItemList = new Struct();
        Parameter actionItems = new Parameter();
        actionItems.setId(COMMON_LOAD_DATA_CMDPARM);

        Data atdata = new Data();
        actionItemList.setStructElement(messageParts);

        atdata.setStruct(actionItemList);
        actionItems.setData(atdata);
        // Add the recipients and action items to the parm list
		ArrayList<Parameter> parmlist = new ArrayList<Parameter>(2);
        parmlist.add(actionItems);
        parmlist.add(recipients);
        // Attach the ParmList
        ParameterList pl = new ParameterList();
        pl.setParameter(parmlist);
        cmd.setParameters(pl);
        int errorCode = 0;
        // Send the command to the server
        try {
            Command responseCmd = ItemMonitoringAndCommandingWS.sendCommand( "", cmd);
			// A cancelled command maps to 512, and its parameters are not checked.
			if( responseCmd instanceof CancelCommand )
			{
				errorCode = 512;
			}
			else if(responseCmd != null )
			{
				Iterator<Parameter> parms = null;
				com.rennovio.domain.core.Error error = responseCmd.getError();
				// A response error takes precedence, and its parameters are not read. Otherwise,
				// parameters are read until one reports a non-zero code, so the first failure is
				// kept, and a parameter with no unsigned short counts as 32793.
				if(error != null)
				{
					errorCode = error.getCode();
				}
				else if(responseCmd.getParameters() != null && responseCmd.getParameters().getParameter() != null)
				{
					parms = responseCmd.getParameters().getParameter().iterator();
				}
				while(parms != null && parms.hasNext() && errorCode == 0){
					Parameter parameter = parms.next();
					if(parameter != null)
					{
						Data data = parameter.getData();
						if(data.getUnsignedShort() != null)
						{
							errorCode = data.getUnsignedShort().getValue();
						}
						else
						{
							errorCode = 32793;
						}
					}
				}
			}
			else
			{
				// A null response counts as the same failure as a parameter with no value.
				errorCode = 32793;
			}
        } catch (Throwable th) {
        	logger.error("Load wizard communication error: " + th);

			logger.error(th);

        	errorCode = 32793;
        }

        return errorCode;
    }

	/**
	 * True only after a finish in which every send returned 0, or none ran.
	 */
	public boolean displayActionQ() {
		return completedSuccessfully;
	}

    private void setupPages() {
        // set select device and login pages...
		this.addPage(selDevPage, 1);
		this.addPage(loginPage, REPARENT_LOGIN_PAGE_STEP);
		// Puts the login page in ReparentNxE mode, which governs the credentials it collects for
		// finish.
		loginPage.setLoginMode(WizardLoadLoginPage.LoginMode.ReparentNxE);
        // set summary page...
        this.addPage(summaryPage, REPARENT_SUMMARY_PAGE_STEP);

        // set device page title, instruction text...
		selDevPage.setWizardSelDevText(LangStringResources.getString("ParentNAEWizard.SelDevInstruction"),
        		LangStringResources.getString("loadWizard.SelectDevices"),
        		LangStringResources.getString("loadWizard.SelDevError")
        		);

        loginStep = 2;
    }

    @Override
	public void cleanUp()
    {
		// The selection is cleared before it is dropped.
		if (null != selectedDevices) {
			selectedDevices.clear();
			selectedDevices= null;
		}

		if (null != defaultPage) {
			defaultPage.cleanUp();
			defaultPage = null;
		}

		if (null != selDevPage ) {
			selDevPage.cleanUp();
			selDevPage = null;
		}

		if (null != loginPage) {
			loginPage = null;
		}

		if (null != summaryPage) {
			summaryPage.cleanUp();
			summaryPage = null;
		}

		// The superclass cleanup runs last, after this panel's pages are released.
		super.cleanUp();
    }
}
