package com.rennovio.metasys.ui.wizard.securityBackupRestoreWizard;

import com.rennovio.domain.command.CancelCommand;
import com.rennovio.domain.command.Command;
import com.rennovio.domain.command.Parameter;
import com.rennovio.domain.command.ParameterList;
import com.rennovio.domain.core.BooleanPointer;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.DomainString;
import com.rennovio.domain.core.List;
import com.rennovio.domain.core.ListElement;
import com.rennovio.domain.core.LongPointer;
import com.rennovio.domain.core.ShortPointer;
import com.rennovio.domain.core.Struct;
import com.rennovio.domain.core.StructElement;
import com.rennovio.domain.core.ValueList;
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
import com.rennovio.metasys.ui.wizard.LoadWizardLoadSchedulePage;
import com.rennovio.metasys.ui.wizard.LoadWizardLoadSchedulePageSCTC;
import com.rennovio.metasys.ui.wizard.LoadWizardSummaryPage;
import com.rennovio.metasys.ui.wizard.WizardLoadLoginPage;
import com.rennovio.metasys.ui.wizard.WizardSelectDevicesPage;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.util.DeviceProductVersionUtil;
import com.rennovio.metasys.util.MetasysVersion;
import com.rennovio.metasys.util.NodeUtil;

import java.awt.Cursor;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The {@code SecurityBackupDataPanel} provides the panel implementation for
 * the Security backup/restore wizard.
 */

public class SecurityBackupDataPanel extends LayeredPanel {

	/** The logger. */
	private static final Logger logger = LogManager.getLogger(SecurityBackupDataPanel.class);

    /** The command parameter id for the common load data. */
    private static final int COMMON_LOAD_DATA_CMDPARM = 30;
    /** The command parameter id for the destination device list. */
    private static final int DESTINATION_CMDPARM = 14;

    // Specify the pages for most load wizards
    private static final int SEL_DEV_PAGE_STEP = 2;
    /**
     * Step numbers must match the order pages are added in setupPages and the history states
     * registered by the wizard, which use 1 to 5.
     */
    private static final int RESTORE_LOGIN_PAGE_STEP = 4;
    private static final int RESTORE_SUMMARY_PAGE_STEP = 5;

	/** The selected destination devices */
	private Vector<NavNode> selectedDevices;

	/** The available restores files */
	private Vector<String> availableFiles = new Vector<String>();

	/** The default page. */
	private DefaultWizardPage defaultPage = null;

	/** The page where the restore devices are selected */
	private SelectSecurityRestoreDevicesPage selDevPage = null;

	/** The page used for scheduling the restore operation */
	private LoadWizardLoadSchedulePage schedPage = null;

	/** The page for logging into the destination sites */
	private WizardLoadLoginPage loginPage = null;

	/** The page that displays the summary information */
	private LoadWizardSummaryPage summaryPage = null;

	/** The page where the restore source file is selected */
	private SecurityBackupSelectFilePage selectSourcePage = null;

	/** The initial selected items list */
	private ArrayList<NavNode> preSelectedItems;

	/** Flag to enable view of ActionQ if completed successfully */
	private boolean completedSuccessfully = false;

	/** The load wizard's select device step */
	private int selDevStep = SEL_DEV_PAGE_STEP;
	/** The load wizard's login step */
	private int loginStep = RESTORE_LOGIN_PAGE_STEP;
	/** The load wizard's summary step */
	private int summaryStep = RESTORE_SUMMARY_PAGE_STEP;

	/**
	 * All known items, searched by reference (case-insensitively) to find the restore source
	 * device's class and version.
	 */
	private ArrayList<NavNode> allItems;

	/**
	 * Creates the data panel.
	 *
	 * @param layer
	 *            the number of layers
	 * @param preSelectedItems
	 *            the initially selected items
	 * @param allItems
	 *            all known items, used to look up the restore source device
	 */
	public SecurityBackupDataPanel(final int layer, final ArrayList<NavNode> preSelectedItems, ArrayList<NavNode> allItems) {
		super(layer);
		this.preSelectedItems = preSelectedItems;
		this.allItems = allItems;
	}

    /**
     * Initialize.
     */
    public void initialize() {
        if (logger.isInfoEnabled()) {
            logger.info(LangStringResources.getString("loadWizard.initialize"));
        }

        defaultPage = new DefaultWizardPage(0, this);
        selDevPage = new SelectSecurityRestoreDevicesPage(0, this);

        selDevPage.setSelectionClasses(new ArrayList<Integer>(NodeUtil.getDeviceTypes()));
        // The initial tree holds the preselected items; the selectable classes are narrowed later,
        // once the restore source is known.
        selDevPage.populateTree(preSelectedItems, 4);
        

        // Only configuration service mode on a cloud deployment uses the SCTC schedule page; every
        // other combination uses the standard one.
        if (MetasysProperties.serviceModeIsConfig() && FrameworkProperties.isCloudDeployment()) {
            schedPage = new LoadWizardLoadSchedulePageSCTC(0, this);
        } else {
        	schedPage = new LoadWizardLoadSchedulePage(0, this);
        }

        loginPage = new WizardLoadLoginPage(0, this);
        summaryPage = new LoadWizardSummaryPage();
        selectSourcePage = new SecurityBackupSelectFilePage(0, this);

		// The device page listens to the file list so it can react when the chosen restore source
		// changes.
		selectSourcePage.addListSelectionListener(selDevPage);

        // setup pages and their dependencies
        addPage(defaultPage, 0);
        // setupPages must run after all pages exist, because it adds them and sets their text.
        setupPages();
    }

    /**
	 * Move.
	 *
	 * @param moveEvent
	 *            the move event
	 */
	public void move(final StepTransitionEvent moveEvent) {

        if (logger.isInfoEnabled()) {
            logger.info(new StringBuffer(LangStringResources.getString("loadWizard.move_")).append(moveEvent).toString());
        }

		// Each block below reacts to the step being entered, and super.move runs only after the
		// target page has been prepared.
		int moveStep = moveEvent.getTransitionStep();

        // Safety check. This will probably never happen in production code.
        if ((selDevPage == null) || (schedPage == null) || (loginPage == null) || (selectSourcePage == null) || (summaryPage == null)) {
            throw new RuntimeException(LangStringResources.getString("loadWizard.Non_initialized_page"));
        }

		// Set the available restore files for the select source list
		if (moveStep == 1 && availableFiles.size() == 0) {
			// The file list is fetched only once, on the first entry to step 1; an empty result
			// means it is fetched again on the next entry.
			try {
				// Get the existing filenames into memory so the list will display.
                // Construct the command requesting the security copy file names
                final Command archiveCmd = new Command();
                archiveCmd.setId("5679");
                final ParameterList cmdParms = new ParameterList();
                archiveCmd.setParameters(cmdParms);
                final ArrayList<Parameter> parmList = new ArrayList<Parameter>(1);
                cmdParms.setParameter(parmList);
                Parameter cmdParm = new com.rennovio.domain.command.Parameter();
                parmList.add(cmdParm);
                Data cmdData = new Data();
                cmdData.setString(MetasysProperties.getArchiveName());
                cmdParm.setData(cmdData);
            	// Send the command
				this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            	// The response is dereferenced without a null check, so a null response lands in
            	// the catch below and leaves the list empty.
            	Command response = ItemMonitoringAndCommandingWS.sendCommand("", archiveCmd, true);
				Iterator<Parameter> params = null;
				if (response.getParameters() != null && response.getParameters().getParameter() != null) {
					params = response.getParameters().getParameter().iterator();
				}
				// Clear and load the array list restore data
				availableFiles.clear();
	            if (params != null) {
		    		// Only the first returned parameter is read, and its array of strings supplies
		    		// the file names in the order given.
		    		Parameter nextParam = params.next();
		    		if (nextParam != null) {
			            com.rennovio.domain.core.Data data = nextParam.getData();
			            if (data != null) {
	        		        com.rennovio.domain.core.ValueList array = data.getArray();
	                		if (array != null) {
	                			DomainString[] fileNames = array.getString();
	                			for (int x = 0; x < fileNames.length; x++) {
	                				availableFiles.add(fileNames[x].getString());
	                			}
	                		}
			            }
	        		}
	            }
         		// Set the available security restore files to the select file page.
	            selectSourcePage.setAvailableFiles(availableFiles);
			} catch (Throwable t) {
				// Failures are only logged, so the wizard carries on with whatever list is already
				// there, which may be empty.
				logger.error("Security Backup/Restore GET_SECURITY_COPY_DATABASE_FILENAMES communication error:" + t);
            } finally {
            	// The wait cursor is reset on both success and failure.
            	this.setCursor(Cursor.getDefaultCursor());
			}
		}

		// Update the select devices page to allow appropriate items to be seletable
		if (moveStep == selDevStep) {
    	    // Set class Ids for selection based on the type of the restore source device
			int sourceType = getSourceClassId(selectSourcePage.getSourceDevName(), allItems);
			// An unknown source (class id -1) matches neither group, so it falls to the empty
			// branch and nothing can be selected.
			if (NodeUtil.getEngineDeviceTypes().contains(sourceType)) {
				// If restore source device is an engine only engine types are selectable
				selDevPage.setSelectionClasses(new ArrayList<Integer>(NodeUtil.getEngineDeviceTypes()));
			} else if (NodeUtil.getServerDeviceTypes().contains(sourceType)) {
				// If restore source device is a server only server types are selectable
				selDevPage.setSelectionClasses(new ArrayList<Integer>(NodeUtil.getServerDeviceTypes()));
			} else {
				//Selection Classes cannot be determined from any filtering so deny any tree node selection
				selDevPage.setSelectionClasses(new ArrayList<Integer>());
			}
		}

        if (moveStep == loginStep) {
			// get the selected items to pass to login page
            selectedDevices = selDevPage.getSelectedItems();
			// Selected devices become the new preselection, so the tree keeps them if it is
			// populated again.
			preSelectedItems = new ArrayList<NavNode>(selectedDevices);

			// initialize the login page with the list of selected devices
			boolean isSourcePasswordRequired = isSourcePasswordRequired(selectSourcePage.getSourceDevName(), allItems);
			// isSourcePasswordRequired is evaluated before the source item is handed over, and it
			// decides whether the login page asks for source credentials.
			loginPage.setSelectedItems(selectedDevices);
			loginPage.setSourceItem(selectSourcePage.getSourceDevName(), isSourcePasswordRequired);
        }

		if (moveStep == summaryStep) {
        	// initialize the summary panel with the desired information
			String summaryLabel = null;
			String singleLabel = null;
			// Schedule stays -1 and is passed through as a short.
			int schedule = -1;
            //Get dates from the schedule page and pass to summary.
			selectedDevices = selDevPage.getSelectedItems();
            Date start = schedPage.getDate();
			// For more than one device, names are joined with ", " and the last one has no
			// trailing separator; for example, A, B, C gives "A, B, C".
			if (selectedDevices.size() > 1) {
				summaryLabel = LangStringResources.getString("securityBackupRestoreWizard.SummaryRestoreMultiple");
				for (int i = 0; i < selectedDevices.size() - 1; i++) {
					summaryLabel += selectedDevices.get(i) + ", ";
				}
				summaryLabel += selectedDevices.get(selectedDevices.size() - 1);
			} else {
				singleLabel = LangStringResources.getString("securityBackupRestoreWizard.SummaryRestoreSingle");
				if (selectedDevices.size() == 1) {
					summaryLabel = singleLabel + selectedDevices.get(0);
				} else {
					// With no devices selected, the summary shows only the label.
					summaryLabel = singleLabel;
				}
			}

			summaryPage.setSummaryData(summaryLabel, schedPage.getTimeZone(), start, selectedDevices, (short)schedule);
        }

        super.move(moveEvent);
    }

	/**
	 * Determine if the source requires a username/password for a secure handshake based on version.
	 * 
	 * @param sourceDevName
	 * 			the name of the source device
	 * @param allItems
	 * 			the items searched for the source device
	 * @return boolean
	 * 			true if the version requires a handshake with username/password, otherwise false
	 */
	private boolean isSourcePasswordRequired(String sourceDevName, ArrayList<NavNode> allItems) {
		boolean bRtn = false;
		// The "SCT Security" source has no device node, so it is judged by the client's own build
		// version (major 11 or higher).
		if (sourceDevName.equalsIgnoreCase("SCT Security")) {
			if (MetasysVersion.parseBuildVersion(MetasysProperties.buildVersion).getMajor() >= 11.0) {
				bRtn = true;
			}
		} else {
			for (NavNode item : allItems) {
				// skip everything until we find the source device
				if (!item.getReference().equalsIgnoreCase(sourceDevName)) {
					continue;
				}
				// Parsing throws NumberFormatException if the product version is not a plain
				// number; for example, "8.1" parses and counts as needing a password.
				double version = Double.parseDouble(
						DeviceProductVersionUtil.getCurrentProductVersion(item.getClassId(), item.getClassVersion()));
				// Only the first matching item at version 8.0 or higher returns true; matches
				// below 8.0 keep scanning.
				if (version >= 8.0) {
					bRtn = true;
					break;
				}
			}
		}
		return bRtn;
	}

	/**
	 * Returns the class id of the first item whose reference matches case-insensitively, or -1
	 * when none does.
	 */
	private int getSourceClassId(String sourceDevName, ArrayList<NavNode> allItems) {
		for (NavNode item : allItems) {
			// skip everything until we find the source device
			if (!item.getReference().equalsIgnoreCase(sourceDevName)) {
				continue;
			}
			return item.getClassId();
		}
		// Callers compare this against the device type sets, where -1 is never expected to be a
		// member.
		return -1;
	}

    /**
     * Action performed for finish operation of the load wizard.
     * @param moveSteps
     *            the move event
     * @return boolean
     * 			true if successful
     */
    public boolean finish(final StepTransitionEvent moveSteps) {

        if (logger.isInfoEnabled()) {
            logger.info(new StringBuffer(LangStringResources.getString("loadWizard.finish_")).append(moveSteps).toString());
        }

        int statusVal = 0; // status returned by the restore command

        WizardSelectDevicesPage selectDevPage;
        LoadWizardLoadSchedulePage loadSchedulePage;
        WizardLoadLoginPage loginPage;
        SecurityBackupSelectFilePage fileSelPage;

        // The pages are fetched by their position in setupPages: 1 is the file, 2 the devices, 3
        // the schedule, 4 the login.
        int pgIx = 1;
        fileSelPage = (SecurityBackupSelectFilePage) getPage(pgIx++);
        selectDevPage = (WizardSelectDevicesPage) this.getPage(pgIx++);
        loadSchedulePage = (LoadWizardLoadSchedulePage) this.getPage(pgIx++);
        loginPage = (WizardLoadLoginPage) this.getPage(pgIx++);

        // Safety check. This will probably never happen in production code.
        if ((selectDevPage == null) || (loadSchedulePage == null) || (loginPage == null) || (fileSelPage == null)) {
            throw new RuntimeException(LangStringResources.getString("loadWizard.Non_initialized_page"));
        }

        final Vector<NavNode> destItems = selectDevPage.getSelectedItems();

        // Builds the common-data struct; each element's index identifies the field to the
        // receiving command, so indices must not be changed.
        Struct commonParam = new Struct();
        Parameter cmdParam1 = new Parameter();
        cmdParam1.setId(COMMON_LOAD_DATA_CMDPARM);
        Data datum = new Data();
        ArrayList<StructElement> strElemList = new ArrayList<StructElement>();

        StructElement selectedActionsCbxInt = new StructElement();
        // The action flags are a bitwise OR of Download and Security.
        selectedActionsCbxInt.setUnsignedLong(new LongPointer(ActionQOperation.Download.getValue() | ActionQOperation.Security.getValue()));
        selectedActionsCbxInt.setIndex(Integer.valueOf(1));
        strElemList.add(selectedActionsCbxInt);

        // Set selected Restore source archive name.
        StructElement rsArchiveSrcName = new StructElement();
        rsArchiveSrcName.setString(MetasysProperties.getArchiveName());
        rsArchiveSrcName.setIndex(Integer.valueOf(2));
        strElemList.add(rsArchiveSrcName);

        // Set selected time
        StructElement startDate = new StructElement();
        // Configuration mode sends a UTC timestamp; other modes send an ISO local date-time.
        if (MetasysProperties.serviceModeIsConfig()) {
            startDate.setString(DateUtil.getUtcTimeStamp(loadSchedulePage.getDate(), TimeZone.getTimeZone("UTC")));
        } else {
            startDate.setString(DateUtil.getISOLocalDateTimeString(loadSchedulePage.getDate()));
        }
        startDate.setIndex(Integer.valueOf(3));
        strElemList.add(startDate);

        // Set communicate through site
        boolean communicateThruSiteBool = loginPage.getCommunicateThruSite();

        // Index 20 is sent only when the flag is true; when it is left out, the receiver's default
        // applies.
        if (communicateThruSiteBool) {
            StructElement communicateThruSiteBoolean = new StructElement();
            communicateThruSiteBoolean.setBooleanVal(new BooleanPointer(new Boolean(communicateThruSiteBool)));
            communicateThruSiteBoolean.setIndex(Integer.valueOf(20));
            strElemList.add(communicateThruSiteBoolean);
        }

        // devLogin.setForceLogout
        StructElement forceLogout = new StructElement();
        // Always true for this wizard.
        forceLogout.setString(String.valueOf(true));
        forceLogout.setIndex(Integer.valueOf(43));
        strElemList.add(forceLogout);

        String userId = loginPage.getUserId(true);
        // Set user Id

        StructElement shUserName = new StructElement();
        shUserName.setString(userId);
        shUserName.setIndex(Integer.valueOf(6));
        strElemList.add(shUserName);

        // Set user password
        StructElement shUserPass = new StructElement();
        shUserPass.setString(loginPage.getPassword(true));
        shUserPass.setIndex(Integer.valueOf(7));
        strElemList.add(shUserPass);

        // Source credentials (indices 40 and 41) are added only under the same version rule the
        // login page used to show them.
        if (isSourcePasswordRequired(fileSelPage.getSourceDevName(), allItems)) {
            StructElement srUserName = new StructElement();
            srUserName.setString(loginPage.getSecuritySourceUserName());
            srUserName.setIndex(Integer.valueOf(40));
            strElemList.add(srUserName);

            StructElement srPwd = new StructElement();
            srPwd.setString(loginPage.getSecuritySourcePassword());
            srPwd.setIndex(Integer.valueOf(41));
            strElemList.add(srPwd);
        }

        // Set the logged in username
        StructElement rsUserName = new StructElement();
        rsUserName.setString(FrameworkProperties.userName);
        rsUserName.setIndex(Integer.valueOf(10));
        strElemList.add(rsUserName);

        // Set the restore source name
        StructElement rsArchiveName = new StructElement();
        rsArchiveName.setString(fileSelPage.getSourceDevName());
        rsArchiveName.setIndex(Integer.valueOf(8));
        strElemList.add(rsArchiveName);
        
        // Set obfuscated password
        StructElement createSecurityArchivePasswordV2Index = new StructElement();
        ValueList valueSet = new ValueList();
        
        ArrayList<Character> passwordList = loginPage.getObfuscatedPassword();
        // Each character goes in as its UTF-16 code unit, cast to short; values above 32767 become
        // negative.
        ShortPointer[] sp = new ShortPointer[passwordList.size()];
        
        for (int i = 0; i < sp.length; i++) {
        	Character c = passwordList.get(i);
        	sp[i] = new ShortPointer(Short.valueOf((short) c.charValue()));
        }
        valueSet.setShortVal(sp);
        createSecurityArchivePasswordV2Index.setArray(valueSet);
        createSecurityArchivePasswordV2Index.setIndex(Integer.valueOf(21));
        strElemList.add(createSecurityArchivePasswordV2Index);  

        
        // Send the time zone Id if one is set.
        if (loadSchedulePage.getTimeZoneID() != null) {
            StructElement timeZoneId = new StructElement();
            timeZoneId.setString(loadSchedulePage.getTimeZoneID());
            timeZoneId.setIndex(Integer.valueOf(38));
            strElemList.add(timeZoneId);
        }
        

        commonParam.setStructElement(strElemList);
        datum.setStruct(commonParam);
        cmdParam1.setData(datum);

        // Create the parameter for the destination list.
        final Parameter destDevList = new Parameter();
        destDevList.setId(DESTINATION_CMDPARM);

        // Step thru destItems and put each one as "name,classId" in the list
        final ArrayList<ListElement> strList = new ArrayList<ListElement>(destItems.size());
        for (int i = 0; i < destItems.size(); i++) {
            final ListElement listElem = new ListElement();
            final StringBuffer strBuf = new StringBuffer();
            // Each destination is encoded as "name,classId"; a comma inside the name would make
            // this ambiguous.
            strBuf.append(destItems.get(i).toString());
            strBuf.append(",");
            strBuf.append(destItems.get(i).getClassId().toString());
            listElem.setString(strBuf.toString());
            strList.add(listElem);
        }
        // Set the list stored in the ArrayList above to the ListElement in domain core List.
        final List ls = new List();
        ls.setListElement(strList);

        // Set the list list stored in the List above to the destDevList domain core Data object.
        final Data dataParm = new Data();
        dataParm.setList(ls);

        // Set the destDevList Domain core Data object to the destDevList Parameter.
        destDevList.setData(dataParm);

        final Command restoreCmd = new Command();
        restoreCmd.setId("5630");
        final ArrayList<Parameter> parmList = new ArrayList<Parameter>(2);
        parmList.add(cmdParam1);
        parmList.add(destDevList);
        final ParameterList parmList1 = new ParameterList();
        parmList1.setParameter(parmList);
        restoreCmd.setParameters(parmList1);
        try {
            // Send restore command
        	// Get restore status return data
            final Command response = ItemMonitoringAndCommandingWS.sendCommand("", restoreCmd);
            if (response instanceof CancelCommand) {
                statusVal = 512;
            } else if (response != null) {
				final com.rennovio.domain.core.Error error = response.getError();
				Iterator<Parameter> params = null;
				if (error != null) {
					// An error was returned from the target device.
					statusVal = error.getCode();
				} else {
					// Get the status code returned from the service point.
					if (response.getParameters() != null && response.getParameters().getParameter() != null) {
						params = response.getParameters().getParameter().iterator();
					}
					// When several parameters are returned, the last one read wins.
					while (params != null && params.hasNext()) {
						final Parameter nextParam = params.next();
						if (nextParam != null) {
							final com.rennovio.domain.core.Data data = nextParam.getData();
							// Data is not null-checked; a null value throws, which the catch turns
							// into 32793.
							if (data.getUnsignedShort() != null) {
								statusVal = data.getUnsignedShort().getValue();
							} else {
								// The return statusVal was not found.
								statusVal = 32793;
							}
						}
					}
				}
            } else {
                // An empty response was returned from the service point.
                statusVal = 32793;
            }
        } catch (final Throwable t) {
            logger.error("Load wizard communication error: " + t);
            logger.error(t);
            statusVal = 32793;
        }
        if (statusVal != 0) {
            StringBuffer str = new StringBuffer(LangStringResources.getString("loadWizard.SummaryError"));
            // Display the error string if available
            str.append("\n");
            try {
                // The enum text lookup is best effort; on failure only the numeric code in
                // parentheses is shown.
                str.append(DictionaryUtil.getEnumItem(DictionaryUtil.ERROR_CODE_NAMES, statusVal));
                str.append(" ");
            } catch (Throwable t) {
            }
            Object[] arguments = {Integer.toString(statusVal)};
            str.append(new MessageFormat(LangStringResources.getString("loadWizard.valueInParenthesis")).format(arguments));
            
            // Display the error message
            WizardUtil.displayErrorBox(this, str.toString());
            // On failure the wizard stays open and displayActionQ remains false.
            return false;
        }
        completedSuccessfully = true;
        return true;
    }

	/** Return if the actionQ should be enabled on 
	 * the Accept button path of this wizard.
	 * @return true, if completed successfully.
	 */
	public boolean displayActionQ() {
		return completedSuccessfully;
	}
	
    /**
     * Sets up the pages' internal state.
     */
    private void setupPages() {
		addPage(selectSourcePage, 1);
		addPage(selDevPage, selDevStep);
		addPage(schedPage, 3);
		addPage(loginPage, loginStep);
    	loginPage.setLoginMode(WizardLoadLoginPage.LoginMode.SecurityCopy);
		addPage(summaryPage, summaryStep);
		// Init load wizard series strings
		selDevPage.setWizardSelDevText(
				LangStringResources.getString("securityBackupRestoreWizard.RestoreSelDevInstruction"),
				LangStringResources.getString("loadWizard.SelectDevices"),
				LangStringResources.getString("loadWizard.SelDevError"));
		schedPage.setLoadWizardSchedText("securityBackupRestoreWizard.LabelRestoreText",
        		"securityBackupRestoreWizard.Now", "securityBackupRestoreWizard.Later",
        		"securityBackupRestoreWizard.ScheduleOperation");
		// This reassignment repeats the initial value and has no effect.
		loginStep = RESTORE_LOGIN_PAGE_STEP;
    }

	/**
	 * Cleans up or reset the wizard panel.
	 */
	public void cleanUp() {
		// Clear lists and data
		if (selectedDevices != null) {
			selectedDevices.clear();
			selectedDevices = null;
		}
		// availableFiles is nulled here, so move must not run after cleanUp.
		if (availableFiles != null) {
			availableFiles.clear();
			availableFiles = null;
		}
		// clear pages
		if (defaultPage != null) {
			defaultPage.cleanUp();
			defaultPage = null;
		}
		if (selDevPage != null) {
			selDevPage.cleanUp();
			selDevPage = null;
		}
		if (schedPage != null) {
			schedPage.cleanUp();
			schedPage = null;
		}
		if (loginPage != null) {
			// The login page is dropped without having its own cleanUp called.
			loginPage = null;
		}
		if (summaryPage != null) {
			summaryPage.cleanUp();
			summaryPage = null;
		}
		if (selectSourcePage != null) {
			selectSourcePage.cleanUp();
			selectSourcePage = null;
		}
		// now cleanup parent panel
		super.cleanUp();
	}
}
