/*
 * Shows a DateDataType's value in a read-only text field whose browse button opens a modal dialog
 * for editing it. The dialog edits a clone of the bound data type, so Cancel leaves the original
 * untouched. OK either writes the clone's date or the wildcard value into the original and closes,
 * or reports an error and stays open when no date is given. After the dialog closes, the string
 * built from the original data type replaces the field's text.
 */
package com.rennovio.framework.ui.component.type;

import com.rennovio.domain.type.DateDataType;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.JCIInstructionPanel;
import com.rennovio.framework.util.InterfaceUtil;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class provides the functionality to browse for the field "Date"
 * 
 */
public class DataTypeUnspecifiedDateField extends BrowseDataTypeField {
	private static final Logger logger = LogManager.getLogger(DataTypeUnspecifiedDateField.class);
	
	/**
	 * Contains '*', so isUnspecifiedString treats it as unspecified; it is written to the data
	 * type when the no-date box is checked.
	 */
	private static final String UNSPECIFIED_VALUE = "*.*.*.*";
	
	/**
	 * Null until setDataType receives a DateDataType; the dialog clones it, so it must be set
	 * before the button is used.
	 */
	private DateDataType dateDT;

	public DataTypeUnspecifiedDateField() {
		super();
		
		this.setButtonAction(new AbstractAction(LangStringResources.getString("ButtonTextField.dots") ) {

			public void actionPerformed(ActionEvent e) {
				launchEnterDateValueDialog();
			}
		});
		
		// The user cannot type here; the value changes only through the dialog.
		textField.setEditable(false);
	}
	
	private void launchEnterDateValueDialog() {
		EnterDateValueDialog dialog = new EnterDateValueDialog(dateDT);
		// Blocks until the modal dialog closes; null means OK was not pressed, and the text is
		// then left as it was.
		String date = dialog.showEnterDateValueDialog();
		if (date != null) {
			textField.setText(date);
		}
	}

	public DataType getDataType() {
		return dateDT;
	}

	public void setDataType(DataType dataType, boolean key, boolean isAdmin) {
		// Any other type is ignored, and the key and admin flags are unused.
		if (dataType instanceof DateDataType) {
			dateDT = (DateDataType)dataType;
		        this.textField.setText(dateDT.getData());
		}
	}
	
	public void refresh() {
		// No need for periodic updates
	}
	
	private class EnterDateValueDialog extends JDialog {

		private boolean OKPressed = false;
		private int width = 350;
		private int height = 250;
		private DateDataType ddt;
		/**
		 * ddt is the caller's data type, written only by a successful OK; ddtClone is the working
		 * copy bound to the text field.
		 */
		private DateDataType ddtClone;
		private DateDataTypeTextField dateTextField = new DateDataTypeTextField() {
			// With the no-date box clear, an unspecified value gets the invalid background colour
			// and any other value gets the modified or unmodified colour by isModified; with the
			// box checked the unmodified colour is used. noDateCB is created in setupContentPanel,
			// so this must not run before that.
			protected void validateDate(){
				if (!noDateCB.isSelected()){
					if (isUnspecifiedString(getDataType().getData())){
						setBackground(UIManager.getColor("JCI.invalidBackground"));
						setBorder(new LineBorder(UIManager.getColor("JCI.invalidBackground")));
					}else{
						if(getDataType().isModified()) 
						{
							setBackground(UIManager.getColor("JCI.modifiedBackground"));
							setBorder(new LineBorder(UIManager.getColor("JCI.modifiedBackground")));
						} else {
							setBackground(UIManager.getColor("JCI.unmodifiedBackground"));
							setBorder(new LineBorder(UIManager.getColor("JCI.unmodifiedBackground")));	
						}
					}
				} else {
					setBackground(UIManager.getColor("JCI.unmodifiedBackground"));
					setBorder(new LineBorder(UIManager.getColor("JCI.unmodifiedBackground")));
				}
			}
		};
		
		private JCheckBox noDateCB;
		
		JLabel dateLabel;
		
		public EnterDateValueDialog(final DateDataType ddt) {				
			super(JOptionPane.getRootFrame(), LangStringResources.getString("bacnetdatetime.enterdatedlg.title"), true);
			
			JCIInstructionPanel instructionsPanel = new JCIInstructionPanel();
			// The content panel is built first because it creates noDateCB and dateLabel, which
			// later steps use.
			instructionsPanel.setContent(setupContentPanel());
			instructionsPanel.setInstructions(LangStringResources.getString("bacnetdatetime.enterdatedlg.instructions"));
			instructionsPanel.addAction(new OKAction());
			instructionsPanel.addAction(new CancelAction());
			getContentPane().add(instructionsPanel);
			// The window's close button does nothing; only the OK and Cancel actions dispose the
			// dialog.
			setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);	
			setSize(width, height);
			InterfaceUtil.centerWindow(this, JOptionPane.getRootFrame());
			
			this.ddt = ddt;
			try {
				this.ddtClone = (DateDataType)this.ddt.clone();
				// Bound with key true so the copy is editable; a clone failure is only logged.
				this.dateTextField.setDataType(ddtClone, true, false);
			} catch (CloneNotSupportedException e) {
				logger.error("Unable to clone date datatype");
			}
			dateTextField.setFont(new Font("Dialog", Font.BOLD, 12));
			if (ddtClone.getDate() == null){
				// Selecting the box fires the item listener, which disables the field and label
				// when the data type holds no date.
				noDateCB.setSelected(true);
			}
		}
		
		private JPanel setupContentPanel(){
			JPanel contentPanel = new JPanel();
			contentPanel.setLayout(new GridBagLayout());
			
			dateLabel = new JLabel(LangStringResources.getString("bacnetdatetime.enterdatetimedlg.datelabel"));
			JLabel nodatetimeLabel = new JLabel(LangStringResources.getString("bacnetdatetime.enterdatetimedlg.nodatelabel"));

			dateLabel.setFont(new Font("Dialog", Font.BOLD, 12));
			nodatetimeLabel.setFont(new Font("Dialog", Font.BOLD, 12));
			
			
			JPanel nodatePanel = new JPanel();
			noDateCB = new JCheckBox();
			noDateCB.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED){
						dateTextField.setEnabled(false);
						dateLabel.setEnabled(false);
						dateTextField.validateDate();
					} else if (e.getStateChange() == ItemEvent.DESELECTED){
						dateTextField.setEnabled(true);
						dateLabel.setEnabled(true);
						dateTextField.validateDate();
					}
				}
			});
			nodatePanel.setLayout(new FlowLayout(FlowLayout.LEADING));
			nodatePanel.add(noDateCB);
			nodatePanel.add(nodatetimeLabel);
			
			// One constraints object is reused, so each add keeps earlier settings unless they are
			// changed: the row-2 panel inherits column 1, weightx .5 and a zero left inset.
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.weightx = .2;

			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.insets.left = 15;
			contentPanel.add(dateLabel, gbc);
			
			gbc.weightx = .5;
			
			gbc.gridx = 1;
			gbc.gridy = 0;
			gbc.insets.left = 0;
			contentPanel.add(dateTextField, gbc);
			
			gbc.gridy = 2;
			contentPanel.add(nodatePanel, gbc);

			return contentPanel;
		}
		
		private String showEnterDateValueDialog() {
			setVisible(true);
			return OKPressed ? buildTimeDateString() : null;
		}
		
		/**
		 * Reads the original data type, already updated by OKAction, and returns the wildcard for
		 * an unspecified value or the data unchanged otherwise.
		 */
		private String buildTimeDateString(){
			String value = ddt.getData();
			if (isUnspecifiedString(value)){
				return UNSPECIFIED_VALUE;
			} else {
				StringBuffer dateTimeString = new StringBuffer();
				
				dateTimeString.append(value);
				return dateTimeString.toString(); 
			}
		}
		
		private boolean isUnspecifiedString(String value){
			// Null, empty, or a '*' anywhere counts as unspecified, so a partly wildcarded value
			// is rejected as well.
			return (value == null || value.equals("") || value.indexOf('*')!= -1);
		}

		
		private class CancelAction extends AbstractAction {
			public CancelAction() {
				// Resets the flag once, when the action is built; actionPerformed only disposes
				// and writes nothing to the data type.
				OKPressed = false;
				putValue(AbstractAction.NAME, LangStringResources.getString("common.cancel"));
			}
			public void actionPerformed(ActionEvent ae) {
				dispose();
			}
		}
		
		private class OKAction extends AbstractAction {
			public OKAction() {
				putValue(AbstractAction.NAME, LangStringResources.getString("common.ok"));
			}
			public void actionPerformed(ActionEvent ae) {
				OKPressed = true;
				// With the box clear, the clone's data must be specified; otherwise an error is
				// shown and the dialog stays open, with an extra first part in the message when
				// the clone holds no date at all.
				if (!noDateCB.isSelected() && isUnspecifiedString(ddtClone.getData()) ){
					StringBuffer errorMessage = new StringBuffer();
					
					if (ddtClone.getDate() == null){
						errorMessage.append(LangStringResources.getString("bacnetdatetime.enterdatetimedlg.invalid.partone.date"));
					}
					
					errorMessage.append(LangStringResources.getString("bacnetdatetime.enterdatedlg.invalid.parttwo"));
					JOptionPane.showMessageDialog(JOptionPane.getRootFrame(), errorMessage, "Error", JOptionPane.ERROR_MESSAGE);
				} else {
					if (noDateCB.isSelected()){
						// A checked box stores the wildcard; otherwise only the clone's date is
						// copied into the original.
						ddt.setData(UNSPECIFIED_VALUE);
					} else {
						ddt.setDate(ddtClone.getDate());
					}
					dispose();
				}
			}
		}
	}
}
