/*
 * Holds one decoded unique-property value as a set of nullable alternatives plus an integer
 * category, of which decode fills at most one from a BACnet stream. decode picks the branch from
 * the next context tag number and records the result through a typed constructor or setCategory,
 * while the setters let callers fill any alternative directly. Equality and hashing cover every
 * alternative except objrefProp, and isValid uses that equality against a shared empty instance to
 * tell whether anything was set. getUnits and getUnitsString read only the numeric alternative.
 */
package com.rennovio.domain.core;

import com.rennovio.bacnet.BACnetException;
import com.rennovio.bacnet.BACnetReader;

public class UniqueProp {

	/**
	 * Shared instance with every alternative null and category 0; isValid compares against it, so
	 * nothing may mutate it or isValid would change meaning.
	 */
	private static final UniqueProp DEFAULT = new UniqueProp();

	private NumericProp numericProp;
	private EnumProp enumProp;
	private BitsProp bitsProp;
	private StructProp structProp;
	private DateProp dateProp;
	private TimeProp timeProp;
	private ArrayProp arrayProp;
	private ListofProp listofProp;
	private StringProp stringProp;
	/**
	 * Defaults to 0, the same as DEFAULT, so a value decoded from CATEGORY_TAG with category 0 and
	 * nothing else set compares equal to DEFAULT and isValid returns false.
	 */
	private int category = 0;
	private ObjRefProp objrefProp;
	/**
	 * Context tag numbers decode switches on; the first three wrap a nested value between opening
	 * and closing tags, CATEGORY_TAG carries one enumerated value, and RESERVED_TAG is read and
	 * discarded.
	 */
	private static final short NUMERIC_PROPERTY_TAG = 0;
	private static final short DATE_PROPERTY_TAG = 1;
	private static final short TIME_PROPERTY_TAG = 2;
	private static final short CATEGORY_TAG = 3;
	private static final short RESERVED_TAG = 4;

	/**
	 * Leaves every alternative null and category 0, so a value built this way equals DEFAULT until
	 * something is set.
	 */
	public UniqueProp() {
	}

	public UniqueProp(NumericProp numericProp) {
		this.numericProp = numericProp;
	}

	public UniqueProp(DateProp dateProp) {
		this.dateProp = dateProp;
	}

	public UniqueProp(TimeProp timeProp) {
		this.timeProp = timeProp;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public void setNumericProp(NumericProp numericProp) {
		this.numericProp = numericProp;
	}

	public NumericProp getNumericProp() {
		return this.numericProp;
	}

	public void setEnumProp(EnumProp enumProp) {
		this.enumProp = enumProp;
	}

	public EnumProp getEnumProp() {
		return this.enumProp;
	}

	public void setBitsProp(BitsProp bitsProp) {
		this.bitsProp = bitsProp;
	}

	public BitsProp getBitsProp() {
		return this.bitsProp;
	}

	public void setStructProp(StructProp structProp) {
		this.structProp = structProp;
	}

	public StructProp getStructProp() {
		return this.structProp;
	}

	public void setDateProp(DateProp dateProp) {
		this.dateProp = dateProp;
	}

	public DateProp getDateProp() {
		return this.dateProp;
	}

	public void setTimeProp(TimeProp timeProp) {
		this.timeProp = timeProp;
	}

	public TimeProp getTimeProp() {
		return this.timeProp;
	}

	public void setArrayProp(ArrayProp arrayProp) {
		this.arrayProp = arrayProp;
	}

	public ArrayProp getArrayProp() {
		return this.arrayProp;
	}

	public void setListofProp(ListofProp listofProp) {
		this.listofProp = listofProp;
	}

	public ListofProp getListofProp() {
		return this.listofProp;
	}

	public void setStringProp(StringProp stringProp) {
		this.stringProp = stringProp;
	}

	public StringProp getStringProp() {
		return this.stringProp;
	}

	@Override
	public boolean equals(Object o) {
		// Compares each alternative through the null-tolerant helper and then category; objrefProp
		// is not compared, so two values differing only there are equal.
		if (o instanceof UniqueProp) {
			UniqueProp t = (UniqueProp) o;
			return equals(numericProp, t.numericProp) && equals(enumProp, t.enumProp) && equals(bitsProp, t.bitsProp)
					&& equals(structProp, t.structProp) && equals(dateProp, t.dateProp) && equals(timeProp, t.timeProp)
					&& equals(arrayProp, t.arrayProp) && equals(listofProp, t.listofProp)
					&& equals(stringProp, t.stringProp) && (category == t.category);
		}
		return false;
	}

	/**
	 * Two nulls match, null against non-null does not, otherwise the first argument's equals
	 * decides.
	 */
	private boolean equals(Object o, Object obj) {
		return o == null ? obj == null : o.equals(obj);
	}

	public void setObjrefProp(ObjRefProp objrefProp) {
		this.objrefProp = objrefProp;
	}

	@Override
	public int hashCode() {
		// Folds in the same fields equals compares, with objrefProp likewise excluded and each
		// null counting as 0, so equal values always hash alike.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((arrayProp == null) ? 0 : arrayProp.hashCode());
		result = prime * result + ((bitsProp == null) ? 0 : bitsProp.hashCode());
		result = prime * result + category;
		result = prime * result + ((dateProp == null) ? 0 : dateProp.hashCode());
		result = prime * result + ((enumProp == null) ? 0 : enumProp.hashCode());
		result = prime * result + ((listofProp == null) ? 0 : listofProp.hashCode());
		result = prime * result + ((numericProp == null) ? 0 : numericProp.hashCode());
		result = prime * result + ((stringProp == null) ? 0 : stringProp.hashCode());
		result = prime * result + ((structProp == null) ? 0 : structProp.hashCode());
		result = prime * result + ((timeProp == null) ? 0 : timeProp.hashCode());
		return result;
	}

	@Override
	public String toString() {
		// Appends only non-null alternatives, while category is always printed; objrefProp is
		// shown here even though equals ignores it.
		StringBuilder builder = new StringBuilder();
		builder.append("UniqueProp [");
		if (arrayProp != null) {
			builder.append("arrayProp=");
			builder.append(arrayProp);
			builder.append(", ");
		}
		if (bitsProp != null) {
			builder.append("bitsProp=");
			builder.append(bitsProp);
			builder.append(", ");
		}
		builder.append("category=");
		builder.append(category);
		builder.append(", ");
		if (dateProp != null) {
			builder.append("dateProp=");
			builder.append(dateProp);
			builder.append(", ");
		}
		if (enumProp != null) {
			builder.append("enumProp=");
			builder.append(enumProp);
			builder.append(", ");
		}
		if (listofProp != null) {
			builder.append("listofProp=");
			builder.append(listofProp);
			builder.append(", ");
		}
		if (numericProp != null) {
			builder.append("numericProp=");
			builder.append(numericProp);
			builder.append(", ");
		}
		if (objrefProp != null) {
			builder.append("objrefProp=");
			builder.append(objrefProp);
			builder.append(", ");
		}
		if (stringProp != null) {
			builder.append("stringProp=");
			builder.append(stringProp);
			builder.append(", ");
		}
		if (structProp != null) {
			builder.append("structProp=");
			builder.append(structProp);
			builder.append(", ");
		}
		if (timeProp != null) {
			builder.append("timeProp=");
			builder.append(timeProp);
		}
		builder.append("]");
		return builder.toString();
	}

	public ObjRefProp getObjrefProp() {
		return objrefProp;
	}

	public boolean isValid() {
		// True when any compared alternative is non-null or category is not 0; for example a value
		// decoded from CATEGORY_TAG with category 5 is valid, while one holding only objrefProp is
		// not.
		return !this.equals(DEFAULT);
	}

	public static UniqueProp decode(BACnetReader reader) throws BACnetException {
		UniqueProp value = null;
		// The branches read the selected tag themselves with readOpenCS, readEnumCS or readAnyCS;
		// any tag number other than 0 to 4 raises BACnetException.
		switch (reader.peekForTagNumberCS()) {
			case NUMERIC_PROPERTY_TAG:
				// The nested decode must consume exactly the content between the opening and
				// closing tags, or readCloseCS meets the wrong element.
				reader.readOpenCS(NUMERIC_PROPERTY_TAG);
				NumericProp np = NumericProp.decode(reader);
				reader.readCloseCS(NUMERIC_PROPERTY_TAG);
				value = new UniqueProp(np);
				break;
			case DATE_PROPERTY_TAG:
				reader.readOpenCS(DATE_PROPERTY_TAG);
				DateProp d = DateProp.decode(reader);
				reader.readCloseCS(DATE_PROPERTY_TAG);
				value = new UniqueProp(d);
				break;
			case TIME_PROPERTY_TAG:
				reader.readOpenCS(TIME_PROPERTY_TAG);
				TimeProp t = TimeProp.decode(reader);
				reader.readCloseCS(TIME_PROPERTY_TAG);
				value = new UniqueProp(t);
				break;
			case CATEGORY_TAG:
				value = new UniqueProp();
				// The enumerated value is narrowed to int by a plain cast before it is stored.
				int category = (int) reader.readEnumCS(CATEGORY_TAG);
				value.setCategory(category);
				break;
			case RESERVED_TAG:
				// value stays null here, so decode returns null for a reserved element and callers
				// must handle a null result.
				reader.readAnyCS(RESERVED_TAG);
				break;
			default:
				throw new BACnetException("Invalid uniqueProp in UniqueProp");
		}
		return value;
	}

	public Unit getUnits() {
		// Null whenever the numeric alternative is absent, even if a date or time alternative is
		// set.
		return null != numericProp ? numericProp.getUnit() : null;
	}

	public String getUnitsString() {
		// Falls back to an empty string, not null, when there is no numeric alternative.
		return null != numericProp ? numericProp.getUnitsString() : "";
	}
}
