package com.rennovio.ugt.ui;

import com.rennovio.ugt.JCGraph;
import com.rennovio.ugt.JCNode;
import com.rennovio.ugt.TSESVGImage;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.editor.TSEResourceBundleWrapper;
import com.ralrotro.editor.TSTransform;
import com.ralrotro.editor.dialog.TSFileFilter;
import com.ralrotro.editor.graphics.TSEGraphics;
import com.ralrotro.editor.inspector.TSEFilenameInspectorProperty;
import com.ralrotro.editor.inspector.TSEInspectorProperty;
import com.ralrotro.editor.inspector.TSEInspectorPropertyID;
import com.ralrotro.editor.ui.TSENodeUI;
import com.ralrotro.util.TSProperty;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 *     The TSESVGImageNodeUI class is responsible for drawing SVG image based nodes of the UGT JCGraph. This class also
 * contains inspector capabilities to change the properties of image based nodes in the UGT JCGraph.
 */
public class TSESVGImageNodeUI extends TSENodeUI {
 	/** The image that should be drawn. */
    TSESVGImage image;
    
    /**
     * When true, the image is fitted into the node bounds with its aspect ratio kept. reset sets
     * it to true.
     */
    boolean       imageScaled;

    /**
     * Set only through the TEXT property and carried over by copy.
     */
    String		defaultText;
    private TSEGraphWindow graphWindow;
    /**
     * draw resizes the owner to the tight image size only while this is false. setOwner sets it to
     * true, so a node that already has an owner is never resized this way.
     */
    private boolean        objectDrawn   = false;
    private boolean        drawGrapples = true;
    private static final Logger logger = LogManager.getLogger(TSESVGImageNodeUI.class);

    public static final String SVG_FILTER_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Scalable_Vector_Graphics_(*.svg)");

    /** The name of the image property. */
    public static final String IMAGE = "image";
    
    /** The name of the scale property. */
    public static final String SCALE = "scale";
    
    /** The name of the text property. */
    public static final String TEXT = "text";
    
    /**
     * Sets the graph object to which this object ui is attached.
     * 
     * @param theOwner the graph object to which this object ui is attached.
     */
    public void setOwner( TSENode theOwner ) {
        super.setOwner(theOwner);
        objectDrawn = true;
    }
    
    /**
     * Resets this object ui to the default state.
     */
    public void reset() {
        super.reset();
        /* make the image null */
        image = null;

        /* Set image scaled by default or not */
        setImageScaled( isImageScaledByDefault() );
    }
    
    /**
     * Set this object ui to be a copy of the given object ui.
     * 
     * @param theObjectUI the object ui to copy from.
     */
    public void copy( TSEObjectUI theObjectUI ) {
        super.copy(theObjectUI);
        TSESVGImageNodeUI imageUI = (TSESVGImageNodeUI)theObjectUI;
        /* copy the image */
        image = new TSESVGImage(imageUI.image);
        defaultText = imageUI.getDefaultText();

        setImageScaled( imageUI.isImageScaled() );
    }
    
    /**
     * @param flag whether the image is scaled to the node bounds
     */
    public void setImageScaled(boolean flag) {
        imageScaled = flag;
    }
    
    /**
     * @return whether the image is scaled to the node bounds
     */
    public boolean isImageScaled() {
        return imageScaled;
    }


    /**
     * Draw the grapples (handles) of this node ui.
     * 
     * @param bufferGraphics the graphics to draw to the grapples to.
     */
    public void drawGrapples( TSEGraphics bufferGraphics ) {
        if (graphWindow == null) {
            graphWindow = bufferGraphics.getGraphWindow();
        }
        // Full resize grapples are shown only when the editor is not read-only and the node is not
        // grouped (group number 0 or less). Otherwise only the outlines are drawn.
        if (!((JCGraph)bufferGraphics.getGraphWindow().getGraph()).getEditorApp().isReadOnly() && ((JCNode)getOwnerNode()).getGroupNumber() <= 0) {
        	super.drawGrapples(bufferGraphics);
        } else {
        	super.drawGrappleOutlines(bufferGraphics);
        }
    }

    /**
     * Gets the minimum width of this node ui.
     * 
     * @return the minimum width of this node ui.
     */
    public double getMinimumWidth() {
        return 0;
    }

    /**
     * Gets the minimum height of this node ui.
     * 
     * @return the minimum height of this node ui.
     */
    public double getMinimumHeight() {
        return 0;
    }

    /**
     * Gets the minimum width of this node ui in order to show all the image.
     * 
     * @return the minimum width of this node ui in order to show all the image.
     */
    public double getTightWidth() {
        // A negative image width is treated as unknown, and the inherited tight width is used
        // instead.
        if (image == null || image.getWidth() < 0) {
            return super.getTightWidth();
        }
        return image.getWidth();
    }

    /**
     * Gets the minimum height of this node ui in order to show all the image.
     * 
     * @return the minimum height of this node ui in order to show all the image.
     */
    public double getTightHeight() {
        if (image == null || image.getHeight() < 0) {
            return super.getTightHeight();
        }
        return getMinimumHeight() + image.getHeight();
    }

    /**
     * Gets the left local margin of the image.
     * 
     * @return the left local margin of the image.
     */
    public double getLocalMarginWidth() {
        return 0;
    }

    /**
     * Gets the bottom local margin of the image.
     * 
     * @return the bottom local margin of the image.
     */
    public double getLocalMarginHeight() {
        return 0;
    }

    /**
     * Gets the x offset of the text.
     * 
     * @return the x offset of the text.
     */
    public double getLocalTextOffsetX() {
        return 0;
    }

    /**
     * Gets the y offset of the text.
     * 
     * @return the y offset of the text.
     */
    public double getLocalTextOffsetY() {
        return 0;
    }

    /**
     * Draw the cross hatch for pictureless nodes.
     * 
     * @param theGraphics the graphics to draw with.
     * @param x the upper left hand x coordinate of the graphic.
     * @param y the upper left hand y coordinate of the graphic.
     * @param width the width of the rectangle containing the cross hatch.
     * @param height the height of the rectangle containing the cross hatch.
     */
    public void drawProxy( TSEGraphics theGraphics, int x, int y, int width, int height ) {
        theGraphics.setColor(Color.red);
        theGraphics.drawRect(x, y, width, height);
        theGraphics.drawLine(x, y, x + width, y + height);
        theGraphics.drawLine(x, y + height, x + width, y);
    }

    /**
     * Draw the node to the graphics device.
     * 
     * @param bufferGraphics the graphics to draw to.
     */
    public void draw( TSEGraphics bufferGraphics ) {
        TSTransform transform = bufferGraphics.getTSTransform();
        TSENode owner = getOwnerNode();
        if (graphWindow == null) {
            graphWindow = bufferGraphics.getGraphWindow();
        }
        if (!objectDrawn) {
            /* Make sure width and height are proper */
            objectDrawn = true;
            owner.setSize(getTightWidth(), getTightHeight());
        }

        /* Transform node bounds to device coordinates */
        int x = transform.xToDevice(owner.getLocalLeft());
        int y = transform.yToDevice(owner.getLocalTop());
        int width = transform.widthToDevice(owner.getLocalWidth());
        int height = transform.heightToDevice(owner.getLocalHeight());
        // The top eighth of the node is reserved for the text strip. For example, a height of 80
        // pixels gives a 10-pixel strip.
        int nodeTextHeight = height/8;

        /* Draw the interior of the node unless it is transparent */
        if (!isTransparent()) {
            /* Fill the interior of the node to mask the graph. */
            bufferGraphics.setColor(getFillColor().getColor());

            /* Fill the local bounds of the node. */
            bufferGraphics.fillRect(owner.getLocalBounds());

            /*
             * For the standard case of no clipping, draw the node background. This is useful in all cases for printing.
             */
            bufferGraphics.fillRect(x, y, width, height);
        }

        /* Draw border if necessary */
        if (isBorderDrawn()) {
            bufferGraphics.setColor(getBorderColor().getColor());

            /* Draw the border around the local bounds of the node. */
            bufferGraphics.drawRect(owner.getLocalBounds());

            /*
             * For the standard case of no clipping, draw the node border. This is useful in all cases for printing.
             */
            bufferGraphics.drawRect(x, y, width, height);
        }
        // Both margins are 0, so this is the node height minus the text height, and the full node
        // width.
        double imageHeight = height - 2*getLocalMarginHeight() - getTextHeight();
        double imageWidth = width - 2*getLocalMarginWidth();

        if (image == null) {
            /* Draw the cross hatch for pictureless nodes using the device coords */
            drawProxy(bufferGraphics, x, y, (int) imageWidth, (int) imageHeight);
        } else {
            
            /* Determine image height and width */
            double w = image.getWidth();
            double h = image.getHeight();
            
            if (isImageScaled()) {
                // The smaller ratio keeps the aspect ratio. For a 200x100 area and a 50x50 image,
                // the scale is min(4,2)=2, so the image is drawn at 100x100.
                double scale = Math.min(imageWidth / image.getWidth(), imageHeight / image.getHeight());
                w *= scale;
                h *= scale;
            }

            /* Determine bounds of the image (in device coords) */
            int left = transform.xToDevice(owner.getLocalCenterX() - w / 2.0);
            int top = transform.yToDevice(owner.getLocalCenterY() + (getTextHeight() + h)/2.0);
            int BMPW = transform.widthToDevice(w);
            int BMPH = transform.widthToDevice(h);

            // When both scaled dimensions round below one device pixel, only a tiny black
            // rectangle is drawn instead of rendering the image.
            if (BMPW < 1 && BMPH < 1) {
                /* The image is smaller than a pixel; draw a black box instead. */
                bufferGraphics.setColor(Color.black);
                bufferGraphics.drawRect(left, top, BMPW, BMPH);
            } else {
                try {
                    // The image is given the current window on every draw, before it is drawn.
                    image.setGraphWindow(graphWindow);
                    /* Draw the image, using the bounds. */
                    
                    if (((JCNode)owner).getNodeDisplayText() == null) {
                    	// With no display text there is no text strip, and the image gets the full
                    	// node height.
                    	nodeTextHeight = 0;
                    } else {
                    	drawText(bufferGraphics, x, y, nodeTextHeight, width);
                    }
                    // The image fills the node's device bounds below the text strip, not the
                    // centred bounds computed above.
                    image.draw(bufferGraphics, x, y + nodeTextHeight, width, height - nodeTextHeight, transform.getDeviceBounds(), true);
                } catch (Exception e) {
                    /* Draw the cross hatch in place of the image. */
                    drawProxy(bufferGraphics, x - left, y - top, transform.widthToDevice(imageWidth), transform.heightToDevice(imageHeight));

                    /* Unload the image. */
                    logger.error("Unable to draw image \"" + image + "\": \"" + e.getMessage() + "\". Unloading.");
                    // The image is unloaded, so later draws show the cross hatch instead of
                    // failing again on every repaint.
                    setImage(null);
                }
            }
        }

    }

    /**
     * Obtains a string uniquely identifying the TSENodeUI type for this object.
     * 
     * @return a string uniquely identifying the TSENodeUI type for this object.
     */
    public String getUITypeStr() {
        return "svgImageNodeUI";
    }

    /**
     * Clear references of this object ui.
     */
    public void clearReferences() {
        nullifyOwner();
        // This also clears the image's own references. Dropping graphWindow makes the next draw
        // capture it again.
        setImage(null);
        graphWindow = null;
    }
    
    /**
     * Update text width and height.
     */
    protected void updateTextWidthAndHeight() {
        if (getOwnerNode() != null) {
            updateTextWidthAndHeight(getOwnerNode().getText());

        } else {
            /* This object has been cleared. */
            super.updateTextWidthAndHeight();
        }
    }

    /**
     * Specifies the image for this image node ui. The set method will clone the image so that it will not be affected
     * by destruction of the image from the caller.
     * 
     * @param image the image to set.
     */
    public void setImage(TSESVGImage image) {
        if (image != null) {
            // A copy is stored, so the caller can clear its own image without affecting this one.
            this.image = new TSESVGImage(image);
        } else if (this.image != null) {
            this.image.clearReferences();
            this.image = null;
        }
    }

    /**
     * Gets the image for this node ui.
     * 
     * @return the image for this node ui.
     */
    public TSESVGImage getImage() {
        return image;
    }
    
    public List getProperties() {
        List properties = super.getProperties();
        if (image != null) {
            properties.add(new TSProperty(IMAGE, (image.getResource())));
        }
        // SCALE is always listed. getChangedProperties lists it only when it differs from the
        // default of true.
        properties.add(new TSProperty(SCALE, new Boolean(isImageScaled())));
        return properties;
    }

    public List getChangedProperties() {
        List theChangedProperties = super.getChangedProperties();
        if (image != null && image.getResource() != null) {
            theChangedProperties.add(new TSProperty(IMAGE, (image.getResource())));
        }
        if (isImageScaled() != isImageScaledByDefault()) {
            theChangedProperties.add(new TSProperty(SCALE, new Boolean(isImageScaled())));
        }
        return theChangedProperties;
    }

    public void setProperty( TSProperty theProperty ) {
        if (IMAGE.equals(theProperty.getName())) {
            // The value is treated as an image resource to load. setImage then stores a further
            // copy of the loaded image.
            setImage(new TSESVGImage().loadImage(theProperty.getValue().toString()));
        } else if (TEXT.equals(theProperty.getName())) {
            defaultText = theProperty.getValue().toString();
        } else if (SCALE.equals(theProperty.getName())) {
            // Any value other than a case-insensitive "true" turns scaling off.
            setImageScaled(Boolean.valueOf(theProperty.getValue().toString()).booleanValue());
        } else {
            super.setProperty(theProperty);
        }
    }
    
    /**
     * Determines whether or not the transparency property is to be set by default or not.
     * 
     * @return whether or not the transparency property is to be set by default or not.
     */
    public boolean isTransparentByDefault() {
        return true;
    }
  
    /**
     * Get the default text String object that is associated with this UI object, as set through the text property.
     * 
     * @return String
     */
    public String getDefaultText() {
        return defaultText;
    }

    /**
     * Determines whether or not the border is to be drawn by default or not.
     * 
     * @return whether or not the border is to be drawn by default or not.
     */
    public boolean isBorderDrawnByDefault() {
        return false;
    }
    
    /**
     * Determines whether or not the image is to be scaled by default or not.
     * 
     * @return whether or not the image is to be scaled by default or not.
     */
    public boolean isImageScaledByDefault() {
        return true;
    }

    /**
     * Inspector property ID of the picture file name of this node.
     */
    public static TSEInspectorPropertyID PICTURE_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Picture"), String.class);

    /**
     * Gets the property IDs for this node.
     * 
     * @param list The list to place the property IDs.
     */
    public void getInspectorPropertyIDs( List list ) {
        list.add(PICTURE_ID);

        super.getInspectorPropertyIDs(list);
    }

    /**
     * Obtains the inspector property for this object ui using the specified property ID.
     * 
     * @param theID of inspector property.
     * @return TSEInspectorProperty associated with the property ID.
     */
    public TSEInspectorProperty getInspectorProperty( TSEInspectorPropertyID theID ) {
        if (theID.equals(PICTURE_ID)) {
            String s;
            if (image == null || image.getResource() == null) {
                // An empty name is shown when there is no image or the image has no resource.
                s = new String();
            } else {
                s = image.getResource();
            }
            TSEFilenameInspectorProperty prop = new TSEFilenameInspectorProperty(s);
            // The file chooser only offers .svg files.
            prop.addFilter(new TSFileFilter("svg",SVG_FILTER_STRING));

            return prop;
        }

        return super.getInspectorProperty(theID);
    }

    /**
     * Sets an inspector property for this object ui using the specified property ID.
     * 
     * @param theID of inspector property.
     * @param theProperty the inspector property value.
     * @return the result code of the update.
     */
    public int setInspectorProperty( TSEInspectorPropertyID theID, TSEInspectorProperty theProperty ) {
        if (theID.equals(PICTURE_ID)) {
            return 1;
        } else {
            return super.setInspectorProperty(theID, theProperty);
        }
    }
    
    public boolean isdrawGrapplesOn() {
		return drawGrapples;
	}

	public void setdrawGrapplesOn(boolean drawGrapples) {
		this.drawGrapples = drawGrapples;
	}

	public void drawText(TSEGraphics bufferGraphics, int nodeX, int nodeY, int nodeTextHeight, int nodeWidth) {
		int left;
		int right;
		bufferGraphics.setStroke(new BasicStroke(1));
		// Borders are a tenth of the strip height and the font is three quarters of it. A 40-pixel
		// strip gives 4-pixel borders and a 30-point font.
		int h_border = nodeTextHeight/10; // border for the string
		int v_border = nodeTextHeight/10;
		
		//Store original clip and reset it after drawing the node text.
		Rectangle origRect = bufferGraphics.getClipBounds();
		// Drawing is clipped to the text strip so long text cannot spill onto the image. The
		// original clip is restored at the end.
		bufferGraphics.clipRect(nodeX, nodeY, nodeWidth, nodeTextHeight);
		
		// This must not be null, because s.indexOf would throw. draw calls this method only when
		// the display text is non-null.
		String s = ((JCNode)getOwnerNode()).getNodeDisplayText();
		bufferGraphics.setColor(Color.black);
		// Calculate a font size based on the text height
		Font font = this.getFont().getFont();
		int fontSize = font.getSize();
		// The font's own size is discarded; the size comes from the strip height only.
		fontSize = 3 * nodeTextHeight / 4;
		Font new_font = font.deriveFont((float)fontSize);
		bufferGraphics.setFont(new_font);
		
		String token1 = "";
		String token2 = "";
		String token3 = "";
		final String token1token2Separator = "$#$";
		final String token2token3Separator = "$%$";
		int index;
		int nextIndex;

		// The text has the form key$#$value$%$unit. Both separators are three characters long,
		// hence the +3 offsets. The unit separator must come after the key separator, or substring
		// throws.
		if(!"".equals(s)) {	
			index = s.indexOf(token1token2Separator);
			nextIndex = s.indexOf(token2token3Separator);
			if(index >= 0) {
				token1 = s.substring(0,index);
				// A unit separator counts only at index 4 or later. Otherwise everything after the
				// key separator is taken as the value.
				if(nextIndex>=4) {
					token2 = s.substring(index+3,nextIndex);
					token3 = s.substring(nextIndex+3);
				}
				else {
					token2 = s.substring(index+3);
					token3 = "";
				}
			}
			else {
				token1 = s;
			}
		}
		
		int  tw1,tw2,tw3;
		tw1 = tw2 = tw3 = 0;
		FontMetrics fm = bufferGraphics.getFontMetrics(new_font);
		if(fm != null) {
			// With only a key, the text is centred. With a key and value, the key is left-aligned
			// and the value right-aligned. With all three, key left, value centred, unit right.
			// All share the baseline v_border above the strip bottom.
			if(("".equals(token2)) && ("".equals(token3))) {
				//Center Align
				int stringLength = fm.stringWidth(token1);
				left = nodeX + (nodeWidth)/2 - stringLength/2;
				bufferGraphics.drawString(token1, left, nodeY+nodeTextHeight -v_border);
			}
			else {
				if("".equals(token3)) {
					//Token3 is absent, right align value and left align key
					int wch = fm.stringWidth(token1);
					int wbw = fm.stringWidth(token2);
					left = nodeX + h_border;
					right = nodeX + nodeWidth - h_border - wbw;
					bufferGraphics.drawString(token1, left, nodeY+nodeTextHeight-v_border);
					bufferGraphics.drawString(token2, right, nodeY+nodeTextHeight-v_border);
				}
				else {
					//Left align key, Center align value and right align unit
					int wch = fm.stringWidth(token1);
					// The value is centred on the strip but shifted right by h_border.
					int wbw = fm.stringWidth(token2);
					int unitStringWidth = fm.stringWidth(token3);
					//Draw Key
					bufferGraphics.drawString(token1, nodeX+h_border, nodeY + nodeTextHeight                  -v_border);
					//Drawing Value
					bufferGraphics.drawString(token2, nodeX+h_border + nodeWidth/2 - wbw/2, nodeY+nodeTextHeight-v_border);
					//Drawing Bracketed Units
					bufferGraphics.drawString(token3, nodeX+nodeWidth -h_border  - unitStringWidth, nodeY + nodeTextHeight -v_border);
				}
			}
		}
		else {
			// Without font metrics nothing can be measured, so all tokens are drawn on one
			// left-aligned line separated by three spaces.
			bufferGraphics.drawString(token1 +"   "+ token2 + "   "+token3, nodeX+h_border, nodeY + nodeTextHeight -v_border);
		}
		// reset the clip back to its original value
		bufferGraphics.setClip(origRect);

	}

}
