package com.rennovio.metasys.ui.component.mco.enumFinder.patternHighlight;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableRowSorter;
import javax.swing.text.JTextComponent;

/**
 * Subclass of DefaultTableCellRenderer which filters out rows given a set of patterns, and which bolds matches.
 * See findMatchIndices(int, String)
 * Utilizes PatternRowFilter and RegexFilter, which is based on java.util.Pattern
 */
@SuppressWarnings("serial")
public class PatternHighlightingRenderer extends DefaultTableCellRenderer {
    private String matchPrefix = "<b>";
    private String matchSuffix = "</b>";
    private int[] colFilterIndices;
    private Collection<JTextComponent> filterTextComponents;
    private Collection<Pattern> patterns;
    private TableRowSorter<? extends AbstractTableModel> rowSorter;
    private DocumentListener updateFilterDocListener;
    private IPatternFilterFactory filterFactory = new PatternFilterFactory();

    /**
     * Constructs a PatternHighlightingRenderer.
     * @param colFilterIndices An int[] of column indexes which should be filtered.
     * @param rowSorter The table's Row Sorter
     */
    public PatternHighlightingRenderer(int[] colFilterIndices, TableRowSorter<? extends AbstractTableModel> rowSorter) {
        this(colFilterIndices, new ArrayList<JTextComponent>(), rowSorter);
    }

    /**
     * Constructs a PatternHighlightingRenderer.
     * @param colFilterIndices An int[] of column indexes which should be filtered.
     * @param filterTextComponent The single JTextComponent used to create filter patterns
     * @param rowSorter The table's Row Sorter
     */
    public PatternHighlightingRenderer(int[] colFilterIndices, JTextComponent filterTextComponent, TableRowSorter<? extends AbstractTableModel> rowSorter) {
        this(colFilterIndices, Arrays.asList(filterTextComponent), rowSorter);
    }

    /**
     * Constructs a PatternHighlightingRenderer.
     * @param colFilterIndices An int[] of column indexes which should be filtered.
     * @param filterTextComponents The JTextComponents used to create filter patterns
     * @param rowSorter The table's Row Sorter
     */
    public PatternHighlightingRenderer(int[] colFilterIndices, Collection<JTextComponent> filterTextComponents, TableRowSorter<? extends AbstractTableModel> rowSorter) {
        this.colFilterIndices = colFilterIndices;
        // The collection is copied so that later additions do not change the caller's collection,
        // but listeners are attached to the caller's components.
        this.filterTextComponents = new ArrayList<JTextComponent>( filterTextComponents );
        this.rowSorter = rowSorter;
        // Every edit in any registered text component rebuilds the filter and the highlight
        // patterns.
        updateFilterDocListener = new DocumentListener() {
            @Override
            public void changedUpdate(DocumentEvent arg0) {
                updateFilter();
            }

            @Override
            public void insertUpdate(DocumentEvent arg0) {
                updateFilter();
            }

            @Override
            public void removeUpdate(DocumentEvent arg0) {
                updateFilter();
            }
        };

        for( JTextComponent jtc : filterTextComponents ) {
            jtc.getDocument().addDocumentListener(updateFilterDocListener);
        }
    }

    /**
     * Adds a JTextComponent to be used to create filter patterns
     * @param jtc The JTextComponent to be used
     */
    public void addFilterTextComponent( JTextComponent jtc ) {
        jtc.getDocument().addDocumentListener(updateFilterDocListener);
        filterTextComponents.add( jtc );
        // The filter is rebuilt at once so the new component's current text takes effect without
        // waiting for an edit.
        updateFilter();
    }

    /**
     * Adds multiple JTextComponents to be used to create filter patterns
     * @param jtcs The JTextComponents to be used
     */
    public void addFilterTextComponents( Collection<JTextComponent> jtcs ) {
        for( JTextComponent jtc : jtcs ) {
            addFilterTextComponent( jtc );
        }
    }

    /**
     * Updates the filter to match current text patterns in the text components.
     */
    protected void updateFilter() {
        PatternRowFilter prf = createFilterFromText();
        // Patterns must be stored before the filter is set, because setting it re-sorts and
        // repaints cells that read these patterns.
        patterns = prf.getPatterns();
        setRowFilter( prf );
    }

    /**
     * Creates a PatternRowFilter, using the data in the text components.
     * @return A PatternRowFilter to be used to filter the table's rows.
     */
    protected PatternRowFilter createFilterFromText() {
        return filterFactory.createFilter(filterTextComponents, colFilterIndices, rowSorter.getModel());
    }

    /**
     * Sets the row filter for the table.
     * @param prf The PatternRowFilter to be used.
     */
    protected void setRowFilter( RowFilter<? super AbstractTableModel, ? super Integer> prf ) {
        // A failure while applying the filter is printed and swallowed, leaving the previous
        // filter in place.
        try {
            rowSorter.setRowFilter( prf );

        } catch( Exception e ) {
            e.printStackTrace();
            System.out.println( "filter: " + prf + "\nrowSorter: " + rowSorter );
        }
    }

    /**
     * Returns true if the PatternHighlightingRenderer applies to the
     * given index and false otherwise.
     */
    public boolean shouldFilterOnIndex(int columnIndex) {
        for (int filterIndex : colFilterIndices) {
            if (columnIndex == filterIndex) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a boolean[] identifying characters which match the filter's search patterns.
     *
     * If not a searchable index, then the array will contain only one element, "false".
     * If searchable index, then the length of the array will equal the length of the String.
     */
    public boolean[] findMatchIndices(int columnIndex, String str) {
        if ((str != null) && (patterns != null) && !patterns.isEmpty() && shouldFilterOnIndex(columnIndex)) {
            // One flag per character, so a match at positions 2 to 4 of "abcdef" sets ret[2],
            // ret[3] and ret[4].
            boolean[] ret = new boolean[str.length()];

            for( Pattern p : patterns ) {
                Matcher m = p.matcher( str );
                while (m.find()) {
                    for (int i = m.start(); i < m.end(); ++i) {
                        ret[i] = true;
                    }
                }
            }

            return ret;

        } else {
            // A single false means "no highlighting", which the renderer treats as no match.
            return new boolean[] { false };
        }
    }

    /**
     * The percentage of the given string's non-space characters which are found to match the filter's patterns.
     */
    public float findMatchPercent(int columnIndex, String str) {
        boolean[] matchIndices = findMatchIndices(columnIndex, str);
        int matchCount = 0;
        for (boolean match : matchIndices) {
            if (match) {
                ++matchCount;
            }
        }

        if (matchCount == 0) {
            return 0;

        } else {
            // Spaces are left out of the denominator, e.g. "ab cd" with 2 matched characters gives
            // 2 * 100 / 4 = 50.
            int matchLength = str.length();
            for (int i = 0; i < str.length(); ++i) {
                if (str.charAt(i) == ' ') {
                    --matchLength;
                }
            }
            return ((float)matchCount * 100 / (float)matchLength);
        }
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        // getText() is the text the superclass has just set from the cell value, so matching runs
        // on the displayed text.
        boolean[] matchIndices = findMatchIndices(column, getText());

        boolean match = false;
        for (int i = 0; (i < matchIndices.length) && !match; ++i) {
            match = matchIndices[i];
        }

        if (match) {
            String txt = highlightMatches(getText(), matchIndices, matchPrefix, matchSuffix);
            setText(txt);
        }

        return this;
    }

    /**
     * Wraps each run of matched indices in a String with a prefix and suffix, and wraps the result in html tags.
     * e.g. |action where prefix = < and suffix = >: <action>
     */
    private static String highlightMatches(String str, boolean[] matchIndices, String prefix, String suffix) {
        StringBuilder sb = new StringBuilder(str);
        // Runs are wrapped from the end backwards, so inserting prefix and suffix never shifts
        // indices still to be processed.
        int i = matchIndices.length - 1;

        int start =- 1, stop = -1;

        while (i >= 0) {
            if (matchIndices[i]) {
                if (stop == -1) {
                    stop = i;
                }
                start = i;
            } else {
                if (start != -1) {
                    sb.replace(start, stop + 1, prefix + str.substring(start, stop + 1) + suffix);
                }

                start = -1;
                stop = -1;
            }
            --i;
        }
        if (stop != -1) {
            // A run that reaches index 0 ends the loop without meeting a false flag, so it is
            // wrapped here; start is then 0.
            sb.replace(0, stop + 1, prefix + str.substring(start, stop + 1) + suffix);
        }

        // The html wrapper makes the Swing label render the prefix and suffix as markup.
        sb.insert(0, "<html>");
        sb.append("</html>");

        return sb.toString();
    }

    /**
     * Returns the number of text components used to filter the table.
     */
    public int getFilterTextCount() {
        return filterTextComponents.size();
    }

    public void setIPatternFilterFactory(IPatternFilterFactory factory) {
        // A null factory is ignored, so the renderer always keeps a usable factory.
        if (factory != null) {
            filterFactory = factory;
        }
    }

    /**
     * Sets the prefix used to identify a keyword (or contiguous set of non-blank characters) which have
     * been caught by the filter.
     * @param prefix
     */
    public void setHtmlMatchPrefix(String prefix) {
        matchPrefix = prefix;
    }

    /**
     * Sets the suffix used to identify a keyword (or contiguous set of non-blank characters) which have
     * been caught by the filter.
     * @param suffix
     */
    public void setHtmlMatchSuffix(String suffix) {
        matchSuffix = suffix;
    }

    /**
     * Returns the Collection of Patterns from all text components.
     */
    public Collection<Pattern> getPatterns() {
        return patterns;
    }

    /**
     * Sets the Patterns used to highlight the column cells.
     * @param patterns A Collection of Patterns used to highlight the column cells.
     */
    public void setPatterns(Collection<Pattern> patterns) {
        this.patterns = patterns;
    }

    /**
     * Returns the Column Filter Indices
     */
    public int[] getColumnFilterIndices() {
        return colFilterIndices;
    }

    /**
     * Returns the Text Components used to filter the table.
     */
    public Collection<JTextComponent> getTextComponents() {
        return filterTextComponents;
    }
}
