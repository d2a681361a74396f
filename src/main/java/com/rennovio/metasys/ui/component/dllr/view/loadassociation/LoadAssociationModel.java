/*
 * Holds the Swing models that the controller and view share for one load association screen: a
 * combo box model of devices, a table model of load list rows, a selection model over those rows,
 * a column model and the service mode. The controller fills the device list, clears and then
 * appends search results in batches, and reads the selection back. Selected row indices are turned
 * into row data by asking the table model for those rows, so the selection model and table model
 * must index the same rows.
 */
package com.rennovio.metasys.ui.component.dllr.view.loadassociation;

import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.metasys.dataaccess.report.GetLoadListData;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableModel;

/**
 * This class is the model for the Load Association component of the 
 * Download Load List functionality.
 */
public class LoadAssociationModel
{
    private LoadAssociationTableModel	associateTableModel = new LoadAssociationTableModel();
    private DefaultComboBoxModel		deviceSelectModel = new DefaultComboBoxModel();
    private DefaultListSelectionModel	associateSelectionModel = new DefaultListSelectionModel();
    private DefaultTableColumnModel		associateColumnModel = new DefaultTableColumnModel();
    private	int							maxIconColWidth = 20;
	/**
	 * Starts as an empty string rather than null, so the controller's equals checks on it work
	 * even before setServiceMode is called.
	 */
	private String 						serviceMode = "";
    
    public LoadAssociationModel()
    {}
    
	public String getServiceMode()
	{
		return serviceMode;
	}
	
	public void setServiceMode(String serviceMode)
	{
		this.serviceMode = serviceMode;
	}
	
	public TableModel getAssociateTableModel()
	{
		return associateTableModel;
	}
	
	public ComboBoxModel getDeviceSelectModel()
	{//Used for a pull down
			return deviceSelectModel;
	}
	
	public ListSelectionModel getAssociateSelectionModel()
	{
		return associateSelectionModel; 
	}
	
	public DefaultTableColumnModel getAssociateColumnModel()
	{
		return associateColumnModel;
	}
	
	/**
	 * Replaces every entry in the combo box model; a null list fails in the loop.
	 */
	public void setDeviceList(List<DefaultNavNodeModel> deviceList)
	{
		// populate device list model
		deviceSelectModel.removeAllElements();
		
		for (DefaultNavNodeModel navModel: deviceList)
		{
			deviceSelectModel.addElement(navModel);
		}
	}
	
	/**
	 * Copies into a new list, so changes to the returned list do not reach the combo box model.
	 */
	public List<DefaultNavNodeModel> getDeviceList()
	{
		List<DefaultNavNodeModel> devList = new ArrayList<DefaultNavNodeModel>();
		
		for(int i = 0; i < deviceSelectModel.getSize(); ++i)
		{
			devList.add((DefaultNavNodeModel)deviceSelectModel.getElementAt(i));
		}
		
		return devList;
	}
	
	/**
	 * Clears all results from the View and Model
	 *
	 */
	public void clearSearchResults()
	{
		associateTableModel.clearData();
		// The selection is cleared with the data, so old indices never point at rows from the next
		// search.
		associateSelectionModel.clearSelection();
	}
	
	public void appendSearchResults(List<GetLoadListData> theResults)
	{
		associateTableModel.appendData(theResults);
	}
	
	public int getIconColMaxSize()
  	{
  		return maxIconColWidth;
  	}
  	
  	public int getLockIconColumnIndex()
  	{
  		return LoadAssociationTableModel.LOCK_ICON_COL;
  	}
  	
  	public int getPointRefColumnIndex()
  	{
  		return LoadAssociationTableModel.POINT_REF_COL;
  	}
  	
  	public Integer getCategoryAtRow(int row)
  	{
  		return associateTableModel.getCategoryAtRow(row);
  	}
  	
  	public int[] getSelectedRows()
  	{
  		int[] selected;
  		int minSelection = associateSelectionModel.getMinSelectionIndex();
  		int maxSelection = associateSelectionModel.getMaxSelectionIndex();
  		
  		// If anything is selected then initialize the array.
  		if ((minSelection != -1) && (maxSelection != -1))
  		{
  			// Sized for the whole min to max span and then trimmed to the selected count, e.g.
  			// selection {2, 5, 6} gives a 5-slot array, count 3, result [2, 5, 6].
  			selected = new int[maxSelection - minSelection + 1];
  		
  			int count = 0;
  			
  			for (int i = minSelection; i <= maxSelection; i++)
  			{
  				if (associateSelectionModel.isSelectedIndex(i))
  				{
  					selected[count++] = i;
  				}
  			}
  			
  			// Resize the array so that we do not have trailing elements
  			// set to zero.
			int[] newSelected = new int[count];
			System.arraycopy(selected, 0, newSelected, 0, count);
			selected = newSelected;
  		}
  		else
  		{
  			selected = new int[0];
  		}
  	
  		return selected;
  	}
  	
  	public List<GetLoadListData> getSelectedRowData()
  	{
  		return associateTableModel.getDataAt(getSelectedRows());
  	}
}
