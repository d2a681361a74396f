package com.rennovio.metasys.ui.component.scheduleenhanced;

import com.rennovio.framework.i18n.LangStringResources;

import java.awt.Cursor;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This is a base class for all event viewer types.
 */
public abstract class AbstractEventViewer extends JPanel {
    protected static final Logger logger = LogManager.getLogger(AbstractEventViewer.class.getName());

    protected Vector<MouseListener> mouseListeners;
    protected Vector<MouseMotionListener> mouseMotionListeners;
    protected Vector<KeyListener> keyListeners;

    protected int curRectjj;
    protected boolean isDirty = false;
    protected boolean okToDrag = false;
    /**
     * -1 means no region has been recorded by a mouse press.
     */
    protected int mousePressedRegion = -1;
    protected int mouseDownX;

    protected int rightMouseDownX;
    protected int rightMouseDownY;

    protected String curEvent;

    protected SlideWindow slider = new SlideWindow(100, 20, 45, SystemColor.info);

    protected JPopupMenu eventPop = new JPopupMenu(LangStringResources.getString("schedule.AddEvent"));


// Cursors
    protected Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
    protected Cursor sizeCursor = null;
    protected Cursor eastResizeCursor = new Cursor(Cursor.E_RESIZE_CURSOR);
    protected Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);

    protected boolean bEnabled = false;

    protected CaptionColorInfo ccInfo = null;

    protected JMenuItem[] menuItems = null;

    protected boolean okToShow = false;

    /**
     * Upper bound on the number of events a viewer holds; 32 by default.
     */
    protected int eventLimit = 32;

/**
 *  This method is called when an event menu is clicked.
 */
    void menuItems_actionPerformed(ActionEvent e) {
    }

/**
 * This method removes events marked for deletion.
 */
    public void removeEvent() {
    }

/**
 * This method adds an event from the add event menu.
 */
    public void addEvent() {
    }

    private void orderedAdd() {
    }

    private void orderedDelete() {
    }

/**
 * This method unselects all events in a group of events.
 */
    public void unSelectAll() {
    }

/**
 * This method notifies the event viewer that the underlying object
 * type has changed (ie. Analog changed to Digital).
 */
    public void notifyDataTypeChange(CaptionColorInfo ccInfo) {
    }

/**
 * This method acts on mouse motion events with the mouse button depressed.
 */
    void this_mouseDragged(java.awt.event.MouseEvent e) {
    }

/**
 * This method acts on mouse motion events with no mouse button depressed.
 */
    void this_mouseMoved(java.awt.event.MouseEvent e) {
    }

/**
 * This method acts on mouse clicked events.
 */
    void this_mouseClicked(java.awt.event.MouseEvent e) {
    }

/**
 * This method acts on mouse pressed events.
 */
    void this_mousePressed(java.awt.event.MouseEvent e) {
    }

/**
 * This method acts on mouse released events.
 */
    void this_mouseReleased(java.awt.event.MouseEvent e) {
    }

/**
 * This method acts on key pressed events.
 */
    void this_keyPressed(java.awt.event.KeyEvent e) {
    }

/**
 * This method acts on key released events.
 */
    void this_keyReleased(java.awt.event.KeyEvent e) {
    }

    public void setCaptionColorInfo(CaptionColorInfo ccInfo) {
    }

/**
 * Get the currently selected event
 */
    public String getEvent() {
        return curEvent;
    }

    public boolean isDirty() {
        return isDirty;
    }

    public void setDirty(boolean b) {
        this.isDirty = b;
    }

    /**
     * Replaces the inherited setEnabled without calling super. Only bEnabled and the drag cursor
     * change here; the panel's own enabled state is left untouched.
     */
    public void setEnabled(boolean b) {
        bEnabled = b;

        // Enabled viewers show the east-resize cursor for drags; disabled viewers show the hand
        // cursor instead.
        if (bEnabled) {
            sizeCursor = eastResizeCursor;
        } else {
            sizeCursor = handCursor;
        }
    }

/**
 * Returns true if the two x locations fall within the same bucket.
 */
    protected boolean xTest(int x0, int x1) {
        // Maps an x pixel to a bucket: shift by 10, divide by 0.3125, then group by 5. Each bucket
        // is 5 × 0.3125 = 1.5625 pixels wide. For example, x=20 gives (10/0.3125)/5 = 6.4, which
        // truncates to 6. Casting to int truncates toward zero, so x values just below 10 land in
        // bucket 0 along with those just above it.
        if ((int) ((x0 - 10) / 0.3125 / 5) == (int) ((x1 - 10) / 0.3125 / 5)) {
            return true;
        }
        return false;
    }

    /**
     * Routes the panel's raw AWT mouse, motion and key events to the this_* hooks that subclasses
     * override. These registrations go through the overridden add methods, so the adapters are
     * also recorded in the local listener vectors and get called by the fire* methods.
     */
    protected void setUpMouseAndKeyListeners() {
/**
 * This method uses adapters to minimize the amount of code in the
 * event functions.
 */
            addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseDragged(MouseEvent e) {
                this_mouseDragged(e);
            }

            public void mouseMoved(MouseEvent e) {
                this_mouseMoved(e);
            }
        });

            addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                this_mouseClicked(e);
            }

            public void mousePressed(MouseEvent e) {
                this_mousePressed(e);
            }

            public void mouseReleased(MouseEvent e) {
                this_mouseReleased(e);
            }
        });

            addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                this_keyPressed(e);
            }

            public void keyReleased(KeyEvent e) {
                this_keyReleased(e);
            }
        });
    }

    /**
     * Remove a mouse listener
     */
    public synchronized void removeMouseListener(MouseListener l) {
        // Detaches from the AWT component first, then updates the local copy. The local vector is
        // replaced rather than edited, so a fire* loop that already holds the old vector is not
        // disturbed.
        super.removeMouseListener(l);
        if (mouseListeners != null && mouseListeners.contains(l)) {
            Vector v = (Vector) mouseListeners.clone();
            v.removeElement(l);
            mouseListeners = v;
        }
    }

    /**
     * Add a mouse listener
     */
    public synchronized void addMouseListener(MouseListener l) {
        super.addMouseListener(l);
        // Copy-on-write: the vector is cloned and the field is reassigned, so readers never see a
        // half-updated list. Duplicates are not recorded locally, but super.addMouseListener has
        // already run for them.
        Vector v = mouseListeners == null ? new Vector(2) : (Vector) mouseListeners.clone();
        if (!v.contains(l)) {
            v.addElement(l);
            mouseListeners = v;
        }
    }

/** 
 * Fire a mouse clicked event 
 */
    protected void fireMouseClicked(MouseEvent e) {
        // Takes a snapshot reference once. A concurrent add or remove swaps the field but leaves
        // this vector unchanged, so count stays valid throughout the loop.
        if (mouseListeners != null) {
            Vector listeners = mouseListeners;
            int count = listeners.size();
            for (int i = 0; i < count; i++) {
                ((MouseListener) listeners.elementAt(i)).mouseClicked(e);
            }
        }
    }
/** 
 * Fire a mouse entered event 
 */
    protected void fireMouseEntered(MouseEvent e) {
        if (mouseListeners != null) {
            Vector listeners = mouseListeners;
            int count = listeners.size();
            for (int i = 0; i < count; i++) {
                ((MouseListener) listeners.elementAt(i)).mouseEntered(e);
            }
        }
    }

/** 
 * Fire a mouse exited event 
 */
    protected void fireMouseExited(MouseEvent e) {
        if (mouseListeners != null) {
            Vector listeners = mouseListeners;
            int count = listeners.size();
            for (int i = 0; i < count; i++) {
                ((MouseListener) listeners.elementAt(i)).mouseExited(e);
            }
        }
    }

/** 
 * Fire a mouse pressed event 
 */
    protected void fireMousePressed(MouseEvent e) {
        if (mouseListeners != null) {
            Vector listeners = mouseListeners;
            int count = listeners.size();
            for (int i = 0; i < count; i++) {
                ((MouseListener) listeners.elementAt(i)).mousePressed(e);
            }
        }
    }

/** 
 * Fire a mouse released event 
 */
    protected void fireMouseReleased(MouseEvent e) {
        if (mouseListeners != null) {
            Vector listeners = mouseListeners;
            int count = listeners.size();
            for (int i = 0; i < count; i++) {
                ((MouseListener) listeners.elementAt(i)).mouseReleased(e);
            }
        }
    }

    /**
     * Remove a mouse motion listener
     */
    public synchronized void removeMouseMotionListener(MouseMotionListener l) {
        super.removeMouseMotionListener(l);
        if (mouseMotionListeners != null && mouseMotionListeners.contains(l)) {
            Vector v = (Vector) mouseMotionListeners.clone();
            v.removeElement(l);
            mouseMotionListeners = v;
        }
    }

    /**
     * Add a mouse motion listener
     */
    public synchronized void addMouseMotionListener(MouseMotionListener l) {
        super.addMouseMotionListener(l);
        Vector v = mouseMotionListeners == null ? new Vector(2) : (Vector) mouseMotionListeners.clone();
        if (!v.contains(l)) {
            v.addElement(l);
            mouseMotionListeners = v;
        }
    }

/** 
 * Fire a mouse dragged event 
 */
    protected void fireMouseDragged(MouseEvent e) {
        if (mouseMotionListeners != null) {
            Vector listeners = mouseMotionListeners;
            int count = listeners.size();
            for (int i = 0; i < count; i++) {
                ((MouseMotionListener) listeners.elementAt(i)).mouseDragged(e);
            }
        }
    }

/** 
 * Fire a mouse moved event 
 */
    protected void fireMouseMoved(MouseEvent e) {
        if (mouseMotionListeners != null) {
            Vector listeners = mouseMotionListeners;
            int count = listeners.size();
            for (int i = 0; i < count; i++) {
                ((MouseMotionListener) listeners.elementAt(i)).mouseMoved(e);
            }
        }
    }

    /**
     * Remove a key listener
     */
    public synchronized void removeKeyListener(KeyListener l) {
        super.removeKeyListener(l);
        if (keyListeners != null && keyListeners.contains(l)) {
            Vector v = (Vector) keyListeners.clone();
            v.removeElement(l);
            keyListeners = v;
        }
    }

    /**
     * Add a key listener
     */
    public synchronized void addKeyListener(KeyListener l) {
        super.addKeyListener(l);
        Vector v = keyListeners == null ? new Vector(2) : (Vector) keyListeners.clone();
        if (!v.contains(l)) {
            v.addElement(l);
            keyListeners = v;
        }
    }


    /**
     * Selection listeners live only in this vector and are never registered with AWT. transient
     * keeps them out of serialization, so after deserialization the field is null and firing does
     * nothing.
     */
    private transient Vector<ViewerSelectionListener> selectionListeners;

    /**
     * Remove a selection change listener from this component
     */
    public synchronized void removeSelectionListener(ViewerSelectionListener l) {
        if (selectionListeners != null && selectionListeners.contains(l)) {
            Vector v = (Vector) selectionListeners.clone();
            v.removeElement(l);
            selectionListeners = v;
        }
    }

/**
 * Add a selection change listener to this component
 */
    public synchronized void addSelectionListener(ViewerSelectionListener l) {
        // Starts with capacity 2 when no listener exists yet. A listener that is already present
        // is ignored.
        Vector v = selectionListeners == null ? new Vector(2) : (Vector) selectionListeners.clone();
        if (!v.contains(l)) {
            v.addElement(l);
            selectionListeners = v;
       }
    }

/** 
 * Fire a selection changed event 
 */
    protected void fireSelectionChangedEvent(ViewerSelectionEvent ev) {
        if (selectionListeners != null) {
            Vector listeners = selectionListeners;
            int count = listeners.size();
            for (int i = 0; i < count; i++) {
                ((ViewerSelectionListener) listeners.elementAt(i)).selectionChanged(ev);
            }
        }
    }

    /**
     * Same copy-on-write and transient rules as selectionListeners.
     */
    private transient Vector<ViewerEventChangeListener> eventChangeListeners;

    /**
     * Remove an event change listener from this component
     */
    public synchronized void removeEventChangeListener(ViewerEventChangeListener l) {
        if (eventChangeListeners != null && eventChangeListeners.contains(l)) {
            Vector v = (Vector) eventChangeListeners.clone();
            v.removeElement(l);
            eventChangeListeners = v;
        }
    }

/**
 * Add an event change listener to this component
 */
    public synchronized void addEventChangeListener(ViewerEventChangeListener l) {
        Vector v = eventChangeListeners == null ? new Vector(2) : (Vector) eventChangeListeners.clone();
        if (!v.contains(l)) {
            v.addElement(l);
            eventChangeListeners = v;
       }
    }

/** 
 * Fire an event changed event 
 */
    protected void fireEventChangedEvent(ViewerEventChangeEvent ev) {
        // Listeners are called in the order they were added, against a snapshot taken when firing
        // starts.
        if (eventChangeListeners != null) {
            Vector listeners = eventChangeListeners;
            int count = listeners.size();
            for (int i = 0; i < count; i++) {
                ((ViewerEventChangeListener) listeners.elementAt(i)).eventChanged(ev);
            }
        }
    }

}
