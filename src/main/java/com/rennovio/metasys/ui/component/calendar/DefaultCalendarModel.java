/*
 * Holds a calendar view's data and converts its date-list property to and from CalendarEntry
 * objects. The layout depends on the parent view's major class version: version 1 uses a nested
 * list, and versions 2 and 3 use an array of four-element structs. setParentCalendarView and
 * addViewData must run before entries are read or saved, because addViewData finds the date-list
 * property and the lock flag. saveCalendarChanges writes entries back into that property and sets
 * a flag, so the next getModifiedData returns the view pruned to the date list. Property-change
 * notices reload the view and notify model-changed listeners.
 */
package com.rennovio.metasys.ui.component.calendar;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.IntegerPointer;
import com.rennovio.domain.core.List;
import com.rennovio.domain.core.ListElement;
import com.rennovio.domain.core.Struct;
import com.rennovio.domain.core.StructElement;
import com.rennovio.domain.core.ValueList;
import com.rennovio.domain.getview.Group;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.SubGroup;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.getview.ViewPruner;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.cpm.CPMListener;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.CPMException;
import com.rennovio.framework.ui.component.PropertySubject;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.CalendarView;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DefaultCalendarModel implements CalendarModel, CPMListener {
    /**
     * Id of the date-list property. getPropertyDataFromView keeps the property with this id, and
     * getModifiedData prunes the view down to it.
     */
    public static final int DATE_LIST_PROP_ID = 23;
    /**
     * Id of a boolean property; calendarLocked holds its negation.
     */
    public static final int ALLOW_CALENDAR_EDIT_PROP_ID = 64005;

    private View viewData = null;
    private boolean editMode = false;
    private boolean isConfigureMode = false;
    private static final Logger logger = LogManager.getLogger(DefaultCalendarModel.class.getName());
    /**
     * Set by saveCalendarChanges and cleared by getModifiedData, so modified data is handed out
     * once per save.
     */
    private boolean bSave = false;
    private boolean calendarLocked = false;
    private Property dateListProperty = null;
    private CalendarView parentCalendarView = null;
    private String reference = null;
    private String calObjectRef = null;

    /**
     * Type codes for the unsigned-byte element of a version 2 struct. processDateListVersion_2_0
     * maps entry type ints 0, 1 and 2 to these codes 1, 2 and 3.
     */
    private static final int DATE = 1;
    private static final int DATE_RANGE = 2;
    private static final int WEEK_N_DAY = 3;

    private static final String DATE_TYPE = "date";
    private static final String DATE_RANGE_TYPE = "date range";
    private static final String WEEK_N_DAY_TYPE = "weeknday";
    /**
     * Written into date slots the entry type does not use, so every version 2 struct keeps the
     * same four-element shape.
     */
    private static final String DEFAULT_DATE = "*.*.*.*";

    /**
     * Major class versions of the parent CalendarView. Version 1 selects the nested-list layout;
     * versions 2 and 3 both select the struct layout.
     */
    private static final int OBJ_VER_1_0 = 1;
    private static final int OBJ_VER_2_0 = 2;
    public static final int OBJ_VER_3_0 = 3;

    /**
     * Client property manager used to listen for property changes.
     */
    private PropertySubject propManager = (PropertySubject) BaseComponentFactorySingleton.instance().createClientPropertyManager();

    /** List of model change listeners */
    private transient Vector<ModelChangedListener> modelChangedListeners;

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;

        // Suspends the reference's property-change listener while editing and resumes it when edit
        // mode ends. Nothing happens if no reference has been set.
        cpmPoll(!editMode);
    }

    public void setConfiguring(boolean isConfig) {
        this.isConfigureMode = isConfig;
    }

    public boolean isEditMode() {
        return this.editMode;
    }

    public boolean isCalendarLocked() {
        return this.calendarLocked;
    }

    public boolean isConfiguring() {
        return this.isConfigureMode;
    }

    public View getView() {
        // In configure mode, asks the parent view to save its calendar changes before the view
        // data is returned. This requires setParentCalendarView to have been called.
        if (isConfiguring()) {
            parentCalendarView.saveCalendarChanges();
        }
        return viewData;
    }

    public void addViewData(View modelData) {
        this.viewData = modelData;
        // Re-reads the date-list property and the lock flag from the new view. Later reads and
        // saves then work on that view's property object, not the old one.
        getPropertyDataFromView();
    }

    public void saveCalendarChanges(ArrayList<CalendarEntry> modifiedEntries) {
        // The flag is set before the version check, so even an unsupported version, which writes
        // nothing, makes getModifiedData return a pruned view.
        bSave = true;

        for (int i = 0; i < modifiedEntries.size(); i++) {
            logger.debug(modifiedEntries.get(i).getDescription());
        }
        logger.debug("=====");

        switch (parentCalendarView.getClassMajorVersion()) {
            case OBJ_VER_1_0:
                processDateListVersion_1_0(modifiedEntries);
                break;
            case OBJ_VER_2_0:
            case OBJ_VER_3_0:
                processDateListVersion_2_0(modifiedEntries);
                break;
            default:
                logger.error("DefaultCalendarModel.saveCalendarChanges - Unsupported CalendarView Object version: " + parentCalendarView.getClassVersion());
        }
    }

    /**
     * Rebuilds the whole version 1 list. A date becomes a date element, and a range becomes an
     * element wrapping a two-element list (start, then end). A week-n-day becomes a hex-binary
     * element, and other type ints are dropped. For example, entries [date, range] give the
     * elements [date, list(start, end)]. The new list replaces the property's existing list.
     */
    private void processDateListVersion_1_0(ArrayList<CalendarEntry> modifiedEntries) {

        ArrayList<ListElement> listData = new ArrayList<ListElement>(3);
        CalendarEntry calendarEntry;
        List list = new List();

        for (int i = 0; i < modifiedEntries.size(); i++) {
            calendarEntry = modifiedEntries.get(i);

            // entry type ints: 0 = date, 1 = date range, 2 = week n day
            if (calendarEntry.getTypeInt() == 0) {
                ListElement listEl = new ListElement();
                listEl.setDate(calendarEntry.getStartDate());
                listData.add(listEl);
            } else if (calendarEntry.getTypeInt() == 1) {
                // we'll need 2 listelements for each date, and a list to hold those 2
                ListElement startDate = new ListElement();
                ListElement endDate = new ListElement();
                startDate.setDate(calendarEntry.getStartDate());
                endDate.setDate(calendarEntry.getEndDate());
                ArrayList<ListElement> startEndList = new ArrayList<ListElement>(1);
                startEndList.add(startDate);
                startEndList.add(endDate);
                // now the listelement that holds these 2 new listelements
                List dateRangeList = new List();
                dateRangeList.setListElement(startEndList);
                // an finally the listelement that encloses these
                ListElement dateRangeListEl = new ListElement();
                dateRangeListEl.setList(dateRangeList);
                listData.add(dateRangeListEl);
            } else if (calendarEntry.getTypeInt() == 2) {
                ListElement listEl = new ListElement();
                listEl.setHexBinary(calendarEntry.getWeekNDay());
                listData.add(listEl);
            }
        }

        list.setListElement(listData);
        dateListProperty.getData().setList(list);
    }

    /**
     * Each entry becomes a struct of four elements in a fixed order: type byte, single date,
     * nested start/end struct, week-n-day hex binary. Slots the type does not use get
     * DEFAULT_DATE. The resulting array replaces the struct array of the property's existing
     * listof, so getListof must not be null.
     */
    private void processDateListVersion_2_0(ArrayList<CalendarEntry> modifiedEntries) {

        ArrayList<Struct> dateListOfs = new ArrayList<Struct>();

        for (CalendarEntry calendarEntry : modifiedEntries) {
            Struct struct = new Struct(); // main struct

            // main struct has 4 parts, each in its own structelement
            //   1 - unsignedByte: type, 1 for date, 2 for date range, and 3 for week n day
            //   2 - date: a single date
            //   3 - struct 
            //     str:1 date (start) - used in date range
            //     str:2 date (end) - used in date range
            //   4 - hexbinary: week n day
            ArrayList<StructElement> dateListOfsElements = new ArrayList<StructElement>(4);

            StructElement typeEl = new StructElement();
            // Example: type int 1 (a range) gives byte 2, a DEFAULT_DATE date slot, and a nested
            // struct holding the start and end dates.
            switch (calendarEntry.getTypeInt()) {
                case 0:
                    typeEl.setUnsignedByte(new IntegerPointer(1));
                    break;
                case 1:
                    typeEl.setUnsignedByte(new IntegerPointer(2));
                    break;
                case 2:
                    typeEl.setUnsignedByte(new IntegerPointer(3));
                    break;
                default: {
                    logger.error("Unsupported CalendarEntry type: " + calendarEntry.getTypeInt());
                    // continue skips the rest of this entry, so nothing at all is added for an
                    // unknown type.
                    continue;
                }
            }
            dateListOfsElements.add(typeEl);

            StructElement dateEl = new StructElement();
            if (calendarEntry.getTypeInt() == 0) {
                dateEl.setDate(calendarEntry.getStartDate());
            } else {
                dateEl.setDate(DEFAULT_DATE);
            }
            dateListOfsElements.add(dateEl);

            Struct subStruct = new Struct();
            ArrayList<StructElement> subStructElements = new ArrayList<StructElement>(2);
            StructElement subStructEl1 = new StructElement();
            StructElement subStructEl2 = new StructElement();
            if (calendarEntry.getTypeInt() == 1) {
                subStructEl1.setDate(calendarEntry.getStartDate());
                subStructEl2.setDate(calendarEntry.getEndDate());
            } else {
                subStructEl1.setDate(DEFAULT_DATE);
                subStructEl2.setDate(DEFAULT_DATE);
            }
            subStructElements.add(subStructEl1);
            subStructElements.add(subStructEl2);
            subStruct.setStructElement(subStructElements);

            StructElement subStructStructEl = new StructElement();
            subStructStructEl.setStruct(subStruct);
            dateListOfsElements.add(subStructStructEl);

            StructElement weekNDayEl = new StructElement();
            // The week-n-day value is copied for every type, not only for type 3.
            weekNDayEl.setHexBinary(calendarEntry.getWeekNDay());
            dateListOfsElements.add(weekNDayEl);

            if (!dateListOfsElements.isEmpty()) {
                struct.setStructElement(dateListOfsElements);
                dateListOfs.add(struct);
            }
        }

        this.dateListProperty.getData().getListof().setStruct(dateListOfs.toArray(new Struct[dateListOfs.size()]));
    }

    public Object getModifiedData() {
        // Returns null unless a save has happened since the last call. A second call without a new
        // save also returns null.
        if (bSave == false) {
            return null;
        }

        Vector<Integer> propertyids = new Vector<Integer>();

        // Setting flag to false
        bSave = false;

        propertyids.add(new Integer(DATE_LIST_PROP_ID));
        return ViewPruner.prune(viewData, propertyids);
    }

    public ArrayList<CalendarEntry> getEntryArrayList() {
        ArrayList<CalendarEntry> entryList = new ArrayList<CalendarEntry>();
        Data data = dateListProperty.getData();

        // An unsupported version is logged and yields an empty list.
        switch (parentCalendarView.getClassMajorVersion()) {
            case OBJ_VER_1_0: {
                entryList = getEntryArrayListVersion1(data);
                break;
            }
            case OBJ_VER_2_0:
            case OBJ_VER_3_0: {
                entryList = getEntryArrayListVersion2(data);
                break;
            }
            default:
                logger.error("DefaultCalendarModel.getEntryArrayList - Unsupported CalendarView Object version: " + parentCalendarView.getClassVersion());
        }
        return entryList;
    }

    /**
     * Classifies each top-level element by the first non-null field among date, nested list and
     * hex binary. Elements with none of these are skipped. A null list or null element collection
     * gives an empty result.
     */
    private ArrayList<CalendarEntry> getEntryArrayListVersion1(Data data) {
        CalendarEntry newEntry;
        ArrayList<CalendarEntry> entryList = new ArrayList<CalendarEntry>();

        if (data.getList() != null) {
            List list = data.getList();
            if (list.getListElement() != null) {
                Object[] listElements = list.getListElement().toArray();
                // contains the start and end list elements of a date range
                Object[] embeddedListElements = null;
                for (int i = 0; i < listElements.length; i++) {
                    ListElement le = (ListElement) listElements[i];
                    if (le.getDate() != null) { // a date
                        String dateInString = le.getDate().getDate();
                        newEntry = new CalendarEntry(DATE_TYPE);
                        newEntry.setStartDate(dateInString);
                        entryList.add(newEntry);
                    } else if (le.getList() != null) { // a date range
                        // A date range is read as positions 0 and 1 of the nested list, matching
                        // the start-then-end order that processDateListVersion_1_0 writes.
                        embeddedListElements = le.getList().getListElement().toArray();
                        ListElement leStart = (ListElement) embeddedListElements[0]; // starting date for a date range
                        ListElement leEnd = (ListElement) embeddedListElements[1]; // ending date for a date range

                        newEntry = new CalendarEntry(DATE_RANGE_TYPE);
                        newEntry.setStartAndEndDates(leStart.getDate().getDate(), leEnd.getDate().getDate());
                        entryList.add(newEntry);
                    } else if (le.getHexBinary() != null) {
                        newEntry = new CalendarEntry(WEEK_N_DAY_TYPE);
                        newEntry.setWeekNDay(le.getHexBinary().getHexBinary());
                        entryList.add(newEntry);
                    }
                }
            }
        }

        return entryList;
    }

    /**
     * Each non-empty struct yields one entry, with its elements read in order. The date, nested
     * struct and hex-binary elements are used only when the type byte read earlier in the same
     * struct matches. So in a range struct, the DEFAULT_DATE single-date slot is ignored because
     * the type is already date range. An unknown byte value leaves the type unset.
     */
    private ArrayList<CalendarEntry> getEntryArrayListVersion2(Data data) {
        CalendarEntry newEntry;
        ArrayList<CalendarEntry> entryList = new ArrayList<CalendarEntry>();

        if (data.getListof() != null) {
            ValueList listOfItems = data.getListof();
            if (listOfItems.getStruct() != null) {
                // need to parse date, date range and week-n-day types
                for (Struct defaultEntry : listOfItems.getStruct()) {

                    Object[] valueItems = null;

                    // Empty structs are skipped and yield no entry.
                    if (!defaultEntry.getStructElement().isEmpty()) {
                        newEntry = new CalendarEntry();
                        valueItems = (defaultEntry.getStructElement()).toArray();

                        for (Object valueItem : valueItems) {
                            if (valueItem instanceof StructElement) {
                                StructElement sEl = (StructElement) valueItem;
                                if (sEl.getUnsignedByte() != null) {
                                    switch (sEl.getUnsignedByte().getValue()) {
                                        case DATE:
                                            newEntry.setType(DATE_TYPE);
                                            break;
                                        case DATE_RANGE:
                                            newEntry.setType(DATE_RANGE_TYPE);
                                            break;
                                        case WEEK_N_DAY:
                                            newEntry.setType(WEEK_N_DAY_TYPE);
                                            break;
                                    }
                                } else if (sEl.getDate() != null && newEntry.getType().equals(DATE_TYPE)) {
                                    newEntry.setStartDate(sEl.getDate().getDate());
                                } else if (sEl.getStruct() != null && newEntry.getType().equals(DATE_RANGE_TYPE)) {
                                    Struct str = sEl.getStruct();
                                    Object[] nestedItems = str.getStructElement().toArray();
                                    // The nested struct's positions 0 and 1 hold the start and end
                                    // dates, as written by processDateListVersion_2_0.
                                    StructElement start = (StructElement) nestedItems[0];
                                    StructElement end = (StructElement) nestedItems[1];
                                    newEntry.setStartAndEndDates(start.getDate().getDate(), end.getDate().getDate());
                                } else if (sEl.getHexBinary() != null && newEntry.getType().equals(WEEK_N_DAY_TYPE)) {
                                    newEntry.setWeekNDay(sEl.getHexBinary().getHexBinary());
                                }
                            }
                        }
                        entryList.add(newEntry);
                    }
                }
            }
        }

        return entryList;
    }

    public String[] getInvalidFieldNames() {
        // Always an empty array, whatever the entries hold.
        return new String[0];
    }

    /**
     * Getting property from view by property ID
     *
     * @param propertyID
     * @return The property if it is found or null if it was not found.
     */
    protected Property getPropertyByID(int propertyID) {

        // Local variable declaration
        ArrayList<Group> groups = new ArrayList<Group>(this.viewData.getGroup());
        // The collections are copied into ArrayLists so they can be indexed. The search walks
        // every group, subgroup and property in order and returns the first match. viewData must
        // already be set.
        int size = groups.toArray().length;
        ArrayList<SubGroup> subGroups;
        ArrayList<Property> properties;
        int subGroupSize;
        int propertySize;

        // Looping through all of the groups and subgroups to find the property.
        for (int i = 0; i < size; i++) {
            subGroups = new ArrayList<SubGroup>(groups.get(i).getSubGroup());
            subGroupSize = subGroups.size();
            for (int j = 0; j < subGroupSize; j++) {
                properties = new ArrayList<Property>(subGroups.get(j).getProperty());
                propertySize = properties.size();
                for (int k = 0; k < propertySize; k++) {
                    Integer id = properties.get(k).getId();
                    if (propertyID == id.intValue()) {
                        if (logger.isDebugEnabled()) {
                            logger.info("Found Property " + id);
                        }
                        return properties.get(k);
                    }
                }
            }
        }

        return null;
    }

    public void setParentCalendarView(CalendarView parentCalendarView) {
        this.parentCalendarView = parentCalendarView;
    }

    private void getPropertyDataFromView() {
        // Unlike getPropertyByID, this searches only the first group's first subgroup.
        // iterator().next() throws NoSuchElementException if the view has no group or subgroup. If
        // the date-list id is absent, dateListProperty keeps its previous value, which is
        // initially null.
        Group group = this.viewData.getGroup().iterator().next();
        SubGroup subGroup = group.getSubGroup().iterator().next();
        ArrayList<Property> properties = new ArrayList<Property>(subGroup.getProperty());

        for (Property prop : properties) {
            switch (prop.getId()) {
                case DATE_LIST_PROP_ID: {
                    this.dateListProperty = prop;
                    break;
                }
                case ALLOW_CALENDAR_EDIT_PROP_ID: {
                    // Example: an allow-edit value of true gives calendarLocked false.
                    this.calendarLocked = !prop.getData().getBooleanVal().getValue();
                    break;
                }
            }
        }
    }

    /*
     * Resumes or suspends the property change listener on the reference.
     */
    public void cpmPoll(boolean flag) {
        // With no reference set, neither resume nor suspend is called.
        if (reference != null) {

            if (flag) {
                this.propManager.resumePropertyChangeListener(reference, this);
            } else {
                this.propManager.suspendPropertyChangeListener(reference, this);
            }

        }
    }

    public String getReference() {
        return this.reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    /**
     * Faults are ignored.
     */
    public void handleFault(String ref, int code, Object info) {
    }

    public void propertyChange(PropertyChangeEvent evt) {
        // Any property change fetches the view for the current reference, passing the edit-mode
        // flag, and keeps the first view returned. If the command fails, the error is logged and
        // listeners are not notified.
        try {
            //get the view again
            addViewData(ItemMonitoringAndCommandingWS.getView(getReference(), 36, isEditMode()).getObject().getView().iterator().next());

            //fire model changed
            fireModelChanged(new ModelChangedEvent(this));
        } catch (CommandExecutionException e) {
            logger.error(e);
        }
    }

    /**
     * Add a property change listener on the 2530 CPM Attribute on a CalendarSchedule object in order to determine when to reload new schedule data
     *
     * @param ref - String - The reference of the CalendarSchedule object.
     */
    public void setCalObjectRef(String ref) {
        // The ref is stored even when no listener is added, so prepareForDelete still tries to
        // remove it. Leaving configure or edit mode later does not register the listener here.
        this.calObjectRef = ref;

        //add listener only if its not in configure or edit mode
        if (!isConfiguring() && !isEditMode()) {
            try {
                // The listener is registered on attribute 2530 of the stored ref.
                propManager.addPropertyChangeListener(this.calObjectRef, 2530, this);
            } catch (CPMException e) {
                logger.error("Could not register AttrChangeCountAttr - 2530 with the CPM: " + e.getMessage());
            }
        }
    }

    /**
     * Remove a model changed listener
     *
     * @param mcl the model changed listener
     */
    public synchronized void removeModelChangedListener(ModelChangedListener mcl) {
        // Copy-on-write: the vector is cloned, changed and swapped in. A loop in fireModelChanged
        // over the vector it already read therefore never sees a removal mid-iteration.
        if ((modelChangedListeners == null) || !modelChangedListeners.contains(mcl)) {
            return;
        }

        Vector<ModelChangedListener> newListeners = (Vector<ModelChangedListener>) modelChangedListeners.clone();
        newListeners.removeElement(mcl);
        modelChangedListeners = newListeners;
    }

    /**
     * Add a model changed listener to the model
     *
     * @param mcl the model changed listener
     */
    public synchronized void addModelChangedListener(ModelChangedListener mcl) {
        // A duplicate listener is ignored. The field is replaced only when a listener is actually
        // added.
        final Vector<ModelChangedListener> newListeners = (modelChangedListeners == null) ? new Vector<ModelChangedListener>(2) : (Vector<ModelChangedListener>) modelChangedListeners.clone();

        // check if model changed listener already in collection
        if (!newListeners.contains(mcl)) {
            newListeners.addElement(mcl);
            modelChangedListeners = newListeners;
        }
    }

    /**
     * Notify all listeners that have registered interest for notification on this event type.
     *
     * @param e the event that has occurred
     */
    protected void fireModelChanged(ModelChangedEvent e) {
        if (modelChangedListeners != null) {
            // The snapshot stays unchanged, because add and remove assign new vectors rather than
            // modifying this one.
            final Vector<ModelChangedListener> listeners = modelChangedListeners;

            for (int i = 0, z = listeners.size(); i < z; i++) {
                final ModelChangedListener mcl = listeners.elementAt(i);
                mcl.modelChanged(e);
            }
        }
    }

    @Override
    public void prepareForDelete() {
        // Removes by getReference() and by calObjectRef, where setCalObjectRef registered.
        this.propManager.removePropertyChangeListener(getReference(), this);
        // This listener is removed from both references it may be registered on. The calObjectRef
        // removal runs only once setCalObjectRef has stored a ref.
        if (this.calObjectRef != null) {
            this.propManager.removePropertyChangeListener(this.calObjectRef, this);
        }
    }
}
