// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor.export;

import com.ralrotro.editor.TSEGraphWindow;

import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Asks for a file and writes what the window shows into it as a PNG image.
 */
public class TSESaveAsImageDialog {

    public TSESaveAsImageDialog(Frame owner, String title, TSEGraphWindow graphWindow) {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(title);
        if (chooser.showSaveDialog(owner) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        int w = Math.max(graphWindow.getCanvas().getWidth(), 1);
        int h = Math.max(graphWindow.getCanvas().getHeight(), 1);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        try {
            graphWindow.drawGraph(new com.ralrotro.editor.graphics.TSEGraphics(g, graphWindow.getTransform(), graphWindow));
        } finally {
            g.dispose();
        }
        try {
            ImageIO.write(image, "png", file);
        } catch (IOException e) {
            JOptionPane.showMessageDialog(owner, e.getMessage());
        }
    }
}
