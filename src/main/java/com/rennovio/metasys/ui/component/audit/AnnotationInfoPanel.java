/*
 * Shows the annotations of an AnnotationModel one at a time, in a bordered panel with the user,
 * date, text and annotation name, plus four buttons that step through the list. jbInit builds the
 * widgets and grid layout once. setModel resets the shared cursor curAnnotationIndex to 0 and
 * loads that annotation. Each button handler moves the cursor but keeps it within 0 to
 * getAnotationCount() - 1, then calls loadAnnotationFromModel, which copies the chosen
 * AnnotationData into the widgets.
 */
package com.rennovio.metasys.ui.component.audit;

import com.rennovio.domain.mve.Signature;
import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AnnotationInfoPanel extends JPanel {
	private static final Logger logger = LogManager.getLogger(AnnotationInfoPanel.class);
	
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private TitledBorder titledBorder1;
    private JLabel userLabel = new JLabel();
    private JLabel dateTimeLabel = new JLabel();
    private JLabel annotationTextLabel = new JLabel();
    private JLabel userValueLabel = new JLabel();
    private JLabel sigIcon = new JLabel();
    private JPanel userValuePanel = new JPanel(new BorderLayout());
    private JLabel dateTimeValueLabel = new JLabel();
    private JTextArea annotationValueTextArea = new JTextArea();
    private JPanel jPanel1 = new JPanel();
    private JButton rightEndButton = MetasysComponentFactory.instance().createJciButton();
    private JButton rightButton = MetasysComponentFactory.instance().createJciButton();
    private JTextField annotationTitleTextField = new JTextField();
    private JButton leftButton = MetasysComponentFactory.instance().createJciButton();
    private JButton leftEndButton = MetasysComponentFactory.instance().createJciButton();
    private GridBagLayout gridBagLayout2 = new GridBagLayout();
    private JScrollPane jScrollPane1 = new JScrollPane();
    /**
     * Shared by every navigation handler through getModel; each handler reads the current count
     * from it on every click rather than caching it.
     */
    private AnnotationModel model;
    /**
     * Starts at 0, so the first annotation is shown when a model is set. setModel resets it to 0,
     * so a new model with fewer annotations cannot leave it out of range.
     */
    private int curAnnotationIndex = 0;

    /**
     * jbInit runs before setModel so the border, icon and layout exist before data is loaded. Any
     * exception from either step is logged and swallowed, so a null model leaves a fully built but
     * empty panel.
     */
    public AnnotationInfoPanel(AnnotationModel model) {
        try {
            jbInit();
            setModel(model);
        } catch (Exception e) {
           logger.error(e);
        }
    }

    private void jbInit() throws Exception {
        titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.
                white, new Color(165, 163, 151)), 
                LangStringResources.getString("auditviewer.dialog.annotation.bordertitle")
        );
        userLabel.setFont(UIManager.getFont("JCI.Bold"));
        userLabel.setText(LangStringResources.getString("auditviewer.dialog.annotation.prompt.user"));
        sigIcon.setIcon(IconResources.getIcon("mve.signature"));
        userValuePanel.add(userValueLabel, BorderLayout.CENTER);
		// The signature icon is only shown for MVE
		if (FrameworkProperties.useMVE) {
			userValuePanel.add(sigIcon, BorderLayout.WEST);
		}
        setBorder(titledBorder1);
        setLayout(gridBagLayout1);
        dateTimeLabel.setFont(UIManager.getFont("JCI.Bold"));
        dateTimeLabel.setText(LangStringResources.getString("auditviewer.dialog.annotation.prompt.date"));
        annotationTextLabel.setFont(UIManager.getFont("JCI.Bold"));
        annotationTextLabel.setText(LangStringResources.getString("auditviewer.dialog.annotation.prompt.text"));
        annotationValueTextArea.setBorder(BorderFactory.
                                          createLoweredBevelBorder());
        annotationValueTextArea.setEditable(false);
        annotationValueTextArea.setLineWrap(true);
        annotationValueTextArea.setWrapStyleWord(true);
        annotationTitleTextField.setEditable(false);
        // The wrapping text area sits in the scroll pane's viewport, so long annotation text wraps
        // at the panel width and scrolls vertically.
        jScrollPane1.getViewport().setView(annotationValueTextArea);
        jPanel1.setAlignmentX((float) 0.0);
        jPanel1.setAlignmentY((float) 0.0);
        jPanel1.setBorder(BorderFactory.createLoweredBevelBorder());
        jPanel1.setLayout(gridBagLayout2);
        titledBorder1.setTitleFont(UIManager.getFont("JCI.Bold"));
        leftEndButton.setText("|<");
        leftEndButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                leftEndButton_actionPerformed(e);
            }
        });
        leftButton.setText("<");
        leftButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                leftButton_actionPerformed(e);
            }
        });
        rightButton.setText(">");
        rightButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                rightButton_actionPerformed(e);
            }
        });
        rightEndButton.setText(">|");
        rightEndButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                rightEndButton_actionPerformed(e);
            }
        });
        // Navigation strip, columns left to right: "|<" at 0, "<" at 1, the name field at 2, ">"
        // at 3 and ">|" at 4. The name field has weightx 1.0, so it takes all extra width and the
        // buttons keep their padded size (ipadx 5, ipady 10).
        jPanel1.add(leftEndButton,
                    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                           GridBagConstraints.CENTER,
                                           GridBagConstraints.NONE,
                                           new Insets(0, 0, 0, 0), 5, 10));
        jPanel1.add(leftButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 5, 10));
        jPanel1.add(annotationTitleTextField,
                    new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(0, 0, 0, 0), 12, 0));
        // Outer grid: column 0 holds the three prompt labels in rows 0 to 2 and column 1 holds the
        // user and date values in rows 0 and 1. Row 3 is the text scroll pane spanning both
        // columns, and row 4 is the navigation strip.
        add(userLabel,
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(0, 10, 0, 0), 0, 0));
        add(dateTimeLabel,
            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(0, 10, 0, 0), 0, 0));
        add(annotationTextLabel,
            new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(0, 10, 0, 0), 0, 0));
        add(userValuePanel,
            new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(0, 10, 0, 10), 0, 0));
        add(dateTimeValueLabel,
            new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(0, 10, 0, 10), 0, 0));
        // The text scroll pane is the only cell with weight in both directions, so it absorbs any
        // resizing; ipady 60 gives it a minimum extra height.
        add(jScrollPane1,
            new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                   GridBagConstraints.BOTH, new Insets(0, 10, 5, 10), 0, 60));
        add(jPanel1,
            new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(0, 10, 0, 10), 0, 0));
        // The right-hand buttons are added after the outer layout. That is harmless, because
        // GridBagLayout places cells by gridx and not by the order in which they are added.
        jPanel1.add(rightButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 5, 10));
        jPanel1.add(rightEndButton, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 5, 10));
    }

    /**
     * Stores the model and shows its first annotation. With an empty model, the
     * fields keep whatever text they had before.
     */
    public void setModel(AnnotationModel model) {
        this.model = model;
        // Resetting before initFields keeps the cursor valid. For example, if the old model was at
        // index 4 and the new one has 2 annotations, the cursor goes back to 0 instead of pointing
        // past the end.
        curAnnotationIndex = 0;
        initFields();
    }

    public AnnotationModel getModel() {
        return model;
    }

    private void initFields() {
        // The guard avoids calling getAnnotation(0) on an empty model.
        if (getModel().getAnotationCount() > 0) {
            loadAnnotationFromModel(curAnnotationIndex);
        }
    }
    
    public void updateModel() {
    }
    
    /**
     * Requires 0 <= i < getAnotationCount(); every caller checks this before calling. The method
     * looks up the same AnnotationData for each field and shows the signature icon only when the
     * annotation carries a signature. Its tooltip reads the signer's name and reason separated by
     * "    --    ".
     */
    private void loadAnnotationFromModel(int i) {
        AnnotationModel model = getModel();
        userValueLabel.setText(model.getAnnotation(i).getUser());
        dateTimeValueLabel.setText(model.getAnnotation(i).getTimeStamp().toString());
        annotationValueTextArea.setText(model.getAnnotation(i).getText());
        annotationTitleTextField.setText(model.getAnnotationName(i));
        Signature sig  = model.getAnnotation(i).getSignature();
        if (sig == null) {
        	sigIcon.setVisible(false);
    	}
        else {
        	sigIcon.setToolTipText(sig.getName() + "    --    " + sig.getReason());
        	sigIcon.setVisible(true);
        }
    }

    /**
     * Jumps to the last annotation. For example, with 3 annotations the cursor becomes 2; the
     * count check stops it from becoming -1 on an empty model.
     */
    private void rightEndButton_actionPerformed(ActionEvent e) {
        AnnotationModel model = getModel();
        if (model.getAnotationCount() > 0) { 
            updateModel();
            curAnnotationIndex = model.getAnotationCount() - 1;
            loadAnnotationFromModel(curAnnotationIndex);
        }
    }

    void rightButton_actionPerformed(ActionEvent e) {
        AnnotationModel model = getModel();
        // Moves forward only while a later annotation exists. With 3 annotations it stops at index
        // 2, and with 0 annotations the bound is -1, so nothing happens. The pre-increment makes
        // the new index the one that is loaded.
        if(curAnnotationIndex < model.getAnotationCount() - 1) {
            updateModel();
            loadAnnotationFromModel(++curAnnotationIndex);
        }
    }

    void leftButton_actionPerformed(ActionEvent e) {
        AnnotationModel model = getModel();
        // At index 0 the click does nothing, so the cursor never goes negative.
        if(curAnnotationIndex > 0 && model.getAnotationCount() > 0) {
            updateModel();
            loadAnnotationFromModel(--curAnnotationIndex);
        }
    }

    void leftEndButton_actionPerformed(ActionEvent e) {
        AnnotationModel model = getModel();
        // Returns to the first annotation, but only if there is one to load.
        if(model.getAnotationCount() > 0) {
            updateModel();
            curAnnotationIndex = 0;
            loadAnnotationFromModel(curAnnotationIndex);
        }
    }
}
