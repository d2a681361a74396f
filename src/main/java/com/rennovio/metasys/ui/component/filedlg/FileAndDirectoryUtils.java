/*
 * Flattens a multi-directory listing into one file list, and turns raw object-list file contents
 * into a GlobalSearch business object. pushDirsIntoFiles walks every directory's files, stamps
 * each named file with its directory name after localizing "All", and gathers them into a single
 * FileList. getDomainObjFromObjListFileContents wraps the contents in a SOAP response envelope,
 * parses it into a DOM and hands the Result element's first child to BusinessObjectFactory. Parse
 * failures are logged and yield null rather than an exception.
 */
package com.rennovio.metasys.ui.component.filedlg;

import com.rennovio.domain.filelists.DirectoryList;
import com.rennovio.domain.filelists.DirectoryListEntry;
import com.rennovio.domain.filelists.FileList;
import com.rennovio.domain.filelists.FileListEntry;
import com.rennovio.domain.objlist.GlobalSearch;
import com.rennovio.framework.command.remote.BusinessObject;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.util.XmlUtil;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FileAndDirectoryUtils {
    private static final Logger cat = LogManager.getLogger(FileAndDirectoryUtils.class);

    /**
     * Opens the SOAP envelope and Body; buildResponseXML puts the method's Response and Result
     * elements between this and footerXML.
     */
    private static final String headerXML = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
        "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
        "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" " + 
        "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>";
    private static final String footerXML = "</soap:Body></soap:Envelope>";

    /**
     * This is a utility method used to collapse the DirectoryList into a single FileList.
     * 
     * @param theDirs
     *            The DirectoryList which contains all the files in an arbitrary number of separate directories
     * @return the FileList with all files that had separate directories collapsed.
     */
    public static FileList pushDirsIntoFiles(DirectoryList theDirs) {
        FileList retVal = new FileList();
        List fileEntries = new Vector();
        DirectoryListEntry curDir = null;
        FileListEntry curFile = null;

        String allFolder = LangStringResources.getString("FileTree.allDirectory");

        // A null or empty directory list still yields a non-null, empty FileList.
        if (theDirs.getTheDirs() != null && theDirs.getTheDirs().size() > 0) {
            for (Iterator dirIt = theDirs.getTheDirs().iterator(); dirIt.hasNext();) {
                curDir = (DirectoryListEntry) dirIt.next();
                if (curDir.getTheFiles() != null && curDir.getTheFiles().size() > 0) {
                    // replace "All" in the directory name with its localized name
                    if (curDir.getName().contains("All")) {
                        // Every occurrence is replaced, and the DirectoryListEntry itself is
                        // renamed, e.g. "base/All" becomes "base/" plus the localized name; the
                        // open and delete dialogs swap the localized name back to "All" before
                        // returning directory names.
                        curDir.setName(curDir.getName().replace("All", allFolder));
                    }
                    for (Iterator fileIt = curDir.getTheFiles().iterator(); fileIt.hasNext();) {
                        curFile = (FileListEntry) fileIt.next();
                        // Entries with a null or empty file name are dropped from the result.
                        if (curFile.getFileName() != null && curFile.getFileName().length() > 0) {
                            // Mutates the shared entry, so the same FileListEntry objects appear
                            // in the returned list carrying their directory.
                            curFile.setDirName(curDir.getName());
                            fileEntries.add(curFile);
                        }
                    }
                }
            }
        }

        retVal.setFiles(fileEntries);

        return retVal;
    }

    /**
     * For "GetObjectList" this yields header, GetObjectListResponse, GetObjectListResult, the
     * data, the closing tags, then footer; dataString is inserted unescaped, so it must be a
     * well-formed XML fragment for parsing to succeed.
     */
    private static String buildResponseXML(String methodName, String dataString) {
        String respXML = headerXML + "<" + methodName + "Response " + 
             "xmlns=\"http://johnsoncontrols.com/MetasysIII/WebServices/\">";
         respXML += "<" + methodName + "Result>";
         respXML += dataString;
         respXML += "</" + methodName + "Result>";
         respXML += "</" + methodName +"Response>";
         respXML += footerXML;
         return respXML;
     }
    
    private static BusinessObject parseMsg(String methodName, String dataString) {
        // Defaults the target class to GlobalSearch.
        return parseMsg(methodName, dataString, GlobalSearch.class);
    }
     
     private static BusinessObject parseMsg(String methodName, String dataString, Class objClass) {
         cat.debug("Testing Attributes for " + objClass.getSimpleName() + " Class...");
         String respXML = buildResponseXML(methodName, dataString);
         StringReader strReader = new StringReader(respXML);
         BufferedReader bufReader = new BufferedReader(strReader);
         Document myDoc = null;
         try {
             myDoc = XmlUtil.createDocumentFromReader(bufReader);
         } catch (Exception ex) {
             cat.error("Unable to parse XML into a document");
         }

         BusinessObject vBO = null;
         if (myDoc != null) {
             Element docRoot = myDoc.getDocumentElement();
             // getElementsByTagName searches all descendants, and only the first match is used.
             NodeList resultNodes = docRoot.getElementsByTagName(methodName + "Result");
             if (resultNodes.getLength() > 0) {
                 // Only the first child node of the Result element is handed to the factory, so
                 // any further siblings in dataString are ignored.
                 vBO = BusinessObjectFactory.createBusinessObject(objClass, resultNodes.item(0).getFirstChild());
                 if (vBO == null) {
                     cat.error("failed to parse return value");
                 } 
             } else {
                 cat.error("Document creation failed? Response is null"); 
             }
         }
         return vBO;
     }

    public static GlobalSearch getDomainObjFromObjListFileContents(String objListFileContents) {
        // Returns null whenever parsing or object creation fails, since the null from parseMsg
        // passes through the cast.
        return (GlobalSearch)parseMsg("GetObjectList", objListFileContents);
    }

}
