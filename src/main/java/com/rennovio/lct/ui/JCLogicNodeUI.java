/*
 * Paints a logic block as a raised rectangle trimmed on each side by half the widest connector
 * there, then its connectors, connector labels, text and common decorations. Connector widths are
 * cached and rescanned only when the connector count changes. Labels come from SOAP class data
 * looked up by class id and cached; right-side connectors take output texts and left-side ones
 * input texts, numbered in iteration order. The cached class data also narrows the text width and
 * shifts its x offset to leave room for those labels.
 */
package com.rennovio.lct.ui;

import com.rennovio.lct.JCConnector;
import com.rennovio.lct.JCSoap;
import com.rennovio.lct.JCSoapClassData;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.editor.TSEConnector;
import com.ralrotro.editor.graphics.TSEGraphics;

import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;

/**
 * Logic Blocks required an additional graphical aid in displaying
 * the text that represents the order of data processing within a block.
 */
public class JCLogicNodeUI extends JCPolygonNodeUI
{
	/**
	 * Serves as the label font size, scaled by the view, and as the per-side text shift in
	 * getTextOffsetX and getTextWidth.
	 */
	private static final int CONNECTOR_TEXT_SHIFT_AMOUNT = 5;
	
	int[] xCoords;
	int[] yCoords;
	/**
	 * Widest left and right connector widths from the last scan; conCount starts at -1 so the
	 * first draw always scans.
	 */
	private double conWidthLeft = 0d;
	private double conWidthRight = 0d;
	private int conCount = -1;
	/**
	 * Filled lazily by getClassData. Until drawInputOutputText first runs it stays null, so
	 * hasInputText and hasOutputText report false.
	 */
	private JCSoapClassData classData;
	
    public JCLogicNodeUI()
    {
    }


    public void draw( TSEGraphics g )
    {
        // Rescans only when the connector count differs from the cached one.
        if( getOwnerJCNode().connectors().size() != conCount )
        {
        	conCount = 0;
        	conWidthLeft = conWidthRight = 0d;

        	for( Iterator it = getOwnerJCNode().connectors().iterator(); it.hasNext(); )
        	{
        		conCount++;
        		JCConnector connector = (JCConnector) it.next();
        		// A positive proportional x offset means the right side and a negative one the
        		// left; a connector at offset 0 counts on neither side.
        		if( connector.getProportionalXOffset() > 0.0d && connector.getWidth() > conWidthRight )
        			conWidthRight = connector.getWidth();
        		
           		if( connector.getProportionalXOffset() < 0.0d && connector.getWidth() > conWidthLeft )
        			conWidthLeft = connector.getWidth();
        	}
        }

    	// Fit rectangle between the two connectors.
        TSConstRect localBounds = getOwnerJCNode().getLocalBounds();
        // The block spans the local bounds minus half the widest left and right connector widths,
        // e.g. a 10-wide left connector moves the left edge in by 5.
        TSConstRect rec = new TSConstRect( 
    			(double) (localBounds.getLeft() + conWidthLeft/2), 
    			(double) localBounds.getTop(),
    			(double) (localBounds.getRight() - conWidthRight/2), 
    			(double) localBounds.getBottom() );
    	
    	Rectangle recd = g.getTSTransform().boundsToDevice( rec );
        g.setColor( getFillColor().getColor() );
    	g.fill3DRect( recd.x, recd.y, recd.width, recd.height, true );
    	
    	g.setColor( getBorderColor().getColor() );
    	g.draw3DRect( recd.x, recd.y, recd.width, recd.height, true );
        drawConnectors( g, true, false );
        drawInputOutputText( g );
        drawText( g );
        drawCommon( g );
    }
    
    /**
     * Draw text at input and output connectors.
     */
    public void drawInputOutputText( TSEGraphics g )
    {
    	JCSoapClassData classData = getClassData();
        
        Iterator it = getOwnerNode().connectors().iterator();
        int input_count = 0;
        int output_count = 0;
        // The label font size is 5 times the view's x scale.
        g.setFont( g.getFont().deriveFont( (float) (CONNECTOR_TEXT_SHIFT_AMOUNT * g.getTSTransform().getScaleX()) ) );
        FontMetrics fontMetrics = g.getFontMetrics(); 
        while( it.hasNext() )
        {
            TSEConnector tseCon = ((TSEConnector) it.next());
            // Connectors without specified geometry get no label and use up no label index.
            if( ((JCConnector) tseCon).getGeometry().getSpecified() == false )
                continue;

            // Connector centre in local coordinates: node centre plus constant offset plus
            // proportional offset times node size.
            double x = getOwnerNode().getLocalCenter().getX()
    	    			+ tseCon.getConstantXOffset() 
    	    			+ tseCon.getProportionalXOffset() * getOwnerNode().getWidth();
            double y = getOwnerNode().getLocalCenter().getY()
	                    + tseCon.getConstantYOffset()
	                    + tseCon.getProportionalYOffset() * getOwnerNode().getHeight(); 
            double width = tseCon.getWidth();
            
            String str = null;
            int direction = 1;  //percentage shift (-1 = left 1 = right);
            // Right-side connectors draw leftwards (direction -1) with the next output text;
            // left-side ones take the next input text, so indices follow iteration order on each
            // side.
            if( tseCon.getProportionalXOffset() > 0.0d && classData != null )
            {
            	direction = -1;
                str = classData.getOutputText( output_count++ );
            }
            else if( tseCon.getProportionalXOffset() < 0.0d && classData != null )
            	str = classData.getInputText( input_count++ );
            
            if( str != null )
            {
                Rectangle2D strWidth = fontMetrics.getStringBounds( str, g ); 
            	// The anchor sits 1.1 connector widths toward the block interior; right-side
            	// labels are right-aligned to it by subtracting the string width.
            	Point point = g.getTSTransform().pointToDevice( x + (width * direction * 1.10d), y );
            	int xc = (int) point.getX();
            	if( direction < 0 )
            		xc -= (int)strWidth.getWidth(); 
                // Adding half the text height to the baseline centres the label on the connector.
                g.drawString( str,
                        xc, 
                        (int) point.getY() + ((fontMetrics.getAscent() - fontMetrics.getLeading() - fontMetrics.getDescent())/2) );
            }
        }
    }

    public double getTextOffsetX()
    {
    	// Shifts the text by half the difference of the side connector widths (left 10 and right 6
    	// give 2), then by 5 to the right for input labels and 5 to the left for output labels.
    	double offset =  (conWidthLeft - conWidthRight) / 2d;
    	
    	if( hasInputText() )
    		offset += CONNECTOR_TEXT_SHIFT_AMOUNT;
    	
    	if( hasOutputText() )
    		offset -= CONNECTOR_TEXT_SHIFT_AMOUNT;
    	
    	return offset;
    }
    
    private boolean hasInputText()
    {
        // Tests index 0 only and reads the cached field without triggering a lookup.
        if( classData != null && classData.getInputText( 0 ) != null )
    		return true;
    	else
    		return false;
    }
    private boolean hasOutputText()
    {
        if( classData != null )   
            if( classData.getOutputText( 0 ) != null )
        		return true;
        	else
        		return false;
        else
        	return false;
    }

    
    /*
     * Modifiy results so that the text width will reflect the width of the
     * block
     */
    public int getTextWidth()
    {
    	// Removes 10 per labelled side; if the result goes negative the unmodified width is kept,
    	// e.g. 15 with both sides labelled gives -5, so 15 is returned.
    	int width = super.getTextWidth();
    	int newWidth = width;
    	
    	if( hasInputText() )
    		newWidth = newWidth - CONNECTOR_TEXT_SHIFT_AMOUNT*2;
    	
    	if( hasOutputText() )
    		newWidth = newWidth - CONNECTOR_TEXT_SHIFT_AMOUNT*2;
    	
    	if( newWidth < 0 )
    		newWidth = width;
    	
    	return newWidth;
    }
    
    /**
     * Store class data for input/output labels
     */
   
    private JCSoapClassData getClassData()
    {
    	// Looked up through the node's Tomahawk SOAP object and cached; with a null class id or a
    	// null result, the lookup runs again on the next call.
    	if( classData == null && getOwnerJCNode().getClassid() != null )
    	{
    		classData = ((JCSoap)getOwnerJCNode().getTomahawk().getSoap()).getClassData( getOwnerJCNode().getClassid() );
    	}
    	
    	return classData;
    }

}
