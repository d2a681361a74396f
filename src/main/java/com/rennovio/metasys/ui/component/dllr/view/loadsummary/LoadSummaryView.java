package com.rennovio.metasys.ui.component.dllr.view.loadsummary;

import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.DirectableComponentHelper;
import com.rennovio.framework.ui.component.EditModePanel;
import com.rennovio.framework.ui.component.ObjectInstanceWrapper;
import com.rennovio.framework.ui.component.PrintableComponent;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.Visitable;
import com.rennovio.framework.ui.component.WrapBoxLayout;
import com.rennovio.framework.ui.component.event.SetSelectedItemEvent;
import com.rennovio.framework.ui.component.tree.GCNodeSource;
import com.rennovio.metasys.ui.component.MetasysVisitable;
import com.rennovio.metasys.ui.component.dllr.view.DLLRHeaderPanel;
import com.rennovio.metasys.ui.component.dllr.view.ViewModel;
import com.rennovio.metasys.ui.component.tree.GCNavNodeModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.EventObject;
import java.util.List;

import javax.swing.JPanel;

/**
 * View wrapper around one LoadSummaryPanel card. Most calls pass on to the ViewModel, the current
 * card or the LoadSummaryActions. Wire the card, the actions and the header panels through the
 * setters before setupUI() or any lifecycle call.
 */
public class LoadSummaryView extends PrintableComponent implements
		DirectableComponent, View, GCNodeSource {
	
	    private static final long serialVersionUID = -8086455076733459454L;

	    private boolean activated = false;
	    private EditModePanel buttonPanel = null;
	    /** ComponentChangedListener. */
	    private ComponentChangedListener componentChangedListener = null;
	    private LoadSummaryPanel currentCard = null;
	    private final DirectableComponentHelper dcHelper = new DirectableComponentHelper();

	    private JPanel headerPanel = null;
	    private DLLRHeaderPanel dllrheaderPanel = null;
	    private LoadSummaryController.LoadSummaryActions loadSummaryActions = null;
	    /**
	     * Reference to ViewModel.
	     */
	    private ViewModel viewModel = null;
	    /**
	     * Constructor
	     * 
	     * @param viewModel
	     */
	    public LoadSummaryView(ViewModel viewModel) {
	        this.viewModel = viewModel;
	    }

	    @Override
	    public void accept(final Visitable visitable) {
	        ((MetasysVisitable) visitable).visit(this);
	    }

	    /**
	     * Keeps only the most recent listener, but also registers it with the helper. That stored
	     * listener is the one moved on and off the current card by setListenersOnCurrentPanel and
	     * removeListenersFromCurrentPanel.
	     */
	    public synchronized void addComponentChangedListener(final ComponentChangedListener ccl) {
	        this.componentChangedListener = ccl;
	        dcHelper.addComponentChangedListener(ccl);

	    }

	    /**
	     * Clean up the resources that are being used by a component.
	     */
	    @Override
	    public void cleanUp() {

	        // After cleanup the header and button panels are emptied and released. The view should
	        // not be laid out again unless new panels are set and setupUI() runs again.
	        super.cleanUp();
	        componentChangedListener = null;
	        if (null != headerPanel) {
	            headerPanel.removeAll();
	            headerPanel = null;
	        }
	        if (null != buttonPanel) {
	            buttonPanel.removeAll();
	            buttonPanel = null;
	        }

	        if (null != dcHelper) {
	            dcHelper.cleanUp();
	        }
	        if (null != dllrheaderPanel) {
	            dllrheaderPanel.cleanUp();
	            dllrheaderPanel = null;
	        }
	    }

	    /**
	     * fireComponentChangedEvent.
	     * 
	     * @param event
	     */
	    public void fireComponentChangedEvent(final EventObject event) {
	        dcHelper.fireComponentChangedEvent(event);

	    }

	    /**
	     * This method will give the category of this view.
	     * 
	     * @return category
	     */
	    public int getCategory() {
	        return viewModel.getItemCategory();
	    }

	    /**
	     * This method will give the class id of this view.
	     * 
	     * @return class id
	     */
	    @Override
	    public int getClassId() {
	        return viewModel.getClassId();
	    }

	    /**
	     * getComponent.
	     * 
	     * @return this view
	     */
	    public Component getComponent() {
	        // Returns this view itself, because getContainer() returns this.
	        return getContainer();
	    }

	    @Override
	    public Container getContainer() {
	        return this;
	    }

	    /**
	     * @return the currentCard
	     */
	    public LoadSummaryPanel getCurrentCard() {
	        return currentCard;
	    }

	    /**
	     * Returns the event for this View.
	     */
	    public EventObject getEvent() {
	        // Each call builds a new event that wraps this view as the selectable item.
	        return new SetSelectedItemEvent(ObjectInstanceWrapper.newSelectable(this));
	    }

	    /**
	     * getPrintableComponent.
	     * 
	     * @return the printable component of the current card
	     */

	    @Override
	    public Component getPrintableComponent() {
	        // Throws NullPointerException if no card has been set, so setCurrentCard must run
	        // first. The same holds for getSelectedData, getSelectedGCNodes,
	        // removeLoadAssociations and setEditMode.
	        return currentCard.getPrintableComponent();
	    }

	    /**
	     * Gets reference.
	     * 
	     * @return reference
	     */
	    @Override
	    public String getReference() {
	        return viewModel.getReference();
	    }

	    /** {@inheritDoc} */

	    @Override
	    public Object getSelectedData(final String dataKey) {
	        return currentCard.getSelectedData(dataKey);
	    }

	    @Override
	    public GCNavNodeModel[] getSelectedGCNodes(final MODE mode) {
	        // The mode argument is ignored. The card decides which nodes are selected.
	        return this.getCurrentCard().getSelectedGCNodes();
	    }

	    /**
	     * This method is used to get the object name of the view.
	     * 
	     * @return title
	     */
	    @Override
	    public String getTitle() {
	        return viewModel.getTitle();
	    }

	    /**
	     * This method is used to get the view id.
	     * 
	     * @return viewId
	     */
	    public int getViewId() {
	        return viewModel.getViewId();
	    }

		public boolean getViewPermitted() {
	        return viewModel.isViewPermitted();
	    }

	    @Override
	    public boolean isInEditMode() {
	        return viewModel.isEditMode();
	    }

	    @Override
	     public boolean isViewEditable() {
	        return viewModel.isViewEditable();
	    }

	    /**
	     * parentActivated.
	     */
	    @Override
	    public void parentActivated() {
	    }

	    /**
	     * parentDeactivated.
	     */
	    @Override
	    public void parentDeactivated() {
	    }

	    /**
	     * Prepares this view for delete
	     * 
	     */
	    @Override
	    public boolean prepareForDelete() {
	        // Throws NullPointerException unless setLoadSummaryActions was called. The action
	        // command "delete" is what the actions object sees. The method always reports success,
	        // whatever the action did.
	        loadSummaryActions.actionPerformed(new ActionEvent(this,
	                ActionEvent.ACTION_PERFORMED, "delete"));
	        return true;
	    }

	    /**
	     * Prepares this view for hide.
	     */
	    @Override
	    public synchronized void prepareForHide() {
	        // The actions object is told about the hide before the DLLR header is, and the header
	        // is skipped when none was set.
	        loadSummaryActions.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
	                "hide"));
	    	if(dllrheaderPanel != null) {
	    		dllrheaderPanel.prepareForHide();
	    	}
	    }

	    /**
	     * Prepares this view for show.
	     */
	    @Override
	    public void prepareForShow() {
	        // The same order as prepareForHide: actions first, then the optional DLLR header.
	        loadSummaryActions.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
	                "show"));
	    	if(dllrheaderPanel != null) {
	    		dllrheaderPanel.prepareForShow();
	    	}
	    }

	    /**
	     * refresh.
	     */
	    @Override
	    public void refresh() {
	        loadSummaryActions.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
	                "refresh"));
	    }

	    /**
	     * The stored componentChangedListener field is not cleared here. It is only cleared in
	     * cleanUp.
	     */
	    public synchronized void removeComponentChangedListener(final ComponentChangedListener ccl) {
	        dcHelper.removeComponentChangedListener(ccl);

	    }

	    /**
	     * Removes all the listeners from the current panel
	     */
	    public void removeListenersFromCurrentPanel() {
	        // Does nothing when no card is set. If no listener was added, null is passed to the
	        // card.
	        if (currentCard != null) {
	            currentCard.removeComponentChangedListener(componentChangedListener);
	        }
	    }

	    /**
	     * Remove the load associations for the loads
	     * 
	     * @param objects
	     */
	    public void removeLoadAssociations(final List<String> objects) {
	        currentCard.removeLoadAssociations(objects);
	    }

	    public void setButtonPanel(final EditModePanel buttonPanel) {
	        this.buttonPanel = buttonPanel;
	    }

	    /**
	     * This method will set the category of the view.
	     * 
	     * @param category
	     */
	    public void setCategory(final int category) {
	        viewModel.setItemCategory(category);

	    }

	    /**
	     * @param currentCard
	     *            the currentCard to set
	     */
	    public void setCurrentCard(final LoadSummaryPanel currentCard) {
	        this.currentCard = currentCard;
	    }

	    @Override
	    public void setEditMode(final boolean editMode) {

	        // Edit mode is recorded in the model and the card only when the card is editable. For
	        // a card whose isEditable() returns false, the request is dropped without any effect.
	        if (currentCard.isEditable()) {
	            viewModel.setEditMode(editMode);
	            currentCard.setEditMode(editMode);
	        }
	    }

	    /**
	     * @param headerPanel
	     *            the headerPanel to set
	     */
	    public void setHeaderPanel(final JPanel headerPanel) {
	        this.headerPanel = headerPanel;
	    }
	    
	    public void setDLLRHeaderPanel(final DLLRHeaderPanel headerPanel) {
	        this.dllrheaderPanel = headerPanel;
	    }
	    
	    /**
	     * Sets the listeners on the current panel
	     */
	    public void setListenersOnCurrentPanel() {
	        if (currentCard != null) {
	            currentCard.addComponentChangedListener(componentChangedListener);
	        }
	    }

	    /**
	     * This method will set the actions related to the load summary panel
	     * 
	     * @param loadSummaryActions
	     */
	    public void setLoadSummaryActions(final LoadSummaryController.LoadSummaryActions loadSummaryActions) {
	        this.loadSummaryActions = loadSummaryActions;
	    }

	    /**
	     * This method will set the title of the view.
	     * 
	     * @param title
	     */
	    @Override
	    public void setTitle(final String title) {
	        viewModel.setTitle(title);

	    }

	    /**
	     * Sets up the UI.
	     */
	    public void setupUI() {
	        // Controls are stacked in the NORTH region in a fixed order: button panel, DLLR
	        // header, then plain header. Any of them that was not set is left out. The card fills
	        // the centre.
	        this.setLayout(new BorderLayout());

	        final JPanel btnPanel = new JPanel();
	        btnPanel.setLayout(new WrapBoxLayout(btnPanel));
	        if (buttonPanel != null) {
	            btnPanel.add(buttonPanel);
	        }
	        if(dllrheaderPanel != null) {
	        	btnPanel.add(dllrheaderPanel);
	        }
	        if (headerPanel != null) {
	            btnPanel.add(headerPanel);
	        }
	        this.add(btnPanel, BorderLayout.NORTH);

	        // The card has to be set beforehand. Adding a null component fails.
	        this.add((Component) currentCard, BorderLayout.CENTER);

	    }

	    /**
	     * This method will set the view is editable or not
	     * 
	     * @param isEditable
	     */
	    @Override
	    public void setViewEditable(final boolean isEditable) {
	        viewModel.setViewEditable(isEditable);

	    }

	    /**
	     * @param viewModel
	     *            the viewModel to set
	     */
	    public void setViewModel(final ViewModel viewModel) {
	        this.viewModel = viewModel;
	    }

	    /**
	     * Sets the permission to view this view.
	     */
	    public void setViewPermitted(final boolean isViewPermitted) {
	        viewModel.setViewPermitted(isViewPermitted);

	    }
	    /**
	     * Does nothing for this view.
	     */

	    public void unselect() {
	    }
	    /**
	     * @return the activated
	     */
	    protected boolean getActivated() {
	        return activated;
	    }
	    /**
	     * @param activated
	     *            the activated to set
	     */
	    protected void setActivated(final boolean activated) {
	        this.activated = activated;
	    }

	}
