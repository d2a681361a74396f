/*
 * Holds the trend data behind one trend model: an ordered list of items (the trended points) and a
 * map of samples keyed by sample time. updateTLMDataReferences merges new items and samples, keeps
 * each timestamp once, and trims the oldest samples beyond a cap. Selection methods keep the count
 * of selected graphable items within maxVisibleTrend and report changes through the model's
 * fireModelChanged. Methods that touch the sample map are mostly synchronized on this object, and
 * the item list is a synchronized list whose insertion order decides which items start visible.
 */
package com.rennovio.metasys.ui.component.tlm.data;

import com.rennovio.metasys.ui.component.preferences.UserPreferenceManager;
import com.rennovio.metasys.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.SortedMap;
import java.util.TimeZone;
import java.util.TreeMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TLMData
{
    private static final Logger log = LogManager.getLogger(TLMData.class);
    private static final String NULL_MODEL    = "Null Model";

    /**
     * Keyed by sample time in milliseconds, so firstKey is the oldest sample and lastKey the
     * newest.
     */
    private final TreeMap<Long, TLMSample> backingTLMSampleTreeMap;
    private DateScale tlmDateScale;
    /**
     * Number of items at the front of the list selected when the first samples arrive; the
     * preference value read in initTLMData replaces this default.
     */
    private int initialVisibleTrend = 6;
    /**
     * Cap on stored samples; once exceeded, the oldest sample is dropped.
     */
    private int maxTrendSample = 6000;
    /**
     * Upper bound on how many graphable items the selection methods will leave selected.
     */
    private int maxVisibleTrend = 10;
    private TimeZone timeZone;
    /**
     * Insertion order matters: setVisibleTLMItems and selectAllTrendItems work by list index.
     */
    private final List<TLMItem> tlmItemList;
    private TLMModel tlmModel;
    private ValueScale tlmValueScale;

    public TLMData(TLMModel tlmModel)
    {
        super();
        backingTLMSampleTreeMap = new TreeMap<>();
        // The maps are created before the null check, but a null model still ends construction
        // with IllegalArgumentException("Null Model").
        tlmItemList = Collections.synchronizedList(new ArrayList<TLMItem>());
        if (tlmModel == null)
        {
            throw new IllegalArgumentException(NULL_MODEL);
        }
        this.tlmModel = tlmModel;
        initTLMData();
    }

    /**
     * Clears the chart-wide value scale and then every item's own scale.
     */
    public void clearItemsValueScale()
    {
        setValueScale(null);
        for (TLMItem tlmItem : tlmItemList)
        {
            tlmItem.clearValueScale();
        }
    }

    /**
     * Fires at most one SELECT_TLMITEM event, carrying the whole list, and only when at least one
     * item actually changed.
     */
    public void deSelectAllTrendItems()
    {
        boolean itemSelectionChanged = false;
        for (TLMItem tlmItem : tlmItemList)
        {
            if (tlmItem.isSelected())
            {
                tlmItem.setSelected(false);
                itemSelectionChanged = true;
            }
        }
        if (itemSelectionChanged)
        {
            final EventData eventData = new EventData(EventData.EventName.SELECT_TLMITEM, null, null, tlmItemList);
            getTlmModel().fireModelChanged(eventData);
        }
    }

    public DateScale getDateScale()
    {
        return tlmDateScale;
    }

    /**
     * With no samples, reports two minutes (120000 ms) before now, so an empty chart still gets a
     * two-minute span up to getLastEntryTime.
     */
    public synchronized long getFirstEntryTime()
    {
        if (backingTLMSampleTreeMap.isEmpty())
        {
            return System.currentTimeMillis() - 120000;
        }
        return backingTLMSampleTreeMap.firstKey();
    }

    public int getGraphableItemCount()
    {
        int matchCount = 0;
        for (TLMItem tlmItem : tlmItemList)
        {
            if (tlmItem.isGraphable())
            {
                matchCount++;
            }
        }
        return matchCount;
    }

    public synchronized long getLastEntryTime()
    {
        if (backingTLMSampleTreeMap.isEmpty())
        {
            return System.currentTimeMillis();
        }
        return backingTLMSampleTreeMap.lastKey();
    }

    /**
     * Returns a TreeMap tail view from lastEntryTime inclusive, not a copy; later changes to the
     * map show through it.
     */
    public synchronized SortedMap<Long, TLMSample> getLastSamples(long lastEntryTime)
    {
        return backingTLMSampleTreeMap.tailMap(lastEntryTime);
    }

    /**
     * Starts from -1 and 1, so the range always covers [-1, 1]: samples holding 5 and 3 give {-1,
     * 5}, and no numeric values give {-1, 1}. Values whose text fails to parse are skipped.
     */
    public synchronized double[] getMinMaxValues()
    {
        double min = -1;
        double max = 1;
        for (TLMSample tlmSample : backingTLMSampleTreeMap.values())
        {
            if (tlmSample.getValueList() != null)
            {
                for (TLMSampleValue tlmSampleValue : tlmSample.getValueList())
                {
                    if (tlmSampleValue.isNumber())
                    {
                        try
                        {
                            double d = Double.parseDouble(tlmSampleValue.getValue().toString());
                            max = Math.max(d, max);
                            min = Math.min(d, min);
                        }
                        catch (Exception e)
                        {
                            // Not a numeric value
                        }
                    }
                }
            }
        }
        return new double[] { min, max };
    }

    public int getNumberOfReferences()
    {
        return tlmItemList.size();
    }

    /**
     * Tail view from 0, which holds every non-negative timestamp, backed by the live map rather
     * than copied.
     */
    public synchronized SortedMap<Long, TLMSample> getSamples()
    {
        return backingTLMSampleTreeMap.tailMap(0L);
    }

    /**
     * Counts only items that are both selected and graphable; this count is what every limit check
     * compares with maxVisibleTrend.
     */
    public int getSelectedLegendItemCount()
    {
        int matchCount = 0;
        for (TLMItem tlmItem : tlmItemList)
        {
            if (tlmItem.isSelected() && tlmItem.isGraphable())
            {
                matchCount++;
            }
        }
        return matchCount;
    }

    public TimeZone getTimeZone()
    {
        return timeZone;
    }

    /**
     * Returns a snapshot copy, so callers can iterate without the list lock; the TLMItem objects
     * themselves are shared.
     */
    public List<TLMItem> getTLMItems()
    {
        return new ArrayList<TLMItem>(tlmItemList);
    }

    public TLMModel getTlmModel()
    {
        return tlmModel;
    }

    public ValueScale getValueScale()
    {
        return tlmValueScale;
    }

    /**
     * Each preference is assigned in turn, so if a later read throws, the values already read stay
     * and the rest keep their defaults.
     */
    private void initTLMData()
    {
        try
        {
            maxTrendSample = UserPreferenceManager.getInstance().getMaxTrendSamples();
            initialVisibleTrend = UserPreferenceManager.getInstance().getNumInitialVisibleTrends();
            maxVisibleTrend = UserPreferenceManager.getInstance().getMaxVisibleTrends();
        }
        catch (Exception e)
        {
            // unable to initialize
        }
    }

    /**
     * True only when every graphable item is selected and that count fits the cap: 3 graphable and
     * 3 selected with cap 10 gives true; 12 graphable all selected gives false.
     */
    public boolean isAllLegendSelected()
    {
        int legendItemSelectCount = getSelectedLegendItemCount();
        boolean selectedLegendCount = legendItemSelectCount == getGraphableItemCount();
        boolean withinMaxLegendCount = legendItemSelectCount <= maxVisibleTrend;
        return selectedLegendCount && withinMaxLegendCount;
    }

    /**
     * Stops at the first item that is both graphable and selected.
     */
    public boolean isAnyLegendVisible()
    {
        boolean anyVisible = false;
        for (TLMItem tlmItem : tlmItemList)
        {
            if (tlmItem.isGraphable())
            {
                if (tlmItem.isSelected())
                {
                    anyVisible = true;
                    break;
                }
            }
        }
        return anyVisible;
    }

    public boolean isEmpty()
    {
        return backingTLMSampleTreeMap.size() == 0;
    }

    /**
     * Looks up the exact timestamp; an absent time reports false, as do the two checks below.
     */
    public boolean isEvent(Long time)
    {
        TLMSample tlmSample = backingTLMSampleTreeMap.get(time);
        if (tlmSample != null)
        {
            return tlmSample.isEvent();
        }
        return false;
    }

    /**
     * The result depends only on the current selected count: with cap 10 and 10 selected items, no
     * further item is selectable.
     */
    public boolean isLegendItemSelectable(TLMItem tlmItem)
    {
        return getSelectedLegendItemCount() < maxVisibleTrend ? true : false;
    }

    public boolean isLogStatusEvent(Long timestamp)
    {
        TLMSample tlmSample = backingTLMSampleTreeMap.get(timestamp);
        if (tlmSample != null)
        {
            return tlmSample.isLogStatusEvent();
        }
        return false;
    }

    public synchronized boolean isTimeChange(Long timestamp)
    {
        TLMSample tlmSample = backingTLMSampleTreeMap.get(timestamp);
        if (tlmSample != null)
        {
            return tlmSample.isTimeChangeEvent();
        }
        return false;
    }

    /**
     * Visits indexes 0 through maxVisibleTrend inclusive (0 to 10 with cap 10) and selects
     * unselected items while the selected graphable count is below the cap; one event carrying the
     * list is fired if anything changed.
     */
    public void selectAllTrendItems()
    {
        boolean itemSelectionChanged = false;
        for (int i = 0; i < tlmItemList.size(); i++)
        {
            if (i > maxVisibleTrend)
            {
                break;
            }
            TLMItem ref = tlmItemList.get(i);
            if (!ref.isSelected() && (getSelectedLegendItemCount() < maxVisibleTrend))
            {
                ref.setSelected(true);
                itemSelectionChanged = true;
            }
        }
        if (itemSelectionChanged)
        {
            final EventData eventData = new EventData(EventData.EventName.SELECT_TLMITEM, null, null, tlmItemList);
            getTlmModel().fireModelChanged(eventData);
        }
    }

    /**
     * The event is built before the change so it carries the old and new selection. Deselecting a
     * graphable item is always allowed; any other change is applied only while the selected count
     * is below maxVisibleTrend.
     */
    public void selectLegend(TLMItem tlmItem, boolean selected)
    {
        if (tlmItem.isSelected() != selected)
        {
            final EventData eventData = new EventData(EventData.EventName.SELECT_TLMITEM,
                    Boolean.valueOf(tlmItem.isSelected()),
                    Boolean.valueOf(selected), tlmItem);
            if (!selected && tlmItem.isGraphable())
            {
                tlmItem.setSelected(selected);
                getTlmModel().fireModelChanged(eventData);
            }
            else if (getSelectedLegendItemCount() < maxVisibleTrend)
            {
                tlmItem.setSelected(selected);
                getTlmModel().fireModelChanged(eventData);
            }
        }
    }

    public void setDateScale(DateScale tlmDateScale)
    {
        // Compares by reference, so only a different scale object fires X_SCALE, and the field is
        // assigned before firing so listeners read the new scale.
        if (this.tlmDateScale != tlmDateScale)
        {
            Object prevScaleObj = getTlmModel().getTLMData().getValueScale();
            Object newScale = tlmDateScale;
            EventData eventData = new EventData(EventData.EventName.X_SCALE, prevScaleObj, newScale, this);

            this.tlmDateScale = tlmDateScale;
            getTlmModel().fireModelChanged(eventData);
        }
    }

    /**
     * Zero means the default zone; other ids are mapped to a zone ID string through DateTimeUtil.
     * Any exception is logged and falls back to the default zone, while an unrecognised ID string
     * yields GMT from TimeZone.getTimeZone.
     */
    public void setTimeZoneId(int tlmTimeZoneId)
    {
        String timeZoneId = null;
        try
        {
            if (tlmTimeZoneId != 0)
            {
                timeZoneId = DateTimeUtil.getJCITimeZoneProperties().getZoneID(Integer.valueOf(tlmTimeZoneId));
                this.timeZone = TimeZone.getTimeZone(timeZoneId);
            }
            else
            {
                timeZone = TimeZone.getDefault();
            }
        }
        catch (Exception e)
        {
            log.error(e.getMessage(), e);
            timeZone = TimeZone.getDefault();
        }
    }

    public void setValueScale(ValueScale tlmValueScale)
    {
        this.tlmValueScale = tlmValueScale;
    }

    /**
     * Selects the first initialVisibleTrend items and deselects the rest, ignoring the cap and
     * graphable flag; with 6 visible and 8 items, indexes 0-5 are selected and 6-7 are not.
     */
    private void setVisibleTLMItems()
    {
        for (int i = 0; i < tlmItemList.size(); i++)
        {
            if (initialVisibleTrend > i)
            {
                tlmItemList.get(i).setSelected(true);
            }
            else
            {
                tlmItemList.get(i).setSelected(false);
            }
        }
    }

    /**
     * Items are merged first (known ones refreshed, new ones appended). The initial selection is
     * applied only while no samples are stored yet, that is on the first load.
     */
    synchronized void updateTLMDataReferences(List<TLMItem> tlmItems, List<TLMSample> tlmSamples)
    {
        for (TLMItem newTLMItem : tlmItems)
        {
            if (!updateTLMItem(newTLMItem))
            {
                tlmItemList.add(newTLMItem);
            }
        }
        if (backingTLMSampleTreeMap.isEmpty())
        {
            setVisibleTLMItems();
        }
        for (TLMSample newTLMSample : tlmSamples)
        {
            Long sampleTime = newTLMSample.getSampleTime();
            // A timestamp already present keeps its first sample; later samples at that time are
            // dropped.
            if (!backingTLMSampleTreeMap.containsKey(sampleTime))
            {
                backingTLMSampleTreeMap.put(sampleTime, newTLMSample);
                // Adding the 6001st sample with cap 6000 removes the smallest key, which is the
                // sample just added if its time is older than all others.
                if (backingTLMSampleTreeMap.size() > maxTrendSample)
                {
                    backingTLMSampleTreeMap.remove(backingTLMSampleTreeMap.firstKey());
                }
            }
        }
    }

    /**
     * Matches by TLMItem.equals and copies attributeId, display precision, enum set and unit onto
     * the stored instance, so references held elsewhere see the new metadata; returns false when
     * no stored item matches.
     */
    boolean updateTLMItem(TLMItem itemInModel)
    {
        for (TLMItem itemInList : tlmItemList)
        {
            if (itemInModel.equals(itemInList))
            {
                itemInList.setAttributeId(itemInModel.getAttributeId());
                itemInList.setDisplayPrecision(itemInModel.getDisplayPrecision());
                itemInList.setEnumSet(itemInModel.getEnumSet());
                itemInList.setUnit(itemInModel.getUnit());
                return true;
            }
        }
        return false;
    }
}
