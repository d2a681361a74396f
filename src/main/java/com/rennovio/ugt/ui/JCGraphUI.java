/*
 * Paints a graph's visible nodes, each followed by its visible labels, and paints its background.
 * The background is a fill color plus either a raster image (type 1) or an SVG image (type 2)
 * centered on backgroundOffsetX/Y. The draw methods capture the graph window on first use; the SVG
 * path reads its zoom and compares the cached zoom, scale and visible world bounds to tell the SVG
 * image whether to render again. imageRect holds the world rectangle the background image covers,
 * or a zero rectangle for type 0. An image is drawn only when the flags set by
 * setBackgroundImageType agree with the owner JCGraph's image type, and clearReferences drops all
 * held state.
 */
package com.rennovio.ugt.ui;

import com.rennovio.ugt.JCGraph;
import com.rennovio.ugt.TSESVGImage;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.editor.TSEColor;
import com.ralrotro.editor.TSEGraph;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSENodeLabel;
import com.ralrotro.editor.TSTransform;
import com.ralrotro.editor.graphics.TSEGraphics;
import com.ralrotro.editor.ui.TSEGraphUI;
import com.ralrotro.editor.ui.TSENodeUI;

import java.awt.Color;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.List;

public class JCGraphUI extends TSEGraphUI {
	
	/**
	 * Set by setBackgroundImageType; at most one of the two flags is true at any time.
	 */
	private boolean drawDefaultImage = false;
	private boolean drawSVGImage = false;
	String backgroundSVGImageName;	
	TSESVGImage backgroundSVGImage;
	public static final int DEVICE_FIT = 5;
	/**
	 * World coordinates of the background image's center; both image paths center the image on
	 * this point.
	 */
	double backgroundOffsetX;
	double backgroundOffsetY;
	TSConstRect imageRect = null;
	private TSEGraphWindow graphWindow;
	/**
	 * Zoom and X scale at the last SVG draw. Both start at 0, so the first SVG draw always
	 * renders.
	 */
	double oldZoomLevel;
	double oldScaleX;
	/**
	 * Set when the visible world bounds change and cleared after each SVG draw.
	 */
	boolean drawNewImage;
	/**
	 * Last visible world bounds seen by the SVG path; created on first use.
	 */
	TSRect oldWorldBounds;

	public JCGraphUI () {
	    // Light gray (DD/DD/DD) graph background by default.
	        Color myTransWhite = new Color(221,221,221);
        setBackgroundColor(new TSEColor(myTransWhite)) ;
	}

	/**
	 * Outlines visible nodes and the visible labels of those nodes; labels of hidden nodes are
	 * skipped.
	 */
	public void drawOutline(TSEGraphics graphics)
	{
		if ( getOwnerGraph().numberOfNodes() > 0 )
		{
			for (TSENode node : (List<TSENode>) (List) getOwnerGraph().nodes())
			{
				if ( node.isVisible() )
				{
					node.getUI().drawOutline(graphics);

					if ( node.numberOfLabels() > 0 )
					{
						for (TSENodeLabel label : (List<TSENodeLabel>) (List) node.labels())
						{
							if ( label.isVisible() )
								label.getUI().drawOutline(graphics);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Paints without clipping or region tests. Nodes are painted in the order nodes() returns
	 * them, each followed by its labels. The selected look is used only when drawSelection is
	 * true.
	 */
	public void draw(TSEGraphics graphics, boolean drawSelection) {  
		if(this.graphWindow == null)
			graphWindow = graphics.getGraphWindow();
        
        if ( getOwnerGraph().numberOfNodes() > 0 ) {
            for (TSENode node : (List<TSENode>) (List) getOwnerGraph().nodes()) { 
            	if ( node.isVisible() ) {
	                if ( node.isSelected() && drawSelection )
	                    node.getUI().drawSelected(graphics);
	                else
	                    node.getUI().draw(graphics);
	                
	                if ( node.numberOfLabels() > 0 ) {
	                    for (TSENodeLabel label : (List<TSENodeLabel>) (List) node.labels()) {
	                    	if ( label.isVisible() ) {
	                    		if ( label.isSelected() && drawSelection ) {
	                    			label.getUI().drawSelected(graphics);
	                    		} else {
	                    			label.getUI().draw(graphics);
	                    		}
	                    	}
	                    }
	                }
            	}
            }
        }
    }
	
	/** 
	 * Draws the owner graph to a graphics device.
	 * 
	 * @param graphics  
	 *     The graphics device to draw to.
	 * @param drawSelection
	 *     Determines whether selection is to be drawn.
	 */    
	public synchronized void draw(TSEGraphics graphics, boolean drawSelection, TSConstRect worldClipBox) {
		if(this.graphWindow == null)
			graphWindow = graphics.getGraphWindow();
	    // Delegates with clipping on and blast off.
	    draw(graphics, drawSelection, true, worldClipBox, false);
	}
	
	public synchronized void draw(TSEGraphics graphics, boolean drawSelection, boolean clip, TSConstRect worldClipBox, boolean blast) {
		if(this.graphWindow == null)
			graphWindow = graphics.getGraphWindow();
	    if (clip) {
	        // Limits the clip box to the world area the transform shows; if they do not overlap,
	        // nothing is painted.
	        worldClipBox =  graphics.getTSTransform().getWorldBounds().intersection(worldClipBox);
	    }
	
	    if (worldClipBox == null) {
	        return;
	    }
	    
	    int deviceLeft = graphics.getTSTransform().xToDevice(worldClipBox.getLeft());
	    int deviceTop = graphics.getTSTransform().yToDevice(worldClipBox.getTop());
	    int deviceWidth = graphics.getTSTransform().widthToDevice(worldClipBox.getWidth());
	    int deviceHeight = graphics.getTSTransform().heightToDevice(worldClipBox.getHeight());
	    Rectangle originalClipRegion = graphics.getGraphics().getClipBounds();
	    // The clip is intersected with the current one and widened by one pixel so the right and
	    // bottom edges are included.
	    graphics.getGraphics().clipRect(deviceLeft, deviceTop, deviceWidth + 1, deviceHeight + 1);
	    
	    if ( getOwnerGraph().numberOfNodes() > 0 ) {
	        for (TSENode node : (List<TSENode>) (List) getOwnerGraph().nodes()) {
	           if ( node.isVisible() ) {
               // A node is repainted only if its invalid region meets the clip box; with blast
               // set, only selected nodes qualify. Labels of a visible node are tested on their
               // own, even when the node itself was skipped.
               if ( ((TSENodeUI) node.getUI()).getInvalidRegion(graphics.getTSTransform(), ((TSEGraph) node.getOwnerGraph()).getLocalToMainDisplayGraphTransform()).intersects(worldClipBox) &&
            		   (!blast || node.isSelected())) {
	                if ( node.isSelected() && drawSelection )
	                    node.getUI().drawSelected(graphics);
	                else
	                    node.getUI().draw(graphics);
               }
               
                if ( node.numberOfLabels() > 0 ) {
                    for (TSENodeLabel label : (List<TSENodeLabel>) (List) node.labels()) {
                    	if ( label.isVisible() &&  label.getUI().getInvalidRegion(graphics.getTSTransform(), ((TSEGraph) label.getOwnerGraph()).getLocalToMainDisplayGraphTransform()).intersects(worldClipBox) &&
                    			(!blast || label.isSelected())) {
                    		if ( label.isSelected() && drawSelection )
                                label.getUI().drawSelected(graphics);
                            else
                                label.getUI().draw(graphics);
                    	}
                    }
                }
	           }
	        }
	    }
	    graphics.getGraphics().setClip(originalClipRegion);
	}
	
	public void drawAll(TSEGraphics graphics, TSConstRect worldClipBox) {
		if(this.graphWindow == null)
			graphWindow = graphics.getGraphWindow();
	    // Delegates with selectedOnly false.
	    drawAll(graphics, worldClipBox, false);
	}
	
	/** 
	 * Draws the owner graph to a graphics device within the given clip box.
	 * 
	 * @param graphics  
	 *     The graphics device to draw to.
	 * @param worldClipBox
	 *     Clip bounds in world coordinates.
	 * @param selectedOnly
	 *     <code>true</code> if only selected nodes and labels are drawn.
	 */
	
	 public void drawAll(TSEGraphics graphics,
	                                TSConstRect worldClipBox,
	                                boolean selectedOnly) {
		 if(this.graphWindow == null)
			graphWindow = graphics.getGraphWindow();

		
	
	    // Unlike draw, the clip box is not intersected with the transform's visible bounds.
	    if (worldClipBox == null) {
	        return;
	    }
	    
	    int deviceLeft = graphics.getTSTransform().xToDevice(worldClipBox.getLeft());
	    int deviceTop = graphics.getTSTransform().yToDevice(worldClipBox.getTop());
	    int deviceWidth = graphics.getTSTransform().widthToDevice(worldClipBox.getWidth());
	    int deviceHeight = graphics.getTSTransform().heightToDevice(worldClipBox.getHeight());
	    Rectangle originalClipRegion = graphics.getGraphics().getClipBounds();
	    // Replaces the clip instead of intersecting it. The clip grows 50 pixels up and to the
	    // left while its right and bottom edges stay put: for a box with left 100 and width 200,
	    // the clip spans 50 to 300.
	    graphics.getGraphics().setClip(deviceLeft - 50, deviceTop - 50, deviceWidth + 50, deviceHeight + 50);
	    
	
	    if ( getOwnerGraph().numberOfNodes() > 0 ) {
	        for (TSENode node : (List<TSENode>) (List) getOwnerGraph().nodes()) {
               // There is no invalid-region test; labels are drawn only for nodes that pass this
               // check.
               if ( node.isVisible() && (!selectedOnly || node.isSelected())) {
                   node.getUI().draw(graphics);
               
                if ( node.numberOfLabels() > 0 ) {
                    for (TSENodeLabel label : (List<TSENodeLabel>) (List) node.labels()) {
                    	if ( label.isVisible() && (!selectedOnly || label.isSelected())) {
                    		label.getUI().draw(graphics);
                    	}
                    }
                }
               }
	        }
	    }
	    graphics.setClip(originalClipRegion);
	}

	
	/**
	 * The default image position is the center of the graph's bounds.
	 */
	public double getBackgroundImageX() {
		return getOwnerGraph().getBounds().getCenterX() ;
	}

	public double getBackgroundImageY() {
		return getOwnerGraph().getBounds().getCenterY() ;
	}
	
	public void drawBackground(TSEGraphics graphics, TSConstRect worldClipBox, boolean drawColor, boolean drawSVG) {
		if (graphics == null || worldClipBox == null) {
			throw new IllegalArgumentException("null graphics or clipBounds");
		}
		TSTransform transform = graphics.getTSTransform();
		// Only the part of the clip box that is visible is filled; with no overlap, nothing is
		// painted, not even the color.
		TSConstRect worldBounds = transform.getWorldBounds().intersection(worldClipBox);
		if (worldBounds == null) {
			return;
		}
		int x = transform.xToDevice(worldBounds.getLeft());
		int y = transform.yToDevice(worldBounds.getTop());
		int center_X = transform.xToDevice(worldBounds.getCenterX()) ;
		int center_Y = transform.yToDevice(worldBounds.getCenterY()) ;
		int width = transform.widthToDevice(worldBounds.getWidth());
		int height = transform.heightToDevice(worldBounds.getHeight());
		
		// Fill the background.
		if ( drawColor ) {
			graphics.setColor(getBackgroundColor().getColor());
		}
		else {
		    graphics.setColor(Color.white);
		}
		Shape originalClipRegion = graphics.getClip();
		graphics.clipRect(x, y, (width + 1), (height + 1));
		graphics.fillRect(x, y, width, height);
		// The tracker waits at the end of the method for any raster image it was given.
		MediaTracker tracker = new MediaTracker(getOwnerGraph().getGraphWindow());
		//draw background image
		if (drawDefaultImage && ((JCGraph)getOwnerGraph()).getBackgroundImageType()  == 1) {
			if (getBackgroundImage() != null && getBackgroundImage().getImage() != null) {
				Image image = getBackgroundImage().getImage();
				int image_width = image.getWidth(null);
				int image_height = image.getHeight(null);
				Rectangle dvcBounds = transform.getDeviceBounds();
				int imageStartXCoordinate = 0 ;
				int imageStartYCoordinate =  0 ;
				transform.boundsToDevice(worldBounds);
				// Image pixels are used as world units, and the top edge is the larger y, as with
				// yToDevice(worldBounds.getTop()). For example, a 200×100 image at offset (0,0)
				// starts at world (-100, 50).
				imageStartXCoordinate = transform.xToDevice( backgroundOffsetX - image_width/2);
				imageStartYCoordinate = transform.yToDevice(backgroundOffsetY + image_height/2);
				int deviceWidth = transform.widthToDevice(image_width);
				int deviceHeight = transform.heightToDevice(image_height);
				if ( image != null ) {
					tracker.addImage(image, 0);
					graphics.drawImage(image, imageStartXCoordinate, imageStartYCoordinate, deviceWidth, deviceHeight, null);
					// imageRect is converted back from device coordinates, so it matches what was
					// actually painted at this zoom.
					this.setImageRect(new TSConstRect(transform.xToWorld(imageStartXCoordinate), transform.yToWorld(imageStartYCoordinate), transform.xToWorld(imageStartXCoordinate + deviceWidth),transform.yToWorld(imageStartYCoordinate + deviceHeight)));
					
				}					
			} // end of get image not null
		}
		//draw SVG image
		else if(drawSVGImage && ((JCGraph)getOwnerGraph()).getBackgroundImageType() == 2){
		    if (getBackgroundSVGImage() != null && drawSVG) {
		        TSESVGImage backgroundImage = getBackgroundSVGImage();
	    			TSEGraphWindow graphWindow = (TSEGraphWindow) getOwnerGraph().getGraphWindow();
		    		if (graphWindow != null) {
		    		    TSConstRect screenBounds = graphWindow.getTransform().getWorldBounds();
		    		    // Seeding with (0,0,5,5) means the first real screen bounds almost always
		    		    // count as a change.
		    		    if (oldWorldBounds == null) {
		    		        oldWorldBounds = new TSRect(0, 0, 5, 5);
		    		    }
		    		    // If any edge of the visible world bounds moved, a new SVG image is
		    		    // requested and the four edges are copied.
		    		    if ((oldWorldBounds.getTop() != screenBounds.getTop()) || (oldWorldBounds.getLeft() != screenBounds.getLeft()) || (oldWorldBounds.getRight() != screenBounds.getRight()) || (oldWorldBounds.getBottom() != screenBounds.getBottom())) {
		    		       setDrawNewImage(true) ;
		    		       oldWorldBounds.setBottom(screenBounds.getBottom());
		    		       oldWorldBounds.setTop(screenBounds.getTop());
		    		       oldWorldBounds.setLeft(screenBounds.getLeft());
		    		       oldWorldBounds.setRight(screenBounds.getRight());
		    		    }
		    		}
		        // The zoom defaults to 1 when no graph window has been captured.
		        double newZoomLevel = 1;
		        if(this.graphWindow != null){
		            newZoomLevel = this.graphWindow.getZoomLevel() ;
		        }
		        // Redraw only when the zoom, scale or visible bounds have changed.
		        boolean redraw = true ;
		        // Rendering is skipped only when the zoom, the X scale and the visible bounds are
		        // all unchanged; otherwise the new zoom and scale are remembered.
		        if (( oldZoomLevel == newZoomLevel ) && (oldScaleX == transform.getScaleX()) && !getDrawNewImage()) {
		            redraw = false ;
		        } else {
		            oldZoomLevel = newZoomLevel ;
		            oldScaleX = transform.getScaleX();
		        }
		        // The SVG size is truncated to ints and halved with integer division, so a width
		        // of 301 gives a half-width of 150.
		        int svgWidth = (int) backgroundImage.getWidth() ;
		        int svgHeight = (int) backgroundImage.getHeight() ;		        
			    // Unlike the raster path, imageRect is set from the SVG size in world units before
			    // painting.
			    setImageRect(new TSConstRect(backgroundOffsetX - svgWidth/2, backgroundOffsetY - svgHeight/2, backgroundOffsetX + svgWidth/2, backgroundOffsetY + svgHeight/2));
			    Rectangle dvcBounds = transform.getDeviceBounds();
        			transform.boundsToDevice(worldBounds);
        			int imageStartXCoordinate = transform.xToDevice( backgroundOffsetX - svgWidth/2);
        			int imageStartYCoordinate = transform.yToDevice(backgroundOffsetY + svgHeight/2);
        			int deviceWidth = transform.widthToDevice(svgWidth);
        			int deviceHeight = transform.heightToDevice(svgHeight);
        			backgroundImage.setGraphWindow(this.graphWindow);
        			// The redraw flag lets the SVG image reuse its previous rendering;
        			// drawNewImage is cleared once the request is handed over.
        			backgroundImage.drawBackground(graphics, imageStartXCoordinate, imageStartYCoordinate, deviceWidth, deviceHeight,transform.getDeviceBounds(),redraw);
        			setDrawNewImage(false);
		    }
		}
		else if(((JCGraph)getOwnerGraph()).getBackgroundImageType() == 0){
		    setImageRect(new TSConstRect(0, 0, 0, 0));
		}
		// Restores the clip, then blocks until tracked images load; an interruption is ignored.
		graphics.setClip(originalClipRegion);
		try {
			tracker.waitForAll();
		} catch (InterruptedException e) {				
			}
	}

	public TSESVGImage getBackgroundSVGImage() {
		return backgroundSVGImage;
	}

	/**
	 * The resource name is updated only for a non-null image with a resource; passing null keeps
	 * the old name.
	 */
	public void setBackgroundSVGImage(TSESVGImage backgroundSVGImage) {
		this.backgroundSVGImage = backgroundSVGImage;
		if(backgroundSVGImage != null && backgroundSVGImage.getResource() != null) {
			this.backgroundSVGImageName = backgroundSVGImage.getResource() ;
		}
	}
	
	/**
	 * Types 0, 1 and 2 set the flags; any other value leaves them unchanged, and every value is
	 * forwarded to the owner JCGraph.
	 */
	public void setBackgroundImageType(int type) {
    	if (type == 1) {
    		drawDefaultImage = true;
    		drawSVGImage = false;
    	}
    	else if (type == 2) {
    		drawSVGImage = true;
    		drawDefaultImage = false;
    	}
    	else if (type == 0) {
    		drawSVGImage = false;
    		drawDefaultImage = false;
    	}
    	((JCGraph)getOwner()).setBackgroundImageType(type);
	}
	
	public int getDefaultBackgroundImageStyle() {
		return 2 ;
	}

	public TSConstRect getImageRect() {
		return imageRect;
	}

	public void setImageRect(TSConstRect imageRect) {
		this.imageRect = imageRect;
	}
	

	public String getUITypeStr () {
		return "graphUI" ;
	}
	
	public void setDrawNewImage(boolean val) {
	    drawNewImage = val ;
	}
	
	public boolean getDrawNewImage() {
	    return drawNewImage ;
	}
	
	public void clearReferences() {
		// Drops the images, colors, captured window and cached bounds, then detaches the owner.
		imageRect = null;
		if (backgroundSVGImage != null) {
			setBackgroundSVGImage(null);
		}
		if (graphWindow != null) {
			graphWindow = null;
		}
		setBackgroundColor(null);
		if (getBackgroundImage() != null) {
			setBackgroundImage(null);
		}
		setSelectedColor(null);
		setImageRect(null);
		oldWorldBounds = null;
		nullifyOwner();
	}
}
