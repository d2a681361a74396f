package com.rennovio.metasys.command;

import com.rennovio.domain.core.DomainString;
import com.rennovio.domain.core.Pair;
import com.rennovio.domain.core.StructElement;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getviewlist.ViewDefn;
import com.rennovio.domain.readpropertiesmultiple.ReadProperties;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesInputs;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesProp;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.AbstractMacroCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.ui.util.FileChooserFilter;
import com.rennovio.framework.util.ZipAndEncode;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWSImpl;
import com.rennovio.metasys.ui.component.GetViewListDirectable;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.ReadPropertiesDirectable;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.util.NodeUtil;

import java.awt.Cursor;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This command prompts user with JFileChooser, where the user may specify where
 * to save the CAF files of the selected NavNode(s).
 */
public class ExportCAFFilesCmd extends AbstractMacroCommand {	
	private static final Logger logger = LogManager.getLogger(ExportCAFFilesCmd.class);

    private static final String BASE64_ZIP_END = "</Base64Zip>";
    private static final String BASE64_ZIP_START = "<Base64Zip>";

    private static final String FILE_EXTENSION = "caf";
    protected String FILE_TYPE_DESC;
    private static final String HOME_DIRECTORY = System.getProperty("user.home");

    /**
     * Shared by all instances so the next dialog opens where the last export was saved.
     */
    public static File currentDirectory = null;
    public File theDirectory = null;
    public File theFile = null;

    private boolean _success = false;

    private String _cafReference = null;
    private boolean _cafReferenceIsResource = true;  // Default: use the node FQR as a resource view
    private boolean _showSuccessDialog = true;		 // Default to showing the dialog
    /**
     * When set, a single-node export writes straight to this path without asking.
     */
    private String _inputStagePath = null; // if this path is set, then do not prompt for a save location.

    // This is how we talk to the web service
    private static ItemMonitoringAndCommandingWSImpl webService = new ItemMonitoringAndCommandingWSImpl();
    
    public boolean isSuccessful() {
    	return _success;
    }
    
    public String getCafReference() {
    	return _cafReference;
    }
    
    /**
     * This is to allow you to specify if the FQR of the selected node defines a resourceView,
     * or is a handle to an arbitrary item on the device, such as a generic device object.
     * 
     * @param cafReferenceIsResource
     */
    public void setCafReferenceIsResource(boolean cafReferenceIsResource) {
    	_cafReferenceIsResource = cafReferenceIsResource;
    }
    
    public boolean getCafReferenceIsResource() {
    	return _cafReferenceIsResource;
    } 
    
    public void showSuccessDialog(boolean showSuccessDialog) {
    	_showSuccessDialog = showSuccessDialog;
    }
       
    public void setStagePath(String absoluteFilePath){
    	_inputStagePath = absoluteFilePath;
    }
    
    public ExportCAFFilesCmd(ItemMonitoringAndCommandingWSImpl ws) {
    	FILE_TYPE_DESC = LangStringResources.getString("menuframe.action.exportCafFile");
    	// This replaces the static service shared by every instance, so a later
    	// default-constructed command also uses this one.
    	webService = ws;
    }
    
    public ExportCAFFilesCmd() {
        FILE_TYPE_DESC = LangStringResources.getString("menuframe.action.exportCafFile");

        // currentDirectory is static and is set only once, so a directory chosen earlier survives
        // new instances.
        if (currentDirectory == null) {
            currentDirectory = new File(HOME_DIRECTORY);
        }
    }

    public void execute() throws CommandExecutionException {
    	Vector<String> errorStringVector = new Vector<String>();
    	
    	DefaultNavNodeModel selectedNode = WizardUtil.getFrameworkTreeSelection((NavFrame)getTarget());
    	// Validate that we have a selection
    	if (selectedNode == null || selectedNode.getReference() == null || selectedNode.getReference().length() <= 0) {
			handleDisplayAndLogError(errorStringVector, LangStringResources.getString("CafExport.InvalidSelection"), 
					"Invalid Tree Selection (no node is selected) in ExportCAFFilesCmd");
        	return;
    	}
    	
    	// Build a list of legal selection objects that have an accessible or associated caf file.
    	Collection<Integer> validSelectionObjects = new ArrayList<Integer>();
    	// In resource mode the selection must be an integration, a field device or class 2008;
    	// otherwise only class 236 is accepted.
    	if (_cafReferenceIsResource)
    	{
    		// Could have metasys or Non Metasys Intergrations selected
	    	validSelectionObjects.addAll(NodeUtil.getJciIntegrationClassIds());
	    	validSelectionObjects.addAll(NodeUtil.getJciFieldDeviceClassIds());
	    	validSelectionObjects.add(2008);
    	}
    	else
    	{
    		validSelectionObjects.add(236);
    	}

    	// Validate selected object is exportable
    	if (!validSelectionObjects.contains(selectedNode.getClassId()))
    	{
        	handleDisplayAndLogError(errorStringVector, LangStringResources.getString("CafExport.InvalidSelection"), 
        			"Invalid Tree Selection (node class not supported) in ExportCAFFilesCmd");
        	return;
    	}
    	
    	// Parse the list of NavNodes to export.  This list is only 1 node after this call if the
    	// passed in selected node is not an integration.
    	List<NavNode> selectedNodes = parseWhichCAFsToExport(selectedNode);
    	
    	// Verify we have something to export
    	if (selectedNodes.isEmpty())
    	{
    		handleDisplayAndLogError(errorStringVector, LangStringResources.getString("CafExport.InvalidSelection"), 
    				"Node selection is empty");
    		return;
    	}
    	
    	boolean handled = false;

    	// An integration expands to its field device children, so more than one node means a
    	// directory is chosen and the device file names are kept; a single node lets the user pick
    	// or confirm the file name.
    	if (selectedNodes.size() > 1)
    	{
    		handled = validateSelectionForMultipleCAFs(errorStringVector);
    	}
    	else
    	{
    		handled = validateSelectionForSingleCAF(errorStringVector, selectedNodes.get(0));
    	}

   		// True means the user cancelled or an error was already shown, so nothing is exported.
   		if (handled)
   		{
   			return;
   		}
   		
    	// We know what files we an export, and where we're exporting them
    	List<NavNode> errors = runExports(selectedNodes);

    	// Present results to the user
    	if (errors.isEmpty())
    	{
    		// Success is set only when every node exported with code 0; a cancelled or invalid
    		// selection leaves it false.
    		_success = true;
    		if (_showSuccessDialog)
    		{
    			// The vector is still empty here, which makes displayMessage show the success box
    			// instead of an error.
    			displayMessage(errorStringVector);
    		}
    	}
    	else
    	{
    		displayErrors(errors);
    	}
    }
    
    /**
     * @param errorStringVector
     * @return <code>true</code> if the user cancelled or the directory is invalid
     */
    private boolean validateSelectionForMultipleCAFs(Vector<String> errorStringVector)
    {
    	// Since there are multiple files to export, we need to know the directory
    	if (browseForDirectory() != JFileChooser.APPROVE_OPTION)
    	{
    		// Cancelled - nothing happens
    		return true;
    	}
    	
    	// The chooser is in directories-only mode, but the selection is checked again because the
    	// user can type a path that is not an existing directory.
    	if (theDirectory != null && theDirectory.isDirectory())
    	{
    		// check for existing caf files -- allow the user to cancel operation
    		return warnIfExistingCAFsWillBeOverwritten(); 
    	}
		
		handleDisplayAndLogError(errorStringVector, LangStringResources.getString("CafExport.InvalidDirectory"),
				"theDirectory is null or is not a Directory");
		return true;
    }
    
    /**
     * @param errorStringVector
     * @param navNode the node to export
     * @return <code>true</code> if the user cancelled or no file could be determined
     */
    private boolean validateSelectionForSingleCAF(Vector<String> errorStringVector, NavNode navNode) 
    {
		boolean cancel = false;

    	// We know there is only 1 file to export and its naming scheme -- we just need to know the location.	
		Pair<String, String>fileNameAndFQR = getFileNameAndFQR(navNode);
				
		// A null pair means no resource view was found, so theFile stays as it was and the check
		// below reports the selection as invalid.
		if (fileNameAndFQR != null){			
			String fileName = fileNameAndFQR.getLeft();
			_cafReference = fileNameAndFQR.getRight();			
			// A stage path skips the save dialog and any overwrite question; the file at that path
			// is replaced without asking.
			if (_inputStagePath == null){				
				// The file name read from the property defaults to an empty string, not null, so
				// the dialog is shown even when the device gave no name.
				if (fileName == null) {
					return true;
				} else {
					if (browseForFile(fileName) != JFileChooser.APPROVE_OPTION) {
						return true;
					}
				}
			} else {
				// We already have a path value, so create the file and go.
				// we are NOT checking to see if this file already exists in the target location.				
				theFile = new File(_inputStagePath);
			}
		}
		
		// theFile is an instance field, so a file left from an earlier run of this same command
		// would pass this check.
		if (theFile == null) {
			// The file is still null -- couldn't get a file name or path
			handleDisplayAndLogError(errorStringVector, LangStringResources.getString("CafExport.InvalidSelection"), 
					"theFile is null or is not a File");
			cancel = true; 
		}
		
		return cancel;
    }
    
    /**
     * If 'Integration' was selected, then we need to collect its field device children.
     */
    private List<NavNode> parseWhichCAFsToExport(DefaultNavNodeModel selectedNode) {
    	List<NavNode> nodes = new ArrayList<NavNode>();
    	if (NodeUtil.isIntegration(selectedNode.getClassId())) {
    		Collection<Integer> classIds = NodeUtil.getJciFieldDeviceClassIds();
    		nodes.addAll(NodeUtil.getChildNodesByClassId(selectedNode, classIds));
    	} else {
    		nodes.add(selectedNode); // not an integration -- 1 caf to export
    	}
    	return nodes;
    }
    
    /**
     * @return <code>true</code> if caf files exist in the directory and the user chose not to overwrite them
     */
    private boolean warnIfExistingCAFsWillBeOverwritten() {
    	File[] existingCAFFiles = theDirectory.listFiles(new FilenameFilter(){

			@Override
			public boolean accept(File dir, String name) {
				// The match ignores case so files ending in ".CAF" also count as existing exports.
				return name.toLowerCase().endsWith(".caf");
			}
    		
    	});
    	
    	boolean cancel = false;
    	// One existing CAF file is enough to ask, and only an explicit No cancels; closing the
    	// question box lets the export go on and overwrite.
    	if (existingCAFFiles.length >= 1)
    	{
    		int option = WizardUtil.displayQuestionBox(MetasysProperties.metasysFrameRootPane, 
    				LangStringResources.getString("CafExport.ExportOverwrite"), 
    				LangStringResources.getString("CafExport.ExportOverwriteTitle"));
    		if (option == JOptionPane.NO_OPTION)
    		{
    			cancel = true;
    		}
    	}
    	
    	return cancel;
    }

    /**
     * Run the export of the given <code>NavNodes</code>
     * @param selectedNodes
     * @return NavNodes that had errors.
     */
    private List<NavNode> runExports(List<NavNode> selectedNodes) {
    	List<NavNode> errors = new ArrayList<NavNode>();
    	
    	// The wait cursor is reset in finally so it is restored even if an export throws.
    	JOptionPane.getRootFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    	try {
	    	for (NavNode selectedNode : selectedNodes)
	    	{
	    		int errorCode = exportCAFFile(selectedNode);
	    		
	    		if (errorCode != 0)
	    		{
	    			// collect the nodes that failed to export
	    			errors.add(selectedNode);
	    		}
	    	}
    	}
    	finally
    	{
    		JOptionPane.getRootFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    	}
    	
    	return errors;
    }

    private void handleDisplayAndLogError(Vector<String> errorStringVector, String userMessage, String errorMessage) {
        errorStringVector.add(userMessage);
        displayMessage(errorStringVector);
        logger.error(errorMessage);
    }	

    private int exportCAFFile(NavNode navNode) {    	
    	try {
	    	Pair<String, String> fileNameAndFQR = getFileNameAndFQR(navNode);
	    	
	    	// 516 is returned both for a missing view and for a missing file name, and any nonzero
	    	// code puts the node in the error list.
	    	if (fileNameAndFQR == null)
	    	{
	        	/* file not found error code */
	         	return 516;

	    	}
	    	
	      	String fileName = fileNameAndFQR.getLeft();
	    	String caf = fileNameAndFQR.getRight();
	    	
	    	if (fileName == null || fileName.isEmpty())
	    	{
	         	return 516;
	    	}
	    	
	    	// The FQR passed here is the view reference in resource mode or the node reference
	    	// otherwise; the same 902 code is used as the property id when reading the file name.
	    	byte[] data = readFile(caf, 902);
	    	int errorCode = -1;
	    	// When a directory was chosen for a multiple export, each node gets its own
	    	// device-supplied file name inside it; otherwise the single file chosen or staged
	    	// earlier is written.
	    	if (theDirectory != null && theDirectory.isDirectory())
	    	{
	    		errorCode = writeFile(theDirectory, fileName, data); 
	    	}
	    	else
	    	{
	    		errorCode = writeFile(theFile, data);
	    	}
    		
    		return errorCode;
    	} catch (Exception e) {
	        logger.error("FAILED TO EXPORT DATA", e);
	    	return 520;
        }
    }
    
    /**
     * @param navNode
     * @return Left side is the filename, right side is the FQR
     */
    private Pair<String, String> getFileNameAndFQR(NavNode navNode) {
    	com.rennovio.domain.getview.Object propertyResult;
    	Pair<String, String> fileNameAndFQR = null;
    	if (_cafReferenceIsResource)
    	{
    		ViewDefn view = getResourceViewDefn(navNode);
    		
    		if (view == null)
        	{
        		return null;
        	}

    		propertyResult = readFileNameProperty(navNode, view);
    		fileNameAndFQR = new Pair<String, String>(readFilenameFromProperty(propertyResult), view.getReference());
    	}
    	else
    	{
    		// The node reference itself holds the file
    		propertyResult = readFileNameProperty(navNode, navNode.getReference());
    		String fileName = readLocalApplicationFilenameFromProperty(propertyResult);
    		fileNameAndFQR = new Pair<String, String>(fileName, navNode.getReference());
    	}
    	
    	return fileNameAndFQR;
    }
    
    private int browseForDirectory() {
    	JFileChooser chooser = new JFileChooser();
    	chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);		
		chooser.setMultiSelectionEnabled(false);	
        if (currentDirectory == null) {
            currentDirectory = new File(HOME_DIRECTORY);
        }		
		chooser.setCurrentDirectory(currentDirectory);
		
		chooser.setDialogTitle(LangStringResources.getString("CafExport.saveFile"));
		chooser.setFileFilter(new FileFilter() {

			@Override
			public String getDescription() {				
				return LangStringResources.getString("CafExport.directoriesOnly");
			}

			@Override
			public boolean accept(File f) {				
				return f.exists() && f.isDirectory();
			}    		
    	});
		chooser.setAcceptAllFileFilterUsed(false);
		
		int option = chooser.showDialog(MetasysProperties.metasysFrameRootPane, LangStringResources.getString("CafExport.saveFile"));
		if (option == JFileChooser.APPROVE_OPTION) {
			this.theDirectory = chooser.getSelectedFile();
			
			if (this.theDirectory != null && theDirectory.isDirectory())
			{
				// The static directory is only updated for a real directory, so a bad typed path
				// does not become the next start location.
				currentDirectory = theDirectory; // maintain this for next time.
			}
		}		
		return option;
    }
    
    private int browseForFile(String fileName) {
		JFileChooser chooser = new JFileChooser() {
			@Override
			public void approveSelection() {
				File fileChoosen = getSelectedFile();
				// Without this check the chooser would silently accept a file that already exists
				// and the export would overwrite it.
				if (fileChoosen.exists()) {
					int result;
					String message = null;
					try {
						message = new String( (MessageFormat.format(LangStringResources.getString("common.filealreadyexists"), 
								new Object[] { new String( fileChoosen.getCanonicalPath() ) }) ) );
					} catch (IOException e){
						ExportCAFFilesCmd.logger.error("Error retrieving path information.\n  " + e.getMessage());
					}
					// If the canonical path could not be read the message is null, and the dialog
					// is still shown with no text.
					result = JOptionPane.showConfirmDialog(getTopLevelAncestor(), 
							message, LangStringResources.getString("common.savetofile"),
							JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
					/*
					 * Yes approves the selection, No or closing the prompt keeps
					 * the chooser open.
					 */
					switch (result) {
					case JOptionPane.YES_OPTION:                
						super.approveSelection();
						return;
					case JOptionPane.CLOSED_OPTION:
					case JOptionPane.NO_OPTION:                
						return;
					}
				}
				super.approveSelection();
			}
		};
		chooser.setMultiSelectionEnabled(false);
	
		chooser.addChoosableFileFilter(new FileChooserFilter(FILE_EXTENSION, FILE_TYPE_DESC));
		// Only the no-argument constructor sets a start directory, so the chooser's own default is
		// used when none was set yet.
		if (currentDirectory == null) {
			currentDirectory = chooser.getCurrentDirectory();
		}		
		chooser.setCurrentDirectory(currentDirectory);	
	
		if (fileName != null) {
			// The device-supplied name is proposed in the last directory used, so the user
			// normally only confirms it.
			chooser.setSelectedFile(new File(currentDirectory.getPath(), fileName));
		}
	
		int option = chooser.showDialog(MetasysProperties.metasysFrameRootPane, LangStringResources.getString("ConTem.saveFile"));			
		if (option == JFileChooser.APPROVE_OPTION) {
			this.theFile = chooser.getSelectedFile();					
	
			if (theFile != null) {
				// The directory is kept in a static field, so every later instance starts in the
				// last place a file was saved.
				currentDirectory = chooser.getCurrentDirectory();	
			}
		}
		
		return option;
	}
    
    private static void displayMessage(Vector<String> errors) {
    	if (errors.size() <= 0) {
    		WizardUtil.displayMessageBox(MetasysProperties.metasysFrameRootPane, LangStringResources.getString("CafExport.ExportSuccess"));
        }  else {
            String errMsg = "";
            for (String str : errors) {
            	errMsg += str + "\n";
            }
            // The trailing newline added by the loop is removed; the vector is not empty in this
            // branch, so a newline is always present.
            errMsg = errMsg.substring(0, errMsg.lastIndexOf('\n'));
            WizardUtil.displayErrorBox(MetasysProperties.metasysFrameRootPane, 
            		LangStringResources.getString("Wizard.JOptionAlert"), 
            		LangStringResources.getString("CafExport.ExportFailed"), 
            		errMsg, null);
       }		
	}
    
    private static void displayErrors(NavNode navNode) {
    	List<NavNode> errors = new ArrayList<NavNode>();
    	errors.add(navNode);
    	displayErrors(errors);
    }
    
    private static void displayErrors(List<NavNode> navNode) {
    	StringBuilder errorStrings = new StringBuilder();
    	errorStrings.append(LangStringResources.getString("CafExport.ExportErrors"));
    	for (NavNode node : navNode)
    	{
    		// Each failed node is listed by its reference on its own line below the heading.
    		errorStrings.append("\n" + node.getReference());
    	}
    	Vector<String> errors = new Vector<String>();
    	errors.add(errorStrings.toString());
    	
    	displayMessage(errors);
    }
    
    private static ViewDefn getResourceViewDefn(NavNode navNode) {
    	GetViewListDirectable cmd = (GetViewListDirectable)MetasysComponentFactory.instance().createGetViewListDirectable();
        cmd.setReference(navNode.getReference());
        cmd.setIsActiveViewsOnly(false);
        cmd.setIsEditMode(false);
        cmd.setIsReturnDefaultView(false);
        cmd.getTheViews();

        String errorStr = cmd.getErrorString();
        // A null error string means the view list call produced no outcome at all, which is thrown
        // rather than shown; an empty string is the success case.
        if (errorStr == null) {
            throw new RuntimeException(LangStringResources.getString("Wizard.GetViewListFailed"));
        }

        // This is a reference comparison, not an equals check, so an empty error string that is a
        // different instance from the literal is treated as an error and stops the export with a
        // null view.
        if (errorStr != "") {
            WizardUtil.displayErrorBox(JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane), errorStr);
        	return null;
        }

        Collection<ViewDefn> viewDefns = cmd.getViewDefns();

        // view id 55 is the resource file view
        for (ViewDefn viewDefn : viewDefns) {
            // A view counts only if it has id 55 and a non-empty reference, because that reference
            // is the FQR the file is read from.
            if (viewDefn.getId() == 55 && viewDefn.getReference() != null && !viewDefn.getReference().isEmpty()) {
            	return viewDefn;
            }
        }
        
        return null;
    }
    
    /**
     * Reads the resource file name property (902) of the view's reference.
     * The returned value is a struct with a bunch of contents, one of
     * which holds the file name string.
     */
    @SuppressWarnings("unchecked")
	private static com.rennovio.domain.getview.Object readFileNameProperty(NavNode navNode, ViewDefn viewDefn) {
    	if (viewDefn == null)
    	{
    		displayErrors(navNode);
    		logger.error(LangStringResources.getString("Wizard.GetClassInfoFailed"));
    		return null;
    	}
    	else
    	{
    		return readFileNameProperty(navNode, viewDefn.getReference());
    	}
    }
    
    private static com.rennovio.domain.getview.Object readFileNameProperty(NavNode navNode, String reference) {
	    //create an array which contains generic arrays for each object
    	Vector<ReadPropertiesInputs> objectsArray = new Vector<ReadPropertiesInputs>();
    	
        //create an array to hold your objects properties
        Vector<ReadPropertiesProp> objectsProperties = new Vector<ReadPropertiesProp>();
        
        ReadPropertiesProp readPropertiesProp = new ReadPropertiesProp();
        readPropertiesProp.setId(902);
        objectsProperties.add(readPropertiesProp);
               
        //start an object and set the values that need to be set
        ReadPropertiesInputs objects = new ReadPropertiesInputs();
        objects.setReadProps(objectsProperties);
        objects.setName(reference);		//FQR of the object to read
        objectsArray.add(objects);
        
        //Here the object is instaniated and you set the array's created earlier.
        ReadProperties readPropertiesCmd = new ReadProperties();
        readPropertiesCmd.setObjects(objectsArray);
        
        // send the request
        ReadPropertiesDirectable  readPropCmd = (ReadPropertiesDirectable)MetasysComponentFactory.instance().createReadPropertiesDirectable();
        readPropCmd.setObjects(readPropertiesCmd);
        // The request goes to the root device and the wanted object is named inside it, so the
        // result is looked up by that reference below.
        readPropCmd.setReference(FrameworkProperties.getRootDeviceReference());
        readPropCmd.readTheAttributes();

        
        // Get the result
        String errorStr = readPropCmd.getErrorString();
        if ((errorStr != null) && !errorStr.isEmpty()) {
            displayErrors(navNode);
        	return null;
        }

        // Get the object data we are looking for
        Integer intObj = readPropCmd.getObjectIndex(reference);
        // A missing index means the response had no entry for this reference; the node is shown as
        // failed and null is returned, which leads to an empty file name.
        if (intObj == null)
        {
            displayErrors(navNode);
            logger.error("Error occurred retrieving Resource File Name properties");
            return null;
        }
        return readPropCmd.getObjectAtIndex(intObj);        
    }

    private static String readFilenameFromProperty(com.rennovio.domain.getview.Object objectData)
    {
        String fileName = "";

        if (objectData != null) {
            for (Property prop : objectData.getProperty()) {
	            // The first non-empty string in the first struct that holds one is taken; later
	            // properties can still replace it because break leaves only the inner loop.
	            for (StructElement el : prop.getData().getStruct().getStructElement()) {
		    	  	DomainString currentRFN = el.getString();
	                if (currentRFN != null && currentRFN.getString() != null && !currentRFN.getString().isEmpty()) {
	                	fileName = currentRFN.getString();
	                    break;
	                }
            	}
            }
        }
        
        return fileName;
    }
    
    /**
     * This is for non-resource CAF files.
     * 
     * @param objectData
     * @return the file name, or an empty string if none was found
     */
    private static String readLocalApplicationFilenameFromProperty(com.rennovio.domain.getview.Object objectData)
    {
        String fileName = "";

        if (objectData != null) {
        	for (Property prop : objectData.getProperty())
            {
        		// Non-resource items may return a plain string instead of a struct, so a null
        		// struct is skipped here and handled in the fallback below.
        		if (prop.getData().getStruct() != null)
        		{
	                for (StructElement el : prop.getData().getStruct().getStructElement()) {
		    	  		DomainString currentRFN = el.getString();
	                    if (currentRFN != null && currentRFN.getString() != null && !currentRFN.getString().isEmpty()) {
	                    	fileName = currentRFN.getString();
	                        break;
	                    }
	                }
        		}
            }
        	
        	// No struct held the name, so fall back to the plain string field of the data.
        	if (fileName.equals(""))
        	{
        		for (Property prop : objectData.getProperty())
	            {
	        		DomainString currentRFN = prop.getData().getString();
	        		if (currentRFN != null && currentRFN.getString() != null && !currentRFN.getString().isEmpty()) {
	                    fileName = currentRFN.getString();
	                    break;
	                }
	            }
        	}
            
        }
        
        return fileName;
    }
    
    /**
     * Reads the file at the given FQR from the device and decodes it.
     * 
     * @param fqr
     * @param cafType
     * @return the decoded file contents
     */
    private static byte[] readFile(String fqr, int cafType)
    {
    	String buffer = "";

    	try {
    		buffer = webService.readFile(fqr, cafType);
    	} catch (CommandExecutionException e) {
    		logger.error("Failed to read File from supervisory device", e);
    	}
        // A failed device read is only logged, so the buffer stays empty, decoding returns an
        // empty array and writeFile later reports 516 for this node.
        return removeXMLTagsAndDecode(buffer);
    }
    
    /**
     * Remove the Base64Zip tags, then decode and unzip the file.
     * 
     * @param buffer
     * @return the decoded file contents, or an empty array for an empty buffer
     */
    private static byte[] removeXMLTagsAndDecode( String buffer )
    {  
    	if ((buffer == null) || buffer.isEmpty())
    	{
    		return new byte[0];
    	}
    	
        //strip off xml header
        String temp = buffer.replace(BASE64_ZIP_START, "" );
        //strip off xml trailer
        temp = temp.replace(BASE64_ZIP_END, "" );
        
        return ZipAndEncode.decodeAndUnzipTheFile(temp);
    }
    
	private static int writeFile(File directory, String fileName, byte[] fileBuffer) {
		File theFile = new File(directory, fileName);
		try {
			File base = directory.getCanonicalFile();
			File target = theFile.getCanonicalFile();
			// Canonical paths resolve "..", "." and symbolic links, so a device-supplied file name
			// that would escape the chosen directory, or that names the directory itself, is
			// refused with 516 before anything is written.
			if (target.equals(base) || !target.toPath().startsWith(base.toPath())) {
				logger.error("CAF file name does not resolve inside the export directory: " + fileName);
				return 516;
			}
		} catch (IOException ioe) {
			logger.error("Failed to resolve CAF file path", ioe);
			return 34053;
		}
		return writeFile(theFile, fileBuffer);
    }
    
    private static int writeFile(File theFile, byte[] fileBuffer) {
		FileOutputStream out = null;		
		int error = 0;
		
		// An empty or null buffer is treated as a failed export rather than writing a zero-length
		// CAF file.
		if (fileBuffer == null || fileBuffer.length == 0) {
        	logger.error("Empty File read from device.");        		
        	error = 516;
		} else {			
			try {				
	    		out = new FileOutputStream( theFile );
	    		out.write( fileBuffer );
	    	} catch (FileNotFoundException fnf) {
	    		logger.error("Failed to write CAF File, File not found", fnf);
	    		error = 516;
	    	} catch (IOException ioe) {
	    		logger.error("Failed to write CAF File, IO Exception", ioe);
	    		error = 34053;
	    	} finally {
	    		if (out != null) {
	    			try {
						out.close();
					} catch (IOException e) {
						// A close failure overrides any earlier code, so a write that succeeded
						// but failed to close still counts as an error for this node.
						error = 520;
						logger.error("Failed to close file stream", e);
					}
	    		}
	    	}
		}
		
    	return error;
    }
}
