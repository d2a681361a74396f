package com.rennovio.ugt.ui;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.JCIColors;
import com.rennovio.metasys.ui.component.preferences.SystemPreferenceManager;
import com.rennovio.ugt.JCGraph;
import com.rennovio.ugt.JCNode;
import com.ralrotro.editor.TSEColor;
import com.ralrotro.editor.TSEFont;
import com.ralrotro.editor.TSEGraphWindow;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSEObjectUI;
import com.ralrotro.editor.graphics.TSEGraphics;

import java.awt.Color;
import java.awt.Font;
import java.util.StringTokenizer;

/**
 *                                      JCValueDisplayNodeUI
 *     
 *    The JCValueDisplayNodeUI class is the specific sub-class used to display Standalone Integer Display objects.
 */
 public class JCValueDisplayNodeUI extends JCTextNodeUI {
    	/**
    	 * bgColor stores information about the background color of JCValueDisplayNodeUI objects.
    	 * nodeText stores information about the text to be displayed by JCValueDisplayNodeUI objects.
    	 */
		private Color bgColor;
    	/**
    	 * Starts as the localized default text. drawText resets it to the default again whenever
    	 * the editor is not read-only.
    	 */
    	private String nodeText; 
    	/**
    	 * statusNumber stores information about the State of the JCValueDisplay Object. it is primarily used to calculate the
    	 * background color of this object. 
    	 */
    	public  int    statusNumber;
    	/**
    	 * graphWindow stores the entire graph window information that is used to display the entire graph which contains this JCValueDisplayNodeUI object.
    	 */
		private TSEGraphWindow graphWindow;
    	private TSEColor textColor;
	
    	/**
    	 * The clearReferences method clears all the references for this object.
    	 */
	public void clearReferences() {
	    // After this, graphWindow is null, so redraw, setNodeText and setStatusNumber skip
	    // repainting until the next draw or drawGrapples captures a window again.
	    super.clearReferences();
	    bgColor 			= null;
	    textColor 			= null;
	    nodeText    = null;
	    graphWindow 		= null;
	}

 	public JCValueDisplayNodeUI(){
       nodeText = getDefaultText();
	}
 	
	/**
	 * The copy method copies the corresponding TSEObjectUI object to this TSEObjectUI object.
	 */
    public void copy( TSEObjectUI theObjectUI ) {
       super.copy( theObjectUI );
       // theObjectUI must be a JCValueDisplayNodeUI, or this cast throws ClassCastException.
       setJustification( ( (JCValueDisplayNodeUI)theObjectUI ).getJustification() );
    }
    
    /**
     * Redraw the information needed to display an JCValueDisplayNodeUI on the JCGraph.
     * 
     * @param bufferGraphics bufferGraphics is an "object draw" (JCValueDisplayNodeUI) 's graphics object.
	 */
    public void draw(TSEGraphics bufferGraphics) {

     	JCNode node = (JCNode)getOwnerNode();
     	// Resizability is recomputed from the group number on every draw, so it overrides the
     	// value setOwner set: 4 when grouped, 0 otherwise.
     	if (node.getGroupNumber() > 0){
     		getOwnerNode().setResizability(4);
     	} else {
     		getOwnerNode().setResizability(0);
     	}
     	
     	// The window is captured on the first draw. The repaint code in redraw, setNodeText and
     	// setStatusNumber does nothing until this has happened.
     	if (graphWindow == null) {
     		graphWindow = bufferGraphics.getGraphWindow();
     	}
     	super.draw(bufferGraphics);
    }
    
    /**
     * Draw the grapple marks which are sensitive to the resizing operations.
     * 
     * @param bufferGraphics
     */
    public void drawGrapples( TSEGraphics bufferGraphics ) {
     	if (graphWindow == null) {
			graphWindow = bufferGraphics.getGraphWindow();
		}
        super.drawGrapples( bufferGraphics );
    }

	/**
	 * Draw a JCValueDisplayNodeUI's text box in the Unified Graphics Tool View Window.
	 */
    public void drawText(TSEGraphics bufferGraphics) {

     // The text is read before nodeText is reset below. In edit mode the default text therefore
     // shows only from the next draw onward.
     String s = getFormatedText();
     if (graphWindow != null && !((JCGraph)graphWindow.getGraph()).getEditorApp().isReadOnly()){
    	 nodeText    = getDefaultText();
     }
     // The node's current-value font is reapplied on every draw, so it wins over any font held by
     // this UI.
     if(((JCNode)getOwnerNode()).getCurrentValueFont() != null) {
    	 setFont(((JCNode)getOwnerNode()).getCurrentValueFont());
     }
     super.drawText(bufferGraphics,s);
    }
    
    /**
     * Returns the number of lines in the text
     */
    public int getNumberOfLines() {
     return 1;
    }

    public int getDefaultResizability() {
     return 0;
    }

    /**
     * Returns the default text string for the JCValueDisplayNodeUI Object.
     */
    public String getDefaultText(){
     return LangStringResources.getString("graphics.Block.2.text");
    }

    /**
     * Returns the Formated text from the JCValueDisplayNodeUI Object.
     */
    public String getFormatedText(){

     // Returns null when there is no owner or no text; otherwise the text is trimmed.
     if( getOwner()!=null && getNodeText()!=null ){
         return getNodeText().trim();
     }
     return null;
    }
    
    /**
     * Returns the text from the JCValueDisplayNodeUI Object.
     */
    private String getNodeText(){
    	return nodeText;
    }

    /**
     * Obtain a String that uniquely identifies the TSENodeUI type for this object.
     */
    public String getUITypeStr() {
     return "valueDisplayNodeUI";
    }

    /**
     * Performs a "fast repaint" forcing this JCValueDisplayNodeUI to be repainted, without waiting for the next iteration
     * of the Swing timer, and without calling TSEView.paint().
     */
    public void redraw() {
     if (graphWindow != null) {
      {
         // Only this node's bounds are invalidated and repainted, rather than the whole view.
         graphWindow.addInvalidRegion(getOwnerNode().getUI().getBounds());
         graphWindow.updateInvalidRegion();
         graphWindow.fastRepaint();
       }
     }
    }

    /**
     * Set the font of this JCValueDisplayNodeUI's text.
     * 
     * @param f
     */

    private void setFont(Font f){
        // This calls the superclass directly and skips the public override below, so the font is
        // stored on this UI and not written back to the node.
        super.setFont(new TSEFont(f));
    }
    
    /**
     * With an owner, the font is stored on the node, and drawText picks it up from there. Without
     * an owner, it is kept on this UI.
     */
    public void setFont(TSEFont theFont) {
		 if(this.getOwnerNode() != null) {
			 ((JCNode)this.getOwnerNode()).setCurrentValueFont(theFont.getFont());
		 }
		 else {
			 super.setFont(theFont);
		 }
    }
    
    /**
     * Set the text from the JCValueDisplayNodeUI Object.
     * 
     * @param text
     */
    public void setNodeText(String text){
    	nodeText = text;

        if (graphWindow != null) {
          {
             graphWindow.addInvalidRegion(getOwnerNode().getUI().getBounds());
             graphWindow.updateInvalidRegion();
             graphWindow.fastRepaint();
          }
        }
    }

    public void setOwner( TSENode theNode ) {
     super.setOwner(theNode);

     /**
      * By default, white background with a matching text color
      */
     setValueBoxBackgroundColor(Color.white);
     setValueBoxTextColor(JCIColors.calculateTextFieldForeground(Color.white));
     
     // This is the default of 0; draw later replaces it based on the group number.
     theNode.setResizability(getDefaultResizability());
     if(((JCNode)theNode).getCurrentValueFont() != null) {
    	 // The owner is already set here, so this goes through the public override and stores the
    	 // font back on the node.
    	 setFont(new TSEFont(((JCNode)theNode).getCurrentValueFont()));
     }
	}

    /**
     *  setStatusNumber : sets the background color based on the status number.
     *  
     *************************************************************************************************************/
    public void  setStatusNumber(int n) {
    	// The status is kept so that setSupervisoryState(true) can reapply the matching colours
    	// later.
    	statusNumber = n;
    	// The order matters: this updates bgColor, and the next line derives the text colour from
    	// that new background.
    	setValueBoxBackgroundColor(JCIColors.getBackgroundColorForStatus(n));
    	setValueBoxTextColor(JCIColors.calculateTextFieldForeground(bgColor));

    	if (graphWindow != null) {
          {
             graphWindow.addInvalidRegion(getOwnerNode().getUI().getBounds());
             graphWindow.updateInvalidRegion();
             graphWindow.fastRepaint();
          }
        }
    }
    
    
    /**
     * setSupervisoryState : sets the colors for an accessible or an offline/inaccessible device
     * 
     * @param isAccessible
     *******************************************************************************************************/
	public void setSupervisoryState(boolean isAccessible) {
		// An accessible device gets its status colours back and is repainted. An inaccessible
		// device gets the preference colour, and no repaint is triggered here.
		if (isAccessible) {
			setStatusNumber(statusNumber);
		} else {
			setValueBoxBackgroundColor(SystemPreferenceManager.getInstance().getStatusInaccessibleAsColor());
			setValueBoxTextColor(JCIColors.calculateTextFieldForeground(SystemPreferenceManager.getInstance().getStatusInaccessibleAsColor()));
		}
	}
	
    /**
     * setValueBoxBackgroundColor is an internal method to set the background color of the JCValueDisplayNodeUI.
     * 
     *******************************************************************************************************/
	private void setValueBoxBackgroundColor(Color bg) {
		// bgColor is kept as a plain Color so that text colours can be derived from it.
		bgColor = bg;
		setFillColor(new TSEColor(bgColor));
	}
	

	/**
	 * setValueBoxTextColor is an internal method to set the text color of the JCValueDisplayNodeUI.
	 * 
	 ***********************************************************************************************/
	private void setValueBoxTextColor(String foreground) {
		// The text must be "r,g,b" written as decimal integers with no spaces, for example
		// "0,0,0". Fewer than three tokens throw NoSuchElementException; a non-numeric token
		// throws NumberFormatException.
		StringTokenizer st = new StringTokenizer(foreground, ",");
		int red   = Integer.parseInt(st.nextElement().toString());
		int green = Integer.parseInt(st.nextElement().toString());
		int blue  = Integer.parseInt(st.nextElement().toString());
		
		textColor = new TSEColor(red,green,blue);
		setTextColor(textColor);

	}

}
