/*
 * Asks the user where to save a text and then writes it on a separate thread. The constructor does
 * all of the interaction: it shows a save dialog, confirms any overwrite and opens a FileWriter.
 * start() then writes the text and closes the writer. If the user cancels, declines to overwrite,
 * or the writer cannot be opened, fileWriter stays null and run() writes nothing. The chosen
 * location is kept in static fields, so every instance shares it.
 */
package com.rennovio.metasys.ui.component.actionq.outputviewer;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.util.FileChooserFilter;
import com.rennovio.framework.ui.util.FileFilterConstaints;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.Frame;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** Saves a String of text content to a user-selectable file */
public class SaveToFileThread extends Thread
{
	private static final Logger logger = LogManager.getLogger(SaveToFileThread.class);

	private static final String HOME_DIRECTORY = System.getProperty("user.home");
	/**
	 * Static, so a later save starts the chooser from what the previous save stored; the first
	 * save starts at the user's home directory.
	 */
	private static String previouslySelectedDir = HOME_DIRECTORY;
	private static String previouslySelectedFile;
	
	private File outputFile;
	private FileWriter fileWriter;
	private String fileContent;
	private Frame owner;
	
	/**
	 * Constructor for the object.
	 * 
	 * @param frame The top level frame that originated this object.
	 */
	public SaveToFileThread(Frame frame, String targetFile, String content)
	{
		super();
		owner = frame;
		// Overwrites the static name each time an instance is built, so the suggested file name
		// always comes from the caller's target file.
		previouslySelectedFile = targetFile;
		fileContent = content;
		initFileChooser();
	}
	
	/**
	 * @see java.lang.Runnable#run()
	 */
	public void run()
	{
		if (null != fileContent && null != fileWriter)
		{
			try
			{
				fileWriter.write(fileContent);
				fileWriter.close();
			}
			catch (IOException x)
			{
				logger.error("IOException", x);
			}
		}
	}
	
	private void initFileChooser() {
        JFileChooser fc = new JFileChooser();        
        fc.setCurrentDirectory(new File(previouslySelectedDir));
        fc.setMultiSelectionEnabled(false);
        fc.addChoosableFileFilter(new FileChooserFilter(FileFilterConstaints.XML));
        fc.addChoosableFileFilter(new FileChooserFilter(FileFilterConstaints.TXT));
        
	    // Select default file to use
        outputFile = new File(previouslySelectedFile);
	    fc.setSelectedFile(outputFile);
	    
	    // call up show dialog
	    if (fc.showSaveDialog(owner) == JFileChooser.APPROVE_OPTION) {
	        String filePath = fc.getSelectedFile().getPath();
        	previouslySelectedFile = fc.getSelectedFile().getName();
	        previouslySelectedDir = filePath;
	    	
	        outputFile = new File(filePath);
	        
		    // handle error condition if the file exists
		    if (outputFile.exists())
		    {
		    	String messageFormat = null;
		    	
		    	try
		    	{
					Object[] arguments = new Object[1];
					// Fills the single argument of the localized "already exists" message with the
					// file's canonical path; if resolving that path fails, the message stays null.
					arguments[0] = new String(outputFile.getCanonicalPath());
					messageFormat = MessageFormat.format(LangStringResources.getString("common.filealreadyexists"), arguments);
		    	}
		    	catch (IOException e)
		    	{
					logger.error("Error retrieving path information.", e);
		    	}
				
				int selectedOption = JOptionPane.showConfirmDialog(owner, messageFormat, LangStringResources.getString("common.savetofile"), JOptionPane.YES_NO_OPTION);
				if (selectedOption == JOptionPane.YES_OPTION)
				{
					try
					{
						// Constructing a FileWriter creates or truncates the file at once, on this
						// thread, before run() writes anything.
						fileWriter = new FileWriter(outputFile);
					}
					catch (IOException e)
				    {
						logger.error("Unable to write file " + outputFile.getName() + ". " + e.getMessage());
						WizardUtil.displayErrorBox(owner, LangStringResources.getString("common.error.filesave"));
				    }
				}
		    }
		    else
		    {
		    	try
				{
					fileWriter = new FileWriter(outputFile);
				}
				catch (IOException e)
			    {
					logger.error("Unable to write file " + outputFile.getName() + ". " + e.getMessage());
					WizardUtil.displayErrorBox(owner, LangStringResources.getString("common.error.filesave"));
			    }
		    }
	    }
	}

}
