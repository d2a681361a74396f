/*
 * Draws a connector as a raised 3D rectangle in device pixels. Nothing is drawn when the
 * connector's geometry is not flagged as specified or when its width or height is zero or
 * negative. The fill comes from the fill color, falls back to the default cyan, and is replaced
 * for connectors that have no edges and a negative proportional x offset. The border is optional.
 * Selected connectors draw exactly like unselected ones, while the outline and shape come straight
 * from the connector.
 */
package com.rennovio.lct.ui;

import com.rennovio.lct.JCConnector;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.editor.TSEColor;
import com.ralrotro.editor.TSEConnector;
import com.ralrotro.editor.TSTransform;
import com.ralrotro.editor.graphics.TSEGraphics;
import com.ralrotro.editor.ui.TSEDefaultConnectorUI;

import java.awt.Color;

public class JCConnectorUI extends TSEDefaultConnectorUI
{
	public void draw(TSEGraphics graphics)
	{
		TSEConnector connector = getOwnerConnector();
		JCConnector jconn = (JCConnector)(Object)connector;
		if (!jconn.getGeometry().getSpecified()) return;
		double ConnectorWidth = connector.getWidth();
		double ConnectorHeight = connector.getHeight();
		if ((ConnectorWidth <= 0.0) || (ConnectorHeight <= 0.0)) {
		  return;
		}
		TSConstRect bounds = connector.getLocalBounds();
		TSTransform transform = graphics.getTSTransform();
		// Bounds are converted to device integers once, so the fill and the border cover the same
		// pixels. The corner comes from the left and top of the local bounds.
		int deviceX = transform.xToDevice(bounds.getLeft());
		int deviceY = transform.yToDevice(bounds.getTop());
		int deviceWidth = transform.widthToDevice(ConnectorWidth);
		int deviceHeight = transform.heightToDevice(ConnectorHeight);
		if (!isTransparent()) {
		  Color fillColor = getFillColor().getColor();
		  // A fill color that wraps a null AWT color falls back to the default cyan.
		  if (fillColor == null) {
			fillColor = getDefaultFillColor().getColor();
		  }
		  // Unconnected connectors with a negative offset are shown in red
		  if ((connector.getProportionalXOffset() < 0.0D)&& (jconn.incidentEdges().isEmpty())) {
		    fillColor = new Color(  255, 0, 0);
		  }
		  graphics.setColor(fillColor);
		  graphics.fill3DRect(deviceX, deviceY, deviceWidth, deviceHeight, true);
		}
		if (isBorderDrawn()) {
		  graphics.setColor(getBorderColor());
		  graphics.drawRect(deviceX, deviceY, deviceWidth, deviceHeight);
		}
	}

  public void drawOutline(TSEGraphics graphics) {
    graphics.drawRect(getOwnerConnector().getLocalBounds());
  }

  public void drawSelected(TSEGraphics graphics) {
    // Selection adds no highlight; a selected connector looks the same as in draw.
    draw(graphics);
  }

  public TSEColor getDefaultFillColor() {
    return TSEColor.cyan;
  }

  public TSShape getShape() {
    return getOwnerConnector().getShape();
  }
}
