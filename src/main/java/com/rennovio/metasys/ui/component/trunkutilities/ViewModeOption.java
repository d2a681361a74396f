package com.rennovio.metasys.ui.component.trunkutilities;

import com.rennovio.framework.i18n.LangStringResources;

/**
 * This is a simple object used for storing combo box items which may be
 * disabled (not selectable) or which have a separate user displayed item and
 * selected item.
 */
public class ViewModeOption
{
    private final String optionString;
    private final String item;
    private final boolean selectable;
    
    /**
     * The separator is not selectable, and its item equals its displayed dashes.
     */
    public final static ViewModeOption SEPARATOR = 
            new ViewModeOption("----------------", false);
    /**
     * The options with separate items use a fixed item string, so the choice can be recognised
     * whatever language is shown.
     */
    public final static ViewModeOption DEFINITION = 
            new ViewModeOption(
                LangStringResources.getString(
                    "rapidArchive.fieldController.combobox.definition"), 
                "Definition");
    public final static ViewModeOption PARAMETER = 
            new ViewModeOption(
                LangStringResources.getString(
                    "rapidArchive.fieldController.combobox.parameter"), 
                "Parameter");
    public final static ViewModeOption APPLICATION_OPTIONS = 
            new ViewModeOption(
                LangStringResources.getString(
                    "rapidArchive.fieldController.combobox.applicationOptions"), 
                "ApplicationOptions");
    /**
     * These options use their translated text as the item, so comparing items depends on the
     * current language.
     */
    public final static ViewModeOption MANAGE_VIEW = 
            new ViewModeOption(
                LangStringResources.getString(
                    "rapidArchive.fieldController.combobox.manageView"), true);
    public final static ViewModeOption NEW_VIEW = 
            new ViewModeOption(
                LangStringResources.getString(
                    "rapidArchive.fieldController.combobox.newView"), true);
    public final static ViewModeOption IMPORT_VIEW = 
            new ViewModeOption(
                LangStringResources.getString(
                    "rapidArchive.fieldController.combobox.importView"), true);
    public final static ViewModeOption EXPORT_VIEW = 
            new ViewModeOption(
                LangStringResources.getString(
                    "rapidArchive.fieldController.combobox.exportView"), true);
    /**
     * Creates a new selectable ViewModeOption
     *
     * @param optionString
     *            The string which is displayed to the user
     * @param item
     *            The object which the combo box associates this option with
     */
    public ViewModeOption(final String optionString, final String item)
    {
        this.optionString = optionString;
        this.item = item;
        selectable = true;
    }

    /**
     * Creates a new ViewModeOption whose item is its displayed string
     *
     * @param optionString
     *           The string which is displayed to the user is
     *            also associated with this option
     * @param selectable
     *            Whether this item is selectable or disabled
     */
    public ViewModeOption(final String optionString, final boolean selectable)
    {
        this.optionString = optionString;
        this.item = optionString;
        this.selectable = selectable;
    }

    /**
     * @return the item
     */
    public String getItem()
    {
        return item;
    }

    /**
     * @return selectable
     */
    public boolean isSelectable()
    {
        return selectable;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return optionString;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        // The hash uses the same three fields as equals, so equal options hash alike.
        final int prime = 31;
        int result = 1;
        result = prime * result + (item == null ? 0 : item.hashCode());
        result =
                prime * result +
                        (optionString == null ? 0 : optionString.hashCode());
        // These are the same constants Boolean.hashCode uses for true and false.
        result = prime * result + (selectable ? 1231 : 1237);
        return result;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#equals(java.lang.Object)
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
        ViewModeOption other = (ViewModeOption) obj;
        if (item == null)
        {
            if (other.item != null)
            {
                return false;
            }
        }
        else if (!item.equals(other.item))
        {
            return false;
        }
        if (optionString == null)
        {
            if (other.optionString != null)
            {
                return false;
            }
        }
        else if (!optionString.equals(other.optionString))
        {
            return false;
        }
        if (selectable != other.selectable)
        {
            return false;
        }
        return true;
    }
}
