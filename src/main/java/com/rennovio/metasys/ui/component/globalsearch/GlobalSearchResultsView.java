package com.rennovio.metasys.ui.component.globalsearch;

import com.rennovio.domain.type.EnumDataType;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.DirectableComponentHelper;
import com.rennovio.framework.ui.component.ObjectInstanceWrapper;
import com.rennovio.framework.ui.component.PrintableComponent;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.Visitable;
import com.rennovio.framework.ui.component.event.RequestPopupMenuEvent;
import com.rennovio.framework.ui.component.event.SetSelectedItemEvent;
import com.rennovio.framework.ui.component.event.SetSelectionEvent;
import com.rennovio.framework.ui.component.gsi.GlobalStatus;
import com.rennovio.framework.ui.component.menu.MenuEnablementDescriptor;
import com.rennovio.framework.ui.component.table.SortableJTable;
import com.rennovio.framework.ui.component.table.TableUtilities;
import com.rennovio.framework.ui.component.tree.GCNodeSource;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.util.security.SecurityTextUtility;
import com.rennovio.metasys.MetasysClassDataProperties;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.MetasysMenuItemSpecification;
import com.rennovio.metasys.ui.component.MetasysVisitable;
import com.rennovio.metasys.ui.component.event.SetMenuEnablementEvent;
import com.rennovio.metasys.ui.component.extensionviewer.IconRenderer;
import com.rennovio.metasys.ui.component.preferences.SystemPreferenceManager;
import com.rennovio.metasys.ui.component.tree.CmdNodePopulator;
import com.rennovio.metasys.ui.component.tree.GCNavNodeModel;
import com.rennovio.metasys.ui.component.tree.GCNodePopulator;
import com.rennovio.metasys.ui.component.tree.ModifyNodePopulator;
import com.rennovio.metasys.util.GlobalStatusUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.DropMode;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.TransferHandler;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

@SuppressWarnings( {"unchecked","serial"} )
public class GlobalSearchResultsView extends PrintableComponent implements DirectableComponent, View, GCNodeSource {

	private JButton selectAllBtn = BaseComponentFactorySingleton.instance().createJciButton();

	private JButton clearListBtn = BaseComponentFactorySingleton.instance().createJciButton();

	private JButton deleteListBtn = BaseComponentFactorySingleton.instance().createJciButton();

	private JButton addNewBtn = BaseComponentFactorySingleton.instance().createJciButton();

	private JButton copyToClipBoardBtn = BaseComponentFactorySingleton.instance().createJciButton();

	private DirectableComponentHelper dcHelper = new DirectableComponentHelper();

	private static final int TABLE_ROW_HIEGHT = 18;

	private boolean isViewHide = false;

	public SortableJTable searchResultsTable;

	private SearchResultsTableModel searchResultstableModel;

	private GlobalSearchController searchController;

	private boolean autoResizeColumns = true;

	public boolean isNotSearch = false;

	public GlobalSearchResultsView(GlobalSearchController searchController) {
		super();
		this.searchController = searchController;
		initUI();
	}



	/**
	 * Called when this instance accepts a visitable
	 * 
	 * @see com.rennovio.framework.ui.component.View#accept(com.rennovio.framework.ui.component.Visitable)
	 */
	public void accept(Visitable a_visitor) {
		// Allow the visitor to visit this object
		((MetasysVisitable)a_visitor).visit(this);

		// Disable Save menu item if no File > User View has been loaded
		boolean save = FrameworkProperties.isLoggedIntoSite() || FrameworkProperties.hasUserView ? true : false;
		// The Save item is enabled only when logged into a site or a user view is loaded.
		MenuEnablementDescriptor descList;
		descList = new MenuEnablementDescriptor(
				MetasysMenuItemSpecification.GLOBAL_SEARCH_SAVE, save);
		Vector l = new Vector(1);
		l.add(descList);
		SetMenuEnablementEvent menuEvent = new SetMenuEnablementEvent(l);
		fireComponentChangedEvent(menuEvent);
	}

	public void addComponentChangedListener(ComponentChangedListener a_listener) {
		dcHelper.addComponentChangedListener(a_listener);
	}

	public void setAutoResizeColumns(boolean aBoolean) {
		autoResizeColumns = aBoolean;
	}

	public void doForcePoll() {
		// The poll runs on its own thread so the model's forced poll does not block the event
		// dispatch thread that called refresh or prepareForShow.
		Thread thread = new Thread() {
			public void run() {
				searchResultstableModel.doForcedPoll();
			};
		};

		thread.setPriority(Thread.MAX_PRIORITY);
		thread.start();
	}

	public void fireComponentChangedEvent(EventObject a_event) {
		dcHelper.fireComponentChangedEvent(a_event);
	}



	/**
	 * This method always returns <code>0</code>.
	 * 
	 * @see com.rennovio.framework.ui.component.View#getCategory()
	 * @return <code>0</code>
	 */
	public int getCategory() {
		return 0;
	}



	/**
	 * Always returns 0.
	 * 
	 * @return int
	 */
	public int getClassId() {
		return 0;
	}

	public Component getComponent() {
		return this;
	}

	public Container getContainer() {
		return null;
	}



	/**
	 * Returns a <code>SetSelectedItemEvent</code>
	 * encapsulating an <code>ObjectInstanceWrapper</code> which
	 * wraps this instance.
	 * 
	 * @return An event encapsulating an
	 *         <code>ObjectInstanceWrapper</code> which
	 *         wraps this instance.
	 */
	public EventObject getEvent() {
		return new SetSelectedItemEvent(ObjectInstanceWrapper
				.newSelectable(this));
	}



	/**
	 * Returns a plain Label.
	 * 
	 * @return Label
	 */
	public Component getPrintableComponent() {
		Label label = new Label();
		Font font = new Font("SansSerif", Font.PLAIN, 10);
		label.setFont(font);

		return label;
	}

	public String getReference() {
		return null;
	}

	public SearchResultsTableModel getSearchResultsTableModel() {
		return searchResultstableModel;
	}



	/**
	 * Retrieves information about the selected row for the specified key.
	 * For "SELECTED_OBJ_REF" the object reference is returned, for
	 * "SELECTED_NODE" the navigation node. Returns null if not exactly one
	 * row is selected or the key is not supported.
	 * 
	 * @param key A key naming the information to get from the selected row.
	 * @return The information retrieved from the selected row.
	 */
	public Object getSelectedData(String key) {
		Object result = null;

		// Keys are compared case-insensitively. Both keys return null unless exactly one row is
		// selected.
		if (key.equalsIgnoreCase("SELECTED_OBJ_REF")) {
			if (this.searchResultsTable.getSelectedRowCount() == 1) {
				result = getSearchResultsTableModel().getReference(
						this.searchResultsTable.getSelectedRow());
			}
		}
		else if (key.equalsIgnoreCase("SELECTED_NODE")) {
			if (this.searchResultsTable.getSelectedRowCount() == 1) {
				result = getSearchResultsTableModel().getNavNode(
						this.searchResultsTable.getSelectedRow());
			}
		}
		return result;
	}



	/**
	 * @param mode the mode used to choose the node populator
	 * @see com.rennovio.framework.ui.component.tree.GCNodeSource#getSelectedGCNodes(com.rennovio.framework.ui.component.tree.GCNodeSource.MODE)
	 */
	public GCNavNodeModel[] getSelectedGCNodes(MODE mode) {

		boolean bCategorySizeError = false;
		int [] selectedRowIndices = searchResultsTable.getSelectedRows();

		if (selectedRowIndices != null && selectedRowIndices.length > 0) {
			GCNavNodeModel [] nodes = new GCNavNodeModel[selectedRowIndices.length];

			for (int i = 0; i < selectedRowIndices.length; i++) {
				nodes[i] = new GCNavNodeModel(searchResultstableModel.getNavNode(selectedRowIndices[i]));
				nodes[i].setCurValue(searchResultstableModel.getCurrentValue(selectedRowIndices[i]));

				// After the first row without a category, categories are no longer read for later
				// rows. Those nodes keep no category or size, and the populator fills in the
				// array.
				if (!bCategorySizeError) {
					EnumDataType nodeCategory = searchResultstableModel.getCategory(selectedRowIndices[i]);
					if (nodeCategory != null) {
						nodes[i].setCategory(nodeCategory.getEnumItem());
						if (nodeCategory.getDomainData().getUniqueProp() != null) { // It is a list property
							nodes[i].setCategorySize(nodeCategory.getDomainData().getUniqueProp().getEnumProp().getSize());
						}
						else {
							// Integer.MAX_VALUE marks a category that has no list size limit.
							nodes[i].setCategorySize(Integer.MAX_VALUE); // It is not a list property
						}
					}
					else {
						// At least one node does not have category information
						bCategorySizeError = true;
					}
				}
			}

			// Outside configuration mode, a single node or a selection with full
			// category information is returned as is
			if (!MetasysProperties.serviceModeIsConfig() && (nodes.length == 1 || !bCategorySizeError)) {
				return nodes;
			}
			else {
				// Get the appropriate population service to fill out the node array
				GCNodePopulator populator = null;
				if (MODE.COMMAND == mode) {
					populator = new CmdNodePopulator(this);
				}
				else if (MODE.MODIFY == mode) {
					populator = new ModifyNodePopulator(this);
				}
				else {
					// default to command mode
					populator = new CmdNodePopulator(this);
				}

				return populator.populateNodes(nodes);
			}
		}
		else {
			// Callers get null, not an empty array, when nothing is selected.
			return null;
		}
	}

	public NavNode getSelectedNode() {
		NavNode result = null;
		int row = this.searchResultsTable.getSelectedRow();
		if (row >= 0) {
			result = getSearchResultsTableModel().getNavNode(row);
		}
		return result;
	}

	public Integer getSelectedNodeClassID() {
		int row = this.searchResultsTable.getSelectedRow();
		if (row >= 0) {
			return searchResultstableModel.getClassID(row);
		}
		return null;
	}

	public NavNode[] getSelectedNodes() {
		int[] rowArray = this.searchResultsTable.getSelectedRows();
		NavNode[] nodeArray;

		if (rowArray.length > 0) {
			nodeArray = new NavNode[rowArray.length];
			for (int runner = 0; runner < rowArray.length; runner++) {
				nodeArray[runner] = searchResultstableModel
				.getNavNode(rowArray[runner]);
			}

		}
		else {
			nodeArray = new NavNode[0];
		}

		return nodeArray;
	}

	public String getTitle() {
		return ""; //$NON-NLS-1$
	}



	/**
	 * Always return false
	 * 
	 * @return returns false
	 */
	public boolean getViewPermitted() {
		return false;
	}



	/**
	 * This method always return false.
	 * 
	 * @see com.rennovio.framework.ui.component.View#isInEditMode()
	 * @return <code> false </code>
	 */
	public boolean isInEditMode() {
		return false;
	}



	/**
	 * This method always returns false.
	 * 
	 * @see com.rennovio.framework.ui.component.View#isViewEditable()
	 * @return <code> false </code>
	 */
	public boolean isViewEditable() {
		return false;
	}



	/**
	 * Gives the focus to the results table, if there is one.
	 * 
	 * @see com.rennovio.framework.ui.component.View#parentActivated()
	 */
	public void parentActivated() {
		if (this.searchResultsTable != null) {
			this.searchResultsTable.requestFocus();
		}
	}



	/**
	 * Does nothing.
	 */
	public void parentDeactivated() {
	}



	/**
	 * Called when this View is to be closed
	 * 
	 * @return <code>boolean</code> Flag for indicating a successfull cleanup
	 *         process.
	 * @see com.rennovio.framework.ui.component.View#prepareForDelete()
	 */
	public boolean prepareForDelete() {
		boolean canDelete = true;
		searchResultstableModel.prepareForDelete();
		// Clearing the default renderers and the model's resources lets the view be closed without
		// the table keeping them referenced. The method always reports success.
		searchResultsTable.setDefaultRenderer(DataType.class, null);
		searchResultsTable.setDefaultRenderer(Integer.class, null);
		searchResultsTable.setDefaultRenderer(GlobalStatus.class, null);
		searchResultsTable.removeAll();
		return canDelete;
	}



	/**
	 * Called when the window is being made invisible.
	 * 
	 * @see com.rennovio.framework.ui.component.View#prepareForHide()
	 */
	public void prepareForHide() {
		// isViewHide makes hide and show strictly alternate, so repeated hide or show calls reach
		// the controller only once per transition.
		if (!isViewHide) {
			searchController.prepareForHide();
			isViewHide = true;
		}
	}



	/**
	 * Called when the window is being made visible.
	 * 
	 * @see com.rennovio.framework.ui.component.View#prepareForShow()
	 */
	public void prepareForShow() {
		if (isViewHide) {
			searchController.prepareForShow();
			// Showing again forces a poll so values that changed while hidden are refreshed.
			doForcePoll();
			isViewHide = false;
		}
	}

	public void refresh() {
		doForcePoll();
	}

	public void removeComponentChangedListener(
			ComponentChangedListener a_listener) {
		dcHelper.removeComponentChangedListener(a_listener);
	}



	/**
	 * Selects all the rows in the table.
	 */
	public void selectAllRows() {
		this.searchResultsTable.selectAll();

		// Fire a SetSelectionEvent with an ObjectInstanceWrapper containing
		// a reference to this view.
		fireComponentChangedEvent(new SetSelectionEvent(
				new ObjectInstanceWrapper(this)));
	}

	public void setCategory(int a_category) {
	}

	public void setEditMode(boolean a_mode) {
	}

	public void setTitle(String a_title) {
	}

	public void setViewEditable(boolean a_editable) {
	}

	public void setViewPermitted(boolean a_viewPermitted) {
	}

	public void unselect() {
	}



	protected String getPageHeader() {
		return LangStringResources
		.getString("globalsearchviewer.reports.pageheader")
		+ ":  " + SecurityTextUtility.getEndBlockedText(FrameworkProperties.getUserName()); //$NON-NLS-1$
	}

	protected Vector<String> getPrintedHeaderNames() {
		Vector<String> header = new Vector();
		String colon = ":  ";
		TableColumnModel cm = searchResultsTable.getTableHeader()
		.getColumnModel();
		// Printed headers skip the first two model columns, and one more in configuration mode.
		// They then add a trailing "Reference" label and an empty entry, so the header count must
		// stay in step with what getPrintableData returns per row.
		int startIndx = 2;
		if (MetasysProperties.serviceModeIsConfig()) {
			startIndx++;
		}
		for (int k = startIndx; k < cm.getColumnCount(); k++) {
			String hdr = searchResultstableModel.getColumnName(k) + colon;
			header.add(hdr);
		}
		header.add("Reference" + colon);
		header.add("");
		return header;
	}

	protected Vector<Vector<?>> getPrintedHeaderValues() {
		return searchResultstableModel.getPrintableData();
	}

	private void addDeleteKeyListener() {
		searchResultsTable.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				int keyCode = e.getKeyCode();
				// The pressed event is consumed so the table's own Delete handling does not run.
				// The results are removed on release, once per key stroke.
				if (keyCode == KeyEvent.VK_DELETE) {
					e.consume();
				}
			}

			public void keyReleased(KeyEvent e) {
				int keyCode = e.getKeyCode();
				if (keyCode == KeyEvent.VK_DELETE) {
					searchController.clearSelectedResults();
				}
			}
		});
	}

	private void addMouseListeners() {
		// Add a mouse listener to handle the popup menu
		searchResultsTable.addMouseListener(new MouseInputAdapter() {
			public void mousePressed(MouseEvent e) {
				// Right mouse button selects the clicked cell if it is not selected yet
				if (SwingUtilities.isRightMouseButton(e)) {

					Point pt = e.getPoint();
					if (e.getSource().equals(searchResultsTable)) {
						int rowNum = searchResultsTable.rowAtPoint(pt);
						int colNum = searchResultsTable.columnAtPoint(pt);

						// Right-clicking an already selected cell keeps a multi-row selection
						// intact for the popup menu. Clicking elsewhere replaces the selection
						// with that cell.
						if (!searchResultsTable.isCellSelected(rowNum, colNum)) {
							searchResultsTable.changeSelection(rowNum, colNum,
									false, false);
						}
					}
				}

				// Fire a set selection event with an object instance wrapper to
				// wrap this instance
				// of the Search results view.
				fireComponentChangedEvent(new SetSelectionEvent(
						new ObjectInstanceWrapper(GlobalSearchResultsView.this)));

				// Pass the request a popup menu event, if required
				handlePopupMenu(e);
			}

			public void mouseReleased(MouseEvent e) {
				// Fire a set selection event with an object instance wrapper to
				// wrap this instance
				// of the Search results view.
				fireComponentChangedEvent(new SetSelectionEvent(
						new ObjectInstanceWrapper(GlobalSearchResultsView.this)));

				// Pass the request a popup menu event, if required
				handlePopupMenu(e);
			}

			/**
			 * Handle popup menu events
			 */
			protected void handlePopupMenu(MouseEvent e) {
				// isPopupTrigger is checked on both press and release because platforms differ in
				// which event carries the trigger.
				if (e.isPopupTrigger()) {
					// Enable or disable the delete menu item based on the
					// selected rows
					enableDeleteOnMenu();

					// Fire a RequestPopupMenuEvent
					fireComponentChangedEvent(new RequestPopupMenuEvent(
							new ObjectInstanceWrapper(e)));
				}
			}
		});

		// Turn auto resizing off if the user resized a column in the table
		searchResultsTable.getTableHeader().addMouseListener(
				new MouseInputAdapter() {
					public void mousePressed(MouseEvent a_event) {
						checkForResize(a_event);
					}

					/**
					 * Turn auto resizing off if the user resized a column in
					 * the table
					 * 
					 * @param a_mouseEvent
					 *        a mouse press on the table header
					 */
					private void checkForResize(MouseEvent a_mouseEvent) {
						// Auto sizing stops permanently once the user drags a column edge, so
						// doLayout no longer overwrites manual widths. Only setAutoResizeColumns
						// turns it back on.
						if ((autoResizeColumns)
								&& (a_mouseEvent.getComponent() instanceof JTableHeader)
								&& ((JTableHeader) a_mouseEvent.getComponent())
								.getResizingColumn() != null) {
							autoResizeColumns = false;
						}
					}
				});
	}

	public void disableDeleteOnMenu() {
		Vector objInstList = new Vector();

		objInstList.add(new MenuEnablementDescriptor(
				MetasysMenuItemSpecification.EDIT_DELETE_ITEMS, false));
		fireComponentChangedEvent(new SetMenuEnablementEvent(objInstList));
	}

	/**
	 * Enables the delete menu item when rows are selected and the user has
	 * permitted categories of type 6.
	 */
	public void enableDeleteOnMenu() {

		boolean enabled = searchResultsTable.getSelectedRowCount() > 0 ? true
				: false;
		Vector objInstList = new Vector();

		// The delete item is enabled only when rows are selected and the authorization record
		// exists and has at least one permitted category for 6. In every other case it is
		// disabled.
		if (MetasysProperties.userAuthorizationRecord != null
				&& MetasysProperties.userAuthorizationRecord
				.getPermittedCategories(6)
						.size() > 0) {
			objInstList.add(new MenuEnablementDescriptor(
					MetasysMenuItemSpecification.EDIT_DELETE_ITEMS, enabled));

		}
		else {
			objInstList.add(new MenuEnablementDescriptor(
					MetasysMenuItemSpecification.EDIT_DELETE_ITEMS, false));
		}
		fireComponentChangedEvent(new SetMenuEnablementEvent(objInstList));
	}

	private void addSeclectionListner() {
		searchResultsTable.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {

						// The delete button turns on only when isNotSearch is true, but it always
						// turns off when the selection becomes empty.
						if (searchResultsTable.getSelectedRowCount() > 0) {
							if (isNotSearch) {
								deleteListBtn.setEnabled(true);
							}
						}
						else {
							deleteListBtn.setEnabled(false);
						}
					}

				});
	}

	private void copy() {
		int[] selectedRows = this.searchResultsTable.getSelectedRows();
		if (selectedRows.length == 0) {
			// With no selection, every row is copied. For example, 3 rows give indices {0, 1, 2}.
			selectedRows = new int[this.searchResultsTable.getRowCount()];
			for (int runner = 0; runner < this.searchResultsTable.getRowCount(); runner++) {
				selectedRows[runner] = runner;
			}
		}

		searchResultstableModel.copy(selectedRows);
	}

	public void enableButtons(boolean enabled) {

		// "Add New" is disabled once the number of results reaches the maximum
		// set in the system preferences
		if (searchResultstableModel.getRowCount() >= (MetasysProperties.serviceModeIsConfig() ? SystemPreferenceManager
				.getInstance().getMaxResultsInSCTGlobalSearch() : SystemPreferenceManager
						.getInstance().getMaxResultsInGlobalSearch())) {

			addNewBtn.setEnabled(false);
		}
		else if (isNotSearch) {
			addNewBtn.setEnabled(true);
		}
		else {
			addNewBtn.setEnabled(enabled);
		}
		if (searchResultstableModel.getRowCount() >= 1) {
			this.selectAllBtn.setEnabled(enabled);
			this.clearListBtn.setEnabled(enabled);
		}
		else {
			this.selectAllBtn.setEnabled(false);
			this.clearListBtn.setEnabled(false);
		}
		// Disabling leaves the copy button alone while rows remain, so results can still be copied
		// during a search. It is disabled only when the table is empty.
		if (!enabled) {

			this.deleteListBtn.setEnabled(enabled);
			if (this.searchResultstableModel.getRowCount() == 0) {
				this.copyToClipBoardBtn.setEnabled(enabled);
			}

		}

	}

	private JPanel getButtonsPnl() {

		this.selectAllBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				searchController.selectAllResults();
			}
		});
		this.selectAllBtn.setText(LangStringResources
				.getString("common.selectall"));

		this.clearListBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				searchController.clearAllResults();
			}
		});
		this.clearListBtn.setText(LangStringResources
				.getString("globalsearchresultsview.clearlist"));

		this.deleteListBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				searchController.clearSelectedResults();
			}
		});
		this.deleteListBtn.setEnabled(false);
		this.deleteListBtn.setText(LangStringResources
				.getString("globalsearchresultsview.removelist"));

		this.addNewBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				searchController.addNewObjects();
			}
		});
		this.addNewBtn.setText(LangStringResources
				.getString("globalsearchresultsview.addnew"));

		this.copyToClipBoardBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				copy();
			}
		});
		this.copyToClipBoardBtn.setText(LangStringResources
				.getString("common.copy"));

		JPanel buttonPnl = new JPanel();
		GridBagConstraints buttonPnlConstraints = new GridBagConstraints();
		buttonPnlConstraints.anchor = GridBagConstraints.WEST;
		buttonPnlConstraints.insets = new Insets(0, 2, 0, 0);
		buttonPnlConstraints.fill = GridBagConstraints.NONE;

		buttonPnl.setLayout(new GridBagLayout());

		buttonPnl.add(this.selectAllBtn, buttonPnlConstraints);
		buttonPnl.add(this.clearListBtn, buttonPnlConstraints);
		buttonPnl.add(this.deleteListBtn, buttonPnlConstraints);
		buttonPnl.add(this.addNewBtn, buttonPnlConstraints);
		buttonPnl.add(this.copyToClipBoardBtn, buttonPnlConstraints);
		buttonPnlConstraints.weightx = 1;
		buttonPnlConstraints.fill = GridBagConstraints.HORIZONTAL;
		// A weighted filler panel takes the spare width so the five buttons stay packed at the
		// left.
		buttonPnl.add(new JPanel(), buttonPnlConstraints);
		return buttonPnl;
	}



	/**
	 * Initializes this GlobalSearchResultsView. Sets up the display and
	 * initializes the table.
	 */
	private void initUI() {
		this.setLayout(new BorderLayout());
		this.setBorder(new TitledBorder(LangStringResources
				.getString("globalsearchresultsview.border.title"))); //$NON-NLS-1$
		// isNotSearch is set before the table is built so the first model events already treat the
		// view as not searching.
		isNotSearch = true;
		this.add(getButtonsPnl(), BorderLayout.SOUTH);
		// The model is owned by the controller, so this view shares it rather than creating its
		// own.
		searchResultstableModel = searchController
		.getSearchResultsTableModel();

		searchResultsTable = new SortableJTable() {
			private static final long serialVersionUID = 8615362585666311836L;
			int noOfRows = 0;

			// noOfRows remembers the last non-empty row count, so the sort icon is removed only
			// when rows were added. It is not removed when rows change or shrink but stay above
			// zero. An empty model always clears the icon and disables the buttons.
			public void tableChanged(TableModelEvent e) {
				if (e.getSource() instanceof SearchResultsTableModel) {
					SearchResultsTableModel obj = (SearchResultsTableModel) e
					.getSource();
					if (obj.getRowCount() > 0) {
						if (noOfRows < obj.getRowCount()) {
							searchResultsTable.removeSortableIcon();
						}
						noOfRows = obj.getRowCount();
						copyToClipBoardBtn.setEnabled(true);

						// "Add New" is disabled once the number of results reaches
						// the maximum set in the system preferences
						if (obj.getRowCount() >= (MetasysProperties
								.serviceModeIsConfig() ? SystemPreferenceManager
										.getInstance()
										.getMaxResultsInSCTGlobalSearch()
										: SystemPreferenceManager.getInstance()
										.getMaxResultsInGlobalSearch())) {
							addNewBtn.setEnabled(false);
						}
						else if (isNotSearch) { // if search completed
							enableButtons(true);
						}
					}
					else {
						enableButtons(false);
						searchResultsTable.removeSortableIcon();
					}
				}
				// The superclass handler runs after the button updates, so the table repaints with
				// the new model state whatever branch was taken.
				super.tableChanged(e);
			}

			protected void copyTableRows() {
				copy();
			}

			public String getToolTipText(MouseEvent event) {

				String tip = null;
				Point p = event.getPoint();

				int rowIndex = rowAtPoint(p);
				int colIndex = columnAtPoint(p);

					// Columns are identified by header text from
					// SearchResultsTableModel.getHeaders, so the indices 4, 6, 11 and 12 must
					// match that header array order.
					if (getColumnName(colIndex).equals(SearchResultsTableModel.getHeaders()[4])) { // DisplayPath Column

					String strDisplayPath = String
					.valueOf(getValueAt(rowIndex, colIndex));
					if (strDisplayPath != null && strDisplayPath.length() > 0) {
						String strdefaultAttr = MetasysClassDataProperties
						.getInstance()
						.getDefaultAttribute(
								searchResultstableModel
								.getClassID(rowIndex));
						// The tooltip appends the default attribute of the row's class in
						// parentheses after the display path.
						tip = new StringBuffer(strDisplayPath).append("(")
						.append(strdefaultAttr).append(")")
						.toString();
					}
				}
					else if (getColumnName(colIndex).equals(SearchResultsTableModel.getHeaders()[6])) { // OV column

					DataType ovData = (DataType) getValueAt(rowIndex, colIndex);

					if (ovData.getData() != "") { // Do not display tooltip if its empty.
						tip = ovData.toString();
					}
				}
					else if (FrameworkProperties.useMVE && getColumnName(colIndex).equals(SearchResultsTableModel.getHeaders()[12])) { // Has Annotation Column
					boolean bAnnotationColumnValues = ((Boolean) getValueAt(rowIndex, colIndex)).booleanValue();

					tip = bAnnotationColumnValues ? LangStringResources
							.getString("globalsearchresultsview.annotationcolumn.checked.tooltip")
							: LangStringResources
							.getString("globalsearchresultsview.annotationcolumn.unchecked.tooltip");

				}
					else if (FrameworkProperties.useMVE && getColumnName(colIndex).equals(SearchResultsTableModel.getHeaders()[11])) {
					// Has Signature Column
					boolean bSignedColumnvalues = ((Boolean) getValueAt(rowIndex, colIndex))
					.booleanValue();

					tip = bSignedColumnvalues ? LangStringResources
							.getString("globalsearchresultsview.signaturecolumn.checked.tooltip")
							: LangStringResources
							.getString("globalsearchresultsview.signaturecolumn.unchecked.tooltip");

				}else{
					tip = super.getToolTipText(event);
				}

				return tip;
			}
		};

		addSeclectionListner();

		searchResultsTable.setModel(searchResultstableModel);

		searchResultsTable.setRowHeight(TABLE_ROW_HIEGHT);

		searchResultsTable.setRowSelectionAllowed(true);

		searchResultsTable.getTableHeader().setReorderingAllowed(true);

		searchResultsTable.getTableHeader().setToolTipText(
				LangStringResources
				.getString("globalsearchresultsview.tableheader.tooltip"));

		searchResultsTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		searchResultsTable.setDragEnabled(true);
		searchResultsTable.setTransferHandler(new TransferHandler() {

			private static final long serialVersionUID = 0L;

			@Override
			public boolean canImport(TransferSupport support) {
				return false;
			}

			@Override
			public int getSourceActions(JComponent c) {
				return MOVE | COPY | LINK;
			}

			@Override
			protected Transferable createTransferable(JComponent c) {

				Transferable tranferable = null;
				// The dragged content is built from the nodes of the selected rows at drag start.
				NavNode[] navNodeList = getSelectedNodes();
				tranferable = new GSNavNodeSelection(navNodeList);
				return tranferable;

			}

		});
		searchResultsTable.setDropTarget(new GlobalSearchDropTarget(
				new GlobalSearchTransferHandler(searchController)));
		searchResultsTable.getTableHeader().setDropTarget(
				new GlobalSearchDropTarget(new GlobalSearchTransferHandler(
						searchController)));
		// INSERT_ROWS lets the table show a drop line between rows rather than a cell highlight.
		searchResultsTable.setDropMode(DropMode.INSERT_ROWS);
		// Sets the preferred size of the table columns
		resizeColumns();

		// Set the default cell renderer class for GI/GS fields
		searchResultsTable.setDefaultRenderer(DataType.class,
				new GlobalSearchTableCellRenderer());
		searchResultsTable.setDefaultRenderer(Integer.class, new IconRenderer());
		searchResultsTable.setDefaultRenderer(GlobalStatus.class,
				new GlobalStatusUtil.GSITableCellRenderer(true, false));

		// Register a mouse listener on the table to handle popup menu
		addMouseListeners();

		// Register a key listener on the table to handle Delete key
		addDeleteKeyListener();
		KeyStroke copy = KeyStroke.getKeyStroke(KeyEvent.VK_C,
				ActionEvent.CTRL_MASK);
		// WHEN_IN_FOCUSED_WINDOW makes Ctrl+C copy results whenever any component in the window
		// has focus, not only the table.
		searchResultsTable.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(copy,
		"copyContentsOfViewer");
		searchResultsTable.getActionMap().put("copyContentsOfViewer",
				new AbstractAction() {

			public void actionPerformed(ActionEvent e) {
				copy();
			}
		});

		// Registration is needed so the overridden getToolTipText is consulted per cell.
		ToolTipManager.sharedInstance().registerComponent(searchResultsTable);

		JScrollPane searchResultsPane = new JScrollPane();
		searchResultsPane.setViewportView(searchResultsTable);
		searchResultsPane
		.setDropTarget(new GlobalSearchDropTarget(
				new GlobalSearchTransferHandler(searchController)));

		searchResultsPane.getViewport().setDropTarget(
				new GlobalSearchDropTarget(new GlobalSearchTransferHandler(
						searchController)));

		// A height of 36 equals two rows at TABLE_ROW_HIEGHT of 18. The scroll pane's preferred
		// size stays small and the BorderLayout center gives it the remaining space.
		searchResultsTable.setPreferredScrollableViewportSize(new Dimension(1,
				36));

		// Get the columns to hide, and hide the indexes of each
		for (Integer i : SearchResultsTableModel.GetExcludedColumns()) {
			// Each excluded model column is mapped to its current view index before removal,
			// because every removal shifts the view indices of the columns after it.
			searchResultsTable.removeColumn(searchResultsTable.getColumnModel()
					.getColumn(searchResultsTable.convertColumnIndexToView(i)));
		}
		this.add(searchResultsPane, BorderLayout.CENTER);

	}

	/**
	 * Override to set the component's preferred column widths.
	 * 
	 * @see java.awt.Container#doLayout()
	 */
	public void doLayout() {
		// The columns are resized after every layout so widths follow the view size until the user
		// resizes a column.
		super.doLayout();
		resizeColumns();
	}

	/**
	 * Set the preferred column widths of the tables contained in this view.
	 */
	private void resizeColumns() {
		if (autoResizeColumns) {
			TableUtilities.sizeToFitTableColumn(searchResultsTable);
		}
	}

	public void cleanUp() {
		if (dcHelper != null) {
			dcHelper.cleanUp();
			dcHelper = null;
		}
		// After cleanUp the table and model are null. getSelectedRows guards against this, but
		// most other methods do not.
		searchResultsTable = null;
		searchResultstableModel = null;
		super.cleanUp();
	}

	public boolean rowsSelected(){
		NavNode[] selectedNodes = getSelectedNodes();
		// getSelectedNodes never returns null, so this is true exactly when at least one row is
		// selected.
		return (selectedNodes != null && selectedNodes.length > 0 );
	}

	public int [] getSelectedRows(){
		if(searchResultsTable != null){
			return searchResultsTable.getSelectedRows();
		}
		// An empty array is returned, not null, once the table has been released.
		return new int [] {};
	}

}
