/*
 * Split-pane UI that installs the custom divider and turns one-touch expansion on by default, so
 * the divider has arrow buttons to lay out.
 */
package com.rennovio.metasys.ui.laf;

import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class MetasysSplitPaneUI extends BasicSplitPaneUI
{

	public static ComponentUI createUI(JComponent c)
	{
		return new MetasysSplitPaneUI();
	}

	public MetasysSplitPaneUI()
	{
		super();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.plaf.basic.BasicSplitPaneUI#createDefaultDivider()
	 */
	@Override
	public BasicSplitPaneDivider createDefaultDivider()
	{
		return new MetasysSplitPaneDivider(this);
	}

	/* (non-Javadoc)
	 * @see javax.swing.plaf.basic.BasicSplitPaneUI#installDefaults()
	 */
	@Override
	protected void installDefaults()
	{
		super.installDefaults();
		// installProperty sets the value only if the application has not set oneTouchExpandable on
		// the split pane itself.
		LookAndFeel.installProperty(splitPane, "oneTouchExpandable", Boolean.TRUE);
	}

}
