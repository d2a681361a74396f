/*
 * Wraps a category Property and exposes its fields as display strings. The name and reference are
 * passed through as they are. The id and data go through toString(), and data falls back to an
 * empty string when null. The two status codes are turned into dictionary text, except the normal
 * code 0, which shows as empty.
 */
package com.rennovio.metasys.ui.component.gio.category;

import com.rennovio.domain.getview.Property;
import com.rennovio.framework.util.DictionaryUtil;

public class CategoryAttribute
{

    /**
     * Dictionary id used to look up the text for both status codes.
     */
    private final int STATUS_ENUM = 505;

    private final Integer NORMAL_STATUS = new Integer(0);

    private final Property categoryProperty;

    /**
     * Every getter dereferences the property, so it must not be null.
     */
    CategoryAttribute(Property catProperty)
    {
        this.categoryProperty = catProperty;
    }

    public String getName()
    {
        return this.categoryProperty.getName();
    }

    public String getStatus()
    {
        String statusVal = "";
        
        try
        {
            final Integer catStatus = this.categoryProperty.getStatus();

            // A status of 0 gives an empty string, while a status of 3 gives the text stored under
            // 3 in dictionary 505. A null status makes compareTo throw, which the catch turns into
            // an empty string.
            if (NORMAL_STATUS.compareTo(catStatus) != 0)
            {
                statusVal = DictionaryUtil.getValue(STATUS_ENUM, catStatus);
            }
        }
        catch (final Exception e)
        {
            // status unavailable, leave it empty
        }

        return statusVal;
    }

    public String getDStatus()
    {
        String dstatusVal = "";
        
        try
        {
            final Integer catDStatus = this.categoryProperty.getDStatus();

            // Follows the same rule as getStatus, using the same dictionary and the same normal
            // code of 0.
            if (NORMAL_STATUS.compareTo(catDStatus) != 0)
            {
                dstatusVal = DictionaryUtil.getValue(STATUS_ENUM, catDStatus);
            }
        }
        catch (final Exception e)
        {
            // status unavailable, leave it empty
        }

        return dstatusVal;
    }

    public String getValue()
    {
        String value = "";

        if (null != this.categoryProperty.getData())
        {
            value = this.categoryProperty.getData().toString();
        }

        return value;
    }

    public String getUnit()
    {
        String unit = "";

        if (null != this.categoryProperty.getData())
        {
            unit = this.categoryProperty.getData().toString();
        }

        return unit;
    }

    public String getReference()
    {
        return this.categoryProperty.getObjectReference();
    }

    public String getId()
    {
        // A null id throws a NullPointerException here rather than yielding an empty string.
        return this.categoryProperty.getId().toString();
    }

}
