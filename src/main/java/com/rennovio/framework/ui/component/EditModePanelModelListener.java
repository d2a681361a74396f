/*
 * Callback that EditModePanel uses to rebuild its buttons when an EditModePanelModel changes.
 */
package com.rennovio.framework.ui.component;

import java.util.EventListener;

public interface EditModePanelModelListener extends EventListener {
    
    public void modelChanged(EditModePanelModel model);

}
