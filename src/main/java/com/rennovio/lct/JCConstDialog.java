/*
 * Shows a modal editor for a constant node and writes the chosen value back to it. Float nodes get
 * a numeric field plus a units combo. Other nodes get three linked combos, category then set then
 * value, each refilled when the one above changes. The vectors enumSet and enumUnits hold the
 * entries behind the set and value combos in the same order, so onOk can read each chosen entry by
 * its combo index. On OK, each field is compared with the node's old value, and only a real change
 * is written, committed and redrawn.
 */
package com.rennovio.lct;

import com.ralrotro.editor.dialog.TSDoubleField;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The category combo's indexes line up with the positions in getConstantEnums(), because
 * setComboCategory adds the labels in that order.
 */
public class JCConstDialog extends JCDialog
{
    private static final int TWO_STATE_ID = 801;
    private static final int HOLD_ID = 2;

    private JCNode node;

    private JComboBox comboCategory = null;
    private JComboBox comboEnum = null;
    private JComboBox comboType = null;
    private JTextField textValue = null;

    /**
     * Rebuilt by setComboEnumSet, and indexed by comboType's selected index in onOk.
     */
    private Vector enumSet;
    private Vector enumUnits;
    /**
     * Holds the last category the set combo was loaded for, so reselecting the same category does
     * not reload the sets.
     */
    private Object curCategorySel;
    private Object curSetSel;

    /**
     * These start at the defaults, take the caller's point in the constructor, are read by init
     * and are updated by saveBounds when the dialog is hidden.
     */
    private int xCoord = 500;
    private int yCoord = 500;
    private int width = 320;
    private int height = 160;

    private static final int X_COORDINATE = 500;
    private static final int Y_COORDINATE = 500;
    private static final int WIDTH = 320;
    private static final int HEIGHT = 160;

    /**
     * Create the dialog.
     */
    public JCConstDialog(Frame parent, JCNode node, Point point)
    {
        // The dialog is modal, so displayDialog's setVisible(true) blocks until the dialog is
        // disposed.
        super(parent, true);

        this.node = node;
        // This must run before init, because getTomahawk() reads the node stored by initCommand
        // and init calls it for every combo. The update command is also built here, before any
        // edits.
        initCommand(node);

        if (point != null)
        {
            xCoord = (int)point.getX();
            yCoord = (int)point.getY();
        }

        setResizable(false);
        // This runs after the point is applied, so setBounds places the dialog at the caller's
        // point and not at 500,500.
        init();
    }

    /*
     * Saves the bounds of the dialog on close.
     */
    public void setVisible(boolean b)
    {
        super.setVisible(b);
        if (!b)
            saveBounds();
    }

    /*
     * Saves the current dialog bounds.
     */
    public void saveBounds()
    {
        xCoord = (int)getBounds().getX();
        yCoord = (int)getBounds().getY();
        width = (int)getBounds().getWidth();
        height = (int)getBounds().getHeight();
    }

    /**
     * Init the dialog.
     */
    public void init()
    {
        // This goes through JCDialog.setBounds, which moves the saved position back on screen if
        // needed.
        setBounds(new Rectangle(xCoord, yCoord, width, height));
        getContentPane().setLayout(new BorderLayout());

        JPanel panel = new JPanel();
        panel.setLayout(new JCColumnLayout(this, "100,0"));

        // If it's float add the user entry
        if (node.getNodeType().equalsIgnoreCase("float"))
        {
            panel.add(new JLabel(Tomahawk.getResources().getString("string.Value")));
            textValue = new TSDoubleField(0, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
            // The title string is preferred for the initial value, and the node text is used only
            // when there is no title.
            if (node.getTitleString() != null)
                textValue.setText(node.getTitleString());
            else if (node.getText() != null)
                textValue.setText(node.getText());

            panel.add(textValue);
            
            // Add the units
            panel.add(new JLabel(Tomahawk.getResources().getString("string.Units")));
            comboEnum = new JComboBox();
            setComboBoxConstUnits(comboEnum);
            // enumUnits was filled by the line above in combo order, so the index of the matching
            // units ID is also its combo index.
            setComboNodeValue(comboEnum, enumUnits, node.getEnumUnitsID());
            panel.add(comboEnum);
            
        }
        else
        {
            panel.add(new JLabel(Tomahawk.getResources().getString("string.EnumCategory")));
            comboCategory = new JComboBox();
            setComboCategory();
            // The match is on set ID. An ID of 0 or less leaves the default selection, which is
            // the first category added.
            setComboSetValue(comboCategory, ((JCSoap)getTomahawk().getSoap()).getConstantEnums(), node.getEnumCategoryID());
            curCategorySel = comboCategory.getSelectedItem();
            panel.add(comboCategory);
        
            panel.add(new JLabel(Tomahawk.getResources().getString("string.EnumSet")));
            comboType = new JComboBox();
            // The order matters: the category must be selected before its sets load, and a set
            // must be selected before setComboEnumValue can resolve its values.
            setComboEnumSet();
            setComboNodeValue(comboType, enumSet, node.getEnumSetID());
            panel.add(comboType);
        
            panel.add(new JLabel(Tomahawk.getResources().getString("string.EnumTxt")));
            comboEnum = new JComboBox();
            setComboEnumValue();
            setComboNodeValue(comboEnum, enumUnits, node.getEnumUnitsID());
            panel.add(comboEnum);
        }

        getContentPane().add(panel, BorderLayout.CENTER);
        addButtonPanel(null);
    }

    /**
     * Process button actions.
     */
    public void actionPerformed(ActionEvent e)
    {
        String cmd = e.getActionCommand();

        // Send Command back to the graph
        if (cmd.equals("OK"))
            onOk();
        else if (cmd.equals("Cancel"))
            dispose();
        
        else if (cmd.equals("comboBoxChanged") && e.getSource() == comboCategory)
        {
            // A category event reloads the sets only when the selection really differs from
            // curCategorySel. The null check covers events that arrive before the set combo
            // exists.
            if (comboType != null && !curCategorySel.equals(comboCategory.getSelectedItem()))
            {
                setComboEnumSet();
                curCategorySel = comboCategory.getSelectedItem();
            }
        }
            
        else if (cmd.equals("comboBoxChanged") && e.getSource() == comboType)
        {
            // A new set selection refills the value combo and enumUnits, which replaces any
            // earlier value choice.
            if (comboEnum != null)
                setComboEnumValue();
        }
    }

    /*
     * Fills the given combo box with the constant units.
     */
    private void setComboBoxConstUnits(JComboBox combo)
    {
        // In float mode enumUnits is this full list, matching the units combo one to one.
        Vector vector = ((JCSoap)getTomahawk().getSoap()).getConstantUnits();

        enumUnits = vector;
        // If the list is null, the combo keeps its old items while enumUnits becomes null.
        if (vector != null)
        {
            Iterator iter = vector.iterator();
        
            // Start from a clean slate
            combo.removeAllItems();
        
            while (iter.hasNext())
            {
                JCEnumNode node = (JCEnumNode)iter.next();
                combo.addItem(node.getValue());
            }
        }
    }

    /*
     * Fills the category combo box from the constant enumerations.
     */
    private void setComboCategory()
    {
        // Each entry is a JCEnumSet, and only its label is shown.
        Vector vector = ((JCSoap)getTomahawk().getSoap()).getConstantEnums();
    
        if (vector != null)
        {
            Iterator iter = vector.iterator();
        
            // Start from a clean slate
            comboCategory.removeAllItems();
        
            while (iter.hasNext())
            {
                JCEnumSet SetVector = (JCEnumSet)iter.next();
                comboCategory.addItem(SetVector.getLabel());
            }
        }
    }

    /*
     * Adds the enumerated sets of the selected category.
     */
    private void setComboEnumSet()
    {
        // Get the enum sets.
        Vector vector = ((JCSoap)getTomahawk().getSoap()).getConstantEnums();
        // The selected index picks the category directly, since setComboCategory added the labels
        // in vector order. An empty combo gives -1, and then nothing is loaded.
        int sel = comboCategory.getSelectedIndex();

        if (vector != null && sel >= 0)
        {
            JCEnumSet SetVector = (JCEnumSet)vector.get(sel);
            enumSet = SetVector.getNodeVector();
            Iterator iter = enumSet.iterator();
    
            // Start from a clean slate
            comboType.removeAllItems();
    
            while (iter.hasNext())
            {
                JCEnumNode node = (JCEnumNode)iter.next();
                comboType.addItem(node.getValue());
                // Adding to the emptied combo selects the first item. An entry with ID 6 or 102
                // then overrides that choice, and if several match, the last one wins.
                if (node.getID() == 6 || node.getID() == 102)
                    comboType.setSelectedItem(node.getValue());
            }
        }
    }
    /*
     * Fills the value combo box from the selected enumerated set.
     */
    private void setComboEnumValue()
    {    
        // The category is matched by its label, and the set is matched by its displayed value
        // string. A non-String or null selection leaves setID at -1.
        Object type = comboCategory.getSelectedItem();
        Object value = comboType.getSelectedItem();
        int twoState = 0;

        Vector vector = ((JCSoap)getTomahawk().getSoap()).getConstantEnums();
        int setID = -1;

        // Find the enum ID
        if (vector != null && value instanceof String)
        {
            // The loop stops at the first category whose label matches and that yields a set ID.
            for (int i = 0; setID == -1 && i < vector.size(); i++)
            {
                JCEnumSet SetVector = (JCEnumSet)vector.get(i);
                if (SetVector.getLabel().equals(type))
                {
                    setID = SetVector.getValueSetID((String)value);
                    // Only the two-state category switches on the hold filter below.
                    if(SetVector.getSetID() == TWO_STATE_ID)
                       twoState = 1;
                }
            }
        }

        // Load the values of the selected set
        if (setID != -1)
        {
            // If no set ID was found, this whole block is skipped, so the value combo and
            // enumUnits keep their previous contents.
            vector = ((JCSoap)getTomahawk().getSoap()).getEnumSet(setID);
            // enumUnits holds the entries shown in the value combo, in the same order, so combo
            // indexes match positions in enumUnits.
            enumUnits = vector;
            if (vector != null)
            {
                // Start from a clean slate
                comboEnum.removeAllItems();
                // This is replaced by a filtered copy, so skipped entries do not shift the index
                // mapping. For example, with IDs 1, 2 and 3 in a two-state set, the combo shows 1
                // and 3, and index 1 maps to ID 3.
                enumUnits = new Vector();

                for (int i = 0; i < vector.size(); i++)
                {
                    JCEnumNode node = (JCEnumNode) vector.get(i);
                    // Two-state sets leave out the hold value
                    if( twoState == 0 || (twoState != 0 && node.getID() != HOLD_ID) )
                    {
                         comboEnum.addItem(node.getValue());
                         enumUnits.add(node);
                    }
                }
            }
        }
    }

    /*
     * Writes the new value down stream. This will decide what should be written.
     */
    private void onOk()
    {
        // Determine what has changed, if anything
        String cValue = node.getTitleString();
        // These old values serve both for change detection and for rollback if the write fails.
        int cCategoryID = node.getEnumCategoryID();
        int cSetID = node.getEnumSetID();
        int cUnitsID = node.getEnumUnitsID();
        boolean changed = false;
        
        if (textValue != null)
        {
            // In float mode the field's text becomes both the title and the constant value.
            node.setTitleString(textValue.getText());
            node.setConstantValue(textValue.getText());
            if (!node.getTitleString().equals(cValue))
                changed = true;
        }
        
        if (comboCategory != null)
        {
            Vector vector = ((JCSoap)getTomahawk().getSoap()).getConstantEnums();

            // The category index is the position in getConstantEnums(), and the category ID stored
            // on the node is that set's ID.
            JCEnumSet SetVector = (JCEnumSet)vector.get(comboCategory.getSelectedIndex());
            node.setEnumCategoryID(SetVector.getSetID());
            if (node.getEnumCategoryID() != cCategoryID)
                changed = true;
        }
            
        if (comboType != null)
        {
            // The index lines up with enumSet as rebuilt by the last setComboEnumSet call.
            JCEnumNode enumNode = (JCEnumNode)enumSet.get(comboType.getSelectedIndex());
    
            node.setEnumSetID(enumNode.getID());
            if (node.getEnumSetID() != cSetID)
                changed = true;
        }

        if (comboEnum != null)
        {
            // In float mode enumUnits is the units list. Otherwise it is the filtered value list
            // from setComboEnumValue.
            JCEnumNode nodeT = (JCEnumNode)enumUnits.get(comboEnum.getSelectedIndex());
    
            node.setEnumUnitsID(nodeT.getID());
            // For enum nodes the chosen entry's ID also becomes the constant value, so picking the
            // entry with ID 3 stores "3".
            if (node.getEnumUnitsID() != cUnitsID)
            {
                changed = true;
                
                // if the node is an enum type set the value to the units Id
                if(node.getNodeType().equalsIgnoreCase("enum"))
                    node.setConstantValue(String.valueOf(nodeT.getID()));
            }
        }
            
        // When nothing differs, the dialog just closes and nothing is written or committed.
        if (changed)
        {
            // This is set before the write attempt, so displayDialog reports true even when the
            // read-only write fails and the IDs are rolled back.
            setDataChanged(true);

            // Make sure the Node can be saved
            if (getTomahawk().isReadOnly() && !((JCSoap)getTomahawk().getSoap()).writeNodeValue(node))
            {
                // the node cannot be saved
                node.setTitleString(cValue);
                // The restored title and IDs come from the snapshot taken at the start of onOk.
                node.setEnumCategoryID(cCategoryID);
                node.setEnumSetID(cSetID);
                node.setEnumUnitsID(cUnitsID);
                    
                JOptionPane.showMessageDialog(getTomahawk(),
                                              Tomahawk.getResources().getStringResource("string.UnableUpdate"),
                                              Tomahawk.getResources().getStringResource("string.UnableUpdate"),
                                              JOptionPane.ERROR_MESSAGE);
            }
            else
            {
                // The update command is sent in both cases: when the graph is not read-only, and
                // when it is read-only and writeNodeValue succeeded.
                commitCommand();
                node.redraw(false);
                // In read-only mode the graph is saved right away and its changed flag is cleared,
                // since the node value was already written.
                if (getTomahawk().isReadOnly())
                {
	                ((JCGraph)getTomahawk().getGraph()).setNodeSequence(false);
	                getTomahawk().saveGraph();
	                getTomahawk().setChanged(false);
                }
            }
        }
        // Close Dialog
        dispose();
    }
}
