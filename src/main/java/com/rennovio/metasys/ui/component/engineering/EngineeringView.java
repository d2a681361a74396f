/*
 * Builds a split-pane engineering view. A tree panel on the left feeds node details into a detail
 * table on the right, and a header controller panel supplies edit, save, cancel and relearn
 * buttons. Button and tree callbacks go to private action methods, which switch edit mode on the
 * tree, table and controller together, fire enter or exit edit-mode events to registered
 * listeners, and refresh the table. Most View accessors delegate to the detail table, which holds
 * the reference, view id, save status and edit state. Relearn opens an auto-detect dialog seeded
 * from a tree node, then either expands that node or rebuilds the view.
 */
package com.rennovio.metasys.ui.component.engineering;

import com.rennovio.framework.command.ViewSourceContainer;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.DirectableComponentHelper;
import com.rennovio.framework.ui.component.ObjectInstanceWrapper;
import com.rennovio.framework.ui.component.PrintableComponent;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.ViewControllerPanel;
import com.rennovio.framework.ui.component.Viewer;
import com.rennovio.framework.ui.component.Visitable;
import com.rennovio.framework.ui.component.event.SetSelectedItemEvent;
import com.rennovio.framework.ui.component.event.ViewEnterEditModeEvent;
import com.rennovio.framework.ui.component.event.ViewExitEditModeEvent;
import com.rennovio.framework.ui.component.rowcolumntable.RowColumnTableModelAdapter;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.MetasysVisitable;
import com.rennovio.metasys.ui.wizard.controllerdatasource.AutoDetectPanel;
import com.rennovio.metasys.ui.wizard.controllerdatasource.GenericComponentDlg;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class EngineeringView extends PrintableComponent implements View, DirectableComponent 
{
    private AutoDetectPanel autoDetectPanel;
    private static final Logger logger = LogManager.getLogger(EngineeringView.class);
    /**
     * Starts at -1 until setClassId stores a value and mirrors it into the detail table.
     */
    private int classId = -1;
    private String classVersion = "1.0";
    private ViewControllerPanel controllerPanel;
    private DirectableComponentHelper dcHelper = new DirectableComponentHelper();
    /**
     * setViewEditable compares against this flag and returns early when unchanged, so the starting
     * value decides whether the first call does anything.
     */
    private boolean editable = true;
    private JPanel headerPanel = new JPanel();
    private String title = "Untitled";
    /**
     * The constructor overwrites this default through setCategory before the permission lookups
     * that read it.
     */
    private int itemCategory = 5;
    private boolean bViewPermitted = true;
    private EngineeringDetailView tableSubView;
    private JSplitPane treeAndTablePane = new JSplitPane();
    private EngineeringTreePanel treeSubView;
    /**
     * Serves both as the custom button's identifier in the controller panel and as the resource
     * key for the relearn dialog title.
     */
    private static final String ENGINEERING_RELEARN = "engineering.relearn";

	public EngineeringView(String reference, int viewId, boolean viewEditable, int category) 
	{
		// The names in this vector define the controller's custom buttons; the same key must be
		// used later when registering the relearn listener.
		Vector vector = new Vector();
		vector.add(ENGINEERING_RELEARN);
		controllerPanel = new ViewControllerPanel(vector);
		// The edit button starts disabled, and refresh disables it again after each reload.
		controllerPanel.setEditButtonEnablement(false);
		tableSubView = (EngineeringDetailView) MetasysComponentFactory
				.instance().createEngineeringDetailView(reference, viewId,
						viewEditable, category);
		treeSubView = (EngineeringTreePanel) MetasysComponentFactory
				.instance().createEngineeringTreePanel(reference, controllerPanel);
		// Links the tree to the table so that a tree selection can push its details into the
		// detail table.
		treeSubView.setDetailConsumer(tableSubView);
                // A cancel raised from the tree first leaves edit mode and refreshes the table,
                // then re-shows the current node's details so they replace the refreshed content.
                treeSubView.setCancelEditListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e) 
                        {
                            controllerPanelCancelAction();
                            treeSubView.viewNodeDetails();
                        }
                    }
                );
                
                treeSubView.setUndiscoveredNodeListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e) 
                        {
                            // Handle the relearn from a tree (expand from a not learned
                            // group node).
                            controllerPanelRelearnAction(true);
                        }
                    }
                );
                
		// These setters store their values in the detail table, so the table must already exist
		// from the factory call above.
		this.setReference(reference);
		this.setViewId(viewId);
		this.setViewEditable(viewEditable);
		// Category must be set here, before the permission queries at the end of the constructor
		// read itemCategory.
		this.setCategory(category);
		this.setLayout(new BorderLayout());
		// Added without a constraint, so BorderLayout places the split pane in the center and the
		// header sits north of it.
		this.add(treeAndTablePane);
		treeAndTablePane.setLeftComponent(treeSubView);
		treeAndTablePane.setRightComponent(tableSubView);

		headerPanel.setLayout(new BorderLayout());
		headerPanel.add(controllerPanel, BorderLayout.NORTH);
		this.add(headerPanel, BorderLayout.NORTH);
		controllerPanel.addCancelActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				controllerPanelCancelAction();
			}
	    });
		controllerPanel.addEditActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				controllerPanelEditAction();
			}
		});
		controllerPanel.addSaveActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				controllerPanelSaveAction();
			}
		});
		
		controllerPanel.addCustomButtonActionListener(ENGINEERING_RELEARN, 
        new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
            	controllerPanelRelearnAction(false);
            }
        });
		
		
		autoDetectPanel = new AutoDetectPanel();
		// Modify and view permissions are looked up for the category passed to the constructor.
		controllerPanel.setModifyPermission(MetasysProperties.userAuthorizationRecord.getPermissionForAction(itemCategory,
			        70004));
		bViewPermitted = MetasysProperties.userAuthorizationRecord.getPermissionForAction(itemCategory,
				70008);
	}

	/**
	 * Any Visitable that is not a MetasysVisitable fails here with a ClassCastException.
	 */
	public void accept(Visitable v) {
        MetasysVisitable mv = (MetasysVisitable) v;
        mv.visit(this);
    }

	public void addComponentChangedListener(ComponentChangedListener listener) {
		this.dcHelper.addComponentChangedListener(listener);
	}

	public void fireComponentChangedEvent(EventObject event) {
		this.dcHelper.fireComponentChangedEvent(event);
	}

	public void removeComponentChangedListener(ComponentChangedListener listener) {
		this.dcHelper.removeComponentChangedListener(listener);
	}
	
	/**
	 * Cancelling leaves edit mode everywhere, tells listeners, and refreshes the table to drop
	 * unsaved edits, then marks the save status good.
	 */
	private void controllerPanelCancelAction() {
		setEditMode(false);
		fireComponentChangedEvent(new ViewExitEditModeEvent(
				new ViewSourceContainer(this)));
		tableSubView.refresh();
		setSaveGood(true);
		this.revalidate();
		this.repaint();
	}
	
	/**
	 * Edit mode is set on all parts before the refresh, so the table redraws in its editable state
	 * before listeners hear of the change.
	 */
	private void controllerPanelEditAction() {
		logger.debug("ENTER EDIT MODE");
		setEditMode(true);
		tableSubView.refresh();
		fireComponentChangedEvent(new ViewEnterEditModeEvent(
				new ViewSourceContainer(this)));
		this.revalidate();
		this.repaint();
	}
	
	/**
	 * The isPopup flag chooses the node source: true reads the node being expanded in the tree,
	 * and false reads the selected node when the toolbar button is used.
	 */
	private void controllerPanelRelearnAction(boolean isPopup) {
		logger.debug("RELEARN INVOKED!");
		String titleString = LangStringResources.getString(ENGINEERING_RELEARN);
		// Resets the shared panel's first-pass flag, because the same panel instance is reused for
		// every relearn.
		autoDetectPanel.setfirstTimeThru(true);
		GenericComponentDlg dlg = new GenericComponentDlg(JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane), 
								titleString, true, null, autoDetectPanel, new Dimension(650, 300));
		
		Long nodeRef = null;
		String spawnedFromName = null;
		Long rootNodeRef = null;
		if (isPopup == true) {
			rootNodeRef = new Long(treeSubView.getExpandingEngParam1());	
			nodeRef = new Long(treeSubView.getExpandingEngParam2());
			spawnedFromName = treeSubView.getExpandingEngParam3();
		} else {
			rootNodeRef = new Long(treeSubView.getSelectedEngParam1());
			nodeRef = new Long(treeSubView.getSelectedEngParam2());
			spawnedFromName = treeSubView.getSelectedEngParam3();
		}
        // The table is filled from the chosen node before the dialog is shown, and the follow-up
        // below runs only after setVisible returns.
        autoDetectPanel.populateTheTable(getReference(), null, true, rootNodeRef, nodeRef, spawnedFromName);
		dlg.setVisible(true);

		// expand the node when invoked from a non-empty tree, otherwise reload the view
		if ((treeSubView.getTreeIsEmpty() == false) && (isPopup == true)) {
			if (isPopup == true) {
				treeSubView.expandNode();					
			}
		} else {				
			refresh();
		}
	}

	/**
	 * A save is handled in one of three ways: a null error means success and exits edit mode; an
	 * error with a failed write refreshes the table back to stored data; any other error keeps the
	 * user's edits for correction with the save marked bad.
	 */
	private void controllerPanelSaveAction() {
		logger.debug("SAVING");
        String errorString = tableSubView.saveData();
        EngineeringDetailViewModel mdl =
                            (EngineeringDetailViewModel)
                                  tableSubView.getModel();
        if (null == errorString) { //Success!!
            setEditMode(false);
            fireComponentChangedEvent(new ViewExitEditModeEvent(
                    new ViewSourceContainer(this)));
            tableSubView.refresh();
            setSaveGood(true);
        } else { //Save failed
            setSaveGood(false);
            displayErrorMessage(errorString);
            //Assume If write did not fail person wants to modify i.e.
            //bad entry in cell box
            if (mdl.getWriteAttemptFailed()) {
               tableSubView.refresh();
               setSaveGood(true);
            }
        }
        // The write status is cleared on every path so the next save starts without a stale
        // failure flag.
        mdl.resetWriteDataStatus();
		this.revalidate();
		this.repaint();
	}
	
    private void displayErrorMessage(String errorString) {
        JOptionPane.showMessageDialog(this, errorString);
    }

    public void parentActivated() {
        tableSubView.parentActivated();
    }

    public void parentDeactivated() {
        tableSubView.parentDeactivated();
    }

	public boolean prepareForDelete() {
		return this.tableSubView.prepareForDelete();
	}

	public synchronized void prepareForHide() {
		this.tableSubView.prepareForHide();
	}

	/**
	 * refresh installs a plain RowColumnTableModelAdapter as a placeholder, and while the table
	 * holds such a model its own show preparation is skipped.
	 */
	public synchronized void prepareForShow() {
        if (!tableSubView.getModelIsAdapter()) {
            tableSubView.prepareForShow();
        }
        treeSubView.prepareForShow();
	}

	/**
	 * The tree is reloaded, the detail table is reset to an empty adapter model with a blank
	 * title, and the edit button is disabled.
	 */
	public void refresh() 
	{
		treeSubView.refresh();
		tableSubView.setModel(new RowColumnTableModelAdapter());
		tableSubView.setTitle("");
		controllerPanel.setEditButtonEnablement(false);
	}

	public void unselect() {
	}
	
	public int getClassId() {
		return classId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
		tableSubView.setClassId(classId);
	}
	
	public String getClassVersion() {
		return classVersion;
	}

	public void setClassVersion(String version) {
		this.classVersion = version;
		tableSubView.setClassVersion(version);
	}

	/**
	 * Returns this view itself, through getContainer.
	 */
	public Component getComponent() {
		return this.getContainer();
	}

	public Container getContainer() {
		return this;
	}
	
	/**
	 * Edit state is read from the detail table only, though setEditMode updates all three parts.
	 */
	public boolean isInEditMode() {
		return this.tableSubView.isInEditMode();
	}

	public void setEditMode(boolean flag) {
		this.treeSubView.setEditMode(flag);
		this.tableSubView.setEditMode(flag);
		this.controllerPanel.setEditMode(flag);
	}

	public EventObject getEvent() {
		return new SetSelectedItemEvent(ObjectInstanceWrapper
				.newSelectable(this));
	}

	public Viewer getParentViewer() {
		return getParentViewerHelper(this);
	}

	/**
	 * Climbs the parent chain recursively and returns the first Viewer found, or null when it
	 * reaches the top without finding one.
	 */
	private Viewer getParentViewerHelper(Component comp) {
		if (comp == null) 
			return null;

		if (comp instanceof Viewer) 
			return (Viewer) comp;
		else 
			return getParentViewerHelper(comp.getParent());
	}

	/**
	 * Printing covers only the tree and table pane, not the header with the controller buttons.
	 */
	public Component getPrintableComponent() {
		return this.treeAndTablePane;
	}

	public String getReference() {
		return this.tableSubView.getReference();
	}

	public void setReference(String reference) {
		this.tableSubView.setReference(reference);
	}

	public boolean getSaveGood() 
	{
		return this.tableSubView.getSaveGood();
	}
	
	public void setSaveGood(boolean saveGood) {
		this.tableSubView.setSaveGood(saveGood);
	}

	/**
	 * Returns null for every key.
	 */
	public Object getSelectedData(String key) {
		return null;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title; 
	}

	public boolean isViewEditable() {
		return this.editable;
	} 
	
	/**
	 * Shows or hides the controller buttons. For example, setViewEditable(false) removes the
	 * controller from the header, and a later setViewEditable(true) reinserts it at index 0 so it
	 * returns to the top.
	 */
	public void setViewEditable(boolean flag) {
		if (this.editable == flag)
			return;
		
		this.editable = flag;
		if (this.editable) {
			headerPanel.add(this.controllerPanel, 0);
		} else {
			headerPanel.remove(this.controllerPanel);
		}
	}
	
	public int getViewId() {
		return this.tableSubView.getViewId();
	}

	public void setViewId(int id) {
		this.tableSubView.setViewId(id);
	}
	
	public void setCategory(int category) {
		this.itemCategory = category;
		
	}
	
	public int getCategory() {
		return this.itemCategory;
		
	} 
	
	public void setViewPermitted(boolean flag) {
		this.bViewPermitted = flag;
	}
	
	public boolean getViewPermitted() {
		return this.bViewPermitted;
	}
	
    /**
     * Each child is released and its field set to null, so any later call that uses these fields
     * throws a NullPointerException. The detail table is not handled here.
     */
    public void cleanUp() 
    {	
	    if (autoDetectPanel != null)
        {
            autoDetectPanel.cleanUp();
            autoDetectPanel = null;
        }
        if (controllerPanel != null)
        {
            controllerPanel.cleanUp();
            controllerPanel = null;
        }   
        if (headerPanel != null)
        {
        	headerPanel.removeAll();
        	headerPanel = null;
        }   
        if (treeAndTablePane != null)
        {
        	treeAndTablePane.removeAll();
        	treeAndTablePane = null;
        }   
        if (treeSubView != null)
        {
        	treeSubView.cleanUp();
        	treeSubView = null;
        }   
        
        super.cleanUp();
    }
}
