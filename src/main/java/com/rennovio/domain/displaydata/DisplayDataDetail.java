package com.rennovio.domain.displaydata;

/**
 * Entity to hold all of the display data of an attribute.
 */
public class DisplayDataDetail
{
    /**
     * Marker for a detail value that was not supplied; the decoder starts enum sets, units, sizes
     * and precision at this value.
     */
    public static final int NOT_DEFINED = 65535;
    /**
     * Category value meaning no category.
     */
    public static final short NO_CATEGORY = 0;

    // attribute data type
    private final int attributeDataType;
    private final AttributeFlags attributeFlags;
    private final String attributeName;
    /**
     * Nullable: stays null when the decoded payload carries no status element.
     */
    private final Integer attributeStatus;
    /**
     * Nullable: null means no category was present, which the encoder writes as a BACnet null.
     */
    private final Integer category;
    private final DateFlags dateFlags;
    private final int displayPrecision;
    private final int enumSet;
    private final int enumSetSize;
    private final int maximumStringLength;
    private final TimeFlags timeFlags;
    private final int unitsEnumSet;

    /**
     * Creates new DisplayData object with given values.
     * @param attributeDataType Data type of this attribute. Can be one of the predefined values.
     * @param attributeFlags Flags associated with this entity. See {@link AttributeFlags} definition for details.
     * @param attributeName Name of this attribute.
     * @param category Category of this attribute.
     * @param dateFlags Flags associated with date display fields. See {@link DateFlags} for details.
     * @param timeFlags Flags associated with time display fields. See {@link TimeFlags} for details.
     * @param unitsEnumSet Units enum set of this attribute.
     * @param enumSet Enum set of this attribute.
     * @param maximumStringLength Maximum length of the string value.
     * @param displayPrecision Display precision of the value.
     * @param enumSetSize Size of this enum set.
     * @param attributeStatus Status code for this attribute entry.
     */
    public DisplayDataDetail(
        final int attributeDataType,
        final AttributeFlags attributeFlags, 
        final String attributeName,
        final Integer category,
        final DateFlags dateFlags,
        final TimeFlags timeFlags,
        final int unitsEnumSet,
        final int enumSet,
        final int maximumStringLength,
        final int displayPrecision,
        final int enumSetSize,
        final Integer attributeStatus)
    {
        this.attributeDataType = attributeDataType;

        this.attributeFlags = attributeFlags;
        this.attributeName = attributeName;
        this.category = category;

        this.dateFlags = dateFlags;
        this.timeFlags = timeFlags;
        
        this.unitsEnumSet = unitsEnumSet;
        this.enumSet = enumSet;
        this.maximumStringLength = maximumStringLength;
        this.displayPrecision = displayPrecision;
        this.enumSetSize = enumSetSize;

        this.attributeStatus = attributeStatus;
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        DisplayDataDetail other = (DisplayDataDetail) obj;
        if (attributeDataType != other.attributeDataType)
        {
            return false;
        }
        // Nullable fields are compared with a null check first so that two null values count as
        // equal and no NullPointerException is thrown.
        if (attributeFlags == null)
        {
            if (other.attributeFlags != null)
            {
                return false;
            }
        }
        else if (!attributeFlags.equals(other.attributeFlags))
        {
            return false;
        }
        if (attributeName == null)
        {
            if (other.attributeName != null)
            {
                return false;
            }
        }
        else if (!attributeName.equals(other.attributeName))
        {
            return false;
        }
        if (attributeStatus == null)
        {
            if (other.attributeStatus != null)
            {
                return false;
            }
        }
        else if (!attributeStatus.equals(other.attributeStatus))
        {
            return false;
        }
        if (category == null)
        {
            if (other.category != null)
            {
                return false;
            }
        }
        else if (!category.equals(other.category))
        {
            return false;
        }

        if (dateFlags == null)
        {
            if (other.dateFlags != null)
            {
                return false;
            }
        }
        else if (!dateFlags.equals(other.dateFlags))
        {
            return false;
        }
        // Primitive detail fields must match exactly, including NOT_DEFINED markers.
        if (displayPrecision != other.displayPrecision)
        {
            return false;
        }
        if (enumSet != other.enumSet)
        {
            return false;
        }
        if (enumSetSize != other.enumSetSize)
        {
            return false;
        }
        if (maximumStringLength != other.maximumStringLength)
        {
            return false;
        }
        if (timeFlags == null)
        {
            if (other.timeFlags != null)
            {
                return false;
            }
        }
        else if (!timeFlags.equals(other.timeFlags))
        {
            return false;
        }
        if (unitsEnumSet != other.unitsEnumSet)
        {
            return false;
        }
        return true;
    }

    public int getAttributeDataType()
    {
        return attributeDataType;
    }

    public AttributeFlags getAttributeFlags()
    {
        return attributeFlags;
    }

    public String getAttributeName()
    {
        return attributeName;
    }

    public Integer getAttributeStatus()
    {
        return attributeStatus;
    }

    public Integer getCategory()
    {
        return category;
    }

    public DateFlags getDateFlags()
    {
        return dateFlags;
    }

    public int getDisplayPrecision()
    {
        return displayPrecision;
    }

    public int getEnumSet()
    {
        return enumSet;
    }

    public int getEnumSetSize()
    {
        return enumSetSize;
    }

    public int getMaximumStringLength()
    {
        return maximumStringLength;
    }

    public TimeFlags getTimeFlags()
    {
        return timeFlags;
    }

    public int getUnitsEnumSet()
    {
        return unitsEnumSet;
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode()
    {
        // Uses the same fields as equals, with 0 for null references, so equal objects produce
        // equal hash codes.
        final int prime = 31;
        int result = 1;

        result = prime * result + attributeDataType;
        result = prime * result + ((attributeFlags == null) ? 0 : attributeFlags.hashCode());
        result = prime * result + ((attributeName == null) ? 0 : attributeName.hashCode());
        result = prime * result + ((attributeStatus == null) ? 0 : attributeStatus.hashCode());
        result = prime * result + ((category == null) ? 0 : category.hashCode());

        result = prime * result + ((dateFlags == null) ? 0 : dateFlags.hashCode());
        result = prime * result + displayPrecision;
        result = prime * result + enumSet;
        result = prime * result + enumSetSize;
        result = prime * result + maximumStringLength;
        result = prime * result + ((timeFlags == null) ? 0 : timeFlags.hashCode());
        result = prime * result + unitsEnumSet;

        return result;
    }
}
