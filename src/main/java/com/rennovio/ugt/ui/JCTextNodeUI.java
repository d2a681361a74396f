package com.rennovio.ugt.ui;

import com.rennovio.ugt.JCGraph;
import com.rennovio.ugt.JCNode;
import com.ralrotro.drawing.TSSolidGeometricObject;
import com.ralrotro.editor.TSESolidObject;
import com.ralrotro.editor.TSTransform;
import com.ralrotro.editor.graphics.TSEGraphics;
import com.ralrotro.editorx.ui.TSETextNodeUI;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.List;

import javax.swing.text.StyleContext;

/**
 *
 * Node UI that draws the text of the node wrapped over multiple lines.
 */
public class JCTextNodeUI extends TSETextNodeUI
{
  /**
   * The horizontal padding between the text and the node border.
   */
  private int PADDING_SPACE=5;

  /**
   * The number of characters in the node entry.
   */
  private int textLength;

  /**
   * The number of lines that exist within the current text, including
   * empty ones.
   */
  private int numberOfLines;

  /**
   * The current width of the text, in some default font.
   */
  private int textWidth;

  /**
   * The current height of the text block, in some default font.
   */
  private int textHeight;

  /**
   * The current height of a single line of text, in some default font.
   */
  private int lineHeight;

  /**
   * The longest line within the display text, based on the default font.
   */
  private String longestLine;

  /**
   * Releases the owner and the cached longest line.
   */
  public void clearReferences()
  {
    nullifyOwner();
    longestLine = null;
  }

  /**
   * This method draws the grapples for the node: either outlined,
   * if the node does not support resizing, or drawn with solid,
   * black edges for resizable nodes.
   *
   * @param graphics The graphics context.
   */
  public void drawGrapples(TSEGraphics graphics)
  {
    // if editor is in read only mode or component group exists,then only grapple outlines are to be drawn
    if (((JCGraph)graphics.getGraphWindow().getGraph()).getEditorApp().isReadOnly() ||
        ((JCNode)getOwnerNode()).getGroupNumber() > 0)
    {
      super.drawGrappleOutlines(graphics);
    }

    // otherwise grapples are to be drawn
    else
    {
      super.drawGrapples(graphics);
    }
  }

  /**
   * This method draws text into the center of the
   * graphics object passed in.
   *
   * @param graphics The graphic object to draw to.
   */
  public void drawText(TSEGraphics graphics)
  {
    // Draws the wrapped form of the text, or the raw text when resizability bit 1 is set.
    drawText(graphics, getFormatedText());
  }

  /**
   * This method draws text into the center of the
   * graphics object passed in.
   *
   * @param graphics The graphic object to draw to.
   * @param sText The text to draw.
   */
  protected void drawText(TSEGraphics graphics, String sText)
  {
    // reset the stroke
    //
    graphics.setStroke(new BasicStroke(1));

    // draw the text only if the string is not null or
    // is empty
    //
    updateTextWidthAndHeight(sText);
    // Sizes are recomputed before this check, so empty text still clears the stale sizes.
    if((sText == null) || (sText.trim().length() <= 0))
      return;

    double xmid=getTextOffsetX()+getOwner().getLeft()+(getOwner().getWidth()/2);
    // Bottom plus half the height is the vertical center of the node.
    double ymid=getTextOffsetY()+getOwner().getBottom()+(getOwner().getHeight()/2);

    // ensure that the correct font is being used
    //
    TSTransform t=graphics.getTSTransform();

    if(t==null)
    {
      // The graphics may carry no transform; one is built from the owner's bounds instead.
      t = new TSTransform((int)getOwner().getLeft(),
                          (int)getOwner().getTop(),
                          (int)getOwner().getWidth(),
                          (int)getOwner().getHeight());

    }

    graphics.setFont(getScaledFont(t));
    FontMetrics fontMetrics = graphics.getFontMetrics();

    // height of all lines but the first
    int height = fontMetrics.getHeight() * (getNumberOfLines()-1);

    // if text was multiline find the start of first line
    //
    int ypos=t.yToDevice(ymid);
    int xpos=t.xToDevice(this.getOwner().getLeft()) + PADDING_SPACE;


    // Moves up by half the height of the extra lines to center the block: 3 lines at 14 pixels
    // give 28, so ypos rises by 14.
    ypos-=Math.abs(height/2);

    // use the text color
    graphics.setColor(getTextColor().getColor());

    // The clip is saved and restored so text cut at the node bounds does not clip later drawing.
    Shape savedClip=graphics.getClip();
    Rectangle re=t.boundsToDevice(getOwner().getBounds());

    // Set the new clip
    graphics.clipRect(re.x,re.y,re.width,re.height);

    // get the justification
    int justification=this.getJustification();
    // move to the baseline of the first line
    ypos = ypos + (fontMetrics.getHeight())/2-fontMetrics.getDescent();
    // draw each line of the text
    for(int start=0, end=0, stlen =sText.length(); start<stlen; start = end+1)
    {
      // A trailing newline adds no empty last line here, but consecutive newlines draw empty lines
      // that still advance ypos. Justification values other than 0 and 1 keep the left edge plus
      // padding.
      if((end = sText.indexOf('\n',start))==-1)
        end=stlen;
      String line=sText.substring(start,end);
      // check the justification: 0 is right, 1 is center
      if(justification==0)
        xpos=t.xToDevice(getOwner().getRight())-fontMetrics.stringWidth(line) - PADDING_SPACE;
      else if(justification==1)
        xpos=t.xToDevice(xmid)-(fontMetrics.stringWidth(line)/2);
      graphics.drawString(line, xpos, ypos);
      ypos+=fontMetrics.getHeight();
    }
    // Set back the old clip
    graphics.setClip(savedClip);
  }

  /**
   * Returns the default resizability of this object.
   *
   * @return The default resizability of this object.
   */
  public int getDefaultResizability()
  {
    // Bit 1, tested in getFormatedText, is clear for 2, so text is wrapped by default.
    return 2;
  }

  /**
   * This method adds line breaks and returns the current text
   * entry in a have a fixed width on each line within the box
   * diameter.
   *
   * @return The current text entry with new line and formatting.
   */
  private String getFormatedText()
  {
    if((getOwner() == null) || (getOwner().getText() == null))
      return null;

    // With bit 1 set, the text is used raw, neither trimmed nor wrapped.
    if((getOwnerNode().getResizability() & 1) != 0)
      return getOwner().getText();
    else
      return getFormatedText(getOwner().getText().trim());
  }

  /**
   * This method adds line breaks and returns the current text
   * entry in a have a fixed width on each line within the box
   * diameter.
   *
   * @param sText The text already unpdated by replacing nulls
   *              and multiple spaces with a single space.
   * @return The current text entry with new line and formatting.
   */
  protected String getFormatedText(String sText)
  {
    // When the graph window has a transform, both the font and the width are converted to device
    // units so they match. Otherwise the unscaled font and world width are used.
    double ownerWidth = getWidth();

    // get the current font of the parent object
    //
    Font f = getFont().getFont();
    TSTransform t = null;

    // if we have a transform get the font and width from
    // it otherwise use the current font
    //
    if((getOwner() != null) && (getOwner().getOwner() instanceof JCGraph))
    {
      JCGraph g = (JCGraph)getOwner().getOwner();
      if((g.getGraphWindow() != null) && (g.getGraphWindow().getTransform() != null))
      {
        t = g.getGraphWindow().getTransform();
        f = getScaledFont(t);
        ownerWidth = t.widthToDevice(ownerWidth);
      }
    }
    // Metrics come from the default StyleContext, so wrapping needs no Graphics.
    FontMetrics fontMetrics = StyleContext.getDefaultStyleContext().getFontMetrics(f);
    // the new string
    StringBuffer tempText = new StringBuffer();
    // the start of the single line of the string
    int lineStart=0;
    // the pointer for the last space
    int spaceOffset=-1;
    // the variable for storing the length of the string
    int textLength = sText.length();
    // counter variable
    int i;
    // start the number of lines to 0
    this.numberOfLines = 0;

    // Scanning starts at index 1, so the first character is only copied, never tested as a break.
    for( i = 1; i < textLength; i++ )
    {
      // see if we are at a line end
      //
      if(sText.charAt(i) == '\n' )
      {
        // add the text including the line end
        tempText.append(sText.substring(lineStart, i+1));
        // start the next line after the line end
        lineStart=i+1;
        // An explicit newline is kept and clears the pending break point.
        spaceOffset=-1;
        continue;
      }
      else
      {
        // lets try to find a space
        if(Character.isWhitespace(sText.charAt(i)))
        {
          spaceOffset = i;
        }

        // if the width of the string is greater than the defined
        // width, break the string at the space offset that was
        // saved
        if(fontMetrics.stringWidth(sText.substring(lineStart,i+1))>ownerWidth)
        {
          // Breaks at the last whitespace and drops it. If "ab c" fits but "ab cd" does not, "ab"
          // is emitted and the next line starts at "cd". With no whitespace, the break falls
          // before the current character, which starts the next line.
          if(spaceOffset!=-1)
          {
            tempText.append(sText.substring(lineStart, spaceOffset));
            lineStart=spaceOffset+1;
            spaceOffset=-1;
          }
          else
          {
            tempText.append(sText.substring(lineStart, i));
            lineStart=i;
          }
          tempText.append('\n');
        }
      }
    }
    // Appends whatever follows the last break.
    if((sText.substring(lineStart)).length() > 0)
    {
      tempText.append(sText.substring(lineStart));
    }

    return tempText.toString();
  }

  /**
   * Removes the margin width and margin height properties from the
   * inspector.
   *
   * @param propertyIDs The list the Inspectable
   * will add its property IDs to.
   */
  public void getInspectorPropertyIDs(List propertyIDs)
  {
    super.getInspectorPropertyIDs(propertyIDs);
    // remove the properties that don't need to appear in the inspector

    propertyIDs.remove(TSETextNodeUI.MARGIN_WIDTH_ID);
    // Margin width and height are not offered in the inspector.
    propertyIDs.remove(TSETextNodeUI.MARGIN_HEIGHT_ID);
  }

  /**
   * Gets the height of a single line of text.
   *
   * @return The height of a line, in default font.
   */
  public int getLineHeight()
  {
    return lineHeight;
  }

  /**
   * Returns the longest line of the text, or an empty string
   * when there is none.
   */
  public String getLongestLine()
  {
    if(longestLine == null)
      return "";
    else
      return longestLine;
  }

  /**
   * Gets the number of lines.
   *
   * @return The current number of lines.
   */
  public int getNumberOfLines()
  {
    return numberOfLines;
  }

  /**
   * Gets the height of the text block.
   *
   * @return The height of the text box, in default font.
   */
  public int getTextHeight()
  {
    return textHeight;
  }

  /**
   * Gets the width of the text box.
   *
   * @return The width of the text box, in default font.
   */
  public int getTextWidth()
  {
    return textWidth;
  }

  /**
   * Returns the height required to display the text for default usages.
   *
   * @return The default required height.
   */
  public double getTightHeight()
  {
    // Recomputed on each call from the current formatted text.
    updateTextWidthAndHeight();
    return getTextHeight();
  }

  /**
   * Returns the width required to display the text for default usages.
   *
   * @return The default required width.
   */
  public double getTightWidth()
  {
    updateTextWidthAndHeight();
    return getTextWidth();
  }


  /**
   * This is sub class specific string that denotes the type of ui to be used
   * for drawing.
   */
  public String getUITypeStr()
  {
    return("textNodeUI");
  }

  /**
   * Resets the UI.
   */
  public void reset()
  {
    super.reset();
  }

  /**
   * This must be called whenever the underlying text of this object
   * changes.
   */
  protected void updateTextSize()
  {
    updateTextWidthAndHeight();

    // Only solid geometric owners are resized.
    if(getOwner() instanceof TSSolidGeometricObject)
      ((TSESolidObject)getOwner()).resize();
  }

  /**
   * This method calctulates both the text with and height for
   * rendering with the current font.
   */
  protected void updateTextWidthAndHeight()
  {
    updateTextWidthAndHeight(getFormatedText());
  }

  /**
   * This method calctulates both the text with and height for
   * rendering with the current font.
   *
   * @param sText The text to calctulate it's with and height.
   */
  protected void updateTextWidthAndHeight(String sText)
  {
    // Everything is reset first, so every early return leaves zero sizes and a null longestLine;
    // getLongestLine then returns "".
    textWidth = 0;
    textHeight = 0;
    lineHeight = 0;
    numberOfLines = 0;
    longestLine = null;

    // initialize these values
    //
    if((sText == null) ||
       (sText.trim().length() == 0) ||
       (getFont() == null) ||
       (getFont().getFont() == null))
      return;

    // ensure that the correct font is being used
    //
    FontMetrics fontMetrics = StyleContext.getDefaultStyleContext().getFontMetrics(getFont().getFont());

    // lineHeight is set even when there is no owner; the other values stay zero.
    lineHeight = fontMetrics.getHeight();

    if(getOwner() == null)
      return;

    // store the size of here to reduce calls to the accessors
    textLength = sText.length();
    // the start of the current line
    int startOffset = 0;
    // end offset
    int endOffset = 0;
    longestLine = "";
    textWidth = 0;
    // the variable for calctulating the width of one string of text
    int sw;
    // start with one line
    numberOfLines = 1;

    // Sizes here use the unscaled font. "a\nbb" gives 2 lines with "bb" longest. A trailing
    // newline counts one more, empty, line.
    while(endOffset < textLength)
    {
      if((endOffset = sText.indexOf('\n', startOffset)) == -1)
        endOffset = textLength;
      else
        numberOfLines++;

      sw = fontMetrics.stringWidth(sText.substring(startOffset,endOffset));
      // On equal widths the earlier line stays the longest.
      if(sw > textWidth)
      {
        textWidth = sw;

        if(endOffset == textLength)
          longestLine = sText.substring(startOffset);
        else
          longestLine = sText.substring(startOffset, endOffset);
      }
      startOffset = endOffset+1;
    }

    // Leading is dropped once: 3 lines of height 15 with leading 1 give 44.
    if(sText.equals(""))
      textHeight = 0;
    else
      textHeight = (lineHeight * numberOfLines) - fontMetrics.getLeading();
  }


}
