/*
 * Contract for components that act as drag-and-drop targets: acceptDrag returns an int verdict for
 * a drag-over event, and drop handles the dropped data and may fail with flavor, I/O or property
 * errors.
 */
package com.rennovio.framework.ui.component;

import com.rennovio.framework.type.InvalidPropertyException;

import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.IOException;

public interface DropComponent {

  public int acceptDrag(DropTargetDragEvent evt);

  public void drop(DropTargetDropEvent evt) throws UnsupportedFlavorException, IOException, InvalidPropertyException;
}
