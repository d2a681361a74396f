// Stand-in for the outside charting library's Swing part: the style of a component part, with
// colours and fonts kept under names (such as "header" or "week.sun").
package lt.monarch.swing;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

public class Style {
    private final Map<String, Color> foregrounds = new HashMap<String, Color>();
    private final Map<String, Color> backgrounds = new HashMap<String, Color>();
    private final Map<String, Font> fonts = new HashMap<String, Font>();

    public void setForeground(String name, Color color) {
        foregrounds.put(name, color);
    }

    public Color getForeground(String name) {
        return foregrounds.get(name);
    }

    public void setBackground(String name, Color color) {
        backgrounds.put(name, color);
    }

    public Color getBackground(String name) {
        return backgrounds.get(name);
    }

    public void setFont(String name, Font font) {
        fonts.put(name, font);
    }

    public Font getFont(String name) {
        return fonts.get(name);
    }
}
