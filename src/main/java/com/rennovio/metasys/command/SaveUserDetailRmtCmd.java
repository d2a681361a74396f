/*
 * Sends a user's detail record to the server as a remote MVE command, then reconciles the id in
 * the reply with the id held by the user model. setUser must run before execute or saveUser. It
 * stores the model that execute reads, and it puts the value object and any copy-of id into the
 * request. saveUser wraps execute and turns a CommandExecutionException into a
 * RemoteExecutionException carrying the command's error message.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.RemoteExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.mve.MVEData;
import com.rennovio.framework.mve.MVERemoteCommand;
import com.rennovio.metasys.ui.component.security.SecurityUserModel;

import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.Properties;

import org.w3c.dom.Node;

public class SaveUserDetailRmtCmd extends MVERemoteCommand {

  private final static long serialVersionUID = 31L;
  private static final String PROPERTY_PATH = "SaveUserDetailOverSecureConnectionRmtCmd.properties";
  /**
   * Loaded once per class from the properties resource named above; every instance is built from
   * these defaults.
   */
  private static final Properties DEFAULT_PROPERTIES = createDefaultProperties(SaveUserDetailRmtCmd.class, PROPERTY_PATH);
  private static final String USER_DETAILS_KEY = "userDetails";
  private static final String COPY_OF_USER_ID = "copyOfUserId";
  private SecurityUserModel user;
  
  private SaveUserDetailRmtCmd(MVEData mveDate) {
    super(DEFAULT_PROPERTIES, mveDate);
  }
  
  public static SaveUserDetailRmtCmd createDefaultCommand(MVEData mveDate) {
    return(new SaveUserDetailRmtCmd(mveDate));
  }
  
  public void saveUser() throws RemoteException {
    try {
      execute();
    } catch (CommandExecutionException e) {
      throw new RemoteExecutionException(getErrorMessage(), e);
    }
  }
   
  public void execute() throws CommandExecutionException {
    Node node = dispatch().getFirstChild();
    String id = node.getNodeValue();
    // Otherwise the returned id must equal the model's: model "12" with reply "13" throws, with
    // both ids formatted into the localized message.
    if ("-1".equals(user.getId())) {
      //This is a Create command set the new Id return.
      user.setId(id);
    } else if (!id.equals(user.getId())) {
      Object[] args = {user.getId(), id};
      MessageFormat messageFormat = new MessageFormat(LangStringResources.getString("security.ui.user.saveidmismatch"));
      String errorMsg = messageFormat.format(args);
      throw new CommandExecutionException(errorMsg);
    }
  }
  
  public void setUser(SecurityUserModel user) {
    this.user = user;
    put(USER_DETAILS_KEY, user.getValueObject());
    this.setCopyOfUserId(user.getCopyOfId());
  }
  
  private void setCopyOfUserId(String userId) {
    // A null copy-of id is skipped, leaving that key out of the request.
    if (null != userId) {
      put(COPY_OF_USER_ID, userId);
    }
  }
}
