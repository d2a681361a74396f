package com.rennovio.metasys.ui.component.mco.enumFinder.patternHighlight;

import com.rennovio.framework.i18n.LangStringResources;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableRowSorter;
import javax.swing.text.JTextComponent;

/**
 * Subclass of JTable whose field contents are processed via regular expressions for filtering and highlighting.
 * Regular expression Patterns are derived from text fields (any text component that implements JTextComponent).
 */
@SuppressWarnings("serial")
public class PatternHighlightingTable extends JTable {
    private TableRowSorter<AbstractTableModel> rowSorter;
    private PatternHighlightingRenderer phr;
    private DocumentListener updateFilterDocListener;

    /**
     * Constructs a PatternHighlightingTable from a model, the indices of columns to be matched, and a
     * RowSorter SortKey.
     * @param model The AbstractTableModel to wrap.
     * @param colFilterIndex An int[] of column indexes which should be filtered.
     * @param defaultSort The RowSorter.SortKey used to initially sort the table.
     * @param factory Reference to the IPatternFilterFactory implementation.
     */
    public PatternHighlightingTable(AbstractTableModel model, int[] colFilterIndex, RowSorter.SortKey defaultSort, IPatternFilterFactory factory) {
        this(model, colFilterIndex, Arrays.asList(defaultSort), factory);
    }

    /**
     * Constructs a PatternHighlightingTable from a model, the indices of columns to be matched, and a list of
     * RowSorter SortKeys, used to initialize the table ordering on load.
     * @param model The AbstractTableModel to wrap.
     * @param colFilterIndicies An int[] of column indexes which should be filtered.
     * @param defaultSortKeys The RowSorter.SortKeys used to initialize the table.
     * @param factory Reference to the IPatternFilterFactory implementation.
     */
    public PatternHighlightingTable(AbstractTableModel model, int[] colFilterIndicies, List<? extends RowSorter.SortKey> defaultSortKeys, IPatternFilterFactory factory) {
        this(model, colFilterIndicies, defaultSortKeys, new ArrayList<JTextComponent>(), factory);
    }

    /**
     * Constructs a PatternHighlightingTable from a model, the indices of columns to be matched, and a list of
     * RowSorter SortKeys, used to initialize the table ordering on load.
     * @param model The AbstractTableModel to wrap.
     * @param colFilterIndicies An int[] of column indexes which should be filtered.
     * @param defaultSortKeys The RowSorter.SortKeys used to initially sort the table.
     * @param jtcs The JTextComponents which patterns are derived from to fill the table.
     * @param factory Reference to the IPatternFilterFactory implementation.
     */
    public PatternHighlightingTable(AbstractTableModel model, int[] colFilterIndicies, List<? extends RowSorter.SortKey> defaultSortKeys, Collection<JTextComponent> jtcs, IPatternFilterFactory factory) {
        super(model);
        configTable(colFilterIndicies, defaultSortKeys, jtcs, factory);
    }

    /**
     * Configures the table and row sorter.
     * @param colFilterIndicies An int[] of column indexes which should be filtered.
     * @param defaultSortKeys The RowSorter.SortKeys used to initialize the table.
     * @param filterTextComponents Reference to the JTextComponents which patterns are derived from to fill the table.
     * @param factory Reference to the IPatternFilterFactory implementation.
     */
    private void configTable(int[] colFilterIndicies, List<? extends RowSorter.SortKey> defaultSortKeys, Collection<JTextComponent> filterTextComponents, IPatternFilterFactory factory) {
        // The sorter is set up and installed before the renderer is built, because the renderer
        // reads the model through it.
        rowSorter = new TableRowSorter<AbstractTableModel>();
        rowSorter.setModel(getModel());
        rowSorter.setSortKeys(defaultSortKeys);
        setRowSorter(rowSorter);

        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        phr = new PatternHighlightingRenderer(colFilterIndicies, rowSorter);
        phr.setHorizontalAlignment(SwingConstants.LEFT);
        phr.setIPatternFilterFactory(factory);

        // Added components get only the renderer's filter listener here; the selection-clearing
        // listener does not exist yet at this point.
        phr.addFilterTextComponents(filterTextComponents);

        // One renderer is registered for Object, String and Integer so all columns from
        // EnumTableModel are highlighted.
        setDefaultRenderer(Object.class, phr);
        setDefaultRenderer(String.class, phr);
        setDefaultRenderer(Integer.class, phr);

        // The listener is created last and attached only in addFilterTextComponent, so components
        // passed to the constructor never clear the selection.
        createFilterChangeListener();
    }

    /**
     * Creates a listener which clears the selected rows when the filter changes.
     * Only filterTextComponents added via addFilterTextComponent (singular)
     * will be processed.
     */
    private void createFilterChangeListener() {
        updateFilterDocListener = new DocumentListener() {
            @Override
            public void changedUpdate(DocumentEvent e) {
                clearSelection();
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                clearSelection();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                clearSelection();
            }
        };
    }

    @Override
    public AbstractTableModel getModel() {
        // The cast holds because every constructor passes an AbstractTableModel and the sorter is
        // bound to that type.
        return (AbstractTableModel) super.getModel();
    }

    /**
     * Returns the TableRowSorter.
     */
    @Override
    public TableRowSorter<AbstractTableModel> getRowSorter() {
        return rowSorter;
    }

    /**
     * Returns the PatternHighlightingRenderer.
     */
    public PatternHighlightingRenderer getPatternRenderer() {
        return phr;
    }

    /**
     * Overrides getScrollableTracksViewportHeight() Returns true if the
     * table's viewport height is greater than the size of the table and
     * false otherwise. Used to fill the viewport when the table is smaller
     * than its placeholder.
     */
    @Override
    public boolean getScrollableTracksViewportHeight() {
        if (getParent() instanceof JViewport) {
            // When the viewport is taller than the table, the table stretches to fill it so the
            // paint override covers the whole area.
            return (((JViewport)getParent()).getHeight() > getPreferredSize().height);
        } else {
            return super.getScrollableTracksViewportHeight();
        }
    }

    /**
     * When the table is painted and JTable.getRowCount() == 0, the background
     * is set to the parent's background and a "no results" message is drawn
     * near the table's top-left corner. When it has elements, the background
     * is set to white.
     */
    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        // getRowCount counts rows after filtering, so this message shows when the filter hides
        // every row as well as when the model is empty.
        if (getRowCount() == 0) {
            // Setting the background from inside paint takes effect on the next repaint.
            setBackground(getParent().getBackground());
            Graphics2D g2D = (Graphics2D) g;
            g2D.setColor(Color.BLACK);
            g2D.drawString(LangStringResources.getString("EnumFinder.noResults"), 10, 20);

        } else {
            setBackground(Color.WHITE);
        }
    }

    /**
     * Overrides JTable.setDefaultRenderer(Class, TableCellRenderer)
     * Sets the default cell renderer for a specific data type of object
     * so that it is always a PatternHighlightingRenderer.
     * @param clazz The column data type which should be returned by the renderer.
     * @param renderer The renderer to set as the default.
     */
    @Override
    public void setDefaultRenderer(Class<?> clazz, TableCellRenderer renderer) {
        // Any other renderer is rejected, because the highlighting and filtering depend on
        // PatternHighlightingRenderer.
        if (!(renderer instanceof PatternHighlightingRenderer)) {
            throw new IllegalArgumentException("PatternHighlightingTable must use a PatternHighlightingRenderer");
        }
        super.setDefaultRenderer(clazz, renderer);
    }

    /**
     * Adds the specified JTextComponent to the set used to generate filter patterns.
     * If a text field already exists, an additional row filter is added to the set.
     * Multiple row filters are accumulated with the OR operator, but rows may only
     * be accepted if all patterns within a row filter match one or more fields within
     * a row.
     * @param jtc The text component from which row filter patterns will be generated.
     */
    public void addFilterTextComponent(JTextComponent jtc) {
        // The selection listener is added before the renderer is told, and the renderer then
        // rebuilds the filter at once.
        jtc.getDocument().addDocumentListener(updateFilterDocListener);
        getPatternRenderer().addFilterTextComponent(jtc);
    }

    /**
     * Returns the number of text components used to filter the table.
     */
    public int getFilterTextCount() {
        return getPatternRenderer().getFilterTextCount();
    }
}
