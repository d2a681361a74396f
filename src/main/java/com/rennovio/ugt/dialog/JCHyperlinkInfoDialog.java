/*
 * Edits the hyperlink of a graphic node. The link can be an object reference, a web address or an
 * external application, chosen in a type combo that swaps the matching sub-panel into row 1 of the
 * main layout. Construction builds the widgets and sub-panels first, then lays out the dialog,
 * where determineText parses the node's stored link text to pick the type and fill the fields.
 * Button and combo events arrive through performCustomActions by action command. On OK,
 * actionForCommandOk validates the active input, writes the link text, flags, alias and font back
 * to the node, commits and disposes; application links are stored as "<app>" plus the UTF-8
 * URL-encoded path.
 */
package com.rennovio.ugt.dialog;

import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.ObjectRefSelectionPane;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.ui.util.FileChooserFilter;
import com.rennovio.framework.ui.util.FileFilterConstaints;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.preferences.PreferencesUtil;
import com.rennovio.metasys.ui.component.tools.AdditionalToolsMenuItem;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.ugt.JCColumnLayout;
import com.rennovio.ugt.JCNode;
import com.rennovio.ugt.JCUGEditorApp;
import com.rennovio.ugt.URLUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

public class JCHyperlinkInfoDialog extends JCDialog {

    //x,y,width and height coordinates for the Hyperlink Info Dialog
    private int xCoord = X_COORDINATE;
    /**
     * Both start at the class defaults; the constructor replaces them with the given point, and
     * saveBounds overwrites them whenever the dialog is hidden.
     */
    private int yCoord = Y_COORDINATE;

    /**
     * Localized labels of the three link types; they are both the items of typeCombo and the
     * values the selection is compared to with equals, so type detection depends on these exact
     * strings.
     */
    private String urlString;
    private String itemString;
    private String applicationString;
    /**
     * Suffix used to cut an executable path just after its extension; indexOf is case-sensitive,
     * so a path ending in ".EXE" does not match it.
     */
    private String exeString;

    /**
     * Holds whatever the font chooser last returned and stays null until the properties button is
     * used; actionForCommandOk writes it to the node as it is, while initialFont only seeds the
     * chooser.
     */
    private Font tempFont;
    private Font initialFont;

    private Component owner;

    private JTextField urlText;
    private JTextField itemText;

    private JLabel urlLabel;
    private JLabel itemLabel;
    private JLabel applicationLabel;
    private JPanel itemPanel;
    private JPanel applicationPanel;
    private JPanel urlPanel;

    private JLabel displayLabel;

    private JCheckBox checkBoxHidden;
    private JCheckBox checkBoxAlias;

    private JTextField graphicAliasString;
    private JComboBox  typeCombo;
    private JComboBox  applicationCombo;

    private JButton editTextPropertiesButton;
    private JButton itemLaunchButton;
    private JButton browseAliasStringButton;
    private JButton appLaunchButton;

    private JCFontChooserDialog fontDialog;

    private int width;
    private int height;

    public static final int X_COORDINATE = 500;
    public static final int Y_COORDINATE = 500;
    public static final int WIDTH = 385;
    public static final int HEIGHT = 215;
    //panel currently being displayed in the hyperlink dialog bottom section
    private JPanel currentPanel;
    /**
     * Where the application file chooser opens: the user's home directory at first, later the
     * chosen or stored path cut after ".exe".
     */
    private String selectedFile = new String(System.getProperty("user.home"));
    /**
     * Search modes for findToolInList: match on a tool's executable path or on its menu name.
     */
    private static final int SEARCH_BY_EXE = 0;
    private static final int SEARCH_BY_NAME = 1;

    /**
     * JCHyperlinkInfoDialog constructor
     *
     * @param owner The Frame that opened this dialog
     * @param node JCNode
     * @param point The coordinate of the dialog
     */
    public JCHyperlinkInfoDialog(Frame owner,
            JCNode node,
            Point point) {
        super(owner, true);
        includeObject = false; 
        setTitle(JCUGEditorApp.getResources().getStringResource("dialog.ext.name.hyperlinkInformation"));

        // The node must be set before init, because initVariables and determineText read its
        // hidden, alias, alias-string and hyperlink values.
        setNode(node);

        initCommand(node);

        this.owner = owner;
        // A node without a value font leaves initialFont null, and that null is what the chooser
        // is then given.
        if (node.getCurrentValueFont() != null) {
            initialFont = node.getCurrentValueFont();
        }

        // With no point the dialog opens at the 500,500 defaults.
        if (point != null) {
            xCoord = (int)point.getX();
            yCoord = (int)point.getY();
        }

        init();
        setResizable(false);
    }

    /**
     * Contains variable initialization and dialog creation
     */
    private void init() {
        // Order matters: initVariables builds the text fields, combos and sub-panels that
        // createDialog, through determineText, fills from the node.
        addCommonVariables();
        initVariables();
        createDialog();
    }

    /**
     * Initializes all components
     *
     */
    private void initVariables() {

        initCommonVariables();
        displayLabel = new JLabel(JCUGEditorApp.getResources().getStringResource("dialog.ext.display.string"));
        exeString = new String(".exe");

        urlString = new String(LangStringResources.getString("graphics.linktype.url"));
        itemString = new String(LangStringResources.getString("graphics.linktype.item"));
        applicationString = new String(LangStringResources.getString("graphics.linktype.application"));

        urlLabel = new JLabel(urlString);
        itemLabel = new JLabel(itemString);
        applicationLabel = new JLabel(applicationString);

        // The item type is added first, so it is the selection until determineText changes it.
        typeCombo = new JComboBox();
        typeCombo.addItem(itemString);
        typeCombo.addItem(urlString);
        typeCombo.addItem(applicationString);

        typeCombo.setBorder(new LineBorder(Color.LIGHT_GRAY));
        checkBoxHidden = new JCheckBox(JCUGEditorApp.getResources().getStringResource("dialog.ext.hidden"));
        checkBoxAlias = new JCheckBox(JCUGEditorApp.getResources().getStringResource("dialog.ext.alias"));

        itemLaunchButton = new JButton(JCUGEditorApp.getResources().getStringResource("dialog.ext.launch.string"));
        browseAliasStringButton = new JButton(JCUGEditorApp.getResources().getStringResource("dialog.ext.launch.string"));
        appLaunchButton = new JButton(JCUGEditorApp.getResources().getStringResource("dialog.ext.launch.string"));
        editTextPropertiesButton = new JButton(JCUGEditorApp.getResources().getStringResource("dialog.ext.properties.string"));

        createSubPanels();

        checkBoxAlias.setActionCommand("AliasCheckBoxCommand");
        graphicAliasString = new JTextField(getNode().getAliasString());

        appLaunchButton.setActionCommand("LaunchBrowseFileSystem");
        itemLaunchButton.setActionCommand("LaunchItemTree");
        checkBoxHidden.setSelected(getNode().getHidden());
        checkBoxAlias.setSelected(getNode().getAlias());
        browseAliasStringButton.setActionCommand("LaunchAliasStringTree");
        graphicAliasString.setText(getNode().getAliasString());
        // The alias field and its browse button start in step with the alias checkbox;
        // actionForAliasCheckBox keeps them so afterwards.
        graphicAliasString.setEnabled(checkBoxAlias.isSelected());
        browseAliasStringButton.setEnabled(checkBoxAlias.isSelected());
        editTextPropertiesButton.setActionCommand("SetTextProperties");
    }

    /**
     * Perform an action based on the event
     * @param event ActionEvent
     */
    protected void performCustomActions(ActionEvent event) {
        // Unknown commands fall through with no effect; "comboBoxChanged" is the default action
        // command Swing gives combo box events.
        String actionCommand = event.getActionCommand();

        if (actionCommand.equals("AliasCheckBoxCommand")) {
            actionForAliasCheckBox();
        } else if (actionCommand.equals("SetTextProperties")) {
            actionForCommandSetTextProperties();
        } else if (actionCommand.equals("comboBoxChanged")) {
            actionForComboBoxChanged();
        } else if (actionCommand.equals("LaunchBrowseFileSystem")) {
            actionForCommandLaunchBrowse();
        } else if (actionCommand.equals("LaunchAliasStringTree")) {
            actionForCommandLaunchAliasStringTree();
        } else if (actionCommand.equals("LaunchItemTree")) {
            actionForCommandLaunchItemTree();
        }
    }

    /**
     * Load the appropriate sub-panel in the bottom area of dialog, prompting user
     * to supply required information
     */
    private void actionForComboBoxChanged() {

        // If the selection matches none of the labels, the current sub-panel is left in place.
        if (typeCombo.getSelectedItem().equals(itemString))
            actionForCommandLinkType(itemPanel);
        else if (typeCombo.getSelectedItem().equals(urlString))
            actionForCommandLinkType(urlPanel);
        else if (typeCombo.getSelectedItem().equals(applicationString))
            actionForCommandLinkType(applicationPanel);
    }

    /**
     * Launches a JCFontChooserDialog so user may modify the font used for display text
     */
    private void actionForCommandSetTextProperties() {
        // Whatever showDialog returns replaces tempFont, even when initialFont was set.
        fontDialog = new JCFontChooserDialog(true);

        tempFont = JCFontChooserDialog.showDialog(owner,
                LangStringResources.getString("common.fontchooser.chooseFont"),
                initialFont);

    }

    /**
     * Enables/disables ALIAS text fields, depending on whether input is required
     */
    private void actionForAliasCheckBox() {
        if (checkBoxAlias.isSelected()) {
            graphicAliasString.setEnabled(true);
            browseAliasStringButton.setEnabled(true);
        }
        else {
            // Clearing the text means an unchecked alias is saved on OK as an empty alias string.
            graphicAliasString.setEnabled(false);
            graphicAliasString.setText("");
            browseAliasStringButton.setEnabled(false);
        }
    }

    /**
     * Removes current used panel and adds other panel depending on hyperlink
     * type chosen
     *
     * @param currentPanel panel to display
     */
    private void actionForCommandLinkType(JPanel currentPanel) {

        // The parameter shadows the field; the field names the panel now in row 1, which is
        // removed before the new one takes the same cell.
        if (this.currentPanel != null) {
            mainPanel.remove(this.currentPanel);
            mainPanel.updateUI();
        }

        // "0,1" is column 0 of row 1, the row createDialog gives a single 350-wide column.
        mainPanel.add(currentPanel, "0,1");
        this.currentPanel = currentPanel;

        mainPanel.revalidate();
    }

    /**
     * Launch an Item Tree so user may intervene and make a selection
     */
    private void actionForCommandLaunchItemTree() {

        String siteReference = null;

        // Only in configuration service mode is the tree scoped to the site of the edited graph;
        // otherwise a null site reference is passed.
        if(MetasysProperties.serviceModeIsConfig())
        {
            siteReference = DomainObjectUtilities.getSiteReference( ( ( getNode() ).getEditorApp() ).getGraphName() );
        }

        ObjectRefSelectionPane componentPane =
        ( ObjectRefSelectionPane ) MetasysComponentFactory.instance().createObjectRefSelectionPane( siteReference );

        NavNode selectedNode = componentPane.showNonFilteredObjectSelectionDialog( true );

        // Cancelling gives null and leaves the item field untouched.
        if ( selectedNode == null )
            return;

        itemText.setText( selectedNode.getReference() );
    }
    
    /**
     * Launch an Alias String Tree so user may intervene and make a selection
     */
    private void actionForCommandLaunchAliasStringTree() {
        String siteReference = null;

        if(MetasysProperties.serviceModeIsConfig())
        {
            siteReference = DomainObjectUtilities.getSiteReference(((getNode()).getEditorApp()).getGraphName());
        }

        ObjectRefSelectionPane componentPane =
        (ObjectRefSelectionPane)MetasysComponentFactory.instance().createObjectRefSelectionPane(siteReference);

        NavNode selectedNode =
            componentPane.showNonFilteredObjectSelectionDialog(true);

        // Cancelling keeps the current alias; otherwise the alias becomes the chosen object's
        // reference.
        if (selectedNode == null) {
            return;
        }

        graphicAliasString.setText(selectedNode.getReference());

    }

    /**
     * Creates and opens a file chooser to let user
     * find and specify the desired application to be launched
     */
    private void actionForCommandLaunchBrowse() {
        JFileChooser fileChooser = new JFileChooser();
        // Starts at the last chosen executable, or at the home directory before any choice.
        fileChooser.setCurrentDirectory(new File(selectedFile));
        fileChooser.setSelectedFile(new File(selectedFile));
        fileChooser.setMultiSelectionEnabled(false);
        fileChooser.addChoosableFileFilter(new FileChooserFilter(FileFilterConstaints.EXE));
        int returnVal = fileChooser.showOpenDialog(this);

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            // Example: "C:\Tools\App.exe" has ".exe" at index 12, so the cut below keeps 12+4=16
            // characters, the whole path; a path without ".exe" gives index -1 and keeps only its
            // first three characters.
            String newFileName = fileChooser.getSelectedFile().getPath();
            // Each approved choice is appended to the combo and selected; the combo is not checked
            // for an equal entry first.
            applicationCombo.addItem(newFileName);
            applicationCombo.setSelectedItem(newFileName);

            // get the newly selected file path without any arguments.
            selectedFile = newFileName.substring(0, newFileName.indexOf(exeString) + exeString.length());
        }
    }

    /**
     * Used to perform requested actions prior to committing any changes made to the graphic
     */
    protected void actionForCommandOk() {
        // With no node nothing is validated or written, but the dialog is still disposed.
        if (getNode() != null) {
            // Each failed check returns before dispose, so the dialog stays open for correction;
            // isValidReference applies only to the item type.
            if (typeCombo.getSelectedItem().equals(itemString)) {
                if (!isValidReference(itemText.getText()))
                    return;
            }

            // Checked for every type, since the alias is saved whatever the link type.
            if (graphicAliasString.getText() != null) {
                if (!isValidAlias(graphicAliasString.getText())) {
                    return;
                }
            }

            boolean type = choseURLType();
            if (type) {
                // Only the URL type is format-checked here; item and application inputs have their
                // own checks.
                if(!URLUtil.isValidURLFormat(urlText.getText())) {
                    announceURLValidationError();
                    return;
                }
            }

            // Only the field of the selected type is stored; text typed in the other sub-panels is
            // dropped.
            if (typeCombo.getSelectedItem().equals(itemString))
                getNode().setHyperlinkText(itemText.getText());
            else if (typeCombo.getSelectedItem().equals(urlString))
                getNode().setHyperlinkText(urlText.getText());
            else if (typeCombo.getSelectedItem().equals(applicationString)) {

                // Index -1 means nothing is selected, as with an empty combo when no tools are
                // configured.
                if(applicationCombo.getSelectedIndex() < 0) {
                    WizardUtil.displayErrorBox(this,LangStringResources.getString("graphics.InvalidApp"));
                    return;
                }

                String appFileType = "";
                String linkText = "";

                // A name matching a configured tool is stored as that tool's executable path;
                // anything else, such as a browsed path, is stored as the combo text itself.
                AdditionalToolsMenuItem selectedMenuitem = findToolInList((String) applicationCombo.getSelectedItem(), SEARCH_BY_NAME);
                if (selectedMenuitem != null) {
                    linkText = selectedMenuitem.getExecutablePath();
                }
                else {
                    linkText = (String) applicationCombo.getSelectedItem();
                }

                try {
                    // Example: "C:\Tools\App.exe" encodes to "C%3A%5CTools%5CApp.exe", and spaces
                    // become '+'; determineText reverses this with URLDecoder.
                    appFileType = URLEncoder.encode(linkText, "UTF-8");
                }
                catch (Exception e) {
                    // If encoding throws, the unencoded path is stored instead.
                    appFileType = linkText;
                }
                getNode().setHyperlinkText("<app>" + appFileType);
            }

            getNode().setHidden(checkBoxHidden.isSelected());
            getNode().setAlias(checkBoxAlias.isSelected());
            getNode().setAliasString(graphicAliasString.getText());
            getNode().setCurrentValueFont(tempFont);

            // The chosen font becomes the chooser's starting font if the properties button is
            // pressed again.
            initialFont = tempFont;

            // Redraw and commit come after every setter, so both see all the new values.
            getNode().redraw(false);
            commitCommand();
        }
        dispose();
    }

    /**
     * Called when the panel is created to load information
     * encapsulated by the URL
     */
    public void determineText() {

        // Parsing order decides the type: an "<app>" marker wins, then a valid URL, then an item
        // reference, and anything else falls back to the URL field; null text selects the item
        // type with empty fields.
        String entireString = getNode().getHyperlinkText();

        if (entireString != null) {
            if (entireString.indexOf("<app>") >= 0) {
                typeCombo.setSelectedItem(applicationString);
                String appName = "";
                String formattedAppName = "";
                try {
                    // The whole text, marker included, is decoded; "<app>" has no '%' or '+', so
                    // it comes through unchanged.
                    appName = URLDecoder.decode(entireString, "UTF-8");
                }
                catch (Exception e) {
                    appName = entireString;
                }
                // Drops the first five characters, so the marker is taken to start the string:
                // "<app>C%3A%5CApp.exe" decodes and cuts to "C:\App.exe".
                formattedAppName = appName.substring("<app>".length(), appName.length());
                // A path matching a configured tool's executable selects that tool's name;
                // otherwise the raw path is added to the combo, as a browsed file would be.
                AdditionalToolsMenuItem selectedMenuitem = findToolInList(formattedAppName.trim(), SEARCH_BY_EXE);

                if ( selectedMenuitem != null) {
                    applicationCombo.setSelectedItem(selectedMenuitem.getMenuItemName());
                }
                else {
                    applicationCombo.addItem(formattedAppName);
                    applicationCombo.setSelectedItem(formattedAppName);
                }
                // get the newly selected file path without any arguments.
                selectedFile = formattedAppName.substring(0, formattedAppName.indexOf(exeString) + exeString.length());
            }
            else if (URLUtil.isValidURLFormat(entireString)) {
                urlText.setText(entireString);
                typeCombo.setSelectedItem(urlString);
            }
            else if (WizardUtil.isStringAnItemReference(entireString)) {
                // A literal "null" that passes as an item reference is shown as an empty field.
                if (entireString.equals("null")) {
                    entireString = "";
                }

                itemText.setText(entireString);
                typeCombo.setSelectedItem(itemString);
            }
            else {
                //Default to URL Address
                urlText.setText(entireString);
                typeCombo.setSelectedItem(urlString);
            }
        }
        else {
            typeCombo.setSelectedItem(itemString);
        }
    }

    /**
     * Shows or hides the dialog, saving its bounds when it is hidden
     *
     * @param visible whether the dialog is shown
     */
    public void setVisible(boolean visible) {
        // Every hide records the last position and size in the instance fields through saveBounds.
        super.setVisible(visible);

        if (!visible)
            saveBounds();
    }

    /**
     * Creates this dialog, adding all panels and information
     */
    private void createDialog() {
        width = WIDTH;
        height = HEIGHT;

        // Position comes from the constructor's point or the defaults; size is 385 by 215 here, as
        // width and height are reset from the constants.
        setBounds(new Rectangle(xCoord,
                yCoord,
                width,
                height));

        // The main panel's layout must be a JCColumnLayout or the casts below throw
        // ClassCastException; the first argument of setColumnWidths is the row, matching the
        // "column,row" cell strings.
        LayoutManager lm = mainPanel.getLayout();

        ((JCColumnLayout) lm).setColumnWidths(0, "100,200");

        mainPanel.add(new JLabel(LangStringResources.getString("graphics.linktype.title")));
        mainPanel.add(typeCombo, "1,0");

        // Runs once typeCombo is in row 0 and before rows 2 to 4 are added, setting the type
        // selection and sub-panel fields from the node's stored link.
        determineText();

        ((JCColumnLayout) lm).setColumnWidths(1, "350");
        ((JCColumnLayout) lm).setColumnWidths(2, "100,200,25");
        // Rows 2 to 4 hold the hidden flag, the alias checkbox with its text and browse button,
        // and the font properties button.
        mainPanel.add(checkBoxHidden, "0,2");
        mainPanel.add(checkBoxAlias, "0,3");
        mainPanel.add(graphicAliasString, "1,3");
        mainPanel.add(browseAliasStringButton, "2,3");

        ((JCColumnLayout) lm).setColumnWidths(4, "100,100");
        mainPanel.add(displayLabel, "0,4");
        mainPanel.add(editTextPropertiesButton, "1,4");

        initJCIPanel();
    }

    /**
     * Used to find the given external tool based on the param searchValue
     * Based on the 'searchType' val one can search for tool based on exe path or
     * the tool name
     * 
     * @param searchValue - Value to be used for searching
     * @param searchType - Type of the search based on 
     *                     either the tool name or exe path
     * 
     * @return - matched external tool
     */
    private AdditionalToolsMenuItem findToolInList(String searchValue, int searchType) {
        String toolValue = "";

        // Reads the tool list from preferences on every call, not from the contents of
        // applicationCombo.
        Vector applications = PreferencesUtil.getAllApplications();

        if (applications.size() <= 0) return null;

        for (int i = 0; i < applications.size(); i++) {

            // Tools not offered in graphics are skipped, the same filter populateAppComboBox uses,
            // so each tool name it lists can be found here.
            AdditionalToolsMenuItem nextApp = (AdditionalToolsMenuItem) applications.get(i);

            // Do nothing if the external tool is not visible in graphic app
            if (!nextApp.getAvailableInGraphics()) continue;

            toolValue = "";
            switch (searchType) {
            case SEARCH_BY_EXE:
                // Quotes become spaces and the result is trimmed, so a path written in double
                // quotes reduces to the bare path before comparing.
                toolValue = (nextApp.getExecutablePath()).trim().replace("\"", " ").trim();
                break;

            case SEARCH_BY_NAME:
                toolValue = (nextApp.getMenuItemName()).trim();
                break;

            // An unknown search type leaves toolValue empty, which matches only an empty search
            // value.
            default:
                break;
            }
            
            // Exact, case-sensitive match; the first matching tool in list order is returned.
            if (toolValue.equals(searchValue)) {
                return nextApp;
            }
        }
        return null;
    }

    /**
     * Creates individual panels to be displayed based on type of
     * hyperlink chosen
     */
    private void createSubPanels() {
        itemText = new JTextField();
        // Each sub-panel has its own one-row JCColumnLayout: label, input, and for item and
        // application a 25-wide launch button.
        itemPanel = new JPanel(new JCColumnLayout(this, "100,200,25", 0, 0));
        itemPanel.add(itemLabel,"0,0");
        itemPanel.add(itemText,"1,0");
        itemPanel.add(itemLaunchButton, "2,0");

        urlText = new JTextField();
        urlPanel = new JPanel(new JCColumnLayout(this, "100,200", 0, 0));
        urlPanel.add(urlLabel,"0,0");
        urlPanel.add(urlText,"1,0");

        applicationCombo = new JComboBox();
        applicationCombo.setBorder(new LineBorder(Color.LIGHT_GRAY));
        applicationPanel = new JPanel(new JCColumnLayout(this, "100,200,25", 0, 0));
        applicationPanel.add(applicationLabel,"0,0");
        applicationPanel.add(applicationCombo,"1,0");
        applicationPanel.add(appLaunchButton,"2,0");

        // Configured tools are added first, so paths added later by determineText or browsing
        // follow them.
        populateAppComboBox();
    }

    /**
     * Fills the second panel of this dialog with allowed
     * additional tools
     */
    private void populateAppComboBox() {
        Vector applications = PreferencesUtil.getAllApplications();
        // An empty preference list leaves the combo empty; choosing the application type then
        // fails on OK with an invalid-application error.
        if (applications.size()<=0)
            return;
        for(int i=0; i<applications.size(); i++)
        {
            AdditionalToolsMenuItem menuItem = (AdditionalToolsMenuItem)applications.get(i);
            if(menuItem.getAvailableInGraphics()){
                applicationCombo.addItem(menuItem.getMenuItemName());
            }
        }
    }

    /**
     * Saves this dialog's last location, to allow correct persistence
     */
    public void saveBounds() {
        // Records the current position and size in the instance fields.
        xCoord = (int)getBounds().getX();
        yCoord = (int)getBounds().getY();
        width = (int)getBounds().getWidth();
        height = (int)getBounds().getHeight();
    }

    /**
     * Checks that the alias text contains no double quote,
     * showing an error message if it does
     *
     * @param aliasText alias text to check
     * @return boolean
     */
    private boolean isValidAlias(String aliasText) {
        // Returns false at the first double quote and shows one error message with no parent
        // component; an empty alias passes.
        boolean result = true;
        for (int i = 0; i < aliasText.length(); i++) {
            if (aliasText.charAt(i) == '\"') {
                result = false;
                JOptionPane.showMessageDialog(null, LangStringResources.getString("graphics.InvalidAliasString"), LangStringResources.getString("metasys.errorTitle"), JOptionPane.ERROR_MESSAGE);
                break;
            }
        }

        return result;
    }

    /**
     * Specifies type of hyperlink chosen,
     * and returns whether it is a URL type or not
     *
     * @return chosenUrlType
     */
    private boolean choseURLType() {
        boolean chosenUrlType;

        // True only for the URL label; any other selection gives false.
        if (typeCombo.getSelectedItem().equals(urlString))
            chosenUrlType = true;
        else
            chosenUrlType = false;

        return chosenUrlType;
    }

    /**
     * Asks user to specify a valid URL address
     */
    private void announceURLValidationError() {
        // Shown when the URL type is chosen and the address fails URLUtil's format check; the
        // dialog then stays open.
        WizardUtil.displayErrorBox(this, LangStringResources.getString("graphics.InvalidURLString"));
    }
}
