/*
 * Retrieves the blocked passwords for a user from the remote dispatcher and renders them as a
 * sorted three-column text block. The user name goes out as the userName parameter. execute fills
 * the list and getBlockedPasswords then formats it, returning null when execute has not run or
 * found nothing.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BlockedPasswordsRmtCmd extends AbstractRemoteCommand {
  /**
   * Null until a reply containing a BlockedPasswords element has been processed.
   */
  private List<String> blockedPasswords;
  public BlockedPasswordsRmtCmd(Properties props) {
    super(props);
  }

  public String getBlockedPasswords() {
    StringBuilder displayText = new StringBuilder();
    if (blockedPasswords == null || blockedPasswords.size() == 0) return null;
    // Sorting the full sublist reorders the stored list in place, not a copy.
    Collections.sort(blockedPasswords.subList(0, blockedPasswords.size()));
    String formater = "%-25s";
    // Cells are 25 characters wide and left-justified, three to a row, each row indented by three
    // spaces; for example, 7 entries give two full rows and one row holding a single entry.
    for (int k = 1; k <= blockedPasswords.size(); k++) {
      if((k-1)%3 == 0) displayText.append("   ");
        displayText.append(String.format(formater,blockedPasswords.get(k-1).trim()));
        if(k%3 == 0) displayText.append("\n");
    }
    // Removes the final character, which is the trailing newline when the count is a multiple of 3
    // and otherwise the last pad space of the final cell.
    return displayText.substring(0,displayText.length() - 1);
  }

  public void setCurrentUser(String userName) {
    put("userName", userName);
  }

  @Override
  public void execute() throws CommandExecutionException {
    Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
    Element resultNode = null;
    try {
      resultNode = dispatcher.dispatch(this);
      if (resultNode != null) {
        NodeList blockedPasswordsNodeList = resultNode.getElementsByTagName("BlockedPasswords");
        for (int i = 0; i < blockedPasswordsNodeList.getLength(); i++) {
          Node subNode = blockedPasswordsNodeList.item(i);
          NodeList blockedPassword = subNode.getChildNodes();
          // Reset on each matching element, so a reply with two BlockedPasswords groups yields
          // only the second group's entries.
          blockedPasswords = new ArrayList<String>();
          for (int j = 0; j < blockedPassword.getLength(); j++) {
            // Children are cast to Element, so the reply must hold no text nodes between them;
            // empty elements add nothing.
            Element passwordElement = (Element) blockedPassword.item(j);
            Node valueNode = passwordElement.getFirstChild();
            if (valueNode != null) {
              blockedPasswords.add(passwordElement.getTextContent().trim());
            }
          }
        }
      }
    } finally {
      dispatcher.close();
    }
  }
}
