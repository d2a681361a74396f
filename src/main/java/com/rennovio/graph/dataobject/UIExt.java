/*
 * Holds the drawing settings of one editor object UI as plain serializable values: the UI class
 * name, font, image, color strings, margins, image placement and tiling, size limits and display
 * flags. fillData records the class name from a live TSEObjectUI, the setters fill the rest, and
 * getDataContainer hands back the object itself. Four kind flags decide which getter names
 * get41AllowedMethods lists, and clearReferences drops the string values once the object is done
 * with.
 */
package com.rennovio.graph.dataobject;

import com.rennovio.graph.editor.ApplicationObject;
import com.ralrotro.editor.TSEObjectUI;

import java.io.Serializable;
import java.util.Vector;

public class UIExt implements Serializable, ApplicationObject{

    /**
     * Fully qualified class name of the UI, set by fillData or by setName.
     */
    private String name;

    private String font;
    private String image;

    /**
     * Colors are kept as strings exactly as given to the setters; no format is checked here.
     */
    private String backgroundColor;
    private String borderColor;
    private String fillColor;
    private String textColor;
    
    private double marginHeight;
    private double marginWidth;
    private double imageX;
    private double imageY;

    private int justification;
    private int minJCSize;
    private int maxJCSize;
    private int imageStyle;
    private int imageMinTileStep;
    
    private boolean transparent;
    private boolean drawBorder;
    private boolean resizable;
    private boolean imageTiled;

    /**
     * Kind flags, written only by the four setIs...UI setters and read only by
     * get41AllowedMethods. Nothing keeps them exclusive, so several may be true at once.
     */
    private boolean isGraphUI;
    private boolean isNodeUI;
    private boolean isEdgeUI;
    private boolean isEdgeLabelUI;


    /**
     * Leaves every field at its Java default: strings null, numbers zero, flags false, so no kind
     * flag is set yet.
     */
    public UIExt() {
    }


    /**
     * Empty body, so the container passed in is left as it is.
     */
    public void fillDataContainer(ApplicationObject container) {
    }


    /**
     * Returns this same instance, not a copy, after the empty fill call, so changes made through
     * the result change this object.
     */
    public ApplicationObject getDataContainer() {
        fillDataContainer(this);
        return this;
    }

    /**
     * Takes the name of the drawing UI's class, by which a read graph recreates the UI; the other
     * fields are filled through the setters.
     */
    public void fillData(TSEObjectUI objectUI) {
        name = objectUI.getClass().getName();
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public String getFillColor() {
        return fillColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getFont() {
        return font;
    }

    public String getImage() {
        return image;
    }

    public double getMarginWidth() {
        return marginWidth;
    }

    public double getMarginHeight() {
        return marginHeight;
    }

    public double getImageX() {
        return imageX;
    }

    public double getImageY() {
        return imageY;
    }

    public int getJustification() {
        return justification;
    }

    public int getMinJCSize() {
        return minJCSize;
    }

    public int getMaxJCSize() {
        return maxJCSize;
    }

    public int getImageStyle() {
        return imageStyle;
    }

    public int getImageMinTileStep() {
       return imageMinTileStep;
    }

    public boolean getTransparent() {
        return transparent;
    }

    public boolean getResizable() {
        return resizable;
    }

    public boolean getImageTiled() {
        return imageTiled;
    }

    public boolean getDrawBorder() {
        return drawBorder;
    }

    public String getName() {
        return name;
    }
    
    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }
    public void setFillColor(String fillColor) {
        this.fillColor = fillColor;
    }
    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }
    public void setFont(String font) {
        this.font = font;
    }
    public void setImage(String image) {
        this.image = image;
    }
    public void setMarginWidth(double marginWidth) {
        this.marginWidth = marginWidth;
    }
    public void setMarginHeight(double marginHeight) {
        this.marginHeight = marginHeight;
    }
    public void setImageX(double imageX) {
        this.imageX = imageX;
    }
    public void setImageY(double imageY) {
        this.imageY = imageY;
    }
    public void setJustification(int justification) {
        this.justification = justification;
    }
    public void setMinJCSize(int minJCSize) {
        this.minJCSize = minJCSize;
    }
    public void setMaxJCSize(int maxJCSize) {
        this.maxJCSize = maxJCSize;
    }
    public void setImageStyle(int imageStyle) {
        this.imageStyle = imageStyle;
    }
    public void setImageMinTileStep(int imageMinTileStep) {
        this.imageMinTileStep = imageMinTileStep;
    }
    public void setResizable(boolean resizable) {
        this.resizable = resizable;
    }

    public void setImageTiled(boolean imageTiled) {
        this.imageTiled = imageTiled;
    }
    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }
    public void setDrawBorder(boolean drawBorder) {
        this.drawBorder = drawBorder;
    }

    /**
     * Overwrites the class name that fillData recorded.
     */
    public void setName(String name) {
        this.name = name;
    }
    
    public void setIsGraphUI (boolean value) { isGraphUI = value; }
    public void setIsNodeUI  (boolean value) { isNodeUI = value; }
    public void setIsEdgeUI  (boolean value) { isEdgeUI = value; }
    public void setIsEdgeLabelUI (boolean value) { isEdgeLabelUI = value; }
    
    // Returns the getter names allowed for the kind of UI this object describes
    public Vector get41AllowedMethods() {
        
        // The four name arrays are built anew on each call, and each one starts with getName.
        final String[] GRAPH_UI_METHODS =
            { "getName", };
        
        final String[] NODE_UI_METHODS =
            { "getName", 
             "getFillColor",
             "getResizable",
             "getJustification",
             "getFont",
             "getPolygon",};
        
        final String[] EDGE_UI_METHODS =
            { "getName", 
                "getArrowWidth",
                "getArrowHeight",
                "getArrowType",};
        
        final String[] EDGE_LABEL_UI_METHODS =
            { "getName", 
        	  "getFont",};
        
        // A new vector on each call, so a caller that changes it affects no other caller.
        final Vector allowed41Vector = new Vector();
        
        String[] methods = null;
        // The first true flag wins, in the order graph, node, edge, edge label; for example, with
        // isNodeUI and isEdgeUI both true, the six node names are returned.
        if(isGraphUI) {
            methods = GRAPH_UI_METHODS;
        } else if(isNodeUI) {             
            methods = NODE_UI_METHODS;
        } else if(isEdgeUI) {
            methods = EDGE_UI_METHODS;
        } else if(isEdgeLabelUI) {
            methods = EDGE_LABEL_UI_METHODS;
        }
        
        // Copies the chosen names in array order, so the vector keeps that order.
        for(int i=0; i<methods.length; i++) {
            allowed41Vector.add(methods[i]);
        }

        return allowed41Vector;
    }
    
    
    /**
     * Nulls only the seven String fields; the numbers, booleans and kind flags keep their values,
     * so get41AllowedMethods answers as before.
     */
    public void clearReferences() {
        
        this.name = null;
        this.font = null;
        this.image = null;
        this.backgroundColor = null;
        this.borderColor = null;
        this.fillColor = null;
        this.textColor = null;        
    }
}
