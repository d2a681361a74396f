package com.rennovio.ugt.ui;

import com.rennovio.framework.ui.JCIColors;
import com.rennovio.ugt.JCGraph;
import com.rennovio.ugt.JCNode;
import com.ralrotro.editor.TSTransform;
import com.ralrotro.editor.graphics.TSEGraphics;

import java.awt.Color;
import java.awt.Polygon;
import java.awt.RenderingHints;

/**
 *                                                    JCTriangleNodeUI
 * 
 *                         The JCTriangleNodeUI class is responsible for drawing every triangle node of the UGT JCGraph.
 *  
 */
public class JCTriangleNodeUI extends JCAnimatedNodeUI {
	/**
	 * Redraw the information needed to display an JCTriangleNodeUI on the JCGraph
	 * 
	 * @param theGraphics
	 *            The TSEGraphics parameter is a wrapper to the Graphics class which stores current information about
	 *            TSGraph transform.
	 */
    public void draw( TSEGraphics theGraphics ) {
        /* Draw the standard node first, then the triangle on top of it */
    	super.draw(theGraphics);
        // Node bounds are in graph coordinates; they are converted to device pixels here, so
        // drawTriangle works only in integer device units.
        TSTransform tst = theGraphics.getTSTransform();
        drawTriangle(theGraphics, tst.xToDevice(getOwnerNode().getLeft()), tst.yToDevice(getOwnerNode().getTop()),
            tst.widthToDevice(getOwnerNode().getWidth()), tst.heightToDevice(getOwnerNode().getHeight()));        
    }

    /**
     * Draws the triangle in the given device bounds, pointing according to the node's orientation.
     * 
     * @param theGraphics the graphics to draw to
     * @param x left of the bounds
     * @param y top of the bounds
     * @param width width of the bounds
     * @param height height of the bounds
     */
    public void drawTriangle( TSEGraphics theGraphics, int x, int y, int width, int height ) {
        // Antialiasing is added so the sloped edges of the triangle are drawn smoothly.
        theGraphics.addRenderingHints(new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON));
        
        int orientation = ((JCNode)this.getOwnerNode()).getOrientation();
    	
        int x1,  y1;
        int x2,  y2;
        int x3,  y3;
        
        int w, h;
        w = width;
        h = height;

        // By default the apex is at the top centre and the base lies along the bottom edge. For
        // x=10, y=20, w=40, h=30 this gives (30,20), (10,50) and (50,50).
        x1 = x + (w)/2;
        y1 = y ;

        x2 = x ;
        y2 = y + h;
        
        x3 = x + w;
        y3 = y + h;
        
        int xm = x + (w)/2; //midpoint in width 
        int ym = y + (h)/2; // midpoint in height

        // Orientation 1 flips the default: the apex moves to the bottom centre and the base moves
        // to the top edge.
        if(orientation == 1){
        	int temp;
        	temp = y2;
        	y2 = y1;
        	y3 = y1;
        	y1 = temp; 
        }
        else if(orientation == 2){
        	// Orientation 2 puts the apex at the middle of the left edge and the base along the
        	// right edge. With y=20, h=30 the apex y is 50-15=35; an odd height rounds it toward
        	// the bottom.
        	int temp;
        	temp = x2;
        	y3 = y1;
        	x2 = x3;
        	x1 = temp;
        	y1  = y2 - (y2 - y1)/2;
        }
        else if(orientation == 3){
        	// Orientation 3 mirrors orientation 2: the apex is at the middle of the right edge and
        	// the base runs along the left edge.
        	int temp;
        	temp = x3;
        	y2 = y1;
        	x3 = x2;
        	x1 = temp;
        	y1  = y3 - (y3 - y1)/2;
        }
        
        // Create the triangle shape
       final Polygon g = new Polygon();
       g.addPoint(x1,y1);
       g.addPoint(x2,y2);
       g.addPoint(x3,y3);
       
       int borderWidthNeeded = 0;
        
        boolean isReadOnly = ((JCGraph)theGraphics.getGraphWindow().getGraph()).getEditorApp().isReadOnly();
       
       theGraphics.setColor(Color.lightGray);
        if(isReadOnly) {
        	// Flashing is only considered in read-only mode when the state is not -999, the status
        	// is not offline and the supervisory device is online. In every other case flashing is
        	// switched off.
        	if(getState() != -999 && getStatusNumber() != JCIColors.OFFLINE_STATUS && isSupervisoryDeviceOnline()) {
        		considerFlashingSymbol(theGraphics);
        	}
        	else {
        		disableFlashing();
        		theGraphics.setColor(getBackgroundColor());
        	}
        }
        else {
        	disableFlashing();    		        	
        }
        // Fill colour priority is the flash colour first, then the state colour while online and
        // not offline, and otherwise the background colour.
        if(isFlashing) {
        	theGraphics.setColor(flashColor);
        }
        else if(getStatusNumber() != JCIColors.OFFLINE_STATUS && isSupervisoryDeviceOnline()) {
        	theGraphics.setColor(getStateColor());
        }
        else {
        	theGraphics.setColor(getBackgroundColor());
        }
        // Fill the triangle with the current color
        theGraphics.fill(g);
    	// paint the border
        theGraphics.setColor(Color.black);
        // The outline is drawn after the fill so the fill does not cover it.
        theGraphics.drawLine(x1,y1,x2,y2);
        theGraphics.drawLine(x2,y2,x3,y3);
        theGraphics.drawLine(x3,y3,x1,y1);
    }
    
    public String getUITypeStr() {
        return "triangleNodeUI";
    }
}
