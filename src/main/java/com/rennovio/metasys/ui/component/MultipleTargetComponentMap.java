package com.rennovio.metasys.ui.component;

import com.rennovio.framework.ui.component.DisplayFrame;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.SelectionManager;

import java.util.HashMap;

/*
* Map implementation class to help route messages dispatched by command processor components to
* multiple existing target components.
 **/

public class MultipleTargetComponentMap extends HashMap {
    /**
     * Integer keys name the target slot; a constructor that omits a slot leaves that key absent,
     * so get returns null.
     */
    public static final Integer DISPLAY_FRAME = new Integer(0);
    public static final Integer NAVIGATION_FRAME = new Integer(1);
    public static final Integer SELECTION_MANAGER = new Integer(2);

/**
* Class constructor.
*
* @param displayFrame The display frame target.
* @param navigationFrame The navigation frame target.
 **/  
    public MultipleTargetComponentMap(DisplayFrame displayFrame, NavFrame navigationFrame) {
        // Null targets are stored as given; HashMap accepts null values.
        put(DISPLAY_FRAME, displayFrame);
        put(NAVIGATION_FRAME, navigationFrame);
    }

/**
* Class constructor.
*
* @param displayFrame The display frame target.
* @param navigationFrame The navigation frame target.
* @param selectionManager The selection manager target.
 **/
    public MultipleTargetComponentMap(DisplayFrame displayFrame, NavFrame navigationFrame, SelectionManager selectionManager) {
        put(DISPLAY_FRAME, displayFrame);
        put(NAVIGATION_FRAME, navigationFrame);
        put(SELECTION_MANAGER, selectionManager);
    }

/**
* Class constructor.
*
* @param displayFrame The display frame target.
* @param selectionManager The selection manager target.
 **/
    public MultipleTargetComponentMap(DisplayFrame displayFrame, SelectionManager selectionManager) {
        put(DISPLAY_FRAME, displayFrame);
        put(SELECTION_MANAGER, selectionManager);
    }
}
