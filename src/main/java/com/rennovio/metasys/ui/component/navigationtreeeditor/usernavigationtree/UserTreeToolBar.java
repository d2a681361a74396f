/*
 * Builds the toolbar for the user navigation tree editor. The constructor gets ten icon buttons
 * from the shared component factory and gives each a localized tooltip, an icon and a listener
 * that forwards the click to one ITreeEditor method. The buttons appear on the bar only after
 * addToolBarButtons is called, which registers each under its Action key in five separated groups.
 * cleanUp is meant as the last call: it drops the editor reference and removes the listeners from
 * every button before the base class cleans up.
 */
package com.rennovio.metasys.ui.component.navigationtreeeditor.usernavigationtree;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.metasys.ui.component.navigationtreeeditor.Action;
import com.rennovio.metasys.ui.component.navigationtreeeditor.ActionStateManager;
import com.rennovio.metasys.ui.component.navigationtreeeditor.BaseNavigationTreeToolBar;
import com.rennovio.metasys.ui.component.navigationtreeeditor.ITreeEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class UserTreeToolBar extends BaseNavigationTreeToolBar {
	
	/**
     * JCI Button style JButton to perform add reference.
     */
	private JButton addReferenceButton;
	
	/**
     * JCI Button style JButton to perform add tree.
     */
	private JButton addTreeButton;
	
	/**
     * JCI Button style JButton to perform remove operations.
     */
    private JButton removeButton;
    /**
     * JCI Button style JButton to perform new folder operations.
     */
    private JButton newfolderButton;
    /**
     * JCI Button style JButton to perform update operations.
     */
    private JButton updateButton;

    /**
     * JCI Button style JButton to perform label editting operations.
     */
    private JButton editLabelButton;

    /**
     * JCI Button style JButton to perform move up operations.
     */
    private JButton moveupButton;

    /**
     * JCI Button style JButton to perform move down operations.
     */
    private JButton movedownButton;

    /**
     * JCI Button style JButton to perform sort ascending operations.
     */
    private JButton sortAscButton;
    /**
     * JCI Button style JButton to perform sort descending operations.
     */
    private JButton sortDescButton;

    /**
     * Whether the refresh button is shown.
     */
    private boolean showRefreshButton = false;

    
    /**
     * Editor that receives every button command; the listeners read this field on each click
     * rather than capturing it, so after cleanUp sets it to null any listener still attached would
     * throw a NullPointerException, and cleanUp removes them in the same call.
     */
    private ITreeEditor viewDirector;
    
    public UserTreeToolBar(ITreeEditor viewDirector, ActionStateManager asm) {
    	// The ActionStateManager is passed only to the base class; this constructor keeps no
    	// reference of its own to it.
    	super(asm);

    	// Every button comes from the same factory method, so all ten share its icon-button setup;
    	// the constructor only configures them and does not place them on the bar.
    	addReferenceButton = BaseComponentFactorySingleton.instance().createJciIconButton();
        addTreeButton = BaseComponentFactorySingleton.instance().createJciIconButton();
        removeButton = BaseComponentFactorySingleton.instance().createJciIconButton();
        newfolderButton = BaseComponentFactorySingleton.instance().createJciIconButton();

        updateButton = BaseComponentFactorySingleton.instance().createJciIconButton();

        editLabelButton = BaseComponentFactorySingleton.instance().createJciIconButton();
        moveupButton = BaseComponentFactorySingleton.instance().createJciIconButton();
        movedownButton = BaseComponentFactorySingleton.instance().createJciIconButton();
        sortAscButton = BaseComponentFactorySingleton.instance().createJciIconButton();
        sortDescButton = BaseComponentFactorySingleton.instance().createJciIconButton();

        this.viewDirector = viewDirector;
        
        addReferenceButton.setToolTipText(LangStringResources.getString("userview.AddRef"));
        addReferenceButton.setIcon(IconResources.getIcon("userview.addref"));
        addReferenceButton.addActionListener(new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
            	// The outer field is looked up when the click happens, so the call goes to
            	// whatever viewDirector holds at that moment, not to a value fixed when the
            	// listener was built.
            	UserTreeToolBar.this.viewDirector.addReference();
            }
        });

        addTreeButton.setToolTipText(LangStringResources.getString("userview.AddTree"));
        addTreeButton.setIcon(IconResources.getIcon("userview.addtree"));
        addTreeButton.addActionListener(new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
            	UserTreeToolBar.this.viewDirector.addTree();
            }
        });

        removeButton.setToolTipText(LangStringResources.getString("userview.RemoveRef"));
        removeButton.setIcon(IconResources.getIcon("userview.remove"));
        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
            	UserTreeToolBar.this.viewDirector.removeReference();
            }
        });

        newfolderButton.setToolTipText(LangStringResources.getString("userview.NewFolder"));
        newfolderButton.setIcon(IconResources.getIcon("userview.newfolder"));
        newfolderButton.addActionListener(new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
            	UserTreeToolBar.this.viewDirector.newFolder();
            }
        });

        moveupButton.setToolTipText(LangStringResources.getString("userview.MoveUp"));
        moveupButton.setIcon(IconResources.getIcon("userview.moveup"));
        moveupButton.addActionListener(new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
            	UserTreeToolBar.this.viewDirector.moveUp();
            }
        });

        movedownButton.setToolTipText(LangStringResources.getString("userview.MoveDown"));
        movedownButton.setIcon(IconResources.getIcon("userview.movedown"));
        movedownButton.addActionListener(new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
            	UserTreeToolBar.this.viewDirector.moveDown();
            }
        });

        sortAscButton.setToolTipText(LangStringResources.getString("userview.SortAsc"));
        sortAscButton.setIcon(IconResources.getIcon("userview.sortasc"));
        sortAscButton.addActionListener(new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
            	UserTreeToolBar.this.viewDirector.sortAsc();
            }
        });

        sortDescButton.setToolTipText(LangStringResources.getString("userview.SortDesc"));
        sortDescButton.setIcon(IconResources.getIcon("userview.sortdesc"));
        sortDescButton.addActionListener(new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
            	UserTreeToolBar.this.viewDirector.sortDesc();
            }
        });

        editLabelButton.setToolTipText(LangStringResources.getString("userview.Rename"));
        // Unlike the other buttons, this one calls editLabel on the editor, while the popup menu's
        // rename item calls startCellEditting.
        editLabelButton.setIcon(IconResources.getIcon("userview.editlabel"));
        editLabelButton.addActionListener(new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
            	UserTreeToolBar.this.viewDirector.editLabel();
            }
        });

        updateButton.setToolTipText(LangStringResources.getString("userview.Replace"));
        // Uses the find-and-replace icon and the userview.Replace tooltip key, matching its
        // FIND_AND_REPLACE registration in addToolBarButtons and the popup's replace item.
        updateButton.setIcon(IconResources.getIcon("userview.findreplace"));
        updateButton.addActionListener(new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
            	UserTreeToolBar.this.viewDirector.update();
            }
        });
    }

    /**
     * Returns the flag, which starts false and is not changed anywhere in this class.
     */
    public boolean isShowRefreshButton() {
        return showRefreshButton;
    }
    
	/**
	 * Must be called after construction to put the buttons on the bar. Each button goes to
	 * addButton with the Action key for its command, and the separators split them into five
	 * groups: add reference and tree, new folder and remove, move up and down, sort both ways,
	 * then rename and replace.
	 */
	public void addToolBarButtons() {
		addButton(Action.ADD_REF, addReferenceButton);
	    addButton(Action.ADD_TREE, addTreeButton);
	    
	    addSeparator();
	    
	    addButton(Action.NEW_FOLDER, newfolderButton);
	    addButton(Action.REMOVE, removeButton);
	    
	    addSeparator();
	    
	    addButton(Action.MOVE_UP, moveupButton);
	    addButton(Action.MOVE_DOWN, movedownButton);
	    
	    addSeparator();

	    addButton(Action.SORT_ASC, sortAscButton);
	    addButton(Action.SORT_DESC, sortDescButton);

	    addSeparator();

	    addButton(Action.EDIT_LABEL, editLabelButton);
	    addButton(Action.FIND_AND_REPLACE, updateButton);
	}
	
	/**
	 * The order matters here: the editor reference is cleared first, then each listener added in
	 * the constructor is removed, and only then does the base class run its own cleanup.
	 */
	public void cleanUp() {
        viewDirector = null;
        removeActionListeners();
        super.cleanUp();
    }
    
    /**
     * Covers all ten buttons created in the constructor; a button added later without a matching
     * line here would keep its listener after cleanUp.
     */
    private void removeActionListeners() {
        removeActionListener(addReferenceButton);
        removeActionListener(addTreeButton);
        removeActionListener(removeButton);
        removeActionListener(newfolderButton);
        removeActionListener(updateButton);
        removeActionListener(moveupButton);
        removeActionListener(movedownButton);
        removeActionListener(sortAscButton);
        removeActionListener(sortDescButton);
        removeActionListener(editLabelButton);
    }
}
