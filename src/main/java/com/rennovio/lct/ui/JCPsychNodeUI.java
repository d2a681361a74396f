package com.rennovio.lct.ui;

import com.rennovio.lct.JCNode;
import com.rennovio.lct.JCSoap;
import com.rennovio.lct.JCSoapPsych;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.graphics.TSEGraphics;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Iterator;

/**
 * UI in the form of a polyonal node suitable for assilary controller.
 */
public class JCPsychNodeUI extends JCPolygonNodeUI {
	
    /*
     * This method draws the node body, its text, connectors, input/output
     * text and the common features of every node
     */
    public void draw(TSEGraphics TSEGraphics) {

        // The drawn body is 2.5 narrower on each side; top and bottom are unchanged.
        TSConstRect ownerNodeRect = getOwnerJCNode().getBounds();
        TSConstRect bounds = new TSConstRect(ownerNodeRect.getLeft()+2.5, ownerNodeRect
                .getTop(), ownerNodeRect.getRight()-2.5, ownerNodeRect
                .getBottom());

        Rectangle deviceBounds = TSEGraphics.getTSTransform()
                .boundsToDevice(bounds);

        
        TSEGraphics.setColor(getFillColor().getColor());

        // fill color 
        TSEGraphics.fill3DRect(deviceBounds.x, deviceBounds.y, deviceBounds.width,
                deviceBounds.height, true);
        
        // border color, 3D rect
        TSEGraphics.setColor(getBorderColor().getColor());
        TSEGraphics.draw3DRect(deviceBounds.x, deviceBounds.y, deviceBounds.width,
                deviceBounds.height, true);

		// Common features are drawn last so error text and logic nodes appear on top of the body
		// and labels.
		drawText(TSEGraphics);
        drawConnectors(TSEGraphics, true, false);       
        
        drawInputOutputText(TSEGraphics);
        
		drawCommon(TSEGraphics); // in common with all nodes
                
    }

 
	/**
	 * this method draws the input output text if the title draw in psychrometric
	 * soap block matches
	 *    
	 */	
	public void drawInputOutputText(TSEGraphics TSEGraphics) {

		JCSoapPsych psychData[] = ((JCSoap)(getOwnerJCNode().getTomahawk().getSoap())).getPsychrometric();
		
		TSENode 	  ownerNode = getOwnerNode();
		String		titleOfNode = ((JCNode)ownerNode).getTitleString();
		
		// now check if the title drawn is available in psychrometric table
		int index;
		// Picks the first psychrometric entry whose text equals the title exactly, case included.
		for (index = 0; index < psychData.length ; index++)	{
		 
			// does the text of the psychdata matches the title drawn ?
			if ( (psychData[index].getText()).equals(titleOfNode)) {
				break;
			}
			
		}

		// With no matching entry no input/output labels are drawn.
		if (index >= psychData.length) {
			return;
		}
			
		Iterator iterator = ownerNode.connectors().iterator();
		Font scaledFont = TSEGraphics.getFont();
		
		
		// Labels use half the current font size.
		TSEGraphics.setFont(scaledFont.deriveFont((float)(scaledFont.getSize()/2.0d)));
		
		
		while (iterator.hasNext()) {
			
			TSConnector curConnector = (TSConnector)iterator.next();

			// Only left-side connectors are labelled.
			if ((curConnector.getProportionalXOffset() < 0)	&& 
				curConnector != null) {
				
				Point tmpPoint = TSEGraphics.				 
				getTSTransform().
					pointToDevice(curConnector.getLocalCenter());
					
				int swapY = (int) tmpPoint.getY();
				int swapX = (int) tmpPoint.getX();
				
				FontMetrics metrics = TSEGraphics.getFontMetrics();				
				
				
				// Label starts one connector width to the right of the connector center, in device
				// pixels.
				swapX = swapX + (int)	
					
						TSEGraphics.getTSTransform() 
						.widthToDevice(curConnector.
						getWidth()); 
							
				String text = null;
				
						 
									
				// A positive Y offset gets the high text. Otherwise the low text is moved down by
				// one text body height, so it sits below the connector center.
				if (curConnector.getProportionalYOffset() > 0) {
					text  = psychData[index].getHiText();					
							
				} else {
					text  = psychData[index].getLowText();
					swapY = swapY + ((metrics.getAscent() - 
						metrics.getLeading() - 
						metrics.getDescent()));
				}
				
				TSEGraphics.drawString(text, swapX, swapY);
				
			}
		}
		
	}	

	public double getTextOffsetX() {
		
		return 2;
		
	}
	
   
	
}
