package com.rennovio.domain.type;

import com.rennovio.domain.core.BitsProp;
import com.rennovio.domain.core.Data;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.enumDic.EnumDictionary;
import com.rennovio.framework.type.BitsInterface;
import com.rennovio.framework.type.InvalidPropertyException;
import com.rennovio.framework.type.RedirectedValue;
import com.rennovio.framework.util.DictionaryUtil;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * UI-aware type, which wraps an instance of a domain type.
 */
public class BitsDataType extends AbstractDataType implements BitsInterface {

	private EnumDictionary enumDictionary = null;
	private String[] labels = null;
	private ArrayList<Boolean> bitsCache = null;
	
	//For restore command
	private Set<Integer> restoreCommandPriority = null;
	/**
	 * Maps a position in the filtered bit list to a zero-based index in the full bit string.
	 * Priorities are one-based, so sorted priorities {2, 5} give 0->1 and 1->4.
	 */
	private Map<Integer, Integer> filterToActualIndex = new HashMap<Integer, Integer>();
	
	/**
	 * @see AbstractDataType#AbstractDataType
	 */
	public BitsDataType(Data modelData, Hashtable<Integer, RedirectedValue> propMap) 
					throws InvalidPropertyException {
		super(modelData, propMap);
		// Only category 'C' filters bits by the restore command priorities. Every other category
		// shows the full bit string.
		if (getCategory() == 'C'){
			restoreCommandPriority = FrameworkProperties.loadRestoreCommandPriorities();
			if(restoreCommandPriority!=null){
				 List<Integer> list = new ArrayList<Integer>(restoreCommandPriority);
				 Collections.sort(list);
				 
				 int filteredIndex = 0;
				 for (Integer priority : list) {
					 filterToActualIndex.put(filteredIndex++, priority - 1);
				 }
			}
		}
		//If nil, set the contents of the string to appropriate length
		//for a "zero'd" bitString.
		if (getDomainData().getBits().isNil() && getBitsProp() != null) {
			int size = getBitsProp().getSize();
			StringBuffer buf = new StringBuffer(size);
			for (int i = 0; i < size; i++)
				buf.append("0");
			getDomainData().getBits().setContents(buf.toString());
		} 
		
		if (getBitsProp() != null && getSet() != null) {
			enumDictionary = 
			DictionaryUtil.getEnumDictionary(getSet().intValue());
			if (enumDictionary != null) {
				List<Integer> keys = enumDictionary.getSortedKeyList();
				List<String> values = new ArrayList<String>(keys.size());
				// Labels follow the same filter as getBitValues, so label i lines up with filtered
				// bit i.
				for (int i = 0; i < keys.size(); i++) { 
					if (isValidIndex(i))
						values.add(enumDictionary.get(keys.get(i)));
				}
				// Pads with "NULL" so every character of the contents has a label. A filter leaves
				// fewer labels than characters, and the dictionary may also be shorter.
				if (getDomainData().getBits().getContents() != null)
					while (values.size() < getDomainData().getBits().getContents().length())
						values.add("NULL");
				
				labels = values.toArray(new String[values.size()]);
			}
		}
		// The default is captured after any nil fill, so a later equal string counts as
		// unmodified.
		setDefaultData(getData());
	}

	/**
	 * @see DataType#setDomainObject
	 */
	public void setDomainObject(Object modelData, Hashtable<Integer,RedirectedValue> pm)
		throws InvalidPropertyException {
		// Cached labels and bit values come from the old domain object and must be dropped before
		// it is replaced.
		enumDictionary = null;
		bitsCache = null;
		labels = null;
			
		super.setDomainObject(modelData, pm);
		// Labels are built again for the new object as the constructor builds them. During
		// construction the fields are not set yet (filterToActualIndex is null) and the constructor
		// builds them.
		if (filterToActualIndex != null && getBitsProp() != null && getSet() != null) {
			enumDictionary = DictionaryUtil.getEnumDictionary(getSet().intValue());
			if (enumDictionary != null) {
				List<Integer> keys = enumDictionary.getSortedKeyList();
				List<String> values = new ArrayList<String>(keys.size());
				for (int i = 0; i < keys.size(); i++) {
					if (isValidIndex(i))
						values.add(enumDictionary.get(keys.get(i)));
				}
				if (getDomainData().getBits().getContents() != null)
					while (values.size() < getDomainData().getBits().getContents().length())
						values.add("NULL");
				labels = values.toArray(new String[values.size()]);
			}
		}
	}

	/**
	 * @see AbstractDataType#validateDataType
	 */
	boolean validateDataType(Data modelData) {
		return modelData.getBits() != null;
	}

	/**
	 * @see AbstractDataType#getDataTypeDescription
	 */
	String getDataTypeDescription() {
		return "bits type";
	}

	
	/**
	 * @see DataType#isValid
	 */
	public boolean isValid() {
		return checkForValidityChange(isValid(getDomainData().getBits().getContents()));
	}

	/**
	 * Null or empty counts as valid. Otherwise the string must parse as base 2; note that
	 * BigInteger also accepts a leading sign.
	 */
	private boolean isValid(String data) {
		if (data != null && data.length() != 0) {
			try {
				new BigInteger(data, 2);
				return true;

			} catch (NumberFormatException ex) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @see DataTypeAccess#getData
	 */
	public String getData() {
		return getDomainData().getBits().getContents();
	}

	/**
	 * @see DataTypeAccess#setDataInternal
	 */
	public boolean setDataInternal(String sData) {
		if (!isValid(sData)) {
			return false;
		} else {
			// Modified means different from the default captured at construction, not changed
			// since the last set.
			if (java.util.Objects.equals(sData, getDefaultData()))
				setModified(false);
			else
				setModified(true);
			getDomainData().getBits().setContents(sData);
			bitsCache = null;
			updatePropMapping();
			return true;
		}
	}

	/**
	 * A string prop is not supported for bits.
	 * @see DataTypeAccess#getProp
	 */
	public String getProp() {
		return ""; // Must return empty string, not null.
	}

	/**
	 * @see DataTypeAccess#getDomainObject
	 */
	public Object getDomainObject() {
		return getDomainData();
	}
	
	/**
	 * Get the string labels of the data type, if any.
	 * @return the labels
	 */
	public String[] getLabels() {
		return labels;
	}
	
	/**
	 * @see BitsInterface#getBitValues
	 */
	public List<Boolean> getBitValues() {
		// The cache holds only filtered bits. It is cleared by setBitValue, setDomainObject and
		// setDataInternal.
		if (bitsCache == null) {
			int len = getBitsLength();
			ArrayList<Boolean> list = new ArrayList<Boolean>();
			for (int i = 0; i < len; i++) {
				if (isValidIndex(i)) {
					if (getDomainData().getBits().getContents().charAt(i) == '0')
						list.add(Boolean.valueOf(false));
					else
						list.add(Boolean.valueOf(true));
				}
			}
			bitsCache = list;
		}

		return Collections.unmodifiableList(bitsCache);
	}

	/**
	 * @return length of the bits string.
	 */
	private int getBitsLength() {
		int len;
		if (getDomainData().getBits().getContents() == null)
			len = 0;
		else
			len = getDomainData().getBits().getContents().length();
		return len;
	}

	/**
	 * @see BitsInterface#setBitValue
	 */
	public boolean setBitValue(int index, boolean val) {
		// The bound is checked against the full string length, not the filtered count. A filtered
		// index past the map's size gives a null lookup, and unboxing it throws.
		if(index < 0 || index >= getDomainData().getBits().getContents().length())
			return false;
		int actualIndex = index;
		if ( getCategory() == 'C' && restoreCommandPriority != null )
			actualIndex = filterToActualIndex.get(index);
		StringBuffer newBits = new StringBuffer(getDomainData().getBits().getContents());
		if (val)
			newBits.setCharAt(actualIndex, '1');
		else
			newBits.setCharAt(actualIndex, '0');
		
		getDomainData().getBits().setContents(newBits.toString());
		updatePropMapping();
		bitsCache = null;
		setModified(true);
		return true;
	}

	/**
	 * @param index
	 * @return boolean true if the given index is valid 
	 */
	private boolean isValidIndex(int index) {
		// Priorities are one-based, hence index + 1.
		if(getCategory() == 'C' && restoreCommandPriority!=null)
			return restoreCommandPriority.contains(index+1);
		return true;
	}

	/**
	 * @see #getSet
	 * @return the unique prop bits prop if set, or null if not set.
	 */
	private BitsProp getBitsProp() {
		if (getDomainData() != null && getDomainData().getUniqueProp() != null)
			return getDomainData().getUniqueProp().getBitsProp();
		return null;
	}
	
	/**
	 * @return Integer - the set for the bitsData type.
	 */
	private Integer getSet() {
		// The order is the prop map value for the set prop id, then the prop's default set. The
		// data's own set is used only when there is no bits prop, or when the prop names neither.
		Integer set = getDomainData().getBits().getSet();

		BitsProp prop = getBitsProp();
		if (prop == null)
			return set;
		
		Integer propId = prop.getSetPropId();
		Integer defaultSet = prop.getSet();
		if (propId == null && defaultSet == null)
			return set;
		
		if (propId != null && getPropMap() != null) {
			// A prop id that is missing from the map makes get return null, and the default set
			// is used instead.
			Object value = getPropMap().get(propId);
			String id = value == null ? null : value.toString();
			if (id != null)
				return new Integer(id);
		}
		
		return defaultSet;
	}

	/**
	 * @see java.lang.Object#clone
	 */
	public Object clone() throws CloneNotSupportedException {
		BitsDataType clone = (BitsDataType)super.clone();
		// Arrays and caches are copied so a clone's changes don't touch the original.
		if (null != labels)
			clone.labels = labels.clone();
		if (null != bitsCache)
			clone.bitsCache = (ArrayList<Boolean>)bitsCache.clone();
		return clone;
	}

	/*
	 * @see DataType#allowCategory
	 */
	protected boolean allowCategory(int category) {
		switch (category) {
		case 'C':
			return true;
		default:
			return false;
		}
	}
}
