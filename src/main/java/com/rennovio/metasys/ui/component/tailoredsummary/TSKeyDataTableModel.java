/*
 * Drives a fixed-layout Swing table of tailored-summary key data, where each row has a graphic
 * cell, an item name cell and a value cell. setTableData rebuilds the rows from a TSInfo, then
 * registerForCOVs subscribes every item's signups with the property manager. Both the first values
 * and later change events pass through updateTableData, which finds rows by reference and writes
 * their graphic or value cells. keyData runs in step with the real table rows and backs every
 * lookup, while fault handling, hide/show suspension and teardown act on the same subscriptions.
 */
package com.rennovio.metasys.ui.component.tailoredsummary;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.DomainString;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.tailoredsummary.TSChildItem;
import com.rennovio.domain.tailoredsummary.TSGraphicItem;
import com.rennovio.domain.tailoredsummary.TSInfo;
import com.rennovio.domain.tailoredsummary.TSItem;
import com.rennovio.domain.tailoredsummary.TSKeyDataItem;
import com.rennovio.domain.tailoredsummary.TSRefAndAttr;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.framework.command.remote.SOAPFaultException;
import com.rennovio.framework.cpm.CPMListener;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.DefaultDataType;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.CPMException;
import com.rennovio.framework.ui.component.PropertySubject;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.framework.util.constants.StatusConstants;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TSKeyDataTableModel extends DefaultTableModel implements CPMListener, TSGraphicItem.IGraphicItemListener
{
	private static final long serialVersionUID = 2818178183528622845L;

	private static final Logger logger = LogManager.getLogger(TSKeyDataTableModel.class);

	/**
	 * Property manager from the component factory; every subscription, suspension and removal goes
	 * through it, with this model as the listener.
	 */
	private PropertySubject propMgr;
	/**
	 * One entry per real table row, in table order, holding the graphic item at GRAPHIC_COL and
	 * the key data item at ITEM_COL; padding rows have no entry. It is null before setTableData
	 * and after prepareForDelete.
	 */
	private Vector <Vector <TSItem>> keyData;
	/**
	 * Set by prepareForHide and cleared by prepareForShow; registerForCOVs checks it so that
	 * listeners added while hidden are suspended at once.
	 */
	private boolean isCPMSuspended = false;
	private static int ROW_COUNT = 4;
	private static int COL_COUNT = 3;
	/**
	 * keyData rows hold only two items, so value cells are written as ITEM_COL + 1, which equals
	 * VALUE_COL.
	 */
	public static int GRAPHIC_COL = 0;
	public static int ITEM_COL = 1;
	public static int VALUE_COL = 2;
	
	public TSKeyDataTableModel(Vector<TSChildItem> fileData)
	{
		setRowCount(ROW_COUNT);
        setColumnCount(COL_COUNT);

		Vector <String> headers = new Vector<String>(COL_COUNT);
		headers.add("  ");	//glyph header: row height and spacings are much better with a couple of spaces than an empty string.
        headers.add(LangStringResources.getString("summaryView.item"));
        headers.add(LangStringResources.getString("summaryView.value"));
        setColumnIdentifiers(headers);
        
        propMgr = (PropertySubject)BaseComponentFactorySingleton.instance().createClientPropertyManager();
	}
		
	/**
	 * Every column reports DataType, so JTable picks the same kind of default renderer for all
	 * three columns.
	 */
	public Class<?> getColumnClass(int col)
	{
		return DataType.class;
	}

	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return false;
	}

	public void setTableData(TSInfo info)
	{
		// A TSInfo without key data items leaves the current rows and subscriptions as they are.
		if(info.getKeyDataItems() == null)
		{
			return;
		}
		
		// The rows are rebuilt from scratch, and keyData must exist before addErrorRow appends to
		// it.
		dataVector.clear();
		keyData = new Vector <Vector <TSItem>> ();
		
		for(TSItem tsInfo : info.getKeyDataItems())
		{ 
			com.rennovio.domain.core.Error error = tsInfo.getError();
			// An item with an error still gets a keyData row, but its cells show the error instead
			// of live data.
			if(error != null)
			{
				addErrorRow(tsInfo, error);
				continue;
			}
		
			Vector <TSItem> dataRow = new Vector <TSItem> ();
			dataRow.add(new TSGraphicItem(this));
			
			TSKeyDataItem keyDataItem = new TSKeyDataItem(tsInfo);
			keyDataItem.populateDefAttrName();
			dataRow.add(keyDataItem);
			
			keyData.add(dataRow);
			
			// The table row mirrors dataRow: the graphic's DataType, the user name wrapped as a
			// string DataType, and the key data item's own DataType as the value.
			Vector row = new Vector();
			Data wrapper = new Data();
			wrapper.setString(new DomainString(tsInfo.getUserName()));
	
			row.add(dataRow.get(GRAPHIC_COL).getDataType());
			row.add(DataTypeFactory.getDataType(wrapper));
			row.add(keyDataItem.getDataType());
			dataVector.add(row);
		}
		
		// Pads with blank rows up to ROW_COUNT, so 1 key item yields 1 data row plus 3 blank rows,
		// while 6 items give 6 rows and no padding.
		while(dataVector.size() < ROW_COUNT)
		{
			Vector dataRow = new Vector();
			dataRow.add(new DefaultDataType(""));
			dataRow.add(new DefaultDataType(""));
			dataRow.add(new DefaultDataType(""));
			dataVector.add(dataRow);
		}
		
		fireTableDataChanged();
		// Subscribes only after the rows exist, because the first values are written into them.
		registerForCOVs();
	}
	
	/**
	 * Adds the keyData row as usual, but the key data item takes the error and uses the error
	 * content as its user name.
	 */
	private void addErrorRow(TSItem tsInfo, com.rennovio.domain.core.Error error)
	{
		Vector <TSItem> dataRow = new Vector <TSItem> ();
		dataRow.add(new TSGraphicItem(this));
		
		TSKeyDataItem keyDataItem = new TSKeyDataItem(tsInfo);
		keyDataItem.populateDefAttrName();
		keyDataItem.setError(error);
		keyDataItem.setUserName(error.getContent());
		dataRow.add(keyDataItem);
		
		keyData.add(dataRow);
		
		Vector row = new Vector();
		
		row.add(dataRow.get(GRAPHIC_COL).getDataType());
		String title = "";
		String tooltip = "<HTML>";
		
		// Code 33055 with content that is not an item reference is shown as a missing item with
		// its own tooltip; any other error is shown as a generic error with the code's name from
		// the error dictionary.
		if (error.getCode().equals(33055) && !WizardUtil.isStringAnItemReference(error.getContent())) { 
			title = LangStringResources.getString("tailoredsummaryView.noitem");
			tooltip += error.getContent() + "<BR>" + 
					   LangStringResources.getString("tailoredsummaryView.noitemtooltip");
		} else { 
			title = LangStringResources.getString("common.error");
			tooltip += error.getContent() + "<BR>" + 
					   DictionaryUtil.getEnumItem(DictionaryUtil.ERROR_CODE_NAMES, error.getCode().intValue());
		}
		tooltip += "</HTML>";
		DataType value = new DefaultDataType(title, tooltip);
		// The same cell value fills both the item and value columns, so the title and HTML tooltip
		// appear twice.
		row.add(value);
		row.add(value);
		dataVector.add(row);
	}
	
	/**
	 * Each entry is a Property whose object reference is matched case-insensitively against every
	 * keyData row, so one update can change several rows.
	 */
	private void updateTableData(Collection<Object> covSignups)
	{
		for(Object item : covSignups)
		{
			Property cov = (Property)item;
			String reference = null;
			
			if(null == cov)
			{
				logger.error("Tailored Summary encountered a null Property. Skipping data update.");
				continue;
			}
			
			reference = cov.getObjectReference();
			if(null == reference)
			{
				logger.error("Tailored Summary encountered a null object reference. Skipping data update.");
				continue;
			}
			
			// A null keyData ends the whole update, not just this entry.
			if(keyData == null)
			{
				logger.debug("Tailored Summary encountered a null Key Data Section. Skipping data update.");
				return;
			}
			
			for(int i=0; i < keyData.size(); i++)
			{
				Vector <TSItem> dataRow = keyData.get(i);
				TSItem keyItem = dataRow.get(ITEM_COL);
				
				for(int col=0; col < dataRow.size(); col++)
				{
					TSItem tsitem = dataRow.get(col);
					Integer errorcode = null;
					
					if(tsitem instanceof TSGraphicItem)
					{
						// The graphic cell is matched through the row's key data item reference,
						// not its own.
						if(reference.equalsIgnoreCase(keyItem.getReference()))
						{
							((TSGraphicItem)tsitem).setGraphicAttrs(cov);
							
							// Column 0 is replaced only for status 0 or INVALID_DATA_TYPE; a null
							// or empty graphic FQR keeps the default class id.
							if(cov.getStatus().intValue() == 0x0 || cov.getStatus().intValue() == StatusConstants.INVALID_DATA_TYPE)
							{
								Data wrapper = new Data();
								
								// default class id when no graphic is available
								short classIdNumericValue = 0x7FFF;
								if(((TSGraphicItem)tsitem).getGraphicFQR() != null && !((TSGraphicItem)tsitem).getGraphicFQR().isEmpty())
								{
									classIdNumericValue = Short.parseShort(((TSGraphicItem)tsitem).getClassId().getContent());
								}
								wrapper.setShortVal(classIdNumericValue);
								setValueAt(DataTypeFactory.getDataType(wrapper), i, 0);
							}
						}
					}
					else if(tsitem.getReference() != null && tsitem.getReference().equalsIgnoreCase(reference))
					{
						errorcode = cov.getStatus();
						if(errorcode.intValue() == StatusConstants.OBJECT_NOT_BOUND || errorcode.intValue() == StatusConstants.OBJECT_DELETED)
						{
							setValueAt(new DefaultDataType(LangStringResources.getString("common.error"),
														   DictionaryUtil.getEnumItem(DictionaryUtil.ERROR_CODE_NAMES, errorcode.intValue())),
									                       i, ITEM_COL + 1);
						}
						else if(errorcode.intValue() == StatusConstants.UNKNOWN_PROPERTY || errorcode.intValue() == StatusConstants.INVALID_ATTRIBUTE)
						{
							String dialogTitle = tsitem.getUserName();
							dialogTitle = "<HTML>" + dialogTitle + "<BR>" + LangStringResources.getString("tailoredsummaryView.noattributetooltip") + "</HTML>";
							DataType value = new DefaultDataType(LangStringResources.getString("tailoredsummaryView.noitem"), dialogTitle);
							setValueAt(value, i, ITEM_COL + 1);
							// After showing the missing-attribute text, the subscription for this
							// reference and property id is dropped.
							propMgr.removePropertyChangeListener(reference, cov.getId().intValue(), this);
						}
						else
						{
							// Property 0x00000200 updates the item's current status instead of a
							// cell, properties 0x7F45 and 0x7F6F change nothing, and any other
							// property becomes the shown value.
							if(cov.getId().intValue() == 0x00000200)
							{
								tsitem.setCurrentStatus(cov.getData().getEnum());
							}
							else if(cov.getId().intValue() == 0x7F45 || cov.getId().intValue() == 0x7F6F)
							{
								;
							}
							else
							{
								setValueAt(DataTypeFactory.getDataType(cov, null), i, ITEM_COL + 1);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Needs keyData to be set, as setTableData does before calling it. Signups from every item go
	 * into a HashSet, which drops entries that compare equal, and each one is registered with the
	 * property manager. Each non-null registration result is passed to updateTableData as a
	 * Property, so cells get their first values at once.
	 */
	public void registerForCOVs()
	{
		ArrayList <Object> registrationList = new ArrayList <Object> ();
		
		Object registrationId = null;
		
		Set tempCovSignupSet = new HashSet();
		
		Collection covSignupSet = null;

		Iterator covSignupSetIter = null;
		
		Object obj = null;
		
		Vector <Vector <TSItem>> data = keyData;

		for(Vector <TSItem> vec: data)
		{
			for(int i=0; i < vec.size(); i++)
			{
				TSItem item = vec.get(i);
				covSignupSet = item.getCOVSignups(true, null);
				if(covSignupSet != null)
					tempCovSignupSet.addAll(covSignupSet);
			}
		}

		covSignupSet = tempCovSignupSet;

		covSignupSetIter = covSignupSet.iterator();

		while(covSignupSetIter.hasNext())
		{
			obj = covSignupSetIter.next();
			
			String ref = ((TSRefAndAttr)obj).getReference();
			int prop_id = ((TSRefAndAttr)obj).getAttrId();
				
			if(logger.isDebugEnabled())
			{
				logger.debug("Registering Key Data for: " + ref + "." + prop_id);
			}
				
			try
			{
				registrationId = propMgr.addPropertyChangeListener(ref, prop_id, this);
			}
			catch(CPMException e)
			{
				logger.error("CPMException registering for key data value updates: " + e.getMessage());
			}
			
			if(registrationId != null)
				registrationList.add(registrationId);
		}
		
		if(registrationList.size() != 0)
			updateTableData(registrationList);				
		
		// Listeners registered while hidden are suspended straight away by running prepareForHide
		// again.
		if(isCPMSuspended)
			prepareForHide();
	}

	/**
	 * Handles only SOAPFaultException requests; any other request is ignored.
	 */
	public void handleFault(String ref, int prop_id, Object request)
	{
		String errorString = null;
		
		if(request instanceof SOAPFaultException)
		{
			SOAPFaultException fault = (SOAPFaultException)request;
			Integer errorCode = fault.getFaultCode();

			if(errorCode == null)
			{
				logger.error("Null fault code encountered for " + ref);
				return;
			}
						
			// A DEVICE_OFFLINE fault shows the text for VALUE_CANT_BE_READ. Other codes show their
			// own text from ERROR_CODE_NAMES, with a generic message when that text is blank.
			if(errorCode.intValue() == StatusConstants.DEVICE_OFFLINE)
				errorString = WizardUtil.getEnumString(DictionaryUtil.ERROR_CODE_NAMES, StatusConstants.VALUE_CANT_BE_READ);
			else
				errorString = WizardUtil.getEnumString(DictionaryUtil.ERROR_CODE_NAMES, errorCode);

			Vector dataRow = null;
			// In each row, the first item whose reference matches the faulted ref gets the error
			// cell and an error status, and then the row is left; several rows can match.
			for(int i=0; i < keyData.size(); i++)
			{
				dataRow = (Vector)keyData.get(i);
				for(int col=0; col < dataRow.size(); col++)
				{
					TSItem tsitem = (TSItem)dataRow.get(col);
					
					if(tsitem.getReference() == null || !tsitem.getReference().equalsIgnoreCase(ref))
						continue;
					
					// A null or blank dictionary text falls back to the generic unknown-error
					// string, which is then kept for the later rows.
					if(errorString == null || errorString.trim().length() == 0)
					{
						errorString = LangStringResources.getString("searchresultstablemodel.error.unknown");
					}
					setValueAt(new DefaultDataType(LangStringResources.getString("common.error"), errorString), i, ITEM_COL + 1);
					tsitem.setCurrentStatus(new com.rennovio.domain.core.Enum(0x0127, 0x0204L));
					break;
				}
			}
		}
	}

	/**
	 * The event's new value is treated as a collection of Property objects and takes the same path
	 * as the first values.
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{
		updateTableData((Collection)evt.getNewValue());
	}

	/**
	 * Clears both row stores and removes this model as a listener from the property manager; with
	 * keyData null, later updates stop at the null check.
	 */
	public void prepareForDelete()
	{
		dataVector.clear();
		
		if(keyData != null)
		{
			keyData.clear();
			keyData = null;
		}
		
		propMgr.removePropertyChangeListener(this);
	}
	
	/**
	 * Suspends the reference of every item, graphic and key data items alike, and sets the flag
	 * even when keyData is null.
	 */
	public void prepareForHide()
	{
		if(keyData != null)
			for(Iterator iter=keyData.iterator(); iter.hasNext();)
				for(TSItem keyItem : (Vector<TSItem>)iter.next())
				{
					if(logger.isDebugEnabled())
					{
						logger.debug("Suspending CPM Key Data Listener for: " + keyItem.getReference());
					}

					propMgr.suspendPropertyChangeListener(keyItem.getReference(), this);
				}
		isCPMSuspended = true;
	}

	/**
	 * Resumes listeners only if they were suspended; the flag is cleared either way.
	 */
	public void prepareForShow()
	{
		if(isCPMSuspended)
		{
			if(keyData != null)
				for(Iterator iter=keyData.iterator(); iter.hasNext();)
					for(TSItem keyItem : (Vector<TSItem>)iter.next())
					{
						if(logger.isDebugEnabled())
						{
							logger.debug("Resuming CPM Key Data Listener for: " + keyItem.getReference());
						}
						propMgr.resumePropertyChangeListener(keyItem.getReference(), this);

					}
		}

		isCPMSuspended = false;			
	}

	/**
	 * Because keyData rows have two entries, VALUE_COL maps to ITEM_COL, so row 1, col 2 returns
	 * row 1's key data item. Rows or columns outside keyData, including padding rows, return null.
	 */
	public TSItem getKeyDataItem(int row, int col)
	{
		if(col == VALUE_COL)
		{
			col = ITEM_COL;
		}
		
		if(keyData != null && row >= 0 && row < keyData.size() && keyData.get(row) != null && 
		   col >= 0 && col < ((Vector)keyData.get(row)).size())
		{
			return keyData.get(row).get(col);
		}
		else
		{
			return null;
		}			
	}
	
	/**
	 * Any graphic item change refreshes every row through a full data-changed event.
	 */
	public void GraphicItemUpdated(TSGraphicItem item)
	{
		fireTableDataChanged();
	}
}
