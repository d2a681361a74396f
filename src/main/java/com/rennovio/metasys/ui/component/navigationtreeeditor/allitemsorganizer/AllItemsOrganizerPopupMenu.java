/*
 * Builds the right-click menu for the All Items organizer, with move up, move down, ascending sort
 * and descending sort items. Each item's label comes from LangStringResources, and clicking it
 * calls the matching method on the ITreeOrganizer given to the constructor. The items are added in
 * two groups, moves then sorts, with a separator between them.
 */
package com.rennovio.metasys.ui.component.navigationtreeeditor.allitemsorganizer;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.ui.component.navigationtreeeditor.Action;
import com.rennovio.metasys.ui.component.navigationtreeeditor.BaseTreePopupMenu;
import com.rennovio.metasys.ui.component.navigationtreeeditor.ITreeOrganizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * This class provides a popup menu for the All Items organizer.
 * 
 */
public class AllItemsOrganizerPopupMenu extends BaseTreePopupMenu
{
	private JMenuItem moveup;
	private JMenuItem movedown;
	private JMenuItem sortasc;
	private JMenuItem sortdesc;

	/**
	 * Set before any listener exists, and each listener reads this field at click time.
	 */
	private ITreeOrganizer viewDirector;

	public AllItemsOrganizerPopupMenu(final ITreeOrganizer director)
	{
		this.viewDirector = director;

		moveup = new JMenuItem(
			LangStringResources.getString("userview.MoveUp"));
		moveup.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				viewDirector.moveUp();
			}
		});

		movedown = new JMenuItem(
			LangStringResources.getString("userview.MoveDown"));
		movedown.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				viewDirector.moveDown();

			}
		});
		
		sortasc = new JMenuItem(
			LangStringResources.getString("userview.SortAsc"));
		sortasc.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				viewDirector.sortAsc();
			}
		});

		sortdesc = new JMenuItem(
			LangStringResources.getString("userview.SortDesc"));
		sortdesc.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent ae)
			{
				viewDirector.sortDesc();
			}
		});

		// Each item is keyed by the same Action constant that the director enables or disables for
		// the current selection in valueChanged.
		addMenuItem(Action.MOVE_UP, moveup);
		addMenuItem(Action.MOVE_DOWN, movedown);
		addSeparator();
		addMenuItem(Action.SORT_ASC, sortasc);
		addMenuItem(Action.SORT_DESC, sortdesc);
	}
}
