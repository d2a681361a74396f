package com.rennovio.lct.ui;

import com.rennovio.lct.JCConnector;
import com.rennovio.lct.JCSoap;
import com.rennovio.lct.JCSoapClassData;
import com.rennovio.lct.Tomahawk;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.editor.TSEConnector;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.graphics.TSEGraphics;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;

/**
 * UI in the form of a polyonal node suitable for assilary controller.
 */
public class JCSequencerUI extends JCPolygonNodeUI {
	/*
	 * Temp xcoordinates and ycoordinates. Temporary pre allocation for speed.
	 */
	int xCoords[];
	int yCoords[];

	/**
	 * Cached by getClassData after the first successful lookup.
	 */
	private JCSoapClassData classData;
	
	/**
	 * The body is inset by half of these widths on each side. Label columns sit one and a half
	 * widths in from each edge.
	 */
	private double conWidthLeft 	= 5;
	private double conWidthRight 	= 5;
    
        //Used when writing out the names of the connectors (inputs and outputs) of an class block.
        public static final int CENTER = 0;
        public static final int LEFT = 1;
        public static final int RIGHT = 2;
    
    public void draw(TSEGraphics TSEGraphics) {

        TSConstRect ownerNodeRect = getOwnerJCNode().getBounds();
        TSConstRect bounds = new TSConstRect(
        		ownerNodeRect.getLeft()+ (conWidthLeft/2), 
        			ownerNodeRect .getTop(), 
        		ownerNodeRect.getRight() -(conWidthRight/2),
        			ownerNodeRect.getBottom());
        
        Rectangle deviceBounds = TSEGraphics.getTSTransform().boundsToDevice(bounds);
                
        int noOfOutput 					  = getOwnerJCNode().getNumberOfOutputs();
        // Height is split into noOfOutput + 3 units: three for the header, one per output row.
        // Example: height 140 with 4 outputs gives a unit of 20, and rows start 60 below the top.
        double rowSpace 				  = (deviceBounds.getHeight()*3.0)/(noOfOutput + 3);
        // Truncated to int, so the rows together can end a few pixels above the bottom.
        int outputHeight 					= (int)(deviceBounds.getHeight()/(noOfOutput + 3));
       
        
        int swapY = (int) (deviceBounds.getY() + (rowSpace));         
        
        int leftPosn  = TSEGraphics.getTSTransform().xToDevice(ownerNodeRect.getLeft() + (3.0 * conWidthLeft / 2.0d));
        // Both columns use conWidthLeft.
        int rightPosn = TSEGraphics.getTSTransform().xToDevice(ownerNodeRect.getRight() - (1.5 * conWidthLeft));

        TSEGraphics.setColor(getFillColor().getColor());
        
        // draw the fill color 3D rect
        TSEGraphics.fill3DRect(deviceBounds.x, deviceBounds.y, deviceBounds.width,
                deviceBounds.height, true);
		   

	    // draw the gray header
	    TSEGraphics.setColor(Color.gray);
        // The gray header is 0.75 unit tall. The title at 3/8 unit sits in its middle; 3/8 is
        // integer arithmetic, e.g. 20 * 3 / 8 = 7.
        TSEGraphics.fillRect(deviceBounds.x, deviceBounds.y, deviceBounds.width,(int)(outputHeight*0.75));
        
		// draw the borders of the command box
        TSEGraphics.setColor(getBorderColor().getColor());
        // draw the 3D border
       	TSEGraphics.draw3DRect(deviceBounds.x, deviceBounds.y, deviceBounds.width,
                deviceBounds.height, true);
	
        TSEGraphics.setColor(Color.white);
        
        // draw the first row for teh command name  
        drawTextLine(TSEGraphics, getOwnerJCNode().getText()               ,
                12,
                (int)deviceBounds.getCenterX(),
                (int)deviceBounds.getY()+(outputHeight*3/8),CENTER);
        
		TSEGraphics.setColor(getBorderColor().getColor());
        
        // draw the 3 rows of instantshutdown, rotate, input
        drawTextLine(TSEGraphics, Tomahawk.getResources().getString("string.InstantShutdown")    ,
                8,
                leftPosn,(int)deviceBounds.getY()+(outputHeight),LEFT);

        // Header labels sit at 1, 1.5 and 2 units. "Devices" at 21/8 = 2.625 units comes just
        // before the first row at 3.
        drawTextLine(TSEGraphics, Tomahawk.getResources().getString("string.RotateNow")    ,
                8,
                leftPosn,(int)(deviceBounds.getY()+(outputHeight*1.5)),LEFT);

        
        drawTextLine(TSEGraphics, Tomahawk.getResources().getString("string.Input")    ,
                8,
                leftPosn,(int)deviceBounds.getY()+(outputHeight*2),LEFT);

        
        
        // draw the row with devices
        drawTextLine(TSEGraphics, Tomahawk.getResources().getString("string.Devices")    ,
                12,
                (int)deviceBounds.getCenterX(),
                (int)deviceBounds.getY()+(outputHeight*21/8),CENTER);
        
        
		Rectangle currentRect;
		// One row per output. Even indices, including the first row, are light gray and odd ones
		// white.
		for (int i=0 ; i< noOfOutput ; i++) {
			currentRect = new Rectangle((int)deviceBounds.getX(),
					swapY+(outputHeight* i),
					(int)deviceBounds.getWidth(),
					outputHeight);
			
			if (i%2 == 0) {
				TSEGraphics.setColor(Color.lightGray);				
			} else {
				TSEGraphics.setColor(Color.white);
			}
			
			// fill up the row with grey/white
			TSEGraphics.fillRect((int)currentRect.getX(),(int)currentRect.getY(),(int)currentRect.getWidth(),(int)currentRect.getHeight());
			
			TSEGraphics.setColor(getBorderColor().getColor());
			// outline the button rect with rectangles of borderColor 
			TSEGraphics.drawRect((int)currentRect.getX(),(int)currentRect.getY(),(int)currentRect.getWidth(),(int)currentRect.getHeight());

        	// Enable sits at a quarter of the row and Rank at three quarters, left aligned. Out is
        	// right aligned at mid-row. The row number is 1-based.
        	drawTextLine(TSEGraphics, Tomahawk.getResources().getString("string.Enable")    ,
        			      8,
        			      leftPosn,swapY+(int) (outputHeight*(i+.25)),LEFT);

        	drawTextLine(TSEGraphics, Tomahawk.getResources().getString("string.Rank")    ,
        			      8,
        			      leftPosn,swapY+(int) (outputHeight*(i+.75)),LEFT);
			
        	drawTextLine(TSEGraphics, Tomahawk.getResources().getString("string.Out")    ,
        			      8,
        			      rightPosn,swapY+(int) (outputHeight*(i+.5)),RIGHT);
    		
        	// writing out the row number
        	drawTextLine(TSEGraphics, Integer.toString(i+1)    ,
        			12,
        			(int)currentRect.getCenterX(),(int)currentRect.getCenterY(),CENTER);
        			
        				
		}
        
		// Connectors are drawn after the rows so the row fills don't cover them. drawText is empty
		// here, and common features come last to stay on top.
		drawConnectors(TSEGraphics, true, false);       

		drawInputOutputText(TSEGraphics);
        drawText(TSEGraphics);
		drawCommon(TSEGraphics); // common for all jc uis
                
    }
    
    /**
	 * @param TSEGraphics
	 */
	public void drawInputOutputText(TSEGraphics TSEGraphics) {

		JCSoapClassData classData = getClassData();
		
		TSENode ownerNode = getOwnerNode();
		Iterator iterator = ownerNode.connectors().iterator();

		int inputIterCount = 0;
        int outputIterCount = 0;
		double x, y;
		double width, height;
                
		// Label font is 5 scaled to device size, e.g. 10 at scale 2.
		TSEGraphics.setFont(TSEGraphics.getFont().deriveFont((float)(5d * TSEGraphics.getTSTransform().getScaleX())));
		FontMetrics fontMetrics = TSEGraphics.getFontMetrics();
                
		while (iterator.hasNext()) {

			TSEConnector curConnector = (TSEConnector) iterator.next();

            // skip connectors whose geometry is not specified
   			JCConnector con = (JCConnector) curConnector;
            // Skipped connectors don't advance the counters. So the n-th specified input gets
            // input text n, in the order connectors() returns.
            if ((con.getGeometry().getSpecified() == false)) continue;
                
            // Connector center in world units. Example: node width 100 and proportional X offset
            // 0.5 put it 50 right of the node center.
            x = getOwnerNode().getCenter().getX() + curConnector.getConstantXOffset() + (curConnector.getProportionalXOffset() * getOwnerNode().getWidth());
            y = getOwnerNode().getCenter().getY() + curConnector.getConstantYOffset() + (curConnector.getProportionalYOffset() * getOwnerNode().getHeight());
            width = curConnector.getWidth();
            height = curConnector.getHeight();

            // output text goes to the left of its connector, input text to the right
            int i = (curConnector.getProportionalXOffset() > 0) ? -1 : 1;
            
            String text = null;
            if (curConnector.getProportionalXOffset() > 0 && classData != null) {
                text = classData.getOutputText(outputIterCount++);
            }
            else if (curConnector.getProportionalXOffset() < 0 && classData != null) {
                text = classData.getInputText(inputIterCount++);
            }
            
            if (text != null) {
                Rectangle2D textSize = fontMetrics.getStringBounds(text, TSEGraphics);                    
                
                // Text starts 1.1 connector widths from the center. On the right side it is
                // shifted left by its own width, which right-aligns it.
                Point tmpPoint = TSEGraphics.getTSTransform().pointToDevice((x+(width*i*1.1)), y);
                int xLoc = (int)tmpPoint.getX();    
                if (i < 0) xLoc -= (int)textSize.getWidth();
                                
					TSEGraphics.drawString(text, xLoc,
                        (int)tmpPoint.getY() + ((fontMetrics.getAscent() - fontMetrics.getLeading() - fontMetrics.getDescent()) / 2));
            }
		}

	}	

    private JCSoapClassData getClassData() {

        // A failed lookup leaves classData null, so it is retried on the next call.
        if (classData == null && getOwnerJCNode().getClassid() != null) {
            classData = ((JCSoap)(getOwnerJCNode().getTomahawk().getSoap())).getClassData(getOwnerJCNode().getClassid());
        }
        return classData;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void drawText(TSEGraphics TSEGraphics) {}
    
	/**
	 * this method draws the text centered, left or right justified at the
	 * given position
	 */
	private void drawTextLine(TSEGraphics g, 
							  String textLine, 
							  int deviceFontSize, 
							  int left, 
							  int top, 
                                                          int justification	) {
		
		// retrieve and save the current graphics font
		Font oldFont = g.getFont();

		// set the new font for the text drawing
		Font newFont = oldFont.deriveFont(
				   			(float)(g.getTSTransform().getScaleX()* deviceFontSize));

		// Device font size is scale times deviceFontSize, e.g. 8 at scale 2 gives 16.
		g.setFont(newFont);
	
		// retrieve the font metrics for the current graphics object
		FontMetrics metrics =  g.getFontMetrics();	
		
		// get the string bound to find the width of the string
		Rectangle2D rect = metrics.getStringBounds(textLine, g);			
					   
        int swapX = left;
        
        // if we need to center justify then we subtract the width of the text line by 2 and caste it to int
        // then subtract from the left passed in
        if (justification==CENTER){
        	swapX -= (rect.getWidth()/(double)2);
        } else if (justification==RIGHT){
        	swapX -= (rect.getWidth());
        }
		// top is the vertical center of the line: the baseline is half the glyph body height below
		// it.
		g.drawString(textLine, 
			   swapX,	
			   top + ((metrics.getAscent() - 
			   		   metrics.getLeading() - 
					   metrics.getDescent()) / 2));	
		
		// set the font back to the original font
		g.setFont(oldFont);
	}		

    
    
}
