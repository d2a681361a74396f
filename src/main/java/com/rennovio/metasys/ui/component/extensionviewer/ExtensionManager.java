/*
 * Contract for a view holder that adds views, deletes them by reference and creates new ones.
 */
package com.rennovio.metasys.ui.component.extensionviewer;

import com.rennovio.framework.ui.component.View;

public interface ExtensionManager
{
    public void AddView(View newView);

  public void deleteView(String viewRef);

  public View createNewView(String viewReference, String title, int id, boolean isTransientView, String refBeingDuplicated);

}
