/*
 * Acts as one shared BaseComponentFactory that forwards almost every call to a replaceable
 * delegate held in a static field. Class initialization builds the single instance, whose
 * constructor installs a BaseComponentFactoryImpl as the default delegate. setFactory can later
 * swap that delegate for every caller at once. Each forwarding method reads the field when it is
 * called, so a swap affects the next call and not components already built. The icon and browse
 * button helpers add one step: they take a button from the delegate and set its margin from the
 * UIManager key "IconButtonMargin".
 */
package com.rennovio.framework.ui.component;

import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.lct.JCNode;

import java.awt.Frame;

import javax.swing.BoundedRangeModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JSlider;
import javax.swing.UIManager;

public class BaseComponentFactorySingleton implements BaseComponentFactory {
	/**
	 * Static and shared by every caller of instance(); if it is ever set to null, each forwarding
	 * method throws NullPointerException when it dereferences the result of getFactory().
	 */
	private static BaseComponentFactory factory = null;
	/**
	 * Static initializers run in textual order, so the null above is assigned before this
	 * constructor runs and installs the default. If these two lines were swapped, the null would
	 * overwrite the default.
	 */
	private static BaseComponentFactorySingleton instance=new BaseComponentFactorySingleton();
	
	/**
	 * Private, so the static field above is the only instance; all it does is install the default
	 * delegate.
	 */
	private BaseComponentFactorySingleton() {
		setFactory(new BaseComponentFactoryImpl());
	}
	
	public static BaseComponentFactorySingleton instance() { return instance; }
	
	/**
	 * Invoking this static method first triggers class initialization, so the default from the
	 * constructor is already in place and is replaced here rather than replacing this value later.
	 */
	public static void setFactory(BaseComponentFactory factory) {
		BaseComponentFactorySingleton.factory = factory;
	}
	
	/**
	 * @return the factory
	 */
	private BaseComponentFactory getFactory() {
		// Not cached in the instance; every forwarding call rereads the static field, which is
		// what makes setFactory take effect immediately.
		return factory;
	}


//----------------------METHODS-----------------------------

/* (non-Javadoc)
 * @see com.rennovio.framework.ui.component.BaseComponentFactory#createActivateableDetachablePanel()
 */
public DirectableComponent createActivateableDetachablePanel() {
	return getFactory().createActivateableDetachablePanel();
}
/* (non-Javadoc)
 * @see com.rennovio.framework.ui.component.BaseComponentFactory#createStatusPanel()
 */
public DirectableComponent createStatusPanel() {
	return getFactory().createStatusPanel();
}
/* (non-Javadoc)
 * @see com.rennovio.framework.ui.component.BaseComponentFactory#createExitButton()
 */
public DirectableComponent createExitButton() {
	return getFactory().createExitButton();
}

/**
 * Forwards like the others; the result comes from whichever delegate is installed at the moment of
 * the call.
 */
public DirectableComponent createLogoutButton() {
	return getFactory().createLogoutButton();
}



/* (non-Javadoc)
 * @see com.rennovio.framework.ui.component.BaseComponentFactory#createDisplayPanel()
 */
public DirectableComponent createDisplayPanel() {
	return getFactory().createDisplayPanel();
}
/* (non-Javadoc)
 * @see com.rennovio.framework.ui.component.BaseComponentFactory#createDisplayFrame()
 */
public DirectableComponent createDisplayFrame() {
	return getFactory().createDisplayFrame();
}
/* (non-Javadoc)
 * @see com.rennovio.framework.ui.component.BaseComponentFactory#createLogoPane()
 */
public DirectableComponent createLogoPane() {
	return getFactory().createLogoPane();
}
/* (non-Javadoc)
 * @see com.rennovio.framework.ui.component.BaseComponentFactory#createDirectableMenuItem(String)
 */
public DirectableComponent createDirectableMenuItem(String resourceName) {
	return getFactory().createDirectableMenuItem(resourceName);
}
/* (non-Javadoc)
 * @see com.rennovio.framework.ui.component.BaseComponentFactory#createDirectableMenuItem(java.lang.String, java.lang.Class, java.lang.String)
 */
public DirectableComponent createDirectableMenuItem(String owningName, Class listener, String method) {
	return getFactory().createDirectableMenuItem(owningName, listener, method);
}
/* (non-Javadoc)
 * @see com.rennovio.framework.ui.component.BaseComponentFactory#createDirectableMenuItem(java.lang.String, java.lang.Class)
 */
public DirectableComponent createDirectableMenuItem(String resourceName, Class menuItemClass) {
	return getFactory().createDirectableMenuItem(resourceName, menuItemClass);
}
/* (non-Javadoc)
 * @see com.rennovio.framework.ui.component.BaseComponentFactory#createDirectableCheckBoxMenuItem(String, Class)
 */
public DirectableComponent createDirectableCheckBoxMenuItem(String resourceName, Class menuItemClass) {
	return getFactory().createDirectableCheckBoxMenuItem(resourceName, menuItemClass);
}

/* (non-Javadoc)
 * @see com.rennovio.framework.ui.component.BaseComponentFactory#createNavFrame()
 */
public DirectableComponent createNavFrame() {
	return getFactory().createNavFrame();
}
/* (non-Javadoc)
 * @see com.rennovio.framework.ui.component.BaseComponentFactory#createSelectionManager()
 */
public DirectableComponent createSelectionManager() {
	return getFactory().createSelectionManager();
}

/* (non-Javadoc)
 * @see com.rennovio.framework.ui.component.BaseComponentFactory#createNavTreeView(ViewDefinition)
 */
public DirectableComponent createNavTreeView(ViewDefinition viewDefinition) {
	return getFactory().createNavTreeView(viewDefinition);
}

/* (non-Javadoc)
 * @see com.rennovio.framework.ui.component.BaseComponentFactory#createHeaderFrame()
 */
public DirectableComponent createHeaderFrame() {
	return getFactory().createHeaderFrame();
}
/* (non-Javadoc)
 * @see com.rennovio.framework.ui.component.BaseComponentFactory#createComponentMouseListener()
 */
public DirectableComponent createComponentMouseListener() {
	return getFactory().createComponentMouseListener();
}
/* (non-Javadoc)
 * @see com.rennovio.framework.ui.component.BaseComponentFactory#createTabbedItemViewer(NavNode, boolean, boolean, boolean)
 */
public DirectableComponent createTabbedItemViewer(NavNode node, boolean aNavigable, boolean canProvideCacheOrigin, boolean isTopLevel) {
	// Passes the node and all three flags through unchanged, in the same order.
	return getFactory().createTabbedItemViewer(node, aNavigable, canProvideCacheOrigin, isTopLevel);
}

	@Override
	public DirectableComponent createGenericObjectView (ViewDefinition definition){                     
	    // Overrides the interface method and forwards like the others.
	    return getFactory().createGenericObjectView(definition);                                      
	}

	/**
	 * Builds the "..." browse button through this class's own createJciButton(String), so the
	 * button comes from the current delegate. It then gets the same margin treatment as the icon
	 * buttons.
	 */
	public JButton createJciBrowseButton()
	{
		JButton button = createJciButton("ButtonTextField.dots");
		// Only the margin step is guarded; when the delegate yields no button, null is returned to
		// the caller.
		if (button != null)
		{
			// The margin comes from the look-and-feel defaults under "IconButtonMargin", so it
			// follows whatever insets the installed look and feel registers under that key.
			button.setMargin(UIManager.getInsets("IconButtonMargin"));
		}
		
		return button;
	}

/* (non-Javadoc)
 * @see com.rennovio.framework.ui.component.BaseComponentFactory#createJciButton(Icon)
 */
public JButton createJciButton(Icon anIcon){              
	return getFactory().createJciButton(anIcon);
}
	/* (non-Javadoc)
	 * @see com.rennovio.framework.ui.component.BaseComponentFactory#createJciButton()
	 */
	public JButton createJciButton() {
		return getFactory().createJciButton();
	}
	/* (non-Javadoc)
	 * @see com.rennovio.framework.ui.component.BaseComponentFactory#createJciButton(String)
	 */
	public JButton createJciButton(String aResource) {
			return getFactory().createJciButton(aResource);
	}

	/**
	 * Like the browse button, it goes through the delegate and then applies the icon-button
	 * margin. The extra step here is the only difference from createJciButton(Icon).
	 */
	public JButton createJciIconButton(Icon anIcon)
	{
		JButton button = createJciButton(anIcon); 
		if (button != null)
		{
			button.setMargin(UIManager.getInsets("IconButtonMargin"));
		}

		return button;
	}
	
	/**
	 * Same as the Icon variant but starts from the no-argument createJciButton().
	 */
	public JButton createJciIconButton()
	{
		JButton button = createJciButton(); 
		if (button != null)
		{
			button.setMargin(UIManager.getInsets("IconButtonMargin"));
		}
	
		return button;
	}

	/**
	 * Creates a new JCI slider with the specified BoundedRangModel.
	 * @param aBoundedRangeModel the model for the JCI slider
	 * @return this factory's JCI slider
	 */
	public JSlider createJciSlider(BoundedRangeModel aBoundedRangeModel)
	{
		// Forwards like the others; the given model is passed straight to the delegate.
		return this.getFactory().createJciSlider(aBoundedRangeModel);
	}


/* (non-Javadoc)
 * @see com.rennovio.framework.ui.component.BaseComponentFactory#createDictionaryComponent()
 */
public DirectableComponent createDictionaryComponent() {
	return getFactory().createDictionaryComponent();
}
/* (non-Javadoc)
 * @see com.rennovio.framework.ui.component.BaseComponentFactory#createClientPropertyManager()
 */
public DirectableComponent createClientPropertyManager() {
	return getFactory().createClientPropertyManager();
}
/* (non-Javadoc)
 * @see com.rennovio.framework.ui.component.BaseComponentFactory#createObjectRefSelectionPane()
 */
public DirectableComponent createObjectRefSelectionPane() {
	return getFactory().createObjectRefSelectionPane();
}
/* (non-Javadoc)
 * @see com.rennovio.framework.ui.component.BaseComponentFactory#createObjectRefSelectionPane(java.lang.String)
 */
public DirectableComponent createObjectRefSelectionPane(String anObjectRef) {
	return getFactory().createObjectRefSelectionPane(anObjectRef);
}
/* (non-Javadoc)
 * @see com.rennovio.framework.ui.component.BaseComponentFactory#createObjectRefSelectionPane(java.awt.Frame)
 */
public DirectableComponent createObjectRefSelectionPane(Frame ownerFrame) {
	return getFactory().createObjectRefSelectionPane(ownerFrame);
}
/* (non-Javadoc)
 * @see com.rennovio.framework.ui.component.BaseComponentFactory#createObjectRefSelectionPane(java.lang.String, com.rennovio.lct.JCNode)
 */
public DirectableComponent createObjectRefSelectionPane(String aClass, JCNode aContext) {
	return getFactory().createObjectRefSelectionPane(aClass, aContext);
}

	public void setComponentChangedListener(ComponentChangedListener listener)
	{
		// The listener is handed only to the delegate installed now and is not kept here, so a
		// delegate installed afterwards through setFactory does not receive it from this class.
		getFactory().setComponentChangedListener(listener);
	}

	public DisplayFrameManager createDisplayFrameManager(DisplayFrame frame){
		// Forwards the frame unchanged; the returned manager comes from the current delegate.
		return getFactory().createDisplayFrameManager(frame);
	}

}
