package com.rennovio.metasys.ui.wizard.mapGateway;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.metasys.ui.component.actionq.ActionQOperation;
import com.rennovio.metasys.ui.wizard.ChildListener;
import com.rennovio.metasys.ui.wizard.HeaderPanel;
import com.rennovio.metasys.ui.wizard.JCITextArea;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.event.EventListenerList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MapGatewayWizardIntroPage extends JPanel implements ChildListener, IDisposable {
    private static final Logger cat = LogManager.getLogger(MapGatewayWizardIntroPage.class);

    private ChildListener owner = null; //handle to controlling object.
    private HeaderPanel headerPanel = null;
    private BorderLayout borderLayoutHeader = new BorderLayout();
    private JCITextArea JTextAreaNavInstructions = new JCITextArea();

    private JLabel jLabelDownloadImage = new JLabel();
    private JPanel centerPanel = new JPanel();
    private JPanel userPanel = new JPanel();
    private BorderLayout borderLayoutPanel = new BorderLayout();
    private JCITextArea descriptionTextArea = new JCITextArea(); //description area shown in the action panel
    private JScrollPane scrollPane = null;
    private ButtonGroup typeGroup = null;
    private JRadioButton exportToComputerButton = null;
    private JLabel typeLabel = new JLabel();
    private JLabel optionsLabel = new JLabel();
    private JLabel actionLabel = new JLabel();
    private JPanel typePanel = new JPanel();
    private JPanel optionsPanel = new JPanel();
    private JPanel actionPanel = new JPanel();
    private JCheckBox includeUnattendedFiles = new JCheckBox(); // unattended map file option
    private JCheckBox enableLogicBox = new JCheckBox();
    private boolean isValid = true;
    private JCITextArea JTextLoadOptionRequired = new JCITextArea(); //instruction area describing what needs to be done to move to next page

    //Flag that separates logic for downloading or uploading files
    //if loadType  is set to ActionQOperation.Upload.getValue() then we are in upload mode.
    private long loadType = ActionQOperation.Upload.getValue() | ActionQOperation.Objects.getValue() | ActionQOperation.Security.getValue();

    private EventListenerList listenerList = new EventListenerList();

    public boolean getIncludeUnattendedFilesValue() {
        return includeUnattendedFiles.isSelected();
    }

    public boolean isEnableLogic() {
        return this.enableLogicBox.isSelected();
    }


    /**
     * The constructor requires no arguments except to point back to the controlling
     * wizard for callbacks and such. The intent is that the constructor is pretty
     * trivial, doing only swing stuff...initializing and placing components and
     * listeners. Any specific request for information pertaining to this page
     * should be done through a callback to the controller through the ChildListener
     * interface (see below).
     *
     * @param pageNumber , the page number of this page in the wizard.
     * @param owner      , the handle back to the controlling wizard
     */

    public MapGatewayWizardIntroPage(int pageNumber,ChildListener owner) {
        this.owner = owner;
        // Any failure during layout is logged and swallowed, so the page can be returned
        // half-initialized.
        try {
            jbInit();
        } catch (Exception e) {
            cat.error(e);
        }
    }

    /***************************************************************************
     **
     ** jbInit() - sets up all of the components on the page for actions and events
     **            then assembles and places them into the panels for later
     **            display.
     **
     ***************************************************************************/
    private void jbInit() throws Exception {
        this.setLayout(borderLayoutHeader);

        headerPanel = new HeaderPanel();
        headerPanel.setHeaderText(LangStringResources.getString("loadWizard.LoadType"));


        centerPanel.setLayout(new GridBagLayout());
        typePanel.setLayout(new GridBagLayout());
        optionsPanel.setLayout(new GridBagLayout());
        actionPanel.setLayout(new GridBagLayout());

        userPanel.setLayout(borderLayoutPanel);

        typeLabel.setFont(UIManager.getFont("JCI.Bold"));
        typeLabel.setText(LangStringResources.getString("loadWizard.TypeText"));

        exportToComputerButton =
                new JRadioButton(LangStringResources.getString("loadWizard.mapExport.ExportButtonLabel"));
        // Only the first character of the localized mnemonic string is used; an empty string would
        // throw here, and the constructor would log the error and leave the page partly built.
        exportToComputerButton.setMnemonic(LangStringResources.getString(
                "loadWizard.DownloadText.mnemonic").charAt(0));

        includeUnattendedFiles.setEnabled(true);


        //Set up the panel for Local Application ...that is the default and these flags should look normal at the beginning of the wizard
        setLocalApplicationFlags(); // sets the defaults for the screen appearance of Local Application enabled configurations
        // Runs before includeUnattendedFiles is set selected further down, so the description
        // always takes the "no security" branch here. It is then overwritten by the second
        // setLocalApplicationFlags call before the page is shown.
        setUploadFlags(); // defaults to upload mode for screen label/radio buttons etc.

        //validate the intro page and notify the owner if the validity changed
        updateValidation();

        GridBagConstraints c = new GridBagConstraints();
        // Listeners are notified before this point in construction only if any were registered,
        // which cannot happen yet because the constructor has not returned. So this call in
        // practice just overwrites the default loadType with Download | Objects, replacing the
        // Upload | Objects | Security initial value.
        this.loadTypeChange(ActionQOperation.Download.getValue() | ActionQOperation.Objects.getValue());

        optionsLabel.setFont(UIManager.getFont("JCI.Bold"));
        optionsLabel.setText(LangStringResources.getString("loadWizard.OptionsText"));

        c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0;
        c.weighty = 0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.FIRST_LINE_START;
        c.insets = new Insets(5, 0, 0, 0);
        optionsPanel.add(optionsLabel, c);

        c.gridy = 1;
        c.insets = new Insets(0, 20, 0, 0);
        c.gridx = 1;
        optionsPanel.add(includeUnattendedFiles, c);
        // Uses the same cell as includeUnattendedFiles; this placement is superseded when
        // includeUnattendedFiles is re-added further down.
        optionsPanel.add(enableLogicBox,c);

        includeUnattendedFiles.setSelected(true);
        enableLogicBox.setSelected(true);

        c.gridx = 0;
        c.gridy = 2;

        // Replaces the upload-oriented text written by setUploadFlags, so the visible description
        // is the map export text.
        setLocalApplicationFlags(); // sets the local application variables for screen formatting

        setupActionPanel(descriptionTextArea, jLabelDownloadImage);

        // Set up the navigation instruction area
        JTextAreaNavInstructions.setForeground(UIManager.getColor("JCI.configBackground"));
        JTextAreaNavInstructions.setText(LangStringResources.getString("loadWizard.NavInstructions"));

        this.add(JTextAreaNavInstructions, BorderLayout.SOUTH);
        this.repaint();

        typeGroup = new ButtonGroup();
        typeGroup.add(exportToComputerButton);

        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0;
        c.weighty = 0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.FIRST_LINE_START;
        c.insets = new Insets(5, 0, 0, 0);
        typePanel.add(typeLabel, c);

        c.insets = new Insets(0, 20, 0, 0);
        c.gridx = 0;
        c.gridy = 1;
        typePanel.add(exportToComputerButton, c);

        //select the export option by default
        exportToComputerButton.doClick();
        includeUnattendedFiles.setText(LangStringResources.getString("loadWizard.mapExport.TypeOption.IncludeUnattended"));

        enableLogicBox.setText(LangStringResources.getString("wizard.TrunkUtilities.Action.Download.Options.EnableLogicLabel"));
        enableLogicBox.setToolTipText(LangStringResources.getString("wizard.TrunkUtilities.Action.Download.Options.EnableLogicTooltip"));

        // Re-adds the checkbox with the typePanel constraints (gridx 0, gridy 1). Swing removes a
        // component from its old position when it is added again, so the checkbox moves to that
        // cell.
        optionsPanel.add(includeUnattendedFiles, c);

        c = new GridBagConstraints();
        c.insets = new Insets(0, 20, 0, 20);
        c.weightx = 0;
        c.weighty = 0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.FIRST_LINE_START;

        c.gridy = 0;
        centerPanel.add(typePanel, c);

        c.gridy = 1;
        centerPanel.add(optionsPanel, c);

        c.weightx = 1;
        c.weighty = 1;

        // Only the action row takes the extra space (weight 1) and stretches horizontally; the
        // type and options rows stay at their preferred size.
        c.gridy = 2;
        c.fill = GridBagConstraints.HORIZONTAL;

        centerPanel.add(actionPanel, c);

        this.add(headerPanel, BorderLayout.NORTH);

        userPanel.setLayout(borderLayoutPanel);
        JTextAreaNavInstructions.setText(LangStringResources.getString("loadWizard.NavInstructions"));
        JTextAreaNavInstructions.setForeground(UIManager.getColor("JCI.configBackground"));
        JTextLoadOptionRequired.setText(LangStringResources.getString("loadWizard.LoadOptionRequiredInstruction"));
        JTextLoadOptionRequired.setForeground(UIManager.getColor("JCI.invalidBackground"));

        userPanel.add(centerPanel, BorderLayout.CENTER);

        // Horizontal scrolling is disabled so the content wraps to the panel width and only
        // scrolls vertically.
        scrollPane = new JScrollPane(userPanel);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        this.add(scrollPane, BorderLayout.CENTER);
    }


    //*******************Listener stuff*******************************

    /**
     * Revalidates this page and notifies the owner when the validity
     * has changed.
     */
    public void updateValidation() {
        if (cat.isInfoEnabled()) {
            cat.info(new StringBuffer(LangStringResources.getString("loadWizard.updateValidation")).toString());
        }

        // Captures the previous validity so the owner is notified only on an actual change, never
        // on every call. Since validateItem always returns true and isValid starts true, the owner
        // currently never hears from this method.
        boolean wasValid = isValid;
        isValid = validateItem();
        if (isValid != wasValid)
            owner.updateValidation();
    }

    /**
     * Provides the implementation of the ValidateListener interface.
     * This page has no required fields, so it is always valid.
     *
     * @return boolean, true if this object is valid
     */
    public boolean validateItem() {
        // No field on this page is required, so validity is constant.
        return true;
    }


    public void addLoadTypeChangedListener(LoadTypeChangedListener ql) {
        listenerList.add(LoadTypeChangedListener.class, ql);
    }


    public void removeLoadTypeChangedListener(LoadTypeChangedListener ql) {
        listenerList.remove(LoadTypeChangedListener.class, ql);
    }

    /**
     * Listeners are fired before the field is updated, so a listener that calls getLoadType during
     * the callback still sees the previous value.
     */
    private void loadTypeChange(long loadType) {
        Object[] listeners = listenerList.getListenerList();

        // EventListenerList stores pairs of (class, listener) in a flat array, hence the step of 2
        // and the class check on the even slot.
        for (int i = 0; i < listeners.length; i += 2) {
            if (listeners[i] == LoadTypeChangedListener.class)
                ((LoadTypeChangedListener) listeners[i + 1]).loadTypeChanged(loadType);
        }
        this.loadType = loadType;
    }

    /***************************************************************************
     **
     ** Support routines
     **
     ***************************************************************************/


    private void setupActionPanel(JCITextArea descriptionText, JLabel jLabelImage) {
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
        actionPanel.add(jLabelImage, c);

        c.gridx = 1;
        c.insets = new Insets(0, 10, 0, 0);
        c.weightx = .7;
        c.fill = GridBagConstraints.HORIZONTAL;
        actionPanel.add(descriptionText, c);
    }


    /***************************************************************************
     **
     ** setLocalApplicationFlags()
     **
     ** sets the description text for the map export.
     ** this is the default configuration.
     **
     ***************************************************************************/
    private void setLocalApplicationFlags() {
        StringBuffer descrip = new StringBuffer();

        descrip.append(LangStringResources.getString("loadWizard.mapExport.Description"));
        descrip.append('\n').append('\n');
        descriptionTextArea.setText(descrip.toString());
    }


    /***************************************************************************
     **
     ** setUploadFlags()
     **
     ** sets up labels for the screen so that it is suitable for uploading files.
     **
     ***************************************************************************/
    private void setUploadFlags() {
        StringBuffer descrip = new StringBuffer();

        descrip.append(LangStringResources.getString("loadWizard.UploadIntroduction"));
        descrip.append('\n').append('\n');

        if (this.includeUnattendedFiles.isSelected()) {
            descrip.append(LangStringResources.getString("loadWizard.UploadIncludeSecurity"));
        } else {
            descrip.append(LangStringResources.getString("loadWizard.UploadNoSecurity"));
        }

        descrip.append('\n').append('\n');
        descriptionTextArea.setText(descrip.toString());
    }

    public long getLoadType() {
        return this.loadType;
    }

    public void cleanUp() {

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

        if (listenerList != null) {
            Object[] listeners = listenerList.getListenerList();

            // The flat array holds class objects at even indexes and listeners at odd ones; the
            // instanceof test skips the class entries. Removal works on the array snapshot taken
            // above, so iterating while removing does not disturb the loop.
            for (int i = 0; i < listeners.length; i++) {
                if (listeners[i] instanceof LoadTypeChangedListener) {
                    listenerList.remove(LoadTypeChangedListener.class, (LoadTypeChangedListener) listeners[i]);
                }
            }
            listeners = null;
        }
        this.removeAll();
        // After this, the add and remove listener methods would throw NullPointerException, so the
        // page must not be reused after cleanUp.
        listenerList = null;
    }
}
