package com.rennovio.framework.ui.component;

import com.rennovio.framework.ui.component.gov.GOVModel;

import java.util.EventListener;

/**
 * A listener interface for model replaced events.  Use it to register
 * interest in model replacement events.
 * 
 */
public interface ModelReplacedListener
    extends EventListener
{
    /**
     * <p>This method is called by an object that has had its model replaced.
     * It notifies all interested parties of the old and new models.</p>
     * 
     * @param oldModel the old model.
     * @param newModel the new model.
     */
    void modelReplaced (GOVModel oldModel, GOVModel newModel);
}
