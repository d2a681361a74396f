package com.rennovio.lct;

import com.rennovio.framework.ui.component.Visitable;
import com.rennovio.metasys.ui.component.MetasysVisitable;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractButton;

/**
 * LCT editor based on Tomahawk.
 * 
 */
public class LCTEditor
extends Tomahawk
{
   /**
    * Constructor for LCTEditor.
    * 
    * @param title passed to the Tomahawk constructor
    * @throws Exception
    */
   public LCTEditor(String title)
   throws Exception
   {
      super(title);
      // The title argument only reaches the Tomahawk constructor; the title set here is the fixed
      // text "LCT".
      setTitle("LCT"); 
   }

   /**
    * Sets edit mode. Same as calling {@link #setReadOnly(boolean) setReadOnly(!editMode)}.
    * 
    * @param editMode <code>true</code> for edit mode.
    */
   public void setEditMode(boolean editMode) {
      setReadOnly(!editMode);
   }
   
   /**
    * Enables or disables the edit button.
    * 
    * @param bEnable <code>true</code> to enable edit button.
    */
   public void enableEditButton(boolean bEnable) {
   	// The cast requires getAppButtons() to return a Vector; any other list type throws
   	// ClassCastException here.
   	Vector buttons = getAppButtons();
   	for (Iterator iter = buttons.iterator(); iter.hasNext(); ) {
   		AbstractButton  b = (AbstractButton)iter.next();
   		// This matches the literal that TomahawkConstants.APP_OFFLINE holds. Buttons with any
   		// other command are left as they are, and nothing changes if no button matches.
   		if ("offline".equals(b.getActionCommand())) {
   			b.setEnabled(bEnable);
   		}
   	}
   }
   
   /**
    * Cleans up resources used by this object.
    * 
    * @see #prepareForShow()
    */
   public boolean prepareForDelete()
   {
      // With no SOAP connection nothing is released, yet true is still returned.
      if (getSoap() != null)
      {
         if (!isReadOnly())
         {
            clearEditMode();
         }
         resetNavNodeDropListener();
         getSoap().removePropertyChangeListener(this);
         updateKeyListeners();
         clearReferences();
         // Set to null after disposal, so a second prepareForDelete call skips this block.
         if (overviewWindow != null) {
            overviewWindow.dispose();
            overviewWindow.removeAll();
            overviewWindow = null;
         }
      }
      return true;
   }


   /**
    * Prepares for this object to be displayed.
    * 
    * @see #prepareForDelete()
    */
   public void prepareForShow()
   {
      if (getSoap() != null)
      {
         if (getRootPane() != null)
         {
            registerKeyCommands(getRootPane());
         }
         // This resumes the listener that prepareForHide suspends; prepareForDelete removes it
         // outright.
         getSoap().resumePropertyChangeListener(this);
      }
      
   }

   /** 
    *  @see com.rennovio.lct.Tomahawk#prepareForHide()
    */
   public void prepareForHide() {
      if (getSoap() != null) {
         getSoap().suspendPropertyChangeListener(this);
         updateKeyListeners();
      }
   }
   
   /**
    * Refreshes the LCT editor.
    */
   public void refresh()
   {
      clearTraceTreeSet();   
      getSoap().removePropertyChangeListener(this);
      navViewListClear(false);
      // Read-only is forced before reloading, so a refresh leaves edit mode.
      setReadOnly(true);
      try {
         loadGraph();
      } catch (Exception e) {
         // load errors are ignored; values are still requested below
      }
      ((JCSoap)getSoap()).getLctValues(this);
   }
    
   /** 
    *  @see com.rennovio.framework.ui.component.ApplicationPanel#accept(com.rennovio.framework.ui.component.Visitable)
    */
   public void accept(Visitable visitor) {
      ((MetasysVisitable)visitor).visit( this ); 
   }

   /**
    * Cleans up resources used by this object.
    */
   public void  cleanUp() {
      super.cleanUp();
   }

}
