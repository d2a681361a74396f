/*
 * Opens the wizard for creating a controller template, first loading from the archive the items of
 * class 2008 and of class 807 and handing both lists to the wizard. If either lookup fails the
 * error is logged and no wizard is shown. Once the wizard returns, its container and the wizard
 * itself are disposed.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractMacroCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.DisposableUtil;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.wizard.DefaultWizardContainer;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ArchiveWS;
import com.rennovio.metasys.command.remote.FileTransferWSImpl;
import com.rennovio.metasys.ui.wizard.ChildListener;
import com.rennovio.metasys.ui.wizard.createControllerTemplate.CreateControllerTemplateWizard;

import java.io.File;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class InsertControllerTemplateCmd extends AbstractMacroCommand {

	public static String currentUserName;
  	/**
  	 * Public and static, so the folder is shared by every instance and starts at the user's home
  	 * folder when the class is loaded.
  	 */
  	public static File currentDirectory = new File(System.getProperty("user.home")); //$NON-NLS-1$
  	private static FileTransferWSImpl fileTransferWebService = new FileTransferWSImpl();
  	private static final Logger logger = LogManager.getLogger(InsertControllerTemplateCmd.class);

	private ChildListener owner;
	@SuppressWarnings("unused")
	private String uploadFileLocation;

  	private File _cafFile = null;
  	@SuppressWarnings("unused")
	private JButton cafBrowserBtn = BaseComponentFactorySingleton.instance().createJciButton();
  	
  	private DefaultNavNodeModel _selectedNode = null;
  	@SuppressWarnings("unused")
	private JButton archiveSelectBtn = BaseComponentFactorySingleton.instance().createJciButton();

  	private DefaultNavNodeModel _existingEquipmentDefinition = null;
  	
  	@SuppressWarnings("unused")
	private JButton equipmentDefinitionBrowserBtn = BaseComponentFactorySingleton.instance().createJciButton();

  	private String _controllerReference = null;
	
  	@SuppressWarnings("unused")
	private boolean _isInitialized = false;
  	
  	@SuppressWarnings("unused")
	private boolean _selectedTheSource = false;
  	
  	private boolean _templateNameBad = true;
  	private boolean _definitionNameBad = true;
  	
  	// Source type values
  	private final int _sourceController = 1;
  	private final int _sourceTemplate = 2;
  	private final int _sourceBrowseCaf = 3;
  	private int _sourceType = _sourceController;
  	
  	private ButtonGroup sourceGrouping = null;
  	
  	@SuppressWarnings("unused")
  	private JRadioButton browseCafBtn = null;
  	@SuppressWarnings("unused")
  	private JRadioButton browseTemplateBtn = null;
  	@SuppressWarnings("unused")
  	private JRadioButton browseControllerBtn = null;
	
	@SuppressWarnings("unchecked")
	public void execute() throws CommandExecutionException
    {
	    
		List fieldDevices;
	    // Each lookup is wrapped on its own, so a failure in the first skips the second and the
	    // wizard entirely.
	    try 
	    {		
	    	//Get all the field devices in the archive
	    	fieldDevices = ArchiveWS.getAllItemsByClassAndServer(2008, "");
	    }
	    catch (CommandExecutionException e1) 
	    { 
	    	logger.error(e1);
	    	return;
	    }
	    
	    List equipDefs;
	    try 
	    {
	    	//Get all the equipment definitions in the archive
	    	equipDefs = ArchiveWS.getAllItemsByClassAndServer(807, "");
	    }
	    catch (CommandExecutionException e1) 
	    { 
	    	logger.error(e1);
	    	return;
	    }
			
		CreateControllerTemplateWizard dlgCreateControllerTemplate = new CreateControllerTemplateWizard(fieldDevices, equipDefs);
		// The wizard is shown over the main frame at a fixed size of 700 by 550.
		DefaultWizardContainer  status =  dlgCreateControllerTemplate.startWizard(JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane), 
																 		LangStringResources.getString("wizard.TrunkUtilities.Title"),
																 		700, 
																 		550);
		// A null container means there is nothing to dispose; the wizard itself is disposed in
		// both cases.
		if (status != null)
		{
			status.dispose();			
		}
		DisposableUtil.dispose(dlgCreateControllerTemplate);
	}

	public void updateValidation()
	{
		if(!(_templateNameBad || _definitionNameBad) && !_selectedTheSource)
		{
		}
	}

	protected void layoutComponents()
	{
		owner.updateValidation();
	}
}
