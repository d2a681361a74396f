/*
 * Renders navigation-tree cells with a status icon and display text. StatusTreeCellRenderer's
 * final Swing entry point reads the reference and global status from the cell value, lets the
 * default renderer configure itself, and then passes everything to an overridable hook. The base
 * hook only sets the status icon and the value's text. NavNodeRenderer overrides that hook: it
 * stores the NavNode and its type and status icons in fields, which a single composite icon paints
 * side by side. It also builds the display text from flags for product versions, user names and
 * validation labels.
 */
package com.rennovio.framework.ui.component.gsi;

import com.rennovio.framework.enumDic.EnumDictionary;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.mve.MVEUtil;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.util.DeviceProductVersionUtil;
import com.rennovio.metasys.util.NodeUtil;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class StatusSupport
{
	/**
	 * Only a holder for the nested renderer classes, so it is never instantiated.
	 */
	private StatusSupport()
	{
	}
	
	public static class NavNodeRenderer extends StatusTreeCellRenderer
	{
		private static final long serialVersionUID = 4L;
		private static final String SEPARATOR = LangStringResources.getString("extendedlabel.separator");
		/**
		 * Static and reassigned by every constructor to a one-element list, so all renderers share
		 * it; useExtendedLabel treats null as matching every type.
		 */
		private static Collection <String> objectTypes;
		
		private static final EnumDictionary objectDictionary =
			DictionaryUtil.getEnumDictionary(DictionaryUtil.OBJECT_NAMES);
		
		/**
		 * Two HTML lines padded with non-breaking spaces: the reference first, then the status
		 * tooltip in parentheses.
		 */
		protected String tooltipTemplate = "<html>&nbsp;%1$s&nbsp;<br>&nbsp;(%2$s)&nbsp;</html>";
		/**
		 * Display text, then the object type name and label inside braces; for example "AHU
		 * {<type><separator><label>}".
		 */
		protected String extendedLabelTemplate = "%1$s {%2$s%3$s}";
		
		protected boolean productVersionsEnabled = MetasysProperties.serviceModeIsConfig();
		protected boolean userNamesEnabled;
		protected boolean validationLabelsEnabled;
		
		protected String viewType;
		protected NavNode node;
		
		/**
		 * Pixel gap between the type icon and the status icon in NavNodeIcon.
		 */
		protected int hgap = 2;
		
		/**
		 * Set on each render call and read later by NavNodeIcon when painting, so the icon always
		 * reflects the most recently configured cell.
		 */
		private Icon typeIcon;
		private Icon statusIcon;
		
		public NavNodeRenderer(String viewType)
		{
			objectTypes = Arrays.asList(new String[] {
				"device" });
					
			// A null view type falls back to "Hardware", which makes determineDisplayText take the
			// node label.
			this.viewType = ((viewType == null)? "Hardware": viewType);
			// One composite icon serves the closed, leaf and open states, so every cell paints
			// type plus status.
			Icon icon = new NavNodeIcon();
			setClosedIcon(icon);
			setLeafIcon(icon);
			setOpenIcon(icon);
		}
		
		@Override
		protected Component getTreeCellRendererComponent(final DefaultTreeCellRenderer delegate,
			JTree tree, Object treeNodeValue, String reference, GlobalStatus globalStatus,
			boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
		{
			// The node must be set first, because the determine methods below and getToolTipText
			// all read this field.
			node = (NavNode) ((DefaultMutableTreeNode) treeNodeValue).getUserObject();
			
			typeIcon = determineTypeIcon();
			statusIcon = determineStatusIcon(globalStatus);
			setText(determineDisplayText());
			return this;
		}
		
		@Override
		public String getToolTipText(MouseEvent event)
		{
			// Uses the last rendered node; when the status has no tooltip text, the bare reference
			// is shown.
			String reference = node.getReference();
			String tooltip = node.getGlobalStatus().getToolTipText();
			return (tooltip == null)? reference:
				String.format(tooltipTemplate, reference, tooltip);
		}

		/**
		 * Set whether Product Version should be displayed in the display text.
		 * <p>
		 * @param productVersionsEnabled <code>true</code> if Product Version should be displayed in the display text.
		 */
		public void setProductVersionsEnabled(boolean productVersionsEnabled)
		{
			this.productVersionsEnabled = productVersionsEnabled;
		}
		
		/**
		 * Set whether user names should be used.
		 * <p>
		 */
		public void setUserNamesEnabled(boolean userNamesEnabled)
		{
			this.userNamesEnabled = userNamesEnabled;
		}
		
		/**
		 * Set whether validation labels ({signature required}, {annotation required}) should be used.
		 * <p>
		 */
		public void setValidationLabelsEnabled(boolean validationLabelsEnabled)
		{
			this.validationLabelsEnabled = validationLabelsEnabled;
		}
		
		protected Icon determineTypeIcon()
		{
			return IconResources.getIcon(
				node.getClassId().intValue(),
				node.getViewType().equals("UserDefined"),
				node.isSiteDevice());
		}
		
		protected Icon determineStatusIcon(GlobalStatus globalStatus)
		{
			// The node's own status wins; only a null or normal value falls back to the global
			// status icon, or to a spacer when there is none.
			Integer status = node.getStatus();
			if (status == null || status.equals(NavNode.NORMAL_STATUS))
			{
				return (globalStatus != null) ? globalStatus.getIcon() :
					IconResources.getIcon("common.spacer");				
			}
			else if (status.equals(NavNode.CHANGED_STATUS))
			{
				return IconResources.getIcon("common.changed");
			}
			else if (status.equals(NavNode.OFFLINE_STATUS))
			{
				return IconResources.getIcon("common.offline");
			}
			else
			{
				// statuses are not standard //
				return IconResources.getIcon("common.spacer");
			}
		}
		
		protected String determineDisplayText()
		{
			String displayText = node.getDisplayValue();
			// The product version is appended only for class IDs listed as device types.
			if ((productVersionsEnabled) && (NodeUtil.getDeviceTypes().contains(node.getClassId().intValue())))
			{
				displayText += " (" +
					DeviceProductVersionUtil.getCurrentProductVersion(
					node.getClassId(), node.getClassVersion()) + ")";
			}
			if (userNamesEnabled)
			{
				// The object type name and separator are added only when the node's type qualifies
				// for the extended label.
				String object = (useExtendedLabel() ? (objectDictionary.get(node.getClassId().intValue()) + SEPARATOR) : "");
				String label = "";
				// The label source depends on the view type; any other view type leaves it empty,
				// and UserDefined uses the name only when it is non-empty.
				if (viewType.equals("Hardware") || viewType.equals("UnlicensedItems"))
        		{
					label = node.getLabel();
        		}
        		else if (viewType.equals("UserDefined"))
        		{
        			if (null != node.getName() && node.getName().length() > 0)
        			{
        				label = node.getName();
        			}
        		}				
				// With both parts empty, the text still gains braces, for example "AHU {}".
				displayText = String.format(extendedLabelTemplate, displayText, object, label);
			}
			if (validationLabelsEnabled)
			{
				// The signature and annotation suffixes are checked independently; when both
				// apply, the signature suffix comes first.
				if (MVEUtil.requiresSignature(node.getReference()))
				{
					displayText += " (" + LangStringResources.getString("mve.signature") + ")";
				}
				if (MVEUtil.requiresAnnotation(node.getReference()))
				{
					displayText += " (" + LangStringResources.getString("mve.annotation") + ")";
				}
			}
			return displayText;
		}
		
		protected boolean useExtendedLabel()
		{
			return objectTypes == null || objectTypes.contains(node.getType());
		}

		private class NavNodeIcon implements Icon
		{
			@Override
			public void paintIcon(Component component, Graphics graphics, int x, int y)
			{
				if (typeIcon == null)
				{
					statusIcon.paintIcon(component, graphics, x, y);
				}
				else
				{
					typeIcon.paintIcon(component, graphics, x, y);
					// The status icon starts after the type icon and the gap: with a 16-pixel type
					// icon and hgap 2, it is drawn at x + 18.
					statusIcon.paintIcon(component, graphics, x + typeIcon.getIconWidth() + hgap, y);
				}
			}

			@Override
			public int getIconWidth()
			{
				// The width matches the paint layout: 16 + 2 + 16 = 34 for two 16-pixel icons.
				return (typeIcon == null) ? statusIcon.getIconWidth() :
					typeIcon.getIconWidth() + hgap + statusIcon.getIconWidth();
			}

			@Override
			public int getIconHeight()
			{
				// The height is the taller of the two icons, since they are drawn on the same row.
				return (typeIcon == null) ? statusIcon.getIconHeight() :
					Math.max(typeIcon.getIconHeight(), statusIcon.getIconHeight());
			}
		}
	}
	
	public static class StatusTreeCellRenderer extends DefaultTreeCellRenderer
	{
		private static final long serialVersionUID = 4L;

		@Override
		public final Component getTreeCellRendererComponent(JTree tree,
			Object value, boolean selected, boolean expanded, boolean leaf,
			int row, boolean hasFocus)
		{
			// The reference and global status are read before delegating, so overriding hooks
			// receive them directly.
			DefaultNavNodeModel userObject = (DefaultNavNodeModel) value;
			String reference = userObject.getReference();
			GlobalStatus globalStatus = userObject.getGlobalStatus();
			// The default renderer sets its selection colours and text on itself and returns
			// itself, which becomes the delegate.
			DefaultTreeCellRenderer delegate =
				(DefaultTreeCellRenderer) super.getTreeCellRendererComponent(tree, userObject,
					selected, expanded, leaf, row, hasFocus);
			return getTreeCellRendererComponent(delegate, tree, value, reference,
				globalStatus, selected, expanded, leaf, row, hasFocus);
		}
		
		protected Component getTreeCellRendererComponent(DefaultTreeCellRenderer delegate,
			JTree tree, Object value, String reference, GlobalStatus globalStatus,
			boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
		{
			// The base behaviour reads the icon from globalStatus, so a null status is not handled
			// here.
			delegate.setIcon(globalStatus.getIcon());
			delegate.setText(value.toString());
			return delegate;
		}
	}
}
