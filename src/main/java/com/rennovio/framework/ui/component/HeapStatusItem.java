package com.rennovio.framework.ui.component;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.MessageFormat;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Heap Status Item is a swing UI component that will be shown in the
 * FrameworkStatusBar item, the HSI uses a java.util.Timer and
 * contains a Java Label and Java Button. The timer is running at a two
 * second interval reading the used memory and compares it to the maximum heap
 * size available. The HeapStatusItem is a panel that contains a label and button,
 * When the user clicks the button it will request a garbage collection.
 * 
 *
 */
@SuppressWarnings("serial")
public class HeapStatusItem extends JPanel implements StatusItem {

	/**
	 * Number of bytes to megabytes
	 */
	private final static int MB = (1024 * 1024);
	
	/**
	 * Number format instance
	 */
	private final Format formatter = new DecimalFormat("0.0");

	/**
	 * Heap Status label that is displayed next to the Trash Button
	 */
	private JLabel label = null;
	
	/**
	 * Button which will issue a garbage collection
	 */
	private JButton button = null;

	/**
	 * Heap Status running timer thread.
	 */
	private Timer timer = null;

	/**
	 * Constructor
	 */
	public HeapStatusItem() {
		label = new JLabel() {
			@Override
			public Point getToolTipLocation(final MouseEvent e) {
				return getToolTipLocationOnWindow(e);
			}
		};
		label.setAlignmentX(1.0f);
		label.setAlignmentY(0.5f);

		button = new JButton(IconResources.getIcon("common.trash")) {
			@Override
			public Point getToolTipLocation(final MouseEvent e) {
				return getToolTipLocationOnWindow(e);
			}
		};
		button.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent event) {
				Runtime.getRuntime().gc();
			}
		});

		button.setMargin(UIManager.getInsets("IconButtonMargin"));
		button.setBorderPainted(false);

		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

		add(label);
		add(button);

		/*
		 * Have to set this here for the background to be transparent on the UI components.
		 */
		setOpaque(false);
	}

	/**
	 * Sets the foregrounds of the panel and heap status label.
	 */
	@Override
	public void setForeground(final Color fg) {
		super.setForeground(fg);
		if (label != null) {
			label.setForeground(fg);
		}
	}

	@Override
	public JComponent getUIComponent() {
		return this;
	}

	@Override
	public Object getValue() {
		// heap status does not have value
		return null;
	}

	@Override
	public void setValue(final Object value) {
		// heap status does not have value
	}

	/**
	 * Starts the Heap Status Timer thread, it will use the formatter
	 */
	public void startHeapStatusTimerThread() {
		
		String tooltipButton = LangStringResources
				.getString("heapstatus.button.tooltip");
		button.setToolTipText(tooltipButton);
		
		final MessageFormat labelFormat = new MessageFormat(
				" " + LangStringResources.getString("heapstatus.label") + " ");
		final MessageFormat toolTipFormat = new MessageFormat(
				LangStringResources.getString("heapstatus.tooltip"));

		// A daemon thread, so the heap timer does not keep the JVM running after exit.
		timer = new Timer("HeapStatusTimerThread", true);
		TimerTask timerTask = new TimerTask() {

			@Override
			public void run() {
				Runtime runtime = Runtime.getRuntime();
				long used = runtime.totalMemory() - runtime.freeMemory();
				long total = runtime.totalMemory();
				long max = runtime.maxMemory();
				// This is a fraction of maxMemory, not of totalMemory; for example 256 MB used of
				// a 1024 MB max shows 25.0.
				double percentMaxUsed = (double) used / max;
				
				Object[] labelArgs = new Object[] {
						formatter.format(percentMaxUsed * 100)};
				// Sets label text from the timer thread and not from the event dispatch thread.
				label.setText(labelFormat.format(labelArgs));
				
				// Integer division by 1 MB, so a value of 1.5 MB shows as 1.
				used = used / MB;
				total = total / MB;
				max = max / MB;
				Object[] toolTipArgs = new Object[] { used, max, total };
				label.setToolTipText(toolTipFormat.format(toolTipArgs));
			}
		};

		// The first update comes after 2 seconds, then every 2 seconds; calling start twice leaves
		// the first timer running.
		timer.scheduleAtFixedRate(timerTask, 2000, 2000);

		setVisible(true);
	}

	/**
	 * Stops the Heap Status Timer thread, It will ensure all resources are 
	 * cleaned up and GC could clean up the HeapStatusItem instance
	 */
	public void stopHeapStatusTimerThread() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		setVisible(false);
	}

	/**
	 * Converts the default location to bring tooltip onto the full screen window
	 * 
	 * @param event - mouse event triggering tooltip
	 * @return Point - on screen and visible.
	 */
	private Point getToolTipLocationOnWindow(final MouseEvent event) {
		if (event.getSource() instanceof JComponent) {
			// If the label's bottom edge plus a 40 pixel margin passes the screen height, the
			// tooltip is placed 30 pixels above the component; a null return keeps Swing's default
			// placement.
			final int toolTipHeight = 40; // buffer for tooltip
			final JComponent source = (JComponent) event.getSource();
			Point getPoint = event.getPoint();
			Point getScreenLoc = source.getLocationOnScreen();
			Rectangle bounds = source.getBounds();

			getPoint.translate((int) getScreenLoc.getX(), (int) getScreenLoc.getY());
			// The bounds already hold the parent offset, and the screen point is added on top of
			// that, so the test leans toward moving the tooltip upward.
			bounds.translate((int) getPoint.getX(), (int) getPoint.getY());
			Rectangle screenBounds = new Rectangle(Toolkit
					.getDefaultToolkit().getScreenSize());
			if (bounds.y + bounds.height + toolTipHeight > screenBounds.height) {
				return new Point(0, -30);
			}
		}
		return null;
	}
}
