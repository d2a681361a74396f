/*
 * Selection event that carries only its source object.
 */
package com.rennovio.metasys.ui.component.schedule;

import java.util.EventObject;

public class ViewerSelectionEvent extends EventObject {

  public ViewerSelectionEvent(Object source) {
       super(source);
     }
}
