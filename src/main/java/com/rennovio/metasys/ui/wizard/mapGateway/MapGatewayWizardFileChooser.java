package com.rennovio.metasys.ui.wizard.mapGateway;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.command.WSUtils;
import com.rennovio.metasys.command.remote.ArchiveMapExportRmtCmd;
import com.rennovio.metasys.ui.wizard.ChildListener;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Last page of the map gateway wizard: the user picks a folder on this computer, the maps of the
 * selected devices are exported and the exported map file is copied into that folder.
 */
public class MapGatewayWizardFileChooser extends JPanel implements ChildListener, IDisposable
{
    /**
     * Folder chosen last, shared by every map export.
     */
    private static final Logger logger = LogManager.getLogger(MapGatewayWizardFileChooser.class);

    /** Folder chosen last, shared by every map export. */
    public static File currentDirectory = new File(System.getProperty("user.home"));

    private ChildListener owner;
    private List<NavNode> deviceList;
    private boolean attendFiles;
    private boolean logicEnable;
    private boolean exported = false;
    private JLabel resultLabel = new JLabel();

    /**
     * The step argument is not used; the page is placed by the owner.
     */
    public MapGatewayWizardFileChooser(int step, ChildListener owner)
    {
        super(new BorderLayout());
        this.owner = owner;
        add(resultLabel, BorderLayout.NORTH);
    }

    /**
     * Sets what the next export covers.
     *
     * @param attendFiles true to export the attended files too
     */
    public void setParameters(List<NavNode> deviceList, boolean attendFiles, boolean logicEnable)
    {
        this.deviceList = deviceList;
        this.attendFiles = attendFiles;
        this.logicEnable = logicEnable;
    }

    /**
     * Asks for the destination folder and exports the maps there; cancelling exports nothing.
     */
    public void fileSelButtonPushed()
    {
        // Cleared before the dialog opens, so a cancelled or failed export leaves the page invalid
        // even after an earlier success.
        exported = false;
        JFileChooser fileChooser = new JFileChooser(currentDirectory);
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fileChooser.setMultiSelectionEnabled(false);
        if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION && fileChooser.getSelectedFile() != null)
        {
            // Stored before the export runs, so the next chooser of any instance opens in this
            // folder even if this export fails.
            currentDirectory = fileChooser.getSelectedFile();
            exportTo(currentDirectory);
        }
        // Called on every path, including cancel, because exported may have just dropped from true
        // to false.
        owner.updateValidation();
    }

    private void exportTo(File directory)
    {
        // Device references are joined with commas and no trailing separator, so three devices
        // give "r1,r2,r3". A null or empty list sends an empty string.
        StringBuilder references = new StringBuilder();
        if (deviceList != null)
        {
            for (NavNode device : deviceList)
            {
                if (references.length() > 0)
                {
                    references.append(',');
                }
                references.append(device.getReference());
            }
        }
        try
        {
            ArchiveMapExportRmtCmd command = new ArchiveMapExportRmtCmd(WSUtils.getProperties(ArchiveMapExportRmtCmd.class));
            command.setReferences(references.toString());
            command.setOption(attendFiles ? 1 : 0);
            command.setEnableLogic(logicEnable);
            command.processCommand();

            // A missing status code counts as failure; only 0 lets the copy go ahead.
            if (command.getStatusCode() == null || command.getStatusCode().intValue() != 0)
            {
                WizardUtil.displayErrorBox(this, LangStringResources.getString("loadWizard.SummaryError"));
                return;
            }
            File exportFile = new File(command.getMapExportPath());
            // The copy keeps the exported file's name and overwrites a file of that name already
            // in the chosen folder.
            File target = new File(directory, exportFile.getName());
            Files.copy(exportFile.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            // The label changes only on success; after a failure it still shows the previous path,
            // if there was one.
            resultLabel.setText(target.getAbsolutePath());
            exported = true;
        }
        catch (CommandExecutionException e)
        {
            logger.error(e.getMessage(), e);
            WizardUtil.displayErrorBox(this, LangStringResources.getString("loadWizard.SummaryError"));
        }
        catch (IOException e)
        {
            logger.error(e.getMessage(), e);
            WizardUtil.displayErrorBox(this, LangStringResources.getString("loadWizard.SummaryError"));
        }
    }

    public void updateValidation()
    {
        owner.updateValidation();
    }

    /**
     * The page is valid once the maps were exported.
     */
    public boolean validateItem()
    {
        return exported;
    }

    public void cleanUp()
    {
        deviceList = null;
        removeAll();
    }
}
