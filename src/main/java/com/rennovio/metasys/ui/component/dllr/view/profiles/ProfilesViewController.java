package com.rennovio.metasys.ui.component.dllr.view.profiles;

import com.rennovio.domain.getview.View;
import com.rennovio.domain.getview.ViewData;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.ViewDefinition;
import com.rennovio.framework.ui.component.gov.DataTypeCellRenderer;
import com.rennovio.framework.ui.component.table.LabelTextProperty;
import com.rennovio.framework.ui.component.table.LabelTextPropertyCellRenderer;
import com.rennovio.framework.ui.component.table.groupabletableheader.ColumnGroup;
import com.rennovio.framework.ui.component.table.groupabletableheader.GroupableTableColumnModel;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.dllr.view.DLLRHeaderPanel;
import com.rennovio.metasys.ui.component.dllr.view.ViewModel;

import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.JTableHeader;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The profiles view controller.
 * 
 */
public class ProfilesViewController implements ViewChangeListener {
	private static final Logger logger = LogManager.getLogger(ProfilesView.class);
	private boolean initializing = false;
	private Thread reloadThread = null;
	private ProfilesView view;
	private ViewModel viewModel = null;
	private boolean viewPermitted;

	/**
	 * NOOP constructor.
	 */
	public ProfilesViewController() {
	}

	/**
	 * This clean up removes listeners and sets the 
	 * view and view model to null.
	 */
	public void cleanUp() {
		view.removeViewChangeListener(this);
		// getTable is called here and lazily creates the table if it is absent; it must run before
		// view is set to null below.
		if (getTable() != null) {
			getTable().getModel().removeTableModelListener(view);
		}
		viewModel = null;
		view = null;
	}

	/**
	 * Get model in viewport.
	 * 
	 * @return table model.
	 */
	public ProfilesTableModel getTableModel() {
		if (getTable().getModel() instanceof ProfilesTableModel) {
			return (ProfilesTableModel)getTable().getModel();
		}
		return null;
	}

	/**
	 * Get the view component.
	 * 
	 * @param viewDefinition	definition for this view
	 * 
	 * @return view component.
	 */
	public DirectableComponent getView(ViewDefinition viewDefinition) {
		// Without permission no view is created, and this returns the view from an earlier call,
		// which may be null.
		viewPermitted = MetasysProperties.userAuthorizationRecord.getPermissionForAction(viewDefinition.getCategoryId(),70008);
		if (viewPermitted) {
			createView(viewDefinition);
		}
		return view;
	}

	/**
	 * Called to clean up the view.
	 * 
	 * @param event	view change event.
	 */
	public void performViewCleanUp(ViewChangeEvent event) {
		cleanUp();
	}
	
	/** Lets the next refresh start a reload. */
	private synchronized void clearReloadThread() {
		reloadThread = null;
	}

	/**
	 * This fires a reload thread if needed.
	 * 
	 * @param event	change event.
	 */
	public void performViewRefresh(ViewChangeEvent event) {
		// At most one reload runs at a time: reloadThread is cleared at the end of UpdateUI
		// on the event thread, or by the reload thread itself if the web service fails or
		// returns null.
		if (reloadThread == null) {
			synchronized(this) {
				reloadThread = new ReloadThread();
			}
	    	reloadThread.start();
		}
	}

	/**
	 * Create a top view for the given viewDefinition.
	 * 
	 * @param viewDefinition	view definition to create
	 * this view for.
	 */
	private void createView(ViewDefinition viewDefinition) {
		if (!isInitializing()) {
			setInitializing(true);
			viewModel = new ViewModel(viewDefinition);
			view = new ProfilesView(viewModel);
			view.setHeaderPanel(new DLLRHeaderPanel(viewModel.getReference()));
			// The model must be set before listeners are attached, and columns 1 to 4 must exist
			// for the grouping in setTableModel.
			setTableModel(new ProfilesTableModel(false));
 
			setupListeners();
			setInitializing(false);
		}
	}

	/**
	 * Get the table from the view.
	 * 
	 * @return view table.
	 */
	private JTable getTable() {
        return view.getTable();
	}

	/**
	 * Get the view from the view data.
	 * 
	 * @param viewData	view data.
	 * 
	 * @return view.
	 */
	private View getView(ViewData viewData) {
		com.rennovio.domain.getview.View result = null;
		if (viewData != null) {
			if (viewData.getObject() != null) {
				if (viewData.getObject().getView() != null) {
					Iterator<com.rennovio.domain.getview.View> viewIterator = viewData.getObject().getView().iterator();
					while (viewIterator.hasNext()) {
						result = viewIterator.next();
						// Returns the first view whose id is 78; if none matches, the last view
						// iterated is returned, or null if there are none.
						switch(result.getId().intValue()) {
							case 78:
								return result;
							default:
								break;
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Called to determine if this controller is initializing.
	 * 
	 * @return true/false initializing.
	 */
	private boolean isInitializing() {
		return initializing;
	}

	/**
	 * Set initializing.
	 * 
	 * @param initializing	true/false initializing.
	 */
	private void setInitializing(boolean initializing) {
		this.initializing = initializing;
	}

	/**
	 * Set table model.
	 * 
	 * @param tableModel	table model.
	 */
	private void setTableModel(ProfilesTableModel tableModel) {
        DataTypeCellRenderer cellRenderer = new DataTypeCellRenderer(tableModel.getDataTypeCellRendererComponentMap());
        
        getTable().setDefaultRenderer(DataType.class, cellRenderer);
        getTable().setDefaultRenderer(LabelTextProperty.class, new LabelTextPropertyCellRenderer());
		getTable().setModel(tableModel);
		ColumnGroup g = null;
		ColumnGroup header = null;
		// The table's column model is the GroupableTableColumnModel installed by
		// ProfilesView.initializeTable; columns 1-2 form the "current" group and 3-4 the
		// "previous" group.
		GroupableTableColumnModel model = (GroupableTableColumnModel)getTable().getColumnModel();
		g = new ColumnGroup(LangStringResources.getString("dllr.current"));
		g.add(model.getColumn(1));
		g.add(model.getColumn(2));
		header = new ColumnGroup(LangStringResources.getString("dllr.previous"));
		header.add(model.getColumn(3));
		header.add(model.getColumn(4));
		model.addColumnGroup(g);
		model.addColumnGroup(header);
	}

	/**
	 * Set up listeners.
	 */
	private void setupListeners() {
		view.addViewChangeListener(this);
		getTable().getModel().addTableModelListener(view);
		getTable().getTableHeader().addMouseListener(new MouseInputAdapter() {
	        public void mousePressed(MouseEvent e) {
	        	checkForResize(e);
	        }
		    /*
		     * If the user clicks to resize a column, turn off auto size to fit since the 
		     * user is determining their column sizes.
		     */
			private void checkForResize(MouseEvent e) {
				if (viewModel.isAutoResizeColumns()) {
					if (e.getComponent() instanceof JTableHeader) {
						JTableHeader th = (JTableHeader)e.getComponent();
						if (th.getResizingColumn() != null) {
							viewModel.setAutoResizeColumns(false);
						}
					}
				}
			}
	   });
	}
	
	private class ReloadThread extends Thread {
		private final UpdateUI updateUI = new UpdateUI();
		
		public ReloadThread() {
			super("PROFILES_THREAD");
			setDaemon(true);
		}

		@Override
		public void run() {
			// The model is captured once so that this thread keeps using the same one, even if
			// cleanUp sets the field to null in the meantime.
			ViewModel viewModel =  ProfilesViewController.this.viewModel;
			boolean queued = false;
			try {
				ViewData viewData = ItemMonitoringAndCommandingWS.getView(viewModel.getReference(),viewModel.getViewId(),viewModel.isEditMode());
				if (viewData !=null) {
					updateUI.setViewData(getView(viewData));
					// Table model updates are handed to the Swing event thread rather than made
					// from this background thread.
					SwingUtilities.invokeLater(updateUI);
					queued = true;
				}
			} catch (CommandExecutionException e) {
    			logger.error(e);
			} finally {
				if (!queued) {
					clearReloadThread();
				}
			}
		}
	}

	private class UpdateUI implements Runnable {
		private View viewData = null;
		
		@Override
		public void run() {
			ProfilesTableModel model = null;
			if (view == null) {
				clearReloadThread();
				return;
			}
			if (ProfilesViewController.this.getTable().getModel() instanceof ProfilesTableModel) {
				model = (ProfilesTableModel)ProfilesViewController.this.getTable().getModel();
			} else {
				// The fallback model is never installed on the table, so data set on it is not
				// shown.
				model = new ProfilesTableModel(false);
				model.addTableModelListener(view);
			}
			model.setView(viewData);

			clearReloadThread();
		}

		/**
		 * Set viewData.
		 * 
		 * @param viewData
		 */
		public void setViewData(View viewData) {
			this.viewData = viewData;
		}
	}
}
