/*
 * Drives a five-page wizard that backs up (uploads), downloads to or commands field controllers,
 * and then sends one ActionQ command per supervisory device through the item commanding web
 * service. initialize adds the pages. move reacts to action and connection-type changes flagged on
 * page 1 by setting the header text, swapping the page at index 3 and resetting the selectable
 * device classes. It also carries the selected nodes forward and builds the summary text. finish
 * calls sendRequest for each supervisory node; sendRequest builds indexed struct elements and
 * passes them to sendActionQCmd, which wraps them in a command and reduces the reply to one status
 * code. loadType, _connectionType, selectedNodeList and the page references are shared state, so
 * initialize has to run before move, and finish reads what move stored.
 */
package com.rennovio.metasys.ui.wizard.trunkUtilities;

import com.rennovio.domain.command.Command;
import com.rennovio.domain.command.Parameter;
import com.rennovio.domain.command.ParameterList;
import com.rennovio.domain.core.BooleanPointer;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.ListElement;
import com.rennovio.domain.core.LongPointer;
import com.rennovio.domain.core.Struct;
import com.rennovio.domain.core.StructElement;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.ui.wizard.StepTransitionEvent;
import com.rennovio.framework.util.DateUtil;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.actionq.ActionQOperation;
import com.rennovio.metasys.ui.component.certificatemanagement.CertificateManagementController;
import com.rennovio.metasys.ui.wizard.AbstractSelectDevicesPage;
import com.rennovio.metasys.ui.wizard.DefaultWizardPage;
import com.rennovio.metasys.ui.wizard.LayeredPanel;
import com.rennovio.metasys.ui.wizard.LoadWizardSummaryPage;
import com.rennovio.metasys.ui.wizard.WizardLoadLoginPage;
import com.rennovio.metasys.ui.wizard.WizardSelectDevicesPage;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.ui.wizard.loadWizard.LoadWizardCommunicationsOptions;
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

public class TrunkUtilitiesDataPanel extends LayeredPanel
{

    private static final Logger logger = LogManager.getLogger(TrunkUtilitiesDataPanel.class);
    /**
     * Parameter id under which the struct of indexed command fields is sent in sendActionQCmd.
     */
    private static final int COMMON_LOAD_DATA_CMDPARM = 30;
    /**
     * Parameter id of the destination list that carries the single "reference,classId" item.
     */
    private static final int DESTINATION_CMDPARM = 14;

    /**
     * Status code sendActionQCmd returns on a null reply, a reply parameter without an unsigned
     * short, or any thrown exception; finish treats every nonzero code as a failure.
     */
    private static final int OPERATIONAL_PROBLEM = 32793;
    private static final String EMPTY_STRING = "";

    /**
     * Set to preSelectedItems while the wizard is at step 0 or 1, and to the tree's selection when
     * moving to step 3; the summary, finish and sendRequest all read it.
     */
    private List<NavNode> selectedNodeList;
    /**
     * Stays Upload until page 1 reports an action change in move; it picks the summary branch and
     * the upload flag at index 48.
     */
    private ActionQOperation loadType = ActionQOperation.Upload;
    /**
     * Stays PASSTHRU until page 1 reports a change; it decides which page sits at index 3 and
     * which connection and login fields sendRequest adds.
     */
    private ControllerConnectionType _connectionType = ControllerConnectionType.PASSTHRU;

    private TrunkUtilitiesAction actionPanel = null;
    private AbstractSelectDevicesPage selectDevicesPanel = null;
    private WizardLoadLoginPage loginPage = null;
    /**
     * Set only when direct Ethernet is chosen; sendRequest reads it only in that case.
     */
    private TrunkUtilitiesLoginDirectEthernet pageDirectEthernet = null;
    /**
     * Set only when MSTP router is chosen; sendRequest reads it only in that case.
     */
    private TrunkUtilitiesLoginMstpRouter pageMstpRouter = null;
    private LoadWizardSummaryPage summaryPage = null;

    /**
     * Serves both as the wizard's last step and as the step count given to every page; the summary
     * is built on the transition to this step, and the selection is handed on at step 3, one less.
     */
    private final int selectDevicesConstraint = 4;
    private ArrayList<NavNode> preSelectedItems;
    /**
     * finish sets this to true and then ANDs in each supervisor's outcome, so a single failed
     * request leaves it false; displayActionQ returns it.
     */
    private boolean completedSuccessfully = false;
    private ArrayList<Integer> selectionClasses;
    private ArrayList<NavNode> allItems;

    private CertificateManagementController controller = new CertificateManagementController();


    /**
     * Set only by setIsForCommanding; while true, displayActionQ returns false whatever the
     * outcome.
     */
    private boolean isForCommanding = false;

    /**
     * Only sets the last step and stores the lists; the pages do not exist until initialize is
     * called.
     */
    public TrunkUtilitiesDataPanel(int length, ArrayList<NavNode> preSelectedItems, ArrayList<NavNode> allItems)
    {
        super(length);
        super.setLastStep(selectDevicesConstraint);
        this.preSelectedItems = preSelectedItems;
        this.allItems = allItems;
    }

    /* Construct the wizard pages */
    public void initialize()
    {

        /* Wizard Page 0: Title-Overview Page - Initialize a standard DefaultWizardPage which presents an overview page
         * for the Wizard. */
        addPage(new DefaultWizardPage(selectDevicesConstraint, this), 0);

        // Wizard Page 1: Upload / Download selection
        addPage(MetasysComponentFactory.instance().createTrunkUtilitiesFirstPage(this), 1);
        // The cast holds only if the factory's page implements TrunkUtilitiesAction; move, finish
        // and sendRequest read the action and its options through this reference.
        actionPanel = (TrunkUtilitiesAction)getPage(1);

        // Wizard Page 2: Select Devices
        addPage(new WizardSelectDevicesPage(selectDevicesConstraint, this, "4"), 2);
        selectDevicesPanel = (WizardSelectDevicesPage)getPage(2);

        // Add class IDs for selectDevices tree
        selectionClasses = new ArrayList<Integer>();
        // These defaults match the initial PASSTHRU connection type; move rebuilds the list
        // whenever the connection type changes.
        selectionClasses.addAll(NodeUtil.getJciIntegrationClassIds());
        selectionClasses.addAll(NodeUtil.getJciFieldDeviceClassIds());
        selectDevicesPanel.setSelectionClasses(selectionClasses);

        // Wizard Page 3: Login
        addPage(new WizardLoadLoginPage(selectDevicesConstraint, this), 3);
        loginPage = (WizardLoadLoginPage)getPage(3);
        // Page 3 starts as the passthru login page to match the default _connectionType, with
        // communication options built for the same step count.
        loginPage.setLoginMode(WizardLoadLoginPage.LoginMode.TrunkUtilitiesPassthru);
        LoadWizardCommunicationsOptions options = new LoadWizardCommunicationsOptions(selectDevicesConstraint, this);
        loginPage.setCommunicationOptions(options);

        // Wizard Page 4: Summary
        addPage(new LoadWizardSummaryPage(), 4);
        summaryPage = (LoadWizardSummaryPage)getPage(4);

    }

    /* Overrides the move method in LayeredPanel to accommodate page initializations for the next wizard steps prior
     * to moving forward to the next step */
    @Override
    public void move(StepTransitionEvent e)
    {


        // The action is re-read only when page 1 flagged a change, and the flag is cleared at
        // once, so later moves do not repeat this setup until the user changes the action again.
        if (actionPanel.isActionChanged())
        {
            loadType = actionPanel.getAction();
            actionPanel.setIsActionChanged(false);

            // Local application download mode of the tree is turned off for every action chosen
            // here.
            selectDevicesPanel.setTreeForLocalApplDownload(false);

            // Set Header on Select Devices page
            if (ActionQOperation.All(loadType, actionPanel.getActionBackupFiles()))
            {
                // The backup and download branches set the same instructions and titles, with the
                // instructions preceded by two newlines; an action that matches neither leaves the
                // previous header in place.
                StringBuffer buff = new StringBuffer();
                buff.append('\n').append('\n')
                        .append(LangStringResources.getString("wizard.TrunkUtilities.SelectDevices.Instructions"))
                        .append("  ");
                selectDevicesPanel
                .setWizardSelDevText(buff.toString(),
                        LangStringResources.getString("loadWizard.SelectDevices"),
                        LangStringResources.getString("loadWizard.SelDevError"));

            }
            else if (ActionQOperation.All(loadType, actionPanel.getActionDownloadFiles()))
            {
                StringBuffer buff = new StringBuffer();
                buff.append('\n').append('\n')
                    .append(LangStringResources.getString("wizard.TrunkUtilities.SelectDevices.Instructions"))
                    .append("  ");
                selectDevicesPanel
                        .setWizardSelDevText(buff.toString(),
                                LangStringResources.getString("loadWizard.SelectDevices"),
                                LangStringResources.getString("loadWizard.SelDevError"));

            }
        }

        // A connection-type change replaces the page at index 3 and the selectable tree classes;
        // only the page field matching the new _connectionType is read later.
        if (actionPanel.isConnectionTypeChanged())
        {
            _connectionType = actionPanel.getConnectionType();
            actionPanel.setIsConnectionTypeChanged(false);

            switch (_connectionType)
            {
                case PASSTHRU:

                    // Set up the login page for passthru connection type
                    addPage(new WizardLoadLoginPage(selectDevicesConstraint, this), 3);
                    loginPage = (WizardLoadLoginPage)getPage(3);
                    loginPage.setLoginMode(WizardLoadLoginPage.LoginMode.TrunkUtilitiesPassthru);
                    LoadWizardCommunicationsOptions options = new LoadWizardCommunicationsOptions(
                            selectDevicesConstraint, this);
                    loginPage.setCommunicationOptions(options);

                    // Set selectable classes for selectDevices tree
                    selectionClasses = new ArrayList<Integer>();
                    selectionClasses.addAll(NodeUtil.getJciIntegrationClassIds());
                    selectionClasses.addAll(NodeUtil.getJciFieldDeviceClassIds());
                    selectDevicesPanel.setSelectionClasses(selectionClasses);

                break;

                case DIRECTETHERNET:

                    // Set up the login page for direct ethernet connection type
                    addPage(new TrunkUtilitiesLoginDirectEthernet(selectDevicesConstraint, this), 3);
                    pageDirectEthernet = (TrunkUtilitiesLoginDirectEthernet)getPage(3);

                    // Set selectable classes for selectDevices tree
                    selectionClasses = new ArrayList<Integer>();
                    // Direct Ethernet replaces the selectable classes with the direct Ethernet
                    // class ids only.
                    selectionClasses.addAll(NodeUtil.getJciDirectEthernetClassIds());
                    selectDevicesPanel.setSelectionClasses(selectionClasses);

                break;

                case MSTPROUTER:

                    // Set up login page for MSTP router connection type
                    addPage(new TrunkUtilitiesLoginMstpRouter(selectDevicesConstraint, this), 3);
                    pageMstpRouter = (TrunkUtilitiesLoginMstpRouter)getPage(3);

                    // Set selectable classes for selectDevices tree
                    selectionClasses = new ArrayList<Integer>();
                    // MSTP router replaces the selectable classes with the MSTP router class ids
                    // only.
                    selectionClasses.addAll(NodeUtil.getJciMSTPRouterClassIds());
                    selectDevicesPanel.setSelectionClasses(selectionClasses);

                break;

                default:

                break;

            }
        }

        // While the current step is 0 or 1, the selection is reset to preSelectedItems and the
        // tree is repopulated, so any earlier choice in the tree is replaced on each such move.
        if (e.getCurrentStep() < 2)
        {
            selectedNodeList = preSelectedItems;
            // The cast holds because preSelectedItems is declared as an ArrayList.
            selectDevicesPanel.populateTree((ArrayList<NavNode>)selectedNodeList, selectDevicesConstraint);
        }

        else if(e.getTransitionStep() == selectDevicesConstraint - 1)
        {
            // Retrieves data from the Selected Items Tree
            selectedNodeList = selectDevicesPanel.getSelectedItems();
            // Only the passthru login page receives the selection, reduced to its supervisory
            // nodes; in sendRequest, credentials are looked up by supervisor reference.
            if(_connectionType == ControllerConnectionType.PASSTHRU)
            {
                List<NavNode> firstFilter = NodeUtil.extractSupervisoryNodes(selectedNodeList);
                loginPage.setSelectedItems(new Vector<NavNode>(firstFilter));
            }
        }

        /* Display module specific summary info. */
        if (e.getTransitionStep() == selectDevicesConstraint)
        {

            // The summary is rebuilt on every move onto the last step; if no action branch
            // matches, the text stays null and the type stays Upload.
            String summaryStr = null;
            short currentAction = -1;
            // The current time is passed as the scheduled time, and the action code -1 is passed
            // unchanged.
            Date scheduledTime = new Date();
            LoadWizardSummaryPage.LoadType type = LoadWizardSummaryPage.LoadType.Upload;
            // Upload
            if (ActionQOperation.All(loadType, actionPanel.getActionBackupFiles()))
            {
                summaryStr = LangStringResources.getString("wizard.TrunkUtilities.Summary.Backup");
                type = LoadWizardSummaryPage.LoadType.Upload;
            }
            // Download
            else if (ActionQOperation.All(loadType, actionPanel.getActionDownloadFiles()))
            {

                StringBuffer buff = new StringBuffer();
                buff.append(LangStringResources.getString("wizard.TrunkUtilities.Summary.Apply"));
                // The firmware line is added only when the option is chosen; the switchover and
                // logic lines are always added.
                if (actionPanel.includeFirmware())
                {
                    buff.append('\n');
                    buff.append(
                            "    -- " + LangStringResources.getString("wizard.TrunkUtilities.Summary.Download.Firmware"));
                }

                // Exactly one of the switchover-now and delayed-switchover lines is added.
                if (actionPanel.isSwitchoverNow())
                {
                    buff.append('\n');
                    buff.append("    -- "
                            + LangStringResources.getString("wizard.TrunkUtilities.Summary.Commanding.SwitchoverNow"));
                }
                else
                {
                    buff.append('\n');
                    buff.append("    -- "
                            + LangStringResources.getString("wizard.TrunkUtilities.Summary.Commanding.DelayedSwitchover"));
                }

                // The logic line depends on the same switchover choice: with a delayed switchover,
                // ". " and a callout are appended after the enable or disable text.
                if (actionPanel.isSwitchoverNow())
                {
                    if (actionPanel.isEnableLogic())
                    {
                        buff.append('\n');
                        buff.append("    -- "
                                + LangStringResources.getString("wizard.TrunkUtilities.Summary.Commanding.EnableLogic"));
                    }
                    else
                    {
                        buff.append('\n');
                        buff.append("    -- "
                                + LangStringResources.getString("wizard.TrunkUtilities.Summary.Commanding.DisableLogic"));
                    }
                }
                // Else for DelayedSwitchover
                else
                {
                    if (actionPanel.isEnableLogic())
                    {
                        buff.append('\n');
                        buff.append("    -- ");
                        buff.append(LangStringResources.getString("wizard.TrunkUtilities.Summary.Commanding.EnableLogic"));
                        buff.append(". ");
                        buff.append(LangStringResources
                                .getString("wizard.TrunkUtilities.Summary.Commanding.LogicEnableCalloutForDelayedSwitchover"));
                    }
                    else
                    {
                        buff.append('\n');
                        buff.append("    -- ");
                        buff.append(LangStringResources
                                .getString("wizard.TrunkUtilities.Summary.Commanding.DisableLogic"));
                        buff.append(". ");
                        buff.append(LangStringResources
                                .getString("wizard.TrunkUtilities.Summary.Commanding.LogicEnableCalloutForDelayedSwitchover"));
                    }
                }

                // Iterates through the currently selected ITM's
                boolean hasNiagaraITM = false;
                // The scan stops at the first selected node whose class id is 863 or 343; a match
                // adds a note and a static IP address warning after a blank line.
                for (int i = 0; i < selectedNodeList.size(); i++)
                {
                    if ( ( selectedNodeList.get(i).getClassId().equals(863)
                            || selectedNodeList.get(i).getClassId().equals(343) ))
                    {
                        hasNiagaraITM = true;
                        break;
                    }
                }
                if (hasNiagaraITM)
                {
                    buff.append('\n');
                    buff.append('\n');
                    buff.append("* " + LangStringResources.getString("archivecopypaste.note"));
                    buff.append('\n');
                    buff.append(
                            LangStringResources.getString("wizard.TrunkUtilities.Summary.StaticIpAddressChangeWarning"));
                }

                summaryStr = buff.toString();

                type = LoadWizardSummaryPage.LoadType.Download;
            }

            else if (ActionQOperation.All(loadType, actionPanel.getActionCommanding()))
            {
                // Commanding Summary
                StringBuffer buff = new StringBuffer();
                // Only one option line is shown, with switchover taking precedence over logic, and
                // these option texts are fixed English strings rather than resource lookups.
                buff.append(LangStringResources.getString("wizard.TrunkUtilities.Summary.Commanding"));
                buff.append('\n');

                if (actionPanel.isSwitchoverNow())
                {
                    buff.append("    -- Switchover Now");
                }
                else if (actionPanel.isEnableLogic())
                {
                    buff.append("    -- Enable Logic");
                }
                else
                {
                    buff.append("    -- Disable Logic");
                }

                summaryStr = buff.toString();
                // Commanding is shown on the summary page with the Download load type.
                type = LoadWizardSummaryPage.LoadType.Download;
            }

            // The reset-required flag is cleared and its text emptied before the summary data is
            // set; the selection is passed as a new Vector.
            summaryPage.setResetReqd(false);
            summaryPage.updateResetReqdText(EMPTY_STRING);
            summaryPage.setSummaryDataTranslated(summaryStr, null, scheduledTime, new Vector<NavNode>(selectedNodeList),
                    currentAction, type, loadType.getValue());

        }

        // The page changes above are made before the base class performs the step transition, so
        // the destination page already reflects them.
        super.move(e);
    }

    @Override
    public boolean finish(StepTransitionEvent e)
    {

        // The flag starts true and is ANDed with each request's outcome below.
        completedSuccessfully = true;


        // The command value is the bitwise OR of the FieldControllerCaf flag and the action value,
        // read from page 1 at this point rather than from loadType.
        long command = ActionQOperation.FieldControllerCaf.getValue() | actionPanel.getAction().getValue();

        // One request is sent per supervisory node in the selection; each request carries every
        // selected controller under that supervisor.
        for (NavNode node : NodeUtil.extractSupervisoryNodes(selectedNodeList))
        {
            DefaultNavNodeModel selectedNode = (DefaultNavNodeModel)node;
            Integer result = sendRequest(selectedNode.getReference(), selectedNode.getClassId(),command);

            // Zero is success; -1 (credentials not found), an error code from the reply, or
            // OPERATIONAL_PROBLEM all count as failure.
            if (result == 0)
            {
                // ANDing with true leaves the flag unchanged, so an earlier failure stays
                // recorded.
                completedSuccessfully &= true;
            }
            else
            {
                completedSuccessfully &= false;
                String message = "Error sending ActionQ Command for Trunk Utilities. CommandId: " + command;
                logger.error(message);
                // One error box is shown per failing supervisor, and the loop goes on to the next
                // one; the box shows the localized name of the code and the number formatted
                // through loadWizard.valueInParenthesis.
                StringBuffer infoMsg = new StringBuffer(LangStringResources.getString("loadWizard.SummaryError"));
                infoMsg.append("\n");
                infoMsg.append(DictionaryUtil.getEnumItem(DictionaryUtil.ERROR_CODE_NAMES, result));
                infoMsg.append(" ");
                infoMsg.append("\n");
                infoMsg.append(message);
                infoMsg.append(" ");
                infoMsg.append("\n");
                Object[] messageArguments = { Integer.toString(result) };
                MessageFormat format = new MessageFormat(LangStringResources.getString("loadWizard.valueInParenthesis"));
                String output = format.format(messageArguments);
                infoMsg.append(output);
                WizardUtil.displayErrorBox(this, infoMsg.toString());
            }
        }

        return completedSuccessfully;
    }

    /**
     * Builds the indexed struct elements of one request for one supervisor and returns the status
     * from sendActionQCmd, or -1 without sending when passthru credentials for the supervisor are
     * missing.
     */
    private Integer sendRequest(String deviceReference, Integer deviceClass, long command)
    {
        int result;
        ArrayList<StructElement> structElemList = new ArrayList<StructElement>();
        StructElement cmdStrctElem = null;
        StructElement archiveNameStructElem = null;
        StructElement dateStructElem = null;
        StructElement userNameElem = null;
        StructElement notInBatchElem = null;
        StructElement mstpRouteElem = null;
        StructElement ipAddressPortElem = null;
        StructElement uploadArchivesElement = null;
        StructElement controllerIdElem = null;
        StructElement switchoverimmediatelyElem = null;
        StructElement logicenabledElem = null;
        StructElement firmwareElem = null;
        StructElement loginElem = null;
        StructElement usernameElem = null;
        StructElement passwordElem = null;

        cmdStrctElem = new StructElement();
        // Index 1 carries the combined command value as an unsigned long.
        cmdStrctElem.setUnsignedLong(new LongPointer(new Long(command)));
        cmdStrctElem.setIndex(new Integer(1));
        structElemList.add(cmdStrctElem);

        // Archive name
        archiveNameStructElem = new StructElement();
        // Index 2 carries the archive name from MetasysProperties.
        archiveNameStructElem.setString(MetasysProperties.getArchiveName()); 

        archiveNameStructElem.setIndex(new Integer(2));
        structElemList.add(archiveNameStructElem);

        // DateTime
        dateStructElem = new StructElement();
        // Config service mode sends a UTC timestamp; any other mode sends an ISO local date-time
        // string.
        if (MetasysProperties.serviceModeIsConfig())
            dateStructElem.setString(DateUtil.getUtcTimeStamp(new Date(), TimeZone.getTimeZone("UTC")));
        else
            dateStructElem.setString(DateUtil.getISOLocalDateTimeString(new Date()));

        dateStructElem.setIndex(new Integer(3));
        structElemList.add(dateStructElem);

        // Username
        userNameElem = new StructElement();
        // Index 10 carries the logged-in framework user name.
        userNameElem.setString(FrameworkProperties.userName);
        userNameElem.setIndex(new Integer(10));
        structElemList.add(userNameElem);

        // Not In Batch flag
        notInBatchElem = new StructElement();
        // Index 43 is always the string "true".
        notInBatchElem.setString(String.valueOf(true));
        notInBatchElem.setIndex(new Integer(43));
        structElemList.add(notInBatchElem);

        // Connection Type
        if (_connectionType == ControllerConnectionType.DIRECTETHERNET)
        {
            // Direct Ethernet sends the page's connection string at index 47 and the BACnet SC
            // port at index 61.
            mstpRouteElem = new StructElement();
            mstpRouteElem.setString(pageDirectEthernet.getConnectionString());
            mstpRouteElem.setIndex(new Integer(47));
            structElemList.add(mstpRouteElem);

            ipAddressPortElem = new StructElement();
            ipAddressPortElem.setString(pageDirectEthernet.getBacnetScPort());
            ipAddressPortElem.setIndex(new Integer(61));
            structElemList.add(ipAddressPortElem);
        }
        else if (_connectionType == ControllerConnectionType.MSTPROUTER)
        {
            // MSTP router sends only its connection string at index 47; passthru sends neither
            // index 47 nor index 61.
            mstpRouteElem = new StructElement();
            mstpRouteElem.setString(pageMstpRouter.getConnectionString());
            mstpRouteElem.setIndex(new Integer(47));
            structElemList.add(mstpRouteElem);
        }

        // Upload / Download
        boolean isUpload = ActionQOperation.All(loadType, ActionQOperation.Upload);
        uploadArchivesElement = new StructElement();
        // Index 48 is "true" only when loadType matches Upload under ActionQOperation.All, and
        // "false" otherwise.
        uploadArchivesElement.setString(String.valueOf(isUpload));
        uploadArchivesElement.setIndex(new Integer(48));
        structElemList.add(uploadArchivesElement);

        // Controller Id list
        controllerIdElem = new StructElement();
        String str = "";
        // Collects the selected references that equal the supervisor reference or start with it
        // followed by "/", i.e. the controllers under it, for example "S:a/b,S:a/b/c".
        for (NavNode node : selectedNodeList)
        {
            DefaultNavNodeModel element = (DefaultNavNodeModel)node;
            String reference = element.getReference();

            if (reference.equals(deviceReference) || reference.startsWith(deviceReference + "/"))
            {
                str += reference + ",";
            }

        }
        // Drops the trailing comma, so "S:a/b,S:a/b/c," becomes "S:a/b,S:a/b/c".
        controllerIdElem.setString(str.substring(0, str.length() - 1));
        controllerIdElem.setIndex(new Integer(46));
        structElemList.add(controllerIdElem);

        // Switchover immediately
        switchoverimmediatelyElem = new StructElement();
        // The flags at indexes 49, 50 and 62 are sent as "1" or "0", unlike the "true" or "false"
        // strings at indexes 43 and 48.
        switchoverimmediatelyElem.setString(actionPanel.isSwitchoverNow() ? "1" : "0");
        switchoverimmediatelyElem.setIndex(new Integer(49));
        structElemList.add(switchoverimmediatelyElem);

        // Logic Enabled
        logicenabledElem = new StructElement();
        logicenabledElem.setString(actionPanel.isEnableLogic() ? "1" : "0");
        logicenabledElem.setIndex(new Integer(50));
        structElemList.add(logicenabledElem);

        // Include Firmware
        firmwareElem = new StructElement();
        firmwareElem.setString(actionPanel.includeFirmware() ? "1" : "0");
        firmwareElem.setIndex(new Integer(62));
        structElemList.add(firmwareElem);

        // Only passthru adds login fields; direct Ethernet and MSTP router requests carry no
        // credentials.
        if (_connectionType == ControllerConnectionType.PASSTHRU)
        {

            // Without communication through the site, the credentials must come from the
            // per-device map; if the page needs no device login, the request is not sent.
            if (loginPage.getCommunicateThruSite() == false)
            {
                if (loginPage.requiresDeviceLogin())
                {
                    Map<Credentials, List<NavNode>> credentialsDeviceMap = loginPage.getCredentialDeviceMap();
                    Iterator<Credentials> c = credentialsDeviceMap.keySet().iterator();
                    Credentials tmpCredential = null;
                    List<NavNode> tmpNodes = null;
                    boolean found = false;
                    // The outer loop stops once found is set, so tmpCredential is the first key
                    // whose node list holds this supervisor's reference.
                    while (c.hasNext() && !found)
                    {
                        tmpCredential = c.next();
                        tmpNodes = credentialsDeviceMap.get(tmpCredential);
                        for (NavNode node : tmpNodes)
                        {
                            DefaultNavNodeModel element = (DefaultNavNodeModel)node;
                            if (element.getReference().equals(deviceReference))
                            {
                                found = true;
                                break;
                            }
                        }
                    }

                    if (found)
                    {
                        String username = tmpCredential.getUsername();
                        String password = tmpCredential.getPassword();

                        usernameElem = new StructElement();
                        usernameElem.setString(username);
                        // The username goes at index 6 and the password at index 7, the same
                        // indexes the through-site branch uses.
                        usernameElem.setIndex(6);
                        structElemList.add(usernameElem);

                        passwordElem = new StructElement();
                        passwordElem.setString(password);
                        passwordElem.setIndex(7);
                        structElemList.add(passwordElem);

                    }
                    else
                    {
                        logger.error(
                                "Could not identify credentials for the request. Supervisor reference for this request of controllers: "
                                        + deviceReference + ". Did not send request.");
                        // Returns -1 without sending, which finish reports as an error for this
                        // supervisor.
                        return -1;
                    }
                }
                else
                {
                    logger.error(
                            "Could not identify credentials for the request. Supervisor reference for this request of controllers: "
                                    + deviceReference + ". Did not send request.");
                    // Returns -1 without sending, which finish reports as an error for this
                    // supervisor.
                    return -1;
                }

            }
            else
            {
                // Through-site mode sets the boolean at index 20 and sends the login page's user
                // id and password at indexes 6 and 7.
                loginElem = new StructElement();
                loginElem.setBooleanVal(new BooleanPointer(new Boolean(true)));
                loginElem.setIndex(new Integer(20));
                structElemList.add(loginElem);

                String username = loginPage.getUserId(true);
                String password = loginPage.getPassword(true);
                // Following steps set username to credential structure
                usernameElem = new StructElement();
                usernameElem.setString(username);
                usernameElem.setIndex(new Integer(6));
                structElemList.add(usernameElem);

                // Following steps set password to credential structure
                passwordElem = new StructElement();
                passwordElem.setString(password);
                passwordElem.setIndex(new Integer(7));
                structElemList.add(passwordElem);
            }
        }

        ArrayList<ListElement> itemRefs = new ArrayList<ListElement>(1);

        ListElement itemRef = new ListElement();
        // The single destination has the form "reference,classId"; for example, "S:a" with class
        // 100 gives "S:a,100".
        String reference = deviceReference + "," + deviceClass;

        itemRef.setString(reference);
        itemRefs.add(itemRef);

        result = sendActionQCmd(structElemList, itemRefs);

        return result;
    }

    /**
     * Given a list of structure elements construct a struct and wrap it in a parameter and then send an ItemList of this
     * parameter Then process the results and return the commandSuccess status.
     *
     * @param cmdInList struct elements of the command
     * @param controllerRefs destination references of the command
     * @return the status code of the command
     */
    private int sendActionQCmd(ArrayList<StructElement> cmdInList, ArrayList<ListElement> controllerRefs)
    {

        Struct cmdStruct = new Struct();
        com.rennovio.domain.command.Parameter cmdInParm = new com.rennovio.domain.command.Parameter();
        // The field struct is sent under parameter 30, followed by the destination list under
        // parameter 14.
        cmdInParm.setId(COMMON_LOAD_DATA_CMDPARM);
        Data data = new Data();
        int result = 0;

        cmdStruct.setStructElement(cmdInList);
        data.setStruct(cmdStruct);
        cmdInParm.setData(data);

        com.rennovio.domain.command.Parameter itemListParm = new com.rennovio.domain.command.Parameter();
        itemListParm.setId(DESTINATION_CMDPARM);

        com.rennovio.domain.core.List list = new com.rennovio.domain.core.List();
        list.setListElement(controllerRefs);
        Data listData = new Data();
        listData.setList(list);
        itemListParm.setData(listData);

        Command cmd = new Command();
        // The command is sent with id "5630", and the service call's first argument is an empty
        // string.
        cmd.setId("5630");

        ArrayList<com.rennovio.domain.command.Parameter> listParams =
                new ArrayList<com.rennovio.domain.command.Parameter>(2);
        listParams.add(cmdInParm);
        listParams.add(itemListParm);
        ParameterList cmdInParmList = new ParameterList();
        cmdInParmList.setParameter(listParams);
        cmd.setParameters(cmdInParmList);

        try
        {
            Command gotCmd =
                    ItemMonitoringAndCommandingWS.sendCommand("",cmd);

            if (gotCmd != null)
            {

                com.rennovio.domain.core.Error err = gotCmd.getError();

                // A returned error's code becomes the result directly.
                if (err != null)
                {
                    result = err.getCode();
                }
                else
                {


                    Iterator<?> itr = null;



                    // Without an error, the result comes from the reply's parameters; if there are
                    // none, the result stays 0 and counts as success.
                    if ((gotCmd.getParameters() != null) && (gotCmd.getParameters().getParameter() != null))
                    {
                        itr = gotCmd.getParameters().getParameter().iterator();
                    }

                    Parameter outCmdParm = null;
                    Data outData = null;
                    // With several reply parameters, the last one decides: a missing unsigned
                    // short sets OPERATIONAL_PROBLEM, which a later parameter's value can
                    // overwrite.
                    while ((itr != null) && (itr.hasNext()))
                    {

                        Object obj = itr.next();
                        if (obj instanceof com.rennovio.domain.command.Parameter)
                        {
                            outCmdParm = (Parameter)obj;
                            outData = outCmdParm.getData();
                            // A parameter with null data throws here, and the catch below maps
                            // that to OPERATIONAL_PROBLEM.
                            if (outData.getUnsignedShort() != null)
                            {
                                result = outData.getUnsignedShort().getValue();
                            }
                            else
                            {
                                result = OPERATIONAL_PROBLEM;
                            }

                        }
                    }
                }
            }
            else
            {
                // A null reply counts as a failure.
                result = OPERATIONAL_PROBLEM;
            }

        }
        catch (Throwable e)
        {
            // Any throwable, errors included, is logged and turned into OPERATIONAL_PROBLEM, so
            // finish shows an error box and nothing propagates.
            logger.error("Load wizard communication error: " + e);
            logger.error(e);
            result = OPERATIONAL_PROBLEM;
        }
        return result;
    }

    /**
     * Returns false in commanding use; otherwise it returns true only if finish ran and every
     * request returned 0.
     */
    public boolean displayActionQ()
    {

        if( isForCommanding)
        {
            return false;
        }
        return completedSuccessfully;
    }

    /**
     * Releases the selection and page references, after which move, finish and setIsForCommanding
     * can no longer be used.
     */
    @Override
    public void cleanUp()
    {

        // free up ArrayList space.
        if (selectedNodeList != null)
        {
            // selectedNodeList may be the same object as preSelectedItems, so clearing it can also
            // empty the caller's list.
            selectedNodeList.clear();
            selectedNodeList = null;
        }

        actionPanel = null;
        selectDevicesPanel = null;
        loginPage = null;
        summaryPage = null;

        if (preSelectedItems != null)
        {
            // preSelectedItems is cleared in place, which also empties the list the caller passed
            // to the constructor.
            preSelectedItems.clear();
        }
        if (selectionClasses != null)
        {
            selectionClasses.clear();
        }

        super.cleanUp();
    }

    /**
     * Method called to distinguish if the panel is for commanding or not.
     */
    public void setIsForCommanding()
    {
        // Must be called after initialize, because it forwards to actionPanel, which initialize
        // assigns.
        this.isForCommanding = true;
        this.actionPanel.setIsForCommanding();
    }
}
