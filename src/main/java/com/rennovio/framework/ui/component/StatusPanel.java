package com.rennovio.framework.ui.component;

import com.rennovio.framework.ui.IDisposable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.beans.Beans;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Horizontal row of status items looked up by id; the usual Swing remove and layout calls are
 * turned into no-ops.
 */
public class StatusPanel extends JPanel implements DirectableComponent, IDisposable {

  private static final int MINIMUM_HEIGHT = 24;

  private DirectableComponentHelper componentHelper = null;

  /**
   * A map of name string, and the GUI component
   */
  private HashMap<String, Component> componentMap = null;

  public StatusPanel() {
    super();

    // The call goes to super because the own setLayout discards every layout change.
    super.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    componentMap = new HashMap<String, Component>();

    if (Beans.isDesignTime()) {
      add(new JLabel(this.getClass().toString()));
      setBackground(Color.yellow);
    } else {
      // helper
      setComponentHelper(new DirectableComponentHelper());
    }
  }

  @Override
  public void addComponentChangedListener(ComponentChangedListener l) {
    getComponentHelper().addComponentChangedListener(l);
  }

  /**
   * Add a status item
   * 
   * @param statusId
   * @param status
   */
  public void addStatusItem(final String statusId, final StatusItem status) {
    JComponent component = status.getUIComponent();
    if (component != null) {
      // An existing id is overwritten in the map, but the old component stays on screen.
      componentMap.put(statusId, component);
      add(component);
    }
  }

  @Override
  public void fireComponentChangedEvent(EventObject e) {
    getComponentHelper().fireComponentChangedEvent(e);
  }

  /**
   * Return the status
   */
  public StatusItem getStatusItem(final String statusId) {
    Component component = componentMap.get(statusId);
    // The cast only succeeds for components that are their own StatusItem, as with StatusIconItem.
    return (StatusItem) component;
  }

  /**
   * Disable super class method
   */
  @Override
  public void remove(int index) {
    // do nothing here
  }

  /**
   * Disable super class method
   */
  @Override
  public void remove(Component comp) {
    // do nothing here
  }

  /**
   * Disable super class method
   */
  @Override
  public void removeAll() {
    // do nothing here
  }

  @Override
  public void removeComponentChangedListener(ComponentChangedListener l) {
    getComponentHelper().removeComponentChangedListener(l);
  }

  /**
   * Remove a status item
   */
  public void removeStatusItem(final StatusItem status) {
    JComponent component = status.getUIComponent();
    if (component != null) {
      // The super call is needed because the own remove does nothing; the map entry for the id
      // stays.
      super.remove(component);
    }
  }

  /**
   * Disable super class method
   */
  @Override
  public void setLayout(LayoutManager mgr) {
    // do nothing here
  }

  /**
   * @return Returns the componentHelper.
   */
  private DirectableComponentHelper getComponentHelper() {
    return componentHelper;
  }

  /**
   * @param componentHelper
   *          The componentHelper to set.
   */
  private void setComponentHelper(DirectableComponentHelper componentHelper) {
    this.componentHelper = componentHelper;
  }

  /**
   * Interface implementation
   */
  @Override
  public void cleanUp() {
    // clean up first
    if (componentHelper != null) {
      componentHelper.cleanUp();
      componentHelper = null;
    }

    // remove UI components
    Iterator<Component> it = componentMap.values().iterator();
    while (it.hasNext()) {
      Object o = it.next();
      if (o instanceof IDisposable) {
        ((IDisposable) o).cleanUp();
        o = null;
      }
    }
    componentMap.clear();

    // don't use the removeAll provided by the Panel here
    super.removeAll();
  }

  /**
   * Override super class method
   */
  @Override
  public Dimension getPreferredSize() {
    Dimension size = super.getPreferredSize();
    // Keeps the bar at least 24 pixels high even when it is empty.
    if (size.height < MINIMUM_HEIGHT) {
      size.height = MINIMUM_HEIGHT;
    }

    return size;
  }
}
