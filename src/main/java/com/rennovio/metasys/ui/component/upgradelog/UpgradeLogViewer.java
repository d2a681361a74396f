/*
 * A read-only viewer panel that holds a single upgrade log view and loads it the first time it is
 * shown. The constructor builds the view and sets the title, category 0 and view permission.
 * prepareForShow queues loadView on the event dispatch thread once. loadView fills the log,
 * selects every archive, applies that filter and resets the date range. Component-change listeners
 * go to a helper, and cleanUp releases the helper and the view, so it must come last. Most Viewer
 * methods return fixed empty, null, false or self values.
 */
package com.rennovio.metasys.ui.component.upgradelog;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.DirectableComponentHelper;
import com.rennovio.framework.ui.component.PrintableComponent;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.Viewer;
import com.rennovio.framework.ui.component.Visitable;
import com.rennovio.framework.ui.component.viewer.ViewerDataModel;
import com.rennovio.metasys.ui.component.MetasysVisitable;
import com.rennovio.metasys.ui.component.upgradelog.views.UpgradeLogView;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.util.EventObject;

import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class UpgradeLogViewer extends PrintableComponent implements Viewer, DirectableComponent {

    private static final Logger logger = LogManager.getLogger(UpgradeLogViewer.class);
	
    private int category;

    private DirectableComponentHelper dcHelper = new DirectableComponentHelper();

    /**
     * Guards prepareForShow so that the log is loaded only on the first show.
     */
    private boolean firstLoad = true;

    private boolean locked;

    private String title;

    private boolean viewPermitted;

    private UpgradeLogView upgradeLogView;

    public UpgradeLogViewer() {
        // buildView runs from the constructor, so a subclass override runs before that subclass's
        // own fields are initialized.
        buildView();
    }

    @Override
    public void accept(Visitable visitable) {
        ((MetasysVisitable) visitable).visit(this);
    }

    public void addComponentChangedListener(ComponentChangedListener listener) {
        dcHelper.addComponentChangedListener(listener);
    }

    /**
     * Builds the view.
     */
    protected void buildView() {
        // add some initial info related to the View
        setTitle(LangStringResources.getString("upgradelog.title")); //$NON-NLS-1$
        setCategory(0);
        setViewPermitted(true);

        // Create the upgrade log view
        upgradeLogView = new UpgradeLogView();

        // Layout view and place it into center panel
        setLayout(new BorderLayout());
        add(upgradeLogView, BorderLayout.CENTER);
    }

    @Override
    public void cleanUp() {
        // The null checks make a second cleanUp call a no-op for the helper and the view.
        if (dcHelper != null) {
            dcHelper.cleanUp();
            dcHelper = null;
        }

        if (upgradeLogView != null) {
            upgradeLogView.cleanUp();
            upgradeLogView = null;
        }
        super.cleanUp();
    }

    public void fireComponentChangedEvent(EventObject event) {
        dcHelper.fireComponentChangedEvent(event);
    }

    public int getCategory() {
        return category;
    }

    @Override
    public int getClassId() {
        return 0;
    }

    public Component getComponent() {
        return this;
    }

    @Override
    public Container getContainer() {
        return this;
    }

    public EventObject getEvent() {
        return null;
    }

    @Override
    public ViewerDataModel getModel() {
        return null;
    }

    @Override
    public Component getPrintableComponent() {
        // Delegates to the inner view, so it only works before cleanUp.
        return upgradeLogView.getPrintableComponent();
    }

    /**
     * Gets the reference not used in this view.
     * 
     * @return the reference
     */
    @Override
    public String getReference() {
        return null;
    }

    @Override
    public Object getSelectedData(String key) {
        return null;
    }

    @Override
    public View getSelectedView() {
        return this;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public View getViewAt(int index) {
        return null;
    }

    public int getViewCount() {
        return 0;
    }

    public boolean getViewPermitted() {
        return viewPermitted;
    }

    @Override
    public View[] getViews() {
        // Returns an empty array rather than null, which matches getViewCount's 0.
        return new View[0];
    }

    @Override
    public boolean isInEditMode() {
        return false;
    }

    /**
     * Checks if is locked.
     * 
     * @return true, if is locked
     */
    public boolean isLocked() {
        return locked;
    }

    @Override
    public boolean isViewEditable() {
        return false;
    }

    /**
     * Loads the view.
     */
    protected void loadView() {
    	// Set only after every load step succeeds, so any exception or error thrown on the way
    	// leaves it false and triggers the backup warning in the finally block.
    	boolean backupSuccessful = false;
    	
    	try {
    		// Load log list
    		upgradeLogView.loadUpgradeLog();
    		
    		// Select all Archives
    		upgradeLogView.getFilter().getSelectedArchives().clear();
    		// Clearing and then adding all archives makes the selection exactly the full archive
    		// set, with no leftover entries.
    		upgradeLogView.getFilter().getSelectedArchives().addAll(upgradeLogView.getFilter().getArchives());
    		
    		// Apply this filter
    		upgradeLogView.applyFilter();
    		
    		// Reset filter to show all dates
    		upgradeLogView.resetFilterDates();
    		upgradeLogView.updateView();
    		backupSuccessful = true;
    		
    	} catch (CommandExecutionException e) {
    		logger.error("UpgradeLogViewer.loadView failed.", e);
    		// A command failure shows two error boxes: this one, then the backup warning from the
    		// finally block.
    		WizardUtil.displayErrorBox(this, LangStringResources.getString("upgradelog.errorloadupgradelog"));
    	} finally { 
    		// On any failure, including errors, the archive file has to be backed up manually.
    		if(!backupSuccessful) {
    			logger.error("UpgradeLogViewer.loadView failed. Manually backup file before purging.");
    			// Logs the fixed archive log path that has to be copied by hand.
    			logger.error("\tArchive Log location: C:\\ProgramData\\Example Vendor\\MetasysIII\\SQLData\\ArchiveUpgradeLogEntries.txt");
    			WizardUtil.displayErrorBox(this, LangStringResources.getString("upgradelog.errorloadupgradelogmemory"));
    		}
    	}
    }

    @Override
    public void parentActivated() {}

    @Override
    public void parentDeactivated() {}

    @Override
    public boolean prepareForDelete() {
        return false;
    }

    @Override
    public void prepareForHide() {}

    @Override
    public void prepareForShow() {
        // The flag is cleared right after queuing, so repeated shows before the queued load runs
        // still load only once.
        if (firstLoad) {
            // load the view later on the event dispatch thread
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // Runs after the pending events are handled, so the panel can be shown before
                    // the log loads.
                    loadView();
                }
            });
            
            firstLoad = false;
        }
    }

    /**
     * Refresh
     */
    @Override
    public void refresh() {
        // Unlike prepareForShow, refresh calls the view directly, without deferring to the event
        // dispatch thread.
        upgradeLogView.refresh();
    }
    
    public void removeComponentChangedListener(ComponentChangedListener listener) {
        dcHelper.removeComponentChangedListener(listener);
    }

    public void setCategory(int category) {
        this.category = category;
    }

    @Override
    public void setEditMode(boolean editMode) {}

    /**
     * Sets the locked.
     * 
     * @param locked the new locked
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void setViewEditable(boolean viewEditable) {}

    public void setViewPermitted(boolean viewPermitted) {
        this.viewPermitted = viewPermitted;
    }

    public void unselect() {}
    
    public boolean supportsDragDrop() {
        return false;
    }

}
