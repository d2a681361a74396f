/*
 * Keeps a Swing table model for a summary view, with one row per navigation node and eight cells
 * per row: global status, status, icon class id, display name, value, description, the node itself
 * and an alarm state. updateSummaryData fills rows from an enumeration of nodes with placeholder
 * cells. addClientPropertyListeners then registers each non-shortcut row for four property ids
 * with the client property manager. Each change event arrives in propertyChange, goes through
 * updateRowData, which finds the rows by reference, and ends in updateRow, which writes the cell
 * chosen by property id and recomputes the global status from the status and alarm state cells.
 * Registration happens once; after that, prepareForHide suspends the listeners, prepareForShow
 * resumes them and forces a poll, and prepareForDelete removes them, clears all rows and drops the
 * device list listener.
 */
package com.rennovio.metasys.ui.component.extensionviewer;

import com.rennovio.domain.getview.Property;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.domain.type.EnumDataType;
import com.rennovio.domain.util.DomainObjectBuilderUtilities;
import com.rennovio.framework.cpm.CPMListener;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.DefaultDataType;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.CPMException;
import com.rennovio.framework.ui.component.PropertySubject;
import com.rennovio.framework.ui.component.devicelist.DeviceListServer;
import com.rennovio.framework.ui.component.gsi.DeviceGlobalStatus;
import com.rennovio.framework.ui.component.gsi.GlobalStatus;
import com.rennovio.framework.ui.component.gsi.GlobalStatusSummaryTableModel;
import com.rennovio.framework.ui.component.gsi.SummaryTablesDeviceUpdateListListener;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.framework.util.constants.StatusConstants;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.util.GlobalStatusUtil;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JTable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SummaryExtensionViewModel extends AbstractViewTableModel implements CPMListener, GlobalStatusSummaryTableModel
{

    private static final long serialVersionUID = 8111703416966027597L;

    private static final Logger logger = LogManager.getLogger(SummaryExtensionViewModel.class);

    /**
     * Set to true by addClientPropertyListeners; prepareForShow reads it to decide between
     * registering listeners for the first time and resuming suspended ones.
     */
    private boolean propertiesRegistered = false;

    /* viewType denotes the type of summary view and is passed on to the icon renderer */
    private final String viewType;

    /**
     * Shared by all instances and null until initializeMembers runs; the constructor passes it to
     * the superclass, so initializeMembers must be called before the first model is built.
     */
    private static String[] columnHeaders;
    /**
     * Row vectors are filled with Vector.add(index, value) in ascending index order, so these
     * indices must stay contiguous from 0 to 7, or row building would fail with an index out of
     * range.
     */
    private static final int COLUMN_GSI = 0;
    private static final int COLUMN_STATUS = 1;
    private static final int COLUMN_ICON = 2;
    private static final int COLUMN_ITEM = 3;
    private static final int COLUMN_VALUE = 4;
    private static final int COLUMN_DESCRIPTION = 5;
    private static final int COLUMN_REFERENCE = 6;
    private static final int COLUMN_ALARM_STATE = 7;

    /**
     * Filled in the constructor with the value and description columns and handed out through
     * getColumnsToEmptyWhenError.
     */
    private final List<Integer> columnsToEmptyWhenError;

    @Override
    public int getColumnGSI()
    {
        return COLUMN_GSI;
    }

    @Override
    public int getColumnReference()
    {
        return COLUMN_REFERENCE;
    }

    @Override
    public int getColumnStatus()
    {
        return COLUMN_STATUS;
    }

    /**
     * Returns null until setDeviceGSICollection has been called; updateSummaryData passes this
     * copy to the GSI utility to work out each row's starting status.
     */
    @Override
    public ArrayList<DeviceGlobalStatus> getDeviceGSICollection()
    {
        // Returns a shallow copy, so callers can iterate without seeing later changes to the list.
        return this.deviceGSICollection == null ? null : (ArrayList<DeviceGlobalStatus>)this.deviceGSICollection.clone();
    }

    @Override
    public List<Integer> getColumnsToEmptyWhenError()
    {
        return columnsToEmptyWhenError;
    }

    /**
     * Stored as given by setDeviceGSICollection; only the getter makes a copy.
     */
    private ArrayList<DeviceGlobalStatus> deviceGSICollection;

    /**
     * Created per model; every listener add, suspend, resume and remove, plus the forced poll,
     * goes through this manager for this model.
     */
    private final PropertySubject propMgr;

    /**
     * Stays null in simulation mode; prepareForDelete checks the same mode before removing it.
     */
    private SummaryTablesDeviceUpdateListListener deviceUpdateListListener;

    public SummaryExtensionViewModel(String viewType)
    {
        // The table starts with zero rows; rows are appended later by updateSummaryData.
        super(columnHeaders, 0);
        this.viewType = viewType;
        this.columnsToEmptyWhenError = new ArrayList<>();
        columnsToEmptyWhenError.add(COLUMN_VALUE);
        columnsToEmptyWhenError.add(COLUMN_DESCRIPTION);
        this.propMgr =(PropertySubject)BaseComponentFactorySingleton.instance().createClientPropertyManager();

        // don't bother listening to device status when we are in simulation mode...there aren't
        // any real devices we are going to be talking to...
        if (!MetasysProperties.serviceModeIsSimulation())
        {
            this.deviceUpdateListListener = new SummaryTablesDeviceUpdateListListener(this);
            // Registers with the device list singleton; prepareForDelete is the only place it is
            // removed.
            DeviceListServer.instance().addListener(this.deviceUpdateListListener);

        }
    }

    public void setDeviceGSICollection(ArrayList<DeviceGlobalStatus> deviceGSICollection)
    {
        this.deviceGSICollection = deviceGSICollection;
    }

    public void updateTableForDeviceGSIErrors()
    {
        // Passes this model to the GSI utility, which works through the column accessors and the
        // device collection above.
        GlobalStatusUtil.updateTableForDeviceGSIErrors(this);
    }

    public static void initializeMembers()
    {
        // Six headers: the global status and icon columns get blank headers.
        columnHeaders = new String[] {"", LangStringResources.getString("summaryView.status"),
                                      "", LangStringResources.getString("summaryView.item"),
                                      LangStringResources.getString("summaryView.value"),
                                      LangStringResources.getString("summaryView.description")};
    }

    /**
     * For each property, scans every row from last to first and updates each row whose node
     * reference equals the property's object reference. Several rows with the same reference are
     * all updated. A null collection, null property or null reference is logged, and the scan
     * moves on to the next item.
     */
    private void updateRowData(Collection coll)
    {
        if(null != coll)
        {
            Iterator iter = coll.iterator();
            Property p = null;
            while(iter.hasNext())
            {
            	p = (Property)iter.next();
            	if(null != p)
            	{
	                String axsRef = (p.getObjectReference());
	                if(null != axsRef)
	                {
	                    int k = getRowCount() - 1;

	                    while(k > -1)
	                    {
	                        NavNode node = (NavNode)getValueAt(k, COLUMN_REFERENCE);
	                        String ref = node.getReference();
	                        if (axsRef.compareTo(ref) == 0)
                                updateRow(p, k);

	                        k--;
	                    }
	                }
	                else
	                	logger.error("SummaryView CPM callback invoked with null object reference.");
            	}
            	else
            		logger.error("SummaryView CPM callback invoked with null Property.");
            }
        }
        else
    		logger.error("SummaryView CPM callback invoked with null Property Collection.");
    }

    /**
     * Builds a data type from the property and the row's node reference, then writes one column
     * chosen by property id: 1006 goes to alarm state, 512 to status, 28 to description and 813 to
     * value; any other id is only logged.
     */
    private void updateRow(Property p, int rowIndex)
    {
        DataType dt, current;
        GlobalStatus gsi = GlobalStatus.NORMAL;
        Integer status = null;
        Integer condition = null;

        dt = DataTypeFactory.getDataType(p, null, ((DefaultNavNodeModel)getValueAt(rowIndex, COLUMN_REFERENCE)).getReference());
        switch (p.getId())
        {
        case 1006: {
            // A device-offline status replaces the reported value with an enum of type 505 holding
            // OFFLINE, so the global status is computed from an offline condition.
            if(p.getStatus().intValue() == StatusConstants.DEVICE_OFFLINE)
            {
                dt = DomainObjectBuilderUtilities.createEnumDataType(505, GlobalStatus.OFFLINE.intValue());
            }

            setValueAt(dt, rowIndex, COLUMN_ALARM_STATE);
            if (dt instanceof EnumDataType)
            {
                condition = Integer.valueOf(((EnumDataType)dt).getDomainData().getEnum().getContent());
            }
            // The global status needs both values: the condition just received and the status
            // already in the row from an earlier 512 update.
            current = (DataType)getValueAt(rowIndex, COLUMN_STATUS);
            if (current instanceof EnumDataType)
            {
                status = Integer.valueOf(((EnumDataType)current).getDomainData().getEnum().getContent());
            }
            gsi = GlobalStatusUtil.getGlobalStatus(condition, status);
            setValueAt(gsi, rowIndex, COLUMN_GSI);
            if (logger.isDebugEnabled())
            {
                logger.debug("GSI: " + p.getObjectReference() + " \t" + gsi);
            }
            break;
        }

        case 512: {
            // A nonzero property status puts the "value can't be read" error text in the data
            // before it is shown or used for the global status.
            if(p.getStatus().intValue() != 0)
            {
                dt.setData(WizardUtil.getEnumString(DictionaryUtil.ERROR_CODE_NAMES, StatusConstants.VALUE_CANT_BE_READ));
            }

            if (logger.isDebugEnabled())
            {
                logger.debug("STATUS: " + p.getObjectReference() + " \t" + dt);
            }
            if (dt instanceof EnumDataType)
            {
                // The numeric status is taken before the cell may be replaced with a blank, so the
                // global status still sees the real status even when NORMAL is shown as an empty
                // cell.
                status = Integer.valueOf(((EnumDataType)dt).getDomainData().getEnum().getContent());
                if (((EnumDataType)dt).getEnumItem() == GlobalStatus.NORMAL.intValue())
                {
                    dt = new DefaultDataType("");
                }
            }
            // Takes the alarm condition already in the row, which starts as the item 0 placeholder
            // from updateSummaryData until a 1006 update arrives.
            current = (DataType)getValueAt(rowIndex, COLUMN_ALARM_STATE);
            if (current instanceof EnumDataType)
            {
                condition = Integer.valueOf(((EnumDataType)current).getDomainData().getEnum().getContent());
            }
            gsi = GlobalStatusUtil.getGlobalStatus(condition, status);
            setValueAt(gsi, rowIndex, COLUMN_GSI);
            // The status cell is written after the global status is computed; for a NORMAL status
            // it holds the empty data type.
            setValueAt(dt, rowIndex, COLUMN_STATUS);
            break;
        }

        case 28: {
            if (logger.isDebugEnabled())
            {
                logger.debug("Update Description column: " + dt);
            }
            setValueAt(dt, rowIndex, COLUMN_DESCRIPTION);
            break;
        }

        case 813: {
            if (logger.isDebugEnabled())
            {
                logger.debug("VALUE: " + dt);
            }
            setValueAt(dt, rowIndex, COLUMN_VALUE);
            break;
        }
        default:{
            String logMsg = "Unknown attribute and column: " + dt;
            logger.error(logMsg);
            break;
        }
        }

    }

    /**
     * Return true if node is a valid node that may be added to the summary table.
     *
     * @param node Node in question.
     *
     * @return true if node can be added to the summary view.
     */
    private boolean isValidSummaryNode(NavNode node)
    {
        // Class 844 is always rejected. Class 345 is rejected only when its reference contains
        // "/$FacilityTrendStudies"; for example, "a/$FacilityTrendStudies/b" is rejected, while a
        // class 345 node with a null reference is accepted.
        int classId = node.getClassId().intValue();
        if (classId == 844 ||
            (classId == 345 && node.getReference() != null &&
             node.getReference().contains("/$FacilityTrendStudies")))
        {
            return false;
        }
        return true;
    }

    /**
     * Appends one row per accepted node. Class 2001 nodes, treated as shortcuts in
     * addClientPropertyListeners, get NORMAL and blank status, value and description. Other nodes
     * take their global status from the device collection and show waiting text in the status
     * cell. Value and description show waiting text only when that status is NORMAL and are blank
     * otherwise. A null enumeration adds nothing.
     */
    public void updateSummaryData(Enumeration enu)
    {
        if (enu != null)
        {
            Vector row;
            NavNode node;

            while (enu.hasMoreElements())
            {
                node = (NavNode)enu.nextElement();
                if (!isValidSummaryNode(node))   // Do not add navNodes that did not belong here.
                    continue;
                // Capacity 8 matches the eight column indices added in order below.
                row = new Vector(8);
                try
                {
                    GlobalStatus gsi = GlobalStatus.NORMAL;
                    if(node.getClassId().intValue() != 2001)
                    {
                        // Shortcut nodes skip the device lookup and keep NORMAL.
                        gsi = GlobalStatusUtil.determineItemGSIFromDeviceGSI(node.getReference(), getDeviceGSICollection());
                    }
                    row.add(COLUMN_GSI,gsi);
                    if(node.getClassId().intValue() != 2001)
                    {
                        row.add(COLUMN_STATUS, GlobalStatusUtil.getDataTypeForWaitingText());
                    }
                    else
                    {
                        DataType tempData = new DefaultDataType("");
                        row.add(COLUMN_STATUS,tempData);
                    }
                    row.add(COLUMN_ICON,node.getClassId());
                    row.add(COLUMN_ITEM,node.getDisplayValue());
                    if(node.getClassId().intValue() != 2001 && gsi == GlobalStatus.NORMAL)
                    {
                        row.add(COLUMN_VALUE, GlobalStatusUtil.getDataTypeForWaitingText());
                    }
                    else
                    {
                        DataType tempData =  new DefaultDataType("");
                        row.add(COLUMN_VALUE,tempData);
                    }
                    if(node.getClassId().intValue() != 2001  && gsi == GlobalStatus.NORMAL)
                    {
                        row.add(COLUMN_DESCRIPTION, GlobalStatusUtil.getDataTypeForWaitingText());
                    }
                    else
                    {
                        DataType tempData =  new DefaultDataType("");
                        row.add(COLUMN_DESCRIPTION,tempData);
                    }

                    row.add(COLUMN_REFERENCE, node);
                    // Placeholder alarm state of enum type 505 with item 0; later 1006 updates
                    // replace it, and 512 updates read it as the condition.
                    row.add(COLUMN_ALARM_STATE, DomainObjectBuilderUtilities.createEnumDataType(505, 0));
                    // If any step above throws, the row is never appended; the error is logged and
                    // the loop goes on with the next node.
                    dataVector.add(row);
                }
                catch(Exception e)
                {
                    logger.error("Problem adding row data", e);
                }
            }
        }
    }

	@Override
    public void handleFault(String axsRef, int errorId, Object errorData)
	{
        // Passes the reference and error data to the GSI utility along with this model.
        GlobalStatusUtil.handleFault(this, axsRef, errorData);
	}

	/**
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 * Casts the passed event's newValue to a Collection of properties
	 * and updates the matching rows with it.
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{
		// A null new value reaches updateRowData, which logs it and changes nothing.
		updateRowData((Collection)evt.getNewValue());
	}

	/* (non-Javadoc)
	 * @see com.rennovio.framework.ui.component.table.AbstractViewTableModel#prepareForDelete()
	 */
	@Override
	public boolean prepareForDelete()
	{
		// Listeners are removed before the rows are cleared, because getItemReferences reads the
		// references from the rows.
		for(String ref : getItemReferences())
		{
			this.propMgr.removePropertyChangeListener(ref, this);
		}

        // Each row vector is emptied before the outer list is cleared.
        for (int i = 0; i < dataVector.size(); i++)
        {
            ((Vector)dataVector.get(i)).clear();
        }
        dataVector.clear();

        // remove device update listener
        if (!MetasysProperties.serviceModeIsSimulation())
        {
            // Uses the same simulation-mode check as the constructor.
            DeviceListServer.instance().removeListener(this.deviceUpdateListListener);
        }


        return true;
	}

	public void prepareForHide()
	{
		// Suspends the listeners rather than removing them, so prepareForShow can resume them
		// without registering again.
		for(String ref : getItemReferences())
		{
			this.propMgr.suspendPropertyChangeListener(ref, this);
		}
	}

	/**
	 * Registers the property listeners on first show, resumes them otherwise,
	 * then asks for an immediate poll.
	 */
	public void prepareForShow()
	{
		if (!propertiesRegistered)
		{
			this.addClientPropertyListeners();
		}
		else
		{
			for(String ref : getItemReferences())
			{
				this.propMgr.resumePropertyChangeListener(ref, this);
			}
		}

		// Forces a poll after registering or resuming, so the shown values are refreshed at once.
		this.propMgr.forceImmediatePoll(this);
	}

	/**
	 * Registers each non-shortcut row for ids 512, 28, 813 and 1006. Each non-null key returned is
	 * collected and passed straight to updateRowData, which casts every entry to Property. A
	 * CPMException stops registration for all remaining rows and logs the row being handled.
	 */
	public void addClientPropertyListeners()
	{
		Iterator iter = dataVector.iterator();

        Vector v = null;
        // Reused for every row and cleared after each row's update, so one row's keys are never
        // applied again.
        List<Object> props = new ArrayList<>(4);
        Object key = null;

		this.propertiesRegistered = true; // has to be before the registration since we will get the event because we are hooked up as soon as we register

		try {
			while(iter.hasNext())
			{
				v = (Vector)iter.next();
				NavNode node = (NavNode)v.get(COLUMN_REFERENCE);

				//if it is a short cut. no listener should be set
				if(node.getClassId().intValue() == 2001)
				{
					continue;
				}

				// status, description, value and alarm condition
				key = this.propMgr.addPropertyChangeListener(node.getReference(), 512, this);
				if (key != null)
				{
					props.add(key);
				}
				key = this.propMgr.addPropertyChangeListener(node.getReference(), 28, this);
				if (key != null)
				{
					props.add(key);
				}
				key = this.propMgr.addPropertyChangeListener(node.getReference(), 813, this);
				if (key != null)
				{
					props.add(key);
				}
				key = this.propMgr.addPropertyChangeListener(node.getReference(), 1006, this);
				if (key != null)
				{
					props.add(key);
				}

				// A row whose four registrations all return null keeps its waiting placeholders
				// until a change event arrives.
				if (props.size() != 0)
				{
					// Update the initial row data with the values returned by the registration.
					updateRowData(props);
					props.clear();
				}
			}
		} catch (CPMException e) {
			logger.error("SummaryExtensionView failed to register with PM." + v, e);
		}
	}

    @Override
    public void setRenderers(JTable table)
    {
        // The icon column is the only Integer column (the node class id), so this renderer draws
        // icons using the view type given to the constructor.
        table.setDefaultRenderer(Integer.class, new IconRenderer(this.viewType));
    }


    /**
     * Returns a list containing the reference strings for each of the data objects (rows) in this view
     *
     * @return the references of all rows
     */
    public List<String> getItemReferences()
    {
        // Rows with seven or fewer cells are skipped; after prepareForDelete empties the rows, the
        // result is an empty list.
        Iterator iter = this.getDataVector().iterator();
        Vector<NavNode> rowData = null;
        List<String> results = new ArrayList<>(this.getDataVector().size());
        while(iter.hasNext())
        {
            rowData = (Vector<NavNode>)iter.next();
            if(rowData.size() > COLUMN_REFERENCE)
            {
                results.add(rowData.get(COLUMN_REFERENCE).getReference());
            }
        }
        return results;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {

		// Status, value, description and alarm state cells hold DataType objects. The item column
		// and any index outside 0 to 7 are reported as String.
		switch( columnIndex ) {

			// Global Status
            case COLUMN_GSI: return GlobalStatus.class;
			// Status
            case COLUMN_STATUS: // Value
            case COLUMN_VALUE: // Description
            case COLUMN_DESCRIPTION: // Alarm State
            case COLUMN_ALARM_STATE: return DataType.class;

			// Icon
            case COLUMN_ICON: return Integer.class;

			// String
            case COLUMN_ITEM:
            default: return String.class;
		}
	}

	@Override
	public boolean isCellEditable( int row, int col ) {
		// no editable columns in this viewtable!
		return false;
	}

    /**
     * No bounds check is made: row must be a valid index, or the list lookup throws; SummaryView
     * checks for a selected row before calling.
     */
    public String getReference(int row)
    {
        Vector v = (Vector)dataVector.get(row);
        NavNode node = (NavNode)v.get(COLUMN_REFERENCE);
        return node.getReference();

    }


	/**
	 * Gets the navnode for the selected row
	 *
	 * @param row
	 *
	 * @return The user data node for the selected row
	 */
	public NavNode getNavNode(int row)
	{
		// Same lookup as getReference but returns the node itself; row must likewise be in range.
		Vector v = (Vector)dataVector.get(row);
		return (NavNode)v.get(COLUMN_REFERENCE);
	}
}
