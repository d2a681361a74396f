/*
 * Shows the extension items under one parent node as a titled vertical list of check-box rows,
 * with a Delete button and a New button that launches a wizard. The New path reads the wizard
 * class, title, base name and numeric class id from a properties file keyed by the view id. It
 * builds the wizard by reflection and appends the item that wizard creates as a new row. The
 * Delete path asks for confirmation, validates the marked references plus the parent when
 * required, deletes each marked item on the server and drops its row. Rows call back through
 * ChildListener, so Delete is enabled only while some row is checked and the user holds the edit
 * permission.
 */
package com.rennovio.metasys.ui.wizard.extensionWizard;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.framework.mve.MVEUtil;
import com.rennovio.framework.ui.DisposableUtil;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.framework.ui.component.ComponentChangedListener;
import com.rennovio.framework.ui.component.DirectableComponent;
import com.rennovio.framework.ui.component.DirectableComponentHelper;
import com.rennovio.framework.ui.component.event.NavNodeStatusChangedEvent;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.framework.ui.wizard.DefaultWizardContainer;
import com.rennovio.framework.util.DictionaryUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ItemCreationWS;
import com.rennovio.metasys.command.remote.ServerException;
import com.rennovio.metasys.ui.wizard.ChildListener;
import com.rennovio.metasys.ui.wizard.JCIVertFlowPanel;
import com.rennovio.metasys.ui.wizard.MetasysWizard;
import com.rennovio.metasys.ui.wizard.WizardConstants;
import com.rennovio.metasys.ui.wizard.WizardUtil;
import com.rennovio.metasys.ui.wizard.resourceFileExtensionWizard.ResourceFileExtensionWizard;

import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Constructor;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ExtensionListPanel extends JCIVertFlowPanel implements
        ChildListener, DirectableComponent, IDisposable {
    private static final Logger cat = LogManager.getLogger(ExtensionWizard.class);
    private int viewId = 0;
    private String viewName = "";
    private int viewCategory = -1;
    /**
     * Node the listed extensions belong to; it is passed to each wizard constructor and appended
     * to the validation references, so it must be non-null until cleanUp.
     */
    private NavNode parentItem = null;
    protected JButton newButton = BaseComponentFactorySingleton.instance().createJciButton();
    protected JButton deleteButton = BaseComponentFactorySingleton.instance().createJciButton();

    private JPanel buttonPanel = new JPanel();
    private JLabel theLabel = new JLabel();

    /**
     * Entry i is shown at vertical position i + 1, right after the title label, because addEntry
     * inserts at the new list size.
     */
    private ArrayList<ExtensionListPanelEntry> entries = new ArrayList<>(5);

    /**
     * Holds the last item returned by a wizard started from New, or null if that wizard produced
     * nothing.
     */
    private NavNode newlyCreatedItem = null;
    /**
     * Keeps the component-changed listeners and dispatches the events fired after creations and
     * deletions.
     */
    private DirectableComponentHelper helper = new DirectableComponentHelper();

    /**
     * viewId is the key into the properties file, viewName is the visible title and the value
     * compared for the single-entry view, and viewCategory is the category used for every
     * permission check.
     */
    public ExtensionListPanel(NavNode pi, int vi, String vn, int vc) {
        parentItem = pi;

        viewId = vi;
        viewName = vn;
        viewCategory = vc;

        theLabel.setFont(new java.awt.Font("SansSerif", Font.BOLD, 16));
        theLabel.setText(viewName);

        newButton.setText(LangStringResources
                .getString("Wizard.NewButton") + " >>");
        deleteButton.setFont(WizardConstants.WIZARD_FONT);
        deleteButton.setText(LangStringResources
                .getString("Wizard.DeleteButton"));
        deleteButton.setEnabled(false);
        JPanel theButtonPanel = buttonPanel;
        theButtonPanel.setLayout(new GridBagLayout());
        // Both buttons share grid cell (1,0), and their anchors place Delete at the left edge and
        // New at the right edge.
        theButtonPanel.add(deleteButton, new GridBagConstraints(1, 0, 1, 1,
                1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 3, 5, 3), 0, 0));
        theButtonPanel.add(newButton, new GridBagConstraints(1, 0, 1, 1, 1.0,
                1.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(5, 3, 5, 3), 0, 0));

        buttonPanel.setBackground(UIManager.getColor("JCI.unmodifiedBackground"));

        setupButtonListeners();

        // Delete stays hidden until addEntry adds the first row, and it is hidden again when the
        // last row goes away.
        showDelete(false);

        addVertically(theLabel);
        addVertically(theButtonPanel);

        setBackground(UIManager.getColor("JCI.unmodifiedBackground"));

        // disable both New and Delete buttons iff the user doesn't have the rights to edit
        // this type of object.
        if (!MetasysProperties.userAuthorizationRecord.getPermissionForAction(viewCategory,
                                70026)) {
            newButton.setEnabled(false);
            // updateValidation repeats this permission check, so checking a row cannot enable
            // Delete for a user without the permission.
            deleteButton.setEnabled(false);
        }
    }

    private void setupButtonListeners() {
        deleteButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                deletePressed();
            }
        });

        newButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                newPressed();
            }
        });
    }

    /**
     * For viewId 12, the wizard class name is read from key "12", the title resource key from
     * "12title", the base-name resource key from "12basename" and the numeric class id from
     * "12class". Any missing or empty value throws, and only a complete set starts the wizard.
     */
    public void newPressed()
    {
        int vid = viewId;

        Properties props = new Properties();

        try {
            // The file is resolved relative to this class's package. If it cannot be read, the
            // error is logged and the button press does nothing else.
            props.load(ExtensionListPanel.class.getResourceAsStream("ExtensionListPanel.properties"));
        } catch (Exception ex) {
            cat.error("Unable to load properties.");
            return;
        }

        //load the view from the associated .properties file
        String view = props.getProperty(Integer.toString(vid));
        String extClass, title, basename;

        if ((view == null) || (view.equals(""))) {
            throw new RuntimeException(LangStringResources
                    .getString("Wizard.InvalidExtWizard"));
        } else {
            // get the title
            String extTitle = props.getProperty(Integer.toString(vid) + "title");

            if ((extTitle == null) || (extTitle.equals(""))) {
                throw new RuntimeException(LangStringResources
                        .getString("Wizard.InvalidExtTitle"));
            }

            // get the basename
            String extBase = props.getProperty(Integer.toString(vid)
                    + "basename");

            if ((extBase == null) || (extBase.equals(""))) {
                throw new RuntimeException(LangStringResources
                        .getString("Wizard.InvalidExtBaseName"));
            }

            // get the extension class
            String extClass2 = props.getProperty(Integer.toString(vid)
                    + "class");
            Integer extClass3;

            if ((extClass2 == null) || (extClass2.equals(""))) {
                throw new RuntimeException(LangStringResources
                        .getString("Wizard.InvalidExtClass"));
            } else {
                extClass = view;
                // The stored title and base name are resource keys, translated here before they go
                // to the wizard.
                title = LangStringResources.getString(extTitle); // lookup just the title
                basename = LangStringResources.getString(extBase);
                // A non-numeric "class" value throws NumberFormatException here, before any wizard
                // is built.
                extClass3 = new Integer(extClass2); // construct the integer based on the class
                startTheExtensionWizard(extClass, title, extClass3, basename);

                return;
            }
        }
    }

    /**
     * Handle the Delete button click by deleting every entry marked for
     * deletion after the user confirms.
     */
    private void deletePressed() {
        ExtensionListPanelEntry item;
        /**
         * This section is for determining whether or not items to be
         * deleted. ***
         */
        int i;
        int iMax = entries.size();
        boolean itemsToDelete = false;

        // The first pass only detects whether any row is checked, so the user is warned before any
        // confirmation dialog appears.
        for (i = iMax - 1; i >= 0; i--) {
            item = entries.get(i);

            if (item.isMarkedToDelete()) {
                itemsToDelete = true;
            }
        }

        if (!itemsToDelete) {
            WizardUtil.displayMessageBox(this,
                    LangStringResources
                    .getString("Wizard.NoItemsToDeleteText"));
            return;
        }

        /**
         * This portion handles the user actually selecting items and
         * confirming the deletion action. ***
         */
        int delete = WizardUtil.displayQuestionBox(this,
                LangStringResources
                .getString("Wizard.ConfirmDeleteText"),
                LangStringResources
                .getString("Wizard.ConfirmDeleteTitle"));

        // Any answer other than 0 cancels the deletion and leaves every row untouched.
        if (delete != 0) {
            return;
        }

        // A single validation covers all marked references plus the parent, and cancelling it
        // aborts the deletion. The resulting data is then passed only to the deletes whose
        // reference requires validation.
        MVEData delValidation = MVEUtil.performValidationIfRequired(getValidationReferences());
        if (delValidation != null && delValidation.wasCanceled()) {
            return;
        }

        // The walk runs backwards so that removing row i does not shift the indexes of rows still
        // to be visited.
        for (i = iMax - 1; i >= 0; i--) {
            item = entries.get(i);

            if (item.isMarkedToDelete()) {
                try {
                    String refText = item.getReference();
                    ItemCreationWS.deleteItem(refText, MVEUtil.requiresValidation(refText) ? delValidation : null);
                    // In config service mode the parent's navigation node is told its status
                    // changed, so that it can refresh after the child is removed.
                    if (MetasysProperties.serviceModeIsConfig())  {
                        String parentFullRef=WizardUtil.getParentFullRef(refText);
                        fireComponentChangedEvent(new NavNodeStatusChangedEvent(parentFullRef));
                    }
                    entries.remove(i);
                    // The offset of one skips the title label and matches the position used in
                    // addEntry.
                    removeVertically(i + 1);

                    // When the last row is deleted, Delete is hidden and the single-entry view
                    // gets its New button back.
                    if (entries.size() == 0) {
                        showDelete(false);

                        String passThruOID = DictionaryUtil.getEnumItem(
                                DictionaryUtil.VIEW_NAMES,
                                77);

                        if (getViewName().compareTo(passThruOID) == 0) {
                            newButton.setEnabled(true);
                        }
                    }
                } catch (ServerException e2) {
                    // A failed delete reports the status code or message and leaves that row in
                    // place, and the loop goes on to the remaining marked rows.
                    WizardUtil.displayErrorBox(this,
                            LangStringResources
                            .getString("Wizard.DeleteFailed")
                            + " : " + e2.getStatusCode());
                } catch  (RemoteException e3) {
                    WizardUtil.displayErrorBox(this,
                            LangStringResources
                            .getString("Wizard.DeleteFailed")
                            + " : " + e3.getMessage());
                }
            }
        }

        revalidate();
    }

    /* Collect all of the references associated with the deletion */
    protected List<String> getValidationReferences() {
        // Returns the references of checked rows in list order, followed by the parent's reference
        // as the last element.
        List<String> references = new ArrayList<>();
        for (ExtensionListPanelEntry entry : entries) {
            if (entry.isMarkedToDelete())
                references.add(entry.getReference());
        }
        references.add(parentItem.getReference());
        return references;
    }

    /**
     * A null or empty reference or label is silently ignored, so no blank row can appear.
     */
    public void addEntry(String ref, String label) {
        if (ref == null) {
            return;
        }

        if (ref.equals("")) {
            return;
        }

        if (label == null) {
            return;
        }

        if (label.equals("")) {
            return;
        }

        /**
         * add a panel entry into the container and make the delete button
         * visible ***
         */
        showDelete(true);

        ExtensionListPanelEntry eLPE = new ExtensionListPanelEntry(this, ref,
                label, viewCategory);
        entries.add(eLPE);

        String passThruOID = DictionaryUtil.getEnumItem(
                DictionaryUtil.VIEW_NAMES,
                77);

        // For the view whose name equals VIEW_NAMES item 77, New is disabled once the first row
        // exists. deletePressed and removeEntry enable it again when the list becomes empty.
        if ((entries.size() == 1)
                && (getViewName().compareTo(passThruOID) == 0)) {
            newButton.setEnabled(false);
        }

        // entries.size() is already the new count, so entry i lands at position i + 1, directly
        // after the title label.
        addVertically(eLPE, entries.size());
    }

    /**
     * Remove a panel entry based on its element reference and remove it from
     * the container. Hide the delete button if no more entries exist.
     */
    public void removeEntry(String ref) {
        // Removes only the first row whose reference equals ref; an unknown reference changes
        // nothing.
        int i;
        int iMax = entries.size();

        for (i = 0; i < iMax; i++) {
            if (entries.get(i).getReference()
                    .equals(ref)) {
                entries.remove(i);
                removeVertically(i + 1);

                // iMax still holds the size before removal, so a value of 1 means the list is now
                // empty.
                if (iMax == 1) {
                    showDelete(false);

                    String passThruOID = DictionaryUtil.getEnumItem(
                            DictionaryUtil.VIEW_NAMES,
                            77);

                    if (getViewName().compareTo(passThruOID) == 0) {
                        newButton.setEnabled(true);
                    }
                }

                // Returning right after the removal keeps the loop from reading past the shortened
                // list.
                return;
            }
        }
    }

    /**
     * Shows or hides Delete without changing whether it is enabled; updateValidation and the
     * constructor control that.
     */
    public void showDelete(boolean b) {
        deleteButton.setVisible(b);
    }

    /**
     * Changes both the visible title and the name compared against the single-entry view.
     */
    public void setViewName(String setName) {
        theLabel.setText(setName);
        viewName = setName;
    }

    public String getViewName() {
        return viewName;
    }

    public int getViewId() {
        return viewId;
    }

    /**
     * Function to update the validation status of the properties.
     */
    @Override
    public void updateValidation() {
        if (!MetasysProperties.userAuthorizationRecord.getPermissionForAction(viewCategory,
                                70026)) {
            deleteButton.setEnabled(false);
            return;
        }
        int i = 0;
        int iMax = entries.size();

        for (i = 0; i < iMax; i++) {
            if (entries.get(i).isMarkedToDelete()) {
                deleteButton.setEnabled(true);
                return;
            }
        }

        deleteButton.setEnabled(false);
    }

    @Override
    public boolean validateItem() {
        // This panel has no fields of its own to check, so it always reports itself valid.
        return true;
    }

    // utility methods...
    private void startTheExtensionWizard(String extClass, String title, Integer extClassId, String basename) {
        // The wizard dialog is owned by the frame that contains the application's root pane.
        Frame dialog = JOptionPane.getFrameForComponent(MetasysProperties.metasysFrameRootPane);
        DefaultWizardContainer wizardContainer = null;

        MetasysWizard extensionWizard = null;

        try {
            Class cls = Class.forName(extClass);
            // The constructor must take exactly (runtime class of parentItem, Integer, String),
            // matched by class name. If none matches, cons is null and newInstance fails inside
            // this try.
            java.lang.reflect.Constructor cons = findConstructor(cls,
                    parentItem.getClass().getName(), extClassId.getClass().getName(),
                    basename.getClass().getName());

            ArrayList<Object> args = new ArrayList<>(3);

            args.add(parentItem);
            args.add(extClassId);
            args.add(basename);

            extensionWizard = (MetasysWizard) cons.newInstance(args.toArray());

            // A resource-file wizard also receives the references of all current rows, checked or
            // not.
            if ( extensionWizard instanceof ResourceFileExtensionWizard ) {
                Vector<String> sourceResourceRefs = new Vector<>( entries.size() );
                for ( int i = 0; i < entries.size() ; i++) {
                    sourceResourceRefs.add ( entries.get(i).getReference() );
                }

                ((ResourceFileExtensionWizard) extensionWizard).setResourceReferences(sourceResourceRefs);
            }
        } catch (Exception ex) {
            // Every failure while loading the class, finding the constructor or building the
            // wizard is reported as this single runtime exception.
            throw new RuntimeException(LangStringResources
                    .getString("ExtensionWizard.BadConstructor"));
        }

        if (extensionWizard != null) {
            wizardContainer = extensionWizard.startWizard(dialog, title);
            // The new item is read only after startWizard returns, and it is null if the user
            // cancelled or nothing was created.
            newlyCreatedItem = extensionWizard.getNewItem();

            if (wizardContainer != null) {
                wizardContainer.dispose();
            }

            if (newlyCreatedItem != null) {

                // Need to update NavTree to add new Item in the service mode
                if (MetasysProperties.serviceModeIsConfig())  {
                    // The parent's navigation node is refreshed so that the new child appears in
                    // config service mode.
                    String parentFullRef=WizardUtil.getParentFullRef(newlyCreatedItem.getReference());
                    fireComponentChangedEvent(new NavNodeStatusChangedEvent(parentFullRef));
                }
                // The new item goes through addEntry, so the single-entry rule for New and the
                // Delete visibility are updated as well.
                addEntry(newlyCreatedItem.getReference(), newlyCreatedItem.getLabel());
                revalidate();
                // The wizard is disposed on both the success and the cancel paths once its result
                // has been read.
                DisposableUtil.dispose(extensionWizard);
            } else {
                // The user pressed cancel or some other problem occurred...
                DisposableUtil.dispose(extensionWizard);
            }
        } else {
            throw new RuntimeException(LangStringResources
                    .getString("ExtensionWizard.BadConstructor"));
        }
    }

    public NavNode getNewlyCreatedItem() {
        return newlyCreatedItem;
    }

    /**
     * Returns the first public constructor in getConstructors order whose three parameter type
     * names equal typeA, typeB and typeC exactly, or null. A parameter declared as a supertype
     * does not match.
     */
    private java.lang.reflect.Constructor findConstructor(
            Class<?> aClass, String typeA, String typeB, String typeC) {
        java.lang.reflect.Constructor faWC = null;

        Constructor<?>[] constructors = aClass.getConstructors();

        for (Constructor<?> c:constructors) {

            Class<?>[] params = c.getParameterTypes();

            if ((params.length == 3)
                    && (params[0].getName().equals(typeA))
                    && (params[1].getName().equals(typeB))
                    && (params[2].getName().equals(typeC))) {
                faWC = c;

                return faWC;
            }
        }

        return faWC;
    }

    /**
     * Returns the panel's own list rather than a copy, so changes made by callers affect which
     * rows delete and validation will see.
     */
    public ArrayList<ExtensionListPanelEntry> getEntries() {
        return entries;
    }

    @Override
	public void addComponentChangedListener(ComponentChangedListener listener) {
        getComponentHelper().addComponentChangedListener(listener);
    }

    /**
     * Notifies every listener registered through addComponentChangedListener; deletePressed and
     * the wizard path use it after changes on the server.
     */
    public void fireComponentChangedEvent(EventObject event) {
        getComponentHelper().fireComponentChangedEvent(event);
    }

    @Override
	public void removeComponentChangedListener(ComponentChangedListener listener) {
        getComponentHelper().removeComponentChangedListener(listener);
    }

    private DirectableComponentHelper getComponentHelper() {
        return helper;
    }

    @Override
    public void cleanUp()
    {
        // After this runs the parent and entry list are null, so the panel must not be used again.
        parentItem=null;
        if ( buttonPanel != null )
        {
            buttonPanel.removeAll();
            buttonPanel=null;
        }
        if ( entries != null )
        {
            for ( ExtensionListPanelEntry oneEntry: entries )
            {
                oneEntry.cleanUp();
                oneEntry=null;
            }
            entries=null;
        }
        super.cleanUp();
    }
}
