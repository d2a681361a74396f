/*
 * Runs a dialog that collects one schedule event: one or more weekdays from checkboxes, an hour
 * and a minute from two lists, and a value either picked from a list or typed into a typed text
 * field. setCaptionColorInfo or notifyDataTypeChange decides which value control is shown and how
 * it is filled. A show method resets the controls, blocks in setVisible while the dialog is up,
 * and then turns the choices into an EventInfo, or returns null when OK was not pressed. Each
 * checkbox, list or key handler updates the dayFlags array and calls setOKButtonState, which
 * enables OK only when a value and, where required, a day are present.
 */
package com.rennovio.metasys.ui.component.scheduleenhanced;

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
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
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

public class InputDialog extends JDialog
{
	private static final long serialVersionUID = 1L;
	/**
	 * Holds every control, placed by gridBagLayout1 in a two-column grid with rows 0 to 9.
	 */
	JPanel panel1 = new JPanel();
	
	/**
	 * Filled in jbInit with the strings "00" to "23"; callers read and set the hour as those
	 * two-digit strings.
	 */
	JComboBox jComboBoxHour = new JComboBox<>();
	/**
	 * Takes the value for types 2 to 9; its data type is set in setCaptionColorInfo, and each key
	 * release re-runs setOKButtonState.
	 */
	DataTypeTextField jTextFieldValue = new DataTypeTextField();
	JButton jButtonOk = BaseComponentFactorySingleton.instance().createJciButton();
	JButton jButtonCancel = BaseComponentFactorySingleton.instance().createJciButton();
	JComboBox jComboBoxMin = new JComboBox<>();
	/**
	 * Takes the value for every other type; it shares grid row 8 with jTextFieldValue, and only
	 * one of the two is made visible.
	 */
	JComboBox<String> jComboBoxValue = new JComboBox<String>();

	
	/**
	 * The seven day boxes mirror dayFlags, but setSelected does not fire their action listeners,
	 * so every method that selects them also writes the flags itself.
	 */
	JCheckBox jCheckBoxMon = new JCheckBox();
	JCheckBox jCheckBoxTue = new JCheckBox();
	JCheckBox jCheckBoxWed = new JCheckBox();
	JCheckBox jCheckBoxThu = new JCheckBox();
	JCheckBox jCheckBoxFri = new JCheckBox();
	JCheckBox jCheckBoxSat = new JCheckBox();
	JCheckBox jCheckBoxSun = new JCheckBox();
	/**
	 * All and MonFri are shortcuts with no flag of their own; their handlers set the seven day
	 * boxes and flags, and any single-day click clears both.
	 */
	JCheckBox jCheckBoxAll = new JCheckBox();
	JCheckBox jCheckBoxMonFri = new JCheckBox();

	JLabel jLabelHour = new JLabel();
	JLabel jLabelMin = new JLabel();
	JLabel jLabelValue = new JLabel();
	
	/**
	 * Stays null until setCaptionColorInfo gets a non-null argument; usesTextField reads it, so
	 * for viewer types 0 and 1 it must be set before any show method runs.
	 */
	private CaptionColorInfo ccInfo = null;
	/**
	 * Replaced on every setCaptionColorInfo call, so a value kind set for an earlier type is not
	 * carried into the next.
	 */
	private Data theData = new Data();

	private final static org.apache.logging.log4j.Logger logger = LogManager.getLogger(InputDialog.class.getName());

	// 1 when the dialog was closed with OK, 0 otherwise
	private int status = 0;
	/**
	 * Type 1 hides the day boxes and asks only for a value; type 0 also asks for a day; for any
	 * other number setOKButtonState leaves the OK button as it is.
	 */
	private int viewerType = 0;
	
	// one flag per day, Monday at index 0 through Sunday at index 6
	private int [] dayFlags = new int[9];

	
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	
	/**
	 * The modal flag matters: the show methods read the result right after setVisible(true), which
	 * waits only for a modal dialog. If jbInit throws, the error is logged, pack is skipped and
	 * the dialog is built anyway.
	 */
	public InputDialog(Frame frame, String title, boolean modal, int viewerType)
	{
		super(frame, title, modal);
		this.viewerType = viewerType;
		try
		{
			jbInit();
			pack();
		}
		catch(Exception ex)
		{
			logger.error(ex);
		}
	}
	/**
	 * Sets the labels from the language resources, attaches a listener to each control, lays out
	 * the grid, fills the hour and minute lists and, for viewer type 1, hides the day boxes.
	 */
	void jbInit() throws Exception
	{
		panel1.setLayout(gridBagLayout1);
		
		jButtonOk.setText(LangStringResources.getString("common.ok"));
		jTextFieldValue.addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent e) 
			{
				jTextFieldValue_actionPerformed(e);
			}
		});
		jButtonOk.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) 
			{
					jButtonOk_actionPerformed(e);
			}
		});
		jButtonCancel.setText(LangStringResources.getString("common.cancel"));
		jButtonCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) 
			{
					jButtonCancel_actionPerformed(e);
			}
		});
		
		jCheckBoxMon.setText(LangStringResources.getString("schedule.Monday"));
		jCheckBoxMon.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) 
			{
					jCheckBoxMon_actionPerformed(e);
			}
		});
		
		jCheckBoxTue.setText(LangStringResources.getString("schedule.Tuesday"));
		jCheckBoxTue.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) 
			{
					jCheckBoxTue_actionPerformed(e);
			}
		});
		
		jCheckBoxWed.setText(LangStringResources.getString("schedule.Wednesday"));
		jCheckBoxWed.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) 
			{
					jCheckBoxWed_actionPerformed(e);
			}
		});
		
		jCheckBoxThu.setText(LangStringResources.getString("schedule.Thursday"));
		jCheckBoxThu.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) 
			{
					jCheckBoxThu_actionPerformed(e);
			}
		});
		
		jCheckBoxFri.setText(LangStringResources.getString("schedule.Friday"));
		jCheckBoxFri.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) 
			{
					jCheckBoxFri_actionPerformed(e);
			}
		});
		
		jCheckBoxSat.setText(LangStringResources.getString("schedule.Saturday"));
		jCheckBoxSat.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) 
			{
					jCheckBoxSat_actionPerformed(e);
			}
		});
		
		jCheckBoxSun.setText(LangStringResources.getString("schedule.Sunday"));
		jCheckBoxSun.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) 
			{
					jCheckBoxSun_actionPerformed(e);
			}
		});
		
		jCheckBoxAll.setText(LangStringResources.getString("schedule.All"));
		jCheckBoxAll.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) 
			{
					jCheckBoxAll_actionPerformed(e);
			}
		});
		
		jCheckBoxMonFri.setText(LangStringResources.getString("schedule.MonFri"));
		jCheckBoxMonFri.addActionListener(new ActionListener()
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
		
		// Mon to Fri fill column 0, rows 0 to 4, while Sat, Sun, MonFri and All sit in column 1;
		// labels, lists, the value and the buttons follow in rows 5 to 9.
		panel1.add(  jCheckBoxSun,  new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 8), 29, -4));
		panel1.add(  jCheckBoxThu,  new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 35, 0, 0), 19, -4));
		panel1.add(  jCheckBoxFri,  new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 35, 0, 0), 37, -4));
		panel1.add(  jCheckBoxMonFri,  new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 8), 29, -4));
		panel1.add(  jCheckBoxAll,  new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 8), 57, -4));
		panel1.add(  jCheckBoxMon,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(9, 35, 0, 0), 28, -4));
		panel1.add(  jCheckBoxTue,  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 35, 0, 0), 23, -4));
		panel1.add(  jCheckBoxWed,  new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 35, 0, 0), 5, -4));
		panel1.add(  jCheckBoxSat,  new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(9, 10, 0, 8), 22, -4));

		
		// The list spans both columns of row 8 and the text field covers column 0 of the same row;
		// setCaptionColorInfo hides one of them.
		panel1.add(  jComboBoxValue,  new GridBagConstraints(0, 8, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 46, 0, 55), -2, -1));

		panel1.add(  jLabelHour,  new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 47, 0, 14), 32, -4));
		panel1.add(  jLabelMin,  new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 0, 0, 25), 41, 0));
		
		panel1.add(  jComboBoxMin,  new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 30), -87, 0));
		panel1.add(  jComboBoxHour,  new GridBagConstraints(0, 6, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 47, 0, 18), -70, 0));
		
		panel1.add(  jLabelValue,  new GridBagConstraints(0, 7, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(7, 46, 0, 41), 106, 0));

		panel1.add(  jButtonCancel,  new GridBagConstraints(1, 9, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(22, 0, 15, 24), 8, -4));
		panel1.add(  jButtonOk,  new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(22, 25, 15, 11), 32, -4));
		
		panel1.add(  jTextFieldValue,  new GridBagConstraints(0, 8, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 47, 0, 0), 65, -1));
		
		// Pads single digits with a leading zero, so 7 becomes "07"; the show methods match hours
		// and minutes against these exact strings.
		for(int i=0; i<24; i++)
		{
			Integer iHour = new Integer(i);
			if(i < 10)
			{
				jComboBoxHour.addItem("0" +  iHour.toString());
			}
			else
			{
				jComboBoxHour.addItem(iHour.toString());
			}
		}
		for(int i=0; i<60; i++)
		{
			Integer iMin = new Integer(i);
			if(i < 10)
			{
				jComboBoxMin.addItem("0" + iMin.toString());
			}
			else
			{
				jComboBoxMin.addItem(iMin.toString());
			}
		}
		
		// The listeners are added only after the lists are filled: adding the first item to an
		// empty JComboBox selects it and fires an action event, which would reach setOKButtonState
		// while ccInfo is still null.
		jComboBoxHour.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) 
			{
				jComboBoxHourAndMin_actionPerformed(e);
			}
		});
		jComboBoxMin.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) 
			{
				jComboBoxHourAndMin_actionPerformed(e);
			}
		});
		
		// viewer type 1 edits a single event without day selection
		if(viewerType == 1)
		{
			showCheckBoxes(false);
		}
		// A new JComboBox is enabled, so OK starts enabled; resetControls recomputes the state
		// before the dialog is shown.
		if(jComboBoxValue.isEnabled())
		{
			jButtonOk.setEnabled(true);
		}
		else
		{
			jButtonOk.setEnabled(false);
		}
	}

	
	/**
	 * dispose ends the modal wait inside the show method, which then sees status 1 and builds the
	 * result.
	 */
	void jButtonOk_actionPerformed(ActionEvent e)
	{
		status = 1;
		dispose();
	}
	
	void jButtonCancel_actionPerformed(ActionEvent e)
	{
		status = 0;
		dispose();
	}
	
	/**
	 * Opens the dialog with every control reset and returns the chosen days, hour, minute and
	 * value, or null when the dialog was cancelled or closed.
	 */
	public EventInfo showForCreate()
	{
		status = 0;
		setTitle(LangStringResources.getString("schedule.DefineNewEvents"));
		resetControls();
		// Blocks until OK, Cancel or the window close; closing the window keeps the status of 0
		// written above, so the method returns null.
		setVisible(true);
		if(status == 1)
		{
			String sval;
			// types 2 to 9 are entered in the text field
			if(usesTextField())
			{
				sval = jTextFieldValue.getText();
			}
			else
			{
				sval = (String)jComboBoxValue.getSelectedItem();
			}
			// The days passed on are the dialog's own dayFlags array, not a copy, and the next
			// show call zeroes that same array.
			return new EventInfo(getSelectedDays(), (String)jComboBoxHour.getSelectedItem(), (String)jComboBoxMin.getSelectedItem(), sval);
		}
		return null;
	}
	
	/**
	 * Same as showForCreate, but starts with the day at index iDay checked, the time taken from a
	 * "hour:minute" string, and a default value filled in. iDay must lie within 0 to 8 or the
	 * array write throws, and only 0 to 6 show as a checked box.
	 */
	public EventInfo showForCreate(int iDay, String time)
	{
		status = 0;
		setTitle(LangStringResources.getString("schedule.DefineNewEvents"));
		resetControls();
		
		// resetControls has just cleared every flag, so this leaves exactly one day set, which
		// setUpChecks then mirrors into its checkbox.
		dayFlags[iDay] = 1;

		setUpChecks();
		
		// setText does not fire the key listener, so OK is recomputed later by the hour and minute
		// selections rather than by this line.
		if(jComboBoxValue.isVisible())
		{
			jComboBoxValue.setSelectedIndex(0);
		}
		else if(jTextFieldValue.isVisible())
		{
			jTextFieldValue.setText("0");
		}
		
		// For "07:30", x is 2, giving hour "07" and minute "30"; a string without ':' makes x -1,
		// and substring then throws StringIndexOutOfBoundsException.
		int x = time.indexOf(':');
		// The lists are not editable, so a string that matches no item, such as "7" instead of
		// "07", leaves the selection at "00" from resetControls.
		jComboBoxHour.setSelectedItem(time.substring(0, x));
		jComboBoxMin.setSelectedItem(time.substring(x + 1));
		setVisible(true);
		if(status == 1)
		{
			String sval;
			if(usesTextField())
			{
				sval = jTextFieldValue.getText();
			}
			else
			{
				sval = (String)jComboBoxValue.getSelectedItem();
			}
			return new EventInfo(getSelectedDays(), (String)jComboBoxHour.getSelectedItem(), (String)jComboBoxMin.getSelectedItem(), sval);
		}
		return null;
	}
	/**
	 * Opens the dialog to edit existing events with the day boxes locked. A null hour or minute
	 * disables that list, and a null sval leaves the value as reset.
	 */
	public EventInfo showForModify(int [] days, String hour, String min, String sval)
	{
		status = 0;
		setTitle(LangStringResources.getString("schedule.ModifyEvents"));
		resetControls();
		// Only entries equal to 1 are copied, over the flags that resetControls cleared; an array
		// longer than nine entries throws, and a null array leaves every day unchecked.
		if(days != null)
		{
			for(int i=0; i<days.length; i++)
			{
				if(days[i] == 1)
				{
					dayFlags[i] = 1;
				}
			}
		}
		
		setUpChecks();
		// With the day boxes disabled, setOKButtonState stops asking for a day, so for viewer type
		// 0 OK depends only on the value.
		enableAllChecks(false);
		
		if(jComboBoxValue.isVisible() && sval != null)
		{
			jComboBoxValue.setSelectedItem(sval);
		}
		else if(jTextFieldValue.isVisible() && sval != null)
		{
			jTextFieldValue.setText(sval);
		}

		if(hour != null)
		{
			jComboBoxHour.setSelectedItem(hour);
			jComboBoxHour.setEnabled(true);
		}
		else
		{
			jComboBoxHour.setEnabled(false);
		}
		if(min != null)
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
			// Unlike showForCreate, an empty text field yields a null value instead of an empty
			// string.
			String dval = null;
			if(usesTextField())
			{
				dval = jTextFieldValue.getText();
				if(dval.length() == 0)
				{
					dval = null;
				}
			}
			else
			{
				dval = (String)jComboBoxValue.getSelectedItem();
			}
			String shour = null;
			String smin = null;
			// Both hour and minute follow the hour list alone: with hour "08" given and min null,
			// the minute list is disabled but still reads "00" from resetControls, so the result
			// has "08" and "00".
			if(jComboBoxHour.isEnabled())
			{
				shour = (String)jComboBoxHour.getSelectedItem();
				smin = (String)jComboBoxMin.getSelectedItem();
			}
			return new EventInfo(getSelectedDays(), shour, smin, dval);
		}
		return null;
	}
	/**
	 * Sets how the value is entered for the type that ccInfo reports. A null argument is logged
	 * and ignored, so the previous ccInfo and controls stay in place.
	 */
	public void setCaptionColorInfo(CaptionColorInfo ccInfo)
	{
		if(ccInfo == null)
		{
			logger.error("CaptionColorInfo is null.");
			return;
		}
		
		theData = new Data();

		this.ccInfo = ccInfo;
		// The list is emptied for every type; a type outside 0 to 10 leaves it empty and keeps
		// whatever visibility the two value controls already had.
		jComboBoxValue.removeAllItems();
		
		int type = this.ccInfo.getType();
        // Types 0, 1 and 10 fill the list from the caption strings; types 2 to 9 use the text field
        // with a data type built from a zero or blank value of the matching kind.
        if(type == 1)
        {
    		jComboBoxValue.setVisible(true);
    		jTextFieldValue.setVisible(false);
    		ArrayList strVector = this.ccInfo.getCaptionStrings();
    		for(int i=0; i<strVector.size(); i++)
    		{
    			jComboBoxValue.addItem((String)strVector.get(i));
    		}
        }
        else if(type == 0 || type == 10)
        {
        	jComboBoxValue.setVisible(true);
    		jTextFieldValue.setVisible(false);
    		ArrayList strVector = this.ccInfo.getCaptionStrings();
    		for(int i=0; i<strVector.size(); i++)
    		{
    			jComboBoxValue.addItem((String)strVector.get(i));
    		}
       }
        else if(type == 2)
        {
        	jComboBoxValue.setVisible(false);
    		jTextFieldValue.setVisible(true);
        	// Type 2 gives a float, type 3 a double, type 4 a long and type 5 a short, each
        	// starting at zero.
        	theData.setFloatVal(new FloatPointer(new Float(0.0)));
        	DataType dataType = DataTypeFactory.getDataType(theData, null);
        	jTextFieldValue.setDataType(dataType, false, false);
        }
        else if(type == 3)
        {
        	jComboBoxValue.setVisible(false);
    		jTextFieldValue.setVisible(true);
    		theData.setDoubleVal(new DoublePointer(new Double(0.0)));
    		DataType dataType = DataTypeFactory.getDataType(theData, null);
    		jTextFieldValue.setDataType(dataType, false, false);
        }
        else if(type == 5)
        {
        	jComboBoxValue.setVisible(false);
    		jTextFieldValue.setVisible(true);
    		theData.setShortVal(new ShortPointer(new Short("0")));
    		DataType dataType = DataTypeFactory.getDataType(theData, null);
    		jTextFieldValue.setDataType(dataType, false, false);
        }
        else if(type == 4)
        {
        	jComboBoxValue.setVisible(false);
    		jTextFieldValue.setVisible(true);
    		theData.setLongVal(new LongPointer(new Long(0L)));
    		DataType dataType = DataTypeFactory.getDataType(theData, null);
    		jTextFieldValue.setDataType(dataType, false, false);
        }
        else if(type == 8)
        {
        	jComboBoxValue.setVisible(false);
    		jTextFieldValue.setVisible(true);
    		// Type 8 sets an unsigned short carried in an IntegerPointer, type 7 an unsigned long
    		// in a LongPointer and type 6 an unsigned byte in an IntegerPointer.
    		theData.setUnsignedShort(new IntegerPointer(new Integer(0)));
    		DataType dataType = DataTypeFactory.getDataType(theData, null);
    		jTextFieldValue.setDataType(dataType, false, false);
        }
        else if(type == 7)
        {
        	jComboBoxValue.setVisible(false);
    		jTextFieldValue.setVisible(true);
    		theData.setUnsignedLong(new LongPointer(new Long(0L)));
    		DataType dataType = DataTypeFactory.getDataType(theData, null);
    		jTextFieldValue.setDataType(dataType, false, false);
        }
        else if(type == 6)
        {
        	jComboBoxValue.setVisible(false);
    		jTextFieldValue.setVisible(true);
    		theData.setUnsignedByte(new IntegerPointer(new Integer(0)));
    		DataType dataType = DataTypeFactory.getDataType(theData,  null);
    		jTextFieldValue.setDataType(dataType, false, false);
        }
        else if(type == 9)
        {
        	jComboBoxValue.setVisible(false);
    		jTextFieldValue.setVisible(true);
    		theData.setNumeric(" ");
    		DataType dataType = DataTypeFactory.getDataType(theData, null);
    		jTextFieldValue.setDataType(dataType, false, false);
        }
	}
	/**
	 * Calls getType on the argument before anything else, so unlike setCaptionColorInfo it does
	 * not accept null.
	 */
	public void notifyDataTypeChange(CaptionColorInfo ccInfo)
	{
		int type = ccInfo.getType();
		// Visibility is set here, then setCaptionColorInfo sets it again for every type it
		// handles, and fills the list for type 10 from its caption strings.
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
		}
		else
		{
			jComboBoxValue.setVisible(false);
			jTextFieldValue.setVisible(true);
		}
		
		setCaptionColorInfo(ccInfo);
	}
    
	/**
	 * Covers all nine boxes and then recomputes OK, because setOKButtonState treats a disabled
	 * Monday box as meaning the days are not required.
	 */
	public void enableAllChecks(boolean bTruth)
	{
		if(bTruth)
		{
			//enable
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
			//disable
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
	/**
	 * Zeroes all nine flags, including the two that no checkbox shows, and deselects every box
	 * without changing whether it is enabled.
	 */
	public void clearChecks()
	{
		for(int i=0; i<9; i++)
		{
			dayFlags[i] = 0;
		}	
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
	
	void jTextFieldValue_actionPerformed(KeyEvent e) 
	{
		setOKButtonState();
	}
	
	/**
	 * Checking All selects the seven days and sets flags 0 to 6; unchecking it clears them, and
	 * both cases clear MonFri and enable every box.
	 */
	void jCheckBoxAll_actionPerformed(ActionEvent e)
	{
		if(jCheckBoxAll.isSelected())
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
			
			for(int i=0; i<7; i++)
			{
				dayFlags[i] = 1;
			}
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
			
			for(int i=0; i<7; i++)
			{
				dayFlags[i] = 0;
			}
		}
		setOKButtonState();
	}
	/**
	 * Checking MonFri sets flags 0 to 4 and clears 5 and 6 to match the boxes; unchecking it
	 * clears all seven flags.
	 */
	void jCheckBoxMonFri_actionPerformed(ActionEvent e)
	{
		if(jCheckBoxMonFri.isSelected())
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
			
			for(int i=0; i<5; i++)
			{
				dayFlags[i] = 1;
			}
			
			dayFlags[5] = 0;
			dayFlags[6] = 0;
		}
		else
		{
			// Saturday and Sunday are not deselected here; they were already cleared when MonFri
			// was checked, because any later single-day or All click would have cleared MonFri
			// first.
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
			
			for(int i=0; i<7; i++)
			{
				dayFlags[i] = 0;
			}
		}
		setOKButtonState();
	}
	
	/**
	 * Each single-day handler copies its box into one flag, Sunday to index 6, and clears All and
	 * MonFri even when the result still equals all days or the weekdays.
	 */
	void jCheckBoxSun_actionPerformed(ActionEvent e) 
	{
		if(jCheckBoxSun.isSelected())
		{
			dayFlags[6] = 1;		
		}
		else
		{
			dayFlags[6] = 0;	
		}
		
		jCheckBoxAll.setSelected(false);
		jCheckBoxMonFri.setSelected(false);
		setOKButtonState();
	}
	
	void jCheckBoxMon_actionPerformed(ActionEvent e) 
	{
		if(jCheckBoxMon.isSelected())
		{
			dayFlags[0] = 1;		
		}
		else
		{
			dayFlags[0] = 0;	
		}
		
		jCheckBoxAll.setSelected(false);
		jCheckBoxMonFri.setSelected(false);
		setOKButtonState();
	}
	void jCheckBoxTue_actionPerformed(ActionEvent e) 
	{
		if(jCheckBoxTue.isSelected())
		{
			dayFlags[1] = 1;		
		}
		else
		{
			dayFlags[1] = 0;	
		}
		
		jCheckBoxMonFri.setSelected(false);
		jCheckBoxAll.setSelected(false);
		setOKButtonState();
	}
	void jCheckBoxWed_actionPerformed(ActionEvent e) 
	{
		if(jCheckBoxWed.isSelected())
		{
			dayFlags[2] = 1;		
		}
		else
		{
			dayFlags[2] = 0;	
		}
		
		jCheckBoxAll.setSelected(false);
		jCheckBoxMonFri.setSelected(false);
		setOKButtonState();
	}
	void jCheckBoxThu_actionPerformed(ActionEvent e) 
	{
		if(jCheckBoxThu.isSelected())
		{
			dayFlags[3] = 1;		
		}
		else
		{
			dayFlags[3] = 0;	
		}
		jCheckBoxAll.setSelected(false);
		jCheckBoxMonFri.setSelected(false);
		setOKButtonState();
	}
	void jCheckBoxFri_actionPerformed(ActionEvent e) 
	{
		if(jCheckBoxFri.isSelected())
		{
			dayFlags[4] = 1;		
		}
		else
		{
			dayFlags[4] = 0;	
		}
		
		jCheckBoxAll.setSelected(false);
		jCheckBoxMonFri.setSelected(false);
		setOKButtonState();
	}
	void jCheckBoxSat_actionPerformed(ActionEvent e) 
	{
		if(jCheckBoxSat.isSelected())
		{
			dayFlags[5] = 1;		
		}
		else
		{
			dayFlags[5] = 0;	
		}
		
		jCheckBoxAll.setSelected(false);
		jCheckBoxMonFri.setSelected(false);
		setOKButtonState();
	}
	
	/**
	 * Hands out the live array, so a caller holding it sees the zeroes written by the next
	 * clearChecks.
	 */
	private int[] getSelectedDays()
	{
		return dayFlags;
	}
	/**
	 * Only selects boxes whose flag is 1 and never deselects, so it depends on clearChecks having
	 * cleared them first.
	 */
	private void setUpChecks()
	{
		if(dayFlags[0] == 1)
		{
			jCheckBoxMon.setSelected(true);
		}
		if(dayFlags[1] == 1)
		{
			jCheckBoxTue.setSelected(true);
		}
		if(dayFlags[2] == 1)
		{
			jCheckBoxWed.setSelected(true);
		}
		if(dayFlags[3] == 1)
		{
			jCheckBoxThu.setSelected(true);
		}
		if(dayFlags[4] == 1)
		{
			jCheckBoxFri.setSelected(true);
		}
		if(dayFlags[5] == 1)
		{
			jCheckBoxSat.setSelected(true);
		}
		if(dayFlags[6] == 1)
		{
			jCheckBoxSun.setSelected(true);
		}
	}
	/**
	 * Runs before a show method applies its own days, time and value. Setting the hour and minute
	 * indexes fires their listeners and so calls setOKButtonState, which needs ccInfo to be set.
	 */
	private void resetControls()
	{
		jComboBoxHour.setSelectedIndex(0);
		jComboBoxMin.setSelectedIndex(0);
		jComboBoxMin.setEnabled(true);
		jComboBoxHour.setEnabled(true);
		clearChecks();
		enableAllChecks(true);
		
		// isVisible reads the flag set by setCaptionColorInfo, not whether the dialog is on
		// screen; a visible but empty list makes setSelectedIndex(0) throw
		// IllegalArgumentException.
		if(jComboBoxValue.isVisible())
		{
			jComboBoxValue.setSelectedIndex(0);
			jComboBoxValue.setEnabled(true);
		}
		if(jTextFieldValue.isVisible())
		{
			jTextFieldValue.setText("");
			jTextFieldValue.setEnabled(true);
		}
		setOKButtonState();
	}
	/**
	 * Changes visibility only; the flags and the enabled state stay as they are.
	 */
	private void showCheckBoxes(boolean bTruth)
	{
		jCheckBoxAll.setVisible(bTruth);
		jCheckBoxFri.setVisible(bTruth);
		jCheckBoxMon.setVisible(bTruth);
		jCheckBoxMonFri.setVisible(bTruth);
		jCheckBoxSat.setVisible(bTruth);
		jCheckBoxSun.setVisible(bTruth);		
		jCheckBoxThu.setVisible(bTruth);
		jCheckBoxTue.setVisible(bTruth);
		jCheckBoxWed.setVisible(bTruth);
	}
	
	/**
	 * Viewer type 1 enables OK only when a value is present. Viewer type 0 also needs at least one
	 * of days 0 to 6, unless the Monday box is disabled, as in showForModify.
	 */
	private void setOKButtonState()
	{
		if(viewerType == 1)
		{
			if(isValueExists())
			{
				jButtonOk.setEnabled(true);
			}
			else
			{
				jButtonOk.setEnabled(false);
			}
		}
		else if(viewerType == 0)
		{
			if(isValueExists())
			{
				if(!jCheckBoxMon.isEnabled())
				{
					jButtonOk.setEnabled(true);
				}
				else
				{
					if(getAreDaysSelected())
					{
						jButtonOk.setEnabled(true);
					}
					else
					{
						jButtonOk.setEnabled(false);
					}
				}
			}
			else
			{
				jButtonOk.setEnabled(false);
			}
		}
	}
	/**
	 * Types 2 to 9 are entered in the text field; every other type reads the list selection.
	 */
	private boolean usesTextField()
	{
		// Type 9 gives true and the text field is read; type 10 gives false and the list is read.
		int type = ccInfo.getType();
		return type > 1 && type < 10;
	}

	/**
	 * A text field holding "  12 " counts as a value; an empty list or no selection returns null
	 * from getSelectedItem, which counts as none.
	 */
	private boolean isValueExists()
	{
		String sval = "";
		String dval = "";
		// Types 2 to 9 read the trimmed text field, so only spaces count as no value; every other
		// type reads the list selection.
		if(usesTextField())
		{
			sval = jTextFieldValue.getText().trim();
		}
		else
		{
			sval = (String)jComboBoxValue.getSelectedItem();
		}
		if(sval != null && sval.length() > 0)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Scans only indexes 0 to 6, so the two extra entries of dayFlags never count as a selected
	 * day.
	 */
	private boolean getAreDaysSelected()
	{
		if(viewerType == 1)
		{
			return true;
		}
		for(int i=0; i<7; i++)
		{
			if(dayFlags[i] == 1)
			{
				return true;
			}
		}
		return false;
	}
}
