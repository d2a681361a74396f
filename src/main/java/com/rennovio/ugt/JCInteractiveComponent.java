package com.rennovio.ugt;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.JComponent;

/**
 * Represents any interactive component. Means, this component can
 * a) change its level between a low and a high limit
 * b) change its high color
 * 
 */
public class JCInteractiveComponent
	extends JComponent
{
	protected Color highColor;
	
	private float level;
	
	/**
	 * List containing LevelListeners
	 */
	private ArrayList<LevelListener> listeners = new ArrayList<LevelListener>();
	
	protected Color lowColor;
	
	private float maxLevel;
	
	private float minLevel;
	
	protected boolean showLevel;
	
	/**
	 * Constructs an interactive component with a maximum and minimum value, i.e. its level can be between minimum or maximum.
	 * Also its high and low color must be set.
	 */
	public JCInteractiveComponent(float min, float max, float start, Color minC, Color maxC, boolean showLev)
	{
		minLevel = min;
		maxLevel = max;
		level = start;
		highColor = minC;
		lowColor = maxC;
		showLevel = showLev;
	}
	
	public Color getHighColor()
	{
		return highColor;
	}
	
	public float getLevel()
	{
		return level;
	}
	
	public float getMaxLevel()
	{
		return maxLevel;
	}
	
	public float getMinLevel()
	{
		return minLevel;
	}
	
	protected float getPercentage()
	{
		// Fraction of the range the level covers, e.g. level 25 in 0 to 100 gives 0.25; an empty
		// range gives 0 instead of dividing by zero.
		return maxLevel == minLevel ? 0 : (level - minLevel) / (maxLevel - minLevel);
	}
	
	/**
	 * Notifies all levelListeners that our level has changed
	 */
	private void notifyListenersLevelChanged()
	{
		float percentage = getPercentage();
		for (LevelListener l : listeners)
		{
			l.levelChanged(level, percentage);
		}
	}
	
	public void setHighColor(Color minColor)
	{
		highColor = minColor;
		repaint();
	}
	
	/**
	 * The level is clamped into minLevel to maxLevel; listeners are notified and a repaint is
	 * asked for even when the value is unchanged.
	 */
	public void setLevel(float i)
	{
		if (i < minLevel)
		{
			i = minLevel;
		}
		if (i > maxLevel)
		{
			i = maxLevel;
		}
		level = i;
		notifyListenersLevelChanged();
		repaint();
	}
	
	public void setLowColor(Color maxColor)
	{
		lowColor = maxColor;
		repaint();
	}
	
	/**
	 * The maximum never goes below the minimum, and the current level is clamped again into the
	 * new range.
	 */
	public void setMaxLevel(float max)
	{
		maxLevel = max < minLevel ? minLevel : max;
		setLevel(level);
	}
	
	/**
	 * The minimum never goes above the maximum, and the current level is clamped again into the
	 * new range.
	 */
	public void setMinLevel(float min)
	{
		minLevel = min > maxLevel ? maxLevel : min;
		setLevel(level);
	}
	
	public void setShowLevel(boolean b)
	{
		showLevel = b;
		repaint();
	}
	
}
