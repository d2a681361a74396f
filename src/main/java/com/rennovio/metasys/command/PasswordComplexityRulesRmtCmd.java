/*
 * Asks the server, through the framework dispatcher, for password complexity rules and turns the
 * XML answer into an HTML fragment. setDetails puts the user name and an optional language into
 * this command's properties. After execute, getMessages returns the HTML, or null when the
 * dispatcher returned no element. The HTML starts with the first Heading, then one bulleted list:
 * fixed rules, each with any sub-rules in a nested circle list, followed by each configurable rule
 * group as a heading item plus a Roman-numbered list of its rules.
 */
package com.rennovio.metasys.command;

import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.command.remote.AbstractRemoteCommand;
import com.rennovio.framework.command.remote.Dispatcher;
import com.rennovio.framework.command.remote.DispatcherHome;

import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PasswordComplexityRulesRmtCmd extends AbstractRemoteCommand
{

  /**
   * Stays null until an execute call gets a non-null element back; each such call replaces it with
   * a new builder.
   */
  private StringBuilder messages;
  public PasswordComplexityRulesRmtCmd(Properties properties) {
    super(properties);
  }

  public StringBuilder getMessages() {
    return messages;
  }

  @Override
  public void execute() throws CommandExecutionException
  {
    Dispatcher dispatcher = DispatcherHome.getInstance().getDispatcher();
    // The finally block closes the dispatcher whether dispatch returns an element, returns null or
    // throws.
    try {
      Element dataElm = dispatcher.dispatch(this);
      if( dataElm != null ) {  
        messages = new StringBuilder("<html>");
        messages.append("<br/>");
        NodeList nList = dataElm.getElementsByTagName("Heading");
        // getElementsByTagName matches descendants at any depth in document order, so item(0) is
        // the first Heading anywhere in the answer.
        messages.append(nList.item(0).getTextContent());
        messages.append("<br/>");
///////////////////////////////
// CompletePasswordValidationRules
//////////////////////////////        
        messages.append("<ul compact style=\"margin: 0 0 0 15;\">");
        // The element children of each CompletePasswordValidationRules element are taken as its
        // rules.
        nList = dataElm.getElementsByTagName("CompletePasswordValidationRules");
        for(int i=0;i<nList.getLength(); i++) {
          Element ruleElm = (Element)nList.item(i);
          NodeList kidList = ruleElm.getChildNodes();
          for(int k=0;k<kidList.getLength();k++) {
            // Only element children are rules; whitespace text nodes between the rules are
            // skipped.
            if(!(kidList.item(k) instanceof Element)) continue;
            ruleElm = (Element)kidList.item(k);
            // A rule containing SubRule elements becomes a heading item followed by a nested
            // circle list of the SubRule texts; any other rule shows its full text content as one
            // item.
            if(ruleElm.getElementsByTagName("SubRule").getLength() > 0) {
              // The heading is the first SubRuleHeading found anywhere under dataElm, not just
              // inside this rule.
              NodeList hdrList = dataElm.getElementsByTagName("SubRuleHeading");
              messages.append("<li>" + hdrList.item(0).getTextContent() + "</li>");
              messages.append("<ul type=\"circle\" compact style=\"margin: 0 0 0 15;\">");
              NodeList paranList = ruleElm.getElementsByTagName("SubRule");
              for(int j=0;j<paranList.getLength();j++) {
                String addRule = paranList.item(j).getTextContent();
                if(addRule!=null){
                  messages.append("<li>" + addRule + "</li>");
                }
              }
              messages.append("</ul>");
            }else{
              String addRule = ruleElm.getTextContent();
              if (addRule!=null){
                messages.append("<li>" + addRule + "</li>");
              }
            }    
          }
        }
        
///////////////////////////////
// ConfigurablePasswordValidationRules
//////////////////////////////        
        nList = dataElm.getElementsByTagName("ConfigurablePasswordValidationRules");
        // Each configurable group adds its first Heading as an item, then its Rule descendants as
        // a list numbered I, II, III.
        for(int i=0;i<nList.getLength(); i++) {
          Element ruleElm = (Element)nList.item(i);
          NodeList children = ruleElm.getElementsByTagName("Heading");
          if(children!=null)
            messages.append("<li>" + children.item(0).getTextContent() + "</li>");
          messages.append("<ol compact style=\"margin: 0 0 0 15;\" type=\"I\">");
          children = ruleElm.getElementsByTagName("Rule");
          for(int k=0;k<children.getLength();k++) {
            Element e = (Element)children.item(k);
            // A Rule with ChildRule elements shows its first Heading and then a nested list
            // numbered i, ii, iii; e.g. two ChildRule elements yield one heading item and a
            // two-item inner list. Any other Rule shows its whole text.
            NodeList kidList = e.getElementsByTagName("ChildRule");
            if(kidList.getLength() > 0) { 
              NodeList hdrList = e.getElementsByTagName("Heading");
              messages.append("<li>" + hdrList.item(0).getTextContent() + "</li>");
              messages.append("<ol compact style=\"margin: 0 0 0 15;\" type=\"i\">");
              for(int j=0;j<kidList.getLength();j++) {
                messages.append("<li>" + kidList.item(j).getTextContent() + "</li>");
              }
              messages.append("</ol>");
            }else{
              messages.append("<li>" + e.getTextContent() + "</li>");
            }
          }
          messages.append("</ol>");
         }
        messages.append("</ul>");
        messages.append("</html>");
      }
    } finally {
      dispatcher.close();
    }
  }

  /**
   * userName is put unconditionally, while the language entry is added only when localeLang is not
   * null.
   */
  public void setDetails(String userName,String localeLang) {
    put("userName", userName);
    if(localeLang!=null)
      put("language", localeLang);
  }
}
