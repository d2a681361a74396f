/*
 * Imports controller template XML files into the folder selected in the navigation tree. execute
 * asks for files, and for each one processImportFile runs validateXML, which checks the layout and
 * stores the serialized template object, template resource, and optional CAF object and resource
 * in instance fields. The object XML is then re-pointed at the target folder, trimmed to
 * config-view properties and created through ItemCreationWS, and its resource XML is written to
 * property 902; the same steps repeat for a CAF object when present. Each file's outcome goes into
 * dialogNotices, shown once at the end, and each successful file is upgraded through ArchiveWS by
 * its new reference. Because these fields are shared, validateXML must run before the rest of
 * processImportFile for each file.
 */
package com.rennovio.metasys.command;

import com.rennovio.domain.createitem.CreateItemResult;
import com.rennovio.domain.getview.Group;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.SubGroup;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.getview.ViewData;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.event.NavNodeStatusChangedEvent;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.util.XmlUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ArchiveWS;
import com.rennovio.metasys.command.remote.ItemCreationWS;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.Cursor;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Command that imports controller templates
 */

public class ImportControllerTemplateCmd extends ImportObjectDefCmd
{

	private static final Logger logger = LogManager.getLogger(ImportControllerTemplateCmd.class);

	/**
	 * Element names looked up in the import document: ConTempObject is required, ConTempResource
	 * and CafObject are optional, and CafResource is required only alongside CafObject.
	 */
	protected static String ControllerTemplate_TAG = "ControllerTemplate";
	protected static String ConTempObject_TAG = "ConTempObject";
	protected static String ConTempResource_TAG = "ConTempResource";
	protected static String CafObject_TAG = "CafObject";
	protected static String CafResource_TAG = "CafResource";

	/**
	 * Serialized first child of ConTempObject, set by validateXML and used as the XML for the
	 * template item.
	 */
	String templateObject;
	/**
	 * Serialized ConTempResource content, or null when the file has none; written to property 902
	 * of the template item.
	 */
	String templateXml;
	/**
	 * Serialized first child of CafObject, or null when absent; null ends processImportFile right
	 * after the template item.
	 */
	String applicationObject;
	String applicationXml = null;
	/**
	 * Final reference of the template item from the latest processImportFile call; execute reads
	 * it right after a successful call to upgrade that item.
	 */
	private String importedTemplateReference = null;
	
    /**
     * Notices gathered across all files of one execute run, most prefixed by the file name, then
     * shown together.
     */
    private Vector<String> dialogNotices = new Vector<String>();

    /**
     * Creates new ImportControllerTemplateCmd
     */
    public ImportControllerTemplateCmd()
    {
       // class id of the controller template object
       super(2008);
       FILE_TYPE_DESC = LangStringResources.getString("ConTem.FileType");
       // FILE_CREATE_FAIL is the per-file failure text used throughout processImportFile.
       FILE_CREATE_FAIL = LangStringResources.getString("ConTem.CreateFail");
    }

    /**
	 * Validates the document is a controller template
	 */
	protected String validateXML(Document doc, String fileName)
	{
        // Returns an empty string when the layout is valid, otherwise a localized message that
        // processImportFile adds to the notices; each check below returns at its first failure.
        if (doc == null)
        {
           logger.error("Null Document for file: " + fileName);
           return LangStringResources.getString("ConTem.BadXML");   
        }

        // Exactly one ConTempObject must exist anywhere in the document; zero or two both fail.
        NodeList objListELement = doc.getElementsByTagName(ConTempObject_TAG);
			
		// Confirm document format
		if ( ( objListELement == null ) || ( objListELement.getLength() != 1 ) )
		{
		   logger.error("missing or duplicate " + ConTempObject_TAG + " in file: "	+ fileName);
		   return LangStringResources.getString("ConTem.BadXML");
		}
		
		Element conTempobj  = (Element)objListELement.item(0);
        
        // The object markup must be the first child node, with no text before it, since it is
        // serialized and cast to Element below.
        Node conTempObjNode = conTempobj.getFirstChild();
		
		if ( conTempObjNode == null )
		{
		   logger.error("invalid " + ConTempObject_TAG + " in file: " + fileName);
		   return LangStringResources.getString("ConTem.BadXML");
		}

        // temporary variable cast down to an Element used to hold the object node
        Element tempObj = null;
        // set the xml string in this class to the Node using a custom routine
        templateObject = NodeToString(conTempObjNode);
        tempObj = (Element)conTempObjNode;
        
        // The search covers descendants only, not the element itself, so the object element must
        // be nested inside that first child, and nested duplicates also break the exactly-one
        // rule.
        objListELement = tempObj.getElementsByTagName("object");
		
		/*
		 * file must have exactly one object element
		 */
		if ( (objListELement == null) || (objListELement.getLength() != 1)) 
		{
		   logger.error("missing or duplicate object in file: " + fileName);
		   return LangStringResources.getString("ConTem.BadXML");	
		}
	
		/* 
		 * certify that the class id in the object matches the expected class
		 */
		Node objNode = objListELement.item(0);
         
		if (objNode == null)
		{
		  logger.error("invalid object in file: " + fileName);	 
		  return LangStringResources.getString("ConTem.BadXML");
		}
		
		// A missing or non-numeric classid fails the parse below and is reported as a bad parent
		// class.
		String classIdTxt = ((Element)objNode).getAttribute("classid");
        
		Integer importClassId = new Integer(0);
		
		try
		{
		   importClassId = new Integer(classIdTxt);
		}
		catch (NumberFormatException e)
		{
           logger.error("number format exception for the classid attribute in file: " + fileName);
		   return LangStringResources.getString("ConTem.BadParentClass");
		}

		if (importClassId.intValue() != classId)
		{
            logger.error("the classid attribute does not match a SummaryDefinition Object in file: " + fileName);
		    return LangStringResources.getString("ConTem.BadParentClass");
		}
		
		// Now do the controller application (CafObject and CafResource)

        objListELement = doc.getElementsByTagName(this.CafObject_TAG);
			
		// CafObject is optional; when several exist only the first is used, and its first child
		// must again hold the object markup.
		if ( ( objListELement != null ) && ( objListELement.getLength() > 0 ) )
		{
		   Element cafobj  = (Element)objListELement.item(0);
            
		   Node cafObjNode = cafobj.getFirstChild();
					
		   if ( cafObjNode == null )
		   {
		      logger.error("invalid " + CafObject_TAG + " in file: " + fileName);
		      return LangStringResources.getString("ConTem.BadXML");
		   }
		
           applicationObject = NodeToString(cafObjNode);
		   tempObj = (Element)cafObjNode;
		
           objListELement = tempObj.getElementsByTagName("object");
		
		   /*
		    * file must have exactly one object element
		    */
		   if ( (objListELement == null) || (objListELement.getLength() != 1)) 
		   {
		      logger.error("missing or duplicate object in file: " + fileName);
		      return LangStringResources.getString("ConTem.BadXML");	
		   }
	
		   /* 
		    * certify that the class id in the object matches the application class
		    */
		   objNode = objListELement.item(0);
         
		   if (objNode == null)
		   {
		      logger.error("invalid object in file: " + fileName);	 
		      return LangStringResources.getString("ConTem.BadXML");
		   }
		
           classIdTxt = ((Element)objNode).getAttribute("classid");
        
		   importClassId = new Integer(0);
		
		   try
		   {
		      importClassId = new Integer(classIdTxt);
		   }
		   catch (NumberFormatException e)
		   {
               logger.error("number format exception for the classid attribute in file: " + fileName);
		       return LangStringResources.getString("ConTem.BadParentClass");
		   }

		   // The CAF object must carry classid 357; any other value is rejected with the bad
		   // parent class message.
		   if (importClassId.intValue() != 357)
		   {
               logger.error("the classid attribute does not match a SummaryDefinition Object in file: " + fileName);
		       return LangStringResources.getString("ConTem.BadParentClass");
		   }

		   // now grab the CAF XML
		   objListELement = doc.getElementsByTagName(this.CafResource_TAG);
			
		   // With a CafObject present, exactly one CafResource is required.
		   if ( ( objListELement == null ) || ( objListELement.getLength() != 1 ) )
		   {
		      logger.error("missing or duplicate " + CafResource_TAG + " in file: "	+ fileName);
		      return LangStringResources.getString("ConTem.BadXML");
		   }
		
		   objNode = objListELement.item(0);
			
		   // is there actually XML data
		   Node templateResourceNode2 = objNode.getFirstChild();
					
		   if ( templateResourceNode2 == null )
		   {
		      logger.error("invalid " + CafResource_TAG + " in file: " + fileName);
		      return LangStringResources.getString("ConTem.BadXML");
		   }
			
            applicationXml = NodeToString(templateResourceNode2);
            // remove the XML declaration
            applicationXml = applicationXml.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>", "");
		}
		else
		{
		   // Clearing both keeps CAF data from an earlier file of the same run from carrying over
		   // into this one.
		   applicationObject = null;
		   applicationXml = null;
		}

		// now grab the template XML
		objListELement = doc.getElementsByTagName(this.ConTempResource_TAG);
			
		// ConTempResource is optional; only the first is used, and it must have a child node to
		// serialize.
		if ( ( objListELement != null ) && ( objListELement.getLength() > 0 ) )
		{
		   objNode = objListELement.item(0);
			
		   if ( objNode == null )
		   {
		      logger.error("invalid " + ConTempResource_TAG + " in file: " + fileName);
		      return LangStringResources.getString("ConTem.BadXML");
		   }
			
		   // is there actually XML data
		   Node templateResourceNode = objNode.getFirstChild();
					
		   if ( templateResourceNode == null )
		   {
		      logger.error("invalid " + ConTempResource_TAG + " in file: " + fileName);
		      return LangStringResources.getString("ConTem.BadXML");
		   }
			
           templateXml = NodeToString(templateResourceNode);
		}
		else
		{
		   // Null here skips the property 902 write for the template item.
		   templateXml = null;
		}
			
		return "";	
	}
	
	/** 
	 * custom routine to convert a DOM Node to a String
	 * 
	 * @param aNode Node template node that will be converted to a string
	 * 
	 * @return String  the node as string
     * 
	 */
	
	private String NodeToString(Node aNode)
	{
      // Stays null if the transformer cannot be created or the transform fails, because those
      // exceptions are swallowed below, so callers get null instead of an exception.
      String out = null;
      
      try
      {
        TransformerFactory tf = TransformerFactory.newInstance();
    	  
        Transformer transformer =  tf.newTransformer();
    	  
        // Indenting adds line breaks that processImportFile later drops when it joins the lines.
        transformer.setOutputProperty(OutputKeys.INDENT,"yes");
    	  
        StreamResult result = new StreamResult(new StringWriter());
    	  
        DOMSource source = new DOMSource(aNode);
    	  
    	// transform it
  			
        transformer.transform(source, result);
  			
        // at last converted the document into string
  			
        out = result.getWriter().toString();
      }
      catch (TransformerConfigurationException e)
      {
    	  
      }
      catch(TransformerFactoryConfigurationError ex)
      {
    	  
      }
      catch(TransformerException ex)
      {
    	  
      }
      
      return out;
	}
	
	/**
	 * Collects the ids of every property whose C flag is true by walking views, groups, subgroups
	 * and properties; null views or views without groups are skipped. Within a subgroup properties
	 * are read last to first, so ids come out reversed, which callers ignore since they only test
	 * membership.
	 */
	private Vector<Integer> readPropertiesFromView (ViewData view)
	{
	   Vector<Integer> viewProperties = null;
       viewProperties = new Vector<Integer>(1);
       Collection<View> views = view.getObject().getView();
       int end = views.size();
       for (int j=0; j < end; j++) 
       {
          // toArray is rebuilt on each pass, and j indexes into that fresh array.
          View next = (View)views.toArray()[j];
          if (next == null || next.getGroup() == null)
          {
		 	continue;          
          }
		  int gEnd = next.getGroup().size();
		  for (int i=0; i < gEnd; i++)
		  {
		     Group nextg = (Group) next.getGroup().toArray()[i];
			 int sgEnd = nextg.getSubGroup().size();
				for (int r=0; r < sgEnd; r++)
				{
				   SubGroup nextsg = (SubGroup) nextg.getSubGroup().toArray()[r];
				   for (int p=nextsg.getProperty().size()-1; p >=0; p--)
				   {
					  Property nextp = (Property) nextsg.getProperty().toArray()[p];
					  if (nextp.getC()!=null && nextp.getC().booleanValue())
					  {
					  	 viewProperties.add(nextp.getId());
					  }
				   } // oriented properties added
				} // end for each subgroup
			} // end for each group
		} // end for each view	
	    return viewProperties;
	}
	
	/**
	 * Performs the import
	 */
	public void execute()
		throws CommandExecutionException
	{
	   // The target is the navigation frame; the selected node's reference names the folder that
	   // receives the imports.
	   NavFrame root = (NavFrame) getTarget();
	   DefaultNavNodeModel ndm = WizardUtil.getFrameworkTreeSelection(root);

	   if ( ( ndm == null ) || ( ndm.getReference() == null ) || 
		 ( ndm.getReference().length() <= 0 ) )
	   {
		  WizardUtil.displayErrorBox(JOptionPane.getFrameForComponent(
		  MetasysProperties.metasysFrameRootPane), 
		  LangStringResources.getString("ImportInt.InvalidSelection")); 
		  logger.error("Invalid Tree Selection in ImportControllerTemplateCmd");       
		  return;
	   }

	   // A null result ends the command without any notice.
	   File[] files = browseForFiles();
	
	   if (files == null)
	   {
          return;
	   }
            
       JOptionPane.getRootFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                       
       boolean success = false;
       
       // Files are handled one after another; a failure in one is recorded as a notice and does
       // not stop the rest.
       for (int j=0; j < files.length; j++)
       {
           success = processImportFile (files[j]);
           if (success)
           {
              // Only after a successful import, using the reference processImportFile just stored
              // for this file.
              ArchiveWS.upgradeControllerTemplate(importedTemplateReference);
           }
           // Reloads after every file, failed or not, since a failure can occur after an item was
           // already created.
           WizardUtil.reloadChildNodes(root, ndm.getReference() );
        }
        /*
         *  Fire a component changed event (new Tree Node Status Event).
         */
        
		if (MetasysProperties.serviceModeIsConfig() )
		{
		   fireComponentChangedEvent( new NavNodeStatusChangedEvent(ndm.getReference()));
		}
        JOptionPane.getRootFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        
		// display popup notice after import is completed
		displayMessage(dialogNotices);
	}

	/**
	 * Processes an XML file and imports it into the database
	 * @param file a file to import<br>
	 */
	private boolean processImportFile(File file)
	{
        // Reads the tree selection again; execute has already checked that its reference is
        // non-empty.
        NavFrame root = (NavFrame) getTarget();
        DefaultNavNodeModel ndm = WizardUtil.getFrameworkTreeSelection(root);

		Document importDoc = null;
		String status = "";

		Reader reader = null;
		BufferedReader bufReader = null;

		try
		{
			// Create the Document
			importDoc = XmlUtil.createDocumentFromFile(file);
            
            // get, set, and verify all of the data required for the import
            status = validateXML (importDoc, file.getName());
            
            // if not valid data, just return and record the popup notice
            if (!status.isEmpty())
            {
               // Validation failures stop this file before anything is created; notices take the
               // form file name, dash, tab, message.
               dialogNotices.add(file.getName() + " -\t" + status);
               return false;
            }

			// Get the Object Reference
			String objRef = getFQRAndClassVersionfromXML(importDoc);
			
			// couple checks before processing further
			String oldRootFqr = null;
			String newRootFqr = null;
			String oldFileName = null;
			String newFileName = null;
			
			if(objRef == null)
			{
				logger.error("the Object Reference is null");
				dialogNotices.add(file.getName() + " -\t" + FILE_CREATE_FAIL);
				return false;
			}
			else
			{
				try
				{
					// For objRef "Root/Lib.Tmpl" and selection "Site2/Dest", oldFileName is
					// ".Tmpl", oldRootFqr "Root", newRootFqr "Site2" and newFileName
					// "Site2/Dest.Tmpl". An objRef or selection without '/', or an objRef without
					// '.', makes substring throw, which is caught below and reported as a create
					// failure.
					oldFileName =  objRef.substring(objRef.lastIndexOf('.'));
					oldRootFqr = objRef.substring(0, objRef.indexOf('/'));
					newRootFqr = ndm.getReference().substring(0, ndm.getReference().indexOf('/'));
                    newFileName = ndm.getReference() + oldFileName;
				}
				catch(Exception e)
				{
					logger.error("exception while identifying FQR: " + e.getMessage());
					dialogNotices.add(file.getName() + " -\t" + FILE_CREATE_FAIL);
					return false;
				}
			}
			
			expandSumDefFolder(ndm);
			
			// check for unique FQR
			newFileName = getUniqueFqr (ndm, newFileName);
			// this reference will be used later on for the upgrade
			importedTemplateReference = newFileName;


			// Create a BufferedReader for input
			bufReader = new BufferedReader(new StringReader(templateObject ));

			// Set up a loop to copy the input to the Output
			StringBuffer inputLineAsBuf = new StringBuffer();
			String inputLine = null;

			// Lines are joined with no separator, so the line breaks from indentation vanish
			// before the reference text is rewritten.
			while ((inputLine = bufReader.readLine()) != null)
			{
			   inputLineAsBuf.append(inputLine);
			}

			StringBuffer resultBuf = inputLineAsBuf;
            
            if (!objRef.equals(newFileName) )
			{
			   resultBuf = replace(inputLineAsBuf.toString(), objRef, newFileName );
			}


			// The full reference is replaced first, because swapping the root first would alter
			// objRef's text so the full match could no longer be found; then e.g. "Root" becomes
			// "Site2" in any remaining references.
			if (!oldRootFqr.equals(newRootFqr))
			{
               resultBuf = replace(resultBuf.toString(), oldRootFqr, newRootFqr );
			}

            reader = new StringReader(resultBuf.toString());

			// Create the ViewData object from the XML
            ViewData viewData = new ViewData();
            // Parses the rewritten XML; a null result or one without an object is reported as a
            // create failure.
            viewData = (ViewData) BusinessObjectFactory.createBusinessObject(viewData.getClass(), reader, true);

			if ((viewData == null) || (viewData.getObject() == null))
			{
				logger.error("BusinessObjectFactory failed to create the business object");
				dialogNotices.add(file.getName() + " -\t" + FILE_CREATE_FAIL);
				return false;
			}

			Vector<Integer> viewProperties = null;
         
            // The config views are fetched again for each file; a null result aborts this file
            // with a class-information notice.
            ViewData nextView = getConfigViews();
			if (nextView == null)
			{
               dialogNotices.add(LangStringResources.getString("Wizard.GetClassInfoFailed"));
               return false;
			}

			// read the properties that are contained within the config view
			viewProperties = readPropertiesFromView (nextView);         
			// property 32527 is always kept
			viewProperties.add(Integer.valueOf(32527));        
                                
            Collection<Property> properties = viewData.getObject().getProperty();

			// Remove any property that is not part of the required view
			for (int i = 0; i < properties.size(); i++)
			{
			   Property nextItem = (Property)properties.toArray()[i];
			   if (!viewProperties.contains(nextItem.getId()) )
			   {
			   	  properties.remove(nextItem);
			      i--;
			   }
			}
         
			// Create the item
			CreateItemResult createItemResult = ItemCreationWS.createItem(newFileName, viewData.getObject(), Boolean.FALSE);
			if (createItemResult == null) 
			{
				dialogNotices.add(file.getName() + " -\t" + LangStringResources.getString("Wizard.CreateObjectFailed"));
				logger.error("no create item result returned for file " + file.getName());
				return false;
			} 
			else if ( !(createItemResult.getStatusCode().intValue() == 0) )
			{
				dialogNotices.add(file.getName() + " -\t" + LangStringResources.getString("Wizard.CreateObjectFailed"));
				logger.error(createItemResult.getErrorString() + " for " + file.getName());
				return false;
			}
			else if (templateXml != null)
			{
			   // The resource XML is reparsed and its root element written to property 902 of the
			   // new item; a non-zero code aborts the file and leaves the created item in place.
			   int error = ItemMonitoringAndCommandingWS.writeFileXml(newFileName,
                                                      902,
                                                      XmlUtil.createDocumentFromReader(new BufferedReader(new StringReader(templateXml))).getDocumentElement());
			   if (error != 0)
			   {
               dialogNotices.add(LangStringResources.getString("ConTem.ImportFailed"));
                  
               logger.error(file.getName() + " template xml content was " +
               "not saved due to write error : " + error);
               return false;
			   }
			}
            
            // if the object got a new name then notify that it has been renamed
            if(!newFileName.equals(objRef))
			{
            	dialogNotices.add(LangStringResources.getString("ConTem.renamedObject"));
			}
			else // inform that the import was successful
			{
			   dialogNotices.add(MessageFormat.format(LangStringResources.getString("ConTem.ImportSuccess"), file.getName()));
			}
			
		    // Without a CafObject the file is complete, and returning true lets execute upgrade
		    // the template.
		    if (applicationObject == null)
		    {
			   return true;
		    }
			
			// now do the CAF (code that runs in the controller)
			
			// Create the Document
			importDoc = XmlUtil.createDocumentFromReader(new BufferedReader(new StringReader(applicationObject)));
			
			// Get the Object Reference
			objRef = getFQRAndClassVersionfromXML(importDoc);
			
			// couple checks before processing further
			
			oldFileName = null;

			if(objRef == null)
			{
				logger.error("the Object Reference is null");
				dialogNotices.add(file.getName() + " -\t" + FILE_CREATE_FAIL);
				return false;
			}
			else
			{
				try
				{
					oldFileName = objRef;
                    // The CAF item is named after the template's final reference plus the CAF
                    // suffix, e.g. "Site2/Dest.Tmpl" with ".App" gives "Site2/Dest.Tmpl.App"; a
                    // reference without '.' throws and is caught here.
                    newFileName = newFileName + oldFileName.substring(oldFileName.lastIndexOf('.'));
				}
				catch(Exception e)
				{
					logger.error("exception while identifying FQR: " + e.getMessage());
					dialogNotices.add(file.getName() + " -\t" + FILE_CREATE_FAIL);
					return false;
				}
			}
			
			// Create a BufferedReader for input
			bufReader = new BufferedReader(new StringReader(applicationObject));

			// Set up a loop to copy the input to the Output
			inputLineAsBuf = new StringBuffer();

			while ((inputLine = bufReader.readLine()) != null)
			{
			   inputLineAsBuf.append(inputLine);
			}

			resultBuf = inputLineAsBuf;
            
            if (!objRef.equals(newFileName) )
			{
			   resultBuf = replace(inputLineAsBuf.toString(), objRef, newFileName );
			}
			if (!objRef.equals(newFileName) )
			{
			   resultBuf = replace(resultBuf.toString(), objRef, newFileName );
			}
            
			// oldRootFqr and newRootFqr come from the template reference, so the CAF XML is
			// re-rooted the same way.
			if (!oldRootFqr.equals(newRootFqr))
			{
               resultBuf = replace(resultBuf.toString(), oldRootFqr, newRootFqr );
			}

            reader = new StringReader(resultBuf.toString());

			// Create the ViewData object from the XML
            ViewData viewData2 = new ViewData();
            viewData2 = (ViewData) BusinessObjectFactory.createBusinessObject(viewData2.getClass(), reader, true);

			if ((viewData2 == null) || (viewData2.getObject() == null))
			{
				logger.error("BusinessObjectFactory failed to create the business object");
				dialogNotices.add(file.getName() + " -\t" + FILE_CREATE_FAIL);
				return false;
			}

			viewProperties = new Vector<Integer>(1);
         
			nextView = getConfigViews();
			if (nextView == null)
			{
               dialogNotices.add(LangStringResources.getString("Wizard.GetClassInfoFailed"));
               return false;
			}

			// read the properties that are contained within the config view
			viewProperties = readPropertiesFromView (nextView);         
			// property 32527 is always kept
			viewProperties.add(Integer.valueOf(32527));
			// keep the resource file property as well
			viewProperties.add(Integer.valueOf(902));

                                
            // Filtered with the same shifting-index loop as the template properties.
            Collection<Property> properties2 = viewData2.getObject().getProperty();

			// Remove any property that is not part of the required view
			for (int i = 0; i < properties2.size(); i++)
			{
			   Property nextItem = (Property)properties2.toArray()[i];
			   if (!viewProperties.contains(nextItem.getId()) )
			   {
			   	  properties2.remove(nextItem);
			      i--;
			   }
			}
                                
			// Create the item
			createItemResult = ItemCreationWS.createItem(newFileName, viewData2.getObject(), Boolean.FALSE);
			if (createItemResult == null) 
			{
				dialogNotices.add(file.getName() + " -\t" + LangStringResources.getString("Wizard.CreateObjectFailed"));
				logger.error("no create item result returned for file " + file.getName());
				return false;
			} 
			else if ( !(createItemResult.getStatusCode().intValue() == 0) )
			{
				dialogNotices.add(file.getName() + " -\t" + LangStringResources.getString("Wizard.CreateObjectFailed"));
				logger.error(createItemResult.getErrorString() + " for " + file.getName());
				return false;
			}
			else if (applicationXml != null)
			{
			   // applicationXml is written as text to property 902; a false result aborts this
			   // file.
			   if (!ItemMonitoringAndCommandingWS.writeFile(newFileName, 902, applicationXml, false, true))
			   {
                  logger.error("error saving the controller application file during SCT Controller Template import of : "  + file.getName());
                  dialogNotices.add(file.getName() + " -\t" + LangStringResources.getString("Wizard.CreateObjectFailed"));
                  // If Save fails, then we must return out with an error
                  return false;
			   }
			}

            // if the object got a new name then notify that it has been renamed
            if(!newFileName.equals(oldFileName))
			{
            	dialogNotices.add(file.getName() + " -\t" + LangStringResources.getString("ConTem.renamedObject"));
			}
			else // inform that the import was successful
			{
			   dialogNotices.add(MessageFormat.format(LangStringResources.getString("ConTem.ImportSuccessCaf"), file.getName()));
			}	
		}
		catch (IOException e)
		{
			dialogNotices.add(file.getName() + " - " + FILE_CREATE_FAIL);
			logger.error(e.getMessage(), e);
			return false;
		}
		catch (Exception e)
		{
			// Any other exception, including runtime ones from parsing or casts, is reported with
			// a plain dash separator instead of a tab.
			dialogNotices.add(file.getName() + " - " + FILE_CREATE_FAIL);
			logger.error(e.getMessage(), e);
			return false;
		}
		finally
		{
		   // reader and bufReader hold only the most recently created readers, all backed by
		   // strings.
		   if (reader != null)
		   {
			  try
			  {
				 reader.close();
			  }
			  catch (IOException e)
			  {
				 logger.error(e.getMessage(), e);
			  }
		   }
		   if (bufReader != null)
		   {
			  try
			  {
				 bufReader.close();
			  }
			  catch (IOException e)
			  {
				 logger.error(e.getMessage(), e);
			  }
		   }
		}
		// Reached only after the CAF item is created, which makes execute upgrade the template.
		return true;
	}
}
