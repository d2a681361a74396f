package com.rennovio.metasys.ui.wizard;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.framework.ui.component.tree.DefaultNavNodeModel;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Create a JPanel that contains Information for the Source configuration Wizard step
 * (the user is picking one instance from a Tree).<P>
 *
 * This starts out with a Header identifying the Panel.  The Source Tree is added
 * underneath and a Panel of instructions and errors is on the right.
 */

public class SourcePage extends JPanel implements ChildListener, IDisposable {

	private static final Logger LOGGER =  LogManager.getLogger(SourcePage.class);
	
    private BorderLayout borderLayout1 = new BorderLayout();
    /**
     * The UI widget where one can select from a List.
     */
    private SourceTreePanel source = null;
    /**
     * Description Text Region to the right of the Source, in the East region.
     */
    private TextPanel info = null;
    private HeaderPanel header = null;

    /**
     * The parent container model is noted if validation changes the the Wizard
     * can properly handle enabling or disabling the NEXT button.
     */
    private ChildListener owner;

    /**
     * The Page Index is relative to where this page is in the Wizard Layout, so that 0
     * represents the very first page in the Wizard.
     * @param index int
     * @param parent ChildListener
     */
    public SourcePage(int index, ChildListener parent) {
        owner = parent;
        setLayout(borderLayout1);
        header = new HeaderPanel();
        header.setHeaderText(LangStringResources.getString("Wizard.HeaderSource"));
        add(header, BorderLayout.NORTH);
        // The tree panel reports selection changes back through this page's updateValidation.
        source = new SourceTreePanel(this);
        add(source, BorderLayout.CENTER);

        info = new TextPanel(this);
        info.setDescription(LangStringResources.getString("Wizard.SourceWarning"));
        add(info, BorderLayout.EAST);
    }

    private boolean isValid = false;

    /**
     * Validation Policy changes occur when required or optional entries are found.
     * If validation changes, then notify the Owner Container so that it knows whether
     * to enable or disable the NEXT button.
     */
    public void updateValidation() {
        if (LOGGER.isInfoEnabled()) { LOGGER.info(new StringBuffer(LangStringResources.getString("Wizard.updateValidation")).toString()); }
        // Keep the previous result so the owner hears only about transitions, not every selection
        // event.
        boolean before = isValid;
        isValid = validateItem();
        if (isValid != before) {
            // Reached only when validity flips, e.g. false to true. Picking a second valid node
            // after a first one does not notify the owner again.
            owner.updateValidation();
        }
    }

    /**
     * The validation policy is determined by whether or not the Source attribute has a
     * non-null and non-empty value.
     * @return boolean
     */
    public boolean validateItem() {
        // The tree panel returns its empty node rather than null when nothing usable is selected,
        // so the null test below is only a second guard.
        DefaultNavNodeModel selectedNode = (DefaultNavNodeModel) source.getTreeSelection();
        // A node counts only if its reference is present and has at least one character.
        boolean valid =  (selectedNode != null && selectedNode.getReference() != null && selectedNode.getReference().length() != 0);
        if (valid) {
            // The type check runs only once the reference is known to be usable. Each branch sets
            // the error text, so the panel always shows the reason for the current state.
            if (source.isInvalidNavNodeType(selectedNode.getType())) {
                info.setErrorText(LangStringResources.getString("Wizard.InvalidSelectionType"));                    
                valid = false;
            }
            else {
                // Clears any message left over from an earlier invalid selection.
                info.setErrorText("");                    
            }
        }
        else {
            info.setErrorText(LangStringResources.getString("Wizard.EmptySource"));
        }

        return (valid);
    }

    /**
     * Populate the Tree with data from the connection if it is empty.
     * An error box is displayed if the Tree is still empty afterwards.
     */
    public void populateTree() {        
        // Fetch only when no tree has rows yet, so existing trees and their selection are kept.
        if (isEmpty()) {
            source.populateTree();
        }
        // Checked again after the fetch, because the fetch can still leave every tree without
        // rows.
        if (isEmpty()) {
            WizardUtil.displayErrorBox(this, LangStringResources.getString("Wizard.NoValidDestinations"));
        } 
    }

    /*
     * The model is initialized for the passed reference and the Tree Panel
     * is set accordingly to highlight the cell.
     */
    public void setSelection(DefaultNavNodeModel refModel) {
        source.setSelection(refModel);
    }

    /*
     * @return the selected node; an empty node if no item is selected.
     */
    public DefaultNavNodeModel getTreeSelection() {
        return((DefaultNavNodeModel)source.getTreeSelection());
    }

    public boolean isEmpty() {
        // After cleanUp the tree panel is null, and that counts as empty. The other methods here
        // use the tree panel directly, so call them only before cleanUp.
        return (source == null || source.isEmpty());
    }

    public void addInvalidNavNodeType(String name) {
        source.addInvalidNavNodeType(name);
    }

    /**
     * Dump references to all the UI Components.
     */
    public void cleanUp() {

        // The header is cleaned up as well. The info panel is left to removeAll.
        if (source != null) {
            source.cleanUp();
            source = null;
        }

        if (header != null) {
            header.cleanUp();
            header = null;
        }

        removeAll();
    }
}
