/*
 * A modal dialog that copies an existing Report under a new report name and object list, then
 * queues the copy for saving. The constructor stores the source report and jbInit builds the
 * layout, takes a working copy into newRpt and fills the object-list field from the source. The
 * browse button and the OK button both write into newRpt. Focus listeners record a field's text
 * when it gains focus, and colorChange_focusLost tints the field if that text has changed. OK
 * checks that neither field is empty, stores both values in newRpt, passes it to SaveProcessing
 * and then hides the dialog.
 */
package com.rennovio.metasys.ui.component.reportscheduling;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.ObjectRefSelectionPane;
import com.rennovio.framework.ui.component.tree.NavNode;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.component.filedlg.FileOpenDlg;
import com.rennovio.metasys.ui.wizard.JCIVertFlowPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CopyToNewReportUI extends JDialog
{
    private static final Logger logger = LogManager.getLogger(CopyToNewReportUI.class);
    private FlowLayout objListFlow = new FlowLayout();
    private FlowLayout rptNameFlow = new FlowLayout();
    private FlowLayout northFlow = new FlowLayout();
    private JPanel southBtnPanel = new JPanel();
    private JPanel northpanel = new JPanel();
    private JPanel southPanel = new JPanel();
    private JPanel rptNamePanel = new JPanel();
    private JPanel objListPanel = new JPanel();
    private JTextArea descriptionLbl = new JTextArea();
    private JButton okBtn = new JButton();
    private JButton cancelBtn = new JButton();
    private JButton browseBtn = new JButton();
    private JLabel rptNameLbl = new JLabel();
    private JLabel objectListLbl = new JLabel();
    private JTextField rptNameTxt = new JTextField();
    private JTextField objectListTxt = new JTextField();
    /**
     * Source report: rptType picks the browse behaviour and objectListName seeds the object-list
     * field; the shown code only reads it.
     */
    private Report rptToCopyFrom;
    /**
     * Working copy made in jbInit; browse and OK write into this object rather than into
     * rptToCopyFrom, and OK hands it to SaveProcessing.
     */
    private Report newRpt;
    /**
     * Text each field held when it last gained focus; colorChange_focusLost compares against these
     * to decide whether a field counts as modified.
     */
    private String prevRptName = new String("");
    private String prevObjListName = new String("");
    
    /**
     * Built with this dialog as its argument; only okBtn_actionPerformed uses it.
     */
    private SaveProcessing save = new SaveProcessing(this);

    private JCIVertFlowPanel centerPanel = new JCIVertFlowPanel(true);
    
    private int ReportType = 1;

    /**
     * Any exception from jbInit is only logged, so the dialog can come up partly built; a null
     * source report, for example, fails at the copy step and leaves newRpt null.
     */
    public CopyToNewReportUI(final Report rptToCopyFrom)
    {
        super();
        try
        {
            this.rptToCopyFrom = rptToCopyFrom;
            jbInit();
        }
        catch(Exception ex)
        {
            logger.error(ex);
        }
    }

    private void jbInit() throws Exception
    {
        setSize(new Dimension(435, 215));
        // Modal, so showing the dialog blocks the caller until cancel or OK hides it.
        setModal(true);

        
        northpanel.setLayout(northFlow);
        northFlow.setAlignment(FlowLayout.LEFT);
        descriptionLbl.setOpaque(false);
        // A fixed 385-pixel preferred width with word wrap makes the description wrap inside the
        // 435-pixel dialog instead of widening the row.
        descriptionLbl.setPreferredSize(new Dimension(385, 50));
        descriptionLbl.setEditable(false);
        descriptionLbl.setLineWrap(true);
        descriptionLbl.setWrapStyleWord(true);
        northpanel.add(descriptionLbl);

        rptNameLbl.setPreferredSize(new Dimension(85, 15));
        rptNameTxt.setPreferredSize(new Dimension(260, 21));
        rptNameTxt.setText("");
        rptNamePanel.setLayout(rptNameFlow);
        rptNameFlow.setAlignment(FlowLayout.LEFT);
        rptNamePanel.add(rptNameLbl);
        rptNamePanel.add(rptNameTxt);

        objectListLbl.setPreferredSize(new Dimension(85, 15));
        // 220 for the field plus FlowLayout's default 5-pixel gap plus the 35-pixel browse button
        // gives 260, the width of rptNameTxt above.
        objectListTxt.setPreferredSize(new Dimension(220, 21));
        objectListTxt.setText("");
        browseBtn.setPreferredSize(new Dimension(35, 21));
        browseBtn.setText("...");
        objListPanel.setLayout(objListFlow);
        objListFlow.setAlignment(FlowLayout.LEFT);
        objListPanel.add(objectListLbl);
        objListPanel.add(objectListTxt);
        objListPanel.add(browseBtn);
        centerPanel.getScroll().setBorder(null);
        centerPanel.addVertically(rptNamePanel);
        centerPanel.addVertically(objListPanel);

        southPanel.setBackground(UIManager.getColor("JCI.background"));
        southPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        southBtnPanel.setBackground(UIManager.getColor("JCI.background"));
        southBtnPanel.add(okBtn, null);
        southBtnPanel.add(cancelBtn, null);
        southPanel.add(southBtnPanel);
        
       JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(northpanel, BorderLayout.NORTH);
        panel.add(centerPanel, BorderLayout.CENTER);
        panel.add(southPanel, BorderLayout.SOUTH);
        getContentPane().add(panel);
        
        readStrings();
        // Installed after readStrings and after setText(""), so the name field starts out with
        // whatever the new document holds.
        rptNameTxt.setDocument(new ReportNameDocument());
        
        // The object list can only change through the browse button, which writes both this field
        // and newRpt.
        objectListTxt.setEditable(false);

        addListeners();
        
        // The copy is taken before populateFields so that browse results are stored on the copy
        // and not on the source.
        newRpt = rptToCopyFrom.copy();
        populateFields();
    }

    private void readStrings()
    {
        setTitle(LangStringResources.getString("reportscheduling.copytonewreport.title"));
        descriptionLbl.setText(LangStringResources.getString("reportscheduling.copytonewreport.description"));
        rptNameLbl.setText(LangStringResources.getString("reportscheduling.reportname.label"));
        objectListLbl.setText(LangStringResources.getString("reportscheduling.objectlist.label"));
        cancelBtn.setText(LangStringResources.getString("reportscheduling.cancelbutton.label"));
        okBtn.setText(LangStringResources.getString("reportscheduling.okbutton.label"));      
    }

    private void addListeners()
    {
        okBtn.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                okBtn_actionPerformed();
            }
        });

        cancelBtn.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                cancelBtn_actionPerformed();
            }
        });

        browseBtn.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                browseBtn_actionPerformed();
            }
        });

        rptNameTxt.addFocusListener(new FocusListener()
        {
            public void focusLost(FocusEvent e)
            {
                colorChange_focusLost(e);
            }

            public void focusGained(FocusEvent e)
            {
                // Snapshot taken on focus gain; the next focus loss compares against it.
                prevRptName = rptNameTxt.getText();
            }
        });

        objectListTxt.addFocusListener(new FocusListener()
        {
            public void focusLost(FocusEvent e)
            {
                colorChange_focusLost(e);
            }

            public void focusGained(FocusEvent e)
            {
                prevObjListName = objectListTxt.getText();
            }
        });
    }

    private void populateFields()
    {
        objectListTxt.setText(rptToCopyFrom.objectListName);
        // Setting the baseline to the same text means the first focus loss does not flag an
        // unchanged object list as modified.
        prevObjListName = rptToCopyFrom.objectListName;
    }

    /**
     * Only ever applies the modified look when the text differs from the snapshot; it never resets
     * the colour when the text is restored.
     */
    private void colorChange_focusLost(FocusEvent e)
    {

        if(e.getComponent() == rptNameTxt)
        {
            if(prevRptName.equals(rptNameTxt.getText()) != true)
            {

                // Rebuilding the colour from its RGB value gives the field a plain Color rather
                // than whatever Color subclass UIManager returns.
                rptNameTxt.setBackground(new Color(UIManager.getColor("JCI.modifiedBackground").getRGB()));

                
                rptNameTxt.setBorder(new LineBorder(UIManager.getColor("JCI.modifiedBackground")));
            }
        }
        else if(e.getComponent() == objectListTxt)
        {
            if(prevObjListName.equals(objectListTxt.getText()) != true)
            {

                objectListTxt.setBackground(new Color(UIManager.getColor("JCI.modifiedBackground").getRGB()));
                objectListTxt.setBorder(new LineBorder(UIManager.getColor("JCI.modifiedBackground")));
            }
        }

    }

    private void cancelBtn_actionPerformed()
    {
        // Only hides the dialog; newRpt is dropped and nothing is saved.
        setVisible(false);
    }


    private void browseBtn_actionPerformed()
    {
        // Type 1 picks a single file from the object-list location; an empty or null file name,
        // such as when the chooser is cancelled, leaves the field and newRpt unchanged.
        if(rptToCopyFrom.rptType == 1)
        {
            FileOpenDlg fileOpen = new FileOpenDlg((Frame) getParent(), ReportSchedulingConstants.OBJ_LIST_LOCATION);
            fileOpen.setSize(300, 400);
            fileOpen.setVisible(true);
            if(fileOpen.getFileName() != null && !fileOpen.getFileName().equals(""))
            {
                objectListTxt.setText(fileOpen.getFileName());
                newRpt.objectListDir = fileOpen.getDirName();
                newRpt.objectListName = fileOpen.getFileName();
            }
        }
        else if(rptToCopyFrom.rptType == 2)
        {
            // Type 2 lets the user pick several objects of the listed types and stores their
            // references as one comma-separated string.
            ObjectRefSelectionPane driverDevSelect = (ObjectRefSelectionPane) MetasysComponentFactory.instance()
            .createObjectRefSelectionPane();

            driverDevSelect.showClearButtonOnDialog(false);

            // object types offered in the selection dialog
            ArrayList supportedObjects = new ArrayList();
                                
            supportedObjects.add(new Integer(610));
            supportedObjects.add(new Integer(611));
            supportedObjects.add(new Integer(877));
            supportedObjects.add(new Integer(185));
            supportedObjects.add(new Integer(358));
            supportedObjects.add(new Integer(871));
            supportedObjects.add(new Integer(192));
            supportedObjects.add(new Integer(872));
            supportedObjects.add(new Integer(613));
            supportedObjects.add(new Integer(193));
            supportedObjects.add(new Integer(651));
            supportedObjects.add(new Integer(448));
            supportedObjects.add(new Integer(455));
            supportedObjects.add(new Integer(769));
            supportedObjects.add(new Integer(393));
            supportedObjects.add(new Integer(425));

            NavNode[] deviceNodes = driverDevSelect.showMultipleObjectSelectionDialogWithShowFilter(supportedObjects, true);
            String newDevList = "";
            // The first reference is stored alone and each later one is prefixed with a comma, so
            // refs A, B and C become "A,B,C"; an empty selection yields "", which clears the field
            // and later fails validation.
            for(int i = 0; i < deviceNodes.length; i++)
            {
                if(newDevList != "")
                {
                    newDevList = newDevList + "," + deviceNodes[i].getReference();
                }
                else
                {
                    newDevList = deviceNodes[i].getReference();
                }
            }
            
            objectListTxt.setText(newDevList);
            newRpt.objectListName = newDevList;
        }
        // A synthetic event whose source is objectListTxt sends the handler into its object-list
        // branch, so a changed selection is tinted like a manual edit; the event's ID is not read.
        colorChange_focusLost(new FocusEvent(objectListTxt, FocusEvent.FOCUS_GAINED));
    }
    
    /**
     * Checks the name first and stops at the first empty field, so only that field is painted red
     * and reported.
     */
    private boolean validateFields()
    {
        if(rptNameTxt.getText().equals(""))
        {
            rptNameTxt.setBackground(Color.red);
            rptNameTxt.setBorder(new LineBorder(Color.red));
            
            JOptionPane.showMessageDialog(this.getParent(), 
                    LangStringResources.getString("reportscheduling.invalidentry.lbl"), 
                    LangStringResources.getString("reportscheduling.invalidentry.title"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        else if(objectListTxt.getText().equals(""))
        {
            objectListTxt.setBackground(Color.red);
            objectListTxt.setBorder(new LineBorder(Color.red));
            
            JOptionPane.showMessageDialog(this.getParent(), 
                    LangStringResources.getString("reportscheduling.invalidentry.lbl"), 
                    LangStringResources.getString("reportscheduling.invalidentry.title"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    // Validates the text fields, then saves the copied report
    // with the entered report name and object list.
    private void okBtn_actionPerformed()
    {
        if(!validateFields())
        {
            // A failed check leaves the dialog open so the user can correct the entry.
            return;
        }
        
        // newRpt is null only when the copy in jbInit returned null or never ran.
        if(newRpt == null)
        {
            JOptionPane.showMessageDialog(this.getParent(), 
                    LangStringResources.getString("reportscheduling.copyerror.lbl"), 
                    LangStringResources.getString("reportscheduling.copyerror.title"),
                    JOptionPane.ERROR_MESSAGE);
        }
        else
        {
            newRpt.reportName = rptNameTxt.getText();
            // Overwrites the value set by browse with the same text; objectListDir is only ever
            // set by the type-1 browse path.
            newRpt.objectListName = objectListTxt.getText();
            
            //Now save the copied report
            if(save.callAddToActionQ(newRpt, newRpt.isScheduled))
            //Show success message dialog
            {
                StringBuffer message = new StringBuffer();
                message.append(LangStringResources.getString("reportscheduling.successfulload.lbl"));
                message.append("\n");
                message.append(LangStringResources.getString("reportscheduling.successfulload2.lbl"));
            
                JOptionPane.showMessageDialog(this.getParent(), 
                        message.toString(), 
                        LangStringResources.getString("reportscheduling.copyerror.title"),
                        JOptionPane.INFORMATION_MESSAGE);
            }
        }
        
        // Reached after the copy error, after a failed save and after a successful save alike;
        // only a validation failure keeps the dialog open.
        setVisible(false);
    }
}
