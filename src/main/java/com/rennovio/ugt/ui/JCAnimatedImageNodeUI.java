package com.rennovio.ugt.ui;

import com.rennovio.ugt.ExGraphWindow;
import com.ralrotro.editor.graphics.TSEGraphics;
import com.ralrotro.editorx.ui.TSEImageNodeUI;
import com.ralrotro.graph.event.TSGraphChangeEvent;
import com.ralrotro.graph.event.TSGraphChangeListener;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * JCAnimatedImageNodeUI displays a node whose background is an image.
 * This class also provides animation support to its derived uis.
 *
 */
public class  JCAnimatedImageNodeUI extends TSEImageNodeUI implements ActionListener, TSGraphChangeListener {

	ExGraphWindow parentWindow; 
	boolean listening;
	/**
	 *  Resets the UI.
	 */
	public void reset()
	{
		super.reset();
		listening = false;
	}	
	
	/**
	 * Breaks all references this UI has to other objects.  The UI should feel
	 * free to clear anything it references strongly.  For example, colors,
	 * icons, etc. It is important that the UI nulls its reference to its owner
	 * node.  Failure to do so will cause many bad things.  This method should
	 * also remove this UI from all listeners it registered with objects.  That
	 * means any parent graph window listeners or graph change listeners, etc.
	 *
	 * This method will be called when the UI is detached from its node.  The
	 * implementor of this method is responsible for making sure that all java
	 * references held from this object are GC-free.
	 */
	public void clearReferences()
	{
		// Dereference this UI from its owned objects.
		nullifyOwner();

		// The image pixels are flushed before the reference is dropped, and only when both the
		// wrapper and the image are present.
		if (getImage() != null && getImage().getImage() != null)
			getImage().getImage().flush();
		
		setImage(null);
	
		setListening(false);
		parentWindow = null;
	}

	/**
	 * Returns the type of this UI with the "UI" text removed.
	 */
	public String getUITypeStr() {
		return "animatedImageNodeUI";
	}
	
	/**
	 * Draws the image node.
	 */
	public void draw(TSEGraphics g) {
		
		// Find the parent graphwindow.
		if (parentWindow == null && !g.getGraphWindow().isOverview() && g.getGraphWindow() instanceof ExGraphWindow)
			parentWindow = (ExGraphWindow)g.getGraphWindow();
		
		// Listening starts on the first draw; setListening does nothing until parentWindow is
		// known.
		setListening(true);
		super.draw(g);
	}
	
	// Starts or stops listening to events depending upon changes.
	protected void setListening(boolean b) {
		// This guard keeps registrations from repeating and makes add and remove calls pair up.
		if (listening == b || parentWindow == null)
			return;
		listening = b;			
		
		if (b) {
			parentWindow.addTimerListener(this);
			parentWindow.getGraphManager().getEventManager().addGraphChangeListener(this, this);
		} else {
			parentWindow.removeTimerListener(this);
			parentWindow.getGraphManager().getEventManager().removeGraphChangeListener(this, this);
		}
	}
	
	public void graphChanged(TSGraphChangeEvent event) {
		// Both branches test the same type, so on a -1 event the UI unregisters, forgets the
		// window, and then sees no window when it tries to re-register.
		if (event.getType() == -1L)
		{
			setListening(false);
			parentWindow = null;
		}
		
		if (event.getType() == -1L)
		{
			setListening(getOwnerNode() != null && getOwnerNode().isOwned() && getOwnerNode().isVisible());
		}		
	}
	
	// Call invalidate each time the timer ticks
	public void invalidateWorldBounds() {
		// parentWindow must not be null here; this is only called through actionPerformed, which
		// checks it first.
		parentWindow.addInvalidRegion(getOwner());
		parentWindow.requestUpdateOnTimer();
	}
	
	
	public void actionPerformed(ActionEvent event)
	{		
		// Only this window's timer ticks trigger a repaint; other action events are ignored.
		if ((parentWindow != null) && (parentWindow.isTimerEvent(event) )){
			invalidateWorldBounds();
		}
	}
	
	public boolean imageUpdate(Image img, int infoflags,
            int x, int y,
            int width, int height) 
	{
		// Stop updates once the whole image has arrived (0x20) or when not listening
		if (((infoflags & 0x20) != 0) || !listening)		
			return false;
		
		return true;
	}

}
