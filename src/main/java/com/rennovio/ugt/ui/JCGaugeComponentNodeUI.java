/*
 * Shows a gauge node as a Swing panel that holds a level component and a value text field, and
 * paints that panel into the graph. setOwner copies the owner node's limits, color and font into
 * the level component and resets the status and the text. The status, text and font setters
 * restyle the text field and then invalidate and repaint the node's bounds. drawComponent paints
 * the live component in run mode, paints it through a temporary canvas attachment when it is on
 * screen, and otherwise draws a proxy. setOwner, copy and the setters use interactiveComponent and
 * textField, which this class never assigns, so both must be set before those calls.
 */
package com.rennovio.ugt.ui;

import com.rennovio.framework.ui.JCIColors;
import com.rennovio.metasys.ui.component.preferences.SystemPreferenceManager;
import com.rennovio.ugt.JCGraph;
import com.rennovio.ugt.JCGraphWindow;
import com.rennovio.ugt.JCInteractiveComponent;
import com.rennovio.ugt.JCNode;
import com.ralrotro.editor.TSEFont;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.editor.graphics.TSEGraphics;
import com.ralrotro.editor.ui.TSEJComponentNodeUI;
import com.ralrotro.util.TSSystem;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterGraphics;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * <p>
 * A partial implementation of a <code> TSNodeUI </code> class that displays
 * owner nodes as an <code> JComponent </code>.
 * </p>
 */
public abstract class JCGaugeComponentNodeUI extends TSEJComponentNodeUI {
    /**
     * Window found by the most recent canRun call; drawComponent keeps its own local copy instead.
     */
    private TSEGraphWindow parentWindow;
    protected JCInteractiveComponent interactiveComponent;
    protected Color bgColor;
    protected Color textColor;
    private String valueBoxText;
    private Font textFieldFont;
    protected JTextField textField;
    private int statusNumber;
    private JPanel componentPanel;

    /**
     * Widens the inherited rule: even when the superclass refuses, the node runs live if its
     * window is a JCGraphWindow that has a run-mode source node.
     */
    protected boolean canRun() {    	
        boolean canRun = super.canRun();
        parentWindow = getParentWindow();
        if (canRun == false && parentWindow != null && parentWindow instanceof JCGraphWindow) {
            if (((JCGraphWindow)parentWindow).getRunModeSourceNode() != null) {
                return true;
            }
        }

        return canRun;
    }
    
    /**
     * Empties the panel and the level component, drops every cached reference and detaches the
     * owner.
     */
    public void clearReferences() {
        if (componentPanel != null) {
            componentPanel.removeAll();
            componentPanel = null;
        }
        if (interactiveComponent != null) {
            interactiveComponent.removeAll();
            interactiveComponent = null;
        }
        textField = null;
        parentWindow = null;
        bgColor = null;
        textColor = null;
        textFieldFont = null;
        nullifyOwner();
    }
    
    /**
     * Overrides <code> TSEObjectUI.copy() </code>.
     */
    public void copy(TSEObjectUI otherUI) {

        super.copy(otherUI);

        JCGaugeComponentNodeUI aNodeUI = (JCGaugeComponentNodeUI) otherUI;

        // Copies only the level; the inherited copy handles the rest, and otherUI must be a
        // JCGaugeComponentNodeUI or the cast throws.
        interactiveComponent.setLevel(aNodeUI.interactiveComponent.getLevel());
    }

    protected abstract JPanel createPanel();

    protected void drawComponent(TSEGraphics graphics, int x, int y, int width, int height) {
        JComponent jComponent = getJComponent();
        TSEGraphWindow parentWindow = (TSEGraphWindow) getParentWindow();
        Point prevLocation = jComponent.getLocation();
        Dimension prevSize = jComponent.getSize();

        Font nodeFont = ((JCNode)getOwnerNode()).getCurrentValueFont();
        // Scales the value font by the zoom, truncating to an int. For example, zoom 0.5 on a
        // 12-point font gives 6, while zoom 0.05 gives 0.6, which truncates to 0 and is raised to
        // 1.
        int scaledSize = (int) (graphics.getGraphWindow().getZoomLevel() * nodeFont.getSize());
        scaledSize = scaledSize <= 0 ? 1 : scaledSize;
        textField.setFont(new Font(nodeFont.getName(), nodeFont.getStyle(), scaledSize));
        
        boolean addedTemporarily = false;

        boolean hadParentWindow = parentWindow != null;

        // Lets the superclass place the component for this transform before its on-screen state is
        // read.
        update(graphics.getTSTransform());

        TSEGraphWindow graphWindow = (TSEGraphWindow) getParentWindow();
        boolean isOnscreen = shouldBeOnscreen(graphics.getTSTransform());
        boolean usePainting = canRun();
        // When the node is on screen but not running live, the component is not on the canvas, so
        // it is attached just for this paint.
        addedTemporarily = isOnscreen && !usePainting;

        // Without a window, or when the node is neither running nor on screen, only the proxy is
        // drawn.
        if (graphWindow == null || !(usePainting || addedTemporarily)) {
            drawProxy(graphics, x, y, width, height);
            return;
        }

        if (addedTemporarily) {
            graphWindow.getCanvas().add(jComponent);

            // After attaching the component, its bounds are synced from the owner so it paints at
            // the node's current size.
            updateLocationFromOwner(graphics.getTSTransform());
            updateSizeFromOwner(graphics.getTSTransform());

        }
        Shape clipArea = graphics.getClip();

        // Shifts the origin to the node's corner and clips to its rectangle, so the component
        // paints in its own coordinates.
        graphics.translate(x, y);
        graphics.clipRect(0, 0, width, height);

        // Printer graphics take printAll directly; screen paints go through an off-screen image
        // that is drawn at the shifted origin.
        if (TSSystem.isJava2() && graphics instanceof PrinterGraphics) {
            jComponent.printAll(graphics);
        } else {
            BufferedImage bufferedImage = (BufferedImage) jComponent.createImage(width, height);
            Graphics2D imageGraphics = bufferedImage.createGraphics();
            jComponent.paint(imageGraphics);
            imageGraphics.dispose();
            graphics.getGraphics().drawImage(bufferedImage, null, 0, 0);
        }

        // The translation is undone before the saved clip is restored.
        graphics.translate(-x, -y);

        // reset the clip area
        graphics.setClip(clipArea);

        if (addedTemporarily) {
            graphWindow.getCanvas().remove(jComponent);
        }

        // Restores the location and size captured before update moved the component, but only if a
        // window existed at the start.
        if (hadParentWindow) {
            jComponent.setLocation(prevLocation);
            jComponent.setSize(prevSize);
            jComponent.revalidate();
        }

    }

    public void drawGrapples(TSEGraphics graphics) {
        // Full grapples are shown only in an editable editor for nodes whose group number is zero
        // or below; otherwise only outlines are drawn.
        if (!((JCGraph)graphics.getGraphWindow().getGraph()).getEditorApp().isReadOnly() && ((JCNode)getOwnerNode()).getGroupNumber() <= 0) {
            super.drawGrapples(graphics);
        } else {
            super.drawGrappleOutlines(graphics);
        }
    }

    /**
     * <p>
     * Gets the <code> Font </code> of this <code> NodeUI </code>.
     * </p>
     * 
     * @return Returns the font of this node UI.
     */
    public TSEFont getFont() {
        if (getOwnerNode() != null) {
            return new TSEFont(((JCNode) getOwnerNode()).getCurrentValueFont());
        } else {
            return super.getFont();
        }
    }

    public JCInteractiveComponent getInteractiveComponent() {
        return interactiveComponent;
    }

    public int getMinimumJComponentSize() {
        return 10;
    }

    public Color getStatusBackgroundColor() {
        return bgColor;
    }

    /**
     * The tight bounds are the owner node's own height and width, with no padding.
     */
    public double getTightHeight() {
        return getOwnerNode().getHeight();
    }

    /**
     * <p>
     * Returns the width of the owner node.
     * </p>
     * 
     * @return owner node width
     */
    public double getTightWidth() {
        return getOwnerNode().getWidth();
    }

    public abstract String getUITypeStr();

    protected String getValueBoxText() {
        return valueBoxText;
    }

    /**
     * <p>
     * Creates a new <code> JComponent </code> instance to use with this <code>
     * TSNodeUI </code>.
     * </p>
     * 
     * @see javax.swing.JComponent
     */
    public javax.swing.JComponent newJComponent() {
        // Keeps the panel so clearReferences can empty it later.
        componentPanel = createPanel();
        return componentPanel;
    }

    /**
     * Stores the font on the owner node, applies it to the text field, and then passes it to the
     * superclass.
     */
    public void setFont(TSEFont font) {
        if (getOwnerNode() != null) {
            ((JCNode) getOwnerNode()).setCurrentValueFont(font.getFont());
        }
        setValueBoxFont(font.getFont());
        super.setFont(font);
    }

    public void setOwner(TSENode owner) {
        super.setOwner(owner);

        // The owner must be a JCNode. The level range and high color come from it, and the level
        // starts at the low limit.
        int minimum = ((JCNode) owner).getLowLimit();
        int maximum = ((JCNode) owner).getHighLimit();
        Color level = ((JCNode) owner).getCurrentColorCls();

        interactiveComponent.setMaxLevel(maximum);
        interactiveComponent.setMinLevel(minimum);
        interactiveComponent.setHighColor(level);

        interactiveComponent.setLevel(minimum);
        this.setStatusNumber(0);
        // Status 0 and the "????" text are the starting display until real values arrive.
        this.setValueBoxText("????");
        if (((JCNode) owner).getCurrentValueFont() != null) {
            this.setValueBoxFont(((JCNode) owner).getCurrentValueFont());
        }
    }

    /**
     * The background comes from the status. The text color is derived from that background as an
     * "r,g,b" string. The status is remembered so a reconnect can restore it.
     */
    public void setStatusNumber(int newStatus) {
        statusNumber = newStatus;
        setValueBoxBackgroundColor(JCIColors.getBackgroundColorForStatus(newStatus));
        setValueBoxTextColor(JCIColors.calculateTextFieldForeground(bgColor));
        textField.setBackground(bgColor);
        textField.setForeground(textColor);
    }

    /**
     * When disconnected, the inaccessible color replaces the status colors but statusNumber is
     * kept, so passing true later restores the previous look.
     */
    public void setSupervisoryState(boolean connected) {
        if (connected) {
            this.setStatusNumber(statusNumber);
        } else {
            setValueBoxBackgroundColor(SystemPreferenceManager.getInstance().getStatusInaccessibleAsColor());
            setValueBoxTextColor(JCIColors.calculateTextFieldForeground(SystemPreferenceManager.getInstance()
                    .getStatusInaccessibleAsColor()));
        }
    }

    private void setValueBoxBackgroundColor(Color c) {
        bgColor = c;
        textField.setBackground(bgColor);
    }

    /**
     * A null font keeps the current font, but the node region is still invalidated and repainted.
     */
    public void setValueBoxFont(Font font) {
        if (font != null) {
            textFieldFont = font;
            textField.setFont(textFieldFont);
        }
        if (getParentWindow() != null) {
            getParentWindow().addInvalidRegion((getOwnerNode().getUI()).getBounds());
            getParentWindow().updateInvalidRegion();
            getParentWindow().fastRepaint();
        }
    }

    public void setValueBoxText(String text) {
        valueBoxText = text;
        if (textFieldFont != null)
            setValueBoxFont(textFieldFont);
        textField.setText(valueBoxText);
        // Moves the caret to the start so long values show their beginning.
        textField.setCaretPosition(0);
        if (getParentWindow() != null) {
            getParentWindow().addInvalidRegion((getOwnerNode().getUI()).getBounds());
            getParentWindow().updateInvalidRegion();
            getParentWindow().fastRepaint();
        }
    }

    /**
     * Expects three comma-separated decimal components, for example "255,255,255" for white. Fewer
     * tokens throw NoSuchElementException, a non-number throws NumberFormatException, and values
     * outside 0–255 are rejected by Color.
     */
    private void setValueBoxTextColor(String rgb) {
        StringTokenizer st = new StringTokenizer(rgb, ",");
        int red = Integer.parseInt(st.nextElement().toString());
        int green = Integer.parseInt(st.nextElement().toString());
        int blue = Integer.parseInt(st.nextElement().toString());
        textColor = new Color(red, green, blue);

        textField.setDisabledTextColor(new Color(red, green, blue));
        textField.setForeground(textColor);
    }
}
