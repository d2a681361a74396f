package com.rennovio.metasys.command.remote;

import com.rennovio.domain.filelists.DirectoryList;
import com.rennovio.domain.objlist.GlobalSearch;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.util.XmlUtil;

/**
 * Saves object lists (global searches) as files in the device's file directories.
 */
public class ObjListServices
{
    private ObjListServices()
    {
    }

    /**
     * Writes the search as the XML content of the named file.
     *
     * @param expectOverwrite true when an existing file of that name is to be overwritten
     * @return the directory list the save reports, with a result per file
     */
    public static DirectoryList saveFile(String dirName, String fileName, GlobalSearch globalSearch,
            boolean expectOverwrite) throws CommandExecutionException
    {
        // The search is marshalled to a DOM element and written out as text before the generic
        // file save runs, so the stored file holds exactly that XML.
        String content = XmlUtil.getElementAsString(globalSearch.marshalBusinessObject(), true);
        return FileAndDirectoryServices.saveFile(dirName, fileName, content, expectOverwrite);
    }
}
