/*
 * Keeps an editable view of a load rating table stored in a Data object whose list holds
 * two-element structs: an energy savings value (element 319) and an output value (element 320).
 * Both constructors go through setList. It repairs missing property nodes and wraps each struct in
 * a DataHolder with DataTypes built from its elements, keeping a zero-savings row apart as the
 * shed-to row or creating one. Edits, moves, sorts and getters work on the dataList rows only, and
 * getList writes them back into the Data's ValueList with the shed-to row last. Value changes on
 * DataTypes carrying dtChangeListener are relayed to every registered
 * LoadRatingDataListChangeListener.
 */
package com.rennovio.metasys.ui.component.dllr.view.loadrating;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.ListofProp;
import com.rennovio.domain.core.NumericProp;
import com.rennovio.domain.core.Range;
import com.rennovio.domain.core.Struct;
import com.rennovio.domain.core.StructElement;
import com.rennovio.domain.core.StructElementProp;
import com.rennovio.domain.core.StructProp;
import com.rennovio.domain.core.UniqueProp;
import com.rennovio.domain.core.Unit;
import com.rennovio.domain.core.ValueList;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.domain.type.FloatDataType;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.util.DictionaryUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LoadRatingDataListImpl implements LoadRatingDataList {

	/**
	 * Energy savings value that marks the shed-to row. createShedToStruct writes it and
	 * cacheDataTypes detects it by parsing, so "0", "0.0" and "-0" all qualify, since -0.0F ==
	 * 0.0F.
	 */
	private static final Float SHED_TO_ENERGY_KEY = 0.0F;
	private static final Logger logger = LogManager.getLogger(LoadRatingDataListImpl.class);

	/**
	 * Element property ids used to find each column, first in the StructProp and then, by the same
	 * position, in each Struct.
	 */
	public static final int ENERGY_SAVINGS_ID = 319;
	public static final int OUTPUT_VALUE_ID = 320;
	
	/**
	 * Compared with the type of the output value element: a match makes the list ANALOG, anything
	 * else MULTISTATE.
	 */
	public static final String ANALOG_SHED_FROM_VALUES_EXPECTED_TYPE = "float";
	public static final String ENERGY_SAVINGS_EXPECTED_TYPE = "float";
	public static final String MV_OUTPUT_VALUES_EXPECTED_TYPE = "enum";

	/**
	 * Normal rows in display order. The current shed-to row sits only in shedToHolder, so size and
	 * the index-based methods do not see it.
	 */
	private ArrayList<DataHolder> dataList = new ArrayList<DataHolder>();
	private Data loadRatingData;
	private LoadRatingType type;
	private DataHolder shedToHolder;
	private HashSet<LoadRatingDataListChangeListener> listeners = new HashSet<LoadRatingDataListChangeListener>();
	/**
	 * Read from the numeric properties in cacheDataTypes. It is null when the element has no
	 * UniqueProp or NumericProp, and then the unit getters return an empty string.
	 */
	private Unit energySavingsUnits = null;
	private Unit outputValueUnits = null;
	/**
	 * A single shared instance, so cacheDataTypes can detach it again with
	 * removeValueChangeListener from a holder it was added to.
	 */
	private DataChangeListener dtChangeListener = new DataChangeListener();

	/**
	 * Pairs a row's Struct with the DataTypes that getDataType built from its energy savings and
	 * output value elements.
	 */
	private class DataHolder {
		public Struct struct;
		public DataType energySavings;
		public DataType shedFrom;
	}

	/**
	 * Instantiates a new load rating data list impl using a predefined Data
	 * object.
	 */
	public LoadRatingDataListImpl() {
			// Builds a minimal definition with an empty struct list, a limit of 10 rows and two
			// float elements, then loads it through setList like any other Data.
			Data loadRatingData = new Data();
			ValueList vl = new ValueList();
			vl.setStruct(new Struct[0]);
			loadRatingData.setListof(vl);
			
			UniqueProp listofprop = new UniqueProp();
			ListofProp listofPropertyVal = new ListofProp();
			listofPropertyVal.setLimit(10);
			UniqueProp uniqueProp = new UniqueProp();
			StructProp structProp = new StructProp();
			
			StructElementProp energyPropVal = new StructElementProp();
			energyPropVal.setId(ENERGY_SAVINGS_ID);
			energyPropVal.setType(ENERGY_SAVINGS_EXPECTED_TYPE);
			
			StructElementProp shedFromPropVal = new StructElementProp();
			shedFromPropVal.setId(OUTPUT_VALUE_ID);
			shedFromPropVal.setType(ANALOG_SHED_FROM_VALUES_EXPECTED_TYPE);
			// Both elements share this UniqueProp, so they share one NumericProp and Unit. The
			// zero low limit that cacheDataTypes adds for energy savings therefore applies to the
			// output value too.
			UniqueProp innerUniqueProp = new UniqueProp();
			energyPropVal.setUniqueProp(innerUniqueProp);
			shedFromPropVal.setUniqueProp(innerUniqueProp);
			
			NumericProp numericProp = new NumericProp();
			innerUniqueProp.setNumericProp(numericProp);
			Unit unit = new Unit();
			numericProp.setUnit(unit);
			unit.setPropId("819");
			unit.setValue(48);
			
			List<StructElementProp> elements = new ArrayList<StructElementProp>();
			elements.add(energyPropVal);
			elements.add(shedFromPropVal);
			
			// Wires the chain Data, UniqueProp, ListofProp, UniqueProp, StructProp that
			// cacheDataTypes, addNewRowAt and createShedToStruct walk.
			loadRatingData.setUniqueProp(listofprop);
			listofprop.setListofProp(listofPropertyVal);
			listofPropertyVal.setUniqueProp(uniqueProp);
			uniqueProp.setStructProp(structProp);
			structProp.setStructElementProp(elements);
			
			setList(loadRatingData);
	}
	
	/**
	 * Instantiates a new load rating data list.
	 * 
	 * @param data
	 *            the data
	 * @throws Exception
	 *             wrapping any runtime failure while reading the data
	 */
	public LoadRatingDataListImpl(Data data) throws Exception {
		// Only RuntimeExceptions are wrapped, such as a NumberFormatException from a non-numeric
		// savings value. createCopy catches the checked wrapper and returns null.
		try {
			setList(data);
		} catch (RuntimeException e) {
			throw new Exception(e);
		}
	}

	/**
	 * Sets the list using the data provided. The ValueList instance cached is
	 * used and also can effect other components using may be editing the Data
	 * object passed in.
	 * 
	 * @param data
	 *            the new list
	 */
	@SuppressWarnings("deprecation")
	public void setList(Data data) {
		// Both resets matter. cacheDataTypes appends to dataList and would move an earlier shed-to
		// row into it, so old rows would survive a reload.
		this.dataList.clear();
		this.shedToHolder = null;
		// The Data is kept by reference, so the repairs in cacheDataTypes and the writes in
		// getList land in the caller's object.
		this.loadRatingData = data;
		cacheDataTypes(loadRatingData);
	}

	/**
	 * Works on the loadRatingData field, which setList has just set. Missing nodes from the
	 * ValueList down to the StructProp are created, and a default StructProp types only the output
	 * value as float, so such data loads as ANALOG. It then reads the type and units and builds
	 * one holder per struct.
	 */
	private void cacheDataTypes(Data ratingData) {
		if (loadRatingData == null) {
			return;
		}
		ValueList vl = loadRatingData.getListof();
		if(vl == null) {
			vl = new ValueList();
			loadRatingData.setListof(vl);
		}
		Struct[] structs = vl.getStruct();
		if(structs == null) {
			structs = new Struct[0];
			vl.setStruct(structs);
		}
		if(loadRatingData.getUniqueProp() == null) {
			UniqueProp luniqueProp = new UniqueProp();
			loadRatingData.setUniqueProp(luniqueProp);
		}
		if(loadRatingData.getUniqueProp().getListofProp() == null) {
			ListofProp listProp = new ListofProp();
			loadRatingData.getUniqueProp().setListofProp(listProp);
		}
		if(loadRatingData.getUniqueProp().getListofProp().getUniqueProp() == null) {
			UniqueProp uniqueProp = new UniqueProp();
			loadRatingData.getUniqueProp().getListofProp().setUniqueProp(uniqueProp);
		}
		StructProp structProp = loadRatingData.getUniqueProp().getListofProp().getUniqueProp().getStructProp();
		if(structProp == null) {
			structProp = new StructProp();
			List<StructElementProp> eprops = new ArrayList<StructElementProp>();
			StructElementProp structProp1 = new StructElementProp();
			structProp1.setId(ENERGY_SAVINGS_ID);
			StructElementProp structProp2 = new StructElementProp();
			structProp2.setId(OUTPUT_VALUE_ID);
			structProp2.setType(ANALOG_SHED_FROM_VALUES_EXPECTED_TYPE);
			eprops.add(structProp1);
			eprops.add(structProp2);
			structProp.setStructElementProp(eprops);
			loadRatingData.getUniqueProp().getListofProp().getUniqueProp().setStructProp(structProp);
		}
		// An energy savings property with a NumericProp but no Range gets one with low limit 0.
		// Properties with other ids still go into elemMap but are not read.
		Collection<StructElementProp> eprops_ = structProp.getStructElementProp();
		HashMap<Integer, StructElementProp> elemMap = new HashMap<Integer, StructElementProp>();
		int id;
		for (StructElementProp prop : eprops_) {
			if(prop != null) {
				id = prop.getId();
				if(id == ENERGY_SAVINGS_ID) {
					if(prop.getUniqueProp() != null) {
						if(prop.getUniqueProp().getNumericProp() != null) {
							if(prop.getUniqueProp().getNumericProp().getRange() == null) {
								Range range = new Range();
								range.setLowLimit("0");
								prop.getUniqueProp().getNumericProp().setRange(range);
							}
						}
						
					}
				}
			}
			elemMap.put(prop.getId(), prop);
		}
		// Type and units are taken from elemMap, so if two properties share an id the last one
		// wins.
		if (elemMap.get(OUTPUT_VALUE_ID).getType().equals(ANALOG_SHED_FROM_VALUES_EXPECTED_TYPE)) {
			type = LoadRatingType.ANALOG;
		} else {
			type = LoadRatingType.MULTISTATE;
		}
		if(elemMap.get(ENERGY_SAVINGS_ID).getUniqueProp() == null || elemMap.get(ENERGY_SAVINGS_ID).getUniqueProp().getNumericProp() == null) {
			energySavingsUnits = null;
		} else {
			energySavingsUnits = elemMap.get(ENERGY_SAVINGS_ID).getUniqueProp().getNumericProp().getUnit();
		}
		
		if(elemMap.get(OUTPUT_VALUE_ID).getUniqueProp() == null || elemMap.get(OUTPUT_VALUE_ID).getUniqueProp().getNumericProp() == null) {
			outputValueUnits = null;
		} else {
			outputValueUnits = elemMap.get(OUTPUT_VALUE_ID).getUniqueProp().getNumericProp().getUnit();
		}		
		// Rows loaded here keep their stored order and get no value listener; of these, only the
		// shed-to row is given dtChangeListener.
		for (int i = 0; i < structs.length; ++i) {
			DataHolder holder = new DataHolder();
			holder.struct = structs[i];
			holder.energySavings = getEnergySavingsDataType(structs[i], eprops_);
			holder.shedFrom = getOutputValueDataType(structs[i], eprops_);
			String data = holder.energySavings.getData();
			// A row whose energy savings parses to exactly 0 is the shed-to row. It is kept out of
			// dataList, and a later zero row takes its place, the earlier one going back among the
			// rows, as getList writes the shed-to row last. An empty value counts as a normal row. A
			// non-numeric value makes Float.valueOf throw NumberFormatException.
			if(data.length() > 0 && Float.valueOf(data) == 0.0F) {
				if(shedToHolder != null) {
					shedToHolder.shedFrom.removeValueChangeListener(dtChangeListener);
					dataList.add(shedToHolder);
				}
				shedToHolder = holder;
				shedToHolder.shedFrom.addValueChangeListener(dtChangeListener);
			} else {
				dataList.add(holder);
			}
		}
		// With no zero row in the data a new shed-to row is made. After any load of non-null Data,
		// getList therefore emits one struct more than size.
		if(shedToHolder == null) {
			shedToHolder = createShedToStruct();
		}
	}
	private DataType getEnergySavingsDataType(Struct struct,
			Collection<StructElementProp> structElems) {
		return getDataType(struct, structElems, ENERGY_SAVINGS_ID);
	}

	/**
	 * Takes the position of the property with the given id, the last one if repeated, and builds a
	 * writable DataType from the struct element at that position with that property's UniqueProp.
	 * With properties [319, 320] and id 320 the position is 1, so the second element is used. An
	 * absent id or a shorter struct gives null.
	 */
	private DataType getDataType(Struct struct,
			Collection<StructElementProp> structElems, int id) {
		// struct elements are matched to their properties by position
		UniqueProp[] elemProps = new UniqueProp[2];
		int index = 0;
		// -1 never equals a position, so an unmatched id falls through to return null.
		int propType = -1;
		for (StructElementProp structProp : structElems) {
			if(structProp.getId() == id) {
				elemProps[index] = structProp.getUniqueProp();
				propType = index;
			}
			++index;
		}

		index = 0;
		Collection<StructElement> structProps = struct.getStructElement();
		for (StructElement structElement : structProps)
		{
			if(index == propType) {
				DataType dataType = DataTypeFactory.getDataType(structElement, elemProps[index], null);
				dataType.setWritable(true);
				return dataType;
			}
			++index;
		}
		return null;
	}

	private DataType getOutputValueDataType(Struct struct, Collection<StructElementProp> structElems) {
		return getDataType(struct, structElems, OUTPUT_VALUE_ID);
	}

	/**
	 * Gets the list.
	 * 
	 * @return the list
	 */
	public Data getList() {
		// Rebuilds the struct array with the shed-to struct in the last slot, so three rows give
		// four structs with the shed-to struct at index 3. It stores the array in the held
		// ValueList and returns the same Data. Row moves, adds and removes reach the Data only
		// through this call.
		Struct[] structs;

		if(shedToHolder != null) {
			structs = new Struct[dataList.size() + 1];
			structs[dataList.size()] = shedToHolder.struct;
		} else {
			structs = new Struct[dataList.size()];
		}
		// get structs from the list of holders.
		for (int i = 0; i < dataList.size(); ++i) {
			structs[i] = dataList.get(i).struct;
		}
		loadRatingData.getListof().setStruct(structs);
		return loadRatingData;
	}

	/**
	 * Size.
	 * 
	 * @return the number of load rating rows
	 */
	@Override
	public int size() {
		// Counts only dataList rows, never the shed-to row.
		return dataList.size();
	}

	/**
	 * Gets the energy savings data type at.
	 * 
	 * @param i
	 *            the row index
	 * @return the energy savings data type at
	 */
	@Override
	public DataType getEnergySavingsDataTypeAt(int i) {
		return dataList.get(i).energySavings;
	}

	/**
	 * Gets the shed from data type at.
	 * 
	 * @param i
	 *            the row index
	 * @return the shed from data type at
	 */
	@Override
	public DataType getShedFromDataTypeAt(int i) {
		return dataList.get(i).shedFrom;
	}

	/**
	 * Adds the new row at.
	 * 
	 * @param i
	 *            the row index
	 */
	@Override
	public void addNewRowAt(int i) {
		// The limit counts only dataList rows, so a limit of 10 allows ten rows plus the shed-to
		// row. When the list is full the call does nothing, and a null limit means no cap. Both
		// new DataTypes get dtChangeListener.
		if (getMaxRatings() == null || size() < getMaxRatings()) {
			StructProp structProp = loadRatingData.getUniqueProp().getListofProp().getUniqueProp().getStructProp();
			Struct newStruct = DomainObjectUtilities.createNewStructObject(structProp);
			DataHolder holder = new DataHolder();
			holder.struct = newStruct;
			holder.energySavings = getEnergySavingsDataType(newStruct,
					structProp.getStructElementProp());
			holder.energySavings.addValueChangeListener(dtChangeListener);
			holder.shedFrom = getOutputValueDataType(newStruct,
					structProp.getStructElementProp());
			holder.shedFrom.addValueChangeListener(dtChangeListener);
			dataList.add(i, holder);
		}
	}

	/**
	 * Gives the new struct the zero key, so a later reload of getList's output finds it again as
	 * the shed-to row. A FloatDataType gets the value set on its domain object; other types get
	 * the text "0.0". The output value starts at its first option when there are options.
	 */
	private DataHolder createShedToStruct() {
		StructProp structProp = loadRatingData.getUniqueProp().getListofProp().getUniqueProp().getStructProp();
		Struct newStruct = DomainObjectUtilities.createNewStructObject(structProp);
		DataHolder holder = new DataHolder();
		holder.struct = newStruct;
		holder.energySavings = getEnergySavingsDataType(newStruct, structProp.getStructElementProp());
		if(holder.energySavings instanceof FloatDataType) {
			Data energySavingsDomainObj = (Data) holder.energySavings.getDomainObject();
			energySavingsDomainObj.getFloatVal().setValue(SHED_TO_ENERGY_KEY);
		} else {
			holder.energySavings.setData(SHED_TO_ENERGY_KEY.toString());
		}
		
		holder.shedFrom = getOutputValueDataType(newStruct, structProp.getStructElementProp());
		if(holder.shedFrom.getOptions().length > 0) {
			holder.shedFrom.setData(holder.shedFrom.getOptions()[0]);
		}
		holder.shedFrom.addValueChangeListener(dtChangeListener);
		return holder;
	}

	/**
	 * Removes the row at.
	 * 
	 * @param i
	 *            the row index
	 */
	@Override
	public void removeRowAt(int i) {
		// The guard only skips an empty list. An index outside 0..size()-1 still makes
		// ArrayList.remove throw, and the shed-to row cannot be removed here.
		if(size() != 0) {
			dataList.remove(i);
		}
	}

	/**
	 * Move index up.
	 * 
	 * @param i
	 *            the row index
	 * @return the new index of the row
	 */
	@Override
	public int moveIndexUp(int i) {
		// Swaps with the row above and returns the new index, so 2 gives 1. Row 0 stays put and 0
		// is returned.
		if(i > 0) {
			Collections.swap(dataList, i, i-1);
			return i - 1;
		}
		return i;
	}

	/**
	 * Move index down.
	 * 
	 * @param i
	 *            the row index
	 * @return the new index of the row
	 */
	@Override
	public int moveIndexDown(int i) {
		// At the last row, size()-1, nothing moves and the same index comes back. The shed-to row
		// is never a swap partner.
		if(i < size() - 1) {
			Collections.swap(dataList, i, i + 1);
			return i + 1;
		}
		return i;
	}

	/**
	 * Gets the max ratings.
	 * 
	 * @return the max ratings
	 */
	@Override
	public Integer getMaxRatings() {
		// Null when the list property nodes are missing, which addNewRowAt treats as no limit.
		// Otherwise it is the ListofProp limit, which the default constructor sets to 10.
		if (loadRatingData.getUniqueProp() == null || loadRatingData.getUniqueProp().getListofProp() == null)
			return null;
		return loadRatingData.getUniqueProp().getListofProp().getLimit();
	}

	/**
	 * Creates the copy.
	 * 
	 * @return the load rating data list
	 */
	@Override
	public LoadRatingDataList createCopy() {
		try {
			// getList first writes the current rows into the Data, so the copy follows the current
			// row order. Any failure is logged and null is returned.
			Data cloned = (Data) this.getList().clone();
			try {
				return new LoadRatingDataListImpl(cloned);
			} catch (Exception e) {
				logger.error("Unable to create a copy.", e);
			}
		} catch (CloneNotSupportedException e) {
			logger.error("Unable to create copy.", e);
		}
		return null;
	}

	/**
	 * Checks for been updated with.
	 * 
	 * @param dataList
	 *            the data list
	 * @return true, if successful
	 */
	@Override
	public boolean hasBeenUpdatedWith(LoadRatingDataList dataList) {
		// Compares ValueList identity, not content. It becomes true after updateData, because that
		// call makes this list adopt the other list's ValueList instance.
		return getList().getListof() == ((LoadRatingDataListImpl)dataList).getList().getListof();
	}

	/**
	 * Update persistence model with current state.
	 * 
	 * @param dataList
	 *            the data list
	 */
	@Override
	public void updateData(LoadRatingDataList dataList) {
		// getList on the other list first writes its rows into its ValueList. That ValueList then
		// replaces this list's one, and setList rebuilds every holder, so both lists share it
		// afterwards.
		Data data = ((LoadRatingDataListImpl)dataList).getList();
		Data thisData = getList();
		thisData.setListof(data.getListof());
		setList(thisData);
	}

	@Override
	public void sortEnergySavings() {
		// Only dataList is sorted; the shed-to row stays last in getList.
		EnergySavingComparator comparator = new EnergySavingComparator();
		Collections.sort(dataList, comparator);
	}
	@Override
	public List<Float> getAnalogShedFromValues() {
		// Returns null for MULTISTATE lists. Otherwise there is one entry per row in row order.
		// Only the first whitespace-separated token is read as a US-locale float, so "12 kW" gives
		// 12, and an empty or non-numeric value gives null.
		if (type == LoadRatingType.ANALOG) {
			ArrayList<Float> values = new ArrayList<Float>();
			for(DataHolder holder : dataList) {
				String data = holder.shedFrom.getData();
				Scanner sc = new Scanner(data);
				sc.useLocale(Locale.US);
				if(sc.hasNextFloat()) {
					values.add(sc.nextFloat());
				} else {
					values.add(null);
				}
			}
			return values;
		}
		return null;
	}
	@Override
	public List<Float> getEnergySavings() {
		ArrayList<Float> values = new ArrayList<Float>();
		for(DataHolder holder : dataList) {
			String data = holder.energySavings.getData();
			Scanner sc = new Scanner(data);
			sc.useLocale(Locale.US);
			if(sc.hasNextFloat()) {
				values.add(sc.nextFloat());
			} else {
				values.add(null);
			}
		}
		return values;
	}

	@Override
	public List<DataType> getEnergySavingsDataTypes() {
		ArrayList<DataType> types = new ArrayList<DataType>();
		for(DataHolder holder : dataList) {
			types.add(holder.energySavings);
		}
		return types;
	}

	@Override
	public List<DataType> getShedFromDataTypes() {
		ArrayList<DataType> shedFrom = new ArrayList<DataType>();
		for(DataHolder holder : dataList) {
			shedFrom.add(holder.shedFrom);
		}
		return shedFrom;
	}

	@Override
	public LoadRatingType getType() {
		return type;
	}

	@Override
	public String getEnergySavingsUnits() {
		// Returns an empty string when no unit was found. Otherwise DictionaryUtil turns the unit
		// value into a name.
		if (energySavingsUnits != null) {
			return DictionaryUtil.getUnitName(energySavingsUnits.getValue());
		}
		return "";
	}

	@Override
	public String getShedFromUnits() {
		if (outputValueUnits != null) {
			return DictionaryUtil.getUnitName(outputValueUnits.getValue());
		}
		return "";
	}

	@Override
	public Float getAnalogShedToValue() {
		// Parses the shed-to row's output value in the same way as the list getters. It returns
		// null when there is no shed-to row or the value does not parse.
		if(shedToHolder == null) {
			return null;
		}
		String data = shedToHolder.shedFrom.getData();
		Scanner sc = new Scanner(data);
		sc.useLocale(Locale.US);
		if(sc.hasNextFloat()) {
			return sc.nextFloat();
		} else {
			return null;
		}
	}

	@Override
	public DataType getShedToDataType() {
		// This DataType carries dtChangeListener, so edits to it notify the change listeners.
		if(shedToHolder == null) {
			return null;
		}
		return shedToHolder.shedFrom;
	}

	@Override
	public int hashCode() {
		// Uses the same four fields as equals: both units, the Data and the type. dataList,
		// shedToHolder and listeners take no part.
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((energySavingsUnits == null) ? 0 : energySavingsUnits
						.hashCode());
		result = prime * result
				+ ((loadRatingData == null) ? 0 : loadRatingData.hashCode());
		result = prime
				* result
				+ ((outputValueUnits == null) ? 0 : outputValueUnits.hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		LoadRatingDataListImpl other = (LoadRatingDataListImpl) obj;
		if (energySavingsUnits == null) {
			if (other.energySavingsUnits != null)
				return false;
		} else if (!energySavingsUnits.equals(other.energySavingsUnits))
			return false;
		if (loadRatingData == null) {
			if (other.loadRatingData != null)
				return false;
		} else if (!loadRatingData.equals(other.loadRatingData))
			return false;
		if (outputValueUnits == null) {
			if (other.outputValueUnits != null)
				return false;
		} else if (!outputValueUnits.equals(other.outputValueUnits))
			return false;
		if (type == null) {
			if (other.type != null)
				return false;
		} else if (!type.equals(other.type))
			return false;
		return true;
	}

	/**
	 * Sorts in descending order of savings. Values that cannot be parsed count as -1, so they sort
	 * last. The scanners use the US locale, like the getters.
	 */
	private class EnergySavingComparator implements Comparator<DataHolder> {
		@Override
		public int compare(DataHolder o1, DataHolder o2) {
			String dataEo1 = o1.energySavings.getData();
			String dataEo2 = o2.energySavings.getData();
			Scanner o1Scanner = new Scanner(dataEo1);
			Scanner o2Scanner = new Scanner(dataEo2);
			o1Scanner.useLocale(Locale.US);
			o2Scanner.useLocale(Locale.US);
			float energyO1 = -1.0F;
			float energyO2 = -1.0F;
			if(o1Scanner.hasNextFloat()) {
				energyO1 = o1Scanner.nextFloat();
			}
			if(o2Scanner.hasNextFloat()) {
				energyO2 = o2Scanner.nextFloat();
			}
			// The arguments are reversed to get descending order. Savings 5 and 2 give
			// Float.compare(2, 5) < 0, so the row with 5 comes first.
			return Float.compare(energyO2, energyO1);
		}
	}

	@Override
	public void addChangeListener(LoadRatingDataListChangeListener listener) {
		// Listeners live in a HashSet, so adding one twice registers it once, and the notify order
		// is unspecified.
		listeners.add(listener);
	}

	@Override
	public void removeChangeListener(LoadRatingDataListChangeListener listener) {
		listeners.remove(listener);
	}

	private void fireDataListChangeListener() {
		// Each listener gets a bare valueChanged call that does not say which row changed.
		for (LoadRatingDataListChangeListener listener : listeners) {
			listener.valueChanged();
		}
	}
	
	/**
	 * Turns ChangeEvents from the row DataTypes into calls to this list's own listeners.
	 */
	private class DataChangeListener implements ChangeListener {
		@Override
		public void stateChanged(ChangeEvent e) {
			LoadRatingDataListImpl.this.fireDataListChangeListener();
		}		
	}
}
