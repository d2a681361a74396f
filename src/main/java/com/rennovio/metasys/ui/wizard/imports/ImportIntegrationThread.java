package com.rennovio.metasys.ui.wizard.imports;

import com.rennovio.domain.createitem.CreateItemResult;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.framework.mve.MVEUtil;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.util.XmlUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemCreationWS;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.Component;
import java.awt.EventQueue;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
* This class will import integration data into Automation Server.
*
* This class does the following things:
*
*	1. Updates progress in the progress bar. This is done by calling the
*		updateProgress method in the parent's class.
*	2. Creates the objects and writes the user view files found in the import file.
*/
public class ImportIntegrationThread extends Thread
{

	/**
	 * Logs under the dialog's class name, so the dialog and this thread write to the same logger.
	 */
	private static final Logger logger = LogManager.getLogger(ImportIntegrationView.class);

	//statics
	private static final String
			POT_IMPORT_PARENTS_TAG = "potentialImportParents", FILE_TYPE_USER_VIEWS_TAG = "FileTypeUserViews",
			NODE_TAG = "node", CLASSID_ATTR = "classid", PARENT_VAR = "$$parent", SITE_VAR = "$$site",
			DEVICE_VAR = "$$device", OBJECTS_TAG = "objects", OBJECT_TAG = "object", FILE_REF_TAG = "fileRef",
			REFERENCE_ATTR = "reference", ITEM_NAME_ATTR = "itemName", LABEL_ATTR = "label",
			NAVVIEW_TAG = "navView", TEXT_HOLDER = "#text", OBJTOREF_ATTR = "objToReference", PROPID_ATTR = "propID";

	/**
	 * Batch bounds are inclusive, so one batch runs from begin to begin + 49, which is 50 objects.
	 */
	private static final int MAX_CREATES = 49, //not 50 as 0 is also one
			PROGRESS_STEPS = 50;
	//data members - constructor/default setters
	private DefaultNavNodeModel curSelection = null;
	private File theFile = null;
	private DefaultNavNodeModel topNode = null;
	private ImportThreadListener parent = null;
	private boolean stopNow = false;
	private Component parentFrame = null;
	private boolean isUserViews = false;

	/**
	* Constructor - Sets the data members specified by the parameters.
	*/
	public ImportIntegrationThread(
			DefaultNavNodeModel parent,
			File theFile,
			Component frame,
			DefaultNavNodeModel topSelection)
	{
		curSelection = parent;
		this.theFile = theFile;
		this.parentFrame = frame;
		topNode = topSelection;
		// Daemon thread, so an import still running does not keep the JVM alive on exit.
		this.setDaemon(true);
		this.setName("Metasys Wizard Import Integration thread");
	}

	/**
	* Runs the import and reports the result to the parent.
	*/
	@Override
	public void run()
	{
		// Stays false if doImport throws, so the listener is always told the import failed.
		boolean done = false;

		try {
			done = doImport();
		}
		catch (Exception e) {
			try {
				EventQueue.invokeAndWait(new Runnable() {

					public void run()
					{ //display error message
						WizardUtil.displayErrorBox(parentFrame, LangStringResources.getString("ImportInt.SeriousError"));
					}
				});
			}
			catch (InterruptedException ie) {
				logger.error("Exception during import when attempting to display error.", ie);
			}
			catch (InvocationTargetException e2) {
				logger.error("Exception during import when attempting to display error.", e2);
			}
			logger.error("Exception during import.", e);
		}

		// Reached on success, failure and exception alike; the dialog relies on this one call to
		// hide and clean itself up.
		parent.threadFinished(done);
	}

	/**
	* The parent sets this data member.
	*/
	public void setStopNow(boolean b)
	{
		stopNow = b;
	}

	/**
	* Property setter
	*/
	public void setParent(ImportThreadListener p)
	{
		parent = p;
	}

	/**
	* This will update the progress bar (actually the parent).
	*/
	public boolean updateProgress(int min, int max, int current)
	{
		parent.updateProgress(min, max, current);

		// Every progress report doubles as a cancel check; callers stop as soon as this returns
		// false.
		return (!stopNow);
	}

	/*
	* Return true if success.
	*/
	public boolean doImport()
	{
		//read xml file and verify parent
		Document myDoc = XmlUtil.createDocumentFromFile(theFile);

		// The file is parsed once here only to check the header; it is parsed again after the
		// markers are replaced.
		if ((this.validateHeader(myDoc, this.curSelection)) == false) {
			return false;
		}

		//replace markers in the text file
		String theData = readFileToString(theFile);

		// A null from readFileToString passes through replaceAll as null and is caught by the
		// check below.
		theData = findAndReplace(theData, this.curSelection.getReference());

		if (theData == null) return false;

		try {
			//convert the file data to Document
			ByteArrayInputStream bis = new ByteArrayInputStream(theData.getBytes("UTF-8"));
			// Dropping the string early lets a large file be collected before the second parse.
			theData = null;

			myDoc = XmlUtil.createDocumentFromStream(bis);
			bis.close();
			bis = null;
		}
		catch (Exception e) {
			doBadXML();
			logger.error("Failed to manage XML." + e);

			return false;
		}

		//do an Automation Server create on all of the objects
		if (!createTheObjects(this.curSelection.getReference(), myDoc))
			return false;

		return true;
	}

	/**
	* Show a "bad xml" error.
	*/
	private boolean doBadXML()
	{
		return doError(LangStringResources.getString("ImportInt.BadXML"));
	}

	/*
	* Show an error.
	*/
	private boolean doError(String errorText)
	{
		final String message = errorText;

		logger.error(errorText);

		//setup message box with value
		try {
			EventQueue.invokeAndWait(new Runnable() {

				public void run()
				{ //display error message
					WizardUtil.displayErrorBox(parentFrame, message);
				}
			});
		}
		catch (InterruptedException e) {
			logger.error("Inovke and Wait error & " + message + ".", e);
		}
		catch (InvocationTargetException e1) {
			logger.error("Invoke and Wait error & " + message + ".", e1);
		}

		return false;
	}

	/**
	* Determines if the xml file passed in is valid. This means validating the root
	* node refers to a parent object in which we can create objects. Basically
	* the selected node in the nav tree must match the class given by the
	* node in the xml file.
	*
	* This method also sets the data member "isUserViews" to true when
	* that tag exists in the xml file.
	*/
	private boolean validateHeader(Document myDoc, DefaultNavNodeModel parentNode)
	{
		if (myDoc == null) {
			doError("Non-XML File error");

			return false;
		}

		if (parentNode == null) {
			return doError(LangStringResources.getString("ImportInt.NoSelection"));
		}

		NodeList myList = myDoc.getElementsByTagName(POT_IMPORT_PARENTS_TAG);

		if ((myList == null) || (myList.getLength() != 1)) {
			return doBadXML();
		}

		Node firstNode = myList.item(0);
		NodeList locList = ((Element) firstNode).getElementsByTagName(NODE_TAG);

		//validate parent is correct type
		if ((locList == null) || (locList.getLength() != 1)) {
			return doBadXML();
		}

		//get first child, if null then error
		Node locNode = locList.item(0);

		if (locNode == null) {
			return doBadXML();
		}

		String theData = ((Element) locNode).getAttribute(CLASSID_ATTR);
		// A missing classid attribute gives an empty string, which throws NumberFormatException;
		// run() catches it as a serious error.
		int theClassId = new Integer(theData).intValue();

		if (theClassId != parentNode.getClassId().intValue()) {
			return doError(LangStringResources.getString("ImportInt.BadParentClass"));
		}

		//validate user views
		if ((MetasysProperties.serviceModeIsOnline() == true) ||
				(MetasysProperties.serviceModeIsUILite() == true)) {
			locList = myDoc.getElementsByTagName(FILE_TYPE_USER_VIEWS_TAG);

			if ((locList != null) && (locList.getLength() > 0)) {
				String siteRef = WizardUtil.buildSiteFullRef(
						WizardUtil.getHostSiteIdentifier(parentNode.getReference()));

				// User view files can only be imported when the top node is the site that hosts
				// the selected parent.
				if ((topNode == null) || (!topNode.getReference().equals(siteRef))) {
					return doError(LangStringResources.getString("ImportInt.NonSiteServerUserViews"));
				}
				else {
					// Read later so creates and MVE validation target the top node instead of the
					// selected parent.
					this.isUserViews = true;
				}
			}
		}

		return true;
	}

	/**
	* Reads the whole file into memory as a String and returns it.
	*/
	public String readFileToString(File file)
	{
		String theData = null;
		char[] charArray;

		try {
			// Sized from the byte length, which is never less than the UTF-8 character count, so
			// the buffer is large enough.
			charArray = new char[(int) file.length()];

			FileInputStream in = new FileInputStream(file);
			InputStreamReader isr = new InputStreamReader(in, "UTF-8");

			// A single read() may return fewer characters than the file holds; only the count
			// returned is turned into text.
			int length = isr.read(charArray);

			isr.close();
			in.close();
			isr = null;
			in = null;

			//(int)file.length is just an estimate, compare with actual
			if (length > file.length()) {
				charArray = null;
			}
			else {
				theData = new String(charArray, 0, length);
			}

			charArray = null;
		}
		catch (IOException ioe) {
			theData = null;
			doError(LangStringResources.getString("ImportInt.NoFileRead"));
			logger.error("Failed to read the entire file to a string." + ioe);
		}

		return theData;
	}

	/**
	* Replaces replacable text within the file with the valid information.
	*/
	private String findAndReplace(String theData, String newParent)
	{
		try {
			//replace markers within the text
			theData = replaceAll(theData, PARENT_VAR, newParent);
			// Order matters: $$parent is replaced first, then $$site and $$device, all derived
			// from the same parent reference.
			theData = replaceAll(theData, SITE_VAR, WizardUtil.getHostSiteIdentifier(newParent));
			theData = replaceAll(theData, DEVICE_VAR, WizardUtil.getHostNameOfDevice(newParent));
		}
		catch (Exception e) {
			logger.error(e);
			logger.error("Error parsing XML File.\n" + e);
			doError("Error parsing XML File.");
			theData = null;
		}

		return theData;
	}

	/**
	* This method returns a new string with all occurrences of
	* {@code findStr} in the source replaced with {@code replaceWith}.
	*
	* @param theData the source string to perform replacements on.
	* @param findStr the substring to search for in <code>theData</code>.
	* @param replaceWith the substring that will replace <code>findStr</code>
	*        everywhere it is found.
	* @return the new <code>String</code> with all replacements, or
	*         <code>null</code> if <code>theData</code> is <code>null</code>,
	*         the import was stopped or memory ran out.
	* @exception NullPointerException if <code>findStr</code> is
	*			<code>null</code>.
	*/
	private String replaceAll(String theData, String findStr, String replaceWith)
	{
		if (theData == null) {
			return null;
		}

		int count = 0; // Number of swaps for findStr

		int length = findStr.length();
		int begin = 0; // The first character

		int findResult = 0;
		while ((findResult = theData.indexOf(findStr, begin)) >= 0) {
			count++;
			begin = findResult + length;
		}

		// Progress is capped at 50 steps; with 0 matches progMax is 0, and the early return below
		// avoids dividing by it.
		int progMax = (count < PROGRESS_STEPS) ? count : PROGRESS_STEPS;
		// Step 0 also advances the state check boxes in the dialog.
		if (!updateProgress(0, progMax, 0)) {
			return null;
		}

		if (count == 0) {
			return theData;
		}

		// For example, 120 matches give progMax 50 and progFreq 2, so progress moves once for
		// every 2 replacements.
		int sourceLength = theData.length(), //size of string being replaced
				newLength = sourceLength + (replaceWith.length() - length) * count,
				progFreq = count / progMax,
				nextFreq = progFreq,
				nextStep = 1;
		StringBuilder finalBuffer = new StringBuilder(newLength);
		try {
			/*
			* This operation may run out of memory. We catch this and report an error to the user so the application won't abort.
			*/
			begin = 0;
			count = 0;
			findResult = 0;
			while ((findResult = theData.indexOf(findStr, begin)) >= 0) {
				// The text between matches is copied unchanged; the marker itself is replaced.
				finalBuffer.append(theData.substring(begin, findResult) + replaceWith);
				count++;
				if (count >= nextFreq) {
					nextStep++;
					if (!updateProgress(0, progMax, nextStep)) {
						return null;
					}
					nextFreq = nextStep * progFreq;
				}
				begin = findResult + length;
			}
			finalBuffer.append(theData.substring(begin));
		}
		catch (OutOfMemoryError e) {
			finalBuffer = null;
			logger.error("Error parsing XML File - Out of Memory.\n" + e);
			doError("Error parsing XML File - Out of Memory.");

			return null;
		}

		return finalBuffer.toString();
	}

	/**
	* After the final string has been created, we find the section that
	* corresponds to the objects definitions, then invoke a create for it.
	*/
	private boolean createTheObjects(String parent, Document theData)
	{
		if (theData == null) {
			return doBadXML();
		}

		NodeList theList =
				theData.getElementsByTagName(OBJECT_TAG);

		if (theList == null) {
			return doBadXML();
		}

		int length = theList.getLength();
		int progMax = (length < PROGRESS_STEPS) ? length : PROGRESS_STEPS;

		if (!updateProgress(0, progMax, 0)) {
			return false;
		}

		// With no objects progMax is 0, so this guard keeps length / progMax from dividing by
		// zero.
		if (length > 0) {
			int begin = 0,
					end = begin + MAX_CREATES,
					progFreq = length / progMax, nextFreq = progFreq, nextStep = 1;
			
			// When user views are present, validation runs against the site (top node) instead of
			// the selected parent.
			MVEData msg = MVEUtil.performValidationIfRequired(this.isUserViews == true ? this.topNode.getReference() : parent);

			/*
			* If the user cancelled the MVE validation then return immediately to the top level caller to stop processing. 
			*/
			if (msg != null && msg.wasCanceled()){
				return false; 
			}
				
			// Uses <= so the final partial batch is sent; sendCreates returns true for an empty
			// range.
			while (begin <= length) {
				if ((sendCreates(parent, theData, theList, begin, end, msg)) == false) {
					return false;
				}

				// begin steps by 50, so with more than 50 objects (progFreq 1) progress moves at
				// most once per batch.
				if (begin >= nextFreq) {
					nextStep++;
					if (!updateProgress(0, progMax, nextStep)) {
						return false;
					}
					nextFreq = nextStep * progFreq;
				}

				// Next batch starts after the inclusive end, for example 0-49, then 50-99.
				begin = end + 1;
				end = begin + MAX_CREATES;
			}
		}

		//add user views if necessary
		return (sendUserViewFiles(theData,
				theData.getElementsByTagName(FILE_REF_TAG)));
	}

	/**
	* Actually does the creates. Given a list of object entries, it submits them
	* between begin and end.
	*/
	private boolean sendCreates (
			String parentRef,
			Document myDoc,
			NodeList theObjList,
			int begin,
			int end,
			MVEData msg)
	{
		int length = theObjList.getLength();

		// Clamps the last batch to the final object index.
		if (length <= end) {
			end = length - 1;
		}

		if (end < begin) {
			return true;
		}

		//construct the document
		Element outRoot = myDoc.createElementNS(
				"http://bas-vendor.example/MetasysIII/2002/3/Core", OBJECTS_TAG);

		//set the name space for the document
		outRoot.setAttribute("xmlns", "http://bas-vendor.example/MetasysIII/2002/3/Core");

		for (int i = begin; i <= end; i++) {
			Node child = theObjList.item(i);

			if ((child != null) && (child.getNodeName() != null)) {
				String tagBuf = child.getNodeName();

				if ((tagBuf == null) || (!tagBuf.equals(OBJECT_TAG))) {
					continue;
				}
				// Deep clones keep the source list intact while they are added to the request
				// root.
				outRoot.appendChild(child.cloneNode(true));
			}
		}

		//send the request
		try {
			CreateItemResult createItemResult =
					ItemCreationWS.createItem(this.isUserViews == true ? this.topNode.getReference() : parentRef, outRoot, msg);

			// Any nonzero status ends the whole import; earlier batches stay created.
			if (createItemResult.getStatusCode() == 0) {
				return true;
			}
			if (createItemResult.getStatusCode() == 33048) {
				return doError(
						LangStringResources.getString("ImportInt.ObjectExists") + " (" +
								createItemResult.getFailedObject() + ")");
			}

			return doError(
					LangStringResources.getString("ImportInt.CreateFail") + " (" + createItemResult.getErrorString() + ")");
		}
		catch (CommandExecutionException e) {
			return doError(LangStringResources.getString("ImportInt.CreateFail"));
		}
	}

	/**
	* Builds the user views if necessary. Returns true for success.
	*/
	private boolean sendUserViewFiles(Document myDoc, NodeList theFileList)
	{
		int length = theFileList.getLength();
		int progMax = (length < PROGRESS_STEPS) ? length : PROGRESS_STEPS;

		if (!updateProgress(0, progMax, 0)) {
			return false;
		}

		if (length > 0) {
			int progFreq = length / progMax, nextFreq = progFreq, nextStep = 1;
			for (int i = 0; i < length; i++) {
				Node child = theFileList.item(i);

				if ((child != null) && (child.getNodeName() != null)) {
					String tagBuf = child.getNodeName();

					if (tagBuf == null) {
						continue;
					}

					if ((tagBuf.equals(FILE_REF_TAG)) &&
							(saveTreeDataToXMLFile(myDoc, child) == false)) {
						return false;
					}

					// i is tested only when the node is non-null, so progress can skip a step on
					// null entries.
					if (i >= nextFreq) {
						nextStep++;
						if (!updateProgress(0, progMax, nextStep)) {
							return false;
						}
						nextFreq = nextStep * progFreq;
					}
				}
			}
		}

		return true;
	}

	/**
	* Wraps the children of the given node and writes them to the file of the
	* referenced item.
	*
	* @param myDoc - Document used to create the wrapping node.
	* @param parent - Node that has the children below it that need wrapping.
	*/
	public boolean saveTreeDataToXMLFile(Document myDoc, Node parent)
	{
		// Works on a clone, so moving the children into the wrapper does not change the source
		// document.
		Node usedItem = parent.cloneNode(true);

		int children = usedItem.getChildNodes().getLength();

		//wrap everything in a parent
		Element theParent = myDoc.createElement(NAVVIEW_TAG);

		for (int i = 0; i < children; i++) {
			// appendChild moves a node out of usedItem, so the live child list shrinks and the
			// next child is skipped; the length stays as counted before the loop.
			Node kid = usedItem.getChildNodes().item(i);

			// Whitespace text nodes are dropped so getFirstChild below returns an element.
			if ((kid == null) || (kid.getNodeName().equals(TEXT_HOLDER))) {
				continue;
			}

			theParent.appendChild(usedItem.getChildNodes().item(i));
		}
		NamedNodeMap myNodeMap = usedItem.getAttributes();

		// A missing objToReference or propID attribute throws outside the try and reaches run()'s
		// handler.
		String writeToRef = myNodeMap.getNamedItem(OBJTOREF_ATTR).getNodeValue();
		int propId =
				Integer.parseInt(myNodeMap.getNamedItem(PROPID_ATTR).getNodeValue());

		try {
			//set the namespace
			Element navViewNode = (Element) theParent.getFirstChild();

			navViewNode.setAttribute("xmlns", "http://bas-vendor.example/MetasysIII/2002/3/Core");

			/*
			* If writing to a user tree then set the reference,
			* label and itemName attributes of its first child;
			* label and itemName get the last part of the reference
			*/
			if (writeToRef.indexOf("UserTrees") > 0) {
				Node firstKid = navViewNode.getFirstChild();
				while ((firstKid != null) && (firstKid.getNodeType() != Node.ELEMENT_NODE)) {
					firstKid = firstKid.getNextSibling();
				}
				Element userTrees = (Element) firstKid;
				String userTreeRef = writeToRef.substring(writeToRef.lastIndexOf('.') + 1);
				userTrees.setAttribute(REFERENCE_ATTR, writeToRef);
				userTrees.setAttribute(LABEL_ATTR, userTreeRef);
				userTrees.setAttribute(ITEM_NAME_ATTR, userTreeRef);
			}

			//Save the contents of the file that was located above
			if (MetasysProperties.serviceModeIsConfig()) {
				ItemMonitoringAndCommandingWS.writeFileXml(writeToRef, propId, navViewNode);
			}
			else {
				ItemMonitoringAndCommandingWS.importIntegration(writeToRef, propId, navViewNode);
			}
		}
		catch (Exception e) {
			logger.error(e);

			return doError(LangStringResources.getString("ImportInt.UserViewFilesFailed"));
		}

		return true;
	}
}
