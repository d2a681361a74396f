// Stand-in for the outside grid library: the style of a cell (here its icon).
package com.jidesoft.grid;

import javax.swing.Icon;

public class CellStyle {
    private Icon icon;

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }
}
