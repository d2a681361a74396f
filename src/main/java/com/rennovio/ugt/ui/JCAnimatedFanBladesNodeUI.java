/*
 * Draws a fan node as a ring of blade-shaped polygons, rotated by the inherited angle and painted
 * over the parent animated UI. draw converts the node bounds to device pixels. drawFan then picks
 * antialiasing, the centre and the radius, and drawMarks fills and outlines one blade.
 */
package com.rennovio.ugt.ui;

import com.rennovio.ugt.JCGraph;
import com.ralrotro.editor.graphics.TSEGraphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Polygon;
import java.awt.RenderingHints;

/**
 *	A node UI which draws a set of fan blades rotated by the current angle.
 */

public class JCAnimatedFanBladesNodeUI extends JCAnimatedNodeUI {
	
    /**
     *	Draws the node, including the shapes around fan blades
     */
    public void draw(TSEGraphics g) {
        // The parent draw caches the transform, finds the graph window and turns timer listening
        // on or off, so it runs before the blades are painted.
        super.draw(g);
        
        int left, top, width, height;

        left = g.getTSTransform().xToDevice(getOwnerNode().getLeft());
        top = g.getTSTransform().yToDevice(getOwnerNode().getTop());
        width = g.getTSTransform().widthToDevice(getOwnerNode().getWidth());
        height = g.getTSTransform().heightToDevice(getOwnerNode().getHeight());

        drawFan(g, left, top, width, height);
    }

    public void drawFan(TSEGraphics g, int xO, int yO, int Width, int Height) {
    	
    	// Antialiasing is turned off while animating
    	if (animate == true)
    	{
    		g.addRenderingHints(new RenderingHints(RenderingHints.KEY_ANTIALIASING,
  					  RenderingHints.VALUE_ANTIALIAS_OFF));
    	}
    	else
    	{
    		g.addRenderingHints(new RenderingHints(RenderingHints.KEY_ANTIALIASING,
					  RenderingHints.VALUE_ANTIALIAS_ON));

    	}
        
        int origX, origY,  width, height, anAngle;
        width = Width;
        height = Height;
        origX = xO;
        origY = yO;
        anAngle = 0;
        int a = origX + width/2;
        // The blade circle fits the smaller side. A 100x60 node gives centre (left+50, top+30) and
        // radius 3*60/8 = 22. A 60x100 node clamps height to 60, so b becomes top+30.
        if(Height>width){height = width;}
        int b = origY + height/2;

        for ( int i =0; i<=9; i++)
        {
             drawMarks(g, a, b, 3*height/8,getAngle() + anAngle);
             // =+ parses as assignment of +(anAngle + 45), so each pass adds 45 and the ten passes
             // use offsets 0 through 405.
             anAngle =+ anAngle + (45);
        }
   }
    
    public void drawMarks(TSEGraphics g, int x, int y, int radius, int nextAngle)
    {

    		// A blade has five points: the centre, the rim at the angle, two tips at radius plus a
    		// tenth at +10 and +20 degrees, and the rim at +30. With radius 30 the tips sit at 33.
    		// y is subtracted because device y grows downward.
    		int x1 = x + (int) (Math.cos(Math.toRadians(nextAngle))  * radius);
    		int y1 = y - (int) (Math.sin(Math.toRadians(nextAngle))  * radius);

            int x2 = x + (int) ((radius + radius/10)*Math.cos(Math.toRadians(nextAngle + 10))  );
    		int y2 = y - (int) ((radius + radius/10)*Math.sin(Math.toRadians(nextAngle + 10))  );

            int x3 = x + (int) ((radius + radius/10)* Math.cos(Math.toRadians(nextAngle + 20))  );
    		int y3 = y - (int) ((radius + radius/10)* Math.sin(Math.toRadians(nextAngle + 20))  );

            int x4 = x + (int) (Math.cos(Math.toRadians(nextAngle + 30))  * radius);
    		int y4 = y - (int) (Math.sin(Math.toRadians(nextAngle + 30))  * radius);

            g.setStroke(new BasicStroke(1.0f));
            g.setColor( Color.darkGray);
            
	  		Polygon poly = new Polygon();
	  		   
        	poly.addPoint(x, y);
        	poly.addPoint(x1, y1);
        	poly.addPoint(x2, y2);
        	poly.addPoint(x3, y3);
        	poly.addPoint(x4, y4);
        	
	  		// Editable editors always fill blades yellow; only read-only views use the
	  		// status-based getFanBladesColor.
	  		if (!((JCGraph)g.getGraphWindow().getGraph()).getEditorApp().isReadOnly())
	  			g.setColor(Color.yellow );
	  		else
	  			g.setColor(this.getFanBladesColor());
	  		
	  		g.fill(poly);
	  		
	  		g.setColor(Color.darkGray);
	  		
	  		g.drawLine(x, y,x1, y1 );					// 1-2
	  		g.drawLine(x1, y1, x2, y2 );				// 2-3
	  		g.drawLine(x2, y2, x3, y3 );				// 3-4
	  		g.drawLine(x3, y3, x4, y4 );				// 4-5
	  		g.drawLine(x4, y4, x, y );					// 5-1
    }
	 

    public String getUITypeStr() {
	return "animatedFanBladesNodeUI";
    }
}
