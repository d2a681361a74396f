/*
 * Shows a trend study as a Swing panel whose centre is a card layout with four cards: a definition
 * editor, a graph, a loading label and an error label. Outside config service mode, a header combo
 * box switches between the graph and definition cards. setModel hands the model to the editor and
 * item panel, applies edit mode, picks the card from the combo box and starts or stops a Swing
 * Timer. refresh starts a DataPollWorker, which fetches one DataSeries per study item; its
 * finished() shows the error card when every fetch failed, otherwise it processes the data and
 * shows the graph. The flags isLoading, isDataLoaded and isErrorOccured are shared between
 * refresh, the timer, the combo listener and the worker to pace repeated loads.
 */
package com.rennovio.metasys.ui.component.trend;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.ViewSourceContainer;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.ObjectInstanceWrapper;
import com.rennovio.framework.ui.component.Visitable;
import com.rennovio.framework.ui.component.event.DisplayPanelUpdateDropListenerEvent;
import com.rennovio.framework.ui.component.event.GetViewEvent;
import com.rennovio.framework.ui.component.event.SetSelectedItemEvent;
import com.rennovio.framework.ui.component.event.UpdateStatusBarIconEvent;
import com.rennovio.framework.ui.component.event.ViewEnterEditModeEvent;
import com.rennovio.framework.ui.component.event.ViewExitEditModeEvent;
import com.rennovio.framework.ui.component.graph.DataSeries;
import com.rennovio.framework.ui.util.SwingWorker;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.MetasysVisitable;
import com.rennovio.metasys.ui.component.extensionviewer.AbstractExtensionView;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.EventObject;
import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.Timer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TrendStudyView
    extends AbstractExtensionView
{
    private static Logger logger = LogManager.getLogger(TrendStudyView.class);
    private JPanel headerPanel;
    private JComboBox<String> viewTypeComboBox;
    private JPanel cardLayoutPanel;
    private CardLayout viewLayout;
    /**
     * Constraint names given to cardLayoutPanel.add in the constructor and later passed to
     * viewLayout.show to pick a card.
     */
    static private final String GRAPH_VIEW = "graph";
    static private final String GOV_VIEW = "gov";
    static private final String LOADING_VIEW = "loading";
    static private final String ERROR_VIEW = "error";
    private JPanel loadingContainer;
    private JPanel errorContainer;
    private StudyDataView graphContainer;
    private Component definitionView;
    private ExtendedGenericObjectView definitionEditor;
    private ItemDataPanel itemDataPanel;
    private JLabel loadingLabel;
    private JLabel errorLabel;
    private TrendDataModel dataModel;
    /**
     * Passed to the definition editor as its class version when the editor is built.
     */
    private String configClassVersion;
    /**
     * Set true on first show and by a timer tick before it refreshes, and reset to false by
     * DataPollWorker.finished, so a load in progress keeps ticks from starting another one.
     */
    private boolean isDataLoaded;
    private Timer poller;
    /**
     * True from the moment refresh begins a graph load until a worker finishes successfully; while
     * it is true and the graph table is empty, setViewType shows the loading card instead of the
     * graph.
     */
    private boolean isLoading;
  /**
   * Set when every item fetch failed; the combo listener clears it and refreshes when the graph
   * view is picked again with a refresh rate of 0, since no timer tick would retry.
   */
  private boolean isErrorOccured;
    /**
     * VIEW_GRAPHIC and VIEW_DEFINITION also equal the combo box indices of the two labels, because
     * getViewTypeComboBox adds the graph label first and the definition label second.
     */
    static final int VIEW_GRAPHIC = 0;
    static final int VIEW_DEFINITION = 1;
    static final int VIEW_LOADING = 2;
    static final int VIEW_ERROR = 3;
    private int viewType;
    private StudyDataViewActionListener studyDataActionListener;
    private ComboBoxItemListener comboBoxItemListener;
    private TimerAction timerAction;
    /**
     * Most recently started worker, kept so prepareForDelete can stop it.
     */
    private DataPollWorker curWorker;

    public TrendStudyView(String reference, int type, int classID, boolean readOnly, int category)
    {
        super(reference, type, readOnly, "", category);
        // header panel for drop down
        headerPanel = new JPanel(new BorderLayout());
        viewTypeComboBox = null;
        viewLayout = new CardLayout();
        cardLayoutPanel = new JPanel();
        graphContainer = null;
        definitionView = null;
        definitionEditor = null;
        itemDataPanel = null;
        loadingLabel = new JLabel(LangStringResources.getString("trendextension.label.loading"));
        errorLabel = new JLabel(LangStringResources.getString("trendstudy.label.error"));
        dataModel = null;
      configClassVersion = "1.0";
        isDataLoaded = false;
        poller = null;
        isLoading = false;
      isErrorOccured = false;
        viewType = VIEW_DEFINITION;
        studyDataActionListener = new StudyDataViewActionListener();
        comboBoxItemListener = new ComboBoxItemListener();
        timerAction = new TimerAction();

        // make the category global, needed by base class
        setCategory(category);

        loadingLabel.setHorizontalAlignment(SwingConstants.CENTER);
        loadingLabel.setHorizontalTextPosition(SwingConstants.CENTER);

        errorLabel.setHorizontalAlignment(SwingConstants.CENTER);
        errorLabel.setHorizontalTextPosition(SwingConstants.CENTER);

        loadingContainer = new JPanel();
        loadingContainer.setLayout(new BorderLayout());
        loadingContainer.add(loadingLabel, BorderLayout.CENTER);

        errorContainer = new JPanel();
        errorContainer.setLayout(new BorderLayout());
        errorContainer.add(errorLabel, BorderLayout.CENTER);

        // The factory result is cast to ExtendedGenericObjectView; its component becomes the
        // definition card and it receives the class id, version and category.
        definitionEditor = (ExtendedGenericObjectView) MetasysComponentFactory.instance().
            createExtendedGenericObjectView(reference, type, readOnly, category);
        definitionEditor.setClassId(classID);
        definitionEditor.setClassVersion(configClassVersion);
        definitionEditor.setCategory(getCategory());
        definitionView = definitionEditor.getComponent();

        setLayout(new BorderLayout());

        // card layout panel
        cardLayoutPanel.setLayout(viewLayout);
        // CardLayout initially shows the first card added, so the definition card is visible at
        // start, matching viewType's initial VIEW_DEFINITION.
        cardLayoutPanel.add(definitionView, GOV_VIEW);
        cardLayoutPanel.add(getGraphContainer(), GRAPH_VIEW);
        cardLayoutPanel.add(loadingContainer, LOADING_VIEW);
        cardLayoutPanel.add(errorContainer, ERROR_VIEW);

        add(headerPanel, BorderLayout.NORTH);
        add(cardLayoutPanel, BorderLayout.CENTER);

        // The item panel is embedded in the definition editor, not added as a card of its own.
        itemDataPanel = new ItemDataPanel(getReference());
        definitionEditor.setAdditionalContent(itemDataPanel);
        JPanel tempPanel;
        // The combo box exists only outside config service mode; otherwise viewTypeComboBox stays
        // null, setEditMode checks for that, and setModel skips setSelectedTrendView under the
        // same condition.
        if (!MetasysProperties.serviceModeIsConfig())
        {
            tempPanel = new JPanel(new BorderLayout());
            tempPanel.add(new
                          JLabel(LangStringResources.getString("trendextensionviewer.trendviewslabel")),
                          BorderLayout.NORTH);
            tempPanel.add(getViewTypeComboBox(), BorderLayout.CENTER);
            headerPanel.add(tempPanel, BorderLayout.EAST);
        }

        // 70004: edit view action
        if (!MetasysProperties.userAuthorizationRecord.getPermissionForAction(getCategory(),
            70004))
        {
            // Without the permission, the edit button on the editor's edit mode panel is disabled.
            definitionEditor.getEditModePanel().disableEditButton();
        }
    }

    /**
     * Detaches the graph card and its listener, clears the UI, stops the timer and the worker,
     * then releases the graph and the model; it always returns true.
     */
    public boolean prepareForDelete()
    {
        cardLayoutPanel.remove(getGraphContainer());
        getGraphContainer().clearDataSeries();
        getGraphContainer().removeViewChangedListener();

        removeAll();

        if (viewTypeComboBox != null)
        {
            viewTypeComboBox.removeItemListener(comboBoxItemListener);
        }

        if (poller != null)
        {
            poller.stop();
            poller.removeActionListener(timerAction);
        }

        if (curWorker != null)
        {
            // Only clears the worker's continuePolling flag, so its loop ends before the next item
            // and finished() makes no UI changes.
            curWorker.stop();
        }

        graphContainer.prepareForDelete();
        dataModel.prepareForDelete();

        return true;
    }

    private void updateTrendSamples()
    {
        // Old series are dropped first because the worker adds every series again from scratch.
        getGraphContainer().clearDataSeries();
        if ( (null != getModel().getTrendStudyItemList()) &&
            (null != getModel().getTrendStudyItemList().getAllItems()))
        {
          curWorker = new DataPollWorker();
          curWorker.start();
        }
    }

    private void handleExitEditAction()
    {
        // Reloads the data before listeners hear of the exit from edit mode, then leaves edit
        // mode.
        refresh();
        fireComponentChangedEvent(new ViewExitEditModeEvent(new ViewSourceContainer(this)));

        setEditMode(false);

    }

    private void handleEnterEditAction()
    {
        fireComponentChangedEvent(new ViewEnterEditModeEvent(new ViewSourceContainer(this)));

        setEditMode(true);

    }

    private void handleSaveAction()
    {
        setEditMode(false);
        handleExitEditAction();
    }

    private void updateSamplesPoller()
    {
        // start/stop sample collection
        // no need to update samples if
        // not displaying chart
        // refresh rate == 0
        boolean needPoller = false;
        // A timer runs only while the graph card is chosen and the refresh rate is positive; the
        // rate is used directly as the Timer delay, which Swing counts in milliseconds.
        if (
            (getViewType() == VIEW_GRAPHIC) &&
            (getModel().getRefreshRate() > 0)
            )
        {
            if (poller == null)
            {
                // The first time a timer is needed it is created; after that the existing one is
                // reused with its delay updated.
                poller = new Timer(getModel().getRefreshRate(), timerAction);
            }
            else
            {
                poller.setDelay(getModel().getRefreshRate());
            }
            poller.setRepeats(true);
            poller.start();
            needPoller = true;
        }
        if ((!needPoller) &&
            (poller != null))
        {
            poller.stop();
            // Dropping the reference also keeps prepareForShow from restarting a timer that is no
            // longer wanted.
            poller = null;
        }
    }

    private void handleViewUpdated()
    {
        // Listeners hear of the change through a DisplayPanelUpdateDropListenerEvent, then the
        // panel is laid out and painted again.
        fireComponentChangedEvent(new DisplayPanelUpdateDropListenerEvent(new
            ViewSourceContainer(this)));
        this.
        revalidate();
        this.
        repaint();
    }

    private void setSelectedTrendView()
    {
        Object item = viewTypeComboBox.getSelectedItem();
        // Only the localized graph label selects the graph view; any other item, or no selection,
        // gives the definition view.
        if (item != null &&
            item.equals(LangStringResources.getString("trendstudy.viewtype.view.label")))
        {
            setViewType(VIEW_GRAPHIC);
        }
        else
        {
            setViewType(VIEW_DEFINITION);
        }
        getContainer().validate();
        getContainer().repaint();
    }

    private StudyDataView getGraphContainer()
    {
        if (null == graphContainer)
        {
            // Built lazily on first use and registered with studyDataActionListener so chart
            // changes re-lay out this panel.
            graphContainer = new StudyDataView(true);
            graphContainer.addViewChangedListener(studyDataActionListener);
            // force the view to update.
            graphContainer.setChartView();
        }
        return graphContainer;
    }

    private JComboBox<String> getViewTypeComboBox()
    {
        if (viewTypeComboBox == null)
        {
            viewTypeComboBox = new JComboBox<String>();
            viewTypeComboBox.addItem(LangStringResources.getString(
                "trendstudy.viewtype.view.label"));
            viewTypeComboBox.addItem(LangStringResources.getString(
                "trendstudy.viewtype.definition.label"));
            // The listener is attached after both items are added.
            viewTypeComboBox.addItemListener(comboBoxItemListener);
        }
        return viewTypeComboBox;
    }

    private int getViewType()
    {
        return viewType;
    }

    public void setConfigMode(boolean b)
    {
    	definitionEditor.setConfigMode(b);
        setEditMode(b);
    }

    public void hideStateButtons(boolean b)
    {
    	definitionEditor.hideEditButtons();
    }

    public void parentActivated()
    {
        definitionEditor.parentActivated();
    }

    public void unselect()
    {
        definitionEditor.unselect();
    }

    public void parentDeactivated()
    {
        definitionEditor.parentDeactivated();
    }

    public void prepareForShow()
    {
        super.prepareForShow();
        // On first show, listeners receive a GetViewEvent before the data is refreshed; later
        // shows only restart a timer stopped by prepareForHide.
        if (!isDataLoaded)
        {
            fireComponentChangedEvent(new GetViewEvent(this));
            refresh();
            isDataLoaded = true;
        }
        if (poller != null)
        {
            poller.start();
        }
    }

    public void prepareForHide()
    {
        if (poller != null)
        {
            poller.stop();
        }
    }

    public void refresh()
    {
    	// The status bar icon switches to the communicating image for the duration of the refresh;
    	// both updates are skipped while services are offline.
    	if(!FrameworkProperties.servicesOffline) {
    		fireComponentChangedEvent(new UpdateStatusBarIconEvent(ObjectInstanceWrapper.newString("/communicating.gif")));
    	}
        if (getViewType() == VIEW_DEFINITION)
        {
            definitionEditor.refresh();
        }
        else if (getGraphContainer().getViewType() && !isLoading)
        {
            isLoading = true;
            setViewType(VIEW_GRAPHIC);
        }

        if (
            (getViewType() == VIEW_GRAPHIC) ||
            (getViewType() == VIEW_ERROR)
            )
        {
            // The error view also starts a worker, so a refresh after a failure retries every
            // item.
            updateTrendSamples();
        }
        if(!FrameworkProperties.servicesOffline) {
        	fireComponentChangedEvent(new UpdateStatusBarIconEvent(ObjectInstanceWrapper.newString("/spacer.gif")));
        }
    }

    public void accept(Visitable visitable)
    {
        ( (MetasysVisitable) visitable).visit(this);
    }

    public void setViewEditable(boolean viewEditable)
    {
        definitionEditor.setViewEditable(viewEditable);
        revalidate();
        repaint();
    }

    public void setEditMode(boolean editMode)
    {
        super.setEditMode(editMode);
        definitionEditor.setEditMode(editMode);
        itemDataPanel.setEditMode(editMode);
        // sample view is never editable
        if (viewTypeComboBox != null)
        {
            // The combo box is disabled only when the definition card is shown in edit mode. For
            // example, viewType DEFINITION with editMode true gives false || false, so it is
            // disabled; in graph view it stays enabled.
            viewTypeComboBox.setEnabled(viewType != VIEW_DEFINITION ||
                                        !editMode);
        }
    }

    public void setModel(TrendDataModel model)
    {
        // The model is stored before setSelectedTrendView and updateSamplesPoller run, because
        // both read it through getModel.
        dataModel = model;
        definitionEditor.setModel(model);

        // update item tree
        if (null != model.getTrendStudyItemList())
        {
            itemDataPanel.setItemList(model.getTrendStudyItemList());
        }

        // edit mode is set after the model
        setEditMode(model.isEditMode());

        if (!MetasysProperties.serviceModeIsConfig())
        {
            setSelectedTrendView();
        }
        // Runs after the card is chosen, because the timer depends on the current view type and on
        // the model's refresh rate.
        updateSamplesPoller();
        this.
        revalidate();
        this.
        repaint();
    }

    public void setViewType(int viewType)
    {
        this.viewType = viewType;
        if (viewType == VIEW_DEFINITION)
        {
            viewLayout.show(cardLayoutPanel, GOV_VIEW);
        }
        else if (viewType == VIEW_GRAPHIC)
        {
            // show loading panel iff we are fetching data
            // and we don't have any data
            if (isLoading && getGraphContainer().isTableEmpty())
            {
                viewLayout.show(cardLayoutPanel, LOADING_VIEW);
            }
            else
            {
                viewLayout.show(cardLayoutPanel, GRAPH_VIEW);
                getGraphContainer().setChartView();
            }
        }
        else if (viewType == VIEW_ERROR)
        {
            // The error branch dereferences the model's item list, so it needs a model with a
            // non-null list; with zero items the label shows the no-items text.
            if (getModel().getTrendStudyItemList().getAllItems().size() == 0)
            {
                errorLabel.setText(LangStringResources.getString(
                    "trendstudy.data.noitems"));
            }
            viewLayout.show(cardLayoutPanel, ERROR_VIEW);
        }

        // view changed.
        if (getViewType() != viewType)
        {
            handleViewUpdated();
            // refresh because data may be stale
            if (isDataLoaded)
            {
                refresh();
            }
            updateSamplesPoller();
        }
    }

    public void setClassId(int classId)
    {
        definitionEditor.setClassId(classId);
    }

    /**
     * Selects the definition view in the view type combo box.
     */
    public void setDefinitionView()
    {
        // Index 1 is the definition label, the second item added; the change fires
        // ComboBoxItemListener like a user selection.
        viewTypeComboBox.setSelectedIndex(VIEW_DEFINITION);
    }

    public Container getContainer()
    {
        return this;
    }

    public TrendDataModel getModel()
    {
        return dataModel;
    }

    public EventObject getEvent()
    {
        // Wraps this view as the selectable item of a SetSelectedItemEvent.
        return new SetSelectedItemEvent(ObjectInstanceWrapper.newSelectable(this));
    }

    public boolean isInEditMode()
    {
        return definitionEditor.isInEditMode();
    }

    public Component getPrintableComponent()
    {
        // Returns null for the loading and error cards, and for the graph card when no graph has
        // been created.
        if (viewType == VIEW_DEFINITION)
        {
            return definitionEditor.getPrintableComponent();
        }
        if (viewType == VIEW_GRAPHIC && null != graphContainer)
        {
            return graphContainer.getPrintableComponent();
        }
        return null;
    }

    private class ComboBoxItemListener
        implements ItemListener
    {
        /**
         * Java fires one event for the deselected item and one for the selected item;
         * setSelectedTrendView runs on both and reads the current selection.
         */
        public void itemStateChanged(ItemEvent event)
        {
            setSelectedTrendView();
            if (event.getItem().toString().equals(
                LangStringResources.getString("trendstudy.viewtype.view.label")))
            {
                // Only selecting the graph label updates the timer, so switching to the definition
                // card is handled by setSelectedTrendView alone.
                if (event.getStateChange() == ItemEvent.SELECTED)
                {
                    updateSamplesPoller();
                    if (isErrorOccured && (getModel().getRefreshRate() == 0)) {
            isErrorOccured = false;
            refresh();
          }
                }
            }
        }
    }

    public class StudyDataViewActionListener
        implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            // Fired by the graph container; re-lays out this panel without reloading data.
            handleViewUpdated();
        }
    }

    public class TimerAction
        implements ActionListener
    {
        public void actionPerformed(ActionEvent event)
        {
            // Because finished() resets isDataLoaded, each tick after a completed load starts a
            // new one. Example: at a 5000 ms rate, a load ends before the next tick, so that tick
            // refreshes again; ticks during a load do nothing.
            if (!isDataLoaded)
            {
                isDataLoaded = true;
                refresh();
            }
        }
    }

    /**
     * a swing worker thru which communication occurs.
     *
     */
    private class DataPollWorker
        extends SwingWorker
    {
        /**
         * Cleared by stop(); ends the item loop and suppresses all work in finished().
         */
        private boolean continuePolling;

        /**
         * Compared with dataSeriesCount in finished() to decide whether every item failed.
         */
        private int errorCount;
        private int dataSeriesCount;

        DataPollWorker()
        {
          continuePolling = true;
          errorCount = 0;
          dataSeriesCount = 0;
        }

        /**
         * Fetches one series per study item; a missing or failing series is logged and recorded in
         * the graph through addErrorDataSeriesInfo rather than added.
         */
        public Object construct()
        {
            // start spinner
      fireComponentChangedEvent(new UpdateStatusBarIconEvent(ObjectInstanceWrapper.
        newString("/communicating.gif")));

            Iterator iterator = TrendStudyView.this.getModel().getTrendStudyItemList().getAllItems().
                iterator();
            DataSeries dataSeries;
      // Display options are applied before any series is added, and again in finished() before
      // processing.
      getGraphContainer().setDisplayOptions(getModel().getDisplayOptions());

            while (iterator.hasNext() && continuePolling)
            {
                ItemDatum id = (ItemDatum) iterator.next();

                try
                {
                    // Counted before the fetch so failed items count toward the total as well.
                    dataSeriesCount++;

                    try
                    {
                        dataSeries = getModel().getDataSeries(id);
                        if (dataSeries == null)
                            throw new RuntimeException("null object");
                    }
                    catch (Exception ex)
                    {
                        errorCount++;
                        logger.warn("Error getting trend samples for: " + id.getReference());
                        dataSeries = null;
                        getGraphContainer().addErrorDataSeriesInfo(id.getReference());
                        // Skips addDataSeries for the failed item and moves on to the next one.
                        continue;
                    }

                    getGraphContainer().addDataSeries(dataSeries);
                    dataSeries.setTitle(id.getName());

                }
                catch (Exception ex)
                {
                    // oh well, at least we tried
                    logger.warn("Error in construct: " + ex.toString());
                    // Failures after the fetch are logged but not added to errorCount, so they
                    // never count toward an all-failed result.
                    dataSeries = null;
                }
            }
      return null;
        }

        public void finished()
        {
            if (continuePolling)
            {
                // Example: 3 items with 1 failure gives 1 != 3, so the graph is processed; with
                // zero items 0 == 0, so the error card appears with the no-items text.
                if (errorCount == dataSeriesCount)
                {
                    logger.error("Error getting trend data, displaying Error Msg.");
                    isErrorOccured = true;
                    // Resetting the flag lets the next timer tick, or a later refresh, try the
                    // load again.
                    isDataLoaded = false;
                    setViewType(VIEW_ERROR);
                    fireComponentChangedEvent(new UpdateStatusBarIconEvent(ObjectInstanceWrapper.
                        newString("/spacer.gif")));
                    return;
                }
                else
                {
          getGraphContainer().setDisplayOptions(getModel().getDisplayOptions());
                    // Processing runs once, after every series has been added.
                    getGraphContainer().processData();
                    // isLoading is cleared before setViewType so the graph card is shown instead
                    // of the loading card.
                    isLoading = false;
                    String viewTypeStr;

                    viewTypeStr = (String) viewTypeComboBox.getSelectedItem();
                    if ( (viewTypeComboBox.getSelectedItem() != null) &&
                        viewTypeStr.equals(
                            LangStringResources.getString("trendstudy.viewtype.view.label")))
                    {
                        // The graph card is shown only when the graph label is still selected and
                        // the graph reports true.
                        if (getGraphContainer().getViewType())
                        {
                            setViewType(VIEW_GRAPHIC);
                        }
                    }

                    // Lets TimerAction's next tick call refresh again, which paces repeated loads
                    // by the refresh rate.
                    isDataLoaded = false; //work around for calling 'refresh' before
                    // stop spinner
                    fireComponentChangedEvent(new UpdateStatusBarIconEvent(ObjectInstanceWrapper.
                        newString("/spacer.gif")));
        }
            }
        }

        public void stop()
        {
          continuePolling = false;
        }
    }
}
