/*
 * Builds the toolbar for the All Items organizer with move up, move down, ascending sort and
 * descending sort buttons. Each button gets a localized tooltip and an icon, and clicking it calls
 * the matching method on the ITreeOrganizer given to the constructor. The constructor passes the
 * ActionStateManager to the base toolbar, sets the help topic and configures the buttons. The
 * buttons are only placed on the bar when the overriding addToolBarButtons runs, where they are
 * keyed by the Action constants the director enables for the current selection.
 */
package com.rennovio.metasys.ui.component.navigationtreeeditor.allitemsorganizer;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.help.HelpTopic;
import com.rennovio.metasys.ui.component.navigationtreeeditor.Action;
import com.rennovio.metasys.ui.component.navigationtreeeditor.ActionStateManager;
import com.rennovio.metasys.ui.component.navigationtreeeditor.BaseNavigationTreeToolBar;
import com.rennovio.metasys.ui.component.navigationtreeeditor.ITreeOrganizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * This class provides a toolbar for the All Items organizer.
 * 
 */
@SuppressWarnings("serial")
public class AllItemsOrganizerToolBar extends BaseNavigationTreeToolBar
{
	/**
	 * Field initializers run after the superclass constructor returns but before initButtons, so
	 * the buttons already exist when their tooltips, icons and listeners are set.
	 */
	private JButton moveupButton = BaseComponentFactorySingleton.instance()
		.createJciIconButton();
	private JButton movedownButton = BaseComponentFactorySingleton.instance()
		.createJciIconButton();
	private JButton sortAscButton = BaseComponentFactorySingleton.instance()
		.createJciIconButton();
	private JButton sortDescButton = BaseComponentFactorySingleton.instance()
		.createJciIconButton();

	/**
	 * Receives every button click; each anonymous listener reads this field when the button is
	 * pressed.
	 */
	private ITreeOrganizer viewDirector;

	public AllItemsOrganizerToolBar(ITreeOrganizer viewDirector, ActionStateManager actionManager) 
	{
		super(actionManager); //Pass the ActionStateManager down
		// Selects the All Items organizer help topic through the inherited helpTopic field.
		helpTopic = HelpTopic.ALL_ITEMS_ORGANIZER;
		this.viewDirector = viewDirector;
		// Only sets tooltips, icons and listeners here; the buttons are placed on the bar later in
		// addToolBarButtons.
		initButtons();
	}

	private void initButtons()
	{
		moveupButton
			.setToolTipText(LangStringResources.getString("userview.MoveUp"));
		moveupButton.setIcon(IconResources.getIcon("userview.moveup"));
		moveupButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent ae)
			{
				viewDirector.moveUp();
			}
		});

		movedownButton
			.setToolTipText(LangStringResources.getString("userview.MoveDown"));
		movedownButton.setIcon(IconResources.getIcon("userview.movedown"));
		movedownButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent ae)
			{
				viewDirector.moveDown();
			}
		});

		sortAscButton
			.setToolTipText(LangStringResources.getString("userview.SortAsc"));
		sortAscButton.setIcon(IconResources.getIcon("userview.sortasc"));
		sortAscButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent ae)
			{
				viewDirector.sortAsc();
			}
		});

		sortDescButton.setToolTipText(LangStringResources
			.getString("userview.SortDesc"));
		sortDescButton.setIcon(IconResources.getIcon("userview.sortdesc"));
		sortDescButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent ae)
			{
				viewDirector.sortDesc();
			}
		});

	}

	@Override
	public void addToolBarButtons()
	{
		// Moves come first, then a separator, then the sorts, the same grouping the popup menu
		// uses.
		addButton(Action.MOVE_UP, moveupButton);
		addButton(Action.MOVE_DOWN, movedownButton);
		addSeparator();
		addButton(Action.SORT_ASC, sortAscButton);
		addButton(Action.SORT_DESC, sortDescButton);
	}
}
