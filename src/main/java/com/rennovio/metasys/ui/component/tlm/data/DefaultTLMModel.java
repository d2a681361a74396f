/*
 * Drives a TLM display by requesting samples asynchronously through a dispatcher and announcing
 * every change to listeners as an EventData. updateData arms a one-minute timer that reports
 * MMS_ERROR and sends a request starting at the last entry time, then keeps the invoke id the
 * dispatcher returns. replyReceived acts only on the reply carrying that id: it cancels the timer,
 * rebuilds the TLMData and chart model, and fires REPLY_RECIEVED or MMS_ERROR. The model also
 * keeps view state (view type, selection, legend flag, available views) and turns the edit buttons
 * of an attached generic object view into GOVEDIT and GOVCANCEL events. dispose detaches it from
 * the dispatcher and stops the timer.
 */
package com.rennovio.metasys.ui.component.tlm.data;

import com.rennovio.bacnet.BACnetDate;
import com.rennovio.bacnet.BACnetTime;
import com.rennovio.bacnet.ObjectIdentifier;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.reference.FullyQualifiedReferenceFormatException;
import com.rennovio.framework.ui.component.GenericObjectView;
import com.rennovio.framework.ui.component.tlm.mms.TLMReplyObject;
import com.rennovio.metasys.ui.component.tlm.chart.TLMChartModel;
import com.rennovio.metasys.ui.component.tlm.common.TLMDataHelper;
import com.rennovio.metasys.ui.component.tlm.common.TLMFormatHelper;
import com.rennovio.metasys.ui.component.tlm.common.TLMReplyData;
import com.rennovio.metasys.ui.component.tlm.common.ViewType;
import com.rennovio.metasys.ui.component.tlm.data.EventData.EventName;
import com.rennovio.metasys.ui.component.tlm.dispatcher.TLMDispatcher;
import com.rennovio.metasys.ui.component.tlm.dispatcher.TLMDispatcherEvent;
import com.rennovio.metasys.ui.component.tlm.dispatcher.TLMDispatcherListener;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DefaultTLMModel implements TLMDispatcherListener, TLMModel
{
    private static final Logger log = LogManager.getLogger(DefaultTLMModel.class);
    private static final String NULL_FQR_AND_OBJECT_ID = "Null FQR and ObjectId";
    private final TLMDataHelper dataHelper = new TLMDataHelper();
    private final TLMDispatcher dispatcher;
    private GenericObjectView genericObjectView;
    private boolean legendVisible = true;
    private GOVActionListener govActionListener = new GOVActionListener();
    /**
     * The default is graph and table; the varargs constructor replaces it. TreeSet keeps the enum
     * in declaration order.
     */
    private Set<ViewType> availableViews = new TreeSet<ViewType>(
            Arrays.asList(new ViewType[]{ViewType.GRAPH_VIEW, ViewType.TABLE_VIEW}));
    private FullyQualifiedReference reference;
    /**
     * fireModelChanged iterates over a copy, so a listener may add or remove listeners while being
     * notified.
     */
    private List<TLMModelListener> listeners = Collections.synchronizedList(new ArrayList<TLMModelListener>());
    private final ObjectIdentifier objectId;
    private SelectionData selectionData;
    /**
     * Field initializers run before the constructor body, so the chart model gets this before
     * reference, objectId and tlmData are set.
     */
    private TLMChartModel tlmChartModel = new TLMChartModel(this);
    private final TLMData tlmData;
    private ViewType viewType = ViewType.GRAPH_VIEW;
    /**
     * Until the first request, this holds a fresh Object that no dispatcher call returned.
     */
    private Object invokeId = new Object();
    private Timer tlmTimer;

    public DefaultTLMModel(String reference, ObjectIdentifier objectId, TLMDispatcher dispatcher)
    {
        // Rejection happens only when both are null; either one alone passes this check.
        if(reference == null && objectId == null)
        {
            throw new IllegalArgumentException(NULL_FQR_AND_OBJECT_ID);
        }
        try
        {
            this.reference = FullyQualifiedReference.parse(reference);
        }
        catch(FullyQualifiedReferenceFormatException e)
        {
            // A malformed reference surfaces as IllegalArgumentException with the parse error as
            // its cause.
            throw new IllegalArgumentException(e);
        }
        this.objectId = objectId;
        tlmData = new TLMData(this);
        this.dispatcher = dispatcher;
        // Registration with the dispatcher happens here inside the constructor, before the varargs
        // constructor replaces availableViews.
        initModel();
    }

    public DefaultTLMModel(String reference, ObjectIdentifier objectId, TLMDispatcher dispatcher, ViewType...viewTypes)
    {
        this(reference, objectId, dispatcher);
        // Passing no view types leaves an empty set, so isViewAvailable then returns false for
        // every type.
        availableViews = new TreeSet<ViewType>(Arrays.asList(viewTypes));
    }

    @Override
    public void addTLMModelListener(TLMModelListener listener)
    {
        if(listener != null)
        {
            listeners.add(listener);
        }
    }

    @Override
    public void changeTLMItemLineColor(TLMItem tlmItem, Color color)
    {
        if(tlmItem != null && color != null)
        {
            // A marker counts as filled when its background equals its foreground. Example: red on
            // red becomes blue on blue, while a red outline on white becomes blue on white.
            boolean isFilled = tlmItem.getTLMItemMarker().getMarker().getPaintStyle().getBackground().equals(tlmItem
                    .getTLMItemMarker().getMarker().getPaintStyle().getForeground());
            tlmItem.getTLMItemMarker().setColor(color);
            tlmItem.getTLMItemMarker().getMarker().getPaintStyle().setForeground(color);
            if(isFilled)
            {
                tlmItem.getTLMItemMarker().getMarker().getPaintStyle().setBackground(color);
            }
            fireModelChanged(new EventData(EventName.MARKER_COLOR, null, null, tlmItem));
        }
    }

    @Override
    public void copySelectionDataToClipboard()
    {
        if(selectionData != null)
        {
            StringSelection stringSelection = new StringSelection(selectionData.toString());
            // The StringSelection serves as both the contents and the clipboard owner.
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stringSelection, stringSelection);
        }
    }

    @Override
    public void fireModelChanged(EventData eventData)
    {
        // A null event is ignored; each listener receives its own TLMModelEvent wrapping the same
        // EventData.
        if(eventData != null)
        {
            Iterator<TLMModelListener> itr = new ArrayList<TLMModelListener>(listeners).iterator();
            while(itr.hasNext())
            {
                TLMModelListener listener = itr.next();
                listener.tlmModelChanged(new TLMModelEvent(this, eventData));
            }
        }
    }

    @Override
    public SelectionData getSelectionData()
    {
        return selectionData;
    }

    @Override
    public TLMChartModel getTLMChartModel()
    {
        return tlmChartModel;
    }

    @Override
    public TLMData getTLMData()
    {
        return tlmData;
    }

    @Override
    public ViewType getViewType()
    {
        return viewType;
    }

    protected void initModel()
    {
        dispatcher.addDispatcherListener(this);
    }

    @Override
    public void removeTLMModelListener(TLMModelListener listener)
    {
        listeners.remove(listener);
    }

    @Override
    public synchronized void replyReceived(TLMDispatcherEvent tlmDispatchEvent)
    {
        try
        {
            // Replies carrying another invoke id are ignored, including late replies to a request
            // that updateData has since replaced.
            if(tlmDispatchEvent.getInvokeId().equals(invokeId))
            {
                // The timer is created before sendMessage stores the matching id, so it is
                // non-null here.
                tlmTimer.cancel();
                tlmChartModel.clearZoom();
                TLMReplyObject replyObject = tlmDispatchEvent.getReplyObject();
                if(replyObject != null)
                {
                    // The same TLMData object serves as old value, new value and source, because
                    // the event is built before that object is updated in place.
                    EventData eventData = new EventData(EventName.REPLY_RECIEVED, tlmData, tlmData, tlmData);
                    TLMReplyData tlmReplyData = dataHelper.buildTLMSamplesData(tlmData, replyObject);
                    List itemList = tlmReplyData.getItemList();
                    List samplesList = tlmReplyData.getSamplesList();
                    if(replyObject.getTimeZoneId() != null)
                    {
                        // The zone id is parsed from its string form; a non-numeric value throws
                        // NumberFormatException, which the catch below reports as MMS_ERROR.
                        tlmData.setTimeZoneId(Integer.parseInt(replyObject.getTimeZoneId().toString()));
                    }
                    tlmData.updateTLMDataReferences(itemList, samplesList);
                    tlmChartModel.populateModel();
                    fireModelChanged(eventData);
                }
                else if(tlmDispatchEvent.getException() != null)
                {
                    fireModelChanged(new EventData(EventName.MMS_ERROR, tlmData, tlmData, tlmData));
                }
            }
        }
        catch(Exception e)
        {
            log.error(e.getMessage(), e);
            fireModelChanged(new EventData(EventName.MMS_ERROR, tlmData, tlmData, tlmData));
        }
    }

    private void sendMessage(BACnetDate startDate, BACnetTime startTime, BACnetDate endDate, BACnetTime endTime)
    {
        // Overwriting the id makes any reply to an earlier request stop matching in replyReceived.
        invokeId = dispatcher.OSSendAsynchToDevice(objectId, reference, startDate, startTime, endDate, endTime);
    }

    @Override
    public void setSelectionData(SelectionData selectionData)
    {
        this.selectionData = selectionData;
    }

    @Override
    public void setViewType(ViewType viewType)
    {
        // Setting the current type again fires nothing.
        if(this.viewType != viewType)
        {
            EventData eventData = new EventData(EventName.VIEW_TYPE, this.viewType, viewType, this);
            this.viewType = viewType;
            fireModelChanged(eventData);
        }
    }

    @Override
    public void updateData()
    {
        BACnetDate startDate = null;
        BACnetTime startTime = null;
        BACnetDate endDate = null;
        BACnetTime endTime = null;
        // With no data yet, the start date and time stay null; the end date and time are always
        // null in this method.
        if(!tlmData.isEmpty())
        {
            Calendar calendar = Calendar.getInstance(TLMFormatHelper.UTC);
            calendar.clear();
            calendar.setTimeInMillis(Long.valueOf(tlmData.getLastEntryTime()));
            int year = calendar.get(Calendar.YEAR) - 1900;
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);
            // BACnetDate takes years since 1900 and a 1-based month, so Calendar's January, which
            // is 0, is passed as 1.
            startDate = new BACnetDate(year, month + 1, day, dayOfWeek);
            startTime = new BACnetTime(hour, minute, second, 0);
        }
        // Listeners hear of the request before it is sent, and the panel ignores this event.
        fireModelChanged(new EventData(EventName.SEND_MESSAGE, null, null, this));
        if(tlmTimer != null)
        {
            // Only the newest request's timeout may report an error, so an older timer is
            // cancelled.
            tlmTimer.cancel();
        }
        // new Timer(String) starts a non-daemon thread, which lives until cancel is called on a
        // reply, a new request or dispose.
        tlmTimer = new Timer("TLMTimer");
        // Reports an error if no reply arrives within a minute
        tlmTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                // Inside the TimerTask, this refers to the task, so the event source is the task
                // rather than the model.
                fireModelChanged(new EventData(EventName.MMS_ERROR, null, null, this));
            }
        }, 60000);
        sendMessage(startDate, startTime, endDate, endTime);
    }

    public void dispose()
    {
        // Clearing listeners first means nothing is notified during shutdown.
        listeners.clear();
        dispatcher.removeDispatcherListener(this);
        if(tlmTimer != null)
        {
            tlmTimer.cancel();
        }
        removeGOVListeners();
    }

    @Override
    public boolean isViewAvailable(ViewType viewType)
    {
        return availableViews.contains(viewType);
    }

    @Override
    public FullyQualifiedReference getModelReference()
    {
        return reference;
    }

    @Override
    public GenericObjectView getGenericObjectView()
    {
        return genericObjectView;
    }

    @Override
    public void setGenericObjectView(GenericObjectView genericObjectView)
    {
        // The old view is detached first, and removeGOVListeners clears every cancel, edit and
        // save listener on its edit panel, not just this model's.
        removeGOVListeners();
        this.genericObjectView = genericObjectView;
        addGOVListeners();
    }

    private void addGOVListeners()
    {
        if(getGenericObjectView() != null)
        {
            genericObjectView.getEditModePanel().addCancelActionListener(govActionListener);
            genericObjectView.getEditModePanel().addEditActionListener(govActionListener);
            genericObjectView.getEditModePanel().addSaveActionListener(govActionListener);
        }
    }

    private void removeGOVListeners()
    {
        if(getGenericObjectView() != null)
        {
            genericObjectView.getEditModePanel().removeCancelActionListeners();
            genericObjectView.getEditModePanel().removeEditActionListeners();
            genericObjectView.getEditModePanel().removeSaveActionListeners();
        }
    }

    public boolean isLegendVisible()
    {
        return legendVisible;
    }

    public void setLegendVisible(boolean legendVisible)
    {
        this.legendVisible = legendVisible;
    }

    private class GOVActionListener implements ActionListener
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            // Any command other than "Edit", save included, is reported as GOVCANCEL; the old and
            // new values give the edit-mode flag before and after.
            if(e.getActionCommand().equals("Edit"))
            {
                fireModelChanged(new EventData(EventName.GOVEDIT, false, true, e.getSource()));
            }
            else
            {
                fireModelChanged(new EventData(EventName.GOVCANCEL, true, false, e.getSource()));
            }
        }
    }
}
