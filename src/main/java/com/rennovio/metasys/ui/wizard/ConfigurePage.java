package com.rennovio.metasys.ui.wizard;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.EnumProp;
import com.rennovio.domain.core.Struct;
import com.rennovio.domain.core.StructElement;
import com.rennovio.domain.core.StructElementProp;
import com.rennovio.domain.core.UniqueProp;
import com.rennovio.domain.core.ValueList;
import com.rennovio.domain.getpropertylist.Property;
import com.rennovio.domain.getview.Group;
import com.rennovio.domain.getview.SubGroup;
import com.rennovio.domain.getview.ViewData;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.reference.FullyQualifiedReferenceFormatException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.DefaultViewDefinition;
import com.rennovio.framework.ui.component.GenericObjectView;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysUnits;
import com.rennovio.metasys.ui.component.GetConfigViewDirectable;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.ReadPropertiesDirectable;
import com.rennovio.metasys.ui.component.error.ErrorFrame;
import com.rennovio.metasys.ui.component.gov.MetasysGOVModel;
import com.rennovio.metasys.ui.component.mco.MCOActionsView;
import com.rennovio.metasys.ui.component.scheduleenhanced.EnhancedScheduleView;
import com.rennovio.metasys.ui.wizard.view.WizardActionsView;
import com.rennovio.metasys.ui.wizard.view.WizardCalendar;
import com.rennovio.metasys.ui.wizard.view.WizardCommunicationGOV;
import com.rennovio.metasys.ui.wizard.view.WizardDefinitionsView;
import com.rennovio.metasys.ui.wizard.view.WizardEEOView;
import com.rennovio.metasys.ui.wizard.view.WizardEmailView;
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
import com.rennovio.metasys.ui.wizard.view.WizardSiteView;
import com.rennovio.metasys.ui.wizard.view.WizardSummaryDefView;
import com.rennovio.metasys.ui.wizard.view.WizardSyslogView;
import com.rennovio.metasys.ui.wizard.view.WizardTrendStudyView;
import com.rennovio.metasys.ui.wizard.view.WizardView;
import com.rennovio.metasys.ui.wizard.viewerModels.WizardActionsViewModel;
import com.rennovio.metasys.ui.wizard.viewerModels.WizardCalendarModel;
import com.rennovio.metasys.ui.wizard.viewerModels.WizardCommunicationGOVModel;
import com.rennovio.metasys.ui.wizard.viewerModels.WizardDefinitionsViewModel;
import com.rennovio.metasys.ui.wizard.viewerModels.WizardEEOModel;
import com.rennovio.metasys.ui.wizard.viewerModels.WizardEmailModel;
import com.rennovio.metasys.ui.wizard.viewerModels.WizardEnhancedScheduleModel;
import com.rennovio.metasys.ui.wizard.viewerModels.WizardGIOHardwareModel;
import com.rennovio.metasys.ui.wizard.viewerModels.WizardGOVModel;
import com.rennovio.metasys.ui.wizard.viewerModels.WizardGroupModel;
import com.rennovio.metasys.ui.wizard.viewerModels.WizardMCOActionsViewModel;
import com.rennovio.metasys.ui.wizard.viewerModels.WizardNavigationTreeModel;
import com.rennovio.metasys.ui.wizard.viewerModels.WizardNetworkGOVModel;
import com.rennovio.metasys.ui.wizard.viewerModels.WizardNotificationRecipientsModel;
import com.rennovio.metasys.ui.wizard.viewerModels.WizardPagerModel;
import com.rennovio.metasys.ui.wizard.viewerModels.WizardPrinterModel;
import com.rennovio.metasys.ui.wizard.viewerModels.WizardSNMPModel;
import com.rennovio.metasys.ui.wizard.viewerModels.WizardScheduleModel;
import com.rennovio.metasys.ui.wizard.viewerModels.WizardSiteModel;
import com.rennovio.metasys.ui.wizard.viewerModels.WizardSummaryDefModel;
import com.rennovio.metasys.ui.wizard.viewerModels.WizardSyslogModel;
import com.rennovio.metasys.ui.wizard.viewerModels.WizardTrendStudyViewModel;
import com.rennovio.metasys.ui.wizard.viewerModels.WizardViewerModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ConfigurePage extends JPanel implements ChildListener, ChangeListener, IDisposable
{
	private static final long serialVersionUID = 31L;
	private static final Logger LOGGER = LogManager.getLogger(ConfigurePage.class);
	
	private JTabbedPane theTabViewer = null;
	private HeaderPanel header = null;
	
	private BorderLayout borderLayout1 = new BorderLayout();

	private ChildListener owner;
	private String currentItem = "";
	private int    currentClassId = -1;
	private String currentClassVersion = null;
	private String userName = null;
	
	private HashMap<Integer, Boolean> overrides = new HashMap<Integer, Boolean>(10);
	
	private Property 					parentalInputProp  = null;
	private HashMap<Integer, String>	parentalInputMods  = null;
	private ArrayList<Integer> 			modifiedPropertyIds= null; 
	private ArrayList<Integer>			convertedPropertyIds=null;
	
	// Id of the struct element that holds the value at shed time.
	private int ELENAM_VALUE_AT_SHED_TIME = 320;

	private int objectType = -1;
	
	public ConfigurePage(int panelType, ChildListener ownerChild)
	{
		super();
		
		this.setBackground(UIManager.getColor("JCI.background"));
		this.setForeground(UIManager.getColor("JCI.foreground"));
						
		owner = ownerChild;

		this.setLayout(borderLayout1);
		header = new HeaderPanel();
		header.setBackground(this.getBackground());
		header.setForeground(this.getForeground());
		header.setHeaderText(LangStringResources.getString("Wizard.Configure"));
		add(header, BorderLayout.NORTH);
		
		theTabViewer = new JTabbedPane(JTabbedPane.TOP);
		theTabViewer.setBorder(null);
		add(theTabViewer, BorderLayout.CENTER);
		
		setBorder(null);
	}

	/**
	 * @see com.rennovio.metasys.ui.wizard.ChildListener#updateValidation()
	 */	
	public void updateValidation()
	{
		owner.updateValidation();
	}

	/**
	 * @see com.rennovio.metasys.ui.wizard.ChildListener#validateItem()
	 */
	public boolean validateItem()
	{
		if (LOGGER.isInfoEnabled()) LOGGER.info(LangStringResources.getString("Wizard.validateItem"));
		
		int numTabs = theTabViewer.getTabCount();
		int i = 0;
	
		while (i < numTabs)
		{
			// A tab without a model counts as invalid, as do models that report invalid field
			// names or invalid fields with custom errors.
			WizardViewerModel model = getWizardViewerModelAtIdx(i);
			if (model == null || (model.getInvalidFieldNames() != null && model.getInvalidFieldNames().length > 0) ||
					modelHasInvalidFieldsWithCustomErrors(model))
				return false;
			i++;
		}
		
		return true;
	}

	private boolean modelHasInvalidFieldsWithCustomErrors(WizardViewerModel model)
	{
		boolean result = false;
		if (model instanceof MetasysGOVModel)
		{
			List invalidFieldsWithCustomErrors = ((MetasysGOVModel)model).getInvalidFieldsWithCustomErrors();
			if (invalidFieldsWithCustomErrors != null && invalidFieldsWithCustomErrors.size() > 0)
				result = true;
		}
		
		return result;
	}
	
	/**
	 * Retrieves the view at the given tab index.  If the tab index is not occupied,
	 * this returns null.
	 * 
	 * @param idx
	 * @return
	 */
	private WizardView getWizardViewAtIdx(int idx)
	{
		int numTabs = theTabViewer.getTabCount();
		if (numTabs < idx)
			return null;
		
		// A tab component that is not a WizardView is treated as an error rather than skipped.
		Component c = theTabViewer.getComponentAt(idx);

		WizardView view = null;
		if (c == null)
			view = null;
		else if (c instanceof WizardView)
			view = (WizardView)c;
		else
		{
			throw new RuntimeException(LangStringResources.getString("Wizard.UnsupportedViewClass"));
		}
		
		return view;
	}
	
	/**
	 * Retrieves the model at the given tab index.  If the tab index is not occupied,
	 * this returns null.
	 * 
	 * @param idx
	 * @return
	 */
	private WizardViewerModel getWizardViewerModelAtIdx(int idx)
	{
		WizardView view = getWizardViewAtIdx(idx);
		if (view == null)
			return null;
		
		return view.getWizardModel();
	}

	/**
	 * Populate all tab panes of the Configure Viewer.
	 * 
	 * @param item
	 * @param user
	 * @param classId
	 * @param classVersion
	 * @return
	 */
	public boolean populateConfigViews(String item, String user, int classId, String classVersion, int objectTypeId)
	{
		objectType = objectTypeId;
		return populateConfigViews(item, user, classId, classVersion);
	}
	
	/**
	 * Populate all tab panes of the Configure Viewer.
	 * 
	 * @param item
	 * @param user
	 * @param classId
	 * @param classVersion
	 * @return
	 */
	public boolean populateConfigViews(String item, String user, int classId, String classVersion)
	{
		return populateConfigViews(item, user, classId, classVersion, null);
	}

	/**
	 * Populates all tab panes of this configure viewer using the given item and classInfo
	 * information.
	 * @param item 			- the fully qualified reference of the repository item of interest
	 * @param user 			- the user mapping to be used by the selected item
	 * @param classId 		- the class id of the item
	 * @param classVersion  - the class version of the item
	 * @return true if the view is successfully populated
	 */
	public boolean populateConfigViews(String item, String user, int classId,String classVersion, 
									   Collection<com.rennovio.domain.getview.Property> initProps)
	{
		//Check the incoming string to peruse if the requested item is the same
		//as the item presently being represented by this configurator
		if (classId == currentClassId && !((currentClassVersion == null && classVersion != null) || 
					(currentClassVersion != null && classVersion == null)) && 
				   (classVersion == null || currentClassVersion == null || classVersion.isEmpty() || 
					classVersion.equals(currentClassVersion)))
				{ // The views for this class are already shown; only update the reference and name if they changed.

			if (userName == null || user == null || currentItem == null || item == null || 
				!userName.equals(user) || !currentItem.equals(item))
			{
				// Only the reference and the name are pushed into the existing tabs;
				// setAttributeValue maps 32527 to currentItem and 2390 to userName. Passing
				// Boolean.FALSE for the reference records its original configurable flag in
				// overrides and makes it non-configurable, while null leaves the name's flag
				// untouched.
				this.setAttributeValue(32527, item, Boolean.FALSE);
				this.setAttributeValue(2390, user, null);
			}
					
			this.repaint();
			return true;
		}

		// Otherwise, we're dealing with a new item, so update our values.
		userName 		= user;
		currentItem 	= item;
		currentClassId  = classId;
		currentClassVersion = classVersion;
					
		ViewData viewData = getConfigViews();
		if (viewData == null)
			return false;
		
		// Parental input must be applied before setViewData, because createView replays
		// parentalInputMods onto each generic model as it is built.
		if (parentalInputProp != null)
			viewData = handleParentalInputCategory(viewData, item);
		
		// Convert Data Values from Server Units (Si) to Preferred Units.
		if (MetasysUnits.getPreferredUnits().equals("Metric"))
		{
			// The ids collected here are later marked as modified on every generic model. The list
			// only grows across populations and is reset only by cleanUp.
			if (convertedPropertyIds == null) 
				convertedPropertyIds = new ArrayList<Integer>();
			
			MetasysUnits.convertDataToPreferredUnits(viewData, convertedPropertyIds);
		}
		
		setViewData(viewData);
		
		if (initProps != null && initProps.size() >= 1)
		{
			// Initialize the properties passed in by initProps.
			Iterator<com.rennovio.domain.getview.Property> iter = initProps.iterator();
			com.rennovio.domain.getview.Property prop = null;
			while(iter.hasNext())
			{
				prop = iter.next();
				// String values go through setAttributeValue with a null configurable flag, so
				// overrides is unchanged. Other values go through setAttributeData, which ignores
				// properties that are not both configurable and writable.
				if (prop.getData().getString() != null) // String values are set directly.
					setAttributeValue(prop.getId(), prop.getData().getString().getString(), null);
				else
					setAttributeData(prop);
			}
		}
		
		this.repaint();		

		return true;
	}

	/**
	 * Retrieves the config views for this extension.
	 * 
	 * @return
	 */
	private ViewData getConfigViews()
	{
		GetConfigViewDirectable action = (GetConfigViewDirectable)MetasysComponentFactory.instance().createGetConfigViewDirectable(currentItem, currentClassId, currentClassVersion);
		action.execute();

		String errorStr = action.getErrorString();
		// A null error string counts as a failure, and only an empty string means success.
		if (errorStr == null)
			errorStr = LangStringResources.getString("Wizard.GetConfigViewsFailed");

		if (!errorStr.equals(""))
		{
			ErrorFrame.getInstance().addError(errorStr);
				// The error has already been reported to the ErrorFrame, so callers only need to
				// check for null.
				return null;
		}

		ViewData viewData = action.getReturnValue();
		if (viewData == null)
			ErrorFrame.getInstance().addError(LangStringResources.getString("Wizard.GetConfigViewsFailed"));

		return viewData;
	}

	/**
	 * Removes all data associated with the items of this panel.
	 */
	public void clearData()
	{
		theTabViewer.removeAll();
		
		// Resetting the class id to -1 forces the next populateConfigViews call to rebuild the
		// tabs rather than reuse them.
		currentItem    = "";
		currentClassId = -1;
		currentClassVersion = null;
		userName = null;
		// A fresh map discards the original configurable flags recorded for the previous item.
		overrides = new HashMap<Integer, Boolean>(10);
	}

	/**
	 * Prepares the selected tab's view for display when the tab selection changes.
	 */
	private class ViewActivationChangeListener implements ChangeListener
	{

		/**
		 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
		 */
		public void stateChanged(ChangeEvent e)
		{
			if (e.getSource() != null && e.getSource() instanceof JTabbedPane)
			{
				JTabbedPane source = (JTabbedPane)e.getSource();
				
				// The selected index can be -1 when no tab is selected, and it can run past the
				// component count while tabs are being added or removed.
				if (source.getModel().getSelectedIndex() >= 0 && source.getComponents() != null && source.getComponents().length > source.getModel().getSelectedIndex())
				{
					Component activeComponent = source.getComponents()[source.getModel().getSelectedIndex()];

					if (activeComponent != null && View.class.isAssignableFrom(activeComponent.getClass()))
					{
						((View)activeComponent).prepareForShow();
					}
				}
			}
		}
		
	}
	
	/**
	 * Uses the config view provided by the given extension/class pair and the list of configuration
	 * panels to construct the tab viewer.
	 * 
	 * @param viewData - the list of data that describes the view of an extension/class pair
	 */
	private void setViewData(ViewData viewData)
	{
		// Every call rebuilds all tabs from scratch, so the models and any edits in the old tabs
		// are discarded.
		theTabViewer.removeAll();
		
		// First, let's drop any existing change listeners
		// so that we don't accidentally pile up ChangeListeners
		for (int i = 0; i < theTabViewer.getChangeListeners().length; i++)
		{
			ChangeListener tabViewerListener = theTabViewer.getChangeListeners()[i];
			
			if (tabViewerListener != null && tabViewerListener instanceof ViewActivationChangeListener)
			{
				theTabViewer.removeChangeListener(tabViewerListener);
			}
		}
		
		// Attach a ChangeListener of our own to the tab viewer
		// so that our code can react to user-initiated tab selection
		// changes.
		theTabViewer.addChangeListener(new ViewActivationChangeListener());

		// The error box is shown and no tabs are added. Callers such as setParentalInputProperty
		// can pass null here when handleParentalInputCategory aborts.
		if (viewData == null || viewData.getObject() == null || viewData.getObject().getView() == null)
		{
			WizardUtil.displayErrorBox(this, LangStringResources.getString("Wizard.NoConfigViews"));
			return;
		}
		
		if (viewData.getObject().getClassVersion() != null) {
			// The server's class version replaces the requested one, which changes the next
			// same-class comparison in populateConfigViews.
			this.currentClassVersion = viewData.getObject().getClassVersion().toString();
		}
		// Class 345 is handled without a class version
		if (viewData.getObject().getClassId() != null) {
		    // Forcing the version to null means a later request for class 345 with a non-null
		    // version will not match and will rebuild the tabs.
		    if (viewData.getObject().getClassId().intValue() == 345) {
                        this.currentClassVersion = null;
		    }
		}

		Collection<com.rennovio.domain.getview.View> viewList = viewData.getObject().getView();
		for (com.rennovio.domain.getview.View view : viewList)
		{

			String name = DictionaryUtil.getViewName(view.getId());
			String tip = LangStringResources.getString("Wizard.ConfigTip");
			WizardView specificViewer = createView(view);
			if (specificViewer == null)
			{
				// A null view means this view is not shown for the class, so no tab is added for
				// it.
				continue;
			}
			else if (specificViewer instanceof JPanel)
			{
				theTabViewer.addTab(name, null, (JPanel)specificViewer, tip);
			}
			else
			{
				throw new RuntimeException(LangStringResources.getString("Wizard.ViewerNotJPanel"));
			}
		}
		// The reference and the name are applied only after all tabs exist, because
		// setAttributeValue only reaches models that are already in the tab pane.
		this.setAttributeValue(32527, currentItem, Boolean.FALSE);
		this.setAttributeValue(2390,  userName,    null);
		// For these object types, attribute 908 is set to enum 12 of set 33 and made configurable.
		// Its original configurable flag is kept in overrides.
		if (objectType == 6 || objectType == 5 || objectType == 2 || objectType == 4)
			this.setAttributeValue(908, WizardUtil.getEnumString(DictionaryUtil.SECURITY_CATEGORY_NAMES, 12), Boolean.TRUE);
	}
	
	/**
	 * <p>
	 * Creates a view for the given view definition.  The following types
	 * of views can be created by this method:
	 * <ul>
	 * <li>A schedule viewer</li>
	 * <li>A calendar viewer</li>
	 * <li>A network tree viewer</li>
	 * <li>An item actions viewer</li>
	 * <li>An item definitions viewer</li>
	 * <li>A generic object viewer</li>
	 * </ul>
	 * Returns null for views that are not shown in the wizard.
	 */
	private WizardView createView(com.rennovio.domain.getview.View view)
	{
		WizardView specificView = null;

		Integer viewId = view.getId();
		
		// --------------------------------------------------- Schedule View

		WizardViewerModel model = null;
		
		// The branches are tested in order, and each view id is usually paired with a class id.
		// For example, view 39 is an actions view for class 146 but an MCO actions view for class
		// 144. Views 45 to 50 and 92 match any class.
		if ( viewId.intValue() == 34 && currentClassId == 263)  // Schedule View
		{
			specificView = (WizardView) MetasysComponentFactory.instance().createWizardScheduleView(new DefaultViewDefinition(currentItem), view, currentClassVersion);

			// The factory can return no schedule view, and in that case no tab is created.
			if (specificView == null)
				return null;
			
			// The model type must match the kind of schedule view that the factory returned.
			if (specificView instanceof EnhancedScheduleView)
				model = new WizardEnhancedScheduleModel();
			else
				model = new WizardScheduleModel();
		}

		// --------------------------------------------------- Calendar View
		else if (viewId.intValue() == 36 && currentClassId == 161)    // Calendar View
		{
			// Make a calendar viewer.
			specificView = (WizardCalendar) MetasysComponentFactory.instance().createWizardCalendarView(new DefaultViewDefinition(currentItem));
			((WizardCalendar)specificView).setClassVersion(currentClassVersion);
			model = new WizardCalendarModel();
		}
	
		// --------------------------------------------- Trend Study View
		else if (viewId.intValue() == 42 && currentClassId == 345)    // Trend Study View
		{
			specificView = (WizardTrendStudyView) MetasysComponentFactory.instance().createWizardTrendStudyView(new DefaultViewDefinition(currentItem));
			model = new WizardTrendStudyViewModel();
		}
			
		// --------------------------------------------------- Item Actions View
		else if (viewId.intValue() == 39 && currentClassId == 146)    // Item Actions
		{
			specificView = (WizardActionsView) MetasysComponentFactory.instance().createWizardActionsView(new DefaultViewDefinition(currentItem, ""/* menu item (not needed in wizard) */, true, ""/* text(displayed in properties sheet) */, viewId.intValue()));
																
			model = new WizardActionsViewModel((WizardActionsView)specificView);
		}
			
		// --------------------------------------------------- Item Definitions View
		else if (viewId.intValue() == 38 && currentClassId == 146)    // Item Definitions
		{
			specificView = (WizardDefinitionsView) MetasysComponentFactory.instance().createWizardDefinitionsView(new DefaultViewDefinition(currentItem, ""/* menu item (not needed in wizard) */, true, ""/* text(displayed in properties sheet) */, viewId.intValue()));
																			      
			model = new WizardDefinitionsViewModel(currentItem);
		}

		// -------------------------------------- Special Config Views: Communication Info
		else if (viewId.intValue() == 45)   // Communication Info
		{
			specificView = (WizardCommunicationGOV) MetasysComponentFactory.instance().createWizardCommunicationView(new DefaultViewDefinition(currentItem));

			model = new WizardCommunicationGOVModel();
		}

		// -------------------------------------- Special Config Views: Network Driver
		else if (viewId.intValue() == 46)   // Network Driver
		{
			specificView = (WizardNetworkGOV) MetasysComponentFactory.instance().createWizardNetworkView(new DefaultViewDefinition(currentItem));

			model = new WizardNetworkGOVModel();
		}
		// --------------------------------------- Special Config Views: Email
		else if (viewId.intValue() == 47)   // Email
		{
			specificView = (WizardEmailView) MetasysComponentFactory.instance().createWizardEmailView(new DefaultViewDefinition(currentItem));

			model = new WizardEmailModel();
		}
		
		// --------------------------------------- Special Config Views: Printer
		else if (viewId.intValue() == 49)   // Printer
		{
			specificView = (WizardPrinterView) MetasysComponentFactory.instance().createWizardPrinterView(new DefaultViewDefinition(currentItem));
																				
			model = new WizardPrinterModel();
		}
			
		// --------------------------------------- Special Config Views: Pager
		else if (viewId.intValue() == 48)   // Pager
		{
			specificView = (WizardPagerView) MetasysComponentFactory.instance().createWizardPagerView(new DefaultViewDefinition(currentItem));
																		 	
			model = new WizardPagerModel();
		}

		// --------------------------------------- Special Config Views: SNMP
		else if (viewId.intValue() == 50)   // SNMP
		{
			specificView = (WizardSNMPView) MetasysComponentFactory.instance().createWizardSNMPView(new DefaultViewDefinition(currentItem));

			model = new WizardSNMPModel();
		}		
		
		// --------------------------------------- Special Config Views: Syslog
		else if (viewId.intValue() == 92)   // Syslog
		{
			specificView = (WizardSyslogView) MetasysComponentFactory.instance().createWizardSyslogView(new DefaultViewDefinition(currentItem));

			model = new WizardSyslogModel();
		}

		// --------------------------------------- Navigation Tree View		
		else if (viewId.intValue() == 51 && currentClassId == 348)    // Navigation Tree
		{
			specificView = (WizardNavigationTreeView) MetasysComponentFactory.instance().createWizardTreeView(new DefaultViewDefinition(currentItem));
      
			model = new WizardNavigationTreeModel();
		}

		// ---------------------------------------- Summary Definition View
		else if (viewId.intValue() == 84 && (currentClassId == 699 || currentClassId == 2010))    // Summary Definition
		{
			specificView = (WizardSummaryDefView) MetasysComponentFactory.instance().createWizardSummaryDefView(new DefaultViewDefinition(currentItem, currentClassId));
      
			model = new WizardSummaryDefModel();
		}
			
		// -------------------------- Group View
		else if ( viewId.intValue() == 43 && currentClassId == 191)    // Group
		{
			specificView = (WizardGroupView) MetasysComponentFactory.instance().createWizardGroupView(new DefaultViewDefinition(currentItem));
			
			model = new WizardGroupModel();
		}
		
		// -------------------------- EEO View
		else if (viewId.intValue() == 44 && currentClassId == 190)    // EEO
		{
			specificView = (WizardEEOView) MetasysComponentFactory.instance().createWizardEEOView(new DefaultViewDefinition(currentItem));
			
			model = new WizardEEOModel();
		}

		// -------------------------------- Notification Recipients View
		else if ( viewId.intValue() == 54 && currentClassId == 313)    // Notification Recipients
		{
			specificView = (WizardNotificationRecipientsView) MetasysComponentFactory.instance().createWizardNotificationRecipientsView(new DefaultViewDefinition(currentItem));

			model = new WizardNotificationRecipientsModel();
		}
		
		// -------------------------------- Site View
		else if (viewId.intValue() == 56 && currentClassId == 286)    // Site
		{
			specificView = (WizardSiteView) MetasysComponentFactory.instance().createWizardSiteView(new DefaultViewDefinition(currentItem));

			model = new WizardSiteModel();
		}
		// Views 87 and 89 are not shown for the site class.
		else if ( viewId.intValue() == 87 && currentClassId == 286)
			return null;
		
		else if ( viewId.intValue() == 89 && currentClassId == 286)
			return null;

		// --------------------------------------------------- MCO Actions View
		else if (viewId.intValue() == 39 && currentClassId == 144)    // MCO Actions
		{
			specificView = (WizardMCOActionsView) MetasysComponentFactory.instance().createWizardMCOActionsView(new DefaultViewDefinition(currentItem, ""/* menu item (not needed in wizard) */, true, ""/* text(displayed in properties sheet) */, viewId.intValue()));
			((WizardMCOActionsView)specificView).setClassVersion(currentClassVersion);
			model = new WizardMCOActionsViewModel(currentItem, true/* we should always be in edit mode in the wizard */, (MCOActionsView)specificView);
		}
			
		// --------------------------------------- GIO Hardware View		
		else if (viewId.intValue() == 33 && currentClassId == 359)    // GIO Hardware
		{
			specificView = (WizardGIOHardwareView) MetasysComponentFactory.instance().createWizardGIOHardwareView(new DefaultViewDefinition(currentItem, "", true, "", viewId.intValue()));
																			
			
			model = new WizardGIOHardwareModel((WizardGIOHardwareView)specificView);
		}
		
		// -------------------------- Views that are not shown in the wizard for these classes:
		else if (viewId.intValue() == 35 && currentClassId == 336)
		{
			return null;
		}
		
		else if (viewId.intValue() == 41 && currentClassId == 344)
		{
			return null;
		}
		
		else if (viewId.intValue() == 41 && currentClassId == 717)
		{
			return null;
		}
		
		else if (viewId.intValue() == 79 && currentClassId == 137)
		{
			return null;
		}
		else if (viewId.intValue() == 83 && currentClassId == 130)
		{
			return null;
		}
		else if (viewId.intValue() ==  94 && currentClassId == 807)
		{
			return null;
		}
		else if (viewId.intValue() == 96 && currentClassId == 2008)
		{
			return null;
		}
		// -------------------------- Create generic configuration view for everything else.
		else
		{
			// Any view id and class pair not listed above falls back to the generic object view.
			specificView = (WizardGOV) MetasysComponentFactory.instance().createWizardGenericObjectView(new DefaultViewDefinition(currentItem));
																		 
			
			model = new WizardGOVModel();
		}

		// The model must be prepared before it is attached to the view, so that the view sees edit
		// mode, the view data and the validity listener.
		prepViewerModel(model, view);
		
		specificView.setWizardModel(model);
		
		if (model instanceof WizardGOVModel)
		{
			WizardGOVModel wizGovModel = (WizardGOVModel)model;
			
			if (parentalInputMods != null)
			{
				Iterator<Integer> iter = parentalInputMods.keySet().iterator();
				Integer id = null;
				while(iter.hasNext())
				{
					// A non-null old enum text lets the model compare against the original
					// enumeration text. Null entries come from boolean and float parental inputs
					// that have no prior text.
					id = iter.next();
					String oldEnumText = parentalInputMods.get(id);
					if (oldEnumText != null)
					{
						wizGovModel.setPropertyModified(id, oldEnumText);
					}
					else
						wizGovModel.setPropertyModified(id);
				}
			}
			
			// Mark the properties converted to preferred units as modified
			if (convertedPropertyIds != null)
			{
				for (int i=0; i< convertedPropertyIds.size(); i++)
				{
					wizGovModel.setPropertyModified(convertedPropertyIds.get(i));
				}
			}
			
		}

		if (model instanceof WizardTrendStudyViewModel)
		{
			WizardTrendStudyViewModel dtsVModel = (WizardTrendStudyViewModel) model;
			
			// Mark the properties changed by the wizard as modified
			if (modifiedPropertyIds != null)
			{
				// Ids recorded through setPropertyModified apply only to trend study models, and
				// only to models created after the ids were recorded.
				for (int i=0; i< modifiedPropertyIds.size(); i++)
				{
					dtsVModel.setPropertyModified(modifiedPropertyIds.get(i));
				}
			}
		}	
		
		// This runs last so that the default is applied on top of all other initial values.
		defaultSystemCategoryToHVACForEquipmentDefinition(model);
		
		return specificView;
	}

	/**
	 * Sets the System Category property value to "HVAC" for equipment definitions.
	 * @param model
	 */
	private void defaultSystemCategoryToHVACForEquipmentDefinition(WizardViewerModel model) 
	{
		if (currentClassId == 807)
		{
			// Class 807 gets the text of enum 0 of set 33 in attribute 908, on every tab's model.
			String hvac = new com.rennovio.domain.core.Enum(0, 33L).getText();
			model.setValue(908, hvac);
		}	
	}

	/**
	 * Prepares the view model for view construction.
	 * 
	 * @param model - the model that will be used to present a view
	 * @param view - the view component that will be associated with the given model
	 * @return
	 */
	private WizardViewerModel prepViewerModel(WizardViewerModel model, com.rennovio.domain.getview.View view)
	{
		model.setEditMode(true);
		model.setConfiguring(true);
		model.setViewData(currentItem, view);
		// Validity changes from the model reach stateChanged, which forwards them to the owner's
		// updateValidation.
		model.addValidityChangeListener(this);
		return model;
	}

	/**
	 * Retrieves the current value of the specified attribute.
	 * 
	 * @param attributeId - the attribute of interest
	 * @return String representation of attribute
	 */
	private String getCurrentAttributeValue(int attributeId)
	{

		// Loop through each active panel until a match is found.
		int size = theTabViewer.getTabCount();

		// The first tab holding the attribute wins, and within it the first non-null entry is
		// returned.
		for (int i = 0; i < size; i++)
		{
			// This assumes that every tab has a model.
			DataType[] dataArr = getWizardViewerModelAtIdx(i).getDataType(attributeId);
			if (dataArr != null && dataArr.length > 0)
			{
				DataType data = null;
				for (int j = 0; j < dataArr.length; j++)
				{
					data = dataArr[j];
					if (data != null)
					{
						return data.getData();
					}
				}
			}
		}

		return null;
	}

	/**
	 * Sets the value of the specified attribute.
	 * 
	 * @param attributeId - the attribute of interest
	 * @param value - value to apply
	 */
	public void setAttributeValue(int attributeId, String value, Boolean configurable)
	{
		if (attributeId == 2390)
			userName = value;
		else if (attributeId == 32527)
			currentItem = value;

		for (int i=0; i < theTabViewer.getTabCount(); i++)
		{
			WizardViewerModel wizViewModel = getWizardViewerModelAtIdx(i);
			// Only models that accept the value get their configurable flag changed. The first
			// original flag per attribute is kept, so repeated calls do not overwrite it.
			if (wizViewModel.setValue(attributeId, value) && configurable != null)
			{
				Integer attribute = new Integer(attributeId);
				if (!overrides.containsKey(attribute))
					overrides.put( attribute, wizViewModel.getConfigurable(attributeId) );

				wizViewModel.setConfigurable(attributeId, configurable);
			}
			
			WizardView viewer = getWizardViewAtIdx(i);
			// Changed values can change the text widths, so the generic view's columns are
			// resized.
			if (viewer instanceof WizardGOV)
				((WizardGOV)viewer).resizeColumns();
		}
	}
	
	
	/**
	 * Sets the value of the specified attribute.
	 * 
	 * @param attrData - Property - the attribute of interest
	 */
	public void setAttributeData(com.rennovio.domain.getview.Property attrData)
	{
		// Properties that are not both configurable and writable are ignored, including the ones
		// whose flags are null.
		if (attrData.getC() == null || !attrData.getC() || attrData.getW() == null || !attrData.getW())
			return;
		
		if (attrData.getId().intValue() == 2390)
			userName = attrData.getValueAsString();
		else if (attrData.getId().intValue() == 32527)
			currentItem = attrData.getValueAsString();

		for (int i=0; i < theTabViewer.getTabCount(); i++)
		{
			WizardViewerModel wizViewModel = getWizardViewerModelAtIdx(i);
			
			// Only generic object models take a whole Property, and other tab models are skipped.
			if (wizViewModel instanceof WizardGOVModel)
			{
				((WizardGOVModel)wizViewModel).setValue(attrData);
			}
			
			WizardView viewer = getWizardViewAtIdx(i);
			if (viewer instanceof WizardGOV)
				((WizardGOV)viewer).resizeColumns();
		}
	}	

	/**
	 * <p>
	 * Sets the value of the specified attribute only if the value is not the same as the 
	 * current value for the attribute.
	 * 
	 * @param attributeId - the attribute of interest
	 * @param value - value to apply
	 */	
	public void setAttributeValueIfDifferent(int attributeId, String value, Boolean configurable)
	{
		String currentVal = getCurrentAttributeValue(attributeId);
		// Nothing is done when no tab holds the attribute, or when the value matches ignoring
		// case.
		if (currentVal == null || currentVal.equalsIgnoreCase(value))
			return;
		
		setAttributeValue(attributeId, value, configurable);
	}
	
	/**
	 * Retrieves the ID associated with the item associated with this panel.
	 * 
	 * @return
	 */
	public String getObjectId()
	{
		String objectIdStr = getCurrentAttributeValue(75);

		if (objectIdStr == null)
			return null;
		else if (objectIdStr.equals("0"))
			return null;
		else
			return objectIdStr;
	}
	
	/**
	 * Retrieves the reference associated with this item.
	 * 
	 * @return
	 */
	public String getObjectReference()
	{
		return getCurrentAttributeValue(32527);
	}
	
	/**
	 * Retrieves name provided by the user from the view.
	 * 
	 * @return
	 */
	public String getUserName()
	{
		return getCurrentAttributeValue(2390);
	}
	
	/**
	 * Retrieves name assigned by the user to this object.
	 * @return user name
	 */
	public String getDefaultUserName()
	{
		return userName;
	}
	
	/**
	 * Retrieves view representation of the data provided by the user.	 
	 * @return
	 */
	public com.rennovio.domain.getview.View getCurrentViewData()
	{
		// Loop through each active tab.
		int size = theTabViewer.getTabCount();
		// No tabs means populateConfigViews has not built any views, so there is nothing to
		// collect.
		if (size == 0)
		{
			LOGGER.info("The generic object viewer was never intialized.");
			return null;
		}
		
		com.rennovio.domain.getview.View trimmedViewList = new com.rennovio.domain.getview.View();

		for (int i = 0; i < size; i++)
		{
			WizardViewerModel model = getWizardViewerModelAtIdx(i);
			if (model == null)
				continue;
			
			com.rennovio.domain.getview.View viewList = null;
			// Generic models contribute only their modified data, while the other models
			// contribute their whole view.
			if (model instanceof MetasysGOVModel)
				viewList = (com.rennovio.domain.getview.View)((MetasysGOVModel)model).getModifiedData();
			else
				viewList = model.getView();
			
			// The groups are concatenated in tab order, and no merging by group id is done.
			if (viewList != null)
				insertViewData(trimmedViewList,viewList); 

		}

		return trimmedViewList;
	}

	/**
	 * Retrieves a view that contains all configurable properties for the wizard
	 * 
	 * @return
	 */
	public com.rennovio.domain.getview.View getCreateableViewData()
	{		
		com.rennovio.domain.getview.View fullView = getCurrentViewData();
		if ( fullView == null)
			return null;
		
		// The removals below must happen on a clone so the tab models' views are not altered.
		com.rennovio.domain.getview.View trimmedView = (com.rennovio.domain.getview.View) fullView.clone();

        int numGroups = trimmedView.getGroup().size();
        for ( int i = 0; i < numGroups; i++ )
        {
        	Group group = (Group) trimmedView.getGroup().toArray()[i];
        	
        	int numChildGroups = group.getSubGroup().size();
        	for ( int j = 0; j < numChildGroups; j++ )
            {
        		SubGroup subGroup = (SubGroup) group.getSubGroup().toArray()[j];
        		
        		int numChildProps = subGroup.getProperty().size();
        		// The properties are visited from last to first because non-configurable ones are
        		// removed from the same collection during the loop.
        		for ( int k = numChildProps - 1; k >= 0; k-- )
                {
            		com.rennovio.domain.getview.Property prop = (com.rennovio.domain.getview.Property) subGroup.getProperty().toArray()[k];
            		
            		Boolean configurable = null;
                    if (prop != null)
                    {
                    	// An override holds the property's configurable flag as it was before
                    	// setAttributeValue changed it, and it takes the place of the view's own
                    	// flag.
                    	configurable = prop.getC();
                    	
                    	// override?
                    	if (overrides.containsKey(prop.getId()))
                    		configurable = overrides.get(prop.getId());
                    }
                    
                    // purge non-configurable items
                    if (configurable == null || !configurable)
                    	subGroup.getProperty().remove(prop);
                } 
            }
        } 
        
		return trimmedView;
 	}
	
	/**
	 * Appends the groups of the new view to the complete view.
	 */
	private void insertViewData(com.rennovio.domain.getview.View completeView, com.rennovio.domain.getview.View newView)
	{
		// A copy is made so later merges do not change newView's own group collection.
		ArrayList<Group> groupList = new ArrayList<Group>(newView.getGroup());
		
		if (completeView.getGroup() == null)
		{
			completeView.setGroup(groupList);
		}
		else 
		{
			ArrayList<Group> mergedGroupList = new ArrayList<Group>(completeView.getGroup());
			mergedGroupList.addAll(groupList);
			completeView.setGroup(mergedGroupList);
		}
	}
	
	/**
	 * Retrieves the fully qualified reference of the extension associated with
	 * this viewer.
	 * 
	 * @return
	 */
	public String getCurrentItem()
	{
		return currentItem;
	}
	
	/**
	 * Retrieves the class version of the selected extension.
	 */
	public String getCurrentClassVersion()
	{
		return this.currentClassVersion;
	}
	
	/**
	 * Receives validity change events from the view models and updates the validation state
	 * of the wizard accordingly.
	 * 
	 * @param evt - the change event of interest
	 */
	public void stateChanged(ChangeEvent evt)
	{
		updateValidation();
	}

	public void saveUserViewXML(MVEData theMVEData)
	{
		// Tree data is saved only for class 348, and only from navigation tree models.
		if (currentClassId == 348)    // Nav Tree
		{
			// Loop through each active panel.
			int size = theTabViewer.getTabCount();

			for (int i = 0; i < size; i++)
			{
				WizardViewerModel model =  getWizardViewerModelAtIdx(i);
				
				if (model instanceof WizardNavigationTreeModel)
					((WizardNavigationTreeModel)model).saveTreeData(theMVEData);
			}
		}
	}
	
	/**
	 * Saves every summary definition tab under the given navigation tree reference, for classes
	 * 699 and 2010 only.
	 */
	public void saveSumDef(String navTreeRef)
	{
		if ((currentClassId == 699 || currentClassId == 2010))
		{
			// Loop through each active panel.
			int size = theTabViewer.getTabCount();

			for (int i = 0; i < size; i++)
			{
				WizardView viewer = getWizardViewAtIdx(i);

					// The reference must be updated before saveDefinition so that the definition
					// is stored under the given tree reference.
					if (viewer instanceof WizardSummaryDefView)
					{
						((WizardSummaryDefView)viewer).updateReference(navTreeRef);
						((WizardSummaryDefView)viewer).saveDefinition();
					}
			}
		}
	}

	/**
	 * Returns the fully qualified reference of the parent associated with the given item
	 * reference.
	 * 
	 * @param refStr
	 * @return parent reference of the item
	 */
	private String getParentFullRef(String refStr)
	{
		// Example: "S:D/a.b.c" gives "S:D/a.b", "S:D/a" gives "S:D", "S:D" gives
		// WizardUtil.buildSiteFullRef("S"), and a string with no colon gives null.
		int colon = refStr.indexOf(':');
		if (colon < 0)
			return null;

		String pathStr   = refStr.substring(colon + 1);
		String siteIdStr = refStr.substring(0, colon);

		int slash = pathStr.indexOf('/');
		if (slash < 0)
			return WizardUtil.buildSiteFullRef(siteIdStr);

		String subPathStr = pathStr.substring(slash + 1);
		String dotMomStr = siteIdStr + ":" + pathStr.substring(0, slash);

		int dot = subPathStr.lastIndexOf('.');
		if (dot < 0)
			return dotMomStr;

		return dotMomStr + "/" + subPathStr.substring(0, dot);
	}
	
	/**
	 * Replaces any "Parental Input" categorized data with those associated with
	 * the parent upon creation of the item.
	 * 
	 * The property category is found on the UniqueProp.
	 * 
	 * @param viewData
	 * @param item
	 * @return viewData
	 */
	private ViewData handleParentalInputCategory(ViewData viewData, String item)
	{
		Data parentData = null;
		Collection views = null;
		com.rennovio.domain.getview.View currentView = null;
		Group currentGroup = null;
		SubGroup currentSubGroup = null;
		com.rennovio.domain.getview.Property currentProperty = null;
		String parentRef = getParentFullRef(item);
		int totalViews = 0;
		int totalGroups = 0;
		int totalSubGroups = 0;
		int totalProperties = 0;
		
		// Prepare for keeping track of modified values by this operation (including indeterminate states)
		parentalInputMods = new HashMap<Integer, String>();
		
		//Loop through all items in current object
		views = viewData.getObject().getView();
		totalViews = views.size();
		for(int currentViewIndex = 0; currentViewIndex<totalViews; currentViewIndex++)
		{
			//Loop through the views 
			currentView = (com.rennovio.domain.getview.View) views.toArray()[currentViewIndex];
			// A null view abandons the whole pass and makes the method return null.
			if (currentView == null)
				return null;
			
			//Loop through the groups
			totalGroups = currentView.getGroup().size();
			for (int currentGroupIndex =0; currentGroupIndex<totalGroups; currentGroupIndex++)
			{
				currentGroup = (Group) currentView.getGroup().toArray()[currentGroupIndex];
				
				//Loop through the subgroups
				totalSubGroups = currentGroup.getSubGroup().size();
				for (int currentSubGroupIndex = 0; currentSubGroupIndex<totalSubGroups; currentSubGroupIndex++)
				{
					currentSubGroup = (SubGroup) currentGroup.getSubGroup().toArray()[currentSubGroupIndex];
					
					//Loop through the properties
					totalProperties = currentSubGroup.getProperty().size();
					// The properties are walked from last to first, and the collection is
					// converted to an array again on each step.
					for(int currentPropIndex = totalProperties-1; currentPropIndex >= 0; currentPropIndex--)
					{
						currentProperty = (com.rennovio.domain.getview.Property)currentSubGroup.getProperty().toArray()[currentPropIndex];
						UniqueProp uniProp = currentProperty.getData().getUniqueProp();
						if (uniProp != null)
						{
							int category = uniProp.getCategory();
							if (category == DataType.PARENTAL_INPUT_CATEGORY)
							{
								// Copy the parent's parental input data into the property
								updatePropertyForParentalInput(currentProperty,parentRef,parentData);
							}
							// Property 1110 and category 72 take the enum set or the unit
							// from the parent's parental input property.
							else if (currentProperty.getId().intValue() == 1110 || category == DataType.ALARM_VALUES_EXTENSION_CATEGORY)
							{
								//Get handle to parent data
								parentData = readParentalInputProp(parentRef);
								
								if (parentData != null && parentData.getEnum() != null)
								{							
									// Pass the parent's EnumProp size and set down to the child's StructElementProp.
									if (currentProperty.getData() != null && 
										currentProperty.getData().getUniqueProp() != null && 
										currentProperty.getData().getUniqueProp().getListofProp() != null && 
										currentProperty.getData().getUniqueProp().getListofProp().getUniqueProp() != null &&
										currentProperty.getData().getUniqueProp().getListofProp().getUniqueProp().getStructProp() != null &&
										currentProperty.getData().getUniqueProp().getListofProp().getUniqueProp().getStructProp().getStructElementProp() != null)
									{									
										Collection stPropElmChildColl = currentProperty.getData().getUniqueProp().getListofProp().getUniqueProp().getStructProp().getStructElementProp();
										if (stPropElmChildColl != null)
										{
											Iterator stIter = stPropElmChildColl.iterator();
											StructElementProp nextElem = null;
											while (stIter.hasNext())
											{
												nextElem = (StructElementProp)stIter.next();
												if (nextElem != null && nextElem.getUniqueProp() != null && nextElem.getUniqueProp().getEnumProp() != null)
												{																
													// Only the first struct element that carries an
													// EnumProp receives the parent's enum size and set.
													nextElem.getUniqueProp().getEnumProp().setSize(parentData.getUniqueProp().getEnumProp().getSize());
													nextElem.getUniqueProp().getEnumProp().setSet(parentData.getUniqueProp().getEnumProp().getSet());
													break;
												}									
											}				
										}							
									}								
									
									// Pass the parent's enum set down to the child's Struct data
									if (currentProperty.getData() != null && 
										currentProperty.getData().getListof() != null &&
										currentProperty.getData().getListof().getStruct() != null)
									{
										Struct next = null;
										
										// Loop through all the structs in ListOf
										for (int i = 0; i < currentProperty.getData().getListof().getStruct().length; i++)
										{
											next = currentProperty.getData().getListof().getStruct()[i];
											
											if (next != null)
											{
												Collection structElementProp = next.getStructElement();
												if (structElementProp != null)
												{
													Iterator iter = structElementProp.iterator();
													StructElement nextElem = null;
													while (iter.hasNext())
													{
														nextElem = (StructElement)iter.next();
														if (nextElem != null && nextElem.getEnum() != null)
														{																															
															// In each struct, only the first element holding an
															// enum takes the parent's enum set.
															nextElem.getEnum().setSet(parentData.getEnum().getSet());
														
															break;
														}									
													}
												}
											}
										}
									}
								}
								
								else if (parentData != null && parentData.getFloatVal() !=null)
								// Handle the Analog Load Rating
								{
									// A float parental input passes only its unit down, via
									// updateAnalogLoadRating.
									updateAnalogLoadRating(parentData, currentProperty);
								}						
							}
						}
					}
				}
			}
		}
		return viewData;
	}

	/**
	 * Copies the parent's unit to the value at shed time struct element of the property.
	 * 
	 * @param parentData
	 * @param currentProperty
	 */
	private void updateAnalogLoadRating(Data parentData, com.rennovio.domain.getview.Property currentProperty)
	{
		if (currentProperty != null &&
			currentProperty.getData() != null && 
			currentProperty.getData().getUniqueProp() != null && 
			currentProperty.getData().getUniqueProp().getListofProp() != null && 
			currentProperty.getData().getUniqueProp().getListofProp().getUniqueProp() != null &&
			currentProperty.getData().getUniqueProp().getListofProp().getUniqueProp().getStructProp() != null &&
			currentProperty.getData().getUniqueProp().getListofProp().getUniqueProp().getStructProp().getStructElementProp() != null)
		{
			// Loop through all the struct element props
			Collection structElementProp = currentProperty.getData().getUniqueProp().getListofProp().getUniqueProp().getStructProp().getStructElementProp();
			if (structElementProp != null)
			{
				Iterator iter = structElementProp.iterator();
				StructElementProp nextElem = null;
				
				while (iter.hasNext())
				{
					nextElem = (StructElementProp)iter.next();
					// Only the element with the id in ELENAM_VALUE_AT_SHED_TIME (320) receives the
					// parent's unit, and the loop stops at the first match.
					if (nextElem != null && nextElem.getId().intValue() == ELENAM_VALUE_AT_SHED_TIME &&
						nextElem.getUniqueProp() != null &&
						nextElem.getUniqueProp().getNumericProp() != null)
					{																				
						nextElem.getUniqueProp().getNumericProp().setUnit(parentData.getUniqueProp().getNumericProp().getUnit());
						break;
					}									
				}
			}		

		}
	}

	/**
	 * Sets the unique property of the current property to be the unique property
	 * of the data, and then changes the category to 33.
	 * 
	 * @param property
	 * @param prntRef
	 */
	private void updatePropertyForParentalInput(com.rennovio.domain.getview.Property property,String prntRef, Data parentData)
	{
		Data parentDataObj = parentData;
		
		//Make sure we have something to work with
		if(parentDataObj == null)
			parentDataObj = readParentalInputProp(prntRef);
		
		if (parentDataObj != null)
		{
			// Handle the strange beast that is the Enumeral
			if (property.getData().getEnum() != null && parentDataObj.getEnum() != null)
			{
				UniqueProp dTemp = parentDataObj.getUniqueProp();
			
				// The child takes the parent's UniqueProp object itself. The set and size property
				// ids are cleared, so the enum set and size are taken as fixed values instead of
				// being read from other properties.
				property.getData().setUniqueProp(dTemp);
				if (dTemp == null)
				{
					property.getData().setUniqueProp(new UniqueProp());
				}
				else
				{
					dTemp.getEnumProp().setSetPropId(null);
					dTemp.getEnumProp().setSizePropId(null);
				}

				// Category 33 is set again after the swap, because the parent's UniqueProp may
				// carry a different category.
				property.getData().getUniqueProp().setCategory(DataType.PARENTAL_INPUT_CATEGORY);
				
				// In order to set modified properly, we must remember the old enum text
				String oldEnumText = property.getData().getEnum().getContent();			
				com.rennovio.domain.core.Enum setThisEnum = parentDataObj.getEnum();				
				try {setThisEnum.setReference(FullyQualifiedReference.parse(prntRef));} catch(FullyQualifiedReferenceFormatException e){ LOGGER.error("failed to parse Parent Reference: " + prntRef, e); }
				
				// ..and then set the enum text here
				property.getData().getEnum().setText(setThisEnum.getText());
				property.getData().getEnum().setContent(setThisEnum.getContent());
				property.getData().getEnum().setSet(setThisEnum.getSet());
								
				parentalInputMods.put(property.getId(), oldEnumText);
			}
			// Handle the strange beast that is the Boolean
			else
			{
				if (parentDataObj.getBooleanVal() != null && property.getData().getEnum() != null)
				{
					EnumProp enumProp = new EnumProp();
					// A boolean parent value is shown as a two-state enum of set 90, with content
					// "1" for true and "0" for false.
					enumProp.setSet(Integer.toString(90));
					enumProp.setSize("2");
									
					//Take Parental Input data and apply it to selected Category
					property.getData().getUniqueProp().setEnumProp(enumProp);
					Boolean setThisBool = parentDataObj.getBooleanVal().getValue();
					
					// ..first set the text
					property.getData().getEnum().setText(setThisBool.toString());
					
					// Then set the content for state sake
					if (setThisBool)
					{
						property.getData().getEnum().setContent("1");
					}
					else
					{
						property.getData().getEnum().setContent("0");
					}
				
					// ..and reset the enumSet
					property.getData().getEnum().setSet(new Integer(90));	
					
					parentalInputMods.put(property.getId(), null);
				}
				
				else if (parentDataObj.getFloatVal() != null && property.getData().getFloatVal() != null)
				{
					UniqueProp parentUniqueProp = parentDataObj.getUniqueProp();
					// A float parent value passes its UniqueProp, and with it the unit, to the
					// child, and the property is marked as category 33.
					property.getData().setUniqueProp(parentUniqueProp);
					if (parentUniqueProp == null)
					{
						property.getData().setUniqueProp(new UniqueProp());
					}
					property.getData().getUniqueProp().setCategory(DataType.PARENTAL_INPUT_CATEGORY);
					// No old enum text to remember, so save 'null'.
					parentalInputMods.put(property.getId(), null);
				}
			}
		}
	}

	/**
	 * Reads the parental input property of the given item.
	 * 
	 * @param refStr
	 * @return the data object for the read property
	 */
	private Data readParentalInputProp(String refStr)
	{		
		ReadPropertiesDirectable rpAction = (ReadPropertiesDirectable)MetasysComponentFactory.instance().createReadPropertiesDirectable();
		// This requires that setParentalInputProperty has already been given a property. The read
		// targets the parent reference, not the item itself.
		rpAction.setSingleObjectAttr(refStr, parentalInputProp.getId());
		rpAction.readTheAttributes();

		// Index 0 is the single object requested above, so a property missing from the read gives
		// null.
		com.rennovio.domain.getview.Property prop = rpAction.getReturnedProperty(0, parentalInputProp.getId());
		if(prop == null)
			return null; 

		return prop.getData();
	}

	/**
	 * Sets the property that supplies the parental input values.
	 * 
	 * @param prop
	 */
	public void setParentalInputProperty(Property prop)
	{
		if(prop == null)
			return;
		
		Property old = parentalInputProp;
		parentalInputProp = prop;

		// Nothing is rebuilt until an item is loaded. The tabs are rebuilt only when the parental
		// input property id actually changes.
		if ((currentItem != null) && (!currentItem.equals("")))
		{
			if (old == null || old.getId().intValue() != parentalInputProp.getId().intValue())
			{
				// Apply Parental Input settings to the Wizard immediately.
				ViewData viewList = getAllViews();
				if (viewList == null)
					return;
				viewList = handleParentalInputCategory(viewList, currentItem);
				setViewData(viewList);
			}
		}
	}

	/**
	 * Helper method used to mark properties that were changed by the wizard after an initial read was done
	 * 
	 * @param propId 	- id of modified property
	 */
	public void setPropertyModified(Integer propId) {
		if(propId == null)
			return;
		
		// Initialize the list of changeable property ids
		if (modifiedPropertyIds == null)
			modifiedPropertyIds = new ArrayList<Integer>();
		
		// Duplicate ids are kept, and marking an id more than once has the same effect as marking
		// it once.
		modifiedPropertyIds.add(propId);		
	}
	
	/**
	 * Clears the ids of the properties marked as modified.
	 */
	public void clearModifiedPropertyIds() {
		if (modifiedPropertyIds != null)
			modifiedPropertyIds.clear();
	}

	/**
	 * Retrieves views from each active tab in the viewer as a single single view
	 *  
	 * @return
	*/
	public ViewData getAllViews()
	{
		int totalTabs = theTabViewer.getTabCount();
		if(totalTabs==0)
			return null;
		
		//Initialize the return value 
		Vector<com.rennovio.domain.getview.View> viewList = new Vector<com.rennovio.domain.getview.View>(totalTabs);

		//Go though each tab and retrieve the view associated with them
		for(int currentTabIndex = 0;currentTabIndex<totalTabs;currentTabIndex++)
		{
			WizardViewerModel model = getWizardViewerModelAtIdx(currentTabIndex);
			if(model!=null)
				viewList.add(model.getView());
		}

		// Create an Object.
		com.rennovio.domain.getview.Object tmpObj = new com.rennovio.domain.getview.Object();
		tmpObj.setView(viewList);
		
		// Return to the ViewData.
		ViewData viewData = new ViewData();
		viewData.setObject(tmpObj);

		return viewData;
	}

	/**
	 * Update Nav Tree Items 
	 * 
	 * @param updatedNodeItems
	 */
	public void updateItems(ArrayList<NavNode> updatedNodeItems)
	{
		int numTabs = theTabViewer.getTabCount();
		WizardViewerModel model = null;

		for (int i=0; i < numTabs; i++)
		{
			model = getWizardViewerModelAtIdx(i);
			if (model instanceof WizardTrendStudyViewModel)
			{
				((WizardTrendStudyViewModel)model).setNavNodeItems(updatedNodeItems);
				((WizardTrendStudyView) getWizardViewAtIdx(i)).setModel((WizardTrendStudyViewModel)model);
			}
		}
	}
	
	/**
	 * Returns the items in the view.
	 * 
	 * @return ValueList
	 */
	public ValueList getItems()
	{
		int numTabs = theTabViewer.getTabCount();
		WizardViewerModel model = null;

		for (int i=0; i < numTabs; i++)
		{
			model = getWizardViewerModelAtIdx(i);
			if (model instanceof WizardTrendStudyViewModel)
			{
				// The first trend study model found decides the result. A null item list returns
				// null.
				return ((WizardTrendStudyViewModel)model).getTrendStudyItemList() == null ? null : ((WizardTrendStudyViewModel)model).getTrendStudyItemList().getValueList();
			}
		}

		return null;
	}
	
	/**
	 * @see com.rennovio.framework.ui.IDisposable#cleanUp()
	 */
	public void cleanUp()
	{
		// Clean up all child views.
		WizardView wiz = null;
		for (int i = 0; i < theTabViewer.getTabCount(); i++)
		{
			wiz = getWizardViewAtIdx(i);
			if (wiz != null && wiz instanceof GenericObjectView)
			{
				((GenericObjectView) wiz).cleanUp();
				wiz = null;
			}
		}
		
		// After cleanUp the tab pane is gone, so any later call that uses the tabs fails. The page
		// must not be reused.
		theTabViewer = null;
		
		if (header != null)
		{
			header.cleanUp();
			header = null;
		}
		
		borderLayout1 = null;

		currentItem = null;
		currentClassVersion = null;
		userName = null;

		if (overrides != null)
		{
			overrides.clear();
			overrides = null;
		}
		
		parentalInputProp = null;
		parentalInputMods = null;
		modifiedPropertyIds = null;
		convertedPropertyIds = null;
		
		this.removeAll();
	}
}
