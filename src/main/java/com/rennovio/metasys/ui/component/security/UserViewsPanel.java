/*
 * Lets the user move navigation views between an available list and an assigned list for the
 * current security user. The constructor builds a two-column list manager, attaches a validator
 * and fills both lists from the shared security data model. Assigned views are matched to the
 * available views by unique id, so both lists hold the same instances. getCurrentViews and
 * setModelToUI read the assigned column back out.
 */
package com.rennovio.metasys.ui.component.security;

import com.rennovio.domain.objectview.ObjectView;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.i18n.LangStringResources;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Tab Panel for views
 */
public class UserViewsPanel extends JPanel
{

   private static final long serialVersionUID = 6582814529950512427L;

   /**
    * The Logger
    */
   private static final Logger logger = LogManager.getLogger(UserViewsPanel.class);
   /**
    * Column 1 holds available views and column 2 holds assigned views.
    */
   private DualListManager<ObjectView> listManager;

   /**
    * Result of the last 'add' or 'remove' validation.
    */
   private boolean failedDuringAlter = false;

   public UserViewsPanel()
   {
      // Passes null as the listener that the list manager receives.
      this(null);
   }

   UserViewsPanel(ParentContainer listener)
   {
      setLayout(new BorderLayout());
      listManager = DualListManager.createNormal(listener);
      listManager.setColumn1Label(LangStringResources.getString("security.ui.availableviews"));
      listManager.setColumn2Label(LangStringResources.getString("security.ui.assignedviews"));
      listManager.setAddButtonText(LangStringResources.getString("common.add") + " ->");
      listManager.setRemoveButtonText("<- " + LangStringResources.getString("common.remove"));
      // Both transfer checks set failedDuringAlter to the negation of the helper and return that
      // value; the error message depends on the same flag, so a check must run before
      // getErrorMessage.
      DualListManagerActionValidator validator = new DualListManagerActionValidator()
      {
         private ArrayList<String> failedNames = new ArrayList<String>();
         private StringBuffer namesBuf = new StringBuffer();

         public boolean validateTransferFromList2(Object value)
         {
            failedDuringAlter = !isCurrentUserMetasysSysAgent();
            return failedDuringAlter;
         }

         public boolean validateTransferFromList1(Object value)
         {
            failedDuringAlter = !isCurrentUserMetasysSysAgent();
            return failedDuringAlter;
         }

         public String getErrorMessage()
         {
            // Returns the message only when the last check left the flag false, which happens when
            // the helper returned true.
            return !failedDuringAlter ? LangStringResources.getString("security.ui.actionnotallowed") : null;
         }

         public void clearErrorMessage()
         {
         }

         private boolean isCurrentUserMetasysSysAgent()
         {
            // True only when the logged-in name is not MetasysSysAgent and the user being edited
            // is, both compared ignoring case.
            return !FrameworkProperties.userName.equalsIgnoreCase("MetasysSysAgent")
               && SecurityDataModel.instance().getCurrentUser().getName().equalsIgnoreCase("MetasysSysAgent");
         }
      };
      listManager.setActionValidator(validator);
      this.add(listManager);
      initialize();
      // An Active Directory user whose settings are read-only gets a disabled list manager.
      if (SecurityDataModel.instance().getCurrentUser().isActiveDirectoryUser()
         && SecurityDataModel.isCurrentADUserReadOnly())
      {
         listManager.setEnabled(false);
      }
   }

   private void initialize()
   {
      // Initialize both lists
      SecurityUserModel user = SecurityDataModel.instance().getCurrentUser();
      // List all available views
      Collection column1Views = SecurityDataModel.instance().getMetasysNavViews();
      // The cast needs the available views to be an ArrayList, or it throws ClassCastException.
      Hashtable<String, ObjectView> viewMap = getViewsAsMap((ArrayList<ObjectView>)column1Views);

      Collection userSecurityViews = user.getViews();
      // A null list is replaced by an empty one stored on the user, so later reads and writes use
      // the same collection.
      if (userSecurityViews == null)
      {
         userSecurityViews = new ArrayList<ObjectView>();
         user.setViews(userSecurityViews);
      }

      // Add to the column2 list
      Collection column2Views = new ArrayList<ObjectView>(userSecurityViews.size());
      Iterator<ObjectView> it = userSecurityViews.iterator();
      while (it.hasNext())
      {
         ObjectView security = it.next();

         // Have to use the view from the list of available views
         ObjectView view = viewMap.get(security.getUniqueId());
         // Using the instance from the available list lets remove find it, which moves it out of
         // column 1 and into column 2.
         if (view != null)
         {
            column1Views.remove(view);
            column2Views.add(view);
         }
         else
         // nav view not found.
         {
            SecurityEntityModel userModel = SecurityDataModel.instance().getCurrentObject();
            // A view id with no match is logged with the edited object's id and is left out of
            // both lists.
            logger.error("Invalid nav view (uniqueId=" + security.getUniqueId() + ") assigned to user (id="
               + userModel.getId() + ").");
         }
      }

      listManager.setColumn1Contents(column1Views);
      listManager.setColumn2Contents(column2Views);
   }

   @SuppressWarnings("unused")
   void setModelToUI(SecurityUserModel model)
   {
      // Writes the assigned column back as the user's views.
      model.setViews(listManager.getColumn2Contents());
   }

   /**
    * Returns the views currently assigned in the panel.
    */
   Collection<ObjectView> getCurrentViews()
   {
      return listManager.getColumn2Contents();
   }

   private Hashtable<String, ObjectView> getViewsAsMap(ArrayList<ObjectView> views)
   {
      Hashtable<String, ObjectView> viewMap = new Hashtable<String, ObjectView>();
      for (int i = 0; i < views.size(); i++)
      {
         ObjectView view = views.get(i);
         // When two views share a unique id, the later one replaces the earlier one in the map.
         viewMap.put(view.getUniqueId(), view);
      }

      return viewMap;
   }

}
