// Stand-in for the outside charting library: something on a chart that can be found under the mouse.
package lt.monarch.chart.engine;

public interface ChartEntity {
    /** The entity this one is part of (a series for one of its points), or null. */
    ChartEntity getParentEntity();
}
