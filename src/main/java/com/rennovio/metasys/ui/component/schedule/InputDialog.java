/*
 * A reusable Swing dialog that collects one schedule event: weekdays as ticks, an hour and minute
 * from two-digit combos, and a value from either a combo of caption strings or a typed numeric
 * text field. The constructor builds the layout. setCaptionColorInfo or notifyDataTypeChange then
 * picks the value control from the caption type, and this must happen before any show method,
 * because resetControls ends up in setOKButtonState, which reads ccInfo. Each show method resets
 * the controls, preloads them, blocks in setVisible while the dialog is modal, and returns an
 * EventInfo on OK or null otherwise. The day box handlers keep the shared dayChecks array in step
 * with the boxes, and every change rechecks whether OK may be pressed.
 */
package com.rennovio.metasys.ui.component.schedule;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.DoublePointer;
import com.rennovio.domain.core.FloatPointer;
import com.rennovio.domain.core.IntegerPointer;
import com.rennovio.domain.core.LongPointer;
import com.rennovio.domain.core.ShortPointer;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.type.DataTypeTextField;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

// This class is used for getting day time and event value for exception and normal schedules
public class InputDialog extends JDialog
{
	JPanel panel1 = new JPanel();
	JComboBox jComboBoxHour = new JComboBox();
	DataTypeTextField jTextFieldValue =  new DataTypeTextField();
	JButton jButtonOk = BaseComponentFactorySingleton.instance().createJciButton();
	JButton jButtonCancel = BaseComponentFactorySingleton.instance().createJciButton();
	JComboBox jComboBoxMin = new JComboBox();
	/**
	 * The value combo and jTextFieldValue share grid row 8. setCaptionColorInfo shows one and
	 * hides the other, so show methods and isValueExists pick whichever matches the caption type.
	 */
	JComboBox<String> jComboBoxValue = new JComboBox<String>();
	JCheckBox jCheckBoxMon = new JCheckBox();
	JCheckBox jCheckBoxTue = new JCheckBox();
	JCheckBox jCheckBoxWed = new JCheckBox();
	JCheckBox jCheckBoxThu = new JCheckBox();
	JCheckBox jCheckBoxFri = new JCheckBox();
	JCheckBox jCheckBoxSat = new JCheckBox();
	JCheckBox jCheckBoxSun = new JCheckBox();
	JCheckBox jCheckBoxAll = new JCheckBox();
	JCheckBox jCheckBoxMonFri = new JCheckBox();
	JLabel jLabelHour = new JLabel();
	JLabel jLabelMin = new JLabel();
	JLabel jLabelValue = new JLabel();
        /**
         * This is null until setCaptionColorInfo receives a non-null argument. usesTextField calls
         * getType on it, so every path that reaches setOKButtonState needs it set first.
         */
        private CaptionColorInfo ccInfo = null;
        /**
         * This holds a zero value of the caption's numeric kind, from which setCaptionColorInfo
         * derives the DataType of the text field.
         */
        private com.rennovio.domain.core.Data theData = new Data();
	private static final Logger logger =     LogManager.getLogger(InputDialog.class.getName());      
	/**
	 * Each show method sets this to 0 and only the OK handler sets it to 1. Closing the window any
	 * other way, or Cancel, leaves 0, so the show method returns null.
	 */
	private int status = 0;
	/**
	 * A value of 1 hides the day boxes and makes OK depend on the value alone. A value of 0 also
	 * requires a day unless the boxes are disabled. For any other value setOKButtonState leaves
	 * the button as it is.
	 */
	private int viewerType = 0;
	/**
	 * Holds 1 for a ticked day and 0 otherwise: slot 0 is Monday through slot 6 for Sunday, and
	 * slots 7 and 8 have no box. The box handlers write it because setSelected on a box fires no
	 * action event.
	 */
	private int[] dayChecks = new int[9];
	GridBagLayout gridBagLayout1 = new GridBagLayout();

	// Constructor
	public InputDialog(Frame frame, String title, boolean modal, int type)
	{
                super(frame, title, modal);
		// Set before jbInit, which reads it to decide whether to hide the day boxes.
		viewerType = type;
                try
		{
			jbInit();
			pack();
		}
		catch(Exception e)
		{
			// Exceptions from building are logged and not rethrown, so the constructor still
			// returns a dialog.
			logger.error(e);
		}
	}
	
	void jbInit() throws Exception
	{
		panel1.setLayout(gridBagLayout1);
		jButtonOk.setText(LangStringResources.getString("common.ok"));
		// Rechecks OK on each released key while typing. Text set by code through setText fires no
		// key event and so does not rerun this.
		jTextFieldValue.addKeyListener(new java.awt.event.KeyAdapter()
		{
			public void keyReleased(KeyEvent e)
			{
				jTextFieldValue_actionPerformed(e);
			}
		});

		jButtonOk.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonOk_actionPerformed(e);
			}
		});
		jButtonCancel.setText(LangStringResources.getString("common.cancel"));
		jButtonCancel.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonCancel_actionPerformed(e);
			}
		});
		jCheckBoxMon.setText(LangStringResources.getString("schedule.Monday"));
		jCheckBoxMon.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jCheckBoxMon_actionPerformed(e);
			}
		});
		jCheckBoxTue.setText(LangStringResources.getString("schedule.Tuesday"));
		jCheckBoxTue.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jCheckBoxTue_actionPerformed(e);
			}
		});
		jCheckBoxWed.setText(LangStringResources.getString("schedule.Wednesday"));
		jCheckBoxWed.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jCheckBoxWed_actionPerformed(e);
			}
		});
		jCheckBoxThu.setText(LangStringResources.getString("schedule.Thursday"));
		jCheckBoxThu.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jCheckBoxThu_actionPerformed(e);
			}
		});
		jCheckBoxFri.setText(LangStringResources.getString("schedule.Friday"));
		jCheckBoxFri.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jCheckBoxFri_actionPerformed(e);
			}
		});
		jCheckBoxSat.setText(LangStringResources.getString("schedule.Saturday"));
		jCheckBoxSat.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jCheckBoxSat_actionPerformed(e);
			}
		});
		jCheckBoxSun.setText(LangStringResources.getString("schedule.Sunday"));
		jCheckBoxSun.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jCheckBoxSun_actionPerformed(e);
			}
		});
		jCheckBoxAll.setText(LangStringResources.getString("schedule.All"));
		jCheckBoxAll.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jCheckBoxAll_actionPerformed(e);
			}
		});
		jCheckBoxMonFri.setText(LangStringResources.getString("schedule.MonFri"));
		jCheckBoxMonFri.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jCheckBoxMonFri_actionPerformed(e);
			}
		});
		jLabelHour.setText(LangStringResources.getString("schedule.Hour"));
		jLabelMin.setText(LangStringResources.getString("schedule.Minutes"));
		jLabelValue.setText(LangStringResources.getString("schedule.Value"));
		
		
		setResizable(false);
		getContentPane().add(panel1);
		// Grid layout: Monday to Friday fill column 0 in rows 0 to 4. Saturday, Sunday, Mon-Fri
		// and All sit in column 1 in rows 0, 1, 3 and 4. The hour and minute labels are in row 5,
		// their combos in row 6, the value label in row 7, the value control in row 8 and the
		// buttons in row 9.
		panel1.add(jCheckBoxSun, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 8), 29, -4));
		panel1.add(jCheckBoxThu, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 35, 0, 0), 19, -4));
		panel1.add(jCheckBoxFri, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 35, 0, 0), 37, -4));
		panel1.add(jCheckBoxMonFri, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 8), 29, -4));
		panel1.add(jCheckBoxAll, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 8), 57, -4));
		panel1.add(jCheckBoxMon, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(9, 35, 0, 0), 28, -4));
		panel1.add(jCheckBoxTue, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 35, 0, 0), 23, -4));
		panel1.add(jCheckBoxWed, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 35, 0, 0), 5, -4));
		panel1.add(jCheckBoxSat, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(9, 10, 0, 8), 22, -4));
		panel1.add(jComboBoxValue, new GridBagConstraints(0, 8, 2, 1, 1.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 46, 0, 55), -2, -1));
		panel1.add(jLabelHour, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 47, 0, 14), 32, -4));
		panel1.add(jLabelMin, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 0, 0, 25), 41, 0));
		panel1.add(jComboBoxMin, new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 71), -87, 0));
		panel1.add(jComboBoxHour, new GridBagConstraints(0, 6, 1, 1, 1.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 47, 0, 18), -70, 0));
		panel1.add(jLabelValue, new GridBagConstraints(0, 7, 2, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(7, 46, 0, 41), 106, 0));
		panel1.add(jButtonCancel, new GridBagConstraints(1, 9, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(22, 0, 15, 24), 8, -4));
		panel1.add(jButtonOk, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(22, 25, 15, 11), 32, -4));
		// This shares row 8 with the value combo, which spans both columns. Only one of the two is
		// visible at a time.
		panel1.add(jTextFieldValue, new GridBagConstraints(0, 8, 1, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 47, 0, 0), 65, -1));
		// Hours are zero-padded to two digits, for example 7 becomes "07" and 15 stays "15". The
		// show methods select items by matching these exact strings.
		for(int i=0; i< 24; i++)
		{
			Integer intVal = new Integer(i);
			if(i < 10)
			{
				jComboBoxHour.addItem("0" + intVal.toString());
			}
			else
			{
				jComboBoxHour.addItem(intVal.toString());
			}
		}
		for(int i=0; i< 60; i++)
		{
			Integer intVal = new Integer(i);
			if(i < 10)
			{
				jComboBoxMin.addItem("0" + intVal.toString());
			}
			else
			{
				jComboBoxMin.addItem(intVal.toString());
			}
		}
		
		// The listeners are attached only after the lists are filled. Adding the first item
		// selects it, and a listener running then would reach usesTextField while ccInfo is still
		// null.
		jComboBoxHour.addActionListener (new java.awt.event.ActionListener()
		{
			public void actionPerformed (java.awt.event.ActionEvent e)
			{
				jComboBoxHourAndMin_actionPerformed(e);
			}
		});
		
		jComboBoxMin.addActionListener (new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				jComboBoxHourAndMin_actionPerformed(e);
			}
		});
		
		// With viewerType 1 the day boxes are hidden, and setOKButtonState then ignores days.
		if (viewerType == 1)
			showCheckBoxes(false);
		
		// A new combo is enabled, so OK starts enabled here. resetControls recomputes it whenever
		// the dialog is shown.
		if((jComboBoxValue.isEnabled()))
		{
			jButtonOk.setEnabled(true);
		} 
		else
		{
			jButtonOk.setEnabled(false);
		}
	}

	void jButtonOk_actionPerformed(ActionEvent e)
	{
		status = 1;
		// Disposing hides the dialog, which lets the blocked setVisible call in the show method
		// return so that it can read status.
		dispose();
	}
	
	void jButtonCancel_actionPerformed(ActionEvent e)
	{
		status = 0;
		dispose();
	}
	
	
	public EventInfo showForCreate()
	{
		// The same dialog is reused, so status is cleared first. Otherwise an OK from an earlier
		// showing would count again.
		status = 0;
		setTitle(LangStringResources.getString("schedule.DefineNewEvents"));
		resetControls();
		// For a modal dialog this call blocks until OK, Cancel or a window close hides the dialog.
		setVisible(true);
		if(status == 1)
		{
			String eventVal = null;
			// The value comes from the text field for caption types 2 to 9 and from the selected
			// combo item for all others.
			if (usesTextField())
			{
	            eventVal = jTextFieldValue.getText();
	        } 
			else 
			{
	            eventVal = (String) jComboBoxValue.getSelectedItem();
	        }
			// The days are the dialog's own dayChecks array, so a later show call that clears it
			// also rewrites what this EventInfo was given.
			return new EventInfo(getSelectedDays(), (String) jComboBoxHour.getSelectedItem(), 
					(String) jComboBoxMin.getSelectedItem(), eventVal);
		}
		return null;
	}

	/**
	 * Preloads one ticked day and a time. The day must be 0 to 8 or indexing dayChecks throws, and
	 * only 0 (Monday) to 6 (Sunday) tick a box. eventTime must hold a colon.
	 */
	public EventInfo showForCreate(int day, String eventTime)
	{
		status = 0;
		setTitle(LangStringResources.getString("schedule.DefineNewEvents"));
		resetControls();
		// Written into the array directly, because setUpChecks only turns slots into ticks and the
		// box handlers do not run for ticks set by code.
		dayChecks[day] = 1;
		setUpChecks();
		if (jComboBoxValue.isVisible()) 
		{
			// A new event defaults to the first caption string or to the text "0".
			jComboBoxValue.setSelectedIndex(0);
		}
		else if (jTextFieldValue.isVisible())
			jTextFieldValue.setText("0");
		
		// For example "08:30" gives idx 2, so the hour is "08" and the minute is "30". Parts that
		// do not match a two-digit item leave the reset "00" selected, and a time without a colon
		// makes substring throw.
		int idx = eventTime.indexOf(':');
		// setSelectedItem fires the hour combo's action listener, which reruns setOKButtonState
		// now that the day slot and value are set.
		jComboBoxHour.setSelectedItem(eventTime.substring(0, idx)); 
		jComboBoxMin.setSelectedItem(eventTime.substring(idx+1));
		setVisible(true);
		if(status == 1)
		{
			String eventVal = null;
			if (usesTextField())
			{
	            eventVal = jTextFieldValue.getText();
	        } 
			else 
			{
	            eventVal = (String) jComboBoxValue.getSelectedItem();
	        }
			return new EventInfo(getSelectedDays(), (String) jComboBoxHour.getSelectedItem(), 
					(String) jComboBoxMin.getSelectedItem(), eventVal);
		}
		return null;
	}
	
	/**
	 * Edits an existing event. The days are shown but cannot be changed. A null hour or minute
	 * disables that combo, and a null value keeps the reset value.
	 */
	public EventInfo showForModify(int[] days, String hour, String min, String value)
	{
		status = 0;
		setTitle(LangStringResources.getString("schedule.ModifyEvents"));
		resetControls();
		// A null days array leaves every slot cleared. Each entry equal to 1 marks the slot with
		// the same index, so the array must not be longer than 9.
		if (days != null)
		{
			for (int i=0; i<days.length; i++)
			{
				if (days[i] == 1)
					dayChecks[i] = 1;
			}
		}
		setUpChecks();
		// Disabling the boxes makes setOKButtonState accept OK without any ticked day, since it
		// checks whether the Monday box is enabled.
		enableAllChecks(false);
		
		if (jComboBoxValue.isVisible() && value != null)
		{
			// A value that is not among the combo's items leaves the first item, selected by
			// resetControls, in place.
			jComboBoxValue.setSelectedItem(value);
		}
		else if (jTextFieldValue.isVisible() && value != null)
		{
			jTextFieldValue.setText(value);
		}
		
		if (hour != null)
		{
			// This fires the hour listener and so rechecks OK with the value just filled in. With
			// a null hour no such recheck happens here, and OK keeps the state computed in
			// enableAllChecks before the value was set.
			jComboBoxHour.setSelectedItem(hour);
			jComboBoxHour.setEnabled(true);	
		}
		else
		{
			jComboBoxHour.setEnabled(false);	
		}
		
		if (min != null)
		{
			jComboBoxMin.setSelectedItem(min);
			jComboBoxMin.setEnabled(true);
		}
		else
		{
			jComboBoxMin.setEnabled(false);
		}
		setVisible(true);
		
		if(status == 1)
		{
			String eventVal = null;
			if (usesTextField())
			{
	            eventVal = jTextFieldValue.getText();
	            // An empty text value is returned as null rather than as "".
	            if (eventVal.length() ==0)
	            	eventVal = null;
	        } 
			else 
			{
	            eventVal = (String) jComboBoxValue.getSelectedItem();
	        }
			
			String h = null;
			String m = null;
			// Whether the hour combo is enabled decides both parts. If the hour was given but the
			// minute was null, m is still read from the minute combo, which shows whatever is
			// selected there.
			if (jComboBoxHour.isEnabled())
			{
				h = (String) jComboBoxHour.getSelectedItem(); 
				m = (String) jComboBoxMin.getSelectedItem();	
			}
			return new EventInfo(getSelectedDays(), h, m, eventVal);
		}
		return null;
	}

	/**
	 * A null argument is logged and ignored, and the previous caption setup stays. Otherwise the
	 * value control is rebuilt for the caption's type.
	 */
	public void setCaptionColorInfo(CaptionColorInfo  cci)
	{
            if(cci == null)
            {
                logger.error("CaptionColorInfo is null.");
                return;
            }
            // Each call starts from a new Data instead of the one built for the previous type.
            theData = new com.rennovio.domain.core.Data();
            ccInfo = cci;
            // The combo is emptied for every type. Types 0, 1 and 10 refill it below, and for a
            // type outside 0 to 10 it stays empty and neither control's visibility changes.
            jComboBoxValue.removeAllItems();
            int type = ccInfo.getType();
            if(type == 1)
            {
                jComboBoxValue.setVisible(true);
                jTextFieldValue.setVisible(false);
                ArrayList<String> list = ccInfo.getCaptionStrings();
                for (int i=0; i<list.size(); i++)
                	jComboBoxValue.addItem(list.get(i));
            }
            else if(type == 0 || type == 10)
            {
                jComboBoxValue.setVisible(true);
                jTextFieldValue.setVisible(false);
                ArrayList<String> list = ccInfo.getCaptionStrings();
                for (int i=0; i<list.size(); i++)
                	jComboBoxValue.addItem(list.get(i));
            }
            else if(type == 2)
            {
                jComboBoxValue.setVisible(false);
            	jTextFieldValue.setVisible(true);
            	// Types 2 to 9 each load a zero of one numeric kind, here a float, into theData.
            	// The DataType derived from it then governs what the text field accepts.
            	theData.setFloatVal(new FloatPointer (new Float(0.)));
            	DataType betx = DataTypeFactory.getDataType(theData, null);
            	jTextFieldValue.setDataType(betx, false, false);
            }
            else if(type == 3)
            {
                jComboBoxValue.setVisible(false);
            	jTextFieldValue.setVisible(true);
            	theData.setDoubleVal(new DoublePointer(new Double(0.)));
            	DataType betx = DataTypeFactory.getDataType(theData, null);
            	jTextFieldValue.setDataType(betx, false, false);
            }
            else if(type == 5)
            {
                jComboBoxValue.setVisible(false);
            	jTextFieldValue.setVisible(true);
            	theData.setShortVal(new ShortPointer(new Short("0")));
            	DataType betx = DataTypeFactory.getDataType(theData, null);
            	jTextFieldValue.setDataType(betx, false, false);
            }
            else if(type == 4)
            {
                jComboBoxValue.setVisible(false);
            	jTextFieldValue.setVisible(true);
            	theData.setLongVal(new LongPointer(new Long("0")));
            	DataType betx = DataTypeFactory.getDataType(theData, null);
            	jTextFieldValue.setDataType(betx, false, false);
            }
            else if(type == 8)
            {
                jComboBoxValue.setVisible(false);
                jTextFieldValue.setVisible(true);
                theData.setUnsignedShort(new IntegerPointer(new Integer("0")));
                DataType betx = DataTypeFactory.getDataType(theData, null);
                jTextFieldValue.setDataType(betx, false, false);
            }
            else if(type == 7)
            {
                jComboBoxValue.setVisible(false);
                jTextFieldValue.setVisible(true);
                theData.setUnsignedLong(new LongPointer(new Long("0")));
                DataType betx = DataTypeFactory.getDataType(theData, null);
                jTextFieldValue.setDataType(betx, false, false);
            }
            else if(type == 6)
            {
                jComboBoxValue.setVisible(false);
                jTextFieldValue.setVisible(true);
                theData.setUnsignedByte(new IntegerPointer(new Integer("0")));
                DataType betx = DataTypeFactory.getDataType(theData, null);
                jTextFieldValue.setDataType(betx, false, false);
            }
            else if(type == 9)
            {
                jComboBoxValue.setVisible(false);
                jTextFieldValue.setVisible(true);
                // Type 9 is the only numeric branch that seeds the Data with a one-space string
                // instead of a zero.
                theData.setNumeric(" ");
                DataType betx = DataTypeFactory.getDataType(theData, null);
                jTextFieldValue.setDataType(betx, false, false);
            } 
	}
        /**
         * Called when the caption's type changes. It sets the visibility of the two value controls
         * from the new type and then hands over to setCaptionColorInfo.
         */
        public void notifyDataTypeChange(CaptionColorInfo cci)
        {
            int type = cci.getType();
            
            if(type == 0)
            {
                jComboBoxValue.removeAllItems();
                jComboBoxValue.setVisible(true);
                jTextFieldValue.setVisible(false);
            }
            else if(type == 1)
            {
                jComboBoxValue.removeAllItems();
                jComboBoxValue.setVisible(true);
                jTextFieldValue.setVisible(false);
                
            }
            else if(type == 10)
            {
                jComboBoxValue.removeAllItems();
                jComboBoxValue.setVisible(true);
                jTextFieldValue.setVisible(false);
                // The result is discarded. Type 10 fills no combo items here; setCaptionColorInfo
                // below fills them from the caption's strings, as for type 0.
                cci.getEnumValue(0);
            }
            else
            {
                jComboBoxValue.setVisible(false);
                jTextFieldValue.setVisible(true);
            }
            // The visibility set above is only provisional. setCaptionColorInfo sets it again for
            // types 0 to 10, and it returns early when cci is null. cci.getType above would
            // already have thrown on a null.
            setCaptionColorInfo(cci);
        }
        /**
         * The check of the Monday box's enabled state in setOKButtonState depends on this, so OK
         * is recomputed right after the boxes change.
         */
        public void enableAllChecks(boolean state)
        {
        	if (state)
        	{
        		jCheckBoxAll.setEnabled(true);
        		jCheckBoxSun.setEnabled(true);
    			jCheckBoxMon.setEnabled(true);
    			jCheckBoxTue.setEnabled(true);
    			jCheckBoxWed.setEnabled(true);
    			jCheckBoxThu.setEnabled(true);
    			jCheckBoxFri.setEnabled(true);
    			jCheckBoxSat.setEnabled(true);
    			jCheckBoxMonFri.setEnabled(true);
        	}
        	else
        	{
        		jCheckBoxAll.setEnabled(false);
        		jCheckBoxSun.setEnabled(false);
    			jCheckBoxMon.setEnabled(false);
    			jCheckBoxTue.setEnabled(false);
    			jCheckBoxWed.setEnabled(false);
    			jCheckBoxThu.setEnabled(false);
    			jCheckBoxFri.setEnabled(false);
    			jCheckBoxSat.setEnabled(false);
    			jCheckBoxMonFri.setEnabled(false);
        	}
        	setOKButtonState();
        }
        

	public void clearChecks()
	{
    		// All nine slots are zeroed, including 7 and 8, which no box handler touches.
    		for(int i =0; i < 9; i++)
    				dayChecks[i] = 0;
    			jCheckBoxAll.setSelected(false);
    			jCheckBoxTue.setSelected(false);
    			jCheckBoxSun.setSelected(false);
    			jCheckBoxMon.setSelected(false);
    			jCheckBoxWed.setSelected(false);
    			jCheckBoxThu.setSelected(false);
    			jCheckBoxFri.setSelected(false);
    			jCheckBoxSat.setSelected(false);
    			jCheckBoxMonFri.setSelected(false);
    		setOKButtonState();
	}

	
	void jComboBoxHourAndMin_actionPerformed(ActionEvent e)
	{
		setOKButtonState();
	}

	void jTextFieldValue_actionPerformed(KeyEvent key)
	{ 
		setOKButtonState();
	}

	/**
	 * Ticking All ticks the seven day boxes and unticks Mon-Fri. Unticking All unticks the seven
	 * boxes. Both directions re-enable every box and rewrite slots 0 to 6 to match.
	 */
	void jCheckBoxAll_actionPerformed(ActionEvent e)
	{
		if (jCheckBoxAll.isSelected())
    	{
    		jCheckBoxMonFri.setSelected(false);
    		jCheckBoxMonFri.setEnabled(true);
    		
    		jCheckBoxSun.setSelected(true);
    		jCheckBoxSun.setEnabled(true);
    		jCheckBoxMon.setSelected(true);
    		jCheckBoxMon.setEnabled(true);
    		jCheckBoxTue.setSelected(true);
    		jCheckBoxTue.setEnabled(true);
    		jCheckBoxWed.setSelected(true);
    		jCheckBoxWed.setEnabled(true);
    		jCheckBoxThu.setSelected(true);
    		jCheckBoxThu.setEnabled(true);
    		jCheckBoxFri.setSelected(true);
    		jCheckBoxFri.setEnabled(true);
    		jCheckBoxSat.setSelected(true);
    		jCheckBoxSat.setEnabled(true);
    		
    		// For example, after ticking All, dayChecks becomes 1,1,1,1,1,1,1 in slots 0 to 6.
    		for(int i =0; i < 7; i++)
    			dayChecks[i] = 1;
    	}
    	else
    	{   
    		jCheckBoxMonFri.setEnabled(true);
    		jCheckBoxSun.setEnabled(true);
    		jCheckBoxSun.setSelected(false);
    		jCheckBoxMon.setEnabled(true);
    		jCheckBoxMon.setSelected(false);
    		jCheckBoxTue.setEnabled(true);
    		jCheckBoxTue.setSelected(false);
    		jCheckBoxWed.setEnabled(true);
    		jCheckBoxWed.setSelected(false);
    		jCheckBoxThu.setEnabled(true);
    		jCheckBoxThu.setSelected(false);
    		jCheckBoxFri.setEnabled(true);
    		jCheckBoxFri.setSelected(false);
    		jCheckBoxSat.setEnabled(true);
    		jCheckBoxSat.setSelected(false);
    		
    		for(int i =0; i < 7; i ++)
    			dayChecks[i] = 0;
    	}
    	setOKButtonState();
	}

	/**
	 * Ticking Mon-Fri ticks Monday to Friday and unticks Saturday, Sunday and All. Unticking it
	 * clears Monday to Friday and All and zeroes slots 0 to 6.
	 */
	void jCheckBoxMonFri_actionPerformed(ActionEvent e)
	{
		if (jCheckBoxMonFri.isSelected())
    	{
    		jCheckBoxAll.setSelected(false);
    		jCheckBoxAll.setEnabled(true);
    		jCheckBoxSun.setSelected(false);
    		jCheckBoxSun.setEnabled(true);
    		jCheckBoxMon.setSelected(true);
    		jCheckBoxMon.setEnabled(true);
    		jCheckBoxTue.setSelected(true);
    		jCheckBoxTue.setEnabled(true);
    		jCheckBoxWed.setSelected(true);
    		jCheckBoxWed.setEnabled(true);
    		jCheckBoxThu.setSelected(true);
    		jCheckBoxThu.setEnabled(true);
    		jCheckBoxFri.setSelected(true);
    		jCheckBoxFri.setEnabled(true);
    		jCheckBoxSat.setSelected(false);
    		jCheckBoxSat.setEnabled(true);
    		
    		// Slots 0 to 4 become 1 and slots 5 and 6 become 0, giving 1,1,1,1,1,0,0 for Monday to
    		// Sunday.
    		for(int i =0; i < 5; i ++)
    				dayChecks[i] = 1;
    			dayChecks[5] = 0;
    			dayChecks[6] = 0;
    	}
    	else
    	{
    		jCheckBoxAll.setEnabled(true);
    		jCheckBoxAll.setSelected(false);
    		jCheckBoxSun.setEnabled(true);
    		jCheckBoxMon.setEnabled(true);
    		jCheckBoxMon.setSelected(false);
    		jCheckBoxTue.setEnabled(true);
    		jCheckBoxTue.setSelected(false);
    		jCheckBoxWed.setEnabled(true);
    		jCheckBoxWed.setSelected(false);
    		jCheckBoxThu.setEnabled(true);
    		jCheckBoxThu.setSelected(false);
    		jCheckBoxFri.setEnabled(true);
    		jCheckBoxFri.setSelected(false);
    		jCheckBoxSat.setEnabled(true);
    		for(int i =0; i < 7; i ++)
    			dayChecks[i] = 0;
    	}
    	setOKButtonState();
	}

	/**
	 * Sunday is slot 6, not slot 0. The day order runs from Monday as slot 0.
	 */
	void jCheckBoxSun_actionPerformed(ActionEvent e)
	{
		if (jCheckBoxSun.isSelected())
    		dayChecks[6] = 1;
    	else
    		dayChecks[6] = 0;

    	// Unticking All and Mon-Fri by code fires none of their handlers, so the other slots keep
    	// their values. For example, with All ticked, unticking Sunday gives 1,1,1,1,1,1,0 and All
    	// is no longer ticked.
    	jCheckBoxAll.setSelected(false);
    	jCheckBoxMonFri.setSelected(false);
    	setOKButtonState();
	}
	
	/**
	 * Monday is slot 0. Like every single day box, it unticks All and Mon-Fri but leaves the other
	 * days alone.
	 */
	void jCheckBoxMon_actionPerformed(ActionEvent e)
	{	
	    if (jCheckBoxMon.isSelected())
    		dayChecks[0] = 1;
    	else
    		dayChecks[0] = 0;

    	jCheckBoxAll.setSelected(false);
    	jCheckBoxMonFri.setSelected(false);
    	setOKButtonState();
	}
	
	void jCheckBoxTue_actionPerformed(ActionEvent e)
	{
		if (jCheckBoxTue.isSelected())
    		dayChecks[1] = 1;
    	else
    		dayChecks[1] = 0;

    	jCheckBoxMonFri.setSelected(false);
    	jCheckBoxAll.setSelected(false);
    	setOKButtonState();
	}

	void jCheckBoxWed_actionPerformed(ActionEvent e)
	{
		if (jCheckBoxWed.isSelected())
    		dayChecks[2] = 1;
    	else
    		dayChecks[2] = 0;

    	jCheckBoxAll.setSelected(false);
    	jCheckBoxMonFri.setSelected(false);
    	setOKButtonState();
	}

	void jCheckBoxThu_actionPerformed(ActionEvent e)
	{
		if (jCheckBoxThu.isSelected())
    		dayChecks[3] = 1;
    	else
    		dayChecks[3] = 0;

    	jCheckBoxAll.setSelected(false);
    	jCheckBoxMonFri.setSelected(false);
    	setOKButtonState();
	}

	void jCheckBoxFri_actionPerformed(ActionEvent e)
	{
		if (jCheckBoxFri.isSelected())
    		dayChecks[4] = 1;
    	else
    		dayChecks[4] = 0;

    	jCheckBoxAll.setSelected(false);
    	jCheckBoxMonFri.setSelected(false);
    	setOKButtonState();
	}

	/**
	 * Saturday is slot 5.
	 */
	void jCheckBoxSat_actionPerformed(ActionEvent e)
	{
		if (jCheckBoxSat.isSelected())
    		dayChecks[5] = 1;
    	else
    		dayChecks[5] = 0;

    	jCheckBoxAll.setSelected(false);
    	jCheckBoxMonFri.setSelected(false);
    	setOKButtonState();
	}

	/**
	 * Returns the live array, not a copy. Slot i is 1 when day i is chosen, from 0 for Monday to 6
	 * for Sunday.
	 */
	private int[] getSelectedDays()
	{
		return dayChecks;
	}

	/**
	 * Turns slots 0 to 6 into ticks on the matching boxes. setSelected fires no action event, so
	 * All and Mon-Fri stay unticked and no slot is rewritten.
	 */
	private void setUpChecks()
	{
		// This only ever adds ticks. Callers clear all boxes first through resetControls, so no
		// old ticks remain.
		if (dayChecks[0] == 1)
    	{
    		jCheckBoxMon.setSelected(true);
    	}	
    	
    	if (dayChecks[1] == 1)
    	{
    		jCheckBoxTue.setSelected(true);
    	}

    	if (dayChecks[2] == 1)
    	{
    		jCheckBoxWed.setSelected(true);
    	}

    	if (dayChecks[3] == 1)
    	{
    	 jCheckBoxThu.setSelected(true);
    	}

    	if (dayChecks[4] == 1)
    	{
    		jCheckBoxFri.setSelected(true);
    	}

    	if (dayChecks[5] == 1)
    	{
    		jCheckBoxSat.setSelected(true);
    	}

    	if (dayChecks[6] == 1)
    	{
    		jCheckBoxSun.setSelected(true);
    	}
	}

	private void resetControls()
	{
		// Selecting index 0 fires the hour and minute listeners, which reach setOKButtonState and
		// therefore ccInfo. So setCaptionColorInfo must have run before any show method.
		jComboBoxHour.setSelectedIndex(0);
		jComboBoxMin.setSelectedIndex(0);
		jComboBoxMin.setEnabled(true);
		jComboBoxHour.setEnabled(true);
		// The slots are cleared before the boxes are re-enabled, so the recheck in enableAllChecks
		// sees no ticked days.
		clearChecks();
		enableAllChecks(true);	
		// Only the visible value control is reset, to its first item or to empty text.
		if (jComboBoxValue.isVisible()) 
		{
			jComboBoxValue.setSelectedIndex(0);
			jComboBoxValue.setEnabled(true);
		}
		if (jTextFieldValue.isVisible())
		{
			jTextFieldValue.setText("");
			jTextFieldValue.setEnabled(true);
		}
		
		setOKButtonState();
	}
	
	/**
	 * Used only when viewerType is 1. It hides or shows all nine day boxes together.
	 */
	private void showCheckBoxes(boolean show)
	{
		jCheckBoxAll.setVisible(show);
		jCheckBoxFri.setVisible(show);
		jCheckBoxMon.setVisible(show);
		jCheckBoxMonFri.setVisible(show);
		jCheckBoxSat.setVisible(show);
		jCheckBoxSun.setVisible(show);
		jCheckBoxThu.setVisible(show);
		jCheckBoxTue.setVisible(show);
		jCheckBoxWed.setVisible(show);
	}
	
	// State of button "OK" is set to active if at least the
	// value field is set otherwise the button is set to inactive
	private void setOKButtonState()
	{
		// For example, with viewerType 0, a value of "5" and no day ticked, OK stays disabled.
		// Ticking Tuesday then enables it, because getAreDaysSelected finds slot 1 set.
		if (viewerType == 1)
		{
			if (isValueExists())
			{
				jButtonOk.setEnabled(true);	
			}
			else
			{
				jButtonOk.setEnabled(false);
			}
		}
		else if (viewerType == 0)
		{
			if (isValueExists())
			{
				// A disabled Monday box means showForModify has locked the days, so the value
				// alone is enough.
				if (!jCheckBoxMon.isEnabled())
				{
					jButtonOk.setEnabled(true);
					return;
				}
				else if (getAreDaysSelected())
					jButtonOk.setEnabled(true);
				else
					jButtonOk.setEnabled(false);
			}
			else
			{
				jButtonOk.setEnabled(false);
			}
		}
	}
	
	/**
	 * Types 2 through 9 are typed numeric values entered in the text field; every other type
	 * reads the selected item of the value combo.
	 */
	private boolean usesTextField()
	{
		int type = ccInfo.getType();
		// For example, type 2 or 9 gives true, while type 0, 1 or 10 gives false and reads the
		// combo.
		return type > 1 && type <= 9;
	}

	private boolean isValueExists()
	{
		String eventVal = "";
        if (usesTextField())
		{
            // The text is trimmed, so a field holding only spaces counts as having no value.
            eventVal = jTextFieldValue.getText().trim();
        } 
		else 
		{
            // The combo path counts any selected non-empty caption string as a value.
            eventVal = (String) jComboBoxValue.getSelectedItem();
        }
		 
		if (eventVal.length() > 0) 
			return true;
		else
			return false;
	}
	
	private boolean getAreDaysSelected()
	{
		if (viewerType == 1)
			return true;
		
		// Only slots 0 to 6, the seven weekday boxes, are checked. Slots 7 and 8 never count as a
		// selected day.
		for (int i=0; i<7; i++)
		{
			if (dayChecks[i]== 1)
				return true;
		}
		return false;	
	}
}
