/*
 * Shows a navigation node's extensions, grouped by view, in a resizable modal dialog. The
 * constructor builds the data panel for the node, keeps the node's reference and class id, and
 * lays out the info text, data panel and button row. If there are no extensions, it adds a message
 * panel in the data panel's place. startWizard must run before either button does anything,
 * because both handlers return early while myDialog is null. The Copy button appears only in
 * config service mode. It puts a header plus the references of entries marked for deletion on the
 * system clipboard. cleanUp releases the panels and disposes the dialog.
 */
package com.rennovio.metasys.ui.wizard.extensionWizard;

import com.rennovio.domain.getview.Property;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.ReadPropertiesDirectable;
import com.rennovio.metasys.ui.wizard.WizardConstants;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.DefaultConfiguration;

public class ExtensionWizard extends JPanel implements IDisposable {
	private static final Logger cat = LogManager.getLogger(ExtensionWizard.class);

	private BorderLayout localLayout = new BorderLayout();
	private ExtensionWizardDataPanel dataPanel = null;
	private JPanel donePanel = new JPanel();
	private JButton doneButton = BaseComponentFactorySingleton.instance().createJciButton();
	private JButton copyButton = BaseComponentFactorySingleton.instance().createJciButton();
	private JTextPane infoText = new JTextPane();
	private JPanel infoPanel = new JPanel();
	/**
	 * Set by startWizard and cleared by donePressed; while null, both Done and Copy are no-ops.
	 */
	private JDialog myDialog = null;

	/**
	 * Parent reference and class id taken from the node; copyPressed writes both into the
	 * clipboard header.
	 */
	private String parentRef = null;
	private Integer parentClassId = null;

	/**
	 * Constructor
	 * 
	 * @pre navNode != null
	 */
	public ExtensionWizard(NavNode navNode) {
		// Build internal structure

		setLayout(localLayout);

		// Throws a localized RuntimeException before the data panel is built, so no view query
		// runs for a missing node.
		if (navNode == null) {
			cat.error("Parent object cannot be NULL");
			throw new RuntimeException(LangStringResources.getString("Wizard.NullParent"));
		}

		// Building the data panel queries the node's views at once. It throws if the query returns
		// no error string at all, and shows an error box, leaving the list empty, if the error
		// string is non-empty.
		dataPanel = new ExtensionWizardDataPanel(navNode);

		parentRef = navNode.getReference();
		parentClassId = navNode.getClassId();

		infoPanel.setLayout(new GridBagLayout());

		infoText.setText(LangStringResources.getString("Wizard.CreateDoneAddExt"));
		infoText.setEditable(false);
		infoText.setMargin(new Insets(2, 2, 2, 2));
		infoText.setFont(WizardConstants.WIZARD_FONT);
		infoText.setOpaque(false);
		infoText.setBackground(UIManager.getColor("JCI.background"));
		infoText.setForeground(UIManager.getColor("JCI.foreground"));

		// Weights of 1.0 with fill BOTH let the text stretch over the whole info panel, inset by 5
		// pixels.
		infoPanel.add(infoText, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		infoPanel.setBackground(UIManager.getColor("JCI.background"));

		doneButton.setText(LangStringResources.getString("Wizard.DoneButton"));
		copyButton.setText(LangStringResources.getString("extensioncopy.Copy"));
		donePanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		// The Copy listener is registered either way, but outside config mode the button is never
		// added, so it cannot be pressed.
		if (MetasysProperties.serviceModeIsConfig()) {
			donePanel.add(copyButton);
		} // copy is only enabled in config tool
		donePanel.add(doneButton);
		donePanel.setBackground(UIManager.getColor("JCI.background"));

		setupButtonListeners();

		add(infoPanel, BorderLayout.NORTH);
		add(dataPanel, BorderLayout.CENTER);
		add(donePanel, BorderLayout.SOUTH);

		// Also true after a failed view query, since that leaves the extension list empty.
		if (!hasExtensions()) {
			showNoExtensionsPanel();
		}
	}

	// only called when there are no extensions; replaces the info text and
	// shows a descriptive message
	private void showNoExtensionsPanel() {
		String title = LangStringResources.getString("Wizard.No.Extension.title");
		infoText.setText(title);
		JPanel p = new JPanel();
		p.setLayout(new GridBagLayout());

		String txt = LangStringResources.getString("Wizard.No.Extension.description");

		// Zero weights and fill NONE keep the label at its preferred size, centered in the panel.
		GridBagConstraints c = new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0);
		JLabel descText = new JLabel(txt);
		p.add(descText, c);
		// With no constraint, BorderLayout places the panel at CENTER, taking that slot over from
		// the data panel.
		add(p);
	}

	/**
	 * Set up button listeners
	 * 
	 */
	private void setupButtonListeners() {
		doneButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {

				donePressed();

			} // end actionPerformed()

		});

		copyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {

				copyPressed();

			} // end actionPerformed()

		});

	}

	/**
	 * Close the dialog
	 * 
	 */
	private void donePressed() {
		if (myDialog == null) {

			return;
		}

		myDialog.setVisible(false);
		myDialog.dispose();
		// Clearing the field makes a second Done or a later Copy return early instead of touching
		// a disposed dialog.
		myDialog = null;

	} // End donePressed()

	private void copyPressed() {
		if (myDialog == null) {

			return;
		}
		// This is a copy of the data panel's list, whose elements are ExtensionListPanel
		// instances.
		Collection exts = dataPanel.getAllExtensionsCollection();
		if (exts == null) {
			return;
		}

		Object[] obs = exts.toArray();
		ExtensionListPanelEntry elpe;
		ArrayList<String> selectedExts = new ArrayList<String>(3);

		for (int x = 0; x < obs.length; x++) {
			ExtensionListPanel elp = (ExtensionListPanel) obs[x];

			ArrayList list = elp.getEntries();

			int z = 0;

			while (list.size() > 0 && z < list.size()) {
				elpe = (ExtensionListPanelEntry) list.get(z);

				// Only entries marked for deletion are candidates for copying.
				if (elpe.isMarkedToDelete()) {
					String ref = elpe.getReference();
					Integer classId = null;

					// The class id of the entry's parent decides the case. Null means the read
					// failed, and an extension parent means this is an extension of an extension.
					// Either case shows a message and skips the entry, then the loop goes on.
					String parent = FullyQualifiedReference.getParent(ref);
					classId = readClassId(parent); // read the class id of the
													// parent

					if (classId == null) {
						JOptionPane.showMessageDialog(null,
								LangStringResources.getString("extensionCopy.CantReadFromParent") + ref);
					} else {
						if (WizardUtil.isExtension(classId)) {
							JOptionPane.showMessageDialog(null,
									LangStringResources.getString("extensionCopy.CantCopyExtensionOfExtension") + ref);
						} else {

							selectedExts.add(elpe.getReference());
						}
					}
				}
				z++;
			}

		}

		// Clipboard text is newline-terminated lines: archive name, the literal true, parent class
		// id, parent reference, then one selected reference each. For example, two selected
		// entries give six lines, and none still gives the four header lines.
		StringBuffer st = new StringBuffer();
		st.append(MetasysProperties.getArchiveName());
		st.append("\n"); // NOI18N
		st.append("true");
		st.append("\n"); // NOI18N
		st.append(parentClassId.toString());
		st.append("\n"); // NOI18N
		st.append(parentRef);
		st.append("\n"); // NOI18N
		for (int x = 0; x < selectedExts.size(); x++) {
			st.append(selectedExts.get(x));
			st.append("\n"); // NOI18N
		}

		StringSelection ss = new StringSelection(st.toString());
		// The selection also serves as clipboard owner.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss, ss);
	}

	public static void main(String[] args) {
		Configurator.initialize(new DefaultConfiguration());

		(new ExtensionWizard(null)).startWizard(JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane),
				LangStringResources.getString("ExtensionWizard.Title"));
	}

	public JDialog startWizard(Frame parentFrame, String windowTitle) {

		if (cat.isInfoEnabled()) {
			cat.info(new StringBuffer("startWizard: ").append(this).append(" : ").append(windowTitle).toString());
		}
		// Modal, so setVisible below blocks until the dialog is hidden, and the method returns
		// only after Done or closing the window.
		JDialog dp = new JDialog(parentFrame, windowTitle, true);

		// Must be assigned before setVisible, because the modal call blocks and the button
		// handlers need the field meanwhile.
		myDialog = dp;

		dp.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		dp.setResizable(true);
		dp.getContentPane().add(this);

		dp.setSize(600, 475);

		if (parentFrame != null) {
			dp.setLocationRelativeTo(parentFrame);
		}

		dp.setVisible(true);
		return (dp);
	}

	/**
	 * Counts the view panels in a copy of the data panel's list; after cleanUp, dataPanel is null
	 * and this call fails.
	 */
	public boolean hasExtensions() {

		return (dataPanel.getAllExtensionsCollection().size() != 0);
	}

	public void cleanUp() {
		if (dataPanel != null) {
			dataPanel.cleanUp();
			dataPanel = null;
		}

		if (donePanel != null) {
			donePanel.removeAll();
			donePanel = null;
		}

		// Unlike donePressed, this leaves myDialog set after disposing it.
		if (myDialog != null) {
			myDialog.dispose();
		}

		removeAll();

	}

	/**
	 * Reads the class-id attribute of one object through a single-object read. It returns the
	 * property's enum content parsed as an Integer. It returns null when no property comes back or
	 * the property has no data or enum. A non-numeric content makes the Integer constructor throw
	 * NumberFormatException.
	 */
	private Integer readClassId(String ref) {
		Integer classId = 0;

		ReadPropertiesDirectable rpd = (ReadPropertiesDirectable) MetasysComponentFactory.instance()
				.createReadPropertiesDirectable();

		// 797 is the class id attribute
		rpd.setSingleObjectAttr(ref, 797);
		rpd.readTheAttributes();

		// Index 0 is the only object requested above.
		Property property = rpd.getReturnedProperty(0, 797);

		if (property != null) {

			if (property.getData() == null || property.getData().getEnum() == null) {
				return null;
			}

			classId = new Integer(property.getData().getEnum().getContent());
		} else {
			return null; // Problem reading props
		}

		return classId;
	}

}
