package com.rennovio.framework.ui.component.time;

import javax.swing.SpinnerNumberModel;

/**
 * An Integer spinner model from min to max that wraps around: after max comes min and before min
 * comes max (as on a clock).
 */
public class SpinnerIntModel extends SpinnerNumberModel {

	public SpinnerIntModel(int value, int min, int max) {
		// The value must lie between min and max, or the SpinnerNumberModel constructor throws.
		super(value, min, max, 1);
	}

	@Override
	public Object getNextValue() {
		int value = ((Integer) getValue()).intValue();
		int max = ((Integer) getMaximum()).intValue();
		// Using >= also sends a value above max back to min; for 0 to 23, after 23 comes 0.
		return Integer.valueOf(value >= max ? ((Integer) getMinimum()).intValue() : value + 1);
	}

	@Override
	public Object getPreviousValue() {
		int value = ((Integer) getValue()).intValue();
		int min = ((Integer) getMinimum()).intValue();
		return Integer.valueOf(value <= min ? ((Integer) getMaximum()).intValue() : value - 1);
	}
}
