package com.rennovio.metasys.ui.wizard;

import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.reference.FullyQualifiedReferenceFormatException;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ArchiveWS;
import com.rennovio.metasys.util.NodeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.tree.TreeSelectionModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * An AbstractTreeItem whose tree is filtered by the allowed class ids.
 */
public class ClassIDFilteredTreePanel extends AbstractTreeItem
{
    private static final Logger LOGGER = LogManager.getLogger(ClassIDFilteredTreePanel.class);

    private String recursiveDepth = "-1";

    private ArrayList allowedClasses = new ArrayList();
    private boolean includeExtensions = true;
    private boolean filterNodes = true;
    private String licenseCapability = null;

    /**
     * Starts with discontiguous selection, expanding selected paths, and the "insert-device"
     * license capability.
     */
    public ClassIDFilteredTreePanel(ChildListener owner)
    {
        super(owner);
        getTheTree().setUpdateType(1);
        getTheTree().setExpandsSelectedPaths(true);
        allowMultiSelection(Boolean.valueOf("true"));
        licenseCapability = "insert-device";
    }

    /**
     * Populates this tree with the default tree selection mode of DISCONTIGUOUS_TREE_SELECTION
     */
    public void populateTree()
    {
        populateTree(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
    }

    /**
     * Populate the tree
     * 
     * @param selectionMode - the selection mode according to TreeSelectionModel
     */
    public void populateTree(int selectionMode)
    {
        if (LOGGER.isInfoEnabled())
        {
            LOGGER.info(new StringBuffer("populateTree").toString());
        }
        setupTree();
        getTheTree().setShowNames(true);
        getTheTree().getSelectionModel().setSelectionMode(selectionMode);
    }

    /**
     * If the tree is populated with a discontiguous selection, this function checks to see if any of the selections are invalid
     */
    public boolean validateTreeSelection(boolean bIsInCloud)
    {
        // Prunes the current selection and reselects whatever survives. It always returns true, so
        // pruning never blocks the page.
        if (getTheTree().getSelectionCount() > 0)
        {
            ArrayList selection = new ArrayList(getAllSelectionItems());

            for (int i = 0; i < selection.size(); i++)
            {
                DefaultNavNodeModel item = (DefaultNavNodeModel) selection.get(i);

                boolean exclude = false;

                if (!allowedClasses.contains(item.getClassId()))
                {
                    exclude = true;
                }
                else if (item.getClassId().equals(393)) // class 393 below version 37 is excluded in sync load mode
                {
                    // parseFloat throws a NumberFormatException if the class version is not
                    // numeric.
                    if (Float.parseFloat(item.getClassVersion()) < 37.0f && NodeUtil.Loadtype == LoadWizardSummaryPage.LoadType.Sync)
                    {
                        exclude = true;
                    }
                }
                if (exclude)
                {
                    // Step the index back after removing an item, so the element that shifts into
                    // slot i is still checked.
                    selection.remove(i);
                    i--;
                }

            }

            // License checks run only in config service mode, only with a non-empty selection, and
            // only when not in the cloud.
            if (MetasysProperties.serviceModeIsConfig() && !selection.isEmpty() && !bIsInCloud)
            {
                try
                {
                    ArrayList itemsToRemove = new ArrayList();
                    // Caches results per class id and version pair, so each pair makes at most one
                    // remote hasCapability call.
                    Map resultCache = new HashMap();

                    for (int i = 0; i < selection.size(); i++)
                    {
                        DefaultNavNodeModel item = (DefaultNavNodeModel) selection.get(i);

                        Integer classId = item.getClassId();
                        String version = item.getClassVersion();
                        String key = classId + "|" + version;
                        String ref = item.getReference();
                        FullyQualifiedReference fqRef = null;

                        try
                        {
                            fqRef = FullyQualifiedReference.parse(ref);
                        }
                        catch (FullyQualifiedReferenceFormatException fe)
                        {
                            LOGGER.error(fe.getMessage());
                        }

                        // Only device-level references are license checked; child objects of a
                        // device pass through unchanged.
                        if (fqRef != null && fqRef.getDeviceReference().equals(ref))
                        {
                            boolean hasLicense;

                            if (!resultCache.containsKey(key))
                            {
                                hasLicense = ArchiveWS.hasCapability(classId.intValue(), version, licenseCapability);
                                resultCache.put(key, hasLicense);
                            }
                            else
                            {
                                hasLicense = ((Boolean) resultCache.get(key)).booleanValue();
                            }

                            if (!hasLicense)
                            {
                                itemsToRemove.add(item);
                            }
                        }
                    }

                    for (int i = 0; i < itemsToRemove.size(); i++)
                    {
                        selection.remove(itemsToRemove.get(i));
                    }
                }
                catch (CommandExecutionException ce)
                {
                    LOGGER.error("Caught command exception when checking device licenses : " + ce.getMessage());
                }
            }
            setSelections(selection);
        }

        return true;
    }

    /**
     * Sets the valid type of node to build from in this page.
     * 
     * @param childClassId the valid class id
     */
    public void setChildClass(Integer childClassId, String version)
    {
        allowedClasses.clear();
        allowedClasses.add(childClassId);
        getTheTree().setValidParentClassIds(allowedClasses);

        getTheTree().setClassIdFilter(childClassId);
    }

    /**
     * Sets the valid type of node to build from in this page.
     * 
     * @param classIds a List with all valid class ids in it
     */
    public void setChildClass(ArrayList classIds, String version)
    {
        // Keeps the caller's list rather than a copy, so later changes to it show up in the
        // filter. An empty list throws an exception at get(0).
        allowedClasses.clear();
        allowedClasses = classIds;
        getTheTree().setValidParentClassIds(allowedClasses);

        getTheTree().setClassIdFilter((Integer) classIds.get(0));
    }

    /**
     * Sets the nav call filter to the given class id. If null, there is no filter set.
     * 
     * @param classId - the class to filter the nav call for
     */
    public void setRequestClassIdFilter(Integer classId)
    {
        if (classId != null)
        {
            getTheTree().setRequestClassIdFilter(classId);
        }
    }

    /**
     * Sets the valid nodes to build from in this page.
     * 
     * @param classIds a List with all valid class ids in it
     */
    public void setChildClasses(ArrayList classIds)
    {
        // Takes a copy, unlike setChildClass, so the caller's list stays separate.
        allowedClasses = (ArrayList) classIds.clone();
        getTheTree().setValidParentClassIds(allowedClasses);
    }

    /**
     * Sets whether or not the tree should show the extensions.
     * 
     * @param show True, shows extensions. False, removes extensions from tree.
     */
    public void setShowExtensions(boolean show)
    {
        includeExtensions = show;
    }

    public void setUseNodeFilter(boolean useNodeNavFilter)
    {
        filterNodes = useNodeNavFilter;
    }

    /**
     * Sets the depth to recurse into internal nodes when populating this tree.
     * 
     * @param depth - depth to recurse into internal nodes when populating this tree.,
     */
    public void setRecursiveDepth(String depth)
    {
        recursiveDepth = depth;
    }

    /**
     * @return the first allowed child class the tree is building off of
     */
    public Integer getChildClassId()
    {
        // Throws an exception if no allowed classes are set.
        return (Integer) allowedClasses.get(0);
    }

    /**
     * Configure the UI tree according the state variables of this instance
     */
    private void setupTree()
    {
        // Filters the tree by the first allowed class only; the tree loads with these settings on
        // the next call.
        getTheTree().setValidParentClassIds(allowedClasses);
        if (filterNodes)
        {
            getTheTree().setClassIdFilter((Integer) allowedClasses.get(0));
        }
        getTheTree().setRecursiveDepth(recursiveDepth);
        getTheTree().setIncludeExtensions(new Boolean(includeExtensions));
        getTheTree().HandleTreeWillExpand(null);
    }

    public void setTreeForLocalApplDownload(boolean showAppInsTree)
    {
        getTheTree().setTreeForLocalApplDownload(showAppInsTree);
    }

    public void cleanUp()
    {
        if (allowedClasses != null)
        {
            allowedClasses.clear();
            allowedClasses = null;
        }
        super.cleanUp();
    }

    public void setLicenseCapabilityCheck(String capability)
    {
        licenseCapability = capability;
    }
}
