package com.rennovio.metasys.command.remote;

import com.rennovio.domain.filelists.DirectoryList;
import com.rennovio.domain.filelists.DirectoryListEntry;
import com.rennovio.domain.filelists.FileListEntry;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.command.DeleteFileRmtCmd;
import com.rennovio.metasys.command.GetFileContentsRmtCmd;
import com.rennovio.metasys.command.GetFileListRmtCmd;
import com.rennovio.metasys.command.SaveFileRmtCmd;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Builds DirectoryList requests from parallel arrays and runs the file remote commands; index i of
 * every array describes the same file.
 */
public class FileAndDirectoryServices {
	
	/**
	 * Class constants and variables
	 */
	private static final Logger logger = LogManager.getLogger(FileAndDirectoryServices.class);
	

	/**
	 * This is a convenience method used to delete a file with out having to
	 * initialize arrays for the file lists.
	 * 
	 * @param sDir String containing a directory name that contains the file to be deleted
	 * @param sFileName String of the file name to be deleted
	 * @return New directory list containing the results from the delete method.
	 */
	public static DirectoryList deleteFile(String sDir, String sFileName)
		throws CommandExecutionException {
		
		// One-element arrays let the single-file form reuse the array overload's checks.
		String[] aDirs = new String[1];
		String[] aFiles = new String[1];
		aDirs[0] = sDir;
		aFiles[0] = sFileName;
		return deleteFile(aDirs, aFiles);
	}

/** This is the delete File method of file and directory services.
 * This method has array parameters for delete many files and directories with one
 * delete call.
 * To delete multiple files call the method with the directoryName array and a file
 * array that represent the filename to the directory element on the same location of 
 * an index of directories.
 * 
 * @param sDir An array of strings that represent the directory where a file is located
 * and is assoicated with the file in the sFileName array that has the same index (i.e. sDir[2]
 * corresponds to sFileName[2]).
 * @param sFileName An array of strings that represent the name of a file that is locate
 * in a directory that is assoicated with the directory in the sDir array that has the same index
 * (i.e. sFileName[7] corresponds to sDir[7]).
 * @return New directory list containing the results from the delete method.
 */
	public static DirectoryList deleteFile(String[] sDir, String[] sFileName)
		  throws CommandExecutionException {
		// Invalid input is logged and answered with null rather than an exception, so callers must
		// check for null.
		if (sDir == null || sDir.length == 0) {
			logger.error("Requesting FileList without any directories.");
			return null;
		}
		// Each directory needs exactly one file name; mismatched lengths are refused before
		// anything is sent.
		if (sFileName == null || sFileName.length!=sDir.length) {
			logger.error("FileNames array length must match directory array length.");
			return null;
		}

		
		List theDirList = new Vector();
		// Each file gets its own DirectoryListEntry even when several share a directory, e.g. two
		// files in "a" give two "a" entries.
		for(int i = 0;i<sDir.length;i++){
			FileListEntry fl = new FileListEntry();
			fl.setFileName(sFileName[i]);
			List theFileList = new Vector();
			theFileList.add(fl);
			DirectoryListEntry dle = new DirectoryListEntry();
			dle.setName(sDir[i]);
			dle.setTheFiles(theFileList);
			theDirList.add(dle);
		}
		DirectoryList dl = new DirectoryList();
		dl.setTheDirs(theDirList);
		
		DeleteFileRmtCmd delCmd = new DeleteFileRmtCmd(getCommandProperties("/com/rennovio/metasys/command/deletefilermtcmd.properties"));
		delCmd.setDirList(dl);
		delCmd.processCommand();
		return delCmd.getResult();
	}

/** This is a convenience method to save file with out initialzing the file list array.
 * 
 * @param sDir String representing the direcotry name where the file should be saved.
 * @param sName String representing the name of the file.
 * @param sContent String representing the contents of the file being saved.
 * @param expectOverwrite flag used to specify whether the file should be overwritten if it already exists or not
 * 		(false -> file will not be overwritten if it alread exists).
 */
	public static DirectoryList saveFile(String sDir, String sName, String sContent, boolean expectOverwrite)
		throws CommandExecutionException  {
		
		String[] aDirs = new String[1];
		String[] aFiles = new String[1];
		String[] aContents = new String[1];
		Boolean[] expectOverwrites = new Boolean[1];
		
		aDirs[0] = sDir;
		aFiles[0] = sName;
		aContents[0] = sContent;
		// new Boolean is used for boxing; the array overload accepts the boxed value.
		expectOverwrites[0] = new Boolean(expectOverwrite);
		
		return saveFile(aDirs, aFiles, aContents, expectOverwrites);
	}
	
	/** This is the save file method of file and directory services. 
 * This method has an array parameter to save many files and directories with one save call.
 * To save multiple files call the method with the directory, names, content and expectOverwrite arrays.
	 * The parameters must be specified so they have an index that maps directly to the index
	 * of the other parameters: the directory, name, content and expectOverwrite entries
	 * with the same index always belong together.
	 * 
	 * @param sDir An array of strings that represent the directory where a file is located
	 * and is associated with the file in the sName array that has the same index (i.e. sDir[2]
	 * corresponds to sName[2]).
	 * @param sName An array of strings that represent the name of a file that is locate
	 * in a directory that is associated with the directory in the sDir array that has the same index
	 * (i.e. sName[7] corresponds to sDir[7]).
	 * @param sContent An array of strings that is of the same length as the sDir and sName arrays.
	 * This array represents the content that should be saved in a file. The content is saved to the 
	 * file specified by the directory and name list who's index maps to the index of this array.
	 *  (i.e. sContent[7] is saved to sDir[7]/sName[7]).
	 * @param expectOverwrite An array of Booleans that are of the same length as the sDir and sName arrays.
	 * This array defines wheter if a file exists in the directory and file name with the same index should
	 * be overwritten or not. If the Boolean value is true, the file will always be overwritten, if false, 
	 * the file will not be overwritten if the file already exists.
	 * (i.e. expectOverwrite[2] defines what to do if the file specified in sDir[2]/sName[2] already exists
	 * @return New directory list containing the results from the save method.
	 */

	public static DirectoryList saveFile(String[] sDir, 
		String[] sName, String[] sContent, Boolean[] expectOverwrite
		) throws CommandExecutionException  {


		// Directory, name and content arrays are required and must match in length;
		// expectOverwrite may be null.
		if (sDir == null || sDir.length == 0) {
			logger.error("Requesting FileList without any directories.");
			return null;
		}
		if (sName == null || sName.length!=sDir.length) {
			logger.error("FileNames array length must match directory array length.");
			return null;
		}
		if (sContent == null || sContent.length!=sDir.length) {
			logger.error("Content array length must match directory array length.");
			return null;
		}
		// A null expectOverwrite array is allowed, and then no overwrite flag is set on any entry.
		if (expectOverwrite != null && expectOverwrite.length!=sDir.length) {
			logger.error("expectOverwrite array length must match directory array length.");
			return null;
		}

		
		List theDirList = new Vector();
		for(int i = 0;i<sDir.length;i++){
			FileListEntry fl = new FileListEntry();
			fl.setFileName(sName[i]);
			fl.setContent(sContent[i]);
			if (expectOverwrite != null)
				fl.setExpectOverwrite(expectOverwrite[i]);
			List theFileList = new Vector();
			theFileList.add(fl);
			DirectoryListEntry dle = new DirectoryListEntry();
			dle.setName(sDir[i]);
			dle.setTheFiles(theFileList);
			theDirList.add(dle);
		}
		DirectoryList dl = new DirectoryList();
		dl.setTheDirs(theDirList);
		
		SaveFileRmtCmd saveCmd = new SaveFileRmtCmd(getCommandProperties("/com/rennovio/metasys/command/savefilermtcmd.properties"));
		saveCmd.setDirList(dl);
		saveCmd.processCommand();
		return saveCmd.getResult();
	}
	
	/**
	 * This is a convenience method for getting the contents of a file with out initializing the
	 * array of files since we are only asking for the contents of one file.
	 * 
	 * @param sDir String representing the directory where the file is located
	 * @param sName String representing the name of the file.
	 * @return New directory list containing the results from the get contents method. If the file was 
	 * found the file content will be in the directory list.
	 */
	public static DirectoryList getFileContents(String sDir, String sName)
		throws CommandExecutionException  {

		String[] aDirs = new String[1];
		String[] aFiles = new String[1];

		aDirs[0] = sDir;
		aFiles[0] = sName;
		return getFileContents(aDirs, aFiles);
	}

	
	/**
	 * This is the file get contents method of file and directory services. 
	 * This method has an array parameter to ask for the contents of many files 
	 * and directories with one call.
	 * To ask for multiple files contents call the method with the directory and name array.
	 * The parameters must be specified so they have an index that maps directly to the index
	 * of the other parameters: the directory and name entries with the same index
	 * always belong together.
	 * 
	 * @param sDir An array of strings that represent the directory where a file is located
	 * and is associated with the file in the sName array that has the same index (i.e. sDir[2]
	 * corresponds to sName[2]).
	 * @param sName An array of strings that represent the name of a file that is locate
	 * in a directory that is associated with the directory in the sDir array that has the same index
	 * (i.e. sName[7] corresponds to sDir[7]).
	 * @return New directory list containing the all the information from the file get content method.
	 */
	public static DirectoryList getFileContents(String[] sDir, 
		String[] sName
		)
		throws CommandExecutionException  {

		if (sDir == null || sDir.length == 0) {
			logger.error("Requesting FileList without any directories.");
			return null;
		}
		if (sName == null || sName.length!=sDir.length) {
			logger.error("FileNames array length must match directory array length.");
			return null;
		}

		
		List theDirList = new Vector();
		// Only names are sent; the returned DirectoryList holds the contents of files that were
		// found.
		for(int i = 0;i<sDir.length;i++){
			FileListEntry fl = new FileListEntry();
			fl.setFileName(sName[i]);
			List theFileList = new Vector();
			theFileList.add(fl);
			DirectoryListEntry dle = new DirectoryListEntry();
			dle.setName(sDir[i]);
			dle.setTheFiles(theFileList);
			theDirList.add(dle);
		}
		DirectoryList dl = new DirectoryList();
		dl.setTheDirs(theDirList);
		
		GetFileContentsRmtCmd getCmd = new GetFileContentsRmtCmd(getCommandProperties("/com/rennovio/metasys/command/getfilecontentsrmtcmd.properties"));
		getCmd.setDirList(dl);
		getCmd.processCommand();
		return getCmd.getResult();
	}
	


	/**
	 * This is the convenience method to get a list of files of a specified directory. This 
	 * method is used mainly to list the files of a directory without have to initialize the 
	 * array for directory names.
	 * 
	 * @param dirName String reperesenting the name of the directory including the relative path.
	 * @param isNested flag that defined whether to do get the files of a nested directory(i.e.
	 * if true get all the files under the specified directory, if false get files on the specified directory
	 * only.
	 * @return New directory list containing the all the information from the file list method.
	 */
	public static DirectoryList getFileList(String dirName,	boolean isNested)
		throws CommandExecutionException {

		String[] dirNames = new String[1];
		dirNames[0] = dirName;		

		Boolean[] isNesteds = new Boolean[1];
		isNesteds[0] = new Boolean(isNested);
		return getFileList(dirNames, isNesteds);
	}

	/**
	 * This is the file list method of file and directory services. This method 
	 * has an array parameter to get the file list of more than one directory in a 
	 * single call.
	 * 
	 * @param sDirs String array representing the name of the directory including the relative path.
	 * @param nested Array of boolean flags that defined whether to do get the files of a nested directory(i.e.
	 * if true get all the files under the specified directory, if false get files on the specified directory
	 * only.
	 * @return New directory list containing the all the information from the file list method.
	 */
	public static DirectoryList getFileList(String[] sDirs,Boolean[] nested)
		  throws CommandExecutionException {
		// The nested array is optional; when null, no nested flag is set on the directory entries.
		if (sDirs == null || sDirs.length == 0) {
			logger.error("Requesting FileList without any directories.");
			return null;
		}
		if (nested != null && nested.length!=sDirs.length) {
			logger.error("Nested array length must match directory array length.");
			return null;
		}

		List theDirList = new Vector();
		for(int i = 0;i<sDirs.length;i++){
			// No file entries are added, since the command lists the files of each directory.
			DirectoryListEntry dle = new DirectoryListEntry();
			dle.setName(sDirs[i]);
			if (nested != null)
				dle.setNested(nested[i]);
			theDirList.add(dle);
		}
		DirectoryList dl = new DirectoryList();
		dl.setTheDirs(theDirList);
		
		GetFileListRmtCmd getListCmd = new GetFileListRmtCmd(getCommandProperties("/com/rennovio/metasys/command/getfilelistrmtcmd.properties"));
		getListCmd.setDirList(dl);
		getListCmd.processCommand();
		return getListCmd.getResult();
	}


	
	/**
	 * Used to get the properties of a command within a properties file.
	 * 
	 * @param file String containing the name of a properties file.
	 * @return Properties containing the properties of the properties file passed in.
	 */
	private static Properties getCommandProperties(String file) throws CommandExecutionException {

		InputStream is = null;
		Properties p = new Properties();
		try {
			is = ItemMonitoringAndCommandingWS.class.getResourceAsStream(file);
			p.load(is);
		} catch (Exception e) {
			Object[] args = new Object[2];
			args[0] = "command";
			args[1] = ItemMonitoringAndCommandingWS.class.getName();
			throw new CommandExecutionException(MessageFormat.format(LangStringResources.getString("exception.propertyfile"), args));
		} finally {
			// The stream is closed in finally even when loading fails; a failure to close is only
			// logged.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e1) {
					logger.error("Can not load properties", e1);
				}
			}
		}
		return p;
	}

}
