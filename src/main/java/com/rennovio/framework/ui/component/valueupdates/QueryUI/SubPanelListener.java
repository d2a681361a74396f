/*
 * Callbacks a SubPanel makes, each passing the descriptor int of the panel that raised it.
 */
package com.rennovio.framework.ui.component.valueupdates.QueryUI;

public interface SubPanelListener {
  public void addPressed(int descriptor);
  public void removePressed(int descriptor);
  public void suspendPressed(int descriptor);
  public void resumePressed(int descriptor);
  public void selectionChanged(int descriptor);
}
