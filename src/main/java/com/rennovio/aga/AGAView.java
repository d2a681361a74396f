/*
 * Swing panel that shows one AGA node's SVG graphic in its center, with a row of controls above
 * it: the edit/save/cancel panel, a select-graphic button and a clear button. setModel only stores
 * a node; the graphic panel is built when prepareForShow runs showSVG on that node.
 * prepareForDelete and prepareForHide discard the panel and fire a menu-enablement event with the
 * print-preview flag true, and parentActivated fires it with false. Button actions are supplied
 * from outside through the set...Action methods. Listener bookkeeping and event firing are handed
 * to a DirectableComponentHelper.
 */
package com.rennovio.aga;

import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.DirectableComponentHelper;
import com.rennovio.framework.ui.component.EditModePanel;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.Visitable;
import com.rennovio.framework.ui.component.menu.MenuEnablementDescriptor;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.MetasysMenuItemSpecification;
import com.rennovio.metasys.ui.component.event.SetMenuEnablementEvent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Implements a contained panel for the AGAPanel object that is directable and selectable.
 */
@SuppressWarnings("serial")
public class AGAView extends JPanel implements View, DirectableComponent {

	/**
	 * Taken from the node's label in showSVG, so it stays null until the first show unless
	 * setTitle is called.
	 */
	private String title=null;
	/**
	 * The panel currently in the center, or null before the first show, after prepareForDelete and
	 * after showing a null node.
	 */
	private AGAPanel content=null;
	private AGANavNode model=null;	
	private JPanel buttonPanel=new JPanel();
	private JButton selectGraphicButton=new JButton();
	private JButton clearButton=new JButton();
	private EditModePanel editModePanel=new EditModePanel();
	private DirectableComponentHelper componentHelper=new DirectableComponentHelper();
	/**
	 * The constructor overwrites this default through setCategory.
	 */
	private int itemCategory=5;
	
	/**
	 * Only records the node; nothing on screen changes until prepareForShow rebuilds the panel
	 * from it.
	 */
	public void setModel(AGANavNode node) {
		model=node;
	}

    /**
     * The old panel is ended and removed first, so only one AGAPanel is ever in the center and the
     * replaced one stops running. A null node leaves the view with no graphic.
     */
    private void showSVG(AGANavNode node){    	//  Locate the SVG bits and Embedded Data
    	if (content!=null){
    		content.end();
    		remove(content);
    	}
    	//  Make sure that the content is replaced
    	if (node!=null){     		
    		String base64File = node.getB64File();
    		Vector lvsData = node.getLVS();
    		title=node.getLabel();
    		
    		content=(AGAPanel)MetasysComponentFactory.instance().createAGAPanel(base64File,lvsData);
    		add(content,BorderLayout.CENTER);
    		// The new panel is unpaused at once, so it runs from the moment it is shown.
    		content.pause(false);
    	}else{
    		content=null;
    	}
    	return;
    }
	
	/**
	 * Builds the control row but shows no graphic; a caller must call prepareForShow.
	 */
	public AGAView(AGANavNode node, int itemCategory, boolean isViewEditable) {
		this.setLayout(new BorderLayout());
		add(buttonPanel,BorderLayout.NORTH);
		buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		buttonPanel.add(editModePanel);
		buttonPanel.add(selectGraphicButton);
		buttonPanel.add(clearButton);
		setModel(node);
		setCategory(itemCategory);
		// setCategory must run before this check, because the permission lookup uses getCategory.
		// When an authorization record exists and denies the action, the edit button is disabled
		// even for a view passed in as editable.
		if (!isViewEditable) {
			setViewEditable(false);
		} else {
			if ((MetasysProperties.userAuthorizationRecord != null) && !MetasysProperties.userAuthorizationRecord.getPermissionForAction(getCategory(), 70004)) {
				setViewEditable(false);
			}
		}
	}
	
	public void onPrintPreview() {
		content.onPrintPreview();
	}
	
	public void onPrintGraph() {
		content.onPrintGraph();
	}
	
	public void setSelectGraphicButtonVisible( boolean visible ) {
		selectGraphicButton.setVisible( visible );
	}

	public void setClearButtonAction( javax.swing.Action action ) {
		clearButton.setAction( action );
	}

	public void setClearButtonVisible( boolean visible ) {
		clearButton.setVisible( visible );
	}
	
	public void setEditAction( AbstractAction action ) {
		editModePanel.addEditActionListener( action );
	}

	public void setSaveAction( AbstractAction action ) {
		editModePanel.addSaveActionListener( action );
	}

	public void setCancelAction( AbstractAction action ) {
		editModePanel.addCancelActionListener( action );
	}

	public void setSelectGraphicAction( javax.swing.Action action ) {
		selectGraphicButton.setAction( action );
	}

	public void prepareForShow() {
		showSVG(model);
	}

    /**
     * Fires the print-preview flag as true, then drops the graphic panel; always returns true.
     */
    public boolean prepareForDelete() {
    	Vector menuEnablementDescriptors = new java.util.Vector();
    	MenuEnablementDescriptor med = new MenuEnablementDescriptor( MetasysMenuItemSpecification.ITEM_PRINT_PREVIEW, true );
    	menuEnablementDescriptors.add(med);
    	fireComponentChangedEvent(new SetMenuEnablementEvent(menuEnablementDescriptors));
    	showSVG(null);
        return true;
    } 

	/**
	 * Hiding tears the panel down like deletion, so the next prepareForShow builds a fresh one
	 * from the stored model.
	 */
	public void prepareForHide() {
		prepareForDelete();
	}
	
	public String getReference() {
		return "";
	}
	public int getClassId() {
		return 0;
	}
	/**
	 * Mirror of parentDeactivated: activation fires the print-preview flag as false, deactivation
	 * fires it as true.
	 */
	public void parentActivated() {
		Vector menuEnablementDescriptors = new java.util.Vector();
		MenuEnablementDescriptor med = new MenuEnablementDescriptor( MetasysMenuItemSpecification.ITEM_PRINT_PREVIEW, false );
		menuEnablementDescriptors.add( med );
		fireComponentChangedEvent( new SetMenuEnablementEvent( menuEnablementDescriptors ) );

   }

    public void parentDeactivated() {
		Vector menuEnablementDescriptors = new java.util.Vector();
		MenuEnablementDescriptor med = new MenuEnablementDescriptor( MetasysMenuItemSpecification.ITEM_PRINT_PREVIEW, true );
		menuEnablementDescriptors.add( med );
		fireComponentChangedEvent( new SetMenuEnablementEvent( menuEnablementDescriptors ) );
    } 

    /**
     * Only enables or disables the edit button; isViewEditable below still returns true either
     * way.
     */
    public void setViewEditable(boolean editable) {
		if ( editable) {
			editModePanel.enableEditButton();
		} else {
			editModePanel.disableEditButton();
		}
	}

    /**
     * Edit mode reaches only the panel shown at the time of the call.
     */
    public void setEditMode( boolean isEditMode ) {
		editModePanel.setEditMode( isEditMode );
		if ( content != null ) {
			content.setEditMode( isEditMode );
		}
    } 

    public boolean isViewEditable() {	return true; }
    public boolean isInEditMode() {	return editModePanel.isEditMode(); }
    public Container getContainer() { return this; }
    public String getTitle() { return title; }
    public void setTitle(String s) { title=s;}; 
	public void refresh() {}
	public void setCategory( int category ) {itemCategory=category ;}
	public int getCategory() { return itemCategory ; }
	public void setViewPermitted( boolean permitted ) {}
	public boolean getViewPermitted() { return true; }
    public void unselect() {}
	public EventObject getEvent(){
		return null;
	}
	public Object getSelectedData(String key) {
		return null;
	}
    public Component getComponent() { return this; }
    public void accept(Visitable visitable) { }

    /**
     * Listener add, fire and remove all go to the shared componentHelper, so listeners added here
     * receive the events that fireComponentChangedEvent sends.
     */
    public void addComponentChangedListener(ComponentChangedListener listener) {
    	componentHelper.addComponentChangedListener(listener);
    }

	public void fireComponentChangedEvent(EventObject event) {
    	componentHelper.fireComponentChangedEvent(event);
    }

    public void removeComponentChangedListener(ComponentChangedListener listener) {
			componentHelper.removeComponentChangedListener(listener);
    }

    public void cleanUp() {}
}
