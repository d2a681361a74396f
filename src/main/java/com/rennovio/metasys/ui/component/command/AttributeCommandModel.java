/*
 * Command item model that adds, for the item's reference, a list of attribute names and an
 * optional attribute command. The names are fetched lazily through ItemSupportWS.getPropertyList
 * with the defined-properties filter and wrapped as GioAttribute entries in a combo box model.
 * When an attribute command is set, it replaces the base command in getCommand and feeds
 * getDetails. createView stores its view as the observer, refreshed on radio button changes and
 * whenever the attribute command is set.
 */
package com.rennovio.metasys.ui.component.command;

import com.rennovio.domain.command.Command;
import com.rennovio.domain.command.Parameter;
import com.rennovio.domain.getpropertylist.Property;
import com.rennovio.domain.getpropertylist.PropertyList;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.DirectableComponentHelper;
import com.rennovio.framework.ui.component.event.CommandMenuItemActionEvent;
import com.rennovio.framework.ui.component.event.GetRefFromBACoidEvent;
import com.rennovio.metasys.command.remote.ItemSupportWS;

import java.util.Collection;
import java.util.EventObject;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AttributeCommandModel extends AbstractCVItemModel implements DirectableComponent {
	
	// Internal variable used by the helper
	private DirectableComponentHelper helper = new DirectableComponentHelper();
	private Logger logger = LogManager.getLogger(AttributeCommandModel.class);
	
	/**
	 * Filter value passed to metasys for purpose of getting defined properties
	 */
	private static final int DEFINED_FILTER = 3;

	/**
	 * This is a separate copy from the superclass's private reference: setReference changes only
	 * this one, so parameter DataTypes built by the superclass keep the constructor value.
	 */
	private String reference;
	private ComboBoxModel namesModel;
	/*
	 * When a different attribute is selected in the Attribute Names combo box,
	 * this needs to be set to null.  Then the details to be shown will then
	 * be the details of the superclass Command.
	 * If this is not null, then details shown
	 * will be the Command of the specified attribute.
	 */
	private Command attributeCommand;
	private ModelObserver observer;
	
    /**
     * Constructor.
     */
	public AttributeCommandModel(Command command, String ref) {
		super(command, ref);
		// Assigned after super returns, so during the superclass constructor this field is still
		// null.
		this.reference = ref;
    }
    
    /**
     * Load the list of attribute names for the reference.
     */
    private void loadAttributeNamesList() {
    	if ( getReference() != null ){
    		if ( logger.isDebugEnabled() ){
    			logger.debug("loadAttributeNamesList()");
    		}
	    	try {
	    		// On success the names model is created only if still null; a
	    		// CommandExecutionException is logged and leaves it null, so the next
	    		// getAttributeNamesModel call tries again.
	    		PropertyList propertyList = ItemSupportWS.getPropertyList(getReference(), AttributeCommandModel.DEFINED_FILTER);
	    		if ( propertyList != null ){
	        		Collection col = propertyList.getObject().getProperty();
	        		Vector keyValuePairs = new Vector(col.size());
	        		Iterator iter = col.iterator();
	        		while ( iter.hasNext() ){
	        			// Entries keep the property collection's order; the combo box shows each
	        			// one by its label.
	        			keyValuePairs.add(new GioAttribute((Property) iter.next()));
	        		}
	        		if ( namesModel == null ){
	            		namesModel = new DefaultComboBoxModel(keyValuePairs);
	        		}	        		
	    		}
    		
	    		if ( logger.isDebugEnabled() ){
	    			logger.debug("No Attribute names found for: " + getReference() );
	    		}
	    	} catch (CommandExecutionException e) {
	    		logger.error("Could not load att ref properties.",e);
	    	}
    	}
    	
    }    
    
    public String getReference() {
    	// A missing reference is requested from listeners with a GetRefFromBACoidEvent; the field
    	// is read only after that call returns, so it stays null unless setReference ran
    	// meanwhile.
    	if ( reference == null ){
    		fireComponentChangedEvent(new GetRefFromBACoidEvent(this));
    	}
		return reference;
	}
 
	public void setReference(String reference) {
		this.reference = reference;
	}   
    
   /**
    * @return Command associated with this model.
    */
   public Command getCommand() {
       // A set attribute command takes precedence; getCommandObject still reaches the base
       // command.
       Command details = getAttributeCommand();
       if ( details == null ){
           details = super.getCommand();    	   
       }
       return details;
   } 	
	 
   public Command getAttributeCommand() {
		return attributeCommand;
	}

	ComboBoxModel getAttributeNamesModel() {
		// Loads on first use and again on each call while loading has produced nothing, so this
		// may return null.
		if ( namesModel == null ) {
			loadAttributeNamesList();
		}
		return namesModel;
	}
    
	/**
	 * Create the view.
	 */
	public CommandItemView createView() {
        AttributeCommandView view = new AttributeCommandView(this);
        observer = view;
		// Each call adds another change listener to the radio button; every one reads the observer
		// field at event time, so all of them refresh the latest view.
		super.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				observer.refresh();
			}
			
		});
        return view;
	}

	/**
	 * @see com.rennovio.framework.ui.component.DirectableComponent#fireComponentChangedEvent(java.util.EventObject)
	 */
	public void fireComponentChangedEvent(EventObject e) {
		helper.fireComponentChangedEvent(e);		
	}

	/**
	 * @see com.rennovio.framework.ui.component.DirectableComponent#removeComponentChangedListener(com.rennovio.framework.ui.component.ComponentChangedListener)
	 */
	public void removeComponentChangedListener(
			ComponentChangedListener listener) {
		helper.removeComponentChangedListener(listener);		
	}

	/**
	 * @see com.rennovio.framework.ui.component.DirectableComponent#addComponentChangedListener(com.rennovio.framework.ui.component.ComponentChangedListener)
	 */
	public void addComponentChangedListener(ComponentChangedListener listener) {
		helper.addComponentChangedListener(listener);		
	}

	public String getDetails() {
		// Returns an empty string while no attribute command is set. Otherwise it returns the
		// command text followed by one line per parameter whose internal flag is the Boolean.FALSE
		// object, so two such parameters give text, newline, first value, newline, second value.
		// Any exception, such as a null parameters wrapper, is logged and the text built so far is
		// returned.
		StringBuffer bufy = new StringBuffer("");
		Command command = getAttributeCommand();
		if ( command != null ){
			try{
				bufy.append(command.toString());
				if (command.getParameters().getParameter() != null ){
					Collection parms = command.getParameters().getParameter();
					for (Iterator iter = parms.iterator(); iter.hasNext();) {
						Parameter parm = (Parameter) iter.next();
			    		if ((parm.getInternalParm() == Boolean.FALSE)) {
			    			DataType dtype = DataTypeFactory.getDataType(
			    		        parm.getData(), null);
			    			bufy.append("\n").append(dtype.getFormatedData());
			    		}
					}
				}
			}catch(Exception e){
				logger.error("Error in getDetails():" + command,e );
			}
		}

		return bufy.toString();
	}

	public Command getCommandObject() {
		return getCommandImpl();
	}

	public void fireOpenDialogTrigger() {
		fireComponentChangedEvent(new CommandMenuItemActionEvent(this));
	}

	private GioAttribute getSelectedAttribute() {
		// Needs the names model loaded and an item selected; otherwise this and the two accessors
		// below throw NullPointerException.
		return (GioAttribute) namesModel.getSelectedItem();		
	}
	
	public String getSelectedAttributeId() {
		return getSelectedAttribute().getId();
	}
	
	public String getSelectedAttributeName(){
		return getSelectedAttribute().toString();
	}

	/**
	 * @param attributeCommand The attributeCommand to set.
	 */
	public void setAttributeCommand(Command attributeCommand) {
		this.attributeCommand = attributeCommand;
		// Refreshes only once createView has set an observer.
		if ( observer != null )
			observer.refresh();
	}

	/**
	 * Wraps a Property so the combo box displays its label while the id stays available.
	 */
	private class GioAttribute{
		Property propAttribute;
		/**
		 * @param propAttribute property backing this attribute
		 */
		GioAttribute(Property propAttribute) {
			this.propAttribute = propAttribute;
		}
		/* 
		 * @see java.lang.Object#toString()
		 */
		public String toString() {
			return propAttribute.getLabel();
		}
		/**
		 * @return id of the property
		 */
		public String getId() {
			return propAttribute.getId().toString();
		}
	}

	public void setAdditionalCommandInformation(Command cmd) {
		// No additional command information in this Composite object!
	}

	
}
