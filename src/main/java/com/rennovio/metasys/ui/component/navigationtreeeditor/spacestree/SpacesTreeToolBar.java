/*
 * Builds a tool bar for the spaces tree editor with six icon buttons: new folder, remove, move up,
 * move down, sort ascending and sort descending. Each button gets a localized tooltip, an icon and
 * a listener that forwards the click to one method of the tree editor passed to the constructor.
 * Each button is also registered with the base tool bar under an Action key, so that the shared
 * action state manager can enable or disable it.
 */
package com.rennovio.metasys.ui.component.navigationtreeeditor.spacestree;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.help.HelpTopic;
import com.rennovio.metasys.ui.component.navigationtreeeditor.Action;
import com.rennovio.metasys.ui.component.navigationtreeeditor.ActionStateManager;
import com.rennovio.metasys.ui.component.navigationtreeeditor.BaseNavigationTreeToolBar;
import com.rennovio.metasys.ui.component.navigationtreeeditor.ITreeEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class SpacesTreeToolBar extends BaseNavigationTreeToolBar
{

	/**
	 * Field initializers run after the super constructor returns and before the constructor body,
	 * so the buttons exist by the time initButtons is called.
	 */
	private JButton newfolderButton = BaseComponentFactorySingleton.instance().createJciIconButton();
	private JButton removeButton = BaseComponentFactorySingleton.instance().createJciIconButton();
	private JButton moveupButton = BaseComponentFactorySingleton.instance().createJciIconButton();
	private JButton movedownButton = BaseComponentFactorySingleton.instance().createJciIconButton();
	private JButton sortAscButton = BaseComponentFactorySingleton.instance().createJciIconButton();
	private JButton sortDescButton = BaseComponentFactorySingleton.instance().createJciIconButton();
	/**
	 * Receives every button command; it is read when a button is clicked, not when the listener is
	 * created.
	 */
	private ITreeEditor viewDirector;

	public SpacesTreeToolBar(ITreeEditor viewDirector, ActionStateManager actionStateManager)
	{
		super(actionStateManager);
		// helpTopic is inherited from the base tool bar and selects the help shown for this
		// editor.
		helpTopic = HelpTopic.SPACES_TREE_EDITOR;
		this.viewDirector = viewDirector;
		// Runs after viewDirector is stored, so all six listeners forward to this editor.
		initButtons();
	}

	private void initButtons()
	{
		// Every button goes through the same three steps: a tooltip from the language resources,
		// an icon from the icon resources, and a listener with a single editor call.
		newfolderButton.setToolTipText(LangStringResources.getString("userview.NewFolder")); //$NON-NLS-1$
		newfolderButton.setIcon(IconResources.getIcon("userview.newspace")); //$NON-NLS-1$
		newfolderButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				viewDirector.newFolder();
			}

		});

		removeButton.setToolTipText(LangStringResources.getString("userview.RemoveRef")); //$NON-NLS-1$
		removeButton.setIcon(IconResources.getIcon("userview.remove")); //$NON-NLS-1$
		removeButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				viewDirector.removeReference();
			}

		});

		moveupButton.setToolTipText(LangStringResources.getString("userview.MoveUp")); //$NON-NLS-1$
		moveupButton.setIcon(IconResources.getIcon("userview.moveup")); //$NON-NLS-1$
		moveupButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				viewDirector.moveUp();
			}

		});

		movedownButton.setToolTipText(LangStringResources.getString("userview.MoveDown")); //$NON-NLS-1$
		movedownButton.setIcon(IconResources.getIcon("userview.movedown")); //$NON-NLS-1$
		movedownButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				viewDirector.moveDown();
			}

		});

		sortAscButton.setToolTipText(LangStringResources.getString("userview.SortAsc")); //$NON-NLS-1$
		sortAscButton.setIcon(IconResources.getIcon("userview.sortasc")); //$NON-NLS-1$
		sortAscButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				viewDirector.sortAsc();
			}
		});

		sortDescButton.setToolTipText(LangStringResources.getString("userview.SortDesc")); //$NON-NLS-1$
		sortDescButton.setIcon(IconResources.getIcon("userview.sortdesc")); //$NON-NLS-1$
		sortDescButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				viewDirector.sortDesc();
			}
		});
	}

	/**
	 * Each addButton call ties a button to its Action key, which lets the action state manager
	 * toggle it; the call order sets the left-to-right layout.
	 */
	@Override
	public void addToolBarButtons()
	{
		addButton(Action.NEW_FOLDER, newfolderButton);
		addButton(Action.REMOVE, removeButton);
		// The separators split the buttons into three groups: create/remove, reorder, and sort.
		addSeparator();
		addButton(Action.MOVE_UP, moveupButton);
		addButton(Action.MOVE_DOWN, movedownButton);
		addSeparator();
		addButton(Action.SORT_ASC, sortAscButton);
		addButton(Action.SORT_DESC, sortDescButton);
	}

}
