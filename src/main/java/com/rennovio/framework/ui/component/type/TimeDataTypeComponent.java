/*
 * Binds a time chooser to a TimeDataType, so that times picked from the clock or typed as text are
 * written back to the data type. The background shows the data type's state. After each input, and
 * when focus leaves or the chooser is added to a hierarchy, validateTime sets one of three
 * UIManager colours: invalid, modified or unmodified. setDataType must be called before edits
 * reach the model. Until then timeData is null, edits only change the chooser, and the background
 * stays unmodified.
 */
package com.rennovio.framework.ui.component.type;

import com.rennovio.domain.type.TimeDataType;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.time.TimeChooser;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.UIManager;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TimeDataTypeComponent extends TimeChooser implements DataTypeComponent {
	private static final Logger logger = LogManager.getLogger(TimeDataTypeComponent.class);
	private TimeDataType timeData;
	
	public TimeDataTypeComponent() {
		super();
		
		setBorder(BorderFactory.createEtchedBorder());
		// Gaining focus always shows the unmodified colour, even for invalid data. Losing focus
		// restores the colour that matches the data type's state.
		timeTextField.addFocusListener(new FocusListener() {

			@Override
			public void focusGained(FocusEvent e) {
				setBackground(UIManager.getColor("JCI.unmodifiedBackground"));
				
			}

			@Override
			public void focusLost(FocusEvent e) {
				validateTime();
				
			}
			
		});
		// Runs validation when the chooser is first placed in a visible hierarchy, so a stored
		// invalid or modified value is coloured before the user touches it.
		timeButton.addAncestorListener(new AncestorListener() {

			@Override
			public void ancestorAdded(AncestorEvent event) {
				validateTime();
				
			}

			@Override
			public void ancestorMoved(AncestorEvent event) {
			}

			@Override
			public void ancestorRemoved(AncestorEvent event) {				
			}
			
		});
	}
	
	protected void validateTime() {
		// Invalid takes priority over modified, so data that is both modified and invalid shows
		// the invalid colour.
		if(timeData != null && !timeData.isValid())
			setBackground(UIManager.getColor("JCI.invalidBackground"));		
		else if(timeData != null && timeData.isModified())
			setBackground(UIManager.getColor("JCI.modifiedBackground"));
		else		
			setBackground(UIManager.getColor("JCI.unmodifiedBackground"));
	}
	
	@Override
	protected void readTimeFromClock() {
		super.readTimeFromClock();
		if(timeData != null)
			timeData.setData(this.toString());
		validateTime();
	}
	
	@Override
	protected void readTimeFromText() {
		super.readTimeFromText();
		// The chooser's string form becomes the new data value; the data type then decides whether
		// that text is valid.
		if(timeData != null)
			timeData.setData(this.toString());
		validateTime();
		
		// Force the focus out to evaluate the contents of the text field.
		timeTextField.transferFocus();
	}
	
	@Override
	public DataType getDataType() {
		return timeData;
	}

	@Override
	public void setDataType(DataType dt, @SuppressWarnings("unused") boolean editMode, 
			@SuppressWarnings("unused") boolean configMode) {
		if(dt instanceof TimeDataType){
			// True only on the first binding, so hideSeconds is applied once and later data types
			// keep the first seconds setting.
			boolean min = (timeData == null);
			timeData = (TimeDataType) dt;
			if(timeData.getTime() != null){
				setTime(timeData.getTime());
				// A category of 93 switches the chooser to 24-hour format; other categories leave
				// the format unchanged.
				if(dt.getCategory() == 93)
					setformat24hrs(true);
			}
			else
				timeTextField.setText("");
			
			if(min)
				hideSeconds(timeData.hideSeconds());
		}

	}

	@Override
	public void refresh() {
		logger.debug("REFESH");

	}

}
