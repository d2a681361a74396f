/*
 * Holds the CafObject list that describes a parameter set, taken from one of two fixed definitions
 * built in code or loaded from a view option's item file. loadView calls readParameterSheetData,
 * which fetches the file XML, requires a base64-zip root element, decodes and unzips its text,
 * strips attributes from bacoid tags and parses the result into a CafObjectsModel. A missing item,
 * a different root element, empty decoded text or a CommandExecutionException leaves the list
 * empty.
 */
package com.rennovio.metasys.ui.component.trunkutilities;

import com.rennovio.domain.core.BACoid;
import com.rennovio.domain.trunkutilities.CafObject;
import com.rennovio.domain.trunkutilities.CafObjectsModel;
import com.rennovio.domain.trunkutilities.CafProperty;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.util.ZipAndEncode;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

public class ParameterDefinition
{
	private static final Logger logger = LogManager.getLogger(ParameterDefinition.class);
	
	/**
	 * Built with a double-brace anonymous ArrayList subclass; all five objects receive the same
	 * cafPropertyList instance.
	 */
	public static final ParameterDefinition Default = new ParameterDefinition(new ArrayList<CafObject> ()
			{{
				List<CafProperty> cafPropertyList = new ArrayList<>();
				cafPropertyList.add(new CafProperty(3113,"Default Value","string",null,null,null,null,null,null,null)); // Default Value Text
				
				BACoid coid = new BACoid();
				// Each coid in this set gets id 2 and a distinct numeric content.
				coid.setId(2);
				coid.setContent(3111+"");
				coid.setName("SA Area");
				add(new CafObject("SA-Area",coid,cafPropertyList,"SA Area"));
				
				coid = new BACoid();
				coid.setId(2);
				coid.setContent(3112+"");
				coid.setName("SA K-Factor");
				add(new CafObject("SA-KFactor",coid,cafPropertyList,"SA K-Factor"));
				
				coid = new BACoid();
				coid.setId(2);
				coid.setContent(3108+"");
				coid.setName("CLG Max Flow");
				add(new CafObject("CLG-MaxFlow",coid,cafPropertyList,"CLG Max Flow"));
				
				coid = new BACoid();
				coid.setId(2);
				coid.setContent(3109+"");
				coid.setName("CLG Min Flow");
				add(new CafObject("CLGOCC-MinFlow",coid,cafPropertyList,"CLG Min Flow"));
				
				coid = new BACoid();
				coid.setId(2);
				coid.setContent(3110+"");
				coid.setName("HTG OCC Min Flow");
				add(new CafObject("HTGOCC-MinFlow",coid,cafPropertyList,"HTG OCC Min Flow"));
				
			}});
	
	/**
	 * Two objects, each built with its own property list, because the list is reassigned before
	 * Status is created.
	 */
	public static final ParameterDefinition ApplicationOptions = new ParameterDefinition(new ArrayList<CafObject> ()
			{{
				List<CafProperty> cafPropertyList = new ArrayList<>();
				cafPropertyList.add(new CafProperty(673,"Enabled","boolean",null,null,null,null,null,null,null)); // Enabled
				
				BACoid coid = new BACoid();
				coid.setId(575);
				coid.setContent("1");
				add(new CafObject("Logic Enable",coid,cafPropertyList,"Logic Enable"));
				
				cafPropertyList = new ArrayList<>();
				cafPropertyList.add(new CafProperty(50354,"Pending Files","enum",null,null,null,null,null,null,null));
				
				coid = new BACoid();
				coid.setId(8);
				coid.setContent("1");
				add(new CafObject("Status",coid,cafPropertyList,"Status"));
				
			}});
	
	/**
	 * getCafObjects returns this list itself, so changes made by callers reach the shared static
	 * definitions.
	 */
	private final List<CafObject> cafObjects;
	
	private ParameterDefinition(List<CafObject> cafObjects)
	{
		this.cafObjects = cafObjects;
	}
	
	
	/**
	 * <pre>Loads the parameters from the CafObjectsModel stored in the option's item file</pre>
	 * @param ViewModeOption
	 */
	private ParameterDefinition(ViewModeOption ViewModeOption)
	{
		this.cafObjects = new ArrayList<CafObject> ();

		// Any null or empty item skips loading and keeps the list empty.
		if((ViewModeOption != null)&&(ViewModeOption.getItem() != null)&&(!ViewModeOption.getItem().isEmpty()))
		{
			CafObjectsModel objectModel = readParameterSheetData(ViewModeOption.getItem());
			// This if has no braces; only the addAll is conditional.
			if((objectModel != null)&&(objectModel.getCafObjects() != null)&&(!objectModel.getCafObjects().isEmpty()))
				this.cafObjects.addAll(objectModel.getCafObjects());
		}
	}

	public static ParameterDefinition loadView(ViewModeOption ViewModeOption)
	{
		return new ParameterDefinition(ViewModeOption);
	}
	
	
	public static CafObjectsModel readParameterSheetData(String viewData)
	{
		CafObjectsModel cafObjectsModel = null;
		try
		{
			Element getEncodedString = ItemMonitoringAndCommandingWS.readFileXml(viewData,
					902);
			// Any root other than BASE64_ZIP_TAG returns null.
			if ((getEncodedString != null) && (getEncodedString.getNodeName() != null)
					&& (getEncodedString.getNodeName().equals(ZipAndEncode.BASE64_ZIP_TAG)))
			{
				String theXmlReceived = ZipAndEncode.decodeAndUnzipTheString(getEncodedString
						.getTextContent());
				if ((theXmlReceived != null) && (!theXmlReceived.isEmpty()))
				{
					// Example: <bacoid id="2" name="x"> becomes <bacoid>; a plain <bacoid> is left
					// untouched because it has no space followed by more characters.
					String theXmlValidated = theXmlReceived.replaceAll("<bacoid [^>]+>", "<bacoid>");
					cafObjectsModel = (CafObjectsModel) BusinessObjectFactory
							.createBusinessObject(CafObjectsModel.class, new StringReader(
									theXmlValidated), true);
				}
			}
		}
		catch (CommandExecutionException e)
		{
			logger.error("Error Loading Parameter View Data", e);
		}
		// Null when any check above fails or the command throws.
		return cafObjectsModel;
	}
	
	public List<CafObject> getCafObjects()
	{
		return cafObjects;
	}

}
