/*
 * Shows a read-only table of loads backed by a RuntimeTableModel built from the view model's
 * reference, under a header with a working label and a load count. Hiding the panel suspends the
 * model's polling, and the editing hooks either do nothing or report the panel as not editable.
 * Selection is reported as an array of global-command nodes. Popup menus are built either for one
 * load or for a set of nodes. Each command action builds a CommandView, loads or sets its command
 * data, and opens it in a modal dialog only when it has commands.
 */
package com.rennovio.metasys.ui.component.dllr.view.loadsummary;

import com.rennovio.domain.getcommandview.CommandViewData;
import com.rennovio.domain.globalcommand.GCEnumProp;
import com.rennovio.domain.objects.Objects;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.ObjRefInterface;
import com.rennovio.framework.ui.component.WrapBoxLayout;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.util.InterfaceUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.CommandView;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.command.DefaultCVModel;
import com.rennovio.metasys.ui.component.dllr.LoadType;
import com.rennovio.metasys.ui.component.dllr.view.LoadStatus;
import com.rennovio.metasys.ui.component.dllr.view.LoadStatusRenderer;
import com.rennovio.metasys.ui.component.dllr.view.LoadTypeDataWrapper;
import com.rennovio.metasys.ui.component.dllr.view.ViewModel;
import com.rennovio.metasys.ui.component.tree.GCNavNodeModel;
import com.rennovio.metasys.util.GCUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;

public class RuntimePanel extends AbstractLoadSummaryPanel {

	    private static final long serialVersionUID = 1119435342317050549L;

	    /**
	     * Constructor.
	     */
	    public RuntimePanel() {
	        super();
	        // These values are assigned after super() returns, so they replace any values the base
	        // constructor set, and they are in place before setupUI builds the table.
	        OBJECT_REF_COL = 2;
	        isMultiSelectAllowed = true;
	        setupUI();
	    }

	    /**
	     * Constructor.
	     * 
	     * @param viewModel
	     */

	    public RuntimePanel(final ViewModel viewModel) {
	        // setupUI reads viewModel.getReference(), so the model handed to super must already be
	        // stored when setupUI runs.
	        super(viewModel);
	        OBJECT_REF_COL = 2;
	        isMultiSelectAllowed = true;
	        setupUI();
	    }

	    /**
	     * The runtime panel has no modified data.
	     * 
	     * @return null
	     */
	    @Override
	    public Objects getModifiedData() {
	        // Callers get null rather than an empty Objects, so they must check for it before use.
	        return null;
	    }

	    @Override
	    public Object getSelectedData(final String dataKey) {
	        // The dataKey is ignored: every key returns the same array of selected global-command
	        // nodes.
	        return getSelectedGCNodes();
	    }

	    @Override
	    public List<LoadType> getSelectedLoadsForMultiEdit() {
	        // Returns null rather than an empty list, so callers must check for it.
	        return null;
	    }

	    /**
	     * Returns if the Load Summary Panel is Editable or not.
	     * 
	     * @return false, the runtime panel is not editable
	     */
	    @Override
	    public boolean isEditable() {
	        return false;
	    }

	    /**
	     * Returns true if the current implementation is a runtime panel.
	     * 
	     * @return true
	     */
	    @Override
	    public boolean isRuntime() {
	        return true;
	    }

	    /**
	     * Prepares the table for hide.
	     * 
	     * @return success
	     */
	    @Override
	    public boolean prepareForHide() {

	        // Only polling is paused here. Nothing in this panel resumes it, and the method always
	        // reports success.
	        tableModel.suspendPolling();

	        return true;
	    }

	    /**
	     * Has no effect: the list is ignored and the table is left as it is.
	     */
	    @Override
	    public void removeLoadAssociations(final List<String> objects) {

	    }

	    /**
	     * Does nothing; the runtime panel is not editable.
	     * 
	     * @param editEnabled
	     */
	    @Override
	    public void setEditEnabled(final boolean editEnabled) {

	    }

	    @Override
	    public void setEditMode(final boolean editMode) {
	        // The selection is cleared before the mode changes, so no row stays selected across
	        // the switch. The mode is still passed to the table model even though isEditable()
	        // reports false.
	        table.getSelectionModel().clearSelection();
	        tableModel.setEditMode(editMode);

	    }

	    /**
	     * Creates the CommandView Dialog
	     * 
	     * @param cmdView
	     * @return JDialog
	     */
	    private JDialog createCommandViewDialog(final CommandView cmdView) {
	        // The dialog is owned by the frame that holds the main root pane, is modal over it,
	        // and is later centered on that same pane.
	        final Frame frame = JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane);
	        final JDialog dlg = new JDialog(frame);
	        cmdView.setParent(dlg);
	        dlg.setModal(true);
	        // Both branches use the same 370 by 450 size. Only the title differs: a localized
	        // global-command title, or the view's own reference for a single object.
	        if (cmdView.isGlobalCmdMode()) {
	            dlg.setSize(370, 450);
	            dlg.setTitle(LangStringResources.getString("globalcommanddlg.title")); //$NON-NLS-1$
	        } else {
	            dlg.setSize(370, 450);
	            dlg.setTitle(cmdView.getReference());
	        }
	        dlg.getContentPane().add(cmdView, BorderLayout.CENTER);
	        // The dialog is validated before it is centered, so the content is laid out when the
	        // window is positioned.
	        dlg.validate();
	        InterfaceUtil.centerWindow(dlg, MetasysProperties.metasysFrameRootPane);
	        return dlg;
	    }

	    /**
	     * Creates the header panel for the runtime panel.
	     * 
	     * @return JPanel
	     */
	    private JPanel initHeaderPanel() {

	        // The two rows sit in a WrapBoxLayout. workingLabel and countLabel are added by
	        // reference, so later changes to their text show in this header without rebuilding it.
	        final JPanel loadPanel = new JPanel();
	        loadPanel.setLayout(new WrapBoxLayout(loadPanel));

	        final JPanel workingPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

	        final JPanel loadCountPanel = new JPanel();
	        loadCountPanel.setLayout(new BoxLayout(loadCountPanel, BoxLayout.X_AXIS));
	        loadCountPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
	        final JLabel loadCountLabel = new JLabel(LangStringResources
	                .getString("dllr.loadsummary.loadcount"));

	        workingPanel.add(workingLabel);

	        loadCountPanel.add(loadCountLabel);
	        loadCountPanel.add(countLabel);

	        loadPanel.add(workingPanel);
	        loadPanel.add(loadCountPanel);

	        return loadPanel;
	    }

	    /**
	     * Creates the UI.
	     */
	    private void setupUI() {
	        final BorderLayout spgLayout = new BorderLayout();
	        this.setLayout(spgLayout);
	        // The model is keyed by the view model's reference, so viewModel must be non-null when
	        // this runs.
	        tableModel = new RuntimeTableModel(viewModel.getReference());
	        table = createTable();
	        table.setModel(tableModel);

	        final JPanel controlPanel = initHeaderPanel();
	        // The default renderer and editor share the model's component maps with the
	        // load-rating renderer and editor.
	        dtCellRenderer = getNewRenderer(tableModel.getDataTypeCellRendererComponentMap());
	        loadRatingRenderer = new LoadRatingRenderer(
	                tableModel.getDataTypeCellRendererComponentMap());
	        dtCellEditor = getNewEditor(tableModel.getDataTypeCellEditorComponentMap());
	        loadRatingEditor = new LoadRatingEditor(tableModel.getDataTypeCellEditorComponentMap());
	        // Each renderer and editor gets setEditMode twice, first with the edit mode and then
	        // with the config mode. The second call wins, so config mode decides their final
	        // state.
	        dtCellRenderer.setEditMode(tableModel.isEditMode());
	        loadRatingRenderer.setEditMode(tableModel.isEditMode());
	        dtCellEditor.setEditMode(tableModel.isEditMode());
	        loadRatingEditor.setEditMode(tableModel.isEditMode());
	        dtCellRenderer.setEditMode(tableModel.isConfigMode());
	        loadRatingRenderer.setEditMode(tableModel.isConfigMode());
	        dtCellEditor.setEditMode(tableModel.isConfigMode());
	        loadRatingEditor.setEditMode(tableModel.isConfigMode());
	        // Renderers and editors are chosen by column class: LoadStatus, DataType and
	        // LoadRatingType columns each get their own.
	        table.setDefaultRenderer(LoadStatus.class, new LoadStatusRenderer());
	        table.setDefaultRenderer(DataType.class, dtCellRenderer);
	        table.setDefaultRenderer(LoadRatingType.class, loadRatingRenderer);
	        table.setDefaultEditor(DataType.class, dtCellEditor);
	        table.setDefaultEditor(LoadRatingType.class, loadRatingEditor);

	        // Columns cannot be reordered, and auto-resize is off, so wide tables scroll
	        // horizontally instead of squeezing columns.
	        table.getTableHeader().setReorderingAllowed(false);
	        table.setRowHeight(20);
	        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	        table.setRowSelectionAllowed(true);

	        table.setAutoCreateColumnsFromModel(true);

	        final JComponent description = createContent(table, 20, 30);

	        this.add(controlPanel, BorderLayout.NORTH);
	        this.add(description, BorderLayout.CENTER);

	    }

	    @Override
	    protected JPopupMenu configurePopup(final GCNavNodeModel[] navNodeModel) {
	        // For a node selection, the view-reference and command-point entries are built with a
	        // null load and disabled. Their actionPerformed would do nothing anyway, so only the
	        // global command entry acts.
	        final JPopupMenu popupMenu = new JPopupMenu();

	        final AbstractAction viewReference = new ViewReferenceAction(null);
	        popupMenu.add(viewReference);
	        viewReference.setEnabled(false);

	        final AbstractAction commandPoint = new CommandPointAction(null);
	        popupMenu.add(commandPoint);
	        commandPoint.setEnabled(false);

	        final AbstractAction globalCommandLoad = new GlobalCommandLoadAction(navNodeModel);
	        popupMenu.add(globalCommandLoad);
	        globalCommandLoad.setEnabled(true);

	        return popupMenu;
	    }

	    @Override
	    protected JPopupMenu configurePopup(final LoadType loadtype) {
	        // For a single load, all three entries are enabled and carry that load.
	        final JPopupMenu popupMenu = new JPopupMenu();

	        final AbstractAction viewReference = new ViewReferenceAction(loadtype);
	        popupMenu.add(viewReference);
	        viewReference.setEnabled(true);

	        final AbstractAction commandPoint = new CommandPointAction(loadtype);
	        popupMenu.add(commandPoint);
	        commandPoint.setEnabled(true);

	        final AbstractAction commandLoad = new CommandLoadAction(loadtype);
	        popupMenu.add(commandLoad);
	        commandLoad.setEnabled(true);
	        return popupMenu;
	    }

	    /**
	     * Commands the load object itself, using the string reference of the load.
	     */
	    private class CommandLoadAction extends AbstractAction {
	        private static final long serialVersionUID = 3646142170397673517L;
	        private LoadType loadtype = null;

	        public CommandLoadAction(final LoadType loadtype) {
	            super(LangStringResources.getString("dllr.loadsummary.commandload"));
	            this.loadtype = loadtype;
	        }

	        @Override
	        public void actionPerformed(final ActionEvent event) {
	            if (loadtype != null) {
	                // The load's reference is turned into the string form that createCommandView
	                // accepts here.
	                final String nodeRef = loadtype.getReference().getObjRef();
	                final CommandView cmdView = (CommandView) MetasysComponentFactory.instance()
	                        .createCommandView(nodeRef);
	                cmdView.loadCommandData();

	                // When the view reports no commands, no dialog opens and the action ends
	                // quietly.
	                if (!cmdView.isNoCommands()) {
	                    final JDialog dialog = createCommandViewDialog(cmdView);
	                    dialog.setVisible(true);
	                }
	            }
	        }
	    }

	    /**
	     * Commands the object that the load refers to, rather than the load itself.
	     */
	    private class CommandPointAction extends AbstractAction {

	        private static final long serialVersionUID = 225457422414643570L;
	        private LoadType loadtype = null;

	        public CommandPointAction(final LoadType loadtype) {
	            super(LangStringResources.getString("dllr.loadsummary.commandpoint"));
	            this.loadtype = loadtype;
	        }

	        @Override
	        public void actionPerformed(final ActionEvent event) {
	            if (loadtype != null) {
	                // The full reference may come wrapped in a LoadTypeDataWrapper. It is
	                // unwrapped first so the ObjRefInterface test sees the real data type. For
	                // example, a wrapper around an object-reference value yields that value, and
	                // its NavNode's reference is then commanded.
	                DataType dtRef = loadtype.getFullReference();
	                if (dtRef instanceof LoadTypeDataWrapper) {
	                    dtRef = ((LoadTypeDataWrapper) dtRef).getWrappedDataType();
	                }
	                if (dtRef instanceof ObjRefInterface) {
	                    final NavNode refNode = ((ObjRefInterface) dtRef).getObjRef();
	                    // If the reference has no node, or the node has no reference, nothing is
	                    // opened.
	                    if (refNode != null && refNode.getReference() != null) {
	                        final CommandView cmdView = (CommandView) MetasysComponentFactory
	                                .instance().createCommandView(refNode.getReference());
	                        cmdView.loadCommandData();

	                        if (!cmdView.isNoCommands()) {
	                            final JDialog dialog = createCommandViewDialog(cmdView);
	                            dialog.setVisible(true);
	                        }
	                    }
	                }
	            }
	        }

	    }

	    /**
	     * Sends one command to a selection of several nodes at once, using command data built for
	     * the whole set.
	     */
	    private class GlobalCommandLoadAction extends AbstractAction {
	        private static final long serialVersionUID = 6655216813493112003L;
	        GCNavNodeModel[] navNodeModel = null;

	        public GlobalCommandLoadAction(final GCNavNodeModel[] navNodeModel) {
	            super(LangStringResources.getString("dllr.loadsummary.commandload"));
	            this.navNodeModel = navNodeModel;
	        }

	        @Override
	        public void actionPerformed(final ActionEvent event) {
	            // Needs more than one node. With null, an empty array, or a single node (length 1
	            // fails the check), the action does nothing.
	            if (navNodeModel != null && navNodeModel.length > 1) {
	                Objects cmdObjArray[][] = null;
	                Objects data = null;
	                final CommandView cmdView = (CommandView) MetasysComponentFactory.instance()
	                        .createCommandView(navNodeModel);
	                // The command data is fetched for the whole node set. A null result ends the
	                // action before any model or dialog is set up.
	                CommandViewData commandData = GCUtil.getCommandView(navNodeModel);
	                if (commandData == null) {
	                    return;
	                }
	                // For enum commands, the list is narrowed using the minimum state count and
	                // the enum set of the property found for these nodes.
	                if (isEnumCmd(commandData)) {
	                    final GCEnumProp prop = getGCEnumProp(navNodeModel);
	                    if (prop != null) {
	                        commandData = GCUtil.filterEnumCmds(commandData, prop.getMinStateCount(),
	                                prop.getEnumSet());
	                    } else {
	                        // Without enum properties, drop the first command from the list
	                        final Collection commands = commandData.getCommandList().getCommandDefns()
	                                .getCommands();
	                        // Only the first element the iterator yields is removed. An empty
	                        // collection is left unchanged.
	                        final Iterator it = commands.iterator();
	                        if (it.hasNext()) {
	                            commands.remove(it.next());
	                        }
	                    }
	                }

	                // The view is checked for null only at this point, after the data has been
	                // fetched and filtered. A null view skips the dialog entirely.
	                if (cmdView != null) {
	                    final DefaultCVModel cvModel = new DefaultCVModel(commandData);
	                    // The view gets both the nodes and a model built from the possibly
	                    // filtered data, so isNoCommands reflects the list after filtering.
	                    cmdView.setModel(navNodeModel, cvModel);

	                    if (!cmdView.isNoCommands()) {
	                        final JDialog dialog = createCommandViewDialog(cmdView);
	                        dialog.setVisible(true);
	                    }
	                }
	            }
	        }
	    }

	}
