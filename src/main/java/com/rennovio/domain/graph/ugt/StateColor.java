package com.rennovio.domain.graph.ugt;

import java.io.Serializable;

/**
 * The color (RGB value) a graphic node shows for one state of its bound value.
 */
public class StateColor implements Serializable {
	private static final long serialVersionUID = 1L;

	private int state;
	/**
	 * Kept as a plain int; the no-argument constructor leaves both state and color at 0.
	 */
	private int color;

	public StateColor() {
	}

	public StateColor(int state, int color) {
		this.state = state;
		this.color = color;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}
}
