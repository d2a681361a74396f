package com.rennovio.lct.state;

import com.ralrotro.drawing.command.TSSetTagCommand;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.editor.TSECursorManager;
import com.ralrotro.editor.TSESolidObject;
import com.ralrotro.editor.TSEWindowInputTool;
import com.ralrotro.editor.TSEWindowTool;
import com.ralrotro.editor.TSTransform;
import com.ralrotro.editor.graphics.TSEGraphics;
import com.ralrotro.editor.ui.TSEAnnotatedUI;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.util.TSSystem;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * In-place tag editing tool for solid objects.
 */
public class JCEditTextState extends TSEWindowInputTool implements DocumentListener, ActionListener, KeyListener {
	/**
	 * Fields are package-private; oldTagValue keeps the tag from before editing so it can be
	 * restored or compared.
	 */
	TSConstRect oldBounds;
	TSESolidObject object;
	TSEAnnotatedUI objectUI;
	JTextComponent textCompo;
	Object oldTagValue;
	int maximumFontSize;
	int minimumFontSize;
	
	/**
	 * Initializes the tool and starts editing.
	 *
	 * @param initialState The parent tool of this tool.
	 * @param objectBeingEdited The tag of this object is being edited.
	 */
	public JCEditTextState(TSEWindowTool initialState, TSESolidObject objectBeingEdited) {
		super(initialState);
		TSSystem.tsAssert(initialState != null);
		object = objectBeingEdited;
		objectUI = (TSEAnnotatedUI) object.getUI();
		oldTagValue = object.getTag();
		setDefaultCursor(TSECursorManager.getCursor("EditText.32x32", Cursor.TEXT_CURSOR));
		setActionCursor(TSECursorManager.getCursor("EditText.32x32", Cursor.TEXT_CURSOR));
		textCompo = createDefaultTextComponent();
		textCompo.setText(objectBeingEdited.getText());
		// The component is parked off screen with zero size until updateComponent places it during
		// painting.
		textCompo.setLocation(-100, -100);
		textCompo.setSize(0, 0);
		// The maximum is set before the minimum because each setter checks against the other;
		// while the minimum is still 0, any maximum above 0 is accepted.
		setMaximumFontSize(getDefaultMaximumFontSize());
		setMinimumFontSize(getDefaultMinimumFontSize());
	}
	
	/**
	 * Creates a text component to place in the graph window to be used to modify text.
	 * Override this method to provide your own implementation of
	 * a javax.swing.text.JTextComponent.
	 */
	protected JTextComponent createDefaultTextComponent() {
		JTextArea textArea = new JTextArea();
		
		textArea.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.black),
											   BorderFactory.createEmptyBorder(2, 2, 2, 2)));
		// The constructor calls this before the graph window may be available, so it falls back to
		// the object's world size.
		Dimension dim;
		if (getGraphWindow() != null && getGraphWindow().getTransform() != null) {
			Rectangle objectBounds = getGraphWindow().getTransform().boundsToDevice(object.getBounds());
			dim = new Dimension(objectBounds.width, objectBounds.height);
		} else {
			dim = new Dimension((int) object.getWidth(), (int) object.getHeight());
		}
		textArea.setPreferredSize(dim);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		return textArea;
	}
	
	/**
	 * Initializes the tool and adds the JTextComponent to the canvas.
	 */
	protected void init() {
		super.init();
		getCanvas().add(textCompo);
		textCompo.getDocument().addDocumentListener(this);
		textCompo.addKeyListener(this);
		textCompo.selectAll();
		
		// An object without a tag gets a single space as its tag while editing.

		if (oldTagValue == null) {
			getGraphWindow().addInvalidRegion(objectUI.getBounds());
			
			object.setTag(" ");
			
			getGraphWindow().addInvalidRegion(objectUI.getBounds());
		}
		
		getGraphWindow().addInvalidRegion(object);
		getGraphWindow().updateInvalidRegion(true);
		resizeCompo();
	}
	
	/**
	 * Processes mouse pressed event. A left click, or a press without any button
	 * flag, commits the changes and ends editing; other presses are passed on.
	 */
	public void onMousePressed(MouseEvent event) {
		int modifier = event.getModifiers();
		
		// A press with no button flags, such as a synthetic event, is treated as a left click.
		if ((modifier & InputEvent.BUTTON1_MASK) == 0 &&
			(modifier & InputEvent.BUTTON2_MASK) == 0 &&
			(modifier & InputEvent.BUTTON3_MASK) == 0) {
			modifier += InputEvent.BUTTON1_MASK;
		}
		
		if ((modifier & InputEvent.BUTTON1_MASK) != 0) {
			// if the left mouse is pressed -> commit changes
			// stop editing and release
			commitChanges();
			finalizeTool();
		} else {
			super.onMousePressed(event);
		}
	}
	
	/**
	 * Undoes any modifications made to the tag and releases the tool.
	 */
	public void cancelAction() {
		// A String tag is restored on the object itself; any other value, including null, is
		// restored through the UI's owner.
		if (oldTagValue instanceof String) {
			object.setTag(oldTagValue);
		} else {
			objectUI.getOwner().setTag(oldTagValue);
		}
		
		finalizeTool();
	}
	
	/**
	 * Does the necessary clean up before the tool ends, most importantly
	 * removing the JTextComponent from the canvas.
	 */
	public void finalizeTool() {
		// Listeners are removed and the component taken off the canvas before super.finalizeTool,
		// so no further document events reach this tool.
		objectUI = null;
		textCompo.transferFocus();
		textCompo.getDocument().removeDocumentListener(this);
		textCompo.setKeymap(null);
		textCompo.removeKeyListener(this);
		getCanvas().remove(textCompo);
		textCompo = null;
		getCanvas().requestFocus();
		getGraphWindow().addInvalidRegion(object);
		getGraphWindow().updateInvalidRegion();
		getGraphWindow().fastRepaint();
		super.finalizeTool();
	}
	
	/**
	 * Updates the font and bounds of the JTextComponent to follow the object being edited.
	 */
	protected void updateComponent() {
		// First, set the font for the text component.
		TSTransform transform = getGraphWindow().getTransform();
		Font scaledFont = objectUI.getScaledFont(transform);
		
		// The font is clamped to the allowed range; with the defaults, a scaled size of 200
		// becomes 144 and a size of 6 becomes 10.
		if (scaledFont.getSize() > getMaximumFontSize()) {
			scaledFont = new Font(scaledFont.getName(), scaledFont.getStyle(),
								  getMaximumFontSize());
		} else if (scaledFont.getSize() < getMinimumFontSize()) {
			scaledFont = new Font(scaledFont.getName(), scaledFont.getStyle(),
								  getMinimumFontSize());
		}
		
		textCompo.setFont(scaledFont);
		
		// Next, ensure that the component doesn't appear off the side
		// of the window.
		int deviceWidth = transform.getDeviceBounds().width;
		int deviceHeight = transform.getDeviceBounds().height;
		int width = Math.min(textCompo.getPreferredSize().width, deviceWidth);
		int height = Math.min(textCompo.getPreferredSize().height, deviceHeight);
		int x = transform.xToDevice(object.getLocalCenterX() + objectUI.getTextOffsetX()) - width / 2;
		int y = transform.yToDevice(object.getLocalCenterY() + objectUI.getTextOffsetY()) - height / 2;
		
		// The component is kept inside the device bounds; its width and height were already capped
		// to those bounds, so the shift cannot push it past the other side.
		if (x < 0) {
			x = 0;
		} else if (x + width > deviceWidth) {
			x = deviceWidth - width;
		}
		
		if (y < 0) {
			y = 0;
		} else if (y + height > deviceHeight) {
			y = deviceHeight - height;
		}
		
		textCompo.setBounds(x, y, width, height);
	}
	
	/**
	 * Draws the JTextComponent.
	 */
	public void paint(TSEGraphics graphics) {
		if (textCompo != null) {
			updateComponent();
			
			if (!textCompo.hasFocus()) {
				textCompo.requestFocus();
			}
			
			Rectangle bounds = textCompo.getBounds();
			Shape clip = graphics.getClip();
			// Translating makes the component paint at its own origin; the clip and translation
			// are undone afterwards so later painting is not affected.
			graphics.translate(bounds.x, bounds.y);
			graphics.setClip(0, 0, bounds.width, bounds.height);
			getGraphWindow().invalidate();
			textCompo.paint(graphics);
			textCompo.repaint();
			graphics.translate(-bounds.x, -bounds.y);
			graphics.setClip(clip);
		}
	}
	
	/* JTextComponent listeners.
	*/
	public void changedUpdate(DocumentEvent event) {
		updateText();
	}
	
	public void insertUpdate(DocumentEvent event) {
		updateText();
	}
	
	public void removeUpdate(DocumentEvent event) {
		updateText();
	}
	
	public void actionPerformed(ActionEvent event) {
		commitChanges();
		finalizeTool();
	}
	
	public void keyPressed(KeyEvent event) {
		if (event.getKeyChar() == KeyEvent.VK_ESCAPE) {
			cancelAction();
		}
	}
	
	public void keyTyped(KeyEvent e) {}
	
	public void keyReleased(KeyEvent e) {}
	
	/**
	 * Modifies the text of <code>object</code> according to the contents of the JTextComponent.
	 */
	public void updateText() {
		String text = textCompo.getText();
		
		// Empty text becomes a single space, the same as in init.
		if (text.length() == 0) {
			text = " ";
		}
		
		getGraphWindow().addInvalidRegion(object);
		object.setTag(text);
		getGraphWindow().addInvalidRegion(object);
		getGraphWindow().updateInvalidRegion(true);
		updateComponent();
		resizeCompo();
		textCompo.repaint();
	}
	
	/**
	 * Commits changes to the text of the object found in the JTextComponent.
	 */
	public void commitChanges() {
		if (!textCompo.getText().equals(oldTagValue)) {
			// The old tag is put back first so the command records the real before and after
			// values, which lets undo restore the original tag.
			objectUI.getOwner().setTag(oldTagValue);
			getGraphWindow().transmit(new TSSetTagCommand(
										  (TSGraphObject) object, textCompo.getText()));
		}
	}
	
	/**
	 * Helper method to resize the JTextComponent when the object being edited
	 * is scaled.
	 */
	private void resizeCompo() {
		if (getGraphWindow() != null && getGraphWindow().getTransform() != null) {
			Rectangle objectBounds = getGraphWindow().getTransform().boundsToDevice(object.getBounds());
			textCompo.setPreferredSize(new Dimension(objectBounds.width, objectBounds.height));
		}
	}
	
	/**
	 * Returns the old tag value before the editing started.
	 */
	public Object getOldTagValue() {
		return oldTagValue;
	}
	
	/**
	 * Returns the string typed into the JTextComponent.
	 */
	public String getNewText() {
		return textCompo.getText();
	}
	
	/**
	 * Returns the object being edited.
	 */
	public TSESolidObject getChangedGraphObject() {
		return object;
	}
	
	/**
	 * The current maximum font size allowed as shown in the JTextComponent.
	 *
	 * @return The maximum font allowed.
	 */
	public int getMaximumFontSize() {
		return maximumFontSize;
	}
	
	/**
	 * Sets the maximum font size allowed to appear in the JTextComponent.
	 *
	 * @param fontSize The new maximum font size to be used.
	 */
	public void setMaximumFontSize(int fontSize) {
		// A maximum is ignored unless it is positive and above the current minimum.
		if (fontSize > 0 && fontSize > getMinimumFontSize()) {
			maximumFontSize = fontSize;
		}
	}
	
	/**
	 * The default maximum font size allowed.
	 *
	 * @return The default font size.
	 */
	public int getDefaultMaximumFontSize() {
		return 144;
	}
	
	/**
	 * Returns the currently used minimum font size.
	 */
	public int getMinimumFontSize() {
		return minimumFontSize;
	}
	
	/**
	 * Sets the minimum font size allowed to appear in the JTextComponent.
	 * @param fontSize The new minimum font size to be used.
	 */
	public void setMinimumFontSize(int fontSize) {
		// A minimum is ignored unless it is positive and below the current maximum.
		if (fontSize > 0 && fontSize < getMaximumFontSize()) {
			minimumFontSize = fontSize;
		}
	}
	
	/**
	 * The default minimum font size allowed.
	 */
	public int getDefaultMinimumFontSize() {
		return 10;
	}
}
