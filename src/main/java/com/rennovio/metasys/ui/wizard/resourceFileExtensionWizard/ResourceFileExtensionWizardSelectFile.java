package com.rennovio.metasys.ui.wizard.resourceFileExtensionWizard;

import com.rennovio.domain.core.DomainString;
import com.rennovio.domain.core.StructElement;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.readpropertiesmultiple.Item;
import com.rennovio.domain.readpropertiesmultiple.ReadProperties;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesInputs;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesProp;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertyMultipleResult;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.wizard.ChildListener;
import com.rennovio.metasys.ui.wizard.HeaderPanel;
import com.rennovio.metasys.ui.wizard.TextPanel;
import com.rennovio.metasys.ui.wizard.controllerdatasource.ImportFileHelper;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ResourceFileExtensionWizardSelectFile extends JPanel implements ChildListener, IDisposable
{
    private static final Logger cat = LogManager.getLogger(ResourceFileExtensionWizardSelectFile.class);

    /** BorderLayout to organize the layout */
    private BorderLayout borderLayout1 = new BorderLayout();

    /** Validation flag */
    private boolean isValid = false;

    /** owner handle */
    private ChildListener owner;

    /** Header panel, which displays the description and icon */
    private HeaderPanel header = null;
    /** The text panel which can have information */
    private TextPanel infoPanel = null; 

    /** Flow layout */
    private FlowLayout flowLayout = new FlowLayout();

    /** The panel which has components for name selection */
    private JPanel fileSelPanel = new JPanel();
    /** The file name label. */
    private JLabel fileSelLabel = new JLabel(LangStringResources.getString("Wizard.FileNameText"));
    /** The text box. */
    private JTextField fileEditBox = new JTextField(15);
    /** The selection button. */
    private JButton fileSelButton = new JButton(LangStringResources.getString("Wizard.BrowseButtonLabel"));

    /* The file selected */
    private String filePath = null;
    private String fileName = null;
    private String strFileFilter = null;
    private String N2ObjectType = null;

    private ImportFileHelper fileHelper = null;
    private long lastModified;
    private long size;

    public static String m_selectedDir = "c:\\";
    private Vector resourceRefs;
	private String parentRef;

    /**
     * Creates a new ResourceFileExtensionWizardSelectFile object.
     */
    public ResourceFileExtensionWizardSelectFile(int extensionType, ChildListener owner)
    {
	// A null owner is rejected because validation changes are always forwarded to it.
	if (null == owner)
	{
	    throw new RuntimeException(LangStringResources.getString("Wizard.NULLinput"));
	}

	this.owner = owner;

	// layout stuff
	this.setLayout(borderLayout1);

	// create header panel
	header = new HeaderPanel();
	header.setBackground(UIManager.getColor("JCI.background"));
	header.setForeground(UIManager.getColor("JCI.foreground"));
	header.setHeaderText(LangStringResources.getString("ResourceFileWizard.SelectDesc"));
	this.add(header, BorderLayout.NORTH);

	infoPanel = new TextPanel(this);
	// Description to describe what kind of file needs to be selected.
	infoPanel.setDescription(LangStringResources.getString("ResourceFileWizard.SelectFileInfoDesc"));
	infoPanel.setErrorText("");
	this.add(infoPanel, BorderLayout.EAST);


	// set layout on the NamePanel
	flowLayout.setAlignment(FlowLayout.CENTER);
	flowLayout.setHgap(5);
	fileSelPanel.setLayout(flowLayout);

	// add name components
	fileSelPanel.add(fileSelLabel);
	// The text field is display only; the name can change only through the browse button.
	fileEditBox.setEnabled(false);
	fileSelPanel.add(fileEditBox);
	fileSelPanel.add(fileSelButton);

	// add the panels
	this.add(fileSelPanel, BorderLayout.CENTER);

	// Creating the importFileHelper here
	fileHelper = new ImportFileHelper(infoPanel, this);

	// Attach listener to the button
	fileSelButton.addActionListener(new ActionListener()
	{
	    @Override
	    public void actionPerformed(ActionEvent e)
	    {
		fileSelButtonPushed();
	    }
	});
    }

    /**
     * Invoked when the filename select start button is pushed
     */
    private void fileSelButtonPushed()
    {
	JFileChooser fileChooser = new JFileChooser(m_selectedDir);
	fileChooser.setMultiSelectionEnabled(false);
	ResourceFileFilter filter = null;

	if (strFileFilter != null && !strFileFilter.isEmpty())
	{
	    filter = new ResourceFileFilter();
	    // Spaces, commas and semicolons all separate extensions, so "prn, vct;dmo" yields three. A
	    // filter made only of separators yields no tokens, and the whole string is then added as a
	    // single extension.
	    StringTokenizer fileFilterTokens = new StringTokenizer(strFileFilter, " ,;");
	    if (fileFilterTokens.countTokens() == 0)
	    {
		filter.addExtension(strFileFilter);
	    }

	    while (fileFilterTokens.hasMoreElements())
	    {
		filter.addExtension(fileFilterTokens.nextToken());
	    }
	    fileChooser.addChoosableFileFilter(filter);
	}

	//
	// Pop-up the dialog. Switch on the results.
	// 
        int cmd = fileChooser.showOpenDialog(this);

        if (cmd == JFileChooser.CANCEL_OPTION)
	{
		return;
	}			

        File selectedFile = fileChooser.getSelectedFile();
        if (selectedFile == null) {
		return;
	}			

        // The existence check, duplicate check and extension check run in this order, and any
        // failure shows a message and leaves the previous selection and validation state
        // untouched.
        File file = selectedFile.getAbsoluteFile();
	if (!file.exists())
	{
	    JOptionPane.showMessageDialog(this, LangStringResources.getString("Wizard.NoValidFile"));
	    return;
	}

	// Check if there exists already a file with the same name
	if (isDuplicate(fileChooser.getSelectedFile().getName()))
	{
	    JOptionPane.showMessageDialog(this, LangStringResources.getString("Wizard.DuplicateFile"));
	    return;
	}

	if (filter != null && !filter.accept(file))
	{
	    JOptionPane.showMessageDialog(this, LangStringResources.getString("Wizard.InvalidFileExtension"));
	    return;
	}

	fileEditBox.setText(fileChooser.getSelectedFile().getName());
	//set file path variable
	filePath = fileChooser.getSelectedFile().getAbsolutePath();
	//set file name variable
	fileName = fileChooser.getSelectedFile().getName();
	//set lastModified and size
	lastModified = fileChooser.getSelectedFile().lastModified();
	size = fileChooser.getSelectedFile().length();
	
	// The full file path, not its directory, is kept as the start location for the next chooser;
	// the field is static, so every instance of this panel shares it.
	m_selectedDir = fileChooser.getSelectedFile().getAbsolutePath();
	
	// Validate
	updateValidation();

	// The object type is set only when the remote read returned the type property, so the helper
	// conversion runs only for those items.
	if (N2ObjectType != null)
	{
	    //let the ImportFileHelper create xml from selected Resource file
	    parseResourceFileAndCreateXml();
	}
    }

    /**
     * Revalidates this panel and notifies the owner when the state changes.
     */
    @Override
    public void updateValidation()
    {
	if (cat.isInfoEnabled()) cat.info(new StringBuffer(LangStringResources.getString("Wizard.updateValidation")).toString());

	// The owner is notified only when validity flips, so repeated selections of valid files do not
	// trigger redundant owner updates.
	boolean oldIsValid = isValid;
	isValid = validateItem();

	if (isValid != oldIsValid)
	{
	    owner.updateValidation();
	}
    }

    /**
     * This method is to check if everything is fine with this panel.
     * 
     * @return true, if successful
     */
    @Override
    public boolean validateItem()
    {
	// No file chosen yet means the panel is invalid; when an object type is known, the helper must
	// also report valid.
	if (fileName == null)
	{
	    return false;
	}

	if (N2ObjectType != null  && fileHelper.validateItem() == false)
	{
	    return  false;
	}

	return true;
    }

    /**
     * Reads the file filter and the device type of the given item in one request and stores the
     * item reference for later duplicate checks. On a command failure the error is only logged and
     * the filter and type keep their previous values.
     */
    public void getLonFileFilterORN2ObjectType(String itemRef)
    {
	this.parentRef = itemRef;
	Vector readPropsList = null;
	Collection<Item> itemsArray;
	ReadPropertyMultipleResult readPropertiesResult = null;

	// Vector to store the objects to be read as command params
	Vector reqInputsList = null;

	// Create the object reference requested for the Read prop
	ReadPropertiesProp propName = new ReadPropertiesProp();
	ReadPropertiesProp propDeviceType = new ReadPropertiesProp();

	// Create the ReadProps for the file filter and the device type
	propName.setId(new Integer(32597));
	propDeviceType.setId(new Integer(1357));

	// Create the property list
	readPropsList = new Vector(2);
	readPropsList.add(propDeviceType);
	readPropsList.add(propName);

	// Create the actual input for the Read Property
	ReadPropertiesInputs perRefList = new ReadPropertiesInputs();
	perRefList.setReadProps(readPropsList);
	// Setting the input object Reference

	perRefList.setName(itemRef);

	// the current object ref which is used by read properties.
	reqInputsList = new Vector(1);
	reqInputsList.add(perRefList);

	ReadProperties readProperties = new ReadProperties();
	readProperties.setObjects(reqInputsList);
	try
	{
	    readPropertiesResult = ItemMonitoringAndCommandingWS.readPropertyMultiple(itemRef, readProperties);
	    itemsArray = readPropertiesResult.getItems().getItems();
	    Collection<Property> resultObjects;

	    // The loop visits the device type before the filter property only if the result keeps the
	    // request order; if the filter is read after the type, it overwrites the extension chosen
	    // from the type.
	    for (Item result : itemsArray)
	    {
		com.rennovio.domain.getview.Object resultObj = result.getObject();
		if (null != resultObj)
		{
		    resultObjects = resultObj.getProperty();

		    for (Property property : resultObjects)
		    {
			if (property.getId().intValue() == 32597 && property.getData() != null)
			{
			    strFileFilter = property.getData().getString().getString();
			}
			if (property.getId().intValue() == 1357 && property.getData() != null)
			{
			    N2ObjectType = property.getData().getEnum().getText();
			    // The enum's numeric content, not its text, selects the extension; a non-numeric
			    // content throws NumberFormatException out of this method, since only
			    // CommandExecutionException is caught.
			    setFileFilterForN2Controller(Integer.parseInt(property.getData().getEnum().getContent()));
			}
		    }
		}
	    }
	}
	catch (CommandExecutionException e)
	{
	    cat.error(e);
	}
    }

    private void setFileFilterForN2Controller(int N2ObjectType)
    {
	// Maps the numeric device type to a single file extension; any value not listed falls back to
	// "*".
	switch (N2ObjectType)
	{
	case 1:
	case 2:
	case 3:
	case 4:
	case 5:
	case 7:
	case 9:
	case 12:
	case 13:
	    strFileFilter = "prn";
	    break;
	case 6:
	    strFileFilter = "vct";
	    break;
	case 8:
	    strFileFilter = "dmo";
	    break;
	case 10:
	    strFileFilter = "hmc";
	    break;
	case 11:
	    strFileFilter = "gps";
	    break;
	default:
	    strFileFilter = "*";
	}
    }
    
    private void parseResourceFileAndCreateXml()
    {
	fileHelper.setControllerType(N2ObjectType);
 	fileHelper.setImportFileName(filePath);
 	// After conversion the reported file name becomes the generated XML name from the helper,
 	// while the edit box and getFileNameWithExtension still hold the chosen file's own name.
 	fileName = fileHelper.getNoPathXmlFileName();
    }

    /**
     * Holds value of property fileName.
     * 
     * @return String
     */
    public String getFileName() 
    {	return fileName; 
    }
    
    /**
     * Holds value of property fileNameWithExtension.
     * @return String
     */
    public String getFileNameWithExtension()
    {
    	return fileEditBox.getText();
    }
    
    /**
     * Holds value of property filePath.
     * @return String
     */
    public String getFilePath() 
    {	return filePath; 
    }

    /**
     * Get method to retrieve fileSize
     */
    public long getFileSize() 
    {	
    	return size; 
    }

    /**
     * Get method to retrieve lastModifiedDate
     */
    public Date getFileDateTime() 
    {	
    	// A zero value, before any file was chosen, gives the epoch date.
    	return new Date(lastModified); 
    }

    public ImportFileHelper getImportFileHelper()
    {
	return fileHelper;
    }
    
    public String getN2ObjectType()
    {
	return N2ObjectType;
    }
    
    public void setResourceReferences(Vector resourceRefs)
    {
	this.resourceRefs = resourceRefs;
    }

    /**
     * Reads property 902 from every resource reference in one request and reports whether any
     * stored file name matches the new name exactly, case included. resourceRefs must be set
     * before a file is chosen, otherwise this throws NullPointerException.
     */
    private boolean isDuplicate(String newFileName)
    {
	ReadPropertyMultipleResult readPropertiesResult = null;
	Vector requestInputsList = new Vector(resourceRefs.size());
	// Create the object reference requested for the Read prop
	ReadPropertiesProp propName = new ReadPropertiesProp();
	// Create the ReadProp for filename
	propName.setId(new Integer(902));
	// Create the property list
	Vector readPropsList = new Vector(1);
	readPropsList.add(propName);

	for (int i = 0; i < resourceRefs.size(); i++)
	{
	    String resourceRef = (String) resourceRefs.get(i);

	    // Create the actual input for the Read Property
	    ReadPropertiesInputs propertiesInputs = new ReadPropertiesInputs();
	    propertiesInputs.setReadProps(readPropsList);
	    // Setting the input object References
	    propertiesInputs.setName(resourceRef);

	    requestInputsList.add(propertiesInputs);
	}
	ReadProperties readProperties = new ReadProperties();
	readProperties.setObjects(requestInputsList);
	try
	{
	    // A failed request is logged and treated as no duplicate, so the selection is allowed to
	    // proceed.
	    readPropertiesResult = ItemMonitoringAndCommandingWS.readPropertyMultiple(parentRef, readProperties);
	}
	catch (CommandExecutionException e)
	{
	    cat.error("Unable to get the file name." , e);
	}
	if (null != readPropertiesResult)
	{
	    Collection reqObjects = readPropertiesResult.getItems().getItems();
	    if (null != reqObjects)
	    {
		Collection resultProps;
		Collection structElements;
		DomainString st;

		for (Iterator iter = reqObjects.iterator(); iter.hasNext();)
		{
		    Item reqObject = (Item) iter.next();
		    com.rennovio.domain.getview.Object resultObj = reqObject.getObject();
		    if (null != resultObj)
		    {
			resultProps = resultObj.getProperty();

			Iterator reqPropIt = resultProps.iterator();

			while (reqPropIt.hasNext())
			{
			    Property resultProp = (Property) reqPropIt.next();
			    // getData and getStruct are dereferenced without a null check, so a property
			    // without struct data throws out of this method.
			    structElements = resultProp.getData().getStruct().getStructElement();

			    if (null != structElements)
			    {
				// get the structure element list
				Iterator structEleIt = structElements.iterator();
				while (structEleIt.hasNext())
				{
				    StructElement element = (StructElement) structEleIt.next();
				    st = element.getString();
				    if (null != st)
				    {
					try
					{
					    // Entries whose stored string cannot be reduced to a file name are skipped
					    // instead of aborting the whole check.
					    String pathName = ResourceFileExtensionWizardDataPanel.extractFileName(st.getString());
					    if (newFileName.equals(pathName))
					    {
						return true;
					    }
					}
					catch (Exception e)
					{
					    continue;
					}
				    }
				}
			    }
			}
		    }
		}
	    }
	}
	return false;
    }

    /**
     * Cleans up the JCI objects inside the wizard.
     */
    @Override
    public void cleanUp()
    {
	// Each child is released once and its field nulled, so a second cleanUp call skips every child
	// and only empties this panel again.
	if (header != null)
	{
	    header.cleanUp();
	    header = null;
	}
	if (infoPanel != null)
	{
	    infoPanel.cleanUp();
	    infoPanel = null;
	}
	if (fileSelPanel != null)
	{
	    fileSelPanel.removeAll();
	    fileSelPanel = null;
	}
	if (fileHelper != null)
	{
	    fileHelper.cleanUp();
	    fileHelper = null;
	}
	this.removeAll();
    }

}
