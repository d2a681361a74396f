package com.rennovio.metasys.ui.component;

import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.DirectableComponentHelper;
import com.rennovio.framework.ui.component.StatusIconItem;
import com.rennovio.metasys.ui.component.event.ShowErrorFrameEvent;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.EventObject;

import javax.swing.Icon;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class is a visual component that displays an error icon; clicking it while the
 * error icon is shown requests the error frame.
 */
public class ErrorStatusIconItem extends StatusIconItem implements DirectableComponent, IDisposable {

    private static final Logger logger = LogManager.getLogger(ErrorStatusIconItem.class);
    
    /** The event helper. */
    private DirectableComponentHelper dcHelper =  new DirectableComponentHelper();

    /** Boolean value that indicates whether the error icon is currently being shown. */
    private boolean errorVisible = false; 
    
    /** The "error" icon. */
    private static final Icon errorIcon = IconResources.getIcon("status.error");
    
    /** The "empty" icon. */
    private static final Icon emptyIcon = IconResources.getIcon("status.empty");

    /**
     * Instantiates a new error status icon item.
     */
    public ErrorStatusIconItem(ComponentChangedListener componentChangedListener)
    {
       // The listener is registered before jbInit, so it is in place before any click can be
       // handled.
       addComponentChangedListener(componentChangedListener);
        // A failure while wiring the mouse listener is only logged; the item still exists but
        // clicks will not fire events.
        try {
            jbInit();
        }
        catch(Exception e) { 
            logger.error(e);
        }
    }
    
    private void jbInit() throws Exception {
        this.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                this_mouseClicked(e);
            }
        });
    }

    /**
     * Clicks made while the empty icon is shown are ignored, because only errorVisible gates the
     * event.
     */
    void this_mouseClicked(MouseEvent e) {
        if(this.errorVisible == true) {
            // The event carries an empty string rather than this component as its source.
            fireComponentChangedEvent(new ShowErrorFrameEvent(""));
        } 
    }
    
    
    // ===============================================================================================
    // Implementation of required methods for the DirectableComponent interface.  
    // The DirectableComponent interface indicates that events will be fired when the 
    // icon is clicked. 
    // ===============================================================================================
    /* (non-Javadoc)
     * @see com.rennovio.framework.ui.component.DirectableComponent#addComponentChangedListener(com.rennovio.framework.ui.component.ComponentChangedListener)
     */
    public void addComponentChangedListener(ComponentChangedListener l) {
        dcHelper.addComponentChangedListener(l);
    }
 
    /* (non-Javadoc)
     * @see com.rennovio.framework.ui.component.DirectableComponent#fireComponentChangedEvent(java.util.EventObject)
     */
    public void fireComponentChangedEvent(EventObject eobj) {
        dcHelper.fireComponentChangedEvent(eobj);
    }
 
    /* (non-Javadoc)
     * @see com.rennovio.framework.ui.component.DirectableComponent#removeComponentChangedListener(com.rennovio.framework.ui.component.ComponentChangedListener)
     */
    public void removeComponentChangedListener(ComponentChangedListener l) {
        dcHelper.removeComponentChangedListener(l);
    }
     
    // ===============================================================================================
    // Main functionality
    // ===============================================================================================
    /**
     * Shows the "error" icon if true, otherwise the "empty" icon.
     * 
     * @param showIcon indicates whether the error icon is shown.
     */
    public void setShowErrorIcon(boolean showIcon) {        
        
        if (showIcon == true) {
            setIcon(errorIcon);
        } else {
            setIcon(emptyIcon);
        }
        
        // Updated after the icon so the click handler's view matches what is displayed.
        this.errorVisible = showIcon;
    }

    // ===============================================================================================
    // Implementation of the IDisposable interface methods 
    // ===============================================================================================
    /* (non-Javadoc)
     * @see com.rennovio.framework.ui.IDisposable#cleanUp()
     */
    public void cleanUp() {
        // Guarded because cleanUp may run more than once; after the first call dcHelper is null,
        // and firing or adding listeners would then throw.
        if (dcHelper != null) {
            dcHelper.cleanUp();
            dcHelper = null;
        }
        
        // Removes every mouse listener, including any added outside this class, not just the one
        // from jbInit.
        MouseListener [] lMsList = this.getMouseListeners();
        
        for (int k = 0; k < lMsList.length; k++  ) {
          this.removeMouseListener(lMsList[k]);  
        }
    }
}
