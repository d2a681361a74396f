package com.rennovio.metasys.ui.component.trendviewer;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.Struct;
import com.rennovio.domain.core.StructProp;
import com.rennovio.domain.core.UniqueProp;
import com.rennovio.domain.core.ValueList;
import com.rennovio.domain.trend.Sample;
import com.rennovio.domain.trend.Samples;
import com.rennovio.domain.type.AbstractDataType;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.preferences.ExpertPreferenceManager;
import com.rennovio.metasys.ui.component.preferences.UserPreferenceManager;
import com.rennovio.metasys.ui.component.trendviewer.chart.ChartOptions;
import com.rennovio.metasys.ui.component.trendviewer.chart.ChartUtils;
import com.rennovio.metasys.ui.component.trendviewer.legend.MarkerType;
import com.rennovio.metasys.ui.component.trendviewer.legend.MarkerUtils;
import com.rennovio.metasys.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Holds the trend items shown in one trend viewer, the color index each one uses, and one entry
 * for each sample time stamp across all items, with optional overrides for the plotted value and
 * time range. Change notices always reach listeners later on the Swing event thread.
 */
public class TrendItemsModel {
	private static Logger logger = LogManager.getLogger(TrendItemsModel.class);
	private ArrayList<TrendItem> theTrendItems = new ArrayList<TrendItem>();
	private Map<TrendItem,Integer> colorIndexes = new HashMap<TrendItem,Integer>();
	private boolean modified = false;
    /**
     * Keyed by sample time and kept sorted by the TreeMap, so row indexes, the first time and the
     * last time follow from the key order. Several samples with the same time stamp share one key,
     * and the map counts the extra puts so that removal does not drop the key too early.
     */
    private Map<Date , DataType> allTimeStampDataTypes = new TreeMapWithDuplicateValues<Date , DataType>();
	private Double overrideMinValue = null;
	private Double overrideMaxValue = null;
	private Long overrideFirstTimeStamp = null;
	private Long overrideLastTimeStamp = null;
	private ArrayList<ChangeListener> changeListeners = new ArrayList<ChangeListener>();
	private ChartOptions theChartOptions = new ChartOptions();

	public int getSampleCount() {
    	// Counts distinct time stamps, not samples. Two items sampled at the same instant give a
    	// count of 1.
    	return allTimeStampDataTypes.size();
    }

	/**
	 * Constructor
	 * @param items ArrayList of NavNode or TrendItem Objects.
	 */
	public TrendItemsModel(ArrayList<NavNode> items) {
		this(items , new ChartOptions());
	}

	/**
	 * Constructor
	 * @param items ArrayList of NavNode or TrendItem Objects.
	 * @param options
	 */
	public TrendItemsModel(ArrayList<NavNode> items , ChartOptions options) {
		theChartOptions = options;
		// Changes the shared formatter used by every model, so all time stamp text is shown in the
		// server time zone.
		TimeStampUtils.dateFormat.setTimeZone(DateTimeUtil.getServerTimeZone());
		if (items == null) {
			return;
		}
		int count = 0;
		for (Object obj : items) {
			TrendItem trendItem = null;
			if (obj instanceof NavNode) {
				NavNode nn = (NavNode) obj;
				trendItem = new TrendItem(nn, theChartOptions);
			} else if (obj instanceof TrendItem) {
				trendItem = (TrendItem) obj;
			} else {
				logger.error("Invalid List Element. Ignoring.");
				continue;
			}

			// Set visibility
			if (trendItem.isTrend()) {
				// Only the first N trend items are made visible, where N comes from the user
				// preferences. Items that are not trends keep their own visibility and do not
				// count toward N.
				if (count < UserPreferenceManager.getInstance().getNumInitialVisibleTrends()) {
					trendItem.setVisible(new Boolean(true));
					count++;
				} else {
					trendItem.setVisible(new Boolean(false));
				}
			}
			// The true flag means no read thread is started for these items.
			addTrendItem(trendItem, true);
		}
	}

    public TrendItemsModel(ValueList vl, StructProp configProp) {
		TimeStampUtils.dateFormat.setTimeZone(DateTimeUtil.getServerTimeZone());
        if (vl == null) {
            return;
        }

		// Get array of Struct's from VL
        Struct[] structs = vl.getStruct();

        if (structs == null) {
			return;
		}

		int count = 0;
		for (int i=0; i<structs.length; i++) {
			// theChartOptions still holds the default from its field initializer, because this
			// constructor takes no options.
			TrendItem ti = new TrendItem(structs[i], configProp, theChartOptions);
			// Set visibility
			if (ti.isTrend()) {
				if (count < UserPreferenceManager.getInstance().getNumInitialVisibleTrends()) {
					ti.setVisible(new Boolean(true));
					count++;
				} else {
					ti.setVisible(new Boolean(false));
				}
			}
			addTrendItem(ti, true);
		}
	}



	/**
	 * Add a listener interested to know when anything in the model changes.
	 * @param cl ChangeListener
	 *
	 */
	public void addChangeListener(ChangeListener cl) {
		// Removing first stops a listener that is added twice from being notified twice per
		// change.
		removeChangeListener(cl);
		changeListeners.add(cl);
	}

    /**
     * Add data to a trend item, skipping samples whose time stamps it already has.
     * @param requiredSpec
     * @param samples
     */
    public void addDataSamples(UniqueSpecifier requiredSpec , Samples samples) {
    	TrendItem ti = getTrendItem(requiredSpec);
        //Ignore samples for a trend item that is no longer in the model.
		if (ti == null) {
			logger.debug("Received samples for a Trend that is not in the model: " + requiredSpec);
			return;
		}

        //Drop samples whose time stamps the trend item already has
		if (ti.getSampleCount() > 0 && samples != null && samples.getSamples() != null) {
			Iterator<Sample> iter = samples.getSamples().iterator();
			while (iter.hasNext()) {
				Sample sample = iter.next();
				if (!ti.isUniqueTimeStamp(sample.getTimeStamp())) {
					iter.remove();
				}
			}
        }

		ti.addDataSamples(samples);

        boolean updated1 = false;
        // Both updates are called with doEvent false, so this method fires at most one event even
        // when samples are added and also trimmed.
        updated1 = updateAddedSamples(samples , false);

        //truncate samples of ti if size is greater than max size in trend options.
        Samples timmedSamples = ti.trimSamplesToMax();

        boolean updated2 = false;
        updated2 = updateRemovedSamples(timmedSamples , false);

        if (updated1 || updated2)
        	fireModelChangedEvent();
    }

    /**
	 * Adds a trend item to the model.
     * @param ti
     * @param silent do not read values.
     */
	public void addTrendItem(TrendItem ti, boolean silent) {
		// When the model already holds maxTrendItems items, the new item is dropped without any
		// notice. This limit also keeps the color index search in range.
		if (theTrendItems.size() >= MetasysProperties.maxTrendItems)
			return;

		// Runs before the add, so the new item's instance number is one above those already
		// present for its reference.
		manageUniqueSpecifier(ti);
		// Associate this TrendItem with the next available color/shape
		if (ti.getColor() == null) {
			int nextColorIndex = getNextAvailableColorIndex();
			ti.setColor(getChartOptions().getLineColor(nextColorIndex));
			// Color, marker and line style all come from the same index. A line type above 3 gives
			// a marker flag of true.
			ti.setShape(new MarkerType(getChartOptions().getLineMarker(nextColorIndex), MarkerUtils.getChartLineProps(nextColorIndex).getLineType() > 3));
			setColorIndexInUse(nextColorIndex, ti);
		}

		// Set visibility
		if (getAllVisibleTrendItems().size() >= UserPreferenceManager.getInstance().getMaxVisibleTrends())
			ti.setVisible(new Boolean(false));

		theTrendItems.add(ti);

		setModified(true);

		// Fires the event only when there are samples. When there are none, the check below fires
		// it instead, so exactly one event is sent.
		updateAddedSamples(ti.getDataSamples(), true);

		//Update dates if not firing event then this method will.
		if (ti.getDataSamples() == null || ti.getDataSamples().getSamples() == null) {
			fireModelChangedEvent();
		}

        //If client previously knew of  a trend then it will be reading its value.
        //Do not read values so that they are not plotted twice.
		if (!ti.isTrend() || silent)
			return;

		new ReadTrendValuesThread(ti, null).start();
	}

	/**
	 * Add custom GMT UTC Time Stamps for labels.
	 * @param dateTimeStr
	 */
	private DataType buildLeftTruncDT(String dateTimeStr) {
		Date date = TimeStampUtils.getDateForGMTTimeStamp(dateTimeStr);
		String localDateTimeStamp = null;
		if (date == null) {
			localDateTimeStamp = "Invalid Date-Time Stamp";
		} else {
			localDateTimeStamp = TimeStampUtils.getDisplayTimeStampForDate(date);
		}
		UniqueProp up = new UniqueProp();
		up.setCategory(DataType.LEFT_TRUNCATED_STRING_CATEGORY);
		Data theData = new Data();
		theData.setString(localDateTimeStamp);
		theData.setUniqueProp(up);
		return DataTypeFactory.getDataType(theData, null, false);
	}

	/**
	 * Clear DataPoint values and timestamps and notify listeners.
	 */
	public synchronized void clearDataSamples() {
		// Clear the Timestamps in each item
		for (TrendItem ti : theTrendItems)
			ti.clearDataSamples();
        allTimeStampDataTypes.clear();

		fireModelChangedEvent();
	}

    /**
     * Fire event to listeners.
     */
    private void fireModelChangedEvent() {
        // Deferred to the Swing event thread, so listeners run after the caller returns and never
        // on the calling thread.
        SwingUtilities.invokeLater(new ModelChangedThread());
    }

	/**
	 * Get all items.
	 * @return ArrayList theTrendItems
	 */
	public ArrayList<TrendItem> getAllItems() {
		// Returns the live list rather than a copy, so changes made through it skip the color,
		// modified and time stamp bookkeeping.
		return theTrendItems;
	}

    /**
     * Get all items of type TREND.
     * @return ArrayList allTrendItems
     */
    public ArrayList<TrendItem> getAllTrendItems() {
        ArrayList<TrendItem> allTrendItems = new ArrayList<TrendItem>();

        // Loop through all the trend items
        for (int index=0; index<theTrendItems.size(); index++) {
            TrendItem ti = theTrendItems.get(index);

            // If the trend item is of type TREND
            if (ti.isTrend()) {
                allTrendItems.add(ti);
            }
        }

        return allTrendItems;
    }

	/**
	 * Get visible items.
	 * @return ArrayList visibleTrendItems
	 */
	public ArrayList<TrendItem> getAllVisibleTrendItems() {

		ArrayList<TrendItem> visibleTrendItems = new ArrayList<TrendItem>();

        // Loop through all the trend items
        for (int index=0; index<theTrendItems.size(); index++) {
        	TrendItem ti = theTrendItems.get(index);

        	// If the trend item is of type TREND
        	if ((ti.isTrend()) && (ti.isVisible() != null) && (ti.isVisible().booleanValue()) ) {
        		visibleTrendItems.add(ti);
        	}
        }

        return visibleTrendItems;

	}

    /**
     * Get all trend item chart options
     * @return
     */
    public ChartOptions getChartOptions() {
    	return theChartOptions;
    }

    /**
	 * Get smallest timestamp in all samples of all trend items.
	 * @return long
	 */
	public long getDataFirstTimeStamp() {
		TreeSet<Date> sortedDates = getTimeStampDatesSortedSet();
		// Returns 0 when the model has no samples. getDataLastTimeStamp does the same.
		if (sortedDates.size() == 0) return 0;
		Date date = sortedDates.first();
		if (date == null) return 0;
		return date.getTime();
	}

    /**
     * Get largest timestamp in all samples of all trend items.
     * @return long
     */
    public long getDataLastTimeStamp() {
        TreeSet<Date> sortedDates = getTimeStampDatesSortedSet();
        if (sortedDates.size() == 0) return 0;
        Date date = sortedDates.last();
        if (date == null) return 0;
        return date.getTime();
    }

	/**
	 * Get first timestamp of min sample to display.
	 * @return long
	 */
	public long getFirstTimeStamp() {
		// When an override is set, it wins over the data range.
		if (overrideFirstTimeStamp != null) {
			return overrideFirstTimeStamp.longValue();
		} else {
			return getDataFirstTimeStamp();
		}
	}

	/**
	 * Get index of TrendItem in theTrendItems
	 * @param ti The TrendItem to find
	 * @return int Index of TrendItem in theTrendItems
	 */
	public int getItemIndex(TrendItem ti) {
		return theTrendItems.indexOf(ti);
	}

	/**
	 * Get largest value for all visible trend items.
	 */
	public double getLargestValue() {
		if (overrideMaxValue != null) {
			return overrideMaxValue.doubleValue();
		} else {
			// Returns 1 when no visible item has samples. getSmallestValue returns 0 in that case,
			// giving a default range of 0 to 1.
			return getLargestVisibleValue().doubleValue();
		}
	}

	/**
	 * Get largest value for all visible trend items.
	 */
	public Double getLargestVisibleValue() {

		Double max = null;
		Double formattedMinValue = null;

		ArrayList<TrendItem> visibleTrendItems = getAllVisibleTrendItems();

		if (visibleTrendItems != null) {
			// Loop through all the visible trend items and get the largest value for each
			for (int index=0; index<visibleTrendItems.size(); index++) {

				// Get each trend item
				TrendItem ti = visibleTrendItems.get(index);

				// Don't compare trend items that do not have a point to plot
				if (ti.getSampleCount() == 0)
					continue;
				// getLargestFormatedValue will return different structure for discrete or non discrete trends.
				Double aMax = ti.getLargestFormattedValue();
				// ?? is ti.hasStateTextSets() -> ti.isDiscrete() within chartoptions check benefical in manantaining
				// consistant state ?
				if ((max == null) || (max.compareTo(aMax) < 0)) {
					max = aMax;
				}
			}
		}

		// If the max is still null, make it a One (1)
		if (max == null)
			max = new Double(1);

		return max;
	}

	/**
	 * Get last timestamp of max sample to display.
	 * @return long
	 */
	public long getLastTimeStamp() {

		if (overrideLastTimeStamp != null) {
			return overrideLastTimeStamp.longValue();
		} else {
			return getDataLastTimeStamp();
		}
	}

	/**
	 * @return The next available color index that's not connected to any trend items.
	 */
	private int getNextAvailableColorIndex() {
		// Searches for the lowest index from 0 upward that no item holds. When all maxTrendItems
		// indexes are taken, it falls back to 0 and shares it. For example, with 0 and 2 in use it
		// returns 1.
		Collection<Integer> inUse = colorIndexes.values();
		int testIndex = 0;
		while (testIndex < MetasysProperties.maxTrendItems) {
			boolean match = false;
			for (int compareIndex : inUse) {
				if (compareIndex == testIndex)
					match = true;
			}
			if (!match) {
				return testIndex;
			}
			testIndex++;
		}
		return 0;
	}

	public Long getOverrideFirstTimeStamp() {
		return overrideFirstTimeStamp;
	}

	public Long getOverrideLastTimeStamp() {
		return overrideLastTimeStamp;
	}

	/**
	 * Get smallest value for all visible trend items.
	 */
	public double getSmallestValue() {
		if (overrideMinValue != null) {
			return overrideMinValue.doubleValue();
		} else {
			return getSmallestVisibleValue().doubleValue();
		}
	}

	/**
	 * Get smallest value for all visible trend items.
	 */
	public Double getSmallestVisibleValue() {

		Double min = null;
		Double formattedMinValue = null;

		ArrayList<TrendItem> visibleTrendItems = getAllVisibleTrendItems();

		if (visibleTrendItems != null) {

			// Loop through all the visible trend items and get the smallest value for each
			for (int index=0; index<visibleTrendItems.size(); index++) {

				// Get each trend item
				TrendItem ti = visibleTrendItems.get(index);

				// Don't compare trend items that do not have a point to plot
				if (ti.getSampleCount() == 0)
					continue;
				// getSmallestFormattedValue will return a different structure for discrete vs non discete
				// get the current min and compare with the class level min.
				Double aMin = ti.getSmallestFormattedValue();
				// @TODO ?? so how do we account for the difference here between discrete vs non discrete.
				if ((min == null) || (min.compareTo(aMin) > 0)) {
						min = aMin;
				}
			}
		}

		// If the min is still null, make it a Zero (0)
		if (min == null)
			min = new Double(0);

		return min;
	}

	/**
	 * Used in creating a VL for a multi design struct.
	 * @return Struct[] with VL reps of each trend item.
	 */
	private Struct[] getStructs() {
		// Only trend items are included, so the array length has to match getTrendCount.
		Struct[] structs = new Struct[getTrendCount()];
		int cnt = 0;
        for (int i = 0; i < theTrendItems.size(); i++) {
        	TrendItem ti = theTrendItems.get(i);
        	if (ti.isTrend()) {
            	structs[cnt] = ti.getStructData();
            	cnt++;
        	}
        }
        return structs;
	}

    /**
     * Return dataType for the specified time.
     * @param date
     * @return
     */
    public DataType getTimeStampDataType(Date date) {
        return allTimeStampDataTypes.get(date);
    }

	/**
	 * @return Time stamp the corresponds to the index row.
	 */
	public Date getTimeStamp(int index) {
        if (index >= allTimeStampDataTypes.size()) {
            logger.error("Requesting row that does not exist: " + index + " of " + allTimeStampDataTypes.size());
            return null;
        }

        // The index is a position in sorted time order. A negative index is not caught by the
        // check above. Each call copies the full key set.
        return (Date) allTimeStampDataTypes.keySet().toArray()[index];
	}

    /**
     * @return A sorted list dates that wil be used in the legend.
     */
    public ArrayList<Date> getTimeStampDates() {
        Set<Date> dates = allTimeStampDataTypes.keySet();
        return new ArrayList<Date>(dates);
   }

    /**
     * @return A sorted set of dates that wil be used in the legend.
     */
    public TreeSet<Date> getTimeStampDatesSortedSet() {
        return new TreeSet<Date>(allTimeStampDataTypes.keySet());
    }


	/**
	 * Get the count of trend items of type Trend.
	 * @return int trend item count.
	 */
	private int getTrendCount() {
		int cnt = 0;
        for (int i = 0; i < theTrendItems.size(); i++) {
        	TrendItem ti = theTrendItems.get(i);
        	if (ti.isTrend()) {
            	cnt++;
        	}
        }
        return cnt;
	}

	/**
	 * Get TrendItem in theTrendItems for the spec passed in.
	 * @param us The uniquespecifier that corrosponds to a trend item in the model.
	 * @return The TrendItem that matches the spec passed in.
	 */
	public TrendItem getTrendItem(UniqueSpecifier us) {
		// Takes the first item with a matching specifier. Specifiers are unique because
		// manageUniqueSpecifier numbers each reference's instances.
		if (us == null)
			return null;
	    for (int i=0; i<theTrendItems.size(); i++) {
			TrendItem ti = theTrendItems.get(i);
            if (ti.getUniqueSpecifier().equals(us)) {
            	return ti;
            }
        }
        return null;
	}

	/**
	 * Get TrendItem in theTrendItems for the reference passed in.
	 * @param ref The reference of the trend items to find.
	 * @return List The List of TrendItem that match the reference passed in.
	 */
	public List<TrendItem> getTrendItems(String ref) {
		// A null reference returns null, not an empty list, and manageUniqueSpecifier treats that
		// as an error.
		if (ref == null)
			return null;
		List<TrendItem> trends = new ArrayList<TrendItem>();
	    for (int i=0; i<theTrendItems.size(); i++) {
			TrendItem ti = theTrendItems.get(i);
            if (ti.getReference().getData().equals(ref)) {
            	trends.add(ti);
            }
        }
        return trends;
	}

	/**
	 * Used in creating a VL for a multi design struct.
	 * @return ValueList The VL multi design struct.
	 */
	public ValueList getValueList() {
		ValueList vl = new ValueList();
		vl.setStruct(getStructs());
		return vl;
	}

	/**
	 * @param trendItem
	 * @return True if TrendItem map contains the TrendItem matching the passed in TrendItem.
	 */
	public boolean hasTrendItem(TrendItem trendItem) {
		return getTrendItem(trendItem.getUniqueSpecifier()) != null;
	}

	/**
	 * @return Returns the modified.
	 */
	public boolean isModified() {
		return modified;
	}

	public boolean isOverrideTimeStamps() {
		if (overrideFirstTimeStamp == null && overrideLastTimeStamp == null)
			return false;
		return true;
	}

	public boolean isOverrideValues() {
		if (overrideMinValue == null && overrideMaxValue == null)
			return false;
		return true;
	}

	/**
	 * Set TrendItem UniqueSpecifier instanceNumber to one more than the highest instance number
	 * of the trend items with the same reference, or 0 if there are none.
	 * @param ti The new TrendItem to add.
	 */
	private void manageUniqueSpecifier(TrendItem ti) {
		// When a reference is already present, the next instance is the highest existing one plus
		// one, so gaps left by removed items are not filled. For example, with instances 0 and 2
		// present, the next is 3.
		List<TrendItem> existList = getTrendItems(ti.getReference().getData());
		int newInstance = 0;
		if (existList == null) {
			throw new IllegalStateException("Missing Reference field in new TrendItem.");
		} else if (existList.size() > 0) {
            SortedSet<Integer> set = Collections.synchronizedSortedSet(new TreeSet<Integer>());
            for (TrendItem exTi : existList) {
				UniqueSpecifier us = exTi.getUniqueSpecifier();
				if (us == null) {
					throw new IllegalStateException("Missing UniqueSpecifier field in existing TrendItem.");
				} else {
					set.add(new Integer(us.getInstanceNumber()));
				}
			}
			int max = set.last().intValue();
			newInstance = max + 1;
		}
		ti.setUniqueSpecifier(new UniqueSpecifier(ti.getReference().getData() , newInstance));
	}

	public void prepareForDelete() {
		changeListeners.clear();
		// Listeners are cleared first, so the event fired by clearing samples reaches no one.
		clearDataSamples();
		colorIndexes.clear();
		for (TrendItem item : theTrendItems) {
			item.prepareForDelete();
		}
	}

	/**
	 * Remove a change listener.
	 * @param cl ChangeListener
	 *
	 */
	public void removeChangeListener(ChangeListener cl) {
		changeListeners.remove(cl);
	}

	/**
	 * Disconnect the specified TrendItem from any color/shape index.
	 * @param ti The TrendItem to remove.
	 */
	private void removeColorIndexFromUse(TrendItem ti) {
		colorIndexes.remove(ti);
	}

    /**
	 * Removes all samples in range.
     * @param sStart Start time or the first sample time if empty
     * @param sEnd End time or the last sample time if empty
     * @param reload not used
     */
    public void removeSamplesInRange(String sStart, String sEnd, boolean reload) {
		// Logged at error level only when instrumenting is on, so the line shows up in normal
		// logs.
		if (ExpertPreferenceManager.getInstance().getWsEnabledInstrumenting()) {
			logger.error("Removing Samples (UTC) from: " + sStart + " - to: " + sEnd);
		}

		Date localStart = null;
		Date localEnd = null;
		if (sStart != null && sStart.length() != 0) {
			localStart = TimeStampUtils.getDateForGMTTimeStamp(sStart);
		} else {
			// An empty bound falls back to the first or last stored time. That call fails when the
			// model holds no time stamps.
			localStart = getTimeStampDatesSortedSet().first();
		}

		if (sEnd != null && sEnd.length() != 0) {
			localEnd = TimeStampUtils.getDateForGMTTimeStamp(sEnd);
		} else {
			localEnd = getTimeStampDatesSortedSet().last();
		}

        // subSet leaves out the end date, so the last time stamp in range stays. The copy lets the
        // map be changed while the loop runs.
        SortedSet<Date> sorted = new TreeSet<Date>(getTimeStampDatesSortedSet().subSet(localStart , localEnd));

        //get a sorted list of the remove items for label tooltips.
        SortedSet<String> stamps = new TreeSet<String>();
        for (Date date : sorted) {
            String stamp = TimeStampUtils.getGMTTimeStampForDate(date);
            stamps.add(stamp);
        }
        // each trend item drops its samples in the range, and the model their time stamps, one a sample
        for (TrendItem ti : getAllTrendItems()) {
            Samples removed = new Samples();
            removed.setSamples(ti.removeSamples(sorted));
            updateRemovedSamples(removed, false);
        }

        fireModelChangedEvent();
    }

    /**
	 * Removes a trend item from the model.
     * @param ti The ti to remove.
     */
	public void removeTrendItem(TrendItem ti) {
        // Stays in the loop after a removal without moving the index back, so the item that slides
        // into place i is not checked.
        for (int i=0; i<theTrendItems.size(); i++) {
            TrendItem oldTi = theTrendItems.get(i);
            if (oldTi.getUniqueSpecifier().equals(ti.getUniqueSpecifier())) {
    			removeColorIndexFromUse(oldTi);
    			theTrendItems.remove(i);
    			setModified(true);

    			// An item's samples are removed from the shared map only one key count at a time.
    			// Time stamps that other items share keep their key.
    			updateRemovedSamples(oldTi.getDataSamples() , true);
    			//Update dates if not firing event then this method will.
        		if (oldTi.getDataSamples() == null || oldTi.getDataSamples().getSamples() == null) {
        			fireModelChangedEvent();
        		}

            }
        }
	}

    public void setChartOptions(ChartOptions chartOptions) {
    	theChartOptions = chartOptions;
    	// Pushes the new options to every existing item. Items added later take them from the
    	// model.
    	for (int i=0; i<theTrendItems.size(); i++) {
        	TrendItem ti = theTrendItems.get(i);
    		ti.setChartOptions(chartOptions);
    	}
    }

	/**
	 * Use this TrendItem color/shape index.
	 * @param index The index of the color/shape to use.
	 * @param ti The TrendItem that uses the color/shape index.
	 */
	private void setColorIndexInUse(int index, TrendItem ti) {
		colorIndexes.put(ti, new Integer(index));
	}

	/**
	 * @param modified The modified to set.
	 */
	public void setModified(boolean modified) {
		this.modified = modified;
	}

	public void setOverrideFirstTimeStamp(Long overrideFirstTimeStamp) {
		this.overrideFirstTimeStamp = overrideFirstTimeStamp;
	}

	public void setOverrideLastTimeStamp(Long overrideLastTimeStamp) {
		this.overrideLastTimeStamp = overrideLastTimeStamp;
	}

	public void setOverrideMaxValue(Double overrideMaxValue) {
		this.overrideMaxValue = overrideMaxValue;
	}

	public void setOverrideMinValue(Double overrideMinValue) {
		this.overrideMinValue = overrideMinValue;
	}

    /**
     * Adds all new data to the model ArrayList allTimeStampDataTypes and fires an event.
     * @param ds
     * @param doEvent If true a model changed event is fired
     * @return boolean model updated.
     */
	private synchronized boolean updateAddedSamples(Samples ds , boolean doEvent) {
		 if (ds == null) {
	     	return false;
	     }

	    Collection<Sample> samples = ds.getSamples();
	    if (samples == null) {
	     	return false;
	     }

			for (Sample sample : samples) {
		        if (sample == null) continue;
		        // Samples with no data or a time stamp that does not parse add no key, and
		        // updateRemovedSamples skips the same samples.
		        if (sample.getData() == null) continue;

		        String dateTimeStr = sample.getTimeStamp();
		        Date date = TimeStampUtils.getDateForGMTTimeStamp(dateTimeStr);
		        if (date == null) {
		        	continue;
		        }

		        // Create the DataType and add it to the list
		        DataType dt = buildLeftTruncDT(dateTimeStr);

                if (dt instanceof AbstractDataType) {
                    AbstractDataType adt = (AbstractDataType) dt;
                    adt.setToolTipText(dt.getData());
                }

                // Add the timestamp here so that we have them all available
	            allTimeStampDataTypes.put(date, dt);

       			Double value = ChartUtils.getDataValueAsDouble(sample.getData());
       			//@TODO make sure that discrete sets are accounted fo or is it in
       			//ChartUtils.getDataValueAsDouble(Data data)
       			//this edit is skeptical since it should be applicable especially tgf
       			// we are dealing with discrete val.
       			if (value == null)
       				logger.error("Invalid datatype in sample value. Ignoring for range.");
			}

	     if (doEvent) {
			 fireModelChangedEvent();
	     }

	     return true;
    }

	/**
	 * Removes new data from the model ArrayList allTimeStampDataTypes and fires an event.
	 * @param ds
	 * @param doEvent If true a model changed event is fired
	 * @return boolean model updated.
	 */
	private synchronized boolean updateRemovedSamples(Samples ds , boolean doEvent) {
		 if (ds == null) {
	     	return false;
	     }

		 Collection<Sample> samples = ds.getSamples();
	    if (samples == null) {
	     	return false;
	     }

			for (Sample sample : samples) {
		        if (sample == null) continue;
		        if (sample.getData() == null) continue;

		        String dateTimeStr = sample.getTimeStamp();
		        Date date = TimeStampUtils.getDateForGMTTimeStamp(dateTimeStr);
		        if (date == null) {
		        	continue;
		        }

                // Remove the timestamp of this sample
                allTimeStampDataTypes.remove(date);
			}

	     if (doEvent) {
			 fireModelChangedEvent();
	     }

	     return true;
    }

    /**
     * <code>TreeMap</code> which <I>allows</I> duplicate values.  This needed to be made just to account
     * for the rare event that two samples do have the same time-stamp.
     */
    private class  TreeMapWithDuplicateValues<K, V> extends TreeMap<K, V> {

        /**
         * list of duplicate values
         */
        private TreeMap<Object,Integer> duplicateCount = new TreeMap<Object,Integer>();

        /*
         * @see java.util.TreeMap#clear()
         */
        @Override
		public void clear() {
            super.clear();
            duplicateCount.clear();
        }

        /**
         * Not allowed to use this method.
         */
        @Override
		public void putAll(Map<? extends K, ? extends V> m) {
            // Blocked because the inherited putAll might not go through put, so it could skip the
            // duplicate count.
            throw new UnsupportedOperationException();
        }

        /*
         * @return the earlier value corresponding to key before the put occurred.
         */
        @Override
		public V put(K key, V value) {

            V previousValue = null;
            previousValue = super.put(key, value);

            // A previous value means this key was already present, so the extra count goes up by
            // one. Putting the same key three times stores an extra count of 2.
            if(previousValue != null){
                int dupCount = 1;
                if(duplicateCount.get(key)!=null){
                   dupCount = duplicateCount.get(key).intValue();
                   dupCount += 1;
                }

                duplicateCount.put(key, Integer.valueOf(dupCount));
            }

            return previousValue;
        }

        /*
        * @see java.util.TreeMap#remove(java.lang.Object)
        */
        @Override
		public V remove(Object key) {
            V previousValue = null;

            // Each remove while an extra count exists only lowers that count and returns null. The
            // key goes away on the remove after the count is used up. For example, with 3 puts,
            // the third remove takes the key out.
            if(duplicateCount.get(key) != null) {
                int dupCount = duplicateCount.get(key).intValue();
                dupCount -= 1;
                if(dupCount > 0) {
                    duplicateCount.put(key, Integer.valueOf(dupCount));
                } else {
                    duplicateCount.remove(key);
                }

            } else {
                previousValue = super.remove(key);
            }

            return previousValue;
        }
    }

    /**
     * Fires the change event to listeners.
     */
    private class ModelChangedThread implements Runnable {

        /**
         * Constructor.
         */
        public ModelChangedThread() {
        }

        /**
         * Execute thread work.
         */
        public void run() {
            // Runs on the Swing thread. Each listener gets its own event whose source is this
            // model.
            for (int i=0; i<changeListeners.size(); i++) {
                ChangeListener cl = changeListeners.get(i);
                cl.stateChanged(new ChangeEvent(TrendItemsModel.this));
            }
        }
    }

}
