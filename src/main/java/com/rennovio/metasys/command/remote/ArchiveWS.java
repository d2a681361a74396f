package com.rennovio.metasys.command.remote;

import com.rennovio.domain.equipment.Definition;
import com.rennovio.domain.getClassidProductVersion.ClassidProductVersionList;
import com.rennovio.domain.getNetworkInterfaces.NetworkInterfaceList;
import com.rennovio.domain.getUpdateVersions.ReleasePatchVersionList;
import com.rennovio.domain.objects.DeviceModel;
import com.rennovio.domain.objects.Item;
import com.rennovio.domain.packages.PackageAndLicenseInformation;
import com.rennovio.domain.writepropertymultiple.PasteArchiveResult;
import com.rennovio.domain.writepropertymultiple.PasteExtensionsArchiveResult;
import com.rennovio.domain.writepropertymultiple.PasteN2ControllerResult;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.certificatemanagement.CSR;
import com.rennovio.metasys.ui.component.certificatemanagement.SSLCertificate;
import com.rennovio.metasys.ui.component.upgradelog.models.UpgradeLogModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Wrapper class for remote archive commands
 */
public class ArchiveWS {
    /**
     * This is a holder of static helpers only, so it is never instantiated.
     */
    private ArchiveWS() {
    }
    
    /**
     * Used only to record replies that could not be turned into a result.
     */
    private static Logger logger = LogManager.getLogger(ArchiveWS.class);
    //Cached map to avoid unnecesary calls to the remote server
    private static Map<String, String> listOfProductReleases = new HashMap<>();
    /**
     * This starts at class-load time, so the first cache window ends 60 seconds after the class is
     * loaded, not after the first fetch.
     */
    private static long lastFetch = System.currentTimeMillis();

    /**
     * Performs a PasteArchive request using a remote command
     */
    public static PasteArchiveResult PasteArchive(String archiveName, String parentReference, String deviceInstance) throws CommandExecutionException {
        // Every call loads the command settings anew, then sets its inputs before processCommand
        // sends them. A result is only available after that call returns.
        Properties commandProperties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/remote/archivepasteobjectrmtcmd.properties", ArchiveWS.class);
        final ArchivePasteObjectRmtCmd command = new ArchivePasteObjectRmtCmd(commandProperties);
        command.setArchive(archiveName);
        command.setSource(deviceInstance);
        command.setDestination(parentReference);

        // The result is read only after processing, which fills it in.
        command.processCommand();

        return command.getResult();
    }

    /**
     * Performs a PasteN2Controller request using a remote command
     */
    public static PasteN2ControllerResult PasteN2Controller(String archive, String fccType, String deviceInstance, int minAddress,
            int maxAddress, boolean autoDiscover) throws CommandExecutionException {
        Properties commandProperties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/remote/archivepasten2controllerrmtcmd.properties", ArchiveWS.class);
        final ArchivePasteN2ControllerRmtCmd command = new ArchivePasteN2ControllerRmtCmd(commandProperties);
        command.setArchive(archive);
        command.setSource(deviceInstance);
        command.setDestination(fccType);
        command.setMinAddress(minAddress);
        command.setMaxAddress(maxAddress);
        // autoDiscover is passed as the command's append-address flag alongside the address range.
        command.setAppendAddress(autoDiscover);

        command.processCommand();

        return command.getResult();
    }

    /**
     * Performs a PasteExtensionsArchive request using a remote command
     */
    public static PasteExtensionsArchiveResult PasteExtensionsArchive(String archive, String[] sources, String[] destinations) throws CommandExecutionException {
        Properties commandProperties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/remote/archivepasteextensionsrmtcmd.properties", ArchiveWS.class);
        final ArchivePasteExtensionsRmtCmd command = new ArchivePasteExtensionsRmtCmd(commandProperties);
        command.setArchive(archive);
        // The destinations are set before the sources. The two arrays are passed through exactly
        // as given.
        command.setDestinations(destinations);
        command.setSources(sources);
        command.processCommand();

        return command.getResult();
    }

    /**
     * Performs a GetDeleteUnboundReferences request using a remote command.
     * The result includes a human readable list of devices and the references
     * that would be deleted if the given reference and all items contained 
     * within it were to be deleted.
     */
    public static String GetDeleteUnboundReferences(String referenceToDelete) throws CommandExecutionException {
        Properties commandProperties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/remote/archivegetunboundrefrmtcmd.properties", ArchiveWS.class);
        final ArchiveGetUnboundRefRmtCmd command = new ArchiveGetUnboundRefRmtCmd(commandProperties);
        command.setReference(referenceToDelete);
        command.processCommand();

        return command.getResult();
    }

    /**
     *
     * @param reference The reference to the EquipmentDefinition
     * @param option    The option to dictate how to
     *                  populate the ServingEquipment and ServingSpaces Fields.
     * @return A Definition populated with the ServingEquipment and ServingSpaces Fields
     *     based on the option flag and the contents of the reference.
     */
    public static Definition getDefinitionEquipmentServingRelationships(String reference, int option) throws CommandExecutionException {
        Properties commandProperties = RemoteCommandUtil.getCommandProperties(
                "/com/rennovio/metasys/command/remote/getdefinitionequipmentservingrelationshipscmd.properties", ArchiveWS.class);
        final GetDefinitionEquipmentServingRelationshipsCmd command = new GetDefinitionEquipmentServingRelationshipsCmd(commandProperties);
        // The option value decides how ServingEquipment and ServingSpaces are filled in.
        command.setDefinitionReference(reference);
        command.setOptions(option);

        command.processCommand();

        return command.getResult();
    }

    /**
     * Performs a LoadSimulationDevice request using a remote command
     *
     * @param deviceInstance The reference where the loaded simulation should be placed.
     * @return The result code of the call.
     * @throws CommandExecutionException If the command fails.
     */
    public static Integer LoadSimulationDevice(String deviceInstance) throws CommandExecutionException {
        Properties commandProperties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/remote/loadsimulationdevicermtcmd.properties", ArchiveWS.class);
        final LoadSimulationDeviceRmtCmd command = new LoadSimulationDeviceRmtCmd(commandProperties);
        // The device instance is sent as the target reference for the simulation.
        command.setReference(deviceInstance);
        command.processCommand();
        return command.getResult();
    }

    /**
     * Uses a remote command to get the current status of the Upgrade
     * Change Packages on this archive.
     *
     * @return the UpgradeLogModel for the configured Archive.
     */
    public static UpgradeLogModel getUpgradeLog() throws CommandExecutionException {
        Properties commandProperties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/remote/GetUpgradeLogRmtCmd.properties", ArchiveWS.class);
        final GetUpgradeLogRmtCmd command = new GetUpgradeLogRmtCmd(commandProperties);
        command.processCommand();
        // The upgrade log is read through getReturnValue, not getResult, once processing has
        // finished.
        return command.getReturnValue();
    }

    /**
     * Performs a PopulateTemplate request using a remote command
     *
     * @param reference       The controller template reference
     * @param updateToVersion The populate option
     * @param nciReference    The controller reference
     * @return The result code of the command
     * @throws CommandExecutionException If the command fails
     */
    public static Integer populateTemplate(final String reference, final int updateToVersion,
        final String nciReference) throws CommandExecutionException {
        final Properties commandProperties = RemoteCommandUtil
                .getCommandProperties("/com/rennovio/metasys/command/remote/PopulateTemplateRmtCmd.properties", ArchiveWS.class);
        
        final PopulateTemplateRmtCmd command = new PopulateTemplateRmtCmd(commandProperties);
        command.setTemplateReference(reference);
        // updateToVersion is passed as the populate option for the template.
        command.setOption(updateToVersion);
        command.setControllerReference(nciReference);
        
        command.processCommand();

        return command.getResult();
    }

    /**
     * Uses a remote command to purge the upgrade log from the archive for this Session.
     *
     * @throws CommandExecutionException  The command fails.
     */
    public static void purgeUpgradeLog() throws CommandExecutionException {
        Properties commandProperties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/remote/PurgeUpgradeLogRmtCmd.properties", ArchiveWS.class);
        final PurgeUpgradeLogRmtCmd command = new PurgeUpgradeLogRmtCmd(commandProperties);
        // This returns nothing; any failure surfaces only as CommandExecutionException.
        command.processCommand();
    }

    /**
     * Performs a getProductClassidVersion request using a remote command
     */
    public static ClassidProductVersionList getProductClassidVersion() throws CommandExecutionException {
        Properties commandProperties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/remote/archivegetproductversionrmtcmd.properties", ArchiveWS.class);
        final ArchiveGetProductClassidVersionRmtCmd command = new ArchiveGetProductClassidVersionRmtCmd(commandProperties);
        command.processCommand();
        return command.getResult();
    }

    /**
     * Returns the NetworkInterfaceList for this archive.
     * @return The list of available network interfaces.
     * @throws CommandExecutionException If there is an error retrieving the network interfaces.
     */
    public static NetworkInterfaceList getNetworkInterfaces() throws CommandExecutionException {
        Properties commandProperties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/remote/archivegetnetworkinterfacesrmtcmd.properties", ArchiveWS.class);
        // The command needs no inputs; the reply lists the interfaces of the connected archive.
        final ArchiveGetNetworkInterfacesRmtCmd command = new ArchiveGetNetworkInterfacesRmtCmd(commandProperties);
        command.processCommand();
        return command.getResult();
    }

    /**
     * Sets the specified network interface as the selected one for this archive.
     * @param interfaceId The network interface id.
     * @throws CommandExecutionException If there is an error setting the network interfaces.
     */
    public static void setSelectedNetworkInterface(String interfaceId) throws CommandExecutionException {
        Properties commandProperties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/remote/archivesetselectednetworkinterfacermtcmd.properties", ArchiveWS.class);
        final ArchiveSetSelectedNetworkInterfaceRmtCmd command = new ArchiveSetSelectedNetworkInterfaceRmtCmd(commandProperties);
        // The interface id must be set before processing, because it is sent with the request.
        command.setInterfaceId(interfaceId);
        command.processCommand();
    }

    /**
     * Performs a getUpdateVersions request using a remote command
     */
    public static ReleasePatchVersionList getUpdateVersions() throws CommandExecutionException {
        Properties commandProperties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/remote/archivegetupdateversionsrmtcmd.properties", ArchiveWS.class);
        final ArchiveGetUpdateVersionsRmtCmd command = new ArchiveGetUpdateVersionsRmtCmd(commandProperties);
        command.processCommand();
        return command.getResult();
    }

    /**
     * Wrapper class for the result of a DatabaseExport remote command call
     */
    public static class Result {
        public final String payload;
        public final Integer errorCode;

        public Result(String payload, Integer errorCode) {
            this.payload = payload;
            this.errorCode = errorCode;
        }
    }

    /**
     * Performs a DatabaseExport request using a remote command
     *
     * @param archiveName The name of the archive to export
     * @return The zip file path for the exported database and an errorcode
     * @throws CommandExecutionException If there is an error
     */
    public static Result DatabaseExport(String archiveName) throws CommandExecutionException {
        Properties commandProperties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/remote/archivedatabaseexportrmtcmd.properties", ArchiveWS.class);
        final ArchiveDatabaseExportRmtCmd command = new ArchiveDatabaseExportRmtCmd(commandProperties);
        command.setArchiveName(archiveName);
        command.processCommand();

        // The path and status are read only after processCommand, which fills them in.
        return new Result(command.getArchivePath(),command.getStatusCode());
    }

    /**
     * Performs a DatabaseExport request using a remote command
     *
     * @param archiveName The name of the archive to export
     * @param password The password to encrypt the zip file
     * @return The zip file path for the exported database and an errorcode
     * @throws CommandExecutionException If there is an error
     */
    public static Result DatabaseExport(String archiveName, String password) throws CommandExecutionException {
        Properties commandProperties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/remote/archivedatabaseexportrmtcmd.properties", ArchiveWS.class);
        final ArchiveDatabaseExportRmtCmd command = new ArchiveDatabaseExportRmtCmd(commandProperties);
        command.setArchiveName(archiveName);
        command.setPassword(password);
        command.processCommand();

        // As in the unencrypted export, the path and status are read after the command has run.
        return new Result(command.getArchivePath(),command.getStatusCode());
    }

    /**
     * Performs a DatabaseImport request using a remote command
     *
     * @param name The name of the file that was uploaded
     * @param sessionId The session id of the operator using the archive
     * @param fileType The type of the file being imported
     * @return DatabaseImportResult The result object
     * @throws CommandExecutionException If there is an error
     */
    public static DatabaseImportResult DatabaseImport(String name, String sessionId, String fileType) throws CommandExecutionException {
        Properties commandProperties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/remote/archivedatabaseimportrmtcmd.properties", ArchiveWS.class);
        final ArchiveDatabaseImportRmtCmd command = new ArchiveDatabaseImportRmtCmd(commandProperties);
        // The uploaded file name is passed as the archive name, and the file type is passed as the
        // action.
        command.setArchiveName(name);
        command.setSessionId(sessionId);
        command.setAction(fileType);
        command.processCommand();

        return command.getResult();
    }

    /**
     * Performs a DatabaseImport request using a remote command
     *
     * @param name The name of the file that was uploaded
     * @param sessionId The session id of the operator using the archive
     * @param fileType The type of the file being imported
     * @param password the password
     * @return DatabaseImportResult The result object
     * @throws CommandExecutionException If there is an error
     */
    public static DatabaseImportResult DatabaseImport(String name, String sessionId, String fileType, String password) throws CommandExecutionException {
        Properties commandProperties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/remote/archivedatabaseimportrmtcmd.properties", ArchiveWS.class);
        final ArchiveDatabaseImportRmtCmd command = new ArchiveDatabaseImportRmtCmd(commandProperties);
        command.setArchiveName(name);
        command.setSessionId(sessionId);
        command.setAction(fileType);
        command.setPassword(password);
        command.processCommand();

        return command.getResult();
    }

    /**
     * Performs a ReadExcel request using a remote command
     *
     * @param fileName The name of the file that was uploaded
     * @param sessionId The session id of the operator using the archive
     * @param action The action to perform
     * @param siteDirectorReference The site director reference
     * @return ReadExcelResult The result object
     * @throws CommandExecutionException If there is an error
     */
    public static ReadExcelResult ReadExcel(String fileName, String sessionId, String action, String siteDirectorReference) throws CommandExecutionException {
        Properties commandProperties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/remote/readexcelrmtcmd.properties", ArchiveWS.class);
        final ReadExcelRmtCmd command = new ReadExcelRmtCmd(commandProperties);
        // All four inputs are sent together. The site director reference tells the server where
        // read items apply.
        command.setFileName(fileName);
        command.setAction(action);
        command.setSessionId(sessionId);
        command.setSiteDirectorReference(siteDirectorReference);
        command.processCommand();

        return command.getResult();
    }
    
    /**
     * Performs a GetDeviceCodeVersion request using a remote command
     * @param references     the list of device references
     * @return The device code version list
     * @throws CommandExecutionException If there is an error
     */
    public static DeviceCodeVersionList getDeviceCodeVersion(final String[] references) throws CommandExecutionException {
        final Properties commandProperties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/remote/getdevicecodeversionrmtcmd.properties",
                ArchiveWS.class);

        final GetDeviceCodeVersionRmtCmd command = new GetDeviceCodeVersionRmtCmd(commandProperties);
        // The references are sent together, so one call returns versions for all of them.
        command.setReferences(references);
        command.processCommand();

        return command.getResult();
    }

    
    /**
     * Performs an AuthenticateDevices request using a remote command
     * @param deviceList     the list of device references
     * @param userName       the user name
     * @param password       the password
     * @return The authentication status for each device.
     * @throws CommandExecutionException If there is an error
     */
    public static Map<String, Boolean> AutheticateDeviceArchive(final String[] deviceList, String userName, String password) throws CommandExecutionException {
        Properties commandProperties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/remote/AuthenticateDevicesOverSecureConnectionRmtCmd.properties",
                ArchiveWS.class);

        AuthenticateDevicesRmtCmd command = new AuthenticateDevicesRmtCmd(commandProperties);
        command.setDeviceList(deviceList);
        // Both credentials must be set before processing, because they are sent with the device
        // list.
        command.setUserName(userName); command.setPassword(password);
        command.processCommand();

        return command.getAutheticationStatus();
    }

     /**
     * Performs a AddSite request using a remote command
     *
     * @param reference The reference to add the site to
     * @return The site reference
     * @throws CommandExecutionException If there is an error
     */
    public static String AddSite(String reference) throws CommandExecutionException {
        Properties commandProperties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/remote/toolapirmtcmd.properties", ArchiveWS.class);
        final ToolApiRmtCmd command = new ToolApiRmtCmd(commandProperties);
        command.setReference(reference);
        // All tool API calls share one command and differ by the type name and a data string. That
        // string is the only channel for extra arguments, so each caller packs its values with its
        // own separator.
        command.setType("AddSite");
        // This call carries no extra data, so an empty data string is sent.
        command.setData("");
        command.processCommand();
        Element toolApiResult = command.getRequest();
        // A missing reply gives null. A reply element with no child still throws
        // NullPointerException on getFirstChild().
        return toolApiResult == null ? null : toolApiResult.getFirstChild().getNodeValue();
    }

    /**
     * Performs a AddSiteDirector request using a remote command
     *
     * @param name The name of the site director
     * @param site The site
     * @param latitude The first numeric value
     * @param serial The second numeric value
     * @return The result of the command
     * @throws CommandExecutionException If there is an error
     */
    public static String AddSiteDirector(String name, String site, Float latitude, int serial) throws CommandExecutionException {
        Properties commandProperties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/remote/toolapirmtcmd.properties", ArchiveWS.class);
        final ToolApiRmtCmd command = new ToolApiRmtCmd(commandProperties);
        StringBuilder builder = new StringBuilder();
        String delimiter = "|";
        // The data is "name|site|latitude|serial". latitude must not be null, because toString is
        // called on it. A '|' inside name or site would shift the later fields.
        builder.append(name).append(delimiter).append(site)
               .append(delimiter).append(latitude.toString())
               .append(delimiter).append(serial);

        // Site director creation takes no reference; everything is carried in the data string.
        command.setReference("");
        command.setType("AddSiteDirector");
        command.setData(builder.toString());
        command.processCommand();
        Element toolApiResult = command.getRequest();
        return toolApiResult == null ? null : toolApiResult.getFirstChild().getNodeValue();
    }

    /**
     * Performs a GetAvailableInstanceIds request using a remote command
     *
     * @param classId The class id
     * @return The result element
     * @throws CommandExecutionException If there is an error
     */
    public static Element GetAvailableInstanceIds(int classId) throws CommandExecutionException {
        Properties commandProperties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/remote/toolapirmtcmd.properties", ArchiveWS.class);
        final ToolApiRmtCmd command = new ToolApiRmtCmd(commandProperties);
        command.setReference("");
        command.setType("GetAvailableInstanceIds");
        // The class id is sent as its decimal text, for example 17 becomes "17".
        command.setData(classId + "");
        command.processCommand();
        return command.getRequest();
    }

    /**
     * Performs a ExportItemsForRename request using a remote command
     *
     * @param itemIds The list of item reference
     * @param deviceInstance The Device reference
     * @return The zip path result of the command
     * @throws CommandExecutionException If there is an error
     */
    public static String ExportItemsForRename(Collection<Integer> itemIds, String deviceInstance) throws CommandExecutionException {
        Properties commandProperties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/remote/toolapirmtcmd.properties", ArchiveWS.class);
        final ToolApiRmtCmd command = new ToolApiRmtCmd(commandProperties);
        // The ids are joined as "1,2,3," and the trailing comma is then cut off. The collection
        // must hold at least one id: for an empty collection the string is "", and substring(0,
        // -1) throws StringIndexOutOfBoundsException.
        String itemList = "";
        for (Integer ref : itemIds) {
            itemList += ref + ",";
        }
        // The trailing comma is dropped here so the server receives the list without an empty last
        // entry.
        itemList = itemList.substring(0, itemList.length() - 1);
        command.setReference(deviceInstance);
        command.setType("CreateRelabelExport");
        command.setData(itemList);
        command.processCommand();
        Element toolApiResult = command.getRequest();
        // This assumes the reply exists and has a first child; otherwise it throws
        // NullPointerException.
        return toolApiResult.getFirstChild().getNodeValue();
    }

    /**
     * Performs an ExportPointPreferences request using a remote command
     *
     * @return The zip path result of the command
     * @throws CommandExecutionException If there is an error
     */
    public static String ExportPointPreferences() throws CommandExecutionException {
        Properties commandProperties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/remote/toolapirmtcmd.properties", ArchiveWS.class);
        final ToolApiRmtCmd command = new ToolApiRmtCmd(commandProperties);
        command.setReference("");
        command.setType("ExportPreferenceFile");
        // The current UI locale is sent as "language-country", for example "en-US".
        command.setData(MetasysProperties.getCurrentLanguage() + "-" + MetasysProperties.getCurrentCountry());
        command.processCommand();
        Element toolApiResult = command.getRequest();
        // No null checks are made; a missing reply or child throws NullPointerException.
        return toolApiResult.getFirstChild().getNodeValue();
    }

    /**
     * Performs an ExportRapidArchiveSpreadsheet
     *
     * @param name The uploaded filename
     * @param path The path of the spreadsheet
     * @return The export path result of the command
     * @throws CommandExecutionException If there is an error
     */
    public static String ExportRapidArchiveSpreadsheet(String name, String path) throws CommandExecutionException {
        Properties commandProperties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/remote/toolapirmtcmd.properties", ArchiveWS.class);
        final ToolApiRmtCmd command = new ToolApiRmtCmd(commandProperties);
        command.setReference(name);
        command.setType("ExportRapidArchiveSpreadsheet");
        command.setData(path);
        command.processCommand();
        Element toolApiResult = command.getRequest();
        // No null checks are made; a missing reply or child throws NullPointerException.
        return toolApiResult.getFirstChild().getNodeValue();
    }

    /**
     * Performs an GetRacMergeImportPath
     *
     * @param name The uploaded filename
     * @return The spreadsheet export path result of the command
     * @throws CommandExecutionException If there is an error
     */
    public static String GetRacMergeImportPath(String name) throws CommandExecutionException {
        Properties commandProperties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/remote/toolapirmtcmd.properties", ArchiveWS.class);
        final ToolApiRmtCmd command = new ToolApiRmtCmd(commandProperties);
        command.setReference("");
        command.setType("MergeRapidArchiveSpreadsheetPath");
        command.setData(name);
        command.processCommand();
        Element toolApiResult = command.getRequest();
        // No null checks are made; a missing reply or child throws NullPointerException.
        return toolApiResult.getFirstChild().getNodeValue();
    }

    /**
     * Performs an MergeRac
     *
     * @param sourcePath The path of the first spreadsheet
     * @param destPath The path of the second spreadsheet
     * @return The result of the command
     * @throws CommandExecutionException If there is an error
     */
    public static RacMergeResult MergeRac(String sourcePath, String destPath) throws CommandExecutionException {
        Properties commandProperties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/remote/toolapirmtcmd.properties", ArchiveWS.class);
        final ToolApiRmtCmd command = new ToolApiRmtCmd(commandProperties);
        command.setReference("");
        command.setType("MergeRapidArchiveSpreadsheet");
        // The two paths are joined with '*', so a '*' inside either path would split the data at
        // the wrong place.
        command.setData(sourcePath + "*" + destPath);
        command.processCommand();
        Element toolApiResult = command.getRequest();

        // A reply element named "string" carries a plain message instead of merge data. It is
        // treated like a missing reply: the problem is logged and null is returned.
        if(toolApiResult == null || toolApiResult.getNodeName().equals("string")) {
            logger.error("Exception occured during processing of the spreadsheet. Please view the server log");
            return null;
        }

        // The factory builds the merge result from the reply element. The cast assumes the factory
        // returns that type.
        return (RacMergeResult) BusinessObjectFactory.createBusinessObject(RacMergeResult.class, toolApiResult);
    }

    /**
     * Performs an GetSpaceTreeImportPath
     *
     * @param name The uploaded filename
     * @return The zip path result of the command
     * @throws CommandExecutionException If there is an error
     */
    public static String GetSpaceTreeImportPath(String name) throws CommandExecutionException {
        Properties commandProperties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/remote/toolapirmtcmd.properties", ArchiveWS.class);
        final ToolApiRmtCmd command = new ToolApiRmtCmd(commandProperties);
        command.setReference("");
        command.setType("ImportSpaceTreePath");
        command.setData(name);
        command.processCommand();
        Element toolApiResult = command.getRequest();
        // No null checks are made; a missing reply or child throws NullPointerException.
        return toolApiResult.getFirstChild().getNodeValue();
    }

    /**
     * Performs an GetPointPreferenceImportPath
     *
     * @param name The uploaded filename
     * @return The zip path result of the command
     * @throws CommandExecutionException If there is an error
     */
    public static String GetPointPreferenceImportPath(String name) throws CommandExecutionException {
        Properties commandProperties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/remote/toolapirmtcmd.properties", ArchiveWS.class);
        final ToolApiRmtCmd command = new ToolApiRmtCmd(commandProperties);
        command.setReference("");
        command.setType("ImportPreferenceFilePath");
        command.setData(name);
        command.processCommand();
        Element toolApiResult = command.getRequest();
        // No null checks are made; a missing reply or child throws NullPointerException.
        return toolApiResult.getFirstChild().getNodeValue();
    }

    /**
     * Performs an ImportItemsForRename request using a remote command
     *
     * @param zipPath The zip file path
     * @return The renamed file path
     * @throws CommandExecutionException If there is an error
     */
    public static String ImportItemsForRename(String zipPath) throws CommandExecutionException {
        Properties commandProperties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/remote/toolapirmtcmd.properties", ArchiveWS.class);
        final ToolApiRmtCmd command = new ToolApiRmtCmd(commandProperties);
        command.setReference("");
        command.setType("ImportItemsForRename");
        command.setData(zipPath);
        command.processCommand();
        Element toolApiResult = command.getRequest();
        // No null checks are made; a missing reply or child throws NullPointerException.
        return toolApiResult.getFirstChild().getNodeValue();
    }

    /**
     * Performs an ImportPointPreferences request using a remote command
     *
     * @param filePath The file path
     * @return The renamed zip path
     * @throws CommandExecutionException If there is an error
     */
    public static String ImportPointPreferences(String filePath) throws CommandExecutionException {
        Properties commandProperties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/remote/toolapirmtcmd.properties", ArchiveWS.class);
        final ToolApiRmtCmd command = new ToolApiRmtCmd(commandProperties);
        command.setReference("");
        command.setType("ImportPreferenceFile");
        StringBuilder sb = new StringBuilder();
        // The data is "filePath|language-country". The locale is appended so that the server can
        // apply the current UI language.
        sb.append(filePath).append("|");
        sb.append(MetasysProperties.getCurrentLanguage() + "-" + MetasysProperties.getCurrentCountry());
        command.setData(sb.toString());
        command.processCommand();
        Element toolApiResult = command.getRequest();

        // No null checks are made; a missing reply or child throws NullPointerException.
        return toolApiResult.getFirstChild().getNodeValue();
    }

    /**
     * Performs a GetEncryptedValue request using a remote command
     *
     * @param value The value to be converted
     * @return The converted value
     * @throws CommandExecutionException If there is an error
     */
    public static String GetEncryptedValue(String value) throws CommandExecutionException {
        Properties commandProperties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/remote/toolapirmtcmd.properties", ArchiveWS.class);
        final ToolApiRmtCmd command = new ToolApiRmtCmd(commandProperties);
        command.setReference("");
        command.setType("ConvertString");
        command.setData(value);
        command.processCommand();
        Element toolApiResult = command.getRequest();
        // A missing reply gives null instead of an error.
        return toolApiResult == null ? null : toolApiResult.getFirstChild().getNodeValue();
    }

    /**
     * Performs a GetIpAddressByReference request using a remote command
     *
     * @param reference The reference of the network object
     * @return The IP address, or an empty string if none was returned
     * @throws CommandExecutionException If there is an error
     */
    public static String GetIpAddressByReference(String reference) throws CommandExecutionException {
        Properties commandProperties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/remote/toolapirmtcmd.properties", ArchiveWS.class);
        final ToolApiRmtCmd command = new ToolApiRmtCmd(commandProperties);
        command.setReference(reference);
        command.setType("GetIpAddressByReference");
        command.setData("");
        command.processCommand();
        // The result starts as "" and is returned whenever the reply, its first child or its value
        // is missing. A null node value is returned as null, not as "".
        String result = "";
        Element toolapiResult = command.getRequest();
        if(toolapiResult != null) {
            Node firstChild = toolapiResult.getFirstChild();
            if(firstChild != null) {
                result = firstChild.getNodeValue();
                if(result != null && !result.isEmpty()) {
                    return result;
                }
            }
        }
        return result;
    }
    
    /**
     * Performs a GetAllSupervisoryDevicesBySite request using a remote command
     *
     * @param reference The reference of the site
     * @return List of device models
     * @throws CommandExecutionException If there is an error
     */
    public static List<DeviceModel> getAllSupervisoryDevicesBySite(String reference) throws CommandExecutionException {
        Properties commandProperties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/remote/toolapirmtcmd.properties", ArchiveWS.class);
        final ToolApiRmtCmd command = new ToolApiRmtCmd(commandProperties);
        command.setReference(reference);
        command.setType("GetAllSupervisoryDevicesBySite");
        command.setData("");
        command.processCommand();
        Element toolapiResult = command.getRequest();
        // A missing reply gives null, while a reply with no children gives an empty list. Callers
        // should tell the two apart.
        if(toolapiResult == null) {
            return null;
        }

        List<DeviceModel> networks = new ArrayList<>();
        // Each child node of the reply becomes one Item, in document order. A reply with no
        // children yields an empty list.
        for (int i = 0; i < toolapiResult.getChildNodes().getLength(); i++) {
            // Every child node is converted, so whitespace text nodes between elements would also
            // be passed to the factory.
            Node item = toolapiResult.getChildNodes().item(i);
            DeviceModel network = (DeviceModel) BusinessObjectFactory.createBusinessObject(DeviceModel.class, item);
            networks.add(network);
        }
        return networks;
    }

    /**
     * Performs a GetAllItemsByClassAndSiteDirector request using a remote command
     *
     * @param classId The class id
     * @param reference Optional: only items from within this site director will be returned
     * @return List of Item objects
     * @throws CommandExecutionException If there is an error
     */
    public static List<Item> getAllItemsByClassAndServer(final int classId, final String reference) throws CommandExecutionException {
        Properties commandProperties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/remote/toolapirmtcmd.properties", ArchiveWS.class);
        final ToolApiRmtCmd command = new ToolApiRmtCmd(commandProperties);
        // A null site director reference is sent as "", which asks for items of the class across
        // all site directors.
        command.setReference(reference == null ? "" : reference);
        command.setType("GetAllItemsByClassAndSiteDirector");
        // The class id goes in the data, while the reference selects the scope.
        command.setData("" + classId);
        command.processCommand();
        Element toolapiResult = command.getRequest();
        // A reply element named "string" is treated as a failure and handled the same way as no
        // reply, returning null rather than an empty list.
        if(toolapiResult == null || toolapiResult.getNodeName().equals("string")) {
            logger.error("Exception occured during processing of the spreadsheet. Please view the server log");
            return null;
        }

        List<Item> items = new ArrayList<>();
        for (int i = 0; i < toolapiResult.getChildNodes().getLength(); i++) {
            Node item = toolapiResult.getChildNodes().item(i);
            Item item_ = (Item) BusinessObjectFactory.createBusinessObject(Item.class, item);
            items.add(item_);
        }
        return items;
    }

    /**
     * Performs a AddEquipmentDefinitionByControllerTemplate request using a remote command
     *
     * @param reference The reference of the controller
     * @param template The template to apply to the equipment definition
     * @param name The name of the equipment definition
     * @return The reference to equipment definition
     */
    public static String AddEquipmentDefinitionByControllerTemplate(String reference, String template, String name) throws CommandExecutionException {
        Properties commandProperties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/remote/toolapirmtcmd.properties", ArchiveWS.class);
        final ToolApiRmtCmd command = new ToolApiRmtCmd(commandProperties);
        command.setReference(reference);
        command.setType("AddEquipmentDefinitionByControllerTemplate");
        // The data is "template,name,language-country". A comma inside the template or the name
        // would shift the fields that follow.
        command.setData(template + "," + name + "," + MetasysProperties.getCurrentLanguage() + "-" + MetasysProperties.getCurrentCountry());
        command.processCommand();
        Element toolapiResult = command.getRequest();
        // Null is returned unless the reply has a non-empty first text value. An empty string from
        // the server is also mapped to null.
        if(toolapiResult != null) {
             Node firstChild = toolapiResult.getFirstChild();
             if(firstChild != null) {
                 String result = firstChild.getNodeValue();
                 if(result != null && !result.isEmpty()) {
                    return result;
                 }
             }
        }
        return null;
    }

    /**
     * Performs a GetAllEquipmentDefinitionsByServer request using a remote command
     *
     * @param reference The reference of the site director
     * @return The list of Items
     */
    public static List<Item> GetAllEquipmentDefinitionsByServer(String reference) throws CommandExecutionException {
        Properties commandProperties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/remote/toolapirmtcmd.properties", ArchiveWS.class);
        final ToolApiRmtCmd command = new ToolApiRmtCmd(commandProperties);
        command.setReference(reference);
        command.setType("GetAllEquipmentDefinitionsByServer");
        command.setData("");
        command.processCommand();
        Element toolapiResult = command.getRequest();

        List<Item> items = new ArrayList<>();
        // The reply is read without a null check, so a missing reply makes this throw
        // NullPointerException.
        for(int i = 0; i < toolapiResult.getChildNodes().getLength(); i++)
        {
            Node item = toolapiResult.getChildNodes().item(i);
            Item item_ = (Item) BusinessObjectFactory.createBusinessObject(Item.class, item);
            items.add(item_);
        }
        return items;
    }

    /**
     * Performs a RenameArchive request using a remote command
     *
     * @param newName The new name of the archive
     * @return The error code if any exists otherwise 0
     * @throws CommandExecutionException If there is an error
     */
    public static int renameConnectedArchive(final String newName) throws CommandExecutionException {
        final Properties commandProperties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/remote/toolapirmtcmd.properties", ArchiveWS.class);
        final ToolApiRmtCmd command = new ToolApiRmtCmd(commandProperties);
        command.setReference("");
        command.setType("RenameArchive");
        command.setData(newName);
        command.processCommand();
        final Element toolApiResult = command.getRequest();
        // A missing reply is reported as code 520 rather than raising an error, so callers only
        // ever receive a numeric code.
        if(toolApiResult == null) {
            return 520;
        }
        // A zero reply means success, and any other number is passed back to the caller as the
        // error code. A reply that is not an integer makes parseInt throw NumberFormatException.
        final int errorCode = Integer.parseInt(toolApiResult.getFirstChild().getNodeValue());
        if(errorCode == 0) {
            //Successful so set the new name on the MetasysProperties
            MetasysProperties.setArchiveName(newName);
        }
        return errorCode;
    }
    
    /**
     * Performs a WriteCertificate request using a remote command
     *
     * @param certificate The certificate
     * @param reference the reference
     * @param privateKey the privateKey
     * @return The status(success or failure) of the writecertificate
     */
    public static int WriteCertificate(String certificate, String reference, String privateKey) throws CommandExecutionException {
        Properties commandProperties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/remote/writecertificatermtcmd.properties", ArchiveWS.class);
        final WriteCertificateRmtCmd command = new WriteCertificateRmtCmd(commandProperties);
        // The certificate, reference and private key are all sent in a single request.
        command.setCertificate(certificate);
        command.setReference(reference);
        command.setPrivateKey(privateKey);
        command.processCommand();
        return command.getStatus();
    }
    
    /**
     * Performs a generateCertificateSigningRequest request using a remote command to generate the cert
     *
     * @param reference the reference
     * @param email emailAddress
     * @param orgName the name of the organization
     * @param orgUnit the name of organizational unit
     * @param city the name of city
     * @param state the name of the state
     * @param country the name of country
     * @return The generated certificate signing request
     */
    public static String GenerateCertSigningRequest(String reference, String email, String orgName, String orgUnit, 
            String city, String state, String country) throws CommandExecutionException {
        Properties commandProperties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/remote/generatecertsigningrequestrmtcmd.properties", ArchiveWS.class);
        final GenerateCertSigningRequestRmtCmd command = new GenerateCertSigningRequestRmtCmd(commandProperties);
        // Every subject field is set before processing, because the request is built from all of
        // them.
        command.setReference(reference);
        command.setEmail(email);
        command.setOrgName(orgName);
        command.setOrgUnit(orgUnit);
        command.setCity(city);
        command.setState(state);
        command.setCountry(country);
        command.processCommand();
        return command.getRequest();
    }
    
    /**
     * Performs a GetAllCertificates request using a remote command
     *
     * @return A list of certs
     */
    public static List<SSLCertificate> GetAllCertificates() throws CommandExecutionException {
        Properties commandProperties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/remote/getallcertificatesrmtcmd.properties", ArchiveWS.class);
        GetAllCertificatesRmtCmd command = new GetAllCertificatesRmtCmd(commandProperties);
        command.processCommand();
        return command.getRequest();
    }
    
    /**
     * Performs a DeleteCertificate request using a remote command
     *
     * @param certificateID The ID of the certificate.
     * @return The status returned from the remote call.
     * @throws CommandExecutionException if the call was unsucessful.
     */
    public static int DeleteCertificate(String certificateID) throws CommandExecutionException {
        Properties commandProperties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/remote/deletecertificatermtcmd.properties", ArchiveWS.class);
        DeleteCertificateRmtCmd command = new DeleteCertificateRmtCmd(commandProperties);
        command.setCertificateId(certificateID);
        command.processCommand();
        return command.getStatus();
    }
    
    /**
     * Performs a GetCertificateByReference request using a remote command
     *
     * @param reference The reference of the device
     * @return A list of certificates for a given device.
     */
    public static List<SSLCertificate> GetCertificateByReference(String reference) throws CommandExecutionException {
        Properties commandProperties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/remote/getcertificatebyreferencermtcmd.properties", ArchiveWS.class);
        GetCertificateByReferenceRmtCmd command = new GetCertificateByReferenceRmtCmd(commandProperties);
        command.setReference(reference);
        command.processCommand();
        return command.getRequest();
    }
    
    /**
     * Performs a GetDownloadedCertificatesByReference request using a remote command
     *
     * @return The downloaded certificates mapped by reference.
     */
    public static Map<String, List<SSLCertificate>> GetDownloadedCertificatesByReference() throws CommandExecutionException {
        Properties commandProperties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/remote/getdownloadedcertificatesbyreferencermtcmd.properties", ArchiveWS.class);
        GetDownloadedCertificatesByReferenceRmtCmd command = new GetDownloadedCertificatesByReferenceRmtCmd(commandProperties);
        // An empty reference array is sent to ask for the certificates of all references. The
        // grouped result is read through getRequestAll.
        command.setReferences(new String[] {});
        command.processCommand();
        return command.getRequestAll();
    }
    
    /**
     * Performs a GetDownloadedCertificatesByReference request using a remote command
     *
     * @param references The references of the devices
     * @return A list of certificates for the given devices.
     */
    public static List<SSLCertificate> GetDownloadedCertificatesByReference(String[] references) throws CommandExecutionException {
        Properties commandProperties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/remote/getdownloadedcertificatesbyreferencermtcmd.properties", ArchiveWS.class);
        GetDownloadedCertificatesByReferenceRmtCmd command = new GetDownloadedCertificatesByReferenceRmtCmd(commandProperties);
        command.setReferences(references);
        command.processCommand();
        return command.getRequest();
    }
    
    /**
     * Performs a GetCertificateById request using a remote command
     *
     * @param certificateId The certificate ID.
     * @return a single certificate.
     * @throws CommandExecutionException if the call failed.
     */
    public static SSLCertificate GetCertificateById(String certificateId) throws CommandExecutionException {
        Properties commandProperties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/remote/getcertificatebyidrmtcmd.properties", ArchiveWS.class);
        GetCertificateByIdRmtCmd command = new GetCertificateByIdRmtCmd(commandProperties);
        // One id maps to at most one certificate.
        command.setCertificateId(certificateId);
        command.processCommand();
        return command.getRequest();
    }
    
    /**
     * Performs a GenerateSelfSignedCert request using a remote command
     *
     * @param reference The reference of the device
     * @return The status returned from the remote call
     * @throws CommandExecutionException if the call failed.
     */
    public static int GenerateSelfSignedCert(String reference) throws CommandExecutionException {
        Properties commandProperties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/remote/generateselfsignedcertrmtcmd.properties", ArchiveWS.class);
        GenerateSelfSignedCertRmtCmd command = new GenerateSelfSignedCertRmtCmd(commandProperties);
        command.setReference(reference);
        command.processCommand();
        return command.getStatus();
    }
    
    /**
     * Performs a GetAllCertSigningRequests request using a remote command
     *
     * @return A list of certificate signing requests.
     */
    public static List<CSR> GetAllCertSigningRequests() throws CommandExecutionException {
        Properties commandProperties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/remote/getallcertsigningrequestsrmtcmd.properties", ArchiveWS.class);
        GetAllCertSigningRequestsRmtCmd command = new GetAllCertSigningRequestsRmtCmd(commandProperties);
        command.processCommand();
        return command.getRequest();
    }
    
    /**
     * Performs a getCertificateSigningRequest request using a remote command
     *
     * @param reference The reference of the device
     * @return The certificate signing request for a given device.
     */
    public static String GetCertSigningRequest(String reference) throws CommandExecutionException {
        Properties commandProperties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/remote/getcertsigningrequestrmtcmd.properties", ArchiveWS.class);
        GetCertSigningRequestRmtCmd command = new GetCertSigningRequestRmtCmd(commandProperties);
        command.setReference(reference);
        command.processCommand();
        return command.getRequest();
    }
    
    /**
     * Performs a DeleteCertSigningRequest request using a remote command
     *
     * @param reference The reference of the device
     * @return The status returned from the remote call, or null if none was received
     */
    public static Integer DeleteCertSigningRequest(String reference) throws CommandExecutionException {
        Properties commandProperties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/remote/deletecertsigningrequestrmtcmd.properties", ArchiveWS.class);
        DeleteCertSigningRequestRmtCmd command = new DeleteCertSigningRequestRmtCmd(commandProperties);
        // Only the device reference is needed to identify the signing request.
        command.setReference(reference);
        command.processCommand();
        return command.getStatus();
    }

    /**
     * Performs a UpgradeControllerTemplate request using a remote command
     *
     * @param reference The reference to the nci on the archive
     * @return A boolean indicating whether the upgrade was successful or not
     */
    public static boolean upgradeControllerTemplate(String reference) throws CommandExecutionException {
        Properties commandProperties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/remote/toolapirmtcmd.properties", ArchiveWS.class);
        final ToolApiRmtCmd command = new ToolApiRmtCmd(commandProperties);
        command.setReference(reference);
        command.setType("UpgradeControllerTemplate");
        command.setData("");
        command.processCommand();
        Element toolapiResult = command.getRequest();

        // Exactly one resultNode element must be present. None, or more than one, is logged and
        // reported as false.
        final NodeList nodeList = toolapiResult.getElementsByTagName("resultNode");
        if (nodeList.getLength() != 1) {
            logger.error("Failed to parse response for upgrade controller :\n" + toolapiResult.toString());
            return false;
        }
        Node node = nodeList.item(0);
        // The success attribute is read as text. Boolean.valueOf returns true only for "true" in
        // any letter case. A missing attribute yields "", which gives false.
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            try {
                // Any exception from reading the attribute is logged, and the method falls through
                // to false.
                return Boolean.valueOf(((Element) node).getAttribute("success"));
            } catch (Exception e) {
                logger.error("Failed to parse the response value for upgrade controller :\n" + toolapiResult.toString(), e);
            }
        }
        return false;
    }
    
    /**
     * Performs a GetServerPathForCafFile request using a remote command
     * This method lets the server put the file to a server's temp location so that 
     * this location can be used to reference the file instead of client's local path.
     *
     * @param sourcePath The source path of the file on client
     * @return A server path 
     */
    public static String getServerPathForCafFile(String sourcePath) throws CommandExecutionException {
        Properties commandProperties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/remote/toolapirmtcmd.properties", ArchiveWS.class);
        final ToolApiRmtCmd command = new ToolApiRmtCmd(commandProperties);
        command.setReference("");
        command.setType("GetServerPathForCafFile");
        command.setData(sourcePath);
        command.processCommand();
        Element toolApiResult = command.getRequest();
        // The returned server path replaces the client path in later calls, such as the source
        // point list import.
        return toolApiResult.getFirstChild().getNodeValue();
    }

    /**
     * Performs a AddControllerTemplateAndDefinitionBySourcePointList request using a remote command
     *
     * @param path The CAF file path on server
     * @param twoPointVersion The two point version form the CAF file
     * @param revertToTwoPoint Set this to true there is an issue with mapping the objects
     * @param definitionName The name of the definition
     * @param nciVersion The version of the controller
     * @param templateName The name of the template
     * @param controllerName The name of the controller
     * @param deviceInstance The controller reference
     * @return True if successful
     */
    public static boolean addControllerTemplateAndDefinitionBySourcePointList(String path, int twoPointVersion,
            boolean revertToTwoPoint, String definitionName, String nciVersion,
            String templateName, String controllerName, String deviceInstance) throws CommandExecutionException {

        final Properties commandProperties = RemoteCommandUtil.getCommandProperties(
                "/com/rennovio/metasys/command/remote/toolapirmtcmd.properties", ArchiveWS.class);

        final ToolApiRmtCmd command = new ToolApiRmtCmd(commandProperties);
        // The fields are '|'-separated in this fixed order: path, twoPointVersion,
        // revertToTwoPoint as "1"/"0", controllerName, templateName, definitionName, nciVersion,
        // deviceInstance, then the locale as "language-country". The argument order of this method
        // differs from the wire order, so reorder with care. A '|' inside any value would shift
        // every field after it.
        StringBuilder sb = new StringBuilder();
        sb.append(path).append("|");
        sb.append(twoPointVersion+"").append("|");
        sb.append(revertToTwoPoint?"1":"0").append("|");
        sb.append(controllerName).append("|");
        sb.append(templateName).append("|");
        sb.append(definitionName).append("|");
        sb.append(nciVersion).append("|");
        sb.append(deviceInstance).append("|");
        sb.append(MetasysProperties.getCurrentLanguage() + "-" + MetasysProperties.getCurrentCountry());
        command.setReference("");
        command.setType("AddControllerTemplateAndDefinitionBySourcePointList");
        command.setData(sb.toString());
        command.processCommand();
        Element toolApiResult = command.getRequest();
        // Only the reply "0" counts as success. A null reply value makes equals throw
        // NullPointerException.
        return toolApiResult.getFirstChild().getNodeValue().equals("0");
    }
    
    /**
     * Performs a GetControllerAddress request using a remote command
     *
     * @param reference The controller reference
     * @return The address string of the controller
     */
    public static String getControllerAddress(String reference) throws CommandExecutionException {
        final Properties commandProperties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/remote/toolapirmtcmd.properties", ArchiveWS.class);
        final ToolApiRmtCmd command = new ToolApiRmtCmd(commandProperties);
        command.setReference(reference);
        command.setType("GetControllerAddress");
        command.setData("");
        command.processCommand();
        Element toolApiResult = command.getRequest();
        // No null checks are made here; a reply without a text child throws NullPointerException.
        return toolApiResult.getFirstChild().getNodeValue();
    }
    
    /**
     * Performs a ShowFipsLockout request using a remote command
     *
     * @param references The device references
     * @return True if one of the reference is connected to FIPS archive
     */
    public static boolean showFipsLockout(List<String> references) throws CommandExecutionException {
        final Properties commandProperties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/remote/toolapirmtcmd.properties", ArchiveWS.class);
        // Each reference is followed by '|', and the last '|' is cut off below. For example, ["a",
        // "b"] gives "a|b". The list must not be empty, or substring(0, -1) throws
        // StringIndexOutOfBoundsException.
        StringBuilder toBeSentReferences = new StringBuilder();
        for (String refs : references) {
            toBeSentReferences.append(refs).append("|");
        }
        String tempString = toBeSentReferences.toString();
        String pipeSeparatedReferences = tempString.substring(0, tempString.length() - 1);
        final ToolApiRmtCmd command = new ToolApiRmtCmd(commandProperties);
        command.setReference("");
        command.setType("ShowFipsLockout");
        command.setData(pipeSeparatedReferences);
        command.processCommand();
        Element toolApiResult = command.getRequest();
        // This assumes the reply exists and has a first child; otherwise it throws
        // NullPointerException.
        String data = toolApiResult.getFirstChild().getNodeValue();
        // Only the exact reply "1" means lockout. Any other value, or a null value, is treated as
        // no lockout.
        return (data != null && data.equals("1"));
    }
    
    
      /**
     * Performs a ResetApplication request using a remote command
     *
     * @param reference The reference of the device
     * @return The result of the command
     * @throws CommandExecutionException If there is an error
     */
    public static String resetApplication(String reference) throws CommandExecutionException {
        final Properties commandProperties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/remote/toolapirmtcmd.properties", ArchiveWS.class);
        final ToolApiRmtCmd command = new ToolApiRmtCmd(commandProperties);
        command.setReference(reference);
        command.setType("ResetApplication");
        command.setData("");
        command.processCommand();
        Element toolApiResult = command.getRequest();
        // A missing reply gives null. A reply with no child still throws NullPointerException on
        // getFirstChild().
        return toolApiResult == null ? null : toolApiResult.getFirstChild().getNodeValue();
    }
    
    /**
     * Determine if the specified reference supports the specified capability
     * @param reference        Reference string
     * @param capability       Capability string
     * @return                 True if the device supports this capability
     */
    public static boolean hasCapability(final String reference, final String capability) throws CommandExecutionException {
        final Properties commandProperties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/remote/hascapabilitybyreferencermtcmd.properties", ArchiveWS.class);
        final HasCapabilityByReferenceRmtCmd command = new HasCapabilityByReferenceRmtCmd(commandProperties);

        command.setReference(reference);
        command.setCapability(capability);

        command.processCommand();

        // The answer comes from the command's own parsing of the reply.
        return command.hasCapability();
    }
    
    /**
     * Determine if the specified device supports the specified capability
     * @param  classId         Class ID of some device
     * @param  classVersion    Version of some device
     * @param  capability      Capability string
     * @return                 True if the device supports the capability
     */
    public static boolean hasCapability(final int classId, final String classVersion, final String capability) throws CommandExecutionException {
        final Properties commandProperties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/remote/hascapabilitybyclassrmtcmd.properties", ArchiveWS.class);
        final HasCapabilityByClassRmtCmd command = new HasCapabilityByClassRmtCmd(commandProperties);

        // The class id is passed to the command as its decimal text.
        command.setClassId(Integer.toString(classId));
        command.setClassVersion(classVersion);
        command.setCapability(capability);

        command.processCommand();

        return command.hasCapability();
    }

    /**
     * Returns the licensed product versions for the given class, cached for one minute.
     */
    public static List<String> getAllLicensedProductVersions(final int classId, final String classVersion) throws CommandExecutionException {
        // The cache is cleared all at once rather than per entry: the first call more than 60000
        // ms after lastFetch empties the whole map and restarts the clock. An entry added 59
        // seconds into a window can therefore live for only about one more second.
        if (System.currentTimeMillis() - lastFetch > 60000) {
            lastFetch = System.currentTimeMillis();
            listOfProductReleases.clear();
        }
        // The key doubles as the request data, so one "classId|classVersion" pair maps to one
        // remote call per window. For example, classId 42 with version "3.0" gives the key
        // "42|3.0".
        String key = classId + "|" + classVersion;
        // The server is only asked when the key is absent. A key stored with an empty string still
        // counts as present, so an empty answer is not asked for again until the map is cleared.
        if (!listOfProductReleases.containsKey(key)) {
            final Properties commandProperties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/remote/toolapirmtcmd.properties", ArchiveWS.class);
            final ToolApiRmtCmd command = new ToolApiRmtCmd(commandProperties);
            command.setReference("");
            command.setType("GetAllLicensedProductVersions");
            command.setData(key);
            command.processCommand();
            Element toolapiResult = command.getRequest();
            // Nothing is stored when the reply, its first child or that child's value is null. A
            // later call for the same key within the window will therefore query the server again.
            if (toolapiResult != null && toolapiResult.getFirstChild() != null && toolapiResult.getFirstChild().getNodeValue() != null) {
                listOfProductReleases.put(key, toolapiResult.getFirstChild().getNodeValue());
            }
        }

        // A stored value is expected to be a comma-separated list. For example, "10.0,10.1"
        // becomes ["10.0", "10.1"]. The list from Arrays.asList is fixed-size, so callers cannot
        // add to or remove from it. The empty-value case returns a new ArrayList instead, because
        // splitting "" would yield one empty element.
        if (listOfProductReleases.containsKey(key) && !listOfProductReleases.get(key).isEmpty()) {
            return Arrays.asList(listOfProductReleases.get(key).split(","));
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Determine if the specified devices belong to the same product family.
     *
     * @param  firstClassId         Class id of the first device.
     * @param  firstVersion         Version of the first device.
     * @param  secondClassId        Class id of the second device.
     * @param  secondVersion        Version of the second device.
     * @return                      True if both devices belong to the same product family, otherwise it is false
     */
    public static boolean hasSameProductFamily(final int firstClassId, final String firstVersion,
                                               final int secondClassId, final String secondVersion) throws CommandExecutionException {
        final Properties commandProperties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/remote/hasSameProductFamilyRmtCmd.properties", ArchiveWS.class);
        final HasSameProductFamilyRmtCmd command = new HasSameProductFamilyRmtCmd(commandProperties);

        // Both class ids are sent as decimal strings alongside their versions.
        command.setFirstDeviceId(Integer.toString(firstClassId));
        command.setFirstDeviceVersion(firstVersion);
        command.setSecondDeviceId(Integer.toString(secondClassId));
        command.setSecondDeviceVersion(secondVersion);

        command.processCommand();

        // The answer comes from the command after processing. No local comparison is made.
        return command.hasSameProductFamily();
    }

    /**
     * Determine if the device supports FIPS
     * @param  classId         Class ID of some device
     * @param  classVersion    Version of some device
     * @return                 True if the device supports FIPS
     */
    public static boolean supportsFips(final int classId, final String classVersion) throws CommandExecutionException {
        final Properties commandProperties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/remote/supportsFipsRmtCmd.properties", ArchiveWS.class);
        final SupportsFipsRmtCmd command = new SupportsFipsRmtCmd(commandProperties);

        // The class id is sent as decimal text, as in hasCapability.
        command.setClassId(Integer.toString(classId));
        command.setClassVersion(classVersion);

        command.processCommand();

        // The answer is read from the command once processing has completed.
        return command.supportsFips();
    }
    
    public static String[] getSiteDirectorsWhoSupportSpacesAndEquipment(final String name) throws CommandExecutionException {
        final Properties commandProperties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/remote/getsitedirectorswhosupportspacesandequipmentrmtcmd.properties", ArchiveWS.class);
        final GetSiteDirectorsWhoSupportSpacesAndEquipmentRmtCmd command = new GetSiteDirectorsWhoSupportSpacesAndEquipmentRmtCmd(commandProperties);
        
        // The archive name limits which site directors are checked.
        command.setArchive(name);
        
        command.processCommand();
        
        Element resultElement = command.getRequest();
        // A missing reply gives null. Otherwise each child contributes the value of its own first
        // child, so every child must have at least one child node.
        if(resultElement == null) {
            return null;
        } else {
            NodeList nodeList = resultElement.getChildNodes();
            // The array is sized from the child count, so its slots line up one-to-one with the
            // reply children.
            String[] references = new String[nodeList.getLength()];
            for(int i = 0; i < nodeList.getLength(); i++) {
                references[i] = nodeList.item(i).getChildNodes().item(0).getNodeValue();
            }
            return references;
        }
    }

    /**
     * Performs a GetPackageAndLicenseInfoForArchive request using a remote command
     *
     * @return The PackageAndLicenseInformation object
     * @throws CommandExecutionException if the command fails for any reason
     */
    public static PackageAndLicenseInformation getPackageAndLicenseInfoForArchive() throws CommandExecutionException {
        Properties commandProperties = RemoteCommandUtil.getCommandProperties("/com/rennovio/metasys/command/remote/GetPackageAndLicenseInfoForArchiveRmtCmd.properties", ArchiveWS.class);
        final GetPackageAndLicenseInfoForArchiveRmtCmd command = new GetPackageAndLicenseInfoForArchiveRmtCmd(commandProperties);
        // No inputs are needed; the reply describes the connected archive.
        command.processCommand();
        return command.getResult();
    }
}
