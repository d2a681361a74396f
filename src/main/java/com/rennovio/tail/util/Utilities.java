/*
 * Cut, copy and paste for any Swing component, each going through the component's own
 * TransferHandler and the system clipboard.
 */
package com.rennovio.tail.util;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.TransferHandler;

public class Utilities {

	public static void cut(JComponent component) {
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		TransferHandler th = component.getTransferHandler();
		// Cut exports with the COPY action too, and only a JTextArea then has its selection
		// deleted, so other components keep their content.
		th.exportToClipboard(component, clipboard, TransferHandler.COPY);
		if (component instanceof JTextArea) {
			JTextArea ta = (JTextArea) component;
			ta.replaceSelection("");
		}
	}

	public static void copy(JComponent component) {
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		TransferHandler th = component.getTransferHandler();
		th.exportToClipboard(component, clipboard, TransferHandler.COPY);
	}

	public static void paste(JComponent component) {
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		TransferHandler th = component.getTransferHandler();
		// The boolean result of importData is ignored, so a paste the handler rejects passes
		// silently.
		th.importData(component, clipboard.getContents(null));
	}

}
