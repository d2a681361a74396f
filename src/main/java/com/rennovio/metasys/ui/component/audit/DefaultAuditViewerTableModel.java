/*
 * Presents the audit trail of one device reference as a Swing table and makes the audit
 * web-service calls behind it. Replies from AuditTrailsWS go to the inherited
 * reconcileMessageListChange, while the overridden hooks build a twelve-cell row per message in
 * dataStore and, when the filter admits it, insert it into the visible dataView. Polling runs
 * through the single UpdateWS instance, either on the caller's thread or on a daemon thread.
 * updateThread, guarded by the UpdateWS monitor, lets only one poll run at a time, and UpdateUI
 * applies the results on the event dispatch thread. Device state events toggle an offline flag and
 * call its handlers.
 */
package com.rennovio.metasys.ui.component.audit;

import com.rennovio.domain.audit.AuditMessage;
import com.rennovio.domain.audit.AuditMessageItem;
import com.rennovio.domain.audit.AuditMessageList;
import com.rennovio.domain.audit.CancelAuditMessageList;
import com.rennovio.domain.command.Parameter;
import com.rennovio.domain.devicelist.DeviceState;
import com.rennovio.domain.mve.Signature;
import com.rennovio.domain.sharedrep.AnnotationCollection;
import com.rennovio.domain.sharedrep.Item;
import com.rennovio.domain.sharedrep.ListItem;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.ApacheSOAPDispatcher;
import com.rennovio.framework.enumDic.EnumDictionary;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEUtil;
import com.rennovio.framework.type.DefaultDataType;
import com.rennovio.framework.type.TimeStamp;
import com.rennovio.framework.ui.component.devicelist.DeviceListListener;
import com.rennovio.framework.ui.component.devicelist.DeviceListServer;
import com.rennovio.framework.ui.component.table.DefaultToolTipDataObjectImpl;
import com.rennovio.framework.util.DateUtil;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.EnumDictionaryCommand;
import com.rennovio.metasys.command.GetStandardEnumSetCmd;
import com.rennovio.metasys.command.remote.AuditTrailsWS;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.util.DateTimeUtil;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * <code> DefaultAuditViewerTableModel </code> - Table Model for Audit Viewer
 */
public class DefaultAuditViewerTableModel extends AbstractEventAndAuditTableModel implements DeviceListListener
{
    private static final Logger logger = LogManager.getLogger(DefaultAuditViewerTableModel.class);
    /**
     * Device reference whose audits are shown. When null, no device listener is registered and
     * updateAuditList only clears the data.
     */
    protected String reference;
    private String[] headerNames;
    /**
     * Criteria applied by updateDataView. When it is null, or none of its criteria are selected,
     * every stored row is shown.
     */
    private AuditFilter filter;
    /**
     * Set up in the constructor to render in the server time zone.
     */
    private DateFormat dateFormat;
    /**
     * Row cell indices: cell 2 holds the item name, with the message reference as its tooltip.
     * Cell 11, the last cell addMessageToDataStore appends, holds the unique id used for every
     * row-to-message lookup.
     */
    private static final int VIEW_NAME_COL_ID = 2;
    private static final int VIEW_DATA_UNIQUE_ID_COL = 11;

    /**
     * Action type ids, matched in addMessageToDataStore against the action type enum content
     * parsed as an int.
     */
    private static final int WRITE_ACTION = 0;
    private static final int COMMAND_ACTION = 1;
    private static final int CREATE_ACTION = 2;
    private static final int DELETE_ACTION = 3;
    private static final int ERROR_ACTION = 4;
    private static final int SUBSYSTEM_ACTION = 5;

    // Class level IDs of audit messages.
    private static final int USER_CLASS = 1;
    /**
     * Matched against getClassNameId in the class-id filter of updateDataView. A class id outside
     * 1 to 5 has no case there, so that filter never rejects it.
     */
    private static final int CRITICAL_SYS_EVENT_CLASS = 2;
    private static final int APPLICATION_CLASS = 3;
    private static final int NON_CRITICAL_SYS_EVENT_CLASS = 4;
    private static final int DIAGNOSTIC_CLASS = 5;

    /**
     * Non-null only while a background poll started by updateAuditListInBackground is running. It
     * is read and written under the updateWS monitor and cleared in UpdateWS's finally block.
     */
    private Thread updateThread = null;
    /**
     * The single shared runnable, also the lock that serialises polls, so both update entry points
     * reuse its curAuditList and its UpdateUI.
     */
    private UpdateWS updateWS = new UpdateWS();
    /**
     * Cleared after the first poll whose web-service call returns without an exception, so
     * MESSAGE_LIST_PROCESS_MAX is taken from the server at most once per model.
     */
    private boolean firstUpdateAuditListCall = true;

    /**
     * Last known device state, kept by updateDeviceStates. deviceOffline or deviceOnline runs only
     * when the state flips.
     */
    protected boolean isOffline = false;

    /**
     * Loaded lazily by getStandardCategoryName. It stays null after a failed load, so the load is
     * retried the next time a write audit needs a category name.
     */
    private EnumDictionary standardObjectCategories = null;

    /**
     * Result string that, found on the first returned item, makes discardAuditMsg report failure.
     */
    public static final String FAIL_RESULT = "fail";

    public DefaultAuditViewerTableModel(String[] headerNames, String reference, boolean sortable) {
        super(sortable);
        this.headerNames = headerNames;
        this.reference = reference;
        this.dateFormat = DateUtil.getDateFormat();
        // Timestamps are formatted in the server's time zone rather than the client's.
        this.dateFormat.setTimeZone(DateTimeUtil.getServerTimeZone());
        // Only a model bound to a device listens for device state changes. prepareForDelete
        // removes the listener under the same condition.
        if (this.reference != null) {
            DeviceListServer.instance().addListener(this);
        }
    }

    /**
     * Unbound, unsorted model: with no reference, updateAuditList just clears the data.
     */
    public DefaultAuditViewerTableModel(String[] headerNames) {
        this(headerNames, null, false);
    }

    @Override
    public Class<?> getColumnClass(int column) {
        // Column 0 renders the icon and column 1 the timestamp. Every other column falls back to
        // Object.
        switch (column) {
        case 0:
            return AuditIconData.class;
        case 1:
            return TimeStamp.class;
        default:
            return Object.class;
        }
    }

    @Override
    public int getRowCount() {
        // Counts only the rows the filter admits, not everything held in dataStore.
        return this.dataView.size();
    }

    @Override
    public int getColumnCount() {
        return this.headerNames.length;
    }

    @Override
    public String getColumnName(int column) {
        return this.headerNames[column];
    }

    public boolean isColumnSortable(int column) {
        // The icon column is excluded from sorting; every other column can be sorted.
        switch (column) {
        case 0: // Icon
            return false;
        default:
            return true;
        }
    }

    @Override
    protected void updateDataStore(ListItem listData) {
        // Update and refresh the UI of contained in AuditMessageItems, i.e. AuditIconData
        Vector row = this.dataStore.get(listData.getUniqueIdentifier());
        // message is null while only the list item is known; the signature is then left as it was.
        AuditMessage message = (AuditMessage) this.messageMap.get(listData.getUniqueIdentifier());
        // The row must already exist in dataStore, because its icon cell at index 0 is updated in
        // place rather than rebuilt.
        AuditIconData iconData = (AuditIconData) row.get(0);
        // Intern the annotation string to set a static pointer for faster use with "=="
        String annotCount = listData.getAnnotationCount().intern();
        // String literals are interned too, so == matches equal text. Any other value leaves the
        // previous annotation state unchanged.
        if (annotCount == "no_annotations") {
            iconData.setAnnotation(AuditIconData.Annotations.NONE);
        } else if (annotCount == "one_annotation") {
            iconData.setAnnotation(AuditIconData.Annotations.SINGLE);
        } else if (annotCount == "many_annotations") {
            iconData.setAnnotation(AuditIconData.Annotations.MULTIPLE);
        }
        // always update signature - process of getting from undetermined to signed or unsigned
        // might happen
        if (message != null) {
            iconData.setSignature(message.getSignature());
        }
        // tell the view to update itself
        int rowNum = this.dataView.indexOf(row);
        if (rowNum >= 0) {
            fireTableRowsUpdated(rowNum, rowNum);
        }
    }

    /**
     * Fetches audit message updates from the device on the calling thread.
     */
    public void updateAuditList(boolean fromGetAllAudits) {
        // With no device there is nothing to poll, so the table is emptied instead.
        if (this.reference == null) {
            clearData();
            return;
        }
        // Shares the lock with updateAuditListInBackground and with UpdateWS's finally block, so a
        // synchronous poll never overlaps a background one.
        synchronized (this.updateWS) {
            // one update in progress at a time, though the ui might not have caught up
            // or it could be suspended temporarily.
            if (this.updateThread == null && isProcessingMessages() == false) {
                // The request wraps the inherited messageNameList as its item list.
                AuditMessageList auditMessageList = new AuditMessageList();
                auditMessageList.setAuditMessageList(this.messageNameList);
                this.updateWS.setCurEventList(auditMessageList);
                // Runs the poll on this thread while holding the lock. run's finally still clears
                // updateThread, which is already null on this path.
                this.updateWS.run(fromGetAllAudits);
            }
        }
    }

    /**
     * Attempts to start a background thread to update the audit list.
     */
    public void updateAuditListInBackground() {
        // A running background thread or the inherited isProcessingMessages() flag makes this call
        // a no-op; it does not queue a later poll.
        synchronized (this.updateWS) {
            // one update in progress at a time, though the ui might not have caught up
            // or it could be suspended temporarily.
            if (this.updateThread == null && isProcessingMessages() == false) {
                AuditMessageList auditMessageList = new AuditMessageList();
                auditMessageList.setAuditMessageList(this.messageNameList);
                this.updateWS.setCurEventList(auditMessageList);
                // The thread calls UpdateWS.run(), which means run(false), so background polls
                // never tag items as first-request. The daemon flag keeps the thread from holding
                // the JVM open.
                this.updateThread = new Thread(this.updateWS, "Metasys Update Audit Viewer");
                this.updateThread.setDaemon(true);
                // updateThread stays set until run's finally block clears it under this same lock,
                // and every update request is skipped until then.
                this.updateThread.start();
            }
        }

    }

    public boolean hasAnotations(int row) {
        // row is a dataView index, and cell 0 is the AuditIconData built in addMessageToDataStore.
        AuditIconData data = (AuditIconData) ((Vector) this.dataView.get(row)).get(0);
        return data.getAnnotation() != AuditIconData.Annotations.NONE;
    }

    /**
     * Forwards Audits to Notification Class.
     *
     * @param notifClassName
     *            notification class the audit messages should be forwarded to.
     * @throws CommandExecutionException
     */
    public void forwardAudits(String notifClassName) throws CommandExecutionException {
        // Uses the bound reference; a CommandExecutionException reaches the caller unchanged.
        AuditTrailsWS.forwardAudits(getReference(), notifClassName);
    }

    /**
     * Discard list of Audit messages.
     *
     * @param rows
     *            rows that are to be discarded
     * @param text
     *            user requesting the discard
     * @return true if the messages were discarded or the validation was cancelled
     */
    public boolean discardAuditMsg(final int[] rows, String text) {
        boolean completedSuccessfully = true;
        // Each vector is sized for the case where every selected row lands in the same list.
        Vector discardWithValidationList = new Vector(rows.length);
        Vector discardWithoutValidationList = new Vector(rows.length);
        Vector attemptedReasonList = new Vector(rows.length);

        for (int i = 0; i < rows.length; i++) {
            // A missing row returns false before any web-service call is made.
            if (this.dataView.get(rows[i]) == null) {
                return false;
            }
            String uniqueId = (String) ((List) this.dataView.get(rows[i]))
                    .get(VIEW_DATA_UNIQUE_ID_COL);
            DefaultToolTipDataObjectImpl viewName = (DefaultToolTipDataObjectImpl) ((List) this.dataView
                    .get(rows[i])).get(VIEW_NAME_COL_ID);
            String attemptedValidationProperty = null;
            boolean requiresValidation = false;
            if (viewName != null) {
                // The name cell's tooltip is the message reference, because addMessageToDataStore
                // builds every name cell with it. That reference decides whether MVE validation is
                // needed.
                attemptedValidationProperty = viewName.getToolTipText();
                if (attemptedValidationProperty != null) {
                    requiresValidation = MVEUtil.requiresValidation(attemptedValidationProperty);
                }
            }

            // Each validated item has its reference at the same index in attemptedReasonList, and
            // the two lists are sent together.
            if (requiresValidation == true) {
                discardWithValidationList.add(this.uniqueIdToListItemMap.get(uniqueId));
                attemptedReasonList.add(attemptedValidationProperty);
            } else {
                discardWithoutValidationList.add(this.uniqueIdToListItemMap.get(uniqueId));
            }
        }

        // Create two Audit message lists for discarding one with and one with
        // out MVE validation.
        AuditMessageList auditMsgListWithAuth = new AuditMessageList();
        // Both batches carry the given user text, even a batch that stays empty and is never sent.
        auditMsgListWithAuth.setUser(text);
        auditMsgListWithAuth.setAuditMessageList(discardWithValidationList);

        AuditMessageList auditMsgListWithoutAuth = new AuditMessageList();
        auditMsgListWithoutAuth.setUser(text);
        auditMsgListWithoutAuth.setAuditMessageList(discardWithoutValidationList);

        // Unvalidated items are sent first, and their failure returns false before the validated
        // batch is tried. Example: with rows 3 and 7 selected and only row 7 needing validation,
        // row 3 is discarded first and row 7 follows with its reference as the reason.
        if (discardWithoutValidationList.size() > 0) {
            try {
                // If any audits do not need authorization and are ready to be discarded
                AuditMessageList auditMessageList = AuditTrailsWS.discardAuditMsg(getReference(),
                        auditMsgListWithoutAuth, true, null);
                // Only the first returned item's result decides whether the batch failed.
                if (((AuditMessageItem) auditMessageList.getAuditMessageList().get(0)).getResult()
                        .equals(FAIL_RESULT)) {
                    return false;
                }
                // The server's reply is reconciled into the table before the validated batch is
                // sent.
                reconcileMessageListChange(auditMessageList.getAuditMessageList());

            } catch (CommandExecutionException e) {
                logger.error("Unable to discard message", e);
                completedSuccessfully = false;
            }
        }
        if (!completedSuccessfully) {
            return false;
        }
        if (discardWithValidationList.size() > 0) {
            // If there are audits remaining that need authorization.
            try {
                // discard the messages and check signature
                AuditMessageList messageList = AuditTrailsWS.discardAuditMsg(getReference(),
                        auditMsgListWithAuth, false, attemptedReasonList);
                // A cancelled validation returns true before the null checks, and nothing is
                // reconciled.
                if (messageList instanceof CancelAuditMessageList) {
                    return true;
                }
                if (messageList == null) {
                    return false;
                }
                if (messageList.getAuditMessageList() == null) {
                    return false;
                }
                if (((AuditMessageItem) messageList.getAuditMessageList().get(0)).getResult()
                        .equals(FAIL_RESULT)) {
                    return false;
                }
                reconcileMessageListChange(messageList.getAuditMessageList());
            } catch (CommandExecutionException e) {
                logger.error("Unable to discard message", e);
                completedSuccessfully = false;
            }
            // Reached only after the validated batch has been tried; false means the web-service
            // call threw.
            return completedSuccessfully;
        }

        return completedSuccessfully;
    }

    /**
     * @return The location this model is displaying audit information for.
     */
    public String getReference() {
        return this.reference;
    }

    /**
     * Clear audit messages from system at device.
     */
    public void clearAudits(String user) {
        // Errors are only logged, so the caller gets no failure signal and the table keeps its
        // rows.
        try {
            // clear the audits and update our model
            AuditMessageList auditMessageList = AuditTrailsWS.clearAudits(getReference(), user);
            reconcileMessageListChange(auditMessageList.getAuditMessageList());
        } catch (CommandExecutionException e) {
            logger.error("Unable to clear audits", e);
        }
    }

    @Override
    protected void addMessageToDataStore(Item item) {
        // Hook overload: casts the generic Item to AuditMessage and delegates to the private
        // builder.
        addMessageToDataStore((AuditMessage) item);
    }

    private void addMessageToDataStore(AuditMessage message) {
        // A duplicate id is ignored, so the first row built for a message is kept.
        if (this.dataStore.containsKey(message.getUniqueIdentifier())) {
            return;
        }
        AuditMessageItem listData = (AuditMessageItem) this.uniqueIdToListItemMap.get(message
                .getUniqueIdentifier());
        // A message whose list item is unknown gets no row, because its icon cell is derived from
        // that item.
        if (listData == null) {
            return;
        }
        // Layout: 0 icon, 1 timestamp, 2 name, 3 class level, 4 origin app, 5 user, 6 action type,
        // 7 to 10 action-specific, 11 unique id. Each switch branch appends exactly four cells, so
        // the id always lands at VIEW_DATA_UNIQUE_ID_COL.
        Vector row = new Vector(11);
        // add icon data first, new and annotation
        AuditIconData iconData = createIconData(listData, isNew(message));
        iconData.setSignature(message.getSignature());
        // store a pointer to the icons to allow clearing bold facing
        this.newMessageIdToIconData.put(message.getUniqueIdentifier(), iconData);
        row.add(iconData);

        // The timestamp cell carries the server time zone and the message reference alongside the
        // creation time.
        TimeStamp time = new TimeStamp(message.getCreationTimestamp().getDateTime(),
                DateTimeUtil.getServerTimeZone(), message.getReference());
        row.add(time);

        // add view name, data and class info
        if (message.getItemName() == null) {
            // With no item name, the reference itself is shown as the name.
            row.add(new DefaultToolTipDataObjectImpl(message.getReference(), message.getReference()));
        } else {
            row.add(new DefaultToolTipDataObjectImpl(message.getItemName(), message.getReference()));
        }
        row.add(new DefaultToolTipDataObjectImpl(DomainObjectUtilities.getEnumString(message
                .getClassLevelEnum().getEnum()), message.getReference()));
        row.add(new DefaultToolTipDataObjectImpl(DomainObjectUtilities.getEnumString(message
                .getOriginAppEnum().getEnum()), message.getReference()));

        // add user and action type
        row.add(new DefaultToolTipDataObjectImpl(message.getUser(), message.getReference()));
        row.add(new DefaultToolTipDataObjectImpl(DomainObjectUtilities.getEnumString(message
                .getAuditInfo().getActionTypeEnum().getEnum()), message.getReference()));

        // Add action specific columns
        switch (Integer.parseInt(message.getAuditInfo().getActionTypeEnum().getEnum().getContent())) {
        // The action type content must parse as a decimal integer, or parseInt throws
        // NumberFormatException. The four cells that follow are description, pre-value, post-value
        // and status.
        case SUBSYSTEM_ACTION:
            row.add(new DefaultToolTipDataObjectImpl(DomainObjectUtilities
                    .getEnumString(message.getAuditInfo().getSubsystemInfo().getDescriptionEnum()
                            .getEnum()), message.getReference()));
            if (message.getAuditInfo().getSubsystemInfo().getPreValue() != null) {
                row.add(new DefaultToolTipDataObjectImpl(DataTypeFactory.getDataType(message
                        .getAuditInfo().getSubsystemInfo().getPreValue().getData()), message.getReference()));
            } else {
                // A missing value becomes an empty DefaultDataType, so the cell still holds a data
                // type.
                row.add(new DefaultToolTipDataObjectImpl(new DefaultDataType(""), message.getReference()));
            }
            if (message.getAuditInfo().getSubsystemInfo().getPostValue() != null) {
                row.add(new DefaultToolTipDataObjectImpl(DataTypeFactory.getDataType(message
                        .getAuditInfo().getSubsystemInfo().getPostValue().getData()), message.getReference()));
            } else {
                row.add(new DefaultToolTipDataObjectImpl(new DefaultDataType(""), message.getReference()));
            }
            // Subsystem actions have no status, so an empty cell keeps the count at four.
            row.add(new DefaultToolTipDataObjectImpl(new DefaultDataType(""), message.getReference()));
            break;

        case WRITE_ACTION:
            // enum set 33 holds the standard object categories
            if (message.getAuditInfo().getWriteInfo().getPropertyEnum().getEnum().getSet().intValue() == 33) {
                // The enum content is the category id, which getStandardCategoryName parses as an
                // integer and turns into a name.
                row.add(new DefaultToolTipDataObjectImpl(getStandardCategoryName(message
                        .getAuditInfo().getWriteInfo().getPropertyEnum().getEnum().getContent()), message
                        .getReference()));
            } else {
                row.add(new DefaultToolTipDataObjectImpl(DomainObjectUtilities
                        .getEnumString(message.getAuditInfo().getWriteInfo().getPropertyEnum()
                                .getEnum()), message.getReference()));

            }
            if (message.getAuditInfo().getWriteInfo().getPreValue() != null) {
                row.add(new DefaultToolTipDataObjectImpl(DataTypeFactory.getDataType(message
                        .getAuditInfo().getWriteInfo().getPreValue().getData()), message.getReference()));
            } else {
                row.add(new DefaultToolTipDataObjectImpl(new DefaultDataType(""), message.getReference()));
            }
            if (message.getAuditInfo().getWriteInfo().getPostValue() != null) {
                row.add(new DefaultToolTipDataObjectImpl(DataTypeFactory.getDataType(message
                        .getAuditInfo().getWriteInfo().getPostValue().getData()), message.getReference()));
            } else {
                row.add(new DefaultToolTipDataObjectImpl(new DefaultDataType(""), message.getReference()));
            }
            row.add(new DefaultToolTipDataObjectImpl(DomainObjectUtilities
                    .getEnumString(message.getAuditInfo().getWriteInfo().getStatusEnum().getEnum()), message
                    .getReference()));
            break;

        case COMMAND_ACTION:
            row.add(new DefaultToolTipDataObjectImpl(DomainObjectUtilities
                    .getEnumString(message.getAuditInfo().getCommandInfo().getCommandEnum().getEnum()), message
                    .getReference()));
            if (message.getAuditInfo().getCommandInfo().getPreValue() != null) {
                row.add(new DefaultToolTipDataObjectImpl(DataTypeFactory.getDataType(message
                        .getAuditInfo().getCommandInfo().getPreValue().getData()), message.getReference()));
            } else {
                row.add(new DefaultToolTipDataObjectImpl(new DefaultDataType(""), message.getReference()));
            }
            if (message.getAuditInfo().getCommandInfo().getPostValue() != null) {
                row.add(new DefaultToolTipDataObjectImpl(DataTypeFactory.getDataType(message
                        .getAuditInfo().getCommandInfo().getPostValue().getData()), message.getReference()));
            } else if (message.getAuditInfo().getCommandInfo().getParamters() != null
                    && message.getAuditInfo().getCommandInfo().getParamters().getParameter() != null
                    && message.getAuditInfo().getCommandInfo().getParamters().getParameter().size() > 0) {
                // With no post-value, the first command parameter stands in for it. A nil
                // parameter, or one without data, gives an empty cell.
                Parameter param = message.getAuditInfo().getCommandInfo().getParamters()
                        .getParameter().iterator().next();
                if (param.getNil() || param.getData() == null) {
                    row.add(new DefaultToolTipDataObjectImpl(new DefaultDataType(""), message.getReference()));
                } else {
                    row.add(new DefaultToolTipDataObjectImpl(DataTypeFactory.getDataType(param.getData()),
                            message.getReference()));
                }
            } else {
                row.add(new DefaultToolTipDataObjectImpl(new DefaultDataType(""), message.getReference()));
            }

            row.add(new DefaultToolTipDataObjectImpl(DomainObjectUtilities
                    .getEnumString(message.getAuditInfo().getCommandInfo().getStatusEnum().getEnum()), message
                    .getReference()));
            break;

        case CREATE_ACTION:
            // Description
            row.add(new DefaultToolTipDataObjectImpl("", message.getReference()));
            // Pre-Value
            row.add(new DefaultToolTipDataObjectImpl(new DefaultDataType(""), message.getReference()));
            // Post-Value
            row.add(new DefaultToolTipDataObjectImpl(new DefaultDataType(""), message.getReference()));
            row.add(new DefaultToolTipDataObjectImpl(DomainObjectUtilities
                    .getEnumString(message.getAuditInfo().getCreateInfo().getStatusEnum().getEnum()), message
                    .getReference()));
            break;

        case DELETE_ACTION:
            // Delete rows mirror create rows: only the status cell carries data.
            row.add(new DefaultToolTipDataObjectImpl("", message.getReference()));
            row.add(new DefaultToolTipDataObjectImpl(new DefaultDataType(""), message.getReference()));
            row.add(new DefaultToolTipDataObjectImpl(new DefaultDataType(""), message.getReference()));
            row.add(new DefaultToolTipDataObjectImpl(DomainObjectUtilities
                    .getEnumString(message.getAuditInfo().getDeleteInfo().getStatusEnum().getEnum()), message
                    .getReference()));
            break;

        case ERROR_ACTION:
            // Description
            row.add(new DefaultToolTipDataObjectImpl(message.getAuditInfo().getErrorInfo()
                    .getErrorString(), message.getReference()));
            // Pre-Value
            row.add(new DefaultToolTipDataObjectImpl(new DefaultDataType(""), message.getReference()));
            // Post-Value
            row.add(new DefaultToolTipDataObjectImpl(new DefaultDataType(""), message.getReference()));
            // Error actions have no status; the error string sits in the description cell instead.
            row.add(new DefaultToolTipDataObjectImpl(new DefaultDataType(""), message.getReference()));
            break;

        default:
            // Unknown action types still add four cells, as plain empty strings rather than data
            // types.
            row.add(new DefaultToolTipDataObjectImpl("", message.getReference()));
            row.add(new DefaultToolTipDataObjectImpl("", message.getReference()));
            row.add(new DefaultToolTipDataObjectImpl("", message.getReference()));
            row.add(new DefaultToolTipDataObjectImpl("", message.getReference()));
            break;
        }

        // add the unique id to the row data to use for lookups
        row.add(message.getUniqueIdentifier());
        this.dataStore.put(message.getUniqueIdentifier(), row);

        // updateDataView applies the filter and decides whether the stored row becomes visible.
        updateDataView(message.getUniqueIdentifier(), message.isFirstRequest());
    }

    /**
     * Turns a standard category id into its name. The enum dictionary is loaded once, on the first
     * successful call; if loading fails, DictionaryUtil's security category lookup supplies the
     * name.
     */
    private String getStandardCategoryName(String categoryId) {
        String standardCategoryName = ""; // default to empty string
        if (this.standardObjectCategories == null) {
            try {
                EnumDictionaryCommand cmd = new GetStandardEnumSetCmd(null);
                cmd.setDictionaryID(DictionaryUtil.SECURITY_CATEGORY_NAMES);
                cmd.processCommand();
                this.standardObjectCategories = (EnumDictionary) cmd.getResults();

            } catch (CommandExecutionException e) {
                logger.error("Error occurred while loading standard Object Category set", e);
            }
        }
        // categoryId must be a decimal integer, or NumberFormatException propagates.
        Integer intCatID = Integer.parseInt(categoryId);
        if (this.standardObjectCategories != null) {
            standardCategoryName = this.standardObjectCategories.get(intCatID);
        } else {
            logger.warn("Failed to load standard Object Category set. Using user defined set.");
            standardCategoryName = DictionaryUtil.getSecurityCategoryName(intCatID);
        }
        return standardCategoryName;
    }

    /**
     * Updates the data shown for the specified object, according to the current filters.
     *
     * @param uniqueId
     *            the unique ID of the list Item added to the dataStore
     * @param isFirstRequest
     *            whether the message belongs to the first request
     */
    private void updateDataView(String uniqueId, boolean isFirstRequest) {
        // No filter, or a filter with no criterion selected, admits the row directly.
        // insertIntoList returns the position reported in the insert event.
        if (this.filter == null
                || (!this.filter.isDateTimeSelected() && !this.filter.isUserSelected() && !this.filter
                        .isClassIdSelected())) {
            int index = insertIntoList(this.dataStore.get(uniqueId), isFirstRequest);
            fireTableRowsInserted(index, index);
            return;
        }

        // The criteria combine with AND: each failing check returns without inserting the row.
        if (this.filter.isDateTimeSelected()) {
            Date date = ((AuditMessage) this.messageMap.get(uniqueId)).getCreationTimestamp()
                    .getDateTime();
            // A message without a creation date passes the date check.
            if (date != null) {
                // Calendar.before and after compare instants, so the calendars' different time
                // zones do not shift the result, and both bounds are inclusive. A message stamped
                // exactly at the from date is kept.
                Calendar cal = Calendar.getInstance(DateTimeUtil.getServerTimeZone());
                Calendar fromDate = Calendar.getInstance();
                Calendar toDate = Calendar.getInstance();
                cal.setTime(date);
                fromDate.setTime(this.filter.getFromDate());
                toDate.setTime(this.filter.getToDate());
                if (cal.before(fromDate) || cal.after(toDate)) {
                    return;
                }
            }
        }

        if (this.filter.isUserSelected()) {
            // Cell 5 is the user column built in addMessageToDataStore.
            String user = (String) ((DefaultToolTipDataObjectImpl) this.dataStore.get(uniqueId)
                    .get(5)).getValue();
            // An empty user is replaced by the localized empty-username label, so a filter user
            // equal to that label, ignoring case, matches these rows.
            if (user.equals("")) {
                user = LangStringResources.getString("auditviewer.dialog.filter.usercombobox.empty.username");
            }
            // The comparison ignores case: filter user "Admin" matches row user "admin".
            if (user.compareToIgnoreCase(this.filter.getUser()) != 0) {
                return;
            }
        }

        if (this.filter.isClassIdSelected()) {
            // Each class id is admitted only when its filter flag is Boolean TRUE, and null counts
            // as false. Class ids with no case pass this check.
            switch (getClassNameId(uniqueId)) {
            case USER_CLASS:
                if (this.filter.getUserClassId() == null || this.filter.getUserClassId() == false) {
                    return;
                }
                break;
            case CRITICAL_SYS_EVENT_CLASS:
                if (this.filter.getSystemErrorClassId() == null
                        || this.filter.getSystemErrorClassId() == false) {
                    return;
                }
                break;
            case APPLICATION_CLASS:
                if (this.filter.getAppClassId() == null || this.filter.getAppClassId() == false) {
                    return;
                }
                break;
            case NON_CRITICAL_SYS_EVENT_CLASS:
                if (this.filter.getSysClassId() == null || this.filter.getSysClassId() == false) {
                    return;
                }
                break;
            case DIAGNOSTIC_CLASS:
                if (this.filter.getDiagnosticClassId() == null
                        || this.filter.getDiagnosticClassId() == false) {
                    return;
                }
                break;
            }
        }

        // All expected filters have passed the test, so show this message.
        int index = insertIntoList(this.dataStore.get(uniqueId), isFirstRequest);
        fireTableRowsInserted(index, index);
    }

    /**
     * Resets the data view according to the current filter.
     */
    private void loadDataView() {
        // Rebuilds dataView from dataStore through updateDataView, which fires one insert event
        // per admitted row.
        this.dataView.clear();
        Boolean curAsc = null;
        // With no sort column, rows are inserted by timestamp (column 1), descending, and the
        // prior state is restored afterwards. A non-null curAsc marks that this swap happened.
        if (this.curSortedByCol == -1) {
            curSortedByCol = 1;
            curAsc = this.curAscending;
            this.curAscending = false;
        }

        Iterator iterator = this.dataStore.keySet().iterator();

        while (iterator.hasNext()) {
            updateDataView((String) iterator.next(), false);
        }

        // changed the curSortByCol for the inserts, so move back here
        if (curAsc != null) {
            this.curSortedByCol = -1;
            this.curAscending = curAsc;
        }

        // Reapplies the restored sort state to the rebuilt view.
        resortDataView();
    }

    @Override
    protected List getDataForList(Vector<ListItem> items) {
        // Fetches the full messages for the given list items.
        AuditMessageList auditMessageList = new AuditMessageList();
        auditMessageList.setAuditMessageList(items);
        try {
            List list = AuditTrailsWS.getAudits(getReference(), auditMessageList);
            // after call to getAudits, update the first request status of each audit
            for (int j = 0; j < items.size(); j++) {
                AuditMessageItem item = (AuditMessageItem) items.get(j);
                if (j < list.size()) {
                    AuditMessage msg = (AuditMessage) list.get(j);
                    msg.setFirstRequest(item.isFirstRequest());
                }
            }
            return list;
        } catch (CommandExecutionException e) {
            // A failed call yields null, and the error is not logged.
            return null;
        }
    }

    private int getClassNameId(String uniqueId) {
        // The class level enum content must parse as an int, and the message must already be in
        // messageMap.
        String classId = ((AuditMessage) this.messageMap.get(uniqueId)).getClassLevelEnum().getEnum()
                .getContent();
        return Integer.parseInt(classId);
    }

    public boolean isAnnotationsSuported() {
        // A failed call or a null reply both count as unsupported.
        Boolean result = null;
        try {
            ApacheSOAPDispatcher.LogToFile("AuditViewer# Pre-WS call isAnnotationsSupported()", false);
            result = AuditTrailsWS.isAnnotationsSupported(getReference());
            ApacheSOAPDispatcher.LogToFile("AuditViewer# Post-WS call isAnnotationsSupported()", false);
        } catch (CommandExecutionException e) {
            logger.error("Unable to check if Annotations are suported", e);
        }
        if (result != null) {
            return result.booleanValue();
        }
        return false;
    }

    // create a icon data from the list item, pulling from the audit message if necessary
    private AuditIconData createIconData(ListItem listData, boolean isNew) {
        // Unlike updateDataStore, any annotation count other than one or many maps to NONE here.
        AuditIconData.Annotations ann = AuditIconData.Annotations.NONE;
        // Intern the annotation string to set a static pointer for faster use with "=="
        String annotCount = listData.getAnnotationCount().intern();
        if (annotCount == "one_annotation") {
            ann = AuditIconData.Annotations.SINGLE;
        } else if (annotCount == "many_annotations") {
            ann = AuditIconData.Annotations.MULTIPLE;
        }
        Signature sig = null;
        AuditMessage message = (AuditMessage) this.messageMap
                .get(listData.getUniqueIdentifier());
        // The signature stays null until the full message is in messageMap.
        if (message != null) {
            sig = message.getSignature();
        }
        return new AuditIconData(isNew, ann, sig);

    }

    public AuditMessage getAuditForRow(int row) {
        // row is a dataView index. A null id or an unknown message yields null.
        String uniqueId = (String) ((Vector) this.dataView.get(row)).get(VIEW_DATA_UNIQUE_ID_COL);
        if (uniqueId == null) {
            return null;
        }
        AuditMessage message = (AuditMessage) this.messageMap.get(uniqueId);
        if (message == null) {
            return null;
        }
        return message;
    }

    /**
     * Get the annotations for the row
     *
     * @param row
     *            the row to get the annotations for
     * @return the annotations.
     */
    public AnnotationCollection getAnnotationsForRow(int row) {
        // Sends a one-item request for the row's list item. Errors are logged and yield null.
        AuditMessageList input = new AuditMessageList();
        String uniqueId = (String) ((Vector) this.dataView.get(row)).get(VIEW_DATA_UNIQUE_ID_COL);
        AuditMessageItem item = (AuditMessageItem) this.uniqueIdToListItemMap.get(uniqueId);
        input.setAuditMessageList(new Vector(1));
        input.getAuditMessageList().add(item);
        try {
            return AuditTrailsWS.getAnnotations(getReference(), input);
        } catch (CommandExecutionException e) {
            logger.error("error getting annotationjs", e);
            return null;
        }
    }

    /**
     * Add the annotation to the audits
     *
     * @param uniqueId
     *            the uniqueId of the audit to add the annotation for
     * @param annotationString
     *            the annotation to add
     */
    public void addAnnotationForUniqueId(String uniqueId, String annotationString) {
        AuditMessageList input = new AuditMessageList();
        // The annotation is attributed to the logged-in framework user, and the reply goes to
        // reconcileMessageListChange.
        input.setUser(FrameworkProperties.getUserName());
        AuditMessageItem item = (AuditMessageItem) this.uniqueIdToListItemMap.get(uniqueId);
        input.setAuditMessageList(new Vector(1));
        input.getAuditMessageList().add(item);
        try {
            AuditMessageList result = AuditTrailsWS.addAnnotation(getReference(), input,
                    annotationString);
            reconcileMessageListChange(result.getAuditMessageList());
        } catch (CommandExecutionException e) {
            logger.error("error adding annotation", e);
        }

    }

    protected String getUniqueIdAtRow(int row) {
        // row is a dataView index. The id is read from the last cell, not looked up through a
        // model column.
        return (String) ((Vector) this.dataView.get(row)).get(VIEW_DATA_UNIQUE_ID_COL);
    }

    /**
     * @param columnName
     * @return Returns the column index from the model based on the column name
     *         <p>
     *         Returns -1 if no column name matches.
     */
    public int getColumnIndexFromModel(String columnName) {
        // Linear, case-sensitive scan: the first match wins when names repeat.
        for (int i = 0; i < this.headerNames.length; i++) {
            if (this.headerNames[i].equals(columnName)) {
                return i;
            }
        }

        return -1;
    }

    public String FormatString(final int rows[], final String headers[]) {
        // Builds tab-separated text: a header line, then one line per row ending in the message
        // reference. Example: two selected rows give three lines, each ending in a newline.
        StringBuffer sb = new StringBuffer();
        // Don't get column headers from self, need to get as displayed.
        for (int h = 1; h < headers.length; h++) {
            sb.append(headers[h]);
            sb.append("\t");
        }

        // append reference column that isn't part of display
        sb.append(LangStringResources.getString("searchresultstablemodel.headers.reference"));
        sb.append("\n");

        // Each row's values come from model columns 1 to 10 in fixed order, appended through
        // String.valueOf, so a null cell prints as null. The unique id cell is left out.
        for (int i = 0; i < rows.length; i++) {
            final int j = rows[i];
            sb.append(getValueAt(j, 1));
            sb.append("\t");
            sb.append(getValueAt(j, 2));
            sb.append("\t");
            sb.append(getValueAt(j, 3));
            sb.append("\t");
            sb.append(getValueAt(j, 4));
            sb.append("\t");
            sb.append(getValueAt(j, 5));
            sb.append("\t");
            sb.append(getValueAt(j, 6));
            sb.append("\t");
            sb.append(getValueAt(j, 7));
            sb.append("\t");
            sb.append(getValueAt(j, 8));
            sb.append("\t");
            sb.append(getValueAt(j, 9));
            sb.append("\t");
            sb.append(getValueAt(j, 10));
            sb.append("\t");

            // Added to include hidden reference column
            sb.append(getReferenceAtRow(j));
            sb.append("\n");
        }
        return sb.toString();
    }

    public String getReferenceAtRow(final int row) {

        // The reference comes from the stored message, not from a table cell, so the message must
        // be in messageMap.
        String uniqueId = (String) ((Vector) this.dataView.get(row)).get(VIEW_DATA_UNIQUE_ID_COL);
        return ((AuditMessage) (Item) this.messageMap.get(uniqueId)).getReference();
    }

    /**
     * Copies the tab separated String version of this list to the clipboard. This is done in another thread.
     */
    public void copy(final int[] rows, final String[] headers) {

        // Formatting and the clipboard write run on a fresh thread; the caller is not told when it
        // finishes.
        new Thread() {
            public void run() {
                String s = FormatString(rows, headers);
                StringSelection selection = new StringSelection(s);
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
            }
        }.start();
    }

    @Override
    public void prepareForDelete() {
        // Mirrors the constructor: only a model with a reference registered itself as a listener.
        if (this.reference != null) {
            DeviceListServer.instance().removeListener(this);
        }
        super.prepareForDelete();
    }

    public void updateDeviceStates(Collection<DeviceState> deviceList) {
        // Looks up this model's device once, then scans the incoming list for the same device.
        // Example: the device reports offline while isOffline is false, so isOffline becomes true
        // and deviceOffline runs; a repeated offline report does nothing.
        DeviceState deviceToFind = DeviceListServer.instance().getDeviceState(this.reference);
        for (DeviceState listDevice : deviceList) {
            if (!deviceToFind.isSameDevice(listDevice)) {
                continue;
            }
            if (listDevice.is_isOffline() && !this.isOffline) {
                logger.info("AuditViewer device went offline: " + listDevice.getHostName());
                this.isOffline = true;
                deviceOffline();
            } else if (!listDevice.is_isOffline() && this.isOffline) {
                logger.info("AuditViewer device back online: " + listDevice.getHostName());
                this.isOffline = false;
                deviceOnline();
            }
            // break loop if our device was found. Nothing else to do
            break;
        }
    }

    /**
     * Default offline handling shows the localized retrieve-failed error box on the main frame.
     */
    public void deviceOffline() {
        // show an error box override this method within the subclass to have additional behaviour
        WizardUtil.displayErrorBox(MetasysProperties.metasysFrameRootPane, LangStringResources
                .getString("common.error.retrievefailedoffline"));
    }

    /**
     * Default online handling only logs; a subclass can override it to do more.
     */
    protected void deviceOnline() {
        logger.error("AuditViewer device back online: Default deviceOnline() called");
    }

    /**
     * Applies one poll reply on the event dispatch thread. UpdateWS reuses a single instance, and
     * each poll replaces updatedList before running or queuing it.
     */
    private class UpdateUI implements Runnable
    {
        private AuditMessageList updatedList;

        /**
         * @param updatedList
         *            The updatedList to set.
         */
        public void setUpdatedList(AuditMessageList updatedList) {
            this.updatedList = updatedList;
        }

        public void run() {
            if (this.updatedList != null) {
                // The reply's remain count is stored as the unshown count before its messages are
                // reconciled.
                setUnshownCount(this.updatedList.getRemain());
                ApacheSOAPDispatcher.LogToFile(
                        "AuditViewer# Pre-call reconcileMessageListChange(), updatedList = "
                                + ((this.updatedList == null
                                        || this.updatedList.getAuditMessageList() == null) ? 0
                                                : this.updatedList.getAuditMessageList().size()),
                        false);
                reconcileMessageListChange(this.updatedList.getAuditMessageList());
                ApacheSOAPDispatcher.LogToFile("AuditViewer# Post-call reconcileMessageListChange()",
                        false);
            }
        }
    }

    /**
     * Performs one poll against the web service, using the request list set by setCurEventList.
     * The no-argument run, used by the background thread, polls without the first-request tag.
     */
    private class UpdateWS implements Runnable
    {
        private UpdateUI updateUI = new UpdateUI();
        private AuditMessageList curAuditList;

        public void setCurEventList(final AuditMessageList curAuditList) {
            this.curAuditList = curAuditList;
        }

        public void run() {
            run(false);
        }

        public void run(boolean isFromGetAllAudit) {
            try {
                AuditMessageList updatedList = null;
                try {
                    ApacheSOAPDispatcher.LogToFile(
                            "AuditViewer# Pre-WS call updateAuditList(), curAuditListcount = "
                                    + ((this.curAuditList == null
                                            || this.curAuditList.getAuditMessageList() == null) ? 0
                                                    : this.curAuditList.getAuditMessageList().size()),
                            false);
                    // The outer model's reference selects the device, and curAuditList is the
                    // request that setCurEventList set before this poll.
                    updatedList = AuditTrailsWS.updateAuditList(getReference(), this.curAuditList);
                    // during getAllAudits, tag each new audit as in the first request.
                    if (isFromGetAllAudit && updatedList != null) {
                        Vector allItems = updatedList.getAuditMessageList();
                        if (allItems != null) {
                            Iterator itemIterator = allItems.iterator();
                            while (itemIterator.hasNext()) {
                                AuditMessageItem item = (AuditMessageItem) itemIterator.next();
                                item.setFirstRequest(isFromGetAllAudit);
                            }
                        }
                    }
                    // on the first call to update audit list, get the max request size
                    // from the request and set it up
                    if (firstUpdateAuditListCall) {
                        // MESSAGE_LIST_PROCESS_MAX changes only when the reply carries a max
                        // request size. The flag is cleared either way.
                        if (updatedList != null && updatedList.getMaxRequestSize() != null) {
                            MESSAGE_LIST_PROCESS_MAX = updatedList.getMaxRequestSize().intValue();
                        }
                        firstUpdateAuditListCall = false;
                    }
                    ApacheSOAPDispatcher.LogToFile(
                            "AuditViewer# Post-WS call updateAuditList(), updatedList count = "
                                    + ((updatedList == null
                                            || updatedList.getAuditMessageList() == null) ? 0
                                                    : updatedList.getAuditMessageList().size()),
                            false);
                } catch (CommandExecutionException e) {
                    // A failed call leaves the table unchanged, and finally still releases
                    // updateThread.
                    logger.error("Unable to update Audit Viewer", e);
                    return;
                }
                if (updatedList == null) {
                    return;
                }
                this.updateUI.setUpdatedList(updatedList);
                // On the event dispatch thread the reply is applied at once. Otherwise it is
                // queued, so a caller on another thread returns before the table changes.
                if (SwingUtilities.isEventDispatchThread()) {
                    this.updateUI.run();
                } else {
                    SwingUtilities.invokeLater(this.updateUI);
                }
            } finally {
                // this is the outer updateWS, the same monitor both update entry points hold, so
                // clearing updateThread cannot interleave with a new start.
                synchronized (this) {
                    updateThread = null;
                }
            }
        }
    }

}
