/*
 * Exposes archive, database, upgrade-log and network-interface operations as instance methods.
 * Each method forwards its arguments unchanged to the static ArchiveWS method of matching name and
 * returns that method's result. The class holds no fields, so instances share nothing and calls
 * can be made in any order. Any CommandExecutionException from ArchiveWS reaches the caller
 * untouched.
 */
package com.rennovio.metasys.command.remote;

import com.rennovio.domain.getClassidProductVersion.ClassidProductVersionList;
import com.rennovio.domain.getNetworkInterfaces.NetworkInterfaceList;
import com.rennovio.domain.getUpdateVersions.ReleasePatchVersionList;
import com.rennovio.domain.writepropertymultiple.PasteArchiveResult;
import com.rennovio.domain.writepropertymultiple.PasteExtensionsArchiveResult;
import com.rennovio.domain.writepropertymultiple.PasteN2ControllerResult;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.metasys.ui.component.upgradelog.models.UpgradeLogModel;

/**
 * Has only the implicit no-argument constructor, and every instance behaves the same because each
 * call goes straight to ArchiveWS.
 */
public class ArchiveWSImpl {
    public PasteArchiveResult PasteArchive(String reference, String archiveFile, String logFile) throws CommandExecutionException
    {
        return ArchiveWS.PasteArchive(reference, archiveFile, logFile);
    }
    
    public PasteN2ControllerResult PasteN2Controller(String reference,
            String archiveFile, String logFile, int installedBusNumber, int installedDeviceAddress, boolean insertOnly) throws CommandExecutionException
    {
        // The bus number, device address and insertOnly flag get no range checks here and are
        // handed on as given.
        return ArchiveWS.PasteN2Controller(reference, archiveFile, logFile, installedBusNumber, installedDeviceAddress, insertOnly);
    }

    public PasteExtensionsArchiveResult PasteExtensionsArchive(String reference, 
            String[] zipFiles, String[] logFiles) throws CommandExecutionException
    {
        // The zip and log file arrays are passed on as the same array references, not copied here.
        return ArchiveWS.PasteExtensionsArchive(reference, zipFiles, logFiles);
    }
    
    public String GetDeleteUnboundReferences(String reference) throws CommandExecutionException
    {
        return ArchiveWS.GetDeleteUnboundReferences(reference);
    }
    
    public Integer LoadSimulationDevice(String reference) throws CommandExecutionException
    {
        return ArchiveWS.LoadSimulationDevice(reference);
    }
    
    public UpgradeLogModel getUpgradeLog() throws CommandExecutionException {
        return ArchiveWS.getUpgradeLog();
    }

    public void purgeUpgradeLog() throws CommandExecutionException {
        // Returns nothing, so success shows only as the absence of an exception.
        ArchiveWS.purgeUpgradeLog();
    }

    public ClassidProductVersionList getProductClassidVersion() throws CommandExecutionException{
        return ArchiveWS.getProductClassidVersion();
    }
    
    public NetworkInterfaceList getNetworkInterfaces()throws CommandExecutionException {
        return ArchiveWS.getNetworkInterfaces();
    }
    
    public void setSelectedNetworkInterface(String interfaceId)throws CommandExecutionException {
        ArchiveWS.setSelectedNetworkInterface(interfaceId);
    }
    
    public ReleasePatchVersionList getUpdateVersions() throws  CommandExecutionException{
        return ArchiveWS.getUpdateVersions();    
    }
    
    public ArchiveWS.Result DatabaseExport(String reference) throws CommandExecutionException
    {
        // The one-argument form calls the one-argument ArchiveWS.DatabaseExport rather than
        // supplying a hierarchy, so any default hierarchy is chosen inside ArchiveWS.
        return ArchiveWS.DatabaseExport(reference);
    }
    
    public ArchiveWS.Result DatabaseExport(String reference, String hierarchy)
            throws CommandExecutionException
    {
        return ArchiveWS.DatabaseExport(reference, hierarchy);
    }
    
    public DatabaseImportResult DatabaseImport(String reference, String name, String tablesToImport)
            throws CommandExecutionException
    {
        return ArchiveWS.DatabaseImport(reference, name, tablesToImport);
    }
    
    public DatabaseImportResult DatabaseImport(String reference, String name, String tablesToImport, String zipType)
    throws CommandExecutionException
    {
        // zipType is the only difference from the three-argument overload, and it is handed on as
        // given.
        return ArchiveWS.DatabaseImport(reference, name, tablesToImport, zipType);
    }

    public ReadExcelResult ReadExcel(String reference, String fileFromClientTFiles, 
            String excelSheetName, String errorLogName) throws CommandExecutionException
    {
        return ArchiveWS.ReadExcel(reference, fileFromClientTFiles, excelSheetName, errorLogName);
    }

    public Integer PopulateTemplate(String reference, int templateToPopulate, String hierarchyToUse)
            throws CommandExecutionException
    {
        // Delegates to ArchiveWS.populateTemplate, whose name starts in lower case unlike this
        // method's; the template number goes through as a plain int.
        return ArchiveWS.populateTemplate(reference, templateToPopulate, hierarchyToUse);
    }
   
}
