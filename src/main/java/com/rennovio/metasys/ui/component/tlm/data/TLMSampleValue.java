/*
 * One item's reading inside a sample: either a BACnet value or a failure code, never both and
 * never neither, tied to the item it was read for. The constructor validates these rules and
 * precomputes a double used for plotting; getReference re-resolves the item against the owning
 * TLMData so callers get the stored instance kept current by updateTLMItem. Reliability defaults
 * to true when not reported.
 */
package com.rennovio.metasys.ui.component.tlm.data;

import com.rennovio.bacnet.BACnetValue;
import com.rennovio.metasys.ui.component.tlm.exception.TLMUnknownReferenceException;

public class TLMSampleValue
{
    private static final String ILLEGAL_VALUES = "Illegal BACnetValue and Failure values";
    private static final String NULL_REFERENCE = "NULL TLMSampleValue Reference";
    private static final String NULL_VALUES = "Null BACnetValue and Failure";

    /**
     * Computed once in the constructor; remains 0.0 when the value is neither numeric nor a
     * failure, or when its text does not parse.
     */
    private double doubleValue;
    private final Long failure;
    private final TLMItem tlmItem;
    private final long time;
    private final BACnetValue value;
    /**
     * Null means reliability was not reported and isReliable treats it as true.
     */
    private final Boolean reliable;

    private static void validateParameters(TLMItem tlmItem, BACnetValue value, Long failure)
    {
        if (tlmItem == null)
        {
            throw new IllegalArgumentException(NULL_REFERENCE);
        }
        if (value == null && failure == null)
        {
            throw new IllegalArgumentException(NULL_VALUES);
        }
        if (value != null && failure != null)
        {
            throw new IllegalArgumentException(ILLEGAL_VALUES);
        }
    }

    public TLMSampleValue(TLMItem tlmItem, long time, BACnetValue value, Boolean reliable, Long failure)
    {
        super();
        validateParameters(tlmItem, value, failure);
        this.tlmItem = tlmItem;
        this.time = time;
        this.value = value;
        this.reliable = reliable;
        // Stores a new Long of the same value rather than the caller's instance.
        this.failure = failure == null ? null : Long.valueOf(failure.longValue());
        setDoubleValue();
    }

    public double doubleValue()
    {
        return doubleValue;
    }

    @Override
    public boolean equals(Object obj)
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
        TLMSampleValue other = (TLMSampleValue) obj;
        if (failure == null)
        {
            if (other.failure != null)
            {
                return false;
            }
        }
        else if (!failure.equals(other.failure))
        {
            return false;
        }
        if (tlmItem == null)
        {
            if (other.tlmItem != null)
            {
                return false;
            }
        }
        else if (!tlmItem.equals(other.tlmItem))
        {
            return false;
        }
        if (time != other.time)
        {
            return false;
        }
        if (value == null)
        {
            if (other.value != null)
            {
                return false;
            }
        }
        else if (!value.equals(other.value))
        {
            return false;
        }
        return true;
    }

    public Long getFailure()
    {
        return failure;
    }

    public TLMItem getOriginalReference()
    {
        return tlmItem;
    }

    /**
     * Searches a snapshot of the owning data's item list for an item equal to this one and returns
     * that stored instance; throws TLMUnknownReferenceException when no such item is in the list.
     */
    public TLMItem getReference()
    {
        for (TLMItem tlMRef : tlmItem.getTLMData().getTLMItems())
        {
            if (tlMRef.equals(tlmItem))
            {
                return tlMRef;
            }
        }
        throw new TLMUnknownReferenceException();
    }

    public long getTime()
    {
        return this.time;
    }

    public BACnetValue getValue()
    {
        return this.value;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((failure == null) ? 0 : failure.hashCode());
        result = prime * result + ((tlmItem == null) ? 0 : tlmItem.hashCode());
        // Folds the 64-bit time into an int by XORing its high and low halves.
        result = prime * result + (int) (time ^ (time >>> 32));
        result = prime * result + ((value == null) ? 0 : value.hashCode());
        return result;
    }

    public boolean isFailure()
    {
        return failure != null;
    }

    /**
     * Numeric BACnet kinds are double, real, signed, unsigned and enumerated; a failure-only
     * reading is never a number.
     */
    public boolean isNumber()
    {
        return value == null ? false :
                value.isDouble() || value.isReal() || value.isSigned() ||
                        value.isUnsigned() || value.isEnumerated();
    }

    public boolean isReliable()
    {
        return reliable == null ? true : reliable.booleanValue();
    }

    /**
     * Numbers are parsed from the value's text form and failures store their code as a double,
     * e.g. failure 5 becomes 5.0; a parse error leaves 0.0.
     */
    private void setDoubleValue()
    {
        try
        {
            if (this.isNumber())
            {
                doubleValue = Double.parseDouble(value.toString());
            }
            else
                if (this.isFailure())
                {
                    doubleValue = failure.longValue();
                }
        }
        catch (NumberFormatException e)
        {
            // can not parse double value
        }
    }
}
