package com.rennovio.ugt.ui;

import com.rennovio.ugt.JCGraph;
import com.rennovio.ugt.JCGraphWindow;
import com.rennovio.ugt.JCNode;
import com.rennovio.ugt.JCUGEditorApp;
import com.ralrotro.editor.TSEColor;
import com.ralrotro.editor.TSEFont;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSTransform;
import com.ralrotro.editor.graphics.TSEGraphics;
import com.ralrotro.editor.ui.TSEJComponentNodeUI;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.print.PrinterGraphics;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.plaf.metal.MetalButtonUI;

/**
 * <p>The JCJButtonNodeUI class provides implementation to create a JButton inside the SE.  A JButton is almost 
 * always used for taking interactive inputs from the user at run time.
 * </p>
 */
public class JCJButtonNodeUI extends TSEJComponentNodeUI implements MouseListener, MouseMotionListener, ActionListener
{
  /**
   * The JButton that serves as the component.
   */
  JButton button;

  /**
   * Default font for this node UI.
   */
  static TSEFont defaultFont = new TSEFont(new Font("Dialog", Font.BOLD, 12));

  /**
   * Fixes resizability at 0 and takes the font from the owner's current value font, falling back
   * to the class default when the node has none. The owner must be a JCNode, or the casts below
   * throw ClassCastException.
   */
  public void setOwner(TSENode owner)
  {
    super.setOwner(owner);
    owner.setResizability(0);
    if(((JCNode)owner).getCurrentValueFont()!=null)
      setFont(new TSEFont(((JCNode)owner).getCurrentValueFont()));
    else
      setFont(getDefaultFont());
  }

  /**
   * This method draws the viewing component, if necessary, at the current
   * parent magnification level.  It should not draw the selection
   * decorations.
   *
   * @param graphics The graphic objects drawing context.
   */
  public void draw(TSEGraphics graphics)
  {
    /* 
     * For printing the graphic needs to be converted from a PrinterJob 
     * graphics obj to the graphics obj that is used on the screen for the
     * button.
     */
    if(graphics instanceof PrinterGraphics)
      setButtonUI(true);
    // The font is re-read from the owner on every draw and scaled by zoom, truncated to an int: 12
    // points at zoom 1.5 gives 18, and 10 at 1.25 gives 12. setFont(Font) leaves the owner's
    // stored font unscaled, so repeated draws don't compound the zoom.
    Font f = ((JCNode)(this.getOwnerNode())).getCurrentValueFont();
    setFont(new Font(f.getName(), f.getStyle(), (int)(graphics.getGraphWindow().getZoomLevel()*
        f.getSize())));
    TSTransform temp = null;
    // The print-time button look must stay paired around this call so the screen look is put back
    // afterwards.
    super.draw(graphics);
    if(graphics instanceof PrinterGraphics)
      setButtonUI(false);
  }

  /**
   * Creates a new JButton, detaching this UI from the previous one first.
   *
   * @return The JComponent to return.
   */
  public JComponent newJComponent()
  {
    // Detach the previous button so it stops forwarding mouse and action events to this UI.
    if(button != null)
    {
      button.removeMouseListener(this);
      button.removeMouseMotionListener(this);
      button.removeActionListener(this);
      button = null;
    }

    button = new JButton();
    button.setCursor(Cursor.getDefaultCursor());
    button.setFocusPainted(false);
    button.setRolloverEnabled(false);
    button.addMouseListener(this);
    button.addMouseMotionListener(this);
    button.addActionListener(this);
    return button;
  }


  /**
   * This is called when the background color of the <CODE>Node</CODE> changes.
   *
   * @param color The new fill color.
   */
  public void setFillColor(TSEColor color)
  {
    // A null color clears the button's own background so Swing takes it from the parent. Before
    // the button exists, only the superclass records the color.
    if(button != null)
      if(color != null)
        button.setBackground(color.getColor());
      else
        button.setBackground(null);

    super.setFillColor(color);
  }


  /**
   * This is called when the text color of the <CODE>Node</CODE> changes.
   *
   * @param color The new text color.
   */
  public void setTextColor(TSEColor color)
  {
    // A null color clears the button's own foreground so Swing takes it from the parent.
    if(button != null)
      if(color != null)
        button.setForeground(color.getColor());
      else
        button.setForeground(null);

    super.setTextColor(color);
  }

  /**
   * With an owner, the font is only stored on the JCNode; draw reads it from there and applies it
   * scaled. Without an owner, it goes straight to setFont(Font).
   */
  public void setFont(TSEFont font)
  {
    if(getOwnerNode()!=null)
    {
      ((JCNode)getOwnerNode()).setCurrentValueFont(font.getFont());
    }
    else
      setFont(font.getFont());
  }

  public TSEFont getFont()
  {
    // Reports the node's unscaled font, not the zoomed font last applied in draw.
    if(getOwnerNode()!=null)
      return new TSEFont(((JCNode)getOwnerNode()).getCurrentValueFont());
    return super.getFont();

  }



  /**
   * This is called when the text font used to draw the <CODE>Node</CODE> changes.
   *
   * @param font The new font.
   */
  public void setFont(java.awt.Font font)
  {
    // Before the button exists, only the superclass receives the font.
    if(button != null)
      if(font != null)
      {
        button.setFont(font);
      }
      else
        button.setFont(getDefaultFont().getFont());
    super.setFont(new TSEFont(font));
  }


  /**
   * This is called when the text justification of the <CODE>Node</CODE> changes.
   *
   * @param just The new justification.
   */
  public void setJustification(int just)
  {
    // 0 is right, 1 is center and 2 is left justification
    if(button != null)
      switch (just)
      {
      case 0:
        button.setHorizontalAlignment(SwingConstants.RIGHT);
        break;
      case 1:
        button.setHorizontalAlignment(SwingConstants.CENTER);
        break;
      case 2:
        button.setHorizontalAlignment(SwingConstants.LEFT);
        break;
      }
    // Values other than 0, 1 and 2 leave the button's alignment unchanged but are still passed on.
    super.setJustification(just);
  }


  /**
   * This is called when the transparency of the <CODE>Node</CODE> changes.
   *
   * @param trans The new transparency.
   */
  public void setTransparent(boolean trans)
  {
    // A transparent node makes the button non-opaque, so its background is not painted.
    if(button != null)
      button.setOpaque(!trans);

    super.setTransparent(trans);
  }


  /**
   * This must be called whenever the underlying text of this object
   * changes.
   */
  protected void updateTextSize()
  {
    updateTextWidthAndHeight();

    // check if we have any actual component.
    if(button != null && getOwnerNode() != null)
    {
      String s = null;
      if(getOwnerNode() instanceof JCNode)
        s = ((JCNode)getOwnerNode()).getText();
      // An owner that is not a JCNode gives the button null text.
      button.setText(s);
      // Resize after the text is set so the node picks up the new label.
      getOwnerNode().resize();
    }
  }


  /**
   * Gets the minimum size of the component.
   *
   * @return The minimum size of the component.
   */
  public int getDefaultMinimumJComponentSize()
  {
    return 1;
  }


  /**
   * This method must be called whenever this node has a new component
   * or whenevr the existing component is modified in any way.
   *
   * @param comp The new JComponent.
   */
  public void setJComponent(JComponent comp)
  {
    // Push the node's text into the new component straight away.
    super.setJComponent(comp);

    // ensure text label has been updated
    updateTextSize();
  }


  /**
   * Returns the name to display inside the node for newly
   * created objects.
   *
   * @return The default displayed text.
   */
  public String getDefaultText()
  {
    return JCUGEditorApp.getResources().getString("string.Untitled");
  }


  /**
   * Returns the height required to display the text for default usages.
   *
   * @return The default required height.
   */
  public double getTightHeight()
  {
    // The tight size is the node's current size, so fitting to it never changes the node.
    return getOwnerNode().getHeight();
  }

  /**
   * Returns the width required to display the text for default usages.
   *
   * @return The default required width.
   */
  public double getTightWidth()
  {
    return getOwnerNode().getWidth();
  }

  /**
   * Returns the default font to use for all new <CODE>EditorNode</CODE>s.
   *
   * @return The default font.
   */
  public TSEFont getDefaultFont()
  {
    return defaultFont;
  }


  /**
   * This method draws the grapples for the node: either outlined,
   * when the editor is read only, or drawn with solid,
   * black edges otherwise.
   *
   * @param graphics The graphics context.
   */
  public void drawGrapples(TSEGraphics graphics)
  {
    // if editor is in read only mode, then only grapple outlines are to be drawn
    if ((((JCGraph)graphics.getGraphWindow().getGraph()).getEditorApp().isReadOnly()))
    {
      super.drawGrappleOutlines(graphics);
    }
    // otherwise grapples are to be drawn
    else
    {
      super.drawGrapples(graphics);
    }
  }


  public void mouseClicked(MouseEvent e){}

  /**
   * Sets the graph window out of run mode for this node.
   */
  public void mouseEntered(MouseEvent e)
  {
    ((JCGraphWindow)getParentWindow()).setInRunMode(false, (JCNode)getOwnerNode());
  }

  public void mouseExited(MouseEvent e)
  {
  }

  public void mouseMoved(MouseEvent e){}

  public void mouseDragged(MouseEvent e) {}

  public void mouseReleased(MouseEvent e) {}

  public void mousePressed(MouseEvent e) {}

  /**
   * Returns the JButton associated with this Node UI.
   * @return The JButton associated with this Node UI.
   */
  public JButton getComponent()
  {
    // Null before newJComponent has run and after clearReferences.
    return button;
  }

  /**
   *  Releases the owner and the button along with its listeners.
   */
  public void clearReferences()
  {
    // Removing the listeners stops the detached button from calling back into this UI.
    nullifyOwner();
    if (button != null)
    {
      button.removeMouseListener(this);
      button.removeMouseMotionListener(this);
      button.removeActionListener(this);
      button = null;
    }
  }
  /**
   * This is sub class specific string that denotes the type of ui to be used
   * for drawing.
   */
  public String getUITypeStr()
  {
    return "buttonNodeUI";
  }

  /**
   * This method configures the button's UI (Not the JCNode UI) for
   * printing, and then returns it back to that of a default JButton.
   *
   * @param print If true, the method sets a MetalButtonUI instance as
   * the UI for button.  If false, it sets a basic JButton U.I.
   */
  public void setButtonUI(boolean print)
  {
    // For printing, a Metal UI with a raised bevel border and light gray background gives the
    // button a fixed look on the printer graphics.
    if(print)
    {
      this.button.setUI(new MetalButtonUI());
      this.button.setBorder(BorderFactory.createRaisedBevelBorder());
      this.button.setBackground(Color.lightGray);
    }
    else
    {
      // A throwaway JButton supplies the current look and feel's default UI and background.
      JButton currentButton = new JButton();
      this.button.setUI(currentButton.getUI());
      this.button.setBorder(null);
      this.button.setBackground(currentButton.getBackground());
      currentButton = null;
    }
  }

  public void actionPerformed(ActionEvent e)
  {
    // Only a JCGraphWindow has a select state to forward to; clicks elsewhere are dropped.
    if(getParentWindow() instanceof JCGraphWindow)
    {
      // forward the click, at the center of the button, to the select state
      MouseEvent ev=new MouseEvent(getParentWindow().getCanvas(), MouseEvent.MOUSE_CLICKED, e.getWhen(),
                               e.getModifiers(),
                               (int)button.getLocationOnScreen().getX() +
                               button.getWidth()/2 -
                               (int) getParentWindow().getLocationOnScreen().getX(),
                               (int) button.getLocationOnScreen().getY() +
                               button.getHeight()/2 -
                               (int) getParentWindow().getLocationOnScreen().getY(), 1, false);
      ((JCGraphWindow)getParentWindow()).getEditorApp().getSelectStateInstance().onMouseClicked(ev);
    }
  }
}
