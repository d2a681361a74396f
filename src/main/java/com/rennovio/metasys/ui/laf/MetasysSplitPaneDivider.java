/*
 * Split-pane divider that lays out its two one-touch arrow buttons with a grip icon between them,
 * centred along the divider and SPACE pixels apart. The split's orientation picks the icon pairs
 * and whether the three sit in a row or a column. The grip is a label child, so it would take
 * mouse events the divider needs for dragging. Its listener swaps in the hover icon and hands
 * every event, converted to divider coordinates, to the superclass mouse handler. Each arrow
 * button gets its own listener that swaps between its normal and hover icons.
 */
package com.rennovio.metasys.ui.laf;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class MetasysSplitPaneDivider extends BasicSplitPaneDivider
{
	/**
	 * Gap in pixels between each button and the grip.
	 */
	private static final int	SPACE							= 4;

	/**
	 * Top-left of the grip from the last layout, in divider coordinates.
	 */
	private int								iconX							= 0;
	private int								iconY							= 0;
	/**
	 * Bounds given to the grip label on the last layout; null until the first layout.
	 */
	private Rectangle					gripIconRect			= null;

	private ImageIcon					gripIcon					= null;
	private ImageIcon					gripHoverIcon			= null;
	private ImageIcon					rightButtonIcon		= null;
	private ImageIcon					rightButtonHoverIcon	= null;
	private ImageIcon					leftButtonIcon		= null;
	private ImageIcon					leftButtonHoverIcon	= null;

	/**
	 * Child that shows the grip; its icon switches between gripIcon and gripHoverIcon.
	 */
	private JLabel						gripIconLabel			= new JLabel();

	public MetasysSplitPaneDivider(BasicSplitPaneUI ui)
	{
		super(ui);
		// Replaces the layout set by the superclass constructor, so the buttons and grip are
		// placed by MetasysDividerLayout.
		setLayout(new MetasysDividerLayout());

		// orientation is the superclass field holding the split pane's orientation; it selects
		// which grip icon pair is loaded.
		if (orientation == JSplitPane.VERTICAL_SPLIT)
		{
			gripIcon = JCINimbusLAF.getMetasysIcon("splitPaneDividerGripX.png");
			gripHoverIcon = JCINimbusLAF.getMetasysIcon("splitPaneDividerGripX_hover.png");
		}
		else
		{
			gripIcon = JCINimbusLAF.getMetasysIcon("splitPaneDividerGripY.png");
			gripHoverIcon = JCINimbusLAF.getMetasysIcon("splitPaneDividerGripY_hover.png");

		}

		gripIconLabel.setIcon(gripIcon);

		// One instance handles both plain and motion events, so drags and moves over the grip
		// reach the divider too.
		GripHoverListener listener = new GripHoverListener();
		gripIconLabel.addMouseListener(listener);
		gripIconLabel.addMouseMotionListener(listener);

		add(gripIconLabel);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.plaf.basic.BasicSplitPaneDivider#createLeftOneTouchButton ()
	 */
	@Override
	protected JButton createLeftOneTouchButton()
	{
		if (orientation == JSplitPane.VERTICAL_SPLIT)
		{
			leftButtonIcon = JCINimbusLAF.getMetasysIcon("arrow8x8Up.png");
			leftButtonHoverIcon = JCINimbusLAF.getMetasysIcon("arrow8x8Up_hover.png");
		}
		else
		{
			leftButtonIcon = JCINimbusLAF.getMetasysIcon("arrow8x8Left.png");
			leftButtonHoverIcon = JCINimbusLAF.getMetasysIcon("arrow8x8Left_hover.png");
		}

		// BasicButtonUI with no border, no filled area and no focus painting leaves only the icon
		// visible; the default cursor replaces the divider's resize cursor over the button.
		JButton b = new JButton(leftButtonIcon);
		b.setUI(new BasicButtonUI());
		b.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		b.setFocusPainted(false);
		b.setBorderPainted(false);
		b.setRequestFocusEnabled(false);
		b.setContentAreaFilled(false);
		// The preferred size is exactly the icon size; the layout reads it to size and centre both
		// buttons.
		b.setPreferredSize(new Dimension(leftButtonIcon.getIconWidth(), leftButtonIcon.getIconHeight()));
		b.addMouseListener(new ButtonHoverListener(leftButtonIcon, leftButtonHoverIcon));
		return b;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.plaf.basic.BasicSplitPaneDivider#createRightOneTouchButton ()
	 */
	@Override
	protected JButton createRightOneTouchButton()
	{
		if (orientation == JSplitPane.VERTICAL_SPLIT)
		{
			rightButtonIcon = JCINimbusLAF.getMetasysIcon("arrow8x8Down.png");
			rightButtonHoverIcon = JCINimbusLAF.getMetasysIcon("arrow8x8Down_hover.png");
		}
		else
		{
			rightButtonIcon = JCINimbusLAF.getMetasysIcon("arrow8x8Right.png");
			rightButtonHoverIcon = JCINimbusLAF.getMetasysIcon("arrow8x8Right_hover.png");
		}

		// Built the same way as the left button, with the down or right arrow pair.
		JButton b = new JButton(rightButtonIcon);
		b.setUI(new BasicButtonUI());
		b.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		b.setFocusPainted(false);
		b.setBorderPainted(false);
		b.setRequestFocusEnabled(false);
		b.setContentAreaFilled(false);
		b.setPreferredSize(new Dimension(rightButtonIcon.getIconWidth(), rightButtonIcon.getIconHeight()));
		b.addMouseListener(new ButtonHoverListener(rightButtonIcon, rightButtonHoverIcon));
		return b;
	}

	/**
	 * Places the left button, the grip and the right button in a row for a vertical split or in a
	 * column otherwise, centring the group in the divider; preferred and minimum size are the
	 * same.
	 */
	private class MetasysDividerLayout implements LayoutManager
	{

		/**
		 * Constructs a <code>MetasysDividerLayout</code>.
		 */
		public MetasysDividerLayout()
		{
		}

		/**
		 * Adds the specified component to the layout. Not used by this class.
		 * 
		 * @param name
		 *        the name of the component
		 * @param comp
		 *        the component to be added
		 */
		public void addLayoutComponent(String name, Component comp)
		{
		}

		/**
		 * Removes the specified component from the layout. Not used by this class.
		 * 
		 * @param comp
		 *        the component to remove
		 */
		public void removeLayoutComponent(Component comp)
		{
		}

		/**
		 * Returns the preferred dimensions for this layout given the components in the specified target container.
		 * 
		 * @param target
		 *        the component which needs to be laid out
		 * @see Container
		 * @see #minimumLayoutSize
		 * @return the dimensions
		 */
		public Dimension preferredLayoutSize(Container target)
		{
			return minimumLayoutSize(target);
		}

		/**
		 * Returns the minimum dimensions needed to layout the components contained in the specified target container.
		 * 
		 * @param container
		 *        the component which needs to be laid out
		 * @see #preferredLayoutSize
		 * @return the dimensions
		 */
		public Dimension minimumLayoutSize(Container container)
		{
			// Uses the right button's current size for both buttons, so it expects the one-touch
			// buttons to exist, which MetasysSplitPaneUI requests by default. For a vertical split
			// with 8-pixel buttons and a 30-pixel grip, the width is 8*2 + 30 + 4*2 = 54.
			Dimension size = new Dimension();
			if (orientation == JSplitPane.VERTICAL_SPLIT)
			{
				size.width = (rightButton.getWidth() * 2) + gripIcon.getIconWidth() + (SPACE * 2);
				size.height = rightButton.getHeight();
			}
			else
			{
				size.width = rightButton.getWidth();
				size.height = (rightButton.getHeight() * 2) + gripIcon.getIconHeight() + (SPACE * 2);
			}

			return size;
		}

		/**
		 * Lays out the container in the specified container.
		 * 
		 * @param container
		 *        the component which needs to be laid out
		 */
		public void layoutContainer(Container container)
		{
			// Nothing is placed until both one-touch buttons exist.
			if ((leftButton == null) || (rightButton == null))
				return;

			int col1 = 0;
			int row1 = 0;
			int row2 = 0;
			int button_width = 0;
			int button_height = 0;
			if (orientation == JSplitPane.VERTICAL_SPLIT)
			{
				button_width = rightButton.getPreferredSize().width;
				int icon_width = gripIcon.getIconWidth();

				// Centres the whole row: with divider width 200, 8-pixel buttons and a 30-pixel
				// grip the group is 54 wide, so col1 is 73, the grip starts at 85 and the right
				// button at 119.
				col1 = (MetasysSplitPaneDivider.this.getWidth() - (button_width * 2) - icon_width - (SPACE * 2)) / 2;

				button_height = rightButton.getPreferredSize().height;

				row1 = (MetasysSplitPaneDivider.this.getHeight() - button_height) / 2;
				row2 = row1;

				leftButton.setBounds(col1, row1, button_width, button_height);

				iconX = col1 + button_width + SPACE;
				// The grip is centred on its own height, which can differ from the buttons'
				// height.
				iconY = (MetasysSplitPaneDivider.this.getHeight() - gripIcon.getIconHeight()) / 2;

				rightButton.setBounds(iconX + icon_width + SPACE, row2, button_width, button_height);
				gripIconRect = new Rectangle(iconX, iconY, gripIcon.getIconWidth(), gripIcon.getIconHeight());
				gripIconLabel.setBounds(gripIconRect);

			}
			else
			{
				button_width = rightButton.getPreferredSize().width;
				col1 = (MetasysSplitPaneDivider.this.getWidth() - button_width) / 2;

				button_height = rightButton.getPreferredSize().height;
				int icon_height = gripIcon.getIconHeight();

				// Same arithmetic along the height: both buttons, the grip and two gaps are
				// centred vertically, and each piece is centred horizontally.
				row1 = (MetasysSplitPaneDivider.this.getHeight() - (button_height * 2) - icon_height - (SPACE * 2)) / 2;

				leftButton.setBounds(col1, row1, button_width, button_height);

				iconX = (MetasysSplitPaneDivider.this.getWidth() - gripIcon.getIconWidth()) / 2;
				iconY = row1 + button_height + SPACE;

				rightButton.setBounds(col1, iconY + icon_height + SPACE, button_width, button_height);

				gripIconRect = new Rectangle(iconX, iconY, gripIcon.getIconWidth(), gripIcon.getIconHeight());
				gripIconLabel.setBounds(gripIconRect);

			}
		}
	}

	/**
	 * Forwards the grip label's mouse events to the divider's own handler, so pressing and
	 * dragging on the grip moves the divider as anywhere else on it.
	 */
	private class GripHoverListener implements MouseListener, MouseMotionListener
	{

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
		 */
		public void mouseClicked(MouseEvent e)
		{
			// mouseHandler is the superclass's handler and may be null, in which case the event is
			// dropped; convertMouseEvent rebases the coordinates from the label to the divider.
			if (mouseHandler != null)
			{
				MouseEvent e2 = SwingUtilities.convertMouseEvent(gripIconLabel, e, MetasysSplitPaneDivider.this);
				mouseHandler.mouseClicked(e2);
			}
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
		 */
		public void mouseEntered(MouseEvent e)
		{
			// Hover is shown by swapping icons; enter and exit are still forwarded so the handler
			// sees them.
			gripIconLabel.setIcon(gripHoverIcon);
			gripIconLabel.repaint();
			if (mouseHandler != null)
			{
				MouseEvent e2 = SwingUtilities.convertMouseEvent(gripIconLabel, e, MetasysSplitPaneDivider.this);
				mouseHandler.mouseEntered(e2);
			}
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
		 */
		public void mouseExited(MouseEvent e)
		{
			gripIconLabel.setIcon(gripIcon);
			gripIconLabel.repaint();
			if (mouseHandler != null)
			{
				MouseEvent e2 = SwingUtilities.convertMouseEvent(gripIconLabel, e, MetasysSplitPaneDivider.this);
				mouseHandler.mouseExited(e2);
			}
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
		 */
		public void mousePressed(MouseEvent e)
		{
			if (mouseHandler != null)
			{
				MouseEvent e2 = SwingUtilities.convertMouseEvent(gripIconLabel, e, MetasysSplitPaneDivider.this);
				mouseHandler.mousePressed(e2);
			}
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
		 */
		public void mouseReleased(MouseEvent e)
		{
			if (mouseHandler != null)
			{
				MouseEvent e2 = SwingUtilities.convertMouseEvent(gripIconLabel, e, MetasysSplitPaneDivider.this);
				mouseHandler.mouseReleased(e2);
			}
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event. MouseEvent)
		 */
		public void mouseDragged(MouseEvent e)
		{
			if (mouseHandler != null)
			{
				MouseEvent e2 = SwingUtilities.convertMouseEvent(gripIconLabel, e, MetasysSplitPaneDivider.this);
				mouseHandler.mouseDragged(e2);
			}

		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent )
		 */
		public void mouseMoved(MouseEvent e)
		{
			if (mouseHandler != null)
			{
				MouseEvent e2 = SwingUtilities.convertMouseEvent(gripIconLabel, e, MetasysSplitPaneDivider.this);
				mouseHandler.mouseMoved(e2);
			}
		}

	}

	/**
	 * Per-button listener holding that button's normal and hover icons; clicks, presses and
	 * releases are left to the button itself.
	 */
	private class ButtonHoverListener implements MouseListener
	{
		private ImageIcon	normalIcon	= null;
		private ImageIcon	hoverIcon		= null;

		/**
		 * Creates a new instance
		 */
		public ButtonHoverListener(ImageIcon normalIcon, ImageIcon hoverIcon)
		{
			super();
			this.normalIcon = normalIcon;
			this.hoverIcon = hoverIcon;
		}

		/*
     * (non-Javadoc)
     * 
     * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent )
     */
		public void mouseClicked(MouseEvent e)
		{
		}

		/*
     * (non-Javadoc)
     * 
     * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent )
     */
		public void mouseEntered(MouseEvent e)
		{
			// The cast holds because this listener is only added to the one-touch buttons.
			JButton button = (JButton) e.getSource();
			if (button != null)
			{
				button.setIcon(hoverIcon);
				button.repaint();
			}
		}

		/*
     * (non-Javadoc)
     * 
     * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
     */
		public void mouseExited(MouseEvent e)
		{
			JButton button = (JButton) e.getSource();

			if (button != null)
			{
				button.setIcon(normalIcon);
				button.repaint();
			}
		}

		/*
     * (non-Javadoc)
     * 
     * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent )
     */
		public void mousePressed(MouseEvent e)
		{
		}

		/*
     * (non-Javadoc)
     * 
     * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent )
     */
		public void mouseReleased(MouseEvent e)
		{
		}

	}

}
