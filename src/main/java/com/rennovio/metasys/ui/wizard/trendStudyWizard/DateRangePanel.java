/*
 * Stacks two labelled DateTimePicker panels, start above end, and lets callers reach each picker
 * or switch it between absolute and relative mode. The mode setters wrap a boolean into a Data
 * value, obtain its BooleanDataType from DataTypeFactory and hand it to the picker, which chooses
 * its radio button from it. cleanUp disposes both pickers and empties the panel, after which both
 * getters return null.
 */
package com.rennovio.metasys.ui.wizard.trendStudyWizard;

import com.rennovio.domain.core.BooleanPointer;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.type.BooleanDataType;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.framework.ui.IDisposable;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Panel holding a start and an end date/time picker.
 */
public class DateRangePanel extends JPanel implements IDisposable {

     DateTimePicker dtpStart = new DateTimePicker();
     DateTimePicker dtpEnd = new DateTimePicker();
     JLabel labStart = new JLabel("Start Date/Time");
     JLabel labEnd = new JLabel("End Date/Time");
     JPanel panStart = new JPanel();
     JPanel panEnd = new JPanel();
     BorderLayout layout = new BorderLayout();
     BorderLayout layStart = new BorderLayout();
     BorderLayout layEnd = new BorderLayout();
	 private static final Logger logger = LogManager
     	.getLogger(DateRangePanel.class);
     
     /**
	  * Constructor
	  */
	public DateRangePanel() {
		// Layout failures are logged rather than thrown, so the panel may be left partly built.
		try {
			jbInit();
		}
		catch (Exception e) {
			logger.error(e);
		}
	}
	/**
	 * initialize the datetimepicker for mention start,end date time.
	 * @throws Exception
	 */
	private void jbInit() throws Exception {
		this.setLayout(layout);
		panStart.setLayout(layStart);
		panEnd.setLayout(layEnd);
		panStart.add(labStart,BorderLayout.NORTH);
		panStart.add(dtpStart,BorderLayout.CENTER);
		panEnd.add(labEnd,BorderLayout.NORTH);
		panEnd.add(dtpEnd,BorderLayout.CENTER);
		// Border layout puts the start group at the top, and the end group takes the remaining
		// centre space.
		this.add(panStart,BorderLayout.NORTH);
		this.add(panEnd,BorderLayout.CENTER);
	}
	
	/**
	 * Returns the start DateTimePicker 
	 */
	public DateTimePicker getStartDTP()
    {
    	return dtpStart;
    }
	
	/**
	 * Returns the end DateTimePicker 
	 */
	public DateTimePicker getEndDTP()
    {
    	return dtpEnd;
    }
	
	/**
	 * Sets whether the start date/time is absolute or relative
	 */
	public void setStartAbsolute(boolean bol){
		
		 // The picker keeps this BooleanDataType and later writes its radio choice back into it,
		 // so the object built here also records the user's later choice.
		 Data stData = new Data();
	        stData.setBooleanVal(new BooleanPointer(new Boolean(bol)));
	        BooleanDataType bdStart = (BooleanDataType) DataTypeFactory.getDataType(stData,null);
	        dtpStart.setAbsoluteRelative(bdStart);
	}
	
	/**
	 * Sets whether the end date/time is absolute or relative
	 */
	public void setEndAbsolute(boolean bol){
		Data ndData = new Data();
        ndData.setBooleanVal(new BooleanPointer(new Boolean(bol)));
        BooleanDataType bdEnd = (BooleanDataType) DataTypeFactory.getDataType(ndData,null);
        dtpEnd.setAbsoluteRelative(bdEnd);
	}
	/**
	 * Frees all resources used by the date range panel. 
	 */
	public void cleanUp(){
		if(dtpStart != null){
			// The pickers are nulled after disposal, so getStartDTP and getEndDTP return null from
			// then on.
			dtpStart.cleanUp();
			dtpStart = null;
		}
		if(dtpEnd != null){
			dtpEnd.cleanUp();
			dtpEnd = null;
		}
		if(panStart != null){
			panStart.removeAll();
			panStart = null;
		}
		if(panEnd != null){
			panEnd.removeAll();
			panEnd = null;
		}

		this.removeAll();
	}
}
