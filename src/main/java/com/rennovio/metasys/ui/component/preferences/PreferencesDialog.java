package com.rennovio.metasys.ui.component.preferences;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.framework.mve.MVEUtil;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ServerException;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.preferences.applications.ApplicationsPanel;
import com.rennovio.metasys.ui.component.preferences.applications.ApplicationsTableModel;
import com.rennovio.metasys.ui.component.preferences.graphics.GraphicSettingsPanel;
import com.rennovio.metasys.ui.component.preferences.mve.PredefinedStringsPanel;
import com.rennovio.metasys.ui.component.preferences.trend.TrendSettingsPanel;
import com.rennovio.metasys.ui.component.security.ParentContainer;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.EnumMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Single shared preferences window. It is reached through instance(), and cleanUp() clears it so
 * the next call builds a fresh one.
 */
public class PreferencesDialog extends JFrame implements ParentContainer, IDisposable
{
	private static final long serialVersionUID = 31L;
	/**
	 * Initial size only; after the first close, the size and location saved by closeWindow take
	 * over.
	 */
	private static int HEIGHT = 475;
	private static int WIDTH = 505;


	/**
	 * Static state, together with selectedTab and prevSize, outlives one window so a new instance
	 * reopens where the last one left off.
	 */
	private static PreferencesDialog instance;

	private JTabbedPane tabs;

	private JButton okButton;
	private JButton cancelButton;
	private JButton applyButton;

	private InfoPanel infoPanel;
	private ExpertPanel expertPanel;
	private ApplicationsPanel appsPanel;
	private DisplaySettingsPanel displayPanel;
	private AlarmSettingsPanel alarmPanel;
	private TrendSettingsPanel trendPanel;
	private PredefinedStringsPanel reasonsPanel;
	private PredefinedStringsPanel annotationsPanel;
	private EnumMap<PREFERENCE, PreferencesPanel> editors = new EnumMap<PREFERENCE, PreferencesPanel>(PREFERENCE.class);
	private GraphicSettingsPanel graphicPanel; // embedded graphics
	// change events from the preferences panels
	private PanelChangeListener panelChangeListener = new PanelChangeListener();

	//flag used to indicate whether or not the expert tab has been added
	private boolean expertBlockAdded = false;
	
	//flag used to figure out if user is hiding preferences dialog but needs the nav frame to be displayed
	private boolean prepareForShowFlag = false;

	// keep track of the change between different sessions
	private static PREFERENCE selectedTab = PREFERENCE.INFO;
	// remember where we were before adding the expert tab,
	// so we can return to that tab, unless it has been removed because the expert file is not in place
	private static PREFERENCE tabPreviousToExpert = PREFERENCE.INFO;
	private static Dimension prevSize;
	private static Point prevLocation;

	/*
	 * NOTE: There is code elsewhere based on the order of these tabs
	 */
	private enum PREFERENCE
	{
		/**
		 * Tabs are added in this declaration order and ordinals are used as tab indexes, so any
		 * reordering must be matched by addTabs and the tab listener.
		 */
		INFO, ALARM, TREND, GRAPHICS, DISPLAY, APPLICATION, REASONS, ANNOTATIONS, EXPERT;
		private String title;

		/**
		 * Set the title of the tab to the named string from the resource bundle
		 *
		 * @param name - string to lookup
		 */
		public void setTitle(String name)
		{
			title = LangStringResources.getString("preferences." + name);
		}
	}

	/**
	 * Create the dialog.
	 */
	private PreferencesDialog()
	{
		setIconImage(IconResources.getImage("preferences.dialogIcon"));
		setTitle(LangStringResources.getString("preferences.title"));

		setSize(WIDTH, HEIGHT);
		setDefaultCloseOperation(javax.swing.JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				closeWindow();
			}
		});
		createComponents();
		addTabs();
	}


	/**
	 * Synchronized so that concurrent callers cannot create two windows.
	 */
	public static synchronized PreferencesDialog instance()
	{
		if (instance == null)
		{
			instance = new PreferencesDialog();
		}
		return instance;
	}


	/**
	 * Shows the dialog using the previous size and location
	 *
	 */
	@Override
	public void setVisible(boolean visible)
	{
		if (visible)
		{
			if (prevSize != null)
			{
				setSize(prevSize);
			}
			if (prevLocation != null)
			{
				setLocation(prevLocation.x, prevLocation.y);
			}

			// Clearing Apply first means only edits made after the reload below can turn it back
			// on.
			setChanged(false);
			// check for preferences changed on the server
			IUserPreferenceManager userManager = UserPreferenceManager.getInstance();
			ISystemPreferenceManager systemManager = SystemPreferenceManager.getInstance();
			// Expert preferences are reloaded from storage on every show, before the expert tab
			// check.
			ExpertPreferenceManager.getInstance().loadLocalExpertPreferences();
			// the information panel subclass this panel so it can add information when changes have been found
			// for now, there is one disclaimer saying that some changes may take effect when the
			// application is restarted
			boolean infoAdded = false;
			// the changes notice is added at most once, even if both system and user preferences changed
			if (systemManager.loadLocalSystemPreferences() && !infoAdded)
			{
				infoPanel.addInfoBlock(LangStringResources.getString("preferences.changes"));
				infoAdded = true;
			}
			if (userManager.loadLocalUserPreferences() && !infoAdded)
			{
				infoPanel.addInfoBlock(LangStringResources.getString("preferences.changes"));
				infoAdded = true;
			}

			// look for changes in the expert flag
			addOrRemoveExpertTab();

			// Each visible panel refreshes from the reloaded managers, so stale edits from a
			// previous session are dropped.
			for (int i = 0; i < tabs.getTabCount(); i++)
			{
				if (tabs.getComponentAt(i) instanceof PreferencesPanel)
				{
					PreferencesPanel panel = (PreferencesPanel) tabs.getComponentAt(i);
					panel.applyChanges();
				}
			}

			// When newer preferences were found, the user is taken to the notice. Otherwise, an
			// old notice is removed and the last-used tab is restored.
			if (infoAdded)
			{
				tabs.setSelectedIndex(PREFERENCE.INFO.ordinal());
			}
			else
			{
				infoPanel.removeInfoBlock(LangStringResources.getString("preferences.changes"));
				tabs.setSelectedIndex(selectedTab.ordinal());
			}
		}

		// Runs for hide as well as show, so Apply always reflects the panels' current state
		// afterwards.
		super.setVisible(visible);
		checkTabChanges();
	}


	/**
	 * create the dialog contents.
	 */
	private void createComponents()
	{
		JPanel buttonPanel = new JPanel();
		buttonPanel.setBackground(UIManager.getColor("JCI.background"));
		tabs = new JTabbedPane();

		okButton = new JButton(LangStringResources.getString("common.ok"));
		cancelButton = new JButton(LangStringResources.getString("common.cancel"));
		applyButton = new JButton(LangStringResources.getString("common.apply"));
		applyButton.setEnabled(false);

		infoPanel = new InfoPanel(this);
		expertPanel = new ExpertPanel(this);
		appsPanel = new ApplicationsPanel(this);
		alarmPanel = new AlarmSettingsPanel(this);
		trendPanel = new TrendSettingsPanel(this);
		displayPanel = new DisplaySettingsPanel(this);
		graphicPanel = new GraphicSettingsPanel(this);
		// The second argument picks which set of predefined strings the panel edits; the two
		// instances differ only in that value.
		reasonsPanel = new PredefinedStringsPanel(this, 1);
		annotationsPanel = new PredefinedStringsPanel(this, 2);
		editors.put(PREFERENCE.INFO, infoPanel);
		editors.put(PREFERENCE.EXPERT, expertPanel);
		editors.put(PREFERENCE.APPLICATION, appsPanel);
		// In configuration service mode, the alarm, trend and annotation editors are not
		// registered. They are then neither validated nor saved, which matches addTabs leaving
		// those tabs out.
		if(!MetasysProperties.serviceModeIsConfig())
		{
			editors.put(PREFERENCE.ALARM, alarmPanel);
			editors.put(PREFERENCE.TREND, trendPanel);
			editors.put(PREFERENCE.ANNOTATIONS, annotationsPanel);
		}
		editors.put(PREFERENCE.DISPLAY, displayPanel);
		editors.put(PREFERENCE.GRAPHICS, graphicPanel);
		if (FrameworkProperties.useMVE)
		{
			editors.put(PREFERENCE.REASONS, reasonsPanel);
		}

		// Every registered editor reports edits through one listener, which rescans all tabs.
		for (PreferencesPanel editor : editors.values())
		{
			editor.addPanelChangedListener(panelChangeListener);
		}
		buttonPanel.add(okButton);

		buttonPanel.add(cancelButton);
		buttonPanel.add(applyButton);

		getContentPane().setBackground(UIManager.getColor("JCI.background"));
		getContentPane().add(tabs, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		applyButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (savePreferences())
				{
					applyButton.setEnabled(false);
					prepareForShowFlag = true;
				}
			}
		});

		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// With nothing pending, OK just closes. With pending edits, the window stays open
				// if saving fails.
				if (!applyButton.isEnabled() || savePreferences())
				{
					applyButton.setEnabled(false);
					setVisible(false);
					dispose();
				}
				// Runs whether or not the save succeeded.
				MetasysComponentDirector.getNavFrame().prepareForShow();
				prepareForShowFlag = false;
			}
		});

		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				closeWindow();
			}
		});

		tabs.addChangeListener(new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent ce)
			{
				int selectedIndex = tabs.getSelectedIndex();
				// -1 arrives while tabs are removed or not yet selected; indexing values() with it
				// would throw.
				if (selectedIndex == -1)
				{
					return;
				}
				// Remembers the tab before expert, so removing the expert tab can fall back to it.
				if (PREFERENCE.EXPERT.equals(PREFERENCE.values()[selectedIndex]))
				{
					tabPreviousToExpert = selectedTab;
				}
				selectedTab = PREFERENCE.values()[selectedIndex];
			}
		});
	}


	/**
	 * Display an user confirmation to determine if the cancellation should be accepted
	 *
	 * @return true, if the cancellation is confirmed and no further action should be taken
	 */
	private boolean confirmCancel()
	{
		//if button is enabled, user has made an unapplied change in current tab
		//or another tab
		if (applyButton.isEnabled())
		{
			int confirm = WizardUtil.displayQuestionBox(this, LangStringResources
					.getString("preferences.confirmCancel"), LangStringResources.getString("eventviewer.warn.title"));
			if (confirm != JOptionPane.YES_OPTION)
			{
				return false;
			}
		}

		return true;
	}


	private void addTabs()
	{
		for (PREFERENCE key : PREFERENCE.values())
		{

			switch (key)
			{
			case INFO:
				key.setTitle("information");
				tabs.addTab(key.title, infoPanel);
				break;
			case ALARM:
				if(!MetasysProperties.serviceModeIsConfig())
				{
					key.setTitle("alarmsettings");
					tabs.addTab(key.title, alarmPanel);
				}
				break;
			case TREND:
				if(!MetasysProperties.serviceModeIsConfig())
				{
					key.setTitle("trendsettings");
					tabs.addTab(key.title, trendPanel);
				}
				break;
			case GRAPHICS:
				key.setTitle("graphicsettings");
				tabs.addTab(key.title, graphicPanel);
				break;
			case DISPLAY:
				key.setTitle("displaysettings");
				tabs.addTab(key.title, displayPanel);
				break;
			case APPLICATION:
				key.setTitle("applications");
				tabs.addTab(key.title, appsPanel);
				break;
			case REASONS:
				if (FrameworkProperties.useMVE)
				{
					key.setTitle("reasons");
					tabs.addTab(key.title, reasonsPanel);
				}
				break;
			case ANNOTATIONS:
				if(!MetasysProperties.serviceModeIsConfig())
				{
					key.setTitle("annotations");
					tabs.addTab(key.title, annotationsPanel);
				}
				break;
			case EXPERT:
				// The expert tab depends on a file existing, so the same check is rerun on every
				// show.
				addOrRemoveExpertTab();
				break;
			default:
				break;
			}

		}
	}


	/**
	 * Add the expert tub and information disclaimer if the expert file is in place
	 * otherwise remove the tab and information disclaimer
	 */
	private void addOrRemoveExpertTab()
	{
		// The expert file is looked up in a folder under the user's home directory; only its
		// presence matters.
		String installDir = System.getProperty("user.home") + File.separator + "JohnsonControls.Metasys";
		File expertFile = new File(installDir + File.separator + MetasysProperties.expertFile);
		if (expertFile.exists())
		{
			// The flag keeps the disclaimer and the tab from being added twice across repeated
			// shows.
			if (!expertBlockAdded)
			{
				infoPanel.addInfoBlock(LangStringResources.getString("preferences.expertDisclaimer"));

				expertBlockAdded = true;
				PREFERENCE.EXPERT.setTitle("expert");
				tabs.addTab(PREFERENCE.EXPERT.title, expertPanel);
			}
		}
		else
		{
			if (expertBlockAdded)
			{
				//selected tab will be changed if
				//expert settings changed, preferences exited, expert preferences change
				//and then expert flag is changed and application restarted
				//if expert tab selected must switch to another tab
				if (tabs.getSelectedComponent().equals(expertPanel))
				{
					tabs.setSelectedIndex(tabPreviousToExpert.ordinal());
				}
				tabs.remove(expertPanel);
				infoPanel.removeInfoBlock(LangStringResources.getString("preferences.expertDisclaimer"));
				expertBlockAdded = false;
			}
		}
	}


	/**
	 * Checks the changes of every panel and lists the invalid ones in an error box
	 *
	 * @return false if any panel holds invalid changes, true otherwise
	 */
	private boolean validateChanges()
	{
		// Titles of the registered editors that hold invalid changes. A panel may append names of
		// the failing fields.
		List<String> invalidPanels = new ArrayList<String>();
		for (PREFERENCE key : editors.keySet())
		{
			PreferencesPanel editor = editors.get(key);
			if (!editor.isChangeValid())
			{
				String message = key.title;
				String names = editor.getInvalidFieldNames();
				if (names != null)
				{
					message += names;
				}
				invalidPanels.add(message);
			}
		}
		if (!invalidPanels.isEmpty())
		{
			StringBuilder list = new StringBuilder();
			for (String name : invalidPanels)
			{
				list.append(name);
				list.append("\n");
			}
			WizardUtil.displayErrorBox(this, null, LangStringResources.getString("preferences.invalidSettings"), list
					.toString(), null);
			return false;
		}
		return true;
	}
	
	/**
	 * Update the values from each of the child panel into local preference manager.
	 * But they are not persist to the server yet at this point. This is
	 * executed only after all the data has been validated.
	 */
	private void update()
	{
		for (PreferencesPanel editor : editors.values())
		{
			// Each bit triggers only its own save; one panel may set several bits.
			BitSet userChanges = editor.isChanged();
			if(userChanges.get(0)) {
				editor.saveSystemChanges();
			}
			if(userChanges.get(1)) {
				editor.saveUserChanges();
			}
			// Any kind of change to the applications tab refreshes its table from the updated user
			// preferences.
			if (editor instanceof ApplicationsPanel && !userChanges.isEmpty())
			{
				// reload list for the Emtbedded Metasys Tools panel because
				// we have the new applications list from the user preferences
				ApplicationsTableModel ltm = (ApplicationsTableModel) ((ApplicationsPanel) editor)
						.getApplicationsTable().getModel();
				ltm.reCacheDataVector();
			}
			if(userChanges.get(2)) {
				editor.saveExpertChanges();
			}
			editor.applyChanges();
		}
	}


	/**
	 * Saves the local system, user and/or expert preferences if they have changed
	 *
	 * @return false if the preferences could not be saved, true otherwise
	 */
	private boolean savePreferences()
	{
		// The union of all panels' change bits decides which stores are written below.
		BitSet changes = new BitSet(3);
		for (PreferencesPanel editor : editors.values())
		{
			changes.or(editor.isChanged());
		}

		// With no changes, false is returned so that Apply stays enabled and OK keeps the window
		// open.
		if (changes.isEmpty())
		{
			return false;
		}

		if (!validateChanges())
		{
			// marker that there are unapplied changes
			return false;
		}

		MVEData data = null;

		// A system save needs a site-level check first. A null result means the check was skipped,
		// and saving goes ahead.
		if (changes.get(0))
		{
			data = MVEUtil.performValidationOnSiteObject();
			if (data != null && data.wasCanceled())
			{
				//the validate returns a null MVEData object if the MVE DLL is not found
				//suppressed by the FrameworkProperties
				//displays false and does not save if
				//there are changes and the user canceled the MVE password dialog
				//there are changes and the password returns false from MVE
				super.setVisible(true);
				return false;
			}
		}
		// Panel values are copied into the managers only after validation and the site check, so a
		// cancelled save leaves them untouched.
		update();
		// Order of persistence is system, then user, then expert. The first failure stops the
		// rest, but the managers have already been updated.
		if (changes.get(0))
		{
			WizardUtil.displayMessageBox(this, LangStringResources.getString("preferences.systemChanges"));
			// could throw a drop connection exception
			try
			{
				SystemPreferenceManager.getInstance().saveLocalSystemPreferences(this, data);
			}
			catch (ServerException e)
			{
				WizardUtil.displayErrorBox(this, e.getLocalizedErrorMessage());
				return false;
			}
			catch (RemoteException e)
			{
				WizardUtil.displayErrorBox(this, LangStringResources.getString("preferences.system.saveerror"));
				return false;
			}

		}
		if (changes.get(1))
		{
			try
			{
				UserPreferenceManager.getInstance().saveLocalUserPreferences();
			}
			catch (ServerException e)
			{
				WizardUtil.displayErrorBox(this, e.getLocalizedErrorMessage());
				return false;
			}
			catch (RemoteException e)
			{
				WizardUtil.displayErrorBox(this, LangStringResources.getString("preferences.system.saveerror"));
				return false;
			}
		}
		if (changes.get(2))
		{
			if (!ExpertPreferenceManager.getInstance().saveLocalExpertPreferences())
			{
				// we cannot write to the file,
				// so the changes will not take effect until the file is updated elsewhere
				// in other words,
				//	true
				// will be returned by loadExpertPreferences after this app is terminated
				WizardUtil.displayErrorBox(this, LangStringResources.getString("preferences.expert.saveerror"));
				return false;
			}
		}
		return true;
	}


	/**
	 * Enable or disable the apply button
	 */
	@Override
	public void setChanged(boolean state)
	{
		applyButton.setEnabled(state);
	}


	/**
	 * Called from the panel changed listener to check the state of each of the panels
	 */
	public void checkTabChanges()
	{
		// Apply is enabled if any tab reports an edit. The scan stops at the first one found.
		for (int i = 0; i < tabs.getTabCount(); i++)
		{
			if (tabs.getComponentAt(i) instanceof PreferencesPanel)
			{
				PreferencesPanel panel = (PreferencesPanel) tabs.getComponentAt(i);
				if (panel.isPanelChanged())
				{
					setChanged(true);
					return;
				}
			}
		}
		setChanged(false);
	}


	/**
	 * listener to enable the apply button when
	 * changes have been made in at least one tab
	 *
	 */
	private class PanelChangeListener implements ChangeListener
	{

		@Override
		public void stateChanged(ChangeEvent e)
		{
			checkTabChanges();
		}

	}


	/**
	 * Releases the panels and components of the dialog and clears the shared instance
	 */
	@Override
	public void cleanUp()
	{
		// Hiding first runs setVisible's state check while the buttons still exist.
		if (isVisible())
		{
			setVisible(false);
		}

		if (tabs != null)
		{
			for (int i = 0; i < tabs.getTabCount(); i++)
			{
				Component c = tabs.getComponentAt(i);
				if (c instanceof PreferencesPanel)
				{
					PreferencesPanel panel = (PreferencesPanel) c;
					panel.cleanup();
				}
			}
			tabs.removeAll();
			tabs = null;
		}
		okButton = null;
		cancelButton = null;
		applyButton = null;
		infoPanel = null;
		expertPanel = null;
		appsPanel = null;
		displayPanel = null;
		alarmPanel = null;
		trendPanel = null;
		graphicPanel = null;
		reasonsPanel = null;
		annotationsPanel = null;
		// Clearing the shared instance makes the next instance() call build a new window. Size and
		// location are reset as well.
		instance = null;
		prevSize = null;
		prevLocation = null;
		editors.clear();
		removeAll();
	}

	/**
	 * Allows the cancel to go through, saves location and size then closes dialog
	 */
	private void closeWindow()
	{
		// If the user declines the cancel, the window stays open with its edits.
		if (confirmCancel())
		{
			prevSize = getSize();
			prevLocation = getLocation();
			setVisible(false);
			dispose();
		}
		//if prepare for show flag then is possible that nav frame needs to be seen
		if(prepareForShowFlag)
		{
			MetasysComponentDirector.getNavFrame().prepareForShow();
			prepareForShowFlag = false;
		}
	}

}
