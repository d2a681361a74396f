package com.rennovio.metasys.ui.wizard.imports;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.getImportData.AbstractImportNode;
import com.rennovio.domain.getImportData.Category;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.ui.component.dllr.DLLRConstants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

/**
 * Util class used to build data and column information for the import data table.
 *
 */

public class ImportDataTableUtil
{
	/**
	 * The root of the import data tree for this instance; clearAllData nulls it.
	 */
	private AbstractImportNode rootNode = null;

	//List of property ids for the columns
	private Vector<Integer> propertyList = new Vector<Integer>(10);

	//Array of column names
	private Object[] columnData = null;

	//array of row data
	private Object[][] rowData = null;

	//domain objects, kept in sync with the row index
	private AbstractImportNode[] domainObjects = null;

	//used whilst building cat and object rows
	private int numRows = 0;

	//used whilst building cat and object rows
	private int numMappedRows = 0;

	//used whilst building cat and object rows
	private int numCategories = 0;

	//used whilst building cat and object rows
	private int numMappedCategories = 0;

	//used to track the current row being created when building data
	//necessary due to using recursion
	private int currentRowIndex = 0;

	//used when building data for import and if you want to display all object properties
	private boolean includeAll = false;


	/**
	 * Main build util
	 *
	 * @method	setImportData
	 *
	 * @param	rootNode
	 *
	 * @return	void
	 *
	 */
	public void setImportData(AbstractImportNode rootNode)
	{
		//set some default data
		this.clearAllData();

		//set the root
		this.rootNode = rootNode;

		//initial data - do not want to include all properties in the build column
		//data unless explicitly asked to
		if(!includeAll)
		{
			// These two ids are always the first two columns unless includeAll is set.
			// addCategoryToRow writes the name into column 0 and the type into column 1, which
			// assumes this order.
			propertyList.add(new Integer(2390));
			propertyList.add(new Integer(50012));
		}

		//check for valid data
		if(rootNode != null)
		{
			if(rootNode instanceof Category)
			{
				//generate the column data from the root category which
				//gives us all the objects for all categories
				buildCategoryColumnData((Category)rootNode);

				//determine and create structure
				int numRows = numMappedRows + numMappedCategories;

				//import includes all objects
				if(includeAll) {
					// With includeAll, rows cover every object plus a row for each tagged category.
					numRows = this.numRows + numMappedCategories;
				}

				//check for any data to work with...
				if(numRows == 0)
				{
					columnData = new Object[0];
					rowData = new Object[0][0];

				}else{

					//create column names
					buildColumnNames();

					//create row arrays
					rowData = new Object[numRows][columnData.length];
					domainObjects = new AbstractImportNode[numRows];

					// Reset before the recursion because buildCategoryRowData fills rows in order
					// through currentRowIndex.
					currentRowIndex = 0;

					//generate the row data from the root category which
					//gives us all the objects for all categories
					buildCategoryRowData((Category)rootNode);
				}
			}
			else if(rootNode instanceof com.rennovio.domain.getImportData.Object)
			{
				//generate the column data for an object
				buildObjectColumnData((com.rennovio.domain.getImportData.Object)rootNode);

				//build column names
				buildColumnNames();

				//create row data
				rowData = new Object[1][columnData.length];
				// A single object always produces exactly one row at index 0.
				domainObjects = new AbstractImportNode[1];

				// build the row data
				buildObjectRowData((com.rennovio.domain.getImportData.Object)rootNode, 0);
			}
		}
	}


	/**
	 * Build util for a list of top level categories
	 *
	 * @method	setImportData
	 *
	 * @param	topCategoriesList
	 *
	 * @return	void
	 *
	 */
	public void setImportData(ArrayList<Category> topCategoriesList)
	{
		//clear all table data
		clearAllData();

		//get row counts
		for (Category topCat : topCategoriesList)
		{
			setNumCategoriesRowsMappedrows(topCat);
		}

		//create and set column information
		columnData = new Object[2];
		// Here propertyList is set directly, without buildObjectColumnData, so only these two
		// columns ever appear for this input.
		propertyList.add(new Integer(2390));
		propertyList.add(new Integer(50012));
		buildColumnNames();

		//check for any data to work with...
		if (numMappedRows == 0 && numMappedCategories == 0)
		{
			columnData = new Object[0];
			rowData = new Object[0][0];
			return;
		}
		else
		{
			// Categories and objects each take a row, so the row count is their sum.
			numMappedRows = (includeAll ? numRows : numMappedRows) + numMappedCategories;
			rowData = new Object[numMappedRows][columnData.length];
			domainObjects = new AbstractImportNode[numMappedRows];
		}

		//generate the row data from each top category which
		//gives us all the objects for all categories
		for (Category topCat : topCategoriesList)
		{
			buildCategoryRowData(topCat);
		}

	}


	/**
	 * Returns the root node of the import data tree
	 *
	 * @method	getRootNode
	 *
	 *
	 * @return	AbstractImportNode
	 *
	 */
	public AbstractImportNode getRootNode()
	{
		return rootNode;
	}

	/**
	 * Method: setNumCategoriesRowsMappedrows
	 *
	 * utility method - recursive; sets number of categories, mapped categories
	 * objects (rows) and mapped objects.
	 *
	 * @method	setNumCategoriesRowsMappedrows
	 *
	 * @param	cat
	 *
	 * @return	void
	 *
	 */
	private void setNumCategoriesRowsMappedrows(Category cat)
	{
		ArrayList categories = (ArrayList) cat.getCategory();
		Collection objs = cat.getObject();

		//count this category, the one passed in at the top included,
		//then check kids...
		numCategories++;
		if(cat.getIsTaggedForMapping())
		{
			numMappedCategories++;
		}

		//more categories
		if(categories != null)
		{
			//iterate over all categories
			for(int i=0;i<categories.size();i++)
			{
				setNumCategoriesRowsMappedrows((Category) categories.toArray()[i]);
			}
		}

		//get list of rows
		if(objs == null){
			return;
		}

		//iterate over all rows
		for(int i=0;i<objs.size();i++)
		{
			numRows++;
			//already know set of all objects
			if(((com.rennovio.domain.getImportData.Object)objs.toArray()[i]).getIsTaggedForMapping())
			{
				numMappedRows++;
			}
		}
	}

	/**
	 * toggle flag as to if all import data is used or if
	 * a subset is used based on the "isTaggedForMapping"
	 * flag
	 *
	 * @method	setIncludeAll
	 *
	 * @param	IncludeAll
	 *
	 * @return	void
	 *
	 */
	public void setIncludeAll(boolean includeall)
	{
		this.includeAll = includeall;
	}

	public boolean getIncludeAll(){
		return includeAll;
	}
	/**
	 * Returns the column names
	 *
	 * @method	getColumnNames
	 *
	 * @param
	 *
	 * @return	Object[]
	 *
	 */
	public Object[] getColumnNames()
	{
		return columnData;
	}

	/**
	 * Returns the row data
	 *
	 * @method	getRowData
	 *
	 * @param
	 *
	 * @return	Object[][]
	 *
	 */
	public Object[][] getRowData()
	{

		return rowData;

	}


	/**
	 * rebuilds the table data from the root node
	 *
	 * @method	rebuildTableData
	 *
	 *
	 * @return	void
	 *
	 */
	public void rebuildTableData()
	{
		setImportData(rootNode);
	}


	/**
	 * Returns a list containing all Object object data subset
	 * of information currently displayed in the import values
	 * table.  Data is built in the row/index of the table.
	 *
	 * @method	getDomainObjectData
	 *
	 *
	 * @return	AbstractImportNode[] containing Objects
	 *
	 */
	public AbstractImportNode[] getDomainObjectData()
	{
		return domainObjects;
	}


	/**
	 *
	 * method: clearAllData
	 *
	 * clears all table data
	 *
	 * @method	clearAllData
	 *
	 *
	 * @return	void
	 *
	 */
	public void clearAllData()
	{	
		//get rid of old data
		if(propertyList != null)
		{
			propertyList.clear();
		}

		rootNode = null;
		columnData = null;
		rowData = null;
		domainObjects = null;
		numRows = 0;
		numMappedRows = 0;
		numCategories = 0;
		numMappedCategories = 0;
		// The includeAll setting is kept across clears on purpose, so rebuildTableData keeps the
		// same mode.
		currentRowIndex = 0;
	}

	/**
	 * Builds column name data for the table for an individual import Object.
	 *
	 * @method	buildObjectColumnData
	 *
	 * @param	obj
	 *
	 * @return	void
	 *
	 */
	private void buildObjectColumnData(com.rennovio.domain.getImportData.Object obj)
	{
		if (obj.getProperty() == null){
			return;
		}

		//add all properties in...
		int numProps = obj.getProperty().size();

		for(int j=0;j<numProps; j++){
			addPropertyId((Property) obj.getProperty().toArray()[j] );
		}
	}


	/**
	 * Builds and assigns the row data for properties assigned to an individual
	 * object into the table.  Assumes that the property list has already been
	 * built and data inserted into the columnData instance variable.
	 *
	 *
	 * @method	buildObjectRowData
	 *
	 * @param	obj
	 * @param	rowIndex The row where the object is to be placed
	 *
	 * @return	void
	 *
	 */
	private void buildObjectRowData(com.rennovio.domain.getImportData.Object obj, int rowIndex)
	{
		//data values that are not in the data vector
		Data robustData = new Data();
		// This "***" value is the placeholder that AutoDetectComparator sorts last.
		robustData.setString(new String("***"));

		//data values for the class because we don't want to say "***"
		Data classData  = new Data();
		classData.setString(new String(""));

		// If the object has no properties, add the row and quit processing
		if (obj.getProperty() == null)
		{
			domainObjects[rowIndex] = obj;
			return;
		}

		//number of properties to use
		int numProps = obj.getProperty().size();
		// y stays 0 unless a match is found, so it is only read when bFoundProperty is set.
		int x=0, y=0;
		DataType dataType = null;

		//Check property list and set data values accordingly...
		for (int i=0;i<columnData.length;i++)
		{
			//whether property is flagged
			boolean bIsFlagSet = false;

			// Search and get the property that matches the current property ID
			boolean bFoundProperty = false;
			for (x=0, y=0;x<numProps;x++)
			{
				if(((Property) obj.getProperty().toArray()[x]).getId().equals(propertyList.toArray()[i])) {
					//set y if found..
					y = x;
					//set flag
					bFoundProperty = true;
					break;
				}
			}

			//property was found...
			if(bFoundProperty)
			{
				// Now check the property to see if it should be flagged as non-writable
				if((((Property) obj.getProperty().toArray()[y]).getF() != null )
						&& ((Property) obj.getProperty().toArray()[y]).getF() ) 
				{
					// F=true hides the real value behind "***", and the cell is not writable.
					bIsFlagSet = true;
				}

				//put data in..
				if(!bIsFlagSet)
				{
					dataType = DataTypeFactory.getDataType((Property)obj.getProperty().toArray()[y], null);
					rowData[rowIndex][i] = dataType;
				}
				else
				{
					//place as DataType in prop list
					//NOTE: if data is "F" flagged, property editor/renderer shows "***" (ala Thin Client)
					dataType = DataTypeFactory.getDataType(robustData, null);
					rowData[rowIndex][i] = dataType;
				}
			}
			else if(((Integer)propertyList.toArray()[i]).intValue() == 50012)
			{
				Data dClass = new Data();
				if(obj.getObjectid() != null)
				{
					// A missing class column shows the object id resolved through enum set 508.
					String className = DictionaryUtil.getEnumItem(DictionaryUtil.OBJECT_NAMES, obj.getObjectid().intValue());
					dClass.setString( className );
					dataType = DataTypeFactory.getDataType(dClass, null);
					rowData[rowIndex][i] = dataType;
				}
				else
				{
					//place as DataType without flag set
					dataType = DataTypeFactory.getDataType(robustData, null);
					rowData[rowIndex][i] = dataType;
				}
			}
			else if(((Integer)propertyList.toArray()[i]).intValue() == DLLRConstants.PARENT_NAME_ATTR.intValue())
			{
				//nothing to do with data types - not writable
				rowData[rowIndex][i] = DataTypeFactory.getDataType(classData, null);
			}
			else
			{
				//data value was not in the object's data vector so set to flagged value
				dataType = DataTypeFactory.getDataType(robustData, null);
				rowData[rowIndex][i]  = dataType;
			}
		}

		//add object into array keeping in sync with co-responding row index
		domainObjects[rowIndex] = obj;
	}


	/**
	 * Builds column name for the table for the category and all subcategories and objects
	 *
	 * @method	buildCategoryColumnData
	 *
	 * @param	cat
	 *
	 * @return	void
	 *
	 */
	private void buildCategoryColumnData(Category cat)
	{
		//read category into temp and count if valid..
		if(cat.getIsTaggedForMapping())
		{
			numMappedCategories++;
		}

		if(cat.getObject() != null)
		{

			//add all objects in...
			int objCount = cat.getObject().size();
			for(int y=0;y < objCount; y++)
			{
				//update number of rows..
				numRows++;

				//if not include all, only tagged objects count as mapped rows
				if(!includeAll && ((com.rennovio.domain.getImportData.Object) cat.getObject().toArray()[y]).getIsTaggedForMapping())
				{
					buildObjectColumnData((com.rennovio.domain.getImportData.Object) cat.getObject().toArray()[y]);
					numMappedRows++;
				}
				else if(includeAll)
				{
					buildObjectColumnData((com.rennovio.domain.getImportData.Object) cat.getObject().toArray()[y]);
				}
			}
		}

		//more categories
		if(cat.getCategory() != null && cat.getCategory().size() > 0)
		{
			//iterate over all categories
			for(int y=0;y<cat.getCategory().size();y++)
			{
				buildCategoryColumnData((Category) cat.getCategory().toArray()[y]);
			}
		}
	}


	/**
	 * Builds and assigns the row data for an import category, subcategories and object data listed to category(ies)
	 *
	 * @method	buildCategoryRowData
	 *
	 * @param	cat
	 *
	 * @return	void
	 *
	 */
	private void buildCategoryRowData(Category cat)
	{
		// A tagged category takes one row before its objects, and rows follow depth-first order.
		// The total must match the count from the column pass, or the rowData index goes out of
		// bounds.
		if(cat.getIsTaggedForMapping())
		{
			//get the row...
			addCategoryToRow(cat, currentRowIndex++);
		}

		//set kids if exist and are tagged for use
		if(cat.getObject() != null)
		{
			int oCount = cat.getObject().size();

			for(int i=0;i < oCount; i++)
			{
				//if include all and tagged doesn't matter
				if(includeAll || (!includeAll && ((com.rennovio.domain.getImportData.Object) cat.getObject().toArray()[i]).getIsTaggedForMapping()))
				{
					//get the row...
					buildObjectRowData((com.rennovio.domain.getImportData.Object) cat.getObject().toArray()[i], currentRowIndex++);
				}
			}
		}

		//set subcategories categories if exist
		if(cat.getCategory() != null && cat.getCategory().size() > 0)
		{
			int cCount = cat.getCategory().size();

			for(int i=0;i < cCount; i++)
			{
				//recursively set the elements...
				buildCategoryRowData((Category) cat.getCategory().toArray()[i]);
			}
		}

	}

	/**
	 * Adds a property into a list if it is not already present
	 *
	 * @method	addPropertyId
	 *
	 * @param	prop
	 *
	 * @return	void
	 *
	 */
	private void addPropertyId(Property prop)
	{
		//need to qualify by "c" or Object ID = Manufacturer as 1st gold level filter
		//else, we'll get all the properties for all the objects of said category!
		//That would be bad.
		
		if(includeAll || (prop.getC() != null && prop.getC() == true)
				|| prop.getId().intValue() == 2089)
		{
			boolean bFound = false;

			//search for the property id on the list
			for (int x=0;x<propertyList.size();x++)
			{
				// The scan keeps going after a match, so it costs one full pass per property.
				if(prop.getId().equals(propertyList.toArray()[x])) {
					bFound = true;
				}
			}

			//check if not found
			if (!bFound)
			{
				//add property to list
				propertyList.add(prop.getId());
			}
		}

		//else just ignore the property ...
	}

	/**
	 * Builds the column names structure
	 *
	 * @method	buildColumnNames
	 *
	 * @param
	 *
	 * @return void
	 *
	 */
	private void buildColumnNames()
	{
		//create column data
		int numProps = propertyList.size();
		columnData = new Object[numProps];

		for (int i=0;i<numProps;i++)
		{
			// Property 77 gets its header from the resource bundle, and the 50012 class column
			// uses the dictionary name of property 79.
			if(((Integer)propertyList.toArray()[i]).intValue() == 77)
			{
				columnData[i] = LangStringResources.getString("Wizard.HeaderName");
			}
			else
			{
				int x =  ((Integer)propertyList.toArray()[i]).intValue();

				if(x == 50012)
				{
					columnData[i] = DictionaryUtil.getPropertyName(79);
				}
				else
				{
					//Resolve column names via dictionary
					columnData[i] = DictionaryUtil.getPropertyName(x);
				}
			}
		}
	}

	/**
	 * Adds category data to the row in the table
	 *
	 * @method	addCategoryToRow
	 *
	 * @param	cat
	 * @param	row The row index where the category is to be placed
	 *
	 * @return	void
	 *
	 */
	private void addCategoryToRow(Category cat, int row)
	{
		//just build it here as we don't need to do anything else..
		rowData[row][0] = new String(cat.toString());

		//need to set to category type
		rowData[row][1] = DictionaryUtil.getEnumItem(DictionaryUtil.OBJECT_NAMES, 176);

		//other properties don't make sense here..
		for(int i=2;i<columnData.length;i++){
			rowData[row][i] = new String("");
		}
	}

}
