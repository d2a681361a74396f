package com.rennovio.metasys.ui.component.globalsearch;

import com.rennovio.domain.objlist.FilterDef;
import com.rennovio.domain.objlist.GlobalSearch;
import com.rennovio.domain.objlist.ObjListParent;
import com.rennovio.domain.objlist.ObjListResults;
import com.rennovio.domain.objlist.ObjListType;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.DirectableComponentHelper;
import com.rennovio.framework.ui.component.PrintableComponent;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.Viewer;
import com.rennovio.framework.ui.component.Visitable;
import com.rennovio.framework.ui.component.list.DefaultToolTipListCellRenderer;
import com.rennovio.framework.ui.component.menu.MenuEnablementDescriptor;
import com.rennovio.framework.ui.component.searchitems.SearchResult;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.ui.component.viewer.ViewerDataModel;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.DeletedItemNotificationReceiver;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.MetasysMenuItemSpecification;
import com.rennovio.metasys.ui.component.MetasysVisitable;
import com.rennovio.metasys.ui.component.event.SetMenuEnablementEvent;
import com.rennovio.metasys.ui.wizard.JCIVertFlowPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DropMode;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * GlobalSearchViewer is for Search Location selections.
 */
public class GlobalSearchView extends PrintableComponent implements Viewer, DirectableComponent,
        DeletedItemNotificationReceiver {

    private static final int PRINT_HEADER_SPACE = 17; // In points [pts]

    private DirectableComponentHelper dcHelper = new DirectableComponentHelper();

    private GlobalSearchController searchController;

    private JList searchScopeListBox;
    private SearchScopeListModel searchScopeListModel;

    private GlobalSearchResultsView globalSearchResultsPnl;
    private JButton searchBtn = BaseComponentFactorySingleton.instance().createJciButton();
    private JButton stopSearch = BaseComponentFactorySingleton.instance().createJciButton();
    private JButton addBtn = BaseComponentFactorySingleton.instance().createJciButton();
    private JButton removeBtn = BaseComponentFactorySingleton.instance().createJciButton();

    private JLabel autoUpdateLabel = new JLabel();

    private boolean isEditMode;
    private int itemCatagory;
    private JTextField objNameTxt;
    private JComboBox objTypecmbBox;
    private JLabel statusLbl;
    private JLabel resultsCountLbl;
    private String title = LangStringResources.getString("globalsearchviewer.title");
    private boolean isIncludeSubFolder = true;
    private boolean isIncludeScopeNodes = true;

    /**
     * Instantiates a new global search viewer.
     */
    public GlobalSearchView() {

        // The controller must exist before the scope model is read from it and before initUI
        // builds widgets that call into it; reordering these lines leaves the listeners and combo
        // box without their data source.
        searchController = new GlobalSearchController(this);

        searchScopeListModel = searchController.getScopeListModel();

        // initUI assigns objNameTxt, objTypecmbBox, searchScopeListBox and the status labels, so
        // every other constructor chains to this one before touching them.
        initUI();
    }

    /**
     * Instantiates a new global search viewer.
     * @param scope {@link NavNode} : Search Scope
     */
    public GlobalSearchView(final NavNode scope) {

        this();
        // Adding a scope fires intervalAdded on the list listener, which enables the Search
        // button; without a scope the button stays disabled from initUI.
        searchScopeListModel.addScope(scope);
    }

    /**
     * Instantiates a new global search viewer.
     * @param nodeNames {@link NavNode}[] : Array of names
     */
    public GlobalSearchView(final NavNode[] nodeNames) {

        this();
        setSearchScopeElements(nodeNames);
    }

    /**
     * constructor to create GlobalSearch view from saved data.
     * @param globalSearch {@link GlobalSearch} : Search data
     */
    public GlobalSearchView(final GlobalSearch globalSearch) {

        // The chained constructor has already built the widgets, so the saved filter can be pushed
        // into the name field and type combo before the controller restores scopes and results.
        this();
        FilterDef filter = globalSearch.getTheFilter();
        objNameTxt.setText(filter.getName());
        // Selection is by value, so a saved type string that is not among the combo labels leaves
        // the current selection unchanged.
        objTypecmbBox.setSelectedItem(filter.getType());
        searchController.populateView(globalSearch);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void accept(final Visitable visitable) {
        ((MetasysVisitable) visitable).visit(this);

        // Saving a search is only offered when logged into a site or when a user view exists; the
        // descriptor is sent each time this view accepts a visitor.
        boolean enable = (FrameworkProperties.isLoggedIntoSite() || FrameworkProperties.hasUserView);

        Vector<MenuEnablementDescriptor> vector = new Vector<MenuEnablementDescriptor>(1);
        vector.add(new MenuEnablementDescriptor(
                MetasysMenuItemSpecification.GLOBAL_SEARCH_SAVE, enable));
        SetMenuEnablementEvent menuEnablementEvent = new SetMenuEnablementEvent(vector);
        fireComponentChangedEvent(menuEnablementEvent);
    }

    /**
     * Builds a GlobalSearch object from all of the data for the saved GloablSearch
     * @return {@link GlobalSearch}
     */
    public GlobalSearch buildGlobalSearchObject() {
        // Scopes and results are copied into plain domain objects so the saved GlobalSearch does
        // not hold references to the live list or table models.
        ArrayList theParents = null;
        ArrayList theResults = null;

        FilterDef theFilter = new FilterDef();
        theFilter.setName(objNameTxt.getText().trim());
        theFilter.setType((String) objTypecmbBox.getSelectedItem());

        // The model is read back from the list box and cast, so the list box must still hold a
        // SearchScopeListModel when this runs.
        List<NavNode> searchScopeList = ((SearchScopeListModel) searchScopeListBox
                .getModel()).getAllSearchScopes();

        theParents = new ArrayList();
        for (int i = 0; i < searchScopeList.size(); i++) {
            DefaultNavNodeModel scopeItem = (DefaultNavNodeModel) searchScopeList.get(i);
            ObjListParent parent = new ObjListParent();
            parent.setName(scopeItem.getName());
            parent.setReference(scopeItem.getReference());
            ObjListType oType = new ObjListType();
            oType.setType(scopeItem.getClassId());
            oType.setTypeStr(scopeItem.getType());
            parent.setType(oType);
            theParents.add(parent);
        }

        // The row count is read once; if a running search adds rows during the loop, those rows
        // are not included in the saved results.
        Integer rowCount = searchController.getSearchResultsTableModel().getRowCount();
        theResults = new ArrayList();

        // Iterate over all result rows
        for (int i = 0; i < rowCount; i++) {
            SearchResult searchResult = searchController.getSearchResultsTableModel().getSearchResult(i);
            ObjListResults sResult = new ObjListResults();
            sResult.setLocation(searchResult.getLocation());
            sResult.setName(searchResult.getName());
            sResult.setReference(searchResult.getReference());
            ObjListType oType = new ObjListType();
            oType.setTypeStr(searchResult.getTypeStr());
            oType.setType(searchResult.getClassId());
            sResult.setType(oType);
            theResults.add(sResult);
        }

        GlobalSearch results = new GlobalSearch();
        results.setTheFilter(theFilter);
        results.setTheParents(theParents);
        results.setTheResults(theResults);

        return results;
    }

    /**
     * enables or disables search and stop search button.
     * @param enable {@link boolean} :
     * True - Enable Search Button and Disable Stop Search button
     * False - Disable Search Button and Enable Stop Search button
     */
    public void enableSearchButtons(final boolean enable) {
        // The two buttons are always kept in opposite states, so stopSearch being enabled doubles
        // as the "search is running" flag used by prepareForDelete.
        searchBtn.setEnabled(enable);
        if (enable) {
            stopSearch.setEnabled(false);
        } else {
            stopSearch.setEnabled(true);
        }

    }

    /**
     * Get viewer catagory.
     * @return {@link int} : Viewer catagory
     */
    public int getCategory() {
        return itemCatagory;
    }

    /**
     * @return class ID associated with this class
     */
    public int getClassId() {
        // Returns 0 because this view has no class ID of its own.
        return 0;
    }

    /**
     * gets GlobalSearchViewer Component ie., this..
     * @return {@link Component} : This Component
     */
    public Component getComponent() {

        return this;
    }

    /** {@inheritDoc} */
    public Container getContainer() {

        return this;
    }

    /**
     * {@inheritDoc}
     */
    public EventObject getEvent() {

        return null;
    }

    /**
     * not applicable for this view.
     * @return null
     */
    public ViewerDataModel getModel() {

        return null;
    }

    /**
     * {@inheritDoc}
     */
    public Component getPrintableComponent() {

        return globalSearchResultsPnl.getPrintableComponent();

    }

    @Override
    protected Vector<?> getPrintedHeaderNames() {

        return globalSearchResultsPnl.getPrintedHeaderNames();
    }

    @Override
    protected Vector<?> getPrintedHeaderValues() {

        return globalSearchResultsPnl.getPrintedHeaderValues();
    }

    @Override
    protected String getPageHeader() {

        return globalSearchResultsPnl.getPageHeader();
    }

    @Override
    protected double getHeaderVerticalSpace() {

        // Header height is fixed at 17 points regardless of what the results panel reports for
        // header names and values.
        return PRINT_HEADER_SPACE;
    }

    /**
     * Gets reference.
     * @return {@link String} : Component Reference
     */
    public String getReference() {

        // Returns an empty reference because the view is not bound to a single object.
        return "";
    }

    /**
     * {@inheritDoc}
     */
    public Object getSelectedData(final String title) {

        return globalSearchResultsPnl.getSelectedData(title);
    }

    /**
     * Returns the globalSearchResultsPnl object which is added to main tab
     * @return {@link View} : Selected View
     */
    public View getSelectedView() {
        return globalSearchResultsPnl;
    }

    /**
     * gets Title.
     * @return {@link String} : Title
     */
    public String getTitle() {

        return title;
    }

    /**
     * not applicable for this view.
     * @param index {@link int} : index of the View
     * @return {@link View} : Null
     */
    public View getViewAt(final int index) {

        return null;
    }

    /**
     * not applicable for this view.
     * @return {@link int} : 0
     */
    public int getViewCount() {

        return 0;
    }

    /**
     * not applicable for this view.
     * @return {@link boolean} : True
     */
    public boolean getViewPermitted() {

        return true;
    }

    /**
     * not applicable for this view.
     * @return {@link View[]} : View Array
     */
    public View[] getViews() {

        return new View[0];
    }

    /**
     * gets isIncludeSubFolder check box status.
     * @return {@link boolean} : true if check box is checked else false
     */
    public boolean isIncludeSubFolder() {

        return isIncludeSubFolder;
    }



    /**
     * gets viewer isEditMode status.
     * @return returns viewer isEditMode status
     */
    public boolean isInEditMode() {

        return isEditMode;
    }

    /**
     * gets viewer Locked status.
     * @return {@link boolean} : False - Unlocked, True - Locked
     */
    public boolean isLocked() {

        return false;
    }

    /**
     * checks if the View is editable or not.
     * @return always false
     */
    public boolean isViewEditable() {

        return false;
    }

    /**
     * sets Parent Component activated.
     */
    public void parentActivated() {
        // The panel is activated before the Delete menu item is enabled, and on deactivation the
        // order is reversed, so the menu never points at an inactive panel.
        globalSearchResultsPnl.parentActivated();
        globalSearchResultsPnl.enableDeleteOnMenu();
    }


    /**
     * sets Parent Component deactivated.
     */
    public void parentDeactivated() {
        globalSearchResultsPnl.disableDeleteOnMenu();
        globalSearchResultsPnl.parentDeactivated();
    }

    /**
     * Does what is necessary to implicitly prepare for shutdown of the application.
     * Stops a running search and releases the search resources.
     * @return returning true if the component is ready for shutdown, false otherwise
     */
    public boolean prepareForDelete() {
        // An enabled Stop button means a search is in progress, so it is stopped before the
        // controller releases its resources.
        if (stopSearch.isEnabled()) {
            searchController.stopSearch();
        }
        searchController.prepareForDelete();
        globalSearchResultsPnl.prepareForDelete();
        // After cleanup the child panels and this component are emptied of children, and the
        // method always reports ready.
        globalSearchResultsPnl.removeAll();
        searchScopeListModel.cleanUp();
        removeAll();
        return true;
    }

    /** {@inheritDoc}
     */
    @Override
    public void prepareForHide() {
        globalSearchResultsPnl.prepareForHide();
    }

    /** {@inheritDoc}
     */
    @Override
    public void prepareForShow() {
        globalSearchResultsPnl.prepareForShow();
    }

    /** {@inheritDoc}
     */
    @Override
    public void refresh() {
        globalSearchResultsPnl.doForcePoll();
    }

    /**
     * removes Scope Elements.
     */
    public void removeScopeElemnets() {
        // Indices come in ascending order, so removing from the last index first keeps the earlier
        // indices valid; removing {1, 3} front to back would delete the wrong second element.
        int[] selectedIndices = searchScopeListBox.getSelectedIndices();
        for (int index = selectedIndices.length - 1; index >= 0; index--) {
            searchScopeListModel.removeScopeElementAt(selectedIndices[index]);
        }
    }

    /**
     * sets viewer catagory.
     * @param itemCatagory {@link int} : Item Catagory to set
     */
    public void setCategory(final int itemCatagory) {

        this.itemCatagory = itemCatagory;
    }

    /**
     * Sets viewer editMode.
     * @param newVal {@link boolean} : True if EditMode to be set, False if Non-EditMode
     */
    public void setEditMode(final boolean newVal) {

    }

    /**
     * not applicable for this view.
     * @param locked {@link boolean} : True - Locked in editable mode
     */
    public void setLocked(final boolean locked) {

    }

    /**
     * Sets Search Scope Elements.
     * @param nodeNames {@link NavNode}[] : Node Names
     */
    public void setSearchScopeElements(final NavNode[] nodeNames) {
        searchScopeListModel.addScopes(nodeNames);
    }

    /**
     * sets viewer title.
     * @param title
     *        {@link String} : Title to be set
     */
    public void setTitle(final String title) {
        this.title = title;
    }

    /**
     * sets viewer edit mode status.
     * @param editable {@link boolean} : True if the View is Editable
     */
    public void setViewEditable(final boolean editable) {
        isEditMode = editable;
    }

    /**
     * not used.
     * @param viewPermitted {@link boolean} : True if the View is Permitted
     */
    public void setViewPermitted(final boolean viewPermitted) {

    }

    /**
     * not applicable for this view.
     */
    public void unselect() {

    }

    /**
     * Gets StatusPnl.
     * @return {@link JPanel} : returns Status Panel
     */
    private JPanel getStatusPnl() {
        JPanel statusPanel = new JPanel();
        statusLbl = new JLabel(LangStringResources.getString("globalsearchviewer.ready"));
        statusLbl.setPreferredSize(new Dimension(100, 20));
        // The maximum size is taken from this whole view's preferred size, not from the label's
        // own preferred size.
        statusLbl.setMaximumSize(getPreferredSize());
        statusPanel.setBorder(BorderFactory.createLoweredBevelBorder());
        statusPanel.setLayout(new BorderLayout());
        resultsCountLbl = new JLabel();
        statusPanel.add(statusLbl, BorderLayout.CENTER);
        statusPanel.add(resultsCountLbl, BorderLayout.EAST);
        return statusPanel;
    }

    /**
     * Sets Status Label.
     * @param statusMessage {@link String} : Status to be set
     */
    public void setStatusLbl(final String statusMessage) {
        statusLbl.setText(statusMessage);
    }

    /**
     * Sets Result Count Label.
     * @param statusCountMessage {@link String} : Results Count
     */
    public void setResultCountLbl(final String statusCountMessage) {
        resultsCountLbl.setText(statusCountMessage);
    }

    /**
     * Gets ScopeSelectionPanel.
     * @return {@link JPanel} : Scope Selection Panel
     */
    private JPanel getScopeSelectionPanel() {
        searchScopeListBox = new JList();
        searchScopeListBox.setModel(searchScopeListModel);
        searchScopeListBox.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        searchScopeListModel.addListDataListener(new ListDataListener() {
            public void contentsChanged(final ListDataEvent event) {
            }

            public void intervalAdded(final ListDataEvent event) {
                // Any added scope makes a search possible, so the Search button is enabled
                // whenever the list gains an entry.
                if (!searchBtn.isEnabled()) {
                    searchBtn.setEnabled(true);
                }
                if (searchScopeListBox.getSelectionModel().isSelectionEmpty()) {
                    searchScopeListBox.getSelectionModel().clearSelection();
                }
            }

            public void intervalRemoved(final ListDataEvent event) {
                // When the last scope is removed nothing is left to search or remove, so both
                // buttons are disabled; removing while entries remain leaves them unchanged.
                if (searchScopeListModel.getSize() <= 0) {
                    removeBtn.setEnabled(false);
                    searchBtn.setEnabled(false);
                }
            }
        });

        searchScopeListBox.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            // This method is called each time the user changes the set of
            // selected items

            public void valueChanged(final ListSelectionEvent event) {
                // Events fired while a drag-selection is still changing are ignored; only the
                // final selection decides whether Remove is enabled.
                if (!event.getValueIsAdjusting()) {
                    if (((ListSelectionModel) event.getSource()).isSelectionEmpty()) {
                        removeBtn.setEnabled(false);
                    } else {
                        removeBtn.setEnabled(true);
                    }
                }
            }

        });

        JScrollPane scope = new JScrollPane();
        scope.setViewportView(searchScopeListBox);
        searchScopeListBox.setVisibleRowCount(2);
        searchScopeListBox.setAutoscrolls(true);
        searchScopeListBox.setCellRenderer(new DefaultToolTipListCellRenderer());
        searchScopeListBox.setDropMode(DropMode.ON);
        // Scopes can be dropped onto the list; the transfer handler passes them to the controller,
        // which adds them to the shared scope model.
        searchScopeListBox.setDropTarget(
            new GlobalSearchDropTarget(new GlobalSearchTransferHandler(searchController)));

        addBtn.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent event) {
                searchController.addSearchLocation();
            }
        });
        addBtn.setText(LangStringResources.getString("globalsearchviewer.add"));

        removeBtn.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent event) {
                searchController.removeSearchLocation();
            }
        });
        removeBtn.setText(LangStringResources.getString("globalsearchviewer.remove"));

        JCIVertFlowPanel addRemovePnl = new JCIVertFlowPanel();
        addRemovePnl.getScroll().setBorder(null);
        addRemovePnl.addVertically(addBtn);
        addRemovePnl.addVertically(removeBtn);

        JPanel scopePnl = new JPanel(new BorderLayout());
        scopePnl.setBorder(new TitledBorder(LangStringResources.getString("globalsearchviewer.searchlocations")));
        scopePnl.add(scope, BorderLayout.CENTER);
        scopePnl.add(addRemovePnl, BorderLayout.EAST);
        return scopePnl;
    }

    /**
     * Gets FilterSelectionPanel.
     * @return {@link JPanel} : Filter Selection Panel
     */
    private JPanel getFilterSelectionPanel() {

        // Creating Include subfolder objects label and checkbox .
        JLabel nameLbl = new JLabel(LangStringResources.getString("globalsearchviewer.objectname"));
        objNameTxt = new JTextField();
        objTypecmbBox = new JComboBox(searchController.getObjectTypeLabels());
        objTypecmbBox.setBorder(new LineBorder(Color.lightGray));
        // The drop-down shows every type label at once without a scrollbar.
        objTypecmbBox.setMaximumRowCount(searchController.getObjectTypeLabels().length);

        final JCheckBox includeObjCheck = new JCheckBox(
            LangStringResources.getString("globalsearchviewer.includesubfolder"));
        includeObjCheck.addItemListener(new ItemListener() {
            public void itemStateChanged(final ItemEvent itemEvent) {
                if (itemEvent.getStateChange() == ItemEvent.DESELECTED) {
                    isIncludeSubFolder = false;
                } else if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
                    isIncludeSubFolder = true;
                }

            }
        });
        // Set after the listener is attached so the field and box start in agreement; the field
        // defaults to true, so the box starts checked.
        includeObjCheck.setSelected(isIncludeSubFolder);

        final JCheckBox includeScopeNodesCheck = new JCheckBox(
            LangStringResources.getString("globalsearchviewer.includescopenodes"));
        includeScopeNodesCheck.addItemListener(new ItemListener() {
            public void itemStateChanged(final ItemEvent itemEvent) {
                if (itemEvent.getStateChange() == ItemEvent.DESELECTED) {
                    isIncludeScopeNodes = false;
                } else if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
                    isIncludeScopeNodes = true;
                }

            }
        });
        includeScopeNodesCheck.setSelected(isIncludeScopeNodes);

        // Adding the panels.
        JCIVertFlowPanel subFolderPanel = new JCIVertFlowPanel();
        subFolderPanel.getScroll().setBorder(null);
        subFolderPanel.addVertically(includeObjCheck);
        subFolderPanel.addVertically(includeScopeNodesCheck);

        JCIVertFlowPanel criteriaPanel = new JCIVertFlowPanel();
        criteriaPanel.getScroll().setBorder(null);
        criteriaPanel.setBorder(new TitledBorder(LangStringResources.getString("globalsearchviewer.searchcriteria")));

        JPanel namePnl = new JPanel(new BorderLayout());
        nameLbl.setPreferredSize(new Dimension(85, 24));
        namePnl.add(nameLbl, BorderLayout.WEST);
        namePnl.add(objNameTxt, BorderLayout.CENTER);
        criteriaPanel.addVertically(namePnl);

        JLabel typeLbl = new JLabel(LangStringResources.getString("globalsearchviewer.objecttype"));
        JPanel typePnl = new JPanel(new BorderLayout());
        typeLbl.setPreferredSize(new Dimension(85, 24));
        typePnl.add(typeLbl, BorderLayout.WEST);
        typePnl.add(objTypecmbBox, BorderLayout.CENTER);
        criteriaPanel.addVertically(typePnl);

        criteriaPanel.addVertically(subFolderPanel);
        // The width of 1 lets the split pane size this panel; only the 145-point height takes
        // effect.
        criteriaPanel.setPreferredSize(new Dimension(1, 145));

        return criteriaPanel;
    }

    /**
     * Initializes UI.
     */
    private void initUI() {
        MetasysComponentFactory metasysComponentFactory = MetasysComponentFactory.instance();
        // The results view is built by the factory around the same controller, and the controller
        // is then given it back so search output reaches this panel.
        globalSearchResultsPnl = (GlobalSearchResultsView) metasysComponentFactory
                .createGlobalSearchResultsView(searchController);
        searchController.setSearchResultsView(globalSearchResultsPnl);

        // Creating InfoPanel
        JPanel infoPnl = new JPanel(new BorderLayout());
        infoPnl.setBackground(UIManager.getColor("JCI.background"));
        infoPnl.setPreferredSize(new Dimension(1, 42));

        JTextArea infoTA = new JTextArea();
        infoTA.setName("InfoTextArea");
        infoTA.setOpaque(false);
        infoTA.setBackground(UIManager.getColor("JCI.background"));
        infoTA.setForeground(UIManager.getColor("JCI.foreground"));
        infoTA.setFont(new Font("Dialog", Font.BOLD, 12));
        infoTA.setEditable(false);
        infoTA.setWrapStyleWord(true);
        infoTA.setLineWrap(true);

        infoTA.setText(LangStringResources.getString("globalsearchviewer.hint"));

        infoPnl.add(infoTA, BorderLayout.CENTER);

        // Search and stop buttons
        searchBtn.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent event) {
                searchController.searchItems();
            }
        });
        searchBtn.setText(LangStringResources.getString("globalsearchviewer.search"));

        stopSearch.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent event) {
                searchController.stopSearch();
                setStatusLbl(LangStringResources.getString("globalsearchviewer.searchcanceled"));
            }
        });

        stopSearch.setText(LangStringResources.getString("globalsearchviewer.stopsearch"));

        JPanel searchButtonPnl = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 4));
        searchButtonPnl.add(searchBtn);
        searchButtonPnl.add(stopSearch);

        ImageIcon icon = IconResources.getIcon("globalsearch.alert");
        String labelMessage = LangStringResources.getString("globalsearchviewer.updatesdisabled.label");
        String tooltipMessageFormat = LangStringResources.getString("globalsearchviewer.updatesdisabled.tooltip");
        autoUpdateLabel = new JLabel(labelMessage, icon, SwingConstants.LEFT);
        // Placeholder {0} in the tooltip text is replaced with the configured maximum auto-refresh
        // limit.
        autoUpdateLabel.setToolTipText(MessageFormat.format(tooltipMessageFormat,
                MetasysProperties.getGlobalSearchMaxAutoRefreshLimit()));
        // Hidden until displayUpdateWarning(true) is called.
        autoUpdateLabel.setVisible(false);
        autoUpdateLabel.setBorder(new EmptyBorder(3, 0, 0, 4));

        JPanel buttonPnl = new JPanel(new BorderLayout());
        buttonPnl.add(searchButtonPnl, BorderLayout.WEST);
        buttonPnl.add(autoUpdateLabel, BorderLayout.EAST);

        ///// Creating group: 1st section.
        JPanel contentPnl = new JPanel(new GridBagLayout());
        GridBagConstraints constr = new GridBagConstraints();

        // Adding
        constr.gridx = 0;
        constr.gridy = 0;
        constr.weightx = 1.0;
        constr.fill = GridBagConstraints.HORIZONTAL;
        contentPnl.add(infoPnl, constr);

        // Creating group: 2nd section.
        JSplitPane selectionPnl = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, getScopeSelectionPanel(),
                getFilterSelectionPanel());
        selectionPnl.setBorder(null);
        selectionPnl.setDividerLocation(250);
        selectionPnl.setOneTouchExpandable(true);

        JPanel resultsPnl = new JPanel(new BorderLayout());
        resultsPnl.add(buttonPnl, BorderLayout.NORTH);
        resultsPnl.add(globalSearchResultsPnl, BorderLayout.CENTER);

        JSplitPane vertSplitPnl = new JSplitPane(JSplitPane.VERTICAL_SPLIT, selectionPnl, resultsPnl);
        vertSplitPnl.setOneTouchExpandable(true);

        // Adding
        constr.gridy = 1;
        constr.weighty = 1.0;
        constr.fill = GridBagConstraints.BOTH;
        contentPnl.add(vertSplitPnl, constr);

        // Creating group: 3rd section.
        // adding
        constr.gridy = 2;
        constr.weighty = 0.0;
        contentPnl.add(getStatusPnl(), constr);

        // Adding
        this.setLayout(new BorderLayout());
        final JScrollPane compScroll = new JScrollPane();
        compScroll.setViewportView(contentPnl);

        this.add(compScroll, BorderLayout.CENTER);

        // This leaves Stop disabled; Search and Remove are then disabled as well because the scope
        // list starts empty.
        enableSearchButtons(true);
        removeBtn.setEnabled(false);
        searchBtn.setEnabled(false);
    }

    /**
     * Display AutoUpdate Warning.
     * @param newVal {@link boolean} : Visibility of Warning Label
     */
    public void displayUpdateWarning(final boolean newVal) {
        autoUpdateLabel.setVisible(newVal);
    }


    /** {@inheritDoc} */
    public void addComponentChangedListener(final ComponentChangedListener l) {
        dcHelper.addComponentChangedListener(l);
    }

    /** {@inheritDoc} */
    public void fireComponentChangedEvent(final EventObject messageEvent) {
        dcHelper.fireComponentChangedEvent(messageEvent);
    }

    /** {@inheritDoc} */
    public void removeComponentChangedListener(final ComponentChangedListener l) {
        dcHelper.removeComponentChangedListener(l);
    }

    @Override
    public void cleanUp() {
        // Each field is nulled after cleanup so a second call skips it; getter calls on this view
        // after cleanup will fail on the nulled fields.
        if (dcHelper != null) {
            dcHelper.cleanUp();
            dcHelper = null;
        }
        if (globalSearchResultsPnl != null) {
            globalSearchResultsPnl.cleanUp();
            globalSearchResultsPnl = null;
        }
        if (searchScopeListBox != null) {
            searchScopeListBox.removeAll();
            searchScopeListBox = null;
        }
        if (searchScopeListModel != null) {
            searchScopeListModel.cleanUp();
            searchScopeListModel = null;
        }
        super.cleanUp();
    }

    /**
     * gets Search String.
     * @return {@link String} : Value in Object Name Text Box
     */
    public String getSearchString() {
        // Leading and trailing spaces are dropped, so an all-blank entry becomes an empty search
        // string.
        return objNameTxt.getText().trim();
    }

    /**
     * gets Include Child Objects.
     * @return {@link Boolean} : Value in isIncludeSubFolder Check box
     */
    public Boolean getIncludeChildObjects() {
        return isIncludeSubFolder;
    }

    /**
     * gets Object Type.
     * @return {@link Integer} : Selected Search Item Index
     */
    public Integer getObjectType() {
        // Returns the selected position, not the label; -1 when nothing is selected.
        return objTypecmbBox.getSelectedIndex();
    }

    /**
     * gets Include Search Location Objects.
     * @return {@link Boolean} : Returns value at Scope Nodes CheckBox is Selected
     */
    public Boolean getIncludeSearchLocationObjects() {
        return isIncludeScopeNodes;
    }

    /**
     * Returns true if supports drag drop, false otherwise.
     * @return {@link boolean} : Drag & Drop support status
     */
    public boolean supportsDragDrop() {
        return true;
    }

    @Override
    public void receiveDeletedItemNotification(final FullyQualifiedReference fullReference) {
        // Deleting an item also removes its descendants from the scopes and results held by the
        // controller.
        searchController.removeReferenceAndDecendents(fullReference);
    }

    /**
     * Returns true if there are any rows selected, false otherwise.
     * @return {@link boolean} : SelectedRows status
     */
    public boolean rowsSelected() {
        return globalSearchResultsPnl.rowsSelected();
    }
}
