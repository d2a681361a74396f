/*
 * Identifies one trended point, either by a fully qualified reference or by BACnet object and
 * device identifiers, optionally narrowed by attribute and element index. Equality and hashing use
 * only attributeId, deviceId, objectId and referenceFQR, which is how TLMData matches incoming
 * items to stored ones. The rest is display state set by the chart and data code: selection,
 * graphable flag, marker and per-item value scale. Display names come from the reference's
 * functional name or from dictionary lookups of the object type and property.
 */
package com.rennovio.metasys.ui.component.tlm.data;

import com.rennovio.bacnet.ObjectIdentifier;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.framework.util.DictionaryUtil;

public class TLMItem implements Comparable<TLMItem>
{
    /**
     * Part of identity together with deviceId, objectId and referenceFQR.
     */
    private Long attributeId;   // Could be null
    private ObjectIdentifier deviceId;
    private Long displayPrecision; // Could be null
    private Long enumSet; // Could be null
    private boolean graphable = false;
    /**
     * Not part of equals or hashCode; only appended to the display name.
     */
    private Long elementIndex;
    private TLMItemMarker marker;
    private ObjectIdentifier objectId;
    private FullyQualifiedReference referenceFQR;
    private boolean selected = false;
    /**
     * Owning data set; TLMSampleValue.getReference walks its item list to find the current
     * instance equal to this one.
     */
    private TLMData tlmData;
    private Long unit; // Could be null
    private ValueScale valueScale;

    public TLMItem(TLMData tlmData, FullyQualifiedReference ref, ObjectIdentifier deviceId, ObjectIdentifier objectId, Long attributeId, Long enumSet, Long unit, Long displayPrecision, Long elementIndex)
    {
        super();
        // At least one of ref and objectId must be given, so getName always has a source for the
        // name.
        if (ref == null && objectId == null)
        {
            throw new IllegalArgumentException();
        }
        this.referenceFQR = ref;
        this.deviceId = deviceId;
        this.objectId = objectId;
        this.attributeId = attributeId;
        this.enumSet = enumSet;
        this.unit = unit;
        this.displayPrecision = displayPrecision;
        setElementIndex(elementIndex);
        this.tlmData = tlmData;
    }

    public void clearValueScale()
    {
        valueScale = null;
    }

    /**
     * Equal items give 0; otherwise the other item's name is compared with this one's, so an
     * ascending sort puts names in reverse alphabetical order.
     */
    @Override
    public int compareTo(TLMItem tlmItem)
    {
        if (tlmItem.equals(this))
        {
            return 0;
        }
        return tlmItem.getFullName().compareTo(this.getFullName());
    }

    /**
     * elementIndex, unit, precision, enum set and display state are ignored, so two items
     * differing only in those fields are equal.
     */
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
        TLMItem other = (TLMItem) obj;
        if (attributeId == null)
        {
            if (other.attributeId != null)
            {
                return false;
            }
        }
        else if (!attributeId.equals(other.attributeId))
        {
            return false;
        }
        if (deviceId == null)
        {
            if (other.deviceId != null)
            {
                return false;
            }
        }
        else if (!deviceId.equals(other.deviceId))
        {
            return false;
        }
        if (objectId == null)
        {
            if (other.objectId != null)
            {
                return false;
            }
        }
        else if (!objectId.equals(other.objectId))
        {
            return false;
        }
        if (referenceFQR == null)
        {
            if (other.referenceFQR != null)
            {
                return false;
            }
        }
        else if (!referenceFQR.equals(other.referenceFQR))
        {
            return false;
        }
        return true;
    }

    public Long getAttributeId()
    {
        return attributeId;
    }

    public ObjectIdentifier getDeviceId()
    {
        return deviceId;
    }

    public Long getDisplayPrecision()
    {
        return displayPrecision;
    }

    public Long getElementIndex()
    {
        return elementIndex;
    }

    public Long getEnumSet()
    {
        return enumSet;
    }

    public String getFullName()
    {
        return getName();
    }

    /**
     * Without an attribute the plain name is used; otherwise the attribute id is looked up in the
     * property-name dictionary and appended after "-", falling back to "Unknown" when the lookup
     * throws.
     */
    public String getFunctionalName()
    {
        if (attributeId == null)
        {
            return getName();
        }
        else
        {
            int id = Integer.parseInt(getAttributeId().toString());
            String enumAttributeId = "Unknown";
            try
            {
                enumAttributeId = DictionaryUtil.getEnumItem(DictionaryUtil.PROPERTY_NAMES, id);
            }
            catch (Exception ex)
            {
                // Not a fatal condition, fall back to "Unknown"
            }
            return getName() + "-" + enumAttributeId;
        }
    }

    /**
     * With a reference its functional name is used; otherwise object type name, object instance
     * and device instance are joined. Objectid instance 3 on device 100 with element index 2 gives
     * "<type>:3 Device:100(2)".
     */
    public String getName()
    {
        String name = "";
        if (referenceFQR != null)
        {
            name = referenceFQR.getFunctionalName();
        }
        else
        {
            // The constructor guarantees objectId is set whenever referenceFQR is null, so this
            // branch always has an object identifier.
            String enumObjectId = "Unknown";
            try
            {
                enumObjectId = DictionaryUtil.getEnumItem(DictionaryUtil.OBJECT_NAMES, objectId.getObjectType());
            }
            catch (Exception ex)
            {
                // Not a fatal condition, fall back to "Unknown"
            }
            if (objectId != null)
            {
                name = enumObjectId + ":" + objectId.getInstanceNumber();
            }
            if (deviceId != null)
            {
                // Overwrites the name built just above, adding the device instance.
                name = enumObjectId + ":" + objectId.getInstanceNumber() + " Device:" + deviceId.getInstanceNumber();
            }
        }
        if (elementIndex != null)
        {
            name = name + "(" + elementIndex + ")";
        }
        return name;
    }

    public ObjectIdentifier getObjectId()
    {
        return objectId;
    }

    public FullyQualifiedReference getReferenceFQR()
    {
        return referenceFQR;
    }

    public TLMData getTLMData()
    {
        return tlmData;
    }

    public TLMItemMarker getTLMItemMarker()
    {
        return marker;
    }

    public Long getUnit()
    {
        return unit;
    }

    public ValueScale getValueScale()
    {
        return valueScale;
    }

    /**
     * Built from the same four fields as equals, so equal items share a hash code.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((attributeId == null) ? 0 : attributeId.hashCode());
        result = prime * result + ((deviceId == null) ? 0 : deviceId.hashCode());
        result = prime * result + ((objectId == null) ? 0 : objectId.hashCode());
        result = prime * result + ((referenceFQR == null) ? 0 : referenceFQR.hashCode());
        return result;
    }

    /**
     * True when any enum set id is present; the id is not checked here.
     */
    public boolean isEnumSet()
    {
        return enumSet != null;
    }

    public boolean isGraphable()
    {
        return graphable;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void setAttributeId(Long attributeId)
    {
        this.attributeId = attributeId;
    }

    public void setDisplayPrecision(Long precision)
    {
        this.displayPrecision = precision;
    }

    public void setElementIndex(Long elementIndex)
    {
        this.elementIndex = elementIndex;
    }

    public void setEnumSet(Long enumSet)
    {
        this.enumSet = enumSet;
    }

    public void setGraphable(boolean graphable)
    {
        this.graphable = graphable;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    public void setTLMItemMarker(TLMItemMarker marker)
    {
        this.marker = marker;
    }

    public void setUnit(Long unit)
    {
        this.unit = unit;
    }

    public void setValueScale(ValueScale itemValueScale)
    {
        this.valueScale = itemValueScale;
    }

    @Override
    public String toString()
    {
        return getFunctionalName();
    }

}
