/*
 * Builds the pages of a certificate upload or download wizard and, on finish, sends action-queue
 * commands to the selected devices. initialize must run first: it adds the container, login and
 * summary pages, links the communications-options page to the login page, and turns the device
 * references into navigation nodes. move and finish throw if those pages are not set. move fills
 * the summary page when the wizard reaches the last step. finish builds indexed struct elements,
 * groups devices by credentials where device login is needed, sends one command per group through
 * sendActionQCmd, and reduces the returned codes to the first non-zero one.
 */
package com.rennovio.metasys.ui.component.certificatemanagement;

import com.rennovio.domain.command.Command;
import com.rennovio.domain.command.Parameter;
import com.rennovio.domain.command.ParameterList;
import com.rennovio.domain.core.BooleanPointer;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.ListElement;
import com.rennovio.domain.core.LongPointer;
import com.rennovio.domain.core.Struct;
import com.rennovio.domain.core.StructElement;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.ui.wizard.StepTransitionEvent;
import com.rennovio.framework.util.DateUtil;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.dataaccess.device.GetDeviceListImpl;
import com.rennovio.metasys.ui.component.actionq.ActionQOperation;
import com.rennovio.metasys.ui.wizard.DefaultWizardPage;
import com.rennovio.metasys.ui.wizard.LayeredPanel;
import com.rennovio.metasys.ui.wizard.LoadWizardSummaryPage;
import com.rennovio.metasys.ui.wizard.WizardLoadLoginPage;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.ui.wizard.loadWizard.LoadWizardCommunicationsOptions;
import com.rennovio.metasys.util.Credentials;
import com.rennovio.metasys.util.DateTimeUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class UploadDownloadWizardDataPanel extends LayeredPanel 
{	
	private final static Logger logger = LogManager.getLogger(UploadDownloadWizardDataPanel.class);

  private static final int LOAD_LOGIN_PAGE = 1;
  /**
   * Starts at 2, but initialize resets it to the step count. For both modes that count is also 2.
   * move compares each transition step against this value.
   */
  private int load_Summary_Page = 2;  
  /**
   * These two values are the parameter ids that sendActionQCmd gives to the load-data struct and
   * to the destination list.
   */
  private static final int COMMON_LOAD_DATA_CMDPARM = 0x1e;
  private static final int DESTINATION_CMDPARM = 0xe;
  /**
   * Result code used when the response has no usable result, or when the remote call fails.
   */
  private static final int OPERATIONAL_PROBLEM = 0x8019;
  private static final String EMPTY_STRING = ""; 
  /**
   * A bit mask that joins the operation flag with the HTTPS-certificates flag. The constructor
   * resets it by mode, and finish sends it as struct element index 1.
   */
  private long loadType = ActionQOperation.Upload.getValue() | ActionQOperation.HTTPSCertificates.getValue();
  /**
   * Lets move derive loadTypeEnum from loadType only on its first call.
   */
  private boolean updateText = true;
  private LoadWizardCommunicationsOptions changeDevPage = null; 
 
  private WizardLoadLoginPage loginPage = null;
  private LoadWizardSummaryPage summaryPage = null;
  private LoadWizardSummaryPage.LoadType loadTypeEnum = LoadWizardSummaryPage.LoadType.Upload;
  private Vector <NavNode> deviceList;
  /**
   * Set only when finish sees no error and no blocked download. displayActionQ reports it.
   */
  private boolean completedSuccessfully = false; 
  private String resetReqdText = null;
  private CertificateManagementController controller = new CertificateManagementController();
  int uploadDownload;
  List<String> deviceReferences;
  
  /**
   * Constructor
   * @param numberOfSteps
   */
  public UploadDownloadWizardDataPanel(int numberOfSteps, int uploadDownload, List<String> deviceReferences) 
  {
    super(numberOfSteps);    
    // Any mode other than UPLOAD or DOWNLOAD keeps the upload mask set in the field and sets no
    // last step.
    if (uploadDownload == UploadDownloadWizard.UPLOAD)
    {
      super.setLastStep(UploadDownloadWizard.NUMBER_UPLOAD_STEPS);
      loadType = ActionQOperation.Upload.getValue() | ActionQOperation.HTTPSCertificates.getValue();
    }
    else if (uploadDownload == UploadDownloadWizard.DOWNLOAD)
    {
      super.setLastStep(UploadDownloadWizard.NUMBER_DOWNLOAD_STEPS);
      loadType = ActionQOperation.Download.getValue() | ActionQOperation.HTTPSCertificates.getValue();
    }
    this.uploadDownload = uploadDownload;
    this.deviceReferences = deviceReferences;
  }
  
  public void initialize() 
  {
    if (logger.isInfoEnabled())
    {
      logger.info(LangStringResources.getString("loadWizard.initialize"));
    }
    
    // Stays 0 for an unknown mode. In that case the summary page lands at index 0 and replaces the
    // container page.
    int numSteps = 0;
    if (uploadDownload == UploadDownloadWizard.UPLOAD)
    {
      numSteps = UploadDownloadWizard.NUMBER_UPLOAD_STEPS;
    }
    else if (uploadDownload == UploadDownloadWizard.DOWNLOAD)
    {
      numSteps = UploadDownloadWizard.NUMBER_DOWNLOAD_STEPS;
    }
    
    //Add the container page for the first step of the wizard
    addPage(new DefaultWizardPage(numSteps, this), 0);

    // This options page is not added to the wizard. It is handed to the login page, and finish
    // later reads its override device name and IP address from it.
    changeDevPage = new LoadWizardCommunicationsOptions(numSteps, this);  

    // Login page
    this.addPage(new WizardLoadLoginPage(numSteps, this), LOAD_LOGIN_PAGE);
    // Reads back the page just added so later code holds a typed reference.
    loginPage = (WizardLoadLoginPage)getPage(LOAD_LOGIN_PAGE);
    loginPage.setCommunicationOptions(changeDevPage);
    if (uploadDownload == UploadDownloadWizard.UPLOAD)
    {
      loginPage.setLoginMode(WizardLoadLoginPage.LoginMode.Upload);
      
    }
    else if (uploadDownload == UploadDownloadWizard.DOWNLOAD)
    {
      loginPage.setLoginMode(WizardLoadLoginPage.LoginMode.Download);
    }

    // Placing the summary at the index equal to the step count makes it the last step, which is
    // what move checks for.
    load_Summary_Page = numSteps;
    addPage(new LoadWizardSummaryPage(), load_Summary_Page);
    summaryPage = (LoadWizardSummaryPage)getPage(load_Summary_Page);
    deviceList = new Vector<NavNode>();
    
    // For each reference, the full device list is fetched and scanned, and every node with an
    // equal reference is added. Duplicate references add a node twice. References with no match
    // add nothing. The result follows the order of deviceReferences.
    for (String reference : deviceReferences)
    {
      for (DefaultNavNodeModel defaultNavNode : GetDeviceListImpl.getInstance().getDeviceList(true))
      {
        if (defaultNavNode.getReference().equals(reference))
        {
          deviceList.add(defaultNavNode);
        }
      }
    }
  
    loginPage.setSelectedItems(deviceList);
  }
  
  /**
   * @see com.rennovio.metasys.ui.wizard.LayeredPanel#move(StepTransitionEvent)
   */
  @Override
  public void move(StepTransitionEvent event) 
  {
    if (logger.isInfoEnabled())
    {
      logger.info(new StringBuffer(LangStringResources.getString("loadWizard.move_")).append(event).toString());
    }
    
    // ActionQOperation.All tests loadType against the listed operations. An upload mask gives
    // LoadType.Upload and a download mask gives LoadType.Download. The enum keeps its upload
    // default if neither test holds.
    if (updateText)
    {
      updateText = false;

      if (ActionQOperation.All(loadType, new ActionQOperation[]{ActionQOperation.Upload}))
      {
        loadTypeEnum = LoadWizardSummaryPage.LoadType.Upload;
      }
      else if (ActionQOperation.All(loadType, new ActionQOperation[]{ActionQOperation.Download}))
      {
        loadTypeEnum = LoadWizardSummaryPage.LoadType.Download;
      }      
    }
    
    // If any of the three pages is null, move throws, so it cannot run before initialize or after
    // cleanUp.
    if (loginPage != null)
    {
    if (changeDevPage != null)
    {
    if (summaryPage != null)
    {
          
      /////////////////////////////////////////////////////////////////////////////////////////////////
      // Summary Page
      /////////////////////////////////////////////////////////////////////////////////////////////////
     
      if (event.getTransitionStep() == load_Summary_Page)
      {        
        String summaryText = null;
        
        if (ActionQOperation.All(loadType, new ActionQOperation[]{ActionQOperation.Upload}))
        {
          // A resource key string, not display text, is passed on to the summary page.
          summaryText = "certificatemanagement.uploadwizard.summarytextupload";
        }
        else if (ActionQOperation.All(loadType, new ActionQOperation[]{ActionQOperation.Download}))
        {
          summaryText = "certificatemanagement.downloadwizard.summarytextdownload";
        }      
        
        // The reset-required text is cleared and the flag is turned off on every visit to the
        // summary step.
        resetReqdText = EMPTY_STRING;
       
        // Update text and visibility of the reset required text and image.
        summaryPage.setResetReqd(false);
        summaryPage.updateResetReqdText(resetReqdText);
        
        //Update the text
        summaryPage.setSummaryData(
            summaryText,
            EMPTY_STRING,
            new Date(DateTimeUtil.getServerDate().getTime()),
            deviceList,
            (short) 0,
            loadTypeEnum,
            loadType);          
      }
      // Runs after the summary update, so the step change happens with the page already filled.
      super.move(event);
    }
    else
    {
      throw new RuntimeException(LangStringResources.getString("loadWizard.Non_initialized_page"));
    }    
  }
    else
    {
      throw new RuntimeException(LangStringResources.getString("loadWizard.Non_initialized_page"));
    }
    }
    else
    {
      throw new RuntimeException(LangStringResources.getString("loadWizard.Non_initialized_page"));
    }
  }
  
  /**
   * @see com.rennovio.metasys.ui.wizard.LayeredPanel#finish(StepTransitionEvent)
   */
  
  @Override
  public boolean finish(StepTransitionEvent event) 
  {
    if (logger.isInfoEnabled())
    {
      logger.info(new StringBuffer(LangStringResources.getString("loadWizard.finish_")).append(event).toString());
    }
   
    if (loginPage == null)
    {
      throw new RuntimeException(LangStringResources.getString("loadWizard.Non_initialized_page"));
    }
    
    // Create command parameters list and issue command.
    ArrayList<StructElement> actionQParams = new ArrayList<StructElement>();

    // Each struct element carries an index that marks its meaning. Here 1 is the load mask, 2 the
    // archive name, 3 the timestamp and 10 the user name. Later, 8 and 9 hold overrides, 43 holds
    // the string true, 20 holds the site flag, and 6 and 7 hold user ID and password.
    StructElement structElement = new StructElement();
    structElement.setUnsignedLong(new LongPointer(new Long(loadType)));
    structElement.setIndex(new Integer(1));
    actionQParams.add(structElement);
    
    structElement = new StructElement();
    structElement.setString(MetasysProperties.getArchiveName());
    structElement.setIndex(new Integer(2));
    actionQParams.add(structElement);
    
    structElement = new StructElement();
    // In config service mode the timestamp is UTC. Otherwise it is an ISO local date-time string.
    if(MetasysProperties.serviceModeIsConfig())
    {
      structElement.setString(DateUtil.getUtcTimeStamp(new Date(), TimeZone.getTimeZone("UTC")));
    }
    else
    {
      structElement.setString(DateUtil.getISOLocalDateTimeString(new Date()));
    }
    structElement.setIndex(new Integer(3));
    actionQParams.add(structElement);
    
    structElement = new StructElement();
    structElement.setString(FrameworkProperties.userName);
    structElement.setIndex(new Integer(10));
    actionQParams.add(structElement);
    
    // Override name and IP address are sent only when the options page returns non-null values.
    String overrideDevName = changeDevPage.getOverrideDevName();
    if(null != overrideDevName)
    {
      structElement = new StructElement();
      structElement.setString(overrideDevName);
      structElement.setIndex(new Integer(8));
      actionQParams.add(structElement);
    }
    
    String overrideIPAddr = changeDevPage.getOverrideIPAddr();
    if(null != overrideIPAddr)
    {
      structElement = new StructElement();
      structElement.setString(overrideIPAddr);
      structElement.setIndex(new Integer(9));
      actionQParams.add(structElement);
    }

    structElement = new StructElement();
    structElement.setString(String.valueOf(true));
    structElement.setIndex(new Integer(43));
    actionQParams.add(structElement);

    // One result code is collected per command sent. downloadBlocked records that an expiration
    // check kept a download from being sent.
    List<Integer> actionQResultCodes = new ArrayList<Integer>();
    boolean downloadBlocked = false;
    if (loginPage == null)
    {
      // No login page then do not include login parameters.
      actionQResultCodes.add(sendActionQCmd(actionQParams, getDestElements()));
    }
    else
    {
      // Login page exists
      if (loginPage.getCommunicateThruSite())
      {
        // Site device is being used.
        structElement = new StructElement();
        structElement.setBooleanVal(new BooleanPointer(Boolean.valueOf(true)));
        structElement.setIndex(20);
        actionQParams.add(structElement);

        String userId = loginPage.getUserId(true);
        String password = loginPage.getPassword(true);

        structElement = new StructElement();
        structElement.setString(userId);
        structElement.setIndex(new Integer(6));
        actionQParams.add(structElement);
        
        structElement = new StructElement();
        structElement.setString(password);
        structElement.setIndex(new Integer(7));
        actionQParams.add(structElement);
      }

      // With device login, devices come grouped by the credentials that reach them. Each group
      // gets its own command.
      if (loginPage.requiresDeviceLogin())
      {
        Integer nValueIndex = new Integer(6);
        Integer nValueIndex2 = new Integer(7);

        Map<Credentials, List<NavNode>> credentialDeviceMap = loginPage.getCredentialDeviceMap();

        if (!credentialDeviceMap.isEmpty())
        {
          List<NavNode> devices;

          // Send Site device first so it can be excluded from following attempts.
          for (Credentials rDevice : credentialDeviceMap.keySet())
          {
            devices = credentialDeviceMap.get(rDevice);
            ArrayList<ListElement> destList = new ArrayList<ListElement>(devices.size());
            for (NavNode device : devices)
            {
              if(device.isSiteDevice())
              {
                ListElement destElement = new ListElement();
                destElement.setString(device.toString() + "," + device.getClassId());
                destList.add(destElement);

                break;
              }
            }
            if (!destList.isEmpty())
            {
              actionQResultCodes.add(sendActionQCmd(new ArrayList<StructElement>(actionQParams), structElement, nValueIndex, nValueIndex2, rDevice, destList));
              break;
            }
          }
          
          // Exclude site device from following attempts.
          ArrayList<StructElement> exclusionList = actionQParams;
          // Every credential group then sends its non-site devices on a fresh copy of the shared
          // list. Credentials from one group therefore never appear in another group's command.
          for (Credentials rDevice : credentialDeviceMap.keySet())
          {
            ArrayList<StructElement> copiedList = new ArrayList<StructElement>(exclusionList);
            devices = credentialDeviceMap.get(rDevice);
            ArrayList<ListElement> destList = new ArrayList<ListElement>(devices.size());
            for (NavNode device : devices)
            {
              if (!device.isSiteDevice())
              {
                ListElement destElement = new ListElement();
                destElement.setString(device.toString() + "," + device.getClassId());
                destList.add(destElement);
              }
            }
            if (ActionQOperation.All(loadType, new ActionQOperation[]{ActionQOperation.Download, ActionQOperation.HTTPSCertificates}))
            {
              // The expiration check covers the whole deviceList and runs once per group. A
              // non-zero return skips only that group's send and sets downloadBlocked. Later
              // groups are still checked and sent.
              if( CertificateManagementUtil.checkDownloadExpiration(UploadDownloadWizardDataPanel.this, controller, deviceList) == 0 )
              {
                actionQResultCodes.add(sendActionQCmd(copiedList, structElement, nValueIndex, nValueIndex2, rDevice, destList));
              }
              else
              {
                downloadBlocked = true;
              }
            }
            else
            {
              actionQResultCodes.add(sendActionQCmd(copiedList, structElement, nValueIndex, nValueIndex2, rDevice, destList));
            }
          }


        }
        else
        {
          // With no credential groups, the page's default login goes at indexes 6 and 7, and one
          // command covers all selected devices.
          String userId = loginPage.getUserId(false);
          String password = loginPage.getPassword(false);

          structElement = new StructElement();
          structElement.setString(userId);
          structElement.setIndex(nValueIndex);
          actionQParams.add(structElement);

          structElement = new StructElement();
          structElement.setString(password);
          structElement.setIndex(nValueIndex2);
          actionQParams.add(structElement);

          actionQResultCodes.add(sendActionQCmd(actionQParams, getDestElements()));
        }
      }
      else
      {
        // Certificate downloads are checked for expiration before being sent.
        if (ActionQOperation.All(loadType, new ActionQOperation[]{ActionQOperation.Download, ActionQOperation.HTTPSCertificates}))
        {
          // A return of 0 lets the download proceed. Any other value stops it without sending.
          if( CertificateManagementUtil.checkDownloadExpiration(UploadDownloadWizardDataPanel.this, controller, deviceList) == 0 )
          {
            actionQResultCodes.add(sendActionQCmd(actionQParams, getDestElements()));
          }
          else
          {
            downloadBlocked = true;
          }
        }
        else
        {
          actionQResultCodes.add(sendActionQCmd(actionQParams, getDestElements()));    
        }
      }
    }
    
    //-----------------------------------------------------------------------------
    // Send results
    //-----------------------------------------------------------------------------
    int actionQResultCode = 0;
    // The first non-zero code wins. For example, codes [0, 5, 7] give 5. If nothing was sent
    // because every download was blocked, the code stays 0.
    for (Integer resultCode : actionQResultCodes)
    {
      if (resultCode != 0)
      {
        actionQResultCode = resultCode;
        break;
      }
    }
    if (actionQResultCode != 0)
    {
        // The message joins a summary error, the dictionary name for the code, and the code in a
        // parenthesized format. For example, code 5 appends the name for 5 and then the formatted
        // text of "5".
        StringBuffer errMsg = new StringBuffer(LangStringResources.getString("loadWizard.SummaryError"));
        // Operation result messages
        errMsg.append("\n");
        errMsg.append(DictionaryUtil.getEnumItem(DictionaryUtil.ERROR_CODE_NAMES, actionQResultCode));
        errMsg.append(" ");
        Object[] objArr = {Integer.toString(actionQResultCode)};
        errMsg.append(new MessageFormat(LangStringResources.getString("loadWizard.valueInParenthesis")).format(objArr));

        WizardUtil.displayErrorBox(UploadDownloadWizardDataPanel.this, errMsg.toString());
        return false;
    }
    else if (downloadBlocked)
    {
      // If download blocked by expiration check, no need to display result
      return false;
    }
    else
    {
      completedSuccessfully = true;
    }
    return true;
  }


  /**
   * Create a list of selected devices.
   * @return List of devices.
   */
  private ArrayList<ListElement> getDestElements()
  {
      // Each destination is the device's toString and its class id, joined by a comma. An empty
      // deviceList gives an empty list. deviceList must have been set by initialize.
      ArrayList<ListElement> destinations = new ArrayList<ListElement>(deviceList.size());
      for (int i = 0; i < deviceList.size(); i++)
      {
        ListElement destElement = new ListElement();
        StringBuffer sb = new StringBuffer();
        sb.append(deviceList.get(i).toString());
        sb.append(",");
        sb.append(deviceList.get(i).getClassId().toString());
        destElement.setString(sb.toString());
        destinations.add(destElement);
      }
      return destinations;
  }
  
  /**
   * An empty username sends without credentials. Otherwise the username and password are appended
   * at the given indexes to the list passed in. The list is changed in place, which is why callers
   * pass copies.
   */
  private int sendActionQCmd(
      ArrayList<StructElement> actionQParams,
      StructElement structElement,
      Integer nValueIndex,
      Integer nValueIndex2,
      Credentials rDevice,
      ArrayList<ListElement> destList)
  {
    if (rDevice.getUsername().isEmpty())
    {
      return sendActionQCmd(actionQParams, destList);
    }

    String userId = rDevice.getUsername();
    String password = rDevice.getPassword();

    structElement = new StructElement();
    structElement.setString(userId);
    structElement.setIndex(nValueIndex);
    actionQParams.add(structElement);

    structElement = new StructElement();
    structElement.setString(password);
    structElement.setIndex(nValueIndex2);
    actionQParams.add(structElement);

    return sendActionQCmd(actionQParams, destList);
  }

  private int sendActionQCmd(ArrayList<StructElement> actionQParams, ArrayList<ListElement> destList)
  {
    // Wraps the struct elements in one parameter and the destination list in another, and sends
    // both in a single command.
    Struct struct = new Struct();
    
    // add additional action queue parameters.
    Parameter cParam = new Parameter();
    cParam.setId(COMMON_LOAD_DATA_CMDPARM);
    Data dataVal = new Data();
    struct.setStructElement(actionQParams);

    dataVal.setStruct(struct);
    cParam.setData(dataVal);
   
    Parameter actionQDest = new Parameter();
    actionQDest.setId(DESTINATION_CMDPARM);

    com.rennovio.domain.core.List listVal = new com.rennovio.domain.core.List();

    listVal.setListElement(destList);
    dataVal = new Data();
    dataVal.setList(listVal);
    actionQDest.setData(dataVal);

    Command command = new Command();
    command.setId("5630");
    ArrayList<Parameter> parameters = new ArrayList<Parameter>(2);
    parameters.add(cParam);
    parameters.add(actionQDest);
    ParameterList parmList = new ParameterList();
    parmList.setParameter(parameters);
    command.setParameters(parmList);
    int actionQResultCode = 0;

    try
    {
      // Web API Remote Call
      Command restResponse = ItemMonitoringAndCommandingWS.sendCommand("", command);
      if (restResponse != null)
      {
        Data data = null;
        com.rennovio.domain.core.Error error = restResponse.getError();
        // An error on the response supplies the code directly, and the result parameters are then
        // not read.
        if (error != null)
        {
          actionQResultCode = error.getCode();
        }
        else
        {
          Iterator it = null;

          if (restResponse.getParameters() != null
              && restResponse.getParameters().getParameter() != null)
          {
            it = restResponse.getParameters().getParameter().iterator();
          }
          // Result parameters are read until one reports a non-zero code, so the first failure
          // is kept; with none, the code stays 0.
          while (it != null && it.hasNext() && actionQResultCode == 0)
          {
            Object parm = it.next();

            if (parm instanceof Parameter)
            {
              Parameter rsltParm = (Parameter)parm;
              data = rsltParm.getData();
              // A parameter without an unsigned short counts as an operational problem. A
              // parameter with null data throws inside the try block, and the catch below maps
              // that to the same code.
              if (data.getUnsignedShort() != null)
              {
                actionQResultCode = data.getUnsignedShort().getValue();
              }
              else
              {
                actionQResultCode = OPERATIONAL_PROBLEM;
              }
            }
          }
        }
      }
      else
      {
        actionQResultCode = OPERATIONAL_PROBLEM;
      }
    }
    catch (Throwable ex)
    {
      logger.error("Load wizard communication error: " + ex);
      logger.error(ex);
      actionQResultCode = OPERATIONAL_PROBLEM;
    }
    return actionQResultCode;
  }
  
  
  /**
   * @return boolean displayActionQ.
   */
  public boolean displayActionQ()
  {
    return completedSuccessfully;
  }

  @Override
  public void cleanUp()
  {
    // After cleanup the page references are null, so move and finish throw if they are called
    // again.
    if (deviceList != null)
    {
      deviceList.clear();
      deviceList = null;
    }   

    changeDevPage = null;
    loginPage = null;
    summaryPage = null;
    super.cleanUp();
  }
}
