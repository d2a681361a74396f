package com.rennovio.ugt.ui;

import com.rennovio.framework.ui.JCIColors;
import com.rennovio.metasys.ui.component.preferences.SystemPreferenceManager;
import com.rennovio.ugt.ExGraphWindow;
import com.rennovio.ugt.JCGraph;
import com.rennovio.ugt.JCNode;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSTransform;
import com.ralrotro.editor.graphics.TSEGraphics;
import com.ralrotro.editor.ui.TSEDefaultNodeUI;
import com.ralrotro.graph.event.TSGraphChangeEvent;
import com.ralrotro.graph.event.TSGraphChangeListener;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.SwingUtilities;

/**
 * JCAnimatedNodeUI paints a more complex node in which there may be moving parts.
 * For an example, the fan blades.
 * 
 */

public class JCAnimatedNodeUI extends TSEDefaultNodeUI implements ActionListener, 
																  MouseMotionListener, 
																  TSGraphChangeListener 
{

	
	/**
	 * isFlashing and flashColor are written by the flashing thread and read during painting.
	 */
	protected boolean isFlashing = false;
	protected Color flashColor = Color.black;
	private FlashingThread flashingThread = null;
	
	/**
	 * The timer delay (in milisecs) set when the mouse leaves the item.
	 */
	static final int SLOW_STEP = 100;

	/**
	 * The faster timer delay (in milisecs) for mouse response.
	 */
	static final int FAST_STEP = 100;

	/**
	 * Abstraction of the mouse's current position; set/updated in the mouse motion methods
	 */
	int mouseX,mouseY;

	/**
	 * true if mouse is currently over the item we are animating
	 */
	boolean mouseIsIn;
	
    /**
     * The current window this is displayed in.
     */
    ExGraphWindow parentWindow; 
    
    /**
     * Whether this UI is registered with the window's timer and listeners.
     */
    boolean listening;
	
    /** 
     * Transform of the graph window. This transform changes with zoom, and must be stored so that animation
     * code can work based on a constant scale.
     */
	private TSTransform graphTransform;
	
	/**
	 * The angle is in degrees; actionPerformed steps it by 10 and wraps it within roughly 0 to
	 * 370.
	 */
	private int angle = 0;
	
	/**
     * Current style 
     */
    private int style;
  
    boolean animate = false;
  
    private int statusNumber = 0;
    private Color bgColor = null;
    /**
     * -999 means no state has been set yet; getShapeColor then falls back to the background color.
     */
    private int state = -999;
    private Color stateColor = null;
    private boolean isDeviceOnline = false;
    
    /**
     * @param nd the node that this UI graphically represents
     */
    public void setOwner(TSENode nd) {
    	super.setOwner(nd);
    	((JCNode)nd).getNodeStyle();
	}
	
    public void redraw(){
    	// Repaints wait until a window is known; before the first draw this call does nothing.
    	if(parentWindow != null)
    	{
    		((TSEGraphWindow)parentWindow).addInvalidRegion(this.getOwnerNode().getUI().getBounds());
			((TSEGraphWindow)parentWindow).updateInvalidRegion();
			((TSEGraphWindow)parentWindow).fastRepaint();
    	}
    }
    
	/**
	 *  Resets the UI.
	 */
	public void reset()
	{
		super.reset();
		mouseIsIn = false;
		listening = false;
	}		
	
	/**
	 * Determines if the label associated with the node this UI represents is editable.
	 */
	public boolean isAnnotationEditable() {
		return false;
	}
    
	public boolean isSupervisoryDeviceOnline()
	{
		return isDeviceOnline;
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
		// Unregister from the window's timer and listeners and stop any flashing.
		setListening(false);
		disableFlashing();
		
		// Dereference this UI from its parent window.
		parentWindow = null;
		
		// Dereference this UI from a graph transform (which holds a ton of graphics info.)
		graphTransform = null;
		
		// Dereferenece this UI from the colors.
		bgColor = null;
		stateColor = null;
	
		// The owner is cleared last, after the other references have been dropped.
		nullifyOwner();
	}

	/**
	 * Returns the type of this UI with the "UI" text removed.
	 */
	public String getUITypeStr() {
		return "animatedNodeUI";
	}

	/**
	 * Draw the node.
	 */
	public void draw(TSEGraphics g) {
			
		// Cache graph transform.			
		graphTransform = g.getTSTransform();
		
		 // Update size 
		 getOwnerNode().setSize(getTightWidth(),getTightHeight());
	
		// Find the parent graphwindow.
		if (parentWindow == null && !g.getGraphWindow().isOverview() && g.getGraphWindow() instanceof ExGraphWindow)
			parentWindow = (ExGraphWindow)g.getGraphWindow();
		
		int localLeft, localTop, localWidth, localHeight;
		localLeft = graphTransform.xToDevice(getOwnerNode().getLeft());
		localTop = graphTransform.yToDevice(getOwnerNode().getTop());
		localWidth = graphTransform.widthToDevice(getOwnerNode().getWidth());
		localHeight = graphTransform.heightToDevice(getOwnerNode().getHeight());
				
		// This is decided on every draw, so a change in animate or read-only mode takes effect on
		// the next paint.
		if (parentWindow != null)
			setListening(isAnimated());
	}
	
	/** 
	 * Gets the angle context.
	 * 
	 * @return the current angle context.
	 */
	public int getAngle() {
		return (angle);
	}

	/** 
	 * Sets the angle context.
	 * 
	 * @param angle the angle context.
	 */
	public void setAngle(int angle) {
		this.angle = angle;
		// Each angle change queues a repaint, which requires parentWindow to be set.
		invalidateWorldBounds();
	}
	
	public boolean isAnimated()
	{
		// Animation runs only in read-only mode, so edit mode always shows still blades.
		// parentWindow must be non-null here.
		if ( !((JCGraph)parentWindow.getGraph()).getEditorApp().isReadOnly())
		{
			return false;
		}
		
		return animate;
	}
	
	/** 
	 * Sets whether this shape is animated or not. 
	 * 
	 * @param a whether the shape is animated or not
	 */
	public void setAnimated(boolean a) {
		animate = a;
		if(parentWindow != null){
			((TSEGraphWindow)parentWindow).addInvalidRegion(this.getOwnerNode().getUI().getBounds());
			((TSEGraphWindow)parentWindow).updateInvalidRegion();
			((TSEGraphWindow)parentWindow).fastRepaint();
		}
	}

	/**
	 * The size required for the UI to draw itself.  The UI may return null,
	 * or zero values, which means that the node's original size will be used.
	 */
	public double getTightHeight() {        
        return(getOwnerNode().getHeight());
	}
	
	/**
	 *	Returns the ideal width for this UI.  Some uis know exactly how they
	 *	would like to be drawn.  Simply override getTightWidth() and return the
	 *	proper width.  If you want to scale the node to a specific width, then
	 *	return something less than zero to indicate that scaling is allowed.
	 */
    public double getTightWidth() {        
        return(getOwnerNode().getWidth());
    }
	
	// Starts or stops listening to events depending upon changes.
	protected void setListening(boolean b) {
		// Nothing is registered until a window is known; the flag prevents double registration.
		if (listening == b || parentWindow == null)
			return;
		listening = b;			
		
		if (b) {
			parentWindow.addTimerListener(this);
			// Mouse motion is tracked on the canvas only while listening.
			parentWindow.getCanvas().addMouseMotionListener(this);
			parentWindow.getGraphManager().getEventManager().addGraphChangeListener(this, this);
		} else {
			parentWindow.removeTimerListener(this);
			parentWindow.getCanvas().removeMouseMotionListener(this);
			parentWindow.getGraphManager().getEventManager().removeGraphChangeListener(this, this);
		}
	}
	
	public void graphChanged(TSGraphChangeEvent event) {
		// All three branches test the same type, so a -1 event runs all of them in order and ends
		// up unregistered with no window.
		if (event.getType() == -1L)
		{
			updateMouse();
		}
		
		if (event.getType() == -1L)
		{
			setListening(false);
			parentWindow = null;
		}
		
		if (event.getType() == -1L)
		{
			updateMouse();
			setListening(getOwnerNode() != null && getOwnerNode().isOwned() && getOwnerNode().isVisible());
		}		
	}
	
	/**
	 * Called once per timer event, in which the UI can flip its animation settings
	 */
	public void actionPerformed(ActionEvent event)
	{						
		// A style shorter than 4 characters, or one beginning "Left" that is shorter than 5, would
		// throw on substring.
		String nodeStyle = ((JCNode)this.getOwnerNode()).getNodeStyle();
		if ("Left".equals(nodeStyle.substring(0,4))){
			// A Left style counts down 10 per tick and wraps from below 10 back to 360; for
			// example 5 goes to 360.
			if (this.getAngle() >= 10){
				this.setAngle(this.getAngle() - 10);
			}
			else {
				this.setAngle(360);
			}
		}
		else if ("Right".equals(nodeStyle.substring(0,5))){
			// A Right style counts up to 370 and then jumps to 10, so 360 and 370 are both shown
			// before the wrap.
			if (this.getAngle() <= 360){
				this.setAngle(this.getAngle() + 10);
			}
			else {
				this.setAngle(10);
			}
		}
		// A second invalidation follows setAngle, so every tick queues two repaint requests.
		invalidateWorldBounds();	
		
	}

	
	/**
	 * Hook invoked when the mouse position or zoom changes; does nothing here.
	 */
	protected void updateMouse() {
	}
	
	/**
	 * Called when the mouse enters the item; does nothing here.
	 */
	public void onMouseEnter() {
	}
	
	/**
	 * Sets the parent window's timer to the slower rate
	 * since we aren't animating when the mouse is outside the item
	 */
	public void onMouseExit() {
	    // parentWindow must be set here, or this throws.
	    parentWindow.setTimerDelay(SLOW_STEP);
	}
	
	/**
	 * MouseMotionListener method - records the mouse position
	 */
	public void mouseMoved(MouseEvent e) {
		mouseX = e.getX();
		mouseY = e.getY();
		updateMouse();
		// Consuming the event stops other listeners from handling this motion.
		e.consume();
	}
	
	/**
	 * MouseMotionListener method - records the mouse position
	 */
	
	public void mouseDragged(MouseEvent e)
	{
		mouseX = e.getX();
		mouseY = e.getY();
		updateMouse();
		e.consume();
	}
	
	// Call invalidate each time the timer ticks
	public void invalidateWorldBounds() {
		parentWindow.addInvalidRegion(getOwner());
		parentWindow.requestUpdateOnTimer();
	}
	
	/**
	 * Default method for drawing the item grapples of the graph item.  Default behavior is to
	 * drawGrappleOutlines and each grapple if in an actual edit/move/resize mode and the item
	 * is not part of a group
	 */
	public void drawGrapples(TSEGraphics g) {
		// In edit mode a node in a group (group number above 0) shows only outlines, so it can't
		// be resized alone.
		if(!((JCGraph)parentWindow.getGraph()).getEditorApp().isReadOnly())
		{
			if(((JCNode)this.getOwnerNode()).getGroupNumber() > 0)
				super.drawGrappleOutlines(g);
			else
				super.drawGrapples(g);        	//regular edit or move mode, not part of a group
		} else
		{
			super.drawGrappleOutlines(g);        	//otherwise draw only the grapple outlines
		}
	}

	/**
	 * Sets the supervisory state of the device. If the device is not accessible by the controller, 
	 * then we show the background color.  Otherwise we show the last status that was set on the page.
	 * The method setStatusNumber is responsible for keeping this in sync.
	 * @param isDeviceOnline
	 */
	public void setSupervisoryState(boolean isDeviceOnline)
	{
		if (isDeviceOnline)
		{
			// When the device is online the stored status is re-applied so its color returns; the
			// flag is set only after that.
			setStatusNumber(statusNumber);
		}
		else
		{
			// An offline device shows the inaccessible color but keeps statusNumber so it can be
			// restored later.
			setBackgroundColor(SystemPreferenceManager.getInstance().getStatusInaccessibleAsColor());
		}
		
		this.isDeviceOnline = isDeviceOnline;
	}
	
	/**
	 * Set graphics status value. This is an alternative to setState(int state)
	 * @param s status number
	 */
	public void setStatusNumber(int s)
	{
		statusNumber = s;
		setBackgroundColor(JCIColors.getBackgroundColorForStatus(s));
		
		if(parentWindow != null)
		{
			((TSEGraphWindow)parentWindow).addInvalidRegion(this.getOwnerNode().getUI().getBounds());
			((TSEGraphWindow)parentWindow).updateInvalidRegion();
			((TSEGraphWindow)parentWindow).fastRepaint();
    	}	
	}

	public int getState()
	{
		return state;
	}

	/**
	 * Set the graphics state, reads color from graphics preference
	 * @param s the state number to set the graphic to
	 */
	public void setState(int s)
	{
		state = s;
		setStateColor(new Color(((JCNode)this.getOwnerNode()).getStateColorByState(state)));
		
		if(parentWindow != null)
		{
			((TSEGraphWindow)parentWindow).addInvalidRegion(this.getOwnerNode().getUI().getBounds());
			((TSEGraphWindow)parentWindow).updateInvalidRegion();
			((TSEGraphWindow)parentWindow).fastRepaint();
    	}
	}

	public int getStatusNumber()
	{
		return statusNumber;
	}

	public void setBackgroundColor(Color c)
	{
		bgColor = c;
	}

	public Color getBackgroundColor()
	{
		return bgColor;
	}

	public Color getFanBladesColor(){
		{
			Color colorToFill = Color.white;
			
			// Animated, normal status and device online: fan running color
			if ((this.animate) && (!JCIColors.isOffNormalStatus(statusNumber)) && (isDeviceOnline))  
			{
				colorToFill = SystemPreferenceManager.getInstance().getFanRunningAsColor(); 
			}
			// Not animated, normal status and device online: fan stopped color
			else if ((!this.animate) && (!JCIColors.isOffNormalStatus(statusNumber)) && (isDeviceOnline))  
			{
				colorToFill = SystemPreferenceManager.getInstance().getFanStoppedAsColor(); 
			}
			else
			{
				colorToFill = this.getBackgroundColor();	
			}
			
			return colorToFill;
		}
	}
	
	public Color getShapeColor() {
		Color color = Color.white;
		
		if (state == -999)
			color = this.getBackgroundColor();
		else if ((this.statusNumber == 112) || (!this.isDeviceOnline))
			color = this.getBackgroundColor ();
		else color = this.getStateColor();
		
		return color;
	}
	public void setStateColor(Color c)
	{
		stateColor = c;
	}

	public Color getStateColor()
	{
		return stateColor;
	}
	
	/**
	 * Turn on a background flashing symbol if the status number is alarm, low alarm, high alarm or device alarm.
	 * @param g
	 */
	public void considerFlashingSymbol(TSEGraphics g)
	{
		int statusNumber = this.getStatusNumber();
	
		// Only the four alarm statuses flash; any other status stops flashing.
		if ((statusNumber == JCIColors.LOW_ALARM_STATUS.intValue()) ||
			(statusNumber == JCIColors.HIGH_ALARM_STATUS.intValue()) ||
			(statusNumber == JCIColors.ALARM_STATUS.intValue()) ||
			(statusNumber == JCIColors.SAB_DEVICE_ALARM.intValue()))
		{
			enableFlashing();
		}
		else
		{
			disableFlashing();
		}
	}
	private void enableFlashing() { 
		// The flag keeps more than one flashing thread from starting.
		if (isFlashing)
			return;
		isFlashing = true;
		flashingThread = new FlashingThread();
		new Thread(flashingThread).start();
	}
	
	protected void disableFlashing() {
		if (!isFlashing)
			return;
		isFlashing = false;
		if (flashingThread != null) {
			flashingThread.endFlashing();
			flashingThread = null;
		}
		// The final repaint runs on the Swing thread so the symbol returns to its steady color.
		SwingUtilities.invokeLater(new ColorChanger());
	}
	
	class ColorChanger implements Runnable
	{
		public void run()
		{
			try
			{
				if (JCAnimatedNodeUI.this.parentWindow != null)
				{
					((TSEGraphWindow)JCAnimatedNodeUI.this.parentWindow).addInvalidRegion(getOwnerNode().getUI().getBounds());
					((TSEGraphWindow)JCAnimatedNodeUI.this.parentWindow).updateInvalidRegion();
					((TSEGraphWindow)JCAnimatedNodeUI.this.parentWindow).fastRepaint();
				}
				else
				{
					// Without a window there is nothing to repaint, so flashing stops.
					disableFlashing();
				}
			}
			catch (Exception e)
			{
				disableFlashing();
			}
		}
	}

	class FlashingThread implements Runnable {
		private int rate;
		private Color altColor; // Flash color
		private Color stateColor;
		private Color alarmColor;
		
		private boolean typeIsAlarmColor;
		private boolean timeToStop;
		private boolean isShowingStateColor;
		
		public FlashingThread() {
			this.rate = 2000;
			this.stateColor = Color.WHITE;
			this.altColor = Color.BLACK; 
			this.alarmColor = Color.red;
			this.typeIsAlarmColor = true;
			this.timeToStop = false;
			this.isShowingStateColor = false;
		}
		
		public void endFlashing() {
			timeToStop = true;
		}
		
		public void run() {
			// endFlashing only sets a flag, so the loop exits after its current sleep, up to one
			// flash period later.
			while (!timeToStop) {
				try { 
					// Preferences are read again on every cycle, so changes to rate or type apply
					// on the next flash.
					readPreferences();
					flashColor = getNextColor();
					SwingUtilities.invokeLater(new ColorChanger());
					Thread.sleep(this.rate);
				} catch (Exception e) {
					// Don't care about exceptions, keep spinning
				} 
			}	
			// This is a no-op if flashing was already turned off.
			disableFlashing();
		}
		
		/**
			This function determines the next flash color.
			It alternates between the state color and either the alarm color
			or the alternate color, depending on the flash type.
			@return Color
		*/
		private Color getNextColor() {
			// The toggle alternates the state color with the alarm or alternate color on each
			// tick.
			isShowingStateColor = !isShowingStateColor;
			if (isShowingStateColor) {
				return this.stateColor;
			} else if(this.typeIsAlarmColor) {
				return this.alarmColor;
			} else {
				return this.altColor;
			}
		}
		
		/**
			This function reads the graphics preferences from the system preference.
		*/	
		private void readPreferences() {
			rate = SystemPreferenceManager.getInstance().getFlashRate();
			altColor = SystemPreferenceManager.getInstance().getFlashAltAsColor();
			alarmColor = JCIColors.getBackgroundColorForStatus(getStatusNumber());    
			if (getOwnerNode() == null)
				stateColor = Color.WHITE;
			else
				stateColor = new Color(((JCNode)getOwnerNode()).getStateColorByState(state));
			// If the alarm color matches the state color, the alternate color is used so the flash
			// stays visible.
			if(alarmColor.equals(stateColor))
			{
				alarmColor = altColor;
			}
			short basicShapeFlashType = SystemPreferenceManager.getInstance().getBasicShapeFlashType();
			// Flash type 0 stops the thread, 1 uses the alarm color, and anything else uses the
			// alternate color.
			if ( basicShapeFlashType == 0){
				timeToStop = true;
			}
			else if (basicShapeFlashType == 1){
				typeIsAlarmColor = true;
			}
			else {
				typeIsAlarmColor = false;
			}
		}
	} // FlashThread class
}
