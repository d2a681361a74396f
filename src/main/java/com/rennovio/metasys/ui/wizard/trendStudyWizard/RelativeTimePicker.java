/*
 * Edits a time of day held in a caller-supplied TimeInterface, together with the sign of a
 * relative offset. The text field shows the time's string form. The plus and minus buttons shift
 * the held time by one hour, minute or second, depending on where the caret sits, then redraw the
 * field. The combo box writes 1 or -1 into the caller's LongDataType, and setOffset preselects the
 * minus entry for a negative offset.
 */
package com.rennovio.metasys.ui.wizard.trendStudyWizard;

import com.rennovio.domain.type.LongDataType;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.TimeInterface;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;
import java.util.Hashtable;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.Keymap;

/**
 * Description: Description:
 * 	Allow user to Enter the relative time, relative to now.
 *      Valid values	Description	Plus or Minus, Hours, Minutes, Seconds.
 */
public class RelativeTimePicker extends JPanel implements IDisposable
{
	// constants
    private static final String minusDefinition = LangStringResources.getString("datetimepicker.label.minus");
    private static final String plusDefinition = LangStringResources.getString("datetimepicker.label.plus");
    
    // private fields
    private JTextField timeField;
    /**
     * The buttons come from the shared component factory, keyed by the same resource names as the
     * label constants.
     */
    private JButton plusButton = BaseComponentFactorySingleton.instance().createJciButton("datetimepicker.label.plus");
    private JButton minusButton = BaseComponentFactorySingleton.instance().createJciButton("datetimepicker.label.minus");
    private short seconds = 0;
    private short minutes = 0;
    private short hours = 0;
    private JComboBox plusMinusCombobox = new JComboBox();
    
    // region private fields
    private TimeInterface timeData;

    // relative offset from NOW
    private LongDataType offset;
       
    /**
	 * Constructor
	 */
	public RelativeTimePicker()
	{
		setToolTipText(LangStringResources.getString("datetimepicker.tooltip"));
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		// objects
		timeField = new JTextField();		
		timeField.setColumns(10);
		
		plusButton.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
		minusButton.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
		
		Font buttonFont = getFont();
		buttonFont = buttonFont.deriveFont(Font.BOLD);

		plusButton.setFont(buttonFont);
		minusButton.setFont(buttonFont);
		
		// Shared by both buttons: val is +1 or -1, and the caret position picks the unit. It
		// requires setDataType to have supplied a time first.
		ActionListener ae = new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				int pos = timeField.getCaret().getDot();
				int val = 0;
				if (ae.getSource() == plusButton)
				{
					val = 1;
				}
				else if (ae.getSource() == minusButton)
				{
					val = -1;
				}
				// now check to see which position the user is in
				if (pos < 3)
				{
		    		Date tempDate = timeData.getTime();
		    		long t = tempDate.getTime();
	    			// 60 * 60 * 1000 is 3,600,000 ms. The Date is shifted and handed back through
	    			// setTime.
	    			tempDate.setTime(t + ( 60 * 60 * 1000 * val)); // an hour
	    			timeData.setTime( tempDate);
				}   				
				else if (pos > 2 && pos < 6) 
				{
		    		Date tempDate = timeData.getTime();
		    		long t = tempDate.getTime();
	    			tempDate.setTime(t + ( 60 * 1000 * val));  // a minute
	    			timeData.setTime( tempDate);
				}
				else if (pos > 6 && pos < 9)
				{
		    		Date tempDate = timeData.getTime();
		    		long t = tempDate.getTime();
	    			tempDate.setTime(t + ( 1000 * val));  // a second
	    			timeData.setTime( tempDate);
				}
				
				// force it on the actual gui
				timeField.setText(getTimeString());
				timeField.validate();
				timeField.repaint();
				timeField.grabFocus();
				// setText moves the caret to the end, so restoring the old position keeps repeated
				// clicks stepping the same unit. grabFocus first takes focus back from the clicked
				// button.
				timeField.getCaret().setDot(pos);
			}
		};
		plusButton.addActionListener(ae);
		minusButton.addActionListener(ae);

		// Index 0 is the plus label and index 1 the minus label; setOffset relies on this order.
		plusMinusCombobox.setSize(25,20);
		plusMinusCombobox.setPreferredSize(new Dimension(25,20));
		plusMinusCombobox.addItem(LangStringResources.getString("datetimepicker.label.plus"));
		plusMinusCombobox.addItem(minusDefinition);
		
		plusMinusCombobox.addActionListener (new ActionListener()
		{
			public void actionPerformed(ActionEvent rae) 
			{
				// Compares the text with the same resource lookup used for index 0. The caller's
				// offset must be set before the user changes the selection.
				if (plusDefinition.equals((String) plusMinusCombobox.getSelectedItem()))
				{
					offset.setData("1");
				}
				else
				{
					offset.setData("-1");					
				}					
			}
		});
		
		// The combo box and text field span two rows, so the plus button (row 0) and minus button
		// (row 1) stack beside them in column 2.
		c.gridheight = 2;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.gridx = 0;
		c.gridy = 0;
		this.add(plusMinusCombobox,c);
		
		c.gridx = 1;
		c.gridy = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		this.add(timeField, c);
		
		c.fill = GridBagConstraints.NONE;
		c.gridheight = 1;
		c.gridx = 2;
		this.add(plusButton,c);
		c.gridy = 1;
		this.add(minusButton,c);
		timeField.setEditable(true);
		timeField.setEnabled(true);
		timeField.setKeymap(new TimePickerKeyMap());
		// No time object exists yet, so getTimeString gives null and the field starts empty until
		// setDataType is called.
		timeField.setText(getTimeString());
	}

	/**
	 * This action ignores every call, reports itself disabled and holds no values. It serves as
	 * the binding for each keystroke in the keymap.
	 */
	protected class NullAction implements Action
	{
		public void removePropertyChangeListener(PropertyChangeListener listener) 
		{
		}

		public void addPropertyChangeListener(PropertyChangeListener listener) 
		{
		}

		public void putValue(String key, Object value) 
		{
		}

		public void actionPerformed(ActionEvent e) 
		{	
		}

		public void setEnabled(boolean b) 
		{	
		}

		public boolean isEnabled() {
			return (false);
		}

		public Object getValue(String key) 
		{
			return (null);
		}		
	}
	
	/**
	 * Keeps keystroke bindings in a table that only isLocallyDefined and removeKeyStrokeBinding
	 * consult. getAction, getDefaultAction and the listing methods all return null, so lookups
	 * through this keymap find no action.
	 */
	protected class TimePickerKeyMap implements Keymap
	{
		private Hashtable keys = new Hashtable();
		private Keymap   resolveParent; 
		private Hashtable actionToKeys = new Hashtable();

		protected TimePickerKeyMap()
		{
			setupKeyMap();
		}
		
		protected void setupKeyMap()
		{
			// bind key codes 400 and 401 to actions that do nothing
			for( int i = KeyEvent.KEY_FIRST; i < KeyEvent.KEY_LAST; i++)
			{
				KeyStroke ks;
				// The keystrokes have no modifiers, and each gets its own NullAction instance.
				ks = KeyStroke.getKeyStroke(i, 0);
				addActionForKeyStroke(ks, new NullAction());
			}
		}
		public void addActionForKeyStroke(KeyStroke key, Action a) 
		{
			keys.put(key, a);
		}

		/* (non-Javadoc)
		 * @see javax.swing.text.Keymap#removeBindings()
		 */
		public void removeBindings() 
		{
			// no-op
			
		}

		/* (non-Javadoc)
		 * @see javax.swing.text.Keymap#removeKeyStrokeBinding(javax.swing.KeyStroke)
		 */
		public void removeKeyStrokeBinding(KeyStroke key) 
		{
			keys.remove(key);
		}

		/* (non-Javadoc)
		 * @see javax.swing.text.Keymap#setResolveParent(javax.swing.text.Keymap)
		 */
		public void setResolveParent(Keymap parent) 
		{
			resolveParent = parent;
		}

		/**
		 * @see javax.swing.text.Keymap#setDefaultAction(javax.swing.Action)
		 */
		public void setDefaultAction(Action a) {
			// no op
			
		}

		/**
		 * @see javax.swing.text.Keymap#getName()
		 */
		public String getName() {
			return(getClass().getName());
		}

		/**
		 * @see javax.swing.text.Keymap#getResolveParent()
		 */
		public Keymap getResolveParent() {
			return(resolveParent);
		}

		/* (non-Javadoc)
		 * @see javax.swing.text.Keymap#isLocallyDefined(javax.swing.KeyStroke)
		 */

		public boolean isLocallyDefined(KeyStroke key) 
		{
			// True only for keystrokes bound in setupKeyMap or added later, until they are
			// removed.
			return( keys.get( key) != null);
		}
		public KeyStroke[] getKeyStrokesForAction(Action a) 
		{
			return(null);
		}
		public Action[] getBoundActions() {
			return(null);
		}
		public KeyStroke[] getBoundKeyStrokes() {
			return(null);
		}
		public Action getAction(KeyStroke key) {
			return(null);
		}
		public Action getDefaultAction() {
			return(null);
		}		
	}
	
	// region public setter and getter
    public void setDataType(TimeInterface time)
    {
        timeData = time;
        // The reference is replaced even when null, but the text changes only when the time has
        // data, so a null keeps the old text.
        if ((null != time) && (null != time.getData()))
        {
            timeField.setText(timeData.getData());
        }            
    }

    public void setOffset(LongDataType offset)
    {
        this.offset = offset;
        // The data is parsed as an integer, so non-numeric text throws NumberFormatException. A
        // zero or positive offset leaves the current selection alone rather than reselecting plus.
        // Selecting index 1 fires the combo listener, which writes -1 back.
        if (this.offset != null && this.offset.getData() != null && (new Integer(this.offset.getData())).intValue() < 0)
        {
        	plusMinusCombobox.setSelectedIndex(1);
        }  
    }
    
	public String getTimeString()
	{
		return(null != timeData ? timeData.getData() : null);
	}
   
    public TimeInterface getDataType()
    {
        return(timeData);       
    }

	/**
	 * This method cleans up all resources used by this panel.
	 */
	public void cleanUp()
	{
		// Only the combo box is emptied and dropped. The buttons and text field stay referenced,
		// and the held time and offset are kept.
		if(plusMinusCombobox != null)
		{
			plusMinusCombobox.removeAll();
			plusMinusCombobox = null;
		}
		this.removeAll();		
	}
}
