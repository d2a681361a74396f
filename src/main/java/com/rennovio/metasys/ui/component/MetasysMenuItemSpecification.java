package com.rennovio.metasys.ui.component;

import com.rennovio.framework.ui.component.BaseComponentFactory;
import com.rennovio.framework.ui.component.event.CommandMenuItemActionEvent;
import com.rennovio.framework.ui.component.event.CommandMenuItemAddGeneralAnnotationEvent;
import com.rennovio.framework.ui.component.event.CommandMenuItemViewGeneralAnnotationEvent;
import com.rennovio.framework.ui.component.event.DeleteObjectEvent;
import com.rennovio.framework.ui.component.event.ModifyMenuItemEvent;
import com.rennovio.framework.ui.component.event.OpenViewerEvent;
import com.rennovio.framework.ui.component.menu.MenuItemSpecification;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.event.ArchiveCopyObjectMenuItemEvent;
import com.rennovio.metasys.ui.component.event.ArchivePasteObjectMenuItemEvent;
import com.rennovio.metasys.ui.component.event.ArchiveStatsToolEvent;
import com.rennovio.metasys.ui.component.event.BackupArchiveEvent;
import com.rennovio.metasys.ui.component.event.CPMViewerEvent;
import com.rennovio.metasys.ui.component.event.CloseArchiveEvent;
import com.rennovio.metasys.ui.component.event.ContextExtensionWizardEvent;
import com.rennovio.metasys.ui.component.event.CopyArchiveEvent;
import com.rennovio.metasys.ui.component.event.CreateArchiveEvent;
import com.rennovio.metasys.ui.component.event.CreateEquipmentDefinitionFromControllerTemplateEvent;
import com.rennovio.metasys.ui.component.event.DataRefreshDiagnosticQueryEvent;
import com.rennovio.metasys.ui.component.event.DataRefreshShutdownEvent;
import com.rennovio.metasys.ui.component.event.DeleteArchiveEvent;
import com.rennovio.metasys.ui.component.event.DeleteObjListEvent;
import com.rennovio.metasys.ui.component.event.DeviceDiscoveryEvent;
import com.rennovio.metasys.ui.component.event.DeviceStatesEvent;
import com.rennovio.metasys.ui.component.event.DisplayAllItemsOrganizerEvent;
import com.rennovio.metasys.ui.component.event.DisplayCertificateManagementEvent;
import com.rennovio.metasys.ui.component.event.DisplayChangePasswordEvent;
import com.rennovio.metasys.ui.component.event.DisplayMARSEvent;
import com.rennovio.metasys.ui.component.event.DisplayPreferencesEvent;
import com.rennovio.metasys.ui.component.event.DisplaySpacesTreeEditorEvent;
import com.rennovio.metasys.ui.component.event.DisplayUserAdminEvent;
import com.rennovio.metasys.ui.component.event.DisplayUserProfileEvent;
import com.rennovio.metasys.ui.component.event.EquipmentDiscoveryEvent;
import com.rennovio.metasys.ui.component.event.ExportArchiveEvent;
import com.rennovio.metasys.ui.component.event.ExportCAFEvent;
import com.rennovio.metasys.ui.component.event.ExportDatabaseEvent;
import com.rennovio.metasys.ui.component.event.ExportEquipmentDefEvent;
import com.rennovio.metasys.ui.component.event.ExportLocalApplicationCAFEvent;
import com.rennovio.metasys.ui.component.event.ExportSCTControllerTemplateEvent;
import com.rennovio.metasys.ui.component.event.ExportSummaryDefEvent;
import com.rennovio.metasys.ui.component.event.ExtensionWizardEvent;
import com.rennovio.metasys.ui.component.event.FeatureNotImplementedMenuItemEvent;
import com.rennovio.metasys.ui.component.event.GetDebugFilesEvent;
import com.rennovio.metasys.ui.component.event.GlobalSearchEvent;
import com.rennovio.metasys.ui.component.event.ImportApplicationFileEvent;
import com.rennovio.metasys.ui.component.event.ImportApplicationFromTreeEvent;
import com.rennovio.metasys.ui.component.event.ImportArchiveEvent;
import com.rennovio.metasys.ui.component.event.ImportDatabaseEvent;
import com.rennovio.metasys.ui.component.event.ImportEquipmentDefEvent;
import com.rennovio.metasys.ui.component.event.ImportIntegrationMenuItemActionEvent;
import com.rennovio.metasys.ui.component.event.ImportSCTControllerTemplateEvent;
import com.rennovio.metasys.ui.component.event.ImportSummaryDefEvent;
import com.rennovio.metasys.ui.component.event.InsertControllerEvent;
import com.rennovio.metasys.ui.component.event.InsertControllerTemplateEvent;
import com.rennovio.metasys.ui.component.event.InsertDeviceEvent;
import com.rennovio.metasys.ui.component.event.InsertEquipmentDefinitionEvent;
import com.rennovio.metasys.ui.component.event.InsertFolderEvent;
import com.rennovio.metasys.ui.component.event.InsertGraphicEvent;
import com.rennovio.metasys.ui.component.event.InsertLegacyEquipmentEvent;
import com.rennovio.metasys.ui.component.event.InsertMetasysServerEvent;
import com.rennovio.metasys.ui.component.event.InsertObjectEvent;
import com.rennovio.metasys.ui.component.event.InsertPointEvent;
import com.rennovio.metasys.ui.component.event.InsertSCTSummaryDefinitionEvent;
import com.rennovio.metasys.ui.component.event.InsertSiteEvent;
import com.rennovio.metasys.ui.component.event.InsertSummaryDefinitionEvent;
import com.rennovio.metasys.ui.component.event.InsertSystemEvent;
import com.rennovio.metasys.ui.component.event.InsertTrendStudyEvent;
import com.rennovio.metasys.ui.component.event.InsertTrunkEvent;
import com.rennovio.metasys.ui.component.event.InsertUserNavigationTreeEvent;
import com.rennovio.metasys.ui.component.event.InsertXamlGraphicEvent;
import com.rennovio.metasys.ui.component.event.LoadArchiveEvent;
import com.rennovio.metasys.ui.component.event.LocateInTreeEvent;
import com.rennovio.metasys.ui.component.event.MessengerViewerEvent;
import com.rennovio.metasys.ui.component.event.NewScheduledReportEvent;
import com.rennovio.metasys.ui.component.event.OpenArchiveEvent;
import com.rennovio.metasys.ui.component.event.OpenAuditViewer;
import com.rennovio.metasys.ui.component.event.OpenDiscoveryForDefinedEquipmentEvent;
import com.rennovio.metasys.ui.component.event.OpenEventViewer;
import com.rennovio.metasys.ui.component.event.OpenObjListEvent;
import com.rennovio.metasys.ui.component.event.PageSetupMenuItemEvent;
import com.rennovio.metasys.ui.component.event.PasteExtensionMenuItemEvent;
import com.rennovio.metasys.ui.component.event.PointSettingsExportEvent;
import com.rennovio.metasys.ui.component.event.PointSettingsImportEvent;
import com.rennovio.metasys.ui.component.event.PrintMenuItemEvent;
import com.rennovio.metasys.ui.component.event.PrintPreviewMenuItemEvent;
import com.rennovio.metasys.ui.component.event.QueryAlarmReportEvent;
import com.rennovio.metasys.ui.component.event.QueryDisabledReportEvent;
import com.rennovio.metasys.ui.component.event.QueryDormantUserReportEvent;
import com.rennovio.metasys.ui.component.event.QueryOfflineReportEvent;
import com.rennovio.metasys.ui.component.event.QueryOutOfServiceReportEvent;
import com.rennovio.metasys.ui.component.event.QueryOverrideReportEvent;
import com.rennovio.metasys.ui.component.event.QuerySupervisoryOverrideReportEvent;
import com.rennovio.metasys.ui.component.event.QueryTroubleReportEvent;
import com.rennovio.metasys.ui.component.event.RapidArchiveFieldControllerEvent;
import com.rennovio.metasys.ui.component.event.RefreshActivatedViewEvent;
import com.rennovio.metasys.ui.component.event.RefreshActivatedViewerEvent;
import com.rennovio.metasys.ui.component.event.ReindexDatabaseEvent;
import com.rennovio.metasys.ui.component.event.RemoveFromSiteMenuItemActionEvent;
import com.rennovio.metasys.ui.component.event.RenameMenuItemEvent;
import com.rennovio.metasys.ui.component.event.ReparentNaeMenuItemEvent;
import com.rennovio.metasys.ui.component.event.ResetApplicationEvent;
import com.rennovio.metasys.ui.component.event.RestoreArchiveEvent;
import com.rennovio.metasys.ui.component.event.RoutedMsgsEvent;
import com.rennovio.metasys.ui.component.event.SaveObjListEvent;
import com.rennovio.metasys.ui.component.event.SecurityBackupRestoreEvent;
import com.rennovio.metasys.ui.component.event.SelectNetworkInterfaceEvent;
import com.rennovio.metasys.ui.component.event.SetFourPanelEvent;
import com.rennovio.metasys.ui.component.event.SetSinglePanelEvent;
import com.rennovio.metasys.ui.component.event.SetThreeHPanelEvent;
import com.rennovio.metasys.ui.component.event.SetThreeVPanelEvent;
import com.rennovio.metasys.ui.component.event.SetTwoHPanelEvent;
import com.rennovio.metasys.ui.component.event.SetTwoVPanelEvent;
import com.rennovio.metasys.ui.component.event.SiteDiscoveryMenuItemEvent;
import com.rennovio.metasys.ui.component.event.SpaceTreeRenameExportEvent;
import com.rennovio.metasys.ui.component.event.SpaceTreeRenameImportEvent;
import com.rennovio.metasys.ui.component.event.StartCCTEvent;
import com.rennovio.metasys.ui.component.event.StartCCTLocalApplicationEvent;
import com.rennovio.metasys.ui.component.event.StartCCTSupertoolEvent;
import com.rennovio.metasys.ui.component.event.StartDXCommissionEvent;
import com.rennovio.metasys.ui.component.event.StartGXToolEvent;
import com.rennovio.metasys.ui.component.event.StartHvacProEvent;
import com.rennovio.metasys.ui.component.event.StartMapExportEvent;
import com.rennovio.metasys.ui.component.event.StartN2DeviceLoaderEvent;
import com.rennovio.metasys.ui.component.event.StartSimulationMenuItemEvent;
import com.rennovio.metasys.ui.component.event.StartXTMConfiguratorEvent;
import com.rennovio.metasys.ui.component.event.StopSimulationMenuItemEvent;
import com.rennovio.metasys.ui.component.event.ToggleAlarmPopupsEvent;
import com.rennovio.metasys.ui.component.event.ToggleItemNamesEvent;
import com.rennovio.metasys.ui.component.event.ToggleProductVersionLabelsEvent;
import com.rennovio.metasys.ui.component.event.ToggleValidationLabelsEvent;
import com.rennovio.metasys.ui.component.event.ToggleValidationSettingsEvent;
import com.rennovio.metasys.ui.component.event.TrunkUtilitiesEvent;
import com.rennovio.metasys.ui.component.event.ViewActionQEvent;
import com.rennovio.metasys.ui.component.event.ViewChangeResultsEvent;
import com.rennovio.metasys.ui.component.event.ViewHelpAboutEvent;
import com.rennovio.metasys.ui.component.event.ViewHelpGraphicsHelpEvent;
import com.rennovio.metasys.ui.component.event.ViewParameterSheetViewerEvent;
import com.rennovio.metasys.ui.component.event.ViewTailoredSummaryViewerEvent;
import com.rennovio.metasys.ui.component.event.ViewTrendViewerEvent;
import com.rennovio.metasys.ui.component.event.ViewUpgradeLogEvent;

import java.util.EventObject;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JMenuItem;

/**
 * The Class MetasysMenuItemSpecification.
 */
public class MetasysMenuItemSpecification extends MenuItemSpecification
{
    /**
     * This field is declared above every specification constant. Static initializers run in
     * textual order, so the factory is already assigned when those constants are constructed.
     * Moving it below them would leave getComponentFactory returning null for any call made during
     * their construction.
     */
    private static MetasysComponentFactory factory = MetasysComponentFactory.instance();

    /** Menuframe.action.commands**/
    public static final String ACTION_COMMANDS_KEY = "menuframe.action.commands";
    /** Menuframe.action.modify**/
    public static final String ACTION_MODIFY_KEY = "menuframe.action.modify";
    /** Menuframe.action.addgeneralannotation**/
    public static final String ACTION_ADD_GEN_ANN_KEY = "menuframe.action.addgeneralannotation";
    /** Menuframe.action.viewgeneralannotation**/
    public static final String ACTION_VIEW_GEN_ANN_KEY = "menuframe.action.viewgeneralannotation";
    /** Menuframe.action.connect**/
    public static final String ACTION_CONNECT_KEY = "menuframe.action.connect";
    /** Menuframe.action.showextensions**/
    public static final String ACTION_SHOWEXTENSIONS_KEY = "menuframe.action.showextensions";
    /** MenuFrame.action.locateInTree **/
    public static final String ACTION_LOCATE_IN_TREE_KEY = "menuFrame.action.locateInTree";
    /** Menuframe.action.startsimulation**/
    public static final String ACTION_START_SIMULATION_KEY = "menuframe.action.startsimulation";
    /** Menuframe.action.rename**/
    public static final String ACTION_RENAME_KEY = "menuframe.action.rename";
    /** Menuframe.action.stopsimulation**/
    public static final String ACTION_STOP_SIMULATION_KEY = "menuframe.action.stopsimulation";
    /** Menuframe.action.empty**/
    public static final String ACTION_EMPTY_KEY = "menuframe.action.empty";
    /** Menuframe.action.tbd**/
    public static final String ACTION_TBD_KEY = "menuframe.action.tbd";
    /** Menuframe.action.refreshcurrenttab**/
    public static final String ACTION_REFRESH_CURRENT_TABS_KEY = "menuframe.action.refreshcurrenttab";
    /** Menuframe.action.refreshalltabs**/
    public static final String ACTION_REFRESH_ALL_TABS_KEY = "menuframe.action.refreshalltabs";
    /** Menuframe.action.refresh**/
    public static final String ACTION_REFRESH_KEY = "menuframe.action.refresh";
    /** Menuframe.action.annotations**/
    public static final String ACTION_ANNOTATIONS_KEY = "menuframe.action.annotations";
    /** Menuframe.action.clearauditlog**/
    public static final String ACTION_CLEAR_AUDIT_LOG_KEY = "menuframe.action.clearauditlog";
    /** Menuframe.action.importIntegration**/
    public static final String ACTION_IMPORT_INTEGRATION_KEY = "menuframe.action.importIntegration";
    /** Menuframe.action.removeFromSite**/
    public static final String ACTION_REMOVE_FROM_SITE_KEY = "menuframe.action.removeFromSite";
    /** Menuframe.action.view**/
    public static final String ACTION_VIEW_KEY = "menuframe.action.view";
    /** Menuframe.action.query**/
    public static final String ACTION_QUERY_KEY = "menuframe.action.query";
    /** Menuframe.action.simulate**/
    public static final String ACTION_SIMULATE_KEY = "menuframe.action.simulate";
    /** Menuframe.action.audit**/
    public static final String ACTION_AUDIT_KEY = "menuframe.action.audit";
    /** Menuframe.action.event**/
    public static final String ACTION_EVENT_KEY = "menuframe.action.event";


    /** Menuframe.action.commands**/
    public static final MenuItemSpecification ACTION_COMMANDS = new MetasysMenuItemSpecification(ACTION_COMMANDS_KEY, CommandMenuItemActionEvent.class);
    /** Menuframe.action.modify**/
    public static final MenuItemSpecification ACTION_MODIFY = new MetasysMenuItemSpecification(ACTION_MODIFY_KEY, ModifyMenuItemEvent.class);
    /** Menuframe.action.addgeneralannotation**/
    public static final MenuItemSpecification ACTION_ADD_GENERAL_ANNOTATION = new MetasysMenuItemSpecification(ACTION_ADD_GEN_ANN_KEY, CommandMenuItemAddGeneralAnnotationEvent.class);
    /** Menuframe.action.viewgeneralannotation**/
    public static final MenuItemSpecification ACTION_VIEW_GENERAL_ANNOTATION = new MetasysMenuItemSpecification(ACTION_VIEW_GEN_ANN_KEY, CommandMenuItemViewGeneralAnnotationEvent.class);
    /** Menuframe.action.connect**/
    public static final MenuItemSpecification ACTION_CONNECT = new MetasysMenuItemSpecification(ACTION_CONNECT_KEY);
    /** Menuframe.action.showextensions**/
    public static final MenuItemSpecification ACTION_SHOW_EXTENSIONS = new MetasysMenuItemSpecification(ACTION_SHOWEXTENSIONS_KEY, ExtensionWizardEvent.class);
    /** MenuFrame.action.locateInTree**/
    public static final MenuItemSpecification ACTION_LOCATE_IN_TREE = new MetasysMenuItemSpecification(ACTION_LOCATE_IN_TREE_KEY, LocateInTreeEvent.class);
    /** Menuframe.action.startsimulation**/
    public static final MenuItemSpecification ACTION_START_SIMULATION = new MetasysMenuItemSpecification(ACTION_START_SIMULATION_KEY, StartSimulationMenuItemEvent.class);
    /** Menuframe.action.rename**/
    public static final MenuItemSpecification ACTION_RENAME = new MetasysMenuItemSpecification(ACTION_RENAME_KEY, RenameMenuItemEvent.class);
    /** Menuframe.action.showextensions (context)**/
    public static final MenuItemSpecification ACTION_SHOW_CONTEXT_EXTENSIONS = new MetasysMenuItemSpecification(ACTION_SHOWEXTENSIONS_KEY, ContextExtensionWizardEvent.class);
    /** Menuframe.action.stopsimulation**/
    public static final MenuItemSpecification ACTION_STOP_SIMULATION = new MetasysMenuItemSpecification(ACTION_STOP_SIMULATION_KEY, StopSimulationMenuItemEvent.class, false);
    /** Menuframe.action.empty**/
    public static final MenuItemSpecification ACTION_EMPTY = new MetasysMenuItemSpecification(ACTION_EMPTY_KEY);
    /** Menuframe.action.tbd**/
    public static final MenuItemSpecification ACTION_TBD = new MetasysMenuItemSpecification(ACTION_TBD_KEY);

    /** Menuframe.action.refreshcurrenttab**/
    public static final MenuItemSpecification ACTION_REFRESH_CURRENT_TABS = new MetasysMenuItemSpecification(ACTION_REFRESH_CURRENT_TABS_KEY, RefreshActivatedViewEvent.class);
    /** Separator**/
    public static final MenuItemSpecification SEPARATOR = new MetasysMenuItemSpecification("", null, "", false, "SEPARATOR");
    /** Menuframe.action.refreshalltabs**/
    public static final MenuItemSpecification ACTION_REFRESH_ALL_TABS = new MetasysMenuItemSpecification(ACTION_REFRESH_ALL_TABS_KEY, RefreshActivatedViewerEvent.class);
    /** Menuframe.action.refresh**/
    public static final MenuItemSpecification ACTION_REFRESH = new MetasysMenuItemSpecification(ACTION_REFRESH_KEY, RefreshActivatedViewEvent.class);
    /** Menuframe.action.refresh  **/
    public static final MenuItemSpecification ALL_ITEMS_ORGANIZER_POPUP_REFRESH = new MetasysMenuItemSpecification(ACTION_REFRESH_KEY, RefreshActivatedViewEvent.class);
    /** Menuframe.action.annotations**/
    public static final MenuItemSpecification ACTION_ANNOTATIONS = new MetasysMenuItemSpecification(ACTION_ANNOTATIONS_KEY);
    /** Menuframe.action.clearauditlog**/
    public static final MenuItemSpecification ACTION_CLEAR_AUDIT_LOG = new MetasysMenuItemSpecification(ACTION_CLEAR_AUDIT_LOG_KEY);
    /** Menuframe.action.importIntegration**/
    public static final MenuItemSpecification ACTION_IMPORT_INTEGRATION = new MetasysMenuItemSpecification(ACTION_IMPORT_INTEGRATION_KEY, ImportIntegrationMenuItemActionEvent.class);
    /** Menuframe.action.removeFromSite**/
    public static final MenuItemSpecification ACTION_REMOVE_FROM_SITE = new MetasysMenuItemSpecification(ACTION_REMOVE_FROM_SITE_KEY, RemoveFromSiteMenuItemActionEvent.class);
    /** Menuframe.action.query**/
    public static final MenuItemSpecification ACTION_QUERY = new MetasysMenuItemSpecification(ACTION_QUERY_KEY);
    /** Menuframe.action.simulate**/
    public static final MenuItemSpecification ACTION_SIMULATE = new MetasysMenuItemSpecification(ACTION_SIMULATE_KEY);
    /** Menuframe.action.view**/
    public static final MenuItemSpecification ACTION_VIEW = new MetasysMenuItemSpecification(ACTION_VIEW_KEY, OpenViewerEvent.class);
    /** Menuframe.action.audit**/
    public static final MenuItemSpecification ACTION_AUDIT = new MetasysMenuItemSpecification(ACTION_AUDIT_KEY);
    /** Menuframe.action.event**/
    public static final MenuItemSpecification ACTION_EVENT = new MetasysMenuItemSpecification(ACTION_EVENT_KEY);


    /** Database Tools: Create Backup**/
    public static final String TOOLS_DATABASE_CREATE_BACKUP_KEY = "menuframe.tools.database.createbackup";

    /** Database Tools: Restore from Backup**/
    public static final String TOOLS_DATABASE_RESTORE_BACKUP_KEY = "menuframe.tools.database.restorebackup";

    /** Database Tools: Reindex**/
    public static final String TOOLS_DATABASE_REINDEX_KEY = "menuframe.tools.database.reindex";

    /** Database Tools: Import Definition**/
    public static final String TOOLS_DATABASE_IMPORT_DEF_KEY = "menuframe.tools.database.import";

    /** Database Tools: Export Definition**/
    public static final String TOOLS_DATABASE_EXPORT_DEF_KEY = "menuframe.tools.database.export";

    /** Database Tools: Create Backup**/
    public static final MenuItemSpecification TOOLS_DATABASE_CREATE_BACKUP = new MetasysMenuItemSpecification(TOOLS_DATABASE_CREATE_BACKUP_KEY, BackupArchiveEvent.class, false);

    /** Database Tools: Restore from Backup**/
    public static final MenuItemSpecification TOOLS_DATABASE_RESTORE_BACKUP = new MetasysMenuItemSpecification(TOOLS_DATABASE_RESTORE_BACKUP_KEY, RestoreArchiveEvent.class);

    /** Database Tools: Reindex**/
    public static final MenuItemSpecification TOOLS_DATABASE_REINDEX = new MetasysMenuItemSpecification(TOOLS_DATABASE_REINDEX_KEY, ReindexDatabaseEvent.class, false);

    /** Database Tools: Import Definition**/
    public static final MenuItemSpecification TOOLS_DATABASE_IMPORT = new MetasysMenuItemSpecification(TOOLS_DATABASE_IMPORT_DEF_KEY, ImportDatabaseEvent.class);

    /** Database Tools: Export Definition**/
    public static final MenuItemSpecification TOOLS_DATABASE_EXPORT = new MetasysMenuItemSpecification(TOOLS_DATABASE_EXPORT_DEF_KEY, ExportDatabaseEvent.class, false);

    /** Diagnostics Tools: Archive Reports Tool**/
    public static final MenuItemSpecification TOOLS_DIAGNOSTICS_ARCHIVE_STATS_TOOL = new MetasysMenuItemSpecification("menuframe.tools.diagnostics.archiveReports", ArchiveStatsToolEvent.class);

    /** Edit Menu: Copy**/
    public static final String EDIT_COPY_KEY = "menuframe.edit.copy";

    /** Edit Menu: Delete Items**/
    public static final String EDIT_DELETE_ITEMS_KEY = "menuframe.edit.deleteitems";

    /** Edit Menu: Paste**/
    public static final String EDIT_PASTE_KEY = "menuframe.edit.paste";

    /** Edit Menu: Paste Extension**/
    public static final String EDIT_PASTE_EXTENSION_KEY = "menuframe.edit.paste.extension";

    /** Edit Menu: Copy**/
    public static final MenuItemSpecification EDIT_COPY = new MetasysMenuItemSpecification(EDIT_COPY_KEY, ArchiveCopyObjectMenuItemEvent.class);

    /** Edit Menu: Delete Items**/
    public static final MenuItemSpecification EDIT_DELETE_ITEMS = new MetasysMenuItemSpecification(EDIT_DELETE_ITEMS_KEY, DeleteObjectEvent.class);

    /** Edit Menu: Paste**/
    public static final MenuItemSpecification EDIT_PASTE = new MetasysMenuItemSpecification(EDIT_PASTE_KEY, ArchivePasteObjectMenuItemEvent.class);

    /** Edit Menu: Paste Extension**/
    public static final MenuItemSpecification EDIT_PASTE_EXTENSION = new MetasysMenuItemSpecification(EDIT_PASTE_EXTENSION_KEY, PasteExtensionMenuItemEvent.class);

    /** Help Menu: About the Metasys System**/
    public static final String HELP_ABOUT_METASYS_KEY = "menuframe.help.aboutmetasys";

    /** Help Menu: About FX**/
    public static final String HELP_ABOUT_FX_KEY = "menuframe.help.aboutfx";

    /** Help Menu: About SCT**/
    public static final String HELP_ABOUT_SCT_KEY = "menuframe.help.aboutsct";

    /** Help Menu: Metasys Help**/
    public static final String HELP_METASYS_HELP_KEY = "menuframe.help.metasyshelp";

    /** Help Menu: FX Help**/
    public static final String HELP_FX_HELP_KEY = "menuframe.help.fxhelp";

    /** Help Menu: SCT Help**/
    public static final String SCT_HELP_KEY = "menuframe.help.scthelp";

    /** Help Menu: Metasys Graphics Help**/
    public static final String HELP_METASYS_GRAPHICS_HELP_KEY = "menuframe.help.metasysgraphicshelp";

    /** Help Menu: Metasys Help**/
    public static final MenuItemSpecification HELP_METASYS_HELP = new MetasysMenuItemSpecification(HELP_METASYS_HELP_KEY, EventObject.class);

    /** Help Menu: FX Help**/
    public static final MenuItemSpecification HELP_FX_HELP = new MetasysMenuItemSpecification(HELP_FX_HELP_KEY, EventObject.class);

    /** Help Menu: SCT Help**/
    public static final MenuItemSpecification SCT_HELP = new MetasysMenuItemSpecification(SCT_HELP_KEY, EventObject.class);

    /** Help Menu: Metasys Graphics Help**/
    public static final MenuItemSpecification HELP_METASYS_GRAPHICS_HELP = new MetasysMenuItemSpecification(HELP_METASYS_GRAPHICS_HELP_KEY, ViewHelpGraphicsHelpEvent.class);

    /** Help Menu: About the Metasys System**/
    public static final MenuItemSpecification HELP_ABOUT_METASYS = new MetasysMenuItemSpecification(HELP_ABOUT_METASYS_KEY, ViewHelpAboutEvent.class);

    /** Help Menu: About FX**/
    public static final MenuItemSpecification HELP_ABOUT_FX = new MetasysMenuItemSpecification(HELP_ABOUT_FX_KEY, ViewHelpAboutEvent.class);

    /** Help Menu: About SCT**/
    public static final MenuItemSpecification HELP_ABOUT_SCT = new MetasysMenuItemSpecification(HELP_ABOUT_SCT_KEY, ViewHelpAboutEvent.class);


    /** Insert Menu: Control System**/
    public static final String INSERT_CONTROL_SYSTEM_KEY = "menuframe.insert.controlsystem";

    /** Insert Menu: Field Device**/
    public static final String INSERT_FIELD_DEVICE_KEY = "menuframe.insert.fielddevice";

    /** Insert Menu: Field Point**/
    public static final String INSERT_FIELD_POINT_KEY = "menuframe.insert.fieldpoint";

    /** Insert Menu: Folder**/
    public static final String INSERT_FOLDER_KEY = "menuframe.insert.folder";

    /** Insert Menu: Graphic**/
    public static final String INSERT_GRAPHIC_KEY = "menuframe.insert.graphic";

    /** Insert Menu: XAML Graphic**/
    public static final String INSERT_XAML_GRAPHIC_KEY = "menuframe.insert.XAMLgraphic";

    /**Insert Menu: Integration */
    public static final String INSERT_INTEGRATION_KEY = "menuframe.insert.integration";

    /** Insert Menu: Metasys Server**/
    public static final String INSERT_METASYS_SERVER_KEY = "menuframe.insert.metasysserver";

    /** Insert Menu: Navigation View**/
    public static final String INSERT_NAVIGATION_VIEW_KEY = "menuframe.insert.navigationview";

    /** Insert Menu: Summary Definition**/
    public static final String INSERT_SUMMARY_DEF_KEY = "menuframe.insert.summarydef";

    /** Insert Menu: SCT Summary Definition**/
    public static final String INSERT_SCT_SUMMARY_DEF_KEY = "menuframe.insert.sctsummarydef";

    /** Action Menu: Import Summary Definition**/
    public static final String ACTION_IMPORT_SUMMARY_DEF_KEY = "menuframe.action.importSummaryDef";

    /** Action Menu: Export Summary Definition**/
    public static final String ACTION_EXPORT_SUMMARY_DEF_KEY = "menuframe.action.exportSummaryDef";

    /** Action Menu: Import ControllerTemplate**/
    public static final String ACTION_SCT_IMPORT_CONTROLLERTEMPLATE_DEF_KEY = "menuframe.action.importControllerTemplate";

    /** Action Menu: Export ControllerTemplate**/
    public static final String ACTION_SCT_EXPORT_CONTROLLERTEMPLATE_DEF_KEY = "menuframe.action.exportControllerTemplate";

    /** Action Menu: Import Equipment Definition**/
    public static final String ACTION_IMPORT_EQUIPMENT_DEF_KEY = "menuframe.action.importEquipmentDef";

    /** Action Menu: Open Discovery for existing defined equipment **/
    public static final String ACTION_OPEN_DISCOVERY_EXISTING_EQUIPMENT_KEY = "menuframe.action.openDiscoveryExistingEquipment";

    /** Action Menu: Export caf file **/
    public static final String ACTION_EXPORT_CAF_FILE_KEY = "menuframe.action.exportCafFile";

    /** Action Menu: Export all caf files **/
    public static final String ACTION_EXPORT_ALL_CAF_FILES_KEY = "menuframe.action.exportAllCafFiles";

    /** Action Menu: Create Equipment Definition By Template **/
    public static final String ACTION_CREATE_EQDEF_FROM_CTMPL_KEY = "menuframe.action.createEquipmentDefByTemplate";

    /** Action Menu: Preserve Caf Parameters **/
    public static final String ACTION_PRESERVE_CAF_PARAMS_KEY = "menuframe.action.preserveCafParams";

    /** Action Menu: Edit application in CCT **/
    public static final String ACTION_EDIT_APPLICATION_IN_CCT_KEY = "menuframe.localapplication.editcaf";

    /** Action Menu: Import Local Application From File**/
    public static final String ACTION_IMPORT_APPLICATION_FILE_KEY = "menuframe.localapplication.importfromfile";

    /** Action Menu: Import Local Application from a site tree object**/
    public static final String ACTION_IMPORT_APPLICATION_FROM_TREE_KEY = "menuframe.localapplication.importfromtree";

    /** Action Menu: Reset Local Application**/
    public static final String ACTION_RESET_APPLICATION_KEY = "menuframe.localapplication.resetapplication";

    /** Action Menu: Export caf file **/
    public static final String ACTION_EXPORT_LOCAL_APPLICATION_KEY = "menuframe.action.exportCafFile";

    /** Action Menu: CCT Supertool Commission application **/
    public static final String ACTION_CCT_SUPERTOOL_COMMISSION_APPLICATION_KEY = "menuframe.action.cctSupertool.commissionApplication";

    /** Insert Menu: Object**/
    public static final String INSERT_OBJECT_KEY = "menuframe.insert.object";

    /** Insert Menu: Site**/
    public static final String INSERT_SITE_KEY = "menuframe.insert.site";

    /** Insert Menu: Supervisory Device**/
    public static final String INSERT_SUPERVISORY_DEVICE_KEY = "menuframe.insert.supervisorydevice";

    /** Insert Menu: Trend Study**/
    public static final String INSERT_TREND_STUDY_KEY = "menuframe.insert.trendstudy";

    /** Insert Menu: Control System**/
    public static final MenuItemSpecification INSERT_CONTROL_SYSTEM = new MetasysMenuItemSpecification(INSERT_CONTROL_SYSTEM_KEY, InsertSystemEvent.class);

    /** Insert Menu: Field Device**/
    public static final MenuItemSpecification INSERT_FIELD_DEVICE = new MetasysMenuItemSpecification(INSERT_FIELD_DEVICE_KEY, InsertControllerEvent.class);

    /** Insert Menu: Field Point**/
    public static final MenuItemSpecification INSERT_FIELD_POINT = new MetasysMenuItemSpecification(INSERT_FIELD_POINT_KEY, InsertPointEvent.class);

    /** Insert Menu: Folder**/
    public static final MenuItemSpecification INSERT_FOLDER = new MetasysMenuItemSpecification(INSERT_FOLDER_KEY, InsertFolderEvent.class);

    /** Insert Menu: Graphic**/
    public static final MenuItemSpecification INSERT_GRAPHIC = new MetasysMenuItemSpecification(INSERT_GRAPHIC_KEY, InsertGraphicEvent.class);

    /** Insert Menu: XAML Graphic**/
    public static final MenuItemSpecification INSERT_XAML_GRAPHIC = new MetasysMenuItemSpecification(INSERT_XAML_GRAPHIC_KEY, InsertXamlGraphicEvent.class);

    /** Insert Menu: Integration**/
    public static final MenuItemSpecification INSERT_INTEGRATION = new MetasysMenuItemSpecification(INSERT_INTEGRATION_KEY, InsertTrunkEvent.class);

    /** Insert Menu: Metasys Server**/
    public static final MenuItemSpecification INSERT_METASYS_SERVER = new MetasysMenuItemSpecification(INSERT_METASYS_SERVER_KEY, InsertMetasysServerEvent.class);

    /** Insert Menu: Navigation View**/
    public static final MenuItemSpecification INSERT_NAVIGATION_VIEW = new MetasysMenuItemSpecification(INSERT_NAVIGATION_VIEW_KEY, InsertUserNavigationTreeEvent.class);

    /** Insert Menu: Summary Definition**/
    public static final MenuItemSpecification INSERT_SUMMARY_DEF_VIEW = new MetasysMenuItemSpecification(INSERT_SUMMARY_DEF_KEY, InsertSummaryDefinitionEvent.class);

    /** Insert Menu: SCT Summary Definition**/
    public static final MenuItemSpecification INSERT_SCT_SUMMARY_DEF_VIEW = new MetasysMenuItemSpecification(INSERT_SCT_SUMMARY_DEF_KEY, InsertSCTSummaryDefinitionEvent.class);

    /** Action Menu: Import Summary Definition**/
    public static final MenuItemSpecification ACTION_IMPORT_SUMMARY_DEF = new MetasysMenuItemSpecification(ACTION_IMPORT_SUMMARY_DEF_KEY, ImportSummaryDefEvent.class);

    /** Action Menu: Export Summary Definition**/
    public static final MenuItemSpecification ACTION_EXPORT_SUMMARY_DEF = new MetasysMenuItemSpecification(ACTION_EXPORT_SUMMARY_DEF_KEY, ExportSummaryDefEvent.class);

    /** Action Menu: Import Equipment Definition**/
    public static final MenuItemSpecification ACTION_IMPORT_EQUIPMENT_DEF = new MetasysMenuItemSpecification(ACTION_IMPORT_EQUIPMENT_DEF_KEY, ImportEquipmentDefEvent.class);

    /** Action Menu: Export Equipment Definition**/
    public static final MenuItemSpecification ACTION_EXPORT_EQUIPMENT_DEF = new MetasysMenuItemSpecification(ACTION_EXPORT_SUMMARY_DEF_KEY, ExportEquipmentDefEvent.class);

    /** Action Menu: Import ControllerTemplate**/
    public static final MenuItemSpecification ACTION_SCT_IMPORT_CONTROLLERTEMPLATE = new MetasysMenuItemSpecification(ACTION_SCT_IMPORT_CONTROLLERTEMPLATE_DEF_KEY, ImportSCTControllerTemplateEvent.class);

    /** Action Menu: Export ControllerTemplate**/
    public static final MenuItemSpecification ACTION_SCT_EXPORT_CONTROLLERTEMPLATE = new MetasysMenuItemSpecification(ACTION_SCT_EXPORT_CONTROLLERTEMPLATE_DEF_KEY, ExportSCTControllerTemplateEvent.class);


    /** Action Menu: Export CAF file**/
    public static final MenuItemSpecification ACTION_EXPORT_CAF_FILE = new MetasysMenuItemSpecification(ACTION_EXPORT_CAF_FILE_KEY, ExportCAFEvent.class);

    /** Action Menu: Edit application in CCT**/
    public static final MenuItemSpecification ACTION_EDIT_APPLICATION_IN_CCT = new MetasysMenuItemSpecification(ACTION_EDIT_APPLICATION_IN_CCT_KEY, StartCCTLocalApplicationEvent.class);

    /** Action Menu: Import CAF from a file**/
    public static final MenuItemSpecification ACTION_IMPORT_CAF_FROM_FILE = new MetasysMenuItemSpecification(ACTION_IMPORT_APPLICATION_FILE_KEY, ImportApplicationFileEvent.class);

    /** Action Menu: Import CAF from a site tree object**/
    public static final MenuItemSpecification ACTION_IMPORT_CAF_FROM_TREE = new MetasysMenuItemSpecification(ACTION_IMPORT_APPLICATION_FROM_TREE_KEY, ImportApplicationFromTreeEvent.class);

    /** Action Menu: Reset application**/
    public static final MenuItemSpecification ACTION_RESET_APPLICATION = new MetasysMenuItemSpecification(ACTION_RESET_APPLICATION_KEY, ResetApplicationEvent.class);

    /** Action Menu: Export Local Application CAF file**/
    public static final MenuItemSpecification ACTION_EXPORT_LOCAL_APPLICATION = new MetasysMenuItemSpecification(ACTION_EXPORT_LOCAL_APPLICATION_KEY, ExportLocalApplicationCAFEvent.class);

    /** Action Menu: Create Equipment Definition By Template**/
    public static final MenuItemSpecification ACTION_CREATE_EQDEF_FROM_CTMPL = new MetasysMenuItemSpecification(ACTION_CREATE_EQDEF_FROM_CTMPL_KEY, CreateEquipmentDefinitionFromControllerTemplateEvent.class);

    /** Action Menu: Preserve Caf Parameters**/
    public static final MenuItemSpecification ACTION_PRESERVE_CAF_PARAMS = new MetasysMenuItemSpecification(ACTION_PRESERVE_CAF_PARAMS_KEY, RapidArchiveFieldControllerEvent.class);

    /** Action Menu: Export All CAF files**/
    public static final MenuItemSpecification ACTION_EXPORT_ALL_CAF_FILES = new MetasysMenuItemSpecification(ACTION_EXPORT_ALL_CAF_FILES_KEY, ExportCAFEvent.class);

    /** Action Menu: CCT Supertool Commission application**/
    public static final MenuItemSpecification ACTION_CCT_SUPERTOOL_COMMISSION_APPLICATION = new MetasysMenuItemSpecification(ACTION_CCT_SUPERTOOL_COMMISSION_APPLICATION_KEY, StartCCTSupertoolEvent.class);

    /** Opens up all appropriate discovery wizards for connected equipment defined by user. **/
    public static final MenuItemSpecification ACTION_OPEN_DISCOVERY_EXISTING_EQUIPMENT_DEF = new MetasysMenuItemSpecification(ACTION_OPEN_DISCOVERY_EXISTING_EQUIPMENT_KEY, OpenDiscoveryForDefinedEquipmentEvent.class);

    /** Insert Menu: Object**/
    public static final MenuItemSpecification INSERT_OBJECT = new MetasysMenuItemSpecification(INSERT_OBJECT_KEY, InsertObjectEvent.class);

    /** Insert Menu: Site**/
    public static final MenuItemSpecification INSERT_SITE = new MetasysMenuItemSpecification(INSERT_SITE_KEY, InsertSiteEvent.class);

    /** Insert Menu: Legacy Equipment**/
    public static final String INSERT_LEGACY_EQUIPMENT_KEY = "menuframe.facility.legacy_equipment";
    /** Insert Menu: Legacy Equipment**/
    public static final MenuItemSpecification INSERT_LEGACY_EQUIPMENT = new MetasysMenuItemSpecification(INSERT_LEGACY_EQUIPMENT_KEY, InsertLegacyEquipmentEvent.class);

    /** Menu / RAC: Prepare Rac**/
    public static final String MENU_FACILITY_PREPARERAC_TEMPLATE_KEY = "menuFrame.facility.prepareRac.controllerTemplate";

    /** Menu / RAC: Prepare Rac - Insert Predefined Equipment Definition**/
    public static final String MENU_FACILITY_PREPARERAC_DEFINITION_KEY = "menuFrame.facility.prepareRac.equipmentDefinition";

    /** Menu / RAC: Field Controller Rapid Archive**/
    public static final String MENU_FACILITY_RAC_KEY = "menuFrame.facility.rac";

    /** Menu / MUI Configuration: Spaces Tree Editor**/
    public static final String MENU_FACILITY_MUI_SPACES_TREE_EDITOR_KEY = "menuframe.facility.muiConfig.spacestreeeditor";

    /** Menu / MUI Configuration: Equipment Discovery**/
    public static final String MENU_FACILITY_MUI_EQUIPMENT_DISCOVERY_KEY = "menuframe.facility.muiConfig.equipmentDiscovery";

    /** Menu / Object Names: export**/
    public static final String MENU_FACILITY_OBJECTNAMES_EXPORT_KEY = "menuframe.facility.objectNames.export";

    /** Menu / Object Names: import**/
    public static final String MENU_FACILITY_OBJECTNAMES_IMPORT_KEY = "menuframe.facility.objectNames.import";

    /** Menu / Point Preferences: export**/
    public static final String MENU_FACILITY_POINTPREFERENCES_EXPORT_KEY = "menuframe.facility.pointPreferences.export";

    /** Menu / Point Preferences: import**/
    public static final String MENU_FACILITY_POINTPREFERENCES_IMPORT_KEY = "menuframe.facility.pointPreferences.import";

    /** Menu / RAC: Prepare Rac **/
    public static final MenuItemSpecification MENU_FACILITY_PREPARERAC_TEMPLATE = new MetasysMenuItemSpecification(MENU_FACILITY_PREPARERAC_TEMPLATE_KEY, InsertControllerTemplateEvent.class);

    /** Menu / RAC: Prepare Rac - Insert Predefined Equipment Definition**/
    public static final MenuItemSpecification MENU_FACILITY_PREPARERAC_DEFINITION = new MetasysMenuItemSpecification(MENU_FACILITY_PREPARERAC_DEFINITION_KEY, InsertEquipmentDefinitionEvent.class);

    /** Menu / RAC: Field Controller Rapid Archive**/
    public static final MenuItemSpecification MENU_FACILITY_RAPID_ARCHIVE = new MetasysMenuItemSpecification(MENU_FACILITY_RAC_KEY, RapidArchiveFieldControllerEvent.class);

    /** Menu / MUI Configuration: Spaces Tree Editor**/
    public static final MenuItemSpecification MENU_FACILITY_MUI_SPACES_TREE_EDITOR = new MetasysMenuItemSpecification(MENU_FACILITY_MUI_SPACES_TREE_EDITOR_KEY, DisplaySpacesTreeEditorEvent.class);

    /** Menu / MUI Configuration: Equipment Discovery**/
    public static final MenuItemSpecification MENU_FACILITY_MUI_EQUIPMENT_DISCOVERY = new MetasysMenuItemSpecification(MENU_FACILITY_MUI_EQUIPMENT_DISCOVERY_KEY, EquipmentDiscoveryEvent.class);


    /** Menu / Object Names: export**/
    public static final MenuItemSpecification MENU_FACILITY_OBJECTNAMES_EXPORT = new MetasysMenuItemSpecification(MENU_FACILITY_OBJECTNAMES_EXPORT_KEY, SpaceTreeRenameExportEvent.class);

    /** Menu / Object Names: import**/
    public static final MenuItemSpecification MENU_FACILITY_OBJECTNAMES_IMPORT = new MetasysMenuItemSpecification(MENU_FACILITY_OBJECTNAMES_IMPORT_KEY, SpaceTreeRenameImportEvent.class);

    /** Menu / Point Preferences: export**/
    public static final MenuItemSpecification MENU_FACILITY_POINTPREFERENCES_EXPORT = new MetasysMenuItemSpecification(MENU_FACILITY_POINTPREFERENCES_EXPORT_KEY, PointSettingsExportEvent.class);

    /** Menu / Point Preferences: import**/
    public static final MenuItemSpecification MENU_FACILITY_POINTPREFERENCES_IMPORT = new MetasysMenuItemSpecification(MENU_FACILITY_POINTPREFERENCES_IMPORT_KEY, PointSettingsImportEvent.class);

    /** Insert Menu: Supervisory Device**/
    public static final MenuItemSpecification INSERT_SUPERVISORY_DEVICE = new MetasysMenuItemSpecification(INSERT_SUPERVISORY_DEVICE_KEY, InsertDeviceEvent.class);

    /** Insert Menu: Trend Study**/
    public static final MenuItemSpecification INSERT_TREND_STUDY = new MetasysMenuItemSpecification(INSERT_TREND_STUDY_KEY, InsertTrendStudyEvent.class);


    /** Item Menu: Close Archive**/
    public static final String ITEM_CLOSE_ARCHIVE_KEY = "menuframe.item.closearchive";

    /** Item Menu: Create Archive Copy**/
    public static final String ITEM_CREATE_ARCHIVE_COPY_KEY = "menuframe.item.createarchivecopy";

    /** Item Menu: Delete Archive**/
    public static final String ITEM_DELETE_ARCHIVE_KEY = "menuframe.item.deletearchive";

    /** Item Menu: Export Changes**/
    public static final String ITEM_EXPORT_CHANGES_KEY = "menuframe.item.exportchanges";

    /** Item Menu: Export Item**/
    public static final String ITEM_EXPORT_ITEM_KEY = "menuframe.item.exportitem";

    /** Item Menu: Import Changes**/
    public static final String ITEM_IMPORT_CHANGES_KEY = "menuframe.item.importchanges";

    /** Item Menu: Import Item**/
    public static final String ITEM_IMPORT_ITEM_KEY = "menuframe.item.importitem";

    /** Item Menu: Import Point Schedule**/
    public static final String ITEM_IMPORT_POINT_SCHEDULE_KEY = "menuframe.item.importpointschedule";

    /** Item Menu: New Archive**/
    public static final String ITEM_NEW_ARCHIVE_KEY = "menuframe.item.newarchive";

    /** Item Menu: Open Archive**/
    public static final String ITEM_OPEN_ARCHIVE_KEY = "menuframe.item.openarchive";

    /** Item Menu: Page Setup**/
    public static final String ITEM_PAGE_SETUP_KEY = "menuframe.item.pagesetup";

    /** Item Menu: Print**/
    public static final String ITEM_PRINT_KEY = "menuframe.item.print";

    /** Item Menu: Print Preview**/
    public static final String ITEM_PRINT_PREVIEW_KEY = "menuframe.item.printpreview";


    /** Item Menu: Close Archive**/
    public static final MenuItemSpecification ITEM_CLOSE_ARCHIVE = new MetasysMenuItemSpecification(ITEM_CLOSE_ARCHIVE_KEY, CloseArchiveEvent.class, false);

    /** Item Menu: Create Archive Copy**/
    public static final MenuItemSpecification ITEM_CREATE_ARCHIVE_COPY = new MetasysMenuItemSpecification(ITEM_CREATE_ARCHIVE_COPY_KEY, CopyArchiveEvent.class, false);

    /** Item Menu: Delete Archive**/
    public static final MenuItemSpecification ITEM_DELETE_ARCHIVE = new MetasysMenuItemSpecification(ITEM_DELETE_ARCHIVE_KEY, DeleteArchiveEvent.class, true);

    /** Item Menu: Export Changes**/
    public static final MenuItemSpecification ITEM_EXPORT_CHANGES = new MetasysMenuItemSpecification(ITEM_EXPORT_CHANGES_KEY);

    /** Item Menu: Export Item**/
    public static final MenuItemSpecification ITEM_EXPORT_ITEM = new MetasysMenuItemSpecification(ITEM_EXPORT_ITEM_KEY, ExportArchiveEvent.class, false);

    /** Item Menu: Import Changes**/
    public static final MenuItemSpecification ITEM_IMPORT_CHANGES = new MetasysMenuItemSpecification(ITEM_IMPORT_CHANGES_KEY);

    /** Item Menu: Import Item**/
    public static final MenuItemSpecification ITEM_IMPORT_ITEM = new MetasysMenuItemSpecification(ITEM_IMPORT_ITEM_KEY, ImportArchiveEvent.class, false);

    /** Item Menu: Import Point Schedule**/
    public static final MenuItemSpecification ITEM_IMPORT_POINT_SCHEDULE = new MetasysMenuItemSpecification(ITEM_IMPORT_POINT_SCHEDULE_KEY);

    /** Item Menu: New Archive**/
    public static final MenuItemSpecification ITEM_NEW_ARCHIVE = new MetasysMenuItemSpecification(ITEM_NEW_ARCHIVE_KEY, CreateArchiveEvent.class);

    /** Item Menu: Open Archive**/
    public static final MenuItemSpecification ITEM_OPEN_ARCHIVE = new MetasysMenuItemSpecification(ITEM_OPEN_ARCHIVE_KEY, OpenArchiveEvent.class);

    /** Item Menu: Page Setup**/
    public static final MenuItemSpecification ITEM_PAGE_SETUP = new MetasysMenuItemSpecification(ITEM_PAGE_SETUP_KEY, PageSetupMenuItemEvent.class);

    /** Item Menu: Print**/
    public static final MenuItemSpecification ITEM_PRINT = new MetasysMenuItemSpecification(ITEM_PRINT_KEY, PrintMenuItemEvent.class);

    /** Item Menu: Print Preview**/
    public static final MenuItemSpecification ITEM_PRINT_PREVIEW = new MetasysMenuItemSpecification(ITEM_PRINT_PREVIEW_KEY, PrintPreviewMenuItemEvent.class);


    /** View Menu: Set four panel**/
    public static final String PANEL_LAYOUT_FOUR_PANEL_KEY = "menuframe.view.panellayout.four";

    /** View Menu: Set single panel**/
    public static final String PANEL_LAYOUT_SINGLE_PANEL_KEY = "menuframe.view.panellayout.single";

    /** View Menu: Set three panel horizontally**/
    public static final String PANEL_LAYOUT_THREE_PANEL_HORIZONTAL_KEY = "menuframe.view.panellayout.threeh";

    /** View Menu: Set three panel vertically**/
    public static final String PANEL_LAYOUT_THREE_PANEL_VERTICAL_KEY = "menuframe.view.panellayout.threev";

    /** View Menu: Set two panel horizontally**/
    public static final String PANEL_LAYOUT_TWO_PANEL_HORIZONTAL_KEY = "menuframe.view.panellayout.twoh";

    /** View Menu: Set two panel vertically**/
    public static final String PANEL_LAYOUT_TWO_PANEL_VERTICAL_KEY = "menuframe.view.panellayout.twov";


    /** View Menu: Set four panel**/
    public static final MenuItemSpecification PANEL_LAYOUT_FOUR_PANEL = new MetasysMenuItemSpecification(PANEL_LAYOUT_FOUR_PANEL_KEY, SetFourPanelEvent.class, "/display_layout_4panel.gif");

    /** View Menu: Set single panel**/
    public static final MenuItemSpecification PANEL_LAYOUT_SINGLE_PANEL = new MetasysMenuItemSpecification(PANEL_LAYOUT_SINGLE_PANEL_KEY, SetSinglePanelEvent.class, "/display_layout_1panel.gif");

    /** View Menu: Set three panel horizontally**/
    public static final MenuItemSpecification PANEL_LAYOUT_THREE_PANEL_HORIZONTAL = new MetasysMenuItemSpecification(PANEL_LAYOUT_THREE_PANEL_HORIZONTAL_KEY, SetThreeHPanelEvent.class, "/display_layout_3panel_horizontal.gif");

    /** View Menu: Set three panel vertically**/
    public static final MenuItemSpecification PANEL_LAYOUT_THREE_PANEL_VERTICAL = new MetasysMenuItemSpecification(PANEL_LAYOUT_THREE_PANEL_VERTICAL_KEY, SetThreeVPanelEvent.class, "/display_layout_3panel_vertical.gif");

    /** View Menu: Set two panel horizontally**/
    public static final MenuItemSpecification PANEL_LAYOUT_TWO_PANEL_HORIZONTAL = new MetasysMenuItemSpecification(PANEL_LAYOUT_TWO_PANEL_HORIZONTAL_KEY, SetTwoHPanelEvent.class, "/display_layout_2panel_horizontal.gif");

    /** View Menu: Set two panel vertically**/
    public static final MenuItemSpecification PANEL_LAYOUT_TWO_PANEL_VERTICAL = new MetasysMenuItemSpecification(PANEL_LAYOUT_TWO_PANEL_VERTICAL_KEY, SetTwoVPanelEvent.class, "/display_layout_2panel_vertical.gif");

    /** Tools: N2 Tools: DX Commissioning**/
    public static final String N2_TOOLS_DX_COMMISSIONING_KEY = "menuframe.tools.n2tools.dxcommissioning";

    /** Tools: N2 Tools: GX Tool**/
    public static final String N2_TOOLS_GX_TOOL_KEY = "menuframe.tools.n2tools.gxtool";

    /** Tools: N2 Tools: HVAC PRO**/
    public static final String N2_TOOLS_HVAC_PRO_KEY = "menuframe.tools.n2tools.hvacpro";

    /** Tools: N2 Tools: N2 Device Loader**/
    public static final String N2_TOOLS_N2_DEVICE_LOADER_KEY = "menuframe.tools.n2tools.n2deviceloader";

    /** Tools: N2 Tools: XTM Configurator**/
    public static final String N2_TOOLS_XTM_CONFIGURATOR_KEY = "menuframe.tools.n2tools.xtmconfigurator";

    /** Tools: N2 Tools: CCT**/
    public static final String N2_TOOLS_CCT_KEY = "menuframe.tools.n2tools.cct";

    /** Tools: N2 Tools: CCT Supertool**/
    public static final String N2_TOOLS_CCT_SUPERTOOL_KEY = "menuframe.tools.n2tools.cctSupertool";

    /** Tools: N2 Tools: Map Export**/
    public static final String N2_TOOLS_MAP_EXPORT_KEY = "menuframe.tools.n2tools.mapexport";


    /** Tools: N2 Tools: DX Commissioning**/
    public static final MenuItemSpecification N2_TOOLS_DX_COMMISSIONING = new MetasysMenuItemSpecification(N2_TOOLS_DX_COMMISSIONING_KEY, StartDXCommissionEvent.class);

    /** Tools: N2 Tools: GX Tool**/
    public static final MenuItemSpecification N2_TOOLS_GX_TOOL = new MetasysMenuItemSpecification(N2_TOOLS_GX_TOOL_KEY, StartGXToolEvent.class);

    /** Tools: N2 Tools: HVAC PRO**/
    public static final MenuItemSpecification N2_TOOLS_HVAC_PRO = new MetasysMenuItemSpecification(N2_TOOLS_HVAC_PRO_KEY, StartHvacProEvent.class);

    /** Tools: N2 Tools: N2 Device Loader**/
    public static final MenuItemSpecification N2_TOOLS_N2_DEVICE_LOADER = new MetasysMenuItemSpecification(N2_TOOLS_N2_DEVICE_LOADER_KEY, StartN2DeviceLoaderEvent.class);

    /** Tools: N2 Tools: XTM Configurator**/
    public static final MenuItemSpecification N2_TOOLS_XTM_CONFIGURATOR = new MetasysMenuItemSpecification(N2_TOOLS_XTM_CONFIGURATOR_KEY, StartXTMConfiguratorEvent.class);

    /** Tools: N2 Tools: CCT**/
    public static final MenuItemSpecification N2_TOOLS_CCT = new MetasysMenuItemSpecification(N2_TOOLS_CCT_KEY, StartCCTEvent.class);

    /** Tools: N2 Tools: CCT Supertool**/
    public static final MenuItemSpecification N2_TOOLS_CCT_SUPERTOOL = new MetasysMenuItemSpecification(N2_TOOLS_CCT_SUPERTOOL_KEY, StartCCTSupertoolEvent.class);

    /** Tools: N2 Tools: Map Export**/
    public static final MenuItemSpecification N2_TOOLS_MAP_EXPORT = new MetasysMenuItemSpecification(N2_TOOLS_MAP_EXPORT_KEY, StartMapExportEvent.class);

    /** Query: Trouble Report**/
    public static final String QUERY_TROUBLE_REPORT_KEY = "menuframe.query.troublereport";

    /** Query: Out Of Service Report**/
    public static final String QUERY_OUT_OF_SERVICE_REPORT_KEY = "menuframe.query.outofservicereport";

    /** Query: Alarm Report**/
    public static final String QUERY_ALARM_REPORT_KEY = "menuframe.query.alarmreport";

    /** Query: Disabled Report**/
    public static final String QUERY_DISABLED_REPORT_KEY = "menuframe.query.disabledreport";

    /** Query: OffLine Report**/
    public static final String QUERY_OFFLINE_REPORT_KEY = "menuframe.query.offlinereport";

    /** Query: Operator Override Report**/
    public static final String QUERY_OPERATOR_OVERRIDE_REPORT_KEY = "menuframe.query.operatoroverridereport";

    /** Query: Supervisory Override Report**/
    public static final String QUERY_SUPERVISORY_OVERRIDE_REPORT_KEY = "menuframe.query.supervisoryoverridereport";

    /** Query: Dormant User Report**/
    public static final String QUERY_DORMANT_USER_REPORT_KEY = "menuframe.query.dormantreport";

    /** Query: Global Search**/
    public static final String GLOBAL_SEARCH_NEW_KEY = "menuframe.query.globalsearch";

    /** Query: Global Search Open**/
    public static final String GLOBAL_SEARCH_OPEN_KEY = "menuframe.query.globalsearchopen";

    /** Query: Global Search Save**/
    public static final String GLOBAL_SEARCH_SAVE_KEY = "menuframe.query.globalsearchsave";

    /** Query: Global Search Delete**/
    public static final String GLOBAL_SEARCH_DELETE_KEY = "menuframe.query.globalsearchdelete";

    /** Query: New Scheduled Report**/
    public static final String NEW_SCHEDULED_REPORT_KEY = "menuframe.query.newscheduledreport";

    /** Query: Device States**/
    public static final String DEVICE_STATES_KEY = "menuframe.query.devicestates";

    /** Query: CPM Viewer**/
    public static final String CPM_VIEWER_KEY = "menuframe.query.cpmviewer";

    /** Query: DR Shutdown**/
    public static final String DR_SHUTDOWN_KEY = "menuframe.query.datarefreshshutdown";

    /** Query: DR Diagnostics**/
    public static final String DR_DIAGNOSTICS_KEY = "menuframe.query.datarefreshdiags";

    /** Query: Messenger Viewer**/
    public static final String MESSENGER_VIEWER_KEY = "menuframe.query.messengerviewer";

    /** Query: Routed Msgs**/
    public static final String ROUTED_MSGS_KEY = "menuframe.query.routedmsgs";

    /** Query: Silverlight Viewer**/
    public static final String SILVERLIGHT_VIEWER_KEY = "menuframe.query.silverlightviewer";


    /** Query: Global Search**/
    public static final MenuItemSpecification GLOBAL_SEARCH = new MetasysMenuItemSpecification(GLOBAL_SEARCH_NEW_KEY, GlobalSearchEvent.class);

    /** Query: Global Search Item Menu: Open**/
    public static final MenuItemSpecification GLOBAL_SEARCH_OPEN = new MetasysMenuItemSpecification(GLOBAL_SEARCH_OPEN_KEY, OpenObjListEvent.class);

    /** Query: Global Search Item Menu: Save**/
    public static final MenuItemSpecification GLOBAL_SEARCH_SAVE = new MetasysMenuItemSpecification(GLOBAL_SEARCH_SAVE_KEY, SaveObjListEvent.class);

    /** Query: Global Search Item Menu: Delete**/
    public static final MenuItemSpecification GLOBAL_SEARCH_DELETE = new MetasysMenuItemSpecification(GLOBAL_SEARCH_DELETE_KEY, DeleteObjListEvent.class);

    /** Query: New Scheduled Report**/
    public static final MenuItemSpecification NEW_SCHEDULED_REPORT = new MetasysMenuItemSpecification(NEW_SCHEDULED_REPORT_KEY, NewScheduledReportEvent.class);

    /** Query: Device States**/
    public static final MenuItemSpecification DEVICE_STATES = new MetasysMenuItemSpecification(DEVICE_STATES_KEY, DeviceStatesEvent.class);

    /** Query: CPM Viewer**/
    public static final MenuItemSpecification CPM_VIEWER = new MetasysMenuItemSpecification(CPM_VIEWER_KEY, CPMViewerEvent.class);

    /** Query: DR Shutdown**/
    public static final MenuItemSpecification DR_SHUTDOWN = new MetasysMenuItemSpecification(DR_SHUTDOWN_KEY, DataRefreshShutdownEvent.class);

    /** Query: DR Diagnostics**/
    public static final MenuItemSpecification DR_DIAGNOSTICS = new MetasysMenuItemSpecification(DR_DIAGNOSTICS_KEY, DataRefreshDiagnosticQueryEvent.class);

    /** Query: Messenger Viewer**/
    public static final MenuItemSpecification MESSENGER_VIEWER = new MetasysMenuItemSpecification(MESSENGER_VIEWER_KEY, MessengerViewerEvent.class);

    /** Query: Routed Msgs**/
    public static final MenuItemSpecification ROUTED_MSGS = new MetasysMenuItemSpecification(ROUTED_MSGS_KEY, RoutedMsgsEvent.class);

    /** Query: Trouble Report**/
    public static final MenuItemSpecification QUERY_TROUBLE_REPORT = new MetasysMenuItemSpecification(QUERY_TROUBLE_REPORT_KEY, QueryTroubleReportEvent.class);

    /** Query: Out Of Service Report**/
    public static final MenuItemSpecification QUERY_OUT_OF_SERVICE_REPORT = new MetasysMenuItemSpecification(QUERY_OUT_OF_SERVICE_REPORT_KEY, QueryOutOfServiceReportEvent.class);

    /** Query: Alarm Report**/
    public static final MenuItemSpecification QUERY_ALARM_REPORT = new MetasysMenuItemSpecification(QUERY_ALARM_REPORT_KEY, QueryAlarmReportEvent.class);

    /** Query: Disabled Report**/
    public static final MenuItemSpecification QUERY_DISABLED_REPORT = new MetasysMenuItemSpecification(QUERY_DISABLED_REPORT_KEY, QueryDisabledReportEvent.class);

    /** Query: OffLine Report**/
    public static final MenuItemSpecification QUERY_OFFLINE_REPORT = new MetasysMenuItemSpecification(QUERY_OFFLINE_REPORT_KEY, QueryOfflineReportEvent.class);

    /** Query: Operator Override Report**/
    public static final MenuItemSpecification QUERY_OVERRIDE_REPORT = new MetasysMenuItemSpecification(QUERY_OPERATOR_OVERRIDE_REPORT_KEY, QueryOverrideReportEvent.class);

    /** Query: Supervisory Override Report**/
    public static final MenuItemSpecification QUERY_SUPERVISORY_OVERRIDE_REPORT = new MetasysMenuItemSpecification(QUERY_SUPERVISORY_OVERRIDE_REPORT_KEY, QuerySupervisoryOverrideReportEvent.class);

    /** Query: Dormant User Report**/
    public static final MenuItemSpecification QUERY_DORMANT_USER_REPORT = new MetasysMenuItemSpecification(QUERY_DORMANT_USER_REPORT_KEY, QueryDormantUserReportEvent.class);


    /** Tools: Administrator**/
    public static final String TOOLS_ADMINISTRATOR_KEY = "menuframe.tools.administrator";

    /** Tools: Change Password**/
    public static final String TOOLS_CHANGE_PASSWORD_KEY = "menuframe.tools.changepassword";

    /** Tools: MARS**/
    public static final String TOOLS_MARS_KEY = "menuframe.tools.advancedreporting";

    /** Tools: Load Archive**/
    public static final String TOOLS_LOAD_ARCHIVE_KEY = "menuframe.tools.loadarchive";

    /** Tools: Trunk Utilities**/
    public static final String TOOLS_TRUNK_UTILITIES_KEY = "menuframe.tools.trunkutilities";

    /** Tools: Security Backup/Restore**/
    public static final String TOOLS_SECURITY_BACKUPRESTORE_KEY = "menuframe.tools.securitybackuprestore";

    /** Tools: Reparent NAE**/
    public static final String ACTION_REPARENT_KEY = "menuFrame.tools.reparentNae";

    /** Tools: User Profile**/
    public static final String TOOLS_USER_PROFILE_KEY = "menuframe.tools.userprofile";

    /** Tools: User Preferences**/
    public static final String TOOLS_PREFERENCES_KEY = "menuframe.tools.preferences";

    /** Tools: All Items Organizer**/
    public static final String TOOLS_ALL_ITEMS_ORGANIZER_KEY = "menuframe.tools.allitemsorganizer";

    /** Tools: Certificate Management**/
    public static final String TOOLS_CERTIFICATE_MANAGEMENT_KEY = "menuframe.tools.certificatemanagement";

    /** Tools: Administrator**/
    public static final MenuItemSpecification TOOLS_ADMINISTRATOR = new MetasysMenuItemSpecification(TOOLS_ADMINISTRATOR_KEY, DisplayUserAdminEvent.class);

    /** Tools: Change Password**/
    public static final MenuItemSpecification TOOLS_CHANGE_PASSWORD = new MetasysMenuItemSpecification(TOOLS_CHANGE_PASSWORD_KEY, DisplayChangePasswordEvent.class);

    /** Tools: MARS**/
    public static final MenuItemSpecification TOOLS_MARS = new MetasysMenuItemSpecification(TOOLS_MARS_KEY, DisplayMARSEvent.class);

    /** Tools: Load Archive**/
    public static final MenuItemSpecification TOOLS_LOAD_ARCHIVE = new MetasysMenuItemSpecification(TOOLS_LOAD_ARCHIVE_KEY, LoadArchiveEvent.class, false);

    /** Tools: Trunk Utilities**/
    public static final MenuItemSpecification TOOLS_TRUNK_UTILITIES = new MetasysMenuItemSpecification(TOOLS_TRUNK_UTILITIES_KEY, TrunkUtilitiesEvent.class, false);

    /** Tools: Security Backup/Restore**/
    public static final MenuItemSpecification TOOLS_SECURITY_BACKUPRESTORE = new MetasysMenuItemSpecification(TOOLS_SECURITY_BACKUPRESTORE_KEY, SecurityBackupRestoreEvent.class, false);

    /** Tools: Reparent NAE**/
    public static final MenuItemSpecification ACTION_REPARENT_NAE = new MetasysMenuItemSpecification(ACTION_REPARENT_KEY, ReparentNaeMenuItemEvent.class);

    /** Tools: User Profile**/
    public static final MenuItemSpecification TOOLS_USER_PROFILE = new MetasysMenuItemSpecification(TOOLS_USER_PROFILE_KEY, DisplayUserProfileEvent.class);

    /** Tools: User Preferences**/
    public static final MenuItemSpecification TOOLS_PREFERENCES = new MetasysMenuItemSpecification(TOOLS_PREFERENCES_KEY, DisplayPreferencesEvent.class);

    /** Tools: All Items Organizer**/
    public static final MenuItemSpecification TOOLS_ALL_ITEMS_ORGANIZER = new MetasysMenuItemSpecification(TOOLS_ALL_ITEMS_ORGANIZER_KEY, DisplayAllItemsOrganizerEvent.class);

    /** Tools: Certificate Management**/
    public static final MenuItemSpecification TOOLS_CERTIFICATE_MANAGEMENT = new MetasysMenuItemSpecification(TOOLS_CERTIFICATE_MANAGEMENT_KEY, DisplayCertificateManagementEvent.class);

    /** SCTPro: Dashboard**/
    public static final String SCT_PRO_DASHBOARD_KEY = "menuframe.sctpro.dashboard";

    /** SCTPro: Dashboard**/
    public static final MenuItemSpecification SCT_PRO_DASHBOARD = new MetasysMenuItemSpecification(SCT_PRO_DASHBOARD_KEY, EventObject.class);

    /** View: Action Q**/
    public static final String VIEW_ACTION_Q_KEY = "menuframe.view.actionq";

    /** View: Upgrade Log**/
    public static final String VIEW_UPGRADE_LOG_KEY = "menuframe.view.viewupgradelog";

    /** Tools: Select Network Interface**/
    public static final String SELECT_NETWORK_INTERFACE_KEY = "menuframe.tools.selectnetwork";

    /** View: Audit Viewer**/
    public static final String VIEW_AUDIT_VIEWER_KEY = "menuframe.view.auditviewer";

    /** View: Event Viewer**/
    public static final String VIEW_EVENT_VIEWER_KEY = "menuframe.view.eventviewer";

    /** View: Item Names**/
    public static final String VIEW_ITEM_NAMES_KEY = "menuframe.view.itemnames";

    /** View: Show Validation**/
    public static final String VIEW_VALIDATION_LABELS_KEY = "menuframe.view.validationlabels";

    /** View: Product Version**/
    public static final String VIEW_PRODUCT_VERSION_LABELS_KEY = "menuframe.view.productversionlabels";

    /** View: Validation Settings**/
    public static final String VIEW_VALIDATION_SETTINGS_KEY = "menuframe.view.validationsettings";

    /** View: Alarm Popups**/
    public static final String VIEW_ALARM_POPUPS_KEY = "menuframe.view.alarmpopups";

    /** View: Selected Item**/
    public static final String VIEW_SELECTED_ITEM_KEY = "menuframe.view.selecteditem";

    /** View: Change Results Log**/
    public static final String VIEW_CHANGE_RESULTS_LOG_KEY = "menuframe.view.resultslog";

    /** View: Trend Viewer**/
    public static final String VIEW_TREND_VIEWER_KEY = "menuframe.view.trendviewer";

    /** View: Tailored Summary Viewer**/
    public static final String VIEW_TAILORED_SUMMARY_VIEWER_KEY = "menuframe.view.tailoredsummaryviewer";

    /** View: Parameter Sheet Viewer**/
    public static final String VIEW_PARAMETER_SHEET_VIEWER_KEY = "menuframe.view.parametersheetviewer";

    /** View: View Scheduled Report**/
    public static final String VIEW_SCHEDULED_REPORT_KEY = "menuframe.view.viewscheduledreport";

    /** Tools: Diagnostics: Device Discovery**/
    public static final String TOOLS_DIAGNOSTICS_DEVICE_DISCOVERY_KEY = "menuframe.tools.diagnostics.devicediscovery";

    /** Tools: Diagnostics: Get Debug Files**/
    public static final String TOOLS_DIAGNOSTICS_GET_DEBUG_FILES_KEY = "menuframe.tools.diagnostics.getdebugfiles";

    /** View: Action Q**/
    public static final MenuItemSpecification VIEW_ACTION_Q = new MetasysMenuItemSpecification(VIEW_ACTION_Q_KEY, ViewActionQEvent.class, true);

    /** View: Upgrade Log**/
    public static final MenuItemSpecification VIEW_UPGRADE_LOG = new MetasysMenuItemSpecification(VIEW_UPGRADE_LOG_KEY, ViewUpgradeLogEvent.class);

    /** Tools: Diagnostics: Device Discovery**/
    public static final MenuItemSpecification TOOLS_DIAGNOSTICS_DEVICE_DISCOVERY = new MetasysMenuItemSpecification(TOOLS_DIAGNOSTICS_DEVICE_DISCOVERY_KEY, DeviceDiscoveryEvent.class);

    /** Tools: Diagnostics: Get Debug Files**/
    public static final MenuItemSpecification TOOLS_DIAGNOSTICS_GET_DEBUG_FILES = new MetasysMenuItemSpecification(TOOLS_DIAGNOSTICS_GET_DEBUG_FILES_KEY, GetDebugFilesEvent.class);

    /** Select Network Interface**/
    public static final MenuItemSpecification SELECT_NETWORK_INTERFACE = new MetasysMenuItemSpecification(SELECT_NETWORK_INTERFACE_KEY, SelectNetworkInterfaceEvent.class);

    /** View: Audit Viewer**/
    public static final MenuItemSpecification VIEW_AUDIT_VIEWER = new MetasysMenuItemSpecification(VIEW_AUDIT_VIEWER_KEY, OpenAuditViewer.class);

    /** View: Event Viewer**/
    public static final MenuItemSpecification VIEW_EVENT_VIEWER = new MetasysMenuItemSpecification(VIEW_EVENT_VIEWER_KEY, OpenEventViewer.class);

    /** View: Item Names**/
    public static final MenuItemSpecification VIEW_ITEM_NAMES = new MetasysMenuItemSpecification(VIEW_ITEM_NAMES_KEY, ToggleItemNamesEvent.class, null, true, "CHECK_BOX_MENU_ITEM");

    /** View: Show Validation**/
    public static final MenuItemSpecification VIEW_VALIDATION_LABELS = new MetasysMenuItemSpecification(VIEW_VALIDATION_LABELS_KEY, ToggleValidationLabelsEvent.class, null, true, "CHECK_BOX_MENU_ITEM");

    /** View: Product Version**/
    public static final MenuItemSpecification VIEW_PRODUCT_VERSION_LABELS = new MetasysMenuItemSpecification(VIEW_PRODUCT_VERSION_LABELS_KEY, ToggleProductVersionLabelsEvent.class, null, true, "CHECK_BOX_MENU_ITEM");

    /** View: Validation Settings**/
    public static final MenuItemSpecification VIEW_VALIDATION_SETTINGS = new MetasysMenuItemSpecification(VIEW_VALIDATION_SETTINGS_KEY, ToggleValidationSettingsEvent.class, null, true, "CHECK_BOX_MENU_ITEM");

    /** View: Alarm Popups**/
    public static final MenuItemSpecification VIEW_ALARM_POPUPS = new MetasysMenuItemSpecification(VIEW_ALARM_POPUPS_KEY, ToggleAlarmPopupsEvent.class, null, true, "CHECK_BOX_MENU_ITEM");

    /** View: Selected Item**/
    public static final MenuItemSpecification VIEW_SELECTED_ITEM = new MetasysMenuItemSpecification(VIEW_SELECTED_ITEM_KEY, OpenViewerEvent.class);

    /** View: Change Results Log**/
    public static final MenuItemSpecification VIEW_CHANGE_RESULTS = new MetasysMenuItemSpecification(VIEW_CHANGE_RESULTS_LOG_KEY, ViewChangeResultsEvent.class);

    /** View: Trend Viewer**/
    public static final MenuItemSpecification VIEW_TREND_VIEWER = new MetasysMenuItemSpecification(VIEW_TREND_VIEWER_KEY, ViewTrendViewerEvent.class);

    /** View: Tailored Summary Viewer**/
    public static final MenuItemSpecification VIEW_TAILORED_SUMMARY_VIEWER = new MetasysMenuItemSpecification(VIEW_TAILORED_SUMMARY_VIEWER_KEY, ViewTailoredSummaryViewerEvent.class);

    /** View: Parameter Sheet Viewer**/
    public static final MenuItemSpecification VIEW_PARAMETER_SHEET_VIEWER = new MetasysMenuItemSpecification(VIEW_PARAMETER_SHEET_VIEWER_KEY, ViewParameterSheetViewerEvent.class);

    /** View: View Scheduled Report**/
    public static final MenuItemSpecification VIEW_SCHEDULED_REPORT = new MetasysMenuItemSpecification(VIEW_SCHEDULED_REPORT_KEY, ViewActionQEvent.class);

    /** Discover Site**/
    public static final MenuItemSpecification ACTION_DISCOVER_SITE = new MetasysMenuItemSpecification("Wizard.Site.SiteDiscovery", SiteDiscoveryMenuItemEvent.class);

    /**
     * Instantiates a new metasys menu item specification.
     * @param key the key
     */
    MetasysMenuItemSpecification(String key)
    {
        // A key-only specification fires FeatureNotImplementedMenuItemEvent, has no icon and is
        // enabled. Placeholder entries such as ACTION_CONNECT, ACTION_TBD and ITEM_EXPORT_CHANGES
        // are built this way.
        this(key, FeatureNotImplementedMenuItemEvent.class, null, true);
    }

    /**
     * Instantiates a new metasys menu item specification.
     * @param key the key
     * @param isEnabled True if the menu item and all its sub items are enabled by default.
     */
    MetasysMenuItemSpecification(String key, boolean isEnabled)
    {
        // This is the same as the key-only form, except that the enabled default applies to the
        // item and all its sub items.
        this(key, FeatureNotImplementedMenuItemEvent.class, null, isEnabled);
    }

    /**
     * Instantiates a new metasys menu item specification.
     * @param key Resource key for menu item text
     * @param eventClass Class of event to be fired for this menu item
     */
    MetasysMenuItemSpecification(String key, Class eventClass)
    {
        // The event class is given, with no icon, and the item is enabled by default. Passing
        // EventObject.class, as the help entries do, fires a plain event with no Metasys-specific
        // type.
        this(key, eventClass, null, true);
    }

    /**
     * Instantiates a new metasys menu item specification.
     * @param key Resource key for menu item text
     * @param eventClass Class of event to be fired for this menu item
     * @param isEnabled True if the menu item and all its sub items are enabled by default.
     */
    MetasysMenuItemSpecification(String key, Class eventClass, boolean isEnabled)
    {
        // This form is used by the archive, database and tool entries that start disabled until
        // something enables them.
        this(key, eventClass, null, isEnabled);
    }

    /**
     * Instantiates a new metasys menu item specification.
     * @param key Resource key for menu item text
     * @param eventClass Class of event to be fired for this menu item
     * @param iconPath Icon path
     */
    MetasysMenuItemSpecification(String key, Class eventClass, String iconPath)
    {
        // This form is used by the panel layout entries. The icon path is a resource path starting
        // with "/", and the item is enabled.
        this(key, eventClass, iconPath, true);
    }

    /**
     * Instantiates a new metasys menu item specification.
     * @param key Resource key for menu item text
     * @param eventClass Class of event to be fired for this menu item
     * @param iconPath Icon path
     * @param isEnabled True if the menu item and all its sub items are enabled by default.
     */
    MetasysMenuItemSpecification(String key, Class eventClass, String iconPath, boolean isEnabled)
    {
        // Every constructor except the five-argument one ends here and gets component type
        // "MENU_ITEM". Separators and check box items must call the five-argument form directly to
        // get "SEPARATOR" or "CHECK_BOX_MENU_ITEM".
        this(key, eventClass, iconPath, isEnabled, "MENU_ITEM");
    }

    /**
     * Instantiates a new metasys menu item specification.
     * @param key Resource key for menu item text
     * @param eventClass Class of event to be fired for this menu item
     * @param iconPath Icon path
     * @param isEnabled True if the menu item and all its sub items are enabled by default.
     * @param compType Type of UIComponent for this menu item
     */
    MetasysMenuItemSpecification(String key, Class eventClass, String iconPath, boolean isEnabled, String compType)
    {
        // The keyed constructors are package-private, so only code in this package can create
        // keyed specifications. All of them end in this call.
        super(key, eventClass, iconPath, isEnabled, compType);
    }

    /**
     * Metasys menu item specification.
     * @param menuPath Vector of {@link MenuItemSpecification}s representing the path to this menu item, excluding the menu item itself.
     * @param action {@link Action} to be used as the action for the menu item
     */
    public MetasysMenuItemSpecification(Vector menuPath, Action action)
    {
        // super must come first in a Java constructor, so the menu path can only be set after the
        // Action-based parent is built. The path lists the parents leading to this item and
        // excludes the item itself.
        super(action);
        this.setMenuPath(menuPath);
    }

    /**
     * This method is responsible for enabling and disabling menu items based on Metasys security model.
     * @param item Metasys instance of {@link JMenuItem}.
     */
    protected void authorize(JMenuItem item)
    {
        // Each branch matches by reference (==) against one of the static constants above, not by
        // resource key. A separate instance with the same key gets none of these checks. For
        // example, ALL_ITEMS_ORGANIZER_POPUP_REFRESH shares its key with ACTION_REFRESH but is its
        // own object. Items built from an Action through the public constructor never match any
        // branch either. Only the first matching branch runs. Apart from DEVICE_STATES, every
        // branch can only turn an item off and never back on, so an item disabled earlier stays
        // disabled.
        if (this == TOOLS_ADMINISTRATOR)
        {
            // Administrator access and NAE reparenting share the same administrator-only rule.
            this.authorizeToolsAdmin(item);
        }
        else if (this == ACTION_REPARENT_NAE)
        {
            this.authorizeToolsAdmin(item);
        }
        else if (this == INSERT_INTEGRATION)
        {
            // The item is disabled when the permitted list for category 6 is empty. Any non-empty
            // list leaves the item as it was. The same test is repeated for the other insert items
            // and for delete below.
            if (MetasysProperties.userAuthorizationRecord.getPermittedCategories(6).size() <= 0)
            {
                item.setEnabled(false);
            }
        }
        else if (this == INSERT_FIELD_DEVICE)
        {
            if (MetasysProperties.userAuthorizationRecord.getPermittedCategories(6).size() <= 0)
            {
                item.setEnabled(false);
            }
        }
        else if (this == INSERT_FIELD_POINT)
        {
            if (MetasysProperties.userAuthorizationRecord.getPermittedCategories(6).size() <= 0)
            {
                item.setEnabled(false);
            }
        }
        else if (this == INSERT_FOLDER)
        {
            if (MetasysProperties.userAuthorizationRecord.getPermittedCategories(6).size() <= 0)
            {
                item.setEnabled(false);
            }
        }
        else if (this == INSERT_CONTROL_SYSTEM)
        {
            if (MetasysProperties.userAuthorizationRecord.getPermittedCategories(6).size() <= 0)
            {
                item.setEnabled(false);
            }
        }
        else if (this == INSERT_OBJECT)
        {
            if (MetasysProperties.userAuthorizationRecord.getPermittedCategories(6).size() <= 0)
            {
                item.setEnabled(false);
            }
        }
        else if (this == INSERT_GRAPHIC)
        {
            if (MetasysProperties.userAuthorizationRecord.getPermittedCategories(6).size() <= 0)
            {
                item.setEnabled(false);
            }
        }
        else if (this == INSERT_XAML_GRAPHIC)
        {
            if (MetasysProperties.userAuthorizationRecord.getPermittedCategories(6).size() <= 0)
            {
                item.setEnabled(false);
            }
        }
        else if (this == INSERT_TREND_STUDY)
        {
            if (MetasysProperties.userAuthorizationRecord.getPermittedCategories(6).size() <= 0)
            {
                item.setEnabled(false);
            }
        }
        else if (this == INSERT_NAVIGATION_VIEW)
        {
            if (MetasysProperties.userAuthorizationRecord.getPermittedCategories(6).size() <= 0)
            {
                item.setEnabled(false);
            }
        }
        else if (this == INSERT_SUMMARY_DEF_VIEW)
        {
            if (MetasysProperties.userAuthorizationRecord.getPermittedCategories(6).size() <= 0)
            {
                item.setEnabled(false);
            }
        }
        else if (this == EDIT_DELETE_ITEMS)
        {
            if (MetasysProperties.userAuthorizationRecord.getPermittedCategories(6).size() <= 0)
            {
                item.setEnabled(false);
            }
        }
        else if (this == VIEW_AUDIT_VIEWER)
        {
            // The item stays enabled only when the record grants action 70023 under 9999. A false
            // result disables it.
            if (!MetasysProperties.userAuthorizationRecord.getPermissionForAction(9999, 70023))
            {
                item.setEnabled(false);
            }
        }
        else if (this == TOOLS_CHANGE_PASSWORD)
        {
            // This branch is keyed on the user's own cannot-change-password flag, not on the
            // authorization record.
            if(MetasysProperties.getUser().getUserProperties().getCannotChangePassword())
            {
                item.setEnabled(false);
            }
        }
        else if (this == TOOLS_MARS)
        {
            // The MARS item requires action 70036 under 9999.
            if(!MetasysProperties.userAuthorizationRecord.getPermissionForAction(9999, 70036))
            {
                item.setEnabled(false);
            }
        }
        else if (this == TOOLS_ALL_ITEMS_ORGANIZER)
        {
            // The all items organizer requires action 70037 under 9999. The popup refresh entry is
            // a different instance and is not gated here.
            if(!MetasysProperties.userAuthorizationRecord.getPermissionForAction(9999, 70037))
            {
                item.setEnabled(false);
            }
        }
        else if (this == N2_TOOLS_GX_TOOL)
        {
            // All of the N2 tool items share the same gate: action 70021 under 9999.
            if(!MetasysProperties.userAuthorizationRecord.getPermissionForAction(9999, 70021))
            {
                item.setEnabled(false);
            }
        }
        else if (this == N2_TOOLS_HVAC_PRO)
        {
            if(!MetasysProperties.userAuthorizationRecord.getPermissionForAction(9999, 70021))
            {
                item.setEnabled(false);
            }
        }
        else if (this == N2_TOOLS_N2_DEVICE_LOADER)
        {
            if(!MetasysProperties.userAuthorizationRecord.getPermissionForAction(9999, 70021))
            {
                item.setEnabled(false);
            }
        }
        else if (this == N2_TOOLS_XTM_CONFIGURATOR)
        {
            if(!MetasysProperties.userAuthorizationRecord.getPermissionForAction(9999, 70021))
            {
                item.setEnabled(false);
            }
        }
        else if (this == N2_TOOLS_DX_COMMISSIONING)
        {
            if(!MetasysProperties.userAuthorizationRecord.getPermissionForAction(9999, 70021))
            {
                item.setEnabled(false);
            }
        }
        else if (this == N2_TOOLS_CCT)
        {
            if(!MetasysProperties.userAuthorizationRecord.getPermissionForAction(9999, 70021))
            {
                item.setEnabled(false);
            }
        }
        else if (this == N2_TOOLS_CCT_SUPERTOOL)
        {
            if(!MetasysProperties.userAuthorizationRecord.getPermissionForAction(9999, 70021))
            {
                item.setEnabled(false);
            }
        }
        else if (this == N2_TOOLS_MAP_EXPORT)
        {
            if(!MetasysProperties.userAuthorizationRecord.getPermissionForAction(9999, 70021))
            {
                item.setEnabled(false);
            }
        }
        else if (this == ACTION_IMPORT_INTEGRATION)
        {
            // Importing an integration requires action 70029 under 9999. This differs from
            // INSERT_INTEGRATION, which is gated on the category 6 list.
            if(!MetasysProperties.userAuthorizationRecord.getPermissionForAction(9999, 70029))
            {
                item.setEnabled(false);
            }
        }
        else if (this == NEW_SCHEDULED_REPORT)
        {
            // Creating a scheduled report requires action 70031 under 9999. VIEW_SCHEDULED_REPORT
            // has no branch and is left as it was.
            if(!MetasysProperties.userAuthorizationRecord.getPermissionForAction(9999, 70031))
            {
                item.setEnabled(false);
            }
        }
        else if(this == DEVICE_STATES)
        {
            // This is the only branch that enables an item. It overrides any earlier disabled
            // state on the device states item, whatever the user's permissions.
            item.setEnabled(true);
        }
        else if((this == QUERY_DORMANT_USER_REPORT) && ((MetasysProperties.getUser()==null)||(!MetasysProperties.getUser().isAdministrator())))
        {
            item.setEnabled(false);
        }
    }

    /**
     * Authorize tools admin.
     * @param item the item
     */
    private void authorizeToolsAdmin(JMenuItem item)
    {
        // The item is disabled for any user who is not an administrator. An administrator's item
        // keeps its current state.
        if (!MetasysProperties.getUser().isAdministrator())
        {
            item.setEnabled(false);
        }
    }

    /**
     * {@inheritDoc}
     */
    protected BaseComponentFactory getComponentFactory()
    {
        // Every instance returns the single shared factory held in the static field.
        return factory;
    }

    /**
     * {@inheritDoc}
     */
    public String toString()
    {
        // Lists and renderers that call toString show the resource text for the key rather than
        // the key string.
        return getResourceText();
    }
}
