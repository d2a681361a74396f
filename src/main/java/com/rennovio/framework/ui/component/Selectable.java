package com.rennovio.framework.ui.component;

import java.awt.Component;
import java.util.EventObject;

/**
 * This is something that can be selected. It supplies the event fired on selection and data about
 * what is selected.
 */
public interface Selectable {
    /**
     * These key names are accepted by getSelectedData.
     */
    public static final String SELECTED_OBJ_REF  = "SELECTED_OBJ_REF";
    public static final String SELECTED_NODE = "SELECTED_NODE";

    public void unselect();
    public EventObject getEvent();
    /**
     * Returns data about the currently selected object based on the passed in keyName.
     * This approach is used to allow for different types of data to be associated with
     * the selection.
     * @param keyName java.lang.String A keyName representing what type of data is being requested.
     *                Objects implementing this interface should define and publish any public
     *                key names they support.
     * @return java.lang.Object The requested data, if the keyName exists. Otherwise return null.
     */
    public Object getSelectedData(String keyName);
    public Component getComponent();
 
    public void accept(Visitable visitor);
}
