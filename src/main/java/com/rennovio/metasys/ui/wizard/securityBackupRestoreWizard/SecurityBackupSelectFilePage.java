package com.rennovio.metasys.ui.wizard.securityBackupRestoreWizard;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.metasys.ui.wizard.ChildListener;
import com.rennovio.metasys.ui.wizard.HeaderPanel;
import com.rennovio.metasys.ui.wizard.WizardConstants;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Wizard page that lists backup files for a single choice. The page is valid only while a file is
 * selected, and it tells its owner when that changes.
 */
public class SecurityBackupSelectFilePage extends JPanel implements ChildListener, IDisposable {
	private static final Logger cat = LogManager.getLogger(SecurityBackupSelectFilePage.class);
	//	The header panel
	private HeaderPanel headerPanel=null;

	//	The insets for text panels
	private static final Insets TEXTINSETS = new Insets (10, 15, 10, 10);

	//	The user panel to place in the page
	private JPanel userPanel = new JPanel ();

	//	The owner of this page 
	private ChildListener owner  = null; 

	//	True if this page is valid
	private boolean isValid = false;

	private BorderLayout borderLayoutPage = new BorderLayout();
	private JTextArea jTextAreaInstructions = new JTextArea();
	private JPanel jPanelCenter = new JPanel();
	private BorderLayout borderLayoutCenter = new BorderLayout();

	private JList jListFiles = new JList();
	private BorderLayout borderLayoutUserPanel = new BorderLayout();
	private JScrollPane scrollPane = null;
	
	/**
	 * Constructor.
	 * 
	 * @param number - The page number.
	 * @param owner  - The owner of this wizard page.
	 */
	public SecurityBackupSelectFilePage(int number, ChildListener owner) {
		this.owner = owner;
		// A layout failure is only logged, so the page can still be shown half built.
		try {
			jbInit();
		}
		catch(Exception e) {
			cat.error(e);
		}
	}

	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private JPanel centerUserPanel = new JPanel();

	/**
	 * Initialize this page
	 * 
	 * @exception Exception	A problem occurred laying out the page
	 */
	private void jbInit() throws Exception{
		//	Setup the layout for the user panel
		centerUserPanel.setLayout(gridBagLayout1);
		jListFiles.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jListFiles.setFont(WizardConstants.WIZARD_MEDIUM_FONT);
		scrollPane = new JScrollPane(jListFiles);

		headerPanel = new HeaderPanel();
		headerPanel.setHeaderText(LangStringResources.getString("securityBackupRestoreWizard.SelectSource"));

		// Every selection change re-runs validation, including the ones setAvailableFiles causes.
		jListFiles.addListSelectionListener(new ListSelectionListener(){
			public void valueChanged(ListSelectionEvent e) {				
				updateValidation();
			}
		});
		
		userPanel.setLayout(borderLayoutUserPanel);
		jTextAreaInstructions.setEditable(false);
		jTextAreaInstructions.setMargin(TEXTINSETS);
		jTextAreaInstructions.setFont(WizardConstants.WIZARD_FONT);
		jTextAreaInstructions.setBorder(BorderFactory.createEtchedBorder());
		jTextAreaInstructions.setText(LangStringResources.getString("securityBackupRestoreWizard.SelectFileInstruction"));
		jTextAreaInstructions.setLineWrap(true);
		jTextAreaInstructions.setWrapStyleWord(true);
		// NONE fill with zero weights keeps the list at its preferred size, which
		// setSelectionPaneSize caps.
		centerUserPanel.add(scrollPane, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));

		userPanel.add(jTextAreaInstructions, BorderLayout.NORTH);
		userPanel.add(centerUserPanel, BorderLayout.CENTER);

		jPanelCenter.setLayout(borderLayoutCenter);
		jPanelCenter.add(userPanel, BorderLayout.NORTH);

		this.setLayout(borderLayoutPage);
		this.add(headerPanel, BorderLayout.NORTH);
		this.add(jPanelCenter, BorderLayout.CENTER);
	}

	/**
	 * Sets the list of available files 
	 * @param files the file name list 
	 */
	public void setAvailableFiles(Vector<String> files) {
		// files must not be null. Setting new list data clears any earlier selection.
		jListFiles.setListData(files);
		//Select the first (and only) element if only one file is available
		if (files.size() == 1) {
			// Selecting the item fires the selection listener, so the page turns valid without any
			// user action.
			jListFiles.setSelectedIndex(0);
		}
		jListFiles.revalidate();
		setSelectionPaneSize();
	}
	
	/**
	 * Caps the scroll pane's preferred width at 400 pixels. For example, 520x180 becomes 400x180,
	 * and narrower sizes pass through unchanged. Once set, this stored size is what later calls
	 * read back.
	 */
	private void setSelectionPaneSize() {	
		Dimension prefSize = scrollPane.getPreferredSize();
		if (prefSize.getWidth() > 400) {
			prefSize.width = 400;
		}
		scrollPane.setPreferredSize(prefSize);
	}
	
	/**
	 * Gets the selected file name
	 * @return the selected file name
	 */
	public String getSourceDevName() {
		// Null when nothing is selected.
		return (String)jListFiles.getSelectedValue();
	}

	/**
	 * Implements the method in the interface {@link ChildListener}. Validation occurs when the
	 * user selects a file 
	 */
	public void updateValidation() {
		if (cat.isInfoEnabled()) {
			cat.info(new StringBuffer(LangStringResources.getString("loadWizard.updateValidation")).toString());
		}
		
		// The owner is called only when validity flips, for example from false to true, not on
		// every selection event.
		boolean prevValid = isValid;
		isValid = validateItem();

		if (isValid != prevValid) {
			owner.updateValidation();
		}
	}

	/**
	 * Implements the method in the interface {@link ChildListener}. 
	 *
	 * @return <code>true</code> if the page is valid <code>false</code> if it is invalid.
	 */
	public boolean validateItem() {
		boolean valid = false;

		//	Validate that a file is selected
		if (jListFiles.getSelectedValue() != null) {
			valid  = true;
		}

		return valid;
	}
	
	/**
	 * Implements the method in the interface {@link IDisposable}.
	 */
	public void cleanUp() {
		if (headerPanel != null) {
			headerPanel.cleanUp();
			headerPanel = null;
		}

		if (userPanel != null) {
			userPanel.removeAll();
			userPanel = null;
		}

		if (jPanelCenter != null) {
			jPanelCenter.removeAll();
			jPanelCenter = null;
		}
		
		if (jListFiles != null) {
			jListFiles.removeAll();
			jListFiles = null;
		}
		
		if (scrollPane != null) {
			scrollPane.removeAll();
			scrollPane = null;
		}
		
		if (centerUserPanel != null) {
			centerUserPanel.removeAll();
			centerUserPanel = null;
		}
		
		this.removeAll();
	}
	
	/**
	 * Listeners added here are notified in addition to the page's own validation listener.
	 */
	public void addListSelectionListener(ListSelectionListener l) {
		jListFiles.addListSelectionListener(l);
	}
}
