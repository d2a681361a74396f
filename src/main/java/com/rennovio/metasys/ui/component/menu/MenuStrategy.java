/*
 * Builds the action menu and the right-click context menu for whatever UI component is currently
 * selected. Subclasses fill lookup tables that map an Integer class id to a list of menu items,
 * and they decide which items are removed as nav-view-only. updateMenus clears both menus and
 * calls accept on the selection, which dispatches back to the matching visit overload. Each visit
 * appends items through appendList, which drops duplicates and inserts one separator between an
 * existing group and a new one. The tables must be filled before updateMenus runs, because the
 * visits only read them.
 */
package com.rennovio.metasys.ui.component.menu;

import com.rennovio.domain.reference.FullyQualifiedReference;
import com.rennovio.domain.reference.FullyQualifiedReferenceFormatException;
import com.rennovio.framework.ui.component.ActivateableDetachablePanel;
import com.rennovio.framework.ui.component.DefaultViewer;
import com.rennovio.framework.ui.component.DisplayPanel;
import com.rennovio.framework.ui.component.GenericObjectView;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.NavTreeView;
import com.rennovio.framework.ui.component.PriorityArrayView;
import com.rennovio.framework.ui.component.Selectable;
import com.rennovio.framework.ui.component.TabbedItemViewer;
import com.rennovio.framework.ui.component.View;
import com.rennovio.framework.ui.component.Viewer;
import com.rennovio.framework.ui.component.menu.MenuItemSpecification;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.ui.component.tree.NavView;
import com.rennovio.lct.LCTEditor;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.component.CalendarView;
import com.rennovio.metasys.ui.component.CommandView;
import com.rennovio.metasys.ui.component.MetasysMenuItemSpecification;
import com.rennovio.metasys.ui.component.MetasysMenuSpecification;
import com.rennovio.metasys.ui.component.MetasysVisitable;
import com.rennovio.metasys.ui.component.ScheduleView;
import com.rennovio.metasys.ui.component.actionq.ActionQueueUI;
import com.rennovio.metasys.ui.component.audit.AuditViewer;
import com.rennovio.metasys.ui.component.audit.EventViewer;
import com.rennovio.metasys.ui.component.device.AbstractDestinationsView;
import com.rennovio.metasys.ui.component.dllr.view.loadsummary.LoadSummaryView;
import com.rennovio.metasys.ui.component.dllr.view.profiles.ProfilesView;
import com.rennovio.metasys.ui.component.engineering.EngineeringView;
import com.rennovio.metasys.ui.component.extensionviewer.AbstractExtensionView;
import com.rennovio.metasys.ui.component.extensionviewer.AbstractExtensionViewer;
import com.rennovio.metasys.ui.component.extensionviewer.AlarmExtensionViewer;
import com.rennovio.metasys.ui.component.extensionviewer.LoadExtensionViewer;
import com.rennovio.metasys.ui.component.extensionviewer.SummaryView;
import com.rennovio.metasys.ui.component.extensionviewer.TotalizationExtensionViewer;
import com.rennovio.metasys.ui.component.extensionviewer.TrendExtensionViewer;
import com.rennovio.metasys.ui.component.extensionviewer.TrendView;
import com.rennovio.metasys.ui.component.gio.category.CategoryView;
import com.rennovio.metasys.ui.component.gio.hardware.HardwareView;
import com.rennovio.metasys.ui.component.globalsearch.GlobalSearchResultsView;
import com.rennovio.metasys.ui.component.globalsearch.GlobalSearchView;
import com.rennovio.metasys.ui.component.group.GroupView;
import com.rennovio.metasys.ui.component.interlock.ActionsView;
import com.rennovio.metasys.ui.component.interlock.DefinitionsView;
import com.rennovio.metasys.ui.component.mco.MCOActionsView;
import com.rennovio.metasys.ui.component.navigationtreeeditor.BaseNavigationTreeView;
import com.rennovio.metasys.ui.component.navigationtreeeditor.allitemsorganizer.AllItemsOrganizerView;
import com.rennovio.metasys.ui.component.report.DormantReportView;
import com.rennovio.metasys.ui.component.report.ReportView;
import com.rennovio.metasys.ui.component.scheduleenhanced.EnhancedScheduleView;
import com.rennovio.metasys.ui.component.summarydef.SummaryDefView;
import com.rennovio.metasys.ui.component.tailoredsummary.TSView;
import com.rennovio.metasys.ui.component.trend.TrendStudyView;
import com.rennovio.metasys.ui.component.trendviewer.TrendViewer;
import com.rennovio.metasys.ui.component.upgradelog.UpgradeLogViewer;
import com.rennovio.metasys.ui.wizard.view.WizardView;
import com.rennovio.ugt.UGTEditor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.Action;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class MenuStrategy implements MetasysVisitable {

    /**
     * Keys that subclasses can pass to the add...Mapping and duplicate...Mapping methods. Visits
     * look up tables by the class id of a view or node, so an entry is found only when its key
     * equals that class id.
     */
    protected final static Integer ODS_KEY = new Integer(769);
    protected final static Integer OAS_KEY = new Integer(393);
    protected final static Integer ADS_KEY = new Integer(425);
    protected final static Integer ADS_L_A_KEY = new Integer(753);
    protected final static Integer ADS_L_E_KEY = new Integer(752);
    protected final static Integer ARCHIVE_KEY = Integer.valueOf(2000);
    protected final static Integer AV_KEY = new Integer(165);
    protected final static Integer BACNET_TREND_KEY = new Integer(520);
    protected final static Integer CALENDAR_KEY = new Integer(161);
    protected final static Integer FIELD_BUS_TRUNK_KEY = new Integer(195);
    protected final static Integer FIELD_DEVICE_KEY = new Integer(197);
    protected final static Integer PROGRAM_APPLICATION_KEY = new Integer(236);
    protected final static Integer FOLDER_KEY = new Integer(176);
    protected final static Integer GRAPHIC_KEY = new Integer(344);
    protected final static Integer LON_INTEGRATION_KEY = new Integer(349);
    protected final static Integer N1_TRUNK_KEY = new Integer(346);
    protected final static Integer N2_CONTROLLER_KEY = new Integer(278);
    protected final static Integer N2_TRUNK_KEY = new Integer(290);
    protected final static Integer N50_KEY = new Integer(185);
    protected final static Integer N55_SMARC_KEY = new Integer(877);
    protected final static Integer NAE35_KEY = new Integer(613);
    protected final static Integer NAE35_SMARC_KEY = new Integer(872);
    protected final static Integer NAE45_KEY = new Integer(192);
    protected final static Integer NAE45_L_KEY = new Integer(751);
    protected final static Integer NAE45_SMARC_KEY = new Integer(871);
    protected final static Integer NAE45_1L_SMARC_KEY = new Integer(873);
    protected final static Integer NAT00_KEY = new Integer(244);
    protected final static Integer NAV_VIEW_KEY = new Integer(997);
    protected final static Integer NCE25_KEY = new Integer(651);
    protected final static Integer NCE_SMARC_KEY = new Integer(448);
    protected final static Integer FXSNC_SMARC_KEY = new Integer(455);
    protected final static Integer BACNET_ROUTER_KEY = new Integer(219);
    protected final static Integer GATEWAY_KEY = new Integer(282);
    protected final static Integer NIE_KEY = new Integer(358);
    protected final static Integer P2K_SERVER_KEY = new Integer(377);
    protected final static Integer PC_NAE_KEY = new Integer(610);
    protected final static Integer PC_NIE_KEY = new Integer(611);
    protected final static Integer SCHEDULE_KEY = new Integer(263);
    protected final static Integer SITE_KEY = new Integer(286);
    protected final static Integer SUM_DEF_VIEW_KEY = new Integer(699);
    protected final static Integer SCT_SUM_DEF_VIEW_KEY = new Integer(2010);
    protected final static Integer SCT_CONTROLLER_TEMPLATE_VIEW_KEY = new Integer(2008);
	protected final static Integer EQP_DEF_VIEW_KEY = new Integer(807);
    protected final static Integer TRENDSTUDY_KEY = new Integer(345);
    protected final static Integer USER_NAV_VIEW_KEY = new Integer(348);
    protected final static Integer UTFOLDER_KEY = Integer.valueOf(2001);
    protected final static Integer XAML_GRAPHIC_KEY = Integer.valueOf(717);
    protected static final Integer VND_INTEGRATION_KEY = new Integer(426);
    protected static final Integer XL5K_INTEGRATION_KEY = new Integer(200);
    protected static final Integer BACNET_INTEGRATION_KEY = new Integer(343);
    protected static final Integer IP_FIELD_DEVICE_KEY = new Integer(863);

    /**
     * A second group of keys in the same key space, available to subclasses for the same mapping
     * methods.
     */
    protected static final Integer VIEW_GIO_CATEGORY_INPUTS_KEY = new Integer(57);
    protected static final Integer VIEW_GIO_CATEGORY_OUTPUTS_KEY = new Integer(58);
    protected static final Integer VIEW_GIO_CATEGORY_PARAMETERS_KEY = new Integer(59);


    /**
     * Most logging here is guarded by isDebugEnabled, so building debug strings costs nothing
     * unless debug is on. The exception is the duplicate-mapping error in addMenuMapping, which is
     * always logged.
     */
    private static Logger logger = LogManager.getLogger(MenuStrategy.class.getName());
    /**
     * Fallback key used by getClassIdMenus. Its entry, if a subclass registered one, is returned
     * for any class id that has no entry of its own.
     */
    private static Integer defaultKey = new Integer(-1);

    /**
     This is the parts of the action menu.
     */
    private List<MenuItemSpecification> actionMenuList = new ArrayList<MenuItemSpecification>(10);


    /**
     In the open views case this hashmap correlates
     the menu items with which menu items should be items
     in that menu for a particular action item
     */
    private HashMap<Integer, List<MenuItemSpecification>> activeFeatureMappings = new HashMap<Integer, List<MenuItemSpecification>>();

    /**
     These are the pieces of the context menu.
     */
    private List<MenuItemSpecification> contextMenuList = new ArrayList<MenuItemSpecification>(10);


    /**
     This hashmap correlates the mouse position and what right click menu items to display.
     */
    private HashMap<Integer, List<MenuItemSpecification>> mousePositionMappings = new HashMap<Integer, List<MenuItemSpecification>>();

    /**
     This hashmap correlates the menu select items and what right click menu items to display
     when all the nodes selected are of the same object type.
     */
    private HashMap<Integer, List<MenuItemSpecification>> multiSelectMousePositionMappings = new HashMap<Integer, List<MenuItemSpecification>>();

    /**
     * Implemented by subclasses to fill the active feature table, using addActiveFeatureMapping or
     * duplicateActiveFeatureMapping.
     */
    public abstract void setActiveFeatureTable();

    /**
     * Implemented by subclasses to fill the mouse position and multi-select tables through the
     * addMousePositionMapping, addMultiSelectMousePositionMapping and
     * duplicateMousePositionMapping methods.
     */
    public abstract void setMousePositionTable();

    /**
     Places menu items in the action menu.
     */
    @Override
	public void addToActionMenu(Action action) {
        // Each Swing Action is wrapped in a new specification with the single parameter
        // "menuframe.action". It is added straight to the current list, so appendList's duplicate
        // check and separator logic do not apply.
        Vector<String> parms = new Vector<String>();
        parms.add("menuframe.action");
        MenuItemSpecification mis = new MetasysMenuItemSpecification(parms, action);
        actionMenuList.add(mis);

    }

    /**
     Places menu items in the context menu .
     */
    public void addToContextMenu(Action action){
        // Same as the action variant, except that the wrapper gets an empty parameter vector. Two
        // calls with the same Action produce two entries.
        contextMenuList.add(new MetasysMenuItemSpecification(new Vector<String>(), action));
    }

    /**
     Useful for debugging.
     */
    public void debugItems(){
        // Only the mouse position and active feature tables are dumped; the multi-select table is
        // not.
        if (logger.isDebugEnabled()){
            logger.debug("\n\nMouse Position mappings:");
            debugItems(mousePositionMappings);
            logger.debug("\n\nActive Feature mappings:");
            debugItems(activeFeatureMappings);
        }
    }
    /**
     * Enable or disable a menuitem that matches the one specified.
     */
    public void setMenuItemEnablement(MenuItemSpecification menuItem, boolean enable){
        // Only the mouse position table is searched; the multi-select and active feature tables
        // are left alone. The match is by identity, so an equal but distinct specification is not
        // changed. Every list that holds the same object has it updated.
        for (List<MenuItemSpecification> items : getMousePositionMappings().values()){
            for (MenuItemSpecification item : items){
                if (item == menuItem){
                    item.setInitialEnablement(enable);
                }
            }
        }
    }


	/**
	 * This is double dispatch. The current viewer's accept chooses the concrete visit overload.
	 * With no current viewer nothing is added, and updateMenus will fall back to ACTION_EMPTY.
	 */
	public void visit(DisplayPanel displayPanel) {

        Viewer aViewer = displayPanel.getCurrentViewer();
        if (aViewer != null){
            aViewer.accept(this);
        }

    }

	public void visit(NavTreeView navView) {

        // Runs the generic NavView handling first: tab refresh items, then class-id items for the
        // selection, with LOCATE_IN_TREE removed. Everything after this adds items that are
        // specific to the tree's type and the selected node.
        visit((NavView) navView);
        NavNode[] selectedNodes = navView.getSelectedNodes();


        // The import items below are only considered when exactly one node is selected.
        if (navView.getType() != "UnlicensedItems" &&
               selectedNodes!=null &&  selectedNodes.length == 1) {
            //Offer importing equipment definitions on the site device's definitions folder
            NavNode selectedNode = selectedNodes[0];
            // A colon at index 2 or later is required before the reference is parsed as a fully
            // qualified reference. This branch applies only to the Hardware tree.
            if (selectedNode != null &&
                selectedNode.getReference() != null &&
                selectedNode.getReference().indexOf(':') >1 &&
                    navView.getType().equals("Hardware")) {
                // Stays null if parsing fails. The error is logged and the equipment-definition
                // import is simply not offered, rather than aborting the whole visit.
                FullyQualifiedReference ref = null;
                try {
                    ref = FullyQualifiedReference.parse(selectedNode.getReference());
                } catch (FullyQualifiedReferenceFormatException e) {
                    logger.error("Failed to parse node reference", e);
                }
                // The equipment-definition import is offered only on the site device itself, where
                // the device reference equals the site device reference. The node must also be a
                // folder whose reference contains "/definitions".
                if (ref != null &&
                   ref.getDeviceReference().equals(ref.getSiteDeviceReference()) &&
                   selectedNode.getType().equals("folder")) {
                   if (selectedNode.getReference().contains("/definitions")) {
                      List menuItems = new ArrayList(1);
                      menuItems.add(MetasysMenuItemSpecification.ACTION_IMPORT_EQUIPMENT_DEF);
                      // The same one-item list goes to both menus. If either menu already has
                      // items, appendList puts a separator in front of the new item.
                      addToContextMenu(menuItems);
                      addToActionMenu(menuItems);
                   }
                }
            }
            //
            // The following section of code enables the "Import Summary Def" menu item
            //
            if (selectedNode != null &&
                    selectedNode.getType().equals("folder") ) {
                    // Unlike the hardware check above, this test and the controller template test
                    // below apply to any tree type except UnlicensedItems. They depend only on the
                    // folder reference's suffix.
                    if (selectedNode.getReference().endsWith("$site.SummaryDefs")) {

                         List menuItems = new ArrayList(1);
                         menuItems.add(MetasysMenuItemSpecification.ACTION_IMPORT_SUMMARY_DEF);
                         addToContextMenu(menuItems);
                         addToActionMenu(menuItems);
                    }
            }
            //
            // The following section of code enables the "Import ControllerTemplate" menu item
            //
            if (selectedNode != null &&
                selectedNode.getType().equals("folder") ) {
                if (selectedNode.getReference().endsWith("$site.ControllerTemplates")
                   ) {
                    List menuItems = new ArrayList(1);
                    menuItems.add(MetasysMenuItemSpecification.ACTION_SCT_IMPORT_CONTROLLERTEMPLATE);
                    addToContextMenu(menuItems);
                    addToActionMenu(menuItems);

                }

            }

       }
        // Multi-select items depend on the service mode. For example, in config mode only
        // ACTION_MODIFY is added, while in UI-lite or online mode both ACTION_COMMANDS and
        // ACTION_MODIFY are added.
        if (selectedNodes!=null && selectedNodes.length > 1) {
            List menuItems = new ArrayList(1);
            if(MetasysProperties.getServiceMode() != MetasysProperties.SERVICE_MODE_CONFIG) {
                menuItems.add(MetasysMenuItemSpecification.ACTION_COMMANDS);

            }
            if(MetasysProperties.getServiceMode() == MetasysProperties.SERVICE_MODE_CONFIG ||
               MetasysProperties.getServiceMode() == MetasysProperties.SERVICE_MODE_UILITE ||
               MetasysProperties.getServiceMode() == MetasysProperties.SERVICE_MODE_ONLINE){
                menuItems.add(MetasysMenuItemSpecification.ACTION_MODIFY);
            }


            // appendList drops any item that the class-id lookup above already added, so
            // ACTION_MODIFY never appears twice.
            addToContextMenu(menuItems);
            addToActionMenu(menuItems);

        }
    }

	public void visit(NavFrame navFrame) {
        // Nothing is added when the frame has no current viewer.
        if (navFrame.getCurrentViewer() != null ) {
            List multiTabMenuitems = getMultiTabMenuitems();
            addToActionMenu(multiTabMenuitems);
            addToContextMenu(multiTabMenuitems);
        }

    }


	public void visit(GenericObjectView genericObjectView) {
        visit((View) genericObjectView);
    }

    @Override
	public void visit(EngineeringView aEngineeringView) {
        visit((View) aEngineeringView);
    }

    @Override
	public void visit(GroupView aEngineeringView) {
        // The view supplies its own context items. The class-id items of the selected node are
        // added to them in place of the table's ACTION_SHOW_EXTENSIONS.
        List mousePositionItems = aEngineeringView.getMenuItems();
        List classIdItems = null;
        Object selectedNode = aEngineeringView.getSelectedNode();
        if (selectedNode != null ) {
            // Copy so the shared class id mapping is not modified
            classIdItems = new ArrayList(getClassIdMenus(((NavNode)selectedNode).getClassId() , getMousePositionMappings()));
            //Remove Show Extensions and replace with 'Show Context Extensions'
            if( classIdItems.remove(MetasysMenuItemSpecification.ACTION_SHOW_EXTENSIONS) ) {
                // The swap happens only if ACTION_SHOW_EXTENSIONS was present. remove returns
                // false otherwise, and the context variant is then not added.
                classIdItems.add( MetasysMenuItemSpecification.ACTION_SHOW_CONTEXT_EXTENSIONS );
            }
        }

        // The context menu is rebuilt from scratch for this view, while the action menu keeps
        // whatever earlier visits put there.
        contextMenuList.clear();
        addToContextMenu(mousePositionItems);
        addToContextMenu(classIdItems);
        addToActionMenu(getMultiTabMenuitems());


    }

	public void visit(View view) {
        if (logger.isDebugEnabled()){
            logger.debug("Class id is "+ Integer.toString(view.getClassId()));
        }
        // Both menus receive the same table list, looked up by the view's own class id.
        List items = getClassIdMenus(new Integer(view.getClassId()), getMousePositionMappings());
        addToActionMenu(items);
        addToContextMenu(items);
    }


	public void visit(ActivateableDetachablePanel activateableDetachablePanel) {
        // If a view is selected, that view decides the menus. Otherwise the viewer itself is
        // visited.
        Viewer viewer = activateableDetachablePanel.getCurrentViewer();
        if (viewer != null) {
            View selectedView = viewer.getSelectedView();
            if (selectedView != null) {
                selectedView.accept(this);
                // The context menu that the selected view built is discarded and replaced with
                // only the two tab refresh items. The action menu built by the view is kept.
                contextMenuList.clear();
                addToContextMenu(getMultiTabMenuitems());

            } else {
                viewer.accept(this);
            }
        }
    }


    @Override
	public void visit(CommandView commandView) {
        // Do nothing... no menu items.
    }

    @Override
	public void visit(ActionsView actionsView) {
        // Do nothing... no menu items.

    }


    @Override
	public void visit(MCOActionsView mcoView) {
        // Do nothing... no menu items.

    }


    @Override
	public void visit(CategoryView categoryView) {
        if(logger.isDebugEnabled()){
           logger.debug("visit(CategoryView) for menus");
        }
        // Action and context menus come from different sources: the tab refresh items, and the
        // view's own context items.
        addToActionMenu(getMultiTabMenuitems());
        addToContextMenu(categoryView.getContextMenuItems());
    }

    @Override
	public void visit(HardwareView hardwareView) {

    }
    @Override
	public void visit(DefinitionsView definitionsView) {

    }




    @Override
	public void visit(final UGTEditor editor) {

    }


    @Override
	public void visit(TrendExtensionViewer trendExtensionView) {
        // Extension viewers of this kind share the generic extension viewer handling.
        visit((AbstractExtensionViewer)trendExtensionView);

    }

    @Override
	public void visit(AbstractExtensionViewer aev) {
        // The tab refresh items are added to both menus first.
        List temp = getMultiTabMenuitems();
        addToActionMenu(temp);
        addToContextMenu(temp);
        //Certain menu items are not offered in the extension viewer
        getActionMenu().remove(MetasysMenuItemSpecification.ACTION_COMMANDS);
        getActionMenu().remove(MetasysMenuItemSpecification.ACTION_MODIFY);
        getActionMenu().remove(MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION);
        getActionMenu().remove(MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION);

        getContextMenu().remove(MetasysMenuItemSpecification.ACTION_COMMANDS);
        getContextMenu().remove(MetasysMenuItemSpecification.ACTION_MODIFY);
        getContextMenu().remove(MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION);
        getContextMenu().remove(MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION);

         // Items are looked up by the viewer's class id, not by a selected node.
         List classIdMenus = getClassIdMenus(new Integer(aev.getClassId()), getMousePositionMappings());
        addToActionMenu(classIdMenus);
        addToContextMenu(classIdMenus);



        // Must run last so that the subclass can strip nav-view-only items from everything added
        // above.
        removeNavViewOnlyItems();
    }
    @Override
	public void visit(AlarmExtensionViewer trendExtensionView) {
        visit((AbstractExtensionViewer)trendExtensionView);

    }


    @Override
	public void visit(LCTEditor lctView) {
    }
    @Override
	public void visit(CalendarView calendarView) {

        visit((View) calendarView);

    }
    @Override
	public void visit(SummaryView view) {
        // Only the action menu gets the tab refresh items. The context menu gets class-id items
        // only when a node is selected, otherwise it stays as it was.
        List temp = getMultiTabMenuitems();
        addToActionMenu(temp);
        NavNode node = view.getSelectedNode();
        if(node != null) {
           temp = getClassIdMenus(node.getClassId(), getMousePositionMappings());
           addToContextMenu(temp);
        }
    }
    @Override
	public void visit(SummaryDefView sdview) {
    }
    @Override
	public void visit(TSView tsView) {
        NavNode[] selectedNodes = tsView.getSelectedNodes();
        List menus = new ArrayList();
        // Two or more selected nodes get a fixed menu that depends on service mode. For example,
        // config mode yields MODIFY, PASTE_EXTENSION and DELETE_ITEMS, and any other mode yields
        // COMMANDS and MODIFY.
        if (selectedNodes!=null && selectedNodes.length > 1) {
             // Multiple TS summary extensions have been selected
             // Build specific menu for this.
           if(!MetasysProperties.serviceModeIsConfig()) {
              menus.add(MetasysMenuItemSpecification.ACTION_COMMANDS);
           }
           menus.add(MetasysMenuItemSpecification.ACTION_MODIFY);

           if(MetasysProperties.serviceModeIsConfig()) {
                menus.add(MetasysMenuItemSpecification.EDIT_PASTE_EXTENSION); //paste
                menus.add(MetasysMenuItemSpecification.EDIT_DELETE_ITEMS); //delete

            }
        } else {  // Single extension selected

             // With zero or one node selected, the view's selected class id drives the menu. A
             // null class id leaves both menus unchanged.
             Integer classId = tsView.getSelectedNodeClassID();
              if(classId != null) {
                 menus.addAll(getClassIdMenus(classId, getMousePositionMappings()));
              }
        }

        // The list is built locally, so adding it never alters a shared table entry.
        addToContextMenu(menus);
        addToActionMenu(menus);
    }

    @Override
	public void visit(TrendView aTrendView) {
    }

    @Override
	public void visit(TrendStudyView aTrendView) {
    }

    @Override
	public void visit(TrendViewer trendViewer) {
        List temp = new ArrayList(1);
        // Mode 3 gets only ACTION_REFRESH. Any other mode gets the two tab refresh items.
        if (trendViewer.getMode() == 3) {
            temp.add(MetasysMenuItemSpecification.ACTION_REFRESH);
        } else {
            temp = getMultiTabMenuitems();
        }
        addToActionMenu(temp);
        addToContextMenu(temp);
        // The class id comes from the viewer's selected data under "SELECTED_CLASSID"; when that
        // is absent, no class-id items are added.
        Integer classId  = (Integer)trendViewer.getSelectedData("SELECTED_CLASSID");
        if (classId !=null){
            // Copy so the shared class id mapping is not modified
            List classIdMenus = new ArrayList(getClassIdMenus(classId, getMousePositionMappings()));
            // The edit menu is removed from the copy only, so other views using the same class id
            // still see it. An empty remaining list adds nothing.
            if(classIdMenus.contains(MetasysMenuSpecification.MENU_EDIT)) {
                classIdMenus.remove(MetasysMenuSpecification.MENU_EDIT);
            }
            if (classIdMenus.size() > 0) {
                addToActionMenu(classIdMenus);
                addToContextMenu(classIdMenus);
            }
        }
    }



    @Override
	public void visit(AbstractDestinationsView destinationView) {

    }

    @Override
	public void visit(WizardView wizardView) {

    }

    public void visit(NavView navView){
        // Tab refresh items always go to the action menu first. This is why the action menu is
        // never empty after this visit.
        addToActionMenu(getMultiTabMenuitems());

        // One selected node uses the mouse position table, and several nodes use the multi-select
        // table. No selection adds only the tab items.
        NavNode[] selectedNodes = navView.getSelectedNodes();
        List menuList;
        if(selectedNodes.length == 1){
          int classId = selectedNodes[0].getClassId();

          menuList = getClassIdMenus(classId, getMousePositionMappings());
          addToActionMenu(menuList);
          addToContextMenu(menuList);
        } else if(selectedNodes.length > 1) {
        	
        	// Only offer multi-select menus when all selected nodes share one class id
        	int classId = selectedNodes[0].getClassId();
        	
           // Example: class ids 5, 5, 7. The loop stops at index 2 and returns, so no multi-select
           // items are added. The LOCATE_IN_TREE removal below is also skipped.
           for(int counter = 1; counter < selectedNodes.length; counter++) {
              int selectedClassId = selectedNodes[counter].getClassId();
              if (selectedClassId != classId){
                    return;
              }
            }
            // The multi-select table also falls back to its own default-key entry. If neither
            // exists the result is null, which the check below guards.
            menuList = getClassIdMenus(selectedNodes[0].getClassId(), multiSelectMousePositionMappings);
            if(menuList != null) {
              addToActionMenu(menuList);
              addToContextMenu(menuList);
            }

        }
        // Runs for single selection, uniform multi-selection and empty selection. It strips
        // LOCATE_IN_TREE from both menus whatever the source.
        getContextMenu().remove(MetasysMenuItemSpecification.ACTION_LOCATE_IN_TREE);
        getActionMenu().remove(MetasysMenuItemSpecification.ACTION_LOCATE_IN_TREE);

        
    }

    @Override
	public void visit(ActionQueueUI actionQueueUI){
        List menuList = new ArrayList(1);
        menuList.add(MetasysMenuItemSpecification.ACTION_REFRESH);
        addToContextMenu(menuList);
        addToActionMenu(menuList);
    }


    @Override
	public void visit(AbstractExtensionView arg0) {
        //do nothing.
    }

	public void visit(PriorityArrayView priorityArrayView){
        //do nothing.
    }

	public void visit(TabbedItemViewer anEditor) {
        // Tab refresh items are left out while the editor is in edit mode. Class-id items are
        // added in both modes.
        if (!anEditor.isEditMode()){
            List temp = getMultiTabMenuitems();
            addToActionMenu(temp);
            addToContextMenu(temp);
        }

        int classId = anEditor.getClassId();
        List menuList = getClassIdMenus(new Integer(classId), getMousePositionMappings());
        addToActionMenu(menuList);
        addToContextMenu(menuList);

        // As in the extension viewer, the subclass filters the combined menus last.
        removeNavViewOnlyItems();
    }
    
    /**
     * Adds the refresh item to the action and context menus of a tailored summary viewer.
     *
     * @param defaultViewer The viewer in question.
     */
    public void visitForTailoredSummaryViewer(DefaultViewer defaultViewer){
        // The viewer argument is not read. Only a refresh item is added to both menus.
        List menuItems = new ArrayList(1);
        menuItems.add(MetasysMenuItemSpecification.ACTION_REFRESH);
        addToActionMenu(menuItems);
        addToContextMenu(menuItems);
    }

    /**
     * Report, audit, event and upgrade log views all get the same single refresh item in both
     * menus.
     */
    @Override
    public void visit(ReportView reportView) {
        List menuList = new ArrayList();
        menuList.add(MetasysMenuItemSpecification.ACTION_REFRESH);
        addToActionMenu(menuList);
        addToContextMenu(menuList);
    }
    @Override
    public void visit(AuditViewer auditViewer) {
        List menuList = new ArrayList(1);
        menuList.add(MetasysMenuItemSpecification.ACTION_REFRESH);
        addToActionMenu(menuList);
        addToContextMenu(menuList);
    }
    @Override
    public void visit(EventViewer eventViewer) {
        List menuList = new ArrayList(1);
            menuList.add(MetasysMenuItemSpecification.ACTION_REFRESH);
            addToContextMenu(menuList);
            addToActionMenu(menuList);
        
    }
    @Override
    public void visit (BaseNavigationTreeView baseTreeView) {
        // Only the all-items organizer gets menus. Its action and context menus use different
        // refresh items, and other tree views add nothing.
        if (baseTreeView instanceof AllItemsOrganizerView) {
            List menuList = new ArrayList(1);
            menuList.add(MetasysMenuItemSpecification.ACTION_REFRESH);
            addToActionMenu(menuList);

            menuList = new ArrayList(1);
            menuList.add(MetasysMenuItemSpecification.ALL_ITEMS_ORGANIZER_POPUP_REFRESH);
            addToContextMenu(menuList);
        }
    }
   	
	@Override
	public void visit(TotalizationExtensionViewer teview) {
		visit((AbstractExtensionViewer)teview);	
	}

    @Override
    public void visit(ScheduleView scheduleView) {
        visit((View)scheduleView);
    }

    /** {@inheritDoc} */
    @Override
    public void visit(EnhancedScheduleView scheduleView) {
        visit((View) scheduleView);
    }

	@Override
	public void visit(GlobalSearchResultsView globalSearchResultsView) {
		List temp = new ArrayList(1);
        temp.add(MetasysMenuItemSpecification.ACTION_REFRESH);
        addToActionMenu(temp);
        NavNode[] selectedNodes = globalSearchResultsView.getSelectedNodes();
        // A multi-selection gets a fixed menu by service mode, always ending in EDIT_DELETE_ITEMS.
        // For example, config mode gives MODIFY, PASTE_EXTENSION and DELETE_ITEMS.
        if (selectedNodes!=null && selectedNodes.length > 1) {
        	List menus = new ArrayList(2);
     
                if(MetasysProperties.serviceModeIsConfig()) {
                        menus.add(MetasysMenuItemSpecification.ACTION_MODIFY);           
                        menus.add(MetasysMenuItemSpecification.EDIT_PASTE_EXTENSION);
                }else { //UILite and Online case
                        menus.add(MetasysMenuItemSpecification.ACTION_COMMANDS);
                        menus.add(MetasysMenuItemSpecification.ACTION_MODIFY);
                }
            menus.add(MetasysMenuItemSpecification.EDIT_DELETE_ITEMS);
            addToContextMenu(menus);
            addToActionMenu(menus);
            
        }else {  // Single extension selected
        	// For a single or empty selection, the class-id items plus DELETE_ITEMS are used when
        	// the view reports a selected class id. Otherwise only the refresh item added above
        	// remains.
        	Integer classId = globalSearchResultsView.getSelectedNodeClassID();
            if(classId != null) {
              // Copy so the shared class id mapping is not modified
              List menusForClassID = new ArrayList(getClassIdMenus(classId, getMousePositionMappings()));
              menusForClassID.add(MetasysMenuItemSpecification.EDIT_DELETE_ITEMS);
              addToActionMenu(menusForClassID);
              addToContextMenu(menusForClassID);
           }
        }
        
	}


    
	@Override
	public void visit(GlobalSearchView globalSearchView) {
		List temp = new ArrayList(3);
        temp.add(MetasysMenuItemSpecification.ACTION_REFRESH);
        // Open and save are offered only outside config mode. Refresh is offered in every mode.
        if(!MetasysProperties.serviceModeIsConfig()){ //UILite or Online Mode
		    temp.add(MetasysMenuItemSpecification.GLOBAL_SEARCH_OPEN);
		    temp.add(MetasysMenuItemSpecification.GLOBAL_SEARCH_SAVE);
        }
        addToActionMenu(temp);
        addToContextMenu(temp);
	}

    /**
     * Called at the end of the extension viewer and tabbed item viewer visits, so that the
     * subclass can remove items from the combined action and context menus.
     */
    public abstract void removeNavViewOnlyItems();
    /**
     * Returns the table's own list, not a copy, so callers must copy before changing it. The
     * result is null when neither the class id nor the default key has an entry. appendList treats
     * a null list as nothing to add.
     */
    static List<MenuItemSpecification> getClassIdMenus(final Integer classIDObj,
                                                       final Map<Integer, List<MenuItemSpecification>> mousePositionMappings) {
        if (logger.isDebugEnabled()){
            logger.debug("getClassId:"+classIDObj.intValue());
        }
        // An explicit null stored by a duplicate...Mapping call is handled the same way as a
        // missing key, and falls back to the default entry.
        List<MenuItemSpecification> list = mousePositionMappings.get(classIDObj);
        if (list == null) {
            list = mousePositionMappings.get(getDefaultKey());
        }
        return list;
    }


    /**
     * Appends one item to the list for a key, creating a Vector for the first item. Lists hold
     * items in the order they were mapped, which becomes menu order.
     */
    private static void addMenuMapping(HashMap<Integer, List<MenuItemSpecification>> itemMap,
                                Integer key,
                                MenuItemSpecification menuItem){
        List<MenuItemSpecification> menuItemList = null;
        menuItemList = itemMap.get(key);
        if (menuItemList == null) {
            menuItemList = new Vector<MenuItemSpecification>();
        } else {
            // A repeated non-separator item is logged as a setup error but still added. Repeated
            // separators are allowed silently, so a list can contain several separator entries.
            if (menuItemList.contains(menuItem)) {
                if (menuItem != MetasysMenuItemSpecification.SEPARATOR){
                    logger.error("Invalid setup - you have mapped: "+menuItem + " to key: "+key);
                }
            }

        }
        menuItemList.add(menuItem);
        // The put is only needed when the list was just created, because an existing list has
        // already been changed in place.
        itemMap.put(key, menuItemList);
    }


    /**
     @param key
     @param menuItem

     Endpoint method
     */
    public void addActiveFeatureMapping(Integer key, MenuItemSpecification menuItem) {
        // Adds to the active feature table under the given key.
        addMenuMapping(activeFeatureMappings, key, menuItem);
    }

    /**
     @param key
     @param menuItem
     Endpoint for all classes to use.
     */
    public void addMousePositionMapping(Integer key, MenuItemSpecification menuItem) {
        // Adds to the table used for single selections and views.
        addMenuMapping(mousePositionMappings, key, menuItem);
    }
    /**
     * Adds items one at a time, so each one gets the same duplicate check. A null list throws.
     */
    protected void addMousePositionMapping(Integer key, List<MenuItemSpecification> menuItems) {
        for (MenuItemSpecification item: menuItems){
            addMousePositionMapping(key, item);
        }
    }
    public static Integer getDefaultKey() {
        return defaultKey;
    }

    /**
     * Adds to the table read only when several nodes with one shared class id are selected.
     */
    public void addMultiSelectMousePositionMapping(Integer key, MenuItemSpecification menuItem) {
        addMenuMapping(multiSelectMousePositionMappings, key, menuItem);
    }

    /**
     * The action menu is replaced with a new Vector rather than changed in place. Any reference
     * held from an earlier getActionMenu call does not see the added items.
     */
    void addToActionMenu(List<MenuItemSpecification> buttonItems) {
        actionMenuList = appendList(actionMenuList, buttonItems);
    }

    /**
     * The context menu is replaced in the same way as the action menu.
     */
    void addToContextMenu(List<MenuItemSpecification> menuItems) {
        contextMenuList = appendList(contextMenuList, menuItems);
    }

    void debugItems(Map<Integer, List<MenuItemSpecification>> debugitems) {
        Set<Integer> keySet = debugitems.keySet();
        if (logger.isDebugEnabled()){
            for (Integer key : keySet) {
                if (logger.isDebugEnabled()){
                    logger.debug("\n\nKey:" + key + "-" + debugitems.get(key));
                }
            }
        }
    }


    /**
     This is a utility method that is allowing us to prevent the coding of multiple entries.
     */
    public void duplicateActiveFeatureMapping(Integer activeFeatureKey1, Integer activeFeatureKey2) {
        // Key1 gets the same list object as key2, not a copy. Later additions under either key
        // therefore show up under both. Key2 must already be filled, or key1 gets null.
        activeFeatureMappings.put(activeFeatureKey1, activeFeatureMappings.get(activeFeatureKey2));

    }

    /**
     This is a utility method that is allowing us to prevent the coding of multiple entries.
     */
    public void duplicateMousePositionMapping(Integer mousePositionKey1, Integer mousePositionKey2) {
        // Both the single and multi-select tables are aliased, with the same sharing and ordering
        // rules as the active feature variant.
        mousePositionMappings.put(mousePositionKey1, mousePositionMappings.get(mousePositionKey2));
        // If key2 has no multi-select entry, key1 gets an explicit null there. getClassIdMenus
        // then falls back to the default key.
        multiSelectMousePositionMappings.put(mousePositionKey1, multiSelectMousePositionMappings.get(mousePositionKey2));

    }

    /**
     Returns the items of the action menu.
     */
    public List<MenuItemSpecification> getActionMenu() {
        // Returns the live list. Its object identity changes each time appendList runs.
        return actionMenuList;
    }

    /**
     Returns the items of the context menu.
     */
    public List<MenuItemSpecification> getContextMenu() {
        return contextMenuList;
    }

    /**
     * Returns the live table, not a copy.
     */
    HashMap<Integer, List<MenuItemSpecification>> getMousePositionMappings() {
        return mousePositionMappings;
    }

    /**
     * A fresh list is built on each call, so callers may change it without affecting other visits.
     */
    List<MenuItemSpecification> getMultiTabMenuitems() {
        List temp = new ArrayList(2);
        temp.add(MetasysMenuItemSpecification.ACTION_REFRESH_CURRENT_TABS);
        temp.add(MetasysMenuItemSpecification.ACTION_REFRESH_ALL_TABS);
        return temp;
    }

    /**
     Rebuilds the action and context menus for the given selection.
     */
    void updateMenus(Selectable anObject) {
        // The menus are cleared in place before visiting, so items from an earlier selection never
        // carry over.
        clearMenus();
        if (anObject != null) {
            anObject.accept(this);
        }

        // An action menu left empty by the visit, or by a null selection, gets the ACTION_EMPTY
        // placeholder. The context menu may stay empty.
        if (getActionMenu().size() == 0) {
            List<MenuItemSpecification> items = getActionMenu();
            items.add(MetasysMenuItemSpecification.ACTION_EMPTY);
        }
        if (logger.isDebugEnabled()){
            debugMenus("Context", getContextMenu());
            debugMenus("Action", getActionMenu());
        }
    }

    /**
     Appends a new list onto an old list eliminating duplicate entries
     */
    private static List<MenuItemSpecification> appendList(final List<MenuItemSpecification> oldList, final List<MenuItemSpecification> newItems) {

        // Null new items leave the old list as it is, which is what makes null getClassIdMenus
        // results harmless.
        if (newItems == null) {
            return oldList;
        }

        int startSize = 0;

        if (oldList != null) {
            startSize = oldList.size();
        }

        // The new Vector is sized for the worst case, where nothing is dropped as a duplicate.
        int sizeOfHash = startSize + newItems.size();
        Vector<MenuItemSpecification> vectorList = new Vector<MenuItemSpecification>(sizeOfHash);

        // A separator is owed only when the old list already has content, and it is spent on the
        // first new item actually added.
        boolean addingASeparator = false;
        if (oldList != null && oldList.size() > 0) {
            addingASeparator = true;
            vectorList.addAll(oldList);
        }

        for (MenuItemSpecification item : newItems) {
            // Example: old [A, B] and new [B, C]. B is skipped as a duplicate, so the result is
            // [A, B, SEPARATOR, C]. If every new item is a duplicate, no separator is added.
            // Separators in the new list are always kept.
            if (vectorList.contains(item) == false || item == MetasysMenuItemSpecification.SEPARATOR) {
                if (addingASeparator) {
                    addingASeparator = false;
                    vectorList.add(MetasysMenuItemSpecification.SEPARATOR);
                }
                vectorList.add(item);

            }
        }

        // Always a new Vector, even when nothing was added.
        return vectorList;
    }

    /**
     * Builds one line per item, each prefixed with the menu type.
     */
    private static void debugMenus(final String menuType, final List<MenuItemSpecification> menu) {
        Iterator<MenuItemSpecification> iter = menu.iterator();
        StringBuffer sb = new StringBuffer("\n");
        while (iter.hasNext()) {
            Object description = iter.next();
            sb.append(menuType).append(" menu:").append(description.toString()).append("\n");
        }
        // The string is built whatever the log level and is only written when debug is on.
        if (logger.isDebugEnabled()){
            logger.debug(menuType + sb.toString());
        }
    }

    /**
     * Empties the current list objects in place. Any reference to them held from earlier is
     * emptied as well.
     */
    private void clearMenus() {
        contextMenuList.clear();
        actionMenuList.clear();

    }

    @Override
	public void visit(ProfilesView profilesView) {
	}

    @Override
	public void visit(LoadExtensionViewer completionTimeProfileView) {
        visit((AbstractExtensionViewer)completionTimeProfileView);

    }

	@Override
	public void visit(LoadSummaryView profileSummaryView){
	}

    /**
     * Gets the same single refresh item in both menus as the report and audit views.
     */
    @Override
    public void visit(UpgradeLogViewer uploadLogViewer) {
        List menuList = new ArrayList(3);
        menuList.add(MetasysMenuItemSpecification.ACTION_REFRESH);
        addToActionMenu(menuList);
        addToContextMenu(menuList);
    }

	/**
	 * A dormant report gets the same single refresh item as a regular report.
	 */
	@Override
	public void visit(DormantReportView reportView) {
        List menuList = new ArrayList();
        menuList.add(MetasysMenuItemSpecification.ACTION_REFRESH);
        addToActionMenu(menuList);
        addToContextMenu(menuList);
	}

}
