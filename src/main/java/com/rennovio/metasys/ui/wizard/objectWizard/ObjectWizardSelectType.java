package com.rennovio.metasys.ui.wizard.objectWizard;

import com.rennovio.domain.getclassinfo.ObjectClass;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ArchiveWS;
import com.rennovio.metasys.ui.component.ClassIdConstants;
import com.rennovio.metasys.ui.component.GetClassInfoDirectable;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.wizard.ChildListener;
import com.rennovio.metasys.ui.wizard.HeaderPanel;
import com.rennovio.metasys.ui.wizard.TextPanel;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.util.DeviceProductVersionUtil;
import com.rennovio.metasys.util.NodeUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ObjectWizardSelectType 
extends JPanel 
implements ChildListener, IDisposable	
{

	private static final Logger cat = LogManager.getLogger(ObjectWizardSelectType.class);
	private BorderLayout borderLayout1 = new BorderLayout();
	private HeaderPanel header = null; 
	private JScrollPane jScrollPane1 = new JScrollPane();
	private TextPanel infoPanel = null;        // Text info
	private JList objtypeList = new JList(); 
	private JPanel centerPanel = new JPanel(new BorderLayout());
	private JPanel versionPanel = new JPanel();
	private JLabel versionLabel = new JLabel();
	private String []versions = {"1.0"};
	private JComboBox versionList = new JComboBox();
	private Collection<ObjectClass> theObjectTypes = null;
	/**
	 * Maps the displayed string to the class id it came from. getClassSelection depends on this,
	 * so every string put in a list must also be put here. Entries are never removed between
	 * populate calls, so refilling the list with the same category would hit the duplicate check.
	 */
	private HashMap<String,Integer> classIdToStringMap 	= new HashMap<String,Integer>(6);
	private ChildListener owner;
	
	public static final int TYPE_GENERIC_OBJECTS = 1;
	public static final int TYPE_INTEGRATIONS    = 2;
	public static final int TYPE_POINTS    		 = 3;
	public static final int TYPE_CONTROLLERS     = 4;
	public static final int TYPE_SUPERVISORY_DEVICES = 5;
	public static final int TYPE_METASYS_SERVER  = 6;
	public static final int TYPE_SITE			 = 7;

	private static final int TYPE_FIRSTTYPE = TYPE_GENERIC_OBJECTS;
	private static final int TYPE_LASTTYPE  = TYPE_METASYS_SERVER;
	public static final int COMPLIANT_LICENSED = 2;
	int fipsStatus;

	public ObjectWizardSelectType(int aWizardType, ChildListener theOwner) 
	{
		this.setBackground(UIManager.getColor("JCI.background"));
		this.setForeground(UIManager.getColor("JCI.foreground"));
		owner = theOwner;
        
		this.setLayout(borderLayout1);

		this.header = new HeaderPanel();
		this.header.setBackground(this.getBackground());
		this.header.setForeground(this.getForeground());
		this.header.setHeaderText(LangStringResources.getString("ObjectWizard.SelectType"));
		add(this.header, BorderLayout.NORTH);

		this.infoPanel = new TextPanel(this);
		this.infoPanel.setDescription(LangStringResources.getString("ObjectWizard.SelectTypeDesc"));
		add(infoPanel, BorderLayout.EAST);

		objtypeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		objtypeList.addListSelectionListener(new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent e)
				{
					objtypeList_valueChanged();
				}
			});

		centerPanel = new JPanel(new BorderLayout());
		versionPanel = new JPanel();
		versionLabel = new JLabel();
		versionLabel.setText(LangStringResources.getString("Wizard.Version"));
		versionList = new JComboBox(versions);
		versionList.setSelectedIndex(versions.length - 1);
		versionList.setPreferredSize(new Dimension(60,22));
		versionPanel.add(versionLabel);
		versionPanel.add(versionList);
		versionPanel.setVisible(false);
		
		jScrollPane1.getViewport().add(objtypeList, null);
		centerPanel.add(versionPanel, BorderLayout.NORTH);
		centerPanel.add(jScrollPane1, BorderLayout.CENTER);

		add(centerPanel, BorderLayout.CENTER);
	}
	
    
    public void updateValidation()
    {
        if(cat.isInfoEnabled()) cat.info(new StringBuffer(LangStringResources.getString("Wizard.updateValidation")).toString());
        validateItem();
        owner.updateValidation();
    }

    
	public boolean validateItem()
	{
        if (this.objtypeList.isSelectionEmpty())
		{
			this.infoPanel.setErrorText(LangStringResources.getString("ObjectWizard.EmptyType"));
			return false;
		}
		else
		{
			this.infoPanel.setErrorText("");
			return true;
		}
	}

    /**
     * Fill the list of object types for the given wizard type
     */
    public void populateTypesList(int objWizType)
    {
    	// Valid range is 1 to 6. TYPE_SITE (7) lies past TYPE_LASTTYPE, so it is rejected here
    	// with the same exception as any unknown value.
    	if (objWizType < TYPE_FIRSTTYPE || objWizType > TYPE_LASTTYPE)
    	{
    		throw new RuntimeException(LangStringResources.getString("ObjectWizard.InvalidObjectType"));
    	}
    	
        // The panel is hidden first so that only the device and server branches turn it back on. A
        // later call for another category therefore never leaves a stale version choice showing.
        versionPanel.setVisible(false);
        switch( objWizType )
        {
	        case TYPE_GENERIC_OBJECTS:
	        	populateGenericObjects();
	        	break;
	
	        case TYPE_INTEGRATIONS:
	        	populateIntegrationObjects();
	            break;
	
	        case TYPE_POINTS:
	        	populatePointObjects();
	        	break;
	
	        case TYPE_CONTROLLERS:
	        	throw new RuntimeException(LangStringResources.getString("ObjectWizard.UnsupportedObjectType"));
	
	        case TYPE_SUPERVISORY_DEVICES:
	        	populateDeviceObjects();
	            versionPanel.setVisible(true);
	        	break;
	
	        case TYPE_METASYS_SERVER:
	        	populateMetasysServerObjects();
	            versionPanel.setVisible(true);
	        	break;
	
	        default:
	        	throw new RuntimeException(LangStringResources.getString("ObjectWizard.InvalidObjectType"));
        }
        
        // Runs after every branch that returns, so an empty result from any category shows one
        // warning box. TYPE_CONTROLLERS and out-of-range values never reach here because they
        // throw first.
        if (objtypeList.getModel().getSize() <= 0)
        {
        	// No entries found. Display warning.
    		WizardUtil.displayErrorBox(this, LangStringResources.getString("ObjectWizard.NoValidTypes"));
        }

    }

    /**
     * Fill the list of object types, with only integration point types.
     */
    private void populateIntegrationObjects() {
        // callGetClassInfo returns an empty collection when the service reports an error after
        // showing a box, so the list below is then left empty.
        theObjectTypes = callGetClassInfo();
        Vector<String> objNameList = new Vector<String>(5);
        for( int i=0; i < theObjectTypes.size(); i++ ) {
            
            // The collection is copied to an array on every pass, so the loop costs quadratic time
            // in the number of classes. Only index i of each copy is used.
            ObjectClass oc = theObjectTypes.toArray(new ObjectClass[0])[i];

            if( oc == null ) 
            {
            	throw new RuntimeException(LangStringResources.getString("Wizard.GetClassInfoFailed"));
            }

            // Only add those that are integration types
            Integer category = oc.getCategory();
            // Category 2 marks integration classes here. A name is recorded in the map even when
            // the 455 rule below keeps it out of the visible list.
            if( category != null && category.intValue() == 2 ) {
                // There should not be duplicate string names
                Integer o = classIdToStringMap.get(oc.getName());
                if( o != null ) 
                {
                	throw new RuntimeException(LangStringResources.getString("Wizard.DuplicateClassName")); 
                }
                
                classIdToStringMap.put(oc.getName(), oc.getId());
                // add the object names without checking site license
                if(MetasysProperties.getDevClassId() != 455) 
                {
                	objNameList.add(oc.getName());
                }
                // for device class 455, add only the field-bus specific objects to the list.
                else if (oc.getName().equals("BACnet IP")|| oc.getName().equals("Field Bus MSTP"))
                {
                	objNameList.add(oc.getName());
                }
            }           
        }
        alphabatizeStrings(objNameList);        
        this.objtypeList.setListData(objNameList);
    }

    private void populateDeviceObjects() {
        theObjectTypes = callGetClassInfo();
        List objNameList = new Vector(5);
        for( int i=0; i < theObjectTypes.size(); i++ ) {
            
            ObjectClass oc = theObjectTypes.toArray(new ObjectClass[0])[i];

            if( oc == null ) 
            {
            	throw new RuntimeException(LangStringResources.getString("Wizard.GetClassInfoFailed"));
            }
            
            //if the userCreatable flag is not specified, we default it to true
            if ((oc.getUserCreatable() != null && !oc.getUserCreatable())
                    || (oc.getInternal() != null && oc.getInternal())) {
                continue;
            }

            // Only add those that are device types
            Integer category = oc.getCategory();
            // Class 610 is accepted whatever its category, as long as the category is not null.
            if( category != null && (category.intValue() == 1 || oc.getId().intValue() == 610 )) {
                // There should not be duplicate string names
            	String stringName = oc.getName();
            	
                // Duplicates are checked before licensing, so two classes with the same name abort
                // the page even if one of them would be unlicensed.
                if( classIdToStringMap.get(stringName) != null ) 
                {
                	throw new RuntimeException(LangStringResources.getString("Wizard.DuplicateClassName")); 
                }

                boolean addFlag = true;                
                // The license lookup runs only in config service mode. Any other mode adds every
                // matching class. A failed lookup is logged and the class is left out, not the
                // whole list.
                if (MetasysProperties.serviceModeIsConfig())
                {
                	// Check License
                	try
                	{
						addFlag = ArchiveWS.getAllLicensedProductVersions(oc.getId().intValue(), "insert-device").size() > 0;
					}
                	catch (CommandExecutionException e) 
                	{
						cat.error(e.getMessage());
						addFlag = false;
					}
                }
                
                if (addFlag)
                {
	                classIdToStringMap.put(stringName, oc.getId());
	                objNameList.add(stringName);
                }
            }           
        }
        alphabatizeStrings(objNameList);
        this.objtypeList.setListData(objNameList.toArray());
    }
    
    private void populateMetasysServerObjects() 
    {
        theObjectTypes = callGetClassInfo();
        Vector objNameList = new Vector(5);
        for( int i=0; i < theObjectTypes.size(); i++ ) {
        	
            ObjectClass oc = theObjectTypes.toArray(new ObjectClass[0])[i];

            if( oc == null ) 
            {
            	throw new RuntimeException(LangStringResources.getString("Wizard.GetClassInfoFailed"));
            }

            // Only add ADS types
            Integer ADSClassId = oc.getId();
            
            if( ADSClassId != null && NodeUtil.isADS(ADSClassId.intValue()) ) {
                // There should not be duplicate string names
                String stringName = oc.getName();
                
                if( classIdToStringMap.get(stringName) != null ) 
                {
                	throw new RuntimeException(LangStringResources.getString("Wizard.DuplicateClassName")); 
                }

                boolean addFlag = true;                
                if (MetasysProperties.serviceModeIsConfig())
                {
                	// Check License
                	try
                	{
						addFlag = ArchiveWS.getAllLicensedProductVersions(oc.getId().intValue(), "insert-device").size() > 0;
					}
                	catch (CommandExecutionException e) 
                	{
						cat.error(e.getMessage());
						addFlag = false;
					}
                }
                
                if (addFlag)
                {
	                classIdToStringMap.put(stringName, oc.getId());
	                objNameList.add(stringName);
                }
            }           
        }
        alphabatizeStrings(objNameList);
        this.objtypeList.setListData(objNameList);
    }

    /**
     * Fill the list of object types, with point types.
     */
    private void populatePointObjects() {
        theObjectTypes = callGetClassInfo();
        Vector objNameList = new Vector(5);
        for( int i=0; i < theObjectTypes.size(); i++ ) {
            
            ObjectClass oc = theObjectTypes.toArray(new ObjectClass[0])[i];

            if( oc == null ) 
            {
            	throw new RuntimeException(LangStringResources.getString("Wizard.GetClassInfoFailed"));
            }

            // Only add those that are Point types
            Integer category = oc.getCategory();
            // Category 4 marks point classes. Unlike the other categories, duplicate names are
            // merged instead of rejected. Map.put returns null only for a new key, so the first
            // class keeps the list slot while the map ends with the last id stored. The map value
            // is the BACnet id when present, not the class id.
            if( category != null && category.intValue() == 4 ) {
            	Integer bacnetClassId = oc.getBacnetClassid();
                if( bacnetClassId == null ) 
                {
                	bacnetClassId = oc.getId();
                }

                // Translate dictionary id to dictionary string name
                String stringName = getEnumString(DictionaryUtil.OBJECT_NAMES, bacnetClassId);

                // Add each string name only once
                if( classIdToStringMap.put(stringName, bacnetClassId) == null )
                {
                    objNameList.add(stringName);
                }

            }           
        }
        alphabatizeStrings(objNameList);
        this.objtypeList.setListData(objNameList);
    }
    
    /**
     * Fill the list of object types, with user creatable generic types.
     */
    private void populateGenericObjects() {
        theObjectTypes = callGetClassInfo();

        List objNameList = new Vector(5);
        for( int i=0; i < theObjectTypes.size(); i++ ) {
            
            ObjectClass oc = theObjectTypes.toArray(new ObjectClass[0])[i];

            if( oc == null ) 
            {
            	throw new RuntimeException(LangStringResources.getString("Wizard.GetClassInfoFailed"));
            }

            // Skip classes that are not user creatable
            
            Boolean internalFlag = oc.getInternal();
            Boolean creatableFlag = oc.getUserCreatable();
            Integer extensionView = oc.getExtensionView();
            Integer category = oc.getCategory();
            
            // A class is skipped if it is internal, explicitly not user creatable, has a nonzero
            // extension view, or has a nonzero category. For each flag, null counts as passing.
            if( (internalFlag != null && internalFlag.booleanValue()) || 
                (creatableFlag!= null && !creatableFlag.booleanValue()) ||
                (extensionView != null && extensionView.intValue() != 0) ||
                (category != null && category.intValue() != 0) )
            {
                continue;
            }
            
            if(allowedToCreate(oc.getId()) == false)
            {
            	continue;
            }

            // Classes in this switch have their own wizard pages and are kept out of the generic
            // list. A null id also counts as custom and is skipped.
            if (hasCustomWizard(oc.getId()))
            {
            	continue;
            }
            
            Integer bacnetClassId = oc.getBacnetClassid();
            if( bacnetClassId == null ) {
                bacnetClassId = oc.getId();
            }

            // Translate dictionary id to dictionary string name
            String stringName = getEnumString(DictionaryUtil.OBJECT_NAMES, bacnetClassId);

            // There should not be duplicate string names
            if( classIdToStringMap.get(stringName) != null ) 
            {
            	throw new RuntimeException(LangStringResources.getString("Wizard.DuplicateClassName")); 
            }
            
            // Only user creatable ID should be displayed in UI Lite mode
            if (!MetasysProperties.serviceModeIsUILite() || oc.getId() == 161 || oc.getId() == 263) 
            {
            	classIdToStringMap.put(stringName, oc.getId());
            	objNameList.add(stringName);  
            }
        }
        alphabatizeStrings(objNameList);
        this.objtypeList.setListData(objNameList.toArray());
    }
    
    /**
     * Returns false for a null or restricted id. A hidden id is allowed only when
     * displayHiddenClassIds is set. Any other id is allowed.
     */
    private boolean allowedToCreate(Integer classId)
    {
        if(classId == null)
        {
            return false;
        }
        
        if(ClassIdConstants.RESTRICTED_CLASSIDS.contains(classId))
        {
            return false;
        }

        if(ClassIdConstants.HIDDEN_CLASSIDS.contains(classId))
        {
            // Hidden class ids will only be visible/creatable if the flag in metasys.properties was set
            if(MetasysProperties.displayHiddenClassIds)
            {
                return true;
            }
            else
            {
                return false;
            }
        }        
        
        return true;
    }

    private boolean hasCustomWizard(Integer classId)
    {
        if(classId == null)
        {
            return true;
        }
        
        switch(classId) 
        {
	        // Check for corresponding wizard panels
	        case 0:
	        case 1:
	        case 3:
	        case 4:
	        case 13:
	        case 14:
	        case 176:
	        case 278:
	        case 336:
	        case 344:
	        case 345:
	        case 699:
	        case 717:
	        case 805:
	        case 806:
	        case 807:
	        case 844:
	        	return true;
	        default:
	            return false;
        }
    }
    /** 
     * Returns the string that corresponds to the specified ID from a dictionary.
     * If no entry exists, the item ID itself is returned as a string.
     * @param setId The ID of the the list of strings to get the item from
     * @param itemId The ID of the item to retrieve.
     */
    private String getEnumString(int setId, int itemId)
    {
        String s = DictionaryUtil.getEnumItem(setId, itemId);
        if (s == null) {
            s = Integer.toString(itemId);
            String setString = Integer.toString(setId);
            cat.error("Missing dictionary entry: Set = " + setString + " : id = " + s);
        }

        return s;
    }

    // for GetClassInfo
    private Collection<ObjectClass> callGetClassInfo()
    {
    	// Filter 4 and null reference, id and version ask for the whole class list. A null error
    	// string is treated as a failed call and throws. An empty string means success. Any other
    	// text is shown to the user, and an empty collection is returned.
    	GetClassInfoDirectable getClassInfo = (GetClassInfoDirectable)MetasysComponentFactory.instance().createGetClassInfoDirectable();
    	getClassInfo.setReference(null); 
    	getClassInfo.setClassId(null); 
    	getClassInfo.setClassVersion(null); 
    	getClassInfo.setFilter(new Integer(4));
    	getClassInfo.execute();

    	String errorString = getClassInfo.getErrorString();
    	
    	if (errorString == null)
    	{
    		throw new RuntimeException(LangStringResources.getString("Wizard.GetClassInfoFailed")); 
    	}
    	else if (!errorString.isEmpty())
    	{
    		// Error
        	WizardUtil.displayErrorBox(this, errorString);
        	return new ArrayList<ObjectClass>();
    	}
    	else
    	{
    		// Names are filled from the dictionary before the classes are returned, since the
    		// populate methods read getName.
    		getClassInfo.populateNamesFromDictionary();
    		return getClassInfo.getReturnedClasses();
    	}
    }

    
    // These methods are used by hosting page to know what item was selected

	/**
     * @param classId the classid of the desired class
     * @param classVersion the class version (not used)
     * @return boolean indicates if the class selection was valid, e.g. it existed in the list
     * This will select the class id specified in the list
     * This will return false if the class id is not in the list, e.g. it does not exist or it is not supported as an item type
     * that can be created (it is a filtered type).
     */
    public boolean setClassSelection(int classId, Double classVersion)
    {
        // Translate dictionary id to dictionary string name
        String stringName = getEnumString(DictionaryUtil.OBJECT_NAMES, classId);
        objtypeList.setSelectedValue(stringName, true);
        if( objtypeList.getSelectedIndex() < 0 )
        {
            // For class 185, fall back to the entry for class 455
            if( classId == 185)
            {
                stringName = getEnumString(DictionaryUtil.OBJECT_NAMES, 455);
                objtypeList.setSelectedValue(stringName, true);
                if( objtypeList.getSelectedIndex() >= 0 )
                {
                    // the substitute matched, return true
                    return true;
                } else
                {
                    // the substitute did not work, we don't have a good match, return false
                    return false;
                }
            }

            // The class is not valid, so lets return a false
            return false;
        }
        else
        {
            // It was valid, they got set so the return a true
            return true;
        }
    }

    /**
     * @return Integer classid of the selection created
     */
    public Integer getClassSelection()
    {
    	// Null before any populate call, and also after cleanUp.
    	if (theObjectTypes == null)
    	{
    		return null;
    	}
        
    	int selectedIndex = this.objtypeList.getSelectedIndex();
    	if (selectedIndex < 0)
    	{
    		return null;
    	}
    	
    	// Get Display String
        String displayString = (String) this.objtypeList.getModel().getElementAt(selectedIndex);
        
        // Lookup classId
        Integer classId = classIdToStringMap.get(displayString);
        return classId;
    }
    
    /**
     * @return String desired class name version
     */
    public String getClassVersionSelection()
    {
    	String devClassVersion = null;
        // The version is only meaningful for device and server lists, where the panel is shown.
        // Otherwise null is returned.
        if (versionPanel.isVisible())
        {
        	String deviceVersion = (String)(versionList.getSelectedItem());         	
        	devClassVersion = DeviceProductVersionUtil.getCurrentClassVersion(getClassSelection(), deviceVersion);
        }
        return devClassVersion;
    }
    
    /**
     * @return String desired string dictionary value (original user selection)
     */
    public String getDisplayStringSelection()
    {
    	Object stringObject =  objtypeList.getSelectedValue();
    	if (stringObject == null)
    	{
    		return null;
    	}
    	else if (stringObject instanceof String)
    	{
    		return (String)stringObject;
    	}
    	else
    	{
    		return null;
    	}
    }
    
    /**
     * @return boolean true if the list is empty
     */
    public boolean isEmpty()
    {
        if (objtypeList.getModel().getSize() <= 0)
        {
        	return true;
        }
        
        return false;
    }


    /**
     * The validation update runs first, so the error text reflects the new selection before the
     * version list is rebuilt.
     */
    public void objtypeList_valueChanged()
    {
    	// revalidate the current selection
        this.updateValidation();
    	
        if (versionPanel.isVisible())
        {
        	
        	String currentVersion = (String)(versionList.getSelectedItem());
        	// getClassSelection can be null when nothing is selected. That null is passed on to
        	// the version lookup as it is.
        	List<String> productVersions = (List<String>)DeviceProductVersionUtil.getSupportedProductVersions(getClassSelection(), "insert-device");
        	
			List<String> productVersionsPlus = new ArrayList<String>();
			for (String ver : productVersions) {
				try {
					Float verNumber = Float.valueOf(ver);
					// Only add 11.0 and above if this device is FIPS licensed compliant. 
					// Also, only add 5.2 and above
					if ((fipsStatus == COMPLIANT_LICENSED && verNumber < 11.0f)
							|| !(verNumber >= 5.2f)) 
					{
						continue;
					}
					
					productVersionsPlus.add(ver);
				}catch(Exception e)
				{
					cat.error("Exception Reading Product Version Strings", e);
				}
			}

			// Sorts by number so that "10.0" follows "9.0". Plain string order would put it first.
			// If either value is not a number, string order is used.
			Collections.sort(productVersionsPlus, new Comparator<String>() {
				public int compare(String val1, String val2) {

					try {
						Double dVal1 = Double.valueOf(val1);
						Double dVal2 = Double.valueOf(val2);
						return (dVal1.compareTo(dVal2));
					} catch (Exception e) {
						return (val1.compareTo(val2));
					}
				}
			});
			versions = productVersionsPlus.toArray(new String[0]);
			DefaultComboBoxModel model = new DefaultComboBoxModel(versions);
			versionList.setModel(model);
			// The earlier version is kept if it is still offered. Otherwise the highest is chosen.
			// If the filtered list is empty, length - 1 is -1, which leaves nothing selected.
			int indexAdjustedVer = model.getIndexOf(currentVersion);
			if (indexAdjustedVer != -1){
				versionList.setSelectedIndex(indexAdjustedVer);
			}else{
				versionList.setSelectedIndex(versions.length - 1);
			}
        }
    }
    
 
    private void alphabatizeStrings(List<String> theList) {
    	Collections.sort(theList);
    }

    /**
     * Releases the child panels and data, then nulls the fields. After this, any list event or
     * populate call would hit null fields, so the panel must not be used again.
     */
    public void cleanUp() 
    {
        if(header != null)
        {
            this.header.cleanUp();
            header = null;
        }
     
        if(infoPanel !=null)
        {
            this.infoPanel.cleanUp();
            infoPanel = null;
        }
        
        if(jScrollPane1 != null)
        {
            jScrollPane1.removeAll();
            jScrollPane1 = null;
        }

        if(this.theObjectTypes != null)
        {
        	// clear() empties the collection that callGetClassInfo returned, not a copy made here.
        	this.theObjectTypes.clear();
        	this.theObjectTypes = null;
        }
        
        if(this.objtypeList != null)
        {
        	this.objtypeList.removeAll();
        	this.objtypeList = null;
        }

        if(this.classIdToStringMap != null)
        {
        	this.classIdToStringMap.clear();
        	this.classIdToStringMap = null;
        }
        
        owner = null;
        removeAll();
    }
}
