package com.rennovio.ugt.ui;

import com.rennovio.framework.ui.JCIColors;
import com.rennovio.ugt.JCGraph;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.editor.graphics.TSEGraphics;

import java.awt.Color;
import java.awt.RenderingHints;

/** JCCircleNodeUI is the ui for the circular state-changing graphic on the page.
 * The circles change their colors on each alarm. This class implements the methods for the circle ui, its state changes.  
 *  
 */

public class JCCircleNodeUI extends JCAnimatedNodeUI {
	
	public void draw(TSEGraphics g) {
		super.draw(g);
        
        int left, top, width, height;

        left = g.getTSTransform().xToDevice(getOwnerNode().getLeft());
        top = g.getTSTransform().yToDevice(getOwnerNode().getTop());
        width = g.getTSTransform().widthToDevice(getOwnerNode().getWidth());
        height = g.getTSTransform().heightToDevice(getOwnerNode().getHeight());

        drawCircle(g, this.getOwnerNode().getLocalBounds());
	}

	/**
	 *	Draws the circle graphic on the page and also changes the state.
	 */
	public void drawCircle(TSEGraphics g, TSConstRect bounds) {   
		// Initialize values
		g.addRenderingHints(new RenderingHints(RenderingHints.KEY_ANTIALIASING,
							  RenderingHints.VALUE_ANTIALIAS_ON));

		
		int bgColorIndex = 0;
        boolean isDeviceOnline;
        isDeviceOnline = isSupervisoryDeviceOnline();
		
		// isReadOnly is true in view mode; only then is flashing considered.
		boolean isReadOnly = ((JCGraph)g.getGraphWindow().getGraph()).getEditorApp().isReadOnly();
		g.setColor(Color.lightGray);
		if (isReadOnly)
		{
			// Figure out if flashing case or regular alarm case.
			boolean isOnline = (getState() != -999) && (getStatusNumber() != JCIColors.OFFLINE_STATUS.intValue())
				&& (isDeviceOnline);
			
			if(isOnline)
				considerFlashingSymbol(g);
			else
			{
				disableFlashing();
				g.setColor(this.getBackgroundColor());
			}
		}
		else
		{
			disableFlashing();
		}
		
		// A flash color set by the thread overrides the status colors.
		if (isFlashing)
		{
			g.setColor(flashColor);
		}
		else
		{
			if((getStatusNumber()==JCIColors.OFFLINE_STATUS.intValue()) || (!isDeviceOnline)){
				g.setColor(this.getBackgroundColor());
			}
			else{
				g.setColor(this.getStateColor());
			}
		}

		// The outline is drawn after the fill so a black edge always shows.
		g.fillOval(bounds);
		g.setColor(Color.black);
		g.drawOval(bounds);
		
	}
	
	/**
	 * Returns the type of this UI with the "UI" text removed.
	 */
	public String getUITypeStr() {
		return "circleNodeUI";
	}

}
