/*
 * A frame that displays a report text file in a PrintablePanel and offers copy, save and close
 * buttons. It does not read the file itself: populate() fires an OpenReportOutputEvent with the
 * directory and name to the registered ComponentChangedListeners. The text must arrive through
 * setFileContent before that event call returns. Window size and location are read from
 * MetasysPreferencesProperties when the frame is built and written back on close. Saving hands the
 * displayed text to a SaveToFileThread.
 */
package com.rennovio.metasys.ui.component.actionq.outputviewer;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.DirectableComponentHelper;
import com.rennovio.framework.ui.component.event.PrintDisplayFrameEvent;
import com.rennovio.metasys.MetasysPreferencesProperties;
import com.rennovio.metasys.ui.component.event.OpenReportOutputEvent;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.EventObject;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** A Window for viewing Report Output from a Text File */
public class ReportOutputViewer extends JFrame implements DirectableComponent {
	private static final Logger logger = LogManager.getLogger(ReportOutputViewer.class);
	private String filePathAndName;
	private String fileName;
	private String fileDir;
	private String fileContent = "";
	/**
	 * Set only by populate() when no non-empty content was available; callers check it through
	 * isFileRetrievalError after populating.
	 */
	private boolean fileRetrievalError = false;
	
	private DirectableComponentHelper dcHelper = new DirectableComponentHelper();
	
	// Viewer Panel and Buttons
	private PrintablePanel centerPanel;
	/**
	 * The buttons are built by the shared factory during field initialisation, before the
	 * constructor body runs jbInit.
	 */
	private JButton copyButton = BaseComponentFactorySingleton.instance().createJciButton();
	private JButton saveButton = BaseComponentFactorySingleton.instance().createJciButton();
	private JButton closeButton = BaseComponentFactorySingleton.instance().createJciButton();

	public ReportOutputViewer(String filePathAndName)
	{
	  super();
	  this.filePathAndName = filePathAndName;
	  try
	  {
		  jbInit();
	  }
	  catch (Exception e)
	  {
		  logger.error(e);
	  }
	}
	
	private void jbInit() 
	{
		// Set up the viewer window
		setSize(MetasysPreferencesProperties.getInstance().getReportOutputViewerDimension());
		Point location = MetasysPreferencesProperties.getInstance().getReportOutputViewerLocation();
		setLocation(location.x, location.y);
	    
		// File names
		this.fileDir = filePathAndName.substring(0, filePathAndName.lastIndexOf("\\")+1);
	    this.fileName = filePathAndName.substring(filePathAndName.lastIndexOf("\\")+1, filePathAndName.length());
	    	    	    
		// File content area
		centerPanel = new PrintablePanel();

	    // Buttons
		JPanel southPanel = new JPanel();
	    
	    copyButton.setText(LangStringResources.getString("common.copy"));
	    copyButton.setToolTipText(LangStringResources.getString("common.copytoclipboard"));
	    saveButton.setText(LangStringResources.getString("common.savetofile"));
	    closeButton.setText(LangStringResources.getString("common.close"));

	    southPanel.setBackground(UIManager.getColor("JCI.background"));
	    southPanel.add(copyButton);
	    southPanel.add(saveButton);
	    southPanel.add(closeButton);
	    
	    addListeners();
	    
	    setTitle(LangStringResources.getString("reportoutputviewer.title") + this.fileName);
	    getContentPane().setLayout(new BorderLayout());
	    getContentPane().add(centerPanel, BorderLayout.CENTER);
	    getContentPane().add(southPanel, BorderLayout.SOUTH);
	    
	    // Default closing is turned off so that closing from the title bar goes through close(),
	    // like the Close button, and saves the window geometry before the frame is disposed.
	    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	    this.addWindowListener(new WindowAdapter() {
	        public void windowClosing(WindowEvent e) {
	        	close();
	        }
	    });
	}
	
	public boolean isFileRetrievalError(){
		return fileRetrievalError;
	}

	/**
	 * Meant to be called by a listener that handles the event fired in populate(). Content set
	 * later is never shown, because populate reads this field only once.
	 */
	public void setFileContent(String fileContent){
		this.fileContent = fileContent;
	}
	
	private void addListeners(){
	
	    saveButton.addActionListener(new ActionListener()
		{
	    	public void actionPerformed(ActionEvent actionEvent)
	    	{
	    		save();
	    	}
	    });
	    
	    copyButton.addActionListener(new ActionListener()
		{
	    	public void actionPerformed(ActionEvent actionEvent)
	    	{
	    		copy();
	    	}
	    });
	    
	    closeButton.addActionListener(new ActionListener()
		{
	    	public void actionPerformed(ActionEvent actionEvent)
	    	{
	    		close();
	    	}
	    });
	}

	public void fireComponentChangedEvent(EventObject event)	{
		dcHelper.fireComponentChangedEvent(event);
	}
	
	public void removeComponentChangedListener(ComponentChangedListener ccl) {
		dcHelper.removeComponentChangedListener(ccl);
	}
	
	public void addComponentChangedListener(ComponentChangedListener ccl) {
		dcHelper.addComponentChangedListener(ccl);
	}

	/**
	 * Requests the file content and shows it in the viewer.
	 */
	public void populate() {
		// Retrieve and set the actual file content
		fireComponentChangedEvent(new OpenReportOutputEvent(this, fileDir, fileName));
		// Runs right after the event is fired, so it sees only content that reached setFileContent
		// during that call. Null or empty content marks a retrieval error and leaves the panel's
		// text unchanged.
		if (fileContent != null && !fileContent.equals("")) {
			centerPanel.setContent(fileContent);
		}
		else {
			fileRetrievalError = true;
		}
	}
	
	private void close() {
		// The geometry is stored before dispose so that the next viewer opens at the same size and
		// place.
		MetasysPreferencesProperties.getInstance().setReportOutputViewerDimension(getSize());
		MetasysPreferencesProperties.getInstance().setReportOutputViewerLocation(getLocation());
		setVisible(false);
		dispose();
	}
	
	private void save(){
		// Passes the text shown in the panel, not fileContent. The SaveToFileThread constructor
		// runs its file dialog on this calling thread, and start() only performs the write.
		SaveToFileThread saveThread = new SaveToFileThread(this, fileName, centerPanel.getContent());
		saveThread.start();
	}
	
    private void copy()
    {
        centerPanel.copy();
    }
    
	private void print(){
		fireComponentChangedEvent(new PrintDisplayFrameEvent(centerPanel));
	}
}
