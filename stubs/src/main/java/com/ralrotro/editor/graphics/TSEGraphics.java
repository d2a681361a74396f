// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor.graphics;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.editor.TSEColor;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSTransform;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Graphics of a graph window: a Graphics2D that also knows the world-to-device transform and the
 * window it draws in.
 */
public class TSEGraphics extends Graphics2D {

    private final Graphics2D g;
    private final TSTransform transform;
    private final TSEGraphWindow graphWindow;

    public TSEGraphics(Graphics2D g, TSTransform transform, TSEGraphWindow graphWindow) {
        this.g = g;
        this.transform = transform;
        this.graphWindow = graphWindow;
    }

    public TSTransform getTSTransform() {
        return transform;
    }

    public TSEGraphWindow getGraphWindow() {
        return graphWindow;
    }

    public Graphics2D getGraphics() {
        return g;
    }

    public void setColor(TSEColor color) {
        g.setColor(color == null ? null : color.getColor());
    }

    public void setFont(com.ralrotro.editor.TSEFont font) {
        g.setFont(font.getFont());
    }

    public void fillOval(TSConstRect r) {
        Rectangle d = transform.boundsToDevice(r);
        g.fillOval(d.x, d.y, d.width, d.height);
    }

    public void drawOval(TSConstRect r) {
        Rectangle d = transform.boundsToDevice(r);
        g.drawOval(d.x, d.y, d.width, d.height);
    }

    public void fillRect(TSConstRect r) {
        Rectangle d = transform.boundsToDevice(r);
        g.fillRect(d.x, d.y, d.width, d.height);
    }

    public void drawRect(TSConstRect r) {
        Rectangle d = transform.boundsToDevice(r);
        g.drawRect(d.x, d.y, d.width, d.height);
    }

    public boolean drawImage(java.awt.Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, java.awt.Color bgcolor, java.awt.image.ImageObserver observer) {
        return g.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bgcolor, observer);
    }

    public boolean drawImage(java.awt.Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, java.awt.image.ImageObserver observer) {
        return g.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer);
    }

    public boolean drawImage(java.awt.Image img, int x, int y, int width, int height, java.awt.Color bgcolor, java.awt.image.ImageObserver observer) {
        return g.drawImage(img, x, y, width, height, bgcolor, observer);
    }

    public boolean drawImage(java.awt.Image img, int x, int y, int width, int height, java.awt.image.ImageObserver observer) {
        return g.drawImage(img, x, y, width, height, observer);
    }

    public boolean drawImage(java.awt.Image img, int x, int y, java.awt.Color bgcolor, java.awt.image.ImageObserver observer) {
        return g.drawImage(img, x, y, bgcolor, observer);
    }

    public boolean drawImage(java.awt.Image img, int x, int y, java.awt.image.ImageObserver observer) {
        return g.drawImage(img, x, y, observer);
    }

    public boolean drawImage(java.awt.Image img, java.awt.geom.AffineTransform xform, java.awt.image.ImageObserver obs) {
        return g.drawImage(img, xform, obs);
    }

    public boolean hit(java.awt.Rectangle rect, java.awt.Shape s, boolean onStroke) {
        return g.hit(rect, s, onStroke);
    }

    public java.awt.Color getBackground() {
        return g.getBackground();
    }

    public java.awt.Color getColor() {
        return g.getColor();
    }

    public java.awt.Composite getComposite() {
        return g.getComposite();
    }

    public java.awt.Font getFont() {
        return g.getFont();
    }

    public java.awt.FontMetrics getFontMetrics(java.awt.Font f) {
        return g.getFontMetrics(f);
    }

    public java.awt.Graphics create() {
        return new TSEGraphics((Graphics2D) g.create(), transform, graphWindow);
    }

    public java.awt.GraphicsConfiguration getDeviceConfiguration() {
        return g.getDeviceConfiguration();
    }

    public java.awt.Paint getPaint() {
        return g.getPaint();
    }

    public java.awt.Rectangle getClipBounds() {
        return g.getClipBounds();
    }

    public java.awt.RenderingHints getRenderingHints() {
        return g.getRenderingHints();
    }

    public java.awt.Shape getClip() {
        return g.getClip();
    }

    public java.awt.Stroke getStroke() {
        return g.getStroke();
    }

    public java.awt.font.FontRenderContext getFontRenderContext() {
        return g.getFontRenderContext();
    }

    public java.awt.geom.AffineTransform getTransform() {
        return g.getTransform();
    }

    public java.lang.Object getRenderingHint(java.awt.RenderingHints.Key hintKey) {
        return g.getRenderingHint(hintKey);
    }

    public void addRenderingHints(java.util.Map<?, ?> hints) {
        g.addRenderingHints(hints);
    }

    public void clearRect(int x, int y, int width, int height) {
        g.clearRect(x, y, width, height);
    }

    public void clip(java.awt.Shape s) {
        g.clip(s);
    }

    public void clipRect(int x, int y, int width, int height) {
        g.clipRect(x, y, width, height);
    }

    public void copyArea(int x, int y, int width, int height, int dx, int dy) {
        g.copyArea(x, y, width, height, dx, dy);
    }

    public void dispose() {
        g.dispose();
    }

    public void draw(java.awt.Shape s) {
        g.draw(s);
    }

    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        g.drawArc(x, y, width, height, startAngle, arcAngle);
    }

    public void drawGlyphVector(java.awt.font.GlyphVector glyphs, float x, float y) {
        g.drawGlyphVector(glyphs, x, y);
    }

    public void drawImage(java.awt.image.BufferedImage img, java.awt.image.BufferedImageOp op, int x, int y) {
        g.drawImage(img, op, x, y);
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        g.drawLine(x1, y1, x2, y2);
    }

    public void drawOval(int x, int y, int width, int height) {
        g.drawOval(x, y, width, height);
    }

    public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        g.drawPolygon(xPoints, yPoints, nPoints);
    }

    public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
        g.drawPolyline(xPoints, yPoints, nPoints);
    }

    public void drawRenderableImage(java.awt.image.renderable.RenderableImage img, java.awt.geom.AffineTransform xform) {
        g.drawRenderableImage(img, xform);
    }

    public void drawRenderedImage(java.awt.image.RenderedImage img, java.awt.geom.AffineTransform xform) {
        g.drawRenderedImage(img, xform);
    }

    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        g.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    public void drawString(java.lang.String str, float x, float y) {
        g.drawString(str, x, y);
    }

    public void drawString(java.lang.String str, int x, int y) {
        g.drawString(str, x, y);
    }

    public void drawString(java.text.AttributedCharacterIterator iterator, float x, float y) {
        g.drawString(iterator, x, y);
    }

    public void drawString(java.text.AttributedCharacterIterator iterator, int x, int y) {
        g.drawString(iterator, x, y);
    }

    public void fill(java.awt.Shape s) {
        g.fill(s);
    }

    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        g.fillArc(x, y, width, height, startAngle, arcAngle);
    }

    public void fillOval(int x, int y, int width, int height) {
        g.fillOval(x, y, width, height);
    }

    public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        g.fillPolygon(xPoints, yPoints, nPoints);
    }

    public void fillRect(int x, int y, int width, int height) {
        g.fillRect(x, y, width, height);
    }

    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        g.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    public void rotate(double theta) {
        g.rotate(theta);
    }

    public void rotate(double theta, double x, double y) {
        g.rotate(theta, x, y);
    }

    public void scale(double sx, double sy) {
        g.scale(sx, sy);
    }

    public void setBackground(java.awt.Color color) {
        g.setBackground(color);
    }

    public void setClip(int x, int y, int width, int height) {
        g.setClip(x, y, width, height);
    }

    public void setClip(java.awt.Shape clip) {
        g.setClip(clip);
    }

    public void setColor(java.awt.Color c) {
        g.setColor(c);
    }

    public void setComposite(java.awt.Composite comp) {
        g.setComposite(comp);
    }

    public void setFont(java.awt.Font font) {
        g.setFont(font);
    }

    public void setPaint(java.awt.Paint paint) {
        g.setPaint(paint);
    }

    public void setPaintMode() {
        g.setPaintMode();
    }

    public void setRenderingHint(java.awt.RenderingHints.Key hintKey, java.lang.Object hintValue) {
        g.setRenderingHint(hintKey, hintValue);
    }

    public void setRenderingHints(java.util.Map<?, ?> hints) {
        g.setRenderingHints(hints);
    }

    public void setStroke(java.awt.Stroke s) {
        g.setStroke(s);
    }

    public void setTransform(java.awt.geom.AffineTransform tx) {
        g.setTransform(tx);
    }

    public void setXORMode(java.awt.Color c1) {
        g.setXORMode(c1);
    }

    public void shear(double shx, double shy) {
        g.shear(shx, shy);
    }

    public void transform(java.awt.geom.AffineTransform tx) {
        g.transform(tx);
    }

    public void translate(double tx, double ty) {
        g.translate(tx, ty);
    }

    public void translate(int x, int y) {
        g.translate(x, y);
    }
}
