// Stand-in for the outside charting library: a listener told when a view changed.
package lt.monarch.chart.engine;

public interface ViewListener {
    void viewChanged(View view);
}
