/*
 * Exports the one selected controller template node to an XML file the operator picks. execute
 * asks for the file through browseForFile and reads the template's properties with
 * readAllProperties, which fetches configuration views and then sends a read-properties request.
 * It serializes those properties, writes the opening tags through a writer and closes it.
 * writeFile then appends, in order, the template's decoded resource file, the Custom Application
 * File's serialized properties and unzipped content when getResourceViewDefn finds that view, and
 * finally the closing tag. Problems are gathered in a message list and shown once through
 * displayMessage, while failed property reads show their own dialog via displayErrors. The static
 * currentDirectory and webService are shared by every instance.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.core.DomainString;
import com.rennovio.domain.core.StructElement;
import com.rennovio.domain.getview.Group;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.SubGroup;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.getview.ViewData;
import com.rennovio.domain.getviewlist.ViewDefn;
import com.rennovio.domain.readpropertiesmultiple.ReadProperties;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesInputs;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesProp;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.ui.util.FileChooserFilter;
import com.rennovio.framework.util.XmlUtil;
import com.rennovio.framework.util.ZipAndEncode;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWSImpl;
import com.rennovio.metasys.ui.component.GetConfigViewDirectable;
import com.rennovio.metasys.ui.component.GetViewListDirectable;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.ReadPropertiesDirectable;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.Cursor;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;

/**
 * This Class handles exporting of Controller Templates
 */
public class ExportControllerTemplateCmd extends AbstractSelectionCommand
{

    /** Handles log messages. */
    private static final Logger logger = LogManager.getLogger(ExportObjectDefCmd.class);

    /**
     * Extension used by the chooser filter and appended to the suggested file name, so a node
     * named Foo is proposed as Foo.xml.
     */
    private static final String FILE_EXTENSION = "xml";

    /**
     * Localised description for the chooser's file filter, looked up in the constructor; it is an
     * instance field, so each command holds its own copy.
     */
    protected String FILE_TYPE_DESC;

    /**
     * Localised export-failure text, looked up in the constructor and used when a non-IO exception
     * ends the export.
     */
    protected String FILE_EXPORT_FAILED;

    /** System property key for home directory. */
    private static final String HOME_DIRECTORY = System.getProperty("user.home");

    /** Current directory this command is working in */
    public static File currentDirectory = new File(HOME_DIRECTORY);

    /** the xml file to be written */
    public File theFile = null;

    /**
     * Passed as the class version when the Custom Application File's properties are read with
     * class id 357.
     */
    public static final String classVersion = "1.0";

    /**
     * Wrapper tags that removeXMLTagsAndDecode strips from the text the web service returns before
     * it is decoded.
     */
    private static final String BASE64_ZIP_END = "</Base64Zip>";

    private static final String BASE64_ZIP_START = "<Base64Zip>";

    /**
     * Tags of the export file: execute writes ControllerTemplate around ConTempObject,
     * ConTempResource, CafObject and CafResource in that order, each inner section only when its
     * data was read.
     */
    private static final String CT_START = "<ControllerTemplate>";

    private static final String CT_END = "</ControllerTemplate>";

    private static final String CAF_START = "<CAF>";

    private static final String CAF_END = "</CAF>";

    private static final String CT_OBJ_START = "<ConTempObject>";

    private static final String CT_OBJ_END = "</ConTempObject>";

    private static final String CT_RES_START = "<ConTempResource>";

    private static final String CT_RES_END = "</ConTempResource>";

    private static final String CAF_OBJ_START = "<CafObject>";

    private static final String CAF_OBJ_END = "</CafObject>";

    private static final String CAF_RES_START = "<CafResource>";

    private static final String CAF_RES_END = "</CafResource>";

    /**
     * One web-service client shared by every instance; readFile fetches file content through it.
     */
    private static ItemMonitoringAndCommandingWSImpl webService = new ItemMonitoringAndCommandingWSImpl();

    /**
     * Basic constructor
     */
    public ExportControllerTemplateCmd()
    {
        // Resource strings are resolved at construction, so the description and failure text
        // follow the language active when the command is created.
        FILE_TYPE_DESC = LangStringResources.getString("ConTem.FileType");

        FILE_EXPORT_FAILED = LangStringResources.getString("ConTem.ExportFailed");

    }

    /**
     * Runs the whole export on the UI thread, showing a wait cursor while the remote reads and
     * file writes happen.
     */
    public void execute() throws CommandExecutionException
    {
        ViewDefn viewDefn = null;
        Vector<String> theMessages = new Vector<String>();

        NavNode[] theSelection = this.getSelection();

        // Exactly one non-null node with a non-empty reference is required; any other selection
        // goes to the error box in the else branch.
        if (theSelection != null && theSelection.length == 1 && (theSelection[0] != null)
                && (theSelection[0].getReference() != null) && (theSelection[0].getReference().length() > 0))
        {
            // Prompt the operator to choose a file
            if (browseForFile(theSelection[0].getName()) != JFileChooser.APPROVE_OPTION)
            {
                // Cancelling returns before the wait cursor is set, so there is nothing to
                // restore.
                return;
            }
            // The cursor set here is reset in the finally block on every later path, including the
            // early returns inside the try.
            JOptionPane.getRootFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            // browseForFile can report approval with no selected file; that is reported as a write
            // failure instead of opening a null file.
            if (theFile == null)
            {
                theMessages.add(LangStringResources.getString("ConTem.WriteFailed"));
                this.displayMessage(theMessages);
                return;
            }
            String theFileName = theFile.getName();

            Writer out = null;

                // The writer creates or truncates the chosen file and writes the header; writeFile
                // later opens the file named theFileName inside currentDirectory, which
                // browseForFile took from the chooser, and appends to it.
                try
                {
                    //Create new file
                    out = new OutputStreamWriter(new FileOutputStream(theFile), "UTF-8");

                    Document theDocument = XmlUtil.createNewDocument();

                    //get the Controller Template Map Database 
                    com.rennovio.domain.getview.Object theji = this
                            .readAllProperties(theSelection[0].getReference(), theSelection[0].getClassId(), theSelection[0].getClassVersion());
                    // When readAllProperties returns null it has already shown its own error
                    // dialog, so nothing is added to theMessages here.
                    if (theji != null)
                    {
                        ViewData theViewData = new ViewData();
                        theViewData.setObject(theji);

                        BusinessObjectFactory.serializeBusinessObject(theViewData, theDocument);
                        // Only the opening ControllerTemplate tag is written now; its closing tag
                        // is appended at the very end after all optional sections.
                        out.write(CT_START + CT_OBJ_START + XmlUtil.getElementAsString(theDocument.getDocumentElement(), true) + CT_OBJ_END);
                    }

                    // Closing flushes the writer's buffered header before writeFile opens its own
                    // appending stream; otherwise the header could land after the appended
                    // sections.
                    out.close();
                    if (theji == null)
                    {
                        // With no template properties the file just created is removed; the return
                        // still runs the finally block, which restores the cursor and clears
                        // theFile.
                        theFile.delete();
                        return;
                    }
                    //read filename
                    readFileNameProperty(theSelection[0], viewDefn, false);

                    //read Controller Template Resource
                    byte[] data = readFile(theSelection[0].getReference(), 902);

                    if (data != null)
                    {
                        // readFile has already stripped the Base64Zip tags, decoded and unzipped
                        // the content; the bytes are read as UTF-8 text and wrapped in
                        // ConTempResource tags. An empty result reaches writeFile, which logs it
                        // and writes nothing.
                        writeFile(currentDirectory, theFileName, (CT_RES_START + new String(data, StandardCharsets.UTF_8) + CT_RES_END).getBytes(StandardCharsets.UTF_8));
                    
                    }

                  //Get Custom Application File reference
                    ViewDefn theViewDefns = this.getResourceViewDefn(theSelection[0]);

                    // A fresh document is used so that getDocumentElement below returns the Custom
                    // Application File's serialized root, not the template's.
                    theDocument = XmlUtil.createNewDocument();

                    //Check if there is an Custom Application File
                    if (theViewDefns != null)
                    {
                        //get the CAF Database 
                        com.rennovio.domain.getview.Object cafObject = this
                                .readAllProperties(theViewDefns.getReference(), 357, classVersion);

                        // A null here means readAllProperties already showed an error; the
                        // CafObject section is skipped but the resource file is still read.
                        if (cafObject != null)
                        {
                            ViewData theViewData = new ViewData();
                            theViewData.setObject(cafObject);

                            BusinessObjectFactory.serializeBusinessObject(theViewData, theDocument);

                            writeFile(currentDirectory, theFileName, (CAF_OBJ_START + XmlUtil.getElementAsString(theDocument.getDocumentElement(),
                                    true) + CAF_OBJ_END).getBytes(StandardCharsets.UTF_8));
                           
                        }

                        //read filename
                        readFileNameProperty(theSelection[0], theViewDefns, true);

                        //read Custom Application File
                        data = readFile(theViewDefns.getReference(), 902);

                        if (data != null)
                        {
                            // The Custom Application File content goes through ZipAndEncode.unZip
                            // once more, on top of readFile's decode and unzip, before it is
                            // wrapped in CafResource tags.
                            writeFile(currentDirectory, theFileName, (CAF_RES_START + new String(ZipAndEncode.unZip(data), StandardCharsets.UTF_8)
                                    + CAF_RES_END).getBytes(StandardCharsets.UTF_8));
                    
                        }
                    }                   

                    // The closing tag is appended last and is written whether or not a Custom
                    // Application File was found.
                    writeFile(currentDirectory, theFileName, CT_END.getBytes());

                }
                catch (IOException e)
                {
                    // An IO failure while creating or writing the file gets the write-failed text.
                    // The unchecked exceptions thrown by readFile and getResourceViewDefn fall to
                    // the generic handler below.
                    theMessages.add(LangStringResources.getString("ConTem.WriteFailed"));
                    logger.error(e.getMessage());
                }
                catch (Exception e)
                {
                    theMessages.add(LangStringResources.getString(FILE_EXPORT_FAILED));
                    logger.error(e.getMessage());
                }
                finally
                {

                    // theFile is cleared on every exit so a later run cannot reuse a stale
                    // selection; the second close covers paths where an exception skipped the
                    // first.
                    theFile = null;
                    if (out != null)
                    {
                        try
                        {
                            out.close();
                        }
                        catch (IOException e)
                        {
                            logger.error(e.getMessage());
                        }
                    }
                    JOptionPane.getRootFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }

            // All collected messages are shown together; an empty list produces the success box.
            displayMessage(theMessages);

        }
        else
        {
            // Reached for no selection, more than one node, or a node with a null or empty
            // reference.
            WizardUtil.displayErrorBox(JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane),
                    LangStringResources.getString("ImportInt.InvalidSelection"));
            logger.error("Invalid Tree Selection in ExportSummaryDefCmd");
        }
    }

    /**
    * Returns the file from the supervisory device corresponding to the file descriptor.
    * @param reference The reference for the object we want the file for.
    * @param descriptor is the file descriptor.
    * @return the file in a byte array.
    */
    private static byte[] readFile(String reference, int descriptor)
    {
        String readFile = "";
        try
        {
            // A null from the web service returns null, so execute skips that section; an empty
            // string goes on to removeXMLTagsAndDecode, which turns it into an empty array.
            readFile = webService.readFile(reference, descriptor);
            if (readFile == null)
                return null;
        }
        catch (CommandExecutionException e)
        {
            logger.error("Failed to read File from supervisory device", e);
            // The checked exception is rethrown unchecked, so it ends execute's try block in the
            // generic catch.
            throw new RuntimeException(e);
        }
        return removeXMLTagsAndDecode(readFile);
    }

    /**
     * Remove XML tags, unzip, and decode the file
     * @param data Zipped, Base64 encoded with XML tags
     * @return byte[] of unzipped file.
     */
    private static byte[] removeXMLTagsAndDecode(String data)
    {
        // Null or empty input yields an empty array rather than null. Every occurrence of both
        // tags is removed, so <Base64Zip>abc</Base64Zip> becomes abc before decoding.
        if (data != null && !data.isEmpty())
        {
            // Remove the xml <Base64Zip> tags.
            data = data.replace(BASE64_ZIP_START, "");
            data = data.replace(BASE64_ZIP_END, "");

            return ZipAndEncode.decodeAndUnzipTheFile(data);
        }
        else
        {
            return new byte[0];
        }
    }

    /**
     * Read Filename from ObjectProperty
    * @param obj
    * @return the file filename.
    */
    private static String readFilenameFromProperty(com.rennovio.domain.getview.Object obj)
    {
        // Each property's struct elements are scanned for the first non-empty string. The break
        // leaves only the inner loop, so a later property with such a string replaces an earlier
        // one and the result comes from the last matching property. With no match, or a null
        // object, the empty string is returned.
        String filename = "";
        if (obj != null)
        {
            for (Property prop : obj.getProperty())
            {
                if ((prop.getData() != null) && (prop.getData().getStruct() != null)
                        && (prop.getData().getStruct().getStructElement() != null))
                {
                    for (StructElement structElement : prop.getData().getStruct().getStructElement())
                    {
                        DomainString domainString = structElement.getString();
                        if ((domainString != null) && (domainString.getString() != null)
                                && (!domainString.getString().isEmpty()))
                        {
                            filename = domainString.getString();
                            break;
                        }
                    }
                }
            }
        }
        return filename;
    }

    /**
     * Retrieves the getViewList response and filters for the Custom Appl File view and returns the ViewDefn of that view.
     * @return view definition
     */
    private static ViewDefn getResourceViewDefn(NavNode selectedSummDef)
    {
        // Builds a view-list request for the selected node that includes inactive views and asks
        // for no default view, then runs it with getTheViews.
        GetViewListDirectable getViewListDirectable = (GetViewListDirectable) MetasysComponentFactory.instance()
                .createGetViewListDirectable();
        getViewListDirectable.setReference(selectedSummDef.getReference());
        getViewListDirectable.setIsActiveViewsOnly(false);
        getViewListDirectable.setIsEditMode(false);
        getViewListDirectable.setIsReturnDefaultView(false);

        getViewListDirectable.getTheViews();
        // A null error string is treated as a failed request and thrown, which execute reports as
        // an export failure. A reported error is shown to the operator and null is returned, so
        // execute skips the Custom Application File sections.
        String errorMsg = getViewListDirectable.getErrorString();
        if (errorMsg == null)
            throw new RuntimeException(LangStringResources.getString("Wizard.GetViewListFailed"));
        else if (errorMsg != "")
        {
            WizardUtil.displayErrorBox(JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane),
                    errorMsg);
            return null;
        }

        // Returns the first matching view; a view with id 55 but no reference is passed over, and
        // null means no Custom Application File.
        for (ViewDefn theViewDefn : (Collection<ViewDefn>) getViewListDirectable.getViewDefns())
        {
            // 55 identifies the Custom Application File view
            if ((theViewDefn.getId() == 55) && (theViewDefn.getReference() != null && !theViewDefn.getReference().isEmpty()))
            {
                return theViewDefn;
            }
        }
        return null;
    }

    /**
     *  display messages prompting user in different scenarios
     * @param messages
     */
    private void displayMessage(Vector<String> messages)
    {
        // Messages are joined one per line and the trailing newline is cut off, so the messages A
        // and B become "A\nB\n" and then "A\nB".
        if (messages.size() > 0)
        {
            String message = "";
            Iterator<String> iterator = messages.iterator();

            while (iterator.hasNext())
            {
                message += iterator.next() + '\n';
            }

            String shortenedMessage = message.substring(0, message.lastIndexOf('\n'));

            WizardUtil.displayErrorBox(MetasysProperties.metasysFrameRootPane, LangStringResources
                    .getString("Wizard.JOptionAlert"), LangStringResources.getString("ConTem.ExportErrors"), shortenedMessage,
                    null);
        }
        else
        {
            // An empty list means nothing was reported, so the success box is shown instead.
            WizardUtil.displayMessageBox(MetasysProperties.metasysFrameRootPane, LangStringResources
                    .getString("ConTem.ExportSuccess"));
        }

    }

    /**
     * Handles file chooser dialog
     * 
     * @param defaultFileName The name to suggest.
     * @return Returns the integer indicating the file chooser's action.
     */
    private int browseForFile(String defaultFileName)
    {

        // The anonymous chooser intercepts approval to confirm before an existing file is
        // overwritten.
        JFileChooser fc = new JFileChooser()
        {
            private static final long serialVersionUID = 1337273950363895174L;

            /** If the selected file already exists, ask the user
             * whether to overwrite it before approving the selection.
             */
            @Override
            public void approveSelection()
            {
                File f = getSelectedFile();

                // Only existing files need confirmation; a new file is approved directly at the
                // end.
                if (f.exists())
                {
                    String overwriteMsg = null;
                    try
                    {
                        overwriteMsg = MessageFormat.format(LangStringResources
                                .getString("common.filealreadyexists"), new Object[] { new String(f.getCanonicalPath()) });
                    }
                    catch (IOException ie)
                    {
                        // If the canonical path cannot be read, the message stays null and the
                        // dialog is still shown.
                        logger.error("Error retrieving path information.\n  " + ie.getMessage());
                    }

                    int confirm = JOptionPane.showConfirmDialog(getTopLevelAncestor(), overwriteMsg,
                            LangStringResources.getString("common.savetofile"), JOptionPane.YES_NO_OPTION,
                            JOptionPane.QUESTION_MESSAGE);

                    // Only YES passes the selection on to JFileChooser's own approval, which
                    // closes the dialog with APPROVE_OPTION.
                    switch (confirm)
                    {
                        case JOptionPane.YES_OPTION:
                        {
                            super.approveSelection();
                            return;
                        }

                        default:
                            // No, or closing the prompt, keeps the chooser open.
                            return;
                    }
                }

                super.approveSelection();
            }
        };

        fc.setMultiSelectionEnabled(false);
        fc.addChoosableFileFilter(new FileChooserFilter(FILE_EXTENSION, FILE_TYPE_DESC));

        // currentDirectory starts at the user's home; if it has been set to null, the chooser's
        // default directory is taken instead.
        if (currentDirectory == null)
        {
            currentDirectory = fc.getCurrentDirectory();
        }
        // Set the current directory
        fc.setCurrentDirectory(currentDirectory);

        // Set the default name if it exists
        if (defaultFileName != null)
        {
            // The suggested file sits in currentDirectory, so a node named Ahu1 is proposed as
            // Ahu1.xml there.
            fc.setSelectedFile(new File(currentDirectory.getPath(), defaultFileName + "." + FILE_EXTENSION));
        }

        // Show the dialog
        int theStatus = fc.showDialog(MetasysProperties.metasysFrameRootPane, LangStringResources
                .getString("ConTem.saveFile"));

        // Cancel or an error returns without touching theFile or currentDirectory.
        if (theStatus != JFileChooser.APPROVE_OPTION)
        {
            return theStatus;
        }

        theFile = fc.getSelectedFile();
        if (theFile != null)
        {
            // Because currentDirectory is static, the next export by any instance opens in the
            // folder used this time; execute also appends its later sections to a file in this
            // directory.
            currentDirectory = fc.getCurrentDirectory();
        }

        return theStatus;
    }

    /**
     * Collects the ids of properties whose C flag is TRUE across every view, group and subgroup; a
     * null flag counts as false. Views, groups and subgroups are visited in order but each
     * subgroup's properties in reverse, so properties 10 (true), 11 (false), 12 (true) yield ids
     * 12 then 10.
     */
    private Vector<ReadPropertiesProp> readPropertiesfromView(ViewData localViewData)
    {
        Vector<ReadPropertiesProp> props = new Vector<ReadPropertiesProp>(1);
        Iterator<View> theIterator = localViewData.getObject().getView().iterator();

        while (theIterator.hasNext())
        {
            View theView = theIterator.next();
            if ((theView != null) && (theView.getGroup() != null))
            {
                int size = theView.getGroup().size();
                for (int groupCount = 0; groupCount < size; groupCount++)
                {
                    Group theGroup = (Group) theView.getGroup().toArray()[groupCount];
                    int ssize = theGroup.getSubGroup().size();

                    for (int subgroupCount = 0; subgroupCount < ssize; subgroupCount++)
                    {
                        SubGroup theSubGroup = (SubGroup) theGroup.getSubGroup().toArray()[subgroupCount];
                        for (int propCount = theSubGroup.getProperty().size() - 1; propCount >= 0; propCount--)
                        {
                            Property theProperty = (Property) theSubGroup.getProperty().toArray()[propCount];
                            if ((theProperty.getC() != null) && theProperty.getC().booleanValue())
                            {
                                ReadPropertiesProp readProp = new ReadPropertiesProp();
                                readProp.setId(theProperty.getId());
                                props.add(readProp);
                            }

                        }
                    }
                }
            }
        }

        return props;
    }

    private com.rennovio.domain.getview.Object readAllProperties(String ref, int id, String version)
    {
        // Fetches the configuration views first; their flagged properties decide which ids the
        // read request asks for.
        ViewData localViewData = getConfigViews(ref, id, version);
        ReadProperties readProperties = null;
        Vector<ReadPropertiesInputs> theInputs = new Vector<ReadPropertiesInputs>(1);
        Vector<ReadPropertiesProp> theProps = new Vector<ReadPropertiesProp>(1);
        ReadPropertiesInputs readInputs = null;
        // Each failure below shows the read-properties error through displayErrors and returns
        // null, which execute treats as nothing to export for that part.
        if (localViewData == null)
        {
            this.displayErrors(ref);
            logger.error(LangStringResources.getString("Wizard.GetClassInfoFailed"));

            return null;
        }

        Vector<ReadPropertiesProp> props = readPropertiesfromView(localViewData);

        // Property id 32527 is requested in addition to the ids taken from the views.
        ReadPropertiesProp readProp = new ReadPropertiesProp();
        readProp.setId(32527);
        props.add(readProp);

        readInputs = new ReadPropertiesInputs();
        readInputs.setReadProps(props);
        // The single input is named by the object's reference, and that same reference is used
        // below to find its result.
        readInputs.setName(ref);
        theInputs.add(readInputs);

        readProperties = new ReadProperties();
        readProperties.setObjects(theInputs);

        ReadPropertiesDirectable readPropertiesDirectable = (ReadPropertiesDirectable) MetasysComponentFactory
                .instance().createReadPropertiesDirectable();
        readPropertiesDirectable.setObjects(readProperties);
        // The request goes to the root device reference, which answers for the object named in the
        // input.
        readPropertiesDirectable.setReference(FrameworkProperties.getRootDeviceReference());
        readPropertiesDirectable.readTheAttributes();

        String errorMsg = readPropertiesDirectable.getErrorString();
        if ((errorMsg != null) && (!errorMsg.isEmpty()))
        {
            this.displayErrors(ref);

            return null;
        }

        // Get the data from the command return value.
        Integer theIndex = readPropertiesDirectable.getObjectIndex(ref);

        // A null index means the response held no entry for ref.
        if (theIndex == null)
        {
            this.displayErrors(ref);

            logger.error("Error occurred retrieving Summary Definition properties");

            return null;
        }

        return readPropertiesDirectable.getObjectAtIndex(theIndex);
    }

    private void displayErrors(String instance)
    {

        // The failure text is followed by the read-properties error, formatted with a newline plus
        // the reference as its argument, and shown through displayMessage's error path.
        String theMessage = LangStringResources.getString("ConTem.ExportFailed") + '\n'
                + MessageFormat.format(LangStringResources.getString("ConTem.ReadPropertiesError"), '\n' + instance);
        Vector<String> theMessages = new Vector<String>();
        theMessages.add(theMessage);

        this.displayMessage(theMessages);
    }

    /**
     * Gets the configuration views
     * @return        the viewData returned by the command.
     */
    private ViewData getConfigViews(String reference, int id, String version)
    {
        // Runs the configuration-view command for the reference, class id and version. Only an
        // empty error string counts as success; a null or non-empty one returns null without
        // showing anything, leaving the report to readAllProperties.
        GetConfigViewDirectable getConfigViewDirectable =
            (GetConfigViewDirectable) MetasysComponentFactory.instance()
                .createGetConfigViewDirectable(reference, id, version);
        getConfigViewDirectable.execute();
        String errorMsg = getConfigViewDirectable.getErrorString();
        if (errorMsg == null)
            return null;
        else if (!errorMsg.equals(""))
        {
            return null;
        }
        else
            return getConfigViewDirectable.getReturnValue();
    }

    /**
     * Read the Resource Filename
     * @param selectedSummDef
     */
    private static com.rennovio.domain.getview.Object readFileNameProperty(NavNode selectedSummDef, ViewDefn viewDefn, boolean isResource)

    {
        // When isResource is false the viewDefn argument is ignored and the selected node's
        // reference is read; execute passes null for it in that case.
        String name = "";

        if (isResource)
        {
            if (viewDefn == null)
            {

                logger.error(LangStringResources.getString("Wizard.GetClassInfoFailed"));
                return null;
            }
            name = viewDefn.getReference();
        }
        else
        {
            name = selectedSummDef.getReference();
        }

        Vector<ReadPropertiesInputs> theInputs = new Vector<ReadPropertiesInputs>(1);
        Vector<ReadPropertiesProp> theProps = new Vector<ReadPropertiesProp>(1);
        ReadPropertiesProp readProp = new ReadPropertiesProp();
        // Only property 902 is requested; execute passes the same number as the descriptor to
        // readFile.
        readProp.setId(902);
        theProps.add(readProp);
        ReadPropertiesInputs theInputs1 = new ReadPropertiesInputs();
        theInputs1.setReadProps(theProps);
        theInputs1.setName(name);
        theInputs.add(theInputs1);
        ReadProperties theInputs2 = new ReadProperties();
        theInputs2.setObjects(theInputs);

        ReadPropertiesDirectable readPropertiesDirectable = (ReadPropertiesDirectable) MetasysComponentFactory
                .instance().createReadPropertiesDirectable();
        readPropertiesDirectable.setObjects(theInputs2);
        readPropertiesDirectable.setReference(FrameworkProperties.getRootDeviceReference());
        readPropertiesDirectable.readTheAttributes();

        String errorMsg = readPropertiesDirectable.getErrorString();
        // A reported error returns null without logging or display.
        if ((errorMsg != null) && (!errorMsg.isEmpty()))
        {
            return null;
        }

        // Get the data from the command return value.
        Integer theIndex = readPropertiesDirectable.getObjectIndex(name);

        if (theIndex == null)
        {
            logger.error("Error occurred retrieving Resource File Name properties");

            return null;
        }

        return readPropertiesDirectable.getObjectAtIndex(theIndex);

    }

    /**
     * Write the File to the specified directory and file.
     * If the file already exists then the file will be added to.
     * @param directory
     * @param file
     * @param data
     * @return the file_status
     */
    private static int writeFile(File directory, String file, byte[] data)
    {
        // Returns 0 on success, 516 when the file cannot be opened or when data is null or empty,
        // 34053 for a failed write, and 520 when closing fails, which overrides an earlier status.
        FileOutputStream file_out = null;
        File theFile = null;
        int file_status = 0;
        if ((data != null) && (data.length != 0))
        {
            theFile = new File(directory, file);
            try
            {
                // Append mode lets execute add its sections one after another once the writer has
                // created the file.
                file_out = new FileOutputStream(theFile, true);
                file_out.write(data);
            }
            catch (FileNotFoundException e)
            {
                logger.error("Failed to write CAF File, File not found", e);
                file_status = 516;

            }
            catch (IOException e)
            {
                logger.error("Failed to write CAF File, IO Exception", e);
                file_status = 34053;

            }
            finally
            {
                if (file_out != null)
                {
                    try
                    {
                        file_out.close();
                    }
                    catch (IOException e)
                    {
                        logger.error("Failed to close file stream", e);
                        file_status = 520;
                    }
                }
            }
        }
        else
        {
            logger.error("Empty File read from device.");
            file_status = 516;
        }

        return file_status;
    }

}
