/*
 * Paints a Swing progress bar as a row or column of evenly spaced segments over a rounded, shaded
 * background. The determinate and indeterminate paths both draw the background first. They then
 * work in a content area 3 pixels inside the insets, fill segments in the bar colour under a clip,
 * and clear the clip. In indeterminate mode the base animation timer calls
 * incrementAnimationIndex, which moves a block of lit segments two steps per tick, and
 * paintIndeterminate flips the shared direction flag when the block reaches either end. Segment
 * pitch, block length and corner roundness can be overridden through UIManager keys.
 */
package com.rennovio.metasys.ui.laf;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicProgressBarUI;

public class MetasysProgressBarUI extends BasicProgressBarUI
{
	/**
	 * Direction of the indeterminate block; only paintIndeterminate changes it, and
	 * incrementAnimationIndex reads it.
	 */
	private boolean	bouncingRight	= true;
	/**
	 * Index of the first lit segment of the indeterminate block, counted from the left or bottom
	 * end.
	 */
	private int			indeterminateIndex;
	/**
	 * Segments past the first that the block spans; indices index through index plus this count
	 * are lit, so 17 segments with the default.
	 */
	private int			indeterminateBarCount	= 16;
	/**
	 * Segment pitch in pixels; each segment is drawn one pixel narrower, leaving a 1-pixel gap
	 * between segments.
	 */
	private int			barSize							= 5;
	/**
	 * Arc width and height for the background's rounded rectangles; 0 gives square corners.
	 */
	private int			roundness						= 0;
	protected static final int	INCREMENT_STEP	= 2;

	public static ComponentUI createUI(JComponent c)
	{
		return new MetasysProgressBarUI();
	}

	public MetasysProgressBarUI()
	{
		super();

		// Each override is applied only when its key is present, so an absent key keeps the
		// default set on the field.
		if (UIManager.get("ProgressBar.indeterminateBarCount") != null)
			indeterminateBarCount = UIManager.getInt("ProgressBar.indeterminateBarCount");

		if (UIManager.get("ProgressBar.barSize") != null)
			barSize = UIManager.getInt("ProgressBar.barSize");

		if (UIManager.get("ProgressBar.roundness") != null)
			roundness = UIManager.getInt("ProgressBar.roundness");

	}

	@Override
	protected void incrementAnimationIndex()
	{
		super.incrementAnimationIndex();

		// Moves the block two segments per tick in the current direction; the turn itself is
		// decided at paint time.
		if (isBouncingRight())
			indeterminateIndex += INCREMENT_STEP;
		else
			indeterminateIndex -= INCREMENT_STEP;
	}

	protected boolean isBouncingRight()
	{
		return bouncingRight;
	}

	protected void paintBackground(Graphics g, JComponent c)
	{
		Graphics2D g2 = (Graphics2D) g;
		// Saved so the antialiasing switched on below does not carry over to later painting with
		// the same Graphics.
		RenderingHints prevRenderingHints = g2.getRenderingHints();
		LAFUtilities.setAntialiasing(g2);
		int x = c.getInsets().left;
		int x2 = c.getWidth() - c.getInsets().right;
		int y = c.getInsets().top;
		int y2 = c.getHeight() - c.getInsets().bottom;

		int width = x2 - x;
		int height = y2 - y;

		g2.setColor(UIManager.getColor("ProgressBar.background"));
		// Width and height are reduced by 1 so the outline stays inside the component; the inner
		// outline inset by 2 pixels and the filled top half give the bevel.
		g2.fillRoundRect(x, y, width - 1, height - 1, roundness, roundness);
		g2.setColor(MetasysColor.SHADOW6);
		g2.drawRoundRect(x, y, width - 1, height - 1, roundness, roundness);
		g2.setColor(MetasysColor.HIGHLIGHT6);
		g2.drawRoundRect(x + 2, y + 2, width - 5, height - 5, roundness, roundness);
		g2.fillRoundRect(x + 2, y + 2, width - 5, (height / 2) - 1, roundness, roundness);
		g2.setRenderingHints(prevRenderingHints);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.plaf.basic.BasicProgressBarUI#paintDeterminate(java.awt .Graphics, javax.swing.JComponent)
	 */
	@Override
	protected void paintDeterminate(Graphics g, JComponent c)
	{
		paintBackground(g, c);

		// Fraction of the range reached, for example 0.4 for value 40 with minimum 0 and maximum
		// 100.
		double maxProgress = (double) (progressBar.getValue() - progressBar.getMinimum()) / (progressBar.getMaximum() - progressBar.getMinimum());

		// The content area sits 3 pixels inside the insets, inside the background's outline and
		// inner highlight.
		int x = c.getInsets().left + 3;
		int x2 = c.getWidth() - c.getInsets().right - 3;
		int y = c.getInsets().top + 3;
		int y2 = c.getHeight() - c.getInsets().bottom - 3;

		int width = x2 - x;
		int height = y2 - y;

		// At the minimum value neither segments nor the progress string are drawn.
		if ((progressBar.getValue() - progressBar.getMinimum()) != 0)
		{
			g.setClip(x, y, width, height);

			g.setColor(UIManager.getColor("ProgressBar.barColor"));
			if (progressBar.getOrientation() == JProgressBar.VERTICAL)
			{
				// Vertical bars fill upward from the bottom edge; each segment spans from i minus
				// barSize plus 1 down to i, and its progress is its distance from the bottom as a
				// fraction of height.
				for (int i = y2; i > (y - barSize); i -= barSize)
				{
					double progress = 1.0 - ((double) i - y) / height;
					if (progress >= 0.0 && progress <= maxProgress)
						g.fillRect(x, i - barSize + 1, width, barSize - 1);
				}
			}
			else
			{
				// A segment is lit when its left edge fraction is at most maxProgress: with width
				// 100, barSize 5 and 0.4, edges 0, 5 … 40 qualify, giving 9 segments. Looping to
				// x2 plus barSize lets a partial last segment be drawn, and the clip trims it.
				for (int i = x; i < (x2 + barSize); i += barSize)
				{
					double progress = ((double) i - x) / width;
					if (progress >= 0.0 && progress <= maxProgress)
						g.fillRect(i, y, barSize - 1, height);
				}
			}

			// Clears the clip so later painting is not confined to the content area.
			g.setClip(null);
		}

		if (progressBar.isStringPainted() && (progressBar.getValue() - progressBar.getMinimum()) != 0)
		{
			FontMetrics metrics = progressBar.getFontMetrics(progressBar.getFont());
			// Centres the string horizontally and sets the baseline so the text's full height sits
			// centred vertically.
			int textX = x + ((width / 2) - (metrics.stringWidth(progressBar.getString()) / 2));
			int textY = y + ((height / 2) + (metrics.getHeight() / 2) - metrics.getDescent());

			g.setColor(progressBar.getForeground());
			g.setFont(progressBar.getFont());
			g.drawString(progressBar.getString(), textX, textY);
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.plaf.basic.BasicProgressBarUI#paintIndeterminate(java. awt.Graphics, javax.swing.JComponent)
	 */
	@Override
	protected void paintIndeterminate(Graphics g, JComponent c)
	{
		paintBackground(g, c);

		int x = c.getInsets().left + 3;
		int x2 = c.getWidth() - c.getInsets().right - 3;
		int y = c.getInsets().top + 3;
		int y2 = c.getHeight() - c.getInsets().bottom - 3;

		int width = x2 - x;
		int height = y2 - y;

		g.setClip(x, y, width, height);

		int count = 0;

		// Number of whole segments that fit along the bar.
		if (progressBar.getOrientation() == JProgressBar.VERTICAL)
			count = height / barSize;
		else
			count = width / barSize;

		// reverse direction when the moving block reaches either end
		if (isBouncingRight())
		{
			// Turns around when the block nears the far end: with count 20 and 16 segments per
			// block, the flag flips once the index exceeds 2.
			if (indeterminateIndex > (count - indeterminateBarCount - INCREMENT_STEP))
				bouncingRight = false;
		}
		else
		{
			// Turns back once the index falls below one step from the start.
			if (indeterminateIndex < INCREMENT_STEP)
				bouncingRight = true;
		}

		int i = 0;
		int j = 0;

		g.setColor(UIManager.getColor("ProgressBar.barColor"));
		if (progressBar.getOrientation() == JProgressBar.VERTICAL)
		{
			i = y2;
			while (i > (y + barSize))
			{
				// j numbers segments from the bottom or left; those from indeterminateIndex
				// through indeterminateIndex plus indeterminateBarCount are lit.
				if ((j >= indeterminateIndex) && (j <= (indeterminateIndex + indeterminateBarCount)))
					g.fillRect(x, i - barSize + 1, width, barSize - 1);

				i -= barSize;
				j++;
			}
		}
		else
		{
			i = x;
			while (i < (x2 + barSize))
			{
				if ((j >= indeterminateIndex) && (j <= (indeterminateIndex + indeterminateBarCount)))
					g.fillRect(i, y, barSize - 1, height);

				i += barSize;
				j++;
			}
		}

		g.setClip(null);

	}

}
