/*
 * Moves files in pieces of Base64 text through temp files kept in a per-customer directory under
 * the user's home directory, for both downloads and uploads. Each temp file starts with a
 * four-line header: a fixed-width last piece number, the target path, the customer name and the
 * put flag. GetTempFilePath writes that header, and every reader skips it. A download starts with
 * ReadFileInfo asking for a piece count, which makes GetTempFilePath encode the source file behind
 * the header; ReadFile then serves pieces by offset and DoneWithFile removes the temp file. An
 * upload sends pieces from 0 upward to WriteFile, which decodes each one onto a companion .bin
 * file, and FinalizeFile then moves that file into place; the current customer directory lives in
 * the instance field sTempPath, so calls on one instance share it.
 */
package com.rennovio.framework.util.filetransfer;

import com.rennovio.domain.fileTransfer.JCIFileInfo;
import com.rennovio.framework.FrameworkProperties;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.soap.encoding.soapenc.Base64;

public class FileTransfer 
{
	private static Logger logger = LogManager.getLogger(FileTransfer.class);
	private static final String DirectorySeparator = File.separator;
	private static final String USER_HOME_METASYS_DIRECTORY = 
			System.getProperty("user.home") + File.separator + "JohnsonControls.Metasys" + File.separator;
	private static final String USER_HOME_METASYS_ALIAS_DIRECTORY = USER_HOME_METASYS_DIRECTORY + "FileTransfer" + File.separator;
	private static final String USER_HOME_METASYS_TEMP_DIRECTORY = USER_HOME_METASYS_ALIAS_DIRECTORY + "temp" + File.separator;
	private static final String sTempFileExt = ".tmp";
	private static final String sTempBinFileExt = ".bin";
	private static final String sTempFilePrefix = "JCI_DWS_";
	/**
	 * Piece length in Base64 characters; Base64 output is ASCII, so ReadFile can use it directly
	 * as a byte count.
	 */
	private static final int pieceSize = FrameworkProperties.getFileTransferPieceSizeInChars();
	/**
	 * Minutes an unmatched temp file may sit unmodified before a scan in GetTempFilePath deletes
	 * it.
	 */
	private static final long lTempFileTimeout = FrameworkProperties.getFileTransferTempFileTimout();
	/**
	 * Bounds the numbered temp file slots tried when a new transfer starts.
	 */
	private static final int iMaxFiles = FrameworkProperties.getFileTransferMaxTempFiles();
	/**
	 * Width of the header's first line; padding to it lets the piece number be rewritten in place.
	 */
	private static final int iLineOneLength = 32;
	/**
	 * Customer temp directory in use; GetTempFilePath replaces it whenever a different customer
	 * name arrives, so it carries over between calls.
	 */
	private String sTempPath = USER_HOME_METASYS_TEMP_DIRECTORY;
	
	/**
	 * Returns null rather than throwing when the path is missing or any step fails; pieces starts
	 * at 0 and archive and system are always false here.
	 */
	public JCIFileInfo ReadFileInfo(String sPath)
	{
		JCIFileInfo info = new JCIFileInfo();
		try 
		{
			File file = new File(sPath);
			if (!file.exists())
			{
				throw new FileNotFoundException(sPath);
			}
			info.modifiedDate = new Date(file.lastModified());
			info.pieces = 0;
			info.archive = false;
			info.readonly = !file.canWrite();
			info.hidden = file.isHidden();
			info.system = false;
			info.fullPath = sPath;
		}
		catch (Exception ex) 
		{
			logger.error("Exception in ReadFileInfo", ex);
			info = null;
		}
		return info;
	}

	/**
	 * Calling with bGetPieceCount true is what prepares a download: GetTempFilePath finds or
	 * creates the temp file with the encoded content before it is measured. Returns null if either
	 * the basic info or the count fails.
	 */
	public JCIFileInfo ReadFileInfo(String sPath, boolean bGetPieceCount, String customerName) 
	{
		JCIFileInfo info = ReadFileInfo(sPath);
		if ( info != null && bGetPieceCount )
		{
			RandomAccessFile ras = null;
			try 
			{
				String sTempPath = GetTempFilePath(sPath, false, customerName, false);
				File file = new File(sTempPath);
				long length = file.length();
				long pointer = 0L;
				ras = new RandomAccessFile(sTempPath, "r");
				ras.seek(pointer);
				// The four header lines are skipped so that only the Base64 text after them is
				// divided into pieces.
				ras.readLine();	//Piece num
				ras.readLine();	//File path
				ras.readLine();	//Customer name
				ras.readLine();	//Put flag
				// E.g. a 1100-byte temp file with a 100-byte header and pieceSize 300 gives 1000 /
				// 300 = 3; since 3 * 300 = 900 is below 1100, the count becomes 4.
				info.pieces = (int)((length - ras.getFilePointer()) / pieceSize);
				if ((info.pieces * pieceSize) < length)
					info.pieces++;
			}
			catch (Exception ex) 
			{
				logger.error("Exception in ReadFileInfo with Pieces", ex);
				info = null;
			}
			finally {
				if (ras != null ) {
					try {
						ras.close();
					} catch (IOException ex) {
						logger.error("Failed to close RandomAccessFile", ex);
					}
				}
			}
		}
		return info;
	}
	
	/**
	 * Only the read-only flag is applied; a false flag does not make the file writable, and the
	 * other fields are ignored.
	 */
	public void WriteFileInfo(JCIFileInfo info) 
	{
		try 
		{
			File file = new File(info.fullPath);
			if (info.readonly)
			{
				file.setReadOnly();
			}
		}
		catch (Exception ex) 
		{
			logger.error("Exception in WriteFileInfo", ex);
		}
	}

	/**
	 * Returns an empty string when the piece cannot be read, since every exception is logged and
	 * swallowed here.
	 */
	public String ReadFile(String sPath, int pieceNumber, String customerName) 
	{
		String data = "";
		RandomAccessFile ras = null;
		try 
		{
			String sTempPath = GetTempFilePath(sPath, false, customerName, false);
			int i = 0;
			byte[] buf = new byte[pieceSize];
			byte[] b = new byte[1];
			long pointer = 0;
			ras = new RandomAccessFile(sTempPath, "r");
			ras.seek(pointer);
			// Skips the four header lines byte by byte, leaving the pointer just past the fourth
			// newline.
			for (i = 0; i < 4; i++) {
				do {
					ras.read(b);
				} while (b[0] != '\n');
			}
			// Piece n starts n * pieceSize characters after the header; e.g. piece 2 with
			// pieceSize 1000 starts 2000 bytes past it.
			ras.seek(ras.getFilePointer()+(pieceNumber*pieceSize));		//Move file pointer to requested piece
			int iReadSize = ras.read(buf, 0, pieceSize);
			if (iReadSize == 0)
			{
				throw new Exception("Actual File: " + sPath + ", Temp File: " + sTempPath + ", Piece Number: " + pieceNumber);
			}
			// A short final piece is cut to the bytes actually read. Past the end, read returns
			// -1, substring throws, and the caller gets the empty string.
			data = new String(buf).substring(0,iReadSize);
			File file = new File(sTempPath);
			// Touching the temp file keeps it from counting as stale while the download is still
			// in progress.
			file.setLastModified(new Date().getTime());
		}
		catch (Exception ex) 
		{
			logger.error("Exception in ReadFile", ex);
		}
		finally {
			if (ras != null ) {
				try {
					ras.close();
				} catch (IOException ex) {
					logger.error("Failed to close RandomAccessFile", ex);
				}
			}
		}
		return data;
	}

	/**
	 * Returns 0 on success, and also for a piece number below the expected one, which is skipped
	 * so a resent piece is not written twice; returns 524 on a gap or any failure.
	 */
	public int WriteFile(String sPath, int pieceNumber, String customerName, String data) 
	{
		int status = 0;
		String sTempFileName = GetTempFilePath(sPath, true, customerName, false);
		File file = new File(sTempFileName);
		BufferedReader br = null;
		RandomAccessFile raf = null;
		FileOutputStream fos = null;
		try {
			br = new BufferedReader(new FileReader(file));
			// The header's first line holds the last piece written, padded with spaces; a new
			// upload header holds -1, so the first expected piece is 0.
			int iExpectedPiece = Integer.parseInt(br.readLine().trim()) + 1;
			if (iExpectedPiece == pieceNumber)
			{
				file = new File(sTempFileName + sTempBinFileExt);
				file.createNewFile();
				// Append mode places each decoded piece after the previous ones in the .bin file.
				fos = new FileOutputStream(file, true);
				fos.write(Base64.decode(data));
				fos.flush();
				raf = new RandomAccessFile(sTempFileName, "rw");
				raf.seek(0);
				// The counter is updated only after the bytes are written, so a failed decode or
				// write leaves the expected piece unchanged for a retry.
				raf.writeBytes(getPieceNumAsString(pieceNumber));
			}
			else if (pieceNumber > iExpectedPiece)
			{
				status = 524;
				throw new Exception("Received piece " + pieceNumber + ", but expected piece " + iExpectedPiece);
			}
		}
		catch (Exception ex) 
		{
			status = 524;
			logger.error("Exception in WriteFile", ex);
		}		
		finally {
			if (br != null ) {
				try {
					br.close();
				} catch (IOException ex) {
					logger.error("Failed to close BufferedReader", ex);
				}
			}
			if (raf != null ) {
				try {
					raf.close();
				} catch (IOException ex) {
					logger.error("Failed to close RandomAccessFile", ex);
				}
			}
			if (fos != null ) {
				try {
					fos.close();
				} catch (IOException ex) {
					logger.error("Failed to close FileOutputStream", ex);
				}
			}
		}
		return status;
	}

	/**
	 * With bRead true the source file itself is deleted as well. The lookup with bDelete removes
	 * the matching header and .bin files, and the customer directory is then removed only once it
	 * is empty.
	 */
	public void DoneWithFile(String sPath, boolean bPut, boolean bRead, String customerName) 
	{
		try 
		{
			String sTempFileName = GetTempFilePath(sPath, bPut, customerName, true);
			if(bRead)
			{
				File file = new File(sPath);
				file.delete();	
			}
			File tempFile = new File(sTempFileName);
			File tmpDirectory = new File(tempFile.getParent());
			tempFile.delete();
			if ( tmpDirectory.exists() && tmpDirectory.isDirectory() && tmpDirectory.listFiles().length == 0)
			{
				tmpDirectory.delete();
			}
		}
		catch (Exception ex) 
		{
			logger.error("Exception in DoneWithFile", ex);
		}
	}

	/**
	 * Returns 0 on success; 542 when the move failed and the assembled file is at least as large
	 * as the free space at the destination; 520 for other move failures; and 34053 when an earlier
	 * step throws.
	 */
	public int FinalizeFile(String sPath, String customerName) 
	{
		int status = 0;
		try 
		{
			String sTempFileName = GetTempFilePath(sPath, true, customerName, false);
			File file = new File(sPath);
			try 
			{
				if (!moveReplacing(new File(sTempFileName + sTempBinFileExt), file))
				{
					// The first two characters of the destination path, such as a drive letter
					// with its colon, pick the volume whose free space is checked.
					File driveLetter = new File(sPath.substring(0, 2));
					if (new File(sTempFileName + sTempBinFileExt).length() >= driveLetter.getFreeSpace())
					{
						status = 542;
					}
					else
					{
						status = 520;
					}
				}
			}
			catch(Exception ex)
			{
				status = 520;
				logger.error("Exception in FinalizeFile moving file", ex);
			}
			// Temp files are removed whether or not the move worked; deleting the directory only
			// takes effect once it is empty.
			File tempConfirm = new File(sTempFileName);
			File tempFile = new File(sTempFileName + sTempBinFileExt);
			File directory = tempConfirm.getParentFile();
			tempConfirm.delete();
			tempFile.delete();
			directory.delete();
		}
		catch (Exception ex) 
		{
			status = 34053;
			logger.error("Exception in FinalizeFile", ex);
		}
		return status;
	}

	/**
	 * A missing directory with bCreate false is only logged, and the result of mkdirs is not
	 * checked.
	 */
	public void CheckOrCreateDir(String sPath, boolean bCreate)
	{
		File directory = new File(sPath);
		if (!directory.exists())
		{
			if ( bCreate )
			{
				try
				{
					directory.mkdirs();
				}
				catch(Exception ex)
				{
					logger.error("Exception in CheckOrCreateDir creating Directory", ex);					
				}
			}
			else
			{
				logger.error("Exception in CheckOrCreateDir", new FileNotFoundException(sPath));
			}
		}
	}

	/**
	 * Finds the header file matching path, customer and direction, or, unless bDelete is set,
	 * creates one in the first free numbered slot; it returns the file's absolute path. Returns an
	 * empty string when the customer name resolves outside the temp directory, when no slot is
	 * free, or on any error.
	 */
	private String GetTempFilePath(String sPath, boolean bPut, String customerName, boolean bDelete) 
	{
		// The customer directory is only rebuilt when the customer changes, so consecutive calls
		// for one customer reuse it.
		if ( !sTempPath.endsWith(customerName + DirectorySeparator) )
		{
			String sCustomerTempPath = USER_HOME_METASYS_TEMP_DIRECTORY + customerName + DirectorySeparator;
			if (!isInsideTempDirectory(sCustomerTempPath))
			{
				logger.error("Invalid customer name for temp file path: " + customerName);
				return "";
			}
			sTempPath = sCustomerTempPath;
		}
		CheckOrCreateDir(sTempPath, true);	//Ensures sTempPath exists
		String sTempFileName = "";
		int i = 0;
		boolean bFound = false;
		BufferedReader br = null;
		FileOutputStream fos = null;
		try 
		{ 
			File directory = new File(sTempPath);
			File[] files = directory.listFiles(new FilenameFilter() {				
				@Override
				public boolean accept(File dir, String name) { return (name.startsWith(sTempFilePrefix) && name.endsWith(sTempFileExt)); }});
			// The loop condition stops right after the first match, leaving i one past it, hence
			// files[i - 1] below.
			for ( i = 0; i < files.length && bFound == false; i++)
			{
				br = new BufferedReader(new FileReader(files[i]));
				br.readLine();
				String sTemp = br.readLine();
				String uid = br.readLine();
				String tempPut = br.readLine();
				//Release the temp file before it may be deleted
				br.close();
				br = null;
				if (customerName.equals(uid) && sPath.equals(sTemp) && Boolean.valueOf(tempPut).booleanValue() == bPut)
				{
					bFound = true;
					if (bDelete)
					{
						files[i].delete();
						new File(files[i].getAbsolutePath() + sTempBinFileExt).delete();
					}
				}
				// Unmatched headers older than the timeout are purged, together with their .bin
				// files, as the scan passes them.
				Long fileTime = files[i].lastModified();
				Long timeElapsed = new Date().getTime() - fileTime;
				if (!bFound && TimeUnit.MILLISECONDS.toMinutes(timeElapsed) > lTempFileTimeout)
				{
					files[i].delete();
					new File(files[i].getAbsolutePath() + sTempBinFileExt).delete();				
				}
			}
			if (bFound)
			{
				sTempFileName = files[i - 1].getAbsolutePath();
			}
			else if (!bDelete)
			{
				i = 0;
				// Slots are tried from index 1 upward and the first missing name is used; e.g.
				// with JCI_DWS_1.tmp and JCI_DWS_2.tmp present, the new file is JCI_DWS_3.tmp.
				while (i <= iMaxFiles && !bFound)
				{
					i += 1;
					File tempFile = new File(sTempPath + DirectorySeparator + sTempFilePrefix + i + sTempFileExt);
					if (!tempFile.exists())
					{
						bFound = true;
						sTempFileName = sTempPath + DirectorySeparator + sTempFilePrefix + i + sTempFileExt;
					}
				}
				if (!bFound)
				{
					throw new Exception("Max Temp Files Allowed: " + iMaxFiles);
				}
				if (bPut)
				{
					fos = new FileOutputStream(sTempFileName, false);
					// The piece counter starts at -1, so WriteFile expects piece 0 first.
					fos.write(getPieceNumAsString(-1).getBytes());					
					fos.write('\n');
					fos.write(sPath.getBytes());
					fos.write('\n');
					fos.write(customerName.getBytes());
					fos.write('\n');
					fos.write(Boolean.valueOf(bPut).toString().getBytes());
					fos.write('\n');
				}
				else
				{
					// For a download the same header is followed by the whole source file as
					// Base64 text, which ReadFile later slices.
					fos = new FileOutputStream(sTempFileName, false);
					fos.write(getPieceNumAsString(-1).getBytes());					
					fos.write('\n');
					fos.write(sPath.getBytes());
					fos.write('\n');
					fos.write(customerName.getBytes());
					fos.write('\n');
					fos.write(Boolean.valueOf(bPut).toString().getBytes());
					fos.write('\n');				
					fos.flush();
					FileInputStream fis = null;
					try {
						fis = new FileInputStream(sPath);
						byte[] buf = new byte[4095]; // multiple of 3 so chunks encode without padding
						int len;
	                    // readFully fills the buffer each time, so only the last chunk can be
	                    // shorter than 4095 bytes and padding can only appear at the end of the
	                    // text.
	                    while ( (len = readFully(fis, buf)) > 0 )
	                    {
	                    	Base64.encode(buf, 0, len, fos);
	                    }
	                    fos.flush();	
					} catch (IOException e) {
						logger.error(e.getMessage());
					}
					finally {
						if (fis != null) {
							try {
								fis.close();
							} catch (IOException ex) {
								logger.error("Failed to close FileInputStream", ex);
							}
						}
					}
                    fos.flush();
				}		
			}
		}
		catch (Exception ex) 
		{
			logger.error("Exception Getting Temp File Path", ex);
		}
		finally {
			if (br != null ) {
				try {
					br.close();
				} catch (IOException ex) {
					logger.error("Failed to close Buffered Reader", ex);
				}
			}
			if (fos != null ) {
				try {
					fos.close();
				} catch (IOException ex) {
					logger.error("Failed to close FileOutputStream", ex);
				}
			}
		}
		return sTempFileName;
	}
	
    /**
     * Compares canonical paths, so '.' and '..' segments and symbolic links are resolved before
     * the prefix test. Appending the separator keeps a sibling such as 'temp2' from matching
     * 'temp'.
     */
    private boolean isInsideTempDirectory(String sDir)
    {
    	try
    	{
    		String sBase = new File(USER_HOME_METASYS_TEMP_DIRECTORY).getCanonicalPath();
    		String sCandidate = new File(sDir).getCanonicalPath();
    		return sCandidate.equals(sBase) || sCandidate.startsWith(sBase + File.separator);
    	}
    	catch (IOException ex)
    	{
    		logger.error("Failed to resolve temp file path", ex);
    		return false;
    	}
    }

    /**
     * Returns false instead of throwing, so FinalizeFile can pick a status code; an existing
     * target is overwritten.
     */
    private boolean moveReplacing(File source, File target)
    {
    	try
    	{
    		Files.move(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    		return true;
    	}
    	catch (IOException ex)
    	{
    		logger.error("Failed to move file", ex);
    		return false;
    	}
    }

    /**
     * Reads until the buffer is full or the stream ends and returns the count; 0 means end of
     * stream, which ends the encoding loop.
     */
    private int readFully(FileInputStream fis, byte[] buf) throws IOException
    {
    	int total = 0;
    	int n;
    	while (total < buf.length && (n = fis.read(buf, total, buf.length - total)) > 0)
    	{
    		total += n;
    	}
    	return total;
    }

    /**
     * Pads the number with trailing spaces to iLineOneLength characters, e.g. -1 becomes '-1' plus
     * 30 spaces, so rewriting line one never shifts the lines after it.
     */
    private String getPieceNumAsString(int iPiece)
    {
    	StringBuilder sbTempLine = new StringBuilder();
    	String s = String.valueOf(iPiece);
        for(int counter = 0; counter < iLineOneLength; counter++)
        { 
            if(counter < s.length())
            {
                sbTempLine.append((s.charAt(counter)));
            }
            else
            {
                sbTempLine.append(' ');
            }
        }
        s = sbTempLine.toString();
    	return s;
    }
}
