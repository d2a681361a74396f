package com.rennovio.framework.ui.util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A listener list holding its listeners with weak references, so that a listener no one else
 * holds can be collected; collected listeners drop out of the list.
 */
public class WeakListenerList<T> implements ListenerList<T> {

	private final List<WeakReference<T>> listeners = new ArrayList<WeakReference<T>>();

	public synchronized void add(T listener) {
		if (listener == null) {
			return;
		}
		// getListeners also drops collected entries, so the duplicate check only compares against
		// live listeners.
		for (T held : getListeners()) {
			if (held.equals(listener)) {
				return;
			}
		}
		// A listener held only by this list, such as an anonymous instance passed inline, can be
		// collected and stop being notified at any time.
		listeners.add(new WeakReference<T>(listener));
	}

	public synchronized void remove(T listener) {
		for (Iterator<WeakReference<T>> it = listeners.iterator(); it.hasNext();) {
			T held = it.next().get();
			// Collected entries are dropped along the way.
			if (held == null || held.equals(listener)) {
				it.remove();
			}
		}
	}

	public synchronized void clear() {
		listeners.clear();
	}

	public synchronized int size() {
		return getListeners().size();
	}

	public synchronized List<T> getListeners() {
		List<T> result = new ArrayList<T>();
		for (Iterator<WeakReference<T>> it = listeners.iterator(); it.hasNext();) {
			T held = it.next().get();
			if (held == null) {
				it.remove();
			} else {
				result.add(held);
			}
		}
		return result;
	}
}
