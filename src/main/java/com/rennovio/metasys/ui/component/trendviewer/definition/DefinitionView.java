package com.rennovio.metasys.ui.component.trendviewer.definition;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.getview.ViewData;
import com.rennovio.domain.type.BooleanDataType;
import com.rennovio.domain.type.DateDataType;
import com.rennovio.domain.type.EnumDataType;
import com.rennovio.domain.type.TimeDataType;
import com.rennovio.domain.type.ULongDataType;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.Option;
import com.rennovio.framework.ui.component.DefaultViewDefinition;
import com.rennovio.framework.ui.component.EditModePanel;
import com.rennovio.framework.ui.component.GenericObjectView;
import com.rennovio.framework.ui.component.ModelReplacedListener;
import com.rennovio.framework.ui.component.ViewDefinition;
import com.rennovio.framework.ui.component.event.ViewEnterEditModeEvent;
import com.rennovio.framework.ui.component.event.ViewExitEditModeEvent;
import com.rennovio.framework.ui.component.eventlistener.ViewEnterEditModeListener;
import com.rennovio.framework.ui.component.eventlistener.ViewExitEditModeListener;
import com.rennovio.framework.ui.component.gov.GOVModel;
import com.rennovio.framework.util.DateUtil;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.AttributeUtils;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.gov.MetasysGOVModel;
import com.rennovio.metasys.ui.component.trendviewer.TimeStampUtils;
import com.rennovio.metasys.ui.component.trendviewer.TrendActionController;
import com.rennovio.metasys.ui.component.trendviewer.TrendItem;
import com.rennovio.metasys.ui.component.trendviewer.TrendItemsModel;
import com.rennovio.metasys.ui.component.trendviewer.TrendItemsModelReplacementListener;
import com.rennovio.metasys.ui.component.trendviewer.TrendLayoutUtils;
import com.rennovio.metasys.ui.component.trendviewer.TrendSubViewBase;
import com.rennovio.metasys.ui.component.trendviewer.TrendViewer;
import com.rennovio.metasys.ui.component.trendviewer.adhoc.AdHocDefViewBuilder;
import com.rennovio.metasys.ui.component.trendviewer.chart.ChartOptions;
import com.rennovio.metasys.ui.component.trendviewer.legend.TrendLegend;
import com.rennovio.metasys.ui.component.trendviewer.study.TrendStudyCancelHandler;
import com.rennovio.metasys.ui.component.trendviewer.study.TrendStudyEditHandler;
import com.rennovio.metasys.ui.component.trendviewer.study.TrendStudyGOVModel;
import com.rennovio.metasys.ui.component.trendviewer.study.TrendStudySaveHandler;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Date;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Provides definition for trends.
 */
public class DefinitionView extends TrendSubViewBase implements
		ChangeListener, ViewEnterEditModeListener, ViewExitEditModeListener,
		ModelReplacedListener {
	private static Logger logger = LogManager.getLogger(DefinitionView.class);

	// View IDs requested from the getView web service
	private static final int FOCUS_VIEW_ID = 23;

	private static final int CONFIG_VIEW_ID = 27;

	private GenericObjectView theGOV = null;

	private MetasysGOVModel theGOVModel = null;

	private TrendLegend theLegend = null;

	private JButton addButton = new JButton();

	private JButton removeButton = new JButton();

	private Action updateAction = null;

	// 1 = trend log, 2 = trend study, 3 = ad hoc
	private int mode = -1;

	private String reference = null;

	private int viewId = -1;

	private int category = 5;

	private String invalidMsg = "";

	// Save handler
	private TrendStudySaveHandler saveHandler = null;

	private TrendItemsModelReplacementListener theReplacementListener = null;

	private TrendViewer parentTrendViewer;

	private boolean isBACnetSite;

	/**
	 * Creates the definition view for the given mode.
	 */
	public DefinitionView(int mode, String reference, int viewId,
			TrendActionController actionController,
			JPanel theChangePanel, TrendViewer parentTrendViewer,
			MouseInputAdapter trendDisplayHandler,
			int category, boolean delayLoadingGOV) {
		super();

		this.category = category;
		this.mode = mode;
		this.reference = reference;
		this.viewId = viewId;
		this.parentTrendViewer = parentTrendViewer;

		this.theReplacementListener = parentTrendViewer;

		this.setViewChangePanel(theChangePanel);

		// Actions: 1 = add, 2 = remove, 3 = update
		addButton.setAction(actionController.getAction(1));
		removeButton.setAction(actionController.getAction(2));
		updateAction = actionController.getAction(3);

		Dimension d = new Dimension(20, 20);
		addButton.setPreferredSize(d);
		removeButton.setPreferredSize(d);

		// Create subviews
		if (this.mode == 2 || this.mode == 3) {
			theLegend = new TrendLegend(mode,
					TrendViewer.getViewLabelDefinition(), this,
					trendDisplayHandler, this.parentTrendViewer);
		}

		// Edit mode must be set before configureGOV, which hands editMode to the GOV, to the view
		// request and to the new model; mode 3 therefore builds its GOV already editable.
		manageEditModeOnStartup();

		// Configure the GOV
		configureGOV(delayLoadingGOV);

		// isBACnetSite is read before manageMode, which uses it in mode 1.
		isBACnetSite = AttributeUtils.getBoolean(FrameworkProperties
				.getSiteFQR(), 32577);

		// manageMode dereferences theGOV, so it has to run after configureGOV has created it.
		manageMode();

		// Add the items to the panel
		this.setLayout(new BorderLayout());
		this.add(TrendLayoutUtils.layoutDefPanel(this.mode, theGOV, theLegend,
				addButton, removeButton), BorderLayout.CENTER);

		if (!MetasysProperties.serviceModeIsConfig()) {
			this.add(this.viewChangePanel, BorderLayout.NORTH);
		}


		implementSecurityPolicy();
	}

	@Override
	public void prepareForHide() {
		// CPM polling is suspended while the view is hidden and resumed when it is shown; it does
		// nothing until a model exists.
		if (theGOVModel != null) {
			theGOVModel.suspendCPMPolling();
		}
	}

	@Override
	public void prepareForShow() {
		if (theGOVModel != null) {
			theGOVModel.resumeCPMPolling();
		}
	}

	@Override
	public boolean prepareForDelete() {
		// Teardown releases the model first, then detaches every GOV listener so nothing calls
		// back into this view, then drops the references. The view is unusable afterwards.
		if (theGOVModel != null) {
			theGOVModel.prepareForDelete();
			theGOVModel = null;
		}
		if (theGOV != null) {
			EditModePanel editModePanel = theGOV.getEditModePanel();
			editModePanel.removeSaveActionListeners();
			editModePanel.removeCancelActionListeners();
			editModePanel.removeEditActionListeners();
			theGOV.removeModelReplacedListener(this);
			theGOV.removeViewEnterEditModeListener(this);
			theGOV.removeViewExitEditModeListener(this);

			theGOV.prepareForDelete();
			theGOV = null;
		}
		if (theLegend != null) {
			theLegend.prepareForDelete();
			theLegend = null;
		}
		addButton = null;
		removeButton = null;
		updateAction = null;
		mode = -1;
		reference = null;
		viewId = -1;
		invalidMsg = null;
		saveHandler = null;

		theReplacementListener = null;

		theItemsModel = null;

		this.removeAll();

		return true;
	}

	/**
	 * Hides the view selector buttons.
	 */
	public void hideViewSelectorButtons() {
		viewChangePanel.setVisible(false);
	}

	/**
	 * Sets up the edit mode flags to desired setting at startup.
	 */
	private void manageEditModeOnStartup() {
		switch (mode) {
		case 1:
			setEditMode(false);
			break;
		case 2:
			setEditMode(false);
			break;
		case 3:
			setEditMode(true);
			break;
		}
	}

	/**
	 * Manages the panel elements based on the mode.
	 */
	private void manageMode() {

		boolean showBAOptions = false;
		switch (mode) {
		case 1:
			showBAOptions = isBACnetSite || theGOV.isShowBAOptions();
			break;
		case 3:
			theGOV.hideEditButtons();
			if (viewChangePanel != null) {
				// Enable the view selector buttons
				int numComponents = viewChangePanel.getComponentCount();
				for (int i = 0; i < numComponents; i++) {
					Component nextComp = viewChangePanel.getComponent(i);
					nextComp.setEnabled(true);
				}
			}
			break;
		case 2:
			break;
		}

		if (MetasysProperties.serviceModeIsConfig()) {
			theGOV.setShowBAOptions(showBAOptions);
		}

	}

	/**
	 * Sets the edit mode.
	 * 
	 * @param editing
	 *            boolean flag.
	 */
	@Override
	public void setEditMode(boolean editing) {
		// Set the GOV
		if (theGOV != null) {
			theGOV.setEditMode(editing);
		}

		// Set the buttons
		if (viewChangePanel != null) {
			int numComponents = viewChangePanel.getComponentCount();
			for (int i = 0; i < numComponents; i++) {
				Component nextComp = viewChangePanel.getComponent(i);
				// The view selector buttons are disabled while editing, so the user cannot switch
				// sub-views in the middle of an edit.
				nextComp.setEnabled(!editing);
			}
		}

		// Set the legend
		if (mode == 2 || mode == 3) {
			theLegend.setEditMode(editing);
		}

		// Handle View selection
		super.setEditMode(editing);

		handleButtonEnablement();
	}

	/**
	 * Returns the GenericObjectView.
	 * 
	 * @return GenericObjectView
	 */
	public GenericObjectView getGOV() {
		return theGOV;
	}

	/**
	 * Configures the GOV.
	 * 
	 * @param delayLoadingGOV
	 */

	private void configureGOV(boolean delayLoadingGOV) {

		// Get the GOV for the view
		if (mode == 2) {
			theGOV = (GenericObjectView) MetasysComponentFactory.instance()
					.createExtendedGenericObjectView(reference, viewId,
							editMode, category);
		} else {
			ViewDefinition viewDef = new DefaultViewDefinition(reference);
			viewDef.setCategoryId(category);
			theGOV = (GenericObjectView) MetasysComponentFactory.instance()
					.createGenericObjectView(viewDef);
		}

		// Add the gov as a model replaced listener
		theGOV.addModelReplacedListener(this);

		theGOV.setConfigMode(false);
		theGOV.setEditMode(editMode);
		theGOV.setViewEditable(editable);
		theGOV.addViewEnterEditModeListener(this);
		theGOV.addViewExitEditModeListener(this);
		// Create and set the model
		createGOVModel(delayLoadingGOV);

		// Set up the save listener for the GOV
		setupGOVSaveCancelListeners();

	}

	/**
	 * Security Policy Implementation
	 */

	private void implementSecurityPolicy() {
		// Permission checks apply only when an authorization record exists and the category is
		// positive; otherwise the GOV's default button and view state is kept.
		if (MetasysProperties.userAuthorizationRecord != null
				&& this.category > 0) {
			if (MetasysProperties.userAuthorizationRecord
					.getPermissionForAction(category, 70004)) {
				theGOV.getEditModePanel().enableEditButton();
			} else {
				theGOV.getEditModePanel().disableEditButton();
			}

			if (MetasysProperties.userAuthorizationRecord
					.getPermissionForAction(category, 70001)) {
				theGOV.enableAdvancedView();
			} else {
				theGOV.disableAdvancedView();
			}
		}
	}

	/**
	 * Sets the current view enabled state, edit button enumerations are
	 * impacted. (non-Javadoc)
	 * 
	 * @see com.rennovio.metasys.ui.component.trendviewer.TrendSubViewBase#setEditable(boolean)
	 */
	@Override
	public void setEditable(boolean val) {
		// A user without edit permission for this category cannot have editability changed at all,
		// so an allowed or denied state stays as set by implementSecurityPolicy.
		if (MetasysProperties.userAuthorizationRecord != null
				&& this.category > 0) {
			if (!MetasysProperties.userAuthorizationRecord
					.getPermissionForAction(category, 70004)) {
				return;
			}
		}
		super.setEditable(val);
		if (theGOV != null) {
			if (val) {
				theGOV.getEditModePanel().enableEditButton();
			} else {
				theGOV.getEditModePanel().disableEditButton();
			}
		}
		// Making the view non-editable also forces it out of edit mode.
		if (!val) {
			this.setEditMode(false);
		}
	}

	/**
	 * Implementation of the modelReplaced method in capturing trend definition
	 * for studies. (non-Javadoc)
	 * 
	 * @see com.rennovio.framework.ui.component.ModelReplacedListener#modelReplaced(com.rennovio.framework.ui.component.gov.GOVModel,
	 *      com.rennovio.framework.ui.component.gov.GOVModel)
	 */
	public void modelReplaced(GOVModel modelToBeReplaced,
			GOVModel incomingReplacementModel) {
		// A null old model with the model this view already holds means the view set its own
		// model, so nothing is rebound.
		if (modelToBeReplaced == null && incomingReplacementModel == theGOVModel) {
			return;
		}

		// Only a MetasysGOVModel is adopted. Any other replacement leaves theGOVModel pointing at
		// the old model, so the getters and setters below keep reading stale data.
		if (incomingReplacementModel instanceof MetasysGOVModel) {
			this.theGOVModel = (MetasysGOVModel) incomingReplacementModel;
			// A replacement model gets its own table listener so that edits still switch the chart
			// back to auto range.
			addModelListener();

		} else {
			logger
					.error("Invalid GOVModel - non MetasysGOVModel. Values will be out-of-sync.");
		}
	}

	/**
	 * Creates the model and sets it in the GOV.
	 */
	private void createGOVModel(boolean configureLater) {
		// Create the model and take initial snapshot
		switch (mode) {
		case 1:
		case 2:
			// With configureLater set, no view is requested now and theGOVModel stays null until a
			// model is supplied later.
			if (!configureLater) {
				callGetViewWS();
			}
			break;
		case 3:
			// Build the view
			View adHoSView = AdHocDefViewBuilder.buildView();
			createGOVModelFromView(adHoSView);
			break;
		default:
			logger.error("Invalid Mode: " + mode);
			break;
		}
	}

	/**
	 * Create the GOV model from a View
	 * 
	 * @param passedView
	 *            The view
	 */
	private void createGOVModelFromView(View passedView) {
		// Trend study mode needs TrendStudyGOVModel because setItemsModel and the study item list
		// cast to it.
		if (mode == 2) {
			theGOVModel = new TrendStudyGOVModel();
		} else {
			theGOVModel = new MetasysGOVModel();
		}

		theGOVModel.setConfiguring(false);
		theGOVModel.setEditMode(editMode);
		theGOVModel.setReference(reference);
		theGOVModel.setViewData(passedView);

		addModelListener();

		// Set the model
		theGOV.setModel(theGOVModel);

		// Set the trend item model explicitly for trend study mode
		if (mode == 2 && theReplacementListener != null) {
			TrendItemsModel currItemModel = ((TrendStudyGOVModel) theGOVModel)
					.getTrendStudyItemList();
			// The items model is handed to the replacement listener on the Swing event queue,
			// after the current event has finished and the constructor has returned, rather than
			// during model creation.
			Runnable runnable = new ModelReplacementThread(currItemModel);
			SwingUtilities.invokeLater(runnable);
		}
	}

	/**
	 * Sets the data model.
	 * 
	 * @param theModel
	 *            TrendItemsModel
	 */
	@Override
	public void setItemsModel(TrendItemsModel theModel) {
		super.setItemsModel(theModel);

		if (theLegend != null) {
			theLegend.setItemsModel(theModel, mode);
		}

		// saveHandler is given theItemsModel, the value the superclass has just stored, so it
		// matches the legend.
		if (saveHandler != null) {
			saveHandler.setItemsModel(theItemsModel);
		}

		if (theGOVModel instanceof TrendStudyGOVModel) {
			TrendStudyGOVModel tModel = (TrendStudyGOVModel) theGOVModel;
			tModel.setExternalChangedTrendItems(theModel);
		}

		handleButtonEnablement();
	}

	/**
	 * Manages the enablement of the buttons.
	 */
	private void handleButtonEnablement() {
		if (theItemsModel == null) {
			addButton.setEnabled(false);
			removeButton.setEnabled(false);
			return;
		}

		// Manage the "Add" button based on the number of points and the maximum
		// allowed
		int currentNumItems = theItemsModel.getAllItems().size();
		// Add is allowed only while editing and only while the item count is below the configured
		// maximum. At the maximum, for example 10 items with a limit of 10, it is disabled.
		if (currentNumItems < MetasysProperties.maxTrendItems) {
			addButton.setEnabled(editMode);
		} else {
			addButton.setEnabled(false);
		}

		// Manage the "Remove" button based on the selection
		if (theLegend != null) {
			boolean selection = theLegend.isSelection();
			if (selection) {
				removeButton.setEnabled(editMode);
			} else {
				removeButton.setEnabled(false);
			}
		}
	}

	/**
	 * Runs thru possible actions that must be done when a removed view becomes
	 * the focus.
	 */
	@Override
	public void setThisSubViewCurrent() {

		// Reset the legend based on model changes
		if (mode == 2 || mode == 3) {
			// Setting the same items model again refreshes the legend and the button states after
			// changes made while this sub-view was hidden.
			setItemsModel(theItemsModel);
		}

	}

	//***************************************************************************************
	//
	//                                Handle web services
	//	
	//***************************************************************************************

	/**
	 * Calls getView web service.
	 */
	private void callGetViewWS() {

		View theView = null;

		try {

			// Set the default view ID
			int viewIdToCall = viewId;

			// Mode 1 ignores the supplied viewId and asks for the focus view, or the config view
			// when the service runs in config mode.
			if (mode == 1) {
				viewIdToCall = FOCUS_VIEW_ID;

				// Fetch the trend log in config
				if (MetasysProperties.serviceModeIsConfig()) {
					viewIdToCall = CONFIG_VIEW_ID;
				}
			}

			// Set the GOV ID
			theGOV.setViewId(viewIdToCall);

			// Make the call
			ViewData viewData = ItemMonitoringAndCommandingWS.getView(
					reference, viewIdToCall, editMode);

			if (viewData == null) {
				logger.debug("Error reading object view.");
				return;
			}
			// Check the error code
			if (viewData.getError() == null || viewData.getError().getCode() == null
					|| viewData.getError().getCode().intValue() == 0) {
				// Check the call returned
				if (viewData.getObject() == null || viewData.getObject()
						.getView() == null
						|| viewData.getObject().getView().size() != 1) {
					logger.debug("Error reading object view - null object or views.");
					return;
				}

				// Create the model
				theView = (View) viewData.getObject().getView().toArray()[0];

				// Create the GOV model
				createGOVModelFromView(theView);

				// Save the class ID
				int classId = viewData.getObject().getClassId();
				theGOV.setClassId(classId);

			} else {
				int errorCode = viewData.getError().getCode().intValue();
				// Log the error
				logger.error("Error reading object view: "
						+ errorCode
						+ WizardUtil.getEnumString(DictionaryUtil.ERROR_CODE_NAMES, errorCode));
			}

		} catch (Exception e) {
			logger.error("Failed to load GOVModel: ", e);
		}

	}

	//***************************************************************************************
	//
	//                                Handle ChangeListener
	//
	//***************************************************************************************

	@Override
	public void stateChanged(ChangeEvent e) {
		handleButtonEnablement();
	}

	public void viewEnterEditMode(ViewEnterEditModeEvent enterEditModeEvent) {
		DefinitionView.this.setEditMode(true);
	}

	public void viewExitEditMode(ViewExitEditModeEvent exitEditModeEvent) {
		DefinitionView.this.setEditMode(false);
	}

	//***************************************************************************************
	//
	//           Handle edits from the GOV and insure that the values are valid
	//
	//***************************************************************************************

	/**
	 * Determines if the input fields in the model are valid.
	 * 
	 * @return boolean flag.
	 */
	@Override
	public boolean isFieldsValid() {
		if (theGOVModel == null) {
			return true;
		}

		// Check for invalid data
		String[] invalidNames = theGOVModel
				.getWritableConfigurableInvalidFieldNames();
		// Invalid field names are listed one per line after the heading, with no trailing newline
		// after the last name.
		if (invalidNames != null && invalidNames.length > 0) {
			StringBuffer invalidDlgStr = new StringBuffer();
			invalidDlgStr
					.append(LangStringResources.getString("gov.invaliddialog")
							+ "\n");
			for (int i = 0; i < invalidNames.length; i++) {
				invalidDlgStr.append(invalidNames[i]);
				if (i != (invalidNames.length - 1)) {
					invalidDlgStr.append('\n');
				}
			}
			// invalidMsg stays set until showInvalidMsg reports it and then clears it back to the
			// empty string.
			invalidMsg = invalidDlgStr.toString();
			return false;
		}

		// Verify the fields are within acceptable ranges
		DataType startTimeDT = theGOVModel.getPropertyData(142);
		DataType endTimeDT = theGOVModel.getPropertyData(2548);
		DataType startDateDT = theGOVModel.getPropertyData(3063);
		DataType endDateDT = theGOVModel.getPropertyData(2535);

		// If a date or time is missing, there is nothing to compare
		if (startDateDT == null || startTimeDT == null || endTimeDT == null
				|| endDateDT == null) {
			return true;
		}

		String startString = TimeStampUtils.calcDateString(startDateDT, startTimeDT);
		String endString = TimeStampUtils.calcDateString(endDateDT, endTimeDT);

		// Compare as dates
		Date startDate = DateUtil.stringToDate(startString);
		Date endDate = DateUtil.stringToDate(endString);

		// The difference is in milliseconds and minTime is one minute, so an end time less than 60
		// seconds after the start fails. For example, 10:00:00 to 10:00:30 gives 30000 and is
		// rejected.
		long diffTime = (endDate.getTime() - startDate.getTime());
		long minTime = 60000;

		// If start date is after end date, invalid
		if (startDate.after(endDate)) {
			if (startDateDT.getFormatedData().equals(endDateDT.getFormatedData())) {
				invalidMsg = LangStringResources.
						getString("trendviewer.rangedlg.maxmindifference");
			} else {
				invalidMsg = LangStringResources.getString("TrendStudyDateError");
			}
			return false;
			// If a minimum time hasn't been met, invalid
		} else if (diffTime < minTime) {
			invalidMsg = LangStringResources.
					getString("trendviewer.rangedlg.maxmindifference");
			return false;
		}

		return true;
	}

	/**
	 * Shows an invalid msg dialog if necessary.
	 */
	@Override
	public void showInvalidMsg() {
		WizardUtil.displayErrorBox(this, invalidMsg);
		invalidMsg = "";
	}

	/**
	 * Gets the selected trend items.
	 * 
	 * @return Array of TrendItems.
	 */
	@Override
	public TrendItem[] getSelectedTrendItems() {
		if (theLegend == null) {
			return null;
		}

		return theLegend.getSelectedItems();
	}

	/**
	 * Sets the selected trend items.
	 * 
	 * @param selMems
	 *            TrendItem[] currently selected items.
	 */
	@Override
	public void setSelectedTrendItems(TrendItem[] selMems) {
		// Set the selected items in the legend
		if (theLegend != null) {
			theLegend.setSelectedItems(selMems);
		}
	}

	// Sets up the save listener
	private void setupGOVSaveCancelListeners() {
		EditModePanel editModePanel = theGOV.getEditModePanel();

		// Existing listeners are removed first so that the panel has exactly one save, cancel and
		// edit handler each.
		editModePanel.removeSaveActionListeners();
		editModePanel.removeCancelActionListeners();
		editModePanel.removeEditActionListeners();

		// The save handler receives the items model as it is now, which may be null; setItemsModel
		// passes later models on to it.
		saveHandler = new TrendStudySaveHandler(theGOV, theItemsModel, mode,
				updateAction);
		editModePanel.addSaveActionListener(saveHandler);

		TrendStudyCancelHandler cancelHandler = new TrendStudyCancelHandler(
				theGOV, theReplacementListener);
		editModePanel.addCancelActionListener(cancelHandler);

		TrendStudyEditHandler editHandler = new TrendStudyEditHandler(theGOV);
		editModePanel.addEditActionListener(editHandler);
	}

	/**
	 * Set all portions of the view to deselected.
	 */
	@Override
	public void unselect() {
		super.unselect();
		if (theLegend != null) {
			theLegend.unselect();
		}
		
		if (mode == 3) {
			// Ad hoc mode copies edited GOV values into the chart options when the view loses
			// focus, round-tripping them through getChartOptions and setChartOptions.
			if ((theGOVModel.getModifiedData() != null)) {
				ChartOptions co = theItemsModel.getChartOptions();
				co = getChartOptions(co);
				setChartOptions(co);
			}
		}
		
		theGOV.unselect();
	}

	/**
	 * Set all portions of the view to selected.
	 */
	@Override
	public void activate() {
		
		super.activate();
		
		if (theLegend != null) {
			theLegend.activate();
		}
		theGOV.parentActivated();
	}

	/**
	 * Gets the start time.
	 * 
	 * @return String start time.
	 */
	public String getStartTime() {
		if (theGOVModel instanceof TrendStudyGOVModel) {
			TrendStudyGOVModel tsmodel = (TrendStudyGOVModel) theGOVModel;
			return tsmodel.getTrendRangeDateTime("Start");
		}

		DataType startDateDT = theGOVModel.getPropertyData(3063);
		if (startDateDT == null) {
			return "";
		}
		DataType startTimeDT = theGOVModel.getPropertyData(142);
		if (startTimeDT == null) {
			return "";
		}

		return TimeStampUtils.calcDateString(startDateDT, startTimeDT);
	}

	/**
	 * Gets the end time.
	 * 
	 * @return String end time.
	 */
	public String getEndTime() {
		if (theGOVModel instanceof TrendStudyGOVModel) {
			TrendStudyGOVModel tsmodel = (TrendStudyGOVModel) theGOVModel;
			return tsmodel.getTrendRangeDateTime("End");
		}

		DataType endDateDT = theGOVModel.getPropertyData(2535);
		if (endDateDT == null) {
			return "";
		}
		DataType endTimeDT = theGOVModel.getPropertyData(2548);
		if (endTimeDT == null) {
			return "";
		}

		return TimeStampUtils.calcDateString(endDateDT, endTimeDT);
	}

	/**
	 * Sets the start time.
	 * 
	 * @param startTime String start time.
	 */
	public void setStartTime(String startTime) {
		DataType startDateDT = theGOVModel.getPropertyData(3063);
		if (startDateDT == null) {
			return;
		}
		DataType startTimeDT = theGOVModel.getPropertyData(142);
		if (startTimeDT == null) {
			return;
		}

		// The start time is defaulted to the initial value.
		TimeStampUtils
				.setTimeStamp(startTime, startDateDT, startTimeDT, true);
		// Ad hoc mode makes the new value the default and clears the modified flag, so applying
		// chart options does not count as a user edit.
		if (mode == 3) {
			((DateDataType) startDateDT).setDefaultData(startDateDT
					.getData());
			((TimeDataType) startTimeDT).setDefaultData(startTimeDT
					.getData());
			startDateDT.setModified(false);
			startTimeDT.setModified(false);
		}
	}

	/**
	 * Sets the end time.
	 * 
	 * @param endTime String end time.
	 */
	public void setEndTime(String endTime) {
		DataType endDateDT = theGOVModel.getPropertyData(2535);
		if (endDateDT == null) {
			return;
		}
		DataType endTimeDT = theGOVModel.getPropertyData(2548);
		if (endTimeDT == null) {
			return;
		}

		// The end time is defaulted to the initial value.
		TimeStampUtils.setTimeStamp(endTime, endDateDT, endTimeDT, false);
		// As with the start time, ad hoc mode resets the default and the modified flag.
		if (mode == 3) {
			((DateDataType) endDateDT).setDefaultData(endDateDT
					.getData());
			((TimeDataType) endTimeDT).setDefaultData(endTimeDT
					.getData());
			endDateDT.setModified(false);
			endTimeDT.setModified(false);
		}
	}

	/**
	 * Gets the refresh delay from the model.
	 * 
	 * @return long refresh delay.
	 */
	public long getRefreshDelay() {
		return getRefreshDelay(theGOVModel);
	}

	/**
	 * Gets the refresh delay from the model.
	 * 
	 * @return long refresh delay.
	 */
	private long getRefreshDelay(GOVModel theModel) {
		// Without a MetasysGOVModel, or without the delay property and its value, the delay is 0,
		// which the error text says disables refresh.
		if (theModel instanceof MetasysGOVModel == false) {
			logger.error("Invalid Model - refresh will be disabled.");
			return 0;
		}

		MetasysGOVModel govModel = (MetasysGOVModel) theModel;
		DataType refreshDelayDT = govModel.getPropertyData(2533);
		if (refreshDelayDT == null) {
			// Cannot monitor combo for refresh delay
			return 0;
		}
		Data refreshDelayData = (Data) refreshDelayDT.getDomainObject();
		if (refreshDelayData == null
				|| refreshDelayData.getUnsignedLong() == null
				|| refreshDelayData.getUnsignedLong().getValue() == null) {
			// Cannot monitor combo for refresh delay
			return 0;
		}

		return refreshDelayData.getUnsignedLong().getValue().longValue();
	}

	/**
	 * Sets the chart options.
	 * 
	 * @param opt
	 *            ChartOptions to be set.
	 */
	public void setChartOptions(ChartOptions opt) {
		// Chart options can be written back only in ad hoc mode; any other mode throws.
		if (mode != 3) {
			throw new UnsupportedOperationException();
		}

		setIntPropValueToEnum(2546, opt.chartType);
		setBoolPropValue(2543, opt.stackedAxisOptions);
		setIntPropValueToEnum(661, opt.displayPrecision);
		setULongPropValue(2533, opt.refreshRate);
		setStartTime(opt.startTime);
		setEndTime(opt.endTime);
	}

	/**
	 * Gets the chart options.
	 * 
	 * @return ChartOptions stores the current chart options.
	 */
	public ChartOptions getChartOptions(ChartOptions currOpt) {
		// The result is a clone, so the caller's options object is never changed here. Without a
		// GOV model, the clone is returned unchanged.
		ChartOptions opt = (ChartOptions) currOpt.clone();

		if (theGOVModel == null) {
			return opt;
		}

		opt.chartType = getIntPropValueFromEnum(2546, opt.chartType);
		opt.stackedAxisOptions = getBoolPropValue(2543,
				opt.stackedAxisOptions);
		opt.displayPrecision = getIntPropValueFromEnum(661,
				opt.displayPrecision);
		opt.refreshRate = getULongPropValue(2533, opt.refreshRate);
		opt.startTime = getStartTime();
		opt.endTime = getEndTime();

		return opt;
	}

	/**
	 * Sets the unsigned long property based on descriptor.
	 * 
	 * @param descriptor
	 *            int property descriptor value.
	 * @param val
	 *            int value to set.
	 */
	private void setULongPropValue(int descriptor, int val) {
		DataType pdt = theGOVModel.getPropertyData(descriptor);
		if (pdt != null) {
			Data fieldData = (Data) pdt.getDomainObject();
			if (fieldData != null && fieldData.getUnsignedLong() != null) {
				// refreshRate is an int widened to Long. When the field has no unsigned-long data,
				// only the modified flag is cleared.
				fieldData.getUnsignedLong().setValue(new Long(val));
				((ULongDataType) pdt).setDefaultData(pdt.getData());
			}
			pdt.setModified(false);
		}
	}

	/**
	 * Sets the boolean property based on descriptor.
	 * 
	 * @param descriptor
	 *            int flag descriptor value.
	 * @param val
	 *            boolean value to set.
	 */
	private void setBoolPropValue(int descriptor, boolean val) {
		DataType pdt = theGOVModel.getPropertyData(descriptor);
		if (pdt != null) {

			Option opt;
			try {
				if (val) {
					opt = new Option(LangStringResources.getString("true"), Boolean.valueOf(true));
					// Only a failed write of true is logged; a failed write of false passes
					// silently.
					if (!pdt.setData(opt)) {
						logger.error("Failed to set datatype value.");
					}
				} else {
					opt = new Option(LangStringResources.getString("false"),
							Boolean.valueOf(false));
					pdt.setData(opt);
				}
				((BooleanDataType) pdt).setDefaultData(pdt.getData());
			} catch (Exception e) {
				logger.error("Invalid Value - non-boolean", e);
			}

			pdt.setModified(false);
		}
	}

	/**
	 * Sets the Enum (as int property) based on descriptor.
	 * 
	 * @param descriptor
	 *            int flag descriptor value.
	 * @param val
	 *            int value to set.
	 */
	private void setIntPropValueToEnum(int descriptor, int val) {
		// Get the data type
		DataType pdt = theGOVModel.getPropertyData(descriptor);
		if (pdt != null) {
			String valStr = Integer.toString(val);
			Data fieldData = (Data) pdt.getDomainObject();
			if (fieldData != null && fieldData.getEnum() != null) {
				fieldData.getEnum().setContent(valStr);
				((EnumDataType) pdt).setDefaultData(valStr);
			}

			pdt.setModified(false);
		}
	}

	/**
	 * Gets the property of type boolean based on descriptor.
	 * 
	 * @param descriptor
	 *            int flag descriptor value.
	 * @param defVal
	 *            boolean default value.
	 * @return boolean value.
	 */
	private boolean getBoolPropValue(int descriptor, boolean defVal) {
		boolean val = defVal;
		DataType pdt = theGOVModel.getPropertyData(descriptor);
		if (pdt != null) {
			String valStr = pdt.getData();
			if (valStr != null && valStr.length() > 0) {
				try {

					// The stored text is compared with the localized word for true, so any other
					// non-empty text reads as false.
					if (pdt.getData().equals(LangStringResources.getString("true"))) {
						val = true;
					} else {
						val = false;
					}
				} catch (Exception e) {
					logger.error("Invalid Value - non-boolean", e);
				}
			}
		}

		return val;
	}

	/**
	 * Gets the unsigned long property based on descriptor.
	 * 
	 * @param descriptor
	 *            int property descriptor value.
	 * @param defVal
	 *            int default value.
	 * @return int value.
	 */
	private int getULongPropValue(int descriptor, int defVal) {
		int val = defVal;
		DataType pdt = theGOVModel.getPropertyData(descriptor);
		if (pdt != null) {
			Data fieldData = (Data) pdt.getDomainObject();
			if (fieldData != null && fieldData.getUnsignedLong() != null) {
				Long valLong = fieldData.getUnsignedLong().getValue();
				if (valLong != null) {
					// intValue truncates, so a stored value above Integer.MAX_VALUE wraps around.
					val = valLong.intValue();
				}
			}
		}

		return val;
	}

	/**
	 * Gets the property of type Enum (as int property) based on descriptor.
	 * 
	 * @param descriptor
	 *            int flag descriptor value.
	 * @param defVal
	 *            int default value.
	 * @return int value.
	 */
	private int getIntPropValueFromEnum(int descriptor, int defVal) {
		int val = defVal;
		DataType pdt = theGOVModel.getPropertyData(descriptor);
		if (pdt != null) {
			Data fieldData = (Data) pdt.getDomainObject();
			if (fieldData != null && fieldData.getEnum() != null) {
				String valStr = fieldData.getEnum().getContent();
				if (valStr != null && valStr.length() > 0) {
					try {
						// Non-numeric enum content is logged and the default value is kept.
						val = Integer.parseInt(valStr);
					} catch (Exception e) {
						logger.error("Invalid Value - non-integer", e);
					}
				}
			}

		}

		return val;
	}

	/**
	 * Adds a listener for model events.
	 */
	private void addModelListener() {
		if (theGOVModel != null) {
			// Any table change in the GOV model sets isAutoRange on the current chart options, so
			// a definition edit drops a manual chart range.
			theGOVModel.addTableModelListener(new TableModelListener() {
				@Override
				public void tableChanged(TableModelEvent e) {
					if (theItemsModel != null) {
						theItemsModel.getChartOptions().isAutoRange = true;
					}
				}
			});
		}
	}

	/**
	 * Performs final cleanup on the object.
	 */
	@Override
	public void cleanUp() {
		// Unlike prepareForDelete, cleanup does not detach the GOV listeners before releasing the
		// GOV.
		if (theGOV != null) {
			theGOV.cleanUp();
			theGOV = null;
		}
		if (theGOVModel != null) {
			theGOVModel.prepareForDelete();
			theGOVModel = null;
		}
		if (theLegend != null) {
			theLegend.prepareForDelete();
			theLegend = null;
		}
		super.cleanUp();
	}

	/**
	 * Returns the table for printing.
	 * 
	 * @return Component
	 */
	public Component getTable() {
		return theGOV.getPrintableComponent();
	}

	//***************************************************************************************
	//
	//***************************************************************************************

	/**
	 * Inner class (Runnable) to replace trend items models.
	 */
	private class ModelReplacementThread implements Runnable {
		private TrendItemsModel theModel = null;

		public ModelReplacementThread(TrendItemsModel model) {
			this.theModel = model;
		}

		@Override
		public void run() {
			// The listener is read when the task runs, not when it was queued, so a view deleted
			// in the meantime skips the replacement.
			if (theReplacementListener != null) {
				theReplacementListener
						.replaceTrendItemsModel(theModel, true);
			}
		}

	}

}
