// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.editor.inspector;

/**
 * An inspector property holding a file name.
 */
public class TSEFilenameInspectorProperty extends TSEInspectorProperty {

    public TSEFilenameInspectorProperty(String fileName) {
        super(fileName);
    }

    private final java.util.List filters = new java.util.ArrayList();

    /**
     * Adds a file type offered when the file is chosen.
     */
    public void addFilter(com.ralrotro.editor.dialog.TSFileFilter filter) {
        filters.add(filter);
    }

    public java.util.List getFilters() {
        return new java.util.ArrayList(filters);
    }
}
