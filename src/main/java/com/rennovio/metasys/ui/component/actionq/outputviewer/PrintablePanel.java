/*
 * Shows text in a non-editable, scrollable text area and copies it to the system clipboard.
 * Copying runs through copy(), either when called directly or through a Ctrl-C binding on the
 * area. Callers put text in with setContent and read it back with getContent, and
 * getPrintableComponent hands the area to the PrintableComponent base. Copying takes the current
 * selection, or all of the text when nothing is selected.
 */
package com.rennovio.metasys.ui.component.actionq.outputviewer;

import com.rennovio.framework.ui.component.PrintableComponent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** Panel containing a read-only text area whose content can be printed
 * and copied to the clipboard.
 */
public class PrintablePanel extends PrintableComponent {
	private JTextArea textArea;
	private static final Logger logger = LogManager.getLogger(PrintablePanel.class);
	
	public PrintablePanel() {
		super();
		
		textArea = new JTextArea();
		
		// An exception from jbInit is logged rather than thrown, so the panel can be left without
		// its scroll pane or key binding.
		try {
			jbInit();
		}
		catch (Exception e) {
			logger.error(e);
		}
	}
	
	private void jbInit() {
		final JScrollPane scrollPane = new JScrollPane();
		textArea.setText("");
		textArea.setCaretPosition(0);
		textArea.setEditable(false);
		scrollPane.getViewport().add(textArea);
		setLayout(new BorderLayout());
		add(scrollPane,BorderLayout.CENTER);
		
	    // CTRL-C -> Copy selected contents to the clipboard
	    KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK);
	    // The binding is on the focused map, so it takes precedence over the text area's own
	    // Ctrl-C binding.
	    textArea.getInputMap(JComponent.WHEN_FOCUSED).put(ks, "copyContentsOfViewer");
	    textArea.getActionMap().put("copyContentsOfViewer", new CopyAction());
	}


	@Override
	public Component getPrintableComponent() {
		// Returns the text area itself rather than the scroll pane that wraps it.
		return textArea;
	}
	
	public void setContent(String content){
		textArea.setText(content);
		// Moving the caret to 0 scrolls the view back to the first line whenever new content is
		// set.
		textArea.setCaretPosition(0);
	}
	
	public String getContent(){
		return textArea.getText();
	}
	
	public String getSelectedContent(){
		String selContent = textArea.getSelectedText();
		
		// No selected content equals null or empty string
		if (selContent == null || selContent.equals(""))
		{
			// Falls back to the whole text, so copy() with no selection copies everything; an
			// empty area yields an empty string.
			selContent = textArea.getText();
		}
		
		return selContent;
	}

    public void copy()
    {
        Transferable contents = new StringSelection(getSelectedContent());
        // The same StringSelection object is passed as both the clipboard contents and the
        // clipboard owner.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents((StringSelection) contents, (StringSelection) contents);
    }
    
    private class CopyAction extends AbstractAction
    {
        public CopyAction()
        {
            super();
        }

        public void actionPerformed(ActionEvent event)
        {
            copy();
        }
    }
}
