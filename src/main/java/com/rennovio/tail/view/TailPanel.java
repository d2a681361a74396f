package com.rennovio.tail.view;

import com.rennovio.tail.controller.LogFileTailer;
import com.rennovio.tail.controller.LogFileTailerListener;
import com.rennovio.tail.model.LogDocumentModel;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Tailer panel. Contains the log window that shows the log tail.
 */
public class TailPanel extends JPanel implements LogFileTailerListener{
	private static final long serialVersionUID = 1L;
	private JScrollPane scPane;
	private JTextArea txtLog;
	private LogDocumentModel docModel;
	private LogFileTailer tailer;
	private String fileName;
	
	public TailPanel(String fileName){
		super();
		this.fileName = fileName;
		init();
	}

	/**
	 * Sets the layout of the panel and starts tailing the log file
	 */
	private void init(){
		
		setLayout(new BorderLayout());
		docModel = new LogDocumentModel();
		// The text area shares the document model, so clear, insertLine and the line limit all act
		// on what is shown.
		txtLog = new JTextArea(docModel);
		txtLog.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				// Clicking marks this text area as the target of the dialog's Cut, Copy and Paste.
				TailDialog.selectedComponent = txtLog;
			}
		});

		
		docModel.addDocumentListener(new DocumentListener(){

			@Override
			public void removeUpdate(DocumentEvent e) {
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				// Every insert moves the caret to the end, so the view follows the newest line.
				txtLog.setCaretPosition(txtLog.getText().length());
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				
			}
			
		});
		scPane = new JScrollPane(txtLog);
		this.add(scPane, BorderLayout.CENTER);
		
		// The tailer checks the file every 1000 ms. The false flag is passed the same way in
		// resume, so a restarted tailer behaves like the first one.
		tailer = new LogFileTailer(new File(fileName), 1000L, false);
		tailer.addLogFileTailerListener(this);
		tailer.start();
		
	}
	
	/**
	 * Sets the font of the tailing log file
	 * 
	 * @param size
	 * 				the size of the font
	 * @param name
	 * 				the name of the font
	 * @param style
	 * 				the style of the font 
	 */
	public void setFont(int size, String name, int style){
		try{
		// An unknown font name does not throw here, because Font falls back to a default family.
		txtLog.setFont(new Font(name, style, size));
		}catch(NumberFormatException ne)
		{
			TailDialog.addNewError(ne.getMessage());
		}
	}
	
	/**
	 * Clears the view. removes all the content of the JTextArea
	 */
	public void clear(){
		docModel.clear();
	}
	
	
	/* (non-Javadoc)
	 * @see com.rennovio.tail.controller.LogFileTailerListener#newLogFileLine(java.lang.String)
	 */
	@Override
	public void newLogFileLine(String line) {
		// Each line from the tailer is added with its own newline.
		this.docModel.insertLine(line + "\n");
	}
	
	/**
	 * Pauses the tailing
	 */
	public void pause(){
		// This stops the current tailer only. resume creates a new one rather than restarting it.
		this.tailer.stopTailing();
	}
	
	/**
	 * Resumes the tailing and the notification mechanism for the filed tailed
	 */
	public void resume(){
		// A new tailer and listener are registered on each call, so calling resume twice without
		// pause leaves two tailers writing to the same document.
		tailer = new LogFileTailer(new File(fileName), 1000L, false);
		this.tailer.addLogFileTailerListener(this);
		this.tailer.start();
	}
	
	/**
	 * Gets the scrollpane of this TailPanel
	 * 
	 * @return scPane
	 * 			the scrollpane
	 */
	public JScrollPane getScPane() {
		return scPane;
	}
	/**
	 * Sets the scrollpane of this TailPanel
	 * 
	 * @param scPane
	 * 			the scrollpane
	 */
	public void setScPane(JScrollPane scPane) {
		this.scPane = scPane;
	}
	/**
	 * Gets the text area of this TailerPanel
	 * 
	 * @return txtLog
	 * 			the text area for the log
	 */
	public JTextArea getTxtLog() {
		return txtLog;
	}
	/**
	 * Sets the text area of this TailerPanel
	 * 
	 * @param txtLog
	 * 			the text area for the log
	 */
	public void setTxtLog(JTextArea txtLog) {
		this.txtLog = txtLog;
	}
	public LogDocumentModel getDocModel() {
		return docModel;
	}
	public void setDocModel(LogDocumentModel docModel) {
		this.docModel = docModel;
	}
	
	
}
