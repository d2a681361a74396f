/*
 * Drives a global object search window: it keeps the list of search locations and the results
 * table, runs one search at a time across several providers, and maintains the status and count
 * labels. searchItems builds a SearchFilter from the view's inputs and submits one provider per
 * search to a thread pool. Each provider reports back through seachCompleted, which merges results
 * into the table under a lock and, once the last provider reports, calls stopSearch to re-enable
 * the UI on the Swing thread. Saved searches are restored through populateView.
 * setSearchResultsView must be called before any method that touches the results view.
 */
package com.rennovio.metasys.ui.component.globalsearch;

import com.rennovio.domain.getnavview.Node;
import com.rennovio.domain.objlist.GlobalSearch;
import com.rennovio.domain.objlist.ObjListParent;
import com.rennovio.domain.objlist.ObjListResults;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.reference.FullyQualifiedReferenceFormatException;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.ObjectInstanceWrapper;
import com.rennovio.framework.ui.component.ObjectRefSelectionPane;
import com.rennovio.framework.ui.component.event.UpdateStatusBarIconEvent;
import com.rennovio.framework.ui.component.searchitems.SearchResult;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.preferences.SystemPreferenceManager;
import com.rennovio.metasys.ui.component.searchitems.ISearchProvider;
import com.rennovio.metasys.ui.component.searchitems.SearchCompletedEvent;
import com.rennovio.metasys.ui.component.searchitems.SearchCompletedEventListener;
import com.rennovio.metasys.ui.component.searchitems.SearchFilter;
import com.rennovio.metasys.ui.component.searchitems.SearchProviderFactory;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.util.NodeUtil;

import java.awt.Frame;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GlobalSearchController implements SearchCompletedEventListener{

	private SearchScopeListModel searchScopeListModel;
	private SearchResultsTableModel searchResultsTableModel;
	private GlobalSearchView searchView;
	private GlobalSearchResultsView resultsView;
	/**
	 * Chosen once per instance from the service mode; both branches read a limit from the system
	 * preference manager.
	 */
	private Integer maxResults = MetasysProperties.serviceModeIsConfig() ?
			SystemPreferenceManager.getInstance().getMaxResultsInSCTGlobalSearch()
			: SystemPreferenceManager.getInstance().getMaxResultsInGlobalSearch();
	/**
	 * Labels shown in the object type chooser; the position of each label is the index that
	 * searchItems receives from searchView.getObjectType().
	 */
	private List<String> objectTypeLabels;
	/**
	 * Class id lists parallel to objectTypeLabels; a null entry means no class id restriction is
	 * taken from this list.
	 */
	private List<List<Integer>> objectTypeValues;
	/**
	 * Faults reported by providers during the current search; cleared at the start of each search
	 * and shown together once all providers have reported.
	 */
	private List<SearchFault> searchFaults = new ArrayList<>();

	// the variable below essentially acts as a static global variable because the instance variable is static
	// so if another instance of the controller is created it will also know of the search
	private static boolean isSearchCurrentlyRunning = false;

	private final static int EXCLUDE_EXTENSIONS = 0;
	/**
	 * Index of the optional ninth label, which createObjectTypeLabels adds only when
	 * FrameworkProperties.useMVE is set.
	 */
	private final static int MVE_SEARCH = 8;

	private static final Logger logger = LogManager.getLogger(GlobalSearchController.class);
	/**
	 * Guards runningSearchProviders, the table updates in seachCompleted and the check-and-set of
	 * isSearchCurrentlyRunning.
	 */
	private final Object lock = new Object();
	private final String separator = LangStringResources.getString("globalsearchviewer.searchresult.location.separator");
	private final String searchingLbl = LangStringResources.getString("globalsearchviewer.searching");
	private final String searchingCompleteLbl = LangStringResources.getString("globalsearchviewer.searchcomplete");
	private final String objectsFoundLbl = LangStringResources.getString("globalsearchviewer.objectfound");
	private final String totalObjectsLbl = LangStringResources.getString("globalsearchviewer.totalobjects");
	private final String totalandFoundObjectsLbl = LangStringResources.getString("globalsearchviewer.totalandfoundobjects");
	private ExecutorService executor;
	/**
	 * Number of providers that have not yet reported for the current search; stopSearch is
	 * triggered when it reaches zero.
	 */
	private int runningSearchProviders = 0;
	/**
	 * Results actually added to the table during the current search, excluding rows that were
	 * already present.
	 */
	private int objectsFound = 0;
	/**
	 * Row count when the search started; zero selects the plain "found" label, otherwise the label
	 * shows both the new and the total counts.
	 */
	private int initialResultCount = 0;
	/**
	 * When value updates are enabled (CPM) and the table grows past this count, live value updates
	 * are switched off and a warning is shown; removing rows back to this count switches them on
	 * again.
	 */
	private int maxRefreshCount = MetasysProperties.getGlobalSearchMaxAutoRefreshLimit();

	/**
	 * Builds the models and the parallel label and class id lists; the results view is not known
	 * yet and arrives later through setSearchResultsView.
	 */
	public GlobalSearchController(GlobalSearchView searchView) {
		super();
		this.searchView = searchView;
		searchScopeListModel = new SearchScopeListModel();
		searchResultsTableModel = new SearchResultsTableModel();
		createObjectTypeLabels();
		createObjectTypeValues();
	}

	private void createObjectTypeLabels() {
		objectTypeLabels = new ArrayList<>();
		// Index 0 is the unrestricted entry; searchItems treats index 0 specially instead of
		// reading objectTypeValues.
		objectTypeLabels.add(LangStringResources.getString("globalsearchviewer.objecttype.all"));
		objectTypeLabels.add(LangStringResources.getString("globalsearchviewer.object.trendextensions"));
		objectTypeLabels.add(LangStringResources.getString("globalsearchviewer.object.totalizationextensions"));
		objectTypeLabels.add(LangStringResources.getString("globalsearchviewer.object.alarmextensions"));
		objectTypeLabels.add(LangStringResources.getString("globalsearchviewer.object.schedules"));
		objectTypeLabels.add(LangStringResources.getString("globalsearchviewer.object.Calendars"));
		objectTypeLabels.add(LangStringResources.getString("globalsearchviewer.object.fileddevices"));
		objectTypeLabels.add(LangStringResources.getString("globalsearchviewer.object.fieldpoint"));
		if (FrameworkProperties.useMVE) {
			objectTypeLabels.add(LangStringResources.getString("globalsearchviewer.object.mveobjects"));
		}
	}

	public String[] getObjectTypeLabels() {
		String[] ret = new String[objectTypeLabels.size()];
		objectTypeLabels.toArray(ret);
		return ret;
	}

	// class id lists, in the same order as the object type labels
	private void createObjectTypeValues() {
		objectTypeValues = new ArrayList<List<Integer>>();
		objectTypeValues.add(null);//all items
		objectTypeValues.add(Arrays.asList(new Integer[]{155, 20, 520, 758, 760}));//trend extensions
		objectTypeValues.add(Arrays.asList(new Integer[]{274, 276, 275}));//totalization extensions
		objectTypeValues.add(Arrays.asList(new Integer[]{156, 172}));//alarm extensions
		objectTypeValues.add(Arrays.asList(new Integer[]{424, 263, 761, 517}));//schedules
		objectTypeValues.add(Arrays.asList(new Integer[]{423, 161, 762, 506}));//calendars
		// Copied into a new list from NodeUtil rather than fixed here, unlike the other entries.
		objectTypeValues.add(new ArrayList<Integer>(NodeUtil.getFieldDeviceClassIds()));//field devices
		objectTypeValues.add(Arrays.asList(new Integer[]{147, 148, 149, 150, 151, 152, 153, 212, 220, 227, 228,
				229, 351, 352, 353, 354, 355, 356, 359, 428, 429, 430, 431, 432, 433, 500, 501, 502, 503, 504, 505,
				509, 511, 513, 514, 515, 518, 519, 521, 522, 599, 600, 601, 602, 603, 604, 606, 608, 760, 761, 762,
				763, 758}));//field points
		// Placeholder at index 8 so the lists stay aligned; searchItems never reads it, because
		// index 8 takes the MVE branch.
		objectTypeValues.add(null);//mve objects
	}

	// API for list models/table models
	// add a search location (NavNode)
	void addSearchLocation() {
		// Opens a multi-select object picker and adds the chosen nodes as search scopes; a
		// cancelled or empty choice, or a null first element, adds nothing.
		ObjectRefSelectionPane refSelPane = (ObjectRefSelectionPane) MetasysComponentFactory.instance().createObjectRefSelectionPane();
		refSelPane.showClearButtonOnDialog(false);
		NavNode[] returnedNode = refSelPane.showNonFilteredMultipleObjectSelectionDialog(true, true);
		if (returnedNode != null && returnedNode.length > 0 && returnedNode[0] != null) {
			searchScopeListModel.addScopes(returnedNode);
		}
	}

	/**
	 * Lets the user pick objects directly and adds them as result rows, bypassing the search
	 * providers.
	 */
	public void addNewObjects() {
		ObjectRefSelectionPane refSelPane = (ObjectRefSelectionPane) MetasysComponentFactory.instance().createObjectRefSelectionPane();
		refSelPane.showClearButtonOnDialog(false);
		NavNode[] returnedNode = refSelPane.showNonFilteredMultipleObjectSelectionDialog(true);
		if (returnedNode != null && returnedNode.length > 0 && returnedNode[0] != null) {
			addNewObjects(returnedNode);
		}
	}

	/**
	 * Counts how many rows the nodes really added by comparing the row count before and after,
	 * since addSearchResults stops at maxResults and the table may skip duplicates. For example, 3
	 * existing rows and 5 nodes of which 2 are new gives the third branch: "2 items added, 3 items
	 * in list".
	 */
	public void addNewObjects(NavNode nodes[]) {
		int numRows = searchResultsTableModel.getRowCount();
		addSearchResults(nodes);
		int recentAddedNodes = searchResultsTableModel.getRowCount() - numRows;
		
		if (recentAddedNodes == 0) {
			searchView.setStatusLbl(LangStringResources.getString("globalsearchresultsview.message.itemsinlist"));
		} else if (nodes.length == recentAddedNodes || searchResultsTableModel.getRowCount() == maxResults) {
			searchView.setStatusLbl(recentAddedNodes + " " + LangStringResources.getString("globalsearchresultsview.message.itemsadded"));
		} else {
			searchView.setStatusLbl(recentAddedNodes + " " + LangStringResources.getString("globalsearchresultsview.message.itemsadded")
					+ " " + (nodes.length - recentAddedNodes) + " " + LangStringResources.getString("globalsearchresultsview.message.itemsinlist"));
		}
		
		searchView.setResultCountLbl(MessageFormat.format(totalObjectsLbl, searchResultsTableModel.getRowCount()));
		
		//if the resulting total reached the limit then display message.
		if ( (nodes.length+numRows) > maxResults) {
			Frame parent = JOptionPane.getRootFrame();
			String msgTxt = LangStringResources.getString("globalsearchviewer.addnewmaxreached.txt");
			WizardUtil.displayMessageBox(parent , msgTxt);
		}
	}

	// API for list models/table models
	// remove all search results
	void clearAllResults() {
		Frame parent = JOptionPane.getRootFrame();
		String msgTxt = LangStringResources.getString("globalsearchresultsview.confirm.delete.all");
		String title = LangStringResources.getString("globalsearchresultsview.confirm.delete.title");
		// Nothing changes unless the user confirms.
		if (WizardUtil.displayQuestionBox(parent, msgTxt, title) ==
				JOptionPane.YES_OPTION) {
			//user choose OK
			searchResultsTableModel.removeAll();

			// An empty table is below any refresh limit, so value updates are turned back on
			// outside config mode.
			searchResultsTableModel.enabledValueUpdates(!MetasysProperties.serviceModeIsConfig()); // In case the user did not close the viewer but
			                                                       //removed all objects from GSV
			searchView.displayUpdateWarning(false);

			// Update the status Label
			String statusLbl = LangStringResources.getString("globalsearchresultsview.message.allitemsremoved");
			searchView.setStatusLbl(statusLbl);
			searchView.setResultCountLbl(MessageFormat.format(totalObjectsLbl, searchResultsTableModel.getRowCount()));

			resultsView.setAutoResizeColumns(true);
		}
	}

	// API for list models/table models
	// remove the selected search results
	public void clearSelectedResults() {
		// Removes the selected rows after confirmation; nothing happens when no row is selected.
		int[] selectedRows = resultsView.getSelectedRows();
		int numDeleted = selectedRows.length;
		if (selectedRows.length > 0) {
			String msgTxt = LangStringResources.getString("globalsearchresultsview.confirm.delete.selected");
			String title = LangStringResources.getString("globalsearchresultsview.confirm.delete.title");

			if (WizardUtil.displayQuestionBox(resultsView, msgTxt, title ) != JOptionPane.YES_OPTION) {
				return;
			}

			// Walks the selection from the last entry backwards, so with ascending indices each
			// removal leaves the remaining lower indices pointing at their original rows.
			for (int i = selectedRows.length - 1; i >= 0; --i) {
				searchResultsTableModel.removeRow(selectedRows[i]);
				// Re-enables value updates as soon as the table shrinks to the refresh limit, if
				// they were switched off.
				if (!searchResultsTableModel.isCPMEnabled() && (searchResultsTableModel.getRowCount() <= maxRefreshCount)){
					searchResultsTableModel.enabledValueUpdates(!MetasysProperties.serviceModeIsConfig());
					searchView.displayUpdateWarning(false);
				}
			}

			int remaining = searchResultsTableModel.getRowCount();
			if (remaining == 0) {
				String statusLbl = LangStringResources.getString("globalsearchresultsview.message.allitemsremoved");
				searchView.setStatusLbl(statusLbl);
			} else {
				String statusLbl = numDeleted + " " + LangStringResources.getString("globalsearchresultsview.message.itemsremoved");
				searchView.setStatusLbl(statusLbl);
			}
			searchView.setResultCountLbl(MessageFormat.format(totalObjectsLbl, remaining));

			resultsView.setAutoResizeColumns(true);//refit table
		}
	}
	
	/**
	 * Removes every row whose reference equals the given one or lies beneath it. Rows with a
	 * missing, empty or unparsable reference are kept; unparsable ones are logged.
	 */
	public void removeReferenceAndDecendents(FullyQualifiedReference devicefqr){
		ArrayList<Integer> selectedRows = new ArrayList<Integer>();
		for (int row=0; row<searchResultsTableModel.getRowCount(); row++){
			String objFQR = searchResultsTableModel.getReference(row);
			if (objFQR != null && objFQR.isEmpty() == false){
				try {
					FullyQualifiedReference objectFQR = FullyQualifiedReference.parse(objFQR);
					if (objectFQR.equals(devicefqr) || devicefqr.isAncestorOf(objectFQR)){
						selectedRows.add(row);
					}
				} catch (FullyQualifiedReferenceFormatException e) {
						logger.warn("Bad FQR: " + objFQR );
				}
			}							
		}
		// Sorted in descending order so removing one row never shifts the index of a row still to
		// be removed.
		Collections.sort(selectedRows, Collections.reverseOrder());
		for (Integer row: selectedRows){
			searchResultsTableModel.removeRow(row);
		}
		// Labels and update state are only touched when at least one row was removed.
		if (selectedRows.size() > 0){
			if (!searchResultsTableModel.isCPMEnabled() && (searchResultsTableModel.getRowCount() <= maxRefreshCount)){
				searchResultsTableModel.enabledValueUpdates(!MetasysProperties.serviceModeIsConfig());
				searchView.displayUpdateWarning(false);
			}
			String statusLbl = LangStringResources.getString("globalsearchresultsview.message.itemsdeleted");
			searchView.setStatusLbl(statusLbl);
			searchView.setResultCountLbl(MessageFormat.format(totalObjectsLbl, searchResultsTableModel.getRowCount()));
			
			resultsView.setAutoResizeColumns(true);//refit table
		}
	}
			

	// API for list models/table models
	// remove a selected search location (NavNode)
	void removeSearchLocation() {
		// Delegates to the view, which knows which scope entries are selected.
		searchView.removeScopeElemnets();
	}
	
	void selectAllResults(){
		resultsView.selectAllRows();
	}

	//for worker thread to start searching all providers
	void searchItems() {
		// The running flag is static, so while any search is in progress this returns at once
		// without touching the views.
		synchronized (lock) {
			if (isSearchCurrentlyRunning) {
				return;
			}
			isSearchCurrentlyRunning = true;
		}
		objectsFound = 0;
		// Remembered so the count labels can tell newly found objects from rows already in the
		// table.
		initialResultCount = searchResultsTableModel.getRowCount();
		
		runningSearchProviders = 0;
	    searchView.setStatusLbl(searchingLbl);
	    // Marks the results view as searching; stopSearch sets this back to true.
	    resultsView.isNotSearch = false;

		searchView.enableSearchButtons(false);
		resultsView.enableButtons(false);
		searchFaults.clear();
		String searchStr = searchView.getSearchString().trim();
		Boolean includeChildObjects = searchView.getIncludeChildObjects();
		Boolean includeSearchLocationObjects = searchView.getIncludeSearchLocationObjects();
		List <NavNode> allscopes = searchScopeListModel.getAllSearchScopes();
		Integer objectIndex = searchView.getObjectType();
		SearchFilter newFilter;

		// Index 0 ("all") uses the constructor with a false flag and no class list.
		if (objectIndex == 0) {// EXCLUDE EXTENSIONS
			// One more than the limit is requested so seachCompleted can see that a search went
			// past maxResults.
			newFilter = new SearchFilter(searchStr, includeChildObjects,
					includeSearchLocationObjects, allscopes, maxResults + 1, false);
		} else if (objectIndex == MVE_SEARCH ) {
			newFilter = new SearchFilter(searchStr, includeChildObjects,
					includeSearchLocationObjects, allscopes, maxResults + 1);
		} else {
			// Any other index picks the class id list at the same position as its label.
			List<Integer> classIds = objectTypeValues.get(objectIndex);
			newFilter = new SearchFilter(searchStr, includeChildObjects,
					includeSearchLocationObjects, allscopes, maxResults + 1, classIds);
		}
		
		searchView.setStatusLbl(searchingLbl);
		
		if(initialResultCount == 0)
			searchView.setResultCountLbl(MessageFormat.format(objectsFoundLbl, initialResultCount));
		else
			searchView.setResultCountLbl(MessageFormat.format(totalandFoundObjectsLbl, 0, initialResultCount));
		
		searchView.fireComponentChangedEvent(new UpdateStatusBarIconEvent(ObjectInstanceWrapper.newString("/communicating.gif")));

		// With no search locations no provider runs, so stopSearch is called here to clear the
		// running flag and enable the buttons again.
		if (newFilter.getSearchLocations().size() > 0) {  //only start search if there are locations to search
			// A fresh pool per search; shutdown after submission lets the submitted providers run
			// to completion while accepting no new work.
			executor = Executors.newCachedThreadPool();

			// The providers are given this controller as their listener, so each one calls
			// seachCompleted from a pool thread when done.
			List<ISearchProvider> providers = SearchProviderFactory.createSearchProviders(newFilter, this);

			// The count is set under the lock before any provider is submitted, so no report can
			// bring it to zero while providers are still being started.
			synchronized (lock) {
				runningSearchProviders = providers.size();
			}
			for (ISearchProvider runnable : providers) {
				executor.execute(runnable);
			}
			executor.shutdown();
		} else {
			searchView.setStatusLbl(searchingCompleteLbl);
			stopSearch();
		}
	}
	
	/**
	 * Runs on the Swing event thread because it is called from provider threads. shutdownNow
	 * interrupts any providers still running, for example after the result limit was hit.
	 */
	void stopSearch(){
		SwingUtilities.invokeLater(new Runnable(){

			@Override
			public void run() {
				// executor is only set once a search started with at least one location, and the
				// executor and views are cleared when the controller is deleted.
				if (executor != null) {
					executor.shutdownNow();
				}
				if (searchView != null) {
					searchView.fireComponentChangedEvent(new UpdateStatusBarIconEvent(ObjectInstanceWrapper.newString("/spacer.gif")));
				}

				 // Clears the static flag and re-enables both button sets together, so a new
				 // search can begin only once the UI is usable again.
				 synchronized(lock){
					isSearchCurrentlyRunning = false;
					if (resultsView != null) {
						resultsView.isNotSearch =true;
						resultsView.enableButtons(true);
					}
					if (searchView != null) {
						searchView.enableSearchButtons(true);
					}
				}
		}

		});
	}

	/**
	 * Reads the static flag without taking the lock.
	 */
	public static boolean isSearchRunning() {
		return isSearchCurrentlyRunning;
	}

	// the search providers will report search completed to this
	@Override
	public void seachCompleted(SearchCompletedEvent e) {
		// Runs on a pool thread; the whole merge runs under the lock, so reports from different
		// providers are applied one at a time.
		final ISearchProvider searchProvider = e.getSource();
		List <SearchResult> searchResults = searchProvider.getSearchResults();
		// now store/display this result
		synchronized(lock) {
			runningSearchProviders--;
			boolean isTooManyResults = false;
			for (SearchResult oneRes : searchResults) {
				if (oneRes.getErrorCode() != null){
					// search fault
					searchFaults.add(new SearchFault(oneRes, searchProvider.getFilter()));
				} else if ( ((searchResultsTableModel.getRowCount() > maxResults)) ||
				   ( (searchResultsTableModel.getRowCount() == maxResults) &&
					 !searchResultsTableModel.contains(oneRes) ) ) {  //command above checks to see if an object is already in table
					// Forcing the count to zero makes this report finish the search, even if other
					// providers have not reported yet.
					runningSearchProviders = 0;
					isTooManyResults = true;
					break;
				} else {
					// Store the search result temporarily
					boolean added = searchResultsTableModel.setResultsViewData(oneRes);
					if (added){
						if (searchResultsTableModel.isCPMEnabled() && (searchResultsTableModel.getRowCount() > maxRefreshCount)) {
							searchResultsTableModel.enabledValueUpdates(false);
							searchView.displayUpdateWarning(true);
						}
						objectsFound++;
					}
				}
			}
			
			// Same label choice as at search start, now with the current numbers.
			if(initialResultCount == 0)
				searchView.setResultCountLbl(MessageFormat.format(objectsFoundLbl, searchResultsTableModel.getRowCount()));
			else
				searchView.setResultCountLbl(MessageFormat.format(totalandFoundObjectsLbl, objectsFound, searchResultsTableModel.getRowCount()));
			
			// Update the status Label
			if (runningSearchProviders == 0) {
				// Only posts work to the Swing thread, so calling it while holding the lock does
				// not block here.
				stopSearch();
				searchView.setStatusLbl(searchingCompleteLbl);
				// report any faults!
				if (searchFaults.size() > 0) {
					showMessageForFaults(searchFaults);
				}
			}

			// Shown after the completion handling, so the buttons are already scheduled to be
			// re-enabled.
			if (isTooManyResults){
				Object[] args = new Object[1];
				args[0] = Integer.toString(maxResults);
				MessageFormat formater = new MessageFormat(LangStringResources.getString("globalsearchviewer.resultstoolarge.txt"));
				String message = formater.format(args);
				WizardUtil.displayMessageBox(searchView, message);
			}
		} // sync
	}

	/**
	 * Builds one line per fault and shows them all in a single error box. Scopes are shown by
	 * label for user-defined views and by name otherwise.
	 */
	private void showMessageForFaults(List<SearchFault> searchFaultsList) {
			// build up a list of search faults
	        String title = LangStringResources.getString("globalsearchviewer.search.fault");
	        StringBuffer msg = new StringBuffer();
			for (SearchFault oneFault : searchFaultsList) {
				String objRef = oneFault.getResult().getReference();
				String objName="";
				String errMsg = DictionaryUtil.getEnumItem(DictionaryUtil.ERROR_CODE_NAMES, oneFault.getResult().getErrorCode());
				// A fault without a reference cannot be tied to one scope, so it is listed once
				// for every search location in its filter.
				if (objRef == null || objRef.isEmpty()){
					for (NavNode oneScope : oneFault.getFilter().getSearchLocations()) {
						String scopeFqn = oneScope.getViewType().equals("UserDefined") ? oneScope.getLabel() : oneScope.getName();
						msg.append(scopeFqn + '(' + objRef + ") - " + errMsg + '\n');
					}
				} else {
					for (NavNode oneScope : oneFault.getFilter().getSearchLocations()) {
						String scopeFqn = oneScope.getViewType().equals("UserDefined") ? oneScope.getLabel() : oneScope.getName();
						// The reference is matched to a scope without regard to case; if no scope
						// matches, the name part stays empty.
						if (objRef.equalsIgnoreCase(oneScope.getReference())){
							objName=scopeFqn;
							break;
						}
					}
					msg.append(objName + '(' + objRef + ") - " + errMsg + '\n');
				}
			}
			Frame parent = JOptionPane.getRootFrame();
			WizardUtil.displayErrorBox(parent, title,
					msg.toString(),
					null);
	}

	public SearchScopeListModel getScopeListModel() {
		return searchScopeListModel;
	}

	public SearchResultsTableModel getSearchResultsTableModel() {
		return searchResultsTableModel;
	}

	/**
	 * Adds rows until the table holds maxResults; the remaining nodes are skipped. Each node must
	 * be a DefaultNavNodeModel, because its tree path is used for the location text.
	 */
	private void addSearchResults(NavNode[] nodes) {
		for(NavNode node : nodes) {
			if(searchResultsTableModel.getRowCount() >= maxResults)
				break;
			String objectRef = node.getReference();
			String objectName = node.getName();
			String objectType = node.getType();
			Integer objectClassId = node.getClassId();
			// No class version is known for picked nodes, so null is passed.
			Integer objectClassVersion = null;
			String location = createLocationString(((DefaultNavNodeModel)node).getPath());
			SearchResult oneResult = new SearchResult(objectRef,
					objectName,
					objectType,
					objectClassId,
					objectClassVersion,
					location);
			// The return value is ignored; addNewObjects finds the number of added rows from the
			// row counts instead.
			searchResultsTableModel.setResultsViewData(oneResult);
			if (searchResultsTableModel.isCPMEnabled() && (searchResultsTableModel.getRowCount() > maxRefreshCount)) {
				searchResultsTableModel.enabledValueUpdates(false);
				searchView.displayUpdateWarning(true);
			}
		}
	}

	/**
	 * Joins the labels of the path from first to last with the localized separator; a path A, B, C
	 * gives "A", separator, "B", separator, "C", and an empty path gives "".
	 */
	private String createLocationString(TreeNode[] path) {
		StringBuffer sb = new StringBuffer();
		for (int i=0; i<path.length; i++)  {
			// The nodes in the path are of type NavNode
			DefaultNavNodeModel node = (DefaultNavNodeModel)path[i];
			if(i==0) {
				sb.append(node.getLabel());
			} else {
				sb.append(separator);
				sb.append(node.getLabel());
			}
		}
		return sb.toString();
	}

	/**
	 * Maps saved results into SearchResult rows without checking maxResults or the refresh limit.
	 */
	public void setSearchResults(List<ObjListResults> searchResults) //TODO: reconcile SearchResult objects so that we don't have to map them
	{
		for (ObjListResults result : searchResults) {
			String objectRef = result.getReference();
			String objectName = result.getName();
			String objectType = result.getType().getTypeStr();
			Integer objectClassId = result.getType().getType();
			Integer objectClassVersion = null;
			String location = result.getLocation();
			SearchResult oneResult = new SearchResult(objectRef, objectName, objectType, objectClassId, objectClassVersion, location);
			searchResultsTableModel.setResultsViewData(oneResult);
		}
	}

	public void setSearchResultsView(GlobalSearchResultsView resultsView) {
		this.resultsView = resultsView;
	}

	/**
	 * Restores a saved search: its scopes first, then its saved results.
	 */
	public void populateView(final GlobalSearch globalSearch) {
		addScopes(globalSearch.getTheParents());
		setSearchResults(globalSearch.getTheResults());
	}

	/**
	 * Turns each saved parent into a scope node. A "navList" type or class id 2001 gives a
	 * user-defined scope whose children are filled in here; anything else is marked as a hardware
	 * scope.
	 */
	private void addScopes(List<ObjListParent> parentList){
		for(int index=0; index<parentList.size();index++){			
			ObjListParent oneScope = parentList.get(index);
			DefaultNavNodeModel parent =  new DefaultNavNodeModel(oneScope.getReference(), oneScope.getName());
			parent.setClassId(oneScope.getType().getType());
			parent.setLabel(oneScope.getLocation());
			parent.setType(oneScope.getType().getTypeStr());
			
			if(oneScope.getType().getTypeStr().equals("navList") || oneScope.getType().getType().intValue() == 2001){
				parent.setViewType("UserDefined");
				// For user-defined scopes the label is replaced by the name, which
				// showMessageForFaults later uses as the display text.
				parent.setLabel(oneScope.getName());
							
				//If node is UserNavigationView or Folder and currently has no children, add children
		    	if (parent.getChildCount() == 0) { 
		    		if (oneScope.getType().getType().intValue() == 2001) {	//if Folder
		    			parent.setClassId(2001);
		    			handleUserViewFolders(parent);	
		    		} else { //it is a NavView
		    			getUserNavViewInfo(parent);
		    		}
		    	}
		    } else {
		    	parent.setViewType("Hardware");
		    }
		    searchScopeListModel.addScope(parent);
		}
	}

	//if node is saved User Nav View then get info from server about it
    private void getUserNavViewInfo(DefaultNavNodeModel parentNavNode) {
  		try {
   			//request new saved nav view information from server
		    Node savedNavViewInfo = ItemMonitoringAndCommandingWS.getNavView(parentNavNode.getReference(), parentNavNode.getViewType(), parentNavNode.getClassId(),1,false, -1, parentNavNode.getClassVersion() );
    		if (savedNavViewInfo != null && savedNavViewInfo.getNode() != null) {
    			parentNavNode.setChildren(DomainObjectUtilities.getConvertedChildren(savedNavViewInfo));
    		}
    		// Runs even when nothing was returned, so the node itself is always marked
    		// user-defined.
    		setViewTypeRecursively(parentNavNode, "UserDefined");
		} catch (Exception e) {
			 logger.error("Error retrieving User Nav View information.", e);
		}
    }

    /**
     * Depth-first walk that sets the same view type on the node and all of its descendants; a null
     * node is ignored.
     */
    private void setViewTypeRecursively(DefaultNavNodeModel navNode, String viewType) {
    	if(navNode == null)
    		return;
    	
    	navNode.setViewType(viewType);
    	if(navNode.getChildCount()!= 0) {
    		Enumeration<?> children = navNode.children();
    		while(children.hasMoreElements()) {
    			DefaultNavNodeModel child = (DefaultNavNodeModel)children.nextElement();
    			setViewTypeRecursively(child, viewType);
    		}
    	}
    }

    /*
     * for a UserNav View FOLDER, get the top level folder's site/rootdevice/folder structure to show on the tree
     * the tree reference is built as rootDevice/$site.UserTrees.treeName
     */
    private void handleUserViewFolders(DefaultNavNodeModel uinInContext) {  //UserInNavView = uinInContext
		// The text before the first '.' of the folder's reference is taken as the tree name, so
		// the reference must contain a '.' or substring throws. For example, "Tree1.FolderA" gives
		// "Tree1" and a tree reference of the root device reference followed by
		// "/$site.UserTrees.Tree1".
		String navFolderRef = uinInContext.getReference();
		String userTreeName = navFolderRef.substring(0, navFolderRef.indexOf("."));
		StringBuffer userTree = new StringBuffer(FrameworkProperties.getRootDeviceReference());
		userTree.append("/").append("$site");
		userTree.append(".").append("UserTrees");
		userTree.append(".").append(userTreeName);
		DefaultNavNodeModel topViewNavNode = new DefaultNavNodeModel(uinInContext);
		topViewNavNode.setReference(userTree.toString());
		topViewNavNode.setLabel(userTreeName);
		topViewNavNode.setName(userTreeName);
		topViewNavNode.setViewType("UserDefined");
		// Searches the new top-level node for the chosen folder's reference and makes that
		// folder's children the scope's children.
		List<DefaultNavNodeModel> tempChildren = populateChildren(topViewNavNode, uinInContext.getReference());
		uinInContext.setChildren(tempChildren);
	}

	/**
	 * Depth-first search for the node whose reference equals desiredFQR; it returns that node's
	 * direct children. A match with no children counts as not found, so the search goes on to
	 * later siblings, and an empty list comes back if nothing matches.
	 */
	private List<DefaultNavNodeModel> populateChildren(DefaultNavNodeModel navNode, String desiredFQR) {
		List<DefaultNavNodeModel> tempChildren = new ArrayList<>();
		if(navNode.getReference().equals(desiredFQR)) {  //at root/folder 'Context' that was chosen from saved tree
			Enumeration<?> children = navNode.children();
			while(children.hasMoreElements()) {
				tempChildren.add((DefaultNavNodeModel)children.nextElement());
			}
			return tempChildren;
	    }
        else {  //haven't yet found folder that was chosen
        	for(int x =0; x < navNode.getChildCount(); x++){
        		tempChildren = populateChildren((DefaultNavNodeModel)navNode.getChildAt(x), desiredFQR);
        		if(!tempChildren.isEmpty())
        			return tempChildren;
        	 }
        	return tempChildren;
        }
	}

    /**
     * Clears the running flag only while providers are still outstanding, then drops the models,
     * views and executor. The null checks in stopSearch let a late completion report still run its
     * Swing-thread part after this.
     */
    public void prepareForDelete() {
		synchronized (lock) {
			if (runningSearchProviders > 0) {
				isSearchCurrentlyRunning = false;
			}
		}
		if (searchScopeListModel != null) {
			searchScopeListModel = null;
		}
		if (searchResultsTableModel != null) {
			searchResultsTableModel = null;
		}
		if (searchView != null) {
			searchView = null;
		}
		if (resultsView != null) {
			resultsView = null;
		}
		if (executor != null) {
			// Interrupts any providers still running before the executor is released.
			if (!executor.isShutdown()){
				executor.shutdownNow();
			}
			executor = null;
		}
	}

	/**
	 * Both delegate to the table model, which must not have been cleared by prepareForDelete.
	 */
	public void prepareForHide() {
		searchResultsTableModel.prepareForHide();
	}

	public void prepareForShow() {
		searchResultsTableModel.prepareForShow();
	}
}
