/*
 * Asks the user for a target text file and writes the formatted results log to it on a separate
 * thread. The constructor shows the save dialog and, if the user approves and confirms any
 * overwrite, opens a FileWriter. save then records the log and formatter and starts the thread,
 * whose run writes formatter.FormatString() and closes the writer. The last chosen path and name
 * are kept in static fields so the next dialog starts from them.
 */
package com.rennovio.metasys.ui.component.globalchange.resultsviewer;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.util.FileChooserFilter;
import com.rennovio.framework.ui.util.FileFilterConstaints;
import com.rennovio.metasys.ui.component.globalchange.resultlog.GCLogFormatter;
import com.rennovio.metasys.ui.component.globalchange.resultlog.GCResultsLog;
import com.rennovio.metasys.ui.component.globalchange.resultlog.GCResultsLogImp;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Class to handle the result log information written to file.
 *        
 */
public class GCSave2File extends Thread {
	private static final Logger logger = LogManager.getLogger(GCSave2File.class);
	
	private static final String HOME_DIRECTORY = System.getProperty("user.home");
	/**
	 * These are shared by all instances and start from the user's home directory and a localized
	 * default file name.
	 */
	private static String previouslySelectedDir = HOME_DIRECTORY;
	private static String previouslySelectedFile = LangStringResources.getString("resultsviewer.savefile.name");
			
	private boolean approved = false;
	private File file;
	private FileWriter writer;

	private GCResultsLog log;
	private GCLogFormatter formatter;
	
	public GCSave2File() {
		super();		
		// As a daemon thread, the write does not keep the JVM running.
		this.setDaemon(true);	
		initFileChooser();
	}
		
	//determines if the user hit approve in the save dialog
	public boolean isApproved() {
		// True only after the user approved and the FileWriter opened, so callers check it before
		// calling save.
		return approved;
	}
	
	//call upon file writer	
	public void save(GCLogFormatter _formatter) {
		this.log = GCResultsLogImp.getInstance();
		this.formatter = _formatter;

		// A Thread may be started only once, so each save needs a new GCSave2File, and therefore a
		// new dialog.
		this.start();

	}

	public void run() {
		// Nothing is written when the dialog was cancelled, the overwrite was declined or the
		// writer failed to open, since writer then stays null.
		if(log != null && formatter != null && writer != null)
		{
			try {
				String buffer = formatter.FormatString();
				writer.write(buffer);	
				writer.close();			
			} catch (IOException e) {
				logger.error("IOException", e);
			}
		}
	}
	
	private void initFileChooser()  {
		
		JFileChooser chooser = new JFileChooser();
		// previouslySelectedDir holds the full path of the last chosen file; for a path that is
		// not a directory, JFileChooser uses its parent as the current directory.
		chooser.setCurrentDirectory(new File(previouslySelectedDir));
		chooser.setMultiSelectionEnabled(false); 
		FileChooserFilter filter = new FileChooserFilter(FileFilterConstaints.TXT);
		chooser.addChoosableFileFilter(filter);	
		file = new File(previouslySelectedFile);
		chooser.setSelectedFile(file);	   
	    if(chooser.showSaveDialog(JOptionPane.getRootFrame()) == JFileChooser.APPROVE_OPTION) {
			//write to file	
			String fName = chooser.getSelectedFile().getPath();
	        previouslySelectedFile = chooser.getSelectedFile().getName();
	        previouslySelectedDir = fName;
	        file = new File(fName);                
				
				//if file exists already, prompt to overwrite
		    	if(file.exists()) {
					String message = null;
					Object args[] = new Object[1];
					try {
						args[0] = new String(file.getCanonicalPath());
						message = MessageFormat.format(LangStringResources.getString("common.filealreadyexists"), args);
					} catch (IOException e) {
						logger.error("Error retrieving path information.", e);
					}
					
					// If the canonical path could not be read, the message is still null when the
					// dialog is shown.
					int option = JOptionPane.showConfirmDialog(null,
														   message, 
														   LangStringResources.getString("common.savetofile"),
														   JOptionPane.YES_NO_OPTION);
					if(option == JOptionPane.YES_OPTION) {
						//get output writter off of file	
						try {
							writer = new FileWriter(file);
							approved = true;
						} catch (IOException e) {
							logger.error("Unable to write file " + file.getName() + ". " + e.getMessage());
							WizardUtil.displayErrorBox(null, LangStringResources.getString("common.error.filesave"));
						}
						
					}
	
				} else {
					//no existing file, write the file
					try {
						writer = new FileWriter(file);
						approved = true;
					} catch (IOException e) {
						logger.error("Unable to write file " + file.getName() + ". " + e.getMessage());
						
						WizardUtil.displayErrorBox(null, LangStringResources.getString("common.error.filesave"));
					}
				}	            
				
			} else {
				//user cancelled
				approved = false;
			}

	}	
}
