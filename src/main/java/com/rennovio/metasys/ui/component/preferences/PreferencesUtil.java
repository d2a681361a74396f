/*
 * Static helpers for preference pages. One resolves an encoded user-view folder reference to its
 * tree node by fetching that user view's navigation tree from the server. The other gathers the
 * configured applications from both the system and the user preference managers.
 */
package com.rennovio.metasys.ui.component.preferences;

import com.rennovio.domain.getnavview.Node;
import com.rennovio.domain.util.DomainObjectUtilities;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.metasys.command.remote.ItemMonitoringAndCommandingWS;
import com.rennovio.metasys.ui.component.tools.AdditionalToolsMenuItem;

import java.util.Enumeration;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PreferencesUtil
{
  private static Logger logger = LogManager.getLogger(PreferencesUtil.class);
  
  private PreferencesUtil()
  {
  }
  
  /**
   * Returns the DefaultNavNodeModel of the function folder specified by uvFunctionRef
   * @param uvFunctionRef user view folder reference
   * @return DefaultNavNodeModel, null if unable to retrieve uvFunctionRef folder object model from server.
   */
  public static DefaultNavNodeModel getUVFolderChildren(String uvFunctionRef)
  {
    // This stays null and is returned as null when the root reference is missing, the encoded
    // reference has no '$', the server call fails, no model is built, or no node matches.
    DefaultNavNodeModel node = null;
    String systemRef = FrameworkProperties.getRootDeviceReference();
    String uvRef = StartupView.decodeUserViewReference(uvFunctionRef);
    
    if( systemRef != null && uvRef != null)
    {
      String uvfRef = StartupView.decodeUserViewFolderReference(uvFunctionRef);
      // For an encoded reference whose user-view part decodes to "MyView", this is the root
      // reference followed by "/$site.UserTrees.MyView".
      String navRef = systemRef + "/$site.UserTrees." + uvRef;
      Node rootNode;
      try
      {
        // Fetches the user view tree from the remote item service; a failure is logged and ends
        // the lookup with null.
        rootNode = ItemMonitoringAndCommandingWS.getNavView(navRef, "UserDefined", 0, 1, false, -1, null);
      }
      catch(CommandExecutionException cee)
      {
        logger.error("Error retrieving user view. " + cee.getMessage());
        return null;
      }
      
      DefaultNavNodeModel rootNodeModel = DomainObjectUtilities.createDefaultNavNodeModel(rootNode);
      
      if(rootNodeModel != null)
      {
        rootNodeModel.setViewType("UserDefined");
        //get the node of the specified function.
        Enumeration enu = rootNodeModel.breadthFirstEnumeration();
        
        while(enu.hasMoreElements())
        {
          DefaultNavNodeModel subNode = (DefaultNavNodeModel)enu.nextElement();
          if(subNode.getReference().equals(uvfRef))
          {
            node = subNode;
            break;
          }
        }
      }
    }
    return node;  
  }

  /** 
   * Returns all applications from both the system and user config files.
   *
   * @return Vector<AdditionalToolsMenuItem>
   */
  public static Vector<AdditionalToolsMenuItem> getAllApplications() 
  {
    // System applications come before user ones; an entry present in both lists appears twice, and
    // a null list from either manager is skipped.
    Vector<AdditionalToolsMenuItem> apps = new Vector<AdditionalToolsMenuItem>();
    ISystemPreferenceManager systemPrefMgr = SystemPreferenceManager.getInstance();
    IUserPreferenceManager userPrefMgr = UserPreferenceManager.getInstance();
    
    if(systemPrefMgr.getApplications() != null) 
    {
      apps.addAll(systemPrefMgr.getApplications());
    }
    if(userPrefMgr.getApplications() != null) 
    {
      apps.addAll(userPrefMgr.getApplications());
    }
    return apps;
  }
}
