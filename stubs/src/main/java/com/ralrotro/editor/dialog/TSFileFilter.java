// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor.dialog;

import java.io.File;
import javax.swing.filechooser.FileFilter;

/**
 * Shows directories and files with one extension.
 */
public class TSFileFilter extends FileFilter {

    private final String extension;
    private final String description;

    public TSFileFilter(String extension, String description) {
        this.extension = extension;
        this.description = description;
    }

    public String getExtension() {
        return extension;
    }

    public boolean accept(File f) {
        return f.isDirectory() || (extension != null && f.getName().toLowerCase().endsWith("." + extension.toLowerCase()));
    }

    public String getDescription() {
        return description;
    }
}
