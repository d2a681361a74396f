/*
 * Combo box whose next action event can be skipped: with fireEvent false, fireActionEvent drops
 * that one event, shows the box and turns firing back on.
 */
package com.rennovio.graph.editor;

import javax.swing.JComboBox;

public class ExComboBox extends JComboBox {

    boolean fireEvent = true;

    public ExComboBox(Object[] items) {

        super(items);

    }

    public void setFireEvent(boolean fireEvent) {

        this.fireEvent = fireEvent;
    }

    @Override
    protected void fireActionEvent() {
        if (fireEvent) {
            super.fireActionEvent();
        } else {
            this.setVisible(true);
            fireEvent = true;
        }
    }
}
