/*
 * Shows one upgrade log entry as a panel: a severity icon plus type, source, archive and date
 * labels above a wrapping message area. buildView creates the widgets once. setEntry only stores
 * the model, and updateView copies its fields into the widgets, so callers must call updateView
 * after each setEntry. Until an entry is set, updateView does nothing and the labels stay blank.
 */
package com.rennovio.metasys.ui.component.upgradelog.views;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.ui.component.upgradelog.controllers.UpgradeLogUtility;
import com.rennovio.metasys.ui.component.upgradelog.models.UpgradeLogEntryModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class UpgradeLogEntryView extends JPanel {

	private JLabel archiveLabel;
	private JLabel dateLabel;
	private UpgradeLogEntryModel entry;
	private JLabel iconLabel;
	private JTextArea messageTextArea;
	private JLabel sourceLabel;
	private JLabel typeLabel;

	public UpgradeLogEntryView() {
		super();

		buildView();
		updateView();
	}

	/**
	 * Joins archive and version; for example, archive A with version 2 gives A (2), and an empty
	 * version leaves just the archive name.
	 */
	private String buildArchiveText(UpgradeLogEntryModel entry) {
		StringBuilder result;

		result = new StringBuilder();
		result.append(entry.getArchive());
		if (!entry.getVersion().isEmpty()) {
			result.append(" (");
			result.append(entry.getVersion());
			result.append(")");
		}
		return result.toString();
	}

	/**
	 * Lays out a grid with the type and source rows in columns 0 and 1 and the archive and date
	 * rows in columns 3 and 4. One constraints object is reused, so anchor and padding carry
	 * forward. Each add copies the constraints as they stand, so only the date label gets the
	 * weight and horizontal fill, and it takes up the extra width.
	 */
	protected void buildView() {
		JPanel panel;
		GridBagConstraints constraints;
		JPanel gap;
		JPanel headerPanel;

		panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.WEST;
		constraints.ipadx = 8;
		constraints.ipady = 4;
		typeLabel = new JLabel();
		panel.add(new JLabel(LangStringResources.getString("upgradelog.type") + ":"), constraints);
		constraints.gridx = 1;
		panel.add(typeLabel, constraints);
		sourceLabel = new JLabel();
		constraints.gridx = 0;
		constraints.gridy = 1;
		panel.add(new JLabel(LangStringResources.getString("upgradelog.source") + ":"), constraints);
		constraints.gridx = 1;
		panel.add(sourceLabel, constraints);
		gap = new JPanel();
		gap.setPreferredSize(new Dimension(24, 0));
		constraints.gridx = 3;
		constraints.gridy = 0;
		panel.add(gap);
		archiveLabel = new JLabel();
		constraints.gridx = 3;
		panel.add(new JLabel(LangStringResources.getString("upgradelog.archive") + ":"), constraints);
		constraints.gridx = 4;
		panel.add(archiveLabel, constraints);
		dateLabel = new JLabel();
		constraints.gridx = 3;
		constraints.gridy = 1;
		panel.add(new JLabel(LangStringResources.getString("upgradelog.date") + ":"), constraints);
		constraints.gridx = 4;
		constraints.gridy = 1;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		panel.add(dateLabel, constraints);
		messageTextArea = new JTextArea(4, 40);
		// Non-opaque so the text area shows its parent's background; four rows by forty columns
		// sets its preferred size.
		messageTextArea.setOpaque(false);
		messageTextArea.setLineWrap(true);
		messageTextArea.setWrapStyleWord(true);
		iconLabel = new JLabel();
		// This initial icon stays until updateTypeIcon replaces it to match the entry's type.
		iconLabel.setIcon(UIManager.getIcon("OptionPane.informationIcon"));
		headerPanel = new JPanel();
		headerPanel.setLayout(new BorderLayout(8, 0));
		headerPanel.add(iconLabel, BorderLayout.WEST);
		headerPanel.add(panel, BorderLayout.CENTER);
		setLayout(new BorderLayout(0, 4));
		add(headerPanel, BorderLayout.NORTH);
		add(new JScrollPane(messageTextArea), BorderLayout.CENTER);
	}

	public UpgradeLogEntryModel getEntry() {
		return this.entry;
	}

	/**
	 * Does not refresh the widgets; updateView must follow.
	 */
	public void setEntry(UpgradeLogEntryModel entry) {
		this.entry = entry;
	}

	/**
	 * Needs a non-null entry and is only called from updateView after its null check; the default
	 * branch is reached only if Types gains a value.
	 */
	protected void updateTypeIcon() {
		switch (entry.getType()) {
		case INFO:
			this.iconLabel.setIcon(UIManager.getIcon("OptionPane.informationIcon"));
			break;
		case WARNING:
			this.iconLabel.setIcon(UIManager.getIcon("OptionPane.warningIcon"));
			break;
		case ERROR:
			this.iconLabel.setIcon(UIManager.getIcon("OptionPane.errorIcon"));
			break;
		default:
			throw new IllegalArgumentException("Invalid type: " + entry.getType());
		}
	}

	public void updateView() {
		DateFormat format;

		if (this.entry != null) {
			this.messageTextArea.setText(this.entry.getInternationalMessage());
			// Moving the caret to 0 shows a long message from its start.
			this.messageTextArea.setCaretPosition(0);
			this.sourceLabel.setText(this.entry.getInternationalSource());
			this.sourceLabel.setToolTipText(this.sourceLabel.getText());
			format = new SimpleDateFormat(UpgradeLogUtility.DATE_FORMAT);
			// Formats in the timestamp Calendar's own zone, so the zone name shown is the entry's
			// own.
			format.setTimeZone(this.entry.getTimeStamp().getTimeZone());
			this.dateLabel.setText(format.format(this.entry.getTimeStamp().getTime()));
			// Each tooltip repeats its label's text, so values cut off by narrow columns can still
			// be read.
			this.dateLabel.setToolTipText(this.dateLabel.getText());
			this.archiveLabel.setText(buildArchiveText(this.entry));
			this.archiveLabel.setToolTipText(this.archiveLabel.getText());
			this.typeLabel.setText(UpgradeLogUtility.toString(this.entry.getType()));
			this.typeLabel.setToolTipText(this.typeLabel.getText());
			updateTypeIcon();
		}
	}

}
