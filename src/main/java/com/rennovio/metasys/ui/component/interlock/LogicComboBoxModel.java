package com.rennovio.metasys.ui.component.interlock;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.type.EnumDataType;
import com.rennovio.framework.type.Option;

import javax.swing.ComboBoxModel;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * A combo box model for the logic enum data type.
 */
public class LogicComboBoxModel 
    implements ComboBoxModel
{
    /**
     * The logic enum data type represented by this model.
     */
    private EnumDataType logicEnum;
    
    /**
     * The listeners registered with this model.
     */
    private EventListenerList listenerList = new EventListenerList();
    
    /**
     * The option id of the complex logic
     */
    private static final String COMPLEX_ID = "2";

    /**
     * Creates and sets the logic enum data type
     */
    public LogicComboBoxModel(EnumDataType logicEnum)
    {
        // Goes through the setter so listeners see the change, although none can be registered yet
        // at construction.
        setLogicEnum (logicEnum);
    }
    
    /**
     * Sets the logic enum type
     */
    public void setLogicEnum(EnumDataType logicEnum)
    {
        // A null enum is allowed, and then getSize reports 0 and getSelectedItem returns null;
        // setSelectedItem and getElementAt are not guarded.
        this.logicEnum = logicEnum;
        
        //fire component change
        if(this.logicEnum != null)
            fireComponentChangedEvent ( //fire component change event
                new ListDataEvent (
                this, 0, 0, logicEnum.getOptions().length - 1));
    }
    
    /**
     * Sets the data value of the enum data type
     */
    public void setSelectedItem(Object obj)
    {
        //type check the object to set
        if (obj instanceof Option)
            logicEnum.setData ((Option) obj);
        else if (obj instanceof String)
            logicEnum.setData ((String) obj);
        else
            logicEnum.setData(obj.toString());
    }
    
    /**
     * Returns the data value of the enum data type
     */
    public Object getSelectedItem()
    {
        // Null when no enum is set, so the combo box shows no selection.
        return logicEnum != null ? logicEnum.getData () : null;
    }
    
    /**
     * Gets the number of options in the enum data type
     */
    public int getSize()
    {
        return logicEnum == null ? 0 : logicEnum.getOptions().length;
    }
    
    /**
     * Gets the element at a given index of the enum data type options
     */
    public Object getElementAt(int index)
    {
        return logicEnum.getOptions()[index];
    }
    
    /**
     * Adds the list data listener(s) to the list
     */
    public void addListDataListener(ListDataListener listener)
    {
        listenerList.add(ListDataListener.class, listener);
    }

    /**
     * Removes the list data listener(s) from the list
     */
    public void removeListDataListener(ListDataListener listener)
    {
        listenerList.remove(ListDataListener.class, listener);
    }

    /**
     * Notifies the listeners that the contents have changed
     */
    private void fireComponentChangedEvent(ListDataEvent event)
    {
        Object [] listeners = 
            listenerList.getListeners(ListDataListener.class);
        
        for(int i = 0; i < listeners.length; i++) 
            ((ListDataListener) listeners[i]).contentsChanged(event);
    }

    /**
     * Checks is the complex id is selected the option of this enum data type
     */
    public boolean isComplexSelected ()
    {
        // Compares the stored enum content string, not the displayed Option, against the complex
        // option id.
        return logicEnum == null ? false :
            ((Data) logicEnum.getDomainObject()).getEnum()
                .getContent ().equals (COMPLEX_ID);
    }
}
