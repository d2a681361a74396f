/*
 * Finds the object reference behind the current selection and passes it to an
 * AttributeCommandModel source. It also keeps the reference for getReference. The search starts at
 * the last selected component of the SelectionManager target and walks up through its parents.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.DisplayPanel;
import com.rennovio.framework.ui.component.Selectable;
import com.rennovio.framework.ui.component.SelectionManager;
import com.rennovio.metasys.ui.component.command.AttributeCommandModel;

import java.awt.Component;

public class GetSelectedReferenceCmd extends AbstractCommand {
   private String reference;

	GetSelectedReferenceCmd() {
   }

   private String determineReference() {
      SelectionManager sso = (SelectionManager)this.getTarget();
      Component comp = (Component)sso.getLastSelectedComponent();

      String objRef;
      // Each Selectable supplies its SELECTED_OBJ_REF data, and each DisplayPanel supplies its
      // selected view's reference. The first non-null value wins. For example, a Selectable that
      // returns null inside a DisplayPanel whose view has reference "X" yields "X". Reaching the
      // top of the hierarchy without a match returns null.
      for(objRef = null; comp != null; comp = comp.getParent()) {
         if (comp instanceof Selectable) {
            objRef = (String)((Selectable)comp).getSelectedData("SELECTED_OBJ_REF");
         } else if (comp instanceof DisplayPanel) {
            DisplayPanel dp = (DisplayPanel)comp;
            if (dp.getSelectedView() != null) {
               objRef = dp.getSelectedView().getReference();
            }
         }

         if (objRef != null) {
            break;
         }
      }

      return objRef;
   }

   private void setReference(String x) {
      this.reference = x;
   }

   public void execute() throws CommandExecutionException {
      String temp = this.determineReference();
      if (temp == null) {
         // When no reference is found, execute throws a localized error and the stored reference
         // is left unchanged.
         throw (new CommandExecutionException(LangStringResources.getString("gio.category.error.noreference")));
      } else {
         Object cmd = this.getSource();
         // Other source types receive nothing and can only read the result through getReference.
         if (cmd instanceof AttributeCommandModel) {
            ((AttributeCommandModel)cmd).setReference(temp);
         }

         this.setReference(temp);
      }
   }

   public String getReference() {
      return this.reference;
   }
}
