package com.rennovio.metasys.ui.wizard.imports;

import com.rennovio.domain.getImportData.ImportData;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.ui.wizard.imports.n2import.ParsePointData;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.StringReader;

/**
 * Base for import file parsers. Call setImportFile first, then parseFile. Subclasses supply
 * startParse and report each point through addPoint, which keeps the processed and added counts.
 */
public abstract class AbstractParseImportFile 
{
	//The BufferedReader used to parse the file
	protected LineNumberReader lineReader;
	protected ImportData importData; 
	//The current parse status of this particular file.
	private ImportFileParseStatus parseStatus = ImportFileParseStatus.PARSE_UNINITIATED;
	private int numberOfPointsProcessed = 0;
	private int numberOfPointsAdded = 0;
	
	//initializes the import data
	public AbstractParseImportFile()
	{
		importData = new ImportData();
	}
	
    public abstract ImportData getImportData();
    
    /**
	 * Runs startParse() and sets the parse status from the number of points
	 * processed and added.
	 */
	public final void parseFile()
	{
	 	// Status and counts are reset before every run, so a thrown exception leaves PARSE_FAILURE
	 	// and stale counts from a previous run never leak in.
	 	setParseStatus(ImportFileParseStatus.PARSE_FAILURE);
	 	setNumberOfPointsAdded(0);
	 	setNumberOfPointsProcessed(0);
        try
        {
        	startParse();

        	
        	// Zero processed wins first. If some but not all points were added, the run still
        	// counts as PARSE_SUCCESS. Only "processed but none added" is a failure.
        	if (getNumberOfPointsProcessed() == 0)
        		setParseStatus(ImportFileParseStatus.PARSE_SUCCESS_NO_POINTS_LISTED);
        	else if( getNumberOfPointsProcessed() == getNumberOfPointsAdded() )
        		setParseStatus(ImportFileParseStatus.PARSE_SUCCESS);
        	else if( getNumberOfPointsAdded() == 0 )
        		setParseStatus(ImportFileParseStatus.PARSE_FAILURE_NO_MAPPABLE_POINTS);
        	else
        		setParseStatus(ImportFileParseStatus.PARSE_SUCCESS);
	 
        } 
        catch (Exception e) { 
        	setParseStatus(ImportFileParseStatus.PARSE_FAILURE);
        }
		
	}
	
    abstract public void startParse();
	
	public abstract boolean isInvalidConfigFile();

	public abstract String getControllerType();
	
	//derived from the name of the chosen import file
    protected String noPathXmlFileName; 
    public String getNoPathXmlFileName()
    {
    	return noPathXmlFileName;
    }
    
    //File that is read to get the input data
    protected String fullPathFileName;

	/**
	 * 
	 * @return boolean
	 * 		true means failed import file set
	 * 		false means succeeded
	 */
	public boolean setImportFile( String fullPathFileName )
	{
		this.fullPathFileName = fullPathFileName;
	    try
        {
		    File fileObj = new File(fullPathFileName);
		    int len = (int)fileObj.length();
		    int freq = 0;
		    
		    //populate the noPathXmlFileName from the file chosen
		    this.noPathXmlFileName = "";
		    // Splits the path on backslashes and keeps the last piece. Forward-slash paths stay
		    // whole here.
		    String[] forwardSlashSubStrings = WizardUtil.tocanizeString(fullPathFileName, new String("\\"), false);
		    String[] rv = WizardUtil.tocanizeString(forwardSlashSubStrings[forwardSlashSubStrings.length-1], new String("."), true);
		    // Joins every piece but the last two. For "a.b.c" that yields "a", so the result is
		    // "a.xml".
		    for(int y=0; y<rv.length-2; ++y)
		    {
		    	this.noPathXmlFileName += rv[y];
		    }
		    this.noPathXmlFileName += ".xml";
		    importData.setNoPathXmlFileName(this.noPathXmlFileName);
		    
		    //the file extension decides whether the file is read as text
		    String fileExtension = (rv[ rv.length-1 ]);
		    
		    //.vct files are not read as text
		    if(fileExtension.compareToIgnoreCase("vct") != 0)
		    {
			    FileReader fr = new FileReader(fileObj);
		        // The buffer is sized from File.length(), which counts bytes. With a multi-byte
		        // encoding fewer chars are read, so only the chars actually read are used.
		        char[] chrAry = new char[len];       
		        while(fr.ready())
		            freq = freq + fr.read(chrAry ,freq,len-freq);
		        fr.close();
		        
		        StringBuilder sb = new StringBuilder(new String(chrAry, 0, freq));
		        StringReader inputStringReader = new StringReader(sb.toString());
			    lineReader = new LineNumberReader( inputStringReader );
			    // Marks the start so setLineNumber can rewind. The read-ahead limit covers the
			    // whole text.
			    lineReader.mark(chrAry.length);
		    }

		    // The subclass check runs after the reader is set up. For .vct files lineReader keeps
		    // whatever value it held before.
		    if( isInvalidConfigFile() )
		    	return true;
	        return false;
        }
        catch(IOException ioe)
        {
	    	return true;
        }
	}
	
	
	private String sLastError;
	/**
	 * @return
	 * 		Exception data string for whenever the parse fails
	 */
	public String getLastError()
	{
		return sLastError;
	}
	/**
	 * Resets the reader to its mark and moves it forward to the given line, so the next
	 * read begins there.  It is an error to ask for a line before the marked line.
	 * @param lineNumber
	 * @return
	 * 		boolean means true == error
	 * 				false == success
	 */
    public boolean setLineNumber( int lineNumber )
    {
    	try
    	{
    		//reset brings us back to the marked position, so repeated calls
    		//with the same lineNumber end at the same place.
    		lineReader.reset();
	        //the requested line lies before the marked position
	        if( lineReader.getLineNumber() > lineNumber )
	        	return true;
	        
	        //read forward until the expected line is reached
	        while( lineReader.getLineNumber() != lineNumber )
	        {
	        	// If the end of the text is reached first, the requested line does not exist.
	        	if( lineReader.readLine() == null )
	        		return true;
	        }
	         //reader is currently positioned at the expected location
			return false;//success
    	}
    	catch (Exception e) { 
    		return true; 
    	}
    }
    
    /**
     * 
     * @return current line number
     */
    public int getLineNumber()
    {
    	return lineReader.getLineNumber();
    }
    

	/**
	 * Counts the point as processed, registers it and counts it as added if registration succeeded.
	 * @param parsePointData
	 * @return boolean = true = point added
	 * 				   = false = point not added
	 */
	public final boolean addPoint( ParsePointData parsePointData  )
	{
		// A point counts as processed even if registration fails. parseFile compares the two
		// counts.
		setNumberOfPointsProcessed(getNumberOfPointsProcessed() + 1);
        
		if( registerPoint(parsePointData) == true )
		{
			setNumberOfPointsAdded(getNumberOfPointsAdded() + 1);
			return true;
		}
		return false;
	}	
	
	
	/**
	 * Adds the point data of this import.
	 * @param importDataPoint
	 * @return boolean = true = point added
	 * 				   = false = point not added
	 */
	protected abstract boolean registerPoint( ParsePointData importDataPoint );
	
	 /**
	  * Stores the exception message so it can be read later through getLastError().
	  * @param exceptionText
	 */
	protected void logError( String exceptionText )
	{
		sLastError = exceptionText;
	 }
	
	 public ImportFileParseStatus getParseStatus()
	 {
		 return parseStatus;
	 }

	 public void setParseStatus( ImportFileParseStatus parseStatus )
	 {
		 this.parseStatus = parseStatus;
	 }
	 
	 public int getNumberOfPointsAdded()
	 {
		 return numberOfPointsAdded;
	 }

	 public void setNumberOfPointsAdded( int numberOfPoints )
	 {
		 this.numberOfPointsAdded = numberOfPoints;
	 }
	 public int getNumberOfPointsProcessed()
	 {
		 return numberOfPointsProcessed;
	 }
	 public void
	 setNumberOfPointsProcessed(int numberOfPointsProcessed)
	 {
		 this.numberOfPointsProcessed = numberOfPointsProcessed;
	 }
}
