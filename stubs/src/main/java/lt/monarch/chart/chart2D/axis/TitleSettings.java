// Stand-in for the outside charting library: where and how an axis title is drawn.
package lt.monarch.chart.chart2D.axis;

import lt.monarch.chart.style.enums.Alignment;
import lt.monarch.chart.style.enums.TitlePosition;

public class TitleSettings {
    private TitlePosition position = TitlePosition.BELOW;
    private Alignment horizontalAlignment = Alignment.CENTER;
    private Alignment verticalAlignment = Alignment.CENTER;
    private double rotationAngle;
    private int offset = 2;

    public TitleSettings(double rotationAngle) {
        this.rotationAngle = rotationAngle;
    }

    public void setPosition(TitlePosition position) {
        this.position = position;
    }

    public TitlePosition getPosition() {
        return position;
    }

    public Alignment getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public Alignment getVerticalAlignment() {
        return verticalAlignment;
    }

    public double getRotationAngle() {
        return rotationAngle;
    }

    public int getOffset() {
        return offset;
    }
}
