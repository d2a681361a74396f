package com.rennovio.metasys.ui.component.trendviewer;

import com.rennovio.domain.trend.Samples;
import com.rennovio.domain.type.EnumDataType;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.ObjectInstanceWrapper;
import com.rennovio.framework.ui.component.StateContainer;
import com.rennovio.framework.ui.component.Visitable;
import com.rennovio.framework.ui.component.event.RequestPopupMenuEvent;
import com.rennovio.framework.ui.component.event.SetSelectionEvent;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.util.print.PrintUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.MetasysVisitable;
import com.rennovio.metasys.ui.component.preferences.UserPreferenceManager;
import com.rennovio.metasys.ui.component.trendviewer.chart.ChartOptions;
import com.rennovio.metasys.ui.component.trendviewer.chart.ChartView;
import com.rennovio.metasys.ui.component.trendviewer.chart.range.RangeChangedListener;
import com.rennovio.metasys.ui.component.trendviewer.definition.DefinitionView;
import com.rennovio.metasys.ui.component.trendviewer.legend.MarkerType;
import com.rennovio.metasys.ui.component.trendviewer.samples.TrendSampleUtils;
import com.rennovio.metasys.ui.component.trendviewer.samples.TrendSamplesListener;
import com.rennovio.metasys.ui.component.trendviewer.tableview.TableView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.MouseInputAdapter;

import lt.monarch.chart.marker.AbstractMarker;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TrendViewer extends TrendViewerBase implements StateContainer, ReadTrendsListener, TrendItemsModelReplacementListener, TrendSamplesListener, RangeChangedListener {

	

	/** The logger. */
	private static Logger logger = LogManager.getLogger(TrendViewer.class);
		
	// What we need to get the selected item out of the view

	/** The Constant SELECTED_NAME. */
	public static final String SELECTED_NAME      = "SELECTED_NAME";

	/** The Constant SELECTED_CLASSID. */
	public static final String SELECTED_CLASSID   = "SELECTED_CLASSID";

	/** The Constant MODE_TREND_EXTENSION. */
	/*
	 * Modes
	 * 1 -> Trend Extension
	 * 2 -> Trend Study
	 * 3 -> Ad-Hoc Trend Viewer
	 */
	public static final int MODE_TREND_EXTENSION = 1;
	
	/** The Constant MODE_TREND_STUDY. */
	public static final int MODE_TREND_STUDY = 2;
	
	/** The Constant MODE_TREND_VIEWER_ADHOC. */
	public static final int MODE_TREND_VIEWER_ADHOC = 3;
	
	/** The View label definition. */
	//Labels for the 3 VIEWs that this viewer manages
	private static String VIEW_LABEL_DEFINITION = LangStringResources.getString("trendviewer.view.definition");

	/** The View label chart. */
	private static String VIEW_LABEL_CHART = LangStringResources.getString("trendviewer.view.chart");
	
	/** The View label table. */
	private static String VIEW_LABEL_TABLE = LangStringResources.getString("trendviewer.view.table");
		

		
	/**
	 * The definition view.
	 */
	private DefinitionView theDefView = null;
	
	/**
	 * The chart view.
	 */
	private ChartView theChartView = null;
	
	/**
	 * The table view.
	 */
	private TableView theTableView = null;
		
	/**
	 * The panel.
	 */
	private JPanel viewPanel = new JPanel(new BorderLayout());
	
	/**
	 * The mode.
	 */
	private int mode = 0;
	
	/**
	 * The current view.
	 */
	private String currentView = null;
	
	/**
	 * The view id.
	 */
	private int viewId = -1;
	
	/**
	 * The trend action controller.
	 */
	private TrendActionController trendActionController = null;
	
	/**
	 * The the context menu listener.
	 */
	private ContextMenuListener theContextMenuListener = new ContextMenuListener();
		
	/**
	 * The the items model.
	 */
	protected TrendItemsModel theItemsModel = null;
	
	//Keep a mapping of all threads to respond to changing data in definition view
	/**
	 * The all pollers.
	 */
	private Map<UniqueSpecifier, SamplePoller> allPollers = new HashMap<UniqueSpecifier, SamplePoller>();

	/**
	 * The first samples requested.
	 */
	private boolean firstSamplesRequested = false;

	/**
	 * Keeps track of whether this is the view that is currently displayed to the user
	 */
	private boolean isActivated = false;
	
	/**
	 * The TrendSampler
	 */
	private TrendSampleUtils sampler ;
	
	/**
	 * Keeps track of whether Historical Trend names are already read.
	 */
	private boolean isReadHistoricalTrendName = false;
	
	/**
	 * The pre init mode.
	 */
	private int preInitMode = -1;
	
	/** Navitems collection */
	private NavNode[] preInitItems = null;
	
	/**
	 * The preinitialized.
	 */
	private boolean preinitialized = false;
	
	/**
	 * The initialized.
	 */
	private boolean initialized = false;
		
	/**
	 * The cached chart options.
	 */
	private ChartOptions cachedChartOptions = null;

	/**
	 * State of the component for refresh purposes.
	 */
	private Object theState; 

	
	/**
	 * Chart background color.
	 */
	private Color theBackgroundColor;
	
	/**
	 * Override start timestamp
	 */
	private Long prevStartOverride = null;
	
	/**
	 * Override end timestamp
	 */
	private Long prevEndOverride = null;
	
	/**
	 * Printable Label 
	 */
	private Label printLabel = new Label();


	/**
	 * Gets the view label chart.
	 *
	 * @return the view label chart
	 */
	public static String getViewLabelChart() {
		// Each label getter reads the localized string again, so the shared field follows the
		// current language.
		VIEW_LABEL_CHART = LangStringResources.getString("trendviewer.view.chart");
		return VIEW_LABEL_CHART;
	}

	
	/**
	 * Gets the view label definition.
	 *
	 * @return the view label definition
	 */
	public static String getViewLabelDefinition() {
		VIEW_LABEL_DEFINITION = LangStringResources.getString("trendviewer.view.definition");
		return VIEW_LABEL_DEFINITION;
	}
	
	
	/**
	 * Gets the view label table.
	 *
	 * @return the view label table
	 */
	public static String getViewLabelTable() {
		VIEW_LABEL_TABLE = LangStringResources.getString("trendviewer.view.table");
		return VIEW_LABEL_TABLE;
	}
	

	
	/**
	 * Instantiates a new trend viewer.
	 *
	 * @param identifier the identifier
	 */
	public TrendViewer(int identifier)
	{
		initializeMembers();
		
		trendViewerHelper(identifier);
		
		printLabel.setFont(new Font("SansSerif",Font.PLAIN,10));
	}

	/**
	 * Instantiates a new trend viewer.
	 *
	 * @param identifier the identifier
	 * @param category the category
	 */
	public TrendViewer(int identifier, int category) {
		
		initializeMembers();
		setCategory(category);
		trendViewerHelper(identifier);
		
		printLabel.setFont(new Font("SansSerif",Font.PLAIN,10));
	}
	
	/**
	 * Takes a MetasysVisitable object and applies this viewer to it.
	 *
	 * @param v the v
	 */
	public void accept(Visitable v)
	{
		MetasysVisitable mv = (MetasysVisitable)v;
		mv.visit(this);
	}
	
	/**
	 * Callback for ReadTrendsListener.  Executed by ReadTrendValuesThread after attempting 
	 * to read all items that are going to be added to the TrendItemsModel.
	 * 
	 * @param success Was the read successful? False indicates some/all of the trends could not be read.
	 * @param failureObjNames List of failed trends.
	 */
	public void allReadsComplete(boolean success, Vector<String> failureObjNames) {
		
		// On success every existing sub view is given the model before samples are requested. The
		// definition view is given it only in study and ad hoc mode.
		if (success) {
			//Let our subviews have their first crack at the items model
			if (mode == MODE_TREND_STUDY || mode == MODE_TREND_VIEWER_ADHOC) {
				if (theDefView != null) {
					
						theDefView.setItemsModel(theItemsModel); //All the trends that failed should have been deleted from the model already.
					
					
				}
			}
			if (theChartView != null) {
				
					theChartView.setItemsModel(theItemsModel); //All the trends that failed should have been deleted from the model already.
				
				
			}
			if (theTableView != null) {
				
					theTableView.setItemsModel(theItemsModel); //All the trends that failed should have been deleted from the model already.
				
				
			}
            revalidate();
            repaint();
							
			//Now that we have a models set, we can attempt to issue requests for samples.
			beginGettingSamples();
			
			// Historical sample names are read only once for each viewer, and only in study mode.
			if (this.mode == MODE_TREND_STUDY && !isReadHistoricalTrendName) {
				isReadHistoricalTrendName = true;
				new ReadHistoricalSamplesThread(theItemsModel.getAllTrendItems()).start();
			}
			
		}else { //true != success
			// On failure, theChartView is used without a null check, so this callback assumes that
			// initialize has already run.
			JOptionPane.showMessageDialog(null, LangStringResources.getString("trendviewer.dialog.retrieving.error.message") + formatObjects(failureObjNames), LangStringResources.getString("trendviewer.dialog.retrieving.error.title"), JOptionPane.ERROR_MESSAGE);
			theChartView.updateStatusPanel(false);
		}
	}

	/**
	 * Method to initiate all the polls for sample values.
	 * Occurs after all reads for Trend items are completed.
	 */
	private void beginGettingSamples() {
		
        // Pollers are stopped first so that no running poller asks for samples while all samples
        // are being requested again.
        stopAllPollers(); //Always clear existing poller before making a call to refresh ALL samples.
        
		//If the itemsModel was created before reads complete, then all start/end info is unknown
		//up until this point, so start/end time of samples must be updated.
		if (theItemsModel == null) return;

		// A missing start time is filled in here because the reads can finish before the chart
		// options know the range. In extension mode the default start and end dates are used; in
		// the other modes the definition view supplies them.
		if (theItemsModel != null && theItemsModel.getChartOptions() != null && theItemsModel.getChartOptions().startTime == null) {
		
			if (mode == MODE_TREND_EXTENSION) {
				theItemsModel.getChartOptions().startTime = TimeStampUtils.getGMTTimeStampForDefaultStartDate();
				theItemsModel.getChartOptions().endTime   = TimeStampUtils.getGMTTimeStampForDefaultEndDate();
			}else if (theDefView != null){
				theItemsModel.getChartOptions().startTime = theDefView.getStartTime();
				theItemsModel.getChartOptions().endTime   = theDefView.getEndTime();
			}
		}		
		
		ArrayList allTrendItems = theItemsModel.getAllTrendItems();
		int numItems = allTrendItems.size();
		for (int i = 0; i < numItems; i++) {
			
			//Initial request, most recent samples first
			updateTrendSamples(((TrendItem)allTrendItems.get(i)).getUniqueSpecifier(), true, true);
		}

		
		// This flag is set only after the initial requests have been made, so poller calls before
		// this point are ignored in updateTrendSamples.
		firstSamplesRequested = true;
	}
	/**
	 * Cast refresh state.
	 *
	 * @param obj the obj
	 * @return the refresh state
	 */
	public RefreshState castRefreshState(Object obj) {
		if (!(obj instanceof RefreshState)) {
			return null;
		}
		return (RefreshState) obj;
	}
	
	/**
	 * Chooses the appropriate sub view to start the Trend Viewer off with.
	 * If in config mode, or if there are no Trends to display, then show definition view.
	 * Otherwise, show the Chart View by default.
	 */
	private void chooseDefaultSubView() {
	    
		if (MetasysProperties.serviceModeIsConfig()) {
			selectSubView(VIEW_LABEL_DEFINITION);
		} else {
			ArrayList<TrendItem> itemsModel = null;
			if (theItemsModel != null) itemsModel = theItemsModel.getAllTrendItems();
            if (itemsModel != null && itemsModel.size() > 0) {
            	selectSubView(VIEW_LABEL_CHART);
			} else {
				selectSubView(VIEW_LABEL_DEFINITION);
			}
		}		   
	}

	/**
	 * Method to cleanup after this TrendViewer.
	 */
	public void cleanUp(){
		
            if (theDefView != null){
				theDefView.cleanUp();
				theDefView = null;
            }
            if (theChartView != null){
				theChartView.cleanUp();
				theChartView = null;
			}	
			if (theTableView != null){
				theTableView.cleanUp();
				theTableView = null;
			}
            if (viewPanel != null) {
                viewPanel.removeAll();
                theTableView = null;
            }
            theContextMenuListener = null;
            
            if (theItemsModel != null){
                theItemsModel.prepareForDelete();
                theItemsModel = null;
            }
            if (allPollers != null) allPollers.clear();
			
            super.cleanUp();
	}

	/**
	 * Creates the item model.
	 *
	 * @param navItems the nav items
	 */
	private void createItemModel(NavNode[] navItems) {
		
		ArrayList<NavNode> items = new ArrayList<NavNode>();
		if (navItems != null) {
			for (int i = 0; i < navItems.length; i++) {
				items.add(navItems[i]); 
			}
		}
		//We still create a blank chart options here just in case no trends get added via Trend Selector. 
		theItemsModel = new TrendItemsModel(items, new ChartOptions());
		
	}

	/**
	 * Formats the list of read failures into a simple String.
	 *
	 * @param failures the failures
	 * @return the string
	 */
	private String formatObjects(Vector<String> failures) {
		
	    StringBuffer b = new StringBuffer();
        int count = 0;
        // At most 10 names are listed, each on its own indented line. An eleventh name adds a
        // single "..." line; for example, 25 failures give 10 names and then "...".
        for (String name:failures) {
            if (count >= 10) {
                b.append("\n").append("...");
                break;
            }
            b.append("\n").append("    ").append(name);
            count++;
        }        
        return b.toString();
	}
	
	/**
	 * The background color of the chart.
	 *
	 * @return the chart background color
	 */
	public Color getChartBackgroundColor(){
		// The preference colour is read only once and then cached. setChartBackgroundColor
		// overrides it.
		if (theBackgroundColor == null) {
			theBackgroundColor = UserPreferenceManager.getInstance().getChartBackgroundAsColor();
			return theBackgroundColor;
		} else {
			return theBackgroundColor;
		}
	}
	
	/**
	 * Gets the chart view.
	 *
	 * @return the chart view
	 */
	public ChartView getChartView() {
		return theChartView;
	}
	/**
	 * Gets the currently selected sub view.
	 * @return a TrendSubview.
	 */
	protected TrendSubView getCurrentSubView() {
		return getSubViewByName(currentView);
	}

	/**
	 * Gets the name of the currently selected sub view.
	 *
	 * @return the current view name
	 */
	public String getCurrentViewName() {
		return currentView;
	}
	
	/**
	 * Gets the header vertical space.
	 *
	 * @return the header vertical space
	 */
	protected double getHeaderVerticalSpace() {
		//Exclude file information when printing table
		if (currentView.equals(VIEW_LABEL_TABLE))
			return 0;
		return super.getHeaderVerticalSpace();
	}
	
	/**
	 * Gets the formatted right footer for the Legend.
	 *
	 * @param currentPage the current page
	 * @param numPages the num pages
	 * @return the legend right footer format
	 */
	private MessageFormat getLegendRightFooterFormat(int currentPage, int numPages) {
		
		MessageFormat originalRight = PrintUtil.getRightFooterFormat();
		Object[] args = {new Integer(currentPage), new Integer(numPages)};
		// The page numbers are filled into the footer pattern, and the result is wrapped as a new
		// MessageFormat for the table printer.
		String newFormat = originalRight.format(args);
		//re-create the MessageFormat 
		return new MessageFormat(newFormat);
	}
	
	/**
	 * Accessor for the mode of this TrendViewer.
	 * 
	 * @return The mode.
	 */
	public int getMode() {
		return mode;
	}
	
	/**
	 * Return component that is to be printed. 
	 * @return
	 */
	public Component getPrintableComponent()
	{
		//Print Table view to match the table view nicely
		if (currentView.equals(VIEW_LABEL_TABLE)){
			return printLabel;
		}
		//The Trend Definition view prints its table
		else if (currentView.equals(VIEW_LABEL_DEFINITION)){
			return theDefView.getTable();
		}
		else if (currentView.equals(VIEW_LABEL_CHART)){
			return theChartView;
		}
		return this;
	}
	
	/**
	 * Gets the printed header names.
	 *
	 * @return the printed header names
	 */
	public Vector<String> getPrintedHeaderNames() {

		//Print Table view to match the table view nicely
		if (currentView.equals(VIEW_LABEL_TABLE))
			return getTableView().getPrintedHeaderNames();

		return super.getPrintedHeaderNames();
	}

	/**
	 * Gets the printed header values.
	 *
	 * @return the printed header values
	 */
	public Vector<Vector> getPrintedHeaderValues() {
		
		//Print Table view to match the table view nicely
		if (currentView.equals(VIEW_LABEL_TABLE))
			return getTableView().getPrintedHeaderValues();
		
		return super.getPrintedHeaderValues();
	}

	/**
	 * Allows access to the trend items via the item ID.
	 */
	public Object getSelectedData(String name) {
		
		// Pass back details about the first selected item
		if (name.equals("SELECTED_OBJ_REF")) {
			// Each key returns data from the first selected item only. A class id is returned only
			// for an item that is not historical.
			TrendItem selectedItems[] = getCurrentSubView().getSelectedTrendItems();
			if (selectedItems != null && selectedItems.length > 0 && selectedItems[0] != null) {
				return selectedItems[0].getReference().getData();
			}
		}
		if (name.equals(SELECTED_NAME)) {
			TrendItem selectedItems[] = getCurrentSubView().getSelectedTrendItems();
			if (selectedItems != null && selectedItems.length > 0 && selectedItems[0] != null) {
				return selectedItems[0].getName().getData();
			}		
		}
		if (name.equals(SELECTED_CLASSID)) {
			TrendItem selectedItems[] = getCurrentSubView().getSelectedTrendItems();
			if (selectedItems != null && selectedItems.length > 0 && selectedItems[0] != null && !selectedItems[0].isHistorical()) {
				return selectedItems[0].getClassId();
			}		
		}		
		return null;
	}
	
	/**
	 * Returns specific data needed to refresh this viewer.
	 * @return an Object (RefreshState)
	 */
	public Object getState() {
			
		RefreshState state = new RefreshState();
		state.setSelectedChartLegendItems(theChartView.getSelectedTrendItems());
		state.setSelectedDefinitionLegendItems(theDefView.getSelectedTrendItems());
		state.setSelectedSubViewName(currentView);
		
		state.setGridLineOptionValue(theItemsModel.getChartOptions().gridLineOption);
		state.setChartTypeValue(theItemsModel.getChartOptions().chartType);
		state.setLegendDividerLocation(theChartView.getChartSplitterLocation());
		if(mode == MODE_TREND_STUDY  || mode == MODE_TREND_VIEWER_ADHOC){
			state.setStackedYAxis(theItemsModel.getChartOptions().stackedAxisOptions);
		}
				
		// Update all the information for each trend item
		Map<String, ItemInformation> itemMap = new HashMap<String, ItemInformation>();
		ArrayList<TrendItem> trendItems = theItemsModel.getAllTrendItems();
		for (TrendItem ti:trendItems) {
			ItemInformation personalInfo=null;
			
			//Save different settings depending upon the editable mode
			if (mode == MODE_TREND_VIEWER_ADHOC) {
				personalInfo = new ItemInformation(ti.isVisible().booleanValue(), ti.getColor(), ti.getShape(), ti.getPlottingStyle());
			} else if (mode == MODE_TREND_EXTENSION) {
				personalInfo = new ItemInformation(ti.getColor(), ti.getShape());				
			} else {
				personalInfo = new ItemInformation(ti.isVisible().booleanValue(), ti.getColor(), ti.getShape());
			}
			itemMap.put(ti.getUniqueSpecifier().toString(), personalInfo);			
		}
		state.setItemMap(itemMap);

		return state;
	}

	/**
	 * Provides public access to this subView panel via its name (label).
	 *
	 * @param viewName the view name
	 * @return the sub view by name
	 */
	public TrendSubViewBase getSubViewByName(String viewName){
		if (viewName == null) return null;
		
		if (viewName.equals(VIEW_LABEL_CHART)) {
			return theChartView;
		} else if (viewName.equals(VIEW_LABEL_DEFINITION)) {
			return theDefView;
		} else if (viewName.equals(VIEW_LABEL_TABLE)) {
			return theTableView;
		} else return null;
	}

	/**
	 * Gets the table view.
	 *
	 * @return the table view
	 */
	protected TableView getTableView() {
		return theTableView;
	}

	/**
	 * Gets the trend items.
	 *
	 * @return the trend items model
	 */
	public TrendItemsModel getTrendItemsModel() {
		return theItemsModel;
	}

	/**
	 * Updates the theItemsModel chartOptions.
	 */
	private void handleChartOptionsUpdate() {
		
		if (theItemsModel == null) return;
		
		//If they have clicked into the definitionView, then they must have started a range change
		//Call update for this data first, followed by a chart view update.
		if (theDefView == null || mode == MODE_TREND_EXTENSION) return;
        
		//Must update the model in order for the ChartView to pick up the change
		ChartOptions oldOptions = theItemsModel.getChartOptions();
		ChartOptions newOptions = theDefView.getChartOptions(oldOptions);
		theItemsModel.setChartOptions(newOptions);		

		// The old and new bounds are compared so that only the missing or now unused samples are
		// read or removed.
		manageRangeChanges(oldOptions.startTime, oldOptions.endTime, newOptions.startTime, newOptions.endTime);
	}
	/**
	 * Returns true if the new range lies completely before or after the old range.
	 *
	 * @param x1 the old start
	 * @param y1 the old end
	 * @param x2 the new start
	 * @param y2 the new end
	 * @return true, if the ranges do not overlap
	 */
	private boolean hasNoOverlappingTime(String x1, String y1, String x2, String y2) {
		
		TimeStampComparator compare = new TimeStampComparator();
		// The ranges are disjoint when the new end is before the old start or the new start is
		// after the old end. A null or empty bound never proves a gap, so open ended ranges always
		// count as overlapping.
		if (x1 != null && x1.length() > 0 && y2 != null && y2.length() > 0 && compare.compare(y2, x1) < 0) {
			return true;
		}
		if (y1 != null && y1.length() > 0 && x2 != null && x2.length() > 0 && compare.compare(x2, y1) > 0) {
			return true;
		}
		
		return false;
	}

	
	/**
	 * Initialize for the AdHoc mode.
	 *
	 * @param navItems the nav items
	 */
	private void initAdHoc(NavNode navItems[]) {
		mode = MODE_TREND_VIEWER_ADHOC;
		
		//AdHoc references, title;
		setReference(null);
		setClassId(-1);
		setTitle(LangStringResources.getString("trendviewer.mode.viewer.title"));
		setCategory(-1); //No permission checks or status flag required for viewer mode.
		setViewEditable(true);
		setEditMode(true);
		
	    setLayout(new BorderLayout());
	    add(viewPanel, BorderLayout.CENTER);
		
	    createItemModel(navItems);		
	}

	/**
	 * Initialize.
	 *
	 * @param mode the mode
	 * @param navItems the nav items
	 */
	public void initialize(int mode, NavNode navItems[]) {
		initialize(mode, navItems, false);
	}

	/**
	 * Initialize.
	 */
	public void initialize() {
		
		initialize(mode, preInitItems, false); //Not from_definition rule
	}
	
	/**
	 * Initialize.
	 *
	 * @param initMode the mode
	 * @param navItems the nav items
	 * @param fromDefinition the from definition
	 */
	protected void initialize(int initMode, NavNode navItems[], boolean fromDefinition) {
		// The initialized flag is set before the mode is checked, so even an invalid mode counts
		// as initialized.
		initialized = true;
		
		switch (initMode) {
			
			case TrendViewer.MODE_TREND_EXTENSION:
				initTrendExtension(navItems);
				break;
			
			case TrendViewer.MODE_TREND_STUDY:
				initTrendStudy(navItems);
				break;
				
			case TrendViewer.MODE_TREND_VIEWER_ADHOC:
				initAdHoc(navItems);
				break;
				
			default:
				logger.error("Invalid Mode input. Ignoring Init: " + initMode);
				break;
		}

		//Add the selector choices.
    	ImageIcon defIcon   = IconResources.getIcon("trendviewer.definition");
    	ImageIcon chartIcon = IconResources.getIcon("trendviewer.chart");
    	ImageIcon tableIcon = IconResources.getIcon("trendviewer.table");
    	Action selectActions[];

    	// Class id 520 in extension mode gets only the chart and table selectors, so the
    	// definition view cannot be chosen there.
    	if (initMode == MODE_TREND_EXTENSION && getClassId() == 520) {		
    	    selectActions  = new Action[]{
    	    		new ViewSelectorChangeListener(VIEW_LABEL_CHART, chartIcon, LangStringResources.getString("trendviewer.view.chart.tooltip")),
    	    		new ViewSelectorChangeListener(VIEW_LABEL_TABLE, tableIcon, LangStringResources.getString("trendviewer.view.table.tooltip")),
    		
    	    };
    	}
		else {
			selectActions  = new Action[]{
					new ViewSelectorChangeListener(VIEW_LABEL_CHART, chartIcon, LangStringResources.getString("trendviewer.view.chart.tooltip")),
					new ViewSelectorChangeListener(VIEW_LABEL_TABLE, tableIcon, LangStringResources.getString("trendviewer.view.table.tooltip")),
					new ViewSelectorChangeListener(VIEW_LABEL_DEFINITION, defIcon, LangStringResources.getString("trendviewer.view.definition.tooltip")),
			};
		}

		//Init each of the 3 subviews, each with its own view selector
		if (theContextMenuListener == null) theContextMenuListener = new ContextMenuListener();
		theChartView = new ChartView(mode, getReference(), viewId, trendActionController, TrendLayoutUtils.populateViewSelector(selectActions), theContextMenuListener, this);
		theDefView   = new DefinitionView(mode, getReference(), viewId, trendActionController, TrendLayoutUtils.populateViewSelector(selectActions), this, theContextMenuListener, getCategory(), fromDefinition);
		// The definition view starts out hidden so that its range controls stay disabled until
		// samples arrive.
		theDefView.prepareForHide(); //Calling this to disable any of the panel buttons or range items until samples are received.
		theTableView = new TableView(mode, getReference(), viewId, trendActionController, TrendLayoutUtils.populateViewSelector(selectActions));
		
		//We must pass the new chart option object to the definition view for initialization of fields
		if (mode == MODE_TREND_VIEWER_ADHOC) theDefView.setChartOptions(theItemsModel.getChartOptions());
		
		//Once added, this will simply go through the list and disable the trend actions
		setViewEditable(isViewEditable()); 
		
		//Now that our view is open, perform the item reading
		issueTrendItemModelReads();
		
		//if the user opens up the trend viewer, and there is more than 1 item in the itemsModel,
		//we have to fake out this logic to set the sub views AND updateview button enablement.
		updateSubViewModels();
		        	        
		// Finally, show the default sub view (not for trend studies)
        if(initMode != MODE_TREND_STUDY){
        	chooseDefaultSubView();
        }
		

   
	}
	
	/**
	 * Initialize members.
	 */
	private void initializeMembers() {
		// The static labels are reloaded for each new viewer, so the sub view names match the
		// current language.
		VIEW_LABEL_DEFINITION = LangStringResources.getString("trendviewer.view.definition");
		VIEW_LABEL_CHART = LangStringResources.getString("trendviewer.view.chart");
		VIEW_LABEL_TABLE = LangStringResources.getString("trendviewer.view.table");
	}
	
	/**
	 * Initialize for the TrendExtension mode.
	 *
	 * @param navItems the nav items
	 */
	private void initTrendExtension(NavNode navItems[]) {
		mode = MODE_TREND_EXTENSION;
		
		// With no items, or more than one item, the method returns early and no layout, reference
		// or item model is set up. Initialize then creates views whose item model may be null.
		if (navItems == null) {
			return;
		}
		if (navItems.length != 1) {
			return;
		}
		
		// Extract the object reference and class info
		setReference(navItems[0].getReference());
		setClassId(navItems[0].getClassId());
		
		// Set the view permissions
		if (MetasysProperties.userAuthorizationRecord != null) {
			setViewEditable(MetasysProperties.userAuthorizationRecord.getPermissionForAction(getCategory(),70004));
		}
		setEditMode(false);
		
	    setLayout(new BorderLayout());
	    add(viewPanel, BorderLayout.CENTER);
		
	    createItemModel(navItems);
	}
	
	/**
	 * Initialize for the TrendStudy mode.
	 *
	 * @param navItems the nav items
	 */
	private void initTrendStudy(NavNode navItems[]) {
		mode = MODE_TREND_STUDY;
		if (navItems == null) {
			return;
		}
		if (navItems.length != 1) {
			return;
		}
	
		setReference(navItems[0].getReference());
		setClassId(navItems[0].getClassId());
		setTitle(LangStringResources.getString("trendviewer.mode.study.title"));
				
		// Set the view permissions
		if (MetasysProperties.userAuthorizationRecord == null) {
			setViewEditable(false);
		}else{
			setViewEditable(MetasysProperties.userAuthorizationRecord.getPermissionForAction(getCategory(),70004));
		}
		setEditMode(false); 
		
	    setLayout(new BorderLayout());
	    add(viewPanel, BorderLayout.CENTER);
	    
	    // Do not read the trends from the item model for historical trends.
	    theItemsModel = new TrendItemsModel(null); //No items to start with.
		
	}
	
	/**
	 * Method to issue the reads for objects if the TrendItemsModel is not null.
	 */
	protected void issueTrendItemModelReads() {
		if (theItemsModel != null) {
			Collection allItems = theItemsModel.getAllItems();
			if (allItems != null && allItems.size() > 0) {
				// The reads run on their own thread and report back through allReadsComplete.
				Object[] items = allItems.toArray(new TrendItem[allItems.size()]);
		         new ReadTrendValuesThread((TrendItem[])items, this).start();
			}		
		}
	}
	
	/**
	 * Initializes this Trend Viewer with the parameters stored by preInitialize().
	 */
	public void lateInitialize() {
		// lateInitialize uses the mode and items stored by preInitialize, and throws if that call
		// was never made.
		if (!wasPreInitialized()) {
			throw new RuntimeException("Attempting to initialize without parameters. Must call preinitialize() first.");
		}
		
		initialize(preInitMode, preInitItems);
	}
	/**
	 * Adjusts the held samples to a changed time range.
	 *
	 * @param firstOldSampleTimeStamp the old range start
	 * @param lastOldSampleTimeStamp the old range end
	 * @param firstNewSampleTimeStamp the new range start
	 * @param lastNewSampleTimeStamp the new range end
	 */
	private void manageRangeChanges(String firstOldSampleTimeStamp, String lastOldSampleTimeStamp, String firstNewSampleTimeStamp, String lastNewSampleTimeStamp) {

		// Get the return range values
		TimeStampComparator compare = new TimeStampComparator();

		// New range is non-overlapping: start over.
		if (hasNoOverlappingTime(firstOldSampleTimeStamp, lastOldSampleTimeStamp, firstNewSampleTimeStamp, lastNewSampleTimeStamp)) {
			theItemsModel.clearDataSamples();
			beginGettingSamples();
			return;
		}
		
		// Compare the old range start with the new range start
		int compareStart;
		int compareEnd;
		// A null old start counts as earlier than any new start, so compareStart is 1 and the
		// missing older samples are read. An empty old start equals an empty new start and counts
		// as later than any other new start.
		if (firstOldSampleTimeStamp == null) {
			compareStart = 1;
		} else if (firstOldSampleTimeStamp.length() == 0) {
			if (firstNewSampleTimeStamp.length() == 0) {
				compareStart = 0;
			} else {
				compareStart = -1;
			}
		} else if (firstNewSampleTimeStamp.length() == 0) {
			compareStart = 1;
		} else {
			compareStart = compare.compare(firstOldSampleTimeStamp, firstNewSampleTimeStamp);
		}

		// Compare the old range end with the new range end
		if (lastOldSampleTimeStamp == null) {
			compareEnd = -1;
		} else if (lastOldSampleTimeStamp.length()== 0) {
			if (lastNewSampleTimeStamp.length() == 0) {
				compareEnd = 0;
			} else {
				compareEnd = 1;
			}
		} else if (lastNewSampleTimeStamp.length() == 0) {
			compareEnd =-1;
		} else {
			compareEnd = compare.compare(lastOldSampleTimeStamp, lastNewSampleTimeStamp);
		}

		// When the new range starts later, the samples between the old start and the new start are
		// removed.
		if (compareStart < 0)  {
			//new range starts later: drop the samples before the new start
			theItemsModel.removeSamplesInRange(firstOldSampleTimeStamp,firstNewSampleTimeStamp,false);
		}

		// When the new range ends earlier, the samples between the new end and the old end are
		// removed and nothing new is read.
		if (compareEnd > 0)  {
			//new range ends earlier: drop the samples after the new end
			theItemsModel.removeSamplesInRange(lastNewSampleTimeStamp,lastOldSampleTimeStamp,true);
		}
		
		// When the new range starts earlier, only the gap between the new start and the old start
		// is read, so the samples already held are kept.
		if (compareStart > 0)  {
			//new range starts earlier: fetch the missing older samples
			readSamplesInRange(firstNewSampleTimeStamp, firstOldSampleTimeStamp);
		}
		
		// When the new range ends later, newer samples are not read here; action 3 of the trend
		// action controller is fired instead, and it is assumed to be non-null at this point.
		if (compareEnd < 0)  {
			//new range ends later: let the refresh action fetch the newer samples
			this.trendActionController.getAction(3).actionPerformed(null);
		}
		
		
	}

	/**
	 * Stores off the input information but waits until explicit command is given to init properly.
	 * This is to deal with late initialization of this Trend Viewer, where the device objects may
	 * not be known yet.
	 * @param mode
	 * @param navItems
	 */
	public void preInitialize(int mode, NavNode navItems[]) {
		preInitMode = mode;
		preInitItems = navItems;
		preinitialized = true;
		// Only the parameters are stored here. A reference is set early only for a single item in
		// extension mode.
		if (preInitItems == null) {
			return;
		}
		if (preInitItems.length != 1) {
			return;
		}
		if (preInitMode == MODE_TREND_EXTENSION) {
			setReference(preInitItems[0].getReference());
		}		
	}

	/**
	 * Stops all pollers and sample threads and releases the sub views.
	 */
	public boolean prepareForDelete() {
	
		// The pollers are stopped before the map is set to null. Later calls that use allPollers
		// without a null check, such as samplesReceived and stopPollForItem, would then throw.
		stopAllPollers();
		allPollers = null;
		
		if(sampler!=null){
			sampler.stopAllThreads();
			sampler = null;
		}
		
		if (getCurrentSubView() != null) {
			getCurrentSubView().unselect();
		}
		
		if (theDefView != null) theDefView.prepareForDelete();
		if (theChartView != null) theChartView.prepareForDelete();
		if (theTableView != null) theTableView.prepareForDelete();
		viewPanel = null;
		mode = 0;
		currentView = null;
		viewId = -1;
		if (trendActionController != null) trendActionController.prepareForDelete();
		trendActionController = null;
		theContextMenuListener = null;
		
		removeNavNodeDropListener(); 
		// cleanUp runs after the sub views have been prepared for delete, and then sets them to
		// null.
		cleanUp();
		removeAll();
		setLayout(null);
		
		isActivated = false;
		
		return super.prepareForDelete();
	}

	/**
	 * Method to prepare TrendViewer to be hidden.
	 * Stops the pollers and lets each sub view prepare to be hidden.
	 */
	public void prepareForHide() {
		
		// Pollers stop only if the viewer is active, so hiding it twice does nothing the second
		// time.
		if (isActivated) {
			stopAllPollers();
			
			if (getCurrentSubView() != null) {
				getCurrentSubView().unselect();
			}
			
			theDefView.prepareForHide();
			theChartView.prepareForHide();
			theTableView.prepareForHide();
		}
	}
	
	/**
	 * Provides a hook to enable this TrendViewer to perform particular actions, such as
	 * refreshing the samples once they were requested before.
	 */
	public void prepareForShow() {
		
		// When the viewer is shown again after the first samples were requested, action 3 is fired
		// so that data missed while it was hidden is fetched.
		if (firstSamplesRequested) {
			trendActionController.getAction(3).actionPerformed(null);	
		}
		theDefView.prepareForShow();
		theChartView.prepareForShow();
		theTableView.prepareForShow();
		
		isActivated = true;
	}
	
	/**
	 * Prints a page of this component.
	 *
	 * @param g the g
	 * @param pageFormat the page format
	 * @param pageIndex the page index
	 * @return the int
	 */
	
	public int printComponent(Graphics g, PageFormat pageFormat, int pageIndex)
	{
		//For pages other than the 1st, ie: 1:N, the legend will get printed.
		if (currentView.equals(VIEW_LABEL_CHART)) {
			//1st: Always just print the chart. 2..N : ALWAYS just print the legend.
			
			//Start work necessary for ensuring the legend prints properly
			JTable printing = theChartView.getLegendTable();
			
			//The printing variables will be different depending on page.			
			if (pageIndex == 0) {
				// When the first page is printed, the total page count is set to 1 for the chart
				// plus the legend pages. For example, a legend of 2 pages gives 3 pages in all.
				int numLegendPages = 0;
				if (printing != null) {
						//Obtain the number of pages the legend will require (following page(s) of chart)
						numLegendPages = PrintUtil.calcNumPagesForCustomTable(printing, pageFormat,
										new MessageFormat(LangStringResources.getString("trendViewer.chart.legend.title")),
										//Can leave the footer right blank as it has no impact on the page count.
										getFooterLeftFormat(),
										null,
										0);
				} 
				// Add 1 because the 1st page is the chart and the legend is on the subsequent pages.
				setNumberOfPages(numLegendPages + 1);
				
				return PrintUtil.printChart(theChartView.getChart(),
										  g,
										  pageFormat,
										  getPrintTimestamp(),
										  pageIndex,
										  numLegendPages + 1,
										  (int)getHeaderVerticalSpace());
				
			} else if (pageIndex > 0 && pageIndex < getNumberOfPages()) {
				if (printing != null) {
					int currentNumPages = getNumberOfPages();
					// Page indexes start at 0 and the chart takes page 0, so legend page pageIndex
					// - 1 is printed here. The footer shows pageIndex + 1 of the total.
					return PrintUtil.printCustomTable(printing,
												  g,
												  pageFormat,
												  pageIndex - 1,
												  new MessageFormat(LangStringResources.getString("trendViewer.chart.legend.title")),
												  getFooterLeftFormat(),
												  getLegendRightFooterFormat(pageIndex + 1, currentNumPages),//Add 1 here since the 1st page was the chart.
												  currentNumPages,
												  0);
			        }			      
				
			}
			// Returning 1 tells the printer there is no such page.
			return 1; //no such page
		}
		
		
		return super.printComponent(g, pageFormat, pageIndex);
	}
	
	/**
	 * Provides a hook to enable objects of this type to perform particular actions prior to printing.
	 * @param g
	 * @param pageFormat
	 */
	public void printInitiated(Graphics g, PageFormat pageFormat) {
	
		super.printInitiated(g, pageFormat);

	}
	
	/* -------------------------------------------------- RangeChangedListeners methods -------------------------------------------------- */
	
	/**
	 * Processing to do when the chart view range slider has been moved.
	 */
	public void rangeChanged() {
		
		// The old and new bounds start as the chart options values. A previous override replaces
		// the old bound, and the current override on the model replaces the new bound. For
		// example, dragging the slider start from 10:00 to 11:00 gives old 10:00 and new 11:00, so
		// the samples between them are removed.
		String firstOldSampleTimeStamp = theItemsModel.getChartOptions().startTime;
		String firstNewSampleTimeStamp = firstOldSampleTimeStamp;
		if (prevStartOverride != null) {
			firstOldSampleTimeStamp = TimeStampUtils.getGMTTimeStampForDate(new Date(prevStartOverride.longValue()));
		}
		if (theItemsModel.getOverrideFirstTimeStamp() != null) {
			firstNewSampleTimeStamp = TimeStampUtils.getGMTTimeStampForDate(new Date(theItemsModel.getOverrideFirstTimeStamp().longValue()));
		}
		
		String lastOldSampleTimeStamp = theItemsModel.getChartOptions().endTime;
		String lastNewSampleTimeStamp = lastOldSampleTimeStamp;
		if (prevEndOverride != null) {
			lastOldSampleTimeStamp = TimeStampUtils.getGMTTimeStampForDate(new Date(prevEndOverride.longValue()));
		}
		if (theItemsModel.getOverrideLastTimeStamp() != null) {
			lastNewSampleTimeStamp = TimeStampUtils.getGMTTimeStampForDate(new Date(theItemsModel.getOverrideLastTimeStamp().longValue()));
		}
		// The old bounds are read before updateChartOptions, which can replace the chart options.
		// The current overrides are stored as the previous ones so the next slider move compares
		// against them.
		updateChartOptions();
		prevStartOverride = theItemsModel.getOverrideFirstTimeStamp(); 
		prevEndOverride = theItemsModel.getOverrideLastTimeStamp();
		manageRangeChanges(firstOldSampleTimeStamp, lastOldSampleTimeStamp, firstNewSampleTimeStamp, lastNewSampleTimeStamp);
		
	}
	
	/**
	 * Method to read samples in a range.
	 *
	 * @param from the from
	 * @param to the to
	 */
	private void readSamplesInRange(String from,String to){
				
				ArrayList allTrendItems = this.theItemsModel.getAllTrendItems();
				int numItems = allTrendItems.size();
				
				boolean definitionSamples=true;
				String fromTimeStamp= "";
				String toTimeStamp= "";
				
				if(mode == TrendViewer.MODE_TREND_EXTENSION){
					definitionSamples=false;
				}	
				
				for (int i = 0; i < numItems; i++) {
					TrendItem trendItem = (TrendItem)allTrendItems.get(i);
				
					
					fromTimeStamp = from;
					
					toTimeStamp = to;
														
					sampler = new TrendSampleUtils();
					sampler.getAllTrendSamples(trendItem, fromTimeStamp,
							toTimeStamp, definitionSamples, this);			
				}
	}
	
	/**
	 * Rebuilds this viewer from its current items and restores the user's state afterwards.
	 * Does nothing for trend extensions and trend studies while in edit mode.
	 */
	public void refresh() {

		// A refresh is skipped while an extension or study is being edited, so unsaved edits are
		// not thrown away.
		if ((mode == MODE_TREND_EXTENSION || mode == MODE_TREND_STUDY) && isInEditMode()) return;
				
		NavNode navItems[] = null;
		if (mode == MODE_TREND_EXTENSION || mode == MODE_TREND_VIEWER_ADHOC) {

			//Build up the node info from the items found in the items model
			ArrayList allItems = theItemsModel.getAllItems();						
			navItems = new NavNode[allItems.size()];
			for (int i = 0; i < allItems.size(); i++) {
				TrendItem ti = (TrendItem)allItems.get(i);
				DefaultNavNodeModel deviceInfo = new DefaultNavNodeModel(ti.getReference().getData(), ti.getName().getData());
				deviceInfo.setClassId(ti.getClassId());
				deviceInfo.setType(ti.getNodeType());
				if(ti.isHistorical()){
					NavNode parent= new DefaultNavNodeModel(ti.getParentDevRef());
					deviceInfo.setParent(parent);
				}
				navItems[i] = deviceInfo;
			}						
		}else if(mode == MODE_TREND_STUDY){
			navItems= new NavNode[1];
			DefaultNavNodeModel nm= new DefaultNavNodeModel(getReference());
			// Study mode is rebuilt from its own reference with class id 345, and not from its
			// items.
			nm.setClassId(new Integer(345));
			navItems[0] = nm;		
		}
		
		stopAllPollers();
		// The state is taken before cleanUp clears the views and the model, because getState reads
		// from them.
		theState = getState();
		cleanUp();
		initialize(mode, navItems);
		
		if (mode == MODE_TREND_EXTENSION) {//Reset the UI to select the same tab the user had selected before the restart
		
			//Re-select what the user had prevously selected
			RefreshState state = castRefreshState(theState);
			// This checks theState and not the cast result, so a state object that is not a
			// RefreshState would fail later with a null pointer.
			if (theState == null) return;
			
			// Show the appropriate view
			selectSubView(state.getSelectedSubView());
			
			// Restore the selected indices of each legend 
			resetState(state);
			
			//release the state for gc 
			state= null;				
			theState = null;
		}else if(mode == MODE_TREND_VIEWER_ADHOC){
			
			//Reset the UI to select the same tab the user had selected before the restart
			setState(theState);
			
			theState = null;
		}
	}	

	/**
	 * Replaces the TrendItemsModel object.
	 * @param model
	 * @param selectDefaultSubView - whether the default sub view is to be selected
	 */
	public void replaceTrendItemsModel(TrendItemsModel model, boolean selectDefaultSubView) {
		stopAllPollers();
		firstSamplesRequested = false;
		// The model is swapped only after all pollers are stopped, so no poller keeps working on
		// the old model. firstSamplesRequested is reset so polls are ignored until the new reads
		// finish.
		theItemsModel = model;
			
		//Must add the request for the samples call in
		issueTrendItemModelReads();
		
		//Retrieve a model of the chartOptions from the definition view
		//The definition view may not have been instantiated yet.
		ChartOptions cOptions = null;
		if (theDefView != null) {
			cOptions = theDefView.getChartOptions(new ChartOptions());
		} else {
			cOptions = new ChartOptions();
		}
				
		//If no items are chosen, theItemsModel is null, so instantiate via the constructor
		if (theItemsModel == null) {
			theItemsModel = new TrendItemsModel(null, cOptions);
		} else {
			// Remember the options. 
			theItemsModel.setChartOptions(cOptions);
		}
					
		//Give the sub views a reference to this theItemsModel
		updateSubViewModels();
		
		//Choose a valid sub view to show
		if (selectDefaultSubView){
			chooseDefaultSubView();
		}
		
		// Let the action controller set its state
		trendActionController.setUpdateActionEnablement();				
				
		// Reselect the state if this is an update refresh.
		if (theState != null){
			setState(theState);
			theState = null;
		}
	}

	/**
	 * Returns all of the child panels to their default (selected) state -- according to the parameter state.
	 *
	 * @param state the new state
	 */
	public void resetState(RefreshState state) {
		
		// Re-establish the selected trends on the definition view
		TrendItem theItem[] = state.getSelectedDefinitionLegendItems();
		theDefView.setSelectedTrendItems(theItem);

		// Re-establish the selected trends on the chart view
		theItem = state.getSelectedChartLegendItems();
		theChartView.setSelectedTrendItems(theItem);

		// Establish the remembered grid, chart type, and divider information
		theItemsModel.getChartOptions().gridLineOption = state.getGridLineOptionValue();
		theItemsModel.getChartOptions().chartType = state.getChartTypeValue();
		theChartView.setChartSplitterLocation(state.getLegendDividerLocation());
		if(mode == TrendViewer.MODE_TREND_STUDY  || mode == TrendViewer.MODE_TREND_VIEWER_ADHOC ){
			theItemsModel.getChartOptions().stackedAxisOptions =  state.isStackedYAxis();
		}
		// Update all the information for each trend item
		Map itemMap = state.getItemMap();		
		ArrayList<TrendItem> trendItems = theItemsModel.getAllTrendItems();
		for (TrendItem ti:trendItems) {
			// Settings are matched to items by the string form of their unique specifier. Items
			// that have no saved entry keep their current settings.
			ItemInformation personalInfo = (ItemInformation)itemMap.get(ti.getUniqueSpecifier().toString());
			
			//Restore different settings depending upon the editable mode
			if (personalInfo != null) {
				// Visibility is restored only in study and ad hoc mode, matching what getState
				// saved. Extension mode saves only colour and shape.
				if (mode == MODE_TREND_STUDY  || mode == MODE_TREND_VIEWER_ADHOC){
					ti.setVisible(personalInfo.getVisibilityValue());
				}
				ti.setShape(personalInfo.getMarkerValue());
				ti.setColor(personalInfo.getColorValue());
			}
			if (personalInfo != null && mode == MODE_TREND_VIEWER_ADHOC) {
				ti.setPlottingStyle((EnumDataType)personalInfo.getPlottingStyleValue());
			}
		}
	}

	/**
	 * Tells the chart view whether the sample threads are stopped.
	 *
	 * @param isStopped the new samples threads are stopped
	 */
	public void setSamplesThreadsAreStopped(boolean isStopped) {
		theChartView.setSamplesThreadsAreStopped(isStopped);
	}
	
	/**
	 * Method to notify the TrendViewer that samples have been received from the 
	 * TrendSamplesThread for the designated TrendItem.
	 *
	 * @param specifier the specifier
	 * @param samples the samples
	 */
	public void samplesReceived(UniqueSpecifier specifier, Samples samples) {

		if(theItemsModel == null){
			return;
		}
		
		theChartView.setSamplesRecieved(true);
		
		// Obtain the TrendItem that this sample corresponds to
		TrendItem ti = theItemsModel.getTrendItem(specifier);
		theItemsModel.addDataSamples(specifier, samples);

		// The comparison is by reference, so it only matches when currentView holds the same
		// String object as VIEW_LABEL_CHART. The initializer and the label getters both reassign
		// that field, which can break the match.
		if((samples==null || samples.getSamples()==null) && currentView==VIEW_LABEL_CHART){
			theChartView.updateStatusPanel(true);
		}
		
		// ti is taken from the model by specifier without a null check. An unknown specifier would
		// throw here.
		if (!ti.isVisible()) return; //invisible, do not poll so skip out here
		
		// Inform the sub views of this change by simply telling them to render theItemsModel.
		updateSubViewModels();
		
		// Next, poll this item according to the refresh delay of the definition view
		long refreshTime = theDefView.getRefreshDelay(); 
		// A refresh delay of 0 turns polling off. Otherwise the delay is taken as seconds and
		// converted to milliseconds; for example, 30 gives a 30000 ms sleep.
		if (refreshTime != 0) {
			//We must 1st determine if a poller is already running for this item
			SamplePoller sp = allPollers.get(specifier);
			// Only one poller may exist for an item at a time, so an older one is told to end
			// before it is replaced in the map.
			if (sp != null) {
				//End it now before creating a new one.
				sp.endNow();
				allPollers.remove(specifier);
			}
			//Now create and execute a new request
			sp = new SamplePoller(specifier, refreshTime * 1000, false);
			allPollers.put(specifier, sp);
			sp.start();	
		}
	}
	
	/**
	 * Provides a common method for switching between these CardLayout-like TrendViewer panels.
	 * @param viewName
	 */
	public void selectSubView(String viewName) {
		
		// Get what the user is currently looking at
		TrendSubView curView = getCurrentSubView();
				
		if (curView != null) {
			// The switch is refused while the current view has invalid fields, so invalid input is
			// never put into the chart options.
			if (!curView.isFieldsValid()) {
				curView.showInvalidMsg();
				return;
			}
		}
		
		if (curView != null) {
			// Chart options are synced before leaving a view, so edits made in the definition view
			// reach the model before the next view renders.
			updateChartOptions();
			curView.unselect();
		}		
		
		// Make sure that the override is false if from definition view
		if (curView == theDefView && theItemsModel.isOverrideTimeStamps()) {
			theItemsModel.setOverrideFirstTimeStamp(null);
			theItemsModel.setOverrideLastTimeStamp(null);
			theItemsModel.getChartOptions().isAutoRange = true;
			rangeChanged();
		}
		
		// Set the current selection and set the appropriate panel
		TrendSubViewBase newView = getSubViewByName(viewName);
		setViewPanelContents(newView);
		// An unknown view name gives a null newView, and the calls from here on would throw.
		newView.setThisSubViewCurrent();
		newView.activate();
		currentView = viewName;
	}

	/**
	 * Allows background color of the chart to be changed by the end user.
	 * This is present to make the line markers more visible under certain backgrounds.
	 *
	 * @param color the new chart background color
	 */
	public void setChartBackgroundColor(Color color) {
		theBackgroundColor = color;
		setMarkerColors();
	}
	
	/**
	 * Sets the chart markers colors.
	 */
	public void setMarkerColors(){
		
		ArrayList allTrendItems = theItemsModel.getAllTrendItems();
		int numTrendItems = allTrendItems.size();
		for (int ii=0;ii<numTrendItems;ii++) {
			//Filled markers use their foreground, others the chart background
			TrendItem currTrend = (TrendItem)allTrendItems.get(ii);
			TrendItem itemFromModel = theItemsModel.getTrendItem(currTrend.getUniqueSpecifier());
			// A filled marker uses its foreground as its background, so it looks solid. Other
			// markers use the chart background, so they look hollow.
			if (itemFromModel.getShape().isFilled()) {
				((AbstractMarker)itemFromModel.getShape().getMarker()).getPaintStyle().setBackground(
						((AbstractMarker)itemFromModel.getShape().getMarker()).getPaintStyle().getForeground());
			} else {
				((AbstractMarker)itemFromModel.getShape().getMarker()).getPaintStyle().setBackground(theBackgroundColor);
			}
		}
		
	}
	
	/**
	 * Restores the appropriate sub view and child panels.
	 * @param value the state to be set
	 */
	public void setState(Object value) {
		
		// Get what the old state was all about
		RefreshState state = castRefreshState(value);
		if (state == null) return;
		
		// Show the appropriate view
		String viewName = state.getSelectedSubView();
		selectSubView(viewName);
			
		if (mode == MODE_TREND_STUDY || mode == MODE_TREND_VIEWER_ADHOC) {

			// Restore the selected indices of each legend 
			// and restore the remembered grid, chart type, 
			// and divider information, all settings for each trend item
			resetState(state);
		}
	}
	
	/**
	 * Enable/disable the view.
	 *
	 * @param editable the editable
	 */
	public void setViewEditable(boolean editable)
	{
		super.setViewEditable(editable);
		
		// Update each sub panel to respond to the state of editable.
		if (theDefView != null) theDefView.setEditable(editable);
		if (theChartView != null) theChartView.setEditable(editable);
		if (theTableView != null) theTableView.setEditable(editable);
	}
	
	
	/**
	 * Shows the given panel in the viewPanel.
	 * @param comp
	 */
	private void setViewPanelContents(Container comp){

		viewPanel.removeAll();
		viewPanel.add(comp, BorderLayout.CENTER);
		viewPanel.revalidate();
		viewPanel.repaint();		
		
		// The drop listener is removed and then added again, so it is attached to the newly shown
		// view and never registered twice.
		removeNavNodeDropListener(); 
		setNavNodeDropListener();
	}
	
	/**
	 * Kills all the threads within the poller map.
	 */
	private void stopAllPollers() {
		//End all the threads
		if (allPollers != null && allPollers.size() > 0) {
			Iterator it = allPollers.values().iterator();
			SamplePoller sp = null;
			while (it.hasNext()) {
				sp = (SamplePoller)it.next();
				sp.endNow();
			}
			allPollers.clear();
		}
	}
	
	/**
	 * Stops the poller of the given item, if one is running.
	 * @param uSpecifier
	 */
	public void stopPollForItem(UniqueSpecifier uSpecifier) {
		
		SamplePoller sp = allPollers.get(uSpecifier);
		if (sp != null) {
			//End it now before creating a new one.
			sp.endNow();
			allPollers.remove(uSpecifier);
		}
	}
	
	/**
	 * Trend viewer helper.
	 *
	 * @param identifier the identifier
	 */
	private void trendViewerHelper(int identifier)
	{
		viewId = identifier;
        
        if (MetasysProperties.userAuthorizationRecord != null) {
        	setViewPermitted(MetasysProperties.userAuthorizationRecord.getPermissionForAction(getCategory(),70008));
        }
		
		//Instantiate the action handler 
		trendActionController = new TrendActionController(this);
	}
	
	/**
	 * Cache the chart options.
	 */
	private void updateChartOptions() {
		
		// In study mode, entering the definition view caches a clone of the options. Leaving it
		// applies the edits only when they differ from that cache.
		if (mode == MODE_TREND_STUDY) {
			
			//You are coming from def view
			if (currentView.equals(VIEW_LABEL_DEFINITION)) {
				
				if (cachedChartOptions == null) return;

				// Equal options mean nothing was edited, so the cache is dropped and the range is
				// left alone.
				if (cachedChartOptions.equals(theDefView.getChartOptions(theItemsModel.getChartOptions()))) {
					//No change in chart options, clear the cache
					cachedChartOptions = null;
				} else {
					//There was a change in chart options, push the editable version into the items model and allow ranges to change
					handleChartOptionsUpdate();
				}
			//You are coming from anywhere else
			} else {
				//Remember the previous options
				cachedChartOptions = (ChartOptions)theDefView.getChartOptions(theItemsModel.getChartOptions()).clone();
			}			
			
		}else{
			
			// In the other modes, leaving the definition view always applies its options. In ad
			// hoc mode, leaving any other view pushes the model options back into the definition
			// view.
			if (currentView.equals(VIEW_LABEL_DEFINITION)) {
				handleChartOptionsUpdate();
			}else if(mode == MODE_TREND_VIEWER_ADHOC){
				//Keep the definition view in line with the chart options
				theDefView.setChartOptions(theItemsModel.getChartOptions());
			}
		}

	}
	
	/**
	 * Method to inform the component sub-views of changes to theItemsModel. Also
	 * revalidates and repaints the entire TrendViewer.
	 */
	public void updateSubViewModels() {

		// The definition and chart views are given the model only in study and ad hoc mode. The
		// table view is always given it.
		if (mode == MODE_TREND_STUDY || mode == MODE_TREND_VIEWER_ADHOC) {
			if (theDefView != null) {
				theDefView.setItemsModel(theItemsModel); //All the trends that failed should have been deleted from the model already.
			}			
		
			//This method will likely be hit before ChartOptions have been established (ie.: start and end time), so the intermediary values may be null.
			if (theChartView != null) {
				theChartView.setItemsModel(theItemsModel); //All the trends that failed should have been deleted from the model already.
			}
		}

		if (theTableView != null) {
			theTableView.setItemsModel(theItemsModel); 
		}
        revalidate();
        repaint();
	}
	
	/**
	 * Requests the samples of one trend item. In extension mode the range is derived from the
	 * samples already held, otherwise from the definition view and the override time stamps.
	 * 
	 * @param uniqueSpecifier
	 * @param mostRecentFirst
     * @param initialRequest
	 */
	public void updateTrendSamples(UniqueSpecifier uniqueSpecifier, boolean mostRecentFirst, boolean initialRequest) {
		
        //If this request is from the polling thread, there is no point in making this request if refresh has not already been done.
        if (!initialRequest && !firstSamplesRequested){
			return;
		}
		
		//Must NOT even attempt to obtain samples if in config mode
		if (MetasysProperties.serviceModeIsConfig()) {
			return;
		}
		
		// 1st immediately stop the poll for this item if it exists
		stopPollForItem(uniqueSpecifier); //Cancels poll if this is an already polled item 

		// Each call replaces the shared sampler field, so prepareForDelete can only stop the
		// threads of the sampler made last.
		sampler = new TrendSampleUtils();
		TrendItem trendItem = theItemsModel.getTrendItem(uniqueSpecifier);
		if (trendItem == null){
			logger.error("Attempting to POLL samples of non-existant trend: " + uniqueSpecifier);
			return;
		}
		
		String fromTimeStamp=  null;
		String toTimeStamp= null;
		int numItems =1;
		boolean definitionSamples=true;
		
		// In extension mode the range is taken from the samples already held: a poll reads from
		// the last sample to the open end, and a most-recent-first request reads from the open
		// start up to the first sample.
		if (getMode() == MODE_TREND_EXTENSION) {
			definitionSamples=  false;
			if(mostRecentFirst == false){
				fromTimeStamp = trendItem.getLastSampleTimeStamp();
				toTimeStamp= "";
			}else{
				fromTimeStamp = "";
				toTimeStamp = trendItem.getFirstSampleTimeStamp();				
			}
		} else {
			if (theDefView == null) {
				logger.error("Cannot begin getting samples until we have a definition view: Update request Ignored.");
				return;
			}
						
			// A poll reads from the last held sample to the end of the definition range. With no
			// samples yet, it reads from the definition start time instead, and a set override
			// takes the place of either bound.
			if(mostRecentFirst==false){
				fromTimeStamp = trendItem.getLastSampleTimeStamp();
				if(fromTimeStamp ==  null || fromTimeStamp.length() == 0) {
					//On the very 1st reading there is no last sample time stamp,
					//so we must use the def view to obtain the start time.
					fromTimeStamp = theDefView.getStartTime();
					if (theItemsModel.getOverrideFirstTimeStamp() != null) {
						fromTimeStamp = TimeStampUtils.getGMTTimeStampForDate(new Date(theItemsModel.getOverrideFirstTimeStamp().longValue()));
					}					
				}
				// The definition view can be disposed while readings are taking place. 
				if(theDefView==null) return;
				toTimeStamp = theDefView.getEndTime();
				if (theItemsModel.getOverrideLastTimeStamp() != null) {
					toTimeStamp = TimeStampUtils.getGMTTimeStampForDate(new Date(theItemsModel.getOverrideLastTimeStamp().longValue()));
				}
			}else{
				// The definition view can be disposed while readings are taking place. 
				if(theDefView==null) return;
				fromTimeStamp = theDefView.getStartTime();
				if (theItemsModel.getOverrideFirstTimeStamp() != null) {
					fromTimeStamp = TimeStampUtils.getGMTTimeStampForDate(new Date(theItemsModel.getOverrideFirstTimeStamp().longValue()));
				}
				// A most-recent-first request ends at the first held sample, so only older data is
				// fetched. With no samples yet, the full definition or override range is used.
				toTimeStamp = trendItem.getFirstSampleTimeStamp();
				if(toTimeStamp == null || toTimeStamp.length() == 0){
					
					toTimeStamp = theDefView.getEndTime();
					if (theItemsModel.getOverrideLastTimeStamp() != null) {
						toTimeStamp = TimeStampUtils.getGMTTimeStampForDate(new Date(theItemsModel.getOverrideLastTimeStamp().longValue()));
					}
				}
			}
		}
		
		//Send this off to a worker class
		sampler.getAllTrendSamples(trendItem, fromTimeStamp, toTimeStamp, definitionSamples, this);
	}

	/**
	 * Checks if was initialized.
	 *
	 * @return true, if was initialized
	 */
	public boolean wasInitialized() {
		return initialized;
	}
	
	/**
	 * Checks if was pre initialized.
	 *
	 * @return true, if was pre initialized
	 */
	public boolean wasPreInitialized() {
		return preinitialized;
	}
	
	/* -------------------------------------------------- Private inner classes -------------------------------------------------- */

	/**
	 * Action that switches the viewer to the named sub view.
	 */
	private class ViewSelectorChangeListener extends AbstractAction {
		
		private String name = null;
		
		public ViewSelectorChangeListener(String name, Icon icon, String shortDescription) {
			super();
			this.name = name;
			
            // When there is no icon, the name is shown as text. When there is one, only the icon
            // is shown.
            if (icon == null) {
            	this.putValue(Action.NAME, name);
            } else {
                this.putValue(Action.SMALL_ICON, icon);
            }
            this.putValue(Action.SHORT_DESCRIPTION, shortDescription);
		}
		
	    /**
    	 * Selects the sub view of this action.
    	 *
    	 * @param aEvent the a event
    	 */
    	public void actionPerformed(ActionEvent aEvent) {
			
			//Dont go with selection change if current view was selected
	        if (name.equals(currentView)) {
	            return;
	        }
	        
	        selectSubView(name);
	    }
	}

	/**
	 * The Class SamplePoller.
	 */
	private class SamplePoller extends Thread {
		
		/** The trend specifier. */
		private UniqueSpecifier trendSpecifier = null;
		
		/** The delay. */
		private long delay = 0;
		
		/** The done. */
		private boolean done = false;
		
		/** The is most recent first. */
		private boolean isMostRecentFirst =false;

		/**
		 * Instantiates a new sample poller.
		 *
		 * @param trendSpecifier the trend specifier
		 * @param delay the delay
		 * @param isMostRecentFirst the is most recent first
		 */
		public SamplePoller(UniqueSpecifier trendSpecifier, long delay, boolean isMostRecentFirst) {
			this.trendSpecifier = trendSpecifier;
			this.delay = delay;
			this.isMostRecentFirst= isMostRecentFirst;
			
			this.setName("SamplePoller: " + trendSpecifier);
			// Pollers are daemon threads, so they never keep the process alive.
			this.setDaemon(true);
		}
		
		/**
		 * End now.
		 */
		public void endNow() {
			done = true;
		}
		
		/**
		 * Overridden method to perform this class's execution.
		 */
		public void run() {
			try {
				// An interrupted sleep is ignored, and the poller goes on to the done check at
				// once.
				sleep(delay);
			} catch (Exception e) { } 

			// endNow only sets a flag, so a poller that is stopped while it sleeps still wakes up.
			// It then quits here without making a request.
			if (done) return; //in this case, we must have already made the call to stop it, so do not continue.
			else {
				//Proceed to obtain samples since it has not been stopped.
				updateTrendSamples(trendSpecifier, isMostRecentFirst, false);
			}
		}
	}
	
	/**
	 * The Class RefreshState.
	 */
	private class RefreshState {

		/** The selected sub view. */
		private String selectedSubView = null;

		/** The selected definition legend items. */
		private TrendItem[] selectedDefinitionLegendItems = null;

		/** The selected chart legend items. */
		private TrendItem[] selectedChartLegendItems = null;

		/** The item map. */
		private Map<String, ItemInformation> itemMap = null;
		
		/** The legend divider location. */
		private int legendDividerLocation = 300;
		
		/** The grid line option value. */
		private int gridLineOptionValue;
		
		/** The stacked y axis value. */
		private boolean stackedYAxisValue;
		
		/** The chart type value. */
		private int chartTypeValue;
				
		/**
		 * Gets the chart type value.
		 *
		 * @return the chart type value
		 */
		public int getChartTypeValue() {
			return chartTypeValue;
		}

		/**
		 * Gets the grid line option value.
		 *
		 * @return the grid line option value
		 */
		public int getGridLineOptionValue() {
			return gridLineOptionValue;
		}
		
		/**
		 * Retrieve the map of trend items and their corresponding settings.
		 *
		 * @return the item map
		 */
		public Map<String, ItemInformation> getItemMap() {
			return itemMap;
		}
		
		/**
		 * Gets the legend divider location.
		 *
		 * @return the legend divider location
		 */
		public int getLegendDividerLocation() {
			return legendDividerLocation;
		}
		/**
		 * Returns the last selected set of items from the chart legend.
		 *
		 * @return the selected chart legend items
		 */
		public TrendItem[] getSelectedChartLegendItems() { return selectedChartLegendItems; }
		
		/**
		 * Returns the last selected set of items from definition legend.
		 *
		 * @return the selected definition legend items
		 */
		public TrendItem[] getSelectedDefinitionLegendItems() { return selectedDefinitionLegendItems; }
		
		/**
		 * Returns the name of the sub view that was in focus.
		 *
		 * @return the selected sub view
		 */
		public String getSelectedSubView() { return selectedSubView; }
		
		/**
		 * Gets the stacked y axis.
		 *
		 * @return the stacked y axis
		 */
		public boolean isStackedYAxis(){
			return stackedYAxisValue;
		}
		
		/**
		 * Sets the chart type value.
		 *
		 * @param value the new chart type value
		 */
		public void setChartTypeValue(int value){
			chartTypeValue = value;
		}
		
		/**
		 * Sets the grid line option value.
		 *
		 * @param value the new grid line option value
		 */
		public void setGridLineOptionValue (int value){
			gridLineOptionValue =  value;
		}

		/**
		 * Sets the item map.
		 *
		 * @param x the new item map
		 */
		public void setItemMap(Map<String, ItemInformation> x) { itemMap = x; }
		
		/**
		 * Sets the legend divider location.
		 *
		 * @param v the new legend divider location
		 */
		public void setLegendDividerLocation(int v) { legendDividerLocation = v; };
		
		/**
		 * Sets the selected items on the chart legend.
		 *
		 * @param trendItems the new selected chart legend items
		 */
		public void setSelectedChartLegendItems(TrendItem[] trendItems) { selectedChartLegendItems = trendItems; }
		
		/**
		 * Sets the selected items on the definition table.
		 *
		 * @param trendItems the new selected definition legend items
		 */
		public void setSelectedDefinitionLegendItems(TrendItem[] trendItems) { selectedDefinitionLegendItems = trendItems; }
		
		/**
		 * Sets the name of the currently selected sub view.
		 *
		 * @param viewName the new selected sub view name
		 */
		public void setSelectedSubViewName(String viewName) { selectedSubView = viewName; }	
		
		/**
		 * Sets the stacked y axis.
		 *
		 * @param b the new stacked y axis
		 */
		public void setStackedYAxis(boolean b){
			stackedYAxisValue = b;
		}
	}
	
	/**
	 * The Class ReadHistoricalSamplesThread.
	 */
	private class ReadHistoricalSamplesThread extends Thread {

		/**
		 * Instantiates a new read historical samples thread.
		 *
		 * @param itemsModel the items model
		 */
		public ReadHistoricalSamplesThread(
				List<TrendItem> itemsModel) {
			this.trendItems = itemsModel;
		}

		/** The trend items. */
		private List<TrendItem>trendItems; 
		
		
		/**
		 * Overridden method to perform this class's execution.
		 */
		public void run() {
			try {
				// The thread waits 2 seconds before reading historical samples, and any exception
				// is only logged at debug level.
				sleep(2000);
				sampler = new TrendSampleUtils();
				sampler.getSamplesForHistoricalTrends(trendItems, TrendViewer.this);
				
			} catch (Exception e) {
				logger.debug("exception in ReadHisrtoricalSamplesThread"+ e);
			}
		}

	}
	/**
	 * Stores the item specific information for this viewer.
	 */
	private class ItemInformation {

		/** The visibility value. */
		private boolean visibilityValue;
		
		/** The color value. */
		private Color colorValue = null;
		
		/** The marker value. */
		private MarkerType markerValue = null;
		
		/** The plotting style value. */
		private DataType plottingStyleValue =  null;

		/**
		 * Instantiates a new item information.
		 *
		 * @param visibilityValue the visibility value
		 * @param colorValue the color value
		 * @param markerValue the marker value
		 */
		public ItemInformation(boolean visibilityValue, Color colorValue, MarkerType markerValue) {
			this.visibilityValue = visibilityValue;
			this.colorValue = colorValue;
			this.markerValue = markerValue;			
		};
	
		/**
		 * Instantiates a new item information.
		 *
		 * @param visibilityValue the visibility value
		 * @param colorValue the color value
		 * @param markerValue the marker value
		 * @param plottingStyleValue the plotting style value
		 */
		public ItemInformation(boolean visibilityValue, Color colorValue, MarkerType markerValue, DataType plottingStyleValue) {
			this.visibilityValue = visibilityValue;
			this.colorValue = colorValue;
			this.markerValue = markerValue;
			this.plottingStyleValue = plottingStyleValue;
		};

		/**
		 * Instantiates a new item information.
		 *
		 * @param colorValue the color value
		 * @param markerValue the marker value
		 */
		public ItemInformation(Color colorValue, MarkerType markerValue) {
			
			this.colorValue = colorValue;
			this.markerValue = markerValue;
		};

		/**
		 * Gets the color value.
		 *
		 * @return the color value
		 */
		public Color getColorValue() { return colorValue; };

		/**
		 * Gets the marker value.
		 *
		 * @return the marker value
		 */
		public MarkerType getMarkerValue() { return markerValue; };
		
		/**
		 * Gets the plotting style value.
		 *
		 * @return the plotting style value
		 */
		public DataType getPlottingStyleValue() { return plottingStyleValue; };
		
		/**
		 * Gets the visibility value.
		 *
		 * @return the visibility value
		 */
		public boolean getVisibilityValue() { return visibilityValue; };		
		
	}
	
	/* -------------------------------------------------- Context Menu -------------------------------------------------- */
	/**
	 * The Class ContextMenuListener.
	 */
	private class ContextMenuListener extends MouseInputAdapter {

		/**
		 * Mouse pressed.
		 *
		 * @param aEvent the a event
		 */
		public void mousePressed(MouseEvent aEvent) {
			
			fireComponentChangedEvent(new SetSelectionEvent(new ObjectInstanceWrapper(TrendViewer.this)));
			handlePopupMenu(aEvent);
		}
		
		/**
		 * Mouse released.
		 *
		 * @param aEvent the a event
		 */
		public void mouseReleased(MouseEvent aEvent) {
			
			Object source = aEvent.getSource();
			
			//Only tables are handled: check that the row under the mouse is selected.
			if (source instanceof JTable) {
				
				JTable table = (JTable)source;
				
				if (aEvent.isPopupTrigger()) {
					int index = table.rowAtPoint(aEvent.getPoint());
					// On a popup trigger the row under the mouse is selected first, so the menu
					// applies to that row.
					if (index != -1) table.setRowSelectionInterval(index, index);
				}
			
				//Set the model here so that after deleting the last item, a possible tree item selection can occur.
				fireComponentChangedEvent(new SetSelectionEvent(new ObjectInstanceWrapper(TrendViewer.this)));
				handlePopupMenu(aEvent);
			}
		}
		
		/**
		 * Handles the popup menu for this event.
		 *
		 * @param aEvent the event
		 */
		protected void handlePopupMenu(MouseEvent aEvent) {
			
			if (aEvent.isPopupTrigger()) {
			    fireComponentChangedEvent(new RequestPopupMenuEvent(new ObjectInstanceWrapper(aEvent)));
			}			
		}
	}
}
