/*
 * Wraps a view object as an import-tree node with mapping flags and a switchable text form.
 * toString uses toStringMode to pick its text: the class id or the object id passed through
 * WizardUtil.getEnumString, or by default a matching property's string, with a null id giving "".
 * compareTo sorts on that text, so nodes order consistently only when all share one mode.
 */
package com.rennovio.domain.getImportData;

import com.rennovio.domain.getview.Property;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.util.Collection;

public class Object extends com.rennovio.domain.getview.Object implements AbstractImportNode, Comparable {

    private boolean isTaggedForMapping;
    /**
     * Boxed, so it stays null until setMapped runs, giving an unset state besides true and false.
     */
    private Boolean isMapped;
    /**
     * Zero by default, which takes the property-search branch of toString.
     */
    private int toStringMode;

    @Override
    public java.lang.Object clone() {
        return super.clone();
    }

    @Override
    public boolean getIsCategory() {
        return false;
    }

    @Override
    public Boolean getMapped() {
        return isMapped;
    }

    @Override
    public void setMapped(Boolean isMapped) {
        this.isMapped = isMapped;
    }

    @Override
    public Boolean getIsTaggedForMapping() {
        return isTaggedForMapping;
    }

    @Override
    public void setIsTaggedForMapping(boolean value) {
        this.isTaggedForMapping = value;
    }

    public String toString() {

        Collection typeAhead = getProperty();
        switch (toStringMode) {
            case 1:
                if (getClassId() == null) {
                    return "";
                } else {
                    return WizardUtil.getEnumString(DictionaryUtil.OBJECT_NAMES, getClassId());
                }
            case 2:
                if (getObjectid() == null) {
                    return "";
                } else {
                    return WizardUtil.getEnumString(DictionaryUtil.OBJECT_NAMES, getObjectid());
                }
            // No matching property, or an empty collection, falls out of the switch to the empty
            // string.
            default:

                // property 32590 holds the display name
                for (int y = 0; y < typeAhead.size(); y++) {
                    if (((Property) (typeAhead.toArray())[y]).getId() == 32590) {
                        return ((Property) (typeAhead.toArray())[y]).getData().getString().getString();
                    }
                }


        }
        return "";
    }

    public void setToStringMode(int value) {
        this.toStringMode = value;
    }

    /**
     * Case-sensitive String ordering: "Boiler" sorts before "boiler" since 'B' is 66 and 'b' is
     * 98.
     */
    @Override
    public int compareTo(java.lang.Object o) {
        return this.toString().compareTo(o.toString());
    }
}
