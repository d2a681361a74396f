/*
 * Runs one of three rapid archive file workflows, chosen by the mode given to the constructor:
 * import a room schedule, export engine data, or merge a file into the archive. Each workflow
 * starts with a CSV file chooser. It then moves file contents in numbered pieces between this
 * client and the server through the shared file-transfer web service, with one session id tying
 * the calls together, and finally asks the archive service to act on the transferred file. Import
 * turns each room schedule row the server returns into a new field controller row in the
 * controller's model. It resolves supervisor, integration, equipment, template and instance id
 * against the controller's data, then reports counts in a status dialog. Export reads the engine
 * references set beforehand, and import and merge read the server reference, so the matching
 * setter must be called before execute.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.core.IntegerPointer;
import com.rennovio.domain.core.LongPointer;
import com.rennovio.domain.core.ObjRef;
import com.rennovio.domain.fileTransfer.JCIFileInfo;
import com.rennovio.domain.getnavview.Node;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.util.constants.StatusConstants;
import com.rennovio.framework.util.filetransfer.FileTransfer;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ArchiveWS;
import com.rennovio.metasys.command.remote.ArchiveWSImpl;
import com.rennovio.metasys.command.remote.FileTransferWSImpl;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.command.remote.RacMergeResult;
import com.rennovio.metasys.command.remote.ReadExcelResult;
import com.rennovio.metasys.command.remote.RoomSchedule;
import com.rennovio.metasys.command.remote.RoomScheduleParameter;
import com.rennovio.metasys.ui.component.rapidarchive.RacMergeResultDialog;
import com.rennovio.metasys.ui.component.rapidarchive.RapidArchiveController;
import com.rennovio.metasys.ui.component.rapidarchive.RapidArchiveFieldControllerModel;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.ui.wizard.resourceFileExtensionWizard.ResourceFileFilter;
import com.rennovio.metasys.util.SpacesTreeUtil;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Imports, exports and merges rapid archive room schedule files.
 */
public class ImportRoomScheduleCmd extends AbstractCommand
{
    private static final Logger logger = LogManager.getLogger(ImportRoomScheduleCmd.class);

    public File theFile = null;
    /**
     * Folder the chooser opens in, shared by every instance through the static field;
     * browseForFiles updates it after each approved choice and resets it to the user's home folder
     * when the logged-in user changes.
     */
    public static File currentDirectory = new File(System.getProperty("user.home"));
    /**
     * Name of the user for whom currentDirectory was last recorded; null until the first browse,
     * which forces a reset on that first call.
     */
    public static String currentUserName;
    /**
     * Both web service clients are static, so every command instance sends its calls through the
     * same two objects.
     */
    private static ArchiveWSImpl archiveWebService = new ArchiveWSImpl();
    private static FileTransferWSImpl fileTransferWebService = new FileTransferWSImpl();
    private static final String XLS_FILE_EXTENSION = "xls";
    /**
     * The only extension the chooser offers, and the suffix appended to a chosen name that does
     * not already end with it.
     */
    private static final String CSV_FILE_EXTENSION = "csv";

    private RapidArchiveController controller;
    /**
     * Mode codes compared against cmd in execute; a cmd that matches none of the three makes
     * execute do nothing.
     */
    public static int ImportCmd = 0;
    public static int ExportCmd = 1;
    public static int MergeCmd  = 2;
    /**
     * Starts as the import mode but is always overwritten by the constructor.
     */
    private int cmd = ImportCmd;

    // The list of selected engine references
    private ArrayList<String> engineReferences;
    /**
     * Server reference passed to both ReadExcel calls in the import and to MergeRac; stays null
     * unless setServerReference is called.
     */
    private String adsReference;

    /**
     * Keeps the given list itself rather than a copy; executeExport iterates it, so it must be set
     * to a non-null list before an export runs.
     */
    public void setEngineReferences(ArrayList<String> refs)
    {
        this.engineReferences = refs;
    }

    public void setServerReference(String serverRef)
    {
        this.adsReference = serverRef;
    }

    /**
     * Stores the controller whose model, supervisors, integrations and templates the import reads
     * and fills, plus the mode that execute dispatches on.
     */
    public ImportRoomScheduleCmd(RapidArchiveController controller, int cmd)
    {
        this.controller = controller;
        this.cmd = cmd;
    }

    /**
     * The <code>execute</code> method for AbstractCommand.
     *
     * @throws CommandExecutionException if an error occurs.
     */
    public void execute() throws CommandExecutionException
    {
        // Exactly one workflow runs per execute call, picked by the mode given to the constructor.
        if (this.cmd == ImportCmd)
        {
            executeImport();
        } else if (this.cmd == ExportCmd)
        {
            executeExport();
        } else if (this.cmd == MergeCmd)
        {
            executeMerge();
        }
    }

    /**
     * Exports the rapid archive data of the selected engines to a file.
     * @throws CommandExecutionException if an error occurs.
     */
    private void executeExport() throws CommandExecutionException
    {
        // Returns null when the user cancels; otherwise the chosen path, which always ends in csv.
        File destFile = browseForFiles();
        if (destFile == null)
        {
            // User canceled file dialog
            return;
        }

        // If the file already exists get rid of it first
        try
        {
            // The pieces fetched below are written to this path, so an existing file is deleted
            // first, and a failed delete or any exception ends the export before the server is
            // contacted.
            File existingFile = new File(destFile.getAbsolutePath());
            if (existingFile.exists())
            {
                if (!existingFile.delete())
                {
                    // We did not delete so log error and return without exporting so we don't get a swollen file.
                    logger.error("Process did not delete the existing file so the new RAC Data could be written. Try deleting it and running the export again, or choose a unique file name");
                    return;
                }
            }
        }
        catch (Exception ex)
        {
            logger.error("Caught exception while checking for file so it can be overwritten by latest export of RAC data" + ex.getMessage());
            return;
        }

        // Turn the selected references into a ';' separated string of references.
        String serverRef = null;
        // Builds the list the server expects, for example references "A:B", "" and "A:C" give
        // "A:B;A:C;" and then "A:B;A:C" once the trailing separator is cut, with serverRef "A:A";
        // at least one non-empty reference is needed, since an all-empty list leaves "" and
        // cutting its last character throws.
        String engineRefsStr = "";
        for (int ii=0; ii<engineReferences.size(); ii++)
        {
            String engineRef = engineReferences.get(ii);

            if (engineRef == null || engineRef.isEmpty())
            {
                // Skip empty refs!
                continue;
            } else
            {
                engineRefsStr += engineRef + ";";

                // Get the server reference for the first
                if (serverRef == null)
                {
                    // The server part is the text before the first ':' and is doubled around a
                    // colon to form the server reference, so each non-empty reference must contain
                    // ':' or substring throws.
                    String objReference = engineRef.substring( 0, engineRef.indexOf( ':' ) );
                    serverRef = objReference + ":" + objReference;
                }
            }
        }
        // Strip off the last ';'
        engineRefsStr = engineRefsStr.substring(0, engineRefsStr.length()-1);

        // Asks the server to build the spreadsheet for the selected engines and returns the
        // server-side name that the piece transfer below reads from.
        String archiveFileName = ArchiveWS.ExportRapidArchiveSpreadsheet(serverRef, engineRefsStr);

        FileTransfer fileTransfer = new FileTransfer();
        // Millisecond timestamp used as the session id for every fetch, write, cleanup and
        // finalize call in this export.
        String sessionId = "" + new Date().getTime();

        // Passed unchanged as the error argument of each file-transfer call.
        String pieceGetError = "";
        boolean pieceFetchFailed = false;
        JCIFileInfo fileInfo = null;
        try
        {
            // If this call throws, fileInfo stays null and no pieces are fetched, but the server
            // temp file is still released and finalizing is still attempted below.
            fileInfo = fileTransferWebService.GetFileInfoAndPieces(pieceGetError, archiveFileName, sessionId);
        } catch (CommandExecutionException e)
        {
            logger.error("ImportRoomScheduleCmd GetFileInfoAndPieces Error", e);
        }

        if (fileInfo != null)
        {
            // Pieces are numbered from 0 to pieces - 1. The loop stops at the first piece that
            // cannot be fetched or written. A piece that cannot be fetched leaves the file
            // unfinalized; after a write failure the file is finalized only with what was written.
            for (int counter = 0; counter < fileInfo.pieces; counter++)
            {
                String value = "";
                try
                {
                    value = fileTransferWebService.GetFile(pieceGetError, archiveFileName, counter, sessionId);
                } catch (CommandExecutionException e)
                {
                    logger.error("DBExport.GetFile Error with Piece:" + counter, e);
                    pieceFetchFailed = true;
                    break;
                }
                if (value != "")
                {
                    // Each piece is written with its index and the session id, and a non-zero
                    // status stops the loop.
                    int writeStatus = fileTransfer.WriteFile(destFile.getAbsolutePath(), counter, sessionId, value);
                    // if we failed to write a piece, stop the loop.
                    if (writeStatus != 0)
                    {
                        break;
                    }
                }
            }
        }


        try
        {
            // Runs whether or not every piece arrived, so the server-side temp file is released on
            // both success and failure.
            fileTransferWebService.DoneWithTempFile("", archiveFileName, false, true, sessionId);
        } catch (CommandExecutionException e)
        {
            logger.error("SpaceTreeRenameExportCmd.DoneWithTempFile Error", e);
        }

        try
        {

            // createNewFile returns false when a file already exists at that path; in that case,
            // or after a fetch failure, nothing is finalized and no message is shown.
            if (!pieceFetchFailed && destFile.createNewFile())
            {

                // The success message appears only when FinalizeFile returns 0 for this session.
                if (0 == fileTransfer.FinalizeFile(destFile.getAbsolutePath(),sessionId))
                {
                    String msg1 = LangStringResources.getString("DBExport.ExportSuccess");
                    WizardUtil.displayMessageBox(MetasysProperties.metasysFrameRootPane, msg1);
                }

            }
        } catch (IOException e)
        {
            // An IOException here is only printed to the error stream; the user sees no dialog.
            e.printStackTrace();
        }

    }

    /**
     * Uploads the selected room schedule file, merges it into the archive and shows the merge result.
     *
     * @throws CommandExecutionException if an error occurs.
     */
    private void executeMerge() throws CommandExecutionException
    {
        // A cancelled chooser ends the merge silently, and a chosen file that does not exist gets
        // a warning dialog instead.
        File file = browseForFiles();
        if (file == null)
        {
               // User canceled file dialog
                return;
        }
        if (file.exists() == false)
        {
            // Bring up a dialog with ok option.
            JOptionPane.showMessageDialog( MetasysProperties.metasysFrameRootPane,
                                           MessageFormat.format(LangStringResources.getString("common.filedosentexist"), file.getName()),
                                           LangStringResources.getString("common.filechooser.openDialogTitleText"),
                                           JOptionPane.WARNING_MESSAGE
                                         );
            return;
        }

        // Random integer from 0 to Integer.MAX_VALUE - 1, drawn from a generator seeded with the
        // current time, used as the session id for the piece posts and the finalize call.
        String sessionId = "" + new Random((new Date()).getTime()).nextInt(Integer.MAX_VALUE);

        String destination = null;

        // The server chooses where the uploaded file goes, based only on the local file name.
        destination = ArchiveWS.GetRacMergeImportPath(file.getName());
        boolean postFailed = false;

        FileTransfer fileTransfer = new FileTransfer();

        // Do read and post file logic here
        JCIFileInfo fileInfo = fileTransfer.ReadFileInfo(file.getAbsolutePath(),true,sessionId);
        // Reads the local file piece by piece, from index 0 to pieces - 1, and posts each
        // non-empty piece under the same index; the first failed post stops the loop.
        for (int counter = 0; counter < fileInfo.pieces; counter++)
        {
            String value = fileTransfer.ReadFile(file.getAbsolutePath(), counter, sessionId);
            if (!value.isEmpty())
            {
                try
                {
                    // Uses the session id shared with ReadFileInfo and FinalizeFile so the server
                    // can join the pieces.
                    fileTransferWebService.PostFile("",destination, counter, value, sessionId);
                }
                catch (CommandExecutionException e)
                {
                    logger.error("Failed to postFile for Database Import", e);
                    postFailed = true;
                    break;
                }
            }
        }
        // The local file is released whether or not every piece was posted; finalizing happens only when all were.
        fileTransfer.DoneWithFile(file.getAbsolutePath(),false,false,sessionId);
        // A failed post is only logged; the user gets no dialog and the server file is not
        // finalized or merged.
        if (postFailed)
        {
            return;
        }

        try
        {
            // Do finalize logic here
            fileTransferWebService.FinalizeFile("",destination,sessionId);

            // Merges the finalized upload into the archive of the server named by adsReference.
            RacMergeResult responseObj = ArchiveWS.MergeRac(destination,adsReference);

            try
            {
                // A null result shows a generic internal-error message; otherwise the result
                // dialog opens centred on the main frame.
                if (responseObj == null)
                {
                    String msg1 = LangStringResources.getString("DBExport.internalErrorImport");
                    WizardUtil.displayMessageBox(MetasysProperties.metasysFrameRootPane, msg1);
                }
                else
                {
                    RacMergeResultDialog resultDialog = new RacMergeResultDialog(responseObj);
                    resultDialog.setLocationRelativeTo(MetasysProperties.metasysFrame);
                    resultDialog.setVisible(true);
                }
            }
            catch (Exception e)
            {
                // Any failure while building or showing the result dialog falls back to the same
                // internal-error message.
                logger.error("Failed when using the response object to show the results", e);

                String msg2 = LangStringResources.getString("DBExport.internalErrorImport");
                WizardUtil.displayMessageBox(MetasysProperties.metasysFrameRootPane, msg2);
            }
        }
        catch (CommandExecutionException e)
        {
            // A failed finalize or merge call is only logged, with no dialog for the user.
            logger.error("Failed to finalize file for Database Import", e);
        }



    }

    /**
     * Standard execute method (import room schedule). Steps in this method are:
     * 1. Get Temp Location
     * 2. Read the file and post pieces
     * 3. Finalize the posted file
     * 4. Read the room schedule
     * 5. Add the room schedule rows to the data model
     */
    private void executeImport()
    {
        // Same cancel and missing-file handling as the merge.
        File file = browseForFiles();
        if (file == null)
        {
            // User canceled file dialog
            return;
        }
        if (file.exists() == false)
        {
            // User chose a nonexistent file
            // Bring up a dialog with ok option.
            JOptionPane.showMessageDialog( MetasysProperties.metasysFrameRootPane,
                    MessageFormat.format(LangStringResources.getString("common.filedosentexist"), file.getName()),
                    LangStringResources.getString("common.filechooser.openDialogTitleText"),
                    JOptionPane.WARNING_MESSAGE
            );
            return;
        }

        // Collects user-facing error messages; each later stage runs only while this is still
        // empty, and only the first message is shown if the import is cancelled.
        Vector<String> validationErrors = new Vector<String>();

        // Random session id, built the same way as in the merge, shared by the temp-location
        // request, the piece posts, the finalize call, the schedule read and the cleanup.
        String sessionId = "" + new Random((new Date()).getTime()).nextInt(Integer.MAX_VALUE);
        // Stays empty unless the server returns a temp location; the cleanup call below receives
        // it either way.
        String destination = "";

        ReadExcelResult responseObj = null;

        try
        {
            // Get the temp location
            ReadExcelResult tempLocationObj = archiveWebService.ReadExcel(file.getName(), sessionId, "getTempLocation",this.adsReference);
            // A status code that is null, zero or negative counts as success, and the result's
            // note then holds the upload path on the server.
            if (tempLocationObj == null)
            {
                validationErrors.add( LangStringResources.getString("Wizard.CreateObjectFailed"));
            }
            else if(tempLocationObj.getStatusCode() == null || tempLocationObj.getStatusCode() <= 0)
            {
                destination = tempLocationObj.getNote();
            }
            else
            {
                validationErrors.add( LangStringResources.getString("Wizard.CreateObjectFailed"));
            }
        }
        catch (CommandExecutionException e)
        {
            //Failed to get temp location. Nothing will work
            validationErrors.add( LangStringResources.getString("DBExport.internalErrorExport"));
        }

        // Pieces are posted only once a temp location is known; the local file is released
        // afterwards even if a post failed.
        if (validationErrors.isEmpty())
        {
            // Do read and post file logic here
            FileTransfer fileTransfer = new FileTransfer();
            JCIFileInfo fileInfo = fileTransfer.ReadFileInfo(file.getAbsolutePath(),true,sessionId);
            for (int counter = 0; counter < fileInfo.pieces; counter++)
            {
                String value = fileTransfer.ReadFile(file.getAbsolutePath(), counter, sessionId);
                if (!value.isEmpty())
                {
                    try
                    {
                        fileTransferWebService.PostFile("",destination, counter, value, sessionId);
                    }
                    catch (CommandExecutionException e)
                    {
                        //Failed to post file. Nothing will work from this point forward
                        validationErrors.add( LangStringResources.getString("Wizard.CreateObjectFailed"));
                        logger.error("Failed to postFile for Database Import", e);
                        // After the first failed post the remaining pieces are skipped, and the
                        // recorded error stops finalize and read from running.
                        break;
                    }
                }
            }
            fileTransfer.DoneWithFile(file.getAbsolutePath(),false,false,sessionId);
        }

        if (validationErrors.isEmpty())
        {
            // Do finalize logic here
            try {
                // Finalizing joins the posted pieces at the destination before the server is asked
                // to read them.
                fileTransferWebService.FinalizeFile("",destination,sessionId);
            } catch (CommandExecutionException e)
            {
                validationErrors.add( LangStringResources.getString("Wizard.CreateObjectFailed"));
                logger.error("Failed to finalize file for Database Import", e);
            }
        }

        if (validationErrors.isEmpty())
        {
            try
            {
                // Same call as the temp-location request but with the readSchedule action, so the
                // server parses the uploaded file and returns its rows.
                responseObj = archiveWebService.ReadExcel(file.getName(),sessionId,"readSchedule",this.adsReference);
                if (responseObj == null)
                {
                    //Failed to read file. Provide message and stop immediately
                    validationErrors.add( LangStringResources.getString("rapidArchive.importRoomScheduleWizard.readFileErrorMessage"));
                }
                else if(responseObj.getStatusCode() == null || responseObj.getStatusCode() <= 0)
                {
                    //Success. Nothing to do!
                }
                else
                {
                    //Failed to read file. Let's figure out why.
                    if (responseObj.getStatusCode() == StatusConstants.INCONSISTENT_PARAMETERS)
                    {
                        //Invalid Room Schedule CSV File. Provide that message and immediately stop
                        validationErrors.add( LangStringResources.getString("rapidArchive.importRoomScheduleWizard.parseFileErrorMessage"));
                    }
                    else
                    {
                        //Failed to read file. Provide message and stop immediately
                        validationErrors.add( LangStringResources.getString("rapidArchive.importRoomScheduleWizard.readFileErrorMessage"));
                    }
                }
            }
            catch (CommandExecutionException e)
            {
                //Failed to read file. Nothing will work from this point forward
                logger.error("Failed to Import Archive", e);
                validationErrors.add( LangStringResources.getString("DBExport.internalErrorExport"));
            }
        }


        // On any error the server temp file is removed and the first message is shown as a
        // cancelled import; responseObj goes along so any note, skipped-row count or parameter
        // errors it carries still appear.
        if (!validationErrors.isEmpty())
        {
            try
            {
                fileTransferWebService.DoneWithTempFile("", destination, true, true, sessionId);
            } catch (CommandExecutionException e1)
            {
                logger.error("Failed to Clean Temp File", e1);
            }
            showImportCanceledDialog(validationErrors.firstElement().toString(), responseObj);
            return;
        }

        // Everything went so smooth that we've reached this point (no exceptions or errors).
        // Now it's time to try and import the data
        int invalidRoomScheduleCount = 0;
        // validCount is raised as soon as a row has a controller reference and lowered again if
        // its supervisor is not found, so it ends equal to the number of rows passed to
        // addFieldController.
        int validCount = 0;

        //Add all the validated room schedules to the data model

        if(responseObj != null && responseObj.getRoomSchedules() != null && responseObj.getRoomSchedules().size() > 0 )
        {
            // If the equipment tree cannot be fetched, this list stays empty and every row is
            // added with no served equipment.
            Collection<Node> equipments = new ArrayList<Node>();
            Node root;
            try
            {
                // Fetches the navigation tree rooted at Equipment, which populateEquipmentList
                // flattens into the equipment nodes used to resolve serving names.
                root = ItemMonitoringAndCommandingWS.getNavView("", "Equipment", 95, 99, false, -1, "1.0");
                equipments = populateEquipmentList(root);
            }
            catch (Exception e)
            {
                logger.error("Unable to populate equipment list", e);
            }

            for (RoomSchedule currentRoomSchedule : responseObj.getRoomSchedules())
            {
                // Example: with three rows, one lacking a controller reference and one naming an
                // unknown supervisor, the loop ends with validCount 1 and invalidRoomScheduleCount
                // 2.
                if (currentRoomSchedule.getControllerReference() != null)
                {
                    validCount++;
                }
                else
                {
                    // Item reference can't be empty so log an error here and continue
                    logger.error("Import room schedule contains entry without defined item reference");
                    invalidRoomScheduleCount++;

                    continue;
                }

                // These things need to be set up in order to create a RAC Row
                // FQ ref
                FullyQualifiedReference ctrlr = new FullyQualifiedReference("", "", currentRoomSchedule.getControllerReference());
                // ctrlr name
                String ctrlrName = currentRoomSchedule.getControllerName();
                // Find the super objRef based on the super name

                ObjRef supervisor = new ObjRef();
                // The supervisor is matched by name, ignoring case, and the first match wins; with
                // no match the new, empty ObjRef remains and the row is rejected below.
                for(ObjRef supervisorRef : controller.getSupervisors() )
                {
                    if (supervisorRef.getItemName().equalsIgnoreCase(currentRoomSchedule.getSupervisorName()))
                    {
                        supervisor = supervisorRef;
                        break;
                    }
                }



                if( supervisor.getObjRef() == null ||
                        supervisor.getObjRef().isEmpty() )
                {
                    // No supervisor in the archive matches this row
                    validCount--;
                    invalidRoomScheduleCount++;
                    logger.error("Room schedule row engine name does not match what's in the archive. Supervisor Name: '" + currentRoomSchedule.getSupervisorName() + "' ");
                    continue;
                }

                // Unlike the supervisor, an integration that is not found does not reject the row;
                // the row is added with an empty subsystem reference.
                ObjRef subsystemRef = new ObjRef();
                String subsystemName = currentRoomSchedule.getIntegrationName();
                Collection<Node> subsystemNodeCollection = controller.getIntegrations(supervisor);
                if( subsystemNodeCollection != null )
                {
                    Iterator<Node> subsystemIterator = subsystemNodeCollection.iterator();
                    while (subsystemIterator.hasNext())
                    {
                        Node nextNode = subsystemIterator.next();
                        if(nextNode.getItemName().equalsIgnoreCase(subsystemName))
                        {
                            subsystemRef.setItemName(nextNode.getItemName());
                            subsystemRef.setObjRef(nextNode.getReference());
                            break;
                        }
                    }
                }

                // class of controller
                Integer controllerClass = currentRoomSchedule.getControllerClass();
                // description of controller
                String descriptionOfController = currentRoomSchedule.getDescription();
                // name of equipment
                String equipmentName = currentRoomSchedule.getEquipmentName();
                // auth category
                int authCategory = 12;
                // controller ID
                String controllerID = "-1";
                // controller type
                String controllerType = null;
                // MAC address on the room schedule sheet is an integer. This is a pointer to an int
                IntegerPointer macAddress = null;
                // MAC address and instance id stay null when the sheet leaves them blank; the
                // instance id is narrowed to an int before being widened to a long.
                if( currentRoomSchedule.getMacAddress() != null )
                {
                    macAddress = new IntegerPointer(currentRoomSchedule.getMacAddress());
                }
                // controller instance
                LongPointer ipInstanceID = null;
                if(currentRoomSchedule.getIpInstanceId() != null)
                {
                    ipInstanceID = new LongPointer(new Long(currentRoomSchedule.getIpInstanceId().intValue()));
                }
                else {
                    ipInstanceID = null;
                }

                //Check for valid IP instance ID
                if (ipInstanceID == null || ipInstanceID.getValue() == 0) {
                    // Runs when the sheet gives no instance id or gives 0, and picks a replacement
                    // from the server's list of available ids.
                    List<Integer> instanceIds = new ArrayList<Integer>();
                    // Find the instance ids that are available from the ws call.
                    try {

                        // Passes the model's row count plus one to the server and reads the id
                        // attribute of each instance element in the returned document.
                        NodeList instanceIdList = ArchiveWS.GetAvailableInstanceIds(controller.getModel().getRowCount() + 1).getElementsByTagName("instance");

                        for (int instanceNodeCount = 0; instanceNodeCount < instanceIdList.getLength(); instanceNodeCount++) {
                            org.w3c.dom.Node instanceNode = instanceIdList.item(instanceNodeCount);
                            if (instanceNode.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
                                try {
                                    Element eElement = (Element) instanceNode;
                                    String idValue = eElement.getAttribute("id");
                                    // An id that is not a valid integer is logged and skipped,
                                    // leaving the remaining ids usable.
                                    int idInt = Integer.valueOf(idValue);
                                    instanceIds.add(idInt);
                                } catch (NumberFormatException e) {
                                    logger.error("Failed to parse instance Id", e);
                                }
                            }
                        }
                    } catch (CommandExecutionException ex) {
                        logger.error("Failed to read available instance IDs", ex);
                    }
                    // We've pulled the available instance IDs. Use the first one that is not already allocated
                    List<Integer> reservedInstanceNumbers = controller.getModel().getAllocatedInstanceNumbers();
                    for (Integer availableID : instanceIds) {
                        if (!reservedInstanceNumbers.contains(availableID)) {
                            ipInstanceID = new LongPointer(availableID.longValue());
                            break;
                        }
                    }
                }

                // Network settings come straight from the sheet, while the fields that follow have
                // no source in the sheet and are passed to the model as null.
                Integer ipControllerID = currentRoomSchedule.getIpControllerId();
                Boolean dhcpEnabled = currentRoomSchedule.getIpDHCPEnabled();
                String ipAddress = currentRoomSchedule.getIpAddress();
                String subnetMask = currentRoomSchedule.getIpMask();
                String ipRouter = currentRoomSchedule.getIpRouter();
                String u30DeviceName = null;
                String u30NetworkName = null;
                String cpuIPAddress = null;
                IntegerPointer cpuPortNumber = null;
                Integer u30DeviceInstance = null;

                // location name
                String locationName = SpacesTreeUtil.getDisplayValue(currentRoomSchedule.getBuildingFloor(), currentRoomSchedule.getRoomName());
                // served equipment
                List<ObjRef> controllerServingRefs = new ArrayList<ObjRef>();

                // The serving cell may list several names separated by "&&", matched without
                // regard to case, for example "AHU-1&&VAV-2" becomes "ahu-1" and "vav-2", and
                // every equipment node with one of those names becomes a served-equipment
                // reference.
                if (currentRoomSchedule.getServingName() != null && !currentRoomSchedule.getServingName().isEmpty())
                {
                    // make serving names lowercase, convert to list
                    List<String> servingNames = Arrays.asList(currentRoomSchedule.getServingName().toLowerCase().split("&&"));

                    for(Node currentEquipment : equipments)
                    {
                        if(servingNames.contains(currentEquipment.getItemName().toLowerCase()))
                        {
                            ObjRef nextEquipment = new ObjRef();
                            nextEquipment.setObjRef(currentEquipment.getReference());
                            nextEquipment.setItemName(currentEquipment.getItemName());
                            controllerServingRefs.add(nextEquipment);
                        }

                    }
                }

                // resource file
                ObjRef resourceFile = new ObjRef();
                // The resource template is looked up among the templates for this controller class
                // by name, ignoring case; if none matches, resourceFile stays empty and the
                // authorization category keeps its default.
                if (currentRoomSchedule.getControllerResourceName() != null)
                {
                    Collection<Node> c = controller.getTemplates(controllerClass);

                    Iterator<Node> iterator = c.iterator();

                    while (iterator.hasNext())
                    {
                        Node theNode = iterator.next();
                        if (theNode.getItemName().equalsIgnoreCase(currentRoomSchedule.getControllerResourceName()))
                        {
                            resourceFile.setItemName(theNode.getItemName());
                            resourceFile.setObjRef(theNode.getReference());
                            try {
                                // Replaces the default category 12 with the matched template's
                                // category; if the value cannot be read or parsed, the default is
                                // kept and the exception is logged.
                                authCategory = Integer.parseInt(controller.getTemplateAuthorizationCategory(theNode.getReference()));
                            }
                            catch (Exception ex){
                                logger.error("Exception caught when assigning the authorization category using the equipment definition" + ex);
                            }
                            break;
                        }

                    }
                }

                // param
                Collection<RoomScheduleParameter> param = currentRoomSchedule.getParameters();
                // Passed as an empty reference because the sheet has no column for it.
                ObjRef trioNetwork = new ObjRef();
                // Each accepted row is added in the NEW state, together with the parameters the
                // server parsed for it.
                controller.getModel().addFieldController(ctrlr,
                        ctrlrName, supervisor, subsystemRef, controllerClass,
                        descriptionOfController, authCategory, controllerType,
                        macAddress, ipInstanceID, ipControllerID, dhcpEnabled, ipAddress, subnetMask, ipRouter,
                        u30DeviceName, u30NetworkName, cpuIPAddress, cpuPortNumber, u30DeviceInstance,
                        equipmentName,
                        locationName, controllerServingRefs,
                        resourceFile, trioNetwork, controllerID, RapidArchiveFieldControllerModel.State.NEW,
                        false, param);
            }

            // Now fire the Validation
            controller.getModel().performValidation();
            // Fire now that the data has changed!
            controller.getModel().fireTableDataChanged();
        }
        // Reload the CAF data.
        controller.readCafData();

        // Runs after the model has been validated and the CAF data reloaded; when the response
        // held no rows both counts are 0, which leads to a warning dialog.
        showImportStatusDialog(invalidRoomScheduleCount, validCount, responseObj);
    }

    /**
     * Indicates that an import was cancelled.
     */
    private void showImportCanceledDialog(String serverMsg, ReadExcelResult responseObj )
    {
        // Reports a cancelled import with zero counts, which selects the error icon in the dialog.
        showImportStatusDialog(serverMsg, true, 0, 0, responseObj);
    }

    /**
     * Shows a summary page with information on the import status.
     *
     * @param invalidRoomScheduleCount The number of schedule items that contained invalid information
     *                        and were not included in the import.
     */
    private void showImportStatusDialog(int invalidRoomScheduleCount, int validCount, ReadExcelResult responseObj ){
        // Supplies a detail message only when some rows were rejected; otherwise it passes null so
        // the plain completion text can be used.
        String serverMsg = null;
        if (invalidRoomScheduleCount > 0)
            serverMsg = LangStringResources.getString("rapidArchive.importRoomScheduleWizard.importCompleteWithErrors")
                                            + "\nFor more details read " + "C:\\Users\\<user>\\JohnsonControls.Metasys\\logs\\<version>\\<server address>_config.log";

        showImportStatusDialog(serverMsg, false, invalidRoomScheduleCount, validCount, responseObj );
    }

    /**
     * Shows a summary page with information on the import status.
     *
     * @param msg The message (if any) to print in the results field.
     * @param invalidRoomScheduleCount The number of schedule items that contained invalid information
     *                        and were not included in the import.
     */
    private void showImportStatusDialog(String msg, boolean canceled, int invalidRoomScheduleCount, int points, ReadExcelResult responseObj )
    {
        // Lays out the labels and text areas top to bottom, after a 10-pixel spacer.
        JPanel importStatusPanel = new JPanel();
        importStatusPanel.setLayout(new BoxLayout(importStatusPanel, BoxLayout.PAGE_AXIS));
        importStatusPanel.add(Box.createRigidArea(new Dimension(1,10)));
        int skippedControllers = 0;
        String parameterFormatError = null;
        String parameterImportError = null;
        String note = null;
        // The server result may carry a skipped-row count, parameter errors and a note, and each
        // of these adds to the details below.
        if (responseObj != null)
        {
            if(responseObj.getSkippedRows() != null)
            {
                skippedControllers = responseObj.getSkippedRows();
            }
            parameterFormatError = responseObj.getParameterFormatError();
            parameterImportError = responseObj.getParameterImportError();
            note = responseObj.getNote();
        }

        // Example: 5 rows imported, none invalid and none skipped gives an information icon, while
        // any invalid or skipped row, or zero rows imported, gives a warning.
        int type;
        if (canceled)
        {
            type = JOptionPane.ERROR_MESSAGE;
        }
        else if (invalidRoomScheduleCount != 0 || skippedControllers != 0 || points <= 0)
        {
            type = JOptionPane.WARNING_MESSAGE;
        }
        else
        {
            type = JOptionPane.INFORMATION_MESSAGE;
        }

        // Success line of the form label, space, count, shown in both branches below.
        String successMsg = LangStringResources.getString("rapidArchive.importRoomScheduleWizard.importCompleteRoomsImportedLabel").concat(" " + String.valueOf(points));

        // If no result has been created yet or the process completed without error, use the standard message
        if(msg == null && type != JOptionPane.WARNING_MESSAGE)
        {
            // This branch runs either with the information type, so points is above zero, or with
            // a cancelled import whose message is null; only the second case shows the empty-file
            // label.
            if(points ==0)
                importStatusPanel.add(new JLabel(LangStringResources.getString("rapidArchive.importRoomScheduleWizard.importCompleteEmptyFile")));
            else
            {
                importStatusPanel.add(new JLabel(LangStringResources.getString("rapidArchive.importRoomScheduleWizard.importComplete")));
                importStatusPanel.add(new JLabel(successMsg));
            }
        }
        else
        {
            // Details are appended in a fixed order (note, skipped controllers, format error,
            // import error, then the caller's message), each followed by a blank line.
            StringBuffer importDetailMsgs = new StringBuffer();
            if (note != null)
            {
                importDetailMsgs.append(LangStringResources.getString("rapidArchive.importRoomScheduleWizard.import.serverSideValidation.Notice.Label")).append(note).append("\n");
            }
            if(skippedControllers > 0)
            {
                // The format receives the skipped count, a line break and the server log file name
                // as its three arguments.
                MessageFormat nonUniqueControllers = new MessageFormat(LangStringResources.getString("rapidArchive.importRoomScheduleWizard.import.serverSideValidation.NumberRemovedControllers"));
                importDetailMsgs.append(nonUniqueControllers.format(new Object[] {skippedControllers, "\n", " SCTServer.log " })).append("\n\n");
            }
            if (parameterFormatError != null)
            {
                importDetailMsgs.append(LangStringResources.getString("rapidArchive.importRoomScheduleWizard.import.serverSideValidation.Label.ParameterFormatError")).append(parameterFormatError).append("\n\n");
            }
            if (parameterImportError != null)
            {
                importDetailMsgs.append(LangStringResources.getString("rapidArchive.importRoomScheduleWizard.import.serverSideValidation.Label.ParameterImportError")).append(parameterImportError).append("\n\n");
            }
            if(msg != null)
            {
                importDetailMsgs.append(msg).append("\n\n");
            }

            JTextArea importStatusTextArea = new JTextArea(importDetailMsgs.toString());
            importStatusTextArea.setEditable(false);
            importStatusPanel.add(importStatusTextArea);
            // The success count is shown even for a cancelled or failed import, where it reads 0.
            JTextArea successTextArea = new JTextArea(successMsg);
            successTextArea.setEditable(false);
            importStatusPanel.add( successTextArea );
        }

        // When an options array is supplied, JOptionPane shows those buttons instead of the ones
        // the option type implies, so the dialog has a single OK button.
        Object[] options = { LangStringResources.getString("common.ok") };

        JOptionPane.showOptionDialog(
                MetasysProperties.metasysFrameRootPane,
                importStatusPanel,
                LangStringResources.getString("rapidArchive.importRoomScheduleWizard.Title"),
                JOptionPane.YES_NO_OPTION,
                type,
                null,
                options,
                options[0]);
    }

    /**
     * Places all Equipments in a collection.
     */
    private Collection<Node> populateEquipmentList(Node root)
    {
        // Walks the tree depth first and collects every node whose class id is 805, recursing into
        // each child that is not already in the list, whether or not that child is equipment
        // itself.
        Collection<Node> equipments = new ArrayList<Node>();
            // A node with a null or empty child list ends the recursion and adds nothing.
            if (root.getNode() != null && !root.getNode().isEmpty() )
            {
                Iterator<Node> iterator = root.getNode().iterator();

                while (iterator.hasNext())
                {
                    Node currentNode = iterator.next();
                    if (!equipments.contains(currentNode))
                    {
                        // 805 is the equipment class id
                        if (currentNode.getClassId() == 805)
                        {
                            equipments.add(currentNode);
                        }
                        equipments.addAll(populateEquipmentList(currentNode));
                    }
                }
            }
        return equipments;
    }

    /**
     * Browse for and select files or directories
     */
    private File browseForFiles() {
        // Resets the remembered folder when the logged-in user differs from the user who last
        // browsed, so a new user starts in the home folder instead of the previous user's folder.
        if ( currentUserName == null || currentUserName.equals( FrameworkProperties.getUserName() ) == false )
        {
            currentUserName = FrameworkProperties.getUserName();
            currentDirectory = new File( System.getProperty( "user.home" ) );
        }

        JFileChooser jFileChooser = new JFileChooser();

        jFileChooser.setMultiSelectionEnabled(false);

        // The CSV filter is added and also selected, so the chooser opens showing only CSV files.
        String[] fileExtension = {CSV_FILE_EXTENSION};
        ResourceFileFilter fileFilter = new ResourceFileFilter(fileExtension, LangStringResources.getString("rapidArchive.roomSchedule.FileType"));
        jFileChooser.addChoosableFileFilter(fileFilter);
        jFileChooser.setFileFilter(fileFilter);
        if( currentDirectory != null )
        {
            jFileChooser.setCurrentDirectory( currentDirectory );
        }
        int result = -1;
        String dialogTitle = "";
        // Export gets its own button title, while import and merge both use the import title.
        if (this.cmd == ExportCmd)
        {
            dialogTitle = LangStringResources.getString("rapidArchive.fieldController.export");
        } else
        {
            dialogTitle = LangStringResources.getString("rapidArchive.importRoomScheduleWizard.import");
        }
        result = jFileChooser.showDialog(MetasysProperties.metasysFrameRootPane, dialogTitle);

        // Cancel, close or an error returns null, which every caller treats as the user backing
        // out.
        if (result != JFileChooser.APPROVE_OPTION)
        {
            return null;
        }
        File file = jFileChooser.getSelectedFile();

        if (file == null)
        {
            return null;
        }

        // Saved in the static field so the next chooser opened by any instance starts in this
        // folder.
        currentDirectory = jFileChooser.getCurrentDirectory();
        // The check is case-sensitive and looks only at the last three characters, for example
        // "rooms" becomes "rooms.csv" while "rooms.csv" is kept as is.
        if (!file.getAbsolutePath().endsWith(CSV_FILE_EXTENSION)) {
            file = new File(file.getAbsolutePath() + "." + CSV_FILE_EXTENSION);
        }

        return file;
    }

}
