package com.rennovio.framework.ui.util;

import java.util.List;

/**
 * A list of listeners of one type.
 */
public interface ListenerList<T> {

	/**
	 * Adds a listener; a listener already held is not added twice.
	 */
	public void add(T listener);

	/**
	 * Removing a listener that is not held has no effect.
	 */
	public void remove(T listener);

	public void clear();

	/**
	 * Counts the same listeners that getListeners would return.
	 */
	public int size();

	/**
	 * @return a copy of the listeners held, in the order they were added; it may be walked while
	 * listeners are added or removed.
	 */
	public List<T> getListeners();
}
