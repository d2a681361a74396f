/*
 * A detachable panel with a title bar that wraps a Viewer and tracks activation and selection. A
 * mouse press or release on the title-bar panel fires, in order, a set-activateable-container
 * notice and a set-selection notice, and on a popup trigger a popup-menu request. Each notice goes
 * both to the component-changed listeners held by the helper, wrapped in ObjectInstanceWrapper,
 * and to the matching typed listener list, with the panel itself as source. activateContainer and
 * deactivateContainer first notify the registered ActivationListeners, then switch the title bar
 * state and border colour. The component, selected data and unselect all delegate to the viewer
 * that setContent stores; until then they return null or do nothing.
 */
package com.rennovio.framework.ui.component;

import com.rennovio.framework.ui.component.event.RequestPopupMenuEvent;
import com.rennovio.framework.ui.component.event.SetActivateableContainerEvent;
import com.rennovio.framework.ui.component.event.SetSelectedItemEvent;
import com.rennovio.framework.ui.component.event.SetSelectionEvent;
import com.rennovio.framework.ui.component.eventlistener.RequestPopupMenuListener;
import com.rennovio.framework.ui.component.eventlistener.SetActivateableContainerListener;
import com.rennovio.framework.ui.component.eventlistener.SetSelectionListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventListener;
import java.util.EventObject;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.event.EventListenerList;
import javax.swing.event.MouseInputAdapter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A detachable panel with a title bar that can be activated, deactivated and
 * selected, and which shows the content of a Viewer.
 */

public class ActivateableDetachablePanel extends DetachablePanel implements Activateable, DirectableComponent, ActivationListener, Selectable {
    
    /**
     * Logs only exceptions raised while wiring the title-bar mouse listener in the constructor.
     */
    private static final Logger logger = LogManager.getLogger( ActivateableDetachablePanel.class );
    
    /**
     * Holds the component-changed listeners; addComponentChangedListener,
     * removeComponentChangedListener and fireComponentChangedEvent all delegate to it.
     */
    private DirectableComponentHelper helper = new DirectableComponentHelper();
    private Selectable lastSelected = null;
    /**
     * Created eagerly, unlike the three transient lists below, so the activation fire methods need
     * no null check.
     */
    private EventListenerList activationListenerList = new EventListenerList();
    /**
     * Transparent panel that receives the title-bar mouse events and the title labels;
     * getButtonPanel returns it, and the constructor adds it to the title menu bar.
     */
    private JPanel titleBarPanel = new JPanel();
    /**
     * Null until setContent is called; every delegating method checks for null except setContent
     * itself.
     */
    private Viewer currentViewer;
    private TitleMenuBar titleMenuBar;
    
    /**
     * Transient lists are skipped by serialization and start as null; each add method creates its
     * list on first use, and the remove and fire methods do nothing while it is still null.
     */
    private transient EventListenerList requestPopupMenuListeners;
    private transient EventListenerList setActivateableContainerListeners;
    private transient EventListenerList setSelectionListeners;
    
    public ActivateableDetachablePanel() {
        try {
            titleBarPanel.setOpaque( false );
            // Both press and release call the handler because Swing reports isPopupTrigger on
            // press on some platforms and on release on others.
            titleBarPanel.addMouseListener( new MouseInputAdapter() {
                public void mousePressed( MouseEvent me ) {
                    handlePopupMenu( me );
                }
                
                public void mouseReleased( MouseEvent me ) {
                    handlePopupMenu( me );
                }
                
                protected void handlePopupMenu( MouseEvent me ) {
                    // The component-changed form carries a wrapped payload (here the panel as
                    // Activateable), while the typed listeners get the panel itself as the event
                    // source.
                    fireComponentChangedEvent( new SetActivateableContainerEvent( ObjectInstanceWrapper.newActivateable( ActivateableDetachablePanel.this ) ) );
                    fireSetActivateableContainer( new SetActivateableContainerEvent( ActivateableDetachablePanel.this ) );
                    
                    fireComponentChangedEvent( new SetSelectionEvent( new ObjectInstanceWrapper( ActivateableDetachablePanel.this ) ) );
                    fireSetSelection( new SetSelectionEvent( ActivateableDetachablePanel.this ) );
                    
                    // The popup request is sent only for the platform's popup gesture; ordinary
                    // clicks still send the activation and selection notices above.
                    if ( me.isPopupTrigger() ) {
                        // The component-changed form wraps the MouseEvent itself, whereas the
                        // typed listeners below get only the panel.
                        fireComponentChangedEvent( new RequestPopupMenuEvent( new ObjectInstanceWrapper( me ) ) );
                        fireRequestPopupMenu( new RequestPopupMenuEvent( ActivateableDetachablePanel.this ) );
                    }
                }
            } );
        } catch ( Exception e ) {
            // The error is logged and construction continues, so the title menu bar and border are
            // still set up.
            logger.error( e.getMessage(), e );
        }
        
		// The menu bar holds the detach button first and then the title-bar panel; activate and
		// deactivate toggle its active state.
		titleMenuBar = new TitleMenuBar();
		titleMenuBar.add( getDetachButton() );
		titleMenuBar.add( getButtonPanel() );
        setJMenuBar( titleMenuBar );
        
        // Initial white border until the panel is activated or deactivated.
        this.setBorder( BorderFactory.createLineBorder( Color.WHITE, 2 ) );
    }
    
    /** 
     * Inline with the Visitation Pattern
     */
    public void accept( Visitable visitable ) {
        // Double dispatch: the visitor's visit overload is chosen for this panel's type.
        visitable.visit( this );
    }
    
    /**
     * Changes only the look (title bar and active border colour from UIManager); activateContainer
     * is the method that also notifies listeners.
     */
    public void activate() {
		titleMenuBar.setActive( true );
		// Border in the look and feel's active border color.
		this.setBorder( BorderFactory.createLineBorder( UIManager.getColor( "JCI.activeBorderBackground" ), 2 ) );
    }
    
    /**
     * Activation listeners are notified before this panel's own look changes.
     */
    public void activateContainer() {
        fireActivation();
        activate();
    }
    
    /**
     * Listeners that are not ActivationListeners are silently ignored, and
     * removeActivationListener applies the same rule.
     */
    public void addActivationListener( EventListener aListener ) {
        if ( aListener instanceof ActivationListener ) {
            activationListenerList.add( ActivationListener.class, ( ActivationListener ) aListener );
        }
    }
    
    /**
     * @param componentChangedListener The componentChangedListener to add.
     */
    public void addComponentChangedListener( ComponentChangedListener componentChangedListener ) {
        getComponentHelper().addComponentChangedListener( componentChangedListener );
    }
    
    /**
     * Synchronized so two threads cannot each create a separate list and lose a listener.
     */
    public synchronized void addRequestPopupMenuListener( RequestPopupMenuListener requestPopupMenuListener ) {
        if ( requestPopupMenuListeners == null ) {
            requestPopupMenuListeners = new EventListenerList();
        }
        
        requestPopupMenuListeners.add( RequestPopupMenuListener.class, requestPopupMenuListener );
    }
    
    public synchronized void addSetActivateableContainerListener( SetActivateableContainerListener setActivateableContainerListener ) {
        if ( setActivateableContainerListeners == null ) {
            setActivateableContainerListeners = new EventListenerList();
        }
        
        setActivateableContainerListeners.add( SetActivateableContainerListener.class, setActivateableContainerListener );
    }
    
    public synchronized void addSetSelectionListener( SetSelectionListener setSelectionListener ) {
        if ( setSelectionListeners == null ) {
            setSelectionListeners = new EventListenerList();
        }
        
        setSelectionListeners.add( SetSelectionListener.class, setSelectionListener );
    }
    
    /**
     * Mirror of activate: inactive title bar and the inactive border colour from UIManager.
     */
    public void deactivate() {
        titleMenuBar.setActive( false );
        this.setBorder( BorderFactory.createLineBorder( UIManager.getColor( "JCI.inactiveBorderBackground" ), 2 ) );
    }
    
    /**
     * Only forwards parentDeactivated to the current viewer, if there is one; this panel's look is
     * not changed.
     */
    public void deactivateContainer( Activateable activateable ) {
        if ( getCurrentViewer() != null ) {
            getCurrentViewer().parentDeactivated();
        }
    }
    
    /**
     * Deactivation listeners are notified before this panel's own look changes.
     */
    public void deactivateContainer() {
        fireDeactivation();
        deactivate();
    }
    
    private void fireActivation() {
        // getListeners returns a typed array containing only the ActivationListener entries, so no
        // class check is needed.
        ActivationListener[] listeners = activationListenerList.getListeners( ActivationListener.class );
        for ( int i = 0; i < listeners.length; i++ ) {
            listeners[i].activate();
        }
    }
    
    public void fireComponentChangedEvent( EventObject event ) {
        getComponentHelper().fireComponentChangedEvent( event );
    }
    
    private void fireDeactivation() {
        ActivationListener[] listeners = activationListenerList.getListeners( ActivationListener.class );
        for ( int i = 0; i < listeners.length; i++ ) {
            listeners[i].deactivate();
        }
    }
    
    /**
     * Called from the title-bar handler after the component-changed notices.
     */
    protected void fireRequestPopupMenu( RequestPopupMenuEvent requestPopupMenuEvent ) {
        if ( requestPopupMenuListeners != null ) {
            // Guaranteed to return a non-null array
            Object[] listeners = requestPopupMenuListeners.getListenerList();
            
            // Process the listeners last to first, notifying
            // those that are interested in this event
            for ( int i = listeners.length - 2; i >= 0; i -= 2 ) {
                // EventListenerList stores (class, listener) pairs in one flat array; starting at
                // length - 2 and stepping by 2 visits each pair, last added first. With two
                // listeners the length is 4, so i is 2 and then 0.
                if ( listeners[i] == RequestPopupMenuListener.class ) {
                    ( ( RequestPopupMenuListener ) listeners[i + 1] ).requestPopupMenu( requestPopupMenuEvent );
                }
            }
        }
    }
    
    /**
     * Same pair walk as fireRequestPopupMenu, for set-activateable-container listeners.
     */
    protected void fireSetActivateableContainer( SetActivateableContainerEvent setActivateableContainerEvent ) {
        if ( setActivateableContainerListeners != null ) {
            // Guaranteed to return a non-null array
            Object[] listeners = setActivateableContainerListeners.getListenerList();
            
            // Process the listeners last to first, notifying
            // those that are interested in this event
            for ( int i = listeners.length - 2; i >= 0; i -= 2 ) {
                if ( listeners[i] == SetActivateableContainerListener.class ) {
                    ( ( SetActivateableContainerListener ) listeners[i + 1] ).setActivateableContainer( setActivateableContainerEvent );
                }
            }
        }
    }
    
    /**
     * Same pair walk as fireRequestPopupMenu, for set-selection listeners.
     */
    protected void fireSetSelection( SetSelectionEvent setSelectionEvent ) {
        if ( setSelectionListeners != null ) {
            // Guaranteed to return a non-null array
            Object[] listeners = setSelectionListeners.getListenerList();
            
            // Process the listeners last to first, notifying
            // those that are interested in this event
            for ( int i = listeners.length - 2; i >= 0; i -= 2 ) {
                if ( listeners[i] == SetSelectionListener.class ) {
                    ( ( SetSelectionListener ) listeners[i + 1] ).setSelection( setSelectionEvent );
                }
            }
        }
    }
    
    /**
     * Returns the viewer's component, not this panel, and null when there is no viewer.
     */
    public Component getComponent() {
        return getCurrentViewer() == null ? null : getCurrentViewer().getComponent();
    }
    
    /**
     * @return Returns the componentHelper.
     */
    private DirectableComponentHelper getComponentHelper() {
        return helper;
    }
    
    public Viewer getCurrentViewer() {
        return currentViewer;
    }
    
    /**
     * Builds a new event on each call, with this panel wrapped as a Selectable.
     */
    public EventObject getEvent() {
        return new SetSelectedItemEvent( ObjectInstanceWrapper.newSelectable( this ) );
    }
    
    public Selectable getLastSelected() {
        return lastSelected;
    }
    
    /**
     * Delegates the lookup to the viewer; returns null when there is no viewer.
     */
    public Object getSelectedData( String dataClassName ) {
        return ( getCurrentViewer() != null ? getCurrentViewer().getSelectedData( dataClassName ) : null );
    }
    
    public void removeActivationListener( EventListener aListener ) {
        if ( aListener instanceof ActivationListener ) {
            activationListenerList.remove( ActivationListener.class, ( ActivationListener ) aListener );
        }
    }
    
    /**
     * @param componentChangedListener The componentChangedListener to remove.
     */
    public void removeComponentChangedListener( ComponentChangedListener componentChangedListener ) {
        getComponentHelper().removeComponentChangedListener( componentChangedListener );
    }
    
    public synchronized void removeRequestPopupMenuListener( RequestPopupMenuListener requestPopupMenuListener ) {
        if ( requestPopupMenuListeners != null ) {
            requestPopupMenuListeners.remove( RequestPopupMenuListener.class, requestPopupMenuListener );
        }
    }
    
    public synchronized void removeSetActivateableContainerListener( SetActivateableContainerListener setActivateableContainerListener ) {
        if ( setActivateableContainerListeners != null ) {
            setActivateableContainerListeners.remove( SetActivateableContainerListener.class, setActivateableContainerListener );
        }
    }
    
    public synchronized void removeSetSelectionListener( SetSelectionListener setSelectionListener ) {
        if ( setSelectionListeners != null ) {
            setSelectionListeners.remove( SetSelectionListener.class, setSelectionListener );
        }
    }
    
    /**
     * The viewer must be non-null: its container becomes the panel's detachable content, and the
     * viewer is kept for later delegation.
     */
    public void setContent( Viewer viewer ) {
        this.currentViewer = viewer;
        super.setContent( viewer.getContainer() );
    }
    
    public void setLastSelected( Selectable lastSelectionInstance ) {
        this.lastSelected = lastSelectionInstance;
    }
    
    /**
     * Each call adds another label, so calling it twice shows two titles rather than replacing the
     * first.
     */
    public void setTitle( String title ) {
        titleBarPanel.add( new JLabel( title ) );
    }
    
    protected JComponent getButtonPanel() {
        return titleBarPanel;
    }
    
    /**
     * Does nothing when no viewer has been set.
     */
    public void unselect() {
        if ( getCurrentViewer() != null )
            getCurrentViewer().unselect();
    }
}
