package com.rennovio.metasys.ui.component.audit;

import com.rennovio.domain.audit.AuditMessage;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.TimeStamp;
import com.rennovio.framework.ui.component.Viewer;
import com.rennovio.framework.ui.component.table.DefaultToolTipDataObjectImpl;
import com.rennovio.framework.ui.component.table.DefaultToolTipTableCellRenderer;
import com.rennovio.framework.ui.component.table.SortableTableModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.ui.component.audit.auditMMS.FilterAuditViewerTableModel;
import com.rennovio.metasys.util.DateTimeUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.Timer;

/**
 * Controller class for a generic Audit Viewer, used for both filtered and unfiltered viewers. It holds the audit
 * table model and handles the events of the viewer panel.
 */
public class AuditViewerController {

    /**
     * Column index for the icons.
     */
    public static final int ICON_COLUMN = 0;

    /**
     * Column index for the 'When' column
     */
    public static final int WHEN_COLUMN = 1;

    /**
     * Column index for the 'Item' column
     */
    public static final int ITEM_COLUMN = 2;

    /**
     * Column Index for the 'Class' column
     */
    public static final int CLASS_LEVEL_COLUMN = 3;

    /**
     * Column Index for this Origin
     */
    public static final int ORIGIN_APP_COLUMN = 4;

    /**
     * Column Index for this User
     */
    public static final int USER_COLUMN = 5;

    /**
     * Column index for the 'Action Type' column
     */
    public static final int ACTION_TYPE_COLUMN = 6;

    /**
     * Column index for the 'Description' column
     */
    public static final int DESCRIPTION_COLUMN = 7;

    /**
     * Column index for the 'Previous Value' column
     */
    public static final int PREVIOUS_VALUE_COLUMN = 8;

    /**
     * Column index for the 'Post Value' column
     */
    public static final int POST_VALUE_COLUMN = 9;

    /**
     * Column index for the 'Status' column
     */
    public static final int STATUS_COLUMN = 10;

    /**
     * Update delay (in milliseconds) for the Timer that updates the audit messages in the table.
     */
    public static final int UPDATE_DELAY = 60000;

    /**
     * Column titles for the audit table.
     */

    public final String[] HEADERS = new String[] { ".", LangStringResources.getString("auditviewer.column.when"),
        LangStringResources.getString("auditviewer.column.item"),
        LangStringResources.getString("auditviewer.column.class"),
        LangStringResources.getString("auditviewer.column.origin"),
        LangStringResources.getString("auditviewer.column.user"),
        LangStringResources.getString("auditviewer.column.action"),
        LangStringResources.getString("auditviewer.column.description"),
        LangStringResources.getString("auditviewer.column.prevvalue"),
        LangStringResources.getString("auditviewer.column.postvalue"),
        LangStringResources.getString("auditviewer.column.status") };

    /**
     * used to know if an annotation was added.
     */
    public static final int ADD_ANNOTATION_OK = 0;

    /**
     * used to know if no annotation was entered when attempting to add an annotation.
     */
    public static final int ADD_ANNOTATION_FAILED = 1;

    /**
     * used to know if annotations are not supported.
     */
    public static final int ADD_ANNOTATION_NOT_SUPPORTED = 2;

    /**
     * The audit TableModel.
     */
    private final DefaultAuditViewerTableModel tableModel;

    private NavNode navNode;

    /**
     * The timer that is responsible for periodically updating the Audit Messages in the ListModel.
     */
    private Timer updateTimer = null;

    /**
     * Renderer for the icon column.
     */
    private AuditTableIconRenderer iconRenderer = new AuditTableIconRenderer();

    private Boolean annotationsSuportedCache = null;

    private static Vector<String> userList;

    private Viewer viewer;

    /**
     * Constructor.
     *
     * @param node The currently selected node in the navigation tree.
     */
    public AuditViewerController(NavNode node, Viewer viewer, boolean isFilteredViewer) {

        this.navNode = node;

        this.viewer = viewer;

        if (isFilteredViewer) {
            tableModel = new FilterAuditViewerTableModel(this.navNode.getReference(), HEADERS);
        } else {
            /* Only the unfiltered viewer is updated by a timer. */
            updateTimer = new Timer(UPDATE_DELAY, new UpdateAction());
            updateTimer.setRepeats(true);

            if (navNode != null) {
                tableModel = new DefaultAuditViewerTableModel(HEADERS, this.navNode.getReference(), false);
            } else {
                tableModel = new DefaultAuditViewerTableModel(HEADERS);
            }
        }
    }

    /**
     * Returns the TableModel.
     *
     * @return The TableModel.
     */
    public SortableTableModel getAuditViewerTableModel() {
        return tableModel;

    }

    /**
     * Returns a List of Audit Messages for the passed in row indices. Not implemented; always returns null.
     *
     * @param indices The row indices in the AuditViewerTableModel.
     * @return Always null.
     */
    public List getAuditMessagesForRows(int[] indices) {

        return null;

    }

    /**
     * Returns a single audit message for the corresponding row in the viewer table. Not implemented; always returns
     * null.
     *
     * @param row The row of the message to return.
     * @return Always null.
     */
    public AuditMessage getAuditMessageForRow(int row) {
        return null;
    }

    /**
     * Sets up the renerers for the table. This needs to happen separately from the constructor because it must occur
     * AFTER <code>setModel()</code> is invoked on the table (or it is reset to null).
     *
     * @param table The table to set the renderers on.
     */
    public void setRenderers(JTable table) {
        table.setDefaultRenderer(AuditIconData.class, iconRenderer);
        table.setDefaultRenderer(Object.class, new DefaultToolTipTableCellRenderer());
    }

    /**
     * Starts the timer that automatically updates the Audit Messages in the table every minute.
     */
    public void startUpdateTimer() {
        if (updateTimer == null) {
            return;
        }

        if (!updateTimer.isRunning()) {
            updateTimer.start();
        }

    }

    /**
     * Stops the timer that automatically updates the Audit Messages in the table every minute.
     */
    public void stopUpdateTimer() {
        if (updateTimer == null) {
            return;
        }

        if (updateTimer.isRunning()) {
            updateTimer.stop();

        }
    }

    /**
     * Gets the number of unviewed audit messages.
     *
     * @return The unviewed Audit message count.
     */
    public int getUnshownAuditCount() {
        return tableModel.getTotalUnshownCount();
    }

    public boolean hasAnnotations(int row) {
        return tableModel.hasAnotations(row);
    }

    public boolean hasSig(int row) {
        AuditMessage m = tableModel.getAuditForRow(row);
        if (m == null) {
            return false;
        }
        if (m.getSignature() != null) {
            return true;
        }
        return false;
    }

    public static Vector<String> getUserList() {
        return userList;
    }

    public Vector<String> createUserList() {

        Vector<String> tempList = new Vector<String>();
        tempList.add(FrameworkProperties.userName);
        Iterator itVal = tableModel.dataStore.keySet().iterator();
        while (itVal.hasNext()) {
            // get column 5 user
            List tempVal = tableModel.dataStore.get(itVal.next());
            String value = (String) ((DefaultToolTipDataObjectImpl) tempVal.get(USER_COLUMN)).getValue();
            // compare to what is already in the list
            if (this.compareUsers(value, tempList) == false) {
                tempList.add(value);
            }
        }

        // if the list contains an empty string, replace it with the name shown for an empty user
        if (tempList.contains("")) {
            tempList.remove("");
            tempList.add(LangStringResources.getString("auditviewer.dialog.filter.usercombobox.empty.username"));
        }
        Collections.sort(tempList, new CaseInsensitiveStringCompare());

        userList = tempList;
        return tempList;
    }

    /**
     * Returns true if the user name is already in the list, ignoring case.
     */
    public boolean compareUsers(String value, Vector<String> tempList) {

        /**
         * compares usernames with the list we have
         */
        for (String element : tempList) {
            if (element.compareToIgnoreCase(value) == 0) {
                /**
                 * if they are equal, the user is already listed
                 */
                return true;
            }
        }
        return false;
    }

    public void showSignatureForRow(int row) {
        AuditMessage m = tableModel.getAuditForRow(row);
        if (m == null) {
            return;
        }
        // There is only one signature per row.
        TimeStamp timeStamp = new TimeStamp(m.getCreationTimestamp().getDateTime(), DateTimeUtil.getServerTimeZone(),
            "");
        SignatureViewPanel sv = new SignatureViewPanel(m.getSignature(), m.getUser(), timeStamp.toString());
        sv.setVisible(true);
    }

    public boolean showAnnotationsForRow(int row) {

        if (isAnnotationsSuported()) {
            AnnotationsViewPanel.showViewAnnotationModalDialog(new AnnotationModelImpl(
                (String) ((DefaultToolTipDataObjectImpl) this.tableModel.getValueAt(row, USER_COLUMN)).getValue(), // user
                (TimeStamp) this.tableModel.getValueAt(row, WHEN_COLUMN), // time
                // reference node
                this.tableModel.getReference(),
                (String) ((DefaultToolTipDataObjectImpl) this.tableModel.getValueAt(row, DESCRIPTION_COLUMN))
                    .getValue(), // description
                tableModel.getAnnotationsForRow(row)));

            return true;
        } else {
            return false;
        }

    }

    public boolean isAnnotationsSuported() {

        if (annotationsSuportedCache == null) {
            annotationsSuportedCache = tableModel.isAnnotationsSuported() ? Boolean.TRUE : Boolean.FALSE;
        }

        return annotationsSuportedCache;
    }

    /**
     * used to add annotations.
     *
     * @return ADD_ANNOTATION_OK or ADD_ANNOTATION_FAILED or ADD_ANNOTATION_NOT_SUPPORTED.
     */

    public int addAnnotation(int row) {

        int ret = ADD_ANNOTATION_NOT_SUPPORTED;

        if (this.isAnnotationsSuported()) {

            String uI = this.tableModel.getUniqueIdAtRow(row);

            String addedAnnotation = AnnotationsViewPanel.showAddAnnotationModalDialog(new AnnotationModelImpl(
                (String) ((DefaultToolTipDataObjectImpl) this.tableModel.getValueAt(row, USER_COLUMN)).getValue(), // user
                (TimeStamp) this.tableModel.getValueAt(row, WHEN_COLUMN), // time
                // reference node (item)
                this.tableModel.getReference(),
                (String) ((DefaultToolTipDataObjectImpl) this.tableModel.getValueAt(row, DESCRIPTION_COLUMN))
                    .getValue(), // description
                tableModel.getAnnotationsForRow(row)));

            if (addedAnnotation != null) {
                this.tableModel.addAnnotationForUniqueId(uI, addedAnnotation);

                ret = ADD_ANNOTATION_OK;

            } else {
                ret = ADD_ANNOTATION_FAILED;
            }
        }

        return ret;
    }

    /**
     * Clears the Audit Messages and refreshes the audit list.
     */
    public void clearAuditMessages(String reason) {

        tableModel.clearAudits(reason);
        tableModel.updateAuditList(true);

    }

    /**
     * Forwards the audit messages.
     */
    public void forwardMessage(String reason) throws CommandExecutionException {

        tableModel.forwardAudits(reason);

    }

    /**
     * Discards the audit messages at the given rows.
     *
     * @return true if the messages were successfully discarded, false otherwise.
     */

    public boolean discardMessage(int[] messageRowIndices, String reason) {

        return tableModel.discardAuditMsg(messageRowIndices, reason);
    }

    /**
     * Returns the NavNode to which this Viewer is assigned.
     *
     * @return The assigned NavNode.
     */
    public NavNode getNavNode() {
        return navNode;
    }

    /**
     * Sets the NavNode as the root node to which this viewer fetches all its collection of messages.
     *
     * @param navNode To set as the reference node for this viewer.
     */
    public void setNavNode(NavNode navNode) {

        this.navNode = navNode;
        if (this.navNode != null) {
            tableModel.reference = this.navNode.getReference();
            tableModel.updateAuditList(true);
        } else {
            tableModel.clearData();
        }

    }

    /**
     * Refreshes the Audit Messages in the table. The force parameter allows the caller to specify whether or not the
     * audits should be refreshed even if they are currently all loaded.
     *
     * @param force Will force the refreshing of the messages.
     */
    public void refreshAuditViewer(boolean force) {
        tableModel.updateAuditList(force);
    }

    /**
     * Processes a click on the icon.
     *
     * @param rowIndex The row that was clicked.
     * @param columnIndex The x coordinate of the click within the icon cell.
     */
    public void processIconClick(int rowIndex, int columnIndex) {

        int field = AuditTableIconRenderer.getClickedIcon(columnIndex,
            (AuditIconData) this.tableModel.getValueAt(rowIndex, ICON_COLUMN));
        switch (field) {
            case AuditTableIconRenderer.MULTIPLE_ANNOTATIONS:
            case AuditTableIconRenderer.ONE_ANNOTATION:
                showAnnotationsForRow(rowIndex);
                break;
            default:
                break;
        }

    }

    /**
     * Returns true if the tableModel is processing messages, and false otherwise.
     *
     * @return True if the tableModel is processing messages, false otherwise
     */
    public boolean isMessagesLoading() {

        return tableModel.isProcessingMessages();

    }

    /**
     * Returns true if the current table model has no messages.
     *
     * @return True if the tableModel's list is empty
     */
    public boolean isEventListEmpty() {

        return tableModel.isListEmpty();

    }

    /**
     * Returns true if there are Audit Messages in the viewer panel, false otherwise.
     * 
     * @return <code>true</code> if there are messages
     */
    public boolean isAuditsAvailable() {

        // there are audits if there are any rows in the table
        return tableModel.getRowCount() > 0;
    }

    /**
     * Deletes the audits from the tableModel and stops the update timer. This should be called prior to deleting an
     * AudtiViewerPanel since it stops the timer.
     */
    public void prepareForDelete() {
        tableModel.prepareForDelete();
        stopUpdateTimer();
    }

    /**
     * copies the audit to the clipboard.
     */
    public void copy(int[] selectedRows) {
        tableModel.copy(selectedRows, HEADERS);
    }

    public void updateAuditList(boolean greedy) {
        tableModel.updateAuditList(greedy);
    }

    /**
     * @return the viewer
     */
    public Viewer getViewer() {
        return viewer;
    }

    private static class CaseInsensitiveStringCompare implements Comparator<String> {

        /**
         * {@inheritDoc}
         */
        public int compare(String o1, String o2) {

            int ret = o1.compareToIgnoreCase(o2);

            return ret;
        }

    }

    /**
     * Timer update action.
     */
    private class UpdateAction implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            tableModel.updateAuditListInBackground();
        }

    }

}
