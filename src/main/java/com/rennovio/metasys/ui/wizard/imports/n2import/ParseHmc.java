package com.rennovio.metasys.ui.wizard.imports.n2import;

import com.rennovio.domain.getImportData.Category;
import com.rennovio.domain.getImportData.ImportData;
import com.rennovio.framework.util.JCIResourceBundle;
import com.rennovio.metasys.ui.wizard.imports.AbstractParseImportFile;

import java.util.BitSet;
import java.util.StringTokenizer;
import java.util.Vector;

/*
 * This class handles parsing an hmc file
 * to allow the user to read in XP modules, and create
 * points for each input and output
 * on each module
 */
public class ParseHmc extends AbstractParseImportFile
{
	// Define various object variables for this class
	static final String AI="AI";	// Analog input
	static final String AO="AO";	// Analog output
	static final String BI="BI";	// Binary input
	static final String BO="BO";	// Binary output
	private String sCurLine;	// used when reading in config file
	private String sControllerType;
	private Controller myController;	// place to hold controller level object data
	
	// Create a Vector of XPModules
	private Vector moduleList;
	private int controllerType = 0;	// HMC Controller Type = 0
	
	// Default Constructor for ParseHmc
	public ParseHmc()
	{
		sControllerType="XTM";
	}

	public ImportData getImportData() {
		return importData;
	}
	
	public String getControllerType()
	{
		return sControllerType;
	}
	
	public void startParse()
	{
		// Create pointData object that will be used to pass point properties
		HmcPointData point = new HmcPointData();
		// Setup various counters needed during point listings
		int iInputNum=0;
		int iOutputNum=0;
		int iAiNum=0;
		int iAoNum=0;
		int iDiNum=0;
		int iDoNum=0;
		int iJunk=0;
        Category analogInputCat = null;
        Category binaryInputCat = null;
        Category analogOutputCat = null;
        Category binaryOutputCat = null;

		// Process modules list and quit now if did not meet requirements
		if(!buildModuleList()) return;
		
      	// This runs only after the module list has been validated, so a bad file leaves the
      	// previous import data untouched.
      	importData.clearAllData();
     
		// Create Controller Object for hmc controler
		myController = new Controller();
		
		// Setup default (most common) name enumeration
		point.getNameEnum().enumSet = -1;

        // Setup default (most common) NPT type 
		point.getNptEnum().enumSet = 23;
	
		// Calculate number of xp modules and process each
		int iNumModules = moduleList.size();
		for (int cmm = 0; cmm < iNumModules; ++cmm)
		{
			XPModule cxm = (XPModule)moduleList.get(cmm);
			// If Analog, then setup for Analog
			if (cxm.getPointType() == 1) {
				BitSet bp = cxm.getInputs();
		        // Categories are created lazily on the first point of each kind and selected again
		        // by reference when a later module of that kind is processed, so its points land
		        // in the same category.
		        if (null!=analogInputCat ) { importData.setCurrentCategory(analogInputCat); }
				point.getNptEnum().enumNum=1;	// For analog input, set local NPT 
		        point.getUnitsEnum().enumSet = 507;	// Make sure to set appropriate Enum Set
		        point.getUnitsEnum().enumNum=64;	// and units for For analog input
				for (iInputNum = 0; iInputNum < 8; ++iInputNum ) {
					if (bp.get(iInputNum)) {
						iAiNum++;
						if ( iAiNum == 1 ) { 
					        importData.addCategory( 563, 1, null, true); 
				            analogInputCat = importData.getCurrentCategory(); }

						if (cxm.getSlot() == 1)
						{
							// The second analog module on an expander sits in slot 1, so its
							// points start at 5: input 0 becomes point 5.
							iJunk = iInputNum + 5;
						}
						else
						{
							iJunk= iInputNum + 1;
						}
						point.setNpa( iJunk );
						point.getNameEnum().sEnum = "AI";
						point.getNameEnum().sEnum += String.valueOf(point.getNpa());;
						point.setPointClassId(147);
						addPoint( point );
					}
				}

				// Setup for Analog output (but only setup if there are some
				bp = cxm.getOutputs();
		        if (null!=analogOutputCat) { importData.setCurrentCategory(analogOutputCat); }
				point.getNptEnum().enumNum=3;	// For analog outputs, set NPT type
		        point.getUnitsEnum().enumSet = 507;	// Make sure to set appropriate Enum Set
		        point.getUnitsEnum().enumNum=98;	// For analog output , set units to percent
				for (iOutputNum = 0; iOutputNum < 8; ++iOutputNum ) {
					if (bp.get(iOutputNum)) {
						iAoNum++;
						if ( iAoNum == 1 )
					        { importData.addCategory( 563, 4, null, true);
					              analogOutputCat = importData.getCurrentCategory(); }
						if (cxm.getSlot() == 1)
						{
							iJunk= iOutputNum + 5;
						}
						else
						{
							iJunk= iOutputNum + 1;
						}
						point.setNpa( iJunk );
						point.getNameEnum().sEnum = "AO";
						point.getNameEnum().sEnum += point.getNpa();
						point.setPointClassId(149);
						addPoint( point );
					}
				}
				
			}	// end of analog input setup
			
			// Otherwise setup for digital
			else {
				BitSet bp = cxm.getInputs();
		        if (null!=binaryInputCat ) { importData.setCurrentCategory(binaryInputCat); }
				point.getNptEnum().enumNum=2;	// For binary input, set NPT type
		        point.getUnitsEnum().enumSet = 801;	// Make sure to set appropriate Enum Set
		        point.getUnitsEnum().enumNum=85;	// and units for For binary input
				for (iInputNum = 0; iInputNum < 8; ++iInputNum ) {
					if (bp.get(iInputNum)) {
						iDiNum++;
						if ( iDiNum == 1 ) { 
					        importData.addCategory( 563, 2, null, true); 
				            binaryInputCat = importData.getCurrentCategory(); 
				        }

                        if (cxm.getSlot() == 1)
                        {
                            iJunk=iInputNum + 5; // binary slots for Xp expanders start at 5
                        }
                        else
                        {
                            iJunk= iInputNum + 1;
                        }
                        int xpNumber = cxm.getXPNumber();
                        // Digital points are numbered across expanders in blocks of 8, e.g. XP 2,
                        // slot 1, input 2 gives (2-1)*8 + 7 = 15.
                        point.setNpa((xpNumber-1) *8  +  iJunk );
                        // The name is built from the expander number and the local point number
                        // rather than the npa, e.g. "2DI7".
                        point.getNameEnum().sEnum = xpNumber +"DI" ;
                        point.getNameEnum().sEnum += iJunk;
						point.setPointClassId(148);
						addPoint( point );
					}
				}

				// Setup for Binary output (but only setup if there are some
				bp = cxm.getOutputs();
		        if (null!=binaryOutputCat) { importData.setCurrentCategory(binaryOutputCat); }
				point.getNptEnum().enumNum=4;	// For binary outputs, set NPT type
		        point.getUnitsEnum().enumSet = 801;	// Make sure to set appropriate Enum Set
		        point.getUnitsEnum().enumNum=83;	// For binary, set units as ON/OFF
				for (iOutputNum = 0; iOutputNum < 8; ++iOutputNum ) {
					if (bp.get(iOutputNum)) {
						iDoNum++;
						if ( iDoNum == 1 )
					        { importData.addCategory( 563, 5, null, true);
					              binaryOutputCat = importData.getCurrentCategory(); }
                        if (cxm.getSlot() == 1)
                        {
                            iJunk=iOutputNum + 5; // binary slots for Xp expanders start at 5
                        }
                        else
                        {
                            iJunk= iOutputNum + 1;
                        }
                        int xpNumber = cxm.getXPNumber();
                        point.setNpa((xpNumber-1) *8  +  iJunk );
                        point.getNameEnum().sEnum = xpNumber +"DO" ;
                        point.getNameEnum().sEnum += iJunk;
						point.setPointClassId(150);
						addPoint( point );
					}
				}
				
			}	// end of digital input setup
        }	
	}

	protected boolean registerPoint( ParsePointData oParsePointData )
	{
		// Add one point at a time
		myController.addPoint( importData, ((HmcPointData)oParsePointData).getPointClassId(), 0, ((HmcPointData) oParsePointData).getUnitsEnum(), ((HmcPointData) oParsePointData).getNameEnum(), ((HmcPointData) oParsePointData).getNptEnum(), ((HmcPointData) oParsePointData).getNpa(), false );
		return true;
	}
	
	public boolean isInvalidConfigFile()
	{
		try
		{
			// Test line will be the guaranteed string of .hmc
			sCurLine = lineReader.readLine();
			// A null first line throws a NullPointerException here, which the catch turns into an
			// invalid file.
			if (sCurLine.indexOf(".hmc") == -1)
				return true;
			else
				return false;
		}
		catch (Exception e)
		{
			logError(e.toString());
			return true;
		}
	}

	 // Method gets list of XP modules and creates a vector list of them
	 // Assumes module list follows last hmc line
    protected boolean buildModuleList()
    {
    	boolean bresultsBad=false;		// assume we don't have a problem
    	int iModCntr=0;					// assume we have zero modules until we find out otherwise
    	JCIResourceBundle oResources = JCIResourceBundle.getBundle("com.rennovio.metasys.ui.wizard.imports.n2import.N2ImportProperties", false);
    	
        try
        {
			// Next line must contain XTM - indicating the proper file type.
        	sCurLine = lineReader.readLine();
			// This reads the line after the one read in isInvalidConfigFile, so that check must
			// run first, and exactly once, before startParse.
			if(sCurLine.indexOf("XTM") == -1)
			{
				bresultsBad=true;
			}
			else // must be the right file type like we need, so continue building list of XP's
			{
				String sTemp;
				// Setup for breakup on module type info to find out how many there are and what they are
	        	StringTokenizer stmp = new StringTokenizer(sCurLine, " ");
	        	int iNumTokens = stmp.countTokens();

	        	// Create Vector for xp Modules we find
	        	moduleList = new Vector(iNumTokens - 1);
	        	
	 	        // if there are more to parse, then skip first token and continue
	 	        // parsing the rest of the modules detected on the config line
	 	        // otherwise the module list stays empty and the config file is bad
	         	if (stmp.countTokens() > 1)
	        	{
	         		// Skips the leading token before module names are read.
	         		stmp.nextToken();
				    // Loop for each module string found and determine if a type legimate Module and create modules with points
				    while(stmp.hasMoreTokens() && !bresultsBad)
					{
						// get next token
						sTemp = stmp.nextToken();
						String moduleName = oResources.getString("hmc." + sTemp);
						//Create the new module based on the type found. If the XP type
						//is not valid, the module will indicate this is invalid.
						XPModule cxpM = new XPModule(sTemp, moduleName);
						// If it has valid data accept it
						if(cxpM.hasValidData())
						{
							moduleList.add(iModCntr,cxpM);
							iModCntr++;
						}
						else
						{
				     		bresultsBad=true; // bad module type found
						}
					}
				}
				else // here when config line had no modules on it
				{
					bresultsBad=true;
				}
	         }

	         // finished loading list if we didn't have a problem reading the config. file
	         // so now we must adjust module slot values as needed for XP modules when points present
			if(!bresultsBad)
			{
				int iModCount= moduleList.size();
		        // analog modules are placed on expander number 0
		        int iXpNumber=0;
	           	int index=0;
	        	// Reaching here means at least one module was accepted, so get(0) cannot fail.
	        	XPModule cxpM=(XPModule)moduleList.get(index);
	        	if (cxpM.getPointType() == 1) {
	               	index++;
        			cxpM.setXPNumber(iXpNumber);
        			cxpM.setSlot(0);
    	            // but if it has 4 analogs on it, see if another analog can be added
	                if (cxpM.getPointCount() == 4)
	        		{	// Here if just read in 4 analogs, may need to check next to see if track B..
	                    // Only a first analog module with exactly 4 points lets a second analog
	                    // module share expander 0 in slot 1.
	                    if ((index < iModCount) &&
	                  	    	(((XPModule)moduleList.get(index)).getPointType() == 1))
	                    {
	                       	cxpM=(XPModule)moduleList.get(index);
	                       	index++;
	                    	cxpM.setXPNumber(iXpNumber);
	                    	cxpM.setSlot(1);
	                    }
	        		}
	        	}
	        	// now check each remaining module for XP number, slot, etc on digital only
	        	int slot=0, XPNum=0;
	        	// Every remaining module must be digital and at most three expanders are allowed;
	        	// the fourth expander or any other type rejects the whole file.
	        	while ((index < iModCount) && !bresultsBad)	        	
	        	{
	        		cxpM = (XPModule)moduleList.get(index);
			        // any other than digital are not supported, nor are more than 3 XP expanders
			        if ((XPNum <= 2 || (slot == 1 && cxpM.getPointCount() != 8)) &&
			        			(cxpM.getPointType() == 2))
	             	{
				        // An 8-point module fills a whole expander, so the next smaller module
				        // starts a fresh expander in slot 0.
				        if (cxpM.getPointCount() == 8)
				        {
				        	// 8 digitals take a whole expander on slot 0
				        	XPNum++;
				        	cxpM.setSlot(0);
				        	slot=0;
				        }
				        else if (slot == 0)
				        {
				        	// smaller module starts a new expander on slot 0
				        	XPNum++;
				        	cxpM.setSlot(slot);
				        	slot=1;
				        }
				        else
				        {
				        	// smaller module shares the previous expander on slot 1
				        	cxpM.setSlot(slot);
				        	// Two smaller modules fill one expander in slots 0 and 1; the third
				        	// starts the next expander.
				        	slot=0;
				        }
				        cxpM.setXPNumber(XPNum);
				        ++index;
	             	} else// isn't a supported digital, so either bad module type or XP count greater than 3
	             	{
	             		bresultsBad=true;
	             	}
	        	}// end of while for all modules in the moduleList
	        }// end of IF for the list messed up
        }
        catch (Exception e)
        {
        	logError(e.toString());
        	bresultsBad=true;
        }
        // On success moduleList holds every module with its expander and slot set; any failure,
        // including an exception, returns false.
        return !(bresultsBad);
    }

	// local class to hold HMC point data while processing points
	private class HmcPointData implements ParsePointData
	{
		private DataTypeEnum unitsEnum = new DataTypeEnum();
    	private DataTypeEnum nameEnum= new DataTypeEnum();
		private DataTypeEnum nptEnum= new DataTypeEnum();
		private int npa;
		private int pointClassId;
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
		public int getNpa() {
			return npa;
		}
		public void setNpa(int npa) {
			this.npa = npa;
		}
		public int getPointClassId() {
			return pointClassId;
		}
		public void setPointClassId(int pointClassId) {
			this.pointClassId = pointClassId;
		}
	}
	// end of inner HMC point data class
}
