/*
 * Shows the terms-and-conditions text in a modal dialog and records whether the current user
 * accepts it. The constructor checks the text first and, if it is missing, flags an internal error
 * and closes at once. Otherwise it builds a read-only, word-wrapped text area with the legal text
 * appended, inside a vertically scrolling pane. The Accept and Cancel buttons both go through one
 * update method that stores the choice locally and on the security service. In view mode there is
 * only an OK button and nothing is recorded. The constructor never calls setVisible, so the caller
 * shows the dialog.
 */
package com.rennovio.metasys.ui.component.security;

import com.rennovio.framework.FrameworkProperties;
import com.rennovio.framework.command.CommandExecutionException;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.i18n.TermsAndConditions;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.metasys.command.remote.SecurityAdminServiceWS;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class TermsAndConditionsDialog extends JDialog
{
   
   private static final int HEIGHT = 400;
   
   private static final int WIDTH = 400;
   
   private boolean internalError;
   
   private boolean viewMode = false;
   
   private JScrollPane scroll;

   /**
    * Read once per instance, before the constructor body runs, so the empty-text check sees the
    * text as it was at creation.
    */
   private String tcText = TermsAndConditions.getText();
   
   public TermsAndConditionsDialog(Frame dialogParent, boolean viewMode)
   {
      super(dialogParent, LangStringResources.getString("termsTitle"), true);
      // Must be assigned before the empty-text check, because cancel() reads viewMode to decide
      // whether to record a refusal.
      this.viewMode = viewMode;
      
      if (null == tcText || tcText.length() == 0)
      {
         // With no text, cancel() records a refusal (unless in view mode) and disposes the dialog
         // before any components are built.
         internalError = true;
         showErrorMessage("termsInternalError");
         cancel();
         return;
      }
      
      setResizable(true);
      getContentPane().setLayout(new BorderLayout());
      
      final JTextArea text = new JTextArea();
      text.setEditable(false);
      text.setLineWrap(true);
      text.setWrapStyleWord(true);
      
      // Append the standard legal text to the terms and conditions text.
      text.setText(tcText + "\n\n" + LangStringResources.getString("termsAndConditionsLegal"));
      // Keeps the dialog open at the start of the text rather than at the end, where setText
      // leaves the caret.
      text.setCaretPosition(0);
      
      JPanel content = new JPanel(new BorderLayout());
      content.add(text);
      
      JPanel buttons = new JPanel();
      
      // NOTE: Use ok button for informational view mode. Use explicit approval for
      // legal prompt.
      final String acceptText = this.viewMode ? LangStringResources.getString("common.ok")
            : LangStringResources.getString("common.accept");
      final JButton accept = new JButton(acceptText);
      accept.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent ae)
         {
            accept();
         }
      });
      
      text.setOpaque(true);
      // Matching the panel background keeps the read-only text from looking like an editable
      // field.
      text.setBackground(buttons.getBackground());
      
      buttons.add(accept);
      
      if ( !this.viewMode)
      {
         JButton cancel = new JButton(LangStringResources.getString("common.cancel"));
         cancel.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent ae)
            {
               cancel();
            }
         });
      
         buttons.add(cancel);
      }
      
      content.add(buttons, BorderLayout.SOUTH); 
      
      scroll = new JScrollPane(content);
      scroll.setHorizontalScrollBarPolicy(
            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      scroll.setVerticalScrollBarPolicy(
            JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
      getContentPane().add(scroll);
      
      
      // Closing from the window frame disposes the dialog without calling cancel(), so no
      // acceptance value is sent.
      setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      setSize(new Dimension(WIDTH, HEIGHT));
      setAlwaysOnTop(true);
   }
   
   private void accept()
   {
      updateTermsAndConditionAcceptance(true);
      dispose();
   }
   
   private void cancel()
   {    
      updateTermsAndConditionAcceptance(false);
      dispose();
   }
   
   private void updateTermsAndConditionAcceptance(boolean acceted)
   {
      // NOTE: Don't update terms and conditions acceptance if
      // view mode is true.
      try
      {
         if (!this.viewMode)
         {
            // The local flag is set before the remote call, so if that call throws
            // CommandExecutionException the local value stays changed and only an error message is
            // shown.
            MetasysProperties.getUser().getUserProperties().setAcceptedTerms(acceted);
           SecurityAdminServiceWS.updateTermsAndCondition(FrameworkProperties.userId, acceted);
         }
      }
      catch (CommandExecutionException cee)
      {
         this.showErrorMessage("failedTermsAcceptance");
      }
      
   }

   /**
    * The root frame is the parent because this can run from the constructor, before the dialog is
    * shown.
    */
   private void showErrorMessage(String key)
   {
      // Show the localized error message
      JOptionPane.showMessageDialog(
            JOptionPane.getFrameForComponent(JOptionPane.getRootFrame()),
            LangStringResources.getString(key),
            LangStringResources.getString("error.dialogbox.title"),
            JOptionPane.ERROR_MESSAGE);
   }
   
   /**
    * True only when the terms text was null or empty at construction.
    */
   public boolean getInternalError()
   {
      return internalError;
   }
   
}
