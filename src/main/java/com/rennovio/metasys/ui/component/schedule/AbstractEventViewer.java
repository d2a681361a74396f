/*
 * Abstract Swing panel for event viewers. It keeps its own lists of mouse, mouse-motion, key and
 * selection listeners next to those the AWT component keeps, and offers fire methods that send an
 * event to everything in those lists. setUpMouseAndKeyListeners routes AWT input to the this_
 * hooks, which, like the event-editing methods, are empty here for subclasses to fill in.
 * Protected fields hold state shared with subclasses, such as the dirty flag, press positions,
 * cursors and the enabled flag that setEnabled uses to choose the resize cursor.
 */
package com.rennovio.metasys.ui.component.schedule;

import com.rennovio.framework.i18n.LangStringResources;

import java.awt.Cursor;
import java.awt.MenuItem;
import java.awt.PopupMenu;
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

import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Abstract Base Class for all the Event Viewers
 */

public abstract class AbstractEventViewer extends JPanel implements MouseMotionListener, MouseListener, KeyListener {

  /**
   * Transient, so it is not serialized with the panel and is null after deserialization; every
   * method that uses it checks for null.
   */
  private transient Vector selectionListeners;

  protected static final Logger logger = LogManager.getLogger(AbstractEventViewer.class.getName());

  /**
   * Copy-on-write list: add and remove build a changed clone and swap it in, so a fire loop
   * already holding the old Vector is not affected by changes made during dispatch.
   */
  protected Vector mouseListeners;

  protected Vector mouseMotionListeners;

  protected Vector textListeners;

  protected Vector keyListeners;

  protected int curRectjj;

  protected boolean isDirty = false;

  protected boolean okToDrag = false;

  protected int mousePressedRegion = -1;

  protected int mouseDownX;

  protected int rightMouseDownX, rightMouseDownY;

  protected String curEvent;

  protected SlideWindow slider = new SlideWindow(100, 20, 45, SystemColor.info);

  protected PopupMenu eventPop = new PopupMenu(LangStringResources.getString("schedule.AddEvent"));

  protected Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);

  protected Cursor sizeCursor = null;

  protected Cursor eastResizeCursor = new Cursor(Cursor.E_RESIZE_CURSOR);

  protected Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);

  /**
   * Set only through setEnabled, which also chooses sizeCursor.
   */
  protected boolean bEnabled = false;

  protected CaptionColorInfo ccInfo = null;

  protected MenuItem menuItems[] = null;

  protected boolean okToShow = false;

  protected int eventLimit = 32;

  /**
   * Empty hooks: menu actions, event editing, selection changes and caption colour updates do
   * nothing in this class.
   */
  void menuItems_actionPerformed(ActionEvent e) {
  }

  public void removeEvent() {
  }

  public void addEvent() {
  }

  private void orderedAdd() {
  }

  private void orderedDelete() {
  }

  public void unSelectAll() {
  }

  public void alterSelectedEvents() {
  }

  public void notifyDataTypeChange(CaptionColorInfo ccInfo) {
  }

  /**
   * Targets of the adapters installed by setUpMouseAndKeyListeners; since they do nothing here,
   * input has no effect until a subclass overrides them.
   */
  void this_mouseDragged(MouseEvent e) {
  }

  void this_mouseMoved(MouseEvent e) {
  }

  void this_mouseClicked(MouseEvent e) {
  }

  void this_mousePressed(MouseEvent e) {
  }

  void this_mouseReleased(MouseEvent e) {
  }

  void this_keyPressed(KeyEvent e) {
  }

  void this_keyReleased(KeyEvent e) {
  }

  public void setCaptionColorInfo(CaptionColorInfo ccInfo) {
  }

  public String getEvent() {
    return curEvent;
  }

  public boolean isDirty() {
    return isDirty;
  }

  public void setDirty(boolean isDirty) {
    this.isDirty = isDirty;
  }

  /**
   * Records the flag and chooses sizeCursor: the east-resize cursor when enabled, the hand cursor
   * when disabled. sizeCursor stays null until the first call.
   */
  public void setEnabled(boolean bVal) {
    bEnabled = bVal;
    if (bEnabled)
      sizeCursor = eastResizeCursor;
    else
      sizeCursor = handCursor;
  }

  /**
   * Maps each coordinate to a slot by subtracting 10 and dividing by 1.5625 (0.3125 times 5),
   * truncating toward zero. For x 40 and y 41 both slots are 19 and the result is true; for y 42
   * the slot is 20 and the result is false. Truncation puts 9 (−0.64) in slot 0 along with 10 and
   * 11.
   */
  protected boolean xTest(int x, int y) {
    // true when both positions map to the same slot
    int h1 = (int) ((x - 10) / 0.3125 / 5.0);
    int h2 = (int) ((y - 10) / 0.3125 / 5.0);

    if (h1 == h2)
      return true;

    return false;
  }

  /**
   * Each adapter goes through the overridden add methods, so it is also recorded in the local
   * lists and receives events from the fire methods as well as from AWT. Each call creates new
   * adapter objects, so calling this twice registers a second set.
   */
  protected void setUpMouseAndKeyListeners() {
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
   * Removes from the component first, then from the local list only if it is there.
   */
  public synchronized void removeMouseListener(MouseListener l) {
    super.removeMouseListener(l);
    if (mouseListeners != null && mouseListeners.contains(l)) {
      Vector v = (Vector) mouseListeners.clone();
      v.removeElement(l);
      mouseListeners = v;
    }
  }

  /**
   * The component registration always happens, but the local list ignores a listener it already
   * holds.
   */
  public synchronized void addMouseListener(MouseListener l) {
    super.addMouseListener(l);
    Vector v = mouseListeners == null ? new Vector(2) : (Vector) mouseListeners.clone();
    if (!v.contains(l)) {
      v.addElement(l);
      mouseListeners = v;
    }
  }

  /**
   * Takes the current list reference and its size before looping.
   */
  protected void fireMouseClicked(MouseEvent e) {
    if (mouseListeners != null) {
      Vector listeners = mouseListeners;
      int count = listeners.size();
      for (int i = 0; i < count; i++)
        ((MouseListener) listeners.elementAt(i)).mouseClicked(e);
    }
  }

  protected void fireMouseEntered(MouseEvent e) {
    if (mouseListeners != null) {
      Vector listeners = mouseListeners;
      int count = listeners.size();
      for (int i = 0; i < count; i++)
        ((MouseListener) listeners.elementAt(i)).mouseEntered(e);
    }
  }

  protected void fireMouseExited(MouseEvent e) {
    if (mouseListeners != null) {
      Vector listeners = mouseListeners;
      int count = listeners.size();
      for (int i = 0; i < count; i++)
        ((MouseListener) listeners.elementAt(i)).mouseExited(e);
    }
  }

  protected void fireMousePressed(MouseEvent e) {
    if (mouseListeners != null) {
      Vector listeners = mouseListeners;
      int count = listeners.size();
      for (int i = 0; i < count; i++)
        ((MouseListener) listeners.elementAt(i)).mousePressed(e);
    }
  }

  protected void fireMouseReleased(MouseEvent e) {
    if (mouseListeners != null) {
      Vector listeners = mouseListeners;
      int count = listeners.size();
      for (int i = 0; i < count; i++)
        ((MouseListener) listeners.elementAt(i)).mouseReleased(e);
    }
  }

  public synchronized void removeMouseMotionListener(MouseMotionListener l) {
    super.removeMouseMotionListener(l);
    if (mouseMotionListeners != null && mouseMotionListeners.contains(l)) {
      Vector v = (Vector) mouseMotionListeners.clone();
      v.removeElement(l);
      mouseMotionListeners = v;
    }
  }

  public synchronized void addMouseMotionListener(MouseMotionListener l) {
    super.addMouseMotionListener(l);
    Vector v = mouseMotionListeners == null ? new Vector(2) : (Vector) mouseMotionListeners.clone();
    if (!v.contains(l)) {
      v.addElement(l);
      mouseMotionListeners = v;
    }
  }

  protected void fireMouseDragged(MouseEvent e) {
    if (mouseMotionListeners != null) {
      Vector listeners = mouseMotionListeners;
      int count = listeners.size();
      for (int i = 0; i < count; i++)
        ((MouseMotionListener) listeners.elementAt(i)).mouseDragged(e);
    }
  }

  protected void fireMouseMoved(MouseEvent e) {
    if (mouseMotionListeners != null) {
      Vector listeners = mouseMotionListeners;
      int count = listeners.size();
      for (int i = 0; i < count; i++)
        ((MouseMotionListener) listeners.elementAt(i)).mouseMoved(e);
    }
  }

  /**
   * Empty implementations that satisfy the listener interfaces; the behaviour belongs in the this_
   * hooks.
   */
  public void mouseDragged(MouseEvent e) {
  }

  public void mouseMoved(MouseEvent e) {
  }

  public void mouseClicked(MouseEvent e) {
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
  }

  public void mousePressed(MouseEvent e) {
  }

  public void mouseReleased(MouseEvent e) {
  }

  public void keyPressed(KeyEvent e) {
  }

  public void keyReleased(KeyEvent e) {
  }

  public void keyTyped(KeyEvent e) {
  }

  public synchronized void removeKeyListener(KeyListener l) {
    super.removeKeyListener(l);
    if (keyListeners != null && keyListeners.contains(l)) {
      Vector v = (Vector) keyListeners.clone();
      v.removeElement(l);
      keyListeners = v;
    }
  }

  /**
   * Same copy-on-write pattern as addMouseListener, applied to key listeners.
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
   * Removes a selection listener from the list of listeners.
   * 
   * @param listener
   */
  public synchronized void removeSelectionListener(ViewerSelectionListener listener) {
    // Unlike the other lists, this one has no component counterpart, so these listeners are
    // reached only through fireSelectionChangedEvent.
    if (selectionListeners != null && selectionListeners.contains(listener)) {
      Vector v = (Vector) selectionListeners.clone();
      v.removeElement(listener);
      selectionListeners = v;
    }
  }

  /**
   * Adds a selection listener to the list of listeners.
   * 
   * @param listener
   */
  public synchronized void addSelectionListener(ViewerSelectionListener listener) {
    Vector v = selectionListeners == null ? new Vector(2) : (Vector) selectionListeners.clone();
    if (!v.contains(listener)) {
      v.addElement(listener);
      selectionListeners = v;
    }
  }

  /**
   * Fires a selection changed event to all registered listeners.
   * 
   * @param event
   */
  protected void fireSelectionChangedEvent(ViewerSelectionEvent event) {
    // Dispatch uses the list as it stood when the loop began.
    if (selectionListeners != null) {
      Vector listeners = selectionListeners;
      int count = listeners.size();
      for (int i = 0; i < count; i++)
        ((ViewerSelectionListener) listeners.elementAt(i)).selectionChanged(event);
    }
  }

}
