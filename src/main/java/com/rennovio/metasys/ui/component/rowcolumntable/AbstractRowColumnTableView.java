package com.rennovio.metasys.ui.component.rowcolumntable;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.ViewSourceContainer;
import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.DirectableComponentHelper;
import com.rennovio.framework.ui.component.ObjectInstanceWrapper;
import com.rennovio.framework.ui.component.PrintableComponent;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.ViewControllerPanel;
import com.rennovio.framework.ui.component.Viewer;
import com.rennovio.framework.ui.component.Visitable;
import com.rennovio.framework.ui.component.event.SetSelectedItemEvent;
import com.rennovio.framework.ui.component.event.ViewEnterEditModeEvent;
import com.rennovio.framework.ui.component.event.ViewExitEditModeEvent;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditor;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditorComponentMap;
import com.rennovio.framework.ui.component.gov.DataTypeCellRenderer;
import com.rennovio.framework.ui.component.gov.GOVHeaderRenderer;
import com.rennovio.framework.ui.component.rowcolumntable.RowColumnTableModel;
import com.rennovio.framework.ui.component.rowcolumntable.RowColumnTableModelAdapter;
import com.rennovio.framework.ui.component.table.SortableJTable;
import com.rennovio.framework.ui.component.table.TableUtilities;
import com.rennovio.framework.ui.component.type.DataTypeCellRendererComponentMap;
import com.rennovio.metasys.MetasysProperties;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This is the general purpose Component for RowColumnTable data.
 * <p>Implementers must:
 * <ul>
 *   <li> Implement the getGetViewEvent() method
 * </ul>
 * <p>Implementers may:
 * <ul>
 *   <li> Implement the processTitle() method
 * </ul>
 */
public abstract class AbstractRowColumnTableView extends PrintableComponent implements View, DirectableComponent
{
    private static final int TABLE_ROW_HIEGHT = 18;
    private static final Logger logger = LogManager.getLogger( AbstractRowColumnTableView.class );

    private boolean activated;

	private int classId = -1;
	private String classVersion = "1.0";
    private ViewControllerPanel controllerPanel;
    private DirectableComponentHelper dcHelper = new DirectableComponentHelper();
    private DataTypeCellEditor dtCellEditor;
    private DataTypeCellRenderer dtCellRenderer;
    private boolean editable = true;
    private JPanel headerPanel = new JPanel();
    private ActionListener modelChangedListener;
    private boolean resizingColumns;
    private boolean saveGood = true;
    private JTable table;
    private RowColumnTableModel model = new RowColumnTableModelAdapter();
    private String title = "Untitled";
    private JLabel titleLabel;

	protected boolean bViewPermitted = true;

	protected int itemCategory = 5;
	/**
     * Creates a new AbstractRowColumnTableView
     * @param reference The reference of the data to be displayed
     * @param viewId The view Id of the data to be displayed
     * @param isEditable <b>true</b> to enable editing else <b>false</b>
     */
    public AbstractRowColumnTableView(String reference, int viewId, boolean isEditable, int category)
    {
        // The field initializer already builds an adapter, and this replaces it before
        // setReference and setViewId write into the model. These setters delegate to the model, so
        // the model must exist before they are called.
        model = new RowColumnTableModelAdapter();
        setReference(reference);
        setViewId(viewId);
		// The field starts as true, so passing true here returns early and leaves the header
		// untouched. Passing false only flips the flag, because controllerPanel is still null at
		// this point.
		setViewEditable(isEditable);
		setCategory(category);

        this.setLayout(new BorderLayout());

        // useSortableTable() is overridable and is called from the constructor, so an override
        // runs before the subclass's own fields are initialised.
        if (useSortableTable())
        {
            // Both table variants override tableChanged identically; a change to one must be
            // copied to the other. Only events whose source is a RowColumnTableModel resize rows
            // and push the model's edit and config modes into the renderer and editor, so those
            // stay in step after every data change.
            table = new SortableJTable()
            {
                /**
                 * @see javax.swing.event.TableModelListener#tableChanged(TableModelEvent)
                 */
                public void tableChanged(TableModelEvent tme)
                {
                    super.tableChanged(tme);
                    if (tme.getSource() instanceof RowColumnTableModel)
                    {
                        // Row resizing is skipped while resizeColumns() runs, so a model event
                        // fired during column sizing does not also trigger a full row resize.
                        if (!resizingColumns)
                        {
                            TableUtilities.resizeTableRows(table);
                        }
                        // The renderer and editor are created only in setModel(), so they are null
                        // for any event that arrives before the first model is set.
                        if (dtCellRenderer != null)
                        {
                            dtCellRenderer.setEditMode(model.isEditMode());
                            dtCellRenderer.setConfigMode(model.isConfigMode());
                        }
                        if (dtCellEditor != null)
                        {
                            dtCellEditor.setEditMode(model.isEditMode());
                            dtCellEditor.setConfigMode(model.isConfigMode());
                        }

                    }
                }

                public String getToolTipText(MouseEvent me)
                {
                    String value = null;
                    Point point = me.getPoint();
                    // rowAtPoint returns -1 when the pointer is below the last row, and that value
                    // is passed straight to getReferenceForRow.
                    int row = rowAtPoint(point);
                    value = AbstractRowColumnTableView.this.getModel().getReferenceForRow(row);

                    // A blank or whitespace-only reference is turned into null, and a null tooltip
                    // text means Swing shows no tooltip for that row.
                    if ((value != null) && ((value.trim()).length() == 0))
                    {
                        value = null;
                    }
                    return value;
                }
            };
        }
        else
        {
            table = new JTable()
            {
                /**
                 * @see javax.swing.event.TableModelListener#tableChanged(TableModelEvent)
                 */
                public void tableChanged(TableModelEvent tme)
                {
                    super.tableChanged(tme);
                    if (tme.getSource() instanceof RowColumnTableModel)
                    {
                        if (!resizingColumns)
                        {
                            TableUtilities.resizeTableRows(table);
                        }
                        if (dtCellRenderer != null)
                        {
                            dtCellRenderer.setEditMode(model.isEditMode());
                            dtCellRenderer.setConfigMode(model.isConfigMode());
                        }
                        if (dtCellEditor != null)
                        {
                            dtCellEditor.setEditMode(model.isEditMode());
                            dtCellEditor.setConfigMode(model.isConfigMode());
                        }

                    }
                }

                public String getToolTipText(MouseEvent me)
                {
                    String value = null;
                    Point point = me.getPoint();
                    int row = rowAtPoint(point);
                    value = AbstractRowColumnTableView.this.getModel().getReferenceForRow(row);

                    if ((value != null) && ((value.trim()).length() == 0))
                    {
                        value = null;
                    }
                    return value;
                }
            };
        }

        table.setShowGrid(false);
        table.getTableHeader().setReorderingAllowed(false);
        // createContent is called after the table is built but before the rest of the setup below,
        // so an override sees a table that does not yet have its row height, resize mode or header
        // renderer.
        add(createContent(table), BorderLayout.CENTER);
        headerPanel.setLayout(new BoxLayout(headerPanel, BoxLayout.X_AXIS));
        table.setRowHeight(TABLE_ROW_HIEGHT);
        // AUTO_RESIZE_OFF leaves column widths to resizeColumns() and sizeLastColumn(), which fill
        // the remaining width by hand.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setRowSelectionAllowed(false);
        if (!useSortableTable())
        {
            // The GOV header renderer wraps the existing default renderer, and it is installed
            // only on the plain JTable, not the sortable one.
            table.getTableHeader().setDefaultRenderer(new GOVHeaderRenderer(table.getTableHeader().getDefaultRenderer()));
        }

        if (showControllerPanel()) // setup the view controller panel
        {
            controllerPanel = new ViewControllerPanel(getControllerCustomButtonNames());
            controllerPanel.addEditActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    logger.debug("ENTER EDIT MODE");
                    setEditMode(true);
                    controllerPanel.setEditMode(true);
                    refresh();
                    fireComponentChangedEvent(new ViewEnterEditModeEvent(new ViewSourceContainer(AbstractRowColumnTableView.this)));
                    revalidate();
                    repaint();
                }
            });
            controllerPanel.addSaveActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    logger.debug("SAVING");
                    // saveData() returns null on success; any other value is shown to the user,
                    // and the view stays in edit mode with saveGood set to false.
                    String error = saveData();
                    if (null == error)
                    {
                        // On success the model and the panel both leave edit mode before the exit
                        // event is fired, so listeners see the final state; refresh() then reloads
                        // the data.
                        setEditMode(false);
                        controllerPanel.setEditMode(false);
                        fireComponentChangedEvent(new ViewExitEditModeEvent(new ViewSourceContainer(AbstractRowColumnTableView.this)));
                        refresh();
                        setSaveGood(true);
                    }
                    else
                    {
                        setSaveGood(false);
                        displayErrorMessage(error);
                    }
                    revalidate();
                    repaint();
                }
            });
            controllerPanel.addCancelActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Cancel discards the edits by leaving edit mode and refreshing from the
                    // source; no save is attempted.
                    setEditMode(false);
                    controllerPanel.setEditMode(false);
                    fireComponentChangedEvent(new ViewExitEditModeEvent(new ViewSourceContainer(AbstractRowColumnTableView.this)));
                    refresh();
                    setSaveGood(true);
                    revalidate();
                    repaint();
                }
            });
            addControllerCustomButtonListeners(controllerPanel);
            // a view that is not editable keeps its controller panel out of the header
            if (editable)
            {
                headerPanel.add(controllerPanel);
            }
            // The edit button is hidden here, and setModel() later sets whether it is enabled.
            controllerPanel.setShowEditButton(false);
			controllerPanel.setModifyPermission(MetasysProperties.userAuthorizationRecord.getPermissionForAction(getCategory(), 70004));
		}


        if (showHeaderPanelTitle()) // setup the title (the component's title, not the standard component title)
        {
            titleLabel = createTitleLabel();
            titleLabel.setText(getTitle());
            headerPanel.add(titleLabel);
        }
        add(headerPanel, BorderLayout.NORTH);
		setViewPermitted(MetasysProperties.userAuthorizationRecord.getPermissionForAction(getCategory(), 70008));

	}

    /**
     * @see com.rennovio.framework.ui.component.Visitable
     */
    public void accept(Visitable visitable)
    {
    	// empty, re-implement as necessary
    }

	protected void addControllerCustomButtonListeners(ViewControllerPanel controllerPanel)
	{
		// EMPTY, re-implement as necessary
	}

	/**
	 * Creates the content JComponent to display in the center of the standard view area.
	 * @param table The JTable that will display the data.
	 * @return The content JComponent to display in the center of the standard view area.
	 */
	protected JComponent createContent(JTable table)
	{
		// This wraps the field rather than the parameter; the two refer to the same table when
		// called from the constructor.
		return new JScrollPane(this.table);
	}

    private JLabel createTitleLabel()
    {
        JLabel label = new JLabel();
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        return label;
    }

    private void displayErrorMessage(String error)
    {
		JOptionPane.showMessageDialog(this, error);
    }

    /**
     * @see java.awt.Container#doLayout()
     */
    public void doLayout()
    {
        // The last column is widened before the normal layout so that the columns fill the view
        // width.
        sizeLastColumn();
        super.doLayout();
    }

    public void addComponentChangedListener(ComponentChangedListener ccl)
    {
        dcHelper.addComponentChangedListener(ccl);
    }

    public void fireComponentChangedEvent(EventObject event)
    {
        dcHelper.fireComponentChangedEvent(event);
    }

    public void removeComponentChangedListener(ComponentChangedListener ccl)
    {
		dcHelper.removeComponentChangedListener(ccl);
	}

    /**
     * @see com.rennovio.framework.ui.component.View#parentActivated()
     */
    public void parentActivated()
    {
    }

    /**
     * @see com.rennovio.framework.ui.component.View#parentDeactivated()
     */
    public void parentDeactivated()
    {
    }

    /**
     * @see com.rennovio.framework.ui.component.View#prepareForDelete()
     */
    public boolean prepareForDelete()
    {
    	if (model != null)
    	{
    		// The model may veto deletion; a null model, as after cleanUp(), always allows it.
    		return model.prepareForDelete();
    	}
    	return true;
    }

    /**
     * @see com.rennovio.framework.ui.component.View#prepareForHide()
     */
    public synchronized void prepareForHide()
    {
		if (activated)
		{
			activated = false;
		}
	}

    /**
     * @see com.rennovio.framework.ui.component.View#prepareForShow()
     */
    public synchronized void prepareForShow()
	{
        if (!activated)
		{
			// Only the default adapter model triggers a refresh when the view is shown, and only
			// on the first show after a hide. The activated flag stops a second refresh when the
			// view is shown twice in a row.
			if (model instanceof RowColumnTableModelAdapter)
			{
				refresh();
			}
			activated = true;
		}
	}

    /**
     * Method that allows processing, if necessary, of the <code>title</code>
     * @param title The unprocessed <code>title</code>
     * @return The processed <code>title</code>
     */
    protected String processTitle(String title)
    {
	    return title;
    }

    /**
     * @see com.rennovio.framework.ui.component.View#refresh()
     */
    public void refresh()
    {
        // A refresh only fires the subclass's get-view event; the new data arrives later through
        // setModel().
        fireComponentChangedEvent(getGetViewEvent());
    }

    private void resizeColumns()
    {
        // The flag is cleared only at the end, so any exception thrown while sizing leaves row
        // resizing switched off for good.
        setResizingColumns(true);
        for (int i = 0; i < table.getColumnCount(); i++)
        {
            // Both branches make the same call, so the last column is sized the same way as the
            // others here and then widened by sizeLastColumn() during layout.
            if (i == (table.getColumnCount() - 1))
            {
            	TableUtilities.sizeToFitTableColumn(table, i, resizeWithHeaders());
            }
            else
            {
            	TableUtilities.sizeToFitTableColumn(table, i, resizeWithHeaders());
            }
        }
        revalidate();
        repaint();
        setResizingColumns(false);
    }

    /**
     * Saves the data of the table model.
     * @return <b>null</b> on success, else an error message
     */
    public String saveData()
    {
        String result = null;
        try
        {
			// The cast assumes that the table's model is always a RowColumnTableModel; setModel()
			// guarantees this once a model has been set.
			result = ((RowColumnTableModel)getTable().getModel()).saveData();
		}
        catch (CommandExecutionException cee)
        {
			// A command failure becomes an error string, so callers see only null or a message and
			// no exception.
			result = "Failed to save view data: " + cee;
		}
        return result;
    }

    protected void setupEditors(JTable table)
    {
        dtCellEditor = getNewEditor(model.getDataTypeCellEditorComponentMap());
        dtCellEditor.setEditMode(model.isEditMode());
        dtCellEditor.setDefaultEditors(table);
    }

    protected void setupRenderers(JTable table)
    {
        dtCellRenderer = getNewRenderer(model.getDataTypeCellRendererComponentMap());
        dtCellRenderer.setAlignLabels(getAlignLabels());
        dtCellRenderer.setEditMode(model.isEditMode());
        dtCellRenderer.setDefaultRenderers(table);
    }


    private void sizeLastColumn()
    {
        // The last column is made 20 pixels narrower than the free space. For example, a view 600
        // wide with other columns totalling 400 gives the last column a preferred width of 180.
        int buffer = -20;

        // With no columns there is nothing to size. A single column gets the full view width minus
        // 20.
        if (table.getColumnCount() > 0)
        {
            int othersWidth = 0;
            for (int i = (0); i < (table.getColumnCount() - 1); i++)
            {
                othersWidth += table.getColumnModel().getColumn(i).getWidth();
            }
            table.getColumnModel().getColumn(table.getColumnCount() - 1).setPreferredWidth(this.getWidth() - othersWidth + buffer);
        }
    }

    public void unselect()
    {
    }

    /**
     * Subclasses should overide this method to disable the alignment of labels.
     * @return <b>true</b> to align labels else <b>false</b>
     */
    protected boolean getAlignLabels()
    {
        return true;
    }

	/**
	 * @see com.rennovio.framework.ui.component.Viewer#getClassId()
	 */
	public int getClassId()
	{
		return classId;
	}

	/**
	 * Sets the class ID of the RowColumnTableView
	 * @param classId The class ID of the RowColumnTableView
	 */
	public void setClassId(int classId)
	{
		this.classId = classId;
	}

	public String getClassVersion()
	{
		return classVersion;
	}

	public void setClassVersion(String classVersion)
	{
		this.classVersion = classVersion;
	}


    public Component getComponent()
    {
        return getContainer();
    }

    /**
     * @see com.rennovio.framework.ui.component.View#getContainer()
     */
    public Container getContainer()
    {
        return this;
    }

    /**
     * Returns the names in a <code>Vector</code> to be used by the controller panel
     * to create custom buttons.
     * <p>Responsibility of implementer to handle events associated with the buttons.
     * @return The names in a <code>Vector</code> to be used by the controller panel
     * to create custom buttons.
     */
    protected Vector getControllerCustomButtonNames()
    {
        return null;
    }

    public boolean hasEditableFields()
    {
        return getModel() == null ? false : getModel().hasEditableFields();
    }

    /**
     * Returns the event that requests the data for the view this class represents
     * @return The event that requests the data for the view this class represents
     */
    protected abstract EventObject getGetViewEvent();

    /**
     * @see com.rennovio.framework.ui.component.Editable#isInEditMode()
     */
    public boolean isInEditMode()
    {
        if (model != null)
        {
            return model.isEditMode();
        }
        return false;
    }

    /**
     * @see com.rennovio.framework.ui.component.Editable#setEditMode(boolean)
     */
    public void setEditMode(boolean editMode)
    {
        this.model.setEditMode(editMode);
    }

    /**
     * Subclasses should overide this method to disable the presentation of the default
     * controller panel associated with this class
     * @return <b>true</b> to show the controller panel else <b>false</b>
     */
    protected boolean showControllerPanel()
    {
        return true;
    }

    /**
     * Subclasses should overide this method to enable the presentation of a title label in the
     * view's header panel associated with this class
     * @return <b>true</b> to show the header panel else <b>false</b>
     */
    protected boolean showHeaderPanelTitle()
    {
        return false;
    }

    /**
     * Returns a <code>SetSelectedItemEvent</code> wrapping this view as a selectable item
     * @return A <code>SetSelectedItemEvent</code> wrapping this view as a selectable item
     */
    public EventObject getEvent()
    {
        return new SetSelectedItemEvent(ObjectInstanceWrapper.newSelectable(this));
    }

    /**
     * Sets the modelChangedListener to the specified listener.  The listener will be notified whenever the model is changed.
     * @param modelChangedListener
     */
    public void setModelChangedListener(ActionListener modelChangedListener)
    {
        this.modelChangedListener = modelChangedListener;
    }

    public boolean getModelIsAdapter()
    {
        return model instanceof RowColumnTableModelAdapter;
    }

    /**
     * Returns the <code>RowColumnTableModel</code> of the view.
     * @return The <code>RowColumnTableModel</code> of the view.
     */
    public RowColumnTableModel getModel()
    {
        return model;
    }

    /**
	 * Sets the <code>RowColumnTableModel</code> to <code>table</code>.
	 * <p>Subclasses wishing to alter the <code>TableModel</code> object should use the
	 * following code as a starting block of code:
	 * <pre><code>
     * RowColumnTableModel model = (RowColumnTableModel)getTable().getModel();</code></pre>
	 * @param model The <code>RowColumnTableModel</code> to be applied to <code>table</code>.
	 */
	public void setModel(RowColumnTableModel model)
    {
        if (this.model != null)
        {
            // If the current model vetoes deletion, the new model is ignored without any notice to
            // the caller.
            if (!this.model.prepareForDelete())
                return;
        }
        // The new model takes over the reference, view id and edit mode of the old one. This
        // relies on this.model being non-null, which holds until cleanUp() runs.
        model.setReference(this.model.getReference());
        model.setViewId(this.model.getViewId());
        model.setEditMode(this.model.isEditMode());
        this.model = model;
        // The editors and renderers are rebuilt from the new model's component maps before the
        // table sees the model, so the first render uses them.
        setupEditors(table);
        setupRenderers(table);
        table.setModel(this.model);
        resizeColumns();
        if (showControllerPanel())
        {
            // controllerPanel is assumed to be non-null whenever showControllerPanel() is true,
            // which fails after cleanUp() or if the override returns a different value than it did
            // at construction.
            controllerPanel.setEditButtonEnablement(this.model.hasEditableFields());
        }
        if (null != modelChangedListener)
        {
            // The listener receives an event with id -1 and an empty command; the event itself
            // carries no details of the change.
            modelChangedListener.actionPerformed(new ActionEvent(this, -1, ""));
        }
        revalidate();
        repaint();
	}

    protected DataTypeCellEditor getNewEditor(DataTypeCellEditorComponentMap componentMap)
    {
        return new DataTypeCellEditor(componentMap);
    }

    protected DataTypeCellRenderer getNewRenderer(DataTypeCellRendererComponentMap componentMap)
    {
        return new DataTypeCellRenderer(componentMap);
    }

    /**
     * Returns the parent <code>Viewer</code> of the <code>DirectableComponent</code>
     * @return The parent <code>Viewer</code> of the <code>DirectableComponent</code>
     */
    public Viewer getParentViewer()
    {
        return getParentViewerHelper(this);
    }

    private Viewer getParentViewerHelper(Component component)
    {
        // The search walks up the AWT parent chain and returns null if there is no Viewer
        // ancestor.
        if (component == null)
        {
            return null;
        }
        if (component instanceof Viewer)
        {
            return (Viewer)component;
        }
        return getParentViewerHelper(component.getParent());
    }

    public Component getPrintableComponent()
    {
        return table;
    }

    /**
     * @see com.rennovio.framework.ui.component.View#getReference()
     */
    public String getReference()
    {
        return model.getReference();
    }

    /**
     * Sets the reference of the data presented in the view
     * @param reference The reference of the data presented in the view
     */
    public void setReference(String reference)
    {
        model.setReference(reference);
    }

    private boolean getResizingColumns()
    {
        return resizingColumns;
    }

    private void setResizingColumns(boolean resizingColumns)
    {
        this.resizingColumns = resizingColumns;
    }

    /**
     * Returns <b>true</b> if the last save attempt was successful else <b>false</b>
     * @return <b>true</b> if the last save attempt was successful else <b>false</b>
     */

    public boolean getSaveGood()
    {
        return saveGood;
    }

    /**
     * Sets the saveGood value to <b>saveGood</b>
     * @param saveGood
     */
    public void setSaveGood(boolean saveGood)
    {
        this.saveGood = saveGood;
    }

	/**
     * @see com.rennovio.framework.ui.component.View#getSelectedData(String)
     */
    public Object getSelectedData(String key)
    {
        return null;
    }

    /**
     * Returns the <code>JTable</code> for this <code>View</code>
     * @return The <code>JTable</code> for this <code>View</code>
     */
    protected JTable getTable()
    {
    	return table;
    }

    /**
     * @see com.rennovio.framework.ui.component.View#getTitle()
     */
    public String getTitle()
    {
        return title;
    }

	/**
     * @see com.rennovio.framework.ui.component.View#setTitle(String)
	 */
	public void setTitle(String title)
	{
		// The title is stored after processTitle, so getTitle() returns the processed form.
		this.title = processTitle(title);
		if (showHeaderPanelTitle())
		{
			// The label is created here if it is missing, but it is only added to the header in
			// the constructor; a label made here is not placed in the header.
			if (null == titleLabel)
			{
				titleLabel = createTitleLabel();
			}
			titleLabel.setText(this.title);
		}
	}

    /**
     * @see com.rennovio.framework.ui.component.View#isViewEditable()
     */
    public boolean isViewEditable()
    {
        return editable;
    }

    /**
     * Sets the isEditable value
     * @param isViewEditable <b>true</b> to enable editing else <b>false</b>
     */
    public void setViewEditable(boolean isViewEditable)
    {
        // The header is changed only when the value actually changes, so the controller panel is
        // never added twice.
        if (editable == isViewEditable)
        {
            return;
        }
        editable = isViewEditable;

        if (showControllerPanel() && controllerPanel != null)
        {
            if (editable)
            {
                // Index 0 puts the controller panel back in front of the title label.
                headerPanel.add(controllerPanel, 0);
            }
            else
            {
                headerPanel.remove(controllerPanel);
            }
        }
    }

    /**
     * Returns the view Id of the data presented in the view
     * @return The view Id of the data presented in the view
     */
    public int getViewId()
    {
        return model.getViewId();
    }

    /**
     * Sets the view Id of the data presented in the view
     * @param viewId The view Id of the data presented in the view
     */
    public void setViewId(int viewId)
    {
        model.setViewId(viewId);
    }

    /**
     * Returns okay to size columns using column headers when determining the best size
     * for the given columns
     * @return okay to size columns using column headers when determining the best size
     * for the given columns
     */
    protected boolean resizeWithHeaders()
    {
        return true;
    }

    /**
     * Returns <b>true</b> if a <code>SortableJTable</code> is to be used for the display of the model instead of
     * a standard <code>JTable</code> else <b>false</b>
     * @return <b>true</b> if a <code>SortableJTable</code> is to be used for the display of the model instead of
     * a standard <code>JTable</code> else <b>false</b>
     */
    protected boolean useSortableTable()
    {
        return false;
    }

	public void setCategory(int itemCategory)
	{
		this.itemCategory = itemCategory;
	}

	public int getCategory()
	{
		return itemCategory;
	}

	public void setViewPermitted(boolean bViewPermitted)
	{
		this.bViewPermitted = bViewPermitted;
	}

	public boolean getViewPermitted()
	{
		return bViewPermitted;
	}

	/**
	 * Cleans up the <code>AbstractRowColumnTableView</code> and all of its member variables.
	 */
	public void cleanUp()
	{
		// After cleanUp() the model, table and helper fields are null. Most other methods
		// dereference them, so the view cannot be used after this call.
		if (controllerPanel != null)
		{
			controllerPanel.cleanUp();
			controllerPanel = null;
		}
		if (dcHelper != null)
		{
			dcHelper.cleanUp();
			dcHelper = null;
		}
		dtCellEditor = null;
		dtCellRenderer = null;
		if (headerPanel != null)
		{
			headerPanel.removeAll();
			headerPanel = null;
		}
		modelChangedListener = null;
		model = null;
		if (table != null)
		{
			table.removeAll();
			table = null;
		}
		super.cleanUp();
	}
}
