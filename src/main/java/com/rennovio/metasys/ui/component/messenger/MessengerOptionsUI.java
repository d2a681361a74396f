/*
 * Builds a messenger options panel: a tabbed pane with four tabs (Notifications, Sounds, Users,
 * Layout), each holding one titled, lowered-bevel group of check boxes or radio buttons, above a
 * Save and Cancel button row. The constructor runs jbInit once to create and nest every component
 * held in the fields. Cancel clicks reach cancelButton_actionPerformed through a separate adapter
 * class. The boxes only hold their on-screen state, and the shown methods neither read nor store
 * it.
 */
package com.rennovio.metasys.ui.component.messenger;

import com.rennovio.metasys.ui.wizard.JCIVertFlowPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.border.TitledBorder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Messenger options panel.
 */
public class MessengerOptionsUI extends JPanel {
    private static final Logger logger = LogManager.getLogger(MessengerOptionsUI.class);
    
    JTabbedPane theTabbedPane = new JTabbedPane();
    /**
     * Each BorderLayout and FlowLayout field is assigned to exactly one panel in jbInit, because a
     * layout instance keeps per-container state.
     */
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel notificationPanel = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();
    JPanel soundPanel = new JPanel();
    JPanel usersPanel = new JPanel();
    BorderLayout borderLayout3 = new BorderLayout();
    BorderLayout borderLayout4 = new BorderLayout();
    JCIVertFlowPanel popupPanel = new JCIVertFlowPanel();
    JCheckBox userReturns = new JCheckBox();
    JCheckBox userAway = new JCheckBox();
    JCheckBox userLogoff = new JCheckBox();
    JCheckBox userLogin = new JCheckBox();
    JPanel westNotifyPanel = new JPanel();
    JPanel buttonPanel = new JPanel();
    FlowLayout flowLayout1 = new FlowLayout();
    JButton cancelButton = new JButton();
    JButton saveButton = new JButton();
    JPanel westSoundPanel = new JPanel();
    JCIVertFlowPanel soundMsgPanel = new JCIVertFlowPanel();
    BorderLayout borderLayout5 = new BorderLayout();
    JCheckBox sendSound = new JCheckBox();
    JCheckBox receiveSound = new JCheckBox();
    JPanel userWestPanel = new JPanel();
    JCIVertFlowPanel userOfflinePanel = new JCIVertFlowPanel();
    BorderLayout borderLayout6 = new BorderLayout();
    JCheckBox separateOffline = new JCheckBox();
    JPanel layoutPane = new JPanel();
    BorderLayout borderLayout7 = new BorderLayout();
    JPanel westLayoutPanel = new JPanel();
    BorderLayout borderLayout8 = new BorderLayout();
    JCIVertFlowPanel layoutOptionsPanel = new JCIVertFlowPanel();
    JRadioButton horizontal = new JRadioButton();
    /**
     * Adding both radio buttons to this group (in jbInit) lets only one of Horizontal or Vertical
     * be selected at a time.
     */
    ButtonGroup layoutGroup = new ButtonGroup();
    JRadioButton vertical = new JRadioButton();

    /**
     * If jbInit throws, the exception is only logged, and the panel is left with whatever
     * components were added before the failure.
     */
    public MessengerOptionsUI() {
        try {
            jbInit();
        } catch(Exception ex) {
            logger.error(ex);
        }
    }
    private void jbInit() throws Exception {
        this.setLayout(borderLayout1);
        theTabbedPane.setToolTipText("");
        notificationPanel.setLayout(borderLayout2);
        usersPanel.setLayout(borderLayout3);
        soundPanel.setLayout(borderLayout4);
        // The pop-up group gets its border inline, while the other three groups use the border1 to
        // border3 locals created just below.
        popupPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(), "Pop-Ups"));
        TitledBorder border1 = BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(), "Message Sounds");
        TitledBorder border2 = BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(), "Offline Users");
        TitledBorder border3 = BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(),"Orientation");
        userReturns.setText("User Returns From Away");
        userAway.setText("User Goes Away");
        userLogoff.setText("User Logs Off");
        userLogin.setText("User Logs In");
        buttonPanel.setLayout(flowLayout1);
        cancelButton.setText("Cancel");
        // Cancel is routed through an adapter object that calls back into this panel, so the
        // handler method must stay public or package-visible.
        cancelButton.addActionListener(new MessengerOptionsUI_cancelButton_actionAdapter(this));
        saveButton.setText("Save");
        westSoundPanel.setLayout(borderLayout5);
        sendSound.setText("Play Sound on Send Message");
        receiveSound.setText("Play Sound on Receive Message");
        soundMsgPanel.setBorder(border1);
        userWestPanel.setLayout(borderLayout6);
        separateOffline.setText("Separate Offline users into their own group");
        userOfflinePanel.setBorder(border2);
        layoutPane.setLayout(borderLayout7);
        westLayoutPanel.setLayout(borderLayout8);
        horizontal.setText("Horizontal");
        vertical.setSelected(false);
        // Horizontal starts selected; this happens before the group exists, and the group keeps it
        // because Vertical is already deselected.
        horizontal.setSelected(true);
        vertical.setText("Vertical");
        layoutOptionsPanel.setBorder(border3);
        this.add(theTabbedPane, BorderLayout.CENTER);
        // With a String as the second argument, JTabbedPane uses it as the tab title.
        theTabbedPane.add(notificationPanel,  "Notifications");
        theTabbedPane.add(soundPanel, "Sounds");
        theTabbedPane.add(usersPanel, "Users");
        popupPanel.addVertically(userLogin);
        popupPanel.addVertically(userLogoff);
        popupPanel.addVertically(userAway);
        popupPanel.addVertically(userReturns);
        westNotifyPanel.setLayout(new BorderLayout());
        // Placing the group WEST, then NORTH inside that, keeps it at its preferred size in the
        // tab's top-left corner instead of stretching it across the whole tab.
        notificationPanel.add(westNotifyPanel, BorderLayout.WEST);
        westNotifyPanel.add(popupPanel, BorderLayout.NORTH);
        this.add(buttonPanel, BorderLayout.SOUTH);
        buttonPanel.add(saveButton);
        buttonPanel.add(cancelButton);
        soundPanel.add(westSoundPanel, BorderLayout.WEST);
        westSoundPanel.add(soundMsgPanel, BorderLayout.NORTH);
        soundMsgPanel.addVertically(receiveSound);
        soundMsgPanel.addVertically(sendSound);
        userOfflinePanel.addVertically(separateOffline);
        userWestPanel.add(userOfflinePanel, BorderLayout.NORTH);
        usersPanel.add(userWestPanel, BorderLayout.WEST);
        // The Layout tab is added after the other three, so it is the fourth tab.
        theTabbedPane.add(layoutPane, "Layout");
        layoutPane.add(westLayoutPanel, BorderLayout.WEST);
        layoutOptionsPanel.addVertically(vertical);
        layoutOptionsPanel.addVertically(horizontal);
        westLayoutPanel.add(layoutOptionsPanel, BorderLayout.NORTH);
        layoutGroup.add(horizontal);
        layoutGroup.add(vertical);
    }
    
    /**
     * Called by the cancel adapter with the button's event each time Cancel is pressed.
     */
    public void cancelButton_actionPerformed(ActionEvent e) {
    }
    
    public void saveButton_actionPerformed(ActionEvent e) {
    }
}
