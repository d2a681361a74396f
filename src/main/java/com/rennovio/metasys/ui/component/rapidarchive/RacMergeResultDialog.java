/*
 * Shows the outcome of a rapid archive merge in a dialog with a logo scaled to 250 pixels wide, a
 * read-only text block and a close button. The text starts with a product name chosen from the
 * service mode and states whether the archive changed. It then lists the result's note, or its
 * error groups with their controller lines, or a no-data message. The dialog is sized to at least
 * the default width and height and centred on the main frame.
 */
package com.rennovio.metasys.ui.component.rapidarchive;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.framework.util.InterfaceUtil;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.ControllerRoomScheduleErrorGroup;
import com.rennovio.metasys.command.remote.RacMergeResult;
import com.rennovio.metasys.command.remote.RoomScheduleErrorGroup;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RacMergeResultDialog extends JDialog {
    private static Logger logger = LogManager.getLogger(RacMergeResultDialog.class);
    /**
     * These are minimum dialog dimensions; the preferred size of the content wins where it is
     * larger.
     */
    private final int HEIGHT = 400;
    private final int WIDTH = 600;
    
    
    /**
     * Constructs the merge result dialog.
     */
    public RacMergeResultDialog(RacMergeResult resultObj) throws Exception {

        setTitle(LangStringResources.getString("rapidArchive.fieldController.merge.resultDialog.title"));
        
        JPanel mainPanel = new JPanel(new BorderLayout());
        
        final JPanel logoPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JLabel logoLabel = new JLabel();
        ImageIcon icon = IconResources.getIcon("common.logo");
        
        // Any logo not 250 pixels wide is scaled to width 250, keeping its aspect ratio: a 500x100
        // icon has ratio 5.0 and becomes 250x50.
        if (icon.getIconWidth() != 250) {
            double origWidth = (double)icon.getIconWidth(); 
            double origHeight = (double)icon.getIconHeight();
            double scaleNum = origWidth/origHeight;
            int newHeight = (int) (250.0/scaleNum);
            
            Image image = icon.getImage();
            Image newimg = image.getScaledInstance(250, newHeight,  java.awt.Image.SCALE_SMOOTH);
            icon = new ImageIcon(newimg);
        }

        logoLabel.setIcon(icon);
        logoPanel.add(logoLabel);
        
        JPanel logoTextOuterPanel = new JPanel();
        JPanel logoTextPanel = new JPanel();
        
        String productName = determineProductName();
        StringBuilder sbMessage = new StringBuilder(productName);
        
        sbMessage.append(" \n\n");
        if (resultObj.archiveChanged()) {
            sbMessage.append(LangStringResources.getString("rapidArchive.mergeResult.archiveChanged"));
        } else {
            sbMessage.append(LangStringResources.getString("rapidArchive.mergeResult.archiveNotChanged"));
        }
        sbMessage.append("\n\n");   
        sbMessage.append(LangStringResources.getString("rapidArchive.mergeResult.fullDetails"));
        sbMessage.append("\n\n");
        
        // A non-empty note replaces the error listing; error groups are listed only when there is
        // no note, and the no-data text appears only when both are absent.
        if (resultObj.getNote() != null && ! resultObj.getNote().isEmpty()) {
            sbMessage.append(LangStringResources.getString("rapidArchive.importRoomScheduleWizard.import.serverSideValidation.Notice.Label"));
            sbMessage.append("\n");
            sbMessage.append(resultObj.getNote());
        } else if (resultObj.getErrorGroups().size() > 0){
            for (RoomScheduleErrorGroup errorGroup : resultObj.getErrorGroups()) {
                // Each error type maps to a resource key built from E plus the type, so type 3
                // gives rapidArchive.errorEnum.E3. Each controller entry prints its line number, a
                // space and the controller name.
                sbMessage.append(LangStringResources.getString("rapidArchive.errorEnum.E" + errorGroup.getErrorType()));
                sbMessage.append("\n\n");
                
                for (ControllerRoomScheduleErrorGroup cgroup : errorGroup.getControllerErrorGroups()) {
                    sbMessage.append(cgroup.getLineNumber());
                    sbMessage.append(" ");
                    sbMessage.append(cgroup.getControllerName());
                    sbMessage.append("\n");
                }
                sbMessage.append("\n");
            }
        } else {
            sbMessage.append(LangStringResources.getString("rapidArchive.fieldController.noDatatooltip"));
        }
        
        JTextArea logoTextArea = new JTextArea();
        logoTextArea.setText(sbMessage.toString());
        
        logoTextArea.setEditable(false);
        logoTextArea.setRequestFocusEnabled(false);
        logoTextArea.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
        logoTextArea.setOpaque(true);
        // The background copies the panel's so the text area blends in with the panel behind it.
        logoTextArea.setBackground(logoTextPanel.getBackground());
        logoTextArea.setAlignmentX(Component.LEFT_ALIGNMENT);
        
        logoTextPanel.add(logoTextArea);
        logoTextOuterPanel.add(logoTextPanel);
        
        final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        JButton closeButton = new JButton();
        closeButton.setText(LangStringResources.getString("AboutDialog.button.close"));
        closeButton.addActionListener(new java.awt.event.ActionListener () {
            public void actionPerformed (ActionEvent e) {
                dispose();
            }
        });
        buttonPanel.add(closeButton);
        
        mainPanel.add(logoPanel, java.awt.BorderLayout.NORTH);
        mainPanel.add(logoTextOuterPanel, java.awt.BorderLayout.WEST);
        mainPanel.add(buttonPanel, java.awt.BorderLayout.SOUTH);
        
        getContentPane().add(mainPanel);
        
        //decide what size Dialog will occupy
        //take the greater of two values.. provided values OR default values
        Dimension dim = mainPanel.getPreferredSize();
        // For example, a 450x520 preferred size gives a 600x520 dialog.
        int width = Math.max((int)dim.getWidth(), WIDTH);
        int height = Math.max((int)dim.getHeight(), HEIGHT);
        setSize(width, height);
        
        setResizable(true);
        validate();

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        
        InterfaceUtil.centerWindow(this, MetasysProperties.metasysFrameRootPane);
    }
    
    
    /**
     * The service mode decides the product text. Configuration is checked first and split by cloud
     * deployment, then simulation, then UI lite, and any other mode is treated as online.
     */
    private String determineProductName() {
        String product;
        if (MetasysProperties.serviceModeIsConfig()) {
          if (FrameworkProperties.isCloudDeployment()) {
            product = LangStringResources.getString("AboutDialog.product.config.cloud");
          } 
          else {
            product = LangStringResources.getString("AboutDialog.product.config");
          }
        }
        else if (MetasysProperties.serviceModeIsSimulation()) {
          product = LangStringResources.getString("AboutDialog.product.simul");
        }
        else if (MetasysProperties.serviceModeIsUILite()) {
            product = LangStringResources.getString("AboutDialog.product.uilite");
        }
        else {
          product = LangStringResources.getString("AboutDialog.product.online");
        }
        return product;
    }
    
}
