/*
 * Shows a row of status icons for one load and rebuilds it from a LoadStatus each time
 * setLoadStatus or refresh runs. One label per icon, plus a waiting text label, is created once
 * and then added to or removed from this panel's horizontal box layout as the status changes. Each
 * icon's tool tip is copied from the status. getToolTipAtPoint maps a mouse point to the shown
 * icon under it, and setBackground pushes the panel colour to every label so they blend into the
 * cell.
 */
package com.rennovio.metasys.ui.component.dllr.view;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**This component provides the means to display the lock, blue X (unavailable), red X (offline), disabled,
 * shed status and comfort override icons (with tool tips) over a selected load on the DLLR Load Summary Page.
 *
 */
public class LoadStatusLabel extends JPanel {

	private final Icon blueXIcon = IconResources.getIcon("loadsummary.bluex");

	/**
	 * Lays children out along the X axis, so the icons added in refresh appear left to right in
	 * the order they are added.
	 */
	private final BoxLayout boxLayout = new BoxLayout(this, BoxLayout.X_AXIS);

	private final Icon comfortOverrideIcon = IconResources.getIcon("loadsummary.comfortoverride");

	private final Icon disabledIcon = IconResources.getIcon("loadsummary.disabled");

	/**
	 * Stays null until setLoadStatus is first called. refresh reads it without a null check, so a
	 * status must be set before refresh runs.
	 */
	private LoadStatus loadStatus;
	private final Icon lockedIcon = IconResources.getIcon("loadsummary.locked");

	private final Icon redXIcon = IconResources.getIcon("loadsummary.redx");

	private final Icon shedStatusIcon = IconResources.getIcon("loadsummary.shedstatus");

	protected final JLabel blueXLabel = new JLabel(blueXIcon);

	protected final JLabel comfortOverrideLabel = new JLabel(comfortOverrideIcon);

	protected final JLabel disabledLabel = new JLabel(disabledIcon);

	protected final JLabel lockLabel = new JLabel(lockedIcon);

	protected final JLabel redXLabel = new JLabel(redXIcon);

	protected final JLabel shedStatusLabel = new JLabel(shedStatusIcon);

	/**
	 * Shown as plain text instead of icons while the status is waiting. getToolTipAtPoint never
	 * checks it, so it has no tool tip.
	 */
	protected final JLabel waitingLabel = new JLabel(LangStringResources.getString("dllr.loadsummar.loadstatus.waiting"));

	public LoadStatusLabel() {
		init();
	}

	/** Returns the load status of this component
	 * @return loadStatus
	 */
	public LoadStatus getLoadStatus() {
		return loadStatus;
	}

	@Override
	public Dimension getPreferredSize() {
		return super.getPreferredSize();
	}

	/** Returns the icon tool tip for the specified point of this component
	 * @param point - the mouse coordinates
	 */
	public String getToolTipAtPoint(final Point point) {
		String result = null;

		// The point arrives in this panel's coordinates and is converted into each label's own
		// space before contains is tested. Labels are checked in a fixed order (lock, red X, blue
		// X, disabled, shed, comfort override) and the first hit wins. The result is null when no
		// icon is under the point.
		Point convertedPoint = SwingUtilities.convertPoint(this, point, lockLabel);
		if (lockLabel.isVisible() && lockLabel.contains(convertedPoint)) {
			return lockLabel.getToolTipText();
		}

		convertedPoint = SwingUtilities.convertPoint(this, point, redXLabel);
		if (redXLabel.isVisible() && redXLabel.contains(convertedPoint)) {
			return redXLabel.getToolTipText();
		}

		convertedPoint = SwingUtilities.convertPoint(this, point, blueXLabel);
		if (blueXLabel.isVisible() && blueXLabel.contains(convertedPoint)) {
			return blueXLabel.getToolTipText();
		}

		convertedPoint = SwingUtilities.convertPoint(this, point, disabledLabel);
		if (disabledLabel.isVisible() && disabledLabel.contains(convertedPoint)) {
			return disabledLabel.getToolTipText();
		}

		convertedPoint = SwingUtilities.convertPoint(this, point, shedStatusLabel);
		if (shedStatusLabel.isVisible() && shedStatusLabel.contains(convertedPoint)) {
			return shedStatusLabel.getToolTipText();
		}

		convertedPoint = SwingUtilities.convertPoint(this, point, comfortOverrideLabel);
		if (comfortOverrideLabel.isVisible() && comfortOverrideLabel.contains(convertedPoint)) {
			return comfortOverrideLabel.getToolTipText();
		}

		return result;
	}

	/**
	 * Reset this component after a load status change
	 */
	public void refresh() {

		// Starts from an empty panel each time, so icons for states that no longer hold disappear.
		removeAll();

		// Waiting overrides every other state. Disabling the label draws its text greyed.
		if (loadStatus.isWaiting()) {
			add(waitingLabel);
			waitingLabel.setEnabled(false);
		} else if (!loadStatus.isUnavailable() && !loadStatus.isOffline()) {

			// Any combination of these four icons may show, in the order disabled, lock, shed,
			// comfort override. For example, a locked load with a comfort override shows the lock
			// icon and then the comfort icon.
			if (loadStatus.isDisabled()) {
				add(disabledLabel);
				disabledLabel.setToolTipText(loadStatus.getDisabledToolTip());
			}
			if (loadStatus.isLocked()) {
				add(lockLabel);
				lockLabel.setToolTipText(loadStatus.getLockedToolTip());
			}
			if (loadStatus.isNotReleased()) {
				add(shedStatusLabel);
				shedStatusLabel.setToolTipText(loadStatus.getShedStateToolTip());
			}
			if (loadStatus.isComfortOverride()) {
				add(comfortOverrideLabel);
				comfortOverrideLabel.setToolTipText(loadStatus.getComfortOverrideToolTip());
			}
		} else if (loadStatus.isOffline()) {
			// Offline is tested before unavailable, so a load that is both shows only the red X.
			add(redXLabel);
			redXLabel.setToolTipText(loadStatus.getOfflineToolTip());
		} else if (loadStatus.isUnavailable()) {
			add(blueXLabel);
			blueXLabel.setToolTipText(loadStatus.getUnavailableToolTip());
		}

		// The children changed, so the layout must be redone before repainting, or the icons keep
		// stale sizes and positions.
		revalidate();

		repaint();
	}

	@Override
	public void setBackground(final Color bg) {
		super.setBackground(bg);

		// The null checks matter because the JPanel constructor can call setBackground before this
		// class's label fields are initialized.
		if (waitingLabel != null) {
			waitingLabel.setBackground(bg);
		}
		if (lockLabel != null) {
			lockLabel.setBackground(bg);
		}
		if (redXLabel != null) {
			redXLabel.setBackground(bg);
		}
		if (blueXLabel != null) {
			blueXLabel.setBackground(bg);
		}
		if (disabledLabel != null) {
			disabledLabel.setBackground(bg);
		}
		if (shedStatusLabel != null) {
			shedStatusLabel.setBackground(bg);
		}
		if (comfortOverrideLabel != null) {
			comfortOverrideLabel.setBackground(bg);
		}
	}

	/** Sets this component's load status
	 * @param loadStatus
	 * @param resetIcons
	 * @param removeAllIcons
	 */
	public void setLoadStatus(final LoadStatus loadStatus, final boolean resetIcons, final boolean removeAllIcons) {
		// Stores the status and rebuilds the icons from it straight away.
		this.loadStatus = loadStatus;
		refresh();
	}

	/**
	 * Set up initial values for this component
	 */
	private void init() {
		setLayout(boxLayout);

		waitingLabel.setBorder(BorderFactory.createEmptyBorder());
		lockLabel.setBorder(BorderFactory.createEmptyBorder());
		redXLabel.setBorder(BorderFactory.createEmptyBorder());
		blueXLabel.setBorder(BorderFactory.createEmptyBorder());
		disabledLabel.setBorder(BorderFactory.createEmptyBorder());
		shedStatusLabel.setBorder(BorderFactory.createEmptyBorder());
		comfortOverrideLabel.setBorder(BorderFactory.createEmptyBorder());
	}
}
