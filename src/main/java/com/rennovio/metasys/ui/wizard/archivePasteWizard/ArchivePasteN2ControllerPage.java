/*
 * Collects paste settings for an archive paste: a base name, a minimum and maximum address, and
 * whether to append the device address to the name. The text fields pass this page to their
 * documents as the listener, and updateValidation forwards to the owning wizard, which can call
 * validateItem. validateItem checks the fields in a fixed order and also drives the checkbox
 * state. The getters expose the results, and cleanUp releases references and subpanels.
 */
package com.rennovio.metasys.ui.wizard.archivePasteWizard;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.ui.component.notification.NumericValidationDocument;
import com.rennovio.metasys.ui.wizard.ChildListener;
import com.rennovio.metasys.ui.wizard.JCIVertFlowPanel;
import com.rennovio.metasys.ui.wizard.ObjectNameDocument;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.text.MessageFormat;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ArchivePasteN2ControllerPage extends JCIVertFlowPanel implements ChildListener, IDisposable {
	// Log4j logger
	private static final Logger cat = LogManager.getLogger(ArchivePasteObjectNamePage.class);

	private NavNode destNode = null;
	private NavNode sourceNode = null;
	private String baseName = LangStringResources.getString("Wizard.DefaultArchiveName");
	private ChildListener owner = null;

	/**
	 * Longest accepted base name; 33 characters fail validation.
	 */
	private static final int ITEM_NAME_MAX_LENGTH = 32;

	private JPanel minAddressPanel = new JPanel(new BorderLayout(10,10));
	private JLabel minAddressLabel = new JLabel(LangStringResources.getString("archivecopypaste.MinAddress"));
	private JTextField minAddressValue = new JTextField();

	private JPanel maxAddressPanel = new JPanel(new BorderLayout(10,10));
	private JLabel maxAddressLabel = new JLabel(LangStringResources.getString("archivecopypaste.MaxAddress"));
	private JTextField maxAddressValue = new JTextField();

	private JPanel baseNamePanel = new JPanel(new BorderLayout (10,10));
	private JLabel baseNameLabel = new JLabel(LangStringResources.getString("archivecopypaste.PasteAsBaseName"));
	private JTextField baseNameValue = new JTextField("");
	private JTextField errorText = new JTextField("");
	private JPanel appendAddrcheckboxPanel = new JPanel(new BorderLayout (10,10));
	private JCheckBox cbAppendAddr = new JCheckBox(LangStringResources.getString("archivecopypaste.AppendDeviceAddrCheckbox"));

	public ArchivePasteN2ControllerPage(ChildListener owner, NavNode source, NavNode dest) {
		this.owner = owner;
		this.destNode = dest;
		this.sourceNode = source;

		// Modify Min and Max Address TextFields to allow only numeric inputs
		minAddressValue.setDocument(new NumericValidationDocument(this, 7));
		// Both addresses default to 1, a single-address range.
		minAddressValue.setText("1");
		minAddressValue.setPreferredSize(new Dimension(200, 21));
		minAddressPanel.add(minAddressLabel, BorderLayout.WEST);
		minAddressPanel.add(minAddressValue, BorderLayout.EAST);

		maxAddressValue.setDocument(new NumericValidationDocument(this, 7));
		maxAddressValue.setText("1");
		maxAddressValue.setPreferredSize(new Dimension(200, 21));
		maxAddressPanel.add(maxAddressLabel, BorderLayout.WEST);
		maxAddressPanel.add(maxAddressValue, BorderLayout.EAST);

		// Modify basename TextField to disallow invalid characters
		baseNameValue.setDocument(new ObjectNameDocument( this ));
		// getValidDefault also stores the source node's label in baseName.
		baseNameValue.setText(getValidDefault());
		baseNameValue.setPreferredSize(new Dimension(200, 21));
		baseNamePanel.add(baseNameLabel, BorderLayout.WEST);
		baseNamePanel.add(baseNameValue, BorderLayout.EAST);

		// Append device address checkbox
		cbAppendAddr.setSelected(true);
		// The checkbox starts checked; validateItem may later lock it on.
		appendAddrcheckboxPanel.add(cbAppendAddr, BorderLayout.WEST);

		// error text
		errorText.setEditable(false);
		// The error field starts hidden.
		setErrorText("");

		// Add all elements to panels
		this.addVertically(baseNamePanel);
		this.addVertically(minAddressPanel);
		this.addVertically(maxAddressPanel);
		this.addVertically(errorText);
		this.addVertically(appendAddrcheckboxPanel);

		// Run once so the error text and checkbox state match the default values.
		validateItem();
	}

	/**
	 * Edits are passed up to the owner, which decides the wizard's buttons.
	 */
	public void updateValidation() {
		owner.updateValidation();
	}

	public boolean validateItem() {
		if (cat.isInfoEnabled()) {
			cat.info(new StringBuffer("validateItem").toString());
		}

		// Verify Base name
		String baseName = baseNameValue.getText();

		// The rules are checked in order, and the first failure sets its message and returns
		// false.
		if (baseName.length() == 0) {
			setErrorText(LangStringResources.getString("archivecopypaste.NoBlankName"));
			return (false);
		}

		if (baseName.length() > ITEM_NAME_MAX_LENGTH) {
			Object[] args = new Object[1];
			// Fills the message placeholder, for example with "32".
			args[0] = String.valueOf(ITEM_NAME_MAX_LENGTH);
			setErrorText(MessageFormat.format(LangStringResources.getString("archivecopypaste.NameLengthExceeded"), args));

			return (false);
		}

		// Verify Min/Address
		if (minAddressValue.getText().length() == 0) {
			setErrorText(LangStringResources.getString("archivecopypaste.NoBlankMin"));

			return (false);
		}
		
		// Verify Max/Address
		if (maxAddressValue.getText().length() == 0) {
			setErrorText(LangStringResources.getString("archivecopypaste.NoBlankMax"));

			return (false);
		}

		// Verify Min is not greater than Max
		int min = getMinAddress();
		int max = getMaxAddress();

		if (min > max) {
			setErrorText(LangStringResources.getString("archivecopypaste.MinGreaterThanMax"));

			return (false);
		}
		// A range of several addresses forces appending on. For example, min 1 and max 5 checks
		// and locks the box, while min = max = 3 unlocks it and keeps the user's choice.
		if (min != max) {
			cbAppendAddr.setSelected(true);
			cbAppendAddr.setEnabled(false);
		}
		else {
			cbAppendAddr.setEnabled(true);
		}

		
		// All is well
		setErrorText("");

		return (true);
	}

	public void setErrorText(String value) {
		// A null or empty value hides the field instead of showing a blank box.
		if ((value == null) || (value.length() == 0)) {
				errorText.setVisible(false);
			}
		else {
				errorText.setVisible(true);
			}

		// Matching the page background makes the read-only field look like a label.
		errorText.setBackground(getBackground());
		errorText.setText(value);

		// Showing or hiding the field changes the layout, so it must be revalidated as well as
		// repainted.
		this.revalidate();
		this.repaint();
	}

	public String getValidDefault() {
		// Every call overwrites baseName with the source label.
		baseName = sourceNode.getLabel();
		return (baseName);
	}

	public void setBaseName(String value) {
		if (value == null)
			return;

		this.baseName = value;
		baseNameValue.setText(getValidDefault());
	}

	public String getBaseName() {
		return (baseName);
	}
	
	public int getMaxAddress() {
		// parseInt throws NumberFormatException on text that is not an int; callers rely on
		// validateItem having rejected blanks.
		return (Integer.parseInt(maxAddressValue.getText()));
	}

	public int getMinAddress() {
		return (Integer.parseInt(minAddressValue.getText()));
	}
	
	public String getBaseNameOut() {
		return (baseNameValue.getText());
	}
	
	public boolean appendDeviceAddrToBaseName() {
		return (cbAppendAddr.isSelected());
	}
	
	// ******************* IDisposable Methods *******************

	public void cleanUp() {
		// Clean up all variables
		sourceNode = null;
		// owner becomes null here, so updateValidation must not be reached after cleanUp.
		destNode = null;
		owner = null;

		// Clean Up embedded components
		if (minAddressPanel != null) {
			minAddressPanel.removeAll();
			minAddressPanel = null;
		}

		if (maxAddressPanel != null) {
			maxAddressPanel.removeAll();
			maxAddressPanel = null;
		}

		if (baseNamePanel != null) {
			baseNamePanel.removeAll();
			baseNamePanel = null;
		}

		if (appendAddrcheckboxPanel != null) {
			appendAddrcheckboxPanel.removeAll();
			appendAddrcheckboxPanel = null;
		}

		// The superclass cleanup runs last, after the subpanels have been emptied.
		super.cleanUp();
	}

}
