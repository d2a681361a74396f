// Stand-in for the outside charting library: the style of a chart object: colours, fonts and
// flags, each either plain or kept under a key (a paint tag or a name), plus its paint mode and gradient.
package lt.monarch.chart.style;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import lt.monarch.chart.style.enums.PaintMode;

public class Style {
    private static final Font DEFAULT_FONT = new Font("Dialog", Font.PLAIN, 11);

    private Color foreground;
    private Color background;
    private Font font;
    private PaintMode paintMode;
    private final Map<Object, Color> foregrounds = new HashMap<Object, Color>();
    private final Map<Object, Color> backgrounds = new HashMap<Object, Color>();
    private final Map<Object, Color> colors = new HashMap<Object, Color>();
    private final Map<Object, Font> fonts = new HashMap<Object, Font>();
    private final Map<String, Integer> flags = new HashMap<String, Integer>();
    private final GradientStyle gradientStyle = new GradientStyle();

    public Style() {
    }

    /** Keys match by name, whatever their case: a paint tag TITLE and the name "title" are one key. */
    private static Object key(Object key) {
        return key == null ? null : key.toString().toLowerCase(Locale.ROOT);
    }

    public Style setForeground(Color color) {
        this.foreground = color;
        return this;
    }

    public Color getForeground() {
        return foreground;
    }

    public void setForeground(Object key, Color color) {
        foregrounds.put(key(key), color);
    }

    /** The colour kept under the key, else the plain foreground. */
    public Color getForeground(Object key) {
        Color c = foregrounds.get(key(key));
        return c != null ? c : foreground;
    }

    public Style setBackground(Color color) {
        this.background = color;
        return this;
    }

    public Color getBackground() {
        return background;
    }

    public void setBackground(Object key, Color color) {
        backgrounds.put(key(key), color);
    }

    public Color getBackground(Object key) {
        Color c = backgrounds.get(key(key));
        return c != null ? c : background;
    }

    public void setColor(Object key, Color color) {
        colors.put(key(key), color);
    }

    /** The text colour kept under the key, else the foreground, else black. */
    public Color getColor(Object key) {
        Color c = colors.get(key(key));
        if (c == null) {
            c = getForeground(key);
        }
        return c != null ? c : Color.BLACK;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public Font getFont() {
        return font != null ? font : DEFAULT_FONT;
    }

    public void setFont(Object key, Font font) {
        fonts.put(key(key), font);
    }

    public Font getFont(Object key) {
        Font f = fonts.get(key(key));
        return f != null ? f : getFont();
    }

    public void setFlag(String name, int value) {
        flags.put(name, Integer.valueOf(value));
    }

    public int getFlag(String name, int defaultValue) {
        Integer v = flags.get(name);
        return v != null ? v.intValue() : defaultValue;
    }

    public void setPaintMode(PaintMode paintMode) {
        this.paintMode = paintMode;
    }

    public PaintMode getPaintMode() {
        return paintMode;
    }

    public GradientStyle getGradientStyle() {
        return gradientStyle;
    }

    /** Two colours and the start point (as fractions of the painted area) of a gradient fill. */
    public static class GradientStyle {
        private Color startColor;
        private Color endColor;
        private float startX = 0f;
        private float startY = 0f;

        public void setColors(Color start, Color end) {
            this.startColor = start;
            this.endColor = end;
        }

        public Color getStartColor() {
            return startColor;
        }

        public Color getEndColor() {
            return endColor;
        }

        public void setGradientStart(float x, float y) {
            this.startX = x;
            this.startY = y;
        }

        public float getStartX() {
            return startX;
        }

        public float getStartY() {
            return startY;
        }
    }
}
