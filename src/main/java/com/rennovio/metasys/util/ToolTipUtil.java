package com.rennovio.metasys.util;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * Provide utilities so that Java tool tips can include multiple carriage returns, which is not possible by default.
 */
public class ToolTipUtil {
	private static String NEWLINE = "\n";
	private static String BREAK_TAG = "<br>";
	private static String HTML_START_TAG = "<html>";
	private static String HTML_END_TAG = "</html>";

	/**
	 * Put tool tip text in HTML so that it can have multiple line breaks. The string passed as input can have infinite lines.
	 * @param toolTiptext the text to be used for the tool tip.
	 * @return a String that is formatted properly so that it will have line breaks if passed to JComponent.setToolTipText(string). All line breaks in the
	 * input will be respected (regardless of how many line breaks there are).
	 */
	public static String createHTMLToolTip(String toolTiptext){
		//adding the most common carriage return(\n) to HTML breaks <br> (unfortunately, Java does not support this by default)
		toolTiptext = toolTiptext.replaceAll(NEWLINE, BREAK_TAG);
		// The tags go on after the newline replacement; HTML text is what makes Swing honour the
		// <br> tags.
		toolTiptext = HTML_START_TAG + toolTiptext;
		toolTiptext = toolTiptext + HTML_END_TAG;
		return toolTiptext;
	}

	public static String insertBreakForToolTip(String originalText, String customBreakString) {
		// Only the first occurrence is used, and the break goes after the match, so "Hello,World"
		// with "World" becomes "Hello,World<br>".
		int breakIndex = originalText.indexOf(customBreakString);
		// No match returns the text unchanged, with no HTML tags added.
		if (breakIndex < 0) {
			return originalText;
		}
		String firstPart = originalText.substring(0, breakIndex + customBreakString.length());
		String secondPart = originalText.substring(breakIndex + customBreakString.length(), originalText.length());
		return firstPart + BREAK_TAG + secondPart;
	}

	/**
	 * Create a tool tip that is formatted in HTML with line breaks, and also insert a hard break after a given piece of text.
	 * @param originalText the text to be used for the tool tip. Existing carriage-return characters will be properly translated.
	 * @param customBreakString the (first-found instance) of this string will have a hard-coded break appended
	 * @return a String that is formatted properly so that it will have line breaks if passed to JComponent.setToolTipText(string). All line breaks in the
	 * input will be respected (regardless of how many line breaks there are). Also, a HTML break is appended to the first instance of customBreakString (if
	 * customBreakString is not found, no additional hard break is added).
	 */
	public static String createHTMLToolTipInsertingCustomBreak(String originalText, String customBreakString) {
		// The custom break is put in first, then newlines are turned into <br> and the whole is
		// wrapped once in <html>.
		return createHTMLToolTip(insertBreakForToolTip(originalText, customBreakString));
	}

	/**
	 * Demo window with two labels showing both tool tip styles.
	 */
	public static void main(String[] args) {
		final JFrame jFrame = new JFrame();
		jFrame.setSize(200,200);
		JPanel panel = new JPanel();
		panel.setSize(200,200);
		JLabel label = new JLabel("Three Lines.");
		label.setToolTipText(createHTMLToolTip("First line.\nSecond Line.\nThird Line."));
		JLabel label1 = new JLabel("Two Lines (insert).");
		label1.setToolTipText(createHTMLToolTipInsertingCustomBreak("Hello,World","World"));
		panel.add(label);
		panel.add(label1);
		jFrame.add(panel);
		jFrame.setResizable(false);
		jFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		jFrame.setVisible(true);
	}
}
