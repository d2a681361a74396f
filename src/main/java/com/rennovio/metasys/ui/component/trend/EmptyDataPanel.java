package com.rennovio.metasys.ui.component.trend;

import javax.swing.JPanel;

/**
 * Blank card shown in place of the trend graph or table while there is no data to show.
 */
public class EmptyDataPanel extends JPanel {

	/**
	 * No content of its own; the panel only takes the place of the graph or table.
	 */
	private static final long serialVersionUID = 1L;
}
