package com.rennovio.metasys.ui.wizard.imports.n2import;

import com.rennovio.domain.getImportData.ImportData;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.ui.wizard.imports.AbstractParseImportFile;

import java.util.ArrayList;
import java.util.Collection;

	/* Handles processing of the import file for the LCP controller */
public class ParseGps extends AbstractParseImportFile
{
	// Define object variables
	private String sControllerType="LCP";
    /**
     * Each marker is matched anywhere in a line with indexOf, so the two spaces are part of the
     * match and a line holding any of these substrings counts as that point type.
     */
    static final String AI="0  9";
    static final String BI="1  1";
    /**
     * A binary output header can carry any of the four BO markers; the first one found decides the
     * branch, and they all produce the same points.
     */
    static final String BO_1="4  7";
    static final String BO_2="5  4";
    static final String BO_3="6  2";
    static final String BO_4="7  4";
	private Controller myController;
	private GPSPoint point;
	
	@Override
	public ImportData getImportData() {
		return importData;
	}
 	
	public String getControllerType()
	{
		return sControllerType;
	}
	
	public void startParse()
	{
		int iA, iB;

		// Create Controller Object
		myController = new Controller();

		importData.clearAllData();
			
		Collection analogInputList=new ArrayList(5);
		Collection digitalInputList=new ArrayList(5);
		Collection digitalOutputList=new ArrayList(5);
		Collection virtualPointsList=new ArrayList(5);
		int iBONum=0;
		int iBINum=0;
		int iAINum=0;
		
		// Go through file looking for AI, BI and BO
		try {
			String sCurLine;
			// Each matching header line also consumes the next one or two lines as point names, so
			// those name lines are never tested as headers themselves.
			while ((sCurLine = lineReader.readLine()) != null)
			{
				// if an analog input
				if ((iA=sCurLine.indexOf(AI)) != -1)
				{
		    		iAINum++;
		    		String sCall;
					// Next line if not null and not "ANALOG = YES" will be our point name
		    		if ((sCall=lineReader.readLine()) != null && (iA=sCall.indexOf("ANALOG"))==-1)
		    		{
				    	analogInputList.add(new GPSPoint(sCall.trim(), 147, 1, iAINum, 64));
		    		}
				}
				// if a digital input
				else if ((iB=sCurLine.indexOf(BI)) != -1)
				{
		    		iBINum++;
				    String sCall;
					// Next line if not null and not "DIGITAL = YES" will be our point name
				    if ((sCall=lineReader.readLine()) != null && (iB=sCall.indexOf("DIGITAL"))==-1)
	    			{
				    	digitalInputList.add(new GPSPoint(sCall.trim(), 148, 2, iBINum, 85));
	    			}
				}
				// if a digital output
				// can be on various lines, so search all possible until we get one, or run out of possibilities
				else if (((iB=sCurLine.indexOf(BO_1)) != -1) ||
						((iB=sCurLine.indexOf(BO_2)) != -1) ||
						((iB=sCurLine.indexOf(BO_3)) != -1) ||
						((iB=sCurLine.indexOf(BO_4)) != -1))
				{
		    		// One binary output header always yields two numbered slots; each of the next
		    		// two lines becomes a point unless it is null or contains "...".
		    		iBONum++;
				    String sCall;
					// Next line if not null and not "..." will be our point name
				    if ((sCall=lineReader.readLine()) != null && sCall.indexOf("...")==-1)
	    			{
				    	digitalOutputList.add(new GPSPoint(sCall.trim(), 150, 4, iBONum, 83));
	    			}
		    		// Bumped again before the second read so the pair takes consecutive numbers,
		    		// e.g. the first header uses 1 and 2, the second 3 and 4.
		    		iBONum++;
				    if ((sCall=lineReader.readLine()) != null && sCall.indexOf("...")==-1)
	    			{
				    	digitalOutputList.add(new GPSPoint(sCall.trim(), 150, 4, iBONum, 83));
	    			}
				}
	    	}// end of while
		}
		catch (Exception e)
		{
			// A read failure stops the scan but not the method; points found so far plus the fixed
			// points below are still added.
			logError(e.toString());
		}
    	/*
    	 * Now add 2 more BOs that are always present.
    	 * Used for Shutoff Mode and Startup Mode
    	 */
		
    	digitalOutputList.add(new GPSPoint(LangStringResources.getString("ParseGps.ShutOffMode"), 150, 4, 7, 83));
    	// These two always take numbers 7 and 8, whatever numbers the parsed outputs were given.
    	digitalOutputList.add(new GPSPoint(LangStringResources.getString("ParseGps.StartUpMode"), 150, 4, 8, 83));
		
    	// Now add required inputs and outputs
		int k;
		// k is both the point number and the selector of the block: 1-4, 5-8, 9-16 and 17-24. The
		// displayed suffix restarts at 1 in each block, e.g. k=9 is named with suffix 1.
		for (k = 1; k <= 24; k++)
		{
			String sLogic;	// logic used for both inputs and outputs

    		if (k <= 4)	// Numeric Modifier Output
			{
    			sLogic = LangStringResources.getString("ParseGps.OutNumericMod") + " ";
		    	sLogic = sLogic + String.valueOf(k);
		    	virtualPointsList.add(new GPSPoint(sLogic, 147, 5, k, 64));
			}
			else if (k <= 8)	// Analog Constant Output
			{
    			sLogic= LangStringResources.getString("ParseGps.AnalogConst") + " ";
	            sLogic = sLogic + String.valueOf(k-4);
		    	virtualPointsList.add(new GPSPoint(sLogic, 149, 5, k, 98));
			}
			else if (k <= 16)	// Output contol Modifier Output
			{
    			sLogic= LangStringResources.getString("ParseGps.OutCtrlMod") + " ";
	            sLogic = sLogic + String.valueOf(k-8);
		    	virtualPointsList.add(new GPSPoint(sLogic, 149, 5, k, 98));
			}
			else				// Warm Start/Purge Control Modifier Output
			{
    			sLogic= LangStringResources.getString("ParseGps.WspCtrlMod") + " ";
	            sLogic = sLogic + String.valueOf(k-16);
		    	virtualPointsList.add(new GPSPoint(sLogic, 149, 5, k, 98));
			}
		}
    	// A second numbering range of type 7 restarts at 1: 1-4 are read-only, 5-8 are named with
    	// suffixes 1-4.
    	for (k = 1; k <= 8; k++)
    	{
    		String sLogic;	// logic used for both inputs and outputs
    		if (k <= 4)	// Output Logic Modifier
			{
    			sLogic = LangStringResources.getString("ParseGps.OutLogicMod") + " ";
		    	sLogic = sLogic + String.valueOf(k);
                GPSPoint oGPSPoint = new GPSPoint(sLogic, 148, 7, k, 90);
                // must set these points to Read Only
                oGPSPoint.setReadOnly(true);
		    	virtualPointsList.add(oGPSPoint);
			}
			else	// Digital Constant Input
			{
    			sLogic= LangStringResources.getString("ParseGps.DigitalConst") + " ";
	            sLogic = sLogic + String.valueOf(k-4);
		    	virtualPointsList.add(new GPSPoint(sLogic, 150, 7, k, 83));
			}
    	}
    	
    	//Add any new categories and points of information retrieved from the import file.
    	if (analogInputList.size() > 0)
    	{
			// A category is added only when its list is non-empty, and each category is added
			// right before its points, which the addPoint calls that follow appear to rely on.
			importData.addCategory(563, 1, null, true);
    		for(int i=0;i < analogInputList.size();i++)
    		{
    			// toArray() rebuilds the whole array on every pass, so this loop costs time
    			// proportional to the square of the list length.
    			GPSPoint point= (GPSPoint)analogInputList.toArray()[i];
    			// Allow user to edit the points.
    			point.setReadOnly(false);
    			addPoint(point);
    		}
    	}
    	
    	if (digitalInputList.size() > 0)
    	{
    		importData.addCategory(563, 2, null, true);
    		for(int i=0;i < digitalInputList.size();i++)
    		{
    			GPSPoint point= (GPSPoint)digitalInputList.toArray()[i];
    			// Allow user to edit the points.
    			point.setReadOnly(false);
    			addPoint(point);
    		}
    	}
    	
    	if (digitalOutputList.size() > 0)
    	{
    		importData.addCategory(563, 5, null, true);
    		for(int i=0;i < digitalOutputList.size();i++)
    		{
    			GPSPoint point= (GPSPoint)digitalOutputList.toArray()[i];
    			// Allow user to edit the points.
    			point.setReadOnly(false);
    			addPoint(point);
    		}
    	}
    	
    	// Virtual points keep the read-only flags set when they were built, unlike the lists
    	// above, which are all reset to editable.
    	if (virtualPointsList.size() > 0)
    	{
    		importData.addCategory(563, 6, null, true);
    		for(int i=0;i < virtualPointsList.size();i++)
    		{
    			GPSPoint point= (GPSPoint)virtualPointsList.toArray()[i];
    			addPoint(point);
    		}
    	}
 	}
	
	protected boolean registerPoint(ParsePointData oParsePointData)
	{
		// Add one point at a time
		myController.addPoint(importData, ((GPSPoint)oParsePointData).classId, 0, ((GPSPoint)oParsePointData).unitsEnum, ((GPSPoint)oParsePointData).nameEnum, ((GPSPoint)oParsePointData).nptEnum, ((GPSPoint)oParsePointData).npa, ((GPSPoint)oParsePointData).getReadOnly());	
		return true;
	}
	
	public boolean isInvalidConfigFile()
	{
		try
		{
			String sCurLine;
			// reset back to begining of file so we read the first line
			lineReader.reset();
			// First line must be ###3 indicating the proper file type for the LCP controller
			if(((sCurLine=lineReader.readLine())==null) || (sCurLine.indexOf("###3")==-1))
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

	// class to hold code relevant to converting LCP points
	private class GPSPoint implements ParsePointData
	{
		public DataTypeEnum unitsEnum = new DataTypeEnum();
    	public DataTypeEnum nameEnum= new DataTypeEnum();
		public DataTypeEnum nptEnum= new DataTypeEnum();
		public int npa;
		public int classId;
    	private boolean readOnly;// flag indicating if point's config attribute should be Read Only
    	
		public GPSPoint(String n, int cId, int nptType, int _npa, int units)
		{
	        nameEnum.enumSet = -1;		// no ENUM_SET specified, since a string was provided
	        nameEnum.sEnum = n;
	        nptEnum.enumSet = 23;
	        nptEnum.enumNum = nptType;
	        npa = _npa;
	        classId = cId;
	        unitsEnum.enumNum = units;
	        this.readOnly = false;
	        
	        // Some devices use the NCIS enum set, and others derived their own (and have an offset)
	        switch (classId)
	        {
	        case 147:
	        case 149:
	        	unitsEnum.enumSet = 507; 
	        	break;
	        default:
	        	unitsEnum.enumSet = 801;
	        	break;
	        }
				
		}
		//Sets whether the point should be read only.
		public void setReadOnly( boolean isreadonly )
		{
			readOnly = isreadonly;
		}
		public boolean getReadOnly()
		{
			return readOnly;
		}
	}
	// end of inner class
}
