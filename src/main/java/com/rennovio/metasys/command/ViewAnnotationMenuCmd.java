/*
 * Finds the object reference behind the user's last selection and shows that object's annotations,
 * or a message box when it has none. The selection manager target supplies the last selected
 * component. A detachable panel, or a display panel hosting a global search view, is first
 * replaced by its selected view. The loop then climbs the parent components, trying a tree node
 * source, a category view, a Selectable and a display panel in turn, and stops at the first one
 * that yields a reference.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEUtil;
import com.rennovio.framework.ui.component.ActivateableDetachablePanel;
import com.rennovio.framework.ui.component.DisplayPanel;
import com.rennovio.framework.ui.component.Selectable;
import com.rennovio.framework.ui.component.SelectionManager;
import com.rennovio.framework.ui.component.tree.GCNodeSource;
import com.rennovio.metasys.ui.component.gio.category.CategoryView;
import com.rennovio.metasys.ui.component.globalsearch.GlobalSearchView;
import com.rennovio.metasys.ui.component.tree.GCNavNodeModel;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.Component;
import java.util.Collection;

import javax.swing.JOptionPane;

/**
 * This class handles the operation for Add Annotation menu item.
 */
public class ViewAnnotationMenuCmd extends AbstractCommand {

	private static final long serialVersionUID = 1254709322030577946L;

	ViewAnnotationMenuCmd() {
	}

	public void execute() throws CommandExecutionException {

		String objectRef = null;

		// Get the last selected component from selection manager
		Component selectedComp = (Component) ((SelectionManager) getTarget())
				.getLastSelectedComponent();

		// If component is ActivatableDetachablePanel, get current viewer
		if (selectedComp instanceof ActivateableDetachablePanel) {
			// The component unwrapped here is then checked by the global search test below.
			selectedComp = (Component) ((ActivateableDetachablePanel) selectedComp)
					.getCurrentViewer().getSelectedView();
		}
		if (selectedComp instanceof DisplayPanel) {
			if (((DisplayPanel) selectedComp).getCurrentViewer() instanceof GlobalSearchView) {
				selectedComp = (Component) ((GlobalSearchView) ((DisplayPanel) selectedComp)
						.getCurrentViewer()).getSelectedView();
			}
		}
		// Walk up the component hierarchy until an object reference is found
		while (selectedComp != null) {
			boolean bFound = false;
			// A node source takes precedence: once one is found, the other component kinds are not
			// tried for the same component.
			if (selectedComp instanceof GCNodeSource) {
				GCNodeSource source = (GCNodeSource) selectedComp;
				GCNavNodeModel[] model = source
						.getSelectedGCNodes(GCNodeSource.MODE.COMMAND );

				// When nothing is selected
				if( null == model )
				{
					// With no node array the command ends without walking further up or showing
					// anything.
					return;
				}
				if (model != null && model.length > 1) {
					logger.error("Invalid: Multi selection in AddAnnotations.");
					return;
				}
				// The first selected node's reference is used; a null reference lets the walk
				// continue to the parent.
				objectRef = model[0].getReference();
				bFound = true;
			}
			if (!bFound) {
				if ((selectedComp instanceof CategoryView)) {
					CategoryView view = (CategoryView) selectedComp;
					objectRef = view.getReference();
					view.getPropertyId();
				} else if (selectedComp instanceof Selectable) {
					objectRef = (String) ((Selectable) selectedComp)
							.getSelectedData("SELECTED_OBJ_REF");
				} else if (selectedComp instanceof DisplayPanel) {
					DisplayPanel displayPanel = (DisplayPanel) selectedComp;
					if (displayPanel.getSelectedView() != null) {
						objectRef = displayPanel.getSelectedView().getReference();
					}
				}
			}

			if (objectRef != null) {
				Collection annotations = MVEUtil
						.getObjectAnnotations(objectRef);
				// A null collection gets the localized no-annotations message instead of the
				// annotation display.
				if (annotations == null) {
					WizardUtil.displayMessageBox(JOptionPane.getRootFrame(),
							LangStringResources.getString("mve.noannotations"));
				} else {
					MVEUtil.showAnnotations(annotations);

				}
				// The first component that yields a reference ends the walk.
				break;
			}
			// A component that yields no reference passes the search to its container. The loop
			// ends without any action when the top of the hierarchy is reached.
			selectedComp = selectedComp.getParent();
		}
	}
}
