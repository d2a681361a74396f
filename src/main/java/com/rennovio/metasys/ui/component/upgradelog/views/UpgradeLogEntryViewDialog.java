/*
 * Opens a dialog that shows one entry from a list, with a navigator for moving between entries and
 * a close button. The constructor builds the widgets, selects the entry at the given index and
 * refreshes both the entry view and the navigator. Navigator actions then show the entry at the
 * navigator's current index.
 */
package com.rennovio.metasys.ui.component.upgradelog.views;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.ui.component.upgradelog.models.UpgradeLogEntryModel;
import com.rennovio.metasys.ui.component.upgradelog.views.navigator.UpgradeLogEntryNavigator;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class UpgradeLogEntryViewDialog extends JDialog {

	private JButton closeButton;
	private ArrayList<UpgradeLogEntryModel> entries;
	private UpgradeLogEntryView entryView;
	private UpgradeLogEntryNavigator navigator;

	/**
	 * The index must lie within entries, or get throws; buildView must run first because it
	 * creates entryView.
	 */
	public UpgradeLogEntryViewDialog(ArrayList<UpgradeLogEntryModel> entries, int index) {
		super();

		this.entries = entries;
		buildView(index);
		entryView.setEntry(entries.get(index));
		updateView();
	}

	protected void buildView(int index) {
		JPanel containerPanel;
		JPanel dialogPanel;
		JPanel navigatorPanel;

		setTitle(LangStringResources.getString("upgradelog.viewentrytitle"));
		this.closeButton = new JButton(LangStringResources.getString("upgradelog.close"));
		this.closeButton.addActionListener(new CloseActionListener());
		containerPanel = new JPanel();
		containerPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 4, 0));
		containerPanel.add(this.closeButton);
		this.entryView = new UpgradeLogEntryView();
		// The navigator gets the list size and the starting index only once, here.
		this.navigator = new UpgradeLogEntryNavigator(this.entries.size(), index);
		this.navigator.addActionListener(new NavigatorActionListener());
		navigatorPanel = new JPanel();
		navigatorPanel.setLayout(new BorderLayout(8, 0));
		navigatorPanel.add(this.navigator, BorderLayout.WEST);
		navigatorPanel.add(containerPanel, BorderLayout.CENTER);
		dialogPanel = new JPanel();
		dialogPanel.setLayout(new BorderLayout(0, 4));
		dialogPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		dialogPanel.add(this.entryView, BorderLayout.CENTER);
		dialogPanel.add(navigatorPanel, BorderLayout.SOUTH);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(dialogPanel);
		pack();
	}

	public void updateView() {
		this.entryView.updateView();
		this.navigator.updateView();
	}

	/**
	 * Shows whichever entry the navigator's index now points to, refreshing only the entry view.
	 */
	private final class NavigatorActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent event) {
			entryView.setEntry(entries.get(navigator.getIndex()));
			entryView.updateView();
		}

	}

	/**
	 * Hides the dialog, then disposes it to release its native window resources.
	 */
	private final class CloseActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent event) {
			UpgradeLogEntryViewDialog.this.setVisible(false);
			UpgradeLogEntryViewDialog.this.dispose();
		}

	}

}
