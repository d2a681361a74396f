package com.rennovio.metasys.ui.component.dllr.view.loadratingprint;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JDialog;

/**
 * JDialog used for printing Load Rating tables.
 * The JDialog is used as a root component to do printing and is
 * positioned beyond the end of all displays known to the
 * {@link GraphicsEnvironment}, so it is not seen on screen.
 */
public final class HiddenPrintableDialog {
    /**
     * Created eagerly when the class loads, so the display bounds are read once; displays added or
     * moved later are not reflected.
     */
    private static final HiddenPrintableDialog instance = new HiddenPrintableDialog();

    private JDialog dialog = null;
    private Rectangle virtualDisplayBounds = null;
    private Point outOfBoundsDisplayCoords = null;

    public static final HiddenPrintableDialog getInstance() {
        return instance;
    }

    private HiddenPrintableDialog() {
        // Must run before the offset computation, which reads the bounds computed here.
        computeVirtualDisplayBounds();
        computeOutOfBoundsDisplayCoords();
    }

    /**
     * Disposes the current dialog; a new one is created on the next
     * call to {@link #replaceComponent(JComponent)}.
     */
    public void destroy() {
        if (dialog != null) {
            dialog.dispose();
        }
        // Cleared even when already null, so the next replaceComponent always builds a fresh
        // dialog.
        dialog = null;
    }

    private void createAndPositionDialog() {
        dialog = new JDialog();

        // Set before showing so the dialog never appears on a visible display.
        dialog.setLocation(outOfBoundsDisplayCoords);
        // The dialog is made visible so its contents are laid out and realized for printing, while
        // staying off screen.
        dialog.setVisible(true);
    }

    /**
     * Any Swing component may be passed in as a parameter. The component
     * is packed into a dialog positioned outside the virtual bounds of all
     * viewable areas.
     *
     * @param component non null component reference to pack into dialog
     */
    public void replaceComponent(JComponent component) {
        if (component == null) {
            throw new IllegalArgumentException("null component reference");
        }
        if (dialog == null) {
            createAndPositionDialog();
        }
        // Only one component is hosted at a time; the previous one is removed first.
        dialog.getContentPane().removeAll();
        dialog.getContentPane().add(component);

        component.setVisible(true);
        component.revalidate();
        // Pack sizes the dialog to the component's preferred size, which printing relies on.
        dialog.pack();
        dialog.validate();
    }

    /**
     * Places the dialog 100 pixels beyond the bottom and right edges
     * of the combined display area.
     */
    private void computeOutOfBoundsDisplayCoords() {
        // Example: displays spanning x 0 to 3840 and y 0 to 1080 give the point (3940, 1180).
        outOfBoundsDisplayCoords = new Point((int)virtualDisplayBounds.getX() + (int)virtualDisplayBounds.getWidth() + 100,
                                             (int)virtualDisplayBounds.getY() + (int)virtualDisplayBounds.getHeight() + 100);
    }

    /**
     * Computes the union of the bounds of every configuration of every
     * screen device.
     */
    private void computeVirtualDisplayBounds() {
        // Starts from an empty rectangle at the origin, so the union always includes (0, 0) even
        // if all displays lie elsewhere.
        virtualDisplayBounds = new Rectangle();
        GraphicsDevice[] devices = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
        for (int deviceIndex = 0; deviceIndex < devices.length; deviceIndex++) {
            GraphicsConfiguration[] graphicsConfigs = devices[deviceIndex].getConfigurations();
            for (int graphicsConfigIndex = 0; graphicsConfigIndex < graphicsConfigs.length; graphicsConfigIndex++) {
                virtualDisplayBounds = virtualDisplayBounds.union(graphicsConfigs[graphicsConfigIndex].getBounds());
            }
        }
    }
}
