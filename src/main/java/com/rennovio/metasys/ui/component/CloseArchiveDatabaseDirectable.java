/*
 * Closes the currently open archive database unless a display panel is being edited. It learns
 * state only through events fired synchronously to its listeners: after firing
 * GetDisplayFrameManagerEvent it reads theDFM, so the frame manager must have come in through
 * setDisplayFrameManager by the time the event returns, and after firing CloseArchiveDatabaseEvent
 * it reads returnValue, set through setReturnValue. A code of 0 clears the archive name and
 * navigation views, closes all panels and, if that works, updates menu enablement. Any other
 * outcome restores the archive name saved before the event.
 */
package com.rennovio.metasys.ui.component;

import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.DirectableComponentHelper;
import com.rennovio.framework.ui.component.DisplayFrameLayout;
import com.rennovio.framework.ui.component.DisplayFrameManager;
import com.rennovio.framework.ui.component.DisplayPanel;
import com.rennovio.framework.ui.component.event.CloseArchiveDatabaseEvent;
import com.rennovio.framework.ui.component.menu.MenuEnablementDescriptor;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.event.GetDisplayFrameManagerEvent;
import com.rennovio.metasys.ui.component.event.SetMenuEnablementEvent;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.util.EventObject;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CloseArchiveDatabaseDirectable implements DirectableComponent
{
	private static final Logger cat = LogManager.getLogger(CloseArchiveDatabaseDirectable.class);
	private DirectableComponentHelper componentHelper = null;
	/**
	 * Only its accessors touch this field; the close logic reads and writes the archive name in
	 * MetasysProperties instead.
	 */
	private String archiveName = new String("");
    /**
     * Outcome of the last close: null when nothing set it, 0 for success, 507 when the close was
     * refused for edit mode, otherwise a code a listener stored. It is not reset between calls, so
     * a value from an earlier close is read again if no listener sets a new one.
     */
    private Integer returnValue = null;
    /**
     * Set only through setDisplayFrameManager and never cleared, so a manager delivered once is
     * reused when a later GetDisplayFrameManagerEvent gets no answer.
     */
    private DisplayFrameManager theDFM = null;

	public CloseArchiveDatabaseDirectable( ) 
    {
		// Every fire, add and remove call delegates to this helper, so it must exist before any
		// event is fired.
		setComponentHelper(new DirectableComponentHelper());
	}
    
    // When valid is true the edit mode check is skipped.
    public void closeArchiveDatabase(boolean valid)
    {
    	// Defaults to not editing, so with valid true the close goes ahead even if a panel is
    	// being edited or no frame manager is known.
    	boolean inEditMode = false;
    	if (!valid)
    	{
	    	inEditMode = checkEditMode();
    	}
    	
    	if(!inEditMode)
    	{
    		// Saved before the event so it can be written back on any outcome other than code 0,
    		// including when no listener set a return value and the error string is null.
    		String prevArchName = MetasysProperties.getArchiveName();
    	    
    	    fireComponentChangedEvent(new CloseArchiveDatabaseEvent(this));
   	        String strError = getErrorString();
   	        
   	        // getErrorString maps null to null, 0 to "" and any other code to its dictionary name;
   	        // only "" counts as success.
   	        if (strError != null)
   	        {
   	           if (strError.equals(""))
   	           {
   	        	// The archive name and navigation views are cleared before the panels close and
   	        	// stay cleared even if closeAllPanels returns false; only the menu update depends
   	        	// on that result.
   	        	MetasysProperties.setArchiveName("");
   	        	MetasysComponentDirector.getNavFrame().clearNavViews();

   	        	if( closeAllPanels() ) {
   	        		fireCloseSucceeded(); }
   	           }
   	           else
   	           {   					
   					MetasysProperties.setArchiveName(prevArchName);
   	           } 
   	        }
   	        else
   	        { 				
   				MetasysProperties.setArchiveName(prevArchName);
   	        } 
    	}
    	else
    	{
    		// A refused close only stores 507: no close event fires and the archive name stays as
    		// it was.
    		this.returnValue= new Integer(507);
    	}
    }
	/**
	 * Behaves like closeArchiveDatabase(false), so the edit-mode check always runs.
	 */
	public void closeArchiveDatabase()
	{
		if(!checkEditMode())
		{	    
			String prevArchName = MetasysProperties.getArchiveName();
			
			fireComponentChangedEvent(new CloseArchiveDatabaseEvent(this));
			String strError = getErrorString();

			if (strError != null)
			{
				if (strError.equals(""))
				{
					MetasysProperties.setArchiveName("");
					MetasysComponentDirector.getNavFrame().clearNavViews(); 				

					if( closeAllPanels() ) {
						fireCloseSucceeded(); }
				}
				else
				{   					
					MetasysProperties.setArchiveName(prevArchName);
				} 
			}
			else
			{ 				
				MetasysProperties.setArchiveName(prevArchName);
			}
		}
		else
		{
			this.returnValue= new Integer(507);
		}
	}
	/**
	 * The answer arrives only as a side effect, through setDisplayFrameManager during dispatch.
	 */
	private void getFrameworkFrameManager() 
    {
        fireComponentChangedEvent(new GetDisplayFrameManagerEvent( this ));
    }

    public void setDisplayFrameManager (DisplayFrameManager theDisplayFrameManager)
    {
        theDFM = theDisplayFrameManager;
    }    
    
    /**
     * Returns true both when a panel of the current layout is in edit mode and when no frame
     * manager is known, so a missing manager blocks the close. The loop reads
     * getDisplayPanelCount() entries of getDisplayPanels(), so that count must not exceed the
     * array length.
     */
    public boolean checkEditMode()
    {
        getFrameworkFrameManager();

        if( theDFM == null )
    	    return true;    
      
        DisplayFrameLayout currentLayout = theDFM.getLayout(
                theDFM.getCurrentLayout() );
        DisplayPanel[] panels = currentLayout.getDisplayPanels();
    	int numPanels = currentLayout.getDisplayPanelCount();
        
       	for( int i = 0; i < numPanels; i++ ) 
       	{
            if(panels[ i ].getEditMode())
            {
            	return true;
            }
        }
        return false;
    }
    
    /**
     * Returns false without touching any panel when no frame manager is known; otherwise restores
     * the layout's frame first and returns what clearDisplayPanels reports, which decides whether
     * fireCloseSucceeded runs.
     */
    private boolean closeAllPanels()
    {
        getFrameworkFrameManager();

        if( theDFM == null )
    	    return false;    
      
        boolean	result = false;

        // get the current layout
        DisplayFrameLayout currentLayout = theDFM.getLayout(
                theDFM.getCurrentLayout() );
        
        // restore frame
        currentLayout.restore();
        
        // close or remove all panels
    	result = currentLayout.clearDisplayPanels();
        
        return( result );
    }    

    
    /**
     * Sends one SetMenuEnablementEvent for the state with no archive open: of its 31 descriptors
     * only delete, new and open archive and the action queue view are enabled, and the rest,
     * including the Insert, Edit and Query menus, are disabled. Adding at index i++ appends in
     * order.
     */
    private void fireCloseSucceeded() 
	{	
		Vector vector = new Vector();
		int i = 0;

		vector.add(i++, new MenuEnablementDescriptor(MetasysMenuItemSpecification.ITEM_CLOSE_ARCHIVE, false ));
		vector.add(i++, new MenuEnablementDescriptor(MetasysMenuItemSpecification.ITEM_CREATE_ARCHIVE_COPY, false));
		vector.add(i++, new MenuEnablementDescriptor(MetasysMenuItemSpecification.ITEM_DELETE_ARCHIVE, true));
		
		vector.add(i++, new MenuEnablementDescriptor(MetasysMenuItemSpecification.ITEM_EXPORT_CHANGES, false ));
		vector.add(i++, new MenuEnablementDescriptor(MetasysMenuItemSpecification.ITEM_EXPORT_ITEM, false ));			

		vector.add(i++, new MenuEnablementDescriptor(MetasysMenuItemSpecification.ITEM_IMPORT_CHANGES, false ));
		vector.add(i++, new MenuEnablementDescriptor(MetasysMenuItemSpecification.ITEM_IMPORT_ITEM, false ));
		vector.add(i++, new MenuEnablementDescriptor(MetasysMenuItemSpecification.ITEM_IMPORT_POINT_SCHEDULE, false ));
			
		vector.add(i++, new MenuEnablementDescriptor(MetasysMenuItemSpecification.ITEM_NEW_ARCHIVE, true ));
		vector.add(i++, new MenuEnablementDescriptor(MetasysMenuItemSpecification.ITEM_OPEN_ARCHIVE, true ));
		vector.add(i++, new MenuEnablementDescriptor(MetasysMenuSpecification.MENU_INSERT, false ));
		vector.add(i++, new MenuEnablementDescriptor(MetasysMenuSpecification.MENU_EDIT, false ));
		vector.add(i++, new MenuEnablementDescriptor(MetasysMenuItemSpecification.TOOLS_SECURITY_BACKUPRESTORE, false ));
		vector.add(i++, new MenuEnablementDescriptor(MetasysMenuItemSpecification.ACTION_REPARENT_NAE, false ));
		vector.add(i++, new MenuEnablementDescriptor(MetasysMenuItemSpecification.MENU_FACILITY_RAPID_ARCHIVE, false));

		vector.add(i++, new MenuEnablementDescriptor(MetasysMenuItemSpecification.MENU_FACILITY_PREPARERAC_TEMPLATE, false ));
		vector.add(i++, new MenuEnablementDescriptor(MetasysMenuItemSpecification.MENU_FACILITY_PREPARERAC_DEFINITION, false ));

		vector.add(i++, new MenuEnablementDescriptor(MetasysMenuItemSpecification.MENU_FACILITY_MUI_SPACES_TREE_EDITOR, false ));		
		vector.add(i++, new MenuEnablementDescriptor(MetasysMenuItemSpecification.MENU_FACILITY_MUI_EQUIPMENT_DISCOVERY, false ));
		
		vector.add(i++, new MenuEnablementDescriptor(MetasysMenuItemSpecification.MENU_FACILITY_OBJECTNAMES_EXPORT, false ));
		vector.add(i++, new MenuEnablementDescriptor(MetasysMenuItemSpecification.MENU_FACILITY_OBJECTNAMES_IMPORT, false ));	
		vector.add(i++, new MenuEnablementDescriptor(MetasysMenuItemSpecification.MENU_FACILITY_POINTPREFERENCES_EXPORT, false ));
		vector.add(i++, new MenuEnablementDescriptor(MetasysMenuItemSpecification.MENU_FACILITY_POINTPREFERENCES_IMPORT, false ));	

		vector.add(i++, new MenuEnablementDescriptor(MetasysMenuItemSpecification.TOOLS_LOAD_ARCHIVE, false ));
		vector.add(i++, new MenuEnablementDescriptor(MetasysMenuItemSpecification.TOOLS_TRUNK_UTILITIES, false ));
		vector.add(i++, new MenuEnablementDescriptor(MetasysMenuItemSpecification.TOOLS_DATABASE_CREATE_BACKUP, false ));
		vector.add(i++, new MenuEnablementDescriptor(MetasysMenuItemSpecification.TOOLS_DATABASE_EXPORT, false ));
		vector.add(i++, new MenuEnablementDescriptor(MetasysMenuItemSpecification.TOOLS_DATABASE_REINDEX, false ));
				
		vector.add(i++, new MenuEnablementDescriptor(MetasysMenuItemSpecification.VIEW_ACTION_Q, true ));
		vector.add(i++, new MenuEnablementDescriptor(MetasysMenuItemSpecification.VIEW_SELECTED_ITEM, false ));
		vector.add(i++, new MenuEnablementDescriptor(MetasysMenuSpecification.MENU_QUERY, false ));			
		
		fireComponentChangedEvent(new SetMenuEnablementEvent(vector));
	}
    
    public void setArchiveName( String eArchiveName )
    {
        archiveName = eArchiveName;
    }
    
    public String getArchiveName() 
    {
        return archiveName;
    }

	public void setReturnValue( java.lang.Integer eReturnValue )
	{
        returnValue = eReturnValue;
	}
	
	public java.lang.Integer getReturnValue()
	{
		return returnValue;
	}
    
    /**
     * Returns the same value as getReturnValue.
     */
    public Integer getErrorCode()
    {
        return returnValue;
    }
    
    /**
     * 0 yields "" and a null code yields null, the two cases the close methods tell apart; any
     * other code is looked up by name in DictionaryUtil.ERROR_CODE_NAMES.
     */
    public String getErrorString()
    {
        Integer retIntCode = getReturnValue();
        String errStr = null;
        
        if(retIntCode != null)
        {
        	if(retIntCode.intValue() == 0)
        	{
        		errStr = "";
        	}
        	else
        	{
        		errStr = WizardUtil.getEnumString(DictionaryUtil.ERROR_CODE_NAMES,retIntCode);
        		
        	}
        }
        return errStr;           
    }
	/**
	 * @see DirectableComponent#addComponentChangedListener(ComponentChangedListener)
	 */
	public void addComponentChangedListener(ComponentChangedListener eCcl) 
	{
		getComponentHelper().addComponentChangedListener(eCcl);
	}

    /**
     * @see DirectableComponent#fireComponentChangedEvent(EventObject)
     */
    public void fireComponentChangedEvent(EventObject eEvent) 
	{
		getComponentHelper().fireComponentChangedEvent(eEvent);
	}
	
	/**
	 * @see DirectableComponent#removeComponentChangedListener(ComponentChangedListener)
	 */
	public void removeComponentChangedListener(ComponentChangedListener eCcl) 
	{
		getComponentHelper().removeComponentChangedListener(eCcl);
	}
    private DirectableComponentHelper getComponentHelper() {
        return componentHelper;
    }

    private void setComponentHelper(DirectableComponentHelper newComponentHelper) {
        componentHelper = newComponentHelper;
    }
}
