package com.rennovio.metasys.ui.component.eeo;

import com.rennovio.metasys.ui.wizard.ChildListener;
import com.rennovio.metasys.ui.wizard.JCIVertFlowPanel;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.border.Border;

/**
 * bitValuesPanel defines the frame that will hold the bit values for a 4-bit enum.
 * This panel also defines a class wide enable/disable since we will need to toggle
 * between single and ranged values dependent on user choices.
 *
 */
public class bitValuesPanel extends JCIVertFlowPanel
{
    // objects used within this class
    private JCheckBox                  check3        = new JCheckBox();

    private JCheckBox                  check2        = new JCheckBox();

    private JCheckBox                  check1        = new JCheckBox();

    private JCheckBox                  check0        = new JCheckBox();

    private ChildListener              myParent      = null;

    private boolean                    isSelected    = false;

    private boolean                    editMode      = false;

    private Border                     cursorBorder    = null;

    private Border                     nonCursorBorder    = null;


    
    /**
     * constructor.  
     *
     * @param newParent To pass back predicate changes
     * @param editMode Whether the check boxes are enabled.
     */
    public bitValuesPanel(ChildListener newParent, boolean editMode)
    {
        super(false);
        // set members
        myParent = newParent;
        this.editMode = editMode;

        // set the borders
        cursorBorder = BorderFactory.createRaisedBevelBorder();
        nonCursorBorder = BorderFactory.createEtchedBorder();
        this.setBorder( nonCursorBorder );
    
        // Labels start empty until setLabelsEnumSet supplies the first four strings of an enum
        // set.
        check3.setText("");    
        check2.setText("");    
        check1.setText("");    
        check0.setText("");    
    
         // set enable to false if we are not in editMode;
        check3.setEnabled(this.editMode);
        check2.setEnabled(this.editMode);
        check1.setEnabled(this.editMode);
        check0.setEnabled(this.editMode);
    
        // Bit 0 is added first so it sits at the top, in the same order as getValueAsString.
        this.addVertically( check0 );
        this.addVertically( check1 );
        this.addVertically( check2 );
        this.addVertically( check3 );
        // setup listeners
        setupListeners();
    }

    /**
     * Enables/Disables the checkbox for the bitLevel that is passed in.
     *
     * @param bitValue bit whose contol you are enabling/disabling
     * @param enable value indicating whether to enable or disable control
     */
    public void enableBit(int bitValue, boolean enable)
    {
        // skip this function when we are not in edit mode
        if (! editMode)
        {
            return;
        }

        // Bit values other than 0 to 3 are ignored.
        switch (bitValue)
        {
            case 0:
                check0.setEnabled(enable);
                break;

            case 1:
                check1.setEnabled(enable);
                break;

            case 2:
                check2.setEnabled(enable);
                break;

            case 3:
                check3.setEnabled(enable);
                break;
        }

        return;
    }


    /**
     * sets the labels to the first 4 strings of the given enum set.
     *
     */
    public void setLabelsEnumSet( int enumSet )
    {
        check0.setText( WizardUtil.getEnumString( enumSet,0 ) );    
        check1.setText( WizardUtil.getEnumString( enumSet,1 ) );    
        check2.setText( WizardUtil.getEnumString( enumSet,2 ) );    
        check3.setText( WizardUtil.getEnumString( enumSet,3 ) );
    }




    /**
     * sets values.
     * 
     */
    public void setValues( boolean val0,boolean val1,boolean val2,boolean val3 )
    {
        check0.setSelected( val0 );
        check1.setSelected( val1 );
        check2.setSelected( val2 );
        check3.setSelected( val3 );
    }


 

    /**
     * returns bit value.
     *
     * @param bitValue
     *            bit to be returned.
     *
     * @return true if the bit is selected
     */
    public boolean getValue(int bitValue)
    {
        // Any bit outside 0 to 3 reads as false.
        switch (bitValue)
        {
            case 0:
                return check0.isSelected();

            case 1:
                return check1.isSelected();

            case 2:
                return check2.isSelected();

            case 3:
                return check3.isSelected();
        }

        return false;
    }


    /**
     * returns entire bit value.
     *
     * @return int value
     * 
     */
    public int getBitsValue()
    {
        // Bit n of the result is checkbox n; for example boxes 0 and 2 checked give 1 + 4 = 5.
        int val = 0;
        if( check0.isSelected() )
        {
            val = val + 1;
        }
        if( check1.isSelected() )
        {
            val = val + 2;
        }
        if( check2.isSelected() )
        {
            val = val + 4;
        }
        if( check3.isSelected() )
        {
            val = val + 8;
        }
        return val;
    }


  

    /**
     * returns the value as a string
     */
    public String getValueAsString()
    {
        // Characters run from bit 0 to bit 3, lowest bit first, so 5 (boxes 0 and 2) gives "1010",
        // not the usual binary order.
        String valueAsString = "";
        if( check0.isSelected() )
        {
            valueAsString +="1";    
        } else
        {
            valueAsString +="0";    
        }
        if( check1.isSelected() )
        {
            valueAsString +="1";    
        } else
        {
            valueAsString +="0";    
        }
        if( check2.isSelected() )
        {
            valueAsString +="1";    
        } else
        {
            valueAsString +="0";    
        }
        if( check3.isSelected() )
        {
            valueAsString +="1";    
        } else
        {
            valueAsString +="0";    
        }
        return valueAsString;
    }

    /**
     * Called if something changes.  This then updates validation.
     */
    public void valueChanged()
    {
        // Any checkbox click sends the parent a validation update through the shared action
        // listener.
        myParent.updateValidation();
    }


    /*******************************************
     * Start of helper and state/event methods *
     *******************************************/

    /**
     * Custom method for initializing the gui.
     */
    private void setupListeners()
    {
        ActionListener myActionListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                valueChanged();
            }
        };
        check0.addActionListener(myActionListener );
        check1.addActionListener(myActionListener);
        check2.addActionListener(myActionListener );
        check3.addActionListener(myActionListener );
        addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                handleMouseClicked(e);
            }

            public void mouseEntered(MouseEvent e)
            {
                handleMouseEntered(e);
            }

            public void mouseExited(MouseEvent e)
            {
                handleMouseExited(e);
            }
        });
        addMouseMotionListener(new MouseMotionAdapter()
        {
            public void mouseMoved(MouseEvent e)
            {
                handleMouseMoved(e);
            }
        });
    } // setupListeners

    void handleMouseClicked(MouseEvent e)
    {
        isSelected = true;
        myParent.updateValidation();
        // isSelected is set again after the parent callback, so the panel stays selected even if
        // updateValidation unselected it.
        isSelected = true;
    } // handleMouseClicked

    public void unselectYourself()
    {
        isSelected = false;
    }

    public boolean isSelected()
    {
        return isSelected;
    }

    void handleMouseEntered(MouseEvent e)
    {
        // The raised border shows which panel is under the cursor; leaving restores the etched
        // border.
        this.setBorder( cursorBorder );
    } // handleMouseEntered

    /**
     * Called when the mouse leaves this panel; restores the normal border.
     *
     * @param e Mouse event.
     */
    void handleMouseExited(MouseEvent e)
    {
        this.setBorder( nonCursorBorder );
    } // handleMouseExited

    void handleMouseMoved(MouseEvent e)
    {
    } // handleMouseMoved

   
} // End class bitValuesPanel
