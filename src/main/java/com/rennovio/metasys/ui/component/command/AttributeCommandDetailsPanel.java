/*
 * Swing panel that shows a combo box of attribute names and, below it, a read-only wrapped text
 * area with the details of the chosen attribute command, both read from an AttributeCommandModel.
 * refresh reloads the text, installs the model's combo box model, and shows the panel only while
 * the item is selected. Changing the combo selection blanks the text and clears the model's
 * attribute command, which makes the model refresh its observer.
 */
package com.rennovio.metasys.ui.component.command;

import com.rennovio.framework.i18n.LangStringResources;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AttributeCommandDetailsPanel extends JPanel implements ModelObserver {

	/**
	 * Both loggers are created for this class; the constructor's error path uses this one and
	 * refresh uses the instance one.
	 */
	private static final Logger logger = LogManager.getLogger(AttributeCommandDetailsPanel.class);
    private Logger LOGGER = LogManager.getLogger(AttributeCommandDetailsPanel.class);

    
    private JComboBox attributeNamesComboBox;
    private JTextArea detailsTable;
    private AttributeCommandModel model;

    /**
     * Constructor
     */
    public AttributeCommandDetailsPanel(AttributeCommandModel cmdModel) {
    	
        // jbInit builds the components before the model is assigned, and refresh needs both; any
        // exception is logged and the panel is left as far as it got.
        try {
            jbInit();
            this.model = cmdModel;
            refresh();
        }
        catch(Exception e) {
        	logger.error(e);
        }
    }

    /**
     * Basic GUI initialization.
     */
    private void jbInit() throws Exception {

    	// Three rows and one column are only preferred size hints; wrapping by word keeps long
    	// detail text inside the panel width.
    	detailsTable = new JTextArea(3,1);
    	detailsTable.setLineWrap(true);
    	detailsTable.setWrapStyleWord(true);
    	detailsTable.setEditable(false);

    	attributeNamesComboBox = new JComboBox();
    	attributeNamesComboBox.addItemListener(new ItemListener(){
    		@Override
			public void itemStateChanged(ItemEvent e) {
				// A combo box fires one event for the deselected item and one for the newly
				// selected item, so this runs twice per change.
				detailsTable.setText("");
				// Clear the command before updating the details
				model.setAttributeCommand(null);
			}
    		
    	});
    	String attributeNamesPrompt = LangStringResources.getString("gio.category.prompt.attribute");    	
        JLabel fullDetailsLabel = new JLabel(attributeNamesPrompt);
        fullDetailsLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 5));
        
        String detailsPrompt = LangStringResources.getString("gio.category.prompt.details");
        JLabel detailsPromptLabel = new JLabel(detailsPrompt);
        detailsPromptLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));

        JPanel leftPanel = new JPanel(new BorderLayout());
        leftPanel.add(fullDetailsLabel, BorderLayout.NORTH); 
        JPanel detailsPromptPanel = new JPanel(new BorderLayout());
        detailsPromptPanel.add(detailsPromptLabel, BorderLayout.NORTH);
        leftPanel.add(detailsPromptPanel, BorderLayout.CENTER);
        
        leftPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        
        JPanel core = new JPanel(new BorderLayout());

        JPanel combo = new JPanel(new BorderLayout());
        combo.add(attributeNamesComboBox);
        combo.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
        
        JPanel details = new JPanel(new BorderLayout());
        details.add(detailsTable);

        core.add(combo, BorderLayout.NORTH);
        core.add(details, BorderLayout.SOUTH);        
        
        this.setLayout(new BorderLayout());
        this.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        
        this.add(leftPanel, BorderLayout.WEST);
        this.add(core, BorderLayout.CENTER);

    } //jbInit
    
    /**
     * Fetches detail information for the selected command.
     *
     * Note: Treats null selected command as an "empty row".
     */
    private void setCommandDetails() {
    	// Set details table
        this.detailsTable.setText(model.getDetails());    	
    }   
    
    /**
     * Fetches attribute names list.
     */
    private void setAttributeNames() {
    	// Set attribute name combo box
       	this.attributeNamesComboBox.setModel(model.getAttributeNamesModel());  	
    }

    public void refresh() {
    	this.LOGGER.debug("Load Attributes based on getPropertyList");
    	setCommandDetails();
    	setAttributeNames();
    	// Visibility follows the model's selection, so the panel is hidden while the command item
    	// is unselected.
    	setVisible(model.isSelected());
    	
    }

}
