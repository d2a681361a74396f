/*
 * Contract for a trend model that owns one TLMData, a chart model, selection data and the current
 * view type. Listeners register and are notified through fireModelChanged, which the data classes
 * call with EventData after selection or scale changes. It also accepts dispatcher replies and
 * reports whether a view type can be shown.
 */
package com.rennovio.metasys.ui.component.tlm.data;

import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.framework.ui.component.GenericObjectView;
import com.rennovio.metasys.ui.component.tlm.chart.TLMChartModel;
import com.rennovio.metasys.ui.component.tlm.common.ViewType;
import com.rennovio.metasys.ui.component.tlm.dispatcher.TLMDispatcherEvent;

import java.awt.Color;

public interface TLMModel
{
    void addTLMModelListener(TLMModelListener listener);

    void changeTLMItemLineColor(TLMItem tlmItem, Color tlmItemColor);

    void copySelectionDataToClipboard();

    /**
     * Called by TLMData after selection and date scale changes, with EventData naming the change.
     */
    void fireModelChanged(EventData eventData);

    SelectionData getSelectionData();

    TLMChartModel getTLMChartModel();

    TLMData getTLMData();

    ViewType getViewType();

    void removeTLMModelListener(TLMModelListener listener);

    void replyReceived(TLMDispatcherEvent event);

    void setSelectionData(SelectionData selectionData);

    void setViewType(ViewType viewType);

    void updateData();
    
    boolean isViewAvailable(ViewType viewType);
    
    FullyQualifiedReference getModelReference();
    
    GenericObjectView getGenericObjectView();
    
    void setGenericObjectView(GenericObjectView view);
}
