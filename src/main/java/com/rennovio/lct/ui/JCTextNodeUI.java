package com.rennovio.lct.ui;

import com.rennovio.lct.JCGraph;
import com.ralrotro.drawing.TSSolidGeometricObject;
import com.ralrotro.editor.TSESolidObject;
import com.ralrotro.editor.TSTransform;
import com.ralrotro.editor.graphics.TSEGraphics;
import com.ralrotro.editorx.ui.TSETextNodeUI;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.List;

import javax.swing.text.StyleContext;

/**
 * UI for text nodes that wraps the text to the width of the node.
 */
public class JCTextNodeUI extends TSETextNodeUI {

    /**
     * Cached by updateTextWidthAndHeight. numberOfLines is also reset by getFormatedText.
     */
    int textLength;
    int textWidth;
    int textHeight;
    int numberOfLines;
    String longestLine;
    int lineHeight;

    public JCTextNodeUI() {
    
        super();
    }
    
    @Override
    public void reset() {

        super.reset();
    }

    public void drawText(TSEGraphics g) {
        String formatedText = getFormatedText();
        updateTextWidthAndHeight(formatedText);
        
        if (formatedText != null && formatedText.trim().length() > 0 && g.getTSTransform() != null) {
            // Get top-left of where to start painting text
            double leftPos = getTextOffsetX() + getOwner().getLeft() + (getOwner().getWidth() / 2);
            double topPos = getTextOffsetY() + getOwner().getBottom() + (getOwner().getHeight() / 2);

            g.setFont(g.getTSTransform() != null ? getScaledFont(g.getTSTransform()) : getFont().getFont());
            FontMetrics metrics = g.getFontMetrics();

            int lineWidth = metrics.stringWidth(getLongestLine());
            int height = metrics.getAscent() - metrics.getLeading() - metrics.getDescent();
            // Block height is one glyph body plus a full line height for each further line. The
            // block is centered on the node center.
            int totalHeight = height + (metrics.getHeight() * (getNumberOfLines() - 1));
             
            // Starting x puts the longest line centered. Justification values other than 0 and 1
            // keep this left edge for every line.
            int x = g.getTSTransform().xToDevice(leftPos) - (lineWidth/2);
            int y = g.getTSTransform().yToDevice(topPos) - (totalHeight/2);
                       
            g.setColor(getTextColor().getColor());
            
            // Save the existing clip
            Shape clip = g.getClip();
            Rectangle r = g.getTSTransform().boundsToDevice(getOwner().getBounds());
            
            // Clips to the node's device bounds so wrapped text never paints outside the node. The
            // old clip is restored after the loop.
            g.clipRect(r.x, r.y, r.width, r.height);
              
            
            int justification = getJustification();

            // The first baseline sits one glyph body height below the top of the block.
            y += height;
            int end = 0;
            int start = 0;
            int length = formatedText.length();
                
            while (start < length) {
                end = formatedText.indexOf('\n', start);
                if (end == -1) end = length;
                String s = formatedText.substring(start, end);
                
                // Justification 0 aligns each line's right end with the right end of the longest
                // line; 1 centers each line.
                if (justification == 0)
                    x = g.getTSTransform().xToDevice(leftPos) + (lineWidth / 2) - metrics.stringWidth(s);
                else if (justification == 1) 
                    x = g.getTSTransform().xToDevice(leftPos) - (metrics.stringWidth(s) / 2);
                
                g.drawString(s, x, y);
                y += metrics.getHeight();
                // Steps past the newline, so a trailing newline draws no extra line.
                start = end + 1;
            }

            g.setClip(clip);
        }
    }
    
    /**
     * This method takes in the text in the node and breaks it down into lines
     * 
     * @return the text with line breaks, or null if there is no text
     */    
    private String getFormatedText() {
        if (getOwner() != null && getOwner().getText() != null) {
            
            // width follows the text: no wrapping
            if ((getOwnerNode().getResizability() & 1) != 0) {
                return getOwner().getText();
            }
            else {
                
                double width = getWidth();
				Font f = getFont().getFont();
			
                String text = getOwner().getText().trim();
                
                if (getOwner() != null && getOwner().getOwner() instanceof JCGraph) {
                    
                    JCGraph graph = (JCGraph)getOwner().getOwner();

                    // With a window transform, font and width are both in device units, so
                    // wrapping matches the text as drawn at the current zoom.
                    if (graph.getGraphWindow() != null && graph.getGraphWindow().getTransform() != null) {
                        TSTransform t = graph.getGraphWindow().getTransform();
                       
                        f = getScaledFont(t);
                        
                        width = t.widthToDevice(width);
                    }
                }
                
                FontMetrics metrics = StyleContext.getDefaultStyleContext().getFontMetrics(f);

                StringBuffer sb = new StringBuffer();
        
                int lineStart = 0;
                int lastSpace = -1;
                numberOfLines = 0;
                // Starts at 1 because the trimmed text never begins with whitespace or a newline.
                for (int i = 1; i < text.length(); i++) {

                    if (text.charAt(i) == '\n') {
                        // An explicit newline is kept and starts a fresh line.
                        sb.append(text.substring(lineStart, i+1));
                        lineStart = i+1;
                        lastSpace = -1;
                    }
                    else {
                        if (java.lang.Character.isWhitespace(text.charAt(i)))  {
                            lastSpace = i;
                        }
                        String interText = text.substring(lineStart, i+1);
                        int w = metrics.stringWidth(interText);
                       
                        // On overflow the break goes at the last whitespace, which is dropped.
                        // With no whitespace the word is split before the current character, which
                        // starts the next line.
                        if ((w) > width) {
                            
                            if (lastSpace != -1) {
                                sb.append (text.substring(lineStart, lastSpace));
                                lineStart = lastSpace+1;
                                lastSpace = -1;
                            }
                            else {
                                sb.append (text.substring(lineStart, i));
                                lineStart = i;
                            }
                            sb.append('\n');
                        }
                    }
                }
                // Need to added the last line.
                if (text.substring(lineStart).length() > 0) {
                    sb.append(text.substring(lineStart));
                }
                return sb.toString();

            }
        }
        else {
            return null;
        }
    }
    
    
            
    /**
     * Retrieves the tight width, which is the width of the longest text line.
     */
    public double getTightWidth() {
        
        
        updateTextWidthAndHeight();
        
        return getTextWidth();
    }
    
	/**
	 * {@inheritDoc}
	 */
    public double drawText() {
         updateTextWidthAndHeight();
         return getTextHeight();
	}


   
    public int getDefaultResizability() {
        // Bit 1 is clear, so by default the text wraps to the node width.
        return 2;
    }
    
    /**
     * Gets the width of the text rectangle bounding the text considered by this
     * class.
     * 
     * @return a value in user coordinate space
     */
    public int getTextWidth() {
        return textWidth;
    }

    /**
     * Gets the height of the text rectangle bounding the text considered by
     * this class.
     * 
     * @return a value in user coordinate space
     */
    public int getTextHeight() {
        return textHeight;
    }
    
    /**
     * Gets the height of a single line of text. All lines of text are assumed
     * to have the same height.
     * 
     * @return a value in user coordinate space
     */
    public int getLineHeight() {
        return lineHeight;
    }
    
    /**
     * Gets the number of lines in this text.
     * 
     * @return the number of text lines considered by this class.
     */
    public int getNumberOfLines() {
        return numberOfLines;
    }

    /**
     * Recalculates and stores the textWidth and textHeight. The metrics
     * should depend on the text, font, text orientation and margins.
     */
    protected void updateTextWidthAndHeight() {
        updateTextWidthAndHeight(getFormatedText());
    }
    
    /**
     * Recalculates and stores the textWidth and textHeight. The metrics
     * should depend on the text, font, text orientation and margins.
     */
    protected void updateTextWidthAndHeight(String text) {
        
        textWidth = 0;
        textHeight = 0;
        lineHeight = 0;
        numberOfLines = 0;
        longestLine = null;
 
        // Null or blank text, or no font, leaves every metric at zero.
        if (text == null || text.trim().length() == 0 || getFont() == null || getFont().getFont() == null) return;

        StyleContext sc = StyleContext.getDefaultStyleContext();
        
        FontMetrics metrics = sc.getFontMetrics(getFont().getFont());

        // Line height comes from the unscaled font, so metrics are in world units.
        lineHeight = metrics.getHeight();
                
        if(getOwner() == null) {
            return;
        }
        if (text != null) {

            int index = 0;
            textLength = text.length();
            
            longestLine = "";

            textWidth = 0;
            numberOfLines = 1;

            int nextIndex = 0;
            // Split the string into lines based on text in the node
            
            while (index < textLength) {
                
                // Each newline adds a line, so "ab\n" counts as two lines with the second empty.
                index = text.indexOf('\n', nextIndex);
                
                if (index == -1) {
                    index = textLength;
                } else {
                    numberOfLines += 1;
                }

                String line = text.substring(nextIndex, index);
                int width = metrics.stringWidth(line);
                
                if (width > textWidth) {
                    textWidth = width;
                    longestLine = line;
                }
                nextIndex = index+1;
            }
            
            if (text.equals("")) {
                textHeight = 0;
            } else {
                // Example: 3 lines of height 15 with leading 1 gives 44; the leading after the
                // last line is not counted.
                textHeight = ( numberOfLines * lineHeight)  - metrics.getLeading();
            }
                     
        }

    }

    /** 
     * Recalculates the text size and resizes the owner if it is a solid
     * geometric object.
     */
    protected void updateTextSize() { 
        updateTextWidthAndHeight();
        // Only solid geometric owners are resized.
        if (getOwner() instanceof TSSolidGeometricObject) {
            
            ((TSESolidObject)getOwner()).resize();
        }
    }
    public String getLongestLine() {
        
        // Never returns null, so stringWidth callers need no check.
        if (longestLine == null) return "";
            
        return longestLine;
    }
        
    @Override
    @SuppressWarnings("unchecked")
    public void getInspectorPropertyIDs(List propertyIDs) {
        // Get the propety's ID
        super.getInspectorPropertyIDs(propertyIDs);
        // Margin width and height are not offered in the inspector for this node.
        propertyIDs.remove(MARGIN_WIDTH_ID);
        propertyIDs.remove(MARGIN_HEIGHT_ID);
    }

}
