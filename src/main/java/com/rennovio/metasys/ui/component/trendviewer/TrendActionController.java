/*
 * Builds three Swing actions (add, remove, update all) for a trend viewer and routes every click
 * through one dispatcher to a handler that changes the viewer's trend items model. Each
 * TrendAction stores an integer id, and actionPerformed hands that id to trendActionPerformed,
 * which picks the matching handler. The add and remove handlers then re-check update enablement
 * and refresh the viewer's sub-view models. The update handler uses a daemon timer thread to
 * ignore repeated update clicks for a few seconds. prepareForDelete nulls every reference, so it
 * should be the last call made on an instance.
 */
package com.rennovio.metasys.ui.component.trendviewer;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.ui.component.ObjectRefSelectionPane;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.util.NodeUtil;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TrendActionController {

    private static Logger logger = LogManager.getLogger(TrendActionController.class);
    /**
     * The ignore window is 3 seconds, which IgnoreTimer turns into 3 * 1000 = 3000 ms of sleep.
     */
    private static final int UPDATE_IGNORE_SECONDS = 3;

    /**
     * These ids are shared by getAction and trendActionPerformed, so one id selects both the
     * action object and its handler.
     */
    public static final int ACTION_ADD_ITEM = 1;
    public static final int ACTION_REMOVE_ITEM = 2;
    public static final int ACTION_UPDATE_ALL = 3;

    private Action addAction = null;
    private Action removeAction = null;
    private Action updateAction = null;

    private TrendViewer parentViewer = null;

    /**
     * The first instance is never started and reports not in progress, so the first update click
     * is accepted.
     */
    private IgnoreTimer ignoreTimer = new IgnoreTimer();

    public TrendActionController(TrendViewer parent) {
        this.parentViewer = parent;

        this.addAction = new TrendAction("trendviewer.add",
                LangStringResources.getString("trendviewer.add.tooltip"),
                ACTION_ADD_ITEM);
        this.removeAction = new TrendAction("trendviewer.remove",
                LangStringResources.getString("trendviewer.remove.tooltip"),
                ACTION_REMOVE_ITEM);
        this.updateAction = new TrendAction("trendviewer.update", LangStringResources
                .getString("trendviewer.update.tooltip"), ACTION_UPDATE_ALL);
        // Remove starts disabled because nothing is selected yet; this class only ever disables
        // it, and callers reach it through getAction.
        this.removeAction.setEnabled(false);

        // This must come after updateAction is created, because the method dereferences it.
        setUpdateActionEnablement();
    }

    public void prepareForDelete() {
        parentViewer = null;
        addAction = null;
        removeAction = null;
        updateAction = null;
        ignoreTimer = null;
    }

    /**
     * Update is disabled in config service mode, or when a model exists with no visible items; a
     * null model leaves it enabled. For example, 0 visible items disables it and 2 visible items
     * enable it.
     */
    public void setUpdateActionEnablement() {
        if (MetasysProperties.serviceModeIsConfig()) {
            this.updateAction.setEnabled(false);
        } else {
            TrendItemsModel m = parentViewer.getTrendItemsModel();
            if (m != null && m.getAllVisibleTrendItems().size() <= 0) {
                this.updateAction.setEnabled(false);
            } else {
                this.updateAction.setEnabled(true);
            }
        }
    }

    /**
     * An unknown id is logged and yields null, so callers must check the result.
     */
    public Action getAction(int actionId) {
        switch (actionId) {
        case ACTION_ADD_ITEM:
            return addAction;
        case ACTION_REMOVE_ITEM:
            return removeAction;
        case ACTION_UPDATE_ALL:
            return updateAction;
        default:
            logger.error("Unknown event fired. ignored: " + actionId);
            return null;
        }
    }

    private void trendActionPerformed(int actionId) {
        switch (actionId) {
        case ACTION_ADD_ITEM:
            handleTrendActionAdd();
            break;
        case ACTION_REMOVE_ITEM:
            handleTrendActionRemove();
            break;
        case ACTION_UPDATE_ALL:
            handleTrendActionUpdate();
            break;
        default:
            logger.error("Unknown event fired. ignored: " + actionId);
        break;
        }
    }

    private class TrendAction extends AbstractAction {

        int actionId = -1;

        public TrendAction(String iconPath, String toolTip, int actionId) {
            this.putValue(Action.SMALL_ICON, IconResources.getIcon(iconPath));
            this.putValue(Action.SHORT_DESCRIPTION, toolTip);
            this.actionId = actionId;
        }

        public void actionPerformed(ActionEvent e) {
            trendActionPerformed(actionId);
        }
    }

    /**
     * Config mode is checked first, then the ignore window; either one drops the click silently.
     */
    private void handleTrendActionUpdate() {
        if (MetasysProperties.serviceModeIsConfig())
            return;
        if (ignoreTimer.inProgress())
            return;
        // A fresh timer is needed because a Thread can be started only once. Setting the flag
        // before the loop blocks clicks while samples are requested, and run keeps it set for 3
        // seconds more. If any request throws, the flag is cleared and the timer is not started,
        // so the next click is accepted at once.
        ignoreTimer = new IgnoreTimer();
        ignoreTimer.setInProgress(true);
        try {
            List list = parentViewer.getTrendItemsModel().getAllTrendItems();
            for (Object obj : list) {
                TrendItem item = (TrendItem) obj;
                // Samples are requested for all items, not only the visible ones.
                parentViewer.updateTrendSamples(item.getUniqueSpecifier(), false, false);
            }
            ignoreTimer.start();
        } catch (Exception e) {
            ignoreTimer.setInProgress(false);
        }
    }

    public void updateTrendItem(UniqueSpecifier u) {
        parentViewer.updateTrendSamples(u, false, false);
    }

    private void handleTrendActionAdd() {
        ObjectRefSelectionPane operatingPane = (ObjectRefSelectionPane) MetasysComponentFactory
                .instance().createObjectRefSelectionPane();
        operatingPane.showClearButtonOnDialog(false);
        // object type ids offered by the selection filter
        ArrayList<Integer> list = new ArrayList<Integer>();
        list.add(Integer.valueOf(155));
        list.add(Integer.valueOf(520));
        list.add(Integer.valueOf(760));
        list.add(Integer.valueOf(758));
        list.add(Integer.valueOf(864));
        NavNode[] nodes = null;
        // NodeUtil's ADS check on the root class id decides which selection-dialog overload is
        // used.
        if (NodeUtil.isADS(FrameworkProperties.getRootClassId()
                .intValue())) {
            nodes = operatingPane.showMultipleObjectSelectionDialogWithShowFilter(list,
                    true);
        } else {
            nodes = operatingPane.showMultipleObjectSelectionDialogWithShowFilter(list,
                    true, new Integer(-1));
        }
        // A cancelled or empty selection, or a null first node, ends the handler with no change.
        if (nodes == null || nodes.length <= 0 || nodes[0] == null)
            return;
        // Sorter identifiers are reset before the model changes.
        parentViewer.getTableView().resetSorterIdentifiers();
        AddTrendItems(nodes);
    }

    /**
     * Builds one TrendItem per node using the model's chart options and adds each to the model. It
     * then starts a ReadTrendValuesThread to load values for the new items away from the calling
     * thread, and refreshes the sub-views.
     */
    public void AddTrendItems(NavNode[] nodes) {
        TrendItemsModel m = parentViewer.getTrendItemsModel();
        TrendItem[] items = new TrendItem[nodes.length];

        for (int i = 0; i < nodes.length; i++) {
            items[i] = new TrendItem(nodes[i], m.getChartOptions());
        }

        for (int i = 0; i < items.length; i++) {
            if (items[i] == null)
                continue;
            m.addTrendItem(items[i], true);
        }
        // Enablement is re-checked so update becomes available once visible items exist.
        setUpdateActionEnablement();
        new ReadTrendValuesThread(items, parentViewer).start();
        parentViewer.updateSubViewModels();
    }

    private void handleTrendActionRemove() {
        // A null or empty selection returns before the confirmation question is shown.
        TrendItem[] items = parentViewer.getCurrentSubView().getSelectedTrendItems();
        if (items == null || items.length == 0)
            return;
        int response = WizardUtil.displayQuestionBox(parentViewer,
                LangStringResources.getString("trendviewer.remove.confirm"),
                LangStringResources.getString("trendviewer.remove.confirm.title"));
        // Any answer other than YES_OPTION leaves the model untouched.
        if (response != JOptionPane.YES_OPTION) {
            return;
        }
        parentViewer.getTableView().resetSorterIdentifiers();
        for (int i = 0; i < items.length; i++) {
            if (items[i] == null)
                continue;
            parentViewer.getTrendItemsModel().removeTrendItem(items[i]);
            // Polling for each removed item is stopped by its unique specifier, alongside its
            // removal from the model.
            parentViewer.stopPollForItem(items[i].getUniqueSpecifier());
        }
        // The selected items are gone, so remove is disabled until a new selection.
        removeAction.setEnabled(false);
        setUpdateActionEnablement();
        parentViewer.updateSubViewModels();
    }

    /**
     * A daemon thread, so it does not keep the JVM alive; its flag is the only state
     * handleTrendActionUpdate reads.
     */
    private class IgnoreTimer extends Thread {

        private boolean inProgress = false;

        public IgnoreTimer() {
            setName("Update Ignore Timer");
            setDaemon(true);
        }

        public void run() {
            setInProgress(true);
            try {
                // If the sleep is interrupted, the error is logged and the flag is cleared early,
                // which shortens the ignore window.
                Thread.sleep(UPDATE_IGNORE_SECONDS * 1000);
            } catch (Exception e) {
                logger.error("Failed to Sleep the Ignore Timer. Updates are not delayed.");
            }
            setInProgress(false);
        }

        public void setInProgress(boolean inProgress) {
            this.inProgress = inProgress;
        }

        public boolean inProgress() {
            return inProgress;
        }
    }
}
