/*
 * Holds the display state of one view: its view definition plus a title, item category,
 * activation, edit and permission flags. Both constructors end in init, which copies the item
 * category and title from the definition. Later setViewDefinition calls do not update those two
 * values.
 */
package com.rennovio.metasys.ui.component.dllr.view;

import com.rennovio.framework.ui.component.DefaultViewDefinition;
import com.rennovio.framework.ui.component.ViewDefinition;

public class ViewModel {

	private boolean activated;

	private boolean autoResizeColumns = true;

	private String classVersion = "";

	private boolean editable = false;

	private boolean editMode = false;

	/**
	 * The default 5 is overwritten by init in both constructors.
	 */
	private int itemCategory = 5;

	private String title = "";

	private ViewDefinition viewDefinition;

	private boolean viewPermitted = true;

	/**
	 * The constructor.
	 * @param name
	 * @param activated
	 * @param itemCategory
	 */
	public ViewModel(final String name, final boolean activated, final int itemCategory) {

		/*
		 * If the view definition is null, create it.
		 */
		if (this.viewDefinition == null) {

			// The field is still null here, so a definition is always built from the arguments.
			// init then reads the category and title back from it.
			this.viewDefinition = new DefaultViewDefinition(name, null, activated, "", itemCategory);
		}
		this.activated = activated;
		init();
	}

	/**
	 * The constructor.
	 * @param viewDefinition
	 */
	public ViewModel(final ViewDefinition viewDefinition) {

		this.viewDefinition = viewDefinition;
		// The activated flag keeps its default of false with this constructor.
		init();
	}

	public void cleanUp() {
		// After this, getClassId, getReference and getViewId fail on the null definition, so call
		// it only once the model is no longer used.
		viewDefinition = null;
	}

	public int getClassId() {
		return viewDefinition.getClassId();
	}

	public String getClassVersion() {
		return classVersion;
	}

	public int getItemCategory() {
		return itemCategory;
	}

	public String getReference() {
		return viewDefinition.getReference();
	}

	public String getTitle() {
		return title;
	}

	public ViewDefinition getViewDefinition() {
		return viewDefinition;
	}

	public int getViewId() {
		return viewDefinition.getId();
	}

	public boolean isActivated() {
		return activated;
	}

	public boolean isAutoResizeColumns() {
		return autoResizeColumns;
	}

	public boolean isEditable() {
		return editable;
	}

	public boolean isEditMode() {
		return editMode;
	}

	/**
	 * Reads the same field as isEditable.
	 */
	public boolean isViewEditable() {
		return editable;
	}

	public boolean isViewPermitted() {
		return viewPermitted;
	}

	public void setActivated(final boolean activated) {
		this.activated = activated;
	}

	public void setAutoResizeColumns(final boolean autoResizeColumns) {
		this.autoResizeColumns = autoResizeColumns;
	}

	public void setClassVersion(final String classVersion) {
		this.classVersion = classVersion;
	}

	/**
	 * Sets whether the view is in edit mode.
	 *
	 * @param editMode
	 */
	public void setEditMode(final boolean editMode) {
		this.editMode = editMode;
	}

	public void setItemCategory(final int category) {
		this.itemCategory = category;
	}

	public void setTitle(final String title) {
		this.title = title;
	}

	public void setViewDefinition(final DefaultViewDefinition newDef) {
		// init is not run again, so the title and item category keep their earlier values.
		this.viewDefinition = newDef;
	}

	public void setViewEditable(final boolean editable) {
		if (this.editable == editable) {
			return;
		}
		this.editable = editable;
	}

	public void setViewPermitted(final boolean viewPermitted) {
		this.viewPermitted = viewPermitted;
	}

	/**
	 * method to initialize the values of this object
	 */
	private void init() {

		/*
		 * Take the item category and title from the view definition.
		 */
		setItemCategory(viewDefinition.getCategoryId());
		setTitle(viewDefinition.getName());
	}

}
