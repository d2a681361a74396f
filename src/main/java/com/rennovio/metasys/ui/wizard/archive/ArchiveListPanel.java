/*
 * Shows archive entries fetched through a retrieve-archive-names directable in a single-selection
 * Swing list, and reports accepted selections to the ChildListener owner. populateList fills the
 * list. Plain selection changes and double clicks both go through handleListValueChanged, which
 * checks the pick against the lock and version flags, restores lastSelection when the pick fails,
 * and otherwise records it and calls owner.updateValidation. useBackupFiles is read only when
 * populateList fetches, while the lock and version flags are read on each selection. cleanUp nulls
 * the list, scroll pane and owner, so it must be the last call.
 */
package com.rennovio.metasys.ui.wizard.archive;

import com.rennovio.domain.retrieveArchiveNames.ArchiveData;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.RetrieveArchiveNamesDirectable;
import com.rennovio.metasys.ui.wizard.ChildListener;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ArchiveListPanel
	extends JPanel
	implements IDisposable {
	private static final Logger cat = LogManager.getLogger(ArchiveListPanel.class);
	private BorderLayout theMainLayout = new BorderLayout();
	private JScrollPane theScroll = new JScrollPane();
	private JList namesList = new JList();

	private ChildListener owner = null;
	/**
	 * True only while a double click is being handled; every plain selection change resets it, so
	 * isDoubleClicked tells the owner how the current update came about.
	 */
	private boolean selectionDoubleClicked = false;
	private boolean useBackupFiles = false;
	private boolean allowLockedSelection = true;
	private boolean ignoreVersion = true;
	/**
	 * The last selection that passed isValidSelection; used to restore the list after a rejected
	 * pick and to avoid notifying the owner twice for the same value.
	 */
	private Object lastSelection = null;


	public ArchiveListPanel(ChildListener owner) {
		this.owner = owner;
		this.setLayout(theMainLayout);

		namesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		namesList.setCellRenderer(new ArchiveListRenderer());
		namesList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				namesList_valueChanged();
			}
		});
		namesList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				if (evt.getClickCount() >= 2) {
					int index = namesList.locationToIndex(evt.getPoint());
					// A double click counts only if the clicked row is still the selected row; if
					// validation has just moved the selection back to lastSelection, the indexes
					// differ and nothing happens.
					if (namesList.getSelectedIndex() == index) {
						listDoubleClicked();
					}
				}
			}
		});

		// Add the components to the panel.
		this.add(theScroll, BorderLayout.CENTER);
		theScroll.getViewport().add(namesList);
	}


	/**
	 * Populate the list
	 *
	 * @param	showNoArchivesMessage	Show dialog if no archives found
	 */
	public void populateList(boolean showNoArchivesMessage) {
		sendRetrieveArchiveNames(showNoArchivesMessage);
	}


	/**
	 * Allows selection of locked files
	 *
	 * @param	allow		Allow locked selection
	 */
	public void allowLockedSelection(boolean allow) {
		this.allowLockedSelection = allow;
	}


	/**
	 * Ignore version attribute check
	 *
	 * @param	ignore		Ignore version
	 */
	public void ignoreVersion(boolean ignore) {
		this.ignoreVersion = ignore;
	}


	/**
	 * Use backup files
	 *
	 * @param	useBackupFiles	Use backup files
	 */
	public void setUseBackupFiles(boolean useBackupFiles) {
		this.useBackupFiles = useBackupFiles;
	}


	/**
	 * Reads the Archive names
	 *
	 * @param	showNoArchivesMessage	show popup if no archives are returned
	 */
	private void sendRetrieveArchiveNames(boolean showNoArchivesMessage) {

		// A new directable is created on every call, and the backup flag must be set on it before
		// retrieveArchiveNames runs.
		RetrieveArchiveNamesDirectable RA =
			(RetrieveArchiveNamesDirectable) MetasysComponentFactory.instance().createRetrieveArchiveNamesDirectable();
		RA.setIsBackupNames(useBackupFiles);
		RA.retrieveArchiveNames();
		String error = RA.getErrorString();

		// A null error string is treated as a failed call: the box is shown and the
		// RuntimeException reaches the caller of populateList. Any non-empty text is shown as an
		// error and leaves the list as it was; only "" means success.
		if (error == null) {
			WizardUtil.displayErrorBox(this, LangStringResources.getString("Wizard.RetrieveArchiveNamesFailed"));
			throw new RuntimeException(LangStringResources.getString("Wizard.RetrieveArchiveNamesFailed"));
		} else if (!error.equals("")) {
			WizardUtil.displayErrorBox(this, error);
		} else {
			// Archive names successfully retrieved
			Collection archives = RA.getReturnedArchiveData();
			// An empty or null result keeps whatever the list already held; the message appears
			// only when the caller asked for it.
			if ((archives == null) || (archives.size() == 0)) {
				if (showNoArchivesMessage) {
					WizardUtil.displayErrorBox(this, LangStringResources.getString("ArchiveWizard.NoArchives"));
				}
			} else {
				namesList.setListData(new Vector(archives));
			}
		}
	}


	/**
	 * Returns names in list order. String entries are used as they are, and entries of any other
	 * type are logged and skipped.
	 */
	public List<String> getArchiveNamesList() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < namesList.getModel().getSize(); i++) {
			Object object = namesList.getModel().getElementAt(i);
			if (object instanceof String) {
				names.add((String) object);
			} else if (object instanceof ArchiveData) {
				names.add(((ArchiveData) object).getName());
			} else {
				cat.error("Invalid object in archive list");
			}
		}

		return names;
	}


	/**
	 * Gives null both when nothing is selected and when the selected entry is a plain String.
	 */
	public ArchiveData getSelectedArchive() {
		Object object = namesList.getSelectedValue();
		if (object == null) {
			return (null);
		} else if (object instanceof ArchiveData) {
			return ((ArchiveData) object);
		} else {
			cat.error("Invalid object in archive list");
			return (null);
		}
	}


	public String getSelectedArchiveName() {
		Object object = namesList.getSelectedValue();
		if (object == null) {
			return (null);
		} else if (object instanceof String) {
			return ((String) object);
		} else if (object instanceof ArchiveData) {
			return ((ArchiveData) object).getName();
		} else {
			cat.error("Invalid object in archive list");
			return (null);
		}
	}


	/**
	 * Selects the first entry whose name matches exactly, case included; with no match the
	 * selection is left unchanged. The new selection fires valueChanged, so it goes through the
	 * same validation as a user pick.
	 */
	public void setSelectedArchiveName(String archiveSelection) {
		for (int i = 0; i < namesList.getModel().getSize(); i++) {
			Object object = namesList.getModel().getElementAt(i);
			if (object instanceof String) {
				if (((String) object).equals(archiveSelection)) {
					namesList.setSelectedIndex(i);
					return;
				}
			} else if (object instanceof ArchiveData) {
				if (((ArchiveData) object).getName().equals(archiveSelection)) {
					namesList.setSelectedIndex(i);
					return;
				}
			}
		}
	}


	/**
	 * Unlike setSelectedArchiveName, this ignores case, so "Plant1" matches an entry named
	 * "PLANT1". Entries of other types are compared as "".
	 */
	public boolean isChild(String archiveName) {
		for (int i = 0; i < namesList.getModel().getSize(); i++) {
			Object object = namesList.getModel().getElementAt(i);
			String name = "";
			if (object instanceof ArchiveData) {
				name = ((ArchiveData) object).getName();
			} else if (object instanceof String) {
				name = (String) object;
			}

			if (archiveName.equalsIgnoreCase(name)) {
				return (true);
			}
		}
		return (false);
	}


	public int getListCount() {
		return (namesList.getModel().getSize());
	}


	private void listDoubleClicked() {
		selectionDoubleClicked = true;
		handleListValueChanged();
	}


	private void namesList_valueChanged() {
		selectionDoubleClicked = false;
		handleListValueChanged();
	}


	/**
	 * Rejected pick: setSelectedValue fires valueChanged again and re-enters here, but
	 * lastSelection already passed validation and equals the new value, so that second pass
	 * notifies nobody.
	 */
	private void handleListValueChanged() {
		if (!isValidSelection()) {
			if (lastSelection == null) {
				namesList.clearSelection();
			} else {
				namesList.setSelectedValue(lastSelection, false);
			}
		} else if ((lastSelection == null) || !lastSelection.equals(namesList.getSelectedValue()) || isDoubleClicked()) {
			lastSelection = namesList.getSelectedValue();
			owner.updateValidation();
		}
	}


	public boolean isDoubleClicked() {
		return selectionDoubleClicked;
	}


	/**
	 * An empty selection counts as valid. With locked selection off, an entry in use by a user
	 * other than FrameworkProperties.userName (compared ignoring case) is rejected. With the
	 * version check on, an entry whose action needed is NONE but whose version fails
	 * matchBuildVersion is rejected. Entries that are not ArchiveData are always rejected.
	 */
	private boolean isValidSelection() {
		Object object = namesList.getSelectedValue();
		if (object == null) {
			return (true);
		} else if (object instanceof ArchiveData) {
			if (!allowLockedSelection) {
				Boolean locked = ((ArchiveData) object).getInUse();
				if ((locked != null) && (locked.booleanValue() == true) &&
					(((ArchiveData) object).getUserName().compareToIgnoreCase(FrameworkProperties.userName) != 0)) {
					return (false);
				}
			}
			if (!ignoreVersion) {
				Float version = ((ArchiveData) object).getVersion();
				if (((ArchiveData) object).getActionNeeded().equalsIgnoreCase(AbstractArchiveWizard.ActionNeeded.NONE.name()) &&
					!WizardUtil.matchBuildVersion(version)) {
					return (false);
				}
			}
			return (true);
		} else {
			cat.error("Invalid object in archive list");
			return (false);
		}
	}


	/**
	 * Drops the Swing children and references so the panel can be released; getters that touch
	 * namesList would fail after this.
	 */
	public void cleanUp() {
		// Clean up Swing related resources.
		if (theScroll != null) {
			theScroll.removeAll();
			theScroll = null;
		}

		if (namesList != null) {
			namesList.removeAll();
			namesList = null;
		}

		lastSelection = null;
		owner = null;
		this.removeAll();
	}
}
