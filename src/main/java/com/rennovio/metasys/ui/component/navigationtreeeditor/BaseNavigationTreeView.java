package com.rennovio.metasys.ui.component.navigationtreeeditor;

import com.rennovio.framework.command.ViewSourceContainer;
import com.rennovio.framework.ui.ITreeLoader;
import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.DirectableComponentHelper;
import com.rennovio.framework.ui.component.ObjectInstanceWrapper;
import com.rennovio.framework.ui.component.PrintableComponent;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.Visitable;
import com.rennovio.framework.ui.component.event.SetSelectedItemEvent;
import com.rennovio.framework.ui.component.event.ViewEnterEditModeEvent;
import com.rennovio.framework.ui.component.event.ViewExitEditModeEvent;
import com.rennovio.framework.ui.component.menu.MenuEnablementDescriptor;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.MetasysMenuItemSpecification;
import com.rennovio.metasys.ui.component.MetasysVisitable;
import com.rennovio.metasys.ui.component.event.LoadTreeEvent;
import com.rennovio.metasys.ui.component.event.SetMenuEnablementEvent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Tree view whose toolbar, tree panel and popup menu come from a subclass-supplied director;
 * initialize() must run before any method that reaches treePanel or viewDirector.
 */
public abstract class BaseNavigationTreeView extends PrintableComponent implements View, DirectableComponent, ITreeLoader {

	private static final Logger logger = LogManager.getLogger(BaseNavigationTreeView.class);

	private boolean editable = true;
	protected boolean editMode = false;
	private boolean bViewPermitted = true;
	private boolean isShown = false;
	private int configClassId = 348;
	private int itemCategory = 5;
	private String title = "Untitled";
	private String reference = null;
	private DirectableComponentHelper dcHelper = new DirectableComponentHelper();
	protected BaseTreeComponentsDirector viewDirector;
	protected BaseTreePanel treePanel;
	protected BaseNavigationTreeToolBar treeToolBar;
	protected ActionStateManager actionStateManager = new ActionStateManager();

	/**
	 * Runs before initialize(), so setEditMode only records the flag here; the director is still
	 * null and is handed the mode later in initialize().
	 */
	public BaseNavigationTreeView(String reference, boolean editMode) {
		this.setEditMode(editMode);
		this.setReference(reference);
	}

	/**
	 * Creates a new NavigationTree component.
	 *
	 * @param reference
	 *            Root node item reference
	 * @param editMode
	 *            Configure mode flag
	 * @param category
	 *            Category for Permissions based on groups
	 */
	public BaseNavigationTreeView(String reference, boolean editMode, int category) {
		this(reference, editMode);
		this.setCategory(category);
	}

	/**
	 * Initialize the view.
	 */
	public void initialize() {
		// Subclasses return the director here; when it is null the view stays empty and later
		// calls that reach treePanel or viewDirector throw NullPointerException.
		viewDirector = getViewDirector();
		if (viewDirector != null) {
			// The manager is handed over before the director initializes, so the toolbar and popup
			// it creates can see it.
			viewDirector.setActionStateManager(actionStateManager);
			viewDirector.initialize();
			treePanel = viewDirector.getTreePanel();
			treeToolBar = viewDirector.getToolBar();

			// set up enablement management
			actionStateManager.addListener(treeToolBar);
			// The listeners are added before EDIT, SAVE and CANCEL are enabled, so the toolbar and
			// popup receive these first states.
			actionStateManager.addListener(treePanel.getPopupMenu());

			actionStateManager.setEnabled(Action.EDIT, true);
			actionStateManager.setEnabled(Action.SAVE, true);
			actionStateManager.setEnabled(Action.CANCEL, true);

			// The edit mode given to the constructor is pushed to the panel and toolbar only now,
			// because they did not exist before.
			treePanel.setEditMode(editMode);
			treeToolBar.setEditMode(editMode);

			try {
				// A GUI build failure is logged, not rethrown, so initialize() returns normally
				// with a partly built view.
				jbInit();
			} catch (Exception e) {
				logger.error("initialize: Unable to create the GUI.", e);
			}
		}
	}

	/**
	 * Gets the components director for this view.
	 *
	 */
	protected abstract BaseTreeComponentsDirector getViewDirector();

	/**
	 * Component initialization.
	 *
	 */
	protected void jbInit() throws Exception {

		// Clears earlier children so that calling jbInit again does not stack a second toolbar and
		// scroll pane.
		this.removeAll();
		this.setMinimumSize(new Dimension(300, 300));
		this.setPreferredSize(new Dimension(300, 300));
		this.setLayout(new BorderLayout());

		// The panel already puts the tree in its own scroll pane; this outer pane wraps the whole
		// panel, status bar included.
		JScrollPane scrollPane = new JScrollPane(treePanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		this.add(treeToolBar, BorderLayout.NORTH);
		this.add(scrollPane, BorderLayout.CENTER);

		// add action listener for the toolbar Edit button
		treeToolBar.addEditActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				setEditMode(true);

				// The mode is set before the event is fired, so listeners that query
				// isInEditMode() already see true.
				fireComponentChangedEvent(new ViewEnterEditModeEvent(new ViewSourceContainer(BaseNavigationTreeView.this)));

				BaseNavigationTreeView.this.revalidate();
				BaseNavigationTreeView.this.repaint();
			}

		});

		// add action listener for the toolbar Save button
		treeToolBar.addSaveActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				beginSaving();
			}
		});

		// add action listener for the toolbar Cancel button
		treeToolBar.addCancelActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				setEditMode(false);
				// Cancel reloads the tree from its source, dropping unsaved changes, before
				// listeners hear of the exit.
				fireLoadTreeEvent();

				fireComponentChangedEvent(new ViewExitEditModeEvent(new ViewSourceContainer(BaseNavigationTreeView.this)));

				BaseNavigationTreeView.this.revalidate();
				BaseNavigationTreeView.this.repaint();
			}
		});

		// Permission is checked against the current category; EDIT is turned off but never turned
		// back on here.
		if (!MetasysProperties.userAuthorizationRecord.getPermissionForAction(this.getCategory(), 70004)) {
			actionStateManager.setEnabled(Action.EDIT, false);
		}

		// Unlike the check above, this reads the itemCategory field directly; it has the same
		// value getCategory() returns.
		bViewPermitted = MetasysProperties.userAuthorizationRecord.getPermissionForAction(this.itemCategory, 70008);
	}

	/**
	 * Accepts a visitor.
	 *
	 * @param visitable
	 *            <code>Visitable</code> object.
	 */
	public void accept(Visitable visitable) {
		((MetasysVisitable) visitable).visit(this);
	}

	/**
	 * Add listener to the dcHelper
	 *
	 * @param listener
	 *            Listener of type ComponentChangedListener
	 */
	public void addComponentChangedListener(ComponentChangedListener listener) {
		dcHelper.addComponentChangedListener(listener);
	}

	/**
	 * Begin the process of saving the data, potentially using background threads.
	 */
	protected void beginSaving() {
		// Actions, drag and Refresh stay off until endSaving, so the tree cannot change while a
		// save runs.
		actionStateManager.disableAllActions();
		treePanel.getTree().setDragEnabled(false);
		setRefreshMenuItemEnabled(false);

		// Commits any open cell edit first, so typed text is part of the modified check and the
		// save.
		treePanel.stopCellEditing();
		SaveStatus status = SaveStatus.SUCCESS;
		// An unmodified tree counts as a successful save, and the view still leaves edit mode.
		if (viewDirector.isModified()) {
			status = viewDirector.saveTreeData();
		}
		// IN_PROGRESS means the save continues elsewhere, and that code must call endSaving itself
		// or the actions stay disabled.
		if (status != SaveStatus.IN_PROGRESS) {
			endSaving(status == SaveStatus.SUCCESS);
		}
	}

	/**
	 * Complete the process of saving the data. Perform whatever remains to be completed after the save has been executed.
	 * 
	 * @param success
	 *            - flag indicating whether or not the save was successful
	 */
	protected void endSaving(boolean success) {
		// Restores the action states that were in effect before disableAllActions, rather than
		// enabling every action.
		actionStateManager.restoreAllActions();
		treePanel.getTree().setDragEnabled(true);
		treePanel.clearSaveProgressMessage();

		setRefreshMenuItemEnabled(true);
		// A failed save keeps edit mode so the user can retry or cancel.
		if (success) {
			setEditMode(false);
			fireComponentChangedEvent(new ViewExitEditModeEvent(new ViewSourceContainer(BaseNavigationTreeView.this)));
		}

		revalidate();
		repaint();
	}

	/**
	 * Enable or disable the Refresh menu item for the tree.
	 * 
	 * @param enabled
	 *            : Boolean to indicate whether the menu item should be enabled or disabled.
	 */
	private void setRefreshMenuItemEnabled(boolean enabled) {
		// The menu change reaches listeners through the event, and the popup item's initial
		// enablement is set directly as well.
		Vector<MenuEnablementDescriptor> menuEvents = new Vector<MenuEnablementDescriptor>();
		menuEvents.add(new MenuEnablementDescriptor(MetasysMenuItemSpecification.ACTION_REFRESH, enabled));
		fireComponentChangedEvent(new SetMenuEnablementEvent(menuEvents));
		MetasysMenuItemSpecification.ALL_ITEMS_ORGANIZER_POPUP_REFRESH.setInitialEnablement(enabled);
	}

	/**
	 * Cleans up references
	 */
	public void cleanUp() {
		// Only the panel is released here; the director and toolbar keep their references.
		if (treePanel != null) {
			treePanel.cleanUp();
			treePanel = null;
		}
		super.cleanUp();
	}

	/**
	 * Fire change event to the dcHelper
	 *
	 * @param event
	 *            Event object
	 */
	public void fireComponentChangedEvent(java.util.EventObject event) {
		dcHelper.fireComponentChangedEvent(event);
	}

	/**
	 * Get category ID.
	 *
	 * @return id
	 */
	public int getCategory() {
		return itemCategory;
	}

	/**
	 * Get the class ID for this object.
	 *
	 * @return ClassID
	 */
	public int getClassId() {
		return configClassId;
	}

	/**
	 * Get the container for this object.
	 *
	 * @return instance of <code>Container</code>
	 */
	public Container getContainer() {
		return this;
	}

	/**
	 * Gets a framework <code>Component</code> for this item. Framework <code>Component</code> extends <code>java.awt.Component</code>
	 * and implements <code>DirectableComponent</code>.
	 */
	public Component getComponent() {
		return getContainer();
	}

	/**
	 * Get the event to set this object as the Selected Item in a View's cargo.
	 *
	 * @return SetSelectedItemEvent
	 */
	public EventObject getEvent() {
		return new SetSelectedItemEvent(ObjectInstanceWrapper.newSelectable(this));
	}

	/**
	 * Get a reference to the model.
	 *
	 * @return CustomTreeModel
	 */
	public CustomTreeModel getModel() {
		// Throws NullPointerException if called before initialize() has set a director.
		return viewDirector.getModel();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.rennovio.framework.ui.component.PrintableComponent#getPrintableComponent()
	 */
	@Override
	public Component getPrintableComponent() {
		return treePanel.getTree();
	}

	/**
	 * Gets the root object reference.
	 */
	public String getReference() {
		return reference;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.rennovio.framework.ui.component.View#getSelectedData(java.lang.String)
	 */
	public Object getSelectedData(String key) {
		// This view never provides selected data; the result is null for every key.
		return null;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.rennovio.framework.ui.component.View#getTitle()
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Gets the tool bar.
	 *
	 * @return BaseNavigationTreeToolBar toolbar
	 */
	public BaseNavigationTreeToolBar getToolBar() {
		return treeToolBar;
	}

	public BaseTreePanel getTreePanel() {
		return treePanel;
	}

	/**
	 * Get the view permission flag.
	 *
	 * @return true if view has access permissions.
	 */
	public boolean getViewPermitted() {
		return bViewPermitted;
	}

	/**
	 * Get the editMode flag.
	 *
	 * @return editMode
	 */
	public boolean isInEditMode() {
		return editMode;
	}

	/**
	 * Get the editable flag.
	 *
	 * @return true if view is editable.
	 */
	public boolean isViewEditable() {
		return editable;
	}

	/**
	 * Sets parent activated
	 */
	public void parentActivated() {
		// Checks edit mode before the null check below, so it throws if the view is in edit mode
		// and the panel is gone.
		if (this.isInEditMode()) {
			treePanel.registerKeyCommands();
		}
		if (treePanel != null) {
			// The color is copied into a new Color, presumably so the renderer does not hold the
			// UI-resource object from the look and feel; a missing key makes getColor return null
			// and throws here.
			Color defaultColor = UIManager.getColor("JCI.selectionBackground");
			Color selectColor = new Color(defaultColor.getRGB());
			((DefaultTreeCellRenderer) (treePanel.getTree().getCellRenderer())).setBackgroundSelectionColor(selectColor);
		}
	}

	/**
	 * Sets parent deactivated
	 */
	public void parentDeactivated() {
		// Unlike parentActivated, there is no null check, so calling this after cleanUp throws.
		treePanel.unregisterKeyCommands();
		Color defaultColor = javax.swing.UIManager.getColor("JCI.inactiveSelectionBackground");
		Color inactiveSelectColor = new Color(defaultColor.getRGB());
		((DefaultTreeCellRenderer) (treePanel.getTree().getCellRenderer())).setBackgroundSelectionColor(inactiveSelectColor);
	}

	/**
	 * Always allows the view to be deleted.
	 *
	 */
	public boolean prepareForDelete() {
		return true;
	}

	/**
	 * Clears the shown flag
	 */
	public void prepareForHide() {
		isShown = false;

	}

	/**
	 * Sets show flag and loads the objects into the tree
	 */
	public void prepareForShow() {
		// Loads only on the first show after a hide; repeated show calls without a hide do not
		// reload.
		if (!isShown) {
			isShown = true;
			fireLoadTreeEvent();
		}
	}

	/**
	 * Fires a LoadTreeEvent, with the source of the event being the current view object.
	 */
	public void fireLoadTreeEvent() {
		// A null second argument asks listeners to load the whole tree from this view's reference.
		this.fireComponentChangedEvent(new LoadTreeEvent(this, null));
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.rennovio.framework.ui.component.View#refresh()
	 */
	public void refresh() {
		this.fireLoadTreeEvent();
		this.revalidate();
		this.repaint();
	}

	/**
	 * Remove the given listener from the ComponentChangedListener
	 *
	 * @param listener
	 *            listener to remove
	 */
	public void removeComponentChangedListener(ComponentChangedListener listener) {
		dcHelper.removeComponentChangedListener(listener);
	}

	/**
	 * Set category of this object.
	 *
	 * @param category
	 *            Category of this object
	 */
	public void setCategory(int category) {
		itemCategory = category;
	}

	/**
	 * Set the editMode flag.
	 *
	 * @param editMode
	 *            Indicates whether this view is in the edit state or not
	 */
	public void setEditMode(boolean editMode) {
		// The field is always set, but the director sees the change only once it exists.
		this.editMode = editMode;
		if (viewDirector != null) {
			viewDirector.setEditMode(editMode);
		}
	}

	/**
	 * Set the model.
	 *
	 * @param model
	 *            Model of tree component
	 */
	protected void setModel(CustomTreeModel model) {
		viewDirector.setModel(model);
		// A null model clears the director but leaves the tree's current model in place.
		if (model != null) {
			// The original reference is stored only for configure-mode models.
			if (model.getIsConfigureMode()) {
				model.setOriginalReference(reference);
			}
			treePanel.getTree().setModel(model);
		}
	}

	/**
	 * Set the root object reference.
	 *
	 * @param reference
	 *            Reference of root object
	 */
	public void setReference(String reference) {
		this.reference = reference;
	}

	/**
	 * Set the title to view.
	 *
	 * @param title
	 *            String which is used as title of the view
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.rennovio.framework.ui.component.View#setViewEditable(boolean)
	 */
	public void setViewEditable(boolean editable) {

		// Only the flag is stored; no component reacts to the change.
		if (this.editable == editable) {
			return;
		}

		this.editable = editable;
	}

	/**
	 * Set the view permission flag.
	 *
	 * @param allowed
	 *            true if view is permitted
	 */
	public void setViewPermitted(boolean allowed) {
		bViewPermitted = allowed;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.rennovio.framework.ui.component.View#unselect()
	 */
	public void unselect() {
	}

}
