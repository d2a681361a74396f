package com.rennovio.metasys.ui.wizard.resourceFileExtensionWizard;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows folders and the files with one of its extensions (compared
 * without case); with no extension added it shows every file.
 */
public class ResourceFileFilter extends FileFilter
{
    private final List<String> extensions = new ArrayList<String>();
    /**
     * Stays null with the no-argument constructor until setDescription is called.
     */
    private String description = null;

    public ResourceFileFilter()
    {
    }

    public ResourceFileFilter(String[] extensions, String description)
    {
        for (String extension : extensions)
        {
            addExtension(extension);
        }
        setDescription(description);
    }

    /**
     * @param extension extension without the dot, e.g. "xml"
     */
    public void addExtension(String extension)
    {
        // Locale.ENGLISH keeps the lowercasing independent of the default locale, so "XML" always
        // becomes "xml"; a null extension throws.
        extensions.add(extension.toLowerCase(Locale.ENGLISH));
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    @Override
    public String getDescription()
    {
        return description;
    }

    @Override
    public boolean accept(File f)
    {
        if (f == null)
        {
            return false;
        }
        if (f.isDirectory() || extensions.isEmpty())
        {
            return true;
        }
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        // Only the text after the last dot counts: "Data.XML" matches "xml", "a.tar.gz" is checked
        // as "gz", and ".xml" or "file." never match.
        return dot > 0 && dot < name.length() - 1
                && extensions.contains(name.substring(dot + 1).toLowerCase(Locale.ENGLISH));
    }
}
