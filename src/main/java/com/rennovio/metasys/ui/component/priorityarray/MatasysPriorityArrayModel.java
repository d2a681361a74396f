/*
 * Backs a two-column priority table. loadData puts a property id into the single enum parameter of
 * a prebuilt command and sends that command for a reference. setData then rebuilds the rows from
 * the reply, and table listeners are notified. Each reply parameter carries a list whose first
 * element is a priority number and whose second is a value. Rows are sorted by that number and
 * show a priority name beside a DataType built from the value. sendCommand and sendEnum are wired
 * together once in the constructor, so each load only changes the enum content.
 */
package com.rennovio.metasys.ui.component.priorityarray;

import com.rennovio.domain.command.Command;
import com.rennovio.domain.command.Parameter;
import com.rennovio.domain.command.ParameterList;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.ListElement;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.DefaultDataType;
import com.rennovio.framework.ui.component.priorityarray.PriorityArrayModel;
import com.rennovio.framework.ui.component.type.DataTypeCellRendererComponentMap;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.gov.DefaultDTCRComponentMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MatasysPriorityArrayModel extends AbstractTableModel implements PriorityArrayModel
{
	/**
	 * Each row holds two cells: the priority name at index 0 and a DataType at index 1. setData
	 * replaces the whole vector on every load.
	 */
	private Vector<Vector<Object>> table = new Vector<Vector<Object>>();
	private static final int COLUMN_COUNT = 2;
	private static final int COMMAND_ID = 6;
	

	/**
	 * The same command object is reused by every loadData call. Its only parameter's data refers
	 * to sendEnum, so setting sendEnum's content changes what the next request asks for.
	 */
	private Command		sendCommand = new Command();
	private com.rennovio.domain.core.Enum		sendEnum = new com.rennovio.domain.core.Enum();

	private static final Logger logger =
		LogManager.getLogger(MatasysPriorityArrayModel.class);

	public MatasysPriorityArrayModel()
	{
		ArrayList<Parameter> parameterModels = new ArrayList<Parameter>();
		ParameterList parameterList = new ParameterList();
		Parameter parameter = new Parameter();
		Data data  = new Data();
		data.setEnum(sendEnum);
		parameter.setData(data);
		parameterModels.add(parameter);
		parameterList.setParameter(parameterModels);
		sendCommand.setParameters(parameterList);
		sendCommand.setId(String.valueOf (COMMAND_ID)); 
	}	

	private void setData (Command response, DataType templateType)
	{
		// The table is cleared first, so a reply with a null parameter collection leaves an empty
		// table.
		table = new Vector<Vector<Object>>();
		// An error reply becomes a single row holding "Error" and the error text, and no
		// parameters are read.
		if(response.getError() != null)
		{
			String errorString = DomainObjectUtilities.getErrorString(response.getError());
			Vector<Object> row = new Vector<Object>(COLUMN_COUNT);
			row.add("Error");
			row.add(new DefaultDataType(errorString));
			table.add(row);
			return;
		}

		Collection<Parameter> parameterCollection = response.getParameters().getParameter();
		if(parameterCollection == null)
			return;

		// The parameters are copied into a new list, so sorting does not reorder the reply's own
		// collection.
		ArrayList<Parameter> parameters = new ArrayList<Parameter>(parameterCollection);
		// Sorts by the integer value of each parameter's first list element, ascending; for
		// example, 8 comes before 16.
		Collections.sort(parameters, new Comparator<Object>(){

			public int compare(Object o1, Object o2)
			{
				ListElement element1 = ((Parameter) o1).getData().getList().getListElement().iterator().next();
				ListElement element2 = ((Parameter) o2).getData().getList().getListElement().iterator().next(); 
				return element1.getUnsignedLong ().getValue().intValue()
					- element2.getUnsignedLong ().getValue().intValue();
			}});

		for (Parameter parameter : parameters)
		{
			Iterator<ListElement> iterator = parameter.getData().getList().getListElement().iterator();
		
			Vector<Object> row = new Vector<Object>(COLUMN_COUNT);
			// Each list needs at least two elements. Otherwise next() throws, loadData logs the
			// exception, and the rows added so far stay without a change event.
			ListElement element1 = iterator.next();
			ListElement element2 = iterator.next();
			
			row.add(DictionaryUtil.getPriorityName(element1.getUnsignedLong().getValue().intValue())); 
			Data data = new Data();
			// The new Data starts with the template's unique property, then copyData fills it from
			// the second list element.
			data.setUniqueProp(((Data) templateType.getDomainObject()).getUniqueProp());
			DomainObjectUtilities.copyData (element2, data);
			row.add(DataTypeFactory.getDataType(data, null));
			table.add(row);
		}
	}

	/**
	 * JTable chooses renderers by column class, so column 1 reports DataType and column 0 falls
	 * back to Object.
	 */
	public Class<?> getColumnClass(int columnIndex)
	{
		switch(columnIndex)
		{
		case 1:
			return DataType.class;
		default:
			return Object.class;
		}
	}

	public int getRowCount()
	{
		return table.size();
	}

	public int getColumnCount()
	{
		return COLUMN_COUNT;
	}

	public Object getValueAt(int rowIndex, int columnIndex)
	{
		// Indexes are not checked here; an out-of-range row makes Vector throw.
		return table.get(rowIndex).get(columnIndex);
	}

	public DataTypeCellRendererComponentMap createDTCRComponentMap()
	{
		return new DefaultDTCRComponentMap();
	}

	public void loadData(String reference, DataType templateType)
	{
		// property 813 is requested as property 85
		sendEnum.setContent(String.valueOf (templateType.getPropertyId() == 813
			? 85
			: templateType.getPropertyId()));

		// If sendCommand throws, the old rows stay unchanged. The exception is only logged, and no
		// change event is fired.
		try
		{
			Command response = ItemMonitoringAndCommandingWS.sendCommand (reference, sendCommand, true);
			setData (response, templateType);
			fireTableDataChanged();
		}
		catch (Exception e)
		{
			logger.error("MetasysPriorityArray send command error", e);
		}
	}
}
