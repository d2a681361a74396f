/*
 * Wraps a schedule's default-value DataType and adds a "release" choice that stands in place of a
 * concrete value. The constructor saves the starting release flag, type code and content as a
 * baseline, and isModified compares the current state against it. The UI field toggles
 * setIsRelease, and setWrappedDataType or setType can change the type. isValid requires text for
 * numeric values unless the default is released.
 */
package com.rennovio.metasys.ui.component.scheduleenhanced;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.reference.FullyQualifiedReferenceFormatException;
import com.rennovio.domain.type.AbstractDataType;
import com.rennovio.domain.type.BooleanDataType;
import com.rennovio.domain.type.EnumDataType;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.type.DefaultDataType;
import com.rennovio.framework.type.EnabledDataType;
import com.rennovio.framework.util.DictionaryUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ScheduleDefaultDataType extends DefaultDataType
{
    private static final Logger logger = LogManager.getLogger(ScheduleDefaultDataType.class);
    /**
     * When false, isModified always reports false.
     */
    private boolean isEditMode;
    private boolean isRelease;
    /**
     * isPrevRelease, prevEnumContent and prevNumericContent are set only by the constructor.
     * prevType can also be moved later through setType(int, true).
     */
    private boolean isPrevRelease;
    private DataType wrappedDataType;
    private int prevType = ScheduleConstants.TYPE_NONE;
    private int type = ScheduleConstants.TYPE_NONE;
    private String prevEnumContent = null;
    private String prevNumericContent = null;
    /**
     * Starts as "", so the renderer shows the value followed by a trailing space when no units are
     * set.
     */
    private String unitsStr = "";
    /**
     * Package-private fallback flag that isModified returns when none of its comparisons finds a
     * change.
     */
    boolean modified = false;

    public ScheduleDefaultDataType(boolean isEditMode, DataType wrappedDataType, boolean isRelease)
    {
        // Boxes the flag to reach the main constructor. The two-argument form passes null instead,
        // so the release state is derived from isNil.
        this(isEditMode, wrappedDataType, new Boolean(isRelease));
    }

    public ScheduleDefaultDataType(boolean isEditMode, DataType wrappedDataType)
    {
        this(isEditMode, wrappedDataType, (Boolean) null);
    }

    public ScheduleDefaultDataType(boolean isEditMode, DataType wrappedDataType, Boolean isRelease)
    {
        super("");
        this.isEditMode = isEditMode;
        this.wrappedDataType = wrappedDataType;
        // Allow isRelease to be explicitly passed in by caller. If isRelease is not specified then default is based on if data type is empty...
        this.isRelease = (isRelease == null) ? isNil(wrappedDataType) : isRelease.booleanValue();
        // The starting release flag and type become the baseline for isModified.
        this.isPrevRelease = this.isRelease;
        // Yields TYPE_NONE unless the value is an EnabledDataType wrapping an AbstractDataType
        // with domain data.
        this.type = getType(wrappedDataType);
        this.prevType = this.type;
        if ((type == ScheduleConstants.TYPE_ENUM) || (type == ScheduleConstants.TYPE_BOOLEAN))
        {
            String content = wrappedDataType.getData();
            // An empty enum in edit mode is filled with item 0 of its set so the editor
            // combo box has a selection; this also becomes the baseline content.
            if ((isEditMode) && (type == ScheduleConstants.TYPE_ENUM) && ((content == null) || (content.equals(""))))
            {
                //Set default enum
                int setID = ((EnumDataType) ((EnabledDataType) wrappedDataType).getWrappedDataType()).getDomainData().getEnum().getSet();
                FullyQualifiedReference fqEnumItr = new FullyQualifiedReference();
                String frParent = ((EnabledDataType) wrappedDataType).getWrappedDataType().getParentReference();
                try
                {
                    // If parsing fails, the error is logged and the empty reference created above
                    // is used for the lookup.
                    fqEnumItr = FullyQualifiedReference.parse(frParent);
                }
                catch (FullyQualifiedReferenceFormatException e)
                {
                    logger.error("Failed to parse Schedue DataType parent Reference " + frParent);
                }
                content = DictionaryUtil.getEnumItem(setID, 0, fqEnumItr);
                wrappedDataType.setData(content);
            }
            this.prevEnumContent = wrappedDataType.getData();
        }
        else
        {
            // Every non-enum, non-boolean type, including TYPE_NONE, uses the numeric baseline.
            this.prevNumericContent = wrappedDataType.getData();
        }
    }

    public DataType getWrappedDataType()
    {
        return wrappedDataType;
    }

    public void setWrappedDataType(DataType wdt)
    {
        this.wrappedDataType = wdt;
        // Only the current type changes, not prevType, so switching to a different kind of value
        // makes isModified report true.
        this.setType(getType(wdt));
    }

    public void setIsRelease(boolean isRelease)
    {
        this.isRelease = isRelease;
    }

    public boolean isRelease()
    {
        return isRelease;
    }

    public boolean isModified()
    {
        // Example: a default that starts unreleased with "72" and is edited to "75" passes the
        // release and type checks and reaches the content comparison, which returns true. One that
        // started released and is still released is never modified, whatever its content.
        if (!isEditMode)
        {
            return false;
        }
        if (isPrevRelease && isPrevRelease == isRelease)
        {
            return false;
        }
        if ((isPrevRelease != isRelease) || (type != prevType))
        {
            return true;
        }

        if (type == prevType)
        {
            if ((type == ScheduleConstants.TYPE_ENUM) || (type == ScheduleConstants.TYPE_BOOLEAN))
            {
                // A null baseline skips this comparison, leaving the decision to the modified
                // flag.
                if ((prevEnumContent != null) && (!prevEnumContent.equals(wrappedDataType.getData())))
                {
                    return true;
                }
            }
            else
            {
                if ((prevNumericContent != null) && (!prevNumericContent.equals(wrappedDataType.getData())))
                {
                    return true;
                }
            }
        }
        return modified;
    }

    public void setModified(boolean modified)
    {
        this.modified = modified;
    }

    public boolean isValid()
    {
        // When not released, a non-enum, non-boolean value must have text; enum and boolean are
        // exempt, and the constructor fills an enum default in edit mode.
        if ((!isRelease) && (type != ScheduleConstants.TYPE_ENUM) &&
                (type != ScheduleConstants.TYPE_BOOLEAN) && (wrappedDataType != null)
                && ((wrappedDataType.getData() == null) ||
                (wrappedDataType.getData().equals(""))))
        {
            return false;
        }

        // Released values, and values that pass the text check, fall through to the parent class's
        // validation.
        return super.isValid();
    }

    public boolean isEnum()
    {
        // Only one level of EnabledDataType is unwrapped before the type test.
        DataType wdt = wrappedDataType;
        if (wrappedDataType instanceof EnabledDataType)
        {
            wdt = ((EnabledDataType) wrappedDataType).getWrappedDataType();
        }
        if (wdt instanceof EnumDataType)
        {
            return true;
        }
        return false;
    }

    public Data getEnumModifiedData()
    {
        DataType wdt = wrappedDataType;
        if (wrappedDataType instanceof EnabledDataType)
        {
            wdt = ((EnabledDataType) wrappedDataType).getWrappedDataType();
        }
        // Returns the domain Data for an enum or boolean value and null for any other type.
        if (wdt instanceof EnumDataType)
        {
            return ((EnumDataType) wdt).getDomainData();
        }
        if (wdt instanceof BooleanDataType)
        {
            return ((BooleanDataType) wdt).getDomainData();
        }
        return null;
    }

    public String getModifiedData()
    {
        DataType wdt = wrappedDataType;
        if (wrappedDataType instanceof EnabledDataType)
        {
            wdt = ((EnabledDataType) wrappedDataType).getWrappedDataType();
        }
        // Returns the inner value's text, read through one EnabledDataType layer when there is
        // one.
        return wdt.getData();
    }

    public String getUnitsString()
    {
        return unitsStr;
    }

    public void setUnitsString(String unitsStr)
    {
        this.unitsStr = unitsStr;
    }

    // Type: One of the ScheduleConstants.TYPE_* constants.
    public int getType()
    {
        return type;
    }

    // Type: One of the ScheduleConstants.TYPE_* constants.
    public void setType(int type)
    {
        this.type = type;
    }

    // Type: One of the ScheduleConstants.TYPE_* constants.
    public void setType(int type, boolean updatePrev)
    {
        this.type = type;
        // Passing true also moves the baseline, so the new type no longer counts as a change in
        // isModified.
        if (updatePrev)
        {
            prevType = type;
        }
    }

    /**
     * Only an EnabledDataType wrapping an AbstractDataType is examined, and anything else counts
     * as not nil. Because the checks cover no numeric accessor, a numeric-only value is also not
     * nil. The constructor uses this result as the default release flag.
     */
    public boolean isNil(DataType testType)
    {
        boolean isNil = false;
        Data data = null;
        if (testType instanceof EnabledDataType)
        {
            DataType wdt = ((EnabledDataType) testType).getWrappedDataType();
            if (wdt instanceof AbstractDataType)
            {
                data = ((AbstractDataType) wdt).getDomainData();
            }
        }
        if (data == null)
        {
            return isNil;
        }

        if (data.getBooleanVal() != null)
        {
            isNil = data.getBooleanVal().isNil();
        }
        else if (data.getEnum() != null)
        {
            isNil = data.getEnum().isNil();
        }
        else if (data.getFloatVal() != null)
        {
            isNil = data.getFloatVal().isNil();
        }
        else if (data.getDoubleVal() != null)
        {
            isNil = data.getDoubleVal().isNil();
        }
        else if (data.getLongVal() != null)
        {
            isNil = data.getLongVal().isNil();
        }
        else if (data.getShortVal() != null)
        {
            isNil = data.getShortVal().isNil();
        }
        else if (data.getUnsignedLong() != null)
        {
            isNil = data.getUnsignedLong().isNil();
        }
        else if (data.getUnsignedShort() != null)
        {
            isNil = data.getUnsignedShort().isNil();
        }
        else if (data.getUnsignedByte() != null)
        {
            isNil = data.getUnsignedByte().isNil();
        }
        return isNil;
    }

    private int getType(DataType testType)
    {
        // Checks accessors in the same order as ScheduleConstants.getDataType but has no
        // TYPE_NUMERIC case, so a numeric-only value yields TYPE_NONE.
        int type = ScheduleConstants.TYPE_NONE;
        Data data = null;
        if (testType instanceof EnabledDataType)
        {
            DataType wdt = ((EnabledDataType) testType).getWrappedDataType();
            if (wdt instanceof AbstractDataType)
            {
                data = ((AbstractDataType) wdt).getDomainData();
            }
        }
        if (data == null)
        {
            return type;
        }

        if (data.getBooleanVal() != null)
        {
            type = ScheduleConstants.TYPE_BOOLEAN;
        }
        else if (data.getEnum() != null)
        {
            type = ScheduleConstants.TYPE_ENUM;
        }
        else if (data.getFloatVal() != null)
        {
            type = ScheduleConstants.TYPE_FLOAT;
        }
        else if (data.getDoubleVal() != null)
        {
            type = ScheduleConstants.TYPE_DOUBLE;
        }
        else if (data.getLongVal() != null)
        {
            type = ScheduleConstants.TYPE_LONG;
        }
        else if (data.getShortVal() != null)
        {
            type = ScheduleConstants.TYPE_SHORT;
        }
        else if (data.getUnsignedLong() != null)
        {
            type = ScheduleConstants.TYPE_ULONG;
        }
        else if (data.getUnsignedShort() != null)
        {
            type = ScheduleConstants.TYPE_USHORT;
        }
        else if (data.getUnsignedByte() != null)
        {
            type = ScheduleConstants.TYPE_UBYTE;
        }
        return type;
    }
}
