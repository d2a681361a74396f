package com.rennovio.metasys.command;

import com.rennovio.framework.i18n.LangStringResources;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class can import an Equipment Definition object from an xml file written by
 * ExportEquipmentDefCmd.
 */
public class ImportEquipmentDefCmd extends ImportObjectDefCmd
{
	private static final Logger logger = LogManager.getLogger(ImportEquipmentDefCmd.class);

	public ImportEquipmentDefCmd()
	{
		super(807);  // Equipment Definition
		// The base class uses these texts as the file chooser filter label and as the notice for a
		// file that cannot be imported, so every subclass must set both in its constructor.
		FILE_TYPE_DESC = LangStringResources.getString("EqpDef.FileType");  //$NON-NLS-1$
		FILE_CREATE_FAIL = LangStringResources.getString("EqpDef.CreateFail"); //$NON-NLS-1$
	}

	protected String validateXML(Document retDoc, String fileName)
	{
		if( retDoc == null )
		{
			logger.error("Null Document for file: " + fileName); //$NON-NLS-1$
			return LangStringResources.getString("EqpDef.BadXML");  //$NON-NLS-1$
		}

		// verify that the document has one view holding one object
	    NodeList viewList = retDoc.getElementsByTagName(VIEW_TAG);
	    if (viewList == null || viewList.getLength() != 1)
	    {
	    	logger.error("missing or duplicate " + VIEW_TAG +" in file: " + fileName); //$NON-NLS-1$ //$NON-NLS-2$
			return LangStringResources.getString("EqpDef.BadXML"); //$NON-NLS-1$
	    }
	    // getElementsByTagName searches all descendants, so the object may sit at any depth under
	    // the view, not only as a direct child.
	    Element elem = (Element) viewList.item(0);
	    NodeList objectList = elem.getElementsByTagName("object"); //$NON-NLS-1$
	    if (objectList == null || objectList.getLength() != 1)
	    {
	    	logger.error("missing or duplicate object in file: " + fileName);  //$NON-NLS-1$
			return LangStringResources.getString("EqpDef.BadXML"); //$NON-NLS-1$
	    }

	    Node objElem = objectList.item(0);
	    if (objElem == null)
	    {
	    	logger.error("invalid object in file: " + fileName);  //$NON-NLS-1$
			return LangStringResources.getString("EqpDef.BadXML"); //$NON-NLS-1$
	    }

	    String domClassid = ((Element)objElem).getAttribute("classid"); //$NON-NLS-1$
	    // A classid that does not parse as a decimal int, such as a missing attribute, is reported
	    // as BadParentClass rather than BadXML.
	    Integer objCLSID = new Integer(0);
	    try
	    {
	        objCLSID = new Integer(domClassid);
	    }
	    catch (NumberFormatException nfe)
	    {
	    	logger.error("number format exception for the classid attribute in file: " + fileName);  //$NON-NLS-1$
			return LangStringResources.getString("EqpDef.BadParentClass"); //$NON-NLS-1$
	    }
	    // The class id must equal the one given to the constructor, so a well formed definition of
	    // another kind is still rejected.
	    if (objCLSID.intValue() != classId)
	    {
	    	logger.error("the classid attribute does not match an Equipment Definition Object in file: " + fileName);  //$NON-NLS-1$
			return LangStringResources.getString("EqpDef.BadParentClass"); //$NON-NLS-1$
	    }

		// An empty string means the document passed validation.
		return ""; //$NON-NLS-1$
	}
}
