/*
 * A Swing panel that shows one category's attributes in a JTable whose model is a
 * CategoryViewModel held by a CategoryViewController; the constructor builds the table, renderers,
 * header and mouse handling and then installs the controller's model through setModel. Mouse
 * presses and releases are turned into framework events (selection, popup menu, priority array)
 * that go out through the DirectableComponentHelper to registered listeners. Column widths are
 * fitted when a model is installed, and on each layout the last column is sized until the user
 * drags a header edge; refresh clears that user flag again. Show, hide and delete calls are
 * forwarded to the controller and then to the model, and cleanUp drops the table, helper and
 * renderers.
 */
package com.rennovio.metasys.ui.component.gio.category;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.ViewSourceContainer;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.IconDataType;
import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.DirectableComponentHelper;
import com.rennovio.framework.ui.component.ObjectInstanceWrapper;
import com.rennovio.framework.ui.component.PrintableComponent;
import com.rennovio.framework.ui.component.PriorityArrayView;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.ViewDefinition;
import com.rennovio.framework.ui.component.Visitable;
import com.rennovio.framework.ui.component.event.DisplayPanelUpdateDropListenerEvent;
import com.rennovio.framework.ui.component.event.PASetModelEvent;
import com.rennovio.framework.ui.component.event.RequestPopupMenuEvent;
import com.rennovio.framework.ui.component.event.SetSelectedItemEvent;
import com.rennovio.framework.ui.component.event.SetSelectionEvent;
import com.rennovio.framework.ui.component.gov.DataTypeCellRenderer;
import com.rennovio.framework.ui.component.gov.GOVHeaderRenderer;
import com.rennovio.framework.ui.component.gov.GOVModel;
import com.rennovio.framework.ui.component.table.LabelTextProperty;
import com.rennovio.framework.ui.component.table.LabelTextPropertyCellRenderer;
import com.rennovio.framework.ui.component.table.TableUtilities;
import com.rennovio.metasys.ui.component.MetasysMenuItemSpecification;
import com.rennovio.metasys.ui.component.MetasysVisitable;
import com.rennovio.metasys.ui.component.SelectableDataTypeCellRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellRenderer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Swing imeplementation for CategoryView
 * 
 * 
 */
@SuppressWarnings( { "unchecked", "deprecation" })
public class CategoryView extends PrintableComponent implements View, DirectableComponent {

	private static final Logger logger = LogManager.getLogger(CategoryView.class);;

	// Fixed pixel height that every row gets before any model rows are resized by TableUtilities.
	private static final int TABLE_ROW_HIEGHT = 18;

	// True only while resizeColumns runs; tableChanged skips row resizing and doLayout skips
	// sizing the last column while it is set.
	private boolean resizingColumns = false;

	// Set by dragging in the header and cleared by refresh; while true, doLayout leaves all column
	// widths as the user left them.
	private boolean hasResizedColumnWidth = false;

	// Default is built from the class's toString, e.g. "Untitled class
	// com.rennovio...CategoryView", until setTitle replaces it.
	private String title = "Untitled " + CategoryView.class.toString();

	// Rebuilt by setModel for each new model and registered for DataType columns; null before the
	// first setModel and after cleanUp, hence the null check in tableChanged.
	private DataTypeCellRenderer dtCellRenderer = null;

	// Holds the listeners; every event in this class leaves through fireComponentChangedEvent to
	// this helper, which cleanUp sets to null.
	private DirectableComponentHelper dcHelper = new DirectableComponentHelper();

	// Makes the drop-listener event in prepareForShow fire only on the first show.
	private boolean wasPreviouslyShown = false;

	// Delegate of the LabelTextProperty renderer built in the constructor, which then forces its
	// colors.
	LabelTextPropertyCellRenderer labelTextRenderer = new LabelTextPropertyCellRenderer();

	private JTable table;

	private ViewDefinition viewDefinition;

	private CategoryViewController categoryViewController;

	/**
	 * @param viewDefinition info from ViewServer
	 */
	@SuppressWarnings("serial")
	public CategoryView(ViewDefinition viewDefinition) {
		super();
		this.viewDefinition = viewDefinition;
		table = new JTable() {
			// Looked up once per table; odd rows use it as their background in prepareRenderer.
			private final Color ALTER_ROW = UIManager.getColor("JCI.alternativeTableRowBackground");
			@Override
			public void tableChanged(TableModelEvent e) {
				// Runs the standard JTable update first, so rows and columns match the model
				// before the extra handling below.
				super.tableChanged(e);
				// Only react to changes that come from the model
				if (e.getSource() instanceof GOVModel) {
					if (!resizingColumns) {
						TableUtilities.resizeTableRows(table);
					}

					// Any change coming from the model drops the data type renderer out of edit
					// and config mode.
					if (dtCellRenderer != null) {
						dtCellRenderer.setEditMode(false);
						dtCellRenderer.setConfigMode(false);
					}
				}
			}
			
			@Override
            public Component prepareRenderer(TableCellRenderer renderer, int row, int col) {
                Component comp = super.prepareRenderer(renderer, row, col);

                // Selected cells keep the colors set by the superclass; unselected odd rows get
                // the alternate color and even rows the table background, e.g. row 0 plain, row 1
                // alternate, row 2 plain.
                if (!isCellSelected(row, col)) {
                    if ((row % 2) != 0) {
                        comp.setBackground(ALTER_ROW);
                    } 
                    else {
                        comp.setBackground(getBackground());
                    }
                }
                return comp;
            }			
		};
		table.setShowGrid(false);
		table.setRowHeight(TABLE_ROW_HIEGHT);
		// With auto resize off, columns keep the widths set by TableUtilities and the user;
		// doLayout stretches only the last column.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setRowSelectionAllowed(true);
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

		// Binds TAB and shift TAB, while focus is anywhere in the table, to the named field
		// actions instead of JTable's default next and previous cell moves.
		table.getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("TAB"),       "selectNextEditableField");
		table.getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("shift TAB"), "selectPrevEditableField");

		// Wraps labelTextRenderer and resets foreground, background and opacity on every call, so
		// colors from one cell do not carry over to the next.
		TableCellRenderer renderer = new TableCellRenderer() {
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				Component delegateComponent = labelTextRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				return setRenderedComponentColors(delegateComponent, isSelected);
			}
		};
		table.setDefaultRenderer(LabelTextProperty.class, renderer);

		// Needs the table to exist, since it wraps the header's current default renderer.
		setupTableHeader();

		table.addMouseListener(new MouseListener());

		setLayout(new BorderLayout());

		JScrollPane scrollPane = new JScrollPane(table);
		{
			// Makes the empty viewport area below the last row match the table background.
			scrollPane.getViewport().setBackground(table.getBackground());
			add(table.getTableHeader(), BorderLayout.NORTH);
			add(scrollPane, BorderLayout.CENTER);
		}

		// The controller starts with a model built from the view definition, and setModel is then
		// handed that same model, so the old model is not asked to prepareForDelete.
		categoryViewController = new CategoryViewController(new DefaultCategoryViewModel(viewDefinition));
		setModel(getController().getModel());

	}

	// Selects rows on mouse press and forwards popup menu and priority array requests
	private class MouseListener extends MouseInputAdapter {
		/**
		 * Selects the row under the pointer only when nothing is selected yet, so a press inside
		 * an existing selection keeps it; rowAtPoint returns -1 below the last row and nothing is
		 * selected then.
		 */
		public void mousePressed(MouseEvent e) {
			if (table.getSelectedRowCount() == 0) {
				int realRow = table.rowAtPoint(e.getPoint());

				if (realRow != -1)
					table.setRowSelectionInterval(realRow, realRow);
			}
			// Fired on every press, whether or not the selection changed.
			fireComponentChangedEvent(new SetSelectionEvent(new ObjectInstanceWrapper(CategoryView.this)));
			handlePopupMenu(e);
		}

		/**
		 * The popup check repeats here because Swing platforms report the popup trigger on press
		 * or on release.
		 */
		public void mouseReleased(MouseEvent e) {
			fireComponentChangedEvent(new SetSelectionEvent(new ObjectInstanceWrapper(CategoryView.this)));

			if (!handlePopupMenu(e)) {
				Point eventPoint = e.getPoint();
				int row = getTable().rowAtPoint(eventPoint);
				int col = getTable().columnAtPoint(eventPoint);
				// A release outside any cell gives -1 for row or column and is ignored.
				if (row != -1 && col != -1) {
					Object value = getTable().getValueAt(row, col);
					if (value instanceof IconDataType) {
						DataType priorityDataType = (IconDataType) value;
						// Only prioritized icon values open a priority array view; the view gets
						// its model event before it is shown.
						if (priorityDataType.isPrioritized()) {
							PriorityArrayView paView = new PriorityArrayView(getReference(), priorityDataType);
							fireComponentChangedEvent(new PASetModelEvent(paView));
							paView.showPriorityArray();
						}

					}
				}
			}
		}
		
		/**
		 * Returns true when the event is the platform popup trigger, so mouseReleased skips the
		 * priority array handling for that click.
		 */
		protected boolean handlePopupMenu(MouseEvent e) {
			Point eventPoint = e.getPoint();
			int row = getTable().rowAtPoint(eventPoint);
			if (e.isPopupTrigger()) {
				if (row != -1) {
					// A popup click selects the row under the pointer even if another row was
					// selected, so menu actions apply to the clicked row.
					table.setRowSelectionInterval(row, row);
				}
				
				fireComponentChangedEvent(new RequestPopupMenuEvent(new ObjectInstanceWrapper(e)));
				return true;
			}		
			return false;
		}
		
	}

	private void setupTableHeader() {
		// Wraps the header's existing default renderer instead of replacing it.
		table.getTableHeader().setDefaultRenderer(new GOVHeaderRenderer(table.getTableHeader().getDefaultRenderer()));
		// Column order stays fixed so view columns keep matching model columns.
		table.getTableHeader().setReorderingAllowed(false);
		table.getTableHeader().addMouseMotionListener(new MouseMotionAdapter() {
			/**
			 * Dragging in the header means the user has changed a column width, so the
			 * hasResizedColumnWidth flag is set and the column widths are no longer adjusted automatically.
			 */
			public void mouseDragged(MouseEvent e) {
				hasResizedColumnWidth = true;
			}
		});
	}

	private void resizeColumns() {
		// The flag is raised around the fitting so tableChanged and doLayout do not resize rows or
		// the last column in the middle of it.
		setResizingColumns(true); // This lets us know we are resizing columns right now
		TableUtilities.sizeToFitTableColumn(table);
		revalidate();
		repaint();
		setResizingColumns(false); // We are done resizing columns, so set this to false
	}

	private synchronized void setResizingColumns(boolean resizingColumns) {
		this.resizingColumns = resizingColumns;
	}

	/**
	 * Sets the colors of the rendered component, for renderers that do not reset them between uses
	 */
	private Component setRenderedComponentColors(Component c, boolean isSelected) {
		// Components that are not JComponents are returned unchanged; opacity is forced so the set
		// background is painted.
		if (c instanceof JComponent) {
			JComponent jc = (JComponent) c;
			jc.setOpaque(true);

			if (isSelected) {
				jc.setForeground(table.getSelectionForeground());
				jc.setBackground(table.getSelectionBackground());
			} else {
				jc.setForeground(table.getForeground());
				jc.setBackground(table.getBackground());
			}
		}
		return c;
	}

	private CategoryViewController getController() {
		return categoryViewController;
	}

	// Until the user drags a column edge, each layout first sizes the last column to this panel
	// and then runs the standard layout; otherwise only the standard layout runs.
	public void doLayout() {
		// If user has already adjusted the column widths, then leave the admustment alone
		if (resizingColumns || hasResizedColumnWidth) {
			super.doLayout();
		} else {
			TableUtilities.sizeLastColumn(table, this);
			super.doLayout();
		}
	}

	public String getReference() {
		return viewDefinition.getReference();
	}

	public int getClassId() {
		return viewDefinition.getClassId();
	}

	public void prepareForShow() {
		// Refresh runs before the controller's prepareForShow, so the model is reloaded before it
		// is told it is shown.
		refresh();
		if (!wasPreviouslyShown) {
			wasPreviouslyShown = true;
			fireComponentChangedEvent(new DisplayPanelUpdateDropListenerEvent(new ViewSourceContainer(this)));
		}
		getController().prepareForShow();
	}

	public void prepareForHide() {
		getController().prepareForHide();
	}

	// Parent activation and deactivation are ignored by this view.
	public void parentActivated() {

	}

	public void parentDeactivated() {

	}

	// Editability is taken only from the view definition; this setter and setEditMode change
	// nothing.
	public void setViewEditable(boolean editable) {

	}

	public void setEditMode(boolean isEditing) {

	}

	// Both this and isInEditMode return the same view definition edit mode.
	public boolean isViewEditable() {
		return viewDefinition.getEditMode();
	}

	public boolean isInEditMode() {
		return viewDefinition.getEditMode();
	}

	public boolean prepareForDelete() {
		return getController().prepareForDelete();
	}

	public Container getContainer() {
		return this;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	// When services are offline the model is not reloaded, but the user-width flag is still
	// cleared so the next layout sizes the last column again.
	public void refresh() {
		if(!FrameworkProperties.servicesOffline ) {
			getController().refresh();
		}
		hasResizedColumnWidth = false;
	}

	public void unselect() {

	}

	/**
	 * @return SetSelectedItemEvent event with ObjectInstanceWrapper as source
	 */
	public EventObject getEvent() {
		// A new event with a selectable wrapper of this view is built on every call.
		return new SetSelectedItemEvent(ObjectInstanceWrapper.newSelectable(this));
	}

	/**
	 * Get the data for the selected object in the table.
	 * 
	 * @param dataType not used
	 * @return Object the name of the selected attribute, or null if none is selected.
	 */
	public Object getSelectedData(String dataType) {
		String attributeName = null;
		// Only the first selected row counts; with no selection, or no attribute for that row,
		// null is returned.
		int selectedRow = getTable().getSelectedRow();

		if (selectedRow != -1) {
			CategoryAttribute attribute = getModel().getCategoryAttribute(selectedRow);
			if (null != attribute) {
				attributeName = attribute.getName();
			}
		}

		return attributeName;
	}

	/**
	 * @return this view as a Component object used by the framework
	 */
	public Component getComponent() {
		return this;
	}

	/**
	 * @see com.rennovio.framework.ui.component.Visitable#accept(com.rennovio.framework.ui.component.Visitable)
	 */
	public void accept(Visitable visitor) {
		((MetasysVisitable) visitor).visit(this);
	}

	/**
	 * @see com.rennovio.framework.ui.component.PrintableComponent#getPrintableComponent()
	 */
	public Component getPrintableComponent() {
		return getTable();
	}

	/** ************************** private methods ************************************** */

	/** @return returns the table */
	private JTable getTable() {
		return table;
	}

	/**
	 * @return the current CategoryViewModel
	 */
	private CategoryViewModel getModel() {
		return getController().getModel();
	}

	/* (non-Javadoc)
	 * @see com.rennovio.framework.ui.component.DirectableComponent#addComponentChangedListener(com.rennovio.framework.ui.component.ComponentChangedListener)
	 */
	/**
	 * @param listener to fire event to
	 */
	public void addComponentChangedListener(ComponentChangedListener listener) {
		dcHelper.addComponentChangedListener(listener);
	}

	/**
	 * @param event to fire
	 */
	public void fireComponentChangedEvent(EventObject event) {
		dcHelper.fireComponentChangedEvent(event);
	}

	/* (non-Javadoc)
	 * @see com.rennovio.framework.ui.component.DirectableComponent#removeComponentChangedListener(com.rennovio.framework.ui.component.ComponentChangedListener)
	 */
	public void removeComponentChangedListener(ComponentChangedListener listener) {
		dcHelper.removeComponentChangedListener(listener);
	}

	/**
	 * @param model that holds the category data
	 */
	void setModel(CategoryViewModel model) {
		// A new model is installed only when there is no old model, the same model is passed
		// again, or the old model agrees to prepareForDelete; if the old model refuses, the call
		// does nothing.
		CategoryViewModel oldModel = getModel();
		if (oldModel == null || oldModel == model || true == oldModel.prepareForDelete()) {
			getController().setModel(model);
			// A fresh renderer is built from the new model's component map and starts in the
			// model's edit mode.
			dtCellRenderer = new SelectableDataTypeCellRenderer(model.getDataTypeCellRendererComponentMap());

			if (logger.isDebugEnabled())
				logger.debug("set new editor/renderer edit mode = " + model.isEditMode());
			dtCellRenderer.setEditMode(model.isEditMode());
			getTable().setDefaultRenderer(DataType.class, dtCellRenderer);
			// Setting the table model fires tableChanged, which resizes rows; resizeColumns then
			// fits the column widths to the new data.
			getTable().setModel(model);
			resizeColumns();
			revalidate();
			repaint();
		}
	}

	/**
	 * @see com.rennovio.framework.ui.component.View#getContextMenuItems()
	 */
	public List getContextMenuItems() {
		// Adds the commands action and the add and view general annotation actions to the returned
		// list.
		final List list = new ArrayList(1);
		if (table.getSelectedRowCount() != -1) {
			list.add(MetasysMenuItemSpecification.ACTION_COMMANDS);

			list.add(MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION);
			list.add(MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION);

		}

		return list;
	}

	/**
	 * @return The selected values selected attribute id
	 */
	public String getPropertyId() {
		String attributeId = null;

		// Same lookup as getSelectedData, but returns the attribute id instead of its name.
		int selectedRow = table.getSelectedRow();
		if (selectedRow != -1) {
			CategoryAttribute attribute = getModel().getCategoryAttribute(selectedRow);
			if (attribute != null) {
				attributeId = attribute.getId();
			}
		}

		return attributeId;
	}

	/**
	 * @param nCategory
	 *            new category
	 */
	public void setCategory(int nCategory) {

	}

	/**
	 * @return 5
	 */
	public int getCategory() {
		// Returns a fixed 5; setCategory does not change it.
		return 5;
	}
	/**
	 * @see com.rennovio.framework.ui.component.View#setViewPermitted(boolean)
	 */
	public void setViewPermitted(boolean permitted) {
		
	}

	/**
	 * @see com.rennovio.framework.ui.component.View#getViewPermitted()
	 */
	public boolean getViewPermitted() {
		// Permission is always reported as granted, and setViewPermitted changes nothing.
		return true;
	}

	/** @see com.rennovio.framework.ui.component.View#cleanUp() */
	public void cleanUp() {
		// Releases the renderers, the helper and the table, then asks the controller to delete its
		// model and removes all child components from this panel.
		dtCellRenderer = null;
		
		if (dcHelper != null) {
			dcHelper.cleanUp();
			dcHelper = null;
		}
		
		labelTextRenderer = null;
		if (table != null) {
			table.removeAll();
			table = null;
		}

		dtCellRenderer = null;
		
		if(categoryViewController != null) {
			// The controller clears its model reference only when the model's own prepareForDelete
			// returns true.
			categoryViewController.prepareForDelete();
		}
		super.removeAll();
	}
	
}
