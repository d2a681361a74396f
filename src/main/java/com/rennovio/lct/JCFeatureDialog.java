/*
 * A modal dialog that lists a node's attributes one per row. Each row has a display name, a combo
 * offering Input, Output or Both, and a removal checkbox. Add opens JCAddFeatureDialog, and Remove
 * drops the ticked rows. OK writes the combo choices into the attributes and passes them to the
 * node between the command calls. The attributes array and numberOfRows are the shared state:
 * init() builds combo and checkbox arrays indexed in the same way. refresh() empties the content
 * pane and rebuilds it, reloading from the node only when boolAdd is true.
 */
package com.rennovio.lct;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class JCFeatureDialog extends JCDialog
{
    /**
     * Only the first numberOfRows entries are valid; the array can be longer when nameless
     * attributes were skipped.
     */
    JCAttribute attributes[];
    int numberOfRows;

    /**
     * initCommand runs before any editing and commitCommand runs in onOK(). A non-null a_point
     * replaces the default position of 500,500.
     */
    public JCFeatureDialog(Frame a_parent, JCNode a_node, Point a_point)
    {
        super(a_parent, true);
        referenceButton = null;
        soapSystem = null;
        xCoord = 500;
        yCoord = 500;
        width = 300;
        node = a_node;
        initCommand(node);
        setResizable(false);
        if(a_point != null)
        {
            xCoord = (int)a_point.getX();
            yCoord = (int)a_point.getY();
        }
        init();
    }

    private List createNewAttributeList()
    {
        List newList = new ArrayList();
        int _cntr = 0;
        for(_cntr = 0; _cntr < numberOfRows; _cntr++)
            newList.add(attributes[_cntr]);

        return newList;
    }

    private void init()
    {
        init(true);
    }

    private void init(boolean boolAdd)
    {
        if(boolAdd)
        {
            // The system object supplies display names for the rows in addAttribute().
            soapSystem = ((JCSoap)getTomahawk().getSoap()).getSystemObject(node.getReferenceValue(), node.getClassid());
            List aList = node.getAttribute();
            if(aList != null)
            {
                // The count starts at the list size and drops once for each nameless attribute.
                // For example, five attributes with one unnamed leave numberOfRows at 4, while the
                // array length stays 5 and its last slot stays null.
                numberOfRows = aList.size();
                attributes = new JCAttribute[numberOfRows];
                ListIterator li = aList.listIterator();
                int _cntr = 0;
                while(li.hasNext()) 
                {
                    JCAttribute attr = (JCAttribute)li.next();
                    if(attr.getAttrName() != null)
                    {
                        attributes[_cntr] = attr.copy(false);
                        _cntr++;
                    } else
                    {
                        numberOfRows--;
                    }
                }
            }
        }

        // Allows about 20 rows per column. With 45 rows: 3 columns, rowsPerColumn (45+3)/3 = 16,
        // width 900 and height 25*17 = 425. With 10 rows: 1 column, rowsPerColumn 11 and height
        // 25*12+120 = 420.
        int numberOfColumns = numberOfRows / 20 + 1;
        int rowsPerColumn = (numberOfRows + numberOfColumns) / numberOfColumns;
        width = 300 * numberOfColumns;
        int dialogHeight = 25 * (rowsPerColumn + 1);
        // A single column gets extra height for the Add and Remove buttons, which are stacked
        // below the rows instead of sitting in the bottom bar.
        if(numberOfColumns < 2)
            dialogHeight += 120;
        setBounds(new Rectangle(xCoord, yCoord, width, dialogHeight));
        getContentPane().setLayout(new BoxLayout(getContentPane(), 1));
        JButton okButton = createButton("OK");
        JButton cancelButton = createButton("Cancel");
        JButton addButton = createButton("Add");
        deleteButton = createButton("Remove");
        deleteButton.setEnabled(false);
        JPanel topPanel = new JPanel();
        // The arrays are recreated on every init so their indices stay aligned with attributes.
        deleteChecks = new JCheckBox[numberOfRows];
        comboBox = new JComboBox[numberOfRows];
        if(numberOfColumns > 1)
        {
            topPanel = new JPanel(new GridLayout(1, numberOfColumns));
            JPanel attrPanel[] = new JPanel[numberOfColumns];
            int _cntr = 0;
            while(_cntr < numberOfColumns) 
            {
                attrPanel[_cntr] = createColumn(_cntr == 0);
                topPanel.add(attrPanel[_cntr]);
                _cntr++;
            }
            for(_cntr = 0; _cntr < numberOfRows; _cntr++)
                addAttribute(attrPanel[(_cntr + 1) / rowsPerColumn], _cntr);

        } else
        {
            topPanel = createColumn(true);
            int _cntr = 0;
            while(_cntr < numberOfRows) 
            {
                addAttribute(topPanel, _cntr);
                _cntr++;
            }
        }
        getContentPane().add(topPanel);
        JPanel button_bar = new JPanel();
        button_bar.setLayout(new BoxLayout(button_bar, 0));
        if(numberOfColumns > 1)
        {
            button_bar.add(addButton);
            button_bar.add(Box.createRigidArea(new Dimension(40, 0)));
            button_bar.add(deleteButton);
            button_bar.add(Box.createRigidArea(new Dimension(40, 0)));
        } else
        {
            JPanel added_bar = new JPanel();
            added_bar.setLayout(new BoxLayout(added_bar, 1));
            addButton.setAlignmentX(0.5F);
            deleteButton.setAlignmentX(0.5F);
            added_bar.add(addButton);
            added_bar.add(Box.createRigidArea(new Dimension(0, 5)));
            added_bar.add(deleteButton);
            getContentPane().add(Box.createRigidArea(new Dimension(0, 10)));
            getContentPane().add(added_bar);
            getContentPane().add(Box.createRigidArea(new Dimension(0, 10)));
        }
        button_bar.add(okButton);
        button_bar.add(Box.createRigidArea(new Dimension(40, 0)));
        button_bar.add(cancelButton);
        getContentPane().add(button_bar);
    }

    private void addAttribute(JPanel panel, int ndx)
    {
        // The attribute's own name is shown when there is no system object or no system node has
        // the same attribute number.
        String name = attributes[ndx].getAttributeName();
        if(soapSystem != null)
        {
            for(int cntr = 0; cntr < soapSystem.getNodeCount(); cntr++)
            {
                JCSoapSystemNode ssn = soapSystem.getNode(cntr);
                if(ssn.getAttrNum() == attributes[ndx].getAttrNum())
                {
                    name = ssn.getName();
                    break;
                }
            }

        }
        panel.add(new JLabel(name));
        comboBox[ndx] = newComboBox(attributes[ndx]);
        panel.add(comboBox[ndx]);
        deleteChecks[ndx] = new JCheckBox();
        // checkbox events fall through to onButton() to toggle the Remove button
        deleteChecks[ndx].addActionListener(this);
        panel.add(deleteChecks[ndx]);
    }

    private JPanel createColumn(boolean flagFirst)
    {
        JPanel panel = new JPanel();
        String mc_LAYOUT = (new StringBuilder()).append("100,").append("120,").append("20").toString();
        panel.setLayout(new JCColumnLayout(this, mc_LAYOUT));
        return panel;
    }

    private JButton createButton(String name)
    {
        // The visible text comes from resources, but the action command stays the raw name, so
        // actionPerformed() matches the same commands in any language.
        String label = Tomahawk.getResources().getString((new StringBuilder()).append("string.").append(name).toString());
        JButton button = new JButton(label);
        button.addActionListener(this);
        button.setActionCommand(name);
        button.setPreferredSize(new Dimension(100, 25));
        button.setMaximumSize(button.getPreferredSize());
        button.setMinimumSize(button.getPreferredSize());
        return button;
    }

    public void actionPerformed(ActionEvent evt)
    {
        String command = evt.getActionCommand();
        if(command.equals("OK"))
            onOK();
        else
        if(command.equals("Cancel"))
            onCancel();
        else
        if(command.equals("Add"))
            onAdd();
        else
        if(command.equals("Remove"))
            onDelete();
        else
            onButton();
    }

    private void onButton()
    {
        // The Remove button is enabled only while at least one row is ticked.
        int count = 0;
        int _cntr = 0;
        for(_cntr = 0; _cntr < numberOfRows; _cntr++)
            if(deleteChecks[_cntr].isSelected())
                count++;

        deleteButton.setEnabled(count > 0);
    }

    private void updateAttributes()
    {
        for(int cntr = 0; cntr < numberOfRows; cntr++)
        {
            // Output (1) is the default mapping. For example, a row showing Both gets 2, and a row
            // showing Input gets 0.
            int ioValue = 1;
            if(comboBox[cntr].getSelectedItem().equals(INPUT))
                ioValue = 0;
            else
            if(comboBox[cntr].getSelectedItem().equals(BOTH))
                ioValue = 2;
            attributes[cntr].setIoValue(ioValue);
        }

    }

    private void onOK()
    {
        // The combo choices must be copied into the attributes before the list is handed to the
        // node, or the edits would be lost.
        updateAttributes();
        node.updateAttributeList(createNewAttributeList());
        commitCommand();
        node.redraw(false);
        setDataChanged(true);
        dispose();
    }

    private void onCancel()
    {
        dispose();
    }

    private void onAdd()
    {
        // Saving the choices first keeps them in the attributes when the dialog is rebuilt.
        updateAttributes();
        addDialog = new JCAddFeatureDialog(this, node);
        addDialog.setTitle(Tomahawk.getResources().getString("string.SystemDialogChoose"));
        addDialog.setVisible(true);
    }

    private JComboBox newComboBox(JCAttribute attr)
    {
        JComboBox cb = new JComboBox();
        // An io type of 3 offers no Input, and Both is offered only for prioritized attributes. An
        // io value other than 0 or 1 selects Both.
        if(attr.getIoType() != 3)
            cb.addItem(INPUT);
        cb.addItem(OUTPUT);
        if(attr.isPrioritized())
            cb.addItem(BOTH);
        if(attr.getIoValue() == 0)
        {
            cb.setSelectedItem(INPUT);
        } else
        {
            if(attr.getIoValue() == 1)
            {
                cb.setSelectedItem(OUTPUT);
            } else
            {
                cb.setSelectedItem(BOTH);
            }
        }
        return cb;
    }

    private void onDelete()
    {
        // The current choices are saved first, then the valid rows are copied to a list and every
        // ticked row is removed from it.
        updateAttributes();
        List aSubList = new ArrayList();
        int _cntr = 0;
        for(_cntr = 0; _cntr < numberOfRows; _cntr++)
            aSubList.add(attributes[_cntr]);

        for(_cntr = 0; _cntr < numberOfRows; _cntr++)
            if(deleteChecks[_cntr].isSelected())
                aSubList.remove(attributes[_cntr]);

        numberOfRows = aSubList.size();
        attributes = new JCAttribute[numberOfRows];
        _cntr = 0;
        for(Iterator li = aSubList.iterator(); li.hasNext(); _cntr++)
            attributes[_cntr] = (JCAttribute)li.next();

        // Passing false rebuilds the dialog from the edited array instead of reloading the node's
        // attributes.
        refresh(false);
    }

    /**
     * Height is not saved because init() recomputes it from the row count.
     */
    private void saveBounds()
    {
        xCoord = (int)getBounds().getX();
        yCoord = (int)getBounds().getY();
        width = (int)getBounds().getWidth();
    }

    public void refresh()
    {
        refresh(true);
    }

    public void refresh(boolean boolAdd)
    {
        // Bounds must be read before the content is removed so the rebuilt dialog keeps its
        // position and width.
        saveBounds();
        getContentPane().removeAll();
        init(boolAdd);
        ((JPanel)getContentPane()).updateUI();
        invalidate();
        repaint();
    }

    private JCNode node;
    private JCAddFeatureDialog addDialog;
    private JTextField reference;
    private JComboBox comboBox[];
    private JCheckBox deleteChecks[];
    private JButton deleteButton;
    private JButton referenceButton;
    private JCSoapSystem soapSystem;
    private int xCoord;
    private int yCoord;
    private int width;
    private static String INPUT;
    private static String OUTPUT;
    private static String BOTH;
    private static final int ATTRIBUTES = 0;
    private static final int IO = 1;
    private static final int ROW_HEIGHT = 25;
    private static final int X_COORDINATE = 500;
    private static final int Y_COORDINATE = 500;
    private static final int WIDTH = 300;

    /**
     * The labels are loaded once when the class loads; updateAttributes() compares combo items
     * against these same strings.
     */
    static 
    {
        INPUT = Tomahawk.getResources().getString("string.Input");
        OUTPUT = Tomahawk.getResources().getString("string.Output");
        BOTH = Tomahawk.getResources().getString("string.Both");
    }
}
