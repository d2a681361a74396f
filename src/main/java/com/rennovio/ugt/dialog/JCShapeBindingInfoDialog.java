/*
 * Builds a modal dialog that edits the colour a node uses for states 0 to 3 and for every other
 * state, plus the orientation of triangle nodes when the system properties allow it. The
 * constructor binds the node and records the requested position, then init builds the widgets in
 * initVariables before createDialog lays them out, so the fields exist before they are added to
 * the panel. Each colour field starts from the node's stored RGB value. On OK the chosen colours
 * and orientation are written back to the node before the superclass completes the command. Hiding
 * the dialog copies its live bounds into the position and size fields.
 */
package com.rennovio.ugt.dialog;

import com.rennovio.domain.core.Data;
import com.rennovio.domain.type.DataTypeFactory;
import com.rennovio.framework.i18n.LangStringResources;
import com.rennovio.framework.ui.component.type.RGBDataTypeField;
import com.rennovio.metasys.MetasysProperties;
import com.rennovio.ugt.JCColumnLayout;
import com.rennovio.ugt.JCNode;
import com.rennovio.ugt.JCUGEditorApp;
import com.rennovio.ugt.ui.JCAnimatedNodeUI;
import com.rennovio.ugt.ui.JCTriangleNodeUI;
import com.ralrotro.editor.ui.TSEGraphUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComboBox;
import javax.swing.JLabel;

public class JCShapeBindingInfoDialog extends JCDialog
{
   /**
    * Top-left corner used when the constructor receives no point. A point replaces it, and
    * saveBounds overwrites it each time the dialog is hidden.
    */
   int xCoord = 500;
   int yCoord = 500;
   private TSEGraphUI ui;
   private Component owner;

   private JLabel binaryLabel;
   private JLabel state0Label;
   private JLabel state1Label;
   private JLabel state2Label;
   private JLabel state3Label;
   private JLabel stateDefaultLabel;
   private JComboBox orientation;
   private JLabel orientationLabel;

   /**
    * Dialog size. createDialog sets it from the constants, and saveBounds replaces it with the
    * real size on hide.
    */
   private int width;
   private int height;

   public static final int X_COORDINATE = 500;
   public static final int Y_COORDINATE = 500;

   public static final int WIDTH = 385;
   public static final int HEIGHT = 420;
   /**
    * Taller height used for triangle nodes, leaving room for the orientation row. createDialog
    * picks it whenever the node's UI is a triangle UI.
    */
   public static final int HEIGHT_TRIANGLE = 510;

   /**
    * These codes match the combo box indexes, because the items are added in up, down, left, right
    * order. That is why setSelectedIndex(getOrientation()) and getSelectedIndex() map straight to
    * them.
    */
   private static final int ORIENTATION_UP = 0;
   private static final int ORIENTATION_DOWN = 1;
   private static final int ORIENTATION_LEFT = 2;
   private static final int ORIENTATION_RIGHT = 3;

   private RGBDataTypeField state0ColorField;
   private RGBDataTypeField state1ColorField;
   private RGBDataTypeField state2ColorField;
   private RGBDataTypeField state3ColorField;
   private RGBDataTypeField stateDefaultColorField;

   /**
    * Constructs a new instance of this class.
    *
    * @param owner
    *           The owner of this dialog.
    * @param node
    *           The node whose properties appear in this dialog.
    * @param point
    *           The point of the dialog.
    */
   public JCShapeBindingInfoDialog(Frame owner, JCNode node, Point point)
   {
      super(owner, true);
      this.includeAttribute = true;
      setTitle(JCUGEditorApp.getResources().getStringResource("dialog.ext.name.bindingInformation"));
      instructionString = LangStringResources.getString("graphics.shapeDialog.instructions");
      // The node must be set before init runs, because initVariables reads its state colours, UI
      // and orientation.
      setNode(node);
      initCommand(node);

      // needed to assign information to the dialog
      this.owner = owner;

      this.ui = ((TSEGraphUI) this.getEditorApp().getGraph().getUI());

      // A null point keeps the default 500, 500 position.
      if (point != null)
      {
         xCoord = (int) point.getX();
         yCoord = (int) point.getY();
      }

      init();
      setResizable(false);
   }


   /**
    * Initializes the components and puts the dialog together.
    */
   public void init()
   {
      initVariables();
      createDialog();
   }

   /**
    * Wraps the node's stored RGB integer for the given state in a Color, turns it into a data type
    * through DataTypeFactory and loads it into the field. State index -1 reads the colour used for
    * all other states.
    */
   private void setColorDataype(RGBDataTypeField field, int stateIndex)
   {
      Data data = new Data();
      data.setColor(new Color(getNode().getStateColorByState(stateIndex)));
      field.setDataType(DataTypeFactory.getDataType(data), false, false);
   }
   /**
    * Initializes the components of this dialog.
    */
   public void initVariables()
   {
      initCommonVariables();
      binaryLabel = new JLabel(LangStringResources.getString("graphics.binarycolorlabel"));
      state0Label =
            new JLabel(JCUGEditorApp.getResources().getStringResource("dialog.ext.state0"));
      state0ColorField = new RGBDataTypeField();
      setColorDataype(state0ColorField, 0);
      state1Label =
            new JLabel(JCUGEditorApp.getResources().getStringResource("dialog.ext.state1"));
      state1ColorField = new RGBDataTypeField();
      setColorDataype(state1ColorField, 1);
      state2Label = new JLabel("State 2:");
      state2ColorField = new RGBDataTypeField();
      setColorDataype(state2ColorField, 2);
      state3Label = new JLabel("State 3:");
      state3ColorField = new RGBDataTypeField();
      setColorDataype(state3ColorField, 3);
      stateDefaultLabel = new JLabel("All Other States:");
      stateDefaultColorField = new RGBDataTypeField();
      // Index -1 is the same key that actionForCommandOk writes the default colour to, so loading
      // and saving use one slot.
      setColorDataype(stateDefaultColorField, -1);

      orientationLabel = new JLabel(LangStringResources.getString("graphics.orientationLabel"));
      // The combo box is created only under this condition. actionForCommandOk and createDialog
      // test the same condition before touching it, so other nodes never reach the unset
      // orientation field.
      if (this.getNode().getUI() instanceof JCTriangleNodeUI && MetasysProperties.isOrientationAllowed())
      {
         orientation = new JComboBox();
         orientation.addItem(LangStringResources.getString("graphics.orientationUp"));
         orientation.addItem(LangStringResources.getString("graphics.orientationDown"));
         orientation.addItem(LangStringResources.getString("graphics.orientationLeft"));
         orientation.addItem(LangStringResources.getString("graphics.orientationRight"));
         orientation.setSelectedIndex(this.getNode().getOrientation());
      }
   }

   /**
    * Performs the action associated with the "Ok" command.
    */
   protected void actionForCommandOk()
   {
      if (getNode() != null)
      {
         // Animated nodes have their state set to -999 before the new colours are stored.
         if (getNode().getNodeUI() instanceof JCAnimatedNodeUI)
            ((JCAnimatedNodeUI) getNode().getNodeUI()).setState(-999);

         // set the orientation for triangular shapes
         if (getNode().getUI() instanceof JCTriangleNodeUI && MetasysProperties.isOrientationAllowed())
         {
            // True only when the selection turns the shape between vertical and horizontal.
            // Example: orientation UP (0) with LEFT (2) selected turns width 40, height 20 into
            // width 20, height 40. UP to DOWN keeps the size.
            if (((getNode().getOrientation() == ORIENTATION_UP) ||
                 (getNode().getOrientation() == ORIENTATION_DOWN)) &&
                ((orientation.getSelectedIndex() == ORIENTATION_LEFT) ||
                 (orientation.getSelectedIndex() == ORIENTATION_RIGHT))
                ||((getNode().getOrientation() == ORIENTATION_LEFT) ||
                   (getNode().getOrientation() == ORIENTATION_RIGHT)) &&
                  ((orientation.getSelectedIndex() == ORIENTATION_UP) ||
                   (orientation.getSelectedIndex() == ORIENTATION_DOWN)))
            {
               //swap the height and the width
               double temp = getNode().getHeight();
               getNode().setHeight(getNode().getWidth());
               getNode().setWidth(temp);
            }

            // Set after the swap test, because that test compares the selection against the node's
            // old orientation.
            getNode().setOrientation(orientation.getSelectedIndex());
         }

         // set the colors
         getNode().setStateColorForState(0, state0ColorField.getSelectedColor().getRGB());
         getNode().setStateColorForState(1, state1ColorField.getSelectedColor().getRGB());
         getNode().setStateColorForState(2, state2ColorField.getSelectedColor().getRGB());
         getNode().setStateColorForState(3, state3ColorField.getSelectedColor().getRGB());
         getNode().setStateColorForState(-1, stateDefaultColorField.getSelectedColor().getRGB());

         // Reached only with a node. With no node, OK does nothing here and the superclass action
         // is skipped.
         super.actionForCommandOk();
      }
   }

   public void setVisible(boolean visible)
   {
      super.setVisible(visible);
      if (!visible)
         saveBounds();
   }

   /**
    * Creates the dialog.
    */
   public void createDialog()
   {
      width = WIDTH;
      // Height depends only on the node being a triangle, not on the orientation property. A
      // triangle without the orientation row still gets the taller dialog.
      if (getNode().getUI() instanceof JCTriangleNodeUI)
         height = HEIGHT_TRIANGLE;
      else
         height = HEIGHT;
      setBounds(new Rectangle(xCoord, yCoord, width, height));

      addCommonVariables();

      LayoutManager layout = mainPanel.getLayout();

      // add selection for color
      ((JCColumnLayout) layout).setColumnWidths(2,"150");
      mainPanel.add(binaryLabel);
      ((JCColumnLayout) layout).setColumnWidths(3,"100,150");
      mainPanel.add(state0Label);
      mainPanel.add(state0ColorField);
      mainPanel.add(state1Label);
      mainPanel.add(state1ColorField);
      mainPanel.add(state2Label);
      mainPanel.add(state2ColorField);
      mainPanel.add(state3Label);
      mainPanel.add(state3ColorField);
      mainPanel.add(stateDefaultLabel);
      mainPanel.add(stateDefaultColorField);
      // Same condition as in initVariables, so the orientation row is added only when its combo
      // box exists.
      if (getNode().getUI() instanceof JCTriangleNodeUI && MetasysProperties.isOrientationAllowed())
      {
          mainPanel.add(orientationLabel);
          mainPanel.add(orientation);
      }
      initJCIPanel();
   }


   /**
    * Saves the dialog coordinates.
    */
   public void saveBounds()
   {
      // Reads the live bounds, so a dialog the user moved reopens its fields with the new place
      // and size.
      xCoord = (int) this.getBounds().getX();
      yCoord = (int) this.getBounds().getY();
      width = (int) this.getBounds().getWidth();
      height = (int) this.getBounds().getHeight();
   }
}
