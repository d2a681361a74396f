// Stand-in for the outside charting library: writes a chart, drawn at a given size, as an SVG
// document.
package lt.monarch.chart.plugins;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;
import org.w3c.dom.Document;

import lt.monarch.chart.chart2D.Chart2D;
import lt.monarch.chart.engine.JavaGraphics;

public class SVGEncoderPlugin {
    private final int width;
    private final int height;
    private final Chart2D chart;
    private Insets insets = new Insets(0, 0, 0, 0);

    public SVGEncoderPlugin(int width, int height, Chart2D chart) {
        this.width = width;
        this.height = height;
        this.chart = chart;
    }

    public void setInsets(Insets insets) {
        this.insets = insets;
    }

    public void generateImageFile(OutputStream out) throws IOException {
        Document document = GenericDOMImplementation.getDOMImplementation()
                .createDocument("http://www.w3.org/2000/svg", "svg", null);
        SVGGraphics2D graphics = new SVGGraphics2D(document);
        graphics.setSVGCanvasSize(new Dimension(width, height));
        Rectangle old = chart.getViewBounds();
        chart.setViewBounds(new Rectangle(insets.left, insets.top, width - insets.left - insets.right,
                height - insets.top - insets.bottom));
        try {
            chart.paintView(new JavaGraphics(graphics));
        } finally {
            chart.setViewBounds(old);
        }
        Writer writer = new OutputStreamWriter(out, "UTF-8");
        graphics.stream(writer, true);
        writer.flush();
    }
}
