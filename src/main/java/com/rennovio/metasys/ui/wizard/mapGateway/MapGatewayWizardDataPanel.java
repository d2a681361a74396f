package com.rennovio.metasys.ui.wizard.mapGateway;

import com.rennovio.domain.core.LongPointer;
import com.rennovio.domain.core.ShortPointer;
import com.rennovio.domain.core.StructElement;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.ui.wizard.StepTransitionEvent;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.actionq.ActionQOperation;
import com.rennovio.metasys.ui.component.actionq.ActionQOperationToCmdMapping;
import com.rennovio.metasys.ui.wizard.AbstractSelectDevicesPage;
import com.rennovio.metasys.ui.wizard.DefaultWizardPage;
import com.rennovio.metasys.ui.wizard.LayeredPanel;
import com.rennovio.metasys.ui.wizard.LoadWizardSummaryPage;
import com.rennovio.metasys.ui.wizard.WizardSelectDevicesPage;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.util.MetasysVersion;
import com.rennovio.metasys.util.NodeUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Data panel of the map gateway wizard. It holds the intro page, the select
 * devices page and the file chooser page.
 */
public class MapGatewayWizardDataPanel extends LayeredPanel
{

	/**
	 * Info messages are built only when info logging is on, which avoids string building for every
	 * step.
	 */
	private static final Logger logger = LogManager.getLogger(MapGatewayWizardDataPanel.class);

	/**
	 * Index reference for the intro page.
	 */
	private static final int PAGE_INTRO = 1;

	/**
	 * Index reference for the select devices page.
	 */
	private static final int PAGE_SELECT_DEVICES = 2;

	/**
	 * Index reference for the file chooser page.
	 */
	private static final int PAGE_FILE_CHOOSER = 3;

	/**
	 * Index reference for the summary page.
	 */
	/* set default value to Upload or Download summary page */
	private int load_Summary_Page = 3;

	/**
	 * 
	 * Field for storing the devices that the user has selected. Initialized by the
	 * user in the SelectDevicesPanel.
	 */
	private List<NavNode> deviceList;
	/** 
	 * Field to hold current loadType value.
	 */
	private long loadType = (ActionQOperation.Download.getValue() | ActionQOperation.Objects.getValue());
	/** 
	 * Field to hold if the text needs to be updated.
	 */
	private boolean updateText = true;
	/**
	 * Field to hold the intro page of the wizard.
	 */
	private MapGatewayWizardIntroPage introPage = null;
	/** 
	 * Field to hold the base select devices page.
	 */
	private AbstractSelectDevicesPage selDevPage = null;
	/**
	 * Filed to hold the filePage panel.
	 */
	private MapGatewayWizardFileChooser filePage = null;
	/** 
	 * Field to hold the current loadToEnum value.
	 */
	private LoadWizardSummaryPage.LoadType loadTypeEnum = LoadWizardSummaryPage.LoadType.Download;

	/**
	 * Local field to hold the preselected items.
	 */
	private ArrayList<NavNode> preSelectedItems;
	/**
	 * Field to hold if upload completed successfully or not.
	 */
	private boolean completedSuccessfully = false;
	/**
	 * Field to hold the classes that can be selected in the tree. This is reused on the reselect page.
	 */
	private ArrayList<Integer> selectionClasses;
	/**
	 * Local field of all known network devices.
	 */
	private ArrayList<NavNode> allItems;

	/**
	 * This constructor initializes the navigation for this specific wizard.
	 * 
	 * @param stepCount
	 */
	public MapGatewayWizardDataPanel(int stepCount, ArrayList<NavNode> preSelectedItems, 
			ArrayList<NavNode> allItems)
	{
		super(stepCount);
		// The last step starts at load_Summary_Page (3) and is not updated here when
		// changeLoadType later sets 6 or 7.
		super.setLastStep(load_Summary_Page);
		this.preSelectedItems = preSelectedItems;
		this.allItems = allItems;
	}

	/**
	 * This method initializes this
	 */
	public void initialize()
	{
		if (logger.isInfoEnabled()) {
			logger.info(LangStringResources.getString("loadWizard.initialize")); 
		}
		// Slot 0 holds a default page whose step number is the summary page value, not 0.
		addPage(new DefaultWizardPage(load_Summary_Page, this), 0);
		addPage(MetasysComponentFactory.instance().createMapGatewayWizardIntroPage(this), PAGE_INTRO);
		introPage = (MapGatewayWizardIntroPage) getPage(PAGE_INTRO);

		/* Use generic select devices page */
		addPage(new WizardSelectDevicesPage(PAGE_SELECT_DEVICES, this, "4"), PAGE_SELECT_DEVICES);  
		selDevPage = (WizardSelectDevicesPage) getPage(PAGE_SELECT_DEVICES);

		// The file chooser is built with the current summary step (3), which equals
		// PAGE_FILE_CHOOSER at this point.
		addPage(new MapGatewayWizardFileChooser(load_Summary_Page, this), PAGE_FILE_CHOOSER);
		filePage = (MapGatewayWizardFileChooser) getPage(PAGE_FILE_CHOOSER);

		// Create the selectionClasses prior to calling populate Tree so that it is only created
		// once.  We will reuse this same array each time for use in populateTree.  This array
		// is used to determine which classTypes are allowed to be selected in the tree.
		selectionClasses = new ArrayList<Integer>();
		// The three class id groups are merged into one list, and this same list is handed to the
		// select devices page again on later moves.
		selectionClasses.addAll(NodeUtil.getSupervisoryDeviceTypes());
		selectionClasses.addAll(NodeUtil.getJciIntegrationClassIds());
		selectionClasses.addAll(NodeUtil.getJciFieldDeviceClassIds());
		selDevPage.setSelectionClasses(selectionClasses);
		selDevPage.populateTree(preSelectedItems, 4);

	}

	/**
	 * This method changes the available options to choose from depending on the load type.
	 */
	public void changeLoadType(long newLoadValue)
	{
		// Every page from load_Summary_Page down to PAGE_SELECT_DEVICES is removed; the intro page
		// and slot 0 stay. For example, with load_Summary_Page = 7, pages 7 to 2 are removed.
		for (int i = load_Summary_Page; i > PAGE_INTRO; i--) {
			removePage(i);
		}

		if (ActionQOperation.All(newLoadValue, new ActionQOperation[] { ActionQOperation.Download })) {
			// The new summary index only sets how far the next removal loop reaches; no summary
			// page is added at that index here.
			load_Summary_Page = 7;
			addPage(selDevPage, PAGE_SELECT_DEVICES);
			addPage(filePage, PAGE_FILE_CHOOSER);
		}
		else if (ActionQOperation.All(newLoadValue, new ActionQOperation[] { ActionQOperation.Upload })) {
			load_Summary_Page = 6;
			// When neither the Download nor the Upload bit is set, no select devices page is
			// re-added and load_Summary_Page keeps its old value.
			addPage(selDevPage, PAGE_SELECT_DEVICES);
			addPage(filePage, PAGE_FILE_CHOOSER);
		}

		// Save the new loadValue
		loadType = newLoadValue;
		// This forces the next move to rebuild the instruction text for the new type.
		updateText = true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rennovio.framework.ui.wizard.StepChangeListener#move(com.rennovio.framework.ui.wizard.StepTransitionEvent)
	 */
	public void move(StepTransitionEvent evt)
	{
		if (logger.isInfoEnabled()) {
			logger.info(new StringBuffer(LangStringResources.getString("loadWizard.move_")).append(evt).toString()); 
		}

		// Get the preSelectedItems incase we come back to the panel.
		@SuppressWarnings("unchecked")
		Vector<NavNode> v = selDevPage.getSelectedItems();
		// The current selection is copied before the tree is repopulated, so returning to the page
		// restores the choices.
		preSelectedItems = new ArrayList<NavNode>(v);

		// The text is rebuilt only once after each load type change, not on every step.
		if (updateText) {
			updateText = false;
			StringBuffer text;

			// Upload is tested first, so a mask with both bits set is treated as an upload here,
			// while the wizard treats it as a download.
			if (ActionQOperation.All(loadType, new ActionQOperation[] { ActionQOperation.Upload })) {
				text = new StringBuffer(LangStringResources.getString("loadWizard.UploadSelDevInstruction")); 
				loadTypeEnum = LoadWizardSummaryPage.LoadType.Upload;

				// Set the flag so we don't display all the downloads options when we come back.
				selDevPage.setTreeForLocalApplDownload(false);

				//Set the selectionClasses so the tree only shows appropriate entries.
				selDevPage.setSelectionClasses(selectionClasses);

				// Display the summary options.
				text.append('\n').append('\n');
				text.append(LangStringResources.getString("loadWizard.SummaryUploadOptions")).append("  ");

				if (ActionQOperation.All(loadType, new ActionQOperation[] { ActionQOperation.Upload, ActionQOperation.Objects })) {
				}

				selDevPage.setWizardSelDevText(text.toString(), LangStringResources.getString("loadWizard.SelectDevices"), LangStringResources.getString("loadWizard.SelDevError")); 
			}
			else if (ActionQOperation.All(loadType, new ActionQOperation[] { ActionQOperation.Download })) {
				text = new StringBuffer(LangStringResources.getString("loadWizard.DownloadSelDevInstruction")); 
				loadTypeEnum = LoadWizardSummaryPage.LoadType.Download;

				// Display the summary options.
				text.append('\n').append('\n');
				text.append(LangStringResources.getString("loadWizard.SummaryLoadOptions")).append("  "); 

				// Set the flag so we don't display all the downloads options when we come back.
				selDevPage.setTreeForLocalApplDownload(false);
				selDevPage.setWizardSelDevText(text.toString(), LangStringResources.getString("loadWizard.SelectDevices"), LangStringResources.getString("loadWizard.SelDevError")); 
			}
		}

		/* All pages must have been initialized */
		if (introPage == null || selDevPage == null || filePage == null) {
			// This check comes after the text block, which already used selDevPage.
			throw new RuntimeException(LangStringResources.getString("loadWizard.Non_initialized_page"));
		}

		// Create all the child nodes if they have not already been created. 
		selDevPage.populateTree(preSelectedItems, 4);

		// Get the list of pre-selected devices
		if (evt.getCurrentStep() == PAGE_SELECT_DEVICES || evt.getCurrentStep() == PAGE_INTRO) {
			// The device list is captured only when leaving the intro or select devices step, so
			// the file chooser sees the latest selection.
			deviceList = selDevPage.getSelectedItems();
		}

		// Determine if we need to load any attended file type items
		if (evt.getTransitionStep() == PAGE_FILE_CHOOSER) {
			// Attended files are the negation of the intro page's unattended-files option.
			boolean s_attendFiles = !introPage.getIncludeUnattendedFilesValue();
			boolean s_logicEnable = introPage.isEnableLogic();
			filePage.setParameters(deviceList, s_attendFiles, s_logicEnable);
			filePage.fileSelButtonPushed();
		}

		// Navigation is delegated only after the pages have been updated for the target step.
		super.move(evt);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rennovio.framework.ui.wizard.StepChangeListener#finish(com.rennovio.framework.ui.wizard.StepTransitionEvent)
	 */
	public boolean finish(StepTransitionEvent evt)
	{
		if (logger.isInfoEnabled()) {
			logger.info(new StringBuffer(LangStringResources.getString("loadWizard.finish_")).append(evt).toString()); 
		}

		if (introPage == null || selDevPage == null) {
			throw new RuntimeException(LangStringResources.getString("loadWizard.Non_initialized_page")); 
		}

		ArrayList<StructElement> parameterList = new ArrayList<StructElement>();

		// Load Type
		StructElement se = new StructElement();

		// determine the app version 
		MetasysVersion appVersion = MetasysVersion.parseBuildVersion(MetasysProperties.buildVersion);
		// Versions from 10.2 on take the raw load type, older ones the mapped command value
		if ((appVersion.getMajor() > 10) || ((appVersion.getMajor() == 10) && (appVersion.getMinor() >= 2))) {
			// Versions 10.2 and later get the raw 64-bit mask; for example, 10.1 and 9.x take the
			// other branch.
			se.setUnsignedLong(new LongPointer(new Long(loadType)));
		}
		else {
			// Older versions get a short command mapped from the intro page's load type rather
			// than from the loadType field.
			short mappedValue = ActionQOperationToCmdMapping.map(introPage.getLoadType());
			se.setShortVal(new ShortPointer(new Short(mappedValue)));
		}

		// Each parameter is keyed by the index given by its setIndex call (1, 2, 10, 43), not by
		// its position in the list.
		se.setIndex(new Integer(1));
		parameterList.add(se);

		// Archive Name parameter
		StructElement se2 = new StructElement();
		se2.setString(MetasysProperties.getArchiveName());
		se2.setIndex(new Integer(2));
		parameterList.add(se2);

		// Entry Name
		StructElement se3 = new StructElement();
		se3.setString(FrameworkProperties.userName);
		se3.setIndex(new Integer(10));
		parameterList.add(se3);

		// Clear the action Q if needed
		StructElement se4 = new StructElement();
		// The value is sent as the string "true", not as a boolean element.
		se4.setString(String.valueOf(true));
		se4.setIndex(new Integer(43));
		parameterList.add(se4);

		int code = 0;
		int serverReturnCode = 0;

		if (serverReturnCode != 0) {
			StringBuffer sb = new StringBuffer(LangStringResources.getString("loadWizard.SummaryError")); 
			sb.append("\n");
			// The server code is looked up in enumeration set 516 and then also shown as a number
			// in parentheses.
			sb.append(DictionaryUtil.getEnumItem(DictionaryUtil.ERROR_CODE_NAMES, serverReturnCode));
			sb.append(" ");
			Object args[] = { Integer.toString(serverReturnCode) };
			MessageFormat fmt = new MessageFormat(LangStringResources.getString("loadWizard.valueInParenthesis")); 
			sb.append(fmt.format(args));
			WizardUtil.displayErrorBox(this, sb.toString());
			return false;
		}

		else if (code != 0) {
			return false;
		}
		// This flag is what displayActionQ reports to the wizard.
		completedSuccessfully = true;

		return true;
	}

	/**
	 * Return a boolean depending on if the upload(ActionQ) page should be displayed or not.
	 */
	public boolean displayActionQ()
	{
		return completedSuccessfully;
	}

	/**
	 * This method adds a listener to the loadTypeChangedListener list of the introPanel.
	 * 
	 * @param listener
	 */
	public void addLoadTypeChangedListener(LoadTypeChangedListener listener)
	{
		// The intro page must already be added under PAGE_INTRO; otherwise the cast gets null and
		// the call fails.
		MapGatewayWizardIntroPage introPanel = (MapGatewayWizardIntroPage) getPage(PAGE_INTRO);
		introPanel.addLoadTypeChangedListener(listener);
	}

	/*
	 * @see com.rennovio.metasys.ui.wizard.panel.LayeredPanel#cleanUp()
	 */
	public void cleanUp()
	{
		// The device list is cleared in place, so any holder of the same list sees it emptied.
		if (deviceList != null) {
			deviceList.clear();
			deviceList = null;
		}
		// filePage is not nulled here; the other page references are dropped so the panels can be
		// released.
		introPage = null;
		selDevPage = null;
		if (preSelectedItems != null)
			preSelectedItems.clear();

		if (selectionClasses != null)
			selectionClasses.clear();
		super.cleanUp();
	}
}
