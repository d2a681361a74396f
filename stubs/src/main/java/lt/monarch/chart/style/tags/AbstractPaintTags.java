// Stand-in for the outside charting library: tag kind that keys the colours and fonts of a chart object style.
package lt.monarch.chart.style.tags;

public interface AbstractPaintTags {
}
