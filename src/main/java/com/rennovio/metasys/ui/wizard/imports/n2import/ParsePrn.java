/*
 * Reads an N2 PRN configuration printout line by line and turns its header and point sections into
 * categories, subcategories and points in the inherited importData. isInvalidConfigFile checks the
 * banner after the first dashed line and sets the short-form flag. startParse then scans for
 * section keywords and hands off to parseHeader, parseGroup or parseParameters, each reading its
 * own lines through the shared lineReader and sCurLine until its section ends. Column positions
 * found by getColumnIndexes decide whether a point line is read by fixed columns or by searching
 * for labels. Helper methods derive the point type, address, name, read-only flag, class id and
 * units that go to the Controller, and several depend on the controller type and unit system set
 * by parseHeader.
 */
package com.rennovio.metasys.ui.wizard.imports.n2import;

import com.rennovio.domain.getImportData.AppHeader;
import com.rennovio.domain.getImportData.ImportData;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.ui.wizard.imports.AbstractParseImportFile;
import com.rennovio.metasys.ui.wizard.imports.ImportFileParseStatus;
import com.rennovio.metasys.ui.wizard.imports.TcParameterHashMap;

import javax.swing.JOptionPane;

/**
 * Class ParsePrn primary action is to parse PRN files used in the N2 import process.
 * <br><br>
 */
public class ParsePrn extends AbstractParseImportFile {

	/**
	 * Holds the line most recently read; every helper reads from it and many advance it, so what a
	 * helper sees depends on the calls made before it.
	 */
	private String sCurLine;
	
	/**
	 * Created fresh by each startParse; parseHeader sets its type and every parsed point is added
	 * through it.
	 */
	private Controller myController;
	
	private String sControllerType;
	/**
	 * Set only by isInvalidConfigFile; when true, getUnits fills empty units with defaults, so it
	 * has effect only if that check ran earlier on this instance.
	 */
	private boolean isShortForm = false;
	/**
	 * Set by getColumnIndexes for each section when any column heading is found before its dashed
	 * line; it selects column or label parsing for that section.
	 */
	private boolean isColumnFormat = false;
	/**
	 * Numeric type from n2ControllerHashMap, left at 0 when the Device Group is unknown; it
	 * selects the parameter path in parseParameters and the address rule in isReadOnly.
	 */
	private int controllerType = 0;
	
    private N2ControllerHashMap n2ControllerHashMap = new N2ControllerHashMap();

    /**
     * Created only when the header gives controller type 9, and read only for that type in
     * parseParameters.
     */
    private TcParameterHashMap tcParameterHashMap = null;
    
    /**
     * True when the Engineering Units value starts with Metric; picks deg c over deg f when a
     * column-format section has no Units column.
     */
    private boolean isMetricUnits = false;
    
	/**
	 * Indexes into the array filled by getColumnIndexes, in the same order as sColNames; a stored
	 * position of 0 is treated everywhere as column not found.
	 */
	private static final int  COL_INDEX_NPT_INDEX				= 0;
	private static final int  COL_INDEX_NPA_INDEX 				= 1;
	private static final int  COL_INDEX_NAME_INDEX				= 2;
	private static final int  COL_INDEX_UNITS_INDEX				= 3;
	private static final int  COL_INDEX_REFERENCE_INDEX			= 4;
	private static final int  COL_INDEX_LAST					= 5;
	private static final String[] sColNames = {"Type", "Address", "Short Name", "Units", "Reference"};
	
	/**
	 * Field widths in characters for the address, name and units columns read through
	 * getColumnValue.
	 */
	static final int COL_NPA_WIDTH		  = 8;
	static final int COL_NAME_WIDTH		  = 13;
	static final int COL_UNITS_WIDTH	  = 18;
	
	/**
	 * Indexes into headerValues in parseHeader, matching the order of headerLabels; HDR_TYPE_INDEX
	 * reads the Device Group value and HDR_MODEL_INDEX the Device Name value.
	 */
	private static final int HDR_DATE_INDEX				= 0;
	private static final int HDR_NAME_INDEX				= 1;
	private static final int HDR_VER_INDEX				= 2;
	private static final int HDR_FILE_INDEX				= 3;
	private static final int HDR_UNITS_INDEX			= 4;
	private static final int HDR_TYPE_INDEX				= 5;
	private static final int HDR_MODEL_INDEX			= 6;
	private static final int HDR_LAST_INDEX				= 6;
	
	@Override
	public ImportData getImportData() {
		return importData;
	}

	@Override
	public String getControllerType() {
		// Stays null until a header whose Device Group is found in n2ControllerHashMap has been
		// parsed.
		return sControllerType;
	}
	
	//---------------------------------------------------------------------------------------------
	@Override
	public void startParse() {

    	// A new Controller per parse so no type or points carry over from an earlier parse;
    	// parseHeader depends on it existing.
    	myController = new Controller();

		importData.clearAllData();
		
		try {
			// Each section handler reads on past its own heading, so this loop only sees the lines
			// the handlers leave unread.
			while ((sCurLine = lineReader.readLine()) != null) {
				
	            if (sCurLine.indexOf("PROJECT INFORMATION") != -1) {

	            	// parseHeader and parseParameters return true on failure while parseGroup
	            	// returns false on failure, hence the mixed tests; a failure marks the whole
	            	// parse as failed but scanning continues.
	            	if (parseHeader()) {
	            		setParseStatus (handleParseConflict());
	            	}
	            	
	            } else if (sCurLine.indexOf("ANALOG INPUTS") != -1) {
	            	// The first argument is the category number added to importData, the second
	            	// the first PRN_POINT_NAMES index tried on label-format lines.
	            	if (parseGroup(1, 1) == false)	{
	            		setParseStatus (handleParseConflict());
	            	}
	            } else if (sCurLine.indexOf("ANALOG OUTPUTS") != -1) {
	            	if (parseGroup(4, 3) == false)	{
	            		setParseStatus (handleParseConflict());
	            	}
	            } else if (sCurLine.indexOf("BINARY INPUTS") != -1) {
	            	if (parseGroup(2, 2) == false)	{
	            		setParseStatus (handleParseConflict());
	            	}
	            } else if (sCurLine.indexOf("BINARY OUTPUTS") != -1) {
	            	if (parseGroup(5, 4) == false)	{
	            		setParseStatus (handleParseConflict());
	            	}
	            } else if (sCurLine.indexOf("PARAMETERS") != -1) {
	            	if (parseParameters())	{
	            		setParseStatus (handleParseConflict());
	            	}
	            }
			}
		} catch (Exception e) {
        	// An exception stops reading, but the empty-category cleanup below still runs.
        	logError(e.toString());
		}
		
		// The subcategory is checked before the category that holds it.
		importData.removeLastSubCategoryIfEmpty();
		importData.removeLastCategoryIfEmpty();
		
	}  // end startParse

	//---------------------------------------------------------------------------------------------
	@Override
	public boolean isInvalidConfigFile() {

		// Returns true when the file is not accepted.
		try {
			
			// Skips to the first dashed line; the banner is expected on the line right after it.
			while ((sCurLine = lineReader.readLine()) != null) {
	            if (sCurLine.indexOf("-----") != -1) {
	            	break;
	            }
			}
			
			setLineNumber(lineReader.getLineNumber()-2);
			
			sCurLine = lineReader.readLine();
			
			// If input ended before the banner, sCurLine is null here; the NullPointerException is
			// caught below and the file counts as invalid.
			if (sCurLine.indexOf("STANDARD CONFIGURATION PRINT") == -1) {
				return true;
			}
			
			// Any banner without LONG FORM counts as short form, which warns the user and later
			// lets getUnits fill in default units.
			if (sCurLine.indexOf("LONG FORM") != -1) {
				isShortForm = false;
			} else {
				isShortForm = true;
				JOptionPane.showMessageDialog(null, LangStringResources.getString("prnshortformatmessage"));
			}
				
		} catch (Exception e) {
        	logError(e.toString());
			return true;
		}
		
		return false;
		
	}
	
	// --------------------------------------------------------------------------------------------
    // 
    // Method parseHeader - parse the header information for the prn file
    // 
    // --------------------------------------------------------------------------------------------
	private boolean parseHeader() {

		// Order matters: a line is assigned to the first label it contains, and array positions
		// are the HDR_ indexes.
		String[] headerLabels = {"Configuration date",
								 "Application Name",
								 "HVAC PRO Version",
								 "Configuration File",
				                 "Engineering Units",
								 "Device Group",
								 "Device Name",
								};
		
		try {

			String [] headerValues = new String [7];
			
			// Collects values until the dashed line ending the section; a label seen twice keeps
			// its later value.
			while ((sCurLine = lineReader.readLine()) != null) {
				
				if (sCurLine.indexOf("-----") != -1) {
					break;
				}
				
				for ( int labelIndex = 0; labelIndex < headerLabels.length; labelIndex++ ) {
					int labelPos;
                   	if ( ( labelPos = sCurLine.indexOf( headerLabels[labelIndex] ) ) != -1 ) {
                   		// The value is everything after the first colon on the line, trimmed;
                   		// Engineering Units : Metric gives Metric, and a line with no colon gives
                   		// the whole trimmed line.
                   		int colonPos = sCurLine.indexOf( ":" );
						headerValues[labelIndex] = ( sCurLine.substring( colonPos + 1 ) ).trim();
						break;
                   	}
                }
				    
			} // end while readLine
			
			// A Device Group that is missing or not in n2ControllerHashMap leaves controllerType
			// and the Controller type unchanged.
			setControllerType( headerValues[HDR_TYPE_INDEX] );
			
			if (controllerType == 9) {
				tcParameterHashMap = new TcParameterHashMap();
			}
			
			AppHeader appHeader = importData.getAppHeader();
			// An AppHeader already held by importData is reused and its properties added to.
			if (appHeader == null) {
				appHeader = new AppHeader();
			}
			
			appHeader.setDate(headerValues[HDR_DATE_INDEX]);
			appHeader.setName(headerValues[HDR_NAME_INDEX]);

			appHeader.addEnumProperty(2206, false, 192, String.valueOf(0), 0);
			
			// A missing Engineering Units line leaves this value null and throws here; the catch
			// then reports failure before setAppHeader is reached.
			isMetricUnits = headerValues[HDR_UNITS_INDEX].startsWith("Metric");
			
			appHeader.addEnumProperty(1357, false, 40, String.valueOf(myController.getType()), myController.getType());
			
			// A missing Device Name becomes an empty string, whereas a missing date or name is
			// passed on as null.
			appHeader.addStringProperty(70, false, headerValues[HDR_MODEL_INDEX] != null ? headerValues[HDR_MODEL_INDEX] : "");

			importData.setAppHeader(appHeader);
			
			importData.setBaseControllerName("Controller");
			importData.setBaseXmlDirectoryName("N2Imports");
			importData.setNoPathXmlFileName(noPathXmlFileName);
			
			
		} catch (Exception e) {
	       	logError(e.toString());
			// True means failure here, the opposite sense from parseGroup.
			return true;
      	}
		
		return false;
		
	}
		
	//---------------------------------------------------------------------------------------------
	//
	// Parsing is done in two parts: Parsing the group data and capturing it in PointData objects
	// and then registering the strategy in the tagged XML document.
	//
	private boolean parseGroup(int categoryNum, int enumNum) {
		
		int nameIndex = 0;
		int pointPos = 0;

		// Ends true only if the column scan succeeded and every addPoint so far succeeded; after
		// the first failed addPoint, later lines are still read but no more points are added.
		boolean retCode = false;
		
		// One PrnPointData is reused for every line of the section.
		PrnPointData prnPointData = new PrnPointData();
					
		// sCurLine is still the section heading here, so an OPERATOR-DEFINED heading makes
		// isReadOnly return false for every point in the section.
		boolean tagAsReadOnly = isTagForUserDefined();
	
		try {

			int[] colIndexes = new int[COL_INDEX_LAST + 1];
			
			// A failed column scan ends the section with failure before any category is added.
			if (getColumnIndexes(colIndexes) == true) {
    			return false;
			}
			
			retCode = true;
            
    		importData.removeLastCategoryIfEmpty();
    		
    		importData.addCategory(563, categoryNum, String.valueOf(categoryNum), true);

    		prnPointData.getNptEnum().enumSet = 23;
    		prnPointData.getNameEnum().enumSet = -1;
    		
        	while ((sCurLine = lineReader.readLine()) != null) {
        		
        		// Any line containing NONE ends the section, and this test comes before the
        		// dashed-line test.
        		if (sCurLine.indexOf("NONE") != -1) {
        			break;
        		}
        		
        		if (sCurLine.indexOf("-----") != -1) {
    				setLineNumber(lineReader.getLineNumber()-4);
        			break;
        		}		

        		boolean validPrnLine = false;
        		
        		if (isColumnFormat == false) {
        			
        			// The point type is the first PRN_POINT_NAMES entry, from enumNum upward, that
        			// occurs in the line; analog outputs start at index 3, so entries 1 and 2 are
        			// never matched there, and a line matching none is skipped.
        			prnPointData.getNptEnum().enumNum = enumNum;
        				
        			while (prnPointData.getNptEnum().enumNum < N2ImpConst.PRN_POINT_NAMES.length) {
        				if ( (nameIndex = sCurLine.indexOf(N2ImpConst.PRN_POINT_NAMES[prnPointData.getNptEnum().enumNum])) != -1) {
        					validPrnLine = true;
        					pointPos = nameIndex;
        					prnPointData.getNameEnum().sEnum = getPointNameNonColumnFormat();
        					prnPointData.setAddPointType(0);
        					break;
        				}
        				prnPointData.getNptEnum().enumNum++;
        			} 
           		} else {

           			// In column format only lines starting with a space or '*' are treated as
           			// point rows.
           			if (!sCurLine.startsWith(" ") &&
           				!sCurLine.startsWith("*")) {
           				continue;
           			}
           			
            		pointPos = colIndexes[COL_INDEX_NPT_INDEX];

            		prnPointData.getNameEnum().sEnum = getPointNameColumnFormat(colIndexes);
        			
        			// The 5-character type field is tried at the Type column and then one
        			// character to the right; an unknown type skips the line.
        			Integer nptType = N2ImpConst.NPT_HASH_MAP.get(getColumnValue(colIndexes[COL_INDEX_NPT_INDEX],5));
        			if (nptType == null) {
        				nptType = N2ImpConst.NPT_HASH_MAP.get(getColumnValue(colIndexes[COL_INDEX_NPT_INDEX]+1,5));
        			}
        			
        			if (nptType != null) {
        				validPrnLine = true;
        				prnPointData.getNptEnum().enumNum = nptType;
       					prnPointData.setAddPointType(1);
        			}
        		}

           		if (validPrnLine == false) {
           			continue;
           		}

    			// In column format nameIndex keeps its last value and matters only when no Address
    			// column was found; a non-numeric address throws and ends the section with
    			// failure.
    			prnPointData.setNpa(getNetPointAddr(colIndexes, nameIndex));
    			
    			// pointPos is the type field position, where a neighbouring '*' marks a read-only
    			// point; the class id depends on this flag and the units on the class id, so the
    			// order of these three calls matters.
    			prnPointData.setReadOnly(isReadOnly(pointPos, tagAsReadOnly, prnPointData.getNptEnum().enumNum, prnPointData.getNpa()) );

    			prnPointData.setMappedAsClassId(getMappedAsClassId(prnPointData.getNptEnum().enumNum, prnPointData.isReadOnly()));
    			
    			getUnits(colIndexes, prnPointData.getNptEnum().enumNum, 
    					 prnPointData.getUnitsEnum(), prnPointData.getMappedAsClassId(), isColumnFormat);
    			
           		if (retCode == true) {
           			retCode = addPoint(prnPointData);
           		}
           			
        	} // end while readLine
			
		} catch (Exception e) {
			retCode = false;
        	logError(e.toString());
		}
		
		return retCode;

	}  // end parseGroup
	
	//---------------------------------------------------------------------------------------------
	@Override
	protected boolean registerPoint(ParsePointData parsePointData) {

		boolean retCode = false;
		
		// The cast is outside the try, so a parsePointData of another type throws
		// ClassCastException to the caller instead of returning false.
		PrnPointData prnPointData = (PrnPointData)parsePointData;
		
		try {
			
			// Any exception from the Controller is logged and turned into a false result.
			myController.addPoint(importData,
								  prnPointData.getMappedAsClassId(),
								  prnPointData.getAddPointType(),
								  prnPointData.getUnitsEnum(), 
								  prnPointData.getNameEnum(),
								  prnPointData.getNptEnum(),
								  prnPointData.getNpa(), 
								  prnPointData.isReadOnly());
			
			retCode = true;
			
		} catch (Exception e) {
			retCode = false;
	       	logError(e.toString());
		}
		
		return retCode;
		
    }  // end registerPoint
		
	//---------------------------------------------------------------------------------------------

	private boolean parseParameters() {
		
		// Read while the section heading is still current, as in parseGroup.
		boolean tagAsReadOnly = isTagForUserDefined();
		
		try {
			
			int[] colIndexes = new int[COL_INDEX_LAST + 1];
			
			// True means failure, matching the test in startParse.
			if (getColumnIndexes(colIndexes) == true) {
    			return true;
			}

            importData.removeLastCategoryIfEmpty();
			
    		importData.addCategory(563, 6, String.valueOf(6), true);
    		
    		// These three objects are reused for every parameter line.
    		DataTypeEnum unitsEnum = new DataTypeEnum();
    		DataTypeEnum nameEnum = new DataTypeEnum();
    		DataTypeEnum nptEnum = new DataTypeEnum();
    		
    		nptEnum.enumSet = 23;
    		nameEnum.enumSet = -1;

        	while ((sCurLine = lineReader.readLine()) != null) {
        		
        		// A dashed line ends the section successfully; reaching end of input also returns
        		// false below.
        		if (sCurLine.indexOf("-----") != -1) {
    				setLineNumber(lineReader.getLineNumber()-2);
        			return false;
        		}		
        		
        		// A line not starting with a space is a group heading; if longer than one
        		// character, an empty previous subcategory is dropped and a new one named by the
        		// trimmed line is added.
        		if (sCurLine.startsWith(" ") == false) {

        			if (sCurLine.length() > 1) {

        				String groupName = ( sCurLine.trim() +"-").replace('.', '-');
        				importData.removeLastSubCategoryIfEmpty();
        				importData.addSubCategory(-1, -1, sCurLine.trim(), true);

        			}

        			continue;
        		}
        		
        		
            		
        		// For type 9 the 9-character Reference field is looked up in tcParameterHashMap,
        		// which supplies type, address, class id and units; an unknown reference adds
        		// nothing. Only parseHeader sets type 9, and it creates the map at the same time.
        		if (controllerType == 9) {
        			
        			String tcParamName = getColumnValue(colIndexes[COL_INDEX_REFERENCE_INDEX],9);
        			N2Point n2Point = tcParameterHashMap.get(tcParamName);
        			
        			if (n2Point != null) {
        				nameEnum.sEnum = getPointNameColumnFormat(colIndexes);
        				nptEnum.enumNum = n2Point.getNpt();
        				boolean tcReadOnly = isReadOnly(colIndexes[COL_INDEX_REFERENCE_INDEX], tagAsReadOnly, nptEnum.enumNum, n2Point.getNpa());
						myController.addPoint(importData, n2Point.getBaseClassId(), 1, n2Point.getUnits(), 
			            					  nameEnum, nptEnum, n2Point.getNpa(), tcReadOnly);
        			}

        			continue;
        			
        		} 
        		
        		// Other controllers use the first PRN_POINT_NAMES entry, from index 1, found
        		// before the Address column; with no Address column the position test never passes
        		// and the line adds nothing.
        		nptEnum.enumNum = 1;
        				
	   			while (nptEnum.enumNum < N2ImpConst.PRN_POINT_NAMES.length) {

	   				int pos = sCurLine.indexOf(N2ImpConst.PRN_POINT_NAMES[nptEnum.enumNum]);
	   				
        			if (pos != -1 && pos < colIndexes[COL_INDEX_NPA_INDEX]) {
        				nameEnum.sEnum = getPointNameColumnFormat(colIndexes);
        				// Since the test above needs a non-zero Address column, the address here
        				// always comes from that column.
        				int netPointAddr = getNetPointAddr(colIndexes, pos);
        				boolean readOnly = isReadOnly(pos, tagAsReadOnly, nptEnum.enumNum, netPointAddr);
        				int mappedAsClassId = getMappedAsClassId(nptEnum.enumNum, readOnly);
        				getUnits(colIndexes, nptEnum.enumNum, unitsEnum, mappedAsClassId, isColumnFormat);
        				myController.addPoint(importData, mappedAsClassId, 1, unitsEnum, 
        									  nameEnum, nptEnum, netPointAddr, readOnly);
        				break;
        			}
        			
        			nptEnum.enumNum++;
        			
        		}

        	} // end while 
			
		} catch (Exception e) {
        	logError(e.toString());
        	// True means failure.
        	return true;
		}

		
		return false;

	}		
	
	//---------------------------------------------------------------------------------------------
	private ImportFileParseStatus handleParseConflict() {
		// Every conflict is reported as PARSE_FAILURE; there is no other outcome.
		return ImportFileParseStatus.PARSE_FAILURE;
	}

	//---------------------------------------------------------------------------------------------
    // 
    // Method isTagForUserDefined - pull the operator defined flag out of the tagged line. 
    //
	//---------------------------------------------------------------------------------------------
	private boolean isTagForUserDefined() {
		
		// Looks only at sCurLine, so it must be called while the section heading is current.
		final String FOPERATOR_DEFINED = "OPERATOR-DEFINED"; 

		if (sCurLine.indexOf(FOPERATOR_DEFINED) == -1) {
			return false;
		} 
		
		return true;
		
	}  

	//---------------------------------------------------------------------------------------------
	private boolean isReadOnly(int pos, boolean TagForUserDefined, int nptNum, int npa) {

		// A user-defined section never has read-only points, whatever the address or '*' marks.
		if (TagForUserDefined) {
			return false;
		}
		
		// For types other than 5, 6, 9 and 12, NPT 5, 6 and 7 below address 65 are read-only; NPT
		// 6 at address 40 on type 0 returns true, at address 70 it falls through to the '*' test.
		if ((controllerType != 6) &&
			(controllerType != 5) &&
			(controllerType != 9) && 
			(controllerType != 12)) {
			switch (nptNum) {
				case 5:
				case 6:
				case 7:
					if (npa < 65) {
						return true;
					}				
			}
		}
		
		
		try {
			// A '*' one or two characters before pos, or one after, marks read-only. With pos 1,
			// charAt(0) is tested, then charAt(-1) throws, so the pos+1 test is never reached and
			// the result is false unless the first character is '*'.
			if ((sCurLine.charAt(pos-1) == '*') ||
				(sCurLine.charAt(pos-2) == '*') || 
				(sCurLine.charAt(pos+1) == '*')) {
				return true;
			}
		} catch (Exception e) {
			// a position outside the line counts as not read only
		}
			
		
		return false;
		
	}
	
	//---------------------------------------------------------------------------------------------
    // 
    // Method getColumnIndexes - pull the start of the columns out.
    //
	private boolean getColumnIndexes (int[] colIndexes) {
	
		// Reset per section so one section's format does not carry into the next.
		isColumnFormat = false;

		try {
			
			// The current line is tested before reading, so a heading that already contains dashes
			// reads nothing. Every read line is searched for every column name, later matches
			// overwrite earlier ones, and unmatched names keep 0. If input ends first, indexOf on
			// null throws and the method returns true for failure.
			while ( (sCurLine != null) &&
					(sCurLine.indexOf("-----") == -1) &&
					sCurLine.indexOf("(NONE)") == -1) {
				
            	sCurLine = lineReader.readLine();
            	
				for (int col = 0; col < sColNames.length; col++) {
					
					int pos;
					if ( (pos = sCurLine.indexOf(sColNames[col])) != -1) {
						colIndexes[col] = pos;
						isColumnFormat = true;
					}
			
         		} // end for
         		
 			} // end while readLine
			
		} catch (Exception e) {
        	logError(e.toString());
			return true;
 		}

		return false;
		
	}  // getColumnIndexes
			
	//---------------------------------------------------------------------------------------------
	private String getPointNameNonColumnFormat() {

		String sName = "";
		
		try {
			int pos;
			// With SHORT NAME at 10, its colon at offset 10 of temp and LONG NAME at 30, the name
			// is temp characters 11 to 19. If LONG NAME comes before SHORT NAME the end index is
			// negative, the substring throws and the name is empty.
			if ( (pos = sCurLine.indexOf("SHORT NAME")) != -1 ) {
				String temp = sCurLine.substring(pos);
				int colonPos = temp.indexOf(":");
				int longPos;
				if ( (longPos = sCurLine.indexOf("LONG NAME")) != -1 ) {					
					// The end index is the LONG NAME position converted into the substring
					// starting at SHORT NAME.
					sName = (temp.substring(colonPos+1, longPos-pos)).trim();
				} else {
					sName = (temp.substring(colonPos+1)).trim();
				}
			}
		} catch (Exception e) {
        	logError(e.toString());
			sName = "";
		}
	
		return sName;
	
	} // getPointNameNonColumnFormat

	    
	//---------------------------------------------------------------------------------------------
	private int getNetPointAddr(int[] colIndexes, int pos) {
		
		String sNetPointAddr;
		
		// Without an Address column the address is the 4-character field after the first space at
		// or after pos; for line "  AI 12" and pos 2 the scan stops with pos 5, giving "12".
		if (colIndexes[COL_INDEX_NPA_INDEX] != 0) {
			sNetPointAddr = getColumnValue(colIndexes[COL_INDEX_NPA_INDEX], COL_NPA_WIDTH);
		} else {
			// No space before the line end throws StringIndexOutOfBoundsException to the caller.
			while (sCurLine.charAt(pos++) != ' ') {
			}
			sNetPointAddr = getColumnValue(pos, 4);
		}
		
		// An empty or non-numeric field throws NumberFormatException to the caller.
		return Integer.parseInt(sNetPointAddr);
		
	} //end getNetPointAddr

	//---------------------------------------------------------------------------------------------
	private void getUnits(int[] colIndexes, int nptNum, DataTypeEnum unitsEnum, int mappedAsClassId, boolean isColumnFormat) {
		
		// Reset first because callers pass the same DataTypeEnum for every point; NPT values other
		// than 1 to 7 get only this reset.
		unitsEnum.reset();
		
		switch ( nptNum ) {
			
			case 1:
			case 3:
			case 5:
			case 6:
				
				unitsEnum.enumSet = 507;
				unitsEnum.sEnum = getUnitsStringFromColumnOrLabel(colIndexes[COL_INDEX_UNITS_INDEX], "UNITS", isColumnFormat);
				
				// Short-form prints may leave units empty; they then default by class id 147 or
				// 149, and other class ids keep the empty string.
				if (unitsEnum.sEnum.length() == 0 && isShortForm) {
					switch(mappedAsClassId) {
					case 147:
						unitsEnum.sEnum = "deg f";
						break;
					case 149:
						unitsEnum.sEnum = "%";
						break;
					}
				}
				
				break;

			case 2:
			case 4:
			case 7:
				unitsEnum.enumSet = 801;
				unitsEnum.sEnum = getUnitsStringFromColumnOrLabel(colIndexes[COL_INDEX_UNITS_INDEX], "STATE 0 UNITS", isColumnFormat);

				// When the Controller reports the state-0 text as a duplicate, column format keeps
				// it and sets useDefaultTwoState, while label format searches on for the STATE 1
				// UNITS text and sets useHiTwoState.
				if (myController.isTwoStateLoValDuplicate(unitsEnum.sEnum) == true) {
					if (isColumnFormat) {
						unitsEnum.useDefaultTwoState = true;
					}
					else {
						// The first label search has already read past the line it matched, so the
						// line number is adjusted before searching again.
						setLineNumber(lineReader.getLineNumber()-2);
						unitsEnum.sEnum = getUnitsStringFromColumnOrLabel(colIndexes[COL_INDEX_UNITS_INDEX], "STATE 1 UNITS", isColumnFormat);
						unitsEnum.useHiTwoState = true;
					}
				}
				
				if (unitsEnum.sEnum.length() == 0 && isShortForm) {
					switch(mappedAsClassId) {
					case 148:
						unitsEnum.sEnum = "false";
						break;
					case 150:
						unitsEnum.sEnum = "off";
						unitsEnum.useDefaultTwoState = true;
						break;
					}
				}
				
				break;
				
		}  // end switch getUnits
	}
	
	//---------------------------------------------------------------------------------------------
	private String getUnitsStringFromColumnOrLabel(int unitsColumnIndex, String unitsLabel, boolean isColumnFormat) {
		// Column format takes 18 characters starting one before the Units column, lowercased; with
		// no Units column every point, binary ones included, gets deg c or deg f by the header's
		// unit system. Label format reads ahead for the label.
		if (isColumnFormat) {
			if (unitsColumnIndex != 0) {
				return getColumnValue(unitsColumnIndex - 1, COL_UNITS_WIDTH).trim().toLowerCase();
			}
			else {
				return isMetricUnits ? "deg c" : "deg f";
			}
		}
		return searchForLabelValue(unitsLabel).toLowerCase();
	}
	
	//---------------------------------------------------------------------------------------------
	private int getMappedAsClassId(int nptNum, boolean isReadOnly) {
		
		int mappedAsClassId = 0;
		
		// NPT 1 to 4 map to fixed class ids; 5 and 6 pick the NPT 1 or NPT 3 class id and 7 the
		// NPT 2 or NPT 4 one by readOnly; any other NPT gives 0.
		switch ( nptNum ) {
		case 1:  mappedAsClassId = 147;
								  break;
		case 2:  mappedAsClassId = 148;
								  break;
		case 3:  mappedAsClassId = 149;
								  break;
		case 4:  mappedAsClassId = 150;
								  break;
		case 5:
		case 6:  mappedAsClassId = (isReadOnly) ? 147 : 149;
								  break;
		case 7:  mappedAsClassId = (isReadOnly) ? 148 : 150;
								  break;
		}
		
		return mappedAsClassId;

	}	

	//---------------------------------------------------------------------------------------------
	private String getPointNameColumnFormat(int[] colIndexes) {
		String pointName;
		
		try {
		
		// Reads 13 characters starting one before the Short Name heading position, trimmed; no
		// such column or an exception gives an empty name.
		if (colIndexes[COL_INDEX_NAME_INDEX] != 0) {
			pointName = getColumnValue(colIndexes[COL_INDEX_NAME_INDEX]-1, COL_NAME_WIDTH).trim();
		} else {
			pointName = "";
		}
	
		} catch (Exception e) {
			pointName = "";
		}
		
		return pointName;
	
	} // end getPointNameColumnFormat
	
	//---------------------------------------------------------------------------------------------
	private String getLabelValue(String label, int width) {
		
		String labelValue = "";
		
        int pos0;
        
		if (  ( pos0 = sCurLine.indexOf( label ) ) != -1 ) {
			String temp = sCurLine.substring( pos0 );
			int colonPos = temp.indexOf( ":" );
			int diff = sCurLine.length() - colonPos;
			if (width > diff || width < 1) {
				width = diff;
			}
			labelValue = ( temp.substring( colonPos+1, colonPos+width ) ).trim();
       	}
		
		return labelValue;
		
	} // getLabelValue
	
	//---------------------------------------------------------------------------------------------
	private String searchForLabelValue(String label) {
		
		String labelValue = "";
		int pos = 0;
			
		// Consumes lines until the label is found, so the reader moves past the point line; it
		// returns empty at end of input, at a dashed line or after a logged exception.
		while (true) {

			try {

            	if ((sCurLine = lineReader.readLine()) == null) {
            		return labelValue;
            	}
            	
            	if (sCurLine.indexOf("-----") != -1) {
            		// back up a line so we don't chew into the last ---- line. 
    				setLineNumber(lineReader.getLineNumber()-2);	
            		return labelValue;
            	}
            	
           		// For "UNITS: DEG F" the colon is at 5, characters 6 to 11 give "DEG F" after
           		// trimming; with no colon, colonPos is -1 and the value starts at the label
           		// itself.
           		if ((pos = sCurLine.indexOf(label)) != -1) {
           			labelValue = sCurLine.substring(pos);
           			int colonPos = labelValue.indexOf(":");
					// Takes up to 15 characters after the colon, or the rest of the line if shorter.
					labelValue = (labelValue.substring(colonPos+1,Math.min(colonPos+16, labelValue.length()))).trim();
					break;
				}
           		
	       	} catch (Exception e) {
	       		logError(e.toString());
				break;
	      	}
		
		} // end while
		
		return labelValue;
		
	} // end searchForLabelValue
	
	// --------------------------------------------------------------------------------------------
    // 
    // Method setControllerType - determine the num corresponding to the controller type string.
    // 
    // --------------------------------------------------------------------------------------------
	private void setControllerType(String controllerString) {
		
		Integer tempNun;
		
		// An unknown string leaves sControllerType, controllerType and the Controller type as they
		// were.
		if (  ( tempNun = n2ControllerHashMap.get(controllerString)) != null ) {
			sControllerType = controllerString;
			controllerType = tempNun;
			myController.setType(controllerType);
		}
		
	}  // end setControllerType
	
	// --------------------------------------------------------------------------------------------
    // 
    // returns the substring for start through width or end of line whichever comes first
    // 
    // --------------------------------------------------------------------------------------------
	private String getColumnValue(int start, int width) {
	
		String columnValue;
		
		try {
			// With a 10-character line, start 6 and width 8 give end 14, clamped to 10, so
			// characters 6 to 9 are returned; a start past the end, a negative start or a null
			// line gives an empty string.
			int end = start + width;
			if (end > sCurLine.length()) {
				end = sCurLine.length();
			}
			columnValue = sCurLine.substring(start,end).trim();
		} catch (Exception e) {
			columnValue = "";
		}
		
		return columnValue;
	
	} // end getColumnValue
	
	/**
	 * Carries one point's parsed fields from parseGroup to registerPoint; parseGroup reuses a
	 * single instance for a whole section.
	 */
	private class PrnPointData implements ParsePointData {

		/**
		 * Stays -1 until parseGroup sets 0 for label-format lines or 1 for column-format lines.
		 */
		private int addPointType = -1;
		
		private int mappedAsClassId;
		private int npa;
		
		private DataTypeEnum unitsEnum;
		private DataTypeEnum nameEnum;
		private DataTypeEnum nptEnum;
		
		private boolean readOnly;
		
		public PrnPointData() {
			unitsEnum = new DataTypeEnum();
			nameEnum = new DataTypeEnum();
			nptEnum = new DataTypeEnum();
			readOnly = false;
		}	

		public int getAddPointType() {
			return addPointType;
		}

		public void setAddPointType(int addPointType) {
			this.addPointType = addPointType;
		}

		public int getMappedAsClassId() {
			return mappedAsClassId;
		}

		public void setMappedAsClassId(int mappedAsClassId) {
			this.mappedAsClassId = mappedAsClassId;
		}

		public int getNpa() {
			return npa;
		}

		public void setNpa(int npa) {
			this.npa = npa;
		}

		public DataTypeEnum getUnitsEnum() {
			return unitsEnum;
		}

		public void setUnitsEnum(DataTypeEnum unitsEnum) {
			this.unitsEnum = unitsEnum;
		}

		public DataTypeEnum getNameEnum() {
			return nameEnum;
		}

		public void setNameEnum(DataTypeEnum nameEnum) {
			this.nameEnum = nameEnum;
		}

		public DataTypeEnum getNptEnum() {
			return nptEnum;
		}

		public void setNptEnum(DataTypeEnum nptEnum) {
			this.nptEnum = nptEnum;
		}

		public boolean isReadOnly() {
			return readOnly;
		}

		public void setReadOnly(boolean readOnly) {
			this.readOnly = readOnly;
		}
		
	}

}
