// Stand-in for the outside charting library: TitlePosition values of chart styles.
package lt.monarch.chart.style.enums;

public enum TitlePosition {
    ABOVE, BELOW
}
