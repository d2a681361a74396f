package com.rennovio.metasys.ui.component.mco.enumFinder;

import com.rennovio.metasys.ui.component.mco.enumFinder.patternHighlight.PatternRowFilter;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.RowFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.text.JTextComponent;

/**
 * Extends the per-row pattern filter so that a row is shown only when its whole set matched every
 * pattern, possibly across different rows.
 */
public class EnumRowFilter extends PatternRowFilter {
	
	/**
	 * When searching multiple text fields, an enum set must match all search patterns
	 * in order to be folded into the search results. This ensures that only relevant
	 * values are folded into the table while searching.
	 * 
	 * 		Mapping: { setID -> { indices of successfully matched search patterns } }
	 */
	private Map<Integer, Set<Integer>> setIdToTextIndexMapping;
	
	public EnumRowFilter(Collection<JTextComponent> textComponents, int[] colIndicesToSearch, AbstractTableModel model) {
		super(textComponents, colIndicesToSearch);
		// Built once per filter instance; model rows added later are not in the map.
		this.setIdToTextIndexMapping = formSetIdToTextIndexMapping(model);
	}
	
	/**
	 * Includes the entry only if its enum set matched every search pattern.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public boolean include(RowFilter.Entry<? extends AbstractTableModel, ? extends Integer> entry) {
		try {
			// The row must first pass the base pattern filter.
			if (!super.include((RowFilter.Entry<AbstractTableModel, Integer>)entry))
				return false;
			
			AbstractTableModel model = entry.getModel();
			int valCount = entry.getValueCount();
			
			// only search specified columns
			int[] colIndices = super.getFilterColIndices();
			
			// search every column for every pattern - if any one found matching the set criteria, return true
			for (int i = 0; i < colIndices.length; i++) {
				// Column 0 of the model holds the set ID.
				Integer setId = (Integer)(model.getValueAt(entry.getIdentifier(), 0));
				Set<Integer> matchedPatternIndices = setIdToTextIndexMapping.get(setId);
				
				// An empty map means no row matched any pattern; the entry is then kept on column
				// validity alone.
				boolean isColIndexValid = (colIndices[i] < valCount),
						isMapEmpty = setIdToTextIndexMapping.isEmpty(),
						allPatternsFound = (matchedPatternIndices != null
								&& matchedPatternIndices.size() == super.getTextComponents().size());
				
				// if all patterns have been found, include this entry
				if (isColIndexValid && (isMapEmpty || allPatternsFound))
					return true;
			}
			
			return false;
		} catch (Exception e) {
			// Any failure is printed and the row is excluded.
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Mapping of setID -> { success search pattern indices }
	 */
	@SuppressWarnings("unchecked")
	private Map<Integer, Set<Integer>> formSetIdToTextIndexMapping(AbstractTableModel model) {
		Map<Integer, Set<Integer>> map = new HashMap<Integer, Set<Integer>>();
		
		// iterate over every search pattern, coalesce rows per set
		for (int patternIndex = 0; patternIndex < super.getTextCompRowFilters().size(); patternIndex++) {
			// Each pattern is tested on its own, so a set can satisfy different patterns with
			// different rows.
			RowFilter<AbstractTableModel, Integer> rowFilter = super.getTextCompRowFilters().get(patternIndex);
			
			// test filter against every row in the model.
			for (int rowIndex = 0; rowIndex < model.getRowCount(); rowIndex++) {
				// if row matched search pattern, add that to the mapping
				if (rowFilter.include(new FilterEntry(model, rowIndex))) {
					Integer setId = (Integer)(model.getValueAt(rowIndex, 0));
					
					// add new set unless this set is already in map
					if (map.get(setId) == null) {
						// A set appears in the map only after at least one of its rows matches one
						// pattern.
						map.put(setId, new HashSet<Integer>());
					}
					
					// mark this as success
					map.get(setId).add(patternIndex);
				}
			}
		}
		
		return map;
	}
	
	/**
	 * Entry over a single model row, identified by its row index.
	 */
	private class FilterEntry extends RowFilter.Entry<AbstractTableModel, Integer> {
		
		private int modelRowIndex;
		private AbstractTableModel model;
		
		public FilterEntry(AbstractTableModel model, int modelRowIndex) {
			this.model = model;
			this.modelRowIndex = modelRowIndex;
		}
		
		@Override
		public AbstractTableModel getModel() {
			return model;
		}

		@Override
		public int getValueCount() {
			return model.getColumnCount();
		}

		@Override
		public Object getValue(int index) {
			return model.getValueAt(modelRowIndex, index);
		}

		@Override
		public String getStringValue(int index) {
			try {
				return getValue(index).toString();
			} catch (NullPointerException e) {
				// A null cell reads as empty text, so patterns are tested against "" rather than
				// failing.
				return ""; //Empty String
			}
		}

		@Override
		public Integer getIdentifier() {
			return modelRowIndex;
		}
	}
}
