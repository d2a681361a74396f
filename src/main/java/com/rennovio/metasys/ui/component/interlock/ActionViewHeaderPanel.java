/*
 * Builds the header strip of an interlock action view: an edit-mode panel plus a copy-to-all
 * checkbox with its label, an all-priority checkbox and a priority combo box, with an info label
 * beneath. The constructor lays out the widgets and then binds them to models and actions supplied
 * by the ActionController, so their state lives in the controller's models. A listener on the
 * all-priority model enables the combo box's action only while that box is selected.
 * prepareForDelete and cleanUp detach listeners and components, and cleanUp also nulls the fields.
 */
package com.rennovio.metasys.ui.component.interlock;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.EditModePanel;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ActionViewHeaderPanel extends JPanel implements IDisposable
{
	private static final Logger logger = LogManager.getLogger(ActionViewHeaderPanel.class);

	private EditModePanel editModePanel = new EditModePanel();
	private JPanel jPanel1 = new JPanel();
	private JPanel jPanel2 = new JPanel();
	private JCheckBox allPriorityCheckBox = new JCheckBox();	
	private JCheckBox copyToAllCheckBox = new JCheckBox();	
	private JComboBox priorityComboBox = new JComboBox();
	private GridBagLayout gridBagLayout2 = new GridBagLayout();
	private JLabel priorityInstLabel = new JLabel();
	private JLabel copyToAllActionViews = new JLabel();
	private ActionController controller;
	private CheckBoxItemStateChanged stateChangedListener = new CheckBoxItemStateChanged();	
	
	public ActionViewHeaderPanel(ActionController controller)
	{
		this.controller = controller;
		// A failure in layout is only logged, so construction goes on and the widgets are still
		// bound to the controller's models.
		try 
		{
			jbInit();
		} 
		catch (Exception e) 
		{
			logger.error(e);
		}
		
		priorityComboBox.setModel(controller.getAllCommandsPriorityComboBoxModel());
		priorityComboBox.setAction(controller.getPriorityComboBoxAction());
		allPriorityCheckBox.setModel(controller.getAllCommandsPriorityCheckBoxModel());
		// The listener goes on the model rather than the button, so it also fires when the
		// controller's model changes selection directly.
		allPriorityCheckBox.getModel().addItemListener(stateChangedListener);
		allPriorityCheckBox.setAction(controller.getPriorityCheckBoxAction());
		
		copyToAllCheckBox.setModel(controller.getCopyToAllCheckBoxModel());
		// Copy-to-all starts disabled and becomes usable only through setEnabled(true).
		copyToAllActionViews.setEnabled(false);
		copyToAllCheckBox.setEnabled(false);
	}
	
	public boolean prepareForDelete()
	{
		removeAll();
		jPanel1.removeAll();
		allPriorityCheckBox.getModel().removeItemListener(stateChangedListener);
		// setAction registered this action as an action listener, so it is removed here alongside
		// the item listener.
		allPriorityCheckBox.removeActionListener(controller.getPriorityCheckBoxAction());
		
		return true;
	}
	
	protected void jbInit() throws Exception
	{
		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		allPriorityCheckBox.setFont(new Font("Dialog", 1, 12));
		// The constructor later replaces this button's model with the controller's, whose state
		// then governs selection.
		allPriorityCheckBox.setSelected(true);
		jPanel1.setLayout(gridBagLayout2);
		priorityInstLabel.setText(LangStringResources.getString("interlock.allpriority.info"));
		
		copyToAllActionViews.setText(LangStringResources.getString("interlock.copyToAll"));
		copyToAllActionViews.setBorder(new EmptyBorder(0, 0, 0, 10));
		copyToAllActionViews.setFont(new Font("Dialog", 1, 12));
		this.add(editModePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5,
						5, 5, 5), 0, 0));
		this.add(jPanel1, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5,
						5, 5, 5), 0, 0));
		jPanel2.setLayout(new BoxLayout(jPanel2, BoxLayout.X_AXIS));
		jPanel2.add(copyToAllCheckBox);
		jPanel2.add(copyToAllActionViews);
		jPanel2.add(allPriorityCheckBox);
		jPanel2.add(priorityComboBox);
		jPanel1.add(jPanel2, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,
						0, 0, 5), 0, 0));
		jPanel1.add(priorityInstLabel, new GridBagConstraints(0,
				1, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
	}
	
	/**
	 * Only the copy-to-all label and checkbox are toggled; the panel's own enabled flag and the
	 * priority widgets are left as they are.
	 */
	public void setEnabled(boolean value)
	{
		copyToAllActionViews.setEnabled(value);
		copyToAllCheckBox.setEnabled(value);		
	}
	
	private class CheckBoxItemStateChanged implements ItemListener
	{
		public void itemStateChanged(ItemEvent e)
		{
			allPriorityCheckBox_itemStateChanged(e);
		}
	}
	
	void allPriorityCheckBox_itemStateChanged(ItemEvent e)
	{
		// An event with SELECTED enables the combo box's action; DESELECTED disables it.
		priorityComboBox.getAction().setEnabled(e.getStateChange() == ItemEvent.SELECTED);
	}
	
	EditModePanel getEditModePanel()
	{
		return editModePanel;
	}
	
	boolean commandPriorityIsSelected()
	{
		return allPriorityCheckBox.isSelected();
	}
	
	String getCommandPriority()
	{
		// Items in the controller's combo box model must be Strings, or this cast throws.
		return (String)priorityComboBox.getSelectedItem();
	}
	
	String getCommandPriorityLabel()
	{
		return LangStringResources.getString("interlock.allpriority");
	}

	@Override
	public void cleanUp()
	{
		// Each null check lets a second call skip work already done, though removeAll at the end
		// still runs.
		if(editModePanel != null)
		{
			editModePanel.cleanUp();
			editModePanel = null;
		}
		
		if(jPanel1 != null)
		{
			jPanel1.removeAll();
			jPanel1 = null;
		}

		if(priorityComboBox != null)
		{
			// Container.removeAll drops child components, not the model's items.
			priorityComboBox.removeAll();
			priorityComboBox = null;
		}
		controller = null;
		removeAll();
	}
}
