/*
 * Header panel showing an audit record's user, date and time, item reference and description from
 * an AnnotationModel. It also provides two static helpers that wrap the panel in a modal
 * OkCancelBaseDialog. The view helper adds an AnnotationInfoPanel at grid row 4 to browse existing
 * annotations. The add helper adds a predefined-annotation combo box and a free-text area in rows
 * 4 and 5 and returns the text entered. Construction stores the model before jbInit and
 * initViewData, because both read it.
 */
package com.rennovio.metasys.ui.component.audit;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.util.InterfaceUtil;
import com.rennovio.metasys.ui.component.preferences.SystemPreferenceManager;
import com.rennovio.metasys.ui.wizard.WizardUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AnnotationsViewPanel   extends JPanel {
    private static final Logger logger = LogManager.getLogger(AnnotationsViewPanel.class);
    
    private AnnotationModel model;

    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JLabel userLabel = new JLabel();
    private JLabel dateTimeLabel = new JLabel();
    private JLabel itemReferenceLabel = new JLabel();
    private JLabel descriptionLabel = new JLabel();
    private JLabel userValueTextArea = new JLabel();
    private JLabel dateTimeValueTextArea = new JLabel();
    private JLabel itemReferenceValueTextArea = new JLabel();
    private JTextArea descriptionValueTextArea = new JTextArea();
    private AnnotationInfoPanel annotationInfoPanel1;

    public AnnotationsViewPanel(AnnotationModel model) {
        try {
            annotationInfoPanel1 = new AnnotationInfoPanel(model);
            // The model must be set before jbInit, which reads getAuditUser to decide whether the
            // user row is visible; a null model throws there and is only logged.
            this.model = model;
            jbInit();
			initViewData();
        } catch (Exception e) {
            logger.error(e);
        }
    }

    public static void showViewAnnotationModalDialog(AnnotationModel model) {
		OkCancelBaseDialog dialog = new OkCancelBaseDialog(JOptionPane.getRootFrame());
        dialog.setTitle(LangStringResources.getString("auditviewer.title.annotate"));

        AnnotationsViewPanel myViewPanel = new AnnotationsViewPanel(model);
    	AnnotationInfoPanel myInfoPanel = new AnnotationInfoPanel(model);
		// Row 4 spans both columns with full weight, so the browsing panel takes all the space
		// left below the header rows.
		myViewPanel.add(myInfoPanel,
    			new GridBagConstraints(0, 4, 2, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 10, 0, 10), 0, 0));
		dialog.setModal(true);
		// Only the OK button remains to close this view-only dialog.
		dialog.setVisibleCancelButton(false);
		dialog.getContentPane().add(myViewPanel);
		// The dialog size comes from the panel's preferred size, which jbInit sets to 400 x 375.
		dialog.setSize(myViewPanel.getPreferredSize());
		InterfaceUtil.centerWindow(dialog,
				JOptionPane.getRootFrame());
		// Because the dialog is modal, this call blocks until the user closes it.
		dialog.setVisible(true);
    }
    
	/**
	 * Shows a modal dialog for entering a new annotation, offering the
	 * predefined annotations for selection.
	 * 
	 * @return the entered text, or null if cancelled or empty
	 */
	public static String showAddAnnotationModalDialog(AnnotationModel model) {
    	String ret = null;
		OkCancelBaseDialog dialog = new OkCancelBaseDialog(JOptionPane.getRootFrame());
		// OK starts disabled; the dialog is also handed to the AnnotationDocument installed below.
		dialog.setEnabledOkButton(false);
        dialog.setTitle(LangStringResources.getString("auditviewer.event.addannotation"));
        AnnotationsViewPanel myViewPanel = new AnnotationsViewPanel(model);

        JTextArea myText = new JTextArea();
    	myText.setWrapStyleWord(true);
        myText.setLineWrap(true);
		myText.setDocument(new AnnotationDocument(dialog));

        JScrollPane sp = new JScrollPane(myText);
    	sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    	
    	// Components for allowing predefined annotations start here.
    	JComboBox myCombo = new JComboBox(); 
    	Vector predefinedAnn = new Vector(SystemPreferenceManager.getInstance().getPredefinedAnnotations());
    	// A blank first entry lets the user pick an empty starting text; selecting it clears the
    	// text area through the listener.
    	predefinedAnn.insertElementAt("", 0);
    	myCombo.setModel(new DefaultComboBoxModel(predefinedAnn));
    	// The listener is attached before the initial selection, so selecting item 1 below already
    	// copies the first predefined annotation into the text area.
    	myCombo.addActionListener(new PreDefAnnListener(myCombo, myText));
    	// The size is greater than 1 only when at least one predefined annotation exists besides
    	// the blank entry; otherwise the combo stays on the blank entry.
    	if (predefinedAnn.size() > 1) {
    		myCombo.setSelectedIndex(1);		// Set first non-empty item 
    	}

    	JLabel textAreaLabel = new JLabel();
    	textAreaLabel.setFont(UIManager.getFont("JCI.Bold"));
    	textAreaLabel.setText(LangStringResources.getString("auditviewer.dialog.annotation.currentrecord.caption"));
    	// The label and combo box share row 4; the text area spans row 5 with full weight, so it
    	// fills the remaining height.
    	myViewPanel.add(textAreaLabel, new GridBagConstraints(0, 4, 1, 1,
				0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 10, 10, 0), 0, 0));
    	myViewPanel.add(myCombo, new GridBagConstraints(1, 4, 1, 1,
				0.75, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 20, 10, 10), 0, 8));
    	myViewPanel.add(sp, new GridBagConstraints(0, 5, 2, 1,
				1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 10, 0, 10), 0, 0));

		dialog.setModal(true);
		dialog.getContentPane().add(myViewPanel);
		dialog.setSize(myViewPanel.getPreferredSize());
		InterfaceUtil.centerWindow(dialog,
				JOptionPane.getRootFrame());
		dialog.setVisible(true);
		// After the modal dialog closes, only an OK press is considered. Empty text shows an error
		// box and returns null. Text made only of spaces has non-zero length, so it is returned
		// unchanged.
		if(dialog.okPressed) {
			String text = myText.getText();
            if(text == null || text.length() == 0) {
                WizardUtil.displayErrorBox(
                    JOptionPane.getRootFrame(),
                    LangStringResources.getString("eventviewer.noemptyannotations"));
            } else {
            	ret = myText.getText();
            }
        }
		return ret;
    }

    public void updateModel() {
        annotationInfoPanel1.updateModel();    
    }
    
    private void jbInit() throws Exception {
        userLabel.setFont(UIManager.getFont("JCI.Bold"));
        userLabel.setText(LangStringResources.getString("auditviewer.dialog.annotation.prompt.user"));
        this.setLayout(gridBagLayout1);
        dateTimeLabel.setFont(UIManager.getFont("JCI.Bold"));
        dateTimeLabel.setText(LangStringResources.getString("auditviewer.dialog.annotation.prompt.date"));
        itemReferenceLabel.setFont(UIManager.getFont("JCI.Bold"));
        itemReferenceLabel.setText(LangStringResources.getString("auditviewer.dialog.annotation.prompt.reference"));
        descriptionLabel.setFont(UIManager.getFont("JCI.Bold"));
        descriptionLabel.setText(LangStringResources.getString("auditviewer.dialog.annotation.prompt.description"));
        userValueTextArea.setBackground(this.getBackground());
        dateTimeValueTextArea.setBackground(this.getBackground());
        itemReferenceValueTextArea.setBackground(this.getBackground());
        descriptionValueTextArea.setName("ReadOnlyTextArea");
        descriptionValueTextArea.setEditable(false);
        descriptionValueTextArea.setLineWrap(true);
        descriptionValueTextArea.setWrapStyleWord(true);
        // This fixed preferred size is what both dialog helpers use to size their dialogs.
        this.setPreferredSize(new Dimension(400, 375));
        this.add(userLabel,
                 new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(0, 10, 0, 0), 0, 0));
        this.add(userValueTextArea,
                 new GridBagConstraints(1, 0, 1, 1, 0.75, 0.0,
                                        GridBagConstraints.CENTER,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(0, 20, 0, 0), 0, 0));
        this.add(dateTimeLabel,
                 new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(0, 10, 0, 0), 0, 0));
        this.add(itemReferenceLabel,
                 new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(0, 10, 0, 0), 0, 0));
        this.add(descriptionLabel,
                 new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(0, 10, 0, 0), 0, 0));
        this.add(dateTimeValueTextArea,
                 new GridBagConstraints(1, 1, 1, 1, 0.75, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(0, 20, 0, 0), 0, 0));
        this.add(itemReferenceValueTextArea,
                 new GridBagConstraints(1, 2, 1, 1, 0.75, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(0, 20, 0, 0), 0, 0));
        this.add(descriptionValueTextArea,
                 new GridBagConstraints(1, 3, 1, 1, 0.75, 0.0,
                                        GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.BOTH,
                                        new Insets(0, 20, 0, 0), 0, 0));
        
        // The user prompt and value are hidden together when the model has no audit user, for
        // example one built with the user-less AnnotationModelImpl constructor.
        userLabel.setVisible((model.getAuditUser() != null));
        userValueTextArea.setVisible((model.getAuditUser() != null));
    }
    public AnnotationModel getModel() {
        return model;
    }

    public void setModel(AnnotationModel model) {
        this.model = model;
        initViewData();
    }

    /**
     * The user text is written only when the model has a user; otherwise the label keeps its
     * earlier text, which jbInit has already hidden.
     */
    private void initViewData() {
        AnnotationModel model = getModel();
		if(this.model.getAuditUser()!=null) {
	        userValueTextArea.setText(model.getAuditUser());
		}
        dateTimeValueTextArea.setText(model.getAuditDateTime().toString());
        itemReferenceValueTextArea.setText(model.getItemReference());
        descriptionValueTextArea.setText(model.getDescription());
    }
    
	/**
	 * Copies the selected predefined annotation into the text area, replacing anything typed so
	 * far; a null selection leaves the text untouched.
	 */
	private  static class PreDefAnnListener implements ActionListener {
		private JComboBox combo=null; 
		private JTextArea text=null;
		public PreDefAnnListener(JComboBox combo, JTextArea text) {
			this.combo = combo;
			this.text = text;
		}
		public void actionPerformed(ActionEvent e) {
			String item = (String)combo.getSelectedItem();
			if( item != null ) {
				text.setText( item );
			}
		}
	}
}
