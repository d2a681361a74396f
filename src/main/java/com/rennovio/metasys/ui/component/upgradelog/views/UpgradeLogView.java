/*
 * Hosts the upgrade log screen: a filter panel above a results table in a vertical split pane,
 * with a button row and a count label along the bottom. Loading fetches the whole log from the
 * data factory into upgradeLog and refills the filter's archive list. applyFilter then copies the
 * matching entries, reversed, into the results view's list, and updateView pushes the filter,
 * results, label and button state to the screen. Refresh, purge and the filter events all run
 * through these steps, always calling updateView after applyFilter, because applyFilter changes
 * only data. The copy buttons delegate to the results view.
 */
package com.rennovio.metasys.ui.component.upgradelog.views;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.PrintableComponent;
import com.rennovio.metasys.ui.component.upgradelog.controllers.IUpgradeLogDataFactory;
import com.rennovio.metasys.ui.component.upgradelog.controllers.UpgradeLogFactories;
import com.rennovio.metasys.ui.component.upgradelog.controllers.UpgradeLogUtility;
import com.rennovio.metasys.ui.component.upgradelog.models.UpgradeLogEntryModel;
import com.rennovio.metasys.ui.component.upgradelog.models.UpgradeLogFilterModel;
import com.rennovio.metasys.ui.component.upgradelog.models.UpgradeLogModel;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * UpgradeLogView is a UI component that displays the Metasys Upgrade Log.
 */
public class UpgradeLogView extends PrintableComponent {
    
    private static final Logger logger = LogManager.getLogger(UpgradeLogView.class);
        
    private JButton copyButton;
    private JButton copyEnglishButton;
    private UpgradeLogFilterView filterView;
    private JLabel ofLabel;
    private JButton purgeButton;
    private UpgradeLogResultsView resultsView;
    private JPanel southPanel;
    /**
     * Full, unfiltered log. It starts empty, is replaced on each load, and its size is the second
     * number in the count label.
     */
    private UpgradeLogModel upgradeLog = new UpgradeLogModel();

    /**
     * Initializes a new instance of the class marked by this resource.
     */
    public UpgradeLogView() {
        
        super();
        buildView();
    }

    /**
     * Replaces the results list with the entries that match the current filter, reversed from the
     * order filter returns. It does not redraw, so callers follow it with updateView. An invalid
     * filter shows an error box and leaves the list unchanged.
     */
    public void applyFilter() {
        
        if (filterView.checkValidity()) {
            ArrayList<UpgradeLogEntryModel> entries = UpgradeLogUtility.filter(filterView.getFilter(), upgradeLog.getEntries());
            Collections.reverse(entries);
            resultsView.getEntries().clear();
            resultsView.getEntries().addAll(entries);
        }
        else {
            WizardUtil.displayErrorBox(this, LangStringResources.getString("upgradelog.invaliddaterangeerror"));
        }
    }

    protected void buildFilterView() {
        
        filterView = new UpgradeLogFilterView();
        filterView.setBorder(BorderFactory.createEmptyBorder(4, 8, 0, 8));
        filterView.addActionListener(new FilterActionListener());
    }
    
    protected void buildResultsView() {
        
        resultsView = new UpgradeLogResultsView();
    }
    
    protected void buildSouthPanel() {
        
        purgeButton = new JButton(LangStringResources.getString("upgradelog.purge"));
        purgeButton.addActionListener(new PurgeActionListener());

        copyButton = new JButton(LangStringResources.getString("upgradelog.copy"));
        copyButton.addActionListener(new CopyActionListener(false));
        
        copyEnglishButton = new JButton(LangStringResources.getString("upgradelog.copyenglish"));
        copyEnglishButton.addActionListener(new CopyActionListener(true));

        JPanel buttonsPanel = new JPanel();
        buttonsPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        buttonsPanel.add(purgeButton);
        // An empty JPanel adds a gap between the purge and copy buttons, because the flow layout
        // was given no spacing.
        buttonsPanel.add(new JPanel());
        buttonsPanel.add(copyButton);
        // The English copy button is added only when the default locale's language is not English.
        // It is still created in every case, so updateButtons can always set its state.
        if (Locale.ENGLISH.getLanguage().equals(Locale.getDefault().getLanguage()) == false) {
            buttonsPanel.add(copyEnglishButton);
        }
        
        ofLabel = new JLabel();
        ofLabel.setHorizontalAlignment(JLabel.RIGHT);
        ofLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 8));
        
        southPanel = new JPanel();
        southPanel.setLayout(new BorderLayout(8, 0));
        southPanel.add(buttonsPanel, BorderLayout.WEST);
        southPanel.add(ofLabel, BorderLayout.CENTER);
    }
    
    protected void buildView() {
        
        setOpaque(true);
        buildSouthPanel();
        buildFilterView();
        buildResultsView();
        
        // The south panel and filter view are built above, so both fields are set before the split
        // pane and layout use them.
        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, filterView, resultsView);
        southPanel.setBorder(BorderFactory.createEmptyBorder(0, 4, 4, 4));
        resultsView.setBorder(BorderFactory.createEmptyBorder(2, 8, 0, 8));
        setLayout(new BorderLayout(0, 4));
        add(splitPane, BorderLayout.CENTER);
        add(southPanel, BorderLayout.SOUTH);
    }

    /**
     * @see com.rennovio.framework.ui.component.PrintableComponent#cleanUp()
     */
    @Override
    public void cleanUp() {
        
        // Each child view is cleaned up before its field is nulled; after this call the view must
        // not be used.
        if (filterView != null) {
            filterView.cleanUp();
            filterView = null;
        }
        
        if (resultsView != null) {
            resultsView.cleanUp();
            resultsView = null;
        }
        
        southPanel = null;
        purgeButton = null;

        upgradeLog = null;
        
        super.cleanUp();
    }
    
    /**
     * The result of the copy is ignored, so copying from an empty table does nothing visible.
     */
    protected void copy(boolean isEnglish) {
        
        resultsView.copy(isEnglish);
    }

    /**
     * Returns the current filter.  This getter simply relays data from the
     * {@link UpgradeLogFilterView} object.
     * @return  A UpgradeLogFilterModel.
     */
    public UpgradeLogFilterModel getFilter() {
        
        return filterView.getFilter();
    }

    /**
     * @see com.rennovio.framework.ui.component.PrintableComponent#getPrintableComponent()
     */
    @Override
    public Component getPrintableComponent() {
        
        return resultsView.getPrintableComponent();
    }
    
    /**
     * Returns the current upgrade log view model.
     * @return  A UpgradeLogModel.
     */
    public UpgradeLogModel getUpgradeLog() {
        
        return upgradeLog;
    }

    /**
     * Shows a wait cursor while fetching and restores the original cursor in finally, even when
     * the factory throws. The filter's archive list is then refilled from the new entries, so the
     * archive choices track what the log contains.
     */
    public void loadUpgradeLog() throws CommandExecutionException {
        
        Cursor originalCursor = getCursor();
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        try {
            upgradeLog = UpgradeLogFactories.getDataFactory().getUpgradeLog();
            filterView.getFilter().getArchives().clear();
            filterView.getFilter().getArchives().addAll(UpgradeLogUtility.collectArchives(upgradeLog.getEntries()));
        }
        finally {
            setCursor(originalCursor);
        }
    }

    public void purge() {
        
        // Asks for confirmation, and only OK purges. After a successful purge, refresh reloads so
        // the emptied log is shown. A failed purge is logged and reported, and the view is not
        // reloaded.
        int result = WizardUtil.displayQuestionBox (
                this, 
                LangStringResources.getString("upgradelog.purgewarning"), 
                LangStringResources.getString("upgradelog.purgewarningtitle"), 
                JOptionPane.OK_CANCEL_OPTION);
        
        if (result == JOptionPane.OK_OPTION) {
            IUpgradeLogDataFactory dataFactory = UpgradeLogFactories.getDataFactory();
            try {
                dataFactory.purgeUpgradeLog();
                refresh();
            }
            catch (CommandExecutionException e) {
                logger.error("UpgradeLogView.purge failed.", e);
                WizardUtil.displayErrorBox(this, LangStringResources.getString("upgradelog.errorpurge"));
            }
        }
    }
    
    /**
     * Reloads the upgrade log and updates the views with the new data.
     */
    public void refresh() {
        
        // The order matters: load, then reset the from-date to the earliest entry, then filter,
        // then redraw.
        try {
            // The validity check runs before loading, so an invalid date range skips the load
            // entirely.
            if (filterView.checkValidity()) {
                loadUpgradeLog();
                filterView.getFilter().setFromDate(UpgradeLogUtility.getEarliestTimeStamp(upgradeLog.getEntries()));
                applyFilter();
                updateView();
            }
            else {
                WizardUtil.displayErrorBox(this, LangStringResources.getString("upgradelog.invaliddaterangeerror"));
            }
        }
        catch (CommandExecutionException e) {
            logger.error("UpgradeLogView.refresh failed.", e);
            WizardUtil.displayErrorBox(this, LangStringResources.getString("upgradelog.errorrefreshupgradelog"));
        }
        // Column sizing runs whether or not the load succeeded.
        resultsView.refresh();
    }

    /**
     * Resets the range to run from the earliest entry to the current time, lets UpgradeLogUtility
     * adjust the range times, then filters again and redraws.
     */
    public void resetFilterDates() {
        
        filterView.getFilter().setFromDate(UpgradeLogUtility.getEarliestTimeStamp(upgradeLog.getEntries()));
        filterView.getFilter().setToDate(Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTime());
        UpgradeLogUtility.updateDateRangeTimes(filterView.getFilter());
        applyFilter();
        updateView();
    }

    /**
     * Updates the filter view.
     */
    public void updateFilterView() {
        
        filterView.updateView();
    }

    protected void updateResultsView() {
        
        resultsView.updateView();
        updateShowingView();
        updateButtons();
    }

    protected void updateButtons() {
        
        // Both copy buttons are enabled only when at least one entry passes the filter.
        copyButton.setEnabled(resultsView.getEntries().size() > 0);
        copyEnglishButton.setEnabled(resultsView.getEntries().size() > 0);
    }

    protected void updateShowingView() {
        
        // Builds the showing-count text from two localized words and two numbers. For example,
        // with 12 filtered entries out of 40 loaded, the numbers placed are 12 and 40.
        StringBuilder buffer = new StringBuilder();
        buffer.append(LangStringResources.getString("upgradelog.showing"));
        buffer.append(" ");
        buffer.append(String.valueOf(resultsView.getEntries().size()));
        buffer.append (" ");
        buffer.append(LangStringResources.getString("upgradelog.of"));
        buffer.append(" ");
        buffer.append(String.valueOf(upgradeLog.getEntries().size()));
        ofLabel.setText(buffer.toString());
    }
    
    /**
     * Updates the filter view first, then the results with their label and buttons.
     * updateResultsView already sets the label, so the final call sets it again with the same
     * counts.
     */
    public void updateView() {
        
        updateFilterView();
        updateResultsView();
        updateShowingView();
    }

    /**
     * Runs refresh for any action it receives.
     */
    protected class RefreshActionListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            
            refresh();
        }
    }

    protected class PurgeActionListener implements ActionListener {

        /**
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent e) {
            
            purge();
        }
    }
    
    protected class FilterActionListener implements ActionListener {

        /**
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent e) {
            
            // Event IDs come from the filter view. The first two apply the filter and redraw, the
            // third resets the date range, and any other ID is ignored.
            switch(e.getID()) {
            // Filter changed
            case 2000:
            case 2001:
                applyFilter();
                updateView();
                break;
            // Date range reset
            case 2002:
                resetFilterDates();
                break;
            }
        }
    }

    protected class CopyActionListener implements ActionListener {

        /**
         * Fixed for each button: true for the English copy button and false for the normal one.
         */
        private boolean forcedEnglish;
        
        public CopyActionListener(boolean forcedEnglish) {
            
            super();
            this.forcedEnglish = forcedEnglish;
        }
        
        /**
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent e) {
            
            copy(forcedEnglish);
        }
    }
}
