package com.rennovio.metasys.ui.wizard;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

import org.junit.Test;

/** The step indicator of a wizard's step list: a coloured circle painted over the button. */
public class ColoredButtonTest {

    @Test
    public void theCircleSitsInTheMiddleOfTheButton() throws Exception {
        final BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ColoredButton button = new ColoredButton("");
                button.setOverrideBackgroundColor(Color.RED);
                button.setSize(40, 40);
                Graphics2D g = image.createGraphics();
                button.paint(g);
                g.dispose();
            }
        });
        // the circle's span on the middle row leaves as much room on the left as on the right
        int first = -1;
        int last = -1;
        for (int x = 0; x < 40; x++) {
            if (image.getRGB(x, 20) == Color.RED.getRGB()) {
                last = x;
                if (first < 0) {
                    first = x;
                }
            }
        }
        assertEquals(first, 39 - last, 1);
    }
}
