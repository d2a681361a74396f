/*
 * A table column that ignores any single width change of more than 30 pixels, while
 * setPreferredWidth still applies its width at once.
 */
package com.rennovio.metasys.ui.component.group;

import javax.swing.table.TableColumn;

/**
 * A TableColumn whose width can only change by at most 30 pixels at a time.
 */

public class WidthTableColumn extends TableColumn {

    private static final int MAX_CHANGE = 30;

    public WidthTableColumn(int i) {
        super(i);
    }

    @Override
    public void setWidth(int newWidth) {
        int oldWidth = getWidth();
        // From width 100, setWidth(130) or setWidth(70) is applied, while setWidth(131) or
        // setWidth(69) is ignored, leaving the width at 100.
        if (newWidth > (oldWidth + MAX_CHANGE)) {
            return;
        } else if (newWidth < (oldWidth - MAX_CHANGE)) {
            return;
        }
        super.setWidth(newWidth);
    }

    @Override
    public void setMinWidth(int newWidth) {
        super.setMinWidth(newWidth);
    }

    @Override
    public void setPreferredWidth(int newWidth) {
        super.setPreferredWidth(newWidth);
        // Calls the superclass setWidth directly, so a preferred width is applied in full even
        // when it is more than 30 pixels from the current width.
        super.setWidth(newWidth);
    }

}
