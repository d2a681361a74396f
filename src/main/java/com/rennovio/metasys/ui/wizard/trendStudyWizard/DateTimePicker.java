/*
 * Lets the user describe one point in time either absolutely, as a date plus a time of day, or
 * relatively, through a now/today choice and a relative time picker. A pair of radio buttons picks
 * the mode and enables the matching time picker. The choice is written as text into a
 * caller-supplied BooleanDataType, where the text false means relative. Caller-supplied date and
 * time objects are held by reference, and the date field writes edits straight back into the start
 * date. getDateTimeString combines the current inputs into one formatted string.
 */
package com.rennovio.metasys.ui.wizard.trendStudyWizard;

import com.rennovio.domain.type.BooleanDataType;
import com.rennovio.domain.type.DateDataType;
import com.rennovio.domain.type.EnumDataType;
import com.rennovio.domain.type.LongDataType;
import com.rennovio.domain.type.TimeDataType;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.DateField;
import com.rennovio.framework.ui.component.type.DataTypeComboBox;
import com.rennovio.framework.util.DateUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The DateTimePicker UI is for RelativeTimePicker and AbsoluteTimePicker.
 * Allow user to Enter the time of absolute or relative data
 */
public class DateTimePicker extends JPanel implements IDisposable
{
	private JRadioButton absoluteRadio = new JRadioButton(LangStringResources.getString("datetimepicker.label.absolute"));
	private JRadioButton relativeRadio = new JRadioButton(LangStringResources.getString("datetimepicker.label.relative"));

	private DateField dateField = new DateField();
	private RelativeTimePicker relativeTimePicker = new RelativeTimePicker();
	private TimePicker absoluteTimePicker = new TimePicker();
	
	private DataTypeComboBox nowTodayBox = new DataTypeComboBox (true); 
	
	private DateFormat formatter;	
	private DateDataType absoluteStartDate = null;
	private BooleanDataType absoluteRelative = null;
    
	/**
	 * Constructor
	 */
    public DateTimePicker()
	{
		this.setLayout(new GridBagLayout());

        // Listen for changed date field values, which will update the start date
        dateField.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent event) {
                // Edits reach the caller's DateDataType only after setAbsoluteStartDate has
                // supplied one; before that they stay in the field.
                if (null != absoluteStartDate)
                {
                    (absoluteStartDate).setDate(dateField.getDate());
                }
            }
        });

		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(absoluteRadio);
		buttonGroup.add(relativeRadio);
		
		// Shared by both radios, it requires setAbsoluteRelative to have supplied a value first.
		// It stores false for relative and true for absolute, then enables only the picker of the
		// chosen mode.
		ActionListener listener = new ActionListener(){
			public void actionPerformed(ActionEvent ae){			
				boolean isRelativeSelected = false;
				if(ae.getSource() == relativeRadio){
					isRelativeSelected = true;
					absoluteRelative.setData(Boolean.FALSE.toString());
				}
				else{
					absoluteRelative.setData(Boolean.TRUE.toString());
				}
				relativeTimePicker.setEnabled(isRelativeSelected);
				absoluteTimePicker.setEnabled(!isRelativeSelected);
			}
		};

		absoluteRadio.addActionListener(listener);
		relativeRadio.addActionListener(listener);
		
		// Row 0 holds the absolute radio and date field, row 1 the absolute time, row 2 the
		// relative radio and now/today box, and row 3 the relative time. Only column 1 stretches,
		// since weightx is 1.0 there.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = 0;
		gbc.gridy=0;
		gbc.gridy=0;
		this.add(absoluteRadio,gbc);
		gbc.weightx = 1.0;
		gbc.gridx = 1;
		this.add(dateField,gbc);
		gbc.gridy = 1;
		this.add(absoluteTimePicker,gbc);

		gbc.weightx = 0.0;
		gbc.gridy=2;
		gbc.gridx = 0;
		this.add(relativeRadio,gbc);
		gbc.weightx = 1.0;
		gbc.gridx = 1;
        
		this.add(nowTodayBox,gbc);
		gbc.gridy = 3;
		this.add(relativeTimePicker,gbc);
        		
	}
	
	/**
	 * Shows the picker alone in a frame. No data setters are called, so neither radio starts
	 * selected.
	 */
	public static void main(String[] args)
	{
		JFrame f  = new JFrame();
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.setSize(400,170);
		f.getContentPane().setLayout(new BorderLayout());
		f.getContentPane().add(new DateTimePicker(),BorderLayout.CENTER);
		f.setVisible(true);
	}
	
	
    public void setAbsoluteStartDate(DateDataType startDate)
    {
        absoluteStartDate = startDate;
        // A null date object or empty date leaves the field showing its old value, though the
        // stored reference is still replaced.
        if ((null != startDate) && (null != startDate.getDate()))
        {
            dateField.setDate(startDate.getDate());
        }
    }
    
    public void setAbsoluteStartTime(TimeDataType start)
    {
		absoluteTimePicker.setDataType(start);
    }
    
    public void setRelativeStartTime(TimeDataType start)
    {
		relativeTimePicker.setDataType(start);
    }

    public void setRelativeOffset(LongDataType offset)
    {
    	relativeTimePicker.setOffset(offset);
    }

    public void setNowTodayBox(EnumDataType ed)
    {
    	nowTodayBox.setDataType(ed,false,false);
    }

    public void setAbsoluteRelative(BooleanDataType absoluteRelative)
    {
    	
    	if (null == absoluteRelative)
    	{
    		return;
    	}
    	this.absoluteRelative = absoluteRelative;
		// Only the exact text false selects relative; any other value, including null data,
		// selects absolute. setSelected does not fire the radios' action listener, so the time
		// pickers' enabled states are not changed here.
		if (Boolean.FALSE.toString().equals(absoluteRelative.getData()))
		{
			relativeRadio.setSelected(true);
			absoluteRadio.setSelected(false);
		}
		else
		{
			relativeRadio.setSelected(false);
			absoluteRadio.setSelected(true);
		}
    }
    
	public void setBackground(Color color) {
		super.setBackground(color);
		
		// The JPanel constructor can call setBackground while installing look-and-feel colours,
		// before these fields are initialised, and cleanUp nulls them later, so both cases need
		// the checks.
		if (null != relativeTimePicker)
		{
			relativeTimePicker.setBackground(color);
		}
		
		if (null != absoluteTimePicker)
		{
			absoluteTimePicker.setBackground(color);
		}
	}

    /**
     * Retieves the date and time presented on this gui.
     */
    public String getDateTimeString()
    {
		Calendar cal = Calendar.getInstance();
		formatter = DateUtil.getDateFormat(DateFormat.LONG,DateFormat.MEDIUM);

		if ((null != absoluteRelative) && (Boolean.FALSE.toString().equals(absoluteRelative.getData())))
		{
			// With Now selected, the calendar keeps the current moment unchanged.
			if("Now".equals((String)nowTodayBox.getSelectedItem()))
			{
			}
			else
			{
				// get the time data from the RelativeTime picker, and ....
				Date tempDate = ((TimeDataType)relativeTimePicker.getDataType()).getTime();
				Calendar outCal = Calendar.getInstance();
				outCal.setTime(tempDate);
				// Relative case: today's date with the picker's hours, minutes and seconds; the
				// offset is not applied here, and milliseconds keep their current value.
				cal.set(Calendar.HOUR_OF_DAY, outCal.get(Calendar.HOUR_OF_DAY));
				cal.set(Calendar.MINUTE, outCal.get(Calendar.MINUTE));
				cal.set(Calendar.SECOND, outCal.get(Calendar.SECOND));
			}
		}
		else
		{
			cal.setTime(dateField.getDate());
			Date tempDate = ((TimeDataType)absoluteTimePicker.getDataType()).getTime();
			Calendar outCal = Calendar.getInstance();
			outCal.setTime(tempDate);
			// Absolute case: if the time picker holds 14:30:05, the date field's day is kept and
			// its hour, minute and second become 14, 30 and 5, while its milliseconds remain.
			cal.set(Calendar.HOUR_OF_DAY, outCal.get(Calendar.HOUR_OF_DAY));
			cal.set(Calendar.MINUTE, outCal.get(Calendar.MINUTE));
			cal.set(Calendar.SECOND, outCal.get(Calendar.SECOND));
		}
		// The date is formatted in the long style and the time in the medium style, using
		// DateUtil.
		return(formatter.format(cal.getTime()));
    }

    /**
     * Returns the absolute relative field for the user values start/end dates.
     * 
     * @return the absolute relative field for the user values
     */
    public BooleanDataType getAbsoluteRelative() {
        return absoluteRelative;
    }
    
    /**
	 * This method cleans up all resources used by this panel.
	 */
	public void cleanUp()
	{
		if(relativeTimePicker != null)
		{
			relativeTimePicker.cleanUp();
			relativeTimePicker = null;
		}		
		if(absoluteTimePicker != null)
		{
			absoluteTimePicker.cleanUp();
			absoluteTimePicker = null;
		}		
		// The now/today box is only dropped, not disposed, and the date field stays referenced
		// after removeAll detaches it.
		nowTodayBox = null;

		this.removeAll();		
	}
}
