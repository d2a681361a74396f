/*
 * Builds the summary page shown in a scroll pane: a header at the top, a status line above four
 * label/value rows in the middle, and a description line at the bottom. Callers fill the rows
 * through the setters, switch the page between normal and error display with setInfoText, and
 * restore the localized starting state with setDefaults. cleanUp disposes the child panels and
 * nulls their fields, so no setter may be called after it.
 */
package com.rennovio.metasys.ui.wizard.folderWizard;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.IDisposable;
import com.rennovio.metasys.ui.wizard.HeaderPanel;
import com.rennovio.metasys.ui.wizard.JCIVertFlowPanel;
import com.rennovio.metasys.ui.wizard.SummaryValuePanel;
import com.rennovio.metasys.ui.wizard.WizardConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.SystemColor;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class FolderSummary extends JPanel implements IDisposable{
	/**
	 * TEXTFONT is applied to the status line in normal mode and the larger bold ERRORFONT in error
	 * mode.
	 */
	private static final Font TEXTFONT = new Font("SansSerif",Font.PLAIN, 12);
	private static final Font ERRORFONT = new Font("SansSerif",Font.BOLD, 16);

	JScrollPane theScroll = new JScrollPane();
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel thePanel = new JPanel();
	BorderLayout borderLayout2 = new BorderLayout();
	JCIVertFlowPanel infoPanel = new JCIVertFlowPanel();
	JCIVertFlowPanel configDataPanel = new JCIVertFlowPanel();
	SummaryValuePanel objtypePanel = new SummaryValuePanel();
	SummaryValuePanel namePanel = new SummaryValuePanel();
    SummaryValuePanel objrefPanel = new SummaryValuePanel();
	SummaryValuePanel usernamePanel = new SummaryValuePanel();
    JLabel infoText = new JLabel();
    JLabel descText = new JLabel();
	HeaderPanel header = new HeaderPanel();

    /**
     * FolderSummary Constructor
     */
	public FolderSummary() {
            // The header copies this panel's colors, so these two calls must run before the header
            // reads them back.
            setBackground(UIManager.getColor("JCI.background"));
            setForeground(UIManager.getColor("JCI.foreground"));
            header.setBackground(this.getBackground());
            header.setForeground(this.getForeground());

            header.setHeaderText(LangStringResources.getString("Wizard.SummaryLabel"));

            infoText.setOpaque(false);
            infoText.setText(LangStringResources.getString("Wizard.ConfigComplete"));

            objtypePanel.setLabel(LangStringResources.getString("Wizard.ObjectType"));
            namePanel.setLabel(LangStringResources.getString("Wizard.SummaryName"));
            objrefPanel.setLabel(LangStringResources.getString("Wizard.SummaryParent"));
            usernamePanel.setLabel(LangStringResources.getString("Wizard.SummaryUserName"));

			// The order of these calls sets the on-screen row order (type, parent, name, user
			// name), which differs from the field order.
			configDataPanel.addVertically(objtypePanel);
    	    configDataPanel.addVertically(objrefPanel);
			configDataPanel.addVertically(namePanel);
			configDataPanel.addVertically(usernamePanel);
        

            descText.setHorizontalAlignment(SwingConstants.CENTER);
            descText.setText(LangStringResources.getString("FolderWizard.Click_FINISH_to"));


            infoPanel.addVertically(infoText);
            infoPanel.addVertically(configDataPanel);


            thePanel.setLayout(borderLayout2);
            thePanel.add(header, BorderLayout.NORTH);
            thePanel.add(infoPanel, BorderLayout.CENTER);
            thePanel.add(descText, BorderLayout.SOUTH);
            // Fixing the preferred size to the wizard's panel size lets the scroll pane show
            // scroll bars once its viewport is smaller than that.
            thePanel.setPreferredSize(WizardConstants.EAST_PANEL_SIZE);
            // Adding to the viewport makes thePanel the scrolled view rather than a sibling of the
            // scroll bars.
            theScroll.getViewport().add(thePanel, null);

            this.setLayout(borderLayout1);
			this.add(theScroll, BorderLayout.CENTER);
	}

    /**
     * setInfoText method
     */
    public void setInfoText(String text, boolean error){
        // The text is replaced in both modes; error mode turns it red and bold and hides all four
        // value rows so only the message shows, while normal mode restores the system text color,
        // the plain font and the rows.
        infoText.setText(text);
        if(error){
          infoText.setForeground(Color.red);
		  infoText.setFont(ERRORFONT);
          objtypePanel.setVisible(false);
          objrefPanel.setVisible(false);
          namePanel.setVisible(false);
          usernamePanel.setVisible(false);
        }
        else {
          infoText.setForeground(SystemColor.textText);
		  infoText.setFont(TEXTFONT);
          objtypePanel.setVisible(true);
          objrefPanel.setVisible(true);
          namePanel.setVisible(true);
          usernamePanel.setVisible(true);
        }
    }

    /**
     * setDescText method
     */
    public void setDescText(String text){
        descText.setText(text);
    }

    /**
     * setObjType method
     */
    public void setObjType(String value){
        objtypePanel.setValue(value);
    }

    /**
     * setRefName method
     */
    public void setRefName(String value){
        objrefPanel.setValue(value);
    }

	/**
     * setName method
     */
	public void setName(String value){
		// This overrides Component.setName, so calling it sets the displayed name value instead of
		// the component's own name.
		namePanel.setValue(value);
	}
	
    /**
     * setUserName method
     */
    public void setUserName(String value){
        usernamePanel.setValue(value);
    }

    /**
     * setDefaults method
     */
    public void setDefaults(){
        // Passing false here makes the rows visible again after an earlier error call, and each
        // value is reset to an empty string.
        setInfoText(LangStringResources.getString("Wizard.ConfigComplete"), false);
        setDescText(LangStringResources.getString("FolderWizard.Click_FINISH_to"));
        setObjType("");
        setRefName("");
        setName("");
        setUserName("");
    }
    
    /**
     * part of IDisposable interface implementation, free resources
     */
    public void cleanUp() {
        // Each field is disposed only if still non-null and then nulled, so a second cleanUp call
        // skips it; panels of the wizard's own types get their cleanUp, while plain Swing
        // containers only lose their children.
        if (theScroll != null){
            theScroll.removeAll(); 
            theScroll = null;
        }
        if (thePanel != null){
            thePanel.removeAll(); 
            thePanel = null;
        }        
        if (infoPanel != null){
            infoPanel.cleanUp(); 
            infoPanel = null;
        }
        if (configDataPanel != null){
            configDataPanel.cleanUp(); 
            configDataPanel = null;
        }
        if (objtypePanel != null){
            objtypePanel.cleanUp(); 
            objtypePanel = null;
        }
        if (namePanel != null){
            namePanel.cleanUp(); 
            namePanel = null;
        }
        if (objrefPanel != null){
            objrefPanel.cleanUp(); 
            objrefPanel = null;
        }
        if (usernamePanel != null){
            usernamePanel.cleanUp(); 
            usernamePanel = null;
        }
        if (header != null){
            header.cleanUp(); 
            header = null;
        }
        if (infoText != null){
            infoText.removeAll(); 
            infoText = null;
        }       

        // Runs last, detaching the scroll pane from this panel once the components it held have
        // been emptied.
        this.removeAll();        
    }
}
