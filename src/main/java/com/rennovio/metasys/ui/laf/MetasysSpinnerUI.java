/*
 * Spinner UI that replaces the base increment and decrement buttons with arrow buttons pointing
 * north and south, keeping the base class's listeners on them.
 */
package com.rennovio.metasys.ui.laf;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSpinnerUI;

public class MetasysSpinnerUI extends BasicSpinnerUI
{
	public static ComponentUI createUI(JComponent c)
	{
		return new MetasysSpinnerUI();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.plaf.basic.BasicSpinnerUI#createNextButton()
	 */
	@Override
	protected JComponent createNextButton()
	{
		MetasysSpinnerButton button = new MetasysSpinnerButton(SwingConstants.NORTH);
		// The base listeners are what change the spinner's value; without them the button would
		// paint but do nothing.
		installNextButtonListeners(button);
		return button;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.plaf.basic.BasicSpinnerUI#createPreviousButton()
	 */
	@Override
	protected JComponent createPreviousButton()
	{
		MetasysSpinnerButton button = new MetasysSpinnerButton(SwingConstants.SOUTH);
		installPreviousButtonListeners(button);
		return button;
	}

}
