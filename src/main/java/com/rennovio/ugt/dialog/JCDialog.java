package com.rennovio.ugt.dialog;

import com.rennovio.domain.getpropertylist.PropertyList;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.ObjectRefSelectionPane;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.framework.util.InterfaceUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemSupportWS;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.ReadPropertiesDirectable;
import com.rennovio.ugt.JCColumnLayout;
import com.rennovio.ugt.JCNode;
import com.rennovio.ugt.JCUGEditorApp;
import com.rennovio.ugt.command.JCNodeUpdateCommand;

import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * This is the superclass for all of the dialogs in this project.  It contains
 * the common functionality of all JCI dialogs, such as Object Name and
 * Attribute Name labels, as well as containers for these elements.
 */
public class JCDialog extends JDialog implements ActionListener {


    /**
     * Contains the panel for displaying the dialog components such as the
     * object and attribute rows and their launch buttons.
     */
    protected JPanel mainPanel;

    /**
     * Displays a <code>JLabel</code> &quot;Object:&quot;.
     */
    protected JLabel objectLabel;

    /**
     * Displays the name of binded object.
     */
    protected JTextField bindingObjectNameText;

    /**
     * Attribute number of the bound attribute.
     */
    protected String attrNum = "0";


    /**
     * Displays a <code>JLabel</code> &quot;Attribute:&quot;
     */
    protected JLabel attributeLabel;


    /**
     * The button for launching the object dialog.
     */
    protected JButton objectNameTreeLaunchButton;


    /**
     * The button for launching the attribute dialog.
     */
    protected JButton changeBoundAttrButton;


    /**
     * The bound attribute value.
     */
    protected JLabel boundAttributeName;

    /**
     * Holds the last position of the mouse button.
     */
    protected Point mousepoint;

    /**
     * A reference to the node that instantiated this dialog.
     */
    private JCNode node;

    /**
     * A JCNodeUpdateCommand associated with this dialog.
     */
    private JCNodeUpdateCommand command;

    /**
     * The node's class id before the first object picked in the tree dialog.
     */
    private Integer classIdBeforeLaunch = null;


    /**
     * Action command of the Ok button.
     */
    protected final String OK = "Ok";


    /**
     * Action command of the Cancel button.
     */
    protected final String CANCEL = "Cancel";


    /**
     * Action command of the Launch Object List buttons.
     */
    protected final String LAUNCH_OBJECT = "LaunchObjectTree";

    /**
     * Action command of the Change Bound Attribute buttons.
     */
    protected final String CHANGE_BOUND_ATTRIBUTE = "ChangeBoundAttribute";

    /**
     * The text to be displayed below the dialog title bar. This text should
     * provide additional information to the user from the base dialog. If
     * this variable is null, no extra space will be added to the dialog.
     */
    protected String instructionString = null;



    /**
     * If set to <code>TRUE</code>, controls whether the attributes actions
     * are available on the dialog. These include a <i>Bound Attribute:</i>
     * label and a Launch button. This variable should be set before the
     * <code>createDialog</code> method is called. Default is <code>FALSE</code>.
     */
    protected boolean includeAttribute = false;


    /**
     * If set to TRUE controls whether the object box is displayed on the
     * dialog. This variable should be set before the createDialog method is
     * called. Default is <code>TRUE</code>.
     */
    protected boolean includeObject = true;



    /**
     * Constructs a new instance of <code>JCDialog</code>.
     */
    public JCDialog() {
        super();
    }


    /**
     * Override the standard <code>setBounds</code> method to keep the dialog
     * on screen.
     * @param bounds rectangle
     */
    public void setBounds(Rectangle bounds) {
        setBounds((int)bounds.getX(), (int)bounds.getY(), (int)bounds.getWidth(), (int)bounds.getHeight());
    }


    /**
     * Override the standard <code>setBounds</code> method to adjust the
     * position so that the dialog stays on screen.
     * @param x position.
     * @param y position.
     * @param width width.
     * @param height height.
     */
    public void setBounds(int x, int y, int width, int height) {
        // Only the position is adjusted; width and height are passed through unchanged.
        Point p = InterfaceUtil.adjustOnScreenPoint(x, y, width, height);
        super.setBounds(p.x, p.y, width, height);
    }

    /**
     * Constructs a new instance of <code>JCDialog</code>.
     * @param owner
     */
    public JCDialog(Dialog owner) {
        super(owner);
    }


    /**
     * Constructs a new instance of <code>JCDialog</code>.
     * @param owner
     * @param modal
     */
    public JCDialog(Dialog owner, boolean modal) {
        super(owner, modal);
    }


    /**
     * Constructs a new instance of <code>JCDialog</code>.
     * @param owner
     * @param title
     */
    public JCDialog(Dialog owner, String title) {
        super(owner, title);
    }


    /**
     * Constructs a new instance of <code>JCDialog</code>.
     * @param owner
     * @param title
     * @param modal
     */
    public JCDialog(Dialog owner, String title, boolean modal) {
        super(owner, title, modal);
    }


    /**
     * Constructs a new instance of <code>JCDialog</code>.
     * @param owner
     */
    public JCDialog(Frame owner) {
        super(owner);
    }


    /**
     * Constructs a new instance of <code>JCDialog</code>.
     * @param owner
     * @param modal
     */
    public JCDialog(Frame owner, boolean modal) {
        super(owner, modal);
    }


    /**
     * Constructs a new instance of <code>JCDialog</code>.
     * @param owner
     * @param title
     */
    public JCDialog(Frame owner, String title) {
        super(owner, title);
    }


    /**
     * Constructs a new instance of <code>JCDialog</code>.
     * @param owner
     * @param title
     * @param modal
     */
    public JCDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
    }


    /**
     * Creates the outer panel housing the dialog content,
     * instructions, and the buttons.
     */
    protected void initJCIPanel() {
        // The instruction panel appears only when the attribute row is enabled and an instruction
        // string is set.
        if (includeAttribute) {
            if (instructionString != null) {
                getContentPane().add(createInstructionPanel(), "North");
            }
        }

        // mainPanel must already exist; addCommonVariables creates it, so this runs after it.
        getContentPane().add(mainPanel, "Center");
        getContentPane().add(createButtonPanel(), "South");
    }


    /**
     * Creates the panel containing the dialog's instructions.
     * @return panel that contains the instruction string.
     */
    private JPanel createInstructionPanel() {
        JPanel instructionPanel = new JPanel();
        JTextArea instructionBox = new JTextArea();
        instructionBox.setLineWrap(true);
        instructionBox.setWrapStyleWord(true);
        instructionBox.setEditable(false);
        instructionBox.setOpaque(false);
        instructionBox.setBackground(UIManager.getColor("JCI.background"));
        instructionBox.setForeground(UIManager.getColor("JCI.foreground"));
        // Blank lines before and after give the text spacing inside the panel.
        instructionBox.setText("\n" + instructionString + "\n");

        instructionPanel.setLayout(new GridBagLayout());
        instructionPanel.add(instructionBox, new GridBagConstraints(0, 0, // Position
                1, 1, // Size
                1.0, 1.0, // Weight
                GridBagConstraints.CENTER, // Justification
                GridBagConstraints.BOTH, // Fill
                new Insets(5, 10, 5, 10), // Insets
                0, 0)); // Pad (internal)
        instructionPanel.setBackground(UIManager.getColor("JCI.background"));

        return instructionPanel;
    }


    /**
     * Creates the panel containing the dialog's OK and Cancel buttons.
     * @return the panel that contains the button panel.
     */
    private JPanel createButtonPanel() {

        JButton okButton = new JButton(JCUGEditorApp.getResources().getStringResource("dialog.ext.ok.string"));
        JButton cancelButton = new JButton(JCUGEditorApp.getResources().getStringResource("dialog.ext.cancel.string"));

        JPanel buttonPanel = new JPanel();
        buttonPanel.setBackground(UIManager.getColor("JCI.background"));
        okButton.setActionCommand(OK);
        okButton.addActionListener(this);
        cancelButton.setActionCommand(CANCEL);
        cancelButton.addActionListener(this);
        buttonPanel.setLayout(new FlowLayout());
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        return buttonPanel;
    }


    /**
     * Ensures that the named reference is a valid one.
     * @param name reference
     * @return true if a valid reference
     */
    public boolean isValidReference(String name) {

        // A name with no characters passes, since the loop never runs.
        boolean rc = true;

        for (int i = 0; i < name.length(); i++) {
            char c1 = name.charAt(i);
            /* Check to see if it is a colon that ends the name or is
             * followed by a space.  This would be the case in a path
             * reference
             */
            if (c1 == ':') {
                // A colon is allowed inside a name but not as the last character or before a
                // space, as in "a:b" versus "a:" or "a: b".
                if (i == (name.length()-1) || name.charAt(i+1) == ' ') {
                    // A colon at the end or followed by a space.
                    rc = false;
                    break;
                }
            } else if (c1 == '"') {
                /* Quotes are not allowed in reference names. */
                rc = false;
                break;
            }
        }

        // The user is told about a rejected name here, so callers only need to return.
        if (!rc) {
            JOptionPane.showMessageDialog(null, LangStringResources.getString("graphics.InvalidItemReference"),
                        LangStringResources.getString("metasys.errorTitle"), JOptionPane.ERROR_MESSAGE);
        }

        return rc;
    }


    /**
     * Initializes the command object associated with this dialog.
     * This command will allow to be able to undo any changes made to the
     * associated node object.  This method should only be changed before the
     * dialog becomes visible.  This command should not be reinitialized by
     * the dialog.
     * @param node
     */
    protected void initCommand(JCNode node) {
        this.node = node;
        // The command takes its before image from the node now; it must be created before the
        // dialog edits the node.
        command = new JCNodeUpdateCommand(node);
    }


    /**
     * Sets the after image of the <code>JCNodeUpdateCommand</code> object
     * held by this dialog, and then adds the command to the TS Graph Window.
     * This method should be called in the actionForCommandOk() method before
     * the dispose() call.
     */
    protected void commitCommand() {
        // The after image is taken at commit time, so all setters on the node must run before this
        // call.
        command.setAfterImage();
        getEditorApp().getGraphWindow().transmit(command);
    }


    /**
     * Set a reference to the node that originated this dialog window.
     * @param node
     */
    protected void setNode(JCNode node) {
        this.node = node;
    }

    /**
     * Get a reference to the node that originated this dialog window.
     * @return a reference to the node that originated this dialog window.
     */
    protected JCNode getNode() {
        return this.node;
    }


    /**
     * Retrieve the reference to the application window.
     * @return the editor app if the node is not null and the editor app
     * association has been made; null otherwise.
     */
    protected JCUGEditorApp getEditorApp() {

        // Without a node no editor app is found and null is returned.
        if (node != null) {
            return node.getEditorApp();
        }

        return null;
    }


    /**
     * Creates the main panel and adds the Object and Attribute labels and
     * their associated components to it.  If additional labels are to be
     * added, this method must be overwritten.
     */
    protected void addCommonVariables() {

        // Default three columns of 100, 200 and 25; subclasses may change the widths for later
        // rows.
        mainPanel = new JPanel(new JCColumnLayout(this, "100,200,25"));

        if (includeObject) {
            mainPanel.add(objectLabel);
            mainPanel.add(bindingObjectNameText);
            mainPanel.add(objectNameTreeLaunchButton);
        }

        if (includeAttribute) {
            mainPanel.add(attributeLabel);
            mainPanel.add(boundAttributeName);
            mainPanel.add(changeBoundAttrButton);
        }

    }


    /**
     * Sets the title labels, values, and text field editability of the common
     * JCNode variables.  Subclasses must implement this method if other
     * variables are to be set. This method should be overwritten if the
     * <code>addCommonVariables</code> method has been changed to include a
     * different layout than the standard behavior.
     */
    protected void  initCommonVariables() {

        if (includeObject) {

            objectLabel = new JLabel(JCUGEditorApp.getResources().getStringResource("dialog.ext.object"));
            // Reads the node, so setNode must have been called before this runs.
            bindingObjectNameText = new JTextField(getNode().getBindingObjectNameText());

            bindingObjectNameText.setEditable(true);

            objectNameTreeLaunchButton =
                new JButton(JCUGEditorApp.getResources().getStringResource("dialog.ext.launch.string"));
            objectNameTreeLaunchButton.setActionCommand(LAUNCH_OBJECT);
        }

        if (includeAttribute) {

            attributeLabel = new JLabel(JCUGEditorApp.getResources().getStringResource("dialog.ext.attribute"));
            // The attribute row reads bindingObjectNameText, so it needs includeObject to be true
            // as well.
            attrNum = new Integer(getNode().getBoundAttrNumber()).toString();
            String strAttribute = "";

            //
            // Get the classId for this object.
            //
            setClassIdForObject(bindingObjectNameText.getText(), true);

            //
            // For classes 336 and 359 the attribute name is taken from the
            // referenced object's property list, except for attribute 813;
            // otherwise it comes from the dictionary.
            //
            if (getNode().getClassId() != 336 && getNode().getClassId() != 359
                    || getNode().getBoundAttrNumber() == 813) {
                // Attribute 813 always comes from dictionary 509, even for classes 336 and 359.
                strAttribute = DictionaryUtil.getValue(509, new Integer(getNode().getBoundAttrNumber()));
            } else {
                strAttribute = getAttributeString(new Integer(getNode().getBoundAttrNumber()).toString());
            }

            changeBoundAttrButton = new JButton(JCUGEditorApp.getResources().getStringResource("dialog.ext.launch.string"));
            changeBoundAttrButton.setActionCommand(CHANGE_BOUND_ATTRIBUTE);
            boundAttributeName = new JLabel(strAttribute);
        }
    }

    /**
     * This method performs the ok button action for dialog.  It validates the
     * object reference, puts the object name and, if applicable, the bound
     * attribute number back into the associated JCNode, commits the command
     * so that change history is maintained, and closes the dialog.
     *
     * Subclasses should overwrite this method to store their own values and
     * then call it.
     */
    protected void actionForCommandOk() {


        if (getNode() != null) {

            // An invalid name leaves the dialog open and the node untouched; the error is already
            // shown.
            if (!isValidReference(bindingObjectNameText.getText())) {
                return;
            }

            // We must put the data back into the object.
            getNode().setBindingObjectNameText(bindingObjectNameText.getText());

            // The single & evaluates both sides; != compares references, so only the same empty
            // string instance is skipped.
            if (includeAttribute && (attrNum != null & attrNum != "")) {
                getNode().setBoundAttrNumber(new Integer(attrNum).intValue());
            }

            // Commit happens before dispose so the change enters the undo history.
            commitCommand();
        }

        // Reached also when there is no node, so the dialog still closes.
        dispose();
    }


    /**
     * In the case of a cancel action, reset any changes that may have been
     * made in the actionForCommandOk method.
     */
    protected void actionForCommandCancel() {
        // Cancel never commits the command, so the node keeps its earlier state in the undo
        // history.
        if (classIdBeforeLaunch != null && getNode() != null) {
            getNode().setClassId(classIdBeforeLaunch.intValue());
        }
        dispose();      // DO NOT COMMIT OR SET AFTER IMAGE ON COMMAND!!!!
    }


    /**
     * Determine whether an object exists.
     * @param strObjectNameText the name of the object.
     * @param bGetClassId if true, the class id of the object will be set in the associated node
     * @return true if the object exists; otherwise an error message is shown and false is returned
     */
    protected boolean doesObjectExist(String strObjectNameText, boolean bGetClassId) {

        boolean bDoesExist = setClassIdForObject(strObjectNameText, bGetClassId);
        if (!bDoesExist) {
            JOptionPane.showMessageDialog(null, LangStringResources.getString("graphics.objectDoesNotExist.text"),
                LangStringResources.getString("graphics.objectDoesNotExist.title"), JOptionPane.ERROR_MESSAGE);
        }
        return bDoesExist;
    }


    /**
     * Determine the class of the named object.
     * @param strObjectNameText the name of the object
     * @param bGetClassId if true, the classId will be set in the associated node.
     * @return true if the object type could be read for the object.
     */
    protected boolean setClassIdForObject(String strObjectNameText, boolean bGetClassId) {

        boolean bRet = false;

        ReadPropertiesDirectable rpd = (ReadPropertiesDirectable) MetasysComponentFactory.instance().createReadPropertiesDirectable();

        //
        // Get the object type of the bound Object.
        //
        rpd.setSingleObjectAttr(strObjectNameText, 797);
        rpd.readTheAttributes();

        Property returnedProperty = rpd.getReturnedProperty(0, 797);

        // A null property means the object could not be read, which the caller treats as
        // nonexistent.
        if (returnedProperty != null) {
            bRet = true;
            if (bGetClassId) {
                Integer i = new Integer(returnedProperty.getData().getEnum().getContent());
                getNode().setClassId(i.intValue());
            }
        }

        return bRet;
    }


    /**
     * This is the action performed when the change bound attribute button is pressed.
     */
    protected void actionForChangeBoundAttribute() {

        // Sets the class id first, so the class check below uses the current object's type.
        if (doesObjectExist(bindingObjectNameText.getText(), true)) {

        JCSelectBindingAttributeInfoDialog selDialog =
                            new JCSelectBindingAttributeInfoDialog(getEditorApp().getOwnerFrame(),
                                                                                   getNode(),
                                                                                     mousepoint,
                                                                   bindingObjectNameText.getText(),
                                                                   boundAttributeName.getText());

        // Position the selection dialog relative to this dialog.
        selDialog.setLocationRelativeTo(this);

        // Display the dialog
        attrNum = selDialog.myshow();

        // An empty result leaves the shown attribute name as it was.
        if (!attrNum.equals("")) {

            // Same rule as initCommonVariables: classes 336 and 359 use the property list, except
            // attribute 813.
            if (getNode().getClassId() == 336 || getNode().getClassId() == 359) {
                if (attrNum.equals("813")) {
                    boundAttributeName.setText(DictionaryUtil.getValue(509, new Integer(attrNum)));
                } else {
                    boundAttributeName.setText(getAttributeString(attrNum));
                }
            } else {
                boundAttributeName.setText(DictionaryUtil.getValue(509, new Integer(attrNum)));
            }

        }
        }
    }


    /**
     * Performs the required action for the ok and cancel buttons here. This
     * should be edited for providing the action to be performed when the ok
     * button is clicked on the dialog.
     * @param e
     */
    public void actionPerformed(ActionEvent e) {

        String actionCommand = e.getActionCommand();

        if (actionCommand.equals(OK)) {
            actionForCommandOk();
        } else if (actionCommand.equals(CANCEL)) {
            actionForCommandCancel();
        } else if (actionCommand.equals(LAUNCH_OBJECT)) {
            actionForCommandLaunchObjectTree();
        } else if (actionCommand.equals(CHANGE_BOUND_ATTRIBUTE)) {
            actionForChangeBoundAttribute();
        } else {
            // Commands not handled here go to the subclass, for example the color and font
            // buttons.
            performCustomActions(e);
        }
    }


    /**
     * Process the other action commands not provided by this class but in the sub-classes.
     * It is intended that this method will be overridden by each subclass.
     * @param e the action event
     */
    protected void performCustomActions(ActionEvent e) {
        // empty implementation here, but subclasses can implement this.
    }


    /**
     * Gets the attribute string.
     * @param attrNum the attribute number.
     * @return the attribute string
     */
    protected String getAttributeString(String attrNum) {
        String attributestring = "";

        if (getNode() == null) {
            return "";
        }

        try {
            // Uses the name stored on the node, not the text in the field, so an unsaved edit is
            // not seen.
            PropertyList propertyList = ItemSupportWS.getPropertyList(getNode().getBindingObjectNameText(), -1, "1.0", 1);
            if (propertyList == null || propertyList.getError() != null) {
                return "";
            }

            Collection cols = propertyList.getObject().getProperty();

            if (cols.size() > 0) {
                Iterator it = cols.iterator();
                while (it.hasNext()) {
                    com.rennovio.domain.getpropertylist.Property p = (com.rennovio.domain.getpropertylist.Property) it.next();
                    // The whole list is scanned; if several ids match, the last one wins.
                    if (attrNum.equals(p.getId().toString())) {
                        attributestring = DomainObjectUtilities.getPropertyListAttributeString(p);
                    }
                }
            }

        } catch (CommandExecutionException cee) {
            // the attribute string found so far is returned
        }

        return attributestring;
    }


    /**
     * Launches a tree dialog locating a selected object reference.
     */
    protected void actionForCommandLaunchObjectTree() {

        String siteRef = null;
        if (MetasysProperties.serviceModeIsConfig()) {
            siteRef = DomainObjectUtilities.getSiteReference(getNode().getEditorApp().getGraphName());
        }
        ObjectRefSelectionPane selPanel = (ObjectRefSelectionPane)MetasysComponentFactory.instance().createObjectRefSelectionPane(siteRef);

        // Display the non-filtered tree dialog
        NavNode ref = selPanel.showNonFilteredObjectSelectionDialog(true);

        // A null result means the selection was cancelled, so the field and class id stay as they
        // were.
        if (ref == null) {
            return;
        }

        bindingObjectNameText.setText(ref.getReference());
        // The class id is written to the node at once; cancel restores the earlier one.
        if (classIdBeforeLaunch == null) {
            classIdBeforeLaunch = new Integer(getNode().getClassId());
        }
        getNode().setClassId(ref.getClassId());
    }
}
