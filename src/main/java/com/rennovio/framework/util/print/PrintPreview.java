package com.rennovio.framework.util.print;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.DisplayFrame;
import com.rennovio.framework.util.InterfaceUtil;
import com.rennovio.metasys.ui.component.MetasysNavFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.MatteBorder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@SuppressWarnings("PMD.AvoidPrintStackTrace")
public class PrintPreview extends JFrame {

	/**
	 * Both index fields start at -1 and are set only by the static initializer at the end of this
	 * class, when it finds the "100 %" entry in scales; if that entry is removed,
	 * setSelectedIndex(-1) leaves the combo with no selection.
	 */
	private static int SCALE_100_PERCENT_INDEX = -1;
	private static int INITIAL_SCALE_INDEX = -1;
	private static final int INITIAL_SCALE_PERCENT = 100;
	private static final Logger logger = LogManager.getLogger(PrintPreview.class);

	// The Java printable instance that is doing the printing.
	private Printable printable;

	private JComboBox scaleCombo;
	/**
	 * Each entry must be "<integer> %" with a space before the percent sign, in ascending order;
	 * the static initializer parses the digits before the space into scalesNumeric, and
	 * setZoomEnablement relies on the first and last entries being the smallest and largest.
	 */
	private static String[] scales = new String[] { "10 %", "25 %", "50 %", "100 %", "200 %" };

	@SuppressWarnings("PMD.ArrayIsStoredDirectly")
	private static int[] scalesNumeric = new int[scales.length];
	private JToolBar toolBar = new JToolBar();
	private JToolBar navigationBar = new JToolBar();

	private int pageWidth;
	private int pageHeight;

	private JButton zoomInBtn;
	private int zoomInToIndex;

	private JButton zoomOutBtn;
	private int zoomOutToIndex;

	private int currentPageIndex = 0;
	private int numPages = 0;

	private JButton prevButton = new JButton("<<");
	private JButton nextButton = new JButton(">>");
	private JButton firstButton = new JButton("|<<");
	private JButton lastButton = new JButton(">>|");
	private Insets navButtonMargin = new Insets(4, 4, 4, 4);
	private Insets toolBarButtonMargin = new Insets(6, 10, 6, 10);

	// ////////////////////////////////////////////////////////////////////////
	// Construction
	// ////////////////////////////////////////////////////////////////////////

	public PrintPreview(Printable printable) {
		// Uses the localized print preview title as the frame title.
		this(printable, LangStringResources.getString("printing.printPreview"));
	}

	public PrintPreview(Printable printable, String frameTitle) {
		super(frameTitle);

		// Save off the printable instance
		this.printable = printable;

		// The preview window is sized 600x400, but centered over the app.
		this.setSize(600, 400);
		// Closing the frame releases it rather than exiting the application.
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		// Create the navigation bar, preview page component, etc.
		createComponents();

		// Render the page(s).
		executePreview();

		// Scroller allows document to be larger than the frame
		JScrollPane scroller = new JScrollPane(currentPageContainer);

		getContentPane().add(scroller, BorderLayout.CENTER);

		// Centering happens after every child is added, so the window is placed at its final size.
		InterfaceUtil.centerWindow(this, JOptionPane.getRootFrame());
		this.setVisible(true);
	}

	// ////////////////////////////////////////////////////////////////////////
	// Private construction helper methods.
	// ////////////////////////////////////////////////////////////////////////

	private void createComponents() {

		// Create the Print button
		JButton printButton = new JButton(" " + LangStringResources.getString("printing.print") + " ");
		printButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// Get a print job
					PrinterJob job = PrinterJob.getPrinterJob();
					// The printer job asks the printable for pages itself, using the same page
					// format as the preview, so preview and printout go through one path.
					job.setPrintable(PrintPreview.this.printable, PrintUtil.getPageFormat());

					// Set a wait type cursor while printing
					PrintPreview.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

					// Do the actual print
					job.print();

					// Restore original cursor
					PrintPreview.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					// The frame closes only after a print that succeeded; if printing throws, the
					// error is logged and the cursor may stay as the wait cursor.
					dispose();

				} catch (PrinterException pe) {
					logger.error("Print preview failed.", pe);
				}
			}
		});
		printButton.setAlignmentY(0.5f);
		printButton.setMargin(toolBarButtonMargin);
		toolBar.add(printButton);

		final JButton closeButton = new JButton(LangStringResources.getString("common.close"));
		closeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		closeButton.setAlignmentY(0.5f);
		closeButton.setMargin(toolBarButtonMargin);
		toolBar.add(closeButton);
		zoomInBtn = new JButton(LangStringResources.getString("common.zoomIn"));
		zoomInBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// zoom in means bigger numbers are further down
				// the list of available zoom values
				scaleCombo.setSelectedIndex(zoomInToIndex);
			}
		});
		zoomInBtn.setAlignmentY(0.5f);
		zoomInBtn.setMargin(toolBarButtonMargin);
		toolBar.add(zoomInBtn);
		zoomOutBtn = new JButton(LangStringResources.getString("common.zoomOut"));
		zoomOutBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// zoom out means smaller numbers are further up
				// the list of available zoom values
				scaleCombo.setSelectedIndex(zoomOutToIndex);
			}
		});
		zoomOutBtn.setAlignmentY(0.5f);
		zoomOutBtn.setMargin(toolBarButtonMargin);
		toolBar.add(zoomOutBtn);
		// /////////////////////////////
		// Add the toolbar at the top
		// of the content pane.
		// /////////////////////////////
		scaleCombo = new JComboBox(scales);
		// Starts at 100 %, matching INITIAL_SCALE_PERCENT used by currentScale.
		scaleCombo.setSelectedIndex(INITIAL_SCALE_INDEX);
		scaleCombo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Rescaling is queued to run on the Swing event thread, one request after
				// another.
				Runnable thread = new Runnable() {
					@Override
					public void run() {
						// The "%" char needs to be stripped out.
						String s = scaleCombo.getSelectedItem().toString();

						// Because the combo is editable, typed text such as "75" or "75 %" is
						// accepted; any non-integer text leaves the scale unchanged.
						if (s.endsWith("%")) {
							s = s.substring(0, s.length() - 1);
						}

						String value = s.trim();

						int scale;

						try {
							scale = Integer.parseInt(value);
						} catch (NumberFormatException e) {
							return;
						}

						currentScale = scale;
						setZoomEnablement();

						// Integer arithmetic truncates: a 612-point page at 25 % gives 612 * 25 /
						// 100 = 153.
						int w = pageWidth * scale / 100;
						int h = pageHeight * scale / 100;

						// Iterate over each PreviewPage component added to the
						// pages container panel in order to update the scale.

						Component[] comps = currentPageContainer.getComponents();
						for (int i = 0; i < comps.length; i++) {
							if (comps[i] instanceof PreviewPage) {
								((PreviewPage) comps[i]).setScaledSize(w, h);
							}
						}

						currentPageContainer.doLayout();
						// The container's grandparent is the scroll pane (container, viewport,
						// scroll pane), so the scroll bars follow the new page size.
						currentPageContainer.getParent().getParent().validate();
					}
				};

				SwingUtilities.invokeLater(thread);
			}
		});
		Dimension d = scaleCombo.getPreferredSize();
		// Fixes the combo at 65 pixels wide and stops the toolbar from stretching it.
		d.width = 65;
		scaleCombo.setPreferredSize(d);
		scaleCombo.setMaximumSize(d);
		// Setting the combo editable lets the user type any percentage, not only the listed ones.
		scaleCombo.setEditable(true);
		toolBar.addSeparator();
		toolBar.add(scaleCombo);
		getContentPane().add(toolBar, BorderLayout.NORTH);
		// /////////////////////////////
		// Create and show the bottom
		// navigation toolbar.
		// /////////////////////////////
		createNavigationBar();
		getContentPane().add(navigationBar, BorderLayout.SOUTH);
		// /////////////////////////////
		// Create the page display
		// area container.
		// /////////////////////////////
		currentPageContainer = new PreviewPagesContainer();
	}

	private void createNavigationBar() {

		firstButton.setToolTipText(LangStringResources.getString("printing.printPreview.firstPage"));
		firstButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				firstPage();
			}
		});
		firstButton.setMargin(navButtonMargin);
		navigationBar.add(firstButton);

		prevButton.setToolTipText(LangStringResources.getString("printing.printPreview.previousPage"));
		prevButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				previousPage();
			}
		});
		prevButton.setMargin(navButtonMargin);
		navigationBar.add(prevButton);

		refreshPageLabel();

		// Clicking the page label opens the go-to-page dialog.
		pageLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				gotoPage();
			}
		});

		navigationBar.addSeparator();
		navigationBar.add(pageLabel);
		navigationBar.addSeparator();

		nextButton.setToolTipText(LangStringResources.getString("printing.printPreview.nextPage"));
		nextButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				nextPage();
			}
		});
		nextButton.setMargin(navButtonMargin);
		navigationBar.add(nextButton);

		lastButton.setToolTipText(LangStringResources.getString("printing.printPreview.lastPage"));
		lastButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				lastPage();
			}
		});
		lastButton.setMargin(navButtonMargin);
		navigationBar.add(lastButton);
	}

	// ////////////////////////////////////////////////////////////////////////
	// Preview main
	// ////////////////////////////////////////////////////////////////////////

	private void executePreview() {
		PageFormat pageFormat = PrintUtil.getPageFormat();

		// A zero dimension would make a zero-sized BufferedImage, which throws, so the preview is
		// left empty instead.
		if (pageFormat.getHeight() == 0 || pageFormat.getWidth() == 0) {
			logger.error("Invalid page size " + pageFormat.getHeight() + " x " + pageFormat.getWidth());
			return;
		}

		setCurrentPage(this.currentPageIndex);
	}

	/**
	 * Returns true only when the printable reports no page at pageIndex; in that case the current
	 * page and the buttons stay unchanged. A PrinterException is logged and returns false.
	 */
	private boolean setCurrentPage(int pageIndex) {

		PageFormat pageFormat = PrintUtil.getPageFormat();
		boolean endOfPages = false;

		try {
			pageWidth = (int) pageFormat.getWidth();
			pageHeight = (int) pageFormat.getHeight();

			// Compute the scale we want to make this page.
			int scaledPageWidth = pageWidth * currentScale / 100;
			int scaledPageHeight = pageHeight * currentScale / 100;

			// Render the page.
			BufferedImage img = new BufferedImage(pageWidth, pageHeight, BufferedImage.TYPE_INT_RGB);
			Graphics g = img.getGraphics();
			// The image is filled white first, because TYPE_INT_RGB starts black.
			g.setColor(Color.white);
			g.fillRect(0, 0, pageWidth, pageHeight);
			g.setColor(Color.black);

			if (printable.print(g, pageFormat, pageIndex) == Printable.PAGE_EXISTS) {
				// Create the preview page.
				PreviewPage page = new PreviewPage(scaledPageWidth, scaledPageHeight, img);

				// Remove the previous page (preview) if there is one.
				if (this.currentPageContainer.getComponentCount() > 0) {
					this.currentPageContainer.removeAll();
				}

				// Add the new page.
				this.currentPageContainer.add(page);

				// Store the page number that we are on.
				this.currentPageIndex = pageIndex;

				// The page count is read only when page 0 is rendered. For any other printable
				// type numPages stays 0, and then next/last are disabled and the label shows "of
				// 0".
				if (pageIndex == 0) { // Counting Pages
					if (printable instanceof DisplayFrame) {
						numPages = ((DisplayFrame) printable).getNumberOfPages();
					} else if (printable instanceof MetasysNavFrame) {
						numPages = ((MetasysNavFrame) printable).getNumberOfPages();
					}

				}

				enableNavButtons();
				refreshPageLabel();
				setZoomEnablement();

				// This causes the scroller to reset the container to it's top
				// left corner.
				currentPageContainer.revalidate();
				currentPageContainer.repaint();
			} else {
				endOfPages = true;
			}

			// Clean up
			img.flush();
			g.dispose();

		} catch (PrinterException e) {
			logger.error("Print preview failed due to a printing error.", e);
		}

		return endOfPages;
	}

	// ////////////////////////////////////////////////////////////////////////
	// Page navigation helpers
	// ////////////////////////////////////////////////////////////////////////

	private void enableNavButtons() {
		// With numPages at 0, index 0 satisfies 0 >= -1, so forward navigation stays disabled.
		if (currentPageIndex >= numPages - 1) {
			nextButton.setEnabled(false);
			lastButton.setEnabled(false);
		} else {
			nextButton.setEnabled(true);
			lastButton.setEnabled(true);
		}

		if (currentPageIndex == 0) {
			prevButton.setEnabled(false);
			firstButton.setEnabled(false);
		} else {
			prevButton.setEnabled(true);
			firstButton.setEnabled(true);
		}
	}

	private JLabel pageLabel = new JLabel();

	private void refreshPageLabel() {
		Object[] msgArg = new Object[] { String.valueOf(currentPageIndex + 1), String.valueOf(numPages) };
		pageLabel.setText(MessageFormat.format(LangStringResources.getString("printing.footerPageNumber"), msgArg));
		pageLabel.revalidate();
		pageLabel.repaint();
	}

	private void gotoPage() {
		// With numPages at 0 this array is empty, and options[0] throws before the dialog is
		// shown.
		Object[] options = new Object[numPages];
		for (int num = 0; num < numPages; num++) {
			String pageNum = String.valueOf(num + 1);
			options[num] = pageNum;
		}
		String gotoPage = (String) JOptionPane.showInputDialog(this,
				LangStringResources.getString("printing.printPreview.gotoPage.msg"),
				LangStringResources.getString("printing.printPreview.gotoPage.title"), JOptionPane.QUESTION_MESSAGE, null,
				options, options[0]);

		if (gotoPage != null) {
			try {
				// An index at or beyond the last page makes print report no page; setCurrentPage
				// then keeps the current page.
				setCurrentPage(Integer.parseInt(gotoPage) - 1);
			} catch (Exception e) {
				logger.error("Error converting user requested page number to int.", e);
			}
		}
	}

	private void nextPage() {
		setCurrentPage(this.currentPageIndex + 1);
	}

	private void previousPage() {
		// The previous button is disabled on page 0, so this does not reach index -1 from the UI.
		setCurrentPage(this.currentPageIndex - 1);
	}

	private void firstPage() {
		setCurrentPage(0);
	}

	private void lastPage() {
		setCurrentPage(this.numPages - 1);
	}

	// ////////////////////////////////////////////////////////////////////////
	// Zoom functionality
	// ////////////////////////////////////////////////////////////////////////

	private int currentScale = INITIAL_SCALE_PERCENT;
	private PreviewPagesContainer currentPageContainer;

	private void setZoomEnablement() {
		// Out-of-range typed values such as 5 or 400 disable one button but still select a target
		// inside the list.
		if (currentScale <= scalesNumeric[0]) {
			zoomOutBtn.setEnabled(false);
		} else {
			zoomOutBtn.setEnabled(true);
		}

		if (currentScale >= scalesNumeric[scalesNumeric.length - 1]) {
			zoomInBtn.setEnabled(false);
		} else {
			zoomInBtn.setEnabled(true);
		}

		// Defaults apply when currentScale is beyond either end: zoom in goes to the largest entry
		// and zoom out to the smallest.
		zoomInToIndex = scalesNumeric.length - 1;
		zoomOutToIndex = 0;

		// Scanning upward keeps the largest entry below currentScale: at 75 % zoom out goes to 50
		// %.
		for (int i = 0; i < scalesNumeric.length; i++) {
			if (scalesNumeric[i] < currentScale) {
				zoomOutToIndex = i;
			}
		}

		// Scanning downward keeps the smallest entry above currentScale: at 75 % zoom in goes to
		// 100 %.
		for (int i = scalesNumeric.length - 1; i >= 0; i--) {
			if (scalesNumeric[i] > currentScale) {
				zoomInToIndex = i;
			}
		}
	}

	// ////////////////////////////////////////////////////////////////////////
	// Our special preview page component.
	// ////////////////////////////////////////////////////////////////////////

	private class PreviewPage extends JPanel {
		private int w;
		private int h;
		private Image page;
		private Image scaledPage;

		// //////////////////////////////////////////////////////////////////////////////
		// Construction
		// //////////////////////////////////////////////////////////////////////////////

		public PreviewPage(int w, int h, Image page) {
			this.w = w;
			this.h = h;
			this.page = page;
			// The scaled copy is made from the full-size render each time, so repeated zooms do
			// not lose quality.
			this.scaledPage = page.getScaledInstance(w, h, Image.SCALE_SMOOTH);
			scaledPage.flush();

			// Pick a look that at least resembles the default swing look...
			setBackground(UIManager.getColor("background"));
			// The border is 1 pixel on the top and left and 2 on the bottom and right, drawn as a
			// drop shadow; getPreferredSize adds these insets.
			setBorder(new MatteBorder(1, 1, 2, 2, Color.black));
		}

		// //////////////////////////////////////////////////////////////////////////////
		// Size helpers
		// //////////////////////////////////////////////////////////////////////////////

		@Override
		public Dimension getMaximumSize() {
			return getPreferredSize();
		}

		@Override
		public Dimension getMinimumSize() {
			return getPreferredSize();
		}

		@Override
		public void paint(Graphics g) {
			g.setColor(getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
			g.drawImage(scaledPage, 0, 0, this);
			paintBorder(g);
		}

		@Override
		public Dimension getPreferredSize() {
			Insets ins = getInsets();

			return new Dimension(w + ins.left + ins.right, h + ins.top + ins.bottom);
		}

		// //////////////////////////////////////////////////////////////////////////////
		// Zoom helper
		// //////////////////////////////////////////////////////////////////////////////

		public void setScaledSize(int w, int h) {
			this.w = w;
			this.h = h;
			// Scaling is always from the original image, never from the previous scaled copy.
			this.scaledPage = page.getScaledInstance(w, h, Image.SCALE_SMOOTH);
			repaint();
		}
	}

	// ////////////////////////////////////////////////////////////////////////
	// Our special multi-page container component.
	// ////////////////////////////////////////////////////////////////////////

	/**
	 * PreviewPagesContainer is the panel the PreviewPage components are placed
	 * in. Its preferred size is computed from the size of the contained pages.
	 */
	private class PreviewPagesContainer extends JPanel {
		// When laying out the pages in the container, we need to leave a little
		// room
		// at the top, right, left, and bottom but in-between each page as well.

		private int H_GAP = 16;
		private int V_GAP = 10;

		@Override
		public void doLayout() {
			Insets corners = getInsets();
			// Set extra room we have left on the left side.
			int x = corners.left + H_GAP;
			// Set extra room we have left on the top.
			int y = corners.top + V_GAP;
			// Determine how many components are in the container.
			int n = this.getComponentCount();
			int w = 0;
			int h = 0;

			// Don't bother doing anything if there are no components in the
			// container.
			if (n == 0) {
				return;
			}

			// Determine page (component) width and height. This assumes all
			// components (they should all be pages anyway) are of the same size.
			Dimension d = this.getComponent(0).getPreferredSize();
			w = d.width;
			h = d.height;

			// Determine how many pages will fit horizontally.
			int columns = Math.max((this.getParent().getSize().width - H_GAP) / (w + H_GAP), 1);
			// Determine how many rows will be needed to fit all pages.
			int rows = n / columns;

			if (rows * columns < n) {
				rows++;
			} // round up

			// Layout each page component (in a grid).
			for (int row = 0, i = 0; row < rows; row++) {
				for (int col = 0; col < columns; col++) {
					// In case we don't have enough components to fill the grid.
					if (i >= n) {
						break;
					}

					// Get the page component and set it's bounds.
					this.getComponent(i++).setBounds(x, y, w, h);
					// Move to the next column in this row.
					x += w + H_GAP;
				}

				// Move to the next row.
				y += h + V_GAP;
				// Move the column position back to it's starting point.
				x = corners.left + H_GAP;
			}
		}

		@Override
		public Dimension getMaximumSize() {
			return getPreferredSize();
		}

		@Override
		public Dimension getMinimumSize() {
			return getPreferredSize();
		}

		@Override
		public Dimension getPreferredSize() {
			int n = getComponentCount();

			if (n == 0) {
				return new Dimension(H_GAP, V_GAP);
			}

			Component comp = getComponent(0);
			Dimension dc = comp.getPreferredSize();
			int w = dc.width;
			int h = dc.height;

			// This must match the calculation in doLayout, or the scroll area and the page
			// positions will disagree.
			int columns = Math.max((this.getParent().getSize().width - H_GAP) / (w + H_GAP), 1);
			int rows = n / columns;

			if (rows * columns < n) {
				rows++;
			}

			int ww = columns * (w + H_GAP) + H_GAP;
			int hh = rows * (h + V_GAP) + V_GAP;
			Insets ins = getInsets();

			return new Dimension(ww + ins.left + ins.right, hh + ins.top + ins.bottom);
		}
	}

	static {
		for (int i = 0; i < scales.length; i++) {
			int k = scales[i].indexOf(' ');

			if (k > 0) {
				String str = scales[i].substring(0, k);
				int n = Integer.parseInt(str);

				scalesNumeric[i] = n;

				if (n == 100) {
					SCALE_100_PERCENT_INDEX = i;
					INITIAL_SCALE_INDEX = i;
				}
			}
		}
	}

}
