package com.rennovio.metasys.ui.component.mco.enumFinder;

import com.rennovio.metasys.ui.component.mco.enumFinder.dictionary.EnumFinderDictionary;
import com.rennovio.metasys.ui.component.mco.enumFinder.patternHighlight.PatternHighlightingRenderer;
import com.rennovio.metasys.ui.component.mco.enumFinder.patternHighlight.PatternHighlightingTable;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Comparator;

import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.TableRowSorter;

/**
 * Pattern highlighting table listing the enum sets for the EnumFinderDialog.
 */
@SuppressWarnings("serial")
public class EnumHighlightingTable extends PatternHighlightingTable {
	
	public EnumHighlightingTable(EnumFinderDictionary dictionary ) {
		// The initial sort key is column 1, and both search columns 1 and 3 are ranked by match
		// percent.
		super(new EnumTableModel(dictionary), 
				// define search columns
				EnumTableModel.COL_INDICES_TO_SEARCH,
				
				// initial sort key
				new RowSorter.SortKey(1, SortOrder.ASCENDING),
				
				// overridden search & filter factory is used
				new EnumFilterFactory()
		);
		
		TableRowSorter<?> sorter = getRowSorter();
		PatternHighlightingRenderer renderer = getPatternRenderer();
	
		// customize sorter for string match percent
		sorter.setComparator(1, new EnumComparator(1, renderer));
		sorter.setComparator(3, new EnumComparator(3, renderer));
		
		// add ability for listeners to detect mouse double-click events
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (e.getClickCount() == 2) {
					// rowAtPoint returns -1 when the click lands below the last row; that value
					// goes straight to the handler.
					onRowDoubleClick(rowAtPoint(e.getPoint()));
				}
			}
		});
	}
	
	/**
	 * Called when the user double-clicks an item in the table.
	 * 
	 * @param index				view index of the row that was double-clicked
	 */
	protected void onRowDoubleClick(int index) {}
	
	/**
	 * Compare two strings by percent match to the search pattern in colIndex.
	 */
	private class EnumComparator implements Comparator<String> {
		private int colIndex;
		private PatternHighlightingRenderer renderer;
		
		/**
		 * Class constructor.
		 * @param colIndex			what column to search in
		 * @param renderer			used to calculate amount of match
		 */
		public EnumComparator(int colIndex, PatternHighlightingRenderer renderer) {
			this.colIndex = colIndex;
			this.renderer = renderer;
		}
		
		@Override
		public int compare(String a, String b) {
			float percentMatchA = renderer.findMatchPercent(colIndex, a);
			float percentMatchB = renderer.findMatchPercent(colIndex, b);
			
			if (percentMatchA == percentMatchB) {
				// Equal matches use name order so rows stay in a stable order; with no pattern all
				// matches are equal.
				return a.compareToIgnoreCase(b);
			}
			
			// Example: A matches 0.8 and B 0.5, so B minus A is below zero and the result is -1,
			// putting A first.
			return ((percentMatchB - percentMatchA) > 0.0f) ? 1 : -1;
		}
	}
}
