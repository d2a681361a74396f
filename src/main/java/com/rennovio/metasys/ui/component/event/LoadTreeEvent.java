/*
 * Event whose source must be an ITreeLoader and which carries one TreePath for handlers to read.
 */
package com.rennovio.metasys.ui.component.event;

import com.rennovio.framework.ui.ITreeLoader;

import java.util.EventObject;

import javax.swing.tree.TreePath;

public class LoadTreeEvent extends EventObject
{
    private TreePath nodePath;

    public LoadTreeEvent(final ITreeLoader source, final TreePath path)
    {
        super(source);
        // Stored as given, null included; no setter exists, so the path never changes.
        nodePath = path;
    }

    public TreePath getNodePath()
    {
        return nodePath;
    }
}
