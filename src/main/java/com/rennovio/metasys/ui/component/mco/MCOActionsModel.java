/*
 * Holds the five properties of an MCO actions page (relinquish default, action tables, command
 * priority, states text and number of states) and exposes them to the page's panels as plain ints
 * and arrays. setViewData picks those properties out of a loaded View by id, records their
 * starting values and tells model listeners to refresh. The value getters and setters all read or
 * write those Property objects, so setViewData must run first. getViewData first asks the
 * listeners to push their UI values back, then packs the properties into a new View: all of them
 * with full rights, otherwise a subset chosen by change and service mode.
 */
package com.rennovio.metasys.ui.component.mco;

import com.rennovio.domain.core.UniqueProp;
import com.rennovio.domain.core.ValueList;
import com.rennovio.domain.getview.Group;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.SubGroup;
import com.rennovio.domain.getview.View;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.eeo.ModelListener;
import com.rennovio.metasys.ui.wizard.ChildListener;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * MCO Actions page model.
 */
public class MCOActionsModel {
	private static final Logger logger = LogManager.getLogger(MCOActionsModel.class);	
	private String reference = null;

	/**
	 * Edit mode
	 */
	private boolean editMode = false;
	private boolean configuring = false;

	// Associate a Property with each field in the model as a convenience.
	Property statesTextProp = null;
	Property numStatesProp = null;
	Property commandPriProp = null;
	Property actionTablesProp = null;
	Property relDefaultProp = null;
	
	// Values as loaded from the view; -10 until loaded
	int statesTextChanged = -10;
	int numStatesChanged = -10;  
	int commandPriChanged = -10;  
	int relDefaultChanged = -10;  
	
	
	/**
	 * These are raw Vectors, so the notify loops skip null entries and log any element of the
	 * wrong type instead of failing on the cast.
	 */
	private Vector validityListeners = new Vector(2);
	private Vector modelListeners = new Vector(2);
	boolean isValid = false;
	private ChildListener myParent = null;	
	private static final int OBJ_VER_1_0 = 1;
    private static final int OBJ_VER_2_0 = 2;
    
    private MCOActionsView parentMCOView = null;


	/**
	 * Creates the model for the MCO actions page.
	 */
	public MCOActionsModel(String reference, boolean editMode, boolean configuring, MCOActionsView mcoView) {
		this.reference = reference;
		this.editMode = editMode;
		this.configuring = configuring;
		this.parentMCOView = mcoView;
	}

	/**
	 * Create the model for the forms from the view.
	 */
	public void setViewData(View view) {
		// Walks every group, subgroup and property of the view in order; listeners are told only
		// once, after the whole walk.
		Iterator groupIterator;
		for (groupIterator = view.getGroup().iterator(); groupIterator.hasNext();) {
			Iterator subGroupIterator;
			Group group = (Group) groupIterator.next();
			for (subGroupIterator = group.getSubGroup().iterator(); subGroupIterator.hasNext();) {
				SubGroup subGroup = (SubGroup) subGroupIterator.next();
				Iterator propertyIterator;
				for (propertyIterator = subGroup.getProperty().iterator(); propertyIterator.hasNext();) {
					Property property = (Property) propertyIterator.next();
					handleSetViewProperty(property);
				}
			}

		}
		informModelChanged();
	}
	
	/**
	 * Stores the property if its id is one of the handled properties and
	 * records its current value.
	 * @param property
	 */
	private void handleSetViewProperty(Property property) {
	
		// Property ids not listed here are ignored, and if an id appears twice the later property
		// wins. Action tables keep no starting value because getViewData includes them in every
		// call.
		switch(property.getId())
		{
			case 104: // relinquish default
	            relDefaultProp = property;
	            relDefaultChanged=getRelDefault();
	            break;

	        case 793: // action tables
	            actionTablesProp = property;
	            break;
	            
	        case 1020: // command priorities
	            commandPriProp = property;
	            commandPriChanged=getCommandPriority();
	            break;

	        case 931: // states text
	                statesTextProp = property;
	                statesTextChanged=getStatesText();
	                break;
	 
			case 74: // number of states
	            numStatesProp = property;
	            numStatesChanged=getNumberOfStates();
	            break;           		
					
			default:
				break;
				
		} // switch
	}

	/**
	 * Returns a View with the properties to be written: all of them when
	 * allRightsPrivs is set, otherwise only the relevant ones.
	 */
	public View getViewData(boolean allRightsPrivs) {
	    requestLatestUIData();

		ArrayList props = new ArrayList(5);
        
		// With full rights all five properties are written in a fixed order, whether they changed
		// or not.
		if(allRightsPrivs) {
    		props.add(commandPriProp);
    		props.add(statesTextProp);
    		props.add(numStatesProp);
    		props.add(relDefaultProp);
    		props.add(actionTablesProp);

		} else {

			// include only when changed
		    if(getCommandPriority() != commandPriChanged) {
		        props.add(commandPriProp);
		    }
		    
		    // When configuring, or when the service mode is config, states text, number of states
		    // and relinquish default are each written if changed.
		    if (configuring || (MetasysProperties.serviceModeIsConfig()) || allRightsPrivs) {
		        // handle as configuring
    		    if (getStatesText() != statesTextChanged){
    		        props.add(statesTextProp);
    		    }
    		    if(getNumberOfStates() != numStatesChanged){ 
    		        props.add(numStatesProp);
    		    }
                if (getRelDefault() != relDefaultChanged) {
    	            props.add(relDefaultProp);
                }

		    } else
		        {
		        // handle writing from a running device
		         if (getRelDefaultCategory() == DataType.MCO_RELINQUISH_DEFAULT_CATEGORY) { // local value category
 	                  props.add(relDefaultProp);
                }

		    }
            // action tables are always included, changed or not
            props.add(actionTablesProp);
		    
		}
		    
	    // The first property seeds the new View and the rest are inserted after it. props always
	    // holds at least the action tables entry, so get(0) has an element.
	    View mcoProps = WizardUtil.createViewWithProperty((Property)props.get(0));
	    for(int j=1; j< props.size(); j++) {
	        WizardUtil.insertAttr(mcoProps,(Property)props.get(j));
	    }
		return mcoProps;
        
	}

    public boolean prepareForDelete() {
		return true;		
	}
	
	public String getReference() {
		return reference;
	}

	public void setEditMode(boolean b) {
		editMode = b;
	}

	public void setReference(String string) {
		reference = string;
	}
		
   /**
    * Negative values mark the enum nil with no content, and other values are stored as decimal
    * text. So setStatesText(3) stores "3" and getStatesText returns 3, while setStatesText(-1)
    * reads back as -1.
    */
   public void setStatesText(int value){
	   if (value < 0)
	  	 {
		   statesTextProp.getData().getEnum().setContent(null);
		   statesTextProp.getData().getEnum().setNil(true);
		}
	   else 
	    	{
		   statesTextProp.getData().getEnum().setNil(false);
	  	   statesTextProp.getData().getEnum().setContent(Integer.toString(value));
	    	}
	  }
   
   public int getStatesText(){
	 if(statesTextProp.getData().getEnum().isNil()){
		 return -1;
	  } else{
		return Integer.parseInt(statesTextProp.getData().getEnum().getContent());
	  }
  }



   public int getRelDefaultCategory(){
       // Returns -1 when the value is nil or carries no unique prop, otherwise the unique prop's
       // category; getViewData uses this for running devices.
       if(relDefaultProp.getData().getEnum().isNil() || (relDefaultProp.getData().getUniqueProp() == null)){
           return -1;
        } else {
             return relDefaultProp.getData().getUniqueProp().getCategory();
        }
   }
   
   public boolean isRelDefaultRequired(){
	      // Required unless the N flag is present and true: null gives true, TRUE gives false and
	      // FALSE gives true.
	      return  relDefaultProp.getN()==null ? true:! relDefaultProp.getN().booleanValue();
	   }
   

   public int getRelDefault(){
     if(relDefaultProp.getData().getEnum().isNil()){
          return -1;
       } else{
           return Integer.parseInt(relDefaultProp.getData().getEnum().getContent());
     }
  }
    
   
   public void setRelDefault(int value){
	   if (value < 0)
	   	 {
		   relDefaultProp.getData().getEnum().setContent(null);
		   relDefaultProp.getData().getEnum().setNil(true);
		}
	   else 
	    	{
		   relDefaultProp.getData().getEnum().setNil(false);
	  	   relDefaultProp.getData().getEnum().setContent(Integer.toString(value));
	    	}
	  }
	   
   /**
    * The number of states is an unsigned byte in major class version 1 and an unsigned short in
    * version 2. A nil value or any other version yields 0, and an unsupported version is also
    * logged.
    */
   public int getNumberOfStates(){
       int numberOfStates = 0;

       switch(parentMCOView.getClassMajorVersion()) {
           case OBJ_VER_1_0:// Unsigned byte
               if(!numStatesProp.getData().getUnsignedByte().isNil()) {
                   numberOfStates = numStatesProp.getData().getUnsignedByte().getValue();
               }
               break;
          case OBJ_VER_2_0: // unsigned short
               if(!numStatesProp.getData().getUnsignedShort().isNil()){
                   numberOfStates = numStatesProp.getData().getUnsignedShort().getValue();               
               }
               break;
           default:
               logger.error("MCOActionsModel - Unsupported MCO Object version: " + parentMCOView.getClassVersion());
       }

       return numberOfStates;
    }



   /**
    * Writes into the same version-dependent field that getNumberOfStates reads. For an unsupported
    * version only an error is logged and the property is left unchanged.
    */
   public void setNumberOfStates(int numStates){
       switch(parentMCOView.getClassMajorVersion()) {
          case OBJ_VER_1_0: // UnsignedByte
              numStatesProp.getData().getUnsignedByte().setValue(new Integer(numStates));
               break;
          case OBJ_VER_2_0: // unsignedshort
              numStatesProp.getData().getUnsignedShort().setValue(numStates);
               break;
           default:
              logger.error("MCOActionsModel - Unsupported MCO Object version: " + parentMCOView.getClassVersion());
       }
    }
	   
	  public int getCommandPriority() {
		    if (commandPriProp.getData().getEnum().isNil()) {
		      return -1;
		    }
		    return Integer.parseInt(commandPriProp.getData().getEnum().getContent());
    }

    public int getCommandPrioritySize() {
        // The priority list size is kept as a string on the unique prop's enum description, so it
        // is parsed here and formatted in setCommandPrioritySize.
        return Integer.parseInt(commandPriProp.getData().getUniqueProp().getEnumProp().getSize());
    }

    public void setCommandPrioritySize(int size) {
        commandPriProp.getData().getUniqueProp().getEnumProp().setSize(Integer.toString(size));
    }

    public void setCommandPriority(int cmdPri) {
            // The enum display text is kept in step with the content: it is cleared for a negative
            // priority and otherwise set to the PRIORITY_NAMES entry for cmdPri.
            if (cmdPri < 0) 
		   	 {
			   commandPriProp.getData().getEnum().setContent(null);
			   commandPriProp.getData().getEnum().setNil(true);
			   commandPriProp.getData().getEnum().setText("");
			}
		   else {
		    commandPriProp.getData().getEnum().setNil(false);
		    commandPriProp.getData().getEnum().setContent(Integer.toString(cmdPri));
		    String text = WizardUtil.getEnumString(DictionaryUtil.PRIORITY_NAMES,cmdPri);
		    commandPriProp.getData().getEnum().setText(text);
	    }
	 }

	  public Property getCommandPriorityProp() {
		    return commandPriProp;
	  }
	  
   	public void setActionTables(ValueList[] actTabs){
	    actionTablesProp.getData().getListof().setListof(actTabs);
   	}
   	
   	public ValueList[] getActionTables(){
        return actionTablesProp.getData().getListof().getListof();
   	}
   	
   	public UniqueProp getActionTablesUniqueProps() {
   	    return this.actionTablesProp.getData().getUniqueProp().getListofProp().getUniqueProp();
   	}
	  
	/**
	 * Add the ModelListener to the model
	 */
	public void addModelChangeListener(ModelListener listener) {
		modelListeners.add(listener);
	}

	/**
	 * Notifies all the panels that the model has received new values.
	 */
	private void informModelChanged() {
		// Tells each listener that setViewData loaded fresh values, so the panels can display them
		// again.
		int size = modelListeners.size();
		int index;
		ModelListener tempListener = null;
		Object object = null;

		for (index = 0; index < size; index++) {
			object = modelListeners.get(index);
			if (null == object) {
				continue;
			}
			if (!(object instanceof ModelListener)) {
				logger.error("Invalid change listener");
				continue;
			}
			tempListener = (ModelListener) object;
			tempListener.receivedNewValues();
		}
	}		
	

	/**
	 * Notify to all the panel to update the model data from the panel back to model.
	 */
	private void requestLatestUIData() {
		// Asks each listener to copy its panel's current values into this model. getViewData calls
		// this before comparing values, so edits not yet pushed are still counted.
		int size = modelListeners.size();
		int index;
		ModelListener tempListener = null;
		Object object = null;

		for (index = 0; index < size; index++) {
			object = modelListeners.get(index);
			if (null == object) {
				continue;
			}
			if (!(object instanceof ModelListener)) {
				logger.error("Invalid change listener");
				continue;
			}
			tempListener = (ModelListener) object;
			tempListener.retrieveNewValues();
		}
	}		
	
	public void addValidityChangeListener(ChangeListener listener) {
		validityListeners.add(listener);
	}

	public void removeValidityChangeListener(ChangeListener listener) {
		validityListeners.remove(listener);
	}

	public void informChangeListeners() {
		int size = validityListeners.size();
		int index;
		ChangeListener tempListener = null;
		Object object = null;

		for (index = 0; index < size; index++) {
			object = validityListeners.get(index);
			if (null == object) {
				continue;
			}
			if (!(object instanceof ChangeListener)) {
				logger.error("Invalid change listener");
				continue;
			}
			tempListener = (ChangeListener) object;
			tempListener.stateChanged(new ChangeEvent(this));
		}
	}	
	

	/**
	 * Relay the valid status to listeners
	 */
	public void setValid(boolean valid) {
		// Only a real change of state notifies listeners; repeated calls with the same value are
		// silent.
		if (isValid == valid) {
			return;
		} else {
			isValid = valid;
		}
		informChangeListeners();
	}

	/**
	 * Returns the saving status.
	 */
	public boolean isValid() {
		// Outside edit mode the page is always reported valid. In edit mode the parent's
		// validateItem decides, and without a parent the page is invalid.
		if (!editMode) {
			return true;
		}
		if (myParent != null) {
			return myParent.validateItem();
		} else {
			return false;
		}
	}

  /**
	 * Set the parent panel for the panel
	 */
	public void setParent(ChildListener parent) {
		myParent = parent;
		return;
	}	
}
