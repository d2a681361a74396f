/*
 * A Swing panel that shows the event list of one navigation node in a sortable table, with
 * acknowledge, discard, copy, annotation and view-item actions offered through a button bar, a
 * right-click popup and the host's action menu. The constructor queries the remote event
 * repository once to learn whether the node supports isMMSSupported updates, custom filters and
 * paging, then builds a controller and chooses one of three layouts from those flags. After that,
 * the table model's change listener keeps the count labels, filter and paging counts, copy button
 * and the loading/empty/data card up to date. The selection listener recomputes which actions are
 * enabled from the selected rows and per-row permission checks. The host must call prepareForShow
 * to start the polling timer, and prepareForHide or prepareForDelete to stop it; cleanUp then
 * detaches listeners and nulls the controller and table.
 */
package com.rennovio.metasys.ui.component.audit;

import com.rennovio.domain.event.EventList;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.reference.FullyQualifiedReferenceFormatException;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.ApacheSOAPDispatcher;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEUtil;
import com.rennovio.framework.mve.MVEUtil.MVEState;
import com.rennovio.framework.type.TimeStamp;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.PrintableComponent;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.Viewer;
import com.rennovio.framework.ui.component.Visitable;
import com.rennovio.framework.ui.component.filterview.DataFilterController;
import com.rennovio.framework.ui.component.filterview.DataFilterViewImpl;
import com.rennovio.framework.ui.component.filterview.EventFilterCategoryImpl;
import com.rennovio.framework.ui.component.filterview.FilterComponents;
import com.rennovio.framework.ui.component.filterview.FilterCriteria;
import com.rennovio.framework.ui.component.filterview.FilterCriteriaImpl;
import com.rennovio.framework.ui.component.filterview.FilterUtils;
import com.rennovio.framework.ui.component.paging.PaginationPanel;
import com.rennovio.framework.ui.component.table.SortableJTable;
import com.rennovio.framework.ui.component.table.TableUtilities;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.ui.component.viewer.ViewerDataModel;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.EventRepositoryUserInterfaceWS;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.MetasysVisitable;
import com.rennovio.metasys.ui.component.audit.eventMMS.FilterEventViewerTableModel;
import com.rennovio.metasys.ui.component.filedlg.filetree.FileTreeUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class represents the Event viewer.
 *
 */
public class EventViewer extends PrintableComponent 
                         implements Viewer {

    private static final long serialVersionUID = 6149361263058310132L;

    private static final Logger logger = LogManager.getLogger(EventViewer.class);

    /**
     * Created by the shared component factory. Their text and enablement come from the actions
     * bound to them in the constructor, not from these initial instances.
     */
    private JButton ackButton = BaseComponentFactorySingleton.instance().createJciButton();
    private JButton discardButton = BaseComponentFactorySingleton.instance().createJciButton();
    private JButton copyToClipBoardButton = BaseComponentFactorySingleton.instance().createJciButton();
    /**
     * Header text, set to the localized title plus two spaces plus the node reference;
     * getTitleText returns it unchanged.
     */
    private JLabel siteName = new JLabel();

    /**
     * Built only by initFilterPanel, which runs when isMMSSupported or isFilterSupported is true;
     * otherwise it stays null, and counts and print headers check for null before using it.
     */
    private DataFilterViewImpl filterImpl = null;
    /**
     * Created together with filterImpl in initFilterPanel; it is added to the layout only when
     * paging is supported.
     */
    private PaginationPanel paginationPanel = null;
    /**
     * Exists only in the filtered layout built by createSplitPane; resizeSplitPane dereferences it
     * without a check.
     */
    private JSplitPane splitPane = null;
    /**
     * Divider position remembered when the filter is reopened for editing; 0 means nothing is
     * remembered, and restore then falls back to a fixed default.
     */
    private int lastCustomSplitPaneLocation = 0;

    /**
     * Routing the table's own row-copy hook to copy() makes it follow the same rule as the Copy
     * button: the selected rows, or every row when none is selected.
     */
    private SortableJTable table = new SortableJTable() {

        @Override
        protected void copyTableRows() {
            EventViewer.this.copy();
        }

    };

    private String title;

    private boolean viewEditable;

    /**
     * Stored only; isInEditMode ignores it and always answers true.
     */
    private boolean editMode;

    /**
     * Created in the constructor from the node and the isMMSSupported flag, and set to null by
     * cleanUp. Almost every method delegates row data and event operations to it.
     */
    private EventViewerController controller;

    private JScrollPane tableScrollPane;

    /**
     * One instance of each action is shared by the button bar, the popup menu and the host's
     * action menu, so a single setEnabled call updates every place it appears.
     */
    private AckAction ackAction = new AckAction();

    private DiscardAction discardAction = new DiscardAction();

    private AnnotationsAction annotationsAction = new AnnotationsAction();

    private AddAnnotationAction addAnnotationAction = new AddAnnotationAction();
    
    private ViewItemAction viewItemAction = new ViewItemAction();

    /**
     * The empty and loading labels are the placeholder cards of centerPanel, shown instead of the
     * table while there are no events.
     */
    private JLabel emptyLabel =
        new JLabel(LangStringResources.getString("eventviewer.empty"));

    private JLabel loadingLabel =
        new JLabel(LangStringResources.getString("eventviewer.loading"));

    private JLabel eventCountLabel = new JLabel();

    /**
     * Visible only while the controller reports more than zero unshown events; see
     * updateEventCountLabels.
     */
    private JLabel unshownEventCountLabel = new JLabel();

    /**
     * Pure red with alpha 35 out of 255, giving a faint translucent tint behind the unshown-count
     * text.
     */
    private static final Color UNSHOWN_EVENT_COUNT_LABEL_COLOR = new Color(255, 0, 0, 35);

    private final JPopupMenu popupMenu = new JPopupMenu();

    /**
     * Stored and returned only; nothing in this class reads it for its own behavior.
     */
    private boolean locked;

    /**
     * Preferred width reapplied to column 0 after the one-time column fit, because the fit would
     * otherwise size the icon column to its content.
     */
    private static final int ICON_COLUMN_WIDTH = 80;

    private CardLayout centerCardLayout = new CardLayout();
    private JPanel centerPanel = new JPanel(centerCardLayout);

    /**
     * Card names for centerPanel. CUR_PANEL is only ever assigned one of these constants, so the
     * reference comparisons against them in the table listener match whenever the same card is
     * current.
     */
    private static final String LOAD_PANEL = "load";
    private static final String EMPTY_PANEL = "empty";
    private static final String DATA_PANEL = "data";
    private String CUR_PANEL = null;

    /**
     * Kept as a field so cleanUp can unregister it and DiscardAction can invoke it directly to
     * recompute enablement.
     */
    private SelectionListener selectionListener = new SelectionListener();
    
    /**
     * False when any selected row fails the permission check for action 70002 on its item
     * category. Set by SelectionListener and read by AckAction to decide whether to warn and
     * filter rows.
     */
    private boolean bSecAckAllOK = true;

    // Whether acknowledging and discarding events is allowed for this node
    private boolean bAllowAckDiscard = true;
    
    /**
     * These three flags are copied from the event list returned by the one remote query in the
     * constructor and never change afterward.
     */
    private boolean isPagingSupported = false;
    
    private boolean isFilterSupported = false;
    
    private boolean isMMSSupported = false;

    /**
     * Created at the end of the constructor but not started. prepareForShow starts it,
     * prepareForHide stops it, and prepareForDelete stops it and sets it to null.
     */
    private Timer timer;

    /**
     * The Event viewer component.
     * 
     * @param node The NavNode instace representing this viewer
     */    
    public EventViewer(NavNode node) {
        loadingLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // The placeholder cards are registered first; the table's data card is added later, only
        // once the scroll pane exists.
        centerPanel.add(emptyLabel, EMPTY_PANEL);
        centerPanel.add(loadingLabel, LOAD_PANEL);
        EventList eventList = null;

        // Custom enumerations are reloaded for the node's reference. A malformed reference is only
        // logged, and construction continues.
        try {
            DictionaryUtil.reloadCustomEnumerations(FullyQualifiedReference.parse(node.getReference()));
        } catch (FullyQualifiedReferenceFormatException e1) {
            logger.error("Failed to parse refrerence for node", e1);
        }

        // When useMVE is set, acknowledge and discard stay allowed. Otherwise the flag state is
        // read for the node's reference and looked up by the node's name; any state other than
        // VALIDATED, including a missing entry, allows them.
        if (FrameworkProperties.useMVE) {
            bAllowAckDiscard = true;
        }
        else
        {
            HashSet<String> refList = new HashSet<String>();
            refList.add(node.getReference());
            Map<String, MVEState> mapMVEFlags = MVEUtil.readMultipleMVEFlags(refList);
            final MVEState mve = mapMVEFlags.get(node.getName());
            
            if (mve != MVEState.VALIDATED)
                bAllowAckDiscard = true;
            else
                bAllowAckDiscard = false;
        }
        // Paints the visible area right away, before the blocking remote call below.
        paintImmediately(getVisibleRect());
        try {
            // Requests the event list with isMMSSupported updates marked as supported; the reply
            // fills the three capability flags. On CommandExecutionException the constructor
            // returns early, so no controller, layout or timer is created.
            EventList tempEventList = new EventList();
            tempEventList.setMmsUpdatesSupported(true);
            eventList = EventRepositoryUserInterfaceWS.updateEventList(node.getReference(), tempEventList);
            isMMSSupported = eventList.getMmsUpdatesSupported();
            isFilterSupported = eventList.getMmsCustomfilterAllowed();
            isPagingSupported = eventList.getMmsPagingAllowed();
        } catch (CommandExecutionException e1) {
            logger.error("Unable to update event data. " + e1.getMessage());
            return;
        }

        ApacheSOAPDispatcher.LogToFile("EventViewer# Pre-Build EventViewer Controller", false);
        // The factory result is cast to EventViewerController. The controller is told whether the
        // isMMSSupported path is active, and that decides which table model it supplies.
        controller = (EventViewerController)MetasysComponentFactory.instance().createEventViewerController(node, this, isMMSSupported);
        ApacheSOAPDispatcher.LogToFile("EventViewer# Post-Build EventViewer Controller", false);
        // Loads the event list before the table model is read just below.
        controller.updateEventList(true);
        try {

            siteName.setText(LangStringResources.getString("eventviewer.title") + "  " + node.getReference());
            emptyLabel.setHorizontalAlignment(SwingConstants.CENTER);
            loadingLabel.setHorizontalAlignment(SwingConstants.CENTER);

            TableModel model;

            model = controller.getTableModel();

            // Must run before the layout code below, which reads filterImpl and paginationPanel.
            if (isMMSSupported || isFilterSupported) {
                initFilterPanel();
            }

            if (!MetasysProperties.isODS()) {
                // hide columns 8 to 10 whenever the table changes
                model.addTableModelListener(new TableModelListener() {
                    public void tableChanged(TableModelEvent e) {
                        TableColumnModel colModel = table.getColumnModel();
                        for (int i = 0; i < colModel.getColumnCount(); i++) {
                            if (i == 8 || i == 9 || i == 10) {
                                TableColumn hpvpseColumn = colModel.getColumn(i);
                                hpvpseColumn.setPreferredWidth(0);
                                hpvpseColumn.setMaxWidth(0);
                                hpvpseColumn.setMinWidth(0);
                                hpvpseColumn.setWidth(0);
                            }
                        }
                    }

                });
            }

            // This listener is the one that drives the card choice, count labels and copy button
            // after each model change.
            model.addTableModelListener(new UpdateViewTableChangeListener());
            getTable().setModel(model);

            getTable().addMouseListener(new IconClickListener());
            getTable().addMouseListener(new RightClickListener());
            // The custom selection model must be installed before the listener is added, because
            // the listener is registered on whatever model is current; replacing the model
            // afterward would leave the listener on the old one.
            getTable().setSelectionModel(new EAListSelectionModel());
            getTable().getSelectionModel().addListSelectionListener(selectionListener);
            controller.setRenderers(getTable());
            // Auto-resize is turned off so that columns keep their fitted widths;
            // IconClickListener sums these widths to find the click offset inside the icon column.
            getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            TableUtilities.sizeToFitTableColumn(getTable());
            tableScrollPane = new JScrollPane(getTable());
            // Sets JScrollPane's viewport background color to be the same as the table viewport color.
            tableScrollPane.getViewport().setBackground(getTable().getBackground());
            centerPanel.add(tableScrollPane, DATA_PANEL);

            // Holds the action buttons, centered with a 2-pixel horizontal gap.
            JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 2, 0));

            // setAction copies the action's own enabled state onto the button, so the action's
            // state is what counts afterward.
            ackButton.setEnabled(false);
            ackButton.setAction(ackAction);
            panel.add(ackButton);

            discardButton.setEnabled(false);
            discardButton.setAction(discardAction);
            panel.add(discardButton);

            // CopyAction starts disabled; updateCopyButton enables the button once the model has
            // at least one row.
            copyToClipBoardButton.setAction(new CopyAction());
            panel.add(copyToClipBoardButton);

            BorderLayout labelLayout = new BorderLayout();
            // Right padding separates the total count from the panel edge; left and right padding
            // give the tinted unshown label some room around its text.
            eventCountLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
            unshownEventCountLabel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
            JPanel labelPanel = new JPanel(labelLayout);
            JPanel countPanel = new JPanel();
            unshownEventCountLabel.setOpaque(true);
            unshownEventCountLabel.setBackground(UNSHOWN_EVENT_COUNT_LABEL_COLOR);
            countPanel.add(unshownEventCountLabel);
            countPanel.add(eventCountLabel);
            labelPanel.add(countPanel, BorderLayout.EAST);
            labelPanel.add(siteName, BorderLayout.WEST);

            setLayout(new BorderLayout());

            // Three layouts are possible. Without isMMSSupported: the count header and the cards.
            // With filter support and a filter view: an info panel and a split pane with the
            // filter above the cards. Otherwise: a non-filtered header and the cards. labelPanel
            // is used only in the first case, because the counts otherwise go to the filter view.
            if (!isMMSSupported) {
                this.add(labelPanel, BorderLayout.NORTH);
                this.add(centerPanel, BorderLayout.CENTER);
            } else {
                if (isFilterSupported && filterImpl != null) {
                        this.add(filterImpl.createInfoPanel(getReference()), BorderLayout.NORTH);
                        this.add(createSplitPane(), BorderLayout.CENTER);
                } else {
                	this.add(filterImpl.createNonFilteredPanel(getReference()), BorderLayout.NORTH);
                    this.add(centerPanel, BorderLayout.CENTER);
                }
            }

            // The initial card is data when events exist, empty when the list is empty and nothing
            // is loading, and loading in every other case.
            if (controller.isEventsAvailable()) {
                centerCardLayout.show(centerPanel, DATA_PANEL);
                CUR_PANEL = DATA_PANEL;
            } else if (controller.isEventListEmpty() && !controller.isMessagesLoading()) {
                centerCardLayout.show(centerPanel, EMPTY_PANEL);
                CUR_PANEL = EMPTY_PANEL;
            } else {
                centerCardLayout.show(centerPanel, LOAD_PANEL);
                CUR_PANEL =LOAD_PANEL;
            }

            // When paging is on, the button panel is wrapped together with the pagination panel
            // and the wrapper replaces it before being placed at the bottom.
            if (isPagingSupported && paginationPanel != null) {
                panel = addPagingToButtonPanel(panel);
            }

            this.add(panel, BorderLayout.SOUTH);

            // Popup order is discard, ack, view item, then annotations unless
            // serviceModeIsUILite(), and add-annotation only when the controller supports
            // annotations as well.
            popupMenu.add(discardAction);
            popupMenu.add(ackAction);
            popupMenu.add(viewItemAction);
            updateEventCountLabels();
            
            if (!MetasysProperties.serviceModeIsUILite())
                {
                  popupMenu.add(annotationsAction);
                }

            if (controller.isAnnotationsSupported() && !MetasysProperties.serviceModeIsUILite()) 
            {
                popupMenu.add(addAnnotationAction);
            }
        } catch (Exception e) {
            logger.error("Initialization Error", e);
        }

        // The interval comes from getNewEntryTimerWait, which Swing's Timer treats as
        // milliseconds. The timer drives NewEntryTimer on the table.
        timer = new Timer(MetasysProperties.getNewEntryTimerWait(), new NewEntryTimer(table));
    }

    /**
     * Returns a new panel that holds the pagination panel followed by the given button panel,
     * which gets a titled line border. Callers must use the returned panel in place of the one
     * they passed in.
     */
    private JPanel addPagingToButtonPanel(JPanel panel) {
        CompoundBorder compoundBorder = BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory
                .createLineBorder(UIManager.getColor("JCI.inactiveSelectionBackground")), LangStringResources
                .getString("datafilter.Actions")), BorderFactory.createEmptyBorder(0, 0, 0, 0));

        JPanel p = new JPanel(new FlowLayout(FlowLayout.CENTER, 2, 0));

        p.add(paginationPanel);
        panel.setBorder(compoundBorder);
        p.add(panel);
        return p;
    }

    /**
     * A vertical split with the filter panel on top and the card panel below. The divider starts
     * at 0, so the filter is collapsed until resizeSplitPane(true) opens it.
     */
    private JSplitPane createSplitPane() {
        splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, filterImpl.createFilterPanel(), centerPanel);

        splitPane.setOneTouchExpandable(true);
        splitPane.setOpaque(true);
        splitPane.setDividerLocation(0);

        return splitPane;
    }

    /*
     * restore is set true for the case when user inititates the filter
     * operation by fetching the data into the view and restore==false
     * indicates that the user goes back to edit the filter
     */
    public void resizeSplitPane(boolean restore) {
        // Trace: the first restore with nothing remembered puts the divider at 125 pixels. The
        // user drags it to 200, then reopens the filter; 200 is stored and the divider goes to 0.
        // The next restore returns to 200. If the divider was already at 0 when stored, the
        // following restore uses 125 again.
        if (restore) {
            if (this.lastCustomSplitPaneLocation == 0) {
                splitPane.setDividerLocation(125);
            } else {
                splitPane.setDividerLocation(this.lastCustomSplitPaneLocation);
            }
        } else {
            this.lastCustomSplitPaneLocation = splitPane.getDividerLocation();
            splitPane.setDividerLocation(0);
        }

    }

    /**
     * Create and initialize the filter panel in the case that the MMS Supports
     * this capability
     */
    private void initFilterPanel() {

        // The filter controller and the pagination panel are both bound to this viewer's event
        // controller, so filter and page changes reach the same data source.
        EventFilterCategoryImpl cat = new EventFilterCategoryImpl();
        DataFilterController filterController = new DataFilterController(cat, 2, controller);
        Vector<FilterCriteria> criteriaList = new Vector<FilterCriteria>();

        List<String> viewAuthCats = FileTreeUtil.getViewAuthorizedCategoryNames();
        // The default criterion is the item category, preset to the category names the user may
        // view, joined into one string by FilterUtils.
        FilterCriteriaImpl defaultCriteria =
                new FilterCriteriaImpl(9,
                        LangStringResources.getString("datafilter.itemcategory"),
                        new FilterUtils().convertToString(viewAuthCats.toArray()),
                        new FilterComponents().buildItemCategory());
        // add the default item category filter criteria
        criteriaList.add(defaultCriteria);

        // Makes the item-category criterion the initially selected filter.
        filterController.getDataFilterModel().setSelectedList(criteriaList);

        this.filterImpl = filterController.getFilterView();

        paginationPanel = new PaginationPanel(2, controller);

    }

    /**
     * Only valid on the isMMSSupported path, because it casts the table model to
     * FilterEventViewerTableModel. The standard and custom counts go to the filter view, and the
     * pagination panel pages over the custom count when a custom filter is configured, otherwise
     * over the standard count. Example: standard 500 and custom 40 with a custom filter set pages
     * over 40. A model with zero rows also triggers handleBlankPage.
     */
    private void updateFilterTableChanges() {
        FilterEventViewerTableModel model = (FilterEventViewerTableModel)controller.getTableModel();
        int stdCnt = model.getStdCnt();
        int customCnt = model.getCustomCnt();

        if (this.filterImpl != null) {
            this.filterImpl.setStdCount(stdCnt);
            this.filterImpl.setCustomCount(customCnt);
            this.filterImpl.updateFilterCountLabels(model.getRowCount());
        }

        if (this.paginationPanel != null) {
            if (model.getFilter() != null && model.getFilter().isCustomFilterConfigured())
                this.paginationPanel.updatePaginationPanel(customCnt);
            else
                this.paginationPanel.updatePaginationPanel(stdCnt);
        }

        if (model.getRowCount() == 0) {
            this.paginationPanel.handleBlankPage();
        }

    }

    /**
     * Returns the header text built in the constructor, which is the localized title plus the node
     * reference.
     */
    String getTitleText() {
        return siteName.getText();
    }

    /**
     * Called by the View UI manager to prepare for display.
     */
    public void prepareForShow() {
        // The polling timer starts before the controller is told to prepare, so new-entry checks
        // begin as soon as the view is shown.
        ApacheSOAPDispatcher.LogToFile("EventViewer# startEventPolling", false);
        timer.start();

        controller.prepareForShow();

    }

    /**
     * Called by the MainFrame to allow the Visitor to visit this component.
     * 
     * The Visitor can then set appropriate actions, etc.
     * 
     * @param visitor The concrete MetasysVisitor class
     */
    public void accept(Visitable visitor) {
        ((MetasysVisitable)visitor).visit(this);

        // Adds the same ack, discard and annotation entries as the popup, under the same
        // serviceModeIsUILite() and annotation-support conditions; view item is offered only in
        // the popup.
        visitor.addToActionMenu(ackAction);
        visitor.addToActionMenu(discardAction);        
        if (!MetasysProperties.serviceModeIsUILite()) {
            visitor.addToActionMenu(annotationsAction);
        }

        if (controller.isAnnotationsSupported() && !MetasysProperties.serviceModeIsUILite()) 
        {
            visitor.addToActionMenu(addAnnotationAction);
        }
    }

    /**
     * Returns the reference of the node shown in this viewer.
     * 
     * @return The Fully Qualified Reference for the event viewer
     */
    public String getReference() {
        // Goes through the controller's nav node, so it works only after the controller has been
        // created and before cleanUp clears it.
        return controller.getNavNode().getReference();
    }

    /**
     * Called by framework when printing is the getting the component to print.
     * 
     * @return The Printable component
     */
    public Component getPrintableComponent() {
        return getTable();
    }

    /**
     * Called by Framework to get the component.
     * 
     * @return The JComponent representing this viewer.
     */
    public Component getComponent() {
        return getContainer();
    }

    /* (non-Javadoc)
     * @see com.rennovio.framework.ui.component.Viewer#getSelectedData(java.lang.String)
     */
    public Object getSelectedData(String key) {
        // Returns a reference only for the key SELECTED_OBJ_REF with exactly one selected row;
        // every other case returns null. The table's selected row index is passed to the
        // controller unchanged.
        String selectedRef = null;

        if ("SELECTED_OBJ_REF" == key) {
            if (table.getSelectedRowCount() == 1) {
                int row = table.getSelectedRow();
                if (row != -1) {
                    selectedRef = controller.getReferenceAtRow(row);
                }
            }
        }

        return selectedRef;

    }

    /**
     * Return the selected EventObject.
     * 
     * @return The selected EventObject
     */
    public EventObject getEvent() {
        // Always null, so callers never receive an EventObject from this viewer.
        return null;
    }

    public void unselect() {
    }

    private JTable getTable() {
        return table;
    }

    /* (non-Javadoc)
     * @see com.rennovio.framework.ui.component.Viewer#getSelectedView()
     */
    public View getSelectedView() {
        return this;
    }

    /* (non-Javadoc)
     * @see com.rennovio.framework.ui.component.Viewer#getModel()
     */
    public ViewerDataModel getModel() {

        return null;
    }

    /**
     * The viewer has no sub-views: lookups return null and the count is 0.
     */
    public View getViewAt(int viewIndex) {

        return null;
    }

    public int getViewCount() {
        return 0;
    }

    /* (non-Javadoc)
     * @see com.rennovio.framework.ui.component.Viewer#getViews()
     */
    public View[] getViews() {
        return new View[0];
    }

    /**
     * This method handles the refresh of the Event Viewer
     * data.
     */
    public void refresh() {
        // Delegates with false, the same call RefreshAction makes.
        controller.refreshEventViewer(false);
    }

    /**
     * Set the title of this panel (used by the tab pane).
     * 
     * @param title The new title.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the title of this component.
     * 
     * @return The current title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Returns this components container.
     * 
     * @return The Container
     */
    public Container getContainer() {
        return this;
    }

    /**
     * This method indicates the editing status is set so that property sheets and tool bars can be
     * updated appropriately.
     * 
     * @return Indicating true so that we can edit this panel if we are in edit mode
     */
    public boolean isInEditMode() {
        // Always true, whatever editMode holds.
        return true;
    }

    /**
     * Indicates that this viewer's containing View will be deleted (closed).
     * 
     * @return True if the delete is allowed, otherwise false
     */
    public boolean prepareForDelete() {
        // The controller is shut down first, then the popup is emptied and the timer is stopped
        // and released. The method returns true, so closing is never refused.
        controller.prepareForDelete();
        ApacheSOAPDispatcher.LogToFile("EventViewer# stopEventPolling", false);
        popupMenu.removeAll();

        //Stop the NewEntryTimer when you close a view
        if (timer != null && timer.isRunning()) {
            timer.stop();
        }
        timer = null;

        return true;
    }

    /**
     * This method sets the viewEditable property to true if the user is allowed to change this views
     * settings, if the view is in edit mode, the viewer should be updated so that the change can
     * actually be made.
     * 
     * @param flag The new value for viewEditable property. Set to true if this views settings can be
     *        changed
     */
    public void setViewEditable(boolean flag) {
        viewEditable = flag;
    }

    /**
     * Indicates if the view is editable.
     * 
     * @return The value of the viewEditable property
     */
    public boolean isViewEditable() {
        return viewEditable;
    }

    /**
     * Sets the EditMode property to True or False
     * 
     * @param flag The new value for EditMode property
     */
    public void setEditMode(boolean flag) {
        editMode = flag;
    }

    /**
     * Indicates if the view is in edit mode.
     * 
     * @return The value of the EditMode property
     */
    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Indicates to this viewer that the view that contains it has been activated. The viewer should be
     * registered with the action mediator.
     */
    public void parentActivated() {
        // Gives the table keyboard focus when the containing view becomes active.
        if (table != null) {
            table.requestFocus();
        }
    }

    /**
     * Indicates to this viewer that the view that contains it has been deactivated.
     */
    public void parentDeactivated() {
    }

    /**
     * Indicates that the view that contains this viewer will be hidden. Stops the controller
     * activity and the new entry timer.
     */
    public void prepareForHide() {
        // The timer is only stopped here, not released, so a later prepareForShow can restart it.
        controller.prepareForHide();
        timer.stop();
    }

    /**
     * Returns the object class restriction for this viewer.
     * 
     * @return -1, as no object class restriction applies.
     */
    public int getClassId() {
        return -1;
    }

    /**
     * The total is the table's current row count, not the controller's. Example: 120 rows with 30
     * unshown shows the count label with 120 and makes the tinted label visible with 30; with 0
     * unshown the tinted label is hidden.
     */
    private void updateEventCountLabels() {
        int rowCount = this.getTable().getRowCount();

        eventCountLabel.setText(LangStringResources.getString("eventviewer.eventcountlabel") + " " + rowCount);

        unshownEventCountLabel.setVisible(controller.getUnshownEventCount() > 0);
        unshownEventCountLabel.setText(LangStringResources.getString("eventviewer.noshow.evnetcountlabel") + " " + controller.getUnshownEventCount());       
    }

    /**
     * Returns the item category of the row's event, which is used for the per-row permission
     * checks.
     */
    int getItemCategoryForEvent(int row) {
        return controller.getItemCategoryForEvent(row);
    }

    /**
     * Enables discard when at least one row is selected. With filter support, the table model's
     * isDiscardAllowed must also be true, or discard stays disabled. Callers invoke it only when
     * bAllowAckDiscard is set.
     */
    public void setDiscardEnablement() {
        
        if (isFilterSupported) {
            if (((FilterEventViewerTableModel)table.getModel()).isDiscardAllowed()) {
                this.discardAction.setEnabled(getTable().getSelectedRowCount() > 0);
            } else
                this.discardAction.setEnabled(false);
        } else
            this.discardAction.setEnabled(getTable().getSelectedRowCount() > 0);
    }

    public void setCategory(int category) {
        
    }

    public int getCategory() {
        return 5;
    }

    public void setViewPermitted(boolean viewPermitted) {
        
    }

    /**
     * Same rule as getSelectedData: a reference is returned only for exactly one selected row,
     * otherwise null. AddAnnotationAction uses it for the annotated item.
     */
    public String getSelectedReference() {
        String refString = null;

        if (table.getSelectedRowCount() == 1) {
            int row = table.getSelectedRow();
            if (row != -1) {
                refString = controller.getReferenceAtRow(row);
            }
        }
        return refString;
    }

    /**
     * All selected row indexes are passed to the controller, which maps them to nodes.
     */
    public NavNode[] getSelectedNodes() {
        return controller.getSelectedNodes(this.table.getSelectedRows());
    }

    public boolean getViewPermitted() {
        return true;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public boolean isMessagesLoading() {
        return controller.isMessagesLoading();
    }

    /* (non-Javadoc)
     * @see com.rennovio.framework.ui.component.PrintableComponent#getPrintedHeaderNames()
     */
    protected Vector getPrintedHeaderNames() {
        // Names and values are appended in the same order in both methods (title, then paging
        // entries, then filter entries) so that each name lines up with its value by index.
        Vector print = new Vector();

        print.add(LangStringResources.getString("eventviewer.title") + "  ");

        if (isMMSSupported) {
            if (isPagingSupported && paginationPanel != null) {
                Vector page = paginationPanel.getPrintedHeaderNames();
                print.addAll(page);
            }
            
            if (isFilterSupported && filterImpl != null) {
                Vector filter = filterImpl.getPrintedHeaderNames();
                print.addAll(filter);
            }
        }

        return print;

    }

    /**
     * Returns the header values for this print out.
     * 
     * @return The Vector of print header values
     * @see com.rennovio.framework.ui.component.PrintableComponent#getPrintedHeaderValues()
     */
    protected Vector getPrintedHeaderValues() {
        // The first value is the node reference, paired with the title name; the paging and filter
        // values follow under the same conditions as their names.
        Vector print = new Vector();

        String reference = getReference();

        print.add(reference);

        if (isMMSSupported) {
            if (isPagingSupported && paginationPanel != null) {
                Vector page = paginationPanel.getPrintedValues();
                print.addAll(page);
            }
            if (isFilterSupported && filterImpl != null) {
                Vector filter = filterImpl.getPrintedValues();
                print.addAll(filter);
            }
        }

        return print;
    }

    /**
     * With no selection every row is copied. Example: no selected rows in a 4-row table builds {0,
     * 1, 2, 3}.
     */
    private void copy() {
        int[] rows = table.getSelectedRows();

        if (rows.length == 0) {
            rows = new int[table.getRowCount()];
            for (int i = 0; i < table.getRowCount(); i++) {
                rows[i] = i;
            }
        }

        controller.copy(rows);
    }

    /**
     * Always false, so this viewer never takes part in drag and drop.
     */
    public boolean supportsDragDrop() {

        return false;
    };

    /**
     * Releases in order: scroll pane, controller, table listeners and table, popup items, card
     * panel, then the superclass. Every mouse listener on the table is removed, not only the two
     * added here. The fields are set to null, so no other method may be called afterward.
     */
    @Override
    public void cleanUp() {
        if(tableScrollPane != null) {
            tableScrollPane.removeAll();
            tableScrollPane = null;
        }
        if (controller != null) {
            controller.cleanUp();
            controller = null;
        }
        if (table != null) {
            table.getSelectionModel().removeListSelectionListener(selectionListener);
            selectionListener = null;

            MouseListener mouseListeners[] = table.getMouseListeners();
            for (int i = 0; i < mouseListeners.length; i++)
                table.removeMouseListener(mouseListeners[i]);
            table.removeAll();
            table = null;
        }
        if (popupMenu != null)
            popupMenu.removeAll();
        if (centerPanel != null) {
            centerPanel.removeAll();
            centerPanel = null;
        }
        super.cleanUp();
    }

 //**************************************Action Classes*************************************************

    private class RightClickListener extends MouseAdapter {

        /**
         * A right press first moves the selection to the row under the pointer, using Ctrl and
         * Shift as toggle and extend, so the popup acts on the clicked row.
         */
        @Override
		public void mousePressed(MouseEvent e) {
            if (SwingUtilities.isRightMouseButton(e)) {
                JTable source = getTable();
                int row = source.rowAtPoint(e.getPoint());
                int column = source.columnAtPoint(e.getPoint());
                source.changeSelection(row, column, e.isControlDown(), e.isShiftDown());
            }
            handlePopupMenu(e);
        }

        @Override
		public void mouseReleased(MouseEvent e) {
            // The popup trigger is checked on both press and release, because Swing reports it on
            // press on some platforms and on release on others.
            handlePopupMenu(e);
        }

        /**
         * The menu is shown only when the event is a popup trigger and at least one row is
         * selected.
         */
        protected void handlePopupMenu(MouseEvent e) {
            if (e.isPopupTrigger() && !getTable().getSelectionModel().isSelectionEmpty()) {
                popupMenu.show(getTable(), e.getX(), e.getY());
            }
        }

    }

    /**
     * Recomputes action enablement from the current selection and the user's permissions.
     */
    private class SelectionListener implements ListSelectionListener {

        /**
         * Discard enablement is updated on every event, including adjusting ones, so it follows a
         * drag; the full recompute waits until adjusting ends.
         */
        public void valueChanged(ListSelectionEvent e) {
            if (bAllowAckDiscard)
                setDiscardEnablement();

            if (e.getValueIsAdjusting()) {
            	//the user is still selecting
            }
            else
            {
                // Ack and discard are disabled first and re-enabled at the end only when
                // bAllowAckDiscard is set. Example: three rows where one passes isAckOK and
                // another fails the 70002 check leaves ack enabled and bSecAckAllOK false, so
                // AckAction will warn and skip that row.
                int selectedRows[] = getTable().getSelectedRows();
                ackAction.setEnabled(false);
                discardAction.setEnabled(false);
                bSecAckAllOK = true;
                boolean ackActionEnabled = false;
                int item;

                for (int i = 0; i < selectedRows.length; i++) {
                	item = getItemCategoryForEvent(selectedRows[i]);
                    if (!MetasysProperties.userAuthorizationRecord.getPermissionForAction(item, 70002)) {
                    	bSecAckAllOK = false;
                    }                	
                    if (controller.isAckOK(selectedRows[i])) {
                        ackActionEnabled = true;
                    }
                }
        
                // The annotations action is enabled only for a single selected row that already
                // has annotations.
                if (selectedRows.length == 1 && controller.hasAnnotations(selectedRows[0])) 
                {
                  annotationsAction.setEnabled(true);
                } 
                else 
                {
                  annotationsAction.setEnabled(false);
                }

                // Add-annotation needs annotation support, exactly one selected row, the 70003
                // permission on its category, the isMMSSupported path, and the filter model's
                // isAddAnnotationAllowed; if any of these is missing it is disabled.
                if (controller.isAnnotationsSupported() && selectedRows.length == 1
                        && MetasysProperties.userAuthorizationRecord.getPermissionForAction(getItemCategoryForEvent(selectedRows[0]),
                                70003)) {
                    if (isMMSSupported) {
                        if (((FilterEventViewerTableModel)table.getModel()).isAddAnnotationAllowed())
                            addAnnotationAction.setEnabled(true);
                        else
                            addAnnotationAction.setEnabled(false);
                    } else {
                        addAnnotationAction.setEnabled(false);
                    }
                } else {
                    addAnnotationAction.setEnabled(false);
                }

                if (bAllowAckDiscard)
                    ackAction.setEnabled(ackActionEnabled);           
                if (bAllowAckDiscard)
                    setDiscardEnablement();
            }
        }

    }

    private class AddAnnotationAction extends AbstractAction {
        public AddAnnotationAction() {
            putValue(Action.NAME, LangStringResources.getString("eventviewer.event.addannotation"));
            setEnabled(false);
        }

        /**
         * The first selected row supplies the unique id, the reference, the column 3 value cast to
         * TimeStamp and the column 6 value cast to String. On success the row now has an
         * annotation, so viewing annotations is enabled.
         */
        public void actionPerformed(ActionEvent e) {
            int row = table.getSelectedRow();
            if (controller.addAnnotation(controller.getUniqueIdAtRow(row), getSelectedReference(),
                    (TimeStamp)controller.getTableModel().getValueAt(row, 3),
                    (String)controller.getTableModel().getValueAt(row, 6))) 
            {
                annotationsAction.setEnabled(true);
            }
        }
    }

    private class AnnotationsAction extends AbstractAction {
        public AnnotationsAction() {
            putValue(Action.NAME, LangStringResources.getString("eventviewer.event.annotations"));
            setEnabled(false);
        }

        public void actionPerformed(ActionEvent e) {
            // Shows annotations for the first selected row; enablement ensures exactly one row is
            // selected.
            controller.showAnnotationsForRow(getTable().getSelectedRow());
        }
    }

    private class RefreshAction extends AbstractAction {
        public RefreshAction() {
            putValue(Action.NAME, LangStringResources.getString("menuframe.action.refresh"));
        }

        public void actionPerformed(ActionEvent e) {
            controller.refreshEventViewer(false);
        }
    }

    private class DiscardAction extends AbstractAction {
        public DiscardAction() {
            putValue(Action.NAME, LangStringResources.getString("eventviewer.event.discard"));
            setEnabled(false);
        }

        /**
         * Nothing happens unless the user confirms. Selected rows are split into acknowledged and
         * unacknowledged groups, and each group is filtered by permission before the remaining
         * rows are discarded.
         */
        public void actionPerformed(ActionEvent e) {
            int[] selection = null;
            boolean bSecPermissionsPassed = true;
            boolean bUnackedErrorFound = false;
            ArrayList<Integer> ackedEvent = new ArrayList<Integer>();
            ArrayList<Integer> unackedEvent = new ArrayList<Integer>();

            int response = JOptionPane.showConfirmDialog(EventViewer.this, LangStringResources
                    .getString("eventviewer.warn.discard"), LangStringResources.getString("eventviewer.warn.title"),
                    JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
            if (response == JOptionPane.YES_OPTION) {

                int selectedRows[] = getTable().getSelectedRows();
                for (int i = 0; i < selectedRows.length; i++) {
                    if (controller.isEventAcked(selectedRows[i])) {
                        ackedEvent.add(new Integer(selectedRows[i]));
                    } else {
                        unackedEvent.add(new Integer(selectedRows[i]));
                    }
                }

                // Both checks use category 9999. Acknowledged rows survive if either permission
                // holds. Unacknowledged rows need 70013 and also 70002 on their own item category.
                boolean clearAlarmPermission = MetasysProperties.userAuthorizationRecord.getPermissionForAction(
                		9999, 
                        70012);
                boolean discardUnackPermission = MetasysProperties.userAuthorizationRecord.getPermissionForAction(
                		9999, 
                        70013);

                // Example: rows 2 (acknowledged), 5 and 7 (unacknowledged), with only 70012
                // granted. Row 2 is kept, rows 5 and 7 are dropped, and the discard runs on {2}
                // after a warning.
                if (ackedEvent.size() > 0 && (!clearAlarmPermission && !discardUnackPermission)) {
                    ackedEvent.clear();
                    bSecPermissionsPassed = false;
                }

                if (unackedEvent.size() > 0) {
                    if (!discardUnackPermission) {
                        unackedEvent.clear();
                        bSecPermissionsPassed = false;
                    } else {
                        int item;
                        int i = 0;
                        // i advances only when a row is kept, because remove shifts the later
                        // entries down into position i.
                        while (i < unackedEvent.size()) {
                            item = getItemCategoryForEvent(unackedEvent.get(i).intValue());
                            if (!MetasysProperties.userAuthorizationRecord.getPermissionForAction(item,
                                    70002)) {
                                bUnackedErrorFound = true;
                                unackedEvent.remove(i);
                                bSecPermissionsPassed = false;
                            } else
                                i++;
                        }
                    }
                }

                // Acknowledged rows come first in the selection array, then unacknowledged ones,
                // each group in selection order.
                int selCount = ackedEvent.size() + unackedEvent.size();
                selection = new int[selCount];
                ArrayList<Integer> combinedEvent = new ArrayList<Integer>(selCount);

                for (int i = 0; i < ackedEvent.size(); i++) {
                    combinedEvent.add(ackedEvent.get(i));
                }

                for (int i = 0; i < unackedEvent.size(); i++) {
                    combinedEvent.add(unackedEvent.get(i));
                }

                for (int i = 0; i < combinedEvent.size(); i++) {
                    selection[i] = combinedEvent.get(i).intValue();
                }

                // The warning is shown before discarding. The discard still runs with whatever
                // rows remain, even an empty array.
                if (bSecPermissionsPassed == false) {
                    if (bUnackedErrorFound) {
                        JOptionPane.showMessageDialog(EventViewer.this, LangStringResources
                                .getString("eventviewer.userpermission.warning"), LangStringResources
                                .getString("eventviewer.info.title"), JOptionPane.INFORMATION_MESSAGE);
                    } else {
                        JOptionPane.showMessageDialog(EventViewer.this, LangStringResources
                                .getString("eventviewer.userpermission.warning"), LangStringResources
                                .getString("eventviewer.info.title"), JOptionPane.INFORMATION_MESSAGE);
                    }
                }

                controller.discardEvent(selection);

                //Need to reset the enablement after a discard
                selectionListener.valueChanged(new ListSelectionEvent(this, 0, 0, false));
            }
        }
    }

    private class ViewItemAction extends AbstractAction {
        public ViewItemAction() {
            putValue(Action.NAME, LangStringResources.getString("alarmpane.item"));
        }

        public void actionPerformed(ActionEvent e) {
            // JTable.getSelectedRow gives the first selected row, or -1 when none is selected.
            controller.viewItemAtRow(table.getSelectedRow());
        }
    }

    private class AckAction extends AbstractAction {
        public AckAction() {
            putValue(Action.NAME, LangStringResources.getString("eventviewer.event.ack"));
            setEnabled(false);
        }

        /**
         * Only rows the controller reports as acknowledgeable are sent. If any selected row lacked
         * permission, a warning is shown first and rows failing the 70002 check are skipped as
         * well. Example: rows 1 and 4 selected, with row 4 lacking permission, sends {1}.
         */
        public void actionPerformed(ActionEvent e) {
            int[] selection = null;
            int selectedRows[];
            ArrayList<Integer> justAck = new ArrayList<Integer>();

            if (!bSecAckAllOK) {
                JOptionPane.showMessageDialog(EventViewer.this, 
                	LangStringResources.getString("eventviewer.userpermission.warning"),
                    LangStringResources.getString("eventviewer.info.title"),
                    JOptionPane.INFORMATION_MESSAGE);

                int item;
                
                selectedRows = getTable().getSelectedRows();
                // only ack items that the user has permission to ack
                for (int i = 0; i < selectedRows.length; i++) {
                	item = getItemCategoryForEvent(selectedRows[i]);
                    if (MetasysProperties.userAuthorizationRecord.getPermissionForAction(item,
                            70002)) {
                        if (controller.isAckOK(selectedRows[i])) 
                        	justAck.add(new Integer(selectedRows[i]));
                    }
                }
            }
            else
            {
                selectedRows = getTable().getSelectedRows();

                for (int i = 0; i < selectedRows.length; i++) {
                    if (controller.isAckOK(selectedRows[i])) justAck.add(new Integer(selectedRows[i]));
                }
            }

            // When no row qualifies, the selection is cleared and the controller is not called.
            if (justAck.size() <= 0){
            	getTable().clearSelection();
                return;
            }

            selection = new int[justAck.size()];
            for (int i = 0; i < justAck.size(); i++) {
                selection[i] = justAck.get(i).intValue();
            }

            controller.ackEvent(selection);
            // Clearing the selection fires the selection listener, which disables ack and discard
            // until a new selection is made.
            getTable().clearSelection();
        }
    }

    private class IconClickListener extends MouseAdapter {
        /**
         * A double click in column 0 reaches the controller with the click's x offset inside that
         * column, found by subtracting the widths of the columns to its left. For column 0 the
         * loop adds nothing, so a click at x = 37 passes 37.
         */
        public void mouseClicked(MouseEvent e) {
            int col = getTable().columnAtPoint(e.getPoint());
            // Only handle double clicks on the icon column
            if (col == 0 && e.getClickCount() == 2) {
                int row = getTable().rowAtPoint(e.getPoint());
                // adjust x coordinate for column offsets
                // assume the table is using AUTO_RESIZE_OFF
                int adjustedX = 0;
                for (int i = 0; i < col; i++) {
                    adjustedX += getTable().getColumnModel().getColumn(i).getWidth();
                }
                adjustedX = e.getPoint().x - adjustedX;
                controller.processIconClick(row, adjustedX);
            }
        }
    }

    private class UpdateViewTableChangeListener implements TableModelListener {
        /**
         * Ensures the one-time column fit happens only when the first non-empty model change
         * arrives; later changes keep whatever widths the user has set.
         */
        private boolean needsSized = true;

        public void tableChanged(TableModelEvent e) {
            if (needsSized && getTable().getModel().getRowCount() > 0) {
                TableUtilities.sizeToFitTableColumn(getTable(), true);
                // The fit would size the icon column to its content, so its preferred width is put
                // back to ICON_COLUMN_WIDTH.
                getTable().getColumnModel().getColumn(0).setPreferredWidth(ICON_COLUMN_WIDTH);
                needsSized = false;
            }
            // On the isMMSSupported path the counts go to the filter view and pagination, because
            // the header count labels are not part of that layout.
            if (isMMSSupported)
                updateFilterTableChanges();
            else {
                updateEventCountLabels();
            }
            updateCopyButton();
            // No events while loading shows the loading card, no events otherwise shows the empty
            // card, and available events show the data card. The card is switched only when it
            // differs from CUR_PANEL.
            if (!controller.isEventsAvailable() && controller.isMessagesLoading()) {
                if (CUR_PANEL != LOAD_PANEL) {
                    centerCardLayout.show(centerPanel, LOAD_PANEL);
                    CUR_PANEL = LOAD_PANEL;
                }
            } else if (!controller.isEventsAvailable()) {
                if (CUR_PANEL != EMPTY_PANEL) {
                    centerCardLayout.show(centerPanel, EMPTY_PANEL);
                    CUR_PANEL = EMPTY_PANEL;
                }
            } else if (controller.isEventsAvailable()) {
                if (CUR_PANEL != DATA_PANEL) {
                    centerCardLayout.show(centerPanel, DATA_PANEL);
                    CUR_PANEL = DATA_PANEL;
                }
            }

            // Revalidates and repaints so that a card switch or label change becomes visible
            // immediately.
            EventViewer.this.revalidate();
            EventViewer.this.repaint();
        }

        /**
         * The button, and through it copying, is enabled only while the model has at least one
         * row.
         */
        public void updateCopyButton() {
            if (getTable().getModel().getRowCount() > 0) {
                copyToClipBoardButton.setEnabled(true);
            } else {
                copyToClipBoardButton.setEnabled(false);
            }
        }
    }

    /**
     * Starts disabled; the table listener enables its button once rows exist.
     */
    private class CopyAction extends AbstractAction {
        public CopyAction() {
            putValue(Action.NAME, LangStringResources.getString("common.copy"));
            putValue(Action.SHORT_DESCRIPTION, LangStringResources.getString("common.copytoclipboard"));
            this.setEnabled(false);
        }

        public void actionPerformed(ActionEvent e) {
            EventViewer.this.copy();
        }
    }

   //**************** Action Class end  **********************************************************
}
