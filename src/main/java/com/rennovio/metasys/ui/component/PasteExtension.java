package com.rennovio.metasys.ui.component;

import com.rennovio.domain.readpropertiesmultiple.Item;
import com.rennovio.domain.readpropertiesmultiple.ReadProperties;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesInputs;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertiesProp;
import com.rennovio.domain.readpropertiesmultiple.ReadPropertyMultipleResult;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.domain.writepropertymultiple.PasteExtensionsArchiveResult;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.event.NavNodeStatusChangedEvent;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ArchiveWS;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Scanner;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Pastes extensions copied to the clipboard under each selected destination node, by asking the
 * archive to restore them with names rebuilt under the destination's reference. Every step is
 * blocking: dialogs and web service calls run on the calling thread.
 */
public class PasteExtension {

    //Logger
    private final static Logger logger = LogManager.getLogger(PasteExtension.class);

    private static final int ALARM_ID = 31;
    private static final int LOAD_ID = 77;
    private static final int RESOURCE_ID = 55;
    private static final int TOTALIZATION_ID = 30;
    private static final int TREND_ID = 29;

    /**
     * Enum set used to look up the label that prefixes generated extension names; the extension
     * type from getExtensionType is the item id within this set.
     */
    private static final int VIEW_NAME_ENUM_SET = 512;

    /** Destination(s) to paste to. */
    private NavNode[] destinationNodes;

    /** Device where objects are being restored. */
    private String archive;

    /** Data in the clipboard for the objects to be pasted. */
    private String clipboardData;

    /**
     * Constructs a <code>PasteExtension</code>.
     *
     * @param destinationNodes The destination(s) to paste to, cannot be
     *                         <code>null</code>.
     * @param archive               The device where objects are restored
     *                              cannot be <code>null</code>.
     * @param clipboardData            The data from the clipboard to paste
     *                              also cannot be <code>null</code>.
     * @throws IllegalArgumentException When parameter is <code>null</code>.
     */
    public PasteExtension(NavNode[] destinationNodes, String archive, String clipboardData) {
        // All three arguments are checked up front, so later methods can dereference them without
        // null checks.
        if (destinationNodes == null) {
            throw new IllegalArgumentException("destinationNodes");
        }

        if (archive == null) {
            throw new IllegalArgumentException("archive");
        }

        if (clipboardData == null) {
            throw new IllegalArgumentException("clipboardData");
        }

        this.destinationNodes = destinationNodes;
        this.archive = archive;
        this.clipboardData = clipboardData;
    }

    /**
     * Paste the object.
     *
     * @return Vector of NavNodeStatusChangedEvent objects.
     */
    public Vector<NavNodeStatusChangedEvent> paste() {
        Vector<NavNodeStatusChangedEvent> vEvents = new Vector<NavNodeStatusChangedEvent>();

        // Nothing is pasted if any destination differs in class id from the clipboard's source;
        // the user has already been warned by then.
        if (hasInvalidDestinations()) {
            return vEvents;
        }

        String[] selectedObjs = getExtensionsFromClipBoard(clipboardData);

        // Load extensions are refused for the whole paste, even if only one of the copied
        // extensions is a load.
        if (checkPasteLoadExtension(selectedObjs)) {
            JOptionPane.showMessageDialog(MetasysProperties.metasysFrame, LangStringResources
                    .getString("extensionpaste.LoadExtensionNotSupported"), LangStringResources.getString("extensionpaste.WizardName"), JOptionPane.INFORMATION_MESSAGE);

            return vEvents;
        }

        for (NavNode node : destinationNodes) {
            // Names are computed per destination, because each node has its own reference and its
            // own set of existing children.
            String[] nwNames = createDestinationFQRs(getReferenceFromClipBoardData(clipboardData), node.getReference(), selectedObjs);

            boolean bRet = false;

            try {
                // The clipboard is parsed again here rather than reusing selectedObjs; both give
                // the same list for the same data.
                PasteExtensionsArchiveResult result = ArchiveWS.PasteExtensionsArchive(archive, getExtensionsFromClipBoard(clipboardData), nwNames);

                // A status code of zero or below counts as success; a null result counts as
                // failure without logging.
                if ((result != null) && (result.getStatusCode() <= 0)) {
                    bRet = true;
                }
                else {
                    if (result != null) {
                        logger.error(result.getNote() + " failed object = " + result.getFailedObject());
                    }
                }
            }
            catch (CommandExecutionException cex) {
                logger.error("PasteExtensionsArchive Failed ", cex);
            }

            if (!bRet) {
                // On failure the user chooses to skip this node and go on (OK) or stop; on stop,
                // events already collected for earlier nodes are still returned and no completion
                // message is shown.
                if (!showOkCancelDialog(node, "extensionpaste.PasteFailed", "extensionpaste.WizardName")) {
                    return vEvents;
                }

                continue;
            }

            for (String sNewRef: nwNames) {
                vEvents.add(new NavNodeStatusChangedEvent(sNewRef));
            }
        }

        // Shown even when some destinations failed and were skipped.
        JOptionPane.showMessageDialog(MetasysProperties.metasysFrame, LangStringResources.getString("extensionpaste.PasteComplete"), LangStringResources
                .getString("extensionpaste.WizardName"), JOptionPane.INFORMATION_MESSAGE);

        return vEvents;
    }

    /**
     * Check for invalid destination conditions.
     *
     * @return true If any invalid destinations present, false otherwise.
     */
    private boolean hasInvalidDestinations() {
        Vector<String> invalidtypes = getInvalidDestinations();

        // A single mismatch shows its specific message; two or more collapse into one generic
        // warning.
        if (invalidtypes.size() == 1) {
            JOptionPane.showMessageDialog(MetasysProperties.metasysFrame, invalidtypes.get(0), LangStringResources.getString("extensionpaste.WizardName"), JOptionPane.WARNING_MESSAGE);
            return true;
        }
        else {
            if (invalidtypes.size() > 1) {
                JOptionPane.showMessageDialog(MetasysProperties.metasysFrame, LangStringResources.getString("extensionpaste.MultipleInvalidDestinations"), LangStringResources
                        .getString("extensionpaste.WizardName"), JOptionPane.WARNING_MESSAGE);
                return true;
            }
        }

        return false;
    }

    /**
     * Get a list of invalid destinations.
     *
     * @return Vector containing the invalid type.
     */
    private Vector<String> getInvalidDestinations() {
        Vector<String> messages = new Vector<String>();

        // Check that the clipboard & tree selection contain the same types of
        // objects.
        int classId = getClassIdFromClipBoardData(clipboardData);

        // Loop through each of the selected nodes and check if it is the same
        // class id.
        for (NavNode node : destinationNodes) {
            int nodeClassId = node.getClassId();

            if (nodeClassId == classId) {
                continue;
            }

            // Enum set 508 turns class ids into display names for the mismatch message.
            String clipboardClassName = WizardUtil.getEnumString(DictionaryUtil.OBJECT_NAMES, classId);
            String nodeClassName = WizardUtil.getEnumString(DictionaryUtil.OBJECT_NAMES, nodeClassId);

            messages.add(MessageFormat.format(LangStringResources.getString("extensionpaste.TypeMismatch"), (Object[]) new String[] {
                clipboardClassName, nodeClassName
            }));
        }

        return messages;
    }

    /**
     * Check if we are trying to paste a load object.
     *
     * @param selectedObjs Objects to check.
     * @return true if they are load objects, false otherwise.
     */
    private boolean checkPasteLoadExtension(String[] selectedObjs) {
        // An empty list means nothing to reject, so the paste goes ahead.
        if ((selectedObjs == null) || (selectedObjs.length == 0)) {
            return false;
        }

        for (String selectedObj: selectedObjs) {
            // Each check is a remote read of the extension's class id, so this costs one server
            // call per copied extension.
            if (isLoadExtensionClassId(getExtensionClassId(selectedObj))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns <code>true</code> is the <code>classId</code> is a load
     * extension class id.
     *
     * @param classId the id.
     * @return true or false.
     */
    private boolean isLoadExtensionClassId(int classId) {
        switch (classId) {
        case 138:
        case 658:
        case 659:
        case 660:
            return true;

        default:
            return false;
        }
    }

    /**
     * Create the destination FQRs by replacing the source prefix of each
     * extension with the destination path. Names that already exist are
     * replaced by generated unique references.
     *
     * @param srcAppPath The path from the source device containing the top level source prefix.
     * @param destAppPath The path of the destination object.
     * @param extensions Array of references of the clipboard extensions.
     * @return Array of names of the extensions under the destination.
     */
    private String[] createDestinationFQRs(String srcAppPath, String destAppPath, String[] extensions) {
        // Every extension is assumed to start with srcAppPath; the prefix is cut off by length
        // only. For example, source "A:B" and extension "A:B/Trend1" pasted to "C:D" give
        // "C:D/Trend1".
        String[] newNames = new String[extensions.length];
        int[] classIds = new int[extensions.length];
        boolean bNameFound = false;

        for (int i = 0; i < extensions.length; i++) {
            newNames[i] = destAppPath + extensions[i].substring(srcAppPath.length());
            classIds[i] = getExtensionClassId(extensions[i]);
        }

        int i;

        // Existing names are temporarily replaced by their class id.
        for (i = 0; i < newNames.length; i++) {
            if (doesObjectCurrentlyExist(newNames[i])) {
                newNames[i] = new Integer(classIds[i]).toString();
                bNameFound = true;
            }
        }

        // Skips the second pass, and its extra server lookups, when no name collides.
        if (!bNameFound) {
            return newNames;
        }

        for (i = 0; i < newNames.length; i++) {
            Scanner scan = new Scanner(newNames[i]);

            while (scan.hasNextInt()) {
                // The array passed in still holds earlier entries, so a generated name cannot
                // equal a name already chosen for another extension in this paste.
                newNames[i] = generateUniqueReference(scan.nextInt(), destAppPath, newNames);

                break;
            }

            scan.close();
        }

        return newNames;
    }

    /**
     * Get the class id for the given object.
     *
     * @param refName The name of the object to check.
     * @return The class id of the object.
     */
    private int getExtensionClassId(String refName) {
        // -1 is returned when the read fails or the result holds no object.
        // doesObjectCurrentlyExist treats anything not positive as "does not exist".
        int nReturnValue = -1;

        ReadProperties readProps = new ReadProperties();
        ArrayList<ReadPropertiesInputs> lObjects;
        Collection resItems;
        lObjects = new ArrayList<ReadPropertiesInputs>(1);
        ArrayList<ReadPropertiesProp> objProps = new ArrayList<ReadPropertiesProp>(1);
        ReadPropertyMultipleResult pResult = null;
        ReadPropertiesInputs rmpi = new ReadPropertiesInputs();
        ReadPropertiesProp prop = new ReadPropertiesProp();

        // Property id 797 is the one whose read result supplies getClassId here.
        prop.setId(new Integer(797));
        rmpi.setName(refName);
        objProps.add(prop);
        rmpi.setReadProps(objProps);
        lObjects.add(rmpi);
        readProps.setObjects(lObjects);

        try {
            pResult = ItemMonitoringAndCommandingWS.readPropertyMultiple(refName, readProps);
        }
        catch (CommandExecutionException cmdEx) {
            logger.error("Unable to read class id of selected object", cmdEx);
            return nReturnValue;
        }

        // Only the first item is used, since exactly one object was requested.
        resItems = pResult.getItems().getItems();

        Item item = (Item) resItems.iterator().next();

        if (item.getObject() != null) {
            com.rennovio.domain.getview.Object res = item.getObject();
            nReturnValue = res.getClassId();
        }

        return nReturnValue;
    }

    /**
     * Get the names of the extensions from ClipBoard.
     *
     * @param data The data from the clipboard.
     * @return An array containing the names of the extensions.
     */
    public static String[] getExtensionsFromClipBoard(String data) {
        // Layout assumed: header, paste flag, class id and source reference lines, then one
        // extension reference per line. Each reference line must end with "\n"; a trailing text
        // without a newline is dropped.
        String temp = data;

        // Get rid of the command header tag
        temp = temp.substring(temp.indexOf("\n") + 1);

        // Get rid of the paste extensions flag
        temp = temp.substring(temp.indexOf("\n") + 1);

        // Get rid of the class id
        temp = temp.substring(temp.indexOf("\n") + 1);

        // Get rid of the source reference.
        temp = temp.substring(temp.indexOf("\n") + 1);

        ArrayList<String> extensions = new ArrayList<String>(2);

        int iMaxPrefix = temp.indexOf("\n");

        while (iMaxPrefix >= 0) {
            String name = temp.substring(0, iMaxPrefix);
            extensions.add(name);
            temp = temp.substring(iMaxPrefix + 1);
            iMaxPrefix = temp.indexOf("\n");
        }

        String s[] = new String[0];

        return extensions.toArray(s);
    }

    /**
     * Generate a unique reference name for an extension that does not current exist.
     *
     * @param classId       The id of an extension.
     * @param srcAppPath    The path of the destination object.
     * @param newNames      A list of all the new names.
     * @return A unique reference id of an extension that does not current exist.
     */
    private String generateUniqueReference(int classId, String srcAppPath, String[] newNames) {
        String prefix = "";            //None View Name Related prefix
        String ref = "";               //The reference to check

        String tempString;
        // Classes with no known extension type fall back to a localised default label.
        if (getExtensionType(classId) >= 0) {
            tempString = DictionaryUtil.getEnumItem(VIEW_NAME_ENUM_SET, getExtensionType(classId));
        }
        else {
            tempString = LangStringResources.getString("extensionpaste.DefaultExtensionLabel");
        }

        // Tries suffixes 1 to 254. If all are taken, the last candidate is returned even though it
        // is not unique.
        for (int i = 1; i < 255; i++) {
            ref = srcAppPath + DomainObjectUtilities.getNextSeperatorChar(srcAppPath) + tempString + "" + new Integer(i).toString();

            if (isFQRUnique(ref, newNames)) {
                break;
            }
        }

        return ref;
    }

    /**
     * Check if the fully qualified reference is unique for the destinations.
     *
     * @param ref      The fully qualified reference to check.
     * @param newNames Array containing the list of all the destination fully qualified references.
     * @return true If the fully qualified reference is unique for the destination, false otherwise.
     */
    private boolean isFQRUnique(String ref, String[] newNames) {
        // The local list is only scanned when the server reports no such object.
        boolean bNameExist = doesObjectCurrentlyExist(ref); // Check to see if name already exists in current device.

        if (!bNameExist) {
            for (String newName: newNames) {
                if (ref.equals(newName)) {
                    bNameExist = true;
                    break;
                }
            }
        }

        return !bNameExist;
    }

    /**
     * Check if a given object already exists.
     *
     * @param refName The name of the object to check.
     * @return true If the object exists, false otherwise.
     */
    private boolean doesObjectCurrentlyExist(String refName) {
        int classId = getExtensionClassId(refName);

        // Any read failure counts as "does not exist", so a server error can make an existing name
        // look free.
        if (classId > 0) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Get the class id of an extension from the clipboard data.
     *
     * @param data The clipboard data.
     * @return The class id of an extension.
     */
    private int getClassIdFromClipBoardData(String data) {
        String temp = data;

        // Get rid of the command header tag
        temp = temp.substring(temp.indexOf("\n") + 1);

        // Get rid of the paste extensions flag.
        temp = temp.substring(temp.indexOf("\n") + 1);

        // Throws if the class id line has no trailing newline, and NumberFormatException if the
        // line is not an integer.
        int iEnd = temp.indexOf("\n");

        temp = temp.substring(0, iEnd);
        int classId = Integer.parseInt(temp);

        return classId;
    }

    /**
     * Get the extension type associated with a class id.
     *
     * @param classId The class id of the object.
     * @return The extension type associated with a class id.
     */
    private int getExtensionType(int classId) {
        int loadType = -1;

        // The class ids listed as LOAD_ID must match isLoadExtensionClassId, which blocks the same
        // ids.
        switch (classId) {
        case 138:
        case 658:
        case 659:
        case 660:
            loadType = LOAD_ID;
            break;
        case 155:
            loadType = TREND_ID;
            break;
        case 156:
        case 172:
            loadType = ALARM_ID;
            break;
        case 274:
        case 275:
        case 276:
            loadType = TOTALIZATION_ID;
            break;
        case 357:
            loadType = RESOURCE_ID;
            break;
        default:
            break;
        }

        return loadType;
    }

    /**
     * Get the source top level object reference name from the clipboard data.
     *
     * @param data The clipboard data.
     * @return The source top level object reference name from the clipboard data.
     */
    private String getReferenceFromClipBoardData(String data) {
        String temp = data;

        // Get rid of the command header tag
        temp = temp.substring(temp.indexOf("\n") + 1);

        // Get rid of the paste extensions flag
        temp = temp.substring(temp.indexOf("\n") + 1);

        // Get rid of the class id data
        temp = temp.substring(temp.indexOf("\n") + 1);

        // The fourth line holds the top level source reference that prefixes every extension line.
        int iEnd = temp.indexOf("\n");

        return temp.substring(0, iEnd);
    }

    /**
     * Displays the ok/cancel dialog.
     *
     * @param node The destination.
     * @param messageKey The message.
     * @param titleKey The title.
     * @return <code>boolean</code> Ok/Cancel selection by User (true if ok)
     */
    private static boolean showOkCancelDialog(NavNode node, String messageKey, String titleKey) {
        String str = LangStringResources.getString(messageKey);

        // The node's name fills placeholder {0} of the localised message.
        str = MessageFormat.format(str, node.getName());

        return JOptionPane.showConfirmDialog(MetasysProperties.metasysFrame, str, LangStringResources.getString(titleKey), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.OK_OPTION;
    }

    /**
     * Get the extension paste flag from the clipboard.
     *
     * @param data The clipboard data.
     * @return Get the extension paste flag from the clipboard.
     */
    public static boolean getExtensionPasteFlag(String data) {
        String temp = data;

        // Get rid of the header tag
        int iEnd = temp.indexOf("\n");

        // Returns false, rather than throwing, for data that is too short, so any clipboard text
        // can be probed safely.
        if (iEnd < 0) {
            return false;
        }

        temp = temp.substring(iEnd + 1);

        // The flag is the first line after the header
        int iTrue = temp.indexOf("\n");

        if (iTrue < 0) {
            return false;
        }

        String bResult = temp.substring(0, temp.indexOf("\n"));

        // Comparison ignores case; any value other than "true" means false.
        if (bResult.equalsIgnoreCase("true")) {
            return true;
        }

        return false;
    }
}
