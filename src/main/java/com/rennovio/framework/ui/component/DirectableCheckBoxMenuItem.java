package com.rennovio.framework.ui.component;

import com.rennovio.framework.ui.IDisposable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.JCheckBoxMenuItem;

/**
 * This menu item is similar to a DirectableMenuItem in that it posts an event to
 * its listeners.  The primary difference is that the signature is different.
 */
public class DirectableCheckBoxMenuItem extends JCheckBoxMenuItem implements ActionListener, DirectableComponent, IDisposable {
  /**
   * Helper object to perform the common DirectableComponent methods.
   */
  private DirectableComponentHelper dcHelper = null;

  /**
   * Object that is sent out to listeners when this menu item has been clicked.
   */
  private EventObject eventObject = new EventObject("nothing");

  /**
   * Constructor that takes in the title of the menu item.
   * @param title the _title of this menu item.
   */
  DirectableCheckBoxMenuItem(final String title) {
    super(title);
    setDcHelper(new DirectableComponentHelper());
    addActionListener(this);
  }

  /**
   * Constructor that takes in the title of the menu item, as well as the event
   * object that is sent out to listeners when this menu item has been clicked.
   * @param title the _title of this menu item.
   * @param eventObject  the event object that is sent out to listeners when this
   * menu item has been clicked.
   */
  DirectableCheckBoxMenuItem(final String title, final EventObject eventObject) {
    this(title);
    // A null argument keeps the default event object.
    if (eventObject != null) {
      this.eventObject = eventObject;
    }
  }

  /**
   * Set the event object.
   * @param eventObject  the event object that is sent out to listeners when this
   * menu item has been clicked.
   */
  public void setEventObject(final EventObject eventObject) {
    // Unlike the constructor, null is accepted here; the next click then throws
    // NullPointerException when the helper reads the source.
    this.eventObject = eventObject;
  }

    /*
     * Implementation of ActionListener
     */
  public void actionPerformed(final ActionEvent e) {
    // Every click, checking or unchecking, fires the same event object.
    fireComponentChangedEvent(eventObject);
  }

    /*
     * Implementation of DirectableComponent
     */
  public void addComponentChangedListener(final ComponentChangedListener obj) {
    dcHelper.addComponentChangedListener(obj);
  }
  public void fireComponentChangedEvent(final EventObject obj) {
    dcHelper.fireComponentChangedEvent(obj);
  }
  public void removeComponentChangedListener(final ComponentChangedListener obj) {
    dcHelper.removeComponentChangedListener(obj);
  }

  /**
   * Set the object that helps facilitate the common DirectableComponent methods.
   * @param dcHelper  the object that helps facilitate the common DirectableComponent methods.
   */
  private void setDcHelper(final DirectableComponentHelper dcHelper) {
    this.dcHelper = dcHelper;
  }


    /*
     * Implementation of IDisposable
     */
  public void cleanUp() {
    // After cleanUp, adding or firing listeners throws NullPointerException since the helper is
    // gone.
    if (dcHelper != null) {
      dcHelper.cleanUp();
      dcHelper = null;
    }
    removeActionListener(this);
    eventObject = null;
    removeAll();
  }

}
