/*
 * Builds the Swing view for an attribute command entry: the item's table in the centre, a "..."
 * button to its right and an attribute details panel below. It keeps the button's enabled state in
 * step with the model's selection through refresh. The constructor sets the model first because
 * the action, the details panel and the table all read it, and the casts require it to be an
 * AttributeCommandModel.
 */
package com.rennovio.metasys.ui.component.command;

import com.rennovio.framework.ui.component.table.TableUtilities;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

public class AttributeCommandView extends AbstractCommandItemView implements ModelObserver
{
	private AttributeCommandDetailsPanel attributesPanel;
	private Action openDialogAction;

	public AttributeCommandView(CVItemModel model)
	{
		setModel(model);

		// Pressing the button only asks the model to fire its open-dialog trigger; the button is
		// enabled only while the model is selected.
		openDialogAction = new AbstractAction("...")
		{
			public void actionPerformed(ActionEvent event)
			{
				((AttributeCommandModel) getModel()).fireOpenDialogTrigger();				
			};
		};
		openDialogAction.setEnabled(getModel().isSelected());

		JButton button = new JButton();
		button.setAction(openDialogAction);

		JPanel viewPanel = new JPanel(new BorderLayout());
		viewPanel.add(getTable(), BorderLayout.CENTER);
		viewPanel.add(button, BorderLayout.EAST);

		attributesPanel = new AttributeCommandDetailsPanel((AttributeCommandModel) getModel());
		// Both sides of the details panel are padded by the width that
		// TableUtilities.widestCellInColumn reports for column 0, which lines the panel up with
		// the table's second column.
		int firstcolumnspace = TableUtilities.widestCellInColumn(getTable(), 0, true);
		attributesPanel.setBorder(BorderFactory.createEmptyBorder(0, firstcolumnspace, 0, firstcolumnspace));
		viewPanel.add(attributesPanel, BorderLayout.SOUTH);

		setLayout(new BorderLayout());
		add(viewPanel, BorderLayout.CENTER);

		// Called last because refresh dereferences attributesPanel, which exists only from this
		// point on.
		refresh();
	}

	public void refresh()
	{
		attributesPanel.refresh();
		openDialogAction.setEnabled(getModel().isSelected());
	}	
	
	/**
	 * Unlike CommandItem, an invalid state shows no dialog; it just returns false.
	 */
	public boolean isValidParams()
	{
		if (getModel() instanceof AttributeCommandModel)
		{
			return ((AttributeCommandModel) getModel()).getAttributeCommand() != null;
		}
		return false;
	}

}
