/*
 * Static helpers that each run one remote server request and return its result. Most public
 * methods load a command properties resource through getCommandProperties, build a remote command
 * object, set its inputs, call processCommand and then read the result from the command. The
 * navigation view list gets extra handling in this class: it filters views by the user's
 * permissions, adds the expert Hardware view, and removes the view with id "82", which also turns
 * off the shared FrameworkProperties.useMVE flag. Writes and commands can run MVE validation
 * first; a cancel either throws MVEValidationCanceledException or returns a CancelCommand. Name
 * lookups group object references by device so each device gets only one read request.
 */
package com.rennovio.metasys.command.remote;

import com.rennovio.domain.command.CancelCommand;
import com.rennovio.domain.command.Command;
import com.rennovio.domain.core.Data;
import com.rennovio.domain.getnavview.Node;
import com.rennovio.domain.getnavviewlist.GetNavViewListResult;
import com.rennovio.domain.getnavviewlist.InputParam;
import com.rennovio.domain.getnavviewlist.NavigationView;
import com.rennovio.domain.getview.Group;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.SubGroup;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.getview.ViewData;
import com.rennovio.domain.getviewlist.ViewListData;
import com.rennovio.domain.objects.Objects;
import com.rennovio.domain.readpropertiesmultiple.Item;
import com.rennovio.domain.readpropertiesmultiple.ReadProperties;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesInputs;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesProp;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertyMultipleResult;
import com.rennovio.domain.report.GetReportResult;
import com.rennovio.domain.report.ReportRequest;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.domain.writepropertymultiple.WritePropertyMultipleResponseData;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.ApacheSOAPDispatcher;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.framework.mve.MVEUtil;
import com.rennovio.framework.mve.MVEValidationCanceledException;
import com.rennovio.framework.ui.component.event.NavNodeStatusChangedEvent;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.GetConfigViewRemoteCmd;
import com.rennovio.metasys.command.GetNavViewListRmtCmd;
import com.rennovio.metasys.command.GetNavigationViewRmtCmd;
import com.rennovio.metasys.command.GetReportViewRmtCmd;
import com.rennovio.metasys.command.GetViewListRemoteCmd;
import com.rennovio.metasys.command.GetViewRemoteCmd;
import com.rennovio.metasys.command.ReadPropertiesRmtCmd;
import com.rennovio.metasys.command.SendCommandDeviceConnection;
import com.rennovio.metasys.command.SendCommandMultiDeviceLoginCmd;
import com.rennovio.metasys.command.SendCommandRmtCmd;
import com.rennovio.metasys.command.siteorder.SiteOrderApplicator;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.preferences.ExpertPreferenceManager;
import com.rennovio.metasys.util.NodeUtil;

import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

/**
 * Performs operations related to Item Monitoring and Commanding.
 */
public class ItemMonitoringAndCommandingWS
{
    private static final Logger logger = LogManager.getLogger(ItemMonitoringAndCommandingWS.class);
    /**
     * Used as an argument in the localized error message that getCommandProperties builds when a
     * properties resource cannot be loaded.
     */
    private static final String CLASS_NAME = ItemMonitoringAndCommandingWS.class.getName();

    // Expert View information
    public final static String EXPERT_NAV_VIEW_REF = "";
    /**
     * Type given to the expert navigation view. Because userAllowedToAccessView treats the
     * "Hardware" type as a special case, the expert view is judged by config mode and the user's
     * nav tree permission, not by a category permission.
     */
    public final static String EXPERT_NAV_VIEW_TYPE = "Hardware";

    /**
     * Property id requested by getNonUserFolderViewNames. Returned properties are matched against
     * this same id, so it must stay the same in both places.
     */
    private static final int OBJECT_NAME_PROPERTY_ID = 2390;

    /**
     * Every member is static, so the class is never instantiated.
     */
    private ItemMonitoringAndCommandingWS()
    {
    }

    /**
     * Used to get information about all views for a given node
     * 
     * @param reference hardware tree object reference
     * @param includeDefaultNavView true to include the default nav view
     * @param recursiveDepth recursion depth
     * @return a GetNavViewListResult object
     * @throws CommandExecutionException
     */
    public static GetNavViewListResult getNavViewList(String reference, boolean includeDefaultNavView, int recursiveDepth)
            throws CommandExecutionException
    {
        // Passes filterResultsByPermission as true, so the views are filtered by the current
        // user's permissions whenever the server lacks nav view permission support.
        return getNavViewList(reference, includeDefaultNavView, recursiveDepth, true);

    }

    /**
     * Used to get the name of non-user-folder views
     * 
     * @param reference hardware tree object reference
     */
    public static String getNonUserFolderViewNames(String reference)
    {
        // Wraps the single reference so it can reuse the batched lookup. The result is null when
        // the reference has no device reference, when the read failed (which is only logged), or
        // when no name property came back for it.
        List<String> objectRefs = new ArrayList<String>();
        objectRefs.add(reference);
        return getNonUserFolderViewNames(objectRefs).get(reference);
    }

    /**
     * Used to get the name of non-user-folder views
     * 
     * @param objectReferences object references
     * @return map of object reference to name
     */
    public static Map<String, String> getNonUserFolderViewNames(List<String> objectReferences)
    {
        // One property list is shared by every per-object input built below, so each object asks
        // for exactly one property.
        List<ReadPropertiesProp> readProps = new ArrayList<ReadPropertiesProp>();
        ReadPropertiesProp nameProp = new ReadPropertiesProp();
        nameProp.setId(OBJECT_NAME_PROPERTY_ID);
        readProps.add(nameProp);

        // Groups the read inputs by device reference so each device gets only one
        // readPropertyMultiple call. For example, refs A and B on device D1 plus ref C on device
        // D2 produce two remote reads, not three.
        Map<String, ReadProperties> deviceRefs = new HashMap<String, ReadProperties>();
        Map<String, String> map = new HashMap<String, String>();

        for (int i = 0; i < objectReferences.size(); i++)
        {
            String objectRef = objectReferences.get(i);

            // References for which NodeUtil returns no device reference are skipped silently and
            // so never appear as keys in the returned map.
            String deviceRef = NodeUtil.getDeviceReference(objectRef);
            if (deviceRef != null)
            {
                ReadProperties r = deviceRefs.get(deviceRef);
                // The ReadProperties for a device is created the first time one of its objects is
                // seen and reused for every later object on that device.
                if (r == null)
                {
                    r = new ReadProperties();
                    r.setObjects(new HashSet<ReadPropertiesInputs>());
                    deviceRefs.put(deviceRef, r);
                }

                com.rennovio.domain.readpropertiesmultiple.ReadPropertiesInputs rpMultiObj = new com.rennovio.domain.readpropertiesmultiple.ReadPropertiesInputs();
                rpMultiObj.setReadProps(readProps);
                rpMultiObj.setName(objectRef);
                r.getObjects().add(rpMultiObj);
            }
        }

        // Loop over all devices, and execute a read property multiple for each one
        for (String deviceRef : deviceRefs.keySet())
        {
            try
            {
                // A failure for one device is caught below, so the other devices are still read
                // and the map holds whatever names were collected.
                ReadPropertyMultipleResult rpm = readPropertyMultiple(deviceRef, deviceRefs.get(deviceRef));
                if (rpm == null)
                    continue;

                // Results are matched by the reference each item reports, not by request order.
                for (Item item : rpm.getItems().getItems())
                {
                    // Items that come back without an object are skipped and add nothing to the
                    // map.
                    if (item.getObject() == null)
                        continue;
                    String ref = item.getObject().getRef();
                    if (item.getObject().getProperty().size() > 0)
                    {
                        for (Property prop : item.getObject().getProperty())
                        {
                            if (prop.getId().intValue() == OBJECT_NAME_PROPERTY_ID)
                            {
                                // If the same reference appears more than once, the last matching
                                // property read overwrites the earlier one.
                                map.put(ref, prop.getData().getString().getString());
                            }
                        }
                    }
                }
            }
            catch (CommandExecutionException e)
            {
                // The failure is only logged, with the stack trace at debug level, so the caller
                // cannot tell a failed device from a missing name.
                logger.error("Unable to get view names.");
                logger.debug("Unable to get view names", e);
            }
        }
        return map;
    }

    /**
     * Reads one property of an object and returns its value as a string. Everything from the first
     * '/' onward is stripped first, so "A/B" becomes "A". That stripped reference is used both as
     * the read target and as the object name.
     */
    public static String getRemoteObjectAttribute(String reference, int attributeId) throws CommandExecutionException
    {
        String ref = reference;

        // A reference without '/' is used unchanged.
        if (reference.indexOf('/') != -1)
            ref = reference.substring(0, reference.indexOf('/'));

        ReadProperties readProps = new com.rennovio.domain.readpropertiesmultiple.ReadProperties();
        List<com.rennovio.domain.readpropertiesmultiple.ReadPropertiesProp> propsList = new ArrayList<com.rennovio.domain.readpropertiesmultiple.ReadPropertiesProp>(1);
        List<com.rennovio.domain.readpropertiesmultiple.ReadPropertiesInputs> objList = new ArrayList<com.rennovio.domain.readpropertiesmultiple.ReadPropertiesInputs>(1);

        com.rennovio.domain.readpropertiesmultiple.ReadPropertiesInputs rpObj = new com.rennovio.domain.readpropertiesmultiple.ReadPropertiesInputs();
        com.rennovio.domain.readpropertiesmultiple.ReadPropertiesProp prop = new com.rennovio.domain.readpropertiesmultiple.ReadPropertiesProp();

        prop.setId(attributeId);
        rpObj.setName(ref);

        propsList.add(prop);
        rpObj.setReadProps(propsList);
        objList.add(rpObj);

        readProps.setObjects(objList);
        // Unlike the batched name lookup, a failed read is not caught here; the
        // CommandExecutionException goes to the caller.
        ReadPropertyMultipleResult rpm = readPropertyMultiple(ref, readProps);

        // A null result, or one with no object carrying properties, makes the method return null.
        if (rpm != null)
        {
            for (Item item : rpm.getItems().getItems())
            {
                if ((item.getObject() != null) && (item.getObject().getProperty().size() > 0))
                {
                    // The loop returns on its first pass, so only the first property of the first
                    // item that has any is used.
                    for (Property nameItem : item.getObject().getProperty())
                        return nameItem.getValueAsString();
                }
            }
        }

        return null;
    }

    /**
     * Used to get information about all views for a given node
     *
     * @param reference hardware tree object reference
     * @param includeDefaultNavView true to include the default nav view
     * @param recursiveDepth recursion depth
     * @param filterResultsByPermission if true, uses the current user's
     * permissions to filter the results
     * @return a GetNavViewListResult object
     * @throws CommandExecutionException
     */
    public static GetNavViewListResult getNavViewList(String reference, boolean includeDefaultNavView, int recursiveDepth, boolean filterResultsByPermission)
            throws CommandExecutionException
    {

        // Both tree flags are passed as false, so neither the spaces tree nor the equipment tree
        // is requested.
        return getNavViewList(reference, includeDefaultNavView, recursiveDepth, filterResultsByPermission, false, false);
    }

    public static GetNavViewListResult getNavViewList(String reference, boolean includeDefaultNavView,
            int recursiveDepth, boolean filterResultsByPermission, boolean returnSpacesTree,
            boolean returnEquipmentTree) throws CommandExecutionException
    {

        // The command properties are loaded fresh from the resource on every call; nothing is
        // cached.
        GetNavViewListRmtCmd command = new GetNavViewListRmtCmd(getCommandProperties("/com/rennovio/metasys/command/GetNavViewListRmtCmd.properties"));
        InputParam input = new InputParam();
        input.setReturnDefaultNavView(includeDefaultNavView);
        input.setRecursiveDepth(recursiveDepth);
        input.setIncludeSpacesTree(returnSpacesTree);
        input.setIncludeEquipmentTree(returnEquipmentTree);
        command.setReference(reference);
        command.setInputParam(input);

        // processCommand must run before getViewDefns, which reads the result the command has just
        // fetched.
        command.processCommand();
        GetNavViewListResult result = command.getViewDefns();

        // Without server-side nav view permission support, filter the views
        // here based on the user's permissions.
        if (!SecurityAdminServiceWS.isNavViewPermissionsSupported && filterResultsByPermission)
        {
            // The loop walks a copy, so entries can be removed from navViews without disturbing
            // the iteration. Views the user cannot access are removed.
            Collection<NavigationView> navViews = result.getNavigationViews();

            List<NavigationView> viewTmps = new ArrayList<NavigationView>(navViews);

            for (int i = 0; i < viewTmps.size(); i++)
            {
                NavigationView nv = viewTmps.get(i);

                if (!userAllowedToAccessView(nv))
                    navViews.remove(nv);
            }
        }

        /** If the user is in expert mode, add a view for the entire hardware tree **/
        /** Add expert node navigation views to the list of views **/
        if (ExpertPreferenceManager.getInstance().getExpertMode() && (result != null))
        {
            // Built only when expert mode is on and there is a result. It carries a fixed id, the
            // expert reference and the Hardware type.
            NavigationView expertNavView = new NavigationView();

            expertNavView.setId(Integer.toString(53));
            expertNavView.setReference(EXPERT_NAV_VIEW_REF);
            expertNavView.setType(EXPERT_NAV_VIEW_TYPE);

            // The expert Hardware view is checked against permissions only when permission filtering
            // was requested. With filterResultsByPermission false, it is always added.
            if (!filterResultsByPermission || userAllowedToAccessView(expertNavView))
            {
                // When filtering is not requested the permission check is skipped, so the expert
                // view is added in every case.
                result.getNavigationViews().add(expertNavView);
            }
        }

        // A second copy-and-remove pass that runs whether or not permission filtering happened.
        Collection<NavigationView> navViews = result.getNavigationViews();
        List<NavigationView> navViewTmps = new ArrayList<NavigationView>(navViews);

        for (int i = 0; i < navViewTmps.size(); i++)
        {
            NavigationView nv = (NavigationView) navViewTmps.get(i);
            // compareTo returning 0 means the id string equals "82" exactly.
            if (nv.getId().compareTo("82") == 0)
            {
                // The MVE view is removed from the list, and MVE is disabled when it shows up.
                if (FrameworkProperties.useMVE)
                {
                    // This is a process-wide static flag, so every later MVE check sees it as off.
                    // Because the assignment sits inside the check on the flag, the error is
                    // logged only the first time.
                    FrameworkProperties.useMVE = false;
                    logger.error("MVE Licensing Error:  Disabling MVE Functionality");
                }

                // The view is removed even when MVE was already off.
                result.getNavigationViews().remove(nv);
            }
        }
        return result;
    }

    /**
     * Fetches the Hardware navigation tree from the root, two levels deep in config service mode
     * and one level otherwise. It returns every node of type "device", and also "server" nodes
     * when includeOccConsole is true. The root is checked first, then its descendants depth-first.
     */
    public static List<DefaultNavNodeModel> getDeviceList(boolean includeOccConsole)
            throws CommandExecutionException
    {
        List<DefaultNavNodeModel> deviceList = new ArrayList<DefaultNavNodeModel>();
        String reference = "";
        String viewType = "Hardware";
        String viewId = "0";
        String recursiveDepth;
        if (MetasysProperties.serviceModeIsConfig())
            recursiveDepth = "2";
        else
            recursiveDepth = "1";
        // The view type, id and depth are passed as strings, and the class id is set to null.
        GetNavigationViewRmtCmd getNavViewCommand =
                new GetNavigationViewRmtCmd(getCommandProperties("/com/rennovio/metasys/command/getnavigationviewrmtcmd.properties"));
        getNavViewCommand.setReference(reference);
        getNavViewCommand.setViewType(viewType);
        getNavViewCommand.setViewId(viewId);
        getNavViewCommand.setClassId(null);
        getNavViewCommand.setRecursiveDepth(recursiveDepth);
        getNavViewCommand.setMagicNumbers();
        getNavViewCommand.processCommand();

        Node navigationView = getNavViewCommand.getNavigationViewData();
        if (navigationView != null)
        {
            DefaultNavNodeModel navNode = DomainObjectUtilities.createDefaultNavNodeModel(navigationView);
            if (navNode != null)
            {
                // if node is device, add it to the list
                if (navNode.getType().equals("device")
                        || (navNode.getType().equals("server") && includeOccConsole))
                {
                    deviceList.add(navNode);
                }
                // get children and find devices in the children
                Enumeration<?> children = navNode.children();
                // Searches the whole built subtree even when the root itself matched.
                findDevices(includeOccConsole, deviceList, children);
            }
        }
        return deviceList;
    }

    /**
     * Recursive pre-order walk that appends matches to deviceList in visit order. A node that
     * matches is still searched, so devices nested under devices are found too.
     */
    private static void findDevices(boolean includeOccConsole, List<DefaultNavNodeModel> deviceList, Enumeration<?> children)
    {
        while (children.hasMoreElements())
        {
            // Every child is cast to DefaultNavNodeModel; a child of any other type would throw
            // ClassCastException.
            DefaultNavNodeModel navNode = (DefaultNavNodeModel) children.nextElement();
            if (navNode.getType().equals("device")
                    || (navNode.getType().equals("server") && includeOccConsole))
            {
                deviceList.add(navNode);
            }
            Enumeration<?> childList = navNode.children();
            findDevices(includeOccConsole, deviceList, childList);
        }
    }

    /**
     * Fetches a navigation view for the given reference and view settings, passing the numeric id
     * and depth as strings. Site order is applied to the returned node before it is handed back.
     */
    public static Node getNavView(String reference, String viewType, int id, int recursiveDepth,
            boolean includeExtensions, int classId, String classVersion) throws CommandExecutionException
    {
        // Writes a marker through ApacheSOAPDispatcher.LogToFile before the request is built.
        ApacheSOAPDispatcher.LogToFile("Pre-Serialization GetNavView", false);

        GetNavigationViewRmtCmd command = new GetNavigationViewRmtCmd(getCommandProperties("/com/rennovio/metasys/command/getnavigationviewrmtcmd.properties"));
        command.setReference(reference);
        command.setViewType(viewType);
        command.setViewId(String.valueOf(id));
        command.setRecursiveDepth(String.valueOf(recursiveDepth));
        command.setIncludeExtensions(includeExtensions);
        command.setClassId(classId);
        command.setClassVersion(classVersion);

        command.processCommand();
        Node result = command.getNavigationViewData();
        // Runs after processCommand, on the node the command returned.
        SiteOrderApplicator.applySiteOrder(result);
        return result;

    }

    /**
     * True only when the item exists and its class version is at least 2.0. For example, 1.5 gives
     * false and 2.0 gives true; a null item gives false.
     */
    public static boolean equipmentDefinitionHasCategoryData(String ref) throws CommandExecutionException
    {
        com.rennovio.domain.objects.Item i = getItemByReference(ref);
        if (i != null)
        {
            float cv = i.getClassVersion();
            if (cv >= 2.0f)
                return true;
        }
        return false;
    }

    /**
     * Looks up an item by reference through its own properties resource and returns what the
     * command reports, which may be null, as the caller above allows.
     */
    public static com.rennovio.domain.objects.Item getItemByReference(String ref) throws CommandExecutionException
    {
        GetItemByReferenceRmtCmd cmd = new GetItemByReferenceRmtCmd(
                getCommandProperties("/com/rennovio/metasys/command/remote/getItemByReferenceRmtCmd.properties"));

        cmd.setReference(ref);
        cmd.processCommand();
        return cmd.getResult();
    }

    /**
     * The reference and the locale are both handed to setLocale before the request runs.
     */
    public static GetPointPreferencesResult getPointPreferences(String ref, String locale) throws CommandExecutionException
    {
        GetPointPreferencesRmtCmd cmd = new GetPointPreferencesRmtCmd(
                getCommandProperties("/com/rennovio/metasys/command/remote/getPointPreferencesRmtCmd.properties"));

        cmd.setLocale(ref, locale);
        cmd.processCommand();
        return cmd.getResult();
    }

    /**
     * The id argument is sent as the class id, together with the class version string.
     */
    public static ViewData getConfigView(String reference, int id, String classVersion) throws CommandExecutionException
    {
        GetConfigViewRemoteCmd command = new GetConfigViewRemoteCmd(getCommandProperties("/com/rennovio/metasys/command/GetConfigViewRmtCmd.properties"));

        command.setReference(reference);
        command.setClassId(id);
        command.setClassVersion(classVersion);

        command.processCommand();

        return command.getViewData();
    }

    /**
     * userViewsEnabled is passed to the command as its edit mode flag.
     */
    public static ViewData getView(String reference, int viewId, boolean userViewsEnabled) throws CommandExecutionException
    {
        GetViewRemoteCmd command = new GetViewRemoteCmd(getCommandProperties("/com/rennovio/metasys/command/getviewrmtcmd.properties"));

        command.setReference(reference);
        command.setViewId(viewId);
        command.setEditMode(userViewsEnabled);

        command.processCommand();

        return command.getViewData();
    }

    /**
     * Provides a simplified way of getting the data for a view-list.
     * 
     * @param reference  device or view node reference
     * @param activeView  whether to return only active views
     * @param returnDefaultView  whether default view or partial definition
     * @param userViewsEnabled  whether user views are enabled
     * @return  the view list data
     */
    public static ViewListData getViewList(String reference, boolean activeView,
            boolean returnDefaultView, boolean userViewsEnabled) throws CommandExecutionException
    {
        // Each flag is copied to the matching command setter; the command runs before its view
        // list data is read.
        GetViewListRemoteCmd command = new GetViewListRemoteCmd(
                getCommandProperties("/com/rennovio/metasys/command/getviewlistrmtcmd.properties"));

        command.setReference(reference);
        command.setActiveViewsOnly(activeView);
        command.setReturnDefaultView(returnDefaultView);
        command.setEditMode(userViewsEnabled);
        command.processCommand();
        return command.getViewListData();

    }

    /**
     * Builds a single-property write view from the data and forwards it with MVE validation. The
     * long property id is narrowed with an int cast, so a value above the int range wraps;
     * 4294967297 becomes 1.
     */
    public static WritePropertyMultipleResponseData writePropertyMultiple(String reference, long devPropId, Data commanded,
            int classId, int classVersion) throws RemoteException, MVEValidationCanceledException
    {
        View wPMObj = View.createWriteViewFromData((int) devPropId, commanded);

        return writePropertyMultiple(wPMObj, reference, classId, null);

    }

    /**
     * Runs MVE validation before writing. A cancel throws MVEValidationCanceledException, so
     * nothing is written.
     */
    public static WritePropertyMultipleResponseData writePropertyMultiple(View wPMObj, String reference, int classId, Float classVersion)
            throws RemoteException, MVEValidationCanceledException
    {
        return writePropertyMultiple(wPMObj, reference, classId, classVersion, validate(reference));
    }

    /**
     * Wraps the view in a single getview Object holding the reference, class id and class version,
     * then places it in an Objects list of one.
     */
    public static WritePropertyMultipleResponseData writePropertyMultiple(View wPMObj, String reference, int classId,
            Float classVersion, MVEData mve) throws RemoteException
    {
        // Note: Though we are instantiating a com.rennovio.domain.getview.Object, this is not the object referred to as
        // "the object" in the Schema Spec. This object refers to the attribute of general type "OBJECT"
        com.rennovio.domain.getview.Object objectWPM = new com.rennovio.domain.getview.Object();
        objectWPM.setRef(reference);
        objectWPM.setClassId(classId);
        objectWPM.setClassVersion(classVersion);

        List<View> views = new ArrayList<View>();
        views.add(wPMObj);
        objectWPM.setView(views);

        Objects returnVal = new Objects();
        List<com.rennovio.domain.getview.Object> objects = new ArrayList<com.rennovio.domain.getview.Object>();
        objects.add(objectWPM);
        returnVal.setObject(objects);

        // Hands the built Objects to the overload that does the actual write, using the MVE data
        // given here.
        return writePropertyMultiple(returnVal, reference, classId, classVersion, mve);

    }

    /**
     * Writes the given objects, using the MVE data passed in by the caller
     * instead of performing the MVE validation here.
     * @param objectsForWPM
     * @param reference
     * @param classId
     * @param classVersion
     * @param mve MVEData
     */
    public static WritePropertyMultipleResponseData writePropertyMultiple(Objects objectsForWPM, String reference,
            int classId, Float classVersion, MVEData mve) throws RemoteException
    {
        // No validation happens on this path; the MVE data passed in, which may be null, goes
        // straight to the command factory.
        WritePropertyMultipleRmtCmd writePropertiesMultipleCmdUtil =
                WritePropertyMultipleRmtCmd.createDefaultCommand(mve);
        writePropertiesMultipleCmdUtil.setReference(reference);
        writePropertiesMultipleCmdUtil.setViewData(objectsForWPM);

        // The response is saved before the config-mode event so it can be returned after listeners
        // are notified.
        WritePropertyMultipleResponseData wpmRspData = writePropertiesMultipleCmdUtil.writePropertyMultiple();
        // For configurators - fire a NavNodeStatusChangedEvent for the written reference.
        if (MetasysProperties.serviceModeIsConfig() == true)
        {
            // Fired only in config service mode, and only after the write returns, so nav frame
            // listeners learn the written node's status may have changed.
            MetasysComponentDirector.getNavFrame().fireComponentChangedEvent(new NavNodeStatusChangedEvent(reference));
        }

        return wpmRspData;
    }

    /**
     * Sends a report request for the reference and returns the command's result.
     */
    public static GetReportResult getReportView(String reference, ReportRequest reportReq) throws CommandExecutionException
    {
        GetReportViewRmtCmd command = new GetReportViewRmtCmd(getCommandProperties("/com/rennovio/metasys/command/getreportviewrmtcmd.properties"));

        // Writes a marker through LogToFile before the report request is built.
        ApacheSOAPDispatcher.LogToFile("Pre-Serialize GetReport", false);

        command.setReference(reference);
        command.setReportRequest(reportReq);
        command.processCommand();

        return command.getResult();
    }

    /**
     * Loads a command properties resource from the classpath. The paths passed in start with '/',
     * so they resolve from the classpath root, not from this class's package. An IOException
     * during loading becomes a CommandExecutionException with a localized message.
     */
    private static Properties getCommandProperties(String commandFile) throws CommandExecutionException
    {
        Properties prop = null;
        InputStream in = null;

        try
        {
            in = ItemMonitoringAndCommandingWS.class.getResourceAsStream(commandFile);

            prop = new Properties();
            // A new Properties object is created per call, so commands never share or change one
            // another's settings.
            prop.load(in);

            return prop;
        }
        catch (IOException e)
        {
            // The original IOException is not attached; only the formatted message reaches the
            // caller.
            throw new CommandExecutionException(MessageFormat.format(LangStringResources.getString("exception.propertyfile"),
                    new Object[]
                    {"command", CLASS_NAME}));
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    // The stream is closed in finally whether loading succeeded or failed. A
                    // failure while closing is ignored so it cannot hide the result or the earlier
                    // exception.
                    in.close();
                }
                catch (IOException e)
                {
                }
            }
        }
    }

    /**
     * Sends a device connection command to the server.
     * 
     * @param cmd
     *            the command object to be sent
     * @return Element the result
     */
    public static Element sendDeviceConnectionCommand(Command cmd) throws CommandExecutionException
    {

        // Sends the command with no reference set and returns the DOM element the command
        // produces.
        SendCommandDeviceConnection command = new SendCommandDeviceConnection(
                getCommandProperties("/com/rennovio/metasys/command/sendCommandDeviceConnection.properties"));
        command.setCommandRequest(cmd);
        command.processCommand();
        return command.getResult();
    }

    public static Element sendMultiDeviceLoginCommand(String deviceRef, Command cmd) throws CommandExecutionException
    {

        // Uses the same properties resource as sendCommand but a different command class, and
        // targets the given device reference.
        SendCommandMultiDeviceLoginCmd command = new SendCommandMultiDeviceLoginCmd(
                getCommandProperties("/com/rennovio/metasys/command/sendcommandrmtcmd.properties"));
        command.setReference(deviceRef);
        command.setCommandRequest(cmd);
        command.processCommand();
        return command.getResult();
    }

    /**
     * Used to send a commandRequest.
     * 
     * @param reference
     *            reference to send the command to
     * @param cmd
     *            the command object to be sent
     * @return Command the resulting command
     */
    public static Command sendCommand(String reference, Command cmd) throws CommandExecutionException
    {

        // Passes skipValidation as false, so MVE validation runs if it is required for the
        // reference.
        return sendCommand(reference, cmd, false);
    }

    /**
     * Used to send a commandRequest.
     * 
     * @param reference
     *            reference to send the command to
     * @param cmd
     *            the command object to be sent
     * @param skipValidation
     *            parameter indicates if validation has already happened and
     *            should not be performed again.
     * @return Command the resulting command, or a CancelCommand if validation was canceled
     */
    public static Command sendCommand(String reference, Command cmd, boolean skipValidation) throws CommandExecutionException
    {

        // mve stays null when validation is skipped, and may also be null when validation is not
        // required; then no signature or annotation headers are sent.
        MVEData mve = null;
        if (!skipValidation)
        {
            mve = MVEUtil.performValidationIfRequired(reference);
            if (mve != null && mve.wasCanceled())
            {
                // Returning a CancelCommand lets callers check the type of the result instead of
                // testing for null.
                return new CancelCommand(); // Instead of returning null.
            }
        }
        return sendCommand(reference, cmd, mve);
    }

    public static Command sendCommand(String reference, Command cmd, MVEData mve) throws CommandExecutionException
    {

        // Sends the command without any validation of its own; callers that need MVE use the
        // overload above.
        SendCommandRmtCmd command = new SendCommandRmtCmd(getCommandProperties("/com/rennovio/metasys/command/sendcommandrmtcmd.properties"));
        command.setReference(reference);
        command.setCommandRequest(cmd);
        // The signature and annotation headers are attached only when MVE data exists.
        if (mve != null)
        {
            command.setSigHeader(mve.getSigHeader());
            command.setAnnHeader(mve.getAnnotation());
        }
        command.processCommand();

        return command.getResult();
    }

    /**
     * Reads a file property as a string; the property id selects what is read from the referenced
     * object.
     */
    public static String readFileString(String reference, int property) throws CommandExecutionException
    {

        ReadFileStringRmtCmd command = new ReadFileStringRmtCmd(
                getCommandProperties("/com/rennovio/metasys/command/remote/readfilestringrmtcmd.properties"));

        command.setReference(reference);
        command.setProperty(property);
        command.processCommand();
        return command.getFileString();
    }

    /**
     * Writes string content to a file property and returns the command's integer response.
     */
    public static int writeFileString(String reference, int property, String fileData) throws CommandExecutionException
    {

        WriteFileStringRmtCmd command = new WriteFileStringRmtCmd(
                getCommandProperties("/com/rennovio/metasys/command/remote/writefilestringrmtcmd.properties"));

        command.setReference(reference);
        command.setProperty(property);
        command.setFileContent(fileData);
        command.processCommand();
        return command.getResponse();
    }

    /**
     * Reads a file property as an XML element.
     */
    public static Element readFileXml(String reference, int property) throws CommandExecutionException
    {

        ReadFileXmlRmtCmd command = new ReadFileXmlRmtCmd(getCommandProperties("/com/rennovio/metasys/command/remote/readfilexmlrmtcmd.properties"));

        command.setReference(reference);
        command.setProperty(property);
        command.processCommand();
        return command.getResult();
    }

    /**
     * Writes an XML element to a file property and returns the command's integer response.
     */
    public static int writeFileXml(String reference, int property, Element fileData) throws CommandExecutionException
    {

        WriteFileXmlRmtCmd command = new WriteFileXmlRmtCmd(getCommandProperties("/com/rennovio/metasys/command/remote/writefilexmlrmtcmd.properties"));

        command.setReference(reference);
        command.setProperty(property);
        command.setFileContent(fileData);
        command.processCommand();
        return command.getResponse();
    }

    /**
     * The recursive depth is sent through setProperty, the same setter the file commands use for a
     * property id.
     */
    public static int organizeAllItemsTree(String reference, int recursiveDepth, Element fileData) throws CommandExecutionException
    {

        OrganizeAllItemsTreeRmtCmd command = new OrganizeAllItemsTreeRmtCmd(getCommandProperties("/com/rennovio/metasys/command/remote/organizeallitemstreermtcmd.properties"));

        command.setReference(reference);
        command.setProperty(recursiveDepth);
        command.setFileContent(fileData);
        command.processCommand();
        return command.getResponse();
    }

    /**
     * forceUpdate is sent through setProperty, along with the XML content.
     */
    public static int importIntegration(String reference, int forceUpdate, Element fileData) throws CommandExecutionException
    {

        ImportIntegrationRmtCmd command = new ImportIntegrationRmtCmd(getCommandProperties("/com/rennovio/metasys/command/remote/importintegrationrmtcmd.properties"));

        command.setReference(reference);
        command.setProperty(forceUpdate);
        command.setFileContent(fileData);
        command.processCommand();
        return command.getResponse();
    }

    /**
     * Same pattern as writeFileXml, but with its own command and properties resource.
     */
    public static int addResourceFileExtensionXml(String reference, int property, Element fileData) throws CommandExecutionException
    {

        AddResourceFileExtensionXmlRmtCmd command = new AddResourceFileExtensionXmlRmtCmd(getCommandProperties("/com/rennovio/metasys/command/remote/addresourcefileextensionxmlrmtcmd.properties"));

        command.setReference(reference);
        command.setProperty(property);
        command.setFileContent(fileData);
        command.processCommand();
        return command.getResponse();
    }

    /**
     * Sends the XML content and property id and returns the command's integer response.
     */
    public static int createUpdateUserView(String reference, int property, Element fileData) throws CommandExecutionException
    {

        CreateUpdateUserViewRmtCmd command = new CreateUpdateUserViewRmtCmd(getCommandProperties("/com/rennovio/metasys/command/remote/createupdateuserviewrmtcmd.properties"));

        command.setReference(reference);
        command.setProperty(property);
        command.setFileContent(fileData);
        command.processCommand();
        return command.getResponse();
    }

    /**
     * Shared by the name and attribute lookups above. It sends one ReadProperties batch to one
     * reference and returns the command's return value, which callers check for null.
     */
    public static ReadPropertyMultipleResult readPropertyMultiple(String reference, ReadProperties rpObj) throws CommandExecutionException
    {
        Properties props = getCommandProperties("/com/rennovio/metasys/command/ReadPropertiesRmtCmd.properties");

        ReadPropertiesRmtCmd rPCmd = new ReadPropertiesRmtCmd(props);
        rPCmd.setReadProperties(rpObj);
        rPCmd.setReference(reference);

        rPCmd.processCommand();

        return rPCmd.getReturnValue();
    }
    
    /**
     * Built exactly like writeFile, but returns the command's integer response instead of its
     * status flag.
     */
    public static int writeFileAndReturnRespose(String ref, int objType, String blockConfig, boolean encoded, boolean zipped)  throws CommandExecutionException
    {
        Properties props = getCommandProperties("/com/rennovio/metasys/command/remote/WriteFileRmtCmd.properties");

        WriteFileRmtCmd command = new WriteFileRmtCmd(props);

        command.setProperty(objType);
        command.setReference(ref);
        command.setFileContent(blockConfig);
        command.setEncoded(encoded);
        command.setZipped(zipped);
        command.processCommand();
     
        return command.getResponse();       
    }
    
    /**
     * Returns the command's boolean status instead of its response code.
     */
    public static boolean writeFile(String ref, int objType, String blockConfig, boolean encoded, boolean zipped)  throws CommandExecutionException
    {
        Properties props = getCommandProperties("/com/rennovio/metasys/command/remote/WriteFileRmtCmd.properties");

        WriteFileRmtCmd command = new WriteFileRmtCmd(props);

        command.setProperty(objType);
        command.setReference(ref);
        command.setFileContent(blockConfig);
        command.setEncoded(encoded);
        command.setZipped(zipped);
        command.processCommand();
        
        return command.getStatus();
    }

    /**
     * Sends the block configuration for the reference and returns the command's DetailedStatus
     * response.
     */
    public static DetailedStatus writeLmeApplicationCaf(String ref, String blockConfig) throws CommandExecutionException
    {
        Properties props = getCommandProperties("/com/rennovio/metasys/command/remote/WriteLmeApplicationCafRmtCmd.properties");

        WriteLmeApplicationCafRmtCmd cmd = new WriteLmeApplicationCafRmtCmd(props);

        cmd.setReference(ref);
        cmd.setFileContent(blockConfig);
        cmd.processCommand();
        return cmd.getResponse();
    }

    /**
     * Checks whether another BACnet device may be added.
     * @param ref
     * @return true if a BACnet device is allowed
     * @throws CommandExecutionException
     */
    public static boolean CanAddBACnetDevice(String ref) throws CommandExecutionException
    {
        // Returns the command's allowed flag for the reference; the loaded resource is named
        // IsBacnetDeviceCountExceeds.
        Properties props = getCommandProperties("/com/rennovio/metasys/command/remote/IsBacnetDeviceCountExceeds.properties");

        IsBacnetDeviceCountExceedsCmd cmd = new IsBacnetDeviceCountExceedsCmd(props);

        cmd.setReference(ref);
        cmd.processCommand();
        return cmd.isBACnetDeviceAllowed();

    }
    
    /**
     * Reads a file of the given object type and returns its data as a string.
     */
    public static String readFile(String ref, int objType)  throws CommandExecutionException
    {
        Properties props = getCommandProperties("/com/rennovio/metasys/command/remote/ReadFileRmtCmd.properties");

        ReadFileRmtCmd command = new ReadFileRmtCmd(props);

        command.setProperty(objType);
        command.setReference(ref);
        command.processCommand();
     
        return command.getFileData();       
    }

    /**
     * Nothing is returned; the caller learns only whether processCommand threw.
     */
    public static void userViewUpdate(String ref) throws CommandExecutionException
    {
        Properties props = getCommandProperties("/com/rennovio/metasys/command/remote/userviewupdatermtcmd.properties");
        UserViewUpdateRmtCmd command = new UserViewUpdateRmtCmd(props);
        command.setReference(ref);
        command.processCommand();
    }

    /**
     * Decides access by view type. "UnlicensedItems" is always allowed. "Hardware" is allowed in
     * config service mode, otherwise it follows the logged-in user's nav tree permission, and it
     * is allowed when no user is logged in. Any other type needs an authorization record granting
     * action 70005 for the view's category; with no record it is denied.
     */
    protected static boolean userAllowedToAccessView(NavigationView nv)
    {

        // Unlicensed Items node is a special case
        if ("UnlicensedItems".equals(nv.getType()))
        {
            return true;
        }
        // Hardware Tree is another special case
        else if ("Hardware".equals(nv.getType()))
        {
            // Config mode always allows access
            if (MetasysProperties.serviceModeIsConfig())
            {
                return true;
            }
            // Use the logged in user's nav tree permission
            else if (null != MetasysProperties.getUser())
            {
                // The user is fetched a second time here, so this line assumes it is still
                // non-null just after the check above.
                return MetasysProperties.getUser().getUserProperties().getCanViewNavTree();
            }
            // No user logged in
            else
            {
                return true;
            }
        }
        else
        {
            // Other views are checked against the user's permission for the view's category
            if (null != MetasysProperties.userAuthorizationRecord)
            {
                // The category id is unboxed with intValue for the permission lookup.
                return MetasysProperties.userAuthorizationRecord.getPermissionForAction(
                        nv.getCategoryId().intValue(),
                        70005);
            }
            else
            {
                return false;
            }
        }
    }

    /**
     * Builds a View holding a single property with the given id and data.
     *
     */
    public static View constructModifiedData(Integer id, Data newData)
    {
        // Construct a View object
        View view = new View();
        // Construct a Group object
        Group group = new Group();
        // Construct a SubGroup object
        SubGroup subGroup = new SubGroup();
        // Construct a Property
        Property prop = new Property();

        // Set the ID passed in
        prop.setId(id);

        // Set the new data into the property
        prop.setData(newData);

        // Set the property object into a List
        List<Property> propList = new Vector<Property>(1);
        propList.add(prop);

        // Set the List into the sub group
        subGroup.setProperty(propList);

        // Set the sub group into a List
        List<SubGroup> subGroupList = new Vector<SubGroup>(1);
        subGroupList.add(subGroup);

        // Set the sub group list into the group
        group.setSubGroup(subGroupList);

        // Put the group into a List
        List<Group> groupList = new Vector<Group>(1);
        groupList.add(group);

        // Set the group into the View
        view.setGroup(groupList);

        // The result always holds exactly one Group with one SubGroup and one Property, so callers
        // get a single-property write structure.
        return view;
    }

    /**
     * Runs MVE validation for the reference and turns a user cancel into an exception. A null
     * result is passed back unchanged and reaches the write command as null.
     */
    private static MVEData validate(String objRef) throws MVEValidationCanceledException
    {
        // Whether validation actually happens is decided inside MVEUtil for this reference.
        MVEData data = MVEUtil.performValidationIfRequired(objRef);
        // If the user cancels the MVE Validation, then quit, do not commit.
        if (data != null && data.wasCanceled())
            throw new MVEValidationCanceledException();
        return data;
    }
}
