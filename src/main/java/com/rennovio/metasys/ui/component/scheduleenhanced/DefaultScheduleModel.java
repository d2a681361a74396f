/*
 * Converts the schedule object's view between its stored property data and the editable lists the
 * schedule cards use, and back. addViewData caches the three schedule properties; the
 * get...FromModel methods turn them into time value pairs, exception entries and scheduled item
 * references, and in configure mode getView runs the save methods, which rebuild each property's
 * data from the cards and raise a save flag. getModifiedData then prunes the view to the flagged
 * property ids and clears the flags. Outside edit mode, property change events reload the view and
 * notify the model changed listeners.
 */
package com.rennovio.metasys.ui.component.scheduleenhanced;

import com.rennovio.domain.core.AttrRef;
import com.rennovio.domain.core.BooleanPointer;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.Date;
import com.rennovio.domain.core.DomainString;
import com.rennovio.domain.core.DoublePointer;
import com.rennovio.domain.core.FloatPointer;
import com.rennovio.domain.core.IntegerPointer;
import com.rennovio.domain.core.List;
import com.rennovio.domain.core.ListElement;
import com.rennovio.domain.core.LongPointer;
import com.rennovio.domain.core.ShortPointer;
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
import com.rennovio.framework.ui.component.PropertySubject;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.DateEntity;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Model of the enhanced schedule view: the schedule object's view data with its weekly schedule
 * (123), exception schedule (2573) and scheduled items (2574), read into and written back from the
 * cards of the view, plus the schedule object's own attributes shown in a {@link ScheduleGOVModel}.
 */
public class DefaultScheduleModel implements ScheduleModel, CPMListener {
	/**
	 * The three cached properties are objects inside this view, so the save methods change this
	 * view in place rather than a copy.
	 */
	private View viewData = null;
	private boolean editMode = false;
	private boolean isConfigureMode = false;
	/**
	 * getView reads the weekly, exception and items cards through this deck in configure mode, so
	 * it must be set through setParentDeckRef before then.
	 */
	private Deck parentDeckRef = null;
	private String reference = null;
	private Property weeklyScheduleProperty = null;
	private Property exceptionScheduleProperty = null;
	private Property scheduledItemsProperty = null;
	private final static Logger logger = LogManager
			.getLogger(DefaultScheduleModel.class.getName());
	/**
	 * Built from the first scheduled item by getScheduledObjectsFromModel; getCCInfo returns it
	 * only until the GOV model has been loaded.
	 */
	private CaptionColorInfo ccInfo = null;
	/**
	 * One save flag per schedule property, raised by each save method and cleared by
	 * getModifiedData when that property's id is added.
	 */
	private boolean bSaveWeekly = false;
	private boolean bSaveExceptions = false;
	private boolean bSaveItems = false;
	/**
	 * Ids of changed schedule object attributes waiting to be sent, or null when none are pending.
	 */
	private ArrayList<Integer> govModifiedIds = null;
	private ScheduleGOVModel govModel = null;
	/**
	 * Set by loadGOVModel; from then on getCCInfo takes its info from the GOV model.
	 */
	private boolean govLoaded = false;

	/**
	 * The client property manager through which this model listens for changes on the reference;
	 * cpmPoll suspends and resumes the listener and prepareForDelete removes it.
	 */
	private PropertySubject propManager = (PropertySubject) BaseComponentFactorySingleton
			.instance().createClientPropertyManager();
	/**
	 * Replaced by a new copy on every add or remove rather than changed in place, so a
	 * notification loop already running keeps walking the list it started with.
	 */
	private transient Vector<ModelChangedListener> modelChangedListeners;
	/**
	 * Makes propertyChange skip the first event it receives.
	 */
	private boolean bPolledOnce = false;

	@Override
	public void setEditMode(boolean flag) {
		// Entering edit mode suspends listening for property changes and leaving it resumes it;
		// cpmPoll does nothing while no reference is set.
		editMode = flag;
		cpmPoll(!editMode);
	}

	public void setConfiguring(boolean flag) {
		isConfigureMode = flag;
	}

	public boolean isEditMode() {
		return (editMode);
	}

	@Override
	public boolean isConfiguring() {
		return (isConfigureMode);
	}

	@Override
	public View getView() {
		// In configure mode the cards' current contents and the edited schedule object attributes
		// are written back into the view before it is returned, so callers see the edited data
		// rather than the last loaded values; this also raises the save flags read by
		// getModifiedData.
		if (isConfiguring()) {
			// we need to package up our data at this point.
			saveWeeklyPropChanges(parentDeckRef.getWeeklyCard()
					.getWeeklyViewer().getWeeklyTVPArrayList());

			saveExceptionPropChanges(parentDeckRef.getExceptionCard()
					.getExceptionArrayList());
			saveListOfPropRefsChanges(parentDeckRef.getItemsCard()
					.getRefsList());
			saveGOVModelPropChanges();

		}
		return (viewData);
	}

	public void addViewData(View view) {
		// The three property references are looked up again on every new view; any that the view
		// lacks become null, and the getters and save methods for that property then return null
		// or fail.
		this.viewData = view;
		// get Weekly Schedule property by id 123.
		weeklyScheduleProperty = getPropertyByID(123);
		// get Exception Schedule property by id 2573.
		exceptionScheduleProperty = getPropertyByID(2573);
		// get Scheduled Items (List Of Proprefs) property by id 2574.
		scheduledItemsProperty = getPropertyByID(2574);
	}

	/**
	 * Utility method that gets the Property with the requested id, or null
	 * if the view has none.
	 */
	protected Property getPropertyByID(int id) {
		// Walks groups, then subgroups, then properties in view order and stops at the first
		// match, so if an id occurs twice the earliest one is returned.
		ArrayList<Group> list = new ArrayList<Group>(viewData.getGroup());
		ArrayList<SubGroup> list2;
		ArrayList<Property> list3;
		Property property_found = null;
		Integer prop_int;
		for (Group group : list) {
			list2 = new ArrayList<SubGroup>(group.getSubGroup());
			for (SubGroup subGroup : list2) {
				list3 = new ArrayList<Property>(subGroup.getProperty());
				for (Property property : list3) {
					prop_int = property.getId();
					if (id == prop_int.intValue()) {
						property_found = property;
						if (logger.isDebugEnabled()) {
							logger.info("Found Property " + prop_int);
						}
						break;
					}
				}
				// These checks carry a match found in the inner loop out through the two outer
				// loops.
				if (property_found != null) {
					break;
				}
			}
			if (property_found != null) {
				break;
			}
		}
		return (property_found);
	}

	/*
	 * Reads the Weekly Schedule property (123) into time value pairs, one
	 * list entry per pair, tagged with the day index.
	 */
	@Override
	public ArrayList<TimeValuePair> getWeeklyTVPairsFromModel() {
		// A missing property, an error, null data or a null array all give null rather than an
		// empty list; only a present array produces a list.
		if (weeklyScheduleProperty == null) {
			logger.error("The Weekly Schedule Property is null.");
			return (null);
		}
		if (weeklyScheduleProperty.getError() != null) {
			logger.debug("The Weekly Schedule Property has Error.");
			return (null);
		}
		ValueList array = null;
		ArrayList<TimeValuePair> tvpa = null;
		Data weeklyScheduleData = weeklyScheduleProperty.getData();
		if (weeklyScheduleData != null) {
			array = weeklyScheduleData.getArray();
			if (array != null) {
				ValueList[] valueLists = array.getListof();
				tvpa = new ArrayList<TimeValuePair>(10);
				// The position in the array is the day index, so the first list is day 0; a null
				// day list adds nothing but still uses up its index.
				for (int day = 0; day < valueLists.length; day++) {
					ValueList valueList = valueLists[day];
					if (valueList != null) {

						Struct[] struct = valueList.getStruct();
						if (struct != null) {
							for (int i = 0; i < struct.length; i++) {
								// Each struct is expected to hold the time first and the value
								// second, the layout saveWeeklyPropChanges writes back.
								Object[] elements = struct[i].getStructElement()
										.toArray();

								StructElement time = (StructElement) elements[0];
								StructElement action = (StructElement) elements[1];
								TimeValuePair tvp = null;

								// The value type codes set below (0 boolean, 1 enum, 2 float, 3
								// double, 4 long, 5 short, 6 unsigned byte, 7 unsigned long, 8
								// unsigned short, 9 numeric) are the codes saveWeeklyPropChanges
								// switches on; a value of none of these kinds adds no pair at all.
								if (action.getEnum() != null) {
									tvp = new TimeValuePair(day, time.getTime()
											.getTime(), action.getEnum()
											.getContent());
									tvp.setValueType(1); // enum
									tvpa.add(tvp);
								} else if (action.getBooleanVal() != null) {
									// True becomes "1" and false "0", the text form that
									// saveWeeklyPropChanges turns back into true only for "1".
									String value = "0";
									if (action.getBooleanVal().getValue()
											.booleanValue() == true) {
										value = "1";
									}
									tvp = new TimeValuePair(day, time.getTime()
											.getTime(),value);
									tvp.setValueType(0); // boolean
									tvpa.add(tvp);
								} else if (action.getFloatVal() != null) {
									tvp = new TimeValuePair(day, time.getTime()
											.getTime(), action.getFloatVal()
											.getValue().toString());
									tvp.setValueType(2); // float
									tvpa.add(tvp);
								} else if (action.getDoubleVal() != null) {
									tvp = new TimeValuePair(day, time.getTime()
											.getTime(), action.getDoubleVal()
											.getValue().toString());
									tvp.setValueType(3); // double
									tvpa.add(tvp);
								} else if (action.getLongVal() != null) {
									tvp = new TimeValuePair(day, time.getTime()
											.getTime(), action.getLongVal().getValue()
											.toString());
									tvp.setValueType(4); // long
									tvpa.add(tvp);
								} else if (action.getShortVal() != null) {
									tvp = new TimeValuePair(day, time.getTime()
											.getTime(), action.getShortVal()
											.getValue().toString());
									tvp.setValueType(5); // short
									tvpa.add(tvp);
								} else if (action.getUnsignedLong() != null) {
									tvp = new TimeValuePair(day, 
										time.getTime().getTime(),
											action.getUnsignedLong().getValue().
												toString());
									tvp.setValueType(7); // unsigned long
									tvpa.add(tvp);
								} else if (action.getUnsignedShort() != null) {
									tvp = new TimeValuePair(day, time.getTime()
											.getTime(), action.getUnsignedShort()
											.getValue().toString());
									tvp.setValueType(8); // unsigned short
									tvpa.add(tvp);
								} else if (action.getUnsignedByte() != null) {
									tvp = new TimeValuePair(day,  time.getTime()
											.getTime(), action.getUnsignedByte()
											.getValue().toString());
									tvp.setValueType(6); // unsigned byte
									tvpa.add(tvp);
								} else if (action.getNumeric() != null) {
									// numeric values are kept in their string form
									tvp = new TimeValuePair(day, time.getTime()
											.getTime(), action.getNumeric());
									tvp.setValueType(9); // numeric
									tvpa.add(tvp);
								}
							}
						}
					}
				}
			}
		} else {
			logger.error("Weekly data not found.");
		}
		return (tvpa);
	}

	@Override
	public ArrayList<DateEntity> getExceptionsFromModel() {
		// A missing or failing property gives null, while an exception list with no elements gives
		// an empty list.
		if (exceptionScheduleProperty == null) {
			logger.error("The Exception Schedule Property is null.");
			return (null);
		}
		if (exceptionScheduleProperty.getError() != null) {
			logger.debug("The Exception Schedule Property has Error.");
			return (null);
		}
		Data exceptionScheduleData = exceptionScheduleProperty.getData();
		List overall_list = exceptionScheduleData.getList();

		Object[] overall_list_elements = null;
		Object[] elements = null;
		ArrayList<DateEntity> seList = new ArrayList<DateEntity>(5);
		if (overall_list.getListElement() == null) {
			return (seList);
		}
		overall_list_elements = overall_list.getListElement().toArray();
		for (int i = 0; i < overall_list_elements.length; i++) {
			// Each exception entry is a three-element list: the date selector, the time value
			// pairs and the priority; which field of the selector is set decides the kind of entry
			// built.
			elements = ((ListElement) overall_list_elements[i]).getList()
					.getListElement().toArray();

			// A string selector is a calendar reference; only this kind gets the device parsed
			// from the reference.
			if (((ListElement) elements[0]).getString() != null) {
				DateEntity se = new DateEntity("calendar");
				se.setScheduleOnDevice(parseDeviceFromItemRef(reference));
				se.setTVPArrayList(getTimeValuePairs((ListElement) elements[1]));
				// The priority is read from the unsigned byte when present, otherwise from the
				// unsigned long, in each of the four branches.
				if (((ListElement) elements[2]).getUnsignedByte() != null) {
					se.setPriority(((ListElement) elements[2])
							.getUnsignedByte().getValue().toString());
				} else {
					se.setPriority(((ListElement) elements[2]).getUnsignedLong()
							.getValue().toString());
				}
				se.setCalendarRef(((ListElement) elements[0]).getString()
						.getString());
				seList.add(se);
			}
			// These are separate ifs rather than an else chain, so a selector with more than one
			// field set adds one entry per field.
			if (((ListElement) elements[0]).getDate() != null) {
				DateEntity se = new DateEntity("date");
				se.setStartDate(((ListElement) elements[0]).getDate().getDate());
				se.setTVPArrayList(getTimeValuePairs((ListElement) elements[1]));
				if (((ListElement) elements[2]).getUnsignedByte() != null) {
					se.setPriority(((ListElement) elements[2])
							.getUnsignedByte().getValue().toString());
				} else {
					se.setPriority(((ListElement) elements[2]).getUnsignedLong()
							.getValue().toString());
				}
				seList.add(se);

			}
			// A list selector holds two dates, start then end, and becomes a date range.
			if (((ListElement) elements[0]).getList() != null) {
				DateEntity se = new DateEntity("date range");
				se.setTVPArrayList(getTimeValuePairs((ListElement) elements[1]));
				Object[] dateListArray = ((ListElement) elements[0]).getList()
						.getListElement().toArray();
				se.setStartAndEndDates(
						((ListElement) dateListArray[0]).getDate().getDate(),
						((ListElement) dateListArray[1]).getDate().getDate());
				if (((ListElement) elements[2]).getUnsignedByte() != null) {
					se.setPriority(((ListElement) elements[2])
							.getUnsignedByte().getValue().toString());
				} else {
					se.setPriority(((ListElement) elements[2]).getUnsignedLong()
							.getValue().toString());
				}
				seList.add(se);
			}
			// A hex binary selector is passed on as text for the week and day entry.
			if (((ListElement) elements[0]).getHexBinary() != null) {
				DateEntity se = new DateEntity("weeknday");
				se.setWeekNDay(((ListElement) elements[0]).getHexBinary()
						.getHexBinary());
				se.setTVPArrayList(getTimeValuePairs((ListElement) elements[1]));
				if (((ListElement) elements[2]).getUnsignedByte() != null) {
					se.setPriority(((ListElement) elements[2])
							.getUnsignedByte().getValue().toString());
				} else {
					se.setPriority(((ListElement) elements[2]).getUnsignedLong()
							.getValue().toString());
				}
				seList.add(se);
			}
		}
		return (seList);
	}

	@Override
	public Property getWeeklyScheduleProperty() {
		return (weeklyScheduleProperty);
	}

	@Override
	public Property getExceptionScheduleProperty() {
		return (exceptionScheduleProperty);
	}

	@Override
	public Property getItemsScheduledProperty() {
		return (scheduledItemsProperty);
	}

	private ArrayList<TimeValuePair> getTimeValuePairs(ListElement tvp_input) {
		// Null input gives null; a pair list with no elements gives an empty list.
		if (tvp_input == null) {
			logger.error("Can't extract Time Value pairs from null input.");
			return (null);
		}
		String sValue = "???";
		TimeValuePair tvp;
		ListElement timeElement = null;
		ListElement valueElement = null;
		ArrayList<TimeValuePair> tvpa = new ArrayList<TimeValuePair>(5);
		ListElement tvpElement = null;
		Object[] elements = null;
		Object[] pairElements = null;

		if (tvp_input.getList().getListElement() == null) {
			return (tvpa);
		}
		elements = tvp_input.getList().getListElement().toArray();
		int val_type = -1;
		for (int i = 0; i < elements.length; i++) {
			tvpElement = (ListElement) elements[i];
			if (tvpElement != null) {
				pairElements = tvpElement.getList().getListElement().toArray();
				timeElement = (ListElement) pairElements[0];
				valueElement = (ListElement) pairElements[1];
				// Text and type are reset for each pair, so a value of no known kind is added with
				// text "???" and type -1 instead of carrying over the previous pair's value.
				sValue = "???";
				val_type = -1;
				if (valueElement.getEnum() != null) {
					sValue = valueElement.getEnum().getContent();
					val_type = 1;
				} else if (valueElement.getFloatVal() != null) {
					sValue = valueElement.getFloatVal().getValue().toString();
					val_type = 2;
				} else if (valueElement.getBooleanVal() != null) {
					Boolean bVal = valueElement.getBooleanVal().getValue();
					sValue = "0";
					if (bVal.booleanValue() == true) {
						sValue = "1";
					}
					val_type = 0;
				} else if (valueElement.getDoubleVal() != null) {
					sValue = valueElement.getDoubleVal().getValue().toString();
					val_type = 3;
				} else if (valueElement.getLongVal() != null) {
					sValue = valueElement.getLongVal().getValue().toString();
					val_type = 4;
				} else if(valueElement.getUnsignedLong() != null ){
					sValue = valueElement.getUnsignedLong().getValue().toString();
					val_type = 7;
				} else if (valueElement.getShortVal() != null) {
					sValue = valueElement.getShortVal().getValue().toString();
					val_type = 5;
				} else if (valueElement.getUnsignedShort() != null) {
					sValue = valueElement.getUnsignedShort().getValue().
						toString();
					val_type = 8;
				} else if (valueElement.getUnsignedByte()!= null) {
					sValue = valueElement.getUnsignedByte().getValue().
						toString();
					val_type = 6;
				} else if (valueElement.getNumeric() != null) {
					sValue = valueElement.getNumeric();
					val_type = 9;
				}
				// Exception pairs belong to no weekday, so their day is -1.
				tvp = new TimeValuePair(-1, timeElement.getTime().getTime(),
						sValue);
				tvp.setValueType(val_type);
				tvpa.add(tvp);
			}
		}
		return (tvpa);
	}

	@Override
	public ArrayList<SchedulePropRef> getScheduledObjectsFromModel() {
		if (scheduledItemsProperty == null) {
			logger.error("List of Proprefs Property is null");
			return (null);
		}
		if (scheduledItemsProperty.getError() != null) {
			logger.debug("List of Proprefs Property has Error.");
			return (null);
		}
		ArrayList<SchedulePropRef> aList = null;
		// A null reference array gives null, not an empty list; an empty array gives an empty
		// list.
		AttrRef[] listOfAttrRef = scheduledItemsProperty.getData()
				.getListof().getAttrref();
		if (listOfAttrRef == null) {
			return (aList);
		}
		aList = new ArrayList<SchedulePropRef>(listOfAttrRef.length);
		AttrRef a_ref = null;
		for (int i = 0; i < listOfAttrRef.length; i++) {
			a_ref = listOfAttrRef[i];
			SchedulePropRef schedItemInstance = new SchedulePropRef(a_ref);
			// Only the first reference becomes the master, and its type alone sets up the caption
			// colour info for the whole schedule.
			if (i == 0) {

				// we need to set the map for the caption-color
				// first we need the type. either BOOL, ENUM or anything
				// thats numeric.
				schedItemInstance.setMaster(true);
				schedItemInstance.loadCaptions();
				int type = schedItemInstance.getType();
				ccInfo = new CaptionColorInfo(type);
				// Only types 0 and 1 take captions from the master item; for other types the
				// caption colour info is made with no captions added here.
				if (type == 0 || type == 1) {
					//HANDLE THE BINARY CASE .. VIA CAPTIONS QUERY
					// build the set
					ArrayList<String> captionArray = schedItemInstance
							.getCaptions();
					if (captionArray != null) {
						for (int s = 0; s < captionArray.size(); s++) {
							ccInfo.addCaptionString(captionArray.get(s));
						}
					}
				}
			}

			aList.add(schedItemInstance);
		}
		return (aList);
	}

	/**
	 * The captions and colours follow the schedule's data type as kept by the schedule object
	 * attributes once they are loaded; before that they come from the first scheduled item.
	 */
	@Override
	public CaptionColorInfo getCCInfo() {
		if (govLoaded) {
			return govModel.getCCInfo();
		}
		return ccInfo;
	}

	@Override
	public void saveWeeklyPropChanges(ArrayList inputArrayList) {
		// need to grab this modified TVP list and
		// do some processing to replicate the structure
		// of information in the array property of struct list.
		bSaveWeekly = true;
		// All seven day lists are always created, so a day with no pairs is written as an empty
		// list rather than left out; each pair's day must be 0 to 6 or the array index fails.
		ValueList[] listOf = new ValueList[7];
		ArrayList[] structArray = new ArrayList[7];
		for (int i = 0; i < 7; i++) {
			listOf[i] = new ValueList();
		}
		// For pairs (day 1, 08:00, "1", type 0) and (day 1, 17:00, "0", type 0), day 1 gets two
		// structs, [08:00, true] then [17:00, false], in input order, and the other six days stay
		// empty.
		for (int i = 0; i < inputArrayList.size(); i++) {
			TimeValuePair pair = (TimeValuePair) inputArrayList.get(i);
			int indx = pair.getDay();
			if (structArray[indx] == null) {
				structArray[indx] = new ArrayList(2);
			}
			StructElement struct_elem = new StructElement();
			StructElement binary_value_elem = new StructElement();
			// set the time
			struct_elem.setTime(pair.getTime());
			// Numeric text is parsed with the boxed constructors, so text that does not parse for
			// its type throws NumberFormatException before the property is written, though the
			// save flag is already raised.
			if (pair.getValueType() == 1) {
				com.rennovio.domain.core.Enum _enum = new com.rennovio.domain.core.Enum();
				_enum.setContent(pair.getValue());
				binary_value_elem.setEnum(_enum);
			} else if (pair.getValueType() == 2) {				
				binary_value_elem.setFloatVal(new FloatPointer(
						new Float(pair.getValue())));
			}else if (pair.getValueType() == 0) {				
				// Only the text "1" becomes true; any other text becomes false.
				String bool_value = "false";
				if(pair.getValue().equalsIgnoreCase("1") ){
					bool_value = "true";
				}
				binary_value_elem.setBooleanVal(new BooleanPointer(
						new Boolean(bool_value)));
			}
			else if (pair.getValueType() == 3) {
				binary_value_elem.setDoubleVal(new DoublePointer(
						new Double(pair.getValue())));				
			}
			else if (pair.getValueType() == 4) {
				binary_value_elem.setLongVal(new LongPointer(
						new Long(pair.getValue())));				
			}
			else if (pair.getValueType() == 5) {
				binary_value_elem.setShortVal(new ShortPointer(
						new Short(pair.getValue())));				
			}else if (pair.getValueType() == 7) {
				binary_value_elem.setUnsignedLong(new LongPointer(
						new Long(pair.getValue())));				
			}else if (pair.getValueType() == 8) {
				binary_value_elem.setUnsignedShort(new IntegerPointer(
						new Integer(pair.getValue())));				
			}else if (pair.getValueType() == 6) {
				binary_value_elem.setUnsignedByte(new IntegerPointer(
						new Integer(pair.getValue())));				
			}else if (pair.getValueType() == 9) {
				binary_value_elem.setNumeric(pair.getValue());				
			}else {
				// is Float by default
				binary_value_elem.setFloatVal(new FloatPointer(
						new Float(pair.getValue())));				
			}
			// time first, and value second in our array.
			ArrayList elements = new ArrayList(1);
			elements.add(struct_elem);
			elements.add(binary_value_elem);
			Struct aStruct = new Struct();
			aStruct.setStructElement(elements);
			structArray[indx].add(aStruct);
		}
		for (int i = 0; i < 7; i++) {
			if (structArray[i] != null) {
				Object[] structs = structArray[i].toArray();
				Struct[] finalStructArray = new Struct[structs.length];
				for (int s = 0; s < finalStructArray.length; s++) {
					finalStructArray[s] = (Struct) structs[s];
				}
				listOf[i].setStruct(finalStructArray);
			}
		}
		// Replaces the whole weekly array of the cached property, so pairs absent from the input
		// are dropped; the property must already hold array data, as after a successful read.
		weeklyScheduleProperty.getData().getArray().setListof(listOf);
	}

	@Override
	public void saveExceptionPropChanges(ArrayList<DateEntity> seList) {
		// The flag is raised before anything is built, so an empty seList still marks the
		// exception schedule for saving and writes an empty list.
		bSaveExceptions = true;
		List listOfListElements = null;
		ArrayList finalArrayElements = null;
		List reconstructList = new List();
		ArrayList topList = new ArrayList(1);
		ListElement element2;
		ListElement element1;
		for (int i = 0; i < seList.size(); i++) {
			// Type codes: 0 date, 1 date range, 2 week and day, 3 calendar reference; each entry
			// is rebuilt in the layout getExceptionsFromModel reads, selector, time value pairs,
			// then priority.
			DateEntity seItem = seList.get(i);
			ListElement timeValuePairElement = processExceptionTVPairs(seItem
					.getTVPArrayList());
			// date
			if (seItem.getTypeInt() == 0) {
				finalArrayElements = new ArrayList(1);
				element2 = new ListElement(); // Date
				element2.setDate(seItem.getStartDate());
				finalArrayElements.add(element2);
				finalArrayElements.add(timeValuePairElement);
				element1 = new ListElement();
				// The priority is always written as an unsigned byte parsed from its text,
				// whichever form it was read from.
				element1.setUnsignedByte(new IntegerPointer(new Integer(seItem
						.getPriority())));
				finalArrayElements.add(element1);

			}
			// date range
			if (seItem.getTypeInt() == 1) {
				finalArrayElements = new ArrayList(1);
				ListElement lelement01 = new ListElement();
				ListElement lelement02 = new ListElement();
				ListElement lelement03 = new ListElement();
				lelement02.setDate(seItem.getStartDate());
				lelement03.setDate(seItem.getEndDate());
				List list1 = new List();
				ArrayList elements = new ArrayList(1);
				elements.add(lelement02);
				elements.add(lelement03);
				list1.setListElement(elements);
				lelement01.setList(list1);

				finalArrayElements.add(lelement01);
				finalArrayElements.add(timeValuePairElement);
				ListElement lelement04 = new ListElement();
				lelement04.setUnsignedByte(new IntegerPointer(new Integer(
						seItem.getPriority())));
				finalArrayElements.add(lelement04);

			}
			// week and day
			if (seItem.getTypeInt() == 2) {
				finalArrayElements = new ArrayList(1);
				ListElement lelement01 = new ListElement();
				lelement01.setHexBinary(seItem.getWeekNDay());
				finalArrayElements.add(lelement01);
				finalArrayElements.add(timeValuePairElement);
				ListElement lelement04 = new ListElement();
				lelement04.setUnsignedByte(new IntegerPointer(new Integer(
						seItem.getPriority())));
				finalArrayElements.add(lelement04);
			}
			// calendar reference
			if (seItem.getTypeInt() == 3) {
				finalArrayElements = new ArrayList(1);
				ListElement lelement01 = new ListElement();
				DomainString calString = new DomainString();
				calString.setString(seItem.getCalendarReference());
				lelement01.setString(calString);
				finalArrayElements.add(lelement01);
				finalArrayElements.add(timeValuePairElement);
				ListElement lelement04 = new ListElement();
				lelement04.setUnsignedByte(new IntegerPointer(new Integer(
						seItem.getPriority())));
				finalArrayElements.add(lelement04);

			}

			// Each entry is wrapped in its own list element and appended, keeping the input order.
			listOfListElements = new List();
			listOfListElements.setListElement(finalArrayElements);
			ListElement listElement = new ListElement();
			listElement.setList(listOfListElements);
			topList.add(listElement);
		}
		reconstructList.setListElement(topList);
		// The cached property's exception list is replaced as a whole.
		exceptionScheduleProperty.getData().setList(reconstructList);
	}

	/**
	 * Returns the view pruned to the properties saved since the last call,
	 * or null if nothing was saved.
	 */
	@Override
	public Object getModifiedData() {
		// Example: after saveWeeklyPropChanges and saveListOfPropRefsChanges the ids are 123 then
		// 2574; each flag is cleared as its id is added, so a second call with no save in between
		// returns null.
		if (bSaveWeekly || bSaveExceptions || bSaveItems
				|| govModifiedIds != null) {
			java.util.Vector<Integer> propIDList = new java.util.Vector<Integer>();
			if (bSaveWeekly) {
				propIDList.add(Integer.valueOf(123));
				bSaveWeekly = false;
			}
			if (bSaveExceptions) {
				propIDList.add(Integer.valueOf(2573));
				bSaveExceptions = false;
			}

			if (bSaveItems) {
				propIDList.add(Integer.valueOf(2574));
				bSaveItems = false;
			}
			// the schedule object attributes changed in the GOV model (effective period, default,
			// type...)
			if (govModifiedIds != null) {
				propIDList.addAll(govModifiedIds);
				govModifiedIds = null;
			}
			// The view passed in already holds the changes written in place by the save methods.
			return (ViewPruner.prune(viewData, propIDList));
		} else {
			return null;
		}
	}

	/**
	 * Writes the changes made to the schedule object attributes into the view; they are then
	 * part of getModifiedData.
	 */
	@Override
	public void saveGOVModelPropChanges() {
		// Nothing is collected until getGOVModel or loadGOVModel has created the GOV model.
		if (govModel == null) {
			return;
		}
		Object ids = govModel.getModifiedData();
		// Only a collection result is taken, copied into a new list; any other result leaves
		// pending ids as they were.
		if (ids instanceof java.util.Collection) {
			govModifiedIds = new ArrayList<Integer>((java.util.Collection<Integer>) ids);
		}
	}

	/**
	 * @return the model of the schedule object attributes, made on first use
	 */
	public ScheduleGOVModel getGOVModel() {
		if (govModel == null) {
			govModel = new ScheduleGOVModel(this);
		}
		return govModel;
	}

	/**
	 * Loads the schedule object attributes of the current view into the GOV model for the given
	 * view, which the GOV model asks for the key item.
	 */
	public void loadGOVModel(EnhancedScheduleView view) {
		// The GOV model is created once and reused; govLoaded is set only after it has been given
		// the current view, and from then getCCInfo uses its info.
		ScheduleGOVModel model = getGOVModel();
		model.setParentView(view);
		model.setReference(reference);
		model.setConfiguring(isConfiguring());
		model.setViewData(viewData, false);
		govLoaded = true;
	}

	/**
	 * Replaces the view data, as read again for the schedule object attributes.
	 */
	public void setViewData(View view) {
		// Goes through addViewData, so the three cached properties are looked up again in the new
		// view.
		addViewData(view);
	}

	/**
	 * @return whether the weekly schedule was read without error
	 */
	public boolean isWeeklySchedulePropertyValid() {
		// False when the view had no weekly property or it carries an error, the same cases in
		// which getWeeklyTVPairsFromModel returns null.
		return weeklyScheduleProperty != null && weeklyScheduleProperty.getError() == null;
	}

	/**
	 * @return whether the exception schedule was read without error
	 */
	public boolean isExceptionSchedulePropertyValid() {
		return exceptionScheduleProperty != null && exceptionScheduleProperty.getError() == null;
	}

	private ListElement processExceptionTVPairs(ArrayList inputTVPArrayList) {

		// For null input the exception entry gets null in its pair position.
		if (inputTVPArrayList == null) {
			logger.error("Can't process Exception Time Value pairs from null"
					+ " input.");
			return (null);
		}
		ArrayList newElements = new ArrayList(2);
		for (int i = 0; i < inputTVPArrayList.size(); i++) {
			TimeValuePair pair = (TimeValuePair) inputTVPArrayList.get(i);
			// Each pair becomes a two-element list, time then value, wrapped in a list element;
			// all of them go into one list, the nesting that getTimeValuePairs unwraps.
			ListElement elem_1 = new ListElement();
			ListElement elem_5 = new ListElement();
			elem_1.setTime(pair.getTime());
			// Unlike the weekly save, a type code outside 0 to 9 sets no value on the value
			// element instead of writing a float.
			if (pair.getValueType() == 1) {
				com.rennovio.domain.core.Enum _enum = new com.rennovio.domain.core.Enum();
				_enum.setContent(pair.getValue());
				elem_5.setEnum(_enum);
			} else if (pair.getValueType() == 2) {
				elem_5.setFloatVal(new FloatPointer(
						new Float(pair.getValue())));
			}else if (pair.getValueType() == 0) {				
				String bool_value = "false";
				if(pair.getValue().equalsIgnoreCase("1") ){
					bool_value = "true";
				}
				elem_5.setBooleanVal(new BooleanPointer(
						new Boolean(bool_value)));
			}
			else if (pair.getValueType() == 3) {
				elem_5.setDoubleVal(new DoublePointer(
						new Double(pair.getValue())));				
			}
			else if (pair.getValueType() == 4) {
				elem_5.setLongVal(new LongPointer(
						new Long(pair.getValue())));				
			}
			else if (pair.getValueType() == 5) {
				elem_5.setShortVal(new ShortPointer(
						new Short(pair.getValue())));				
			}else if (pair.getValueType() == 7) {
				elem_5.setUnsignedLong(new LongPointer(
						new Long(pair.getValue())));				
			}else if (pair.getValueType() == 8) {
				elem_5.setUnsignedShort(new IntegerPointer(
						new Integer(pair.getValue())));				
			}else if (pair.getValueType() == 6) {
				elem_5.setUnsignedByte(new IntegerPointer(
						new Integer(pair.getValue())));				
			}else if (pair.getValueType() == 9) {
				elem_5.setNumeric(pair.getValue());				
			}

			List list6 = new List();
			ArrayList symmi3Elements = new ArrayList(1); // time and value
			symmi3Elements.add(elem_1);
			symmi3Elements.add(elem_5);
			list6.setListElement(symmi3Elements);
			ListElement elem_4 = new ListElement();
			elem_4.setList(list6);
			newElements.add(elem_4);
		}
		List list4 = new List();
		list4.setListElement(newElements);
		ListElement elem_2 = new ListElement();
		elem_2.setList(list4);
		return (elem_2);

	}

	@Override
	public void saveListOfPropRefsChanges(ArrayList<SchedulePropRef> inRefs) {

		ArrayList<AttrRef> refs_list = new ArrayList<AttrRef>(5);
		ValueList listof_attr_ref = new ValueList();
		// The flag is raised even for an empty list, which writes an empty reference array.
		bSaveItems = true;
		if (inRefs.isEmpty() == false) {
			for (int i = 0; i < inRefs.size(); i++) {
				SchedulePropRef propref = inRefs.get(i);
				AttrRef s = propref.getScheduledAttrRef();
				refs_list.add(s);
			}
		}
		// The array keeps the input order, so the first reference stays the master when the list
		// is read back.
		AttrRef[] _attRefsArray = new AttrRef[refs_list.size()];
		for (int i = 0; i < _attRefsArray.length; i++) {
			_attRefsArray[i] = refs_list.get(i);
		}
		listof_attr_ref.setAttrref(_attRefsArray);
		// Replaces the cached property's list of references as a whole.
		scheduledItemsProperty.getData().setListof(listof_attr_ref);
	}

	@Override
	public String[] getInvalidFieldNames() {
		// No field is ever reported as invalid.
		return (null);
	}

	@Override
	public void setParentDeckRef(Deck parentDeck) {
		parentDeckRef = parentDeck;
	}

	/**
	 * Faults are ignored by this model.
	 */
	@Override
	public void handleFault(String msg, int fault, Object type) {

	}

	public void propertyChange(PropertyChangeEvent arg0) {
		// The first event received is ignored; each later event fetches the view for the reference
		// again, installs its first view through addViewData and notifies the listeners.
		if (!bPolledOnce) {
			bPolledOnce = true;
			return;
		}
		try {
			addViewData(ItemMonitoringAndCommandingWS.getView(
					getReference(), 34, isEditMode()).getObject().getView()
					.iterator().next());
			ModelChangedEvent mce = new ModelChangedEvent(this);
			fireModelChanged(mce);
		} catch (CommandExecutionException e) {
			logger.error(e);
		}
	}

	public void cpmPoll(boolean resume) {
		// Without a reference there is nothing to listen to, so the call does nothing.
		if (reference != null) {
			if (resume) {
				propManager.resumePropertyChangeListener(reference, this);
			} else {
				propManager.suspendPropertyChangeListener(reference, this);
			}
		}
	}

	@Override
	public void setReference(String ref) {
		reference = ref;
	}

	@Override
	public String getReference() {
		return (reference);
	}

	/**
	 * Returns the device part of an item reference (the text before the
	 * first slash), or an empty string if the reference has no colon or slash.
	 */
	private String parseDeviceFromItemRef(String str) {
		// Both marks must sit past the first character; for example "dev:a/b" has its colon at 3
		// and slash at 5 and gives "dev:a", while a reference starting with either mark gives an
		// empty string.
		int firstcolon = str.indexOf(':', 0);
		int slash = str.indexOf('/');
		if (firstcolon > 0 && slash > 0) {
			return str.substring(0, slash);
		} else {
			logger.error("Improper item reference string! Can't parse device"
					+ " name from:"+str);
			return ("");
		}
	}

	
	/**
	 * Stops listening for property changes on the reference.
	 */
	@Override
	public void prepareForDelete() {
		// Unlike cpmPoll, which only suspends and resumes, this removes the listener from the
		// property manager.
		propManager.removePropertyChangeListener(getReference(), this);
	}

	/**
	 * Removes a listener from the modelChangedListeners list.
	 */
	public synchronized void removeModelChangedListener(
			ModelChangedListener listener) {
		// Removing from no list, or removing a listener that is not present, changes nothing.
		if ((modelChangedListeners == null)) {
			return;
		}
		if (!modelChangedListeners.contains(listener)) {
			return;
		}

		Vector newListenerList = (Vector) modelChangedListeners.clone();
		newListenerList.removeElement(listener);
		modelChangedListeners = newListenerList;
	}

	@Override
	public synchronized void addModelChangedListener(
			ModelChangedListener listener) {
		Vector newListenerList = (modelChangedListeners == null) ? new Vector(2)
				: (Vector) modelChangedListeners.clone();
		// A listener already present is not added twice, and the copy is installed only when the
		// listener is new.
		if (!newListenerList.contains(listener)) {
			newListenerList.addElement(listener);
			modelChangedListeners = newListenerList;
		}
	}

	protected void fireModelChanged(ModelChangedEvent event) {
		Vector vector = null;
		if (modelChangedListeners != null) {
			// The field is read once and that vector is walked; since add and remove install new
			// vectors, listeners added or removed during the loop affect only the next event.
			vector = modelChangedListeners;
			ModelChangedListener listener = null;
			int size = vector.size();

			// Listeners are called in the order they were added, on the caller's thread.
			for (int i = 0; i < size; i++) {
				listener = (ModelChangedListener) vector.elementAt(i);
				listener.modelChanged(event);
			}
		}
	}
}
