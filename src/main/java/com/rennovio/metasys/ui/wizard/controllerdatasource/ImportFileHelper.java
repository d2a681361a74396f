/*
 * Parses an import file given by name and checks the controller type it reports against an
 * expected type, writing messages into a TextPanel. The helper is valid only when the file parsed,
 * an expected type is set, and the parser's type contains it. Each setter revalidates, and the
 * owner is told only when validity flips. The parsed data can be serialized into a DOM document
 * whose namespace attributes are removed.
 */
package com.rennovio.metasys.ui.wizard.controllerdatasource;

import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.util.XmlUtil;
import com.rennovio.metasys.ui.wizard.ChildListener;
import com.rennovio.metasys.ui.wizard.TextPanel;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.ui.wizard.imports.AbstractParseImportFile;
import com.rennovio.metasys.ui.wizard.imports.ImportFileParseStatus;
import com.rennovio.metasys.ui.wizard.imports.n2import.ParseDmo;
import com.rennovio.metasys.ui.wizard.imports.n2import.ParseGps;
import com.rennovio.metasys.ui.wizard.imports.n2import.ParseHmc;
import com.rennovio.metasys.ui.wizard.imports.n2import.ParsePrn;
import com.rennovio.metasys.ui.wizard.imports.n2import.ParseVct;

import java.util.StringTokenizer;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class ImportFileHelper implements ChildListener, IDisposable 
{
	private String controllerType=null;
	private ChildListener owner=null;
	/**
	 * Result of the last parseFile; true means a parser exists with a success status.
	 */
	private boolean fileIsValid=false;
	private boolean isValid=false;
	private String fileName="";
	private TextPanel info=null;	
	private AbstractParseImportFile parser=null;
	
	public ImportFileHelper(TextPanel info, ChildListener owner)
	{
		super();
		this.owner=owner;
		this.info=info;
	}
	
	/**
	 * Every call parses the file again and rebuilds the parser, even when the name is the same.
	 */
	public void setImportFileName(String importFileName)
	{
		fileName=importFileName;
		fileIsValid=parseFile();
		updateValidation();
	}

	/**
	 * Revalidates against the parser already built, without parsing again.
	 */
	public void setControllerType(String controllerType)
	{
		this.controllerType=controllerType;
		updateValidation();
	}
	
	public void updateValidation()
	{
		boolean wasValid=isValid;
		isValid=validateItem();
		// The null check lets calls after cleanUp go through without notifying anyone.
		if ((owner!=null)&&(isValid!=wasValid))
		{
			owner.updateValidation();
		}
	}
	
	public boolean validateItem() 
	{
		if (fileIsValid)
		{
			String checkControllerType=controllerType;
			
			if (checkControllerType==null)
			{
				return false;
			}		
			else if (parser.getControllerType()==null)
			{
				sendErrorStatus(LangStringResources.getString("Wizard.ErrorParsingImportFile"));
				return false;
			}
			else
			{
				// "PHX" is swapped for the longer name before the match; the match is a
				// case-sensitive substring test, so expected "ABC" passes for any parser type
				// containing "ABC".
				if (checkControllerType.compareTo("PHX")==0)
				{
					checkControllerType="Phoenix Fume Hood";
				}
				if (parser.getControllerType().indexOf(checkControllerType)!=-1)
				{
					sendErrorStatus("");
					return true;
				}
				else
				{
					sendErrorStatus(LangStringResources.getString("Wizard.InvalidControllerType")+" "+parser.getControllerType()+".");
					return false;
				}
			}
		}
		else
		{
			return false;
		}
	}
	
	public String getNoPathXmlFileName()
	{
		if (parser!=null)
		{
			return parser.getNoPathXmlFileName();
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Returns null when no parser or no import data exists, or after a serialization error that is
	 * reported through info.
	 */
	public Document getFileParsingContent()
	{	
		Document currentContent=null;
		if ((parser!=null)&&(parser.getImportData()!=null))
		{
			try 
			{
				currentContent=XmlUtil.createNewDocument();
				Element rootElement=currentContent.createElement("rootImportData");
				currentContent.appendChild(rootElement);
				BusinessObjectFactory.serializeBusinessObject(parser.getImportData(), rootElement);

				// remove xmlns attributes from the serialized elements
				NodeList allTags = currentContent.getElementsByTagName("*");

				for (int m=0 ; m < allTags.getLength() ; m++)
				{
					if (allTags.item(m).hasAttributes())
					{
						NamedNodeMap currentNodeMap = ((Element)allTags.item(m)).getAttributes();
						for (int n=0 ; n < currentNodeMap.getLength() ; n++)
						{
							String removeMe = ((Attr)currentNodeMap.item(n)).getName();

							// Scanning an element's attributes stops at the first name containing
							// ":nil", so xmlns attributes after it stay.
							if (removeMe.indexOf(":nil") >=  0) break;
							if (removeMe.indexOf("xmlns") >=  0) ((Element)allTags.item(m)).removeAttribute(removeMe);
						}
					}
				}

			} 
			catch (Exception e) 
			{
				WizardUtil.displayErrorBox(info, e.getMessage());
				return null;
			}
		}
		return currentContent;
	}
	
	private boolean parseFile()
	{		
		boolean returnValue=false;
		// Starts from the whole name if it has no dot; the tokenizer loop below sets the real extension from the
		// last dot-separated token.
		String fileExt=fileName.substring(fileName.indexOf(".")+1);
		fileExt=fileExt.toLowerCase();
		// The last dot-separated token becomes the extension, for example "plant.dmo" gives "dmo"
		// and ParseDmo.
		StringTokenizer st = new StringTokenizer(fileName,".");
		while (st.hasMoreTokens()) 
		{
			fileExt=st.nextToken();
		}
		parser=null;
		if (fileExt.compareToIgnoreCase("prn")==0)
		{
			parser=new ParsePrn();
		}
		else if (fileExt.compareToIgnoreCase("dmo")==0)
		{
			parser=new ParseDmo();
		}
		else if (fileExt.compareToIgnoreCase("vct")==0)
		{
			parser=new ParseVct();
		}
		else if (fileExt.compareToIgnoreCase("hmc")==0)
		{
			parser=new ParseHmc();
		}
		else if (fileExt.compareToIgnoreCase("gps")==0)
		{
			parser=new ParseGps();
		}
		// An unsupported extension leaves no parser, so the returned false alone marks the file as
		// invalid.
		if (parser!=null)
		{
			if (parser.setImportFile(fileName))
			{
				sendErrorStatus(LangStringResources.getString("Wizard.InvalidImportFile"));
			}
			else
			{
				parser.parseFile();
				// Only PARSE_SUCCESS counts at first; a file that lists no points is then accepted
				// with a warning, while the other failure statuses each get their own message and
				// stay invalid.
				returnValue=(parser.getParseStatus()==ImportFileParseStatus.PARSE_SUCCESS);
				if (!returnValue)
				{										
					if (parser.getParseStatus()==ImportFileParseStatus.PARSE_SUCCESS_NO_POINTS_LISTED)
					{
						returnValue = true;
						sendErrorStatus(LangStringResources.getString("Wizard.NoPointImportFile"));
					}
					else if (parser.getParseStatus()==ImportFileParseStatus.PARSE_FAILURE_FILE_EMPTY)
					{
						sendErrorStatus(LangStringResources.getString("Wizard.BlankImportFile"));						
					}
					else if (parser.getParseStatus()==ImportFileParseStatus.PARSE_FAILURE_INVALID_FILE)
					{
						sendErrorStatus(LangStringResources.getString("Wizard.CorruptImportFile"));
					}
					else if (parser.getParseStatus()==ImportFileParseStatus.PARSE_FAILURE_NO_MAPPABLE_POINTS)
					{
						sendErrorStatus(LangStringResources.getString("Wizard.NoMappablePointsImportFile"));
					}
					else
					{
						sendErrorStatus(LangStringResources.getString("Wizard.ErrorParsingImportFile"));
					}
				}
			}
		}
		return returnValue;
	}
	
	/**
	 * Does nothing once info is null, as after cleanUp.
	 */
	private void sendErrorStatus(String statText) 
	{
		if (info!=null)
		{
			info.setErrorText(statText);
		}
	}

	public void cleanUp() 
	{
		if (info!=null)
		{
			// The helper cleans up the TextPanel it was given, so the caller must not use that
			// panel afterwards.
			info.cleanUp();
			info=null;
		}
		owner=null;
	}
}
