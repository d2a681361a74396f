/*
 * Shows one of two icons and tooltips in a status area, depending on whether new messages exist,
 * and remembers the last state so that repeating it changes nothing. The constructor registers the
 * director as a component-changed listener through a DirectableComponentHelper, which also carries
 * the add, remove and fire calls. cleanUp releases the helper, the mouse listeners and the
 * director, so it must be the last call on the item: afterwards getDcHelper returns null.
 */
package com.rennovio.metasys.ui.component.messenger;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.DirectableComponentHelper;
import com.rennovio.framework.ui.component.StatusIconItem;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.EventObject;

import javax.swing.Icon;

/**
 * Status icon that shows whether there are new messages.
 */
public class MessengerStatusIconItem extends StatusIconItem implements DirectableComponent, IDisposable {  

    private DirectableComponentHelper dcHelper = new DirectableComponentHelper();

    private static final Icon noMsgIcon = IconResources.getIcon("alarm.none.icon");
    private static final Icon newMsgIcon = IconResources.getIconFromFile("/single_annotation.gif");
    
    private static String newMsgTooltip = "You have new Messages.";
    /**
     * Static but loaded from the language resources in each constructor, so every new item reloads
     * the value shared by all items.
     */
    private static String noMsgTooltip;
    
    // Application Director
    private MetasysComponentDirector director;
    
    /**
     * Starts false, so a first call to showAlarmIcon(false) or showNoAlarmIcon returns before
     * setting any icon; the first call with true sets the new-message icon.
     */
    private boolean prevNewMsgs = false;
    
    public MessengerStatusIconItem(MetasysComponentDirector theDirector) {
        super();
        
        // Must run before any call to showAlarmIcon(false) can pass the state check, or the
        // no-message tooltip would be null.
        noMsgTooltip = LangStringResources.getString("alarm.none.tooltip");
        
        this.addComponentChangedListener(theDirector);
        this.director = theDirector;        
        setupListeners();
    }
    
    private void setupListeners() {
        addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
            }
        });
    }
    
    public void addComponentChangedListener(ComponentChangedListener listener) {
        getDcHelper().addComponentChangedListener(listener);
    }
    
    public void fireComponentChangedEvent(java.util.EventObject e) {        
        getDcHelper().fireComponentChangedEvent(e);
    }
    
    public void removeComponentChangedListener(ComponentChangedListener listener) {
        getDcHelper().removeComponentChangedListener(listener);
    }    
    
    /**
     * Returns early when asked for the state it already shows, so repeated calls with the same
     * flag leave the icon and tooltip untouched; for example, true, true, false switches the icon
     * twice.
     */
    public void showAlarmIcon(boolean newMsgsBoolean) {
        Icon icon = null;
        String theToolTip = null;

        boolean noMsgOrUserWantsNotification = !(getDirector().isAlarmPopupEnabled()); 
        
            if(newMsgsBoolean == prevNewMsgs) {
                // The icon already shows this state
                return;
            }
        
        if(newMsgsBoolean) {
            icon = newMsgIcon;
            theToolTip = newMsgTooltip;
        }
        else {
            icon = noMsgIcon;
            theToolTip = noMsgTooltip;
        }
        
        this.setIcon(icon);
        
        this.setToolTipText(theToolTip);

        // Recorded only after the icon and tooltip are set, so the next call compares against what
        // is actually displayed.
        prevNewMsgs = newMsgsBoolean;
    }
    
    public void showNoAlarmIcon() {
        showAlarmIcon(false);
    }
    
    public MetasysComponentDirector getDirector() {
        return director;
    }

    /**
     * @return Returns the dcHelper.
     */
    public DirectableComponentHelper getDcHelper() {
        return dcHelper;
    }
    
    public void cleanUp() {
    
        // The null check lets cleanUp be called more than once without failing.
        if(dcHelper != null) {
            dcHelper.cleanUp();
            dcHelper = null;
        }
        
        // Removes every registered mouse listener, including the one added in setupListeners.
        MouseListener[] mouseListener = getMouseListeners();
        for (int i = 0; i < mouseListener.length; i++) {
            removeMouseListener(mouseListener[i]);
        }
                               
        director = null;
    }    
    
  
}
