// Stand-in for the outside charting library: a marker added to a series.
package lt.monarch.chart.engine;

public class MarkerEntry {
    private final Marker marker;

    public MarkerEntry(Marker marker) {
        this.marker = marker;
    }

    public Marker getMarker() {
        return marker;
    }
}
