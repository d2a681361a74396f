package com.rennovio.ugt.dialog;

import com.rennovio.domain.getpropertylist.Property;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.PropertyListDirectable;
import com.rennovio.ugt.JCNode;
import com.rennovio.ugt.JCUGEditorApp;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.TreeMap;

import javax.swing.JComboBox;
import javax.swing.JLabel;

public class JCSelectBindingAttributeInfoDialog extends JCDialog {

    private Component owner;
    private JLabel attrLabel;
    private JComboBox typeListBox = null;
    private JComboBox attrListBox = null;
    private String[] attrNums = null;

    private String selectedAttributeName;

    private int width;
    private int height;
    private String bindingReference = "";
    
    private String boundAttr = "";

    public static final int WIDTH = 285;
    public static final int HEIGHT = 130;

    /**
     * JCSelectBindingAttributeInfoDialog constructor
     *
     * @param owner The Frame that opened this dialog
     * @param node JCNode
     * @param point The coordinate of the dialog
     * @param bindingReference Binding reference
     * @param selectedAttributeName Chosen attribute name
     */
    public JCSelectBindingAttributeInfoDialog(Frame owner,
            JCNode node,
            Point point,
            String bindingReference,
            String selectedAttributeName) {
        super(owner, true);
        includeObject = false;
        includeAttribute = false;
        setTitle(JCUGEditorApp.getResources().getStringResource("dialog.ext.name.bindingInformation"));

        setNode(node);

        initCommand(node);

        this.owner = owner;
        this.bindingReference = bindingReference;
        this.selectedAttributeName = selectedAttributeName;

        init();
        setResizable(false);

    }

    /**
     * Opens the dialog modally and, once it closes, returns the chosen attribute id. The result is
     * empty if OK was not committed.
     */
    public String myshow(){
        super.setVisible(true);
        return boundAttr;
    }
    /**
     * Contains variable initialization and dialog creation
     */
    public void init() {
        initVariables();
        createDialog();
    }

    /**
     * Initialize all components
     */
    public void initVariables() {

        attrLabel = new JLabel(JCUGEditorApp.getResources().getStringResource("dialog.ext.attribute"));
        attrListBox = new JComboBox();
        // Filter "0" is used for the node's own binding reference. A change in the type combo
        // reloads with filter "1".
        getPropertyList(bindingReference,
                (new Integer(getNode().getClassId())).toString(),
                "0");

        attrListBox.setSelectedItem(selectedAttributeName);
    }

    /**
     * Perform an action based on the ActionEvent
     *
     * @param e ActionEvent
     */
    protected void performCustomActions(ActionEvent e) {

        String actionCommand = e.getActionCommand();

        if (actionCommand.equals("comboBoxChanged")) {
            if (e.getSource() == typeListBox) {
                int classId = DictionaryUtil.getId(
                        508,
                        typeListBox.getSelectedItem().toString());
                getPropertyList(getNode().getBindingObjectNameText(),
                        (new Integer(classId)).toString(),
                        "1");
            }
        }
    }

    /**
     * Used to perform requested actions prior to committing any changes made to the graphic
     */
    protected void actionForCommandOk() {
        if (getNode() != null) {

            int selectedIndex = attrListBox.getSelectedIndex();
            
            // attrNums lines up with the sorted combo items. If no list was loaded it is still
            // null, and with no selection the index is -1, so either case leaves boundAttr as is.
            if (attrNums != null && selectedIndex >= 0) {
                boundAttr = attrNums[selectedIndex];
            }
            commitCommand();
        }
        dispose();
    }

    /**
     * Creates this dialog, adding all panels and information
     */
    public void createDialog() {
        width = WIDTH;
        height = HEIGHT;

        setSize(width, height);

        addCommonVariables();

        mainPanel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        // Both components sit in column 0, the label in row 0 and the combo box in row 1.
        c.gridy = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.NORTH;
        mainPanel.add(attrLabel, c);

        c.gridy = 0;
        c.gridy = 1;
        c.anchor = GridBagConstraints.CENTER;
        mainPanel.add(attrListBox, c);

        initJCIPanel();
    }

    /**
     * Used to get all applicable properties based on an
     * object's reference and class
     *
     * @param reference Property reference
     * @param classId Property class
     * @param filter Property filter
     */
    private boolean getPropertyList(String reference,
            String classId,
            String filter) {
        boolean mainExit = false;

        if (classId == null) return false;

        try {
            // These two class ids are replaced by "-1" before the query.
            if (classId.equals("336") ||
                    classId.equals("359"))
                classId = "-1";

            PropertyListDirectable directable = (PropertyListDirectable)MetasysComponentFactory.instance().createPropertyListDirectable();

            directable.setReference(reference);
            directable.setClassId(classId);
            directable.setFilter(filter);

            directable.getPropertyList();
            String error = directable.getErrorString();

            // A null error string counts as a failed call. Any non-empty string makes the method
            // return false and leaves the current list as it is. The check compares content, so
            // any empty string passes.
            if (error == null) {
                throw new RuntimeException("Wizard.GetPropertyListFailed");
            }

            if (!error.equals("")) {
                return false;
            }

            directable.updatePropertyNames(true);

            Object[] propertyArray = directable.getReturnedProperties().toArray();
            int size = propertyArray.length;
            Property nextProperty;
            // A TreeMap keeps the names sorted and de-duplicated, so the combo order and attrNums
            // share one index. Returned properties that share a name keep the last id.
            TreeMap indexTree = new TreeMap();

            if (size > 0) {
                // One extra slot is kept for attribute 813, which is always added on top of the
                // returned properties.
                attrNums = new String[size + 1];
                attrListBox.removeAllItems();

                for (int i = 0; i < size; i++) {
                    nextProperty = (Property)propertyArray[i];
                    indexTree.put(nextProperty.getName(), nextProperty.getId());
                }

                // add attribute 813 into the tree map
                indexTree.put(DictionaryUtil.getValue(509,
                        new Integer(813)),
                        813);

                // Because duplicate names collapse, newSize can be smaller than the array. The
                // unused trailing slots of attrNums then stay null.
                int newSize = indexTree.size();
                Object[] keys = indexTree.keySet().toArray();
                Object key;

                for (int i = 0; i < newSize; i++) {
                    key = keys[i];
                    attrListBox.addItem(key);
                    attrNums[i] = indexTree.get(key).toString();

                }
            }
            return true;
        }
        catch (Exception e) {
            return mainExit;
        }
    }

}
