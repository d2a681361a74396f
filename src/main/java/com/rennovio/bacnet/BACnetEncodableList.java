package com.rennovio.bacnet;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * <p>
 * A list type that can handle BACnet types. These lists don't have headers and
 * ends just like APDUs don't have headers and ends. Each item is encoded and
 * decoded by a given {@link BACnetEncoder}.
 * </p>
 * 
 * @param <T>
 *            the contents of the list. Types like Integer, Decimal, Boolean, or
 *            subclasses of BACnetType List<BACnetType>
 * 
 */
public class BACnetEncodableList<T> extends AbstractList<T> {
	/**
	 * All reads go through this list. Whether writes are allowed depends on the backing list the
	 * constructor was given.
	 */
	private final List<T> innerList;

	/**
	 * Creates an empty list.
	 */
	public BACnetEncodableList() {
		// Collections.emptyList is immutable, so this list can never grow.
		this(Collections.<T> emptyList(), false);
	}

	/**
	 * Wraps the given array as a fixed-size list backed by the array.
	 * 
	 * @param values
	 */
	@SafeVarargs
	public BACnetEncodableList(T... values) {
		// Arrays.asList shares the caller's array: changes made with set show up in the array, and
		// add or remove throw.
		this(Arrays.asList(values), false);
	}

	/**
	 * Copy the values from the given list into the new list.
	 * 
	 * @param values
	 */
	public BACnetEncodableList(List<T> values) {
		// A defensive copy, so later changes to the caller's list do not reach this one.
		this(values, true);
	}

	private BACnetEncodableList(List<T> innerList, boolean copy) {
		// Only the List constructor copies. The varargs, empty and wrap paths keep a reference to
		// what they are given.
		this.innerList = copy ? new ArrayList<T>(innerList) : innerList;
	}

	/**
	 * Create a BACnetEncodableList wrapper around the provided list. The
	 * contents of the provided list are modifiable through the
	 * BACnetEncodableList. Changes to the contents of the list in either object
	 * are reflected in the other.
	 * 
	 * @param list
	 *            The list that should be wrapped by the BACnetEncodableList.
	 */
	static <T> BACnetEncodableList<T> wrap(List<T> list) {
		// Package-private. The decoder uses it so that the ArrayList it fills is used directly,
		// with no second copy.
		return new BACnetEncodableList<T>(list, false);
	}

	@Override
	public T get(int index) {
		return innerList.get(index);
	}

	@Override
	public int size() {
		return innerList.size();
	}

	/**
	 * Convenience method for encoding a BACnetEncodableList as its own array of
	 * type T. Array lists don't have headers and ends so when the list is
	 * encoded as its own set of bytes it is expected to uses just the contents.
	 * 
	 * @param forEachItem
	 *            The BACnetEncoder to use to each item in the list.
	 * @return An array of bytes containing the encoded list.
	 */
	public byte[] encode(BACnetEncoder<T> forEachItem) {
		BACnetWriter buffer = new BACnetWriter();
		// The buffer holds only the encoded items, one after another, with no list header or
		// closing tag.
		encode(buffer, forEachItem);
		return buffer.toArray();
	}

	/**
	 * Encode the list into the given buffer.
	 * 
	 * @param buffer
	 *            The BACnetWriter where the encoded items should be written.
	 * @param forEachItem
	 *            The BACnetEncoder used to encode each item in the list.
	 */
	public void encode(BACnetWriter buffer, BACnetEncoder<T> forEachItem) {
		// Each item goes through forEachItem in list order.
		new BACnetEncodableListEncoder<T>(forEachItem).encode(this, buffer);
	}

	/**
	 * Convenience method for decoding a BACnetEncodableList held as its own
	 * array of bytes of type T. Array lists don't have headers and ends so when
	 * the list is encoded as a new set of bytes it is expected to contain just
	 * its contents with no header.
	 * 
	 * @param bytes
	 *            An array of bytes from which the list of typed items should be
	 *            deserialized.
	 * @param forEachItem
	 *            The BACnetEncoder used to decode each item.
	 * @return A BACnetEncodableList of items.
	 * @throws BACnetException
	 */
	public static <T> BACnetEncodableList<T> decode(byte[] bytes,
			BACnetEncoder<T> forEachItem) throws BACnetException {
		return decode(new BACnetReader(bytes), forEachItem);
	}

	/**
	 * Decode the contents of the BACnetReader into a new BACnetEncodable.
	 * 
	 * @param buffer
	 *            The BACnetReader which contains an encoded list of items.
	 * @param forEachItem
	 *            The BACnetEncoder used to decode each item in the list.
	 * @return A BACnetEncodableList containing the items encoded in the
	 *         BACnetReader.
	 * @throws BACnetException
	 */
	@SuppressWarnings("unchecked")
	public static <T> BACnetEncodableList<T> decode(BACnetReader buffer,
			BACnetEncoder<T> forEachItem) throws BACnetException {
		// The cast always succeeds because the list encoder's decode returns
		// BACnetEncodableList<T>.
		return new BACnetEncodableListEncoder<T>(
				forEachItem).decode(buffer);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// AbstractList.equals compares the elements in order and also handles a null obj, so the
		// later getClass call cannot throw on null.
		if (!super.equals(obj))
			return false;
		// Needs the exact same class, so an ordinary List with the same elements is not equal to
		// this list, even though super.equals would accept it.
		if (getClass() != obj.getClass())
			return false;
		@SuppressWarnings("unchecked")
		BACnetEncodableList<T> other = (BACnetEncodableList<T>) obj;
		if (innerList == null) {
			if (other.innerList != null)
				return false;
		} else if (!innerList.equals(other.innerList))
			return false;
		return true;
	}

}
