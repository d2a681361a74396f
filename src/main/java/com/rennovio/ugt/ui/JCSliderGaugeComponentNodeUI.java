package com.rennovio.ugt.ui;

import com.rennovio.ugt.JCInteractiveSlider;
import com.rennovio.ugt.JCNode;
import com.ralrotro.editor.TSENode;
import com.ralrotro.editor.TSEObjectUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * <p>The JCSliderGaugeComponentNodeUI class provides an implementation to create the JTextField and
 * the Slider inside the SE.
 * </p>
 */
public class JCSliderGaugeComponentNodeUI extends JCGaugeComponentNodeUI
{


  public JCSliderGaugeComponentNodeUI()
  {
    super();
  }

  /**
   * sourceObject must be a JCSliderGaugeComponentNodeUI. Only the vertical style is copied beyond
   * what the superclass copies.
   */
  public void copy(TSEObjectUI sourceObject)
  {
    super.copy(sourceObject);    
    JCInteractiveSlider ucitemp=((JCSliderGaugeComponentNodeUI)sourceObject).getInteractiveSlider();

    getInteractiveSlider().setStyleVertical(ucitemp.getStyleVertical());
  }
  
  // Builds the panel with the value box below a horizontal slider.
  public JPanel createPanel()
  {
    // Each call creates a new slider in interactiveComponent, so getInteractiveSlider returns the
    // one from the last built panel.
    JPanel panel=new JPanel();
    panel.setLayout(new BorderLayout());
    // Create sub-panels
    JPanel pnlValueBox=new JPanel();
    JPanel pnlTop=new JPanel();
    JPanel pnlLeft=new JPanel();
    JPanel pnlRight=new JPanel();

    // Set alignment of value box in panel.
    pnlValueBox.setLayout(new FlowLayout());
    // Set alignment of top of panel. This is not used.
    pnlTop.setLayout(new FlowLayout());

    // Make and initialize slider component.
    interactiveComponent=new JCInteractiveSlider(0f, 200f,
                                                 50f, Color.blue,
                                                 Color.white, true);
    ((JCInteractiveSlider)interactiveComponent).setShowLevel(false);
    ((JCInteractiveSlider)interactiveComponent).setDrawLineAcrossSlider(false);
    // Default is to render as a horizontal slider.
    ((JCInteractiveSlider)interactiveComponent).setStyleVertical(false);

    // Make and add the textField, set its background and foreground colors.
    textField=new JTextField(getValueBoxText());
    // The value box is display only; its colors come from the inherited bgColor and textColor.
    textField.setBackground(bgColor);
    textField.setForeground(textColor);
    textField.setEditable(false);
    pnlValueBox.add(textField);


    // Swing keeps a component in one container at a time, so each add moves the label, and it
    // finishes in pnlRight.
    JLabel tempLabel=new JLabel("");
    pnlTop.add(tempLabel);
    pnlLeft.add(tempLabel);
    pnlRight.add(tempLabel);

    //Now add components to the panel.
    panel.add(pnlValueBox, BorderLayout.SOUTH);
    // The slider fills the center with the value box below it; pnlTop is never placed in the
    // panel.
    panel.add(interactiveComponent, BorderLayout.CENTER);
    panel.add(pnlLeft, BorderLayout.WEST);
    panel.add(pnlRight, BorderLayout.EAST);

    return panel;
  }

  public JCInteractiveSlider getInteractiveSlider()
  {
    return (JCInteractiveSlider)interactiveComponent;
  }

  /**
   * This is sub class specific string that denotes the type of ui to be used
   * for drawing.
   */
  public String getUITypeStr()
  {
    return("sliderGaugeComponentNodeUI");
  }

  /**
   * This should only be used at the start of the UI object creation.
   * It sets the reference of the EditorNode object that is holding
   * this instance of the UI object.
   *
   * @param current The current owner of of this Object's UI.
   */
  public void setOwner(TSENode current)
  {
    // The owner must be a JCNode. Its slider orientation replaces the horizontal default set in
    // createPanel.
    super.setOwner(current);
    // set the low color and the orientation of the slider
    ((JCInteractiveSlider)interactiveComponent).setLowColor(Color.white);
    ((JCInteractiveSlider)interactiveComponent).setStyleVertical(((JCNode)current).isSliderTypeVertical());
  }
}
