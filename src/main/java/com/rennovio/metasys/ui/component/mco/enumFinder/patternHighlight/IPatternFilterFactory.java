package com.rennovio.metasys.ui.component.mco.enumFinder.patternHighlight;

import java.util.Collection;

import javax.swing.table.AbstractTableModel;
import javax.swing.text.JTextComponent;

/**
 * Interface for PatternRowFilterFactory
 */
public interface IPatternFilterFactory {

    /**
     * Creates the pattern row filter
     * @param textComponents - text components
     * @param colFilterIndices- column filter indices
     * @param tableModel - the table model
     */
    PatternRowFilter createFilter(Collection<JTextComponent> textComponents, int[] colFilterIndices, AbstractTableModel tableModel);
}
