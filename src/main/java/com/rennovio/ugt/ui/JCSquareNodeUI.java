package com.rennovio.ugt.ui;

import com.rennovio.framework.ui.JCIColors;
import com.rennovio.ugt.JCGraph;
import com.ralrotro.editor.graphics.TSEGraphics;

import java.awt.Color;
import java.awt.RenderingHints;

/**
 * <p>Represents the UI for indicators drawn as a colored square.
 * This UI provides a method for drawing just the square
 * that is a plain square with a black border.
 * </p>
 */
public class JCSquareNodeUI extends JCAnimatedNodeUI
{
  public JCSquareNodeUI()
  {
    super();
  }

  public void draw(TSEGraphics graphics)
  {
    // The superclass draws first; the square is then painted over the node's full bounds in device
    // pixels.
    super.draw(graphics);
    drawSquare(graphics,
               graphics.getTSTransform().xToDevice(this.getOwnerNode().getLeft()),
               graphics.getTSTransform().yToDevice(this.getOwnerNode().getTop()),
               graphics.getTSTransform().widthToDevice(this.getOwnerNode().getWidth()),
               graphics.getTSTransform().heightToDevice(this.getOwnerNode().getHeight()));
  }

  /**
   * Draws the square.
   *
   * @param g The graphics object
   * @param x The x-coordinate
   * @param y The y-coordninate
   * @param w The width of the square
   * @param h The height of the square
   */
  public void drawSquare(TSEGraphics g, int x, int y, int w, int h)
  {
    // set the alising control
    RenderingHints htmp=new RenderingHints(RenderingHints.KEY_ANTIALIASING,
    RenderingHints.VALUE_ANTIALIAS_ON);
    // The antialiasing hint stays on this graphics for whatever is drawn after the square.
    g.addRenderingHints(htmp);

    // set up the dimensions
    int sw = w;
    int sh = h;
    int cx = x + sw / 2;
    int cy = y + sh / 2;

    // The drawing window's graph must be a JCGraph.
    boolean readOnlyMode=((JCGraph)g.getGraphWindow().getGraph()).getEditorApp().isReadOnly();

    // set the default color for the status
    g.setColor(Color.lightGray);

    if ( readOnlyMode)
    {
      // In read-only mode, state -999, the offline status or an offline supervisory device stops
      // flashing. Any other status may flash. Outside read-only mode, flashing is always off.
      if((getState()==-999)||(getStatusNumber()==JCIColors.OFFLINE_STATUS.intValue())
          || (!this.isSupervisoryDeviceOnline()))
      {
        this.disableFlashing();
        // set the color for current status
        g.setColor(this.getBackgroundColor());
      }
      else
         this.considerFlashingSymbol(g);
    }
    else
    {
      // disable flashing when not in read only mode
      this.disableFlashing();
    }

    // Color precedence: the flash color, then the background color for offline, then the state
    // color.
    if(isFlashing)
    {
      // use the flash color
      g.setColor(flashColor);
    }
    else
    {
      // secondly, check if the offline status is active (and not flashing)
      if( (getStatusNumber()==JCIColors.OFFLINE_STATUS.intValue()) || (!this.isSupervisoryDeviceOnline()))
      {
        // set the color for current status
        g.setColor(this.getBackgroundColor());
      }
      else
      {
        // use the color of the current state
        g.setColor(this.getStateColor());
      }
    }

    g.fillRect(x, y, sw, sh);
    g.setColor(Color.black);
    // draw3DRect covers w + 1 by h + 1 pixels, so the border reaches one pixel past the fill on
    // the right and bottom.
    g.draw3DRect(x,y,sw,sh,true);
  }
  /**
   * This is sub class specific string that denotes the type of ui to be used
   * for drawing.
   */
  public String getUITypeStr()
  {
    return("squareNodeUI");
  }
}
