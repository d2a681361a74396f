// Stand-in for the outside charting library: PaintMode values of chart styles.
package lt.monarch.chart.style.enums;

public enum PaintMode {
    SOLID_PAINT, GRADIENT_PAINT
}
