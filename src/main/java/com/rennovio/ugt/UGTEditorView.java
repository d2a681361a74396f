package com.rennovio.ugt;

import com.rennovio.aga.AGAView;
import com.rennovio.aga.AGAViewManager;
import com.rennovio.domain.getview.Property;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.Visitable;
import com.rennovio.framework.ui.component.xamlgraphic.GraphicViewUtil;
import com.rennovio.metasys.ui.component.AssociableGraphic;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.ReadPropertiesDirectable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.util.EventObject;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class is the top level container for the UGT editor.
 * It shows the UGT editor, an AGA view opened over it, or an error view.
 */
public class UGTEditorView extends javax.swing.JPanel implements View, DirectableComponent, AssociableGraphic {

	private final static Logger logger = LogManager.getLogger(UGTEditorView.class);

	/** Associated to graphic or not. */
	private final boolean isAssociated;

	/** UGT editor to be added to this panel. */
	private UGTEditor ugtEditor;

	/** Error view to be added to this panel. */
	private ErrorView errorView;

	/** Current view added to UGTEditorView. */
	private View curView;

	/** Component changed listener. */
	private ComponentChangedListener changeListener = null;

	/**
	 * The field device associated with this graphic.
	 * Only valid if a graphic view.
	 */
	private String parentFieldDeviceFQR = null;

	/**
	 * If true, the graphic can potentially be edited by user. It still can be temporarily set read-only.  If this is always false,
	 * view is always ready-only.
	 */
	private boolean canEverEdit = true;

	/**
	 * Every instance of this view must be created by using this method.
	 * @param fieldDeviceFQR The field device that this graphic belongs to.
	 */
	public static UGTEditorView createAssociatedUGTEditorView(String fieldDeviceFQR, int fieldDeviceClassId) {
		// Associated views start read-only and look up their graphic through the field device
		// reference, so the argument is an object reference rather than a display title.
		return new UGTEditorView(fieldDeviceFQR, fieldDeviceClassId,true);
	}

	/**
	 * Every instance of this view must be created by using this method.
	 * @param title The title of this editor.
	 */
	public static UGTEditorView createUGTEditorView(String title) {
		// A class id of -1 and no association means no graphic lookup runs and the editor stays
		// editable.
		return new UGTEditorView(title,-1,false);
	}
	  
	/**
	 * Constructor. It creates the UGT editor inside of this panel.
	 */
	private UGTEditorView(String title, int fieldDeviceClassId, boolean associated) {

		setLayout(new BorderLayout());

		// The editor is created and made the current view before any lookup, because the error
		// path removes curView and copies the editor's title.
		ugtEditor = new UGTEditor(title);
		add(ugtEditor,BorderLayout.CENTER);
		curView = ugtEditor;
		isAssociated = associated;
		if (isAssociated) {
			// Editing is switched off for good before the lookup, so isViewEditable stays false
			// whatever view ends up shown.
			canEverEdit = false;
			ugtEditor.setEverEditable(canEverEdit);
			manageAssociatedGraphicAttrs(title);
			// The category goes to whichever view is current after the lookup, which an error view
			// ignores.
			setCategory(fieldDeviceClassId);
		}
	}

//********************************************************
// Manage associated graphic stuff
//********************************************************

	private void manageAssociatedGraphicAttrs(String fieldDeviceFQR) {

		// The lookup also stores the field device reference, so refresh can repeat it later.
		String graphicRef = readGraphicAttrs(fieldDeviceFQR);
		if (graphicRef == null) {
			showErrorView(LangStringResources.getString("Graphics.ErrorView.AssociatedGraphicNotFound"));
			return;
		}

		// Determine graphic type
		Integer graphicType = GraphicViewUtil.readGraphicObjectType(graphicRef);

		// A null type means the referenced object could not be read at all.
		if (graphicType == null) {
			showErrorView(LangStringResources.getString("Graphics.ErrorView.ItemNotFound") + graphicRef);
		}
		else if (graphicType == 844) {
			// This object type gets its own unsupported message instead of the generic
			// not-a-graphic one.
			showErrorView(LangStringResources.getString("Graphics.ErrorView.ItemNotSupported"));
		}
		else if (graphicType != 344) {
			// Only type 344 is shown in the editor; 344 is also the class id an error view
			// reports.
			showErrorView(LangStringResources.getString("Graphics.ErrorView.AssociatedObjectNotGraphic") + graphicRef);
		}
		else {
			showUGTView();
		}
	}

	/**
	 * Does whatever it takes to display the UGT view.
	 */
	private void showUGTView() {

		try {
			// The swap runs directly on the event thread; from any other thread it is handed over
			// with invokeAndWait, which would deadlock if this thread held a lock the event thread
			// needs.
			if ( SwingUtilities.isEventDispatchThread() ) {
				// remove and add back in should occur only if a view is currently being displayed
				remove((Component)curView);
				add(ugtEditor,BorderLayout.CENTER);
				curView = ugtEditor;
			}
			else {
				// Any failure of invokeAndWait, including an interruption, is dropped silently and
				// the shown view stays unchanged.
				SwingUtilities.invokeAndWait(new viewChanger());
			}
		}
		catch (Exception e) {}
	}

	/**
	 * This runnable does the same swap as the event-thread branch; a change to one must be made in
	 * both.
	 */
	private class viewChanger implements Runnable {
		@Override
		public void run() {
			// remove and add back in should occur only if a view is currently being displayed
			remove((Component)curView);
			add(ugtEditor,BorderLayout.CENTER);
			curView = ugtEditor;
		}
	}
	
	/**
	 * Does whatever it takes to display the error view.
	 * 
	 * @param errorString the message shown in the error view
	 */
	private void showErrorView(String errorString)
	{
		try {
			// On the event thread the error view replaces the current one immediately; elsewhere
			// it is queued with invokeAndWait, and errors are dropped.
			if ( SwingUtilities.isEventDispatchThread() ) {
				// remove and add back in should occur only if a view is currently being displayed
				remove((Component)curView);
			    errorView = new ErrorView(errorString);
			    // The error view takes the editor's title so the tab or heading keeps its name
			    // while the error shows.
			    errorView.setTitle(ugtEditor.getTitle());
			    curView = errorView;
			    add(errorView, BorderLayout.CENTER);
			}
			else {
				// A new error view is built on every call, so a repeated failure replaces the
				// earlier one.
				SwingUtilities.invokeAndWait(new errorViewChanger(errorString));
			}
		}
		catch (Exception e) {}
	}
	
	/**
	 * This runnable repeats the event-thread error swap, so both copies must stay alike.
	 */
	private class errorViewChanger implements Runnable {
		private String errorString = null;
		
		public errorViewChanger(String errorString) {
			this.errorString = errorString;
		}
		
		@Override
		public void run() {
			// remove and add back in should occur only if a view is currently being displayed
			remove((Component)curView);
		    errorView = new ErrorView(errorString);
		    errorView.setTitle(ugtEditor.getTitle());
		    curView = errorView;
		    add(errorView, BorderLayout.CENTER);
		}
	}
	
	/**
	 * Initializes metavariables.
	 * @param fieldDeviceFQR the graphic field device FQR
	 * @return the graphic FQR
	 */
	private String readGraphicAttrs(String fieldDeviceFQR)
	{
		String graphicAlias = null;
		String graphicFQR = "";

		try {
			// The reference is stored before the read, so a later refresh uses it even when this
			// read fails.
			parentFieldDeviceFQR = fieldDeviceFQR;
			// read associated graphic definition for this graphic
			ReadPropertiesDirectable readAttributes = (ReadPropertiesDirectable)MetasysComponentFactory.instance().createReadPropertiesDirectable();
			// Both attributes are asked for in one request on the same object, which is why each
			// result below is taken at index 0.
			readAttributes.setSingleObjectAttr(fieldDeviceFQR, 32581);
			readAttributes.addObjectAttr(fieldDeviceFQR, 32623);
			readAttributes.readTheAttributes();

			// Get FQR and alias of graphic
			if (readAttributes.getErrorString() != null) {
				// Any error string means neither attribute is used and the caller shows the
				// not-found error.
				return null;
			}
			Property property = null;
			property = readAttributes.getReturnedProperty(0, 32581);
			// A missing property or object reference throws here and is caught below, which also
			// returns null.
			graphicFQR = property.getData().getObjref().getObjRef();
			property = readAttributes.getReturnedProperty(0, 32623);
			if (property.getData().getString() != null) {
				// The alias is optional; a null string leaves graphicAlias null and that null is
				// passed on.
				graphicAlias = property.getData().getString().getString();
			}
			graphicFQR = graphicFQR.trim();
			
			// A reference that is blank after trimming counts as no associated graphic.
			if ( graphicFQR.isEmpty() ) {
				return null;
			}
			
			// Set title consistent with new graphic
			setReference(graphicFQR);
			if (curView instanceof UGTEditor) {
				((UGTEditor)curView).setGraphName(graphicFQR);
			}
			setGraphicAlias(graphicAlias);
		}
		catch (Exception e) {
			// The exception itself is not logged, only this message.
			logger.error( "Unable to read attributes - graphic not loaded." );
			return null;
		}
		return graphicFQR;
	}

	/**
	 * Opens AGA view over UGT editor.
	 */
	private void openAGA(UGTEditor ugtEditor) {

		// The AGA manager decides from the editor whether an AGA view is offered; when it returns
		// null the editor stays shown.
		AGAView agaView = AGAViewManager.getInstance().getAGAView(ugtEditor,canEverEdit);
		if (agaView != null) {
			// The listener is handed over at open time, so one added afterwards reaches only the
			// editor, not this AGA view.
			agaView.addComponentChangedListener(changeListener);
			// This removes the editor itself rather than curView, so it only replaces the editor
			// when the editor is the component shown.
			remove(ugtEditor);
			add(agaView, BorderLayout.CENTER);
			curView = agaView;
			// The AGA view is prepared after being added so it is in the panel before it shows.
			agaView.prepareForShow();
			revalidate();
			repaint();
		}
	}

//********************************************************
//********************************************************

	/**
	 * Return the reference.
	 * @return the reference.
	 */
	@Override
	public String getReference() {
		// The getters below forward to whichever view is current, so the values change when the
		// editor is swapped for an AGA or error view.
		return curView.getReference();
	}

	/**
	 * Set the reference.
	 * @param title The graphic reference.
	 */
	public void setReference(String title) {
		if (curView instanceof UGTEditor) ((UGTEditor)curView).setReference(title);
	}

	/**
	 * Returns the class id.
	 * @return the class id.
	 */
	@Override
	public int getClassId() {
		return curView.getClassId();
	}

	/**
	 * Prints preview of contents of file.
	 */
	public void onPrintPreview()
	{	
		// Printing reaches only the editor or an AGA view; with an error view showing nothing
		// happens.
		if (curView instanceof UGTEditor) ((UGTEditor)curView).onPrintPreview();
		else if (curView instanceof AGAView) ((AGAView)curView).onPrintPreview();
	}

	/**
	 * Prints graph.
	 */
	public void onPrintGraph()
	{	
		if (curView instanceof UGTEditor) ((UGTEditor)curView).onPrintGraph();
		else if (curView instanceof AGAView) ((AGAView)curView).onPrintGraph();
	}

	/**
	 * This method will do anything needed by the view before it is activated (displayed).
	 */
	@Override
	public void prepareForShow() {
		// The first show of the editor prepares it and then tries to lay an AGA view over it.
		if (curView instanceof UGTEditor) {
			ugtEditor.prepareForShow();
			openAGA(ugtEditor);		
		}
		else curView.prepareForShow();
	}

	/**
	 * This method will do anything needed by the view before it is deactivated (hidden).
	 */
	@Override
	public void prepareForHide() {
		curView.prepareForHide();
	}

	/**
	 * This method will do anything needed by the view when the parent is activated (displayed).
	 */
	@Override
	public void parentActivated() {
		curView.parentActivated();
	}

	/**
	 * This method will do anything needed by the view when the parent is deactivated (hidden).
	 */
	@Override
	public void parentDeactivated() {
		curView.parentDeactivated();
	}

 	/**
	 * Sets whether or not the view will allow changes to be made.
	 * @param isViewEditable boolean that indicates whether the view allows changes to be made.
	 */
	@Override
	public void setViewEditable(boolean isViewEditable) {
		curView.setViewEditable(isViewEditable);
	}
   
	/**
	 * Sets whether or not the view is currently in edit mode. Overridding methods will generally
	 * check for ability to edit to make sure that the current view can actually be edited. The
	 * edit mode may not be set to true if the view is not currently editable
	 * @param editMode The desired state of the edit mode.
	 */
	@Override
	public void setEditMode(boolean editMode) {
		curView.setEditMode(editMode);
	}

	/**
	 * Check whether or not this graphic is associated to a field device. When associated, it behaves
	 * a little differently.
	 * @return Whether or not the graphic is associated to a field device.
	 */
	public boolean isAssociatedGraphic() {
		return isAssociated;
	}

	/**
	 * Check whether or not the view will allow changes to be made.
	 * @return whether or not the view will allow changes to be made.
	 */
	@Override
	public boolean isViewEditable() {
		// An associated graphic is never editable, whatever the current view reports.
		if (!canEverEdit) return false;
		return curView.isViewEditable();
	}
	
	/**
	 * Determine if the view is in edit mode.
	 * @return whether or not the view is in edit mode.
	 */
	@Override
	public boolean isInEditMode() {
		return curView.isInEditMode();
	}

	/**
	 * will tell if it is ok to remove the view.
	 * @return ok or not.
	 */
	@Override
	public boolean prepareForDelete() {
		boolean okToClose = curView.prepareForDelete();
		// When another view covers the editor, the editor is asked as well, so unsaved editor
		// changes can still block closing.
		if (curView != ugtEditor) okToClose = okToClose && ugtEditor.prepareForDelete();
		return okToClose;
	}

	/**
	 * This method returns the container of this view.  This is used for locating the view object.
	 */
	public Container getContainer()
	{
	    return this;
	}	
	
	/**
	 * Get the view title.
	 * @return the view title.
	 */
	@Override
	public String getTitle() {
		return curView.getTitle();
	}

	/**
	 * Set the view title.
	 * @param title Graphic title.
	 */
	@Override
	public void setTitle(String title) {
		curView.setTitle(title);
	}
	
	/**
	 * Refresh the view.
	 */
	@Override
	public void refresh()
	{
		// An associated graphic is looked up again because the device may now point at another
		// graphic.
		if (isAssociated) {
			// Graphic might have changed
			manageAssociatedGraphicAttrs(parentFieldDeviceFQR);
		}
		// An AGA view is opened only when the editor is the current view, not over an error or AGA view.
		if (curView == ugtEditor) openAGA(ugtEditor);
		curView.refresh();
	}

	/**
	 * Set the category.
	 * @param category The category.
	 */
	@Override
	public void setCategory(int category) {
		curView.setCategory(category);
	}

	/**
	 * Get the category.
	 * @return the category.
	 */
	@Override
	public int getCategory() {
		return curView.getCategory();
	}
	
	/**
	 * The graphic alias.
	 * @param graphicAlias the graphic alias.
	 */
	public void setGraphicAlias(String graphicAlias) {
		// The alias always goes to the editor, not to the current view.
		if (ugtEditor != null) ugtEditor.setGraphicAlias(graphicAlias);
	}

	/**
	 * Set if view is permitted.
	 * @param viewPermitted Is the view accessible.
	 */
	@Override
	public void setViewPermitted(boolean viewPermitted) {
		curView.setViewPermitted(viewPermitted);
	}

	/**
	 * Returns true if the view is permitted to be seen.
	 * @return true if the view is permitted to be seen.
	 */
	@Override
	public boolean getViewPermitted() {
		return curView.getViewPermitted();
	}

	/**
	 * Unselect an item previously selected in this view. This might be used if this
	 * view were put inside a tabbed dialog and there were multiple views on display
	 * that contained multi-selects. This means the user selected in one, switched
	 * to another, selected in that one, switched back and chose apply. In this case,
	 * we need to tell (in a general way) the inactive view that it will no longer
	 * collect the selection. This gives it a chance to deselection things.
	 */
	@Override
	public void unselect() {
		curView.unselect();
	}

	/** This method returns the event that was used to invoke the creation of the view.
	 * This can be used to determine what name was used in instantiation, or what things
	 * were passed in.
	 * @return the event used in creation
	 */
	@Override
	public EventObject getEvent() {
		return curView.getEvent();
	}

	/**
	 * Retrieves the selected data, if any. For multiple selects, this should be a List.
	 * @param key identifies which selected data to be retrieved. If null, then all (assumed
	 * only one) selected data will be returned.
	 * @return the selected item(s) - List for multi-selects.
	 */
	@Override
	public Object getSelectedData(String key) {
		return curView.getSelectedData(key);
	}

	/**
	 * This method allows a Visitor instance to visit classes of this type.
	 * The call is passed on to the current view.
	 * @param visitor the visitor making the call.
	 */
	@Override
	public void accept(Visitable visitor) {
		curView.accept(visitor);
	}
	
	/**
	 * This method returns the component of the current view.
	 * {@inheritDoc}
	 */
	@Override
	public Component getComponent()
	{
		return curView.getComponent();
	}

	/**
	 * The method allows a listener to be added.
	 * @param listener the listener.
	 */
	public void addComponentChangedListener(ComponentChangedListener listener) {
		// Listeners go to the editor, and the last one is kept for an AGA view opened later; only
		// one is remembered.
		ugtEditor.addComponentChangedListener(listener);
		changeListener = listener;
	}

	/**
	 * This method allows the firing of a change event. The event is passed as 
	 * a parameter.
	 * @param event the change event.
	 */
	public void fireComponentChangedEvent(EventObject event) {
		ugtEditor.fireComponentChangedEvent(event);
	}

	/**
	 * This method allows a listener to be removed.
	 * @param listener the listener.
	 */
	public void removeComponentChangedListener(ComponentChangedListener listener) {
		ugtEditor.removeComponentChangedListener(listener);
		// Removing any listener clears the remembered one, even if it was a different listener.
		changeListener = null;
	}

	/**
	 * Class used to show an error view in this panel.
	 */
	public class ErrorView extends javax.swing.JPanel implements View {

		/// Panel title.
		private String title = "";

		/**
		 * Constructor.
		 * @param 	errorString	error string
		 */
		public ErrorView(String errorString) {
			
			setLayout(new BorderLayout());
			
			// add panel
			JPanel panel = new JPanel(new BorderLayout());
		    add(panel, BorderLayout.CENTER);
		    
			// Add label
			JLabel label = new JLabel("Text Label", SwingConstants.CENTER);
		    label.setAlignmentY(CENTER_ALIGNMENT);
		    label.setAlignmentX(CENTER_ALIGNMENT);
			label.setText(errorString);
		    panel.add(label, BorderLayout.CENTER);
		}
			
	  	/**
	     * Something to be done before view displayed.
		 */
		@Override
		public void prepareForShow() {}
		
	    /**
	     * Something to be done before view removed.
	     */
		@Override
		public void prepareForHide() {}
	
		/**
		 * Category.
		 * @return category.
		 */
		@Override
	    public int getCategory()
	    {
	        return 0;
	    }
	
		/**
		 * Class id.
		 * @return the class id.
		 */
		@Override
		public int getClassId() {
			// This is the same class id as a supported graphic type.
			return 344;
		}
	
		/**
		 * This method returns the container of this view.  This is used for locating the view object.
		 */
		public Container getContainer()
		{
		    return this;
		}
	
		/**
		 * Returns the reference; an error view has none.
		 * @return null.
		 */
		@Override
		public String getReference() {
			return null;
		}
	
		/**
		 * Returns title.
		 * @return title.
		 */
		@Override
	    public String getTitle()
	    {
	        return title;
	    }
	
		/**
		 * Whether or not the view is permitted to be viewed.
		 * @return whether or not the view is permitted to be viewed.
		 */
		@Override
		public boolean getViewPermitted() {
			return true;
		}
	
		@Override
		public boolean isInEditMode() {
			return false;
		}
	
		/**
		 * Check whether or not the view will allow changes to be made.
		 * @return whether or not the view will allow changes to be made.
		 */
		@Override
		public boolean isViewEditable() {
			return false;
		}
		
		/**
		 * This method will do anything needed by the view when the parent is activated (displayed).
		 */
		@Override
		public void parentActivated() {}
	
		/**
		 * This method will do anything needed by the view when the parent is deactivated (hidden).
		 */
		@Override
		public void parentDeactivated() {}
	
		/**
		 * Determine of removing the view is ok.
		 * @return Whether or not removing the view is ok.
		 */
		@Override
		public boolean prepareForDelete() {
			return true;
		}
	
	    /**
	     * This is called when a refresh is desired.
	     * The view should be refreshed to contain current data.
	     */
	    @Override
	    public void refresh()
	    {}
	
		/**
		 * Set the category.
		 * @param category the category.
		 */
		@Override
		public void setCategory(int category) {}
	
		/**
		 * Set the edit mode.
		 * @param editMode in edit mode or not.
		 */
		@Override
		public void setEditMode(boolean editMode) {}
	
		/**
		 * Set the view title.
		 * @param title Panel title.
		 */
		@Override
		public void setTitle(String title) {this.title = title;}
	
		/**
		 * Set the panel editable or not.
		 * @param viewEditable Whether or not the panel is editable.
		 */
		@Override
		public void setViewEditable(boolean viewEditable) {}
	
		/**
		 * Indicate if view permitted to be viewed.
		 * @param viewPermitted Whether or not the view is permitted to be viewed.
		 */
		@Override
		public void setViewPermitted(boolean viewPermitted) {}
	
		/**
		 * This method allows a Visitor instance to visit classes of this type.
		 * @param visitor the visitor making the call.
		 */
		@Override
		public void accept(Visitable visitor) {}
	
		/**
		 * This method returns the component of the view.
		 */
		@Override
		public Component getComponent()
		{
			return this;
		}
		
		/** This method returns the event that was used to invoke the creation of the view.
		 * This can be used to determine what name was used in instantiation, or what things
		 * were passed in.
		 * @return the event used in creation
		 */
		@Override
		public EventObject getEvent() {
			return null;
		}
	
		/**
		 * Retrieves the selected data, if any. For multiple selects, this should be a List.
		 * @param name identifies which selected data to be retrieved. If null, then all (assumed
		 * only one) selected data will be returned.
		 * @return the selected object(s) - List for multi-select
		 */
		@Override
		public Object getSelectedData(String name) {
			return null;
		}
	
		/**
		 * Unselect anything currently selected in this view.
		 */
		@Override
		public void unselect() {}

		public void cleanUp() {
		}
	
	}

	public void cleanUp() {
	}
}
