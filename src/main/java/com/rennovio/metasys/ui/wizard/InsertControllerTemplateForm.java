/*
 * Builds a three-step input form for creating a controller template: a template name, a space
 * level and an include-controller-name choice; a source, which is a controller node, a template
 * node or a .caf file; and an equipment definition name, optionally linked to an existing
 * definition. The source radio buttons set _sourceType, and the browse button uses it to decide
 * which dialog fills _cafFile or _selectedNode. The owner reads those results and the typed values
 * through the public getters. validateItem enables the finish button from the source state and
 * checks the template and definition names for emptiness and for case-insensitive clashes with the
 * lists given to the constructor. The static user name and directory are shared by every instance,
 * so the .caf chooser reopens in the last folder used by the same user.
 */
package com.rennovio.metasys.ui.wizard;

import com.rennovio.domain.objects.Item;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.ObjectRefSelectionPane;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.wizard.resourceFileExtensionWizard.ResourceFileFilter;
import com.rennovio.metasys.util.NodeUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 
 * <p>This class provides a user input selection form for creating a controller template and its equipment definition.</p>
 */
public class InsertControllerTemplateForm extends JPanel implements ChildListener, IDisposable
{
	private static final Logger logger = LogManager.getLogger(InsertControllerTemplateForm.class);
    
    // the owner
    private ChildListener owner;
    
    /** layout manager */
    private BorderLayout borderLayoutHeader = new BorderLayout();
    
	/**
	 * Static and shared by all forms; browseForFiles compares it with the logged-in user to decide
	 * whether the remembered directory still applies.
	 */
	public static String currentUserName;
	/**
	 * Last folder an approved .caf choice came from; it starts at the user's home folder and is
	 * reset there whenever the user name changes.
	 */
	public static File currentDirectory = new File(System.getProperty("user.home"));
    
    private File _cafFile = null;
    private DefaultNavNodeModel _selectedNode = null;
    private DefaultNavNodeModel _existingEquipmentDefinition = null;
    private JButton equipmentDefinitionBrowserBtn =  BaseComponentFactorySingleton.instance().createJciButton();
    /**
     * Stays false until the first actionTypeChanged call, so that call always runs validation even
     * when the chosen type equals the current one.
     */
    private boolean _isInitialized = false;
    
    private JLabel includeControllerLabel = null;
    private ButtonGroup includeControllerNameGroup = null;
    private JRadioButton dontIncludeBtn = null;
	private JRadioButton includeBtn = null;
    
    /**
     * These source-kind codes are constant expressions, which lets browseForSource use them as
     * switch case labels.
     */
    private final int _sourceController = 1;
    private final int _sourceTemplate = 2;
    private final int _sourceBrowseCaf = 3;
    /**
     * Starts as the controller source to match the radio button that jbInit preselects.
     */
    private int _sourceType = _sourceController;

    private ButtonGroup sourceGrouping = null;
    private JRadioButton browseCafBtn = null;
    private JRadioButton browseTemplateBtn = null;
    private JRadioButton browseControllerBtn = null;
    private JButton browseBtn = BaseComponentFactorySingleton.instance().createJciButton();
    private JButton finishBtn = BaseComponentFactorySingleton.instance().createJciButton();
    /**
     * Default shown in the space level field and the value getSpaceLevel falls back to.
     */
    private int spaceLevel = 0;

    JLabel templateFieldLabel = null;
    JTextField templateNameField = null;
    
    JLabel definitionFieldLabel = null;
    JTextField definitionNameField = null;
    
    JLabel spaceLevelLabel = null;
    JTextField spaceLevelField = null;

    private List<Item> controllerTemplateList = null;
    private List<Item> equipmentDefinitionList = null;
    
    
	/**The listener list*/
	private EventListenerList listenerList = new EventListenerList();
	
    public File getCafFile()
    {
    	return _cafFile;
    }
    public DefaultNavNodeModel getSelectedNode()
    {
    	return _selectedNode;
    }
    
    public DefaultNavNodeModel getExistingEquipmentDefinition()
    {
    	return _existingEquipmentDefinition;
    }
    /**
     * True when either a .caf file or a node has been chosen; changing the source type does not
     * clear an earlier choice, so a file picked before switching to the controller source still
     * counts.
     */
    public boolean selectedTheSource()
    {
    	return !((_cafFile==null) && (_selectedNode ==null));
    }
    
    /**
     * Returns 1 when the "true" button is selected and 0 otherwise, which is the state jbInit sets
     * up.
     */
    public int includeControllerName(){
    	return includeBtn.isSelected() ? 1: 0;
    }
    public int getSpaceLevel()
    {
    	// Read from the space level text field. If the text is not a whole number, the initial
    	// value is returned.
    	try
    	{
    		// Surrounding spaces are trimmed, so " 2 " gives 2, "-1" gives -1, and an empty field
    		// gives the default 0.
    		return Integer.parseInt(spaceLevelField.getText().trim());
    	}
    	catch(NumberFormatException e)
    	{
    		return spaceLevel;
    	}
    }
    
    public String getTemplateName()
    {
    	return templateNameField.getText();
    }
    public String getDefinitionName()
    {
    	return definitionNameField.getText();
    }
    /**
     * The two lists are kept by reference and walked by validateItem on every check, so both must
     * be non-null; entries are compared by user name, ignoring case.
     */
    public InsertControllerTemplateForm(ChildListener theOwner, List<Item> ctList, List<Item> edList)
    {
		this.owner = theOwner;
		controllerTemplateList = ctList;
		equipmentDefinitionList = edList;
		
		try 
        {
            // Any exception while building the controls is only logged, which can leave the form
            // partly built.
            jbInit();
        }
        catch(Exception e)
        {
            logger.error(e);
        }
    }

    private void jbInit()
    {
    	// Use a border layout
        this.setLayout(borderLayoutHeader);
        
        //-- Step 1 Controller Template --
        JLabel templateStepLbl =  new JLabel(LangStringResources.getString("ConTem.Create.step1"));
        JLabel sourceStepLbl =  new JLabel(LangStringResources.getString("ConTem.Create.step2"));
        JLabel equipmentDefStepLbl =  new JLabel(LangStringResources.getString("ConTem.Create.step3"));
        templateStepLbl.setFont(UIManager.getFont("JCI.Bold"));
        sourceStepLbl.setFont(UIManager.getFont("JCI.Bold"));
        equipmentDefStepLbl.setFont(UIManager.getFont("JCI.Bold"));

        templateFieldLabel = new JLabel(LangStringResources.getString("ConTem.InputName"));
        // Added 32 to match name length
        templateNameField = new JTextField(32);
        templateNameField.setText("");
        
        spaceLevelLabel = new JLabel(LangStringResources.getString("ConTem.InputSpaceLevel"));
        spaceLevelField = new JTextField(1);
        spaceLevelField.setText(spaceLevel + "");

        includeControllerLabel = new JLabel(LangStringResources.getString("ConTem.IncludeControllerName"));

        JPanel controllerTemplatePanel = new JPanel(new MigLayout("","[][grow, fill][]",""));
        
        dontIncludeBtn = new JRadioButton(LangStringResources.getString("false"));
		includeBtn = new JRadioButton(LangStringResources.getString("true"));
		includeControllerNameGroup = new ButtonGroup();
		includeControllerNameGroup.add(dontIncludeBtn);
		includeControllerNameGroup.add(includeBtn);
		// The two buttons share one group, so exactly one stays selected; "don't include" is the
		// starting choice.
		dontIncludeBtn.setSelected(true);
		
        controllerTemplatePanel.add(templateStepLbl, "growx,cell 0 0,alignx left,aligny center");
        controllerTemplatePanel.add(templateFieldLabel, "flowx,cell 0 1,alignx left,gapx 10,aligny center");
        controllerTemplatePanel.add(templateNameField, "width 225:225:225,growx,cell 1 1,alignx right,gapx 0,aligny center");
        controllerTemplatePanel.add(spaceLevelLabel, "flowx,cell 0 2,alignx left,gapx 10,aligny center");
        controllerTemplatePanel.add(spaceLevelField, "flowx,cell 1 2,alignx left,gapx 0,aligny center");
        controllerTemplatePanel.add(includeControllerLabel, "flowx,cell 0 3,alignx left,gapx 10,aligny center");
        controllerTemplatePanel.add(dontIncludeBtn	, "flowx,cell 1 3,alignx left,gapx 0,aligny center");
        controllerTemplatePanel.add(includeBtn, "flowx,cell 2 3,alignx left,gapx 0,aligny center");

        //-- Step 2: Template Source -- 
        JPanel sourceSelectionPanel = new JPanel(new MigLayout("","[][grow, fill][]",""));

        browseControllerBtn = new JRadioButton(LangStringResources.getString("ConTem.Create.populateFromControllerNode"));
        // Each source radio button reports its code to actionTypeChanged, which records it for
        // browseForSource and revalidates.
        browseControllerBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	actionTypeChanged(_sourceController);
            }
		});
        browseTemplateBtn = new JRadioButton(LangStringResources.getString("ConTem.Create.populateFromTemplateNode"));
        browseTemplateBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	actionTypeChanged(_sourceTemplate);
            }
		});
        browseCafBtn = new JRadioButton(LangStringResources.getString("ConTem.Create.browseForCaf"));
        browseCafBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	actionTypeChanged(_sourceBrowseCaf);
            }
		});
       
        // Group the radio buttons.
        sourceGrouping = new ButtonGroup();
        sourceGrouping.add(browseControllerBtn);
        sourceGrouping.add(browseTemplateBtn);
        // The preselection below uses setSelected, which fires no ActionEvent, so
        // actionTypeChanged is not called until the user clicks a source button.
        sourceGrouping.add(browseCafBtn);
        
        // Preselect the controller source (on entry)
        browseControllerBtn.setSelected(true);

        browseBtn.setText(LangStringResources.getString("Wizard.BrowseButtonLabel"));
        browseBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	// Which dialog opens depends on the last source type recorded by
            	// actionTypeChanged.
            	browseForSource();
            }
		});

        sourceSelectionPanel.setLayout(new MigLayout());
        sourceSelectionPanel.add(sourceStepLbl, "growx,cell 0 0,alignx left,aligny center");
        sourceSelectionPanel.add(browseControllerBtn, "flowx,cell 0 1,alignx left,gapx 10,aligny center");
        sourceSelectionPanel.add(browseTemplateBtn, "flowx,cell 0 2,alignx left,gapx 10,aligny center");
        sourceSelectionPanel.add(browseCafBtn, "flowx,cell 0 3,alignx left,gapx 10,aligny center");
        sourceSelectionPanel.add(browseBtn, "flowx,cell 1 2,alignx right,gapx 10,aligny center");
        
        // -- Step 3 Equipment Definition --
        // Equipment Definition Name
        JPanel equipDefPanel = new JPanel(new MigLayout("","[][grow, fill][]",""));

        equipmentDefinitionBrowserBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
		        /* browse and populate the definition name field */
		        NavNode equipmentDefinitionNode = chooseEquipmentDefinitionNode();
		        // A cancelled dialog returns null and leaves any earlier link and the typed name
		        // as they were.
		        if(equipmentDefinitionNode != null)
		        {
		        	_existingEquipmentDefinition = new DefaultNavNodeModel(equipmentDefinitionNode);
		        	// The linked definition's name is copied into the field; validateItem later
		        	// compares the field with this name to decide whether the duplicate check is
		        	// needed.
		        	definitionNameField.setText(_existingEquipmentDefinition.getName());
		        }
            }
		});
        
        equipmentDefinitionBrowserBtn.setText(LangStringResources.getString("ConTem.Create.linkToDefinition"));
        
        definitionFieldLabel = new JLabel(LangStringResources.getString("EqpDef.InputName"));
        // Added 32 to match name length
        definitionNameField = new JTextField(32);
        definitionNameField.setText("");

        equipDefPanel.add(equipmentDefStepLbl, "growx,cell 0 0,alignx left,aligny center");
        equipDefPanel.add(definitionFieldLabel, "flowx,cell 0 1,alignx left,gapx 10,aligny center");
        equipDefPanel.add(definitionNameField, "width 225:225:225,growx,cell 1 1,alignx left,gapx 0,aligny center");
        equipDefPanel.add(equipmentDefinitionBrowserBtn, "flowx,cell 0 2,alignx left,gapx 10,aligny center");

        JPanel showContent = new JPanel();
        showContent.add(controllerTemplatePanel, "cell 0 0,alignx left,aligny top");
        showContent.add(sourceSelectionPanel, "cell 0 1,alignx left,aligny top");
        showContent.add(equipDefPanel, "cell 0 2,alignx left,aligny top");
       
        add(showContent);
    }

    void actionTypeChanged(int xmlType)
    {
    	// Example: the first click on the controller button validates even though _sourceType is
    	// already the controller code; a second click on the same button does nothing.
    	if((_sourceType != xmlType) || (_isInitialized == false))
    	{
    		_sourceType = xmlType;
    		_isInitialized = true;
    		updateValidation();
    	}
    }
    
    private void browseForSource()
    {
    	// A dialog that returns nothing keeps the previous _selectedNode or _cafFile, and the
    	// boolean from browseForCaf is ignored here.
    	switch(_sourceType)
    	{
    	case _sourceBrowseCaf:
    		browseForCaf();
    		break;
    	case _sourceTemplate:
        	{
				NavNode templateObjectNode = chooseTemplateNode();
		        if(templateObjectNode != null)
		        {
		        	_selectedNode = new DefaultNavNodeModel(templateObjectNode);
		        }
        	}
    		break;
    	case _sourceController:
         	{
         		NavNode controllerObjectNode = chooseControllerNode();
         		if(controllerObjectNode != null)
         		{
         			_selectedNode = new DefaultNavNodeModel(controllerObjectNode);
         		}
         	}
        	break;
    	}
    }
    
    private NavNode chooseControllerNode()
    {
        ObjectRefSelectionPane selectionPane = (ObjectRefSelectionPane)MetasysComponentFactory.instance().createObjectRefSelectionPane();
        // The dialog is shown without a clear button, so the user can only pick a node or cancel.
        selectionPane.showClearButtonOnDialog(false);
        
		// The class-id filter is copied into a new list before it is passed to the dialog.
		ArrayList<Integer> tClassIdArray = new ArrayList<Integer>(NodeUtil.getFieldDeviceClassIds());
        return selectionPane.showObjectSelectionDialogWithShowFilter(tClassIdArray, false);
    }
    
    private NavNode chooseTemplateNode()
    {
        ObjectRefSelectionPane selectionPane = (ObjectRefSelectionPane)MetasysComponentFactory.instance().createObjectRefSelectionPane();
        selectionPane.showClearButtonOnDialog(false);
        
		// the filter list is passed on empty
		ArrayList<Integer> tClassIdArray = new ArrayList<Integer>(2008);
        // The constructor argument only sets the list's starting capacity, so the filter passed
        // here holds no ids.
        return selectionPane.showObjectSelectionDialogWithShowFilter(tClassIdArray, false);
    }

    private boolean browseForCaf()
    {
		File chosenFile = browseForFiles();
		
		// Null means the chooser was cancelled or returned nothing; _cafFile keeps its previous
		// value.
		if(chosenFile == null){
			return false;
		}
		
    	if(!chosenFile.exists()){
    		// A missing file is reported by name in a warning dialog, and the earlier choice is
    		// kept.
    		JOptionPane.showMessageDialog(MetasysProperties.metasysFrameRootPane, MessageFormat.format(LangStringResources.getString("common.filedosentexist"), new Object[] { chosenFile.getName() }), LangStringResources.getString("common.filechooser.openDialogTitleText"), JOptionPane.WARNING_MESSAGE);
    		return false;
    	}
    	_cafFile = chosenFile;
    	return true;
    }
    
	/** Brings up a dialog for the file selection.
	 */
	private File browseForFiles()
	{	
		//Reset the remembered directory when a different user is logged in.
		if ((currentUserName == null) || (!currentUserName.equals(FrameworkProperties.getUserName())))
		{
			// A null or different user name means a new session, so the remembered folder goes
			// back to the home folder.
			currentUserName = FrameworkProperties.getUserName();
			currentDirectory = new File(System.getProperty("user.home"));
    	}
		
		// Creates a fresh instance for each JFileChooser invocation.
		// Do not allow multiple selections.
		JFileChooser theChooser = new JFileChooser();
		
		theChooser.setMultiSelectionEnabled(false);

		// The single "caf" extension filter is both added and made active, so the chooser opens
		// already filtered to .caf files.
		String[] fileTypes = new String[]{"caf"};
		ResourceFileFilter theFilter = new ResourceFileFilter(fileTypes, LangStringResources.getString("graphics.linktype.application"));
		
		theChooser.addChoosableFileFilter(theFilter);
		theChooser.setFileFilter(theFilter);
		
		if(currentDirectory != null)
			theChooser.setCurrentDirectory(currentDirectory);

		theChooser.setDialogTitle(LangStringResources.getString("loadWizard.FieldControllerToolTip"));
		
		int status = theChooser.showDialog(MetasysProperties.metasysFrameRootPane, LangStringResources.getString("rapidArchive.importRoomScheduleWizard.import"));
		// Cancel, close and error all return null, and the remembered directory is left as it was.
		if(status != JFileChooser.APPROVE_OPTION){
			return null;
		}
	
		File retFiles = theChooser.getSelectedFile();
		
		if (retFiles != null)
		{
			// The directory is remembered only after an approved choice, and it is shared through
			// the static field with later forms.
			currentDirectory = theChooser.getCurrentDirectory();
		}
		
		return retFiles;
	}
    
    private NavNode chooseEquipmentDefinitionNode()
    {
        ObjectRefSelectionPane selectionPane = (ObjectRefSelectionPane)MetasysComponentFactory.instance().createObjectRefSelectionPane();
        selectionPane.showClearButtonOnDialog(false);
        
        // The filter holds a single class id, so only objects of that class can be picked.
        ArrayList<Integer> tClassIdArray = new ArrayList<Integer>();
		tClassIdArray.add(Integer.valueOf(807));

        return selectionPane.showObjectSelectionDialogWithShowFilter(tClassIdArray, false);
    }

	public void cleanUp()
	{
		//do nothing
	}
	
	// command for ChildListener
	
	public void updateValidation()
	{
		// The result of validateItem is dropped here; only its side effect on the finish button
		// remains.
		validateItem();
	}

    public boolean validateItem()
    {
        // The finish button depends only on whether a source was chosen, and it is set before any
        // name check, so the boolean returned below does not affect it.
        if (!selectedTheSource())
        	finishBtn.setEnabled(false);
        else 
        	finishBtn.setEnabled(true);
 
        // An empty template name fails at once, before the list of existing templates is checked.
        if((getTemplateName()==null) || (getTemplateName().isEmpty()))
        {
        	return false;
        }
        for(Item item: controllerTemplateList)
        {
        	// Example: typing "AHU-1" when the list holds "ahu-1" fails, since the match ignores
        	// case.
        	if(item.getUsername().equalsIgnoreCase(getTemplateName())){
        		return false;
        	}
        }
        
        // An empty definition name is allowed only when an existing definition was linked. A typed
        // name other than the linked definition's own name must not match any existing definition
        // name, ignoring case.
        if((getDefinitionName()==null) || (getDefinitionName().isEmpty()))
        {
        	if(getExistingEquipmentDefinition()==null)
        	{
        		return false;
        	}
        }
        else if((getExistingEquipmentDefinition()==null) || !getDefinitionName().equals(getExistingEquipmentDefinition().getName()))
        {
	        // Example: with "VAV" linked, a field reading "VAV" skips this scan and passes, while
	        // "vav" fails the case-sensitive equals, runs the scan and fails if "VAV" is in the
	        // list.
	        for(Item item: equipmentDefinitionList)
	        {
	        	if(item.getUsername().equalsIgnoreCase(getDefinitionName())){
	        		return false;
	        	}
	        }
        }
        return true;
    }
}
