package com.rennovio.metasys.ui.wizard.trunkUtilities;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.metasys.ui.component.actionq.ActionQOperation;
import com.rennovio.metasys.ui.wizard.ChildListener;
import com.rennovio.metasys.ui.wizard.HeaderPanel;
import com.rennovio.metasys.ui.wizard.JCITextArea;
import com.rennovio.metasys.ui.wizard.loadWizard.LoadTypeChangedListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TrunkUtilitiesAction  extends JPanel implements ChildListener, IDisposable {

	/** miscellaneous */
	private final static Logger cat;
	static {
		// Both cat and logger point to the logger for this class; cat is used for most messages
		// and logger only for the unknown connection type.
		cat = LogManager.getLogger(TrunkUtilitiesAction.class);
	}
	
	private final static Logger logger = LogManager.getLogger(TrunkUtilitiesAction.class);
	
	/** keep a reference to the owner */
	private ChildListener owner;

    /**
     * all the components
     */
    private HeaderPanel headerPanel = null;

    // The borderlayout for this panel
    private BorderLayout borderLayoutHeader = new BorderLayout();

    // this text area describes the navigation
    private JCITextArea JTextAreaNavInstructions = new JCITextArea();
    // this label holds the image that is displayed next to the upload
    // description
    private JLabel jLabelUploadImage = new JLabel();
    // this label holds the image that is displayed next to the download
    // description
    private JLabel jLabelDownloadImage = new JLabel();
    // the gif that is displayed next to jLabelUploadImage
    private Icon uploadGif = null;

    private Icon downloadGif = null;
    // the panel that contains the controls to be displayed
    private JPanel centerPanel = new JPanel();
    // panel to hold the connection type radio buttons
    private JPanel connectionTypePanel = new JPanel();
    // this text area describes the selected connection type
    private JCITextArea descriptionTextAreaConnectionType = new JCITextArea();

    /** the scrollpane for this panel */
    private JScrollPane scrollPane = null;

    /** current validity flag of this Action panel */
    private boolean isValid = true;

    private ButtonGroup typeGroup = null;
    private JRadioButton uploadButton = null;
    private JRadioButton downloadButton = null;
    private JRadioButton commandButton = null;

    // This text pane describes the selected action
    private JTextPane downloadActionDescription = new JTextPane();
    
    private JLabel activateLabel = new JLabel();
    private JLabel logicLabel = new JLabel();
    private JPanel activationPanel = new JPanel();
    private ButtonGroup applyLaterGroup = new ButtonGroup();
    private ButtonGroup logicGroup = new ButtonGroup();
    private JRadioButton applyNowRadio = new JRadioButton();
    private JRadioButton applyLaterRadio = new JRadioButton();
    private JRadioButton enableLogicRadio = new JRadioButton();
    private JRadioButton disableLogicRadio = new JRadioButton();
    
    private ButtonGroup commandGroup = null;
    private JRadioButton commandEnableLogicBtn = null;
    private JRadioButton commandDisableLogicBtn = null;
    private JRadioButton commandSwitchoverNowBtn = null;
    
    //
    // Connection type radio buttons.
    //
    private ButtonGroup connectionTypeGroup = null;
    private JRadioButton  passthruButton = null;
    private JRadioButton  directEthernetButton = null;
    private JRadioButton  mstpRouterButton = null;

    private JLabel typeLabel = new JLabel();
    private JLabel connectionTypeLabel = new JLabel();
    private JLabel actionLabel = new JLabel();

    private JPanel typePanel = new JPanel();
    private JPanel actionPanel = new JPanel();
    private JPanel optionsPanel = new JPanel();
    private JLabel firmwareOptionLabel = new JLabel();

    // Include firmware option (only applies to 'download' action)
    private JCheckBox includeFirmwareChkBx = null;
    
    
    private ActionQOperation actionBackupFiles = ActionQOperation.Upload;
    private ActionQOperation actionDownloadFiles = ActionQOperation.Download;
    private ActionQOperation actionApplicationCommanding = ActionQOperation.Switchover;
    /**
     * selected action
     */
    private ActionQOperation _action =  actionBackupFiles;
    /**
     * selected connection type
     */
    private ControllerConnectionType _connectionType = ControllerConnectionType.PASSTHRU;
    /** flag indicating whether this panel's values have changed (action type)*/
    private boolean isActionChanged = true;
    
    /** flag indicating whether panel's values have changed (connection type)*/
    private boolean isConnectionTypeChanged = true;
    
    /** flag indicating that action's panel completed its initialization*/
    private boolean isActionInitialized = false;
    
    /** flag indicating that connection type panel completed its initialization*/
    private boolean isConnectionTypeInitialized = false;
    
    private EventListenerList listenerList = new EventListenerList();
    
    /**
     * 
     * @return  current action
     */
  public ActionQOperation getAction() {
      return _action;
  }
  
    public boolean isActionChanged(){
	return this.isActionChanged;
    }
    public void setIsActionChanged(boolean isActionChanged){
	this.isActionChanged = isActionChanged;
    }
    
    /**
     * 
     * @return  Upload action
     */
    public ActionQOperation getActionBackupFiles(){
	return this.actionBackupFiles;
    }
    
    /**
     * 
     * @return  Download action
     */
    public ActionQOperation getActionDownloadFiles(){
    	return this.actionDownloadFiles;
    }
    	
    /**
     * 
     * @return  Command action
     */
    public ActionQOperation getActionCommanding(){
    	return this.actionApplicationCommanding;
    }
    
    
  /**
   * 
   * @return for Download, whether activation schedule is 'Now'; for Commanding, whether 'Switchover Now'
   * is selected; false otherwise
   */
  public boolean isSwitchoverNow() {
    // The result depends on the current action: the same "now" meaning is read from a different
    // button group for Download than for Commanding.
    if ( ActionQOperation.All(getAction(), new ActionQOperation[] {getActionDownloadFiles()}) ) {
      return applyNowRadio.isSelected();
    } else if ( ActionQOperation.All(getAction(), new ActionQOperation[] {getActionCommanding()}) ) {
      return commandSwitchoverNowBtn.isSelected();
    } else {
      return false;
    }
  }

  /**
   * 
   * @return for Download or Commanding, whether the enable logic option is selected; false otherwise
   */
  public boolean isEnableLogic() {
    // The Download and Commanding groups keep separate selections, so switching actions does not
    // carry the logic choice across.
    if ( ActionQOperation.All(getAction(), new ActionQOperation[] {getActionDownloadFiles()}) ) {
      return enableLogicRadio.isSelected();
    } else if ( ActionQOperation.All(getAction(), new ActionQOperation[] {getActionCommanding()}) ) {
      return commandEnableLogicBtn.isSelected();
    } else {
      return false;
    }
  }
  
  /**
   * 
   * @return true only when the action is Download and the includeFirmware checkbox is checked
   */
  public boolean includeFirmware() {
     // The checkbox keeps its state when another action is chosen, so callers must go through this
     // method rather than read the checkbox directly.
     if ( ActionQOperation.All(getAction(), new ActionQOperation[] {getActionDownloadFiles()}) ) {
       return includeFirmwareChkBx.isSelected();
     } else {
       return false;
     }
   }
  
  
     
  /**
   * 
   * @return  connection type selected for this wizard
   */
  public ControllerConnectionType getConnectionType(){
      return _connectionType;
  }
  
  public boolean isConnectionTypeChanged() {
      return isConnectionTypeChanged;
  }
  public void setIsConnectionTypeChanged(boolean isConnectionTypeChanged) {
      this.isConnectionTypeChanged = isConnectionTypeChanged;
  }

  
  /**
   * simulates the click on the Commanding button
   */
  public void setIsForCommanding() {
      // doClick fires the action listener, so this goes through actionTypeChanged and rebuilds the
      // panel just as a user click would.
      commandButton.doClick();
  }
    // constructor
  public TrunkUtilitiesAction(int pageNumber, ChildListener owner){
      super();
      
      this.owner = owner;
      
      // Any exception during construction is only logged; the panel is still returned, possibly
      // only partly built.
      try {
          jbInit();
      } catch (Exception e) {
          cat.error(e);
      }
  }
  
  private void jbInit() throws Exception {
      this.setLayout(borderLayoutHeader);
      
      // Order matters: the action panel must exist first because setupConnectionTypePanel fills
      // connectionTypePanel, which has already been placed in the center panel.
      setupActionPanel();
      setupConnectionTypePanel();
  }
  
    
    /**
     * builds the header, action type, options, activation and commanding controls
     */
    private void setupActionPanel(){

	headerPanel = new HeaderPanel();
	headerPanel.setHeaderText(LangStringResources.
		getString("wizard.TrunkUtilities.Action"));
	this.add(headerPanel, BorderLayout.NORTH);


	this.typeLabel.setFont(UIManager.getFont("JCI.Bold"));
	this.typeLabel.setText(LangStringResources.getString("loadWizard.TypeText"));

	this.uploadButton = new JRadioButton(LangStringResources.getString("wizard.TrunkUtilities.Action.Backup.Label"));
	this.uploadButton.setSelected(true);
	this.uploadButton.addActionListener(new ActionListener(){
	    /**
	     * override of actionPerformed method to call single point for handling this change.
	     * @param e the Upload button was activated
	     */
	    public void actionPerformed(ActionEvent e) {              
		actionTypeChanged(actionBackupFiles);
	    }
	}
	);

	this.downloadButton = new JRadioButton(LangStringResources.getString("wizard.TrunkUtilities.Action.Download.Label"));
	this.downloadButton.addActionListener(new ActionListener(){
	    /**
	     * override of actionPerformed method to call single point for handling this change.
	     * @param e the Download button was activated
	     */
	    public void actionPerformed(ActionEvent e) {              
		actionTypeChanged(actionDownloadFiles);
	    }
	}
	);

	this.commandButton = new JRadioButton(LangStringResources.getString("wizard.TrunkUtilities.Action.Commanding.Label"));
	this.commandButton.addActionListener(new ActionListener(){
	    /**
	     * override of actionPerformed method to call single point for handling this change.
	     * @param e the Commanding button was activated
	     */
	    public void actionPerformed(ActionEvent e) {              
		actionTypeChanged(actionApplicationCommanding);
	    }
	}
	);
	
	
	// Grouping makes the three action choices mutually exclusive, so exactly one of Upload,
	// Download or Commanding is selected after setup.
	this.typeGroup = new ButtonGroup();
	this.typeGroup.add(this.uploadButton);
	this.typeGroup.add(this.downloadButton);
	this.typeGroup.add(this.commandButton);
	
	typePanel.setLayout(new MigLayout());
	
	typePanel.add(this.typeLabel, "cell 0 0,alignx left,aligny center");
	typePanel.add(this.uploadButton, "flowx,cell 0 1,alignx left,gapx 10,aligny center");
	typePanel.add(this.downloadButton, "cell 0 1,alignx left,aligny center");
	typePanel.add(this.commandButton, "cell 1 1,alignx left,aligny center");
	
	//
	// optional settings (apply only to 'download' action)
	//
	
	firmwareOptionLabel.setFont(UIManager.getFont("JCI.Bold"));
	firmwareOptionLabel.setText(LangStringResources.getString("loadWizard.OptionsText"));
	
	includeFirmwareChkBx = new JCheckBox();
	includeFirmwareChkBx.setText(LangStringResources.getString("wizard.TrunkUtilities.includeFirmware"));
	includeFirmwareChkBx.setToolTipText(LangStringResources.getString("wizard.TrunkUtilities.includeFirmware.tooltip"));
	includeFirmwareChkBx.setSelected(false);
	includeFirmwareChkBx.setEnabled(true);
	
    // Toggling firmware changes only the Download description text; validity is re-checked, but
    // the owner is told only if it flips.
    includeFirmwareChkBx.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		updateDownloadDescription();
		updateValidation();
	    }
	});
    
	
	optionsPanel.setLayout(new MigLayout());
	optionsPanel.add(firmwareOptionLabel, "cell 0 0,alignx left, aligny center");
	optionsPanel.add(includeFirmwareChkBx, "flowx,cell 0 1,alignx left,gapx 10,aligny center");
	
	// A width of 350 with height 0 sets the preferred width, and the HTML body width below
	// controls line wrapping.
	downloadActionDescription.setPreferredSize(new Dimension(350, 0));
	downloadActionDescription.setOpaque(false);
	downloadActionDescription.setEditable(false);
	downloadActionDescription.setContentType("text/html");
	// This makes the HTML pane use the component's font and colour instead of the HTML defaults.
	downloadActionDescription.putClientProperty("JEditorPane.honorDisplayProperties", Boolean.TRUE);
	
	activateLabel.setFont(UIManager.getFont("JCI.Bold"));
	activateLabel.setText(LangStringResources.getString("wizard.TrunkUtilities.Action.Download.Options.ActivateLabel"));
	
	applyNowRadio.setText(LangStringResources.getString("wizard.TrunkUtilities.Action.Download.Options.SwitchoverNowLabel"));
	applyNowRadio.setToolTipText(LangStringResources.getString("wizard.TrunkUtilities.Action.Download.Options.SwitchoverNowTooltip"));
	
	applyLaterRadio.setText(LangStringResources.getString("wizard.TrunkUtilities.Action.Download.Options.ApplyLaterLabel"));
	applyLaterRadio.setToolTipText(LangStringResources.getString("wizard.TrunkUtilities.Action.Download.Options.ApplyLaterTooltip"));
	
	applyLaterGroup.add(applyNowRadio);
	applyLaterGroup.add(applyLaterRadio);
	
	logicLabel.setFont(UIManager.getFont("JCI.Bold"));
	logicLabel.setText(LangStringResources.getString("wizard.TrunkUtilities.Action.Download.Options.LogicLabel"));
	
	enableLogicRadio.setText(LangStringResources.getString("wizard.TrunkUtilities.Action.Download.Options.EnableLogicLabel"));
	enableLogicRadio.setToolTipText(LangStringResources.getString("wizard.TrunkUtilities.Action.Download.Options.EnableLogicTooltip"));
	
	disableLogicRadio.setText(LangStringResources.getString("wizard.TrunkUtilities.Action.Download.Options.DisableLogicLabel"));
	disableLogicRadio.setToolTipText(LangStringResources.getString("wizard.TrunkUtilities.Action.Download.Options.DisableLogicTooltip"));
	
	logicGroup.add(enableLogicRadio);
	logicGroup.add(disableLogicRadio);
	
	applyNowRadio.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
	    	applyLaterFeature_actionPerformed(e);
	    }
	});
	
	applyLaterRadio.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			applyLaterFeature_actionPerformed(e);
		}
	    });

	enableLogicRadio.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		enableLogicFeature_actionPerformed(e);
	    }
	});
	
	disableLogicRadio.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			enableLogicFeature_actionPerformed(e);
		}
	    });
	
	// These defaults are set after the listeners are attached, but setSelected does not fire
	// ActionListeners, so no description update happens here.
	enableLogicRadio.setSelected(true);
	applyNowRadio.setSelected(true);
	
	activationPanel.setLayout(new MigLayout());
	
	activationPanel.add(activateLabel, "cell 0 0,alignx left,aligny center");
	activationPanel.add(applyNowRadio, "flowx,cell 0 1,alignx left,gapx 10,aligny center");
	activationPanel.add(applyLaterRadio, "flowx,cell 0 2,alignx left,gapx 10,aligny center");
	activationPanel.add(logicLabel, "flowx,cell 0 3,alignx left,gapx 10,aligny center");
	activationPanel.add(enableLogicRadio, "flowx,cell 0 4,alignx left,gapx 10,aligny center");
	activationPanel.add(disableLogicRadio, "flowx,cell 0 5,alignx left,gapx 10,aligny center");
	
	
	//
	// set up 'commanding' buttons and their grouping
	//
	
	commandEnableLogicBtn = new JRadioButton(LangStringResources.getString("wizard.TrunkUtilities.Action.Commanding.ButtonLabel.EnableLogic"));
	commandDisableLogicBtn = new JRadioButton(LangStringResources.getString("wizard.TrunkUtilities.Action.Commanding.ButtonLabel.DisableLogic"));
	commandSwitchoverNowBtn = new JRadioButton(LangStringResources.getString("wizard.TrunkUtilities.Action.Commanding.ButtonLabel.SwitchoverNow"));
	commandEnableLogicBtn.setSelected(true);
	commandGroup = new ButtonGroup();
	commandGroup.add(commandEnableLogicBtn);
	commandGroup.add(commandDisableLogicBtn);
	commandGroup.add(commandSwitchoverNowBtn);
	
	
	//
	// the overall layout for the Center panel
	//
	
	centerPanel.setLayout(new MigLayout());
	centerPanel.add(typePanel, "cell 0 0,alignx left,aligny top");
	centerPanel.add(actionPanel, "cell 0 2,alignx left,aligny top");
	centerPanel.add(connectionTypePanel, "cell 0 3,alignx left,aligny top");
	  
	// Set up Instructions
	JTextAreaNavInstructions.setText(LangStringResources.getString("wizard.TrunkUtilities.Action.Instructions"));
	JTextAreaNavInstructions.setForeground(UIManager.getColor("JCI.configBackground"));
	// This click runs actionTypeChanged for the first time, which builds the action panel and adds
	// the footer; it must follow the creation of the commanding buttons and the description pane
	// that it uses.
	uploadButton.doClick();
	
	
	// Missing icons are only logged; the image labels are then left without an icon.
	try {
	    uploadGif = IconResources.getIcon("common.upload");
	    downloadGif = IconResources.getIcon("common.download");
	}
	catch (Exception E) {
	    cat.error("getResource Failed: " + E.getMessage());
	}
	
	
	if (uploadGif != null) {
	    jLabelUploadImage.setIcon(uploadGif);
	}
	
	if (downloadGif != null) {
	    // The cast assumes the download icon is an ImageIcon; it is scaled to 58 by 125 pixels
	    // before being shown.
	    Image newimg = ((ImageIcon)downloadGif).getImage().getScaledInstance(58, 125, java.awt.Image.SCALE_SMOOTH);
	    ImageIcon scaledIcon = new ImageIcon(newimg);
	    jLabelDownloadImage.setIcon(scaledIcon);
	}  
  	
  	
	scrollPane = new JScrollPane(this.centerPanel);
	// Horizontal scrolling is turned off, so the content has to fit the width, relying on the
	// fixed column and HTML widths.
	scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
  	
	this.add(scrollPane, BorderLayout.CENTER);
    }
    
    private void setupConnectionTypePanel(){
	this.connectionTypeGroup = new ButtonGroup();
	this.passthruButton = new JRadioButton(LangStringResources.getString("wizard.TrunkUtilities.Action.ConnectionTypeLabel.Passthru"));
	this.passthruButton.setSelected(true);
	this.passthruButton.addActionListener(new ActionListener(){
	    /**
	     * override of actionPerformed method to call single point for handling this change.
	     * @param e passthru connection button was activated
	     */
	    public void actionPerformed(ActionEvent e) {              
		connectionTypeChanged(ControllerConnectionType.PASSTHRU);
	    }
	}
	);
	this.connectionTypeGroup.add(this.passthruButton);

	this.directEthernetButton = new JRadioButton(LangStringResources.getString("wizard.TrunkUtilities.Action.ConnectionTypeLabel.DirectEthernet"));
	this.directEthernetButton.addActionListener(new ActionListener(){
	    /**
	     * override of actionPerformed method to call single point for handling this change.
	     * @param e direct ethernet connection button was activated
	     */
	    public void actionPerformed(ActionEvent e) {              
		connectionTypeChanged(ControllerConnectionType.DIRECTETHERNET);
	    }
	}
	);
	this.connectionTypeGroup.add(this.directEthernetButton);
	
	this.mstpRouterButton = new JRadioButton(LangStringResources.getString("wizard.TrunkUtilities.Action.ConnectionTypeLabel.MstpRouter"));
	this.mstpRouterButton.addActionListener(new ActionListener(){
	    /**
	     * override of actionPerformed method to call single point for handling this change.
	     * @param e MSTP/Router connection button was activated
	     */
	    public void actionPerformed(ActionEvent e) {              
		connectionTypeChanged(ControllerConnectionType.MSTPROUTER);
	    }
	}
	);
	this.connectionTypeGroup.add(this.mstpRouterButton);
	
	connectionTypePanel.setLayout(new MigLayout());
	
	this.connectionTypeLabel.setFont(UIManager.getFont("JCI.Bold"));
	this.connectionTypeLabel.setText(LangStringResources.getString("wizard.TrunkUtilities.Action.ConnectionType"));
	connectionTypePanel.add(this.connectionTypeLabel, "cell 0 0,grow");
	connectionTypePanel.add(this.passthruButton, "flowy,cell 0 1,gapx 10,grow");
	connectionTypePanel.add(this.directEthernetButton, "cell 0 1,gapx 10,grow");
	connectionTypePanel.add(this.mstpRouterButton, "cell 0 1,gapx 10,grow");
	// The click forces the first connectionTypeChanged pass, which sets the initialized flag and
	// the description for PASSTHRU.
	this.passthruButton.doClick();

	
    }

    /**
     * Method validateItem. This will run all the logic after any update to any 
     * field on the current panel and will return the validity of the fields in this panel.
     * @return true. Note that these radio buttons are always valid.
     */
    public boolean validateItem() {
	// Always good because Radio buttons are always good
	return true;
    }

    /**
     * decodes the selected action type from the radio buttons
     */
    void actionTypeChanged(ActionQOperation selectedAction){
	// Skips the rebuild only when the same action is chosen again after the first pass; before
	// isActionInitialized is set, the initial doClick on the Upload button must fall through so
	// the action panel and footer get built even though _action already starts as Upload.
	if(ActionQOperation.All(_action, new ActionQOperation[] {selectedAction}) && this.isActionInitialized){
	    return;
	}
	// The action panel is emptied and refilled on every real change, so setupActionPanel(JLabel)
	// must add every component it needs each time rather than relying on what was there before.
	actionPanel.removeAll();
	this.isActionChanged = true;
	this._action = selectedAction;
	if (ActionQOperation.All(_action, new ActionQOperation[] {actionBackupFiles})) {
	    downloadActionDescription.setText(LangStringResources.
		    getString("wizard.TrunkUtilities.Action.Backup.Description"));
	    setupActionPanel(this.jLabelUploadImage);
	    // On the very first pass the activation and options panels were never added to the center
	    // panel, so removal is only attempted once initialization has run.
	    if (this.isActionInitialized) {
	        centerPanel.remove(activationPanel);
	        centerPanel.remove(optionsPanel);
	    }
	} else if (ActionQOperation.All(_action, new ActionQOperation[] {actionDownloadFiles})) {
		activateLabel.setText(LangStringResources.
				getString("wizard.TrunkUtilities.Action.Download.Options.ActivateLabel"));
		logicLabel.setText(LangStringResources.
				getString("wizard.TrunkUtilities.Action.Download.Options.LogicLabel"));
		// The activation panel shares cell 0 3 with the connection type panel, and the options
		// panel goes into cell 0 1, between the type panel and the action panel.
		centerPanel.add(activationPanel, "cell 0 3,alignx left,aligny top");
		centerPanel.add(optionsPanel, "cell 0 1,alignx left,aligny top");
		// The description text has to be rebuilt here because the firmware, activation and logic
		// selections may have changed while another action was shown.
		updateDownloadDescription();
		setupActionPanel(this.jLabelDownloadImage);
	} else if (ActionQOperation.All(_action, new ActionQOperation[] {actionApplicationCommanding})) {
	    downloadActionDescription.setText(LangStringResources.
		    getString("wizard.TrunkUtilities.Action.Commanding.Description"));
	    // Commanding hides the Download-only activation and options panels; unlike the Upload
	    // branch this runs without checking isActionInitialized.
	    centerPanel.remove(activationPanel);
	    centerPanel.remove(optionsPanel);
	    setupActionPanel(this.jLabelDownloadImage);
	}
	    
	    // This flag must be set before the next button click so that re-selecting the current
	    // action returns early instead of rebuilding.
	    this.isActionInitialized = true;
	    JTextAreaNavInstructions.setForeground(UIManager.getColor("JCI.configBackground"));
	    JTextAreaNavInstructions.setText(LangStringResources.getString("wizard.TrunkUtilities.Action.Footer"));
	    updateValidation();
	    // Adding to SOUTH replaces whatever component already sits there in the BorderLayout, so
	    // calling this on every change does not stack footers.
	    this.add(JTextAreaNavInstructions, BorderLayout.SOUTH);
	    this.repaint();
    }
    
    protected void enableLogicFeature_actionPerformed(ActionEvent e) {
    	updateDownloadDescription();
    	// notify the owner component about the details of settings change in the UI, as well as current validity of that settings
    	updateValidation();
	}

	protected void applyLaterFeature_actionPerformed(ActionEvent e) {
		updateDownloadDescription();
    	// notify the owner component about the details of settings change in the UI, as well as current validity of that settings
    	updateValidation();
	}


    /**
     * This builds three bullet items: firmware included or not, apply now or later, and logic
     * enabled or disabled for that timing. For example, with firmware unchecked, Apply Now and
     * Enable Logic selected, the keys used are Disabled.Firmware, ApplyNow and Enabled.ApplyNow.
     */
    private void updateDownloadDescription() {
    	  	
    	// html template for displaying the settings in the UI
		final String valueFormat = 	"<html><body style='width:235px'><ul>%s</ul></body></html>";
		
		String[] keys = new String[3];
		StringBuffer buff = new StringBuffer();
		if (includeFirmwareChkBx.isSelected()) {
			keys[0] = "wizard.TrunkUtilities.Action.Download.Description.Enabled.Firmware";
		} else {
			keys[0] = "wizard.TrunkUtilities.Action.Download.Description.Disabled.Firmware";
		}
		keys[1] = applyNowRadio.isSelected() ? 
				"wizard.TrunkUtilities.Action.Download.Description.ApplyNow" : "wizard.TrunkUtilities.Action.Download.Description.ApplyLater";
		
		if (applyNowRadio.isSelected()) {
			keys[2] = enableLogicRadio.isSelected() ? 
					"wizard.TrunkUtilities.Action.Download.Description.Enabled.ApplyNow" : "wizard.TrunkUtilities.Action.Download.Description.Disabled.ApplyNow";
		} else {
			keys[2] = enableLogicRadio.isSelected() ? 
					"wizard.TrunkUtilities.Action.Download.Description.Enabled.ApplyLater" : "wizard.TrunkUtilities.Action.Download.Description.Disabled.ApplyLater";
		}
		
		// Each item is followed by a br tag, which adds a blank line between the bullets.
		for (int i=0; i<keys.length; i++){
			buff.append("<li>");
			buff.append(LangStringResources.getString(keys[i]));
			buff.append("</li>");
			buff.append("<br>");
		}
		
		downloadActionDescription.setText(String.format(valueFormat, buff.toString()));
	}


	/**
     * decodes the selected connection type from the radio buttons
     */
    void connectionTypeChanged(ControllerConnectionType selectedConnectionType){
	// Reference comparison is enough because the connection types are compared as enum constants;
	// the first call still proceeds so the description gets set once.
	if((this._connectionType == selectedConnectionType) && this.isConnectionTypeInitialized){
	    return;
	}
	this.isConnectionTypeInitialized = true;
	this.isConnectionTypeChanged = true;
	this._connectionType = selectedConnectionType;
	String descriptionConnectionType = null;
	
	// With an unknown type the description stays null and the text area is set to null after the
	// error is logged.
	switch(_connectionType){
	case PASSTHRU:
	    descriptionConnectionType = LangStringResources.
	    	getString("wizard.TrunkUtilities.Action.ConnectionTypeLabel.Passthru.Description");
	    break;
	case DIRECTETHERNET:
	    descriptionConnectionType = LangStringResources.
	    	getString("wizard.TrunkUtilities.Action.ConnectionTypeLabel.DirectEthernet.Description");
	    break;
	case MSTPROUTER:
	    descriptionConnectionType = LangStringResources.
	    	getString("wizard.TrunkUtilities.Action.ConnectionTypeLabel.MstpRouter.Description");
	    break;
	default:
	    logger.error("unknown connection type selected on the first page of Trunk Utilities Wizard");
	    break;
	}

	// The description text area is filled here, but the shown layout code never adds it to any
	// panel.
	descriptionTextAreaConnectionType.setText(descriptionConnectionType);
	this.repaint();
    }
    
    private void setupActionPanel(JLabel jLabelImage){
	
	// The third column is fixed at 450 pixels to hold the description beside the image in column
	// 1.
	actionPanel.setLayout(new MigLayout("", "[][][450px]", ""));
	
	this.actionLabel.setFont(UIManager.getFont("JCI.Bold"));
	actionPanel.add(this.actionLabel, "cell 1 0,alignx left,aligny center");
	
	// Commanding replaces the layout with a plain MigLayout, so the label is added a second time
	// into the new cell 0 0 layout and the three command buttons stack vertically below it.
	if (ActionQOperation.All(this.getAction(), new ActionQOperation[] {this.getActionCommanding()})) {
		
		actionLabel.setText(LangStringResources.getString("wizard.TrunkUtilities.Action.Commanding.Label"));
		actionPanel.setLayout(new MigLayout());
		actionPanel.add(this.actionLabel, "cell 0 0,grow");
		actionPanel.add(this.commandEnableLogicBtn, "flowy,cell 0 1,gapx 10,grow");
		actionPanel.add(this.commandDisableLogicBtn, "cell 0 1,gapx 10,grow");
		actionPanel.add(this.commandSwitchoverNowBtn, "cell 0 1,gapx 10,grow");
    } else {
    	
	actionLabel.setText(LangStringResources.getString("loadWizard.ActionText"));

	// The same JLabel instance is reused across rebuilds; actionPanel.removeAll in
	// actionTypeChanged keeps it from being added twice.
	actionPanel.add(jLabelImage, "cell 1 1,alignx center,gapx 5,aligny top");
	actionPanel.add(downloadActionDescription, "cell 2 1,growx,aligny top");
    }    

    }

    /**
     * This method performs the necessary cleanup, and is called when the panel is completed with the work for which it 
     * was designed. Resources are freed.
     */
    public void cleanUp() {
	// Clean up headerPanel
	if (this.headerPanel != null) {
	    this.headerPanel.cleanUp();
	    this.headerPanel = null;
	}
	// Clean up centerPanel
	if (this.centerPanel != null) {
	    this.centerPanel.removeAll();
	    this.centerPanel = null;
	}
	// Clean up scrollPane
	if (this.scrollPane != null) {
	    this.scrollPane.removeAll();
	    this.scrollPane = null;
	}
	// Clean up typePanel
	if (this.typePanel != null) {
	    this.typePanel.removeAll();
	    this.typePanel = null;
	}
	// Clean up actionPanel
	if (this.actionPanel != null) {
	    this.actionPanel.removeAll();
	    this.actionPanel = null;
	}
	// Clean up listeners
	if (listenerList != null) {
	    // EventListenerList stores pairs of class and listener, so the instanceof check skips the
	    // class entries.
	    Object[] listeners = listenerList.getListenerList();
	    for (int i = 0; i < listeners.length; i++) {
		if (listeners[i] instanceof LoadTypeChangedListener){
		    listenerList.remove(LoadTypeChangedListener.class, (LoadTypeChangedListener)listeners[i]);
		}
	    }
	    listeners = null;
	}
	this.removeAll();
	// After cleanup the fields are null, so any later action or connection change on this panel
	// would fail.
	listenerList = null;
    }
    /**
     * every change has to go through here, this method notifies the parent of validity changes
     */
    public void updateValidation(){
	if (cat.isInfoEnabled() ) cat.info(new StringBuffer(
		LangStringResources.getString("loadWizard.updateValidation")).toString());
	
	// The owner is notified only when validity flips; because validateItem always returns true,
	// the owner is never called from here.
	boolean prevValid = isValid;
	isValid = validateItem();
	if (isValid != prevValid) {
		owner.updateValidation();
	}
    }

}
