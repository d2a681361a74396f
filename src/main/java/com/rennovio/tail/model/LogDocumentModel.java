/*
 * Keeps a Swing plain-text document alongside a list of the lines appended to it, so the oldest
 * line can be cut from the front once the count passes a limit. insertLine appends,
 * removeFirstLine trims and clear empties both; any BadLocationException goes to TailDialog's
 * error list instead of propagating.
 */
package com.rennovio.tail.model;

import com.rennovio.tail.view.TailDialog;

import java.util.ArrayList;

import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class LogDocumentModel extends PlainDocument {
	private static final long serialVersionUID = 1L;
	/**
	 * Each entry is expected to carry its own newline, since insertLine adds no separator to the
	 * document text.
	 */
	private ArrayList<String> lines = new ArrayList<String>();
	private int maxLines = 1000;

	public int getMaxLines() {
		return maxLines;
	}

	public void setMaxLines(int maxLines) {
		this.maxLines = maxLines;
	}

	public int getLineCount() {
		return lines.size();
	}

	public void removeFirstLine() {
		// The length runs through the first newline; a line without one gives -1 + 1 = 0, so no
		// text leaves the document, yet its list entry is still dropped.
		int firstLineLength = lines.get(0).indexOf("\n") + 1;
		try {
			remove(0, firstLineLength);
			lines.remove(0);
		} catch (BadLocationException e) {
			TailDialog.addNewError(e.getMessage());
		}
	}

	public void clear() {
		int length = getLength();
		try {
			remove(0, length);
			// The list is replaced only after the document removal succeeds, so a failed removal
			// leaves both as they were.
			lines = new ArrayList<String>();
		} catch (BadLocationException e) {
			TailDialog.addNewError(e.getMessage());
		}
	}

	public void insertLine(String line) {
		try {
			// Trimming starts only once the count exceeds the limit, so with maxLines at 1000 the
			// list reaches 1001 entries before the first removal.
			if (getLineCount() > maxLines) {
				removeFirstLine();
				lines.add(line);
				insertString(getLength(), line, null);
			} else {
				lines.add(line);
				insertString(getLength(), line, null);
			}
		} catch (BadLocationException e) {
			TailDialog.addNewError(e.getMessage());
		}
	}

}
