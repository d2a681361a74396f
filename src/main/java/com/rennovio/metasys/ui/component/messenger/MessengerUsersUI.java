/*
 * Builds a panel with the messenger user tree in the centre and a History button below. At
 * construction it fetches all groups and users from SecurityAdminServiceWS into a
 * MessengerUserModel before the tree is built, since the tree reads the model only once. In
 * UI-lite service mode, only users with access type 1 are listed and the rest go to the model as
 * hidden users. Callers pass the online-user list through setOnlineUsers and read the chosen
 * user's name through getSelectedUser.
 */
package com.rennovio.metasys.ui.component.messenger;

import com.rennovio.domain.messenger.MessengerUserList;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.SecurityAdminServiceWS;
import com.rennovio.metasys.ui.component.security.SecurityUserModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Panel listing the messenger users and roles
 */
public class MessengerUsersUI extends JPanel
{
  private static final Logger logger = LogManager.getLogger(MessengerUsersUI.class);
  
  MessengerUserTree   userTree  = null;
  /**
   * Filled by getUsersAndGroups before userTree is built from it.
   */
  MessengerUserModel  userModel = new MessengerUserModel();
  
  Frame parent = null;

  BorderLayout borderLayout1 = new BorderLayout();
  JPanel treePanel = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  JPanel buttonPanel = new JPanel();
  FlowLayout flowLayout1 = new FlowLayout();
  JButton historyButton = new JButton();

  /**
   * Create the messenger users panel
   * @param parent the parent frame
   */
  public MessengerUsersUI(Frame parent)
  {
    // The parent frame is kept as the owner of the error dialogs shown when fetching fails.
    this.parent = parent;
    try 
    {
      jbInit();
    }
    catch (Exception e)
    {
      logger.error(e) ;
    }
  }



  private void jbInit() throws Exception
  {
    this.setLayout(borderLayout1);
    treePanel.setLayout(borderLayout2);

    this.setBackground(Color.white);   
    buttonPanel.setLayout(flowLayout1);
    historyButton.setText("History");
    historyButton.addActionListener(new MessengerUsersUI_historyButton_actionAdapter(this));

    try
    {
      // Retrieve the users and groups
      getUsersAndGroups();
      // The tree is built after the fetch so it sees the loaded roles and users; if anything here
      // throws, userTree stays null and only an error is logged.
      userTree = new MessengerUserTree(userModel);

      treePanel.add(userTree, BorderLayout.CENTER);
    }
    catch (Throwable e)
    {
      logger.error("Unable to initialize users/groups.", e);
    }

    this.add(treePanel, BorderLayout.CENTER);
    this.add(buttonPanel, BorderLayout.SOUTH);
    buttonPanel.add(historyButton, null);
  }

  /**
   * The tree does not repaint on its own when handed a new list, so this triggers it.
   */
  public void setOnlineUsers(MessengerUserList onlineUsers)
  {
    userTree.setOnlineUsers(onlineUsers);
    userTree.revalidate();
    userTree.repaint();
  }

  public String getSelectedUser()
  {
    return userTree.getSelection();
  }

  /**
   * Retrieve the list of users and groups into the user model
   */
  public void getUsersAndGroups()
  {
        try
        {

        	Vector groups = SecurityAdminServiceWS.getAllGroups();
        	userModel.setRoles(groups);
        }
        catch (Exception e)
        {
           logger.error("Failed to get Groups: " + e);
       	   JOptionPane.showMessageDialog(this.parent,
                    LangStringResources.getString("security.ui.role.failedtoretrieveroles"),
                    LangStringResources.getString("error.dialogbox.title"),
                    JOptionPane.ERROR_MESSAGE);
        }
        
    try
    {   
          Vector vc = SecurityAdminServiceWS.getAllUsers();
          
	      // In UI-lite mode the list is split by access type: type 1 users are shown and all
	      // others are kept in the model as hidden users.
	      if (MetasysProperties.serviceModeIsUILite())
	      {
	        // only API users are shown; the others are kept as hidden users
	        Vector apiUsers = new Vector(vc.size());
	        Vector notApiUsers = new Vector(vc.size());
	        for (Iterator it = vc.iterator(); it.hasNext(); )
	        {
	          SecurityUserModel busy = (SecurityUserModel)it.next();

	          if (busy.getUserProperties().getAccessType() == 1)
	          {
	            apiUsers.add(busy);
	          }
	          else
	          {
	            notApiUsers.add(busy);
	          }
	        } // iteration
	        
	        userModel.setHiddenUsers(notApiUsers);
	        vc = apiUsers;
	      }

	  // vc is either the full list or, in UI-lite mode, only the type 1 users.
	  userModel.setUsers(vc);
    }
    catch(Exception e)
    {
    logger.error("Failed to get Users: " + e);
	 	  JOptionPane.showMessageDialog(this.parent,
	                LangStringResources.getString("security.ui.user.failedtoretrieveusers"),
	                LangStringResources.getString("error.dialogbox.title"),
	                JOptionPane.ERROR_MESSAGE);
    }
  }

  public void userTree_mouseClicked(MouseEvent e) {

  }

  public void historyButton_actionPerformed(ActionEvent e) {

  }

}
