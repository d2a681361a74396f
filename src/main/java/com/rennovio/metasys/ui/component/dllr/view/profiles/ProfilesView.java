/*
 * Shows a read-only table in a scroll pane, with an optional header panel above it, and forwards
 * most of its state (title, reference, category, permissions, activation) to a ViewModel. It loads
 * no data itself: refresh and clean-up are sent as ViewChangeEvents to registered
 * ViewChangeListeners, which fill the table model. When the table model changes, tableChanged
 * resizes the columns and redraws. The table is built lazily on the first getTable call, and that
 * call also puts it on screen. After cleanUp the helper, listener list, model and table are null,
 * so the view must not be used again.
 */
package com.rennovio.metasys.ui.component.dllr.view.profiles;

import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.DirectableComponentHelper;
import com.rennovio.framework.ui.component.PrintableComponent;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.ViewDefinition;
import com.rennovio.framework.ui.component.Visitable;
import com.rennovio.framework.ui.component.table.TableUtilities;
import com.rennovio.framework.ui.component.table.groupabletableheader.GroupableTableColumnModel;
import com.rennovio.framework.ui.component.table.groupabletableheader.GroupableTableHeader;
import com.rennovio.framework.ui.util.DefaultListenerList;
import com.rennovio.framework.ui.util.ListenerList;
import com.rennovio.metasys.ui.component.MetasysVisitable;
import com.rennovio.metasys.ui.component.dllr.view.DLLRHeaderPanel;
import com.rennovio.metasys.ui.component.dllr.view.ViewModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.util.EventObject;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * The profiles view
 * 
 */
@SuppressWarnings("serial")
public class ProfilesView extends PrintableComponent implements DirectableComponent, View, TableModelListener {
	/**
	 * Holds component-changed listeners for the DirectableComponent methods; cleanUp sets it to
	 * null, so those methods work only before clean-up.
	 */
	private DirectableComponentHelper dcHelper = new DirectableComponentHelper();
	/**
	 * The raw cast is needed because DefaultListenerList is built without type arguments; these
	 * listeners receive the refresh and clean events.
	 */
	private ListenerList<ViewChangeListener> listenerList = (ListenerList) new DefaultListenerList();
	private JTable table;
	/**
	 * Owned by this view: cleanUp also cleans up the model. Most getters and setters read through
	 * it and assume it is not null.
	 */
	private ViewModel viewModel = null;
    private DLLRHeaderPanel headerPanel = null;

	/**
	 * Constructor
	 */
	public ProfilesView(ViewModel viewModel) {
		super();
		// BorderLayout gives the header panel NORTH and the table's scroll pane CENTER.
		setLayout(new BorderLayout());
		this.viewModel = viewModel;
	}

	/**
	 * Allows instance of this class to be visited.
	 * @param visitor visitor.
	 */
	@Override
	public void accept(Visitable visitor) {
		((MetasysVisitable)visitor).visit(this);
	}

	/**
	 * @see com.rennovio.framework.ui.component.DirectableComponent#addComponentChangedListener(ComponentChangedListener)
	 */
	public void addComponentChangedListener(ComponentChangedListener listener) {
		dcHelper.addComponentChangedListener(listener);
	}

	/**
	 * Adds a view change listener.
	 * 
	 * @param listener	listener to add.
	 * 
	 */
	public void addViewChangeListener(ViewChangeListener listener) {
		listenerList.add(listener);
	}

	/**
	 * Cleans up objects.
	 */
	@Override
	public void cleanUp() {
		// The clean event goes out first, so listeners can still reach the table and model before
		// they are set to null below.
		fireViewChangeEvent(new ViewChangeEvent(this,ViewChangeEvent.CLEAN_EVENT));
		dcHelper = null;
		table = null;
		if (viewModel != null) {
			viewModel.cleanUp();
			viewModel = null;
		}
		if (listenerList !=null) {
			listenerList.clear();
			listenerList = null;
		}
		if (headerPanel != null) {
		    headerPanel.cleanUp();
		    headerPanel = null;
		}
		// Drops the scroll pane and header panel from this container.
		super.removeAll();
        super.cleanUp();
	}

	/**
	 * @see com.rennovio.framework.ui.component.DirectableComponent#fireComponentChangedEvent(EventObject )
	 */
	public void fireComponentChangedEvent(EventObject event) {
		dcHelper.fireComponentChangedEvent(event);
	}

	/**
	 * Fires a view change event.
	 * 
	 * @param event	event to fire.
	 * 
	 */
	public void fireViewChangeEvent(ViewChangeEvent event)  {
		// With a null event the loop does nothing. An unknown type throws at the first listener,
		// so with no listeners nothing is thrown. For example, REFRESH_EVENT (0) calls
		// performViewRefresh on each listener in turn.
		List<ViewChangeListener> listeners =  listenerList.getListeners();
		for (int i = 0; i < listeners.size(); i++) {
			ViewChangeListener l = listeners.get(i);
			if (event != null) {
				switch(event.getEventType()) {
					case ViewChangeEvent.REFRESH_EVENT: {
						l.performViewRefresh(event);
						break;
					}
					case ViewChangeEvent.CLEAN_EVENT: {
						l.performViewCleanUp(event);
						break;
					}
					default: {
						throw new IllegalArgumentException();		
					}
				}
			}
		}
	}

	/**
	 * @see com.rennovio.framework.ui.component.View#getCategory()
	 */
	public int getCategory() {
		// This and the other getViewModel() delegations fail with a NullPointerException once the
		// model is null, after cleanUp or setViewModel(null).
		return getViewModel().getItemCategory();
	}

	/**
	 * @see com.rennovio.framework.ui.component.DirectableComponent#getClassId()
	 */
	@Override
	public int getClassId() {
		return getViewModel().getClassId();
	}

	/**
	 * @see com.rennovio.framework.ui.component.DirectableComponent#getClassVersion()
	 */
	public String getClassVersion() {
		return getViewModel().getClassVersion();
	}

	/**
	 * Both getComponent and getContainer return this panel.
	 */
	public Component getComponent() {
		return this;
	}

	@Override
	public Container getContainer() {
		return this;
	}

	/**
	 * @see com.rennovio.framework.ui.component.DirectableComponent#getEvent()
	 */
	public EventObject getEvent() {
		// No event is kept, so callers always get null.
		return null;
	}

	/**
	 * Get header panel.
	 * 
	 * @return
	 */
	public DLLRHeaderPanel getHeaderPanel() {
	    return headerPanel;
	}

	/**
	 * @see com.rennovio.framework.ui.component.PrintableComponent#getPrintableComponent()
	 */
	@Override
	public Component getPrintableComponent() {
		// Prints only the table, building it if needed, and leaves out the header panel.
		return getTable();
	}

	/**
	 * @see com.rennovio.framework.ui.component.DirectableComponent#getReference()
	 */
	@Override
	public String getReference() {
		return getViewModel().getReference();
	}

	@Override
	public Object getSelectedData(String readKey) {
		return null;
	}

	/**
	 * Get table.
	 * 
	 * @return
	 */
	public JTable getTable() {
		// The first call builds the table and adds its scroll pane to this panel, so the table
		// appears only after something calls this.
		if (table == null) {
			table = initializeTable();
		}
		return table;
	}

	/**
	 * @see com.rennovio.framework.ui.component.DirectableComponent#getTitle()
	 */
	@Override
	public String getTitle() {
		return getViewModel().getTitle();
	}

	/**
	 * @see com.rennovio.framework.ui.component.View#getViewDefinition()
	 */
	public ViewDefinition getViewDefinition() {
		return getViewModel().getViewDefinition();
	}

	/**
	 * Get view model.
	 * 
	 * @return
	 */
	public ViewModel getViewModel() {
		return viewModel;
	}

	/**
	 * @see com.rennovio.framework.ui.component.DirectableComponent#getViewPermitted()
	 */
	public boolean getViewPermitted() {
		return getViewModel().isViewPermitted();
	}

	/**
	 * @see com.rennovio.framework.ui.component.DirectableComponent#isEditMode()
	 */
	public boolean isEditMode() {
		// This view is never editable: both edit-mode queries and isViewEditable return false.
		return false;
	}

	/**
	 * Returns whether or not this component is in edit mode.
	 * @return <code>true</code> if this component is in edit mode;
	 * <code>false</code> otherwise.
	 */
	@Override
	public boolean isInEditMode() {
		return false;
	}

	/**
	 * @see com.rennovio.framework.ui.component.DirectableComponent#isViewEditable()
	 */
	@Override
	public boolean isViewEditable() {
		return false;
	}

	/**
	 * @see com.rennovio.framework.ui.component.DirectableComponent#parentActivated()
	 */
	@Override
	public void parentActivated() {
	}

	/**
	 * @see com.rennovio.framework.ui.component.DirectableComponent#parentDeactivated()
	 */
	@Override
	public void parentDeactivated() {
	}

	/**
	 * @see com.rennovio.framework.ui.component.DirectableComponent#prepareForDelete()
	 */
	@Override
	public boolean prepareForDelete() {
		// Always allows deletion, but only after a full cleanUp.
		cleanUp();
		return true;
	}

	/**
	 * @see com.rennovio.framework.ui.component.DirectableComponent#prepareForHide()
	 */
	@Override
	public void prepareForHide() {
		if (headerPanel != null) { 
		    headerPanel.prepareForHide();
		}
	}

	/**
	 * @see com.rennovio.framework.ui.component.DirectableComponent#prepareForShow()
	 */
	@Override
	public void prepareForShow() {
		// The activation flag lives on the view model, so only the first show starts a reload.
		// Later show and hide cycles do not reload.
		if (!isActivated()) {
			refresh();
			setActivated(true);
		}

		if (headerPanel != null) {
		    headerPanel.prepareForShow();
		}
		
		// Forces a new layout and repaint in case the header or table changed while hidden.
		invalidate();
		repaint();
	}

	/**
	 * @see com.rennovio.framework.ui.component.DirectableComponent#refresh()
	 */
	@Override
	public void refresh() {
		// Only announces the refresh; listeners do the actual reload.
		fireViewChangeEvent(new ViewChangeEvent(this,ViewChangeEvent.REFRESH_EVENT));
	}

	/**
	 * @see com.rennovio.framework.ui.component.DirectableComponent#removeComponentChangedListener(ComponentChangedListener)
	 */
	public void removeComponentChangedListener(ComponentChangedListener listener) {
		dcHelper.removeComponentChangedListener(listener);
	}

	/**
	 * Remove the given listener.
	 * 
	 * @param listener	listener to remove.
	 */
	public void removeViewChangeListener(ViewChangeListener listener) {
		listenerList.remove(listener);
	}

	/**
	 * Sets the category.
	 * 
	 * @param category	category
	 */
	public void setCategory(int category) {
		getViewModel().setItemCategory(category);
	}

	/**
	 * Set edit mode.
	 * 
	 * param editMode	set to <code>true</code> to put this object
	 * 		into edit mode.
	 */
	@Override
	public void setEditMode(boolean editMode) {
		// The argument is ignored and the model is always set to false. setViewEditable behaves
		// the same way.
		getViewModel().setEditMode(false);
	}

	/**
	 * @see com.rennovio.framework.ui.component.DirectableComponent#setTitle(String)
	 */
	@Override
	public void setTitle(String title) {
		getViewModel().setTitle(title);
	}

	/**
	 * @see com.rennovio.framework.ui.component.DirectableComponent#setViewEditable(boolean)
	 */
	@Override
	public void setViewEditable(boolean viewEditable) {
		getViewModel().setViewEditable(false);
	}

	/**
	 * Set the view model.
	 * 
	 * @param viewModel view model.
	 */
	public void setViewModel(ViewModel viewModel) {
		// Swaps only the reference; the table, header panel and activation state stay as they are.
		this.viewModel = viewModel;
	}

	/**
	 * Set view permitted.
	 * 
	 * param viewPermitted	permitted.
	 */
	public void setViewPermitted(boolean viewPermitted) {
		getViewModel().setViewPermitted(viewPermitted);
	}

	/**
	 * This fires when the table model changes.
	 * 
	 * @param e	table model event.
	 */
	@Override
	public void tableChanged(TableModelEvent e) {
		// This runs as a TableModelListener, so it uses the table field directly, and that field
		// is set once getTable has run.
		resizeColumns();
		table.revalidate();
		repaint();
	}

	/**
	 * @see com.rennovio.framework.ui.component.DirectableComponent#unselect()
	 */
	public void unselect() {
		// Ignore
	}
	
	/**
	 * Initializes the table.
	 * 
	 * @return table
	 */
	private JTable initializeTable() {
        JTable table =
            new JTable() {
                // These colours are read from UIManager once, when the table is built.
                private final Color ALTER_ROW = UIManager.getColor("JCI.alternativeTableRowBackground");
                private final Color INVALID =  UIManager.getColor("JCI.invalidBackground");
                private final Color MODIFIED = UIManager.getColor("JCI.modifiedBackground");

                public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int vColIndex) {
                    Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);
                    // The colours are compared by reference, so a cell keeps its background only
                    // when the renderer used these exact Color instances for invalid or modified
                    // cells.
                    if (c.getBackground() == INVALID || c.getBackground() == MODIFIED) {
                        return c;
                    }

                    // A row index of -1 means no data row, so the striping is skipped.
                    if (rowIndex == -1) {
                        return c;
                    }

                    // Odd rows are striped: row 3 gives 3 % 2 = 1 and gets ALTER_ROW, while row 4
                    // gets the table's own background.
                    if (rowIndex % 2 != 0) {
                        c.setBackground(ALTER_ROW);
                    } else {
                        c.setBackground(getBackground());
                    }

                    return c;
                }
            };
        // The groupable column model must be set before the header is built, because the header is
        // made from it and the controller later casts the column model to this type to add column
        // groups.
        table.setColumnModel(new GroupableTableColumnModel());
        JTableHeader header = new GroupableTableHeader((GroupableTableColumnModel)table.getColumnModel());
        table.setTableHeader(header);

        // With auto-resize off, columns keep their widths and scroll horizontally; resizeColumns
        // sets the widths instead.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setRowSelectionAllowed(false);
        table.setShowGrid(false);

        JScrollPane jScrollPane = new JScrollPane();
        // The table goes into the viewport, so the scroll pane shows the table's header and
        // scrolls its rows.
        jScrollPane.getViewport().add(table);
        
        add(jScrollPane, BorderLayout.CENTER);
        
        return table;
	}

    /**
     * Set header panel.
     * 
     * @param panel
     */
	public void setHeaderPanel(DLLRHeaderPanel panel) {
	    // The panel is kept so that prepareForShow, prepareForHide and cleanUp can pass calls on
	    // to it.
	    this.headerPanel = panel;
        if (this.headerPanel != null) {
            add(this.headerPanel, BorderLayout.NORTH);
        }
	}
	
    /**
     * Get activated flag.
     * 
     * @return True/false if activated.
     */
    private boolean isActivated() {
        return getViewModel().isActivated();
    }
    
    /**
     * Resize the columns.
     */
	private void resizeColumns() {
		// The flag is read from the viewModel field directly. The auto-size-to-fit step runs only
		// while the flag is set.
		if (viewModel.isAutoResizeColumns()) {
			setResizingColumns(true);
			// Fits each column to its content on the current table, building the table if needed.
			TableUtilities.sizeToFitTableColumn(getTable());
			setResizingColumns(false);
		}
	}

    /**
     * Set the activatd flag.
     * 
     * @param activated
     */
	private void setActivated(boolean activated) {
        getViewModel().setActivated(activated);
    }
    
	/**
	 * NOOP
	 * 
	 * @param b
	 */
	private void setResizingColumns(boolean b) {
	}
}
