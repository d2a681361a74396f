/*
 * Shows hardware attributes in a sortable, read-only-selection table backed by a
 * HardwareTableModel. The constructor and refresh both install a new model through setModel, which
 * builds a renderer and editor from that model's component maps, binds them to DataType columns,
 * hides the attribute-number column and sizes the icon column. After swapping in the new model,
 * refresh fires a GetHardwareViewEvent through the DirectableComponentHelper so listeners can load
 * the view. prepareForShow runs refresh only while the panel is not yet activated, and doLayout
 * stretches the last visible column to fill the panel.
 */
package com.rennovio.metasys.ui.component.gio.hardware;

import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.DirectableComponentHelper;
import com.rennovio.framework.ui.component.ViewControllerPanel;
import com.rennovio.framework.ui.component.ViewDefinition;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditor;
import com.rennovio.framework.ui.component.gov.DataTypeCellRenderer;
import com.rennovio.framework.ui.component.table.SortableJTable;
import com.rennovio.framework.ui.component.table.TableUtilities;
import com.rennovio.metasys.ui.component.event.GetHardwareViewEvent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.EventObject;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumnModel;

/**
 * View for displaying a table of hardware attributes.
 *
 */
@SuppressWarnings("serial")
public class HardwareTablePanel extends JPanel implements DirectableComponent, IDisposable {

	private String nodeName = ""; //$NON-NLS-1$

	/**
	 * Plain holders for values set by callers; nothing in this class reads them.
	 */
	private int param1;
	private int param2;
	private String param3 = ""; //$NON-NLS-1$
	private boolean activated;
	private DirectableComponentHelper dcHelper = new DirectableComponentHelper();

	private JPanel headerPanel;
	
	private JTable table;
	private JLabel titleLabel;
	private ViewControllerPanel controllerPanel;

	private DataTypeCellEditor dtCellEditor;
	private DataTypeCellRenderer dtCellRenderer;
	private boolean resizingColumns;
	/**
	 * Starts true, so every model installed by the constructor or refresh begins in edit mode
	 * unless setEditMode is called.
	 */
	private boolean editMode = true;
	private boolean initializing = false;
	/**
	 * Passed as the source of the view request built in getGetViewEvent.
	 */
	private HardwareViewController controller;
	
	/**
	 * The initializing flag stays true while the first model is installed, so a refresh triggered
	 * during construction does nothing and no view request is fired yet.
	 */
	public HardwareTablePanel(ViewDefinition definition, HardwareViewController controller) {
		super();
		setInitializing(true);
		this.controller = controller;
		setModel(new HardwareTableModel(true));
		getModel().setEditMode(isEditMode());
		setupListeners();
		setInitializing(false);
	}

	/**
	 * This method is used when additional listeners need to be attached
	 * to UI components.
	 */
	private void setupListeners() {
	}

	String getNodeName() {
		// The field has no setter, but a null is still replaced by an empty string so callers
		// never receive null.
		if (nodeName == null) {
			nodeName = ""; //$NON-NLS-1$
		}
		return nodeName;
	}

	/**
	 * Return True if the edit controller panel should be shown. Otherwise false.
	 * 
	 * @return boolean
	 */
	protected boolean showControllerPanel() {
		return false;
	}

	/**
	 * Return True if the optional header panel title should be shown, otherwise
	 * false.
	 * 
	 * @return boolean
	 */
	protected boolean showHeaderPanelTitle() {
		return true;
	}

	public int getParam1() {
		return param1;
	}

	public void setParam1(int param1) {
		this.param1 = param1;
	}

	public int getParam2() {
		return param2;
	}

	public void setParam2(int param2) {
		this.param2 = param2;
	}

	public String getParam3() {
		return param3;
	}

	public void setParam3(String param3) {
		this.param3 = param3;
	}

	public void fireComponentChangedEvent(EventObject evt) {
		getDCHelper().fireComponentChangedEvent(evt);
	}

	public synchronized void prepareForShow() {
		// The activated flag makes repeated show calls cheap: the model is rebuilt and the view
		// requested only on the first show, until something calls setActivated(false).
		if (!isActivated()) {
			refresh();
			setActivated(true);
		}
	}

	public void refresh() {
		if (!isInitializing()) {
			// The new model discards all previous rows; the rows are expected to arrive after
			// listeners handle the event fired below.
			setModel(new HardwareTableModel(true));
			getModel().setEditMode(isEditMode());
			fireComponentChangedEvent(getGetViewEvent());
		}
	}

	/**
	 * Subclasses can override this to send a different request when the panel refreshes.
	 */
	protected EventObject getGetViewEvent() {
		return new GetHardwareViewEvent(controller);
	}
	
	public boolean isActivated() {
		return activated;
	}

	public void setActivated(boolean activated) {
		this.activated = activated;
	}

	public DirectableComponentHelper getDCHelper() {
		return dcHelper;
	}

	public void setDCHelper(DirectableComponentHelper dcHelper) {
		this.dcHelper = dcHelper;
	}

	protected JTable getTable() {
		// Created lazily so that the first caller, usually setModel, also places the scroll pane
		// into this panel.
		if (table == null) {
			table = initializeTable();
		}
		return table;
	}
	
	private JTable initializeTable() {
		
        JTable table = new SortableJTable() {
        	public void tableChanged(TableModelEvent e) {
        		super.tableChanged(e);
        	}
        };
		
		table.setShowVerticalLines(false);
		table.getTableHeader().setReorderingAllowed(false);
        table.setRowHeight( HardwareConstants.TABLE_ROW_HEIGHT );
		// See sizeLastColumn
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		// don't allow row selection
		table.setRowSelectionAllowed(false);
        
		// table in a scroll pane		
		JScrollPane scrollPane = new JScrollPane(table);
		// The panel layout is set here, so the table must only be obtained through getTable and
		// never built twice.
		setLayout(new BorderLayout());
		add(scrollPane, BorderLayout.CENTER);			
		return table;
	}

	public boolean isEditMode() {
		return editMode;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		// The renderer is null until the first setModel call, hence the check.
		if (getDTCellRenderer() !=  null) {
			getDTCellRenderer().setEditMode(editMode);
		}
		getModel().setEditMode(editMode);
	}

	public JPanel getHeaderPanel() {
		if (headerPanel == null) {
			headerPanel = new JPanel();
			getHeaderPanel().setLayout(new BoxLayout(headerPanel, BoxLayout.X_AXIS));
		}
		return headerPanel;
	}

	public void setHeaderPanel(JPanel headerPanel) {
		this.headerPanel = headerPanel;
	}

	public JLabel getTitleLabel() {
		return titleLabel;
	}

	public void setTitleLabel(JLabel titleLabel) {
		this.titleLabel = titleLabel;
	}
	
	public ViewControllerPanel getButtonControllerPanel() {
		return controllerPanel;
	}

	public void setButtonControllerPanel(ViewControllerPanel controllerPanel) {
		this.controllerPanel = controllerPanel;
	}

	public void addComponentChangedListener(ComponentChangedListener listener) {
		getDCHelper().addComponentChangedListener(listener);
	}

	public void removeComponentChangedListener(ComponentChangedListener listener) {
		getDCHelper().removeComponentChangedListener(listener);
	}

    public HardwareTableModel getModel() {
		// Returns null whenever the table currently holds some other model type, so callers must
		// expect null.
		if (getTable().getModel() instanceof HardwareTableModel) {
        	return (HardwareTableModel)getTable().getModel();
		} else {
			return null;
		}
    }

    public void setModel(HardwareTableModel model) {
		
		// Renderer and editor are rebuilt from this model's component maps before the model is
		// attached, so cells are never drawn with components from a replaced model.
		setDTCellRenderer(new DataTypeCellRenderer(model.getDataTypeCellRendererComponentMap()));
        getDTCellRenderer().setAlignLabels(true);
        // Edit mode flows from the panel into the model and then from the model into renderer and
        // editor, keeping all three in agreement.
        model.setEditMode(isEditMode());
        getDTCellRenderer().setEditMode(model.isEditMode());
        getTable().setDefaultRenderer(DataType.class, getDTCellRenderer());
        
        setDTCellEditor(new DataTypeCellEditor(model.getDataTypeCellEditorComponentMap()));
        getDTCellEditor().setEditMode(model.isEditMode());
        getTable().setDefaultEditor(DataType.class, getDTCellEditor());
    
        if (showControllerPanel()) {
			getButtonControllerPanel().setEditButtonEnablement(model.hasEditableFields());
        }

        getTable().setModel(model);
        
        // removing column used simply for sorting purposes
		TableColumnModel tcm = getTable().getColumnModel();
		// Only the view column is removed; the model keeps the attribute-number data, which the
		// sort uses.
		tcm.removeColumn(tcm.getColumn(HardwareConstants.ATTR_NUMBER_COLUMN_INDEX));

	    resizeColumns();
    }
	
	public void resizeColumns() {
		// The flag marks the span in which columns are being resized.
		setResizingColumns(true);
		TableUtilities.sizeToFitTableColumn(getTable(),
				                                   HardwareConstants.ICON_STATUS_COLUMN_INDEX);
		this.revalidate();
		this.repaint();
		setResizingColumns(false);		
	}
	
    private boolean getResizingColumns() {
		return resizingColumns;
	}

	private void setResizingColumns(boolean resizingColumns) {
		this.resizingColumns = resizingColumns;
	}

	public DataTypeCellEditor getDTCellEditor() {
		return dtCellEditor;
	}

	public void setDTCellEditor(DataTypeCellEditor cellEditor) {
		this.dtCellEditor = cellEditor;
	}

	public DataTypeCellRenderer getDTCellRenderer() {
		return dtCellRenderer;
	}

	public void setDTCellRenderer(DataTypeCellRenderer cellRenderer) {
		this.dtCellRenderer = cellRenderer;
	}

	public void doLayout() {
		// The last column's preferred width is set before the superclass lays out, so the new
		// width takes effect in the same pass.
		sizeLastColumn();
		super.doLayout();
	}

	public boolean isInitializing() {
		return initializing;
	}

	public void setInitializing(boolean initializing) {
		this.initializing = initializing;
	}

	private void sizeLastColumn() {
		// With auto-resize off, the last visible column fills what the other columns leave.
		// Example: a 600-pixel panel whose other visible columns total 400 gives the last column a
		// preferred width of 600 - 400 - 20 = 180.
		int lastColumnModifier = -20;
        if (getTable().getColumnCount() > 0) {
            int modelWidth = 0;
            // Column counts here are of the view, so the hidden attribute-number column is not
            // included in the sum.
            for (int i = 0; i < getTable().getColumnCount() - 1; i++) {
				modelWidth +=
					getTable().getColumnModel().getColumn(i).getWidth();
            }
			getTable().getColumnModel().getColumn(getTable().getColumnCount() - 1).setPreferredWidth(getWidth()
				- modelWidth
				+ lastColumnModifier);
		}
	}
	
	public void unselect() {
    }

    public Component getComponent() {
		return this;
    }

	public void cleanUp() {
		// Each reference is released so the panel no longer holds listeners, header or controller
		// components; removeAll then drops the scroll pane and table from this panel.
		if (dcHelper != null) {
			dcHelper.cleanUp();
			dcHelper = null;
		}
		if (headerPanel != null) {
			headerPanel.removeAll();
			headerPanel = null;
		}
		if (controllerPanel != null) {
			controllerPanel.removeAll();
			controllerPanel = null;
		}
		dtCellEditor = null;
		dtCellRenderer = null;
		table = null;
		super.removeAll();
	}
}
