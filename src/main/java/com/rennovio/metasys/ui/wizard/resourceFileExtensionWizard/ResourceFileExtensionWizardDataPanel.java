/*
 * Drives a wizard that creates a resource file extension object under a parent tree node and
 * uploads a chosen file's content to it. initialize registers a placeholder page plus the
 * select-file, configure and summary pages. move copies data forward as the user steps through,
 * deriving a unique reference name and file-name attributes when leaving the select-file step.
 * finish gathers the configured view, adds name, reference and file size, date and time
 * attributes, creates the item through the remote creation service, then sends the file content,
 * deleting the new item again if that transfer fails. The parent, class ID and base name given to
 * the constructor are used by all these steps, and getNewItem returns a node only after a
 * successful finish.
 */
package com.rennovio.metasys.ui.wizard.resourceFileExtensionWizard;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.LongPointer;
import com.rennovio.domain.createitem.CreateItemResult;
import com.rennovio.domain.getview.Group;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.SubGroup;
import com.rennovio.domain.getview.View;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEValidationCanceledException;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.wizard.StepTransitionEvent;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.framework.util.ZipAndEncode;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemCreationWS;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.error.ErrorFrame;
import com.rennovio.metasys.ui.wizard.ConfigurePage;
import com.rennovio.metasys.ui.wizard.DefaultWizardPage;
import com.rennovio.metasys.ui.wizard.LayeredPanel;
import com.rennovio.metasys.ui.wizard.ShowChildNamesTree;
import com.rennovio.metasys.ui.wizard.SummaryPage;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.ui.wizard.controllerdatasource.ImportFileHelper;

import java.io.File;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ResourceFileExtensionWizardDataPanel extends LayeredPanel {
  private static final long serialVersionUID = 31L;

  private static final Logger cat = LogManager.getLogger(ResourceFileExtensionWizardDataPanel.class);

  /**
   * Set only at the end of a successful finish; it stays null otherwise and is cleared again by
   * cleanUp.
   */
  private DefaultNavNodeModel newItem = null;
  private DefaultNavNodeModel defaultParent;
  private Integer theClassId = null;
  private String theBaseName = null;

  /**
   * Assigned in initialize and re-read from the page list on every move; setResourceReferences
   * depends on it having been set first.
   */
  private ResourceFileExtensionWizardSelectFile pageOne = null;

  /**
   * Page indices shared by addPage, getPage and help; index 0 holds the placeholder page, so real
   * steps start at 1.
   */
  private static final int STEP_SELECT_FILE = 1;
  private static final int STEP_CONFIGURE   = 2;
  private static final int STEP_SUMMARY     = 3;

  /**
   * Separator placed between a reference and a file name by joinRefAndFileName and searched for by
   * extractFileName.
   */
  private static final String DELIM = ".";
 
  /**
   * Rejects any null argument with a localized RuntimeException before storing it, so later steps
   * dereference these fields without further checks.
   */
  public ResourceFileExtensionWizardDataPanel(int lastStep, DefaultNavNodeModel parent, Integer theClassId, String theBaseName) {
    super(lastStep);

    if(parent == null)
      throw new RuntimeException(LangStringResources.getString("Wizard.NullParent"));

    if(theClassId == null)
      throw new RuntimeException(LangStringResources.getString("Wizard.NullClassId"));

    if(theBaseName == null)
      throw new RuntimeException(LangStringResources.getString("Wizard.NullBaseName"));

    defaultParent = parent;
    this.theClassId = theClassId;
    this.theBaseName = theBaseName;
  }

  /**
   * Must run before move or finish, since both fetch the pages registered here by index and move
   * throws if any is missing.
   */
  public void initialize() {
    if (cat.isInfoEnabled())
      cat.info(LangStringResources.getString("Wizard.initialize"));

    // pageZero is used as a place holder
    addPage(new DefaultWizardPage(super.getLastStep(), this),0);

    pageOne = new ResourceFileExtensionWizardSelectFile(super.getLastStep(),this);

    addPage(pageOne, STEP_SELECT_FILE);
    addPage(new ConfigurePage(super.getLastStep(), this), STEP_CONFIGURE);

    // Summary rows start empty and are keyed by the same localized labels that move later passes
    // to setValue, so both sets of label keys must stay identical.
    SummaryPage pageThree = new SummaryPage();
    pageThree.addValue(LangStringResources.getString("Wizard.ObjectType"), "", null);
    pageThree.addValue(LangStringResources.getString("Wizard.SummaryParent"), "", null);
    pageThree.addValue(LangStringResources.getString("Wizard.SummaryUserName"), "", null);

    addPage(pageThree, STEP_SUMMARY);
  }

  // Called when the Next button is hit.
  //
  public void move(StepTransitionEvent e) {
    if (cat.isInfoEnabled())
      cat.info(new StringBuffer(LangStringResources.getString("Wizard.move_")).append(e).toString());

    pageOne = (ResourceFileExtensionWizardSelectFile) getPage(STEP_SELECT_FILE);
    ConfigurePage pageTwo = (ConfigurePage) getPage(STEP_CONFIGURE);
    SummaryPage pageThree = (SummaryPage) getPage(STEP_SUMMARY);

    if (pageOne == null || pageTwo == null || pageThree == null)
      throw new RuntimeException(LangStringResources.getString("Wizard.Non_initialized_page"));

    // Entering the select-file step loads the file filter for the parent's reference, so it is
    // refreshed each time the user arrives there.
    if (e.getTransitionStep() == STEP_SELECT_FILE) {
      pageOne.getLonFileFilterORN2ObjectType(defaultParent.getReference());
    }
    // Leaving the select-file step builds the configure page for a new child under a copy of the
    // parent, using a freshly found unique reference name.
    if (e.getCurrentStep() == STEP_SELECT_FILE) {
      DefaultNavNodeModel tempParent = new DefaultNavNodeModel(defaultParent);
      String parentReference = null;
      try{
        parentReference = findUniqueChildRefName(tempParent);
      }catch(Exception ex){
        ErrorFrame.getInstance().addError(LangStringResources.getString("Wizard.GetConfigViewsFailed"));
        super.abortMove(e, ex.getMessage());
      }
      // A false result from populateConfigViews aborts the move with a localized message.
      if (!pageTwo.populateConfigViews(WizardUtil.constructNewReference(tempParent, parentReference), parentReference,theClassId.intValue(),""))
        super.abortMove(e, LangStringResources.getString("Wizard.GetConfigViewsFailed"));

      // Getting file name and setting the name attributes
      pageTwo.setAttributeValue(2390, pageOne.getFileNameWithExtension(), new Boolean(true));

      // The joined string is the parent reference, a dot and the file name; ref "site/dev" with
      // file "logo" gives "site/dev.logo", two "/" tokens, so "dev.logo" is set under attribute
      // 902, while ref "dev" gives one token and "logo" itself.
      String fileNameWithExtension =joinRefAndFileName(defaultParent.getReference(), pageOne.getFileName());

      //counting the "/"
      StringTokenizer st = new StringTokenizer(fileNameWithExtension,"/");
      String fileNameWithoutExt = null;
      if(st.countTokens()==1){
        fileNameWithoutExt = pageOne.getFileName();
      }else{
        while(st.hasMoreTokens()){
          fileNameWithoutExt = st.nextToken();
        }
      }
      pageTwo.setAttributeValue(902, fileNameWithoutExt, new Boolean(false));
    }
    // Arriving at the summary resets it, then shows an info message for the first page that fails
    // validation, checking select-file before configure; only when both pass are the three rows
    // filled.
    if (e.getTransitionStep() == STEP_SUMMARY) {
      pageThree.setDefaults();

      if (!pageOne.validateItem()){
          pageThree.setInfoText(LangStringResources.getString("ExtensionInstanceWizard.summary_LabelText"), true);
      }
      else if (!pageTwo.validateItem()){
          pageThree.setInfoText(LangStringResources.getString("ExtensionInstanceWizard.summary_LabelText1"), true);
      }
      else {
        // An unknown class ID falls back to the numeric ID as text and is logged as an error, so
        // the summary still shows a type.
        String objType = DictionaryUtil.getEnumItem(DictionaryUtil.OBJECT_NAMES, theClassId.intValue());

        if (objType == null) {
          objType = theClassId.toString();
          cat.error("Missing dictionary entry: Set = OBJECT_TYPE_ENUM_SET : id = " + objType);
        }

        // A null user name means none was entered, so the default name is shown instead.
        String userName = pageTwo.getUserName();
        if (userName == null)
            userName = pageTwo.getDefaultUserName();

        pageThree.setValue(LangStringResources.getString("Wizard.ObjectType"), objType);
        pageThree.setValue(LangStringResources.getString("Wizard.SummaryParent"), defaultParent.getReference());
        pageThree.setValue(LangStringResources.getString("Wizard.SummaryUserName"), userName);
      }
    }

    // The base class performs the actual step change after the pages above are updated.
    super.move(e);
  }

  public boolean finish(StepTransitionEvent e) {
    // Take all the data on all the pages and store it into the data
    // object before the wizard closes.
    //
    if (cat.isInfoEnabled())
      cat.info(new StringBuffer(LangStringResources.getString("Wizard.finish_")).append(e).toString());

    // This local pageOne shadows the field, so finish reads the registered page directly.
    ResourceFileExtensionWizardSelectFile pageOne = (ResourceFileExtensionWizardSelectFile) getPage(STEP_SELECT_FILE);
    ConfigurePage pageTwo = (ConfigurePage) getPage(STEP_CONFIGURE);

    if (pageOne == null || pageTwo == null) {
      WizardUtil.displayErrorBox(getUIComponent(), LangStringResources.getString("Wizard.Non_initialized_page"));
      return false;
    }

    View viewData = pageTwo.getCreateableViewData();
    if(viewData == null) {
      WizardUtil.displayErrorBox(getUIComponent(), LangStringResources.getString("Wizard.NullViewData"));
      return false;
    }

    // When no name was entered, the default name is written into the view under attribute 2390 so
    // the created item carries it; otherwise the view is sent as the configure page built it.
    String userName = pageTwo.getUserName();
    if (userName == null) {
      userName = pageTwo.getDefaultUserName();

      if(userName == null) {
        WizardUtil.displayErrorBox(getUIComponent(), LangStringResources.getString("Wizard.NullUserName"));
        return false;
      }

      Data nameData = createStringValue(userName);
      insertAttr(viewData, 2390, nameData);
    }

    String containerReference = defaultParent.getReference();
    String n2ObjectRef = pageTwo.getObjectId();
    String objRef = pageTwo.getObjectReference();

    // An empty object reference falls back to the page's current item, which is then also written
    // into the view under attribute 32527; with neither, finish stops before anything is created.
    if(objRef==null || objRef.equals("")){
      objRef = pageTwo.getCurrentItem();
      if (objRef==null || objRef.equals("")) {
        WizardUtil.displayErrorBox(getUIComponent(), LangStringResources.getString("Wizard.NullObjRef"));
        return false;
      }

      Data refData = createStringValue(objRef);
      insertAttr(viewData, 32527, refData);
    }

    // Insert file related attributes
    insertFileRelatedAttributes(viewData, pageOne);

    com.rennovio.domain.getview.Object theNewObj = new com.rennovio.domain.getview.Object();

    theNewObj.setRef(objRef);
    theNewObj.setClassId(theClassId);

    // A present object ID is parsed with new Integer, so a non-numeric string throws
    // NumberFormatException out of finish.
    if(null == n2ObjectRef)
      theNewObj.setObjectid(null);
    else
      theNewObj.setObjectid(new Integer(n2ObjectRef));

    java.util.List<View> views = new ArrayList<View>(1);
    views.add(viewData);
    theNewObj.setView(views);

    try {
      // Creation must succeed before any file content is sent, because the transfer addresses the
      // new object by objRef; a null result or nonzero status code stops here with nothing to
      // undo.
      CreateItemResult result = ItemCreationWS.createItem(containerReference, theNewObj);
      if(null == result) {
        WizardUtil.displayErrorBox(getUIComponent(), LangStringResources.getString("Wizard.CreateObjectFailed"));
        return false;
      }
      if(result.getStatusCode().intValue() != 0) {
        WizardUtil.displayErrorBox(getUIComponent(), result.getErrorString());
        return false;
      }
    } catch (MVEValidationCanceledException ex) {
      // Ok, someone must have canceled the mve. Not a big problem the user
      // knows all about it already, but we need to quit smoothly here.
      //
      return false;
    } catch (CommandExecutionException ex) {
      WizardUtil.displayErrorBox(getUIComponent(), ex.getMessage());

      return false;
    }

    int status;
    // A non-null N2 object type selects the XML path, which sends the root's first element;
    // otherwise the raw file is Base64-encoded, and zipped when large.
    if(pageOne.getN2ObjectType() != null){
       status = transmitXml(objRef, pageOne.getImportFileHelper());
    }else{
      status = transmitResourceFileAfterEncoding(objRef, pageOne.getFilePath());
    }

    if (status != 0) {
      try {
        String errorMsg;
        // Status 12044 or 12076 shows the unlicensed-items message, 12080 or 12081 the
        // missing-packages message, and any other nonzero status the generic write-failure
        // message.
        if ((status == 12044) || (status == 12076)) {
          errorMsg = LangStringResources.getString("unlicensedItems.message");
        }
        else if ((status == 12080) || (status == 12081)) {
          errorMsg = LangStringResources.getString("missingPackages.message");
        }
        else {
          errorMsg = LangStringResources.getString("DBExport.WriteFailed");
        }
        WizardUtil.displayErrorBox(getUIComponent(), errorMsg);

        // Remove the object that was just created; failures are only printed.
        ItemCreationWS.deleteItem(theNewObj.getRef());
      } catch(RemoteException ex) {
        ex.printStackTrace();
      } catch(MVEValidationCanceledException ex) {
        ex.printStackTrace();
      }

      return false;
    }

    // Minimal node describing the created object, handed out through getNewItem().
    //
    newItem = new DefaultNavNodeModel();
    newItem.setClassId(theClassId);
    newItem.setLabel(userName);
    newItem.setName(userName);
    newItem.setIsParent(false);
    newItem.setReference(objRef);
    newItem.setType("extension");

    return true;
  }

  /**
   * Accepts only the three real step indices; the placeholder index 0 or any other value throws a
   * localized RuntimeException.
   */
  public void help(int i) {
    cat.info(this.toString()+ " recieved the help message");
    switch (i) {
      case STEP_SELECT_FILE:
      case STEP_CONFIGURE:
      case STEP_SUMMARY:
        break;

      default:
        throw new RuntimeException(LangStringResources.getString("Wizard.InvalidPage"));
    }
  }

  /**
   * Returns the base name plus the smallest suffix from 1 that is not already a child name,
   * extensions included: base "Res" with children Res1 and Res2 gives "Res3". A null parent is
   * logged and yields an empty string, as does a parent whose reference is the tree's root
   * reference.
   */
  private String findUniqueChildRefName(DefaultNavNodeModel parent) {
    ShowChildNamesTree tree = new ShowChildNamesTree(this);

    if (parent == null) {
      cat.error("null root node in populateTree()");
    } else if (parent.getReference() != tree.getRootRef()) {
      tree.setRoot(parent);
      tree.setIncludeExtensions(new Boolean(true));
      tree.populateTree();

      // Find a unique name
      int suffix = 1;
      String proposedName = theBaseName;
      while (tree.isChild(proposedName + Integer.toString(suffix))) {
        ++ suffix;
      }
      return proposedName + Integer.toString(suffix);
    }
    return "";
  }

  /**
   * Appends the attribute to the first subgroup of the first group by copying its property list,
   * adding to the copy and setting it back; a null view or null data is logged and ignored, and a
   * view with no group or no subgroup silently drops the attribute.
   */
  private void insertAttr(View viewData, Integer attribID, Data attribData) {
    if (viewData == null) {
      cat.error("null viewData at create time");
      return;
    }

    if (attribData == null) {
      cat.error("null attribute data at create time");
      return;
    }

    // Add this attrib to viewData
    List<Group> groups = new ArrayList<Group>(viewData.getGroup());

    Group group = null;
    SubGroup subGroup = null;

    if (groups.size() > 0) {
      group = groups.get(0);
      List<SubGroup> subGroups = new ArrayList<SubGroup>(group.getSubGroup());

      if (subGroups.size() > 0) {
        subGroup = subGroups.get(0);
        List<Property> props = new ArrayList<>(subGroup.getProperty());

        Property attr = new Property();
        attr.setId(attribID);
        attr.setData(attribData);
        props.add(attr);

        subGroup.setProperty(props);
      }
    }
  }

  private Data createStringValue(String value) {
    Data attribData = new Data();
    attribData.setString(value);

    return attribData;
  }

  //transmitting xml file content
  private int transmitXml(String objReference, ImportFileHelper helper){
    // Returns 1 when the helper does not validate, so nothing is sent and the caller sees a failure.
    // Command failures map to 1.
    int status = 1;

    try {
       if(helper.validateItem()){
         Node firstChild = helper.getFileParsingContent().getDocumentElement().getFirstChild();
         while (firstChild != null && firstChild.getNodeType() != Node.ELEMENT_NODE)
           firstChild = firstChild.getNextSibling();

         // Text and other non-element nodes before the root's first element child are skipped.
         Element childElement = (Element) firstChild;

         // Config service mode writes the element as file content, otherwise it is added as a
         // resource file extension; both target attribute 902 of the object named by objReference.
         if(MetasysProperties.serviceModeIsConfig())
          status = ItemMonitoringAndCommandingWS.writeFileXml(objReference,902,childElement);
         else
          status = ItemMonitoringAndCommandingWS.addResourceFileExtensionXml(objReference,902,childElement);
       }

    }catch (CommandExecutionException ex) {
        cat.error(ex);
        return 1;
    }
    return status;
  }

  /**
   * Compression depends on the file on disk: a 40000-byte file outside config service mode is
   * zipped before encoding, while a 32000-byte file, a missing file, or any file in config mode is
   * only encoded. The same flag is passed to the write call with the Base64 text.
   */
  private int transmitResourceFileAfterEncoding(String objReference, String fileName){
      ZipAndEncode contentOfSelectedFile = new ZipAndEncode(fileName);

      boolean zipFlag=false;
      //Zip if file size is > 32000 and not offline mode
      File fldr=new File(fileName);
      if(fldr.exists())
      {
          long fileSize=fldr.length();
          if(!(MetasysProperties.serviceModeIsConfig()) && ( fileSize > 32000)) {
           zipFlag=true;
          }
      }

      if(zipFlag){
          contentOfSelectedFile.ZipAndEncodeTheFile();
      }
      else{
          contentOfSelectedFile.EncodeTheFile();
      }
      try {
            String bFile64=contentOfSelectedFile.getBase64EncodedFileStream();
            // A null encoded stream is reported as status 1 without calling the service, and any
            // exception is logged and also maps to 1, which finish treats as a failed write.
            if(bFile64==null){
              return 1;
            }
            else{
              return ItemMonitoringAndCommandingWS.writeFileAndReturnRespose(objReference,902,bFile64,true,zipFlag);
            }
      }catch (Exception ex) {
            cat.error(ex);
            return 1;
      }
  }

  public DefaultNavNodeModel getNewItem() {
    return newItem;
  }

  /**
   * Returns the constructor's parent when its reference matches; the else branch builds a detached
   * node carrying only the parent's reference, class ID and version, marked as a non-parent
   * extension.
   */
  public DefaultNavNodeModel getParentItem() {
    DefaultNavNodeModel parent = defaultParent;
    if(parent.getReference().equals(defaultParent.getReference()))
      return parent;
    else {
      DefaultNavNodeModel temp = new DefaultNavNodeModel(defaultParent.getReference());
      temp.setClassId(defaultParent.getClassId());
      temp.setClassVersion(defaultParent.getClassVersion());
      temp.setLabel("");
      temp.setName("");
      temp.setIsParent(false);
      temp.setType("extension");
      temp.setValidParent(false);

      return temp;
    }
  }

  /**
   * Does nothing when no file name is set; otherwise adds size, date and time in that order, each
   * through insertAttr, all taken from the select-file page.
   */
  private void insertFileRelatedAttributes(View viewData, ResourceFileExtensionWizardSelectFile pageOne) {

    // Has user selected a file?
    if(pageOne.getFileName() == null || pageOne.getFileName().equals("")) {
        return;
    }

    // Insert file size
    Data fileSize = new Data();
    LongPointer longValue = new LongPointer(new Long(pageOne.getFileSize()));
    fileSize.setLongVal(longValue );
    insertAttr(viewData, 42, fileSize);

    // Insert File date
    Data fileDate = new Data();
    // Digits are not SimpleDateFormat pattern letters, so the trailing "1" is copied literally
    // after the year, month and day fields.
    SimpleDateFormat ODTDateFormat = new SimpleDateFormat("yyyy.MM.dd.1");
    fileDate.setDate(ODTDateFormat.format(pageOne.getFileDateTime()));
    insertAttr(viewData, 548, fileDate);

    // Insert File time
    Data fileTime = new Data();
    SimpleDateFormat ODTTimeFormat = new SimpleDateFormat("HH.mm.ss.S");
    fileTime.setTime(ODTTimeFormat.format(pageOne.getFileDateTime()));
    StringTokenizer timeTokens = new StringTokenizer(fileTime.getTime().getTime(), ".");
    String str = "";
    for(int i = 0, limit = timeTokens.countTokens()-1; i < limit; ++i) {
        str += timeTokens.nextToken() + ".";
    }
    str += new Integer(timeTokens.nextToken()).intValue() / 10;
    fileTime.setTime(str);

    insertAttr(viewData, 547, fileTime);
  }

  //Accessing method from Select File Page, to set the resource references
  public void setResourceReferences(Vector vtr){
    // Only valid after initialize or a move has set pageOne; before that the field is null.
    pageOne.setResourceReferences(vtr);
  }

  static String joinRefAndFileName(String ref, String fileName) {
    StringBuffer buf = new StringBuffer(ref);
    buf.append(DELIM);
    buf.append(fileName);
    return buf.toString();
  }

  /**
   * Returns everything after the first DELIM; with none, indexOf gives -1 and the whole string
   * comes back, so "a.b.c" yields "b.c" and "abc" yields "abc".
   */
  static String extractFileName(String ref) {
    return ref.substring(ref.indexOf(DELIM)+1);
  }

  /**
   * Clears the created node and the parent, cleans the select-file page before dropping it, then
   * lets the base class clean up; afterwards move and finish would find defaultParent null.
   */
  public void cleanUp(){
 newItem =null;
    defaultParent = null;
    if (pageOne !=null){
       pageOne.cleanUp();
       pageOne = null;
    }
   super.cleanUp();
  }
}
