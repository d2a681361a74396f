/*
 * Builds the right-click menu for the user navigation tree editor. The constructor creates ten
 * localized menu items and wires each one to a single ITreeEditor call. It then registers the
 * items with their Action keys in four groups split by separators. The menu keeps no state beyond
 * the items and the editor reference, and every click goes straight to the editor passed in.
 */
package com.rennovio.metasys.ui.component.navigationtreeeditor.usernavigationtree;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.ui.component.navigationtreeeditor.Action;
import com.rennovio.metasys.ui.component.navigationtreeeditor.BaseTreePopupMenu;
import com.rennovio.metasys.ui.component.navigationtreeeditor.ITreeEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class UserTreePopupMenu extends BaseTreePopupMenu {

	private JMenuItem addRef;
    private JMenuItem addTree;
    private JMenuItem remRef;
    private JMenuItem newFolder;
    private JMenuItem moveup;
    private JMenuItem movedown;
    private JMenuItem rename;

    private JMenuItem update;

    private JMenuItem sortasc;
    private JMenuItem sortdesc;

    /**
     * Editor that receives every menu command; it is set once in the constructor and read by each
     * listener when its item is clicked.
     */
    private ITreeEditor treeEditor;

    public UserTreePopupMenu(ITreeEditor desc) {
        super();
        treeEditor = desc;

        addRef = new JMenuItem(LangStringResources.getString("userview.AddRef"));
        addRef.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                treeEditor.addReference();
            }
        });

        addTree = new JMenuItem(LangStringResources.getString("userview.AddTree"));
        addTree.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                treeEditor.addTree();
            }
        });

        remRef = new JMenuItem(LangStringResources.getString("userview.RemoveRef"));
        remRef.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                treeEditor.removeReference();
            }
        });
        // Binds the Delete key with no modifiers to the remove item, so pressing it fires the same
        // removeReference call as a click on the item.
        remRef.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));

        update = new JMenuItem(LangStringResources.getString("userview.Replace"));
        update.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                treeEditor.update();
            }
        });

        newFolder = new JMenuItem(LangStringResources.getString("userview.NewFolder"));
        newFolder.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                treeEditor.newFolder();
            }
        });

        moveup = new JMenuItem(LangStringResources.getString("userview.MoveUp"));
        moveup.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                treeEditor.moveUp();
            }
        });

        movedown = new JMenuItem(LangStringResources.getString("userview.MoveDown"));
        movedown.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                treeEditor.moveDown();
            }
        });

        rename = new JMenuItem(LangStringResources.getString("userview.Rename"));
        rename.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The rename item starts in-place cell editing through startCellEditting, while
                // the toolbar's rename button calls editLabel on the editor instead, so the two
                // paths go through different editor methods.
                treeEditor.startCellEditting();
            }
        });

        sortasc = new JMenuItem(LangStringResources.getString("userview.SortAsc"));
        sortasc.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                treeEditor.sortAsc();
            }
        });

        sortdesc = new JMenuItem(LangStringResources.getString("userview.SortDesc"));
        sortdesc.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                treeEditor.sortDesc();
            }
        });
        
        // Each item is handed to addMenuItem with the Action key that names its command, in
        // display order: add, add tree, new folder, replace and remove first, then the move, sort
        // and rename groups; this order differs from the toolbar's.
        addMenuItem(Action.ADD_REF, addRef);
        addMenuItem(Action.ADD_TREE, addTree);
        addMenuItem(Action.NEW_FOLDER, newFolder);
        // The replace item is registered under FIND_AND_REPLACE, the same key the toolbar uses for
        // its update button, and it calls the editor's update method.
        addMenuItem(Action.FIND_AND_REPLACE, update);
        addMenuItem(Action.REMOVE, remRef);
        
        addSeparator();
        
        addMenuItem(Action.MOVE_UP, moveup);
        addMenuItem(Action.MOVE_DOWN, movedown);
        
        addSeparator();

        addMenuItem(Action.SORT_ASC, sortasc);
        addMenuItem(Action.SORT_DESC, sortdesc);

        addSeparator();

        addMenuItem(Action.EDIT_LABEL, rename);
    }
}
