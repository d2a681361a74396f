/*
 * Holds one UGTEditor reference that is set and read through its accessor pair; it stays null
 * until set.
 */
package com.rennovio.metasys.ui.component;

import com.rennovio.ugt.UGTEditor;

/**
 * Wraps a view editor.
 */
public class AGAInstanceWrapper {
    private UGTEditor editor;

    /**
     * Default constructor
     */
    public AGAInstanceWrapper() {}

	public UGTEditor getEditor() {
		return editor;
	}

	public void setEditor(UGTEditor editor) {
		this.editor = editor;
	}
}
