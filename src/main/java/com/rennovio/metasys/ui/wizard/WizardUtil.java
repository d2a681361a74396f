package com.rennovio.metasys.ui.wizard;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.core.Struct;
import com.rennovio.domain.core.StructElement;
import com.rennovio.domain.core.UniqueProp;
import com.rennovio.domain.getnavview.Node;
import com.rennovio.domain.getview.Group;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.SubGroup;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.NavTreeView;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.util.DateUtil;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.PropertyListDirectable;
import com.rennovio.metasys.ui.component.ReadPropertiesDirectable;
import com.rennovio.metasys.ui.component.group.PropertyListCellRenderer;
import com.rennovio.metasys.util.DeviceProductVersionUtil;
import com.rennovio.metasys.util.NodeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Common Utility methods for the use of wizards. All methods are static.
 */
public class WizardUtil {

	/**
	 * Logger for this class
	 */
	private final static Logger LOGGER = LogManager.getLogger(WizardUtil.class);

	/**
	 * delete mode
	 */
	public final static int DELETE_MODE = 0;

	/**
	 * view mode
	 */
	public final static int VIEW_MODE = 1;

	/**
	 * Displays a modal dialog box with 3 strings
	 */
	public static void displayErrorBox(final Component parent, final String header, final String body, final String footer) {
		// Passing a null title makes the five-argument overload fall back to the localized alert
		// title.
		displayErrorBox(parent, null, header, body, footer);
	}

	/**
	 * Displays a modal error dialog box with a title and 3 strings
	 */
	public static void displayErrorBox(final Component parent, final String title, final String header, final String body, final String footer) {
		// The title is resolved on the calling thread, so a deferred dialog shows the title chosen
		// at call time.
		final String titleMsg = (title != null) ? title : LangStringResources.getString("Wizard.JOptionAlert");
		// Swing dialogs must be created on the event dispatch thread. On that thread the dialog is
		// shown at once and blocks until closed.
		if (EventQueue.isDispatchThread()) {
			JPanel panel = createMessagePanel(header, body, footer);
			JOptionPane.showMessageDialog(parent, panel, titleMsg, JOptionPane.ERROR_MESSAGE);
		}
		else {
			try {
				// Off the event thread the dialog is queued and this method returns before it
				// appears. The catch only covers queuing, not errors raised later while building
				// or showing the dialog.
				EventQueue.invokeLater(new Runnable() {
					@Override
					public void run() {
						JPanel panel = createMessagePanel(header, body, footer);
						JOptionPane.showMessageDialog(parent, panel, titleMsg, JOptionPane.ERROR_MESSAGE);
					}
				});
			}
			catch (Exception e) {
				LOGGER.error("Error displaying error dialog: " + header + body + footer, e);
			}
		}
	}


	/**
	 * Displays a modal dialog box
	 */
	public static void displayErrorBox(final Component parent, final String errorString) {
		// Same threading rule as the other overloads: blocking on the event thread, queued and
		// returning at once elsewhere.
		if (EventQueue.isDispatchThread()) {
			JOptionPane.showMessageDialog(parent, errorString, LangStringResources.getString("Wizard.JOptionAlert"), JOptionPane.ERROR_MESSAGE);
		}
		else {
			try {
				EventQueue.invokeLater(new Runnable() {
					@Override
					public void run() {
						JOptionPane.showMessageDialog(parent, errorString, LangStringResources.getString("Wizard.JOptionAlert"), JOptionPane.ERROR_MESSAGE);
					}
				});
			}
			catch (Exception e) {
				LOGGER.error("Error displaying error dialog: " + errorString, e);
			}
		}       
	}

	/**
	 * Displays a modal dialog box with an optional component
	 */
	public static void displayErrorBox(final Component parent, final Component message) {
		// The component is shown as the dialog body. Off the event thread it is shown later, so it
		// should not be changed after this call.
		if (EventQueue.isDispatchThread()) {
			JOptionPane.showMessageDialog(parent, message, LangStringResources
					.getString("Wizard.JOptionAlert"), JOptionPane.ERROR_MESSAGE);
		}
		else {
			try {
				EventQueue.invokeLater(new Runnable() {
					@Override
					public void run() {
						JOptionPane.showMessageDialog(parent, message, LangStringResources
								.getString("Wizard.JOptionAlert"), JOptionPane.ERROR_MESSAGE);
					}
				});
			}
			catch (Exception e) {
				LOGGER.error("Error displaying error dialog: " + message, e);
			}
		}
	}

	/**
	 * Displays a modal dialog box with an information icon
	 */
	public static void displayMessageBox(final Component parent, final String message) {

		// The information variant follows the same threading rule but uses the notice title.
		if (EventQueue.isDispatchThread()) {
			JOptionPane.showMessageDialog(parent, message, LangStringResources
				.getString("Wizard.JOptionNotice"), JOptionPane.INFORMATION_MESSAGE);
		}
		else {
			try {
				EventQueue.invokeLater(new Runnable() {
					@Override
					public void run() {
						JOptionPane.showMessageDialog(parent, message, LangStringResources
								.getString("Wizard.JOptionNotice"), JOptionPane.INFORMATION_MESSAGE);
					}
				});
			}
			catch (Exception e) {
				LOGGER.error("Error displaying dialog: " + message, e);
			}
		}
	}

	/**
	 * Displays a modal question dialog with yes/no buttons and a 
	 * title 
	 * 
	 * @param parent
	 * @param message
	 * @param title
	 * @return
	 */
	public static int displayQuestionBox(final Component parent,
			final String message, final String title) {

		// Unlike the display methods, this runs on the calling thread. The result is a JOptionPane
		// constant such as YES_OPTION, NO_OPTION or CLOSED_OPTION.
		return JOptionPane.showConfirmDialog(parent, message, title, 
				JOptionPane.YES_NO_OPTION);
	}
	
	/**
	 * Displays a modal question dialog with title, yes/no buttons and the given message type 
	 * 
	 * @param parent
	 * @param message
	 * @param title
	 * @param messageType
	 * @return
	 */
	public static int displayQuestionBox(final Component parent,
			final String message, final String title, final int messageType) {
		return JOptionPane.showConfirmDialog(parent, message, title, 
				JOptionPane.YES_NO_OPTION, messageType);
	}

	public static int displayQuestionBox(final Component parent,
			final String message, final String title, final Object[] options) {
		// options must hold at least one entry, since options[0] is the default choice. The result
		// is the index of the chosen option, or CLOSED_OPTION.
		return JOptionPane.showOptionDialog(null, message, title, JOptionPane.YES_NO_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
	}

	public static int displayConfirmBox(final Component parent,
			final String message, final String title) {

		return JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.OK_CANCEL_OPTION);
	}

	/**
	 * Displays a modal dialog box with 3 strings
	 */
	public static int displayConfirmBox(final Component parent, final String title, final String header, final String body, final String footer) {
		// The result is a YES_NO_OPTION answer, despite the "confirm" name.
		return JOptionPane.showConfirmDialog(parent, createMessagePanel(header, body, footer), title, JOptionPane.YES_NO_OPTION);
	}
	
	/**
	 * Displays a modal information dialog box with 3 strings
	 */
	public static void displayMessageBox(final Component parent, final String title, final String header, final String body, final String footer) {
		JOptionPane.showMessageDialog(parent, createMessagePanel(header, body, footer), title, JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Display message box with 4 items in a combo menu choice.
	 *
	 * @param parent
	 * @param message the information to be displayed
	 * @param title the caption for the message box
	 * @param choice1 first item in pull down menu
	 * @param choice2 second item in pull down menu
	 * @param choice3 third item in pull down menu
	 * @param choice4 fourth item in pull down menu
	 * @return
	 */
	public static Object displayChoicesBox(final Component parent, 
			final String message, final String title, 
			final Object choice1, final Object choice2, final Object choice3, final Object choice4)
	{
		// The choices keep the order of the arguments, and choice1 is preselected. The result is
		// the chosen object, or null if the dialog is cancelled.
		Object[] choices = new Object[4];
		choices[0] = choice1;
		choices[1] = choice2;
		choices[2] = choice3;
		choices[3] = choice4;

		return JOptionPane.showInputDialog(null, message, title,
				JOptionPane.QUESTION_MESSAGE, null, choices, choice1);   
	}

	/**
	 * Get Enumerated String String. Must make sure setId and enumId are
	 * corresponding in the dictionary. 
	 * 
	 * @param setId int
	 * @param enumId int
	 * @param extensionRefArr FullyQualifiedReference...
	 * @return String
	 */
	public static String getEnumString(int setId, int enumId, FullyQualifiedReference... extensionRefArr) {

		// Only the first extension reference is used. With none given, lookup uses an empty
		// reference.
		FullyQualifiedReference fqref = null;
		if (extensionRefArr != null && extensionRefArr.length > 0) {
			fqref = extensionRefArr[0];
		}
		else {
			fqref = new FullyQualifiedReference();
		}
		String result = DictionaryUtil.getEnumItem(setId, enumId, fqref);
		// A missing dictionary entry is not fatal: the caller gets the enum id as text, e.g. setId
		// 5, enumId 3 gives "3", and an error is logged.
		if (result == null) {
			result = Integer.toString(enumId);
			String setIdString = Integer.toString(setId);
			LOGGER.error("Missing dictionary entry: Set = " + setIdString 
					+ " : id = " + result);
		}

		return result;
	}

	public static NavTreeView getHardwareTree(NavFrame navFrame) {

		return getTree(navFrame, "Hardware");

	}

	public static NavTreeView getEquipmentTree(NavFrame navFrame) {

		return getTree(navFrame, "Equipment");

	}

	public static NavTreeView getSpaceTree(NavFrame navFrame) {

		return getTree(navFrame, "Spaces");

	}

	/**
	 * Returns the first nav tree view whose definition type matches the name exactly; views of
	 * other kinds are skipped.
	 */
	private static NavTreeView getTree(NavFrame navFrame, String treeName) {
		if (navFrame == null) {
			LOGGER.error("null navFrame.");
			return null;
		}
		NavTreeView navTree = null;
		View view = null;
		for (int i=0, n=navFrame.getViewCount(); i<n; i++) {
			view = navFrame.getViewAt(i);
			if (view instanceof NavTreeView) {
				navTree = (NavTreeView)view;
				if (navTree.getViewDefinition().getType().equals(treeName)) {
					return navTree;
				}
			}
		}
		LOGGER.debug("no " + treeName + " nav tree");

		return null;
	}

	/**
	 * Collects every hardware tree, unlike getHardwareTree, which returns only the first. The
	 * result is never null, only possibly empty.
	 */
	public static Vector<NavTreeView> getHardwareTrees(NavFrame navFrame) {
		Vector<NavTreeView> navTreeVec = new Vector<NavTreeView>();
		if (navFrame == null) {
			LOGGER.error("null navFrame.");
			return navTreeVec;
		}
		NavTreeView navTree = null;
		View view = null;
		for (int i=0, n=navFrame.getViewCount(); i<n; i++) {
			view = navFrame.getViewAt(i);
			if (view instanceof NavTreeView) {
				navTree = (NavTreeView)view;
				if (navTree.getViewDefinition().getType().equals("Hardware")) {
					navTreeVec.add(navTree);
				}
			}
		}
		if (navTreeVec.size() == 0) {
			LOGGER.debug("no hardware nav tree");
		}

		return navTreeVec;
	}

	/**
	 * Get the framework selection based on the selected view of the navFrame.
	 * return null if failed for any reason.
	 *
	 * @param navFrame should not be null
	 * @return null if failed to find targeted node.
	 */
	public static DefaultNavNodeModel getFrameworkTreeSelection(NavFrame navFrame) {

		if (navFrame == null) {
			LOGGER.error("null target navFrame.");
			return null;
		}
		NavNode result = null;

		NavTreeView navTree = null;

		// The selected view is cast, so it must be a NavTreeView here. The selected node may be
		// null and is still wrapped.
		navTree = (NavTreeView) navFrame.getSelectedView();
		if (navTree == null) {
			LOGGER.error("No Selected NavTreeView available.");
			return null;
		}
		result = navTree.getSelectedNode();

		return new DefaultNavNodeModel(result);
	}

	/**
	 * Get the corresponding framework parent node based on the navFrame and
	 * target server node's reference. Return null if failed for any reason.
	 *
	 * @param navFrame should not be null
	 * @param ref should not be null or ""
	 * @return null if failed to find targeted node.
	 */
	public static DefaultNavNodeModel getSiteServerNode(NavFrame navFrame, String ref) {

		if (navFrame == null) {
			LOGGER.error("null target navFrame.");
			return null;
		}
		NavNode result = null;

		NavTreeView navTree = getHardwareTree(navFrame);
		if (navTree == null) {
			LOGGER.debug("Failed to find hardware NavTreeView.");
			return null;
		}

		// The lookup is done only in the first hardware tree.
		result = navTree.getNavNode(ref);
		if (result == null) {
			return null;
		}

		return new DefaultNavNodeModel(result);
	}

	public static String getHostSiteIdentifier(String itemReference) {
		if (itemReference == null) {
			return null;
		}

		String result = null;
		// The site id is everything before the first ':', e.g. "S1:NAE1/Prog.A" gives "S1".
		// Without a ':' the result is null.
		int sepIdx = itemReference.indexOf(':');
		if (sepIdx < 0) {
			return null;
		}

		result = itemReference.substring(0, sepIdx);

		return result;
	}

	public static String getUserViewName(String userViewRef)
	{
		if (userViewRef == null)
		{

			return "";
		}

		String result = "";

		// The name is everything before the first '.', e.g. "Trees.Floor.Room" gives "Trees". With
		// no '.', or a null input, the result is "" rather than null.
		int sepIdx = userViewRef.indexOf('.');
		if (sepIdx < 0)
		{
			return "";
		}
		result = userViewRef.substring(0,sepIdx);
		return result;
	}

	public static String getHostNameOfDevice(String itemReference) {
		if (itemReference == null) {
			return null;
		}

		String result = null;
		int sepIdx = itemReference.indexOf(':');
		if (sepIdx < 0) {
			return null;
		}

		// The text after the first ':' is cut at the first '/', e.g. "S1:NAE1/Prog.A" gives
		// "NAE1". "S1:NAE1" with no slash gives "NAE1".
		result = itemReference.substring(sepIdx + 1);

		// Cut off everything after first slash
		sepIdx = result.indexOf('/');
		if (sepIdx < 0) {
			return result;
		}

		result = result.substring(0, sepIdx);

		return result;
	}

	public static String getHostDeviceFullRef(String itemReference) {
		if (itemReference == null) {
			return null;
		}

		String result = null;
		int sepIdx = itemReference.indexOf(':');
		if (sepIdx < 0) {
			return null;
		}

		// This keeps the site and device part, e.g. "S1:NAE1/Prog.A" gives "S1:NAE1". With no '/',
		// the input is returned unchanged.
		String hostSiteId = itemReference.substring(0, sepIdx);
		result = itemReference.substring(sepIdx + 1);

		// Cut off everything after first slash
		sepIdx = result.indexOf('/');
		if (sepIdx < 0) {
			return itemReference;
		}

		result = result.substring(0, sepIdx);

		result = hostSiteId + ":" + result;

		return result;
	}

	public static String buildSiteFullRef(String siteId) {

		// The site id is used as both host and device name, e.g. "S1" gives "S1:S1/$site".
		StringBuffer buff = new StringBuffer(siteId);
		buff.append(':').append(siteId);
		buff.append('/').append("$site");
		return buff.toString();
	}
	
	public static String buildUserViewFolderFullRef(String siteId) {
	    return buildSiteFullRef(siteId) + ".UserTrees"; 
	}

	public static String buildSumDefsFolderFullRef(String siteId) {
	    return buildSiteFullRef(siteId) + ".SummaryDefs"; 
	}

	public static String buildDeviceFullRef(String parentRef, String newDeviceName) {
		String siteId = getHostSiteIdentifier(parentRef);
		if (siteId == null) {
			return null;
		}

		// Only the site of the parent is kept, e.g. parent "S1:NAE1/X" and name "NAE2" give
		// "S1:NAE2".
		StringBuffer buff = new StringBuffer(siteId);
		buff.append(':').append(newDeviceName);
		return buff.toString();
	}

	public static String constructNewReference(DefaultNavNodeModel parentNodeModel, String newChildName) {
		if (parentNodeModel == null) {
			return null;
		}

		if (newChildName == null) {
			return null;
		}

		// A null separator means the new item is a site, ':' means a device under the parent's
		// site, and any other character is appended after the parent reference.
		Character separator = getSeparatorCharacterByParent(parentNodeModel);
		if (separator == null) {
			return buildSiteFullRef(newChildName);
		}
		else if (separator.charValue() == ':') {
			return buildDeviceFullRef(parentNodeModel.getReference(), newChildName);
		}
		else {
			return new StringBuffer(parentNodeModel.getReference()).append(separator.charValue()).append(newChildName).toString();
		}
	}

	/**
	 * Check the parent item's object type and then decide the
	 * separator to constructing the new object's reference
	 *
	 * @param parentNodeModel parent DefaultNavNodeModel, should not be null
	 * @return Character
	 * (null parentNodeModel will cause null return)
	 */
	public static Character getSeparatorCharacterByParent(DefaultNavNodeModel parentNodeModel) {
		if (parentNodeModel == null) {
			return null;
		}

		// Class 2000 gives no separator, which constructNewReference treats as a site-level
		// reference. Class 286 gives ':', for a device reference. Every other class takes its
		// separator from the parent reference.
		if (parentNodeModel.getClassId().intValue() == 2000) {
			return null;
		}

		if (parentNodeModel.getClassId().intValue() == 286) {

			return new Character(':');
		}
		else {

			return new Character(DomainObjectUtilities.getNextSeperatorChar(parentNodeModel.getReference()));
		}
	}

	/**
	 * Create a view which only returns one property
	 *
	 * @param propertyToAdd
	 * @return
	 */
	public static com.rennovio.domain.getview.View createViewWithProperty(Property propertyToAdd) {
		// View, group and subgroup ids all default to 1.
		return createViewWithProperty(new Integer(1),new Integer(1), new Integer(1), propertyToAdd);
	}

	/**
	 * Create a view which returns properties
	 *
	 * @param propertiesToAdd
	 * @return
	 */
	public static com.rennovio.domain.getview.View createViewWithProperties(Collection<Property> propertiesToAdd) {
		return createViewWithProperties(new Integer(1),new Integer(1), new Integer(1), propertiesToAdd);
	}

	/**
	 * Create a view which only returns one property
	 *
	 * @param viewId
	 * @param groupId
	 * @param subGroupId
	 we only create 1 group, 1 subgroup with this method
	 * so that others can use this. e.g the given table view has
	 * to create this.
	 * @param propertyToAdd
	 * @return
	 */
	public static com.rennovio.domain.getview.View createViewWithProperty(Integer viewId, Integer groupId,
			Integer subGroupId, Property propertyToAdd)
	{

		// The single property is wrapped in a list, so the result has the same one-group,
		// one-subgroup shape as createViewWithProperties.
		ArrayList<Property> propertyList = new ArrayList<Property>(2);
		propertyList.add(propertyToAdd);
		return createViewWithProperties(viewId, groupId, subGroupId, propertyList);
	}

	/**
	 * Create a view which only returns a number of properties
	 *
	 * @param viewId
	 * @param groupId
	 * @param subGroupId
	 we only create 1 group, 1 subgroup with this method
	 * so that others can use this. e.g the given table view has
	 * to create this.
	 * @param propertyList
	 * @return
	 */
	public static com.rennovio.domain.getview.View createViewWithProperties(Integer viewId, Integer groupId,
			Integer subGroupId, Collection<Property> propertyList)
	{
		// The view always has exactly one group holding one subgroup. The property collection is
		// stored as given, so later changes to it show in the view.
		SubGroup subGroupData = new SubGroup();
		subGroupData.setId(subGroupId);
		subGroupData.setProperty(propertyList);

		ArrayList<SubGroup> list = new ArrayList<SubGroup>(1);
		list.add(subGroupData);
		Group groupData = new Group();
		groupData.setId(groupId);
		groupData.setSubGroup(list);

		ArrayList<Group> groupList = new ArrayList<Group>(1);
		groupList.add(groupData);
		com.rennovio.domain.getview.View returnViewData = new com.rennovio.domain.getview.View();
		returnViewData.setId(viewId);
		returnViewData.setGroup(groupList);

		return returnViewData;
	}

	public static String formatTime(String bacnetTime)
	{
		try
		{
			// The output is BACnet-style "hour.minute.*.*" with no zero padding, e.g. 09:05 gives
			// "9.5.*.*". Any parse failure yields null.
			Date date = DateUtil.stringToShortLocalISOTime(bacnetTime);
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			int minutes = cal.get(Calendar.MINUTE);
			String hrStr = Integer.toString(cal.get(Calendar.HOUR_OF_DAY));
			String minStr = Integer.toString(minutes);
			StringBuffer BACnetStr = new StringBuffer();
			BACnetStr.append(hrStr).append(".").append(minStr).append(".").append("*").append(".").append("*");
			return BACnetStr.toString();
		}
		catch (Exception e)
		{
			return null;
		}
	}
	public static String formatUITime(String bacnetTime)
	{
		try
		{
			// remove the seconds and milliseconds from time
			if(bacnetTime.length()<5){
				return null;
			}
			Date date = DateUtil.bacnetStringToShortLocalISOTime(bacnetTime.substring(0, 5));
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			int minutes = cal.get(Calendar.MINUTE);
			String hrStr = Integer.toString(cal.get(Calendar.HOUR_OF_DAY));
			String minStr = Integer.toString(minutes);
			StringBuffer BACnetStr = new StringBuffer();
			BACnetStr.append(hrStr).append(DateUtil.getTimeFormatDelim()).append(minStr);
			return BACnetStr.toString();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Create a new property with given value
	 * @param propertyId
	 * @param newValue
	 * @return
	 */
	public static Property constructProperty(Integer propertyId, Data newValue) {

		Property result = new Property();
		result.setId(propertyId);
		result.setData(newValue);
		return result;
	}

	/**
	 * Insert attribute to view: create a new property data and put it in
	 * the viewData. A null view is only logged.
	 *
	 * @param viewData
	 * @param attrID
	 * @param attrData
	 * @return the attribute data getting inserted
	 */
	public static Property insertAttr(com.rennovio.domain.getview.View viewData,
			Integer attrID, Data attrData)
	{

		// Null data is rejected before the view is touched. A null view is only logged by the
		// overload below, and the property is still returned.
		if (attrData == null) {
			LOGGER.error("null attribute data");
			return null;
		}
		Property attr = constructProperty(attrID, attrData);
		insertAttr(viewData, attr);
		return attr;
	}

	/**
	 * Insert attribute to view: put the property in the viewData.
	 * A null view is only logged.
	 *
	 * @param viewData
	 * @param attrData
	 */
	public static void insertAttr(com.rennovio.domain.getview.View viewData, Property attrData)
	{
	  if (viewData == null) {
	    LOGGER.error("null viewData");
      return;
    }
		// The group collection is copied only to index into it. A view with no group collection
		// throws a localized RuntimeException.
		Collection<Group> groupList = (viewData.getGroup() == null) ? null
				: new ArrayList<Group>(viewData.getGroup());
		
		if (groupList == null) {
			throw new RuntimeException(LangStringResources.getString("Wizard.RequiredAttrNotAdded")); 
		}

		int groupSize = groupList.size();

		//Append the property to the 1st group's 1st subgroup
		SubGroup subGroup = null;
		Collection<Property> propertyList = null;
		// The property is added only when the first group has a subgroup. Otherwise the call does
		// nothing and reports nothing.
		if (groupSize > 0) {
			Collection<SubGroup> subGroupList = new ArrayList<SubGroup>(((Group)groupList.toArray()[0]).getSubGroup());
			int subSize = subGroupList.size();
			if (subSize > 0) {
				subGroup = (SubGroup)subGroupList.toArray()[0];
				// The subgroup gets a new list with the property appended, rather than having its
				// existing collection changed.
				propertyList = new ArrayList<Property>(subGroup.getProperty());
				propertyList.add(attrData);
				subGroup.setProperty(propertyList);
			}       
		}
	}

	/**
	 * a generic method to create a Data value with given String
	 *
	 * @param writeValString
	 * @return
	 */
	public static Data createStringValue(String writeValString) {
		Data returnData = new Data();
		returnData.setString(writeValString);
		return returnData;
	}

	/**
	 * Get a property and remove it from view
	 * @param propertyId
	 * @param viewData
	 * @return
	 */
	public static Property removePropertyFromView(int propertyId, com.rennovio.domain.getview.View viewData)
	{
		if (viewData == null) {
			return null;
		}
		// Only the first property with a matching id is removed. It is removed in place from its
		// subgroup's collection, so that collection must support Iterator.remove.
		Collection<Group> groupList = viewData.getGroup();
		Collection<Property> propertyList = null;
		Iterator<Property> propertyIterator = null;
		Iterator<SubGroup> subGroupIterator = null;
		Iterator<Group> groupIterator = groupList.iterator();
		Property property = null;
		while (groupIterator.hasNext())
		{
			subGroupIterator = groupIterator.next().getSubGroup().iterator();
			while (subGroupIterator.hasNext())
			{
				propertyList = subGroupIterator.next().getProperty();
				propertyIterator = propertyList.iterator();
				while (propertyIterator.hasNext())
				{
					property = propertyIterator.next();
					if (property.getId().intValue() == propertyId)
					{
						propertyIterator.remove();
						return property;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Get a property by its Id
	 * @param propertyId
	 * @param viewData
	 * @return the property or null if there is no such one
	 */
	public static Property getPropertyFromView(int propertyId, com.rennovio.domain.getview.View viewData)
	{
		// Search order is group, then subgroup, then property, and the first id match wins. A view
		// with no groups gives null.
		if (viewData == null) {
			return null;
		}
		Collection<Group> groupList = viewData.getGroup();
		Collection<Property> propertyList = null;
		Iterator<Property> propertyIterator = null;
		Iterator<SubGroup> subGroupIterator = null;
		Iterator<Group> groupIterator = null;
		Property property = null;

		if (groupList == null) {
		  return null;
		}
		groupIterator = groupList.iterator();
		while (groupIterator.hasNext())
		{
			subGroupIterator = groupIterator.next().getSubGroup().iterator();
			while (subGroupIterator.hasNext())
			{
				propertyList = subGroupIterator.next().getProperty();
				propertyIterator = propertyList.iterator();
				while (propertyIterator.hasNext())
				{
					property = propertyIterator.next();

					if (property.getId().intValue() == propertyId)
					{

						return property;
					}
				}
			}
		}

		return null;
	}

	/**
	 * Is the given object class an extension
	 * @param classId
	 * @return
	 */
	public static boolean isExtension(int classId) {
		// The listed class ids are the ones this class treats as extensions. buildNonExtensionNode
		// walks up past them.
		boolean isExtension = false;
		switch (classId) {
		case 20:
		case 155:
		case 156:
		case 172:
		case 274:
		case 275:
		case 276:
		case 357:
		case 658:
		case 659:
		case 660:
		case 677:
			isExtension = true;
			break;
		default:
			isExtension = false;
		}
		return isExtension;

	}

	/**
	 * Create a view for write value
	 *
	 * @param newValue
	 * @param attrID
	 * @return
	 */
	public static com.rennovio.domain.getview.View createViewForWrite(Data newValue, Integer attrID) {
		// The property gets an empty name, and the view uses the default ids of 1.
		Property newProperty = new Property(newValue, attrID, "");
		return createViewWithProperty(new Integer(1),new Integer(1), new Integer(1), newProperty);
	}

	/*
	 * Build the local site selection data for the given reference.
	 * 
	 * @param hostRefAddressOrSiteName
	 * @return
	 */
	public static Data buildLSS(String hostRefAddressOrSiteName) {
		// A null or empty reference gives null without any request.
		if (hostRefAddressOrSiteName == null || hostRefAddressOrSiteName.equals("")) {
			return null;
		}

		ReadPropertiesDirectable rdDirectable = (ReadPropertiesDirectable)MetasysComponentFactory.instance().createReadPropertiesDirectable();
		// These are the indexes of the two read requests. They must follow the order the
		// attributes are added below: 1138 first, 1135 second.
		final int PROPID_I = 0;
		final int PROPID_J = 1;

		//indicator
		rdDirectable.setSingleObjectAttr(hostRefAddressOrSiteName, 1138);

		//address list
		rdDirectable.addObjectAttr(hostRefAddressOrSiteName, 1135);
		// Both attributes are read in one call. Either result is dereferenced without a check, so
		// a missing property ends in an exception.
		rdDirectable.readTheAttributes();

		// Get IP address indicator
		boolean isIPAddress = rdDirectable.getReturnedProperty(PROPID_I, 1138).getData().getBooleanVal().getValue();

		// Get IP Address List
		Data defaultValue = rdDirectable.getReturnedProperty(PROPID_J, 1135).getData();

		// Only the host name part of the reference goes into the struct, e.g. "S1:NAE1/X" gives
		// "NAE1".
		String siteOnlyHostNameOrIPAddress = getHostNameOfDevice(hostRefAddressOrSiteName);
		return buildHostNameOrIPAddressStruct(siteOnlyHostNameOrIPAddress, defaultValue, isIPAddress);
	}

	/**
	 * Build LocalSiteSelection Struct for localsiteSelection
	 *
	 * @param siteOnlyHostNameOrIPAddress
	 * @param defaultValue
	 * @param isIPAddress
	 * @return
	 */
	public static Data buildHostNameOrIPAddressStruct(String siteOnlyHostNameOrIPAddress, Data defaultValue, boolean isIPAddress) {
		StructElement siteOnlyHostNameOrIPAddressStructElement = new StructElement();

		// Element order is fixed: the host name comes first, set only when the address flag is
		// true and a null string otherwise. The address list array comes second.
		if (isIPAddress)
		{
		  siteOnlyHostNameOrIPAddressStructElement.setString(siteOnlyHostNameOrIPAddress);

		}
		else {
		  siteOnlyHostNameOrIPAddressStructElement.setString((String)null);
		}

		StructElement defaultValueStructElement = new StructElement();
		defaultValueStructElement.setArray(defaultValue.getArray());

		ArrayList<StructElement> lssList = new ArrayList<StructElement>(2);
		lssList.add(siteOnlyHostNameOrIPAddressStructElement);
		lssList.add(defaultValueStructElement);

		Struct lssStruct = new Struct();
		lssStruct.setStructElement(lssList);

		Data data = new Data();
		data.setStruct(lssStruct);

		return data;

	}

	/**
	 * Determine if the current given node is a nie/nae's primary site master
	 * device. true if is
	 *
	 * @param navNodeModel
	 * @return
	 */
	public static boolean isSiteMaster(DefaultNavNodeModel navNodeModel) {
		// Only "device" and "server" nodes qualify. The node is the master when its device name
		// equals its site id, e.g. "S1:S1". navNodeModel must not be null.
		String type = navNodeModel.getType();
		if (type.equals("device") || type.equals("server")) {
			String deviceRef = navNodeModel.getReference();
			if (WizardUtil.getHostNameOfDevice(deviceRef).equals(WizardUtil.getHostSiteIdentifier(deviceRef))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Call navigation service web service to retrieve a node-view for a given reference and
	 * the specified depth. 
	 * 
	 * @param origRef
	 * @param depth
	 * @return node-view corresponding to a given reference at the given depth. If failed, null is returned.
	 */
	public static Node getNavView(String origRef, int depth) {
		Node responseNode = null;
		try {
			// Always queries the "Hardware" view.
			responseNode =
					ItemMonitoringAndCommandingWS.getNavView(origRef, "Hardware", 0, depth, false, -1, "");
			// A reply for a different reference than requested is treated as failure. An empty
			// origRef accepts any root, and any exception also gives null.
			if (responseNode == null) {
				return null;
			}
			else if (!origRef.equals("") && !responseNode.getReference().equals(origRef)) {
				return null;
			}
		}
		catch (Exception e) {
			return null;
		}
		return responseNode;
	}

	/**
	 * Call navigation service web service to retrieve a node-view for a given reference with
	 * the default depth of 1. 
	 * 
	 * @param origRef
	 * @return node-view corresponding to a given reference at the default depth of 1. If failed, null is returned.
	 */
	public static Node getNavView(String origRef) {
		//default depth=1
		return getNavView(origRef, 1);
	}

	/**
	 * Call navigation service web service to retrieve a collection of nodes for a 
	 * given reference and the specified depth. 
	 * 
	 * @param origRef
	 * @param depth
	 * @return collection of nodes corresponding to a given reference at the given depth. If failed, null is returned.
	 */
	public static Collection<Node> getNodeList(String origRef, int depth) {
		Node rootNode = getNavView(origRef, depth);
		if (rootNode == null) {
			return null;
		}
		// Returns the children of the root, not the root itself.
		return rootNode.getNode();
	}

	/**
	 * Call navigation service web service to retrieve a collection of nodes for a 
	 * given reference with the default depth of 1. 
	 * 
	 * @param origRef
	 * @return collection of nodes corresponding to a given reference at the default depth of 1. If failed, null is returned.
	 */
	public static Collection<Node> getNodeList(String origRef) {
		//default depth=1
		return getNodeList(origRef, 1);
	}

	/**
	 * Determines if there is a server node in the collection of nodes.
	 *
	 * @param nodes
	 * @return true when there exists server, false for other conditions.
	 */
	public static boolean hasServerNode(Collection<Node> nodes) {
		if (nodes == null) {
			return false;
		}
		int max = nodes.size();
		// The scan stops at the first null entry and returns false, even if a server comes later.
		for (int idx = 0; idx < max; idx++) {
			Node node = (Node)nodes.toArray()[idx];
			if (node == null) {
				return false;
			}
			if (node.getType().equals("server")) {
				return true;
			}
		}
		return false;
	}
	public static Node findNode(Node rootNode, String ref) {

		// Depth-first search that returns the first match. It only descends into nodes whose
		// getParent() is true.
		if (rootNode == null || rootNode.getReference() == null) {
			return null;
		}
		Node result = null;
		if (rootNode.getReference().equals(ref)) {
			result = rootNode;
		}
		else if (rootNode.getParent()) {
			Iterator<Node> nodeIterator = rootNode.getNode().iterator();
			while(nodeIterator.hasNext()) {
				result = findNode(nodeIterator.next(), ref);
				if (result != null) {
					break;
				}
			}
		}

		return result;
	}

	/**
	 * Filter and return a list of hostnames each representing a server
	 * of the given type.  Also check that product version matches.
	 *
	 * @param nodes server nodes (fullRef format)
	 * @param ref
	 * @param bacnetTypeEnum
	 * @param productVersion (aka modelVersion)
	 * @param mode of retrieval (e.g., child mode vs master mode).
	 * @return empty list if no matching hostnames found, null if no nodes provided.
	 */
	public static Collection<String> filterHostDeviceNodes(Collection<Node> nodes,
			String ref, int bacnetTypeEnum, String productVersion, int mode) {
		if (nodes == null) {
			return null;
		}
		int max = nodes.size();
		Collection<String> hostnames = new ArrayList<String>(10);

		// In online or UI Lite mode no hostname is returned while servers are present.
		boolean serverExists = hasServerNode(nodes);
		// In online or UI Lite mode, an empty list comes back whenever any server node is present.
		if ((MetasysProperties.serviceModeIsOnline() || MetasysProperties.serviceModeIsUILite()) && serverExists) {
			return hostnames ;
		}
		int bacnetTypeToCheck = 0;
		String productVersionToCheck = productVersion;
		// In view mode, the type and version to match come from the node whose reference is the
		// site's own device, e.g. ref "S1:X/Y" gives "S1:S1". In delete mode, the type comes from
		// the caller and the version from productVersion.
		if (mode == VIEW_MODE) {
			String benchRef = buildDeviceFullRef(ref, getHostSiteIdentifier(ref));
			bacnetTypeToCheck = 0;  //determine type given by node in benchRef, get it from nodes
			Object[] refs = nodes.toArray();
			for (int idx = 0; idx < max; idx++) {
				Node node = (Node)refs[idx];
				if (node.getReference().equals(benchRef)) {
					bacnetTypeToCheck = node.getClassId();
					String classVersion = node.getClassVersion();
					productVersionToCheck = DeviceProductVersionUtil.getCurrentProductVersion(bacnetTypeToCheck, classVersion);
					break;
				}
			}
		} else if (mode == DELETE_MODE) {
			bacnetTypeToCheck = bacnetTypeEnum;
		}
		// A type of 0 means none was found, or the mode is unknown, so nothing can match.
		if (bacnetTypeToCheck == 0) {
			return hostnames;
		}
		Collection<Integer> classes = null;
		// Delete mode looks for child classes of the type; view mode looks for master classes.
		if (mode == DELETE_MODE) {
			classes = NodeUtil.getChildClassIds(bacnetTypeToCheck);
		} else if (mode == VIEW_MODE) {
			classes = NodeUtil.getMasterClassIds(bacnetTypeToCheck);
		} else {
			return hostnames;
		}
		for (int idx = 0; idx < max; idx++) {
			Node node = (Node)nodes.toArray()[idx];
			// A null entry aborts the whole filter with null, discarding any host names already
			// collected.
			if (node == null) {
				return null;
			}
			// A node is kept only when it is an online device or server, its class is in the
			// chosen set, and its product version matches, ignoring case.
			if (NodeUtil.isNodeOnlineDeviceServer(node.getType(), node.getStatus())) {
				if (classes.contains(new Integer(node.getClassId()))) {
					if (productVersionToCheck.equalsIgnoreCase(DeviceProductVersionUtil.getCurrentProductVersion(node.getClassId(), node.getClassVersion()))) {
						hostnames.add(getHostNameOfDevice(node.getReference()));
					}
				}
			}
		}
		return hostnames;
	}

	/**
	 * Filter and return a list of hostnames each representing a server.
	 *
	 * @param nodes server node references (fullRef format)
	 * @return empty list if no matching hostnames found, null if no nodes provided.
	 */
	public static Collection<String> convertNodesToHostNames(Collection<Node> nodes) {
		if (nodes == null) {
			return null;
		}
		int max = nodes.size();
		Collection<String> hostnames = new ArrayList<String>(10);
		for (int idx = 0; idx < max; idx++) {
			Node node = (Node)nodes.toArray()[idx];
			// A null entry aborts with null.
			if (node == null) {
				return null;
			}
			if (node.getType().equals("device") || node.getType().equals("server")) {
				// In online or UI Lite mode, nodes with changed status are left out.
				if ((MetasysProperties.serviceModeIsOnline() || MetasysProperties.serviceModeIsUILite()) && node.getStatus().equals(NavNode.CHANGED_STATUS)) {
					continue;
				}
				hostnames.add(getHostNameOfDevice(node.getReference()));
			}
		}
		return hostnames;
	}

	/**
	 * Call navigation service to retrieve a collection of nodes representing servers. Filter
	 * and return a list of hostnames each representing a server.
	 *
	 * @param benchRef
	 * @param bacnetTypeEnum
	 * @param productVersion (aka modelVersion)
	 * @param mode of retrieval
	 * @return
	 */
	public static Collection<String> getHostDeviceList(String benchRef, int bacnetTypeEnum, String productVersion, int mode) {
		// The child nodes are listed at depth 1. A failed lookup passes null through, and the
		// filter returns null.
		Collection<Node> returnNodes = getNodeList(benchRef);
		return filterHostDeviceNodes(returnNodes, benchRef, bacnetTypeEnum, productVersion, mode);
	}

	/**
	 * Check if the given list has the given input string value. Do not
	 * allow duplicates to be added.
	 *
	 * @param list must include String objects.
	 * @param itemForAdding the String object to check
	 */
	public static void addUniqueStringToArray(ArrayList<String> list, String itemForAdding) {
		if (list == null || itemForAdding == null) {
			return;
		}
		int max = list.size();
		// Linear scan, so the cost grows with the list size. Comparison uses equals, which is
		// case-sensitive.
		for (int i = 0; i < max; i++) {
			if (list.get(i) instanceof String) {
				if (list.get(i).equals(itemForAdding)) {
					//a matching string exists
					return;
				}
			}
		}
		list.add(itemForAdding);
	}

	/**
	 * Reads propertylist and put it in a combo box.
	 * @param objRef
	 * @param objClassId
	 * @param devVersion
	 * @param selectedPropertyId The property id that should be preselected in the list
	 * @param prefix filter passed to the property list request
	 * @return
	 */
	public static JComboBox<com.rennovio.domain.getpropertylist.Property> populateAttrList(String objRef, Integer objClassId, String devVersion, Integer selectedPropertyId, String prefix) {
		int prevSelectionIndex = -1;
		// A null result means an error was already shown to the user.
		Collection<?> readProperties = readPropList(objRef, objClassId, devVersion, prefix);
		if (readProperties == null) {
			LOGGER.error("No properties for object " + objRef);
			return null;
		}
		Vector<com.rennovio.domain.getpropertylist.Property> v = new Vector<com.rennovio.domain.getpropertylist.Property>();
		com.rennovio.domain.getpropertylist.Property thisProperty = null;
		int size = readProperties.size();
		// An empty but successful list throws a localized RuntimeException instead of returning an
		// empty combo box.
		if (size <= 0) {
			throw new RuntimeException(LangStringResources.getString("ExtensionInstanceWizard.GetAttrsEmpty"));
		}
		for (int i = 0; i < size; i++) {
			thisProperty = (com.rennovio.domain.getpropertylist.Property) readProperties.toArray()[i];
			v.add(thisProperty);
			// With no preselected id, the last property flagged as default wins. With an id given,
			// the matching property wins. If nothing matches, the first entry is selected.
			if (selectedPropertyId == null) {
				// If no property is preselected use the default property as dictated by the getPropertyList response
				Boolean defaultVal = thisProperty.getDefaultVal();
				if (defaultVal != null && defaultVal) {
					prevSelectionIndex = i;
				}
			}
			else if (thisProperty.getId().intValue() == selectedPropertyId.intValue()) {
				prevSelectionIndex = i;
			}
		}
		if (prevSelectionIndex < 0) {
			prevSelectionIndex = 0;
		}
		// The combo box is backed by the Vector built here.
		JComboBox<com.rennovio.domain.getpropertylist.Property> propertyListBox = new JComboBox<com.rennovio.domain.getpropertylist.Property>(v);

		//set render for combo box so name is displayed
		propertyListBox.setRenderer(new PropertyListCellRenderer());
		propertyListBox.setSelectedIndex(prevSelectionIndex);
		propertyListBox.revalidate();

		return propertyListBox;
	}

	/**
	 * Calls getPropertyList and gets the list of attributes.
	 * @param objRef
	 * @param objClassId
	 * @param objClassVersion
	 * @param prefix filter passed to the property list request
	 * @return
	 */
	public static Collection<Property> readPropList(String objRef, Integer objClassId, String objClassVersion, String prefix) {

		//call Property List Directable
		PropertyListDirectable propListDirectable = (PropertyListDirectable)MetasysComponentFactory.instance().createPropertyListDirectable();
		propListDirectable.setReference(objRef);
		propListDirectable.setClassId(objClassId.toString());
		propListDirectable.setClassVersion(objClassVersion);
		propListDirectable.setFilter(prefix);
		propListDirectable.getPropertyList();

		//Watch for errors
		Collection<Property> readProperties;
		String errorString = propListDirectable.getErrorString();
		// A null error string means the request did not complete and throws. Any other non-empty
		// error string is shown to the user and gives null, and only the empty string counts as
		// success.
		if (errorString == null) {
			throw new RuntimeException(LangStringResources.getString("Wizard.GetPropertyListFailed")); 
		} else if (!errorString.equals("")) {
			WizardUtil.displayErrorBox(null, errorString);
			return null;
		}
		boolean updateAttributesCounts = true;
		// Names and attribute counts are filled in before the properties are returned.
		propListDirectable.updatePropertyNames(updateAttributesCounts);

		readProperties = propListDirectable.getReturnedProperties();
		return readProperties;

	}

	/**
	 * Tocanize String apart based on the given delimiters.
	 *
	 * @param inStringToTokenize
	 * @param delimiter
	 * @param returnDelimiter
	 * @return
	 */
	public static String[] tocanizeString(String inStringToTokenize, String delimiter, boolean returnDelimiter) {
		StringTokenizer tokenizer;
		// A null delimiter uses StringTokenizer's default whitespace delimiters, and
		// returnDelimiter is then ignored. inStringToTokenize must not be null.
		tokenizer =  (delimiter == null) ? new StringTokenizer(inStringToTokenize)
				: new StringTokenizer(inStringToTokenize, delimiter, returnDelimiter);
		String[] words = new String[tokenizer.countTokens()];
		for (int i = 0; i < words.length; i++) {
			words[i] = tokenizer.nextToken();
		}

		return words;
	}

	/**
	 * Remove characters not suitable for object names.
	 * @param input The string to check
	 * @param allowDot - Indicates whether the "." character should be allowed
	 * @return A string with Illegal characters replaced by "-".
	 */
	public static String removeInvalidChars(String input, boolean allowDot) {
		int pos;
		String validStr;
		// Each listed character becomes "-", e.g. "a.b@c" gives "a-b-c" when dots are not allowed,
		// and "a.b-c" when they are. input must not be null.
		if( allowDot){
			validStr = new String("@?*#/:");
		} else {
			validStr = new String(".@?*#/:");
		}
		String cleanOutput = new String("");

		for ( pos = 0; pos < input.length(); pos++) {
			if ( validStr.indexOf(input.charAt(pos)) != -1 ) {
				cleanOutput += "-";
			} else {
				cleanOutput += input.charAt(pos);
			}
		}
		return cleanOutput;
	}

	/**
	 * Reload child node. this should be called only when the node is a parent.
	 *
	 * @param navFrame
	 * @param fullRef
	 *
	 */
	public static void reloadChildNodes(final NavFrame navFrame, String fullRef) {
		NavTreeView treeView = getHardwareTree(navFrame);

		// Only cached nodes are reloaded; a node not yet loaded is left alone.
		DefaultMutableTreeNode cachedNode = treeView.findCachedNode(fullRef);
		if (cachedNode == null) {
			return;
		}
		// The children are cleared and the node is marked as a parent, so the expansion below
		// fetches its children again.
		cachedNode.removeAllChildren();
		cachedNode.setAllowsChildren(true);
		((DefaultNavNodeModel)cachedNode.getUserObject()).setIsParent(true);
		((DefaultNavNodeModel)cachedNode.getUserObject()).setValidParent(true);
		treeView.handleTreeExpansion(new TreePath(cachedNode.getPath()));

		return;
	}

	public static String getParentFullRef(String fullRef) {
		if (fullRef == null) {
			return null;
		}
		// Examples with site "S1": the device "S1:NAE1" gives "S1:S1/$site"; the site ref
		// "S1:S1/$site" gives ""; "S1:NAE1/Prog.A.B" gives "S1:NAE1/Prog.A"; "S1:NAE1/Prog" gives
		// "S1:NAE1".
		String bench = getHostDeviceFullRef(fullRef);
		if (bench == null) {
			return null;
		}
		String host = getHostSiteIdentifier(fullRef);
		if (host == null) {
			return null;
		}
		String site = buildSiteFullRef(host);
		if (site == null) {
			return null;
		}

		if (fullRef.equals(bench)) {
			return site;
		}
		if (fullRef.equals(site)) {
			return "";
		}
		int sepIdx = fullRef.lastIndexOf('.');
		if (sepIdx <= 0) //bench will be greater than 0
		{
			return bench;
		}
		int slashIdx = fullRef.lastIndexOf('/');
		// A '.' found before the last '/' belongs to an earlier segment, so the parent is the
		// device.
		if (sepIdx < slashIdx)
		{
			return bench;
		}

		return fullRef.substring(0, sepIdx);
	}

	/**
	 * check if a view contains at least one property in the given view data
	 * which is changing any property with given category
	 *
	 * @param currentView: current view data
	 * @param newView: new view data
	 * @param category: category
	 * @return boolean
	 */
	public static boolean isViewChangingPropertyWithCategory(com.rennovio.domain.getview.View currentView, com.rennovio.domain.getview.View newView, int category){
		if ((currentView == null) || (newView == null)) {
			return false;  //no property change
		}
		Collection<Property> propertyList = null;
		Iterator<Property> propertyIterator = null;
		Iterator<SubGroup> subGroupIterator = null;
		Iterator<Group> groupIteratorNew = null;
		// The check fails as soon as any property in the new view is absent from the current view,
		// even if a later property would match. Category is read from the current view's data.
		Collection<Group> groupList = newView.getGroup();
		groupIteratorNew = groupList.iterator();
		Property propertyNew = null;
		Property property = null;

		// go through the new view
		while (groupIteratorNew.hasNext())
		{
			subGroupIterator = groupIteratorNew.next().getSubGroup().iterator();
			while (subGroupIterator.hasNext())
			{
				propertyList = subGroupIterator.next().getProperty();
				propertyIterator = propertyList.iterator();
				while (propertyIterator.hasNext())
				{
					propertyNew = propertyIterator.next();

					property = getPropertyFromView(propertyNew.getId(),currentView);
					if (property == null) { // property not there
						return false;
					}
					final UniqueProp data = property.getData().getUniqueProp();
					if (data != null && data.getCategory() == category)
					{
						return true; // found one
					}
				}
			}
		}
		return false;
	}

	public static Float getBuildVersion() {
		Float buildNumEntered = null;
		try {
			// Keep only the first two dot-separated segments of the build version
			String buildVersionContent = MetasysProperties.buildVersion;
			int separatorIndx = buildVersionContent.indexOf('.');
			if (separatorIndx > 0 && separatorIndx < buildVersionContent.length()) {
				separatorIndx = buildVersionContent.indexOf('.', separatorIndx+1);
				if (separatorIndx > 0) {
					buildVersionContent = buildVersionContent.substring(0, separatorIndx);
				}
			}
			buildNumEntered = new Float(buildVersionContent);
		}
		catch (Exception formatException)
		{
			LOGGER.error("Invalid format of buildVersion in MetasysProperties");
		}
		return buildNumEntered;
	}

	public static boolean matchBuildVersion(Float parsedArchiveBuildVersion) {

		Float currentBuildVer = getBuildVersion();
		if (currentBuildVer == null || parsedArchiveBuildVersion == null) {
			LOGGER.error("Missing version number. Cannot select this archive.");
			return false;
		}
		// Versions are compared as exact float values, so "10.1" and "10.10" count as equal.
		if (currentBuildVer.floatValue() != parsedArchiveBuildVersion.floatValue()) {
			return false;
		}
		return true;
	}

	public static NavNode buildNonExtensionNode(String reference, String name, int classId) {
		String tmpReference = reference;
		String tmpName = name;
		int tmpClassId = classId;

		// Walk up the parents until the item is no longer an extension
		while (WizardUtil.isExtension(tmpClassId)) {
			tmpReference = WizardUtil.getParentFullRef(tmpReference);
			ReadPropertiesDirectable rpDirectable = (ReadPropertiesDirectable)MetasysComponentFactory.instance().createReadPropertiesDirectable();
			rpDirectable.setSingleObjectAttr(tmpReference, 2390);
			rpDirectable.addObjectAttr(tmpReference, 797);
			rpDirectable.readTheAttributes();
			if (rpDirectable.getErrorString() != null) {
				return null;
			}
			Property property = null;
			property = rpDirectable.getReturnedProperty(0, 2390);
			tmpName = null;
			if (property != null) {
				tmpName = property.getData().getString().getString();
			}
			property = rpDirectable.getReturnedProperty(0, 797);
			if (property == null) {
				return null;
			}
			tmpClassId = Integer.parseInt(property.getData().getEnum().getContent());
		}
		DefaultNavNodeModel nodeModel = new DefaultNavNodeModel(tmpReference, tmpName);
		nodeModel.setViewType("Hardware");
		nodeModel.setClassId(new Integer(tmpClassId));
	
		return nodeModel;
	}

	private static JPanel createMessagePanel(String header, String body, String footer) {
		JPanel message = new JPanel();
		message.setLayout(new BorderLayout());
		JPanel topPanel = new JPanel();
		topPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		// The header and footer are read-only and borderless. Only the body scrolls, at a fixed
		// 400x100 size. A null footer leaves out the bottom panel.
		JTextArea headerTA = new JTextArea(header);
		headerTA.setFont(DLGTEXTFONT);
		headerTA.setWrapStyleWord(true);
		headerTA.setAutoscrolls(false);
		headerTA.setEditable(false);
		headerTA.setOpaque(false);
		headerTA.setBorder(new EmptyBorder(0, 0, 0, 0));
		topPanel.add(headerTA);
		JPanel middlePanel = new JPanel();
		middlePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		JTextArea bodyTA = new JTextArea(body);
		bodyTA.setEditable(false);
		bodyTA.setLineWrap(true);
		bodyTA.setWrapStyleWord(true);
		bodyTA.setAutoscrolls(true);
		bodyTA.setFont(DLGTEXTFONT);
		bodyTA.setCaretPosition(0);
		JScrollPane scrollPane = new JScrollPane(bodyTA);
		scrollPane.setPreferredSize(new Dimension(400, 100));
		middlePanel.add(scrollPane);
		if (footer != null) {
			JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			JTextArea footerTA = new JTextArea(footer);
			footerTA.setFont(DLGTEXTFONT);
			footerTA.setWrapStyleWord(true);
			footerTA.setOpaque(false);
			headerTA.setAutoscrolls(false);
			footerTA.setEditable(false);
			footerTA.setBorder(new EmptyBorder(0, 0, 0, 0));
			bottomPanel.add(footerTA);
			message.add(bottomPanel, BorderLayout.SOUTH);
		}
		message.add(topPanel, BorderLayout.NORTH);
		message.add(middlePanel, BorderLayout.CENTER);

		return message;
	}

	public final static Font DLGTEXTFONT = new Font("Dialog", Font.PLAIN, 12);

	/**
	 * Determine if the given string can be characterized as an item
	 * reference, i.e. it starts with a host site identifier followed
	 * by the host boundary character.
	 *
	 * @param pathCandidate
	 * @return
	 */
	public static boolean isStringAnItemReference(String pathCandidate) {
		// True whenever the string contains ':', e.g. "S1:NAE1" is a reference. A null input gives
		// false.
		String hostSiteId = getHostSiteIdentifier(pathCandidate);
		if (hostSiteId != null && pathCandidate.startsWith(hostSiteId + ":")) {
			return true;
		}

		return false;
	}

  public static boolean isStringAUserViewFolderReference(String pathCandidate) {
  	// True when the string contains a '.', e.g. "Trees.A". A string that starts with '.' also
  	// passes, since its name is "".
  	return ((pathCandidate != null) && (pathCandidate.startsWith(getUserViewName(pathCandidate) + ".")));
  }
}
