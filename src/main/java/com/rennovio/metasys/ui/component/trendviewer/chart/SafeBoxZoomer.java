package com.rennovio.metasys.ui.component.trendviewer.chart;

import java.awt.event.MouseEvent;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import lt.monarch.chart.mapper.AbstractAxisMapper;
import lt.monarch.chart.plugins.BoxZoomer;

/**
 * A BoxZoomer that notifies a ChangeListener, with itself as
 * the event source, whenever a box zoom has been laid down.
 */
public class SafeBoxZoomer extends BoxZoomer {

    
    private ChangeListener changeListener =null;
   
    /**
     * Constructor
     */
    public SafeBoxZoomer(AbstractAxisMapper horisontalMapper,
                         AbstractAxisMapper verticalMapper,
                         ChangeListener listener
    ) 
    {

        super(horisontalMapper, verticalMapper);
        
        this.changeListener = listener;

     } 
    
    /**
     * Notifies the stateChanged, let us know that a box 
     * zoom took place.
     */
    private void fireZoomChange () {
        // The event source is this zoomer, which ChartView.stateChanged relies on to enable
        // restore zoom; the listener must not be null.
        changeListener.stateChanged(new ChangeEvent(this));
    }
    
    /**
     * this is called when the rubberBand has been
     * laid down. we listen to determine when zoom actually takes
     * place.
     */
    public void mouseReleased(MouseEvent e) {
 
       // do regular method then fire our change method
       super.mouseReleased(e);
       // The base class applies the zoom first, so listeners see the zoom already done; this fires
       // on every release, even without a real box.
       fireZoomChange();
    }
    
    
}
