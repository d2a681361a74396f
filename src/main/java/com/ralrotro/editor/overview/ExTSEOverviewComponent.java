package com.ralrotro.editor.overview;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.event.TSEViewportChangeEvent;
import com.ralrotro.editor.event.TSEViewportChangeEventData;

import java.awt.BorderLayout;
import java.awt.Cursor;

public class ExTSEOverviewComponent extends TSEOverviewComponent{

    /**
     * The base constructor builds a default inner component; its listeners are removed first so
     * the replaced instance stays unregistered once dropped.
     */
    public ExTSEOverviewComponent(TSEGraphWindow w) {
        super(w);
    // detach the listeners of the default inner component before replacing it
    overview.f();
    overview = new ExTSEInnerOverviewComponent(this, w);
    add(overview, BorderLayout.CENTER);
    }

    public void registerListeners(){
        overview.e();
    }

    public void deregisterListeners(){
        overview.f();
    }

    /**
     * Listeners are removed before the inner component reference is cleared, because deregistering
     * needs that reference.
     */
    public void clearReferences(){
        deregisterListeners();
        overview = null;
        boundsColor = null;
    }
    
    public class ExTSEInnerOverviewComponent extends c5{

        public ExTSEInnerOverviewComponent(TSEOverviewComponent overviewComponent, TSEGraphWindow window){
            super(overviewComponent, window);
        }
        
        /**
         * Fits the world space <tt>rect</tt> in the graph window with proper
         * zoom and same aspect ratio for both width and height.
         * If <tt>update</tt> is <tt>true</tt>, then fits the rectangle and repaints
         * the graph window.
         *
         * @param rect     Rectangle in world space.
         * @param update   If <tt>true</tt>, update the window paint after fitting the world space.
         */
        public void fitRectInWindow( TSConstRect rect, boolean update ) 
        {
            // Fits rect into the device bounds using one scale for both axes, the smaller of the
            // height and width ratios, so the aspect ratio is kept.
            TSConstRect worldCurrent = rect;
            double zoomlevel = getZoomLevel();
            TSConstRect worldOld = getTransform().getWorldBounds();
            // A null or zero-sized rectangle returns without change, which also keeps the scale
            // divisions below from dividing by zero.
            if(worldCurrent == null ||
                    worldCurrent.getWidth() == 0 ||
                    worldCurrent.getHeight() == 0) return;
            double dscale = (double)getTransform().getDeviceBounds().height / worldCurrent.getHeight();
            double wscale = (double)getTransform().getDeviceBounds().width / worldCurrent.getWidth();
            dscale = Math.min(wscale, dscale);

            // When the fitting scale passes the maximum zoom, the rectangle grows by the excess
            // ratio; for example a scale of 4 with a maximum of 2 doubles width and height, so the
            // fit lands at the limit.
            if(dscale > getMaxZoomLevel())
            {
                double zin = dscale / (double)(getMaxZoomLevel());
                TSRect zoomIn = new TSRect(worldCurrent);
                zoomIn.setHeight(worldCurrent.getHeight() * zin);
                zoomIn.setWidth(worldCurrent.getWidth() * zin);
                worldCurrent = zoomIn;
            }
            else if(dscale < getMinZoomLevel())
            {
                // Below the minimum zoom the ratio is under 1, shrinking the rectangle so the fit
                // lands at the minimum.
                double zout = dscale / (double)getMinZoomLevel();
                TSRect zoomOut = new TSRect(worldCurrent);
                zoomOut.setHeight(worldCurrent.getHeight() * zout);
                zoomOut.setWidth(worldCurrent.getWidth() * zout);
                worldCurrent = zoomOut;
            }

            Cursor waitCursor = showWaitCursorOnCanvas();
            getTransform().fitToDevice(worldCurrent);
            resetWorkBounds();

            if (update)
            {
                updateScrollBarValues();
                drawGraph();
                fastRepaint();
            }else{
                // Without an immediate repaint, the new visible area is recorded as invalid to be
                // redrawn later.
                addInvalidRegion(getTransform().getWorldBounds());
            }

            // check if zoom level or view port has changed
            if(zoomlevel != getZoomLevel() || !worldOld.equals(getTransform().getWorldBounds()))
            {
                getGraphManager().getEventManager().fireEvent(new TSEViewportChangeEvent(1L,
                        new TSEViewportChangeEventData(this, zoomlevel, getZoomLevel())));
            }
            // Restores the cursor saved by showWaitCursorOnCanvas.
            setCursorOnCanvas(waitCursor);
        }
    }
}
