package com.rennovio.metasys.ui.component.certificatemanagement;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.dialogs.JCIDialogPanelBase;
import com.rennovio.framework.util.DataTypeUtilities;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * CreateCSRsPanel class shows a panel to enter parameters to create a CSR and then creates them for the
 * configured devices. A JCIDialogPanelBase encloses the actual panel containing the UI.
 */
public class CreateCSRsPanel extends JPanel
{
	private static final Logger logger = LogManager.getLogger(com.rennovio.metasys.ui.component.certificatemanagement.CreateCSRsPanel.class);

    // jci dialog panel
    private JCIDialogPanelBase mainPanel_ = null;

    // handles for the action buttons
    private CancelButtonAction cancelAction_ = null;
    private SaveDetailsButtonAction saveDetailsAction_ = null;
    
    // parent dialog
    private JDialog parent_ = null;
    
    // holds the constraints for the grid layout of CSR components in this panel
    private GridBagConstraints c = new GridBagConstraints();
    
    // stores the CSR parameters for each device
    private List<CSR> csrDetails_;
    
    // list of references of the devices for which CSRs are to be created
    private List<String> references_;
    
    // references of the devices for which CSRs are to be created overall string 
	private String referencesStr_="";
	
	// signifies if the setting of parameters was successful
	// 0 - success
	// -1 - failed
	private int reply_;
	
	private JScrollPane scrollPane;
    // panel holding the references label and the data panel
    private  JPanel infoPanel; 
    private JPanel dataPanel;
    
    // the input fields containing information for the CSR
	JTextField tfEmail = new JTextField();
	JTextField tfOrgName = new JTextField();
	JTextField tfOrgUnitName = new JTextField();
	JTextField tfCity = new JTextField();
	JTextField tfState = new JTextField();
	JTextField tfCountry = new JTextField();

    /**
     * constructor
     * 
     * @param references - references of the devices for which CSRs are to be created
     */
    public CreateCSRsPanel(List<String> references)
    {
    	csrDetails_ = new ArrayList<CSR>();
    	references_ = references;
    	
        // Set initial state to failed
        reply_ = -1;
    	
		// combine all the refs in to a comma separated string for display
		for (int ntmp = 0; ntmp < references.size(); ntmp++)
		{
			String newcertref = references.get(ntmp);
			if (!newcertref.equals(""))
			{
				// Only a non-empty reference that is not at index 0 adds a separator, so if the
				// first reference is empty the later ones still get a leading separator; the <br>
				// is needed because the text is shown in an HTML label.
				if (ntmp > 0) referencesStr_ += ", <br>";
				referencesStr_ += newcertref;
			}
			else
			{
				// Empty references are logged and left out of the displayed text, but they still
				// get a CSR in setCSRDetails.
				logger.error("Failed to obtain a valid device reference");
			}
		}

		// create the UI
		buildView();
		
		// set size filters on some fields
        final int emailbyteslimit = 128;
        ((AbstractDocument) tfEmail.getDocument()).setDocumentFilter(new LimitDocumentFilter(emailbyteslimit));

        // Every limit counts characters, not bytes, because the filter compares String and
        // document lengths.
        final int orgnamebyteslimit = 64;
        ((AbstractDocument)tfOrgName.getDocument()).setDocumentFilter(new LimitDocumentFilter(orgnamebyteslimit));
        
        final int orgunitnamebyteslimit = 64;
        ((AbstractDocument) tfOrgUnitName.getDocument()).setDocumentFilter(new LimitDocumentFilter(orgunitnamebyteslimit));

        final int citynamebyteslimit = 128;
        ((AbstractDocument) tfCity.getDocument()).setDocumentFilter(new LimitDocumentFilter(citynamebyteslimit));
        
        final int statenamebyteslimit = 128;
        ((AbstractDocument) tfState.getDocument()).setDocumentFilter(new LimitDocumentFilter(statenamebyteslimit));

        // The two-character limit here, together with the length check on save, means a country is
        // either empty or exactly two characters.
        final int countrynamebyteslimit = 2;
        ((AbstractDocument) tfCountry.getDocument()).setDocumentFilter(new LimitDocumentFilter(countrynamebyteslimit));        
    }

    /**
     * Prepares the two buttons to be added to the dialog box
     * 
     * @return Action[] containing the two buttons to add
     */
    private Action[] initializeButtonActions()
    {
        // Create the Cancel and Save Details actions
        cancelAction_ = new CancelButtonAction();
        saveDetailsAction_ = new SaveDetailsButtonAction();
        
        Action completeOptions[] = { cancelAction_, saveDetailsAction_ };

        return completeOptions;
    }
    

    /**
     * This scrolls the dialog so that the focused field is visible.
     *
     * @param component - the component that just got focus
     */
    private void autoscroll(JComponent component)
    {
        // Uses the field bounds within dataPanel, which is the coordinate space
        // scrollRectToVisible expects here.
        dataPanel.scrollRectToVisible(component.getBounds());
    }

    
    /**
     * builds the UI
     *
     */
    private void buildView()
    {
        setLayout(new BorderLayout());
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor  = GridBagConstraints.PAGE_START;
        c.gridx = 0;
        // RELATIVE gridy in a single column stacks each label above its field in the order they
        // are added.
        c.gridy = GridBagConstraints.RELATIVE;
        c.weightx = 1.0;
        c.weighty = 0;
        c.insets = new Insets(0,0,5,0);
        
        setBackground(UIManager.getColor("JCI.background"));
        setForeground(UIManager.getColor("JCI.foreground"));

        // Setup the content panel. It will contain the data area.
        infoPanel = new JPanel();
        dataPanel = new JPanel(new GridBagLayout());

        scrollPane = new JScrollPane(infoPanel);

        dataPanel.setAlignmentX(JComponent.LEFT_ALIGNMENT);

        tfEmail.addFocusListener(new FocusAdapter()
        {
            public void focusGained(FocusEvent e)
            {
                autoscroll(tfEmail);
            }
        });
        
        tfOrgName.addFocusListener(new FocusAdapter()
        {
            public void focusGained(FocusEvent e)
            {
                autoscroll(tfOrgName);
            }
        });

        tfOrgUnitName.addFocusListener(new FocusAdapter()
        {
            public void focusGained(FocusEvent e)
            {
                autoscroll(tfOrgUnitName);
            }
        });

        tfCity.addFocusListener(new FocusAdapter()
        {
            public void focusGained(FocusEvent e)
            {
                autoscroll(tfCity);
            }
        });

        tfState.addFocusListener(new FocusAdapter()
        {
            public void focusGained(FocusEvent e)
            {
                autoscroll(tfState);
            }
        });
        
        tfCountry.addFocusListener(new FocusAdapter()
        {
            public void focusGained(FocusEvent e)
            {
                autoscroll(tfCountry);
            }
        });
        
        dataPanel.setBorder(new EmptyBorder(5, 5, 0, 5));
        
        JLabel label = new JLabel(LangStringResources.getString("certificatemanagement.email")); 
        dataPanel.add(label, c);
        dataPanel.add(tfEmail, c);

        label = new JLabel(LangStringResources.getString("certificatemanagement.org")); 
        dataPanel.add(label, c);
        dataPanel.add(tfOrgName, c);
        
        label = new JLabel(LangStringResources.getString("certificatemanagement.orgunit")); 
        dataPanel.add(label, c);
        dataPanel.add(tfOrgUnitName, c);

        label = new JLabel(LangStringResources.getString("certificatemanagement.city")); 
        dataPanel.add(label, c);
        dataPanel.add(tfCity, c);
        
        label = new JLabel(LangStringResources.getString("certificatemanagement.state")); 
        dataPanel.add(label, c);
        dataPanel.add(tfState, c);

        label = new JLabel(LangStringResources.getString("certificatemanagement.country")); 
        dataPanel.add(label, c);
        dataPanel.add(tfCountry, c);
        
        infoPanel.setLayout(new BoxLayout(infoPanel, BoxLayout.Y_AXIS));
        // The leading html tag makes the label render the <br> separators in referencesStr_.
        infoPanel.add(new JLabel("<html>CSR information for " + referencesStr_));
        infoPanel.add(dataPanel);

        String m_subject = LangStringResources.getString("certificatemanagement.requestcertificates");

        JPanel buttons = new JPanel(new BorderLayout());
        Action[] m_options = initializeButtonActions();
        mainPanel_ = new JCIDialogPanelBase(m_subject, buttons, m_options);
        
        mainPanel_.add(scrollPane, BorderLayout.CENTER);

        setLayout(new BorderLayout());
        add(mainPanel_, BorderLayout.CENTER);
    }

    
    /**
     * Returns the reply. 
     * The reply is 0 when the details were saved and -1 otherwise. 
     */
	public int getReply() 
	{
		return reply_;
	}

	
    /**
     * Returns the csr details. 
     */
	public List<CSR> getCSRDetails() 
	{
		return csrDetails_;
	}

	
    /**
     * stores the entered CSR parameters for each device reference
     *
     */
	public void setCSRDetails() 
	{
		// The same entered values are copied into one CSR per reference, empty references
		// included; calling this twice appends duplicates.
		for (String refStr : references_)
		{
			csrDetails_.add(new CSR(refStr, tfEmail.getText(), tfOrgName.getText(), 
					tfOrgUnitName.getText(), tfCity.getText(), tfState.getText(), tfCountry.getText()));
		}
	}

	
	/**
     * set the parent dialog that contains this panel
     * 
	 * @param m_dialog - the parent dialog
	 */
    public void setParent(JDialog m_dialog)
    {
        parent_ = m_dialog;

        parent_.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                dispose();
            }
        });
    }

    /**
     * cleanup for this panel. This panel is contained in a dialog box, hence disposing
     * also causes the dialog to be disposed.
     * 
     */
    public void dispose()
    {
        doCleanUp();
        if (parent_ != null) parent_.dispose();
    }

    /**
     * general cleanup.
     * 
     */
    private void doCleanUp()
    {
        removeAll();
    }

    /**
     * limits the quantity of text that can be entered into jtext fields.
     * 
     */
    private class LimitDocumentFilter extends DocumentFilter
    {
        private int limit;

        /**
         * construtor
         * 
         * @param maxLength - the maximum length of the text
         */
        public LimitDocumentFilter(int maxLength)
        {
            limit = maxLength;
        }

        /* (non-Javadoc)
         * @see javax.swing.text.DocumentFilter#replace(javax.swing.text.DocumentFilter.FilterBypass, int, int, java.lang.String, javax.swing.text.AttributeSet)
         */
        public void replace(FilterBypass fb, int i, int j, String s, AttributeSet attributeset)
                throws BadLocationException
        {
            // For example, with limit 2, an empty document and a pasted string of 5 characters,
            // excess is 0 + 5 - 2 - 0 = 3, so only the first 2 characters are inserted. j, the
            // length being replaced, is subtracted because that text is removed.
            final int excess = fb.getDocument().getLength() + s.length() - limit - j;

            final String actualTextToInsert;
            if (excess > 0)
            {
                actualTextToInsert = s.substring(0, s.length() - excess);
            }
            else
            {
                actualTextToInsert = s;
            }

            // A replace with empty text is dropped entirely, so deleting a selection by replacing
            // it with an empty string does nothing.
            if (s.length() > 0)
            {
                super.replace(fb, i, j, actualTextToInsert, attributeset);
            }
        }
    }

    /**
     * The override class for the Cancel button
     */
    private class CancelButtonAction extends AbstractAction
    {
        public CancelButtonAction()
        {
            putValue("Name", LangStringResources.getString("common.cancel"));

        }

        public void actionPerformed(ActionEvent e)
        {
            doCleanUp();

            // With no parent dialog, Cancel only clears the panel.
            if (parent_ == null) return;

            parent_.dispose();

        }
    }

    
    /**
     * The override class for the save details button 
     */
    private class SaveDetailsButtonAction extends AbstractAction
    {
        public SaveDetailsButtonAction()
        {
            putValue("Name", LangStringResources.getString("certificatemanagement.savecsrdetailsbutton"));
        }

        public void actionPerformed(ActionEvent e)
        {
        	
        	// check if the email ID is valid
            if (!tfEmail.getText().equals("") && !DataTypeUtilities.validateEmailAddress(tfEmail.getText()))
            {
                JOptionPane.showMessageDialog(mainPanel_,
                                              LangStringResources.getString("certificatemanagement.csr.invalidemail"),
                                              LangStringResources.getString("common.error"),
                                              JOptionPane.ERROR_MESSAGE);
                return;
            }
            
        	// check if the country name is valid 
            // check only the length
            if (!tfCountry.getText().equals("") && tfCountry.getText().length() < 2)
            {
                JOptionPane.showMessageDialog(mainPanel_,
                									LangStringResources.getString("certificatemanagement.csr.invalidcountryname"),
                									LangStringResources.getString("common.error"),
                									JOptionPane.ERROR_MESSAGE);
                return;
            }
            
            
            // set the program objects from the user entered data
            setCSRDetails();

            doCleanUp();

            if (parent_ == null) return;

            parent_.dispose();
            // reply_ becomes 0 only after the parent is disposed, and stays -1 when there is no
            // parent, even though the details were saved.
            reply_ = 0;
        }
    }
}
