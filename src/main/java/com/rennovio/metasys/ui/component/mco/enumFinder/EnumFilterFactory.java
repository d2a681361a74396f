package com.rennovio.metasys.ui.component.mco.enumFinder;

import com.rennovio.metasys.ui.component.mco.enumFinder.patternHighlight.IPatternFilterFactory;
import com.rennovio.metasys.ui.component.mco.enumFinder.patternHighlight.PatternRowFilter;

import java.util.Collection;

import javax.swing.table.AbstractTableModel;
import javax.swing.text.JTextComponent;

/**
 * Implement interface used to construct filter for search text bars. EnumRowFilter overrides
 * PatternRowFilter in order to enhance its column filtering.
 */
public class EnumFilterFactory implements IPatternFilterFactory {
	
	/**
	 * A new filter is built for each request, so the set-to-pattern map it creates fits the
	 * current search text.
	 */
	@Override
	public PatternRowFilter createFilter(Collection<JTextComponent> textComponents,
			int[] colIndicesToSearch, AbstractTableModel model) {
		// EnumRowFilter reads the model once, at construction, to record which sets match each
		// pattern.
		return new EnumRowFilter(textComponents, colIndicesToSearch, model);
	}
	
}
