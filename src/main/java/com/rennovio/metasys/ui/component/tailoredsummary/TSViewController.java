package com.rennovio.metasys.ui.component.tailoredsummary;

import com.rennovio.domain.readpropertiesmultiple.ReadProperties;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesInputs;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesProp;
import com.rennovio.domain.tailoredsummary.TSChildItem;
import com.rennovio.domain.tailoredsummary.TSGraphicItem;
import com.rennovio.domain.tailoredsummary.TSItem;
import com.rennovio.domain.tailoredsummary.TSRowHeaderItem;
import com.rennovio.domain.tailoredsummary.TSSumDefItem;
import com.rennovio.domain.tailoredsummary.TailoredSummaryMmsRequest;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.TSViewDefinition;
import com.rennovio.framework.ui.component.ViewDefinition;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.ReadPropertiesDirectable;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.Point;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TSViewController {

	private TSView view;
	private TSViewModel viewModel;
	private Vector<TSSumDefItem> sumDefList;
	private Vector<TSChildItem> childList;
	private TSSumDefItem curSumDefItem;
	private Map<TSSumDefItem, TSViewCache> cacheMap;
	private String reference;
	private int viewId;
	private final boolean editMode = false;
	
	private static final Logger logger = LogManager.getLogger(TSViewController.class);
	
	/**
	 * Constructor, Sets the ViewDefinition, as well as creating the initial model for this controller
	 * @param viewDef
	 * @param view 
	 */
	public TSViewController(ViewDefinition viewDef, TSView view) {
		super();
		cacheMap = new HashMap<TSSumDefItem, TSViewCache>();
		reference = viewDef.getReference();
		viewId = viewDef.getId();
		this.view = view;
		
		// For other kinds of definitions both lists stay null; createPayload and getNavNode then
		// fail on a null childList.
		if(viewDef instanceof TSViewDefinition) {
			sumDefList = ((TSViewDefinition)viewDef).getAuthSumDefList();
			
			childList = ((TSViewDefinition)viewDef).getChildItemList();
		}

		viewModel = new TSViewModel(childList);

	}

	/**
	 * Getter, Returns the TSViewModel viewModel
	 * @return TSViewModel viewModel
	 */
	public TSViewModel getModel() {
		return viewModel;
	}

	/**
	 * Getter, Returns the TSView view
	 * @return TSView view
	 */
	public TSView getView() {
		return view;
	}

	/**
	 * Getter, Returns the String reference
	 * @return String reference
	 */
	public String getReference() {
		return reference;
	}

	/**
	 * Getter, Returns the int viewId
	 * @return int viewId
	 */
	public int getViewId() {
		return viewId;
	}

	/**
	 * Getter, Returns the boolean editMode
	 * @return boolean editMode
	 */
	public boolean isEditMode() {
		return editMode;
	}

	/**
	 * Global commands are not handled by this controller; does nothing.
	 * @param globalCommands
	 */
	public void initiateGlobalCommand(Vector globalCommands) {
		
	}

	/**
	 * Calls the viewModel's copyData for the given rowIndices
	 * @param rowIndices
	 */
	public void copyData(int[] rowIndices) {
		viewModel.copyData(rowIndices);
	}

	/**
	 * Calls the viewModel's copyKeyData for the given rowIndices
	 * @param rowIndices
	 */
	public void copyKeyData(int[] rowIndices) {
		viewModel.copyKeyData(rowIndices);
	}

	/**
	 * Creates a NavNode object of the type Graphic with custom node information based
	 * on the specific source of the click event (either the view's main table, or the key data).
	 * 
	 * @param rowIndex the row the user opened the popup menu from
	 * @param tableModel The table model that was used to open the popup menu originally 
	 * @return navNode is the NavNode object of the type Graphic
	 */
	public NavNode createGraphicNavNode(int rowIndex, TableModel tableModel) {
		
		TSItem tsDataItem = null;
		
		if (tableModel instanceof TSTableModel) {
			// Column 1 of the main table holds the item checked for graphic data.
			tsDataItem = ((TSTableModel)tableModel).getTsDataItem(rowIndex, 1);
		} else if (tableModel instanceof TSKeyDataTableModel) {
			tsDataItem = ((TSKeyDataTableModel)tableModel).getKeyDataItem(rowIndex, TSKeyDataTableModel.GRAPHIC_COL);
		}
		
		String reference = "";
		
		// Items that are not graphics, and graphics whose reference is empty, both return null.
		if(tsDataItem != null && tsDataItem instanceof TSGraphicItem) {
			reference = ((TSGraphicItem)tsDataItem).getGraphicFQR();
			if(reference != null && !reference.equals("")) {
				DefaultNavNodeModel navNode = new DefaultNavNodeModel(reference);
				if(tsDataItem instanceof TSGraphicItem) {//Currently true since getGraphicFQR() only exists in TSGraphicItem
					navNode.setGraphicAlias(((TSGraphicItem)tsDataItem).getGraphicAlias());
					navNode.setStatus(0);
					navNode.setName(tsDataItem.getUserName());//The rendered label
					navNode.setType(tsDataItem.getNodeType());
				}
				
				return navNode;
			}
		} else {
			return null;
		}
		
		return null;
		
	}

	/**
	 * This method generates the TSPayload for this TSView based on the selected Tailored Summary
	 * and requests its data, caching the current table state first.
	 * @param sumDefItem, The Tailored Summary Item that the user selected
	 */
	public void selectTailoredSummary(TSSumDefItem sumDefItem) {
		cacheCurData();
		// Sort keys are cleared after caching and before the data is cleared, so the new summary
		// opens unsorted.
		view.getTsTable().getRowSorter().setSortKeys(null);
		// Clear the existing data
		viewModel.clearData();
		// create the payload
		TailoredSummaryMmsRequest tsPayload = createPayload(sumDefItem);
		// request the data
		viewModel.getViewData(tsPayload);
	}
	
	/**
	 * This method caches the relevant column order information and column headings for the
	 * tables associated with the currently selected TailoredSummary DV
	 */
	public void cacheCurData() {
		
		// Nothing is cached before the first summary is selected.
		if (curSumDefItem != null) {
		
			TSViewCache cache = new TSViewCache(curSumDefItem);
			
			JTable mainTable = view.getTsTable();
			
			TableModel tableModel = mainTable.getModel();
			Vector<String> colHeadings = new Vector<String>();
			
			// The data table leaves out the row header column, so <= asks for every model heading,
			// as TSView.sumDefChanged compares them with the summary's full heading list.
			for (int count =0; count <= mainTable.getColumnCount(); ++count) {
				String tempHeader = tableModel.getColumnName(count);
				colHeadings.add(tempHeader);
			}
			
			cache.setColHeadings(colHeadings);
			
			Vector<Integer> columnOrder = new Vector<Integer>();
			// This check comes after mainTable has already been used, so a null table fails
			// earlier than this point.
			if (mainTable != null) {
				for (int count = 0; count < mainTable.getColumnCount(); ++count) {
					// Recording the model index for each view position keeps any column drag order
					// the user made.
					columnOrder.add(new Integer(mainTable.convertColumnIndexToModel(count)));
				}
			}
			
			cache.setColumnOrder(columnOrder);
			
			JTable keyTable = view.getKeyDataTable();
			Vector<Integer> keyDataColumnOrder = new Vector<Integer>();
			
			if (keyTable != null) {
				for (int count =0; count < keyTable.getColumnCount(); ++ count) {
					keyDataColumnOrder.add(new Integer(keyTable.convertColumnIndexToModel(count)));
				}
			}
			
			cache.setKeyDataColumnOrder(keyDataColumnOrder);
			
			// An earlier cache for the same summary is overwritten.
			cacheMap.put(curSumDefItem, cache);
		}
		
	}
	
	/**
	 * This method retrieves the specific TSViewCache object of the given TSSumDefItem from the cacheMap
	 * @param sumDef the TSSumDefItem object of the TSViewCache  that the method is trying to retrieve
	 * @return TSViewCache object that is equal with the given sumDef, will return NULL if no cache exists
	 */
	public TSViewCache getCache(TSSumDefItem sumDef) {
		// handle the case where cacheMap isn't initialize, and the TSSumDefItem isn't in the cache
		if (cacheMap != null && cacheMap.containsKey(sumDef)) {
			return cacheMap.get(sumDef);
		} else {
			return null;
		}
	}
	
	/**
	 * This method creates the TailoredSummaryMmsRequest for the given Tailored Summary
	 * @param sumDefItem The selected Tailored Summary
	 * @return TailoredSummaryMmsRequest The MMS Request object
	 */
	private TailoredSummaryMmsRequest createPayload(TSSumDefItem sumDefItem) {
		Vector<String> childRefs = new Vector<String>();
		
		// Every child reference is sent with each request, so the server scopes the summary rows
		// to these children.
		for(TSChildItem child: childList) {
			childRefs.add(child.getReference());
		}
		
		int customerId;
		
		if(FrameworkProperties.customerId != null && !FrameworkProperties.customerId.isEmpty()) {
			// A non-numeric customer id throws NumberFormatException here; a null or empty id is
			// sent as 0.
			customerId = Integer.valueOf(FrameworkProperties.customerId);
		} else {
			customerId = 0;
		}
		
		TailoredSummaryMmsRequest theRequest = new TailoredSummaryMmsRequest(
				sumDefItem.getReference(),
				childRefs,
				MetasysProperties.getArchiveName(),
				customerId);
		
		return theRequest;
	}
	
	/**
	 * Clears this controller's references and stored data to this view's childList List object
	 * and the authorized Summary Definition List object.
	 */
	public void prepareForDelete() {
		viewModel.prepareForDelete();
		
		if(childList != null) {
			childList.clear();
			childList = null;
		}
		
		if(sumDefList != null) {
			sumDefList.clear();
			sumDefList = null;
		}
	}
	
	/**
	 * Calls the viewModel's prepareForHide
	 */
	public void prepareForHide() {
		viewModel.prepareForHide();
	}
	
	/**
	 * Calls the viewModel's prepareForShow
	 */
	public void prepareForShow() {
		viewModel.prepareForShow();
	}
	
	/**
	 * Returns this controller's sumDefList Vector object
	 * @return Vector<TSSumDefItem> the list of selectable TailoredSummary Definitions
	 */
	public Vector<TSSumDefItem> getSumDefList() {
		return sumDefList;
	}
	
	
	/**
	 * Returns the NavNode for a particular row and col in the TailoredSummary DV
	 * @param refPoint is the point that represents the coordinates of the table cell			
	 * @return NavNode if the item at row,col exists, null if it doesn't   
	 */
	public NavNode getNavNode(Point refPoint) {
		//get TSItem
		TSTableModel theTableModel = (TSTableModel)viewModel.getMainTableModel();
		// refPoint.x is passed as the first argument to getTsDataItem; a null item returns null.
		TSItem tsDataItem = theTableModel.getTsDataItem(refPoint.x, refPoint.y); 		
		if (tsDataItem == null) {
			return null;
		}
		String ref = tsDataItem.getReference();
		
		//check if ref valid and object, if it is an object create and return nav node
		if (tsDataItem instanceof TSGraphicItem) {
			// Graphic cells never yield a node here; they go through createGraphicNavNode instead.
			return null;
		} else {
			if(ref == null || ref.isEmpty()) {
				return null;
			}
			
			// A row header is resolved against the child list so the node gets the child's label
			// and class data; if no child matches, a generic node is built below.
			if(tsDataItem instanceof TSRowHeaderItem) {
				for(TSChildItem child:childList) {
					if(ref.equals(child.getReference())) {
						//ref found, return new node
						DefaultNavNodeModel navNode = new DefaultNavNodeModel(ref);
						
						navNode.setName(child.getUvLabel());
						// The class id content must parse as an integer, or this line throws
						// NumberFormatException.
						navNode.setClassId(Integer.valueOf(child.getClassId().getContent()));
						navNode.setType(child.getNodeType());
						navNode.setClassVersion(child.getClassVersion());
						
						return navNode;
					}
				}
			}
			
			DefaultNavNodeModel navNode = new DefaultNavNodeModel(ref);
			//contents all need a null check or will throw error, so please do
			//a null check before setting values
			navNode.setName(tsDataItem.getUserName());

			if(tsDataItem.getClassId() != null){
				navNode.setClassId(Integer.valueOf(tsDataItem.getClassId().getContent()));
			}
			else{
				navNode.setClassId(null);
			}

			if(tsDataItem.getNodeType() != null){
				navNode.setType(tsDataItem.getNodeType());
			}
			else{
				navNode.setType(null);
			}

			// sometimes getCurrentStatus will return null
			if(tsDataItem.getCurrentStatus()!=null){
				navNode.setStatus(Integer.valueOf(tsDataItem.getCurrentStatus().getContent()));
			}
			else{
				navNode.setStatus(null);
			}
			
			navNode.setClassVersion(tsDataItem.getClassVersion());
			
			return navNode;
		}
	}
	
	/**
	 *  Returns the NavNode given information from the keyDataTable at rowIndex
     *
     *  @param rowIndex =  index of key data row in key data table 
     *  @return navNode, a DefaultNavNodeModel object with info for specific key data row
	 */
	public NavNode getKeyDataNavNode(int rowIndex) {
		
		//Obtain the TSItem displayed in the keyData table.
		TSKeyDataTableModel keyTableModel = (TSKeyDataTableModel)viewModel.getKeyTableModel();
		TSItem keyDataItem = keyTableModel.getKeyDataItem(rowIndex, TSKeyDataTableModel.ITEM_COL);
		
		if(keyDataItem == null) {
			return null;
		}
		
		String ref = keyDataItem.getReference();
		
		if(ref == null) {
			return null;
		}
		
		DefaultNavNodeModel navNode = new DefaultNavNodeModel(ref);
		
		if(keyDataItem.getClassId() != null){
			navNode.setClassId(Integer.valueOf(keyDataItem.getClassId().getContent()));
		}
		else{
			navNode.setClassId(null);
		}
		
		if(keyDataItem.getCurrentStatus() != null){
			navNode.setStatus(Integer.valueOf(keyDataItem.getCurrentStatus().getContent()));
		}
		else{
			// An item with no status gets status 295 rather than null, unlike getNavNode.
			navNode.setStatus(Integer.valueOf(295));
		}
		
		navNode.setName(keyDataItem.getUserName());
		navNode.setLabel(keyDataItem.getUserName());
		navNode.setType(keyDataItem.getNodeType());
		
		return navNode;
	}
	
	/**
	 * This method reads the Graphic property of the object associated with the given NavNode and
	 * sets the returned value as the name and label of the NavNode
	 * 
	 * This method is generic enough to work for any of the models for this view
	 * 
	 * @param navNode
	 * @return boolean successRead the success value of the read
	 */
	public boolean readGraphicProperties(NavNode navNode) {
		boolean successRead = true;
		
		Vector properties = new Vector(1); 
		ReadPropertiesProp rpp = null;

		rpp = new ReadPropertiesProp();
		// Property 2390 is read, and the same id is used below to pick the result.
		rpp.setId(new Integer(2390));
		
		Vector propVec = new Vector(1);
		propVec.add(rpp);
		
		ReadPropertiesInputs rpi = new ReadPropertiesInputs();
		rpi.setReadProps(propVec);
		rpi.setName(navNode.getReference());
		properties.add(rpi);

		ReadProperties theRead = new ReadProperties();
		theRead.setObjects(properties);
		ReadPropertiesDirectable theObj = (ReadPropertiesDirectable) MetasysComponentFactory.instance().createReadPropertiesDirectable();
		theObj.setObjects(theRead);		
		theObj.setReference(navNode.getReference());
		theObj.readTheAttributes();
		String errStr = theObj.getErrorString();
		
		// Any non-empty error string fails the read and shows the user a message naming the
		// reference.
		if ((errStr != null) && (errStr.isEmpty() == false)) {
			successRead = false;
			
			StringBuilder sb = new StringBuilder();
			sb.append(LangStringResources.getString("tailoredsummaryView.graphicError"));
			sb.append("\n");
			sb.append(navNode.getReference());
			WizardUtil.displayMessageBox(view, sb.toString());
			
			return false;
		} else {
			Integer index = theObj.getObjectIndex(navNode.getReference());

			if (index != null) {
				// The returned string replaces both the name and the label, and the cast assumes
				// the node is a DefaultNavNodeModel.
				String graphicRef = theObj.getReturnedProperty(index, 2390).getData().getString().getString();
				
				DefaultNavNodeModel dnm = (DefaultNavNodeModel) navNode;
				dnm.setName(graphicRef);
				dnm.setLabel(graphicRef);

			} else {
				successRead = false;
				
				StringBuilder sb = new StringBuilder();
				sb.append(LangStringResources.getString("tailoredsummaryView.graphicError"));
				sb.append("\n");
				sb.append(navNode.getReference());
				WizardUtil.displayMessageBox(view, sb.toString());

				logger.error("Error occurred retrieving graphic properties");
				return false;
			}

		}
		
		return successRead;
	}

	/**
	 * This method sets the curSumDefItem of this controller for caching purposes
	 * @param curSumDefItem the TSSumDefItem object that represents the currently selected 
	 * TailoredSummary DV
	 */
	public void setCurSumDefItem(TSSumDefItem curSumDefItem) {
		this.curSumDefItem = curSumDefItem;
	}

	/**
	 * This method returns the TSSumDefItem that represents the currently selected TailoredSummary DV
	 * @return TSSumDefItem curSumDefItem
	 */
	public TSSumDefItem getCurSumDefItem() {
		return curSumDefItem;
	}
}
