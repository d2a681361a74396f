/*
 * Status-bar label that shows either text or an icon and acts as its own status item UI component.
 */
package com.rennovio.framework.ui.component;

import java.awt.Color;
import java.beans.Beans;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class StatusIconItem extends JLabel implements StatusItem {

  public StatusIconItem() {
    super();

    // In a visual designer, a label with the class name and a yellow background mark the
    // component.
    if (Beans.isDesignTime()) {
      add(new JLabel(this.getClass().toString()));
      setBackground(Color.yellow);
    }
  }

  public StatusIconItem(Icon image) {
    super(image);
  }

  public StatusIconItem(Icon image, int horizontalAlignment) {
    super(image, horizontalAlignment);
  }

  /**
   * Return the UI component
   */
  @Override
  public JComponent getUIComponent() {
    return this;
  }

  /**
   * Return status value
   */
  @Override
  public Object getValue() {
    // Only the text is reported, so a value set as an Icon is not returned here.
    return getText();
  }

  /**
   * Set status value. Can be a String or Icon
   */
  @Override
  public void setValue(Object status) {
    // Null is rejected with a RuntimeException; a value that is neither String nor Icon changes
    // nothing except invalidating the layout.
    if (status == null) {
      throw new RuntimeException("This is incorrectly setup!");
    }

    if (status instanceof String) {
      this.setText((String)status);
    } else if (status instanceof Icon){
      this.setIcon((Icon)status);
    }
    this.invalidate();
  }
}
