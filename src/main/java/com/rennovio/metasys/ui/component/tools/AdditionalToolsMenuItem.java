package com.rennovio.metasys.ui.component.tools;

/**
 * A user-configured external program (set up in Preferences > Applications): its menu name, the
 * program to start, whether it appears at the bottom of the Tools menu and in the graphics
 * hyperlink dialog, its mnemonic and whether it is a system (0) or user (1) preference.
 */
public class AdditionalToolsMenuItem
{
    private String menuItemName;
    private String executablePath;
    /**
     * A new item shows neither in the Tools menu nor in the graphics dialog until these are set.
     */
    private Boolean availableInToolsMenu = Boolean.FALSE;
    private Boolean availableInGraphics = Boolean.FALSE;
    private Character mnemonic;
    /**
     * Defaults to 0, a system preference.
     */
    private int preferenceType;

    public String getMenuItemName()
    {
        return menuItemName;
    }

    public void setMenuItemName(String menuItemName)
    {
        this.menuItemName = menuItemName;
    }

    public String getExecutablePath()
    {
        return executablePath;
    }

    public void setExecutablePath(String executablePath)
    {
        this.executablePath = executablePath;
    }

    public Boolean getAvailableInToolsMenu()
    {
        return availableInToolsMenu;
    }

    public void setAvailableInToolsMenu(Boolean availableInToolsMenu)
    {
        this.availableInToolsMenu = availableInToolsMenu;
    }

    public Boolean getAvailableInGraphics()
    {
        return availableInGraphics;
    }

    public void setAvailableInGraphics(Boolean availableInGraphics)
    {
        this.availableInGraphics = availableInGraphics;
    }

    /**
     * @return the mnemonic, or null when none is set
     */
    public Character getMnemonic()
    {
        return mnemonic;
    }

    public void setMnemonic(Character mnemonic)
    {
        this.mnemonic = mnemonic;
    }

    public int getPreferenceType()
    {
        return preferenceType;
    }

    public void setPreferenceType(int preferenceType)
    {
        this.preferenceType = preferenceType;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof AdditionalToolsMenuItem))
        {
            return false;
        }
        AdditionalToolsMenuItem other = (AdditionalToolsMenuItem) obj;
        // Every field takes part, compared null-safely, so items differing only in path or
        // mnemonic are not equal.
        return same(menuItemName, other.menuItemName) && same(executablePath, other.executablePath)
            && same(availableInToolsMenu, other.availableInToolsMenu) && same(availableInGraphics, other.availableInGraphics)
            && same(mnemonic, other.mnemonic) && preferenceType == other.preferenceType;
    }

    @Override
    public int hashCode()
    {
        // Only the name and type are hashed; equal items always share both, so this agrees with
        // equals. Items differing only in other fields share a hash code.
        return (menuItemName == null ? 0 : menuItemName.hashCode()) * 31 + preferenceType;
    }

    /**
     * Two nulls count as the same; null and a value do not.
     */
    private static boolean same(Object a, Object b)
    {
        return (a == null) ? b == null : a.equals(b);
    }
}
