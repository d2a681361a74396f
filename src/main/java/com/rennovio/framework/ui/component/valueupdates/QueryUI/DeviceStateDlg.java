/*
 * Builds a form describing one device (name, numeric ID, four IP octets, a site/UI type choice,
 * several flags and a maximum message size) and converts its fields into a DeviceState. The
 * constructor lays out the widgets through jbInit and prefills default values. The caller supplies
 * the Component hosting the panel, and both buttons hide it. OK builds a DeviceState from the
 * current text into theState and Cancel sets it to null; getState can also be called directly.
 * Numeric fields are parsed only when read, so malformed text surfaces then as a
 * NumberFormatException.
 */
package com.rennovio.framework.ui.component.valueupdates.QueryUI;

import com.rennovio.domain.devicelist.DeviceState;
import com.rennovio.metasys.ui.wizard.JCIVertFlowPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class DeviceStateDlg extends JCIVertFlowPanel {
    ButtonGroup deviceTypeGroup = new ButtonGroup();
    JPanel namepanel = new JPanel();
    JPanel devidpanel = new JPanel();
    JPanel ipPanel = new JPanel();
    JPanel devTypePanel = new JPanel();
    JPanel jPanel5 = new JPanel();
    JPanel jPanel6 = new JPanel();
    JLabel jLabel1 = new JLabel();
    JTextField nameField = new JTextField();
    JLabel jLabel2 = new JLabel();
    JTextField devidField = new JTextField();
    JLabel jLabel3 = new JLabel();
    JTextField ip1Field = new JTextField();
    JTextField ip2Field = new JTextField();
    JTextField ip3Field = new JTextField();
    JTextField ip4Field = new JTextField();
    JRadioButton uiButton = new JRadioButton();
    JRadioButton siteButton = new JRadioButton();
    JCheckBox offlineCheck = new JCheckBox();
    JCheckBox mmsAuthenticationCheck = new JCheckBox();
    JCheckBox restartCheck = new JCheckBox();
    JCheckBox hasDRCheck = new JCheckBox();
    JLabel jLabel4 = new JLabel();
    JTextField maxmsgSizeField = new JTextField();
    FlowLayout flowLayout1 = new FlowLayout();
    FlowLayout flowLayout2 = new FlowLayout();
    FlowLayout flowLayout3 = new FlowLayout();
    FlowLayout flowLayout4 = new FlowLayout();
    FlowLayout flowLayout5 = new FlowLayout();
    FlowLayout flowLayout6 = new FlowLayout();
    JPanel buttonPanel = new JPanel();
    FlowLayout flowLayout7 = new FlowLayout();
    /**
     * The actions are created during field initialisation but read parent and theState only when
     * fired, so the parent assigned later in the constructor is in place by then.
     */
    JButton okButton = new JButton(new OKAction());
    JButton cancelButton = new JButton(new CancelAction());

    Component parent = null;
    /**
     * Holds the outcome of the last button press: a new DeviceState on OK, null on Cancel; no
     * getter returns it.
     */
    DeviceState theState = null;

    public DeviceStateDlg(Component parent) {
        this.parent = parent;

        // An exception thrown during layout is printed and swallowed, so construction does not
        // fail on it, though the form may be only partly built.
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    private void jbInit() throws Exception {
        jLabel1.setText("Name:");
        nameField.setPreferredSize(new Dimension(120, 21));
        nameField.setText("Site:Device");
        jLabel2.setText("Device ID:");
        devidField.setPreferredSize(new Dimension(120, 21));
        devidField.setText("155");
        jLabel3.setText("IP Address:");
        ip1Field.setPreferredSize(new Dimension(30, 21));
        ip1Field.setText("159");
        ip2Field.setPreferredSize(new Dimension(30, 21));
        ip2Field.setText("222");
        ip3Field.setPreferredSize(new Dimension(30, 21));
        ip3Field.setText("11");
        ip4Field.setPreferredSize(new Dimension(30, 21));
        ip4Field.setText("1");

        uiButton.setOpaque(false);
        uiButton.setText("UI");
        siteButton.setOpaque(false);
        siteButton.setText("Site");
        offlineCheck.setOpaque(false);
        offlineCheck.setText("Offline");

        restartCheck.setOpaque(false);
        restartCheck.setText("Restart");
        hasDRCheck.setOpaque(false);
        hasDRCheck.setText("HasDR");
        jLabel4.setText("MaxMsgSize");
        maxmsgSizeField.setPreferredSize(new Dimension(60, 21));
        maxmsgSizeField.setText("10000");


        namepanel.setLayout(flowLayout1);
        // Alignment is changed after the layout is installed; this still takes effect because the
        // panel keeps a reference to the same FlowLayout object, and the same holds for the later
        // setAlignment calls.
        flowLayout1.setAlignment(FlowLayout.LEFT);
        devidpanel.setLayout(flowLayout2);
        ipPanel.setLayout(flowLayout3);
        devTypePanel.setLayout(flowLayout4);
        jPanel5.setLayout(flowLayout5);
        jPanel6.setLayout(flowLayout6);
        flowLayout2.setAlignment(FlowLayout.LEFT);
        flowLayout3.setAlignment(FlowLayout.LEFT);
        flowLayout4.setAlignment(FlowLayout.LEFT);
        flowLayout5.setAlignment(FlowLayout.LEFT);
        flowLayout6.setAlignment(FlowLayout.LEFT);
        namepanel.setBackground(new Color(182,208,200));
        namepanel.setBorder(BorderFactory.createLineBorder(Color.black));
        devidpanel.setBackground(new Color(182,208,200));
        devidpanel.setBorder(BorderFactory.createLineBorder(Color.black));
        ipPanel.setBackground(new Color(182,208,200));
        ipPanel.setBorder(BorderFactory.createLineBorder(Color.black));
        devTypePanel.setBackground(new Color(182,208,200));
        devTypePanel.setBorder(BorderFactory.createLineBorder(Color.black));
        jPanel5.setBackground(new Color(182,208,200));
        jPanel5.setBorder(BorderFactory.createLineBorder(Color.black));
        jPanel6.setBackground(new Color(182,208,200));
        jPanel6.setBorder(BorderFactory.createLineBorder(Color.black));
        // The order of the addVertically calls fixes the top-to-bottom order of the rows; each
        // row's children are added right after the row itself.
        this.addVertically(namepanel);
        namepanel.add(jLabel1);
        namepanel.add(nameField);
        this.addVertically(devidpanel);
        devidpanel.add(jLabel2);
        devidpanel.add(devidField);
        this.addVertically(ipPanel);
        ipPanel.add(jLabel3);
        ipPanel.add(ip1Field);
        ipPanel.add(ip2Field);
        ipPanel.add(ip3Field);
        ipPanel.add(ip4Field);
        this.addVertically(devTypePanel);
        devTypePanel.add(siteButton);
        devTypePanel.add(uiButton);
        this.addVertically(jPanel5);
        jPanel5.add(hasDRCheck);
        jPanel5.add(restartCheck);
        jPanel5.add(offlineCheck);
        this.addVertically(jPanel6);
        jPanel6.add(jLabel4);
        jPanel6.add(maxmsgSizeField);

        // Grouping makes site and UI mutually exclusive; neither starts selected, so getDevType
        // returns 0 until the user picks one.
        deviceTypeGroup.add(siteButton);
        deviceTypeGroup.add(uiButton);

        flowLayout7.setAlignment(FlowLayout.CENTER);
        buttonPanel.setLayout(flowLayout7);
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        this.addVertically(buttonPanel);
    }

    /**
     * Parses the text as a decimal int: "155" gives 155, while empty or non-numeric text throws
     * NumberFormatException.
     */
    public int getDeviceId() {
        String pntr = devidField.getText();
        Integer ll = new Integer(pntr);
        return ll.intValue();
    }

    public String getFQR() {
        return nameField.getText();
    }

    // 2 = site, 1 = UI, 0 = neither selected
    public short getDevType() {
        if(siteButton.isSelected()) {
            return 2;
        } else if(uiButton.isSelected()) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Each octet is parsed as an int and then narrowed with shortValue, which keeps the low 16
     * bits: "300" stays 300, but "70000" becomes 4464 (70000 − 65536); nothing restricts the
     * values to 0–255.
     */
    public short[] getIPAddress() {
        short[] ret = new short[4];
        Integer ll = new Integer(ip1Field.getText());
        ret[0] = ll.shortValue();

        ll = new Integer(ip2Field.getText());
        ret[1] = ll.shortValue();

        ll = new Integer(ip3Field.getText());
        ret[2] = ll.shortValue();

        ll = new Integer(ip4Field.getText());
        ret[3] = ll.shortValue();

        return ret;
  }

  public boolean isRestart() {
      return restartCheck.isSelected();
  }

  public boolean isOffline() {
      return offlineCheck.isSelected();
  }

  public boolean isMMSAuthentication() {
      return mmsAuthenticationCheck.isSelected();
  }

  public boolean isDRSupported() {
        return hasDRCheck.isSelected();
  }

  public int getMaxMsgSize() {
        // The parsed Integer is auto-unboxed to the int result; blank or non-numeric text such as
        // "10k" throws NumberFormatException.
        return new Integer(maxmsgSizeField.getText());
  }

  /**
   * Reads every field afresh on each call and returns a new object; a parse failure in any numeric
   * field aborts the build before anything is returned.
   */
  public DeviceState getState() {
    DeviceState state = new DeviceState();
    state.set_deviceId(getDeviceId());
    state.set_deviceType(getDevType());
    state.set_fqr(getFQR());
    short[] ip = getIPAddress();
    state.set_ip1(ip[0]);
    state.set_ip2(ip[1]);
    state.set_ip3(ip[2]);
    state.set_ip4(ip[3]);
    state.set_isOffline(isOffline());
    state.set_isRestart(isRestart());

    // The MMS checkbox feeds the authenticated flag, and the HasDR checkbox below is stored as the
    // OS-services flag.
    state.set_isAuthenticated(isMMSAuthentication());
    state.set_maxMessageSize(getMaxMsgSize());
    state.set_supportsOSServices(isDRSupported());
    return state;
  }

  private class CancelAction extends AbstractAction {
        public CancelAction() {
            putValue(SHORT_DESCRIPTION, "Cancel");
            putValue(NAME, "Cancel");
        }

        public void actionPerformed(ActionEvent e) {
            // Clearing the state lets a holder of this panel tell Cancel from OK with a null
            // check.
            theState = null;
            parent.setVisible(false);
        }
    }

    private class OKAction extends AbstractAction {
        public OKAction() {
            putValue(SHORT_DESCRIPTION, "OK");
            putValue(NAME, "OK");
        }

        public void actionPerformed(ActionEvent evt) {
            // getState runs before the host is hidden, so a NumberFormatException from bad input
            // leaves the host visible and theState at its previous value.
            theState = getState();
            parent.setVisible(false);
        }
    }

}
