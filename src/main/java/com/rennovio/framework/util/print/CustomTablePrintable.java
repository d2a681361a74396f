package com.rennovio.framework.util.print;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.text.MessageFormat;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Printable that pages a JTable, or a sequence of JTables, in FIT_WIDTH mode with a header, a left
 * footer and a right page-number footer. Page breaks are found incrementally, so pages must be
 * requested in increasing index order, and an instance cannot be reused once its row and clip
 * state has advanced.
 */
public class CustomTablePrintable implements Printable
{
	
	public JTable table;
	private JTableHeader header;
	private TableColumnModel colModel;
	private int totalColWidth;
	private JTable.PrintMode printMode;
	private MessageFormat headerFormat;
	private MessageFormat footerLeftFormat;
	private MessageFormat footerRightFormat;
	public static final int INITIAL_LAST_VALUE = -1;
	/**
	 * Index of the last page whose clip has been computed; -1 means no page yet, and
	 * getAvailableSpace reserves first-page space only in that state.
	 */
	private int last = INITIAL_LAST_VALUE;
	private int row = 0;
	private int col = 0;
	/**
	 * Region of the table, in table coordinates, shown on the current page; clip.y accumulates
	 * across pages.
	 */
	private final Rectangle clip = new Rectangle(0, 0, 0, 0);
	/**
	 * Header strip; its height is the table header height and is subtracted from each page's room
	 * for rows.
	 */
	private final Rectangle hclip = new Rectangle(0, 0, 0, 0);
	private final Rectangle tempRect = new Rectangle(0, 0, 0, 0);
	// Margin between header/footer and table
	public static final int H_F_SPACE = 8;
	// Font to use for header and footer
	private Font headerFont;
	private Font footerFont;
	// Flag to print header on first page nly or all pages
	private boolean firstPageHeader = false;
	// Number of pages that need to be printed
	private int numPages = 0;
	// Y offset between first page printed and subheader
	private double subHeaderSpace;
	// Height (in points) available for content
	private int totalAvailableSpace;
	// Height of the header text
	private double headerTextSpace;
	
	private static Logger logger = LogManager.getLogger(CustomTablePrintable.class);
	
	/**
	 * Used only by the multi-table constructor and printMultipleComponent; they stay null for the
	 * single-table constructor.
	 */
	JTable[] multipleTable;	
	JTableHeader[] multipleHeader;
	TableColumnModel tableColModel[];
	/**
	 * Rows of the current table already placed; counter is the index of the table being paged.
	 */
	int noOfRowsForEachTable = 0;
	/**
	 * Unprinted remainder of a tall row split across pages; 0 means the next row starts whole.
	 */
	private int currentRowHeight;
	int counter =0;
	
	/**
	 * Constructs a <code>Printable</code> for printing a specified
	 * <code>JTable</code>.
	 * 
	 * @param table the <code>JTable</code> to print
	 * @param headerFormat the text, in <code>MessageFormat</code>, to use as
	 *            the header, or <code>null</code> for none
	 * @param footerLeftFormat the text, in <code>MessageFormat</code>, to use as
	 *            the left footer, or <code>null</code> for none
	 * @param footerRightFormat the text, in <code>MessageFormat</code>, to use as
	 *            the right footer, or <code>null</code> for none
	 * @param firstPageHeader True if header must be printed on first page
	 *            only; False otherwise
	 * @param numPages number of pages that needs to be printed
	 * @param subHeaderSpace Y offset between test page print and subheader
	 */
	public CustomTablePrintable (JTable table, MessageFormat headerFormat, MessageFormat footerLeftFormat,MessageFormat footerRightFormat, boolean firstPageHeader, int numPages, double subHeaderSpace) {
		super();
		this.table = table;
		this.firstPageHeader = firstPageHeader;
		this.numPages = numPages;
		this.subHeaderSpace = subHeaderSpace;
		// A table with no header leaves hclip.height at 0, so no header strip is reserved.
		this.header = table.getTableHeader();
		this.colModel = table.getColumnModel();
		this.totalColWidth = colModel.getTotalColumnWidth();
		if (header != null) {
			this.hclip.height = header.getHeight();
		}
		this.printMode = JTable.PrintMode.FIT_WIDTH;
		this.headerFormat = headerFormat;
		this.footerLeftFormat = footerLeftFormat;
		this.footerRightFormat = footerRightFormat;
		// Header text is the table font in bold; footer font comes from PrintUtil.
		this.headerFont = table.getFont().deriveFont(Font.BOLD);
		this.footerFont = PrintUtil.footerFont;
		this.currentRowHeight = 0;
	}
	
	/**
	 * Every component must be a JTable, or the cast throws ClassCastException. Fonts and widths
	 * are set per page in printMultipleComponent.
	 */
	public CustomTablePrintable(Component[] tableComponents, MessageFormat headerFormat, MessageFormat footerLeftFormat,MessageFormat footerRightFormat,  boolean firstPageHeader, int numPages, double subHeaderSpace){
		this.multipleTable = new JTable[tableComponents.length];
		this.multipleHeader = new JTableHeader[tableComponents.length];
		this.tableColModel = new TableColumnModel[tableComponents.length];
		for(int i=0;i<multipleTable.length ;i++){
			multipleTable[i] = (JTable)tableComponents[i];
			multipleHeader[i] = multipleTable[i].getTableHeader();
			tableColModel[i] = multipleTable[i].getColumnModel();
		}
		this.firstPageHeader = firstPageHeader;
		this.numPages = numPages;
		this.subHeaderSpace = subHeaderSpace;
		this.printMode = JTable.PrintMode.FIT_WIDTH;
		this.headerFormat = headerFormat;
		this.footerLeftFormat = footerLeftFormat;
		this.footerRightFormat = footerRightFormat;
		this.footerFont = PrintUtil.footerFont;
	}

	public int printMultipleComponent(Graphics graphics, PageFormat pageFormat,
			int pageIndex) throws PrinterException {
		// Per-table settings are taken from the table matching the page index; beyond the table
		// count the previous table's values stay.
		if(pageIndex<multipleTable.length){
		this.totalColWidth = tableColModel[pageIndex].getTotalColumnWidth();
		if (multipleHeader != null) {
			this.hclip.height = multipleHeader[pageIndex].getHeight();
		}
		this.headerFont = multipleTable[pageIndex].getFont().deriveFont(Font.BOLD);

		}
		int pWidth = (int) pageFormat.getImageableWidth();
		int pHeight = (int) pageFormat.getImageableHeight();
		if (pWidth <= 0) {
			throw new PrinterException("Width of printable area is too small.");
		}

		String headerText = null;
		if (headerFormat != null) {
			headerText = headerFormat.format(new Object[0]);
		}
		String footerLeftText = null;
		if (footerLeftFormat != null) {
			footerLeftText = footerLeftFormat.format(new Object[0]);
		}

		String footerRightText = null;
		if (footerRightFormat != null) {
			// The right footer format gets {0} = one-based page number, {1} = numPages, e.g. "Page
			// {0} of {1}" gives "Page 3 of 5".
			Object[] pageNum = { (pageIndex + 1), numPages };
			footerRightText = footerRightFormat.format(pageNum);
		}
		
		Rectangle2D hRect = null;
		Rectangle2D fLeftRect = null;
		Rectangle2D fRightRect = null;
		headerTextSpace = 0;
		int footerSpace = 0;
		int availableSpace = pHeight;

		if (headerText != null) {
			graphics.setFont(headerFont);
			hRect = getStringBounds(headerText, (Graphics2D) graphics);
			headerTextSpace = (int) Math.ceil(hRect.getHeight()) + H_F_SPACE;
		}

		if (footerLeftText != null || footerRightText != null) {
			// Only used for its height; a null part concatenates as "null", which does not change
			// the line height.
			String footerText = footerLeftText + footerRightText;
			graphics.setFont(footerFont);
			footerSpace = (int) Math.ceil(graphics.getFontMetrics()
				.getStringBounds(footerText, graphics).getHeight())
				+ H_F_SPACE;
			availableSpace = pHeight - footerSpace;
			if (footerLeftText != null) {
				fLeftRect = graphics.getFontMetrics().getStringBounds(
						footerLeftText, graphics);
			}
			if (footerRightText != null) {
				fRightRect = graphics.getFontMetrics().getStringBounds(
						footerRightText, graphics);
			}
		}

		if (availableSpace <= 0) {
			throw new PrinterException("Height of printable area is too small.");
		}

		double sf = 1.0D;
		if (printMode == JTable.PrintMode.FIT_WIDTH
				&& totalColWidth > pWidth) {
			assert pWidth > 0;
			assert totalColWidth > 1;
			// Scale down to fit all columns, e.g. 540 pt page and 720 px columns gives sf 0.75.
			sf = (double) pWidth / (double) totalColWidth;
		}
		assert sf > 0D;

		this.totalAvailableSpace = availableSpace;

		// Find the row/col breaks
		while (last < pageIndex) {
			
			// The next table starts on a new page once every row of the current table is placed, so
			// a table never shares a page with another.
			if(noOfRowsForEachTable > 0 && noOfRowsForEachTable >= multipleTable[counter].getRowCount()){
				noOfRowsForEachTable =0;
				counter++;				
			}			
			// Stops when every row across all tables has been placed.
			if (row >= getNumberOfRows() && col == 0) {
				return Printable.NO_SUCH_PAGE;
			}
			availableSpace = getAvailableSpace();
			// Clip sizes are in unscaled table units, so page sizes are divided by sf.
			int cWidth = (int) ((double) pWidth / sf);
			int cHeight = (int) ((double) (availableSpace - hclip.height) / sf);
			findNextClip(multipleTable[counter],tableColModel[counter], cWidth, cHeight);
			last++;
			 
		}
		Graphics2D g2d = (Graphics2D) graphics;
		// Footer
		if (footerLeftText != null) {
			AffineTransform oat = g2d.getTransform();
			// On page 0 the footer is lifted by subHeaderSpace to match the reduced content area.
			g2d.translate(0D, pHeight - footerSpace
					- ((pageIndex == 0) ? subHeaderSpace : 0));
			printText(g2d, footerLeftText, fLeftRect, footerFont, pWidth, true);
			//Print the footer right text only if user has provided some string
			if (footerRightText != null) {
				printText(g2d, footerRightText, fRightRect, footerFont, pWidth, false);
			}
			g2d.setTransform(oat);
		}

		// Header
		boolean hPrint = printHeader(pageIndex, headerText);
		if (hPrint) {
			printText(g2d, headerText, hRect, headerFont, pWidth, true);
			g2d.translate(0D, headerTextSpace);
		}

		tempRect.x = 0;
		tempRect.y = 0;
		tempRect.width = pWidth;
		tempRect.height = availableSpace;
		g2d.clip(tempRect);
		if (sf != 1D) {
			g2d.scale(sf, sf);
		}
		AffineTransform at = g2d.getTransform();
		Shape oldClip = g2d.getClip();
		if (multipleHeader[counter] != null) {
			hclip.x = clip.x;
			hclip.width = clip.width;
			g2d.translate(-hclip.x, 0);
			// The header is clipped to the same horizontal range as the body so columns line up.
			g2d.clip(hclip);
			multipleHeader[counter].print(g2d);
			g2d.setTransform(at);
			g2d.setClip(oldClip);
			g2d.translate(0, hclip.height);
		}
		g2d.translate(-clip.x, -clip.y);
		g2d.clip(clip);
		multipleTable[counter].print(g2d);
		g2d.setTransform(at);
		g2d.setClip(oldClip);
		g2d.setColor(Color.BLACK);
		// Frame around header plus body, in scaled table units.
		g2d.drawRect(0, 0, clip.width, hclip.height + clip.height);

		return Printable.PAGE_EXISTS;
		
	}
	private int getNumberOfRows(){
		int rowCount =0;
		for(int i=0; i < multipleTable.length; i++){
			rowCount = rowCount + multipleTable[i].getRowCount();
		}
		return rowCount;
	}

	
	private void findNextClip(JTable table,TableColumnModel columnModel ,int pWidth, int pHeight) {
		
		boolean ltr = table.getComponentOrientation().isLeftToRight();

		// Find height
		if (col == 0) {
			if (ltr) {
				clip.x = 0;
			}
			else {
				// In right-to-left tables columns are consumed from the right edge leftwards.
				clip.x = totalColWidth;
			}
			// A new table starts at its top; a continued table resumes below the previous page's rows.
			clip.y = (noOfRowsForEachTable == 0) ? 0 : clip.y + clip.height;
			clip.width = 0;
			clip.height = 0;
			int rowCount = table.getRowCount();
			int rowHeight = table.getRowHeight(noOfRowsForEachTable);
			// At least one row is always taken, even if it is taller than the page.
			do {
				clip.height += rowHeight;
				row++;
				noOfRowsForEachTable++;
				if (noOfRowsForEachTable >= rowCount) {
					break;
				}
				rowHeight = table.getRowHeight(noOfRowsForEachTable);
			} while ((clip.height + rowHeight) <= pHeight);
		}

		// Find width
		if (printMode == JTable.PrintMode.FIT_WIDTH) {
			clip.x = 0;
			clip.width = totalColWidth;
			return;
		}
		if (ltr) {
			clip.x += clip.width;
		}
		clip.width = 0;
		int totalColumnCount = table.getColumnCount();
		int colWidth = columnModel.getColumn(col).getWidth();
		do {
			clip.width += colWidth;
			if (!ltr) {
				// Right-to-left: the clip grows leftwards, so x moves back by each column.
				clip.x -= colWidth;
			}
			col++;
			if (col >= totalColumnCount) {
				// All columns done: col returns to 0 so the next call advances to new rows.
				col = 0;
				break;
			}

			colWidth = columnModel.getColumn(col).getWidth();
		} while ((clip.width + colWidth) <= pWidth);
	}

	/**
	 * Prints the specified table onto the specified page, using a given
	 * <code>Graphics</code> and <code>PageFormat</code>. The header and
	 * footer (if provided in construction) are printed on the page, and the
	 * table portion of the print-out begins immediately below this part. The
	 * table portion will occupy the imageable area, but no more than one page.
	 * 
	 * @param graphics The <code>Graphics</code> in which to paint.
	 * @param pageFormat The size and orientation of the page being drawn.
	 * @param pageIndex The zero-based index of the page to be drawn.
	 * 
	 * @return Whether or not the specified <code>pageIndex</code> existed.
	 * 
	 * @exception PrinterException thrown if the width or height of the
	 *                printable area is too small.
	 */
	@Override
	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex)
			throws PrinterException {

		int pWidth = (int) pageFormat.getImageableWidth();
		int pHeight = (int) pageFormat.getImageableHeight();
		if (pWidth <= 0) {
			throw new PrinterException("Width of printable area is too small.");
		}

		String headerText = null;
		if (headerFormat != null) {
			headerText = headerFormat.format(new Object[0]);
		}
		String footerLeftText = null;
		if (footerLeftFormat != null) {
			footerLeftText = footerLeftFormat.format(new Object[0]);
		}

		String footerRightText = null;
		if (footerRightFormat != null) {
			Object[] pageNum = { (pageIndex + 1), numPages };
			footerRightText = footerRightFormat.format(pageNum);
		}
		
		Rectangle2D hRect = null;
		Rectangle2D fLeftRect = null;
		Rectangle2D fRightRect = null;
		headerTextSpace = 0;
		int footerSpace = 0;
		int availableSpace = pHeight;

		if (headerText != null) {
			graphics.setFont(headerFont);
			hRect = getStringBounds(headerText, (Graphics2D) graphics);
			headerTextSpace = (int) Math.ceil(hRect.getHeight()) + H_F_SPACE;
		}

		if (footerLeftText != null || footerRightText != null) {
			String footerText = footerLeftText + footerRightText;
			graphics.setFont(footerFont);
			footerSpace = (int) Math.ceil(graphics.getFontMetrics()
					.getStringBounds(footerText, graphics).getHeight())
					+ H_F_SPACE;
			availableSpace = pHeight - footerSpace;
			if (footerLeftText != null) {
				fLeftRect = graphics.getFontMetrics().getStringBounds(
						footerLeftText, graphics);
			}
			if (footerRightText != null) {
				fRightRect = graphics.getFontMetrics().getStringBounds(
						footerRightText, graphics);
			}
		}

		if (availableSpace <= 0) {
			throw new PrinterException("Height of printable area is too small.");
		}

		double sf = 1.0D;
		if (printMode == JTable.PrintMode.FIT_WIDTH
				&& totalColWidth > pWidth) {
			assert pWidth > 0;
			assert totalColWidth > 1;
			sf = (double) pWidth / (double) totalColWidth;
		}
		assert sf > 0D;

		this.totalAvailableSpace = availableSpace;

		// Find the row/col breaks
		while (last < pageIndex) {
			if (row >= table.getRowCount() && col == 0) {
				return Printable.NO_SUCH_PAGE;
			}
			availableSpace = getAvailableSpace();
			int cWidth = (int) ((double) pWidth / sf);
			int cHeight = (int) ((double) (availableSpace - hclip.height) / sf);
			findNextClip(cWidth, cHeight);
			last++;
		}
		Graphics2D g2d = (Graphics2D) graphics;
		// Footer
		if (footerLeftText != null) {
			AffineTransform oat = g2d.getTransform();
			g2d.translate(0D, pHeight - footerSpace
					- ((pageIndex == 0) ? subHeaderSpace : 0));
			printText(g2d, footerLeftText, fLeftRect, footerFont, pWidth, true);
			//Print the footer right text only if user has provided some string
			if (footerRightText != null) {
				printText(g2d, footerRightText, fRightRect, footerFont, pWidth, false);
			}
			g2d.setTransform(oat);
		}

		// Header
		boolean hPrint = printHeader(pageIndex, headerText);
		if (hPrint) {
			printText(g2d, headerText, hRect, headerFont, pWidth, true);
			g2d.translate(0D, headerTextSpace);
		}

		tempRect.x = 0;
		tempRect.y = 0;
		tempRect.width = pWidth;
		tempRect.height = availableSpace;
		g2d.clip(tempRect);
		if (sf != 1D) {
			g2d.scale(sf, sf);
		}
		AffineTransform at = g2d.getTransform();
		Shape oldClip = g2d.getClip();
		if (header != null) {
			hclip.x = clip.x;
			hclip.width = clip.width;
			g2d.translate(-hclip.x, 0);
			g2d.clip(hclip);
			header.print(g2d);
			g2d.setTransform(at);
			g2d.setClip(oldClip);
			g2d.translate(0, hclip.height);
		}
		g2d.translate(-clip.x, -clip.y);
		g2d.clip(clip);
		table.print(g2d);
		g2d.setTransform(at);
		g2d.setClip(oldClip);
		g2d.setColor(Color.BLACK);
		g2d.drawRect(0, 0, clip.width, hclip.height + clip.height);

		return Printable.PAGE_EXISTS;
	}
	
	/**
	 * Prints the text left or right justified. Lines of the form
	 * "label@@text" are printed with the text parts aligned after the
	 * widest label.
	 * 
	 * @param g2d The <code>Graphics</code> in which to paint.
	 * @param textToPrint The text to print.
	 * @param textRect The dimensions of the text to print.
	 * @param textFont The font of the text to print.
	 * @param pageWidth The width of the page.
	 * @param leftJustification True if the text should be left justified;
	 *            False if the text should be right justified.
	 */	
	private void printText(Graphics2D g2d, String textToPrint, Rectangle2D textRect,
			Font textFont, int pageWidth, boolean leftJustification) {
		int xVal =0;
		if(leftJustification)
		{
			xVal = 0;
		}
		else
			xVal = (int) (pageWidth - (textRect.getWidth()));
		
		// The bounds' y is the negative ascent, so its absolute value puts the baseline one ascent
		// below the top.
		int yVal = (int) Math.ceil(Math.abs(textRect.getY()));
		double space = 0;
		
		g2d.setFont(textFont);
		String[] lines = textToPrint.split(PrintUtil.LINE_SEPARATOR);
		
		for (int i = 0; i < lines.length; i++) {
			// "label@@text": labels are measured first so all text parts start at the same x, the
			// widest label's width.
			String[] parts = lines[i].split("@@");
			if (parts.length > 1) {//If label is present in the line
				Rectangle2D stringRect = g2d.getFontMetrics().getStringBounds(parts[0], g2d);
				space = Math.max(space, stringRect.getWidth());
			}
		}
		space = Math.ceil(space);
		
		Font boldFont = null;
		for (int i = 0; i < lines.length; i++) {
			
			g2d.setFont(textFont);
			
			String[] parts = lines[i].split("@@");
			g2d.drawString(parts[0], xVal, yVal);
			
			if (parts.length > 1) {//If text is present in the line
				if(boldFont == null){
					// Despite the name this is the plain variant of the current font, used for the
					// text part.
					boldFont = g2d.getFont().deriveFont(Font.PLAIN);
				}
				g2d.setFont(boldFont);				
				g2d.drawString(parts[1], xVal+(int)space, yVal);
			}
			
			// Always true inside the loop, so every line, including the last, advances yVal.
			if (i != lines.length) {
				yVal += (int) g2d.getFontMetrics().getStringBounds(lines[i],
						g2d).getHeight();
			}
		}
	}
	/**
	 * Gets the dimensions of the text we are interested in.
	 * 
	 * @param s The text.
	 * @param g2d The <code>Graphics</code> in which to paint.
	 * @return The dimensions of the text.
	 */
	private Rectangle2D getStringBounds(String s, Graphics2D g2d) {
		Rectangle2D result = null;
		double height = 0;
		double width = 0;
		String[] lines = s.split(PrintUtil.LINE_SEPARATOR);
		// Returned rectangle keeps the first line's origin with the summed height and the widest
		// width. An input that splits into no lines, such as "", leaves result null and throws.
		for (int i = 0; i < lines.length; i++) {
			Rectangle2D currentRect = g2d.getFontMetrics().getStringBounds(
					lines[i], g2d);
			if (i == 0) {
				result = currentRect;
			}
			height += currentRect.getHeight();
			width = Math.max(width, currentRect.getWidth());
		}
		result.setRect(new Rectangle2D.Double(result.getX(), result.getY(),
						width, height));
		return result;
	}
	// Find row/col breaks from the given pWidth, pHeight
	private void findNextClip(int pWidth, int pHeight) {
		boolean ltr = table.getComponentOrientation().isLeftToRight();

		// Find height
		if (col == 0) {
			if (ltr) {
				clip.x = 0;
			}
			else {
				clip.x = totalColWidth;
			}
			// Next page begins right below the previous page's rows.
			clip.y += clip.height;
			clip.width = 0;
			clip.height = 0;
			setContentHeightForClip(pHeight);
		}

		// Find width
		if (printMode == JTable.PrintMode.FIT_WIDTH) {
			clip.x = 0;
			clip.width = totalColWidth;
			return;
		}
		if (ltr) {
			clip.x += clip.width;
		}
		clip.width = 0;
		int tableWidth = table.getColumnCount();
		int colWidth = colModel.getColumn(col).getWidth();
		do {
			clip.width += colWidth;
			if (!ltr) {
				clip.x -= colWidth;
			}
			col++;
			if (col >= tableWidth) {
				col = 0;
				break;
			}
			colWidth = colModel.getColumn(col).getWidth();
		} while ((clip.width + colWidth) <= pWidth);
	}
	
	/**
	 * Reference height deciding whether a row that doesn't fit is split or moved whole to the next
	 * page.
	 */
	private int GetDefaultRowHeight() {
		int defaultRowHeight = 20;
		if (table == null)
			return defaultRowHeight;
		else
			return table.getRowHeight(0);
	}

	private void setContentHeightForClip(int pHeight) {
		// Loops until the page is full or the rows run out; a carried-over remainder in
		// currentRowHeight is used before fetching a new row height.
		do {
			currentRowHeight = (currentRowHeight == 0) ? table.getRowHeight(row)
					: currentRowHeight;

			// A row that does not fit ends the page here.
			if (!isEntireRowHeightAddable(pHeight)) {
				setRemainingHeight(pHeight);
				break;
			}
			clip.height += currentRowHeight;
			currentRowHeight = 0;
			row++;

		} while (isCurrentRowInTable()
				&& (clip.height + currentRowHeight) <= pHeight);
	}

	private boolean isCurrentRowInTable() {
		return row < table.getRowCount();
	}

	private void setRemainingHeight(int pHeight) {
		// Rows taller than the default are split: the page is filled and the rest is kept for the
		// next page. E.g. row 300, 100 used of 250: 150 shows, 150 remains. Ordinary rows move
		// whole to the next page.
		if (currentRowHeight > GetDefaultRowHeight()) {
			currentRowHeight -= (pHeight - clip.height);
			clip.height = pHeight;
		}
		else
			currentRowHeight = 0;
	}

	private boolean isEntireRowHeightAddable(int pHeight) {
		return ((currentRowHeight + clip.height) <= pHeight);
	}

	private boolean printHeader(int pageIndex, String headerString) {
		boolean hPrint = false;
		if (headerString != null) {
			// With firstPageHeader the header appears only on page 0; otherwise on every page.
			if (firstPageHeader && pageIndex == 0) {
				hPrint = true;
			}
			else if (!firstPageHeader) {
				hPrint = true;
			}
		}
		return hPrint;
	}
	
	/**
	 * Counts pages by rendering into an off-screen image until NO_SUCH_PAGE. This advances the
	 * paging state, so printing afterwards needs a new instance. A PrinterException is logged and
	 * the count so far is returned.
	 */
	public int getNumberOfPages(PageFormat pageFormat,boolean isMultipleComponent){
		int pageCount = 0;
		if(!isMultipleComponent){
		BufferedImage buffer = new BufferedImage((int) pageFormat.getImageableWidth(), (int) pageFormat.getImageableHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = (Graphics2D) buffer.getGraphics();

		try {
			while (Printable.PAGE_EXISTS == this.print(graphics, pageFormat, pageCount)) {
				pageCount++;
			}
		} catch (PrinterException ex) {
			logger.error("Error while calculating number of pages: " +ex);
		}
		graphics.dispose();
		}
		else{
			BufferedImage buffer = new BufferedImage((int) pageFormat.getImageableWidth(), (int) pageFormat.getImageableHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D graphics = (Graphics2D) buffer.getGraphics();

			try {
				while (Printable.PAGE_EXISTS == this.printMultipleComponent(graphics, pageFormat, pageCount)) {
					pageCount++;
				}
			} catch (PrinterException ex) {
				logger.error("Error while calculating number of pages: " +ex);
			}
			graphics.dispose();
		}
		return pageCount;
	}

	/**
	 * Gets the space available for printing. On first page,the space available
	 * for printing takes into account the offset between first page and second
	 * page since an extra space has to be given between the page 1 and the
	 * page 2 on first page print out.
	 * 
	 * @return The available space.
	 */
	private int getAvailableSpace() {
		int result = 0;
		// First page loses the sub-header offset and the header text height; later pages reserve
		// header room only when a header is drawn on them.
		if (last == CustomTablePrintable.INITIAL_LAST_VALUE) {
			result = totalAvailableSpace
					- (int) Math.ceil(subHeaderSpace)
					- (int) Math.ceil(headerTextSpace);
		}
		else {
			result = totalAvailableSpace
					- (firstPageHeader ? 0 : (int) Math.ceil(headerTextSpace));
		}
		return result;
	}
}
