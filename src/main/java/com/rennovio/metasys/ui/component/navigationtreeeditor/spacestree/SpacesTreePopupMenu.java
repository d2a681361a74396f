/*
 * Builds the right-click menu of the spaces tree from seven localized items, each forwarding its
 * click to the tree director. Move up, move down and both sorts are called through the
 * ITreeOrganizer interface. Find and replace, copy and paste cast that same director to
 * SpacesTreeDirector, so the director must be of that type for those three items to work; any
 * other type throws a ClassCastException on click. Items are registered in four groups split by
 * separators.
 */
package com.rennovio.metasys.ui.component.navigationtreeeditor.spacestree;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.ui.component.navigationtreeeditor.Action;
import com.rennovio.metasys.ui.component.navigationtreeeditor.BaseTreePopupMenu;
import com.rennovio.metasys.ui.component.navigationtreeeditor.ITreeOrganizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class SpacesTreePopupMenu extends BaseTreePopupMenu
{

    private JMenuItem moveup;
    private JMenuItem movedown;
    private JMenuItem sortasc;
    private JMenuItem sortdesc;
    private JMenuItem findAndReplace;
    private JMenuItem copy;
    private JMenuItem paste;
    /**
     * Read by each listener at click time through the outer instance, so every item forwards to
     * the director given to the constructor.
     */
    private ITreeOrganizer viewDirector;

    public SpacesTreePopupMenu(ITreeOrganizer viewDirector)
    {
        this.viewDirector = viewDirector;
        // Each label is looked up by key in LangStringResources, so the shown text follows the
        // loaded language resources.
        moveup = new JMenuItem(LangStringResources.getString("userview.MoveUp"));
        moveup.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e) { (SpacesTreePopupMenu.this).viewDirector.moveUp(); }
        });
        movedown = new JMenuItem(LangStringResources.getString("userview.MoveDown"));
        movedown.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e) { (SpacesTreePopupMenu.this).viewDirector.moveDown(); }
        });
        sortasc = new JMenuItem(LangStringResources.getString("userview.SortAsc"));
        sortasc.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e) { (SpacesTreePopupMenu.this).viewDirector.sortAsc(); }
        });
        sortdesc = new JMenuItem(LangStringResources.getString("userview.SortDesc"));
        sortdesc.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e) { (SpacesTreePopupMenu.this).viewDirector.sortDesc(); }
        });
        findAndReplace = new JMenuItem(LangStringResources.getString
            ("findandreplacewithsimpleexpressions.rightclickmenutext"));
        findAndReplace.addActionListener(new ActionListener()
        {
            // This listener and the copy and paste ones cast to SpacesTreeDirector because those
            // methods are not reached through ITreeOrganizer.
            public void actionPerformed(ActionEvent e) { ((SpacesTreeDirector)(SpacesTreePopupMenu.this).viewDirector).findAndReplace(); }
        });
        copy = new JMenuItem(LangStringResources.getString("common.copy"));
        copy.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e) { ((SpacesTreeDirector)(SpacesTreePopupMenu.this).viewDirector).copy(); }
        });
        paste = new JMenuItem(LangStringResources.getString("common.paste"));
        paste.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e) { ((SpacesTreeDirector)(SpacesTreePopupMenu.this).viewDirector).paste(); }
        });

        // Items are registered under their Action constants in group order, with separators
        // between the move, sort, find-and-replace and copy-and-paste groups.
        addMenuItem(Action.MOVE_UP, moveup);
        addMenuItem(Action.MOVE_DOWN, movedown);
        addSeparator();
        addMenuItem(Action.SORT_ASC, sortasc);
        addMenuItem(Action.SORT_DESC, sortdesc);
        addSeparator();
        addMenuItem(Action.FIND_AND_REPLACE_SIMEX, findAndReplace);
        addSeparator();
        addMenuItem(Action.COPY, copy);
        addMenuItem(Action.PASTE, paste);
    }
}
