/*
 * Swing panel that lets the user pick an import file through a chooser and parses it with a parser
 * chosen by file extension. The chosen path fills a read-only text field, and validation runs
 * again; only when the selection is valid is the file parsed. The owner ChildListener is told to
 * revalidate only when this panel's valid state flips. Controller type and import data are read
 * from the last parser and stay null until a file with a supported extension is picked.
 */
package com.rennovio.metasys.ui.wizard.controllerdatasource;

import com.rennovio.domain.getImportData.ImportData;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.metasys.ui.wizard.ChildListener;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.ui.wizard.imports.AbstractParseImportFile;
import com.rennovio.metasys.ui.wizard.imports.ImportFileParseStatus;
import com.rennovio.metasys.ui.wizard.imports.n2import.ParseDmo;
import com.rennovio.metasys.ui.wizard.imports.n2import.ParseGps;
import com.rennovio.metasys.ui.wizard.imports.n2import.ParseHmc;
import com.rennovio.metasys.ui.wizard.imports.n2import.ParsePrn;
import com.rennovio.metasys.ui.wizard.imports.n2import.ParseVct;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FileSelectPanel extends JPanel implements ChildListener, IDisposable 
{
	private static final Logger logger = LogManager.getLogger(FileSelectPanel.class);

	private JLabel fileNameLabel = new JLabel();
	private BorderLayout fileNameLayout = new BorderLayout();
	private JTextField fileNameTextField = new JTextField();
	private JButton fileBrowseButton = new JButton();
	
	/**
	 * Starts true so the updateValidation call in the constructor, which finds an empty field,
	 * flips it to false and already notifies the owner; the owner must be able to take that call
	 * during construction.
	 */
	private boolean isValid=true;
	private ChildListener owner=null;
	private File importFile=null;
	/**
	 * Replaced on each parse; set to null when the chosen extension is not supported.
	 */
	private AbstractParseImportFile parser=null;
	  
	public FileSelectPanel(ChildListener owner) 
	{
		super();
		this.owner=owner;
		fileNameLabel.setText(LangStringResources.getString("AutoDetect.FileNameLabel"));
		setLayout(fileNameLayout);
		this.setToolTipText(LangStringResources.getString("AutoDetect.ToolTipText"));
		fileNameTextField.setPreferredSize(new Dimension(100, 21));
		fileNameTextField.setMaximumSize(new Dimension(100, 21));
		fileNameTextField.setMinimumSize(new Dimension(100, 21));
		// Not editable, so the chooser (and clearData) are the only ways the text changes.
		fileNameTextField.setEditable(false);
		fileBrowseButton.setMaximumSize(new Dimension(35, 21));
		fileBrowseButton.setMinimumSize(new Dimension(35, 21));
		fileBrowseButton.setPreferredSize(new Dimension(35, 21));
		fileBrowseButton.setText("\\/");
		fileBrowseButton.setText(LangStringResources.getString("AutoDetect.RestartButton"));
		fileBrowseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				browseButtonPressed(e);
			}
		});
		add(fileBrowseButton, BorderLayout.EAST);
		add(fileNameTextField, BorderLayout.CENTER);
		add(fileNameLabel, BorderLayout.WEST);
		updateValidation();
	}
	
	public String getSelectedFileName()
	{
		return fileNameTextField.getText();
	}
	
	public String getSelectedControllerType()
	{
		if (parser!=null)
		{
			return parser.getControllerType();
		}
		else
		{
			return null;
		}
	}
	/**
	 * Owner is notified only on a change, so repeated calls with the same outcome cause no work
	 * upstream; owner must not be null here.
	 */
	public void updateValidation()
	{
		boolean wasValid=isValid;
		isValid=validateItem();
		if (isValid!=wasValid)
		{
			owner.updateValidation();
		}
	}
	
	public ImportData getImportData()
	{
		if (parser == null)
		{
			return null;
		}
		else
		{
			return parser.getImportData();						
		}		
	}
	
	/**
	 * An empty field is invalid; a null importFile counts as valid, otherwise it must be an
	 * existing regular file, so a directory or a deleted file fails.
	 */
	public boolean validateItem() 
	{
		boolean returnValue=true;
		if ((fileNameTextField.getText() == null) || (fileNameTextField.getText().length() == 0))
		{
			sendInfoStatus(LangStringResources.getString("AutoDetect.Status.NoFilesSelected"));
			returnValue=false;
		}
		else
		{
			if ((importFile==null)||(importFile.isFile()))
			{
				sendInfoStatus("");
			}
			else
			{
				sendInfoStatus(LangStringResources.getString("AutoDetect.Status.InvalidFile"));
				returnValue=false;
			}
		}
		return returnValue;
	}
	
	/**
	 * Clears only the text; importFile, parser and the valid flag are kept until updateValidation
	 * is called.
	 */
	public void clearData()
	{
		fileNameTextField.setText("");
	}
	
	public void browseButtonPressed(ActionEvent e) 
	{		
		JFileChooser fc = new JFileChooser("c:\\");
		ExampleFileFilter filter = null;
		filter = new ExampleFileFilter();
		filter.addExtension("gps");
		filter.setDescription(LangStringResources.getString("AutoDetect.AutoDetect.FilesDescription.GPSFiles"));
		fc.addChoosableFileFilter(filter);
		filter = new ExampleFileFilter();
		filter.addExtension("hmc");
		filter.setDescription(LangStringResources.getString("AutoDetect.AutoDetect.FilesDescription.XTMFiles"));
		fc.addChoosableFileFilter(filter);
		filter = new ExampleFileFilter();
		filter.addExtension("vct");
		filter.setDescription(LangStringResources.getString("AutoDetect.AutoDetect.FilesDescription.MigFiles"));
		fc.addChoosableFileFilter(filter);
		filter = new ExampleFileFilter();
		filter.addExtension("dmo");
		filter.setDescription(LangStringResources.getString("AutoDetect.AutoDetect.FilesDescription.Sys91Files"));
		fc.addChoosableFileFilter(filter);
		filter = new ExampleFileFilter();
		filter.addExtension("prn");
		filter.setDescription(LangStringResources.getString("AutoDetect.AutoDetect.FilesDescription.PRNFiles"));
		fc.addChoosableFileFilter(filter);
		// Cancel and error leave the earlier selection and parser as they were.
		int returnVal = fc.showOpenDialog(FileSelectPanel.this);
		if (returnVal == JFileChooser.CANCEL_OPTION) 
		{
			return;
		} 
		else if (returnVal == JFileChooser.ERROR_OPTION) 
		{
			return;
		} 
		else if (returnVal == JFileChooser.APPROVE_OPTION) 
		{
			importFile = fc.getSelectedFile();
			fileNameTextField.setText(importFile.getAbsolutePath());
			updateValidation();
			// Parsing runs only once the new file passed validation, so an invalid pick keeps the
			// earlier parser.
			if (isValid)
			{
				parseSelectedFile();
			}
		}
	}
	
	/**
	 * Returns true only when an error box was shown; browseButtonPressed does not use the result.
	 */
	private boolean parseSelectedFile()
	{		
		boolean returnValue=false;
		String fileName=fileNameTextField.getText();
		// Starts from the whole name if it has no dot; the value is then overwritten by the
		// tokenizer loop.
		String fileExt=fileName.substring(fileName.indexOf(".")+1);
		fileExt=fileExt.toLowerCase();
		// The last dot-separated token becomes the extension, so "site.v2.PRN" gives "PRN", which
		// the case-insensitive compares below map to ParsePrn.
		StringTokenizer st = new StringTokenizer(fileName,".");
		while (st.hasMoreTokens()) 
		{
			fileExt=st.nextToken();
		}
		// Cleared first so a failed or unsupported pick does not leave the previous file's data
		// readable.
		parser=null;
		if (fileExt.compareToIgnoreCase("prn")==0)
		{
			parser=new ParsePrn();
		}
		else if (fileExt.compareToIgnoreCase("dmo")==0)
		{
			parser=new ParseDmo();
		}
		else if (fileExt.compareToIgnoreCase("vct")==0)
		{
			parser=new ParseVct();
		}
		else if (fileExt.compareToIgnoreCase("hmc")==0)
		{
			parser=new ParseHmc();
		}
		else if (fileExt.compareToIgnoreCase("gps")==0)
		{
			parser=new ParseGps();
		}		
		// An unknown extension leaves no parser.
		if (parser!=null)
		{
			// A true result from setImportFile is treated as a rejected file, and parseFile is not
			// called.
			if (parser.setImportFile(fileName))
			{
				WizardUtil.displayErrorBox(this, LangStringResources.getString("Wizard.InvalidImportFile"));
				returnValue=true;
			}
			else
			{
				parser.parseFile();
				// Both success statuses are accepted here, including a file that lists no points.
				if (!((parser.getParseStatus()==ImportFileParseStatus.PARSE_SUCCESS)||(parser.getParseStatus()==ImportFileParseStatus.PARSE_SUCCESS_NO_POINTS_LISTED)))
				{
					WizardUtil.displayErrorBox(this, LangStringResources.getString("Wizard.ErrorParsingImportFile"));
					returnValue=true;
				}
			}
		}
		return returnValue;
	}
	
	/**
	 * Messages are only logged at debug level; nothing is shown to the user.
	 */
	private void sendInfoStatus(String statText) 
	{
		logger.debug(statText);
	}

	public void cleanUp()
	{
		// The owner is dropped, so updateValidation must not run after cleanUp.
		owner=null;
		this.removeAll();		
	}
}
