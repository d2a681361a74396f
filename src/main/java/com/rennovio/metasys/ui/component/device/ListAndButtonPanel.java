package com.rennovio.metasys.ui.component.device;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.GenericObjectView;
import com.rennovio.framework.ui.component.gov.GOVModelAdaptor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A new JPanel class that can be used to make up 
 * configurable Lists and Tables i.e. 
 * Destinations, Message Filters etc
 *
 */

public class ListAndButtonPanel extends JPanel
{
	/** the delete button */
	private JButton buttonDelete = new JButton(LangStringResources.getString("common.delete")); //$NON-NLS-1$
	
	/** the new button */
	private JButton buttonNew = new JButton(LangStringResources.getString("common.new")); //$NON-NLS-1$
	
	/**
	 * Sort buttons stay hidden until edit mode is entered through enableButtons.
	 */
	private JButton sortAscButton;
	
	private JButton sortDescButton;
	
	/** flag indicating editing status */
	private boolean inEditMode;
	
	/** the destinations list */
	private JList<DestinationModel> destinationsList = new JList<DestinationModel>();
	
	/** the destinations model */
	private DestinationsModel destinationsModel;
	
	/** the destination config GOV */
	private GenericObjectView destinationGOV;
	
	/** the selection listener */
	private SelectionListener selectionListener = new SelectionListener();
	
	JLabel destinationsLabel = null;
	
	JScrollPane destinationsScollPane = null;
	
	/**
	 * Creates a new ListAndButtonPanel object
	 */
	public ListAndButtonPanel()
	{
		//set up the panel
		setLayout(new BorderLayout());

		
		// The sort buttons are built by the shared factory as icon buttons, so they carry only an
		// icon and a tooltip, with no text.
		sortAscButton = BaseComponentFactorySingleton.instance().createJciIconButton();
		
		sortAscButton.setToolTipText(LangStringResources.getString("userview.SortAsc"));
		sortAscButton.setIcon(IconResources.getIcon("userview.sortasc"));
		sortAscButton.setVisible(false);
		
		sortDescButton = BaseComponentFactorySingleton.instance().createJciIconButton();
		
		sortDescButton.setToolTipText(LangStringResources.getString("userview.SortDesc"));
		sortDescButton.setIcon(IconResources.getIcon("userview.sortdesc"));
		sortDescButton.setVisible(false);

		//create the header panel
		destinationsLabel = new JLabel(LangStringResources.getString("common.destinations")); //$NON-NLS-1$
		destinationsLabel.setFont(destinationsLabel.getFont().deriveFont(
													Font.BOLD));
		JPanel buttonPanel = new JPanel(new BorderLayout());
		buttonPanel.add(buttonNew, BorderLayout.WEST);
		buttonPanel.add(buttonDelete, BorderLayout.EAST);
		
		JPanel sortButtonsPanel = new JPanel(new BorderLayout());
		sortButtonsPanel.add(sortAscButton, BorderLayout.CENTER);
		sortButtonsPanel.add(sortDescButton, BorderLayout.EAST);
		
		JPanel eastPanel = new JPanel(new BorderLayout());
		eastPanel.add(BorderLayout.EAST, sortButtonsPanel);

		buttonNew.setVisible(false);
		buttonDelete.setVisible(false);
		
		JPanel headerPanel = new JPanel(new BorderLayout());
		headerPanel.add(BorderLayout.WEST, destinationsLabel);
		headerPanel.add(BorderLayout.CENTER, eastPanel);
		headerPanel.add(BorderLayout.EAST, buttonPanel);
		
		// Calculate the current width of components due to varying font  
		int totalWidth = destinationsLabel.getPreferredSize().width 
				        + sortAscButton.getPreferredSize().width
						+ sortDescButton.getPreferredSize().width
						+ buttonNew.getPreferredSize().width
						+ buttonDelete.getPreferredSize().width;
	
		
		// The header's preferred width is the sum of every header component's width, so a longer
		// translated label or button text widens the panel instead of clipping.
		headerPanel.setPreferredSize(new Dimension(totalWidth, buttonNew.getPreferredSize().height));
		
		add(headerPanel, BorderLayout.NORTH);

		//set up the  list
		destinationsList.setBorder(UIManager.getBorder("TextField.border")); //$NON-NLS-1$
		destinationsList.setAutoscrolls(true);
		destinationsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		destinationsList.addListSelectionListener(selectionListener);
        // Three visible rows sets the list's preferred height; the scroll pane handles anything
        // longer.
        destinationsList.setVisibleRowCount(3);
		destinationsScollPane = new JScrollPane(destinationsList);
		add(destinationsScollPane, 
				BorderLayout.CENTER);

		// Listeners are attached only after every button exists, since addListeners dereferences
		// all four buttons.
		addListeners();
	}
	
	/**
	 * add listeners
	 */
	private void addListeners()
	{
		buttonNew.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				// The new entry is selected by addNewDestination, so Delete can be enabled
				// straight away.
				addNewDestination(determineNewDestinationName());
				buttonDelete.setVisible(true);
				buttonDelete.setEnabled(true);
			}
		});
		buttonDelete.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				// Delete assumes setListModel has run and a row is selected; getSelectedValue
				// returns null when nothing is selected.
				destinationsModel.removeDestination(destinationsList.getSelectedValue());
				if (destinationsList.getModel().getSize() > 0)
				{
					destinationsList.setSelectedIndex(0);
				}
				else
				{
					destinationsList.setSelectedIndex(-1);
					buttonDelete.setEnabled(false);
				}
				// Called directly with a null event so the config view refreshes even when the
				// selected index did not change, for example when a different item now sits at
				// index 0.
				selectionListener.valueChanged(null);
			}
		});
		
		sortAscButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				destinationsModel.sortDestinationsAscending();
				// The sort reorders items under an unchanged selected index, so the config view is
				// refreshed by hand.
				selectionListener.valueChanged(null);
			}
		});

		sortDescButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				destinationsModel.sortDestinationsDesc();
				selectionListener.valueChanged(null);
			}
		});
	}
	
	/**
	 * enable buttons
	 */
	private void enableButtons()
	{
		// Delete is only enabled when there is something to delete; the buttons are made visible
		// either way.
		if (destinationsList.getModel().getSize() > 0)
		{
			buttonDelete.setEnabled(true);
		}
		else
		{
			buttonDelete.setEnabled(false);
		}
		buttonDelete.setVisible(true);
		buttonNew.setVisible(true);
		sortAscButton.setVisible(true);
		sortDescButton.setVisible(true);
	}
	
	/**
	 * disable buttons
	 */
	private void disableButtons()
	{
		buttonDelete.setVisible(false);
		buttonNew.setVisible(false);
		sortAscButton.setVisible(false);
		sortDescButton.setVisible(false);
	}

	/**
	 * add new destination
	 * 
	 * @param name 
	 */
	private void addNewDestination(String name)
	{
		destinationsModel.addNewDestination(name);
		destinationsList.clearSelection();
		// The new destination is assumed to be appended, so the last index selects it;
		// clearSelection first forces a selection event even if the last index was already
		// selected.
		destinationsList.setSelectedIndex(destinationsList.getModel().getSize() - 1);
	}
	
	/**
	 * determine new destination name
	 * 
	 * @return the new name
	 */
	private String determineNewDestinationName()
	{
		String rootName = LangStringResources.getString("common.defaultDestinationNameRoot"); //$NON-NLS-1$
		
		SortedSet <Integer> sortedIntegers = new TreeSet<Integer>();
	    // Names equal to the root count as number 0 and names such as "root 4" as 4; suffixes that
	    // are not integers are ignored. With "root", "root 2" and "root x" present, the set is {0,
	    // 2} and the result is "root 3".
	    for (int i = 0; i < destinationsList.getModel().getSize(); i++)
	    {
	        String currentString = (destinationsList.getModel().getElementAt(i).toString());
	        if (rootName.equals(currentString)) 
	        {	
	            sortedIntegers.add(new Integer(0));
	        }
	        else if (currentString != null && currentString.startsWith(rootName))
	        {
	            try
	            {
	                currentString = currentString.substring (rootName.length());
	                currentString = currentString.trim ();
	                sortedIntegers.add (new Integer(currentString));
	            }
	            catch (NumberFormatException e) { }
	        }
	    }
	    if (sortedIntegers.size() > 0)
	    {
	        // Use the next number after the highest one in use.
	        return new StringBuffer(rootName).append(' ').append((sortedIntegers.last().intValue() + 1)).toString();
	    }
	    else 
	    {
	        // No existing names use the root, so start numbering at 1.
	        return rootName + " 1";
	    }
	}
	
	/**
	 * @param destinationGOV the destinationGOV to set
	 */
	public void setDestinationGOV(GenericObjectView destinationGOV)
	{
		this.destinationGOV = destinationGOV;
	}

	/**
	 * @return true if in edit mode
	 */
	public boolean getInEditMode()
	{
		return inEditMode;
	}
	
	/**
	 * Sets the edit modes of the table and panel
	 * 
	 * @param editMode true to enter edit mode, false to leave it
	 */
	public void setEditMode(boolean editMode)
	{
		inEditMode = editMode;
		if (editMode)
		{
			enableButtons();
		}
		else
		{
			disableButtons();
		}
	}

	/**
	 * set the model used by the list
	 * @param destinationsModel the destinations model to set
	 */
	public void setListModel(DestinationsModel destinationsModel)
	{
		this.destinationsModel = destinationsModel;
		destinationsList.setModel(destinationsModel.getDestinationsListModel());
		// The first destination is selected so the config view has something to show; an empty
		// model leaves nothing selected.
		if (destinationsModel.getDestinationsListModel().getSize() > 0)
		{
			destinationsList.setSelectedIndex(0);
		}
	}
	
	/**
	 * Gets the selected index in the destination list
	 * @return the selected index
	 */
	public int getSelectedDestinationIndex()
	{
		return destinationsList.getSelectedIndex();
	}
	
	/**
	 * Attempts to set the selected index in the destination list.
	 * If the supplied index does not exist then the first destination
	 * will be selected.
	 * @param index the index to set
	 */
	public void setSelectedDestinationIndex(int index)
	{
		// A negative index passes this check and is handed straight to setSelectedIndex. An index
		// past the end falls back to the first row, and nothing is selected when the list is
		// empty.
		if (index < destinationsList.getModel().getSize())
		{
			destinationsList.setSelectedIndex(index);
		}
		else if (destinationsList.getModel().getSize() > 0)
		{
			destinationsList.setSelectedIndex(0);
		}
	}

	/**
	 * call to allow the object to clean itself up
	 */
	public void cleanUp()
	{
		// After cleanUp every field is null, so the panel must not be used again. destinationGOV
		// and destinationsScollPane must have been set before cleanUp is called.
		buttonDelete = null;
		buttonNew = null;
		destinationsLabel = null;
		destinationsList.removeAll();
		destinationsList = null;
		if (destinationsModel != null && destinationsModel instanceof AbstractDestinationsModel)
		{
			((AbstractDestinationsModel)destinationsModel).cleanUp();
			destinationsModel = null;
		}
		destinationsScollPane.removeAll();
		destinationsScollPane = null;
		destinationGOV.cleanUp();
		destinationGOV = null;
		selectionListener = null;
		setLayout(null);
		removeAll();
	}
	
	/**
	 * 
	 * The selection listener class.
	 *
	 */
	private class SelectionListener implements ListSelectionListener
	{
		/** @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent) */
		public void valueChanged(ListSelectionEvent arg0)
		{
			// Both the list selection and the model size are checked; with no selection an empty
			// GOVModelAdaptor blanks the config view.
			if (destinationsList.getSelectedIndex() >= 0 && destinationsModel.getDestinationsSize() > 0)
			{
				destinationsModel.setSelectedDestination(destinationsList.getSelectedValue());
				destinationGOV.setModel(destinationsModel.getDestinationConfigModel());
			}
			else
			{
				destinationGOV.setModel(new GOVModelAdaptor());
			}
		}
	}
}
