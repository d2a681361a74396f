package com.rennovio.framework.util.print;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.util.DateUtil;
import com.rennovio.metasys.ui.component.preferences.SystemPrefChangeEventListener;
import com.rennovio.metasys.ui.component.preferences.SystemPreferenceManager;
import com.rennovio.metasys.ui.component.preferences.SystemPreferencesChangedEvent;
import com.rennovio.metasys.ui.component.preferences.data.ISystemPreferences;
import com.rennovio.metasys.ui.component.trendviewer.chart.SafeChart;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.print.attribute.standard.MediaSize;
import javax.swing.JTable;
import javax.swing.RepaintManager;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import lt.monarch.chart.engine.JavaGraphics;
import lt.monarch.chart.plugins.SVGEncoderPlugin;

import org.apache.batik.dom.svg.SAXSVGDocumentFactory;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.util.XMLResourceDescriptor;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.svg.SVGDocument;

public class PrintUtil implements SystemPrefChangeEventListener
{
	/** Footer height in points*/
	public static final int FOOTER_HEIGHT = 17;
	/** Font name for the footer **/
	private static final String FOOTER_FONT_NAME = "SansSerif";
	/** Point size for the footer font.*/
	private static final int FOOTER_FONT_SIZE = 10;
	/** Resource bundle key that specifies the data being exported */
	public static final String KEY_DATA_LABEL = "printing.keyDataLabel";
	/** Resource bundle key that specifies the name of the object that was printed */
	public static final String OBJECT_NAME_LABEL = "printing.objectNameLabel";
	/** Resource bundle key that specifies the name of the view that was printed */
	public static final String VIEW_LABEL = "printing.viewLabel";
	/** Tabbed viewer type **/
	public static final short TABBED_VIEWER = 1;
	/** Navigation tree viewer type **/
	public static final short NAV_VIEWER = 2;
	/** Default viewer type **/
	public static final short OTHER_VIEWER = 3;
	
	private static short iViewerType = OTHER_VIEWER;
	
// Paper Size Constants
	public static final int LETTER = 0;
	public static final int A4 = 1;

// Constants
	private static final int INCH = 72;

/** Font used for drawing the page numbers in the footer.*/
	public static Font footerFont = new Font(FOOTER_FONT_NAME, Font.PLAIN, FOOTER_FONT_SIZE);
/** Print format specification object. (Margins, paper size, etc...)*/
	private static PageFormat pageFormat; 

// Class variables
	private static PrintHelperStrategy defaultHelper;
	private static PrintHelperStrategy tableHelper;
	private static Logger logger;
	public static String LINE_SEPARATOR;

	/**
	 * The page format is built from the printer default, then resized to the preferred paper. This
	 * must run before any static method reads pageFormat.
	 */
	static
	{
		PrinterJob printerJob = PrinterJob.getPrinterJob();
		PageFormat pageFormat = printerJob.defaultPage();
		updatePaperSize(pageFormat);
		setPageFormat(pageFormat);
		new PrintUtil();
		defaultHelper = new DefaultPrintHelperStrategy();
		tableHelper = new TablePrintHelperStrategy();
		logger = LogManager.getLogger(PrintUtil.class);
		LINE_SEPARATOR = System.getProperty("line.separator");
	}
	
	/**
	 * Construction registers a paper-size listener. The static initializer creates the instance, so
	 * paper changes apply while the application runs.
	 */
	private PrintUtil()
	{
		// Listen to system preference changes
		SystemPreferenceManager.getInstance().addSystemPreferencesChangeListener(this);
	}
	
	/**
	 * Calculates the number of pages required to print the <code>Component</code> object.
	 * @param component The <code>Component</code> object to be drawn.
	 * @param headerSize The size of the header (in points) if it spans more than one page.
	 * @param footerSize The size of the page footer (in points).
	 * @param pageFormat <code>PageFormat</code> object that defines paper and margin sizes.
	 * @return The number of pages required to print the <code>Component</code> object.
	 */
	public static int calcNumPages(Component component, double headerSize, double footerSize, PageFormat pageFormat)
	{
		// Integer division plus one gives a page more than needed when the height is an exact
		// multiple of the usable height. For example, 1000 points of content and header on 628
		// usable points gives 1 + 1 = 2 pages, but 1256 points gives 3. A footer as tall as the
		// imageable height divides by zero.
		return (int)((component.getSize().height + headerSize) / (pageFormat.getImageableHeight() - footerSize)) + 1;						
	}
	
	/**
	 * Calculates the number of pages required to print the <code>Component</code> object.
	 * @param component The <code>Component</code> object to be drawn.
	 * @param footerSize The size of the page footer (in points).
	 * @param pageFormat <code>PageFormat</code> object that defines paper and margin sizes.
	 * @param graphics the Graphics context into which the page is to be drawn.
	 * @param totalPairs The number of name/value pairs to be drawn.
	 * @return The number of pages required to print the <code>Component</code> object.
	 */
	public static int calcNumPagesByPairs(Component component, double footerSize, PageFormat pageFormat, Graphics graphics,int totalPairs)
	{
		// Each pair takes one bold line height. For example, 50 pairs at 14 points on 628 usable
		// points gives 700 / 628 + 1 = 2 pages. The result is always at least 1, even when
		// totalPairs is 0.
		return (int)((double)totalPairs * (double)getNameValuePairFontHeight(graphics, component.getFont()) / (pageFormat.getImageableHeight() - footerSize) + 1.0);			
	}
	
	/**
	 * Disables double buffering for the parent of this <code>Component</code> object.  Disabling double buffering 
	 * can optimize performance under certain conditions.
	 * @param component The <code>Component</code> object whose parent's double buffering is to be disabled.
	 */
	public static void disableDoubleBuffering(Component component)
	{
		RepaintManager.currentManager(component).setDoubleBufferingEnabled(false);
	}
	
	/**
	 * Draws the page footer (page numbers).
	 * @param g2D The <code>Graphics2D</code> object.
	 * @param pageFormat The <code>PageFormat</code> object.
	 * @param timestamp The text representing the date and time the page was printed.
	 * @param pageIndex Page number.
	 * @param pageCount Total number of pages.
	 * @param footerOffset Amount the footer is raised on the first page.
	 */                         

	public static void drawFooter(Graphics2D g2D, PageFormat pageFormat, String timestamp, int pageIndex, int pageCount, int footerOffset)
	{
		if (null == timestamp)
			timestamp = getTimestamp();

		Font originalFont = g2D.getFont();
		g2D.setFont(footerFont);	// Set the special font for the footer
		// The timestamp becomes part of the MessageFormat pattern, so any quotes or braces in it
		// are treated as pattern syntax.
		String leftFooter = getLeftFooterFormat(timestamp).format(new Object[0]);
		// Page numbers are shown starting at 1, while pageIndex starts at 0.
		Object[] args = { "" + (pageIndex+1), "" + pageCount };
		String rightFooter = getRightFooterFormat().format(args);
		// The baseline sits one descent above the bottom of the imageable area, so descenders stay
		// inside it.
		int y = (int)pageFormat.getImageableHeight() - g2D.getFontMetrics().getDescent();
		if(0==pageIndex)
			y -= footerOffset;
		g2D.drawString(leftFooter, 0, y);
		g2D.drawString(rightFooter, (int)(pageFormat.getImageableWidth() - g2D.getFontMetrics().stringWidth(rightFooter)), y);
		g2D.setFont(originalFont);	// Reset the original font
	}	
	
	/**
	 * Draws a text string starting from the x,y coordinates.
	 * @param g2D the <code>Graphics2D</code> object.
	 * @param headerText the text
	 */
	public static void drawHeader(Graphics2D g2D, String headerText)
	{
		Font originalFont = g2D.getFont();
		g2D.setFont(originalFont.deriveFont(Font.BOLD));
		g2D.drawString(headerText, 0, g2D.getFontMetrics().getAscent());	
		g2D.setFont(originalFont);		
	}
	
	/**
	 * Draw a single name/value pair at the current x,y coordinates.
	 * @param g2D The <code>Graphics2D</code> object.
	 * @param font The <code>Font</code> object.
	 * @param name Name
	 * @param value Value
	 * @return line height.
	 */
	public static int drawNameValuePair(Graphics2D g2D, Font font, String name, String value)
	{
		return drawNameValuePair(g2D, font, name, value, -1);
	}
	
	/**
	 * Draw a single name/value pair at the specified x,y coordinates.
	 * @param g2D The <code>Graphics2D</code> object.
	 * @param font The <code>Font</code> object.
	 * @param name Name
	 * @param value Value
	 * @param columnWidth The width of the widest name in the table.
	 * @return line height.
	 */
	public static int drawNameValuePair(Graphics2D g2D, Font font, String name, String value, int columnWidth)
	{
		int n;
		Font originalFont = g2D.getFont();
		g2D.setFont(font.deriveFont(Font.BOLD));
		FontMetrics fontMetrics = g2D.getFontMetrics();
		g2D.drawString(name, 0, fontMetrics.getAscent());
		
		// If no columnWidth value, determine the length of the bold name text.
		if (columnWidth < 0) 
		{
			n = fontMetrics.stringWidth(name);
		} 
		else
			n = columnWidth;
			
		g2D.setFont(font);
		g2D.drawString(value, n, fontMetrics.getAscent());
		// The context moves down one line, so consecutive calls stack the pairs vertically. The
		// value starts at columnWidth, or right after the bold name when columnWidth is negative.
		g2D.translate(0, fontMetrics.getHeight());
		g2D.setFont(originalFont);
		return fontMetrics.getHeight();
	}
	
	/**
	 * Draws the text for each <code>DataNode</code> object like this:<p>Name1: Value1 Name2: Value2, etc.
	 * @param g2D The <code>Graphics2D</code> object.
	 * @param font the <code>Font</code> in which to print the text. 
	 * @param names <code>Vector</code> containing the object names
	 * @param values <code>Vector</code> containing the values to display.
	 */
	public static int drawNameValuePairs(Graphics2D g2D, Font font, Vector names, Vector values)
	{
		if (names == null || values == null)
			return 0;	
		int headerHeight = 0;
		// Only as many pairs as both vectors hold are drawn, so unmatched extra names or values
		// are ignored.
		int minSize = names.size() < values.size() ? names.size() : values.size();
		int columnWidth = getGreatestWidth(g2D, font, names, minSize);

		for (int i = 0; i < minSize; i++)
		{
			headerHeight += PrintUtil.drawNameValuePair(g2D, font, (String)names.elementAt(i), 
					(String)values.elementAt(i), columnWidth);
		}
		return headerHeight;
	}
	
	/**
	 * Draws the text for each row like this:<p>Name1: Value1 Name2: Value2, etc.
	 * @param g2D The <code>Graphics2D</code> object.
	 * @param font the <code>Font</code> in which to print the text. 
	 * @param names <code>Vector</code> containing the object names
	 * @param rows <code>Vector</code> of value <code>Vector</code>s, one per row.
	 * @param initialOffset Vertical offset; if positive, long values are wrapped.
	 */
	public static int printNameValuePairs(Graphics2D g2D, Font font, Vector names, Vector rows, int initialOffset)
	{
		if (names == null || rows == null)
			return 0;			
		int headerHeight = 0;
		int columnWidth = getGreatestWidth(g2D, font, names, names.size());

		for (int i = 0; i < rows.size(); i++)
		{
			Vector values = (Vector) rows.get(i);
			for (int j = 0; j < names.size(); j++)
			{
				// A positive offset selects the wrapping path, which converts values with
				// toString. The other path casts each value to String and throws on any other
				// type.
				if (initialOffset > 0) 
				{
					headerHeight += PrintUtil.drawNameValuePairWithHeader(g2D, font, (String)names.elementAt(j), 
							values.elementAt(j).toString(), columnWidth,initialOffset);			
				} 
				else 
				{
					headerHeight += PrintUtil.drawNameValuePair(g2D, font, (String)names.elementAt(j), 
							(String)values.elementAt(j), columnWidth);			
				}
			}
		}
		return headerHeight;
	}

	/**
	 * Draws a single name/value pair, wrapping the value onto further lines if it does not fit.
	 * @param g2D The <code>Graphics2D</code> object.
	 * @param font the <code>Font</code> in which to print the text. 
	 * @param name Name
	 * @param value Value
	 * @param columnWidth The x position of the value.
	 * @param initialOffset Vertical offset of the text.
	 */
	public static int drawNameValuePairWithHeader(Graphics2D g2D, Font font, String name, String value, int columnWidth,int initialOffset)
	{
		Font originalFont = g2D.getFont();
		g2D.setFont(font.deriveFont(Font.BOLD));
		FontMetrics fontMetrics = g2D.getFontMetrics();
		g2D.drawString(name, 0, initialOffset + fontMetrics.getAscent());
		// If no columnWidth value, determine the length of the bold name text.
		if (columnWidth < 0) 
		{
			columnWidth = fontMetrics.stringWidth(name);
		}
		// Column Width =  length(name)
		// rest of the page width = 4 (margins)
		int availableWdith = g2D.getClipBounds().width - 4;
		int holeWidth = (columnWidth + fontMetrics.stringWidth(value));
		AttributedString as = new AttributedString(value);
		AttributedCharacterIterator aci = as.getIterator();
		StringBuffer strBuff = new StringBuffer();
		if(holeWidth > availableWdith)
		{
			// need to print value string into multiple lines
			strBuff.append(aci.first());
			// The loop builds the value character by character. Each time the value column plus the
			// accumulated text would exceed the width, it draws that line and starts a new buffer.
			// The final partial line is drawn after the loop.
			for(int i1 = 0; i1 < aci.getEndIndex() - 1; i1++) {
				strBuff.append(aci.next());			
				if((fontMetrics.stringWidth(strBuff.toString()) + columnWidth) > availableWdith)
				{
					g2D.setFont(font);
					g2D.drawString(strBuff.toString(), columnWidth, initialOffset + fontMetrics.getAscent());
					g2D.translate(0, fontMetrics.getHeight());
					g2D.setFont(originalFont);
					strBuff = new StringBuffer();
				}
			}
			g2D.setFont(font);
			g2D.drawString(strBuff.toString(), columnWidth, initialOffset + fontMetrics.getAscent());
			g2D.translate(0, fontMetrics.getHeight());
			g2D.setFont(originalFont);
		}
		else
		{
			g2D.setFont(font);
			g2D.drawString(value, columnWidth, initialOffset+ fontMetrics.getAscent());
			g2D.translate(0, fontMetrics.getHeight());
			g2D.setFont(originalFont);
		}
		// Only one line height is returned even when the value wrapped. The extra lines are
		// already applied through translate, and getExtraLabelCount counts them for layout.
		return fontMetrics.getHeight();
	}
	
	/**
	 * Side effect: this leaves the bold font set on g2D.
	 */
	public static int getExtraLabelCount(Component component, Graphics2D g2D, Vector rows, Vector names, Font font, PageFormat pageFormat, double footerSize)
	{
		int count = 0;
		g2D.setFont(font.deriveFont(Font.BOLD));
		FontMetrics fontMetrics = g2D.getFontMetrics();
		double scaleFactor = calcScaleFactor(g2D, pageFormat, component);
		// The available width is taken in unscaled space, minus the same 4-point margin used when
		// drawing.
		double columnWidth = pageFormat.getImageableWidth() / scaleFactor - 4;
		for (int i = 0; i < rows.size(); i++)
		{
			Vector values = (Vector) rows.get(i);
			for (int j = 0; j < names.size(); j++)
			{
				// This approximates the wrap test in drawNameValuePairWithHeader. It counts one extra
				// line per overlong pair, even if the pair wraps more than once.
				if (fontMetrics.stringWidth((String)names.elementAt(j)) + fontMetrics.stringWidth(values.elementAt(j).toString()) > (int)columnWidth)
					count ++;
			}
		}
		return count;
	}
	
	/**
	 * Draws a text string starting from the x, y coordinates and advancing the x,y coordinates for the
	 * next call by the width and/or height of the text depending on the values of the advanceX and 
	 * advanceY parameters.
	 * @param text The text string.
	 * @param g2D The <code>Graphics2D</code> object.
	 * @param advanceX If <code>true</code>, the x coordinate, for the next call, should be advanced.
	 * @param advanceY If <code>true</code>, the y coordinate, for the next call, should be advanced.
	 */
	public static void drawString(String text, Graphics2D g2D, boolean advanceX, boolean advanceY)
	{
		drawString(text, g2D, 0f, g2D.getFontMetrics().getAscent(), advanceX, advanceY);
	}
	
	/**
	 * Draws a text string starting from the x,y coordinates.
	 * @param text The text string.
	 * @param g2D The <code>Graphics2D</code> object.
	 * @param x The x coordinate
	 * @param y The y coordinate
	 */
	public static void drawString(String text, Graphics2D g2D, float x, float y)
	{
		drawString(text, g2D, x, y, false, false);
	}
	
	/**
	 * Draws a text string starting from the x, y coordinates and advancing the x,y coordinates for the
	 * next call by the width and/or height of the text depending on the values of the advanceX and 
	 * advanceY parameters.
	 * @param text The text string.
	 * @param g2D The <code>Graphics2D</code> object.
	 * @param x The x coordinate
	 * @param y The y coordinate
	 * @param advanceX If <code>true</code>, the x coordinate, for the next call, should be advanced.
	 * @param advanceY If <code>true</code>, the y coordinate, for the next call, should be advanced.
	 */
	static public void drawString(String text, Graphics2D g2D, float x, float y, boolean advanceX, 
			boolean advanceY)
	{
		g2D.drawString(text, x, y);
		if (advanceX || advanceY)
		{
			float dx = 0;
			float dy = 0;
			FontMetrics fontMetrics = g2D.getFontMetrics();
			if (advanceX)
				dx = (float)fontMetrics.stringWidth(text);
			if (advanceY)
				dy = (float)fontMetrics.getHeight();
			g2D.translate(dx, dy);
		}
	}

	/**
	 * Draw the values in the Column Header.
	 * @param g2D
	 * @param pageFormat 
	 */
	static public int drawTableColumnNames(JTable tableToBePrinted, Graphics2D g2D, PageFormat pageFormat, double scaleFactor, boolean printMultiRowPerRecord)
	{
		int pageWidth = (int)pageFormat.getImageableWidth();
		Font font = tableToBePrinted.getFont().deriveFont(Font.BOLD);
		Font originalFont = g2D.getFont();
		g2D.setFont(font);
		FontMetrics fontMetrics = g2D.getFontMetrics();
	
		TableColumnModel colModel = tableToBePrinted.getColumnModel();
		int nColumns = colModel.getColumnCount();
		double[] cellXLoc = new double[nColumns];
		double[] cellWidth = new double[nColumns];
		// This throws ArrayIndexOutOfBoundsException for a table with no columns.
		cellXLoc[0] = 0;
		TableColumn tableColumn = null;
		float ascent = fontMetrics.getAscent();
	
		for (int i=0; i<nColumns; i++)
		{
			tableColumn = colModel.getColumn(i);
			cellWidth[i] = tableColumn.getWidth() * scaleFactor;
			
			// the following check is needed for multirow printing of tables.
			if(!printMultiRowPerRecord)
			{
				// calculate the location of next column by adding the current column location+width
				if((int)(cellXLoc[i] + cellWidth[i]) > pageWidth)
					break;
			}
			else
			{
				// In multi-row mode a column is drawn if its start fits, even if its end runs past
				// the page. In single-row mode the whole column must fit.
				if(((int)cellXLoc[i]) > pageWidth)
					break;
			}
			
			if (i+1 < nColumns)
				cellXLoc[i+1] = cellXLoc[i] + cellWidth[i];		
			// The x position is divided by scaleFactor while the context is already scaled. Widths
			// come from cellWidth, which is already scaled. Changing either side changes where
			// headers land.
			g2D.drawString(truncate((String)tableColumn.getIdentifier(), cellWidth[i], fontMetrics), (float)(cellXLoc[i] / scaleFactor), ascent);
		}
		// Translate the y coordinate down past the column header.
		g2D.translate(0, fontMetrics.getHeight());
		g2D.setFont(originalFont);
		return fontMetrics.getHeight();	
	}

	/**
	 * Enables double buffering for the parent of this <code>Component</code> object.
	 * @param component The <code>Component</code> object whose parent's double buffering is to be enabled.
	 */
	public static void enableDoubleBuffering(Component component)
	{
		RepaintManager.currentManager(component).setDoubleBufferingEnabled(true);
	}
	
	/**
	 * Returns the height of the given font in the graphics context.
	 * @param graphics The graphics context of the component.
	 * @param fontToUse The font whose height is calculated.
	 * @return The height of the font (in pixels)
	 */
	public static int getFontHeight(Graphics graphics, Font fontToUse)
	{
		Font originalFont = graphics.getFont();
		graphics.setFont(fontToUse);
		FontMetrics fontMetrics = graphics.getFontMetrics();
		graphics.setFont(originalFont);
		return fontMetrics.getHeight();
	}
	
	/**
	 * Gets the plain font of the component and returns its height in pixels.  Note: This 
	 * method assumes that the name value pairs have a bold name and plain value so it derives
	 * a bold font and uses it to determine the height.
	 * @param graphics The graphics context of the component.
	 * @return The height of the font (in pixels)
	 */
	public static int getNameValuePairFontHeight(Graphics graphics, Font fontToUse)
	{
		return getFontHeight(graphics, fontToUse.deriveFont(Font.BOLD));
	}
	
	// Returns the <code>PageFormat</code>
	public static PageFormat getPageFormat()
	{
		return pageFormat;	
	}
	
	/**
	 * Returns the current time stamp.
	 * @return The current time stamp.
	 */
	public static String getTimestamp()
	{
		DateFormat dateFormat = DateUtil.getDateFormat(DateFormat.SHORT, DateFormat.MEDIUM);
		Date currentTime = new GregorianCalendar().getTime();
		return  dateFormat.format(currentTime);
	}
	
	/**
	* Returns a graphics object that is pre-translated by the ImageableX and ImageableY coordinates;
	* the top left corner of the actual printable area
	* @return Graphics2D The graphics object translated to the top left corner of the printable area
	*/
	public static Graphics2D getTranslatedGraphics() {
		PageFormat pageFormat = getPageFormat();
		int imageableX = (int)pageFormat.getImageableX();
		int imageableY = (int)pageFormat.getImageableY();		
		int imageableWidth = (int)pageFormat.getImageableWidth();		
		int imageableHeight = (int)pageFormat.getImageableHeight();
		// The image only provides a Graphics2D for measuring text. Nothing drawn into it is
		// printed.
		BufferedImage buffer = new BufferedImage(imageableWidth, imageableHeight,BufferedImage.TYPE_INT_RGB);	
		Graphics2D g2D = (Graphics2D) buffer.getGraphics();  		
		g2D.translate(imageableX, imageableY);
		return g2D;	
	}
	
	/**
	 * Draws the <code>Component</code> object without name/value pairs.
	 * @param componentToBePrinted <code>Component</code> object to be drawn.
	 * @param graphics The <code>Graphics</code> context.
	 * @param pageFormat The <code>PageFormat</code> object.
	 * @param pageIndex Page number.
	 * @param timestamp Timestamp string.
	 * @param footerOffset Footer offset in points to create some white space between the bottom of the name/value pairs and the footer.
	 * @return Status (PAGE_EXISTS/NO_SUCH_PAGE).
	 */
	public static int printComponent(Component componentToBePrinted, Graphics graphics, PageFormat pageFormat, 
			int pageIndex, String timestamp, double footerOffset)
	{
		return (printComponent(componentToBePrinted, graphics, pageFormat, pageIndex, timestamp, footerOffset, 
				(Vector)null, (Vector)null));
	}
	
	/**
	 * Draws the <code>Component</code> object with name/value pairs.
	 * @param componentToBePrinted <code>Component</code> object to be drawn.
	 * @param graphics The <code>Graphics</code> context.
	 * @param pageFormat The <code>PageFormat</code> object.
	 * @param pageIndex Page number.
	 * @param timestamp Timestamp string.
	 * @param footerOffset Footer offset in points to create some white space between the bottom of the name/value pairs and the footer.
	 * @param names <code>Vector</code> containing the object names
	 * @param values <code>Vector</code> containing the values to display.
	 * @return Status (PAGE_EXISTS/NO_SUCH_PAGE).
	 */
	public static int printComponent(Component componentToBePrinted, Graphics graphics, PageFormat pageFormat, 
			int pageIndex, String timestamp, double footerOffset, Vector names, Vector values)
	{
		return (printTabularComponent(componentToBePrinted, graphics, pageFormat, pageIndex, timestamp, 
				true, true, footerOffset, names, values));
	}
	
	/**
	 * Draws the <code>JTable</code> object without name/value pairs.
	 * @param tableToBePrinted <code>JTable</code> object to be drawn.
	 * @param graphics The <code>Graphics</code> context.
	 * @param pageFormat The <code>PageFormat</code> object.
	 * @param pageIndex Page number.
	 * @param timestamp Timestamp string.
	 * @param repeatColumnHeader If <code>true</code>, repeat the column header at the start of each page (except for page 0).
	 * @param footerOffset Footer offset in points to create some white space between the bottom of the name/value pairs and the footer.
	 * @return Status (PAGE_EXISTS/NO_SUCH_PAGE).
	 */
	public static int printTabularComponent(JTable tableToBePrinted, Graphics graphics, PageFormat pageFormat, 
			int pageIndex, String timestamp, boolean repeatColumnHeader, boolean printGridLines, double footerOffset)
	{
		return (printTabularComponent(tableToBePrinted, graphics, pageFormat, pageIndex, timestamp, 
					repeatColumnHeader, printGridLines, footerOffset, null, null));
	}
	
	/**
	 * Calculates the number of print pages for the viewer, using the print helper
	 * for the current viewer type.
	 */
	public static int calcNumPagesForViewer(Component componentToBePrinted, Graphics graphics, PageFormat pageFormat, double footerOffset, Vector namePairs)
	{
		PrintHelperStrategy helper;

		if (componentToBePrinted instanceof JTable)
		{
			helper = tableHelper;
		}
		else
		{
			helper = defaultHelper;
		}

		Graphics2D g2D = (Graphics2D)graphics;
		double scaleFactor =calcScaleFactor(g2D,pageFormat,componentToBePrinted);
		double headerSize = getHeaderSize(g2D, componentToBePrinted.getFont(), namePairs, scaleFactor);
		headerSize = (int)headerSize + footerOffset;
		// Pass the current viewer type to the helper
		((DefaultPrintHelperStrategy) helper).setViewerType(iViewerType);
		return helper.calcNumPages(componentToBePrinted, g2D, pageFormat, headerSize, FOOTER_HEIGHT,true);

	}

	/**
	 * Draws the <code>JTable</code> object with name/value pairs.
	 * @param componentToBePrinted <code>JTable</code> object to be drawn.
	 * @param graphics The <code>Graphics</code> context.
	 * @param pageFormat The <code>PageFormat</code> object.
	 * @param pageIndex Page number.
	 * @param timestamp Timestamp string.
	 * @param repeatColumnHeader If <code>true</code>, repeat the column header at the start of each page (except for page 0).
	 * @param footerOffset Footer offset in points to create some white space between the bottom of the name/value pairs and the footer.
	 * @param namePairs <code>Vector</code> containing the object names
	 * @param valuePairs <code>Vector</code> containing the values to display.
	 * @return Status (PAGE_EXISTS/NO_SUCH_PAGE).
	 */
	public static int printTabularComponent(Component componentToBePrinted, Graphics graphics, PageFormat pageFormat, int pageIndex,
		 String timestamp, boolean repeatColumnHeader, boolean printGridLines, 
		 double footerOffset, Vector namePairs, Vector valuePairs)
	{
		if (!(graphics instanceof Graphics2D) || null == componentToBePrinted)
			return Printable.NO_SUCH_PAGE;
			
		PrintHelperStrategy helper;

		if (componentToBePrinted instanceof JTable)
		{
			helper = tableHelper;
		}
		else
		{
			helper = defaultHelper;
		}

		Graphics2D g2D = (Graphics2D)graphics;		
		double scaleFactor =calcScaleFactor(g2D,pageFormat,componentToBePrinted);
		int headerSize = (int)getHeaderSize(g2D, componentToBePrinted.getFont(), namePairs, scaleFactor);
		double headerSpace = footerOffset + headerSize;

		// Pass the current viewer type to the helper
		((DefaultPrintHelperStrategy) helper).setViewerType(iViewerType);
		int pageCount = helper.calcNumPages(componentToBePrinted, graphics, pageFormat, headerSpace, FOOTER_HEIGHT, repeatColumnHeader);
		// The viewer type is used by one page-count calculation and is then reset. A caller has to
		// call setViewerType again before each print pass, or the next pass falls back to
		// OTHER_VIEWER.
		iViewerType = OTHER_VIEWER;

        if (pageIndex >= pageCount)
            return Printable.NO_SUCH_PAGE;

		// Draw the footer.
		drawFooter(g2D, pageFormat, timestamp, pageIndex, pageCount, (int)headerSpace - headerSize);
		// Scaling happens after the footer is drawn. The footer therefore stays at page size,
		// while everything below is shrunk to fit the component's width.
		g2D.scale(scaleFactor, scaleFactor);
        if (0 == pageIndex) 
			drawNameValuePairs(g2D, componentToBePrinted.getFont(), namePairs, valuePairs);
		
        // Column names go on the first page, or on every page when the header is not repeated.
        if ((pageIndex == 0 || !repeatColumnHeader) && componentToBePrinted instanceof JTable)
			drawTableColumnNames((JTable)componentToBePrinted, g2D,
                                 pageFormat, scaleFactor,printGridLines);

		// This is computed in scaled space, after the header and column names have already
		// translated the context on page 0.
		double verticalTranslation = 
			helper.calcVerticalTranslation(componentToBePrinted,graphics,pageFormat,pageIndex,scaleFactor,headerSpace,FOOTER_HEIGHT, repeatColumnHeader);

		// Page 0 starts at the top of the component. Later pages shift the content up so the
		// helper's slice lands in the imageable area.
		if (pageIndex > 0) 
			g2D.translate(0,-verticalTranslation);
		
		helper.clip(componentToBePrinted,g2D, pageFormat, pageIndex, verticalTranslation, 
					repeatColumnHeader,headerSpace, scaleFactor );
		// Print the Component Data.
		
		componentToBePrinted.paint(g2D);
		return Printable.PAGE_EXISTS;
	}
	
	/**
	 * Prints rows of name/value pairs (a label style printout): the page header on top of every
	 * page, then as many rows as fit, long values wrapped, and the footer.
	 * @param componentToBePrinted The component whose font is used.
	 * @param graphics The <code>Graphics</code> context.
	 * @param pageFormat The <code>PageFormat</code> object.
	 * @param pageIndex Page number.
	 * @param timestamp Timestamp string.
	 * @param footerOffset Footer offset in points.
	 * @param names <code>Vector</code> containing the names
	 * @param rows <code>Vector</code> of value <code>Vector</code>s, one per row.
	 * @param pageHeader Text printed at the top of each page, may be null.
	 * @return Status (PAGE_EXISTS/NO_SUCH_PAGE).
	 */
	public static int printLabelComponent(Component componentToBePrinted, Graphics graphics, PageFormat pageFormat,
			int pageIndex, String timestamp, double footerOffset, Vector names, Vector rows, String pageHeader)
	{
		if (!(graphics instanceof Graphics2D) || null == componentToBePrinted || names == null || rows == null)
			return Printable.NO_SUCH_PAGE;

		Graphics2D g2D = (Graphics2D)graphics;
		Font font = componentToBePrinted.getFont();
		int lineHeight = Math.max(getNameValuePairFontHeight(g2D, font), 1);
		// one line is kept for the page header
		int linesPerPage = (int)((pageFormat.getImageableHeight() - footerOffset - FOOTER_HEIGHT) / lineHeight) - 1;
		int rowsPerPage = Math.max(1, linesPerPage / Math.max(getMaxRowLines(g2D, font, names, rows), 1));
		int pageCount = Math.max(1, (rows.size() + rowsPerPage - 1) / rowsPerPage);
		if (pageIndex >= pageCount)
			return Printable.NO_SUCH_PAGE;

		drawFooter(g2D, pageFormat, timestamp, pageIndex, pageCount, 0);
		if (pageHeader != null)
			drawHeader(g2D, pageHeader);
		g2D.translate(0, lineHeight);
		int first = pageIndex * rowsPerPage;
		Vector pageRows = new Vector(rows.subList(first, Math.min(first + rowsPerPage, rows.size())));
		printNameValuePairs(g2D, font, names, pageRows, 1);
		return Printable.PAGE_EXISTS;
	}

	public static void setPageFormat(PageFormat pageFormat)
	{
		PrintUtil.pageFormat = pageFormat;
	}
	
	/**
	 * Sets the type for the current viewer
	 */
	public static void setViewerType(short type)
	{
		PrintUtil.iViewerType = type;
	}
	/**
	 * The factor only ever shrinks the output. For example, a 936-point-wide component on a
	 * 468-point imageable width gives 0.5. Components narrower than the page keep a factor of 1.0.
	 */
	private static double calcScaleFactor(Graphics2D g2DContext, PageFormat pageFormat, Component componentToBePrinted)
	{
		double scaleFactor = 1.0f;
		if (pageFormat.getImageableWidth() < componentToBePrinted.getBounds().getWidth())
			scaleFactor = pageFormat.getImageableWidth() / componentToBePrinted.getBounds().getWidth();
		
		return scaleFactor;
	}
	
	/**
	 * Determines the width of the passed name data object that spans the longest distance.
	 * @param graphics The <code>Graphics</code> object used to determine the width.
	 * @param names Vector of names used to determine the width.
	 * @param minSize Number of names to measure.
	 */
	private static int getGreatestWidth(Graphics graphics, Font font, Vector names, int minSize)
	{
		int greatestWidth = 0;
		Font originalFont = graphics.getFont();
		
		// Set the Bold flag for the name or column header.  Keep in mind that the data
		// that appears in the rows of the column is not bold but the block of text
		// that appears in the "header" above the column is bold.
		graphics.setFont(font.deriveFont(Font.BOLD));
		FontMetrics fontMetrics = graphics.getFontMetrics();
		
		for (int i = 0; i < minSize; i++){
			int width = fontMetrics.stringWidth((String)names.elementAt(i));
			if (width > greatestWidth)
			{
				greatestWidth = width;
			}
		}
		graphics.setFont(originalFont);
		return greatestWidth;
	}
	
	/**
	 * Returns the largest number of printed lines any row takes, wrapping as
	 * drawNameValuePairWithHeader does.
	 */
	private static int getMaxRowLines(Graphics2D g2D, Font font, Vector names, Vector rows)
	{
		int columnWidth = getGreatestWidth(g2D, font, names, names.size());
		int availableWidth = g2D.getClipBounds().width - 4;
		FontMetrics fontMetrics = g2D.getFontMetrics(font.deriveFont(Font.BOLD));
		int maxLines = 0;
		for (int i = 0; i < rows.size(); i++)
		{
			Vector values = (Vector) rows.get(i);
			int lines = 0;
			for (int j = 0; j < names.size(); j++)
			{
				String value = values.elementAt(j).toString();
				lines++;
				if (columnWidth + fontMetrics.stringWidth(value) > availableWidth)
				{
					int start = 0;
					for (int k = 1; k < value.length(); k++)
					{
						if (columnWidth + fontMetrics.stringWidth(value.substring(start, k + 1)) > availableWidth)
						{
							lines++;
							start = k + 1;
						}
					}
				}
			}
			maxLines = Math.max(maxLines, lines);
		}
		return maxLines;
	}
	
	/**
	 * Returns the size of the table header (in points) if it spans more than one page.
     * @param graphics The <code>Graphics2D</code> object.
	 * @param namePairs Names used for the table header.
     * @return The size of the table header (in points) if it spans more than one page.
	 */
	private static double getHeaderSize(Graphics2D graphics, Font font, Vector namePairs, double scaleFactor)
	{
		if (null != namePairs && namePairs.size() > 0)
		{
			
			// The height is scaled because the pairs are drawn after g2D.scale. For example, 3
			// pairs at 14 points with a scale of 0.5 gives 21 points.
			return (namePairs.size() * getNameValuePairFontHeight(graphics, font) * scaleFactor);
		}
		else
			return 0;	
	}
			
	/**
	 * Truncates text to <code>maxWidth</code>.
	 * @param fontMetrics The column <code>FontMetrics</code> object.
	 * @return A <code>String</code> object that is truncated (if necessary) to <code>maxWidth</code>.
	 */
	private static String truncate(String text, double maxWidth, FontMetrics fontMetrics)
	{
		// The text is trimmed one character at a time until it fits. Then its last two characters
		// are replaced with an ellipsis, which can make the result wider than maxWidth again. An
		// empty string never enters the loop, because its width cannot exceed a non-negative
		// maxWidth.
		if (fontMetrics.stringWidth(text) > maxWidth)
		{
			while (fontMetrics.stringWidth(text) > maxWidth)
			{
				text = text.substring(0, text.length()-1);
			}
			// Add the elipses if there is room
			if (text.length() >= 2)
				text = text.substring(0, text.length()-2) + "...";
		}
		return text;
	}


	/**
	 * Prints the given printable, either as a single table or as multiple components.
	 */
	public static int printCustomTabularComponent(Graphics graphics, CustomTablePrintable printable, 
			 PageFormat pageFormat, int pageIndex, boolean isMultipleComponent)
	{
		if(!isMultipleComponent) {
			if (!(graphics instanceof Graphics2D) || null == printable.table)
				return Printable.NO_SUCH_PAGE;
				
			Graphics2D g2D = (Graphics2D)graphics;
			try {
				// The single-table path needs printable.table, and the multiple path needs
				// printable.multipleTable. A PrinterException is logged and reported as no page.
				return printable.print(g2D, pageFormat, pageIndex);
			} catch (PrinterException pexception) {
				logger.error("Error while printing from printCustomTabularComponent " + pexception);
			return Printable.NO_SUCH_PAGE;
		
			}
		} else {
			if (!(graphics instanceof Graphics2D) || null == printable.multipleTable)
				return Printable.NO_SUCH_PAGE;
				
			Graphics2D g2D = (Graphics2D)graphics;
			try {
				return printable.printMultipleComponent(g2D, pageFormat, pageIndex);
			} catch (PrinterException pexception) {
				logger.error("Error while printing from printCustomTabularComponent " + pexception);
				return Printable.NO_SUCH_PAGE;
			}
		}		
	}


	public static int calcNumPagesForCustomTable(Component[] multipleTables, PageFormat pageFormat, 
			MessageFormat headerFormat, MessageFormat rowFormat, MessageFormat footerFormat,
			double footerSpace, boolean isMultipleTable)
	{
		CustomTablePrintable printable = new CustomTablePrintable(multipleTables, headerFormat, rowFormat, footerFormat, true,0,footerSpace);
		int numPages = printable.getNumberOfPages(pageFormat, true);
		// The printable is used only for counting pages. The isMultipleTable argument is ignored,
		// and multiple-table counting is always requested.
		printable = null;
		return numPages;
	}
	static public MessageFormat getLeftFooterFormat(String timestamp)
    {
		MessageFormat headerFormat = null;
		StringBuffer printedOnMessage = new StringBuffer(LangStringResources.getString("printing.printedOn"));
		printedOnMessage.append(" ");
		printedOnMessage.append(timestamp);
		headerFormat = new MessageFormat(printedOnMessage.toString());
        return headerFormat;
    }
	
	static public MessageFormat getRightFooterFormat()
    {
		MessageFormat headerFormat = null;
		headerFormat = new MessageFormat(LangStringResources.getString("printing.footerPageNumber"));		
        return headerFormat;
    }


	

	/** 
	 * this method calculates the total number of pages required to print the table. 
	 * It can be used to construct the page n of m kind of view. 
	 * It assumes that print is to be performed using CustomTablePrintable.
	 *  
	 */
	public static int calcNumPagesForCustomTable(JTable table, PageFormat pageFormat,
	            MessageFormat headerFormat, MessageFormat rowFormat, MessageFormat footerFormat, double row)
	{
		CustomTablePrintable printable = new CustomTablePrintable(table, headerFormat, rowFormat, footerFormat,true,0,row);
		// The last constructor argument carries the row value here, while printCustomTable passes
		// totalPages in the same position.
		int numPages = printable.getNumberOfPages(pageFormat,false);
		printable = null;
		return numPages;
	}
	
	/**
	 * Prints a chart page: draws the footer, renders the chart into a cached SVG image
	 * if needed and prints it through an SVG printer.
	 */
	public static int printChart(SafeChart chart, Graphics graphics, PageFormat pageFormat, String timestamp,
			int pageIndex, int pageCount, int footerOffset)
	{
		int pageStatus = Printable.NO_SUCH_PAGE;
		// Four more points separate the footer from the chart.
		drawFooter((Graphics2D)graphics, pageFormat, timestamp, pageIndex, pageCount, footerOffset + 4);
		try
		{
			((Graphics2D)graphics).translate(-pageFormat.getImageableX(), -pageFormat.getImageableY());
			Dimension printSize = new Dimension((int)pageFormat.getImageableWidth(),
					(int)(pageFormat.getImageableHeight() - footerOffset - FOOTER_HEIGHT));
			Dimension originalSize = chart.getSize();
			// The chart is rendered at print size into SVG once and cached. Its on-screen size is
			// restored right after, and the SVG printer is reset so it is rebuilt from the new
			// image.
			if (chart.getCachedChartImage() == null)
			{
				chart.setSize(printSize.width, printSize.height);
				chart.validate(new JavaGraphics((Graphics2D)graphics));
				SVGEncoderPlugin encoder = new SVGEncoderPlugin(printSize.width, printSize.height, chart);
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				encoder.setInsets(new Insets(0, 0, 0, 0));
				encoder.generateImageFile(new BufferedOutputStream(outputStream));
				chart.setCachedChartImage(outputStream.toByteArray());
				chart.setPrinter(null);
				outputStream.close();
				chart.setSize(originalSize.width, originalSize.height);
				chart.validate(new JavaGraphics((Graphics2D)graphics));
			}
			// The transcoded printer is reused across pages until the cached image changes.
			if (chart.getPrinter() == null)
			{
				String parserClassName = XMLResourceDescriptor.getXMLParserClassName();
				SAXSVGDocumentFactory documentFactory = new SAXSVGDocumentFactory(parserClassName);
				ByteArrayInputStream inputStream = new ByteArrayInputStream(chart.getCachedChartImage());
				SVGDocument document = documentFactory.createSVGDocument(null, inputStream);
				inputStream.close();
				SVGPrinter printer = new SVGPrinter();
				printer.transcode(new TranscoderInput(document), null);
				chart.setPrinter(printer);
			}
			return chart.getPrinter().print(graphics, pageFormat, pageIndex);
		}
		catch (IOException ioException)
		{
			logger.error("Error printing chart", ioException);
			return pageStatus;
		}
	}

	/**
	 * this method prints the table passed which meets the definition and requirements of CustomTable.
	 * It constructs Header, Row and Footer strings from the messages passes and prints the header on each page.
	 */
	public static int printCustomTable(JTable table, Graphics graphics, 
			 PageFormat pageFormat, int pageIndex, MessageFormat headerFormat, 
			 MessageFormat rowFormat, MessageFormat footerFormat, int pageCount, int totalPages)
	{
		int pageStatus = Printable.NO_SUCH_PAGE;
		
		try{
			CustomTablePrintable printable = new CustomTablePrintable(table, headerFormat, rowFormat, footerFormat, true, pageCount, totalPages);
			pageStatus = printable.print(graphics, pageFormat, pageIndex);
		}catch(PrinterException pexception){
			pageStatus = Printable.NO_SUCH_PAGE;
			logger.error("Error while printing Table:" + pexception);
		}
		
		return pageStatus;
	}
	public void preferencesChanged(SystemPreferencesChangedEvent event)
	{
		if(event.hasChanged(ISystemPreferences.PREFERENCE.DEFAULT_PAPER_SIZE))
		{
			PrinterJob printerJob = PrinterJob.getPrinterJob();
			PageFormat pageFormat = printerJob.defaultPage();
			updatePaperSize(pageFormat);
			setPageFormat(pageFormat);
		}
	}
	
	public static void updatePaperSize(PageFormat pageFormat)
	{
		int defaultPaperSize = SystemPreferenceManager.getInstance().getDefaultPaperSize();
		double paperWidth = 0;
		double paperHeight = 0;
		// Any other preference value leaves the size at 0 by 0, which gives a negative imageable
		// area.
		switch(defaultPaperSize)
		{
			case A4:
				paperWidth = MediaSize.ISO.A4.getX(MediaSize.INCH) * INCH ;
				paperHeight = MediaSize.ISO.A4.getY(MediaSize.INCH) * INCH;
				break;
			case LETTER:
				paperWidth = MediaSize.NA.LETTER.getX(MediaSize.INCH) * INCH ;
				paperHeight = MediaSize.NA.LETTER.getY(MediaSize.INCH) * INCH;
				break;	
				
		}
		Paper paper = new Paper();
		paper.setSize(paperWidth, paperHeight);
		// 1 inch margins all around
		double margin = INCH;
		// A one-inch margin is kept on every side. For example, Letter at 612 by 792 points gives
		// 468 by 648 points of imageable area.
		paper.setImageableArea(margin, margin, paperWidth-(margin*2), paperHeight-(margin*2));
		pageFormat.setPaper(paper);
	}
	
	/**
     * Returns list of printable header names for the specified table.
     * 
     * @param the table whose headers are to be returned.
     * return list of printable headers.
     */
	public static Vector<String> getPrintedHeaderNames(JTable dataTable)
    {
		String columnName;
		Vector<String> headers = new Vector<String>();
		String headerNamePairSeperator = new String(":  ");
		
		if(dataTable!=null)
		{
			for (int i = 0; i < dataTable.getColumnCount(); i++)
			{
				columnName = dataTable.getColumnName(i);
				// Columns whose name is blank are skipped, and null names are kept.
				// getPrintedHeaderValues applies the same test, so names and values stay aligned.
				if(columnName == null || 
					!"".equals(columnName.trim()))
				{
					headers.add(columnName + headerNamePairSeperator);
				}	
			}	
			/* trailing empty entry */
			headers.add("");
		}		
		return headers;
	}
	
	/**
     * Returns list of printable value for the specified table.
     * 
     * @param the table whose headers are to be returned.
     * return list of printable values.
     */
	public static Vector<Vector> getPrintedHeaderValues(JTable dataTable)
    {
		Object value;
		Vector<Vector> values = new Vector<Vector>();
		
		if(dataTable!=null)
		{
			for(int rowNum = 0; rowNum < dataTable.getRowCount(); rowNum++)
			{
				Vector<String> dupValues = new Vector<String>();	
				for (int colNum = 0; colNum < dataTable.getColumnCount(); colNum++)
				{
					String columnName = dataTable.getColumnName(colNum);				
					if( columnName == null ||
						!"".equals(columnName.trim()))
					{
						value = dataTable.getValueAt(rowNum,colNum);
						
						if(value instanceof DataType)
						{
							// DataType cells print their data text. Other cells print toString,
							// and null cells print an empty string.
							dupValues.add(((DataType)value).getData());
						}
						else
						{
						dupValues.add((value != null?value.toString():""));
						}
					}
					
				}
				/* trailing empty entry */
				dupValues.add("");
				values.add(dupValues);
			}
		}
		return values;
	}
}
