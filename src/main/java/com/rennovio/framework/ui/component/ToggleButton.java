package com.rennovio.framework.ui.component;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JToggleButton;

/**
 * A two state switch showing one text when selected and another when not. A click goes through
 * setSelected, so a subclass overriding setSelected decides whether the click changes the state.
 */
public class ToggleButton extends JToggleButton {

	/**
	 * Shown while selected; the item listener below swaps it in on every selection change.
	 */
	private final String selectedText;

	private final String unselectedText;

	/**
	 * @param selectedText - shown while selected
	 * @param unselectedText - shown while not selected
	 */
	public ToggleButton(String selectedText, String unselectedText) {
		super(unselectedText);
		this.selectedText = selectedText;
		this.unselectedText = unselectedText;
		setModel(new ToggleButtonModel() {
			@Override
			public void setPressed(boolean pressed) {
				if (isPressed() == pressed || !isEnabled()) {
					return;
				}
				// A release counts as a click only while the button is still armed, so releasing
				// after dragging off it does not toggle.
				boolean click = !pressed && isArmed();
				if (pressed) {
					stateMask |= PRESSED;
				} else {
					stateMask &= ~PRESSED;
				}
				if (click) {
					// Goes through the outer setSelected, so a subclass override can refuse the
					// flip; the action event below still fires for the click.
					ToggleButton.this.setSelected(!ToggleButton.this.isSelected());
				}
				fireStateChanged();
				if (click) {
					fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getActionCommand()));
				}
			}
		});
		addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				setText(isSelected() ? ToggleButton.this.selectedText : ToggleButton.this.unselectedText);
			}
		});
	}
}
