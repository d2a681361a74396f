// Stand-in for the outside charting library: Alignment values of chart styles.
package lt.monarch.chart.style.enums;

public enum Alignment {
    LEFT, RIGHT, TOP, BOTTOM, CENTER
}
