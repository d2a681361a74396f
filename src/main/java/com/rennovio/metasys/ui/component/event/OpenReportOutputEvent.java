/*
 * Event that carries a directory string and a file name string alongside its source.
 */
package com.rennovio.metasys.ui.component.event;

import java.util.EventObject;

public class OpenReportOutputEvent extends EventObject
{
    private String fileDir;
    private String fileName;

    public OpenReportOutputEvent(Object source, String fileDir, String fileName)
    {
        super(source);
        // Both are kept as passed, null included; nothing here joins them into a path.
        this.fileDir = fileDir;
        this.fileName = fileName;
    }
    public String getFileDir()
    {
        return fileDir;
    }
    public String getFileName()
    {
        return fileName;
    }
}
