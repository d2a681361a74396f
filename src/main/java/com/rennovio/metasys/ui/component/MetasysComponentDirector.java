/*
 * Builds and tears down the main client window. createComponents makes the shared frames (header,
 * navigation, display, status, selection manager and mouse listener) and a hidden panel, then
 * initializeComponents adds the menu bar, lays out the content pane and, in configuration mode,
 * picks an archive to open or create. loadStartupViews then opens the user's start views into
 * display panels. initializeMap pairs source and event classes with a target and a command key,
 * and componentChanged hands fired events to the inherited dispatch, logging anything it throws.
 * prepareForDelete shuts the session down in a fixed order and resets the static fields the next
 * session reuses, while the nested HttpsLabel shows the connection's HTTPS trust state as an icon
 * with a tooltip placed by its line count.
 */
package com.rennovio.metasys.ui.component;

import com.rennovio.domain.getview.Property;
import com.rennovio.domain.readpropertiesmultiple.ReadProperties;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesInputs;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesProp;
import com.rennovio.domain.retrieveArchiveNames.ArchiveData;
import com.rennovio.domain.security.LastLogin;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.comm.https.ConnectionQuality;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.CommandFactory;
import com.rennovio.framework.command.ViewSourceContainer;
import com.rennovio.framework.enumDic.DictionarySetReceiverWrapper;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.ui.DisposableUtil;
import com.rennovio.framework.ui.component.AbstractComponentDirector;
import com.rennovio.framework.ui.component.ActivateableDetachablePanel;
import com.rennovio.framework.ui.component.ClientPropertyManager;
import com.rennovio.framework.ui.component.ComponentChangedEvent;
import com.rennovio.framework.ui.component.CurTimeStatusItem;
import com.rennovio.framework.ui.component.DirectableCheckBoxMenuItem;
import com.rennovio.framework.ui.component.DirectableMenuItem;
import com.rennovio.framework.ui.component.DisplayFrame;
import com.rennovio.framework.ui.component.DisplayFrameManager;
import com.rennovio.framework.ui.component.DisplayPanel;
import com.rennovio.framework.ui.component.ExitButton;
import com.rennovio.framework.ui.component.ExportArchiveDataDirectable;
import com.rennovio.framework.ui.component.GenericObjectView;
import com.rennovio.framework.ui.component.GetRefFromBACoidDirectable;
import com.rennovio.framework.ui.component.HeaderFrame;
import com.rennovio.framework.ui.component.HeaderFrameDR;
import com.rennovio.framework.ui.component.HeapStatusItem;
import com.rennovio.framework.ui.component.ImportArchiveDataDirectable;
import com.rennovio.framework.ui.component.LabelItem;
import com.rennovio.framework.ui.component.LogoPane;
import com.rennovio.framework.ui.component.LogoutButton;
import com.rennovio.framework.ui.component.MessageViewer;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.NavTreeView;
import com.rennovio.framework.ui.component.ObjectInstanceWrapper;
import com.rennovio.framework.ui.component.ObjectRefSelectionPane;
import com.rennovio.framework.ui.component.PriorityArrayView;
import com.rennovio.framework.ui.component.SelectionManager;
import com.rennovio.framework.ui.component.StatusIconItem;
import com.rennovio.framework.ui.component.StatusPanel;
import com.rennovio.framework.ui.component.TabbedItemViewer;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.Viewer;
import com.rennovio.framework.ui.component.event.AlarmAckEvent;
import com.rennovio.framework.ui.component.event.AlarmSnoozeAllEvent;
import com.rennovio.framework.ui.component.event.AlarmSnoozeEvent;
import com.rennovio.framework.ui.component.event.ApplyChangesEvent;
import com.rennovio.framework.ui.component.event.AssociatedGraphicRefreshEvent;
import com.rennovio.framework.ui.component.event.BackupArchiveDatabaseEvent;
import com.rennovio.framework.ui.component.event.CPMGetWorkerEvent;
import com.rennovio.framework.ui.component.event.CPMReadPropertiesEvent;
import com.rennovio.framework.ui.component.event.CVGetCommandViewEvent;
import com.rennovio.framework.ui.component.event.CVSendCommandEvent;
import com.rennovio.framework.ui.component.event.ClickActionEvent;
import com.rennovio.framework.ui.component.event.CloseArchiveDatabaseEvent;
import com.rennovio.framework.ui.component.event.CommandMenuItemActionEvent;
import com.rennovio.framework.ui.component.event.CommandMenuItemAddGeneralAnnotationEvent;
import com.rennovio.framework.ui.component.event.CommandMenuItemViewGeneralAnnotationEvent;
import com.rennovio.framework.ui.component.event.CopyArchiveDatabaseEvent;
import com.rennovio.framework.ui.component.event.CreateArchiveDatabaseEvent;
import com.rennovio.framework.ui.component.event.DeleteArchiveDatabaseEvent;
import com.rennovio.framework.ui.component.event.DeleteObjectEvent;
import com.rennovio.framework.ui.component.event.DiscardEvent;
import com.rennovio.framework.ui.component.event.DisplayPanelMaximizeEvent;
import com.rennovio.framework.ui.component.event.DisplayPanelRestoreEvent;
import com.rennovio.framework.ui.component.event.DisplayPanelUpdateDropListenerEvent;
import com.rennovio.framework.ui.component.event.DisplayPanelViewerDropEvent;
import com.rennovio.framework.ui.component.event.ExportArchiveDataEvent;
import com.rennovio.framework.ui.component.event.ForceExitEvent;
import com.rennovio.framework.ui.component.event.GOVCheckUserPermissionsEvent;
import com.rennovio.framework.ui.component.event.GOVGetConfigViewEvent;
import com.rennovio.framework.ui.component.event.GOVGetViewEvent;
import com.rennovio.framework.ui.component.event.GetClassInfoEvent;
import com.rennovio.framework.ui.component.event.GetDiscoveryStatusEvent;
import com.rennovio.framework.ui.component.event.GetEnumSetEvent;
import com.rennovio.framework.ui.component.event.GetPotentialParentsEvent;
import com.rennovio.framework.ui.component.event.GetRefFromBACoidEvent;
import com.rennovio.framework.ui.component.event.GetUnmappedControllersEvent;
import com.rennovio.framework.ui.component.event.GetUnmappedPointsEvent;
import com.rennovio.framework.ui.component.event.GetValidChildTypesEvent;
import com.rennovio.framework.ui.component.event.GetViewEvent;
import com.rennovio.framework.ui.component.event.GetViewListEvent;
import com.rennovio.framework.ui.component.event.HeaderFrameUpdateEvent;
import com.rennovio.framework.ui.component.event.ImportArchiveDataEvent;
import com.rennovio.framework.ui.component.event.LogoPaneWebSiteEvent;
import com.rennovio.framework.ui.component.event.ModifyAttributesEvent;
import com.rennovio.framework.ui.component.event.ModifyMenuItemEvent;
import com.rennovio.framework.ui.component.event.NavAGAEvent;
import com.rennovio.framework.ui.component.event.NavFrameGetViewListEvent;
import com.rennovio.framework.ui.component.event.NavNodeStatusChangedEvent;
import com.rennovio.framework.ui.component.event.NavTreeViewExpandNodeEvent;
import com.rennovio.framework.ui.component.event.ObjRefSDPopulateTreeEvent;
import com.rennovio.framework.ui.component.event.OpenArchiveDatabaseEvent;
import com.rennovio.framework.ui.component.event.OpenGraphicViewerEvent;
import com.rennovio.framework.ui.component.event.OpenViewerEvent;
import com.rennovio.framework.ui.component.event.PASetModelEvent;
import com.rennovio.framework.ui.component.event.PopulateWizardTreeEvent;
import com.rennovio.framework.ui.component.event.PreviewDisplayFrameEvent;
import com.rennovio.framework.ui.component.event.PreviewNavFrameEvent;
import com.rennovio.framework.ui.component.event.PrintDisplayFrameEvent;
import com.rennovio.framework.ui.component.event.PrintNavFrameEvent;
import com.rennovio.framework.ui.component.event.PropertyListEvent;
import com.rennovio.framework.ui.component.event.ReadPropertiesEvent;
import com.rennovio.framework.ui.component.event.RequestNavNodeEvent;
import com.rennovio.framework.ui.component.event.RequestPopupMenuEvent;
import com.rennovio.framework.ui.component.event.RestoreArchiveDatabaseEvent;
import com.rennovio.framework.ui.component.event.RetrieveArchiveNamesEvent;
import com.rennovio.framework.ui.component.event.SendCommandEvent;
import com.rennovio.framework.ui.component.event.SetActivateableContainerEvent;
import com.rennovio.framework.ui.component.event.SetSelectedItemEvent;
import com.rennovio.framework.ui.component.event.SetSelectionEvent;
import com.rennovio.framework.ui.component.event.TIVGetViewListEvent;
import com.rennovio.framework.ui.component.event.TerminateSessionEvent;
import com.rennovio.framework.ui.component.event.UpdateAlarmStatusEvent;
import com.rennovio.framework.ui.component.event.UpdateErrorStatusEvent;
import com.rennovio.framework.ui.component.event.UpdateMessengerIconEvent;
import com.rennovio.framework.ui.component.event.UpdateStatusBarIconEvent;
import com.rennovio.framework.ui.component.event.UpdateStatusBarTextEvent;
import com.rennovio.framework.ui.component.event.ViewEnterEditModeEvent;
import com.rennovio.framework.ui.component.event.ViewExitEditModeEvent;
import com.rennovio.framework.ui.component.event.ViewExtensionCreateView;
import com.rennovio.framework.ui.component.menu.ComponentMouseListener;
import com.rennovio.framework.ui.component.menu.MenuBarCreationStrategy;
import com.rennovio.framework.ui.component.messenger.MessengerReceiver;
import com.rennovio.framework.ui.component.osservices.OSServicesFactory;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.ui.util.FrameworkUIUtilities;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.framework.util.InterfaceUtil;
import com.rennovio.framework.util.security.SecurityTextUtility;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.SupervisoryDeviceClassIdCache;
import com.rennovio.metasys.command.CreateArchiveCmd;
import com.rennovio.metasys.command.InsertSiteCmd;
import com.rennovio.metasys.command.MetasysCommandFactory;
import com.rennovio.metasys.command.MetasysCommandKey;
import com.rennovio.metasys.command.QueryReportCmd;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.command.remote.MetasysDictionaryLibrary;
import com.rennovio.metasys.cpm.MetasysClientPropertyWorker;
import com.rennovio.metasys.ui.application.MetasysFrame;
import com.rennovio.metasys.ui.application.StartableViewer;
import com.rennovio.metasys.ui.component.actionq.ActionQueueFrame;
import com.rennovio.metasys.ui.component.actionq.outputviewer.PrintablePanel;
import com.rennovio.metasys.ui.component.actionq.outputviewer.ReportOutputViewer;
import com.rennovio.metasys.ui.component.audit.AuditViewer;
import com.rennovio.metasys.ui.component.audit.EventViewer;
import com.rennovio.metasys.ui.component.command.AttributeCommandModel;
import com.rennovio.metasys.ui.component.communication.CommunicationGOV;
import com.rennovio.metasys.ui.component.customobjectcategory.CustomObjectCategoryView;
import com.rennovio.metasys.ui.component.eeo.EEOView;
import com.rennovio.metasys.ui.component.email.EmailView;
import com.rennovio.metasys.ui.component.engineering.EngineeringDetailView;
import com.rennovio.metasys.ui.component.engineering.EngineeringTreePanel;
import com.rennovio.metasys.ui.component.equipmentDefinition.EquipmentDefinitionEditorView;
import com.rennovio.metasys.ui.component.error.ErrorFrame;
import com.rennovio.metasys.ui.component.event.ApplyArchiveChangesEvent;
import com.rennovio.metasys.ui.component.event.ArchiveCopyObjectMenuItemEvent;
import com.rennovio.metasys.ui.component.event.ArchivePasteObjectMenuItemEvent;
import com.rennovio.metasys.ui.component.event.ArchiveStatsToolEvent;
import com.rennovio.metasys.ui.component.event.BackupArchiveEvent;
import com.rennovio.metasys.ui.component.event.CPMViewerEvent;
import com.rennovio.metasys.ui.component.event.CalendarGetViewEvent;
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
import com.rennovio.metasys.ui.component.event.EngNavTreeViewExpandNodeEvent;
import com.rennovio.metasys.ui.component.event.EnhancedScheduleGetViewEvent;
import com.rennovio.metasys.ui.component.event.EquipmentDefinitionEditorGetViewEvent;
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
import com.rennovio.metasys.ui.component.event.GetDisplayFrameManagerEvent;
import com.rennovio.metasys.ui.component.event.GetEmailViewEvent;
import com.rennovio.metasys.ui.component.event.GetEngineeringViewEvent;
import com.rennovio.metasys.ui.component.event.GetHardwareViewEvent;
import com.rennovio.metasys.ui.component.event.GetMenuBarStrategyEvent;
import com.rennovio.metasys.ui.component.event.GetPagerViewEvent;
import com.rennovio.metasys.ui.component.event.GetPrinterViewEvent;
import com.rennovio.metasys.ui.component.event.GetReportEvent;
import com.rennovio.metasys.ui.component.event.GetSNMPViewEvent;
import com.rennovio.metasys.ui.component.event.GetSelectedNavFrameNodesEvent;
import com.rennovio.metasys.ui.component.event.GetSyslogViewEvent;
import com.rennovio.metasys.ui.component.event.GlobalSearchEvent;
import com.rennovio.metasys.ui.component.event.ImportApplicationFileEvent;
import com.rennovio.metasys.ui.component.event.ImportApplicationFromTreeEvent;
import com.rennovio.metasys.ui.component.event.ImportArchiveEvent;
import com.rennovio.metasys.ui.component.event.ImportDatabaseEvent;
import com.rennovio.metasys.ui.component.event.ImportEquipmentDefEvent;
import com.rennovio.metasys.ui.component.event.ImportIntegrationMenuItemActionEvent;
import com.rennovio.metasys.ui.component.event.ImportSCTControllerTemplateEvent;
import com.rennovio.metasys.ui.component.event.ImportSpacesEvent;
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
import com.rennovio.metasys.ui.component.event.LoadTreeEvent;
import com.rennovio.metasys.ui.component.event.LocateInTreeEvent;
import com.rennovio.metasys.ui.component.event.MessengerViewerEvent;
import com.rennovio.metasys.ui.component.event.NewScheduledReportEvent;
import com.rennovio.metasys.ui.component.event.NotifyDisplayFrameItemDeletedEvent;
import com.rennovio.metasys.ui.component.event.OpenAGAEvent;
import com.rennovio.metasys.ui.component.event.OpenArchiveEvent;
import com.rennovio.metasys.ui.component.event.OpenAuditViewer;
import com.rennovio.metasys.ui.component.event.OpenDiscoveryForDefinedEquipmentEvent;
import com.rennovio.metasys.ui.component.event.OpenEventViewer;
import com.rennovio.metasys.ui.component.event.OpenObjListEvent;
import com.rennovio.metasys.ui.component.event.OpenReportOutputEvent;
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
import com.rennovio.metasys.ui.component.event.RefreshTreeEvent;
import com.rennovio.metasys.ui.component.event.ReindexDatabaseEvent;
import com.rennovio.metasys.ui.component.event.RemoveFromSiteMenuItemActionEvent;
import com.rennovio.metasys.ui.component.event.RemoveViewerFromDisplayFrameEvent;
import com.rennovio.metasys.ui.component.event.RenameMenuItemEvent;
import com.rennovio.metasys.ui.component.event.ReparentNaeMenuItemEvent;
import com.rennovio.metasys.ui.component.event.ResetApplicationEvent;
import com.rennovio.metasys.ui.component.event.RestoreArchiveEvent;
import com.rennovio.metasys.ui.component.event.RetrieveExportNamesEvent;
import com.rennovio.metasys.ui.component.event.RoutedMsgsEvent;
import com.rennovio.metasys.ui.component.event.SaveObjListEvent;
import com.rennovio.metasys.ui.component.event.ScheduleGetViewEvent;
import com.rennovio.metasys.ui.component.event.SecurityBackupRestoreEvent;
import com.rennovio.metasys.ui.component.event.SelectNetworkInterfaceEvent;
import com.rennovio.metasys.ui.component.event.SetFourPanelEvent;
import com.rennovio.metasys.ui.component.event.SetMenuEnablementEvent;
import com.rennovio.metasys.ui.component.event.SetMenuVisibleEvent;
import com.rennovio.metasys.ui.component.event.SetSinglePanelEvent;
import com.rennovio.metasys.ui.component.event.SetThreeHPanelEvent;
import com.rennovio.metasys.ui.component.event.SetThreeVPanelEvent;
import com.rennovio.metasys.ui.component.event.SetTwoHPanelEvent;
import com.rennovio.metasys.ui.component.event.SetTwoVPanelEvent;
import com.rennovio.metasys.ui.component.event.ShowErrorFrameEvent;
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
import com.rennovio.metasys.ui.component.event.SummaryDefGetViewEvent;
import com.rennovio.metasys.ui.component.event.ToggleAlarmPopupsEvent;
import com.rennovio.metasys.ui.component.event.ToggleItemNamesEvent;
import com.rennovio.metasys.ui.component.event.ToggleProductVersionLabelsEvent;
import com.rennovio.metasys.ui.component.event.ToggleValidationLabelsEvent;
import com.rennovio.metasys.ui.component.event.ToggleValidationSettingsEvent;
import com.rennovio.metasys.ui.component.event.TrunkUtilitiesEvent;
import com.rennovio.metasys.ui.component.event.ViewActionQEvent;
import com.rennovio.metasys.ui.component.event.ViewChangeResultsEvent;
import com.rennovio.metasys.ui.component.event.ViewHelpAboutEvent;
import com.rennovio.metasys.ui.component.event.ViewParameterSheetViewerEvent;
import com.rennovio.metasys.ui.component.event.ViewTailoredSummaryViewerEvent;
import com.rennovio.metasys.ui.component.event.ViewTrendViewerEvent;
import com.rennovio.metasys.ui.component.event.ViewUpgradeLogEvent;
import com.rennovio.metasys.ui.component.extensionviewer.ExtensionViewId;
import com.rennovio.metasys.ui.component.extensionviewer.SummaryView;
import com.rennovio.metasys.ui.component.gio.hardware.HardwareTreePanel;
import com.rennovio.metasys.ui.component.gio.hardware.HardwareViewController;
import com.rennovio.metasys.ui.component.group.GroupView;
import com.rennovio.metasys.ui.component.interlock.ActionsView;
import com.rennovio.metasys.ui.component.interlock.DefinitionsView;
import com.rennovio.metasys.ui.component.ipfielddevice.IPFDHardwareView;
import com.rennovio.metasys.ui.component.mco.MCOActionsView;
import com.rennovio.metasys.ui.component.messenger.MessengerStatusIconItem;
import com.rennovio.metasys.ui.component.modify.ModifyDialog;
import com.rennovio.metasys.ui.component.modify.ModifyUtil;
import com.rennovio.metasys.ui.component.navigationtreeeditor.allitemsorganizer.AllItemsOrganizerView;
import com.rennovio.metasys.ui.component.navigationtreeeditor.spacestree.SpacesTreeView;
import com.rennovio.metasys.ui.component.navigationtreeeditor.usernavigationtree.UserNavigationTreeView;
import com.rennovio.metasys.ui.component.network.NetworkGOV;
import com.rennovio.metasys.ui.component.notification.RecipientsView;
import com.rennovio.metasys.ui.component.pager.PagerView;
import com.rennovio.metasys.ui.component.preferences.ExpertPrefChangeEventListener;
import com.rennovio.metasys.ui.component.preferences.ExpertPreferenceManager;
import com.rennovio.metasys.ui.component.preferences.ExpertPreferencesChangedEvent;
import com.rennovio.metasys.ui.component.preferences.IUserPreferenceManager;
import com.rennovio.metasys.ui.component.preferences.StartupView;
import com.rennovio.metasys.ui.component.preferences.UserPreferenceManager;
import com.rennovio.metasys.ui.component.preferences.WaitDialog;
import com.rennovio.metasys.ui.component.preferences.data.IExpertPreferences;
import com.rennovio.metasys.ui.component.printer.PrinterView;
import com.rennovio.metasys.ui.component.report.ReportDetailView;
import com.rennovio.metasys.ui.component.scheduleenhanced.EnhancedScheduleView;
import com.rennovio.metasys.ui.component.site.SiteView;
import com.rennovio.metasys.ui.component.snmp.SNMPView;
import com.rennovio.metasys.ui.component.summarydef.SummaryDefView;
import com.rennovio.metasys.ui.component.syslog.SyslogView;
import com.rennovio.metasys.ui.component.trend.ExtendedGenericObjectView;
import com.rennovio.metasys.ui.component.trend.TrendStudyView;
import com.rennovio.metasys.ui.component.userdefinedenumerations.UDEView;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.ui.wizard.archive.AbstractArchiveWizard;
import com.rennovio.metasys.ui.wizard.archive.OpenArchiveWizard;
import com.rennovio.metasys.ui.wizard.view.WizardActionsView;
import com.rennovio.metasys.ui.wizard.view.WizardDefinitionsView;
import com.rennovio.metasys.ui.wizard.view.WizardMCOActionsView;
import com.rennovio.metasys.util.NodeUtil;
import com.rennovio.tail.view.ConsoleWindowStatusItem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JSplitPane;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MetasysComponentDirector extends AbstractComponentDirector implements ExpertPrefChangeEventListener
{

/**
 * Property id placed in the multiple-read request built by getNonUserFolderViewNames and compared
 * again with the id of each returned property; the string data of a matching property becomes the
 * display name of that start view.
 */
private static final Integer OBJECT_NAME_PROPERTY_ID = new Integer( 2390 );

private static final Logger logger = LogManager.getLogger(MetasysComponentDirector.class);
/**
 * Static, so getNavFrame serves callers that hold no director reference. createNavFrame replaces
 * it and prepareForDelete sets it back to null, so it is null before createComponents and after
 * teardown.
 */
private static NavFrame navFrame;
/**
 * Created in createStatusPanel; its items are found again later by the string keys given there, so
 * those keys must not change.
 */
protected StatusPanel statusPanel;
private LogoutButton logoutButton;
private ExitButton exitButton;
/**
 * Built by createMenuBar during initializeComponents. fireOpenFailed and startOpenArchiveWizard
 * read it, so they must not run before that; prepareForDelete sets it back to null.
 */
protected JMenuBar menuBar;
/**
 * Created together with displayFrameManager in createDisplayFrame; loadStartupViews, isEditing
 * (through the manager) and many initializeMap entries depend on it being set.
 */
protected DisplayFrame displayFrame;
private DisplayFrameManager displayFrameManager;
protected HeaderFrame headerFrame;
/**
 * Fetched lazily by createErrorFrame, and only once login has succeeded; it is null before that
 * and again after prepareForDelete.
 */
private ErrorFrame errorFrame;
/**
 * Target of the selection, popup-related and many context menu commands registered in
 * initializeMap; set by createComponents.
 */
private SelectionManager selectionManager;
/**
 * Static like navFrame, so layoutContainer and initializeMap can reach it through
 * getComponentMouseListener; cleared in prepareForDelete.
 */
private static ComponentMouseListener mouseListener;
/**
 * Holds at most one strategy, created lazily by getMenuBarCreationStrategy. The Vector itself is
 * also registered in initializeMap as the target of the menu enablement, menu visibility and alarm
 * popup toggle events, and prepareForDelete empties it so the next session builds a fresh
 * strategy.
 */
private static final Vector<MenuBarCreationStrategy> menuBarCreationStrategyContainer = new Vector<MenuBarCreationStrategy>(1);
private JRootPane mainContainer;
/**
 * Built around this director at construction time and handed out unchanged by getCommandFactory.
 */
private MetasysCommandFactory commandFactory = new MetasysCommandFactory(this);
/**
 * Set from outside through setInitialized and reset to false at the start of prepareForDelete,
 * which uses it so that a second teardown returns false without doing any work.
 */
private boolean isInitialized;
private CurTimeStatusItem timeItem;
/**
 * startItem and startViewer are one-shot requests set from outside before loadStartupViews runs;
 * that method clears both in its finally block whichever path it takes.
 */
private String startItem = null;
private StartableViewer startViewer = null;
/**
 * Static hidden panel that browser components are parked on. createInvisibleBrowserPanel attaches
 * it to the root pane, and prepareForDelete swaps in a new, unattached panel for the next session.
 */
private static JPanel invisibleBrowserPanel = new JPanel();
/**
 * Detachable wrapper around the navigation frame, built in layoutContainer; its attach and detach
 * listeners move the split pane divider.
 */
protected ActivateableDetachablePanel navigationPanel;

// Label showing the https state of the connection.
private static HttpsLabel httpsIconLabel;

public MetasysComponentDirector()
{
    // The dictionary library is installed globally here, before any component is created, so every
    // later DictionaryUtil lookup in the session goes through MetasysDictionaryLibrary.
    super();
    DictionaryUtil.setDictionaryLibrary(new MetasysDictionaryLibrary());
}

public static NavFrame getNavFrame()
{
  return navFrame;
}

private void startCreateArchiveWizard()
{
  // Runs the create-archive command synchronously on the calling thread. A failure is only logged
  // with the exception message, so the caller cannot tell whether an archive was created.
  CreateArchiveCmd command = new CreateArchiveCmd();

  try
  {
    command.execute();
  }
  catch (CommandExecutionException e)
  {
    logger.error("error creating new archive using the CreateArchiveCmd" + e.getMessage());
  }

}

private boolean sendOpenArchive(String archiveName)
{
  // Opens the named archive through an open-archive directable and reads its error code once
  // openArchiveDatabase returns. A code of 0 counts as success and returns false; a null or
  // non-zero code records the localized failure text in the error frame through handleErrors,
  // which returns true. initializeComponents ignores the returned value.
  OpenArchiveDatabaseDirectable directable =
        (OpenArchiveDatabaseDirectable) MetasysComponentFactory.instance().createOpenArchiveDatabaseDirectable();
  directable.setArchiveName(archiveName);
  directable.openArchiveDatabase();

  Integer i = directable.getErrorCode();

  if (i != null && i.intValue() == 0)
  {
    return false;
  }

  // error
  return handleErrors(LangStringResources.getString("Wizard.OpenArchiveFailed"));

}

private boolean handleErrors(String errorMsg)
{
  // Creates the error frame on first use and appends the message to it. The result is always true,
  // and sendOpenArchive passes it back as its failure flag.
  boolean rc = true;
  if (errorFrame == null)
  {
    createErrorFrame();
  }

  errorFrame.addError(errorMsg);

  return rc;
}

private void startOpenArchiveWizard()
{
  // Runs the open-archive wizard from the main frame's window, then reacts to what the wizard left
  // behind: the stored archive name and its request to show the action queue.
  OpenArchiveWizard wizard = new OpenArchiveWizard();

  JDialog d = wizard.startWizard(
      JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane),
      LangStringResources.getString("OpenArchiveWizard.Title"));
  // When the wizard ends without setting an archive name (null or empty), the Edit menu is
  // disabled through fireOpenFailed. This relies on menuBar already existing, which holds here
  // because initializeComponents calls createMenuBar before it can reach this wizard.
  if (MetasysProperties.getArchiveName()  == null || MetasysProperties.getArchiveName().length()  <= 0)
  {
    fireOpenFailed();
  }

  if (d != null)
  {
    d.dispose();
  }

  // If the wizard asks for the action queue, the first item of the first menu is used as the event
  // source. The cast requires that menu's first component to be a DirectableMenuItem, so
  // reordering the menus built by the strategy changes what this fires from or breaks the cast.
  if (wizard.displayActionQ())
  {
    if (menuBar != null)
    {
      DirectableMenuItem menuItem = (DirectableMenuItem) menuBar.getMenu(0).getMenuComponent(0);
      menuItem.fireComponentChangedEvent(new ViewActionQEvent(menuItem));
    }
  }

  // The wizard is disposed last, after its displayActionQ answer has been read.
  DisposableUtil.dispose(wizard);
}

private void fireOpenFailed()
{
  // Finds the Edit menu by comparing each JMenu's text with the localized menuframe.edit string,
  // so it only matches when the menu text equals that string exactly. Labels, buttons and the
  // filler panel in the bar are skipped because they are not JMenu instances.
  String name = LangStringResources.getString("menuframe.edit");
  for (int i = 0; i < menuBar.getComponentCount(); i++)
  {
    Component c = menuBar.getComponent(i);
    if (c instanceof JMenu)
    {
      JMenu m=  (JMenu) c;
      if (m.getText().equals(name))
      {
        m.setEnabled(false);
      }

    }
  }
}

protected JMenuBar createMenuBarBase()
{
  // Delegates to the cached strategy, so every call reuses the same strategy object until
  // prepareForDelete clears the container.
  return getMenuBarCreationStrategy().createMenuBar();
}

/**
 * Get the https icon label.
 *
 * @return the label showing the https state
 */
public static HttpsLabel getHttpsLabel()
{
   // Builds a fresh label on every call and stores it in the static field, replacing any earlier
   // one. The icon key and line count follow the current HTTPS state: trusted and self-signed use
   // two lines, untrusted uses the connection info list size plus four (three info entries give
   // seven lines), and any other state keeps the invalid icon and zero lines. The line count only
   // positions the tooltip; see getToolTipLocation.
   String iconResourceKey="https.icon.invalid";
   httpsIconLabel = new HttpsLabel();

   ConnectionQuality.HttpsState httpsState = ConnectionQuality.getHttpsState();
   int lines=0;
   switch (httpsState)
   {   
      case HTTPS_TRUSTED:
         iconResourceKey="https.icon.trusted";
         lines=2;
         break;
      case HTTPS_SELF_SIGNED:
         iconResourceKey="https.icon.selfsigned";
         lines=2;
         break;
      case HTTPS_UNTRUSTED:
         iconResourceKey="https.icon.invalid";
         lines = ConnectionQuality.getConnectionInfoList().size()+4; 
         break;
      default:
         break;
   }
   httpsIconLabel.setIcon(IconResources.getIcon(iconResourceKey));
   httpsIconLabel.setOpaque(false);
   httpsIconLabel.setToolTipText(populateHttpsInfoMessage());
   // The text from populateHttpsInfoMessage is wrapped in a white, padded div, and this second
   // setToolTipText call is the one that stays on the label.
   String toolTip = "<html><div style='margin:-2 -2 -2 -2; padding: 2 2 2 2; background: white'>"+populateHttpsInfoMessage()+"</div></html>";
   httpsIconLabel.setToolTipText(toolTip);
   httpsIconLabel.setLines(lines); // number of lines in the message
   return httpsIconLabel;
}

/**
 * Build the https tooltip message.
 */
public static String populateHttpsInfoMessage()
{
   // Builds the HTML tooltip body from the HTTPS state. Trusted yields just the trusted text.
   // Self-signed puts the self-signed heading first, followed by the connection info entries.
   // Untrusted puts the untrusted heading first and adds a contact line only when at least one
   // connection info entry exists; with none, as with any other state, only the opening html tag
   // is returned.
   List<String> httpTooltipList = new ArrayList<String>();
   
   String httpTooltip = new String("<html>");
   
   switch (ConnectionQuality.getHttpsState())
   {
      case HTTPS_TRUSTED:
         httpTooltipList.add(LangStringResources.getString("https.certificate.Trusted")); 
         break;
      case HTTPS_SELF_SIGNED:
         httpTooltip += LangStringResources.getString(
                        "https.certificate.SelfSigned");                  
         httpTooltipList=ConnectionQuality.getConnectionInfoList();
         break;
      case HTTPS_UNTRUSTED:
         httpTooltipList=ConnectionQuality.getConnectionInfoList();
         if ( httpTooltipList.size() > 0)
         {
            httpTooltip += LangStringResources.getString("https.certificate.untrusted");                  
            httpTooltipList.add(LangStringResources.getString("https.certificate.contact"));
         }
         break;
      default:
         break;
   }
   
   // Join the lines with line breaks.
   for ( int i=0 ; i < httpTooltipList.size(); i++)
   {
      // A break goes only between entries, so the first entry follows directly after any heading
      // already appended. For example, heading H with entries A and B gives "<html>HA<br>B".
      if ( i > 0 )
      {
         httpTooltip += "<br>";
      }
      
      httpTooltip += httpTooltipList.get(i);
   }
   
   return httpTooltip;
}

protected void createMenuBar()
{
  // Builds the bar from the strategy's menus, then appends the filler, the optional last-login
  // label, the user name, and the logout and exit buttons. The order of these add calls is the
  // left-to-right order on screen.
  menuBar = this.createMenuBarBase();

  // A transparent, empty panel placed after the menus; it takes up the spare width in the bar, so
  // the widgets added after it sit at the right end.
  JPanel fillPanel = new JPanel();
  fillPanel.setOpaque(false);
  menuBar.add(fillPanel);

  // The last-login label is only shown outside simulation and configuration modes. It reads the
  // logged-in user's last login through MetasysProperties.
  if (!(MetasysProperties.serviceModeIsSimulation() || MetasysProperties.serviceModeIsConfig()))
  {
    JLabel lastLoginLabel = createLastLoginLabel(MetasysProperties.getUser().getUserProperties().getLastLogin());
    if(lastLoginLabel != null)
    {
      menuBar.add(lastLoginLabel);
    }
  }

  // Username
  JLabel userName = new JLabel();
  userName.setHorizontalAlignment(JLabel.LEFT);

    userName.setBackground(UIManager.getColor("JCI.background"));
    userName.setForeground(UIManager.getColor("JCI.foreground"));

  // The name is passed through SecurityTextUtility.getEndBlockedText before display. The resulting
  // text is used for both the label and its tooltip, so the full value stays readable in the
  // tooltip when the label is cut off.
  String username = SecurityTextUtility.getEndBlockedText(FrameworkProperties.getUserName());

  userName.setText(username + " ");  // add space for anti italic
  userName.setToolTipText(username);

  // The preferred width is capped at 250 pixels: a name measuring 310 pixels is shown 250 wide and
  // cut off, while the measured height is kept. The minimum and maximum sizes then hold the label
  // between 60 and 250 pixels wide at 18 high.
  Dimension prefSize = userName.getPreferredSize();
  if (prefSize.width > 250)
  {
    prefSize.width = 250;
  }
  userName.setPreferredSize(prefSize);
  userName.setMinimumSize(new Dimension(60, 18));
  userName.setMaximumSize(new Dimension(250, 18));

  menuBar.add(userName);

  // Logout Button
  logoutButton = (LogoutButton) MetasysComponentFactory.instance().createLogoutButton();
  logoutButton.setText(LangStringResources.getString("menuframe.logout"));

  if (MetasysProperties.serviceModeIsSimulation())
  {
    // can not logout in simulation
    logoutButton.setEnabled(false);
  }

  menuBar.add(logoutButton);

  // Exit Button
  exitButton = (ExitButton) MetasysComponentFactory.instance().createExitButton();
  exitButton.setText(LangStringResources.getString("menuframe.exit"));
  menuBar.add(exitButton);
}

/**
 * Static, so it can be used without a director instance. The text is the localized prefix followed
 * by the formatted last login, or by the localized never text when lastLogin is null, so it never
 * returns null. Its width is capped at 250 pixels in the same way as the user name label.
 */
public static JLabel createLastLoginLabel(LastLogin lastLogin)
{
  // Last Login Field
  JLabel lastLoginLabel = new JLabel();
  lastLoginLabel.setHorizontalAlignment(JLabel.LEFT);

  lastLoginLabel.setBackground(UIManager.getColor("JCI.background"));
  lastLoginLabel.setForeground(UIManager.getColor("JCI.foreground"));

  String labelText = LangStringResources.getString("menuframe.last.login");

  if(lastLogin != null)
    labelText += lastLogin.formatLastLogin();
  else
    labelText += LangStringResources.getString("menuframe.last.login.never");

  lastLoginLabel.setText(labelText + " "); // add space for anti italic
  lastLoginLabel.setToolTipText(labelText);

  Dimension prefSize = lastLoginLabel.getPreferredSize();
  if(prefSize.width > 250 )
  {
    prefSize.width = 250;
  }

  lastLoginLabel.setPreferredSize(prefSize);
  lastLoginLabel.setMinimumSize(new Dimension(60, 18));
  lastLoginLabel.setMaximumSize(new Dimension(250, 18));

  return lastLoginLabel;
}

private final void createHeaderFrame()
{
  // Called only in online, simulation and UI-lite modes; in every other mode headerFrame stays
  // null, and layoutContainer uses the same mode test before touching it. The frame is given this
  // director so its events come back here.
  headerFrame = (HeaderFrame) MetasysComponentFactory.instance().createHeaderFrame();
  headerFrame.setDirector(this);
}

private final void createComponentMouseListener()
{
  // Stored in the static field that layoutContainer and initializeMap read through
  // getComponentMouseListener, which is why createComponents creates it first.
  mouseListener = (ComponentMouseListener) MetasysComponentFactory.instance().createComponentMouseListener();
}

private final void createNavFrame()
{
  navFrame = (NavFrame) MetasysComponentFactory.instance().createNavFrame();
}

/**
 * Attaches the static hidden panel to the root pane of mainContainer, so createComponents must
 * store mainContainer before calling this. Off the event dispatch thread the Swing work is queued
 * with invokeLater; on that thread it runs at once.
 */
private final void createInvisibleBrowserPanel()
{
  // Add a hidden panel for keeping browser components off screen
  if ( !SwingUtilities.isEventDispatchThread() )
  {
    SwingUtilities.invokeLater( new  Runnable()
    {
      @Override
      public void run()
      {
        invisibleBrowserPanel.setVisible(false);
        mainContainer.getRootPane().add(invisibleBrowserPanel, "After");
      }
    } );
  }
  else
  {
    invisibleBrowserPanel.setVisible(false);
    mainContainer.getRootPane().add(invisibleBrowserPanel, "After");
  }
}

/**
 * Removes c from the hidden panel. When called from another thread the removal is queued on the
 * event dispatch thread and may happen after this method returns.
 */
public static void removeComponentFromInvisibleBrowserPanel( final JComponent c )
{
  if ( !SwingUtilities.isEventDispatchThread() )
  {
    SwingUtilities.invokeLater( new  Runnable()
    {
      @Override
      public void run()
      {
        invisibleBrowserPanel.remove(c);
      }
    } );
  }
  else
  {
    invisibleBrowserPanel.remove(c);
  }
}

public static void addComponentToInvisibleBrowserPanel( final JComponent c )
{
  // The parked component is sized to the hidden panel's parent, so offscreen content renders at
  // the window's size. Before the panel is attached there is no parent, and a 1920 by 1080 default
  // is used. The size is set on the calling thread, while the add itself moves to the event
  // dispatch thread when needed.
  Dimension size;
  if ( invisibleBrowserPanel.getParent() == null )
  {
    size = new Dimension(1920,1080);
  }
  else
  {
    size = invisibleBrowserPanel.getParent().getSize();
  }

  c.setPreferredSize(size);
  if ( !SwingUtilities.isEventDispatchThread() )
  {
    SwingUtilities.invokeLater( new  Runnable()
    {
      @Override
      public void run()
      {
        invisibleBrowserPanel.add(c);
      }
    } );
  }
  else
  {
    invisibleBrowserPanel.add(c);
  }
}

private final void createDisplayFrame()
{
  // The display frame manager is created from this display frame, so the two stay paired. Both
  // become command targets in initializeMap.
  displayFrame = (DisplayFrame) MetasysComponentFactory.instance().createDisplayFrame();
  displayFrameManager = MetasysComponentFactory.instance().createDisplayFrameManager(displayFrame);
  displayFrame.setBackground(UIManager.getColor("JCI.background"));
}

private final void createErrorFrame()
{
  // The error frame is a shared instance and is only fetched once login has succeeded; before that
  // this does nothing and errorFrame stays null. Registering this director as its listener routes
  // the frame's component events into componentChanged.
  if (errorFrame == null && MetasysFrame.isLoginSuccessful())
  {
    errorFrame = ErrorFrame.getInstance();

    // initialize the error frame
    errorFrame.addComponentChangedListener(this);

  }
}

private final void createSelectionManager()
{
  selectionManager = (SelectionManager) MetasysComponentFactory.instance().createSelectionManager();
}

protected void createStatusPanel()
{
  // Builds the status bar in a fixed order. A horizontal glue first pushes everything right; then
  // come the console window, heap and offline items, the alarm icons, the optional messenger
  // icons, the busy icon, the error icons and the time item, with 10-pixel struts between groups.
  // Items are registered under string keys that layoutContainer, preferencesChanged and
  // prepareForDelete look up again.
  statusPanel = (StatusPanel) MetasysComponentFactory.instance().createStatusPanel();
  statusPanel.setBackground(UIManager.getColor("JCI.serviceModeBackground"));

  // The offline label's text is a single space; only its colour changes, turning red when services
  // are offline.
  LabelItem offlineLabel = new LabelItem(" ");
  if (FrameworkProperties.servicesOffline)
  {
    offlineLabel.setForeground(Color.red);
  }
  else
  {
    offlineLabel.setForeground(UIManager.getColor("JCI.foreground"));
  }
  statusPanel.add(Box.createHorizontalGlue()); // push all existing right

  final ConsoleWindowStatusItem consoleWindowItem = new ConsoleWindowStatusItem();
  consoleWindowItem.setForeground(UIManager.getColor("JCI.foreground"));
  statusPanel.addStatusItem("CONSOLE_WINDOW_ITEM", consoleWindowItem);

  final HeapStatusItem item = new HeapStatusItem();
  // In a cloud deployment the heap readout is drawn in black rather than in the look-and-feel
  // foreground colour.
  if (FrameworkProperties.isCloudDeployment())
  {
    item.setForeground(Color.black);
  }
  else
  {
    item.setForeground(UIManager.getColor("JCI.foreground"));
  }
  statusPanel.addStatusItem("HEAP_STATUS", item);

  statusPanel.addStatusItem("OFFLINE_LABEL", offlineLabel);
  statusPanel.add(Box.createHorizontalStrut(10));

  final AlarmStatusIconItem alarmIcons = new AlarmStatusIconItem(this);
  statusPanel.addStatusItem("ALARM_STATUS_ICONS", alarmIcons);

  // Messenger icons are only added when data refresh is in use, the same flag that stops messaging
  // in prepareForDelete and suppresses header polling in initializeComponents.
  if (FrameworkProperties.useDataRefresh)
  {
    final MessengerStatusIconItem messengerIcons = new MessengerStatusIconItem(this);
    statusPanel.addStatusItem("MESSENGER_STATUS_ICONS", messengerIcons);
  }

  final StatusIconItem busyIcon = new StatusIconItem();
  statusPanel.addStatusItem("BUSY_STATUS_ICONS", busyIcon);

  statusPanel.add(Box.createHorizontalStrut(10));

  final ErrorStatusIconItem errPanel = new ErrorStatusIconItem(this);
  statusPanel.addStatusItem("ERROR_STATUS_ICONS", errPanel);

  statusPanel.add(Box.createHorizontalStrut(10));
  // The time item is always created, because initializeComponents starts its clock and
  // prepareForDelete stops it, but it is only added to the bar outside the
  // cloud-plus-configuration case handled next.
  timeItem = new CurTimeStatusItem();
  timeItem.setForeground(UIManager.getColor("JCI.foreground"));

  // In a cloud deployment in configuration mode the clock is left off the bar, and the heap item
  // takes the last position in its place.
  if (FrameworkProperties.isCloudDeployment() && MetasysProperties.serviceModeIsConfig())
  {
    // remove and add HeapStatus back to move it to the end
    statusPanel.removeStatusItem(item);
    statusPanel.addStatusItem("HEAP_STATUS", item);
  }
  else
  {
    statusPanel.addStatusItem("TIME_PANEL", timeItem);
  }

  // The HTTPS label is inserted at index 0, ahead of the glue, so it stays at the far left while
  // everything else is pushed right. Here it is made opaque white, overriding the non-opaque
  // setting from getHttpsLabel.
  HttpsLabel httpsIconLabel = getHttpsLabel();
  httpsIconLabel.setOpaque(true);
  httpsIconLabel.setBackground(Color.WHITE);
  statusPanel.add(httpsIconLabel,0);

  // The director listens to the status panel, so events the panel fires reach componentChanged and
  // the routing table.
  statusPanel.addComponentChangedListener(this);
}

public void updateServiceModeColor()
{
  // Refreshes the background of the navigation frame and the status panel after a service mode
  // change. Both must exist, so this is only valid between createComponents and prepareForDelete.
  navFrame.updateServiceModeBackground();
  statusPanel.setBackground(UIManager.getColor("JCI.serviceModeBackground"));
}

/**
 * Places the built components into mainContainer's content pane. The header goes north in online,
 * simulation and UI-lite modes, a horizontal split with navigation on the left and display on the
 * right fills the centre, and the status panel goes south. It then applies the preferences for the
 * navigation divider, heap timer and console item and picks the display layout; the preference
 * listener added first is removed again in prepareForDelete.
 */
protected void layoutContainer()
{
  //add this component as a listener to expert preferences changes
  ExpertPreferenceManager.getInstance().addExpertPreferencesChangeListener(this);

  mainContainer.getContentPane().setLayout(new BorderLayout());
  final JSplitPane splitPane = new  JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
  // Initial divider position in pixels. The attach and detach listeners and the detached-tree
  // preference below may move it later.
  splitPane.setDividerLocation(250);

  // Same mode test as in createComponents, the only place headerFrame is created. Changing one
  // test without the other would either add a null header or leave a built one out of the layout.
  if (MetasysProperties.serviceModeIsOnline() || MetasysProperties.serviceModeIsSimulation()
      || MetasysProperties.serviceModeIsUILite())
  {
    final AlarmPane alarmPane = (AlarmPane) MetasysComponentFactory.instance().createAlarmPane();
    getHeaderFrame().addHeaderItem(alarmPane);
    // Add header frame
    mainContainer.getContentPane().add(getHeaderFrame(), BorderLayout.NORTH);
  }


  // The navigation frame and its detachable panel are each registered as an activation listener on
  // the other, and the panel's content pane gets the shared component mouse listener.
  navigationPanel = (ActivateableDetachablePanel) MetasysComponentFactory.instance().createActivateableDetachablePanel();
  navigationPanel.getContentPane().addMouseListener(MetasysComponentDirector.getComponentMouseListener());
  navigationPanel.setContent((Viewer) getNavFrame());
  navigationPanel.setFrameTitle(LangStringResources.getString("navframe.detachablepanel.title"));
  navigationPanel.addActivationListener(getNavFrame());
  getNavFrame().addActivationListener(navigationPanel);

  // The attach event carries a Dimension as its source, read as the width the navigation panel
  // wants. The divider moves to that width but no further than 80 percent of the display frame's
  // width: a 300-pixel panel beside a 1000-pixel display frame gives 300, while a 900-pixel panel
  // gives 800.
  navigationPanel.addAttachListener(new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          Dimension d = ((Dimension)e.getSource());
          int pos = Math.min(d.width,(int)(MetasysComponentDirector.this.getDisplayFrame().getWidth()*.80));
          splitPane.setDividerLocation(pos);
        }
      }
    );

    // When the panel is detached the divider collapses to 0, so the display frame takes the whole
    // split.
    navigationPanel.addDetachListener(new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          splitPane.setDividerLocation(0);
        }
      }
    );

   splitPane.add(navigationPanel, "left");

  // Add display frame
  splitPane.add(getDisplayFrame(), "right");

  mainContainer.getContentPane().add(splitPane, BorderLayout.CENTER);

  // Add status panel
  StatusPanel statusPanel = getStatusPanel();
  mainContainer.getContentPane().add(statusPanel, BorderLayout.SOUTH);

  // outside config and sim mode, collapse the divider if the user has detached the nav tree.

  if ( !MetasysProperties.serviceModeIsConfig() && !MetasysProperties.serviceModeIsSimulation()
    && UserPreferenceManager.getInstance().getDetachNavTree())
  {
     splitPane.setDividerLocation(0);
  }

  // Start or stop the heap status timer

  if(ExpertPreferenceManager.getInstance().getShowMemoryUsage() == false) {
    ((HeapStatusItem)getStatusPanel().getStatusItem("HEAP_STATUS")).stopHeapStatusTimerThread();
  }
  else
  {
    ((HeapStatusItem)getStatusPanel().getStatusItem("HEAP_STATUS")).startHeapStatusTimerThread();
  }

  // Set console window visibility.
  ((ConsoleWindowStatusItem)getStatusPanel().getStatusItem("CONSOLE_WINDOW_ITEM")).
    setVisible(ExpertPreferenceManager.getInstance().getShowConsoleWindow());

  // in config & sim mode only allow one viewer to be displayed at a time
  if ( MetasysProperties.serviceModeIsConfig() || MetasysProperties.serviceModeIsSimulation() )
  {
    // Layout index 0 is used for the one-viewer case; loadStartupViews treats the same index as
    // the single-panel layout. Other modes use the user's default layout.
    getDisplayFrameManager().setLayout(0);
  }
  else
  {
    getDisplayFrameManager().setDefaultLayout();
  }

  // Components were added to a live container, so revalidate recomputes the layout and repaint
  // redraws it.
  mainContainer.revalidate();
  mainContainer.repaint();

}

/**
 * Opens the startup viewer or startup item if set, otherwise the views of the user's start list.
 */
public void loadStartupViews()
{

  // Does nothing in configuration or simulation mode. A one-shot start request wins over the start
  // list: with both a viewer and an item, an audit or event viewer for the item is added to the
  // default display panel; with only an item, the item is opened as view 1. Otherwise, if any
  // start list entry has a non-empty first parameter, as many entries as the default layout has
  // panels are opened while a wait dialog is shown.
  if (!MetasysProperties.serviceModeIsConfig() && !MetasysProperties.serviceModeIsSimulation())
  {
    try
    {
      // check for startupviewer and item
      if (startViewer != null && startItem != null)
      {
        DisplayPanel currentPanel = null;
        Viewer aViewer = null;
        String title = null;

        // check startViewer
        switch (startViewer)
        {
          // Only the audit and event viewers can be started this way. Any other StartableViewer
          // value returns without opening anything, and the finally block still clears the
          // request.
          case AUDIT_VIEWER:
            aViewer = new AuditViewer(new DefaultNavNodeModel(startItem));
            title = LangStringResources.getString("auditviewer.label");
            break;
          case EVENT_VIEWER:
            aViewer = new EventViewer(new DefaultNavNodeModel(startItem));
            title = LangStringResources.getString("eventviewer.label");
            break;
          default:
            return;
        } // end switch

        // The viewer is added under its localized title to the current layout's default display
        // panel, and that panel is then activated.
        currentPanel = displayFrame.getCurrentLayout().getDefaultDisplayPanel();

        currentPanel.addViewer(title, aViewer);
        currentPanel.activateContainer();

        return;

      }
      // check for single view
      else if (startItem != null)
      {
        // we have a single item was turned on instead of start list
        showStartupView(startItem, 1);
        return;
      }
    }
    catch (Exception e)
    {
      // If building or adding the viewer fails, the item is still opened as view 1 through the
      // generic open-viewer path. startItem is still set at this point because the finally block
      // only runs after this catch block.
      logger.error("Unable to open viewer.", e);
      showStartupView(startItem, 1);
      return;
    }
    finally
    {
      // Clearing both fields makes the request one-shot, so a later call falls through to the
      // start list. Because every return above runs finally first, the fields are cleared on every
      // path out of the try.
      startViewer = null;
      startItem = null;
    }

    Vector<StartupView> startUpList = UserPreferenceManager.getInstance().getStartList().getList();
    // A null or empty start list opens nothing and shows no wait dialog.
    if (startUpList == null || startUpList.size() == 0)
    {
      return;
    }

    // see if there are any non empty start list items
    boolean foundNonEmpty = false;
    // An entry counts as non-empty only when it has at least one parameter and the first one is
    // not the empty string. If none qualify, the method returns before the wait dialog is created.
    for(StartupView startupview : startUpList)
    {
      if (startupview != null && startupview.getParams() != null && startupview.getParams().size() != 0
        && !startupview.getParams().get(0).equals(""))
      {
        foundNonEmpty = true;
        break;
      }
    }

    // no non empty items
    if (!foundNonEmpty)
    {
      return;
    }
    // The wait dialog is shown and later hidden through two invokeLater calls. The event queue
    // runs them in order, so the hide always follows the show, even when opening the views
    // finishes quickly.
    final WaitDialog waitDialog = new WaitDialog();
    EventQueue.invokeLater( new Runnable()
    {
      @Override
      public void run()
      {
        InterfaceUtil.centerWindow(waitDialog,JOptionPane.getRootFrame());
        waitDialog.setVisible(true);
      }
    } );

    try
    {

      // The default layout index decides how many start entries to open: 0 opens one, 1 and 2 open
      // two, 3 and 4 open three, 5 opens four, and any other value opens none. subList throws when
      // the list is shorter than that count, for example a two-entry list with layout 5, and the
      // catch below then logs it at debug level with nothing opened.
      int layout = UserPreferenceManager.getInstance().getDefaultPanelLayout();
      switch (layout)
      {
        // single
        case 0:
          showStartupView(startUpList.subList(0, 1));
          break;

        // two panel
        case 1:
        case 2:
          showStartupView(startUpList.subList(0, 2));
          break;

        // three panel
        case 3:
        case 4:
          showStartupView(startUpList.subList(0, 3));
          break;

        // four panel
        case 5:
          showStartupView(startUpList.subList(0, 4));
          break;

        default:
      }
    }
    catch (Exception e)
    {
      // Any failure while opening start views is logged at debug level only, and the wait dialog
      // is still hidden afterwards because the hide is queued after this catch.
      logger.debug("Could not display startup views. ", e);
    }
    EventQueue.invokeLater( new Runnable()
    {
      @Override
      public void run()
      {
        waitDialog.setVisible(false);
      }
    } );
  }
}

private void showStartupView(List<StartupView> startUpList)
{
    // Names for entries that are not user folders are fetched once up front, so each device is
    // read once rather than once per entry.
    HashMap<String,String> viewNames = getNonUserFolderViewNames(startUpList);

    // Index i is both the display panel index used for the not-found message and, plus one, the
    // view number passed to the open-viewer event. Entry 0 therefore uses display panel 0 and view
    // number 1.
    for (int i = 0; i < startUpList.size(); i++)
    {
      StartupView startview = startUpList.get(i);


      // Entries with no parameters or an empty first parameter are skipped, and their panel stays
      // empty.
      if (startview != null && startview.getParams() != null && startview.getParams().size() != 0 && !startview.getParams().get(0).equals(""))
      {
        String startParam = startview.getParams().get(0); // create the object
        DefaultNavNodeModel nodeBean = null;

        // It is a user view that we will need to navigate for.
      if (startview.getViewerType().intValue() == 1)
      {
          // Viewer type 1 marks an entry inside a user view folder. The folder node is looked up
          // in the navigation tree first, and the entry's fully qualified reference is then set on
          // a model built from that node.
          NavNode node = getStartupUserFolder(startParam);
          if ( node == null )
          {
         // When the folder cannot be found, the matching display panel (if the current layout has
         // one) gets a message viewer naming the folder instead, and the entry is skipped.
         DisplayPanel dp = getDisplayFrame().getCurrentLayout().getDisplayPanel(i);
         
         // Show a message in the panel if there is one.
            if ( dp != null )
            {
               final DisplayPanel displayPane = dp;
               // The message viewer is added on the event dispatch thread, and its panel is then
               // brought to the front.
               SwingUtilities.invokeLater(new Runnable()
         {
               public void run()
               {
                     displayPane.addViewer("", new MessageViewer(
                           LangStringResources.getString("objrefsd.nouserfolder"),
                           StartupView.decodeUserViewFolderReference(startParam)));
                     FrameworkUIUtilities.bringToFront(displayPane);
         }
               });
            }
         continue;
      }
      // create a node for the selected folder passing in qualified reference to find.
      nodeBean = new DefaultNavNodeModel(node);           
        nodeBean.setReference(StartupView.decodeUserViewFullyQualifiedReference(startParam));
      } else
         {
            // Other entries open by reference. When the batch read found a name for that
            // reference, the name replaces the model's default one.
            nodeBean = new DefaultNavNodeModel(startParam); 
            if(viewNames.containsKey(startParam))
            {
               nodeBean.setName(viewNames.get(startParam));
            }
        }
     // Each entry is opened by firing an open-viewer event from the navigation frame with view
     // number i + 1.
     showStartupView(nodeBean, i + 1);
    }
  }
}

/**
 * Maps the reference of each start entry that is not a user folder to the name read from its
 * device. Entries are grouped by the device reference NodeUtil derives from them, and each device
 * gets one ReadProperties holding one input per entry, all sharing the single-property list built
 * here. For example, entries A1 and A2 on device A and B1 on device B lead to two reads, one with
 * two inputs and one with one.
 */
private HashMap<String, String> getNonUserFolderViewNames( List<StartupView> startUpList )
{
   ArrayList<ReadPropertiesProp> readProperties = new ArrayList<ReadPropertiesProp>();
   ReadPropertiesProp readProperty = new ReadPropertiesProp();
   readProperty.setId( OBJECT_NAME_PROPERTY_ID );
   readProperties.add(readProperty );

   HashMap<String, ReadProperties> readPropertiesDevice = new HashMap<String, ReadProperties>();
   HashMap<String, String> viewNames = new HashMap<String, String>();

   for ( int i = 0; i < startUpList.size(); i++ )
{
      StartupView startview = startUpList.get( i );
      if ( startview == null || startview.getParams() == null || startview.getParams().size() == 0 )
      {
         continue;
      }
      String startParam = startview.getParams().get( 0 );

      // User-folder entries (type 1) and null or empty references are left out, and so are entries
      // whose device reference cannot be derived.
      if ( startview.getViewerType().intValue() != 1
         && startParam != null && startParam.length() != 0 )
   {

         String deviceRef = NodeUtil.getDeviceReference( startParam );
         if ( deviceRef != null )
      {
            ReadProperties readPropertiesForDevice = readPropertiesDevice.get( deviceRef );
            if( readPropertiesForDevice == null )
            {
               readPropertiesForDevice = new ReadProperties();
               readPropertiesForDevice.setObjects( new HashSet<ReadPropertiesInputs>() );
               readPropertiesDevice.put( deviceRef, readPropertiesForDevice );
            }
            ReadPropertiesInputs readPropertiesForDeviceObject = new ReadPropertiesInputs();
            readPropertiesForDeviceObject.setReadProps( readProperties );
            readPropertiesForDeviceObject.setName( startParam );
            
            readPropertiesForDevice.getObjects().add( readPropertiesForDeviceObject );
         }
      }
   }
   // One read per device; a failed read for one device is logged and its entries simply get no
   // name, while the other devices are still read.
   for( String device : readPropertiesDevice.keySet() )
   {   
      try
      {   
         for ( com.rennovio.domain.readpropertiesmultiple.Item item : ItemMonitoringAndCommandingWS.readPropertyMultiple(
            device, readPropertiesDevice.get( device ) ).getItems().getItems() )
         {            
            // Items without an object are skipped. For the rest, every property whose id equals
            // the name property id stores its string data under the object's reference, so a later
            // match for the same reference overwrites an earlier one; a reference R whose name
            // data is "Lobby" maps R to "Lobby".
            if ( item.getObject() == null )
            {
               continue;
            }
            String name = item.getObject().getRef();
            if ( item.getObject().getProperty().size() > 0 )
            {
               for ( Property prop : item.getObject().getProperty() )
               {
                  if ( prop.getId().intValue() == OBJECT_NAME_PROPERTY_ID.intValue() )
                  {
                     viewNames.put( name, prop.getData().getString().getString() );
                  }
                  
               }
            }
         }
      }
      catch (CommandExecutionException e)
      {
         // The failure is logged at error level without the stack trace and again at debug level
         // with it.
         logger.error("Unable to get view names.");
         logger.debug("Unable to get view names", e);
      }
   }
   
   return viewNames;
}

/**
 * Opens a single start item as the given view number by wrapping the reference in a new navigation
 * node model; always returns true.
 */
private boolean showStartupView(String startParam, int view)
{
    // create the object
    DefaultNavNodeModel nodeBean = new DefaultNavNodeModel(startParam);
    return showStartupView(nodeBean,view);
}

  /**
   * Fires an open-viewer event for the node from the navigation frame, moving to the event
   * dispatch thread first when needed. In that case the event fires after this method has
   * returned, so the true result does not show whether a viewer opened.
   */
  private boolean showStartupView(final DefaultNavNodeModel nodeBean,final int view)
  {
    // Fire viewer event
    if (!SwingUtilities.isEventDispatchThread() )
    {
      SwingUtilities.invokeLater( new  Runnable()
      {
        @Override
       public void run()
       {
          MetasysComponentDirector.getNavFrame().fireComponentChangedEvent(new OpenViewerEvent(ObjectInstanceWrapper.newNavNode(nodeBean),
          Integer.valueOf(view)) );
       }
     });
    }
    else
    {
      MetasysComponentDirector.getNavFrame().fireComponentChangedEvent(new OpenViewerEvent(ObjectInstanceWrapper.newNavNode(nodeBean),
      Integer.valueOf(view)) );
    }

   return true;
}

  /**
  *   get user folder node
  */
 private NavNode getStartupUserFolder(String startParam)
 {
    // Finds the navigation node for a user view folder named by a start parameter. The parameter
    // is decoded twice: once into the view reference that a user-defined tree's definition
    // reference must end with, and once into the folder reference looked up inside that tree.
    // Returns null when FrameworkProperties.hasUserView is false or when no matching tree holds
    // the folder.
    String path = StartupView.decodeUserViewReference(startParam);    
    String fullypath = StartupView.decodeUserViewFolderReference( startParam );
   if (FrameworkProperties.hasUserView)
   {
      // Only NavTreeView instances whose type equals UserDefined, ignoring case, are searched, in
      // the navigation frame's view order; the first tree that yields a node ends the loop.
      View[] views = this.getNavFrame().getViews();
      NavNode node = null;
    for (int i = 0 ; i < views.length; i++)
    {
      if (views[i] instanceof NavTreeView)
      {
        NavTreeView aView = (NavTreeView)views[i];
        if (aView.getType().equalsIgnoreCase("UserDefined"))
        {
           if (aView.getViewDefinition().getReference().endsWith(path))
           {
              // A tree whose model is still null is first expanded through
              // handleTreeExpansion(null), and only then is getNavNode asked for the folder.
              if (aView.getModel() == null)
            {
                 aView.handleTreeExpansion( null );
            }

              node = aView.getNavNode( fullypath );
              if ( node != null )
            {
               break;
            }
         }
      }
      }
    }

      // A missing folder is logged at info level only; showStartupView then shows a message in the
      // panel.
      if ( node == null )
      {
         logger.info( "Unable to find user view folder in nav tree. The user either doesn't have permissions for the user view or the user view folder has been removed." );
      }
      
      return node;
   }

   return null;

 }

public static final ComponentMouseListener getComponentMouseListener()
{
  return mouseListener;
}

/**
 * Interprets the directable's error string. Null means the call itself failed: it is shown in an
 * error box and then thrown as a RuntimeException that propagates out of initializeComponents. An
 * empty string means success and the archive names are returned; any other text is shown in an
 * alert dialog and null is returned, which initializeComponents treats like no archives.
 */
private Collection<ArchiveData> retrieveArchiveNames(RetrieveArchiveNamesDirectable directable)
{
  String errorMessage = directable.getErrorString();
  if (errorMessage == null)
  {
    // some error
    WizardUtil.displayErrorBox(null,LangStringResources.getString("Wizard.RetrieveArchiveNamesFailed"));
    throw new RuntimeException(LangStringResources.getString("Wizard.RetrieveArchiveNamesFailed"));
  }
  else if (errorMessage.equals(""))
  {
    return directable.getReturnValue().getNames();
  }
  else
  {
    JOptionPane.showMessageDialog(null,
      errorMessage,
      LangStringResources.getString("Wizard.JOptionAlert"), // title
      JOptionPane.ERROR_MESSAGE);
    return null;
  }
}

private final StatusPanel getStatusPanel()
{
  return statusPanel;
}

private final DisplayFrame getDisplayFrame()
{
  return displayFrame;
}

private final DisplayFrameManager getDisplayFrameManager()
{
  return displayFrameManager;
}

private final SelectionManager getSelectionManager()
{
  return selectionManager;
}

private final HeaderFrame getHeaderFrame()
{
  return headerFrame;
}

/**
 * Creates the strategy from the factory on the first call and keeps it in the static container, so
 * later calls and the menu commands that target the container all see the same object until
 * prepareForDelete empties it. The method is synchronized on this director.
 */
private synchronized MenuBarCreationStrategy getMenuBarCreationStrategy()
{
  if(menuBarCreationStrategyContainer.isEmpty())
  {
    MenuBarCreationStrategy mbcs = 
        ((MenuBarCreationStrategyFactory) MetasysComponentFactory.instance().createMenuBarCreationStrategyFactory()).getMenuBarCreationStrategy();
    menuBarCreationStrategyContainer.add(mbcs);
  }
  
  return menuBarCreationStrategyContainer.elementAt(0);
}

public CommandFactory getCommandFactory()
{
  return this.commandFactory;
}

@Override
public void createComponents(JRootPane mainContainer)
{
  // Builds the session's components in a required order: the mouse listener before anything that
  // reads it, and mainContainer stored before createInvisibleBrowserPanel uses its root pane. The
  // header frame is only built in online, simulation and UI-lite modes. Nothing is laid out here;
  // initializeComponents does that once the menu bar exists.
  this.mainContainer = mainContainer;

  createComponentMouseListener();
  if (MetasysProperties.serviceModeIsOnline() || MetasysProperties.serviceModeIsSimulation()
      || MetasysProperties.serviceModeIsUILite())
  {
    createHeaderFrame();
  }

  createNavFrame();

  createDisplayFrame();

  createStatusPanel();

  createSelectionManager();

  createInvisibleBrowserPanel();

}

public boolean isInitialized()
{
  return isInitialized;
}

public String getStartItem()
{
  return startItem;
}

/**
 * Stores a reference that loadStartupViews opens once and then clears.
 */
public void setStartItem(String startItem)
{
  this.startItem = startItem;
}

public StartableViewer getStartViewer()
{
  return startViewer;
}

/**
 * Together with setStartItem, chooses an audit or event viewer to open at start; loadStartupViews
 * ignores a viewer set without an item.
 */
public void setStartViewer(StartableViewer startViewer)
{
  this.startViewer = startViewer;
}

public void setInitialized(boolean isInitialized)
{
  this.isInitialized = isInitialized;
}

public synchronized void initializeComponents()
{
  // Second stage of startup, after createComponents: fetch the error frame, start the clock, wait
  // for the graphic load delay, build the menu bar and lay out the container, then settle the
  // archive in configuration mode or fill the navigation frame's view list. The method is
  // synchronized, so the monitor is held for the whole delay.
  createErrorFrame();
  timeItem.startClock();

  IUserPreferenceManager pref = UserPreferenceManager.getInstance();
  try
  {
    // The preference is in seconds and is converted to milliseconds here, so a delay of 3 pauses
    // the calling thread for 3000 ms. An interrupt just ends the wait early.
    Thread.sleep(1000 * pref.getDefaultGraphicLoadDelay().intValue());
  }
  catch (InterruptedException ex)
  {
    // ignore
  }

  createMenuBar();
  // Without a main container the menu bar is still built, but it is neither installed nor laid
  // out.
  if (mainContainer != null)
  {
    mainContainer.setJMenuBar(menuBar);
    layoutContainer();
  }

  // if in configuration mode always view archive wizard first
  if (MetasysProperties.serviceModeIsConfig())
  {
    // In configuration mode the archive list decides the next step. No archives, or a failed
    // listing that returns null, start the create-archive wizard; a single archive whose action
    // needed is NONE is opened directly; a single archive needing any other action, or several
    // archives, start the open-archive wizard.
    RetrieveArchiveNamesDirectable directable =
      (RetrieveArchiveNamesDirectable) MetasysComponentFactory.instance().createRetrieveArchiveNamesDirectable();
    directable.retrieveArchiveNames();
    Collection<ArchiveData> arObjects = retrieveArchiveNames(directable);

    if (arObjects != null && arObjects.size() > 0)
    {
      if (arObjects.size() == 1)
      {
        ArchiveData aname = arObjects.iterator().next();

        // should we display the new archive routine
        if (!aname.getActionNeeded().equalsIgnoreCase(AbstractArchiveWizard.ActionNeeded.NONE.name()))
        {
          // previous archive display wizard and let user deal with this
          startOpenArchiveWizard();
        }
        else
        {
          // open
          sendOpenArchive(aname.getName());
        }
      }
      else
      {
        startOpenArchiveWizard();
      }
    }
    else
    {
      // start wizard
      startCreateArchiveWizard();
    }
  }
  else
  {
    // Outside configuration mode the navigation frame gets its view list only when it has no views
    // yet, so a frame that already has views is left as it is.
    if (getNavFrame() != null && getNavFrame().getViewCount() == 0)
    {
      getNavFrame().setViewList();
    }
  }

  if (getSelectionManager() != null)
  {
    // Resets the selection manager's last selected component to null at the end of startup.
    getSelectionManager().setLastSelectedComponent(null);
  }

  // Polling is started only when a header frame exists and data refresh is off.
  if (headerFrame != null && !FrameworkProperties.useDataRefresh)
  {
    headerFrame.startPolling();
  }

}

  public void sessionTimedOut()
 {
    // Timeout teardown: forced, so an open edit cannot block it, with the main frame allowed to be
    // hidden; the result is discarded.
    prepareForDelete( true, true, false );
  }

  /**
   * Normal teardown: it refuses while a viewer is being edited and hides the main frame on
   * success.
   */
  @Override
  public boolean prepareForDelete()
 {
    return prepareForDelete( false, false, false );
  }

  public boolean prepareForDeleteAndLogout()
  {
    // Same as prepareForDelete except that the main frame stays visible.
    return prepareForDelete( false, false, true );
  }

  private boolean prepareForDelete( boolean isTimedOut, boolean force, boolean keepFrame )
  {
  // Steps: stop simulation, drop the preference listener, ask the header, navigation and display
  // frames to prepare, close the archive in configuration mode, stop timers and modify threads,
  // hide the frame, stop messaging, clear fields and shared statics, then run the inherited
  // teardown. isInitialized is cleared before any work, so a second call returns false at once.
  if (isInitialized == false)
  {
    return false;
  }
        
  isInitialized = false;
  
  if (logger.isDebugEnabled())
    logger.debug("Deleting MetasysComponentDirector " + isTimedOut + " " + force);

  boolean retval = true;

  // Do not delete while a viewer is being edited, unless forced
  if (force == false && isEditing())
  {
    // An open edit cancels the teardown unless it is forced; isInitialized is restored so that a
    // later attempt can still run.
    showInfoMessage("cannotExitWhileEditing");
    isInitialized = true;
    return false;
  }

  // stop the simulation
  if (MetasysProperties.serviceModeIsSimulation())
  {
    // The stop-simulation event is fired with a String source, which matches the String.class
    // entry for StopSimulationMenuItemEvent registered in initializeMap.
    componentChanged(new ComponentChangedEvent(new StopSimulationMenuItemEvent("source not used"), "source not used"));
  }

  // remove preferences listener
  ExpertPreferenceManager.getInstance().removeExpertPreferencesChangeListener(this);

  if (headerFrame != null)
  {
    // In each expression the prepare call comes first, so every frame is asked to prepare even
    // after an earlier one returned false.
    retval = headerFrame.prepareForDelete() && retval;
  }

  if (navFrame != null)
  {
    retval = navFrame.prepareForDelete() && retval;
  }

	  if (displayFrame != null)
	  {
	    retval = displayFrame.prepareForDelete() && retval;
	  }

	  // in config mode close the open archive
	  if (MetasysProperties.serviceModeIsConfig())
	  {
	    // In configuration mode the open archive is closed, with the force flag passed on; after a
	    // timeout the stored archive name is also cleared.
	    String archiveName = MetasysProperties.getArchiveName();
	    if (archiveName != null && !archiveName.equals(""))
	    {
	      retval = AbstractArchiveWizard.sendCloseArchive(archiveName, force) && retval;

	      if(isTimedOut)
	      {
	          MetasysProperties.setArchiveName("");
	      }
	    }
	  }

	  if (timeItem != null)
	  {
	    timeItem.stopClock();
	  }

	  if (errorFrame != null)
	  {
	    errorFrame.setVisible(false);
	  }
	  
	  if(statusPanel != null)
	  {
	    ((HeapStatusItem) statusPanel.getStatusItem("HEAP_STATUS")).stopHeapStatusTimerThread();
	  }
	
	  // Terminate any active modify threads.
	  ModifyUtil.killActiveModifyThreads();

	  // The main frame is hidden only when every step so far succeeded and the caller did not ask
	  // to keep it.
	  if (retval && !keepFrame)
	  {
	    // hide the frame
	    if (MetasysProperties.metasysFrame != null)
	      MetasysProperties.metasysFrame.setVisible(false);
	  } 

	  // With data refresh on, client messaging is stopped if OS services are available.
	  if (FrameworkProperties.useDataRefresh) 
	  {
	    if (OSServicesFactory.getClientOSServices() != null) {
	      OSServicesFactory.getClientOSServices().stopMessaging();
	    }		
	  }
	  
	  // Set member variables to null.
	  headerFrame = null;
	  // Clearing navFrame and mouseListener resets the statics returned by getNavFrame and
	  // getComponentMouseListener, so callers see null until the next createComponents.
	  navFrame = null;
      displayFrame = null;
	  statusPanel = null;

	  logoutButton = null;
	  exitButton = null;
	  
	  menuBar = null;

	  displayFrameManager = null;
	  selectionManager = null;
	  mouseListener = null;
	  errorFrame = null;
	
	  // A new hidden panel replaces the old one; the next createInvisibleBrowserPanel call
	  // attaches the new panel to the next root pane.
	  invisibleBrowserPanel = new JPanel();
	
	  // Clearing the container and the factory's strategy makes the next session build a new menu
	  // bar strategy.
	  menuBarCreationStrategyContainer.clear();
	  MenuBarCreationStrategyFactory.getInstance().setStrategy(null);
	  
	  // The inherited teardown runs after all local cleanup, and its result is folded into retval.
	  retval = super.prepareForDelete() && retval;
	  
	  if (retval)
    {
	// Local user preferences are cleared only after a fully successful teardown, while the class
	// id cache below is cleared in every case.
	FrameworkProperties.clearLocalUserPreferences();
    }

	    // clear the class id cache
	    SupervisoryDeviceClassIdCache.getInstance().clearCache();
	  
	  return retval;
			  
	}

  /**
   * Checks if any of the viewers are being edited/modified.
   *
   * @return boolean the editing status
   */
  private boolean isEditing()
  {
    // Only the panels of the current layout are checked; the first one found in edit mode returns
    // true.
    DisplayPanel[] panels = displayFrameManager.getLayout(displayFrameManager.getCurrentLayout()).getDisplayPanels();

    for (int i = 0; i < panels.length; i++)
    {
      if (panels[i].getEditMode())
      {
        return true;
      }
    }
    // no viewers are being edited
    return false;
  }

  private static void showInfoMessage(String key)
  {
    // Shows an information dialog over the main frame's root pane with the text for the given
    // resource key and a localized title.
    JOptionPane.showMessageDialog(MetasysProperties.metasysFrameRootPane,
      LangStringResources.getString(key), LangStringResources.getString("info.dialogbox.title"),
      JOptionPane.INFORMATION_MESSAGE);
  }

@Override
public void initializeMap() {
  // Each call pairs a source class and an event class with a target and a command key. Targets are
  // read from the fields at the moment of each call, so this must run after createComponents; a
  // field still null then, such as headerFrame outside online, simulation and UI-lite modes or
  // errorFrame before createErrorFrame, is registered as null. Some entries pass a placeholder
  // string instead of a component. Node requests, object reference trees, drop listener updates
  // and command-view sending all go to the navigation frame.
  addToEventTargetCmdMap(ObjectInstanceWrapper.class, RequestNavNodeEvent.class, getNavFrame(),
      MetasysCommandKey.NAV_FRAME_GET_NAVNODE);
  // Attribute and menu command actions, modify requests and annotation add or view go to the
  // selection manager.
  addToEventTargetCmdMap(AttributeCommandModel.class, GetRefFromBACoidEvent.class, getSelectionManager(),
      MetasysCommandKey.GET_REFERENCE);
  addToEventTargetCmdMap(AttributeCommandModel.class, CommandMenuItemActionEvent.class, getSelectionManager(),
      MetasysCommandKey.ATTRIBUTE_COMMAND_ACTION);
  addToEventTargetCmdMap(ObjectRefSelectionPane.class, ObjRefSDPopulateTreeEvent.class,
      getNavFrame(),  MetasysCommandKey.LOAD_OBJREF_TREE);
  addToEventTargetCmdMap(ViewSourceContainer.class, DisplayPanelUpdateDropListenerEvent.class, getNavFrame(),
      MetasysCommandKey.DP_UPDATE_DROP_LISTENER);
  addToEventTargetCmdMap(CommandView.class, CVSendCommandEvent.class, getNavFrame(),
      MetasysCommandKey.CV_SEND_COMMAND);
  addToEventTargetCmdMap(CommandView.class, CVGetCommandViewEvent.class, getNavFrame(),
      MetasysCommandKey.CV_GET_COMMAND_VIEW);
  addToEventTargetCmdMap(DirectableMenuItem.class, CommandMenuItemActionEvent.class, getSelectionManager(),
      MetasysCommandKey.COMMAND_MENU_ITEM_ACTION);
  addToEventTargetCmdMap(DirectableMenuItem.class, ModifyMenuItemEvent.class, getSelectionManager(),
      MetasysCommandKey.MODIFY_MENU_ITEM_ACTION);
  addToEventTargetCmdMap(ModifyDialog.class, ModifyAttributesEvent.class, getSelectionManager(),
      MetasysCommandKey.GC_SEND_MODIFY);
  addToEventTargetCmdMap(DirectableMenuItem.class, CommandMenuItemAddGeneralAnnotationEvent.class, getSelectionManager(),
      MetasysCommandKey.ADD_ANNOTATION_MENU_ITEM_ACTION);
  addToEventTargetCmdMap(DirectableMenuItem.class, CommandMenuItemViewGeneralAnnotationEvent.class,
      getSelectionManager(), MetasysCommandKey.VIEW_ANNOTATION_MENU_ITEM_ACTION);
  // Status bar icon and text updates go to the status panel.
  addToEventTargetCmdMap(ObjectInstanceWrapper.class, UpdateStatusBarIconEvent.class, getStatusPanel(),
      MetasysCommandKey.UPDATE_STATUS_ICON);
  addToEventTargetCmdMap(ObjectInstanceWrapper.class, UpdateStatusBarTextEvent.class, getStatusPanel(),
      MetasysCommandKey.UPDATE_STATUS_TEXT);
  // The logout and exit buttons each map a plain click and a forced variant to their own command,
  // with this director as target.
  addToEventTargetCmdMap(LogoutButton.class, ClickActionEvent.class, this, MetasysCommandKey.LOGOUT_APPLET);
  addToEventTargetCmdMap(LogoutButton.class, TerminateSessionEvent.class, this, MetasysCommandKey.TERMINATE_SESSION);
  addToEventTargetCmdMap(ExitButton.class, ClickActionEvent.class, this, MetasysCommandKey.EXIT_APPLET);
  addToEventTargetCmdMap(ExitButton.class, ForceExitEvent.class, this, MetasysCommandKey.FORCE_EXIT_APPLET);
  addToEventTargetCmdMap(NavTreeView.class, NavTreeViewExpandNodeEvent.class, getNavFrame(),
      MetasysCommandKey.NAVTREE_EXPAND_NODE);
  // The engineering and hardware tree panels share one expand-node command with a placeholder
  // target.
  addToEventTargetCmdMap(EngineeringTreePanel.class, EngNavTreeViewExpandNodeEvent.class, "not used",
      MetasysCommandKey.ENG_NAVTREE_EXPAND_NODE);
  addToEventTargetCmdMap(HardwareTreePanel.class, EngNavTreeViewExpandNodeEvent.class, "not used",
      MetasysCommandKey.ENG_NAVTREE_EXPAND_NODE);
  addToEventTargetCmdMap(String.class, NavNodeStatusChangedEvent.class, getNavFrame(),
      MetasysCommandKey.NAVNODE_UPDATED);
  addToEventTargetCmdMap(ExtensionViewId.class, ViewExtensionCreateView.class, getNavFrame(),
      MetasysCommandKey.CREATE_VIEW);
  // Header updates from either header frame class, the logo pane link and alarm snooze,
  // snooze-all, acknowledge and discard all target the header frame.
  addToEventTargetCmdMap(HeaderFrame.class, HeaderFrameUpdateEvent.class, getHeaderFrame(),
      MetasysCommandKey.HEADERFRAME_UPDATE);
  addToEventTargetCmdMap(HeaderFrameDR.class, HeaderFrameUpdateEvent.class, getHeaderFrame(),
      MetasysCommandKey.HEADERFRAME_UPDATE);
  addToEventTargetCmdMap(LogoPane.class, LogoPaneWebSiteEvent.class, getHeaderFrame(), MetasysCommandKey.LP_OPEN_URL);
  addToEventTargetCmdMap(ObjectInstanceWrapper.class, AlarmSnoozeEvent.class, getHeaderFrame(),
      MetasysCommandKey.EVENT_SNOOZE);
  addToEventTargetCmdMap(ObjectInstanceWrapper.class, AlarmSnoozeAllEvent.class, getHeaderFrame(),
      MetasysCommandKey.EVENT_SNOOZEALL);
  addToEventTargetCmdMap(ObjectInstanceWrapper.class, AlarmAckEvent.class, getHeaderFrame(),
      MetasysCommandKey.EVENT_ACK);
  addToEventTargetCmdMap(ObjectInstanceWrapper.class, DiscardEvent.class, getHeaderFrame(),
      MetasysCommandKey.EVENT_DISCARD);
  // MultipleTargetComponentMap bundles several targets for one command, here the display frame,
  // navigation frame and selection manager.
  addToEventTargetCmdMap(DirectableMenuItem.class, OpenEventViewer.class, new MultipleTargetComponentMap(
      getDisplayFrame(), getNavFrame(), getSelectionManager()), MetasysCommandKey.OPEN_EVENTVIEWER);
  addToEventTargetCmdMap(ObjectInstanceWrapper.class, RequestPopupMenuEvent.class, getComponentMouseListener(),
      MetasysCommandKey.SHOW_POPUP_MENU);
  addToEventTargetCmdMap(DirectableMenuItem.class, OpenAuditViewer.class, new MultipleTargetComponentMap(
      getDisplayFrame(),  getNavFrame(), getSelectionManager()), MetasysCommandKey.OPEN_AUDITVIEWER);
  // Each display layout menu event maps to its own layout command on the display frame manager.
  addToEventTargetCmdMap(DirectableMenuItem.class, SetSinglePanelEvent.class, getDisplayFrameManager(),
      MetasysCommandKey.SET_DF_SINGLE);
  addToEventTargetCmdMap(ObjectInstanceWrapper.class, SetSelectionEvent.class, getSelectionManager(),
      MetasysCommandKey.UPDATE_UI_SELECTION);
  addToEventTargetCmdMap(ObjectInstanceWrapper.class, SetActivateableContainerEvent.class, getSelectionManager(),
      MetasysCommandKey.ACTIVATE_CONTAINER);
  addToEventTargetCmdMap(ObjectInstanceWrapper.class, SetSelectedItemEvent.class, getComponentMouseListener(),
      MetasysCommandKey.UPDATE_SELECTABLE);
  addToEventTargetCmdMap(DirectableMenuItem.class, SetTwoHPanelEvent.class, getDisplayFrameManager(),
      MetasysCommandKey.SET_DF_TWOH);
  addToEventTargetCmdMap(DirectableMenuItem.class, SetTwoVPanelEvent.class, getDisplayFrameManager(),
      MetasysCommandKey.SET_DF_TWOV);
  addToEventTargetCmdMap(DirectableMenuItem.class, SetThreeHPanelEvent.class, getDisplayFrameManager(),
      MetasysCommandKey.SET_DF_THREEH);
  addToEventTargetCmdMap(DirectableMenuItem.class, SetThreeVPanelEvent.class, getDisplayFrameManager(),
      MetasysCommandKey.SET_DF_THREEV);
  addToEventTargetCmdMap(DirectableMenuItem.class, SetFourPanelEvent.class, getDisplayFrameManager(),
      MetasysCommandKey.SET_DF_FOUR);
  // Display panel maximize, restore and viewer drop go to the display frame.
  addToEventTargetCmdMap(DisplayPanel.class, DisplayPanelMaximizeEvent.class, getDisplayFrame(),
      MetasysCommandKey.DP_MAX);
  addToEventTargetCmdMap(DisplayPanel.class, DisplayPanelRestoreEvent.class, getDisplayFrame(),
      MetasysCommandKey.DP_RESTORE);
  addToEventTargetCmdMap(DisplayPanel.class, DisplayPanelViewerDropEvent.class, getDisplayFrame(),
      MetasysCommandKey.DP_DROP_VIEWER);
  // OpenViewerEvent is registered for two classes with different targets: DirectableMenuItem with
  // the selection manager, and ObjectInstanceWrapper with the display frame.
  addToEventTargetCmdMap(DirectableMenuItem.class, OpenViewerEvent.class, getSelectionManager(),
      MetasysCommandKey.DP_OPEN_VIEWER);
  addToEventTargetCmdMap(ObjectInstanceWrapper.class, OpenViewerEvent.class, getDisplayFrame(),
      MetasysCommandKey.DP_OPEN_VIEWER);
  addToEventTargetCmdMap(TabbedItemViewer.class, TIVGetViewListEvent.class, getDisplayFrame(),
      MetasysCommandKey.TIV_GET_VIEW_LIST);
  addToEventTargetCmdMap(DirectableMenuItem.class, FeatureNotImplementedMenuItemEvent.class, getDisplayFrame(),
      MetasysCommandKey.MENU_ITEM_FEATURE_NOT_IMPLEMENTED);
  addToEventTargetCmdMap(String.class, FeatureNotImplementedMenuItemEvent.class, getDisplayFrame(),
      MetasysCommandKey.MENU_ITEM_FEATURE_NOT_IMPLEMENTED);
  addToEventTargetCmdMap(DirectableMenuItem.class, PageSetupMenuItemEvent.class, getDisplayFrame(),
      MetasysCommandKey.MENU_ITEM_PAGE_SETUP);
  addToEventTargetCmdMap(DirectableMenuItem.class, PrintPreviewMenuItemEvent.class,
      getSelectionManager(), MetasysCommandKey.MENU_ITEM_PRINT_PREVIEW);
  addToEventTargetCmdMap(DirectableMenuItem.class, PrintMenuItemEvent.class, getSelectionManager(),
      MetasysCommandKey.MENU_ITEM_PRINT);
  // Most view classes pair GetViewEvent or GOVGetViewEvent with the display frame and their own
  // command key; the interlock views and their wizard variants share one key, as do the MCO views
  // and their wizard variant.
  addToEventTargetCmdMap(GenericObjectView.class, GOVGetViewEvent.class, getDisplayFrame(),
      MetasysCommandKey.GOV_GET_VIEW);
  addToEventTargetCmdMap(SiteView.class, GOVGetViewEvent.class, getDisplayFrame(),
      MetasysCommandKey.SITE_VIEW_GET_VIEW);
  addToEventTargetCmdMap(SummaryView.class, GetViewEvent.class, getNavFrame(), MetasysCommandKey.GET_VIEW);
  addToEventTargetCmdMap(GroupView.class, GetViewEvent.class, getDisplayFrame(),MetasysCommandKey.GROUP_VIEW_GET_VIEW);
  addToEventTargetCmdMap(EEOView.class, GetViewEvent.class, getDisplayFrame(),MetasysCommandKey.EEO_VIEW_GET_VIEW);
  addToEventTargetCmdMap(RecipientsView.class, GetViewEvent.class, getDisplayFrame(),
      MetasysCommandKey.RECIPIENTS_VIEW_GET_VIEW);
  addToEventTargetCmdMap(SiteView.class, GetViewEvent.class, getDisplayFrame(),
      MetasysCommandKey.SITE_VIEW_GET_VIEW);
  addToEventTargetCmdMap(DefinitionsView.class, GetViewEvent.class, getDisplayFrame(),
      MetasysCommandKey.GET_INTERLOCK_VIEW_DATA);
  addToEventTargetCmdMap(ObjectInstanceWrapper.class, GetViewEvent.class, getSelectionManager(),
      MetasysCommandKey.GET_EXTENSIONVIEWER_VIEW_DATA);
  addToEventTargetCmdMap(WizardDefinitionsView.class, GetViewEvent.class, getDisplayFrame(),
      MetasysCommandKey.GET_INTERLOCK_VIEW_DATA);
  addToEventTargetCmdMap(ActionsView.class, GetViewEvent.class, getDisplayFrame(),
      MetasysCommandKey.GET_INTERLOCK_VIEW_DATA);
  addToEventTargetCmdMap(WizardActionsView.class, GetViewEvent.class, getDisplayFrame(),
      MetasysCommandKey.GET_INTERLOCK_VIEW_DATA);
  addToEventTargetCmdMap(MCOActionsView.class, GetViewEvent.class, getDisplayFrame(),
      MetasysCommandKey.GET_MCO_VIEW_DATA);
  addToEventTargetCmdMap(WizardMCOActionsView.class, GetViewEvent.class, getDisplayFrame(),
      MetasysCommandKey.GET_MCO_VIEW_DATA);
  // These view-data entries use the string "not used" as their target.
  addToEventTargetCmdMap(NetworkGOV.class, GOVGetViewEvent.class, "not used",
      MetasysCommandKey.GET_NETWORK_VIEW_DATA);
  addToEventTargetCmdMap(IPFDHardwareView.class, GOVGetViewEvent.class, "not used", 
      MetasysCommandKey.GET_IPFD_HARDWARE_VIEW_DATA);
  addToEventTargetCmdMap(CommunicationGOV.class, GOVGetViewEvent.class, "not used", 
      MetasysCommandKey.GET_COMMUNICATION_VIEW_DATA);
  addToEventTargetCmdMap(EmailView.class, GetEmailViewEvent.class, "not used",
      MetasysCommandKey.GET_EMAIL_VIEW_DATA);
  addToEventTargetCmdMap(PagerView.class, GetPagerViewEvent.class, "not used", 
      MetasysCommandKey.GET_PAGER_VIEW_DATA);
  addToEventTargetCmdMap(PrinterView.class, GetPrinterViewEvent.class, "not used",
      MetasysCommandKey.GET_PRINTER_VIEW_DATA);
  addToEventTargetCmdMap(SNMPView.class, GetSNMPViewEvent.class, "not used", MetasysCommandKey.GET_SNMP_VIEW_DATA);
  addToEventTargetCmdMap(SyslogView.class, GetSyslogViewEvent.class, "not used",
      MetasysCommandKey.GET_SYSLOG_VIEW_DATA);
  addToEventTargetCmdMap(EngineeringDetailView.class, GetEngineeringViewEvent.class, "not used", 
      MetasysCommandKey.GET_ENGINEERING_DETAIL_VIEW_DATA);
  addToEventTargetCmdMap(MenuBarCreationStrategyFactory.class, GetMenuBarStrategyEvent.class,
      "not used", MetasysCommandKey.GET_MENU_BAR_STRATEGY);
  addToEventTargetCmdMap(ViewSourceContainer.class, ViewEnterEditModeEvent.class, getDisplayFrame(),
      MetasysCommandKey.VIEW_ENTER_EDIT_MODE);
  addToEventTargetCmdMap(ViewSourceContainer.class, ViewExitEditModeEvent.class, getDisplayFrame(),
      MetasysCommandKey.VIEW_EXIT_EDIT_MODE);
  addToEventTargetCmdMap(ScheduleView.class, ScheduleGetViewEvent.class, getDisplayFrame(), 
      MetasysCommandKey.SCHEDULEVIEW_GET_VIEW);
  // support for EnhancedScheduleView
  addToEventTargetCmdMap(EnhancedScheduleView.class, EnhancedScheduleGetViewEvent.class, getDisplayFrame(), 
      MetasysCommandKey.ENHANCED_SCHEDULEVIEW_GET_VIEW);

  // The offline, alarm, override, supervisory override, disabled, trouble and out-of-service
  // report queries share QUERY_REPORT with the display and navigation frames as targets; the
  // dormant user report has its own key with the same targets.
  addToEventTargetCmdMap(ReportDetailView.class, GetReportEvent.class, "", MetasysCommandKey.GET_REPORT_VIEW);
  addToEventTargetCmdMap(DirectableMenuItem.class, QueryOfflineReportEvent.class, new MultipleTargetComponentMap(
      getDisplayFrame(),  getNavFrame()), MetasysCommandKey.QUERY_REPORT);
  addToEventTargetCmdMap(DirectableMenuItem.class, QueryAlarmReportEvent.class, new MultipleTargetComponentMap(
      getDisplayFrame(),  getNavFrame()), MetasysCommandKey.QUERY_REPORT);
  addToEventTargetCmdMap(DirectableMenuItem.class, QueryOverrideReportEvent.class, new MultipleTargetComponentMap(
      getDisplayFrame(),  getNavFrame()), MetasysCommandKey.QUERY_REPORT);
  addToEventTargetCmdMap(DirectableMenuItem.class, QuerySupervisoryOverrideReportEvent.class, new MultipleTargetComponentMap(
      getDisplayFrame(),  getNavFrame()), MetasysCommandKey.QUERY_REPORT);
  addToEventTargetCmdMap(DirectableMenuItem.class, QueryDisabledReportEvent.class, new MultipleTargetComponentMap(
      getDisplayFrame(),  getNavFrame()), MetasysCommandKey.QUERY_REPORT);
  addToEventTargetCmdMap(DirectableMenuItem.class, QueryTroubleReportEvent.class, new MultipleTargetComponentMap(
      getDisplayFrame(),  getNavFrame()), MetasysCommandKey.QUERY_REPORT);
  addToEventTargetCmdMap(DirectableMenuItem.class, QueryOutOfServiceReportEvent.class, new MultipleTargetComponentMap(
      getDisplayFrame(),  getNavFrame()), MetasysCommandKey.QUERY_REPORT);
  addToEventTargetCmdMap(DirectableMenuItem.class, QueryDormantUserReportEvent.class, new MultipleTargetComponentMap(
      getDisplayFrame(), getNavFrame()), MetasysCommandKey.DORMANT_REPORT_VIEW_CMD);
  // QueryReportCmd gets the navigation frame's selected nodes through this entry.
  addToEventTargetCmdMap(QueryReportCmd.class, GetSelectedNavFrameNodesEvent.class, getNavFrame(), 
      MetasysCommandKey.GET_SELECTED_NAV_FRAME_NODES);
  addToEventTargetCmdMap(DirectableMenuItem.class, ViewHelpAboutEvent.class, getDisplayFrame(),
      MetasysCommandKey.DISPLAY_HELP_ABOUT);
  addToEventTargetCmdMap(DirectableMenuItem.class, InsertFolderEvent.class, getNavFrame(),
      MetasysCommandKey.INSERT_FOLDER);
  addToEventTargetCmdMap(GetConfigViewDirectable.class, GOVGetConfigViewEvent.class, getDisplayFrame(),
      MetasysCommandKey.GOV_GET_CONFIG_VIEW);
  // Wizard tree population, property lists and reads, view lists, command sending, enumeration
  // sets, valid child types, potential parents, unmapped points and controllers, and class info
  // all name the status panel as target.
  addToEventTargetCmdMap(WizardTree.class, PopulateWizardTreeEvent.class, getStatusPanel(),
      MetasysCommandKey.POPULATE_TREE);
  addToEventTargetCmdMap(PropertyListDirectable.class, PropertyListEvent.class, getStatusPanel(),
      MetasysCommandKey.GET_PROPERTY_LIST);
  addToEventTargetCmdMap(ReadPropertiesDirectable.class, ReadPropertiesEvent.class,
      getStatusPanel(), MetasysCommandKey.READ_PROPERTIES);
  addToEventTargetCmdMap(DefinitionsView.class, ReadPropertiesEvent.class, getStatusPanel(),
      MetasysCommandKey.READ_PROPERTIES_MULTIPLE);
  addToEventTargetCmdMap(WizardDefinitionsView.class, ReadPropertiesEvent.class, getStatusPanel(),
      MetasysCommandKey.READ_PROPERTIES_MULTIPLE);
  // Insert menu events for objects, controller templates, systems, graphics, trend studies,
  // points, trunks and controllers go to the navigation frame; user administration uses an empty
  // string target.
  addToEventTargetCmdMap(DirectableMenuItem.class, InsertObjectEvent.class, getNavFrame(),
                         MetasysCommandKey.INSERT_OBJECT);
  addToEventTargetCmdMap(DirectableMenuItem.class, InsertControllerTemplateEvent.class, getNavFrame(),
                         MetasysCommandKey.INSERT_CONTROLLER_TEMPLATE);
  addToEventTargetCmdMap(DirectableMenuItem.class, ExtensionWizardEvent.class, getSelectionManager(),
                         MetasysCommandKey.EXTENSION_WIZARD);            
  addToEventTargetCmdMap(DirectableMenuItem.class, LocateInTreeEvent.class, new MultipleTargetComponentMap(
                         getDisplayFrame(), getNavFrame(), getSelectionManager()), MetasysCommandKey.LOCATE_IN_TREE);
  addToEventTargetCmdMap(DirectableMenuItem.class, ContextExtensionWizardEvent.class,
      getSelectionManager(), MetasysCommandKey.CONTEXT_EXTENSION_WIZARD);
  addToEventTargetCmdMap(GetViewListDirectable.class, GetViewListEvent.class, getStatusPanel(),
      MetasysCommandKey.GET_VIEW_LIST);
  addToEventTargetCmdMap(SendCommandDirectable.class, SendCommandEvent.class, getStatusPanel(),
      MetasysCommandKey.SEND_COMMAND);
  addToEventTargetCmdMap(DictionarySetReceiverWrapper.class, GetEnumSetEvent.class,
                         getStatusPanel(), MetasysCommandKey.GET_ENUM_SET);
  addToEventTargetCmdMap(GetValidChildTypesDirectable.class, GetValidChildTypesEvent.class,
                         getStatusPanel(), MetasysCommandKey.GET_VALID_CHILD_TYPES);
  addToEventTargetCmdMap(GetPotentialParentsDirectable.class, GetPotentialParentsEvent.class,
                         getStatusPanel(), MetasysCommandKey.GET_POTENTIAL_PARENTS);
  addToEventTargetCmdMap(GetUnmappedPointsDirectable.class, GetUnmappedPointsEvent.class,
                         getStatusPanel(), MetasysCommandKey.GET_UNMAPPED_POINTS);
  addToEventTargetCmdMap(GetUnmappedControllersDirectable.class,
                         GetUnmappedControllersEvent.class,
                         getStatusPanel(), MetasysCommandKey.GET_UNMAPPED_CONTROLLERS);
  addToEventTargetCmdMap(GetClassInfoDirectable.class, GetClassInfoEvent.class, getStatusPanel(),
                         MetasysCommandKey.GET_CLASS_INFO);
  // Client property manager worker lookup and property reads use an empty string target.
  addToEventTargetCmdMap(ClientPropertyManager.class, CPMGetWorkerEvent.class, "",
                         MetasysCommandKey.CPM_GET_WORKER);
  addToEventTargetCmdMap(MetasysClientPropertyWorker.class, CPMReadPropertiesEvent.class, "",
                         MetasysCommandKey.CPM_READ_PROPERTIES);
  // Preview and print use a String source and split by event: the nav-frame events target the
  // navigation frame, and the display-frame events target the display frame.
  addToEventTargetCmdMap(String.class, PreviewNavFrameEvent.class, getNavFrame(), 
                         MetasysCommandKey.PREVIEW_COMPONENT);
  addToEventTargetCmdMap(String.class, PreviewDisplayFrameEvent.class, getDisplayFrame(), 
                         MetasysCommandKey.PREVIEW_COMPONENT); 
  addToEventTargetCmdMap(String.class, PrintNavFrameEvent.class, getNavFrame(), 
                         MetasysCommandKey.PRINT_COMPONENT);
  addToEventTargetCmdMap(String.class, PrintDisplayFrameEvent.class, getDisplayFrame(), 
                         MetasysCommandKey.PRINT_COMPONENT); 
  addToEventTargetCmdMap(DirectableMenuItem.class, InsertSystemEvent.class, getNavFrame(), 
                         MetasysCommandKey.INSERT_SYSTEM); 
  addToEventTargetCmdMap(DirectableMenuItem.class, InsertGraphicEvent.class, getNavFrame(), 
                         MetasysCommandKey.INSERT_GRAPHIC); 
  addToEventTargetCmdMap(DirectableMenuItem.class, InsertXamlGraphicEvent.class, getNavFrame(), 
                         MetasysCommandKey.INSERT_XAML_GRAPHIC); 
  addToEventTargetCmdMap(DirectableMenuItem.class, InsertTrendStudyEvent.class, getNavFrame(), 
                         MetasysCommandKey.INSERT_TRENDSTUDY);
  addToEventTargetCmdMap(DirectableMenuItem.class, DisplayUserAdminEvent.class, "", 
                         MetasysCommandKey.DISPLAY_USER_CRUD);
  addToEventTargetCmdMap(DirectableMenuItem.class, InsertPointEvent.class, getNavFrame(), 
                         MetasysCommandKey.INSERT_POINT); 
  addToEventTargetCmdMap(DirectableMenuItem.class, InsertTrunkEvent.class, getNavFrame(), 
                         MetasysCommandKey.INSERT_TRUNK); 
  addToEventTargetCmdMap(DirectableMenuItem.class, InsertControllerEvent.class, getNavFrame(), 
                         MetasysCommandKey.INSERT_CONTROLLER); 
  addToEventTargetCmdMap(GetRefFromBACoidDirectable.class, GetRefFromBACoidEvent.class, 
                         getStatusPanel(), MetasysCommandKey.GET_REF_FROM_BACOID);
  addToEventTargetCmdMap(TrendStudyView.class, GetViewEvent.class, getDisplayFrame(),
                         MetasysCommandKey.TREND_STUDY_GET_VIEW);
  addToEventTargetCmdMap(ExtendedGenericObjectView.class, GOVGetViewEvent.class, getDisplayFrame(),
                         MetasysCommandKey.TREND_STUDY_GET_VIEW);
  addToEventTargetCmdMap(CalendarView.class, CalendarGetViewEvent.class, getDisplayFrame(), 
                         MetasysCommandKey.CALENDAR_VIEW_GET_VIEW);
  addToEventTargetCmdMap(GetDiscoveryStatusDirectable.class, GetDiscoveryStatusEvent.class, 
                         getStatusPanel(), MetasysCommandKey.GET_DISCOVERY_STATUS);
  // Among the archive database directables, create and open target the display frame, while close,
  // delete and backup target the navigation frame.
  addToEventTargetCmdMap(CreateArchiveDatabaseDirectable.class, CreateArchiveDatabaseEvent.class, 
                         getDisplayFrame(), MetasysCommandKey.CREATE_ARCHIVE_DATABASE); 
  addToEventTargetCmdMap(OpenArchiveDatabaseDirectable.class, OpenArchiveDatabaseEvent.class, 
                         getDisplayFrame(), MetasysCommandKey.OPEN_ARCHIVE_DATABASE);
  addToEventTargetCmdMap(DirectableMenuItem.class, CreateArchiveEvent.class, getNavFrame(), 
                         MetasysCommandKey.CREATE_ARCHIVE_MENU_CMD); 
  addToEventTargetCmdMap(CloseArchiveDatabaseDirectable.class, CloseArchiveDatabaseEvent.class, 
                         getNavFrame(), MetasysCommandKey.CLOSE_ARCHIVE_DATABASE);
  addToEventTargetCmdMap(DeleteArchiveDatabaseDirectable.class, DeleteArchiveDatabaseEvent.class, 
                         getNavFrame(), MetasysCommandKey.DELETE_ARCHIVE_DATABASE);
  addToEventTargetCmdMap(BackupArchiveDatabaseDirectable.class, BackupArchiveDatabaseEvent.class, 
                         getNavFrame(), MetasysCommandKey.BACKUP_ARCHIVE_DATABASE);
  // Archive menu commands from menu items target the navigation frame; object deletion fans out to
  // all three targets.
  addToEventTargetCmdMap(DirectableMenuItem.class, OpenArchiveEvent.class, getNavFrame(), 
                         MetasysCommandKey.OPEN_ARCHIVE_MENU_CMD);
  addToEventTargetCmdMap(DirectableMenuItem.class, CloseArchiveEvent.class, getNavFrame(), 
                         MetasysCommandKey.CLOSE_ARCHIVE_MENU_CMD);
  addToEventTargetCmdMap(DirectableMenuItem.class, DeleteArchiveEvent.class, getNavFrame(), 
                         MetasysCommandKey.DELETE_ARCHIVE_MENU_CMD);


    addToEventTargetCmdMap(DirectableMenuItem.class, DeleteObjectEvent.class, new MultipleTargetComponentMap(
                             getDisplayFrame(), getNavFrame(), getSelectionManager()),
                           MetasysCommandKey.DELETE_OBJECT_MENU_CMD);  

  addToEventTargetCmdMap(DirectableMenuItem.class, BackupArchiveEvent.class, getNavFrame(), 
                         MetasysCommandKey.BACKUP_ARCHIVE_MENU_CMD);   
  addToEventTargetCmdMap(DirectableMenuItem.class, RestoreArchiveEvent.class, getNavFrame(), 
                         MetasysCommandKey.RESTORE_ARCHIVE_MENU_CMD); 
  addToEventTargetCmdMap(DirectableMenuItem.class, ReindexDatabaseEvent.class, getNavFrame(), 
                         MetasysCommandKey.REINDEX_DATABASE_MENU_CMD); 
  addToEventTargetCmdMap(DirectableMenuItem.class, CopyArchiveEvent.class, getNavFrame(), 
                         MetasysCommandKey.COPY_ARCHIVE_MENU_CMD); 
  addToEventTargetCmdMap(DirectableMenuItem.class, ImportDatabaseEvent.class, getNavFrame(), 
                         MetasysCommandKey.IMPORT_DATABASE_MENU_CMD); 
  addToEventTargetCmdMap(DirectableMenuItem.class, ExportDatabaseEvent.class, getNavFrame(), 
                         MetasysCommandKey.EXPORT_DATABASE_MENU_CMD); 
  // The deployment type picks the command key once, at registration: cloud deployments map archive
  // export and import, and the archive data export and import below, to the download and upload
  // commands.
  addToEventTargetCmdMap(DirectableMenuItem.class, ExportArchiveEvent.class, getNavFrame(), 
                           (FrameworkProperties.isCloudDeployment()) ? 
                         MetasysCommandKey.DOWNLOAD_ARCHIVE_MENU_CMD : MetasysCommandKey.EXPORT_ARCHIVE_MENU_CMD); 
  addToEventTargetCmdMap(DirectableMenuItem.class, ImportArchiveEvent.class, getNavFrame(), 
                           (FrameworkProperties.isCloudDeployment()) ?
                         MetasysCommandKey.UPLOAD_ARCHIVE_MENU_CMD : MetasysCommandKey.IMPORT_ARCHIVE_MENU_CMD);
  addToEventTargetCmdMap(DirectableMenuItem.class, ApplyArchiveChangesEvent.class, getNavFrame(),
                         MetasysCommandKey.APPLY_ARCHIVE_CHANGES_MENU_CMD);
  addToEventTargetCmdMap(RestoreArchiveDatabaseDirectable.class, RestoreArchiveDatabaseEvent.class, 
                         getNavFrame(), MetasysCommandKey.RESTORE_ARCHIVE_DATABASE);
  addToEventTargetCmdMap(CopyArchiveDatabaseDirectable.class, CopyArchiveDatabaseEvent.class, 
                         getNavFrame(), MetasysCommandKey.COPY_ARCHIVE_DATABASE);
  addToEventTargetCmdMap(RetrieveArchiveNamesDirectable.class, 
                         RetrieveArchiveNamesEvent.class, 
                         getNavFrame(), MetasysCommandKey.RETRIEVE_ARCHIVE_NAMES); 
  addToEventTargetCmdMap(RetrieveExportNamesDirectable.class, RetrieveExportNamesEvent.class, 
                         getNavFrame(), MetasysCommandKey.RETRIEVE_EXPORT_NAMES);
  addToEventTargetCmdMap(ExportArchiveDataDirectable.class, ExportArchiveDataEvent.class, 
                         getNavFrame(), (FrameworkProperties.isCloudDeployment()) 
                        ? MetasysCommandKey.DOWNLOAD_ARCHIVE_DATA : MetasysCommandKey.EXPORT_ARCHIVE_DATA); 
  addToEventTargetCmdMap(ImportArchiveDataDirectable.class, ImportArchiveDataEvent.class, 
                         getNavFrame(), (FrameworkProperties.isCloudDeployment()) ?
                         MetasysCommandKey.UPLOAD_ARCHIVE_DATA : MetasysCommandKey.IMPORT_ARCHIVE_DATA);
  addToEventTargetCmdMap(ApplyArchiveChangesDirectable.class, ApplyChangesEvent.class, 
      				   getNavFrame(), MetasysCommandKey.APPLY_ARCHIVE_CHANGES);                         
  addToEventTargetCmdMap(DirectableMenuItem.class, InsertSiteEvent.class, getNavFrame(), 
                         MetasysCommandKey.INSERT_SITE);
  addToEventTargetCmdMap(DirectableMenuItem.class, InsertLegacyEquipmentEvent.class, getNavFrame(), 
          MetasysCommandKey.INSERT_LEGACY_EQUIPMENT);
  
  addToEventTargetCmdMap(DirectableMenuItem.class, InsertControllerTemplateEvent.class, getNavFrame(), 
                         MetasysCommandKey.INSERT_CONTROLLER_TEMPLATE);
  
  addToEventTargetCmdMap(DirectableMenuItem.class, InsertEquipmentDefinitionEvent.class, getNavFrame(), 
                         MetasysCommandKey.INSERT_EQUIPMENT_DEFINITION);
  
  // Equipment discovery, space import and rapid archive of field controllers fan out to the
  // three-way target; the equipment definition editor view goes to the display frame.
  addToEventTargetCmdMap(DirectableMenuItem.class, EquipmentDiscoveryEvent.class, new MultipleTargetComponentMap(
          getDisplayFrame(), getNavFrame(), getSelectionManager()), MetasysCommandKey.EQUIPMENT_DISCOVERY);
  
  addToEventTargetCmdMap(EquipmentDefinitionEditorView.class, EquipmentDefinitionEditorGetViewEvent.class, 
                         getDisplayFrame(), MetasysCommandKey.EQUIPMENT_DEFINITION_EDITOR);
  
  addToEventTargetCmdMap(DirectableMenuItem.class, ImportSpacesEvent.class, new 
                         MultipleTargetComponentMap(getDisplayFrame(), getNavFrame(), getSelectionManager()),
                         MetasysCommandKey.IMPORT_SPACES);
  
  addToEventTargetCmdMap(DirectableMenuItem.class, RapidArchiveFieldControllerEvent.class, new 
                         MultipleTargetComponentMap(getDisplayFrame(), getNavFrame(), 
                         getSelectionManager()), MetasysCommandKey.RAPID_ARCHIVE_FIELD_CONTROLLER);
                              
  // CreateArchiveCmd and InsertSiteCmd are registered as sources of the site, device and server
  // insert events, so those commands reach the same handlers as the menu items.
  addToEventTargetCmdMap(CreateArchiveCmd.class, InsertSiteEvent.class, getNavFrame(), 
                         MetasysCommandKey.INSERT_SITE);
  addToEventTargetCmdMap(DirectableMenuItem.class, InsertDeviceEvent.class, getNavFrame(), 
                         MetasysCommandKey.INSERT_SUPERVISORY_DEVICE);
  addToEventTargetCmdMap(InsertSiteCmd.class, InsertDeviceEvent.class, getNavFrame(), 
                         MetasysCommandKey.INSERT_SUPERVISORY_DEVICE);
  
  addToEventTargetCmdMap(DirectableMenuItem.class, InsertMetasysServerEvent.class, getNavFrame(), 
                         MetasysCommandKey.INSERT_METASYS_SERVER);
  addToEventTargetCmdMap(InsertSiteCmd.class, InsertMetasysServerEvent.class, getNavFrame(), 
                         MetasysCommandKey.INSERT_METASYS_SERVER);
  // Simulation start, rename and stop go to the navigation frame; stop is also registered with a
  // String source, which prepareForDelete relies on.
  addToEventTargetCmdMap(DirectableMenuItem.class, StartSimulationMenuItemEvent.class, getNavFrame(), 
                         MetasysCommandKey.START_SIMULATION_MACRO);
  addToEventTargetCmdMap(DirectableMenuItem.class, RenameMenuItemEvent.class, getNavFrame(), 
                         MetasysCommandKey.RENAME_MACRO);
  addToEventTargetCmdMap(DirectableMenuItem.class, StopSimulationMenuItemEvent.class, getNavFrame(), 
                         MetasysCommandKey.STOP_SIMULATION_MACRO);
  addToEventTargetCmdMap(String.class, StopSimulationMenuItemEvent.class, getNavFrame(), 
                          MetasysCommandKey.STOP_SIMULATION_MACRO);      
  // Menu enablement and visibility use Vector as the source class and target the static strategy
  // container that getMenuBarCreationStrategy fills.
  addToEventTargetCmdMap(Vector.class, SetMenuEnablementEvent.class, this.getMenuBarCreationStrategyContainer(), 
                         MetasysCommandKey.SET_MENU_ENABLEMENT);     
  addToEventTargetCmdMap(Vector.class, SetMenuVisibleEvent.class, this.getMenuBarCreationStrategyContainer(), 
                         MetasysCommandKey.SET_MENU_VISIBLE);      
  // Tree label toggles go to the navigation frame and validation settings to both frames; alarm
  // popups go to the header frame from the menu and to the strategy container from the alarm
  // status icons.
  addToEventTargetCmdMap(DirectableCheckBoxMenuItem.class, ToggleItemNamesEvent.class, getNavFrame(), 
                          MetasysCommandKey.TOGGLE_ITEM_NAMES);  
  addToEventTargetCmdMap(DirectableCheckBoxMenuItem.class, ToggleProductVersionLabelsEvent.class, getNavFrame(),
                          MetasysCommandKey.TOGGLE_PRODUCT_VERSION_LABELS);
  addToEventTargetCmdMap(DirectableCheckBoxMenuItem.class, ToggleValidationLabelsEvent.class, getNavFrame(),
                          MetasysCommandKey.TOGGLE_VALIDATION_LABELS);  
  addToEventTargetCmdMap(DirectableCheckBoxMenuItem.class, ToggleValidationSettingsEvent.class, 
                         new MultipleTargetComponentMap(getDisplayFrame(),  getNavFrame()),
                          MetasysCommandKey.TOGGLE_VALIDATION_SETTINGS);  
  addToEventTargetCmdMap(DirectableCheckBoxMenuItem.class, ToggleAlarmPopupsEvent.class, getHeaderFrame(), 
                         MetasysCommandKey.TOGGLE_ALARM_POPUP);  
  addToEventTargetCmdMap(AlarmStatusIconItem.class, ToggleAlarmPopupsEvent.class, this.getMenuBarCreationStrategyContainer(), 
                         MetasysCommandKey.TOGGLE_ALARM_POPUP);    
  // priority array view support
  addToEventTargetCmdMap(PriorityArrayView.class, PASetModelEvent.class, "", 
                         MetasysCommandKey.PA_SET_MODEL); 
                          
  addToEventTargetCmdMap(DirectableMenuItem.class, LoadArchiveEvent.class, getNavFrame(), 
                         MetasysCommandKey.LOAD_ARCHIVE);
  addToEventTargetCmdMap(DirectableMenuItem.class, TrunkUtilitiesEvent.class, getNavFrame(), 
                         MetasysCommandKey.TRUNK_UTILITIES);
  // Error status updates from the error frame go to the status panel; ShowErrorFrameEvent targets
  // errorFrame as it stands when this line runs.
  addToEventTargetCmdMap(ErrorFrame.class, UpdateErrorStatusEvent.class, getStatusPanel(), 
                          MetasysCommandKey.UPDATE_ERROR_STATUS_ICON);    
  addToEventTargetCmdMap(String.class, ShowErrorFrameEvent.class, errorFrame, 
                        MetasysCommandKey.SHOW_ERROR_FRAME);


  addToEventTargetCmdMap(String.class, NavFrameGetViewListEvent.class, getNavFrame(), 
                        MetasysCommandKey.NAV_FRAME_GET_VIEW_LIST);

  // Action queue viewing goes to the display frame, site discovery to the navigation frame, the
  // upgrade log to all three targets and network interface selection to the selection manager.
  addToEventTargetCmdMap(DirectableMenuItem.class, ViewActionQEvent.class, getDisplayFrame(), 
                         MetasysCommandKey.VIEW_ACTIONQ);
  addToEventTargetCmdMap(DirectableMenuItem.class, SiteDiscoveryMenuItemEvent.class, getNavFrame(), 
                         MetasysCommandKey.DISCOVER_SITE_CMD);  
  addToEventTargetCmdMap(DirectableMenuItem.class, ViewUpgradeLogEvent.class, 
                         new MultipleTargetComponentMap(getDisplayFrame(), getNavFrame(), getSelectionManager()), 
                         MetasysCommandKey.VIEW_UPGRADE_LOG_CMD);
  addToEventTargetCmdMap(DirectableMenuItem.class, SelectNetworkInterfaceEvent.class, 
                           getSelectionManager(), MetasysCommandKey.SELECT_NETWORK_INTERFACE_CMD); 

  // Refresh requests for the activated viewer and view are accepted from both String and menu item
  // sources and go to the selection manager.
  addToEventTargetCmdMap(String.class,  RefreshActivatedViewerEvent.class,
                         getSelectionManager(), MetasysCommandKey.REFRESH_ACTIVATED_VIEWER);
  addToEventTargetCmdMap(DirectableMenuItem.class,  RefreshActivatedViewerEvent.class, 
                         getSelectionManager(), MetasysCommandKey.REFRESH_ACTIVATED_VIEWER);

  addToEventTargetCmdMap(String.class,  RefreshActivatedViewEvent.class,
                          getSelectionManager(), MetasysCommandKey.REFRESH_ACTIVATED_VIEW);
  addToEventTargetCmdMap(DirectableMenuItem.class,  RefreshActivatedViewEvent.class, 
  						   getSelectionManager(), MetasysCommandKey.REFRESH_ACTIVATED_VIEW);     
  addToEventTargetCmdMap(DirectableMenuItem.class, ImportIntegrationMenuItemActionEvent.class, getNavFrame(),
                         MetasysCommandKey.IMPORT_INTEGRATION);
  addToEventTargetCmdMap(DirectableMenuItem.class, RemoveFromSiteMenuItemActionEvent.class, getNavFrame(),
                         MetasysCommandKey.REMOVE_FROM_SITE);
  
  // Password change and the MARS display use an empty string target.
  addToEventTargetCmdMap(DirectableMenuItem.class, DisplayChangePasswordEvent.class, "", 
                          MetasysCommandKey.DISPLAY_CHANGE_PASSWORD_UI);
  
  addToEventTargetCmdMap(DirectableMenuItem.class, DisplayMARSEvent.class, "", 
                         MetasysCommandKey.DISPLAY_MARS_UI);
                         
  // Metasys Product suite
  addToEventTargetCmdMap(DirectableMenuItem.class, StartHvacProEvent.class, getNavFrame(), 
                         MetasysCommandKey.TOOLS_HVAC_PRO);
  // External tool launchers, local application import and reset, local application CAF export and
  // map export all go to the navigation frame.
  addToEventTargetCmdMap(DirectableMenuItem.class, StartGXToolEvent.class, getNavFrame(), 
                         MetasysCommandKey.TOOLS_GX_TOOL);
  addToEventTargetCmdMap(DirectableMenuItem.class, StartDXCommissionEvent.class, getNavFrame(), 
                         MetasysCommandKey.TOOLS_DX_COMMISSIONING);
  addToEventTargetCmdMap(DirectableMenuItem.class, StartN2DeviceLoaderEvent.class, getNavFrame(), 
                         MetasysCommandKey.TOOLS_N2_DEVICE_LOADER);
    
  addToEventTargetCmdMap(DirectableMenuItem.class, StartXTMConfiguratorEvent.class, getNavFrame(), 
                          MetasysCommandKey.TOOLS_XTM_CONFIGURATOR);
    
    addToEventTargetCmdMap(DirectableMenuItem.class, StartCCTEvent.class, getNavFrame(), 
                          MetasysCommandKey.TOOLS_CCT);
    addToEventTargetCmdMap(DirectableMenuItem.class, StartCCTSupertoolEvent.class, getNavFrame(), 
                            MetasysCommandKey.TOOLS_CCTSupertool);
  addToEventTargetCmdMap(DirectableMenuItem.class, StartCCTLocalApplicationEvent.class, getNavFrame(), 
                          MetasysCommandKey.TOOLS_CCTLocalApplication);
  addToEventTargetCmdMap(DirectableMenuItem.class, ImportApplicationFileEvent.class, getNavFrame(), 
                          MetasysCommandKey.IMPORT_APPLICATION_FILE);
  addToEventTargetCmdMap(DirectableMenuItem.class, ImportApplicationFromTreeEvent.class, getNavFrame(), 
                          MetasysCommandKey.IMPORT_APPLICATION_FROM_TREE);
  addToEventTargetCmdMap(DirectableMenuItem.class, ResetApplicationEvent.class, getNavFrame(), 
                          MetasysCommandKey.RESET_APPLICATION);
  addToEventTargetCmdMap(DirectableMenuItem.class, ExportLocalApplicationCAFEvent.class, getNavFrame(),
                         MetasysCommandKey.EXPORT_LOCAL_APPLICATION_CAF_FILE);
  addToEventTargetCmdMap(DirectableMenuItem.class, StartMapExportEvent.class, getNavFrame(), 
                         MetasysCommandKey.TOOLS_MAP_EXPORT);
                         
  // The three tree editor views load their trees through the display frame.
  addToEventTargetCmdMap(UserNavigationTreeView.class, LoadTreeEvent.class, getDisplayFrame(), 
                         MetasysCommandKey.LOAD_TREE);
  addToEventTargetCmdMap(AllItemsOrganizerView.class, LoadTreeEvent.class, getDisplayFrame(), 
                           MetasysCommandKey.LOAD_TREE);
  
  addToEventTargetCmdMap(SpacesTreeView.class, LoadTreeEvent.class, getDisplayFrame(), 
                         MetasysCommandKey.LOAD_TREE);
    
  addToEventTargetCmdMap(DirectableMenuItem.class, InsertUserNavigationTreeEvent.class, getNavFrame(), 
                            MetasysCommandKey.INSERT_USER_NAVIGATION_TREE);
  addToEventTargetCmdMap(DirectableMenuItem.class, InsertSummaryDefinitionEvent.class, getNavFrame(), 
                         MetasysCommandKey.INSERT_SUMMARY_DEF);
  addToEventTargetCmdMap(DirectableMenuItem.class, InsertSCTSummaryDefinitionEvent.class, getNavFrame(), 
                         MetasysCommandKey.INSERT_SUMMARY_DEF);
  // Graphic viewer opening, the display frame manager lookup for archive close, and viewer removal
  // or deletion notices go to display-side targets.
  addToEventTargetCmdMap(ObjectInstanceWrapper.class, OpenGraphicViewerEvent.class, getDisplayFrame(),
                         MetasysCommandKey.OPEN_GRAPHIC_VIEWER);  
  addToEventTargetCmdMap(CloseArchiveDatabaseDirectable.class, GetDisplayFrameManagerEvent.class, getDisplayFrameManager(), 
                         MetasysCommandKey.GET_DISPLAY_FRAME_MANAGER);
  addToEventTargetCmdMap(String.class, RemoveViewerFromDisplayFrameEvent.class, getDisplayFrame(), 
                         MetasysCommandKey.REMOVE_VIEWER_FROM_DISPLAY_FRAME);
  addToEventTargetCmdMap(String.class, NotifyDisplayFrameItemDeletedEvent.class, getDisplayFrame(), 
                         MetasysCommandKey.NOTIFY_DISPLAY_FRAME_ITEM_DELETED);
        
 // Archive copy and paste are accepted from menu items and from MetasysNavFrame, each with the
 // three-way target.
 addToEventTargetCmdMap(DirectableMenuItem.class, ArchiveCopyObjectMenuItemEvent.class,
                         new MultipleTargetComponentMap(getDisplayFrame(), getNavFrame(), getSelectionManager()),
                         MetasysCommandKey.ARCHIVE_COPY_OBJECT_MENU_CMD);
 addToEventTargetCmdMap(MetasysNavFrame.class, ArchiveCopyObjectMenuItemEvent.class, 
                        new MultipleTargetComponentMap(getDisplayFrame(),getNavFrame(), getSelectionManager()),
                        MetasysCommandKey.ARCHIVE_COPY_OBJECT_MENU_CMD);

 addToEventTargetCmdMap(DirectableMenuItem.class, ArchivePasteObjectMenuItemEvent.class,
                       new MultipleTargetComponentMap(getDisplayFrame(), getNavFrame(), getSelectionManager()),
                       MetasysCommandKey.ARCHIVE_PASTE_OBJECT_MENU_CMD);
 
 addToEventTargetCmdMap(MetasysNavFrame.class, ArchivePasteObjectMenuItemEvent.class, 
                        new MultipleTargetComponentMap(getDisplayFrame(), getNavFrame(), getSelectionManager()),
                        MetasysCommandKey.ARCHIVE_PASTE_OBJECT_MENU_CMD);
  
  addToEventTargetCmdMap(DirectableMenuItem.class, PasteExtensionMenuItemEvent.class,
                            getSelectionManager(), MetasysCommandKey.PASTE_EXTENSION_CMD);
  
  addToEventTargetCmdMap(DirectableMenuItem.class, DisplayUserProfileEvent.class, getNavFrame(), 
                         MetasysCommandKey.DISPLAY_USER_PROFILE_UI);
  
  // The organizer, spaces editor, space tree rename export and import, and point settings export
  // and import all go to the display frame.
  addToEventTargetCmdMap(DirectableMenuItem.class, DisplayAllItemsOrganizerEvent.class, getDisplayFrame(), 
                         MetasysCommandKey.DISPLAY_ALL_ITEMS_ORGANIZER);
  
  addToEventTargetCmdMap(DirectableMenuItem.class, DisplaySpacesTreeEditorEvent.class, getDisplayFrame(), 
                         MetasysCommandKey.DISPLAY_SPACES_TREE_EDITOR);
  
  addToEventTargetCmdMap(DirectableMenuItem.class, SpaceTreeRenameExportEvent.class, getDisplayFrame(), 
                         MetasysCommandKey.SPACE_TREE_RENAME_EXPORT);
  
  addToEventTargetCmdMap(DirectableMenuItem.class, SpaceTreeRenameImportEvent.class, getDisplayFrame(), 
                         MetasysCommandKey.SPACE_TREE_RENAME_IMPORT);
  
  addToEventTargetCmdMap(DirectableMenuItem.class, PointSettingsExportEvent.class, getDisplayFrame(), 
                          MetasysCommandKey.POINTPREFERENCES_EXPORT);
  
  addToEventTargetCmdMap(DirectableMenuItem.class, PointSettingsImportEvent.class, getDisplayFrame(), 
                          MetasysCommandKey.POINTPREFERENCES_IMPORT);

  // hardware table
  addToEventTargetCmdMap(HardwareViewController.class, GetHardwareViewEvent.class, "not used", 
                          MetasysCommandKey.GET_HARDWARE_TABLE_PANEL_DATA);

  // web service permissions
  addToEventTargetCmdMap(GenericObjectView.class, GOVCheckUserPermissionsEvent.class, "not used", 
                          MetasysCommandKey.GOV_CHECK_USER_PERMISSIONS);
  
  addToEventTargetCmdMap(SiteView.class, GOVCheckUserPermissionsEvent.class, "not used", 
                          MetasysCommandKey.GOV_CHECK_USER_PERMISSIONS);
  
  // AlarmPane status bar item support
  addToEventTargetCmdMap(AlarmPane.class, UpdateAlarmStatusEvent.class, getStatusPanel(),
                        MetasysCommandKey.UPDATE_ALARM_STATUS_ICON);
  
  // Messenger status bar item support
  addToEventTargetCmdMap(MessengerReceiver.class, UpdateMessengerIconEvent.class, getStatusPanel(),
                         MetasysCommandKey.UPDATE_MESSENGER_STATUS_ICON);
  
  // AlarmStatusIconItem HeaderFrame Update support
  addToEventTargetCmdMap(AlarmStatusIconItem.class, HeaderFrameUpdateEvent.class, getHeaderFrame(),
                         MetasysCommandKey.HEADERFRAME_UPDATE);
  
  // Tree refresh from the action queue and from both tree editor views goes to the display and
  // navigation frames.
  addToEventTargetCmdMap(ActionQueueFrame.class, RefreshTreeEvent.class, 
                         new MultipleTargetComponentMap(getDisplayFrame(), getNavFrame()), 
                         MetasysCommandKey.REFRESH_TREE);
  addToEventTargetCmdMap(AllItemsOrganizerView.class, RefreshTreeEvent.class, 
                         new MultipleTargetComponentMap(getDisplayFrame(), getNavFrame()), 
                         MetasysCommandKey.REFRESH_TREE);
  addToEventTargetCmdMap(SpacesTreeView.class, RefreshTreeEvent.class, 
                         new MultipleTargetComponentMap(getDisplayFrame(), getNavFrame()), 
                         MetasysCommandKey.REFRESH_TREE);
    
  addToEventTargetCmdMap(DirectableMenuItem.class, SecurityBackupRestoreEvent.class, getNavFrame(), 
                         MetasysCommandKey.SECURITY_BACKUP_RESTORE);
  
  addToEventTargetCmdMap(DirectableMenuItem.class, ReparentNaeMenuItemEvent.class, getNavFrame(), 
                           MetasysCommandKey.REPARENT_NAE);
  
  // AGA graphic opening goes to the display frame, while the navigation event fans out to all
  // three targets.
  addToEventTargetCmdMap(AGAInstanceWrapper.class, OpenAGAEvent.class, getDisplayFrame(),
    MetasysCommandKey.OPEN_AGA_GRAPHIC);  
  addToEventTargetCmdMap(ObjectInstanceWrapper.class, NavAGAEvent.class, 
                         new MultipleTargetComponentMap(getDisplayFrame(),getNavFrame(), 
                         getSelectionManager()), MetasysCommandKey.OPEN_AGA_VIEWER);
  addToEventTargetCmdMap(DirectableMenuItem.class, GlobalSearchEvent.class, new MultipleTargetComponentMap(
    getDisplayFrame(), getNavFrame(), getSelectionManager()), MetasysCommandKey.GLOBAL_SEARCH_MENU_CMD);
   
  addToEventTargetCmdMap(DirectableMenuItem.class, DeviceDiscoveryEvent.class, new MultipleTargetComponentMap(
    getDisplayFrame(), getSelectionManager()), MetasysCommandKey.DEVICE_DISCOVERY_MENU_CMD);

  addToEventTargetCmdMap(DirectableMenuItem.class, DisplayCertificateManagementEvent.class, new MultipleTargetComponentMap(
    getDisplayFrame(), getSelectionManager()), MetasysCommandKey.DISPLAY_CERTIFICATE_MANAGEMENT_UI);

  addToEventTargetCmdMap(DirectableMenuItem.class, GetDebugFilesEvent.class, getNavFrame(), 
    MetasysCommandKey.GET_DEBUG_FILES_MENU_CMD);

  // The change results log can be opened from menus, command views and modify dialogs.
  this.addToEventTargetCmdMap(DirectableMenuItem.class, ViewChangeResultsEvent.class, 
      getDisplayFrame(), MetasysCommandKey.VIEW_CHANGE_RESULTS_LOG_CMD);  
  this.addToEventTargetCmdMap(CommandView.class, ViewChangeResultsEvent.class, 
      getDisplayFrame(), MetasysCommandKey.VIEW_CHANGE_RESULTS_LOG_CMD);
  this.addToEventTargetCmdMap(ModifyDialog.class, ViewChangeResultsEvent.class, 
      getDisplayFrame(), MetasysCommandKey.VIEW_CHANGE_RESULTS_LOG_CMD);
    
  // Object list open, save and delete use different targets: display frame with selection manager,
  // display frame alone, and navigation frame.
  this.addToEventTargetCmdMap(DirectableMenuItem.class, OpenObjListEvent.class,
                              new MultipleTargetComponentMap(getDisplayFrame(),
                              getSelectionManager()), MetasysCommandKey.OPEN_OBJ_LIST_CMD);
  
  this.addToEventTargetCmdMap(DirectableMenuItem.class, SaveObjListEvent.class, 
                              getDisplayFrame(), MetasysCommandKey.SAVE_OBJ_LIST_CMD); 
  
  this.addToEventTargetCmdMap(DirectableMenuItem.class, DeleteObjListEvent.class, 
                              getNavFrame(), MetasysCommandKey.DELETE_OBJ_LIST_CMD); 
  
  this.addToEventTargetCmdMap(DirectableMenuItem.class, ViewTrendViewerEvent.class, 
                             new MultipleTargetComponentMap(getDisplayFrame(), getNavFrame(), 
                             getSelectionManager()), MetasysCommandKey.VIEW_TREND_VIEWER_CMD);
  
  this.addToEventTargetCmdMap(DirectableMenuItem.class, NewScheduledReportEvent.class, 
                         getNavFrame(), MetasysCommandKey.NEW_SCHEDULED_REPORT_CMD);

  addToEventTargetCmdMap(DirectableMenuItem.class, DeviceStatesEvent.class, new MultipleTargetComponentMap(
      getDisplayFrame(), getNavFrame(), getSelectionManager()), MetasysCommandKey.DEVICE_STATES_CMD);
  
  // The client property manager viewer, data refresh shutdown and diagnostic query, messenger
  // viewer and routed messages all fan out to the three-way target.
  this.addToEventTargetCmdMap(DirectableMenuItem.class, CPMViewerEvent.class, 
                              new MultipleTargetComponentMap(getDisplayFrame(), 
                              getNavFrame(), getSelectionManager()), 
                              MetasysCommandKey.CPM_VIEWER_CMD);
  this.addToEventTargetCmdMap(DirectableMenuItem.class, DataRefreshShutdownEvent.class, 
                             new MultipleTargetComponentMap(getDisplayFrame(), 
                             getNavFrame(), getSelectionManager()), 
                             MetasysCommandKey.DR_SHUTDOWN_CMD);

  this.addToEventTargetCmdMap(DirectableMenuItem.class, DataRefreshDiagnosticQueryEvent.class, 
	  new MultipleTargetComponentMap(getDisplayFrame(), 
	  getNavFrame(), getSelectionManager()), 
	  MetasysCommandKey.DR_DIAGNOSTIC_QUERY);


  this.addToEventTargetCmdMap(DirectableMenuItem.class, MessengerViewerEvent.class, 
            new MultipleTargetComponentMap(getDisplayFrame(), 
            getNavFrame(), getSelectionManager()), 
            MetasysCommandKey.MESSENGER_VIEWER);
  
  this.addToEventTargetCmdMap(DirectableMenuItem.class, RoutedMsgsEvent.class, 
            new MultipleTargetComponentMap(getDisplayFrame(), 
            getNavFrame(), getSelectionManager()), 
            MetasysCommandKey.ROUTED_MSGS);
  
  this.addToEventTargetCmdMap(DirectableMenuItem.class, ViewActionQEvent.class, 
                           getDisplayFrame(), 
                           MetasysCommandKey.VIEW_SCHEDULED_REPORT_CMD);
  
  // Report output opening goes to the display frame; printing a PrintablePanel and showing
  // preferences use an empty string target.
  this.addToEventTargetCmdMap(ReportOutputViewer.class, OpenReportOutputEvent.class,
		  					  getDisplayFrame(), MetasysCommandKey.OPEN_REPORT_OUTPUT_CMD);
  
  this.addToEventTargetCmdMap(PrintablePanel.class, PrintDisplayFrameEvent.class, 
		  					  "", MetasysCommandKey.PRINT_COMPONENT);
  
  this.addToEventTargetCmdMap(DirectableMenuItem.class, DisplayPreferencesEvent.class,
                              "", MetasysCommandKey.DISPLAY_PREFERENCES_CMD);  
  
  this.addToEventTargetCmdMap(DirectableMenuItem.class, ViewTailoredSummaryViewerEvent.class,
		  					  new MultipleTargetComponentMap(getDisplayFrame(), 
		  					  getNavFrame(), getSelectionManager()), 
		  					  MetasysCommandKey.VIEW_TAILORED_SUMMARY_VIEWER_CMD);

  this.addToEventTargetCmdMap(DirectableMenuItem.class, ViewParameterSheetViewerEvent.class,
            				  new MultipleTargetComponentMap(getDisplayFrame(), 
            				  getNavFrame(), getSelectionManager()), 
            				  MetasysCommandKey.VIEW_PARAMETER_SHEET_VIEWER_CMD);
  this.addToEventTargetCmdMap(SummaryDefView.class, SummaryDefGetViewEvent.class, 
			  					  getDisplayFrame(), MetasysCommandKey.SUMMARY_DEF_GET_VIEW_CMD);
  
  // Summary and equipment definition and controller template imports, CAF export and equipment
  // definition creation go to the navigation frame, while the summary, equipment and controller
  // template exports fan out to all three targets.
  this.addToEventTargetCmdMap(DirectableMenuItem.class, ImportSummaryDefEvent.class, 
                                                      getNavFrame(), MetasysCommandKey.IMPORT_SUMMARY_DEF);
    
  this.addToEventTargetCmdMap(DirectableMenuItem.class, ExportSummaryDefEvent.class,
                           new MultipleTargetComponentMap(getDisplayFrame(), 
                           getNavFrame(), getSelectionManager()), 
                           MetasysCommandKey.EXPORT_SUMMARY_DEF);

  this.addToEventTargetCmdMap(DirectableMenuItem.class, ImportEquipmentDefEvent.class, 
                                                      getNavFrame(), MetasysCommandKey.IMPORT_EQUIPMENT_DEF);
  
  this.addToEventTargetCmdMap(DirectableMenuItem.class, ImportSCTControllerTemplateEvent.class, 
                              getNavFrame(), MetasysCommandKey.IMPORT_SCT_CONTROLLER_TEMPLATE);

  
  this.addToEventTargetCmdMap(DirectableMenuItem.class, ExportEquipmentDefEvent.class,
                           new MultipleTargetComponentMap(getDisplayFrame(), 
                           getNavFrame(), getSelectionManager()), 
                           MetasysCommandKey.EXPORT_EQUIPMENT_DEF);
  
  this.addToEventTargetCmdMap(DirectableMenuItem.class, ExportSCTControllerTemplateEvent.class,
                              new MultipleTargetComponentMap(getDisplayFrame(), getNavFrame(), getSelectionManager()), 
                              MetasysCommandKey.EXPORT_SCT_CONTROLLER_TEMPLATE);
  
  this.addToEventTargetCmdMap(DirectableMenuItem.class, ExportCAFEvent.class,
                           getNavFrame(), MetasysCommandKey.EXPORT_CAF_FILES_DEF);
  
  this.addToEventTargetCmdMap(DirectableMenuItem.class, CreateEquipmentDefinitionFromControllerTemplateEvent.class,
                              getNavFrame(), MetasysCommandKey.CREATE_EQDEF_FROM_CTMPL_CMDKEY);
  
  this.addToEventTargetCmdMap(DirectableMenuItem.class, OpenDiscoveryForDefinedEquipmentEvent.class,
                              new MultipleTargetComponentMap(getDisplayFrame(),getNavFrame(), 
                              getSelectionManager()), 
                              MetasysCommandKey.OPEN_DISCOVERY_FOR_DEFINED_EQUIPMENT);

  
  // Custom object category accepts both view event kinds under one command key.
  this.addToEventTargetCmdMap(CustomObjectCategoryView.class, GetViewEvent.class, getDisplayFrame(),
                              MetasysCommandKey.CUSTOM_OBJECT_CATEGORY_GET_VIEW_CMD);
  
  this.addToEventTargetCmdMap(CustomObjectCategoryView.class,GOVGetViewEvent.class, getDisplayFrame(),
                              MetasysCommandKey.CUSTOM_OBJECT_CATEGORY_GET_VIEW_CMD);
  
  this.addToEventTargetCmdMap(UDEView.class, GetViewEvent.class, getDisplayFrame(),
                              MetasysCommandKey.USER_DEF_ENUM_GET_VIEW_CMD);
  
  // support for graphic element association
  this.addToEventTargetCmdMap(ViewSourceContainer.class, AssociatedGraphicRefreshEvent.class, getSelectionManager(), 
                              MetasysCommandKey.REFRESH_ASSOCIATED_GRAPHIC);
  
  this.addToEventTargetCmdMap(DirectableMenuItem.class, ArchiveStatsToolEvent.class, getNavFrame(), 
		  						MetasysCommandKey.ARCHIVE_STATS_TOOL_MENU_CMD);
}

@Override
public void componentChanged(ComponentChangedEvent event)
{
  // Hands the event to the inherited dispatch and catches any exception, so a failing command is
  // logged instead of propagating back into the component that fired the event; the stack trace
  // goes to the debug log.
  try
  {
    super.componentChanged(event);
  }
  catch (Exception ex)
  {
     if (logger.isDebugEnabled())
    {
       logger.error(ex);
      }
      logger.error(ex);
      logger.debug("Problem firing command.",ex);
     if (logger.isDebugEnabled())
    {
        logger.error(ex);
   }
}
}

/**
 * Lets initializeMap register the static container as a command target.
 */
private Vector<MenuBarCreationStrategy> getMenuBarCreationStrategyContainer() {
  return menuBarCreationStrategyContainer;
}

public void displayDuplicateAlarmEvents(boolean display)
{
  // Alarm display settings are forwarded to the header frame, which exists only in online,
  // simulation and UI-lite modes.
  getHeaderFrame().displayDuplicateAlarmEvents(display);
}

public void setAlarmPopupEnabled(boolean enable)
{
  getHeaderFrame().setAlarmPopupEnabled(enable);
}

public boolean isAlarmPopupEnabled()
{
  return getHeaderFrame().isAlarmPopupEnabled();
}

@Override
public void preferencesChanged(ExpertPreferencesChangedEvent event)
{
  // Runs while layoutContainer's registration is in place. For the memory usage preference the
  // heap item's timer is started or stopped; for the console window preference the console item is
  // shown or hidden and the panel repainted. A missing item is created and added instead, and the
  // method returns at once, leaving the rest of the event unhandled.
  if(event.hasChanged(IExpertPreferences.PREFERENCE.SHOW_MEMORY_USAGE))
  {
    // find this status item and start or stop it
    HeapStatusItem item = (HeapStatusItem) statusPanel.getStatusItem("HEAP_STATUS");
    if(item == null)
    {
      item = new HeapStatusItem();
      item.setForeground(UIManager.getColor("JCI.foreground"));
      statusPanel.addStatusItem("HEAP_STATUS", item);
      statusPanel.repaint();
      return;
    }

    // The current preference value, not the event, decides whether the timer starts or stops.
    if(ExpertPreferenceManager.getInstance().getShowMemoryUsage())
    {
      item.startHeapStatusTimerThread();
      
    }
    else
    {
      item.stopHeapStatusTimerThread();
    }
  }
  
  if(event.hasChanged(IExpertPreferences.PREFERENCE.SHOW_CONSOLE_WINDOW))
  {
    // find this status item and set its visibility
    ConsoleWindowStatusItem item = (ConsoleWindowStatusItem) statusPanel
        .getStatusItem("CONSOLE_WINDOW_ITEM");
    if(item == null)
    {
      item = new ConsoleWindowStatusItem();
      item.setForeground(UIManager.getColor("JCI.foreground"));
      statusPanel.addStatusItem("CONSOLE_WINDOW_ITEM", item);
      statusPanel.repaint();
      return;
    }

    if(ExpertPreferenceManager.getInstance().getShowConsoleWindow())
    {
      item.setVisible(true);
      statusPanel.repaint();
    }
    else
    {
      item.setVisible(false);
      statusPanel.repaint();
    }
  }
}

   /**
    * A label to display https trust information about connection.
    */
  public static class HttpsLabel extends JLabel
  {
    /**
     * Decides where the tooltip goes: below the label on the login screen, above it elsewhere.
     */
    private boolean isLoginScreen = false;
      /**
       * Number of tooltip lines set by getHttpsLabel; each line raises the tooltip by LINE_OFFSET
       * pixels.
       */
      private int lines = 0;

      // tooltip positioning.
      private static final int TOOLTIP_OFFSET=-9; 
      /**
       * Pixel height per tooltip line used by getToolTipLocation.
       */
      private static final int LINE_OFFSET=16;

    public HttpsLabel()
    {
      super();

      // While the pointer is over the label, the shared ToolTipManager shows tooltips with no
      // delay, and on exit the delay goes back to 750 ms. The manager is shared, so the zero delay
      // applies to every component until the pointer leaves this label.
      this.addMouseListener(new MouseAdapter()
      {
        @Override
        public void mouseEntered(MouseEvent e)
        {
          // no delay for tooltips
          ToolTipManager.sharedInstance().setInitialDelay(0);
        }

        @Override
        public void mouseExited(MouseEvent e)
        {
          // reset delay default is 750 milliseconds
          ToolTipManager.sharedInstance().setInitialDelay(750);
        }
      });
    }

    /**
     * Get the JToolTip class
     *
     * @return JToolTip
     */
    @Override
    public JToolTip createToolTip()
    {
      // Tooltips from this label are created non-opaque, leaving the background to the white div
      // in the HTML text set by getHttpsLabel.
      JToolTip tip = super.createToolTip();
      tip.setOpaque(false);
      return tip;
    }

    /**
     * On the login screen the tooltip sits just below the label, at its height. Elsewhere its y
     * offset is TOOLTIP_OFFSET minus lines times LINE_OFFSET: 2 lines give -9 - 32 = -41 pixels
     * and 7 lines give -9 - 112 = -121, so a longer message starts higher above the label.
     */
    @Override
      public Point getToolTipLocation(MouseEvent m)
      {
         // below the label on the login screen, otherwise above it
         if (isLoginScreen) {
             return new Point(0,getHeight());
         } 
         return new Point(0,TOOLTIP_OFFSET-lines*LINE_OFFSET);
      }

    /**
     * Set whether the label is on the login screen
     *
     * @param b boolean
     */
    public void setLoginScreen(boolean b)
    {
      // Callers on the login screen set this so that getToolTipLocation places the tooltip below
      // the label.
      isLoginScreen = b;
    }

    public boolean isLoginScreen()
    {
      return isLoginScreen;
    }
      
      /**
       * Set by getHttpsLabel from the HTTPS state; 0 leaves only TOOLTIP_OFFSET as the upward
       * shift.
       */
      public void setLines(int l){
         lines=l;
      }
  }
}
