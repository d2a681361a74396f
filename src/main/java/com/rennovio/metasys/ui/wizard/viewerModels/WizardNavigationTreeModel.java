/*
 * Adapts the user navigation tree model to the wizard, where most per-attribute calls do nothing.
 * The only value it accepts is for ID 32527, which is stored as the original reference, and every
 * attribute reports as configurable. Configuring and edit mode map onto the parent's
 * configure-mode and modified flags. Saving first saves the tree through the parent. Only when
 * that succeeds, navigation view permissions are supported and the service is online does it send
 * a navigation view record for the tree root and the logged-in user to the security admin service.
 */
package com.rennovio.metasys.ui.wizard.viewerModels;

import com.rennovio.domain.getnavview.Node;
import com.rennovio.domain.getview.View;
import com.rennovio.domain.security.MetasysNavView;
import com.rennovio.domain.security.MetasysUser;
import com.rennovio.domain.security.UserList;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.framework.mve.MVEValidationCanceledException;
import com.rennovio.framework.type.DataType;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.SecurityAdminServiceWS;
import com.rennovio.metasys.ui.component.navigationtreeeditor.SaveStatus;
import com.rennovio.metasys.ui.component.navigationtreeeditor.usernavigationtree.DefaultUserNavigationViewModel;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.event.ChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class WizardNavigationTreeModel extends DefaultUserNavigationViewModel implements WizardViewerModel {

  private static final Logger logger = LogManager.getLogger(WizardNavigationTreeModel.class);

  @Override
  public void setViewData(String strRef, View v) {
  }

  @Override
  public DataType[] getDataType(int attributeID) {
    // Returns a one-element array whose slot is null, not a null array, so callers see a length of
    // 1 with no type in it.
    DataType dt[] = new DataType[1];
    return dt;
  }

  @Override
  public boolean setValue(int attributeID, String strValue) {
    if (attributeID == 32527) {
      super.setOriginalReference(strValue);
    }
    // Every ID reports success, including the ones that are ignored.
    return true;
  }

  @Override
  public void addValidityChangeListener(ChangeListener listener) {

  }

  @Override
  public void removeValidityChangeListener(ChangeListener listener) {

  }

  @Override
  public void setConfigurable(int attributeID, boolean config) {

  }

  @Override
  public Boolean getConfigurable(int attributeID) {
    return new Boolean(true);
  }

  @Override
  public String[] getInvalidFieldNames() {
    return null;
  }

  @Override
  public void setConfiguring(boolean config) {
    super.setIsConfigureMode(config);
  }

  @Override
  public void setEditMode(boolean edit) {
    // Edit mode is expressed through the modified flag, so entering edit mode marks the tree
    // modified.
    super.setModified(edit);
  }

  @Override
  public View getView() {
    // Always null; no View is produced from the tree.
    return null;
  }

  /**
   * Saves the tree data and, when supported, the navigation view details.
   * 
   * @param mveData MVE data, may be null
   * @return A status indicating success, failure or cancelled.
   */
  public SaveStatus saveTreeData(MVEData mveData) {
    // The navigation view details are sent only after the parent's tree save succeeds; any other
    // status is returned unchanged.
    SaveStatus results = super.saveTreeData();
    if (results == SaveStatus.SUCCESS) {
      try {
        if (SecurityAdminServiceWS.isNavViewPermissionsSupported && MetasysProperties.serviceModeIsOnline()) {
          // The root Node identifies the navigation view by its item name, class ID and class
          // version.
          Node root = (Node) getRoot();
          MetasysNavView metasysNavView = new MetasysNavView();
          metasysNavView.setUniqueId(root.getItemName());
          metasysNavView.setClassId(root.getClassId());
          metasysNavView.setClassVersion(root.getClassVersion());

          // Only the current user, identified by FrameworkProperties.userId, is listed on the
          // view.
          Collection<MetasysUser> users = new ArrayList<MetasysUser>(1);
          MetasysUser user = new MetasysUser();
          user.setId(FrameworkProperties.userId);
          users.add(user);
          UserList userList = new UserList();
          userList.setUsers(users);
          metasysNavView.setUsers(userList);
          boolean isActiveDirectory = FrameworkProperties.isLoggedInUserActiveDirectory;

          // When MVE is in use and no MVE data was given, the overload without MVE data is called;
          // in every other case, including MVE turned off, the MVE data is passed on even if it is
          // null.
          if (FrameworkProperties.useMVE && mveData == null) {
            SecurityAdminServiceWS.saveNavViewDetail(metasysNavView, isActiveDirectory);
          }
          else {
            SecurityAdminServiceWS.saveNavViewDetail(metasysNavView, mveData, isActiveDirectory);
          }
        }
      }
      catch (MVEValidationCanceledException e) {
        // A cancelled MVE validation turns the result into CANCELED, even though the tree itself
        // was already saved.
        results = SaveStatus.CANCELED;
      }
      catch (RemoteException e) {
        // A remote failure is logged and reported as ERROR, again after the tree save has already
        // succeeded.
        logger.error("Could not write User Navigation View XML file");
        results = com.rennovio.metasys.ui.component.navigationtreeeditor.SaveStatus.ERROR;
      }
    }
    return results;
  }

}
