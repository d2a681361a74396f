/*
 * A labelled set of enumeration values, given either directly as a string array or identified by a
 * setID and loaded on demand through the Tomahawk SOAP service. getNodeVector() fetches the list
 * of JCEnumNode entries once and caches it. getValues() turns that list into a string array, also
 * cached. The ID lookups map between each node's ID and its value. A setID of -1 marks a set that
 * has no loaded nodes.
 */
package com.rennovio.lct;

import java.util.Vector;

public class JCEnumSet
{
    public JCEnumSet()
    {
        enumSet = null;
        setID = -1;
    }

    public JCEnumSet(String label, String values[])
    {
        enumSet = null;
        setID = -1;
        this.label = label;
        this.values = values;
    }

    public JCEnumSet(String label, int setID, Tomahawk tomahawk)
    {
        enumSet = null;
        this.setID = -1;
        this.label = label;
        this.setID = setID;
        this.tomahawk = tomahawk;
    }

    public String getLabel()
    {
        return label;
    }

    public String[] getValues()
    {
        // Values supplied directly take precedence, and a set with setID -1 never contacts the
        // service.
        if(values == null && setID != -1)
        {
            getNodeVector();
            // If the service returns null, values stays null, and the next call tries to load
            // again because enumSet is still null.
            if(enumSet != null)
            {
                values = new String[enumSet.size()];
                for(int cntr = 0; cntr < enumSet.size(); cntr++)
                {
                    JCEnumNode ien = (JCEnumNode)enumSet.get(cntr);
                    values[cntr] = ien.getValue();
                }

            }
        }
        return values;
    }

    public String getValueFromID(int id)
    {
        String retValue = null;
        // The getValues() call loads the nodes first. A set built only from a string array has no
        // nodes, so this returns null for any id.
        String vals[] = getValues();
        if(vals != null)
        {
            for(int cntr = 0; enumSet != null && cntr < enumSet.size() && retValue == null; cntr++)
            {
                JCEnumNode ien = (JCEnumNode)enumSet.get(cntr);
                if(ien.getID() == id)
                    retValue = ien.getValue();
            }

        }
        return retValue;
    }

    /**
     * Returns the ID of the first node whose value equals a_value; for example, a missing value
     * gives -1.
     */
    public int getValueSetID(String a_value)
    {
        int ret_val = -1;
        getValues();
        if(enumSet != null)
        {
            for(int ndx = 0; ndx < enumSet.size(); ndx++)
            {
                JCEnumNode ien = (JCEnumNode)enumSet.get(ndx);
                if(ien.getValue().equals(a_value))
                    return ien.getID();
            }

        }
        return ret_val;
    }

    /**
     * Looks up by position; an index at or past the end of the list gives -1.
     */
    public int getValueSetID(int ndx)
    {
        getNodeVector();
        if(enumSet != null && enumSet.size() > ndx)
            return ((JCEnumNode)enumSet.get(ndx)).getID();
        else
            return -1;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public void setValues(String values[])
    {
        this.values = values;
    }

    public String toString()
    {
        return label;
    }

    public int getSetID()
    {
        return setID;
    }

    /**
     * The fetch happens only while enumSet is null, so a successful load is reused by every later
     * lookup.
     */
    public Vector getNodeVector()
    {
        if(enumSet == null)
        {
            JCSoap soap = (JCSoap)tomahawk.getSoap();
            enumSet = soap.getEnumValues(setID);
        }
        return enumSet;
    }

    private String label;
    private String values[];
    private int setID;
    private Vector enumSet;
    private Tomahawk tomahawk;
}
