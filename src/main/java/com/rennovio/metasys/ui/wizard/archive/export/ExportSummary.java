/*
 * The summary page for the export wizard, with a hidden progress bar at the bottom that is shown
 * while the export runs. The bar only cycles to show activity and does not report real progress.
 */
package com.rennovio.metasys.ui.wizard.archive.export;

import com.rennovio.metasys.ui.wizard.SummaryPage;

import java.awt.BorderLayout;

import javax.swing.JProgressBar;

/**
 * Summary page of the export wizard, with a progress bar for the running export.
 */
public class ExportSummary extends SummaryPage
{
	JProgressBar theProgressBar = new JProgressBar(JProgressBar.HORIZONTAL, 0, 100);

	public ExportSummary()
	{
		super();
		theProgressBar.setVisible(false);
		add(theProgressBar, BorderLayout.SOUTH);
	}

	public void incrementProgress()
	{
		int value = theProgressBar.getValue();

		// The bar advances 10 per call and wraps from 100 back to 10, e.g. 90, 100, 10, 20.
		if (value >= 100)
		{
			value = 10;
		}
		else
		{
			value += 10;
		}

		theProgressBar.setValue(value);
	}

	public void finishProgress()
	{
		theProgressBar.setValue(100);
	}

	public void hideProgress()
	{
		theProgressBar.setVisible(false);
	}

	public void showProgress()
	{
		theProgressBar.setVisible(true);
	}
}
