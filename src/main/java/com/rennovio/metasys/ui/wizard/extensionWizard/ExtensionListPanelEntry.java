/*
 * Draws one list row as a check box marking the item for deletion, next to a label whose tooltip
 * shows the item's reference. Each click on the check box calls the owner's updateValidation, so
 * the owner can enable or disable its Delete button. The box is disabled when the user lacks the
 * edit permission for the given category.
 */
package com.rennovio.metasys.ui.wizard.extensionWizard;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.ui.wizard.ChildListener;
import com.rennovio.metasys.ui.wizard.WizardConstants;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class ExtensionListPanelEntry extends JPanel implements IDisposable {
    JCheckBox theCheckBox = new JCheckBox();
    JLabel theLabel = new JLabel();
    BorderLayout localLayout = new BorderLayout();
    /**
     * Owner that is told about every check-box click.
     */
    ChildListener parent = null;
    String theReference = null;

    /**
     * ref is kept as the item reference and shown as the label tooltip; lab is the visible text;
     * category is used only for the permission check.
     */
    public ExtensionListPanelEntry(ChildListener p, String ref, String lab, int category) {
        parent = p;

        theCheckBox.setToolTipText(LangStringResources
                .getString("Wizard.MarkDeleteTip"));
        setupCheckBoxListener();

        theLabel.setFont(WizardConstants.WIZARD_FONT);
        theLabel.setText(lab);
        theLabel.setToolTipText(ref);

        theReference = ref;

        setLayout(localLayout);
        add(theCheckBox, BorderLayout.WEST);
        add(theLabel, BorderLayout.CENTER);

        setBackground(UIManager.getColor("JCI.unmodifiedBackground"));

        // disable the check box if the user doesn't have rights to modify this
        // type of object.
        if (!MetasysProperties.userAuthorizationRecord.getPermissionForAction(category,
                                70026)) {
            theCheckBox.setEnabled(false);
        }
    }

    public void setLabel(String s) {
        theLabel.setText(s);
    }

    public String getLabel() {
        return theLabel.getText();
    }

    /**
     * Keeps the tooltip in step with the stored reference.
     */
    public void setReference(String r) {
        theReference = r;
        theLabel.setToolTipText(r);
    }

    public String getReference() {
        return theReference;
    }

    /**
     * The owner reads this during deletion and validation; it reflects the check box state.
     */
    public boolean isMarkedToDelete() {
        return theCheckBox.isSelected();
    }

    private void setupCheckBoxListener() {
        theCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Lets the owner re-evaluate its Delete button after each toggle.
                parent.updateValidation();
            }
        });
    }

    public JCheckBox getCheckBox() {
        return theCheckBox;
    }

    @Override
    public void cleanUp()
    {
        // Detaches the check box and label from this row.
        removeAll();
    }
}
