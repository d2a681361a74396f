/*
 * Offers a list of set point choices as selectable options and pushes the chosen one into a table
 * row. The constructor turns each DataType of the parent list into an Option and picks one by
 * index. setData swaps the selection and writes its attribute reference into the row at the stored
 * column, and getData reads back that reference's content.
 */
package com.rennovio.metasys.ui.component.pointlisteditor;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.type.ListOfDataType;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.InvalidPropertyException;
import com.rennovio.framework.type.Option;

public class SetPointDataType extends ListOfDataType 
{
	PointListRow row;
	
	Option[] options;
	Option selectedOption;
	private final int columnIndex;
	boolean modified;

	public SetPointDataType(int selectedIndex, Data listData, Data descriptionData, PointListRow row, int columnIndex) throws InvalidPropertyException 
	{
		super(listData, null);
		this.columnIndex = columnIndex;
		this.modified = false;
		this.row = row;
		DataType[] datatypes = getDataTypes();
		options = new Option[datatypes.length];
		for (int i = 0; i < datatypes.length; i++) 
		{
			options[i] = datatypes[i].getOptionData();
		}
		// selectedIndex must lie between 0 and options.length minus 1, or this throws
		// ArrayIndexOutOfBoundsException.
		selectedOption = options[selectedIndex];
	}
	
	public int getSelectedIndex() 
	{
		Option[] options = getOptions();
		for (int i = 0; i < options.length; i++) 
		{
			// Compares by reference, so only the exact Option object from this array matches; -1
			// means none does.
			if (options[i] == selectedOption) 
			{
				return i;
			}
		}
		return -1;
	}
	
	@Override
	public Option[] getOptions() 
	{
		return options;
	}

	@Override
	public Option getOptionData() 
	{
		return selectedOption;
	}

	@Override
	public String getData() 
	{
		if (selectedOption == null)
		{
		    return null;
		}
	    
		return ((Data)selectedOption.getValue()).getAttrref().getContent();
	}
	
    @Override
    public boolean isModified() 
    {
        return modified;
    }
    
    @Override
    public void setModified(boolean modified)
    {
    	this.modified = modified;
    }
    
    @Override
	public boolean setData(Option b) 
    {
        boolean response = true;
        selectedOption = b;
        
        // Writes into the row before returning true; the modified flag is left for callers to set
        // through setModified.
        this.row.setValueAt(((Data)selectedOption.getValue()).getAttrref(), columnIndex);
        
        return response;
    }
}
