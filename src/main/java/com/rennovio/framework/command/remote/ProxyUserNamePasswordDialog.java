/*
 * Modal or modeless Swing dialog that asks for a proxy user name and password under an explanatory
 * message and a logo. OK, Cancel or Enter in the password field record whether the user cancelled,
 * then hide and dispose the dialog. The window's close button does nothing, so only those three
 * actions close it. The caller shows the dialog, then checks isCancled and reads getUserName and
 * getPassword, which take their values from the text fields.
 */
package com.rennovio.framework.command.remote;

import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.image.IconResources;
import com.rennovio.metasys.ui.component.security.DelayedMaskingTextField;
import com.rennovio.metasys.ui.wizard.WizardConstants;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Dialog for getting Proxy username and password.
 */
public class ProxyUserNamePasswordDialog extends JDialog {
    private static final Logger logger = LogManager.getLogger(ProxyUserNamePasswordDialog.class);

    private JPanel panel1 = new JPanel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JLabel userNameLabel = new JLabel();
    private DelayedMaskingTextField userNameTextField = new DelayedMaskingTextField( Integer.MAX_VALUE );
    private JLabel passwordLabel = new JLabel();
    private JPasswordField passwordTextField = new JPasswordField();
    private JTextArea jTextArea1 = new JTextArea();
    private JPanel jPanel1 = new JPanel();
    private JButton okButton = new JButton();
    private FlowLayout flowLayout1 = new FlowLayout();
    private JScrollPane scrollPane = new JScrollPane();
    private JButton cancelButton = new JButton();
    private JLabel iconLabel = new JLabel();
    /**
     * Starts false and is set by every OK or Cancel path before the dialog hides, so callers
     * should read it only after the dialog closes.
     */
    private boolean cancled = false;
    private static final Color BACKGROUND_COLOR = Color.WHITE;

    /** Creates the dialog with the given owner frame and modality
     */
    public ProxyUserNamePasswordDialog( Frame frame, boolean modal ) {
        super( frame, LangStringResources.getString( "proxy.dialog.title" ), modal );
        try {
            jbInit();
            pack();
            setDefaultCloseOperation( JDialog.DO_NOTHING_ON_CLOSE );
        }
        catch ( Exception e ) {
            logger.error( e );
        }
    }

    /**
     * Ownerless and modeless, so setVisible(true) returns at once rather than waiting for OK or
     * Cancel.
     */
    public ProxyUserNamePasswordDialog() {
        this( null, false );
    }

    /**
     * Grid rows from top to bottom: logo, message, user name, password, buttons. Only the
     * message's scroll pane has weight in both directions, so it takes any extra space; the text
     * fields stretch horizontally in column 1.
     */
    private void jbInit() throws Exception {
        panel1.setBackground( BACKGROUND_COLOR );
        panel1.setLayout( gridBagLayout1 );
        userNameLabel.setText( LangStringResources.getString( "loadWizard.ConnectAsText" ) );
        passwordLabel.setText( LangStringResources.getString( "loadWizard.PasswordText" ) );
        okButton.setText( LangStringResources.getString( "common.ok" ) );
        iconLabel.setIcon( IconResources.getIcon( "common.logo" ) );
        jTextArea1.setFont( WizardConstants.WIZARD_FONT );
        jTextArea1.setLineWrap( true );
        jTextArea1.setWrapStyleWord( true );
        // Non-opaque and borderless, so the read-only message looks like a label on the white
        // panel.
        jTextArea1.setOpaque( false );
        jTextArea1.setBorder( null );
        jTextArea1.setText( LangStringResources.getString( "proxy.dialog.msg" ) );
        jTextArea1.setRows( 3 );
        jTextArea1.setEditable( false );
        okButton.addActionListener( new ActionListener() {

            public void actionPerformed( ActionEvent e ) {
                okButton_actionPerformed( e );
            }
        } );
        jPanel1.setBackground( BACKGROUND_COLOR );
        jPanel1.setLayout( flowLayout1 );
        userNameTextField.setColumns( 35 );
        passwordTextField.setColumns( 35 );
        // Enter in the password field submits exactly like OK.
        passwordTextField.addActionListener( new ActionListener() {

            public void actionPerformed( ActionEvent e ) {
                passwordTextField_actionPerformed( e );
            }
        } );
        cancelButton.setText( LangStringResources.getString( "common.cancel" ) );
        cancelButton.addActionListener( new ActionListener() {

            public void actionPerformed( ActionEvent e ) {
                cancelButton_actionPerformed( e );
            }
        } );
        scrollPane.setBorder( null );
        getContentPane().add( panel1 );
        panel1.add( userNameLabel, new GridBagConstraints( 0, 2, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
        panel1.add( userNameTextField, new GridBagConstraints( 1, 2, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
        panel1.add( passwordLabel, new GridBagConstraints( 0, 3, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
        panel1.add( passwordTextField, new GridBagConstraints( 1, 3, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
        // Spans four columns and fills both ways, so the wrapped three-row message takes the full
        // width of the dialog.
        panel1.add( scrollPane, new GridBagConstraints( 0, 1, 4, 1, 1.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
        panel1.add( jPanel1, new GridBagConstraints( 0, 4, 2, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
        jPanel1.add( okButton, null );
        jPanel1.add( cancelButton, null );
        panel1.add( iconLabel, new GridBagConstraints( 0, 0, 2, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
        scrollPane.setViewportView( jTextArea1 );
    }

    public String getUserName() {
        return userNameTextField.getText();
    }

    /**
     * Builds a new String from the field's char array each time it is called.
     */
    public String getPassword() {
        return new String( passwordTextField.getPassword() );
    }

    /**
     * With a modal dialog, hiding it returns control to the caller blocked in setVisible(true),
     * which then reads isCancled and the fields.
     */
    void okButton_actionPerformed( ActionEvent e ) {
        setCancled( false );
        setVisible( false );
        dispose();
    }

    void passwordTextField_actionPerformed( ActionEvent e ) {
        okButton_actionPerformed( e );
    }

    void cancelButton_actionPerformed( ActionEvent e ) {
        setCancled( true );
        setVisible( false );
        dispose();
    }

    private void setCancled( boolean cancled ) {
        this.cancled = cancled;
    }

    public boolean isCancled() {
        return cancled;
    }
}
