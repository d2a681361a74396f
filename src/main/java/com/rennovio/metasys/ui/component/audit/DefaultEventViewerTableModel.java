package com.rennovio.metasys.ui.component.audit;

import com.rennovio.domain.devicelist.DeviceState;
import com.rennovio.domain.event.CancelEventList;
import com.rennovio.domain.event.Event;
import com.rennovio.domain.event.EventList;
import com.rennovio.domain.event.EventListItem;
import com.rennovio.domain.sharedrep.AnnotationCollection;
import com.rennovio.domain.sharedrep.Item;
import com.rennovio.domain.sharedrep.ListItem;
import com.rennovio.domain.type.BACoidDataType;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.ApacheSOAPDispatcher;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEUtil;
import com.rennovio.framework.type.TimeStamp;
import com.rennovio.framework.ui.component.devicelist.DeviceListListener;
import com.rennovio.framework.ui.component.devicelist.DeviceListServer;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.EventRepositoryUserInterfaceWS;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.util.DateTimeUtil;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DefaultEventViewerTableModel extends
                                          AbstractEventAndAuditTableModel implements DeviceListListener
{
    // reference to log4j instance
    static private final Logger logger = LogManager.getLogger(DefaultEventViewerTableModel.class);

    /**
     * The headers of this table model. This is the header information the
     * client wants to show.
     */
    private String[] headers = null;

    /**
     * The reference associated with this table model.
     */
    protected String reference = null;

    /**
     * Column holding the Integer priority; ackEvent and discardEvent read it to decide whether an
     * operation needs validation.
     */
    private static final int PRIORITY_COL = 2;

    /**
     * Column holding the message unique identifier, the key into dataStore, messageMap and
     * uniqueIdToListItemMap. The row layout built in addMessageToDataStore puts it at position 11.
     */
    public static final int UNIQUE_ID_COL = 11;

    /**
     * Column holding the Boolean acknowledged flag, position 12 in the row layout.
     */
    private static final int ACKED_COL = 12;

    /**
     * Column holding the item category as a String. The authorization checks parse it with
     * Integer.parseInt.
     */
    private static final int ITEM_CATEGORY_COL = 13;

    /**
     * Thread for doing real time updates
     */
    private Thread updateThread = null;

    /**
     * A single shared runnable. It is also the lock that keeps a foreground update from
     * overlapping a background one.
     */
    private UpdateWS updateWS = new UpdateWS();

    /**
     * Only the first successful updateEventList reply may set MESSAGE_LIST_PROCESS_MAX; later
     * replies leave it alone.
     */
    private boolean firstUpdateEventListCall = true;

    /**
     * Tracks the last known device state so that deviceOffline and deviceOnline fire only on a
     * transition, not on every state report.
     */
    protected boolean isOffline = false;

    /**
     * Constructor for a model.
     * 
     * @param reference
     *            The reference to use.
     * @param headers
     *            The headers to use.
     * @param isAudit
     *            Passed on to the parent model.
     */
    public DefaultEventViewerTableModel(String reference, String[] headers,
            boolean isAudit)
    {
        // The reference and headers must be set before registering as a listener, because
        // updateDeviceStates uses the reference.
        super(isAudit);
        setReference(reference);
        setHeaders(headers);
        // This registration is released in prepareForDelete; a model that is never deleted stays
        // reachable from DeviceListServer.
        DeviceListServer.instance().addListener(this);
    }

    /**
     * Get the column count, as specified in the headers.
     * 
     * @see javax.swing.table.TableModel#getColumnCount()
     * @return the value.
     */
    public int getColumnCount()
    {
        return getHeaders().length;
    }

    /**
     * This returns the name of a given column.
     * 
     * @param column
     *            The column number.
     * @return The column name.
     */
    @Override
    public String getColumnName(int column)
    {
        return getHeaders()[column];
    }

    /**
     * Returns an attribute value for the cell at row and column.
     * 
     * @param row
     *            the row whose value is to be queried.
     * @param column
     *            the column whose value is to be queried.
     * @return the value Object at the specified cell.
     */
    public Object getValueAt(int row, int column)
    {
        // Rows are Vectors in the layout built by addMessageToDataStore. Column 0 is the
        // EventIconData, columns 1-10 are display values, and 11-13 are hidden bookkeeping
        // columns.
        return ((Vector) dataView.get(row)).get(column);
    }

    /**
     * Get the number of rows currently in view.
     * 
     * @see javax.swing.table.TableModel#getRowCount()
     * @return the value.
     */
    public int getRowCount()
    {
        return dataView.size();
    }

    /**
     * Ack's an event(s)
     * 
     * @param rows
     *            an array containing the indices of the rows that are selected
     */
    // TODO this method shares almost 100% of its code with the discardEvent
    // method, they could very possibly be combined.
    public void ackEvent(int[] rows)
    {
        // Ids that require validation
        Vector needValidationIds = new Vector();
        // Ids that do not require validation
        Vector noValidationIds = new Vector();
        // reference for validation
        Vector validationReferences = new Vector();
        // Priorities for validation
        Vector validationPriorities = new Vector();

        // Collect Id's that require validation and those that do not
        for (int i = 0; i < rows.length; i++)
        {
            // Rows whose category lacks the acknowledge permission are silently skipped, so the
            // call can send fewer ids than were selected.
            String sItemCatValue = (String) getValueAt(rows[i], ITEM_CATEGORY_COL);
            int itemCatValue = Integer.parseInt(sItemCatValue);
            if (MetasysProperties.userAuthorizationRecord.getPermissionForAction(
                    itemCatValue, 70002))
            {
                String reference = getReferenceAtRow(rows[i]);
                Integer priority = (Integer) getValueAt(rows[i], PRIORITY_COL);

                // See if our reference and priority indicate we need to send
                // these as part of validation
                if (MVEUtil.requiresValidationUsingAlarmPriority(reference,
                        priority))
                {
                    // This op requires validation
                    needValidationIds.add(((Vector) dataView.get(rows[i]))
                            .get(UNIQUE_ID_COL));
                    // validationReferences and validationPriorities stay index-aligned with
                    // needValidationIds; all three are appended together.
                    validationReferences.add(reference);
                    validationPriorities.add(priority);
                } else
                {
                    // This does not require validation
                    noValidationIds.add(((Vector) dataView.get(rows[i]))
                            .get(UNIQUE_ID_COL));
                }
            }
        }

        // The two batches go out as separate calls. If the first call throws, the second is never
        // sent, and the user sees a single error dialog.
        try
        {
            EventList updateeventlist;
            // Send in non validation acks if there are any
            if (noValidationIds.size() > 0)
            {
                // dispatch the web-service call with no validation
                updateeventlist = EventRepositoryUserInterfaceWS
                        .acknowledgeEvent(noValidationIds, getReference(),
                                true, null, null);
                if (updateeventlist != null)
                {
                    // reconcile the messagelist with the server
                    reconcileMessageListChange(updateeventlist.getEventList());
                }
            }

            // Send in validation acks if there are any
            if (needValidationIds.size() > 0)
            {
                // dispatch the web-service call with validation
                updateeventlist = EventRepositoryUserInterfaceWS
                        .acknowledgeEvent(needValidationIds, getReference(),
                                false, validationReferences,
                                validationPriorities);
                // A CancelEventList result means the user cancelled validation. The model is left
                // unchanged in that case.
                if (updateeventlist != null)
                {
                    // since CancelEventList is compatible and has a different
                    // member variable, we will reject that type of return for
                    // failed validation
                    if (updateeventlist instanceof CancelEventList)
                    {
                        // The user cancelled the validation so don't do
                        // anything with the result
                    } else
                    {
                        // reconcile the messagelist with the server
                        reconcileMessageListChange(updateeventlist
                                .getEventList());
                    }
                }
            }
        }

        catch (CommandExecutionException e)
        {
            logger.error("Error acking events: ", e);
            // notiify the user if the event was not acked
            JOptionPane.showMessageDialog(null, LangStringResources
                    .getString("alarm.acknowledge.failed"), "",
                    JOptionPane.ERROR_MESSAGE);
        }

    }

    /**
     * Discards an event(s)
     * 
     * @param rows
     *            an array containing the indices of the rows that are selected
     */
    public void discardEvent(int[] rows)
    {
        // Unlike ackEvent, discard applies no per-category permission filter; every selected row
        // is sent.
        if (rows.length == 0)
        {
            return;
        }

        // Ids that require validation
        Vector needValidationIDS = new Vector();
        // Ids that do not require validation
        Vector noValidationIDS = new Vector();
        // reference for validation
        Vector validationReferences = new Vector();
        // Priorities for validation
        Vector validationPriorities = new Vector();

        // Collect Id's that require validation and those that do not
        for (int i = 0; i < rows.length; i++)
        {
            String reference = getReferenceAtRow(rows[i]);
            Integer priority = (Integer) getValueAt(rows[i], PRIORITY_COL);

            // See if our reference and priority indicate we need to send these
            // as part of validation
            if (MVEUtil.requiresValidationUsingAlarmPriority(reference,
                    priority))
            {
                // This op requires validation
                needValidationIDS.add(((Vector) dataView.get(rows[i]))
                        .get(UNIQUE_ID_COL));
                // Kept index-aligned with needValidationIDS.
                validationReferences.add(reference);
                validationPriorities.add(priority);
            } else
            {
                // This does not require validation
                noValidationIDS.add(((Vector) dataView.get(rows[i]))
                        .get(UNIQUE_ID_COL));
            }
        }

        try
        {
            EventList updateEventList;
            // Send in non validation discards if there are any
            if (noValidationIDS.size() > 0)
            {
                // dispatch the web-service call with no validation
                updateEventList = EventRepositoryUserInterfaceWS
                        .discardEvents(getReference(), noValidationIDS, true,
                                null, validationPriorities);
                if (updateEventList != null)
                {
                    reconcileMessageListChange(updateEventList.getEventList());
                }
            }

            // Send in validation discards if there are any
            if (needValidationIDS.size() > 0)
            {
                // dispatch the web-service call with validation
                updateEventList = EventRepositoryUserInterfaceWS
                        .discardEvents(getReference(), needValidationIDS, false,
                                validationReferences, validationPriorities);
                if (updateEventList != null)
                {
                    // since CancelEventList is compatible and has a different
                    // member variable, we will reject that type of return for
                    // failed validation
                    if (updateEventList instanceof CancelEventList)
                    {
                        // The user cancelled the validation so don't do
                        // anything with the result
                    } else
                    {
                        // reconcile the messagelist with the server
                        reconcileMessageListChange(updateEventList
                                .getEventList());
                    }
                }
            }
        }

        catch (CommandExecutionException e)
        {
            logger.error("Error discarding events: ", e);
            // notiify the user if the event was not discarded
            JOptionPane.showMessageDialog(null, LangStringResources
                    .getString("alarm.discard.failed"), "",
                    JOptionPane.ERROR_MESSAGE);
        }

    }

    /**
     * Does this represent an event that needs an ack?
     * 
     * @param rowIndex
     *            The index
     * @return The value.
     */
    public boolean isNeedAck(int rowIndex)
    {
        String id = (String) ((Vector) dataView.get(rowIndex))
                .get(UNIQUE_ID_COL);
        // dataStore rows keep the EventIconData at index 0. The id must be present in dataStore,
        // or this throws a NullPointerException.
        return ((EventIconData) dataStore.get(id).get(0)).isAckRequired()
                && !isAcknwoleged(rowIndex);
    }

    /**
     * Runs the update synchronously on the calling thread. When isCalledByRow is true, the
     * returned items are marked as first requests.
     */
    public void updateEventList(boolean isCalledByRow)
    {
        // A null reference means there is no source to query, so the view is emptied instead.
        if (reference == null)
        {
            // No reference, so clear the data
            clearData();
            return;
        }

        // Synchronize on updateWS so that only one update is started at a
        // time, and none while a background update thread is still running.
        synchronized (updateWS)
        {
            // The update is skipped, not queued, if a background update is running or messages are
            // still being processed. The caller gets no indication of this.
            if (updateThread == null && !isProcessingMessages())
            {
                EventList el = new EventList();
                // The request is built from the names currently held, so the server can reply with
                // only what changed.
                el.setEventList(messageNameList);
                updateWS.setCurEventList(el);

                // Run the update on the calling thread
                updateWS.run(isCalledByRow);
            }
        }
    }

    /**
     * Updates the model on a background daemon thread.
     */
    public void updateEventListInBackground()
    {

        // Add a synchronized code block here so as code is being
        // executed the thread must have monitor access first, and
        // none other on other threads can get it, until our
        // code block of execution completes.
        synchronized (updateWS)
        {
            // Same guard as updateEventList. While a thread is running, further calls are no-ops
            // until UpdateWS clears updateThread.
            if (updateThread == null && !isProcessingMessages())
            {
                // Set the event list before running
                EventList el = new EventList();
                el.setEventList(messageNameList);
                updateWS.setCurEventList(el);

                // Kick off a thread for fetching
                updateThread = new Thread(updateWS,
                        "Metasys Update Event Viewer");
                // A daemon thread, so a pending fetch does not keep the JVM alive on exit.
                updateThread.setDaemon(true);
                updateThread.start();
            }
        }
    }

    /**
     * This method is extended from the parent to provide special methods for
     * updating Events. State and Annotation count are only updated.
     * 
     * @param item
     *            An item from the list where the UniqueIdentifier matches
     *            something in the datastore.
     */
    protected void updateDataStore(ListItem item)
    {
        // The caller guarantees the id is already in dataStore and in uniqueIdToListItemMap;
        // otherwise this throws a NullPointerException.
        Vector rowData = dataStore.get(item.getUniqueIdentifier());
        EventIconData iconData = (EventIconData) rowData.get(0);

        // Get the annotation count
        String annotations = item.getAnnotationCount().intern();

        // Works because of intern(): reference comparison with literals is valid only on interned
        // strings. Unknown values leave the flags unchanged.
        if (annotations == "no_annotations")
        {
            iconData.setMultipleAnnotations(false);
            iconData.setOneAnnotation(false);

        } else if (annotations == "one_annotation")
        {
            iconData.setMultipleAnnotations(false);
            iconData.setOneAnnotation(true);

        } else if (annotations == "many_annotations")
        {
            iconData.setMultipleAnnotations(true);
            iconData.setOneAnnotation(false);
        }

        // Set the state
        String state = item.getState().intern();

        // Any state other than "acknowledged", including "discarded", clears the acked flag.
        if (state == "acknowledged")
        {
            rowData.set(ACKED_COL, Boolean.TRUE);
        } else
        {
            rowData.set(ACKED_COL, Boolean.FALSE);
        }

        // Update the list item too with any new information from the server
        EventListItem eli = (EventListItem) uniqueIdToListItemMap.get(item
                .getUniqueIdentifier());

        // set the annotation count
        eli.setAnnotationCount(annotations);

        // Set the state back too
        eli.setState(state);

        // The row may be filtered out of the view. In that case only the stored data changes and
        // no event fires.
        int row = dataView.indexOf(rowData);

        // If the row is in the view list, update it
        if (row >= 0)
        {
            // Update the state
            fireTableRowsUpdated(row, row);
        }
    }

    /**
     * This method is extended from the parent to add an event to the data
     * store.
     * 
     * @param item
     *            An item from the list.
     */
    protected void addMessageToDataStore(Item item)
    {
        // The item is an event
        addMessageToDataStore((Event) item);
    }

    /**
     * This method builds the Event view icons and row data for a message.
     * 
     * @param msg
     *            The message to be added.
     */
    private void addMessageToDataStore(Event msg)
    {
        // Messages without an item reference need a dedicated permission
        if (msg.getItemFullyQualifiedReference() == null
                && !MetasysProperties.userAuthorizationRecord
                        .getPermissionForAction(9999, 70024))
        {
            // Moves the id to the unauthorized map, so this message is never shown.
            setUnauthorized(msg.getUniqueIdentifier());
            return;
        }

        // Ensure that the message items category-
        // if any- are permitted by authorization rules
        if (null != msg.getItemCategory())
        {
            // Category content must be a decimal integer string, or parseInt throws
            // NumberFormatException.
            String sItemCatValue = msg.getItemCategory().getEnum().getContent();
            int itemCatValue = Integer.parseInt(sItemCatValue);
            if (!MetasysProperties.userAuthorizationRecord
                    .getPermissionForAction(itemCatValue, 70007))
            {
                setUnauthorized(msg.getUniqueIdentifier());
                return;
            }
        }

        // Try to get the list item for this guy
        ListItem li = uniqueIdToListItemMap.get(msg
                .getUniqueIdentifier());
        // No matching list item, which can happen if it was moved to unauthorized or removed. The
        // message is dropped without a row.
        if (li == null)
        {
            return;
        }

        // Construct the icon data
        Vector rowData = new Vector(headers.length);
        EventIconData iconData = createIconData((EventListItem) li, msg);

        // Recorded by id so that newly added messages can have their icon state tracked apart from
        // the row.
        newMessageIdToIconData.put(msg.getUniqueIdentifier(), iconData);
        rowData.add(iconData);

        // Add status
        rowData.add(DomainObjectUtilities.getEnumString(msg.getCurrentStatus()
                .getEnum()));
        // Add priority
        rowData.add(new Integer(msg.getPriority()));

        // Add timestamp
        rowData.add(new TimeStamp(msg.getDetectionTimeStamp().getDateTime(),
                DateTimeUtil.getServerTimeZone()));

        // Add item
        rowData.add(msg.getItemName());

        // Add value + units
        rowData.add(DomainObjectUtilities.getEnumString(msg.getValue()
                .getEnum())
                + " "
                + DomainObjectUtilities.getEnumString(msg.getUnits().getEnum()));

        // Add description
        rowData.add(msg.getItemDescription());

        // Add Message Text
        rowData.add(msg.getMessage());

        // Add BACnet Properties (optional)
        rowData.add(msg.getBacnetProperties() != null ? msg
                .getBacnetProperties().getTimestamp() : null);
        // Columns 9 and 10 are BACnet device and point ids; getColumnClass reports them as
        // BACoidDataType for sorting.
        rowData.add(msg.getBacnetProperties() != null ? msg
                .getBacnetProperties().getDeviceID() : null);
        rowData.add(msg.getBacnetProperties() != null ? msg
                .getBacnetProperties().getPointID() : null);

        // user for identification
        rowData.add(msg.getUniqueIdentifier());

        // Acknoweldged portion
        rowData.add(new Boolean(li.getState().equals("acknowledged")));

        // user for authorization; a message without a category is checked against the master
        // category 9999, as one without an item reference is
        rowData.add(msg.getItemCategory() != null ? msg.getItemCategory()
                .getEnum().getContent() : "9999");

        // Add unique id and row data to the store
        dataStore.put(msg.getUniqueIdentifier(), rowData);

        // Insert the row into the view list and notify listeners
        int i = insertIntoList(rowData, msg.isFirstRequest());
        // insertIntoList returns the view index, so listeners are told exactly where the row
        // appeared.
        fireTableRowsInserted(i, i);
    }

    /**
     * Gets data for a list of list items from the Event Repository service.
     * 
     * @param listItems
     *            The list of list items to get data for.
     * @return A list of Event elements returned by the Event Repository
     *         service, or null on failure.
     */
    protected List getDataForList(Vector listItems)
    {

        // Returns null on service failure, so callers must handle null separately from an empty
        // list.
        List result = null;

        EventList messageList = new EventList();
        messageList.setEventList(listItems);

        try
        {
            // Results are matched to requests by position. Example: with 5 items sent and 3
            // returned, only items 0-2 get the firstRequest flag copied over.
            int i = 0;
            result = EventRepositoryUserInterfaceWS.getEvents(getReference(),
                    messageList);

            // Assuming the result list is applied item-for-item with the list
            // passed in-
            for (; i < listItems.size(); ++i)
            {
                EventListItem item = ((EventListItem) listItems.get(i));

                // If the message was successfully retrieved, set its
                // firstRequest flag
                // to match its list item
                if (i < result.size())
                {
                    ((Event) result.get(i)).setFirstRequest(item
                            .isFirstRequest());
                }
            }
        }

        catch (CommandExecutionException e)
        {
            result = null;
        }

        return result;
    }

    /**
     * This function return the class for a single column
     * 
     * @param columnIndex
     *            The column index of the desired class.
     * @return the class
     */
    public Class<?> getColumnClass(int columnIndex)
    {
        // These indices must match the row layout from addMessageToDataStore; reordering the row
        // breaks sorting and rendering.
        switch (columnIndex)
        {
            // The icon data can't be sorted- it has to be passed to a special
            // renderer
            case 0:
                return EventIconData.class;

            // Timestamps are special- they have to be converted for sorting
            case 3:
                return TimeStamp.class;

            // A bacoid is special- they have to be converted for sorting
            case 9:
            case 10:
                return BACoidDataType.class;

            default:
                return Object.class;
        }
    }

    /**
     * This function returns whether a column can be sorted upon by a user.
     * 
     * @param columnId
     *            The column index.
     * @return <code>true</code> if the column allows sort.
     */
    public boolean isColumnSortable(int columnId)
    {
        switch (columnId)
        {
            // Column 0 holds the EventIconData, which has no sortable value.
            case 0:
                return false;
            default:
                return true;
        }
    }

    /**
     * This method sets the headers.
     * 
     * @param headers
     *            The headers to set.
     */
    private void setHeaders(String[] headers)
    {
        this.headers = headers;
    }

    /**
     * This is how we get the headers.
     * 
     * @return The headers.
     */
    private String[] getHeaders()
    {
        return headers;
    }

    /**
     * This method sets the reference.
     * 
     * @param reference
     *            The reference.
     */
    private void setReference(String reference)
    {
        this.reference = reference;
    }

    /**
     * Accessor for the reference.
     * 
     * @return The fullyQualifiedReference
     */
    public String getReference()
    {
        return reference;
    }

    /**
     * This gets the item name contained at a given row.
     * 
     * @param row
     *            The row.
     * @return A String containing the item name at a given row.
     * 
     */
    public String getItemAtRow(int row)
    {
        // Get the unique identifier at a given row in the datastore, then get
        // the message corresponding to it, then return the itemName of that
        // message.
        String uniqueId = (String) ((Vector) dataView.get(row))
                .get(UNIQUE_ID_COL);
        // The message must still be in messageMap, or this throws a NullPointerException.
        return ((Event) messageMap.get(uniqueId)).getItemName();
    }

    /**
     * This gets the reference contained at a given row.
     * 
     * @param row
     *            The row.
     * @return A String containing the reference at a given row.
     * 
     */
    public String getReferenceAtRow(int row)
    {
        // Get the unique identifier at a given row in the datastore, then get
        // the message corresponding to it, then return the item reference of
        // that message.
        String uniqueId = (String) ((Vector) dataView.get(row))
                .get(UNIQUE_ID_COL);
        return ((Event) messageMap.get(uniqueId))
                .getItemFullyQualifiedReference();
    }

    /**
     * This gets the graphic reference contained at a given row.
     * 
     * @param row
     *            The row.
     * @return A String containing the graphic reference at a given row.
     * 
     */
    public String getGraphicReferenceAtRow(int row)
    {
        // Get the unique identifier at a given row in the datastore, then get
        // the message corresponding to it, then return the graphicReference of
        // that message.
        String uniqueId = (String) ((Vector) dataView.get(row))
                .get(UNIQUE_ID_COL);
        String graphicFullyQualifiedRef;

        graphicFullyQualifiedRef = ((Event) messageMap.get(uniqueId))
                .getGraphicFullyQualifiedReference();
        return graphicFullyQualifiedRef;
    }

    /**
     * This gets the graphic alias contained at a given row.
     * 
     * @param row
     *            The row.
     * @return A String containing the graphic alias at a given row.
     * 
     */
    public String getGraphicAliasAtRow(int row)
    {
        // Get the unique identifier at a given row in the datastore, then get
        // the message corresponding to it, then return the graphic alias of
        // that message.
        String uniqueId = (String) ((Vector) dataView.get(row))
                .get(UNIQUE_ID_COL);
        String graphicName;

        graphicName = ((Event) messageMap.get(uniqueId)).getGraphicAlias();
        return graphicName;
    }

    /**
     * This returns the unique id contained in the row.
     * 
     * @param row
     *            The row.
     * @return A String containing the unique identifier at a given row.
     * 
     */
    public String getUniqueIdAtRow(int row)
    {
        return (String) ((Vector) dataView.get(row)).get(UNIQUE_ID_COL);
    }

    private EventIconData createIconData(EventListItem li, Event msg)
    {
        EventIconData ret = new EventIconData();
        updateAuditIconData(ret, li, msg);
        ret.setNewAudit(isNew(msg));
        return ret;
    }

    /**
     * This method sets the corresponding icon data fields to true depending on
     * which is associated for the event.
     * 
     * @param iconData
     *            The icon data to be updated.
     * @param li
     *            The list item of the message.
     * @param msg
     *            The message.
     */
    private void updateAuditIconData(EventIconData iconData, EventListItem li,
            Event msg)
    {
        // There is an error- just return at this point
        if (li == null)
        {
            return;
        }

        // Get the annotations
        String annotations = li.getAnnotationCount().intern();

        if (annotations == "no_annotations")
        {
            iconData.setOneAnnotation(false);
            iconData.setMultipleAnnotations(false);

        } else if (annotations == "one_annotation")
        {
            iconData.setOneAnnotation(true);
            iconData.setMultipleAnnotations(false);

        } else if (annotations == "many_annotations")
        {
            iconData.setOneAnnotation(false);
            iconData.setMultipleAnnotations(true);
        }

        // set if acks are required
        boolean needAcks = false;
        if (msg.getAcknowledgeRequired() != null)
        {
            needAcks = msg.getAcknowledgeRequired().booleanValue();
        }

        iconData.setAckRequired(needAcks);

        // determine if a graphic or not
        boolean isGraphic = msg.getGraphicFullyQualifiedReference() != null
                && !msg.getGraphicFullyQualifiedReference().equals("");
        iconData.setAssociatedGraphic(isGraphic);

        // determine if it has been discarded
        boolean isDiscarded = "discarded".equals(li.getState()) ? true : false;
        iconData.setDiscarded(isDiscarded);

        // Finally, determine if it is a new event
        iconData.setNewAudit(isNew(msg));
    }

    /**
     * This method gets if the event repository supports annotations.
     * 
     * @return true if supported, false if not.
     */
    public boolean isAnnotationsSuported()
    {
        Boolean is_Supported;
        try
        {
            ApacheSOAPDispatcher
                    .LogToFile(
                            "EventViewer# Pre-WS call isAnnotationsSupported()",
                            false);
            is_Supported = EventRepositoryUserInterfaceWS
                    .isAnnotationsSupported(getReference());
            ApacheSOAPDispatcher
                    .LogToFile(
                            "EventViewer# Post-WS call isAnnotationsSupported()",
                            false);
        } catch (CommandExecutionException e)
        {
            logger.error("", e);
            return false;
        }

        // A null answer from the service is treated as "not supported".
        return is_Supported == null ? false : is_Supported.booleanValue();
    }

    /**
     * This method gets if this row has been acknowledged.
     * 
     * @return true if acknowledged, false if not.
     */
    public boolean isAcknwoleged(int row)
    {

        // The cell holds a Boolean set when the row was built or updated; it is never null.
        return ((Boolean) ((Vector) dataView.get(row)).get(ACKED_COL))
                .booleanValue();
    }

    /**
     * Does the message associated with a row have annotations?
     * 
     * @param row
     *            The row whose status is being checked.
     * @return <code>true</code> if the selected row has annotations,
     *         <code>false</code> if it does not.
     */
    public boolean hasAnotations(int row)
    {
        EventIconData message;
        message = (EventIconData) ((Vector) dataView.get(row)).get(0);

        // Message has annotations if and only if it has multiple annotations or
        // exactly one
        return (message.isMultipleAnnotations() || message.isOneAnnotation());
    }

    /**
     * Returns the annotated text for the display
     * 
     * @param uniqueId
     *            The unique identifier of the message.
     * @return a collection containing all of the annotations for the given
     *         message, or null if they could not be retrieved
     */
    public AnnotationCollection getAnnotationsForUniqueId(String uniqueId)
    {
        EventList list = new EventList();
        EventListItem li = (EventListItem) uniqueIdToListItemMap.get(uniqueId);
        AnnotationCollection ret = null;

        // The annotation request carries exactly one list item.
        list.setEventList(new Vector(1));
        list.getEventList().add(li);

        try
        {
            ret = EventRepositoryUserInterfaceWS.getAnnotations(getReference(),
                    list);
        }

        catch (CommandExecutionException e)
        {
            logger.error("Error getting annotations: " + e.getMessage());

        }

        return ret;
    }

    /**
     * This method adds an annotation to a message.
     * 
     * @param uniqueId
     *            The uniqueIdentifier.
     * @param annotation
     *            The annotation to be saved.
     */
    public void addAnnotationForUniqueId(String uniqueId, String annotation)
    {
        EventList list = new EventList();

        list.setUser(FrameworkProperties.userName);

        EventListItem li = (EventListItem) uniqueIdToListItemMap.get(uniqueId);
        list.setEventList(new Vector(1));
        list.getEventList().add(li);

        try
        {
            // The user name goes along with the request, and the returned list is reconciled so
            // the annotation count icon updates.
            reconcileMessageListChange(EventRepositoryUserInterfaceWS
                    .addAnnotation(getReference(), list, annotation)
                    .getEventList());
        }

        catch (CommandExecutionException e)
        {
            logger.error("error adding annotation: " + e.getMessage());
        }
    }

    /**
     * This method gets the column index for a given column name in the model.
     * 
     * @param modelColumnName
     *            Name of the column in the model.
     * @return If found, the index of the column. If not found, returns -1.
     */
    public int getColumnIndexFromModel(String modelColumnName)
    {
        // just walk our private String[] headers to find the index where the
        // name is found

        for (int i = 0; i < headers.length; i++)
        {
            // Exact, case-sensitive match on the header text.
            if (headers[i].equals(modelColumnName))
            {
                return i;
            }
        }

        // Oops- never found it
        return -1;
    }

    /**
     * This method is called in order to create a string of the information
     * found in allowed rows.
     * 
     * @param rows
     *            The rows containing the information to be used.
     * @return A string containing information found in allowed rows.
     * 
     */
    public String FormatString(int[] rows)
    {
        // Column 0 (icons) is left out of both the header and the values; columns 1-10 are copied,
        // and the reference and status are appended at the end.
        StringBuffer ret = new StringBuffer();

        // Put the header for each column in first
        for (int i = 1; i < headers.length; ++i)
        {
            ret.append(headers[i]);
            ret.append("\t");
        }

        // New columns of values required to be pasted
        ret.append(LangStringResources
                .getString("searchresultstablemodel.headers.reference"));
        ret.append("\t");
        ret.append(LangStringResources
                .getString("searchresultstablemodel.headers.status"));
        ret.append("\n");

        // Add the information found in each row
        for (int i = 0; i < rows.length; ++i)
        {
            int row = rows[i];
            // These column indices must stay in step with the header loop above, which starts at
            // 1.
            ret.append(getCorrectValueAt(row, 1));
            ret.append("\t");
            ret.append(getCorrectValueAt(row, 2));
            ret.append("\t");
            ret.append(getCorrectValueAt(row, 3));
            ret.append("\t");
            ret.append(getCorrectValueAt(row, 4));
            ret.append("\t");
            ret.append(getCorrectValueAt(row, 5));
            ret.append("\t");
            ret.append(getCorrectValueAt(row, 6));
            ret.append("\t");
            ret.append(getCorrectValueAt(row, 7));
            ret.append("\t");
            ret.append(getCorrectValueAt(row, 8));
            ret.append("\t");
            ret.append(getCorrectValueAt(row, 9));
            ret.append("\t");
            ret.append(getCorrectValueAt(row, 10));
            ret.append("\t");

            ret.append(getReferenceAtRow(row));
            ret.append("\t");

            EventListItem eli = ((EventListItem) uniqueIdToListItemMap
                    .get(getUniqueIdAtRow(row)));

            // The list item must still exist for the id; a row moved to unauthorized would throw
            // here.
            String state = eli.getState();

            // Add the status
            if (state.equals("discarded"))
            {
                ret.append(LangStringResources.getString("datafilter.discarded"));
            } else if (state.equals("acknowledged"))
            {
                ret.append(LangStringResources
                        .getString("datafilter.acknowledged"));
            } else if (state.equals("normal"))
            {
                ret.append(LangStringResources.getString("datafilter.normal"));
            } else
            {
                ret.append(LangStringResources.getString("datafilter.unknown"));
            }

            ret.append("\n");
        }

        return ret.toString();
    }

    /**
     * Returns the value at given indices, or an empty string if that value is
     * null.
     * 
     * @param row
     *            The row index of the desired object.
     * @param column
     *            The column index of the desired object.
     * @return an Object containing the desired value or an empty string (if
     *         no value exists in the given indices)
     */
    public Object getCorrectValueAt(int row, int column)
    {
        // Nulls become "" so that the string "null" never appears in copied text.
        if (getValueAt(row, column) != null)
            return getValueAt(row, column);
        else
            return "";
    }

    /**
     * The method takes in a set of rows and copies the information found in
     * those rows into the system clipboard, so that it may be later transferred
     * to another application.
     * 
     * @param rows
     *            The set of rows being copied.
     */
    public void copy(final int[] rows)
    {
        // Formatting and the clipboard write run off the calling thread. The row indices are read
        // later, so rows that change in the meantime can be copied out of step.
        new Thread()
        {
            public void run()
            {
                // Format the row's information into a String
                String copyItem = FormatString(rows);

                // Copy the information into the system clipboard
                StringSelection selection = new StringSelection(copyItem);
                Toolkit.getDefaultToolkit().getSystemClipboard()
                        .setContents(selection, selection);
            }
        }.start();
    }

    /**
     * Sets the messages unique identifier to go into the unauthorized list.
     * 
     * @param uniqueId
     *            the id to set
     */
    private void setUnauthorized(String uniqueId)
    {
        // The list item is kept aside in the unauthorized map before being removed from the
        // visible set.
        unauthorizedIdMap.put(uniqueId, uniqueIdToListItemMap.get(uniqueId));
        uniqueIdToListItemMap.remove(uniqueId);
    }

    /**
     * This method is called to remove this listener from the server.
     */
    @Override
    public void prepareForDelete()
    {
        // Unregister before the parent cleanup so no device-state callback arrives during
        // teardown.
        DeviceListServer.instance().removeListener(this);
        super.prepareForDelete();
    }

    @Override
    public void updateDeviceStates(Collection<DeviceState> deviceStates)
    {

        // Assumes DeviceListServer knows this reference; a null state would throw on isSameDevice.
        DeviceState reportingDevice = DeviceListServer.instance()
                .getDeviceState(reference);

        // look for the state of our own device
        for (DeviceState ds : deviceStates)
        {

            // skip states of other devices
            if (!reportingDevice.isSameDevice(ds))
            {
                continue;
            }

            // Now we got a state- was it offline?
            if (ds.is_isOffline())
            {

                // Logs and notifies only on the first offline report, not on repeated ones.
                if (!isOffline)
                {
                    logger.info("EventViewer device went offline: "
                            + ds.getHostName());

                    // go offline
                    isOffline = true;
                    deviceOffline();
                }
            }

            // Ok, it wasn't offline. Was this a change from 'offline'?
            else if (isOffline)
            {
                logger.info("EventViewer device back online: "
                        + ds.getHostName());
                isOffline = false;

                deviceOnline();
            }

            // Our device has been handled
            break;
        }
    }

    /**
     * Default implementation shows an error box; subclasses may override.
     */
    public void deviceOffline()
    {
        WizardUtil.displayErrorBox(MetasysProperties.metasysFrameRootPane,
                LangStringResources.getString("common.error.retrievefailedoffline"));
    }

    /**
     * Default implementation only logs.
     */
    protected void deviceOnline()
    {
        logger.error("EventViewer device back online: Default deviceOnline() called");
    }

    /**
     * Applies an updated event list to the model.
     */
    private class UpdateUI implements Runnable
    {
        private EventList updatedList;

        public void setUpdatedList(EventList updatedList)
        {
            this.updatedList = updatedList;
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.lang.Runnable#run()
         */
        public void run()
        {
            // A null list means nothing was fetched, and the model stays unchanged.
            if (updatedList != null)
            {
                // remain is the count of events the server did not send in this reply.
                setUnshownCount(updatedList.getRemain());

                ApacheSOAPDispatcher.LogToFile("EventViewer# Pre-call "
                        + "reconcileMessageListChange(), updatedList = "
                        + ((updatedList != null && updatedList.getEventList() != null) ? updatedList
                                .getEventList().size()
                                : 0), false);
                reconcileMessageListChange(updatedList.getEventList());
                ApacheSOAPDispatcher.LogToFile("EventViewer# Post-call "
                        + "reconcileMessageListChange()", false);
            }

        }

    }

    /**
     * Performs the network fetch and then hands the result to UpdateUI for the model change on the
     * event thread.
     */
    private class UpdateWS implements Runnable
    {
        private UpdateUI updateUI = new UpdateUI();

        private EventList curEventList;

        /**
         * @param curEventList
         *            the curEventList to set
         */
        public void setCurEventList(EventList curEventList)
        {
            this.curEventList = curEventList;
        }

        /**
         * Runs an update without marking the returned items as first
         * requests.
         */
        public void run()
        {
            // The Thread entry point always runs with isCalledByRow false.
            run(false);
        }

        /**
         * Fetches the updated event list and applies it on the UI thread.
         * 
         * @param isCalledByRow
         *            whether the returned items are marked as first requests.
         */
        private void run(boolean isCalledByRow)
        {
            EventList updatedList = null;

            try
            {

                try
                {
                    ApacheSOAPDispatcher.LogToFile("EventViewer# Pre-WS call "
                            + "updateEventList(), curEventListcount = "
                            + ((curEventList != null && curEventList
                                    .getEventList() != null) ? curEventList
                                    .getEventList().size() : 0), false);
                    updatedList = EventRepositoryUserInterfaceWS
                            .updateEventList(getReference(), curEventList);

                    // Only a row-triggered update marks every returned item as a first request.
                    if (isCalledByRow && updatedList != null)
                    {
                        Vector updatedListe = updatedList.getEventList();
                        if (updatedListe != null)
                        {
                            Iterator it = updatedListe.iterator();
                            while (it.hasNext())
                            {
                                EventListItem eli = (EventListItem) it.next();
                                eli.setFirstRequest(isCalledByRow);
                            }

                        }

                    }

                    // If list returned is null, then there is probably a
                    // short-term error
                    if (updatedList == null)
                    {
                        logger.error("Unable to get event data.");
                        return;
                    }

                    if (firstUpdateEventListCall)
                    {
                        if (updatedList != null
                                && updatedList.getMaxRequestSize() != null)
                        {
                            // The server's maximum request size becomes the batch limit for later
                            // processing.
                            MESSAGE_LIST_PROCESS_MAX = updatedList
                                    .getMaxRequestSize();
                        }

                        firstUpdateEventListCall = false;
                    }
                    ApacheSOAPDispatcher.LogToFile("EventViewer# Post-WS call "
                            + "updateEventList(), updatedList count = "
                            + ((updatedList != null && updatedList
                                    .getEventList() != null) ? updatedList
                                    .getEventList().size() : 0), false);
                } catch (CommandExecutionException e)
                {
                    logger.error("Unable to update event data", e);
                    return;
                }

                // Update the UI on the event thread
                updateUI.setUpdatedList(updatedList);
                // Model changes and table events must happen on the Swing event thread.
                if (SwingUtilities.isEventDispatchThread())
                {
                    // no need to Invoke later if we're already on it
                    updateUI.run();
                } else
                {
                    // UpdateUI is a single reused instance. A queued run reads updatedList when it
                    // executes, not when it was queued.
                    SwingUtilities.invokeLater(updateUI);
                }

            }

            finally
            {
                // We need to handle the thread completion context
                synchronized (this)
                {
                    // Null the thread when complete!
                    updateThread = null;
                }
            }

        }
    }
}
