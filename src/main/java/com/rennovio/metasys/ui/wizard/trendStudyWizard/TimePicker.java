/*
 * Shows a time of day in an editable text field beside plus and minus buttons that step it by an
 * hour, minute or second. setDataType supplies the TimeInterface holder and writes its time into
 * the field in a medium time format. IncrementButtonListener then reads the caret position to pick
 * the unit, shifts the holder's time and rewrites the field. The field gets a TimePickerKeyMap,
 * and a one-second Swing timer is built to write the current calendar into the field; finalize
 * stops that timer.
 */
package com.rennovio.metasys.ui.wizard.trendStudyWizard;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.TimeInterface;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.util.DateUtil;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.Timer;
import javax.swing.text.Keymap;

/**
 * TimePicker is a panel which manages the display and current input focus
 * of a simple text field, allowing a user to update hours, minutes and seconds.
 * 
 * 
 */
public class TimePicker extends JPanel implements IDisposable {
	private JTextField m_timeField;
	private JButton m_plusButton = BaseComponentFactorySingleton.instance().createJciButton("timepicker.label.plus"); //$NON-NLS-1$
	private JButton m_minusButton = BaseComponentFactorySingleton.instance().createJciButton("timepicker.label.minus"); //$NON-NLS-1$
	private Timer m_realtimeTimer;
	private TimeInterface m_timeData;
	private DateFormat m_format;
	/**
	 * One listener instance serves both buttons and tells them apart by the event source.
	 */
	protected IncrementButtonListener m_listener;
	public TimePicker() {
		super();
		this.setToolTipText(LangStringResources.getString("timepicker.tooltip")); //$NON-NLS-1$
		this.setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		m_timeField = new JTextField();
		m_timeField.setColumns(10);
		m_plusButton.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		m_plusButton.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		m_minusButton.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		Font f = this.getFont().deriveFont(Font.BOLD);
		m_plusButton.setFont(f);
		m_minusButton.setFont(f);
		m_listener = new IncrementButtonListener();
		m_plusButton.addActionListener(m_listener);
		m_minusButton.addActionListener(m_listener);
		// The text field sits in column 0 spanning both rows and takes the extra width; the plus
		// and minus buttons stack in column 1, top and bottom.
		constraints.gridheight = 2;
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 5;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.WEST;
		add(m_timeField, constraints);
		constraints.anchor = GridBagConstraints.EAST;
		constraints.gridheight = 1;
		constraints.weightx = 0;
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		add(m_plusButton, constraints);
		constraints.gridy = 1;
		add(m_minusButton, constraints);
		// The timer fires every 1000 ms and calls realtimeUpdate; it is only created here, not
		// started.
		m_realtimeTimer = new Timer(1000, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				realtimeUpdate();
			}
		});
		m_timeField.setEditable(true);
		m_timeField.setEnabled(true);
		// Replaces the field's default keymap with the custom one below.
		m_timeField.setKeymap(new TimePickerKeyMap());
	}


	private void realtimeUpdate() {
		Calendar cal = Calendar.getInstance();
		m_timeField.setText(cal.toString());
		m_timeField.validate();
		m_timeField.repaint();
	}
	@Override
	public void finalize() {
		if (null != m_realtimeTimer) {
			m_realtimeTimer.stop();
		}
	}
	/**
	 * Most objects have a data type class associated with the value or state of
	 * the object. This method requires that the object passed-in implements the
	 * TimeInterface.
	 * 
	 * @param designTimeData
	 */
	public void setDataType(TimeInterface designTimeData) {
		// The field is only rewritten when the holder and its time are both non-null, so a null
		// argument leaves the previous text showing.
		m_format = DateUtil.getTimeFormat(DateFormat.MEDIUM);
		m_timeData = designTimeData;
		if (null != m_timeData && null != m_timeData.getTime()) {
			m_timeField.setText(m_format.format(m_timeData.getTime()));
		}
	}
	public String getTimeString() {
		return m_timeField.getText();
	}
	public TimeInterface getDataType() {
		return m_timeData;
	}
	@Override
	public void cleanUp() {
		m_listener = null;
		removeAll();
	}
	protected class IncrementButtonListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent ev) {
			// The caret is read first because setText further down moves it, and the value is
			// restored at the end.
			int caretPos = m_timeField.getCaret().getDot();
			m_format = DateUtil.getTimeFormat(DateFormat.MEDIUM);
			Date newDate = null;
			// Determine the direction of the click
			int incrementation = 0;
			// A source that is neither button leaves incrementation at 0, so the time is unchanged
			// but the field is still reformatted.
			if (ev.getSource() == m_plusButton) {
				incrementation = 1;
			} else if (ev.getSource() == m_minusButton) {
				incrementation = -1;
			}
			// The caret position selects whether hours, minutes or seconds change
			if (caretPos < 3) {
				// Caret 0 to 2 selects hours: for example caret 1 with plus adds 3,600,000 ms. The
				// Date from getTime is shifted and passed back through setTime, so m_timeData must
				// have been set by setDataType before any click.
				newDate = m_timeData.getTime();
				newDate.setTime(newDate.getTime() + (3600000 * incrementation));
				m_timeData.setTime(newDate);
			} else if (caretPos > 2 && caretPos < 6) {
				// Caret 3 to 5 selects minutes, 60,000 ms per click. Caret 6 matches no branch and
				// changes nothing.
				newDate = m_timeData.getTime();
				newDate.setTime(newDate.getTime() + (60000 * incrementation));
				m_timeData.setTime(newDate);
			} else if (caretPos > 6 && caretPos < 9) {
				// Caret 7 or 8 selects seconds, 1000 ms per click. Caret 9 or beyond leaves the
				// time as it was.
				newDate = m_timeData.getTime();
				newDate.setTime(newDate.getTime() + (1000 * incrementation));
				m_timeData.setTime(newDate);
			}
			// After the text is rewritten, focus returns to the field and the old caret position
			// is put back, so repeated clicks keep changing the same unit.
			m_timeField.setText(m_format.format(m_timeData.getTime()));
			m_timeField.validate();
			m_timeField.repaint();
			m_timeField.grabFocus();
			m_timeField.getCaret().setDot(caretPos);
		}
	}
	/**
	 * Does nothing and always reports itself disabled; it is the action bound to each keystroke in
	 * TimePickerKeyMap.
	 */
	protected class NullAction implements Action {
		@Override
		public void actionPerformed(ActionEvent ev) {
		}
		@Override
		public void addPropertyChangeListener(PropertyChangeListener parm1) {
		}
		@Override
		public Object getValue(String parm1) {
	return null;
		}
		@Override
		public boolean isEnabled() {
	return false;
		}
		@Override
		public void putValue(String parm1, Object parm2) {
		}
		@Override
		public void removePropertyChangeListener(PropertyChangeListener parm1) {
		}
		@Override
		public void setEnabled(boolean parm1) {
		}
	}
	protected class TimePickerKeyMap implements Keymap {
		/**
		 * Maps each KeyStroke to its Action; among the lookups, only isLocallyDefined reads it.
		 */
		private Hashtable m_keys = new Hashtable();
		private Keymap m_parentKeymap;
		protected TimePickerKeyMap() {
			super();
			setupKeyMap();
		}
		protected void setupKeyMap() {
			// Binds the key codes 400 and 401, with no modifiers, to a NullAction.
			for (int k = 400; k < 402; k++) {
				addActionForKeyStroke(KeyStroke.getKeyStroke(k, 0), new NullAction());
			}
		}
		@Override
		public void addActionForKeyStroke(KeyStroke ks, Action a) {
			m_keys.put(ks, a);
		}
		@Override
		public void removeBindings() {
		}
		@Override
		public void removeKeyStrokeBinding(KeyStroke ks) {
			m_keys.remove(ks);
		}
		@Override
		public void setResolveParent(Keymap parent) {
			// Stored only so that getResolveParent can return it.
			m_parentKeymap = parent;
		}
		@Override
		public void setDefaultAction(Action a) {
		}
		@Override
		public String getName() {
	return this.getClass().getName();
		}
		@Override
		public Keymap getResolveParent() {
	return m_parentKeymap;
		}
		@Override
		public boolean isLocallyDefined(KeyStroke key) {
			// True only for keystrokes that were added and not removed since.
			return (null != m_keys.get(key));
		}
		@Override
		public KeyStroke[] getKeyStrokesForAction(Action a) {
	return null;
		}
		@Override
		public Action[] getBoundActions() {
	return null;
		}
		@Override
		public KeyStroke[] getBoundKeyStrokes() {
	return null;
		}
		@Override
		public Action getAction(KeyStroke key) {
	return null;
		}
		@Override
		public Action getDefaultAction() {
	return null;
		}
	}
}
