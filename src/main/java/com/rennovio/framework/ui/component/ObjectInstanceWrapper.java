/*
 * Holds one object of any type. The static factories fix the type at creation, and the typed
 * getters cast the stored object back when read. A getter whose type does not match the stored
 * object throws ClassCastException. A null instance passes through every getter as null.
 */
package com.rennovio.framework.ui.component;

import com.rennovio.framework.ui.component.tree.NavNode;

/**
 * Wraps an object instance, with typed factory methods and typed accessors
 * for views, selectables, activateables, strings and navigation nodes.
 * 
 */
public class ObjectInstanceWrapper
{

    private Object instance = null;
    
    /**
     * Leaves the instance null until setInstance is called.
     */
    public ObjectInstanceWrapper()
    { 
    }

    public ObjectInstanceWrapper(Object instanceToSet)
    {
        setInstance(instanceToSet);
    }
    
    public static ObjectInstanceWrapper newSelectable(Selectable instance)
    {
        return new ObjectInstanceWrapper(instance);
    }
    
    public static ObjectInstanceWrapper newView(View instance)
    {
        return new ObjectInstanceWrapper(instance);
    }
    
    public static ObjectInstanceWrapper newActivateable(Activateable instance)
    {
        return new ObjectInstanceWrapper(instance);
    }
    
    public static ObjectInstanceWrapper newString(String instance)
    {
        return new ObjectInstanceWrapper(instance);
    }
    
    public static ObjectInstanceWrapper newNavNode(NavNode instance)
    {
        return new ObjectInstanceWrapper(instance);
    }
    
    /**
     * Takes any object, so nothing stops a later typed getter from failing its cast.
     */
    public void setInstance(Object instance)
    {
        this.instance = instance;
    }
    
    public NavNode getNavNode()
    {
        return (NavNode)instance;
    }
    
    public Object getInstance()
    {
        return instance;
    }

    /**
     * Casts without checking, like the other typed getters.
     */
    public Activateable getActivateableContainer()
    {
        return (Activateable)instance;
    }
    
    public View getView()
    {
        return (View)instance;
    }
    
    public String getString()
    {
        return (String)instance;
    }
}
