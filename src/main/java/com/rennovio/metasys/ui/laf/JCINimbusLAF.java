/*
 * Builds the Swing defaults table for a Nimbus-based look and feel. getDefaults takes the table
 * Nimbus produces, runs the shared LAFUtilities initializer, then overwrites and adds entries for
 * palette colors and for each themed component. Each define method writes keys in Nimbus's naming
 * scheme (Component[State].property, with Parent:"child" for named sub-components); the values are
 * colors, insets, sizes, UI delegate class names, or painter objects built from icons fetched
 * through getMetasysIcon. Painter instances are often shared by several state keys, so one object
 * serves every state it is stored under. Two methods register extra named styles on the installed
 * look and feel, which must therefore already be a NimbusLookAndFeel when getDefaults runs.
 */
package com.rennovio.metasys.ui.laf;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.SwingConstants;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.DimensionUIResource;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.plaf.basic.BasicTextAreaUI;
import javax.swing.plaf.nimbus.NimbusLookAndFeel;
import javax.swing.plaf.synth.Region;

/**
 * JCINimbusLAF is a class to set default values on a UIDefaults - generally
 * from UIManager - so the JCI Metasys UI elements are themed with the JCI
 * color scheme. This class makes up the first 'layer' of GUI theming - most of
 * the rest of the theming is accomplished using custom painters.
 * <p>
 * Note: Not all UI components are explicitly handled here; components that
 * are not customized keep the behaviour of the Nimbus look and feel.
 */
@SuppressWarnings("unchecked")
public class JCINimbusLAF extends NimbusLookAndFeel
{
   /**
    * Content margins used for text and password fields.
    */
   private static Insets textFieldInsets = new Insets(2, 2, 1, 2);

   /**
    * Selection fill used by the two Nimbus selection palette keys and by the text area and table
    * selection keys, so all selected content shows one color.
    */
   private static final Color SELECTION_BACKGROUND = MetasysColor.ROYAL_BLUE;
   
   /**
    * Text color paired with SELECTION_BACKGROUND for selected text area text and selected table
    * rows.
    */
   private static final Color SELECTION_FOREGROUND = Color.WHITE;
   
   /**
    * Returns the table from super.getDefaults after init has changed it in place. The super call
    * must come first so that each put below replaces the Nimbus value for the same key, rather
    * than being overwritten by it. Every call repeats the whole setup, building new painter
    * objects each time.
    */
   @Override
   public UIDefaults getDefaults()
   {
      UIDefaults defaults = super.getDefaults();
      init(defaults);
      return defaults;
   }

   /**
    * Runs three passes in a fixed order. Because UIDefaults.put replaces an existing entry, a key
    * written by a later pass wins over the same key from an earlier one. Values set in this class
    * therefore take precedence over anything LAFUtilities.initializeLAF stores under the same
    * name.
    */
   private void init(UIDefaults defaults)
   {
      LAFUtilities.initializeLAF(defaults);
      // The palette pass and the component pass write different keys, so neither overwrites the
      // other.
      defineJCINimbusColors(defaults);
      defineJCISwingComponents(defaults);
   }

   /**
    * Returns the named icon from the LAF registry.
    */
   public static ImageIcon getMetasysIcon(String name)
   {
      // The registry result is cast to ImageIcon. Any other object type makes the cast throw
      // ClassCastException, while null passes the cast and is handed on to whatever painter or
      // defaults entry receives it.
      return (ImageIcon) LAFRegistry.getIcon(name);
   }

   /**
    * Sets base palette entries and a few container backgrounds. nimbusSelection and
    * nimbusSelectionBackground are Nimbus palette keys, and both get the same color as the
    * per-component selection keys set later, so Nimbus-drawn and Basic-drawn selections match.
    */
   private void defineJCINimbusColors(final UIDefaults defaults)
   {
      defaults.put("nimbusSelection", SELECTION_BACKGROUND);
      defaults.put("nimbusSelectionBackground", SELECTION_BACKGROUND);
      
      // Gray used by Nimbus for disabled text; the disabled calendar label color below uses the
      // same MetasysColor.GRAY.
      defaults.put("nimbusDisabledText", MetasysColor.GRAY);
      // Panel background. The option pane, file chooser, progress bar and selected-tab inner
      // rectangle below use the same WHITE_SMOKE.
      defaults.put("Panel.background", MetasysColor.WHITE_SMOKE);      

      //--- Misc JCINimbus colors ---------------------------------------------
      defaults.put("ScrollPane.background", MetasysColor.DARK_BLUE);
      // Title text color of titled borders; the line drawn by those borders is set separately in
      // defineMetasysBorders.
      defaults.put("TitledBorder.titleColor", MetasysColor.ROYAL_BLUE);
      // ColorUIResource marks the value as supplied by the look and feel. Swing delegates replace
      // such values on a look-and-feel change but keep colors an application set directly on a
      // component.
      defaults.put("Viewport.background", ColorUIResource.WHITE);
   }

   //--- JCI Swing Defaults ----------------------------------------------

   /**
    * This method is where most of the theme's styling takes place; it applies
    * the component-specific define* methods.
    */
   private void defineJCISwingComponents(final UIDefaults defaults)
   {
      //-- JCI Components => Synth
      defineMetasysBrowseDataTypeField(defaults);
      
      //-- JCISwing Components
      defineMetasysBorders(defaults);
      // Calendar styling is the only protected step in this list, so a subclass can override it to
      // change the calendar keys; every other step is private. No key is written by two of these
      // steps, so their order does not change the resulting table.
      defineMetasysCalendar(defaults);
      defineMetasysCheckBox(defaults);
      defineMetasysCheckBoxMenuItem(defaults);
      defineMetasysComboBox(defaults);
      defineMetasysFileDialog(defaults);
      defineMetasysMenuBar(defaults);
      defineMetasysPopupMenu(defaults);
      defineMetasysProgressBar(defaults);
      defineMetasysRadioButton(defaults);
      defineMetasysScrollbar(defaults);
      defineMetasysScrollpane(defaults);
      defineMetasysSpinner(defaults);
      defineMetasysSplitPane(defaults);
      defineMetasysTabbedPane(defaults);
      defineMetasysTable(defaults);
      defineMetasysTextArea(defaults);
      defineMetasysTextPane(defaults);
      defineMetasysTextField(defaults);
      defineMetasysToolBar(defaults);
      defineMetasysTree(defaults);
      defineMetasysList(defaults);
      
      //-- JCISwing Options
      defineMetasysOptionPane(defaults);
   }

   /**
    * Installs the spinner delegate by class name. UIDefaults.getUI loads the class stored under
    * the component's UIClassID and calls its static createUI method, so MetasysSpinnerUI has to
    * provide one. Spinner.controlColor uses the same LIGHT_BLUE as ScrollBar.controlColor.
    */
   private void defineMetasysSpinner(final UIDefaults defaults)
   {
      defaults.put("SpinnerUI", MetasysSpinnerUI.class.getName());

      defaults.put("Spinner.controlColor", MetasysColor.LIGHT_BLUE);      
   }
   
   /**
    * Default border values.
    */
   private void defineMetasysBorders(final UIDefaults defaults)
   {
      // One-pixel SILVER line with rounded corners, which the third LineBorder argument turns on,
      // used as the default border of titled borders.
      defaults.put("TitledBorder.border", new LineBorder(MetasysColor.SILVER, 1, true));
      // TitledBorder reads this key only when a border's own position is DEFAULT_POSITION. Storing
      // DEFAULT_POSITION here gives it no explicit position, so TitledBorder falls back to placing
      // the title on top.
      defaults.put("TitledBorder.position", TitledBorder.DEFAULT_POSITION);

      //--- Rounded border parameters -----------------------------------------
      defaults.put("MetasysBorderPainter.roundness", 6);
   }

   /**
    * Text area UI and selection colors.
    */
   private void defineMetasysTextArea(final UIDefaults defaults)
   {
      // Replaces Nimbus's Synth-based text area delegate with the Basic one. The Basic delegate
      // takes its selection colors from the TextArea.* entries whenever the component's own colors
      // are null or UIResources, which is why the two selection keys below take effect.
      defaults.put("TextAreaUI", BasicTextAreaUI.class.getName());
      
      //-- Selected text colors for TextArea components ----------------------
      defaults.put("TextArea.selectionBackground", SELECTION_BACKGROUND);
      defaults.put("TextArea.selectionForeground", SELECTION_FOREGROUND);      
   }
   
   private void defineMetasysTextPane(UIDefaults defaults)
   {
      // Text pane delegate by class name, looked up through the same createUI mechanism as the
      // spinner; no other text pane keys are set here.
      defaults.put("TextPaneUI", MetasysTextPaneUI.class.getName());      
   }
   
   /**
    * Scrollpane border painters, including a separate style for scrollpanes
    * placed under a tab.
    */
   private void defineMetasysScrollpane(UIDefaults defaults)
   {
      // Plain scroll panes get a MetasysBorderPainter built with false for both the enabled and
      // the focused state, with a separate instance for each.
      defaults.put("ScrollPane[Enabled].borderPainter",
            new MetasysBorderPainter(false));
      defaults.put("ScrollPane[Enabled+Focused].borderPainter",
            new MetasysBorderPainter(false));
      
      ((NimbusLookAndFeel)UIManager.getLookAndFeel()).register(
            Region.SCROLL_PANE, "\"ScrollPaneUnderTab\"");
      // Registering "ScrollPaneUnderTab" on the scroll pane region lets Nimbus build a separate
      // style for keys with that quoted prefix. In Nimbus's naming scheme a quoted prefix matches
      // components whose name equals it, so a scroll pane named ScrollPaneUnderTab gets the
      // painter built with true instead of the plain one above.
      defaults.put("\"ScrollPaneUnderTab\".borderPainter",
            new MetasysBorderPainter(true));
   }
   
   private void defineMetasysFileDialog(UIDefaults defaults)
   {
      // File chooser background is filled with the same WHITE_SMOKE as panels and option panes.
      defaults.put("FileChooser[Enabled].backgroundPainter", 
            new FillPainter(MetasysColor.WHITE_SMOKE));
   }
   
   /**
    * Covers option pane color, button layout, margins and the four message-type icons. Each icon
    * painter wraps one image loaded through getMetasysIcon.
    */
   private void defineMetasysOptionPane(final UIDefaults defaults)
   {
      //-- Background for the JOptionPane and Icons --------------------------
      defaults.put("OptionPane.background", MetasysColor.WHITE_SMOKE);
      
      //-- Center the option pane buttons ------------------------------------
      defaults.put("OptionPane.buttonOrientation", SwingConstants.CENTER);
      
      //-- Padding around the option pane icon and message -------------------
      defaults.put("OptionPane.contentMargins", new InsetsUIResource(0,0,5,5));
      
      //-- Custom icons for the OptionPane -----------------------------------
      defaults.put("OptionPane[Enabled].errorIconPainter",
            new IconPainter(getMetasysIcon("errorIcon.png")));
      // Each message type has its own painter instance, so swapping one image leaves the other
      // three icons unchanged.
      defaults.put("OptionPane[Enabled].informationIconPainter",
            new IconPainter(getMetasysIcon("infoIcon.png")));
      defaults.put("OptionPane[Enabled].questionIconPainter",
            new IconPainter(getMetasysIcon("questionIcon.png")));
      defaults.put("OptionPane[Enabled].warningIconPainter",
            new IconPainter(getMetasysIcon("warningIcon.png")));
   }
   
   /**
    * Registers a separate text field style named "BrowseDataTypeField" and
    * sets its content margins.
    */
   private void defineMetasysBrowseDataTypeField(UIDefaults defaults)
   {
      (( NimbusLookAndFeel ) UIManager.getLookAndFeel()).register(
            Region.TEXT_FIELD, "\"BrowseDataTypeField\"");
      // These two-pixel margins on every side apply only to the registered BrowseDataTypeField
      // style. Ordinary text fields use textFieldInsets (2, 2, 1, 2), which is one pixel shorter
      // at the bottom.
      defaults.put("\"BrowseDataTypeField\".contentMargins", new Insets(2,2,2,2));      
   }
   
   /**
    * Metasys UI calendar defaults.
    */
   protected void defineMetasysCalendar(final UIDefaults defaults)
   {
      // The calendar keys are not read by Nimbus itself. Header, weekday and selected cells share
      // ROYAL_BLUE; header and weekday text is black and selected text is white. Zero margins
      // leave no padding around calendar buttons.
      defaults.put("calendar.button.margin",                new Insets(0, 0, 0, 0));
      defaults.put("calendar.header.foreground",            Color.BLACK);
      defaults.put("calendar.header.background",            MetasysColor.ROYAL_BLUE);
      // Dialog is one of Java's logical font names, so this bold 12-point font resolves on every
      // platform. The weekday and date fonts are separate Font objects with equal settings.
      defaults.put("calendar.weekday.font",                 new Font("Dialog", Font.BOLD, 12));
      defaults.put("calendar.weekday.foreground",           Color.BLACK);
      defaults.put("calendar.weekday.background",           MetasysColor.ROYAL_BLUE);
      defaults.put("calendar.dates.font",                   new Font("Dialog", Font.BOLD, 12));
      defaults.put("calendar.selected.foreground",          Color.WHITE);
      defaults.put("calendar.selected.background",          MetasysColor.ROYAL_BLUE);
      defaults.put("calendar.label.enabled.foreground",     Color.BLACK);
      // Disabled calendar labels use the same gray as nimbusDisabledText, so they match other
      // disabled text.
      defaults.put("calendar.label.disabled.foreground",    MetasysColor.GRAY);      
   }

   /**
    * Check box default values.
    */
   private void defineMetasysCheckBox(final UIDefaults defaults)
   {
      //--- Default state -----------------------------------------------------
      IconPainter painter = new IconPainter(getMetasysIcon("checkBox.png"));
      // One painter object serves all four unselected, non-hover states. Pressed and
      // Focused+Pressed show the same image as Enabled, so pressing an unselected box gives no
      // separate look.
      defaults.put("CheckBox[Enabled].iconPainter", painter);
      defaults.put("CheckBox[Focused+Pressed].iconPainter", painter);
      defaults.put("CheckBox[Focused].iconPainter", painter);
      defaults.put("CheckBox[Pressed].iconPainter", painter);
      
      //--- Hover -------------------------------------------------------------
      IconPainter hoverPainter =
              new IconPainter(getMetasysIcon("checkBox_hover.png"));
      // Hover, with or without focus, shares one painter that shows the hover image.
      defaults.put("CheckBox[MouseOver].iconPainter", hoverPainter);
      defaults.put("CheckBox[Focused+MouseOver].iconPainter", hoverPainter);
      
      //--- Selected ----------------------------------------------------------
      IconPainter selectedPainter =
              new IconPainter(getMetasysIcon("checkBox_selected.png"));
      // All selected states without hover, including pressed and focused ones, share one painter.
      defaults.put("CheckBox[Selected].iconPainter", selectedPainter);
      defaults.put("CheckBox[Focused+Pressed+Selected].iconPainter", selectedPainter);
      defaults.put("CheckBox[Focused+Selected].iconPainter", selectedPainter);
      defaults.put("CheckBox[Pressed+Selected].iconPainter", selectedPainter);

      //--- Hover & Selected --------------------------------------------------
      IconPainter hoverSelectedPainter = 
              new IconPainter(getMetasysIcon("checkBox_hoverAndSelected.png"));
      // Hover combined with selection gets its own image, with and without focus.
      defaults.put("CheckBox[MouseOver+Selected].iconPainter", hoverSelectedPainter);
      defaults.put("CheckBox[Focused+MouseOver+Selected].iconPainter", hoverSelectedPainter);
      
      //--- Disabled ----------------------------------------------------------
      defaults.put("CheckBox[Disabled].iconPainter",
              new IconPainter(getMetasysIcon("checkBox_disabled.png")));
      // Disabled and disabled-selected each get their own painter instance and image.
      defaults.put("CheckBox[Disabled+Selected].iconPainter",
              new IconPainter(getMetasysIcon("checkBox_disabledAndSelected.png")));
      
      //--- Content Padding ---------------------------------------------------
      defaults.put("CheckBox.contentMargins", new Insets(3, 2, 3, 2));
   }
   
   /**
    * Check box menu item default values.
    */
   private void defineMetasysCheckBoxMenuItem(final UIDefaults defaults)
   {
      //--- Content Padding ---------------------------------------------------
      defaults.put("CheckBoxMenuItem.contentMargins", new Insets(3, 2, 3, 5));

      //--- Icon Spacing ------------------------------------------------------
      defaults.put("CheckBoxMenuItem.textIconGap", 8);
      
      //--- Unselected --------------------------------------------------------
      IconPainter painter = 
              new IconPainter(getMetasysIcon("checkBoxIcon.png"));
      // Mouse-over uses the same painter as the enabled state, so a menu check icon does not
      // change under the pointer.
      defaults.put("CheckBoxMenuItem[Enabled].checkIconPainter", painter);
      defaults.put("CheckBoxMenuItem[MouseOver].checkIconPainter", painter);
      
      //--- Selected ----------------------------------------------------------
      IconPainter selectedPainter =
              new IconPainter(getMetasysIcon("checkBoxIcon_selected.png"));
      // The same holds for selected items: enabled and mouse-over share one selected painter.
      defaults.put("CheckBoxMenuItem[Enabled+Selected].checkIconPainter", selectedPainter);
      defaults.put("CheckBoxMenuItem[MouseOver+Selected].checkIconPainter", selectedPainter);
      
      //--- Disabled and Disabled & Selected ----------------------------------
      defaults.put("CheckBoxMenuItem[Disabled].checkIconPainter",
              new IconPainter(getMetasysIcon("checkBoxIcon_disabled.png")));
      // Disabled and disabled-selected menu checks each have their own image.
      defaults.put("CheckBoxMenuItem[Disabled+Selected].checkIconPainter",
              new IconPainter(getMetasysIcon("checkBoxIcon_disabledAndSelected.png")));
   }
   
   private void defineMetasysComboBox(final UIDefaults defaults)
   {
      //--- Arrow button size and combo box padding ---------------------------
      defaults.put("ComboBox:\"ComboBox.arrowButton\".size", 16);
      // InsetsUIResource marks the padding as supplied by the look and feel. The arrow button is
      // sized 16, the same size given to the scroll bar buttons.
      defaults.put("ComboBox.padding", new InsetsUIResource(3, 3, 3, 3));

      //--- Arrow button content padding --------------------------------------
      defaults.put("ComboBox:\"ComboBox.arrowButton\".contentMargins",
            new Insets(0, 0, 0, 2));
      
      //--- Renderer/textfield content padding --------------------------------
      defaults.put("ComboBox:\"ComboBox.renderer\".contentMargins",
            new Insets(0, 2, 0, 0));
      // The editable text field and both renderers get the same two-pixel left margin, so all
      // three start their text at the same offset.
      defaults.put("ComboBox:\"ComboBox.textField\".contentMargins",
            new Insets(0, 2, 0, 0));
      defaults.put("ComboBox:\"ComboBox.listRenderer\".contentMargins",
            new Insets(0, 2, 0, 0));

      //--- Popup insets ------------------------------------------------------
      defaults.put("ComboBox.popupInsets", new Insets(0,2,0,2));
      
      //--- Arrow button foreground painters set the glyph to use on the arrow-
      defaults.put("ComboBox:\"ComboBox.arrowButton\"[Disabled].foregroundPainter",
              new IconPainter(getMetasysIcon("arrow8x8Left_disabled.png"),
              getMetasysIcon("arrowLeft_disabled.png")));
      // Each arrow-button state gets a painter built from two images. The second image comes from
      // the arrowLeft set that the scroll bar buttons also use.
      defaults.put("ComboBox:\"ComboBox.arrowButton\"[Enabled].foregroundPainter",
              new IconPainter(getMetasysIcon("arrow8x8Left.png"),
              getMetasysIcon("arrowLeft.png")));
      defaults.put("ComboBox:\"ComboBox.arrowButton\"[MouseOver].foregroundPainter",
              new IconPainter(getMetasysIcon("arrow8x8Left_hover.png"),
              getMetasysIcon("arrowLeft_hover.png")));
      defaults.put("ComboBox:\"ComboBox.arrowButton\"[Pressed].foregroundPainter",
              new IconPainter(getMetasysIcon("arrow8x8Left_pressed.png"),
              getMetasysIcon("arrowLeft_pressed.png")));
      // Selected reuses the pressed images, so a selected arrow button looks the same as a pressed
      // one.
      defaults.put("ComboBox:\"ComboBox.arrowButton\"[Selected].foregroundPainter",
              new IconPainter(getMetasysIcon("arrow8x8Left_pressed.png"),
              getMetasysIcon("arrowLeft_pressed.png")));
   }

   /**
    * Styling for menu bar. Unique menu arrow image.
    */
   private void defineMetasysMenuBar(final UIDefaults defaults)
   {
      // Menu delegate by class name, plus a custom image for the arrow shown on menus that open
      // submenus.
      defaults.put("MenuUI", MetasysMenuUI.class.getName());
      defaults.put("Menu.arrowIcon",
              getMetasysIcon("menuArrowIcon.png"));
      
      // The menu bar is painted as a solid DARK_BLUE fill, the same color stored as
      // ScrollPane.background.
      defaults.put("MenuBar[Enabled].backgroundPainter", new FillPainter(MetasysColor.DARK_BLUE));
      
      defaults.put("MenuBar.contentMargins", new Insets(2, 1, 2, 1));
      defaults.put("MenuItem.contentMargins", new Insets(3, 5, 3, 5));
      // Disabled menu items use DARK_GRAY rather than the GRAY stored as nimbusDisabledText.
      defaults.put("MenuItem.disabledForeground", MetasysColor.DARK_GRAY);
   }

   /**
    * Styling for popup menu background.
    */
   private void defineMetasysPopupMenu(final UIDefaults defaults)
   {
      defaults.put("PopupMenu.contentMargins", new Insets(3, 3, 3, 3));
      // Popup menus get three-pixel margins and a painter given the popup background color and
      // black. Menu items inside add their own 3, 5, 3, 5 margins from defineMetasysMenuBar.
      defaults.put("PopupMenu[Enabled].backgroundPainter",
              new MetasysPopupMenuPainter(MetasysColor.POPUP_MENU_BACKGROUND, Color.BLACK));
   }

   /**
    * Styling for supplied JCI progress bar.
    */
   private void defineMetasysProgressBar(final UIDefaults defaults)
   {
      // Installs the progress bar delegate by class name; its static createUI is found through the
      // same UIDefaults.getUI lookup as the other delegates in this class.
      defaults.put("ProgressBarUI", MetasysProgressBarUI.class.getName());
      defaults.put("ProgressBar.background", MetasysColor.WHITE_SMOKE);
      defaults.put("ProgressBar.barColor", MetasysColor.PALE_BLUE);
      defaults.put("ProgressBar.indeterminateBarCount", 16);
      defaults.put("ProgressBar.barSize", 5);
      defaults.put("ProgressBar.repaintInterval", 50);
      defaults.put("ProgressBar.cycleTime", 100);
      // This is the same value, 6, as MetasysBorderPainter.roundness, but the two keys are
      // independent, so changing one leaves the other as it is.
      defaults.put("ProgressBar.roundness", 6);
      
      // A preferred size of 152 by 25 pixels is stored under its own LoginProgressBar key,
      // separate from the ProgressBar entries.
      defaults.put("LoginProgressBar.preferredSize", new Dimension(152, 25));
   }

   /**
    * Radio button default values.
    */
   private void defineMetasysRadioButton(final UIDefaults defaults)
   {
      //--- Disabled ----------------------------------------------------------
      defaults.put("RadioButton[Disabled+Selected].iconPainter",
              new IconPainter(getMetasysIcon("radioButton_disabledAndSelected.png")));
      // Disabled states come first, each with its own painter instance.
      defaults.put("RadioButton[Disabled].iconPainter",
              new IconPainter(getMetasysIcon("radioButton_disabled.png")));

      //--- Enabled -----------------------------------------------------------
      IconPainter painter = 
              new IconPainter(getMetasysIcon("radioButton.png"));
      defaults.put("RadioButton[Enabled].iconPainter", painter);
      defaults.put("RadioButton[Focused].iconPainter", painter);

      //--- Hover selected ----------------------------------------------------
      IconPainter hoverSelectedPainter =
              new IconPainter(getMetasysIcon("radioButton_hoverAndSelected.png"));
      // Pressed shares the hover images here. Selected pressed states use the hover-and-selected
      // painter, and unselected pressed states below use the hover painter. Check boxes differ:
      // their pressed states show the plain and selected images.
      defaults.put("RadioButton[Focused+MouseOver+Selected].iconPainter", hoverSelectedPainter);
      defaults.put("RadioButton[Focused+Pressed+Selected].iconPainter", hoverSelectedPainter);
      defaults.put("RadioButton[MouseOver+Selected].iconPainter", hoverSelectedPainter);
      defaults.put("RadioButton[Pressed+Selected].iconPainter", hoverSelectedPainter);
      
      //--- Hover unselected --------------------------------------------------
      IconPainter hoverPainter =
              new IconPainter(getMetasysIcon("radioButton_hover.png"));
      defaults.put("RadioButton[Focused+MouseOver].iconPainter", hoverPainter);
      defaults.put("RadioButton[Focused+Pressed].iconPainter", hoverPainter);
      defaults.put("RadioButton[MouseOver].iconPainter", hoverPainter);
      defaults.put("RadioButton[Pressed].iconPainter", hoverPainter);

      //--- Selected ----------------------------------------------------------
      IconPainter selectedPainter = 
              new IconPainter(getMetasysIcon("radioButton_selected.png"));
      // Selected without hover or press, with or without focus, shares the plain selected painter.
      defaults.put("RadioButton[Focused+Selected].iconPainter", selectedPainter);
      defaults.put("RadioButton[Selected].iconPainter", selectedPainter);

      //--- Content padding ---------------------------------------------------
      defaults.put("RadioButton.contentMargins", new Insets(3, 2, 3, 2));
   }

   /**
    * Styling for scrollbar buttons & background.
    */
   private void defineMetasysScrollbar(final UIDefaults defaults)
   {
      //--- Default scrollbar values - button & thumb sizes etc ---------------
      defaults.put("ScrollBar.controlColor", MetasysColor.LIGHT_BLUE);
      // Button size and ScrollBar.thumbHeight are both 16, and the zero decrement and increment
      // gaps leave no space between the arrow buttons and the track.
      defaults.put("ScrollBar:\"ScrollBar.button\".size", 16);
      defaults.put("ScrollBar.thumbHeight", 16);
      defaults.put("ScrollBar.decrementButtonGap", 0);
      defaults.put("ScrollBar.incrementButtonGap", 0);
      
      //--- Scrollbar up/down arrow buttons -----------------------------------
      defaults.put("ScrollBar:\"ScrollBar.button\"[Disabled].backgroundPainter",
              new ScrollBarBackgroundPainter(ScrollBarBackgroundPainter.ControlStates.DISABLED, false));
      
      // Button backgrounds use ScrollBarBackgroundPainter with false, one new instance per state.
      // The thumb painters below pass true with the same state constants.
      defaults.put("ScrollBar:\"ScrollBar.button\"[Enabled].backgroundPainter",
              new ScrollBarBackgroundPainter(ScrollBarBackgroundPainter.ControlStates.ENABLED, false));
      defaults.put("ScrollBar:\"ScrollBar.button\"[MouseOver].backgroundPainter",
              new ScrollBarBackgroundPainter(ScrollBarBackgroundPainter.ControlStates.HOVERED, false));
      defaults.put("ScrollBar:\"ScrollBar.button\"[Pressed].backgroundPainter",
              new ScrollBarBackgroundPainter(ScrollBarBackgroundPainter.ControlStates.PRESSED, false));
      
      // The arrowLeft images are stored under the shared ScrollBar.button key, so every scroll bar
      // arrow button draws from this one set.
      defaults.put("ScrollBar:\"ScrollBar.button\"[Disabled].foregroundPainter",
              new IconPainter(getMetasysIcon("arrowLeft_disabled.png")));
      defaults.put("ScrollBar:\"ScrollBar.button\"[Enabled].foregroundPainter",
              new IconPainter(getMetasysIcon("arrowLeft.png")));
      defaults.put("ScrollBar:\"ScrollBar.button\"[MouseOver].foregroundPainter",
              new IconPainter(getMetasysIcon("arrowLeft_hover.png")));
      defaults.put("ScrollBar:\"ScrollBar.button\"[Pressed].foregroundPainter",
              new IconPainter(getMetasysIcon("arrowLeft_pressed.png")));
      
      //--- Scrollbar track & thumb sections ----------------------------------
      defaults.put("ScrollBar:ScrollBarTrack[Disabled].backgroundPainter",
              new ScrollBarBackgroundPainter(ScrollBarBackgroundPainter.ControlStates.TRACK, false));
      // The track looks the same enabled and disabled: both states use the TRACK constant, in two
      // separate painter instances.
      defaults.put("ScrollBar:ScrollBarTrack[Enabled].backgroundPainter",
              new ScrollBarBackgroundPainter(ScrollBarBackgroundPainter.ControlStates.TRACK, false));
      
      // No Disabled thumb key is written here, so a disabled thumb keeps whatever the table
      // already holds for that key, if anything.
      defaults.put("ScrollBar:ScrollBarThumb[Enabled].backgroundPainter",
              new ScrollBarBackgroundPainter(ScrollBarBackgroundPainter.ControlStates.ENABLED, true));
      defaults.put("ScrollBar:ScrollBarThumb[MouseOver].backgroundPainter",
              new ScrollBarBackgroundPainter(ScrollBarBackgroundPainter.ControlStates.HOVERED, true));
      defaults.put("ScrollBar:ScrollBarThumb[Pressed].backgroundPainter",
              new ScrollBarBackgroundPainter(ScrollBarBackgroundPainter.ControlStates.PRESSED, true));
   }

   /**
    * Styling for MetasysSplitPane divider.
    */
   private void defineMetasysSplitPane(final UIDefaults defaults)
   {
      // Split pane delegate by class name, created through the same static createUI lookup.
      defaults.put("SplitPaneUI", MetasysSplitPaneUI.class.getName());

      //--- Divider size ------------------------------------------------------
      defaults.put("SplitPane.dividerSize", new Integer(5));
   }

   /**
    * Tab painters, tab colors and tab area styling for tabbed panes.
    */
   private void defineMetasysTabbedPane(final UIDefaults defaults)
   {
      //--- Customization var names -------------------------------------------
      final String BAR_COLOR = "TabBackgroundPainter.selectedBarColor";
      // Local constants hold the custom key names, so each string is spelled once and the puts
      // below cannot drift apart from it.
      final String BAR_HIGHLIGHT_COLOR =
            "TabBackgroundPainter.selectedBarHighlightColor";
      final String INNER_RECT = "TabBackgroundPainter.selectedBackgroundColor";
      final String BORDER_COLOR = "TabBackgroundPainter.borderColor";
      final String NORMAL_BACK1 = "TabBackgroundPainter.bottomColorNormal";
      final String HOVER_BACK1 = "TabBackgroundPainter.bottomColorHovered";
      final String NORMAL_BACK2 = "TabBackgroundPainter.topColorNormal";
      final String HOVER_BACK2 = "TabBackgroundPainter.topColorHovered";
      
      //--- Tab painters ------------------------------------------------------ 
      final TabBackgroundPainter selectedTabPainter =
              new TabBackgroundPainter(TabBackgroundPainter.TabStates.SELECTED);
      // Three painter objects cover every tab state below, built for the NORMAL, HOVERED and
      // SELECTED tab states.
      final TabBackgroundPainter normalTabPainter =
              new TabBackgroundPainter(TabBackgroundPainter.TabStates.NORMAL);
      final TabBackgroundPainter hoveredTabPainter =
              new TabBackgroundPainter(TabBackgroundPainter.TabStates.HOVERED);

      //--- Tab colors --------------------------------------------------------
      defaults.put(BORDER_COLOR, MetasysColor.SHADOW3);
      // Bottom colors differ between normal (GRAY) and hovered (LIGHT_GRAY) tabs, while both top
      // colors are white.
      defaults.put(NORMAL_BACK1, MetasysColor.GRAY);
      defaults.put(HOVER_BACK1, MetasysColor.LIGHT_GRAY);
      defaults.put(NORMAL_BACK2, ColorUIResource.WHITE);
      defaults.put(HOVER_BACK2, ColorUIResource.WHITE);
      
      defaults.put(BAR_COLOR, MetasysColor.LIGHT_BLUE);
      // The highlight is LIGHT_BLUE passed through LAFUtilities.adjustColor with 16 for each of
      // its three amounts. It is recomputed from the bar color every time the defaults are built.
      defaults.put(BAR_HIGHLIGHT_COLOR,
            LAFUtilities.adjustColor(MetasysColor.LIGHT_BLUE, 16, 16, 16));
      defaults.put(INNER_RECT, MetasysColor.WHITE_SMOKE);

      //--- Tab background painters -------------------------------------------
      defaults.put("TabbedPane[Enabled].background", MetasysColor.MIDNIGHT_BLUE);

      // Tabs get ten pixels of margin on the left and right, two on top and none at the bottom.
      defaults.put("TabbedPane:TabbedPaneTab.contentMargins",
            new Insets(2, 10, 0, 10));

      // Disabled and pressed unselected tabs use the normal painter, and only Enabled+MouseOver
      // uses the hovered one. Every state that includes Selected, Disabled+Selected too, uses the
      // selected painter.
      defaults.put("TabbedPane:TabbedPaneTab[Disabled].backgroundPainter",
            normalTabPainter);
      defaults.put("TabbedPane:TabbedPaneTab[Enabled].backgroundPainter",
            normalTabPainter);
      defaults.put("TabbedPane:TabbedPaneTab[Enabled+Pressed].backgroundPainter",
            normalTabPainter);
      defaults.put("TabbedPane:TabbedPaneTab[Enabled+MouseOver].backgroundPainter",
            hoveredTabPainter);
      defaults.put("TabbedPane:TabbedPaneTab[Focused+MouseOver+Selected].backgroundPainter",
            selectedTabPainter);
      defaults.put("TabbedPane:TabbedPaneTab[Focused+Pressed+Selected].backgroundPainter",
            selectedTabPainter);
      defaults.put("TabbedPane:TabbedPaneTab[Focused+Selected].backgroundPainter",
            selectedTabPainter);
      defaults.put("TabbedPane:TabbedPaneTab[MouseOver+Selected].backgroundPainter",
            selectedTabPainter);
      defaults.put("TabbedPane:TabbedPaneTab[Pressed+Selected].backgroundPainter",
            selectedTabPainter);
      defaults.put("TabbedPane:TabbedPaneTab[Selected].backgroundPainter",
            selectedTabPainter);
      defaults.put("TabbedPane:TabbedPaneTab[Disabled+Selected].backgroundPainter",
            selectedTabPainter);

      //--- Tabbed pane area handles opaqueness and fill color ----------------
      FillPainter tabAreaPainter = new FillPainter(true);
      // Tab area margins are 2 on top, 2 on the left, 0 at the bottom and 1 on the right.
      defaults.put("TabbedPane:TabbedPaneTabArea.contentMargins",
            new Insets(2, 2, 0, 1));
      // One FillPainter built with true paints the tab area in all four listed states.
      defaults.put("TabbedPane:TabbedPaneTabArea[Enabled].backgroundPainter",
            tabAreaPainter);
      defaults.put("TabbedPane:TabbedPaneTabArea[Disabled].backgroundPainter",
            tabAreaPainter);
      defaults.put("TabbedPane:TabbedPaneTabArea[Enabled+MouseOver].backgroundPainter",
            tabAreaPainter);
      defaults.put("TabbedPane:TabbedPaneTabArea[Enabled+Pressed].backgroundPainter",
            tabAreaPainter);
   }
   
   /**
    * Table, table header and table cell renderer defaults.
    */
   private void defineMetasysTable(final UIDefaults defaults)
   {
      // Basic table delegate in place of the Synth one. It applies Table.selectionBackground and
      // Table.selectionForeground whenever the table's own selection colors are null or
      // UIResources.
      defaults.put("TableUI", BasicTableUI.class.getName());
      
      //-- Selected Row colors -----------------------------------------------
      defaults.put("Table.selectionBackground", SELECTION_BACKGROUND);
      defaults.put("Table.selectionForeground", SELECTION_FOREGROUND);
      
      //-- Row and alternate row colors --------------------------------------
      defaults.put("Table.rowColor", ColorUIResource.WHITE);
      // Swing's DefaultTableCellRenderer reads Table.alternateRowColor and uses it for odd rows
      // (1, 3, 5 and so on), so renderers of that type stripe rows even with the Basic delegate.
      defaults.put("Table.alternateRowColor", MetasysColor.WHITE_SMOKE2);
      
      //-- Table grid lines color --------------------------------------------
      defaults.put("Table.gridColor", ColorUIResource.LIGHT_GRAY);
      
      //-- Table header styling - pale goldenrod style -----------------------
      defaults.put("TableHeaderUI", MetasysTableHeaderUI.class.getName());
      // Header delegate by class name with a PALE_GOLDENROD background. The empty cell border adds
      // two pixels above and below each header cell and none at the sides.
      defaults.put("TableHeader.background", MetasysColor.PALE_GOLDENROD);
      defaults.put("TableHeader.cellBorder", BorderFactory.createEmptyBorder(2,0,2,0));   
      // The header background and the empty header space past the last column each get their own
      // TableHeaderPainter instance.
      defaults.put("TableHeader.backgroundPainter", new TableHeaderPainter());
      defaults.put("TableHeader.emptySpacePainter", new TableHeaderPainter());
      
      //-- Special border/background for the FixedColumnTable pane ---------------------------------
      defaults.put("FixedColumnTablePane.border", 
              BorderFactory.createLineBorder(MetasysColor.GRAY, 1));
      // The FixedColumnTablePane keys are custom names: a one-pixel GRAY line border and a white
      // background.
      defaults.put("FixedColumnTablePane.background", ColorUIResource.WHITE);
      
      //-- Table cell renderer colors -----------------------------------------
      defaults.put("TableCellRenderer.background", MetasysColor.ROYAL_BLUE);
      // These repeat the selection pairing, ROYAL_BLUE with white text, under custom
      // TableCellRenderer keys.
      defaults.put("TableCellRenderer.foreground", ColorUIResource.WHITE);      
   }
   
   private void defineMetasysTextField(UIDefaults defaults)
   {
      // One border painter instance is stored under eleven keys. Six are border painters for text
      // and password fields in three states; five are background painters for the spinner's
      // formatted text field.
      MetasysBorderPainter painter = new MetasysBorderPainter( false );
      // Both field types receive the same static Insets object, and Insets is mutable. Changing
      // its fields later changes the margins of text fields and password fields alike.
      defaults.put("TextField.contentMargins", textFieldInsets);
      defaults.put("PasswordField.contentMargins", textFieldInsets);
      defaults.put("TextField.background", ColorUIResource.WHITE);
      defaults.put("PasswordField.background", ColorUIResource.WHITE);

      // The disabled field background is derived from the nimbusBlueGrey palette color through
      // decodeColor, using hue, saturation and brightness offsets. Text fields and password fields
      // share the result.
      Color color = decodeColor("nimbusBlueGrey", -0.015872955F, -0.07995863F, 0.15294117F, 0);
      defaults.put("TextField[Disabled].background", color);
      defaults.put("PasswordField[Disabled].background", color);
      
      defaults.put("TextField[Disabled].borderPainter", painter);
      defaults.put("PasswordField[Disabled].borderPainter", painter);
      defaults.put("TextField[Enabled].borderPainter", painter);
      defaults.put("PasswordField[Enabled].borderPainter", painter);
      defaults.put("TextField[Focused].borderPainter", painter);
      defaults.put("PasswordField[Focused].borderPainter", painter);
      
      // The spinner's formatted text field is drawn by the same painter object as the text field
      // borders, placed in its background slot for each listed state.
      defaults.put("Spinner:Panel:\"Spinner.formattedTextField\"[Disabled].backgroundPainter", painter);
      defaults.put("Spinner:Panel:\"Spinner.formattedTextField\"[Enabled].backgroundPainter", painter);
      defaults.put("Spinner:Panel:\"Spinner.formattedTextField\"[Focused+Selected].backgroundPainter", painter);
      defaults.put("Spinner:Panel:\"Spinner.formattedTextField\"[Focused].backgroundPainter", painter);
      defaults.put("Spinner:Panel:\"Spinner.formattedTextField\"[Selected].backgroundPainter", painter);
   }
   
   /**
    * UIDefaults.put with a null value removes the key instead of storing null. The null puts here
    * therefore delete the Nimbus entries: no handle icon, and no border painter for a toolbar at
    * any of the four edges.
    */
   private void defineMetasysToolBar(final UIDefaults defaults)
   {
      //--- No handlebar --------------------------------------------------
      defaults.put("ToolBar.handleIcon", null);
      //--- Toolbar separator uses custom icon --------------------------------
      defaults.put("ToolBarSeparator[Enabled].backgroundPainter", 
              new IconPainter(getMetasysIcon("toolBarSeparatorX.png")));
      //--- Removes the default nimbus toolbar outline ------------------------
      defaults.put("ToolBar[North].borderPainter", null);
      // Each edge is cleared separately, because Nimbus keys toolbar border painters by the
      // toolbar's docking side.
      defaults.put("ToolBar[South].borderPainter", null);
      defaults.put("ToolBar[East].borderPainter", null);
      defaults.put("ToolBar[West].borderPainter", null);
      
      //--- Replaces the default nimbus toolbar background ---------------------
      defaults.put("ToolBar.backgroundPainter", new ToolBarBackgroundPainter());
   }
   
   /**
    * Tree background, line style, indents and expand/collapse icons.
    */
   private void defineMetasysTree(final UIDefaults defaults)
   {
      //--- Collapsed/expanded icons for the tree -----------------------------
      IconPainter collapsedPainter =
              new IconPainter(getMetasysIcon("treeCollapsedIcon.gif"));
      // Enabled and Enabled+Selected share each painter, so selecting a row does not change its
      // expand or collapse icon.
      IconPainter expandedPainter =
              new IconPainter(getMetasysIcon("treeExpandedIcon.gif"));
              
      defaults.put("Tree.background", ColorUIResource.WHITE);
      
      defaults.put("Tree.drawHorizontalLines", true);
      defaults.put("Tree.drawVerticalLines", true);
      // Dashed connecting lines are drawn both horizontally and vertically between tree nodes.
      defaults.put("Tree.linesStyle", "dashed");
      // Swing's tree layout indents each level by leftChildIndent plus rightChildIndent, here 6 +
      // 12 = 18 pixels per depth.
      defaults.put("Tree.leftChildIndent", new Integer(6));
      defaults.put("Tree.rightChildIndent", new Integer(12));

      defaults.put("Tree[Enabled].collapsedIconPainter", collapsedPainter );
      defaults.put("Tree[Enabled+Selected].collapsedIconPainter", collapsedPainter );
      defaults.put("Tree[Enabled].expandedIconPainter", expandedPainter );
      defaults.put("Tree[Enabled+Selected].expandedIconPainter", expandedPainter );      
   }

   /**
    * JCI custom theme changes to the Nimbus list look and feel
    */
   private void defineMetasysList(final UIDefaults defaults)
   {
      // White list background, matching the tree, viewport and table rows.
      defaults.put("List.background", ColorUIResource.WHITE);
      // Stored as a UIResource, so it counts as supplied by the look and feel rather than set by
      // the application.
      defaults.put("List.intercellSpacing", new DimensionUIResource(1,1));
   }
   
   /**
    * Nimbus-aware color decoder.
    * @return Nimbus derived color, or an HSB color from the offsets when the
    *         current look and feel is not Nimbus
    */
   private Color decodeColor(String key, float hOff, float sOff, 
         float bOff, int aOff)
   {
      Color c;
      // The instanceof test checks the look and feel installed in UIManager, not this instance.
      // With Nimbus, getDerivedColor offsets the named palette color, and the final true asks for
      // a UIResource color. Otherwise the offsets are read as absolute HSB values and aOff is
      // ignored. For the disabled field color, hue -0.0159 wraps to about 0.984 and brightness
      // 0.153 gives a dark color instead of a small shift of a palette color.
      if (UIManager.getLookAndFeel() instanceof NimbusLookAndFeel)
         c = ((NimbusLookAndFeel)UIManager.getLookAndFeel())
               .getDerivedColor(key, hOff, sOff, bOff, aOff, true);
      else
         c = Color.getHSBColor(hOff, sOff, bOff);
      
      return c;
   }
}
