/*
 * Wizard page that chooses the name for an object pasted under a destination node. The constructor
 * first loads the labels of the destination's existing children, then sets up a NamePanel whose
 * allowed characters depend on the source's class and type, and fills it with the source label.
 * validateItem layers blank, length and duplicate checks on top of the panel's own checks, and
 * updateValidation forwards edits to the owning wizard.
 */
package com.rennovio.metasys.ui.wizard.archivePasteWizard;

import com.rennovio.domain.getnavview.Node;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.wizard.ChildListener;
import com.rennovio.metasys.ui.wizard.DestinationTreePanel;
import com.rennovio.metasys.ui.wizard.NamePanel;
import com.rennovio.metasys.util.NodeUtil;

import java.awt.BorderLayout;
import java.text.MessageFormat;

import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The Name Wizard page of the copy and paste wizard
 **/

public class ArchivePasteObjectNamePage extends JPanel implements ChildListener, IDisposable {

	private static final long serialVersionUID = -6723497072082453253L;
	// Log4j logger
	private static final Logger cat = LogManager.getLogger(ArchivePasteObjectNamePage.class);

	private BorderLayout mainLayout = new BorderLayout();
	public NamePanel name = null;
	private NavNode destNode = null;
	private NavNode sourceNode = null;
	private DestinationTreePanel dtp = new DestinationTreePanel(this);
	private String baseName = LangStringResources.getString("Wizard.DefaultArchiveName");
	private ChildListener owner = null;
	/**
	 * Child nodes of the destination, used for the duplicate-name check; null when the lookup
	 * failed or returned none.
	 */
	private Object[] children = null;
	/**
	 * Switches validateItem to the device rule, where a dot may appear and only the part before
	 * the first dot is limited.
	 */
	private boolean isDevice = false;

	public ArchivePasteObjectNamePage(ChildListener o, NavNode source, NavNode dest) {
		owner = o;
		destNode = dest;
		sourceNode = source;
		this.setLayout(mainLayout);

		// Children are loaded before the panel exists, so the validateItem at the end of the
		// constructor already checks duplicates.
		retrieveChildList();

		name = new NamePanel(this);

		// Properly excluding inappropriate object names.
		String sourceNodeType = sourceNode.getType();
		// The class-id test comes first, so such a source allows '/' and never gets the device
		// rules or the '.' restriction.
		if (sourceNode.getClassId().intValue() == 286){
			name.removeInvalidCharacter(new Character('/'));
		}
		else if (NodeUtil.getDeviceTypes().contains(sourceNode.getClassId()) ||  sourceNodeType.equals("device") || sourceNodeType.equals("server")) {
			// Device names may contain dot chars
			name.overrideAsDeviceName();
			isDevice = true;
		}
		else {
			name.addInvalidCharacter(new Character('.'));
		}

		String description = MessageFormat.format(LangStringResources.getString("archivecopypaste.PasteTo"), destNode.getName());
		name.SetDescription(description + "\n" + LangStringResources.getString("archivecopypaste.PasteAs"));
		// The default name is the source label, which usually matches a sibling only when pasting
		// under the same parent.
		name.SetValue(getValidDefault());
		this.add(name, BorderLayout.CENTER);

		this.validateItem();
	}

	public void updateValidation() {
		owner.updateValidation();
	}

	public boolean validateItem() {
		if (cat.isInfoEnabled()) {
			cat.info(new StringBuffer("validateItem").toString());
		}

		// The NamePanel's own checks run first and set their own message.
		if (!name.validateItem()) {
			return false;
		}

		String theValue = name.GetValue();
		if (theValue == null || theValue.length() == 0) {
			name.setErrorText(LangStringResources.getString("archivecopypaste.NoBlankName"));
			return false;
		}

		if (isDevice) {
			// Device names may contain dots; the part before the first dot is limited to 15 characters.
			int idx = theValue.indexOf('.', 0);
			// Example: "ABCDEFGHIJKLMNOP.x" has its dot at index 16 and fails, while
			// "host.long-domain-name" has it at index 4 and passes whatever its total length.
			if (idx > 15) {
				name.setErrorText(LangStringResources.getString("NamePanel.ComputerNameTooLong"));
				return false;
			}
			else if (idx < 0) {
				// No dot, so the whole name is limited to 15 characters.
				if (theValue.length() > 15) {
					name.setErrorText(LangStringResources.getString("NamePanel.ComputerNameTooLong"));
					return false;
				}
			}
		}
		else {
			// Non-device names allow up to 32 characters.
			if (theValue.length() > 32) {
				name.setErrorText(LangStringResources.getString("NamePanel.NameTooLong"));
				return false;
			}
		}

		// Check for duplicate names
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				// The comparison is exact and case-sensitive, so "AHU1" does not clash with
				// "ahu1".
				if (((Node) children[i]).getLabel().compareTo(theValue) == 0) {
					name.setErrorText(LangStringResources.getString("archivecopypaste.NameInUse"));
					return false;
				}
			}
		}

		name.setErrorText("");
		return true;
	}

	public String getValidDefault() {
		baseName = sourceNode.getLabel();
		return (baseName);
	}

	public void setBaseName(String value) {
		if (value == null)
			return;

		this.baseName = value;
		name.SetValue(getValidDefault());
	}

	public String getBaseName() {
		return (baseName);
	}

	public String getNewName() {
		return (name.GetValue());
	}

	private void retrieveChildList() {
		Node newNode = null;
		try {
			// Set the nav view depth from the destination's view type.
			int navViewDepth = 52;
			// The strings are compared by their text.
			if ("Spaces".equals(destNode.getViewType())) navViewDepth = 93;
			else if ("Equipment".equals(destNode.getViewType())) navViewDepth = 95;

			// Get the navigation view tree from the destination node down
			newNode = ItemMonitoringAndCommandingWS.getNavView(destNode.getReference(), "Hardware", navViewDepth, 1, false, -1, destNode.getClassVersion());
		}
		catch (Exception e) {
			// The failure is only logged; children stays null, and the duplicate check is skipped.
			cat.error("GetNavView failed during object paste.");
		}

		if (newNode != null) {
			// Children are taken only when the node reports children and the list is non-null.
			if (newNode.getParent() && newNode.getNode() != null)
				children = newNode.getNode().toArray();
		}
	}

	@Override
	public void cleanUp() {
		if (name != null) {
			name.cleanUp();
			name = null;
		}

		destNode = null;
		sourceNode = null;

		if (dtp != null) {
			dtp.cleanUp();
			dtp = null;
		}

		owner = null;
		children = null;

		// The child components are removed after their own cleanUp calls.
		this.removeAll();
	}
}
