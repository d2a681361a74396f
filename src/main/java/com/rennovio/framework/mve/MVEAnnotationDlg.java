/*
 * A modal, read-only viewer that pages through a list of annotations one at a time. Each page
 * shows the user, the formatted timestamp, the text and a counter such as "2 of 5", and the
 * annotation's unique identifier becomes the title. The constructor copies the list, builds the
 * layout and then shows the first entry. All five navigation actions go through setIndex, which
 * ignores any index out of range, so paging stops at either end instead of wrapping. Size and
 * location are static and so shared by every instance: they are saved whenever the dialog is
 * closed and applied when the next one is built.
 */
package com.rennovio.framework.mve;

import com.rennovio.domain.sharedrep.Annotation;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.util.DateUtil;
import com.rennovio.metasys.ui.component.MetasysComponentFactory;
import com.rennovio.metasys.ui.wizard.JCIVertFlowPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.BevelBorder;

public class MVEAnnotationDlg extends JDialog
{
  /**
   * Fixed size for the bold "user" and "date" prompt labels, so the two value labels beside them
   * start at the same x position.
   */
  private Dimension fieldSize = new Dimension(120, 21);
  private Dimension textSize = new Dimension(200, 100);
  /**
   * Static and updated by both close paths, so each new dialog reuses the size and position the
   * previous one had when it was closed.
   */
  public static Dimension dlgSize = new Dimension(350, 400);
  public static Point dlgLocation = new Point(0, 0);
  
  JLabel userField = new JLabel();
  JLabel dateField = new JLabel();
  JTextArea annField = new JTextArea();
  JScrollPane jScrollPane1 = new JScrollPane();
  /**
   * Counter text; it keeps the localized "none" string unless setIndex succeeds at least once,
   * which happens only for a non-empty list.
   */
  JLabel current = new JLabel(LangStringResources.getString("mve.none"));
  private String itemRef = "";
  /**
   * Position of the shown annotation; only setIndex changes it, after its bounds checks, so next
   * and prev always step from a valid index.
   */
  private int idx = 0;
  // list of annotations associated with this reference
  private ArrayList<Annotation> anns = null;
  
  public MVEAnnotationDlg(Collection<Annotation> annsList) {
    super(JOptionPane.getRootFrame(), true);
    // The copy keeps paging stable if the caller's collection changes later; a null list stays
    // null, and every navigation action then does nothing.
    anns = annsList == null ? null : new ArrayList<Annotation>(annsList);
    layoutDialog();
    // With an empty list, setIndex(0) returns at once because 0 is not below size 0, leaving the
    // fields blank and the counter at "none".
    if (annsList != null)
      setIndex(0);
  }
  

  /**
   * Requests outside 0..size-1 are silently ignored, so the buttons never need their own checks:
   * with 3 annotations at idx 2, next calls setIndex(3), which is rejected, and at idx 0 prev
   * calls setIndex(-1), which is rejected too.
   */
  private void setIndex(int index) {
    if (anns == null) {
      return;
    }
    if (index >= anns.size())
      return;
    if (index < 0)
      return;
    idx = index;
    Annotation a = anns.get(index);
    userField.setText(a.getUser());
    dateField.setText(
      DateUtil.getDateFormat().format(a.getAnnotationTimestamp().getDateTime()));
    annField.setText(a.getText());
    // set caret position to top left of the text
    annField.setCaretPosition(0);
    setTitle(a.getUniqueIdentifier());
    // The counter is 1-based: index 1 in a list of 3 shows "2", the localized "of" word, then "3".
    current.setText((index + 1) + " " + LangStringResources.getString("mve.of") + " " + anns.size());
  }

  private void layoutDialog() {
    JLabel userLabel = new JLabel();
    userLabel.setFont(new Font("Dialog", Font.BOLD, 12));
    userLabel.setText(LangStringResources.getString("auditviewer.dialog.annotation.prompt.user"));

    JLabel dateLabel = new JLabel();
    dateLabel.setFont(new Font("Dialog", Font.BOLD, 12));
    dateLabel.setText(LangStringResources.getString("auditviewer.dialog.annotation.prompt.date"));

    JLabel textLabel = new JLabel();
    textLabel.setFont(new Font("Dialog", Font.BOLD, 12));
    textLabel.setText(LangStringResources.getString("auditviewer.dialog.annotation.prompt.text"));

    userLabel.setSize(fieldSize);
    userLabel.setMinimumSize(fieldSize);
    userLabel.setPreferredSize(fieldSize);
    dateLabel.setSize(fieldSize);
    dateLabel.setMinimumSize(fieldSize);
    dateLabel.setPreferredSize(fieldSize);
    annField.setEditable(false);
    annField.setLineWrap(true);
    annField.setWrapStyleWord(true);
    jScrollPane1.setPreferredSize(textSize);
    jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    jScrollPane1.getViewport().setView(annField);

    JPanel userPanel = new JPanel(new BorderLayout());
    userPanel.add(userLabel, BorderLayout.WEST);
    userPanel.add(userField, BorderLayout.CENTER);
    
    JPanel datePanel = new JPanel(new BorderLayout());
    datePanel.add(dateLabel, BorderLayout.WEST);
    datePanel.add(dateField, BorderLayout.CENTER);
    
    JPanel jPanel = new JPanel(new BorderLayout());
    jPanel.setBorder(BorderFactory.createLoweredBevelBorder());
    jPanel.add(jScrollPane1, BorderLayout.CENTER);

    // All four navigation buttons get their arrow-like text from the actions installed on them.
    JButton first = MetasysComponentFactory.instance().createJciButton();
    first.setAction(new firstAction());
        
    JButton prev = MetasysComponentFactory.instance().createJciButton();
    prev.setAction(new prevAction());

    JButton last = MetasysComponentFactory.instance().createJciButton();
    last.setAction(new lastAction());
        
    JButton next = MetasysComponentFactory.instance().createJciButton();
    next.setAction(new nextAction());

    // Navigation bar: first and prev on the left, the counter in the centre, next and last on the
    // right.
    JPanel navPanel = new JPanel(new BorderLayout());
    JPanel navPanelWest = new JPanel(new FlowLayout(FlowLayout.LEFT));
    JPanel navPanelEast = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    JPanel navPanelCenter = new JPanel(new FlowLayout(FlowLayout.CENTER));
    navPanelCenter.add(current);
    navPanelWest.add(first);
    navPanelWest.add(prev);
    navPanelEast.add(next);
    navPanelEast.add(last);
    navPanel.add(navPanelWest, BorderLayout.WEST);
    navPanel.add(navPanelEast, BorderLayout.EAST);
    navPanel.add(navPanelCenter, BorderLayout.CENTER);
    navPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
    
    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
   JButton close = new JButton(new closeAction());
    buttonPanel.add(close);

    // The sections are stacked top to bottom in the order added: user, date, text label, text
    // area, navigation bar, close button.
    JCIVertFlowPanel cont = new JCIVertFlowPanel(true);
    cont.setInsets(new Insets(3, 10, 3, 10));
    cont.addVertically(userPanel);
    cont.addVertically(datePanel);
    cont.addVertically(textLabel);
    cont.addVertically(jPanel);
    cont.addVertically(navPanel);
    cont.addVertically(buttonPanel);

    // Uses the static geometry saved by the last closed dialog, which is (350, 400) at (0, 0)
    // before any dialog has been closed.
    setSize(dlgSize);
    setLocation(dlgLocation);
    // itemRef is empty here, so the title stays blank until setIndex replaces it with an
    // annotation's unique identifier.
    setTitle(itemRef);
    setModal(true);

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(cont, BorderLayout.CENTER);
  }  

  private class nextAction extends AbstractAction {
    
    public nextAction() {
      putValue(NAME, ">");
    }

    public void actionPerformed(ActionEvent ae) {
      setIndex(idx + 1);
    }
  }

  private class prevAction extends AbstractAction {
    
    public prevAction() {
      putValue(NAME, "<");
    }

    public void actionPerformed(ActionEvent ae) {
      setIndex(idx - 1);
    }
  }  

  private class firstAction extends AbstractAction {
    
    public firstAction() {
      putValue(NAME, "|<");
    }

    public void actionPerformed(ActionEvent ae) {
      setIndex(0);
    }
  }  

  private class lastAction extends AbstractAction {
    
    public lastAction() {
      putValue(NAME, ">|");
    }

    public void actionPerformed(ActionEvent ae) {
      // The null guard is needed because anns.size() is read here directly; for an empty list the
      // call becomes setIndex(-1), which is ignored.
      if (anns == null) 
        return;
      setIndex(anns.size() - 1);
    }
  }  
  
  private class closeAction extends AbstractAction {
    
    public closeAction() {
      putValue(NAME, LangStringResources.getString("common.close"));
    }

    public void actionPerformed(ActionEvent e) {
      // The geometry is saved before hiding so the next dialog built in this JVM opens with the
      // same size and position.
      dlgSize = getSize();
      dlgLocation = getLocation();
      setVisible(false);
    }    
  }
  
  /**
   * Closing through the window frame saves the geometry in the same way as the Close button, so
   * either path keeps the static size and location up to date.
   */
  protected void processWindowEvent(WindowEvent evt) {
    super.processWindowEvent(evt);
    if (evt.getID() == WindowEvent.WINDOW_CLOSING) {
        dlgSize = getSize();
        dlgLocation = getLocation();
      super.processWindowEvent(evt);
    }
  }
}
