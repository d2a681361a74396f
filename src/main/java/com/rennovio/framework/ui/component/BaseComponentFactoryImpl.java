/*
 * Builds the display components and passes each DirectableComponent through setupListener, which
 * registers the one shared ComponentChangedListener, so their change events reach a single
 * listener. The listener has to be set with setComponentChangedListener before components are
 * created, because each component gets whatever value the field holds at creation time, which is
 * null at first. Menu items get an event object built by reflection from a given class.
 * createClientPropertyManager returns a shared instance and wires it only the first time. The
 * buttons, the slider and the display-frame manager are built without a listener.
 */
package com.rennovio.framework.ui.component;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.menu.ComponentMouseListener;
import com.rennovio.framework.ui.component.osservices.OSServicesFactory;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.ui.component.valueupdates.ValueUpdateFactory;
import com.rennovio.framework.ui.component.valueupdates.ValueUpdateManagerImpl;
import com.rennovio.lct.JCNode;

import java.awt.Frame;
import java.util.EventObject;

import javax.swing.BoundedRangeModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JSlider;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The BaseComponentFactoryImpl provides the IoC factory to obtain directable components
 * used in the display system.
 *
 */

public class BaseComponentFactoryImpl implements BaseComponentFactory {

  
	/**
	 * Logs reflection and image-loading failures during menu item creation.
	 */
	private static Logger logger = LogManager.getLogger(BaseComponentFactoryImpl.class.getName());
	
	/**
	 * The single listener given to every component built here.
	 */
	private ComponentChangedListener componentChangedListener = null;

	/**
	 * Protected, so by Java's rules only subclasses or classes in this package can create the
	 * factory.
	 */
	protected BaseComponentFactoryImpl() {
		super();
	}
	
	private final ComponentChangedListener getComponentChangedListener() {
		return componentChangedListener;
	}

	/**
	 * This setup sets up the componentChangedListener for
	 * the incoming DirectableComponent.
	 * 
	 * @param componentObject
	 * @return DirectableComponent
	 */
	protected final DirectableComponent setupListener(DirectableComponent componentObject) {
		
		// A null component is passed back unchanged, without error.
		if (componentObject != null) {
			componentObject.addComponentChangedListener(getComponentChangedListener());
		}
		
		return(componentObject);
	}
	
	/**
	 * This method creates the ActivateableDetachablePanel
	 * 
	 * @return DirectableComponent
	 */
	public DirectableComponent createActivateableDetachablePanel() {
		ActivateableDetachablePanel temp = new ActivateableDetachablePanel();		
		setupListener(temp);
		return temp;
	}

	public JButton createJciButton (Icon icon) {
		JButton jcibutton = createJciButton();
		jcibutton.setIcon(icon);
		return jcibutton;
	}
	
	public JButton createJciButton (String labelText) {
		JButton jciButton = createJciButton();
		// The text is looked up as a key through LangStringResources, not used literally.
		jciButton.setText(LangStringResources.getString(labelText));
		return jciButton;
	}
	
	public JButton createJciButton () {
		return new JButton();
	}
	
	public JSlider createJciSlider (BoundedRangeModel tempModel) {
		return new JSlider(tempModel);
	}


	public DirectableComponent createStatusPanel() {
		return setupListener(new StatusPanel());
	}

	public DirectableComponent createLogoutButton() {
		return setupListener(new LogoutButton());
	}

	public DirectableComponent createExitButton() {
		return(setupListener(new ExitButton()));
	}

	public DirectableComponent createDisplayFrame() {
		return setupListener(new DisplayFrame());
	}

	public DirectableComponent createLogoPane() {
		return (setupListener(new LogoPane()));
	}
    
    public DirectableComponent createHeaderFrame()  {
    	HeaderFrame temp;

    	// Picks the data-refresh variant when the global flag is set; both variants are typed as
    	// HeaderFrame.
    	if (FrameworkProperties.useDataRefresh) {
    		temp = new HeaderFrameDR();
    	} else {
    		temp = new HeaderFrame();    	
    	}

    	return setupListener(temp);    	
    }
    
	public DirectableComponent createComponentMouseListener() {
		return (setupListener(new ComponentMouseListener()));
	}

	public DirectableComponent createNavFrame() {
		DirectableComponent component = new NavFrame();
		setupListener(component);
		return component;

	}
	
	public DirectableComponent createSelectionManager() {
		DirectableComponent component = new SelectionManager();
		setupListener(component);
		return component;
	}

	public DirectableComponent createNavTreeView(ViewDefinition navTreeDefinition) {
		DirectableComponent component = new NavTreeView(navTreeDefinition);
		setupListener(component);
		return component;
	}
	
	public DirectableComponent createDirectableMenuItem(String name) {
		// The name is a resource key that is translated before it becomes the item's label.
		return(setupListener(new DirectableMenuItem(LangStringResources.getString(name))));
	}
	
	public DirectableComponent createDirectableMenuItem(String name, Class eventClass, String imagePath) {
		DirectableMenuItem directableMenuItem = null;
		try {
			// Reuses the two-argument overload; if that returned null, or the image cannot be
			// loaded, the exception is logged and the item comes back possibly null or without an
			// icon.
			directableMenuItem = (DirectableMenuItem)createDirectableMenuItem(name, eventClass);
			if (null != imagePath) {
				// Class.getResource resolves a path without a leading slash relative to the
				// DirectableMenuItem package.
				directableMenuItem.setIcon(new ImageIcon(directableMenuItem.getClass().getResource(imagePath)));
			}
		} catch (Exception e) {
			logger.error(e);
		}
		return directableMenuItem;
	}

	public DirectableComponent createDirectableMenuItem(String name, Class eventClass) {
		DirectableMenuItem directableMenuItem = null;
		try {
			directableMenuItem = new DirectableMenuItem(LangStringResources.getString(name));
			// The event class needs a public constructor taking one Object, to which the item is
			// passed as the source. If reflection or the cast to EventObject fails, the item is
			// still returned, but without an event object and without the listener.
			Object obj = eventClass.getConstructor(new Class[]{Object.class}).newInstance(new Object[] {directableMenuItem});
			directableMenuItem.setEventObject((EventObject)obj);
			setupListener(directableMenuItem);
		} catch (Exception e) {
			logger.error(e);
		}
		return directableMenuItem;
	}

	public DirectableComponent createDirectableCheckBoxMenuItem(String name, Class eventClass) {
		DirectableCheckBoxMenuItem directableMenuItem = null;
		try {
			directableMenuItem = new DirectableCheckBoxMenuItem(LangStringResources.getString(name));
			// Same reflection rule and failure behaviour as createDirectableMenuItem.
			Object obj = eventClass.getConstructor(new Class[]{Object.class}).newInstance(new Object[] {directableMenuItem});
			directableMenuItem.setEventObject((EventObject)obj);
			setupListener(directableMenuItem);
		} catch (Exception e) {
			logger.error(e);
		}
		return directableMenuItem;
	}

	
	public DirectableComponent createDisplayPanel() {
		return (setupListener(new DisplayPanel()));
	}
	
	public DirectableComponent createTabbedItemViewer(NavNode navNode, boolean isMaintenance, boolean isPrint, boolean isDiff) {
		// The viewer is named from the node's graphic alias, and the listener is attached before
		// the view list is filled from the node and flags.
		DirectableComponent component = new TabbedItemViewer(navNode.getGraphicAlias());
	    setupListener(component);
		((TabbedItemViewer)component).setViewList(navNode, isMaintenance, isPrint, isDiff);
		return component;
	}
	
	public DirectableComponent createGenericObjectView(ViewDefinition genericObjectViewDefinition) {
		// Built from the definition's fields; permissions are checked only after the listener is
		// attached.
		GenericObjectView genericObjectView = new GenericObjectView(genericObjectViewDefinition.getReference(), genericObjectViewDefinition.getId(), genericObjectViewDefinition.getEditMode(), genericObjectViewDefinition.getCategoryId());
		genericObjectView.setClassId(genericObjectViewDefinition.getClassId());
		DirectableComponent component = setupListener(genericObjectView);
		// do the checking here of the permissions.
		genericObjectView.checkUserPermissions();
		return(component);
	}
	public DirectableComponent createCheckboxGOV(ViewDefinition genericObjectViewDefinition) {
		// Same construction order as createGenericObjectView: class id, then listener, then
		// permission check.
		CheckboxGOV cgov = new CheckboxGOV(genericObjectViewDefinition.getReference(), genericObjectViewDefinition.getId(), genericObjectViewDefinition.getEditMode(), genericObjectViewDefinition.getCategoryId());
		cgov.setClassId(genericObjectViewDefinition.getClassId());
		DirectableComponent component = setupListener(cgov);
		// do the checking here of the permissions.
		cgov.checkUserPermissions();
		return(component);
	}


	public DirectableComponent createDictionaryComponent() {
		return setupListener(new DictionaryComponent());
	}
	
	public DirectableComponent createClientPropertyManager() {

		//This is a singleton object, it requires special treatment inside the setupListener method;
		//thus explicitly code here.
		DirectableComponent componentObject = null;
		
		// With data refresh enabled, the shared value-update manager is returned and setupListener
		// is never called on it.
		if (FrameworkProperties.useDataRefresh) {
			componentObject = (DirectableComponent)ValueUpdateFactory.getValueUpdateManager();
			// Only a ValueUpdateManagerImpl is flagged, and its first-time setup runs once,
			// guarded by its initialized flag.
			if (componentObject instanceof ValueUpdateManagerImpl) {
				ValueUpdateManagerImpl valueUpdatemgr = ((ValueUpdateManagerImpl) componentObject);
				if (!valueUpdatemgr.getIsInitialized()) {
					valueUpdatemgr.setIsInitialized(true);
					OSServicesFactory.setLoggedInDevice(1);
				}
			}
		} else {		
			ClientPropertyManager theInstance = ClientPropertyManager.getInstance();
	
			// Locking on the shared instance makes the initialized check and setup run once even
			// under concurrent calls. Only the first call attaches the listener, so a listener set
			// later is never added to this instance.
			synchronized (theInstance) {
				if (!theInstance.getIsInitialized()) {
					setupListener(theInstance);
					theInstance.setIsInitialized(true);
				}
			}
			componentObject = theInstance;
		}
	
		return componentObject;
	}

	public DirectableComponent createObjectRefSelectionPane() {
	  return (setupListener(new ObjectRefSelectionPane()));
	}
	
	public DirectableComponent createObjectRefSelectionPane(String title, JCNode sNode) {
	  return (setupListener(new ObjectRefSelectionPane(title, sNode)));
	}

	public DirectableComponent createObjectRefSelectionPane(String title) {
	  return (setupListener(new ObjectRefSelectionPane(title)));
	}
	
	public DirectableComponent createObjectRefSelectionPane(Frame aParent) {
	  return (setupListener(new ObjectRefSelectionPane(aParent)));
	}
	
	// Ux based printing initiator
	public DirectableComponent createPrintInitiator() {
		// Same pattern as the other creators: the new print initiator is returned with the shared
		// listener attached.
		return (setupListener(new PrintInitiator()));
	}


	/**
	 * @param componentChangedListener The componentChangedListener to set.
	 */
	public void setComponentChangedListener(ComponentChangedListener componentChangedListener) {
		// Affects only components created after this call; ones already built keep the listener
		// they were given.
		this.componentChangedListener = componentChangedListener;
	}

	public DisplayFrameManager createDisplayFrameManager(DisplayFrame displayFrame) {
		// Creates a new manager on each call, with no listener attached.
		return new DisplayFrameManager(displayFrame);
	}

}
