package com.rennovio.domain.type;

import com.rennovio.framework.type.RedirectedValue;

/**
 * A redirected value that also carries the numeric id of the selected enum item.
 */
public class EnumRedirectedValue extends RedirectedValue {

    /**
     * -1 means nothing is selected.
     */
    private int selectedId = -1;
    

    /**
     * Construct an object with the given input value.
     *
     * @param value String to wrap in a RedirectedValue
     */
    public EnumRedirectedValue(String value, int selectedId) {
        super(value);
        setSelectedId(selectedId);
    }


    public int getSelectedId() {
        return selectedId;
    }


    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }
}
