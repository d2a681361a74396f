package com.rennovio.metasys.command;

import com.rennovio.domain.sharedrep.Annotation;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.AbstractCommand;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.framework.mve.MVEUtil;
import com.rennovio.framework.type.TimeStamp;
import com.rennovio.framework.ui.component.ActivateableDetachablePanel;
import com.rennovio.framework.ui.component.DisplayPanel;
import com.rennovio.framework.ui.component.Selectable;
import com.rennovio.framework.ui.component.SelectionManager;
import com.rennovio.framework.ui.component.tree.GCNodeSource;
import com.rennovio.metasys.ui.component.audit.AnnotationModelImpl;
import com.rennovio.metasys.ui.component.audit.AnnotationsViewPanel;
import com.rennovio.metasys.ui.component.gio.category.CategoryView;
import com.rennovio.metasys.ui.component.globalsearch.GlobalSearchView;
import com.rennovio.metasys.ui.component.tree.GCNavNodeModel;
import com.rennovio.metasys.util.DateTimeUtil;

import java.awt.Component;
import java.rmi.RemoteException;
import java.util.Date;

/**
 * This command is executed by a element of an AddAnnotation popup menu. The
 * menu's target is the selection manager of the view that either contains the
 * object component for which we want to add an annotation, or is the object
 * itself. But as there may be multiple Selectables selected in the view, it is
 * necessary to set this to explicitly hold onto the last selectable to be
 * clicked on. The way to do this is to use the 'lastSelectedComponent'
 * functionality for the selection manager, at the node that the popup menu was
 * displayed on (in the ui).
 */
public class AddAnnotationMenuCmd extends AbstractCommand {

    private static final long serialVersionUID = 4815829573117598956L;

    AddAnnotationMenuCmd() {
        super();
    }

    /**
     *
     * @see com.rennovio.framework.command.Command#execute()
     */
    public void execute() throws CommandExecutionException {

        // The target is always expected to be a SelectionManager; any other target fails the cast
        // with a ClassCastException.
        SelectionManager mgr = (SelectionManager) getTarget();
        // Here, we are looking for obj ref, not view obj, so getLastSel.
        Component comp = (Component) mgr.getLastSelectedComponent();

        String objRef = null;

        // A detachable panel is unwrapped to the view its current viewer has selected, so the walk
        // below starts at that view rather than at the panel.
        if (comp instanceof ActivateableDetachablePanel) {
            comp = (Component) ((ActivateableDetachablePanel) comp).getCurrentViewer()
                    .getSelectedView();
        }
        
        // Check if it is a global search instance, and get the selected view.
        if ((comp instanceof DisplayPanel)
                && (((DisplayPanel) comp).getCurrentViewer() instanceof GlobalSearchView)) {
            comp = (Component) ((GlobalSearchView) ((DisplayPanel) comp).getCurrentViewer())
                    .getSelectedView();
        }
        
        // Walks up the container hierarchy until some ancestor yields a reference; if none does,
        // the loop ends at the root and nothing is shown.
        while (comp != null) {

            boolean isSelectableDone = false;
            if (comp instanceof GCNodeSource) {
                GCNavNodeModel[] gcModels = ((GCNodeSource) comp).
                            getSelectedGCNodes(GCNodeSource.MODE.DEFAULT);
                // A null selection ends the whole command, not just this level, so the parents are
                // never tried.
                if(gcModels == null){
                    return;
                }
                // More than one selected node is rejected, because an annotation is added to
                // exactly one reference. An empty, non-null array is not caught here and fails on
                // the index below.
                if (gcModels != null && gcModels.length > 1) {
                    logger
                        .error("Invalid: Multi selection in AddAnnotations.");
                    return;
                }
                objRef = gcModels[0].getReference();
                isSelectableDone = true;
            }
            
            // Tree nodes take priority; the remaining checks run only for components that are not
            // GCNodeSources.
            if (!isSelectableDone) {
                if (comp instanceof CategoryView) {
                    CategoryView cat = (CategoryView) comp;
                    objRef = cat.getReference();
                    cat.getPropertyId();
                } else if (comp instanceof Selectable) {
                    Selectable sel = (Selectable) comp;
                    objRef = (String) sel.getSelectedData("SELECTED_OBJ_REF");
                } else if (comp instanceof DisplayPanel) {
                    DisplayPanel dispPanel = (DisplayPanel) comp;
                    if (dispPanel.getSelectedView() != null) {
                        objRef = dispPanel.getSelectedView().getReference();
                    }
                }
            }

            // The first non-null reference found wins and ends the walk, whether or not the user
            // cancels the dialog.
            if (objRef != null) {

                // Generate the annotations modal dialog.
                Date creationTimestamp = new Date(System.currentTimeMillis());

                MVEData result = AddAnnotationMenuCmd.requestAnnotations(objRef,
                        creationTimestamp);

                if (result == null) {
                    return; // User presses cancel
                }

                AddAnnotationMenuCmd.sendAnnotations(result,
                        objRef, creationTimestamp);

                return;
            } // *if

            comp = comp.getParent(); // back to the component currently
            // containing the selected component.
        } // *while
    }// *execute

    /**
     * Shows the modal add-annotation dialog for the reference and returns the entered text wrapped
     * in MVEData, or null if the user cancels.
     */
    public static MVEData requestAnnotations(String theReference, Date theTimestamp) {

      
        // The timestamp is shown in the server time zone, not the local one.
        TimeStamp ts = new TimeStamp(theTimestamp,  DateTimeUtil.getServerTimeZone(),"");
        AnnotationModelImpl model = new AnnotationModelImpl(ts, theReference,"", null);
        String responseText = AnnotationsViewPanel.showAddAnnotationModalDialog(model);

        if (responseText == null) {
            return null; // User presses cancel
        }

        MVEData commandData = new MVEData();

        commandData.setAnnotationText(responseText);
        commandData.setFullName(MVEUtil.getFullUserName());
        commandData.setReason(null);

        return commandData;
    }

    /**
     * Sends the annotation to the server. Only the text from the MVEData is used, and the
     * timestamp parameter is not applied to the annotation.
     */
    public static void sendAnnotations(MVEData mveAnnotations, String reference,
            Date timestamp) {

        // Set values of annotation
        Annotation annotation = new Annotation();
        annotation.setUser(FrameworkProperties.enteredUsername);
        annotation.setText(mveAnnotations.getAnnotationText());

        annotation.setAnnotationTimestamp(null);

        // A remote failure is only logged, so the caller receives no failure signal.
        try {
            AddItemAnnotation cmd = AddItemAnnotation.createDefaultCommand(null);
            cmd.setReference(reference);
            cmd.setAnnotation(annotation);

            cmd.addAnnotation();
        } catch (RemoteException ircpe) {
            logger.error("Command failure while adding annotation.", ircpe);
        }
    }
}
