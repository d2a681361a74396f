package com.rennovio.metasys.ui.component.extensionviewer;

import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.reference.FullyQualifiedReferenceFormatException;
import com.rennovio.framework.command.ViewSourceContainer;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEValidationCanceledException;
import com.rennovio.framework.ui.component.GenericObjectView;
import com.rennovio.framework.ui.component.ObjectInstanceWrapper;
import com.rennovio.framework.ui.component.PrintableComponent;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.Viewer;
import com.rennovio.framework.ui.component.Visitable;
import com.rennovio.framework.ui.component.event.DisplayPanelUpdateDropListenerEvent;
import com.rennovio.framework.ui.component.event.GOVGetViewEvent;
import com.rennovio.framework.ui.component.event.RequestPopupMenuEvent;
import com.rennovio.framework.ui.component.event.SetSelectionEvent;
import com.rennovio.framework.ui.component.event.ViewExtensionCreateView;
import com.rennovio.framework.ui.component.eventlistener.GOVGetViewListener;
import com.rennovio.framework.ui.component.list.DefaultToolTipDataObject;
import com.rennovio.framework.ui.component.list.DefaultToolTipListCellRenderer;
import com.rennovio.framework.ui.component.viewer.DefaultViewerDataModel;
import com.rennovio.framework.ui.component.viewer.ViewerDataModel;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.SupervisoryDeviceClassIdCache;
import com.rennovio.metasys.command.remote.ItemCreationWS;
import com.rennovio.metasys.ui.component.preferences.UserPreferenceManager;
import com.rennovio.metasys.ui.component.trendviewer.TrendViewer;
import com.rennovio.metasys.ui.component.trendviewer.definition.DefinitionView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputAdapter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Common base for Metasys extension viewers. Extending this class and
 * implementing the abstract methods gives a viewer with a list of extension
 * views, New/Delete buttons and a panel showing the selected view.
 * 
 */
public abstract class AbstractExtensionViewer extends AbstractExtensionView implements Viewer, ExtensionManager {
    /** Required Log4j logger */
    private static final Logger logger = LogManager.getLogger(AbstractExtensionViewer.class);

    // Reference of the source, used to determine if the source is an ODS
    private final String reference;

    /**
     * A GOVView classes listener for what happens when the view are changed.
     */
    protected final GOVGetViewListener GOVVIEW_LISTENER = new UpdateListListener();

    /**
     * Model holding the views of this viewer
     */
    private ViewerDataModel viewerModel = new DefaultViewerDataModel();

    /**
     * Currently selected View (if any)
     */
    private View selectedView = null;

    /**
     * The visible view mode flag will be updated when the user applies date
     * range in advanced view mode, however it would reset the view mode to
     * simple view every time. So the view mode flag will be tracked and sync up
     * whenever a GOV is generated
     */
    private boolean isAdvanced = UserPreferenceManager.getInstance().getDefaultToAdvancedView();

    /**
     * The Northern part of the viewer window
     */
    protected JPanel northPanel;

    /**
     * Component layout
     */
    GridBagLayout northPanelGridBag = null;

    /**
     * The Southern panel of the window (holds the view specific panels)
     */
    private JPanel southPanel;

    /**
     * To Delete or to create, that is the question.
     */
    private JButton newButton, deleteButton;

    /**
     * List of the viewer from the model
     */
    protected DefaultListModel listModel = new DefaultListModel();

    /**
     * used for listening to the model that these views are based on
     */
    private ModelListener modelListener = new ModelListener();

    /**
     * The configuration registration flag.
     */
    private boolean isRegistered = false;

    /**
     * Listener for selection change.
     */
    private SelectionListener selectionListener = new SelectionListener();

    /**
     * Panel used to hold the individual list selections.
     */
    private JPanel childPanel = new JPanel();

    /**
     * The list to hold viewable objects.
     */
    private JList viewNamesList = null;

    /**
     * Current locked state of this view.
     */
    private boolean locked;

    /**
     * Currently selected index
     */
    private int currentSelectedIndex = -1;

    /**
     * This is the limit on new button disablement
     */
    private int viewListLimit = -1;

    /**
     * The viewID of this panel
     */
    private int viewID = -1;
    
    protected AbstractExtensionViewer() {
        // Builds an unnamed viewer with viewer type 0, selection disabled, no title, category 5
        // and no view limit (viewListLimit stays -1).
        this("", 0, false, "", 5);
    }

    /**
     * @param reference
     *            FQR of this view
     * @param viewerType
     *            the viewer type of this view
     * @param selectionEnabled
     *            state of selection
     * @param title
     *            the title of this view
     * @param category
     *            the category that this view belongs to
     * @param limit
     *            limit on the number of views
     */
    protected AbstractExtensionViewer(final String reference, final int viewerType, final boolean selectionEnabled,
            final String title, final int category, final int limit) {
        // Delegates all UI building to the five-argument constructor, then records the limit. The
        // limit is applied only when viewListLimitCheck runs, so the New button is not limited
        // until the first show, add or delete.
        this(reference, viewerType, selectionEnabled, title, category);
        viewID = viewerType;
        setViewListLimit(limit);
    }

    /**
     * @param reference
     *            FQR of this view
     * @param viewerType
     *            the viewer type of this view
     * @param selectionEnabled
     *            state of selection
     * @param title
     *            the title of this view
     * @param category
     *            the category that this view belongs to
     */
    protected AbstractExtensionViewer(final String reference, final int viewerType, final boolean selectionEnabled,
            final String title, final int category) {
        // The reference is kept here as well as passed up, because createNewButton reads it during
        // this constructor to decide whether the device is an ODS.
        super(reference, viewerType, selectionEnabled, title, category);
        this.reference = reference;
        setLayout(new BorderLayout());

        northPanelGridBag = new GridBagLayout();
        northPanel = new JPanel(northPanelGridBag);
        southPanel = new JPanel(new BorderLayout());

        // attach to me for interesting header things
        viewerModel.addChangeListener(modelListener);

        // viewID must be set before createNewButton runs, because the New button's setEnabled
        // override reads it on its very first call.
        viewID = viewerType;

        // Both buttons must exist before checkNewDeleteButtonSecurity at the end of the
        // constructor, which disables them.
        newButton = createNewButton();
        deleteButton = createDeleteButton();

        final JLabel label = new JLabel(LangStringResources.getString("extensionview.label"));

        // The list shares listModel, so ModelListener's rebuild of listModel is what changes the
        // visible entries.
        viewNamesList = new JList(listModel);
        // Single selection lets setSelectedItem, deleteView and the print header each work from
        // one selected index.
        viewNamesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane scrollPane = new JScrollPane(viewNamesList);
        viewNamesList.setBorder(UIManager.getBorder("TextField.border"));
        viewNamesList.setAutoscrolls(true);
        viewNamesList.addListSelectionListener(selectionListener);
        // A visible row count above zero is what prepareForShow checks before selecting the first
        // entry, so with 2 the first entry is always selected on show.
        viewNamesList.setVisibleRowCount(2);

        viewNamesList.setCellRenderer(new DefaultToolTipListCellRenderer());

        final GridBagConstraints myGridbag = new GridBagConstraints();

        // Add highlighted labels///////////////////////////////////////////////////////////
        myGridbag.insets = new Insets(1, 1, 1, 1);
        // North panel grid: the label spans columns 0 to 1 in row 0, the list sits in column 0 of
        // row 1, the buttons in column 1 of row 1, and childPanel fills column 2 across rows 0 to
        // 1.
        myGridbag.gridx = 0;
        myGridbag.gridy = 0;
        myGridbag.gridheight = 1;
        myGridbag.gridwidth = 2;
        myGridbag.anchor = GridBagConstraints.WEST;
        myGridbag.fill = GridBagConstraints.BOTH;
        northPanel.add(label, myGridbag);

        // Add  List Area///////////////////////////////////////////////////////////
        myGridbag.gridx = 0;
        myGridbag.gridy = 1;
        myGridbag.gridheight = 1;
        myGridbag.gridwidth = 1;
        myGridbag.weightx = 1.0;
        myGridbag.anchor = GridBagConstraints.WEST;
        myGridbag.fill = GridBagConstraints.BOTH;
        northPanel.add(scrollPane, myGridbag);

        // Add My special New and Del buttons///////////////////////////////////////////////////////////
        final JPanel buttons = new JPanel(new BorderLayout());
        buttons.add(newButton, BorderLayout.NORTH);
        buttons.add(deleteButton, BorderLayout.SOUTH);
        myGridbag.gridx = 1;
        myGridbag.gridy = 1;
        // A gridheight of 0 is GridBagConstraints.RELATIVE, so the buttons span down to the
        // next-to-last row.
        myGridbag.gridheight = 0;
        myGridbag.gridwidth = 1;
        myGridbag.weightx = 0;
        myGridbag.weighty = 0;
        myGridbag.anchor = GridBagConstraints.CENTER;
        myGridbag.fill = GridBagConstraints.NONE;
        northPanel.add(buttons, myGridbag);

        // Add childPanel  ///////////////////////////////////////////////////////////
        myGridbag.gridx = 2;
        myGridbag.gridy = 0;
        myGridbag.gridheight = 2;
        myGridbag.gridwidth = GridBagConstraints.REMAINDER;
        myGridbag.weightx = 1.0;
        myGridbag.anchor = GridBagConstraints.NORTHEAST;
        myGridbag.fill = GridBagConstraints.BOTH;
        northPanel.add(childPanel, myGridbag);

        add(northPanel, BorderLayout.NORTH);
        add(southPanel, BorderLayout.CENTER);

        // This runs after the buttons are built, so users without permission 70026 for this
        // category, or any UI-lite session, start with both buttons disabled.
        checkNewDeleteButtonSecurity();
    }

    /**
     * Create a delete button.
     * 
     * @return A delete button.
     */
    protected JButton createDeleteButton() {
        JButton button = new JButton(LangStringResources.getString("extensionview.button.delete"));
        button.addActionListener(new DeleteButtonListener());
        return button;
    }

    /**
     * Returns true only when the FQR parses and its device's class id is 769. An unparseable
     * reference is logged and treated as not an ODS.
     */
    public boolean isDeviceODS(String reference) {
        try {
            FullyQualifiedReference fqr = FullyQualifiedReference.parse(reference);
            // 769 is the class id of an ODS device
            return SupervisoryDeviceClassIdCache.getInstance().lookUpClassId(fqr.getDeviceReference()) 
                    == 769;
        } catch (FullyQualifiedReferenceFormatException e) {
            logger.error("Could not parse FQR for reference.");
        }
        return false;
    }

    /**
     * Creates and populates the New button.
     *
     * @return  the New button
     */
    protected JButton createNewButton() {
        // This is computed once when the button is built; the device type is not checked again
        // later.
        final boolean alwaysDisabled = isDeviceODS(reference);

        JButton button = new JButton(LangStringResources.getString("extensionview.button.new")) {
            // Every enable request goes through this override, including those from
            // viewListLimitCheck and edit mode. On an ODS, all views except 31, 29 and 90 keep the
            // button disabled whatever is asked.
            public void setEnabled(boolean enabled) {
                // on an ODS only views 31, 29 and 90 may still create new items
                if (alwaysDisabled
                        && (viewID != 31 && viewID != 29
                        && viewID != 90)) {
                    super.setEnabled(false);
                } else {
                    super.setEnabled(enabled);
                }
            }
        };
        // This call passes through the override above, so on an ODS with another view id the
        // button starts disabled.
        button.setEnabled(true);
        button.addActionListener(new NewButtonListener());
        return button;
    }

    /**
     * Get a reference to the current list of objects.
     * 
     * @return current list reference
     */
    JList getViewNamesList() {
        return viewNamesList;
    }

    /**
     * Clear the southern most panel where individual items get displayed.
     */
    protected void clearSouthPanel() {
        southPanel.removeAll();
        southPanel.revalidate();
        southPanel.repaint();
    }

    /**
     * Check to see if the current user is allowed to create or delete the
     * objects. Called only on construction.
     */
    private void checkNewDeleteButtonSecurity() {
        // The same rule is used by setNewDeleteButtonsEnabled: both buttons need a non-UI-lite
        // service mode and permission 70026 for this viewer's category.
        if (mayCreateAndDelete()) {
            // Leave them alone. Allowed to create and delete.
        } else {
            // Disable this button.
            newButton.setEnabled(false);
            deleteButton.setEnabled(false);
        }
    }

    /**
     * The rule for the new and delete buttons: a non-UI-lite service mode and permission 70026
     * for this viewer's category.
     */
    private boolean mayCreateAndDelete() {
        return !MetasysProperties.serviceModeIsUILite()
                && MetasysProperties.userAuthorizationRecord.getPermissionForAction(getCategory(),
                        70026);
    }

    /**
     * Set the new/delete buttons if the securty will allow.
     * 
     * @param b
     *            truth of enablement
     */
    private void setNewDeleteButtonsEnabled(boolean b) {
        // When permission is missing this does nothing, so buttons disabled at construction are
        // never re-enabled here.
        if (mayCreateAndDelete()) {
            newButton.setEnabled(b);
            deleteButton.setEnabled(b);
        }
    }

    /***************************************************************************
     * Sets the selected index of the list box, and performs appropriate
     * validation.
     **************************************************************************/
    protected void setSelectedItem(int newSelectedIndex) {

        // check for navigation disable state
        if (!getViewNamesList().isEnabled()) {
            // reset the selection and return
            getViewNamesList().setSelectedIndex(currentSelectedIndex);
            return;
        }

        // -1 means the selection was cleared, for example while listModel is rebuilt. The current
        // view is kept.
        if (newSelectedIndex < 0) {
            return;
        }

        try {
            View newView = viewerModel.getViewAt(newSelectedIndex);

            // Reselecting the view already shown does nothing, so it is not rebuilt or its events
            // re-fired.
            if (this.selectedView != null && this.selectedView.equals(newView)) {
                // don't change anything!
                return;
            }
            setActiveView(newView);
            if (newView != null) {
                // register for drop events
                fireComponentChangedEvent(new DisplayPanelUpdateDropListenerEvent(new ViewSourceContainer(this)));

            }
            // update selections
            fireComponentChangedEvent(new SetSelectionEvent(new ObjectInstanceWrapper(this)));

            // scroll the list to stay display the selection
            if(logger.isDebugEnabled()){
                logger.debug("Selection changed index: " + getViewNamesList().getSelectedIndex() + " changing to: "
                        + this.getSelectedView());
            }
            getViewNamesList().ensureIndexIsVisible(newSelectedIndex);
            // This is recorded only after a successful switch, so the edit-mode branch above
            // always falls back to the last view actually shown.
            currentSelectedIndex = newSelectedIndex;

        } catch (Exception e) {
            logger.error("Error setting trend selection", e); //$NON-NLS-1$
            return;
        }

    }

    /**
     * Update the display area for the active view.
     *
     * @param newView
     *            The selected view.
     */
    protected void setActiveView(View newView) {
        this.selectedView = newView;

        // getGOV reads the new selectedView, so the field must be set first. The stored isAdvanced
        // mode is pushed into the newly shown GOV.
        GenericObjectView gov = getGOV();
        if (gov != null) {
            gov.setAdvancedViewSelected(this.isAdvanced);
        }
        // A null view shows an empty panel rather than leaving the old view's contents.
        setSouthPanelContents(newView == null ? new JPanel() : newView.getContainer());
        if (logger.isDebugEnabled()) {
            logger.debug("ExtensionViewer.setActiveView() called: " + newView);
        }
    }

    /**
     * Set the bottom most panel contents.
     * 
     * @param contentPane
     *            panel container to set.
     */
    protected void setSouthPanelContents(Container contentPane) {
        southPanel.removeAll();
        southPanel.add(contentPane, BorderLayout.CENTER);
        southPanel.revalidate();
        southPanel.repaint();
    }

    /**
     * Get a reference to the childPanel
     * 
     * @return panel
     */
    protected JPanel getContentPanel() {
        return childPanel;
    }

    /**
     * Get the header information for printing for this view. This view prints
     * the selected extension.
     * 
     * @return the header names
     */
    protected Vector<String> getPrintedHeaderNames() {
        Vector<String> names = new Vector<String>();
        if (null != getViewNamesList()) {
            names.add(LangStringResources.getString("printing.selectedExtension") + "  ");
        }
        return names;
    }

    /**
     * Get the header information for printing for this view. This view prints
     * the selected extension.
     * 
     * @return the header values.
     */
    protected Vector<String> getPrintedHeaderValues() {
        Vector<String> values = new Vector<String>();
        if (null != getViewNamesList()) {
            // An empty value is printed when nothing is selected.
            Object selected = getViewNamesList().getSelectedValue();
            values.add(selected != null ? selected.toString() : "");
        }
        return values;
    }

    /**
     * Retrieves the selected GOV from the currently selected view.
     *
     * @return the model of GOV object if there are any. null if there are no
     *         gov model available.
     */
    public GenericObjectView getGOV() {
        GenericObjectView gov = null;
        if (selectedView != null) {
            // A trend viewer holds its GOV inside its definition sub-view; any other container
            // type yields null.
            if (selectedView.getContainer() instanceof GenericObjectView) {
                gov = (GenericObjectView) selectedView.getContainer();
            } else if (selectedView.getContainer() instanceof TrendViewer) {
                DefinitionView defView = (DefinitionView) ((TrendViewer) selectedView.getContainer())
                        .getSubViewByName(TrendViewer.getViewLabelDefinition());
                gov = defView.getGOV();
            }
        }
        if (gov != null) {
            // The listener is added on every call. Whether repeat additions are ignored depends on
            // the GOV.
            gov.addGOVGetViewListener(GOVVIEW_LISTENER);
        }
        return gov;
    }

    /**
     * Refresh the view.
     */
    public void refresh() {
        GenericObjectView gov = null;
        boolean isGOVAdvancedView = false;

        // For trend viewers the advanced flag is read before refresh and set again afterwards on
        // the GOV found after the refresh, since the refresh can reset it to simple mode.
        if (selectedView != null && selectedView instanceof TrendViewer) {
            gov = getGOV();
            if (gov != null) {
                isGOVAdvancedView = gov.getModel().isShowAdvanced();
            }

            selectedView.refresh();

            if (isGOVAdvancedView) {
                gov = getGOV();
                if (gov != null) {
                    gov.setAdvancedViewSelected(isGOVAdvancedView);
                }
            }
        } else {
            gov = getGOV();
            if (gov != null) {
                gov.refresh();
            }
        }
    }

    /**
     * This is called when a view is about to be displayed on the screen.
     */
    public synchronized void prepareForShow() {

        // The mouse listener is attached only once, however many times the view is shown.
        if (!isRegistered) {
            isRegistered = true;
            getViewNamesList().addMouseListener(createListMouseListener());
        }

        super.prepareForShow();

        /*
         * Select the first element in the list, if non-empty.
         */
        if (getViewNamesList() != null && getViewNamesList().getVisibleRowCount() > 0) {
            // Setting index 0 on an empty list selects nothing.
            getViewNamesList().setSelectedIndex(0);
        }

        // Focus is requested on the next event-queue turn, after the show has finished.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                getViewNamesList().grabFocus();
            }
        });

        // afterShowCheck
        viewListLimitCheck();
    }

    /**
     * Create a mouse listener for the list of objects.
     * 
     * @return the listener
     */
    private MouseListener createListMouseListener() {
        return new MouseInputAdapter() {
            /**
             * When a mouse button is released, if the event is a popup trigger,
             * display the popup menu.
             * 
             * @param e
             *            detail about the event that has occurred
             */
            public void mouseReleased(MouseEvent e) {
                this.handlePopupMenu(e);
            }

            /**
             * When a mouse button is pressed, change the selected view to the
             * one under the mouse before bringing up the menu if the event is a
             * popup trigger.
             * 
             * @param e
             *            detail about the event that has occurred
             */
            public void mousePressed(MouseEvent e) {
                // This claims the selection before the row under the mouse is selected, so the
                // popup applies to this viewer.
                fireComponentChangedEvent(new SetSelectionEvent(new ObjectInstanceWrapper(
                        AbstractExtensionViewer.this)));

                /*
                 * If the source is a list, select the entry under the mouse
                 * unless it is already selected.
                 */
                Object src = e.getSource();
                if (src instanceof JList) {
                    JList list = (JList) (src);
                    // locationToIndex returns the nearest row even below the last entry, or -1
                    // when the list is empty.
                    int listIndex = list.locationToIndex(e.getPoint());
                    if (listIndex != list.getSelectedIndex()) {
                        list.setSelectedIndex(listIndex);
                    }
                }

                this.handlePopupMenu(e);
            }

            /**
             * Check to see if the event is a popup trigger, and if so, display
             * the popup.
             * 
             * @param e
             *            detail about the event that has occurred
             */
            protected void handlePopupMenu(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    fireComponentChangedEvent(new RequestPopupMenuEvent(new ObjectInstanceWrapper(e)));
                }
            }
        };
    }

    /**
     * Delete the first view whose reference equals the given FQR (ignoring
     * case) or starts with the FQR followed by a dot.
     * 
     * @param deleteThis
     *            the FQR of the view to delete; if null nothing is deleted
     */
    @SuppressWarnings("rawtypes")
    public void deleteView(String deleteThis) {

        if (deleteThis != null) {

            // The trailing dot makes child references match, so "a.b" matches "a.b.c" but not
            // "a.bc".
            final String fqrOnly = deleteThis + ".";

            final View[] allViews = getViews();
            // find the view
            for (int ii = 0; ii < allViews.length; ii++) {
                View aView = allViews[ii];
                if (aView instanceof AbstractExtensionView) {
                    final AbstractExtensionView aeView = (AbstractExtensionView) aView;
                    final String viewFqr = aeView.getReference();
                    // The equality test ignores case but the child-prefix test does not. Only the
                    // first match is removed.
                    if (viewFqr.equalsIgnoreCase(deleteThis) || viewFqr.startsWith(fqrOnly)) {
                        viewerModel.removeView(aeView);
                        // ii is the removed view's old index, which now points to the view that
                        // followed it.
                        updateViewListSelection(aeView, ii);
                        logger.debug("Deleting: " + aeView.getReference()); //$NON-NLS-1$
                        break;
                    }
                } else {
                    logger.error("This might be impossible to delete as such!"); //$NON-NLS-1$
                }

            }

        }
        // The limit is re-checked even when the argument is null.
        viewListLimitCheck();
    }

    /**
     * This should be called once a view has been removed from the model. it
     * selects the next view or the previous view if need be.
     * 
     * @param aeView
     *            the have already removed view
     * @param index
     *            the index of the removed item.
     */
    protected void updateViewListSelection(View aeView, int index) {

        // selectedView is cleared first so the removed view is not treated as still shown, and the
        // next selection always switches views.
        selectedView = null;
        aeView.prepareForHide();
        aeView.prepareForDelete();

        // Example: removing index 2 of 3 leaves 2 views, so the new last one at index 1 is
        // selected. Removing the only view clears the display.
        if (index < viewerModel.getViewCount()) {
            getViewNamesList().setSelectedIndex(index);
        } else if (viewerModel.getViewCount() == 0) {
            clearSouthPanel();
        } else {
            getViewNamesList().setSelectedIndex(viewerModel.getViewCount() - 1);
        }
        viewListLimitCheck();
    }

    /**
     * Add a new view to this viewer (also selects the new view so it is
     * displayed in the viewer.)
     * 
     * @param view
     *            view to be added to the view list
     */
    public void AddView(View view) {
        viewerModel.addView(view);
        // The new view is last in the model, so selecting count minus one displays it.
        getViewNamesList().setSelectedIndex(this.getViewCount() - 1);
        viewListLimitCheck();
    }

    /**
     * Tells inner panels possibly needing cleanup to cleanup.
     */
    public boolean prepareForDelete() {
        // Trigger all viewers update
        View[] views = getViews();
        // Stops at the first view that refuses; earlier views have already been prepared and
        // cleanUp does not run.
        for (int i = 0; i < views.length; i++)
            if (views[i].prepareForDelete() == false)
                return false;

        // If everything is good, do a cleanup
        cleanUp();
        return true;
    }

    /**
     * Checks to see if we can have any more views in a fresh list... i.e. we
     * have a limit of 1 object that we can have listed so the new button
     * disables itself.
     */
    private void viewListLimitCheck() {
        // -1 means no limit. viewerModel is null after cleanUp.
        if ((viewListLimit != -1) && (viewerModel != null)) { // only if we have
                                                              // a limit
            if (viewerModel.getViewCount() >= viewListLimit) {
                newButton.setEnabled(false);
            } else {
                newButton.setEnabled(getViewNamesList().isEnabled() && mayCreateAndDelete());
            }
        }
    }

    @Override
    public void cleanUp() {
        // After this most fields are null, so almost every other method of this viewer throws if
        // called later.
        viewerModel = null;
        selectedView = null;

        newButton = null;
        deleteButton = null;

        if (this.southPanel != null) {
            this.southPanel.setLayout(null);
            this.southPanel.removeAll();
            this.southPanel = null;
        }

        northPanelGridBag = null;

        if (this.northPanel != null) {
            this.northPanel.setLayout(null);
            this.northPanel.removeAll();
            this.northPanel = null;
        }

        listModel = null;
        modelListener = null;
        selectionListener = null;

        if (childPanel != null) {
            childPanel.removeAll();
            childPanel = null;
        }

        viewNamesList = null;
        this.setLayout(null); // remove the layout manager if one is set
        this.removeAll(); // remove any lingering panels and such.
    }

    /**
     * Handles the deletion from the list of the specified index. Asks the
     * operator for confirmation before deleting.
     */
    protected void handleDeleteAction() {
        Object selected = getViewNamesList().getSelectedValue();
        if (selected instanceof DataObject) {
            // The tooltip text holds the view's reference, which is used as the FQR to delete.
            DataObject dObj = DataObject.class.cast(selected);
            String fqr = dObj.getToolTipText();
            if (JOptionPane.showConfirmDialog(this, LangStringResources.getString("viewer.query.delete"),
                    createDisplayTitle(dObj, fqr), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                // this will need it's fqr to delete the thing
                try {
                    // Delete the item itself, not only its view.
                    ItemCreationWS.deleteItem(fqr);

                    deleteView(fqr);

                } catch (RemoteException re) {
                    logger.error("Could not delete " + fqr, re);
                } catch (MVEValidationCanceledException e) {
                    //did not delete 
                }

            }
        }
    }

    /**
     * Create the title of the delete confirmation dialog.
     * 
     * @param dObj
     *            the data object to get extract the title, object name from
     * @param fqr
     *            the toolip text
     * @return the dialog title
     */
    private String createDisplayTitle(DataObject dObj, String fqr) {
        StringBuilder bldr = new StringBuilder();
        bldr.append(LangStringResources.getString("viewer.dialog.delete.title"));
        bldr.append("-");
        // Example title: "<title>-Name (fqr) ".
        bldr.append(dObj.toString());
        bldr.append(" (");
        bldr.append(fqr);
        bldr.append(") ");
        return bldr.toString();
    }

    /**
     * Fires the event to create a new view.
     */
    public void handleNewAction() {
        final ExtensionViewId extId = getExtensionViewId();
        // The viewer attaches itself so the created view can be added back through this
        // ExtensionManager.
        extId.setParentViewer(this);
        fireComponentChangedEvent(new ViewExtensionCreateView(extId));
    }

    /**
     * Factory for creating widget specific views for this widget.
     * 
     * @param s
     *            reference of the view
     * @param type
     *            Type of view to instantiate.
     * @param inst
     *            Instance referenced by this view.
     * @param groupVis
     *            group visibility
     * @param title
     *            Title of the view.
     * @return the new view.
     */
    public abstract View createNewView(String s, String type, int inst, boolean groupVis, String title);

    @Override
    public void unselect() {
    }

    @Override
    public void parentActivated() {
        if (null != getSelectedView()) {
            getSelectedView().parentActivated();
        }
    }

    @Override
    public void parentDeactivated() {
        unselect();
        if (null != getSelectedView()) {
            getSelectedView().parentDeactivated();
        }
    }

    /**
     * Child specific details.
     * 
     * @param v
     */
    public abstract void accept(Visitable v);

    /**
     * Required for Viewer/GOEditWindow - this is the model that has the views
     * so if we load and save as a viewer that is what gets persisted.
     * 
     * @param viewerModel
     *            the model to use
     */
    public void setModel(ViewerDataModel viewerModel) {
        // The model listener is moved to the new model and the list is rebuilt from it.
        if (this.viewerModel != null) {
            this.viewerModel.removeChangeListener(modelListener);
        }
        this.viewerModel = viewerModel;
        if (viewerModel != null) {
            viewerModel.addChangeListener(modelListener);
            modelListener.stateChanged(new ChangeEvent(viewerModel));
        }
    }

    /**
     * Required for Viewer/GOEditWindow - alters the selected view and disables
     * the views list and the New/Delete buttons while editing.
     * 
     * @param b
     *            the true/false state of editableness
     */
    public void setEditMode(boolean b) {
        if (null != getSelectedView()) {
            getSelectedView().setEditMode(b);
        }
        // disable the views list while in edit mode.
        getViewNamesList().setEnabled(!b);
        // don't want to edit gadgets id we are busy with "other stuff"
        setNewDeleteButtonsEnabled(!b);
        // This runs after the buttons are re-enabled, so leaving edit mode still respects the view
        // limit.
        viewListLimitCheck();

    }

    /**
     * Defines the maximum number of views allowed at a given time.
     * 
     * @param numberViews
     *            limit
     */
    public void setViewListLimit(int numberViews) {
        this.viewListLimit = numberViews;
    }

    public void setViewEditable(boolean b) {
        if (null != getSelectedView()) {
            getSelectedView().setViewEditable(b);
        }
    }

    /**
     * Required for Viewer/GOEditWindow - this the architecture global return a
     * container appropriate for the view
     * 
     * @return returns a component this makes it easy to set the window title
     */
    public Container getContainer() {
        return this;
    }

    /**
     * Required for Viewer/GOEditWindow - this the architecture local return a
     * known view behavior for all views here
     * 
     * @return returns all views, or an empty array if there is no model.
     */
    public View[] getViews() {
        // This returns an empty array after cleanUp, unlike getViewCount, which would throw.
        return viewerModel != null ? viewerModel.getViews() : (new View[0]);
    }

    /**
     * Returns the number of Views in the model.
     * 
     * @return number of views
     */
    public int getViewCount() {
        return viewerModel.getViewCount();
    }

    /**
     * Returns the view at the given index.
     * 
     * @param index
     *            The view to return
     * @return View referencedr
     */
    public View getViewAt(int index) {
        return viewerModel.getViewAt(index);
    }

    /**
     * Required for Viewer/GOEditWindow - this the architecture global, this is
     * created in the metasys UI
     * 
     * @return the model for this view
     */
    public ViewerDataModel getModel() {
        return viewerModel;
    }

    /**
     * @return true/false if we are in edit mode or not,
     */
    public boolean isInEditMode() {
        return getSelectedView() != null ? getSelectedView().isInEditMode() : (false);
    }

    /**
     * Required for Viewer/GOEditWindow - this the architecture local return a
     * known view behavior for all views here
     * 
     * @return true if the selected view is editable
     */
    public boolean isViewEditable() {
        return getSelectedView() != null ? getSelectedView().isViewEditable() : (false);
    }

    /**
     * Required for Viewer/GOEditWindow - this the architecture local return a
     * known view behavior for all views here
     * 
     * @return returns the currently selected view.
     */
    public View getSelectedView() {
        return selectedView;
    }

    /**
     * method from PrintableComponent to return a printable component.
     */
    public Component getPrintableComponent() {
        if (getSelectedView() instanceof PrintableComponent) {
            return ((PrintableComponent) getSelectedView()).getPrintableComponent();
        }
        if(logger.isDebugEnabled()) logger.debug("AEVer getting printable component with selected view=" + getSelectedView()); //$NON-NLS-1$
        return null;
    };

    /**
     * Return a result based on the tag given. For the extension viewer, the
     * tags that can be passed are the following. "SELECTED_OBJ_REF" returns the
     * fully qualified reference of the selected item if any
     */
    public Object getSelectedData(String tag) {
        String result = null;
        // Only the "SELECTED_OBJ_REF" tag is supported; any other tag, or no selection, returns
        // null.
        if ("SELECTED_OBJ_REF".equals(tag) && getSelectedView() != null) {
            result = getSelectedView().getReference();
        }
        return result;
    }

    @Override
    public String getReference() {
        return getExtensionViewId().getViewerReference();
    }

    /**
     * Set the locked property of this page.
     * 
     * @param b
     *            set if true; unset if false
     */
    public void setLocked(boolean b) {
        locked = b;
    }

    /**
     * Get the locked property of this page.
     * 
     * @return true if locked; false otherwise
     */
    public boolean isLocked() {
        return locked;
    }

    /**
     * Override this to have your view support drag and drop processing.
     * 
     * @return true/false, false means we can't do anything with these things :)
     */
    public boolean supportsDragDrop() {
        return false;
    }

    /**
     * Listens to when a view is actually created, and the subsequent call back
     * to get the view that was actually created.
     * 
     * When the title is changed from something other than the FQR, it is held
     * in the GOV we'll use this to change the list's contents to the title
     */
    protected class UpdateListListener implements GOVGetViewListener {
        public void gOVGetView(GOVGetViewEvent ev) {
            if (viewNamesList != null) {
                // The row-1, column-2 cell of the GOV model is used as the new list text for the
                // selected entry. This assumes an entry is selected.
                GenericObjectView gov = (GenericObjectView) ev.getSource();
                // updates this trend name
                ((DataObject) viewNamesList.getSelectedValue()).setText(gov.getModel().getValueAt(1, 2).toString());
            }
        }
    }

    /**
     * The logic required to handle this listener is held almost exactly in the
     * setSelectedItem() method.
     */
    protected class SelectionListener implements ListSelectionListener {

        /**
         * Used to handle events for the selection list.
         * 
         * @param e
         *            describes the event that occurred
         */
        public void valueChanged(ListSelectionEvent e) {
            if (!e.getValueIsAdjusting()) {
                GenericObjectView gov = getGOV();
                if (gov != null) {
                    // The mode of the view being left is captured before the selection changes, so
                    // the next view opens in the same mode.
                    isAdvanced = gov.getModel().isShowAdvanced();
                }
                AbstractExtensionViewer.this.setSelectedItem(((JList) e.getSource()).getSelectedIndex());
            }
        }
    }

    /**
     * Responds to a press of the New button - this is a simple wrapper
     * around handleNewAction()
     */
    private class NewButtonListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            handleNewAction();
        }
    }

    /**
     * Responds to a press of the Delete button - this is a simple wrapper
     * around handleDeleteAction()
     */
    private class DeleteButtonListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            handleDeleteAction();
        }
    }

    /**
     * Used to listen to the model that these views are based on
     */
    private class ModelListener implements ChangeListener {
        /**
         * Called when the state of the underlying model has changed.
         * 
         * @param e
         *            event that is causing the change
         */
        public void stateChanged(ChangeEvent e) {
            // The selection listener is removed while the list is rebuilt, so clearing and
            // refilling it does not trigger view switches.
            getViewNamesList().removeListSelectionListener(selectionListener);
            ViewerDataModel model = (ViewerDataModel) e.getSource();
            View[] views = model.getViews();
            // Every entry is recreated from the model, so a title set through setText lasts only
            // until the next model change.
            listModel.removeAllElements();
            for (int listIndex = 0; listIndex < views.length; listIndex++) {
                // The tooltip holds the reference, which handleDeleteAction later uses as the FQR.
                listModel.addElement(new DataObject(views[listIndex].getTitle(), views[listIndex].getReference()));
            }
            getViewNamesList().addListSelectionListener(selectionListener);
        }
    }

    /**
     * This wraps my object so I can have a title text and tooltip text if need
     * be.
     */
    public class DataObject implements DefaultToolTipDataObject {
        private String text, toolTip;

        /**
         * Utility for display data objects in the lists/combo boxes.
         * 
         * @param text
         *            the text of the string
         * @param toolTip
         *            the text of the tooltip
         */
        public DataObject(String text, String toolTip) {
            this.text = text;
            this.toolTip = toolTip;
        }

        /**
         * Use the text object to return a string for display.
         * 
         * @return the text to display
         */
        public String toString() {
            return text;
        }

        /**
         * Gets text to show for hover over.
         * 
         * @return a text object
         */
        public String getToolTipText() {
            return toolTip; 
        }

        /**
         * Sets the text.
         * 
         * @param object
         *            item to set with
         */
        public void setText(String object) {
            text = object;
        }

        /**
         * Sets the tool tip.
         * 
         * @param object
         *            item to set with
         */
        public void setToolTip(String object) {
            toolTip = object;
        }
    }

}
