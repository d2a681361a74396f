package com.rennovio.metasys.ui.component.mco.enumFinder.patternHighlight;

import com.rennovio.metasys.util.Tuple;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.RowFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.text.JTextComponent;

/**
 * Row filter built from regular expression patterns typed into text components.
 */
public class PatternRowFilter extends RowFilter<AbstractTableModel, Integer> {
    private Collection<JTextComponent> textComponents;
    private Collection<Pattern> allPatterns;
    private int[] filterColIndices;
    private List<RowFilter<AbstractTableModel, Integer>> txtCmpRowFilters;
    private RowFilter<AbstractTableModel, Integer> baseRegexFilter;

    public PatternRowFilter(Collection<JTextComponent> textComponents, int[] filterColIndices) {
        this.textComponents = textComponents;
        this.filterColIndices = filterColIndices;
        txtCmpRowFilters = new ArrayList<RowFilter<AbstractTableModel, Integer>>();
        allPatterns = new ArrayList<Pattern>();
        // The patterns are built from the text at construction time; a later edit needs a new
        // filter.
        updateFilter();
    }

    /**
     * Generates Patterns from Text components and stores them.
     */
    private void updateFilter() {
        Tuple<RowFilter<AbstractTableModel, Integer>, Collection<Pattern>> ret = processAllTextComponents();
        baseRegexFilter = ret.getFirst();
        allPatterns = ret.getSecond();
    }

    /**
     * Determines whether or not to include a row, based on the combined regex filter.
     */
    @Override
    public boolean include(Entry<? extends AbstractTableModel, ? extends Integer> entry) {
        boolean ret;
        // No usable pattern in any component means no filter, so every row shows.
        if( baseRegexFilter == null ) {
            // If no regex, always show
            ret = true;

        } else {
            ret = baseRegexFilter.include(entry);
        }

        return ret;
    }

    /**
     * Compiles all regular expression Patterns from the text components and builds a RowFilter per
     * text component, in which that component's patterns are AND'd together. The final row filter
     * OR's these per-component filters. Accepted rows must match each pattern in at least one text
     * component.
     *
     * For example, text field 1 has "foo bar" and text field 2 has "hello|world". A row is accepted if:
     *
     * 1. It has the word "foo" and the word "bar" (case-insensitive)
     * -or-
     * 2. It has the word "hello" or the word "world" (case-insensitive)
     * @return The combined filter (null if there are no patterns) and all the compiled Patterns.
     */
    private Tuple<RowFilter<AbstractTableModel, Integer>, Collection<Pattern>> processAllTextComponents() {
        txtCmpRowFilters.clear();
        Collection<Pattern> allPatterns = new ArrayList<Pattern>();
        Collection<RowFilter<AbstractTableModel, Integer>> textFieldRowFilters = new ArrayList<RowFilter<AbstractTableModel, Integer>>();

        for (JTextComponent txtCmp : textComponents) {
            Collection<Pattern> patterns = createPatternsFromText(txtCmp);
            allPatterns.addAll(patterns);

            RowFilter<AbstractTableModel, Integer> andFilter = createAndFilterFromPatterns(patterns);
            // Components with empty or wholly invalid text add no filter instead of an empty AND,
            // which would accept every row.
            if (andFilter != null) {
                textFieldRowFilters.add(andFilter);
            }
        }
        Tuple<RowFilter<AbstractTableModel, Integer>, Collection<Pattern>> ret = new Tuple<RowFilter<AbstractTableModel, Integer>, Collection<Pattern>>();
        // RowFilter.orFilter is not given an empty list; null is returned so include() shows all
        // rows.
        ret.setFirst(textFieldRowFilters.isEmpty() ? null : RowFilter.orFilter(textFieldRowFilters));
        ret.setSecond(allPatterns);
        return ret;
    }

    /**
     * Returns a row filter which returns true when all patterns return a positive match, as described in processAllTextComponents();
     * The RowFilter is stored in the filter's txtCmpRowFilters.
     * @param patterns A Collection of Pattern objects to be AND'd together.
     * @return a RowFilter<AbstractTableModel, Integer> which returns true if all the patterns produce affirmative matches, or null if there are no patterns.
     */
    private RowFilter<AbstractTableModel, Integer> createAndFilterFromPatterns(Collection<Pattern> patterns) {
        Collection<RowFilter<AbstractTableModel, Integer>> filters = new ArrayList<RowFilter<AbstractTableModel, Integer>>();
        for (Pattern pattern : patterns) {
            // Only the pattern string is passed, but the inline (?i) flag keeps the match
            // case-insensitive.
            filters.add(RowFilter.regexFilter(pattern.pattern(), filterColIndices));
        }
        // The AND filter is stored in txtCmpRowFilters even when it is empty, so that list keeps
        // one entry per component.
        RowFilter<AbstractTableModel, Integer> retFilter = RowFilter.andFilter(filters);
        txtCmpRowFilters.add(retFilter);
        return filters.isEmpty() ? null : retFilter;
    }

    /**
     * Splits the text into case-insensitive patterns by spaces. For example, |foo bar| becomes (|foo|bar|)
     * when retrieved from a collection. The order of the keywords is preserved. Empty strings (as will be
     * the case with leading, trailing or repeated whitespace) and invalid patterns are left out.
     * @param txtCmp A text field's JTextComponent
     * @return A collection of Pattern objects produced by splitting the text components text
     */
    public static Collection<Pattern> createPatternsFromText(JTextComponent txtCmp) {
        Collection<Pattern> retPatterns = new ArrayList<Pattern>();

        // Splitting only on single spaces means "a  b" gives an empty token, which the next check
        // drops; tabs stay inside tokens.
        String[] patternStrings = txtCmp.getText().split(" ");

        Pattern p;
        for (int i = 0; i < patternStrings.length; ++i) {
            if (!patternStrings[i].isEmpty()) {
                try {
                    // Each token is a regex, so "a.c" matches "abc"; a token that does not compile
                    // is dropped rather than failing the filter.
                    p = Pattern.compile("(?i)" + patternStrings[i]);
                    retPatterns.add(p);
                } catch (PatternSyntaxException pse) {
                    // invalid patterns are skipped
                }
            }
        }
        return retPatterns;
    }

    /**
     * Returns the Collection of Patterns from all text components.
     */
    public Collection<Pattern> getPatterns() {
        return allPatterns;
    }

    /**
     * @return true if there are Patterns to match
     */
    public boolean hasPatterns() {
        return (allPatterns != null && allPatterns.size() > 0);
    }

    /**
     * Returns the collection of text components used to generate regular expression patterns.
     * @return A Collection of JTextComponent objects used to generate regular expression patterns.
     */
    public Collection<JTextComponent> getTextComponents() {
        return textComponents;
    }

    /**
     * Returns an int[] of column indexes which should be filtered.
     * @return An int[] of column indexes which should be filtered.
     */
    public int[] getFilterColIndices() {
        return filterColIndices;
    }

    /**
     * Returns the List of RowFilters, one per text component, in each of which that component's
     * patterns are AND-ed together.
     * @return List of RowFilters, one per text component.
     */
    public List<RowFilter<AbstractTableModel, Integer>> getTextCompRowFilters() {
        return txtCmpRowFilters;
    }
}
