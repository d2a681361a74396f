/*
 * Callback for requesting a resize to the given x and y.
 */
package com.rennovio.metasys.ui.wizard;

import java.util.EventListener;

public interface ResizeListener extends EventListener {
    void resizeParent(int x, int y);
}
