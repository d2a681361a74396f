/*
 * Exports one chosen tree of items to a local .csv file for renaming. execute asks the user which
 * tree to export and maps the list position to a root class id. It then finds the site device
 * reference to export under, taking it from the tree selection, from the only site device, or from
 * a second device list. Next it asks for a destination file, has ArchiveWS produce the export on
 * the server, and downloads it piece by piece through the file transfer web service under one
 * guid. Finally it releases the server's temporary file and finalizes the local file.
 * currentUserName and currentDirectory are static, so every instance shares the last used folder.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.fileTransfer.JCIFileInfo;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.reference.FullyQualifiedReferenceFormatException;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.util.filetransfer.FileTransfer;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ArchiveWS;
import com.rennovio.metasys.command.remote.FileTransferWSImpl;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.ui.wizard.resourceFileExtensionWizard.ResourceFileFilter;
import com.rennovio.metasys.util.NodeUtil;

import java.awt.GridBagLayout;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class SpaceTreeRenameExportCmd extends AbstractCommand
{
	/**
	 * Names the user the remembered folder belongs to; browseForFiles resets currentDirectory to
	 * the home folder whenever the logged-in user name differs from it.
	 */
	public static String currentUserName;
	public static File currentDirectory = new File(System.getProperty("user.home"));
	/**
	 * One file transfer client shared by all instances and used for the info, piece and cleanup
	 * calls of every export.
	 */
	private static FileTransferWSImpl fileTransferWebService = new FileTransferWSImpl();

	/*
	 * exports the selected tree to a .csv file
	 */
	@Override
	public void execute() throws CommandExecutionException
	{
		NavFrame navFrame = MetasysComponentDirector.getNavFrame();
		Collection<Integer> classIdsToInclude = null;
		classIdsToInclude = new ArrayList<Integer>();

		TitledBorder border = BorderFactory.createTitledBorder(new EmptyBorder(20, 10, 0, 5), 
				LangStringResources.getString("loadWizard.TypeText"));
		
		JPanel containerPanel = new JPanel(new GridBagLayout());
		containerPanel.setBorder(border);

		Vector<String> treeNames = new Vector<String>();
		treeNames.add(LangStringResources.getString("LegacyEquipmentWizard.DefaultBaseName"));
		treeNames.add(LangStringResources.getString("SpaceDefWizard.DefaultBaseName"));
		treeNames.add(LangStringResources.getString("InsertFieldDeviceWizard.DefaultBaseName"));
		treeNames.add(LangStringResources.getString("rapidArchive.fieldController.column.template"));
		treeNames.add(LangStringResources.getString("EquipmentDefWizard.DefaultBaseName"));

		final JList treesList = new JList(treeNames);
		treesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		JScrollPane scroll = new JScrollPane(treesList);

		containerPanel.setLayout(new BoxLayout(containerPanel, BoxLayout.PAGE_AXIS));

		containerPanel.add(scroll);

		Object[] options =
		{ LangStringResources.getString("tailoredsummary.sumDefView.initialDef.OK") };
		// Only one option button is supplied, so a result of 0 means OK; closing the dialog
		// returns JOptionPane.CLOSED_OPTION (-1) and the command does nothing.
		int optionDialogResult = JOptionPane.showOptionDialog(MetasysProperties.metasysFrameRootPane, containerPanel,
				LangStringResources.getString("globalsearchviewer.selectScope"), JOptionPane.YES_NO_OPTION,
				JOptionPane.PLAIN_MESSAGE, null, options, options[0]);
		//user hit ok
		if (optionDialogResult == 0)
		{
			// Positions follow the order in which treeNames was filled. With nothing selected
			// getSelectedIndex returns -1, no case matches, rootClassId stays 0, and the
			// reference-finding branch runs with class id 0.
			int selectedIndex = treesList.getSelectedIndex();
			// class id of the root of the selected tree
			int rootClassId = 0;
			switch (selectedIndex)
			{
			case 0:
				rootClassId = 805;
				break;
			case 1:
				rootClassId = 806;
				break;
			case 2:
				rootClassId = 197;
				break;
			case 3:
				rootClassId = 2008;
				break;
			case 4:
				rootClassId = 807;
				break;
			}
			
			String rootRef = null;
			
			// field controller templates need no root reference
			if (rootClassId == 2008)
			{
				rootRef = "";
				classIdsToInclude.add(rootClassId);
			}
			else
			{
				DefaultNavNodeModel selectedNode = null;
				selectedNode = WizardUtil.getFrameworkTreeSelection(navFrame);
				
				if (selectedNode == null || selectedNode.getReference() == null || selectedNode.getReference().isEmpty())
				{
					// no selection we will get first available site device for root folder selection
					DefaultNavNodeModel root = (DefaultNavNodeModel) navFrame.getTreeModel().getRoot();
					// With exactly one child under the tree root its reference is used without
					// asking, and only the part before the first '/' is kept; for example, a
					// reference of the form A/B/C gives A.
					if (root.getChildCount() == 1)
					{
						String reference = ((DefaultNavNodeModel) root.getChildAt(0)).getReference();				
						rootRef = reference.split("/")[0];
					}
					else
					{
						// find how many  site device objects we have
						TitledBorder border1 = BorderFactory.createTitledBorder(new EmptyBorder(20, 10, 0, 5), 
								LangStringResources.getString("reportscheduling.devicelist.label"));
						
						containerPanel = new JPanel(new GridBagLayout());
						containerPanel.setBorder(border1);

						Vector<String> deviceNames = new Vector<String>();
						
						// Devices come from the server rather than from the nav tree, and only
						// site devices are kept; siteDevices and deviceNames are filled together,
						// so a position in the dialog list indexes the matching device.
						List<DefaultNavNodeModel> rootChildren = ItemMonitoringAndCommandingWS.getDeviceList(true);	
						List<DefaultNavNodeModel> siteDevices = new ArrayList<DefaultNavNodeModel>();
						for (DefaultNavNodeModel child : rootChildren)
						{
							if (child.isSiteDevice())
							{
								siteDevices.add(child);
								deviceNames.add(child.getName());
							}
						}
						
						// With no site devices the list below is empty, so that dialog can only
						// end the command.
						if (siteDevices.size() == 1)
						{
							rootRef = siteDevices.get(0).getReference();
						}
						else
						{						
							final JList devicesList = new JList(deviceNames);
							devicesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

							scroll = new JScrollPane(devicesList);

							containerPanel.setLayout(new BoxLayout(containerPanel, BoxLayout.PAGE_AXIS));
							containerPanel.add(scroll);

							options = new Object[]
							{ LangStringResources.getString("tailoredsummary.sumDefView.initialDef.OK") };
							optionDialogResult = JOptionPane.showOptionDialog(MetasysProperties.metasysFrameRootPane, containerPanel,
									LangStringResources.getString("globalsearchviewer.selectScope"), JOptionPane.YES_NO_OPTION,
									JOptionPane.PLAIN_MESSAGE, null, options, options[0]);
							//user hit ok
							if (optionDialogResult == 0 && devicesList.getSelectedIndex() >= 0)
							{
								// If OK is pressed with nothing selected, getSelectedIndex returns
								// -1 and the command ends as on cancel.
								rootRef = siteDevices.get(devicesList.getSelectedIndex()).getReference();
							}
							else
							{
								return;
							}
						}
					}
				}
				else
				{
					FullyQualifiedReference selectedFltRef;
					try
					{
						// Parsing lets only the site device portion of the selected node's
						// reference become the export root, whatever depth the node sits at; an
						// unparsable reference is logged and the command stops before any file
						// dialog.
						selectedFltRef = FullyQualifiedReference.parse(selectedNode.getReference());
					}
					catch (FullyQualifiedReferenceFormatException e)
					{
						logger.error("Exception caught parsing the selected node reference " + e);
						return;
					}
					rootRef = selectedFltRef.getSiteDeviceReference();
				}
				
				if (rootClassId == 197)
				{
					//for field device export, add all field device class ids to collection.
					classIdsToInclude.addAll(NodeUtil.getFieldDeviceClassIds());
				}
				else
				{
					classIdsToInclude.add(rootClassId);
				}
			}

			//open Local file browse dialog
			File exportFile = browseForFiles();
			// Cancelling the save dialog ends the command before the server is asked to export
			// anything.
			if (exportFile == null)
			{
				return;
			}

			// The server writes the export and returns its path; a null path ends the command
			// without any message.
			String exportFilePath = ArchiveWS.ExportItemsForRename(classIdsToInclude, rootRef);
			if (exportFilePath != null)
			{
				FileTransfer fileTransferAgent = new FileTransfer(); 

				// The current time in milliseconds, as a decimal string, tags this transfer; the
				// same value goes to every GetFile, WriteFile, DoneWithTempFile and FinalizeFile
				// call.
				String guid =  new Date().getTime() + "";

				JCIFileInfo fileInfo = null;
				boolean downloaded = false;

				// A failure here is only logged; fileInfo stays null, downloaded stays false, and
				// the command returns after releasing the server file.
				try {
					fileInfo = fileTransferWebService.
					GetFileInfoAndPieces("", exportFilePath, guid);
				} catch (CommandExecutionException e) {
					logger.error("DBExport.GetFileInfoAndPieces Error", e);
				} 
				String repStr = ""; 		
				if (fileInfo != null)
				{
					String pieceRead = null;
					downloaded = true;

					// Pieces are fetched in index order from 0 up to fileInfo.pieces - 1; a failed
					// GetFile clears downloaded and stops the loop, and a nonzero WriteFile result
					// also stops it.
					for (int i=0; i < fileInfo.pieces; i++)
					{	  
						try {
							repStr = "";
							pieceRead = fileTransferWebService.
							GetFile("", exportFilePath, i, guid);
							if (pieceRead != repStr)
							{

								if (fileTransferAgent.WriteFile(exportFile.getAbsolutePath(), i, guid, pieceRead) != 0)
									break;
							}
						} catch (CommandExecutionException e) {
							logger.error("DBExport.GetFile Error with Piece:" + i, e);
							downloaded = false;
							break;
						}
					}
				}

				try {
					// Runs whether or not the download succeeded, so the server's temporary export
					// file is released on every path that got an export path.
					fileTransferWebService.DoneWithTempFile("", exportFilePath, false, true, guid);
				} catch (CommandExecutionException e) {
					logger.error("SpaceTreeRenameExportCmd.DoneWithTempFile Error", e);					
				}
				if (!downloaded)
				{
					return;
				}
				try
				{
					// An existing file at the chosen path is deleted and created again empty
					// before FinalizeFile, which gets the same path and guid the pieces were
					// written with; the success box appears only when FinalizeFile returns 0.
					if (exportFile.exists())
					{
						exportFile.delete();
					}

					if (exportFile.createNewFile())
					{
						if (fileTransferAgent.FinalizeFile(exportFile.getAbsolutePath(), guid) == 0)
						{
							WizardUtil.displayMessageBox(MetasysProperties.metasysFrameRootPane, LangStringResources.getString("DBExport.ExportSuccess"));
						}
					}
					else
					{
						logger.error("could not create the new file");
					}
				}
				catch (IOException e)
				{
					logger.error("error creating the export file with exception " + e.getMessage());
				}
			}					
		}
	}

	private File browseForFiles()
	{
		String userName = FrameworkProperties.getUserName();
		// The first call, or a different user name, starts the chooser in the home folder instead
		// of the last folder used.
		if (currentUserName == null || !currentUserName.equals(userName))
		{
			currentUserName = userName;
			currentDirectory = new File(System.getProperty("user.home"));
		}
		JFileChooser fc = new JFileChooser();
		fc.setMultiSelectionEnabled(false);

		String[] extensions =
		{ "csv" };
		ResourceFileFilter resFileExtFF = new ResourceFileFilter(extensions, LangStringResources.getString("relabel.fileType"));

		fc.addChoosableFileFilter(resFileExtFF);
		fc.setFileFilter(resFileExtFF);

		if (currentDirectory != null)
		{
			fc.setCurrentDirectory(currentDirectory);
		}
		File selectedFile = null;

		fc.setDialogTitle(LangStringResources.getString("relabel.export.title"));

		int returnVal = fc.showDialog(MetasysProperties.metasysFrameRootPane, LangStringResources.getString("CafExport.saveFile"));

		// Only the approve button yields a file; cancel or close returns null, which execute
		// treats as an abort.
		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			selectedFile = fc.getSelectedFile();
			if (selectedFile != null)
			{
				// The folder is remembered even though the name may be changed below.
				currentDirectory = fc.getCurrentDirectory();

				// add the extension
				if (!selectedFile.getName().endsWith(".csv"))
				{
					// The extension check is case sensitive, so a name ending in .CSV also gets
					// .csv appended.
					String fileName = selectedFile.getName() + ".csv";

					Path localFilePath = Paths.get(selectedFile.getParent(), fileName);
					selectedFile = localFilePath.toFile();
				}

				// if the file name is too long, truncate it
				if (selectedFile.getName().length() > 200)
				{
					// This runs after the extension is added, so the limit counts .csv; a
					// 250-character name becomes its first 196 characters plus .csv, 200 in total.
					String fileName = selectedFile.getName().substring(0, 196) + ".csv";

					Path localFilePath = Paths.get(selectedFile.getParent(), fileName);
					selectedFile = localFilePath.toFile();
				}
			}
		}
		else
		{
			return null;
		}
		return selectedFile;
	}
}
