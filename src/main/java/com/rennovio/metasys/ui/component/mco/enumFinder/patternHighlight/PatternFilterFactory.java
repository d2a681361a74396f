package com.rennovio.metasys.ui.component.mco.enumFinder.patternHighlight;

import java.util.Collection;

import javax.swing.table.AbstractTableModel;
import javax.swing.text.JTextComponent;

/**
 * Factory for the PatternRowFilter
 */
public class PatternFilterFactory implements IPatternFilterFactory {
    /**
     * Creates the pattern row filter
     * @param textComponents - text components
     * @param colFilterIndices - column filter indices
     * @param tableModel - the table model (not used)
     */
    @Override
    public PatternRowFilter createFilter(Collection<JTextComponent> textComponents, int[] colFilterIndices, AbstractTableModel tableModel ) {
        // The table model argument is ignored; the filter reads only the text components and the
        // column indices.
        return new PatternRowFilter(textComponents, colFilterIndices);
    }
}
