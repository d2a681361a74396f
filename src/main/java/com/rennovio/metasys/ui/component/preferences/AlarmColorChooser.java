package com.rennovio.metasys.ui.component.preferences;

import com.rennovio.framework.i18n.LangStringResources;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * AlarmColorChooser provides a GUI for editing the background and text color pairing for an alarm level.
 *
 */
public class AlarmColorChooser extends JPanel {

	private JColorChooser colorChooser = new JColorChooser();
	private JRadioButton bgRButton = new JRadioButton();
	private JRadioButton textRButton = new JRadioButton();
	private ButtonGroup buttonGroup = new ButtonGroup();
	private JLabel previewLabel = new JLabel();
	private Color bgColor;
	private Color textColor;
	private ColorChangeListener colorChangeListener = new ColorChangeListener();
	private String sampleText;
	private EventListenerList listenerList = new EventListenerList();
	private BgTextActionListener bgTextActionListener = new BgTextActionListener();

	public AlarmColorChooser(String sampleText) {
		this.sampleText = sampleText;
		init();
	}

	private void init() {

		setLayout(new BorderLayout());
		JPanel pnlTop = new JPanel(new BorderLayout());
		JPanel pnlMain = new JPanel(new BorderLayout());

		// An empty panel replaces the chooser's default preview; the label below serves as preview
		colorChooser.setPreviewPanel(new JPanel());
		// bgColor is still null here because init runs from the constructor, before
		// setInitialBGColor can set it.
		colorChooser.getSelectionModel().setSelectedColor(bgColor);
		colorChooser.getSelectionModel().addChangeListener(colorChangeListener);
		pnlMain.add(colorChooser, BorderLayout.CENTER);

		// Set up a panel for the radio buttons
		bgRButton.setText(LangStringResources.getString("preferences.alarmcolor.background"));
		textRButton.setText(LangStringResources.getString("preferences.alarmcolor.text"));
		
		bgRButton.setSelected(true);
		buttonGroup.add(bgRButton);
		buttonGroup.add(textRButton);
		
		// One listener serves both buttons and tells them apart by the event source.
		bgRButton.addActionListener(bgTextActionListener);
		textRButton.addActionListener(bgTextActionListener);

		JPanel pnl = new JPanel();
		pnl.add(bgRButton);
		pnl.add(textRButton);

		pnlMain.add(pnl, BorderLayout.SOUTH);
		pnlTop.add(pnlMain, BorderLayout.CENTER);

		// Set up JLabel for preview panel
		Font bigFont = new Font(previewLabel.getFont().getName(), previewLabel.getFont().getStyle(), 24);
		previewLabel.setHorizontalAlignment(SwingConstants.CENTER);
		previewLabel.setFont(bigFont);
		previewLabel.setText(sampleText);
		previewLabel.setOpaque(true);
		pnlTop.add(previewLabel, BorderLayout.SOUTH);

		this.add(pnlTop, BorderLayout.CENTER);

	}

	/**
	 * Sets the initial background color of the preview.
	 * @param inBgColor the initial background color
	 */
	public void setInitialBGColor(Color inBgColor) {
		bgColor = inBgColor;
		previewLabel.setBackground(bgColor);
		// The chooser shows only the color being edited, so it is synced only when the background
		// button is the active one.
		if(bgRButton.isSelected()) {
			colorChooser.setColor(bgColor);
		}
	}
	
	/**
	 * Sets the initial text color of the preview.
	 * @param inTextColor the initial text color
	 */
	public void setInitialTextColor(Color inTextColor) {
		textColor = inTextColor;
		previewLabel.setForeground(textColor);
		// Same rule as for the background: the chooser is updated only while the text button is
		// selected.
		if(textRButton.isSelected()) {
			colorChooser.setColor(textColor);
		}
	}	

	/**
	 * Returns the current background color selection.
	 * @return Color
	 */
	public Color getSelectedBGColor() {
		return bgColor;
	}

	/**
	 * Returns the current text color selection.
	 * @return Color
	 */
	public Color getSelectedTextColor() {
		return textColor;
	}

	/**
	 * Inner listener used for capturing changes to the color settings in the color chooser.
	 *
	 */
	private class ColorChangeListener implements ChangeListener {

		/**
		 * Every chooser change goes to whichever color the selected radio button names, then both
		 * colors are pushed to the preview so it always shows the current pair.
		 */
		@Override
		public void stateChanged(ChangeEvent e) {
			
			// update color info as user changes JColorChooser selection
			if(bgRButton.isSelected()) {
				bgColor = colorChooser.getSelectionModel().getSelectedColor();
			} else {
				textColor = colorChooser.getSelectionModel().getSelectedColor();
			}

			// update preview label
			previewLabel.setBackground(bgColor);
			previewLabel.setForeground(textColor);

			// Pass event on to our listeners
			fireChangeEvent();

		}

	}
	
	/**
	 * Method for registering a listener to be notified of color change events within this panel.
	 * @param cl
	 */
	public void addChangeListener(ChangeListener cl) {
		listenerList.add(ChangeListener.class, cl);
	}

	/**
	 * Method for removing a registered listener.
	 * @param cl
	 */
	public void removeChangeListener(ChangeListener cl) {
		listenerList.remove(ChangeListener.class, cl);
	}

	/**
	 * Notifies registered listeners of a color change event.
	 */
	private void fireChangeEvent() {
		// Listeners are copied into an array before the loop, so one that removes itself while
		// being notified does not disturb the iteration.
		synchronized (listenerList) {
			ChangeListener[] listeners = listenerList.getListeners(ChangeListener.class);
			ChangeEvent ce = new ChangeEvent(this);
			for(ChangeListener cl : listeners) {
				cl.stateChanged(ce);
			}
		}
	}
	
	private class BgTextActionListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			
			JRadioButton source = (JRadioButton)e.getSource();
			if(source.isSelected()) {
				if(source == bgRButton) {
					// Loading the stored color into the chooser fires stateChanged, which writes
					// the same value back and notifies the listeners once more.
					colorChooser.getSelectionModel().setSelectedColor(bgColor);
				} else {
					colorChooser.getSelectionModel().setSelectedColor(textColor);	
				}
			}
		}
		
	}
	
}
