package com.rennovio.metasys.ui.component.security;

import com.rennovio.domain.security.PermissionSet;
import com.rennovio.domain.security.PermissionSetArrayList;

import java.util.ArrayList;

/**
 *  An Authorization Record used for limited functionality when the user
 *  is in simulation mode (not connected to any site).  It permits every
 *  action except a few with security implications.
 */
public class SimulationAuthorizationRecord implements UserAuthorizationRecord
{
    /**
     * Single shared instance, created lazily under the class lock.
     */
    private static SimulationAuthorizationRecord instance;

    private SimulationAuthorizationRecord()
    {
    }

    public static synchronized SimulationAuthorizationRecord getInstance()
    {
        if (null == instance)
        {
            instance = new SimulationAuthorizationRecord();
        }
        return instance;
    }

    public boolean getPermissionForAction(int objectCategoryID, int action)
    {
        //any action is valid on an object in the users company
        // unless it is an action with a LOT of security implications.
        switch (action)
        {
            // These action IDs are always denied in simulation; every other action is allowed in
            // every category.
            case 70026:
            case 70027:
            case 70004:
            case 64:
            case 120:
            case 121:
                return false;
        }
        return true;
    }

    public boolean getPermissionForAction(int objectCategoryID,
            int action,
            int bacnetType)
    {
        // for these object types action 70004 additionally needs permission for action 70035
        switch (action)
        {
            case 70004:
                // For these three object types, action 70004 also needs 70035. Since 70004 is
                // always denied above, the result is false either way.
                if ((bacnetType == 659) ||
                        (bacnetType == 658) ||
                        (bacnetType == 660))
                {
                    return getPermissionForAction(objectCategoryID, action)
                            && getPermissionForAction(objectCategoryID, 70035);
                }
                break;
        }

        return getPermissionForAction(objectCategoryID, action);
    }

    public ArrayList getPermittedCategories(int action)
    {
        //all actions are valid on all categories except
        // object and user operations, which get none
        ArrayList set = new ArrayList();
        switch (action)
        {
            // Object and user operations get an empty list. Every other action gets all categories
            // from 0 to NUMBER_OF_CATEGORIES minus 1.
            case 6: // OBJECT_OPERATION
            case 7: // USER_OPERATION
            {
                break;
            }
            default:
            {
                for (int i = 0; i < SecurityConstants.NUMBER_OF_CATEGORIES; i++)
                    set.add(new Integer(i));
            }
        }
        return set;
    }

    public int getCategoryForPermission(String permissionName)
    {
        // the same category for every permission
        return 5;
    }

    public PermissionSetArrayList getCategoryPermissionSets()
    {
        // Callers must not ask a simulation record for permission sets; these methods always
        // throw.
        throw new UnsupportedOperationException();
    }

    public PermissionSet getSystemPermissionSet()
    {
        throw new UnsupportedOperationException();
    }
}
