/*
 * Launches external configuration tools in passthru mode, one enum constant per tool, each holding
 * an N2 tool value, the executable name passed to the launcher, and a string id. execute first
 * calls verify, which runs the launcher with the tool name and "verify" and returns the launcher's
 * exit code; only a zero code or the already-launched code lets it continue. It then gathers
 * connection data: from the passthru wizard, from the tree selection plus a CAF export, or from
 * the session token outside config service mode. Finally it builds the launcher command line for
 * the chosen tool and starts it, reporting each failure through an error box.
 */
package com.rennovio.metasys.tool;

import com.rennovio.domain.getview.Property;
import com.rennovio.domain.readpropertiesmultiple.Item;
import com.rennovio.domain.readpropertiesmultiple.ReadProperties;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesInputs;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesProp;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertyMultipleResult;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.reference.FullyQualifiedReferenceFormatException;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.framework.mve.MVEUtil;
import com.rennovio.framework.ui.DisposableUtil;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.NavTreeView;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.wizard.DefaultWizardContainer;
import com.rennovio.framework.util.XmlUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.ExportCAFFilesCmd;
import com.rennovio.metasys.command.remote.ArchiveWS;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.ui.wizard.passthruWizard.PassthruWizard;
import com.rennovio.metasys.util.NodeUtil;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

import org.w3c.dom.Element;

/**
 * This class is an enumeration representation of all of the tools which may be launched in a
 * passthru scenario.
 */
public enum Tool
{
  /**
   * The interface to Hvacpro.
   */
  HVACPRO( 0, "Hvacpro.exe", "0" ),
  /**
   * The interface to GX Calient.
   */
  GX( 2, "Gx9100.exe", "1" ),
  /**
   * The interface to XTM.
   */
  XTM( 4, "Xtmcfg.exe", "2" ),
  /**
   * The interface to DXP.
   */
  DX( 1, "DXcommsn.exe", "3" ),
  /**
   * The interface to UIG.
   */
  N2LOADER( 3, "LoadUIG3.exe", "4" ),
  /**
   * The interface to CCT.
   */
  CCT( 5, "CCT", "5" ),
  /**
   * The interface to CCT Supertool.
   */
  CCTSupertool( 6, "CCT", "6" ),
    /**
     * The interface to CCT Local Application.
     */
    CCTLocalApplication( 7, "CCT", "7");
  /**
   * The value to represent a failed the passthru launch caused by SCT not being installed.
   */
  private static final int PASSTHRU_NOT_INSTALLED = 508;

  /**
   * The value to represent a failed the passthru launch caused by the passthru application is
   * currently not installed.
   */
  private static final int APPLICATION_NOT_FOUND = 509;

  /**
   * The value to represent a failed the passthru launch caused by the passthru application is
   * currently launched.
   */
  private static final int PASSTHRU_ALREADY_LAUNCHED = 511;

  /**
   * The zero state value: a successful verify, or an archive status that needs a new archive.
   */
  private static final int APPLICATION_STATE_FACTORY_DEFAULT = 0;

  /**
   * The name of the executable which launches the passthru application.
   */
  private static final String LAUNCHER = "LaunchG3Passthru.exe";

  /**
   * The tool's identifier.
   */
  private final String id;

  /**
   * The N2 defined value for the tool.
   */
  private final int N2ToolDefine;
  
  /**
   * The tool's executable name.
   */
  private final String tool;

  /**
   * Creates a new <code>Tool</code> object.
   *
   * @param n2ToolDefine The N2 tool constant.
   * @param t The tool's executable name.
   * @param i The ordinial value for the tool.
   */
  private Tool( int n2ToolDefine, String t, String i )
  {
    // The N2 values 0 to 7 are all distinct, so execute compares N2ToolDefine against CCTSupertool
    // and CCTLocalApplication to tell which constant is running. The id strings follow declaration
    // order, while the N2 values do not (GX is 2, DX is 1).
    this.N2ToolDefine = n2ToolDefine;
    this.tool = t;
    this.id = i;
  }

  /**
   * This method will launch the passthru executable passing all of the necessary command line
   * arguments if the launcher verifies that the tool can be started.
   *
   * @param target The navigation frame whose selection will be inspected.
   */
    public void execute(Object target)
    {
        // These defaults decide the outcome when a branch leaves them unset. With wizardCompleted
        // false nothing is launched. With returnValue 0 the archive flag becomes "-a". errorStatus
        // stays 0 unless the wizard reports one.
        DefaultNavNodeModel deviceToPassthruTo = null;
        String sessionToken = null;
        String userId = null;
        String userName = null;
        boolean wizardCompleted = false;
        int errorStatus = 0;
        String deviceAddress = null;
        String deviceName = null;
        int returnValue = 0;
        String bacoid = null;     
        // verify runs the launcher synchronously before any UI, so a missing launcher or tool is
        // reported before the wizard or export is started.
        int verifyReturnCode = verify();

        // Only exit code 0 or 511 continues. Every other code, including -1 when the launcher
        // could not be started, falls to the error switch at the end of the method.
        if( ( verifyReturnCode == APPLICATION_STATE_FACTORY_DEFAULT ) ||
          ( verifyReturnCode == PASSTHRU_ALREADY_LAUNCHED ) )
        {
            // The export command is created on every path but executed only for CCT Supertool or
            // CCT Local Application with a non-2000 selection. Its theFile later decides which
            // launcher argument list is built.
            ExportCAFFilesCmd exportCafCmd = new ExportCAFFilesCmd();
            // Only the local application tool uses a non-resource CAF reference; no success dialog is shown
            exportCafCmd.setCafReferenceIsResource((N2ToolDefine != CCTLocalApplication.N2ToolDefine));
            exportCafCmd.showSuccessDialog(false);
            
            // The stage path is set before any branch, so the export, whenever it runs, uses this
            // same fixed client location.
            exportCafCmd.setStagePath("C:\\ProgramData\\Johnson Controls\\MetasysIII\\CCT\\UI\\archiveConnected.caf");

            // Config service mode gets device and login data from the wizard or the tree
            // selection. Other modes take them from the session token and the hardware tree.
            if (MetasysProperties.serviceModeIsConfig())
            {
              // Every tool except CCT Supertool and CCT Local Application goes through the
              // passthru wizard, including plain CCT.
              if( N2ToolDefine != CCTSupertool.N2ToolDefine && N2ToolDefine != CCTLocalApplication.N2ToolDefine )
              {

                // The target must be a NavFrame; any other object fails this cast with a
                // ClassCastException.
                NavFrame frame = ( NavFrame )target;
                deviceToPassthruTo = WizardUtil.getFrameworkTreeSelection( frame );
                PassthruWizard passthruWizard = new PassthruWizard( deviceToPassthruTo, N2ToolDefine );
                DefaultWizardContainer container = passthruWizard.startWizard(
                  JOptionPane.getFrameForComponent( MetasysProperties.metasysFrameRootPane ), "Passthru Wizard" );
                // Completion is read after startWizard returns. The login data and error status
                // are only used when the wizard completed.
                wizardCompleted = passthruWizard.getWizardCompleted();
  
                if( wizardCompleted )
                {
                  // The login array must hold at least five entries: 0 session token, 1 device
                  // name, 2 device address, 3 user id, 4 user name.
                  String[] data = passthruWizard.getLoginData();
                  sessionToken = data[0];
                  deviceAddress = data[2];
                  deviceName = data[1];
                  userName = data[4];
                  userId = data[3];
                  // errorStatus is shown to the user only if the session token later turns out to
                  // be null.
                  errorStatus = passthruWizard.getErrorStatus();
                }
                // The container and the wizard are both disposed whether or not the wizard
                // completed, so no wizard UI outlives this call.
                if( container != null )
                {
                  container.dispose();
                }
                DisposableUtil.dispose( passthruWizard );
              }
              else // CCT Supertool / CCT Local Application
              {
                NavFrame frame = ( NavFrame )target;
                deviceToPassthruTo = WizardUtil.getFrameworkTreeSelection( frame );
  
                // A null selection leaves wizardCompleted false, so the method ends without a
                // launch and without a message.
                if( deviceToPassthruTo != null )
                {
                  // For class id 2000 no CAF export is run. The item's bacoid is read instead, and
                  // it later selects the bacoid argument list.
                  if (deviceToPassthruTo.getClassId() == 2000)
                  {
                    try
                    {
                      String itemBacoid = ItemMonitoringAndCommandingWS.getItemByReference(deviceToPassthruTo.getReference())
                        .getBacoid();
    
                      // A bacoid is accepted only when it is non-null, non-empty and contains a
                      // dot: "a.b" is kept, while "ab" leaves wizardCompleted false.
                      if (itemBacoid != null && !itemBacoid.isEmpty() && itemBacoid.contains("."))
                      {
                        bacoid = itemBacoid;
                        wizardCompleted = true;
                      }
                    }
                    catch (CommandExecutionException e)
                    {
                      // A failed lookup leaves bacoid null and cancels the launch silently.
                      wizardCompleted = false;
                    }
                  }
                  else
                  {
                    // CCT Supertool accepts JCI field device class ids or class 2008. CCT Local
                    // Application accepts class 236 or 2008. Any other selection shows the
                    // invalid-selection error and returns before exporting.
                    if( N2ToolDefine == CCTSupertool.N2ToolDefine &&
                      !NodeUtil.getJciFieldDeviceClassIds().contains( deviceToPassthruTo.getClassId() ) &&
                      deviceToPassthruTo.getClassId() != 2008 )
                    {
                      // This is not a valid selection for this tool
                      WizardUtil.displayErrorBox(null, LangStringResources.getString("CafExport.InvalidSelection.Verbose") );
                      return;
                    }
                    else if( N2ToolDefine == CCTLocalApplication.N2ToolDefine &&
                      deviceToPassthruTo.getClassId() != 236 &&
                      deviceToPassthruTo.getClassId() != 2008 )
                    {
                      // This is not a valid selection for this tool
                      WizardUtil.displayErrorBox(null, LangStringResources.getString("CafExport.InvalidSelection.Verbose") );
                      return;
                    }
    
                    // The export runs against the same frame, and its success alone sets
                    // wizardCompleted for CCT Supertool.
                    exportCafCmd.setTarget( target );
                    try
                    {
                      exportCafCmd.execute();
                      wizardCompleted = exportCafCmd.isSuccessful();
                      // CCT Local Application also reads property 11037 of the selected item to
                      // find out whether a new archive is needed.
                      if (N2ToolDefine == CCTLocalApplication.N2ToolDefine)
                      {
                          ReadProperties objProperties = new ReadProperties();
                          ReadPropertiesInputs readProperties = new ReadPropertiesInputs();
                          ReadPropertiesProp readProperty = new ReadPropertiesProp();
                          readProperty.setId(11037);
                          readProperties.setName(deviceToPassthruTo.getReference());
                          readProperties.setReadProps(Collections.singleton(readProperty));
                          objProperties.setObjects(Collections.singleton(readProperties));
                          ReadPropertyMultipleResult result = ItemMonitoringAndCommandingWS.readPropertyMultiple(deviceToPassthruTo.getReference(),
                                  objProperties);
                          // Only the first item's first property is used, and its enum content
                          // must parse as an int. An empty result, a null link or non-numeric
                          // content throws and is caught below.
                          int archiveStatus = Integer.parseInt(result.getItems().getItems().iterator().next().getObject().getProperty().iterator().next().getData().getEnum().getContent());
                          // A status of 0 sets returnValue to 1, which later turns into the "-new"
                          // launcher flag instead of "-a".
                          if (archiveStatus == APPLICATION_STATE_FACTORY_DEFAULT) // A new archive is needed
                          {
                              returnValue = 1;
                          }
                      }
                    }
                    catch( Exception e )
                    {
                      // Any failure here, even after a successful export, clears wizardCompleted,
                      // so nothing is launched.
                      wizardCompleted = false;
                    }
                  }
                }
              }
            }
            else  // Not in config service mode
            {
                // Outside config mode the login data comes from the session token XML. A missing
                // element leaves the matching value null.
                Element sessionElement = MetasysProperties.getSessionToken();
                if (sessionElement != null)
                {
                  Element userNameElement = ( Element )sessionElement.getElementsByTagName( "UserName" ).item( 0 );
                  if( ( userNameElement != null ) && ( userNameElement.getFirstChild() != null ) )
                  {
                    userName = userNameElement.getFirstChild().getNodeValue();
                  }
                  Element userIdElement = ( Element )sessionElement.getElementsByTagName( "UserId" ).item( 0 );
                  if( ( userIdElement != null ) && ( userIdElement.getFirstChild() != null ) )
                  {
                    userId = userIdElement.getFirstChild().getNodeValue();
                  }
                  Element securityTokenElement = ( Element )sessionElement.getElementsByTagName( "securityToken" ).item( 0 );
                  if( ( securityTokenElement != null ) && ( securityTokenElement.getFirstChild() != null ) )
                  {
                    // The security token element is serialized as text. The substring keeps
                    // everything from "<securityToken" onward, dropping any text the serializer
                    // puts before the element.
                    String stoken = XmlUtil.getElementAsString( securityTokenElement );
                    sessionToken = stoken.substring( stoken.indexOf( "<securityToken" ) );
                  }
                }
                // The device address is the framework's host name rather than a wizard value.
                deviceAddress = FrameworkProperties.getHostName();

                NavFrame frame = ( NavFrame )target;
                // A missing hardware tree aborts with an error. Otherwise the tree's root supplies
                // the device name and the launch goes ahead.
                NavTreeView hardwareTree = WizardUtil.getHardwareTree( frame );
                if( hardwareTree != null )
                {
                    // The root of the hardware tree names the device
                    deviceName = hardwareTree.getModel().getRoot().toString();
                    wizardCompleted = true;
                }
                else
                {
                    // Something bombed out so display an error and return
                    WizardUtil.displayErrorBox( null, LangStringResources
                        .getString( "passthruWizard.HardWareNavTreeViewError" ) );
                    return;
                }
            }
            // The user has completed the wizard successfully
            if (wizardCompleted)
            {
              // The wizard-style tools need a session token to build their XML argument. Without
              // one, the connect error with errorStatus is shown instead.
              if (N2ToolDefine != CCTSupertool.N2ToolDefine && N2ToolDefine != CCTLocalApplication.N2ToolDefine)
              {
                if( sessionToken != null )
                {
                    // Escape the double quotes in the XML
                    StringBuilder tokenBuffer = new StringBuilder( sessionToken );
                    String escapeString = "\\\"";
                    char doubleQuoteChar = '"';
                    int stringLength = sessionToken.length();
                    for( int loopIndex = 0; loopIndex < stringLength; loopIndex++ )
                    {
                        char[] characters = tokenBuffer.toString().toCharArray();
                        if( characters[loopIndex] == doubleQuoteChar )
                        {
                            tokenBuffer.replace( loopIndex, loopIndex, escapeString );
                            // Adjust the glob length
                            stringLength = tokenBuffer.toString().length();
                        // Increment the loop index past the escape string
                        loopIndex = loopIndex + escapeString.length();
                        }
                    }
                    // Set the session token to the escaped XML string
                    sessionToken = tokenBuffer.toString();

                    // The XML argument nests deviceaddress, devicename, the escaped securityToken
                    // element, userid and username inside a passthru element. Values are appended
                    // as they are, and a null value appears as the text "null".
                    StringBuilder buffer = new StringBuilder();
                    buffer.append( "<passthru>" );

                    buffer.append( "<deviceaddress>" );
                    buffer.append( deviceAddress );
                    buffer.append( "</deviceaddress>" );

                    buffer.append( "<devicename>" );
                    buffer.append( deviceName );
                    buffer.append( "</devicename>" );

                    buffer.append( sessionToken );

                    buffer.append( "<userid>" );
                    buffer.append( userId );
                    buffer.append( "</userid>" );

                    buffer.append( "<username>" );
                    buffer.append( userName );
                    buffer.append( "</username>" );

                    buffer.append( "</passthru>" );
                    // The wizard-style launch passes exactly three arguments: the launcher, the
                    // tool executable and the XML blob.
                    String[] params = new String[] { LAUNCHER, tool, buffer.toString() };

                    // When MVE is enabled, a cancelled site validation ends the method before
                    // anything is started.
                    if( FrameworkProperties.useMVE )
                    {
                        MVEData mveData = MVEUtil.performValidationOnSiteObject();
                        if( mveData != null && mveData.wasCanceled() )
                        {
                            // user cancelled
                            return;
                        }
                    }
                    try
                    {
                        // The process is started and its streams are closed at once. The method
                        // neither waits for the tool nor reads its exit code.
                        Process passthruProcess = Runtime.getRuntime().exec( params );
                        // Close the process streams
                        passthruProcess.getInputStream().close();
                        passthruProcess.getErrorStream().close();
                        passthruProcess.getOutputStream().close();
                    }
                    catch( IOException e )
                    {
                        // The launch error message is formatted with the launcher name, a newline
                        // and the tool executable, in that order.
                        final String line = "\n";
                        WizardUtil.displayErrorBox( null, MessageFormat.format(
                          LangStringResources.getString( "passthruWizard.LaunchError" ), LAUNCHER, line, tool ) );
                    }
                }
                else
                {
                    // The connect error includes the wizard's error status as a decimal string;
                    // outside config mode that status is 0.
                    final String line = "\n";

                    WizardUtil.displayErrorBox( null, MessageFormat.format(
                      LangStringResources.getString( "passthruWizard.ConnectError" ), Integer
                        .toString( errorStatus ), line, tool ) );

                }
              }
              else //CCT Support Tool / CCT Local Application
              {
                  // check if it is a local connection
                  if (FrameworkProperties.isLocalConnection())
                  {
                      // The current user name and password are encrypted through ArchiveWS. A
                      // failed call, or an empty or null result, ends the method silently without
                      // a launch.
                      String userNameEnc = null;
                      String passwordEnc = null;
                      try
                      {
                        userNameEnc = ArchiveWS.GetEncryptedValue(FrameworkProperties.userName);
                        passwordEnc = ArchiveWS.GetEncryptedValue(FrameworkProperties.password);
                      }
                      catch (CommandExecutionException e)
                      {
                        e.printStackTrace();
                      }
                      if (userNameEnc == null
                          || passwordEnc == null
                          || userNameEnc.isEmpty()
                          || passwordEnc.isEmpty())
                      {
                        return;
                      }
                    // The argument list is filled by the exported-file branch or by the bacoid
                    // branch. If neither applies, the list stays empty and the exec call below
                    // fails, which the generic catch reports as a launch error.
                    List<String> params = new ArrayList<>();
                    // A non-null theFile means the export produced a file. Its path, the archive
                    // name and the CAF reference become launcher arguments.
                    if(exportCafCmd.theFile != null) {
                        String filePath = exportCafCmd.theFile.getAbsolutePath();
                        String arcName = MetasysProperties.getArchiveName();
                        String cref = exportCafCmd.getCafReference();

                        FullyQualifiedReference fqft = null;
                        try
                        {
                            // The selected item's reference is split into site and device parts. A
                            // badly formed reference aborts silently.
                            fqft = FullyQualifiedReference.parse(deviceToPassthruTo.getReference());
                        }
                        catch (FullyQualifiedReferenceFormatException e)
                        {
                            e.printStackTrace();
                            return;
                        }
                        String siteHostName = fqft.getSiteServerHostName();
                        String hostName = fqft.getDeviceHostname();
                        String dref = fqft.getDeviceReference();
    
                        String siteIpAddress = "";
                        String hostIpAddress = "";
                        try
                        {
                            // Both IP lookups share one try block. If the device lookup fails, the
                            // site lookup is skipped and both addresses stay empty.
                            hostIpAddress = ArchiveWS.GetIpAddressByReference(fqft.getDeviceReference());
                            siteIpAddress = ArchiveWS.GetIpAddressByReference(fqft.getSiteDeviceReference());
                        }
                        catch (CommandExecutionException e)
                        {
                            e.printStackTrace();
                        }
                        // A found address is appended as "host:ip"; an empty one leaves the plain
                        // host name.
                        if (!hostIpAddress.equals(""))
                        {
                            hostName += ":" + hostIpAddress;
                        }
                        if (!siteIpAddress.equals(""))
                        {
                            siteHostName += ":" + siteIpAddress;
                        }
    
                        // The flag is "-new" only when the CCT Local Application status read found
                        // a zero archive status; otherwise it is "-a".
                        String archiveStatusParam = returnValue != APPLICATION_STATE_FACTORY_DEFAULT
                          ? "-new"
                          : "-a";
                        String cnetwork;
    
                        // CCT Supertool on a field device class asks ArchiveWS for the real
                        // controller address, and a failure aborts. All other cases use the fixed
                        // default network string.
                        if( N2ToolDefine == CCTSupertool.N2ToolDefine &&
                          NodeUtil.getFieldDeviceClassIds().contains( deviceToPassthruTo.getClassId() ) )
                        {
                          try
                          {
                            // Actual controller address
                            cnetwork = ArchiveWS.getControllerAddress(deviceToPassthruTo.getReference());
                          }
                          catch( CommandExecutionException e )
                          {
                            e.printStackTrace();
                            return;
                          }
                        }
                        else
                        {
                          // default $MSTP:250 etc
                          cnetwork = "/$MSTP:250:i.1:8:4194303";
                        }

                        // Add args
                        params.add(LAUNCHER);
                        // The launcher reads twelve positional arguments in this order: launcher,
                        // tool, archive flag, CAF file path, encrypted user, encrypted password,
                        // archive name, CAF reference, site host, device host, device reference,
                        // network.
                        params.add(tool);
                        params.add(archiveStatusParam);
                        params.add(filePath);
                        params.add(userNameEnc);
                        params.add(passwordEnc);
                        params.add(arcName);
                        params.add(cref);
                        params.add(siteHostName);
                        params.add(hostName);
                        params.add(dref);
                        params.add(cnetwork);
                    } else if(bacoid != null) {
                        // The bacoid branch runs when no exported file exists. A reference that
                        // cannot be parsed aborts silently.
                        FullyQualifiedReference fqTo = null;
                        try
                        {
                            // Parse the reference to get the device reference
                            fqTo = FullyQualifiedReference.parse(deviceToPassthruTo.getReference());
                        }
                        catch (FullyQualifiedReferenceFormatException e1)
                        {
                            return;
                        }
                        String deviceReference = fqTo.getDeviceReference();
                        //Read the device to get the IP Address
                        String ipAddressStr = null;

                        ReadProperties objProperties = new ReadProperties();

                        List<ReadPropertiesProp> listProp = new ArrayList<ReadPropertiesProp>(1);
                        List<ReadPropertiesInputs> listInputs = new ArrayList<ReadPropertiesInputs>(1);

                        ReadPropertiesInputs readProperties = new ReadPropertiesInputs();
                        ReadPropertiesProp readProperty = new ReadPropertiesProp();

                        // Property 1135 is read from the device reference, not from the selected
                        // item's own reference.
                        readProperty.setId(1135);
                        readProperties.setName(deviceReference);
                        listProp.add(readProperty);
                        readProperties.setReadProps(listProp);
                        listInputs.add(readProperties);
                        objProperties.setObjects(listInputs);

                        try
                        {
                            ReadPropertyMultipleResult results = ItemMonitoringAndCommandingWS.readPropertyMultiple(deviceReference, objProperties);
                            if (results != null)
                            {   
                              // Every returned item is visited, and only the first property of
                              // each is read. When several items carry a value, the last one wins.
                              for (Item item : results.getItems().getItems())
                              {
                                  if (item.getObject() != null)
                                  {
                                      if (item.getObject().getProperty().size() > 0)
                                      {
                                          Iterator<Property> iter = item.getObject().getProperty().iterator();

                                          if (iter.hasNext())
                                          {
                                              Property taskSingleProp = iter.next();
                                              ipAddressStr = taskSingleProp.getData().getString().getString();
                                          }
                                      }
                                  }
                              }
                            }
                        }
                        catch (CommandExecutionException e1)
                        {
                            // Fall back to the default address below
                        }
                        if (ipAddressStr == null || ipAddressStr.isEmpty())
                        {
                            ipAddressStr = "0.0.0.0";
                        }
                        // The bacoid launch passes five positional arguments: launcher, tool,
                        // device reference, IP address and bacoid.
                        params.add(LAUNCHER);
                        params.add(tool);
                        params.add(deviceReference);
                        params.add(ipAddressStr);
                        params.add(bacoid);
                    }

                    // The list is copied into an array for exec, and the process streams are
                    // closed straight away, as in the wizard-style launch.
                    try
                      {
                        // Launch the tool
                        Process passthruProcess = Runtime.getRuntime().exec(
                          params.toArray(new String[params.size()]));
                        // Close the process streams
                        passthruProcess.getInputStream().close();
                        passthruProcess.getErrorStream().close();
                        passthruProcess.getOutputStream().close();
                      }
                      catch( IOException e )
                      {
                        final String line = "\n";
                        WizardUtil.displayErrorBox( null, MessageFormat.format(
                          LangStringResources.getString( "passthruWizard.LaunchError" ), LAUNCHER, line, tool ) );
                      }
                      catch( Exception e )
                      {
                          // This catch handles non-IO failures, such as an empty argument list,
                          // with the same launch error message.
                          final String line = "\n";
                          WizardUtil.displayErrorBox(null,
                              MessageFormat.format(LangStringResources.getString("passthruWizard.LaunchError"), LAUNCHER, line, tool));
                      }
                  }
                  else //This is not a local connection; display error about supporting only local connection
                  {
                      // CCT Supertool and CCT Local Application only launch over a local
                      // connection. Otherwise the not-installed message is reused as the error.
                      WizardUtil.displayErrorBox( null, LangStringResources.getString("passthruWizard.SctNotInstalled"));
                  }
              }
            }
        }
        else // Provide the correct message to the user why an application cannot run
        {
            // The passthru completed with an error
            String errorMessage = null;

            // Codes 508 and 509 get their own messages. Every other code, including -1 from
            // verify, shows the generic not-installed message.
            switch( verifyReturnCode )
            {
                case PASSTHRU_NOT_INSTALLED:
                    errorMessage = LangStringResources.getString( "passthruWizard.PassthruNotInstalled" );
                    break;
                case APPLICATION_NOT_FOUND:
                    errorMessage = LangStringResources.getString( "passthruWizard.PassthruAppNotFound" );
                    break;
                default:
                    errorMessage = LangStringResources.getString( "passthruWizard.SctNotInstalled" );
                    break;
            }
            WizardUtil.displayErrorBox( null, errorMessage );
        }
    }

    /**
     * This method will return the value from the invocation of verifying the SCT passthru is
     * installed on the client machine.
     *
     * @return the launcher's exit code, or -1 if the launcher could not be started.
     */
    private int verify()
    {
        // The strings which will be passed to the runtime for execution.
        String[] params =
            new String[]
            {
                LAUNCHER,
                tool,
                "verify"
            };
        // The return code for failed execution of the passthru launch.
        int resultValue = -1;
        // The launcher runs with the tool name and "verify"; its exit code is the verification
        // result that execute tests.
        try
        {
            Process process = Runtime.getRuntime().exec( params );
            try
            {
                // Waiting makes the exit value available. An interruption is ignored and the exit
                // value is still requested.
                process.waitFor();
            }
            catch (InterruptedException e)
            {
                // The thread was interrupted while waiting for the launcher
            }
            // A normal run returns the launcher's exit code. If the launcher cannot be started at
            // all, the IOException leaves the result at -1.
            resultValue = process.exitValue();
        }
        catch( IOException e )
        {
            // The launcher could not be started; keep the failure value
        }
        // Return the result of the process
        return resultValue;
    }
}
