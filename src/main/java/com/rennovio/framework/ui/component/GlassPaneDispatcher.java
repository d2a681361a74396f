package com.rennovio.framework.ui.component;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;

/**
 * Redirects mouse events that land on the glass pane. Registered listeners get each event first,
 * then it goes to the lightweight component under the pointer.
 */
public class GlassPaneDispatcher implements MouseInputListener
{
    private Component mouseEventTarget = null;
    private JRootPane rootPane;
    /**
     * Vector is synchronized per call, but iteration is not; changing the list while an event is
     * being dispatched can throw ConcurrentModificationException.
     */
    private Collection mouseListeners = new Vector();

    public GlassPaneDispatcher( JRootPane rootPane )
    {
        this.rootPane = rootPane;
    }

    public void mousePressed(MouseEvent e)
    {
        Iterator it = mouseListeners.iterator();
        while( it.hasNext() )
        {
            ((MouseInputListener)it.next()).mousePressed(e);
        }
        forwardMouseEvent(e);
    }

    public void mouseEntered(MouseEvent e)
    {
        Iterator it = mouseListeners.iterator();
        while( it.hasNext() )
        {
            ((MouseInputListener)it.next()).mouseEntered(e);
        }
        forwardMouseEvent(e);
    }

    public void mouseMoved(MouseEvent e)
    {
        Iterator it = mouseListeners.iterator();
        while( it.hasNext() )
        {
            ((MouseInputListener)it.next()).mouseMoved(e);
        }
        forwardMouseEvent(e);
    }

    public void mouseExited(MouseEvent e)
    {
        Iterator it = mouseListeners.iterator();
        while( it.hasNext() )
        {
            ((MouseInputListener)it.next()).mouseExited(e);
        }
        forwardMouseEvent(e);
    }

    public void mouseClicked(MouseEvent e)
    {
        Iterator it = mouseListeners.iterator();
        while( it.hasNext() )
        {
            ((MouseInputListener)it.next()).mouseClicked(e);
        }
        forwardMouseEvent(e);
    }

    public void mouseReleased(MouseEvent e)
    {
        Iterator it = mouseListeners.iterator();
        while( it.hasNext() )
        {
            ((MouseInputListener)it.next()).mouseReleased(e);
        }
        forwardMouseEvent(e);
    }

    public void mouseDragged(MouseEvent e)
    {
        Iterator it = mouseListeners.iterator();
        while( it.hasNext() )
        {
            ((MouseInputListener)it.next()).mouseDragged(e);
        }
        forwardMouseEvent(e);
    }

/**
 *  Used to send the recevied Mouse event to the appropriate component.
 */
    void retargetMouseEvent(int id, MouseEvent e)
    {
        // The coordinates are taken relative to the layered pane and turned into the target's own
        // coordinates.
        Point componentPoint = SwingUtilities.convertPoint(
            rootPane.getLayeredPane(),
            e.getX(), e.getY(), mouseEventTarget);
        MouseEvent retargetEvent = new MouseEvent(mouseEventTarget,
            id, e.getWhen(), e.getModifiers(),
            componentPoint.x, componentPoint.y,
            e.getClickCount(), e.isPopupTrigger() );
        // Throws a NullPointerException if no target was found; findComponentAt never returns null
        // for a non-null parent, though.
        mouseEventTarget.dispatchEvent(retargetEvent);
    }

    /**
     * Set target when the event comes in.
     */
    private void setMouseTarget( Component comp, MouseEvent e )
    {
        mouseEventTarget = comp;
    }

    /**
     * Take the incoming mouse event and redispatch it to the appropriate comp.
     */
    private void forwardMouseEvent(MouseEvent e)
    {
        Component destination = findComponentAt(rootPane.getLayeredPane(), e.getX(), e.getY());
        // The target changes only when the pointer moves over a different component.
        if( destination != mouseEventTarget )
            setMouseTarget( destination, e );
        retargetMouseEvent(e.getID(), e);
    }

// Get the best component to send the mouse event to.
    private Component findComponentAt(Container parent, int x, int y)
    {
        // Points outside the parent fall back to the parent itself.
        if (!parent.contains(x, y))
            return parent;

        int numComps = parent.getComponentCount();
        Component[] comps = parent.getComponents();

        for( int i = 0; i < numComps; i++ )
        {
            Component comp = comps[i];
            Point loc = comp.getLocation();

            // Only visible lightweight components are checked; heavyweight ones get their events
            // straight from AWT. The null check comes after getLocation has already been called.
            if( null != comp && comp.contains(x - loc.x, y - loc.y)
                && comp.isLightweight() && comp.isVisible() )
            {
                if( comp instanceof Container )
                {
                    Container child = (Container)comp;
                    // The child's location is read again, so the recursion uses coordinates
                    // relative to that child.
                    loc = child.getLocation();
                    comp = findComponentAt(child, x - loc.x, y - loc.y);
                    if (comp != null)
                        return comp;
                }
                else
                    return comp;
            }
        }
        // No child holds the point, so the container itself is the target.
        return parent;
    }

/**
 * After the glasspane dispatches an event it sends it to the appropriate lightweight component
 *   but doesn't send the event back to the swing component that would ordinarily be the one to get
 *   the event so we have to send it on using these methods so that component can process the event
 *   normally and do it's own thing.
 */
     public void addMouseInputListener(MouseInputListener l)
     {
        mouseListeners.add(l);
     }

     public void removeMouseInputListener(MouseInputListener l)
     {
        mouseListeners.remove(l);
     }

}
