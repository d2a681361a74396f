package com.rennovio.domain.graph.ugt;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * The state colors of a graphic node, one per state, kept by state number (in state order).
 */
public class StateColors implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * A TreeMap keeps the keys sorted, so values() returns the colors in ascending state order.
	 */
	private final Map<Integer, StateColor> colorMap = new TreeMap<Integer, StateColor>();

	/**
	 * The live map from state to its color; changes to it change these state colors.
	 */
	public Map<Integer, StateColor> getColorMap() {
		return colorMap;
	}

	/**
	 * The state colors in state order, as a new Vector.
	 */
	public Vector<StateColor> getStateColor() {
		return new Vector<StateColor>(colorMap.values());
	}

	/**
	 * Replaces all state colors by the given ones.
	 */
	public void setStateColor(Vector<StateColor> stateColors) {
		// The map is cleared first, so a null Vector throws only after every old color is gone.
		colorMap.clear();
		for (StateColor sc : stateColors) {
			// Entries with the same state overwrite each other, so the last one in the Vector
			// wins.
			colorMap.put(sc.getState(), sc);
		}
	}
}
