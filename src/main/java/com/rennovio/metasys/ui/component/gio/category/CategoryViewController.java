package com.rennovio.metasys.ui.component.gio.category;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Controller that passes view actions directly to the category model.
 * 
 * 
 */
public class CategoryViewController {

    private static final Logger logger = LogManager.getLogger(CategoryViewController.class);

    private CategoryViewModel categoryViewerModel;

    CategoryViewController(CategoryViewModel anModel) {
        categoryViewerModel = anModel;
    }

    CategoryViewModel getModel() {
        return categoryViewerModel;
    }

    void refresh() {
        getModel().refresh();
    }

    /**
     * @param aRow index of the category attribute selected in the list
     * @return CategoryAttribute the selected category attribute
     */
    CategoryAttribute getSelectedAttribute(int aRow) {
        return getModel().getCategoryAttribute(aRow);
    }
    
    /**
     * Replaces the model used by this controller.
     *
     * @param anModel
     *                     represents a Category of Attributes
     */
    
    public void setModel(CategoryViewModel anModel) {
        categoryViewerModel = anModel;
    }

    /**
     * The model is dropped only when it agrees to be deleted; after that getModel returns null and
     * calls such as refresh or prepareForShow would fail.
     */
    public boolean prepareForDelete() {
        if(getModel().prepareForDelete() == true) {
        	categoryViewerModel = null;
        	return true;
        }
        logger.warn("Unable to prepareForDelete()");
        return false;
    }
	public void prepareForHide() {		
		// Hiding tolerates a deleted model, but refresh and prepareForShow do not check for null.
		if(getModel() != null) {
			getModel().prepareForHide();
		}		
	}
	public void prepareForShow() {		
			getModel().prepareForShow();	
	}
}
