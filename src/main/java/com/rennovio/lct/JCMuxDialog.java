/*
 * Edits a multiplexer node's input count, its enum category and set, and one mode bitmask per
 * input, and writes them back to the node on OK. init builds the form from the node, or from the
 * dialog's own state on refresh. actionPerformed handles the three combo boxes and the per-input
 * buttons, and each input button opens a JCMuxModeDialog. That dialog works on the live values
 * array and the input count, then calls resetButtons.
 */
package com.rennovio.lct;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class JCMuxDialog extends JCDialog
{

    /**
     * While init fills the combo boxes, actionPerformed drops every event.
     */
    private boolean stopEvents = false;	// System Flag
    private JCNode node;				// Node to be configured
    private int numberOfInputs;			// Number of Inputs that are Active
    private String muxSet;				// Temporary String for the Enum Category
    private String muxUnits;			// Temporary String for the Enum Set
    /**
     * One mode bitmask per input, where -1 means Default; only the first numberOfInputs entries
     * are used or saved.
     */
    private long[] values;				// Array of values for each input
    private JButton[] buttons;			// Array of all of the buttons used
    private JComboBox enumCombo;		// Combo Box for Enumeration
    private JComboBox countCombo;		// Combo Box for count
    private JComboBox setCombo;			// Combo Box for Enum Set
    private Vector enumObj;//EnumSet
    /**
     * saveBounds stores the bounds on every hide, and init reapplies them when it reads from the
     * node.
     */
    private int xCoord = JCMuxDialog.X_COORDINATE;
    private int yCoord = JCMuxDialog.Y_COORDINATE;
    private int width = JCMuxDialog.WIDTH;
    private int height = JCMuxDialog.HEIGHT;

    private static final int ROW_HEIGHT = 25;
    private static final int X_COORDINATE = 500;
    private static final int Y_COORDINATE = 500;
    private static final int WIDTH = 310;
    private static final int HEIGHT = 165;

    public JCMuxDialog(Frame owner, JCNode n, Point p)
    {
        super(owner, true);

        this.node = n; // this node will be modified
        initCommand(n);
        this.setTitle(Tomahawk.getResources().getString("string.Mux"));
        this.setResizable(false);
        if (p != null)
        {
            xCoord = (int) p.getX();
            yCoord = (int) p.getY();
        }
        this.init();
    }

    public void setVisible(boolean visible)
    {
        super.setVisible(visible);
        // Recording the bounds on hide lets refresh reopen the dialog where the user left it.
        if (!visible)
        {
            saveBounds();
        }
    }

    public void saveBounds()
    {
        xCoord = (int) this.getBounds().getX();
        yCoord = (int) this.getBounds().getY();
        width = (int) this.getBounds().getWidth();
        height = (int) this.getBounds().getHeight();
    }

    public void init()
    {
        init(true);
    }

    /**
     * if (fromNode == true ) then use the data from your node, otherwise, use the
     * data that has been set in the current dialog and refresh the dialog
     * @param fromNode
     */
    public void init(boolean fromNode)
    {
        JLabel listLabel;

        // The locals start from the fields, so a refresh keeps the current category and set; the
        // node branch overwrites both when it finds the node's category.
        String muxSet = this.muxSet;
        String muxUnits = this.muxUnits;

        enumObj = ((JCSoap) getTomahawk().getSoap()).getConstantEnums();
        stopEvents = true;

        if (fromNode)
        {

            numberOfInputs = node.getNumberOfInputs();
            this.setBounds(new Rectangle(xCoord, yCoord, width, height));

            // Both arrays hold eight inputs and are reallocated only on a node read, so a refresh
            // keeps the masks edited so far.
            values = new long[8];
            buttons = new JButton[8];


            for (int i = 0; i < numberOfInputs; i++)
            {
                values[i] = node.getMuxInt(i);
            }

            // An ID of 0 leaves the category unresolved, so unless one is already known the first
            // combo entries are used below.
            if (node.getEnumCategoryID() != 0)
            {
                for (int i = 0; i < enumObj.size(); i++)
                {
                    JCEnumSet e = (JCEnumSet) enumObj.get(i);
                    if (e.getSetID() == node.getEnumCategoryID())
                    {
                        muxSet = this.muxSet = e.getLabel();
                        muxUnits = this.muxUnits = e.getValueFromID(node.getEnumSetID());
                    }
                }

            }

        }

        //Initialize position and button panel
        this.setBounds((int) getBounds().getMinX(), (int) getBounds().getMinY(), width, JCMuxDialog.HEIGHT + (JCMuxDialog.ROW_HEIGHT * numberOfInputs));

        getContentPane().setLayout(new BorderLayout());

        JPanel RightPanel = new JPanel();
        RightPanel.setLayout(new JCColumnLayout(this, "110,0"));

        //Number of Inputs Panel
        listLabel = new JLabel(Tomahawk.getResources().getString("string.Input"));
        RightPanel.add(listLabel);

        countCombo = new JComboBox();
        RightPanel.add(countCombo);

        // Offers every count from the node's calculated minimum to its maximum, e.g. 2 to 4 gives
        // "2", "3", "4".
        for (int i = node.getCalculatedMinNumberOfInputs(); i <= node.getMaxNumberOfInputs(); i++)
        {
            countCombo.addItem(Integer.toString(i));

        }
        if (numberOfInputs > 0)
        {
            countCombo.setSelectedItem(Integer.toString(numberOfInputs));
        }
        //Enum Category Panel
        listLabel = new JLabel(Tomahawk.getResources().getString("string.EnumCategory"));
        RightPanel.add(listLabel);
        setCombo = new JComboBox();
        RightPanel.add(setCombo);

        //Enum Set Panel
        listLabel = new JLabel(Tomahawk.getResources().getString("string.EnumSet"));
        RightPanel.add(listLabel);
        enumCombo = new JComboBox();
        RightPanel.add(enumCombo);

        // Items follow enumObj order, so setCombo's selected index also indexes enumObj in
        // setEnumCombo and onOk.
        for (int i = 0; i < enumObj.size(); i++)
        {
            setCombo.addItem(((JCEnumSet) enumObj.get(i)).getLabel());
        }

        if (muxSet != null)
        {
            this.muxSet = muxSet;
            setCombo.setSelectedItem(this.muxSet);
        }
        else
        {
            this.muxSet = setCombo.getSelectedItem().toString();
        }

        // This must follow the category choice, because the unit list depends on it.
        setEnumCombo();

        if (muxUnits != null)
        {
            this.muxUnits = muxUnits;
            enumCombo.setSelectedItem(this.muxUnits);
        }
        else
        {
            this.muxUnits = enumCombo.getSelectedItem().toString();
        }



        getContentPane().add(RightPanel, BorderLayout.CENTER);

        addButtonPanel(null);



        //Add a panel for each input with a button
        for (int i = 0; i < numberOfInputs; i++)
        {

            // Each active input gets a label and a button showing its mask as text; the "Button"
            // command routes clicks to onButton.
            listLabel = new JLabel(Tomahawk.getResources().getString("string.Input") + " " + (i + 1) + " - " +
                    Tomahawk.getResources().getString("string.Mode(s)"));
            RightPanel.add(listLabel);

            buttons[i] = new JButton(JCNode.intToMuxStr(values[i]));
            RightPanel.add(buttons[i]);
            buttons[i].setActionCommand("Button");

        }

        stopEvents = false;

    }

    /**
     * Refills the set combo from the selected category and keeps the prior choice if the new list
     * has the same string; "B" in ["A","B"] stays at index 1, and a missing string falls back to
     * index 0.
     */
    private void setEnumCombo()
    {
        Object selectedItem = enumCombo.getSelectedItem();
        enumCombo.removeAllItems();
        if (setCombo.getSelectedIndex() >= 0)
        {
            String[] enums = ((JCEnumSet) enumObj.get(setCombo.getSelectedIndex())).getValues();
            int setNdx = 0;
            for (int i = 0; i < enums.length; i++)
            {
                enumCombo.addItem(enums[i]);
                if (enums[i].equals(selectedItem))
                {
                    setNdx = i;
                }
            }
            enumCombo.setSelectedIndex(setNdx);
        }

    }

    /**
     * With allClrs true every active mask is zeroed before relabelling; with false the labels are
     * only redrawn from the current values.
     */
    public void resetButtons(boolean allClrs)
    {
        for (int i = 0; i < numberOfInputs; i++)
        {
            if (allClrs)
            {
                values[i] = 0L;
            }
            buttons[i].setText(JCNode.intToMuxStr(values[i]));
        }
    }

    public void actionPerformed(ActionEvent e)
    {
        String btnCmd = e.getActionCommand();

        if (stopEvents)
        {
            return;
        }

        if (btnCmd.equals("comboBoxChanged"))
        {
            JComboBox comboBox = (JComboBox) e.getSource();
            // A null selection occurs while a combo is being emptied, so it is skipped.
            if (comboBox.getSelectedItem() == null)
            {
                return;
            }
            if (comboBox == countCombo)
            {
                // Growing from 2 to 4 zeroes entries 2 and 3; shrinking leaves old entries in the
                // array, and onOk does not save them.
                int newValue = Integer.parseInt(comboBox.getSelectedItem().toString());
                for (int i = numberOfInputs; i < newValue; i++)
                {
                    values[i] = 0L;
                }
                numberOfInputs = newValue;
                comboBox.setPopupVisible(false);
                refresh(false);
            }
            if (comboBox == setCombo)
            {
                if (muxSet == null || !muxSet.equals(comboBox.getSelectedItem()))
                {
                    muxSet = comboBox.getSelectedItem().toString();
                    setEnumCombo();
                    // Mode bits index entries of the old unit list, so all masks are cleared.
                    resetButtons(true);
                }
            }
            if (comboBox == enumCombo)
            {
                if (muxUnits == null || !muxUnits.equals(comboBox.getSelectedItem()))
                {
                    muxUnits = comboBox.getSelectedItem().toString();
                    resetButtons(true);
                }
            }
        }
        //When the user presses the Okay button
        if (btnCmd.equals("OK"))
        {
            onOk();
        }
        //When the user presses the Cancel button
        else if (btnCmd.equals("Cancel"))
        {
            dispose();
        }
        else if (btnCmd.equals("Button"))
        {
            onButton(e.getSource());
        }

    }

    private void onOk()
    {
        node.setNumberOfInputs(numberOfInputs);
        // The masks are stored comma-separated, e.g. {3, -1} becomes "3,-1".
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < numberOfInputs; i++)
        {
            if (i > 0)
            {
                buf.append(',');
            }
            buf.append(values[i]);
        }
        node.setMuxString(buf.toString());

        // Relies on setCombo and enumObj sharing their order; the set ID comes from the enum
        // combo's index within that category.
        JCEnumSet ese = (JCEnumSet) enumObj.get(setCombo.getSelectedIndex());

        node.setEnumCategoryID(ese.getSetID());
        node.setEnumSetID(ese.getValueSetID(enumCombo.getSelectedIndex()));

        commitCommand();
        node.redraw(false);
        this.setDataChanged(true);
        this.dispose();
    }

    private void onButton(Object src)
    {
        JCMuxModeDialog muxDialog = null;
        long usedValue = 0;

        // ORs the masks of the inputs before the clicked one into usedValue, which becomes the
        // mode dialog's mask; with masks 1 and 4, clicking the third input gives 5. A Default mask
        // (-1) is skipped because it has every bit set.
        for (int i = 0; i < numberOfInputs; i++)
        {
            if (buttons[i] == src)
            {
                muxDialog = new JCMuxModeDialog(this, muxSet, muxUnits, values[i], usedValue, i, node);
                muxDialog.setTitle(Tomahawk.getResources().getString("string.ModeSelection") + " - " +
                        Tomahawk.getResources().getString("string.Input") + " " + (i + 1));
                muxDialog.setVisible(true);
                this.toFront();
                break;
            }
            else
            {
                // collect the modes already used by the preceding inputs
                if (values[i] != -1)
                {
                    usedValue |= values[i];

                }
            }
        }

    }

    /**
     * Hiding also saves the bounds through setVisible; init then rebuilds the cleared content.
     */
    public void refresh(boolean fromNode)
    {

        saveBounds();
        this.setVisible(false);
        this.getContentPane().removeAll();
        this.init(fromNode);
        ((JPanel) this.getContentPane()).updateUI();
        this.invalidate();
        this.repaint();
        this.setVisible(true);

    }

    public int getNumberOfInputs()
    {
        return numberOfInputs;
    }


    /**
     * Returns the live array, not a copy; JCMuxModeDialog writes masks straight into it.
     */
    public long[] getValues()
    {
        return values;
    }


}
