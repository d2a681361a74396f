/*
 * Builds a modal dialog from the server's Active Directory settings and service accounts, lets the
 * user edit them, and writes them back. The constructor reads the config object and the account
 * list, fills the controls from them and lays them out. The account buttons change only the
 * in-memory table model, through editAccount and refreshTable. Save runs site validation, copies
 * the controls into the same config object, sends config and accounts with the validation data,
 * and only after both succeed updates the locally held status. Cancel or closing the window sends
 * nothing to the server.
 */
package com.rennovio.metasys.ui.component.security;

import com.rennovio.domain.activedirectory.ADConfig;
import com.rennovio.domain.activedirectory.ServiceAccount;
import com.rennovio.domain.activedirectory.ServiceAccounts;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.framework.mve.MVEUtil;
import com.rennovio.metasys.command.ldap.activedirectory.ActiveDirectoryRemoteCommands;
import com.rennovio.metasys.command.ldap.activedirectory.ActiveDirectoryStatus;
import com.rennovio.metasys.ui.component.preferences.SystemPreferenceManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Dialog of the Active Directory settings: whether users may log in with Active Directory
 * accounts, single sign-on, the default login domain, and the service account used for each
 * domain. The settings are read from the server when the dialog is built and saved, with the
 * validated-environment signature, when the user clicks Save.
 */
@SuppressWarnings("serial")
public class ActiveDirectoryConfigDlg extends JDialog {

	private static final Logger logger = LogManager.getLogger(ActiveDirectoryConfigDlg.class);

	/**
	 * Read once in the constructor and changed in place by save, which then sends this same object
	 * and copies its values into the local status.
	 */
	private final ADConfig config;
	/**
	 * Working copy of the service accounts. Add, edit and remove change only this model; save
	 * sends its rows in table order.
	 */
	private final ServiceAcctTableModel accountModel = new ServiceAcctTableModel();
	private final JCheckBox adAuthCheckBox;
	private final JCheckBox ssoCheckBox;
	private final JComboBox<String> domainCombo;
	private final JTable accountTable;

	/**
	 * @param owner the user administration window
	 * @param hasInvalidNames whether local users have names that are not allowed once Active
	 *            Directory logins are enabled; Active Directory authentication cannot then be
	 *            turned on
	 * @throws RemoteException when the settings cannot be read
	 */
	public ActiveDirectoryConfigDlg(JDialog owner, boolean hasInvalidNames) throws RemoteException {
		// Modal, so the window that opens this dialog stays blocked until it is disposed.
		super(owner, LangStringResources.getString("security.ui.adconfig.title"), true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		// A null config is turned into a RemoteException with a localized message, so the caller
		// handles both a failed read and an empty answer through the one declared exception.
		config = ActiveDirectoryRemoteCommands.getADConfig();
		if (config == null) {
			throw new RemoteException(LangStringResources.getString("security.ui.adconfig.error.getConfig"));
		}
		// A null result or a null list leaves the table empty instead of failing the dialog.
		ServiceAccounts accounts = ActiveDirectoryRemoteCommands.getADServiceAccounts();
		if (accounts != null && accounts.getAccounts() != null) {
			for (Object account : accounts.getAccounts()) {
				accountModel.addElement((ServiceAccount) account);
			}
		}

		adAuthCheckBox = new JCheckBox(LangStringResources.getString("security.ui.adconfig.adAuthentication"),
				config.isADAuthenticationEnabled());
		// Turning Active Directory logins on is refused while local user names are invalid; it
		// can still be turned off.
		adAuthCheckBox.setEnabled(!hasInvalidNames || config.isADAuthenticationEnabled());
		ssoCheckBox = new JCheckBox(LangStringResources.getString("security.ui.adconfig.sso"), config.isSSOEnabled());
		// SSO can be changed only while AD authentication is ticked; this sets the state at
		// opening, and the listener below keeps it in step.
		ssoCheckBox.setEnabled(config.isADAuthenticationEnabled());
		adAuthCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Unticking AD authentication also unticks SSO. Ticking it again only re-enables
				// SSO and leaves it unticked.
				ssoCheckBox.setEnabled(adAuthCheckBox.isSelected());
				if (!adAuthCheckBox.isSelected()) {
					ssoCheckBox.setSelected(false);
				}
			}
		});

		// The choices are built before the selection is set so that the stored default is always
		// among the items. For example, known domains [A, B] with default C give [C, A, B] with C
		// selected.
		domainCombo = new JComboBox<String>(getDomainChoices(config.getDefaultLoginDomain()));
		domainCombo.setSelectedItem(config.getDefaultLoginDomain());

		accountTable = new JTable(accountModel);
		// Edit and Remove act on the single selected row.
		accountTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		layoutDialog();
		// pack must follow layoutDialog, because it sizes the dialog from the preferred sizes of
		// the components just added.
		pack();
	}

	/**
	 * The domains known to the server plus the one now set as default.
	 */
	private static Vector<String> getDomainChoices(String defaultDomain) {
		// Built as a Vector because the JComboBox constructor used by the caller takes one.
		Vector<String> domains = new Vector<String>();
		try {
			String[] known = ActiveDirectoryRemoteCommands.getDomains();
			if (known != null) {
				for (String domain : known) {
					domains.add(domain);
				}
			}
		} catch (CommandExecutionException e) {
			// A failed read is only logged, so the dialog still opens with just the current
			// default to choose from.
			logger.error("Failed to read the domains", e);
		}
		if (defaultDomain != null && !domains.contains(defaultDomain)) {
			// Inserted first so the current setting can be kept even when the server no longer
			// lists it; a null default adds nothing.
			domains.add(0, defaultDomain);
		}
		return domains;
	}

	private void layoutDialog() {
		// One column with as many rows as components are added: the AD check box, the SSO check
		// box and the domain row.
		JPanel settingsPanel = new JPanel(new GridLayout(0, 1));
		settingsPanel.add(adAuthCheckBox);
		settingsPanel.add(ssoCheckBox);
		JPanel domainPanel = new JPanel(new BorderLayout(5, 0));
		domainPanel.add(new JLabel(LangStringResources.getString("security.ui.adconfig.defaultDomain")), BorderLayout.WEST);
		domainPanel.add(domainCombo, BorderLayout.CENTER);
		settingsPanel.add(domainPanel);

		JPanel accountPanel = new JPanel(new BorderLayout());
		accountPanel.setBorder(BorderFactory.createTitledBorder(
				LangStringResources.getString("security.ui.adconfig.serviceAccount.title")));
		accountPanel.add(new JScrollPane(accountTable), BorderLayout.CENTER);
		JPanel accountButtons = new JPanel(new FlowLayout(FlowLayout.LEADING));
		accountButtons.add(createButton("common.add", new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Row -1 tells editAccount to add a new account instead of replacing a row.
				editAccount(-1);
			}
		}));
		accountButtons.add(createButton("common.edit", new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Without a selected row, Edit and Remove do nothing.
				if (accountTable.getSelectedRow() >= 0) {
					editAccount(accountTable.getSelectedRow());
				}
			}
		}));
		accountButtons.add(createButton("common.remove", new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (accountTable.getSelectedRow() >= 0) {
					accountModel.removeElement(accountTable.getSelectedRow());
					// Needed after the removal, or the table would keep showing the removed row.
					refreshTable();
				}
			}
		}));
		accountPanel.add(accountButtons, BorderLayout.SOUTH);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		buttonPanel.add(createButton("common.save", new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// A cancelled validation or a failed save keeps the dialog open with the user's
				// edits, so they can be retried.
				if (save()) {
					dispose();
				}
			}
		}));
		buttonPanel.add(createButton("common.cancel", new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Changes to the account model are dropped with the dialog, and config is changed
				// only inside save, so nothing is kept.
				dispose();
			}
		}));

		JPanel content = new JPanel(new BorderLayout(0, 5));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(settingsPanel, BorderLayout.NORTH);
		content.add(accountPanel, BorderLayout.CENTER);
		content.add(buttonPanel, BorderLayout.SOUTH);
		setContentPane(content);
	}

	private static JButton createButton(String key, ActionListener listener) {
		JButton button = new JButton(LangStringResources.getString(key));
		button.addActionListener(listener);
		return button;
	}

	/**
	 * Opens the service account dialog for a new account (row -1) or for the account of a row.
	 */
	private void editAccount(int row) {
		ServiceAccountDlg dialog = new ServiceAccountDlg(this);
		// A copy of the current rows, in table order, is handed to the account dialog.
		ServiceAccount[] all = new ServiceAccount[accountModel.getRowCount()];
		for (int i = 0; i < all.length; i++) {
			all[i] = accountModel.getElementAt(i);
		}
		dialog.setAllAccts(all);
		if (row >= 0) {
			// Only an edit passes the existing account; for an add the dialog gets none.
			dialog.setOriginal(accountModel.getElementAt(row));
		}
		dialog.setLocationRelativeTo(this);
		dialog.setVisible(true);
		if (dialog.saved()) {
			if (row >= 0) {
				// An edit replaces the row in place; an add appends at the end of the table.
				accountModel.changeElement(row, dialog.getNewValues());
			} else {
				accountModel.addElement(dialog.getNewValues());
			}
			refreshTable();
		}
	}

	/**
	 * The account table model sends no change events, so the table is rebuilt from it.
	 */
	private void refreshTable() {
		// An event without row bounds marks every row as changed, so the table also picks up a
		// different row count after an add or remove.
		accountTable.tableChanged(new TableModelEvent(accountModel));
		accountTable.revalidate();
		accountTable.repaint();
	}

	/**
	 * Saves the settings and the service accounts, and keeps the locally known Active Directory
	 * status in step.
	 *
	 * @return true when everything was saved
	 */
	private boolean save() {
		MVEData mveData = MVEUtil.performValidationOnSiteObject();
		// A null result does not stop the save; it is passed on as is to both server calls.
		if (mveData != null && mveData.wasCanceled()) {
			return false;
		}

		config.setADAuthenticationEnabled(adAuthCheckBox.isSelected());
		// SSO is stored as on only when AD authentication is stored as on too.
		config.setSSOEnabled(adAuthCheckBox.isSelected() && ssoCheckBox.isSelected());
		Object domain = domainCombo.getSelectedItem();
		// No selection, which includes an empty domain list, stores an empty string.
		config.setDefaultLoginDomain(domain == null ? "" : domain.toString());

		Vector<ServiceAccount> accountList = new Vector<ServiceAccount>();
		for (int i = 0; i < accountModel.getRowCount(); i++) {
			accountList.add(accountModel.getElementAt(i));
		}
		ServiceAccounts accounts = new ServiceAccounts();
		accounts.setAccounts(accountList);

		boolean saved = false;
		try {
			// The && short-circuits: when saving the config returns false, the accounts are not
			// sent. A RemoteException from either call leaves saved false.
			saved = ActiveDirectoryRemoteCommands.saveADConfig(config, mveData)
					&& ActiveDirectoryRemoteCommands.saveADServiceAccounts(accounts, mveData);
		} catch (RemoteException e) {
			logger.error("Failed to save the Active Directory settings", e);
		}
		if (!saved) {
			// The user sees the same error message for a false return and for an exception, which
			// is only logged.
			JOptionPane.showMessageDialog(this, LangStringResources.getString("security.ui.adconfig.error.save"),
					LangStringResources.getString("error.dialogbox.title"), JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// The local status is updated only after both saves succeeded, from the values just
		// written into config. Without a status object this step is skipped.
		ActiveDirectoryStatus status = SystemPreferenceManager.getInstance().getActiveDirectoryStatus();
		if (status != null) {
			status.setAdAuthEnabled(config.isADAuthenticationEnabled());
			status.setSsoEnabled(config.isSSOEnabled());
			status.setDefaultDomain(config.getDefaultLoginDomain());
		}
		return true;
	}
}
