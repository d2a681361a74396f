package com.rennovio.ugt.ui;

import com.ralrotro.editor.TSEColor;
import com.ralrotro.editor.TSESolidObject;
import com.ralrotro.editor.graphics.TSEGraphics;
import com.ralrotro.editor.ui.TSENodeUI;

/**
 * Draws a rectangle node whose default fill color is yellow.
 */
public class ExRectNodeUI extends TSENodeUI {
	
	/**
	 * Draws the fill & border and default text string.
	 */
	public void draw(TSEGraphics g) {
		// Nothing is drawn until the UI has an owner node, so a detached UI paints nothing.
		if (this.getOwnerNode() != null) {
			TSESolidObject owner = this.getOwnerNode();

			if (!this.isTransparent()) {
				g.setColor(this.getFillColor());
				g.fillRect(owner.getLocalBounds());
			}

			if (this.isBorderDrawn()) {
				g.setColor(this.getBorderColor());
				g.drawRect(owner.getLocalBounds());
			}

			// Text is drawn after fill and border so it lands on top of them.
			if (this.getOwner().getText() != null) {
				this.drawText(g);
			}

			if (this.getOwnerNode().getChildGraph() != null) {
				drawChildGraphMark(g);
			}

			if (this.hasHideMark()) {
				drawHideMark(g);
			}
			
			// The badge is drawn last, on top of every other layer.
			drawConstraintBadge(g);
		}
	}
	/**
	 * Get the UI type string for this UI type.
	 *  
	 * @return The UI type string.
	 */
	public String getUITypeStr() {
		return "rectangleNode";
	}
	
	/**
	 * Gets the default fill color.
	 * 
	 * @return Returns the default fill color, which is yellow.
	 */
	public TSEColor getDefaultFillColor() {
		return TSEColor.yellow;
	}
}
