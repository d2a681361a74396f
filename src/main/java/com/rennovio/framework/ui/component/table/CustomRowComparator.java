package com.rennovio.framework.ui.component.table;

/**
 * A row comparator for text cells holding numbers: two values that both read as numbers compare
 * by their numeric value, other values as in RowComparator.
 */
public class CustomRowComparator extends RowComparator {

	@Override
	protected int compareValues(Object v1, Object v2) {
		if (v1 != null && v2 != null) {
			try {
				// Spaces around the text are trimmed, so " 10" and "9" compare as 10 against 9.
				// "NaN" also parses as a number.
				return Double.compare(Double.parseDouble(v1.toString().trim()), Double.parseDouble(v2.toString().trim()));
			} catch (NumberFormatException e) {
				// not both numbers: compared as text below
			}
		}
		return super.compareValues(v1, v2);
	}
}
