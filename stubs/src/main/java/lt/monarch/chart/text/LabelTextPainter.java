// Stand-in for the outside charting library: the painter of plain text labels.
package lt.monarch.chart.text;

public class LabelTextPainter extends RotatedLabelPainter {
}
