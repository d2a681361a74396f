/*
 * Edits a signed time offset as separate day, hour, minute and second fields and keeps a DataType
 * holding the total in seconds as a decimal string. Each keystroke goes through
 * WholeNumberDocument, which builds the candidate field text, folds it with the other three fields
 * and the plus/minus sign into seconds, and lets dtOffset.setData accept or reject the edit.
 * Changing the sign pushes the recomputed total straight to dtOffset. setOffset runs the other
 * way, splitting seconds into the fields. setDataType has to be called before any typing or sign
 * change, because both paths dereference dtOffset.
 */
package com.rennovio.metasys.ui.component.trend;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.type.DataTypeComponent;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.math.BigInteger;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * Panel for editing offsets.  Shows a plus/minus selector followed by fields
 * for days, hours, minutes and seconds.
 */
public class OffsetPanel extends JPanel implements DataTypeComponent {
	
	GridBagLayout gbl = new GridBagLayout();
	JComboBox plusMinusBox = new JComboBox(new String[] {
			LangStringResources.getString("offsetpanel.plus"), 
			LangStringResources.getString("offsetpanel.minus")});
	/**
	 * Sign factor, 1 or -1, rewritten from the plus/minus box at the start of every getOffset*
	 * call; no value carries over between calls.
	 */
	int offsetMult;
	
	JPanel dayPanel = new JPanel(new BorderLayout(2, 0));
	/**
	 * The constant passed to each WholeNumberField picks which part of the total its document
	 * replaces with the text being typed.
	 */
	WholeNumberField dayOffset = new WholeNumberField(WholeNumberField.DAY_FIELD);
	JLabel dayLabel = new JLabel(LangStringResources.getString("offsetpanel.days"), SwingConstants.LEFT);
	JPanel hourPanel = new JPanel(new BorderLayout(2, 0));
	WholeNumberField hourOffset = new WholeNumberField(WholeNumberField.HOUR_FIELD);
	JLabel hourLabel = new JLabel(LangStringResources.getString("offsetpanel.hours"), SwingConstants.LEFT);
	JPanel minutePanel = new JPanel(new BorderLayout(2, 0));
	WholeNumberField minuteOffset = new WholeNumberField(WholeNumberField.MINUTE_FIELD);
	JLabel minuteLabel = new JLabel(LangStringResources.getString("offsetpanel.minutes"), SwingConstants.LEFT);
	JPanel secondPanel = new JPanel(new BorderLayout(2, 0));
	WholeNumberField secondOffset = new WholeNumberField(WholeNumberField.SECOND_FIELD);
	JLabel secondLabel = new JLabel(LangStringResources.getString("offsetpanel.seconds"), SwingConstants.LEFT);
	
	/**
	 * Receives every accepted edit and sign change as a seconds string; its setData result decides
	 * whether a keystroke is kept.
	 */
	DataType dtOffset;
	
	/*
	 *  Text field for whole numbers, formatted with the US number format.
	 */
	private class WholeNumberField extends JTextField {
		public static final int DAY_FIELD = 0;
		public static final int HOUR_FIELD = 1;
		public static final int MINUTE_FIELD = 2;
		public static final int SECOND_FIELD = 3;
		
		private NumberFormat integerFormatter;
		/**
		 * One of the four *_FIELD constants; insertString switches on it to choose the matching
		 * getOffsetWith* method.
		 */
		private final int field;
		
		public WholeNumberField(int field) {
			this.field = field;
			setHorizontalAlignment(JTextField.RIGHT);
			// The US format groups thousands with commas, so setValue(1000) shows "1,000", and
			// parse reads that back as 1000.
			integerFormatter = NumberFormat.getNumberInstance(Locale.US);
			
		      // Parse whole numbers only.
	         integerFormatter.setParseIntegerOnly(true);

		}
		
		/**
		 * Gets the value, or 0 if format is invalid.
		 */
		public int getValue() {
			int inputValue = 0;
			try {
				// parse reads only the leading number and, with integer-only parsing, stops at a
				// decimal point, so "12.5" gives 12; text with no leading number throws and leaves
				// 0.
				inputValue = integerFormatter.parse(getText()).intValue();
				
			} catch (ParseException e) {
				// Invalid or empty text yields 0.
			}
			return inputValue;
		}
		
		/**
		 * Sets the value, formatted with the US number format.
		 */
		public void setValue(int value) {
			setText(integerFormatter.format(value));
		}
		
		@Override
		protected Document createDefaultModel() {
			// Every insert goes through this document, including the setText calls made by
			// setValue, so programmatic values are validated too.
			return new WholeNumberDocument();
		}
		
		protected class WholeNumberDocument extends PlainDocument {

			/**
			 * Keeps only the digit characters of the inserted text, computes the total the panel
			 * would hold after the insert, and inserts the digits only if dtOffset accepts that
			 * total.
			 */
			@Override
			public void insertString(int offs, String str, AttributeSet a)
					throws BadLocationException {
				
				// Fetch only the digits.
				char[] source = str.toCharArray();
				char[] result = new char[source.length];
				int termFnd = 0;
				for(int ctr=0; ctr < result.length; ctr++) {
					if (Character.isDigit(source[ctr])) {
						result[termFnd++] = source[ctr];
					} 
				}
				
				// Builds the field text as it would read after the insert, then strips commas left
				// by setValue's grouping so it parses as a plain integer; e.g. existing "1,00"
				// plus "5" at the end becomes "1005".
				StringBuffer dBuff = new StringBuffer(getText(0, getLength()));
				dBuff.insert(offs, new String(result, 0, termFnd));
				String newText = dBuff.toString();
				newText = newText.replaceAll(",", "");
				long newOffset = 0;
				
				// Construct offset in seconds based on the edited field.
				switch (field) {
				case DAY_FIELD:
					newOffset = getOffsetWithDay(newText);
					break;
				case HOUR_FIELD: 
					newOffset = getOffsetWithHour(newText);
					break;
				case MINUTE_FIELD:
					newOffset = getOffsetWithMinute(newText);
					break;
				case SECOND_FIELD:
					newOffset = getOffsetWithSecond(newText);
					break;
				// An unknown field constant drops the insert without changing the text.
				default:
					return;
				};
				
				// validate the new value
				if (dtOffset.setData(String.valueOf(newOffset))) {
					super.insertString(offs, new String(result, 0, termFnd), a);
				}
			}
		}
	}
	
	public OffsetPanel() {
		super();
		
		setLayout(gbl);
		
		plusMinusBox.setPreferredSize(new Dimension(30, 20));
		// Notify the data type of the offset as it currently is.
		plusMinusBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					dtOffset.setData("" + getOffset());
				}
			}
		});
		
		dayOffset.setPreferredSize(new Dimension(30, 20));
		dayPanel.add(dayOffset, BorderLayout.WEST);
		dayPanel.add(dayLabel, BorderLayout.CENTER);
		hourOffset.setPreferredSize(new Dimension(30, 20));
		hourPanel.add(hourOffset, BorderLayout.WEST);
		hourPanel.add(hourLabel, BorderLayout.CENTER);
		minuteOffset.setPreferredSize(new Dimension(30, 20));
		minutePanel.add(minuteOffset, BorderLayout.WEST);
		minutePanel.add(minuteLabel, BorderLayout.CENTER);
		secondOffset.setPreferredSize(new Dimension(30, 20));
		secondPanel.add(secondOffset, BorderLayout.WEST);
		secondPanel.add(secondLabel, BorderLayout.CENTER);
		
		// The box sits in column 0; RELATIVE puts each unit panel to the right of the previous one
		// in row 0, and weightx 1 shares spare width among the four unit panels while the box
		// keeps its preferred width.
		add(plusMinusBox, new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(0,0,0, 10), 0, 0));
		
		add(dayPanel, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 1, 0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(0,0,0, 10), 0, 0));
		add(hourPanel, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 1, 0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(0,0,0, 10), 0, 0));
		add(minutePanel, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 1, 0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(0,0,0, 10), 0, 0));
		add(secondPanel, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 1, 0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(0,0,0, 10), 0, 0));
	}
	
	/**
	 * Example: plus, 1 day, 2 hours, 3 minutes, 4 seconds gives 86400 + 7200 + 180 + 4 = 93784;
	 * minus gives -93784.
	 */
	private long getOffset() {
		if (plusMinusBox.getSelectedItem().equals(LangStringResources.getString("offsetpanel.plus"))) {
			offsetMult = 1;
		} else {
			offsetMult = -1;
		}
		return offsetMult * (dayOffset.getValue() * 24 * 60 * 60 + hourOffset.getValue() * 60 * 60 + minuteOffset.getValue() * 60 + secondOffset.getValue());
	}
	
	/**
	 * Same sum as getOffset, but the day count comes from the candidate text, because the day
	 * field's document has not yet taken the insert.
	 */
	private long getOffsetWithDay(String newDay) {
		if (plusMinusBox.getSelectedItem().equals(LangStringResources.getString("offsetpanel.plus"))) {
			offsetMult = 1;
		} else {
			offsetMult = -1;
		}
		final int day = Integer.parseInt(newDay);
		return offsetMult * (day * 24 * 60 * 60 + hourOffset.getValue() * 60 * 60 + minuteOffset.getValue() * 60 + secondOffset.getValue());
	}
	
	/**
	 * Same as getOffsetWithDay with the candidate text standing for the hours.
	 */
	private long getOffsetWithHour(String newHour) {
		if (plusMinusBox.getSelectedItem().equals(LangStringResources.getString("offsetpanel.plus"))) {
			offsetMult = 1;
		} else {
			offsetMult = -1;
		}
		final int hour = Integer.parseInt(newHour);
		return offsetMult * (dayOffset.getValue() * 24 * 60 * 60 + hour * 60 * 60 + minuteOffset.getValue() * 60 + secondOffset.getValue());
	}
	
	/**
	 * Same as getOffsetWithDay with the candidate text standing for the minutes.
	 */
	private long getOffsetWithMinute(String newMinute) {
		if (plusMinusBox.getSelectedItem().equals(LangStringResources.getString("offsetpanel.plus"))) {
			offsetMult = 1;
		} else {
			offsetMult = -1;
		}
		final int minute = Integer.parseInt(newMinute);
		return offsetMult * (dayOffset.getValue() * 24 * 60 * 60 + hourOffset.getValue() * 60 * 60 + minute * 60 + secondOffset.getValue());
	}
	
	/**
	 * Same as getOffsetWithDay with the candidate text standing for the seconds.
	 */
	private long getOffsetWithSecond(String newSecond) {
		if (plusMinusBox.getSelectedItem().equals(LangStringResources.getString("offsetpanel.plus"))) {
			offsetMult = 1;
		} else {
			offsetMult = -1;
		}
		final int second = Integer.parseInt(newSecond);
		return offsetMult * (dayOffset.getValue() * 24 * 60 * 60 + hourOffset.getValue() * 60 * 60 + minuteOffset.getValue() * 60 + second);
	}
	
	
	
	/**
	 * Sets the displayed offset.
	 * @param offset In seconds.
	 */
	public void setOffset(String offset) {
		// Example: "-93784" selects minus and negates to 93784; 93784 / 60 = 1563 r 4 seconds,
		// 1563 / 60 = 26 r 3 minutes, 26 / 24 = 1 r 2 hours, leaving 1 day.
		BigInteger offsetLong = new BigInteger(offset);
		if (offsetLong.compareTo(new BigInteger("0")) >= 0) {
			// Changing the selection fires the sign listener, which sends dtOffset a total built
			// from the fields before they are rewritten below.
			plusMinusBox.setSelectedItem(LangStringResources.getString("offsetpanel.plus"));
		} else {
			plusMinusBox.setSelectedItem(LangStringResources.getString("offsetpanel.minus"));
			offsetLong = offsetLong.divide(new BigInteger("-1"));
		}
		
		BigInteger[] offsets = offsetLong.divideAndRemainder(new BigInteger("60"));
		// Each setValue passes through WholeNumberDocument, so it is checked against, and sent to,
		// a total mixing new and not yet updated fields.
		secondOffset.setValue(offsets[1].intValue());
		offsets = offsets[0].divideAndRemainder(new BigInteger("60"));
		minuteOffset.setValue(offsets[1].intValue());
		offsets = offsets[0].divideAndRemainder(new BigInteger("24"));
		hourOffset.setValue(offsets[1].intValue());
		// Days are left in offsets[0].
		dayOffset.setValue(offsets[0].intValue());
	}
	
	@Override
	public void setEnabled(boolean state) {
		// Enabling or disabling the panel alone would not reach its children, so each box, label
		// and field is set explicitly.
		plusMinusBox.setEnabled(state);
		dayLabel.setEnabled(state);
		dayOffset.setEnabled(state);
		hourLabel.setEnabled(state);
		hourOffset.setEnabled(state);
		minuteLabel.setEnabled(state);
		minuteOffset.setEnabled(state);
		secondLabel.setEnabled(state);
		secondOffset.setEnabled(state);
		super.setEnabled(state);
	}
	

	public DataType getDataType() {
		return dtOffset;
	}
	
    /**
     * setDataType - method for setting the data type of this component.
     * @param dt DataType, data type to set to this DataTypeComponent.
     * @param editable boolean, currently not used
     * @param required boolean, currently not used
     */
	public void setDataType(DataType dt, boolean editable, boolean required) {
		// Assigned before setOffset because the field updates in setOffset validate against and
		// write to this data type.
		dtOffset = dt;
		setOffset(dtOffset.getData());
	}
	
	public void refresh() {
		throw new UnsupportedOperationException("Method refresh() not yet implemented.");
	}
	
}
