package com.rennovio.framework.ui.component;

import com.rennovio.framework.ui.IDisposable;
import com.rennovio.metasys.MetasysProperties;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The ViewControllerPanel is a panel which is used in Views to add editing and 
 * other controls to the view. The base functionality is an Edit button, replaced
 * by Save and Cancel buttons while in edit mode. 
 * Management classes can add custom buttons. The panel also allows a text message
 * to be displayed with the buttons on the panel. The text can be specified in
 * the constructor. The ViewControllerPanel lays out the components in a panel
 * using a BorderLayout, each group of components inside a FlowLayout panel.
 * The message label is added to the west, east or center of the panel, depending
 * on its alignment. The edit, save and custom buttons are placed likewise.
 * A convenience constructor allows the caller to specify the position of the button 
 * and message in the same panel. The buttons can then be added with respect to the message.  
 */
public class ViewControllerPanel extends JPanel implements IDisposable
{
	//Vertical Gap between various panels
	private static final int V_GAP =5;

	//Standard JCI buttons
	private JButton editButton = BaseComponentFactorySingleton.instance().createJciButton("viewer.edit");
	/**
	 * Save and Cancel are created up front but shown only while in edit mode.
	 */
	private JButton saveButton = BaseComponentFactorySingleton.instance().createJciButton("viewer.save");
	private JButton cancelButton = BaseComponentFactorySingleton.instance().createJciButton("viewer.cancel");
	/**
	 * Starts false, so setEditButtonEnablement keeps Edit disabled until setModifyPermission(true)
	 * is called.
	 */
	private boolean bModifyPermission = false;

	//Table of custom buttons
	private Vector customButtons = new Vector();
	//Table of custom button text keys, used to look up custom buttons by key.
	private Vector customButtonNameKeys = null;
	//The panel containing the buttons
	private JPanel buttonPanel = null;
	//Label used to display the message text
	private JLabel messageLabel = null;
	//Panel containing the message text.
	private JPanel messagePanel = null;
	//Used to return the state of whether the view is in edit mode or not.
	private boolean editMode = false;
	//Used to set if the buttons are hidden or not.
	private boolean hidden = false;
	/**
	 * When false, setEditMode forces edit mode off and Edit is never re-added.
	 */
	private boolean showEditButton = true;

	public ViewControllerPanel()
	{
		// The cast picks the Vector overload, because a bare null would be ambiguous.
		this((Vector) null);
	}
	
	
	/**
	 * @param customButtonNameKeys  Vector of Strings containing the title keys
	 * of the buttons
	 * If null is specified no custom buttons
	 * are available.
	 */
	public ViewControllerPanel(Vector customButtonNameKeys)
	{
		// Both alignments are LEFT, but with no message text the buttons still go in their own
		// panel.
		this(customButtonNameKeys, FlowLayout.LEFT, null, FlowLayout.LEFT);
	}
	
	/**
	 * @param customButtonNameKeys  Vector of Strings containing the title keys
	 * @param buttonLayout The layout used to display the buttons.
	 * The valid values are FlowLayout.LEFT, FlowLayout.RIGHT and FlowLayout.CENTRE
	 * FlowLayout.CENTRE centres the buttons on the screen.
	 * FlowLayout.LEFT arranges the button down the left edge of the screen.
	 * FlowLayout.RIGHT arranges the button down the right edge of the screen.
	 * If null is specified no custom buttons
	 * are available.
	 */
	public ViewControllerPanel(Vector customButtonNameKeys, int buttonLayout)
	{
		this(customButtonNameKeys, buttonLayout, null, FlowLayout.LEFT);
	}
	
	/**
	 * @param customButtonNameKeys  Vector of Strings containing the title keys
	 * of the buttons
	 * @param buttonLayout The layout used to display the buttons.
	 * The valid values are FlowLayout.LEFT, FlowLayout.RIGHT and FlowLayout.CENTRE
	 * FlowLayout.CENTRE centres the buttons on the screen.
	 * FlowLayout.LEFT arranges the button down the left edge of the screen.
	 * FlowLayout.RIGHT arranges the button down the right edge of the screen.
	 * If null is specified no custom buttons are available.
	 * @param messageText Text that is displayed next to the buttons in the ViewControllerPanel
	 * Null is valid value for this parameter
	 * and indicates that no messgae is needed.
	 */
	public ViewControllerPanel(Vector customButtonNameKeys, int buttonLayout, String messageText)
	{
		// The message goes on the side opposite the buttons: LEFT buttons put the message RIGHT,
		// and RIGHT or CENTER buttons put it LEFT.
		this(customButtonNameKeys,
		     buttonLayout,
		     messageText,
			 (buttonLayout == FlowLayout.LEFT) ? FlowLayout.RIGHT : FlowLayout.LEFT);
	}
	
	
	/**
	 * Constructor for ViewControllerPanel which allows the alignment of the
	 * buttons and message to be specified separately.
	 * @param customButtonNameKeys  Vector of Strings containing the title keys
	 * of the buttons
	 * @param buttonLayout The layout used to display the buttons.
	 * The valid values are FlowLayout.LEFT, FlowLayout.RIGHT and FlowLayout.CENTRE
	 * FlowLayout.CENTRE centres the buttons on the screen.
	 * FlowLayout.LEFT arranges the button down the left edge of the screen.
	 * FlowLayout.RIGHT arranges the button down the right edge of the screen.
	 * If null is specified no custom buttons are available.
	 * @param messageText Text that is displayed next to the buttons in the ViewControllerPanel
	 * Null is valid value if no message is needed.
	 * @param messageLayout The layout used to display the message.
	 * The valid values are FlowLayout.LEFT, FlowLayout.RIGHT and FlowLayout.CENTRE
	 * FlowLayout.CENTRE centres the buttons on the screen.
	 * FlowLayout.LEFT arranges the button down the left edge of the screen.
	 * FlowLayout.RIGHT arranges the button down the right edge of the screen. 
	 */
	public ViewControllerPanel(Vector customButtonNameKeys, 
								int buttonLayout, 
								String messageText,
								int messageLayout)
	{
		// Alignments are checked before any component is built, so a bad value leaves no half-made
		// panel.
		switch(buttonLayout)
		{
			case FlowLayout.LEFT:
			case FlowLayout.RIGHT:
			case FlowLayout.CENTER:
								break;
			default:
				          throw new IllegalArgumentException("Invalid buttonAlign value specified. "
				          		+"Valid values are FlowLayout.LEFT, FlowLayout.RIGHT and FlowLayout.CENTER");
		}
		
		switch(messageLayout)
		{
			case FlowLayout.LEFT:
			case FlowLayout.RIGHT:
			case FlowLayout.CENTER:
								break;
			default:
				          throw new IllegalArgumentException("Invalid messageAlign value specified. "
				          		+"Valid values are FlowLayout.LEFT, FlowLayout.RIGHT and FlowLayout.CENTER");
		}
				
		setLayout(new BorderLayout());

		//Create the panel and add the message.
		if(null != messageText)
		{
			// Message text is optional; with null text, messagePanel and messageLabel stay null,
			// and setMessageText has no effect.
			messagePanel = new JPanel(new FlowLayout());
			((FlowLayout) messagePanel.getLayout()).setAlignment(messageLayout);
			//Vertical Gap between various panels
			((FlowLayout) messagePanel.getLayout()).setVgap(V_GAP);
			messageLabel = new JLabel(messageText);
			messagePanel.add(messageLabel);
			if(FlowLayout.LEFT == messageLayout)
			{
				add(messagePanel, BorderLayout.WEST);
			} else if(FlowLayout.RIGHT == messageLayout)
			{
				add(messagePanel, BorderLayout.EAST);
			} else
			{
				add(messagePanel, BorderLayout.CENTER);
			}
		}
		
		//If the alignment of the buttons is the same as the messageLabel
		//layout is the same then add the buttons to the panel with the messageLabel.
		//This allows the alignment of the buttons to be set independently 
		//of the message.
		if(buttonLayout == messageLayout && null != messagePanel)
		{
			//Set the buttonPanel as the messagePanel as it is the only instance 
			//where the buttonPanel can be added to the same panel as the 
			//messagePanel
			buttonPanel = messagePanel;
		}
		else
		{
			// The button panel gets its own alignment and the same vertical gap as the message
			// panel.
			buttonPanel = new JPanel(new FlowLayout());
			((FlowLayout) buttonPanel.getLayout()).setAlignment(buttonLayout);
			((FlowLayout) buttonPanel.getLayout()).setVgap(V_GAP);
		}
		
		// When the buttons share the message panel, that panel is already added, so adding it
		// again is skipped.
		if(FlowLayout.LEFT == buttonLayout && buttonPanel != messagePanel)
		{
			add(buttonPanel, BorderLayout.WEST);
		} else if(FlowLayout.RIGHT == buttonLayout && buttonPanel != messagePanel)
		{
			add(buttonPanel, BorderLayout.EAST);
		} else if(buttonPanel != messagePanel)
		{
			add(buttonPanel, BorderLayout.CENTER);
		}

		//Add the standard edit button.
		buttonPanel.add(editButton, null);

		//Add the custom buttons.
		this.customButtonNameKeys = customButtonNameKeys;
		// The key order fixes the button index used by addCustomButtonActionListener(int, ...) and
		// by key lookups.
		if(null != customButtonNameKeys)
		{
			Iterator it = customButtonNameKeys.iterator();
			while(it.hasNext())
			{
				// Each key must be a String, or the cast throws ClassCastException.
				JButton customBtn =  BaseComponentFactorySingleton.instance().createJciButton((String)it.next());
				customButtons.add(customBtn);
				buttonPanel.add(customBtn);
			}
		}
		// In UI lite service mode all buttons start hidden.
		if( MetasysProperties.serviceModeIsUILite()) {
			hideButtons( true);
		}
	}
	
	/**
	 * Sets the enablement of the edit button contained in the ViewControllerPanel. 
	 * This is provided to deny the changing
	 * of the state of the ViewControllerPanel to editMode.
	 * @param bEnabled <code>true</code> is edit is allowed <code>false</code> otherwise
	 */
	public void setEditButtonEnablement(boolean bEnabled)
	{
		// Without modify permission Edit stays disabled, whatever value is passed in.
		if(bModifyPermission)
		{
			editButton.setEnabled(bEnabled);
		}
		else
		{
			editButton.setEnabled(false);
		}
	}

	/**
	 * Set the state of the ViewControllerPanel to editMode.
	 * @param bEditMode - <code>true</code> indicates the panel is being used in edit mode,
	 *                  <code>false</code> indicates the panel is
	 *                  not being used in edit mode. 
	 */
	public void setEditMode(boolean bEditMode)
	{
		/*
		 * Override requested edit mode to false if showing the edit button
		 * has been disabled.
		 */
		if (!showEditButton) {
			bEditMode = false;
		}
		
		/* If the state being set is the same as the current state -
		 * then nothing needs to change.
		 */
		if(this.editMode == bEditMode)
		{
			// Returning early when nothing changes avoids rebuilding the buttons.
			return;
		}
		
		//Set the current edit mode
		this.editMode = bEditMode;	
		rebuildButtons();
	}

	/**
	 * Rebuilds the button panel to match the current edit mode.
	 */
	private void rebuildButtons()
	{
		//Remove any current buttons.
		buttonPanel.removeAll();
		// removeAll also removed the label from a shared panel, so it is put back first to keep it
		// before the buttons.
		if(buttonPanel == messagePanel)
		{
			//If the buttons are being added to the same panel as the message
			//Re-add the message.
			messagePanel.add(messageLabel);
		}

		//Check if in edit mode.
		if(this.editMode)
		{
			//Show the save and cancel buttons.
			buttonPanel.add(saveButton);
			// Custom buttons are not shown while editing.
			buttonPanel.add(cancelButton);
		//In edit mode.
		}
		else
		{
			//Show the edit button.
			if (showEditButton) {
				buttonPanel.add(editButton);
			}
			
			//Add any custom buttons to the panel.
			Iterator it = customButtons.iterator();
			while(it.hasNext())
			{
				buttonPanel.add((JButton) it.next());
			}
		}	
	}
	
	/**
	 * Hides the edit, save and custom buttons.  To display the buttons again
	 * a call to hideButtons(false) must be made giving the subclass the opportunity
	 * to correctly display the custom buttons.
	 * @param doHide true if buttons are to be hidden, false otherwise.
	 */
	public void hideButtons(boolean doHide) {
		
		// The flag is stored before the buttons are changed; setShowEditButton ignores calls while
		// the buttons are hidden.
		hidden = doHide;
		
		if(doHide) {
			//remove the buttons.
			buttonPanel.removeAll();
			if(buttonPanel == messagePanel)
			{
				//If the buttons are being added to the same panel as the message
				//Re-add the message.
				messagePanel.add(messageLabel);
			}
		}
		else {
			//add the buttons to the panel
			rebuildButtons();
		}
	}
	
	/**
	 * Returns whether the buttons are all hidden.
	 * @return hidden true if buttons are hidden, false otherwise.
	 */
	public boolean isHidden() {
		return hidden;
	}

	/**
	 *Get the current state of the ViewControllerPanel.
	 * @return <code>true</code> if the viewer control is in edit mode, 
	 * <code>false</code> if it is not.
	 */
	public boolean isEditMode()
	{
		return editMode;
	}
	
	/**
	 * Adds an ActionListener to the Edit button
	 * @param listener - ActionListener
	 */
	public void addEditActionListener(ActionListener listener)
	{
		editButton.addActionListener(listener);
	}

	/**
	 * Adds an ActionListener to the Save button
	 * @param listener - ActionListener
	 */
	public void addSaveActionListener(ActionListener listener)
	{
		saveButton.addActionListener(listener);
	}

	/**
	 * Adds an ActionListener to the Cancel button
	 * @param listener - ActionListener
	 */
	public void addCancelActionListener(ActionListener listener)
	{
		cancelButton.addActionListener(listener);
	}
	
	/**
	 * Adds an ActionListener to the custom button
	 * @param index Index of the button in the panel.
	 * @param listener - ActionListener
	 */
	public void addCustomButtonActionListener(int index, ActionListener listener)
	{
		// Also rejects -1, which indexOf gives for an unknown key in the string overload.
		if(index < 0 || index >= customButtons.size() || null == customButtons.elementAt(index))
		{
			throw new IllegalArgumentException("Invalid button number: " + index);
		}
		((JButton) customButtons.elementAt(index)).addActionListener(listener);
	}
	
	public void addCustomButtonActionListener(String key, ActionListener listener)
	{
		// Throws NullPointerException if the panel was built without custom keys.
		int index = customButtonNameKeys.indexOf(key);
		addCustomButtonActionListener(index, listener);
	}
	
	
	/**
	 * Get the specified JButton object.
	 * @param key the key to identify the button
	 * @return the JButton object.
	 */
	public JButton getCustomButton(String key)
	{
		// An unknown key gives -1 and returns null. A panel built without keys throws
		// NullPointerException.
		int index = customButtonNameKeys.indexOf(key);
		if(index < 0 || index >= customButtons.size() || null == customButtons.elementAt(index))
		{
			return null;
		}
		return (JButton) customButtons.elementAt(index);
	}
	
	
	/**
	 * Set the new message text. 
	 * If the ViewControllerPanel is set up so that it does not have a 
	 * message label any calls to this method are ignored.
	 * @param newText new message text.
	 */
	public void setMessageText(String newText)
	{
		if(null != messageLabel)
		{
			messageLabel.setText(newText);
			// A new text may change the label's width, so the layout is validated again.
			messageLabel.revalidate();
			messageLabel.repaint();
		}
	}

	/**
	 * Sets whether the edit button should be shown whenever edit mode is
	 * not active.
	 * @param show <code>true</code> to show edit button when not in edit
	 * mode, <code>false</code> to hide.  Default, <code>true</code>.
	 */
	public void setShowEditButton(boolean show) {
		
		// Calls made while the buttons are hidden are dropped, so the setting is not stored at
		// all.
		if(hidden) 	{
			//buttons are hidden.
			return;
		}
		
		if(this.showEditButton == show) {
			return;
			}
		
		this.showEditButton = show;
		if(showEditButton) {
			/* Reset the edit buttons per the current
			 * edit mode.
			 */
			rebuildButtons();
		}
		else {
			/* Remove the edit button.  The edit mode and
			 * state are unchanged.
			 */
			buttonPanel.remove(editButton);
		}
	}
	
	/**
	 * Sets modify permission
     * @param bPermission <code>true</code> indicates the panel is being assing modify permission
     *                    <code>false</code> indicates the panel is
     *                   assing only read only permission. 
     */
    public void setModifyPermission(boolean bPermission) {
        this.bModifyPermission = bPermission;
    }

	/**
	 * Gets modify permission
     * @return <code>true</code> indicates the panel has modify permission
     *         <code>false</code> indicates the panel is read only
     */
    public boolean getModifyPermission() {
        return this.bModifyPermission;
    }
	
	//Also applies the background color to the message and button panels.
	public void setBackground( Color c) {
		// Both inner panels are checked for null because cleanUp() clears them.
		super.setBackground(c);
		if(messagePanel != null)
			messagePanel.setBackground(c);
		if(buttonPanel != null)
			buttonPanel.setBackground(c);
	}
	
	/**
	 * After this the panel cannot be used: the custom button and panel fields are null, so later
	 * button calls throw.
	 */
	public void cleanUp()
	{
	   if (customButtons != null)
	   {
	       customButtons.clear();
	       customButtons = null;
	   }
	   
	   if (customButtonNameKeys != null)
	   {
	       // This clears the Vector the caller passed in, because the constructor keeps that
	       // Vector without copying it.
	       customButtonNameKeys.clear();
	       customButtonNameKeys = null;
	   }
	   
	   if (buttonPanel != null)
	   {
	       buttonPanel.removeAll();
	       buttonPanel = null;
	   }
	   
	   if (messagePanel != null)
	   {
	       messagePanel.removeAll();
	       messagePanel = null;
	   }
	   removeAll();
	   
	}
}
