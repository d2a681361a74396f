package com.rennovio.metasys.ui.component.extensionviewer;

import com.rennovio.framework.command.ViewSourceContainer;
import com.rennovio.framework.command.remote.ApacheSOAPDispatcher;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.ObjectInstanceWrapper;
import com.rennovio.framework.ui.component.Visitable;
import com.rennovio.framework.ui.component.event.DisplayPanelUpdateDropListenerEvent;
import com.rennovio.framework.ui.component.event.GetViewEvent;
import com.rennovio.framework.ui.component.event.RequestPopupMenuEvent;
import com.rennovio.framework.ui.component.event.SetSelectionEvent;
import com.rennovio.framework.ui.component.gov.DataTypeCellRenderer;
import com.rennovio.framework.ui.component.gsi.GlobalStatus;
import com.rennovio.framework.ui.component.menu.MenuItemSpecification;
import com.rennovio.framework.ui.component.table.HeaderRenderer;
import com.rennovio.framework.ui.component.table.TableUtilities;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.ui.component.MetasysMenuItemSpecification;
import com.rennovio.metasys.ui.component.MetasysVisitable;
import com.rennovio.metasys.ui.component.gov.DefaultDTCRComponentMap;
import com.rennovio.metasys.util.GlobalStatusUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.TableCellRenderer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SummaryView extends AbstractExtensionView
{

	private static final long serialVersionUID = 4171280419223326360L;

    private static final Logger logger = LogManager.getLogger(SummaryView.class);

    private ViewTable table = null;

	private boolean activated = false;
	private NavNode selectedNavNode = null;
	private boolean resizingColumns = false;
	private boolean hasResizedColumnWidth = false;

	/**
	 * Creates the summary view and its table.
	 */
	public SummaryView(String pszNavReference,
					   int nID,
					   String pszGraphic,
					   int nClassId,
					   int nID2)
	{
		super(pszNavReference, nID, false, pszGraphic, nID2);
		setClassId(nClassId);
		// User-defined summary views are always permitted.
		if (nClassId == 2001)
		{
			bViewPermitted = true;
		}

		try
		{
			// Set the layout.
			setLayout(new BorderLayout());

			// Create the table.
			table = new ViewTable();
			table.setDefaultRenderer(DataType.class, new DataTypeCellRenderer(new DefaultDTCRComponentMap()));
			table.setDefaultRenderer(GlobalStatus.class, new GlobalStatusUtil.GSITableCellRenderer(true, false));
			table.setDefaultRenderer(String.class, new SVcellrenderer());
			// Turn off automatic column resizing.
			table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

			// Add the table into a scroll pane.
			JScrollPane scrollPane = new JScrollPane(table);
			add(scrollPane, BorderLayout.CENTER);

			// Set the background of this panel to match the table background.
			setBackground(table.getBackground());
		}
		catch (Exception e)
		{
			logger.error("Initialization Error", e);
		}
	}

	/**
	 * Gets the nav node/category to which this view pertains
	 *
	 * @return The type of point view, either "Hardware" or "UserDefined"
	 */
	public String getViewType()
	{
		String viewType = "Hardware";

		switch (getClassId())
		{
		  case 2001:
		  {
			 viewType = "UserDefined";
			 break;
		  }
		}

		return viewType;
	}

	/**
	 * Sets the model for this application view
	 *
	 */
	void setModel(SummaryExtensionViewModel model)
	{
		table.setModel(model);
	}

	/**
	 * @see com.rennovio.framework.ui.component.ViewPanel#parentActivated()
	 */
	@Override
	public void parentActivated()
	{
		// change the table row selection color
		if(table != null)
		{
			table.setSelectionBackground(UIManager.getColor("JCI.selectionBackground"));
		}
	}

    /**
     * Delete all listeners.
     * @return the result of the table model's prepareForDelete, or true without a model
     */
    @Override
    public boolean prepareForDelete()
    {
        boolean success = true;       // initialize the flag
        if(getTableModel() != null)
        {
            success = getTableModel().prepareForDelete();
            // The renderer cleanup runs only when a model existed, matching when listeners were
            // actually released.
            this.cleanUp();
        }
        return success;
    }

    /**
     * Clean up the renderer after prepareForDelete()
     *
     */
    @Override
    public void cleanUp()
    {
        // The lookup is keyed by the renderer class rather than DataType.class, so JTable falls
        // back through the superclasses of DataTypeCellRenderer to whatever default they resolve
        // to.
        if (table.getDefaultRenderer(DataTypeCellRenderer.class)
                instanceof DataTypeCellRenderer) {
            ((DefaultDTCRComponentMap)((DataTypeCellRenderer)table.getDefaultRenderer(DataTypeCellRenderer.class))
                    .getComponentMap()).cleanUp();
        }
    }

	/* (non-Javadoc)
	 * @see com.rennovio.metasys.ui.component.extensionviewer.AbstractExtensionView#refresh()
	 */
	@Override
	public void refresh()
	{
	    // get rid of records in the model first
	    if (getTableModel() != null) {
	        // Releases the old model's listeners before it is replaced. Otherwise the old model
	        // would keep receiving property events after the replacement.
	        getTableModel().prepareForDelete();
	    }
        // A fresh model is empty, so getSummaryViewData() below always requests the view again.
        table.setModel(new SummaryExtensionViewModel(this.getViewType()));
	    this.getSummaryViewData();
	    this.getTableModel().prepareForShow();
	    this.resizeColumns();
	    // Clears the user's drag flag so that doLayout() resumes sizing the last column for the
	    // new data.
	    hasResizedColumnWidth = false;
	}

	/* (non-Javadoc)
	 * Call the TableUtilities.sizeLastColumn only if we're not in a resize state and
	 *     the user hasn't resized the columns.
	 * @see javax.swing.JComponent#doLayout()
	 */
	@Override
	public void doLayout()
	{
		if (!resizingColumns && !hasResizedColumnWidth) {
			TableUtilities.sizeLastColumn(table, this);
		}
		super.doLayout();
	}


	/**
	 * Do initializing stuff.
	 * @see com.rennovio.metasys.ui.component.extensionviewer.AbstractExtensionView#prepareForShow()
	 */
	@Override
	public synchronized void prepareForShow()
	{
		// Guards against repeated shows. prepareForHide() resets the flag, so each hide followed
		// by a show resumes the listeners exactly once.
		if (!activated)
		{
			if(getTableModel() == null)
			{
				// initialize the SummaryExtensionViewModel class members
				SummaryExtensionViewModel.initializeMembers();
				//Set the model for this application view
				setModel(new SummaryExtensionViewModel(this.getViewType()));
                // Allow only a single row to be selected
                table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

				// Initial renders of TableView, then get the data
				getSummaryViewData();

				// Tell the Display Panel to drop the Display Panel Listener
				fireComponentChangedEvent(new DisplayPanelUpdateDropListenerEvent(new ViewSourceContainer(this)));

				// Register for table mouse events here
				table.addMouseListener(new MouseInputAdapter()
				{
					@Override
					public void mousePressed(MouseEvent e)
					{
						// On a right click, select the row under the pointer.
						if (SwingUtilities.isRightMouseButton(e))
						{
							// Extract row selection from mouse event.
							if (e.getSource().equals(table))
							{
								int nRow = table.rowAtPoint(e.getPoint());
								// A row already in the selection is left alone, so a right click
								// keeps an existing selection. rowAtPoint() gives -1 outside the
								// rows, and setRowSelectionInterval would then throw.
								if (nRow >= 0 && !table.isRowSelected(nRow))
								{
									table.setRowSelectionInterval(nRow, nRow);

								}
							}
							// Popup triggers differ by platform: some fire on press, some on
							// release. That is why both handlers check the trigger.
							handlePopupMenu(e);
						}
						SummaryView.this.fireComponentChangedEvent(new SetSelectionEvent(new ObjectInstanceWrapper(SummaryView.this)));
					}

					@Override
					public void mouseReleased(MouseEvent e)
					{
						SummaryView.this.fireComponentChangedEvent(new SetSelectionEvent(new ObjectInstanceWrapper(SummaryView.this)));
						handlePopupMenu(e);
					}

					/**
					 * This should handle the popup trigger of each platform and calls a method to open the View
					 * specific popup menu.
					 * @param e MouseEvent
					 */
					protected void handlePopupMenu(MouseEvent e)
					{
						// Trap event for popup menu invocation.
						if (e.isPopupTrigger())
							SummaryView.this.fireComponentChangedEvent(new RequestPopupMenuEvent(new ObjectInstanceWrapper(e)));
					}
				});
				
				// Runs only on the first show, so the header listeners are added only once.
				this.setupTableHeader();
			}

			if(getTableModel() != null)
			{
			    getTableModel().prepareForShow();

				if (!hasResizedColumnWidth) {
					resizeColumns();
				}
			}
			activated = true;
		}
		super.prepareForShow();
	}

	//
	// Private methods.
	//

	/**
	 * Installs the header renderer and tracks column resizing done by the user.
	 */
	private void setupTableHeader()
	{
	    HeaderRenderer hr =
	    		new HeaderRenderer(table.getTableHeader().getDefaultRenderer());

		table.getTableHeader().setDefaultRenderer(hr);
		
		table.getTableHeader().addMouseMotionListener(new MouseMotionAdapter()
		{
			@Override
			public void mouseDragged(MouseEvent e)
			{
				// Any header drag, including a column move, counts as a user resize and stops
				// automatic last-column sizing until refresh().
				resizingColumns = true;
				hasResizedColumnWidth = true;
			}
		});
		table.getTableHeader().addMouseListener(new MouseInputAdapter()
		{
			@Override
			public void mouseReleased(MouseEvent e)
			{
				resizingColumns = false;
			}
		});
	}
	
	/**
	 * Resize the table's columns to fit.
	 *
	 */
	private void resizeColumns()
	{
		// skip while a resize is already in progress
		if (!resizingColumns)
		{
			// Set during sizing so that the doLayout() calls it triggers skip sizeLastColumn and
			// do not undo the fit.
			resizingColumns = true;
			// Size Columns so we can all fit in.
			TableUtilities.sizeToFitTableColumn(table,true);

			resizingColumns = false;
			revalidate();
			repaint();
		}
	}

	/**
     * @see com.rennovio.metasys.ui.component.extensionviewer.AbstractExtensionView#prepareForHide()
	 */
	@Override
	public synchronized void prepareForHide()
	{
		if (activated)
		{
			// Begin the process of cleaning up listeners.
			// If there is no table model, there is nothing to clean up.
			if(getTableModel() != null)
			{
				getTableModel().prepareForHide();
			}
			activated = false;
		}
	}

	/**
	 * @see com.rennovio.framework.ui.component.ViewPanel#unselect()
	 */
	@Override
	public void unselect()
	{
		// change the table row selection color
		if(table != null)
		{
			table.setSelectionBackground(UIManager.getColor("JCI.inactiveSelectionBackground"));
		}
	}

	@Override
	public void accept(Visitable  vt) {
        ((MetasysVisitable) vt).visit(this);
	}

	/**
	 * Edit mode is not supported by this view.
	 *
	 * @param editMode ignored
     */
	@Override
	public void setEditMode(boolean editMode) {}

	/**
	 * This view is never editable.
	 *
	 * @param status ignored
	 */
	@Override
	public void setViewEditable(boolean status) {}

	/**
	 * Sets the currently selected NavNode for the class
	 *
	 * @param selectedNavNode The new selected NavNode
	 */
	public void setSelectedNode(NavNode selectedNavNode) {
		this.selectedNavNode = selectedNavNode;
	}

	/**
	 * Gets the selected node
	 *
	 * @return The table's currently selected NavNode
	 */
	public NavNode getSelectedNode() {
		//The table model data can be cleared, so check the row count
		//and the selected row number before getting the selected node.
		SummaryExtensionViewModel tableModel = getTableModel();
		int nDataCount = tableModel.getRowCount();
		int selectedRow = table.getSelectedRow();
		// The model can be cleared by prepareForDelete() while a selection index remains, so the
		// index is range-checked before use.
		if (nDataCount > 0 && selectedRow >= 0 && selectedRow < nDataCount)
		{
			selectedNavNode = tableModel.getNavNode(table.getSelectedRow());
		}
		else
		{
			selectedNavNode = null;
		}
		return selectedNavNode;
	}

	/**
	 * Gets the component that can be printed
	 *
	 * @return The table as the printable component
	 */
	@Override
	public Component getPrintableComponent() {
		return table;
	}

	/**
	 * Asks for the view data when the table is empty.
	 */
	public void getSummaryViewData()
	{
		// Check if the data table is empty; view may be optionally
	    // empty by design.
	    if(getTableModel().getRowCount() == 0)
	    {
			ApacheSOAPDispatcher.LogToFile("Pre-GetView SummaryView", false);
			fireComponentChangedEvent(new GetViewEvent(this));
			ApacheSOAPDispatcher.LogToFile("Post-GetView SummaryView", false);
	    }
	}

	@Override
	public Container getContainer()
	{
		return this;
	}

	/**
	 * Gets the value of the users selection type
	 *
	 * @param strSelectType The string constant denoting which type of selections to return
	 *
	 * @return The selection object corresponding to the type specified
	 */
	@Override
	public Object getSelectedData(String strSelectType)
	{
		Object objSelected = null;

		// Compares by reference, so only a string identical to the literal, such as the same
		// constant, ever matches.
		if ("SELECTED_OBJ_REF" == strSelectType)
		{
			if(table.getSelectedRowCount() == 1)
			{
				int tableRow = table.getSelectedRow();

				// Make sure a row is selected.
				if(tableRow != -1)
				{
					// Get the selection from table data.
					objSelected = getTableModel().getReference(tableRow);
				}
			}
		}
		else if ("SELECTED_NODE" == strSelectType)
		{
			if(table.getSelectedRowCount() == 1)
			{
				int tableRow = table.getSelectedRow();

				// Make sure a row is selected.
				if(tableRow != -1)
				{
					// Get the selection from table data.
					objSelected = getTableModel().getNavNode(tableRow);
				}
			}
		}

		return objSelected;
	}

	/**
	 * Gets the type of menu items to add to the popup menu
	 *
	 * @return The menu item groups to show
	 */
	public List<MenuItemSpecification> getMenuItems()
	{
		// Add the group of action command menu items.
		ArrayList<MenuItemSpecification>result = new ArrayList<MenuItemSpecification>(1);
		// getSelectedRowCount() is never -1, so the action commands are always added, even when
		// nothing is selected.
		if(table.getSelectedRowCount() != -1)
		{
			result.add(MetasysMenuItemSpecification.ACTION_COMMANDS);
		}
		return result;
	}

	/**
	 * Gets the table model for this class
	 *
	 * @return the summary table model, or null if the table has another model
	 */
	public SummaryExtensionViewModel getTableModel() {
		SummaryExtensionViewModel model = null;
		// Returns null both before the first show and when another model is installed, so callers
		// must check for null.
		if(table.getModel() instanceof SummaryExtensionViewModel)
			model = (SummaryExtensionViewModel)table.getModel();
		return model;
	}

	private class SVcellrenderer implements TableCellRenderer
	{
		/* (non-Javadoc)
		 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
		 */
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// A new label per cell shows the default opaque background and no selection highlight.
			// A null value is shown as the text "null".
			JLabel cl = new JLabel(String.valueOf(value));
		    cl.setOpaque(true);
			return cl;
		}
	}
}
