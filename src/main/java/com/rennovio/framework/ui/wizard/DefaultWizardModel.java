/*
 * Holds a wizard's controller and its step items, and can register the controller as a
 * step-transition listener on each item. Items are kept in a Vector in the order added, and
 * getMultiStepItems copies them out as an array.
 */
package com.rennovio.framework.ui.wizard;

import java.util.List;
import java.util.Vector;

/**
 * <p>Description: This is the default model class.
 * </p>
 */

public class DefaultWizardModel implements WizardModel {
    private MultiStepController multiStepController = null;
    private List multiStepItemList = null;

    public DefaultWizardModel() {
        multiStepItemList = new Vector(4);

    }

    public void setMultiStepController(MultiStepController msc) {
        multiStepController = msc;
    }

    /**
     * MultiStepController getMultiStepController()
     *
     * @returns the MultiStepController
     */
    public MultiStepController getMultiStepController() {
        return (multiStepController);
    }

    /**
     * MultiStepItem[] getMultiStepItems()
     *
     * @returns am array of MultiStepItem objects
     */
    public MultiStepItem[] getMultiStepItems() {
        MultiStepItem[] tmp = null;
        tmp = new MultiStepItem[multiStepItemList.size()];
        // toArray fills the exactly sized array and returns it in insertion order; with no items
        // it returns a zero-length array, not null.
        tmp = (MultiStepItem[]) multiStepItemList.toArray(tmp);
        return (tmp);
    }

    public void addMultiStepItem(MultiStepItem msi) {
        multiStepItemList.add(msi);
    }

    public void addStepTransitionChangeListeners(MultiStepController msc,
                                                 MultiStepItem[] listeners) {
        java.util.EventListener el = null;
        for (int i = 0; i < listeners.length; i++) {
            // Each item then delivers its jump and jump-limit notifications to msc.
            listeners[i].addStepTransitionChangeListener(msc);
        }
    }




}
