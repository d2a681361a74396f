/*
 * Hosts a list of navigation views in a Swing root pane and shows them either as tabs in a
 * JTabbedPane or as cards picked from a JComboBox. addNavViews sorts incoming views by type
 * priority and list position into navViewItems, showSelector rebuilds the chosen selector from
 * that list, selectDefaultNavView picks the first view to show, and showViewAt hides the old view,
 * shows the new one and announces the selection through the DirectableComponentHelper listeners.
 * The deferSelection flag keeps selector listeners quiet while a selector is rebuilt, and list
 * index, tab index, combo index and card name always agree. A static Swing Timer, shared by every
 * instance, repeats an unlicensed-items dialog every ten minutes once an "UnlicensedItems" view is
 * selected by default. The selected tree can also be printed page by page through PrintUtil.
 */
package com.rennovio.framework.ui.component;

import com.rennovio.framework.ui.component.event.NavFrameGetViewListEvent;
import com.rennovio.framework.ui.component.event.OpenViewerEvent;
import com.rennovio.framework.ui.component.event.RequestPopupMenuEvent;
import com.rennovio.framework.ui.component.event.SetSelectedItemEvent;
import com.rennovio.framework.ui.component.event.SetSelectionEvent;
import com.rennovio.framework.ui.component.tree.NavView;
import com.rennovio.framework.ui.component.viewer.ViewerDataModel;
import com.rennovio.framework.util.print.PrintUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.preferences.IUserPreferenceManager;
import com.rennovio.metasys.ui.component.preferences.UserPreferenceManager;
import com.rennovio.metasys.util.LicenseStatusUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeSelectionModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Root pane holding a set of navigation views, shown either as tabs or through
 * a combo box selector. By default, the first navigation view is selected.
 */
public class NavFrame extends JRootPane implements Viewer, DirectableComponent, Printable, Pageable, Activateable,
    ActivationListener
{
    private static final Logger logger = LogManager.getLogger(NavFrame.class);

    /**
     * Interval between unlicensed-item dialogs, turned into milliseconds when the timer is built:
     * 10 * 60 * 1000 = 600000 ms.
     */
    private static final int ANNOYANCE_DELAY_MINUTES = 10;

    /**
     * Rows the combo box dropdown shows before it starts scrolling.
     */
    private static final int DROPDOWN_LIST_ROW_COUNT = 23;

    /**
     * Static, so shared by every NavFrame: stopUnlicensedItemsTimer sets it to keep annoyTheUser
     * from restarting the timer, and selectDefaultNavView clears it again when it finds an
     * unlicensed-items view.
     */
    private static boolean timerFlag = false;

    /**
     * Created lazily by getUnlicensedItemsTimer; addNavViews and prepareForDelete stop and null it
     * so the next use builds a fresh timer.
     */
    private static Timer unlicensedItemsTimer;

    /**
     * Shows the unlicensed items dialog and restarts the reminder timer unless it was stopped.
     */
    private static void annoyTheUser()
    {
        // Stopping before the dialog is created means the restart below begins a full new interval
        // instead of continuing the old one.
        getUnlicensedItemsTimer().stop();
        MetasysComponentFactory.instance().createUnlicensedMessageDialog(MetasysProperties.getDevClassId(),
            LicenseStatusUtil.getLicenseStatusCode());

        // Once stopUnlicensedItemsTimer has run, the timer is left stopped here, so this dialog is
        // the last one until selectDefaultNavView resets the flag.
        if (!timerFlag)
        {
            getUnlicensedItemsTimer().restart();
        }
    }

    /**
     * synchronized so two first callers cannot each create a timer; javax.swing.Timer fires its
     * listener on the event dispatch thread, so annoyTheUser runs there.
     */
    private static synchronized Timer getUnlicensedItemsTimer()
    {
        if (null == unlicensedItemsTimer)
        {
            unlicensedItemsTimer = new Timer(ANNOYANCE_DELAY_MINUTES * 60 * 1000, new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent av)
                {
                    // Each firing shows the dialog and, through the stop/restart in annoyTheUser,
                    // schedules the next one.
                    annoyTheUser();
                }
            });
        }

        return unlicensedItemsTimer;
    }

    /**
     * Only sets the flag, so a running timer still fires once more; that firing shows the dialog
     * and then leaves the timer stopped.
     */
    public static void stopUnlicensedItemsTimer()
    {
        timerFlag = true;
    }

    /**
     * Holds the component-changed listeners; every fire/add/remove call delegates here, and
     * cleanUp nulls it, so those calls must not be made after cleanUp.
     */
    private DirectableComponentHelper componentHelper;
    /**
     * Views in display order; an index into this list is also the tab index, the combo item index
     * and the CardLayout card name, which is why getSelectedIndex can be passed straight to
     * getViewAt.
     */
    private ArrayList<NavViewItem> navViewItems;
    /**
     * True while a selector is being rebuilt, so the item and tab-change events caused by removing
     * and adding components do not call showViewAt.
     */
    private boolean deferSelection = false;
    private JComboBox<String> navViewComboBox;
    /**
     * Item last shown by showViewAt; the next showViewAt calls prepareForHide on it, and
     * selectDefaultNavView tries to reselect it after a rebuild.
     */
    private NavViewItem lastSelectedItem;
    private JTabbedPane navViewTabbedPane;
    /**
     * Cards in comboBoxViewPanel are named by their list index as a string, matching the names
     * used in showComboBoxSelector and showViewAt.
     */
    private CardLayout navViewLayout;
    private JPanel comboBoxViewPanel;
    /**
     * Set by showViewAt through setLastSelected and returned by getLastSelected.
     */
    private Selectable lastSelectable;
    private boolean locked;
    private String title = "Untitled Navigation Viewer";
    private boolean userNamesEnabled;
    /**
     * Product-version labels start on when the service mode is config.
     */
    private boolean productVersionsEnabled = MetasysProperties.serviceModeIsConfig();
    private boolean validationLabelsEnabled;

    private String printTimestamp;

    /**
     * Single parent listener, activated or deactivated before this frame in activateContainer and
     * deactivateContainer.
     */
    private ActivationListener listener;

    /**
     * Only the first accepted view reads the user-names preference; later views copy the current
     * userNamesEnabled field and also receive productVersionsEnabled, which the first view is not
     * given.
     */
    private boolean userNamesLoadedFromPreferences = false;
    /**
     * Starts as TABS and is overwritten by showComboBoxSelector and showTabsSelector;
     * getSelectedIndex, selectNavView and showViewAt branch on it.
     */
    private DisplayTypes displayType = DisplayTypes.TABS;

    /**
     * Builds both selectors up front, but nothing is added to the content pane until showSelector
     * runs from addNavViews or prepareForShow.
     */
    public NavFrame()
    {
        componentHelper = new DirectableComponentHelper();

        navViewItems = new ArrayList<NavViewItem>();

        useServiceModeBackground(this);
        useServiceModeBackground(this.getContentPane());

        /* setup the combo box display components */
        navViewComboBox = new JComboBox<String>();
        useServiceModeBackground(navViewComboBox);
        navViewComboBox.setMaximumRowCount(DROPDOWN_LIST_ROW_COUNT);
        navViewComboBox.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent ie)
            {
                if (!deferSelection)
                {
                    // Changing the selection fires DESELECTED for the old item and SELECTED for
                    // the new one; acting only on SELECTED gives one showViewAt per change.
                    if (ie.getStateChange() == ItemEvent.SELECTED)
                    {
                        showViewAt(getSelectedIndex());
                    }
                }
            }
        });

        /* setup the tabbed pane display components */
        navViewTabbedPane = new JTabbedPane() {};

        useServiceModeBackground(navViewTabbedPane);
        // The listener is on the selection model, so it also fires for programmatic
        // setSelectedIndex calls from selectNavView and showViewAt, but only when the index
        // actually changes.
        navViewTabbedPane.getModel().addChangeListener(new ChangeListener()
        {
            @Override
            public void stateChanged(ChangeEvent event)
            {
                if (!deferSelection)
                {
                    showViewAt(getSelectedIndex());

                    // Once the tab change has settled, prepare the newly shown tree view
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (navViewTabbedPane.getSelectedComponent() != null)
                            {
                                // Assumes each tab is a JScrollPane whose viewport view is a View,
                                // as built by createScrollPaneForNavViewItem.
                                View view = (View) ((JScrollPane) navViewTabbedPane.getSelectedComponent()).getViewport().getView();

                                if (view instanceof NavTreeView)
                                {
                                    view.prepareForShow();
                                }
                            }
                        }
                    });
                }
            }
        });

        navViewLayout = new CardLayout();
        comboBoxViewPanel = new JPanel(navViewLayout);
        useServiceModeBackground(comboBoxViewPanel);
    }

    @Override
    public void accept(Visitable vis)
    {
        vis.visit(this);
    }

    @Override
    public void activate()
    {
        // The selected view is cast to NavTreeView; with nothing selected getSelectedView returns
        // null and activation is skipped.
        NavTreeView navTree = (NavTreeView) getSelectedView();

        if (navTree == null)
        {
            return;
        }

        navTree.setActivated(true);
        // Subclass hook; empty in this class.
        updateNavTreeViewActions(navTree);
        navTree.requestFocus();
    }

    @Override
    public void activateContainer()
    {
        // Activate parent first, then the Navigation JRootPanel
        if (listener != null)
        {
            // Parent is activated before this frame so the tree's focus request below comes last.
            listener.activate();
        }

        activate();
    }

    /**
     * A second call logs an error but still replaces the earlier listener.
     */
    public void addActivationListener(ActivationListener listener)
    {
        if (this.listener != null)
        {
            logger.error("You should not be setting multiple listeners here");
        }

        this.listener = listener;
    }

    @Override
    public void addComponentChangedListener(ComponentChangedListener newListener)
    {
        componentHelper.addComponentChangedListener(newListener);
    }

    /**
     * This method will delete a navigation view.
     * @param newView
     */
    public void deleteNavView(NavView newView)
    {
        if (userAllowedToAccessView(newView))
        {
            if (newView instanceof NavTreeView)
            {
                navViewItems.remove(newView);
            }
        }
    }

    /**
     * This method will add a navigation view at the given position.
     * @param newView
     * @param ordinal
     */
    public void insertNavView(NavView newView, int ordinal)
    {
        // Inserts directly at ordinal without priority sorting and without rebuilding the
        // selector, so the view appears only after showSelector runs again; ordinal must be
        // between 0 and getViewCount(), or ArrayList.add throws IndexOutOfBoundsException.
        if (userAllowedToAccessView(newView))
        {
            // initialize user names toggle
            if (!userNamesLoadedFromPreferences)
            {
                newView.setUserNamesEnabled(getUserNamesEnabledFromPreferences());
                userNamesLoadedFromPreferences = true;
            }
            else
            {
                newView.setUserNamesEnabled(getUserNamesEnabled());
                newView.setProductVersionsEnabled(getProductVersionsEnabled());
            }

            newView.setValidationLabelsEnabled(getValidationLabelsEnabled());
            addMouseHandlers(newView);

            // The ordinal stored here only affects compareTo, which is not consulted for items
            // inserted this way.
            final NavViewItem navViewItem = new NavViewItem(newView, ordinal);
            navViewItems.add(ordinal, navViewItem);
        }
    }

    /**
     * Replace the set of navigation views with this list, ordered by view priority and then by list order.
     */
    public void addNavViews(ArrayList<NavView> newViews)
    {
        // Discards the shared timer before replacing the views; selectDefaultNavView starts a new
        // one if the new list holds an unlicensed-items view.
        if (null != unlicensedItemsTimer)
        {
            unlicensedItemsTimer.stop();
            unlicensedItemsTimer = null;
        }

        // A null list leaves the current views untouched, while an empty list clears them and
        // rebuilds an empty selector.
        if (newViews != null)
        {
            /* get rid of existing views */
            clearNavViews();

            // Sorted by priority plus ordinal: Standard view A (ordinal 0), UserDefined B (1) and
            // UnlicensedItems C (2) give keys 100000, 200001 and 2, so the order is C, A, B. A
            // TreeSet drops items that compare equal, and keys stay distinct while there are fewer
            // than 100000 accepted views.
            TreeSet<NavViewItem> treeSet = new TreeSet<NavViewItem>();
            int ordinal = 0;

            for (NavView view : newViews)
            {
                if (userAllowedToAccessView(view))
                {
                    // initialize user names toggle
                    if (!userNamesLoadedFromPreferences)
                    {
                        view.setUserNamesEnabled(getUserNamesEnabledFromPreferences());
                        userNamesLoadedFromPreferences = true;
                    }
                    else
                    {
                        view.setUserNamesEnabled(getUserNamesEnabled());
                        view.setProductVersionsEnabled(getProductVersionsEnabled());
                    }

                    view.setValidationLabelsEnabled(getValidationLabelsEnabled());
                    addMouseHandlers(view);

                    // use a tree set to sort the views by priority and list order
                    final NavViewItem item = new NavViewItem(view, ordinal);
                    treeSet.add(item);

                    // Incremented only for accepted views, so ordinals stay consecutive whatever
                    // userAllowedToAccessView rejects.
                    ordinal++;
                }
            }

            /* throw the navigation views into the item list */

            for (final NavViewItem navViewItem : treeSet)
            {
                navViewItems.add(navViewItem);
            }

            //Add the navigation views to the list
            showSelector(this.displayType);
        }
    }

    /**
     * Add mouse handlers for left and right mouse button clicks for navigation trees displayed either
     * in combo boxes or in tabs.
     *
     * @param view
     */
    private void addMouseHandlers(NavView view)
    {
        // Only NavTreeView instances get handlers; other NavView types get neither selection nor
        // mouse handling.
        if (view instanceof NavTreeView)
        {
            final NavTreeView navTreeView = (NavTreeView) view;
            // Discontiguous selection lets a popup keep a multi-node selection, which
            // selectAndPopup relies on.
            navTreeView.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
            navTreeView.addTreeSelectionListener(new TreeSelectionListener()
            {
                @Override
                public void valueChanged(TreeSelectionEvent tse)
                {
                    handleSelection((Selectable) tse.getSource());
                }
            });

            navTreeView.addMouseListener(new MouseInputAdapter()
            {
                @Override
                public void mouseClicked(MouseEvent me)
                {
                    // Adding the selectable for double click
                    handleSelection((Selectable) me.getSource());

                    // Open a viewer for the selected tree node on double-click
                    if (me.getClickCount() == 2)
                    {
                        // Only a click count of exactly 2 opens a viewer; a third rapid click does
                        // not open another.
                        final NavTreeView nav = (NavTreeView) me.getSource();
                        // Opens a viewer for the selected node, then starts a thread with the
                        // window that contains this frame.
                        fireComponentChangedEvent(new OpenViewerEvent(ObjectInstanceWrapper.newNavNode(nav.getSelectedNode())));
                        (new ActivateWindowThread(SwingUtilities.getWindowAncestor(NavFrame.this))).start();
                    }
                }

                @Override
                public void mousePressed(MouseEvent me)
                {
                    // The popup trigger is checked on both press and release because platforms
                    // differ on which of the two events carries it.
                    if (me.isPopupTrigger())
                    {
                        selectAndPopup(me);
                    }
                }

                @Override
                public void mouseReleased(MouseEvent me)
                {
                    if (me.isPopupTrigger())
                    {
                        selectAndPopup(me);
                    }
                }

                /**
                 * Select the node under the mouse unless it is already part of the selection,
                 * then request its context menu.
                 *
                 * @param me
                 */
                private void selectAndPopup(MouseEvent me)
                {
                    // getRowForLocation returns -1 when the pointer is not over a row, so
                    // getPathForRow gives null and the else branch runs.
                    final int row = navTreeView.getRowForLocation(me.getX(), me.getY());

                    // Clicking inside an existing selection keeps the whole selection and
                    // re-announces it, so the menu applies to all selected nodes; any other click
                    // replaces the selection with that row, which fires valueChanged.
                    if (navTreeView.getSelectionCount() != 0 &&
                        Arrays.asList(navTreeView.getSelectionPaths()).contains(navTreeView.getPathForRow(row)))
                    {
                        handleSelection(navTreeView);
                    }
                    else
                    {
                        navTreeView.setSelectionRow(row);
                    }

                    handlePopupMenu(me);
                }

                protected void handlePopupMenu(MouseEvent me)
                {
                    if (me.isPopupTrigger())
                    {
                        // Requests the menu through the listeners, then lets the tree update which
                        // menu entries are enabled.
                        fireComponentChangedEvent(new RequestPopupMenuEvent(new ObjectInstanceWrapper(me)));
                        ((NavTreeView) me.getSource()).handleMenuEnablement();
                    }
                }
            });
        }
    }

    /**
     * Calculates the number of pages needed to print the selected navigation tree.
     *
     * @param format
     * @param fontHeight
     *
     * @return the number of pages, or 0 when no view is selected
     */
    private int calculateMaxNumPages(PageFormat format, int fontHeight)
    {
        // Stays 0 when no view is selected, which makes print return NO_SUCH_PAGE for page 0.
        int maxNumPages = 0;
        NavTreeView navTree = (NavTreeView) getSelectedView();

        if (null != navTree)
        {
            maxNumPages = PrintUtil.calcNumPages(navTree, fontHeight, 17, format);
        }

        return maxNumPages;
    }

    @Override
    public void cleanUp()
    {
        if (componentHelper != null)
        {
            // Only the helper is null-checked; after this method navViewItems and the selectors
            // are null, so any further call that uses them throws, and cleanUp must be the last
            // call on the frame.
            componentHelper.cleanUp();
            componentHelper = null;
        }

        navViewItems.clear();
        navViewTabbedPane.removeAll();
        navViewComboBox.removeAll();
        lastSelectable = null;
        lastSelectedItem = null;
        comboBoxViewPanel = null;
        listener = null;
        navViewItems = null;
        navViewTabbedPane = null;
        navViewComboBox = null;

        // Removes the root pane's own children after the fields are released.
        removeAll();
    }

    /**
     * Remove all navigation views.
     */
    public void clearNavViews()
    {
        for (NavViewItem thing : navViewItems)
        {
            // Each view is prepared for deletion before removal; the return values are ignored
            // here, unlike in prepareForDelete.
            thing.getNavView().prepareForDelete();
        }

        // All three containers are emptied so the next showSelector rebuilds them from
        // navViewItems alone.
        this.comboBoxViewPanel.removeAll();
        this.navViewTabbedPane.removeAll();
        this.navViewComboBox.removeAllItems();
        this.navViewItems.clear();
    }

    private JScrollPane createScrollPaneForNavViewItem(NavViewItem navViewItem)
    {
        // Each view gets a new scroll pane on every rebuild; the tab listener's viewport
        // unwrapping depends on this wrapping.
        Component navViewComponent = navViewItem.getNavView().getComponent();
        JScrollPane scrollPane = new JScrollPane(navViewComponent);
        // Adds a 2-pixel empty margin on the left, bottom and right outside the scroll pane's
        // existing border.
        Border border = BorderFactory.createEmptyBorder(0, 2, 2, 2); //top,left,bottom,right
        scrollPane.setBorder(BorderFactory.createCompoundBorder(border, scrollPane.getBorder()));

        return scrollPane;
    }

    @Override
    public void deactivate()
    {
        NavTreeView navTree = (NavTreeView) getSelectedView();

        if (navTree == null)
        {
            return;
        }

        // Mirrors activate but does not call updateNavTreeViewActions or move focus.
        navTree.setActivated(false);
    }

    @Override
    public void deactivateContainer()
    {
        if (listener != null)
        {
            // Parent is deactivated first, the same order as activateContainer.
            listener.deactivate();
        }

        deactivate();
    }

    @Override
    public void fireComponentChangedEvent(EventObject event)
    {
        componentHelper.fireComponentChangedEvent(event);
    }

    @Override
    public int getCategory()
    {
        return 5;
    }

    @Override
    public int getClassId()
    {
        return -1;
    }

    @Override
    public Component getComponent()
    {
        return getContainer();
    }

    @Override
    public Container getContainer()
    {
        return this;
    }

    @Override
    public Viewer getCurrentViewer()
    {
        return this;
    }

    @Override
    public EventObject getEvent()
    {
        // The event wraps this frame itself as the selectable.
        return new SetSelectedItemEvent(ObjectInstanceWrapper.newSelectable(this));
    }

    @Override
    public Selectable getLastSelected()
    {
        return lastSelectable;
    }

    @Override
    public ViewerDataModel getModel()
    {
        // Always null, so callers must not expect a data model from this viewer.
        return null;
    }

    /**
     * UnlicensedItems views get 0 so they sort first, UserDefined views get 200000 so they sort
     * last, and all other types sit between at 100000; compareTo adds the ordinal to this value.
     */
    private int getNavViewPriority(NavView navView)
    {
        int priority = 100000;

        if ("UnlicensedItems".equals(navView.getViewDefinition().getType()))
        {
            priority = 0;
        }
        else if ("UserDefined".equals(navView.getViewDefinition().getType()))
        {
            priority = 200000;
        }

        return priority;
    }

    @Override
    public int getNumberOfPages()
    {
        // Page count for the Pageable interface, using PrintUtil's current page format.
        return calculateMaxNumPages(PrintUtil.getPageFormat(), 45);
    }

    @Override
    public PageFormat getPageFormat(int pageIndex)
    {
        return PrintUtil.getPageFormat();
    }

    @Override
    public Printable getPrintable(int pageIndex)
    {
        return this;
    }

    @Override
    public String getReference()
    {
        // Returns an empty string rather than null when nothing is selected.
        return (getSelectedView() != null)
               ? getSelectedView().getReference()
               : "";
    }

    @Override
    public Object getSelectedData(String key)
    {
        return (getSelectedView() != null)
               ? getSelectedView().getSelectedData(key)
               : null;
    }

    /**
     * Make sure any changes here are symmetrical in all other methods within this class that
     * modify the actual view and the method showViewAt.
     *
     * @return the selected index, or -1 when nothing is selected
     */
    private int getSelectedIndex()
    {
        // Stays -1 only when the active selector reports no selection; JTabbedPane and JComboBox
        // both return -1 when empty.
        int index = -1;

        switch (this.displayType)
        {
            case COMBOBOX:
                index = navViewComboBox.getSelectedIndex();
                break;
            case TABS:
                index = navViewTabbedPane.getSelectedIndex();
                break;
        }

        return index;
    }

    @Override
    public View getSelectedView()
    {
        View view = null;
        int index = getSelectedIndex();

        if (index != -1)
        {
            // getViewAt may prepare the view on first access.
            view = getViewAt(index);
        }

        return view;
    }

    @Override
    public String getTitle()
    {
        return this.title;
    }

    /**
     * Returns null when nothing is selected, when the selected view is not a tree, or when its
     * model is not a DefaultTreeModel.
     */
    public DefaultTreeModel getTreeModel()
    {
        View view = getSelectedView();

        if (view instanceof NavTreeView)
        {
            TreeModel model = ((NavTreeView) view).getModel();

            if (model instanceof DefaultTreeModel)
            {
                return (DefaultTreeModel) model;
            }
        }

        return null;
    }

    /**
     * Given the inputs, find the NavTreeView associated with this navigation
     * panel, then return the tree Model
     *
     * @param id
     * @param type
     * @param reference
     *
     * @return
     */
    public DefaultTreeModel getTreeModel(int id, String type, String reference)
    {
        // Looks for a tree view matching id, type and reference, treating null and "" alike: a
        // view reference "" matches a null argument, "A" matches "A", but a null view reference
        // never matches "A". Reading the views through getViews can prepare views whose model is
        // still null.
        View[] views = getViews();

        for (int x = 0; x < views.length; x++)
        {
            if (views[x] instanceof NavTreeView)
            {
                if (((NavTreeView) views[x]).getViewDefinition().getId() == id)
                {
                    String navViewType = ((NavTreeView) views[x]).getViewDefinition().getType();
                    String navViewRef = ((NavTreeView) views[x]).getViewDefinition().getReference();

                    if (navViewType.equals(type))
                    {
                        // both references empty counts as a match
                        if (((navViewRef == null) || "".equals(navViewRef)) &&
                            ((reference == null) || "".equals(reference)))
                        {
                            // Unlike the no-argument overload, the model is cast without an
                            // instanceof check.
                            return (DefaultTreeModel) ((NavTreeView) views[x]).getModel();
                        }
                        else if ((navViewRef != null) &&
                                 navViewRef.equals(reference))
                        {
                            return (DefaultTreeModel) ((NavTreeView) views[x]).getModel();
                        }
                    }
                }
            }
        }

        return null;
    }

    public boolean getUserNamesEnabled()
    {
        return userNamesEnabled;
    }

    public boolean getUserNamesEnabledFromPreferences()
    {
        // Caches the preference in userNamesEnabled, using false when no preference is stored; it
        // does not push the value to views the way setUserNamesEnabled does.
        IUserPreferenceManager instance = UserPreferenceManager.getInstance();

        if (instance.getEnableExtendedLabels() != null)
        {
            userNamesEnabled = instance.getEnableExtendedLabels();

            return userNamesEnabled;
        }
        else
        {
            userNamesEnabled = false;

            return userNamesEnabled;
        }
    }

    public void setProductVersionLabelsEnabled(boolean productVersionsEnabled)
    {
        // Stores the flag and pushes it to every tree view; getViews may prepare views that were
        // never shown.
        this.productVersionsEnabled = productVersionsEnabled;
        View[] views = getViews();

        for (int x = 0; x < views.length; x++)
        {
            if (views[x] instanceof NavTreeView)
            {
                ((NavTreeView) views[x]).setProductVersionsEnabled(productVersionsEnabled);
            }
        }
    }

    public boolean getProductVersionsEnabled()
    {
        return productVersionsEnabled;
    }

    /**
     * Toggle productVersionsEnabled.
     *
     * @return the new value
     */
    public boolean toggleProductVersionsLabelsEnabled()
    {
        // Returns the value after the toggle.
        setProductVersionLabelsEnabled(!productVersionsEnabled);

        return productVersionsEnabled;
    }

    public boolean getValidationLabelsEnabled()
    {
        return validationLabelsEnabled;
    }

    @Override
    public View getViewAt(int viewIndex)
    {
        NavView navView = null;

        // Any index outside the list, including the -1 for no selection, gives null.
        if ((viewIndex >= 0) && (viewIndex < navViewItems.size()))
        {
            navView = navViewItems.get(viewIndex).getNavView();

            // Every NavView component is cast to JTree; a view whose model is still null is
            // prepared here, so simply reading a view can trigger its loading.
            JTree navTree = (JTree) navView.getComponent();
            TreeModel treeModel = navTree.getModel();

            if (treeModel == null)
            {
                navView.prepareForShow();
            }
        }

        return (View) navView;
    }

    @Override
    public int getViewCount()
    {
        return navViewItems.size();
    }

    @Override
    public boolean getViewPermitted()
    {
        return true;
    }

    @Override
    public View[] getViews()
    {
        // Non-tree views are still included in the array; callers filter with instanceof.
        View[] views = new View[getViewCount()];

        for (int x = 0; x < getViewCount(); x++)
        {
            views[x] = getViewAt(x);
        }

        return views;
    }

    /**
     * Returns null when nothing is selected, because getViewAt(-1) gives null.
     */
    private View getVisibleView()
    {
        return getViewAt(getSelectedIndex());
    }

    /**
     * Notify the system that there is a new selectable.
     *
     * @param selectable
     */
    private void handleSelection(Selectable selectable)
    {
        // Wraps the selectable in a SetSelectionEvent that goes to every component-changed
        // listener.
        fireComponentChangedEvent(new SetSelectionEvent(new ObjectInstanceWrapper(selectable)));
    }

    @Override
    public boolean isInEditMode()
    {
        // false when no view is visible.
        View visibleView = getVisibleView();

        return (visibleView == null)
               ? false
               : visibleView.isInEditMode();
    }

    @Override
    public boolean isLocked()
    {
        return this.locked;
    }

    @Override
    public boolean isViewEditable()
    {
        View visibleView = getVisibleView();

        return (visibleView == null)
               ? false
               : visibleView.isViewEditable();
    }

    @Override
    public void parentActivated() {}

    @Override
    public void parentDeactivated() {}

    @Override
    public boolean prepareForDelete()
    {
        // Stops at the first view that refuses; the remaining views are then not asked, and the
        // timer is left running.
        for (NavViewItem navViewItem : navViewItems)
        {
            if (!navViewItem.navView.prepareForDelete())
            {
                return false;
            }
        }

        // The timer is static, so one frame's successful prepareForDelete stops the reminder for
        // all frames.
        if (null != unlicensedItemsTimer)
        {
            unlicensedItemsTimer.stop();
            unlicensedItemsTimer = null;
        }

        return true;
    }

    @Override
    public void prepareForHide()
    {
        // Hiding runs the full delete preparation, so views are told to prepare for delete and the
        // timer stops every time the frame is hidden.
        prepareForDelete();
    }

    @Override
    public void prepareForShow()
    {
        // The stored preference must be 0 (TABS) or 1 (COMBOBOX); any other value makes fromEnumId
        // return null, and switching on a null enum in showSelector throws NullPointerException.
        showSelector(DisplayTypes.fromEnumId(UserPreferenceManager.getInstance().getDefaultNavigationDisplay()));
    }

    @Override
    public int print(Graphics g, PageFormat pageFormat, int pageIndex)
        throws PrinterException
    {
        logger.debug("Printing page: " + pageIndex + " of NavFrame");

        int fontHeight = 1 * PrintUtil.getNameValuePairFontHeight(g, getFont());

        // Ends the print job once pageIndex passes the page count for this font height.
        if (pageIndex >= calculateMaxNumPages(pageFormat, fontHeight))
        {
            return NO_SUCH_PAGE;
        }
        if (g instanceof Graphics2D)
        {

            Graphics2D g2d = ((Graphics2D) g);
            NavTreeView navTree = (NavTreeView) getSelectedView();
            // Moves the origin to the printable area so drawing starts inside the page margins.
            g2d.translate(pageFormat.getImageableX(), pageFormat.getImageableY());

            // The title and timestamp are set only on page 0; later pages reuse printTimestamp, so
            // page 0 must be printed first for the timestamp to be set.
            if (pageIndex == 0)
            {
                PrintUtil.drawNameValuePair(g2d, getFont(), "View:  ", getVisibleView().getTitle());
                printTimestamp = PrintUtil.getTimestamp();
            }
            PrintUtil.setViewerType((short) 2);
            return PrintUtil.printComponent(navTree, g, pageFormat, pageIndex, printTimestamp, fontHeight);
        }

        // Non-Graphics2D contexts print nothing.
        return Printable.NO_SUCH_PAGE;
    }

    @Override
    public void refresh()
    {
        // Only asks listeners for a new view list; this frame changes nothing until addNavViews or
        // insertNavView is called.
        setViewList();
    }

    @Override
    public void removeComponentChangedListener(ComponentChangedListener newListener)
    {
        componentHelper.removeComponentChangedListener(newListener);
    }

    /**
     * Select a default navigation view.
     */
    private void selectDefaultNavView()
    {
        /* Check if any of the NavViews are unlicensed items special navigation tree */

        for (NavViewItem thing : navViewItems)
        {
            // Rules in order: an unlicensed-items view, the previously shown view, the view
            // flagged default, the profile's preferred view, then the first view; the first rule
            // that applies returns.
            if ("UnlicensedItems".equals(thing.getNavView().getViewDefinition().getType()))
            {
                // Clearing the flag cancels any earlier stopUnlicensedItemsTimer; annoyTheUser
                // shows the dialog at once and starts the ten-minute timer.
                timerFlag = false;
                annoyTheUser();
                selectNavView(thing.getNavView());

                return;
            }
        }

        /* Check if we have a last selected navigation view */

        if (lastSelectedItem != null)
        {
            // selectNavView matches by NavView identity, so the old view is reselected only if the
            // same object is in the rebuilt list; otherwise nothing is selected here, and the
            // later rules are still skipped because of the return.
            selectNavView(lastSelectedItem.getNavView());

            return;
        }

        /* Use the view flagged as default */

        for (NavViewItem thing : navViewItems)
        {
            if (thing.getNavView().getViewDefinition().getIsDefault())
            {
                selectNavView(thing.getNavView());

                return;
            }
        }

        /* Use the default navigation view from the user's profile */

        for (NavViewItem thing : navViewItems)
        {
            if (isPreferredView(thing.getNavView().getViewDefinition()))
            {
                selectNavView(thing.getNavView());

                return;
            }
        }

        /* Pick the first one in the list */

        if (getViewCount() > 0)
        {
            // After sorting, index 0 is the highest-priority view.
            selectNavView(navViewItems.get(0).getNavView());
        }
    }

    /**
     * This method will show the first view whose type matches the type of the given view.
     * @param view
     */
    public void selectSpaceView(NavView view)
    {
        // Matches by view-definition type rather than identity and takes the first match; the
        // selector is driven through showViewAt, so in combo mode the card changes while the combo
        // box text stays as it was.
        int matchIndex = -1;

        for (int x = 0; x < navViewItems.size(); x++)
        {
            if (navViewItems.get(x).getNavView().getViewDefinition().getType().equals(view.getViewDefinition().getType()))
            {
                matchIndex = x;

                break;
            }
        }

        if (matchIndex != -1)
        {
            showViewAt(matchIndex);
        }
    }

    /**
     * Programmatically select a view in the current selector causing the selected view to be shown
     *
     * @param view
     */
    private void selectNavView(NavView view)
    {
        // Matches by reference identity, not equals.
        int matchIndex = -1;

        for (int x = 0; x < navViewItems.size(); x++)
        {
            if (navViewItems.get(x).getNavView() == view)
            {
                matchIndex = x;

                break;
            }
        }

        if (matchIndex != -1)
        {
            // deferSelection is already false here, so setting the index fires the selector
            // listener, which calls showViewAt.
            switch (this.displayType)
            {
                case COMBOBOX:
                    navViewComboBox.setSelectedIndex(matchIndex);
                    break;
                case TABS:
                    navViewTabbedPane.setSelectedIndex(matchIndex);
                    break;
            }
        }

        /* the first view may already be selected without a selection event, so show it directly */

        if (matchIndex == 0)
        {
            // For a first item that was not already selected, the listener and this call both run
            // showViewAt(0).
            showViewAt(matchIndex);
        }
    }

    @Override
    public void setCategory(int newCategory) {}

    @Override
    public void setEditMode(boolean edit) {}

    @Override
    public void setLastSelected(Selectable newLastSelected)
    {
        lastSelectable = newLastSelected;
    }

    @Override
    public void setLocked(boolean locked)
    {
        this.locked = locked;
    }

    @Override
    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setUserNamesEnabled(boolean enabled)
    {
        // Stores the flag and pushes it to every tree view.
        this.userNamesEnabled = enabled;
        View[] views = getViews();

        for (int x = 0; x < views.length; x++)
        {
            if (views[x] instanceof NavTreeView)
            {
                ((NavTreeView) views[x]).setUserNamesEnabled(enabled);
            }
        }
    }

    public void setValidationLabelsEnabled(boolean enabled)
    {
        // Stores the flag and pushes it to every tree view; views added later copy it in
        // addNavViews or insertNavView.
        this.validationLabelsEnabled = enabled;
        View[] views = getViews();

        for (int x = 0; x < views.length; x++)
        {
            if (views[x] instanceof NavTreeView)
            {
                ((NavTreeView) views[x]).setValidationLabelsEnabled(enabled);
            }
        }
    }

    @Override
    public void setViewEditable(boolean editable)
    {
        // Does nothing when no view is visible.
        View visibleView = getVisibleView();

        if (visibleView != null)
        {
            visibleView.setViewEditable(editable);
        }
    }

    /**
     * Method is used to solicit the Framework for an updated list of views.
     */
    public void setViewList()
    {
        if (logger.isDebugEnabled())
        {
            logger.debug("Get NavFrame views list");
        }

        // The event carries an empty string.
        fireComponentChangedEvent(new NavFrameGetViewListEvent(""));
    }

    @Override
    public void setViewPermitted(boolean selected) {}

    /**
     * show the selector with a JComboBox
     */
    private void showComboBoxSelector()
    {
        /* defer the listeners because adding items causes them to be invoked */

        try
        {
            // Set inside try so the finally block clears it even if building fails; the default
            // view is selected only after it is cleared, so the listeners react then.
            deferSelection = true;
            this.displayType = DisplayTypes.COMBOBOX;
            // Emptying and refilling the combo box fires item events, which deferSelection
            // suppresses.
            this.navViewComboBox.removeAllItems();

            JPanel tempPanel = new JPanel();
            useServiceModeBackground(tempPanel);
            tempPanel.setLayout(new BorderLayout());
            tempPanel.setBorder(BorderFactory.createEmptyBorder(2, 3, 0, 3));
            tempPanel.add(navViewComboBox, BorderLayout.CENTER);

            // Combo box across the top (NORTH) and the card panel filling the rest.
            JPanel myselectorPanel = new JPanel();
            myselectorPanel.setLayout(new BorderLayout());
            myselectorPanel.add(tempPanel, BorderLayout.NORTH);
            myselectorPanel.add(comboBoxViewPanel, BorderLayout.CENTER);

            for (int x = 0; x < navViewItems.size(); x++)
            {
                NavViewItem navViewItem = navViewItems.get(x);
                JScrollPane scrollPane = createScrollPaneForNavViewItem(navViewItem);
                // Adds a 2-pixel gap above each card in combo mode, on top of the margin from
                // createScrollPaneForNavViewItem.
                Border border = BorderFactory.createEmptyBorder(2, 0, 0, 0); //top,left,bottom,right
                scrollPane.setBorder(BorderFactory.createCompoundBorder(border, scrollPane.getBorder()));

                // The card name is the list index as a string, so showViewAt can show a card by
                // index.
                comboBoxViewPanel.add(scrollPane, String.valueOf(x));
                navViewComboBox.addItem(navViewItem.getNavView().getTitle());
            }

            // Replaces whatever selector was shown before.
            getContentPane().removeAll();
            getContentPane().setLayout(new BorderLayout());
            getContentPane().add(myselectorPanel, BorderLayout.CENTER);

            this.revalidate();
        }
        finally
        {
            deferSelection = false;
        }

        /* Select the default view */

        selectDefaultNavView();
    }

    /**
     * show the selector
     */
    private void showSelector(DisplayTypes type)
    {
        // A null type throws NullPointerException here, which is why prepareForShow needs a valid
        // preference.
        switch (type)
        {
            case COMBOBOX:
                showComboBoxSelector();
                break;
            case TABS:
                showTabsSelector();
                break;
        }
    }

    /**
     * show the selector using JTabs.
     */
    private void showTabsSelector()
    {
        try
        {
            deferSelection = true;
            this.displayType = DisplayTypes.TABS;
            // Emptying and refilling tabs fires selection-model events, which deferSelection
            // suppresses.
            this.navViewTabbedPane.removeAll();

            for (int x = 0; x < navViewItems.size(); x++)
            {
                NavViewItem navViewItem = navViewItems.get(x);
                JScrollPane scrollPane = createScrollPaneForNavViewItem(navViewItem);
                scrollPane.setName("ScrollPaneUnderTab");

                this.navViewTabbedPane.addTab(navViewItem.getNavView().getTitle(), scrollPane);

                // Only the first tab, and only when its view type is "Hardware", gets a bold label
                // two points larger as its tab component.
                if (x == 0)
                {
                    if ("Hardware".equals(navViewItem.getNavView().getType()))
                    {
                        JLabel hardwareLabel = new JLabel(navViewItem.getNavView().getTitle());
                        hardwareLabel.setFont(new Font(hardwareLabel.getFont().getName(), Font.BOLD,
                                                       hardwareLabel.getFont().getSize() + 2));
                        this.navViewTabbedPane.setTabComponentAt(x, hardwareLabel);
                    }
                }
            }

            // Cleared before the content pane is swapped; the finally block clears it again if
            // anything above throws.
            deferSelection = false;

            getContentPane().removeAll();
            getContentPane().setLayout(new BorderLayout());
            getContentPane().add(this.navViewTabbedPane, BorderLayout.CENTER);

            this.revalidate();
        }
        finally
        {
            deferSelection = false;
        }

        /* Select the default view */

        selectDefaultNavView();
    }

    /**
     * Show the NavView at the given index.  All necessary preparation is handled here
     *
     * @param index
     */
    private void showViewAt(int index)
    {
        // Out-of-range indexes, including -1 from an empty selector, are ignored.
        if ((index < 0) || (index >= navViewItems.size()))
        {
            return;
        }

        NavViewItem thatItem = navViewItems.get(index);

        if (lastSelectedItem
            != null)
        {
            // The previous view is hidden before the new one is shown; reselecting the same item
            // hides and then shows it again.
            lastSelectedItem.getNavView().prepareForHide();
        }

        switch (this.displayType)
        {
            case COMBOBOX:
                navViewLayout.show(comboBoxViewPanel, String.valueOf(index));
                break;
            case TABS:
                // If index differs from the current tab, setSelectedIndex fires the model
                // listener, which re-enters showViewAt for the same index before this call
                // continues.
                this.navViewTabbedPane.setSelectedIndex(index);
                break;
        }

        this.revalidate();
        this.repaint();
        // Updated before prepareForShow so the next switch hides the right item.
        lastSelectedItem = thatItem;

        lastSelectedItem.getNavView().prepareForShow();
        setLastSelected(thatItem.getNavView());
        // Records and announces the shown view as the new selection.
        handleSelection(thatItem.getNavView());
    }

    public boolean toggleUserNamesEnabled()
    {
        if (getUserNamesEnabled())
        {
            setUserNamesEnabled(false);
        }
        else
        {
            setUserNamesEnabled(true);
        }

        // Returns the value after the toggle.
        return getUserNamesEnabled();
    }

    /**
     * Toggle validationLabelsEnabled.
     *
     * @return the new value
     */
    public boolean toggleValidationLabelsEnabled()
    {
        setValidationLabelsEnabled(!validationLabelsEnabled);

        return validationLabelsEnabled;
    }

    @Override
    public void unselect()
    {
        // Disables the selected tree's UI component; a view must be selected, since a null
        // getSelectedView() would throw here.
        logger.warn("Set unselected");
        ((NavTreeView) getSelectedView()).getUIComponent().setEnabled(false);
    }

    /**
     * Override this method to narrow down the views to only those views that your
     * user is allowed to access.
     *
     * @param view
     *
     * @return
     */
    protected boolean userAllowedToAccessView(NavView view)
    {
        // Accepts every view; a subclass can filter, and the filter applies in addNavViews,
        // insertNavView and deleteNavView.
        return true;
    }

    /**
     * Whether the view is the default navigation view of the user's profile. getReference() is
     * compared without a null check, so this expects every view definition to have a non-null
     * reference.
     */
    protected boolean isPreferredView(ViewDefinition view)
    {
        return view.getReference().equals(MetasysProperties.getUser().getUserProfile().getDefaultNavigationView());
    }

    /**
     * Paint the component with the service mode background color to differentiate it from
     * other metasys panels.
     *
     * @param component
     */
    private void useServiceModeBackground(Component component)
    {
        // UIManager.getColor returns null when the key is not defined, and a null background makes
        // an AWT component use its parent's background.
        Color color = UIManager.getColor("JCI.serviceModeBackground");
        component.setBackground(color);
    }

    /**
     * Subclass hook called from activate; empty here.
     */
    protected void updateNavTreeViewActions(NavTreeView navTreeView) {}

    @Override
    public boolean supportsDragDrop()
    {
        return false;
    }

    public void updateServiceModeBackground()
    {
        // Reapplies the color to the five components built in the constructor; scroll panes and
        // the combo header panel created by the selectors are not updated.
        useServiceModeBackground(this);
        useServiceModeBackground(this.getContentPane());
        useServiceModeBackground(this.navViewComboBox);
        useServiceModeBackground(this.navViewTabbedPane);
        useServiceModeBackground(this.comboBoxViewPanel);
    }

    public NavTreeView getViewOfType(String type)
    {
        View[] views = getViews();
        for (View view : views)
        {
            // Every view is cast to NavTreeView; returns the first view whose type equals the
            // argument, or null when none does.
            NavTreeView navView = (NavTreeView) view;
            if (navView.getType().equals(type))
                return navView;
        }

        return null;
    }

    /**
     * A convenience wrapper for the NavView
     *
     */
    protected class NavViewItem implements Comparable<NavViewItem>
    {
        /**
         * Wrapper pairing a view with its position in the list it came from.
         */
        private NavView navView;
        private int ordinal;

        public NavViewItem(NavView navView, int ordinal)
        {
            this.navView = navView;
            this.ordinal = ordinal;
        }

        @Override
        public int compareTo(NavViewItem o)
        {
            // Orders by priority plus ordinal; for example, an UnlicensedItems item with ordinal 2
            // (key 2) sorts before a standard item with ordinal 0 (key 100000).
            return Integer.valueOf(getNavViewPriority(this.getNavView()) + this.getOrdinal()).compareTo(Integer
                .valueOf(getNavViewPriority(o.getNavView()) + o.getOrdinal()));
        }

        public NavView getNavView()
        {
            return navView;
        }

        public int getOrdinal()
        {
            return ordinal;
        }

        public void setNavView(NavView navView)
        {
            this.navView = navView;
        }

        public void setOrdinal(int ordinal)
        {
            this.ordinal = ordinal;
        }
    }

    public enum DisplayTypes
    {
        /**
         * TABS is 0 and COMBOBOX is 1; these ids are compared with the stored
         * default-navigation-display preference.
         */
        COMBOBOX(1), TABS(0);
        private int enumId;

        /**
          * @param id
          * @return the {@link DisplayTypes} associated with {@code id}, or null if none matches.
          */
        public static DisplayTypes fromEnumId(int id)
        {
            // Linear search over both constants; an unknown id falls through to null.
            for (DisplayTypes type : DisplayTypes.values())
            {
                if (type.getEnumId() == id)
                    return type;
            }
            return null;
        }

        private DisplayTypes(int enumId)
        {
            this.enumId = enumId;
        }

        public int getEnumId()
        {
            return enumId;
        }
    }
}
