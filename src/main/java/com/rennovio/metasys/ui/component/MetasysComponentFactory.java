/*
 * Builds the client's UI components, directable workers and dialogs. Most creators construct an
 * object from fields of a ViewDefinition or from plain arguments, pass it through the inherited
 * setupListener, and return that call's result. One shared instance is created during class
 * initialization. A class named by the ComponentFactory system property is tried first, with this
 * class as the fallback, and every constructed factory hands itself to
 * BaseComponentFactorySingleton.setFactory. A few creators choose between two component classes by
 * looking at a View's property list, a cached device class id or the definition's class id, and a
 * few return their object without setupListener.
 */
package com.rennovio.metasys.ui.component;

import com.rennovio.aga.AGAPanel;
import com.rennovio.domain.command.Command;
import com.rennovio.domain.getversions.VersionList;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.objects.Item;
import com.rennovio.domain.objlist.GlobalSearch;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.reference.FullyQualifiedReferenceFormatException;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.BaseComponentFactoryImpl;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.ExportArchiveDataDirectable;
import com.rennovio.framework.ui.component.GetRefFromBACoidDirectable;
import com.rennovio.framework.ui.component.ImportArchiveDataDirectable;
import com.rennovio.framework.ui.component.ViewControllerPanel;
import com.rennovio.framework.ui.component.ViewDefinition;
import com.rennovio.framework.ui.component.Viewer;
import com.rennovio.framework.ui.component.messenger.MessengerReceiver;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.ui.component.xamlgraphic.XAMLGraphicViewFactory;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.framework.util.constants.StatusConstants;
import com.rennovio.lct.LCTEditor;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.SupervisoryDeviceClassIdCache;
import com.rennovio.metasys.command.VersionsWS;
import com.rennovio.metasys.cpm.MetasysClientPropertyWorker;
import com.rennovio.metasys.ui.component.actionq.ActionQueueFrame;
import com.rennovio.metasys.ui.component.actionq.ActionQueueUI;
import com.rennovio.metasys.ui.component.actionq.outputviewer.ReportOutputViewer;
import com.rennovio.metasys.ui.component.audit.EventViewerController;
import com.rennovio.metasys.ui.component.certificatemanagement.CertificateManagementView;
import com.rennovio.metasys.ui.component.command.AttributeCommandModel;
import com.rennovio.metasys.ui.component.communication.CommunicationGOV;
import com.rennovio.metasys.ui.component.customobjectcategory.CustomObjectCategoryView;
import com.rennovio.metasys.ui.component.devicediscovery.DeviceDiscoveryView;
import com.rennovio.metasys.ui.component.dllr.view.loadsummary.LoadSummaryController;
import com.rennovio.metasys.ui.component.dllr.view.profiles.ProfilesViewController;
import com.rennovio.metasys.ui.component.edm.DemandView;
import com.rennovio.metasys.ui.component.eeo.EEOView;
import com.rennovio.metasys.ui.component.email.EmailView;
import com.rennovio.metasys.ui.component.engineering.EngineeringDetailView;
import com.rennovio.metasys.ui.component.engineering.EngineeringTreePanel;
import com.rennovio.metasys.ui.component.engineering.EngineeringView;
import com.rennovio.metasys.ui.component.equipmentDefinition.EquipmentDefinitionEditorView;
import com.rennovio.metasys.ui.component.equipmentdiscovery.EquipmentDiscoveryWizard;
import com.rennovio.metasys.ui.component.extensionviewer.AlarmExtensionViewer;
import com.rennovio.metasys.ui.component.extensionviewer.AlarmView;
import com.rennovio.metasys.ui.component.extensionviewer.AveragingExtensionViewer;
import com.rennovio.metasys.ui.component.extensionviewer.AveragingView;
import com.rennovio.metasys.ui.component.extensionviewer.LoadExtensionViewer;
import com.rennovio.metasys.ui.component.extensionviewer.LoadView;
import com.rennovio.metasys.ui.component.extensionviewer.ResourceFileExtensionViewer;
import com.rennovio.metasys.ui.component.extensionviewer.ResourceFileView;
import com.rennovio.metasys.ui.component.extensionviewer.SummaryView;
import com.rennovio.metasys.ui.component.extensionviewer.TotalizationExtensionViewer;
import com.rennovio.metasys.ui.component.extensionviewer.TotalizationView;
import com.rennovio.metasys.ui.component.gio.category.CategoryView;
import com.rennovio.metasys.ui.component.gio.hardware.HardwareTablePanel;
import com.rennovio.metasys.ui.component.gio.hardware.HardwareTreePanel;
import com.rennovio.metasys.ui.component.gio.hardware.HardwareView;
import com.rennovio.metasys.ui.component.gio.hardware.HardwareViewController;
import com.rennovio.metasys.ui.component.globalsearch.GlobalSearchController;
import com.rennovio.metasys.ui.component.globalsearch.GlobalSearchResultsView;
import com.rennovio.metasys.ui.component.globalsearch.GlobalSearchView;
import com.rennovio.metasys.ui.component.group.GroupView;
import com.rennovio.metasys.ui.component.interlock.ActionsView;
import com.rennovio.metasys.ui.component.interlock.DefinitionsView;
import com.rennovio.metasys.ui.component.ipfielddevice.IPFDHardwareView;
import com.rennovio.metasys.ui.component.mco.MCOActionsView;
import com.rennovio.metasys.ui.component.modify.ModifyDialog;
import com.rennovio.metasys.ui.component.navigationtreeeditor.allitemsorganizer.AllItemsOrganizerView;
import com.rennovio.metasys.ui.component.navigationtreeeditor.spacestree.SpacesTreeView;
import com.rennovio.metasys.ui.component.navigationtreeeditor.usernavigationtree.UserNavigationTreeView;
import com.rennovio.metasys.ui.component.network.NetworkGOV;
import com.rennovio.metasys.ui.component.notification.RecipientsView;
import com.rennovio.metasys.ui.component.pager.PagerView;
import com.rennovio.metasys.ui.component.pointlisteditor.PointListEditorView;
import com.rennovio.metasys.ui.component.printer.PrinterView;
import com.rennovio.metasys.ui.component.rapidarchive.ParameterSheetView;
import com.rennovio.metasys.ui.component.rapidarchive.RapidArchiveFieldControllerWizard;
import com.rennovio.metasys.ui.component.report.DormantReportView;
import com.rennovio.metasys.ui.component.report.ReportDetailView;
import com.rennovio.metasys.ui.component.report.ReportView;
import com.rennovio.metasys.ui.component.scheduleenhanced.EnhancedScheduleView;
import com.rennovio.metasys.ui.component.security.UserProfilePanelStandalone;
import com.rennovio.metasys.ui.component.selectNetworkInterface.SelectNetworkInterfaceDialog;
import com.rennovio.metasys.ui.component.site.SiteView;
import com.rennovio.metasys.ui.component.snmp.SNMPView;
import com.rennovio.metasys.ui.component.summarydef.SummaryDefView;
import com.rennovio.metasys.ui.component.syslog.SyslogView;
import com.rennovio.metasys.ui.component.tailoredsummary.TSView;
import com.rennovio.metasys.ui.component.tlm.common.TLMView;
import com.rennovio.metasys.ui.component.tlm.common.ViewType;
import com.rennovio.metasys.ui.component.tlm.extension.TLMTrendExtensionViewer;
import com.rennovio.metasys.ui.component.tree.GCNavNodeModel;
import com.rennovio.metasys.ui.component.trend.ExtendedGenericObjectView;
import com.rennovio.metasys.ui.component.trendviewer.TrendViewer;
import com.rennovio.metasys.ui.component.trunkutilities.ViewModeOption;
import com.rennovio.metasys.ui.component.upgradelog.UpgradeLogViewer;
import com.rennovio.metasys.ui.component.userdefinedenumerations.UDEView;
import com.rennovio.metasys.ui.wizard.InsertControllerTemplateForm;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.ui.wizard.createControllerTemplate.CreateControllerTemplatePanel;
import com.rennovio.metasys.ui.wizard.extensionWizard.ExtensionListPanel;
import com.rennovio.metasys.ui.wizard.extensionWizard.ODSExtensionListPanel;
import com.rennovio.metasys.ui.wizard.loadWizard.LoadWizardDataPanel;
import com.rennovio.metasys.ui.wizard.loadWizard.LoadWizardIntroPage;
import com.rennovio.metasys.ui.wizard.mapGateway.MapGatewayWizardDataPanel;
import com.rennovio.metasys.ui.wizard.mapGateway.MapGatewayWizardIntroPage;
import com.rennovio.metasys.ui.wizard.trunkUtilities.TrunkUtilitiesAction;
import com.rennovio.metasys.ui.wizard.trunkUtilities.TrunkUtilitiesDataPanel;
import com.rennovio.metasys.ui.wizard.view.WizardActionsView;
import com.rennovio.metasys.ui.wizard.view.WizardCalendar;
import com.rennovio.metasys.ui.wizard.view.WizardCommunicationGOV;
import com.rennovio.metasys.ui.wizard.view.WizardDefinitionsView;
import com.rennovio.metasys.ui.wizard.view.WizardEEOView;
import com.rennovio.metasys.ui.wizard.view.WizardEmailView;
import com.rennovio.metasys.ui.wizard.view.WizardEnhancedSchedule;
import com.rennovio.metasys.ui.wizard.view.WizardGIOHardwareView;
import com.rennovio.metasys.ui.wizard.view.WizardGOV;
import com.rennovio.metasys.ui.wizard.view.WizardGroupView;
import com.rennovio.metasys.ui.wizard.view.WizardMCOActionsView;
import com.rennovio.metasys.ui.wizard.view.WizardNavigationTreeView;
import com.rennovio.metasys.ui.wizard.view.WizardNetworkGOV;
import com.rennovio.metasys.ui.wizard.view.WizardNotificationRecipientsView;
import com.rennovio.metasys.ui.wizard.view.WizardPagerView;
import com.rennovio.metasys.ui.wizard.view.WizardPrinterView;
import com.rennovio.metasys.ui.wizard.view.WizardSNMPView;
import com.rennovio.metasys.ui.wizard.view.WizardSchedule;
import com.rennovio.metasys.ui.wizard.view.WizardSiteView;
import com.rennovio.metasys.ui.wizard.view.WizardSummaryDefView;
import com.rennovio.metasys.ui.wizard.view.WizardSyslogView;
import com.rennovio.metasys.ui.wizard.view.WizardTrendStudyView;
import com.rennovio.ugt.UGTEditorView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A replacement factory named by the ComponentFactory system property must be this class or a
 * subclass, and it needs a public no-argument constructor because createComponentFactory
 * instantiates it reflectively.
 */
public class MetasysComponentFactory extends BaseComponentFactoryImpl {

    /**
     * Static fields initialize in textual order, so this runs before logger is assigned; logger
     * then reads the runtime class of the finished instance.
     */
    private static MetasysComponentFactory instance = createComponentFactory();
	/**
	 * The logger category is the concrete factory class, which is a subclass whenever the system
	 * property named one and it loaded successfully.
	 */
	private static Logger logger = LogManager.getLogger(instance.getClass());

    /**
     * Every construction, whether reflective, fallback or an extra caller-made instance, passes
     * the new object to BaseComponentFactorySingleton.setFactory, so the most recently built
     * factory is the last one handed over.
     */
    public MetasysComponentFactory() {
        BaseComponentFactorySingleton.setFactory(this);
    }

    /**
     * extend to customize
     */
    private static MetasysComponentFactory createComponentFactory() {
        // When the ComponentFactory property is unset, the method goes straight to building the
        // default factory.
        String factoryName = System.getProperty("ComponentFactory");

        if (factoryName != null) {
            try {
                // This loads the named class and calls its no-argument constructor, and the cast
                // then requires a MetasysComponentFactory. A missing class, a failing constructor
                // or a failed cast are all caught below, and each leads to the default factory.
                Class<?> clazz = Class.forName(factoryName);
                Object factory = clazz.newInstance();
                return (MetasysComponentFactory) factory;
            } catch (Exception e) {
                // the static logger is not yet initialized while the instance is being created
                LogManager.getLogger(MetasysComponentFactory.class).error(e);
            }
        }
        // This is reached when the property is absent or any reflective step threw, so class
        // initialization always ends with a non-null instance.
        return new MetasysComponentFactory();
    }

    /**
     * Use if you only need one instance
     */
    public static MetasysComponentFactory instance() {
        // This returns the object built during class initialization. The public constructor still
        // lets callers make more instances, each of which also calls setFactory.
        return instance;
    }

    public DirectableComponent createNavFrame() {
        // Unlike most creators, this returns the frame object itself, not the value returned by
        // setupListener.
        DirectableComponent theComp = new MetasysNavFrame();
        setupListener(theComp);

        return theComp;
    }
   
    /**
     * This picks between EnhancedScheduleView and ScheduleView. It looks at the definition's class
     * id and at property id 174 in the supplied View, and both outcomes receive the same five
     * constructor arguments.
     */
    public DirectableComponent createScheduleView(ViewDefinition def,View view,String deviceRef) {
    	boolean isEnhancedSchedule = false;
    	// A definition with class id 424 always gets the plain ScheduleView, because the property
    	// scan runs only for other class ids.
    	if (def.getClassId() != 424) {
	    	Vector<?> properties = view.getPropertyList();
	    	Property enhancedScheduleProperty = null;
	    	
	    	// Elements are cast to Property one by one, and the loop stops at the first id 174.
	    	// For example, a list with ids 85, 174 and 200 is not read past 174.
	    	for (Iterator<?> it = properties.iterator(); it.hasNext();) {
	    		Property property = (Property)it.next();
	    		if (property.getId().intValue() == 174) {
	    			isEnhancedSchedule = true;
	    			enhancedScheduleProperty = property;
	    			break;
	    		}    		
	    	}
	    	
	    	// Finding property 174 is not enough by itself. If its error code equals
	    	// StatusConstants.UNKNOWN_PROPERTY, the flag is cleared again. For example, class id
	    	// 17 with property 174 and no error gives EnhancedScheduleView, while the same
	    	// property carrying that error code gives ScheduleView.
	    	if(isEnhancedSchedule && enhancedScheduleProperty!=null){
	    		com.rennovio.domain.core.Error scheduleError = enhancedScheduleProperty.getError();
		    	if (scheduleError != null && scheduleError.getCode().intValue() == StatusConstants.UNKNOWN_PROPERTY) {
		    		isEnhancedSchedule = false;
		    	}
	    	}    	
    	}
    	DirectableComponent theComp;
    	// Only the class differs between the two branches. Reference, id, edit mode, category id
    	// and device reference are passed in the same order to both.
    	if (isEnhancedSchedule) 
    		theComp = new EnhancedScheduleView(def.getReference(),def.getId(),def.getEditMode(),def.getCategoryId(),deviceRef);
    	else
    		theComp = new ScheduleView(def.getReference(), def.getId(), def.getEditMode(), def.getCategoryId(),deviceRef);    
    	
        return setupListener(theComp);
    }
    
    public DirectableComponent createWizardScheduleView(ViewDefinition def,View view,String deviceRef) {
    	boolean isEnhancedSchedule = false;
    	
    	// Unlike createScheduleView, this has no class-id exception and ignores property errors:
    	// the presence of id 174 alone selects the enhanced wizard schedule. The for-each relies
    	// on getPropertyList yielding Property elements.
    	for (Property property : view.getPropertyList()) {
    		if (property.getId().intValue() == 174) {
    			isEnhancedSchedule = true;
    			break;
    		}
    	}
    	
    	DirectableComponent theComp;
    	// The enhanced wizard view also receives the category id, while WizardSchedule gets only
    	// the reference and the device reference.
    	if (isEnhancedSchedule) { 
    		theComp = new WizardEnhancedSchedule(def.getReference(), def.getCategoryId(),deviceRef);
    	} else {    		
    		theComp = new WizardSchedule(def.getReference(),deviceRef);    
    	}
        return setupListener(theComp);
    }

    /**
     * Wizard creators here build from the definition's reference, and a few also take id and
     * default flag. The matching non-wizard creators also pass the category id and sometimes more.
     */
    public DirectableComponent createWizardGenericObjectView(ViewDefinition def) {
        DirectableComponent theComp = new WizardGOV(def.getReference());
        return setupListener(theComp);
    }

    public DirectableComponent createAlarmPane() {
        DirectableComponent theComp = new AlarmPane();
        return setupListener(theComp);
    }

    public DirectableComponent createMessengerServer() {
        // MessengerReceiver.instance() supplies a shared object, and each call passes that same
        // object to setupListener. Unlike createMenuBarCreationStrategyFactory, no initialized
        // check guards it.
        DirectableComponent theComp = MessengerReceiver.instance();
        return setupListener(theComp);
    }
    
    public DirectableComponent createWizardSyslogView(ViewDefinition def) {
        DirectableComponent  theComp = new WizardSyslogView(def.getReference());
        return setupListener(theComp);
    }

    public DirectableComponent createWizardCommunicationView(ViewDefinition def) {
        DirectableComponent theComp = new WizardCommunicationGOV(def.getReference());
        return setupListener(theComp);
    }

    public DirectableComponent createWizardNetworkView(ViewDefinition def) {
        DirectableComponent theComp = new WizardNetworkGOV(def.getReference());
        return setupListener(theComp);
    }
    
    public DirectableComponent createWizardEmailView(ViewDefinition def) {
        DirectableComponent theComp = new WizardEmailView(def.getReference());
        return setupListener(theComp);
    }


    public DirectableComponent createWizardPrinterView(ViewDefinition def) {
        DirectableComponent theComp = new WizardPrinterView(def.getReference());
        return setupListener(theComp);
    }
  
    public DirectableComponent createWizardPagerView(ViewDefinition def) {
        DirectableComponent  theComp = new WizardPagerView(def.getReference());
        return setupListener(theComp);
    }
    
    public DirectableComponent createWizardSNMPView(ViewDefinition def) {
        DirectableComponent  theComp = new WizardSNMPView(def.getReference());
        return setupListener(theComp);
    }
    /**
     * The extension-style views built here and below take, in order, reference, id, default flag,
     * parent reference, class id and category id. A change to any of those constructors must keep
     * this argument order.
     */
    public DirectableComponent createTotalizationView(ViewDefinition def) {
        return setupListener(
                new TotalizationView(def.getReference(), def.getId(), def
                        .getIsDefault(), def.getParentReference(),
                        def.getClassId(), def.getCategoryId()));
    }

    public DirectableComponent createAveragingView(ViewDefinition def) {
        return setupListener(
                new AveragingView(def.getReference(), def.getId(), def
                        .getIsDefault(), def.getParentReference(), def
                        .getClassId(), def.getCategoryId()));
    }
   
    public DirectableComponent createTailoredSummaryView (ViewDefinition def) {
        // TSView receives the whole ViewDefinition rather than individual fields.
        return setupListener(new TSView(def));
    }
    
    public DirectableComponent createSummaryView(ViewDefinition def) {
        // SummaryView takes no default flag, unlike the other extension views: reference, id,
        // parent reference, class id, category id.
        return setupListener(new SummaryView(
                def.getReference(), def.getId(), def.getParentReference(), def
                        .getClassId(), def.getCategoryId()));
    }
    
    public DirectableComponent createGroupView(ViewDefinition def) {
        // The constructor's boolean argument is fixed to false here, while the wizard counterpart
        // passes only the reference.
        return setupListener(
                new GroupView(def.getReference(), false, def.getCategoryId()));
    }
    
    public DirectableComponent createEEOView(ViewDefinition def) {
        // Both boolean arguments of EEOView are fixed to false for the non-wizard view.
        return setupListener(
                new EEOView(def.getReference(), false, false, def.getCategoryId()));
    }
    
    public DirectableComponent createNotificationRecipientsView(ViewDefinition def) {
        return setupListener(
                new RecipientsView(def.getReference(), false, def.getCategoryId()));
    }

    public DirectableComponent createSiteView(ViewDefinition def) {
        // The order matters. The class id is set before setupListener, the permission check runs
        // only after it, and the view itself is returned rather than setupListener's result.
        SiteView view = new SiteView(def.getReference(), def.getId(), def.getEditMode(), def.getCategoryId()); 
        view.setClassId(def.getClassId());
        setupListener(view);
        view.checkUserPermissions();
        return view;
    }    

    public DirectableComponent createDefinitionsView(ViewDefinition def) {
        return setupListener(new DefinitionsView(def.getReference(),
                def.getId(), def.getIsDefault(), def.getCategoryId()));
    }

	public DirectableComponent createWizardDefinitionsView(ViewDefinition def) {
        // The wizard variant omits the category id that createDefinitionsView passes.
        return setupListener(new WizardDefinitionsView(def.getReference(),
                def.getId(), def.getIsDefault()));
    }
    public DirectableComponent createActionsView(ViewDefinition def) {
        return setupListener(new ActionsView(def.getReference(), def.getId(),
                def.getIsDefault(), def.getCategoryId()));
    }
    
    public DirectableComponent createMCOActionsView(ViewDefinition definition) {
        // MCOActionsView takes an extra boolean, fixed to false, between the default flag and the
        // category id. The wizard variant below omits both.
        return setupListener(new MCOActionsView(definition.getReference(), definition.getId(),
                definition.getIsDefault(), false, definition.getCategoryId()));
    }

    public DirectableComponent createWizardActionsView(ViewDefinition def) {
        DirectableComponent theComp = new WizardActionsView(def.getReference(), def.getId(),
                def.getIsDefault());
        return setupListener(theComp);
    }

    public DirectableComponent createWizardGIOHardwareView(ViewDefinition def) {
        DirectableComponent theComp = new WizardGIOHardwareView(def.getReference(), def.getId(),
                def.getIsDefault());
        return setupListener(theComp);
    }

    public DirectableComponent createWizardMCOActionsView(ViewDefinition definition) {
    	DirectableComponent theComp = new WizardMCOActionsView(definition.getReference(), definition.getId(),
                definition.getIsDefault());
    	return setupListener(theComp);
    }

    public DirectableComponent createTotalizationExtensionViewer(
            ViewDefinition def) {
        return setupListener(new TotalizationExtensionViewer(def.getReference(),
                def.getId(), def.getIsDefault(), def.getParentReference(), def
                        .getClassId(), def.getCategoryId()));
    }

    public DirectableComponent createAveragingExtensionViewer(
            ViewDefinition def) {
        return setupListener(new AveragingExtensionViewer(def.getReference(),
                def.getId(), def.getIsDefault(), def.getParentReference(), def
                        .getClassId(), def.getCategoryId()));
    }

    /**
     * This builds a one-node navigation model from the definition's reference and name and
     * preinitializes a TrendViewer with it. Only class ids 520 and 155 ever reach the node.
     */
    public DirectableComponent createTrendView(ViewDefinition def) {
        DefaultNavNodeModel navModel = new DefaultNavNodeModel(def
                .getReference(), def.getName());
        // Class id 520 is kept, and every other class id is replaced by 155 on the node. For
        // example, a definition with class id 300 produces a node with class id 155.
        if (def.getClassId() == 520) {
            navModel.setClassId(new Integer(520));
        } else {
            navModel.setClassId(new Integer(155));
        }
        NavNode[] nodes = new NavNode[] { navModel };
        TrendViewer viewer = new TrendViewer(def.getId(), def.getCategoryId());
        // preInitialize receives 1 and the single-node array, whereas createTrendStudyView calls
        // initialize with 2 and keeps the definition's class id unchanged.
        viewer.preInitialize(1, nodes);
        return setupListener(viewer);
    }

    public DirectableComponent createMenuBarCreationStrategyFactory() {
        // The strategy factory is one shared object, so repeated calls must not run setupListener
        // on it again.
        MenuBarCreationStrategyFactory menuBarCreationFactory = MenuBarCreationStrategyFactory.getInstance();

        // The initialized check and setIsInitialized(true) run as one locked step. Concurrent
        // callers of this method therefore cannot both see false and both run setupListener.
        synchronized (menuBarCreationFactory) {
            if (!menuBarCreationFactory.getIsInitialized()) {
                setupListener(menuBarCreationFactory);
                menuBarCreationFactory.setIsInitialized(true);
            }
        }
        // Every call returns the same shared instance, whether or not setupListener ran during
        // this call.
        return menuBarCreationFactory;
    }


    public DirectableComponent createResourceFileView(ViewDefinition def) {
        // Resource file views take no class id: reference, id, default flag, parent reference and
        // category id.
        return setupListener(new ResourceFileView(def.getReference(), def
                .getId(), def.getIsDefault(), def.getParentReference(), def
                .getCategoryId()));
    }

    public DirectableComponent createResourceFileExtensionViewer(
            ViewDefinition def) {
        return setupListener(new ResourceFileExtensionViewer(def.getReference(),
                def.getId(), def.getIsDefault(), def.getParentReference(), def
                        .getCategoryId()));
    }

    public DirectableComponent createMetasysClientPropertyWorker() {
        return setupListener(new MetasysClientPropertyWorker());
    }

    /**
     * Unlike the definition-based creators, this takes its four fields as plain arguments, so the
     * caller supplies reference, id, default flag and category directly.
     */
    public DirectableComponent createExtendedGenericObjectView(
            String reference, int id, boolean isDefault, int categoryId) {
        return setupListener(new ExtendedGenericObjectView(reference, id,
                isDefault, categoryId));
    }

    public DirectableComponent createAGAPanel(
            String applicationTitle, Vector<?> availableGateways) {
        // The dictionary fetched here is discarded. The call is made only so that whatever
        // getEnumDictionary does for id 30000 happens before the panel is constructed.
        int dictionaryId = 30000;
        DictionaryUtil.getEnumDictionary(dictionaryId);
        // The gateway vector is cast to the raw Vector type to match the AGAPanel constructor's
        // parameter.
        return setupListener(new AGAPanel(applicationTitle, 
        		(Vector) availableGateways));
    }

    public DirectableComponent createTrendExtensionViewer(ViewDefinition def) {
        return setupListener(new TLMTrendExtensionViewer(def.getReference(), 
                def.getId(), def.getIsDefault(), def.getParentReference(), def.getClassId(), def.getCategoryId()));
    }
    
    public DirectableComponent createAlarmView(ViewDefinition def) {
        return setupListener(
                new AlarmView(def.getReference(), def.getId(), def
                        .getIsDefault(), def.getParentReference(), def
                        .getClassId(), def.getCategoryId()));
    }

    public DirectableComponent createAlarmExtensionViewer(ViewDefinition def) {
        return setupListener(new AlarmExtensionViewer(def.getReference(),
                def.getId(), def.getIsDefault(), def.getParentReference(), def
                        .getClassId(), def.getCategoryId()));
    }
    public DirectableComponent createLoadView(ViewDefinition def) {
        return setupListener(
                new LoadView(def.getReference(), def.getId(), def
                        .getIsDefault(), def.getParentReference(), def
                        .getClassId(), def.getCategoryId()));
    }

    public DirectableComponent createLoadExtensionViewer(ViewDefinition def) {
        return setupListener(new LoadExtensionViewer(def.getReference(),
                def.getId(), def.getIsDefault(), def.getParentReference(), def
                        .getClassId(), def.getCategoryId()));
    }
    
    /**
     * The editable flag is derived from the View's properties before the CalendarView is
     * constructed. When no matching property is present, editable stays true.
     */
    public DirectableComponent createCalendarView(ViewDefinition def,View view) {
        boolean editable = true;
        
        Vector<?> proplist = view.getPropertyList();
        for (Iterator<?> itr = proplist.iterator(); itr.hasNext();){
            Property property = (Property)itr.next();
            // the calendar is editable unless property 64005 is set
            if (property.getId().intValue() == 64005){ 
                // For example, a property 64005 whose boolean value is true gives a read-only
                // calendar, and false gives an editable one. Only the first matching property is
                // read.
                editable = !property.getData().getBooleanVal().getValue();                            
                break;
            }
        }
        return setupListener(
                new CalendarView(def.getReference(), def.getId(), def
                        .getIsDefault(), def.getCategoryId(), editable));
    }
    
    public DirectableComponent createWizardCalendarView(ViewDefinition def) {
        // The wizard calendar is built from the reference alone and ignores the View that
        // createCalendarView inspects.
        return setupListener(
                new WizardCalendar(def.getReference()));
    }
    public DirectableComponent createWizardGroupView(ViewDefinition def) {
    	DirectableComponent theComp = new WizardGroupView(def.getReference());
        return setupListener(theComp);
    }

    public DirectableComponent createWizardEEOView(ViewDefinition def) {
    	DirectableComponent theComp =  new WizardEEOView(def.getReference());
    	return setupListener(theComp);
    }
    public DirectableComponent createWizardNotificationRecipientsView(ViewDefinition def) {
    	DirectableComponent theComp = new WizardNotificationRecipientsView(def.getReference());
    	return setupListener(theComp);
    }

    public DirectableComponent createWizardSiteView(ViewDefinition def) {
    	DirectableComponent theComp = new WizardSiteView(def.getReference());
    	return setupListener(theComp);
    }
    
    public DirectableComponent createWizardTrendStudyView(ViewDefinition def) {
        return setupListener(new WizardTrendStudyView(
                def.getReference(), def.getId(), def.getIsDefault(), def.getCategoryId()));
    }
    
    /**
     * Unlike createTrendView, the definition's class id is copied to the node unchanged, and the
     * viewer is fully initialized rather than preinitialized.
     */
    public DirectableComponent createTrendStudyView(ViewDefinition def) {
        DefaultNavNodeModel navModel = new DefaultNavNodeModel(def.getReference(), def.getName());
        navModel.setClassId(new Integer(def.getClassId()));
        NavNode[] nodes = new NavNode[]{navModel};
        TrendViewer viewer = new TrendViewer(def.getId(), def.getCategoryId());
        viewer.initialize(2, nodes);
        return setupListener(viewer);
    }
    
    public DirectableComponent createNetworkView(ViewDefinition def) {
    	return setupListener(
    			new NetworkGOV(
    					def.getReference(), 
    					def.getId(), 
    					def.getIsDefault(), 
    					def.getCategoryId()));
    }    
    
    public DirectableComponent createCommunicationView(ViewDefinition def) {
        return setupListener(
        		new CommunicationGOV(def.getReference(), def.getId(), 
        				def.getIsDefault(), def.getCategoryId()));
    }
    
    public DirectableComponent createActionQueueUI() {
    	// ActionQueueUI is a shared instance. setupListener is applied only while its initialized
    	// flag is false, this method only reads the flag, and the shared instance is returned
    	// either way.
    	ActionQueueUI actionQUI = ActionQueueUI.getInstance();
    	if (!actionQUI.getIsInitialized()) 
    		setupListener(actionQUI);
    	
    	
    	return actionQUI;
    }    
   
    public DirectableComponent createWizardTree() {
        return setupListener(new WizardTree());
    }

    public DirectableComponent createPropertyListDirectable() {
        return setupListener(new PropertyListDirectable());
    }
    

    /**
     * Parses the reference, extracts its device part and looks that up in the shared class-id
     * cache. It returns true only when the cached class id equals 769.
     */
    private boolean isDeviceODS(String reference) {
        try {
            FullyQualifiedReference fqr = FullyQualifiedReference.parse(reference);
            SupervisoryDeviceClassIdCache cache = SupervisoryDeviceClassIdCache.getInstance();
            int classID = cache.lookUpClassId(fqr.getDeviceReference());
            if (classID == 769) {
                return true;
            }
        }
        catch (FullyQualifiedReferenceFormatException ex) {
            // A reference that fails to parse is logged and treated as a non-769 device, so
            // callers get the default branch rather than an exception.
            logger.error("Could not parse FQR for reference.");
        }
        return false;
    }

    public DirectableComponent createExtensionListPanel(NavNode deviceReference, int controllerClassId, String reference, int categoryId) {
        ExtensionListPanel panel = null;
        // The decision uses the reference of the deviceReference node, not the separate reference
        // argument that is passed on to the panel.
        if (isDeviceODS(deviceReference.getReference())) {
            panel = new ODSExtensionListPanel(deviceReference, controllerClassId, reference, categoryId);
        } 
        else {
            panel = new ExtensionListPanel(deviceReference, controllerClassId, reference, categoryId);
        }
        // Both panel classes are held in an ExtensionListPanel variable, so ODSExtensionListPanel
        // must remain assignable to it.
        return setupListener(panel);
    }

    /**
     * The worker creators from here on take no arguments. Each call builds a new object and
     * returns setupListener's result, so no instance is shared between calls.
     */
    public DirectableComponent createReadPropertiesDirectable() {
        return setupListener(new ReadPropertiesDirectable());
    }

    public DirectableComponent createGetViewListDirectable() {
        return setupListener(new GetViewListDirectable());
    }

    public DirectableComponent createGetConfigViewDirectable(
            String reference, int id, String name) {
        // This worker is fixed at construction to one reference, view id and name, unlike the
        // argument-free workers around it.
        return setupListener(new GetConfigViewDirectable(reference, id, name));
    }

    public DirectableComponent createSendCommandDirectable() {
        return setupListener(new SendCommandDirectable());
    }

    public DirectableComponent createGetValidChildTypesDirectable() {
        return setupListener(new GetValidChildTypesDirectable());
    }

    public DirectableComponent createGetPotentialParentsDirectable() {
        return setupListener(new GetPotentialParentsDirectable());
    }

    public DirectableComponent createGetUnmappedPointsDirectable() {
        return setupListener(new GetUnmappedPointsDirectable());
    }

    public DirectableComponent createGetUnmappedControllersDirectable() {
        return setupListener(new GetUnmappedControllersDirectable());
    }

    public DirectableComponent createGetClassInfoDirectable() {
        return setupListener(new GetClassInfoDirectable());
    }

    public DirectableComponent createGetRefFromBACoidDirectable() {
        return setupListener(new GetRefFromBACoidDirectable());
    }

    public DirectableComponent createCreateArchiveDatabaseDirectable() {
        return setupListener(new CreateArchiveDatabaseDirectable());
    }

    public DirectableComponent createOpenArchiveDatabaseDirectable() {
        return setupListener(new OpenArchiveDatabaseDirectable());
    }

    public DirectableComponent createCloseArchiveDatabaseDirectable() {
        return setupListener(new CloseArchiveDatabaseDirectable());
    }

    public DirectableComponent createDeleteArchiveDatabaseDirectable() {
        return setupListener(new DeleteArchiveDatabaseDirectable());
    }
    
    public DirectableComponent createBackupArchiveDatabaseDirectable() {
        return setupListener(new BackupArchiveDatabaseDirectable());
    }

    public DirectableComponent createRestoreArchiveDatabaseDirectable() {
        return setupListener(new RestoreArchiveDatabaseDirectable());
    }

    public DirectableComponent createCopyArchiveDatabaseDirectable() {
        return setupListener(new CopyArchiveDatabaseDirectable());
    }

    public DirectableComponent createRetrieveArchiveNamesDirectable() {
        return setupListener(new RetrieveArchiveNamesDirectable());
    }

    public DirectableComponent createRetrieveExportNamesDirectable() {
        return setupListener(new RetrieveExportNamesDirectable());
    }
    
    public DirectableComponent createExportArchiveDataDirectable() {
        return setupListener(new ExportArchiveDataDirectable());
    }

    public DirectableComponent createImportArchiveDataDirectable() {
        return setupListener(new ImportArchiveDataDirectable());
    }

    public DirectableComponent createApplyArchiveChangesDirectable() {
        return setupListener(new ApplyArchiveChangesDirectable());
    }

    public DirectableComponent createGetDiscoveryStatusDirectable() {
        return setupListener(new GetDiscoveryStatusDirectable());
    }

    /**
     * This returns the CommandView itself after setupListener, with the view built from a command
     * file path.
     */
    public DirectableComponent createCommandView(String commandFilePath) {
        CommandView directable = new CommandView(commandFilePath);
        setupListener(directable);
        return directable;
    }

    public DirectableComponent createCommandView(GCNavNodeModel[] navNodes) {
        // This overload builds the command view from an array of navigation node models instead of
        // a file path.
        CommandView directable = new CommandView(navNodes);
        setupListener(directable);
        return directable;
    }

    /**
     * The declared return type is ModifyDialog, so callers can use its own methods. The dialog
     * itself is returned after setupListener.
     */
    public ModifyDialog createModifyDialog(Vector<NavNode> navNodes,
            Set<Property> properties) {
        ModifyDialog directable = new ModifyDialog(navNodes, properties);
        setupListener(directable);
        return directable;
    }
    
    public SelectNetworkInterfaceDialog createSelectNetworkInterfaceDialog() {
        // The dialog is returned directly and never passed to setupListener.
        return new SelectNetworkInterfaceDialog();
    }
    
    
    /**
     * If any step in the try block throws, the exception is logged and the method falls through.
     * The result is null when the LCTEditor constructor failed, and otherwise the editor, returned
     * without setupListener's return value.
     */
    public DirectableComponent createTomahawkView(ViewDefinition def) {
        LCTEditor editor = null;
        try {
        	editor = new LCTEditor(def.getReference());
        	// The reference is set again after construction, and the category id is applied only
        	// through setCategory.
        	editor.setReference(def.getReference());
        	editor.setCategory(def.getCategoryId());
            return setupListener(editor);
        } catch (Exception ex) {
        	logger.error("Creating RalroTro Editor "+ex.getMessage(),ex);
        }
        return editor ;
    }
       
    public DirectableComponent createAssociatedUGTGraphicView(ViewDefinition def) {
    	UGTEditorView editor = null;
        try {
            // If the static factory method throws, editor stays null and null is returned. Only
            // the exception message is logged, without the stack trace.
            editor = UGTEditorView.createAssociatedUGTEditorView(
                    def.getReference(), def.getCategoryId());
            return setupListener(editor);
        } catch (Exception ex) {
        	logger.error("Unable to create Associated Graphic View." + ex.getMessage());
        }    	
        return editor;
    }
    
    public DirectableComponent createAssociatedXamlGraphicView(ViewDefinition def,String targetRef) {
       // No exception handling here, so anything thrown by XAMLGraphicViewFactory or setupListener
       // reaches the caller.
       return setupListener(XAMLGraphicViewFactory.createAssociatedXAMLGraphicView(def, targetRef));
    }
    
    public DirectableComponent createUGTGraphicView(ViewDefinition def) {
    	UGTEditorView editor = null;
        try {
        	// Same fall-through as createTomahawkView: null when createUGTEditorView throws,
        	// otherwise the editor without setupListener's return value.
        	editor = UGTEditorView.createUGTEditorView(def.getReference());
        	editor.setReference(def.getReference());
        	editor.setCategory(def.getCategoryId());
            return setupListener(editor);
        } catch (Exception ex) {
        	logger.error("Creating Graphic Editor "+ex.getMessage(),ex);
        }
        return editor;
    }   
                  
    public DirectableComponent createXamlGraphicView(ViewDefinition def,String targetRef) {
        return setupListener(XAMLGraphicViewFactory.createXAMLGraphicView(def, targetRef));
     }
    
    public DirectableComponent createEmailView(ViewDefinition def) {
        return setupListener(
                new EmailView(def.getReference(), def.getId(), def.getIsDefault(),def.getCategoryId()));
    }

    public DirectableComponent createPagerView(ViewDefinition def) {
        return setupListener(
                new PagerView(def.getReference(), def.getId(), def.getIsDefault(),def.getCategoryId()));
    }
    
    public DirectableComponent createPrinterView(ViewDefinition def) {
        return setupListener(
                new PrinterView(def.getReference(), def.getId(), def.getIsDefault(),def.getCategoryId()));
    }
    
  
    public DirectableComponent createSNMPView(ViewDefinition def) {
        return setupListener(
                new SNMPView(def.getReference(), def.getId(), def.getIsDefault(),def.getCategoryId()));
    }
    
    public DirectableComponent createSyslogView(ViewDefinition def) {
        return setupListener(
                new SyslogView(def.getReference(), def.getId(), def.getIsDefault(),def.getCategoryId()));
    }
    
    public DirectableComponent createEngineeringView(ViewDefinition def) {
    	return setupListener(new EngineeringView(def.getReference(), def.getId(), def.getIsDefault(), def.getCategoryId()));
    }
    
    public DirectableComponent createCategoryView(ViewDefinition def) {
    	// CategoryView is given the whole definition, like HardwareView and TSView.
    	return setupListener(new CategoryView(def));    	
    }
    
    public DirectableComponent createEngineeringTreePanel(String ref,ViewControllerPanel viewCtrlPanel) {
    	// The tree panel is tied to the supplied controller panel rather than to a ViewDefinition.
    	return setupListener(new EngineeringTreePanel(ref, viewCtrlPanel));
    }
    
    public DirectableComponent createEngineeringDetailView(String ref,int id,boolean isDefault,int catID) {
    	return setupListener(new EngineeringDetailView(ref, id, isDefault, catID));
    }
    
    public DirectableComponent createReportView(String reference) {
    	return setupListener(new ReportView(reference));
    }
    
    public DirectableComponent createReportDetailView(String ref,int id,String title,ReportView theParent,int catId) {
    	// The detail view keeps a reference to its parent ReportView, passed in by the caller.
    	return setupListener(new ReportDetailView(ref, id, title, theParent, catId)); 
    }
    public DirectableComponent createHardwareView(ViewDefinition def) {
    	return setupListener(new HardwareView(def));
    }
    
    public DirectableComponent createIPFDHardwareView(ViewDefinition def) {
    	IPFDHardwareView theComp = new IPFDHardwareView(def.getReference(),
    			def.getId(), def.getEditMode(), def.getCategoryId()); 
    	// The class id is set before setupListener, and the permission check runs after it, as in
    	// createSiteView. Here, though, setupListener's result is returned instead of the view
    	// object.
    	theComp.setClassId(def.getClassId());
    	
    	DirectableComponent component = setupListener(theComp);
    	theComp.checkUserPermissions();
    	return component;
    }
     
    public DirectableComponent createGlobalSearchView(GlobalSearch globalSearch) {
    	return setupListener(new GlobalSearchView(globalSearch));
    }
    
    public DirectableComponent createGlobalSearchView(NavNode[] searchCriteria) {
    	GlobalSearchView theComp = null;
    	
    	// A null criteria array selects the no-argument constructor, while an empty, non-null
    	// array still goes to the array constructor.
    	if (searchCriteria == null) {
    		theComp = new GlobalSearchView();    		
    	}
    	else 
    		theComp = new GlobalSearchView(searchCriteria);
    	return setupListener(theComp);
    }
        
    public DirectableComponent createDormantReportView(List<NavNode> searchCriteria) {
    	DormantReportView theComp = null;
    	
    	// The same null rule as createGlobalSearchView: only null selects the empty constructor.
    	if (searchCriteria == null) {
    		theComp = new DormantReportView();
    	}
    	else
    		theComp = new DormantReportView(searchCriteria);
    	return setupListener(theComp);
    }
    
    public DirectableComponent createDeviceDiscoveryView() {
        // This view and the certificate management view below are returned without setupListener.
        return new DeviceDiscoveryView();
    }
    
    public DirectableComponent createCertificateManagementView() {
    	return new CertificateManagementView();
    }

    public DirectableComponent createHardwareTreePanel(String ref, HardwareViewController viewCtrlPanel) {
    	return setupListener(new HardwareTreePanel(ref, viewCtrlPanel));
    }
    
    public DirectableComponent createHardwareTablePanel(ViewDefinition def, HardwareViewController panexce) {
    	// The table panel shares the supplied HardwareViewController with the tree panel built by
    	// createHardwareTreePanel.
    	return setupListener(new HardwareTablePanel(def, panexce));
    }
    
    public DirectableComponent createNavigationTreeView(ViewDefinition def) {
        return setupListener(new UserNavigationTreeView(def.getReference(),
                def.getId(), def.getEditMode(), def.getCategoryId()));
    }
    
    public DirectableComponent createAllItemsOrganizerView() {
        return setupListener(new AllItemsOrganizerView());
    }
    
    public DirectableComponent createSpacesTreeEditorView(ViewDefinition def, String reference) {
    	// The view is built from the reference argument, and def is not read. initialize runs
    	// before setupListener sees the view.
    	SpacesTreeView theSpacesTreeEditor = new SpacesTreeView(reference);
    	theSpacesTreeEditor.initialize(); 
        return setupListener(theSpacesTreeEditor);
    }
    
    public DirectableComponent createPointListEditor(ViewDefinition def) {
        return setupListener(
                new PointListEditorView(def.getReference(), def.getId(), false, def.getReference(), def.getCategoryId()));     	    	    	
    }
    
	public DirectableComponent createWizardTreeView(ViewDefinition def) {
		WizardNavigationTreeView wizardNavigationTree = new WizardNavigationTreeView(def.getReference());
		// initialize is called before setupListener, as in createSpacesTreeEditorView.
		wizardNavigationTree.initialize();

		return setupListener(wizardNavigationTree);
	}
	
	public DirectableComponent createWizardSummaryDefView(ViewDefinition def) {
		// The class id is passed between the reference and the category id.
		return setupListener(new WizardSummaryDefView(def.getReference(),
				def.getClassId(), def.getCategoryId()));
	}

	public DirectableComponent createActionQueueFrame() {
		return setupListener(new ActionQueueFrame());
	}
	
	public DirectableComponent createAttributeCommandModel(Command initialCommand, String attributeName) {
	   	return setupListener(new AttributeCommandModel(initialCommand, attributeName));
	}	

	public DirectableComponent createEventViewerController(NavNode navNode, Viewer eventsViewer, boolean aUpgradeReport) {
		// The boolean argument is forwarded unchanged to the controller constructor.
		return setupListener(new EventViewerController(navNode, eventsViewer, aUpgradeReport));
	}
		
	public DirectableComponent createTrendViewer() {
	    // Built with the single argument -1, unlike the definition-based trend creators that pass
	    // id and category.
	    return setupListener(new TrendViewer(-1));
	}   
    
    public DirectableComponent createGlobalSearchResultsView(GlobalSearchController searcGlobalSearchController) {
    	return setupListener(new GlobalSearchResultsView(searcGlobalSearchController));
    }

    public DirectableComponent createReportOutputViewer(String ref) {
    	return setupListener(new ReportOutputViewer(ref));
    }

    public DirectableComponent createDLLRProfilesView(ViewDefinition def) {
    	// A fresh controller builds the view, and only that view goes through setupListener; the
    	// controller is not kept here.
    	return setupListener(new ProfilesViewController().getView(def));
    }
    
    public DirectableComponent createLoadSummaryView(ViewDefinition def) {         
    	// setupListener is applied to the controller, but the caller receives the controller's
    	// view, which is not passed through setupListener here.
    	LoadSummaryController controller = new LoadSummaryController(def); 
    	setupListener(controller);
    	return controller.getView(); 	
    }
    
    public DirectableComponent createEDMDemandView(ViewDefinition def) {
    	// The boolean argument is fixed to false, and only reference and category come from the
    	// definition.
    	return setupListener(
    			new DemandView(
    					def.getReference(), 
    					false, 
    					def.getCategoryId()));
    }

	public DirectableComponent createSummaryDefinitionView(ViewDefinition viewDefinition) {		
    	// Argument order is reference, class id, id, edit mode, category id, which differs from
    	// the id-first order of most views.
    	return setupListener(new SummaryDefView(viewDefinition.getReference(), viewDefinition.getClassId(),
    			viewDefinition.getId(), viewDefinition.getEditMode(), viewDefinition.getCategoryId()));
	}

	public DirectableComponent createEquipmentDefinitionView(ViewDefinition viewDefinition) {
		EquipmentDefinitionEditorView theEquipmentDefinitionEditorView = new EquipmentDefinitionEditorView(
				viewDefinition.getReference(),
				viewDefinition.getId(),  
				viewDefinition.getEditMode(),
				viewDefinition.getCategoryId());
    	return setupListener(theEquipmentDefinitionEditorView);
	}
	
	public DirectableComponent createObjectCategoryView(ViewDefinition toOpen) {		
		CustomObjectCategoryView theCustomObjectCategoryView = new CustomObjectCategoryView(
				toOpen.getReference(),
				toOpen.getId(),
				toOpen.getEditMode(),
				toOpen.getCategoryId());
		return setupListener(theCustomObjectCategoryView);
	}

	public DirectableComponent createUserDefinedEnumerationView(ViewDefinition viewDefinition) {
		UDEView theUDEView = new UDEView(viewDefinition.getReference(), viewDefinition.getId(), viewDefinition.getEditMode(), viewDefinition.getCategoryId());
		return setupListener(theUDEView);
	}

	public DirectableComponent createEquipmentDiscoveryWizard() {
		EquipmentDiscoveryWizard equipmentDiscoveryWizard = new EquipmentDiscoveryWizard();
    	return setupListener(equipmentDiscoveryWizard);
	}

	public DirectableComponent createRapidArchiveFieldControllerWizard(ArrayList<NavNode> toAdd, String dataLoggerReference,
    			boolean cancelMode, ViewModeOption viewModeOption, String viewModeTime) {
		// All five arguments are forwarded unchanged to the wizard constructor.
		RapidArchiveFieldControllerWizard rapidArchiveFieldControllerWizard = new RapidArchiveFieldControllerWizard(
				toAdd, dataLoggerReference, cancelMode, viewModeOption, viewModeTime);
    	return setupListener(rapidArchiveFieldControllerWizard);
	}

	public DirectableComponent createParamterSheetView(String reference, Collection<DefaultNavNodeModel> items) {
		// The parameter sheet is built from the caller's reference and item collection.
		ParameterSheetView parameterSheetView = new ParameterSheetView(reference, items);
    	return setupListener(parameterSheetView);
	}

	public DirectableComponent createUpgradeLogView() {
		UpgradeLogViewer upgradeLog = new UpgradeLogViewer();
		return setupListener(upgradeLog);
	}

	public DirectableComponent createTLMView(ViewDefinition toOpen){
		// TLM views are returned without setupListener and show the graph and table view types.
		return new TLMView(toOpen, new ViewType[]{ViewType.GRAPH_VIEW, ViewType.TABLE_VIEW});
	}

	public DirectableComponent createBACnetTrendViewer(ViewDefinition toOpen) {
		// This variant adds a false flag and a third view type, GENERIC_OBJECT_VIEW, after graph
		// and table.
		return new TLMView(toOpen, false, new ViewType[]{ViewType.GRAPH_VIEW, ViewType.TABLE_VIEW, ViewType.GENERIC_OBJECT_VIEW});
	}
	
	/**
	 * Shows an information dialog only for class ids 769, 610, 611 or 289 combined with error code
	 * 1, 2 or 3. Every other combination leaves the text null and shows nothing.
	 */
	public void createUnlicensedMessageDialog(int classId, int errorCode) {
		String disclaimerStr = null;
		if ( (classId == 769) || (classId == 610) ||
			 (classId == 611) || (classId == 289)) {
			
			// The three checks are independent ifs on one code, so at most one assigns. For
			// example, class 610 with error code 2 uses the object-count text, class 610 with code
			// 4 shows nothing, and class 100 with code 2 shows nothing.
			if (errorCode == 2)
				disclaimerStr = com.rennovio.framework.i18n.LangStringResources.getString("unlicensedItems.DeviceObjectCountExceeded");
			
			if (errorCode == 1)
				disclaimerStr = com.rennovio.framework.i18n.LangStringResources.getString("unlicensedItems.DeviceShuttingDown");
			
			if (errorCode == 3)
				disclaimerStr = com.rennovio.framework.i18n.LangStringResources.getString("unlicensedItems.DeviceUnsupportedConfiguration");
		}
			
		if (disclaimerStr != null) {
			// JOptionPane.showMessageDialog is modal and blocks the calling thread until the user
			// dismisses it, parented to JOptionPane's root frame.
			JOptionPane.showMessageDialog(JOptionPane.getRootFrame(), 
					disclaimerStr, 
					com.rennovio.framework.i18n.LangStringResources.getString("unlicensedItems.title"),
					JOptionPane.INFORMATION_MESSAGE);			
		}	
	}

	public LoadWizardIntroPage createLoadWizardIntroPage(LoadWizardDataPanel dataPanel) {
		// The wizard intro pages below are returned directly, without setupListener, each with a
		// fixed first constructor argument.
		return new LoadWizardIntroPage(6, dataPanel);
	}
	
	public MapGatewayWizardIntroPage createMapGatewayWizardIntroPage(MapGatewayWizardDataPanel dataPanel) {
		return new MapGatewayWizardIntroPage(3, dataPanel);
	}
	
	public TrunkUtilitiesAction createTrunkUtilitiesFirstPage(TrunkUtilitiesDataPanel dataPanel) {
		return new TrunkUtilitiesAction(6, dataPanel);
	}

	public InsertControllerTemplateForm createInsertControllerTemplateForm(CreateControllerTemplatePanel reportPanel,
			List<Item> templatePoints, List<Item> exceptionPoints) {
		return new InsertControllerTemplateForm(reportPanel, templatePoints, exceptionPoints);
	}

	public Object getInsertCmdSelection(String networkRef, String site, String deviceInPlace, String noUnitVendor) {
		// This returns whatever WizardUtil.displayChoicesBox returns, using a null first argument
		// and a localized title, with the four caller strings forwarded unchanged.
		return WizardUtil.displayChoicesBox(null, "", 
				LangStringResources.getString("InsertSiteWizard.CreateDeviceTitle"), networkRef, site, deviceInPlace, noUnitVendor);
	}

	public void showAboutDialog() {
		try {
			// Versions are fetched before the dialog is built. If the fetch throws
			// CommandExecutionException, only a log entry results and no dialog appears.
			VersionList versions = VersionsWS.getVersions();
			AboutDialog dialog = new AboutDialog(versions);
			// The dialog is centred on MetasysProperties.metasysFrame before it is made visible.
			dialog.setLocationRelativeTo(MetasysProperties.metasysFrame);
			dialog.setVisible(true);
		} catch (CommandExecutionException e2) {
			logger.error("Could not load version information. Cannot open About dialog.");
		}
	}

	public UserProfilePanelStandalone createUserProfilePanel() {
		// The standalone profile panel is returned directly, without setupListener.
		return new UserProfilePanelStandalone();
	}

}
