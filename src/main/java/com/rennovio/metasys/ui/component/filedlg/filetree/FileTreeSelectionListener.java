/*
 * Receives the file entries selected in a FileTreePanel; null means an empty selection or one that
 * contains a folder.
 */
package com.rennovio.metasys.ui.component.filedlg.filetree;

import com.rennovio.domain.filelists.FileListEntry;

import java.util.EventListener;

public interface FileTreeSelectionListener extends EventListener {
	
	public void selectionChanged(FileListEntry[] selectedFiles);

}
