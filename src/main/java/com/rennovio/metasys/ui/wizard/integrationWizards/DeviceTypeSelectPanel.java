package com.rennovio.metasys.ui.wizard.integrationWizards;

import com.rennovio.domain.core.LongPointer;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.ui.component.GetDiscoveryStatusDirectable;
import com.rennovio.metasys.ui.wizard.ChildListener;
import com.rennovio.metasys.ui.wizard.TextPanel;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.Component;
import java.util.Collection;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * <code>DeviceTypeSelectPanel</code> - Provides an interface 
 * to a JList which contains the available device types. Selecting a type
 * updates the discovery command and sets up the manual entry panel.
 *
 */
public class DeviceTypeSelectPanel extends JScrollPane implements ChildListener, IDisposable
{
    private DefaultListModel listModel = new DefaultListModel();
    private JList devTypeList = new JList();
    private ChildListener owner;
    private boolean isValid = false;

    private GetDiscoveryStatusDirectable theCmd;
    private ManualDataPanel manualDevicePanel = null;
    private TextPanel infoPanel = null;
    
    public DeviceTypeSelectPanel(ChildListener owner)
    {
        //device types are populated later through populateTypesList
        
        this.owner = owner;
        
        devTypeList.setModel(listModel);
        devTypeList.setCellRenderer(new MyListCellRenderer());
		devTypeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Selection events fire repeatedly while dragging; waiting for the final event avoids
		// rebuilding the command and manual panel for each intermediate row.
		devTypeList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent lse) {
                // only process events which have ended
                if (!lse.getValueIsAdjusting()) {
                    devTypeList_valueChanged();
                }
			}
		});

        //add the list to the scrollPane
        getViewport().add(devTypeList, null);
    }

    /**
     * Checks that a type is selected whenever the list holds more than one.
     * @return true if validation passed
     */
    public boolean validateItem() {
		
        // If there exists 2 or more items on this list, then one of them must be selected
       if ((devTypeList.getModel().getSize() > 1) && (devTypeList.isSelectionEmpty())) 
        {
            return false;
        }
        
        return true;
    }
    
    /**
     * Notifies only on a change; isValid starts false, so the first valid result notifies the
     * owner.
     */
    public void updateValidation() {
        
        // Notify the owner when the validation state changes
        boolean prev = isValid;
        isValid = validateItem();
        if (isValid != prev) {
            owner.updateValidation();
        }
    }
    
    public void clearTypesList()
    {
        listModel.clear();    
    }
    /**
     * Set up list of device types from the device's supported types.
     * 
     * @param types collection of type pointers to list
     * @param cmd discovery command updated with the selected type
     * @param mdp manual entry panel set up on selection
     * @param panel info panel receiving the selection description
     */
    public void populateTypesList(Collection<Object> types, GetDiscoveryStatusDirectable cmd, ManualDataPanel mdp, TextPanel panel)
    {
        this.theCmd = cmd;
        this.manualDevicePanel = mdp;
        this.infoPanel = panel;
        
        // Build device lists
        populateDeviceObjects(types);
        // Check whether there are any supported object types in the Device collections
        if(devTypeList.getModel().getSize() <= 0)
        {
            WizardUtil.displayErrorBox(this, LangStringResources.getString("ObjectWizard.NoValidTypes"));
        }
    }



    /*
     * Populate the device object list from the device supported types
     */
    private void populateDeviceObjects(Collection<Object> types)
    {
        //Add each distinct type id from the collection
        for (int i = 0; i < types.size(); i++)
        {
            Integer object = new Integer(((LongPointer)types.toArray()[i]).getValue().intValue());
            if (!listModel.contains(object))
            {
                listModel.addElement(object);
            }
        }
        // Selecting the first entry fires devTypeList_valueChanged, which needs theCmd,
        // manualDevicePanel and infoPanel set; populateTypesList assigns them first for this
        // reason.
        devTypeList.setSelectedIndex(0);
        devTypeList.setVisibleRowCount(listModel.getSize()); //set rows to size of list to eliminate scroll bar
    }    
  
    
    public boolean isEmpty()
    {
    	if(devTypeList.getModel().getSize() <= 0)
  	      return true;
    	return false;
    }
    
   	/**
	 * Get currently selected class
	 */
    public int getClassSelection() {
        // Returns -1 after cleanUp or when nothing is selected.
        if (devTypeList == null)
            return -1;
        
        if (devTypeList.getSelectedIndex() >= 0) {
            return ((Integer) devTypeList.getSelectedValue()).intValue();
        } else {
            return -1;
        }
    }
        
   	/**
	 * Select specified class
	 */
    public boolean setClassSelection(int classId) {   	
    	
        // The int is autoboxed to Integer to match the list elements; a value not in the list
        // leaves nothing selected, so this returns false.
        devTypeList.clearSelection();
        devTypeList.setSelectedValue(classId, true);
        if (devTypeList.getSelectedIndex() >=0) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * This list renderer overrides the default list cell renderer to display the
     * text for the Enum names.
     */
    class MyListCellRenderer extends DefaultListCellRenderer 
    {
        /**
         * This overrides the default list cell renderer.  We only modify
         * it for display purposes.
         */
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) 
        {
            String typeString = "";
            
            try
            {
	            // Non-Integer or failing lookups fall back to an empty label rather than breaking
	            // list painting.
	            Integer i = (Integer)value;
	            if (i!= null)
	            {
	                typeString = WizardUtil.getEnumString(DictionaryUtil.OBJECT_NAMES, i);
	                setText(typeString); //show the enum name
	            }
            }
            catch(Exception e)
            {
                typeString = "";
            }
            return super.getListCellRendererComponent(list, typeString, index, isSelected, cellHasFocus);
        }
    }
    
	/**
	 * Handle selecting items in the device type list: update the command's
	 * device class and configure manual entry panel
	 */
    public void devTypeList_valueChanged() 
    {
        // The command is rebuilt only when the class actually changes, so reselecting the same
        // type keeps its configured properties.
        if ((theCmd != null) && (theCmd.getActualDeviceClassId().intValue() !=  getClassSelection())) {
            	theCmd.setActualDeviceClassId(getClassSelection());   		
	  	     theCmd.buildConfigProperties();
        }
        
        // manualDevicePanel and infoPanel are dereferenced without checks, so this must not run
        // before populateTypesList.
        manualDevicePanel.setupManualPanel(theCmd, true);
		String infoText = LangStringResources.getString("SelectDefinitionMode.DeviceTypeSelectionInfo");
		// The manual entry hint is added only when the manual panel has more than one row.
		if (manualDevicePanel.getVerticalCount() > 1)
		{
			infoText += "\n\n" + LangStringResources.getString("SelectDefinitionMode.DeviceManualInfo");
		}
		infoPanel.setDescription(infoText);      

    }
    /* (non-Javadoc)
     * @see com.rennovio.framework.ui.IDisposable#cleanUp()
     */
    public void cleanUp()
    {
        if (devTypeList != null)
        {
            devTypeList.removeAll();
            devTypeList = null;
        }

        if (owner != null)
        owner = null;

        if (theCmd != null) 
        	theCmd = null;
        
        if (manualDevicePanel != null)
        	manualDevicePanel = null;

        if (infoPanel != null)
        	infoPanel = null;
        
        this.removeAll();
    }
}
