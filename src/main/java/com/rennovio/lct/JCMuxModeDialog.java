/*
 * Shows one checkbox per mode of an enum set, plus a final Default box, for one input of a
 * JCMuxDialog. It turns the ticks into that input's bitmask: bit j for entry j, or -1 for Default.
 * init finds the set by label and unit name and lays the boxes out in columns. It disables modes
 * held in mask, and disables Default when another input holds it. onOK stores the value in the
 * owner's array, strips its bits from the other inputs and has the owner relabel its buttons.
 */
package com.rennovio.lct;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class JCMuxModeDialog extends JCDialog
{

    private static final int TWO_STATE_ID   = 801;  // ID for "TWO_STATE_CHANGE" in "EnumCategory"
    private static final int HOLD_ID        = 2;    // ID for "HOLD" ENUM to be removed from TWO_STATE check boxes;

    /**
     * Bit j set means mode j is chosen; -1 means Default.
     */
    private long value;
    private long mask;
    private int index;

    private String      enumUnits;
    private String      enumSet;

    private JPanel mainPanel;
    private int numberOfRows;
    private JCMuxDialog owner;
    private JCheckBox buttons[] = null;
    /**
     * False when another active input already holds Default.
     */
    private boolean allowDefault = true;


    public static final int ATTRIBUTES = 0;
    public static final int IO = 1;
    public static final int COLUMNS = 2;
    public static final int ROW_HEIGHT = 25;

    /**
     * Constructor of the mode selection dialog
     * @param dialog        Parent mux dialog
     * @param enumSet       Label of the enum category
     * @param enumUnits     Name of the enum set
     * @param value         Current value of this input
     * @param mask          ORed value of all other inputs, this is used to grey out buttons
     * @param index         index (0 based) of the input being edited
     * @param n             Node being modified
     */
    public  JCMuxModeDialog( JDialog dialog, String enumSet, String enumUnits, long value, long mask, int index, JCNode n )
    {
        super( dialog, true );
        initCommand( n );

        // The parent must be a JCMuxDialog, or this cast fails; its values array is read and
        // written later.
        owner = (JCMuxDialog) dialog;
        this.enumSet = enumSet;
        this.enumUnits = enumUnits;
        this.value = value;
        this.mask = mask;
        this.index = index;

        this.mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel,BoxLayout.Y_AXIS));

        this.setResizable( false );

        JScrollPane scrollPane = new JScrollPane( mainPanel );
        scrollPane.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
        scrollPane.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_NEVER );

        getContentPane().add( scrollPane );

        // More than four columns, i.e. 48 or more modes, gives a fixed 630 by 420 size.
        if ( this.init() > 4 )
        {
            this.setResizable( true );
            this.setSize( 7*90, 420 );
            scrollPane.setSize( 7*90, 420 );
            this.setResizable( false );
        }

    }

    public void setVisible( boolean b )
    {
        super.setVisible( b );
        // Every show or hide rebuilds the boxes from the current value.
        refresh();
    }


    public void refresh()
    {
        mainPanel.removeAll();
        init();
        mainPanel.updateUI();
        this.repaint();
    }

    public int init()
    {
        long    currentValue = value;
        int     id = 0, HoldPos = -1;

        Vector enumObjs = ((JCSoap)getTomahawk().getSoap()).getConstantEnums();

        int enumID = -1;

        // Stops at the first set whose label matches; if none does, enumID stays -1, no boxes are
        // built and 0 columns are returned.
        for( int j = 0; (enumID == -1) && (j < enumObjs.size()); j++)
        {
            JCEnumSet obj = (JCEnumSet) enumObjs.get(j);
            if( obj.getLabel().equals(enumSet) )
            {
                obj.getValues();
                enumID = obj.getValueSetID( enumUnits );

                if ( obj.getSetID() == TWO_STATE_ID )
                    id = TWO_STATE_ID;
            }

        }

        JPanel panel = new JPanel();

        panel.setLayout( new JCColumnLayout(this, "120") );

        int nCols = 0;
        if ( enumID != -1 )
        {
            Vector enumObjs2 = ((JCSoap)getTomahawk().getSoap()).getEnumSet(enumID);
            JCEnumNode obj2;

            // Removing the HOLD entry moves later entries up one place, so boxes and bits follow
            // the filtered list.
            if( id == TWO_STATE_ID )
            {
                for( int j = 0; j < enumObjs2.size(); j++ )
                {
                    if( ((JCEnumNode)enumObjs2.get(j)).getID() == HOLD_ID )
                        HoldPos = j;        // find "HOLD" in list
                }
                if( HoldPos != -1 )
                    enumObjs2.removeElementAt(HoldPos);     // remove "HOLD" from the list

            }
            // 12 modes give 2 columns and 11 give 1; rows are size/nCols + 1, e.g. 30 modes in 3
            // columns give 11 rows, which keeps j / nRows below nCols.
            nCols = (enumObjs2.size()/12)+1;   // Round up
            int nRows = (enumObjs2.size() + nCols)/nCols;
            JPanel columns[] = new JPanel[nCols];

            if ( nCols > 1 )
            {
                panel.setLayout(new GridLayout(1,nCols));
                for ( int i = 0; i < nCols; i++ )
                {
                    columns[ i ] = new JPanel(new JCColumnLayout(this, "120"));
                    panel.add (columns[ i ]);
                }

            }
            else
            {
                columns[0] = panel;
            }

            // The extra last slot holds Default, which setValue and setButtonStatus find by its
            // position.
            buttons = new JCheckBox[ enumObjs2.size() + 1 ];
            // Opens at the owner's right edge; 3 columns of 11 rows give 360 by 400.
            setBounds(new Rectangle((int)owner.getBounds().getX()+(int)owner.getBounds().getWidth(),
                                      (int)owner.getBounds().getY(),
                                      Math.max(240,(120*(nCols))),
                                      100 + (ROW_HEIGHT*(nRows+1)) ) );

            for( int j = 0; (enumObjs2 == null) == false && j < enumObjs2.size(); j++ )
            {
                obj2 = ((JCEnumNode)enumObjs2.get(j));

                buttons[j] = new JCheckBox( obj2.getValue() );

                buttons[j].setActionCommand("Button");
                columns[ j / nRows ].add( buttons[ j ] );

                // Bit j of the value belongs to entry j; the shift is on a long, so bits 0 to
                // 63 can be shown.
                buttons[ j ].setSelected( (value & (1L << j)) != 0 && (value != -1) );

            }

            buttons[ enumObjs2.size() ] = new JCheckBox( "Default" );
            columns[ columns.length - 1].add( buttons[ enumObjs2.size() ] );
            buttons[ enumObjs2.size() ].setSelected( value == -1 );

        }

        mainPanel.add( panel );
        mainPanel.add( Box.createRigidArea( new Dimension( 0, 20 ) ) );

        addButtonPanel(null);

        value = currentValue;

        // the Default button is only allowed when no other input already uses it
        allowDefault = true;
        for ( int i = 0; (i < owner.getNumberOfInputs()) && allowDefault; i++)
        {
            if (owner.getValues()[i] == -1 && i != index)
            {
                allowDefault = false;
            }
        }
        setButtonStatus();
        return nCols;
    }


    /**
     * The label doubles as the action command that actionPerformed compares with "OK" and
     * "Cancel".
     */
    public JButton createButton(String label)
    {
        JButton button = new JButton(label);
        button.addActionListener(this);
        button.setActionCommand( label );
        button.setPreferredSize( new Dimension(75,25) );
        button.setMaximumSize( button.getPreferredSize() );
        button.setMinimumSize( button.getPreferredSize() );
        return button;
    }

    public void actionPerformed(ActionEvent e)
    {
        String btnText = e.getActionCommand();
        if ( btnText.equals("OK") )
        {
            onOK();
        }
        else if ( btnText.equals("Cancel") )
        {
            onCancel();
        }
        else
        {
            onButton(e.getSource());
        }
    }

    /**
     * ORs in bit i for each ticked box, e.g. boxes 0 and 2 give 5; a ticked Default box, always
     * last, replaces the result with -1.
     */
    private void setValue()
    {
        long flags = 0;
        for ( int i = 0; i < buttons.length; i++ )
        {
            if ( buttons[ i ].isSelected() )
            {
                flags |= (1L << i);
                // -1 case should be the last bit
                if (i == buttons.length - 1)
                {
                    flags = -1;
                }
            }
        }
        value = flags;
    }

    private void onButton(Object src)
    {
        setValue();
        setButtonStatus();

    }

    public void onOK()
    {
        owner.getValues()[ index ] = value;

        if ( value != -1 )
        {
            // value is not default value, clear its bits from the other inputs
            for ( int i = 0; i < owner.getNumberOfInputs(); i++ )
            {
                if ( owner.getValues()[ i ] != -1 && i != index )
                {
                    long aValue = owner.getValues()[ i ];
                    // (a ^ v) & a clears v's bits from a, e.g. a = 6 and v = 3 give 4, so no other
                    // input keeps a mode chosen here.
                    owner.getValues()[ i ] = ( aValue ^ value ) & aValue;
                }
            }
        }

        // false keeps the masks and only relabels the owner's buttons.
        owner.resetButtons(false);

        this.dispose();
    }


    public void onCancel()
    {
        this.dispose();
    }

    /**
     * A mode box is enabled only when Default is unchosen and its bit is free in mask, and Default
     * only when the value is 0 or -1 and allowDefault holds. So picking a mode disables Default,
     * and picking Default disables every mode.
     */
    private void setButtonStatus()
    {
        for ( int i = 0; i < buttons.length; i++ )
        {
            int index = 1;
            boolean status = ( value != -1 ) && ((1L << i) & mask) == 0;
            if (i == buttons.length -1)
            {
                status = (value == -1 || value == 0) && allowDefault;
            }
            buttons[i].setEnabled(status);
        }


    }

}
