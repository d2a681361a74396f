/*
 * Password-change dialog for the wizard that receives the current password up front instead of
 * asking for it, and adds an instruction label to the inherited form. The constructor stores that
 * password in the hidden old-password field, and the overridden savePassword compares against it.
 * A rejected password clears the new entries and leaves the dialog open. An accepted one disposes
 * the dialog, after which getNewPassword still reads the accepted value.
 */
package com.rennovio.metasys.ui.wizard;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.metasys.command.LoginServiceRemoteCommands;
import com.rennovio.metasys.ui.component.security.ChangePasswordDialog;
import com.rennovio.metasys.ui.component.security.SecurityDataModel;
import com.rennovio.metasys.ui.component.security.UserProfilePanel;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class WizardChangePasswordDialog extends ChangePasswordDialog {

  /**
   * Standard constructor.
   *
   * @param password the current password, used as the hidden old password
   */
  public WizardChangePasswordDialog(String password) {
    super(false);
    Dimension dimension = new Dimension(510, 425);
    this.setSize(dimension);
    this.setPreferredSize(dimension);
    
    this.setResizable(false);
    this.setLocationRelativeTo(JOptionPane.getRootFrame());
    
    // The old-password row is hidden but still holds the given password, which savePassword reads
    // to reject an unchanged password.
    oldPasswordLabel.setVisible(false);
    oldPassword.setVisible(false);
    oldPassword.setText(password);
    
    JLabel label = new JLabel();
    label.setText(LangStringResources.getString("security.ui.actionqueue.changepassword.instructions"));
    label.setBorder(BorderFactory.createEmptyBorder(5,5,10,5));
    
    GridBagConstraints resetPasswordConstraints = new GridBagConstraints();
    resetPasswordConstraints.fill = GridBagConstraints.HORIZONTAL;
    resetPasswordConstraints.gridwidth = GridBagConstraints.REMAINDER;
    resetPasswordConstraints.weightx = .5;
    resetPasswordConstraints.ipadx = 0;
    resetPasswordConstraints.insets = new Insets(5, 5, 5, 5);
    resetPasswordConstraints.anchor = GridBagConstraints.NORTHWEST;
    resetPasswordConstraints.gridy = 0;
    // This later assignment replaces the REMAINDER set above, so the label spans three grid
    // columns in row 0.
    resetPasswordConstraints.gridwidth = 3;  // span all 3 columns plus cushions

    super.add(label, resetPasswordConstraints);    
  }
  
  /**
   * overriden method to validate the new password and close the dialog when it is accepted.
   */
  @Override
  protected void savePassword() {    
    String pass1 = new String(newPassword.getPassword());
    String pass2 = new String(verifyPassword.getPassword());
	String oldPass = new String(oldPassword.getPassword());
    String validationMessage = null;
    
    // The comparison is exact and case-sensitive, so old "Abc1" and new "abc1" count as different.
    boolean notSame =  !oldPass.equals(pass1);
	
    if (!notSame){
        validationMessage = LangStringResources.getString("security.passwordUnchanged");
    }
	
    // Each check runs only while no earlier check has produced a message, so the first failure
    // found is the one shown.
    if (null == validationMessage) {
      validationMessage = SecurityDataModel.instance().validatePassword(pass1, pass2, 
          FrameworkProperties.userName);
    }
    // Additional check that the new password contains no blocked word for the user's locale
    if(null == validationMessage) {
    	// Any exception here, including a null list from the remote call, leaves validationMessage
    	// null, so the password is accepted without this check.
    	try {
        	String locale = UserProfilePanel.getDefaultLocale().getLanguage() + "_" +
	    		UserProfilePanel.getDefaultLocale().getCountry();
			String temp = LoginServiceRemoteCommands.getBlockedPasswordList(locale);
			// A list that starts with whitespace yields an empty first token, which the isEmpty
			// test below skips.
			String[] blockedPasswords = temp.split("\\s+");
			for (String blackListedPassword : blockedPasswords ) {
				// This is a case-insensitive substring test: the blocked word "summer" rejects
				// "MySummer9" because "mysummer9" contains it.
				if (blackListedPassword != null && !blackListedPassword.isEmpty() && 
						(pass1.toLowerCase().lastIndexOf(blackListedPassword.toLowerCase()) != -1)) {
					validationMessage = LangStringResources.getString("security.invalidUsernameCharacters");
					break;
				}
			}
    	} catch(Exception e) {
    		// blocked list unavailable; skip this check
    	}
    }
	
    // An empty message counts as success, the same as null.
    if (null != validationMessage && !validationMessage.isEmpty()) {
      // Both new-password fields are cleared so the user must re-enter them.
      newPassword.setText("");
      verifyPassword.setText("");
      JOptionPane.showMessageDialog(
          JOptionPane.getFrameForComponent(this),
          validationMessage,
          LangStringResources.getString("error.dialogbox.title"),
          JOptionPane.ERROR_MESSAGE);
    } 
    else {                 
      this.dispose();
    }
    setCursor(Cursor.getDefaultCursor());
  }
  
  /**
   * Returns the field's current characters: the accepted password after a successful save, or an
   * empty array after a rejection has cleared the field.
   */
  public char[] getNewPassword() {
    return newPassword.getPassword();
  }
}
