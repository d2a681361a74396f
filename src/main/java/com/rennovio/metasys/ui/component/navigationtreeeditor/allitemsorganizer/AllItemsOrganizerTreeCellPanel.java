package com.rennovio.metasys.ui.component.navigationtreeeditor.allitemsorganizer;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.metasys.ui.component.navigationtreeeditor.NavigationTreeUtils;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel that contains the icons and text for a cell in the All Items
 * Organizer tree.
 * 
 */
@SuppressWarnings("serial")
public class AllItemsOrganizerTreeCellPanel extends JPanel
{

	private JLabel typeIconLabel = null;
	private JLabel modifiedIconLabel = null;
	private JLabel textLabel = null;

	public AllItemsOrganizerTreeCellPanel()
	{
		/*
		 * LEFT alignment, no horizontal or vertical gaps
		 */
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		init();
	}

	private void init()
	{
		setOpaque(false);

		typeIconLabel = new JLabel();
		this.add(typeIconLabel);

		modifiedIconLabel = new JLabel();
		this.add(modifiedIconLabel);

		// Take the font from a text label and apply it to all labels
		textLabel = new JLabel();
		this.setFont(textLabel.getFont());
		this.add(textLabel);
	}

	private void setIcons(final AllItemsOrganizerNode oNode)
	{
		// Get the icon for the node with the correct name
		typeIconLabel.setIcon(IconResources.getIcon(oNode.getClassId(),
			NavigationTreeUtils.isUserView(oNode),
			NavigationTreeUtils.isSiteDevice(oNode)));

		// The modified label always gets an icon, so the text stays at the same offset whether or
		// not the node changed.
		if (oNode.isModified())
		{
			modifiedIconLabel.setIcon(IconResources
				.getIcon("common.changed"));

		}
		else
		{
			modifiedIconLabel.setIcon(IconResources
				.getIcon("status.normal"));
		}
	}

	private void setToolTipText(final AllItemsOrganizerNode oNode,
		final boolean isEditMode)
	{
		// Edit mode shows why a node cannot be organized; otherwise only the reference is shown.
		if (isEditMode)
			this.setToolTipText(getToolTipText(oNode));
		else
			this.setToolTipText(oNode.getReference());
	}

	/**
	 * 
	 * Graphically represents whether or not node can be a drag source.
	 * Non-organizable nodes appear in a disabled font.
	 * 
	 * @param oNode
	 *            Node
	 * @param isEditMode
	 *            Whether the tree is being edited
	 */
	private void setEnabled(final AllItemsOrganizerNode oNode,
		final boolean isEditMode)
	{

		final boolean nodeType = oNode.canOrganize();

		boolean drawDisabled = false;
		if (isEditMode)
		{
			// Outside edit mode every node is drawn enabled; in edit mode only nodes that cannot
			// be organized are greyed out.
			drawDisabled = (nodeType == false) ? true : false;
		}

		typeIconLabel.setEnabled(!drawDisabled);
		textLabel.setEnabled(!drawDisabled);
	}

	/**
	 * @param oNode
	 *            Node
	 * @return Tooltip appropriate for node
	 */
	private String getToolTipText(final AllItemsOrganizerNode oNode)
	{

		// Checked in order: root, then site, then device state; a root or site tooltip wins over
		// any device state.
		if (oNode.getReference().equalsIgnoreCase(
			FrameworkProperties.getRootNodeReference()))
		{
			return LangStringResources.getString("allitemsorganizer.rootnodetooltip");
		}
		else if (oNode.getType().equalsIgnoreCase("site") == true)
		{
			return LangStringResources.getString("allitemsorganizer.sitetooltip");
		}
		else if (oNode.getState() == AllItemsOrganizerNode.State.OLD_DEVICE)
		{
			return LangStringResources.getString("allitemsorganizer.olddevicetooltip");
		}
		else if (oNode.getState() == AllItemsOrganizerNode.State.OFFLINE_DEVICE)
		{
			return LangStringResources.getString("allitemsorganizer.offlinedevicetooltip");
		}
		else
		{
			return oNode.getReference();
		}
	}

	/**
	 * Set the icons, the tooltip and the enabled state.
	 * 
	 * @param oNode
	 *            Node
	 * @param label
	 *            default cell renderer label
	 * @param isEditMode
	 *            If the tree is being edited.
	 */
	public void update(final AllItemsOrganizerNode oNode, final JLabel label,
		final boolean isEditMode)
	{
		// Take the border and colours from the default label.
		textLabel.setBorder(label.getBorder());
		textLabel.setForeground(label.getForeground());
		textLabel.setBackground(label.getBackground());

		// Set the icons
		setIcons(oNode);

		// Set the tooltip
		setToolTipText(oNode, isEditMode);

		// Set the enabled status
		setEnabled(oNode, isEditMode);

		textLabel.setText(oNode.getItemName());
	}

}
