package com.rennovio.metasys.ui.component.trend;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.ValueList;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.SubGroup;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.trend.SampleRequest;
import com.rennovio.domain.trend.Trend;
import com.rennovio.domain.type.AbstractDataType;
import com.rennovio.domain.type.BooleanDataType;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.domain.type.DateDataType;
import com.rennovio.domain.type.NumericDataType;
import com.rennovio.domain.type.TimeDataType;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.EnabledDataType;
import com.rennovio.framework.type.IconDataType;
import com.rennovio.framework.type.PropertyDataType;
import com.rennovio.framework.type.RedirectedValue;
import com.rennovio.framework.ui.component.gov.DataTypeCellEditorComponentMap;
import com.rennovio.framework.ui.component.gov.EnabledGOVModel;
import com.rennovio.framework.ui.component.graph.DataSeries;
import com.rennovio.framework.ui.component.graph.GraphingOptions;
import com.rennovio.framework.ui.component.type.DataTypeCellRendererComponentMap;
import com.rennovio.framework.util.DateUtil;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.command.remote.HistoricalDataCommonWS;
import com.rennovio.metasys.ui.component.gov.DefaultDTCEComponentMap;
import com.rennovio.metasys.ui.component.gov.DefaultDTCRComponentMap;
import com.rennovio.metasys.ui.component.gov.MetasysGOVModel;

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
import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TrendDataModel extends MetasysGOVModel implements EnabledGOVModel
{

	private static Logger logger = LogManager.getLogger(TrendDataModel.class);

	private static final String START_RANGE = "Start";
	private static final String END_RANGE = "End";

	private static final int VALUE_COLUMN = 2;

	private SampleRequest request = new SampleRequest();

	private Trend trend = new Trend();

	private DatumList trendStudyItemList;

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

	private GraphingOptions options = new GraphingOptions();

	public TrendDataModel()
	{
		// The single Trend object is added to the request once here; getDataSeries later changes
		// its item reference and aggregate settings in place before each sample request.
		request.addTrend(trend);
	}

	/**
	 * Logic for updating enabled states of EnabledDataTypes
	 *
	 * @param dt
	 *            DataType whose value has changed
	 */
	private void updateFieldEnablement(DataType dt)
	{
		if (logger.isDebugEnabled())
		{
			logger.debug("calling updateFieldEnablement()");
		}

		if (dt instanceof EnabledDataType)
		{
			// if the start range "absolute" value was changed, enable/disable the
			// "relative" and "absolute" value data type list entries
			if (dt == startRangeOptionDataType)
			{
				boolean isAbsolute = BooleanDataType.getTrueString().equals(dt.getData());
				updateFieldEnablement(isAbsolute, absoluteStartRangeDataTypeList);
				updateFieldEnablement(!isAbsolute, relativeStartRangeDataTypeList);

				// The start indicator is only re-evaluated while relative mode is on. That way the
				// time and offset fields are never switched on individually while the whole
				// relative group is disabled.
				if (!isAbsolute)
				{
					updateFieldEnablement(startRelIndOptionDataType);
				}

			}
			// if the end range "absolute" value was changed, enable/disable the
			// "relative" and "absolute" value data type list entries
			if (dt == endRangeOptionDataType)
			{
				boolean isAbsolute = BooleanDataType.getTrueString().equals(dt.getData());
				updateFieldEnablement(isAbsolute, absoluteEndRangeDataTypeList);
				updateFieldEnablement(!isAbsolute, relativeEndRangeDataTypeList);
				// Same rule as the start range: the indicator decides between time and offset only
				// in relative mode.
				if (!isAbsolute)
				{
					updateFieldEnablement(endRelIndOptionDataType);
				}
			}

			// if the start range indicator was changed, enable/disable the relative
			// time or the offset data type
			if (dt == startRelIndOptionDataType)
			{
				// The relative time field is enabled only when the indicator equals item 0 of
				// enumeration set 554; any other value enables the offset field instead.
				boolean isTime = DictionaryUtil.getEnumItemValue(554, 0).equals(dt.getData());
				((EnabledDataType) startRelTimeDataType).setEnabled(isTime);
				((EnabledDataType) startRelOffsetDataType).setEnabled(!isTime);
			}
			// if the end range indicator was changed, enable/disable the relative
			// time or the offset data type
			if (dt == endRelIndOptionDataType)
			{
				boolean isTime = DictionaryUtil.getEnumItemValue(554, 0).equals(dt.getData());
				((EnabledDataType) endRelTimeDataType).setEnabled(isTime);
				((EnabledDataType) endRelOffsetDataType).setEnabled(!isTime);
			}

			// Fired once after every change so the table repaints with the new enabled states and
			// editability.
			fireModelChangedEvent(new TableModelEvent(this));

		}

	}

	/**
	 * Updates the enabled state of specified collection of DataType
	 *
	 * @param enable
	 *            new enable state of the collection of DataTypes
	 * @param dataTypes
	 *            the collection of DataTypes
	 */
	private void updateFieldEnablement(boolean enable, List<DataType> dataTypes)
	{

		// Every entry must be an EnabledDataType; makeDataType creates these for every property,
		// so the cast holds for rows built from a view.
		Iterator<DataType> iter = dataTypes.iterator();

		while (iter.hasNext())
		{
			DataType dt = iter.next();

			((EnabledDataType) dt).setEnabled(enable);
		}
	}

	/**
	 * Sets the labels for DataTypes representing absolute start and end times: the
	 * times (142, 2548) get the absolute time label, the dates (2534, 2535) the date
	 * label and the absolute range options (32525, 32526) an empty label.
	 *
	 * @param startOrEndAbsoluteDataTypes
	 *            the collection of absolute start or end times
	 */
	private void resetAbsoluteDateLabels(Collection<DataType> startOrEndAbsoluteDataTypes)
	{

		Iterator<DataType> startOrEndAbsoluteIter = startOrEndAbsoluteDataTypes.iterator();
		while (startOrEndAbsoluteIter.hasNext())
		{
			DataType dt = startOrEndAbsoluteIter.next();
			Property p = getDataTypeUUIDToPropertyMap().get(dt.getUUID());
			// Labels are chosen by property ID: the time IDs get the absolute time label, the date
			// IDs the date label, and the range option IDs a blank label. Any other ID keeps its
			// label and only logs a warning.
			switch (p.getId())
			{
			case 142:
			case 2548:
				p.setLabel(LangStringResources.getString("trendstudy.absolutetime.label"));
				break;

			case 2534:
			case 2535:
				p.setLabel(LangStringResources.getString("trendstudy.date.label"));
				break;
			case 32525:
			case 32526:
				p.setLabel("");
				break;
			default:
				logger.warn("unexpected absolute date label");
			}
		}
	}

	/**
	 * Set the labels for DataTypes representing relative start and end times.
	 *
	 * @param startOrEndRelativeDataTypes
	 *            the collection of relative start or end times
	 */
	private void resetRelativeDateLabels(Collection<DataType> startOrEndRelativeDataTypes)
	{

		Iterator<DataType> startOrEndRelativeIter = startOrEndRelativeDataTypes.iterator();
		while (startOrEndRelativeIter.hasNext())
		{
			DataType dt = startOrEndRelativeIter.next();

			Property p = getDataTypeUUIDToPropertyMap().get(dt.getUUID());
			// The indicator IDs get a blank label, the relative time IDs the relative time label,
			// and the offset IDs the offset label.
			switch (p.getId())
			{
			case 2536:
			case 2539:
				p.setLabel("");
				break;

			case 2537:
			case 2540:
				p.setLabel(LangStringResources.getString("trendstudy.relativetime.label"));
				break;

			case 2538:
			case 2541:
				p.setLabel(LangStringResources.getString("trendstudy.offset.label"));
				break;

			default:
				logger.warn("unexpected absolute date label");
			}

		}

	}

	/**
	 * Forces calculation of the "enabled" state of the DataTypes controlled by the
	 * start and end range options.
	 */
	private void initializeDataTypeEnablement()
	{

		updateFieldEnablement(startRangeOptionDataType);
		updateFieldEnablement(endRangeOptionDataType);

	}

	/**
	 * Wrapper method for adding DataType Model list
	 *
	 * @param dataTypeList
	 */
	private void addDataTypes(Collection<DataType> dataTypeList, Vector<Vector<Object>> rows)
	{
		Iterator<DataType> iter = dataTypeList.iterator();

		while (iter.hasNext())
		{
			addDataType(iter.next(), rows);
		}
	}

	/**
	 * Wrapper method for adding a DataType to the view
	 *
	 * @param d
	 */
	private void addDataType(DataType d, Vector<Vector<Object>> rows)
	{
		Property prop = getDataTypeUUIDToPropertyMap().get(d.getUUID());
		super.handleSetViewDataType(d, prop, super.getPropertyLabel(prop), rows);
	}

	/**
	 * @return the map of property IDs to properties
	 */
	private Map<Integer, Property> getPropIdToPropertyMap()
	{
		return propIdToPropertyMap;
	}

	/**
	 * @param dateTime
	 *            start or end
	 * @return the UTC time stamp of the start or end of the trend range
	 */
	private String getTrendRangeDateTime(String dateTime)
	{

		String dateString = "";

		// check if absolute get the date and time values
		boolean isAbsolute = false;
		boolean start = false;
		if (dateTime == START_RANGE)
		{
			start = true;
		}
		// Property 32525 (start) or 32526 (end) chooses between absolute date/time and a relative
		// "today"/"now" computation. Any argument other than START_RANGE reads the end properties.
		isAbsolute = getProperty(start ? 32525 : 32526).getData().getBooleanVal().getValue();

		if (isAbsolute)
		{
			Property dateProp = getProperty(start ? 2534 : 2535);
			Data dt = dateProp.getData();
			StringBuffer sb = new StringBuffer("");

			String d = dt.getDate().getDate();

			// The date string loses its final character and the time string its final two before
			// the two are joined and parsed. Strings too short for this are skipped, which leaves
			// that part out of the parsed value.
			if (d != null && d.length() > 1)
			{
				sb.append(d.substring(0, d.length() - 1));
			}

			dt = getProperty(start ? 142 : 2548).getData();
			String s = dt.getTime().getTime();
			if (s != null && s.length() > 2)
			{
				sb.append(s.substring(0, s.length() - 2));
			}
			dateString = DateUtil.getUtcTimeStamp(DateUtil.domainDataToDate(sb.toString()));

			if (logger.isInfoEnabled())
			{
				logger.info("dateString: " + dateString);
			}
		}
		else
		{
			try
			{
				String s;
				Data dt = getProperty(start ? 2536 : 2539).getData();
				// Enum content "0" means the time of day is applied to the current date. Any other
				// value means the offset is applied to the current moment.
				boolean isToday = "0".equalsIgnoreCase(dt.getEnum().getContent());

				Property timeProp = getProperty(start ? 2537 : 2540);
				TimeDataType t = new TimeDataType(timeProp.getData(), null);
				s = timeProp.getData().getTime().getTime();

				long offset = getProperty(start ? 2538 : 2541).getData().getLongVal().getValue();

				if (logger.isInfoEnabled())
				{
					logger.info(new StringBuffer(isToday ? "Today" : "Now").append(" @ Time:").append(s)
							.append(" Offset:").append(offset).toString());
				}

				// Only the hour, minute and second of the configured time are used; its date part
				// is ignored.
				Calendar today = Calendar.getInstance();
				today.setTime(t.getTime());
				Calendar theTime = Calendar.getInstance();

				if (isToday)
				{
					// use time from DataType for today
					theTime.set(Calendar.HOUR_OF_DAY, today.get(Calendar.HOUR_OF_DAY));
					theTime.set(Calendar.MINUTE, today.get(Calendar.MINUTE));
					theTime.set(Calendar.SECOND, today.get(Calendar.SECOND));
				}
				else
				{
					// The offset is in seconds and may be negative. The magnitude is split into
					// days, hours, minutes and seconds, and each part is added with the offset's
					// sign. Example: -90061 gives 1 day, 1 h, 1 min and 1 s, so all four are
					// subtracted from now.
					boolean isPositive = true;
					// is offset in the past or future
					BigInteger offsetIn = new BigInteger(String.valueOf(offset));
					if (offsetIn.compareTo(new BigInteger("0")) >= 0)
					{
						isPositive = true;
					}
					else
					{
						isPositive = false;
						offsetIn = offsetIn.divide(new BigInteger("-1"));
					}
					int s1 = isPositive ? 1 : -1;

					// split the offset in seconds into days, hours, minutes and seconds
					// get the seconds
					BigInteger[] dms = offsetIn.divideAndRemainder(new BigInteger("60"));
					int seconds = dms[1].intValue();

					// get the minutes
					dms = dms[0].divideAndRemainder(new BigInteger("60"));
					int minutes = dms[1].intValue();

					// get the hours
					dms = dms[0].divideAndRemainder(new BigInteger("24"));
					int hours = dms[1].intValue();
					// set the days
					theTime.add(Calendar.DAY_OF_MONTH, dms[0].intValue() * s1);
					theTime.add(Calendar.HOUR_OF_DAY, hours * s1);
					theTime.add(Calendar.MINUTE, minutes * s1);
					theTime.add(Calendar.SECOND, seconds * s1);
				}

				dateString = DateUtil.getUtcTimeStamp(theTime.getTime());
			}
			catch (Exception e)
			{
				logger.error(e);
			}
		}
		if (logger.isInfoEnabled())
		{
			logger.info("rangeDateTime: " + dateString);
		}

		return dateString;
	}

	/**
	 * Updates the model's DataType HashMap, and adds it to the list of related
	 * DataTypes. If there is a DataType list for the corresponding property, it's
	 * added to that cache
	 *
	 * @param dt
	 *            the DataType to add to the cache
	 * @param prop
	 *            the Property related to the DataType
	 */
	@Override
	protected void handleSetViewDataType(DataType dt, Property prop, String propertyLabel, Vector<Vector<Object>> rows)
	{

		if (logger.isDebugEnabled())
		{
			logger.debug("add to map dt: " + dt + " to id: " + prop.getId());
		}
		// Both the wrapper and its wrapped DataType are mapped to the property, so a lookup by
		// either UUID (for example from a change event source) finds it.
		getDataTypeUUIDToPropertyMap().put(dt.getUUID(), prop);
		if (dt instanceof EnabledDataType)
		{
			getDataTypeUUIDToPropertyMap().put(((EnabledDataType) dt).getWrappedDataType().getUUID(), prop);

		}

		// cache the DataType objects according to property ID for easy
		// access.
		int propId = prop.getId();

		// This switch fills the group lists that setViewData uses to order rows. It also keeps
		// direct references to the range options, indicators, times and offsets that field
		// enablement relies on. IDs in the ignore group get no row in the table.
		switch (propId)
		{
		// Absolute start range Date-Time
		case 2534:
		case 142:
			absoluteStartRangeDataTypeList.add(dt);
			break;
		// General trend configuration
		case 2533:
		case 661:
			generalTrendDataTypeList.add(dt);
			break;
		// pick up a few specific data types so we can work with them
		// while ignoring others we know we don't want
		case 32525:
			// Must be set for every view: setViewData dereferences both range option DataTypes
			// without a null check.
			startRangeOptionDataType = dt;
			break;
		case 32526:
			endRangeOptionDataType = dt;
			break;
		// ignore the following
		case 673:
		case 2531:
		case 2532:
		case 2542:
		case 2544:
			break;

		// Absolute end range Date-Time
		case 2535:
		case 2548:
			absoluteEndRangeDataTypeList.add(dt);
			break;

		// Relative Start Range Date-Time
		case 2536:
			startRelIndOptionDataType = dt;
			relativeStartRangeDataTypeList.add(dt);
			break;
		case 2538:
			startRelOffsetDataType = dt;
			relativeStartRangeDataTypeList.add(dt);
			break;

		case 2537:
			startRelTimeDataType = dt;
			relativeStartRangeDataTypeList.add(dt);
			break;

		// Relative End Range Date-Time
		case 2539:
			endRelIndOptionDataType = dt;
			relativeEndRangeDataTypeList.add(dt);
			break;
		case 2541:
			endRelOffsetDataType = dt;
			relativeEndRangeDataTypeList.add(dt);
			break;

		case 2540:
			endRelTimeDataType = dt;
			relativeEndRangeDataTypeList.add(dt);
			break;

		// Chart display options
		case 2543:
		case 2545:
		case 2546:
			chartOptionsDataTypeList.add(dt);
			break;

		default:
			logger.error("We are losing DataType for Property:" + propId + " , where should it go?");
			break;
		}

	}

	/**
	 * Logs the unexpected property change and passes it on to the superclass.
	 *
	 * @param id
	 *            the property ID
	 * @param d
	 *            the Data to set for the corresponding property
	 */
	@Override
	protected void handlePropertyChange(Integer id, Data d)
	{
		logger.info("Unexpected property change received for CommunicationView.  PropID = " + id);
		super.handlePropertyChange(id, d);

	}

	public void setNavNodeItems(ArrayList al)
	{
		setTrendStudyItemList(new DatumList(al));
	}

	@Override
	protected void handleSetViewProperty(Property prop, Vector<Vector<Object>> rows)
	{
		int id = prop.getId();
		// Every property is cached by ID before filtering, so getProperty also works for
		// properties that are thrown away or never shown as rows.
		getPropIdToPropertyMap().put(prop.getId(), prop);

		switch (id)
		{
		case 28:
		case 79:
		case 901:
		case 908:
		case 2390:
			if (logger.isDebugEnabled())
			{
				logger.debug("throwing away this property: " + prop.getId().toString());
			}
			break;
		// cache list of TrendStudyItems for the tree nodes.
		case 2547:
			ValueList value = prop.getData().getListof();
			setTrendStudyItemList(new DatumList(value));
			break;
		default:
			super.handleSetViewProperty(prop, rows);
		}
	}

	/**
	 * Sub groups are ignored.
	 */
	@Override
	protected void handleSetViewSubGroup(SubGroup subGroup, Vector<Vector<Object>> rows)
	{
		return;
	}

	/**
	 * Creates an EnabledDataType for the property.
	 */
	@Override
	protected DataType makeDataType(Property p, Hashtable<Integer, RedirectedValue> dateTypeRedirectValuesMap)
	{
		if (logger.isDebugEnabled())
		{
			logger.debug("makeDataType Property: " + p.getId().toString());
		}
		// Every DataType is wrapped as an EnabledDataType; the enablement logic and isCellEditable
		// depend on this.
		return DataTypeFactory.getEnabledDataType(p, dateTypeRedirectValuesMap);
	}

	@Override
	protected DataType makeErrorDataType(String invalidPropertyName)
	{
		// Error DataTypes are wrapped too, so the EnabledDataType casts hold for every row.
		return new EnabledDataType(super.makeErrorDataType(invalidPropertyName));
	}

	/**
	 * Requests history and sets the request's start and end times from the trend
	 * range.
	 */
	public void updateRequestParms()
	{
		// Turns on history retrieval and recomputes both range ends at call time, so a relative
		// range ("now" plus an offset) moves forward with each request.
		setGetHistory(true);
		DomainObjectUtilities.setRequestStartTime(request,
				DateUtil.getUtcClientToServerTime(getTrendRangeDateTime(START_RANGE)));
		DomainObjectUtilities.setRequestEndTime(request,
				DateUtil.getUtcClientToServerTime(getTrendRangeDateTime(END_RANGE)));
	}

	public void setGetHistory(boolean getHistory)
	{
		request.setGetHistory(getHistory);
	}

	public void setOriginalView(View view)
	{
		originalView = view;
	}

	/**
	 * @param val
	 *            the new trendStudyItemList
	 */
	public void setTrendStudyItemList(DatumList val)
	{
		this.trendStudyItemList = val;
	}

	@Override
	public void setViewData(View view)
	{

		// clear the lists from any previous view
		absoluteStartRangeDataTypeList.clear();
		relativeStartRangeDataTypeList.clear();
		absoluteEndRangeDataTypeList.clear();
		relativeEndRangeDataTypeList.clear();
		generalTrendDataTypeList.clear();
		chartOptionsDataTypeList.clear();

		super.setViewData(view);

		// Labels are reset after loading, because the lists are only filled by then and before
		// rows are added, because addDataType reads the label.
		resetAbsoluteDateLabels(absoluteStartRangeDataTypeList);
		resetRelativeDateLabels(relativeStartRangeDataTypeList);

		resetAbsoluteDateLabels(absoluteEndRangeDataTypeList);
		resetRelativeDateLabels(relativeEndRangeDataTypeList);

		Vector<Vector<Object>> tableData = getBasicTableData();
		super.addHeaderRow(LangStringResources.getString("definitiontable.general"), tableData);

		addDataTypes(generalTrendDataTypeList, tableData);

		super.addHeaderRow(LangStringResources.getString("definitiontable.study.range.start"), tableData);

		getDataTypeUUIDToPropertyMap().get(startRangeOptionDataType.getUUID()).setLabel("");
		getDataTypeUUIDToPropertyMap().get(endRangeOptionDataType.getUUID()).setLabel("");

		// Row order here sets the table layout: general, then the start range (option, absolute,
		// relative), then the end range in the same order, then chart options.
		addDataType(startRangeOptionDataType, tableData);

		addDataTypes(absoluteStartRangeDataTypeList, tableData);

		addDataTypes(relativeStartRangeDataTypeList, tableData);

		super.addHeaderRow(LangStringResources.getString("definitiontable.study.range.end"), tableData);

		addDataType(endRangeOptionDataType, tableData);

		addDataTypes(absoluteEndRangeDataTypeList, tableData);

		addDataTypes(relativeEndRangeDataTypeList, tableData);

		super.addHeaderRow(LangStringResources.getString("definitiontable.chartdisplay"), tableData);

		addDataTypes(chartOptionsDataTypeList, tableData);

		// For each DataType in the Basic and Advanced GOV tables, create a GOVCell,
		// and update the
		// cellMap.
		for (int i = 0, j = getBasicTableData().size() + getAdvancedTableData().size(); i < j; i++)
		{
			Vector<Object> rowData;
			if (i >= getBasicTableData().size())
			{
				rowData = advancedTableData.get(i - getBasicTableData().size());
			}
			else
			{
				rowData = getBasicTableData().get(i);
			}

			DataType dt = (DataType) rowData.get(VALUE_COLUMN);

			// add the associated property to the map
			Property p = getDataTypeUUIDToPropertyMap().get(dt.getUUID());

			if (p != null)
			{

				Vector<DataType> dtList = getPropIdToDataTypeCollectionMap().get(p.getId());

				for (int k = 0; k < dtList.size(); k++)
				{
					DataType d = dtList.get(k);
					cellMap.put(d.getUUID(), new MetasysGOVModel.GOVCell(i, VALUE_COLUMN));
				}
			}
		}

		// This must run last: it needs the range option DataTypes set by loading and the cell map
		// built above.
		initializeDataTypeEnablement();

	}

	public Property getProperty(int id)
	{
		return getPropIdToPropertyMap().get(new Integer(id));
	}

	public int getRefreshRate()
	{
		Property prop = getProperty(2533);
		Data d = prop.getData();
		int value = 0;

		try
		{
			// The value is in seconds and returned in milliseconds. Values from 1 to 59 are raised
			// to 60 (30 becomes 60000 ms); 0 stays 0. If reading fails, the value read so far,
			// usually 0, is returned scaled.
			value = (int) d.getUnsignedLong().getValue().longValue();
			if (value < 60 && value > 0)
			{
				// protection against invalid refresh rates
				// values are in seconds, 0 is left as it is
				logger.warn("Minimum of 60 seconds for the refresh value");
				value = 60;
			}

		}
		catch (Exception ex)
		{
			logger.warn(ex.getMessage(), ex);
		}

		return value * 1000;

	}

	public GraphingOptions getDisplayOptions()
	{
		options.displayPrecision = getDisplayPrecision();
		setGraphDisplayOptions();
		return options;
	}

	public void setGraphDisplayOptions()
	{
		// These are static fields, so the values apply to every GraphingOptions user, not just
		// this model's options.
		GraphingOptions.gridLineOption = getEnumChartOptions(2542);
		GraphingOptions.showCharts = getEnumChartOptions(2546);
		GraphingOptions.stackedAxisOptions = getBoolChartOptions(2543);
	}

	/**
	 * @param propId
	 *            the chart option property ID
	 * @return the boolean value of the chart option
	 */
	public boolean getBoolChartOptions(int propId)
	{
		Property prop = getProperty(propId);
		Data d = prop.getData();
		return d.getBooleanVal().getValue();

	}

	/**
	 * @param propId
	 *            the chart option property ID
	 * @return the enumeration value of the chart option
	 */
	public int getEnumChartOptions(int propId)
	{
		Property prop = getProperty(propId);
		Data d = prop.getData();
		return Integer.parseInt(d.getEnum().getContent());
	}

	/**
	 * Reads the display precision (0-10) and converts it with
	 * NumericDataType.getPrecisionScale.
	 *
	 * @return the converted scale
	 */
	public Integer getDisplayPrecision()
	{
		Property prop = getProperty(661);
		Data d = prop.getData();
		int value = 0;

		try
		{
			value = Integer.parseInt(d.getEnum().getContent());
			// Precision outside 0 to 10 falls back to 0 before conversion. If parsing fails, the
			// raw value is returned without getPrecisionScale.
			if (value < 0 || value > 10)
			{
				// protection against invalid precision values
				logger.warn("Invalid display precision value");
				value = 0;
			}
			return NumericDataType.getPrecisionScale(value);
		}
		catch (Exception ex)
		{
			logger.warn(ex.getMessage(), ex);
		}

		return new Integer(value);
	}

	/**
	 * Determines if anything is invalid on the trend. If there are no invalid
	 * properties, the date range is checked.
	 *
	 * @return an array of invalid property names necessary for user to know
	 */
	@Override
	public String[] getInvalidFieldNames()
	{
		String[] invalidFields = super.getInvalidFieldNames();
		// The date range is only checked when no other field is invalid, so the range dialog never
		// shows on top of other field errors.
		if (invalidFields.length > 0)
		{
			return invalidFields;
		}

		return getInvalidFieldName(invalidFields);
	}

	/**
	 * Determines if anything writable and configurable is invalid on the trend. If
	 * there are no invalid properties, the date range is checked.
	 *
	 * @return an array of invalid property names necessary for user to know
	 */
	@Override
	public String[] getWritableConfigurableInvalidFieldNames()
	{
		String[] invalidFields = super.getWritableConfigurableInvalidFieldNames();
		if (invalidFields.length > 0)
		{
			return invalidFields;
		}

		return getInvalidFieldName(invalidFields);
	}

	/**
	 * @param invalidFields
	 *            the invalid field names found so far
	 * @return the start or end date property name if the range is invalid, otherwise
	 *         the given names
	 */
	private String[] getInvalidFieldName(String[] invalidFields)
	{
		// check that the start date/time is before the end date/time
		String startDate = getTrendRangeDateTime(START_RANGE);
		String endDate = getTrendRangeDateTime(END_RANGE);

		Date startDateD = DateUtil.stringToDate(startDate);
		Date endDateD = DateUtil.stringToDate(endDate);

		// if start date occurs after end date then notify user
		if (startDateD.after(endDateD))
		{
			// Shows a modal error dialog as a side effect of validation.
			JOptionPane.showMessageDialog(null, LangStringResources.getString("TrendStudyDateError"),
					LangStringResources.getString("error.dialogbox.title"), JOptionPane.ERROR_MESSAGE);

			// determine if start or end date/time was modified
			// and add that as the invalidFields
			boolean modified = false;
			Vector<Object> rowData;
			outerloop: for (int i = 0; i < basicTableData.size(); ++i)
			{
				rowData = basicTableData.get(i);
				if (rowData.get(VALUE_COLUMN) instanceof DataType)
				{
					DataType dt = (DataType) rowData.get(VALUE_COLUMN);
					if (dt.isModified())
					{
						int propId = dt.getPropertyId();
						// The start range is reported if any start-side field (option, absolute
						// date or time, indicator, relative time or offset) was modified.
						// Otherwise the end date property is reported.
						if (propId == 32525
								|| propId == 2534
								|| propId == 2536
								|| propId == 2537
								|| propId == 2538
								|| propId == 142)
						{
							modified = true;
							break outerloop;
						}
					}

				}
			}
			for (int i = 0; i < advancedTableData.size(); ++i)
			{
				rowData = advancedTableData.get(i);
				if (rowData.get(VALUE_COLUMN) instanceof DataType)
				{
					DataType dt = (DataType) rowData.get(VALUE_COLUMN);
					if (dt.isModified())
					{
						int propId = dt.getPropertyId();
						if (propId == 32525
								|| propId == 2534
								|| propId == 2536
								|| propId == 2537
								|| propId == 2538
								|| propId == 142)
						{
							modified = true;
							break;
						}
					}

				}
			}

			ArrayList<String> list = new ArrayList<String>();
			if (modified == true)
			{
				list.add(DictionaryUtil.getPropertyName(2534));
			}
			else
			{
				list.add(DictionaryUtil.getPropertyName(2535));
			}
			invalidFields = list.toArray(new String[list.size()]);
		}
		return invalidFields;

	}

	public DataSeries getDataSeries(ItemDatum itd) throws CommandExecutionException
	{
		// The request parameters must be updated before the trend is filled in, so each series
		// uses a fresh range.
		updateRequestParms();
		trend.setItemReference(itd.getReference());
		String aggregateFunction = itd.getAggregateFunction().getSelectedItem().toString();
		// the first combo entry sends an empty string for aggregate function
		if (itd.getAggregateFunction().getSelectedIndex() == 0)
			aggregateFunction = "";

		trend.setAggregateFunction(aggregateFunction);
		trend.setAggregateInterval(itd.getAggregateInterval().getData().toString());

		DataSeries samples = HistoricalDataCommonWS.getTrendSamples(itd.getAltReference(), request);
		try
		{
			// Enum content "0" selects plotting method 0 and anything else method 1. Failures are
			// only logged, and the samples keep their existing method.
			samples.setPlottingMethod("0".equalsIgnoreCase(((Data) itd.getPlottingMethod().getDataType()
					.getDomainObject()).getEnum().getContent()) ? 0 : 1);
		}
		catch (Exception e)
		{
			logger.error(e);
		}
		return samples;
	}

	private class TrendDTCEComponentMap extends DefaultDTCEComponentMap
	{
		OffsetPanel offsetPanel = new OffsetPanel();
		UseAbsoluteTimePanel absTimePanel = new UseAbsoluteTimePanel();

		@Override
		public JComponent getCellComponent(DataType dataType, boolean isSelected, boolean hasFocus)
		{
			// Offset properties (2538, 2541) are edited with OffsetPanel and range options (32525,
			// 32526) with UseAbsoluteTimePanel. One panel instance of each is reused for every
			// cell.
			if (dataType.getPropertyId() == 2538
					|| dataType.getPropertyId() == 2541)
			{
				offsetPanel.setDataType(dataType, isSelected, hasFocus);
				return offsetPanel;
			}

			// use absolute time panel for the start/end absolute range options
			else if (dataType.getPropertyId() == 32525
					|| dataType.getPropertyId() == 32526)
			{
				absTimePanel.setDataType(dataType, isSelected, hasFocus);
				return absTimePanel;
			}

			return super.getCellComponent(dataType, isSelected, hasFocus);
		}
	}

	private class TrendDTCRComponentMap extends DefaultDTCRComponentMap
	{
		OffsetPanel offsetPanel = new OffsetPanel();
		UseAbsoluteTimePanel absTimePanel = new UseAbsoluteTimePanel();

		@Override
		public JComponent getCellComponent(DataType dataType, boolean isSelected, boolean hasFocus)
		{
			// PropertyDataType and IconDataType cells for these properties are excluded, so only
			// the value cell gets the special panel.
			if ((dataType.getPropertyId() == 2538
					|| dataType.getPropertyId() == 2541)
					&& !(dataType instanceof PropertyDataType) && !(dataType instanceof IconDataType))
			{
				offsetPanel.setDataType(dataType, isSelected, hasFocus);
				return offsetPanel;
			}

			// use absolute time panel for the start/end absolute range options
			else if ((dataType.getPropertyId() == 32525
					|| dataType.getPropertyId() == 32526)
					&& !(dataType instanceof PropertyDataType) && !(dataType instanceof IconDataType))
			{
				absTimePanel.setDataType(dataType, isSelected, hasFocus);
				return absTimePanel;
			}

			return super.getCellComponent(dataType, isSelected, hasFocus);
		}
	}

	public String getDateString(DateDataType dt)
	{
		return DateUtil.getUtcTimeStamp(dt.getDate());
	}

	public String getTimeString(TimeDataType dt)
	{
		String dateString = "";
		return DateUtil.getUtcTimeStamp(dt.getTime());
	}

	public View getOriginalView()
	{
		return originalView;
	}

	public DatumList getTrendStudyItemList()
	{
		return trendStudyItemList;
	}

	@Override
	public void setPropertyModified(Integer propertyId)
	{
		if (propertyId == null)
		{
			return;
		}

		// Marks the wrapped DataType of each EnabledDataType for this property as modified and
		// sets its default data to "0". A null ID, or an ID with no DataType collection, is
		// ignored.
		Collection<? extends DataType> dataTypes = (Collection<? extends DataType>) getPropIdToDataTypeCollectionMap()
				.get(propertyId);

		if (dataTypes == null)
		{
			return;
		}
		for (int i = 0; i < dataTypes.size(); i++)
		{
			if ((dataTypes.toArray()[i]) instanceof EnabledDataType)
			{
				EnabledDataType dt = (EnabledDataType) dataTypes.toArray()[i];
				AbstractDataType nodt = (AbstractDataType) dt.getWrappedDataType();
				if (nodt != null)
				{
					nodt.setModified(true);
					nodt.setDefaultData("0");

				}
			}
		}
	}

	@Override
	public ChangeListener getDataTypeChangeListener()
	{
		return fieldEnablerListener;
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		// A disabled EnabledDataType in the value column is never editable; all other cells follow
		// the superclass rule.
		if (column == VALUE_COLUMN && getValueAt(row, column) instanceof EnabledDataType)
		{
			EnabledDataType edt = (EnabledDataType) getValueAt(row, column);
			if (!edt.getEnabled())
			{
				return false;
			}
		}
		return super.isCellEditable(row, column);
	}

	/**
	 * Enables/disables the controlling EnabledDataType when the underlying value of its
	 * contained DataType changes
	 */
	private class FieldEnabler implements ChangeListener
	{
		/**
		 * Enables/disables the controlling EnabledDataType when the underlying value of
		 * its contained DataType changes
		 */
		@Override
		public void stateChanged(ChangeEvent e)
		{
			DataType dt = (DataType) e.getSource();

			// Each value change re-runs enablement for the DataType that changed.
			updateFieldEnablement(dt);
		}
	}

	@Override
	protected DataTypeCellEditorComponentMap createDefaultDTCEComponentMap()
	{
		return new TrendDTCEComponentMap();
	}

	@Override
	protected DataTypeCellRendererComponentMap createDefaultDTCRComponentMap()
	{
		return new TrendDTCRComponentMap();
	}

}
