/*
 * Draws subsystem input, output, inref and outref nodes as arrow-shaped polygons whose points are
 * given in percent of the node's bounds, with x counted from the left and y from the bottom.
 * setType normalises the kind into typeStr, which then picks the outline, the fill color and the
 * text layout; draw refreshes it from the owning node before each paint. The arrow's point column
 * is 1250 divided by getTightWidth, so it narrows as the label gets wider, and drawTitle uses the
 * same column to place text. Attribute-reference nodes get stacked title rows from drawTitle
 * instead of the inherited text.
 */
package com.rennovio.lct.ui;

import com.rennovio.lct.JCMenuChild;
import com.rennovio.lct.JCNode;
import com.rennovio.lct.Tomahawk;
import com.ralrotro.editor.TSEColor;
import com.ralrotro.editor.TSEFont;
import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.editor.graphics.TSEGraphics;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;

import javax.swing.text.StyleContext;

/**
 * Handles sub system input output nodes.
 */
public class JCIONodeUI extends JCPolygonNodeUI
{
    /**
     * Normalised node kind. It stays null until setType runs; while it is null, getType falls back
     * to the owner's type and the outline code draws the left-pointing shape.
     */
    private String typeStr = null;
    /**
     * Brace-wrapped placeholder texts from the resource bundle; drawTitle compares titles against
     * these two and paints a match in red.
     */
    public static String UNDEFINED = "{" + Tomahawk.getResources().getString( "string.undefined" ) + "}";
    public static String ATTR = "{" + Tomahawk.getResources().getString( "string.attr" ) + "}";

    /*
     * Create Node UI
     */
    public JCIONodeUI()
    {
        // Builds bounds-only geometry with no Graphics; with no owner yet getTightWidth returns
        // 50, so the point column is 1250/50 = 25 percent.
        reset();
    }

    /**
     * Accepts the four kinds case-insensitively and keeps the caller's spelling; any other value,
     * including null, becomes input, so typeStr is non-null after any call.
     */
    public void setType( String typeIn )
    {
        if( "input".equalsIgnoreCase( typeIn ) || "output".equalsIgnoreCase( typeIn )
                || "inref".equalsIgnoreCase( typeIn ) || "outref".equalsIgnoreCase( typeIn ) )
            typeStr = typeIn;
        else
            typeStr = "input";
    }

    public String getType()
    {
        // Falls back to the node only when setType has never run and the owner is a JCNode.
        if( typeStr == null && getOwnerNode() instanceof JCNode )
            return ((JCNode) getOwnerNode()).getNodeType();

        return typeStr;
    }

    public void reset()
    {
        super.reset();
        // Recomputes just the stored outline after the superclass reset, so no Graphics is needed.
        setPolygon( null, true );
    }

    /*
    * Make a copy of this object UI.
    */
    public void copy( TSEObjectUI src )
    {
        super.copy( src );
        JCIONodeUI uiIn = (JCIONodeUI) src;
        // Goes through setType so the copied kind is normalised the same way.
        setType( uiIn.getType() );
        setJustification( uiIn.getJustification() );
    }

    /**
     * Draw Input/Output Objects.
     */
    public void draw( TSEGraphics g )
    {
        JCNode nd = (JCNode) getOwnerNode();
        
        //
        // Set Node type if first time drawing object or user changed type.
        //
        setType( nd.getNodeType() );
        if( typeStr == null )
        {
            typeStr = nd.getNodeType();
            setFillColor( getDefaultFillColor() );
        }

        // Paints the main arrow in the kind's default fill; the reference bands below are painted
        // over it.
        setPolygon( g, false );
        if( typeStr != null && (typeStr.equals( "inref" ) || typeStr.equals( "outref" )) )
        {
            int SMALLEST_PERCENT = 1250;
            int leftAdj = 0;
            int height = 25;
            // Band width in percent leaves the point column free: a tight width of 50 gives 100 -
            // 25 - 1 = 74, and outref shifts the band right by 26 so it clears the left point.
            int width = 100 - (int) (SMALLEST_PERCENT / getTightWidth() + 0.50d) - 1;
            if( typeStr.equals( "outref" ) )
                leftAdj = 100 - width;

            // Steps by 75 - 25 = 50, so bands cover y 25 to 50 and 75 to 100 from the bottom,
            // shading every other title row starting with the top one.
            for( int i = 25; i <= (100 - height); i += (100 - 25) - height )
            {
                Polygon polygon = new Polygon();
                polygon.addPoint( leftAdj + 0, i );
                polygon.addPoint( leftAdj + width, i );
                polygon.addPoint( leftAdj + width, i + height );
                polygon.addPoint( leftAdj + 0, i + height );
                setPolygon( g, polygon, TSEColor.paleGray );
            }
            if( typeStr.equals( "inref" ) )
            {
                // For inref, a darker block covers the bottom row across half the band width,
                // behind the text drawn there by drawText.
                Polygon polygon = new Polygon();
                polygon.addPoint( leftAdj + 0, 0 );
                polygon.addPoint( leftAdj + width / 2, 0 );
                polygon.addPoint( leftAdj + width / 2, height );
                polygon.addPoint( leftAdj + 0, height );
                setPolygon( g, polygon, TSEColor.gray );
            }
        }
        // Draws the star and text after drawCommon so they land over whatever it paints.
        drawCommon( g );
        if( getOwnerJCNode().isTrigger() )
            drawStar( g );
        drawText( g );
    }

    /**
     * Draws one title row. top is the row's upper edge in percent down from the node top (0, 25,
     * 50 or 75), justify is the horizontal position in percent across the text span, and blank
     * titles are skipped.
     */
    private void drawTitle( TSEGraphics g, String title, int top, int justify )
    {
        if( title == null || title.trim().length() == 0 )
            return;
        
        final int IO_COLUMN = (int) (1250d / getTightWidth());
        
    	JCNode nd = (JCNode) getOwnerNode();
    	int left = 0;
    	int right = 100 - IO_COLUMN;
    	// Converts to edges measured from the bottom: top 25 gives a row from 75 down to 50, whose
    	// centre (75 + 50) / 200 lands at 62.5 percent of the height.
    	int top1 = 100 - top;
    	int bot1 = top1 - 25;
    	// Only inref keeps a span that starts at 0; other kinds shift the span right by the point
    	// column.
    	if( ((JCNode) getOwnerNode()).getNodeType().equals( "inref" ) == false )
    	{
    		left += IO_COLUMN;
    		right += IO_COLUMN;
    	}
    	
    	// Maps justify into the span, e.g. a span of 25 to 100 with justify 50 gives 75 * 50 / 100
    	// + 25 = 62 percent.
    	int width = (right - left)*justify/100 + left;
    	Point ptt = g.getTSTransform().pointToDevice( nd.getLeft() + nd.getWidth() * width / 100.0, nd.getBottom() + nd.getHeight() * (top1 + bot1) / 200.0 );

        Font oldFont = g.getFont();
        Font fnt = getFont().getFont();
        // Scales the font size by the view's vertical scale so the text zooms with the node; abs
        // keeps the size positive if the y scale is negative.
        g.setFont( new TSEFont( fnt.deriveFont( Font.PLAIN, (float) Math.abs( (fnt.getSize() * g.getTSTransform().getScaleY()) ) ) ).getFont() );
        FontMetrics fm = g.getFontMetrics();
        int stringWidth = fm.stringWidth( title );
        int stringHeight = fm.getAscent() - fm.getLeading() - fm.getDescent();
        int xcoord = (int) ptt.getX() - stringWidth / 2;
        // The net shift of half the text height below the centre point places the baseline so the
        // glyphs sit vertically centred.
        int ycoord = (int) ptt.getY() - stringHeight / 2 + stringHeight * 2 / 2;

        Color oldColor = g.getColor();
        // Placeholders for a missing reference or attribute show in red.
        if( title.equals( JCIONodeUI.ATTR ) || title.equals( JCIONodeUI.UNDEFINED ) )
            g.setColor( Color.red );
        else
            g.setColor( Color.black );

        g.drawString( title, xcoord, ycoord );
        // Restores the color and font so later drawing is unaffected.
        g.setColor( oldColor );
        g.setFont( oldFont );
    }
    
    /**
     * Draw text line inside node.
     */
    public void drawText( TSEGraphics g )
    {
        JCNode nd = (JCNode) getOwnerNode();
        Color c = g.getColor();
        g.setColor( Color.BLACK );

        
        // Attribute-reference nodes stack the reference, attribute and title in the upper three
        // rows, each centred.
        if( nd.isAttributeReference() )
        {
        	drawTitle( g, getReference(), 0, 50 );
        	drawTitle( g, getAttribute(), 25, 50 );
        	drawTitle( g, nd.getTitleString(), 50, 50 );
            
            if( typeStr != null && typeStr.equals( "inref" ) )
            {
                String requiredKey = null;

                if( requiredKey == null )
                {
        		    // Inref nodes also show the first three characters of menu child 43's data in
        		    // the bottom row, a quarter of the way across.
        		    JCMenuChild in = getOwnerJCNode().getTomahawk().getMenuChild( 43 );
        		    if( in != null && in.getData() != null )
        		        requiredKey =  in.getData().substring( 0, 3 );
                }
                if( requiredKey != null )
                	drawTitle( g, requiredKey, 75, 25 );
            }
        }
        else
        {
            // Other nodes use the inherited single-text layout.
            super.drawText(g);
        }
        g.setColor( c );
    }


    /*
     * retrieve reference name from nd structure.
     */
    private String getReference()
    {
        // UNDEFINED is returned when there is no owner or no reference override.
        String reference = UNDEFINED;
        JCNode nd = (JCNode) getOwnerNode();
        
        if( nd != null && nd.getReferenceOverride() != null )
        {
            String fullref = nd.getReferenceOverride();
            // Keeps the part after the last dot, so a.b.c gives c; with no dot, lastIndexOf is -1
            // and the whole string is kept.
            reference = fullref.substring( fullref.lastIndexOf( '.' ) + 1 );
        }
        return reference;
    }

    /*
     * retrieve attribute name from nd structure.
     */
    private String getAttribute()
    {
        // Falls back to the ATTR placeholder when the node has no attribute name.
        String att = ATTR;
        JCNode nd = (JCNode) getOwnerNode();
        if( nd != null && nd.getAttributeName() != null )
            att = nd.getAttributeName();

        return att;
    }

    /**
     * Get Default color for object.
     */
    public TSEColor getDefaultFillColor()
    {
        // A null kind counts as input and gets yellow; output is cyan and both reference kinds are
        // white.
        if( typeStr == null || typeStr.equals( "input" ) )
            return TSEColor.yellow;
        if( typeStr.equals( "output" ) )
            return TSEColor.cyan;
        
        return TSEColor.white;
    }

    /**
     * Set the polygon's points.
     */
    private void setPolygon( TSEGraphics g, boolean bounds_only )
    {
        // Point column width in percent: 1250 over the tight width, truncated, so 50 gives 25 and
        // 125 gives 10.
        final int IO_COLUMN = (int) (1250d / getTightWidth());
        int top = 0;
        
        // Kinds for which JCNode.isAttributeReference holds start the outline a quarter up,
        // leaving the bottom row outside the arrow; inref fills that row with a tab.
        if( typeStr != null && JCNode.isAttributeReference( typeStr ) )
            top = 25;


        Polygon polygon = new Polygon();
        // inref: a right-pointing arrow plus a tab under its left half that reaches down to y 0.
        if( typeStr != null && typeStr.equals( "inref" ) )
        {
            polygon.addPoint(                 0, 0 ); //left, bottom
            polygon.addPoint( (100 - IO_COLUMN) / 2, 0 );
            polygon.addPoint( (100 - IO_COLUMN) / 2, top );
            polygon.addPoint( 100 - IO_COLUMN, top );
            polygon.addPoint( 100,                   top + (100 - top) / 2 );
            polygon.addPoint( 100 - IO_COLUMN,       100 );
            polygon.addPoint( 0,                     100 );
            setJustification( 2 );
        }
        else if( typeStr != null && typeStr.equals( "input" ) )
        {
            // input: a right-pointing arrow whose point at x 100 is halfway up the outline; with
            // top 25 that is 25 + 75 / 2 = 62.
            polygon.addPoint( 0,                top );
            polygon.addPoint( 100 - IO_COLUMN, top );
            polygon.addPoint( 100,          top + (100 - top) / 2 );
            polygon.addPoint( 100 - IO_COLUMN, 100 );
            polygon.addPoint( 0,                100 );
            setJustification( 2 );
        }
        else
        {
            // Output, outref and a null kind get the mirror image, pointing left, with the body
            // starting after the point column.
            polygon.addPoint( 0,       top + (100 - top) / 2 );
            polygon.addPoint( IO_COLUMN, top );
            polygon.addPoint( 100,      top );
            polygon.addPoint( 100,      100 );
            polygon.addPoint( IO_COLUMN, 100 );
            setJustification( 0 );
        }

        // Bounds-only mode stores the outline through the inherited setter; otherwise the outline
        // is painted at once.
        if( bounds_only )
            setPolygon( polygon );
        else
            setPolygon( g, polygon, getDefaultFillColor() );
    }

    /**
     * Device-space vertices of the last polygon painted, rebuilt on each call.
     */
    private int[] xArray;
    private int[] yArray;

    /**
     * Draw Polygon.
     */
    public void setPolygon( TSEGraphics g, Polygon polygon, TSEColor fill_color ) 
    { 
        // Paints rather than stores: percent points are mapped into the node's device rectangle,
        // filled, then outlined in black.
        Rectangle rect =  g.getTSTransform().boundsToDevice( getOwnerNode().getLocalBounds() );
        xArray = new int[polygon.npoints];
        yArray = new int[polygon.npoints];

        for( int i = 0; i < polygon.npoints; i++ )
        {
            int x = polygon.xpoints[ i ];
            int y = polygon.ypoints[ i ];
            xArray[ i ] = (int) (rect.getX() + (x / 100d) * rect.width);
            // y is flipped because percent y counts from the bottom: with rect.y 10 and height 40,
            // y 25 maps to 10 + 40 - 10 = 40.
            yArray[ i ] = (int) (rect.getY() + rect.height - (y / 100d) * rect.height);
        }
        
        java.awt.Color old_color = g.getColor();
        // A null fill color fills with whatever color g already holds.
        if( fill_color != null )
            g.setColor( fill_color );
        g.fillPolygon( xArray, yArray, polygon.npoints );
        g.setColor( Color.black );
        g.drawPolygon( xArray, yArray, polygon.npoints );
        g.setColor( old_color );
    }

    /**
     * Get the width of the bounding rectangle of the Node object, tight against
     * its contents.
     */
    public double getTightWidth()
    {
        // Estimates width from the longest label (tag, else title, else empty): a string width of
        // 100 gives 100 * 1.05 + 15 = 120. Anything under 50, or no owner, yields 50, which keeps
        // the point column at most 25.
        JCNode nd = (JCNode) getOwnerNode();
        double defaultWidth = 50d; 
        if( nd != null )
        {
            //
            // If no tag, get the display text
            //
            String tag = (String) nd.getTag();
            if( tag == null )
                tag = nd.getTitleString();
            
            if( tag == null )
                tag = "";
            
            if( nd.isAttributeReference() )
            {
	            if( getReference() != null && getReference().length() > tag.length() )
	            	tag = getReference();

	            if( getAttribute() != null && getAttribute().length() > tag.length() )
	            	tag = getAttribute();
            }

            //
            // After tag is defined calculate
            //
            Font font = getFont().getFont();
            // The default style context supplies font metrics without a Graphics, so this works
            // during reset and bounds-only geometry.
            StyleContext context = StyleContext.getDefaultStyleContext();
            FontMetrics fontMetrics = context.getFontMetrics( font );
            if( fontMetrics != null && tag != null )
                defaultWidth = fontMetrics.stringWidth( tag ) * 1.05d + 15d;
            
            if( defaultWidth < 50d )
                defaultWidth = 50d;
        }
        return defaultWidth;
    }

    /*
     * Get the Default Font
     */
    public TSEFont getDefaultFont()
    {
        TSEFont font;
        // Reference objects use TSEFont.SANS_SERIF_8; other nodes inherit the default font.
        if( getOwner() != null && ((JCNode) getOwner()).isReferenceObject() )
            font = TSEFont.SANS_SERIF_8;
        else
            font = super.getDefaultFont();
        
        return font;
    }                       

    /*
     * Draw a star marking a trigger node.
     */
    private void drawStar( TSEGraphics g )
    {
        // The star radius is 4 model units scaled to the view; below one device pixel the star is
        // skipped.
        double scaleFactor = g.getTSTransform().getScaleX();
        double rad = 4d * scaleFactor; 
        if( rad < 1d )
            return;
        
        Rectangle nd = g.getTSTransform().boundsToDevice( getOwnerJCNode().getBounds() );
        // The centre sits two radii in from the right edge and is vertically centred, or 3/8 of
        // the way down for attribute-reference nodes.
        int x = (int) (nd.getX() + nd.getWidth() - 2.0d * rad);  
        int y = (int) (nd.getCenterY());  
        
        if( getOwnerJCNode().isAttributeReference() )
        	y = (int) (nd.getY() + nd.getHeight() * 0.375);
        
        Polygon polygon = new Polygon();
        // Ten vertices every 36 degrees from 54, alternating the full radius and 0.382 of it, form
        // a five-pointed star.
        for( int i = 0; i < 10; i++ )
        {
            double angle = (54 + 36 * i) * Math.PI / 180d;
            double radius = (i % 2 == 1) ? rad * .382 : rad;
            polygon.addPoint( (int) (x + Math.round( radius * Math.cos( angle ) )),
                              (int) (y + Math.round( radius * Math.sin( angle ) ) ));
        }
        Color oldColor = g.getColor();
        g.setColor( Color.gray );
        g.fillPolygon( polygon );
        g.setColor( Color.black );
        g.drawPolygon( polygon );
        g.setColor( oldColor );
    }
}
