package com.rennovio.framework.ui.component.filterview;

/**
 *
 * This is controller object for this component.
 * 
 *
 */
public class DataFilterController {
	
	/**
	 * Variable that points to the non visual model.
	 */
	private DataFilterModel dataFilterModel = null;
	/**
	 * Variable that poinsts to the view class.
	 */
	private DataFilterViewImpl dataFilterView = null;
	/**
	 * Variable that poinsts to the Action class add action. 
	 * 
	 */
	private AddAction addAction = null;
	/**
	 * Variable that poinsts to the Action class remove action.
	 */
	private RemoveAction removeAction = null;
	/**
	 * Variable that poinsts to the Action class apply action.
	 */
	private ApplyAction applyAction = null;
	/**
	 * Variable that poinsts to the Action class Edit action.
	 */
	private EditValuesAction editAction = null;
	/**
	 * Variable that poinsts to the Action class filter category action.
	 */
	private FilterCategoryAction categoryAction= null;
	/**
	 * Variable to set the count of Standard filters (the number of filters already filtered - audit trail).
	 * 
	 */
	private int stdCount;
	/**
	 * Variable to set the count of Custom filters(the new number of filters ).
	 * 
	 */
	private int customCount;

	/**
	 * 
	 * Constructor for the DataFilterController
	 * 
	 */
	public DataFilterController(){

	}
	/**
	 * Constructor that has parameter FilterCategory
	 * 
	 * @param filterCategory Interface that needs to be implemented with specific filter category class
	 */


	public DataFilterController(FilterCategory filterCategory, int viewerId, Object auditController){
		// The model is built first because every action and the view below share this one
		// instance; a model set later through setDataFilterModel reaches none of them.
		dataFilterModel  = new DataFilterModel(filterCategory);
		dataFilterView   = new DataFilterViewImpl(viewerId);

		// All five actions receive the same viewerId, audit controller and model, so they read and
		// change one shared criteria table.
		addAction = new AddAction(viewerId, auditController, dataFilterModel);
		removeAction = new RemoveAction(viewerId, auditController, dataFilterModel);
		applyAction = new ApplyAction(viewerId, auditController, dataFilterModel);
		editAction = new EditValuesAction(viewerId, auditController, dataFilterModel);
		categoryAction = new FilterCategoryAction(viewerId, auditController, dataFilterModel);

		//The Model is set to the View.
		dataFilterView.setModel(dataFilterModel);
		//Add Action is set to the View.
		dataFilterView.setAddCriteriaAction(addAction);
		//Remove Action is set to the View.
		dataFilterView.setRemoveCriteriaAction(removeAction);
		//Apply Action is set to the View.
		dataFilterView.setApplyAction(applyAction);
		//EditValues Action is set to the View.
		dataFilterView.setEditValuesAction(editAction);
		//FilterCategory Action is set to the View.
		dataFilterView.setFilterCategoryAction(categoryAction);
	}

	/**
	 * 
	 * @return the Model object.
	 */
	public DataFilterModel getDataFilterModel(){
		return dataFilterModel;
	}
	
	/**
	 * Only this controller's field is replaced; the view and the actions keep the model created in
	 * the constructor.
	 */
	public void setDataFilterModel(DataFilterModel dataFilterModel){
		this.dataFilterModel = dataFilterModel;
	}
	/**
	 * 
	 * @return the View object.
	 */
	public DataFilterViewImpl getFilterView(){
		return dataFilterView;
	}

	/**
	 * These counts are held apart from the view's own stdCount and customCount; nothing here
	 * copies one to the other.
	 */
	public int getCustomCount() {
		return customCount;
	}

	public void setCustomCount(int customCount) {
		this.customCount = customCount;
	}


	public int getStdCount() {
		return stdCount;
	}

	public void setStdCount(int stdCount) {
		this.stdCount = stdCount;
	}

}
