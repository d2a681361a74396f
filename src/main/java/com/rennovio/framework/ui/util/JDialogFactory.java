/*
 * Builds a dialog with the given content in the centre and OK and Cancel buttons at the bottom
 * right. Each button runs the caller's listener and then hides the dialog, which is packed but not
 * shown.
 */
package com.rennovio.framework.ui.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Builds dialogs around a component.
 */
public class JDialogFactory {

	private JDialogFactory() {
	}

	/**
	 * Builds a dialog showing the component above an OK and a Cancel button. A button runs its
	 * listener (may be null) and then hides the dialog.
	 */
	public static JDialog createOkCancelJDialog(Component parent, String title, JComponent content,
			boolean modal, ActionListener okListener, ActionListener cancelListener) {
		// The owner is the parent itself when it is a window, otherwise the window holding it;
		// with no parent the dialog has no owner.
		Window owner = parent == null ? null
				: (parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent));
		final JDialog dialog = new JDialog(owner, title);
		dialog.setModal(modal);
		dialog.getContentPane().setLayout(new BorderLayout());
		dialog.getContentPane().add(content, BorderLayout.CENTER);

		// The button texts come from the look and feel's option pane texts, so they match the
		// standard option dialogs.
		JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
		JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
		ok.addActionListener(closing(dialog, okListener));
		cancel.addActionListener(closing(dialog, cancelListener));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		// Pressing Enter triggers OK.
		dialog.getRootPane().setDefaultButton(ok);
		dialog.pack();
		return dialog;
	}

	private static ActionListener closing(final JDialog dialog, final ActionListener listener) {
		return new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (listener != null) {
					listener.actionPerformed(e);
				}
				// The listener runs first, while the dialog is still visible; the dialog is then
				// hidden, not disposed, so it can be shown again.
				dialog.setVisible(false);
			}
		};
	}
}
