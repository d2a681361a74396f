// Stand-in for the outside charting library: TickLayout values of chart styles.
package lt.monarch.chart.style.enums;

public enum TickLayout {
    INSIDE, OUTSIDE
}
