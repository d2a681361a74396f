/*
 * Builds the two menu lookup tables used in simulation mode: for each object-type key, the menu
 * actions offered at the mouse position and the set of active features. The constructor fills the
 * active-feature table first, then the mouse-position table, then calls debugItems, all through
 * helper methods inherited from MenuStrategy. Most keys get their actions added one at a time.
 * Related device keys reuse another key's entries through the duplicate helpers, and each
 * duplicate names a source key that is already filled earlier in the same method.
 */
package com.rennovio.metasys.ui.component.menu;

import com.rennovio.metasys.ui.component.MetasysMenuItemSpecification;
import static com.rennovio.metasys.ui.component.MetasysMenuItemSpecification.*;

public class SimulationMenuStrategy extends MenuStrategy
{

   /**
    * Package-private, so only code in this package can create it. Both tables are filled by the
    * time debugItems runs.
    */
   SimulationMenuStrategy()
   {
      setActiveFeatureTable();
      setMousePositionTable();
      debugItems();
   }

   /**
    * Left empty, so in simulation the NAV_VIEW_KEY entries set below stay in place: ACTION_VIEW at
    * the mouse position and ACTION_EMPTY as the active feature.
    */
   public void removeNavViewOnlyItems()
   {
      // nothing to remove for simulation
   }

   /**
    * Fills the mouse-position table. For example, N50 gets seven actions, from ACTION_VIEW through
    * ACTION_SHOW_EXTENSIONS. Every key duplicated from N50 gets the same seven: NIE, N55, NAE45
    * and NCE25 directly, and NAE35 and NAE45-L through NAE45, which is filled just before them.
    */
   public void setMousePositionTable()
   {
      // mousePositionTable

      // N50
      addMousePositionMapping(N50_KEY, ACTION_VIEW);
      addMousePositionMapping(N50_KEY, VIEW_EVENT_VIEWER);
      addMousePositionMapping(N50_KEY, VIEW_AUDIT_VIEWER);
      addMousePositionMapping(N50_KEY, ACTION_COMMANDS);
      addMousePositionMapping(N50_KEY, ACTION_ADD_GENERAL_ANNOTATION);
      addMousePositionMapping(N50_KEY, ACTION_VIEW_GENERAL_ANNOTATION);
      addMousePositionMapping(N50_KEY, ACTION_SHOW_EXTENSIONS);
      
      // NIE
      // force NIE to behave just like n50
      duplicateMousePositionMapping(NIE_KEY, N50_KEY);      

      // N55
      // force N55 to behave like an N50
      duplicateMousePositionMapping(N55_SMARC_KEY, N50_KEY);

      // NAE45
      // force NAE45 to behave like n50
      duplicateMousePositionMapping(NAE45_KEY, N50_KEY);
      
      // NAE35
      // force nae35 to behave like nae45
      duplicateMousePositionMapping(NAE35_KEY, NAE45_KEY);
      
      // NAE45-L
      // force to nae45
      duplicateMousePositionMapping(NAE45_L_KEY, NAE45_KEY);
      
      // NCE25
      // force to nce25 like n50
      duplicateMousePositionMapping(NCE25_KEY, N50_KEY);      

      // N2 (TRUNK) - View/ Control Command
      addMousePositionMapping(N2_TRUNK_KEY, ACTION_VIEW);
      // N2 trunk gets five actions, the N50 list without the event and audit viewers. The N2
      // controller key copies these five below.
      addMousePositionMapping(N2_TRUNK_KEY, ACTION_COMMANDS);
      addMousePositionMapping(N2_TRUNK_KEY, ACTION_ADD_GENERAL_ANNOTATION);
      addMousePositionMapping(N2_TRUNK_KEY, ACTION_VIEW_GENERAL_ANNOTATION);
      addMousePositionMapping(N2_TRUNK_KEY, ACTION_SHOW_EXTENSIONS);

      // N2 controller
      // force to n2 trunk
      duplicateMousePositionMapping(N2_CONTROLLER_KEY, N2_TRUNK_KEY);

      // NAV (view only)
      addMousePositionMapping(NAV_VIEW_KEY, ACTION_VIEW);

      //TrendStudy
      addMousePositionMapping(TRENDSTUDY_KEY, ACTION_EMPTY);
      // TrendStudy starts with ACTION_EMPTY rather than ACTION_VIEW and then gets the two
      // annotation actions, three entries in all.
      addMousePositionMapping(TRENDSTUDY_KEY, ACTION_ADD_GENERAL_ANNOTATION);
      addMousePositionMapping(TRENDSTUDY_KEY, ACTION_VIEW_GENERAL_ANNOTATION);

      // MetasysGraphic
      addMousePositionMapping(GRAPHIC_KEY, ACTION_VIEW);
      addMousePositionMapping(GRAPHIC_KEY, ACTION_ADD_GENERAL_ANNOTATION);
      addMousePositionMapping(GRAPHIC_KEY, ACTION_VIEW_GENERAL_ANNOTATION);
      
      // XamlGraphic
      addMousePositionMapping(XAML_GRAPHIC_KEY, ACTION_VIEW);
      addMousePositionMapping(XAML_GRAPHIC_KEY, ACTION_ADD_GENERAL_ANNOTATION);
      addMousePositionMapping(XAML_GRAPHIC_KEY, ACTION_VIEW_GENERAL_ANNOTATION);

      // folder
      addMousePositionMapping(FOLDER_KEY, MetasysMenuItemSpecification.ACTION_VIEW);
      
      // site
      addMousePositionMapping(SITE_KEY, MetasysMenuItemSpecification.ACTION_VIEW);
      // Site adds ACTION_QUERY on top of ACTION_VIEW, while folder and user tree folder get
      // ACTION_VIEW only.
      addMousePositionMapping(SITE_KEY, MetasysMenuItemSpecification.ACTION_QUERY);

      // ADS
      addMousePositionMapping(ADS_KEY, MetasysMenuItemSpecification.ACTION_VIEW);
      // ADS uses ACTION_EVENT and ACTION_AUDIT rather than the VIEW_EVENT_VIEWER and
      // VIEW_AUDIT_VIEWER used by N50, and it has no commands or extensions entry.
      addMousePositionMapping(ADS_KEY, MetasysMenuItemSpecification.ACTION_EVENT);
      addMousePositionMapping(ADS_KEY, MetasysMenuItemSpecification.ACTION_AUDIT);
      addMousePositionMapping(ADS_KEY, MetasysMenuItemSpecification.ACTION_ADD_GENERAL_ANNOTATION);
      addMousePositionMapping(ADS_KEY, MetasysMenuItemSpecification.ACTION_VIEW_GENERAL_ANNOTATION);
      // ADS - aliased devices
      duplicateMousePositionMapping(ODS_KEY, ADS_KEY);
      // ODS, OAS and the two ADS_L keys each copy the five ADS entries added just above.
      duplicateMousePositionMapping(OAS_KEY, ADS_KEY);
      duplicateMousePositionMapping(ADS_L_E_KEY, ADS_KEY);
      duplicateMousePositionMapping(ADS_L_A_KEY, ADS_KEY);

      // AV
      addMousePositionMapping(AV_KEY, ACTION_VIEW);
      // AV gets the same five actions as N2 trunk, and the key returned by getDefaultKey() then
      // copies them.
      addMousePositionMapping(AV_KEY, ACTION_COMMANDS);
      addMousePositionMapping(AV_KEY, ACTION_ADD_GENERAL_ANNOTATION);
      addMousePositionMapping(AV_KEY, ACTION_VIEW_GENERAL_ANNOTATION);
      addMousePositionMapping(AV_KEY, ACTION_SHOW_EXTENSIONS);

      // AV unknown type
      duplicateMousePositionMapping(getDefaultKey(), AV_KEY);
      
      // user tree folder
      addMousePositionMapping(UTFOLDER_KEY, MetasysMenuItemSpecification.ACTION_VIEW);
   }

   /**
    * Fills the active-feature table. Unlike the mouse-position table, N55, NAE35, NCE25 and the N2
    * controller list their four entries out instead of copying them. Only the default key and
    * NAE45-L are filled by duplication, and each comes after its source key.
    */
   public void setActiveFeatureTable()
   {
      // activeFeatureTable

      // site
      addActiveFeatureMapping(SITE_KEY, ACTION_EMPTY);

      // N50
      addActiveFeatureMapping(N50_KEY, ACTION_COMMANDS);
      addActiveFeatureMapping(N50_KEY, ACTION_ADD_GENERAL_ANNOTATION);
      addActiveFeatureMapping(N50_KEY, ACTION_VIEW_GENERAL_ANNOTATION);
      addActiveFeatureMapping(N50_KEY, ACTION_SHOW_EXTENSIONS);
         
      // N55
      // same features as an N50
      addActiveFeatureMapping(N55_SMARC_KEY, ACTION_COMMANDS);
      // These four repeat N50's entries but are listed separately rather than duplicated, so an
      // edit to N50's set has to be repeated here by hand.
      addActiveFeatureMapping(N55_SMARC_KEY, ACTION_ADD_GENERAL_ANNOTATION);
      addActiveFeatureMapping(N55_SMARC_KEY, ACTION_VIEW_GENERAL_ANNOTATION);
      addActiveFeatureMapping(N55_SMARC_KEY, ACTION_SHOW_EXTENSIONS);

      // NAE45
      addActiveFeatureMapping(NAE45_KEY, ACTION_COMMANDS);
      addActiveFeatureMapping(NAE45_KEY, ACTION_ADD_GENERAL_ANNOTATION);
      addActiveFeatureMapping(NAE45_KEY, ACTION_VIEW_GENERAL_ANNOTATION);
      addActiveFeatureMapping(NAE45_KEY, ACTION_SHOW_EXTENSIONS);

      // NAE35
      // same features as NAE45
      addActiveFeatureMapping(NAE35_KEY, ACTION_COMMANDS);
      // Listed out like N55, so NAE35 must be kept in step with NAE45 by hand.
      addActiveFeatureMapping(NAE35_KEY, ACTION_ADD_GENERAL_ANNOTATION);
      addActiveFeatureMapping(NAE35_KEY, ACTION_VIEW_GENERAL_ANNOTATION);
      addActiveFeatureMapping(NAE35_KEY, ACTION_SHOW_EXTENSIONS);
      
      // NCE25
      addActiveFeatureMapping(NCE25_KEY, ACTION_COMMANDS);
      addActiveFeatureMapping(NCE25_KEY, ACTION_ADD_GENERAL_ANNOTATION);
      addActiveFeatureMapping(NCE25_KEY, ACTION_VIEW_GENERAL_ANNOTATION);
      addActiveFeatureMapping(NCE25_KEY, ACTION_SHOW_EXTENSIONS);

      // N2 (TRUNK) - View/ Control Command
      addActiveFeatureMapping(N2_TRUNK_KEY, ACTION_COMMANDS);
      addActiveFeatureMapping(N2_TRUNK_KEY, ACTION_ADD_GENERAL_ANNOTATION);
      addActiveFeatureMapping(N2_TRUNK_KEY, ACTION_VIEW_GENERAL_ANNOTATION);
      addActiveFeatureMapping(N2_TRUNK_KEY, ACTION_SHOW_EXTENSIONS);

      // N2 controller
      addActiveFeatureMapping(N2_CONTROLLER_KEY, ACTION_COMMANDS);
      addActiveFeatureMapping(N2_CONTROLLER_KEY, ACTION_ADD_GENERAL_ANNOTATION);
      addActiveFeatureMapping(N2_CONTROLLER_KEY, ACTION_VIEW_GENERAL_ANNOTATION);
      addActiveFeatureMapping(N2_CONTROLLER_KEY, ACTION_SHOW_EXTENSIONS);

      // NAV (view only)
      addActiveFeatureMapping(NAV_VIEW_KEY, ACTION_EMPTY);
      
      // TrendStudy
      addActiveFeatureMapping(TRENDSTUDY_KEY, ACTION_EMPTY);

      // MetasysGraphic
      addActiveFeatureMapping(GRAPHIC_KEY, ACTION_EMPTY);

      // XamlGraphic
      addActiveFeatureMapping(XAML_GRAPHIC_KEY, ACTION_EMPTY);

      // folder
      addActiveFeatureMapping(FOLDER_KEY, ACTION_EMPTY);

      // AV
      addActiveFeatureMapping(AV_KEY, ACTION_COMMANDS);
      // AV's four active features are its mouse-position actions minus ACTION_VIEW. The default
      // key copies them next, and NAE45-L copies NAE45 at the very end.
      addActiveFeatureMapping(AV_KEY, ACTION_ADD_GENERAL_ANNOTATION);
      addActiveFeatureMapping(AV_KEY, ACTION_VIEW_GENERAL_ANNOTATION);
      addActiveFeatureMapping(AV_KEY, ACTION_SHOW_EXTENSIONS);

      // AV unknown type
      duplicateActiveFeatureMapping(getDefaultKey(), AV_KEY);
      

      //user tree folder
      addActiveFeatureMapping(UTFOLDER_KEY, ACTION_VIEW);
      
      // force to NAE45
      duplicateActiveFeatureMapping(NAE45_L_KEY, NAE45_KEY);
   }

}
