/*
 * Draws each archive list row with one reused label. For ArchiveData it sets the name, an in-use
 * user and a version when present, a locked or unlocked icon and the list's selection or normal
 * colours; for any other value it sets only the text from toString.
 */
package com.rennovio.metasys.ui.wizard.archive;

import com.rennovio.domain.retrieveArchiveNames.ArchiveData;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class ArchiveListRenderer
	extends JLabel
	implements ListCellRenderer {

	public ArchiveListRenderer() {
		// Opaque is needed so the selection background set below is actually painted.
		setOpaque(true);
		setHorizontalAlignment(LEFT);
		setVerticalAlignment(CENTER);
	}


	public Component getListCellRendererComponent(
			JList list,
			Object value,
			int index,
			boolean isSelected,
			boolean cellHasFocus) {

		ArchiveData archive = null;

		if (!(value instanceof ArchiveData)) {
			setText(value.toString());
			return this;
		} else {
			archive = (ArchiveData) value;
		}

		String itemText = archive.getName();

		// Add username to text if present
		if (archive.getUserName() != null) {
			// The row text is built as name, then " (" + in-use label + " " + user + ")", then "
			// - " + version label + " " + version; each part is added only when its value is
			// non-null.
			itemText = itemText + " (" + LangStringResources.getString("Archive.inUseBy") + " " + archive.getUserName() + ")";
		}

		// Add version to item text
		if (archive.getVersion() != null) {
			String version = archive.getVersion().toString();
			itemText = itemText + "  - " + LangStringResources.getString("ArchiveWizard.Version") + " " + version;
		}

		setText(itemText);

		ImageIcon image = null;
		// A null inUse flag is drawn as unlocked.
		if ((archive.getInUse() != null) && (archive.getInUse().booleanValue() == true)) {
			image = IconResources.getIcon("common.locked");
		} else {
			image = IconResources.getIcon("common.unlocked");
		}
		setIcon(image);

		if (isSelected) {
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
		} else {
			setBackground(list.getBackground());
			setForeground(list.getForeground());
		}

		return (this);
	}
}
