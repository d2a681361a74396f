package com.rennovio.metasys.command;

import com.rennovio.domain.getview.Group;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.SubGroup;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.getview.ViewData;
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
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.GetConfigViewDirectable;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.ReadPropertiesDirectable;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.Cursor;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;

/**
 * ExportObjectDefCmd defines an exportable command to write the definition of
 * the selected object to an XML file. Descendant classes must override the
 * constants specific to equipment, Summary, or Temporary Note definitions.
 */
public abstract class ExportObjectDefCmd extends AbstractSelectionCommand {

	private static final long serialVersionUID = -4742047898252105390L;
	private static final Logger logger = LogManager.getLogger(ExportObjectDefCmd.class);
	private static final String FILE_EXTENSION = "xml";
	protected String FILE_TYPE_DESC;
	protected String FILE_EXPORT_FAILED;
	private static final String HOME_DIRECTORY = System.getProperty("user.home");
	/**
	 * Static and shared by every definition export; it is reset to the home folder when the
	 * logged-in user changes.
	 */
	public static File currentDirectory = new File(HOME_DIRECTORY);
	public static String currentUserName;
	public File theFile = null;

	/**
	 * Constructor
	 */
	public ExportObjectDefCmd() {
		// If user name doesn't exists or user name has changed, change
		// directory to user's default directory
		if( currentUserName == null || !currentUserName.equals(FrameworkProperties.getUserName()) ) {
			currentUserName = FrameworkProperties.getUserName();
			currentDirectory = new File(System.getProperty("user.home"));
		}
	}

	/**
	 * Executes the export command
	 */
	@Override
	public void execute() throws CommandExecutionException {
		Vector<String> errorMessages = new Vector<String>();

		// Validate the selected object
		NavNode[] selectedNode = getSelection();
		// Exactly one non-null selected node is required; multiple selection is rejected.
		if( selectedNode == null || selectedNode.length != 1 || selectedNode[0] == null ) {
			WizardUtil.displayErrorBox(
					JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane),
					LangStringResources.getString("ImportInt.InvalidSelection"));
			logger.error("Invalid Tree Selection in ExportSummaryDefCmd");
			return;
		} else {
			if( selectedNode[0].getReference() == null || selectedNode[0].getReference().length() <= 0 ) {
				WizardUtil.displayErrorBox(
						JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane),
						LangStringResources.getString("ImportInt.InvalidSelection"));
				logger.error("Invalid Tree Selection in ExportSummaryDefCmd");
				return;
			}
		}

		// Get a file name
		int exportResults = browseForFile(selectedNode[0].getName());
		if( exportResults != JFileChooser.APPROVE_OPTION ) {
			return;
		}

		// Let the user know we are busy otherwise it looks like nothing is
		// happening
		(JOptionPane.getRootFrame()).setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		// If no file chosen then error returned
		if( theFile == null ) {
			errorMessages.add(LangStringResources.getString("SumDef.WriteFailed"));
			displayMessage(errorMessages);
			return;
		}

		Writer theWriter = null;
		try {

			// Create a writer to hold the file contents
			String encoding = "UTF-8";
			// Opening the stream creates or truncates the file before any properties are read, so
			// a failed read deletes the file again.
			FileOutputStream theFileOutputStream = new FileOutputStream(theFile);
			theWriter = new OutputStreamWriter(theFileOutputStream, encoding);

			Document document = XmlUtil.createNewDocument();
			// Get all the read/writable properties and then get their values
			com.rennovio.domain.getview.Object metasysObject = readAllProperties(selectedNode[0]);

			// If readAllProperties was successful no reason to interrogate
			// errorCode
			if( metasysObject != null ) {
				// Now create the ViewData object and serialize it
				ViewData serializableObject = new ViewData();

				serializableObject.setObject(metasysObject);
				BusinessObjectFactory.serializeBusinessObject(serializableObject, document);
				// All the attributes of the definition have been written
				theWriter.write(XmlUtil.getElementAsString(document.getDocumentElement()));
			} else {
				// The read error has already been displayed
				theWriter.close();
				theWriter = null;
				theFile.delete();
				return;
			}
		} catch( IOException e ) {
			errorMessages.add(LangStringResources.getString("SumDef.WriteFailed"));
			logger.error(e.getMessage());
		} catch( Exception e ) {
			// FILE_EXPORT_FAILED holds text already resolved by the subclass, and it is looked up
			// again here as a key.
			errorMessages.add(LangStringResources.getString(FILE_EXPORT_FAILED));
			logger.error(e.getMessage());
		} finally {
			// Cleared so the next run cannot reuse this file.
			theFile = null;
			// Clean up and close all file handles
			if( theWriter != null ) {
				try {
					theWriter.close();
				} catch( IOException e ) {
					logger.error(e.getMessage());
				}
			}

			(JOptionPane.getRootFrame()).setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}

		// Display the message
		displayMessage(errorMessages);
		return;
	}

	/**
	 * Displays any messages returned as a result of actions on the file.
	 * 
	 * @param errorMessages
	 *            error messages
	 */
	private void displayMessage(Vector<String> errorMessages) {
		// Check for any file errors
		int numErrors = errorMessages.size();
		if( numErrors <= 0 ) {
			WizardUtil.displayMessageBox(
					MetasysProperties.metasysFrameRootPane,
					LangStringResources.getString("SumDef.ExportSuccess"));
		} else {
			// Display the error message string
			String summaryErrorMsg = "";
			for( String errorItem : errorMessages ) {
				summaryErrorMsg += errorItem + "\n";
			}

			// Strip off the last \n
			int cr = summaryErrorMsg.lastIndexOf('\n');
			// The list is not empty here, so there is always a trailing newline to strip.
			summaryErrorMsg = summaryErrorMsg.substring(0, cr);
			WizardUtil.displayErrorBox(
					MetasysProperties.metasysFrameRootPane,
					LangStringResources.getString("Wizard.JOptionAlert"),
					LangStringResources.getString("SumDef.ExportErrors"),
					summaryErrorMsg,
					null);
		}
	}

	/**
	 * Allow the user to browse to find a file name for export.
	 * 
	 * @param name
	 *            (String - Name of the selected object)
	 */
	private int browseForFile(
			final String name) {
		int fileChooseResults = -1;
		JFileChooser fileChooser;
		fileChooser = new JFileChooser() {
			private static final long serialVersionUID = 1337273950363895174L;

			/**
			 * Properly format the title and messages in the confirm overwrite
			 * dialog
			 */
			@Override
			public void approveSelection() {

				File f = getSelectedFile();
				if( f.exists() ) {
					int result = JOptionPane.YES_OPTION;
					String msgText = null;
					String dialogTitle;
					try {
						Object[] pathName = { new String(f.getCanonicalPath()) };
						msgText =
								MessageFormat.format(
										LangStringResources.getString("common.filealreadyexists"),
										pathName);
					} catch( IOException e ) {
						logger.error("Error retrieving path information.\n  " + e.getMessage());
					}
					dialogTitle = LangStringResources.getString("common.savetofile");
					result =
							JOptionPane.showConfirmDialog(
									getTopLevelAncestor(),
									msgText,
									dialogTitle,
									JOptionPane.YES_NO_OPTION,
									JOptionPane.QUESTION_MESSAGE);

					switch( result ) {
					case JOptionPane.CLOSED_OPTION:
					case JOptionPane.NO_OPTION:
						return;
					case JOptionPane.YES_OPTION:
						// fall to super.approveSelection()
						break;
					}
				}
				// call super to handle rest of approval
				super.approveSelection();
			}
		};

		fileChooser.setMultiSelectionEnabled(false);
		FileFilter fileFilter = new FileChooserFilter(FILE_EXTENSION, FILE_TYPE_DESC);
		// No setAcceptAllFileFilterUsed(false) here, and no extension is added later, so the file
		// is saved under the name exactly as chosen.
		fileChooser.addChoosableFileFilter(fileFilter);

		// Initialize the first the time through
		if( currentDirectory == null ) {
			currentDirectory = fileChooser.getCurrentDirectory();
		}

		// Get the directory to begin in from last Export/Import
		fileChooser.setCurrentDirectory(currentDirectory);
		if( name != null ) {
			fileChooser.setSelectedFile(new File(
					currentDirectory.getPath(),
					name + "." + FILE_EXTENSION));
		}

		// Present the dialog to the user so that they can choose the file.
		fileChooseResults =
				fileChooser.showDialog(
						MetasysProperties.metasysFrameRootPane,
						LangStringResources.getString("SumDef.saveFile"));

		// If the user didn't hit the select button return
		if( fileChooseResults != JFileChooser.APPROVE_OPTION ) {
			return fileChooseResults;
		}

		// Get the file selected by the user.
		theFile = fileChooser.getSelectedFile();

		// Update currentDirectory
		if( theFile != null ) {
			currentDirectory = fileChooser.getCurrentDirectory();
		}

		return fileChooseResults;
	}

	/**
	 * Reads all the properties for the selected equipment.
	 * 
	 * @return Object object if successful, null otherwise
	 */
	private com.rennovio.domain.getview.Object readAllProperties(
			NavNode node) {
		ViewData getConfigViewCompoundReturnValue = getConfigViews(node);

		Vector<ReadPropertiesInputs> readPropertiesInputs = new Vector<ReadPropertiesInputs>(1);
		ReadPropertiesInputs temp = null;

		Vector<ReadPropertiesProp> inputProps = new Vector<ReadPropertiesProp>(1);

		if( getConfigViewCompoundReturnValue == null ) {
			displayErrors(node);
			logger.error(LangStringResources.getString("Wizard.GetClassInfoFailed"));
			return null;
		} else {

			// Only properties flagged C (config) from every view, group and subgroup are
			// collected. Null views are skipped.
			for( View view : getConfigViewCompoundReturnValue.getObject().getView() ) {
				if( view == null ) {
					continue;
				}
				int numberOfGroups = view.getGroup().size();
				for( int ii = 0; ii < numberOfGroups; ii++ ) {
					Group group = view.getGroup().toArray(new Group[view.getGroup().size()])[ii];
					int numberOfSubGroups = group.getSubGroup().size();
					for( int jj = 0; jj < numberOfSubGroups; jj++ ) {
						SubGroup subGroup =
								group.getSubGroup().toArray(
										new SubGroup[group.getSubGroup().size()])[jj];

						int numberOfProperties = subGroup.getProperty().size();
						Property properties[] =
								subGroup.getProperty().toArray(
										new Property[subGroup.getProperty().size()]);

						// Walks backward, so the properties are requested in reverse order within
						// each subgroup.
						for( int index = numberOfProperties - 1; index >= 0; index-- ) {
							Property property = properties[index];

							// If the property is a config then add it to the
							// list of
							// ReadPropertiesInputs
							if( property.getC() != null && property.getC() == true ) {
								ReadPropertiesProp tempReadPropertiesProp = new ReadPropertiesProp();
								tempReadPropertiesProp.setId(property.getId());
								inputProps.add(tempReadPropertiesProp);
							}
						}
					}
				}
			}
		}
		// Always include property 32527 in the read
		ReadPropertiesProp tempReadPropertiesProp = new ReadPropertiesProp();
		// Always requested along with the config properties.
		tempReadPropertiesProp.setId(32527);
		inputProps.add(tempReadPropertiesProp);

		// Now read all the properties of the Equipment
		temp = new ReadPropertiesInputs();
		temp.setReadProps(inputProps);
		temp.setName(node.getReference());

		readPropertiesInputs.add(temp);
		ReadProperties returnValue = new ReadProperties();
		returnValue.setObjects(readPropertiesInputs);

		// Read the property values from the root device
		ReadPropertiesDirectable readPropertiesDirectable =
				(ReadPropertiesDirectable) MetasysComponentFactory.instance().createReadPropertiesDirectable();
		readPropertiesDirectable.setObjects(returnValue);
		// Values are read through the root device, with the node reference naming the object.
		readPropertiesDirectable.setReference(FrameworkProperties.getRootDeviceReference());
		readPropertiesDirectable.readTheAttributes();

		String errorString = readPropertiesDirectable.getErrorString();
		if( (errorString != null) && (!errorString.isEmpty()) ) {
			displayErrors(node);
			return null;
		} else {
			// A null index means the response did not include the requested object.
			Integer objectIndex = readPropertiesDirectable.getObjectIndex(node.getReference());
			if( objectIndex == null ) {
				displayErrors(node);
				logger.error("Error occurred retrieving Summary Definition properties");
				return null;
			}

			return readPropertiesDirectable.getObjectAtIndex(objectIndex);
		}
	}

	private void displayErrors(
			NavNode node) {
		String errorString =
				(LangStringResources.getString("SumDef.ExportFailed"))
						+ "\n"
						+ (MessageFormat.format(LangStringResources
								.getString("SumDef.ReadPropertiesError"), "\n" + node.getReference()));
		Vector<String> errorMessages = new Vector<String>();
		errorMessages.add(errorString);
		displayMessage(errorMessages);
	}

	/**
	 * For the selected equipment get the config view information.
	 * 
	 * @return ViewData if successful, null otherwise
	 */
	private ViewData getConfigViews(
			NavNode node) {
		GetConfigViewDirectable getViewDirectable =
				(GetConfigViewDirectable) MetasysComponentFactory.instance().createGetConfigViewDirectable(
						node.getReference(),
						node.getClassId(),
						node.getClassVersion());

		getViewDirectable.execute();
		String errorString = getViewDirectable.getErrorString();
		// A null error string is also treated as a failure; only an empty string means success.
		if( errorString == null ) {
			return null;
		} else if( errorString.equals("") ) {
			return getViewDirectable.getReturnValue();
		} else {
			return null;
		}
	}
}
