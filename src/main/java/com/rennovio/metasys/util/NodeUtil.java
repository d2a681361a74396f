/*
 * Sorts navigation-tree nodes into device groups by their integer class id (supervisory, server,
 * engine, integration, field device and others) and maps a bind class to the classes listed with
 * it. It also counts matching nodes under a site or tree node, so wizard code can refuse a move
 * that would pass a per-class limit. Most group lookups fill a static collection on first call and
 * then return either a copy or that same collection. Counts come from WizardUtil.getNodeList or
 * from the hardware tree, and a few methods call the remote web service to write a property, read
 * one or fetch a hardware nav view. A reached integration limit also shows a message box over the
 * root frame.
 */
package com.rennovio.metasys.util;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.getnavview.Node;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.readpropertiesmultiple.Item;
import com.rennovio.domain.readpropertiesmultiple.ReadProperties;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesInputs;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesProp;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertyMultipleResult;
import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.reference.FullyQualifiedReferenceFormatException;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEValidationCanceledException;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWSImpl;
import com.rennovio.metasys.ui.component.GetPotentialParentsDirectable;
import com.rennovio.metasys.ui.component.MetasysComponentDirector;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.wizard.DestPage;
import com.rennovio.metasys.ui.wizard.LoadWizardSummaryPage;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Every member is static, so each caller in the process shares the same lookup caches and the same
 * web-service client.
 */
public class NodeUtil {
	private static final Logger logger = LogManager.getLogger(NodeUtil.class);
	/**
	 * Shared client, used here only by getChildNodesByClassId to fetch a hardware nav view.
	 */
	private static ItemMonitoringAndCommandingWSImpl webService = new ItemMonitoringAndCommandingWSImpl();
	public static final int NAE35_45_DEVICE_LIMIT = 3;
	public static final int NCE25_DEVICE_LIMIT = 1;
	public static final int CIE_DEVICE_LIMIT = 1;
	public static final int PC_NAE_NIE_DEVICE_LIMIT = 11;
	public static final int FIELDBUS_ETHERNET_INTEGRATION_LIMIT = 1;
	public static final int NAE35_LON_FIELDDEVICE_LIMIT = 64;
	public static final int NAE35_N2_FIELDDEVICE_LIMIT = 50;
	public static final int NAE35_FIELDBUS_FIELDDEVICE_LIMIT = 50;
	public static final int NAE35_BACNET_INTEGRATION_LIMIT = 1;
	public static final int NAE35_ETHERNET_INTEGRATION_LIMIT = 1;
	public static final int NAE35_TRUNK_INTEGRATION_LIMIT = 1;
	public static final int NAE45_BACNET_INTEGRATION_LIMIT = 1;
	public static final int NAE45_ETHERNET_INTEGRATION_LIMIT = 1;
	public static final int NAE45_TRUNK_INTEGRATION_LIMIT = 1;
	public static final int NCE25_FIELDBUS_FIELDDEVICE_LIMIT = 33;
	public static final int NCE25_N2_FIELDDEVICE_LIMIT = 32;
	public static final int NCE25_LON_FIELDDEVICE_LIMIT = 32;
	public static final int NCE25_FIELDBUS_INTEGRATION_LIMIT = 1;
	public static final int NCE25_BACNET_INTEGRATION_LIMIT = 1;
	public static final int NCE25_ETHERNET_INTEGRATION_LIMIT = 1;
	public static final int NCE25_TRUNK_INTEGRATION_LIMIT = 2;
	public static final int ROUTER_GATEWAY_DEVICE_LIMIT = 1;
	/**
	 * NO_LIMIT and NOT_AVAILABLE share the value -1, so a check against NOT_AVAILABLE also treats
	 * a NO_LIMIT result as "no limit applies", as isDevLimitReached does with getDeviceLimit.
	 */
	public static final int NO_LIMIT = -1;
	public static final int NOT_AVAILABLE = -1;
	/**
	 * TRUNK_INTEGRATION is 0, so it cannot mean "none"; getIntegrationType returns NOT_AVAILABLE
	 * (-1) for classes of neither kind.
	 */
	public static final int TRUNK_INTEGRATION = 0;
	public static final int ETHERNET_INTEGRATION = 1;
	public static LoadWizardSummaryPage.LoadType Loadtype = null;
	private static FullyQualifiedReference prevReference = null;
	private static boolean prevIsSupervisor = false;
	/**
	 * Each getter fills its cache on first call, or whenever the cache is empty. Getters that
	 * return a new ArrayList keep callers away from the cache. The others (every Jci* getter and
	 * the synchronize, code-download and certificate getters) return the cached collection itself,
	 * so a caller that adds or removes entries changes what later calls see, and emptying it makes
	 * the next call refill it.
	 */
	private static Collection<Integer> deviceTypes = new ArrayList<Integer>();
	private static Collection<Integer> deviceTypesSupportingSynchronize = new ArrayList<Integer>();
	private static Collection<Integer> deviceTypesSupportingCodeDownload = new ArrayList<Integer>();
	private static Collection<Integer> deviceTypesSupportingCertificates = new ArrayList<Integer>();
	private static Collection<Integer> pcSupervisoryDeviceTypes = new ArrayList<Integer>();
	private static Collection<Integer> supervisoryDeviceTypes = new ArrayList<Integer>();
	private static Collection<Integer> serverDeviceTypes = new ArrayList<Integer>();
	private static Collection<Integer> engineDeviceTypes = new ArrayList<Integer>();
	private static Collection<Integer> patchableDeviceTypes = new ArrayList<Integer>();
	private static Collection<Integer> ethernetIntegrationClassIds = new ArrayList<Integer>();
	private static Collection<Integer> trunkIntegrationClassIds = new ArrayList<Integer>();
	private static Collection<Integer> fieldDeviceClassIds = new ArrayList<Integer>();
	private static Collection<Integer> jciFieldDeviceClassIds = new ArrayList<Integer>();
	private static Collection<Integer> jciIntegrationClassIds = new ArrayList<Integer>();
	private static Collection<Integer> jciMSTPRouterFieldDeviceClassIds = new ArrayList<Integer>();
	private static Collection<Integer> jciMSTPRouterIntegrationClassIds = new ArrayList<Integer>();
	private static Collection<Integer> jciMSTPRouterClassIds = new ArrayList<Integer>();
	private static Collection<Integer> jciDirectEthernetFieldDeviceClassIds = new ArrayList<Integer>();
	private static Collection<Integer> jciDirectEthernetIntegrationClassIds = new ArrayList<Integer>();
	private static Collection<Integer> jciDirectEthernetClassIds = new ArrayList<Integer>();
	private static Collection<Integer> fipsSupportedDeviceType = new ArrayList<Integer>();

	/**
	 * Returns the text before the first '/', or the whole string when there is none; "a/b/c" gives
	 * "a". A null ref throws NullPointerException.
	 */
	public static String getDeviceReference(String ref) {
		int idx = ref.indexOf('/');
		if (idx >= 0) {
			return ref.substring(0, idx);
		}
		return ref;
	}

	/**
	 * Every class in getDeviceTypes is treated as supporting synchronize.
	 */
	public static Collection<Integer> getDeviceTypesSupportingSynchronize() {
		if (deviceTypesSupportingSynchronize.isEmpty()) {
			deviceTypesSupportingSynchronize.addAll(NodeUtil.getDeviceTypes());
		}
		return deviceTypesSupportingSynchronize;
	}

	public static Collection<Integer> getDeviceTypesSupportingCodeDownload() {
		if (deviceTypesSupportingCodeDownload.isEmpty()) {
			deviceTypesSupportingCodeDownload.addAll(NodeUtil
					.getSupervisoryDeviceTypes());
			// The field is typed as Collection, so remove(610) autoboxes and removes the value
			// 610, not the element at index 610; the result is the supervisory types less 610, 611
			// and 393.
			deviceTypesSupportingCodeDownload.remove(610);
			deviceTypesSupportingCodeDownload.remove(611);
			deviceTypesSupportingCodeDownload.remove(393);
		}
		return deviceTypesSupportingCodeDownload;
	}

	public static Collection<Integer> getDeviceTypesSupportingCertificates() {
		if (deviceTypesSupportingCertificates.isEmpty()) {
			deviceTypesSupportingCertificates.addAll(NodeUtil
					.getSupervisoryDeviceTypes());
			// Removes values the same way as the code-download list but keeps 393, so that list is
			// this one without 393.
			deviceTypesSupportingCertificates.remove(610);
			deviceTypesSupportingCertificates.remove(611);
		}
		return deviceTypesSupportingCertificates;
	}

	/**
	 * Insertion order matters: getSiteDirNode(Collection) ranks candidate nodes by their index in
	 * this list, and a node of the first entry (219) ends that search at once. A new ArrayList is
	 * returned, which is why that method can cast the result to ArrayList.
	 */
	public static Collection<Integer> getDeviceTypes() {
		if (deviceTypes.isEmpty()) {
			deviceTypes.add(219);
			deviceTypes.add(282);
			deviceTypes.add(283);
			deviceTypes.add(769);
			deviceTypes.add(393);
			deviceTypes.add(425);
			deviceTypes.add(753);
			deviceTypes.add(752);
			deviceTypes.add(610);
			deviceTypes.add(611);
			deviceTypes.add(877);
			deviceTypes.add(185);
			deviceTypes.add(358);
			deviceTypes.add(871);
			deviceTypes.add(192);
			deviceTypes.add(872);
			deviceTypes.add(613);
			deviceTypes.add(193);
			deviceTypes.add(651);
			deviceTypes.add(448);
			deviceTypes.add(455);
			deviceTypes.add(873);
			deviceTypes.add(751);
			deviceTypes.add(244);
			deviceTypes.add(289);
			deviceTypes.add(284);
		}
		return new ArrayList<Integer>(deviceTypes);
	}

	/**
	 * Built fresh on every call, not cached; getEngineDeviceTypes copies it once and adds 610 and
	 * 611.
	 */
	public static Collection<Integer> getCertificateDeviceTypes() {
		List<Integer> certDevList = new ArrayList<Integer>();
		certDevList.add(Integer.valueOf(877));
		certDevList.add(Integer.valueOf(185));
		certDevList.add(Integer.valueOf(358));
		certDevList.add(Integer.valueOf(871));
		certDevList.add(Integer.valueOf(192));
		certDevList.add(Integer.valueOf(872));
		certDevList.add(Integer.valueOf(613));
		certDevList.add(Integer.valueOf(651));
		certDevList.add(Integer.valueOf(448));
		certDevList.add(Integer.valueOf(455));
		certDevList.add(Integer.valueOf(219));
		certDevList.add(Integer.valueOf(282));
		certDevList.add(Integer.valueOf(873));
		certDevList.add(Integer.valueOf(751));

		return certDevList;
	}

	/**
	 * isPCSupervisoryDevice tests membership against a copy of this two-entry list.
	 */
	public static Collection<Integer> getPCSupervisoryDeviceTypes() {
		if (pcSupervisoryDeviceTypes.isEmpty()) {
			pcSupervisoryDeviceTypes.add(610);
			pcSupervisoryDeviceTypes.add(611);
		}
		return new ArrayList<Integer>(pcSupervisoryDeviceTypes);
	}

	/**
	 * Eighteen classes; isSupervisoryDevice tests against them, and the code-download and
	 * certificate lists are derived from them with entries removed.
	 */
	public static Collection<Integer> getSupervisoryDeviceTypes() {
		if (supervisoryDeviceTypes.isEmpty()) {
			supervisoryDeviceTypes.add(393);
			supervisoryDeviceTypes.add(610);
			supervisoryDeviceTypes.add(611);
			supervisoryDeviceTypes.add(877);
			supervisoryDeviceTypes.add(185);
			supervisoryDeviceTypes.add(358);
			supervisoryDeviceTypes.add(871);
			supervisoryDeviceTypes.add(192);
			supervisoryDeviceTypes.add(872);
			supervisoryDeviceTypes.add(613);
			supervisoryDeviceTypes.add(193);
			supervisoryDeviceTypes.add(651);
			supervisoryDeviceTypes.add(448);
			supervisoryDeviceTypes.add(455);
			supervisoryDeviceTypes.add(219);
			supervisoryDeviceTypes.add(282);
			supervisoryDeviceTypes.add(873);
			supervisoryDeviceTypes.add(751);
		}
		return new ArrayList<Integer>(supervisoryDeviceTypes);
	}

	/**
	 * isServerDevice tests against this list; 610 appears here and also in the supervisory and PC
	 * supervisory lists, so the groups overlap.
	 */
	public static Collection<Integer> getServerDeviceTypes() {
		if (serverDeviceTypes.isEmpty()) {
			serverDeviceTypes.add(769);
			serverDeviceTypes.add(393);
			serverDeviceTypes.add(425);
			serverDeviceTypes.add(753);
			serverDeviceTypes.add(752);
			serverDeviceTypes.add(610);
		}
		return new ArrayList<Integer>(serverDeviceTypes);
	}

	public static Collection<Integer> getEngineDeviceTypes() {
		if (engineDeviceTypes.isEmpty()) {
			engineDeviceTypes.addAll(getCertificateDeviceTypes());
			engineDeviceTypes.add(610);
			engineDeviceTypes.add(611);
		}
		return new ArrayList<Integer>(engineDeviceTypes);
	}

	/**
	 * Each call builds a fresh copy of the server list before the contains check.
	 */
	public static boolean isServerDevice(int classId) {
		if (NodeUtil.getServerDeviceTypes().contains(new Integer(classId))) {
			return true;
		}
		return false;
	}

	/**
	 * Device classes that support system patching.
	 * 
	 * @return
	 */
	public static Collection<Integer> getPatchableDeviceTypes() {
		if (patchableDeviceTypes.isEmpty()) {
			patchableDeviceTypes.add(185);
			patchableDeviceTypes.add(358);
		}
		return new ArrayList<Integer>(patchableDeviceTypes);

	}

	public static Collection<Integer> getFipsSupportedDeviceType() {
		if (fipsSupportedDeviceType.isEmpty()) {
			fipsSupportedDeviceType.add(185);
			fipsSupportedDeviceType.add(448);
			fipsSupportedDeviceType.add(610);
			fipsSupportedDeviceType.add(871);
			fipsSupportedDeviceType.add(872);
			fipsSupportedDeviceType.add(873);
			fipsSupportedDeviceType.add(877);
		}
		return new ArrayList<Integer>(fipsSupportedDeviceType);
	}

	/**
	 * The extension flag wins over everything, then class 176 gives "folder" whatever auxIntType
	 * is; otherwise auxIntType picks the label, with 1 and 3 both giving "controller" and any
	 * value outside 0..7 giving "object". Example: (4, 176, false) returns "folder", not "point".
	 */
	public static String getNodeType(int auxIntType, int classId,
			boolean isExtension) {
		if (isExtension) {
			return "extension";
		}

		if (classId == 176) {
			return "folder";
		}

		String returnType = null;

		switch (auxIntType) {
		case 0:
			returnType = "object";
			break;
		case 1:
			returnType = "controller";
			break;
		case 2:
			returnType = "integration";
			break;
		case 3:
			returnType = "controller";
			break;
		case 4:
			returnType = "point";
			break;
		case 5:
			returnType = "site";
			break;
		case 6:
			returnType = "navList";
			break;
		case 7:
			returnType = "server";
			break;
		default:
			returnType = "object";
			break;
		}

		return returnType;
	}

	/**
	 * Union of the MSTP-router field device class (197) and the Jci trunk integration class (195).
	 */
	public static Collection<Integer> getJciMSTPRouterClassIds() {
		if (jciMSTPRouterClassIds.isEmpty()) {
			jciMSTPRouterClassIds.addAll(getJciMSTPRouterFieldDeviceClassIds());
			jciMSTPRouterClassIds
					.addAll(getJciMSTPRouterIntegrationClassIds());
		}
		return jciMSTPRouterClassIds;
	}

	/**
	 * Union of the Jci Ethernet integration class (343) and the direct-Ethernet field device class
	 * (863).
	 */
	public static Collection<Integer> getJciDirectEthernetClassIds() {
		if (jciDirectEthernetClassIds.isEmpty()) {
			jciDirectEthernetClassIds
					.addAll(getJciDirectEthernetIntegrationClassIds());
			jciDirectEthernetClassIds
					.addAll(getJciDirectEthernetFieldDeviceClassIds());
		}
		return jciDirectEthernetClassIds;
	}

	/**
	 * Both caches are filled on the first call whatever intgType is: Ethernet gets 346, 210 and
	 * the Jci Ethernet class 343, trunk gets 290, 349, the Jci trunk class 195 and 200. A copy of
	 * the matching cache is returned. Any intgType other than the two constants returns null, so
	 * passing getIntegrationType's NOT_AVAILABLE result yields null.
	 */
	public static Collection<Integer> getIntegrationClassIds(int intgType) {
		if (ethernetIntegrationClassIds.isEmpty()) {
			ethernetIntegrationClassIds.add(346);
			ethernetIntegrationClassIds.add(210);
			ethernetIntegrationClassIds
					.addAll(getJciIntegrationClassIdsByType(ETHERNET_INTEGRATION));
		}
		if (trunkIntegrationClassIds.isEmpty()) {
			trunkIntegrationClassIds.add(290);
			trunkIntegrationClassIds.add(349);
			trunkIntegrationClassIds
					.addAll(getJciIntegrationClassIdsByType(TRUNK_INTEGRATION));
			trunkIntegrationClassIds.add(200);
		}

		if (intgType == ETHERNET_INTEGRATION) {
			return new ArrayList<Integer>(ethernetIntegrationClassIds);
		} else if (intgType == TRUNK_INTEGRATION) {
			return new ArrayList<Integer>(trunkIntegrationClassIds);
		}

		return null;
	}

	/**
	 * Holds 343 followed by 195.
	 */
	public static Collection<Integer> getJciIntegrationClassIds() {
		if (jciIntegrationClassIds.isEmpty()) {
			jciIntegrationClassIds.addAll(getJciIntegrationClassIdsByType(ETHERNET_INTEGRATION));
			jciIntegrationClassIds.addAll(getJciIntegrationClassIdsByType(TRUNK_INTEGRATION));
		}
		return jciIntegrationClassIds;
	}

	public static Collection<Integer> getJciDirectEthernetIntegrationClassIds() {
		if (jciDirectEthernetIntegrationClassIds.isEmpty()) {
			jciDirectEthernetIntegrationClassIds.addAll(getJciIntegrationClassIdsByType(ETHERNET_INTEGRATION));
		}
		return jciDirectEthernetIntegrationClassIds;
	}

	public static Collection<Integer> getJciMSTPRouterIntegrationClassIds() {
		if (jciMSTPRouterIntegrationClassIds.isEmpty()) {
			jciMSTPRouterIntegrationClassIds.addAll(getJciIntegrationClassIdsByType(TRUNK_INTEGRATION));
		}
		return jciMSTPRouterIntegrationClassIds;
	}

	/**
	 * Built fresh each call: Ethernet yields [343], trunk yields [195], any other type an empty
	 * list.
	 */
	public static Collection<Integer> getJciIntegrationClassIdsByType(int intgType) {
		Collection<Integer> classIds = new ArrayList<Integer>();
		if (intgType == ETHERNET_INTEGRATION) {
			classIds.add(343);
		} else if (intgType == TRUNK_INTEGRATION) {
			classIds.add(195);
		}
		return classIds;
	}

	/**
	 * A class is an integration when it is in either cache; each call builds two fresh copies for
	 * the check.
	 */
	public static boolean isIntegration(int classId) {
		if (!getIntegrationClassIds(ETHERNET_INTEGRATION).contains(new Integer(classId))
				&& !getIntegrationClassIds(TRUNK_INTEGRATION).contains(new Integer(classId))) {
			return false;
		}
		return true;
	}

	public static boolean isFolder(int classId) {
		if (classId == 176) {
			return true;
		}

		return false;
	}

	/**
	 * Ethernet is checked first, but the two lists share no entry, so the order does not change
	 * the result. Examples: 195 gives TRUNK_INTEGRATION (0), 343 gives ETHERNET_INTEGRATION (1),
	 * 197 gives NOT_AVAILABLE (-1).
	 */
	public static int getIntegrationType(int classId) {
		if (getIntegrationClassIds(ETHERNET_INTEGRATION).contains(new Integer(classId))) {
			return ETHERNET_INTEGRATION;
		} else if (getIntegrationClassIds(TRUNK_INTEGRATION).contains(new Integer(classId))) {
			return TRUNK_INTEGRATION;
		}
		return NOT_AVAILABLE;
	}

	/**
	 * The Jci classes 197 and 863 plus 347, 278, 350, 201, 211, 508 and 427; every entry except
	 * 863 and 427 is a value that getFieldDeviceClassId maps an integration to.
	 */
	public static Collection<Integer> getFieldDeviceClassIds() {
		if (fieldDeviceClassIds.isEmpty()) {
			fieldDeviceClassIds.addAll(getJciFieldDeviceClassIds());
			fieldDeviceClassIds.add(347);
			fieldDeviceClassIds.add(278);

			fieldDeviceClassIds.add(350);
			fieldDeviceClassIds.add(201);
			fieldDeviceClassIds.add(211);
			fieldDeviceClassIds.add(508);
			fieldDeviceClassIds.add(427);

		}
		return new ArrayList<Integer>(fieldDeviceClassIds);
	}

	/**
	 * 197 is shared with the MSTP-router field list and 863 with the direct-Ethernet field list.
	 */
	public static Collection<Integer> getJciFieldDeviceClassIds() {
		if (jciFieldDeviceClassIds.isEmpty()) {
			jciFieldDeviceClassIds.add(197);
			jciFieldDeviceClassIds.add(863);
		}
		return jciFieldDeviceClassIds;
	}

	public static Collection<Integer> getJciMSTPRouterFieldDeviceClassIds() {
		if (jciMSTPRouterFieldDeviceClassIds.isEmpty()) {
			jciMSTPRouterFieldDeviceClassIds.add(197);
		}
		return jciMSTPRouterFieldDeviceClassIds;
	}

	public static Collection<Integer> getJciDirectEthernetFieldDeviceClassIds() {
		if (jciDirectEthernetFieldDeviceClassIds.isEmpty()) {
			jciDirectEthernetFieldDeviceClassIds.add(863);
		}
		return jciDirectEthernetFieldDeviceClassIds;
	}

	/**
	 * isLimitOfClassIdsReached uses this to decide whether 508 nodes also count toward a limit.
	 */
	public static boolean isFieldDevice(int classId) {
		if (NodeUtil.getFieldDeviceClassIds().contains(new Integer(classId))) {
			return true;
		}
		return false;
	}

	/**
	 * Counts the site's online device and server nodes by skipping the null padding that
	 * getDeviceServerNodeList leaves at the end of its array.
	 */
	public static int getDeviceAndServerCount(String siteRef) {
		NavNode[] nodes = getDeviceServerNodeList(siteRef);
		return getDeviceAndServerCount(nodes);
	}

	/**
	 * Nulls are skipped because the node-list builders leave null slots for filtered-out nodes;
	 * example: 5 listed nodes with 3 online devices give an array of length 5 and a count of 3.
	 */
	public static int getDeviceAndServerCount(NavNode[] nodes) {
		int count = 0;
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] != null) {
				count++;
			}
		}
		return count;
	}
	
	/**
	 * A node counts only when its host site identifier, from WizardUtil, is non-null and equals
	 * that of location; if location yields a null identifier the result is 0.
	 */
	public static int getDeviceAndServerCount(NavNode[] nodes, String location) {
		int count = 0;
		String siteIdentifier = WizardUtil.getHostSiteIdentifier(location);
		String deviceSite = null;

		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] != null) {
				deviceSite = WizardUtil.getHostSiteIdentifier(nodes[i].getReference());
				if (deviceSite != null) {
					if (deviceSite.equals(siteIdentifier)) {
						count++;
					}
				}
			}
		}
		return count;
	}

	/**
	 * Re-reads the site's node list on every call, so summing over several class ids, as
	 * reachedDeviceLimit does, fetches the list once per id.
	 */
	public static int getDeviceCountOfClassId(int id, String siteRef) {
		NavNode[] nodes = getDeviceServerNodeList(siteRef);
		return getDeviceCountOfClassId(id, nodes);
	}

	/**
	 * getClassId() is unboxed, so each non-null node must carry a class id.
	 */
	public static int getDeviceCountOfClassId(int id, NavNode[] nodes) {
		int count = 0;
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] != null) {
				if (nodes[i].getClassId().intValue() == id) {
					count++;
				}
			}
		}
		return count;
	}
	
	/**
	 * Like getDeviceAndServerCount with a location, nodes whose deviceSite is null are not counted.
	 */
	public static int getDeviceCountOfClassId(int id, NavNode[] nodes, String location) {
		int count = 0;
		String siteIdentifier = WizardUtil.getHostSiteIdentifier(location);
		String deviceSite = null;

		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] != null) {
				deviceSite = WizardUtil.getHostSiteIdentifier(nodes[i].getReference());
				if ((nodes[i].getClassId().intValue() == id) && deviceSite != null && deviceSite.equals(siteIdentifier)) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * Keeps each non-null node whose host name from WizardUtil.getHostNameOfDevice equals any
	 * entry of hosts. The break adds a node at most once even if hosts repeats a name, and the
	 * result order follows wizTreeNodes.
	 */
	public static Collection<Node> getHostNodes(Collection<String> hosts,
			Collection<Node> wizTreeNodes) {
		Collection<Node> hostNodes = new ArrayList<Node>();
		for (Node n : wizTreeNodes) {
			if (n != null) {
				for (String host : hosts) {
					if (WizardUtil.getHostNameOfDevice(n.getReference()).equals(
							host)) {
						hostNodes.add(n);
						break;
					}
				}
			}
		}
		return hostNodes;
	}

	/**
	 * Linear search by exact reference; returns null when no model matches.
	 */
	public static NavNode getSiteNode(Collection<DefaultNavNodeModel> nodes,
			String siteRef) {
		Iterator<DefaultNavNodeModel> itr = nodes.iterator();

		while (itr.hasNext()) {
			DefaultNavNodeModel site = itr.next();
			if (site.getReference().equals(siteRef)) {
				return site;
			}
		}
		return null;
	}

	/**
	 * The site dir reference is built from the site reference plus its own host site identifier,
	 * then matched exactly against the site's online device and server nodes; returns null when
	 * none matches.
	 */
	public static NavNode getSiteDirNode(String siteRef) {
		NavNode[] nodes = getDeviceServerNodeList(siteRef);
		String siteDirRef = WizardUtil.buildDeviceFullRef(siteRef,
				WizardUtil.getHostSiteIdentifier(siteRef));

		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] != null) {
				if (nodes[i].getReference().equals(siteDirRef)) {
					return nodes[i];
				}
			}
		}

		return null;

	}

	/**
	 * Acquire a site dir node given a collection of its children.
	 * 
	 * @param nodes
	 *            the collection of children to find the site dir node from
	 * @return the site dir node or null if none is found
	 */
	public static Node getSiteDirNode(Collection<Node> nodes) {
		Node siteDirNode = null;
		int siteDirNodeIndex = 10000; // some arbitrary large number

		// The cast holds because getDeviceTypes returns a new ArrayList; a lower index in that
		// list means a better candidate.
		ArrayList<Integer> possibleSiteDirClassIds = (ArrayList<Integer>) getDeviceTypes();

		for (Node node : nodes) {
			if (node == null) {
				continue;
			}

			int classId = node.getClassId();

			// A node whose class is the first listed type (219) wins at once. Otherwise the node
			// with the smallest index seen so far is kept, and on a tie the earlier node stays.
			// Example: nodes of class 610 (index 8) and 393 (index 4) give the 393 node; a node
			// whose class is not in the list is never chosen.
			if (classId == possibleSiteDirClassIds.get(0).intValue()) {
				siteDirNode = node;
				break; // found what we're looking for no reason to continue
			}

			int classIndex = possibleSiteDirClassIds.indexOf(new Integer(classId));
			if (classIndex >= 0 && classIndex < siteDirNodeIndex) {
				siteDirNodeIndex = classIndex;
				siteDirNode = node;
			}

		}

		return siteDirNode;
	}

	/**
	 * The array is sized to the whole list, but only online device or server nodes are copied in,
	 * from the front, as fresh models holding reference, class version and class id. Filtered-out
	 * entries leave null slots at the end, which callers skip. Returns null when WizardUtil has no
	 * list for the site.
	 */
	public static NavNode[] getDeviceServerNodeList(String siteRef) {
		Collection<?> nodeList = WizardUtil.getNodeList(siteRef);
		if (nodeList == null) {
			return null;
		}
		Object[] nodes = nodeList.toArray();
		NavNode[] devices = new NavNode[nodeList.size()];
		int j = 0;
		DefaultNavNodeModel node = null;

		for (int i = 0; i < nodeList.size(); i++) {
			Node n = (Node) nodes[i];
			if (n != null && isNodeOnlineDeviceServer(n.getType(), n.getStatus())) {
				node = new DefaultNavNodeModel(n.getReference());
				node.setClassVersion(new String(n.getClassVersion()));
				node.setClassId(new Integer(n.getClassId()));
				devices[j] = node;
				j++;
			}
		}
		return devices;
	}

	/**
	 * Reads the given tree instead of WizardUtil. The root must have class id 2000, the site is
	 * found among its direct children by exact reference, and the site's online device and server
	 * children go to the front of an array sized to its child count. Returns null when the root
	 * has another class, has no children or lacks the site; the array holds the tree's own node
	 * objects.
	 */
	public static NavNode[] getDeviceServerNodeList(NavNode archiveNode, String siteRef) {

		NavNode[] nodes = null;
		NavNode siteNode = null;
		NavNode childNavNode = null;

		if (archiveNode.getClassId().intValue() != 2000) {
			logger.error("Passed-in root node was not an archive");
			return nodes;
		}

		if (archiveNode.getChildCount() > 0) {
			for (int i = 0; i < archiveNode.getChildCount(); i++) {
				childNavNode = (NavNode) archiveNode.getChildAt(i);
				if (childNavNode.getReference().equals(siteRef)) {
					siteNode = childNavNode;
					break;
				}
			}

			if (siteNode != null) {
				nodes = new NavNode[siteNode.getChildCount()];
				int j = 0;

				for (int i = 0; i < siteNode.getChildCount(); i++) {
					NavNode tmpNode = (NavNode) siteNode.getChildAt(i);
					if (isNodeOnlineDeviceServer(tmpNode.getType(), tmpNode.getStatus())) {
						nodes[j] = tmpNode;
						j++;
					}
				}
			}
		}

		return nodes;

	}

	/**
	 * True when the count of the site's online devices in classIds, plus remove, equals the count
	 * of all of them. Example: 4 devices, 3 of listed classes, remove 1 gives 3 + 1 == 4, true;
	 * remove 0 gives false. An empty classIds gives false, and a class id listed twice is counted
	 * twice.
	 */
	public static boolean existOnlyDevOfClassIdsInSite(
			Collection<Integer> classIds, String siteRef, int remove) {
		if (classIds.size() == 0) {
			return false;
		}

		int expCount = 0;
		int actCount = 0;

		NavNode[] deviceServerNodeList = getDeviceServerNodeList(siteRef);
		actCount = getDeviceAndServerCount(deviceServerNodeList);

		Iterator<Integer> itr = classIds.iterator();

		while (itr.hasNext()) {
			Integer classId = itr.next();
			expCount += getDeviceCountOfClassId(classId.intValue(), deviceServerNodeList);
		}
		if ((expCount + remove) == actCount) {
			return true;
		}
		return false;
	}

	/**
	 * Sums the site's device counts for each class id and compares with >=, so a limit of 3 is
	 * reached at the third device; each class id fetches the node list again.
	 */
	public static boolean reachedDeviceLimit(Collection<Integer> classIds,
			String siteRef, int limit) {
		if (classIds.size() == 0) {
			return false;
		}

		int count = 0;

		Iterator<Integer> itr = classIds.iterator();
		while (itr.hasNext()) {
			Integer classId = itr.next();
			count += getDeviceCountOfClassId(classId.intValue(), siteRef);
		}
		if (count >= limit) {
			return true;
		}
		return false;
	}

	/**
	 * Writes siteName as a string to property 32527 of the object at siteRef, passing class 286. A
	 * failed remote call is only logged and a cancelled validation is ignored, so the caller
	 * cannot tell whether the write took place.
	 */
	public static void makeSiteMaster(String siteName, String siteRef) {
		int propertyId = 32527;
		Data data = new Data();
		data.setString(siteName);
		View pv = ItemMonitoringAndCommandingWS.constructModifiedData(
				propertyId, data);
		try {
			ItemMonitoringAndCommandingWS.writePropertyMultiple(pv, siteRef,
					286, null);
		} catch (RemoteException ex) {
			logger.error("Remote call Failed", ex);
		} catch (MVEValidationCanceledException ex) {
		}
	}

	/**
	 * Should only call this method during Config mode. The hardware tree of the
	 * given frame is used to obtain the device/server node count of the site.
	 */
	public static boolean exceededDevLimit(NavFrame frame2, String siteRef,
			NavNode[] srcTreeDevices, Collection<Integer> devClassIds, int maxDeviceLimit) {
		// Outside Config mode this only logs and returns false, without counting.
		if (!MetasysProperties.serviceModeIsConfig()) {
			logger.error("exceededDevLimit should be called only in Config mode.");
			return false;
		}

		int devCount = 0;
		int srcTreeDevCount = 0;

		// Counts come from the archive tree under the frame's hardware tree root; a site missing
		// from that tree is treated as having no devices.
		NavNode rootNode = (NavNode) WizardUtil.getHardwareTree(frame2).getModel().getRoot();
		NavNode[] devServerNodeList = getDeviceServerNodeList(rootNode, siteRef);
		if (devServerNodeList == null) {
			devServerNodeList = new NavNode[0];
		}
		int siteDevCount = getDeviceAndServerCount(devServerNodeList);
		Iterator<Integer> itr = devClassIds.iterator();
		while (itr.hasNext()) {
			Integer classId = itr.next();
			devCount += getDeviceCountOfClassId(classId.intValue(), devServerNodeList);
		}

		int srcTreeDevServerCount = getDeviceAndServerCount(srcTreeDevices, siteRef);
		itr = devClassIds.iterator();
		while (itr.hasNext()) {
			Integer classId = itr.next();
			srcTreeDevCount += getDeviceCountOfClassId(classId.intValue(), srcTreeDevices, siteRef);
		}

		// destSiteDevCount is the number of listed-class devices that stay in the site once the
		// source tree's devices of that site leave. The limit is exceeded only when that number
		// passes maxDeviceLimit and every remaining device is of a listed class. Example: 5 site
		// devices, all listed, 1 of them in the source tree: 4 stay and 5 - 1 == 4, so max 3 gives
		// true and max 4 gives false.
		int destSiteDevCount = devCount - srcTreeDevCount;
		if (destSiteDevCount > maxDeviceLimit && destSiteDevCount == (siteDevCount - srcTreeDevServerCount) ) {
			return true;
		}

		return false;
	}
	

	/**
	 * Class 0 and class 286 return true before the equality check, so (286, 286) is true, while
	 * any other equal pair is false. For each known bindId the result is true only when
	 * childClassId is absent from that case's list, and an unknown bindId gives false. Example:
	 * (651, 192) is true because 651 is not in the 192 list, while (185, 192) is false.
	 */
	public static boolean shouldBecomeSiteDir(int childClassId, int bindId) {

		boolean isSiteDir = false;

		if (childClassId == 0) {
			return true;
		}

		if (childClassId == 286) {
			return true;
		}

		if (childClassId == bindId) {
			return false;
		}

		switch (bindId) {
			case 185:
			case 358:
			case 877: {
				if (childClassId != 769
						&& childClassId != 425
						&& childClassId != 753
						&& childClassId != 752
						&& childClassId != 610
						&& childClassId != 393
						&& childClassId != 611
						&& childClassId != 185
						&& childClassId != 358
						&& childClassId != 877) {
					isSiteDir = true;
				}
				break;
			}
			case 192:
			case 871: {
				if (childClassId != 769
						&& childClassId != 425
						&& childClassId != 753
						&& childClassId != 752
						&& childClassId != 393
						&& childClassId != 610
						&& childClassId != 611
						&& childClassId != 185
						&& childClassId != 358
						&& childClassId != 192
						&& childClassId != 877
						&& childClassId != 871) {
					isSiteDir = true;
				}
				break;
			}
			case 283: {
				if (childClassId != 283) {
					isSiteDir = true;
				}
				break;
			}
			case 393: {
				if (childClassId != 769
						&& childClassId != 425
						&& childClassId != 753
						&& childClassId != 752
						&& childClassId != 393) {
					isSiteDir = true;
				}
				break;
			}
			case 425: {
				if (childClassId != 769
						&& childClassId != 425) {
					isSiteDir = true;
				}
				break;
			}
			case 448:
			case 455:
			case 651: {
				if (childClassId != 393
						&& childClassId != 769
						&& childClassId != 425
						&& childClassId != 753
						&& childClassId != 752
						&& childClassId != 610
						&& childClassId != 611
						&& childClassId != 185
						&& childClassId != 358
						&& childClassId != 192
						&& childClassId != 613
						&& childClassId != 871
						&& childClassId != 872
						&& childClassId != 877
						&& childClassId != 448
						&& childClassId != 651) {
					isSiteDir = true;
				}
				break;
			}
			case 610:
			case 611: {
				if (childClassId != 769
						&& childClassId != 425
						&& childClassId != 753
						&& childClassId != 752
						&& childClassId != 393
						&& childClassId != 610
						&& childClassId != 611) {
					isSiteDir = true;
				}
				break;
			}
			case 613:
			case 872: {
				if (childClassId != 393
						&& childClassId != 769
						&& childClassId != 425
						&& childClassId != 753
						&& childClassId != 752
						&& childClassId != 610
						&& childClassId != 611
						&& childClassId != 185
						&& childClassId != 358
						&& childClassId != 192
						&& childClassId != 877
						&& childClassId != 871
						&& childClassId != 613
						&& childClassId != 872) {
					isSiteDir = true;
				}
				break;
			}
			case 751:
			case 873: {
				if (childClassId != 393
						&& childClassId != 769
						&& childClassId != 425
						&& childClassId != 753
						&& childClassId != 752
						&& childClassId != 611
						&& childClassId != 358
						&& childClassId != 751
						&& childClassId != 873) {
					isSiteDir = true;
				}
				break;
			}
			case 752:
			case 753: {
				if (childClassId != 769
						&& childClassId != 425
						&& childClassId != 753
						&& childClassId != 752) {
					isSiteDir = true;
				}
				break;
			}
			case 769: {
				if (childClassId != 769) {
					isSiteDir = true;
				}
				break;
			}
			default: {
				break;
			}
		}

		return isSiteDir;

	}

	/**
	 * idx is used as a class id: it selects the top potential parent when parent is null and names
	 * the class in the message shown once the limit is reached. The integration list passed is a
	 * fresh copy, so nothing done to it downstream reaches the cache.
	 */
	public static boolean isLimitOfIntegrationReached(
			DefaultNavNodeModel parent, String siteRef, int limit, int intgType,
			int idx) {
		boolean reached = isLimitOfClassIdsReached(parent, siteRef, idx,
				getIntegrationClassIds(intgType), limit);
		if (reached) {
			displayDestLimitationInfoMsg(idx);
		}
		return reached;
	}

	/**
	 * Fixed per-bind-class lists, returned fresh on each call; isDevLimitReached counts the site's
	 * devices of these classes against getDeviceLimit. Classes without a case, such as 283 or 193,
	 * give an empty list, which makes both of its checks false. Unlike getChildClassIds(String),
	 * this never reads the tree.
	 */
	public static Collection<Integer> getChildClassIds(int bindId) {
		Collection<Integer> childClassIds = new ArrayList<Integer>();
		switch (bindId) {
		case 185:
		case 358:
		case 877: {
			childClassIds.add(877);
			childClassIds.add(185);
			childClassIds.add(358);
			childClassIds.add(871);
			childClassIds.add(192);
			childClassIds.add(872);
			childClassIds.add(613);
			childClassIds.add(651);
			childClassIds.add(448);
			break;
		}
		case 192:
		case 871: {
			childClassIds.add(871);
			childClassIds.add(192);
			childClassIds.add(872);
			childClassIds.add(613);
			childClassIds.add(651);
			childClassIds.add(448);
			break;
		}
		case 219: {
			childClassIds.add(219);
			break;
		}
		case 244: {
			childClassIds.add(244);
			break;
		}
		case 282: {
			childClassIds.add(282);
			break;
		}
		case 393: {
			childClassIds.add(393);
			childClassIds.add(610);
			childClassIds.add(611);
			childClassIds.add(877);
			childClassIds.add(185);
			childClassIds.add(358);
			childClassIds.add(871);
			childClassIds.add(192);
			childClassIds.add(872);
			childClassIds.add(613);
			childClassIds.add(651);
			childClassIds.add(448);
			break;
		}
		case 425: {
			childClassIds.add(425);
			childClassIds.add(610);
			childClassIds.add(611);
			childClassIds.add(877);
			childClassIds.add(185);
			childClassIds.add(358);
			childClassIds.add(871);
			childClassIds.add(192);
			childClassIds.add(872);
			childClassIds.add(613);
			childClassIds.add(651);
			childClassIds.add(448);
			break;
		}
		case 448:
		case 651: {
			childClassIds.add(651);
			childClassIds.add(448);
			break;
		}
		case 455: {
			childClassIds.add(455);
			break;
		}
		case 610:
		case 611: {
			childClassIds.add(610);
			childClassIds.add(611);
			childClassIds.add(877);
			childClassIds.add(185);
			childClassIds.add(358);
			childClassIds.add(871);
			childClassIds.add(192);
			childClassIds.add(872);
			childClassIds.add(613);
			childClassIds.add(651);
			childClassIds.add(448);
			break;
		}
		case 613:
		case 872: {
			childClassIds.add(872);
			childClassIds.add(613);
			childClassIds.add(651);
			childClassIds.add(448);
			break;
		}
		case 751:
		case 873: {
			childClassIds.add(873);
			childClassIds.add(751);
			break;
		}
		case 752: {
			childClassIds.add(611);
			childClassIds.add(358);
			childClassIds.add(871);
			childClassIds.add(192);
			childClassIds.add(872);
			childClassIds.add(613);
			childClassIds.add(651);
			childClassIds.add(448);
			break;
		}
		case 753: {
			childClassIds.add(611);
			childClassIds.add(358);
			childClassIds.add(873);
			childClassIds.add(751);
			break;
		}
		case 769: {
			childClassIds.add(769);
			childClassIds.add(425);
			childClassIds.add(610);
			childClassIds.add(611);
			childClassIds.add(877);
			childClassIds.add(185);
			childClassIds.add(358);
			childClassIds.add(871);
			childClassIds.add(192);
			childClassIds.add(872);
			childClassIds.add(613);
			childClassIds.add(651);
			childClassIds.add(448);
			break;
		}
		default:
			break;
		}
		return childClassIds;
	}

	/**
	 * Fresh per-class lists. 358 adds 752 and 753 to the shared 185/358/877 case, 611 adds them to
	 * the 610/611 case, and classes without a case give an empty list.
	 */
	public static Collection<Integer> getMasterClassIds(int bindId) {
		Collection<Integer> masterClassIds = new ArrayList<Integer>();
		switch (bindId) {
		case 185:
		case 358:
		case 877: {
			masterClassIds.add(425);
			masterClassIds.add(769);
			masterClassIds.add(393);
			if (bindId == 358) {
				masterClassIds.add(752);
				masterClassIds.add(753);
			}
			masterClassIds.add(610);
			masterClassIds.add(611);
			masterClassIds.add(877);
			masterClassIds.add(185);
			masterClassIds.add(358);
			break;
		}
		case 192: {
			masterClassIds.add(425);
			masterClassIds.add(769);
			masterClassIds.add(393);
			masterClassIds.add(752);
			masterClassIds.add(610);
			masterClassIds.add(611);
			masterClassIds.add(877);
			masterClassIds.add(185);
			masterClassIds.add(358);
			masterClassIds.add(871);
			masterClassIds.add(192);
			break;
		}
		case 219: {
			masterClassIds.add(219);
			break;
		}
		case 244: {
			masterClassIds.add(425);
			masterClassIds.add(769);
			masterClassIds.add(393);
			masterClassIds.add(610);
			masterClassIds.add(611);
			masterClassIds.add(877);
			masterClassIds.add(185);
			masterClassIds.add(358);
			masterClassIds.add(871);
			masterClassIds.add(192);
			masterClassIds.add(872);
			masterClassIds.add(613);
			masterClassIds.add(651);
			masterClassIds.add(448);
			break;
		}
		case 282: {
			masterClassIds.add(282);
			break;
		}
		case 283: {
			masterClassIds.add(283);
			break;
		}
		case 393: {
			masterClassIds.add(393);
			break;
		}
		case 425: {
			masterClassIds.add(425);
			masterClassIds.add(769);
			masterClassIds.add(393);
			break;
		}
		case 448:
		case 651: {
			masterClassIds.add(425);
			masterClassIds.add(769);
			masterClassIds.add(393);
			masterClassIds.add(752);
			masterClassIds.add(610);
			masterClassIds.add(611);
			masterClassIds.add(877);
			masterClassIds.add(185);
			masterClassIds.add(358);
			masterClassIds.add(871);
			masterClassIds.add(192);
			masterClassIds.add(872);
			masterClassIds.add(613);
			masterClassIds.add(651);
			masterClassIds.add(448);
			break;
		}
		case 610:
		case 611: {
			masterClassIds.add(425);
			masterClassIds.add(769);
			masterClassIds.add(393);
			if (bindId == 611) {
				masterClassIds.add(752);
				masterClassIds.add(753);
			}
			masterClassIds.add(610);
			masterClassIds.add(611);
			break;
		}
		case 613: {
			masterClassIds.add(425);
			masterClassIds.add(769);
			masterClassIds.add(393);
			masterClassIds.add(752);
			masterClassIds.add(610);
			masterClassIds.add(611);
			masterClassIds.add(877);
			masterClassIds.add(185);
			masterClassIds.add(358);
			masterClassIds.add(871);
			masterClassIds.add(192);
			masterClassIds.add(872);
			masterClassIds.add(613);
			break;
		}
		case 751: {
			masterClassIds.add(753);
			masterClassIds.add(751);
			masterClassIds.add(873);
			break;
		}
		case 769: {
			masterClassIds.add(769);
			break;
		}
		case 871: {
			masterClassIds.add(425);
			masterClassIds.add(769);
			masterClassIds.add(393);
			masterClassIds.add(752);
			masterClassIds.add(610);
			masterClassIds.add(611);
			masterClassIds.add(877);
			masterClassIds.add(185);
			masterClassIds.add(358);
			masterClassIds.add(871);
			masterClassIds.add(192);
			break;
		}
		case 872: {
			masterClassIds.add(425);
			masterClassIds.add(769);
			masterClassIds.add(393);
			masterClassIds.add(752);
			masterClassIds.add(610);
			masterClassIds.add(611);
			masterClassIds.add(877);
			masterClassIds.add(185);
			masterClassIds.add(358);
			masterClassIds.add(871);
			masterClassIds.add(192);
			masterClassIds.add(872);
			masterClassIds.add(613);
			break;
		}
		case 873: {
			masterClassIds.add(753);
			masterClassIds.add(751);
			masterClassIds.add(873);
			break;
		}
		default:
			break;
		}
		return masterClassIds;
	}

	/**
	 * Returns the device cap for the class, or NO_LIMIT for classes without a case; 752 and 753
	 * use inline caps of 5 and 4, and several other classes reuse NCE25_DEVICE_LIMIT (1).
	 */
	public static int getDeviceLimit(int bindId) {
		int devLimit = NO_LIMIT;
		switch (bindId) {
		case 192:
		case 613:
		case 871:
		case 872: {
			devLimit = NAE35_45_DEVICE_LIMIT;
			break;
		}
		case 219:
		case 282: {
			devLimit = NCE25_DEVICE_LIMIT;
			break;
		}
		case 448:
		case 455:
		case 651: {
			devLimit = NCE25_DEVICE_LIMIT;
			break;
		}
		case 610:
		case 611: {
			devLimit = PC_NAE_NIE_DEVICE_LIMIT;
			break;
		}
		case 751:
		case 873: {
			devLimit = NCE25_DEVICE_LIMIT;
			break;
		}
		case 752: {
			devLimit = 5;
			break;
		}
		case 753: {
			devLimit = 4;
			break;
		}
		default:
			break;
		}
		return devLimit;
	}

	/**
	 * The cap applies to destOrBindId when shouldBecomeSiteDir says so, otherwise to srcClassId.
	 * It is reached only when every online device in the site belongs to that class's
	 * getChildClassIds list and their count has met the cap. Example: src 651 with bind 192 picks
	 * 192, cap 3 over 871, 192, 872, 613, 651 and 448; three such devices and nothing else gives
	 * true.
	 */
	public static boolean isDevLimitReached(int srcClassId, int destOrBindId,
			String siteRef) {
		int lmtObject = NOT_AVAILABLE;
		int deviceNodeType = (shouldBecomeSiteDir(srcClassId, destOrBindId)) ? destOrBindId
				: srcClassId;

		lmtObject = getDeviceLimit(deviceNodeType);
		if (lmtObject != NOT_AVAILABLE) {
			Collection<Integer> classIds = getChildClassIds(deviceNodeType);
			boolean existOnlyDevOfClassIdsInSite = existOnlyDevOfClassIdsInSite(
					classIds, siteRef, 0);
			boolean reachedDeviceLimit = reachedDeviceLimit(classIds, siteRef,
					lmtObject);
			if (existOnlyDevOfClassIdsInSite && reachedDeviceLimit) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Only "device" and "server" node types qualify. In online or UI-lite mode a node whose status
	 * equals NavNode.CHANGED_STATUS is left out. In other modes status is never read and may be
	 * null, but nodeType must be non-null in every mode.
	 */
	public static boolean isNodeOnlineDeviceServer(String nodeType, Integer status) {
		if (nodeType.equals("device") || nodeType.equals("server")) {
			if (MetasysProperties.serviceModeIsOnline()
					|| MetasysProperties.serviceModeIsUILite()) {
				if (status.equals(NavNode.CHANGED_STATUS)) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Only a class 651 node with destNodeClassId 195 can get a limit. It becomes
	 * FIELDBUS_ETHERNET_INTEGRATION_LIMIT (1) when any node WizardUtil lists under that node has
	 * class 290 or 349; otherwise the result is NOT_AVAILABLE.
	 */
	public static int getFieldDeviceLimit(NavNode srcNode, int destNodeClassId) {
		int fieldDeviceLimit = NOT_AVAILABLE;
		switch (srcNode.getClassId()) {
		case 651: {
			if (destNodeClassId == 195) {
				String ref = srcNode.getReference();
				Collection<Node> children = WizardUtil.getNodeList(ref);
				for (Iterator<Node> itr = children.iterator(); itr.hasNext();) {
					Node child = itr.next();
					if (child.getClassId() == 290
							|| child.getClassId() == 349) {
						fieldDeviceLimit = FIELDBUS_ETHERNET_INTEGRATION_LIMIT;
						break;
					}
				}
			}
			break;
		}
		default:
			break;
		}
		return fieldDeviceLimit;
	}

	/**
	 * Keyed on the first argument (613 or 651) and the second (290, 195 or 349); any other pair
	 * gives NOT_AVAILABLE. Example: (651, 290) gives NCE25_N2_FIELDDEVICE_LIMIT, 32.
	 */
	public static int getFieldDeviceLimit(int srcClassId, int destNodeClassId) {
		int fieldDeviceLimit = NOT_AVAILABLE;

		switch (srcClassId) {
		case 613: {
			if (destNodeClassId == 290) {
				fieldDeviceLimit = NAE35_N2_FIELDDEVICE_LIMIT;
			} else if (destNodeClassId == 195) {
				fieldDeviceLimit = NAE35_FIELDBUS_FIELDDEVICE_LIMIT;
			} else if (destNodeClassId == 349) {
				fieldDeviceLimit = NAE35_LON_FIELDDEVICE_LIMIT;
			}
			break;
		}
		case 651: {
			if (destNodeClassId == 290) {
				fieldDeviceLimit = NCE25_N2_FIELDDEVICE_LIMIT;
			} else if (destNodeClassId == 195) {
				fieldDeviceLimit = NCE25_FIELDBUS_FIELDDEVICE_LIMIT;
			} else if (destNodeClassId == 349) {
				fieldDeviceLimit = NCE25_LON_FIELDDEVICE_LIMIT;
			}
			break;
		}
		default:
			break;
		}

		return fieldDeviceLimit;

	}

	/**
	 * Maps an integration class to the field device class counted for it, e.g. 290 to 278 and 343
	 * to 508; any other input gives NOT_AVAILABLE.
	 */
	public static int getFieldDeviceClassId(int integrationClassId) {
		int fieldDeviceClassId = NOT_AVAILABLE;

		switch (integrationClassId) {
		case 195: {
			fieldDeviceClassId = 197;
			break;
		}
		case 200: {
			fieldDeviceClassId = 201;
			break;
		}
		case 210: {
			fieldDeviceClassId = 211;
			break;
		}
		case 290: {
			fieldDeviceClassId = 278;
			break;
		}
		case 343: {
			fieldDeviceClassId = 508;
			break;
		}
		case 346: {
			fieldDeviceClassId = 347;
			break;
		}
		case 349: {
			fieldDeviceClassId = 350;
			break;
		}
		default:
			break;
		}

		return fieldDeviceClassId;

	}

	/**
	 * For 192, 195 and 613 only class 343 is capped at 1. For 651, classes 195 and 343 are capped
	 * at 1, and a trunk integration gets a cap of 1 only when the 197 and 508 nodes counted for
	 * the first 195 child already reach 2. Every other case gives NOT_AVAILABLE.
	 */
	public static int getIntegrationLimit(NavNode destNode, int intgClassId) {
		int limit = NOT_AVAILABLE;
		switch (destNode.getClassId()) {
		case 192: {
			if (intgClassId == 343) {
				limit = FIELDBUS_ETHERNET_INTEGRATION_LIMIT;
			}
			break;
		}
		case 195: {
			if (intgClassId == 343) {
				limit = FIELDBUS_ETHERNET_INTEGRATION_LIMIT;
			}
			break;
		}
		case 613: {
			if (intgClassId == 343) {
				limit = FIELDBUS_ETHERNET_INTEGRATION_LIMIT;
			}
			break;
		}
		case 651: {
			if (intgClassId == 195) {
				limit = FIELDBUS_ETHERNET_INTEGRATION_LIMIT;
			} else if (intgClassId == 343) {
				limit = FIELDBUS_ETHERNET_INTEGRATION_LIMIT;
			} else if (getIntegrationType(intgClassId) == TRUNK_INTEGRATION) {
				// Only the first trunk integration under the device is checked
				Collection<Node> children = WizardUtil.getNodeList(destNode.getReference());
				for (Iterator<Node> itr = children.iterator(); itr.hasNext();) {
					Node child = itr.next();
					if (child.getClassId() == 195) {
						if (isFieldDeviceLimitReached(getTopPotentialParentNode(197, destNode.getReference()),
								child.getReference(), 197, 2)) {
							limit = FIELDBUS_ETHERNET_INTEGRATION_LIMIT;
						}
						break;
					}
				}
			}
			break; 
		}
		default:
			break;
		}

		return limit;

	}

	/**
	 * This method is to be used when dealing with integration nodes
	 * as destination
	 */
	public static boolean integrationLimitViolated(NavNode destNode,
			int intgClassId, DestPage destPage) {
		// No limit means no violation. With a DestPage the count is taken under the page's
		// non-folder parent of destNode; without one, under the top potential parent found for the
		// integration class. A reached limit also shows the message box through
		// isLimitOfIntegrationReached.
		boolean exceedsLim = false;
		int type = NodeUtil.getIntegrationType(intgClassId);
		int limit = NodeUtil.getIntegrationLimit(destNode, intgClassId);
		if (limit != NOT_AVAILABLE) {
			if (destPage == null) {
				exceedsLim = NodeUtil.isLimitOfIntegrationReached(null, destNode
						.getReference(), limit, type, intgClassId);
			} else {
				exceedsLim = NodeUtil.isLimitOfIntegrationReached(destPage
						.getNonFolderParentOfItem((DefaultNavNodeModel)destNode), 
						destNode.getReference(), limit, type, intgClassId);
			}
		}
		return exceedsLim;
	}

	/**
	 * Looks up the display name for the class id, formats it into two localized strings joined by
	 * a newline, and shows them in a message box over the frame that owns the root pane.
	 */
	public static void displayDestLimitationInfoMsg(int intgClassId) {
		Object[] args = { DictionaryUtil.getValue(DictionaryUtil.OBJECT_NAMES, new Integer(
				intgClassId)) };
		String msg = MessageFormat.format(LangStringResources
				.getString(("cantAddToDestination")), args);
		msg = msg.concat("\n");
		msg = msg.concat(MessageFormat.format(LangStringResources
				.getString(("limitViolationForDestination")), args));
		WizardUtil.displayMessageBox(JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane), msg);
	}

	/**
	 * Uses the page's current tree selection as the node being added and counts it as one node.
	 */
	public static boolean isFieldDeviceLimitReachedForDest(DestPage destPage) {
		return isFieldDeviceLimitReachedForDest(destPage.getTreeSelection(),
				destPage, 1);
	}

	/**
	 * Without a page, parents are found by walking the node's own tree.
	 */
	public static boolean isFieldDeviceLimitReachedForDest(DefaultNavNodeModel selSrcNode) {
			return isFieldDeviceLimitReachedForDest(selSrcNode, null, 1);
	}

	/**
	 * Walks upward from the node being added. At each step the limit is asked for by node, then by
	 * class, for the current destination. If neither gives one and the destination is an
	 * integration, the destination becomes the node being added and its non-folder parent the new
	 * destination. A missing parent at any step returns true, and reaching a non-integration with
	 * no limit returns false.
	 */
	public static boolean isFieldDeviceLimitReachedForDest(
			DefaultNavNodeModel selSrcNode, DestPage destPage,
			int selSrcNodeCount) {
		boolean exceedsLimit = false;
		boolean lookAhead;

		DefaultNavNodeModel destNode = getNonFolderParentOfItem(selSrcNode, destPage);
		DefaultNavNodeModel selectedSrcNode = selSrcNode;

		if( null == destNode) {
			return true;
		}

		int srcNodeClassId = selectedSrcNode.getClassId();
		int destNodeClassId = destNode.getClassId();
		int limit = NOT_AVAILABLE;
		lookAhead = true;
		while (lookAhead == true) {
			limit = NodeUtil.getFieldDeviceLimit(destNode, srcNodeClassId);
			if (limit == NOT_AVAILABLE) {
				limit = NodeUtil.getFieldDeviceLimit(destNodeClassId,
						srcNodeClassId);
			}
			if (limit != NOT_AVAILABLE) {
				break;
			}

			if (NodeUtil.isIntegration(destNodeClassId)) {
				selectedSrcNode = destNode;
				destNode = getNonFolderParentOfItem(destNode, destPage);
				if( null == destNode) {
					return true;
				}
				srcNodeClassId = selectedSrcNode.getClassId();
				destNodeClassId = destNode.getClassId();
			} else {
				lookAhead = false;
			}
		}

		// The limit is reduced to the room left for selSrcNodeCount new nodes. Example: limit 50
		// with 3 selected gives 48, reached once 48 already exist, since 48 + 3 > 50. Selecting
		// more than the limit sets it to -1, which any count reaches, so the result is true.
		if (limit != NOT_AVAILABLE) {
			if (selSrcNodeCount > limit) {
				limit = NOT_AVAILABLE;
			} else {
				limit = limit - selSrcNodeCount + 1;
			}
			// With a page, counting starts two non-folder levels above the page selection when
			// that level exists, otherwise one level up; the class counted is the field device
			// class of the last node being added.
			if (destPage != null) {
				DefaultNavNodeModel devFacadeNode = destPage
						.getNonFolderParentOfItem(destPage.getTreeSelection());
				DefaultNavNodeModel tmpParent = destPage.getNonFolderParentOfItem(devFacadeNode);
				if (tmpParent != null) {
					devFacadeNode = tmpParent;
				}
				exceedsLimit = NodeUtil.isFieldDeviceLimitReached(devFacadeNode,
						selectedSrcNode.getReference(), NodeUtil
								.getFieldDeviceClassId(selectedSrcNode.getClassId()),
						limit);
			} else {
				exceedsLimit = NodeUtil.isFieldDeviceLimitReached(null, selectedSrcNode
						.getReference(), NodeUtil
						.getFieldDeviceClassId(selectedSrcNode.getClassId()), limit);
			}

		}

		return exceedsLimit;
	}
	
	/**
	 * Builds a fresh one-element list, so the clearing inside isLimitOfClassIdsReached never
	 * touches a caller's collection; the field device class also picks the top potential parent.
	 */
	public static boolean isFieldDeviceLimitReached(DefaultNavNodeModel destNode,
			String devRef, int fieldDevClassId, int limit) {
		
		Collection<Integer> classIds = new ArrayList<Integer>();
		classIds.add(fieldDevClassId);

		return NodeUtil.isLimitOfClassIdsReached(destNode, devRef, fieldDevClassId,
				classIds, limit);
	}
	
	/**
	 * With a page, delegates to the page's own lookup. Otherwise it climbs parents while their
	 * type is "folder" and returns the first other ancestor, or null at the top.
	 */
	public static DefaultNavNodeModel getNonFolderParentOfItem(DefaultNavNodeModel destNode, DestPage destPage) {
		DefaultNavNodeModel returnParent = null;
		if (destNode == null) {
			return null;
		}
		if (destPage != null) {
			returnParent = destPage.getNonFolderParentOfItem(destNode);
		} else {
			returnParent = (DefaultNavNodeModel)destNode.getParent();
			while (returnParent != null && returnParent.getType().equals("folder")) {
				returnParent = (DefaultNavNodeModel)returnParent.getParent();
			}
		}
		return returnParent;
	}

	/**
	 * Counts nodes of the given classes under destNode, or under the top potential parent of
	 * intgClassId when destNode is null. If intgClassId is itself a field device other than 508,
	 * the passed collection is cleared, refilled with [508], and the 508 nodes are added. Example:
	 * intgClassId 197 with two 197 nodes, one 508 node and limit 3 gives 2 + 1 >= 3, true.
	 */
	public static boolean isLimitOfClassIdsReached(DefaultNavNodeModel destNode,
			String devRef, int intgClassId, Collection<Integer> fieldDevClassIds,
			int limit) {

		int intgCount = 0;
		int fieldDevCount = 0;

		if (destNode == null) {
			intgCount = getCountOfClassIds(devRef, getTopPotentialParentNode(intgClassId, devRef), fieldDevClassIds);

		} else {
			intgCount = getCountOfClassIds(devRef, destNode, fieldDevClassIds);
		}

		if (isFieldDevice(intgClassId) && intgClassId != 508) {
			fieldDevClassIds.clear();
			fieldDevClassIds.add(508);
			if (destNode == null) {
				fieldDevCount = getCountOfClassIds(devRef, getTopPotentialParentNode(508, devRef), fieldDevClassIds);

			} else {
				fieldDevCount = getCountOfClassIds(devRef, destNode, fieldDevClassIds);
			}

		}

		if ((intgCount + fieldDevCount) >= limit) {
			return true;
		}

		return false;

	}


	/**
	 * Gathers the class ids that WizardUtil.getNodeList reports for each descendant whose
	 * reference contains devRef, adds those for destNode itself when its reference contains
	 * devRef, then counts the ids that are in the set. Each occurrence counts, and a null destNode
	 * gives 0.
	 */
	public static int getCountOfClassIds(String devRef,
			DefaultNavNodeModel destNode, Collection<Integer> fieldDevClassIds) {
		int count = 0;

		if (destNode == null) {
			return count;
		}

		Collection<Integer> list;
		Enumeration<?> destChildren = destNode.children();
		list = getChildClassIdsOfParentNodes(destChildren, devRef);

		/*
		 * Include the children of the destination node itself when it belongs
		 * to the given device.
		 */
		if (destNode.getReference().contains(devRef)) {
			// list is null only when destNode.children() returned null; otherwise the recursive
			// helper returns at least an empty list.
			if (list == null) {
				list = NodeUtil.getChildClassIds(destNode.getReference());
			} else {
				list.addAll(NodeUtil.getChildClassIds(destNode.getReference()));
			}
		}

		if (list != null) {
			Iterator<Integer> itr = list.iterator();
			while (itr.hasNext()) {
				Integer clsId = itr.next();
				if (fieldDevClassIds.contains(clsId)) {
					count++;
				}
			}
		}

		return count;
	}

	/**
	 * Runs the potential-parents command for classId at siteRef with no class version. Success
	 * requires a non-null, empty error string. Any other error string is logged and gives null,
	 * which getCountOfClassIds turns into a count of 0.
	 */
	public static DefaultNavNodeModel getTopPotentialParentNode(int classId,
			String siteRef) {
		GetPotentialParentsDirectable getPotParentsCmd = (GetPotentialParentsDirectable) MetasysComponentFactory
				.instance().createGetPotentialParentsDirectable();
		getPotParentsCmd.setReference(siteRef);
		getPotParentsCmd.setClassId(new Integer(classId));
		getPotParentsCmd.setClassVersion(null);
		getPotParentsCmd.execute();

		String err = getPotParentsCmd.getErrorString();

		if (err == null) {
			logger.error(LangStringResources.getString("Wizard.GetPotentialParentsFailed"));
			return null;
		} else if (!err.isEmpty()) {
			logger.error(LangStringResources.getString("Wizard.GetPotentialParentsFailed")
					+ " " + err);
			return null;
		}

		return getPotParentsCmd.getReturnedTopNode();
	}

	/**
	 * Depth-first: each node whose reference contains devRef adds the class ids WizardUtil lists
	 * for it, and children are visited whether or not their parent matched. A null enumeration
	 * returns null, an empty one an empty list, and null elements are skipped.
	 */
	public static Collection<Integer> getChildClassIdsOfParentNodes(
			Enumeration<?> nodes, String devRef) {
		if (nodes == null) {
			return null;
		}

		Collection<Integer> allClassIds = new ArrayList<Integer>();
		Collection<Integer> classList = null;

		while (nodes.hasMoreElements()) {
			DefaultNavNodeModel newNode = (DefaultNavNodeModel) nodes.nextElement();
			if (newNode == null) {
				continue;
			}
			if (newNode.getReference().contains(devRef)) {
				allClassIds.addAll(NodeUtil.getChildClassIds(newNode.getReference()));
			}
			if (newNode.children().hasMoreElements()) {
				classList = getChildClassIdsOfParentNodes(newNode.children(), devRef);
				allClassIds.addAll(classList);
			}
		}

		return allClassIds;
	}

	/**
	 * Retrieves the hardware children of the given node and returns those whose
	 * class id is in the given collection.
	 * 
	 * @param parentNode
	 * @param parentClassIds
	 * @return
	 */
	public static List<NavNode> getChildNodesByClassId(
			DefaultNavNodeModel parentNode, Collection<Integer> parentClassIds) {

		Node navNode = null;
		List<NavNode> childNodes = new ArrayList<NavNode>();
		try {
			// Requests the "Hardware" view for the parent's reference and class version; a failed
			// command is logged and the method returns an empty list.
			navNode = webService.getNavView(parentNode.getReference(),
					"Hardware", 52, 1, Boolean.FALSE, -1, parentNode.getClassVersion());
		} catch (CommandExecutionException e) {
			logger.error("Failed to retrieve Field Bus Child Nodes", e);
		}

		if (navNode != null) {
			DefaultNavNodeModel hardwareNode = DomainObjectUtilities
					.createDefaultNavNodeModel(navNode);
			if (hardwareNode != null) {
				Enumeration<?> children = hardwareNode.children();
				while (children.hasMoreElements()) {
					DefaultNavNodeModel tmpNode = (DefaultNavNodeModel)children.nextElement();
					// Only direct children of the returned node are kept, and the break adds a
					// child once even if its class id is listed twice. classId is unboxed here, so
					// a null entry in parentClassIds throws.
					for (Integer classId : parentClassIds) {
						 if (tmpNode.getClassId().intValue() == classId) {
				           	childNodes.add((NavNode)tmpNode);
				           	break;
						 }
					}
				}
			}
		}
		return childNodes;
	}
	
	/**
	 * Class ids of the nodes WizardUtil lists under reference, in list order with duplicates; an
	 * empty list when nothing is listed.
	 */
	public static Collection<Integer> getChildClassIds(String reference) {
		Collection<Integer> classIds = new ArrayList<Integer>();
		Collection<?> nodes = WizardUtil.getNodeList(reference);

		if (nodes == null) {
			classIds.clear();
			return classIds;
		}
		
		if (nodes.size() <= 0) { 
			classIds.clear();
			return classIds;
		}
		
		Iterator<?> itr = nodes.iterator();
		Node node = null;
		while (itr.hasNext()) {
			node = (Node) itr.next();
			classIds.add(node.getClassId());
		}
			
		return classIds;
	}

	/**
	 * Direct children of the nav frame's hardware tree root; the one skipped reference is compared
	 * ignoring case.
	 */
	public static List<DefaultNavNodeModel> getSiteNodes() {
		DefaultNavNodeModel rootNode = (DefaultNavNodeModel) MetasysComponentDirector.getNavFrame()
				.getTreeModel(52, "Hardware", "").getRoot();

		DefaultNavNodeModel siteNode;
		List<DefaultNavNodeModel> siteNodes = new ArrayList<DefaultNavNodeModel>();
		for (int i = 0; i < rootNode.getChildCount(); i++) {
			siteNode = (DefaultNavNodeModel) rootNode.getChildAt(i);
			// Skip the "SCT:SCT/$site" node.
			if (!siteNode.getReference().equalsIgnoreCase("SCT:SCT/$site")) {
				siteNodes.add(siteNode);
			}
		}

		return siteNodes;
	}

	/**
	 * Only a class 286 node can qualify. Its children of class 425, 753, 752, 393 or 610 are
	 * checked in order, and the first whose current product version parses to 7.0 or more returns
	 * true. "6.5" keeps the scan going, "7.1" stops it with true, and a version that is not a
	 * double is logged and skipped.
	 */
	public static boolean siteSupportsFacilityUI(NavNode node) {
		boolean supportsFacilityUI = false;
		
		if (node == null || node.getClassId() == null || !node.getClassId().equals(286)) {
			return supportsFacilityUI;
		}
		
		// An empty child list is only logged; the loop then finds nothing and false is returned.
		if (node.children() == null || !node.children().hasMoreElements()) {
			logger.error("NO CHILDREN. NEED TO REPOPULATE");
		}
		Enumeration<?> children = node.children();
		while (children.hasMoreElements()) {
			NavNode child = (NavNode)children.nextElement();
			Integer childClassId = child.getClassId();
			switch (childClassId) {
			case 425:
			case 753:
			case 752:
			case 393:
			case 610: {
				String deviceProductVersion = DeviceProductVersionUtil.
						getCurrentProductVersion(childClassId, 
								child.getClassVersion());
				try {
					double currVers = Double.parseDouble(deviceProductVersion);
					if (currVers >= 7.0) {
						supportsFacilityUI = true;
					}
					if (supportsFacilityUI) {
						return supportsFacilityUI;
					}
				} catch (NumberFormatException e) {
					logger.error("Unable to determine ads version", e);
				}
				break;
			}
			default:
				break;
			}
		}
		
		return supportsFacilityUI;
	}
	
	/**
	 * True only for 425, 769, 393, 283, 753 and 752.
	 */
	public static boolean isADS(int classId) {
		switch (classId) {
		case 425:
		case 769:
		case 393:
		case 283:
		case 753:
		case 752: {
			return true;
		}
		}
		return false;
	}
	
	/**
	 * The node's class id is unboxed and must be non-null.
	 */
	public static boolean isADS(NavNode node) {
		return NodeUtil.isADS(node.getClassId().intValue());
	}

	/**
	 * A null nodeType gives false, because ArrayList.contains accepts null.
	 */
	public static boolean isPCSupervisoryDevice(Integer nodeType) {
		boolean isPCSupervisory = false;
		if (NodeUtil.getPCSupervisoryDeviceTypes().contains(nodeType)) {
			isPCSupervisory = true;
		}
		return isPCSupervisory;
	}
	
	public static boolean isSupervisoryDevice(Integer nodeType) {
		boolean isSupervisory = false;
		if (NodeUtil.getSupervisoryDeviceTypes().contains(nodeType)) {
			isSupervisory = true;
		}
		return isSupervisory;
	}

	/**
	 * Breadth-first: the loop re-reads size() on each pass, so children appended for one node are
	 * visited later and add their own children. Example: root R with children A and B, where A has
	 * child C, gives R, A, B, C. A null root gives an empty queue.
	 */
	public static Queue<Node> createQueue(Node rootNode) {
		LinkedList<Node> topDownNodeList = new LinkedList<Node>();
		
		// Build top-to-bottom net order node list:
		if (rootNode != null) {
			topDownNodeList.add(rootNode);
			
			for (int i = 0; i < topDownNodeList.size(); i++) {
				Node currName = topDownNodeList.get(i);
				if (currName.getNode() != null && !currName.getNode().isEmpty()) {
					topDownNodeList.addAll(currName.getNode());
				}
			}
		}	
		return topDownNodeList;
	}
	
	/**
	 * Extract the minimal unique list of FQR+supervisory device present in the
	 * given list of navtree nodes.
	 * <p>
	 * This is only <i>not</i> a nested recursive version. It does not walk the
	 * nodes for a recursive count. So given a tree structure of 
	 * {@code /sup/field} and {@code /sup2/field2}, the result will only be
	 * {@code /sup} and {@code /sup2}.
	 *  
	 * @param selectedNavTreeNodes to search through, not {@code null}
	 * @return minimal list of supervisory devices, possibly empty, never
	 *         {@code null}
	 */
	public static List<NavNode> extractSupervisoryNodes(List<NavNode> selectedNavTreeNodes)
	{
	
		// Build out list of nodes we are going to return ...
		List<NavNode> supIntNavNodes = new ArrayList<NavNode>();
	
		// Map to keep track of what devices we have added to return list so far
		HashMap<String, NavNode> supDeviceRefNavNodes = new HashMap<String, NavNode>();       
		
		// For each selected navnode ...
		String currRef;
		String currDevRef;
		FullyQualifiedReference currFqr;
		// Each node must be a DefaultNavNodeModel; a reference that fails to parse is logged and
		// skipped.
		for (NavNode currNavNode : selectedNavTreeNodes) {
			currRef = ((DefaultNavNodeModel)currNavNode).getReference();
			currFqr = null;
			try {
				currFqr = FullyQualifiedReference.parse(currRef);
			}
			catch (FullyQualifiedReferenceFormatException fqre)
			{
				logger.error("Invalid FQR requested for input string: [" + currRef + "]");
				continue;
			}
	
			currDevRef = currFqr.getDeviceReference();
			if (supDeviceRefNavNodes.containsKey(currDevRef)) {
				// Have encountered this device before, therefore nothing to do for this node
				continue;
			}
			// First time seeing this device in selected nodes
			supDeviceRefNavNodes.put(currDevRef, new DefaultNavNodeModel(currDevRef));
			
		}
		
		// The result comes from HashMap values, so its order need not follow the selection; each
		// entry is a new model holding only the device reference.
		for(NavNode currSupDevNN : supDeviceRefNavNodes.values()) {
			supIntNavNodes.add(currSupDevNN);
		}
			
		return supIntNavNodes;
	}
	
	/**
	 * Method to determine if the FIPS Enum is enabled for a given device or not.
	 *  
	 * @param deviceClassReference
	 * @return
	 */
	public static int getFipsStatus(String deviceClassReference) {
		// Returns 0 when the read fails or the object has no property; otherwise the first
		// property's enum content is parsed as an int.
		int fipsStatus = 0;
		
		ReadProperties readParams = new ReadProperties();
		ReadPropertiesProp readPropProp = new ReadPropertiesProp();
		readPropProp.setId(3984);
		ReadPropertiesInputs readPropInputs = new ReadPropertiesInputs();
		readPropInputs.setName(deviceClassReference);
		readPropInputs.setReadProps(Arrays.asList(readPropProp));
		readParams.setObjects(Arrays.asList(readPropInputs));
		ReadPropertyMultipleResult result = null;
		
		try {
			result = ItemMonitoringAndCommandingWS.readPropertyMultiple(deviceClassReference, readParams);
		} catch (CommandExecutionException e) {
			logger.error("Unable to read FIPS attribute value.");
		}
		
		if (result != null) {
			// Only the first item is read, since the request names a single object.
			Item item = result.getItems().getItems().iterator().next();
			if (item.getObject().getProperty().size() > 0) {
				fipsStatus = Integer.valueOf(((Property)item.getObject().getProperty().toArray()[0]).getData().getEnum().getContent());
			}
		}
		
		return fipsStatus;
	}


	/**
	 * Checks the device ClassId and ClassVersion for Space &amp; Equipment support.
	 * 
	 * @param node
	 * @return
	 */
	public static boolean isSpaceAndEquipmentSupported(NavNode node) {
		// The class version must parse as a float, or Float.parseFloat throws. From 37.0 on, class
		// 610 joins the classes isADS accepts; example: 610 with "36.0" gives false, with "37.0"
		// true.
		int classId = node.getClassId();
		String version = node.getClassVersion();

		if (Float.parseFloat(version) >= 37.0) {
			return (classId == 610 || isADS(classId));
		}

		return isADS(classId);
	}
	
	 
    /**
     * True only for class id 2008; the class id is unboxed and must be non-null.
     */
    public static boolean isSctControllerTemplate(NavNode templateNode) {
		return 2008 == templateNode.getClassId().intValue();
	}

}
