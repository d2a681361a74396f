/*
 * Runs the reparent wizard over the current navigator selection, or asks for a site login first
 * when the client is online but not logged into the site. In config mode, or online with a site
 * login, execute collects the selected nodes from the target NavFrame and runs ReparentNAEWizard.
 * It then disposes the wizard's dialog and the wizard, and fires a ViewActionQEvent from the menu
 * item when the wizard asks for one. When online without a site login, it loops a username and
 * password dialog and passes the entered values and the root device name to
 * SecurityAdminServiceWS.parent. The loop ends when that call returns true or the user cancels. In
 * any other service mode execute does nothing.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.DisposableUtil;
import com.rennovio.framework.ui.component.DirectableMenuItem;
import com.rennovio.framework.ui.component.NavFrame;
import com.rennovio.framework.ui.component.NavTreeView;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.ui.wizard.DefaultWizardContainer;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.SecurityAdminServiceWS;
import com.rennovio.metasys.ui.component.event.ViewActionQEvent;
import com.rennovio.metasys.ui.component.security.DelayedMaskingTextField;
import com.rennovio.metasys.ui.wizard.reparentNAEWizard.ReparentNAEWizard;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ReparentNaeCmd extends AbstractCommand 
{
  /** Log4j Log. cat = category. */
  private static final Logger cat = LogManager.getLogger(ReparentNaeCmd.class);

  /**
  *  This constructor should only be called by the CommandFactory.
  */
  ReparentNaeCmd() 
  {   
  }
  
  /**
  *  Shows the reparent wizard, or the site login dialog when online but not logged into the site.
  *
  *  @exception CommandExecutionException  when something goes wrong :)
  */
  public void execute() throws CommandExecutionException
  {
    // in config mode or when logged into the site, show the reparent wizard
    if( MetasysProperties.serviceModeIsConfig() ||           
        (MetasysProperties.serviceModeIsOnline() && FrameworkProperties.isLoggedIntoSite()) )
    {
      // May be null when the target frame or its selected view is missing; the wizard receives
      // that null as is.
      ArrayList frameworkTreeSelections = getFrameworkTreeSelections();
      
      ReparentNAEWizard wizard = new ReparentNAEWizard( frameworkTreeSelections );
      DefaultWizardContainer container = wizard.startWizard(JOptionPane.
                                    getFrameForComponent(MetasysProperties.metasysFrameRootPane),
                                    LangStringResources.getString("ParentNAEWizard.Title"));
                                    
      // Read while the wizard is still live, before its container and the wizard itself are
      // disposed below.
      boolean displayActionQ = wizard.displayActionQ();
      
      if(container != null)
      {
        // startWizard can return no container, so the dispose is guarded.
        container.dispose();
      }

      if(displayActionQ)
      {
        // fire an event to cause an Action Q refresh
        DirectableMenuItem source = (DirectableMenuItem)getSource();                   
        // The source is cast to DirectableMenuItem, so this path expects the command to come from
        // such a menu item; any other source type raises ClassCastException here.
        source.fireComponentChangedEvent(new ViewActionQEvent(source));                           
      }      
      DisposableUtil.dispose(wizard);
    }
    else if (MetasysProperties.serviceModeIsOnline() && !FrameworkProperties.isLoggedIntoSite())
    {
        boolean paired = false;
        int respCode = 0;
        // Panel
        JPanel panel = new JPanel(new BorderLayout(5, 5));
        panel.setBorder(new EmptyBorder(10, 10, 0, 10));
        // Labels
        JPanel labelPanel = new JPanel(new GridLayout(0, 1, 2, 2));
        labelPanel.add(new JLabel(LangStringResources.getString("input.window.usernameLabel.text") + ":", SwingConstants.RIGHT));
        labelPanel.add(new JLabel(LangStringResources.getString("input.window.passwordLabel.text") + ":", SwingConstants.RIGHT));
        panel.add(labelPanel, BorderLayout.WEST);
        // Fields for Values
        JPanel fieldPanel = new JPanel(new GridLayout(0, 1, 2, 2));
        DelayedMaskingTextField username = new DelayedMaskingTextField(256);
        fieldPanel.add(username);
        JPasswordField password = new JPasswordField();
        fieldPanel.add(password);

        panel.add(fieldPanel, BorderLayout.CENTER);
        // The same panel is shown on every pass, so the typed username and password are kept; a
        // false result without an exception just shows the dialog again with no error message.
        while (!paired)
        {
            // display pair device dialog
            respCode = JOptionPane.showOptionDialog(MetasysProperties.metasysFrameRootPane, panel,
                            LangStringResources.getString("parenting.login.title"),
                            JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, null, null);
            // Cancel or closing the window leaves the loop without pairing; OK falls through to
            // the attempt.
            if ((respCode == JOptionPane.CANCEL_OPTION) || (respCode == JOptionPane.CLOSED_OPTION))
            {
                break;
            }

            try
            {
                // Takes the text before the first colon of the root device reference, so
                // "NAE1:Site" gives "NAE1", and a reference without a colon is used whole.
                String deviceName = FrameworkProperties.getRootDeviceReference().split(":")[0];
                paired = SecurityAdminServiceWS.parent(username.getText(),  new String(password.getPassword()), deviceName);
            }
            catch (CommandExecutionException cee)
            {
                cat.error("Error re-pairing device to site director.");
                // paired is still false here because the loop only runs while unpaired and the
                // failed call never assigned it, so every failure shows the error box before the
                // dialog reappears.
                if (!paired)
                {
                    JOptionPane.showMessageDialog(MetasysProperties.metasysFrameRootPane,
                                                  LangStringResources.getString("pairing.login.error"),
                                                  LangStringResources.getString("parenting.login.error.title"),
                                                  JOptionPane.ERROR_MESSAGE);
                }
            }
        }         
    }
  }
  
  /**
  * @return ArrayList of NavNodes, or null
  */
  private ArrayList<NavNode> getFrameworkTreeSelections()
  {
    // Returns null, after logging, when there is no target frame or no selected view; a selected
    // view that is not a NavTreeView raises ClassCastException.
    NavFrame target = (NavFrame)getTarget();
    if( target == null )
    {
      cat.error( "null target navFrame." );
      return null;
    }
    
    NavTreeView navTreeView = (NavTreeView)target.getSelectedView();
    if( navTreeView == null )
    {
      cat.error( "No Selected NavTreeView available." );
      return null;
    }
    
    NavNode[] andSelections = navTreeView.getSelectedNodes();
    
    // Each selected node is wrapped in a new DefaultNavNodeModel in selection order; an empty
    // selection yields an empty list, not null.
    ArrayList selectionList = new ArrayList(andSelections.length);
    for( int ii = 0; ii < andSelections.length; ii++ )
    {
      selectionList.add( new DefaultNavNodeModel(andSelections[ii]) );
    }
    return selectionList;
  }
}
