package com.rennovio.framework.ui.util;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * The progress bar shown over the login panel while a login runs. One login is shown at a time;
 * all methods are called on the event dispatch thread.
 */
public class LoginProgressBar {

	private static JDialog dialog;

	private static JProgressBar progressBar;

	private LoginProgressBar() {
	}

	/**
	 * Shows an empty progress bar over the given component, to be advanced the given number of
	 * times. A bar already shown is taken down first.
	 */
	public static void init(Component parent, int numberOfSteps) {
		// Taken down first, so a second init never leaves the earlier dialog on screen.
		stop();
		Window owner = parent == null ? null : SwingUtilities.getWindowAncestor(parent);
		progressBar = new JProgressBar(0, numberOfSteps);
		progressBar.setValue(0);
		dialog = new JDialog(owner);
		dialog.setUndecorated(true);
		// Not modal, so init returns at once and the login goes on while the bar shows.
		dialog.setModal(false);
		dialog.getContentPane().add(progressBar);
		dialog.pack();
		dialog.setLocationRelativeTo(parent);
		dialog.setVisible(true);
	}

	/**
	 * Moves the bar one step on; does nothing when no bar is shown.
	 */
	public static void advance() {
		if (progressBar != null) {
			// The bar's model clamps to its maximum, so extra advances leave it full. With 3
			// steps, a fourth advance stays at 3.
			progressBar.setValue(progressBar.getValue() + 1);
		}
	}

	/**
	 * Takes the bar down; does nothing when no bar is shown.
	 */
	public static void stop() {
		if (dialog != null) {
			dialog.setVisible(false);
			dialog.dispose();
		}
		dialog = null;
		progressBar = null;
	}
}
