/*
 * Runs a multi-step wizard that schedules upload, download, synchronize, upgrade and patch loads
 * for selected devices and sends them as load commands. changeLoadType rebuilds the step sequence
 * for an operation bit set. move refreshes page texts and device classes after a type change and
 * passes data between pages as steps are entered or left. finish assembles numbered struct
 * elements and sends one or more commands per credential group. The page references, the loadType
 * bits and the login and summary step numbers are shared by these methods, so initialize must run
 * first and changeLoadType must run before a new type reaches move and finish. Command results are
 * reduced to the first non-zero error code, which is shown in an error box.
 */
package com.rennovio.metasys.ui.wizard.loadWizard;

import com.rennovio.domain.command.Command;
import com.rennovio.domain.command.Parameter;
import com.rennovio.domain.command.ParameterList;
import com.rennovio.domain.core.BooleanPointer;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.ListElement;
import com.rennovio.domain.core.LongPointer;
import com.rennovio.domain.core.ShortPointer;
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
import com.rennovio.metasys.ui.component.DeviceCapabilityConstants;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.actionq.ActionQOperation;
import com.rennovio.metasys.ui.component.actionq.ActionQOperationToCmdMapping;
import com.rennovio.metasys.ui.component.certificatemanagement.CertificateManagementController;
import com.rennovio.metasys.ui.component.certificatemanagement.CertificateManagementUtil;
import com.rennovio.metasys.ui.wizard.AbstractSelectDevicesPage;
import com.rennovio.metasys.ui.wizard.DefaultWizardPage;
import com.rennovio.metasys.ui.wizard.LayeredPanel;
import com.rennovio.metasys.ui.wizard.LoadWizardLoadSchedulePage;
import com.rennovio.metasys.ui.wizard.LoadWizardLoadSchedulePageSCTC;
import com.rennovio.metasys.ui.wizard.LoadWizardPairingPage;
import com.rennovio.metasys.ui.wizard.LoadWizardSummaryPage;
import com.rennovio.metasys.ui.wizard.WizardLoadLoginPage;
import com.rennovio.metasys.ui.wizard.WizardSelectDevicesPage;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.util.Credentials;
import com.rennovio.metasys.util.MetasysVersion;
import com.rennovio.metasys.util.NodeUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Keeps the wizard's pages in the LayeredPanel by step number and also holds a typed reference to
 * each one, so pages can be removed from one step and re-added at another without losing their
 * state.
 */
public class LoadWizardDataPanel
    extends LayeredPanel
{
    private final static Logger logger = LogManager.getLogger(LoadWizardDataPanel.class);
    /**
     * Fixed step numbers for the intro, device, schedule and communication pages; the login,
     * repeat, pairing and summary positions depend on the layout chosen in changeLoadType.
     */
    private static final int LOAD_INTRO_PAGE = 1;
    private static final int LOAD_SELECT_DEVICES_PAGE = 2;
    private static final int LOAD_SCHEDULE_PAGE = 3;
    private static final int LOAD_CHANGE_DEV_PAGE = 4;

    /**
     * Highest step at construction: it is passed to setLastStep and to most page constructors, yet
     * the pairing page itself joins the sequence only in the download layout.
     */
    private static final int LOAD_PAIRING_PAGE = 6;
    /**
     * Starts at step 4, the upload layout built by initialize; changeLoadType sets it to
     * load_Summary_Page minus 1 or minus 2, giving 4 or 5.
     */
    private int             load_Login_Page = LOAD_CHANGE_DEV_PAGE;
    /**
     * Step 5 holds the repeat page only for uploads; in the download layout the login page sits at
     * 5, which move relies on when it copies override values.
     */
    private static final int LOAD_REPEAT_PAGE = 5;

    /**
     * Parameter ids used by the static sendActionQCmd: one parameter carries the load data struct,
     * the other the destination list.
     */
    private static final int COMMON_LOAD_DATA_CMDPARM = 30;
    private static final int DESTINATION_CMDPARM = 14;
    /**
     * Code returned for any local failure: a null response, a response parameter without an
     * unsigned short, or a thrown exception.
     */
    private static final int OPERATIONAL_PROBLEM = 32793;
    private static final String EMPTY_STRING = "";

    /**
     * Starts at step 6 for the upload layout; changeLoadType sets it to 5 for sync, upgrade and
     * patch, 6 for upload and 7 for download. Its removal loop reads it first, so it must still
     * hold the old value when that loop runs.
     */
    private int load_Summary_Page = LOAD_PAIRING_PAGE;
    /**
     * Last selection read from the device page; finish passes it to the certificate expiration
     * checks.
     */
    private List<NavNode> deviceList;
    /**
     * Bit set of ActionQOperation flags, tested with All, Any and Only. This default of Upload,
     * Objects and Security is also compared by exact equality in the page checks of move.
     */
    private long                     loadType = ActionQOperation.Upload.getValue()
                                                | ActionQOperation.Objects.getValue()
                                                | ActionQOperation.Security.getValue();
    /**
     * Set by changeLoadType and cleared by move, so the texts and selection classes are rebuilt
     * once per type change and not on every step.
     */
    private boolean                  updateText = true;

    /**
     * Typed references kept apart from the panel's page table, because changeLoadType removes
     * pages from the table and re-adds these same objects. changeDevPage and pairingPage are
     * created in initialize but enter the table only in the download layout.
     */
    private LoadWizardIntroPage introPage = null;
    private AbstractSelectDevicesPage selDevPage = null;
    private LoadWizardLoadSchedulePage  schedPage = null;
    private LoadWizardCommunicationsOptions changeDevPage = null;
    private WizardLoadLoginPage loginPage = null;
    private LoadWizardPairingPage pairingPage = null;
    private LoadWizardSummaryPage summaryPage = null;
    private UploadWizardRepeatPage         repeatPage = null;

    /**
     * Summary page type chosen in move; move also copies it into NodeUtil.Loadtype on every step.
     */
    private LoadWizardSummaryPage.LoadType loadTypeEnum = LoadWizardSummaryPage.LoadType.Upload;

    /**
     * Selection restored into the device tree on each move; it starts as the caller's list and is
     * replaced by a copy of the current selection every time move runs.
     */
    private ArrayList<NavNode> preSelectedItems;
    /**
     * Set only when finish reaches its success return; read through displayActionQ.
     */
    private boolean completedSuccessfully = false;
    /**
     * Set by move for sync and download types; decides whether the summary reports a reset
     * requirement.
     */
    private boolean checkForResetReqd = false;
    private String resetReqdText = null;
    /**
     * Device classes allowed in the tree: all device types for most loads, patchable types for
     * Upgrade with only Code. The download branch of move filters a clone, so this list keeps
     * every type.
     */
    private ArrayList<Integer> selectionClasses;
    private ArrayList<Integer> patchSelectionClasses;

    /**
     * Full navigation list from the caller, scanned by checkTreeContainsADS to decide whether the
     * spaces and equipment option is enabled.
     */
    private ArrayList<NavNode> allItems;

    /**
     * Handed to CertificateManagementUtil each time finish checks certificate expiration before a
     * certificate download.
     */
    private CertificateManagementController controller = new CertificateManagementController();

    /**
     * Only stores the lists. No pages exist until initialize runs, and move and finish throw while
     * the page fields are still null.
     */
    public LoadWizardDataPanel( final int currentPage, final ArrayList<NavNode> items, final ArrayList<NavNode> allItems )
    {
        super( currentPage );
        // Fixes the last step at 6, the pairing step number, whatever layout changeLoadType later
        // chooses.
        super.setLastStep( LOAD_PAIRING_PAGE );

        preSelectedItems = items;
        this.allItems = allItems;
    }

    /**
     * Builds the upload layout: placeholder at step 0, intro 1, device selection 2, schedule 3,
     * login 4, repeat 5, summary 6. The other methods read the page fields it fills, so it must
     * run first.
     */
    public void initialize()
    {
        if ( logger.isInfoEnabled() )
        {
            logger.info( LangStringResources.getString( "loadWizard.initialize" ) );
        }

        // Step 0 holds a DefaultWizardPage ahead of the intro page; changeLoadType never removes
        // it, because its removal loop stops above step 1.
        addPage( new DefaultWizardPage( LOAD_PAIRING_PAGE, this ), 0 );

        addPage( MetasysComponentFactory.instance().createLoadWizardIntroPage( this ), LOAD_INTRO_PAGE );
        // Reads the page back by step number so the field refers to the very object stored in the
        // table; the cast needs the factory to return a LoadWizardIntroPage.
        introPage = (LoadWizardIntroPage)getPage( LOAD_INTRO_PAGE );

        addPage( new WizardSelectDevicesPage( LOAD_PAIRING_PAGE, this ), LOAD_SELECT_DEVICES_PAGE );
        selDevPage = (WizardSelectDevicesPage)getPage( LOAD_SELECT_DEVICES_PAGE );

        // Config service mode in a cloud deployment uses the SCTC schedule page. The cast to
        // LoadWizardLoadSchedulePage a few lines down only succeeds if that variant is a subtype
        // of it.
        if(MetasysProperties.serviceModeIsConfig() && FrameworkProperties.isCloudDeployment())
            addPage(new LoadWizardLoadSchedulePageSCTC(LOAD_PAIRING_PAGE, this), LOAD_SCHEDULE_PAGE);
        else
            addPage(new LoadWizardLoadSchedulePage(LOAD_PAIRING_PAGE, this), LOAD_SCHEDULE_PAGE);

        // Created but not added here; only the download branch of changeLoadType places it at step
        // 4. The login page still receives it so it can read the communication options.
        changeDevPage = new LoadWizardCommunicationsOptions( LOAD_PAIRING_PAGE, this );
        schedPage = (LoadWizardLoadSchedulePage)getPage( LOAD_SCHEDULE_PAGE );

        addPage( new WizardLoadLoginPage( LOAD_PAIRING_PAGE, this ), load_Login_Page );
        loginPage = (WizardLoadLoginPage)getPage( load_Login_Page );
        // Upload mode matches the default loadType, so the wizard is consistent before any type
        // change.
        loginPage.setLoginMode( WizardLoadLoginPage.LoginMode.Upload );
        loginPage.setCommunicationOptions( changeDevPage );

        // Created with step 7, one above the pairing step, and kept out of the table until a
        // download layout is chosen.
        pairingPage = new LoadWizardPairingPage( LOAD_PAIRING_PAGE + 1, this );
        addPage( new UploadWizardRepeatPage( LOAD_PAIRING_PAGE, this ), LOAD_REPEAT_PAGE );
        repeatPage = (UploadWizardRepeatPage)getPage( LOAD_REPEAT_PAGE );

        addPage( new LoadWizardSummaryPage(), load_Summary_Page );
        summaryPage = (LoadWizardSummaryPage)getPage( load_Summary_Page );

        // Both class lists are filled once here, so replaceSelectDevicesPage and move can switch
        // between all device types and patchable types without asking NodeUtil again.
        selectionClasses = new ArrayList<Integer>();
        patchSelectionClasses = new ArrayList<Integer>();

        selectionClasses.addAll( NodeUtil.getDeviceTypes() );
        patchSelectionClasses.addAll( NodeUtil.getPatchableDeviceTypes() );

        selDevPage.setSelectionClasses(selectionClasses);
        // Fills the tree with the caller's preselected nodes, then hands the resulting selection
        // to the login page so both match from the start.
        selDevPage.populateTree( preSelectedItems, 4 );
        loginPage.setSelectedItems( selDevPage.getSelectedItems() );
    }
    /**
     * Rebuilds the step sequence for a new operation bit set. Steps 2 up to the old summary step
     * are removed, the device page may be swapped, then pages are re-added in the layout of the
     * first matching branch. Example for Download: change dev 4, login 5 (7 minus 2), pairing 6,
     * summary 7. If no branch matches, only the summary page is re-added, at its previous step.
     */
    public void changeLoadType(final long loadType )
    {
        // Uses the old load_Summary_Page, so every page of the previous layout above the intro
        // page is removed before the new numbers are set.
        for (int i = load_Summary_Page; i > LOAD_INTRO_PAGE; --i)
        {
            removePage( i );
        }

        // The swap must happen before the branches below add selDevPage, so that the new page is
        // the one placed at step 2. Leaving an upgrade restores a plain WizardSelectDevicesPage
        // only when the current page is the upgrade variant.
        if ( ActionQOperation.All(loadType, ActionQOperation.Upgrade) )
        {
            replaceSelectDevicesPage( new SelectUpgradeDevicesPage( this, loadType ), loadType );
        }
        else if ( selDevPage instanceof SelectUpgradeDevicesPage )
        {
            replaceSelectDevicesPage( new WizardSelectDevicesPage( 0, this ), loadType );
        }
        
        // Branch order decides the layout when several flags are set: Synchronize is tested before
        // Download and Upload, and the two Only tests for Upgrade come last.
        if ( ActionQOperation.All(loadType, ActionQOperation.Synchronize) )
        {
            // Sync layout: devices 2, schedule 3, login 4, summary 5, with no repeat,
            // communication or pairing pages.
            load_Summary_Page = LOAD_REPEAT_PAGE;
            load_Login_Page = load_Summary_Page - 1;
            addPage( selDevPage, LOAD_SELECT_DEVICES_PAGE );
            addPage( schedPage, LOAD_SCHEDULE_PAGE );
            addPage( loginPage, load_Login_Page );
            loginPage.setLoginMode( WizardLoadLoginPage.LoginMode.Sync );
        }
        else if ( ActionQOperation.All(loadType, ActionQOperation.Download ) )
        {
            // Download layout has the most steps: communication options at 4, login at 5, pairing
            // at 6, summary at 7.
            load_Summary_Page = LOAD_PAIRING_PAGE + 1;
            load_Login_Page = load_Summary_Page - 2;
            addPage( selDevPage, LOAD_SELECT_DEVICES_PAGE );
            addPage( schedPage, LOAD_SCHEDULE_PAGE );
            addPage( changeDevPage, LOAD_CHANGE_DEV_PAGE );
            addPage( loginPage, load_Login_Page );
            addPage( pairingPage, LOAD_PAIRING_PAGE );
            
            // Code download has its own login mode when both the Download and Code flags are set.
            if ( ActionQOperation.All( loadType, ActionQOperation.Download, ActionQOperation.Code ) )
            {
                loginPage.setLoginMode( WizardLoadLoginPage.LoginMode.CodeDownload );
            }
            else
            {
                loginPage.setLoginMode( WizardLoadLoginPage.LoginMode.Download );
            }           
        }
        else if ( ActionQOperation.All(loadType, ActionQOperation.Upload ) )
        {
            // Upload layout is the one initialize builds: login 4, repeat 5, summary 6.
            load_Summary_Page = LOAD_PAIRING_PAGE;
            load_Login_Page = load_Summary_Page - 2;
            addPage( selDevPage, LOAD_SELECT_DEVICES_PAGE );
            addPage( schedPage, LOAD_SCHEDULE_PAGE );
            addPage( loginPage, load_Login_Page );
            addPage( repeatPage, LOAD_REPEAT_PAGE );
            loginPage.setLoginMode( WizardLoadLoginPage.LoginMode.Upload );
        }
        else if ( ActionQOperation.Only(loadType, ActionQOperation.Upgrade, ActionQOperation.Code ) )
        {
            // Patch layout uses the same numbering as sync, with the login page in Patch mode.
            load_Summary_Page = LOAD_REPEAT_PAGE;
            load_Login_Page = load_Summary_Page - 1;
            addPage( selDevPage, LOAD_SELECT_DEVICES_PAGE );
            addPage( schedPage, LOAD_SCHEDULE_PAGE );
            addPage( loginPage, load_Login_Page );
            loginPage.setLoginMode( WizardLoadLoginPage.LoginMode.Patch );
        }
        else if ( ActionQOperation.Only(loadType, ActionQOperation.Upgrade, ActionQOperation.SupervisoryDevices ) )
        {
            // Supervisory upgrade layout, numbered like sync, with the login page in DeviceUpgrade
            // mode.
            load_Summary_Page = LOAD_REPEAT_PAGE;
            load_Login_Page = load_Summary_Page - 1;
            addPage( selDevPage, LOAD_SELECT_DEVICES_PAGE );
            addPage( schedPage, LOAD_SCHEDULE_PAGE );
            addPage( loginPage, load_Login_Page );
            loginPage.setLoginMode( WizardLoadLoginPage.LoginMode.DeviceUpgrade );
        }
        // The summary page goes in last, at the step the branch chose. loadType and updateText are
        // stored afterwards, so the next move rebuilds texts for the new type.
        addPage( summaryPage, load_Summary_Page );
        this.loadType = loadType;
        updateText = true;
    }

    /**
     * Swaps the device page while keeping the current selection. The selected nodes are copied
     * first, since the new page starts empty; the new page then gets the class list for the type
     * and is filled with the copy. Adding the new page to the table is left to changeLoadType.
     */
    private void replaceSelectDevicesPage( final AbstractSelectDevicesPage newPage, final long loadType )
    {
        // Remember the old selection
        ArrayList<NavNode> selectedList = new ArrayList<NavNode>();
        selectedList.addAll( selDevPage.getSelectedItems() );

        // Replace the device selection page
        selDevPage = newPage;

        // Upgrade with only Code gets the patchable classes; every other type, supervisory upgrade
        // included, gets the full device class list.
        if ( ActionQOperation.Only( loadType, ActionQOperation.Upgrade, ActionQOperation.Code ) )
        {
            selDevPage.setSelectionClasses( patchSelectionClasses );
        }
        else
        {
            selDevPage.setSelectionClasses( selectionClasses );
        }

        // Put the old selection into the tree
        selDevPage.populateTree( selectedList, 4 );
    }

    /**
     * For any type with the Download flag, the pairing page receives the current
     * credential-to-device map, with false as the flag, before the base validation runs; move
     * makes the same call with true on entering the pairing step.
     */
    @Override
    public void updateValidation()
    {
        if ( ActionQOperation.Any(loadType, ActionQOperation.Download ) )
        {
            Map<Credentials,List<NavNode>> credentialDeviceMap = loginPage.getCredentialDeviceMap();
            pairingPage.setDeviceCredentials(credentialDeviceMap, false);
        }
        super.updateValidation();
    }

    /**
     * Runs on every step change. It records the selection, rebuilds type-specific texts once after
     * a type change and checks that all pages exist. It then passes data between pages according
     * to the step being entered or left, builds the summary when the summary step is reached, and
     * calls the base move last.
     */
    @Override
    public void move( final StepTransitionEvent e )
    {
        if ( logger.isInfoEnabled() )
        {
            logger.info( new StringBuffer( LangStringResources.getString( "loadWizard.move_" ) ).append( e ).toString() );
        }
        Vector<NavNode> listOfDevice = selDevPage.getSelectedItems();

        // The copy is put back into the tree further down, after the selection classes may have
        // changed, so the user's picks survive the rebuild.
        preSelectedItems = new ArrayList<NavNode>( listOfDevice );

        // Runs on every move, before the texts are rebuilt, so the intro page's spaces and
        // equipment option always reflects the full item list.
        checkTreeContainsADS();

        if ( updateText )
        {
            updateText = false;
            // Each branch sets the reset flag, the summary type, the selection classes and the
            // instruction and schedule text keys. The order differs from changeLoadType: here both
            // Upgrade tests come before Upload and Download.
            if ( ActionQOperation.All(loadType, ActionQOperation.Synchronize) )
            {
                checkForResetReqd = true;
                loadTypeEnum = LoadWizardSummaryPage.LoadType.Sync;
                // Sync first refills the tree with an empty list under the sync-capable classes;
                // the later populateTree call with preSelectedItems fills it again.
                ArrayList<NavNode> selectedList = new ArrayList<NavNode>();
                selDevPage.setTreeForLocalApplDownload( false );
                selDevPage.setSelectionClasses( (ArrayList<Integer>) NodeUtil.getDeviceTypesSupportingSynchronize() );
                selDevPage.populateTree( selectedList, 4 );
                selDevPage.setWizardSelDevText( LangStringResources.getString( "loadWizard.SyncloadSelDevInstruction" ),
                    LangStringResources.getString( "loadWizard.SelectDevices" ), //$NON-NLS-1$
                    LangStringResources.getString( "loadWizard.SelDevError" ) ); //$NON-NLS-1$
                schedPage.setLoadWizardSchedText( "loadWizard.LabelSyncloadText", //$NON-NLS-1$
                    "loadWizard.SyncloadNow", //$NON-NLS-1$
                    "loadWizard.SynchronizeSchedule", "loadWizard.LoadSchedule" ); //$NON-NLS-1$ //$NON-NLS-2$
            }
            else if ( ActionQOperation.Only(loadType, ActionQOperation.Upgrade, ActionQOperation.SupervisoryDevices) )
            {
                checkForResetReqd = false;
                loadTypeEnum = LoadWizardSummaryPage.LoadType.Upgrade;
                selDevPage.setTreeForLocalApplDownload( false );
                selDevPage.setSelectionClasses( selectionClasses );
                selDevPage.setWizardSelDevText( LangStringResources.getString( "loadWizard.UpgradeSelDevInstruction" ),
                    LangStringResources.getString( "loadWizard.SelectDevices" ), //$NON-NLS-1$
                    LangStringResources.getString( "loadWizard.SelDevError" ) ); //$NON-NLS-1$
                schedPage.setLoadWizardSchedText( "loadWizard.LabelUpgradeText", "loadWizard.UpgradeNow", //$NON-NLS-1$ //$NON-NLS-2$
                    "loadWizard.UpgradeSchedule", "loadWizard.LoadSchedule" ); //$NON-NLS-1$ //$NON-NLS-2$
            }
            else if ( ActionQOperation.Only( loadType, ActionQOperation.Upgrade, ActionQOperation.Code ) )
            {
                checkForResetReqd = false;
                loadTypeEnum = LoadWizardSummaryPage.LoadType.Patch;
                selDevPage.setTreeForLocalApplDownload( false );
                selDevPage.setSelectionClasses( patchSelectionClasses );
                selDevPage.setWizardSelDevText( LangStringResources.getString( "loadWizard.PatchSelDevInstruction" ), //$NON-NLS-1$
                    LangStringResources.getString( "loadWizard.SelectDevices" ), //$NON-NLS-1$
                    LangStringResources.getString( "loadWizard.SelDevPatchError" ) ); //$NON-NLS-1$
                schedPage.setLoadWizardSchedText( "loadWizard.LabelUpgradeText", "loadWizard.UpgradeNow", //$NON-NLS-1$ //$NON-NLS-2$
                    "loadWizard.UpgradeSchedule", "loadWizard.LoadSchedule" ); //$NON-NLS-1$ //$NON-NLS-2$
            }
            else if ( ActionQOperation.All(loadType, ActionQOperation.Upload) )
            {
                // Upload instructions are the base instruction, a blank line, the options heading,
                // two spaces, then the option texts joined by ", ".
                StringBuffer loadSelectInstructions = new StringBuffer( LangStringResources.getString( "loadWizard.UploadSelDevInstruction" ) ); //$NON-NLS-1$
                checkForResetReqd = false;
                loadTypeEnum = LoadWizardSummaryPage.LoadType.Upload;
                selDevPage.setTreeForLocalApplDownload( false );
                selDevPage.setSelectionClasses( selectionClasses );

                // count tells whether an option has already been written: count++ != 0 is false
                // only for the first option, so no separator goes before it. Example: with
                // Security set and no certificates, the text ends with the security option, ", ",
                // then the no-certificates option.
                int count = 0;

                loadSelectInstructions.append( '\n' );
                loadSelectInstructions.append( '\n' );
                loadSelectInstructions.append( LangStringResources.getString( "loadWizard.SummaryUploadOptions" ) ); //$NON-NLS-1$
                loadSelectInstructions.append( "  " ); //$NON-NLS-1$

                // Option texts are added only when both Upload and Objects are set; otherwise the
                // heading is followed by nothing.
                if ( ActionQOperation.All(loadType, ActionQOperation.Upload, ActionQOperation.Objects) )
                {
                    if ( ActionQOperation.Any(loadType, ActionQOperation.FieldControllerCaf) )
                    {
                        if (count++ != 0) {
                            loadSelectInstructions.append( ", " ); //$NON-NLS-1$
                        }
                        loadSelectInstructions.append( LangStringResources.getString( "loadWizard.SummaryOptionsSupervisoryAndFieldControllers" ) ); //$NON-NLS-1$
                    }

                    if ( ActionQOperation.Any(loadType, ActionQOperation.Security) ) {

                        if (count++ != 0) {
                            loadSelectInstructions.append( ", " ); //$NON-NLS-1$
                        }

                        loadSelectInstructions.append( LangStringResources.getString( "loadWizard.SummaryOptionsSecurity" ) ); //$NON-NLS-1$

                    } else {
                        if (count++ != 0) {
                            loadSelectInstructions.append( ", " ); //$NON-NLS-1$
                        }
                        loadSelectInstructions.append( LangStringResources.getString( "loadWizard.SummaryOptionsNoSecurity" ) ); //$NON-NLS-1$
                    }

                    if ( ActionQOperation.Any(loadType, ActionQOperation.HTTPSCertificates) ) {
                        if (count++ != 0) {
                            loadSelectInstructions.append( ", " ); //$NON-NLS-1$
                        }
                        loadSelectInstructions.append( LangStringResources.getString( "loadWizard.SummaryOptionsCertificates" ) ); //$NON-NLS-1$

                        // HTTPS certificate uploads limit the tree to supervisory device types,
                        // with class ids 610 and 611 removed.
                        ArrayList<Integer> classes = (ArrayList< Integer >) NodeUtil
                            .getSupervisoryDeviceTypes();
                        classes.remove( Integer.valueOf( 610 ) );
                        classes.remove( Integer.valueOf( 611 ) );
                        selDevPage.setSelectionClasses( classes );
                    }
                    else {
                        if (count++ != 0) {
                            loadSelectInstructions.append( ", " ); //$NON-NLS-1$
                        }
                        loadSelectInstructions.append( LangStringResources.getString( "loadWizard.SummaryOptionsNoCertificates" ) ); //$NON-NLS-1$
                    }
                }

                selDevPage.setWizardSelDevText( loadSelectInstructions.toString(), LangStringResources.getString( "loadWizard.SelectDevices" ), //$NON-NLS-1$
                    LangStringResources.getString( "loadWizard.SelDevError" ) ); //$NON-NLS-1$
                schedPage.setLoadWizardSchedText( "loadWizard.LabelUploadText", "loadWizard.UploadNow", //$NON-NLS-1$ //$NON-NLS-2$
                    "loadWizard.UploadSchedule", "loadWizard.LoadSchedule" ); //$NON-NLS-1$ //$NON-NLS-2$
            }
            else if ( ActionQOperation.All(loadType, ActionQOperation.Download) )
            {
                // Download instructions are built the same way under the load options heading,
                // with the code download option written first when Code is set.
                StringBuffer loadSelectInstructions = new StringBuffer( LangStringResources.getString( "loadWizard.DownloadSelDevInstruction" ) ); //$NON-NLS-1$
                checkForResetReqd = true;
                loadTypeEnum = LoadWizardSummaryPage.LoadType.Download;

                int count = 0;

                loadSelectInstructions.append( '\n' );
                loadSelectInstructions.append( '\n' );
                loadSelectInstructions.append( LangStringResources.getString( "loadWizard.SummaryLoadOptions" ) ); //$NON-NLS-1$
                loadSelectInstructions.append( "  " ); //$NON-NLS-1$

                if ( ActionQOperation.All(loadType, ActionQOperation.Code ) )
                {
                    if (count++ != 0) {
                        loadSelectInstructions.append( ", " ); //$NON-NLS-1$
                    }
                    loadSelectInstructions.append( LangStringResources.getString( "loadWizard.SummaryOptionsCodeDownload" ) ); //$NON-NLS-1$
                }

                // Each option chosen on the intro page adds one class list; the tree may then show
                // only classes found in all of them.
                ArrayList<ArrayList<Integer>> classesList = new ArrayList<ArrayList<Integer>>();

                if ( introPage.isSpacesEquipmentSelected() )
                {
                    // Class id 769 is taken out of the server device types before the list is used
                    // as a filter.
                    ArrayList<Integer> spaceEquipClasses = (ArrayList< Integer >) NodeUtil.getServerDeviceTypes();
                    spaceEquipClasses.remove( Integer.valueOf( 769 ) );
                    classesList.add( spaceEquipClasses );
                }
                if ( introPage.isCertificateOptionSelected() ) {
                    classesList.add( (ArrayList< Integer >) NodeUtil.getDeviceTypesSupportingCertificates() );
                }
                if ( introPage.isCodeDownloadOptionSelected() ) {
                    classesList.add( (ArrayList< Integer >) NodeUtil.getDeviceTypesSupportingCodeDownload() );
                }

                // Intersects a clone, so selectionClasses keeps every device type for later type
                // changes. Example: classes {A, B, C} with a certificate list {B, C, D} and a code
                // list {C} leave {C}; with no options chosen the full list remains.
                ArrayList<Integer>  masterList = (ArrayList<Integer>) selectionClasses.clone();
                for ( ArrayList<Integer> tempList : classesList )
                {
                    masterList.retainAll( tempList );
                }

                selDevPage.setSelectionClasses(masterList);
                selDevPage.setTreeForLocalApplDownload( false );

                // Unlike the upload text, security and certificates are always written here, each
                // in either its present or its absent form.
                if ( !ActionQOperation.All(loadType, ActionQOperation.Security) ) {
                    if (count++ != 0) {
                        loadSelectInstructions.append( ", " ); //$NON-NLS-1$
                    }
                    loadSelectInstructions.append( LangStringResources.getString( "loadWizard.SummaryOptionsNoSecurity" ) ); //$NON-NLS-1$
                } else {
                    if (count++ != 0) {
                        loadSelectInstructions.append( ", " ); //$NON-NLS-1$
                    }
                    loadSelectInstructions.append( LangStringResources.getString( "loadWizard.SummaryOptionsSecurity" ) ); //$NON-NLS-1$
                }

                if ( !ActionQOperation.All(loadType, ActionQOperation.HTTPSCertificates) ) {
                    if (count++ != 0) {
                        loadSelectInstructions.append( ", " ); //$NON-NLS-1$
                    }
                    loadSelectInstructions.append( LangStringResources.getString( "loadWizard.SummaryOptionsNoCertificates" ) ); //$NON-NLS-1$
                } else {
                    if (count++ != 0) {
                        loadSelectInstructions.append( ", " ); //$NON-NLS-1$
                    }
                    loadSelectInstructions.append( LangStringResources.getString( "loadWizard.SummaryOptionsCertificates" ) ); //$NON-NLS-1$
                }

                selDevPage.setWizardSelDevText( loadSelectInstructions.toString(), LangStringResources.getString( "loadWizard.SelectDevices" ), //$NON-NLS-1$
                    LangStringResources.getString( "loadWizard.SelDevError" ) ); //$NON-NLS-1$
                schedPage.setLoadWizardSchedText( "loadWizard.LabelDownloadText", "loadWizard.DownloadNow", //$NON-NLS-1$ //$NON-NLS-2$
                    "loadWizard.DownloadSchedule", "loadWizard.LoadSchedule" ); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }

        // Throws if any page reference is missing, as after cleanUp. The repeat page is required
        // only when loadType equals exactly the default Upload, Objects and Security set.
        if (
             introPage == null || selDevPage == null || schedPage == null || loginPage == null
                          || changeDevPage == null || pairingPage == null
                          || (loadType == (ActionQOperation.Upload.getValue()
                                           | ActionQOperation.Objects.getValue()
                                           | ActionQOperation.Security.getValue()) && repeatPage == null) || summaryPage == null )
        {
            throw new RuntimeException( LangStringResources.getString( "loadWizard.Non_initialized_page" ) ); //$NON-NLS-1$
        }

        // Puts the selection recorded at the top of this method back into the tree, which may just
        // have been rebuilt.
        selDevPage.populateTree( preSelectedItems, 4 );
        // Entering step 2 sets the license capability check for the current type; the upgrade page
        // variant does not receive it.
        if(e.getTransitionStep() == LOAD_SELECT_DEVICES_PAGE)
        {
            if(selDevPage instanceof WizardSelectDevicesPage)
            {
                ((WizardSelectDevicesPage)selDevPage).setLicenseCapabilityCheck( DeviceCapabilityConstants.getLicenseCapabilityCheck( loadType ) );
            }
        }

        // Leaving the device or intro step hands a copy of the selection to the login page. An
        // upgrade page also passes its chosen version, except when Upgrade and Code are both set.
        if ( e.getCurrentStep() == LOAD_SELECT_DEVICES_PAGE || e.getCurrentStep() == LOAD_INTRO_PAGE)
        {
            deviceList = selDevPage.getSelectedItems();
            if ( selDevPage instanceof SelectUpgradeDevicesPage &&
                !ActionQOperation.All( loadType, ActionQOperation.Upgrade, ActionQOperation.Code ) )
            {
                loginPage.setSelectedItems( new Vector<NavNode>(deviceList),
                    ( (SelectUpgradeDevicesPage)selDevPage ).getUpgradeVersion().doubleValue() );
            }
            else
            {
                loginPage.setSelectedItems( new Vector<NavNode>(deviceList) );
            }
        }
            // Entering step 4 gives the communication options page the selection. This runs in
            // every layout, since changeDevPage exists even when it is not in the table.
            if ( e.getTransitionStep() == LOAD_CHANGE_DEV_PAGE )
            {
                deviceList = selDevPage.getSelectedItems();
                changeDevPage.setLoadInfo(deviceList);
            }
        // Entering step 5 copies the device name and IP overrides to the login page; in the
        // download layout step 5 is the login step, just after the communication options at step
        // 4.
        if ( e.getTransitionStep() == LOAD_REPEAT_PAGE )
        {
            loginPage.setOverrideDeviceName( changeDevPage.getOverrideDevName() );
            loginPage.setOverrideIpAddress( changeDevPage.getOverrideIPAddr() );
        }
        // Entering the pairing step on a download tells the pairing page whether security is part
        // of it and gives it the credential map, with true as the flag.
        if ( ( e.getTransitionStep() == LOAD_PAIRING_PAGE ) && ActionQOperation.Any(
            loadType, ActionQOperation.Download ) )
        {
            pairingPage.setSecurityDownload( ActionQOperation.Any(
                loadType, ActionQOperation.Security ) );
            Map<Credentials,List<NavNode>> credentialDeviceMap = loginPage.getCredentialDeviceMap();
            pairingPage.setDeviceCredentials(credentialDeviceMap, true);
        }
        // On reaching the summary step, picks a text key by type and by one versus several
        // devices, works out the reset text and passes everything to the summary page.
        if ( e.getTransitionStep() == load_Summary_Page )
        {
            String actionQText = null;
            deviceList = selDevPage.getSelectedItems();
            Date resultDate = schedPage.getDate();

            // -1 stays for every type except Upload, which takes the repeat page's value.
            short repeatInterval = -1;

            if ( ActionQOperation.All(loadType, ActionQOperation.Upload) )
            {
                repeatInterval = repeatPage.getRepeat();
            }

            // If no branch below matches, actionQText stays null and reaches the summary page as
            // null.
            if ( deviceList.size() > 1 ) // multiple selection
            {
                if ( ActionQOperation.Only( loadType, ActionQOperation.Upgrade, ActionQOperation.Code ) )
                {
                    actionQText = "loadWizard.SummaryTestPatchMultiple";
                }
                else if ( ActionQOperation.Only(loadType, ActionQOperation.Upgrade, ActionQOperation.SupervisoryDevices) )
                {
                    actionQText = "loadWizard.SummaryTestUpgradeMultiple";
                }
                else if ( ActionQOperation.All(loadType, ActionQOperation.Synchronize) )
                {
                    actionQText = "loadWizard.SummaryTextSyncloadMultiple";
                }
                else if ( ActionQOperation.All(loadType, ActionQOperation.Upload) )
                {
                    actionQText = "loadWizard.SummaryTextUploadMultiple";
                }
                else if ( ActionQOperation.All(loadType, ActionQOperation.Download) )
                {
                    actionQText = "loadWizard.SummaryTextDownloadMultiple";
                }
            }
            else // single device selected
            {
                if ( ActionQOperation.Only( loadType, ActionQOperation.Upgrade, ActionQOperation.Code ) )
                {
                    actionQText = "loadWizard.SummaryTestPatchSingle";
                }
                else if ( ActionQOperation.Only( loadType, ActionQOperation.Upgrade, ActionQOperation.SupervisoryDevices) )
                {
                    // A single supervisory upgrade of a device with class id 448 uses its own text
                    // key; get(0) needs at least one selected device.
                    if ( deviceList.get( 0 ).getClassId().intValue() == 448 )
                    {
                        actionQText = "loadWizard.SummaryTextUpgradeSNCSingle";
                    }
                    else
                    {
                        actionQText = "loadWizard.SummaryTestUpgradeSingle";
                    }
                }
                else if ( ActionQOperation.All(loadType, ActionQOperation.Synchronize) )
                {
                    actionQText = "loadWizard.SummaryTextSyncloadSingle";
                }
                else if ( ActionQOperation.All(loadType, ActionQOperation.Upload) )
                {
                    actionQText = "loadWizard.SummaryTextUploadSingle";
                }
                else if ( ActionQOperation.All(loadType, ActionQOperation.Download) )
                {
                    actionQText = "loadWizard.SummaryTextDownloadSingle";
                }
            }

            // The reset text comes from the first ADS device found, and the loop stops there; with
            // no ADS device it ends empty. The summary's reset flag follows checkForResetReqd
            // alone. With an empty list the loop never runs, and resetReqdText keeps its earlier
            // value.
            if ( checkForResetReqd )
            {
                List< NavNode > list = deviceList;

                for ( ListIterator< NavNode > i = list.listIterator(); i.hasNext(); )
                {
                    NavNode nn = i.next();

                    if ( NodeUtil.isADS( nn ) )
                    {
                        if ( ActionQOperation.All(loadType, ActionQOperation.Synchronize) )
                        {
                            resetReqdText = LangStringResources.getString( "loadWizard.Summary.ResetReqdSynch" );
                        }
                        else if ( ActionQOperation.All(loadType, ActionQOperation.Download) )
                        {
                            resetReqdText = LangStringResources.getString( "loadWizard.Summary.ResetReqdDownload" );
                        }
                        else
                        {
                            resetReqdText = EMPTY_STRING;
                        }
                        break;
                    }
                    else
                    {
                        resetReqdText = EMPTY_STRING;
                    }
                }
                summaryPage.setResetReqd( true );
            }
            else
            {
                resetReqdText = EMPTY_STRING;
                summaryPage.setResetReqd( false );
            }
            summaryPage.updateResetReqdText( resetReqdText );
            // The devices are copied into a new Vector, so the summary holds its own list and not
            // the device page's.
            summaryPage.setSummaryData( actionQText, schedPage.getTimeZone(), resultDate,
                new Vector<NavNode>( deviceList ), repeatInterval, loadTypeEnum, loadType );
        }

        // register loadType for NodeUtil
        NodeUtil.Loadtype = loadTypeEnum;
        // The base move runs only after every page has been given the data for the target step.
        super.move( e );
    }

    /**
     * Builds the common load data as numbered struct elements and sends one or more load commands,
     * depending on the login needs and credential groups. It returns true only when every send
     * reports code zero and no certificate check failed. A non-zero code shows an error box with
     * the first such code.
     */
    @Override
    public boolean finish( final StepTransitionEvent e )
    {
        if ( logger.isInfoEnabled() )
        {
            logger.info( new StringBuffer( LangStringResources.getString( "loadWizard.finish_" ) ).append( e ).toString() );
        }

        // && binds tighter than ||, so loginPage is checked only when loadType equals exactly
        // Upload, Objects, Security and HTTPSCertificates; the intro, device and schedule pages
        // are always checked.
        if ( introPage == null || selDevPage == null || schedPage == null
             || ( loadType == ( ActionQOperation.Upload.getValue()
                                | ActionQOperation.Objects.getValue()
                                | ActionQOperation.Security.getValue() | ActionQOperation.HTTPSCertificates.getValue() ) )
                && loginPage == null )
        {
            throw new RuntimeException( LangStringResources.getString( "loadWizard.Non_initialized_page" ) ); //$NON-NLS-1$
        }

        ArrayList<StructElement> loadDataStruct = new ArrayList<StructElement>();

        StructElement loadDataTypeElem = new StructElement();

        // The build version decides the format of the type element. Example: 10.1 takes the short
        // branch, while 10.2 or 11.0 send the full bit set.
        MetasysVersion metasysVersion = MetasysVersion.parseBuildVersion(MetasysProperties.buildVersion);

        if (metasysVersion.getMajor() > 10 || (metasysVersion.getMajor() == 10 && metasysVersion.getMinor() >= 2)) {
            // From 10.2 on the full load type is sent as an unsigned long.
            loadDataTypeElem.setUnsignedLong(new LongPointer(Long.valueOf(loadType)));
        }
        else {
            // Older builds get a short mapped from the intro page's load type, not from the
            // loadType field.
            short loadType2 = ActionQOperationToCmdMapping.map(introPage.getLoadType());
            loadDataTypeElem.setShortVal(new ShortPointer(new Short(loadType2)));
        }
        // Elements are matched by their index value, not by their place in the list, so most of
        // them can be added in any order.
        loadDataTypeElem.setIndex(Integer.valueOf(1));
        loadDataStruct.add(loadDataTypeElem);

        StructElement dbNameElem = new StructElement();
        dbNameElem.setString(MetasysProperties.getArchiveName());
        dbNameElem.setIndex(Integer.valueOf(2));
        loadDataStruct.add(dbNameElem);

        // pass date as String
        StructElement dateTimeElem = new StructElement();
        // Config service mode sends the scheduled time as a UTC timestamp, other modes as an ISO
        // local date-time string. This element must stay third in the list, because the first
        // credential pass reads it back with get(2).
        if (MetasysProperties.serviceModeIsConfig()) {
            dateTimeElem.setString(DateUtil.getUtcTimeStamp(schedPage.getDate(), TimeZone.getTimeZone("UTC")));
        }
        else {
            dateTimeElem.setString(DateUtil.getISOLocalDateTimeString(schedPage.getDate()));
        }
        dateTimeElem.setIndex(Integer.valueOf(3));
        loadDataStruct.add(dateTimeElem);

        // Only uploads have a repeat value; zero or -1 leaves element 5 out.
        short rptInterval = ActionQOperation.All(loadType, ActionQOperation.Upload) ? repeatPage.getRepeat() : -1;

        if (rptInterval > 0) {
            StructElement rptIntervalElem = new StructElement();
            rptIntervalElem.setShortVal(new ShortPointer(new Short(rptInterval)));
            rptIntervalElem.setIndex(Integer.valueOf(5));
            loadDataStruct.add(rptIntervalElem);
        }

        StructElement initUserElem = new StructElement();

        // Element 10 carries the user name from FrameworkProperties.
        initUserElem.setString(FrameworkProperties.userName);
        initUserElem.setIndex(Integer.valueOf(10));
        loadDataStruct.add(initUserElem);

        // The override name and IP address, elements 8 and 9, are added only when the
        // communication options page returns non-null values.
        String overrideName = changeDevPage.getOverrideDevName();

        if ( overrideName != null )
        {
            StructElement overrideDeviceName = new StructElement();

            overrideDeviceName.setString(overrideName);
            overrideDeviceName.setIndex(Integer.valueOf(8));
            loadDataStruct.add(overrideDeviceName);
        }
        String ipAddress = changeDevPage.getOverrideIPAddr();

        if ( ipAddress != null )
        {
            StructElement overrideIPAddr = new StructElement();

            overrideIPAddr.setString(ipAddress);
            overrideIPAddr.setIndex(Integer.valueOf(9));
            loadDataStruct.add(overrideIPAddr);
        }

        // A supervisory upgrade picked on the upgrade page adds the chosen version string as
        // element 36.
        if ( ( selDevPage instanceof SelectUpgradeDevicesPage ) &&
            ActionQOperation.All(loadType, ActionQOperation.Upgrade, ActionQOperation.SupervisoryDevices) )
        {
             StructElement version = new StructElement();
             version.setString(
                 ( (SelectUpgradeDevicesPage)selDevPage ).getUpgradeVersionStr());
             version.setIndex(Integer.valueOf(36));
             loadDataStruct.add(version);
        }

        // pass timeZoneID
        if ( schedPage.getTimeZoneID() != null ) {
            StructElement timeZoneIDElem = new StructElement();
            timeZoneIDElem.setString( schedPage.getTimeZoneID() );
            timeZoneIDElem.setIndex(Integer.valueOf(38));
            loadDataStruct.add(timeZoneIDElem);
        }

        //pass Locale data
        String locale =
            MetasysProperties.getCurrentLanguage() + "-" + MetasysProperties.getCurrentCountry();
        // Element 59 joins language and country with a hyphen; for example, en and US give en-US.
        StructElement localeElem = new StructElement();
        localeElem.setString(locale);
        localeElem.setIndex(Integer.valueOf(59));
        loadDataStruct.add(localeElem);

        // A null FIPS lock password is sent as an empty string, so element 60 is always present.
        String fipsLockPassword = loginPage.getFipsLockDefaultPassword() == null ? "" : loginPage.getFipsLockDefaultPassword();
        StructElement fipsLockPasswordElem = new StructElement();
        fipsLockPasswordElem.setString(fipsLockPassword);
        fipsLockPasswordElem.setIndex(Integer.valueOf(60));
        loadDataStruct.add(fipsLockPasswordElem);

        // Element 43 is always the string true.
        StructElement silentDownload = new StructElement();
        silentDownload.setString(String.valueOf(true));
        silentDownload.setIndex(Integer.valueOf(43));
        loadDataStruct.add(silentDownload);

        // downloadCommFailed records sends skipped after a failed certificate expiration check;
        // results collects the code of each send.
        boolean downloadCommFailed = false;
        List<Integer> results = new ArrayList<Integer>();
        // Without a login page, the common struct goes out once to every selected device.
        if (loginPage == null) {
            results.add(sendActionQCmd(loadDataStruct, getDestElements()));
        } else {
            // Sending through the site adds element 20 as true, plus the supervisor name and
            // password from the login page at 6 and 7, before any device credentials are added.
            if (loginPage.getCommunicateThruSite()){
                StructElement CommunicateThruSite = new StructElement();
                CommunicateThruSite.setBooleanVal(new BooleanPointer(Boolean.valueOf(true)));
                CommunicateThruSite.setIndex(Integer.valueOf(20));
                loadDataStruct.add(CommunicateThruSite);
                String supervisorName = loginPage.getUserId(true);
                String supervisorPass = loginPage.getPassword(true);
                StructElement supervisorNameElem = new StructElement();
                supervisorNameElem.setString(supervisorName);
                supervisorNameElem.setIndex(Integer.valueOf(6));
                loadDataStruct.add(supervisorNameElem);

                StructElement supervisorPassElem = new StructElement();
                supervisorPassElem.setString(supervisorPass);
                supervisorPassElem.setIndex(Integer.valueOf(7));
                loadDataStruct.add(supervisorPassElem);
            }


            // Device credentials go to indices 6 and 7, or to 40 and 41 for a supervisory upgrade.
            if (loginPage.requiresDeviceLogin())
            {
                Integer usernameIndex = 6;
                Integer passwordIndex = 7;

                if ( ActionQOperation.Only( loadType, ActionQOperation.Upgrade, ActionQOperation.SupervisoryDevices) ) {
                    usernameIndex = 40;
                    passwordIndex = 41;
                }

                Map<Credentials,List<NavNode>> credentialDeviceMap = loginPage.getCredentialDeviceMap();
                Map<NavNode, String> oldPasswordMap = new HashMap<NavNode, String>();

                // The upgrade page's migration devices map each node to an old password, sent as
                // element 53; any other page leaves this map empty.
                if (selDevPage instanceof SelectUpgradeDevicesPage)
                {
                    oldPasswordMap = ( ( SelectUpgradeDevicesPage )selDevPage )
                        .getMigrationDevices();
                }
                // An empty credential map means a single set of credentials from the login page
                // for every selected device, sent in one command.
                if(credentialDeviceMap.isEmpty())
                {
                    String username = loginPage.getUserId(false);
                    String password = loginPage.getPassword(false);
                    StructElement usernameElem = new StructElement();
                    usernameElem.setString(username);
                    usernameElem.setIndex(usernameIndex);
                    loadDataStruct.add(usernameElem);

                    StructElement passwordElem = new StructElement();
                    passwordElem.setString(password);
                    passwordElem.setIndex(passwordIndex);
                    loadDataStruct.add(passwordElem);

                    results.add(sendActionQCmd(loadDataStruct,getDestElements()));
                }
                else
                {
                    // Snapshot of everything added so far; both credential passes start each
                    // command from a copy of it. The copies are shallow, so the same element
                    // objects, including the date and type elements, are shared by every command.
                    ArrayList<StructElement> loadDataStructBeforeParenting = new ArrayList<StructElement>(loadDataStruct);

                    // First pass over the credentials: only site devices are sent, in one command
                    // per credential. Password and old-password elements are added to a fresh copy
                    // of the snapshot, so they do not carry over into later credentials in this loop.
                    for(Credentials credentials: credentialDeviceMap.keySet())
                    {
                        loadDataStruct = new ArrayList<StructElement>(loadDataStructBeforeParenting);
                        List<NavNode> list = credentialDeviceMap.get( credentials );
                        ArrayList<ListElement> dest = new ArrayList<ListElement>(list.size());
                        NavNode nn = null;
                        // Collects every site device of this credential into one destination list
                        // as path,classId. nn ends as the last site device, and only that node is
                        // checked for a migration password and certificate expiry. A credential
                        // with no site devices sends nothing in this pass.
                        for (NavNode naviagationNode: list)
                        {
                            if ( naviagationNode.isSiteDevice() ){
                                nn = naviagationNode;
                                ListElement destElem = new ListElement();
                                destElem.setString(nn.toString() + ","
                                    + nn.getClassId());
                                dest.add(destElem);
                            }
                        }
                        if (nn != null)
                        {
                            if ( oldPasswordMap.containsKey(nn))
                            {
                                StructElement oldPassElem = new StructElement();
                                oldPassElem.setString(oldPasswordMap.get(nn));
                                oldPassElem.setIndex(Integer.valueOf(53));
                                loadDataStruct.add(oldPassElem);
                            }
                            // A credential that needs a password reset adds its old and new
                            // passwords as elements 54 and 55.
                            if(credentials.requiresPasswordReset())
                            {
                                StructElement oldPasswordElem = new StructElement();
                                oldPasswordElem.setString(credentials.getOldPassword());
                                oldPasswordElem.setIndex(Integer.valueOf(54));
                                loadDataStruct.add(oldPasswordElem);

                                StructElement newPasswordElem = new StructElement();
                                newPasswordElem.setString(credentials.getPassword());
                                newPasswordElem.setIndex(Integer.valueOf(55));
                                loadDataStruct.add( newPasswordElem );
                            }

                            // For certificate downloads, a non-zero expiration result marks the
                            // run as failed and skips this credential's send.
                            if(ActionQOperation.All( loadType, ActionQOperation.Download, ActionQOperation.HTTPSCertificates ) )
                            {
                                int isExpired = CertificateManagementUtil.checkDownloadExpiration(this, controller, Arrays.asList(nn));

                                if(isExpired != 0)
                                {
                                    downloadCommFailed = true;
                                    continue;
                                }
                                results.add(sendActionQCmd(loadDataStruct, loadDataTypeElem, usernameIndex, passwordIndex, credentials, dest));
                            }
                            else
                            {
                                // Position 2 is the date element added third. The time is sent
                                // with seconds set to 0 in UTC, then the shared element is changed
                                // to second 21; since the copies share that element, later sends
                                // in this method carry second 21.
                                StructElement schedule = loadDataStruct.get(2);
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(schedPage.getDate());
                                calendar.set(Calendar.SECOND, 0);
                                schedule.setString(DateUtil.getUtcTimeStamp(calendar.getTime(), TimeZone.getTimeZone("UTC")));
                                results.add(sendActionQCmd(loadDataStruct, loadDataTypeElem, usernameIndex, passwordIndex, credentials,dest));
                                calendar.set(Calendar.SECOND, 21);
                                schedule.setString(DateUtil.getUtcTimeStamp(calendar.getTime(), TimeZone.getTimeZone("UTC")));
                            }
                        }
                    }
                    // Second pass over the same credentials. Each starts from a copy of the
                    // snapshot plus any password reset elements, then either sends one command per
                    // device with pairing data or sends the non-site devices.
                    for(Credentials credentials : credentialDeviceMap.keySet())
                    {
                        ArrayList<StructElement> loadDataStructCopy = new ArrayList<StructElement>(loadDataStructBeforeParenting);
                        if(credentials.requiresPasswordReset())
                        {
                            StructElement oldPasswordElem = new StructElement();
                            oldPasswordElem.setString(credentials.getOldPassword());
                            oldPasswordElem.setIndex(Integer.valueOf(54));
                            loadDataStructCopy.add(oldPasswordElem);

                            StructElement newPasswordElem = new StructElement();
                            newPasswordElem.setString(credentials.getPassword());
                            newPasswordElem.setIndex(Integer.valueOf(55));
                            loadDataStructCopy.add(newPasswordElem);
                        }
                        // Parenting applies when the credential asks for it and pairing was not
                        // bypassed; every device of the credential, site or not, then gets its own
                        // command.
                        if(credentials.requiresParenting() && !pairingPage.isPairingBypassed())
                        {
                            ArrayList<StructElement> parentingStruct = new ArrayList<StructElement>(loadDataStructCopy);
                            for(NavNode navNode : credentialDeviceMap.get(credentials))
                            {
                                // Reset to the credential's base for each device, so the site
                                // elements added for the previous device do not pile up.
                                loadDataStructCopy = new ArrayList<StructElement>(parentingStruct);

                                String siteUserId = pairingPage.getSiteUserId();
                                StructElement siteUserIdElem = new StructElement();
                                siteUserIdElem.setString(siteUserId);
                                siteUserIdElem.setIndex(Integer.valueOf(51));
                                loadDataStructCopy.add(siteUserIdElem);

                                String sitePassword = pairingPage.getSitePassword();
                                StructElement sitePasswordElem = new StructElement();
                                sitePasswordElem.setString(sitePassword);
                                sitePasswordElem.setIndex(Integer.valueOf(52));
                                loadDataStructCopy.add(sitePasswordElem);

                                // Finds the first pairing credential whose device list contains
                                // this node and adds its username and password as 40 and 41; with
                                // no match, neither is added.
                                Map<Credentials,List<NavNode>> parentCredentials = pairingPage.getCredentialDeviceMap();
                                for(Credentials siteCredentials : parentCredentials.keySet())
                                {
                                    List<NavNode> siteNodes = parentCredentials.get(siteCredentials);
                                    if(siteNodes.contains(navNode))
                                    {
                                        String username = siteCredentials.getUsername();
                                        StructElement usernameElem = new StructElement();
                                        usernameElem.setString(username);
                                        usernameElem.setIndex(Integer.valueOf(40));
                                        loadDataStructCopy.add(usernameElem);

                                        String password = siteCredentials.getPassword();
                                        StructElement passwordElem = new StructElement();
                                        passwordElem.setString(password);
                                        passwordElem.setIndex(Integer.valueOf(41));
                                        loadDataStructCopy.add(passwordElem);
                                        break;
                                    }
                                }
                                ArrayList<ListElement> xmlDestElem = new ArrayList<ListElement>(1);
                                ListElement listElem = new ListElement();
                                listElem.setString(navNode.toString() + ","
                                    + navNode.getClassId());
                                xmlDestElem.add(listElem);
                                // The expiration check here covers the whole selection recorded by
                                // move, not only this node; a failure skips this device's send.
                                if(ActionQOperation.All( loadType, ActionQOperation.Download, ActionQOperation.HTTPSCertificates ) )
                                {
                                    int isExpired = CertificateManagementUtil.checkDownloadExpiration(this, controller, this.deviceList);

                                    if(isExpired != 0)
                                    {
                                        downloadCommFailed = true;
                                        continue;
                                    }
                                    results.add(sendActionQCmd(loadDataStructCopy, loadDataTypeElem, usernameIndex, passwordIndex, credentials, xmlDestElem));
                                }
                                else
                                    results.add(sendActionQCmd(loadDataStructCopy, loadDataTypeElem, usernameIndex, passwordIndex, credentials, xmlDestElem));
                            }
                        }
                        else
                        {
                            // Base for this credential, used to reset the working list after each
                            // device that is sent alone with a migration password.
                            ArrayList<StructElement> credentialStruct = new ArrayList<StructElement>(loadDataStructCopy);
                            List<NavNode> list = credentialDeviceMap.get(credentials);
                            ArrayList<ListElement> dest = new ArrayList<ListElement>(list.size());
                            // Only non-site devices are handled here; the site devices of a
                            // credential without parenting were sent in the first pass.
                            for (NavNode naviagationNode: list)
                            {
                                if ( !naviagationNode.isSiteDevice() )
                                {
                                    // A device with a migration password is sent alone with
                                    // element 53. The list is then reset to a copy of this
                                    // credential's base, so later adds do not change that base.
                                    if ( oldPasswordMap.containsKey(naviagationNode))
                                    {
                                        StructElement oldPassElem = new StructElement();
                                        oldPassElem.setString(oldPasswordMap.get(naviagationNode));
                                        oldPassElem.setIndex(Integer.valueOf(53));
                                        loadDataStructCopy.add(oldPassElem);
                                        ArrayList<ListElement> destination = new ArrayList<ListElement>();
                                        ListElement destElem = new ListElement();
                                        destElem.setString(naviagationNode.toString() + ","
                                            + naviagationNode.getClassId());
                                        destination.add(destElem);
                                        results.add(sendActionQCmd(loadDataStructCopy, loadDataTypeElem, usernameIndex, passwordIndex, credentials, destination));
                                        loadDataStructCopy = new ArrayList<StructElement>(credentialStruct);
                                        continue;
                                    }
                                    ListElement destElem = new ListElement();
                                    destElem.setString(naviagationNode.toString() + ","
                                        + naviagationNode.getClassId());
                                    dest.add(destElem);
                                }
                            }
                            // Remaining non-site devices without a migration password go out in
                            // one command; nothing is sent if all were sent alone or none were
                            // non-site. The expiration check covers the whole selection.
                            if(!dest.isEmpty()) {
                                if (ActionQOperation.All(loadType, ActionQOperation.Download, ActionQOperation.HTTPSCertificates)) {
                                    int isExpired = CertificateManagementUtil.checkDownloadExpiration(this, controller, this.deviceList);

                                    if (isExpired != 0) {
                                        downloadCommFailed = true;
                                        continue;
                                    }
                                    results.add(sendActionQCmd(loadDataStructCopy, loadDataTypeElem, usernameIndex, passwordIndex, credentials, dest));
                                }
                                else
                                    results.add(sendActionQCmd(loadDataStructCopy, loadDataTypeElem, usernameIndex, passwordIndex, credentials, dest));
                            }
                        }
                    }
                }
            }
            else {   // No device login required
                // Without device login, the common struct goes out once to every selected device,
                // after the expiration check when certificates are being downloaded.
                if(ActionQOperation.All( loadType, ActionQOperation.Download, ActionQOperation.HTTPSCertificates ) )
                {
                    int isExpired = CertificateManagementUtil.checkDownloadExpiration(this, controller, this.deviceList);

                    if(isExpired != 0)
                    {
                        downloadCommFailed = true;
                    }
                    else
                        results.add(sendActionQCmd( loadDataStruct, getDestElements() ));
                }
                else
                    results.add(sendActionQCmd( loadDataStruct, getDestElements() ));
            }
        } // end send action q

        // Only the first non-zero code is reported. Example: results 0, 5, 7 give result 5.
        int result = 0;
        for(Integer res : results) {
            if(res != 0) {
                result = res;
                break;
            }
        }

        if ( result != 0 )
        {
            // The message is the summary error text, a newline, the code's name from the error
            // code dictionary, a space, then the code formatted with the value-in-parenthesis
            // pattern.
            StringBuffer errMessage = new StringBuffer( LangStringResources.getString( "loadWizard.SummaryError" ) );   //$NON-NLS-1$
            errMessage.append( "\n" );
            errMessage.append( DictionaryUtil.getEnumItem( DictionaryUtil.ERROR_CODE_NAMES, result ) );
            errMessage.append( " " ); //$NON-NLS-1$
            Object[] valArgs =
                { Integer.toString( result ) };
            errMessage.append( new MessageFormat( LangStringResources.getString( "loadWizard.valueInParenthesis" ) ).format( valArgs ) );

            WizardUtil.displayErrorBox( this, errMessage.toString() );
            return false;
        }

        // A certificate failure with no error code returns false without an error box here and
        // leaves completedSuccessfully unset.
        if(downloadCommFailed)
            return !downloadCommFailed;
        completedSuccessfully = true;
        return true;
    }

    /**
     * Builds one destination entry per selected node, in the same path,classId form as the
     * credential passes: the node's toString, a comma, then its class id.
     */
    private ArrayList<ListElement> getDestElements()
    {
        List<NavNode> list = selDevPage.getSelectedItems();
        ArrayList<ListElement> dest = new ArrayList<ListElement>(list.size());
        for (int i = 0; i < list.size(); i++) {
            ListElement destElem = new ListElement();
            StringBuffer b = new StringBuffer();
            b.append(list.get(i).toString());
            b.append(",");
            b.append(list.get(i).getClassId().toString());   // class id
            destElem.setString(b.toString());
            dest.add(destElem);
        }
        return dest;
    }

    /**
     * Sends one command for a credential group and returns its code. It rewrites the shared
     * loadDataTypeElem before each send and appends the username and password to the given list,
     * so callers pass a fresh copy each time. Example: Download, with parenting not bypassed and a
     * password reset, sends Download | ParentNAE | ChangeAdminPassword.
     */
    private int sendActionQCmd(final ArrayList<StructElement> loadDataStruct,
                                final StructElement loadDataTypeElem, final Integer usernameIndex,
                                final Integer passwordIndex, final Credentials credentials, final ArrayList<ListElement> dest) {
        long modifiedLoadType = loadType;
        // An empty username sends no credentials. A supervisory upgrade then keeps only Upgrade
        // and SupervisoryDevices and drops every other flag. Other types get loadType back only if
        // the element already holds an unsigned long, so the short format of older builds is left
        // as it is.
        if(credentials.getUsername().isEmpty())
        {
            if ( ActionQOperation.All( loadType, ActionQOperation.Upgrade, ActionQOperation.SupervisoryDevices ) )
            {
                modifiedLoadType = ActionQOperation.Upgrade.getValue() | ActionQOperation.SupervisoryDevices.getValue();
                loadDataTypeElem.setUnsignedLong(new LongPointer( Long.valueOf( modifiedLoadType ) ) );
            }
            else if ( loadDataTypeElem.getUnsignedLong() != null )
            {
                // The shared loadDataTypeElem is set back to the type for this send, so no flags
                // from an earlier send stay in place.
                loadDataTypeElem.setUnsignedLong(new LongPointer( Long.valueOf( modifiedLoadType ) ) );
            }
            return sendActionQCmd(loadDataStruct, dest);
        }
        // With a username, a supervisory upgrade also carries UpgradeSecurity, and the parenting
        // and reset flags are added on top of it.
        if ( ActionQOperation.All( loadType, ActionQOperation.Upgrade, ActionQOperation.SupervisoryDevices ) )
        {
            modifiedLoadType = ActionQOperation.Upgrade.getValue() | ActionQOperation.SupervisoryDevices.getValue()
                        | ActionQOperation.UpgradeSecurity.getValue();
        }
        if(credentials.requiresParenting() && !pairingPage.isPairingBypassed())
        {
            modifiedLoadType |= ActionQOperation.ParentNAE.getValue();
        }
        if(credentials.requiresPasswordReset())
        {
            modifiedLoadType |= ActionQOperation.ChangeAdminPassword.getValue();
        }
        // Written on the shared element, so this value stays until the next send rewrites it.
        loadDataTypeElem.setUnsignedLong( new LongPointer(Long.valueOf(modifiedLoadType)));
        String username = credentials.getUsername();
        String password = credentials.getPassword();
        StructElement usernameElem = new StructElement();
        usernameElem.setString(username);
        usernameElem.setIndex(usernameIndex);
        loadDataStruct.add(usernameElem);

        StructElement passwordElem = new StructElement();
        passwordElem.setString(password);
        passwordElem.setIndex(passwordIndex);
        loadDataStruct.add(passwordElem);

        return sendActionQCmd(loadDataStruct, dest);
    }

    /**
     * Wraps the struct and the destination list into command 5630 with two parameters, sends it
     * and reduces the response to one code: 0 for success, the response's error code, the first
     * non-zero parameter code, or OPERATIONAL_PROBLEM.
     */
    private static int sendActionQCmd(final ArrayList<StructElement> loadDataStruct, final ArrayList<ListElement> dest)
    {
        // Look for error code from any part of the result.
        int errorCode = 0;

        // Create a struct element and set its cmdParmId
        // as SimpleAgentCmdParm.enumCommonLoadData (for Upload or Upgrade).
        Parameter loadDataParm = new Parameter();
        loadDataParm.setId(COMMON_LOAD_DATA_CMDPARM);   // 30

        // Put the struct into data
        Data loadDataParmData = new Data();
        Struct commonLoadDataParmStruct = new Struct();
        commonLoadDataParmStruct.setStructElement(loadDataStruct);

        loadDataParmData.setStruct( commonLoadDataParmStruct );
        loadDataParm.setData( loadDataParmData );

        // Create another parameter and set its CmdParmId
        // as SimpleAgentCmdParm.enumDestination (for Upload or Upgrade).
        Parameter destParm = new Parameter();
        destParm.setId(DESTINATION_CMDPARM);   // 14

        // Create a new "list" object and its data and store the data (object paths) for each object selected
        com.rennovio.domain.core.List destList = new com.rennovio.domain.core.List();
        destList.setListElement(dest);

        Data destListData = new Data();
        destListData.setList( destList );
        destParm.setData( destListData );

        Command loadDataCommand = new Command();

        loadDataCommand.setId( "5630" );
             // Put parameter element to the command

        ArrayList<Parameter> parmsList = new ArrayList<Parameter>(2);
        parmsList.add(loadDataParm);
        parmsList.add(destParm);

        ParameterList parms = new ParameterList();
        parms.setParameter(parmsList);

        loadDataCommand.setParameters( parms );

        // Send the load Action Q cmd
        Command cmdRsp = null;
        try {
            // Sent with an empty string as the first argument. A response with no error and no
            // parameters counts as success.
            cmdRsp = ItemMonitoringAndCommandingWS.sendCommand("",loadDataCommand);
            if ( cmdRsp != null )
            {
                com.rennovio.domain.core.Error error = null;
                java.util.Collection< ? > objects = null;
                error = cmdRsp.getError();
                if ( error != null )
                {
                    errorCode = error.getCode();
                }
                else if ( cmdRsp.getParameters() != null && cmdRsp.getParameters().getParameter() != null )
                {
                    objects = cmdRsp.getParameters().getParameter();
                    Iterator<?> i = objects.iterator();

                    // Response parameters are read until one reports a non-zero code, so the
                    // first failure is kept.
                    while ( i != null && i.hasNext() && errorCode == 0 )
                    {

                        // getAgentError from the "data" of the command response
                        Object o = i.next();

                        // Each Parameter must carry an unsigned short, and one without it counts
                        // as OPERATIONAL_PROBLEM. A Parameter with null data throws inside the try
                        // and also ends as OPERATIONAL_PROBLEM through the catch. Objects that are
                        // not a Parameter are skipped.
                        if ( o instanceof Parameter )
                        {
                            Parameter p = ( ( Parameter )o );
                            Data data = p.getData();

                            if ( data.getUnsignedShort() != null )
                            {
                                errorCode = data.getUnsignedShort().getValue();
                            }
                            else
                            {
                                errorCode = OPERATIONAL_PROBLEM;
                            }
                        }
                    }
                }
            }
            else
            {
                // A null response counts as a failure.
                errorCode = OPERATIONAL_PROBLEM;
            }
        }
        catch ( Throwable fce )
        {
            // Any Throwable, errors included, is logged and reported as OPERATIONAL_PROBLEM
            // instead of reaching the wizard.
            logger.error( "Load wizard communication error: " + fce );
            logger.error(fce);
            errorCode = OPERATIONAL_PROBLEM;
        }
        return errorCode;
    }

    /**
     * True only after finish reached its success return; a failed or skipped send leaves it false.
     */
    public boolean displayActionQ()
    {
        return completedSuccessfully;
    }

    /**
     * Add LoadTypeChangedListener to the intro page.
     */
    public void addLoadTypeChangedListener( LoadTypeChangedListener lsnr )
    {
        ( (LoadWizardIntroPage)getPage( LOAD_INTRO_PAGE ) ).addLoadTypeChangedListener( lsnr );
    }

    /**
     * Drops the page references, so move and finish throw afterwards; only the repeat page gets
     * its own cleanUp call. If move never ran, preSelectedItems is still the list passed to the
     * constructor, so clearing it empties the caller's list.
     */
    @Override
    public void cleanUp()
    {
        if ( deviceList != null )
        {
            deviceList.clear();
            deviceList = null;
        }

        introPage = null;
        selDevPage = null;
        schedPage = null;
        changeDevPage = null;
        loginPage = null;
        pairingPage = null;
        summaryPage = null;

        if ( repeatPage != null )
        {
            repeatPage.cleanUp();
            repeatPage = null;
        }

        if(preSelectedItems != null)
        {
            preSelectedItems.clear();
        }

        if(selectionClasses != null)
        {
            selectionClasses.clear();
        }

        super.cleanUp();
    }

    /**
     * Enables or disables the intro page's spaces and equipment option. Outside the Hardware view
     * it is enabled. In that view it is enabled only if some node with a class id other than 769
     * supports spaces and equipment. The view type is read from the first item, so allItems must
     * not be empty.
     */
    protected void checkTreeContainsADS() {
        boolean adsInTree = false;
        // Without the full list or the intro page nothing changes, as before initialize or after
        // cleanUp.
        if (allItems == null || introPage == null) {
            return;
        }
        if (!allItems.get(0).getViewType().equals("Hardware")) {
            introPage.setSpacesEquipmentEnabled(true);
            return;
        }

        // The scan stops at the first supporting node.
        for (NavNode node : allItems) {
            if (!node.getClassId().equals(769)) {
                if (NodeUtil.isSpaceAndEquipmentSupported(node)) {
                    adsInTree = true;
                    break;
                }
            }
        }
        introPage.setSpacesEquipmentEnabled(adsInTree);
    }
}
