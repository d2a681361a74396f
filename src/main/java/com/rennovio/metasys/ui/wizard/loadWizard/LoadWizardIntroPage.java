/*
 * Builds the first step of a load wizard: a Swing panel where the user picks one of four
 * operations (upload, download, synchronize, upgrade) with radio buttons and then ticks the check
 * boxes for that operation. The constructor builds the component tree once through jbInit. Each
 * radio click empties and refills the options and action panels, resets the check boxes and
 * announces a base flag word. Each check box click rebuilds the full word in updateLoadTypeChange
 * and passes it to loadTypeChange, which notifies LoadTypeChangedListener objects and stores the
 * word for getLoadType. The description text is rewritten by setUploadFlags,
 * setLocalApplicationFlags or setPatchFlags, and after cleanUp no handler may run.
 */
package com.rennovio.metasys.ui.wizard.loadWizard;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.metasys.ui.component.actionq.ActionQOperation;
import com.rennovio.metasys.ui.wizard.ChildListener;
import com.rennovio.metasys.ui.wizard.HeaderPanel;
import com.rennovio.metasys.ui.wizard.JCITextArea;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.event.EventListenerList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 *This class represents the introduction page for a Load Wizard
 */

public class LoadWizardIntroPage
    extends JPanel
    implements ChildListener, IDisposable {
  private static final Logger cat = LogManager.getLogger(LoadWizardIntroPage.
      class);

  /**
   * Parent in the wizard. It receives updateValidation calls when this page's validity result
   * changes, and also directly on every click of the patch check box.
   */
  private ChildListener owner;
  private HeaderPanel headerPanel = null;
  private BorderLayout borderLayoutHeader = new BorderLayout();
  private JCITextArea JTextAreaNavInstructions = new JCITextArea();
  private JLabel jLabelUploadImage = new JLabel();
  private JLabel jLabelDownloadImage = new JLabel();
  private JLabel jLabelSyncloadImage = new JLabel();
  private JLabel jLabelUpgradeImage = new JLabel();
  private Icon uploadGif = null;
  private Icon downloadGif = null;
  private Icon syncloadGif = null;
  private Icon upgradeGif = null;

  private JPanel centerPanel = new JPanel();
  private JPanel userPanel = new JPanel();
  private BorderLayout borderLayoutPanel = new BorderLayout();
  private JCITextArea descriptionTextArea = new JCITextArea();

  private JScrollPane scrollPane = null;

  private ButtonGroup typeGroup = null;
  private JRadioButton uploadButton = null;
  private JRadioButton downloadButton = null;
  private JRadioButton synchButton = null;
  private JRadioButton upgradeButton = null;
  private JLabel typeLabel = new JLabel();
  private JLabel optionsLabel = new JLabel();
  private JLabel actionLabel = new JLabel();
  private JPanel typePanel = new JPanel();
  private JPanel optionsPanel = new JPanel();
  private JPanel actionPanel = new JPanel();
  private JLabel JTextNoOptionsText = new JLabel();

  protected JCheckBox fieldControllerCheckBox = new JCheckBox();
  private JCheckBox codeDownloadCheckBox = new JCheckBox();
  private JCheckBox codeDownloadIncludeUICheckBox = new JCheckBox();
  private JCheckBox spacesEquipmentCheckBox = new JCheckBox();
  protected JCheckBox patchSupervisoryCheckBox = new JCheckBox();
  private JCheckBox includeSecurityCheckBox = new JCheckBox();
  private JCheckBox includeHTTPSCertificatesCheckBox = new JCheckBox();
  private JCheckBox activateImmediatelyCheckBox = new JCheckBox();
  private JCheckBox enableLogicCheckBox = new JCheckBox();

  /**
   * Last result of validateItem. updateValidation compares the new result against it so the owner
   * hears only about changes; it starts true, which matches what validateItem returns here.
   */
  private boolean isValid = true;

  private JCITextArea JTextLoadOptionRequired = new JCITextArea();
  /**
   * Gate set from outside through setSpacesEquipmentEnabled and false until then, so the spaces
   * and equipment box starts disabled. It is read only when a radio button resets the boxes or the
   * code download or certificates box is clicked, so a new value takes effect at the next such
   * event.
   */
  private boolean isSpacesEquipmentEnabled = false;
  /**
   * Starts as the same word the upload radio button announces, because upload is the preselected
   * operation, so getLoadType has a meaningful value before any listener fires.
   */
  private long loadType = ( ActionQOperation.Upload.getValue() |
      ActionQOperation.Objects.getValue() | ActionQOperation.Security.getValue());
  /**
   * Holds the LoadTypeChangedListener registrations; cleanUp sets it to null.
   */
  private EventListenerList listenerList = new EventListenerList();

  /**
   * The int argument is not read. Construction completes even if building the layout fails,
   * because exceptions from jbInit are caught below.
   */
  public LoadWizardIntroPage(int val, ChildListener parent) {

    owner = parent;
    try {
      jbInit();
    }
    catch (Exception ex) {
      // An exception stops jbInit at that point and is only logged, so the panel keeps only the
      // components added before the failure.
      cat.error(ex);
    }

  }

  /**
   * Builds the tree in a fixed order: the header, the type radio buttons and their grid, then a
   * programmatic click on upload that fills the options and action panels. After that come the
   * check box texts and listeners, the center grid, the navigation text, the icons and finally the
   * scroll pane. It runs once, from the constructor.
   */
  private void jbInit() throws Exception {
    setLayout(borderLayoutHeader);

    // ---------------------------- Instantiate StepHeader Panel
    headerPanel = new HeaderPanel();
    headerPanel.setHeaderText(LangStringResources.getString("loadWizard.LoadType"));

    //--------------------------- Create the center panels
    centerPanel.setLayout( new GridBagLayout() );
    typePanel.setLayout( new GridBagLayout() );
    optionsPanel.setLayout( new GridBagLayout() );
    actionPanel.setLayout( new GridBagLayout() );

    userPanel.setLayout(borderLayoutPanel);

    // ---------------------------- Create Type Label
    typeLabel.setFont(UIManager.getFont("JCI.Bold"));
    typeLabel.setText(LangStringResources.getString("loadWizard.TypeText"));

    //---------------------------- Create Radio Buttons
    uploadButton = new JRadioButton(LangStringResources.getString("loadWizard.UploadText"));
    // The mnemonic is the first character of a separate resource string, so it follows the
    // localized resources rather than the button label itself.
    uploadButton.setMnemonic(LangStringResources.getString("loadWizard.UploadText.mnemonic").charAt(0));
    // Preselects upload. setSelected fires no action event, so the doClick further down is what
    // actually builds the upload rows.
    uploadButton.setSelected(true);
    uploadButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        typeRadioButton_actionPerformed(e,0);
      }
    });

    downloadButton = new JRadioButton(LangStringResources.getString("loadWizard.DownloadText"));
    downloadButton.setMnemonic(LangStringResources.getString("loadWizard.DownloadText.mnemonic").charAt(0));
    downloadButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent aEvent) {
        typeRadioButton_actionPerformed(aEvent, 1);
      }
    });

    synchButton = new JRadioButton(LangStringResources.getString("loadWizard.LabelSyncloadText"));
    synchButton.setMnemonic(LangStringResources.getString("loadWizard.syncloadText.mnemonic").charAt(0));
    synchButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent aEvent) {
        typeRadioButton_actionPerformed(aEvent, 2);
      }
    });

    upgradeButton = new JRadioButton(LangStringResources.getString("loadWizard.UpgradeText"));
    upgradeButton.setMnemonic(LangStringResources.getString("loadWizard.UpgradeText.mnemonic").charAt(0));
    upgradeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent aEvent) {
        typeRadioButton_actionPerformed(aEvent, 3);
      }
    });

    //---------------------------- Add Radio Buttons to Button Group
    typeGroup = new ButtonGroup();
    // The group makes the four buttons mutually exclusive, so at most one of the isSelected checks
    // in the check box handlers can be true.
    typeGroup.add(uploadButton);
    typeGroup.add(downloadButton);
    typeGroup.add(synchButton);
    typeGroup.add(upgradeButton);

    //---------------------------- Handle Layout for the Type Panel

    GridBagConstraints gbc = new GridBagConstraints();
    // Type grid: the label goes on row 0, then a two by two block with upload and synchronize on
    // row 1 and download and upgrade on row 2.
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.FIRST_LINE_START;
    gbc.insets = new Insets(5, 0, 0, 0);
    typePanel.add(typeLabel, gbc);

    // Indents the buttons by 20 pixels under the label. The same constraints object is reused, so
    // only gridx and gridy change from one button to the next.
    gbc.insets = new Insets(0, 20, 0, 0);

    gbc.gridx = 0;
    gbc.gridy = 1;
    typePanel.add(uploadButton, gbc);

    gbc.gridx = 1;
    gbc.gridy = 1;
    typePanel.add(synchButton, gbc);

    gbc.gridx = 0;
    gbc.gridy = 2;
    typePanel.add(downloadButton, gbc);

    gbc.gridx = 1;
    gbc.gridy = 2;
    typePanel.add(upgradeButton, gbc);

    // A click on an already selected radio button still fires its action, so this runs the upload
    // handler now and the options and action panels hold upload rows from the start. It runs
    // before the check box texts and listeners below are set and before the icons load. The rows
    // hold the same label and box objects, so their text and icon appear once they are set later.
    // Because validateItem returns true, the validation call inside does not notify the owner
    // during construction.
    uploadButton.doClick();

    // ---------------------------- Build Other Options Panel

    spacesEquipmentCheckBox.setText(LangStringResources.
                                      getString("loadWizard.SpacesAndEquipment"));

    spacesEquipmentCheckBox.setToolTipText(LangStringResources.
                                      getString("loadWizard.SpacesAndEquipmentToolTip"));

    fieldControllerCheckBox.setText(LangStringResources.
                                    getString("loadWizard.fieldController"));

    fieldControllerCheckBox.setToolTipText(LangStringResources.
                                           getString(
        "loadWizard.FieldControllerToolTip"));

    codeDownloadCheckBox.setText(LangStringResources.
                                 getString("loadWizard.codeDownload"));
    codeDownloadCheckBox.setToolTipText(LangStringResources.
                                       getString(
        "loadWizard.CodeDownloadToolTip"));

    codeDownloadIncludeUICheckBox.setText(LangStringResources.
                                 getString("loadWizard.CodeDownloadIncludeUI"));
    codeDownloadIncludeUICheckBox.setToolTipText(LangStringResources.
                                       getString(
        "loadWizard.CodeDownloadIncludeUIToolTip"));

    patchSupervisoryCheckBox.setText(LangStringResources.
                                    getString("loadWizard.patchSupervisory"));

    patchSupervisoryCheckBox.setToolTipText(LangStringResources.
                                            getString(
        "loadWizard.PatchSupervisoryToolTip"));

    includeSecurityCheckBox.setText(LangStringResources.
                                    getString("loadWizard.includeSecurity"));

    includeSecurityCheckBox.setToolTipText(LangStringResources.
                                           getString("loadWizard.includeSecurity"));

    includeHTTPSCertificatesCheckBox.setToolTipText(LangStringResources.
    getString("loadWizard.includeCertificates"));
    includeHTTPSCertificatesCheckBox.setText(LangStringResources.
    getString("loadWizard.includeCertificates"));

    activateImmediatelyCheckBox.setToolTipText(LangStringResources.
        getString("loadWizard.activateImmediatelyToolTip"));
     activateImmediatelyCheckBox.setText(LangStringResources.
           getString("loadWizard.activateImmediately"));

     enableLogicCheckBox.setToolTipText(LangStringResources.
         getString("loadWizard.enableLogicToolTip"));
      enableLogicCheckBox.setText(LangStringResources.
            getString("loadWizard.enableLogic"));

    // Each box forwards to its own handler. Every handler ends by rebuilding the flag word and
    // rerunning validation.
    spacesEquipmentCheckBox.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent aEvent){
        spacesEquipmentCheckBox_actionPerformed(aEvent);
      }
    });

    fieldControllerCheckBox.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent aEvent){
        fieldControllerCheckBox_actionPerformed(aEvent);
      }
    });

    codeDownloadCheckBox.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent aEvent){
        codeDownloadCheckBox_actionPerformed(aEvent);
      }
    });

    codeDownloadIncludeUICheckBox.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent aEvent){
        codeDownloadIncludeUICheckBox_actionPerformed(aEvent);
      }
    });


    patchSupervisoryCheckBox.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent aEvent){
        patchSupervisoryCheckBox_actionPerformed(aEvent);
      }
    });

    includeSecurityCheckBox.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent aEvent){
        includeSecurityCheckBox_actionPerformed(aEvent);
      }
    });

    includeHTTPSCertificatesCheckBox.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent aEvent) {
        includeHTTPSCertificatesCheckBox_actionPerformed(aEvent);
      }
    });

    activateImmediatelyCheckBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent aEvent){
        activateImmediatelyCheckBox_actionPerformed(aEvent);
      }
    });

    enableLogicCheckBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent aEvent){
        enableLogicCheckBox_actionPerformed(aEvent);
      }
    });

    //--------------------------- Handle layout for center Panel
    GridBagConstraints c = new GridBagConstraints();

    // The center grid stacks the type, options and action panels in one column with 20 pixel side
    // margins.
    c.insets = new Insets(0, 20, 0, 20);
    c.weightx = 0;
    c.weighty = 0;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.FIRST_LINE_START;
    c.gridy = 0;
    centerPanel.add(typePanel, c);

    c.gridy = 1;
    centerPanel.add(optionsPanel,c);

    // Only the action row takes extra space, and it stretches only horizontally. With the
    // first-line-start anchor, spare height collects below the description, and the upper rows
    // keep their natural size.
    c.weightx = 1;
    c.weighty = 1;
    c.gridy = 2;
    c.fill = GridBagConstraints.HORIZONTAL;
    centerPanel.add(actionPanel,c);


    // The header goes north, the scroll pane fills the center at the end of this method, and the
    // radio handler places the navigation text south.
    add(headerPanel,BorderLayout.NORTH);

    //---------------------------- Create User Panel
    userPanel.setLayout(borderLayoutPanel);

    // ---------------------------- Create the Navigation Instructions Text Area
    JTextAreaNavInstructions.setText(LangStringResources.getString("loadWizard.NavInstructions"));
    // Navigation text uses the configuration color. Every radio case and the code download handler
    // reset it to this same text and color.
    JTextAreaNavInstructions.setForeground(UIManager.getColor("JCI.configBackground"));

    JTextLoadOptionRequired.setText(LangStringResources.
                                    getString(
        "loadWizard.LoadOptionRequiredInstruction"));
    JTextLoadOptionRequired.setForeground(UIManager.getColor("JCI.invalidBackground"));

    // ---------------------------- Create the workflow images
    try{
      // An exception from any lookup skips the lookups after it. The null checks below then leave
      // those labels without an icon.
      uploadGif = IconResources.getIcon( "common.upload" );
      downloadGif = IconResources.getIcon("common.download");
      syncloadGif = IconResources.getIcon("common.sync");
      upgradeGif = IconResources.getIcon("common.upgrade");
    }
    catch( Exception getResourceEx ){
      cat.error("getResource Failed: " + getResourceEx.getMessage());
    }

    if ( uploadGif != null ) {
      jLabelUploadImage.setIcon(uploadGif);
    }

    if (downloadGif != null) {
      jLabelDownloadImage.setIcon(downloadGif);
    }

    if (syncloadGif != null) {
      jLabelSyncloadImage.setIcon(syncloadGif);
    }

    if (upgradeGif != null) {
      jLabelUpgradeImage.setIcon(upgradeGif);
    }


    // --------------------------- Add JComponents to the User Panel
    userPanel.add(centerPanel, BorderLayout.CENTER);

    // Horizontal scrolling is switched off, so the page offers only a vertical scroll bar.
    scrollPane = new JScrollPane(userPanel);
    scrollPane.setHorizontalScrollBarPolicy(JScrollPane.
                                            HORIZONTAL_SCROLLBAR_NEVER);

    //---------------------------- Add JComponents to the parent panel
    add(scrollPane, BorderLayout.CENTER);
  }

  /**
   * updateValidation
   */
  @Override
  public void updateValidation() {
    // Reruns validation and tells the owner only when the result flips, so repeated calls with an
    // unchanged result stay inside this page. The log text comes from the resource bundle and is
    // built only when info logging is on.
    if (cat.isInfoEnabled()) {
      cat.info(new StringBuffer(LangStringResources.
                                         getString("loadWizard.updateValidation")).
               toString());
    }

    boolean preValid = isValid;

    isValid = validateItem();

    if (isValid != preValid) {
     owner.updateValidation();
    }




  }


  /**
   * validateItem
   *
   * @return boolean
   */
  @Override
  public boolean validateItem() {
    // Every combination of choices is accepted here, so updateValidation finds no change and does
    // not call the owner.
    return true;
  }

  /**
   * A registered listener receives the full flag word after each radio or check box click.
   */
  public void addLoadTypeChangedListener(LoadTypeChangedListener li) {
    listenerList.add(LoadTypeChangedListener.class, li);
  }

  public void removeLoadTypeChangedListener(LoadTypeChangedListener li) {
    listenerList.remove(LoadTypeChangedListener.class, li);
  }

  /**
   * Notifies the listeners first, then stores the word. EventListenerList keeps each class and its
   * listener in alternating slots, hence the step of two and the class test on the even slots.
   * Because loadType is assigned only after the loop, a getLoadType call made inside
   * loadTypeChanged returns the previous word.
   */
  private void loadTypeChange(long type){
    Object[] listeners = listenerList.getListenerList();
    for(int i = 0 ; i < listeners.length; i += 2){
      if(listeners[i] == LoadTypeChangedListener.class){
        ((LoadTypeChangedListener)listeners[i+1]).loadTypeChanged(type);
      }
    }

    loadType = type;
  }

  /**
   * Rebuilds the page for one operation: 0 upload, 1 download, 2 synchronize, 3 upgrade, as wired
   * in jbInit. It clears both panels and resets most boxes to a known state so choices made under
   * another operation do not carry over. It then announces the operation's base word and adds that
   * operation's rows. Any other value leaves both panels empty.
   */
  void typeRadioButton_actionPerformed(ActionEvent e, int action) {
    optionsPanel.removeAll();
    actionPanel.removeAll();

    spacesEquipmentCheckBox.setSelected(false);
    // Spaces and equipment can be used only when the outside gate allows it and the deployment is
    // not cloud.
    spacesEquipmentCheckBox.setEnabled(isSpacesEquipmentEnabled() && !FrameworkProperties.isCloudDeployment());
    fieldControllerCheckBox.setSelected(false);
    codeDownloadCheckBox.setSelected(false);
    codeDownloadCheckBox.setEnabled(true);
    codeDownloadIncludeUICheckBox.setSelected(false);
    // Include-UI starts disabled; it becomes usable only together with code download.
    codeDownloadIncludeUICheckBox.setEnabled(false);
    patchSupervisoryCheckBox.setSelected(false);
    includeSecurityCheckBox.setEnabled(true);
    includeHTTPSCertificatesCheckBox.setSelected(false);
    includeHTTPSCertificatesCheckBox.setEnabled(true);
    enableLogicCheckBox.setSelected(false);
    // Both description builders run here, and each case below overwrites the text again for its
    // own operation.
    setLocalApplicationFlags();
    setUploadFlags();

    // Validation runs before the rows are rebuilt, so it sees the reset boxes.
    updateValidation();

    //---------------------------- Setup Options and Action Panels

    GridBagConstraints gbc = new GridBagConstraints();

    switch( action ){

      case 0:

        // The upload base word is Upload, Objects and Security, the same as loadType's initial
        // value. It is sent before the boxes below are laid out, so it does not depend on them.
        loadTypeChange(ActionQOperation.Upload.getValue() | ActionQOperation.Objects.getValue() | ActionQOperation.Security.getValue());

        // Cloud deployments get a single line saying there are no options instead of the check
        // boxes.
        if (FrameworkProperties.isCloudDeployment()) {
          setupNoOptionsPanel();
        }
        else {
          optionsLabel.setFont(UIManager.getFont("JCI.Bold"));
          optionsLabel.setText(LangStringResources.getString(
              "loadWizard.OptionsText"));

          gbc.gridx = 0;
          gbc.gridy = 0;
          gbc.weightx = 0;
          gbc.weighty = 0;
          gbc.fill = GridBagConstraints.NONE;
          gbc.anchor = GridBagConstraints.FIRST_LINE_START;
          gbc.insets = new Insets(5, 0, 0, 0);
          optionsPanel.add(optionsLabel, gbc);

          gbc.gridy = 1;
          gbc.insets = new Insets(0, 20, 0, 0);
          optionsPanel.add(fieldControllerCheckBox, gbc);

          gbc.gridx = 1;
          optionsPanel.add(includeSecurityCheckBox, gbc);
          // Security is preselected for upload. setUploadFlags runs again below because its
          // earlier call came before this selection, and the description must reflect it.
          includeSecurityCheckBox.setSelected(true);

          gbc.gridx = 0;
          gbc.gridy = 2;
          optionsPanel.add(includeHTTPSCertificatesCheckBox, gbc);
          includeHTTPSCertificatesCheckBox.setSelected(false);
        }

        setUploadFlags();
        setupActionPanel(descriptionTextArea, jLabelUploadImage);
        JTextAreaNavInstructions.setForeground(UIManager.getColor("JCI.configBackground"));
        JTextAreaNavInstructions.setText(LangStringResources.getString("loadWizard.NavInstructions"));
        break;

      case 1:

        // The download base word is Download and Objects, with no Security, matching the security
        // box cleared below. With every box at its reset state and activate immediately selected,
        // updateLoadTypeChange would build the same two flags, because a selected activate box
        // adds nothing.
        loadTypeChange(ActionQOperation.Download.getValue() | ActionQOperation.Objects.getValue());

        optionsLabel.setFont(UIManager.getFont("JCI.Bold"));
        optionsLabel.setText(LangStringResources.getString(
            "loadWizard.OptionsText"));

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.FIRST_LINE_START;
        gbc.insets = new Insets(5, 0, 0, 0);
        optionsPanel.add(optionsLabel, gbc);

        gbc.gridy = 1;
        gbc.insets = new Insets(0, 20, 0, 0);
        optionsPanel.add(includeSecurityCheckBox, gbc);
        includeSecurityCheckBox.setSelected(false);

        gbc.gridx = 1;
        optionsPanel.add(spacesEquipmentCheckBox, gbc);

        // Certificates take row 3 so that the code download pair can use row 2. In a cloud
        // deployment row 2 stays empty, and GridBagLayout gives an empty row no height.
        gbc.gridy = 3;
        gbc.gridx = 0;
        optionsPanel.add(includeHTTPSCertificatesCheckBox,gbc);

        if( !FrameworkProperties.isCloudDeployment() ){
          gbc.gridy = 2;
          gbc.gridx = 0;
          optionsPanel.add(codeDownloadCheckBox, gbc);

          gbc.gridy = 2;
          gbc.gridx = 1;
          optionsPanel.add(codeDownloadIncludeUICheckBox,gbc);
        }

        gbc.gridy = 4;
        gbc.gridx = 0;
        // The heading for this block spans both columns with a 15 pixel indent. gridwidth goes
        // back to 1 before the next row, so each box occupies one column.
        gbc.gridwidth = 2;
        gbc.insets = new Insets(0, 15, 0, 0);
        JLabel bftOptionsLabel = new JLabel();
        bftOptionsLabel.setFont(UIManager.getFont("JCI.Bold"));
        bftOptionsLabel.setText(LangStringResources.getString("loadWizard.bftOptionsText"));
        optionsPanel.add(bftOptionsLabel, gbc);

        gbc.gridy = 5;
        gbc.gridx = 0;
        gbc.gridwidth = 1;
        gbc.insets = new Insets(0, 20, 0, 0);
        optionsPanel.add(activateImmediatelyCheckBox, gbc);
        // Activate immediately is selected every time download is chosen. It is set only here, not
        // in the common reset above.
        activateImmediatelyCheckBox.setSelected(true);

        gbc.gridy = 5;
        gbc.gridx = 1;
        optionsPanel.add(enableLogicCheckBox, gbc);


        // Code download was cleared by the reset, so this writes the plain download introduction.
        setLocalApplicationFlags();
        setupActionPanel(descriptionTextArea, jLabelDownloadImage);
        JTextAreaNavInstructions.setForeground(UIManager.getColor("JCI.configBackground"));
        JTextAreaNavInstructions.setText(LangStringResources.getString("loadWizard.NavInstructions"));
        break;

      case 2:

        // The synchronize base word is Synchronize and Objects. Its only box, enable logic, was
        // cleared by the reset, so the word matches what updateLoadTypeChange would build.
        loadTypeChange(ActionQOperation.Synchronize.getValue() | ActionQOperation.Objects.getValue());

        optionsLabel.setFont(UIManager.getFont("JCI.Bold"));
        optionsLabel.setText(LangStringResources.getString(
            "loadWizard.OptionsText"));

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.FIRST_LINE_START;
        gbc.insets = new Insets(5, 0, 0, 0);
        optionsPanel.add(optionsLabel, gbc);

        gbc.gridy = 1;
        gbc.gridx = 0;
        gbc.gridwidth = 2;
        gbc.insets = new Insets(0, 15, 0, 0);
        JLabel bftOptionsLabelText = new JLabel();
        bftOptionsLabelText.setFont(UIManager.getFont("JCI.Bold"));
        bftOptionsLabelText.setText(LangStringResources.getString("loadWizard.bftOptionsText"));
        optionsPanel.add(bftOptionsLabelText, gbc);

        gbc.gridy = 2;
        gbc.gridx = 0;
        gbc.gridwidth = 1;
        gbc.insets = new Insets(0, 20, 0, 0);
        optionsPanel.add(enableLogicCheckBox, gbc);

        // The description is set directly here because no box changes it under synchronize.
        descriptionTextArea.setText(LangStringResources.getString(
            "loadWizard.SyncloadIntroduction"));
        setupActionPanel(descriptionTextArea, jLabelSyncloadImage);
        JTextAreaNavInstructions.setForeground(UIManager.getColor("JCI.configBackground"));
        JTextAreaNavInstructions.setText(LangStringResources.getString("loadWizard.NavInstructions"));
        break;

      case 3:

        // The upgrade base word is Upgrade and SupervisoryDevices. That is what
        // updateLoadTypeChange builds when the patch box is cleared, which the reset above
        // ensures.
        loadTypeChange(ActionQOperation.Upgrade.getValue() | ActionQOperation.SupervisoryDevices.getValue());

        // As with upload, cloud deployments see no patch option, so the word stays Upgrade and
        // SupervisoryDevices.
        if (FrameworkProperties.isCloudDeployment()) {
          setupNoOptionsPanel();
        }
        else {
          optionsLabel.setFont(UIManager.getFont("JCI.Bold"));
          optionsLabel.setText(LangStringResources.getString(
              "loadWizard.OptionsText"));

          gbc.gridx = 0;
          gbc.gridy = 0;
          gbc.weightx = 0;
          gbc.weighty = 0;
          gbc.fill = GridBagConstraints.NONE;
          gbc.anchor = GridBagConstraints.FIRST_LINE_START;
          gbc.insets = new Insets(5, 0, 0, 0);
          optionsPanel.add(optionsLabel, gbc);

          gbc.gridy = 1;
          gbc.insets = new Insets(0, 20, 0, 0);
          optionsPanel.add(patchSupervisoryCheckBox, gbc);
        }

        descriptionTextArea.setText(LangStringResources.getString(
            "loadWizard.UpgradeIntroduction"));
        setupActionPanel(descriptionTextArea, jLabelUpgradeImage);
        JTextAreaNavInstructions.setForeground(UIManager.getColor("JCI.configBackground"));
        JTextAreaNavInstructions.setText(LangStringResources.getString("loadWizard.NavInstructions"));
        break;

      default:
        break;
    }

    // Re-adding to SOUTH puts the same component back in BorderLayout's south slot. revalidate
    // re-lays out the panels whose children were removed and added, so the new rows show at
    // once.
    add(JTextAreaNavInstructions,BorderLayout.SOUTH);

    this.revalidate();
    this.repaint();
  }

  /**
   * Fills the options panel with the heading and a no-options line; upload and upgrade use it in
   * cloud deployments. The caller must empty optionsPanel first, as the radio handler does, or the
   * rows are added twice.
   */
  private void setupNoOptionsPanel(){
    GridBagConstraints c = new GridBagConstraints();
    optionsLabel.setFont(UIManager.getFont("JCI.Bold"));
    optionsLabel.setText(LangStringResources.getString(
        "loadWizard.OptionsText"));

    JTextNoOptionsText.setText(LangStringResources.getString("loadWizard.noOptions"));

    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 0;
    c.weighty = 0;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.FIRST_LINE_START;
    c.insets = new Insets(5, 0, 0, 0);

    optionsPanel.add(optionsLabel, c);

    c.gridy = 1;
    c.insets = new Insets(5, 20, 3, 0);
    c.fill = GridBagConstraints.HORIZONTAL;
    optionsPanel.add(JTextNoOptionsText, c);
  }

  /**
   * Lays out the action panel: the heading on row 0, then the operation image and the given
   * description area side by side on row 1. The same heading and description area are reused for
   * every operation, so the caller must empty actionPanel first.
   */
  private void setupActionPanel(JCITextArea textArea, JLabel image){
    actionLabel.setFont(UIManager.getFont("JCI.Bold"));
    actionLabel.setText(LangStringResources.getString("loadWizard.ActionText"));

    GridBagConstraints c = new GridBagConstraints();
    c.anchor = GridBagConstraints.WEST;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.fill = GridBagConstraints.NONE;
    c.gridx = 0;
    c.gridy = 0;
    c.insets = new Insets(0, 0, 0, 0);
    actionPanel.add(actionLabel, c);

    c.gridy = 1;
    c.insets = new Insets(0, 0, 0, 0);
    c.anchor = GridBagConstraints.NORTH;
    actionPanel.add(image, c);

    c.gridx = 1;
    c.insets = new Insets(0, 10, 0, 0);
    // Only the text column takes extra width, so the description widens while the image keeps its
    // natural size.
    c.weightx = .7;
    c.fill = GridBagConstraints.HORIZONTAL;
    actionPanel.add(textArea,c);
  }

  /**
   * Spaces and equipment excludes security, code download and certificates. Selecting it disables
   * and clears all three, and clearing it enables them again, still unchecked. Example under
   * download with only this box checked: the word becomes Download, SpacesAndEquipmentObjectsOnly
   * and Objects, plus BftManualActivation if activate immediately is unchecked.
   */
  void spacesEquipmentCheckBox_actionPerformed(ActionEvent e) {
    includeSecurityCheckBox.setEnabled(!spacesEquipmentCheckBox.isSelected());
    includeSecurityCheckBox.setSelected(false);

    codeDownloadCheckBox.setEnabled((!spacesEquipmentCheckBox.isSelected()));
    codeDownloadCheckBox.setSelected(false);

    includeHTTPSCertificatesCheckBox.setEnabled(!spacesEquipmentCheckBox.isSelected());
    includeHTTPSCertificatesCheckBox.setSelected(false);


    setLocalApplicationFlags();
    updateLoadTypeChange();
    updateValidation();

  }

  /**
   * Field controller matters only under upload. It switches the first paragraph of the description
   * and adds FieldControllerCaf to the word.
   */
  void fieldControllerCheckBox_actionPerformed(ActionEvent e) {

    setUploadFlags();
    updateLoadTypeChange();
    updateValidation();

  }


  void patchSupervisoryCheckBox_actionPerformed(ActionEvent e) {

    setPatchFlags();
    updateLoadTypeChange();
    // The owner is called here whether or not validity changed, then again through
    // updateValidation only if it did.
    owner.updateValidation();
    updateValidation();
  }

  /**
   * Checking code download disables spaces and equipment and selects include-UI, security and
   * certificates. Unchecking it clears those three, disables include-UI, and enables spaces and
   * equipment again when the outside gate allows. setSelected fires no action events, so the
   * handlers of those boxes do not run.
   */
  void codeDownloadCheckBox_actionPerformed(ActionEvent e) {
    spacesEquipmentCheckBox.setEnabled(
      (!codeDownloadCheckBox.isSelected()  && isSpacesEquipmentEnabled()));

    spacesEquipmentCheckBox.setSelected(false);
    codeDownloadIncludeUICheckBox.setSelected(codeDownloadCheckBox.isSelected());
    codeDownloadIncludeUICheckBox.setEnabled(codeDownloadCheckBox.isSelected());

    // Example: checking code download under download gives Download, Code, Security,
    // HTTPSCertificates and Objects. SkipUserInterfaceResources is absent because include-UI was
    // selected along with it.
    includeSecurityCheckBox.setSelected(codeDownloadCheckBox.isSelected());
    includeHTTPSCertificatesCheckBox.setSelected(codeDownloadCheckBox.isSelected());

    JTextAreaNavInstructions.setForeground(UIManager.getColor("JCI.configBackground"));
    JTextAreaNavInstructions.setText(LangStringResources.getString("loadWizard.NavInstructions"));

    setLocalApplicationFlags();
    updateLoadTypeChange();
    updateValidation();
  }

  /**
   * Include-UI only decides SkipUserInterfaceResources: unchecking it while code download is
   * checked adds that flag.
   */
  void codeDownloadIncludeUICheckBox_actionPerformed(ActionEvent e){
    setLocalApplicationFlags();
    updateLoadTypeChange();
    updateValidation();
  }

  /**
   * Rebuilds the description for upload or download, whichever is selected; under synchronize or
   * upgrade only the word is recomputed.
   */
  void includeSecurityCheckBox_actionPerformed(ActionEvent e) {

    if ( uploadButton.isSelected() ) {
      setUploadFlags();
    }
    if ( downloadButton.isSelected() ) {
      setLocalApplicationFlags();
    }
    updateLoadTypeChange();
    updateValidation();
  }

  /**
   * Same routing as the security handler: the description is rebuilt only for upload or download.
   */
  void includeHTTPSCertificatesCheckBox_actionPerformed(ActionEvent aEvent) {
    if (uploadButton.isSelected()) {
      setUploadFlags();
    }

    if (downloadButton.isSelected()) {
      setLocalApplicationFlags();
    }
    updateLoadTypeChange();
    updateValidation();

    // After the word is sent, spaces and equipment is gated again. It is usable only when
    // certificates and include-UI are both unchecked and the outside gate allows it, and it is
    // cleared in every case without firing its handler.
    spacesEquipmentCheckBox.setEnabled(!includeHTTPSCertificatesCheckBox.isSelected() && isSpacesEquipmentEnabled() && !codeDownloadIncludeUICheckBox.isSelected());
    spacesEquipmentCheckBox.setSelected(false);

  }

  /**
   * This box is inverted in the word: unchecking it adds BftManualActivation.
   */
  void activateImmediatelyCheckBox_actionPerformed(ActionEvent ae){
    setLocalApplicationFlags();
    updateLoadTypeChange();
    updateValidation();
  }

  /**
   * Enable logic adds SncEnableLogic only under download and synchronize; the upload and upgrade
   * branches ignore it.
   */
  void enableLogicCheckBox_actionPerformed(ActionEvent ae){
    setLocalApplicationFlags();
    updateLoadTypeChange();
    updateValidation();
  }

  /**
   * Rebuilds the whole word from the current boxes. The branch is chosen by the operation already
   * in loadType: download is tested first, then upload, upgrade and synchronize. If none matches,
   * the word becomes 0.
   */
  private void updateLoadTypeChange(){
    long flags = 0;

    if(ActionQOperation.All(loadType, ActionQOperation.Download)){
      flags = ActionQOperation.Download.getValue()|
              (codeDownloadCheckBox.isSelected() ? ActionQOperation.Code.getValue(): 0)|
              ((codeDownloadCheckBox.isSelected() && !codeDownloadIncludeUICheckBox.isSelected())? ActionQOperation.SkipUserInterfaceResources.getValue(): 0) |
              (includeSecurityCheckBox.isSelected() ? ActionQOperation.Security.getValue(): 0)|
              (spacesEquipmentCheckBox.isSelected() ? ActionQOperation.SpacesAndEquipmentObjectsOnly.getValue(): 0)|
              (includeHTTPSCertificatesCheckBox.isSelected() ? ActionQOperation.HTTPSCertificates.getValue(): 0) |
              (activateImmediatelyCheckBox.isSelected()? 0 : ActionQOperation.BftManualActivation.getValue()) |
              (enableLogicCheckBox.isSelected() ? ActionQOperation.SncEnableLogic.getValue() : 0) |
              ActionQOperation.Objects.getValue();
    }
    else if(ActionQOperation.All(loadType, ActionQOperation.Upload)){
      // Example: with field controller and security checked and certificates unchecked, the word
      // is Upload, FieldControllerCaf, Security and Objects.
      flags = ActionQOperation.Upload.getValue() |
              (fieldControllerCheckBox.isSelected() ? ActionQOperation.FieldControllerCaf.getValue(): 0)|
              (includeSecurityCheckBox.isSelected() ? ActionQOperation.Security.getValue(): 0) |
              (includeHTTPSCertificatesCheckBox.isSelected() ? ActionQOperation.HTTPSCertificates.getValue(): 0) |
              ActionQOperation.Objects.getValue();
    }
    else if(ActionQOperation.All(loadType, ActionQOperation.Upgrade)){
      // Patching puts Code in place of SupervisoryDevices, so exactly one of the two is present.
      flags = ActionQOperation.Upgrade.getValue() |
              (patchSupervisoryCheckBox.isSelected() ? ActionQOperation.Code.getValue() : ActionQOperation.SupervisoryDevices.getValue());
    }
    else if(ActionQOperation.All(loadType, ActionQOperation.Synchronize)){
      flags = ActionQOperation.Synchronize.getValue() |
              (enableLogicCheckBox.isSelected() ? ActionQOperation.SncEnableLogic.getValue() : 0) |
              ActionQOperation.Objects.getValue();
    }

    // Sending the word through loadTypeChange notifies the listeners and replaces loadType.
    loadTypeChange(flags);
  }

  /**
   * Writes the download description: the code download introduction when that box is selected,
   * otherwise the plain download text.
   */
  private void setLocalApplicationFlags() {
    StringBuffer sb = new StringBuffer();

    if (codeDownloadCheckBox.isSelected()){
      sb.append(LangStringResources.getString("loadWizard.CodeDownloadIntroduction"));
    }
    else{
      sb.append(LangStringResources.getString("loadWizard.DownloadIntroduction"));
    }

    descriptionTextArea.setText(sb.toString());
  }

  /**
   * Builds the upload description as three paragraphs separated by blank lines. The first is the
   * field controller or plain upload introduction, the second says whether security is included,
   * and the third says whether certificates are included.
   */
  private void setUploadFlags() {

    StringBuffer sbBuffer = new StringBuffer();

    if (fieldControllerCheckBox.isSelected()){
     sbBuffer.append(LangStringResources.getString("loadWizard.FieldControllerUploadIntroduction"));
    }
    else {
      sbBuffer.append(LangStringResources.getString("loadWizard.UploadIntroduction"));
    }

    sbBuffer.append('\n').append('\n');

    if ( includeSecurityCheckBox.isSelected()) {
      sbBuffer.append(LangStringResources.getString("loadWizard.UploadIncludeSecurity"));
    }
    else{
      sbBuffer.append(LangStringResources.getString("loadWizard.UploadNoSecurity"));
    }

    sbBuffer.append('\n').append('\n');

    if ( includeHTTPSCertificatesCheckBox.isSelected()) {
      sbBuffer.append(LangStringResources.getString("loadWizard.UploadIncludeCertificates"));
    }
    else{
      sbBuffer.append(LangStringResources.getString("loadWizard.UploadNoCertificates"));
    }

    descriptionTextArea.setText(sbBuffer.toString());
  }

  /**
   * Shows the patch introduction when patching is selected, otherwise the upgrade introduction
   * that the radio handler also shows.
   */
  private void setPatchFlags() {
    if ( patchSupervisoryCheckBox.isSelected() ) {
      descriptionTextArea.setText(LangStringResources.getString("loadWizard.PatchIntroduction"));
    }
    else {
      descriptionTextArea.setText(LangStringResources.getString("loadWizard.UpgradeIntroduction"));
    }
  }

  /**
   * Returns the last word passed to loadTypeChange, or the initial upload word if none has been
   * passed.
   */
  public long getLoadType() {
   return( loadType );
  }

  /**
   * Dispose of any used resources to support proper garbage collection
   */
  @Override
  public void cleanUp() {

    // Releases the child components and the listeners. Afterwards fields such as optionsPanel and
    // listenerList are null, so the radio and check box handlers and listener registration must
    // not run again.
    if (headerPanel != null) {
      headerPanel.cleanUp();
      headerPanel = null;
    }

    if (centerPanel != null) {
      centerPanel.removeAll();
      centerPanel = null;
    }

    if (userPanel != null) {
      userPanel.removeAll();
      userPanel = null;
    }

   if (scrollPane != null) {
      scrollPane.removeAll();
      scrollPane = null;
    }

   if (typePanel != null) {
      typePanel.removeAll();
      typePanel = null;
    }

   if (optionsPanel != null) {
      optionsPanel.removeAll();
      optionsPanel = null;
    }

   if (actionPanel != null) {
      actionPanel.removeAll();
      actionPanel = null;
    }

    // Walks the array of alternating class and listener slots; the instanceof test skips the class
    // slots. EventListenerList.remove installs a new internal array instead of changing the
    // returned one, so removing entries inside this loop does not shift the entries still to be
    // visited.
    if (listenerList != null) {
      Object[] list = listenerList.getListenerList();
      for (int nfor = 0; nfor < list.length; ++nfor) {
        if (list[nfor] instanceof LoadTypeChangedListener) {
          listenerList.remove(LoadTypeChangedListener.class,
                              (LoadTypeChangedListener)list[nfor]);
        }
      }
      list = null;
    }

    // Finally detaches the header, the scroll pane and the navigation text from this panel.
    removeAll();
    listenerList = null;

  }

  /**
   * Returns whether the spaces and equipment checkbox may be enabled.
   */
  public boolean isSpacesEquipmentEnabled() {
    return(this.isSpacesEquipmentEnabled);
  }

  public boolean isSpacesEquipmentSelected(){
    return spacesEquipmentCheckBox.isSelected();
  }

  public boolean isCertificateOptionSelected(){
    return includeHTTPSCertificatesCheckBox.isSelected();
  }

  public boolean isCodeDownloadOptionSelected(){
    return codeDownloadCheckBox.isSelected();
  }

  /**
   * Sets whether the spaces and equipment checkbox may be enabled.
   */
  public void setSpacesEquipmentEnabled( boolean state ) {
    isSpacesEquipmentEnabled = state;
    return;
  }
}
