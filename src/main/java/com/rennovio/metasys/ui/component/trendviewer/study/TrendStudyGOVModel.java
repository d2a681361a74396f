package com.rennovio.metasys.ui.component.trendviewer.study;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.Struct;
import com.rennovio.domain.core.StructProp;
import com.rennovio.domain.core.ValueList;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.SubGroup;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.getview.ViewPruner;
import com.rennovio.domain.type.AbstractDataType;
import com.rennovio.domain.type.BooleanDataType;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.domain.type.NumericDataType;
import com.rennovio.domain.type.TimeDataType;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.EnabledDataType;
import com.rennovio.framework.type.IconDataType;
import com.rennovio.framework.type.PropertyDataType;
import com.rennovio.framework.type.RedirectedValue;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditorComponentMap;
import com.rennovio.framework.ui.component.gov.EnabledGOVModel;
import com.rennovio.framework.ui.component.type.DataTypeCellRendererComponentMap;
import com.rennovio.framework.util.DateUtil;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.ui.component.gov.DefaultDTCEComponentMap;
import com.rennovio.metasys.ui.component.gov.DefaultDTCRComponentMap;
import com.rennovio.metasys.ui.component.gov.MetasysGOVModel;
import com.rennovio.metasys.ui.component.trend.OffsetPanel;
import com.rennovio.metasys.ui.component.trend.UseAbsoluteTimePanel;
import com.rennovio.metasys.ui.component.trendviewer.TimeStampUtils;
import com.rennovio.metasys.ui.component.trendviewer.TrendItem;
import com.rennovio.metasys.ui.component.trendviewer.TrendItemsModel;
import com.rennovio.metasys.util.DateTimeUtil;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TrendStudyGOVModel extends MetasysGOVModel implements EnabledGOVModel {

	private static Logger logger = LogManager.getLogger(TrendStudyGOVModel.class);

	public static final String START_RANGE = "Start";
	public static final String END_RANGE = "End";

	private static final int VALUE_COLUMN = 2;
	
	private TrendItemsModel trendStudyItemList;
	private DataType startRangeOptionDataType = null;
	private DataType endRangeOptionDataType = null;
	private DataType startRelIndOptionDataType = null;
	private DataType endRelIndOptionDataType = null;
	private DataType startRelTimeDataType = null;
	private DataType endRelTimeDataType = null;
	private DataType startRelOffsetDataType = null;
	private DataType endRelOffsetDataType = null;

	private List<DataType> absoluteStartRangeDataTypeList = new Vector<DataType>();
	private List<DataType> relativeStartRangeDataTypeList = new Vector<DataType>();
	private List<DataType> absoluteEndRangeDataTypeList = new Vector<DataType>();
	private List<DataType> relativeEndRangeDataTypeList = new Vector<DataType>();
	private List<DataType> generalTrendDataTypeList = new Vector<DataType>();
	private List<DataType> chartOptionsDataTypeList = new Vector<DataType>();

	private Map<Integer, Property> propIdToPropertyMap = new HashMap<Integer, Property>();

	private ChangeListener fieldEnablerListener = new FieldEnabler();

	private View originalView;
	private HashMap propertyDataMap;

	/**
	 * Enable or disable fields
	 * 
	 * @param dataType
	 * 
	 */
	private void updateFieldEnablement(DataType dataType) {
		if (logger.isDebugEnabled()) {
			logger.debug("calling updateFieldEnablement()");
		}

		if (dataType instanceof EnabledDataType) {
			dataType = ((EnabledDataType) dataType).getWrappedDataType();
		}

		// These casts assume setViewData has already assigned all four fields as EnabledDataType,
		// which makeDataType ensures. If this runs before that, or if a property is absent from
		// the view, the field is null and the getWrappedDataType calls below throw.
		EnabledDataType startRangeOpt = (EnabledDataType) startRangeOptionDataType;
		EnabledDataType endRangeOpt = (EnabledDataType) endRangeOptionDataType;
		EnabledDataType startRelInd = (EnabledDataType) startRelIndOptionDataType;
		EnabledDataType endRelInd = (EnabledDataType) endRelIndOptionDataType;

		// Each block below compares against the wrapped type, since the argument was unwrapped
		// above. A change that comes from either the wrapper or the inner type therefore matches
		// the same field.
		if (dataType == startRangeOpt.getWrappedDataType()) {
			boolean enabled = BooleanDataType.getTrueString().equals(dataType.getData());
			updateFieldEnablement(enabled, absoluteStartRangeDataTypeList);
			updateFieldEnablement(!enabled, relativeStartRangeDataTypeList);

			// The relative fields were all just enabled as a group. The indicator is then
			// re-applied so that only one of relative time or offset stays enabled.
			if (!enabled) {
				updateFieldEnablement(startRelIndOptionDataType);
			}
		}

		if (dataType == endRangeOpt.getWrappedDataType()) {
			boolean enabled = BooleanDataType.getTrueString().equals(dataType.getData());
			updateFieldEnablement(enabled, absoluteEndRangeDataTypeList);
			updateFieldEnablement(!enabled, relativeEndRangeDataTypeList);

			if (!enabled) {
				updateFieldEnablement(endRelIndOptionDataType);
			}
		}

		if (dataType == startRelInd.getWrappedDataType()) {
			boolean showRelTime = DictionaryUtil.getEnumItemValue(554, 0).equals(dataType.getData());
			((EnabledDataType) startRelTimeDataType).setEnabled(showRelTime);
			((EnabledDataType) startRelOffsetDataType).setEnabled(!showRelTime);
		}

		if (dataType == endRelInd.getWrappedDataType()) {
			boolean showRelTime = DictionaryUtil.getEnumItemValue(554, 0).equals(dataType.getData());
			((EnabledDataType) endRelTimeDataType).setEnabled(showRelTime);
			((EnabledDataType) endRelOffsetDataType).setEnabled(!showRelTime);
		}

		// This fires after every call, including the recursive one, so a single range change can
		// fire twice.
		fireModelChangedEvent(new TableModelEvent(TrendStudyGOVModel.this));
	}

	/**
	 * Enable or disable fields
	 * 
	 * @param enabled
	 * @param dataTypeCollection
	 * 
	 */
	private void updateFieldEnablement(boolean enabled, List<DataType> dataTypeCollection) {
		// This is an unchecked cast. Every element must be an EnabledDataType, or a
		// ClassCastException is thrown at iteration time.
		for (EnabledDataType enableDataType : (List<EnabledDataType>) (List) dataTypeCollection) {
			enableDataType.setEnabled(enabled);
		}
	}

	/**
	 * Changes the labels of Date and Time fields, 'Start' or 'End' prepended to the Date and Time labels in
	 * GOV.
	 * @param dataTypeCollection
	 * 
	 */
	private void resetAbsoluteDateLabels(Collection<DataType> dataTypeCollection) {
		Iterator<DataType> dataTypeItr = dataTypeCollection.iterator();
		while (dataTypeItr.hasNext()) {
			DataType dataType = dataTypeItr.next();
			// This assumes every type in the collection was registered by handleSetViewDataType.
			// An unregistered UUID gives a null property and a NullPointerException on the switch.
			Property property = getDataTypeUUIDToPropertyMap().get(dataType.getUUID());

			switch (property.getId()) {
				case 142:
				case 2548:
					property.setLabel(LangStringResources.getString("trendstudy.absolutetime.label"));
					break;

				case 2534:
				case 2535:
					property.setLabel(LangStringResources.getString("trendstudy.date.label"));
					break;
					
				case 32525:
				case 32526:
					property.setLabel("");
					break;
				
				default:
					logger.warn("unexpected absolute date label");
			}
		}
	}

	/**
	 * Changes the labels of relative fields, 'Start' or 'End' prepended to the labels in GOV.
	 * @param dataTypeCollection
	 * 
	 */
	private void resetRelativeDateLabels(Collection<DataType> dataTypeCollection) {
		Iterator<DataType> dataTypeItr = dataTypeCollection.iterator();
		while (dataTypeItr.hasNext()) {
			DataType dataType = dataTypeItr.next();
			Property property = getDataTypeUUIDToPropertyMap().get(dataType.getUUID());

			switch (property.getId()) {
				case 2536:
				case 2539:
					property.setLabel("");
					break;

				case 2537:
				case 2540:
					property.setLabel(LangStringResources.getString("trendstudy.relativetime.label"));
					break;

				case 2538:
				case 2541:
					property.setLabel(LangStringResources.getString("trendstudy.offset.label"));
					break;
				
				default:
					logger.warn("unexpected absolute date label");
			}
		}
	}

	/**
	 * Applies the initial enablement derived from the start and end range options.
	 * 
	 */
	private void initializeDataTypeEnablement() {
		updateFieldEnablement(startRangeOptionDataType);
		updateFieldEnablement(endRangeOptionDataType);
	}

	private void addDataTypes(Collection<DataType> dataTypeList, Vector<Vector<Object>> viewTableData) {
		Iterator<DataType> dataTypeItr = dataTypeList.iterator();
		while (dataTypeItr.hasNext()) {
			addDataType(dataTypeItr.next(), viewTableData);
		}
	}

	private void addDataType(DataType dataType, Vector<Vector<Object>> viewTableData) {
		Property property = getDataTypeUUIDToPropertyMap().get(dataType.getUUID());
		super.handleSetViewDataType(dataType, property, super.getPropertyLabel(property), viewTableData);
	}

	/**
	 * Get a string representation of the date time displayed in the view presented to end users, in case of
	 * absolute time, the return value does not contain an offset, in such case an offset is considered Zero.
	 * @param rangeType START_RANGE for the range start, anything else for the range end
	 * @return the GMT time stamp, or an empty string on failure
	 * 
	 */
	public String getTrendRangeDateTime(String rangeType) {
		boolean isStartRange = START_RANGE.equals(rangeType);

		String timestamp = "";
		// The start range uses property 32525 and every other rangeType uses 32526. If the
		// property for the chosen id is missing, getProperty returns null and this line throws a
		// NullPointerException, because it sits outside the try block.
		boolean useabsolute = getProperty(
				isStartRange ? 32525 : 32526).getData()
				.getBooleanVal().getValue();
		if (useabsolute) {
			// this is straight forward start/end time ..
			Property dateProperty = getProperty(isStartRange ? 2534
					: 2535);
			Property timeProperty = getProperty(isStartRange ? 142
					: 2548);
			timestamp = TimeStampUtils.calcDateString(dateProperty, timeProperty);
		} else {
			// it could be relative to "now" or "today" ..
			try {
				// Enum content "0" selects the today mode, and any other content selects the
				// now-plus-offset mode. This is the same choice that updateFieldEnablement makes
				// through enum item (554, 0).
				boolean today = "0".equalsIgnoreCase(getProperty(
						isStartRange ? 2536 : 2539)
						.getData().getEnum().getContent());

				Property timeProperty = getProperty(isStartRange ? 2537
						: 2540);
				TimeDataType offsetBase = new TimeDataType(timeProperty.getData(), null);
				String timevsString = timeProperty.getData().getTime().getTime();
				long offset = getProperty(
						isStartRange ? 2538 : 2541)
						.getData().getLongVal().getValue();

				if (logger.isInfoEnabled()) {
					logger.info(new StringBuffer(today ? "Today" : "Now")
							.append(" @ Time:").append(timevsString)
							.append(" Offset:").append(offset).toString());
				}
				Calendar common = Calendar.getInstance();
				common.setTime(offsetBase.getTime());
				Calendar now = Calendar.getInstance();
				now.setTime(DateTimeUtil.getServerDate());

				// With "today" the server date is kept and only its hour, minute and second are
				// replaced by those of the relative time property. The milliseconds of the server
				// time are left as they are, and the offset property is ignored.
				if (today) { // pick up "now" date and "offsetbase" time
					now.set(Calendar.HOUR_OF_DAY, common.get(Calendar.HOUR_OF_DAY));
					now.set(Calendar.MINUTE, common.get(Calendar.MINUTE));
					now.set(Calendar.SECOND, common.get(Calendar.SECOND));
				} else { // relative start/end to "now", offset in seconds
					// The offset is split into days, hours, minutes and seconds of its magnitude
					// and each part is added with the same sign. For example, -90061 gives d=1,
					// h=1, m=1, s=1 with direction -1, so one day, one hour, one minute and one
					// second are subtracted.
					BigInteger rest = new BigInteger(String.valueOf(offset));
					int direction = 1; // positive
					// A negative offset is made positive here so that the remainders below are
					// never negative. The sign is kept in direction and applied to every part.
					if (rest.compareTo(new BigInteger("0")) < 0) {
						direction = -1; // negative
						rest = rest.divide(new BigInteger("-1"));
					}
					BigInteger[] qr;
					qr = rest.divideAndRemainder(new BigInteger("60"));
					int s = qr[1].intValue();
					qr = qr[0].divideAndRemainder(new BigInteger("60"));
					int m = qr[1].intValue();
					qr = qr[0].divideAndRemainder(new BigInteger("24"));
					int h = qr[1].intValue();
					BigInteger d = qr[0];

					now.add(Calendar.DATE, direction * d.intValue());
					now.add(Calendar.HOUR_OF_DAY, direction * h);
					now.add(Calendar.MINUTE, direction * m);
					now.add(Calendar.SECOND, direction * s);
				}

				// format the date
				Date dateDate = now.getTime();
				timestamp = TimeStampUtils.getGMTTimeStampForDate(dateDate);
			} catch (Exception e) {
				logger.error(e);
			}
		}
		return timestamp;
	}

	/**
	 * Save DataTypes associated with UUID and combine like fields into collection for synchronizing display field
	 * @param dataType
	 * @param property
	 * @param propertyLabel
	 * @param viewTableData
	 */
	protected void handleSetViewDataType(DataType dataType, Property property, String propertyLabel, Vector<Vector<Object>> viewTableData) {
		if (logger.isDebugEnabled()) { logger.debug("add to map dt: " + dataType + " to id: " + property.getId());  }
		// Both the wrapper and its wrapped type are mapped to the property. Listeners and lookups
		// that only see the inner type can then still find the row.
		getDataTypeUUIDToPropertyMap().put(dataType.getUUID(), property);
		if (dataType instanceof EnabledDataType) { getDataTypeUUIDToPropertyMap().put(((EnabledDataType)dataType).getWrappedDataType().getUUID(), property); }

		int propId = property.getId();
		// Each id goes to exactly one group, and setViewData later adds the groups in a fixed
		// order. Ids that only break are kept in the UUID map but never added to the basic table
		// by setViewData.
		switch (propId) {
		case 2534:
		case 142:
			absoluteStartRangeDataTypeList.add(dataType);
			break;

		case 2535:
		case 2548:
			absoluteEndRangeDataTypeList.add(dataType);
			break;

		case 2536:
			startRelIndOptionDataType = dataType;
			relativeStartRangeDataTypeList.add(dataType);
			break;

		case 2537:
			startRelTimeDataType = dataType;
			relativeStartRangeDataTypeList.add(dataType);
			break;

		case 2538:
			startRelOffsetDataType = dataType;
			relativeStartRangeDataTypeList.add(dataType);
			break;

		case 2539:
			endRelIndOptionDataType = dataType;
			relativeEndRangeDataTypeList.add(dataType);
			break;

		case 2540:
			endRelTimeDataType = dataType;
			relativeEndRangeDataTypeList.add(dataType);
			break;

		case 2541:
			endRelOffsetDataType = dataType;
			relativeEndRangeDataTypeList.add(dataType);
			break;

		case 2533:
		case 661:
			generalTrendDataTypeList.add(dataType);
			break;

		case 2544:
		case 673:
		case 2532:
		case 2531:
			break;

		case 2542:
			break;

		case 2543:
		case 2545:
		case 2546:
			chartOptionsDataTypeList.add(dataType);
			break;

		// The range options are held singly rather than in a list, so that setViewData can place
		// each one ahead of its absolute and relative fields.
		case 32525:
			//no need to display the label here
			startRangeOptionDataType = dataType;
			break;

		case 32526:
			//no need to display the label here
			endRangeOptionDataType = dataType;
			break;

		default:
			logger.error("We are losing DataType for Property:" + propId + " , where should it go?");
			break;
		}
	}

	/**
	 * Specific logic for converting the properties
	 */
	protected void handlePropertyChange(Integer propId, Data data) {
		logger.info("Unexpected property change received for CommunicationView.  PropID = " + propId);
		// Default behavior is to continue on and update the value
		super.handlePropertyChange(propId, data);
	}

	/**
	 * Add property data to the data structure for easy retrieval later
	 */
	protected void handleSetViewProperty(Property property, Vector<Vector<Object>> viewTableData) {
		int id = property.getId();

		// Every property is recorded here, including the ones discarded below. This lets
		// getProperty reach values that have no row.
		propIdToPropertyMap.put(property.getId(), property);

		switch (id) {
		case 28:
		case 79:
		case 901:
		case 908:
		case 2390:
			if (logger.isDebugEnabled()) {
				logger.debug("throwing away this property: " + property.getId().toString());
			}
			break;

		case 2547:
			// we now retrieve the data as a ValueList instead of as members of a List .. .
			ValueList vlist = property.getData().getListof();

			StructProp unique = null;

			try {
				// If any link in this chain is absent, it throws, and the trend item list is then
				// left unchanged.
				unique = property.getData().getUniqueProp().getListofProp().getUniqueProp().getStructProp();
			}
			catch (Exception e)
			{
				logger.error("Missing struct props.");
				break;
			}

			setTrendStudyItemList(new TrendItemsModel(vlist, unique));
			break;

		default:
			// get a default DataType created and inserted into representative map
			super.handleSetViewProperty(property, viewTableData);
		}
	}

	/**
	 * Dismiss SubGroups and add nothing to the data table. SubGroups are reused for other purposes in this model.
	 * @param subGroup
	 * @param viewTableData
	 */
	protected void handleSetViewSubGroup(SubGroup subGroup, Vector<Vector<Object>> viewTableData) { return; }

	/**
	 * A hook if we would like to change the creation of the DataType.
	 */
	protected DataType makeDataType(Property property, Hashtable<Integer, RedirectedValue> redirectedValueTable) {
		if (logger.isDebugEnabled()) {
			logger.debug("makeDataType Property: " + property.getId().toString());
		}
		return DataTypeFactory.getEnabledDataType(property, redirectedValueTable);
	}

	protected DataType makeErrorDataType(String error){
		return new EnabledDataType(super.makeErrorDataType(error));
	}

	/**
	 * @param originalView
	 *            The originalView to set.
	 */
	public void setOriginalView(View originalView) {
		this.originalView = originalView;
	}

	/**
	 * @param propertyDataMap
	 *            The propertyDataMap to set.
	 */
	public void setPropertyDataMap(HashMap propertyDataMap) {
		this.propertyDataMap = propertyDataMap;
	}

	public void setTrendStudyItemList(TrendItemsModel trendStudyItemList) {
		this.trendStudyItemList = trendStudyItemList;
	}

	/**
	 * Overrides super to classify the view's data types, then inserts them into the basic table
	 * under their sub group headers.
	 */
	public void setViewData(View view) {

		// The lists are cleared before super.setViewData refills them through
		// handleSetViewDataType. Otherwise a second view would duplicate rows. The single option
		// fields are not reset.
		absoluteStartRangeDataTypeList.clear();
		relativeStartRangeDataTypeList.clear();
		absoluteEndRangeDataTypeList.clear();
		relativeEndRangeDataTypeList.clear();
		generalTrendDataTypeList.clear();
		chartOptionsDataTypeList.clear();

		// This must run first. It calls the handle* hooks that classify the types, and the label
		// resets and table inserts below depend on that result.
		super.setViewData(view);//all data are properly classified

		//change labels before adding them to the table
		resetAbsoluteDateLabels(absoluteStartRangeDataTypeList);
		resetRelativeDateLabels(relativeStartRangeDataTypeList);
		resetAbsoluteDateLabels(absoluteEndRangeDataTypeList);
		resetRelativeDateLabels(relativeEndRangeDataTypeList);
		
		// add the list of DataTypes after a SubGroup into viewTableData
		Vector<Vector<Object>> viewTableData = super.getBasicTableData();
		
		super.addHeaderRow(DictionaryUtil.getSubGroupName(99), viewTableData);
		addDataTypes(generalTrendDataTypeList, viewTableData);

		super.addHeaderRow(DictionaryUtil.getSubGroupName(100), viewTableData);
		//set label to "" for these options, "Start/End" will be prepended to the fields below
		Property property = getDataTypeUUIDToPropertyMap().get(startRangeOptionDataType.getUUID());
		if (property != null) {
			property.setLabel("");
			getDataTypeUUIDToPropertyMap().get(endRangeOptionDataType.getUUID()).setLabel("");
		}
			
		//Start range options
		if(startRangeOptionDataType != null) addDataType(startRangeOptionDataType, viewTableData);

		if(absoluteStartRangeDataTypeList != null)addDataTypes(absoluteStartRangeDataTypeList, viewTableData);
		if(relativeStartRangeDataTypeList != null)addDataTypes(relativeStartRangeDataTypeList, viewTableData);
		
		super.addHeaderRow(DictionaryUtil.getSubGroupName(101), viewTableData);

		//End range options
		if(endRangeOptionDataType != null)addDataType(endRangeOptionDataType, viewTableData);
		
		if(absoluteEndRangeDataTypeList != null)addDataTypes(absoluteEndRangeDataTypeList, viewTableData);
		if(relativeEndRangeDataTypeList != null)addDataTypes(relativeEndRangeDataTypeList, viewTableData);
						
		super.addHeaderRow(DictionaryUtil.getSubGroupName(98), viewTableData);
		addDataTypes(chartOptionsDataTypeList, viewTableData);

		//map every DataType of a property to the value cell of its row
		Vector dataTypeRow = null;
		DataType dataTypeCell = null;
		Property prop = null;
		// Rows are indexed across the basic table followed by the advanced table. Every data type
		// of a property is mapped to the value cell of its row, so a change to any copy refreshes
		// that cell.
		for ( int i=0; i < getBasicTableData().size() + getAdvancedTableData().size(); i++) {
			if ( i >= getBasicTableData().size())
				dataTypeRow = (Vector)advancedTableData.get(i - getBasicTableData().size());
			else
				dataTypeRow = (Vector)getBasicTableData().get(i);
			
			// Every row, including the header rows, is expected to hold a DataType in
			// VALUE_COLUMN. Otherwise this cast fails.
			dataTypeCell = (DataType)dataTypeRow.get(VALUE_COLUMN);
			prop = getDataTypeUUIDToPropertyMap().get(dataTypeCell.getUUID());
			
			if(prop != null){	
				Vector v = (Vector) getPropIdToDataTypeCollectionMap().get(prop.getId());
				for(int z = 0; z < v.size(); z = z + 1){
					cellMap.put(((DataType)v.get(z)).getUUID(), new GOVCell(i, VALUE_COLUMN));
				}
			}
		}        

		// Enablement is applied last, after all option fields and lists have been filled.
		initializeDataTypeEnablement();
		return;
	}

	public Property getProperty(int propID) {
		// Returns null for an id that was not present in the last view.
		return propIdToPropertyMap.get(new Integer(propID));
	}

	public int getRefreshRate() {
		Data refreshRateData = getProperty(2533).getData();
		int refreshRate = 0;

		try {
			long l = refreshRateData.getUnsignedLong().getValue().longValue();
			refreshRate = (int) l;
			// Positive values below 60 are raised to 60, and zero is passed through as 0. The
			// result is in milliseconds, so 30 becomes 60000 and 0 stays 0. A conversion failure
			// also gives 0.
			if (refreshRate < 60 && refreshRate > 0) {
				logger.warn("Minimum of 60 seconds for the refresh value");
				refreshRate = 60;
			}
		} catch (Exception e) {
			logger.warn(e.getMessage(), e);
		}

		return refreshRate * 1000;
	}
	

	public Integer getDisplayPrecision() {
		Data precisionData = getProperty(661).getData();
		int precisionVal = 0;
		
				try
				{
					String precision = precisionData.getEnum().getContent();
					precisionVal=Integer.parseInt(precision);
					// Precision outside 0 to 10 is reset to 0 before it is scaled. If parsing
					// fails, the raw value 0 is returned unscaled.
					if ((precisionVal < 0) || (precisionVal > 10))
					{
						precisionVal = 0;
						logger.warn("Invalid display precision value");
					}
					return NumericDataType.getPrecisionScale(precisionVal);
				}
				catch (Exception e)
				{
					logger.warn(e.getMessage(), e);
					return new Integer(precisionVal);
				}
	}

	/**
	 * Collects and assembles properties that have been modified by the user.
	 * For the studio panel specifically, this traverses the general details and handles any general details modifications. 
	 * It also handles modifications to trend items by adding them to the modified view object as well
	 * @return modifiedViewObject a viewobject of type View
	 */
	public Object getModifiedData() {
		Vector modified_propIDs = new Vector();
		Iterator propIter = getDataTypeUUIDToPropertyMap().values().iterator();
		Integer propId;
		while(propIter.hasNext()) {
			// check for modifications in general details tab
			propId = new Integer(((Property)propIter.next()).getId());
			DataType dataType = getPropertyData(propId.intValue());
			if (dataType != null && dataType.isModified()) {
				modified_propIDs.add(new Integer(dataType.getPropertyId()));
			}
		}
		
		// Check for modified trenditems. This affects the trend study item list property directly
		if (getTrendStudyItemList() != null) {
			modified_propIDs.add(new Integer(2547));
		}

		return ViewPruner.prune(getViewData(), modified_propIDs);
	}
	
	public void setExternalChangedTrendItems(TrendItemsModel model) {
		// get out what we need from the model.
		// generate a new ValueList.
		// put ValueList into trendStudyItemsProperty structure.
		ArrayList list = model.getAllItems();
		Struct[] structs = new Struct[list.size()];
		for (int j = 0; j < list.size(); j++) {
			TrendItem item = (TrendItem)list.get(j);
			Struct struct = item.getStructData();
			structs[j] = struct;
		}
		ValueList vlist = new ValueList();
		vlist.setStruct(structs);

		// Store it on the property.
		Property property = propIdToPropertyMap.get(new Integer(2547));
		// This assumes property 2547 was in the view. Otherwise property is null and this line
		// throws.
		property.getData().setListof(vlist);
		setTrendStudyItemList(model);
	}


	/**
	 * Returns the invalid field names with which the panel should be updated.
	 * If all fields are valid, the array will be empty.
	 * 
	 * @return the array of invalid fields
	 */
	public String[] getInvalidFieldNames() {
		
		// check if all parameters are valid
		String[] validationResults = super.getInvalidFieldNames();
		if (validationResults.length > 0) {
			return validationResults;
		}
		
		// check if start date and time < end date and time
		return checkDateAndTimeValidity();
	}

	public String[] getWritableConfigurableInvalidFieldNames() {
		// check if all parameters are valid
		String[] validationResults = super.getWritableConfigurableInvalidFieldNames();
		if (validationResults.length > 0) {
			return validationResults;
		}
		
		// check if start date and time < end date and time
		return checkDateAndTimeValidity();
	}
	
	/**
	 * An empty array means the start is strictly before the end. If either timestamp failed and
	 * came back empty, the result depends on how DateUtil.stringToDate handles "".
	 */
	private String[] checkDateAndTimeValidity() {
		// get start and end values
		Date startDate = DateUtil.stringToDate(getTrendRangeDateTime(START_RANGE));
		Date endDate = DateUtil.stringToDate(getTrendRangeDateTime(END_RANGE));

		// if start and end are okay short circuit return
		if (!startDate.after(endDate) && !startDate.equals(endDate)) {
			return new String[0];
		}

		boolean isAbsoluteTime = false;
		// try to find out which one is modified, check range start
		for (int i = 0; i < basicTableData.size(); i++) {
			Vector row = (Vector) basicTableData.get(i);
			Object value = row.get(VALUE_COLUMN);
			if (value instanceof DataType) {
				if (((DataType) value).isModified()) {
					int propId = ((DataType) value).getPropertyId();
					
					// These are the start-range ids. A modified start field blames the start date,
					// and otherwise the end date label is reported.
					if (propId == 32525
						|| propId == 2534
						|| propId == 2536
						|| propId == 2537
						|| propId == 2538
						|| propId == 142) {
						
						isAbsoluteTime = true;
						break;
					}
				}
			}
		}

		// check the range start in the advanced table as well
		for (int i = 0; i < advancedTableData.size(); i++) {
			Vector row = (Vector) advancedTableData.get(i);
			Object value = row.get(VALUE_COLUMN);
			if (value instanceof DataType) {
				if (((DataType) value).isModified()) {
					int propId = ((DataType) value).getPropertyId();
					
					if (propId == 32525
						|| propId == 2534
						|| propId == 2536
						|| propId == 2537
						|| propId == 2538
						|| propId == 142) {
						
						isAbsoluteTime = true;
						break;
					}
				}
			}
		}

		ArrayList labels = new ArrayList();
		// return the error message if necessary for start range
		if (isAbsoluteTime) {
			labels.add(DictionaryUtil.getPropertyName(2534));
		} else {
			labels.add(DictionaryUtil.getPropertyName(2535));
		}

		return (String[])labels.toArray(new String[labels.size()]);
	}

	public View getOriginalView() {
		return originalView;
	}

	public HashMap getPropertyDataMap() {
		return propertyDataMap;
	}

	public TrendItemsModel getTrendStudyItemList() {
		return trendStudyItemList;
	}
	
	public void setPropertyModified(Integer propId){
		// Only the wrapped types of EnabledDataType entries are marked modified, each with default
		// data "0". Any other entries are skipped.
		if(propId == null) return;
		
		Collection dataTypeList = (Collection)getPropIdToDataTypeCollectionMap().get(propId);
		if(dataTypeList == null) return;
		
		for(int i = 0; i < dataTypeList.size(); i = i + 1){
			if(dataTypeList.toArray()[i] instanceof EnabledDataType){
				AbstractDataType dataType = (AbstractDataType)((EnabledDataType)dataTypeList.toArray()[i]).getWrappedDataType();
				if(dataType != null){
					dataType.setModified(true);
					dataType.setDefaultData("0");
				}
			}
		}
	}
	
	public Map<Integer, Vector<DataType>> getGOVPropIdToDataTypeCollectionMap(){
		return getPropIdToDataTypeCollectionMap();
	}
	
	private class FieldEnabler implements ChangeListener {
		public void stateChanged(ChangeEvent e) {
			// The source is expected to be a DataType. After the enablement update, validity is
			// re-fired, because the range fields may have changed.
			DataType dt = (DataType)e.getSource();
			
			updateFieldEnablement(dt);
			fireValidityChange(null);
		}
	}
	
	public ChangeListener getDataTypeChangeListener() {
		return fieldEnablerListener;
	}

	/** 
	 * Returns true if the cell at <code>rowIndex</code> and
	 * <code>columnIndex</code>
	 * is editable value.  Otherwise, setValueAt on the cell will not change
	 * the value of that cell.
	 *
	 * @param	rowIndex		the row whose value to be queried
	 * @param	columnIndex		the column whose value to be queried
	 * @return	true if the cell is editable
	 * @see #setValueAt
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex){
		if(columnIndex == VALUE_COLUMN){
			// Disabled EnabledDataType cells are never editable, whatever super would allow.
			if(getValueAt(rowIndex, columnIndex) instanceof EnabledDataType){
				if(!((EnabledDataType)getValueAt(rowIndex, columnIndex)).getEnabled())
					return false;
			}
		}
		return super.isCellEditable(rowIndex, columnIndex);
	}

	/**
	 * A hook for this model to use a customized DTCEComponentMap.
	 */
	protected DataTypeCellEditorComponentMap createDefaultDTCEComponentMap(DataTypeCellRendererComponentMap rmap) {
		return new TrendDTCEComponentMap();
	}

	/**
	 * A hook for this model to use a customized DTCEComponentMap.
	 */
	protected DataTypeCellEditorComponentMap createDefaultDTCEComponentMap() {
		return new TrendDTCEComponentMap();
	}
	
	/**
	 * A hook for this model to use a customized DTCRComponentMap
	 */
	protected DataTypeCellRendererComponentMap createDefaultDTCRComponentMap() {
		return new TrendDTCRComponentMap();
	}
	
	private class TrendDTCEComponentMap extends DefaultDTCEComponentMap {
		/**
		 * One editor panel instance is shared per map and reconfigured for each cell.
		 */
		OffsetPanel offsetPanel = new OffsetPanel();
		UseAbsoluteTimePanel absTimePanel = new UseAbsoluteTimePanel();

		public JComponent getCellComponent(DataType dt, boolean isSelected, boolean hasFocus){
			if(dt.getPropertyId() == 2538 || dt.getPropertyId() == 2541){
				offsetPanel.setDataType(dt, isSelected, hasFocus);
				return offsetPanel;
			}
			if(dt.getPropertyId() == 32525 || dt.getPropertyId() == 32526){
				absTimePanel.setDataType(dt, isSelected, hasFocus);
				return absTimePanel;
			}
			return super.getCellComponent(dt, isSelected, hasFocus);
		}
	}
	
	/**
	 * Adds cell renderer specific handling for possibles cases where the default renderer
	 * for the data type would not be desirable
	 */
	private class TrendDTCRComponentMap extends DefaultDTCRComponentMap {
		
		OffsetPanel offsetPanel = new OffsetPanel();
		UseAbsoluteTimePanel absTimePanel = new UseAbsoluteTimePanel();

		/**
		 * Returns component generated for cell renderer to fulfill 
		 * TableCellRendererComponent contract. Look first for a specific component generator
		 * for a handled data type. If none is found call upon super to provide more generalized component.
		 * If no tailored response is implemented result will be more generic handling.
		 * @see com.rennovio.metasys.ui.component.gov.DefaultDTCRComponentMap#getCellComponent(DataType, boolean, boolean)
		 */
		public JComponent getCellComponent(DataType dt, boolean isSelected, boolean hasFocus){
			// Property and icon data type cells with these ids keep the default renderer. Only
			// value types get the custom panels.
			if((dt.getPropertyId() == 2538 || dt.getPropertyId() == 2541) && !(dt instanceof PropertyDataType || dt instanceof IconDataType)){
				offsetPanel.setDataType(dt, isSelected, hasFocus);
				return offsetPanel;
			}
			if((dt.getPropertyId() == 32525 || dt.getPropertyId() == 32526) && !(dt instanceof PropertyDataType || dt instanceof IconDataType)){
				absTimePanel.setDataType(dt, isSelected, hasFocus);
				return absTimePanel;
			}
			return super.getCellComponent(dt, isSelected, hasFocus);
		}
	}

}
