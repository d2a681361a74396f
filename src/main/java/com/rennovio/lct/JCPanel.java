/*
 * A Swing panel shows palette toggle buttons with their icons. For buttons registered as drag
 * sources, it starts a drag that carries a copy of the pressed button. registerButton wires the
 * shared DragSource and the inner DragListener, and sizes each button to its icon. The listener's
 * gesture callback wraps the copy in a ButtonSelection transferable. The panel also listens to its
 * own component events and repaints when moved.
 */
package com.rennovio.lct;

import com.ralrotro.editor.TSEImage;

import java.awt.Dimension;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class JCPanel extends JPanel implements ComponentListener{
    private  static final Logger logger = LogManager.getLogger(JCPanel.class.getName());
    DragSource dragSource = null;
    DragListener  dragListener;
    int lastHeight = -1;
    int maxButtons = -1;
    Tomahawk tomahawk;

    public JCPanel()
    {
        this(null);
    }

    public JCPanel(Tomahawk th)
    {
        tomahawk = th;
        // Create a new drag source and drag listener
        dragSource  = new DragSource();
        dragListener = new DragListener();
        // Create a listener for when this element is moved
        this.addComponentListener(this);
    }

    /**
     * registerButton with bSource true dereferences dragSource, so it must not be called after
     * this.
     */
    public void clearRefs()
    {
        dragListener = null;
        dragSource = null;
        tomahawk = null;
    }

    public void registerButton( JCToggleButton button, boolean bSource )
    {
        // Only drag-source buttons get a gesture recognizer; the others just get their icon.
        if( bSource )
            dragSource.createDefaultDragGestureRecognizer( button, DnDConstants.ACTION_COPY_OR_MOVE, dragListener );
        try {
            // Get the icon by using the image file according to the button
            ImageIcon icon = new ImageIcon( TSEImage.loadImage( getClass(), button.getImagePath() ) );
            // Get the icon
            button.setIcon(icon);
            // This sets the button's size to match the icon size, if the icon height is unknown (-1), just ignore it;
            int iconHeight = icon.getIconHeight();
            // The width stays at the preferred width, while all three sizes take the icon height
            // so layouts keep it; getHeight is the current on-screen height.
            if ( iconHeight != -1 && iconHeight != button.getHeight() )
            {
                Dimension newSize = new Dimension( (int) button.getPreferredSize().getWidth(),
                        iconHeight);
                // Set its height to the height of the icon
                button.setPreferredSize(newSize);
                button.setMinimumSize(newSize);
                button.setMaximumSize(newSize);
            }
        }
        catch ( Exception e )
        {
            logger.debug("Exception caught trying to set Icon for " + button.getNodeType() + ":");
            logger.error(e);
        }
    }

    public void componentHidden(ComponentEvent e) {}

    public void componentMoved(ComponentEvent e)
    {
        repaint();
    }

    public void componentResized(ComponentEvent e)
    {
    }

    public void componentShown(ComponentEvent e) {}

    class DragListener implements DragSourceListener, DragGestureListener {
        public DragListener()
        {
            super();
        }

        public void dragGestureRecognized(DragGestureEvent event) {
            // Get the selected object to copy or move
            JCToggleButton button = ((JCToggleButton)event.getComponent()).copy();

            if ( button != null )
            {
                // An LCTEditor owner is told it is active before the drag starts.
                if ( tomahawk != null && tomahawk instanceof LCTEditor)
                    ((LCTEditor) tomahawk).setParentActivated();

                ButtonSelection xTransferable = new ButtonSelection( button );

                // Uses the copy-drop cursor and this listener for the drag callbacks, which all do
                // nothing.
                dragSource.startDrag(event, DragSource.DefaultCopyDrop, xTransferable, this);


            }
            else
            {
                logger.debug("nothing was selected");
            }
        }

        public void dragDropEnd(DragSourceDropEvent e) {}

        public void dragEnter(DragSourceDragEvent e) {}

        public void dragExit(DragSourceEvent e) {}

        public void dragOver(DragSourceDragEvent e) {}

        public void dropActionChanged(DragSourceDragEvent e) {}

    }
}
