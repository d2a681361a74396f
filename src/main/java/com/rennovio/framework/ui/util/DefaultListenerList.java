/*
 * Holds listeners in insertion order; every method locks this object, and getListeners returns a
 * copy that callers can walk while listeners change.
 */
package com.rennovio.framework.ui.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A listener list holding its listeners with strong references.
 */
public class DefaultListenerList<T> implements ListenerList<T> {

	private final List<T> listeners = new ArrayList<T>();

	public synchronized void add(T listener) {
		// Null is skipped, and a listener equal to one already held is not added again.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void remove(T listener) {
		listeners.remove(listener);
	}

	public synchronized void clear() {
		listeners.clear();
	}

	public synchronized int size() {
		return listeners.size();
	}

	public synchronized List<T> getListeners() {
		return new ArrayList<T>(listeners);
	}
}
