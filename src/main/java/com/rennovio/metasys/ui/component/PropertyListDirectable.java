package com.rennovio.metasys.ui.component;

import com.rennovio.domain.getpropertylist.Property;
import com.rennovio.domain.getpropertylist.PropertyList;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.DirectableComponentHelper;
import com.rennovio.framework.ui.component.event.PropertyListEvent;
import com.rennovio.framework.util.DictionaryUtil;

import java.util.Collection;
import java.util.EventObject;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Directable component that requests a property list by firing a PropertyListEvent; a listener is
 * expected to call setReturnValue with the result.
 */
public class PropertyListDirectable implements DirectableComponent
{
    //Logger
    private final static Logger cat = LogManager.getLogger(
            PropertyListDirectable.class);

    private DirectableComponentHelper componentHelper = null;
    private String classId = new String("");
    private String classVersion = new String("");
    private String reference = new String("");
    private String filter = new String("");
    private PropertyList returnValue = null;

    /** Constructs a <code>PropertyListDirectable</code>. */
    public PropertyListDirectable()
        {
        super();
        setComponentHelper(new DirectableComponentHelper());
        }

    /**
     * Make an event and fire it.
     */
    public void getPropertyList()
        {
        // Any answer comes back through setReturnValue from a listener, not as a return value of
        // this method.
        fireComponentChangedEvent(new PropertyListEvent(this));
        }

    /**
     * Getters and Setters
     */
    public void setReference(String reference)
    {
        this.reference = reference;
    }

    public void setClassId(String classId)
    {
        this.classId = classId;
    }

    public void setClassVersion(String classVersion)
    {
        this.classVersion = classVersion;
    }

    public void setFilter(String filter)
    {
        this.filter = filter;
    }

    public String getReference()
    {
        return this.reference;
    }

    public String getClassVersion()
    {
        return this.classVersion;
    }

    public String getClassId()
    {
        return this.classId;
    }

    public String getFilter()
    {
        return this.filter;
    }

    /**
     * Sets the returned value to be passed back from the component.
     * @param returnValue The PropertyList to return.
     */
    public void setReturnValue(PropertyList returnValue) {
        this.returnValue = returnValue;
    }

    /**
     * Returns the PropertyList that was set via a call to setReturnValue().
     * @return the PropertyList or null if it wasn't set.
     */
    public PropertyList getReturnValue() {
        return returnValue;
    }

    /**
     * Returns the error string for display.
     * @return null or "" if no errors
     */
     public String getErrorString()
    {
        PropertyList propertyList = getReturnValue();

        //If the return value is null then we have not been called
        if (null == propertyList) {

            return null;
        }

        // null from this method means no request has completed yet, and "" means success. Callers
        // must tell these apart.
        com.rennovio.domain.core.Error error = propertyList.getError();
        if (null == error) {

            // No errors
            return "";
        }

        //Otherwise return the error it should always be numeric
        return assembleErrorMsg(error.getCode(), error.getContent());
    }

     /**
      * build the error message from the <code>Error</code>
      * @param code - <code>Integer</code>, the code of the error, may be null
      * @param content - <code>String</code>, the error text, may be null
      * @return formatted error message - <code>String</code>
      */
     private String assembleErrorMsg(Integer code, String content)
     {

         // Code zero is treated as no error, even when an Error object is present.
         if(code != null && code.intValue() == 0) return "";

        String msg = "";

        if(content != null)
            msg = content;
        else
            msg = LangStringResources.getString("comon.error.occured");

        // Enum set 516 holds the error code texts, appended after two spaces; an error without a
        // code is shown by its text alone.
        if(code != null)
            msg += "  " + getEnumString(DictionaryUtil.ERROR_CODE_NAMES, code.intValue());

        return msg;
     }

    /**
     * Gets the <code>String</code> that defines the specified enum set id and
     * itemId.
     * @param setId The enum set id.
     * @param itemId enum item id.
     * @return String that defines this enumberation
     */
    private String getEnumString(int setId, int itemId)
    {
        String s;

        s = DictionaryUtil.getEnumItem(setId, itemId);

        // An id missing from the dictionary falls back to its number and is logged, so the result
        // is never null.
        if (s == null)
        {
            s = Integer.toString(itemId);
            String t = Integer.toString(setId);

            cat.error(
               "Missing dictionary entry: Set = " + t + " : id = " + s);

        }

        return (s);
    }

    /**
     * Gets the returned properties from the call to getPropertyList().
     * @return Collection or null if the returned PropertyList is null or
     * it contains no Object to enumerate.
     */
    public Collection getReturnedProperties() {
        PropertyList propertyList = getReturnValue();

        if (null == propertyList) {

            return null;
        }

        com.rennovio.domain.getpropertylist.Object obj = propertyList.getObject();
        if (null == obj) {

            return null;
        }
        java.util.Collection returnedProperties = obj.getProperty();

    return returnedProperties;
    }

     public void updatePropertyNames(boolean useLabel)
    {
        String errMsg = getErrorString();

        // Renames only after a call that completed without error.
        if(null == errMsg || !errMsg.equals(""))
            return;

        Collection data = getReturnedProperties();

        // Assumes a non-null collection; getReturnedProperties returns null when the list has no
        // object, and the loop would then fail.
        int nSize = data.size();

        for (int i = 0; i < nSize; i++) {
            // toArray copies the whole collection on every pass, so the loop is quadratic in the
            // number of properties.
            Property objProp = (Property)data.toArray()[i];

            //If the use label flag is on and the label property exists then use it.
            if(true == useLabel)
            {
                // A null or empty label falls through to the dictionary name.
                if(null != objProp.getLabel())
                    if(!objProp.getLabel().equals(""))
                    {
                        objProp.setName(objProp.getLabel());
                        continue;
                    }
            }

            //Name the property by looking up the enum value for the property id.
            objProp.setName(getEnumString(DictionaryUtil.PROPERTY_NAMES, objProp.getId()));

        }
    }

    /**
     * Adds a component changed listener.
     * @param listener the listener to be added.
     */
    public void addComponentChangedListener(ComponentChangedListener listener)
        {
        getComponentHelper().addComponentChangedListener(listener);
        }

    /**
     * Fires component changed events.
     * @param event the event object.
     */
    public void fireComponentChangedEvent(EventObject event)
        {
        getComponentHelper().fireComponentChangedEvent(event);
        }

    /**
     * Removes a component changed listener.
     * @param listener the listener to be removed.
     */
    public void removeComponentChangedListener(ComponentChangedListener listener)
        {
        getComponentHelper().removeComponentChangedListener(listener);
        }

    /**
     * Accessor for the componentHelper value.
     * @return the componentHelper.
     */
    private DirectableComponentHelper getComponentHelper()
        {
        return (componentHelper);
        }

    /**
     * Mutator for the componentHelper value.
     * @param helper the componentHelper to set.
     */
    private void setComponentHelper(DirectableComponentHelper helper)
        {
        this.componentHelper = helper;
        }
}
