package com.rennovio.metasys.command;

import com.rennovio.domain.createitem.CreateItemResult;
import com.rennovio.domain.getview.Group;
import com.rennovio.domain.getview.Property;
import com.rennovio.domain.getview.SubGroup;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.getview.ViewData;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.AbstractMacroCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.BusinessObjectFactory;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.NavTreeView;
import com.rennovio.framework.ui.component.event.NavNodeStatusChangedEvent;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.util.XmlUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemCreationWS;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.ui.wizard.resourceFileExtensionWizard.ResourceFileFilter;

import java.awt.Cursor;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * ImportObjectDefCmd imports object definitions (written by {@link ExportObjectDefCmd}) from XML
 * files into the folder selected in the navigation tree. Descendant classes give the class id of
 * the definition, the texts, and the validation of a file.
 */
public abstract class ImportObjectDefCmd extends AbstractMacroCommand
{
    private static final Logger logger = LogManager.getLogger(ImportObjectDefCmd.class);

    private static final String FILE_EXTENSION = "xml";

    /** Root element of an exported definition. */
    protected static final String VIEW_TAG = "viewData";

    /** Class id of the objects this command imports. */
    protected int classId;

    /**
     * Set by each subclass constructor. FILE_TYPE_DESC labels the file filter, and
     * FILE_CREATE_FAIL is the notice for a file that fails to import.
     */
    protected String FILE_TYPE_DESC;
    protected String FILE_CREATE_FAIL;

    /** Shared by every definition import; reset to the home folder when the user changes. */
    public static File currentDirectory = new File(System.getProperty("user.home"));
    /**
     * The user whose login last reset currentDirectory. It is static, like the folder.
     */
    public static String currentUserName;

    /** Class id and version of the object read last by getFQRAndClassVersionfromXML. */
    private Integer importClassId = null;
    /**
     * Both are set for each file in processImportFile before getConfigViews runs. The config view
     * therefore matches the class and version of the file being imported.
     */
    private String importClassVersion = null;

    protected ImportObjectDefCmd(int classId)
    {
        this.classId = classId;
        // A different login resets the start folder to the home folder, so the next user does not
        // start in the previous user's folder.
        if (currentUserName == null || !currentUserName.equals(FrameworkProperties.getUserName()))
        {
            currentUserName = FrameworkProperties.getUserName();
            currentDirectory = new File(System.getProperty("user.home"));
        }
    }

    /**
     * Checks that the document holds one definition of this command's kind.
     *
     * @return "" when the document may be imported, else the message to show
     */
    protected abstract String validateXML(Document doc, String fileName);

    /**
     * Imports the chosen files one by one into the selected folder and shows the results.
     */
    @Override
    public void execute() throws CommandExecutionException
    {
        NavFrame root = (NavFrame) getTarget();
        DefaultNavNodeModel ndm = WizardUtil.getFrameworkTreeSelection(root);
        if ((ndm == null) || (ndm.getReference() == null) || (ndm.getReference().length() <= 0))
        {
            WizardUtil.displayErrorBox(JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane),
                    LangStringResources.getString("ImportInt.InvalidSelection"));
            logger.error("Invalid Tree Selection in " + getClass().getName());
            return;
        }

        File[] files = browseForFiles();
        if (files == null)
        {
            return;
        }

        // The wait cursor covers the whole batch and is restored before the notices are shown.
        JOptionPane.getRootFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        Vector<String> notices = new Vector<String>();
        for (int j = 0; j < files.length; j++)
        {
            // A failing file only adds a notice, and the batch goes on with the next file. The
            // folder's children are reloaded after each file, before the next file's name check in
            // getUniqueFqr.
            processImportFile(files[j], ndm, notices);
            WizardUtil.reloadChildNodes(root, ndm.getReference());
        }
        if (MetasysProperties.serviceModeIsConfig())
        {
            fireComponentChangedEvent(new NavNodeStatusChangedEvent(ndm.getReference()));
        }
        JOptionPane.getRootFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

        displayMessage(notices);
    }

    /**
     * Imports one file as a new object under the selected folder; the result is added to notices.
     */
    private boolean processImportFile(File file, DefaultNavNodeModel ndm, Vector<String> notices)
    {
        try
        {
            Document importDoc = XmlUtil.createDocumentFromFile(file);
            String status = validateXML(importDoc, file.getName());
            if (!status.isEmpty())
            {
                notices.add(file.getName() + " -\t" + status);
                return false;
            }

            String objRef = getFQRAndClassVersionfromXML(importDoc);
            if (objRef == null)
            {
                logger.error("the Object Reference is null");
                notices.add(file.getName() + " -\t" + FILE_CREATE_FAIL);
                return false;
            }
            // The object keeps its own last name segment and moves into the selected folder.
            String oldRootFqr = objRef.substring(0, objRef.indexOf('/'));
            String newRootFqr = ndm.getReference().substring(0, ndm.getReference().indexOf('/'));
            String newRef = ndm.getReference() + objRef.substring(objRef.lastIndexOf('.'));

            expandSumDefFolder(ndm);
            newRef = getUniqueFqr(ndm, newRef);

            // The raw file text is rewritten, not the parsed document. It is decoded as UTF-8
            // whatever encoding its XML declaration names.
            String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            StringBuffer resultBuf = new StringBuffer(content);
            if (!objRef.equals(newRef))
            {
                resultBuf = replace(resultBuf.toString(), objRef, newRef);
            }
            // The full reference is replaced before the root. Replacing the root first would
            // change objRef inside the text, so the full reference would no longer match. Every
            // occurrence is replaced, including any inside other values.
            if (!oldRootFqr.equals(newRootFqr))
            {
                resultBuf = replace(resultBuf.toString(), oldRootFqr, newRootFqr);
            }

            // The rewritten text is parsed again, and this object is the one that gets created.
            ViewData viewData = (ViewData) BusinessObjectFactory.createBusinessObject(ViewData.class,
                    new StringReader(resultBuf.toString()), true);
            if ((viewData == null) || (viewData.getObject() == null))
            {
                logger.error("BusinessObjectFactory failed to create the business object");
                notices.add(file.getName() + " -\t" + FILE_CREATE_FAIL);
                return false;
            }

            ViewData configView = getConfigViews();
            if (configView == null)
            {
                notices.add(LangStringResources.getString("Wizard.GetClassInfoFailed"));
                return false;
            }
            // Only the configurable properties of the class (and 32527) are created.
            Vector<Integer> viewProperties = readPropertiesFromView(configView);
            viewProperties.add(Integer.valueOf(32527));
            // Properties are removed through the iterator, so the collection is not modified
            // behind the loop.
            Iterator<Property> it = viewData.getObject().getProperty().iterator();
            while (it.hasNext())
            {
                if (!viewProperties.contains(it.next().getId()))
                {
                    it.remove();
                }
            }

            // A null result or any status code other than 0 counts as a failure.
            CreateItemResult createItemResult = ItemCreationWS.createItem(newRef, viewData.getObject(), Boolean.FALSE);
            if (createItemResult == null || createItemResult.getStatusCode().intValue() != 0)
            {
                notices.add(file.getName() + " -\t" + LangStringResources.getString("Wizard.CreateObjectFailed"));
                logger.error("creating the object failed for file " + file.getName());
                return false;
            }
            notices.add(file.getName() + " -\t" + LangStringResources.getString("ImportInt.Success"));
            return true;
        }
        catch (IOException e)
        {
            // IOException and any other exception end the same way: a notice for this file, and
            // the batch goes on.
            notices.add(file.getName() + " - " + FILE_CREATE_FAIL);
            logger.error(e.getMessage(), e);
            return false;
        }
        catch (Exception e)
        {
            notices.add(file.getName() + " - " + FILE_CREATE_FAIL);
            logger.error(e.getMessage(), e);
            return false;
        }
    }

    /**
     * Lets the user choose the definition files to import.
     *
     * @return the chosen files, or null when the dialog was cancelled
     */
    protected File[] browseForFiles()
    {
        // currentDirectory is static and shared by every definition import command.
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setMultiSelectionEnabled(true);
        fileChooser.addChoosableFileFilter(new ResourceFileFilter(new String[] { FILE_EXTENSION }, FILE_TYPE_DESC));
        fileChooser.setCurrentDirectory(currentDirectory);

        int result = fileChooser.showOpenDialog(MetasysProperties.metasysFrameRootPane);
        if (result != JFileChooser.APPROVE_OPTION)
        {
            return null;
        }
        currentDirectory = fileChooser.getCurrentDirectory();
        File[] files = fileChooser.getSelectedFiles();
        // An approved dialog with no selected files is treated like a cancel.
        return (files == null || files.length == 0) ? null : files;
    }

    /**
     * Shows the notices gathered for the imported files, one a line.
     */
    protected void displayMessage(Vector<String> notices)
    {
        if (notices.isEmpty())
        {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (String notice : notices)
        {
            // A newline goes only between notices, so the text neither starts nor ends with one.
            if (text.length() > 0)
            {
                text.append('\n');
            }
            text.append(notice);
        }
        WizardUtil.displayMessageBox(MetasysProperties.metasysFrameRootPane, text.toString());
    }

    /**
     * Reads the reference, class id and class version of the object defined in the document.
     *
     * @return the object's reference, or null when the document holds no readable definition
     */
    protected String getFQRAndClassVersionfromXML(Document doc)
    {
        // Only the first viewData element is read.
        NodeList views = doc.getElementsByTagName(VIEW_TAG);
        if (views.getLength() == 0)
        {
            return null;
        }
        ViewData viewData = (ViewData) BusinessObjectFactory.createBusinessObject(ViewData.class, views.item(0), true);
        if (viewData == null || viewData.getObject() == null)
        {
            return null;
        }
        // Stored for getConfigViews. It then asks for the config view of this file's class and
        // version instead of the command's class.
        importClassId = viewData.getObject().getClassId();
        Float version = viewData.getObject().getClassVersion();
        // A missing class version is passed on as null.
        importClassVersion = (version == null) ? null : version.toString();
        return viewData.getObject().getRef();
    }

    /**
     * Loads the children of the selected folder in the navigation tree, so that getUniqueFqr sees
     * them.
     */
    protected void expandSumDefFolder(DefaultNavNodeModel ndm)
    {
        NavTreeView treeView = WizardUtil.getHardwareTree((NavFrame) getTarget());
        DefaultMutableTreeNode node = (treeView == null) ? null : treeView.findCachedNode(ndm.getReference());
        // The folder is expanded only when its cached node has no children yet. A folder that
        // already shows children is not reloaded.
        if (node != null && node.getChildCount() == 0)
        {
            treeView.handleTreeExpansion(new TreePath(node.getPath()));
        }
    }

    /**
     * @return fqr when no child of the folder has it, else fqr with the first free number appended
     */
    protected String getUniqueFqr(DefaultNavNodeModel ndm, String fqr)
    {
        // Example: with children "X/F.Eq" and "X/F.Eq1", fqr "X/F.Eq" becomes "X/F.Eq2". The
        // number is appended directly, with no separator.
        Vector<String> childRefs = new Vector<String>();
        NavTreeView treeView = WizardUtil.getHardwareTree((NavFrame) getTarget());
        // When the tree or the cached node is missing, no child is known and fqr is returned
        // unchanged.
        DefaultMutableTreeNode node = (treeView == null) ? null : treeView.findCachedNode(ndm.getReference());
        if (node != null)
        {
            for (Enumeration<?> e = node.children(); e.hasMoreElements();)
            {
                java.lang.Object child = ((DefaultMutableTreeNode) e.nextElement()).getUserObject();
                if (child instanceof DefaultNavNodeModel)
                {
                    childRefs.add(((DefaultNavNodeModel) child).getReference());
                }
            }
        }
        String unique = fqr;
        for (int i = 1; childRefs.contains(unique); i++)
        {
            unique = fqr + i;
        }
        return unique;
    }

    /**
     * @return text with every occurrence of oldText replaced by newText
     */
    protected StringBuffer replace(String text, String oldText, String newText)
    {
        // String.replace replaces literal text, not a regular expression, so the dots in
        // references need no escaping.
        return new StringBuffer(text.replace(oldText, newText));
    }

    /**
     * Config view of the class of the object read last (this command's class until one was read).
     *
     * @return the view, or null when it could not be read
     */
    protected ViewData getConfigViews()
    {
        int id = (importClassId == null) ? classId : importClassId.intValue();
        try
        {
            return ItemMonitoringAndCommandingWS.getConfigView(FrameworkProperties.getRootDeviceReference(), id,
                    importClassVersion);
        }
        catch (CommandExecutionException e)
        {
            logger.error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * Ids of the configurable properties of every view, group and subgroup.
     */
    private Vector<Integer> readPropertiesFromView(ViewData view)
    {
        Vector<Integer> viewProperties = new Vector<Integer>(1);
        Collection<View> views = view.getObject().getView();
        for (View next : views)
        {
            // Views that are null or have no groups are skipped. A property counts only when its C
            // flag is TRUE; a null flag counts as not configurable.
            if (next == null || next.getGroup() == null)
            {
                continue;
            }
            for (Group group : next.getGroup())
            {
                for (SubGroup subGroup : group.getSubGroup())
                {
                    for (Property property : subGroup.getProperty())
                    {
                        if (property.getC() != null && property.getC().booleanValue())
                        {
                            viewProperties.add(property.getId());
                        }
                    }
                }
            }
        }
        return viewProperties;
    }
}
