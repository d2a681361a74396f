package com.rennovio.framework.mve;

import com.rennovio.domain.core.DomainString;
import com.rennovio.domain.core.IntegerPointer;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.readpropertiesmultiple.Item;
import com.rennovio.domain.readpropertiesmultiple.ReadProperties;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesInputs;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesProp;
import com.rennovio.domain.sharedrep.Annotation;
import com.rennovio.domain.sharedrep.AnnotationList;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.component.devicelist.DeviceListServer;
import com.rennovio.framework.util.InterfaceUtil;
import com.rennovio.framework.util.ReadPropertyUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.AuditTrailsWS;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWSImpl;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.ReadPropertiesDirectable;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.version.SiteVersionInfo;
import com.rennovio.metasys.version.VersionNumber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 *  This is a utility class for MVE.
 */
public class MVEUtil {
    private static final Logger logger = LogManager.getLogger(MVEUtil.class);

	private MVEUtil() {
	}
    public static final int ANNOTATION_EXCLUDE_ATTRIBUTE_ID = 791;
    public static final int ANNOTATION_INCLUDE_ATTRIBUTE_ID = 785;
    public static final int ANNOTATION_ALARM_PRIORITY_ATTRIBUTE_ID = 4585;
    public static final int SIGNATURE_EXCLUDE_ATTRIBUTE_ID = 784;
    public static final int SIGNATURE_INCLUDE_ATTRIBUTE_ID = 783;
    public static final int SIGNATURE_ALARM_PRIORITY_ATTRIBUTE_ID = 4584;
    private static DomainString annotationExclude[] = null;
    private static DomainString annotationInclude[] = null;
    private static int alarmPriorityForAnnotation = 140;
    private static DomainString signatureExclude[] = null;
    private static DomainString signatureInclude[] = null;
    private static int alarmPriorityForSignature = 140;
    private static String siteObjectRef = null;
    private static boolean initialized = false;
    private static final int ATTR_NOT_FOUND = 429;
    private static final int MVE_FLAG_ATTRIBUTE_ID = 4271;
    public static final int VALIDATED_ENVIRONMENTS_SUBGROUP_ID = 124;
    
    /**
     * Engine model names treated as validated; an engine whose reported type is not in this list
     * is non-validated.
     */
    private static final List<String> ValidatedEngineNames = new ArrayList<String>() {{
    	add("M4-SNE22000-0");
    	add("M4-SNE22001-0");
    	add("M4-SNC25150-0");
    	add("M4-SNC25150-04");
    	add("M4-SNC25151-0");
    	add("M4-SNC25151-04");
    	add("M4-SNC16120-0");
    	add("M4-SNC16120-04");
    	add("M4-SNC16121-0");
    	add("M4-SNC16121-04");
    	add("MS-NAE5510-3");
    	add("M4-SNE22002-0");
    	add("M4-SNC25152-0");
    	add("M4-SNC25152-04");
    	add("M4-SNC16122-0");
    	add("M4-SNC16122-04");
    }};
    private static String _password = null;
	
    /**
     * Sets the password.
     * @param password
     */
	public static void setPassword(final String password) {
		MVEUtil._password = password;
	}
	
	/**
	 * Reads the MVE flag of one object; the site settings are loaded on first use. Any read error
	 * gives UNKNOWN.
	 */
	public static MVEState readMVEFlag(final String objectRef) {
		if (!initialized) {
			populateSiteObjectData();
			initialized = true;
		}
		int attr = MVE_FLAG_ATTRIBUTE_ID;
		ReadPropertiesDirectable readPropsDirectable = (ReadPropertiesDirectable) MetasysComponentFactory.instance().createReadPropertiesDirectable();
		readPropsDirectable.setSingleObjectAttr(objectRef, attr);
		readPropsDirectable.readTheAttributes();
		if (readPropsDirectable.getErrorString() != null) {
			logger.debug("Failed to read mve attr: " + attr + " of " + objectRef + " with error: " + readPropsDirectable.getErrorString());
			return MVEState.UNKNOWN;
		}
		Property data = readPropsDirectable.getReturnedProperty(0, attr);
		int classId = ReadPropertyUtil.getClassId(objectRef, attr);
		DeviceData deviceData = new DeviceData(data, objectRef, classId);
		return readMVEStateFromProperty(deviceData);
	}

	/**
	 * Maps a read result to a state. Missing value, nonzero status or unreadable boolean give
	 * UNKNOWN; error 429 gives NONVALIDATED.
	 */
	private static MVEState readMVEStateFromProperty(final DeviceData deviceData) {
		if (deviceData.getPropertyValue() == null) {
			logger.debug("Unable to read mve attr: " + MVE_FLAG_ATTRIBUTE_ID + " of " + deviceData.getDeviceReference());
		} else {
			if (deviceData.getPropertyValue().getStatus() != null && deviceData.getPropertyValue().getStatus().intValue() != 0) {
				logger.debug("Failed to read mve attr: " + deviceData.getPropertyValue().getStatus());
			} else {
				// Error code 429 means the attribute doesn't exist on the device.
				if (deviceData.getPropertyValue().getError() != null
						&& deviceData.getPropertyValue().getError().getCode() != null) {
					if ( deviceData.getPropertyValue().getError().getCode().intValue() == ATTR_NOT_FOUND) {
						// IF THE RC-4271 IS ABSENT THEN ALWAYS NON-VALIDATED
						return MVEState.NONVALIDATED;
					}
					// Any other error code leaves the state undetermined.
					return MVEState.UNKNOWN;
				} else {
					if (deviceData.getPropertyValue().getData() == null
							|| deviceData.getPropertyValue().getData().getBooleanVal() == null
							|| deviceData.getPropertyValue().getData().getBooleanVal().getValue() == null) {
						logger.debug("Invalid MVE attr value.");
					} else {
						// We reached this point, this means the RC-4271 is present, so now proceed to do
						// additional checking of the below scenarios
						if (!FrameworkProperties.IsSiteDirector(deviceData.getDeviceReference())) {
							// Check if the engine is validated
							String engineType = null;
							// If the type read fails, the check is skipped and evaluation
							// continues, so a read failure never marks the engine non-validated.
							try {
								engineType = ItemMonitoringAndCommandingWS.getRemoteObjectAttribute(deviceData.getDeviceReference(),
										70);
								// An empty or null type is not treated as non-validated.
								if (engineType != null && !engineType.isEmpty() && !ValidatedEngineNames.contains(engineType)) {
									return MVEState.NONVALIDATED;
								}
							} catch (CommandExecutionException e) {
								logger.error(e.getMessage(), e);
							}
							
							// Check if the engine's major and minor version match the site's Metasys version
							VersionNumber siteDirectorVersion = SiteVersionInfo.getMetasysVersion();
							VersionNumber engineVersion = null;
							String remoteObjectAttribute = null;
							try {
								// An engine whose version cannot be read skips the version check.
								remoteObjectAttribute = ItemMonitoringAndCommandingWS.getRemoteObjectAttribute(deviceData.getDeviceReference(), 44);
								if (remoteObjectAttribute != null && !remoteObjectAttribute.isEmpty()) {
									engineVersion = new VersionNumber(remoteObjectAttribute);
								}
							} catch (CommandExecutionException e) {
								logger.error(e.getMessage(), e);
							}

							// Only major and minor parts are compared, so a site at 12.0 and an
							// engine at 12.0.5 still match.
							if (engineVersion != null && !siteDirectorVersion.areMajorMinorEqual(engineVersion)) {
								return MVEState.NONVALIDATED;
							}
						}
						// The stored flag decides only after the engine passed the type and
						// version checks; the site director skips both.
						if (deviceData.getPropertyValue().getData().getBooleanVal().getValue()) { 
							return MVEState.VALIDATED;
						} else {
							return MVEState.NONVALIDATED;
						}
					}
				}
			}
		}
		return MVEState.UNKNOWN;
	}

	/**
	 * Results are keyed by host name, so two references on the same host keep only the last state.
	 */
	public static Map<String, MVEState> readMultipleMVEFlags(final Set<String> devices) {
		ReadPropertyUtil readPropertyUtil = ReadPropertyUtil.createWithIdenticalAttributeLists(FrameworkProperties.getRootNodeReference(), 
				devices, 
				Arrays.asList(MVE_FLAG_ATTRIBUTE_ID), 
				new ItemMonitoringAndCommandingWSImpl());
		Map<String, MVEState> deviceStates = new HashMap<String, MVEState>();
		Collection<Item> resultItems = readPropertyUtil.execute().getItems();
		com.rennovio.domain.getview.Object obj = null;
		Property data = null;
		MVEState mveState = MVEState.UNKNOWN;
		for (Item item : resultItems) {
			if (item.getObject() != null) {
				String itemRef = item.getObject().getRef();
				int classId = item.getObject().getClassId();
				Collection<Property> props = item.getObject().getProperty();
				// Only the first property of each item is read, since one attribute was requested.
				data = props.iterator().next();
				DeviceData deviceData = new DeviceData(data, itemRef, classId);
				mveState = readMVEStateFromProperty(deviceData);
				deviceStates.put(WizardUtil.getHostNameOfDevice(itemRef), mveState);
			}
		}
		return deviceStates;
	}
	
	/**
	 * Any failure and any empty result both return null, so callers cannot tell them apart.
	 */
	public static Collection<Annotation> getObjectAnnotations(String ref) throws CommandExecutionException {
		AnnotationList annotationList = null;
		try {
			annotationList = AuditTrailsWS.getItemAnnotations(ref, null);
		} catch (Exception e) {
			return null;
		}
		if (annotationList == null || annotationList.getAnnotations() == null) return null;
		return annotationList.getAnnotations();
	}
	
	public static void showAnnotations(Collection<Annotation> annotations) {
		MVEAnnotationDlg annotationDialog = new MVEAnnotationDlg(annotations);
		annotationDialog.setVisible(true);
		return;
	}
	
	/**
	 * Reads the validation settings of the site object.
	 */
	public static void populateSiteObjectData() {
		loadSiteObjectAttributes();
	}
	
	private static boolean showValidationGroup = false;
	
	/**
	 * indicates if the Validation Subgroup displays in Configuration or Online Mode
	 * 
	 * @return boolean 
	 */
	public static boolean getValidationGroupVisible() {
		// In configuration mode visibility follows the site setting; online it follows whether MVE
		// is in use.
		if (MetasysProperties.serviceModeIsConfig()) {
			return showValidationGroup;
		} else {
			return FrameworkProperties.useMVE;
		}
	}

	/**
	 * sets whether the Validation Subgroup displays in Configuration Mode for the site
	 * 
	 * @param showValidationGroup The showValidationGroup to set
	 */
	public static void setValidationGroupVisible(final boolean showValidationGroup) {
		MVEUtil.showValidationGroup = showValidationGroup;
	}

	public static DomainString[] getAnnotationExclude() {
		if (!initialized) {
			populateSiteObjectData();
			initialized = true;
		}
		// Copies are returned so callers cannot alter the cached lists.
		return ((annotationExclude) != null ? annotationExclude.clone() : null);
	}

	public static DomainString[] getAnnotationInclude() {
		if (!initialized) {
			populateSiteObjectData();
			initialized = true;
		}
		return ((annotationInclude) != null ? annotationInclude.clone() : null);
	}

	public static DomainString[] getSignatureExclude() {
		if (!initialized) {
			populateSiteObjectData();
			initialized = true;
		}
		return ((signatureExclude) != null ? signatureExclude.clone() : null);
	}

	public static DomainString[] getSignatureInclude() {
		if (!initialized) {
			populateSiteObjectData();
			initialized = true;
		}
		return ((signatureInclude) != null ? signatureInclude.clone() : null);
	}
	
    /**
     * Required validation is either annotation or signature.
     * @param line text value used to show if an item needs validation.
     * @return true if the current user would be required to validate the item
     */
	public static boolean requiresValidation(String line) {
		return requiresSignature(line) || requiresAnnotation(line);
	}
	 
	/**
	 * Only annotation.
	 * @param line text value used to show if an item needs validation.
	 * @return true if the current user would be required to annotate the item
	 */
	public static boolean requiresAnnotation(String line) {
		return requiresValidationGeneral(false, line);
	}
	 
    /**
     * Required validation using alarm priority. Required validation is either annotation or signature.
     * @param line text value used to show if an item needs validation.
     * @param alarmPriority integer value from alarm data that represents the priority
     * @return true if the current user would be required to validate the item
     */
	public static boolean requiresValidationUsingAlarmPriority(String line, int alarmPriority) {
		return requiresAnnotationUsingAlarmPriority(line, alarmPriority) || requiresSignatureUsingAlarmPriority(line, alarmPriority);
	}
	
	/**
	 * Only signature.
	 * @param line  text value used to show if an item needs validation.
	 * @return  true if the current user would be required to sign the item
	 */
	public static boolean requiresSignature(String line) {	    
	    return requiresValidationGeneral(true, line);
	}

	public static MVEData performValidationOnSiteObject() {
		if (siteObjectRef == null) {
			siteObjectRef = FrameworkProperties.getSiteFQR();
		}
		if (siteObjectRef != null) {
			Vector<String> disabledVector = new Vector<String>();
			disabledVector.add(siteObjectRef);
			return performValidationIfRequired(disabledVector);
		}
		return null;
	}

	public static MVEData performValidationIfRequired(Collection<String> disabledVector) {
		return performValidationIfRequired(disabledVector, null);
	}

	/**
	 * Priorities pair with references by position; a priority vector shorter than the reference
	 * collection throws NoSuchElementException.
	 */
	public static MVEData performValidationIfRequired(Collection<String> disabledVector, Vector<Integer> alarmDataPriorityVector) {
		boolean both = false;
		boolean signatures = false;
		boolean annotations = false;
		String ref = null;

		if (FrameworkProperties.useMVE && disabledVector != null) {

			if (!initialized) {
				populateSiteObjectData();
				initialized = true;
			}

			both = false;
			signatures = false;
			annotations = false;

			Iterator<Integer> alarmDataPriorityIterator = alarmDataPriorityVector == null ? null : alarmDataPriorityVector.iterator();

			Iterator<String> disabledIterator = disabledVector.iterator();
			while (disabledIterator.hasNext()) {
				int priority = 0;
				if (alarmDataPriorityIterator != null) {
					priority = alarmDataPriorityIterator.next().intValue();
				}

				ref = disabledIterator.next();
				if (ref == null)
					continue;
				
				// A priority above the site threshold keeps this item from adding a requirement,
				// but never clears one set by an earlier item.
				signatures = signatures || (requiresSignature(ref) && priority <= MVEUtil.alarmPriorityForSignature);
				annotations = annotations || (requiresAnnotation(ref) && priority <= MVEUtil.alarmPriorityForAnnotation);
				
				// Once both kinds are required no further item can add anything, so the scan
				// stops.
				if (signatures && annotations) {
					both = true;
					break;
				}
			}
			if (both || signatures || annotations) {
				return validate(signatures, annotations);
			}
		}
		return null;
	}
	
	public static MVEData performValidationIfRequired(String disabledItemRef) {
		// -1 means no priority; it is then treated as 0 and always passes the threshold check.
		return performValidationIfRequired(disabledItemRef, -1);
	}
	
	public static MVEData performValidationIfRequired(String disabledItemRef, int alarmPriority) {
		if (FrameworkProperties.useMVE && disabledItemRef != null) {
			Vector<String> disabledVector = new Vector<String>();
			disabledVector.add(disabledItemRef);
			Vector<Integer> alarmDataPriorityVector = alarmPriority == -1 ? null : new Vector<Integer>();
			if (alarmDataPriorityVector != null) {
				alarmDataPriorityVector.add(alarmPriority);
			}
			return performValidationIfRequired(disabledVector, alarmDataPriorityVector);
		}
		return null;
	}

	public static boolean isMVEInstalled() {
		if (!MetasysProperties.serviceModeIsOnline()) {
			return false;
		}
		return (FrameworkProperties.useMVE);
	}
	
	public static boolean isMVE() {
		if (!MetasysProperties.serviceModeIsOnline()) {
			return false;
		}
		if (!FrameworkProperties.useMVE) {
			return false;
		}
		if (siteObjectRef == null) {
			siteObjectRef = FrameworkProperties.getSiteFQR();
		}
		if (siteObjectRef == null) {
			return false;
		}
		// The site itself must be an MVE device, not merely MVE enabled.
		if (!DeviceListServer.instance().isMVEDevice(siteObjectRef)) {
			return false;
		}
		return true;
	}
	
	private static void loadSiteObjectAttributes() {
		if (siteObjectRef == null) {
			siteObjectRef = FrameworkProperties.getSiteFQR();
		}
		// Without a site reference MVE is switched off globally, so later checks return false.
		if (siteObjectRef == null) {
			// don't even attempt to read attributes if we don't know which device ref to read from!
			FrameworkProperties.useMVE = false;
			return;
		}
		ReadPropertiesProp prop1 = new ReadPropertiesProp();
		ReadPropertiesProp prop2 = new ReadPropertiesProp();
		ReadPropertiesProp prop3 = new ReadPropertiesProp();
		ReadPropertiesProp prop4 = new ReadPropertiesProp();
		ReadPropertiesProp prop5 = new ReadPropertiesProp();
		ReadPropertiesProp prop6 = new ReadPropertiesProp();
		prop1.setId(SIGNATURE_INCLUDE_ATTRIBUTE_ID);
		prop2.setId(SIGNATURE_EXCLUDE_ATTRIBUTE_ID);
		prop3.setId(SIGNATURE_ALARM_PRIORITY_ATTRIBUTE_ID);
		prop4.setId(ANNOTATION_INCLUDE_ATTRIBUTE_ID);
		prop5.setId(ANNOTATION_EXCLUDE_ATTRIBUTE_ID);
		prop6.setId(ANNOTATION_ALARM_PRIORITY_ATTRIBUTE_ID);
		Vector<ReadPropertiesProp> v = new Vector<ReadPropertiesProp>(6);
		v.add(prop1);
		v.add(prop2);
		v.add(prop3);
		v.add(prop4);
		v.add(prop5);
		v.add(prop6);
		ReadPropertiesInputs obj = new ReadPropertiesInputs();
		obj.setReadProps(v);
		obj.setName(siteObjectRef);
		Vector<ReadPropertiesInputs> objV = new Vector<ReadPropertiesInputs>(1);
		objV.add(obj);
		ReadProperties readProps = new ReadProperties();
		readProps.setObjects(objV);
		ReadPropertiesDirectable readPropsDirectable = (ReadPropertiesDirectable) MetasysComponentFactory.instance().createReadPropertiesDirectable();
		readPropsDirectable.setObjects(readProps);
		readPropsDirectable.setReference(siteObjectRef);
		readPropsDirectable.readTheAttributes();
		Collection<?> returnedObjs = readPropsDirectable.getReturnedObjects();
		// On a failed read the defaults stay: null lists and thresholds of 140.
		if (returnedObjs == null) {
			return;
		}
		// Only the first returned object is used, as only the site was requested.
		com.rennovio.domain.getview.Object obj0 = (com.rennovio.domain.getview.Object) returnedObjs.iterator().next();
		Collection<?> propertyCollection =  obj0.getProperty();
		if (propertyCollection == null) {
			return;
		}
		Iterator<?> iter = propertyCollection.iterator();
		while (iter.hasNext()) {
			Property property = (Property) iter.next();
			if (property.getId().intValue() == SIGNATURE_INCLUDE_ATTRIBUTE_ID) {
				MVEUtil.signatureInclude = (DomainString[])  property.getData().getListof().getCurValue();
			} else if (property.getId().intValue() == SIGNATURE_EXCLUDE_ATTRIBUTE_ID) {
				MVEUtil.signatureExclude = (DomainString[])  property.getData().getListof().getCurValue();
			} else if (property.getId().intValue() == ANNOTATION_INCLUDE_ATTRIBUTE_ID) {
				MVEUtil.annotationInclude = (DomainString[])  property.getData().getListof().getCurValue();
			} else if (property.getId().intValue() == ANNOTATION_EXCLUDE_ATTRIBUTE_ID) {
				MVEUtil.annotationExclude = (DomainString[])  property.getData().getListof().getCurValue();
			} else if (property.getId().intValue() == SIGNATURE_ALARM_PRIORITY_ATTRIBUTE_ID) {
				MVEUtil.alarmPriorityForSignature = ((IntegerPointer)  property.getData().getCurrentValue()).getValue();
			} else if (property.getId().intValue() == ANNOTATION_ALARM_PRIORITY_ATTRIBUTE_ID) {
				MVEUtil.alarmPriorityForAnnotation = ((IntegerPointer)  property.getData().getCurrentValue()).getValue();
			}
		}
	}

    /**
     * Required annotation using alarm priority.
     * @param line text value used to show if an item needs validation.
     * @param alarmPriority integer value from alarm data that represents the priority
     * @return true if the current user would be required to annotate the item
     */
	private static boolean requiresAnnotationUsingAlarmPriority(String line, int alarmPriority) {
		if (FrameworkProperties.useMVE && line != null) {
			if (!isParentDeviceConfiguredForValidation(line)) {
				return false;
			}
			if (!initialized) {
				populateSiteObjectData();
				initialized = true;
			}
			// Items whose priority exceeds the threshold never need an annotation; exclusion is
			// checked before inclusion so it wins.
			if (alarmPriority <= alarmPriorityForAnnotation) {
				if (checkForMatch(annotationExclude, line)) {
					return false;
				}
				if (checkForMatch(annotationInclude, line)) {
					return true;
				}
			}
			return false;
		}
		return false;
	}

    /**
	 * Only signature, using alarm priority.
	 * 
	 * @param line
	 *            text value used to show if an item needs validation.
	 * @param alarmPriority
	 *            integer value from alarm data that represents the priority
	 * 
	 * @return true if the current user would be required to sign the item
	 */
    private static boolean requiresSignatureUsingAlarmPriority(String line, int alarmPriority) {
        if (FrameworkProperties.useMVE && line != null) {
        	if (!isParentDeviceConfiguredForValidation(line)) {
				return false;
			}
			if (!initialized) {
				populateSiteObjectData();
				initialized = true;
			}
			if (alarmPriority <= alarmPriorityForSignature) {
				// Exclusion is tested first, so a reference matching both lists needs no
				// signature.
				if (checkForMatch(signatureExclude, line)) {
					return false;
				}
				if (checkForMatch(signatureInclude, line)) {
					return true;
				}
			}
        }
		return false;
    }
	
	private static MVEData validate(boolean signatures, boolean annotations) {
		// Returns null when nothing is needed, otherwise a data object even on cancel; callers
		// must check the canceled flag.
		if (!signatures && !annotations) {
			// no validation required!
			return null;
		}
		MVEDialog dialog = new MVEDialog(signatures, annotations);
		InterfaceUtil.centerWindow(dialog,
				JOptionPane
						.getFrameForComponent(MetasysProperties.metasysFrameRootPane));
		
		// The dialog is expected to be modal, so its fields are read after it closes.
		dialog.setVisible(true);
		dialog.revalidate();
		MVEData mveData = new MVEData();
		if (dialog.wasCancelled()) {
			mveData.setCanceled(true);
			return mveData;
		}
		mveData.setCanceled(false);
		mveData.setFullName(getFullUserName());
		if (annotations) {
			mveData.setAnnotationText(dialog.getAnnotation());
		}
		if (signatures) {
			mveData.setReason(dialog.getReason());
		}
		return mveData;
	}
	
	public static String getFullUserName() {
		String userName = FrameworkProperties.userName;
		if (MetasysProperties.getUser() != null && MetasysProperties.getUser().getUserProfile() != null) {
			// Falls back to the login name when the profile has no non-empty full name.
			if (MetasysProperties.getUser().getUserProfile().getFullName() != null && MetasysProperties.getUser().getUserProfile().getFullName().length() > 0) {
				userName = MetasysProperties.getUser().getUserProfile().getFullName();
			}
		}
		return userName;
	}
	
	/**
	 * Rolling-row match: '*' matches any run including none, '.' matches one character. E.g. "AB*"
	 * matches "ABC" and "AB"; "A.C" matches "ABC" but not "AC". A trailing NUL on both strings
	 * forces the ends to align.
	 */
	private static boolean wildCardMatch(String text, String pattern) {
		// Create the cards by appending a null character to the end of both
		// the text and the pattern.
		String cardPattern = pattern + '\0';
		String cardText = text + '\0';

		// Dimension the match matrix. Rows represent the characters for the
		// text. Columns represent the characters for the pattern.
		boolean[] match = new boolean[cardPattern.length() + 1];
		match[0] = true;

		// Create the start state. It is considered a match if the pattern
		// letter is an asterisk.
		boolean[] startMatch = new boolean[cardPattern.length() + 1];
		startMatch[0] = true;

		for (int x = 0; x < cardText.length(); ++x) {
			char letNum = cardText.charAt(x);
			// Each text character builds a fresh row from the previous one, so memory is one row
			// per pattern length.
			match = new boolean[cardPattern.length() + 1];
			for (int y = 0; y < cardPattern.length(); ++y) {
				char letPat = cardPattern.charAt(y);

				// A zero in the ZBT.
				if (startMatch[y]) {
					if (letPat == '*') {
						startMatch[y + 1] = true;
					}
				}

				// A one in the ZBT is where an exact match occurs.
				if (startMatch[y]) {
					if ((letPat == letNum)) {
						match[y + 1] = true;
					}
				}

				// A two is where a period matches any single character.
				if (startMatch[y]) {
					if (letPat == '.') {
						match[y + 1] = true;
					}
				}

				// A three in the ZBT is where a series of asterisks have been
				// encountered.
				if (startMatch[y]) {
					if (letPat == '*') {
						match[y] = true;
					}
				}

				// Add a four to the end of every three in the matrix.
				if (startMatch[y]) {
					if (letPat == '*') {
						match[y + 1] = true;
					}
				}

			}
			startMatch = match;
		}

		return match[cardPattern.length()];
	}

	private static boolean checkForMatch(DomainString[] modelArray, String disabledLine) {
			if (modelArray != null) {
				for (int x = 0; x < modelArray.length; ++x) {
					// Matching is case-insensitive by upper-casing both sides; an empty list or
					// null gives no match.
					if (MVEUtil.wildCardMatch(disabledLine.toUpperCase(), modelArray[x].getString().toUpperCase())) {
						return true;
					}
				}
			}
		return false;
	}
	
	/**
	 * All devices except the config archive 
	 * */
	private static boolean isParentDeviceConfiguredForValidation(String ref) {
		if (!initialized) {
			populateSiteObjectData();
			initialized = true;
		}

		// Online, only the site and MVE devices qualify; offline every reference except the config
		// archive passes.
		if (MetasysProperties.serviceModeIsOnline() ) {
			if (ref.equals(siteObjectRef)) {
				return true;	// site director
			}
			if (!DeviceListServer.instance().isMVEDevice(ref)) {
				return false;
			}
		}

		if (ref.equalsIgnoreCase(FrameworkProperties.getConfigArchiveFileNode())) {
			return false;
		}

		return true;
	}
	
	private static boolean requiresValidationGeneral(boolean signature, String line) {
		if (line == null) return false;

		// if in config mode and the Validation group is not showing in the current 
		// site return false as no validation is required
		if (MetasysProperties.serviceModeIsConfig() && !showValidationGroup) {
			return false;
		} else if (MetasysProperties.serviceModeIsOnline() && !FrameworkProperties.useMVE) {
			return false;
		}
		if (!isParentDeviceConfiguredForValidation(line)) {
			return false;
		}
		// The site settings are loaded on first use, once validation can apply, before the cached
		// lists are read.
		if (!initialized) {
			populateSiteObjectData();
			initialized = true;
		}
		if (checkForMatch(signature ? signatureExclude : annotationExclude, line)) {
			return false;
		}
		if (checkForMatch(signature ? signatureInclude : annotationInclude, line)) {
			return true;
		}
		return false;
	}
	
	public enum MVEState {
		NONVALIDATED, UNKNOWN, VALIDATED
	}
}
