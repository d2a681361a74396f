// Stand-in for the outside charting library: one labelled line of a legend.
package lt.monarch.chart.engine;

import lt.monarch.chart.legend.symbols.LegendLineSymbol;

public class LegendEntry {
    private final String label;
    private final LegendLineSymbol symbol;

    public LegendEntry(String label, LegendLineSymbol symbol) {
        this.label = label;
        this.symbol = symbol;
    }

    public String getLabel() {
        return label;
    }

    public LegendLineSymbol getSymbol() {
        return symbol;
    }
}
