/*
 * Callback whose single method receives a ViewerSelectionEvent.
 */
package com.rennovio.metasys.ui.component.schedule;

import java.util.EventListener;

public interface ViewerSelectionListener extends EventListener {
  public void selectionChanged(ViewerSelectionEvent event);
}
