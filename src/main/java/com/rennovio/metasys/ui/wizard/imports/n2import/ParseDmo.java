package com.rennovio.metasys.ui.wizard.imports.n2import;

import com.rennovio.domain.getImportData.AppHeader;
import com.rennovio.domain.getImportData.ImportData;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.ui.wizard.imports.AbstractParseImportFile;
import com.rennovio.metasys.ui.wizard.imports.ImportFileParseStatus;

import javax.swing.JOptionPane;

public class ParseDmo extends AbstractParseImportFile 
{
	/** Current line being analyzed */
	private String sCurLine;

	/** An object for this controller */
	private Controller myController;

	/** The controller Type */
	private String sControllerType;

	private int controllerType = 0;
	
	/** True when a point warning has been recorded during the parse */
	private boolean hadAnError = false;

	/** Entries the scanner looks for to verify the header */
	static private String[] sHeaderEntries = new String[] { "Version",
			"Source File for", "CSMODEL" };

	/** The structure where controller type information is stored */
	private N2ControllerHashMap n2ControllerHashMap = new N2ControllerHashMap();

	/** List of characters used to delimit this config file */
	private static String dmoTokenDelim = new String(",\"");
	
	/** TEC/DIC Point Descriptor string index */  
	private static int POINT_TYPE_INDEX  = 0;          //String index of Point type ("CS")                 
	private static int POINT_TAG_INDEX = 1;            //String index of point tag ("AI1")                              
	private static int POINT_UNUSED1_INDEX  = 2;       //String index to unused point data  
	private static int POINT_UNUSED2_INDEX  = 3;       //String index to unused point data  
	private static int POINT_NAME_INDEX = 4;           //String index to point label  
	private static int POINT_UNITS_INDEX = 5;          //String index to Units string
	private static int POINT_UNITS2_INDEX = 6;         //String index to Units2 string( for 2-state points only)
	private static int LAST_POINT_INDEX = POINT_UNITS2_INDEX;
	
	/** DMO Header Description string index */  
	private static int HDR_VER_INDEX      = 0;          //String index of Version string                 
	private static int HDR_FILE_INDEX     = 1;          //String index of Source file  ("0-50.dwg")                              
	private static int HDR_TYPE_INDEX     = 2;          //String index of controller Type ("CSMODEL")  
	private static int HDR_MODEL_INDEX    = 3;          //String index of model string ("DX-9100")  
	private static int HDR_LAST_INDEX     = HDR_MODEL_INDEX;
	
	/** String containing all the details about the Warnings **/
	private StringBuffer pointWarningDetails;

	@Override
	public ImportData getImportData() {
		return (importData);
	}

	@Override
	public String getControllerType() { return sControllerType; }
	
	/**
	 * Entry point for the scan of the data
	 */
	@Override
	public void startParse() 
	{
		myController = new Controller();
		importData.clearAllData();
		
		hadAnError = false;
		pointWarningDetails = new StringBuffer();
		
		try {

			while ((sCurLine = lineReader.readLine()) != null) 
			{
				if (sCurLine.indexOf("DDL Source File") != -1) 
				{
					// Each section parser returns true on failure, and that marks the parse as
					// failed. The point-count checks after the loop reset the status anyway, so
					// the final status comes only from the point counts.
					if (parseHeader() == true)
						setParseStatus(handleParseConflict());
				} 
				else if (sCurLine.indexOf("INPUTS") != -1) 
				{
					// "NETWORK INPUTS" also contains "INPUTS", so it must be skipped here or it
					// would be parsed as a physical input group.
					if (sCurLine.indexOf("NETWORK INPUTS") !=-1)
						continue;
					
					// Category index 0 is used for inputs and 3 for outputs. The second argument
					// is not read by parseGroup.
					if (parseGroup(0,1) == true)
						setParseStatus(handleParseConflict());
				} 
				else if (sCurLine.indexOf("OUTPUTS") != -1) 
				{
					if (parseGroup(3,3) == true)
						setParseStatus(handleParseConflict());
				} 
				else if (sCurLine.indexOf("PROGRAMMABLE MODULES") != -1) 
				{
					if (parseModules() == true) 
						setParseStatus(handleParseConflict());
				} 
			}		
		}
		catch(Exception e)
		{
			logError(e.toString());
		}
		
		if(hadAnError)
		{
			int dlgOptions = 0;
			int msgType = JOptionPane.WARNING_MESSAGE;
			String title = LangStringResources.getString("ParseDmo.PointWarningMsg");
			// Option type 0 is JOptionPane.YES_NO_OPTION. The per-point details are shown only
			// when the user answers yes.
			int retValue = JOptionPane.showConfirmDialog(JOptionPane.getRootFrame(),title ,LangStringResources.getString("ParseDmo.PointWarningDlgName"), dlgOptions, msgType);
			if(retValue == JOptionPane.YES_OPTION)
				JOptionPane.showMessageDialog(JOptionPane.getRootFrame(), pointWarningDetails.toString(),LangStringResources.getString("ParseDmo.PointWarningDlgName"), JOptionPane.WARNING_MESSAGE);
		}
		// This runs after every section, so it sets the final status regardless of any
		// PARSE_FAILURE set in the loop. Zero points processed is still reported as success, since
		// the header may hold importable data.
		if(getNumberOfPointsProcessed() == 0){
			// No points found, but there may be other data to be imported
			setParseStatus(ImportFileParseStatus.PARSE_SUCCESS_NO_POINTS_LISTED);
		}else if (getNumberOfPointsProcessed() == getNumberOfPointsAdded()) {
			// All points processed were also added, so mark parse status as
			// successful.
			setParseStatus(ImportFileParseStatus.PARSE_SUCCESS);
		} else if (getNumberOfPointsAdded() == 0) {
			// No points added, so mark parse status as failure.
			setParseStatus(ImportFileParseStatus.PARSE_FAILURE_NO_MAPPABLE_POINTS);
		} else {
			// Some points processed were also added, so mark parse status as
			// successful.
			setParseStatus(ImportFileParseStatus.PARSE_SUCCESS);

		}
	}

	/**
	 * <p>Description: Reads the first line of the file and checks it for the
	 * "Source File for" header entry.  Returns true if the entry is not found
	 * or the line cannot be read.</p>
	 *
	 */
	@Override
	public boolean isInvalidConfigFile()
	{   
	    boolean result = true;

	    // The line counter is restored afterwards, so this check leaves the reported line number
	    // unchanged.
	    int oldLineNumber = getLineNumber();
	    try 
	    {
	        setLineNumber(0);
	        sCurLine = lineReader.readLine();
	        if(sCurLine != null){
	            // Only the first line is checked, and only for "Source File for".
	            if (sCurLine.indexOf( sHeaderEntries[HDR_FILE_INDEX] ) != -1 )
	                result = false;
	        }
	    } 
	    catch (Exception e) 
	    {
	        logError(e.toString());
	    }
	    finally {
	        setLineNumber(oldLineNumber);
	    }
	    return result;                
	}
	/**
	 * BEGIN PARSING METHODS
	 */

	/**
	 * Scans the DMO header information to determine the controller type and
	 * reside the controller header information
	 * 
	 * @return True if a failure. */
	private boolean parseHeader() 
	{
		try 
		{
		    // In a tokenized CSMODEL line, token 1 is the controller type and token 2 is the model
		    // string.
		    int dxModelIndex = 2;
			// Convenience reference to primary keys with in the controller
			String[] sHeaderData = new String[HDR_LAST_INDEX+1];
			String[] sTemp;
			int iTemp;
			int start;

			iTemp = sCurLine.indexOf( sHeaderEntries[HDR_VER_INDEX] );
			if(iTemp != -1) {
				start = iTemp + sHeaderEntries[HDR_VER_INDEX].length();
				// The +1 skips the single separator character after the keyword before the rest of
				// the line is trimmed.
				sHeaderData[HDR_VER_INDEX] = sCurLine.substring(start+1).trim();                          
			}
			
			iTemp = sCurLine.indexOf( sHeaderEntries[HDR_FILE_INDEX] );
			if(iTemp != -1) {
				start = iTemp + sHeaderEntries[HDR_FILE_INDEX].length();
				sHeaderData[HDR_FILE_INDEX] = sCurLine.substring(start+1).trim();                          
			}
			
			// Scanning stops at the "****" section boundary or at the first CSMODEL line,
			// whichever comes first.
			while ((sCurLine = lineReader.readLine()) != null) 
			{
				if( sCurLine.indexOf( "****") != -1 ) 
				{
					break;
				}
				iTemp = sCurLine.indexOf( sHeaderEntries[HDR_VER_INDEX] );
				if(iTemp != -1) {
					start = iTemp + sHeaderEntries[HDR_VER_INDEX].length();
					sHeaderData[HDR_VER_INDEX] = sCurLine.substring(start+1).trim();                          
				}
				
				iTemp = sCurLine.indexOf( sHeaderEntries[HDR_TYPE_INDEX] );
				if( iTemp != -1 ) 
				{

					sTemp = WizardUtil.tocanizeString(sCurLine,dmoTokenDelim,false);
					sHeaderData[HDR_TYPE_INDEX] = sTemp[POINT_TAG_INDEX];
					sHeaderData[HDR_MODEL_INDEX] = sTemp[dxModelIndex];
					break;
				}
			}		
			// If no CSMODEL line was seen, the type is null and setControllerType throws. The
			// catch below turns that into a header failure.
			setControllerType(sHeaderData[HDR_TYPE_INDEX]);
			myController.setType(controllerType);

			AppHeader appHeader = importData.getAppHeader();
			// If the import data has no header yet, a new one is created; it is stored back below.
			if(appHeader == null)
				appHeader = new AppHeader();
			
			// set type of controller and model
			appHeader.addEnumProperty(1357, false, 0x28,
					String.valueOf(myController.getType()),
					myController.getType());
			
			appHeader.addStringProperty(70, false,
					sHeaderData[HDR_MODEL_INDEX]);

			importData.setAppHeader(appHeader);

			importData.setBaseControllerName("Controller");
			importData.setBaseXmlDirectoryName("N2Imports");
			importData.setNoPathXmlFileName(noPathXmlFileName);
		} 
		catch (Exception e) 
		{
			logError(e.toString());
			return true;
		}
		return false;
	}

	/**
	 * Scans the Input or Output lines to create any Device Input Object point
	 * 
	 * @param categoryIndex
	 * 
	 * @param mark
	 * 
	 * @return True if a failure
	 */
	private boolean parseGroup(int categoryIndex, int mark) {
		try {
			// An earlier category left with no points is dropped before the new one is opened.
			importData.removeLastCategoryIfEmpty();
			importData.addCategory(563, categoryIndex,
					String.valueOf(categoryIndex), true);

			// gets the next line containing input or output info
			while ((sCurLine = lineReader.readLine()) != null) {
				// Quit when a new section of the config file has been reach
				if (sCurLine.startsWith("****")) {
					// On the "****" boundary the line number is stepped back by one, so the
					// counter refers to the line before the boundary.
					setLineNumber(lineReader.getLineNumber()-1);
					return false;
				}
				// A fresh ParsePointData is passed for each line. addPoint calls back into
				// registerPoint, which reads sCurLine.
				ParsePointData parsePointData = new ParsePointData() {};
				// Process the current line for points
		        addPoint(parsePointData);		        
			}
			
		} catch (Exception e) {
			logError(e.toString());
			return true;
		}

		return false;
	}


	/**
	 * Scans the Programmable Module section of the config file to find the
	 * sub-points
	 * 
	 * @return True if a failure
	 */
	private boolean parseModules() 
	{
		try
		{
			importData.removeLastCategoryIfEmpty();
			// The Programmable Modules category uses index 9, with "6" as its name argument.
			importData.addCategory(563, 9, String.valueOf(6), true);
	
			while ((sCurLine = lineReader.readLine()) != null) 
			{
				// Quit when a new section of the config file has been reach
				if (sCurLine.startsWith("****")) 
				{
					// This steps back two lines, where parseGroup steps back one.
					setLineNumber(lineReader.getLineNumber()-2);
					return false;
				}
				
				// Determine if a new sub section
				if (sCurLine.startsWith("* MODULE")) 
				{
					int idx;
					while ((sCurLine = lineReader.readLine()) != null)
					{
						
						if((idx = sCurLine.indexOf("CSMODEL")) != -1)
						{
							String[] sTemp = WizardUtil.tocanizeString(sCurLine,dmoTokenDelim,false);
							
							importData.removeLastSubCategoryIfEmpty();
							// Name the sub category after the module taken from the CSMODEL line
							importData.addSubCategory(-1, -1, sTemp[1], true);
							break;
						}
					}
				} 
				else 
				{
					// Process the current line for points
					ParsePointData parsePointData = new ParsePointData() {};
					addPoint(parsePointData);
				}
			}
		}
		catch (Exception e) 
		{
			logError(e.toString());
			return true;
		}

		return false;
	}

	/**
	 * Checks the sCurLine string for points and creates them
	 * Return true if a point is registered.
	 */
	@Override
	protected boolean registerPoint(ParsePointData parsePointData) 
	{
		boolean wasRegistered = false;
		NetPoint netPoint;
		
		// Only lines beginning with "CS" describe points; any other line in a section is ignored.
		if(sCurLine.startsWith("CS"))
		{
			String[] sTemp = WizardUtil.tocanizeString(sCurLine,dmoTokenDelim,false);
			
			// A point whose label equals its tag is skipped.
			if(sTemp[POINT_TAG_INDEX].compareTo(sTemp[POINT_NAME_INDEX]) != 0)
			{
				netPoint = buildNetPoint(sTemp);
				if( netPoint != null ) 
				{
					myController.addPoint(importData,
					        netPoint.getMappedAsClassId(), netPoint
									.getAddPointType(), netPoint.getUnitsEnum(), netPoint
									.getNameEnum(), netPoint.getNptEnum(),
									netPoint.getNpa(),netPoint.getReadOnly());
					wasRegistered = true;
				}
			}
		}
		return wasRegistered;
	}

	/**
	 * END PARSING METHODS
	 */

	/**
	 * BEGIN HELPER METHODS
	 */

	/**
	 * Returns the parse status used when a section could not be parsed.
	 */
	private ImportFileParseStatus handleParseConflict() {
		return ImportFileParseStatus.PARSE_FAILURE;
	}


	/**
	 * Get the reading only status
	 * 
	 * @param currentLine
	 * @return Returns true if the point is read only, otherwise false.
	 */
	private boolean isReadOnly(int currentLine) {		
		return false;
	}

	/**
	 * Builds a net point object
	 * 
	 * @param sCurToken the tokens of the current point line
	 * @return A netpoint object, or null if the point is not supported
	 */
	private NetPoint buildNetPoint(String[] sCurToken) 
	{	
		NetPoint netPoint = null;
		int    modAddr = 0;
		int    expAddr = 0;
		int    npa = 0;
		int    addPointType = 0;
		int    mapToClassId = -1;
		
		 String tagText = sCurToken[POINT_TAG_INDEX];
		 int    savedIndex = 0;
		 
		 try {
		 
			 // The module prefix is removed so the type search below sees only the point part. For
			 // example, "PM3AO1" gives modAddr 3 and tag "AO1" (three characters cut). "PM12DO2"
			 // gives modAddr 12 and tag "DO2" (four characters cut).
			 if(( savedIndex = tagText.indexOf("PM") ) != -1)
			 {
				 int tempInt;
				 tempInt = atoi(tagText.substring(savedIndex + 2));
				 if(tempInt >= 10) {
					 tagText = tagText.substring(savedIndex + 4);
				 }
				 else {
					 tagText = tagText.substring(savedIndex + 3);
				 }
				 modAddr = tempInt;
				 
			 }
			 else if(( savedIndex = tagText.indexOf("XT") ) != -1)
			 {
				// Only a single digit is cut after "XT". For example, "XT2AI3" gives expAddr 2,
				// tag "AI3" and npa 3 + 2*8 = 19.
				expAddr = atoi(tagText.substring(savedIndex + 2));
				tagText = tagText.substring(savedIndex + 3);
			 }

			 // These checks are independent ifs, not else-ifs. When a tag matches more than one,
			 // the last match sets the values.
			 if(( savedIndex = tagText.indexOf("AI") ) != -1)
			 {
				mapToClassId = 147;
				addPointType = 1;
				npa =  atoi(tagText.substring(savedIndex + 2)) + (expAddr * 8);
				 
			 }
			 if(( savedIndex = tagText.indexOf("AO") ) != -1)
			 {
				mapToClassId = 149;
				addPointType = 3;
				npa =  atoi(tagText.substring(savedIndex + 2)) + (expAddr * 8);
			 }
			 
			 if(( savedIndex = tagText.indexOf("DI") ) != -1)
			 {
				mapToClassId = 148;
				addPointType = 2;
				npa = atoi(tagText.substring(savedIndex + 2)) + (expAddr * 8);
			 }

			 if(( savedIndex = tagText.indexOf("OU") ) != -1)
			 {
				// Both "OUT" and plain "OU" tags match here. For "OU", the digits right after "OU"
				// are used.
				int outsetIndex = savedIndex;
				
				mapToClassId = 149;
				
				if(( savedIndex = tagText.indexOf("OUT") ) != -1)
				{
					addPointType = 3;
					npa = atoi(tagText.substring(savedIndex + 3));
					// OUT numbers from 9 up are shifted down by 6, so OUT9 gives 3 and OUT12 gives
					// 6. Lower numbers are kept as they are.
					if(npa >= 9)
						npa -= 6;
				}
				else
				{
					addPointType = 10;
					// Module outputs take 8 slots per module, counted from module 1. For example,
					// "PM2OU3" gives 3 + 1*8 = 11.
					npa = atoi(tagText.substring(outsetIndex + 2)) + ((modAddr-1) * 8);
				}
			 }
			 
			 if(( savedIndex = tagText.indexOf("DO") ) != -1)
			 {
				int tempInt;
				mapToClassId = 150;
				tempInt = atoi(tagText.substring(savedIndex + 2));
				// A DO inside a module is addressed by module (type 11). Otherwise it is addressed
				// by expansion (type 4). For example, "PM3DO2" gives 2 + 2*8 = 18.
				if(modAddr > 0)
				{
					addPointType = 11;
					npa = tempInt + ((modAddr-1) * 8);
				}
				else
				{
					addPointType = 4;
					npa = tempInt + (expAddr * 8);
				}
			 }
			 
			 if(( savedIndex = tagText.indexOf("DCO") ) != -1)
			 {
				mapToClassId = 150;
				addPointType = 7;
				npa = atoi(tagText.substring(savedIndex + 3));
			 }
			 
			 if(( savedIndex = tagText.indexOf("LRS") ) != -1)
			 {
				mapToClassId = 148;
				addPointType = 8;
				npa = atoi(tagText.substring(savedIndex + 3));
			 }
			 
			 if(( savedIndex = tagText.indexOf("AC") ) != -1)
			 {
				// "ACO" also contains "AC", so the longer tag is tested first inside this branch.
				if(( savedIndex = tagText.indexOf("ACO") ) != -1)
				{
					mapToClassId = 149;
					addPointType = 5;
					npa = atoi(tagText.substring(savedIndex + 3));
				}
				else {
					mapToClassId = 147;
					addPointType = 12;
					npa = atoi(tagText.substring(savedIndex + 2)) + ((modAddr-1) * 8);
				}
			 }
			 
			 if(tagText.startsWith("K") )
			 {
				mapToClassId = 149;
				addPointType = 9;
				int tempInt = atoi(tagText.substring(1));
				// Only K1 to K20 are accepted; a larger number records a warning and the point is
				// dropped. Modules take 20 K slots each, so K5 in PM2 gives 5 + 20*1 = 25.
				if(tempInt > 20)
				{	
					String warnText = new StringBuffer(LangStringResources.getString("ParseDmo.PointInvalidK")).append(" ").append(sCurToken[POINT_TAG_INDEX]).append("\n").toString() ;	
					hadAnError = true;
					pointWarningDetails.append(warnText);
					return null;
				}
				npa = tempInt + (20*(modAddr-1)); 
			 }
			 
			// A tag that matched no known type leaves mapToClassId at -1, and null is returned
			// with no warning.
			if(mapToClassId != -1)
			{
				DataTypeEnum nptEnum,nameEnum,unitsEnum;
					
				nptEnum = new DataTypeEnum();
				nameEnum = new DataTypeEnum();
				unitsEnum = new DataTypeEnum();
	
				nptEnum.enumSet = 23;
				nptEnum.enumNum = addPointType;
					
				nameEnum.enumSet = -1;
				nameEnum.sEnum = sCurToken[POINT_NAME_INDEX];
					
				getUnits(addPointType, unitsEnum, sCurToken);
				
				netPoint = new NetPoint(unitsEnum,nameEnum,nptEnum,npa, -1, mapToClassId);
		
			}
		 } 
		 catch(Exception e) 
		 {
			// Any exception while decoding is reported as an unsupported point and drops only that
			// point. Examples are a digit run too long for an int, or a missing units token.
			String warnText = new StringBuffer(LangStringResources.getString("ParseDmo.UnsupportedPointPreamble")).append(" ").append(sCurToken[POINT_TAG_INDEX]).append("\n").toString() ;	
			hadAnError = true;
			pointWarningDetails.append(warnText);
			return null;
		 }

        return netPoint;
	}


	/**
	 * Converts the leading digits of a string to an integer. Returns 0 if the
	 * string does not start with a digit.
	 * @param str
	 * @return
	 */
	private int atoi(String str)
	{
		 String outStr = new String("");
		 Integer outInt;
		 char c[];
		 
		 c = str.toCharArray();
		 for(int cnt = 0; cnt < str.length(); cnt++)
		 {
			 // Only the leading run of digits is used: "12AB" gives 12, "" or "AB" gives 0. A run
			 // longer than an int can hold throws NumberFormatException.
			 if(Character.isDigit(c[cnt]))
				 outStr += c[cnt];
			 else
				 break;
		 }
		 
		 if(outStr.length() > 0)
			 outInt = new Integer(outStr);
		 else
			 outInt = new Integer(0);
		 return outInt;
	}
	/**
	 * Gets the units for a network point
	 * 
	 * @param addPointType
	 * @param unitsEnum receives the measurement unit
	 * @param sTokens
	 */
	private void getUnits( int addPointType, DataTypeEnum unitsEnum, String[] sTokens)
	{
		unitsEnum.reset();
		// A line with too few tokens keeps whatever sEnum reset() left.
		if(sTokens.length > POINT_UNITS_INDEX)
			unitsEnum.sEnum = sTokens[POINT_UNITS_INDEX];
       
			switch(addPointType)
		 {
			 case 1:
			 case 3:
			 case 5:
			 case 6:
			 case 12:
			 {
				 unitsEnum.enumSet = 507;
			 }
			 break;
       
			 case 2:            
			 case 4:
			 case 7:
			 case 8:
			 case 11:
			 {
				 unitsEnum.enumSet = 801;
				 
				  // When the low-state text duplicates one already known to the controller, the
				  // high-state token is used instead. A line without that extra token throws, and
				  // the caller treats the point as unsupported.
				  if(this.myController.isTwoStateLoValDuplicate(unitsEnum.sEnum))
				  {
					  unitsEnum.sEnum = sTokens[POINT_UNITS_INDEX +1];
			          unitsEnum.useHiTwoState = true;
				  }
			 }
			 break;
       
			 default:
			 {
				 unitsEnum.enumSet = 507;
			 }
			 break;
		 }
		 return;

	}
	  /**
	  * Returns corresponding class id to mapped as.
	  * 
	  * @param representation
	  * @param mustBeHex
	  * @return mapped as id
	  */
	 private int getMappedAsClassId(int representation, boolean mustBeHex){
	     
	  int nameEnumIndex = 0;
	  
	 switch (representation) {
	  case 1:
	  {
	   nameEnumIndex = 147;
	  }
	  break;
	  
	  case 2:
	  {
	   nameEnumIndex = 148;
	  }
	  break;
	  
	  case 3:
	  {
	   nameEnumIndex = 149;
	  }
	  break;
	  
	  case 4:
	  {
	   nameEnumIndex = 150;
	  }
	  break;
	  
	  case 5:
	  {
	   nameEnumIndex = mustBeHex ? 147 : 149;
	  }
	  break;
	  
	  case 6:
	  {
	   nameEnumIndex = mustBeHex ? 147 : 149;
	  }
	  break;
	  
	  case 7:
	  {
	   nameEnumIndex = mustBeHex ? 148 : 150;
	  }
	  break;
	  
	  default:
	   // Unknown representation, do nothing, leave nameEnumIndex at map default.
	   //
	   break;
	  }
	  
	  return nameEnumIndex;
	 }
	
	 
	/**
	 * Sets the controller type based upon the type name.  
	 * @param typeName - name of the controller.
	 */
	private void setControllerType(String typeName )
	{
	    // Map the name to correct value in HashMap
	    String parameter = typeName;
	    // The file's "DX9100" spelling is mapped to the key "DX-9100". An unknown name leaves the
	    // previous controller type in place.
	    if(typeName.compareTo("DX9100") == 0)
	        parameter = "DX-9100";
	    Integer type = n2ControllerHashMap.get( parameter);

	    // Did we find what we were looking for
	    if( type != null )
	    {
	        sControllerType = parameter;
	        controllerType = type.intValue();
	        myController.setType(controllerType);
	    }
	}
	
	private class NetPoint {
		private int npa;
		 private int addPointType;
		 private int mappedAsClassId;
		 private DataTypeEnum unitsEnum;
		 private DataTypeEnum nameEnum;
		 private DataTypeEnum nptEnum;
		 boolean readOnly = false;
		 
		 public NetPoint(){}
		 
		 public NetPoint(DataTypeEnum unitsEnum,DataTypeEnum nameEnum, DataTypeEnum nptEnum, 
				 		 int npa, int addPointType, int mappedAsClassId)
		 {
			 this.unitsEnum = unitsEnum;
			 this.nameEnum = nameEnum;
			 this.nptEnum = nptEnum;
			 this.npa = npa;
			 this.addPointType = addPointType;
			 this.mappedAsClassId = mappedAsClassId;
		 }
		 /*
		  * Getters
		  */
		 public boolean getReadOnly()  { return this.readOnly;}
		 public int getNpa()           { return this.npa;}
		 public int getAddPointType()  { return this.addPointType;}
		 public int getMappedAsClassId()  { return this.mappedAsClassId;}
		 public DataTypeEnum getUnitsEnum()     {return this.unitsEnum;}
		 public DataTypeEnum getNameEnum()      {return this.nameEnum;}
		 public DataTypeEnum getNptEnum()       {return this.nptEnum;}
		 /*
		  * Setters
		  */
		 public void setReadOnly(boolean readOnly)   { this.readOnly = readOnly;}
		 public void setNpa(int npa)                 { this.npa = npa;}
		 public void setAddPointType(int addPointType)   {this.addPointType = addPointType;}
		 public void setMappedAsClassId(int mappedAsClassId) { this.mappedAsClassId = mappedAsClassId;}
		 public void setUnitsEnum(DataTypeEnum unitsEnum)    { this.unitsEnum = unitsEnum;}
		 public void setNameEnum(DataTypeEnum nameEnum)      { this.nameEnum = nameEnum;}
		 public void setNptEnum (DataTypeEnum nptEnum)       { this.nptEnum =  nptEnum;}

		}

}
