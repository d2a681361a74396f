/*
 * A command object that, when executed, fires a GetDiscoveryStatusEvent carrying itself; listeners
 * read the request fields from its getters and hand the result back through setReturnValue.
 * setReturnValue turns that result into a one-root ImportData category tree, reads the integration
 * options into flags and id arrays, builds the manual-property combo boxes with their master/child
 * links, and fills the column, row and domain-object data for the import table. The status and
 * progress getters give null, or 0, whenever getErrorString() returns null or non-empty text.
 * setCurrentPointManualSelectedObject relies on the boxes and available objects that
 * setReturnValue prepared, and cleanUp detaches listeners and drops the state.
 */
package com.rennovio.metasys.ui.component;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.LongPointer;
import com.rennovio.domain.getDiscoveryStatus.AvailableObjects;
import com.rennovio.domain.getDiscoveryStatus.GetDiscoveryStatus;
import com.rennovio.domain.getDiscoveryStatus.ManProperty;
import com.rennovio.domain.getDiscoveryStatus.UniqueData;
import com.rennovio.domain.getImportData.Category;
import com.rennovio.domain.getImportData.ExtensionImportDataUtil;
import com.rennovio.domain.getImportData.ImportData;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.domain.type.EnumDataType;
import com.rennovio.domain.type.ListOfDataType;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.domain.util.NMToken;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.type.DataType;
import com.rennovio.framework.ui.component.event.GetDiscoveryStatusEvent;
import com.rennovio.metasys.command.AbstractDirectableMcrCmd;
import com.rennovio.metasys.ui.wizard.imports.ImportDataTableUtil;
import com.rennovio.metasys.ui.wizard.integrationWizards.DependantPropertyChangeActionListener;
import com.rennovio.metasys.ui.wizard.integrationWizards.PropertyComboBox;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GetDiscoveryStatusDirectable extends AbstractDirectableMcrCmd {

	/**
	 * Used only at debug level, to record exceptions that buildConfigProperties and
	 * setCurrentPointManualSelectedObject catch and swallow.
	 */
	private static final Logger cat = LogManager.getLogger(GetDiscoveryStatusDirectable.class.getName());
	
	//GetDiscoveryStatus attribs
	
	ImportData importData = null;
	private String reference = null;
	private String subReference = null;
	private Integer discoveryOption = null;
    private Boolean engView = null;
    private Long engParam1 = null;
    private Long engParam2 = null;
    private String engParam3 = null;
    /**
     * Passed to ImportDataTableUtil when the table data is built, so it must be set before
     * setReturnValue is called.
     */
    private boolean includeAll = false;
    /**
     * When non-null, categories whose dotted full name equals one of these strings are flagged as
     * mapped during conversion; it is read inside setReturnValue, so set it first.
     */
    private Collection<String> existingFolderNames = null;
    
    //Return Value attribs
	private GetDiscoveryStatus returnValue = null;
	
	/**
	 * Taken from the first device class id in the integration options; manual properties with a
	 * class id are kept only when they match it.
	 */
	private Integer actualDeviceClassId = null;
	
	//Values parsed from the integration options
	
	/** Whether point discovery is supported */
	private boolean isPointDiscoverySupported;
	
	/** Whether device discovery is supported */
	private boolean isDeviceDiscoverySupported;
	
	/** Whether importing from a file is supported */
	private boolean isImportFileSupported;
	
	/** Whether the mapped objects are full */
	private boolean isIsMappedObjectsFull;
	
	/** The unique property ids */
	private LongPointer uniqueProperties[] ;
	
	/** The device class ids */
	private LongPointer deviceClassIds[] ;
	
	/**
	 * The three table arrays stay null until setReturnValue receives a non-null result.
	 */
	private Object columnData[] = null;
	private Object rowData[][] = null;
	private Object[] domainObjects;

	private Collection<PropertyComboBox> manComboBoxes = null;
	/**
	 * Grows across calls to buildConfigProperties and is never cleared there; when it stays empty,
	 * the unique properties get plain editable boxes instead.
	 */
	private Collection<Integer> configuredClassIds = null; //Class ids found on the manual properties
    /**
     * Keyed by each category's toString() and holding its dotted path from the root, so two
     * categories with the same text share one entry and the later one wins.
     */
    private HashMap<String, String> catNames =  new HashMap<String, String>();
    
    //Point Selection to restore via setCurrentPointManualSelectedObject
    private com.rennovio.domain.getImportData.Object currentPointManualSelectedObj = null;
	
	public GetDiscoveryStatusDirectable() {
	}
	
	
	/**
	 * Fires a GetDiscoveryStatusEvent for this command.
	 */
	public void execute() {
		fireComponentChangedEvent( new GetDiscoveryStatusEvent(this) );
	}

    public void setIncludeAll(boolean includeAll)
    {
       this.includeAll = includeAll;

    }

    public void setExistingFolderNames(Collection<String> existingFolderNames)
    {
       this.existingFolderNames = existingFolderNames;
    }

    public void setReference(String reference) {
		this.reference = reference;
	}

	public void setSubReference(String subReference) {
		this.subReference = subReference;
	}

	public void setDiscoveryOption(Integer discoveryOption) {
		this.discoveryOption = discoveryOption;
	}

    public void setEngView(Boolean engView)
    {
    	this.engView = engView;
    	
    }

    public void setEngParam1(Long engParam1)
    {
    	this.engParam1 = engParam1;
    }

    public void setEngParam2(Long engParam2)
    {
    	this.engParam2 = engParam2;
    }

    public void setEngParam3(String engParam3)
    {
    	this.engParam3 = engParam3;
    }

    public boolean getIncludeAll()
    {
       return includeAll;
    }

    public String getReference() {
		return reference;
	}

	public String getSubReference() {
		return subReference;
	}

	public Integer getDiscoveryOption() {
		return discoveryOption;
	}

    public Boolean getEngView()
    {
    	return engView ;
    }
    
    public Long getEngParam1()
    {
    	return engParam1;
    }

	public Long getEngParam2() {
		return engParam2;
	}

	public String getEngParam3() {
		return engParam3;
	}
	
	

	/**
	 * Method setReturnValue.
	 * @param returnValue (GetDiscoveryStatus)
	 */
	public void setReturnValue( GetDiscoveryStatus returnValue ) {
		this.returnValue = returnValue;
		// The order matters: parseIntegrationOptions sets actualDeviceClassId and
		// uniqueProperties, which buildConfigProperties reads when it filters properties and picks
		// its fallback.
		convertDiscoveryStatusToImportData();
		parseIntegrationOptions();
		buildConfigProperties();
		
		if( this.importData != null )
		{
         ImportDataTableUtil importDataTableUtil = new ImportDataTableUtil();
         importDataTableUtil.setIncludeAll(includeAll);
         // Reads back the root category that convertDiscoveryStatusToImportData added to the
         // wrapper list; that root, not the wrapper, is what the table is built from.
         importDataTableUtil.setImportData((Category)this.importData.getCategory().toArray()[0]);
         this.columnData = importDataTableUtil.getColumnNames();
         this.rowData = importDataTableUtil.getRowData();
         this.domainObjects = importDataTableUtil.getDomainObjectData();
		}
	}

	public GetDiscoveryStatus getReturnValue() {
		return returnValue;
	}
	
	public Object[] getDomainObjectData()
	{
	   return this.domainObjects;
	}
	
	public ImportData getImportData()
	{
	   return this.importData;
	}

	/**
	 * Returns the status as a String
	 * 
	 * @return String
	 */
	public String getStatusString() {
		String errorString = this.getErrorString();
		// A null error string is treated like an error here, so callers get null rather than a
		// status.
		if ( errorString == null || errorString.length() > 0 ) {
			return null;
		}

		GetDiscoveryStatus retVal = this.getReturnValue();
		if ( retVal == null ) {
			return "";
		}

		// Turns the numeric status into display text through getEnumString, with 552 as the fixed
		// enumeration set id.
		return this.getEnumString( 552, retVal.getStatus() );
	}

	/**
	 * Returns the status as a Integer
	 * 
	 * @return Integer
	 */
	public Integer getStatus() {
		Integer returnVal = null;

		String errorString = this.getErrorString();
		if ( errorString == null || errorString.length() > 0 ) {
			return null;
		}

		returnVal = this.getReturnValue().getStatus();
		return returnVal;
	}

	public boolean getIsPointDiscoverySupported() {
		return this.isPointDiscoverySupported;
	}
	
	public boolean getIsDeviceDiscoverySupported() {
		return this.isDeviceDiscoverySupported;
	}
	
	public boolean getIsImportFileSupported() {
		return this.isImportFileSupported; 
	}
	
	public boolean getIsMappedObjectsFull() {
		return this.isIsMappedObjectsFull;
	}
	
	public LongPointer[] getUniqueProperties() {
		return this.uniqueProperties;
	}
	
	public LongPointer[] getDeviceClassIds() {
		return this.deviceClassIds;
	}
	
	public Integer getActualDeviceClassId() {
		return this.actualDeviceClassId;
	}

	public void setActualDeviceClassId(Integer inActualDeviceClassId) {
		this.actualDeviceClassId = inActualDeviceClassId;
	}
	
	/**
	 * Returns a progress bar for the discovery, or null if there is an error
	 * 
	 * @return JProgressBar
	 */
	public JProgressBar getProgress() {
		String errorString = this.getErrorString();
		if ( errorString == null || errorString.length() > 0 ) {
			return null;
		}

		GetDiscoveryStatus retVal = this.getReturnValue();
		Integer startNode, stopNode, currentNode;
		// Each missing bound defaults to 0, so with no result the bar runs from 0 to 0.
		if ( retVal == null ) {
			startNode = new Integer( 0 );
			stopNode = new Integer( 0 );
			currentNode = new Integer( 0 );
		} else {
			startNode = retVal.getStartNode();
			stopNode = retVal.getStopNode();
			currentNode = retVal.getCurrentNode();
		}

		if ( startNode == null ) {
			startNode = new Integer( 0 );
		}
		if ( stopNode == null ) {
			stopNode = new Integer( 0 );
		}
		if ( currentNode == null ) {
			currentNode = new Integer( 0 );
		}

		// With start 1, stop 10 and current 4, the bar has minimum 1 and maximum 10 and shows 4,
		// and its painted string is the percentage Swing derives, 33%.
		JProgressBar returnVal = new JProgressBar( SwingConstants.HORIZONTAL );
		returnVal.setMinimum( startNode.intValue() );
		returnVal.setMaximum( stopNode.intValue() );
		returnVal.setValue( currentNode.intValue() );
		returnVal.setStringPainted( true );

		return returnVal;
	}

	/**
	 * These three give the same numbers as the bar in getProgress, as plain ints, with 0 for an
	 * error, for a missing result or for a missing node value.
	 */
	public int getProgressMin() {
		String errorString = this.getErrorString();
		if ( errorString == null || errorString.length() > 0 ) { return 0; }
        return ((this.getReturnValue() == null || this.getReturnValue().getStartNode() == null) ? 0 : this.getReturnValue().getStartNode().intValue());
	}
	public int getProgressMax() {
		String errorString = this.getErrorString();
		if ( errorString == null || errorString.length() > 0 ) { return 0; }
        return ((this.getReturnValue() == null || this.getReturnValue().getStopNode() == null) ? 0 : this.getReturnValue().getStopNode().intValue());
	}
	public int getProgressValue() {
		String errorString = this.getErrorString();
		if ( errorString == null || errorString.length() > 0 ) { return 0; }
        return ((this.getReturnValue() == null || this.getReturnValue().getCurrentNode() == null) ? 0 : this.getReturnValue().getCurrentNode().intValue());
	}

	
	public  Collection<PropertyComboBox> getManComboBoxes() {
		return this.manComboBoxes;
	}

	public Object[] getColumnNames()
	{
	   return this.columnData;
	}
	
	public Object[][] getRowData()
	{
	   return this.rowData;
	}	

	@Override
	public com.rennovio.domain.core.Error getErrorObject() {
		GetDiscoveryStatus retVal = this.getReturnValue();
		if ( retVal == null ) { return null; }

		return retVal.getError();
	}
	
	private void parseIntegrationOptions() {
	    //set booleans and arrays of integers
		if (this.returnValue == null || this.returnValue.getIntegrationOptions() == null ||
		   this.returnValue.getIntegrationOptions().getData() == null ) {
			return;
		}
		
		int size = this.returnValue.getIntegrationOptions().getData().size();
	    
	    // Each option's property id picks the field to set; ids other than 0 to 4 are ignored, and
	    // options that are absent keep whatever value the fields already hold.
	    for( int i = 0; i < size; i++ ) {
	    Data data = (Data) this.returnValue.getIntegrationOptions().getData().toArray()[ i ];
	    	
	        switch ( data.getPropId().intValue() ) {

      case 0: // device discovery supported
    	  this.isDeviceDiscoverySupported = data.getBooleanVal().getValue().booleanValue();
    	  break;

      case 1: // point discovery supported
    	  this.isPointDiscoverySupported = data.getBooleanVal().getValue().booleanValue();
    	  break;

      case 2: // import file supported
    	  this.isImportFileSupported = data.getBooleanVal().getValue().booleanValue();
    	  break;

      case 3: // unique properties
      	this.uniqueProperties = data.getListof().getLongVal();
         break;

      case 4: // device class ids
       	if (null != data.getListof())
       	{
       		// A list gives the whole array; a single long value is wrapped as a one-element array,
       		// so index 0 below always exists in that case.
       		this.deviceClassIds = data.getListof().getLongVal();
       	} else
       	{
       		this.deviceClassIds = new LongPointer[1];
       		this.deviceClassIds[0] = data.getLongVal();
       	}
        // Only the first device class id becomes the actual class id, for example ids [12, 15]
        // give 12.
        this.setActualDeviceClassId(new Integer(this.getDeviceClassIds()[0].getValue().intValue()));
        break;

      default:
          break;
	        }
	    }
	    
	}
	
	
	private void convertDiscoveryStatusToImportData()
	{
	
	   Category mainCategory = null;
	   Category dummyWrapperCategory = null;
	   
	   if(this.returnValue != null)
	   {
	      // A new ImportData is built on each call; a null result leaves the previous one in
	      // place.
	      this.importData = new ImportData();
	     
	      this.importData.setCommonProperties( this.returnValue.getCommonProperties() );
	     
	     mainCategory = new Category();
	     // The root takes its label from the localized resource string, and its objects and
	     // subcategories come straight from the result's available objects.
	     mainCategory.setText(LangStringResources.getString("AutoDiscover.Tree.RootNodeLabel"));
	     
	     if(this.returnValue.getAvailableObjects() != null)
	     {
	     AvailableObjects availObjects = this.returnValue.getAvailableObjects();
	     mainCategory.setObject( availObjects.getObject() );
	     mainCategory.setCategory( availObjects.getCategory() );
	     
	      ExtensionImportDataUtil ext = new ExtensionImportDataUtil( subReference );
	      // Extension data in the tree is mapped onto parent categories, keyed by subReference.
	      ext.mapExtensionDataToParent( mainCategory );	     
	     }
	     
	      if(this.existingFolderNames != null)
	      {
	         // The full names must be recorded before matching, because setMappedCategories looks
	         // each category up in catNames.
	         buildCatNameList(mainCategory);
	         setMappedCategories(mainCategory);
	      }


	      dummyWrapperCategory = new Category();
	     
	      // The wrapper's child list becomes the ImportData category list, and the root is added
	      // to it as the entry later read back at index 0.
	      this.importData.setCategory(dummyWrapperCategory.getCategory());
	      this.importData.getCategory().add(mainCategory);
	     
	     
	  }
	
	}

    /**
     * Walks the tree depth first and records a full name for every category under the root; each
     * name is stored before its children are visited, so a child can build on its parent's entry.
     */
    private void buildCatNameList(Category baseCategory)
    {

      if(baseCategory.getCategory() != null)
      {
         for(int i=0; i<baseCategory.getCategory().size();i++)
         {
            Category subCat = (Category)baseCategory.getCategory().toArray()[i];
            buildFullCatName(baseCategory, subCat);
            buildCatNameList(subCat);
         }
      }

    }


   private void buildFullCatName(Category parentCat, Category subCat) {
      StringBuffer fullCatName = null;
      // The root gets no entry from this walk, so its direct children get their own name alone;
      // with root → A → B the map gets "A" → "A" and "B" → "A.B".
      String parentCatName = this.catNames.get(parentCat.toString());

      if(parentCatName != null)
      {
         fullCatName = new StringBuffer(parentCatName);
         fullCatName.append(".");
      }
      else
         fullCatName = new StringBuffer();

      fullCatName.append(subCat.toString());


      this.catNames.put(subCat.toString(), fullCatName.toString());
   }

   /**
    * For each category under the root, compares its full name with every existing folder name and
    * flags it as mapped on a match, so "A.B" in the list marks B; flags are only ever set to true,
    * never cleared.
    */
   private void setMappedCategories(Category baseCategory)
    {

      if(baseCategory.getCategory() != null)
      {
         for(int i=0; i<baseCategory.getCategory().size();i++)
         {
            Category subCat = (Category)baseCategory.getCategory().toArray()[i];
            for(int j=0; j< this.existingFolderNames.size(); j++)
            {

               if(this.existingFolderNames.toArray()[j].toString().equals(this.catNames.get(subCat.toString())))
               {
                  subCat.setMapped(new Boolean(true));
               }
            }
           setMappedCategories(subCat);
         }
      }

    }

   /**
    * Works in three passes: pairs each applicable manual property that depends on another with its
    * master, gives every applicable property still lacking a box a standalone one, and, only when
    * no manual property carried a class id, adds an empty editable box for each unique property id
    * not yet covered.
    */
   public void buildConfigProperties() {
      try
      {

         if (this.returnValue == null || this.returnValue.getManual() == null || this.returnValue.getManual().getManProperty() == null ) {
            return;
         }

         int size = this.returnValue.getManual().getManProperty().size();

         ManProperty masterMantProp = null;
         ManProperty childManProp = null;
         boolean foundMaster = false;

         // Clearing keeps boxes from an earlier result from staying alongside the new ones.
         if(this.manComboBoxes != null)
         {
            this.manComboBoxes.clear();
         }

         for( int i = 0; i < size; i++ )
         {

            childManProp = (ManProperty) this.returnValue.getManual().getManProperty().toArray()[ i ];
            foundMaster = false;

            if(childManProp != null)
            {

               // Every manual property's class id is collected, including those later filtered out
               // by the actual-class check.
               if( childManProp.getClassId() != null)
               {
                  if(this.configuredClassIds == null)
                  {
                     this.configuredClassIds = new ArrayList<Integer>(5);
                  }

                  if(!this.configuredClassIds.contains(childManProp.getClassId()))
                     this.configuredClassIds.add(childManProp.getClassId());
               }

               // A property with no class id applies to every device class; otherwise its class id
               // must equal the actual device class id.
               if(childManProp.getClassId() == null  || (childManProp.getClassId().intValue() ==
                  this.getActualDeviceClassId().intValue()))
               {


                  if( childManProp.getUniqueData() != null && ((UniqueData) childManProp.getUniqueData().toArray()[0]).getDependentProperty() != null )
                  {
                     // Only the first UniqueData entry decides whether the property depends on a
                     // master and which property id that master has.
                     Integer masterPropId = ((UniqueData) childManProp.getUniqueData().toArray()[0]).getDependentProperty().getId();

                     for( int j = 0; j < size; j++ ) {

                        masterMantProp = (ManProperty) this.returnValue.getManual().getManProperty().toArray()[ j ];

                        if( masterMantProp.getId().equals(masterPropId)) {
                           foundMaster = true;
                           break;
                        }
                     }
                  }


                  // After a search with no match, the loop variable still points at the last
                  // property it examined, so it is reset.
                  if(!foundMaster)
                  {
                     masterMantProp = null;
                  }
                  else {
                     buildAndAddComboBoxPair(childManProp, masterMantProp );
                  }
               }

            }

         }

         for( int i = 0; i < size; i++ )
         {

            childManProp = (ManProperty) this.returnValue.getManual().getManProperty().toArray()[ i ];

            if(childManProp != null && (childManProp.getClassId() == null  || (childManProp.getClassId().intValue() ==
               this.getActualDeviceClassId().intValue())))
            {
               // Properties that already got a box in the pairing pass, as master or as child, are
               // skipped, so each property id has at most one box.
               if(getPropComboBox(childManProp.getId().intValue()) == null)
               {
                  if(this.manComboBoxes == null)
                  {
                     this.manComboBoxes = new ArrayList<PropertyComboBox>(5);
                  }

                  PropertyComboBox propComboBox = buildComboBox(childManProp);
                  this.manComboBoxes.add(propComboBox);
               }
            }

         }

         // This fallback runs only when no manual property had a class id, for example when the
         // manual list is empty.
         if(this.configuredClassIds == null || this.configuredClassIds.isEmpty())
         {
            if( this.uniqueProperties != null )
            {
               PropertyComboBox propComboBox = null;

               for (int i = 0; i < this.uniqueProperties.length; i++)
               {
                  int propertyId = this.uniqueProperties[i].getValue().intValue();

                  if(getPropComboBox(propertyId) == null)
                  {
                     propComboBox = new PropertyComboBox(propertyId);
                     // An empty string is the only item, so the user types the value into the
                     // editable box.
                     propComboBox.addItem(new String(""));
                     propComboBox.setEditable(true);

                     if(this.manComboBoxes == null)
                     {
                        this.manComboBoxes = new ArrayList<PropertyComboBox>(5);
                     }

                     this.manComboBoxes.add(propComboBox);
                  }
               }

            }
         }
      }
      catch(Exception e)
      {
         cat.debug("Unhandled exception in buildConfigProperties() method. Exception: " + e.getMessage());
      }
   }

   /**
    * Reuses existing boxes by property id, so a master shared by several children gets one box
    * with one dependency listener for each child.
    */
   private void buildAndAddComboBoxPair(ManProperty childManProp, ManProperty masterMantProp )
   {

      if(this.manComboBoxes == null)
      {
         this.manComboBoxes = new ArrayList<PropertyComboBox>(5);
      }
      PropertyComboBox masterPropComboBox = null;
      PropertyComboBox childPropComboBox = null;

      masterPropComboBox = getPropComboBox(masterMantProp.getId().intValue());

      if( masterPropComboBox == null)
      {
         masterPropComboBox = buildComboBox(masterMantProp);
         this.manComboBoxes.add(masterPropComboBox);
      }


      childPropComboBox = getPropComboBox(childManProp.getId().intValue());

      if(childPropComboBox == null )
      {
         childPropComboBox = buildComboBox(childManProp);
         this.manComboBoxes.add(childPropComboBox);
      }

      HashMap<String, Object> targetMap = buildTargetMap( childManProp);
      // The listener gets the child box, the master box and the map from master values to child
      // values built from the child's unique data.
      DependantPropertyChangeActionListener changeActionListener = new DependantPropertyChangeActionListener(childPropComboBox, masterPropComboBox, targetMap, masterPropComboBox);
      masterPropComboBox.addActionListener(changeActionListener);
      // The listener is attached before the first entry is selected, so an action event from that
      // selection reaches it.
      masterPropComboBox.setSelectedIndex(0);

   }


   /**
    * Builds a box from the property's first UniqueData only; a list-typed value gives one fixed
    * entry per element, a single value gives one entry in an editable box, and a dependent
    * property leaves the box empty here.
    */
   private PropertyComboBox buildComboBox(ManProperty childManProp )
   {

      PropertyComboBox comboBox = new PropertyComboBox(childManProp.getId().intValue());
      UniqueData data = (UniqueData)(childManProp.getUniqueData().toArray()[0]);

      if(data.getDependentProperty() == null )
      {
         if(DomainObjectUtilities.getType(data.getData()).equals(NMToken.LISTOF))
         {
            DataType[] lovlDataTypes = ((ListOfDataType) DataTypeFactory.getDataType(data.getData())).getDataTypes();

            for(int j=0; j<lovlDataTypes.length; j++)
            {

               comboBox.addItem(lovlDataTypes[j]);
            }
         }
         else{
            comboBox.addItem(DataTypeFactory.getDataType(data.getData()));
            comboBox.setEditable(true);
         }
      }

      return comboBox;
   }


   /**
    * A linear search that returns the first box with the given property id, or null when none
    * matches or no list exists yet.
    */
   private PropertyComboBox getPropComboBox(int id)
   {
      if(this.manComboBoxes == null)
      {
         return null;
      }

      for(int i=0; i<this.manComboBoxes.size(); i++)
      {
         if(((PropertyComboBox)this.manComboBoxes.toArray()[i]).getPropertyId() == id)
         {
            return (PropertyComboBox)this.manComboBoxes.toArray()[i];
         }
      }

      return null;
   }



   /**
    * Maps the string form of each unique data entry's dependent-property value to the child's
    * value, for example entries (A → list[x, y]) and (B → z) give {"A": [x, y], "B": z}; duplicate
    * keys keep the later entry.
    */
   private HashMap<String, Object> buildTargetMap(  ManProperty childManProp )
   {

      HashMap<String, Object> targetMap = new HashMap<String, Object> ();

      if(childManProp.getUniqueData() == null)
      {
         // With no unique data the result is null rather than an empty map.
         return null;
      }
      
      UniqueData data = null;

      int counter = childManProp.getUniqueData().size();
      for(int j=0; j<counter; j++)
      {
         data = (UniqueData)(childManProp.getUniqueData().toArray()[j]);
         String key = DataTypeFactory.getDataType(data.getDependentProperty().getData()).toString();

         if(DomainObjectUtilities.getType(data.getData()).equals(NMToken.LISTOF))
         {
            targetMap.put( key, ((ListOfDataType) DataTypeFactory.getDataType(data.getData())).getDataTypes());
         }
         else
         {
            targetMap.put(key, DataTypeFactory.getDataType(data.getData()));
         }
      }

      return targetMap;
   }


   /**
    * Fields such as actualDeviceClassId, configuredClassIds, the option flags and the selected
    * point object are not reset here.
    */
   public void cleanUp() {

		this.importData = null;
		
		this.reference = null;
		this.subReference = null;
		this.discoveryOption = null;
	    this.engView = null;
	    this.engParam1 = null;
	    this.engParam2 = null;
	    this.engParam3 = null;
	    this.existingFolderNames = null;
	    this.returnValue = null;
	    this.uniqueProperties = null;
	    this.deviceClassIds = null;
		this.columnData = null;
		this.rowData = null;
		this.domainObjects = null;

      if(this.manComboBoxes != null)
      {
         for(int i = 0; i < this.manComboBoxes.size(); i++)
         {
            PropertyComboBox manComboBox = (PropertyComboBox)this.manComboBoxes.toArray()[i];
            if (manComboBox != null)
            {
               manComboBox.setChildListener(null);
               // getListeners returns a fresh array, so removing listeners inside the loop doesn't
               // skip any.
               EventListener[] actionListeners = manComboBox.getListeners(ActionListener.class);

               for (int j = 0;j < actionListeners.length; j++)
               {
                  ActionListener l = (ActionListener)actionListeners[j];
                  manComboBox.removeActionListener(l);

                  // Dependency listeners get their own cleanUp after being detached from the
                  // master box.
                  if(l instanceof DependantPropertyChangeActionListener)
                  {
                     ((DependantPropertyChangeActionListener)l).cleanUp();
                  }
                  l = null;
               }
               manComboBox.removeAllItems();
            }
            manComboBox = null;
         }
      }

      this.manComboBoxes = null;

      // With catNames null, a later setReturnValue with folder names set would fail in
      // buildFullCatName, so the instance is not meant to be reused after this call.
      this.catNames = null;
	}


    /**
     * Stores the selected point object and applies the matching default selection to the manual combo boxes.
     */
   public void setCurrentPointManualSelectedObject(com.rennovio.domain.getImportData.Object  currentPointManualSelectedObj) {
    this.currentPointManualSelectedObj = currentPointManualSelectedObj;

      try {
          // Needs a prior setReturnValue with available objects and combo boxes; any exception
          // leaves the current selections as they were.
          setManComboBoxesDefaultSelection();
      } catch(Exception ex) {
          cat.debug("Invalid GetDiscoveryStatus data for setting the default selection for the manual comboboxes.");
      }
   }

   /**
    * Selects, in the manual combo box of the property, the entry whose enumeration value matches
    * the value of an available object of the selected object's class.
    */
   private void setManComboBoxesDefaultSelection() {
       // The first loop maps the enum text of each available object's first property to the data
       // value of its second property, for example first "X" and second v give "X" → v.
       HashMap<String, DataType> targetMap = new HashMap<String, DataType>();
       if(currentPointManualSelectedObj == null) { return; }
       Collection objs = returnValue.getAvailableObjects().getObject();
       Iterator it = objs.iterator();
      
       com.rennovio.domain.getImportData.Object currobj = null;
       while(it.hasNext()) {
           currobj = (com.rennovio.domain.getImportData.Object)it.next();
           Property prop = (Property) currobj.getProperty().toArray()[0];
           // When the first property is null, its second property's value is stored under the
           // empty key.
           String propertyValue = "";
           if(prop != null) propertyValue = prop.getData().getEnum().getContent();
           Property prop2 = (Property) currobj.getProperty().toArray()[1];
           if(prop2 != null) targetMap.put(propertyValue, DataTypeFactory.getDataType(prop2.getData()));
       }
       
       PropertyComboBox pcb = null;
       it = objs.iterator();
       while(it.hasNext()) {
           currobj = (com.rennovio.domain.getImportData.Object)it.next();
           // Only objects of the same class as the selected object are considered for selection.
           if(currentPointManualSelectedObj.getClassId() != currobj.getClassId()) continue;
           
           Property prop = (Property) currobj.getProperty().toArray()[0];
           String currentPropertyValue= prop.getData().getEnum().getContent();
           Iterator itManPropConf = (manComboBoxes).iterator();
           while(itManPropConf.hasNext()) {
               int targetIndex = -1;
                pcb = (PropertyComboBox)itManPropConf.next();
                // Only the box whose property id matches the object's first property is searched.
                if( pcb.getPropertyId() != prop.getId().intValue() ) continue;
                
                //Search for the targetindex according to the currentPropertyValue
                DataType indexedvalue= null;
                for(int i=0; i < pcb.getModel().getSize(); i++) {
                   indexedvalue = (DataType)pcb.getModel().getElementAt(i);
                   if(indexedvalue instanceof EnumDataType) {
                       String value = ((EnumDataType)indexedvalue).getDomainData().getEnum().getContent();
                       if(value.equals(currentPropertyValue)) {
                           targetIndex = i;
                           break;
                       }
                   }
                }
               
               //Check if the targetindex value is found and different from current selection 
               if(targetIndex != -1) {
                    ActionListener[] al = pcb.getListeners(ActionListener.class);
                    // The box's first action listener is expected to be a
                    // DependantPropertyChangeActionListener; it receives the whole map, so the
                    // dependent box can take its default from it.
                    if(al.length > 0 ) ((DependantPropertyChangeActionListener)al[0]).setDefaultTargetValue(targetMap);
                    if(targetIndex != pcb.getSelectedIndex()) {
                        //set the selected propertycombobox value (only selection will be updated according to the list of targetmaps for the others)
                        pcb.setSelectedIndex(targetIndex);
                        // Stops after the first box whose selection changes, so at most one box is
                        // changed per call.
                        return;
                    }
               }
           }
       }
   }
      
}
