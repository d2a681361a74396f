package com.rennovio.domain.displaydata;

/**
 * Flagging information for attributes.
 */
public class AttributeFlags
{
    /**
     * All flags are final, so instances are immutable and usable as map keys.
     */
    private final boolean configurable;
    private final boolean pmiRefresh;
    private final boolean prioritized;
    private final boolean valueNotRequired;
    private final boolean writeable;

    /**
     * Creates new Attribute Flags object.
     *
     * @param writeable Indicates whether entity is writeable.
     * @param configurable Indicates whether entity is configurable.
     * @param prioritized Indicates whether entity is prioritized.
     * @param valueNotRequired Indicates whether value does not need to be supplied in GUI.
     * @param pmiRefresh Indicates whether entity refresh activity is triggered through PMI activity only.
     */
    public AttributeFlags(final boolean writeable, final boolean configurable, final boolean prioritized,
            final boolean valueNotRequired, final boolean pmiRefresh)
    {
        this.writeable = writeable;
        this.configurable = configurable;
        this.prioritized = prioritized;
        this.valueNotRequired = valueNotRequired;
        this.pmiRefresh = pmiRefresh;
    }
    
    public boolean isConfigurable()
    {
        return configurable;
    }

    public boolean isPmiRefresh()
    {
        return pmiRefresh;
    }

    public boolean isPrioritized()
    {
        return prioritized;
    }

    public boolean isValueNotRequired()
    {
        return valueNotRequired;
    }

    public boolean isWriteable()
    {
        return writeable;
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode()
    {
        // Combines every flag so that equal objects hash equally; 1231 and 1237 are the values
        // Boolean.hashCode uses for true and false.
        final int prime = 31;
        int result = 1;
        result = prime * result + (this.configurable ? 1231 : 1237);
        result = prime * result + (this.pmiRefresh ? 1231 : 1237);
        result = prime * result + (this.prioritized ? 1231 : 1237);
        result = prime * result + (this.valueNotRequired ? 1231 : 1237);
        result = prime * result + (this.writeable ? 1231 : 1237);
        return result;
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
        // Exact class comparison keeps equals symmetric if a subclass is ever compared.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        AttributeFlags other = (AttributeFlags) obj;
        // Compares every flag; adding a field requires updating both this method and hashCode, or
        // equal objects may hash differently.
        if (this.configurable != other.configurable)
        {
            return false;
        }
        if (this.pmiRefresh != other.pmiRefresh)
        {
            return false;
        }
        if (this.prioritized != other.prioritized)
        {
            return false;
        }
        if (this.valueNotRequired != other.valueNotRequired)
        {
            return false;
        }
        if (this.writeable != other.writeable)
        {
            return false;
        }
        return true;
    }
}
