// Stand-in for the outside charting library: Orientation values of chart styles.
package lt.monarch.chart.style.enums;

public enum Orientation {
    HORIZONTAL, VERTICAL
}
