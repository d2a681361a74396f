/*
 * Runs a background daemon thread that logs into a device over the diagnostics transport and lists
 * its debug files. It downloads each file in chunks of at most 32 KB into a destination folder,
 * repairs .evt files after they finish, and then opens the folder. Control is driven by callbacks:
 * run shows a progress dialog, starts the login and waits on a latch for up to six minutes.
 * notifyLoginResult and messageReceived then chain requests, with each reply triggering the next
 * request. The files queue, currentFile and currentFilePosition carry state between callbacks, and
 * every ending path counts the latch down so run can finish. Every write and repair is limited to
 * paths that resolve inside the destination folder.
 */
package com.rennovio.metasys.ui.wizard.deviceDebugFilesWizard;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.devicediagnostics.DeviceDiagnosticsHelpers;
import com.rennovio.framework.ui.component.devicediagnostics.DeviceDiagnosticsOperation;
import com.rennovio.framework.ui.component.devicediagnostics.DeviceDiagnosticsResponseListener;
import com.rennovio.framework.ui.component.devicediagnostics.DeviceDiagnosticsTransport;
import com.rennovio.framework.ui.component.devicediagnostics.IDeviceDiagnosticsLoginListener;
import com.rennovio.framework.ui.component.devicediagnostics.mms.IDeviceDiagnosticsMessageBody;
import com.rennovio.framework.ui.component.devicediagnostics.mms.messagebodies.BinaryBody;
import com.rennovio.framework.ui.component.devicediagnostics.mms.messagebodies.EmptyBody;
import com.rennovio.framework.ui.component.devicediagnostics.mms.messagebodies.FileAndSize;
import com.rennovio.framework.ui.component.devicediagnostics.mms.messagebodies.FileAndSizeListBody;
import com.rennovio.framework.ui.component.devicediagnostics.mms.messagebodies.FileRequestBody;
import com.rennovio.framework.ui.component.devicediagnostics.mms.messagetypes.MessageTypes;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.ui.wizard.progressthread.ProgressDialog;
import com.rennovio.metasys.ui.wizard.progressthread.ProgressThread;
import com.rennovio.metasys.ui.wizard.progressthread.ProgressThreadListener;

import java.awt.Desktop;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.LinkedList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DownloadDebugFilesThread extends Thread implements DeviceDiagnosticsResponseListener, IDeviceDiagnosticsLoginListener 
{
	private String destination = null;
	private String sourceHost = null;
	/**
	 * Passed unchanged to the login call.
	 */
	private char [] password = null;
	private ProgressThreadListener listener = null;
	
	/**
	 * Queue of files still to download; it stays null until the file list arrives, and pop takes
	 * from its head.
	 */
	LinkedList<FileAndSize> files = null;
	
	/**
	 * Largest byte range asked for in one GetFileChunk request: 32768 bytes.
	 */
	private static final int FILE_CHUNK_MAX = 32 * 1024;
	
	FileAndSize	currentFile = null;
	/**
	 * Offset of the next byte to request in currentFile; a value of 0 also marks the first chunk,
	 * which replaces any existing file.
	 */
	int			currentFilePosition = 0;

	/**
	 * Single-count latch, created in run before the login starts, so every callback can release
	 * the waiting thread.
	 */
	CountDownLatch signal;
	
	  private static final Logger logger = LogManager.getLogger( DownloadDebugFilesThread.class );

	public DownloadDebugFilesThread(String sourceHost, String destination, char [] password, ProgressThreadListener listener) 
		{
		super();
		this.destination = destination;
		this.password = password;
		this.listener = listener;
		this.sourceHost = sourceHost;
		// A daemon thread does not keep the JVM alive if the application exits mid-download.
		setDaemon(true);
		setName("Metasys Device Diagnostics - Get Debug Files");
		}

	@Override
	public void run() 
		{
		// The progress dialog runs on its own thread while this thread waits, and it is stopped
		// after the wait ends.
		ProgressThread thread = setupProgressThread();
		thread.addProgressThreadListener(listener);
		thread.start();
		
		signal = new CountDownLatch(1);
		// Login reports back through notifyLoginResult on this object, which starts the request
		// chain.
		DeviceDiagnosticsHelpers.Login(DeviceDiagnosticsOperation.DeviceDebugFiles, password, sourceHost, false, this);
		
		try 
			{
			// Returns either on countDown or after six minutes; in both cases the code below stops
			// the progress dialog and opens the folder.
			signal.await( 6, TimeUnit.MINUTES );
			} 
		catch ( InterruptedException e )
			{
			logger.error("Debug files retrieval timed out.");
			WizardUtil.displayErrorBox(null, LangStringResources.getString("devicediagnostics.debugfiles.wizard.progress.error.timeout"));
			}
		
		
		thread.setStopNow(true);
		
		try
        	{
 			// Opens the destination folder in the desktop's file viewer.
 			Desktop.getDesktop().open(new File(destination));
        	}
	    catch (IOException ioe)
	    	{
	    	logger.error("Couldn't display the folder view for the device debug files retrieval.");
	    	}
		}
	
	/**
	 * The dialog shows a running clock and no progress bar or percentage, ticks every 100 ms and
	 * offers no cancel.
	 */
	private ProgressThread setupProgressThread()
		{
		// dialog and thread stuff...
		ProgressThread		progressThread = new ProgressThread(JOptionPane.getRootFrame(), true);
		progressThread.setUseTickTime(true);
		progressThread.setThreadName("Get Debug Files Thread");
		progressThread.setTickTime(100);
         
		progressThread.getThePanel().setTitle(LangStringResources.getString("devicediagnostics.debugfiles.wizard.progress.header"));
		progressThread.getThePanel().setDescription(LangStringResources.getString("devicediagnostics.debugfiles.wizard.progress.description"));
		progressThread.getThePanel().setMinValue(0);
		progressThread.getThePanel().setMaxValue(100);
		progressThread.getThePanel().setCurrentValue(0);
		progressThread.getThePanel().setAllowCancel(false);
		progressThread.getThePanel().setShowProgressBar(false);
		progressThread.getThePanel().setShowClock(true);
         
		progressThread.getThePanel().setShowProgressPercent(false);
		progressThread.getTheDialog().setTitle(LangStringResources.getString("devicediagnostics.debugfiles.wizard.progress.dialogtitle"));
		progressThread.getTheDialog().setSize(ProgressDialog.FULLSIZEX, ProgressDialog.FULLSIZEY);
		   		 
		if (JOptionPane.getRootFrame() != null)
			progressThread.getTheDialog().setLocationRelativeTo(JOptionPane.getRootFrame());
		
		
		return progressThread;
		}

	/**
	 * On success it asks for the file list with an empty body, using the new session ID; on
	 * failure it shows an error and releases run.
	 */
	public void notifyLoginResult(boolean success, boolean timedout, String sessionID)
		{
		if (success)
			{
			DeviceDiagnosticsTransport.instance().sendDiagnosticsRequest(MessageTypes.GetListOfDebugFilesOnDevice, sessionID, new EmptyBody(), this);
			}
		else
			{
			WizardUtil.displayErrorBox(null, LangStringResources.getString("devicediagnostics.debugfiles.wizard.progress.error.fail"));
			signal.countDown();
			}
		}

	/**
	 * Dispatches on message type; each reply either requests the next chunk or file, or counts
	 * down the latch.
	 */
	public void messageReceived(String sessionID, MessageTypes messageType, IDeviceDiagnosticsMessageBody body)
		{
		if (messageType == MessageTypes.ListOfDebugFilesOnDevice)
			{
			FileAndSizeListBody fasl = (FileAndSizeListBody) body;
			// Copies the list into a LinkedList so files can be popped one by one.
			files = new LinkedList<FileAndSize>(fasl.getElements());

			if (!files.isEmpty())
				{
				currentFile = files.pop();
				currentFilePosition = 0;

				// Requests the range from the current position up to position plus length. For a
				// 70000-byte file the requests cover 0–32768, 32768–65536 and 65536–70000, the
				// last being 4464 bytes.
				int getFileChunkLength = Math.min(FILE_CHUNK_MAX, currentFile.getSize().intValue()-currentFilePosition);
				DeviceDiagnosticsTransport.instance().sendDiagnosticsRequest(MessageTypes.GetFileChunk, sessionID, new FileRequestBody(currentFile.getFile(), currentFilePosition, currentFilePosition+getFileChunkLength), this);
				}
			else
				signal.countDown();
			}
		else if (messageType == MessageTypes.FileChunk)
			{
			// An empty chunk adds nothing and is treated as the end of the current file.
			byte[] fileChunkData = ((BinaryBody)body).getValue();
			if (fileChunkData.length > 0)
				{
				// A position of 0 marks the first chunk, so the writer removes any old copy before
				// appending.
				writeFileChunkToDisk(currentFilePosition==0, destination, currentFile.getFile(), fileChunkData);

				currentFilePosition += fileChunkData.length;
				}

			// Keeps requesting while bytes remain and the last chunk was not empty; otherwise the
			// file is finished.
			if (currentFilePosition < currentFile.getSize().intValue() && fileChunkData.length != 0)
				{
				int getFileChunkLength = Math.min(FILE_CHUNK_MAX, currentFile.getSize().intValue()-currentFilePosition);
				DeviceDiagnosticsTransport.instance().sendDiagnosticsRequest(MessageTypes.GetFileChunk, sessionID, new FileRequestBody(currentFile.getFile(), currentFilePosition, currentFilePosition+getFileChunkLength), this);
				}
			else 
				{
				// Repair runs only after the whole file is written, and only on a path inside
				// the destination folder; the last file is repaired too, before End.
				if (getExtension(currentFile.getFile()).equalsIgnoreCase("evt"))
					{
					File destinationFolder = new File(destination);
					File currentFileLocation = new File(destinationFolder,currentFile.getFile());
					boolean success = isInsideFolder(destinationFolder, currentFileLocation) && fixEventFile(currentFileLocation.getAbsolutePath());
					// A failed containment check or a failed repair shows one error, and the
					// download still moves on to the next file.
					if (!success)
						{
						WizardUtil.displayErrorBox(null, LangStringResources.getString("devicediagnostics.debugfiles.wizard.progress.error.fixeventfilerror"));
						}
					}
				// After the last file, End is sent to the device and run is released.
				if (files.isEmpty())
					{
					DeviceDiagnosticsTransport.instance().sendDiagnosticsRequest(MessageTypes.End, sessionID, new EmptyBody(), this);
					signal.countDown();
					}
				else
					{
					currentFile = files.pop();
					currentFilePosition = 0;

					int getFileChunkLength = Math.min(FILE_CHUNK_MAX, currentFile.getSize().intValue()-currentFilePosition);
					DeviceDiagnosticsTransport.instance().sendDiagnosticsRequest(MessageTypes.GetFileChunk, sessionID, new FileRequestBody(currentFile.getFile(), currentFilePosition, currentFilePosition+getFileChunkLength), this);
					}
				}
			}
		else if (messageType == MessageTypes.InvalidOperation)
			{
			// On InvalidOperation the current file is skipped and the next one requested; the null
			// check covers a reply that arrives before any list.
			if (files != null && !files.isEmpty())
				{
				currentFile = files.pop();
				currentFilePosition = 0;

				int getFileChunkLength = Math.min(FILE_CHUNK_MAX, currentFile.getSize().intValue()-currentFilePosition);
				DeviceDiagnosticsTransport.instance().sendDiagnosticsRequest(MessageTypes.GetFileChunk, sessionID, new FileRequestBody(currentFile.getFile(), currentFilePosition, currentFilePosition+getFileChunkLength), this);
				}
			else
				{
				signal.countDown();
				}
			}
		
		else if (messageType == MessageTypes.End)
			{
			// error...server not responding
			if (sessionID == null)
				{
				// An End reply that carries a session ID falls through and does nothing here.
				WizardUtil.displayErrorBox(null, LangStringResources.getString("devicediagnostics.debugfiles.wizard.progress.error.servernotresponding"));
				signal.countDown();
				}
			}
		else
			{
			// Any other message type ends the download with an error.
			WizardUtil.displayErrorBox(null, LangStringResources.getString("devicediagnostics.debugfiles.wizard.progress.error.invalidserverresponse"));
			signal.countDown();
			}
		}
	
	/**
	 * Appends one chunk to the file's path under destination; on the first chunk it first deletes
	 * an old copy or creates missing parent folders.
	 */
	private static void writeFileChunkToDisk(boolean firstChunk, String destination, String file, byte[] fileData)
		{
		
		File destinationFolder = new File(destination);
		File destinationFile = new File(destinationFolder,file);
		// Rejects names that resolve outside the folder, such as "../x.txt". The error shows only
		// on the first chunk, and later chunks of that file are dropped without a message.
		if (!isInsideFolder(destinationFolder, destinationFile))
			{
			if (firstChunk)
				WizardUtil.displayErrorBox(null, LangStringResources.getString("devicediagnostics.debugfiles.wizard.progress.error.writeerror"));
			return;
			}
		if (firstChunk)
			{
			// in case we're updating an existing directory and the file already exists, kill it
			if(destinationFile.exists())
				{
				try	
					{
					// Removes the earlier copy, because every write below appends.
					destinationFile.delete();
					}
				catch (Exception e)
					{
					WizardUtil.displayErrorBox(null, LangStringResources.getString("devicediagnostics.debugfiles.wizard.progress.error.unabletodeletefile")+ " " +destinationFile.getName());
					}
				}
			else
				{
				// if the file doesn't exist, ensure that the directory does
				String fullPath = destinationFile.getAbsolutePath();
				// Cuts the absolute path at its last separator to get the parent directory, and
				// mkdirs creates any missing levels.
				String directory = fullPath.substring(0, fullPath.lastIndexOf(File.separator));
				File directoryFile = new File(directory);
				directoryFile.mkdirs();
				}
			}
		
		FileOutputStream fos = null;
		try
			{
			// The true argument opens the file in append mode, so each chunk lands after the
			// previous one.
			fos = new FileOutputStream(destinationFile.getPath(), true);
			fos.write(fileData);
			}
		catch (IOException ioe)
			{
			WizardUtil.displayErrorBox(null, LangStringResources.getString("devicediagnostics.debugfiles.wizard.progress.error.writeerror"));
			}
		finally
			{
			// The stream is closed in finally, so the file handle is released even when the write
			// fails.
			if (fos != null)
				{
				try
					{
					fos.close();
					}
				catch (IOException ioe)
					{
					WizardUtil.displayErrorBox(null, LangStringResources.getString("devicediagnostics.debugfiles.wizard.progress.error.writeerror"));
					}
				}
			}
		}

	/**
	 * Canonical paths resolve ".." and links before the prefix test. Adding a separator stops a
	 * base of "/out" from matching "/out2/f". An IOException counts as outside.
	 */
	private static boolean isInsideFolder(File folder, File file)
		{
		try
			{
			String base = folder.getCanonicalPath();
			String target = file.getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
			}
		catch (IOException ioe)
			{
			return false;
			}
		}

	/**
	 * Drops everything up to the last '/', then takes the text after the first dot that follows
	 * the last backslash. For example, "logs/sys.evt" gives "evt" and "a\\b.tar.gz" gives
	 * "tar.gz"; a name with no dot gives "".
	 */
	private static String getExtension(String file)
		{
		String reverse = file.substring(file.lastIndexOf('/')+1);
		int index = reverse.indexOf('.', reverse.lastIndexOf('\\')+1);
		if(index == -1)
			return "";
		return reverse.substring(index+1);
		}

	/**
	 * Patches the file in place and returns false when the pattern is never found or any exception
	 * is thrown.
	 */
	private static boolean fixEventFile(String fileName)
		{
		/*
		 * Program Logic:
		 *  	-Locate the first event record by its 16 byte event source pattern
		 *  	-Restore the event source at offset 16 from the record following it, if they differ
		 *  	-Clear the lowest bit of the byte at offset 36 if it is set
		 */
		byte searchElement[] = new byte[] {0x11, 0x11, 0x11, 0x11, 0x22, 0x22, 0x22, 0x22, 0x33, 0x33, 0x33, 0x33, 0x44, 0x44, 0x44, 0x44};
		// 10240-byte search buffer, reused later as a one-byte scratch area for the byte at offset
		// 36.
		byte chunkSize[] = new byte[10240];
		byte headerBuffer[] = new byte[16]; // size of event source string
		byte firstHeaderBuffer[] = new byte[16]; // size of event source string
		byte currentHeaderBuffer[] = new byte[16]; // size of event source string

		long currentFileOffset = 0;
		int bytesToSearch = 0;
		int firstRecordIndex = -1;
		boolean searchDone = false;
		boolean fixEventSuccessful = true;
		
		try
			{
			RandomAccessFile eventFile = new RandomAccessFile(fileName, "rw");
			while(searchDone == false)
				{
				// read a chunk of file and search for the first event record
				bytesToSearch = eventFile.read(chunkSize, 0, chunkSize.length);
				// Searches the whole buffer; read returns the number of bytes filled, or -1 at end
				// of file.
				firstRecordIndex = findPatternInByteArray(chunkSize, searchElement);
				
				if(firstRecordIndex >= 0)
					{
					searchDone = true;
					// Absolute file offset equals the bytes consumed before this chunk plus the
					// match index within it.
					long firstHeaderOffsetInFile = currentFileOffset + firstRecordIndex;
					
					eventFile.seek(firstHeaderOffsetInFile); //first byte of first source string
					bytesToSearch = eventFile.read(firstHeaderBuffer, 0, 16); //read the event source at the first event record
					// is first header the same as the search pattern?
					if(findPatternInByteArray(firstHeaderBuffer, searchElement) == 0)
						{
						// The previous read left the pointer just past the first 16 bytes, so this
						// read takes the next 16.
						bytesToSearch = eventFile.read(headerBuffer, 0, 16); // read the second event source
						eventFile.seek(16);
						eventFile.read(currentHeaderBuffer, 0, 16);
						// make sure the event source at offset 16 matches the second event source
						if(findPatternInByteArray(currentHeaderBuffer, headerBuffer) != 0)
							{
							eventFile.seek(16);
							eventFile.write(headerBuffer, 0, 16);
							}
						// check to see if time recorded is odd and fix if necessary
						eventFile.seek(36);
						eventFile.read(chunkSize, 0, 1);
						// Tests the lowest bit; for example, 0x07 becomes 0x06.
						if((chunkSize[0] & 1) == 1)
							{
							// set lowest bit to zero
							chunkSize[0]&=0xfe;
							eventFile.seek(36);
							eventFile.write(chunkSize, 0, 1);
							}
						}
					}
				else
					{
					// restore file pointer so the next read overlaps the end of the last one (see findPatternInByteArray)
					eventFile.seek(eventFile.getFilePointer() - (searchElement.length - 1));
					// update currentFileOffset
					currentFileOffset += (bytesToSearch-(searchElement.length - 1));
					}

				// is this the last chunk to read
				if(bytesToSearch < chunkSize.length && searchDone != true)
					{
					fixEventSuccessful = false;
					break; // entire file was read but no matches were found
					}
				}
			eventFile.close();
			}
		catch (Exception e)
			{
			// error was thrown, fixEvent NOT successful
			fixEventSuccessful = false;
			}
		return fixEventSuccessful;
		}

	/**
	 * Simple search that returns the first index where searchBytes matches in full, or -1.
	 * Searching for {1, 2} in {0, 1, 2} gives 1, and an empty searchBytes gives 0.
	 */
	public static int findPatternInByteArray(byte[] fileBytes, byte[] searchBytes)
		{
		for(int i = 0 ; i + searchBytes.length <= fileBytes.length ; i++) 
			{
			boolean found = true;
			for(int j = 0 ; j < searchBytes.length ; j++ ) 
				{
				if (found == true && fileBytes[i+j] == searchBytes[j]) 
					found = true;
				else 
					found = false;

				if(found == false)
					break;
				}

			if (found == true)
				{
				return i;
				}
			}
		return -1;
		}
	}
