/*
 * Validates the XML of a Summary Definition file before it is imported, extending
 * ImportObjectDefCmd with class id 699, its own texts and its own validateXML. validateXML returns
 * an empty string when the document passes and a localized error message otherwise, logging each
 * failure with the file name.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class can import a Summary Definition object from an xml file.
 */
public class ImportSummaryDefCmd extends  ImportObjectDefCmd
{
	private static final Logger logger = LogManager.getLogger(ImportSummaryDefCmd.class);

//-----------------------------------------------------
// PUBLIC OPERATIONS
//-----------------------------------------------------

	public ImportSummaryDefCmd()
	{
		super(699);  // Summary Definition
		// Replaces the inherited file type description and creation failure text with Summary
		// Definition wording.
		FILE_TYPE_DESC = LangStringResources.getString("SumDef.FileType");  //$NON-NLS-1$
		FILE_CREATE_FAIL = LangStringResources.getString("SumDef.CreateFail"); //$NON-NLS-1$
	}

//-----------------------------------------------------
// PROTECTED OPERATIONS
//-----------------------------------------------------	

	protected String validateXML(Document retDoc, String fileName)
	{
		if( retDoc == null )
		{
			logger.error("Null Document for file: " + fileName); //$NON-NLS won't translate //$NON-NLS-1$
			return LangStringResources.getString("SumDef.BadXML");  //$NON-NLS-1$
		}

		// verify that the document has one object
	    NodeList viewList = retDoc.getElementsByTagName(VIEW_TAG);
	    // getElementsByTagName searches all descendants, so exactly one such element anywhere in
	    // the document is required; zero or two both fail.
	    if (viewList == null || viewList.getLength() != 1)
	    {
	    	logger.error("missing or duplicate " + VIEW_TAG +" in file: " + fileName); //$NON-NLS won't translate //$NON-NLS-1$ //$NON-NLS-2$
			return LangStringResources.getString("SumDef.BadXML"); //$NON-NLS-1$
	    }
	    Element elem = (Element) viewList.item(0);
	    // Likewise exactly one object element must sit somewhere under that view element.
	    NodeList objectList = elem.getElementsByTagName("object"); //$NON-NLS-1$
	    if (objectList == null || objectList.getLength() != 1)
	    {
	    	logger.error("missing or duplicate object in file: " + fileName);  //$NON-NLS won't translate //$NON-NLS-1$
			return LangStringResources.getString("SumDef.BadXML"); //$NON-NLS-1$
	    }

	    Node objElem = objectList.item(0);
	    if (objElem == null)
	    {
	    	logger.error("invalid object in file: " + fileName);  //$NON-NLS won't translate //$NON-NLS-1$
			return LangStringResources.getString("SumDef.BadXML"); //$NON-NLS-1$
	    }
	    int parentDomClassId = 699;
	    
	    // The accepted class id depends on the tree selection: 699 normally, 2010 when the
	    // selected node has class id 2011; with no selection 699 is kept.
	    DefaultNavNodeModel model = WizardUtil.getFrameworkTreeSelection((NavFrame) getTarget());
		if (model != null && model.getClassId().intValue() == 2011) 
		{			
			parentDomClassId = 2010;
		}
			
	    // getAttribute returns an empty string when classid is absent, which fails parsing below
	    // and yields the bad parent class message.
	    String domClassid = ((Element)objElem).getAttribute("classid"); //$NON-NLS-1$
	    Integer objCLSID = new Integer(0);
	    try
	    {
	        objCLSID = new Integer(domClassid);
	    }
	    catch (NumberFormatException nfe)
	    {
	    	logger.error("number format exception for the classid attribute in file: " + fileName);  //$NON-NLS won't translate //$NON-NLS-1$
			return LangStringResources.getString("SumDef.BadParentClass"); //$NON-NLS-1$
	    }
	    // For example classid 2010 passes when a 2011 node is selected but fails otherwise, where
	    // only 699 is accepted.
	    if (objCLSID.intValue() != parentDomClassId)
	    {
	    	logger.error("the classid attribute does not match a SummaryDefinition Object in file: " + fileName);  //$NON-NLS won't translate //$NON-NLS-1$
			return LangStringResources.getString("SumDef.BadParentClass"); //$NON-NLS-1$
	    }
	
		return ""; //$NON-NLS //$NON-NLS-1$
	}
}
