/*
 * Backs a runtime load summary table for one DLLR object: each row is a LoadType built from the
 * DLLR's load list, and the columns follow the fixed property order set in initializeProperties.
 * Loads arrive through appendLoadtoList, which watches each load's parent point status.
 * postSetLoadListProperty then sorts the rows, reapplies any stored device states and fires a
 * structure change on the Swing thread. Online and offline notices from DeviceListServer start
 * after completeUpdateSequence, and each notice drops or re-adds that load's property listeners.
 * suspendPolling removes the per-load listeners, and resumePolling resumes them and forces an
 * immediate poll.
 */
package com.rennovio.metasys.ui.component.dllr.view.loadsummary;

import com.rennovio.domain.core.ObjRef;
import com.rennovio.domain.devicelist.DeviceState;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.domain.type.ListOfDataType;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.CPMException;
import com.rennovio.framework.ui.component.devicelist.DeviceListListener;
import com.rennovio.framework.ui.component.devicelist.DeviceListServer;
import com.rennovio.framework.util.DataTypeUtilities;
import com.rennovio.metasys.ui.component.dllr.DLLRConstants;
import com.rennovio.metasys.ui.component.dllr.LoadType;
import com.rennovio.metasys.ui.component.dllr.view.LoadStatus;
import com.rennovio.metasys.ui.component.dllr.view.LoadTypeDataWrapper;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;

public class RuntimeTableModel extends AbstractLoadSummaryTableModel implements DeviceListListener
{
	/**
	 * Units text for the present value column header; checkPropertyForHeaderUnits fills it and
	 * resetUnitsStrings empties it.
	 */
	private String presentValueUnits = "";
	/**
	 * Extra attribute ids watched on each load besides the column properties. getPropertiesList
	 * appends them and appendLoadtoList hands them to every LoadType, so they are subscribed to
	 * but have no column.
	 */
	private final List<Integer> statusProperties = new ArrayList<Integer>();
	private String timeRemainingUnits = "";
	/**
	 * The last state list given to updateDeviceStates, kept so that postSetLoadListProperty can
	 * reapply it to rows loaded later.
	 */
	private Collection<DeviceState> deviceStates;

	/**
	 * Instantiates a new RuntimeTableModel
	 * 
	 * @param in_objRef
	 *            - the reference of a DLLR object that contains a list of loads.
	 */
	public RuntimeTableModel(String in_objRef)
	{
		// The order matters: getHeaders reads properties, so initializeProperties has to run
		// before initializeHeaders.
		enableCPM(true);
		setReference(in_objRef);
		initializeProperties();
		initializeHeaders();
	}

	@Override
	public void cancelEdit()
	{
		// IGNORE
	}

	@Override
	public void checkPropertyForHeaderUnits(Property property)
	{
		
		if (property == null ||  property.getId() == null){
			return;
		}
		
		// Only the present value and time remaining properties carry units. Each match stores its
		// units text in propertyToHeaderUnitsMap under its own attribute id and turns on the tall
		// header.
		if (isPropertyForHeaderUnits(property) == true){
			
			if ((property.getId()).compareTo(DLLRConstants.PARENT_VALUE_ATTR) == 0){
				presentValueUnits = getUnitsForHeader(property);
				propertyToHeaderUnitsMap.put(DLLRConstants.PARENT_VALUE_ATTR, presentValueUnits );
				setUseTallHeader(true);
			}
			else if ((property.getId()).compareTo(DLLRConstants.TIME_REMAINING_ATTR) == 0){
				timeRemainingUnits = getUnitsForHeader(property);
				propertyToHeaderUnitsMap.put(DLLRConstants.TIME_REMAINING_ATTR, timeRemainingUnits );
				setUseTallHeader(true);
			}
		}
	}

	@Override
	public void cleanUp()
	{
		// Clears the local maps and lists and stops device list notices. It then removes each
		// per-load listener, then the registrations held under this model, and calls the
		// superclass cleanup last.
		if (pointToLoadTypeMap != null){
			pointToLoadTypeMap.clear();
		}
		
		if (statusProperties != null){
			statusProperties.clear();
		}
		
		if (deviceStates != null){
			deviceStates.clear();
		}
		
		DeviceListServer.instance().removeListener(this);
		
		for (LoadType load : loadsList){
			propMgr.removePropertyChangeListener(load.getLoadReference(), this);
		}
		propMgr.removePropertyChangeListener(this);
		super.cleanUp();
	}

	@Override
	public void completeUpdateSequence()
	{
		// Listen for device online/offline changes.
		DeviceListServer.instance().addListener(this);
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
	 */
	@Override
	public Class<?> getColumnClass(int columnindex)
	{
		// Column indexes follow the order set in initializeProperties().
		switch (columnindex){
			// Column 0 renders a LoadStatus and column 5 a LoadRatingType. Columns 1 to 4 and 6 to
			// 10 hold DataType values, and any other index, such as 11 for the last shed date,
			// falls to Object.
			case 0 : return LoadStatus.class;
			case 3 :
			case 4 :
			case 1 :
			case 6 :
			case 2 :
			case 7 :
			case 8 :
			case 9 :
			case 10 : return DataType.class;
			case 5 : return LoadRatingType.class;
			default : return Object.class;
		}
	}

	@Override
	public String getColumnName(int columnIndex)
	{
		// HEADERS comes from getHeaders(true), so a label can hold the multiline separator. The
		// html and center tags make Swing render it as centered HTML.
		StringBuffer sb = new StringBuffer("<html><center>" + HEADERS[columnIndex]);
		
		// Clear the header units while no loads have been collected yet.
		if (loadsList == null || loadsList.size() == 0)
		{
			resetUnitsStrings();
		} 
		
		sb.append("</center></html>");

		return sb.toString();
	}

	@Override
	public List<Integer> getPropertiesList()
	{
		// The column properties plus the four status attributes. signUpForPropertyChanges
		// registers from this list, so each load is watched for both.
		List<Integer> list = super.getPropertiesList();
		list.addAll(getStatusProperties());
		
		return list;
	}

	public List<Integer> getStatusProperties()
	{
		return statusProperties;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		// Rows are indexed in sorted order, so the load comes from sortedLoadsList. A disabled
		// load makes every cell of its row read-only.
		LoadType load = sortedLoadsList.get(rowIndex);
		if (load.isEnabled() == false){
			return false;
		}
		else {
			return canEditValue(load.getAttribute(properties[columnIndex]), columnIndex);
		}
	}

	@Override
	public void prepareForShow()
	{
		super.prepareForShow();
	}

	@Override
	public void removeLoadsFromModel(List<String> in_unselectedLoads)
	{
		// No adding or removing is allowed from the runtime view so implementation of this interface is a NO-OP. 

	}

	@Override
	public void resumePolling()
	{
		// Resumes the listener of each load, then asks the property manager for an immediate poll.
		for (LoadType load : loadsList){
			propMgr.resumePropertyChangeListener(load.getLoadReference(), this);
		}
		
		propMgr.forceImmediatePoll(this);
	}

	@Override
	public List<String> setLoadListProperty(Property property)
	{
		List<String> list = super.setLoadListProperty(property);
		
		Object obj;
		try
		{
			// After the superclass handles the load list, this also subscribes to the DLLR's own
			// shed strategy. If the registration returns a Property right away, its value is
			// pushed into every row at once.
			obj = propMgr.addPropertyChangeListener(getReference(), DLLRConstants.SHED_STRATEGY_ATTR, this);
			if (obj != null && obj instanceof Property){
				setShedStrategyForDLLR((Property) obj);
			}
		}
		catch (CPMException e)
		{
			logger.error("RuntimeTableModel failed to register with the CPM.", e);
		}
		
		return list;
	}

	@Override
	public void suspendPolling()
	{
		for (LoadType load : loadsList){
			propMgr.removePropertyChangeListener(load.getLoadReference(), this);
		}
		
		propMgr.removePropertyChangeListener(this);
	}

	public void updateDeviceStates(Collection<DeviceState> in_stateList)
	{
		updateDeviceStates(in_stateList, true);
	}

	public void updateDeviceStates(final Collection<DeviceState> in_stateList, final boolean updateImmediate)
	{
		// Stores the list before the thread starts, so later load lists can reuse it. The walk
		// runs on a daemon thread, so the caller does not wait for the per-load host lookups, and
		// the thread does not keep the JVM alive.
		deviceStates = in_stateList;
		
		final Thread updateThread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				for (DeviceState state : in_stateList){
					// updateImmediate decides whether each matching row fires its own change
					// event.
					updateDeviceState(state.get_fqr(), state.is_isOffline(), updateImmediate);
				}
			}
			
		}, "LoadSummary Update Device State");
		
		updateThread.setDaemon(true);
		updateThread.start();
		
	}

	private boolean canEditValue(DataType data, int columnIndex)
	{
		// Wrappers are unwrapped recursively, so the checks below always see the inner DataType.
		if (data instanceof LoadTypeDataWrapper){
			return canEditValue(((LoadTypeDataWrapper) data).getWrappedDataType(), columnIndex);
		}
		
		// The status column is never editable. Load rating is editable whenever its data is a
		// ListOfDataType, whatever the mode. Anything else, including a rating held as a plain
		// value, is decided by DataTypeUtilities.isEditable with the current edit and config
		// modes.
		if (DLLRConstants.STATUS_COLUMN_ATTR.compareTo((properties[columnIndex])) == 0){
			return false;
		}	
		else if (DLLRConstants.LOAD_RATING_ATTR.compareTo(properties[columnIndex]) == 0){
			if (data instanceof ListOfDataType){
				return true;
			}
		}
		
		//make sure it is a read/writeable value because not all views are read-writeable (run-time, etc.)
		return DataTypeUtilities.isEditable(isEditMode(), isConfigMode(), data);
	}

	private void initializeHeaders()
	{
		HEADERS = getHeaders(true);
	}

	@Override
	public String getFormattedCopyStringForRow(int rowIndex)
	{

		StringBuilder copyString = new StringBuilder();
		// Copies columns 1 to 10 as tab-separated text. The loop skips the status column at index
		// 0 and the last property, which has no column, and it puts a tab after every value, the
		// last one too.
		for (int c = 1; c < properties.length - 1; c++)
		{
			LoadType load = getLoadTypeAt(rowIndex);
			DataType data = load.getAttribute((properties[c]));
			if (properties[c].compareTo(DLLRConstants.LOAD_RATING_ATTR) == 0)
			{
				// Load rating is rendered from the load's LoadRatingType rather than its raw
				// attribute.
				copyString.append(getLoadRatingDataString(load.getLoadRatingType()));
			}
			else
			{
				copyString.append(getFormattedTextWithUnits(data));
			}
			copyString.append("\t");
		}
		return copyString.toString();
	}
	
	/**
	 * Method to get the header names for this views columns
	 * 
	 * @param multiline
	 *            If the header will have 2 lines
	 * @return The names
	 */
	@Override
	protected String[] getHeaders(boolean multiline)
	{
		// Each label goes to the index of its attribute in properties, so the headers follow the
		// column order; an attribute missing from properties leaves its slot null. Two-word labels
		// are joined by newline when multiline is set and by space otherwise.
		List<Integer> props = Arrays.asList(properties);

		// The last property (last shed date) has no column of its own.
		String[] names = new String[props.size() - 1];
		if (props.contains(DLLRConstants.STATUS_COLUMN_ATTR))
		{
			names[props.indexOf(DLLRConstants.STATUS_COLUMN_ATTR)] = LangStringResources.getString("dllr.loadsummary.status");
		}
		if (props.contains(DLLRConstants.PARENT_NAME_ATTR))
		{
			names[props.indexOf(DLLRConstants.PARENT_NAME_ATTR)] = LangStringResources.getString("dllr.loadsummary.pointname");
		}
		if (props.contains(DLLRConstants.INPUT_REFERENCE_ATTR))
		{
			names[props.indexOf(DLLRConstants.INPUT_REFERENCE_ATTR)] = LangStringResources.getString("dllr.loadsummary.pointreference");
		}
		if (props.contains(DLLRConstants.LOAD_PRIORITY_ATTR))
		{
			StringBuilder label = new StringBuilder(LangStringResources.getString("dllr.loadsummary.load"));
			if (multiline)
			{
				label.append(newline);
			}
			else
			{
				label.append(space);
			}
			label.append(LangStringResources.getString("dllr.loadsummary.priority"));
			names[props.indexOf(DLLRConstants.LOAD_PRIORITY_ATTR)] = label.toString();
		}

		if (props.contains(DLLRConstants.SHED_STRATEGY_ATTR))
		{
			StringBuilder label = new StringBuilder(LangStringResources.getString("dllr.loadsummary.shed"));
			if (multiline)
			{
				label.append(newline);
			}
			else
			{
				label.append(space);
			}
			label.append(LangStringResources.getString("dllr.loadsummary.strategy"));
			names[props.indexOf(DLLRConstants.SHED_STRATEGY_ATTR)] = label.toString();
		}
		if (props.contains(DLLRConstants.LOAD_RATING_ATTR))
		{
			names[props.indexOf(DLLRConstants.LOAD_RATING_ATTR)] = LangStringResources.getString("dllr.loadsummary.rating");
		}
		if (props.contains(DLLRConstants.PARENT_VALUE_ATTR))
		{
			// Present value is the only label of three words, so it gets two separators. With
			// multiline set, it spans three lines.
			StringBuilder label = new StringBuilder(LangStringResources.getString("dllr.loadsummary.output"));
			if (multiline)
			{
				label.append(newline);
			}
			else
			{
				label.append(space);
			}
			label.append(LangStringResources.getString("dllr.loadsummary.present"));
			if (multiline)
			{
				label.append(newline);
			}
			else
			{
				label.append(space);
			}
			label.append(LangStringResources.getString("dllr.loadsummary.value"));
			names[props.indexOf(DLLRConstants.PARENT_VALUE_ATTR)] = label.toString();
		}
		if (props.contains(DLLRConstants.SHED_REFUSAL_ATTR))
		{
			names[props.indexOf(DLLRConstants.SHED_REFUSAL_ATTR)] = LangStringResources.getString("dllr.loadsummary.ineligibilty");
		}
		if (props.contains(DLLRConstants.ACTIVE_TIMER_ATTR))
		{
			StringBuilder label = new StringBuilder(LangStringResources.getString("dllr.loadsummary.active"));
			if (multiline)
			{
				label.append(newline);
			}
			else
			{
				label.append(space);
			}
			label.append(LangStringResources.getString("dllr.loadsummary.timer"));
			names[props.indexOf(DLLRConstants.ACTIVE_TIMER_ATTR)] = label.toString();
		}
		if (props.contains(DLLRConstants.TIME_REMAINING_ATTR))
		{
			StringBuilder label = new StringBuilder(LangStringResources.getString("dllr.loadsummary.time"));
			if (multiline)
			{
				label.append(newline);
			}
			else
			{
				label.append(space);
			}
			
			label.append(LangStringResources.getString("dllr.loadsummary.remaining"));

			names[props.indexOf(DLLRConstants.TIME_REMAINING_ATTR)] = label.toString();
		}
		if (props.contains(DLLRConstants.LAST_SHED_TIME_ATTR))
		{
			// Only the break after "last" depends on multiline; "shed" and "time" are always
			// joined by a space.
			StringBuilder label = new StringBuilder(LangStringResources.getString("dllr.loadsummary.last"));
			if (multiline)
			{
				label.append(newline);
			}
			else
			{
				label.append(space);
			}
			label.append(LangStringResources.getString("dllr.loadsummary.shed"));
			label.append(space);
			label.append(LangStringResources.getString("dllr.loadsummary.time"));
			names[props.indexOf(DLLRConstants.LAST_SHED_TIME_ATTR)] = label.toString();
		}

		return names;
	}
	private void initializeProperties()
	{
		// This array sets the column order: index 0 is status and index 5 is load rating, to match
		// getColumnClass. The final LAST_SHED_DATE_ATTR stays in properties, but getHeaders gives
		// it no header.
		properties =
			new Integer[] { DLLRConstants.STATUS_COLUMN_ATTR, DLLRConstants.PARENT_NAME_ATTR, DLLRConstants.INPUT_REFERENCE_ATTR, DLLRConstants.LOAD_PRIORITY_ATTR,
				DLLRConstants.SHED_STRATEGY_ATTR, DLLRConstants.LOAD_RATING_ATTR, DLLRConstants.PARENT_VALUE_ATTR, DLLRConstants.SHED_REFUSAL_ATTR, DLLRConstants.ACTIVE_TIMER_ATTR,
				DLLRConstants.TIME_REMAINING_ATTR, DLLRConstants.LAST_SHED_TIME_ATTR, DLLRConstants.LAST_SHED_DATE_ATTR };
		// These ids are added once per construction, and appendLoadtoList gives every LoadType
		// this same list.
		statusProperties.add(DLLRConstants.ENABLED_ATTR);
		statusProperties.add(DLLRConstants.LOAD_LOCKED_ATTR);
		statusProperties.add(DLLRConstants.SHED_STATUS_ATTR);
		statusProperties.add(DLLRConstants.COMFORT_OVERRIDE_ATTR);
		
	}

	private boolean isPropertyForHeaderUnits(Property property)
	{
		boolean result = false;
		if (property == null || property.getId() == null){
			return result;
		}
		
		// A null property or id, or any other attribute id, gives false.
		if 	((property.getId()).compareTo(DLLRConstants.PARENT_VALUE_ATTR) == 0 ||
			(property.getId()).compareTo(DLLRConstants.TIME_REMAINING_ATTR) == 0){
			result = true;
		}
		return result;
	}

	private void resetUnitsStrings()
	{
		// Empties the stored units so that headers shown with no loads carry no stale units.
		propertyToHeaderUnitsMap.clear();
		presentValueUnits = "";
		timeRemainingUnits = "";
	}

	@Override
	protected void signUpForPropertyChanges(String in_Ref)
	{
		List<Integer> properties = getPropertiesList();
		// Each attribute registers on its own, so a failure is logged and the remaining attributes
		// still register.
		if (properties != null && !properties.isEmpty())
		{
			for (Integer i : properties)
			{
				try
				{
					propMgr.addPropertyChangeListener(in_Ref, i, this);
				}
				catch (CPMException e)
				{
					logger.error("RuntimeTableModel failed to register with the CPM.", e);
				}
			}
		}
	}

	@Override
	protected void setShedStrategyForDLLR(Property property)
	{
		// The DLLR-wide shed strategy is copied as formatted text into every load, with one cell
		// event per row for the strategy column.
		if (property.getData() != null){
			DataType data = DataTypeFactory.getDataType(property.getData());
	
			if (data != null){
				// The row and column are captured before any event is queued, so a deferred event
				// uses the positions from the time of the change.
				final int col = super.getColumnForPropertyId(DLLRConstants.SHED_STRATEGY_ATTR);
				for (LoadType load : loadsList){
					final int row = sortedLoadsList.indexOf(load);
					load.setDLLRShedStrategy(data.getFormatedData());
					// On the Swing thread the event fires directly; elsewhere it is queued with
					// invokeLater.
					if (SwingUtilities.isEventDispatchThread() == true){
						fireModelChangedEvent(new TableModelEvent(this, row, row, col));
					}
					else{
						SwingUtilities.invokeLater(new Runnable(){
							@Override
							public void run(){
								fireModelChangedEvent(new TableModelEvent(RuntimeTableModel.this, row, row, col));
							}
						});
					}
				}
			}
		}
	}

	@Override
	protected boolean appendLoadtoList(final ObjRef in_Load)
	{
		boolean loadAdded = false;
		// The DL-only and LR-only shed strings are set on each new LoadType before the duplicate
		// check.
		final LoadType load = new LoadType(in_Load);
		
		load.setDLOnlyShedString(DLONLY);
		load.setLROnlyShedString(LRONLY);
		
		// A load is added only when loadsList holds no equal one, and it starts disabled with a
		// fresh LoadStatus and the shared status attributes.
		if (!loadsList.contains(load)){
			loadsList.add(load);
			load.setLoadStatus(new LoadStatus());
			load.setLoadStatusAttributes(statusProperties);
			load.setEnabled(false);
			String pointRef = DomainObjectUtilities.getParentReference(in_Load.getObjRef());
	
			if (cpmEnabled){
				try {
					// Watches the status of the parent point, not of the load itself, and applies
					// the first value at once when one comes back.
					Object obj = propMgr.addPropertyChangeListener(pointRef, DLLRConstants.POINT_STATUS_ATTR, this);
					
					if (obj != null && obj instanceof Property){
						load.setAttribute((Property) obj);
					}
					
					// Keeps the first load seen for each point, so a second load on the same point
					// does not replace it in pointToLoadTypeMap.
					if (pointToLoadTypeMap.containsKey(pointRef) == false){
						pointToLoadTypeMap.put(pointRef, load);
					}
				}
				catch (CPMException e)
				{
					logger.error("RuntimeTableModel failed to register Reference: " + pointRef + " and Attr: " + DLLRConstants.POINT_STATUS_ATTR + " with CPM. " , e);
				}
			}
		
			// Are we adding a duplicate load?
			if(referenceToLoadTypeMap.containsKey(in_Load.getObjRef()) == false){
				referenceToLoadTypeMap.put(in_Load.getObjRef(), load);
				loadAdded = true;
			}
		}
		
		return loadAdded;
	}

	@Override
	protected void postSetLoadListProperty()
	{
		// Sorts before the device states are reapplied and before the structure event. The
		// reapplied states pass false, so they fire no per-row events.
		sort();
		
		if (deviceStates != null){
			updateDeviceStates(deviceStates, false);
		}
		
		// The structure change fires directly on the Swing thread; elsewhere it is queued with
		// invokeLater.
		if (SwingUtilities.isEventDispatchThread() == true){
			fireTableModelStructureChangedEvent();
		}
		else{
			SwingUtilities.invokeLater(new Runnable(){
				@Override
				public void run(){
					fireTableModelStructureChangedEvent();
				}
			});
		}
	}
	
	private void updateDeviceState(String device, final boolean isOffline, final boolean updateImmediate){
		// An empty or missing load list gives nothing to match, so the method returns before
		// taking the lock.
		if (loadsList == null || loadsList.isEmpty()){
			return;
		}
		
		// Holds listLock while walking loadsList. Each load whose host name, taken from its
		// reference, equals the device reference is handed to the Swing thread.
		synchronized(listLock){
			for (final LoadType loadtype : loadsList)
			{
				final String loadDeviceRef = WizardUtil.getHostNameOfDevice(loadtype.getLoadReference());
		
				if (loadDeviceRef != null && loadDeviceRef.compareTo(device) == 0)
				{
					SwingUtilities.invokeLater(new Runnable(){
						@Override
						public void run(){
							logger.debug("Setting load: " + loadDeviceRef + " to offline? " + isOffline);
							loadtype.setOffline(isOffline);
							// An offline load loses its listeners. An online one registers again
							// for every column and status attribute through
							// signUpForPropertyChanges.
							if (isOffline == true){
								//remove prop mgr listener
								propMgr.removePropertyChangeListener(loadtype.getLoadReference(), RuntimeTableModel.this);
							}
							else{
								// Add listener to loadreference.
								signUpForPropertyChanges(loadtype.getLoadReference());
							}
							if (updateImmediate == true){
								// The row index is looked up when this runs on the Swing thread,
								// so it uses the current sort order.
								fireModelChangedEvent(new TableModelEvent(RuntimeTableModel.this, sortedLoadsList.indexOf(loadtype)));
							}
						}
					});
				}
			}
		}
	}
}
