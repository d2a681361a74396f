/*
 * Checks each node selected for deletion and reports it to the monitor as VALIDATING, then as
 * VALID or INVALID with a localized reason. validate tries its rules in a fixed order, and the
 * first failing rule sets the message. The rules cover view type and root checks, MVE folder
 * checks, config mode for devices, servers and sites, the UI-lite restriction, protected folder
 * class ids, per-family device limits, and finally the site device check. The limit and site
 * device checks are given the whole selection, so they can judge a node against the others being
 * deleted with it.
 */
package com.rennovio.metasys.command.deletion;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.devicelist.DeviceListServer;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.util.NodeUtil;

import java.util.Collection;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

class NodeDeletionValidator extends AbstractDeleteProcess<DeleteState, NavNode> {
    
	private static final Logger log = LogManager.getLogger(NodeDeletionValidator.class);
	
    /**
     * Child class id sets are resolved once, when the class loads, and each is passed to
     * ctx.checkDeviceLimit together with its own limit.
     */
    private static final Collection<Integer> NAE45_Ids = NodeUtil.getChildClassIds(192);
    private static final Collection<Integer> NAE35_Ids = NodeUtil.getChildClassIds(613);
    private static final Collection<Integer> PC_NAE_Ids = NodeUtil.getChildClassIds(610);
    private static final Collection<Integer> NCE25_Ids = NodeUtil.getChildClassIds(651);
    private static final Collection<Integer> N40_CIE_Ids = NodeUtil.getChildClassIds(284);
    private static final Collection<Integer> SERVER_CIE_Ids = NodeUtil.getChildClassIds(289);
    
    private static final String I18N_BASE = "metasys.command.delete.NodeDeletionValidator";

    /**
     * Registers this processor for the VALIDATION phase.
     */
    NodeDeletionValidator(DeletionContext ctx) {
        super(ctx, DeletePhase.VALIDATION);
    }

    @Override
    public void doProcess (
        Monitor<DeleteState> monitor, 
        List<NavNode> sortedNodes,
        DeletePhase phase)
    {
        for (NavNode node : sortedNodes) {
            String ref = node.getReference();
            // pre-emptive update
            if (monitor != null) {
                monitor.notify(new DeleteState(ref, DeleteStatus.VALIDATING));
            }
            // validation
            DeleteState result = this.validate(node, sortedNodes);
            // notify monitor
            if (monitor != null) {
                monitor.notify(result);
            }
        }
    }
    
    /**
     * Starts from INVALID and only sets the message in each failing branch; the state is replaced
     * by a VALID one, carrying no message, only when every check passes. Any exception is logged
     * at debug level and null is returned, which doProcess hands to the monitor unchanged.
     */
    DeleteState validate(NavNode node, List<NavNode> selected) {
        try {
            String ref = node.getReference();
            DeleteState ret = new DeleteState(ref, DeleteStatus.INVALID);
            // model
            DefaultNavNodeModel model = new DefaultNavNodeModel(node);
            String type = model.getType();
            String classId = model.getClassId().toString();
            // Class id 286 in a Spaces or Equipment view is refused as a root even when ctx.isRoot
            // would not say so.
            if((node.getViewType().equals("Spaces") ||node.getViewType().equals("Equipment")) &&(node.getClassId() == 286))
            {
                ret.msg = localize("root_node_failure_message");
            }
            else {
                if (ctx.isRoot(ref)) {
                    // not allowed
                    ret.msg = localize("root_node_failure_message");
                }
                else if (node.getViewType().equals("UserDefined"))
                {
                    ret.msg = localize("user_view_failure_message");
                }
                else if ("folder".equals(type) && node.isParent() && FrameworkProperties.useMVE && DeviceListServer.instance().isMVEDevice(ref))
                {
                // Reached for a folder with children only when MVE is in use and the device list
                // knows this reference as an MVE device.
                ret.msg = localize("folder_failure_message");
                }
                else {
                    DefaultNavNodeModel parentModel = NodeDeletionContext.parentModel(node);
                    // A node without a parent model gets an empty parent class id, so the
                    // parent-286 checks below cannot match.
                    String parentClassId = (parentModel == null ? "" : parentModel.getClassId().toString());
                    // Devices, servers and sites may only be deleted in config service mode.
                    if ((compare(type, "device") || compare(type, "server")) && !MetasysProperties.serviceModeIsConfig()) {
                        ret.msg = localize("config_node_failure_message");
                    }
                    else if (compare(type, "site") && !MetasysProperties.serviceModeIsConfig()) {
                        ret.msg = localize("config_node_failure_message");
                    }
                    else if (compare(classId, 161) || compare(classId, 263) || !(MetasysProperties.serviceModeIsUILite())) {
                        // Class id 176 folders directly under a class 286 parent are refused: the
                        // two reference suffixes get their own messages, and any other such folder
                        // gets the generic user folder message.
                        if (compare(classId, 176) && compare(parentClassId, 286) && ref.endsWith("$site.UserTrees")) {
                            ret.msg = localize("user_view_folder_failure_message");
                        }
                        else if (compare(classId, 176) && compare(parentClassId, 286) && ref.endsWith("$site.SummaryDefs")) {
                            ret.msg = localize("sum_def_folder_failure_message");
                        }
                        else if( compare(classId, 2011)) {
                            ret.msg = localize("sum_def_folder_failure_message");
                        }
                        else if(compare(classId, 2004)) {
                            ret.msg = localize("sct_site_node_failure_message");
                        }
                        else if(compare(classId, 2006))
                        {
                            ret.msg = localize("field_controller_template_folder_failure_message");
                        }
                        else if (compare(classId, 176) && compare(parentClassId, 286))
                        {
                            ret.msg = localize("user_folder_failure_message");
                        }
                        else {
                            // Limit checks run in order and the first failure stops the rest, so
                            // only its message is kept; for example, failing the NCE25 check with
                            // limit 1 skips the PC, CIE and site device checks.
                            boolean didPass = true;
                            didPass = didPass && ctx.checkDeviceLimit(model, selected, NAE45_Ids, 3);
                            if (!didPass) {
                                ret.msg = localize("nae45_limit_failure_message");
                            }
                            if (didPass) {
                                didPass = didPass && ctx.checkDeviceLimit(model, selected, NAE35_Ids, 3);
                                if (!didPass) {
                                    ret.msg = localize("nae35_limit_failure_message");
                                }
                            }
                            if (didPass) {
                                didPass = didPass && ctx.checkDeviceLimit(model, selected, NCE25_Ids, 1);
                                if (!didPass) {
                                    ret.msg = localize("nae25_limit_failure_message");
                                }
                            }
                            if (didPass) {
                                didPass = didPass && ctx.checkDeviceLimit(model, selected, PC_NAE_Ids, 11);
                                if (!didPass) {
                                    ret.msg = localize("pc_nae_nie_limit_failure_message");
                                }
                            }
                            if (didPass) {
                                didPass = didPass && ctx.checkDeviceLimit(model, selected, N40_CIE_Ids, 1);
                                if (!didPass) {
                                    ret.msg = localize("cie_limit_failure_message");
                                }
                            }
                            if (didPass) {
                                didPass = didPass && ctx.checkDeviceLimit(model, selected, SERVER_CIE_Ids, 1);
                                if (!didPass) {
                                    ret.msg = localize("cie_limit_failure_message");
                                }
                            }
                            if (didPass) { // if SiteDevice, check that it
                                            // can be deleted
                                if (node.isSiteDevice()) {
                                    didPass = didPass && ctx.checkCanDeleteSiteDevice(model, selected, parentModel);
                                    if (!didPass) {
                                        ret.msg = localize("site_device_failure_message");
                                    }
                                }
                            }
                            if (didPass) {
                                ret = new DeleteState(ref, DeleteStatus.VALID);
                            }
                        }
                    }
                    else {
                        ret.msg = localize("uilite_mode_failure_message");
                    }
                }
            }
            return ret;
        }
        catch(Exception ex)
        {
            log.debug(ex.getMessage());
            return null;
        }
    }
    
    private static String localize(String key) {
        return LangStringResources.getString(I18N_BASE + "." + key);
    }
    
    private boolean compare(String s1, String s2) {
        return s1.equalsIgnoreCase(s2);
    }
    
    /**
     * Compares text with the decimal form of a number, ignoring case, so "176" matches 176; a null
     * string throws, which validate turns into a null result.
     */
    private boolean compare(String s, int i) {
        return s.equalsIgnoreCase(Integer.toString(i));
    }
}
