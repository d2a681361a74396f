/*
 * Switches the center of the TLM view between error, table, chart and generic-object content as
 * model events arrive. The button panel stays in the north, and the error panel fills the center
 * until the first event. Every model event is handed to the Swing event thread with invokeLater,
 * and then showView rebuilds the layout.
 */
package com.rennovio.metasys.ui.component.tlm.common;

import com.rennovio.framework.ui.component.GenericObjectView;
import com.rennovio.metasys.ui.component.tlm.chart.TLMChartPanel;
import com.rennovio.metasys.ui.component.tlm.data.EventData;
import com.rennovio.metasys.ui.component.tlm.data.TLMModel;
import com.rennovio.metasys.ui.component.tlm.data.TLMModelEvent;
import com.rennovio.metasys.ui.component.tlm.definition.GenericObjectViewHelper;
import com.rennovio.metasys.ui.component.tlm.table.TLMTablePanel;

import java.awt.BorderLayout;

import javax.swing.SwingUtilities;

public class TLMViewPanel extends AbstractTLMPanel
{
    private TLMButtonPanel buttonPanel;
    private TLMChartPanel tlmChartPanel;
    private TLMErrorPanel tlmErrorPanel;
    private TLMTablePanel tlmTablePanel;

    public TLMViewPanel(TLMModel tlmModel)
    {
        super(tlmModel);
        initialize();
    }

    private void initialize()
    {
        setLayout(new BorderLayout());
        tlmChartPanel = new TLMChartPanel(tlmModel);
        tlmTablePanel = new TLMTablePanel(tlmModel);
        tlmErrorPanel = new TLMErrorPanel();
        buttonPanel = new TLMButtonPanel(tlmModel);
        add(buttonPanel, BorderLayout.NORTH);
        add(tlmErrorPanel, BorderLayout.CENTER);
    }

    private void showView(TLMModelEvent tlmModelEvent)
    {
        // The event fired as a request goes out leaves the current content unchanged while the
        // reply is pending.
        if(tlmModelEvent.getEventData().getEventName() == EventData.EventName.SEND_MESSAGE)
        {
            return;
        }
        // The whole panel is cleared and the button bar re-added; if no branch below matches, the
        // center stays empty.
        removeAll();
        add(buttonPanel, BorderLayout.NORTH);
        // The generic-object branch is checked before the error branch, so an MMS_ERROR does not
        // replace that view.
        if(tlmModel.getViewType() == ViewType.GENERIC_OBJECT_VIEW && tlmChartPanel.getParent() == null)
        {
            GenericObjectView genericObjectView = tlmModel.getGenericObjectView();
            if(genericObjectView == null)
            {
                // Created once and stored on the model, so later events reuse it; storing it also
                // makes the model listen to its edit buttons.
                genericObjectView = GenericObjectViewHelper.createGOV(tlmModel.getModelReference().toString(), 5);
                tlmModel.setGenericObjectView(genericObjectView);
            }
            add(genericObjectView, BorderLayout.CENTER);
            revalidate();
            repaint();
        }
        else if(tlmModelEvent.getEventData().getEventName() == EventData.EventName.MMS_ERROR)
        {
            tlmErrorPanel.setErrorText();
            add(tlmErrorPanel, BorderLayout.CENTER);
            revalidate();
            repaint();
        }
        else if(tlmModel.getViewType() == ViewType.TABLE_VIEW && tlmTablePanel.getParent() == null)
        {
            add(tlmTablePanel, BorderLayout.CENTER);
            revalidate();
            repaint();
        }
        else if(tlmModel.getViewType() == ViewType.GRAPH_VIEW && tlmChartPanel.getParent() == null)
        {
            add(tlmChartPanel, BorderLayout.CENTER);
            revalidate();
            repaint();
        }
    }

    @Override
    public void tlmModelChanged(final TLMModelEvent tlmModelEvent)
    {
        // Model events can come from non-UI threads, such as the timeout TimerTask, so changes to
        // the component tree are deferred to the event dispatch thread.
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                showView(tlmModelEvent);
            }
        });
    }
}
