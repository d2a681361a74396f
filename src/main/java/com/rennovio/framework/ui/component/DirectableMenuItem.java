package com.rennovio.framework.ui.component;

import com.rennovio.framework.ui.IDisposable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.JMenuItem;

/**
 * This menu item is similar to a DirectableButton in that it posts an event to
 * its listeners.  The primary difference is that the signature is different.
 */
public class DirectableMenuItem extends JMenuItem implements ActionListener, DirectableComponent, IDisposable {
  /**
   * Helper object to perform the common DirectableComponent methods.
   */
  private DirectableComponentHelper dcHelper = null;

  /**
   * Object that is sent out to listeners when this menu item has been clicked.
   */
  private EventObject eventObject = new EventObject("nothing");

  /**
   * Constructor that takes in the text of the menu item.
   * @param text the _text of this menu item.
   */
  DirectableMenuItem(final String text) {
    super(text);
    setDcHelper(new DirectableComponentHelper());
    addActionListener(this);
  }

  /**
   * Constructor that takes in the text of the menu item, as well as the event
   * object that is sent out to listeners when this menu item has been clicked.
   * @param text the _text of this menu item.
   * @param eventObject  the event object that is sent out to listeners when this
   * menu item has been clicked.
   */
  DirectableMenuItem(final String text, final EventObject eventObject) {
    this(text);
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
