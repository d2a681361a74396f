/*
 * Opens an archive for editing and updates the UI to match the result. The caller sets the archive
 * name and calls openArchiveDatabase, which fires an OpenArchiveDatabaseEvent to the registered
 * listeners and then reads the integer result they stored through setReturnValue. getErrorString
 * turns that result into null (no result), an empty string (code 0) or error text from the error
 * code names. Only an empty string counts as success: the chosen name is stored in
 * MetasysProperties, the navigation frame is rebuilt and the open-archive menus are enabled. Any
 * other outcome puts back the previous archive name and sends the closed-archive menu states.
 */
package com.rennovio.metasys.ui.component;

import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.DirectableComponentHelper;
import com.rennovio.framework.ui.component.event.OpenArchiveDatabaseEvent;
import com.rennovio.framework.ui.component.menu.MenuEnablementDescriptor;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.event.SetMenuEnablementEvent;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.util.EventObject;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This directable component handles the logic for opening an archive for
 * editing. On error the previously selected archive name is restored.
 */
public class OpenArchiveDatabaseDirectable implements DirectableComponent {
	private static final Logger cat = LogManager.getLogger(OpenArchiveDatabaseDirectable.class);
	/**
	 * Holds the listener list; every add, remove and fire call delegates to it, so it must be set
	 * before any of them runs, which the constructor does.
	 */
	private DirectableComponentHelper componentHelper = null;

	/**
	 * The name to open; it is copied to MetasysProperties only when an open succeeds, so a value
	 * that fails to open never becomes the active archive name.
	 */
	private String archiveName = new String(""); //$NON-NLS-1$

	/**
	 * Set by listeners during openArchiveDatabase; null means no listener reported a result. It is
	 * cleared at the start of each open, so a value from an earlier open never counts for a later one.
	 */
	private Integer returnValue = null;

	public OpenArchiveDatabaseDirectable() {
		super();
		// Without this helper, the listener methods and both menu-update methods would throw
		// NullPointerException.
		setComponentHelper(new DirectableComponentHelper());
	}

	/**
	 * Fires the event that opens the archive and updates the navigation frame
	 * and menus according to the result.
	 */
	public void openArchiveDatabase() {
		// Read before the event so that the failure branch can restore whatever name was active
		// before this attempt.
		String originalArchiveName = MetasysProperties.getArchiveName();

		// If no listener calls setReturnValue during the event, the code stays null,
		// getErrorString returns null, and the failure branch runs.
		setReturnValue(null);
		// The event's source is this object, so a listener can reach getArchiveName and
		// setReturnValue through it; the result is read straight after this call returns.
		fireComponentChangedEvent(new OpenArchiveDatabaseEvent(this));

		// the listeners have set the return value; check whether anything
		// went wrong...
		String errorString = getErrorString();
		// A return value of 0 gives "" and takes this branch. A null value (no listener answered),
		// or a code whose lookup yields non-empty text, goes to the else branch.
		if (errorString != null && (errorString.equals(""))) { //$NON-NLS-1$
			// The new name is committed only here, after success has been confirmed.
			MetasysProperties.setArchiveName(archiveName);
			// Clearing the old views before the view list is rebuilt and the frame is activated
			// means views from the earlier archive are not left beside the new ones.
			MetasysComponentDirector.getNavFrame().clearNavViews();
			MetasysComponentDirector.getNavFrame().setViewList();
			MetasysComponentDirector.getNavFrame().activate();
			// Menus are enabled only after the navigation frame has been rebuilt for the new
			// archive.
			fireOpenSucceeded();
		} else {
			// Restores the name captured before the event, so MetasysProperties still names the
			// archive that was open before this attempt.
			MetasysProperties.setArchiveName(originalArchiveName);
			fireOpenFailed();
		}
	}

	/**
	 * Fires a message stating some error occured while opening the archive, so
	 * whatever menu options should be disabled while an archive is closed
	 * should be disabled.
	 */
	private void fireOpenFailed() {
		// Builds the menu states for the case where no archive is open. Only delete archive, new
		// archive, open archive and the action queue view stay enabled; every other item that
		// needs an open archive is disabled. The items and their order match fireOpenSucceeded, so
		// an item added to one list also needs an entry in the other.
		Vector<MenuEnablementDescriptor> enablementDescriptorList = new Vector<MenuEnablementDescriptor>();
		enablementDescriptorList.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.ITEM_CLOSE_ARCHIVE,
				false));
		enablementDescriptorList.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.ITEM_CREATE_ARCHIVE_COPY,
				false));
		enablementDescriptorList.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.ITEM_DELETE_ARCHIVE, true));
		enablementDescriptorList.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.ITEM_EXPORT_CHANGES,
				false));
		enablementDescriptorList.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.ITEM_EXPORT_ITEM, false));
		enablementDescriptorList.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.ITEM_IMPORT_CHANGES,
				false));
		enablementDescriptorList.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.ITEM_IMPORT_ITEM, false));
		enablementDescriptorList.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.ITEM_IMPORT_POINT_SCHEDULE,
				false));
		enablementDescriptorList.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.ITEM_NEW_ARCHIVE, true));
		enablementDescriptorList.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.ITEM_OPEN_ARCHIVE, true));
        enablementDescriptorList.add(new MenuEnablementDescriptor(MetasysMenuSpecification.MENU_INSERT, false));
        enablementDescriptorList.add(new MenuEnablementDescriptor(MetasysMenuSpecification.MENU_EDIT, false));
        enablementDescriptorList.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.TOOLS_SECURITY_BACKUPRESTORE, false));
		enablementDescriptorList.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.ACTION_REPARENT_NAE,false));
        enablementDescriptorList.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.MENU_FACILITY_RAPID_ARCHIVE, false));
        enablementDescriptorList.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.MENU_FACILITY_PREPARERAC_TEMPLATE, false));
        enablementDescriptorList.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.MENU_FACILITY_PREPARERAC_DEFINITION, false));
        enablementDescriptorList.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.MENU_FACILITY_MUI_SPACES_TREE_EDITOR, false));
        enablementDescriptorList.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.MENU_FACILITY_MUI_EQUIPMENT_DISCOVERY, false));
        enablementDescriptorList.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.MENU_FACILITY_OBJECTNAMES_EXPORT, false));
        enablementDescriptorList.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.MENU_FACILITY_OBJECTNAMES_IMPORT, false));
        enablementDescriptorList.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.MENU_FACILITY_POINTPREFERENCES_EXPORT, false));
        enablementDescriptorList.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.MENU_FACILITY_POINTPREFERENCES_IMPORT, false));
        enablementDescriptorList.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.TOOLS_LOAD_ARCHIVE, false));
        enablementDescriptorList.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.TOOLS_TRUNK_UTILITIES, false));
        enablementDescriptorList.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.TOOLS_DATABASE_CREATE_BACKUP, false));
        enablementDescriptorList.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.TOOLS_DATABASE_EXPORT, false));
        enablementDescriptorList.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.TOOLS_DATABASE_REINDEX, false));
        enablementDescriptorList.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.VIEW_ACTION_Q, true));
        enablementDescriptorList.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.VIEW_SELECTED_ITEM, false));
        enablementDescriptorList.add(new MenuEnablementDescriptor(MetasysMenuSpecification.MENU_QUERY, false));
		// The whole list goes out in one SetMenuEnablementEvent through the same listener channel
		// as the open event, so listeners receive every menu state together.
		fireComponentChangedEvent(new SetMenuEnablementEvent(enablementDescriptorList));
	}

	/**
	 * Fires a message stating opening the archive succeeded, so open archive
	 * menu options should be enabled.
	 */
	private void fireOpenSucceeded() {
		// Lists the same menu items as fireOpenFailed, in the same order, but all of them set to
		// enabled.
		Vector<MenuEnablementDescriptor> enablementDescriptorList = new Vector<MenuEnablementDescriptor>();
		enablementDescriptorList.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.ITEM_CLOSE_ARCHIVE, true));
		enablementDescriptorList.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.ITEM_CREATE_ARCHIVE_COPY,
				true));
		enablementDescriptorList.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.ITEM_DELETE_ARCHIVE, true));
		enablementDescriptorList.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.ITEM_EXPORT_CHANGES, true));
		enablementDescriptorList.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.ITEM_EXPORT_ITEM, true));
		enablementDescriptorList.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.ITEM_IMPORT_CHANGES, true));
		enablementDescriptorList.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.ITEM_IMPORT_ITEM, true));
		enablementDescriptorList.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.ITEM_IMPORT_POINT_SCHEDULE,
				true));
		enablementDescriptorList.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.ITEM_NEW_ARCHIVE, true));
		enablementDescriptorList.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.ITEM_OPEN_ARCHIVE, true));
        enablementDescriptorList.add(new MenuEnablementDescriptor(MetasysMenuSpecification.MENU_INSERT, true));
        enablementDescriptorList.add(new MenuEnablementDescriptor(MetasysMenuSpecification.MENU_EDIT, true));
        enablementDescriptorList.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.TOOLS_SECURITY_BACKUPRESTORE, true));
		enablementDescriptorList.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.ACTION_REPARENT_NAE,true));
        enablementDescriptorList.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.MENU_FACILITY_RAPID_ARCHIVE, true));
        enablementDescriptorList.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.MENU_FACILITY_PREPARERAC_TEMPLATE, true));
        enablementDescriptorList.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.MENU_FACILITY_PREPARERAC_DEFINITION, true));
        enablementDescriptorList.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.MENU_FACILITY_MUI_SPACES_TREE_EDITOR, true));
        enablementDescriptorList.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.MENU_FACILITY_MUI_EQUIPMENT_DISCOVERY, true));
        enablementDescriptorList.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.MENU_FACILITY_OBJECTNAMES_EXPORT, true));
        enablementDescriptorList.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.MENU_FACILITY_OBJECTNAMES_IMPORT, true));
        enablementDescriptorList.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.MENU_FACILITY_POINTPREFERENCES_EXPORT, true));
        enablementDescriptorList.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.MENU_FACILITY_POINTPREFERENCES_IMPORT, true));
        enablementDescriptorList.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.TOOLS_LOAD_ARCHIVE, true));
        enablementDescriptorList.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.TOOLS_TRUNK_UTILITIES, true));
        enablementDescriptorList.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.TOOLS_DATABASE_CREATE_BACKUP, true));
        enablementDescriptorList.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.TOOLS_DATABASE_EXPORT, true));
        enablementDescriptorList.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.TOOLS_DATABASE_REINDEX, true));
        enablementDescriptorList.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.VIEW_ACTION_Q, true));
        enablementDescriptorList.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.VIEW_SELECTED_ITEM, true));
        enablementDescriptorList.add(new MenuEnablementDescriptor(MetasysMenuSpecification.MENU_QUERY, true));
		// Sent only after the navigation frame has been activated in openArchiveDatabase.
		fireComponentChangedEvent(new SetMenuEnablementEvent(enablementDescriptorList));
	}

	/**
	 * Name of the Archive to open
	 * 
	 * @param archiveName
	 */
	public void setArchiveName(String archiveName) {
		// The name is not checked; null or an empty string is stored as given and would be
		// committed to MetasysProperties if the open reported success.
		this.archiveName = archiveName;
	}

	/**
	 * Get the Archive name
	 * 
	 * @return - Archive name
	 */
	public String getArchiveName() {
		return this.archiveName;
	}

	/**
	 * Listeners call this during the open event; 0 means success and any other value is an error
	 * code.
	 */
	public void setReturnValue(Integer returnValue) {
		this.returnValue = returnValue;
	}

	public Integer getReturnValue() {
		return this.returnValue;
	}

	/**
	 * Returns the stored return value unchanged; getErrorString reads it through this method.
	 */
	public Integer getErrorCode() {
		return getReturnValue();
	}

	/**
	 * @return null if no return value is set, an empty string if the return
	 *         value is 0, otherwise the error text for the return value
	 */
	public String getErrorString() {
		Integer code = getErrorCode();
		if (code == null)
			return null;
		// A code of 0 maps to "", which openArchiveDatabase treats as the only success value.
		if (code.intValue() == 0)
			return ""; //$NON-NLS-1$
		// A nonzero code is looked up as a name in the error code names table; for example, a code
		// of 5 returns whatever text that table holds for 5.
		return WizardUtil.getEnumString(DictionaryUtil.ERROR_CODE_NAMES, code);
	}

	/**
	 * The listener methods only forward to the helper; this class keeps no listener state of its
	 * own.
	 */
	public void addComponentChangedListener(ComponentChangedListener l) {
		getComponentHelper().addComponentChangedListener(l);
	}

	public void fireComponentChangedEvent(EventObject e) {
		getComponentHelper().fireComponentChangedEvent(e);
	}

	public void removeComponentChangedListener(ComponentChangedListener l) {
		getComponentHelper().removeComponentChangedListener(l);
	}

	private DirectableComponentHelper getComponentHelper() {
		return componentHelper;
	}

	private void setComponentHelper(DirectableComponentHelper helper) {
		componentHelper = helper;
	}
}
