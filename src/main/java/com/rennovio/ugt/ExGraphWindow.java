package com.rennovio.ugt;

import com.rennovio.graph.editor.GraphWindow;
import com.ralrotro.editor.TSEGraphManager;

import java.awt.event.ActionListener;

/**
 * Base window of the graphics editor. Animated nodes listen to the window's timer; a node that
 * changed marks its region invalid and asks for the update, which is drawn on the next tick.
 */
public abstract class ExGraphWindow extends GraphWindow
{
	private boolean updateRequested;

	public ExGraphWindow(TSEGraphManager gm, boolean useOverview)
	{
		super(gm, useOverview);
	}

	public void addTimerListener(ActionListener listener)
	{
		getTimer().addActionListener(listener);
	}

	public void removeTimerListener(ActionListener listener)
	{
		getTimer().removeActionListener(listener);
	}

	/**
	 * The delay between ticks, in milliseconds.
	 */
	public void setTimerDelay(int delay)
	{
		getTimer().setDelay(delay);
	}

	public void requestUpdateOnTimer()
	{
		updateRequested = true;
	}

	/**
	 * Draws the regions marked invalid since the last tick, if an update was asked for.
	 */
	public void onTimer()
	{
		if (updateRequested)
		{
			updateRequested = false;
			updateInvalidRegion();
		}
	}
}
