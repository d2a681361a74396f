package com.rennovio.metasys.ui.component.userdefinedenumerations;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.ui.component.BaseComponentFactorySingleton;
import com.rennovio.metasys.MetasysProperties;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Left panel, list of USER DEFINED ENUMERATIONS sets. When selected, it will be editable
 */
public class UDEList extends JPanel {

    private UDEViewController controller;
    /**
     * The add button is disabled once this many sets exist.
     */
    private static final int MAX_USER_ENUMS = 256;
    boolean isEditMode = false;

    private JPanel buttonPanel;
    private JButton addButton;
    private JButton removeButton;

    private static Icon addIcon = IconResources.getIcon("datafilter.add");
    private static Icon removeIcon = IconResources.getIcon("datafilter.remove");

    private JList userDefinedEnumList;

    // keeps the current selection
    private int selectionIndex = 0;

    /**
     * Creates a new <code>UDEList</code> instance.
     */
    public UDEList(UDEViewController controller) {
        this.controller = controller;
        init();
    }

    /**
     * Instantiate the UI Components, set layout and listeners.
     */
    private void init() {
        setLayout(new BorderLayout());

        // Setup button panel
        buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));

        addButton = BaseComponentFactorySingleton.instance().createJciButton();
        addButton.setMaximumSize(new Dimension(25, 25));

        addButton.setMargin(new Insets(0, 0, 0, 0));
        addButton.setIcon(addIcon);
        addButton.setToolTipText(LangStringResources.getString("userDefEnums.add.edittooltip"));
        addButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                controller.createNewEnumSet();
                populateEnumSetList();

                // select the one just added and switch into edit mode
                selectionIndex = 0;

                // Find the index of the newly added (blank-named) entry
                for (Iterator<?> setupEnumListIterator = controller.getUDEList()
                    .iterator(); setupEnumListIterator.hasNext();) {
                    String thisElement = (String) setupEnumListIterator.next();
                    if (!thisElement.equalsIgnoreCase(" "))
                        selectionIndex++;
                    else
                        break;
                }
                // Selecting the new entry triggers valueChanged first; after that, the set is
                // opened straight into edit mode.
                userDefinedEnumList.setSelectedIndex(selectionIndex);
                controller.selectAndEditEnumDictionary(
                    (String) userDefinedEnumList.getSelectedValue());
            };

        });

        removeButton = BaseComponentFactorySingleton.instance().createJciButton();
        removeButton.setMaximumSize(new Dimension(25, 25));
        removeButton.setMargin(new Insets(0, 0, 0, 0));
        removeButton.setIcon(removeIcon);
        removeButton.setToolTipText(LangStringResources.getString("userDefEnums.remove.edittooltip"));
        removeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                controller.deleteEnumSet((String) userDefinedEnumList.getSelectedValue());
                // The list is repopulated before selectEnumSet() so the saved index can be clamped
                // against the new, smaller size.
                populateEnumSetList();
                selectEnumSet();
                updateButtonState();
            };
        });

        // Add the buttons
        buttonPanel.add(addButton);
        buttonPanel.add(removeButton);

        // add the button panel to this panel
        add(buttonPanel, BorderLayout.NORTH);

        userDefinedEnumList = new JList(new DefaultListModel());
        userDefinedEnumList.addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent evt) {
                if (!evt.getValueIsAdjusting()) {
                    int selectedIndex = userDefinedEnumList.getSelectedIndex();

                    // if in-edit mode do not allow other selection, only current one
                    if (isEditMode) {
                        // While editing, any other selection is reverted to the row being edited.
                        // setSelectedIndex fires this listener again, but then the index is
                        // unchanged.
                        userDefinedEnumList.setSelectedIndex(selectionIndex);

                        // another row has been selected
                    } else if (selectedIndex != -1 && selectedIndex != selectionIndex) {
                        selectionIndex = selectedIndex;
                        controller.selectEnumDictionary(
                            (String) userDefinedEnumList.getSelectedValue());
                        // row has been removed
                    } else if (selectedIndex == -1) {
                        // this means a row has been removed
                        userDefinedEnumList.setSelectedIndex(selectionIndex);
                    }
                    updateButtonState();
                }
            }
        });

        populateEnumSetList();
        selectEnumSet();
        add(new JScrollPane(userDefinedEnumList), BorderLayout.CENTER);
    }

    /**
     * setListData replaces the whole model, which clears the selection; callers must restore it
     * afterwards.
     */
    private void populateEnumSetList() {
        if (controller.getUDEList() != null) {
            Vector v_data = new Vector();
            v_data.addAll(controller.getUDEList());
            userDefinedEnumList.setListData(v_data);
        } else {
            userDefinedEnumList.setModel(new DefaultListModel());
        }
        userDefinedEnumList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        updateButtonState();
    }

    private void selectEnumSet() {
        // get enum set size
        int size = controller.getNumOfEnums();

        // if selected enum is larger than # of enums, make last one selected
        if (selectionIndex >= size) 
             selectionIndex = size - 1;
        // no point to search with a zero list
        if (selectionIndex < 0 && size > 0)
            selectionIndex = 0;

        // check to see if we need to clear the selected
        if (selectionIndex < 0) {
             userDefinedEnumList.clearSelection();
             controller.disableEditButton();
        } else {
            userDefinedEnumList.setSelectedIndex(selectionIndex);
            controller.selectEnumDictionary((String) userDefinedEnumList.getSelectedValue());
        }
    }

    /**
     * Checks if the list is in edit mode
     * 
     * @return <code>true</code> if in edit mode, <code>false</code>, otherwise.
     */
    public boolean isEditMode() {
        return isEditMode;
    }

    /**
     * Sets edit mode for the list.
     * 
     * @param isEditMode <code>true</code> if editor is now in edit mode,
     *            <code>false</code>, otherwise.
     */
    public void setEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
        // The list is disabled while editing so the user cannot switch sets; valueChanged also
        // guards against this.
        userDefinedEnumList.setEnabled(isEditMode == false);
        updateButtonState();
    }

    /*
     * Helper to handle button state
     */
    private void updateButtonState() {

        // In UI-lite service mode the buttons are hidden completely, not just disabled.
        if (MetasysProperties.serviceModeIsUILite()) {
            buttonPanel.setVisible(false);
            return;
        }

        // This cast assumes the controller is always a UDEView.
        if (!((UDEView) controller).canEdit()) {
            addButton.setEnabled(false);
            removeButton.setEnabled(false);
            return;
        }
        // Handle add button
        // Disable if in edit mode OR if == MAX_USER_ENUMS
        if (isEditMode) {
            addButton.setEnabled(false);
            addButton.setToolTipText(LangStringResources.getString("userDefEnums.add.edittooltip"));
        } else if (controller.getNumOfEnums() >= MAX_USER_ENUMS) {
            addButton.setEnabled(false);
            addButton.setToolTipText(LangStringResources.getString("userDefEnums.add.disabledtooltip"));
        } else {
            addButton.setEnabled(true);
            addButton.setToolTipText(LangStringResources.getString("userDefEnums.add.enabledtooltip"));
        }

        // Handle remove button
        // Only enable when a selection has been made
        if (isEditMode) {
            removeButton.setEnabled(false);
            removeButton.setToolTipText(LangStringResources.getString("userDefEnums.remove.edittooltip"));
        } else if (userDefinedEnumList.getSelectedIndex() != -1) {
            removeButton.setEnabled(true);
            removeButton.setToolTipText(LangStringResources.getString("userDefEnums.remove.enabledtooltip"));
        } else {
            removeButton.setEnabled(false);
            removeButton.setToolTipText(LangStringResources.getString("userDefEnums.remove.disabledtooltip"));
        }
    }

    /**
     * Repopulates the list and restores the selection.
     */
    public void refresh() {
        populateEnumSetList();
        selectEnumSet();
    }

}
